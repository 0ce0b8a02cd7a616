/*
 * Shows the permission guide screen and lets the user leave it only by ticking the confirmation
 * checkbox and pressing OK. Pressing OK without the tick shows a toast and keeps the screen open.
 */
package kr.co.belmeto.hsolution.edu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionGuideActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "PermissionGuideActivity";
    private Context mContext;
    private CheckBox mCbConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        mContext = this;

        findViewById(R.id.ok_btn).setOnClickListener(this);
        mCbConfirm = findViewById(R.id.check_confirm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                if (!mCbConfirm.isChecked()) {
                    Toast.makeText(mContext, getString(R.string.permission_check_confirm), Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty so the back key cannot close the guide before the user confirms.
     */
    @Override
    public void onBackPressed() {
    }
}
