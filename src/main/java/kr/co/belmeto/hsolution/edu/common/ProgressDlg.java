/*
 * Wraps ProgressDialog for simple show and close calls. show creates and displays a new untitled
 * dialog and remembers it, and close cancels the remembered dialog only if it is still showing.
 */
package kr.co.belmeto.hsolution.edu.common;

import android.content.Context;

public class ProgressDlg {
    private Context _Context = null;
    ProgressDialog mProgressDialog = null;

    public ProgressDlg(Context context) {
        _Context = context;
    }

    public ProgressDialog show(String msg) {
        mProgressDialog = ProgressDialog.create(_Context, "", msg);
        mProgressDialog.show();

        return mProgressDialog;
    }

    public void close(ProgressDialog dialog) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                this.mProgressDialog = null;
            }
        }
    }
}
