/*
 * Keeps the app's settings, login details and per-member feature flags in one private
 * SharedPreferences file, behind static getter and setter pairs. init must run before any other
 * method, because every accessor goes through the static m_pref and m_prefEditor it creates;
 * before that they are null. Each setter puts one value on the single shared editor and commits at
 * once, so the write is synchronous. Each getter supplies its own default for a key never written.
 * setMemberClear resets a fixed group of member keys in one commit, getSettingAttendanceNoti also
 * depends on the login type from DataMgr, and getSystemPhoneNumber reads the device line number
 * through TelephonyManager.
 */
package kr.co.belmeto.hsolution.edu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;

/**
 * All state is static, so every caller in the process shares one preference handle and one editor;
 * there are no instances to configure.
 */
public class ConfigMgr {

    public static final String TAG = "ConfigMgr";
    public static final String ALARM_INTENT_REGID_ACTION = "kr.co.belmeto.hsolution.edu.alarm.regid";

    /**
     * Name of the only preference file used here. Every key below is stored in it, so renaming
     * this or any key string leaves values already saved on a device unreachable under the new
     * name.
     */
    public static final String PREFERENCE_NAME          = "HSolutionEduPreference";
    public static final String PREF_KEY_TEMP_EDU_ID     = "temp_edu_id";
    public static final String PREF_KEY_USER_ID         = "user_id";
    public static final String PREF_KEY_USER_PWD        = "user_pwd";
    public static final String PREF_KEY_OLD_USER_ID     = "old_user_id";
    public static final String PREF_KEY_USER_NAME       = "user_name";
    public static final String PREF_KEY_USER_NICK       = "user_nick";
    /**
     * The key string for the login member type is the literal "none". It holds an int, written by
     * setUserLoginType and read by getUserLoginType with the default
     * SharedVariables.APP_START_TYPE_NONE.
     */
    public static final String PREF_KEY_LOGIN_MEMBER_TYPE   = "none";   //보호자:패밀리, 학생, 교사, 교육원
    public static final String PREF_KEY_LOGIN_MEMBER_STATE  = "login_state";
    public static final String PREF_KEY_USER_GENDER     = "user_gender";
    public static final String PREF_KEY_USER_BIRTH      = "user_birth";
    public static final String PREF_KEY_USER_PHONE      = "user_phone";
    public static final String PREF_KEY_USER_PHOTO      = "user_photo";
    public static final String PREF_KEY_USER_ZIPCODE    = "zip_code";
    public static final String PREF_KEY_USER_ADDRESS1   = "address_1";
    public static final String PREF_KEY_USER_ADDRESS2   = "address_2";
    public static final String PREF_KEY_USER_IS_AUTH    = "is_auth";

    public static final String PREF_KEY_EDU_ID = "edu_id";
    public static final String PREF_KEY_GCM_DEVICE_ID = "gcm_device_id";
    public static final String PREF_KEY_GCM_RECV = "gcm_recv";
    public static final String PREF_KEY_GUARD_NAME = "guard_name";
    public static final String PREF_KEY_PUSH_NOTI_ID   = "push_noti_id";

    //노티 on off 부분
    public static final String PREF_KEY_SETTING_DEFAULT_NOTI  = "setting_Noti_default";     //기본 설정
    public static final String PREF_KEY_SETTING_ATTENDANCE_NOTI  = "setting_Noti_attendance";   //출석 부
    public static final String PREF_KEY_SETTING_VIDEO_NOTI  = "setting_Noti_video";          // 동영상 부모공지
    public static final String PREF_KEY_SETTING_ARTICLE_NOTI  = "setting_Noti_article";      // 게시판 부분
    public static final String PREF_KEY_SETTING_EDU_NOTI  = "setting_Noti_edu";              //교육원 계정
    //설정 부분 값 선언
    public static final String PREF_KEY_SETTING_AUTO_START  = "setting_auto_start";   //자동 실행 부분
    public static final String PREF_KEY_SETTING_SEND_LOG  = "setting_send_log";   //오류 수집 부분
    public static final String PREF_KEY_SETTING_HEARTBEAT_SEND  = "setting_heartbeat_send";   //HeartBeat 메세지 수집 부분
    public static final String PREF_KEY_SETTING_CUSTOMERCENTER_TEL  = "customercenter_tel";   //고객센터 번호
    public static final String PREF_KEY_SETTING_AUTO_LOGIN  = "auto_login";
    /**
     * Key for an int, the attachment count limit, read back with a default of 0.
     */
    public static final String PREF_KEY_BBS_PARENTS_INQUIRY_MAX_ATCH_FILE_CNT = "bbs_parents_inquiry_max_atch_file_cn";

    public static final String PREF_KEY_TUTORIAL_SHOW   = "tutorial_show";  //한번 보고 보지 않음
    public static final String PREF_KEY_UPGRADE_SHOW    = "upgrade_show";
    public static final String PREF_KEY_DEBUG           = "debug";
    public static final String PREF_KEY_DONT_SHOW_TODAY = "dont_show_today";
    public static final String PREF_KEY_IS_EXCEPTION_NOW = "is_exception_now";

