/*
 * Hosts the home screen: a drawer layout locked closed, a header with an alarm button and a user
 * marquee, and a ViewPager2 with swiping turned off whose pages change only through the navigation
 * drawer fragment it is handed to. At creation it also shows any push payload, either from the
 * launching intent or one stored in ConfigMgr, and then a guide dialog unless the user has turned
 * that dialog off. Static flags and a static GCM callback listener are shared with other classes,
 * and the instance is published on the application object between onCreate and onDestroy.
 * Attendance checks run on an HttpThread whose callback fills a list and posts to a main-looper
 * Handler, which opens the popup activity.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseFragmentActivity;
import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AttendanceStateItem;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.gcm.AttendancePopupActivity;
import kr.co.belmeto.hsolution.edu.gcm.AttendancePopupActivityForBackground;
import kr.co.belmeto.hsolution.edu.gcm.GCMContents;
import kr.co.belmeto.hsolution.edu.gcm.GCMDBHelper;
import kr.co.belmeto.hsolution.edu.gcm.GCMFunctionInterface;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderUserInfoView;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumListActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class HomeActivity extends BaseFragmentActivity {
    /**
     * Set true in onCreate and onResume and false in onDestroy, so other code can tell whether
     * this home screen is alive.
     */
    public static boolean	APP_STARTED 			= false;
    public static boolean	APP_STARTED_SELECT_VIEW = false;
    public static  int		APP_START_TYPE 			= SharedVariables.APP_START_TYPE_NONE;
    public static  boolean	APP_START_ATTENDANCE_PUSH_RECEIVED = false;

    public static final int HOME_VIEW_PAGER_DEFAULT_POSITION = 0;

    /**
     * Receives a GCM command with its data; one listener is held statically and is set or cleared
     * only through the two static methods below.
     */
    public interface IGCMCallbackListener {
        public void callback(String command, String data);
    }
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAILED 	= 1;
    static final int RESULT_ERROR 	= 2;
    private static final String TAG = "HomeActivity";
    /**
     * Message.what value sent from the attendance HTTP callback to mHandler.
     */
    static final int SHOW_ATTENDANCE_POPUP = 1;

    private Context mContext = null;
    private DrawerLayout mDrawerLayout;
    private HomeNavigationDrawerFragment mNavigationDrawerFragment;

    private HeaderView mHeaderView;
    private HeaderUserInfoView mUserInfoView;
    private View mNavigationDrawerView;
    /**
     * Static, so it is shared by every instance and stays set until clearIGCMCallbackListener is
     * called.
     */
    public static IGCMCallbackListener mIGCMCallbackListener;
    private ViewPager2 mHomeViewPager;
    private HomeViewPagerAdapter mHomeViewPagerAdapter;

    /**
     * Read back from the saved bundle in onCreate; when true, a push stored in ConfigMgr is not
     * shown again.
     */
    private boolean	mPushOpened = false;
    private GCMContents	mPushContents = null;
    /**
     * Written by the attendance HTTP callback on its worker thread and read by mHandler on the
     * main thread.
     */
    private ArrayList<AttendanceStateItem> mStudentAttendanceStateList = null;
    /**
     * The default handler that was active before onCreate replaced it, so onDestroy can put it
     * back.
     */
    private Thread.UncaughtExceptionHandler mPrevExceptionHandler = null;
    private Thread.UncaughtExceptionHandler mExceptionHandler = null;

    public static void setIGCMCallbackListener(IGCMCallbackListener listener) {
        mIGCMCallbackListener = listener;
    }

    public static void clearIGCMCallbackListener() {
        mIGCMCallbackListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        LogMgr.d(TAG, "onCreate");
        APP_STARTED = true;
        HSolutionEduApplication.mInstance_home = this;
        mContext = this;

        // Outside debug mode, an uncaught exception on any thread goes to myHandaling, which
        // restarts at IntroActivity and kills the process.
        if (!SharedVariables.isDebugMode()) {
            mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            mExceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    myHandaling(thread, ex);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        }
        initHeaderView();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so edge swipes cannot open the drawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setFocusableInTouchMode(false);

        mHomeViewPagerAdapter = new HomeViewPagerAdapter(this);
        mHomeViewPager = (ViewPager2) findViewById(R.id.home_view_pager);
        // Swiping is disabled, so the page changes only through setCurrentItem calls; the pager is
        // passed to the drawer fragment's setUp below.
        mHomeViewPager.setOffscreenPageLimit(1);
        mHomeViewPager.setAdapter(mHomeViewPagerAdapter);
        mHomeViewPager.setCurrentItem(HOME_VIEW_PAGER_DEFAULT_POSITION);
        mHomeViewPager.setUserInputEnabled(false);

        mNavigationDrawerView	 = findViewById(R.id.navigation_drawer);
        mNavigationDrawerFragment = (HomeNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Relies on the layout declaring a HomeNavigationDrawerFragment under
        // R.id.navigation_drawer; otherwise this call fails with a null fragment.
        mNavigationDrawerFragment.setUp(mHomeViewPager, R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        ConfigMgr.getTutorialShow();
        // 20 is the fallback notification id and also acts as a marker: if it is still 20 after
        // the extras are read, a stored push uses ConfigMgr.getPushNotiId() instead. For example,
        // no extra keeps 20 and triggers the lookup, while an extra of 5 keeps 5.
        int notiId = 20;
        GCMContents contents = null;
        Intent intent = this.getIntent();
        if(intent != null){
            if(intent.hasExtra("contents")){
                contents = intent.getParcelableExtra("contents");
            }
            if(intent.hasExtra("notiId")){
                notiId = intent.getIntExtra("notiId", 20);
            }
        }
        if(savedInstanceState != null){
            Bundle bundle = savedInstanceState.getBundle("save_data");
            if(bundle != null){
                mPushOpened = bundle.getBoolean("push_open");
            }
        }
        // An intent payload takes priority over a stored one. Both branches clear the stored flag
        // and data afterward, so the same push is not shown again on the next launch.
        if(contents != null){
            new GCMFunctionInterface(this, contents).showPopup();
            ConfigMgr.setGcmIsRecv(false);
            ConfigMgr.setGcmDatas("");
        } else if(ConfigMgr.getGcmIsRecv() && !mPushOpened){
            // The stored push is rebuilt from the string kept in ConfigMgr; if its content is
            // empty, no popup is shown, but the store is still cleared below.
            mPushContents = new GCMContents(ConfigMgr.getGcmDatas());
            if(!TextUtils.isEmpty(mPushContents.content)){
                if(notiId == 20)
                    notiId = ConfigMgr.getPushNotiId();
                new GCMFunctionInterface(this, mPushContents).showPopup(notiId);
            }
            ConfigMgr.setGcmIsRecv(false);
            ConfigMgr.setGcmDatas("");
        }
        showDialogHomeNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogMgr.d(TAG, "onResume");
        APP_STARTED = true;
        // The login state from ConfigMgr decides the header: 1 hides the right button, 2 closes
        // this activity, and any other value shows the button.
        if(ConfigMgr.getUserLoginState() == 1){
            mHeaderView.setRightMenuButtonVisible(false);
        }else if(ConfigMgr.getUserLoginState() == 2){
            finish();
        }else{
            mHeaderView.setRightMenuButtonVisible(true);
        }

        Utils.checkChildAttendanceFromLocal(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with KILL_APP true sends the task to the background and closes this
        // activity. Other new intents do nothing here, and getIntent keeps returning the original
        // intent.
        if (intent.getBooleanExtra("KILL_APP", false)) {
            moveTaskToBack(true);
            finish();
        }
    }
    /**
     * Skipped once the preference is set. That preference is saved only when OK is pressed with
     * the checkbox ticked, so pressing OK with it unticked shows the dialog again on the next
     * onCreate.
     */
    private void showDialogHomeNotice(){
        if(ConfigMgr.getHomeDialogNotice()){
            return;
        }
        final NormalPopupDialog noticesDlg = new NormalPopupDialog(mContext);
        CheckBox dlgCheck = noticesDlg.getCheckbox();
        if(dlgCheck != null){
            dlgCheck.setChecked(false);
        }
        noticesDlg.setTitle(getString(R.string.guide_title));
        noticesDlg.setContentText(getString(R.string.push_notice_dlg_msg));
        noticesDlg.setCheckboxLayoutVisible(true);
        noticesDlg.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dlgCheck.isChecked()){
                    ConfigMgr.setHomeDialogNotice(true);
                }
                noticesDlg.dismiss();
            }
        });
        noticesDlg.show();
    }


    /**
     * Loads attendance notices kept by the push database helper and, if any exist, opens the
     * background attendance popup with them as the contents extra. CLEAR_TOP brings back an
     * existing popup instead of stacking another one on top.
     */
    private void checkChildAttendanceFromLocal(){
        ArrayList<GCMContents> contentsList = new ArrayList<GCMContents>();
        GCMDBHelper dbHelper = new GCMDBHelper(this);
        ArrayList<NoticeItem> attendanceList = dbHelper.loadLocalAttendanceData();

        LogMgr.d(TAG, "attendanceList = " + attendanceList.size());
        if(attendanceList != null && attendanceList.size() > 0){
            Intent intent = new Intent(mContext, AttendancePopupActivityForBackground.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("runningApp", true);
            intent.putParcelableArrayListExtra("contents", attendanceList);
            startActivity(intent);
        }
    }

    /**
     * Joins the selected students' seq values and posts them, with isRecv N, to the day attendance
     * confirm check endpoint. For example, seqs 12 and 34 produce seqList ",12,34", with a leading
     * comma. The response is handled off the main thread.
     */
    public void checkChildAttendance(){

        Bundle paramBundle	= new Bundle();
        paramBundle.putString("searchCondition", "recv");
        String seqList 		= "";
        for(int i = 0; i < DataMgr.getSelUserInfoList().size(); i++){
            seqList += "," + ((SelUserInfo) DataMgr.getSelUserInfoList().get(i)).getStudentSeq();
        }
        paramBundle.putString("seqList", seqList);
        paramBundle.putString("isRecv", "N");
        HttpThread httpThread = new HttpThread("checkChildAttendance", this, HttpResource.MOBILE_ATTENDANCE_DAY_CONFIRM_CHECK, paramBundle, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        // The list is replaced only on a 200 response with a true result; any
                        // exception while parsing is printed and no popup follows.
                        if(statusCode == 200){
                            try {
                                JsonUtil jsonUtil	= new JsonUtil(response);
                                if (jsonUtil.getResult()) {
                                    mStudentAttendanceStateList = new ArrayList<>();

                                    if(null != jsonUtil.getList()){
                                        int len = jsonUtil.getList().length();
                                        for(int j=0;j < len; j++){
                                            AttendanceStateItem item = new AttendanceStateItem(jsonUtil.getListItem(j));
                                            mStudentAttendanceStateList.add(item);
                                        }
                                    }
                                    // The callback runs on the HTTP thread, so starting the
                                    // activity is passed to the main-looper handler.
                                    Message msg = Message.obtain();
                                    msg.what = SHOW_ATTENDANCE_POPUP;
                                    mHandler.sendMessage(msg);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
        httpThread.start();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread sent
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_ATTENDANCE_POPUP:
                    // An empty or missing result list opens nothing.
                    if(mStudentAttendanceStateList != null && mStudentAttendanceStateList.size() > 0){
                        Intent intent = new Intent(mContext, AttendancePopupActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("runningApp", true);
                        intent.putParcelableArrayListExtra("contents", mStudentAttendanceStateList);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        LogMgr.d(TAG, "onPause()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogMgr.d(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogMgr.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        LogMgr.d(TAG, "onDestroy()");
        HSolutionEduApplication.mInstance_home = null;
        APP_STARTED = false;
        // Puts the previous handler back only if ours is still installed, so a handler set later
        // by other code is left in place.
        if (mExceptionHandler != null && Thread.getDefaultUncaughtExceptionHandler() == mExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogMgr.d(TAG, "onSaveInstanceState() " + mPushOpened);
        // The bundle is written only when a push was opened; onCreate treats a missing bundle as
        // false.
        if(mPushOpened){
            Bundle bundle = new Bundle();
            bundle.putBoolean("push_open", mPushOpened);
            outState.putBundle("save_data", bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it asks the user to confirm leaving the app.
        if(mNavigationDrawerFragment.isDrawerOpen()){
            mDrawerLayout.closeDrawer(findViewById(R.id.navigation_drawer));
        }
        else {


            AlertDialog.Builder dlg;
            if ( Build.VERSION.SDK_INT >= 11 )
                dlg = new AlertDialog.Builder(this, 3);
            else
                dlg = new AlertDialog.Builder(this);

            dlg.setMessage(R.string.exit_content);
            dlg.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    HomeActivity.this.finish();
                    // After finishing, the process is killed, so any other activities of the app
                    // end with it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dlg.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    arg0.dismiss();
                }
            });
            AlertDialog backBtnAlert = dlg.create();
            backBtnAlert.show();
        }
    }

    /**
     * The alarm button opens AlbumListActivity with menu extra 2, and its label is then set to the
     * notice text. Edu members get no student marquee; everyone else sees the student number and
     * name from DataMgr.
     */
    private void initHeaderView(){
        mHeaderView	= (HeaderView) findViewById(R.id.header);
        mHeaderView.setRightImgButton(R.drawable.icon_alarm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AlbumListActivity.class);
                intent.putExtra("menu", 2);
                startActivity(intent);
            }
        });
        ((Button) mHeaderView.findViewById(R.id.right_image_button)).setText(R.string.push_type_noti);
        mHeaderView.setHeaderView(true, DataMgr.getMemberInfo().getEduschool_nm());
        mUserInfoView = (HeaderUserInfoView) findViewById(R.id.headerUserInfo);

        if (DataMgr.isEduMember()) {
            mUserInfoView.setVisibility(View.GONE);
        } else {
            mUserInfoView.setMarqueeTitle(DataMgr.getMemberInfo().getStudentNum(), DataMgr.getMemberInfo().getStudentNm());
        }
    }
    /**
     * Used as the default uncaught handler outside debug mode. A toast is attempted only when the
     * crashing thread has a Looper, because Toast needs one. IntroActivity is then started and the
     * process is killed, so the previous handler is never called.
     */
    public void myHandaling(Thread paramThread,Throwable paramThrowable){
        LogMgr.e("Thread died!! paramThread:::"+paramThread+"paramThrowable:::"+paramThrowable);
        if (Looper.myLooper() != null) {
            Toast.makeText(HomeActivity.this, "Alert Exception", Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(HomeActivity.this, IntroActivity.class));
        HomeActivity.this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Refreshes the belt image in the header user info view; it is public so holders of the home
     * instance can call it.
     */
    public void updateStudentBeltInfo(){
        mUserInfoView.setBeltImage();
    }
}
