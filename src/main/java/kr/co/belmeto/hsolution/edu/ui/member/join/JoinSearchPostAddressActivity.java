package kr.co.belmeto.hsolution.edu.ui.member.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.utils.LogMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class JoinSearchPostAddressActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    static final String TAG = "JoinSearchPostAddressActivity";

    /**
     * Last URL that was followed through a link or finished loading; it is static, so every
     * instance shares it, and in this class it is only read for the back-press log.
     */
    private static String mCurrentURL;

    private WebView mWebView;

    private LinearLayout mLoadingLayout, mMoveTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_nice_check_layout);

        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.join_address));

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // The overlay is visible from the start and is hidden by onPageFinished.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mMoveTopLayout = (LinearLayout) findViewById(R.id.move_top_layout);
        mMoveTopLayout.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.gift_mall_detail_webview);
        mWebView.setOnTouchListener(this);
        // Script must be on for the search page's own scripts and for the alert and confirm calls
        // that CustomWebChromeClient handles.
        mWebView.getSettings().setJavaScriptEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // The app cache is off and LOAD_NO_CACHE sends every load to the network, so a stale copy
        // of the search page is not shown.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new WebViewClientClass());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Moving to a blank page first stops any running page script; the view is then
            // stopped, cleared of child views and destroyed, and destroy must come last because
            // the WebView cannot be used after it.
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_top_layout: {
                // Scrolls the page back to the top and hides the button until onTouch sees the
                // page scrolled down again.
                mWebView.scrollTo(0, 0);
                mMoveTopLayout.setVisibility(View.GONE);
            }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogMgr.e(TAG, "onBackPressed() - mCurrentURL : " + mCurrentURL);
        // super.onBackPressed closes the activity, and RESULT_CANCELED tells the caller that no
        // address was chosen.
        setResult(Activity.RESULT_CANCELED);
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogMgr.e(TAG, "onPageStarted - url :  " + url);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMoveTopLayout.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            LogMgr.e(TAG, "onPageFinished - url :  " + url);
            // Updating the URL here also covers loads that never pass through
            // shouldOverrideUrlLoading, such as the first page.
            mCurrentURL = url;
            LogMgr.d(TAG, "mWebView visible - url :  " + url);
            mLoadingLayout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mMoveTopLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogMgr.e(TAG, "shouldOverrideUrlLoading - url : " + url);
            // Ordinary web links are loaded in this same view instead of an external browser.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mCurrentURL = url;
                view.loadUrl(url);
            } else if (url != null && url.startsWith("annex://success")) {
                // Blanks the view so the success page does not stay on screen while the activity
                // finishes.
                view.stopLoading();
                view.loadUrl("about:blank");
                String postNumberParam;
                String addrSchtypeParam = "";

                String postNumber = null;
                String addr1 = null;
                String addr2 = null;

                postNumberParam = url.substring(16);
                String[] values = postNumberParam.split("&");
                for (String param : values) {
                    // A limit of 2 splits only at the first '=', so a value that itself holds '='
                    // stays whole; names and values are both URL-decoded as UTF-8.
                    String[] name = param.split("=", 2);
                    try {
                        if (URLDecoder.decode(name[0], "UTF-8").equals("zip")) {
                            postNumber = URLDecoder.decode(name[1], "UTF-8");
                        } else if (URLDecoder.decode(name[0], "UTF-8").equals("addr1")) {
                            addr1 = URLDecoder.decode(name[1], "UTF-8");
                        } else if (URLDecoder.decode(name[0], "UTF-8").equals("addr2")) {
                            addr2 = URLDecoder.decode(name[1], "UTF-8");
                        } else if (URLDecoder.decode(name[0], "UTF-8").equals("schtype")) {
                            addrSchtypeParam = URLDecoder.decode(name[1], "UTF-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Keys that never appear leave zip, addr1 and addr2 null in the extras, while
                // schtype falls back to an empty string.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("zip", postNumber);
                resultIntent.putExtra("addr1", addr1);
                resultIntent.putExtra("addr2", addr2);
                resultIntent.putExtra("schtype", addrSchtypeParam);

                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            } else if (url != null && url.startsWith("annex://fail")) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            // Returning true for every URL means the WebView never loads anything on its own;
            // schemes other than http, https and the two annex forms are ignored.
            return true;
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            LogMgr.d(TAG, "CustomWebChromeClient - onCreateWindow()");

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogMgr.d(TAG, "CustomWebChromeClient - onJsAlert() ");
            LogMgr.d(TAG, "url - " + url + " , message - " + message);
            AlertDialog.Builder builder;
            // The Builder constructor that takes a theme exists only from API 11, so older devices
            // get the default theme.
            if (Build.VERSION.SDK_INT >= 11)
                builder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
            else
                builder = new AlertDialog.Builder(view.getContext());


            builder.setTitle(R.string.alert_title);
            builder.setMessage(message);

            builder.setPositiveButton(R.string.alert_ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });

            // The dialog is not cancelable, so it closes only through OK, which calls
            // result.confirm() and lets the page's alert() return; the page script waits until
            // then.
            builder.setCancelable(false);
            AlertDialog dia = builder.create();
            dia.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            LogMgr.d(TAG, "CustomWebChromeClient - onJsConfirm() ");
            LogMgr.d(TAG, "url - " + url + " , message - " + message);
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 11)
                builder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT);
            else
                builder = new AlertDialog.Builder(view.getContext());

            builder.setTitle(R.string.alert_title);
            builder.setMessage(message);
            // OK maps to confirm(), so the page's confirm() returns true, and Cancel maps to
            // cancel(), so it returns false; the back key cannot dismiss the dialog.
            builder.setPositiveButton(R.string.alert_ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton(R.string.alert_cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            builder.setCancelable(false);
            AlertDialog dia = builder.create();
            dia.show();
            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // When a touch ends, the move-to-top button is shown only if the page is scrolled below
        // its top.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (mWebView.getScrollY() > 0) {
                    mMoveTopLayout.setVisibility(View.VISIBLE);
                } else {
                    mMoveTopLayout.setVisibility(View.GONE);
                }

            }
            break;

            default:
                break;
        }

        // Returning false leaves the event to the WebView, so scrolling and taps still work.
        return false;
    }
}