    public static final String PREF_KEY_GCM_DATAS       = "gcm_datas";

    /**
     * The member keys from here on hold string values; setMemberClear resets only some of them.
     */
    public static final String PREF_KEY_MEMBER_EDU_NAME  	= "member_edu_name";	// 교육원 명
    public static final String PREF_KEY_MEMBER_EDU_ID 	  	= "member_edu_id";  	// 교육원 넘버
    public static final String PREF_KEY_MEMBER_EDU_TEL 		= "member_edu_tel";		// 교육원 연락처
    public static final String PREF_KEY_MEMBER_STUDENT_NAME = "member_stu_name";	// 학생명
    public static final String PREF_KEY_MEMBER_STUDENT_NUM	= "member_stu_num";		// 학생고유번호
    public static final String PREF_KEY_MEMBER_STUDENT_SEQ 	= "member_stu_seq";		// 학생 seq
    public static final String PREF_KEY_MEMBER_STUDENT_STATE = "member_stu_state";		// 학생 state
    public static final String PREF_KEY_MEMBER_USER_SEQ 	= "member_user_seq";		// 유저seq
    public static final String PREF_KEY_MEMBER_USER_ID 		= "member_user_id";			// 유저ID
    public static final String PREF_KEY_MEMBER_USER_NAME 	= "member_user_name";		// 유저명
    public static final String PREF_KEY_MEMBER_USER_ADDRESS = "member_user_address";	// 유저주소
    public static final String PREF_KEY_MEMBER_OWNER_NAME  	= "member_owner_name";		// 운영자명
    public static final String PREF_KEY_MEMBER_EDU_FITNESS_USE  = "member_edu_fitness_use";		// 피트니스 사용여부

    public static final String PREF_KEY_MEMBER_EDU_EDUCATION_USE  = "member_edu_education_use";	// 교육 사용여부

    public static final String PREF_KEY_MEMBER_EDU_VIDEO_USE  = "member_edu_video_use";			// 학부모 동영상 사용여부

    /**
     * The institute-level and student-level online payment flags use separate keys, so each can be
     * set and read on its own.
     */
    public static final String PREF_KEY_MEMBER_EDU_ONLINEPAY_USE  = "member_edu_onlinepay_use";			// 본원 온라인 수납 사용여부
    public static final String PREF_KEY_MEMBER_STU_ONLINEPAY_USE  = "member_stu_onlinepay_use";			// 학생 온라인 수납 사용여부

    public static final String PREF_KEY_MEMBER_MENU_ALBUM_USE  = "member_menu_album_use";			// 앨범 사용 여부

    public static final String PREF_KEY_HOME_DIALOG_NOTICE = "home_dialog_notice";		// 홈 화면 다이얼로그 공지 1회만 노출 여부

    public static final String PREF_KEY_SMARTMANAGER_DIALOG_SHOW = "smartmanager_dialog_show";

    public static final String  PREF_KEY_MENU_AUTH  = "menu_auth";			// 교사기능 설정
    public static final String  PREF_KEY_MEMBER_MENU_EXAM_USE = "member_menu_exam_use";

    public static final String PREF_KEY_MEMBER_TKD_EDU_BOARD = "member_tkd_edu_board";

    public static final String PREF_KEY_FIRST_AGREE = "first_agree";

    public static final String PREF_KEY_MEMBER_BELT_IMAGE = "member_belt_image";

    public static final String PREF_KEY_MEMBER_EDU_LEVEL_USE = "member_edu_level_use";

    public static final String PREF_KEY_MEMBER_BUS_USE = "member_edu_bus_use";

    public static final String PREF_KEY_MEMBER_BUS_SCHEDULE_LIST = "member_edu_bus_schedule_List"; // 셔틀버스 스케쥴 조회

    public static final String PREF_KEY_MEMBER_EDU_VIDEO_TYPE = "member_edu_video_type";
    public static final String PREF_KEY_MEMBER_VIDEO_LECTURE_USE = "member_menu_video_lecture_use";
    public static final String PREF_KEY_MEMBER_TUITION_USE_TYPE_ONLINE_PAYMENT = "member_menu_tuition_use_type";
    public static final String PREF_KEY_MEMBER_VIDEO_DOWNLOAD_USE = "member_video_download_use";

    public static final String PREF_KEY_MEMBER_PARENT_INQUIRY_BOARD = "member_menu_parent_inquiry_board";
    public static final String PREF_KEY_PARENTS_INQUIRY_CHECK = "parents_inquiry_check";

    /**
     * Holds the context passed to init; the methods here read preferences through m_pref and
     * getSystemPhoneNumber uses its own parameter.
     */
    public static Context mContext;
    /**
     * Read handle for the preference file, null until init runs.
     */
    public static SharedPreferences m_pref;
    /**
     * One editor shared by every setter. Each setter commits right after its put, so nothing stays
     * pending between calls.
     */
    public static SharedPreferences.Editor m_prefEditor;

