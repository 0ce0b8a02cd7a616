/*
 * Shows the settings screen, where each checkbox mirrors a ConfigMgr value and saves it back as
 * soon as it changes, and where other rows open help, terms, notice, customer and smart manager
 * screens. Clicking a row only flips its checkbox, and the checkbox listener does the saving, so
 * both paths end in onCheckedChanged. Tapping the version row five times within three seconds of
 * the first tap turns on a short debug mode, which changes what the push token row and the logout
 * row do. Outside debug mode those rows fetch the Firebase token and send it on for a registration
 * update, or post a logout request whose success clears the stored user data. Toasts that follow
 * background work go through mHandler on the main looper.
 */
package kr.co.belmeto.hsolution.edu.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.ProgressDialog;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.LogInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.home.notice.SmartManagerAlertActivity;
import kr.co.belmeto.hsolution.edu.ui.notice.NoticeListActivity;
import kr.co.belmeto.hsolution.edu.ui.termsconditions.TermsWebActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;
import kr.co.belmeto.hsolution.edu.utils.ViewUtils;

/**
 * 기능 - 환경설정 화면
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 내부변수
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "SettingsActivity";

    /**
     * Set to this activity in onCreate. Both handlers and the async callbacks use it for toasts,
     * dialogs and log objects, so they must not run before onCreate.
     */
    private Context mContext = null;
    /**
     * Preference store that requestLogout clears after the server confirms the logout.
     */
    private EduPreference mPref = null;

    /**
     * Each notification checkbox below is loaded from its ConfigMgr getter and written back
     * through onCheckedChanged.
     */
    private CheckBox mCbNormalNoti;
    private CheckBox mCbAlbumNoti;
    private CheckBox mCbVideoNoti;
    private CheckBox mCbEduNoti;
    private CheckBox mCbAutoLogin;
    private CheckBox mCbAutoStart;
    private CheckBox mCbHeartBeatSend;
    private CheckBox mCbAttendance;
    private FrameLayout mEmail;
    private FrameLayout mCustomer;
    private FrameLayout mNotice;
    private FrameLayout mUpdateRegId;
    /**
     * Created once in onCreate and reused by the token update and the timeout case in mHandler;
     * both dismiss it only if it is showing.
     */
    private ProgressDialog mProgressDialog;
    private TextView mVersion;

    /**
     * Number of taps on the version row since the first tap of the current three-second window.
     * Example: taps at 0s, 0.5s, 1s, 1.5s and 2s reach 5 and set the debug flag; the reset at 3s
     * sets both back.
     */
    private int _DebugCount = 0;
    /**
     * True only between the fifth version tap and the CHECK_DEBUGGING_MODE reset, so a debug
     * action must be chosen within three seconds of the first tap.
     */
    private boolean _DebugModeFlag = false;

    private CheckBox mCbSendLog;

    private String mSetCode = "";

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // 상수변수
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private final int CHECK_GET_REG = 2;
    /**
     * Message codes for mHandler. They only need to differ from each other within this handler.
     */
    private final int CHECK_DEBUGGING_MODE = 3;
    private final int RESPONSE_LOGOUT_FAILED = 10;
    private final int RESPONSE_LOGOUT_ERROR = 11;
    /**
     * Bound to the main looper so toasts and dialog calls run on the UI thread whichever thread
     * sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Regid 수신 여부 검사
                // regid 수신을 받지 못하면 서버로 Error로그 전송
                case CHECK_GET_REG:
                    // Tells the user the token update is late, then closes the waiting dialog so
                    // the screen is usable again.
                    Toast.makeText(mContext, getString(R.string.push_update_regid_delay), Toast.LENGTH_SHORT).show();

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // Builds an error log with the user's phone and login type and sends it to the
                    // server. Any exception is caught here, so a failed report never breaks the UI
                    // thread.
                    try {
                        LogInfo log = new LogInfo(mContext, ConfigMgr.getUserPhone(), ConfigMgr.getUserLoginType());
                        log.setErrCode(1603);
                        log.setErrMsg("[GCM][1001] Exceed RegId update time");
                        Utils.sendLogToServer(mContext, log);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Fired three seconds after the first version tap. It ends the tap window and any
                // debug mode it turned on.
                case CHECK_DEBUGGING_MODE:
                    _DebugModeFlag = false;
                    _DebugCount = 0;
                    break;
                case RESPONSE_LOGOUT_FAILED:
                    // Server answered but did not report a successful logout, or the answer could
                    // not be read.
                    Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_LOGOUT_ERROR:
                    // Server returned a status other than 200.
                    Toast.makeText(mContext, getString(R.string.common_server_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.settings_layout);

        mContext = this;
        mPref = new EduPreference(mContext);

        // Prepared here so click handlers can show it without building a new dialog each time.
        mProgressDialog = ProgressDialog.create(this, "", "", true);

        HeaderView header = findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.settings_title));

        // Attendance rows and their guide appear only for a parent login; for any other login type
        // they are hidden.
        if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
            findViewById(R.id.noti_attendance_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.attendance_noti_auto_restart_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.attendance_noti_auto_restart_guide).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noti_attendance_layout).setVisibility(View.GONE);
            findViewById(R.id.attendance_noti_auto_restart_ly).setVisibility(View.GONE);
            findViewById(R.id.attendance_noti_auto_restart_guide).setVisibility(View.GONE);
        }


        mCbAttendance = (CheckBox) findViewById(R.id.cb_noti_attendance);
        // The stored value is set before the listener is attached, so loading the screen does not
        // trigger a write back through onCheckedChanged. The same order is used for every checkbox
        // below.
        mCbAttendance.setChecked(ConfigMgr.getSettingAttendanceNoti());
        mCbAttendance.setOnCheckedChangeListener(this);
        // The whole row is clickable too. Its click flips the checkbox, which then saves through
        // the listener.
        findViewById(R.id.noti_attendance_layout).setOnClickListener(this);

        mCbNormalNoti = (CheckBox) findViewById(R.id.cb_noti_default);
        mCbNormalNoti.setChecked(ConfigMgr.getSettingDefaultNoti());
        mCbNormalNoti.setOnCheckedChangeListener(this);
        findViewById(R.id.noti_default_layout).setOnClickListener(this);

        mCbEduNoti = (CheckBox) findViewById(R.id.cb_noti_edu);
        mCbEduNoti.setChecked(ConfigMgr.getSettingEduNoti());
        mCbEduNoti.setOnCheckedChangeListener(this);
        findViewById(R.id.noti_edu_layout).setOnClickListener(this);

        mCbAlbumNoti = (CheckBox) findViewById(R.id.cb_noti_article);
        mCbAlbumNoti.setChecked(ConfigMgr.getSettingArticleNoti());
        mCbAlbumNoti.setOnCheckedChangeListener(this);
        findViewById(R.id.noti_article_layout).setOnClickListener(this);

        mCbVideoNoti = (CheckBox) findViewById(R.id.cb_noti_video);
        mCbVideoNoti.setChecked(ConfigMgr.getSettingVideoNoti());
        mCbVideoNoti.setOnCheckedChangeListener(this);
        findViewById(R.id.noti_video_layout).setOnClickListener(this);

        mCbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
        mCbAutoLogin.setChecked(ConfigMgr.getSettingAutoLogin());
        mCbAutoLogin.setOnCheckedChangeListener(this);
        findViewById(R.id.auto_login_layout).setOnClickListener(this);

        mCbAutoStart = (CheckBox) findViewById(R.id.cb_auto_start);
        mCbAutoStart.setChecked(ConfigMgr.getSettingAutoStart());
        mCbAutoStart.setOnCheckedChangeListener(this);
        findViewById(R.id.auto_start_layout).setOnClickListener(this);

        mEmail = (FrameLayout) findViewById(R.id.settings_email_layout);
        mEmail.setOnClickListener(this);
        mCustomer = (FrameLayout) findViewById(R.id.settings_custom_center_layout);
        mCustomer.setOnClickListener(this);
        mUpdateRegId = (FrameLayout) findViewById(R.id.settings_device_regid_layout);
        mUpdateRegId.setOnClickListener(this);

        findViewById(R.id.settings_terms_layout).setOnClickListener(this);
        findViewById(R.id.settings_terms_personalinfo_layout).setOnClickListener(this);

        mCbHeartBeatSend = (CheckBox) findViewById(R.id.cb_heartbeat_send);
        // The listener is attached before the next line, but only setChecked triggers it, so the
        // write below runs directly.
        mCbHeartBeatSend.setChecked(ConfigMgr.getSettingHeartBeatSend());
        mCbHeartBeatSend.setOnCheckedChangeListener(this);
        // Stores the value just read back into ConfigMgr, so the stored setting matches what the
        // checkbox shows after the screen opens.
        ConfigMgr.setSettingHeartBeatSend(mCbHeartBeatSend.isChecked());

        mNotice = (FrameLayout) findViewById(R.id.settings_notice_layout);
        mNotice.setOnClickListener(this);

        ((FrameLayout) findViewById(R.id.setting_version_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap inside an open window only counts up. A tap with the count at 0 starts a
                // new window and schedules its reset three seconds later.
                if (_DebugCount > 0) {
                    _DebugCount++;
                } else {
                    _DebugCount = 0;
                    _DebugCount++;
                    mHandler.sendEmptyMessageDelayed(CHECK_DEBUGGING_MODE, 3000);
                }

                // Only the exact fifth tap sets the flag; more taps keep counting without effect
                // until the reset.
                if (_DebugCount == 5) {
                    _DebugModeFlag = true;
                    LogMgr.e("Start debugging mode.");
                }
            }
        });

        mVersion = (TextView)findViewById(R.id.tv_version);

        ViewUtils.getLayoutView(this, R.id.setting_private_logout)
                .setOnClickListener(this);

        try {
            // Shows the installed version name with a "v " prefix.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersion.setText("v " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Loaded like the other checkboxes. The separate history row below deletes log files after
        // a confirm dialog.
        mCbSendLog = (CheckBox) findViewById(R.id.cb_auto_sendlog);
        mCbSendLog.setChecked(ConfigMgr.getSettingSendLog());
        mCbSendLog.setOnCheckedChangeListener(this);
        findViewById(R.id.log_send_layout).setOnClickListener(this);
        findViewById(R.id.setting_log_history_delete_layout).setOnClickListener(this);

        // 스마트매니저 메뉴
        LinearLayout llSmartmng = findViewById(R.id.smartmng_layout);
        // The row gets a listener only when the smart manager app is present, since it stays
        // hidden otherwise.
        if(Utils.isExistSmartManagerApp(mContext)) {
            llSmartmng.setVisibility(View.VISIBLE);
            findViewById(R.id.settings_smartmng_layout).setOnClickListener(this);
        } else {
            llSmartmng.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on rows arrive here. Checkbox rows only change the checkbox, and saving happens
        // in onCheckedChanged.
        switch (view.getId()) {
            case R.id.auto_login_layout:
                // Sets the checkbox to the opposite of the stored value. Because the box mirrors
                // the stored value, this changes its state and fires onCheckedChanged. Example:
                // stored true gives setChecked(false), and the listener stores false.
                mCbAutoLogin.setChecked(!ConfigMgr.getSettingAutoLogin());
                break;

            case R.id.settings_smartmng_layout:
                Intent intent = new Intent(this, SmartManagerAlertActivity.class);
                // Opens the smart manager screen with its settings flag set.
                intent.putExtra(SmartManagerAlertActivity.PARAM_SETTING, true);
                startActivity(intent);
                break;

            case R.id.settings_terms_layout: {
                Intent i = new Intent(this, TermsWebActivity.class);
                // Both terms rows open the same web screen, told apart by "pos": 0 here, 1 for the
                // personal information row.
                i.putExtra("pos", 0);
                startActivity(i);
            }
            break;

            case R.id.settings_terms_personalinfo_layout: {
                Intent i = new Intent(this, TermsWebActivity.class);
                i.putExtra("pos", 1);
                startActivity(i);
            }
            break;

            case R.id.noti_default_layout:
                mCbNormalNoti.setChecked(!ConfigMgr.getSettingDefaultNoti());
                break;

            case R.id.noti_edu_layout:
                mCbEduNoti.setChecked(!ConfigMgr.getSettingEduNoti());
                break;


            case R.id.noti_article_layout:
                mCbAlbumNoti.setChecked(!ConfigMgr.getSettingArticleNoti());
                break;

            case R.id.noti_video_layout:
                mCbVideoNoti.setChecked(!ConfigMgr.getSettingVideoNoti());
                break;

            case R.id.auto_start_layout:
                mCbAutoStart.setChecked(!ConfigMgr.getSettingAutoStart());
                break;
            case R.id.noti_attendance_layout:
                mCbAttendance.setChecked(!ConfigMgr.getSettingAttendanceNoti());
                break;
            case R.id.settings_notice_layout:
                startActivity(new Intent(this, NoticeListActivity.class));
                break;
            case R.id.settings_device_regid_layout:
                // In debug mode this row asks for a test server address instead of updating the
                // token.
                if (_DebugModeFlag) {
                    //alert
                    final EditText input = new EditText(mContext);
                    input.setText("203.0.113.10");

                    new AlertDialog.Builder(this)
                            .setTitle("Delete entry")
                            .setMessage("Input test server ip:port")
                            .setView(input)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Saves debugging mode and the entered ip:port, then brings
                                // HomeActivity to the top with KILL_APP set so the app restarts
                                // with the new server setting.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String ip_port = input.getText().toString();

                                    ConfigMgr.setIsDebuggingMode(true);
                                    ConfigMgr.setDebuggingIp(ip_port);

                                    Intent restart = new Intent(getApplicationContext(), HomeActivity.class);
                                    restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    restart.putExtra("KILL_APP", true);
                                    startActivity(restart);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // Cancelable, so the user can leave the wait if the token request never
                    // finishes.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();

                    //1. serverToken of Manual
                    FirebaseMessaging.getInstance().getToken()
                            .addOnSuccessListener(new OnSuccessListener<String>() {
                                @Override
                                public void onSuccess(String serverToken) {
                                    Utils.requestRegIdUpdate(mContext, serverToken);
                                }
                            });

                    //2. serverToken of listener
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    if (task.isSuccessful()) {
                                        Toast.makeText(mContext, getString(R.string.push_update_regid_ok), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.push_update_regid_no), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
                break;

            case R.id.settings_custom_center_layout: {
                Intent i = new Intent(this, SettingsCSActivity.class);
                // Customer center and email rows open the same screen, told apart by "mode": 1
                // here, 0 for email.
                i.putExtra("mode", 1);
                startActivity(i);
            }
            break;

            case R.id.settings_email_layout: {
                Intent i = new Intent(this, SettingsCSActivity.class);
                i.putExtra("mode", 0);
                startActivity(i);
            }
            break;

            case R.id.setting_private_logout:
                // In debug mode this row clears the debugging mode and server setting and restarts
                // through HomeActivity, the same way the debug entry dialog does, rather than
                // logging out.
                if (_DebugModeFlag) {
                    ConfigMgr.setIsDebuggingMode(false);
                    ConfigMgr.setDebuggingIp("");

                    Intent restart = new Intent(getApplicationContext(), HomeActivity.class);
                    restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    restart.putExtra("KILL_APP", true);
                    startActivity(restart);
                } else {
                    // Outside debug mode, logout waits for the user to confirm in a two-button
                    // popup. Only the OK button starts the request.
                    final NormalPopupDialog dailog = new NormalPopupDialog(mContext);
                    dailog.setTwoBtn(true);
                    dailog.setContentText(getString(R.string.settings_private_logout_popup_message));
                    dailog.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dailog.dismiss();
                            requestLogout();
                        }
                    });
                    dailog.show();
                }
                break;

            case R.id.log_send_layout:
                mCbSendLog.setChecked(!ConfigMgr.getSettingSendLog());
                break;

            // Confirmed deletion of stored log files. The boolean result of deleteLogFiles picks
            // the success or failure toast.
            case R.id.setting_log_history_delete_layout: {
                final NormalPopupDialog dailog = new NormalPopupDialog(mContext);
                dailog.setTwoBtn(true);
                dailog.setContentText(getString(R.string.settings_log_history_dialog));
                dailog.setOnOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dailog.dismiss();
                        if(Utils.deleteLogFiles()) {
                            Toast.makeText(mContext, getString(R.string.settings_log_history_all_delete_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.settings_log_history_all_delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dailog.show();
            }
            break;

            default:

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Single place where checkbox changes are saved. It runs both for direct checkbox taps and
        // for setChecked calls from row clicks.
        switch (compoundButton.getId()) {
            case R.id.cb_noti_default:
                ConfigMgr.setSettingDefaultNoti(checked);
                break;

            case R.id.cb_noti_article:
                ConfigMgr.setSettingArticleNoti(checked);
                break;

            case R.id.cb_noti_video:
                ConfigMgr.setSettingVideoNoti(checked);
                break;

            case R.id.cb_noti_edu:
                ConfigMgr.setSettingEduNoti(checked);
                break;

            case R.id.cb_auto_login:
                ConfigMgr.setSettingAutoLogin(checked);
                break;

            case R.id.cb_heartbeat_send:
                // Saves a change to heartbeat sending as well as the write done once in onCreate.
                ConfigMgr.setSettingHeartBeatSend(checked);

                break;
            case R.id.cb_auto_start:
                ConfigMgr.setSettingAutoStart(checked);
                break;

            case R.id.cb_noti_attendance:
                ConfigMgr.setSettingAttendanceNoti(checked);
                break;
            case R.id.cb_auto_sendlog:
                ConfigMgr.setSettingSendLog(checked);
                break;
            default:

                break;
        }
    }

    /**
     * @param isAllow
     * @param type  EVENT       =   0x1;
     *              AUCTION     =   0x2;
     *              CONTENTS    =   0x4;
     *              POINT       =   0x8;
     *              COMMERCE    =   0x10;
     * */
    public void onSetPushAllow(boolean isAllow, int type) {

    }

    /**
     * Each value is a distinct power of two, so the types can be told apart one by one or combined
     * in a bit mask.
     */
    interface NOTI_TYPE {
        int EVENT       =   0x1;
        int AUCTION     =   0x2;
        int CONTENTS    =   0x4;
        int POINT       =   0x8;
        int COMMERCE    =   0x10;
    }

    private final int RESPONSE_EVENT_PUSH_ON_COMPLETE = 0;
    private final int RESPONSE_EVENT_PUSH_OFF_COMPLETE = 1;
    /**
     * Shares the value 2 with CHECK_GET_REG, which is fine because these codes go to the separate
     * handler below, not to mHandler.
     */
    private final int RESPONSE_UPDATE_FAILED = 2;
    private final boolean REQUEST_ALLOW_ON = true;
    private final boolean REQUEST_ALLOW_OFF = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_UPDATE_FAILED:
                    LogMgr.d(TAG, "RESPONSE_UPDATE_FAILED");

                    if (msg.arg1 == NOTI_TYPE.EVENT) {
                    } else if (msg.arg1 == NOTI_TYPE.AUCTION) {
                    } else if (msg.arg1 == NOTI_TYPE.CONTENTS) {
                    } else if (msg.arg1 == NOTI_TYPE.POINT) {
                    } else if (msg.arg1 == NOTI_TYPE.COMMERCE) {
                    }
                    break;

                case RESPONSE_EVENT_PUSH_OFF_COMPLETE:
                    LogMgr.d(TAG, "RESPONSE_OFF_COMPLETE");

                    if (msg.arg1 == NOTI_TYPE.EVENT) {
                    } else if (msg.arg1 == NOTI_TYPE.AUCTION) {
                    } else if (msg.arg1 == NOTI_TYPE.CONTENTS) {
                    } else if (msg.arg1 == NOTI_TYPE.POINT) {
                    } else if (msg.arg1 == NOTI_TYPE.COMMERCE) {
                    }
                    break;

                case RESPONSE_EVENT_PUSH_ON_COMPLETE:
                    LogMgr.d(TAG, "RESPONSE_ON_COMPLETE");

                    if (msg.arg1 == NOTI_TYPE.EVENT) {
                    } else if (msg.arg1 == NOTI_TYPE.AUCTION) {
                    } else if (msg.arg1 == NOTI_TYPE.CONTENTS) {
                    } else if (msg.arg1 == NOTI_TYPE.POINT) {
                    } else if (msg.arg1 == NOTI_TYPE.COMMERCE) {
                    }
                    break;
            }
        }
    };

    /**
     * Sends a logout POST with the user's name, phone, platform and parent or child mode. On a
     * confirmed success it clears the stored user data and closes this screen.
     */
    private void requestLogout() {
        // The progress dialog stays up until the callback calls hideProgressDialog, whatever the
        // outcome.
        showProgressDialog(getString(R.string.loading_process));

        Bundle params = new Bundle();
        params.putString("name", ConfigMgr.getUserName());
        params.putString("tel", ConfigMgr.getUserPhone());
        params.putString("os", "android");
        // Parent logins send "parent". Every other login type sends "child".
        if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
            params.putString("mode", "parent");
        } else {
            params.putString("mode", "child");
        }

        new HttpThread(
                mContext,
                HttpResource.MOBILE_MEMBER_LOGOUT,
                params,
                HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int code, String body) {
                        // Hidden first so that each path below, success or failure, leaves the
                        // screen usable.
                        hideProgressDialog();

                        switch (code) {
                            case 200:
                                // Any exception while parsing the body or reading "result" is
                                // reported as a failed logout, the same as a non-success result.
                                try {
                                    JsonUtil json = new JsonUtil(body);
                                    LogMgr.d(json.get("result"));

                                    if (json.get("result").equals("success")) {
                                        // Clears the saved identity, credentials and push device
                                        // id, sets the login state to 2 and the login type to
                                        // none. This happens only after the server reports
                                        // success.
                                        mPref.setUserName("");
                                        mPref.setUserPhone("");
                                        mPref.setUserPwd("");
                                        mPref.setUserID("");
                                        mPref.setEduID("");
                                        mPref.setUserBirth("");
                                        mPref.setGcmDeviceId("");
                                        mPref.setUserLoginState(2);
                                        mPref.setUserLoginType(SharedVariables.APP_START_TYPE_NONE);
                                        // Closes only the settings screen. No other navigation
                                        // happens here after logout.
                                        finish();
                                    } else {
                                        // Failures go through mHandler so the toast is shown on
                                        // the main looper.
                                        mHandler.sendEmptyMessage(RESPONSE_LOGOUT_FAILED);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(RESPONSE_LOGOUT_FAILED);
                                }
                                break;

                            default:
                                // Any status other than 200, including errors reported by
                                // HttpThread, ends up here as a server error toast.
                                mHandler.sendEmptyMessage(RESPONSE_LOGOUT_ERROR);
                                LogMgr.e("Server Connection Faild");
                                break;
                        }
                    }
                }
        ).start();
    }
}
