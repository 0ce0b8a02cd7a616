/*
 * A thin Dialog subclass whose constructors and setContentView pass straight through to Dialog;
 * AnnexCommonWebviewDialog builds on it.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class AnnexBaseDialog extends Dialog {
    public AnnexBaseDialog(Context context) {
        super(context);
    }

    public AnnexBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }
}
