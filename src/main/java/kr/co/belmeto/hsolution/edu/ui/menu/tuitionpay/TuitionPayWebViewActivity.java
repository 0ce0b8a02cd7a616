/*
 * Opens a payment page or a contents page in a WebView and closes itself when the page signals
 * completion or the user confirms leaving. onCreate reads the caller's values from the "data_list"
 * bundle and the "mallinfo" extra. It joins them with member data from ConfigMgr to build one URL,
 * then loads it. MyWebViewClient decides which navigations stay in the WebView, which go to other
 * apps or the store, and which end the activity. MyWebChromeClient shows the page's script alert
 * and confirm calls as native dialogs. A progress bar replaces the WebView from each page start
 * until that page finishes.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.utils.LogMgr;
import com.utils.StringUtil;

import java.net.URISyntaxException;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.EduSchoolAdInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class TuitionPayWebViewActivity extends BaseActivity {

    private String TAG = "TuitionPayWebViewActivity";
    private Context mContext;
    private WebView mWebView;

    // 에듀패밀리 프로토콜 URL
    private static String URL_EDU_PAY = "edufamilypay://";

    /**
     * Total sent as productAmt; it stays 0 when the bundle lacks the key, and 0 stops the tuition
     * page from loading.
     */
    private int mProductAmount = 0;

    /**
     * These strings go into the query string exactly as the caller put them; Bundle.getString
     * returns null for a missing key, and string concatenation then writes the text "null".
     */
    private String mTargetMonthArr = "";
    private String mTargetAmountArr = "";
    private String mPageType = "";
    private String mTuitionTypeIdArr = "";

    /**
     * Keys looked up inside the nested "data_list" bundle, not in the intent's top-level extras.
     */
    public static String INTENT_PARAM_TOTAL_AMOUNT = "total_amount";
    public static String INTENT_PARAM_TARGET_AMOUNT_ARR = "product_amount";
    public static String INTENT_PARAM_TARGET_MONTH_ARR = "target_month";
    public static String INTENT_PARAM_PAGE_TYPE = "page_type";
    public static String INTENT_PARAM_PAGE_TYPE_ID = "tuition_type_id";

    /**
     * Only this exact page_type value selects the contents URL; any other value, including none,
     * builds the tuition payment URL.
     */
    public static String PAGE_TYPE_CONTENTS = "contents";

    /**
     * Read only in contents mode, where its bannerLinkImage is the path appended to ROOT_URL.
     */
    private EduSchoolAdInfo mContentsMallInfo = null;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogMgr.d(TAG,"onCreate()");

        setContentView(R.layout.menu_tuitionpay_try_pay_activity);

        mContext = this;

        // 넘어온 데이터 셋팅
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("data_list")) {
            Bundle bundle = intent.getBundleExtra("data_list");
            mProductAmount = bundle.getInt(INTENT_PARAM_TOTAL_AMOUNT ,0);
            mTargetAmountArr = bundle.getString(INTENT_PARAM_TARGET_AMOUNT_ARR);
            mTargetMonthArr = bundle.getString(INTENT_PARAM_TARGET_MONTH_ARR);
            mTuitionTypeIdArr = bundle.getString(INTENT_PARAM_PAGE_TYPE_ID);

            // The "" default keeps mPageType non-null for the equals check below.
            mPageType = bundle.getString(INTENT_PARAM_PAGE_TYPE, "");
            if(intent.hasExtra("mallinfo")) {
                mContentsMallInfo = intent.getParcelableExtra("mallinfo");
            }

        } else {
            Toast.makeText(mContext, getString(R.string.tuitionpay_request_pay_no_data), Toast.LENGTH_LONG).show();
            finish();
        }

        // 로딩 프로그레스바
        mProgressBar = findViewById(R.id.loading_progressbar);

        // WebView 설정
        mWebView = findViewById(R.id.pay_webview);

        WebSettings webSettings = mWebView.getSettings();
        // Scripts must run for the page's alert and confirm calls to reach MyWebChromeClient.
        webSettings.setJavaScriptEnabled(true);
        // Together these lay the page out at its own viewport width and then zoom out to fit the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Web Url
        String url = "";

        if(!TextUtils.isEmpty(mPageType) && mPageType.equals(PAGE_TYPE_CONTENTS)) {
            // 콘텐츠 이동
            if(mContentsMallInfo != null) {
                String strParam;
                // Example result: ROOT_URL + bannerLinkImage +
                // "?userPhone=<phone>&osType=a&mberType=P".
                strParam  = "?userPhone=" + ConfigMgr.getUserPhone();
                strParam += "&osType=a";
                strParam += "&mberType=P";

                url = HttpResource.ROOT_URL + mContentsMallInfo.bannerLinkImage + strParam;
            } else {
                Toast.makeText(mContext, getString(R.string.common_data_is_null), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Values are concatenated without URL encoding, so each must already be query-safe.
            // Example: total 30000 yields "...&productAmt=30000&targetMonth=<as
            // passed>&targetAmt=<as passed>...".
            url = HttpResource.ROOT_URL
                    + HttpResource.MOBILE_TUITION_TRY_PAYMENT
                    + "?eduschoolId=" + ConfigMgr.getMemberEduId()
                    + "&studentSeq=" + ConfigMgr.getMemberStudentSeq()
                    + "&guardianSeq=" + ConfigMgr.getMemberSeq()
                    + "&productAmt=" + mProductAmount
                    + "&targetMonth=" + mTargetMonthArr
                    + "&targetAmt=" + mTargetAmountArr
                    + "&tuitionTypeId=" + mTuitionTypeIdArr
                    + "&userPhone=" + ConfigMgr.getUserPhone();

            // The URL is built first and checked afterwards. Any empty member id, student seq,
            // guardian seq or phone, or a zero total, returns before loadUrl, so nothing is
            // loaded.
            if (StringUtil.isEmpty(ConfigMgr.getMemberEduId()) ||
                    StringUtil.isEmpty(ConfigMgr.getMemberStudentSeq()) ||
                    StringUtil.isEmpty(ConfigMgr.getMemberSeq()) ||
                    StringUtil.isEmpty(ConfigMgr.getUserPhone()) ||
                    mProductAmount == 0) {
                LogMgr.e(TAG, "onCreate() empty data");

                LogMgr.e(TAG, "ABC++ ConfigMgr.getMemberEduId() = " + ConfigMgr.getMemberEduId());
                LogMgr.e(TAG, "ABC++ ConfigMgr.getMemberStudentSeq() = " + ConfigMgr.getMemberStudentSeq());
                LogMgr.e(TAG, "ABC++ ConfigMgr.getMemberSeq() = " + ConfigMgr.getMemberSeq());

                Toast.makeText(mContext, getString(R.string.tuitionpay_request_pay_no_data), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }


        LogMgr.i(TAG, "url = " + url);
        mWebView.loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        LogMgr.d(TAG,"onBackPressed()");
        showCancelDialog();
    }

    /**
     * OK dismisses the dialog and finishes the activity; Cancel only dismisses it and leaves the
     * page as it is.
     */
    private void showCancelDialog(){
        NormalPopupDialog dlg = new NormalPopupDialog(TuitionPayWebViewActivity.this);
        dlg.setContentText(R.string.tuitionpay_dialog_msg);
        dlg.setTwoBtn(true);
        dlg.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
        dlg.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Returning true from shouldOverrideUrlLoading means the app handled the URL; false lets the
     * WebView load it itself.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            LogMgr.e("shouldOverrideUrlLoading", "★★★★★★" + url);

            if(url.startsWith(URL_EDU_PAY)){
                if(url.equals(URL_EDU_PAY + "result_ok")){
                    finish();
                }
            }else if(url.startsWith("app://upmp")){
            }else if(url.startsWith("http://") || url.startsWith("https://")){
                // For this one address, a store page is opened as well, but the URL is still
                // loaded below.
                if(url.equals("http://m.vguard.co.kr/card/vguard_webstandard.apk")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("market://details?id=kr.co.shiftworks.vguardweb"));
                    startActivity(intent);
                }
                LogMgr.e("bContainUrl", "false");
                // Loading the URL in the same WebView and returning true keeps http and https
                // navigation inside the app.
                webView.loadUrl(url);
                return true;
            }else {
                Intent intent;
                try {
                    // URI_INTENT_SCHEME parsing takes package, action and extras from "intent:"
                    // URLs; a parse error returns false so the WebView tries the URL itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }catch (URISyntaxException ex) {
                    LogMgr.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
                    return false;
                }

                LogMgr.i(TAG, "url="+url);
                if (url.startsWith("intent")) {  // intent: 스킴 처리
                    LogMgr.d(TAG,"url.startsWith >> intent");

                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                                return true;
                            }catch (ActivityNotFoundException ex) {
                                LogMgr.e("intent", url + ":" + ex.getMessage());

                                return false;
                            }
                        }
                    }
                    // With BROWSABLE added and component and selector cleared, the intent resolves
                    // only to activities that accept links from a browser, not to a component
                    // named by the page.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        // Request code -1 asks for no result; the boolean from
                        // startActivityIfNeeded is ignored and the URL counts as handled.
                        startActivityIfNeeded(intent, -1);
                        return true;
                    }catch (ActivityNotFoundException ex) {
                        LogMgr.e("intent", url + ":" + ex.getMessage());

                        return false;
                    }
                }

                // Other schemes, such as tel: or mailto:, go to whichever app handles ACTION_VIEW
                // for them; any launch failure is only logged, and the URL is still consumed.
                try {
                    Uri intentUrl = Uri.parse(url);
                    // create Intent
                    Intent intentFinished = new Intent(Intent.ACTION_VIEW, intentUrl);
                    // Intent 실행
                    startActivity(intentFinished);
                } catch (Exception ex) {
                    LogMgr.e("Exception",ex.getMessage());
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // 로딩 시작
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 로딩 끝남
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each handler returns true so the WebView's own dialog is not shown. The JsResult must be
     * confirmed or cancelled, or the page's script stays blocked. The dialogs cannot be dismissed
     * without a button, so one of those calls always happens.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogMgr.d(TAG,"onJsAlert() url ["+url+"], msg ="+message);

            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // OK makes the script's confirm() return true; Cancel makes it return false.
            new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).create().show();

            return true;
        }
    }

}
