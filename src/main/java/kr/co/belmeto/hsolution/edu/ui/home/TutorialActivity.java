/*
 * Shows the tutorial layout with two buttons. Both close the screen and then open the upgrade
 * alert when ConfigMgr reports it should be shown. Only the don't-show button also stores the
 * tutorial-show flag as false.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.dialog.UpgradeAlertActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * 튜토리얼 화면 클래스
 * 
 * */

public class TutorialActivity extends BaseActivity implements View.OnClickListener
{
	final static String 		TAG							= "TutorialActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tutorial_layout);

		LogMgr.d(TAG, "onCreate()");

		Button btn1 = findViewById(R.id.dont_show_btn);
		Button btn2 = findViewById(R.id.close_btn);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.dont_show_btn:
			ConfigMgr.setTutorialShow(false);
			// finish() only marks the activity to close, so the startActivity after it still runs
			// with this activity as its context.
			finish();
			if(ConfigMgr.getUpgradeShow()) startActivity(new Intent(this, UpgradeAlertActivity.class));
			break;
			
		case R.id.close_btn:
			finish();
			if(ConfigMgr.getUpgradeShow()) startActivity(new Intent(this, UpgradeAlertActivity.class));
			break;
			
		}
	}


}
