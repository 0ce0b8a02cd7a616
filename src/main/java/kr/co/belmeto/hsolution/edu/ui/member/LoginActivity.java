/*
 * Runs the sign-in screen, where three tabs switch between the parent, child and
 * institution-member forms. The login button checks the visible form and then opens a terms screen
 * for a result; no network call is made at that point. When that screen returns with the shared
 * login-try state at 12, a spinner is shown and STATE_LOGIN_START is posted to mHandler, which
 * calls performAutoLogin for the current mLoginFormType. Each HTTP callback reports back only by
 * posting a STATE_* code to mHandler, whose cases close the spinner and then show a dialog or open
 * the next screen and finish. Parent login needs a second request, loadingChildDataByParent,
 * before it navigates, while child login builds the child list from its own response.
 */
package kr.co.belmeto.hsolution.edu.ui.member;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource.HttpMethods;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.member.join.easy.JoinEasyTermsConditionsActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * Acts as the click listener for the three tab buttons and the login button; onClick tells them
 * apart by view id.
 */
public class LoginActivity extends Activity implements OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Request codes for startActivityForResult. This class starts only REQUEST_CODE_LOGIN, but
     * onActivityResult also accepts the other three and refreshes the phone or name field from
     * ConfigMgr when they return RESULT_OK.
     */
    private static int REQUEST_CODE_PWD = 3010;
    private static int REQUEST_CODE_TEL = 3011;
    private static int REQUEST_CODE_NAME = 3012;
    private static int REQUEST_CODE_LOGIN = 3013;
    /**
     * Message codes handled by mHandler, sent through sendHalderMessageSimple; every case except
     * STATE_LOGIN_START closes the progress dialog first.
     */
    private final int STATE_LOGIN_START = 0;
    private final int STATE_LOADING_END = 1;
    private final int STATE_LOADING_ERROR = 2;
    private final int STATE_LOGIN_ERROR = 3;
    private final int STATE_LOGIN_INPUT_GUARD_NAME = 4;
    private final int STATE_LOGIN_FAIL = 5;

    // 로그인 팝업에 전화번호 표시
    private final String RESPONSE_KEY_CENTER_PHONE = "centerPhone";
    /**
     * A child name that must match exactly, case included. It skips the child phone check and
     * makes performAutoLogin send a name from string resources and a fixed phone literal in place
     * of the typed values.
     */
    public static String HIDDEN_USER_NAME = "useradmin";

    /**
     * When the parent name field starts with this prefix, the login button toggles debug logging
     * instead of logging in; the text after the asterisk chooses on or off.
     */
    private static String DEBUG_KEYSTRING = "123456789*";
    Context mContext = null;
    private CheckBox mAutoLoaginCB;
    private Button mLoginParentTabBtn;
    private Button mLoginChildTabBtn;
    private Button mLoginMemberTabBtn;
    private Button mLoginBtn;
    private EditText mNameView;
    private EditText mTelView;
    /**
     * The active form. It starts as parent to match the tab selected in onCreate and is changed
     * only by the tab clicks; onClick, mHandler and performAutoLogin read it to choose the check,
     * the request and the next screen.
     */
    private int mLoginFormType = SharedVariables.APP_START_TYPE_PARENT;
    private LinearLayout mChildLiginForm;
    private LinearLayout mParentLiginForm;
    private LinearLayout mMemberLoginForm;
    private EditText mChildNameView;
    private EditText mChildTelView;
    private EditText mMemberEduschoolIdView;
    private EditText mMemberIdView;
    private EditText mMemberPwdView;
    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread posts the
     * message; this is the one place where login results become dialogs or navigation.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted from onActivityResult after the terms screen returns; the spinner started
                // there stays up until a later result message closes it.
                case STATE_LOGIN_START:
                    performAutoLogin(mLoginFormType);
                    break;

                case STATE_LOADING_END:
                    hideProgressDialog();

                    Intent intent = null;
                    // Depends on the order of the SharedVariables start types: any type below
                    // APP_START_TYPE_EDU_MEMBER goes on to child and school selection, and the
                    // others go straight to HomeActivity. Either way the form type travels as the
                    // viewType extra.
                    if (mLoginFormType < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
                        intent = new Intent(getApplicationContext(),
                                NewSelectChildAndEduSchActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                    }
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    intent.putExtra("viewType", mLoginFormType);
                    startActivity(intent);
                    LoginActivity.this.finish();
                    break;
                // A loading error ends the screen: OK dismisses the dialog and finishes this
                // activity, while the login error and failure dialogs only dismiss.
                case STATE_LOADING_ERROR:
                    hideProgressDialog();
                    NormalPopupDialog dialog3 = new NormalPopupDialog(
                            LoginActivity.this);
                    dialog3.setContentText(getString(R.string.loading_error));
                    dialog3.setOnOkButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                            LoginActivity.this.finish();
                        }
                    });
                    dialog3.show();
                    break;
                // Shown for non-200 responses and for exceptions on the child path; OK only closes
                // the dialog, so the form stays filled for another try.
                case STATE_LOGIN_ERROR:
                    hideProgressDialog();
                    NormalPopupDialog dialog4 = new NormalPopupDialog(
                            LoginActivity.this);
                    dialog4.setContentText(getString(R.string.login_fail));
                    dialog4.setOnOkButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();
                        }
                    });
                    dialog4.show();
                    break;
                case STATE_LOGIN_INPUT_GUARD_NAME: {
                    hideProgressDialog();
                    NormalPopupDialog dialog = new NormalPopupDialog(
                            LoginActivity.this);
                    dialog.setContentText(getString(R.string.login_input_guard_name));
                    dialog.setOnOkButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
                // msg.obj holds the server's rtn_msg only when the return code was centerPhone. It
                // is formatted as a phone number and put into the center-phone sentence; a null or
                // empty obj gives the default failure text.
                case STATE_LOGIN_FAIL: {
                    hideProgressDialog();
                    String getMsg = (String) msg.obj;
                    String msgString = "";

                    // Example: on the parent tab, the parent tab label fills login_fail_msg,
                    // followed by two line breaks and login_fail_msg_centerphone filled with the
                    // formatted number. Every other tab uses the child tab label and adds
                    // login_fail_msg2 before the same phone part.
                    if (getMsg != null && !getMsg.equals("")) {
                        String message = PhoneNumberUtils.formatNumber(getMsg);
                        String centerPhone = "";
                        if (mLoginFormType == SharedVariables.APP_START_TYPE_PARENT) {
                            String phaStrLoginType = getString(R.string.login_tab_parent_btn);
                            String phaStrLoginTypeDesc = getString(R.string.login_fail_msg);
                            String aaa = String.format(phaStrLoginTypeDesc,
                                    phaStrLoginType);

                            centerPhone = getString(R.string.login_fail_msg_centerphone);
                            centerPhone = String.format(centerPhone, message);

                            msgString += aaa + "\n\n" + centerPhone;
                        } else {
                            String phaStrLoginType = getString(R.string.login_tab_child_btn);
                            String phaStrLoginTypeDesc = getString(R.string.login_fail_msg);
                            String aaa = String.format(phaStrLoginTypeDesc,
                                    phaStrLoginType);

                            String phaStrLoginTypeDesc2 = getString(R.string.login_fail_msg2);

                            msgString += aaa + phaStrLoginTypeDesc2;
                            centerPhone = getString(R.string.login_fail_msg_centerphone);
                            centerPhone = String.format(centerPhone, message);

                            msgString += "\n\n" + centerPhone;
                        }

                    } else {
                        msgString += getString(R.string.login_fail_msg_default);
                    }

                    final NormalPopupDialog dialog5 = new NormalPopupDialog(
                            LoginActivity.this);
                    dialog5.setContentAutoLink();
                    dialog5.setContentText(msgString);
                    dialog5.setOnOkButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();
                        }
                    });
                    dialog5.show();
                }
                break;
            }

        }
    };
    private ProgressDialog mProgressDialog = null;

    /**
     * Takes a recycled Message from the pool through Message.obtain and queues it on mHandler; the
     * null check makes the call do nothing when no handler exists.
     */
    public void sendHalderMessageSimple(int arg) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = arg;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same as the one-argument form but also attaches obj, which STATE_LOGIN_FAIL reads as the
     * server message string.
     */
    public void sendHalderMessageSimple(int arg, Object obj) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = arg;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Binds the three forms and their fields, pre-fills saved values, ticks auto-login by default
     * and selects the parent tab to match the starting mLoginFormType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        mContext = this;
        mAutoLoaginCB = (CheckBox) findViewById(R.id.cb_autoLogin_option);
        // Auto-login is on by default, and the box's state is saved to ConfigMgr only after a
        // successful parent or child login.
        mAutoLoaginCB.setChecked(true);

        // 상단 로그인 탭 컨테이너
        mLoginParentTabBtn = (Button) findViewById(R.id.login_btn_1);
        mLoginChildTabBtn = (Button) findViewById(R.id.login_btn_2);
        mLoginMemberTabBtn = (Button) findViewById(R.id.login_btn_3);

        mLoginBtn = (Button) findViewById(R.id.btnLogin);
        // 이벤트 리스너 바인딩
        mLoginParentTabBtn.setOnClickListener(this);
        mLoginChildTabBtn.setOnClickListener(this);
        mLoginMemberTabBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);

        // 로그인 폼 뷰 설정
        mParentLiginForm = (LinearLayout) findViewById(R.id.parent_login_form);
        mNameView = (EditText) findViewById(R.id.edtName);

        mTelView = (EditText) findViewById(R.id.edtTel);
        // The phone fields stay enabled for typing, and checkPermission writes the device number
        // into both.
        mTelView.setEnabled(true);
        mTelView.setClickable(false);

        // A previously saved user name pre-fills the parent name field; the phone is filled
        // separately by checkPermission.
        if (ConfigMgr.getUserName().length() > 0) {
            mNameView.setText(ConfigMgr.getUserName());
        }

        mChildLiginForm = (LinearLayout) findViewById(R.id.child_login_form);
        mChildNameView = (EditText) findViewById(R.id.edtChildName);
        mChildTelView = (EditText) findViewById(R.id.edtChildTel);
        mChildTelView.setEnabled(true);
        mChildTelView.setClickable(false);

        mMemberLoginForm = (LinearLayout) findViewById(R.id.member_login_form);
        mMemberEduschoolIdView = (EditText) findViewById(R.id.edtEduId);

        // A temporary institution ID from ConfigMgr, when present, pre-fills the member form.
        if (!StringUtil.isEmpty(ConfigMgr.getTempEduID())) {
            mMemberEduschoolIdView.setText(ConfigMgr.getTempEduID());
        }

        mMemberIdView = (EditText) findViewById(R.id.edtMemberId);
        mMemberPwdView = (EditText) findViewById(R.id.edtMemberPwd);

        // 디폴트 버튼 상태
        mLoginParentTabBtn.setSelected(true);
        mLoginChildTabBtn.setSelected(false);
        mLoginMemberTabBtn.setSelected(false);

        // Called last because the permission callback writes to mTelView and mChildTelView, which
        // must already be bound.
        checkPermission();
    }

    /**
     * Fills both phone fields with the device number. From Android M on, the permission named by
     * Utils.getNumberPermisson is requested through TedPermission, and the fields are filled only
     * in onPermissionGranted; after a denial they keep whatever they held, so the user types the
     * number. On older versions the number is read at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 마시멜로 버전 권한 확인
            //퍼미션 체크
            PermissionListener permissionListener = new PermissionListener() {
                // The parent and child phone fields both get the same device number.
                @Override
                public void onPermissionGranted() {
                    String phoneNumber =
                            ConfigMgr.getSystemPhoneNumber(mContext);
                    mTelView.setText(phoneNumber);
                    mChildTelView.setText(phoneNumber);
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                }
            };
            String permission = Utils.getNumberPermisson();

            // When the user refuses, TedPermission shows permission_denied_phone; check() starts
            // the request and the listener gets the outcome.
            new TedPermission(this).setPermissionListener(permissionListener)
                    .setDeniedMessage(getString(R.string.permission_denied_phone))
                    .setPermissions(permission)
                    .check();

        } else {
            String phoneNumber =
                    ConfigMgr.getSystemPhoneNumber(mContext);
            mTelView.setText(phoneNumber);
            mChildTelView.setText(phoneNumber);
        }
    }

    /**
     * Each tab button shows its own form, hides the other two, focuses that form's first field,
     * records the form type and marks only its own tab selected. The login button either toggles
     * debug mode or checks the active form and starts the terms step.
     */
    @Override
    public void onClick(View view) {
        // 로그인 탭 버튼 클릭 이벤트 리스너
        switch (view.getId()) {
            case R.id.login_btn_1:
                mChildLiginForm.setVisibility(View.GONE);
                mParentLiginForm.setVisibility(View.VISIBLE);
                mMemberLoginForm.setVisibility(View.GONE);
                mNameView.requestFocus();

                mLoginFormType = SharedVariables.APP_START_TYPE_PARENT;
                mLoginParentTabBtn.setSelected(true);
                mLoginChildTabBtn.setSelected(false);
                mLoginMemberTabBtn.setSelected(false);
                break;
            case R.id.login_btn_2:
                mChildLiginForm.setVisibility(View.VISIBLE);
                mParentLiginForm.setVisibility(View.GONE);
                mMemberLoginForm.setVisibility(View.GONE);
                mChildNameView.requestFocus();

                mLoginFormType = SharedVariables.APP_START_TYPE_CHILD;
                mLoginParentTabBtn.setSelected(false);
                mLoginChildTabBtn.setSelected(true);
                mLoginMemberTabBtn.setSelected(false);
                break;
            case R.id.login_btn_3:
                mChildLiginForm.setVisibility(View.GONE);
                mParentLiginForm.setVisibility(View.GONE);
                mMemberLoginForm.setVisibility(View.VISIBLE);
                mMemberEduschoolIdView.requestFocus();

                mLoginFormType = SharedVariables.APP_START_TYPE_EDU_MEMBER;
                mLoginParentTabBtn.setSelected(false);
                mLoginChildTabBtn.setSelected(false);
                mLoginMemberTabBtn.setSelected(true);

                break;
            case R.id.btnLogin:
                // Marks a login attempt as started; onActivityResult goes on to the network login
                // only if this shared state reads 12 when the terms screen returns.
                DataMgr.setLoginTryState(11);
                // 키보드 숨기기
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Every view in the activity shares one window token, so the parent name field
                // works here whichever form is showing.
                im.hideSoftInputFromWindow(mNameView.getWindowToken(), 0);

                String getTempStr = "";
                // The debug prefix is checked on the parent name field whichever tab is active.
                getTempStr = mNameView.getText().toString();
                // 이름 입력란에 디버그 키 입력 시 디버그 모드 전환
                if (getTempStr != null
                        && getTempStr.length() > 0
                        && getTempStr.startsWith(DEBUG_KEYSTRING)) {
                    // Example: 123456789*on splits on the asterisk into the prefix and on, which
                    // enables debug; any other text after the asterisk disables it. With nothing
                    // after the asterisk the split yields one element, splited[1] throws, and the
                    // empty catch leaves the debug setting unchanged.
                    try {
                        String[] splited = getTempStr.split("\\*");

                        if (splited[1].equalsIgnoreCase("on")) {
                            LogMgr.DEBUG = true;
                            Toast.makeText(mContext, "Debug mode is enabled !!",
                                    0).show();
                        } else {
                            LogMgr.DEBUG = false;
                            Toast.makeText(mContext, "Debug mode is disabled !!",
                                    0).show();
                        }
                        // After each toggle the flag is stored through ConfigMgr and the image
                        // loader is set up again with the application context.
                        ConfigMgr.setDebug(LogMgr.DEBUG);

                        HSolutionEduApplication.initImageLoader(mContext
                                .getApplicationContext());
                    } catch (Exception e) {
                    }
                } else {
                    boolean rtn = false;
                    // Types at or above APP_START_TYPE_EDU_MEMBER use the member check, and any
                    // type not matched falls back to the parent check.
                    if (mLoginFormType >= SharedVariables.APP_START_TYPE_EDU_MEMBER) {
                        rtn = checkLoginMemberInfo();
                    } else if (mLoginFormType == SharedVariables.APP_START_TYPE_PARENT) {
                        rtn = checkLoginParentInfo();
                    } else if (mLoginFormType == SharedVariables.APP_START_TYPE_CHILD) {
                        rtn = checkLoginChildInfo();
                    } else {
                        rtn = checkLoginParentInfo();
                    }

                    // A failed check has already shown a toast and focused the empty field, so
                    // nothing more happens here.
                    if (rtn) {// 정보입력 값 검증!
                        requestLogin();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the return from the terms screen and from the name, phone and password screens. The
     * terms result code is not checked: only the shared login-try state decides whether login goes
     * ahead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogMgr.d(TAG, "onActivityResult() - requestCode : " + requestCode
                + ", resultCode : " + resultCode);
        LogMgr.d(TAG, "onActivityResult() - getLoginTryState : "
                + DataMgr.getLoginTryState());

        if (requestCode == REQUEST_CODE_LOGIN) {
            if (DataMgr.getLoginTryState() == 12) {
                // Cancelling the spinner only dismisses it; STATE_LOGIN_START is still posted, and
                // the request's later result message still reaches mHandler.
                showProgressDialog(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        hideProgressDialog();
                    }
                });

                Message msg2 = Message.obtain();
                msg2.what = STATE_LOGIN_START;
                mHandler.sendMessage(msg2);
            }
        } else if (requestCode == REQUEST_CODE_PWD
                || requestCode == REQUEST_CODE_TEL
                || requestCode == REQUEST_CODE_NAME) {
            // Only the phone and name results refresh a field; a password result with RESULT_OK
            // changes nothing visible.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_CODE_TEL) {
                    mTelView.setText(ConfigMgr.getUserPhone());
                } else if (requestCode == REQUEST_CODE_NAME) {
                    mNameView.setText(ConfigMgr.getUserName());
                }
            }
        }
    }

    /**
     * Parent form check: only the phone number is required, so an empty name passes and is sent as
     * an empty string.
     */
    private boolean checkLoginParentInfo() {
        if (StringUtil.isEmpty(mTelView.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.join_info_warning_tel_msg), Toast.LENGTH_LONG).show();
            mTelView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Child form check: the name is always required, and the phone is required unless the name
     * equals HIDDEN_USER_NAME. It returns false after a toast and focus on the first empty field.
     */
    private boolean checkLoginChildInfo() {
        if (StringUtil.isEmpty(mChildNameView.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.join_info_warning_name_msg), Toast.LENGTH_SHORT).show();
            mChildNameView.requestFocus();
            return false;
        }
        if (mChildNameView.getText().toString().equals(HIDDEN_USER_NAME)) {
            // 히든 계정은 전화번호 검사 생략
        } else {
            if (StringUtil.isEmpty(mChildTelView.getText().toString())) {
                Toast.makeText(mContext, getString(R.string.join_info_warning_tel_msg), Toast.LENGTH_LONG).show();
                mChildTelView.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Member form check in field order (institution ID, member ID, password); the first empty
     * field gets a short toast and focus, and the check stops there.
     */
    private boolean checkLoginMemberInfo() {
        if (StringUtil.isEmpty(mMemberEduschoolIdView.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.join_info_warning_eduid_msg),
                    Toast.LENGTH_SHORT).show();
            mMemberEduschoolIdView.requestFocus();
            return false;
        }
        if (StringUtil.isEmpty(mMemberIdView.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.join_info_warning_id_msg),
                    Toast.LENGTH_SHORT).show();
            mMemberIdView.requestFocus();
            return false;
        }

        if (StringUtil.isEmpty(mMemberPwdView.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.join_info_warning_pwd_msg),
                    Toast.LENGTH_SHORT).show();
            mMemberPwdView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Opens the terms screen for a result. The network login starts later, from onActivityResult,
     * and never straight from the button.
     */
    private void requestLogin() {
        Intent intent2 = new Intent(this, JoinEasyTermsConditionsActivity.class);
        startActivityForResult(intent2, REQUEST_CODE_LOGIN);
    }

    /**
     * Sends the login request for the given form type on an HttpThread and turns every outcome
     * into a handler message. The parent and all types post name, phone, app version and device
     * details to the parent endpoint, and child posts the same details to the child endpoint. Any
     * other type gets an immediate failure message.
     */
    private void performAutoLogin(final int loginType) {
        LogMgr.d(TAG, "Auto Login :: " + loginType);
        if (loginType == SharedVariables.APP_START_TYPE_PARENT
                || loginType == SharedVariables.APP_START_TYPE_ALL) {
            Bundle parameters = new Bundle();
            parameters.putString("name", mNameView.getText().toString());
            parameters.putString("tel", mTelView.getText().toString());
            parameters.putString("versionName",
                    Utils.getCurrentAppVersionName(mContext));
            // The version code is joined to an empty string to make it text, since every Bundle
            // value here is a String.
            parameters.putString("versionCode", "" + Utils.getAppVersionCode(mContext));
            parameters.putString("modelName", "" + Build.MODEL);
            parameters.putString("osType", "android");
            parameters.putString("osVersion", Build.VERSION.RELEASE);
            new HttpThread(this, HttpResource.MOBILE_MEMBER_PARENT_LOGIN,
                    parameters, HttpMethods.POST, new IHttpCallback() {
                @Override
                public void onResponse(int responseCode, String response) {
                    JsonUtil js;
                    try {
                        // A non-200 response shows the login error dialog; an exception shows the
                        // loading error dialog, whose OK finishes the activity.
                        if (responseCode == 200) {
                            js = new JsonUtil(response);
                            if (js.getResult() == true) {

                                // Credentials, the auto-login choice, the login type and the
                                // logged-in state are saved only after the server accepts the
                                // login, and before the second request starts.
                                ConfigMgr.setUserName(mNameView.getText().toString());
                                ConfigMgr.setUserPhone(mTelView.getText().toString());
                                ConfigMgr.setSettingAutoLogin(mAutoLoaginCB.isChecked());
                                ConfigMgr.setUserLoginType(loginType);
                                DataMgr.setLoginType(loginType);
                                ConfigMgr
                                        .setUserLoginState(1);
                                // The optional attachment limit is parsed as an int; a non-numeric
                                // value throws, and the catch below reports it as a loading error.
                                if (js.get("parentsInquiryAtchFileCnt") != null) {
                                    ConfigMgr.setPrefKeyBbsParentsInquiryMaxAtchFileCnt(Integer.parseInt(js.get("parentsInquiryAtchFileCnt")));
                                }

                                // Navigation waits for this second request, which fetches the
                                // children for the saved name and phone; a null child name leaves
                                // the childName parameter out.
                                loadingChildDataByParent(ConfigMgr.getUserName(),
                                        ConfigMgr.getUserPhone(), null);
                            } else {
                                LogMgr.e("Login Faild");

                                // Only the centerPhone return code passes rtn_msg on, so the
                                // failure dialog can show the center number; other codes get the
                                // default text.
                                if (js.getRtnCode().equals(RESPONSE_KEY_CENTER_PHONE)) {
                                    String getMsg = js.get("rtn_msg");
                                    sendHalderMessageSimple(STATE_LOGIN_FAIL, getMsg);
                                } else {
                                    sendHalderMessageSimple(STATE_LOGIN_FAIL);
                                }
                            }
                        } else {
                            LogMgr.e("Server Connection Faild");
                            sendHalderMessageSimple(STATE_LOGIN_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHalderMessageSimple(STATE_LOADING_ERROR);
                    }

                }
            }).start();
        } else if (loginType == SharedVariables.APP_START_TYPE_CHILD) {
            Bundle parameters = new Bundle();
            // For the hidden name, the request carries the name from
            // login_student_hidden_user_name and a fixed phone literal instead of the field
            // values.
            if (mChildNameView.getText().toString().equals(HIDDEN_USER_NAME)) {
                parameters.putString("name", getString(R.string.login_student_hidden_user_name));
                parameters.putString("tel", "01000000000");
            } else {
                parameters.putString("name", mChildNameView.getText().toString());
                parameters.putString("tel", mChildTelView.getText().toString());
            }

            parameters.putString("versionName",
                    Utils.getCurrentAppVersionName(mContext));
            parameters.putString("versionCode", "" + Utils.getAppVersionCode(mContext));
            parameters.putString("modelName", "" + Build.MODEL);
            parameters.putString("osType", "android");
            parameters.putString("osVersion", Build.VERSION.RELEASE);
            new HttpThread(this, HttpResource.MOBILE_MEMBER_CHILD_LOGIN_WITH_TEL,
                    parameters, HttpMethods.POST, new IHttpCallback() {
                @Override
                public void onResponse(int responseCode, String response) {
                    JsonUtil js;
                    try {
                        // Unlike the parent path, exceptions here end in STATE_LOGIN_ERROR, so the
                        // dialog only dismisses and the screen stays open.
                        if (responseCode == 200) {
                            js = new JsonUtil(response);
                            if (js.getResult() == true) {
                                if (js.getList() != null) {
                                    int size = js.getList().length();

                                    // The shared selection list is cleared only once at least one
                                    // child is returned, and is then refilled below.
                                    if (size > 0) {
                                        DataMgr.getSelUserInfoList().clear();

                                        // Saved credentials use the same hidden-name substitution
                                        // as the request, so the stored values match what was
                                        // sent.
                                        if (mChildNameView
                                                .getText()
                                                .toString()
                                                .equals(HIDDEN_USER_NAME)) {
                                            ConfigMgr
                                                    .setUserName(getString(R.string.login_student_hidden_user_name));
                                            ConfigMgr
                                                    .setUserPhone("01000000000");
                                        } else {
                                            ConfigMgr
                                                    .setUserName(mChildNameView
                                                            .getText()
                                                            .toString());
                                            ConfigMgr
                                                    .setUserPhone(mChildTelView
                                                            .getText()
                                                            .toString());
                                        }

                                        ConfigMgr.setUserLoginType(loginType);
                                        ConfigMgr.setSettingAutoLogin(mAutoLoaginCB
                                                .isChecked());
                                        DataMgr.setLoginType(loginType);

                                        ConfigMgr
                                                .setUserLoginState(1);

                                        // 회원 정보에 이름, 번호 설정
                                        DataMgr.getMemberInfo().setName(
                                                mChildNameView.getText()
                                                        .toString());
                                        DataMgr.getMemberInfo().setPhone(
                                                mChildTelView.getText()
                                                        .toString());

                                        // Builds one SelUserInfo per list item by copying server
                                        // fields by key; every value is taken as the string
                                        // getListItemValue returns.
                                        for (int i = 0; i < size; i++) {
                                            SelUserInfo info = new SelUserInfo();
                                            info.setEduschool_id(js
                                                    .getListItemValue(i,
                                                            "eduschoolId"));
                                            info.setBirthday(js
                                                    .getListItemValue(i,
                                                            "birthday"));
                                            info.setName(js.getListItemValue(i,
                                                    "name"));
                                            info.setNumber(js
                                                    .getListItemValue(i,
                                                            "number"));
                                            info.setStudentSeq(js
                                                    .getListItemValue(i,
                                                            "studentSeq"));
                                            info.setEduschool_nm(js
                                                    .getListItemValue(i,
                                                            "eduschoolNm"));
                                            info.setOwnerName(js
                                                    .getListItemValue(i,
                                                            "ownerName"));
                                            info.setAddress(js
                                                    .getListItemValue(i,
                                                            "address"));
                                            info.setEduTtel(js
                                                    .getListItemValue(i, "tel"));
                                            info.setStudentState(js.getListItemValue(i, "studentState"));
                                            info.setHasRegId(js.getListItemValue(i, "hasRegId"));
                                            info.setIsUsePhysical(js.getListItemValue(i, "isUsePhysical"));
                                            info.setIsUseEducation(js.getListItemValue(i, "isUseEducation"));
                                            info.setIsUseVideo(js.getListItemValue(i, "isUseVideo"));
                                            info.setIsUsePoint(js.getListItemValue(i, "isUsePoint"));
                                            info.setGroupNm(js.getListItemValue(i, "groupNm"));
                                            info.setSubGroupNm(js.getListItemValue(i, "subGroupNm"));
                                            info.setFileStreCours(js.getListItemValue(i, "fileStreCours"));
                                            info.setStreFileNm(js.getListItemValue(i, "streFileNm"));

                                            info.setAtt_type(js
                                                    .getListItemValue(i,
                                                            "attendanceState"));
                                            info.setAtt_type_str(js.getListItemValue(i, "attendanceStateNm"));
                                            info.setPoint(js.getListItemValue(i,
                                                    "point"));
                                            info.setMenuAuth(js.getListItemValue(i, "menuAuth"));

                                            //앨범이용권한
                                            info.setIsUseAlbum(js.getListItemValue(i, "isUseAlbum"));
                                            //Exam
                                            info.setIsUseExam(js.getListItemValue(i, "isUseExam"));
                                            //태권도회원 교육생용 장부(근태부) 사용하는지
                                            info.setIsUseTkdEdu(js.getListItemValue(i, "isUseTkdEdu"));

                                            //승단급 권한
                                            info.setIsUseLevel(js.getListItemValue(i, "isUseLevel"));

                                            info.setIsUseBus(js.getListItemValue(i, "isUseBus"));

                                            info.setVideoType(js.getListItemValue(i, "videoType"));

                                            // These four keys may be missing from an item, so each
                                            // is read only when has() finds it; when a key is
                                            // missing the setter is not called and the object
                                            // keeps its default.
                                            if (js.getListItem(i).has("isUseVideoLearning")) {
                                                info.setIsUseVideoLecture(js.getListItemValue(i, "isUseVideoLearning"));

                                            }
                                            if (js.getListItem(i).has("isUseParentsInquiry")) {
                                                info.setIsUseParentInquiryBoard(js.getListItemValue(i, "isUseParentsInquiry"));
                                            }
                                            if (js.getListItem(i).has("parentsOnlinepayType")) {
                                                info.setIsTuitionUseType(js.getListItemValue(i, "parentsOnlinepayType")); // 수강료 온라인 결제 설정 여부
                                            }
                                            if (js.getListItem(i).has("isVideoDownload")) {
                                                info.setIsVideoDownload(js.getListItemValue(i, "isVideoDownload")); // 동영상 다운로드 권한
                                            }
                                            DataMgr.getSelUserInfoList().add(info);
                                        }

                                        // Sent once, after the whole list is built, so the next
                                        // screen sees every child.
                                        sendHalderMessageSimple(STATE_LOADING_END);
                                    }
                                } else {
                                    // A true result without a list counts as a failed login, with
                                    // the same centerPhone rule for passing rtn_msg.
                                    LogMgr.e("Login Faild");
                                    if (js.getRtnCode().equals(RESPONSE_KEY_CENTER_PHONE)) {
                                        String getMsg = js.get("rtn_msg");
                                        sendHalderMessageSimple(STATE_LOGIN_FAIL, getMsg);
                                    } else {
                                        sendHalderMessageSimple(STATE_LOGIN_FAIL);
                                    }
                                }
                            } else {
                                // A false result reports failure the same way as the parent path:
                                // centerPhone passes rtn_msg, and any other code gets the default
                                // message.
                                LogMgr.e("Login Faild");
                                if (js.getRtnCode().equals(RESPONSE_KEY_CENTER_PHONE)) {
                                    String getMsg = js.get("rtn_msg");
                                    sendHalderMessageSimple(STATE_LOGIN_FAIL, getMsg);
                                } else {
                                    sendHalderMessageSimple(STATE_LOGIN_FAIL);
                                }

                            }
                        } else {
                            LogMgr.e("Server Connection Faild");
                            sendHalderMessageSimple(STATE_LOGIN_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHalderMessageSimple(STATE_LOGIN_ERROR);
                    }

                }
            }).start();
        } else {
            // 교육회원 로그인은 처리하지 않으므로 실패로 알린다
            sendHalderMessageSimple(STATE_LOGIN_FAIL);
        }
    }

    /**
     * Second step of parent login. It posts the saved name and phone, plus childName when that is
     * not null, to the parent child-data endpoint and parses the children with
     * DataJsonParserMgr.setChildInfoList. A non-empty list replaces the shared selection list and
     * ends loading; an empty list or a false result is a failure with the default message, a
     * non-200 code is a login error and an exception is a loading error.
     */
    private void loadingChildDataByParent(String userName, String phone, String childName) {
        Bundle parameters = new Bundle();
        parameters.putString("name", userName);
        parameters.putString("tel", phone);
        if (childName != null) {
            parameters.putString("childName", childName);
        }

        new HttpThread(this, HttpResource.MOBILE_MEMBER_PARENT_CHILD_DATA,
                parameters, HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                JsonUtil js;

                if (responseCode == 200) {
                    LogMgr.e("loadingChildData > HTTP get ==> " + response);
                    try {
                        if (responseCode == 200) {
                            js = new JsonUtil(response);
                            LogMgr.e(js.get("result"));
                            if (js.getResult()) {

                                ArrayList<SelUserInfo> childInfoList = DataJsonParserMgr.setChildInfoList(js);

                                if (childInfoList != null && childInfoList.size() > 0) {
                                    // 설정된 아동정보를 얻어와서 저장한다.
                                    DataMgr.setSelUserInfoList(childInfoList);
                                    sendHalderMessageSimple(STATE_LOADING_END);
                                } else
                                    sendHalderMessageSimple(STATE_LOGIN_FAIL);
                            } else {
                                sendHalderMessageSimple(STATE_LOGIN_FAIL);
                            }

                        } else {
                            sendHalderMessageSimple(STATE_LOGIN_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHalderMessageSimple(STATE_LOADING_ERROR);
                    }

                } else {
                    LogMgr.e("Server Connection Faild");
                    sendHalderMessageSimple(STATE_LOGIN_ERROR);
                }

            }
        }).start();
    }

    /**
     * Fetches child data for the name and phone stored in ConfigMgr, not the form fields. A
     * non-empty parsed list replaces the shared selection list, but loading is reported as
     * finished even when the list is empty, which keeps whatever list was there; exceptions end in
     * the loading error dialog.
     */
    private void loadingChildDataByChild() {
        Bundle parameters = new Bundle();
        parameters.putString("name", ConfigMgr.getUserName());
        parameters.putString("tel", ConfigMgr.getUserPhone());

        new HttpThread(this, HttpResource.MOBILE_MEMBER_CHILD_DATA, parameters,
                HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                JsonUtil js;
                if (responseCode == 200) {
                    LogMgr.e("loadingChildData > HTTP get ==> " + response);
                    try {
                        js = new JsonUtil(response);
                        LogMgr.e(js.get("result"));

                        ArrayList<SelUserInfo> userInfos = DataJsonParserMgr.setChildInfoList(js);

                        if (userInfos != null && userInfos.size() > 0) {
                            // 설정된 아동정보를 얻어와서 저장한다.
                            DataMgr.setSelUserInfoList(userInfos);
                        }

                        sendHalderMessageSimple(STATE_LOADING_END);

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHalderMessageSimple(STATE_LOADING_ERROR);
                    }

                } else {
                    LogMgr.e("Server Connection Faild");
                }

            }
        }).start();
    }

    /**
     * Loads institution-member details into DataMgr's member info for the typed institution ID and
     * member ID. Those two IDs come from the fields and the rest from response keys; a true result
     * ends loading, and a non-200 code or an exception gives the loading error dialog.
     */
    private void loadingMemberDataByMember() {
        Bundle parameters = new Bundle();
        parameters.putString("eduID", mMemberEduschoolIdView.getText()
                .toString());
        parameters.putString("id", mMemberIdView.getText().toString());

        new HttpThread(this, HttpResource.MOBILE_MEMBER_DATA, parameters,
                HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                JsonUtil js;
                try {
                    if (responseCode == 200) {
                        js = new JsonUtil(response);
                        if (js.getResult() == true) {
                            DataMgr.getMemberInfo().setAddress(
                                    js.get("address"));
                            DataMgr.getMemberInfo().setEduschool_nm(
                                    js.get("eduschool_nm"));
                            DataMgr.getMemberInfo()
                                    .setBirthday(js.get("birthday"));
                            DataMgr.getMemberInfo().setEsntlId(
                                    js.get("esntlId"));
                            DataMgr.getMemberInfo().setEmail(js.get("email"));
                            DataMgr.getMemberInfo().setName(js.get("name"));
                            DataMgr.getMemberInfo().setSeq(js.get("seq"));
                            DataMgr.getMemberInfo().setEduschool_id(
                                    mMemberEduschoolIdView.getText().toString());
                            DataMgr.getMemberInfo().setId(
                                    mMemberIdView.getText().toString());

                            sendHalderMessageSimple(STATE_LOADING_END);
                        }
                    } else {
                        sendHalderMessageSimple(STATE_LOADING_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHalderMessageSimple(STATE_LOADING_ERROR);
                }

            }
        }).start();
    }

    private void requestFindEmail(String reqData) {

    }

    /**
     * Creates a new spinner dialog on each call, with the Holo light theme from API 11 on. The
     * listener is attached and cancelling is explicitly enabled only when a listener is given;
     * with null, cancelability stays at the Dialog default.
     */
    private void showProgressDialog(OnCancelListener cancelListener) {
        if (Build.VERSION.SDK_INT >= 11) { // Honeycomb
            mProgressDialog = new ProgressDialog(this,
                    ProgressDialog.THEME_HOLO_LIGHT);
        } else {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading_kor));
        if (cancelListener != null) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(cancelListener);
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses and drops the current spinner, so later calls from other handler cases find null
     * and do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
