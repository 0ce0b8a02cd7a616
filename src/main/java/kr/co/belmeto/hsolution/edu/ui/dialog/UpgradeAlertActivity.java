/*
 * An activity whose onCreate builds and shows an AlertDialog with a custom view and an OK button;
 * the activity finishes when that dialog is confirmed or cancelled. A checkbox in the view updates
 * mDontShow through onCheckedChanged. Only an OK press with the box checked writes false through
 * ConfigMgr.setUpgradeShow; cancelling discards the choice.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class UpgradeAlertActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "UpgradeAlertActivity";

    private Context mContext;
    /**
     * Mirrors the checkbox and is read only when OK is pressed.
     */
    private boolean mDontShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        showUpgradeDialog();
    }

    private void showUpgradeDialog() {
        AlertDialog dialog = null;
        // API level 11 and above get the Holo light theme; earlier levels use the default builder.
        if (Build.VERSION.SDK_INT >= 11) {
            dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).create();
        } else {
            dialog = new AlertDialog.Builder(mContext).create();
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.upgrade_alert_layout, null);
        CheckBox dontShow = (CheckBox) contentView.findViewById(R.id.dont_show_always_check);
        dontShow.setOnCheckedChangeListener(this);
        // The colour follows the theme chosen above: dark text for the Holo light dialog, light
        // text otherwise.
        if (Build.VERSION.SDK_INT >= 11) {
            dontShow.setTextColor(Color.parseColor("#000000"));
        } else {
            dontShow.setTextColor(Color.parseColor("#FFFFFF"));
        }

        dialog.setTitle(R.string.upgrad_alert_title);
        dialog.setView(contentView);
        // Back still cancels the dialog and reaches the cancel listener below.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a checked box is saved; an unchecked box leaves the stored setting
                // untouched, so this never turns the alert back on.
                if (mDontShow) {
                    ConfigMgr.setUpgradeShow(false);
                }
                dialog.dismiss();
                // Finishing closes the hosting activity together with its dialog.
                finish();
            }
        });

        // Cancelling with back closes the dialog and activity without saving the checkbox choice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on the view id handles only the alert's checkbox; any other button is ignored.
        switch (buttonView.getId()) {
            case R.id.dont_show_always_check:
                mDontShow = isChecked;
                break;
        }
    }
}