    /**
     * Must be called before any getter or setter, since they dereference m_pref or m_prefEditor.
     * Calling it again replaces both handles with new ones for the same file in MODE_PRIVATE,
     * which only this app can read.
     */
    public static void init(Context context) {
        mContext = context;

        m_pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        m_prefEditor = m_pref.edit();
    }

    /**
     * The debugging IP and debugging-mode flag use inline key strings instead of PREF_KEY
     * constants; an IP never set comes back as "".
     */
    public static String getDebuggingIp() {
        return m_pref.getString("debugging_ip", "");
    }

    public static void setDebuggingIp(String ip) {
        m_prefEditor.putString("debugging_ip", ip);
        m_prefEditor.commit();
    }

    /**
     * Separate from the PREF_KEY_DEBUG flag read by getDebug; the two keys are stored and read
     * independently, and this one defaults to false.
     */
    public static boolean getIsDebuggingMode() {
        return m_pref.getBoolean("is_debugging_mode", false);
    }

    public static void setIsDebuggingMode(boolean isMode) {
        m_prefEditor.putBoolean("is_debugging_mode", isMode);
        m_prefEditor.commit();
    }

    /**
     * Returns "" until setGcmDeviceId has stored a value, so callers can test for the empty string
     * to see whether a device id was ever saved.
     */
    public static String getGcmDeviceId() {
        return m_pref.getString(PREF_KEY_GCM_DEVICE_ID, "");
    }

    public static void setGcmDeviceId(String deviceId) {
        m_prefEditor.putString(PREF_KEY_GCM_DEVICE_ID, deviceId);
        m_prefEditor.commit();
    }

    /**
     * Gives the stored switch, true by default, only when DataMgr.getLoginType() is below
     * SharedVariables.APP_START_TYPE_EDU_MEMBER; for that type and any higher value it returns
     * false whatever is stored.
     */
    public static boolean getSettingAttendanceNoti() {
        if ( DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER )
            return m_pref.getBoolean(PREF_KEY_SETTING_ATTENDANCE_NOTI, true);
        else
            return false;
    }

    /**
     * Stores the value whatever the login type is, so a value written while the getter returns
     * false is used again once the login type drops below APP_START_TYPE_EDU_MEMBER.
     */
    public static void setSettingAttendanceNoti(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_ATTENDANCE_NOTI, enable);
        m_prefEditor.commit();
    }

    /**
     * This switch and the edu, article and video notification switches below all default to true,
     * so a fresh install has every notification on until a setter stores false.
     */
    public static boolean getSettingDefaultNoti() {
        return m_pref.getBoolean(PREF_KEY_SETTING_DEFAULT_NOTI, true);
    }

    public static void setSettingDefaultNoti(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_DEFAULT_NOTI, enable);
        m_prefEditor.commit();
    }

    public static boolean getSettingEduNoti() {
        return m_pref.getBoolean(PREF_KEY_SETTING_EDU_NOTI, true);
    }

    public static void setSettingEduNoti(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_EDU_NOTI, enable);
        m_prefEditor.commit();
    }

    public static boolean getSettingArticleNoti() {
        return m_pref.getBoolean(PREF_KEY_SETTING_ARTICLE_NOTI, true);
    }

    public static void setSettingArticleNoti(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_ARTICLE_NOTI, enable);
        m_prefEditor.commit();
    }

    public static boolean getSettingVideoNoti() {
        return m_pref.getBoolean(PREF_KEY_SETTING_VIDEO_NOTI, true);
    }

    public static void setSettingVideoNoti(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_VIDEO_NOTI, enable);
        m_prefEditor.commit();
    }

    /**
     * The count is stored as an int and saved at once by commit.
     */
    public static void setPrefKeyBbsParentsInquiryMaxAtchFileCnt(int Cnt) {
        m_prefEditor.putInt(PREF_KEY_BBS_PARENTS_INQUIRY_MAX_ATCH_FILE_CNT, Cnt);
        m_prefEditor.commit();
    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    public static int getPrefKeyBbsParentsInquiryMaxAtchFileCnt() {
        return m_pref.getInt(PREF_KEY_BBS_PARENTS_INQUIRY_MAX_ATCH_FILE_CNT, 0);
    }

    /**
     * The log-sending and heartbeat switches also default to true when never set.
     */
    public static boolean getSettingSendLog() {
        return m_pref.getBoolean(PREF_KEY_SETTING_SEND_LOG, true);
    }

    public static void setSettingSendLog(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_SEND_LOG, enable);
        m_prefEditor.commit();
    }

    public static boolean getSettingHeartBeatSend() {
        return m_pref.getBoolean(PREF_KEY_SETTING_HEARTBEAT_SEND, true);
    }

    public static void setSettingHeartBeatSend(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_HEARTBEAT_SEND, enable);
        m_prefEditor.commit();
    }

    /**
     * Returns "" when no customer center number has been stored.
     */
    public static String getCustomerCenterTel() {
        return m_pref.getString(PREF_KEY_SETTING_CUSTOMERCENTER_TEL, "");
    }

    public static void setCustomerCenterTel(String telnum) {
        m_prefEditor.putString(PREF_KEY_SETTING_CUSTOMERCENTER_TEL, telnum);
        m_prefEditor.commit();
    }

    // START : 설정 화면 내 자동 실행 옵션 처리 부분
    public static boolean getSettingAutoStart() {
        // Defaults to true, so auto start counts as enabled until a setter stores false.
        return m_pref.getBoolean(PREF_KEY_SETTING_AUTO_START, true);
    }

    public static void setSettingAutoStart(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_AUTO_START, enable);
        m_prefEditor.commit();
    }
    // END : 설정 화면 내 자동 실행 옵션 처리 부분

