/*
 * A screen for composing a school notice. It fills two text fields, prefilled from a parcelable
 * NoticeItem when the "editType" extra is "EDIT". The header's post button submits through
 * regiNoticeItem, but only in "NEW" mode. regiNoticeItem checks that both fields are non-empty and
 * builds the request from DataMgr's member info and the typed text. It posts the request on an
 * HttpThread, whose callback turns the JSON reply into a message for mHandler. The handler runs on
 * the main looper; it hides the progress dialog, shows a toast, sets the activity result and
 * finishes.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.net.HttpURLConnection;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ViewUtils;

/**
 * 교육뉴스 중 학교에서 만들어지는 메세지
 */
public class NewsWriteNoticeActivity extends BaseActivity implements View.OnClickListener {

	private String TAG                      = "NewsNoticeDetailActivity";

	private Context mContext                = null;
	private NoticeItem mNoticeItem           = null;
	/**
	 * Stays "NEW" when no "editType" extra is given. "EDIT" prefills the fields but disables
	 * posting. Any other value leaves the fields empty and the post button inert.
	 */
	private String mEditType                = "NEW";

	private EditText edtViewTitle;
	private EditText edtViewContent;

	/**
	 * Message codes sent from the HTTP callback to mHandler.
	 */
	private static final int CMD_ARTICLE_REG_COMPLETE         = 0;
	private static final int CMD_ARTICLE_REG_FAIL             = 1;
	private static final int CMD_ARTICLE_REG_ERROR            = 2;
	
	/**
	 * Result codes the caller receives through setResult when this screen finishes.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED  = 1;
	protected static final int RESULT_ERROR   = 2;
	protected static final int RESULT_CANCEL  = 3;
	
	/**
	 * Bound to the main looper so that the toast, setResult and finish run on the UI thread even
	 * though the callback arrives from HttpThread. FAIL and ERROR show the same toast but return
	 * different result codes.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_ARTICLE_REG_COMPLETE:
			{
				hideProgressDialog();
				Toast.makeText(NewsWriteNoticeActivity.this.getBaseContext(), R.string.news_write_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_SUCCESS);
				finish();
			}
				break;
			case CMD_ARTICLE_REG_FAIL:
			{
				hideProgressDialog();
				Toast.makeText(NewsWriteNoticeActivity.this.getBaseContext(), R.string.news_write_fail, Toast.LENGTH_SHORT).show();
				setResult(RESULT_FAILED);
				finish();
			}
				break;
			case CMD_ARTICLE_REG_ERROR:
			{
				hideProgressDialog();
				Toast.makeText(NewsWriteNoticeActivity.this.getBaseContext(), R.string.news_write_fail, Toast.LENGTH_SHORT).show();
				setResult(RESULT_ERROR);
				finish();
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_edit_view_layout);
		mContext = this;
		if (this.getIntent().hasExtra("editType")) {
			mEditType   = this.getIntent().getExtras().getString("editType");
			// The "item" extra is only read in "EDIT" mode.
			if (mEditType.equals("EDIT")){
				if (this.getIntent().hasExtra("item")){
					mNoticeItem = this.getIntent().getParcelableExtra("item");
				}
			}
		}
		
		init_HEADER(getString(R.string.news_edu_notice_edit));
		init_CONTENTS();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogMgr.d(TAG, "onResume");
	}
		
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void init_CONTENTS() {
		// 제목
		edtViewTitle = (EditText) ViewUtils.getLayoutView(mContext, R.id.edt_title);
		edtViewContent   = (EditText) ViewUtils.getLayoutView(mContext, R.id.edt_content);
		// "EDIT" needs the "item" extra; without it mNoticeItem stays null and this line throws.
		if (mEditType.equals("EDIT")) {
			edtViewTitle.setText(mNoticeItem.title);
			edtViewContent.setText(mNoticeItem.content);
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	public void regiNoticeItem() {
		// Only an empty string is rejected, so whitespace-only text passes. The title is checked
		// before the content, and only the first empty field gets focus.
		if (edtViewTitle.getText().toString().length() <= 0) {
			Toast.makeText(NewsWriteNoticeActivity.this.getBaseContext(), 
					R.string.composer_title_hint, Toast.LENGTH_SHORT).show();
			edtViewTitle.requestFocus();
		} else if(edtViewContent.getText().toString().length() <= 0) {
			Toast.makeText(NewsWriteNoticeActivity.this.getBaseContext(), 
						R.string.composer_content_hint, Toast.LENGTH_SHORT).show();
			edtViewContent.requestFocus();
		}else {
			Bundle param = new Bundle();
			
			// The board id is a fixed value here, unlike the upload screen, which takes it from
			// its intent.
			param.putString("bbsId", "BBSMSTR_000000000011");
			param.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());
			param.putString("ntcrId", DataMgr.getMemberInfo().getId());
			param.putString("ntcrNm", DataMgr.getMemberInfo().getName());
			param.putString("ntcrSeq", DataMgr.getMemberInfo().getSeq());
			param.putString("frstRegistId", DataMgr.getMemberInfo().getEsntlId());
			param.putString("nttSj", edtViewTitle.getText().toString());
			param.putString("nttCn", edtViewContent.getText().toString());
			param.putString("ntcrType", DataMgr.getmLoginTypeStr());
			param.putString("ntPush", "Y");
			// No file list is passed, so only the form values in param are sent.
			HttpThread regNoticeThread = new HttpThread("regiNoticeItem", this, HttpResource.MOBILE_NOTICE_WRITE, param, null, HttpResource.HttpMethods.POST, new IHttpCallback() {

				@Override
				public void onResponse(int statusCode, String responseString) {
					// Defaults to ERROR. Only HTTP 200 with parseable JSON reaches COMPLETE
					// (getResult true) or FAIL (false). A parse exception and any other status
					// both stay ERROR.
					Message msg = Message.obtain();
					msg.what = CMD_ARTICLE_REG_ERROR;
					if (statusCode == HttpURLConnection.HTTP_OK) {
						try {
							JsonUtil json = new JsonUtil(responseString);
							LogMgr.e(json.get("result"));
							
							boolean result = json.getResult();
							
							if (result)
								msg.what = CMD_ARTICLE_REG_COMPLETE;
							else
								msg.what = CMD_ARTICLE_REG_FAIL;
						} catch (Exception e) {
							msg.what = CMD_ARTICLE_REG_ERROR;
						}
					} else 
						msg.what = CMD_ARTICLE_REG_ERROR;

					// Exactly one message is sent per response, whichever branch ran.
					mHandler.sendMessage(msg);
				}}
			);
			regNoticeThread.start();
		}
	}
	
	private void init_HEADER(String info) {
		HeaderView headerView = (HeaderView)findViewById(R.id.header);
		headerView.setHeaderView(false, info);
		headerView.setRightMenuButton(R.drawable.bt_title_post_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In "EDIT" mode the button does nothing, so edits are never submitted from this
				// screen.
				if (mEditType.equals("NEW")){
					regiNoticeItem( );
				}
			}
		}, true);
		headerView.setRightMenuButton(getString(R.string.right_btn_text_upload), null, true);
	}
}
