/*
 * Asks the user to accept the service terms and the personal-data policy during simple sign-up.
 * Two agreement checkboxes are kept in step with an all-agree checkbox through one shared
 * listener, and all three start checked. YES requires both agreements, then records state 12 in
 * DataMgr and closes; NO only closes. Tapping the text or icon of either agreement opens
 * TermsWebActivity on the matching page.
 */
package kr.co.belmeto.hsolution.edu.ui.member.join.easy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.termsconditions.TermsWebActivity;

//간편가입시 이용약관

public class JoinEasyTermsConditionsActivity extends Activity implements View.OnClickListener {
    private String TAG = "easy.JoinEasyTermsConditionsActivity";

    private CheckBox mCb_use_service, mCb_private_info, mCb_all_commit;
    private Button mBtnNO, mBtnYES;

    private String mName = "";
    private String mTel = "";
    private String mPwd = "";

    /**
     * Checking or unchecking the all box sets both agreement boxes to the same value. Checking an
     * agreement box checks the all box once both are checked, while unchecking one leaves the all
     * box unchanged.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == mCb_all_commit.getId()) {
                mCb_use_service.setChecked(isChecked);
                mCb_private_info.setChecked(isChecked);

            } else if (buttonView.getId() == mCb_use_service.getId() || buttonView.getId() == mCb_private_info.getId()) {
                if (mCb_use_service.isChecked() && mCb_private_info.isChecked()) {
                    mCb_all_commit.setChecked(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.join_easy_terms_conditions_layout);

        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.join_terms_conditions));

        mCb_use_service = (CheckBox) findViewById(R.id.cb_use_service);
        mCb_private_info = (CheckBox) findViewById(R.id.cb_private_info);
        mCb_all_commit = (CheckBox) findViewById(R.id.cb_all_commit);
        mBtnNO = (Button) findViewById(R.id.btnNO);
        mBtnYES = (Button) findViewById(R.id.btnYES);

        mCb_use_service.setOnCheckedChangeListener(onCheck);
        mCb_private_info.setOnCheckedChangeListener(onCheck);
        mCb_all_commit.setOnCheckedChangeListener(onCheck);

        // Checking the all box fires onCheck, which already checks both agreement boxes. The next
        // two calls then change nothing, since a CheckBox notifies its listener only on an actual
        // change.
        mCb_all_commit.setChecked(true);    //기본적으로 전체동의로 해놈

        mCb_use_service.setChecked(true);
        mCb_private_info.setChecked(true);

        mBtnNO.setOnClickListener(this);
        mBtnYES.setOnClickListener(this);

        findViewById(R.id.use_service_tv).setOnClickListener(this);//이용약관위에 텍스트 누를 경우 이용약관 웹페이지 보여주는 부분
        findViewById(R.id.use_service_iv).setOnClickListener(this);

        findViewById(R.id.private_info_tv).setOnClickListener(this);
        findViewById(R.id.private_info_iv).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnNO: {
                //뒤로가기
                finish();
            }
            break;

            case R.id.btnYES: {

                // The service agreement is tested first, so with both unchecked only its message
                // is shown and the activity stays open.
                if (!mCb_use_service.isChecked()) {
                    Toast.makeText(this, R.string.join_service_agreement_msg, Toast.LENGTH_SHORT).show();
                } else if (!mCb_private_info.isChecked()) {
                    Toast.makeText(this, R.string.join_info_agreement_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The accepted state is recorded through DataMgr; no activity result is set
                    // here.
                    DataMgr.setLoginTryState(12);
                    finish();
                }
            }
            break;

            case R.id.use_service_tv: //텍스트 누를 경우
            case R.id.use_service_iv: {
                //이용약관
                Intent intent = new Intent(this, TermsWebActivity.class);
                // pos selects the page TermsWebActivity shows: 0 here for the service terms, and 1
                // below for the personal-data policy.
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
            break;

            case R.id.private_info_tv:
            case R.id.private_info_iv: {
                //개인정보 취급방침
                Intent intent = new Intent(this, TermsWebActivity.class);
                intent.putExtra("pos", 1);
                startActivity(intent);
            }
            break;
        }
    }
}
