/*
 * Shows a dimmed, translucent dialog with an HTML fragment in a WebView the user cannot interact
 * with, and zero, one or two buttons below it. Callers set the contents, the button style, and the
 * button texts and listeners before the dialog is first shown, because onCreate reads those fields
 * once when it builds the view. The back key closes the dialog only while the flag set through
 * setCancelable is true.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import kr.co.belmeto.hsolution.edu.R;

public class AnnexCommonWebviewDialog extends AnnexBaseDialog {

    /**
     * NONE hides both buttons, ONE shows only the positive button, and TWO shows both buttons.
     */
    public final static int DIALOG_BUTTON_STYLE_NONE = 0;
    public final static int DIALOG_BUTTON_STYLE_ONE = 1;
    public final static int DIALOG_BUTTON_STYLE_TWO = 2;

    /**
     * Inserted unescaped into the body of the generated page, so it may contain markup. The empty
     * default gives an empty body.
     */
    private String mContents = "";

    private String mPositiveText = null;
    private String mNegativeText = null;

    private WebView mContentsView = null;

    private int mButtonStyle = DIALOG_BUTTON_STYLE_ONE;

    private boolean mIsCancelable = true;

    /**
     * The dialog itself is passed to the handler, so the handler can dismiss it.
     */
    public interface OnClickListener {
        public void onClick(Dialog dialog);
    }

    private OnClickListener mPositiveListner = null;
    private OnClickListener mNegativeListner = null;

    public AnnexCommonWebviewDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public AnnexCommonWebviewDialog(Context context, String title, String contents) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContents = contents;
        mButtonStyle = DIALOG_BUTTON_STYLE_ONE;
    }

    public AnnexCommonWebviewDialog(Context context, String title, String contents, int buttonstyle) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContents = contents;
        mButtonStyle = buttonstyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams carries only FLAG_DIM_BEHIND, and a dimAmount of 0.7 darkens the
        // screen behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_common_webview_layout);
        mContentsView = (WebView) findViewById(R.id.common_dlg_webview);

        // Reset the WebView and disable user interaction
        mContentsView.clearDisappearingChildren();
        mContentsView.removeAllViews();
        mContentsView.removeAllViewsInLayout();
        mContentsView.refreshDrawableState();
        mContentsView.loadUrl("about:blank");
        mContentsView.clearFormData();
        mContentsView.clearMatches();
        mContentsView.setClickable(false);
        mContentsView.setFocusable(false);
        mContentsView.setLongClickable(false);
        mContentsView.setFocusableInTouchMode(false);

        WebSettings ws = mContentsView.getSettings();
        // Together with the wide viewport, this scales the page to fit the view's width.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        // The wrapper declares UTF-8, fixes the viewport to device width with zoom disabled, and
        // turns off phone-number detection. It also forces the NanumGothic font on every element
        // and removes the body margin.
        String webContents = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>" +
                "<meta name='format-detection' content='telephone=no'/>" +
                "<meta name='apple-mobile-web-app-capable' content='yes'>" +
                "<meta name='apple-mobile-web-app-status-bar-style' content='black'>" +
                "<style>html *{ font-family:NanumGothic !important;}</style></head><body style=\"margin:0;padding:0; font-size:14px;\">" +
                mContents + "</body></html>";
        // With a null base URL, the page has no origin to resolve relative links or resources
        // against.
        mContentsView.loadDataWithBaseURL(null, webContents, "text/html", "charset=utf-8", null);


        final Button positiveBtn = (Button) findViewById(R.id.common_dlg_button);
        final Button negativeBtn = (Button) findViewById(R.id.common_dlg_button2);
        // Both buttons start hidden, so the NONE style leaves the dialog with no buttons.
        positiveBtn.setVisibility(View.GONE);
        negativeBtn.setVisibility(View.GONE);
        if (mButtonStyle != DIALOG_BUTTON_STYLE_NONE) {
            if (mPositiveText != null) {
                positiveBtn.setText(mPositiveText);
            }
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setPositiveButton must have been called with a listener before this button
                    // is clicked.
                    mPositiveListner.onClick(AnnexCommonWebviewDialog.this);
                }
            });
            positiveBtn.setVisibility(View.VISIBLE);

            if (mButtonStyle == DIALOG_BUTTON_STYLE_TWO) {
                negativeBtn.setVisibility(View.VISIBLE);
            }

            // The negative text and listener are attached in ONE style too, but the button stays
            // hidden there.
            if (mNegativeText != null) {
                negativeBtn.setText(mNegativeText);
            }
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeListner.onClick(AnnexCommonWebviewDialog.this);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is false, the back key is ignored and the dialog stays open.
        if (mIsCancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        // Only the back-key handling above reads this flag.
        mIsCancelable = flag;
    }

    public void setContents(String contents) {
        // Takes effect only if called before the dialog is first shown, because the page is built
        // in onCreate.
        mContents = contents;
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        mPositiveText = text;
        mPositiveListner = listener;
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        mNegativeText = text;
        mNegativeListner = listener;
    }
}
