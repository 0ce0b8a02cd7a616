/*
 * A dialog in the NewDialog style that holds only a ProgressBar and is built through the static
 * create overloads. Each shorter overload ends in the six-argument one, with indeterminate false,
 * cancelable false and no cancel listener as defaults. A CancelCallback, if set, is told whenever
 * the back key is pressed.
 */
package kr.co.belmeto.hsolution.edu.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.co.belmeto.hsolution.edu.R;

public class ProgressDialog extends Dialog {
    public interface CancelCallback {
        void cancel();
    }

    public CancelCallback mCancelCallback = null;

    public ProgressDialog(final Context context) {
        super(context, R.style.NewDialog);
    }

    public void setCancelCallback(CancelCallback cb) {
        mCancelCallback = cb;
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message) {
        return create(context, title, message, false);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return create(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return create(context, title, message, indeterminate, cancelable, null);
    }

    public static ProgressDialog create(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        // A null listener is accepted and simply leaves no cancel listener attached.
        dialog.setOnCancelListener(cancelListener);

        /* Add the ProgressBar to the dialog. */
        ProgressBar pd = new ProgressBar(context);
        pd.setIndeterminate(indeterminate);
        dialog.addContentView(pd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    @Override
    public void onBackPressed() {
        // The base class cancels the dialog only when it is cancelable, but the callback runs on
        // every back press, even when the dialog stays open.
        super.onBackPressed();
        if (mCancelCallback != null) mCancelCallback.cancel();
    }
}
