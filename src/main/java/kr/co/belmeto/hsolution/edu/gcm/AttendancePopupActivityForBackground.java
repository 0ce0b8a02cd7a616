/*
 * Shows an attendance popup that can wake the screen and appear over the lock screen. It lists
 * attendance notices loaded from the local GCM database and reports them as received when the user
 * confirms. onCreate reads the launch extras, binds the views and calls
 * checkChildAttendanceFromLocal, which fills mContentList for PushMultiItemAdapter or finishes at
 * once when nothing is stored. A confirm tap marks each notice confirmed in the app database,
 * posts the seq and push id lists to the server on an HttpThread and shows a spinner. Network
 * callbacks never touch views; they post codes to mHandler on the main looper, which toasts, may
 * open the intro via goNext and finishes. checkChildAttendance is a second, server-driven path
 * that fills mStudentAttendanceStateList and renders it through receivedData.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.AttendanceStateItem;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.LogInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class AttendancePopupActivityForBackground extends Activity implements OnClickListener{
	public static final String TAG = "AttendancePopupActivityForBackground";
	Context mContext;

	private CustomImageView 					mImageView;
	private PushMultiItemAdapter 				mListAdapter;
	/**
	 * Set from the "runningApp" extra; when true, startIntro does not launch IntroActivity.
	 */
	private boolean								mRunningApp = false;

	private ProgressDialog mProgressDialog = null;
	private byte[] mImageByteArray = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<AttendanceStateItem> mStudentAttendanceStateList = null;
	Bitmap mBitmap = null;
	/**
	 * Rows for the multi-item list. Both updateViewFromLocalDB and receivedData append to it, and
	 * the adapter holds this same list, so entries accumulate rather than being replaced.
	 */
	private ArrayList<PushItem> mContentList = new ArrayList<PushItem>();
	private boolean mIsAttendanceMsg = false;
	private HttpThread mConfirmThread = null;

	TextView popupTitleView = null;
	TextView contentTitleView = null;
	TextView contentMsgView = null;
	private  ListView mPushContentListView = null;
	private ScrollView mPushSingleContent = null;
	CustomImageView contentImageView = null;
	/**
	 * Scratch text reused while building row text; as a field, its value persists between the
	 * methods that build it.
	 */
	String content = "";
	/**
	 * Set once the server check fails; onClick then only finishes instead of confirming.
	 */
	private boolean noDataReceived = false;

	Button confirmBtnView = null;
	
	private EduPreference mPref = null;
	private GCMContents mGCMContents = null;
	private GCMDBHelper mdbHelper = null;
	/**
	 * Unconfirmed notices from the local GCM database; drives the rows, the confirmation updates
	 * and the seq and push id lists sent to the server.
	 */
	private ArrayList<NoticeItem> mAttendanceList = new ArrayList<NoticeItem>();
	/**
	 * Id of the status-bar notification cancelled on confirm; stays 20 unless the intent carries
	 * "notiId".
	 */
	private int mNotiId = 20;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android can reject the orientation request with IllegalStateException; it is swallowed
		// and the popup continues without the lock.
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);							// 세로 고정
		}
		catch(IllegalStateException e){}
		try{
			// Zero animation resources make the popup appear without an entry transition.
			overridePendingTransition(0, 0);
			setContentView(R.layout.attendance_push_popup);
			mContext = this;
			mPref = new EduPreference(mContext);
			
			Intent intent = getIntent();
			
			if(intent != null){
				if(intent.hasExtra("runningApp")){
					mRunningApp = intent.getBooleanExtra("runningApp", false);
				}
				
				if(intent.hasExtra("contents")){
					mGCMContents = intent.getParcelableExtra("contents");
				}			
				
				if(intent.hasExtra("notiId")){
					mNotiId = intent.getIntExtra("notiId", 20);
				}
			}
	
			LogMgr.i(TAG, "onCreate() mRunningApp = "+mRunningApp+" / APP_STARTED = "+HomeActivity.APP_STARTED+" / "+HomeActivity.APP_STARTED_SELECT_VIEW+" / mNotiId="+mNotiId);
			
			// Every image in the popup uses these options: the no-image drawable while loading,
			// for an empty URI and on failure, memory and disk caching, EXIF orientation, and
			// corners rounded with radius 10.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_no_image)
			.showImageForEmptyUri(R.drawable.bg_no_image)
			.showImageOnFail(R.drawable.bg_no_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
	
	
			popupTitleView  = (TextView)findViewById(R.id.push_popup_title_txt);
			contentTitleView  = (TextView)findViewById(R.id.push_popup_content_title);
			contentMsgView = (TextView)findViewById(R.id.push_popup_content_text);
			contentImageView = (CustomImageView)findViewById(R.id.push_popup_image);
	
			content = "";
			
			popupTitleView.setText(getString(R.string.noti_attendance_popup_title));
			((ImageView)findViewById(R.id.ok)).setVisibility(View.VISIBLE);
			findViewById(R.id.check_ok_layout).setOnClickListener(this);
	
			confirmBtnView = (Button)findViewById(R.id.confirm);
			confirmBtnView.setOnClickListener(this);
	
			mPushContentListView = (ListView)findViewById(R.id.push_popup_content_multi);
			mPushSingleContent = (ScrollView)findViewById(R.id.content_single);
			// Must run after all views are bound, because updateViewFromLocalDB writes to them or
			// finishes the activity.
			checkChildAttendanceFromLocal();
		}
		catch(Exception e){
			e.printStackTrace();
			LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			info.setErrCode(100);
			info.setErrMsg("[AttendancePopup] onCreate - Exception : "+e.getMessage());
			Utils.sendLogToServer(mContext, info);
			Utils.copyFileLogging(mContext);
		}
	}
	
	/**
	 * Runs after the confirm report whether it succeeded or failed. Only when the auto-start
	 * setting is on does it broadcast the student seq and then possibly open the intro.
	 */
	private void goNext(){

		if(ConfigMgr.getSettingAutoStart()){
			
			updateSelectChildListView();
			
			startIntro();
		}
	}
	
	private void updateSelectChildListView(){
		// The broadcast is sent only when launch contents were present, carrying student_seq as
		// param_student_seq.
		if(mGCMContents != null){
			Intent intent = new Intent("kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update");
			intent.putExtra("param_student_seq", mGCMContents.student_seq);
			sendBroadcast(intent);
		}
	}
	
	private void startIntro(){
		
		// When the app was already running the intro is not reopened; the broadcast alone informs
		// it.
		if(!mRunningApp){

			Intent intent = new Intent(mContext, IntroActivity.class);
			if(mGCMContents != null){
				intent.putExtra("param_student_seq", mGCMContents.student_seq);				
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);							// 최상단으로 액티비티 올라오도록(현재 떠있는 액티비티가 있다면 그 위로 올라옴)
			mContext.startActivity(intent);
		}		
	}

	
	/**
	 * Back is swallowed, so the popup is left only through the confirm controls or when it
	 * finishes itself.
	 */
	@Override
	public void onBackPressed() {
		//disable back button
	}

	/**
	 * The clear empties the previous list object, which the database result then replaces.
	 */
	private void checkChildAttendanceFromLocal(){
		
		mAttendanceList.clear();
		
		mdbHelper = new GCMDBHelper(this);
		mAttendanceList = mdbHelper.loadLocalAttendanceData();
		
		updateViewFromLocalDB();
		
	}
	
	private void updateViewFromLocalDB(){
		try {
			

			// A null or empty result means nothing to show, so the popup closes instead of
			// displaying a blank window.
			if(mAttendanceList != null && mAttendanceList.size() > 0){
				contentTitleView.setVisibility(View.GONE);
				contentMsgView.setVisibility(View.VISIBLE);
				// These window flags let the popup dismiss a non-secure keyguard, show over the
				// lock screen and turn the screen on.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				
				// Always true given the outer check, so local notices use the list layout even
				// when there is only one.
				if(mAttendanceList.size() > 0){
					mPushContentListView.setVisibility(View.VISIBLE);
					mPushSingleContent.setVisibility(View.GONE);

					// Each notice becomes one PushItem with its content as text, etc3 as an image
					// path relative to ROOT_URL, its school name, and insertDate reformatted by
					// DateUtil when present; three stored notices give three rows.
					for(int i=0; i<mAttendanceList.size(); i++){
						content = "";
						
						String sendTime = mAttendanceList.get(i).insertDate;
						
						if(!TextUtils.isEmpty(sendTime)){
							sendTime = DateUtil.dateNormalFormat(sendTime, false);
						}
						
						content += mAttendanceList.get(i).content;
						
						String imagePath = mAttendanceList.get(i).etc3;
						PushItem pushItem = new PushItem("", content, imagePath);
						pushItem.eduName = mAttendanceList.get(i).eduschoolName;
						pushItem.date = sendTime;
						mContentList.add(pushItem);
					}
					
					mListAdapter = new PushMultiItemAdapter(this, mContentList);
					mPushContentListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				}
			}else{
				finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			info.setErrCode(100);
			info.setErrMsg("[AttendancePopup] updateViewFromLocalDB - Exception : "+e.getMessage());
			Utils.sendLogToServer(mContext, info);
		}
	}
	
	/**
	 * Called on the main looper through HANDLER_ATTENDANCE_RECEIVED_DATA. More than one student
	 * uses the list, exactly one fills the single scroll view, and none finishes the popup.
	 */
	public void receivedData(){
		try {
			if(mStudentAttendanceStateList != null && mStudentAttendanceStateList.size() > 0){
				contentTitleView.setVisibility(View.VISIBLE);
				contentTitleView.setText(getString(R.string.attendance_state_pupup_confirm_noti));
				contentMsgView.setVisibility(View.VISIBLE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				
				if(mStudentAttendanceStateList.size() > 1){
					mPushContentListView.setVisibility(View.VISIBLE);
					mPushSingleContent.setVisibility(View.GONE);

					// Each row holds the school name, the student name wrapped as "* name *", then
					// arrival and departure lines only for non-empty times; a student with only an
					// entry time gets three lines.
					for(int i=0; i<mStudentAttendanceStateList.size(); i++){
						AttendanceStateItem item = mStudentAttendanceStateList.get(i);
						content = "";
						content += item.getEduschoolName();
						content += "\n";
						content += "* "+item.getStudentNm()+" *";
						content += "\n";
						// A time is skipped when StringUtil.isEmpty reports it empty with "null"
						// passed as the second argument.
						if(!StringUtil.isEmpty(item.getEnterTimeShort(), "null")){
							content += "등원 : "+ item.getEnterTimeShort();
							content += "\n";
						}
						if(!StringUtil.isEmpty(item.getLeaveTimeShort(), "null")){
							content += "하원 : "+ item.getLeaveTimeShort();
							content += "\n";
						}
						mContentList.add(new PushItem("", content, item.getImage()));
					}
					
					mPushContentListView.setAdapter(new PushMultiItemAdapter(this, mContentList));
				}else{
					mPushContentListView.setVisibility(View.GONE);
					mPushSingleContent.setVisibility(View.VISIBLE);

					content += mStudentAttendanceStateList.get(0).getEduschoolName();
					content += "\n";
					content += "* "+mStudentAttendanceStateList.get(0).getStudentNm()+" *";
					content += "\n";
					if(!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getEnterTimeShort(), "null")){
						content += "등원 : "+ mStudentAttendanceStateList.get(0).getEnterTimeShort();
						content += "\n";
					}
					if(!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getLeaveTimeShort(), "null")){
						content += "하원 : "+ mStudentAttendanceStateList.get(0).getLeaveTimeShort();
					}

					// The face image is requested only when getImage is non-empty, posted through
					// mHandler with a 500 ms delay.
					if(!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getImage(), "null")){
						//right face image
						mHandler.sendEmptyMessageDelayed(HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD, 500);
					}
					contentMsgView.setText(content);
				}
			}else{
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			info.setErrCode(100);
			info.setErrMsg("[AttendancePopup] receivedData - Exception : "+e.getMessage());
			Utils.sendLogToServer(mContext, info);
			Utils.copyFileLogging(mContext);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Recycles any held bitmap before the super call and clears the reference so it cannot be
	 * drawn again.
	 */
	@Override
	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}



	/**
	 * Message codes for mHandler; background callbacks send these so all view work runs on the
	 * main looper.
	 */
	private final int HANDLER_UPDATE_STATE_ATTENDANCE = 1;
	private final int HANDLER_UPDATE_STATE_ATTENDANCE_FAIL = 2;
	private final int HANDLER_ATTENDANCE_RECEIVED_DATA = 3;
	private final int HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR = 4;
	private final int HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD = 5;
	private final int HANDLER_ATTENDANCE_REQUEST_LAYOUT = 6;
	private final int HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD_REQUEST_LAYOUT = 7;
	private final int HANDLER_ATTENDANCE_MULTI_IMAGE_LOAD = 8;

	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success and failure of the confirmation report end the same way apart from the toast
			// text: dialog hidden, goNext, finish.
			case HANDLER_UPDATE_STATE_ATTENDANCE:
				Toast.makeText(getApplicationContext(), getString(R.string.attendance_state_pupup_confirm_noti_ok),
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				goNext();
				finish();
				break;
				
			case HANDLER_UPDATE_STATE_ATTENDANCE_FAIL:
				Toast.makeText(getApplicationContext(), getString(R.string.attendance_state_pupup_confirm_noti_net_fail),
						Toast.LENGTH_SHORT).show();
				
				hideProgressDialog();
				goNext();
				finish();
				break;

			case HANDLER_ATTENDANCE_RECEIVED_DATA:
				receivedData();
				break;
				
			case HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR:
				// Switches to an error view whose button reads as a restart; noDataReceived makes
				// the next confirm tap just finish. requestLayout makes the newly visible scroll
				// view measure again.
				noDataReceived = true;
				mPushContentListView.setVisibility(View.GONE);
				mPushSingleContent.setVisibility(View.VISIBLE);
				confirmBtnView.setVisibility(View.VISIBLE);
				contentMsgView.setVisibility(View.VISIBLE);
				confirmBtnView.setText(getString(R.string.attendance_push_popup_restart_btn));
				contentMsgView.setText(getString(R.string.attendance_push_popup_data_load_error));
				mPushSingleContent.requestLayout();
				break;
			case HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD:
				try{
					// The URL is ROOT_URL plus the first local notice's etc3; an exception here is
					// logged with code 100 and the popup stays open.
					String url = HttpResource.ROOT_URL + mAttendanceList.get(0).etc3;
					
					mImageLoader.displayImage(url, contentImageView, options, new ImageLoadingListener() {
	
						@Override
						public void onLoadingStarted(String imageUri, View view) {
	
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Completion posts a separate relayout message so the CustomImageView
							// is measured again for the loaded bitmap.
							mHandler.sendEmptyMessage(HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD_REQUEST_LAYOUT);
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				catch(Exception e){
					e.printStackTrace();
					LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
					info.setErrCode(100);
					info.setErrMsg("[AttendancePopup] Image Load - "+"Exception : "+e.getMessage());
					Utils.sendLogToServer(mContext, info);
				}
				break;
				
			case HANDLER_ATTENDANCE_SINGLE_IMAGE_LOAD_REQUEST_LAYOUT:
				contentImageView.requestLayout();
				break;

			case HANDLER_ATTENDANCE_MULTI_IMAGE_LOAD:
				mPushContentListView.requestLayout();
				break;
			}
		};
	};

	/**
	 * The check layout and the confirm button share one path, and the notification is cancelled
	 * first in every case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_ok_layout:
		case R.id.confirm:
			NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(mNotiId);
			
			// Notices are marked and reported only when the local list is non-empty; with an empty
			// list and no error, the tap cancels the notification and the popup stays open.
			if(!noDataReceived){
				if(mAttendanceList != null && mAttendanceList.size() > 0){
					for(int i=0; i<mAttendanceList.size(); i++){
						NoticeItem item = mAttendanceList.get(i);
						
						// Each notice is marked confirmed by its no before the server is told, so
						// the local state changes even if the report later fails.
						HSolutionEduApplication.getDBAdapter().updateAttendanceConfirm(item.no);
					}
					
					// The request starts before the dialog is shown; cancelling the dialog
					// interrupts and drops the thread and hides the dialog.
					requestReportAttendanceMsgRecv();
					
					showProgressDialog(getString(R.string.processing_confirm_attendance), new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if(mConfirmThread != null){
								mConfirmThread.interrupt();
								mConfirmThread = null;
							}
							hideProgressDialog();
						}	
					});
				}
			}else{
				finish();
			}
			break;
		}
	}

	/**
	 * Sends one POST covering every local notice. Each value is prefixed with a comma, so etc1
	 * values 12 and 15 give seqList ",12,15"; both lists always start with a comma when non-empty.
	 */
	public void requestReportAttendanceMsgRecv(){
		try {
			if(mAttendanceList != null && mAttendanceList.size() > 0){
				String url;
				Bundle args = new Bundle();
				
				String seqList = "";
				String idList = "";
				for(int i=0; i<mAttendanceList.size(); i++){
					seqList += "," + mAttendanceList.get(i).etc1;
				}
				
				for(int i=0; i<mAttendanceList.size(); i++){
					idList += "," + mAttendanceList.get(i).pushId;
				}
				
				url = HttpResource.MOBILE_UPDATE_ATTENDANCE_RECVED_NOTI;
				args.putString("seqList", seqList);
				args.putString("isRecv", "Y");
				args.putString("pushidList", idList);
				args.putString("osType", "android");
				args.putString("userPhone", ConfigMgr.getUserPhone());
				// Kept in mConfirmThread so the dialog's cancel listener can interrupt it.
				mConfirmThread = new HttpThread("requestReportAttendanceMsgRecv", this, url, args, HttpResource.HttpMethods.POST, new IHttpCallback() {
	
					@Override
					public void onResponse(int responseCode, String resultData) {
						try {
							// Success needs both HTTP 200 and a true JsonUtil result; every other
							// outcome, including an exception while parsing, posts the failure
							// code.
							if(responseCode == 200){
								JsonUtil jsonUtil = new JsonUtil(resultData);
								if(jsonUtil.getResult()){
									mHandler.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE);
								}else{
									jsonUtil.get("error").equals("empty");
									mHandler.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
								}
							}else{
								mHandler.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
							info.setErrCode(100);
							info.setErrMsg("[AttendancePopup] requestReportAttendanceMsgRecv_Response - Exception : "+e.getMessage());
							Utils.sendLogToServer(mContext, info);
							Utils.copyFileLogging(mContext);
	
							mHandler.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
						}
	
					}
	
				});
				mConfirmThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			info.setErrCode(100);
			info.setErrMsg("[AttendancePopup] requestReportAttendanceMsgRecv - Exception : "+e.getMessage());
			Utils.sendLogToServer(mContext, info);
			mHandler.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
			Utils.copyFileLogging(mContext);
		}
	}

	
	/**
	 * Requests attendance records with searchCondition "recv" and isRecv "N" for the stored user
	 * name and phone; nothing is sent when the phone is judged empty.
	 */
	public void checkChildAttendance(){


		String url;
		url= HttpResource.MOBILE_ATTENDANCE_DAY_CONFIRM_CHECK_WIDHTHOUT_HOME;
		Bundle args = new Bundle();
		if(!StringUtil.isEmpty(mPref.getUserPhone(), "null")){
			args.putString("searchCondition", "recv");
			args.putString("name", mPref.getUserName());
			args.putString("tel", mPref.getUserPhone());
			args.putString("isRecv", "N");
			HttpThread thread = new HttpThread("checkChildAttendanceForBackground", this, url, args, HttpResource.HttpMethods.POST, new IHttpCallback() {

				@Override
				public void onResponse(int responseCode, String resultData) {
					try {
						if(responseCode == 200){
							JsonUtil jsonUtil = new JsonUtil(resultData);
							if(jsonUtil.getResult()){
								AttendanceStateItem item;
								mStudentAttendanceStateList = new ArrayList<AttendanceStateItem>();
								// A true result with a list posts RECEIVED_DATA even when the list
								// has no items, which makes receivedData finish; a missing list,
								// false result, non-200 code or exception posts the error code
								// instead.
								if(jsonUtil.getList() != null){
									int length = jsonUtil.getList().length();
									for(int i=0; i<length; i++){
										item = new AttendanceStateItem(jsonUtil.getListItem(i));			
										mStudentAttendanceStateList.add(item);
									}
									Message message = Message.obtain();
									message.what = HANDLER_ATTENDANCE_RECEIVED_DATA;
									mHandler.sendMessage(message);
								}else{
									Message message = Message.obtain();
									message.what = HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR;
									mHandler.sendMessage(message);
								}
							}else{
								Message message = Message.obtain();
								message.what = HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR;
								mHandler.sendMessage(message);
							}
						}else{
							Message message = Message.obtain();
							message.what = HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR;
							mHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogInfo info = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
						info.setErrCode(100);
						info.setErrMsg("[AttendancePopup] checkChildAttendance - Exception : "+e.getMessage());
						Utils.sendLogToServer(mContext, info);
						Message message = Message.obtain();
						message.what = HANDLER_ATTENDANCE_RECEIVED_DATA_ERROR;
						mHandler.sendMessage(message);
						Utils.copyFileLogging(mContext);
					}
				}
			});
			thread.start();
		}



	}

	/**
	 * The dialog can be cancelled only when a listener is given; otherwise it stays until
	 * hideProgressDialog.
	 */
	@SuppressLint("NewApi")
	private void showProgressDialog(String msg, OnCancelListener cancelListener){
		if(Build.VERSION.SDK_INT >= 11){
			mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);		// SDK 버전별 DIM 처리 API가 달라짐
		}
		else{
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(msg);
		if(cancelListener != null){
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(cancelListener);
		}
		mProgressDialog.show();
	}

	/**
	 * The null check makes repeated calls harmless, and clearing the field makes the next show
	 * create a fresh dialog.
	 */
	private void hideProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * One list row: a title, body text, an image path relative to ROOT_URL, plus school name and
	 * formatted date, which default to empty strings.
	 */
	public class PushItem{
		public String contentTitle;
		public String contentText;
		public String imageUrl;
		public String eduName = "";
		public String date = "";

		public PushItem(String title, String text, String url){
			contentTitle = title;
			contentText = text;
			imageUrl = url;
		}
	}

	/**
	 * Renders PushItems from the list passed in, which for both callers here is mContentList
	 * itself.
	 */
	public class PushMultiItemAdapter extends BaseAdapter{
		Activity activity;

		ArrayList<PushItem> mList = null;

		public PushMultiItemAdapter(AttendancePopupActivityForBackground ac, ArrayList<PushItem> list){
			activity = ac;

			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		/**
		 * The holder is stored as the row's tag, though this method never reads it back.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			final ViewHolder viewHolder = new ViewHolder();
			// a new row view is inflated on every call
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.activity_push_popup_multi_item, null);

			viewHolder.txtContent = (TextView)v.findViewById(R.id.item_push_popup_content_text);
			viewHolder.txtTitle = (TextView)v.findViewById(R.id.item_push_popup_content_title);
			viewHolder.imgView = (CustomImageView)v.findViewById(R.id.item_push_popup_image);
			viewHolder.txtEduName = (TextView)v.findViewById(R.id.item_push_popup_eduname);
			viewHolder.txtTime = (TextView)v.findViewById(R.id.item_push_popup_time);

			v.setTag(viewHolder);

			final PushItem item = mList.get(position);
			viewHolder.txtContent.setText(item.contentText);
			viewHolder.txtTitle.setText(item.contentTitle);

			// An image is loaded only for a non-empty path, from ROOT_URL plus that path with the
			// activity's shared options.
			if(item.imageUrl != null && item.imageUrl.length() > 0){
				viewHolder.imgView.setVisibility(View.VISIBLE);

				String url = HttpResource.ROOT_URL+ item.imageUrl;

				mImageLoader.displayImage(url, viewHolder.imgView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Message msg = new Message();
						msg.arg1 = position;
						msg.what = HANDLER_ATTENDANCE_MULTI_IMAGE_LOAD;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}else{
				// Rows without an image hide the image view entirely rather than showing the
				// placeholder.
				viewHolder.imgView.setVisibility(View.GONE);
			}
			viewHolder.txtEduName.setText(item.eduName);
			viewHolder.txtTime.setText(item.date);

			return v;
		}
	}

	/**
	 * Holds the five views found in one inflated row.
	 */
	public class ViewHolder {
		public TextView txtTitle;
		public TextView txtContent;
		public CustomImageView imgView;
		public TextView txtEduName;
		public TextView txtTime;
	}

}