////////// 사용자 아이디, 비밀번호 등 정보 처리
    public static String getEduID() {
        // The edu ID and the temporary edu ID below use separate keys; writing one leaves the
        // other unchanged.
        return m_pref.getString(PREF_KEY_EDU_ID, "");
    }

    public static void setEduID(String eduID) {
        m_prefEditor.putString(PREF_KEY_EDU_ID, eduID);
        m_prefEditor.commit();
    }

    public static String getTempEduID() {
        return m_pref.getString(PREF_KEY_TEMP_EDU_ID, "");
    }

    public static void setTempEduID(String eduID) {
        m_prefEditor.putString(PREF_KEY_TEMP_EDU_ID, eduID);
        m_prefEditor.commit();
    }

    /**
     * The current user ID and the old user ID below use separate keys, so storing a new user ID
     * does not overwrite the old one.
     */
    public static String getUserID() {
        return m_pref.getString(PREF_KEY_USER_ID, "");
    }

    public static void setUserID(String userID) {
        m_prefEditor.putString(PREF_KEY_USER_ID, userID);
        m_prefEditor.commit();
    }

    public static String getOldUserID() {
        return m_pref.getString(PREF_KEY_OLD_USER_ID, "");
    }

    public static void setOldUserID(String userID) {
        m_prefEditor.putString(PREF_KEY_OLD_USER_ID, userID);
        m_prefEditor.commit();
    }

    /**
     * Returns the password string exactly as setUserPwd stored it, or "" if none was stored.
     */
    public static String getUserPwd() {
        return m_pref.getString(PREF_KEY_USER_PWD, "");
    }

    public static void setUserPwd(String userPwd) {
        m_prefEditor.putString(PREF_KEY_USER_PWD, userPwd);
        m_prefEditor.commit();
    }

    public static String getUserName() {
        return m_pref.getString(PREF_KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        m_prefEditor.putString(PREF_KEY_USER_NAME, userName);
        m_prefEditor.commit();
    }

    public static String getUserNick() {
        return m_pref.getString(PREF_KEY_USER_NICK, "");
    }

    public static void setUserNick(String userNick) {
        m_prefEditor.putString(PREF_KEY_USER_NICK, userNick);
        m_prefEditor.commit();
    }

    /**
     * Reads the int stored under the key "none"; returns SharedVariables.APP_START_TYPE_NONE when
     * nothing was stored.
     */
    public static int getUserLoginType() {
        return m_pref.getInt(PREF_KEY_LOGIN_MEMBER_TYPE, SharedVariables.APP_START_TYPE_NONE);
    }

    public static void setUserLoginType(int userType) {
        m_prefEditor.putInt(PREF_KEY_LOGIN_MEMBER_TYPE, userType);
        m_prefEditor.commit();
    }

    /**
     * Returns -1 when no login state has been stored, so -1 marks a state that was never written.
     */
    public static int getUserLoginState() {
        return m_pref.getInt(PREF_KEY_LOGIN_MEMBER_STATE, -1);
    }

    public static void setUserLoginState(int state) {
        m_prefEditor.putInt(PREF_KEY_LOGIN_MEMBER_STATE, state);
        m_prefEditor.commit();
    }

    /**
     * Returns 1 when no gender has been stored.
     */
    public static int getUserGender() {
        return m_pref.getInt(PREF_KEY_USER_GENDER, 1);
    }

    public static void setUserGender(int userGender) {
        m_prefEditor.putInt(PREF_KEY_USER_GENDER, userGender);
        m_prefEditor.commit();
    }

    public static String getUserBirth() {
        return m_pref.getString(PREF_KEY_USER_BIRTH, "");
    }

    public static void setUserBirth(String userBirth) {
        m_prefEditor.putString(PREF_KEY_USER_BIRTH, userBirth);
        m_prefEditor.commit();
    }

    public static String getUserPhone() {
        return m_pref.getString(PREF_KEY_USER_PHONE, "");
    }

    public static void setUserPhone(String userPhone) {
        m_prefEditor.putString(PREF_KEY_USER_PHONE, userPhone);
        m_prefEditor.commit();
    }

    public static String getUserPhoto() {
        return m_pref.getString(PREF_KEY_USER_PHOTO, "");
    }

    public static void setUserPhoto(String userPhoto) {
        m_prefEditor.putString(PREF_KEY_USER_PHOTO, userPhoto);
        m_prefEditor.commit();
    }

    public static String getUserZipCode() {
        return m_pref.getString(PREF_KEY_USER_ZIPCODE, "");
    }

    public static void setUserZipCode(String zipCode) {
        m_prefEditor.putString(PREF_KEY_USER_ZIPCODE, zipCode);
        m_prefEditor.commit();
    }

    public static String getUserAddress1() {
        return m_pref.getString(PREF_KEY_USER_ADDRESS1, "");
    }

    public static void setUserAddress1(String address) {
        m_prefEditor.putString(PREF_KEY_USER_ADDRESS1, address);
        m_prefEditor.commit();
    }

    public static String getUserAddress2() {
        return m_pref.getString(PREF_KEY_USER_ADDRESS2, "");
    }

    public static void setUserAddress2(String address) {
        m_prefEditor.putString(PREF_KEY_USER_ADDRESS2, address);
        m_prefEditor.commit();
    }

    /**
     * Returns false until setUserIsAuth(true) has been called.
     */
    public static boolean getUserIsAuth() {
        return m_pref.getBoolean(PREF_KEY_USER_IS_AUTH, false);
    }

    public static void setUserIsAuth(boolean isAuth) {
        m_prefEditor.putBoolean(PREF_KEY_USER_IS_AUTH, isAuth);
        m_prefEditor.commit();
    }

    public static String getGuardName() {
        return m_pref.getString(PREF_KEY_GUARD_NAME, "");
    }

    public static void setGuardName(String guardName) {
        m_prefEditor.putString(PREF_KEY_GUARD_NAME, guardName);
        m_prefEditor.commit();
    }

    /**
     * Defaults to true, so the tutorial counts as one to show until setTutorialShow(false) is
     * stored.
     */
    public static boolean getTutorialShow() {
        return m_pref.getBoolean(PREF_KEY_TUTORIAL_SHOW, true);
    }

    public static void setTutorialShow(boolean isShow) {
        m_prefEditor.putBoolean(PREF_KEY_TUTORIAL_SHOW, isShow);
        m_prefEditor.commit();
    }
///////// 사용자 아이디, 비밀번호 등 정보 처리

    public static boolean getUpgradeShow() {
        // Defaults to true when never set.
        return m_pref.getBoolean(PREF_KEY_UPGRADE_SHOW, true);
    }

    public static void setUpgradeShow(boolean isShow) {
        m_prefEditor.putBoolean(PREF_KEY_UPGRADE_SHOW, isShow);
        m_prefEditor.commit();
    }

    /**
     * Uses the PREF_KEY_DEBUG key, separate from "is_debugging_mode" above.
     */
    public static boolean getDebug() {
        return m_pref.getBoolean(PREF_KEY_DEBUG, false);
    }

    public static void setDebug(boolean isDebug) {
        m_prefEditor.putBoolean(PREF_KEY_DEBUG, isDebug);
        m_prefEditor.commit();
    }

    /**
     * Returns the long last passed to setDontShowToday, or 0 if none was stored.
     */
    public static long getDontShowToday() {
        return m_pref.getLong(PREF_KEY_DONT_SHOW_TODAY, 0);
    }

    public static void setDontShowToday(long time) {
        m_prefEditor.putLong(PREF_KEY_DONT_SHOW_TODAY, time);
        m_prefEditor.commit();
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getIsExceptionNow() {
        return m_pref.getBoolean(PREF_KEY_IS_EXCEPTION_NOW, false);
    }

    public static void setIsExceptionNow(boolean isException) {
        m_prefEditor.putBoolean(PREF_KEY_IS_EXCEPTION_NOW, isException);
        m_prefEditor.commit();
    }

    /**
     * Auto login is off until setSettingAutoLogin(true) has been stored.
     */
    public static boolean getSettingAutoLogin() {
        return m_pref.getBoolean(PREF_KEY_SETTING_AUTO_LOGIN, false);
    }

    public static void setSettingAutoLogin(boolean enable) {
        m_prefEditor.putBoolean(PREF_KEY_SETTING_AUTO_LOGIN, enable);
        m_prefEditor.commit();
    }

    /**
     * The push data is kept as one string value; a new call replaces the whole previous string.
     */
    public static void setGcmDatas(String gcmDatas) {
        m_prefEditor.putString(PREF_KEY_GCM_DATAS, gcmDatas);
        m_prefEditor.commit();
    }

    public static String getGcmDatas() {
        return m_pref.getString(PREF_KEY_GCM_DATAS, "");
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getGcmIsRecv() {
        return m_pref.getBoolean(PREF_KEY_GCM_RECV, false);
    }

    public static void setGcmIsRecv(boolean isRecv) {
        m_prefEditor.putBoolean(PREF_KEY_GCM_RECV, isRecv);
        m_prefEditor.commit();
    }

    /**
     * The member name, ID, phone, student and user fields from here to getMemberOwnerName are
     * strings reset to "" by setMemberClear.
     */
    public static void setMemberEduName( String eduName ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_NAME, eduName);
        m_prefEditor.commit();
    }
    public static String getMemberEduName() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_NAME, "");
    }

    public static void setMemberEduId( String eduId ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_ID, eduId);
        m_prefEditor.commit();
    }
    public static String getMemberEduId() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_ID, "");
    }

    public static void setMemberEduTel(String eduTel) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_TEL, eduTel);
        m_prefEditor.commit();
    }
    public static String getMemberEduTel() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_TEL, "");
    }

    public static void setMemberStudentName( String stuName ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_NAME, stuName);
        m_prefEditor.commit();
    }
    public static String getMemberStudentName() {
        return m_pref.getString(PREF_KEY_MEMBER_STUDENT_NAME, "");
    }

    public static void setMemberStudentNum( String stuNum ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_NUM, stuNum);
        m_prefEditor.commit();
    }
    public static String getMemberStudentNum() {
        return m_pref.getString(PREF_KEY_MEMBER_STUDENT_NUM, "");
    }

    public static void setMemberStudentSeq( String stuSeq ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_SEQ, stuSeq);
        m_prefEditor.commit();
    }
    /**
     * The student seq is kept as a String, not an int; it returns "" when unset or after
     * setMemberClear.
     */
    public static String getMemberStudentSeq() {
        return m_pref.getString(PREF_KEY_MEMBER_STUDENT_SEQ, "");
    }

    public static void setMemberStudentState( String stuState ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_STATE, stuState);
        m_prefEditor.commit();
    }
    public static String getMemberStudentState() {
        return m_pref.getString(PREF_KEY_MEMBER_STUDENT_STATE, "");
    }

    public static void setMemberSeq( String memberSeq ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_SEQ, memberSeq);
        m_prefEditor.commit();
    }
    public static String getMemberSeq() {
        return m_pref.getString(PREF_KEY_MEMBER_USER_SEQ, "");
    }


    public static void setMemberId( String memberId ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_ID, memberId);
        m_prefEditor.commit();
    }
    public static String getMemberId() {
        return m_pref.getString(PREF_KEY_MEMBER_USER_ID, "");
    }

    public static void setMemberName( String memberName ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_NAME, memberName);
        m_prefEditor.commit();
    }
    public static String getMemberName() {
        return m_pref.getString(PREF_KEY_MEMBER_USER_NAME, "");
    }

    public static void setMemberAddress( String address ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_ADDRESS, address);
        m_prefEditor.commit();
    }
    public static String getMemberAddress() {
        return m_pref.getString(PREF_KEY_MEMBER_USER_ADDRESS, "");
    }

    public static void setMemberOwnerName( String ownerName ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_OWNER_NAME, ownerName);
        m_prefEditor.commit();
    }
    public static String getMemberOwnerName() {
        return m_pref.getString(PREF_KEY_MEMBER_OWNER_NAME, "");
    }

    /**
     * The feature-use flags here default to "N" when never written. setMemberClear sets this
     * fitness flag back to "N" but leaves the education, video, payment and album flags below as
     * they were.
     */
    public static void setMemberFitnessUse( String fitnessUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_FITNESS_USE, fitnessUse);
        m_prefEditor.commit();
    }
    public static String getMemberFitnessUse() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_FITNESS_USE, "N");
    }

    public static void setMemberEducationUse( String educationUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_EDUCATION_USE, educationUse);
        m_prefEditor.commit();
    }
    public static String getMemberEducationUse() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_EDUCATION_USE, "N");
    }

    public static void setMemberVideoUse( String videoUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_VIDEO_USE, videoUse);
        m_prefEditor.commit();
    }
    public static String getMemberVideoUse() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_VIDEO_USE, "N");
    }

    /**
     * Institute-level online payment flag; the student-level flag below has its own key and its
     * own "N" default.
     */
    public static void setMemberOnlinePayUse( String onlinePayUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_ONLINEPAY_USE, onlinePayUse);
        m_prefEditor.commit();
    }
    public static String getMemberOnlinePayUse() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_ONLINEPAY_USE, "N");
    }

    public static void setStudentOnlinePayUse( String onlinePayUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_STU_ONLINEPAY_USE, onlinePayUse);
        m_prefEditor.commit();
    }
    public static String getStudentOnlinePayUse() {
        return m_pref.getString(PREF_KEY_MEMBER_STU_ONLINEPAY_USE, "N");
    }

    public static void setMemberAlbumUse( String albumUse ) {
        m_prefEditor.putString(PREF_KEY_MEMBER_MENU_ALBUM_USE, albumUse);
        m_prefEditor.commit();
    }
    public static String getMemberAlbumUse() {
        return m_pref.getString(PREF_KEY_MEMBER_MENU_ALBUM_USE, "N");
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getHomeDialogNotice() {
        return m_pref.getBoolean(PREF_KEY_HOME_DIALOG_NOTICE, false);
    }

    public static void setHomeDialogNotice(boolean isShow) {
        m_prefEditor.putBoolean(PREF_KEY_HOME_DIALOG_NOTICE, isShow);
        m_prefEditor.commit();
    }

    // 스마트매니저 다이얼로그 노출 여부
    public static boolean getSmartManagerDialogShow() {
        // Defaults to true when never set.
        return m_pref.getBoolean(PREF_KEY_SMARTMANAGER_DIALOG_SHOW, true);
    }

    public static void setSmartManagerDialogShow(boolean isShow) {
        m_prefEditor.putBoolean(PREF_KEY_SMARTMANAGER_DIALOG_SHOW, isShow);
        m_prefEditor.commit();
    }

    /**
     * 교사 회원에 대한 메뉴별 인증 정보를 처리한다.
     * @return 메뉴 인증 정보
     */
    public static String getEduMenuAuth() {
        // Returns "" when no menu authority string has been stored.
        return m_pref.getString(PREF_KEY_MENU_AUTH, "");
    }
    public static void setEduMenuAuth(String auth) {
        m_prefEditor.putString(PREF_KEY_MENU_AUTH, auth);
        m_prefEditor.commit();
    }

    /**
     * The exam, taekwondo board, level, bus, video lecture and download flags below are also
     * strings with an "N" default, and setMemberClear does not reset them.
     */
    public static void setMemberExamUse(String exam){
        m_prefEditor.putString(PREF_KEY_MEMBER_MENU_EXAM_USE, exam);
        m_prefEditor.commit();
    }
    public static String getMemberExamUse()
    {
        return m_pref.getString(PREF_KEY_MEMBER_MENU_EXAM_USE, "N");
    }
    public static void setIsUseTkdBoard(String flag){
        m_prefEditor.putString(PREF_KEY_MEMBER_TKD_EDU_BOARD, flag);
        m_prefEditor.commit();
    }
    public static String getIsUseTkdBoard() {
        return m_pref.getString(PREF_KEY_MEMBER_TKD_EDU_BOARD, "N");
    }
    /**
     * Defaults to false when never set.
     */
    public static void setFirstAgree(boolean flag)
    {
        m_prefEditor.putBoolean(PREF_KEY_FIRST_AGREE, flag);
        m_prefEditor.commit();
    }
    public static boolean getFirstAgree()
    {
        return m_pref.getBoolean(PREF_KEY_FIRST_AGREE, false);
    }
    /**
     * The belt image value is reset to "" by setMemberClear.
     */
    public static void setBeltImage(String imageUrl)
    {
        m_prefEditor.putString(PREF_KEY_MEMBER_BELT_IMAGE, imageUrl);
        m_prefEditor.commit();
    }
    public static String getBeltImage() {
        return m_pref.getString(PREF_KEY_MEMBER_BELT_IMAGE, "");
    }

    public static void setIsUseLevel(String levelUse) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_LEVEL_USE, levelUse);
        m_prefEditor.commit();
    }
    public static String getIsUseLevel() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_LEVEL_USE, "N");
    }

    public static void setIsUseBus(String busUse) {
        m_prefEditor.putString(PREF_KEY_MEMBER_BUS_USE, busUse);
        m_prefEditor.commit();
    }
    public static String getIsUseBus() {
        return m_pref.getString(PREF_KEY_MEMBER_BUS_USE, "N");
    }

    /**
     * The bus schedule list is stored as one string, returns "" when unset, and is reset to "" by
     * setMemberClear.
     */
    public static void setBusScheduleList(String listUse) {
        m_prefEditor.putString(PREF_KEY_MEMBER_BUS_SCHEDULE_LIST, listUse);
        m_prefEditor.commit();
    }

    public static String getBusScheduleList() {
        return m_pref.getString(PREF_KEY_MEMBER_BUS_SCHEDULE_LIST, "");
    }

    public static void setVideoType(String videoType) {
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_VIDEO_TYPE, videoType);
        m_prefEditor.commit();
    }
    /**
     * Falls back to SharedVariables.VIDEO_MODE_YOUTUBE when no video type has been stored.
     */
    public static String getVideoType() {
        return m_pref.getString(PREF_KEY_MEMBER_EDU_VIDEO_TYPE, SharedVariables.VIDEO_MODE_YOUTUBE);
    }

    public static void setIsUseVideoLecture(String videoLecture) {
        m_prefEditor.putString(PREF_KEY_MEMBER_VIDEO_LECTURE_USE, videoLecture);
        m_prefEditor.commit();
    }
    public static String getIsUseVideoLecture() {
        return m_pref.getString(PREF_KEY_MEMBER_VIDEO_LECTURE_USE, "N");
    }

    public static void setIsTuitionUseType(String tuitionpayment) {
        m_prefEditor.putString(PREF_KEY_MEMBER_TUITION_USE_TYPE_ONLINE_PAYMENT, tuitionpayment);
        m_prefEditor.commit();
    }

    /**
     * Unlike the other string flags, this one defaults to "B" rather than "N".
     */
    public static String getIsTuitionUseType() {
        return m_pref.getString(PREF_KEY_MEMBER_TUITION_USE_TYPE_ONLINE_PAYMENT, "B");
    }

    public static void setIsVideoDownload(String videoDownload) {
        m_prefEditor.putString(PREF_KEY_MEMBER_VIDEO_DOWNLOAD_USE, videoDownload);
        m_prefEditor.commit();
    }
    public static String getIsVideoDownload() {
        return m_pref.getString(PREF_KEY_MEMBER_VIDEO_DOWNLOAD_USE, "N");
    }

    /**
     * setMemberClear writes "" to this key, not "N".
     */
    public static void setIsUseParentInqueryBoard(String InqueryBoard) {
        m_prefEditor.putString(PREF_KEY_MEMBER_PARENT_INQUIRY_BOARD, InqueryBoard);
        m_prefEditor.commit();
    }

    /**
     * Returns "N" only while the key is absent. After setMemberClear the key holds "", so this
     * returns "" until a new value is set.
     */
    public static String getIsUseParentInqueryBoard() {
        return m_pref.getString(PREF_KEY_MEMBER_PARENT_INQUIRY_BOARD, "N");
    }

    /**
     * Defaults to false when never set.
     */
    public static boolean getPrefKeyParentsInquiryCheck() {
        return m_pref.getBoolean(PREF_KEY_PARENTS_INQUIRY_CHECK, false);
    }

    public static void setPrefKeyParentsInquiryCheck(boolean isCheck) {
        m_prefEditor.putBoolean(PREF_KEY_PARENTS_INQUIRY_CHECK, isCheck);
        m_prefEditor.commit();
    }

    /**
     * Puts every reset value on the shared editor and commits once, so the listed keys are written
     * together. Only the member keys named here are changed; the user_* keys, login type and
     * state, and the other feature flags keep their values.
     */
    public static void setMemberClear() {

        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_NAME, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_ID, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_TEL , "");
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_NAME, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_NUM, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_SEQ, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_STUDENT_STATE, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_SEQ, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_ID, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_NAME, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_USER_ADDRESS, "");
        m_prefEditor.putString(PREF_KEY_MEMBER_OWNER_NAME, "");
        // The fitness flag is set to "N", the same as its getter default, while the string fields
        // above are set to "".
        m_prefEditor.putString(PREF_KEY_MEMBER_EDU_FITNESS_USE, "N");

        m_prefEditor.putString(PREF_KEY_MEMBER_BELT_IMAGE, "");

        m_prefEditor.putString(PREF_KEY_MEMBER_BUS_SCHEDULE_LIST, "");

        m_prefEditor.putString(PREF_KEY_MEMBER_PARENT_INQUIRY_BOARD, "");

        // A single commit writes all fifteen puts above in one write.
        m_prefEditor.commit();
    }

    /**
     * The id is stored as an int and saved at once.
     */
    public static void setPushNotiId(int id) {
        m_prefEditor.putInt(PREF_KEY_PUSH_NOTI_ID, id);
        m_prefEditor.commit();
    }
    /**
     * Returns 20 when no id has been stored.
     */
    public static int getPushNotiId() {
        return m_pref.getInt(PREF_KEY_PUSH_NOTI_ID, 20);
    }

    /**
     * Reads the device line number and turns an international prefix into a local form. Returns ""
     * when the number is null or when any exception is thrown, such as a SecurityException from
     * getLine1Number without the phone-state permission.
     */
    public static String getSystemPhoneNumber(Context context) {
        String number = "";
        TelephonyManager phoneMgr = null;
        try {
            // The service lookup and getLine1Number both sit inside the try, so a failure in
            // either leaves number at its initial "".
            phoneMgr    = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            number      = phoneMgr.getLine1Number();
            // 국가 번호를 국내 번호 형식으로 변환
            if (number != null && number.contains("+82")) {
                number = number.replace("+82", "0");
            }else if (number != null && number.contains("+84")) {
                number = number.replace("+84", "0");
            }
            else if (number != null && number.contains("+1")) {
                // For "+1" the prefix is removed with no leading 0, so "+15551234567" becomes
                // "5551234567".
                number = number.replace("+1", "");
            }
            if (SharedVariables.isDebugMode() && number != null) {
                number.length();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Converts a null line number to "" so callers never receive null.
        return (number != null) ? number : "";
    }

}
