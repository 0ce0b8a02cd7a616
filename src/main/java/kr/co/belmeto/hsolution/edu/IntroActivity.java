/*
 * Runs the startup sequence that decides where the app opens. The steps are permission consent, a
 * wait for a network, an in-app update check through Google Play, and then an automatic login with
 * stored credentials. Control moves mostly as messages to mHandler, which runs on the main looper;
 * HTTP callbacks and Play task listeners post to it or call the next step. The order is onCreate,
 * then permission handling, startIntro, network polling, the update check, checkLogin and
 * performAutoLogin. It ends at the child-selection screen, the login screen or an error dialog.
 * State is shared through EduPreference, DataMgr's static data and a few flags on this activity.
 */
package kr.co.belmeto.hsolution.edu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.gcm.GCMContents;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.dialog.UpdatePopupDialog;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.member.LoginActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class IntroActivity extends Activity {

    static final String TAG = "IntroActivity";

    /**
     * Delay in milliseconds applied when CHECK_ROOTING_COMPLETED schedules the DELAY_TIME_EXPIRED
     * message.
     */
    private final static int DELAY_TIME = 1000;

    Context mContext = null;
    private EduPreference mPref = null;


    /**
     * Codes for mHandler's what field; each handled value must be distinct from the others,
     * because the switch in handleMessage picks its case by this number alone.
     */
    private static final int SHOW_MSG = 1;

    /**
     * Login-stage codes; SELECT_EDU_LIST_VIEW is the code the login responses send to open the
     * child-selection screen.
     */
    private static final int CHECK_LOGIN_USER_INFO = 2;
    private static final int LODING_CHILD_DATA = 3;
    private static final int SELECT_EDU_LIST_VIEW = 4;
    private static final int STATE_MEMBER_LOADING_END = 11;
    private static final int CHECK_LOGIN_MEMBER_INFO = 10;

    /**
     * Error dialog codes; the first two share one dialog text, and each of the three dialogs
     * finishes the activity when OK is pressed.
     */
    private static final int SHOW_ERR_NET_POPUP = 5;
    private static final int SHOW_ERR_LOGIN_POPUP = 6;
    private static final int SHOW_FAIL_LOGIN_POPUP = 7;

    /**
     * Closing and network-wait codes: CHECK_NET_CONNEDTED_CHECK polls for a network,
     * CHECK_NET_CONNEDTED runs the update check, and APP_FINISH ends the process.
     */
    private static final int GET_LOADING_DATA = 13;
    private static final int CHECK_ADMIN_SERVER = 12;
    private static final int CHECK_ROOTING_COMPLETED = 14;
    private static final int APP_FINISH = 15;
    private static final int CHECK_NET_CONNEDTED = 16;
    private static final int CHECK_NET_CONNEDTED_CHECK = 17;
    private static final int CHECK_NET_CONNEDTED_FAIL = 18;

    /**
     * Zero is also the what value of a Message from Message.obtain() that is sent without setting
     * what, so such a message is handled by the DELAY_TIME_EXPIRED case.
     */
    private final static int DELAY_TIME_EXPIRED = 0;
    /**
     * startMainHome opens HomeActivity only when both flags are true; the first is set when the
     * delay message fires or when the child-selection screen opens.
     */
    private boolean mIsDelayTimeExpired = false;
    private boolean mIsGetLoadingData = false;

    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    /**
     * Push details that startMainHome forwards to HomeActivity, and only when mExecuteFromPush is
     * true.
     */
    private boolean mExecuteFromPush = false;
    private String mRecvPushType = "";
    private String mRecvPushLink = "";
    private GCMContents mPushContents;

    /**
     * Student sequence from the launching intent's "param_student_seq" extra, passed on to the
     * child-selection screen; it stays null when the extra is absent.
     */
    private String mAttStuSeq = null;

    /**
     * Static, so it lasts as long as the process; when set, onDestroy kills the whole process
     * instead of only finishing this activity.
     */
    private static boolean mIsKillProcess = false;

    private TextView mIntroProgressText;


    /**
     * MY_PERMISSION_REQUEST is matched in onRequestPermissionsResult; the guide and update codes
     * are matched in onActivityResult.
     */
    private final int MY_PERMISSION_REQUEST = 1000;
    private final int MY_PERMISSION_REQUEST_SELECTIVE = 1001;
    private final int REQUEST_PERMISSON_GUIDE = 2000;
    private final int REQUEST_INAPP_UPDATE = 2001;
    /**
     * Created on the first CHECK_NET_CONNEDTED message; onResume re-checks updates only once it
     * exists.
     */
    private AppUpdateManager appUpdateManager=null;

    /**
     * Return values of checkNetwork, compared against in CHECK_NET_CONNEDTED_CHECK.
     */
    private int NETWORK_WIFI = 1;
    private int NETWORK_MOBILE = 2;
    private int NETWORK_NOT_AVAILABLE = 0;

    /**
     * Reports Wi-Fi if it is connected or connecting, otherwise mobile by the same test, otherwise
     * NETWORK_NOT_AVAILABLE. A null NetworkInfo for the mobile type makes getState throw
     * NullPointerException, and the catch turns that into NETWORK_NOT_AVAILABLE.
     */
    private int checkNetwork() {
        NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
        try {
            ConnectivityManager manager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi lookup is null-checked, so a device without Wi-Fi info falls through to
            // the mobile check with state UNKNOWN.
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
                wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                return NETWORK_WIFI;
            }
            mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING){
                return NETWORK_MOBILE;
            }
        } catch (NullPointerException e) {
            return NETWORK_NOT_AVAILABLE;
        }
        return NETWORK_NOT_AVAILABLE;
    }

    /**
     * Dot suffix for the network-wait text; CHECK_NET_CONNEDTED_CHECK cycles it on each poll.
     */
    private String networkCheckCnt = " ..";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the delay as passed and tries startMainHome, which does nothing until
                // mIsGetLoadingData is also true.
                case DELAY_TIME_EXPIRED: {
                    mIsDelayTimeExpired = true;
                    startMainHome();
                }
                break;

                case SHOW_MSG: {
                    String message = (String) msg.obj;
                    // The sender must put a String in msg.obj, or the cast throws
                    // ClassCastException on the main thread.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;

                case CHECK_LOGIN_MEMBER_INFO: {
                }
                break;

                case CHECK_LOGIN_USER_INFO: {
                    String message = (String) msg.obj;
                    // Starts auto-login with the login type that checkLogin already stored in
                    // DataMgr.
                    performAutoLogin(DataMgr.getLoginType());
                }
                break;

                case LODING_CHILD_DATA: {
                }
                break;

                case SELECT_EDU_LIST_VIEW: {
                    mIsDelayTimeExpired = true;

                    Intent it = null;

                    // Opens the child and school selection screen with viewType "all". NEW_TASK
                    // with CLEAR_TOP lets it start from the application context and closes
                    // activities above an existing instance.
                    it = new Intent(getApplicationContext(), NewSelectChildAndEduSchActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("viewType", "all");
                    it.putExtra("param_student_seq", mAttStuSeq);

                    // Copies every extra of the launching intent after the two set above, so a
                    // launching extra with the same key replaces the value set here.
                    it.putExtras(getIntent());

                    // 자녀선택 화면
                    startActivity(it);

                    // Finishing keeps the intro screen off the back stack once the selection
                    // screen is open.
                    finish();
                }

                break;

                case SHOW_ERR_NET_POPUP:
                // Network failures and login errors show the same generic loading-error text, and
                // pressing OK closes the intro.
                case SHOW_ERR_LOGIN_POPUP: {
                    NormalPopupDialog dialog = new NormalPopupDialog(IntroActivity.this);
                    dialog.setContentText(getString(R.string.loading_error));
                    dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;

                // Sent by loadingChildData when the server answers but rejects the request or
                // returns no child entries.
                case SHOW_FAIL_LOGIN_POPUP: {
                    NormalPopupDialog dialog = new NormalPopupDialog(IntroActivity.this);
                    dialog.setContentText(getString(R.string.login_fail_msg_default));
                    dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;

                case CHECK_ROOTING_COMPLETED: {
                    // checknet finishes the activity itself when no network is active, so the
                    // delayed message is scheduled only while online. It arrives after DELAY_TIME
                    // (1000 ms) as DELAY_TIME_EXPIRED.
                    if (checknet()) {
                        Message delayMsg = Message.obtain();
                        delayMsg.what = DELAY_TIME_EXPIRED;
                        mHandler.sendMessageDelayed(delayMsg, DELAY_TIME);
                    }
                }
                break;

                case APP_FINISH: {
                    // The flag is set before finish so that onDestroy kills the process. The next
                    // launch then starts in a new process after the update attempt.
                    mIsKillProcess = true;
                    finish();
                }
                break;
                case CHECK_NET_CONNEDTED: {
                    // First step once a network is found: ask Google Play whether an update is
                    // pending, while the text shows the member-check stage.
                    mIntroProgressText.setText(getString(R.string.intro_progress_check_member_info));

                    try {
                        // Kept in a field so that onResume can query the same manager later.
                        if (appUpdateManager == null) {
                            appUpdateManager = AppUpdateManagerFactory.create(mContext);
                        }

                        // The task completes asynchronously, so this case returns at once and the
                        // next step starts from one of the listeners.
                        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

                        // Checks that the platform will allow the specified type of update.
                        appUpdateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                // Only an available update that Play allows as IMMEDIATE starts
                                // the blocking update flow; any other answer continues to the
                                // login check.
                                if (appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE
                                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                    try {
                                        requestVersionUpdate(appUpdateInfo);
                                    } catch (Exception e) {
                                        // If the flow cannot start, dots on the text signal a
                                        // retry, and the whole check runs again after 3000 ms.
                                        LogMgr.e(TAG,"FAIL REQUEST UPDATE\n"+Log.getStackTraceString(e));
                                        mIntroProgressText.setText(getString(R.string.intro_progress_check_member_info)+"...");
                                        mHandler.sendEmptyMessageDelayed(CHECK_NET_CONNEDTED, 3000);
                                    }
                                }else {
                                    nextVersionUpdateComplete();
                                }
                            }
                        });
                        // A failed query does not block startup; the login check continues as if
                        // no update were pending.
                        appUpdateInfo.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                LogMgr.e(TAG,"FAIL REQUEST APP_UPDATE_INFO\n"+Log.getStackTraceString(e));
                                nextVersionUpdateComplete();
                            }
                        });
                    } catch (Exception e){
                        // Any exception while creating the manager or the task skips the update
                        // check and goes straight to the login decision.
                        LogMgr.e(TAG,"NOT RELEASE\n"+Log.getStackTraceString(e));
                        nextVersionUpdateComplete();
                    }
                }
                break;
                case CHECK_NET_CONNEDTED_CHECK: {
                    // Each pass appends " ..", and a result longer than five characters resets to
                    // empty. Starting from " ..", the first pass makes six characters and resets,
                    // and the next makes " ..", so the text alternates between no dots and " ..".
                    networkCheckCnt += " ..";
                    if(networkCheckCnt.length()>5){
                        networkCheckCnt = "";
                    }
                    int net = checkNetwork();
                    mIntroProgressText.setText(getString(R.string.intro_progress_check_net)+networkCheckCnt);
                    // Polls once a second until Wi-Fi or mobile is up, then moves on to
                    // CHECK_NET_CONNEDTED without delay.
                    if(net==NETWORK_NOT_AVAILABLE){
                        mHandler.sendEmptyMessageDelayed(CHECK_NET_CONNEDTED_CHECK, 1000);
                    }else{
                        mHandler.sendEmptyMessage(CHECK_NET_CONNEDTED);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        // Prepares shared state and logging, then routes into permission handling; startIntro
        // begins the real sequence once permissions allow it.
        super.onCreate(icicle);
        LogMgr.d(TAG, "onCreate");

        setContentView(R.layout.intro_layout);

        // Published on the application object for as long as this instance lives; onDestroy clears
        // it again.
        HSolutionEduApplication.mInstance_intro = this;
        mContext = this;

        mPref = new EduPreference(mContext);

        // Only the student sequence is read here; the full extras are forwarded later when the
        // selection screen opens.
        Intent intent = getIntent();
        if(intent!=null){
            if(intent.hasExtra("param_student_seq")) {
                mAttStuSeq = intent.getStringExtra("param_student_seq");
            }
        }

        // Debug mode raises the log level and points HttpResource.ROOT_URL_DEBUG at the stored IP
        // over plain HTTP; otherwise the level follows SharedVariables.APP_REL_STATE.
        if (mPref.getIsDebuggingMode()) {
            LogMgr.DEBUG_LEVEL = LogMgr.DEBUG_STATE;
            HttpResource.ROOT_URL_DEBUG = "http://" + mPref.getDebuggingIp();
            LogMgr.e("[Debug] Connect URL : " + HttpResource.ROOT_URL_DEBUG);
        } else {
            if (SharedVariables.APP_REL_STATE == SharedVariables.RELEASE) {
                LogMgr.DEBUG_LEVEL = LogMgr.DEBUG_RELEASE_STATE;
            } else {
                LogMgr.DEBUG_LEVEL = LogMgr.DEBUG_STATE;
            }
        }

        // Progress text that each startup stage updates so the user sees which step is running.
        mIntroProgressText = (TextView) findViewById(R.id.intro_progress_tv);

        // 저장되어 잇는 선택된 회원 정보 삭제
        DataMgr.clearSelUserInfoList();

        // 노티피케이션 종료
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification still shown under this id when the app opens.
        manager.cancel(-254);


        // Runtime permissions exist from API 23. On first run the guide screen is shown, and its
        // result leads to checkPermission in onActivityResult. Older versions grant permissions at
        // install, so they start directly.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isFirstAgree=ConfigMgr.getFirstAgree();
            if(!isFirstAgree){
                Intent myIntent = new Intent(mContext, PermissionGuideActivity.class);
                startActivityForResult(myIntent, REQUEST_PERMISSON_GUIDE);
            }else {
                // After an earlier agreement, checkPermission decides whether to request
                // permissions or start at once.
                checkPermission(Utils.getPermissionList());
            }
        } else {
            startIntro();
        }
    }

    private void startIntro(){
        // Starts the network wait after 300 ms; every route through permissions ends here before
        // any network work.
        mHandler.sendEmptyMessageDelayed(CHECK_NET_CONNEDTED_CHECK, 300);
    }

    private void checkLogin() {
        // Decides whether stored credentials are complete enough for automatic login. If they are,
        // performAutoLogin takes over; otherwise stored profile fields are cleared and the login
        // screen opens.
        Message msg = Message.obtain();
        boolean notExist = false;
        if (mPref.getSettingAutoLogin()) {
            DataMgr.setLoginType(mPref.getUserLoginType());
            // Below APP_START_TYPE_EDU_MEMBER only the child type needs a stored user name, and
            // other types in that range pass without checks here. At or above it, the school ID,
            // user ID and password must all be non-empty.
            if (mPref.getUserLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
                if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
                    if (StringUtil.isEmpty(mPref.getUserName())) {
                        notExist = true;
                    }
                }
            } else {
                if (StringUtil.isEmpty(mPref.getEduID())
                        || StringUtil.isEmpty(mPref.getUserID())
                        || StringUtil.isEmpty(mPref.getUserPwd())
                ) {
                    notExist = true;
                }
            }

            if (!notExist) {
                performAutoLogin(DataMgr.getLoginType());
                // The message was obtained without a what value, so it is handled as
                // DELAY_TIME_EXPIRED (0) and reaches startMainHome, which proceeds only when both
                // flags are set.
                mHandler.sendMessage(msg);
                return;
            }
        }

        // Reached when auto-login is off or a required field is empty; the stored name, phone,
        // birth date and ID are blanked before the login screen opens.
        mPref.setUserName("");
        mPref.setUserPhone("");
        mPref.setUserBirth("");
        mPref.setUserID("");

        Toast.makeText(getApplicationContext(), getString(R.string.login_empty_user_data), Toast.LENGTH_SHORT).show();
        Intent it = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(it);
        finish();
        return;
    }

    // 자녀정보 요청
    private void loadingChildData(final String name, final String tel, final String childName) {
        // Posts the parent's name and phone, plus a child name when one is given. A successful
        // result with at least one child stores the list in DataMgr and opens the selection
        // screen. A successful result with no children, or a rejected result, shows the
        // login-failure dialog. A non-200 code or an exception while parsing shows the
        // loading-error dialog.
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("tel", tel);
        if (childName != null) {
            params.putString("childName", childName);
        }

        // Each outcome is sent to mHandler as a message, so its UI work runs on the main looper.
        new HttpThread("loadingChildData", this, HttpResource.MOBILE_MEMBER_PARENT_CHILD_DATA, params, HttpResource.HttpMethods.POST, new IHttpCallback() {
            public void onResponse(int responseCode, String body) {

                Message msg = Message.obtain();
                if (responseCode == 200) {
                    try {
                        JsonUtil json = new JsonUtil(body);
                        if (json.getResult()) {

                            ArrayList<SelUserInfo> list = DataJsonParserMgr.setChildInfoList(json);

                            // A null list from the parser counts the same as an empty one.
                            if (list != null && list.size() > 0) {
                                DataMgr.setSelUserInfoList(list);

                                msg.what = SELECT_EDU_LIST_VIEW;
                                mHandler.sendMessage(msg);
                            } else {
                                msg.what = SHOW_FAIL_LOGIN_POPUP;
                                mHandler.sendMessage(msg);
                            }
                        }else {
                            msg.what = SHOW_FAIL_LOGIN_POPUP;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = SHOW_ERR_NET_POPUP;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    LogMgr.e("Server Connection Faild");
                    msg.what = SHOW_ERR_NET_POPUP;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the activity, including after Play's update screen closes. When
        // Play reports a developer-triggered update still in progress, the immediate flow is
        // started again. Before the first update check the manager is null and nothing happens.
        super.onResume();
        LogMgr.d(TAG, "onResume");

        if(appUpdateManager!=null){
            try {
                Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();

                // Checks that the platform will allow the specified type of update.
                appUpdateInfo.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        // Any other availability value leaves the startup sequence where it is.
                        if (appUpdateInfo.updateAvailability()==UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try {
                                requestVersionUpdate(appUpdateInfo);
                            } catch (Exception e) {
                                LogMgr.e(TAG,"FAIL REQUEST UPDATE\n"+Log.getStackTraceString(e));
                                nextVersionUpdateComplete();
                            }
                        }
                    }
                });
                appUpdateInfo.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed query here also continues to checkLogin.
                        LogMgr.e(TAG,"FAIL REQUEST APP_UPDATE_INFO\n"+Log.getStackTraceString(e));
                        nextVersionUpdateComplete();
                    }
                });
            } catch (Exception e){
                LogMgr.e(TAG,"NOT RELEASE\n"+Log.getStackTraceString(e));
                nextVersionUpdateComplete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogMgr.d(TAG, "onPause");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogMgr.d(TAG, "onDestroy");

        // Cleared so the application object no longer refers to a destroyed activity.
        HSolutionEduApplication.mInstance_intro = null;

        // Set by onBackPressed or APP_FINISH; killing the process also ends any HTTP threads and
        // handler messages still pending.
        if (mIsKillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onBackPressed() {
        // Back during the intro ends the whole process through onDestroy rather than only closing
        // this screen.
        mIsKillProcess = true;
        super.onBackPressed();
    }

    private boolean checknet() {
        // Returns true when any network is active. Otherwise it finishes the activity before
        // returning false, so callers only need to act on true.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if (null != activeNetwork && true)
            return true;
        else {
            finish();
            return false;
        }
    }


    /**
     * 자동 Login 처리
     */
    private void performAutoLogin(final int type) {

        // Compares the device's phone number with the stored one. When the device reports a number
        // and it differs, the stored session is reset and the user must log in again; an empty
        // device number skips the check.
        String currentPhoneNumber = ConfigMgr.getSystemPhoneNumber(mContext);
        if (!StringUtil.isEmpty(currentPhoneNumber) && !mPref.getUserPhone().equals(currentPhoneNumber)) {
            mPref.setUserLoginState(0);

            mPref.setUserName("");
            mPref.setUserPhone("");

            Toast.makeText(getApplicationContext(), getString(R.string.login_empty_user_data), Toast.LENGTH_SHORT).show();
            // 올바르지 않은 사용자로 로그인 되었습니다. 다시 로그인을 해 주세요!
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            finish();
            return;
        }

        if (type == SharedVariables.APP_START_TYPE_PARENT) {           // 학부모
            // Parent login: besides name and phone, the request carries app version name and code,
            // device model, OS type and OS version.
            HttpResource.HttpMethods method = HttpResource.HttpMethods.POST;
            Bundle params = new Bundle();
            params.putString("name", mPref.getUserName());
            params.putString("tel", mPref.getUserPhone());

            params.putString("versionName", Utils.getCurrentAppVersionName(mContext));
            params.putString("versionCode", "" + Utils.getAppVersionCode(mContext));
            params.putString("modelName", "" + Build.MODEL);
            params.putString("osType", "android");
            params.putString("osVersion", "" + Build.VERSION.RELEASE);


            new HttpThread("performAutoLogin-parent", this, HttpResource.MOBILE_MEMBER_PARENT_LOGIN, params, method, new IHttpCallback() {
                @Override
                public void onResponse(int responseCode, String body) {

                    if (responseCode == 200) {
                        JsonUtil json = new JsonUtil(body);

                        // On success the login type and state 1 are stored, and the child list is
                        // then requested with the same name and phone.
                        if (json.getResult()) {
                            mPref.setUserLoginType(type);
                            mPref.setUserLoginState(1);

                            // The attachment limit is optional in the response and is saved only
                            // when present.
                            if (json.get("parentsInquiryAtchFileCnt") != null) {
                                int fileMaxCnt = Integer.parseInt(json.get("parentsInquiryAtchFileCnt"));
                                mPref.setPrefKeyBbsParentsInquiryMaxAtchFileCnt(fileMaxCnt);
                            }

                            loadingChildData(mPref.getUserName(), mPref.getUserPhone(), null);
                        }else {
                            // 실패 Popup 안띄우고 로그인화면 고고!!!
                            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(it);
                            finish();
                        }
                    } else {
                        // Any HTTP code other than 200 shows the loading-error dialog instead of
                        // the login screen.
                        LogMgr.e("Server Connection Faild");

                        Message msg = Message.obtain();
                        msg.what = SHOW_ERR_NET_POPUP;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else if (type == SharedVariables.APP_START_TYPE_CHILD) {
            // Child login by phone sends the same parameters, but the response already holds the
            // child entries, so no second request is made.
            HttpResource.HttpMethods method = HttpResource.HttpMethods.POST;
            Bundle params = new Bundle();
            params.putString("name", mPref.getUserName());
            params.putString("tel", mPref.getUserPhone());

            params.putString("versionName", Utils.getCurrentAppVersionName(mContext));
            params.putString("versionCode", "" + Utils.getAppVersionCode(mContext));
            params.putString("modelName", "" + Build.MODEL);
            params.putString("osType", "android");
            params.putString("osVersion", "" + Build.VERSION.RELEASE);


            new HttpThread("performAutoLogin-child", this, HttpResource.MOBILE_MEMBER_CHILD_LOGIN_WITH_TEL, params, method, new IHttpCallback() {

                @Override
                public void onResponse(int responseCode, String body) {
                    if (responseCode == 200) {
                        JsonUtil json = new JsonUtil(body);

                        if (json.getResult()) {
                            mPref.setUserLoginType(type);
                            mPref.setUserLoginState(1);

                            // A missing list shows the loading-error dialog rather than the login
                            // screen, because the login itself succeeded.
                            if (json.getList() != null) {
                                int zCount = json.getList().length();
                                if (zCount > 0) {
                                    // The shared DataMgr list is cleared before filling, so
                                    // entries from an earlier run in the same process do not
                                    // remain.
                                    DataMgr.getSelUserInfoList().clear();

                                    DataMgr.getMemberInfo().setName(mPref.getUserName());
                                    DataMgr.getMemberInfo().setPhone(mPref.getUserPhone());

                                    // Each list item becomes one SelUserInfo, and each field is
                                    // copied from the item by its response key.
                                    for (int i = 0; i < zCount; i++) {
                                        SelUserInfo tempInfo = new SelUserInfo();
                                        tempInfo.setEduschool_id(json.getListItemValue(i, "eduschoolId"));
                                        tempInfo.setBirthday(json.getListItemValue(i, "birthday"));
                                        tempInfo.setName(json.getListItemValue(i, "name"));
                                        tempInfo.setNumber(json.getListItemValue(i, "number"));
                                        tempInfo.setStudentSeq(json.getListItemValue(i, "studentSeq"));

                                        tempInfo.setEduschool_nm(json.getListItemValue(i, "eduschoolNm"));
                                        tempInfo.setOwnerName(json.getListItemValue(i, "ownerName"));
                                        tempInfo.setAddress(json.getListItemValue(i, "address"));
                                        tempInfo.setEduTtel(json.getListItemValue(i, "tel"));

                                        tempInfo.setStudentState(json.getListItemValue(i, "studentState"));
                                        tempInfo.setHasRegId(json.getListItemValue(i, "hasRegId"));

                                        tempInfo.setIsUsePhysical(json.getListItemValue(i, "isUsePhysical"));
                                        tempInfo.setIsUseEducation(json.getListItemValue(i, "isUseEducation"));
                                        tempInfo.setIsUseVideo(json.getListItemValue(i, "isUseVideo"));
                                        tempInfo.setIsUsePoint(json.getListItemValue(i, "isUsePoint"));
                                        tempInfo.setGroupNm(json.getListItemValue(i, "groupNm"));
                                        tempInfo.setSubGroupNm(json.getListItemValue(i, "subGroupNm"));
                                        tempInfo.setFileStreCours(json.getListItemValue(i, "fileStreCours"));
                                        tempInfo.setStreFileNm(json.getListItemValue(i, "streFileNm"));

                                        tempInfo.setAtt_type(json.getListItemValue(i, "attendanceState"));
                                        tempInfo.setAtt_type_str(json.getListItemValue(i, "attendanceStateNm"));
                                        tempInfo.setPoint(json.getListItemValue(i, "point"));
                                        tempInfo.setMenuAuth(json.getListItemValue(i, "menuAuth"));

                                        tempInfo.setIsUseAlbum(json.getListItemValue(i, "isUseAlbum"));

                                        tempInfo.setIsUseExam(json.getListItemValue(i, "isUseExam"));
                                        tempInfo.setIsUseTkdEdu(json.getListItemValue(i, "isUseTkdEdu"));
                                        tempInfo.setIsUseLevel(json.getListItemValue(i, "isUseLevel"));
                                        tempInfo.setIsUseBus(json.getListItemValue(i, "isUseBus"));
                                        tempInfo.setVideoType(json.getListItemValue(i, "videoType"));
                                        // These three keys are optional and are set only when the
                                        // item has them, leaving the SelUserInfo default
                                        // otherwise.
                                        if (json.getListItem(i).has("isUseVideoLearning"))
                                            tempInfo.setIsUseVideoLecture(json.getListItemValue(i, "isUseVideoLearning"));

                                        if (json.getListItem(i).has("parentsOnlinepayType")) {
                                            tempInfo.setIsTuitionUseType(json.getListItemValue(i, "parentsOnlinepayType"));
                                        }

                                        if (json.getListItem(i).has("isVideoDownload")) {
                                            tempInfo.setIsVideoDownload(json.getListItemValue(i, "isVideoDownload"));
                                        }
                                        DataMgr.getSelUserInfoList().add(tempInfo);
                                    }

                                    Message msg = Message.obtain();
                                    msg.what = SELECT_EDU_LIST_VIEW;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // A successful login that returns zero entries is treated like
                                    // a loading error.
                                    Message msg = Message.obtain();
                                    msg.what = SHOW_ERR_NET_POPUP;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                LogMgr.e("Login Faild");
                                Message msg = Message.obtain();
                                msg.what = SHOW_ERR_NET_POPUP;
                                mHandler.sendMessage(msg);
                            }
                        } else {

                            // Marks the stored session as logged out before the login screen
                            // opens.
                            mPref.setUserLoginState(0);

                            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(it);
                            finish();
                        }
                    } else {
                        LogMgr.e("Server Connection Faild");
                        Message msg = Message.obtain();
                        msg.what = SHOW_ERR_NET_POPUP;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else { // 교육회원

            // Any other type, including school members, is not logged in automatically here: the
            // session is reset and the login screen opens.
            mPref.setUserLoginState(0);

            mPref.setUserName("");
            mPref.setUserPhone("");

            Toast.makeText(getApplicationContext(), getString(R.string.login_empty_user_data), Toast.LENGTH_SHORT).show();
            // 올바르지 않은 사용자로 로그인 되었습니다. 다시 로그인을 해 주세요!
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            finish();
        }

    }

    private void getLoadingData() {
        // Only updates the progress text; runOnUiThread lets it be called from any thread.
        LogMgr.d(TAG, "3. getLoadingData()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIntroProgressText.setText(getString(R.string.intro_progress_3));
            }
        });

        Bundle params = new Bundle();
    }

    private void startMainHome() {
        // Opens HomeActivity only when both the delay flag and the loading-data flag are true;
        // otherwise it returns and waits for another call.
        LogMgr.d(TAG, "4. startMainHome() - mIsDelayTimeExpired : " + mIsDelayTimeExpired + " , mIsGetLoadingData : " + mIsGetLoadingData);

        if (mIsDelayTimeExpired && mIsGetLoadingData) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

            // Push extras are forwarded only when the intro was started from a push.
            if (mExecuteFromPush) {
                intent.putExtra("fromPush", mExecuteFromPush);
                intent.putExtra("contents", mPushContents);
            }

            startActivity(intent);
            LogMgr.d(TAG, "Start Main Activity");
            finish();
        }
    }

    /**
     * 루팅 파일이 존재하는지 체크한다.
     *
     * @param files 루팅 관련 파일 리스트
     * @return 루팅 파일 존재 여부 (존재 true, 미존재 false)
     */
    @SuppressWarnings("unused")
    private boolean checkRootingFiles(File... files) {
        // Returns true at the first path that exists as a regular file. Null entries and
        // directories are skipped, and an empty array gives false.
        boolean result = false;

        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * String 경로를 File 객체로 반환한다.
     *
     * @param filePath 루팅 관련 파일 경로
     * @return 루팅 관련 파일의 File 객체
     */
    private File[] createFiles(String[] filePath) {
        // One File per path in the same order; existence is not checked here.
        File[] rootFiles = new File[filePath.length];

        for (int i = 0; i < filePath.length; i++) {
            rootFiles[i] = new File(filePath[i]);
        }

        return rootFiles;
    }

    public String appVersion() {
        // Falls back to "0.0.0" when the package lookup throws.
        String version = "0.0.0";
        try {
            PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = i.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public Boolean compare(String device, String server) {
        try {
            // Removes every dot and compares the remaining digits as integers: "1.2.3" against
            // "1.2.4" becomes 123 < 124 and returns true. A null or non-numeric input ends in the
            // catch and returns false.
            if (Integer.parseInt(device.replace(".", "")) < Integer.parseInt(server.replace(".", ""))) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private boolean isOnLine() {
        String CPS = "connectivity";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CPS);

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either mobile or Wi-Fi being connected is enough. Otherwise a dialog opens whose OK
        // closes the activity, and false is returned at once without waiting for the dialog.
        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
            return true;
        } else {
            NormalPopupDialog dialog = new NormalPopupDialog(this);
            dialog.setContentText(getString(R.string.network_error));
            dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            return false;
        }
    }

    /**
     * GUIDE 이후 최초 1회 앱 권한 설정 팝업이 보인다.
     * GUIDE 이후 앱 실행시에는 허용한 앱 권한을 확인한다.
     */
    private void checkPermission(ArrayList<String> needAppPermList) {
        // True only when every listed permission is denied; one granted permission is enough to
        // skip the request and start. allMatch on an empty list is also true.
        boolean noPermissionGranted =
                needAppPermList.stream().allMatch(p -> ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED);

        if (noPermissionGranted) {
            // 최초 권한 요청시
            ActivityCompat.requestPermissions(this, needAppPermList.toArray(new String[needAppPermList.size()]), MY_PERMISSION_REQUEST);
            return;

        } else {
            // 하나 이상 권한이 부여되어 있는 경우
            startIntro();
        }
    }

    private void requestVersionUpdate(AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        // Hands control to Play's immediate update screen; its outcome arrives in onActivityResult
        // under REQUEST_INAPP_UPDATE.
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_INAPP_UPDATE);
    }

    private void nextVersionUpdateComplete() {
        // Every path that ends the update check, with or without an update, continues with the
        // login decision through here.
        checkLogin();
    }

    private void makeVersionUpdateDialog() {
        // The update button opens the store page for this package, the secondary button opens a
        // store search, and cancel continues to login. Both store buttons finish the intro first
        // and ignore a failure to launch the store.
        UpdatePopupDialog dialog = new UpdatePopupDialog(IntroActivity.this.mContext);
        dialog.setOnUpdateBtnClickListener(new UpdatePopupDialog.OnUpdateBtnClickListener() {
            @Override
            public void onUpdateClickListener(View view) {
                finish();
                try {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    marketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    marketLaunch.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(marketLaunch);
                } catch (Exception e) {

                }
            }
            @Override
            public void onSubClickListener(View view) {
                finish();
                try {
                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                    marketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    marketLaunch.setData(Uri.parse("https://play.google.com/store/search?q=에듀패밀리&c=apps"));
                    startActivity(marketLaunch);
                } catch (Exception e) {
                }
            }
            @Override
            public void onCancelClickListener(View view) {
                nextVersionUpdateComplete();
            }
        });
        dialog.show();
    }

    // 권한 동의 팝업
    private void showAgreeDialog() {

        // Cannot be dismissed, so the user must choose. Agreeing stores the flag and starts the
        // intro without a permission request, and declining closes the activity.
        NormalPopupDialog dialog = new NormalPopupDialog(mContext);
        dialog.setContentText(getString(R.string.permission_dialog_temp));
        dialog.setTwoBtn(true);
        dialog.setCancelable(false);
        dialog.setOkButtonText(getString(R.string.join_agreement_commit));
        dialog.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ConfigMgr.setFirstAgree(true);
                startIntro();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from the guide, whatever the resultCode, counts as agreement and proceeds
            // to the permission check.
            case REQUEST_PERMISSON_GUIDE: {
                ConfigMgr.setFirstAgree(true);
                checkPermission(Utils.getPermissionList());
            }
            break;
            case REQUEST_INAPP_UPDATE: {
                // Both outcomes show a message and end the process after 3000 ms through
                // APP_FINISH, so the next launch starts in a new process.
                if(resultCode!=RESULT_OK){
                    Log.e("Intro AppUpdate", "Update flow failed, Result code : "+resultCode);
                    mIntroProgressText.setText(getString(R.string.version_update_finish_fail));
                    mHandler.sendEmptyMessageDelayed(APP_FINISH, 3000);
                }else {
                    mIntroProgressText.setText(getString(R.string.version_update_finish));
                    mHandler.sendEmptyMessageDelayed(APP_FINISH, 3000);
                }
            }
            break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST: {
                // Proceeds only when results exist and every one is granted. An empty result
                // array, as when the request is interrupted, or any denial shows a toast and
                // closes the activity.
                if (grantResults.length > 0 && Arrays.stream(grantResults).allMatch(value -> value == PackageManager.PERMISSION_GRANTED)) {
                    startIntro();
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }
}
