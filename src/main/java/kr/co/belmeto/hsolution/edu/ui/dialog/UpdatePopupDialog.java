/*
 * A non-cancelable update prompt with three buttons, each of which closes the dialog and then
 * reports the choice to a single OnUpdateBtnClickListener. Neither back nor an outside touch
 * closes it, so pressing a button is the only way out. setOnUpdateBtnClickListener must therefore
 * be called before show(), so that any click has a listener to call.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.belmeto.hsolution.edu.R;

public class UpdatePopupDialog extends Dialog {
    /**
     * One callback per button, each receiving the clicked view.
     */
    public interface OnUpdateBtnClickListener {
        void onUpdateClickListener(View view);

        void onSubClickListener(View view);

        void onCancelClickListener(View view);
    }

    private Context mContext;
    private Button btnUpdate;
    private Button btnSub;
    private Button btnCancel;

    private OnUpdateBtnClickListener mListener = null;

    public UpdatePopupDialog(Context context) {
        super(context);
        mContext = context;

        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_update);
        // From here on, neither back nor an outside touch can close the dialog.
        setCancelable(false);

        btnUpdate = (Button) findViewById(R.id.btn_update);
        btnSub = (Button) findViewById(R.id.btn_sub);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before the callback, so the dialog closes even if the listener
                // throws.
                dismiss();
                mListener.onUpdateClickListener(view);
            }
        });
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.onSubClickListener(view);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mListener.onCancelClickListener(view);
            }
        });
    }

    public void setOnUpdateBtnClickListener(OnUpdateBtnClickListener listener) {
        mListener = listener;
    }
}
