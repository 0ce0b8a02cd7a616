/*
 * A transparent, untitled progress dialog that shows a message plus separate current-count and
 * total-count texts, with an OK button and an optional cancel button. The constructor inflates the
 * progress layout and finds every view, so callers can update the message and counts through the
 * setters before or after show(). The count views' visibility can be toggled. Both buttons dismiss
 * by default until a caller replaces their listeners.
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
public class NormalProgressPopupDialog extends Dialog {
    private Button okButton;
    private Button cancelButton;

    private Context context;

    /**
     * Message, current count and total count; the counts are plain strings that the caller
     * formats.
     */
    private TextView dlgText;
    private TextView progressCntText;
    private TextView totalCntText;

    public NormalProgressPopupDialog(Context context) {
        super(context);
        this.context = context;

        // Touching outside does not close it, but back still can.
        this.setCanceledOnTouchOutside(false);
        // requestWindowFeature must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_progress_layout);

        dlgText = (TextView) findViewById(R.id.dlg_progress_text);
        progressCntText = (TextView) findViewById(R.id.dlg_progress_ing_count);
        totalCntText = (TextView) findViewById(R.id.dlg_progress_total_count);

        okButton = (Button) findViewById(R.id.dialog_ok_button);
        cancelButton = (Button) findViewById(R.id.dialog_cancel_button);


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
     * Only ever shows the cancel button with the standard cancel label; passing false changes
     * nothing.
     */
    public void setTwoBtn(boolean twoBtn) {
        if (twoBtn) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(context.getString(R.string.alert_cancel));
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden count gives up its space in the layout.
     */
    public void setProgressCntVisibility(boolean isVisible) {
        if (isVisible) {
            this.progressCntText.setVisibility(View.VISIBLE);
        } else {
            this.progressCntText.setVisibility(View.GONE);
        }
    }

    public void setTotalCntVisibility(boolean isVisible) {
        if (isVisible) {
            this.totalCntText.setVisibility(View.VISIBLE);
        } else {
            this.totalCntText.setVisibility(View.GONE);
        }
    }

    public void setPopupDialogText(String text) {
        this.dlgText.setText(text);
    }

    /**
     * Takes ready-made text, e.g. "3" for the third item; no number formatting happens here.
     */
    public void setProgressCntText(String text) {
        this.progressCntText.setText(text);
    }

    public void setTotalCntText(String text) {
        this.totalCntText.setText(text);
    }

    public void setOkButtonText(String okText) {
        okButton.setText(okText);
    }

    public void setCancelButtonText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    /**
     * Replaces the default listener, so a click no longer dismisses unless the new listener does.
     */
    public void setOnOkButtonClickListener(View.OnClickListener clickEvent) {
        okButton.setOnClickListener(clickEvent);
    }

    public void setOnCancelButtonClickListener(View.OnClickListener clickEvent) {
        cancelButton.setOnClickListener(clickEvent);
    }

}
