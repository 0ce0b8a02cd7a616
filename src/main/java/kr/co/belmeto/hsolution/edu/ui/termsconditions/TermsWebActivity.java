/*
 * Shows a terms page loaded from the server in a WebView with JavaScript on. The "pos" extra picks
 * the page: 0 loads the service terms and 1 the personal information terms, each with its own
 * header title. While a page loads, the progress bar is shown and the WebView hidden, and the
 * reverse happens when it finishes. A load error shows a toast and closes the screen, and
 * JavaScript alerts become native dialogs.
 */
package kr.co.belmeto.hsolution.edu.ui.termsconditions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class TermsWebActivity extends Activity {

    private String TAG = "TermsWebActivity";
    private Context mContext;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        mContext = this;

        int arg = 0;
        Intent intent = getIntent();
        if (intent != null) {
            arg = intent.getIntExtra("pos", 0);
        }

        HeaderView headView = (HeaderView) findViewById(R.id.header);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);

        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Any other "pos" loads nothing and leaves the header unset, so the screen stays empty.
        if (arg == 0) {
            headView.setHeaderView(false, getString(R.string.join_service_agreement_title));
            mWebView.loadUrl(HttpResource.ROOT_URL + HttpResource.MOBILE_TERMS_SERVICE);
        } else if (arg == 1) {
            headView.setHeaderView(false, getString(R.string.join_private_info_agreement_title));
            mWebView.loadUrl(HttpResource.ROOT_URL + HttpResource.MOBILE_TERMS_PERSONAL_INFO);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true keeps every navigation inside this WebView. http and https links are
            // loaded here, and any other scheme, such as tel: or mailto:, is dropped without
            // opening another app.
            LogMgr.i(TAG, "shouldOverrideUrlLoading() ★★★★★★" + url);
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Start

            mProgressBar.setVisibility(View.VISIBLE);
            // The page is hidden until onPageFinished shows it again, and each new page load
            // repeats this.
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finished
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogMgr.e(TAG, "onReceivedError() errorCode = " + errorCode + " / " + description + " :: " + failingUrl);

            // Any error reported here ends the activity, so the user returns to the previous
            // screen instead of seeing an error page.
            Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Returning true tells the WebView the alert is handled. result.confirm on OK releases
            // the page script waiting on the alert, and setCancelable(false) keeps the dialog from
            // being dismissed without it.
            new AlertDialog.Builder(view.getContext()).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

            return true;
        }
    }

}
