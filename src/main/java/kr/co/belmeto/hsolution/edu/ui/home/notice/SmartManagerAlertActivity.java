/*
 * A guide screen that explains the smart manager's power-saving setting and offers a button that
 * launches the app named by Utils.SMART_MANAGER_PACKAGE_NAME. The PARAM_SETTING extra, read in
 * onCreate, decides whether the "don't show again" checkbox appears. The OK handler saves that
 * choice only when the checkbox was offered. Opening the smart manager leaves this screen open;
 * only OK finishes it.
 */
package kr.co.belmeto.hsolution.edu.ui.home.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * 스마트매니저(삼성 디바이스 케어) 설정 안내.
 * 스마트매니저가 앱을 절전(잠자기) 앱으로 두면 알림(출결 알림 등)이 늦거나 오지 않으므로,
 * 앱을 예외(절전 해제)로 두는 방법을 안내하고 스마트매니저를 연다.
 * extras: PARAM_SETTING (boolean) - 설정 화면에서 열었으면 true ("다시 보지 않기" 없이 안내만 보인다).
 */
public class SmartManagerAlertActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmartManagerAlertActivity";

    /**
     * The key of the intent extra. Its default of false means the checkbox is shown.
     */
    public static final String PARAM_SETTING = "param_setting";

    private Context mContext;
    private boolean mIsFromSetting = false;
    private CheckBox mDontShowCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_manager_alert_layout);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            mIsFromSetting = intent.getBooleanExtra(PARAM_SETTING, false);
        }
        LogMgr.d(TAG, "onCreate() isFromSetting = " + mIsFromSetting);

        HeaderView header = (HeaderView) findViewById(R.id.header);
        header.setHeaderView(false, "스마트매니저 설정 안내");

        mDontShowCheck = (CheckBox) findViewById(R.id.dont_show_always_check);
        // Uses GONE rather than INVISIBLE, so the hidden checkbox takes no layout space.
        mDontShowCheck.setVisibility(mIsFromSetting ? View.GONE : View.VISIBLE);

        findViewById(R.id.smartmng_setting_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smartmng_setting_btn:
                openSmartManager();
                break;

            case R.id.ok_btn:
                // The preference is written only when the checkbox was visible and ticked.
                // Otherwise OK just closes the screen, and the guide can appear again later.
                if (!mIsFromSetting && mDontShowCheck.isChecked()) {
                    ConfigMgr.setSmartManagerDialogShow(false);
                }
                finish();
                break;
        }
    }

    // 스마트매니저 앱 실행
    private void openSmartManager() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. The try block below covers a start that still fails.
        Intent intent = getPackageManager().getLaunchIntentForPackage(Utils.SMART_MANAGER_PACKAGE_NAME);
        if (intent == null) {
            Toast.makeText(mContext, "스마트매니저 앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogMgr.e(TAG, "openSmartManager() Exception : " + e.getMessage());
            Toast.makeText(mContext, "스마트매니저 앱을 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }
}
