/*
 * Processes one incoming push message. load() checks the user's per-type notification setting, may
 * store the message in the local news database, and reports receipt or rejection to the server. It
 * then posts a system notification and, when the app is in front or the push is an attendance
 * message, opens a popup activity. mContents is shared state set by the second constructor or by
 * load(), and every intent builder and notification method reads it, so those methods need
 * contents set first. generateNotification assigns mNotiId, and the intents built after that,
 * including the popup started by connectHandler, carry that id.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.List;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.LogInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.fcm.NotificationID;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsListActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class GCMFunctionInterface {
	private String TAG = "GCMFunctionInterface";
	/**
	 * Holds NOTIFICATION_ID_NONE until generateNotification draws an id, so a popup started
	 * through showPopup() before any notification carries 20 as its "notiId" extra.
	 */
	private int mNotiId = NOTIFICATION_ID_NONE;
	Context mContext;

	GCMContents mContents;
	/**
	 * Set by load() before the notification is built and forwarded to the attendance and popup
	 * activities as the "runningApp" extra.
	 */
	boolean mRunningApp   = false;
	boolean mIsLauncherRunning = false;
	
	private EduPreference mPref = null;
	
	/**
	 * Fixed ids used only by notificationWithBigPicture, so a new image notification of the same
	 * kind replaces the previous one instead of stacking.
	 */
	public final static int NOTIFICATION_ID = -255;
	public final static int NOTIFICATION_ID_ATTENDANCE = -240;
	public final static int NOTIFICATION_ID_NONE = 20;
	public final static int NOTIFICATION_ID_LOGIN_ALERT = -254;
	
	public GCMFunctionInterface( Context context ) {
		mContext = context;
		mPref = new EduPreference(mContext);
	}
	
	public GCMFunctionInterface( Context context, GCMContents contents ) {
		mContext  = context;
		mContents = contents;
		mPref = new EduPreference(mContext);
	}
	
	/**
	 * Reports on its own HttpThread, with a POST, that a push arrived; the response is only logged
	 * and never changes local state. saveToLocal is load()'s save result, so it is -1 when the
	 * push was rejected and the save skipped. EDU_SYSTEM_MSG pushes are never reported.
	 */
	public void checkPushRecved(Context context, final int saveToLocal ,final boolean bReject, GCMContents contents )
	{			
		
		if( contents == null )
		{
			LogMgr.e("checkPushRecved null");
			return;
		}
		if( contents.type.equals("EDU_SYSTEM_MSG") )
			return;
		
		Bundle param = new Bundle();
		param.putString("userPhone", ConfigMgr.getSystemPhoneNumber(context));
		param.putString("pushid", contents.pushid);
		param.putString("date", contents.date);
		param.putString("type", contents.type );
		param.putString("eduschool_id", contents.eduschool_id );
		// Sent as the plain integer text, for example "-1" for a rejected push or the insertNews
		// result for a saved one.
		param.putString("localsave", saveToLocal+"");
		param.putString("reject",  (bReject? "Y" : "N") + "" );
		HttpThread mThread = new HttpThread(context, HttpResource.MOBILE_RECV_PUSH_CHECK, param, HttpResource.HttpMethods.POST, new IHttpCallback() {						
			@Override
			public void onResponse(int status_code, String data_json) {
				try {
					if(status_code == 200) {
						LogMgr.e("Server Connection Ok");
					}
					else {
						LogMgr.e("Server Connection Faild");
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					LogMgr.e("Server Connection Exception.");
				}
			}
		});
		mThread.start();
	}
	
	
	public void load()
	{
		load(mContents);
	}

	/**
	 * Replaces mContents, so later calls to getIntent, showPopup and the notification builders use
	 * this push. The steps run in order: reject check, local save, server report, login check,
	 * then notification and popup.
	 */
	public void load( GCMContents contents )
	{
		mContents = contents;
		
		LogMgr.e("GCMFunctionInterface", "load() phone = " + mPref.getUserPhone() + " / Config phone = " + ConfigMgr.getSystemPhoneNumber(mContext));

		// Each type is gated by its own setting. Types not named in any branch fall back to the
		// default setting, and system and comment pushes are never rejected.
		boolean bReject = false;
		
		if(mContents.type.equals("ATTENDANCE_MSG")) {
			if(!mPref.getSettingAttendanceNoti())
				bReject = true;
		}	
		else if(mContents.type.equals("EDU_NOTICE_MSG")) {
			if(!mPref.getSettingEduNoti())
				bReject = true;
		}	
		else if(mContents.type.equals("EDU_ARTICLE_MSG")) {
			if(!mPref.getSettingArticleNoti())
				bReject = true;
		}	
		else if(mContents.type.equals("EDU_VIDEO_MSG")) {
			if(!mPref.getSettingVideoNoti())
				bReject = true;
		}	
		else if(mContents.type.equals("EDU_SYSTEM_MSG") || 
				mContents.type.equals("EDU_COMMENT_MSG") || 
				mContents.type.equals("EDU_SYSTEM_MSG")) {
			// system and comment pushes are never rejected
		}
		else {
			if(!mPref.getSettingDefaultNoti())
				bReject = true;	
		}
		
		// -1 marks "not saved because rejected". saveToLocalDB returns 0 for types it does not
		// store, so 0 does not mean failure.
		int saveToLocalResult = -1;
		if(!bReject) {
			saveToLocalResult = saveToLocalDB();
		}
		
		// Runs before the rejection return so the server also learns about rejected pushes, with
		// reject "Y".
		checkPushRecved(mContext, saveToLocalResult, bReject, mContents);
		
		if(bReject) {
			return;
		}
		
		// A logged-out user gets a login alert, and the result is forced to -3 whatever the save
		// returned, so the error branch below is always entered in that case.
		if(mPref.getUserLoginState()!=1) {
			//* 로그인을 다시 요청한다. 
			Utils.notificationLoginRequestAlert(mContext);
			saveToLocalResult = -3;				
		}
		
		// Only -1 (insert error) and -2 (duplicate push id) stop processing. -3 falls through, so
		// a logged-out user still gets the notification. The LogInfo is only filled in here.
		if(saveToLocalResult < 0)
		{
			LogMgr.e("Fail! saveToLocal ");
			LogInfo log = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			log.setErrCode(1351);
			// 1: stop processing this push
			int send = 0;
			if(saveToLocalResult == -1 ) {
				log.setErrMsg("[GCMFunctionInterface][002] Insert error to local : ("+mContents.type + ") " + mContents.iosMsg);
					send = 1;
			}
			else if(saveToLocalResult == -3 ) {
				log.setErrMsg("[GCMFunctionInterface][003] Push received. but isnot user login. ("+mContents.type + ") " + mContents.iosMsg);
				send = 0;
			}
			else if(saveToLocalResult == -2 ) {
				log.setErrMsg("[GCMFunctionInterface][004] Error! No insert AttendancePush. Push id is already exist. : "+mContents.iosMsg);
				send = 1;
			}
			
			if( send == 1 ) {
				return;
			}
		}
		
		// Attendance always gets an alerting notification plus the attendance popup. Other types
		// get a popup without a wake lock when the app is in front. Otherwise they get an alerting
		// notification whose contents are saved to preferences for later launch.
		if(mContents.type.equals("ATTENDANCE_MSG")) {
			if(HomeActivity.APP_STARTED || HomeActivity.APP_STARTED_SELECT_VIEW || isForeground() ) {
				mRunningApp = true;
			}
			else {
				mRunningApp = false;
			}
			generateNotification( mContext, null, true, false, false, mContext.getString(R.string.attendance_state_pupup_noti_title), mContext.getString(R.string.attendance_state_pupup_confirm_noti) );
			connectHandler(mContents);
		}
		else {
			if( isForeground() )
			{
				mRunningApp = true;
				generateNotification( mContext, null, false, false, true, null, null );
				connectHandler(mContents);
			}
			else
			{
				generateNotification( mContext, null, true, true, false, null, null );
			}
		}
	}
	
	/**
	 * Chooses the notification tap target by type. It is called inside generateNotification after
	 * mNotiId is drawn, so the intent carries the current id.
	 */
	private Intent getIntent() {
		if(mContents.type.equals("ATTENDANCE_MSG")) {
			return setStartAttendancePopupAppIntent();
		}
		else {
			return setStartAppIntent();
		}
	}
	
	private Intent setStartAttendancePopupAppIntent()
	{
		Intent i = new Intent(mContext, AttendancePopupActivityForBackground.class);
		// NEW_TASK is needed because mContext may be a non-activity context such as a service;
		// CLEAR_TOP reuses an existing instance of the activity in that task.
		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("contents", mContents);
		i.putExtra("runningApp", mRunningApp);
		i.putExtra("notiId", mNotiId);
		return i;
	}
	
	private Intent setStartAppIntent()
	{
		Intent i = new Intent(mContext, IntroActivity.class);
		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("contents", mContents);
		i.putExtra("notiId", mNotiId);
		return i;
	}
	
	/**
	 * Takes the id as a parameter so a caller can open the popup for a notification other than the
	 * last one this object posted.
	 */
	private Intent setPopupIntent( int id )
	{
		Intent i = new Intent(mContext, PushPopupActivity.class);
		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("runningApp", mRunningApp);
		i.putExtra("contents", mContents);
		i.putExtra("notiId", id );
		return i;
	}
	
	public void showPopup()
	{
		Intent i = setPopupIntent( mNotiId );
		mContext.startActivity(i);
	}

	public void showPopup( int id )
	{
		Intent i = setPopupIntent( id );
		mContext.startActivity(i);
	}
	
	/**
	 * Uses the contents passed in rather than mContents, while runningApp and notiId still come
	 * from this object's fields.
	 */
	public void showAttendancePopup(GCMContents contents)
	{
		Intent i = new Intent(mContext, AttendancePopupActivityForBackground.class);
		i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("contents", contents);
		i.putExtra("runningApp", mRunningApp);
		i.putExtra("notiId", mNotiId);
		mContext.startActivity(i);
	}
	
	/**
	 * The parameter is ignored and mContents is used instead. Any exception while starting a popup
	 * is caught and sent to the server with error code 100, so a failed popup does not abort
	 * load().
	 */
	private void connectHandler( GCMContents contents )
	{
		try {
			if( mContents != null &&
				mContents.type != null && mContents.type.length() > 0 )
			{
				if( mContents.type.equals("ATTENDANCE_MSG") ) {
					handleAttendanceNoti( mContents );
				}
				else {
					handleEduNoti( );
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			LogInfo log = new LogInfo(mContext, mPref.getUserPhone(), mPref.getUserLoginType());
			log.setErrCode(100);
			log.setErrMsg("[GCMFunctionInterface][005] connectHandler - Exception : " + e.getMessage());
			Utils.sendLogToServer(mContext, log);			
		}
	}
	
	/**
	 * Stores only attendance, tuition and normal messages, and only when the login type is below
	 * APP_START_TYPE_EDU_MEMBER. In every other case it returns 0. The insertNews row result is
	 * narrowed to int and returned unchanged, so a negative value from it drives the error branch
	 * in load().
	 */
	private int saveToLocalDB()
	{
		int result = 0;
		
		if( mContents.type != null && mContents.type.length() > 0 )
		{
			if(mContents.type.equals("ATTENDANCE_MSG")
					|| mContents.type.equals("EDU_TUITION_MSG")
					|| mContents.type.equals("EDU_NORMAL_MSG")) {
				if(mPref.getUserLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
					NoticeItem notiItem = new NoticeItem();
					notiItem.setNormalPushMsg("", mContents.type, mContents.content_type, mContents.seq, mContents.title, mContents.content, mContents.student_seq, mContents.eduschool_name, mContents.eduschool_id, mContents.date, mContents.etc1,mContents.etc2,mContents.etc3, mContents.pushid);
					result = (int) HSolutionEduApplication.getDBAdapter().insertNews(notiItem);	
				}
			}
		}
		LogMgr.i(TAG, "saveToLocalDB() result = " + result);
		return result;
	}
	 
	/**
	 * Returns true only when HomeActivity.APP_STARTED is set and some process with foreground
	 * importance has this package's name. If the app has not marked itself started, it counts as
	 * not in front even when visible.
	 */
	public boolean isForeground()
	{
		final String packageName = mContext.getPackageName();

		final ActivityManager endManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
		endManager.getRunningAppProcesses();

		boolean bReturn = false;
		if( HomeActivity.APP_STARTED ) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			   if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				   if( packageName.equals(appProcess.processName) )
				   {
					   mIsLauncherRunning = true;
					   bReturn = true;
					   break;
				   }
			   }
			}
			// Runs after the loop even when a match broke out of it, so when APP_STARTED is set
			// this method leaves mIsLauncherRunning false.
			mIsLauncherRunning = false;
		}
		else {
			mIsLauncherRunning = false;
			bReturn = false;	
		}

		return bReturn;
	}
	
	/**
	 * Scans every running process. A non-background entry resets the result to false, but the loop
	 * breaks on the first background match, so a match is kept.
	 */
	public boolean isBackground()
	{
		final String packageName = mContext.getPackageName();

		final ActivityManager endManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

		boolean bReturn = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
		endManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		   if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
			   if( packageName.equals(appProcess.processName) )
			   {
				   mIsLauncherRunning = true;
				   bReturn = true;
				   break;
			   }
		   }
		   else {
			   bReturn = false;
		   }
		}

		LogMgr.i(TAG, "isBackground() result = " + bReturn);
		return bReturn;
	}

	
	/**
	 * Tags identify this class's wake locks in system diagnostics.
	 */
	private static final String TAG_WAKELOCK = "my:whomLock";
	private static final String TAG_WAKELOCK_CPU = "my:whomCpuLock";
	
	/**
	 * bAlert wakes the screen if it is off. bToStatus saves the push to preferences and the
	 * notification id to ConfigMgr. bToPopup is only logged. noti_content overrides the ticker
	 * text.
	 */
	private void generateNotification( Context context, Bitmap bmPush, boolean bAlert, boolean bToStatus, boolean bToPopup, 
			String noti_title, String noti_content ) {
		
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();

		LogMgr.d(TAG, "generateNotification() isScreenOn=" + isScreenOn + " / mRunningApp=" + mRunningApp);

		PowerManager.WakeLock fullWakeLock = null;
		// The wake lock turns the screen on and holds it for at most 5 seconds. ON_AFTER_RELEASE
		// keeps the screen lit for a moment after the release at the end of this method.
		if(bAlert && !isScreenOn)
		{
			fullWakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), TAG_WAKELOCK);
			fullWakeLock.acquire(5000); //5초
		}
		
		// A fresh id per push means each notification stays as its own entry instead of replacing
		// the last.
		mNotiId = NotificationID.getID();
		
		if( bToStatus ) {
			mPref.setGcmIsRecv(true);
			mPref.setGcmDatas( mContents.toString() );
			ConfigMgr.setPushNotiId(mNotiId);
		}
		
		// With an image URL the image is loaded asynchronously and notificationWithBigPicture
		// posts instead. The wake lock is released before that load finishes, and the normal
		// notification below is not posted.
		if(Build.VERSION.SDK_INT>15 &&
				mContents.img_url!=null&&mContents.img_url.length()>0) {
				loadPushImage(mContext);
		}
		else {
			String msg = null;
			// Using the time as the request code gives each PendingIntent a distinct identity, so
			// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
			// intent.
			int requestID = (int) System.currentTimeMillis();
			// 앱 이름
			String title;
			if( !StringUtil.isEmpty(mContents.eduschool_name) )
				title = context.getString(R.string.push_noti_edu_name, mContents.eduschool_name);
			else
				title = context.getString(R.string.push_noti_edu_name, context.getString(R.string.app_name) );
			
			// ticker text
			if( noti_content != null ) {
				msg = noti_content;
			}
			else {
				if( StringUtil.isEmpty(mContents.content_noti) )
					msg = mContents.content;
				else
					msg = mContents.content_noti;
			}
	
			// without a custom notification text the ticker depends on the push type
			if( StringUtil.isEmpty(mContents.content_noti) ) {
				if( mContents.type.equals("ATTENDANCE_MSG") ) {
					msg = context.getString(R.string.push_noti_attendance_content);
				}
				else if( mContents.type.equals("EDU_PARENTSNOTICE_MSG") ) {
					msg = context.getString(R.string.push_noti_parentnotice_content);
				}
				else if( mContents.type.equals("EDU_NORMAL_MSG") ) {
						msg = context.getString(R.string.push_noti_normal_content);
				}
				else if( mContents.type.equals("EDU_NOTICE_MSG") ) {
					msg = context.getString(R.string.push_noti_notice_content);
				}
				else if( mContents.type.equals("EDU_ARTICLE_MSG") ) {
					msg = context.getString(R.string.push_noti_article_content);
				}
				else if( mContents.type.equals("EDU_SYSTEM_MSG") ) {
					msg = context.getString(R.string.push_noti_system_content);
				}
				else if( mContents.type.equals("EDU_VIDEO_MSG") ) {
					msg = context.getString(R.string.push_noti_video_content);
				}
				else {
					msg = context.getString(R.string.push_type_noti);
				}
			}
			PendingIntent pendingNotificationIntent = null;
	
			// 공통 Notification 정보 셋팅
			Intent i = getIntent();
			
			NotificationCompat.Builder mBuilder = null;
			
			pendingNotificationIntent = PendingIntent.getActivity(context, requestID, i, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder = new NotificationCompat.Builder(context, "hsolution.edu.channelid");
			Bitmap largeIcon = Utils.getNotiLargeIcon(context);
			if( largeIcon != null ) {
				mBuilder.setLargeIcon(largeIcon);
			}
			
			mBuilder.setSmallIcon(R.drawable.ic_noti);
			mBuilder.setPriority(NotificationCompat.PRIORITY_MAX );
			mBuilder.setAutoCancel(true);
	
			// Passing the builder to the style constructor attaches the style to that builder, so
			// no separate setStyle call is needed.
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(mBuilder);
			bigTextStyle.bigText(mContents.content);
			
			// Attendance on Android 10 and later uses a full-screen intent with the call category
			// so the popup can appear over the lock screen. Earlier versions only open it on tap.
			if( mContents.type.equals("ATTENDANCE_MSG") ) {
				mBuilder.setTicker(msg).setContentTitle(title).setContentText(mContents.content);
				if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
					mBuilder.setFullScreenIntent(pendingNotificationIntent, true);
					mBuilder.setCategory("call");
				}
				else {
					mBuilder.setContentIntent(pendingNotificationIntent);
				}
			}
			else {
				// The push title is appended directly to the formatted school name with no
				// separator.
				mBuilder.setTicker(msg).setContentTitle(title + mContents.title).setContentText(mContents.content).setContentIntent(pendingNotificationIntent);
			}
	
			AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	
			// Vibration and the default notification sound are set for every push regardless of
			// the ringer mode.
			mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			if( mContents.type.equals("ATTENDANCE_MSG") ) {
				nm.notify( mNotiId, mBuilder.build());
			}
			else {
				nm.notify( mNotiId, mBuilder.build());
			}
		}
		
		if(fullWakeLock != null)
		{
			fullWakeLock.release();
			fullWakeLock = null;
        }
	}
	
	/**
	 * The PendingIntent carries no extras and uses request code 0, so tapping an image
	 * notification opens cls without the push contents. Vibration is added only when the ringer is
	 * in vibrate mode. Any exception while posting is printed and dropped.
	 */
	void notificationWithBigPicture( Context context, Bitmap bigBitmap, Class<?> cls )
	{
		try {
			PendingIntent pendingIntent = 
					PendingIntent.getActivity(context, 0, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hsolution.edu.channelid")
					.setSmallIcon(R.drawable.ic_noti).setTicker(mContents.eduschool_name)
					.setContentTitle(mContents.title).setContentText(mContents.content)
					.setAutoCancel(true);
			Bitmap largeIcon = Utils.getNotiLargeIcon(context);
			if( largeIcon != null ) {
				builder.setLargeIcon(largeIcon);
			}
			
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(mContents.eduschool_name);
			bigPictureStyle.setSummaryText(mContents.content);
			bigPictureStyle.bigPicture(bigBitmap);
	
			builder.setStyle(bigPictureStyle);
	
			builder.setContentIntent(pendingIntent);
	
			AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if(manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			}
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			if( mContents.type.equals("ATTENDANCE_MSG") ) {
				nm.notify( NOTIFICATION_ID_ATTENDANCE, builder.build());
			}
			else {
				nm.notify( NOTIFICATION_ID, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadPushImage(Context context) {
		// Initialises the global ImageLoader on each call before loading the URL held in
		// mContents.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		ImageLoader.getInstance().init(config);
		String url = mContents.img_url;
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				notificationWithBigPicture(mContext, loadedImage, IntroActivity.class);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
		});
	}
	
	/**
	 * Sets the static update marker NewsListActivity.needUpdateType to "NEW_LOCAL" before opening
	 * the attendance popup.
	 */
	private void handleAttendanceNoti( GCMContents contents ) {
		NewsListActivity.needUpdateType = "NEW_LOCAL";
		showAttendancePopup( contents );
	}
	
	/**
	 * Sets the same marker to "NEW" and then opens the popup for the most recently posted
	 * notification id.
	 */
	private void handleEduNoti() {
		NewsListActivity.needUpdateType = "NEW";
		showPopup( );
	}
}
