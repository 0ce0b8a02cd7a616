/*
 * A transparent, untitled message dialog built from the two-button layout, with an optional title,
 * content text and OK/cancel buttons. The constructor inflates the layout and looks up the views
 * at once, so the setters can run right after construction and before show(). Both buttons dismiss
 * the dialog until a caller installs its own listener, which replaces that behaviour.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.belmeto.hsolution.edu.R;

/**
 * Dialog 생성 후, setOkButtonText, setCancelButtonText 으로 버튼명 셋팅 후 show()
 */
public class NormalInputPopupDialog extends Dialog {
    private TextView titleTextView;
    private TextView contentTextView;
    private Button okButton;
    private Button cancelButton;

    private Context context;

    public NormalInputPopupDialog(Context context) {
        this(context, "");
    }


    /**
     * title must be non-null because it is compared with equals; an empty title hides the title
     * bar and enlarges the content text to 16sp.
     */
    public NormalInputPopupDialog(Context context, String title) {
        super(context);
        this.context = context;

        this.setCanceledOnTouchOutside(false);
        // requestWindowFeature must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_twobutton);

        titleTextView = (TextView) findViewById(R.id.dialog_title_textview);
        contentTextView = (TextView) findViewById(R.id.dialog_content_textview);
        okButton = (Button) findViewById(R.id.dialog_ok_button);
        cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

        if (title.equals("")) {
            findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
            contentTextView.setTextSize(16);
        } else {
            titleTextView.setText(title);
        }

        // Shared default handler: either button just closes the dialog.
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        };
        okButton.setOnClickListener(btnClickListener);
        cancelButton.setOnClickListener(btnClickListener);
    }

    /**
     * Only ever shows the cancel button and resets its label to the standard cancel string;
     * passing false leaves the button as it is.
     */
    public void setTwoBtn(boolean twoBtn) {
        if (twoBtn) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(context.getString(R.string.alert_cancel));
        }
    }

    public void setOkButtonText(String okText) {
        okButton.setText(okText);
    }

    public void setCancelButtonText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    /**
     * Null or empty hides the title bar, otherwise it is shown with the text, so this can undo the
     * constructor's hiding; a 16sp content size set there stays.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            findViewById(R.id.dialog_title_layout).setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
        }

    }

    public void setContentText(String message) {
        contentTextView.setText(message);
    }

    public void setContentText(int resId) {
        contentTextView.setText(context.getString(resId));
    }

    /**
     * Replaces the default listener, so the OK button no longer dismisses unless the new listener
     * does.
     */
    public void setOnOkButtonClickListener(View.OnClickListener clickEvent) {
        okButton.setOnClickListener(clickEvent);
    }

    public void setOnCancelButtonClickListener(View.OnClickListener clickEvent) {
        cancelButton.setOnClickListener(clickEvent);
    }

}
