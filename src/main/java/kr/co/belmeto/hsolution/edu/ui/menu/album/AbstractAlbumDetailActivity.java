/*
 * Base activity for album detail screens built on the YouTube player activity. On creation it
 * reads the stored login type and state, copies the type into DataMgr, and sends logged-out users
 * to the intro screen. Otherwise it reloads the shared member info when it is missing. Subclasses
 * must handle the update, delete and reply actions for comments. They share one progress dialog
 * through the show, hide and is-showing helpers, which all read or replace the same field.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public abstract class AbstractAlbumDetailActivity extends YouTubeBaseActivity {
	
	private static final String TAG = AbstractAlbumDetailActivity.class.getSimpleName();

	/**
	 * Public request codes with distinct values, so the source of a returned result can be told
	 * apart.
	 */
	public static final int REQUEST_COMMENT_ADD 	= 1000;
	public static final int REQUEST_COMMENT_UPDATE 	= 1001;
	public static final int REQUEST_ARTICLE_MODIFY 	= 1002;
	public static final int REQUEST_COMMENT_REPLY 	= 1003;

	/**
	 * Result codes for subclasses; RESULT_CANCLE is used under that spelling.
	 */
	protected static final int RESULT_SUCCESS 					= 0;
	protected static final int RESULT_FAILED                    = 1;
	protected static final int RESULT_ERROR                     = 2;
	protected static final int RESULT_CANCLE                    = 3;
	protected static final int RESULT_EMPTY                     = 10;
	protected static final int RESULT_FAILED_ALREADY_DELETED    = 11;

	//Context 객체
	private Context mContext = null;

	private ProgressDialog mProgressDialog = null;
	private EduPreference mPref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		mPref = new EduPreference(mContext);
		// The login type is pushed into DataMgr before the check, so it is set even when the user
		// is redirected.
		DataMgr.setLoginType(mPref.getUserLoginType());
		//앱 실행 type이 none이거나, LoginState가 로그아웃이면 인트로로 이동
		if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_NONE ||
				( mPref.getUserLoginState() == 0 || mPref.getUserLoginState() == -1 ) ) {
			Toast.makeText( mContext, getString( R.string.home_no_data ), Toast.LENGTH_LONG ).show();
			Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
			// CLEAR_TOP plus finish() leaves this screen off the back stack; the return skips the
			// member-info reload.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// The reload runs when member info is null or its school id is null or empty.
		if (DataMgr.getMemberInfo() == null || DataMgr.getMemberInfo().getEduschool_id() == null ||
				DataMgr.getMemberInfo().getEduschool_id().equals("") ) {
			//myInfo를 위한 DataMgr 설정
			LogMgr.e(TAG, "DataMgr.MemberInfo is NULL -> Data SET !");
			Utils.setDataMgrMemberInfo(mContext);
		}
	}

	/**
	 * 댓글 액션(업데이트, 삭제, 답글달기) 중계용 abstract Method 입니다.
	 */
	public abstract void onCommentUpdate(CommentItem item);
	public abstract void onCommentDelete(CommentItem item);
	public abstract void onCommentReply(CommentItem item);

	/**
	 * 프로그래스 다이얼로그를 보입니다
	 */
	protected void showProgressDialog() {
		showProgressDialog( getString( R.string.loading ), null );
	}

	protected void showProgressDialog( String message ) {
		showProgressDialog( message, null );
	}

	protected void showProgressDialog( final DialogInterface.OnCancelListener listener ){
		showProgressDialog( getString( R.string.loading ), listener );
	}

	protected void showProgressDialog(String message, final DialogInterface.OnCancelListener listener) {
		// HONEYCOMB and later get the holo light theme; older versions use the default dialog.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mProgressDialog = new ProgressDialog( this, ProgressDialog.THEME_HOLO_LIGHT );
		}else
			mProgressDialog = new ProgressDialog( this );

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		// Cancel handling is configured only when a listener is given; without one the dialog's
		// default cancel behaviour applies.
		if( listener != null ) {
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(listener);
		}
		mProgressDialog.show();
	}

	/**
	 * 프로그래스 다이얼로그를 사라지게 합니다.
	 */
	protected void hideProgressDialog(){
		// The null check makes repeated calls harmless, and clearing the field makes
		// isShowingProgressDialog return false.
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 프로그래스 다이얼로그가 보이는 중인지 여부를 체크합니다.
	 */
	protected boolean isShowingProgressDialog(){
		return mProgressDialog != null && mProgressDialog.isShowing();
	}
}
