/*
 * Stores the education app's settings, login details, academy and student profile, and per-academy
 * feature flags in one private SharedPreferences file named HSolutionEduPreference. The
 * constructor opens that file and one Editor, and every value setter reuses that Editor: it puts a
 * single key and commits at once, so each value is written synchronously on its own. Getters read
 * through getPreferences() or straight from the m_pref field. When a key is absent they return a
 * fixed default: true for most on/off switches, "N" for feature flags and "" for most text.
 * setMemberClear resets a group of member keys together in one commit.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;

/**
 * Instances hold no data of their own beyond the handles. Every instance built from the same app
 * context opens the same named file, and Android keeps one SharedPreferences object per name in a
 * process, so a value committed through one instance can be read through any other.
 */
public class EduPreference {

	private String TAG = "EduPreference";

    /**
     * Reader for the preferences file. setPreferences can replace it, and getPreferences or
     * getPrefEditor reopen it when it is null.
     */
    private SharedPreferences m_pref;
    /**
     * Single Editor shared by all setters. Each setter commits right after its put, so no change
     * is left pending between calls. Putting several keys before one commit, as setMemberClear
     * does, applies them together.
     */
    private SharedPreferences.Editor m_prefEditor; 
    private Context mContext;
    
    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it. It also creates the shared
     * Editor here, so setters can write straight away without first calling getPrefEditor.
     */
    public EduPreference(Context context) {
        mContext = context;
        m_pref = mContext.getSharedPreferences("HSolutionEduPreference", Context.MODE_PRIVATE);
        m_prefEditor = m_pref.edit();
    }

    /**
     * Returns the current reader and reopens the named file only when the field is null. Otherwise
     * it returns whatever object was last installed, including one passed to setPreferences.
     */
    public SharedPreferences getPreferences() {

        if (m_pref == null) {
            m_pref = mContext.getSharedPreferences("HSolutionEduPreference", Context.MODE_PRIVATE);
        }
        return m_pref;
    }

    /**
     * Replaces only the reader. m_prefEditor stays bound to the object it was created from, so
     * setters keep writing through that editor while getters read from the new object.
     */
    public void setPreferences(SharedPreferences pref) {
        m_pref = pref;
    }

    /**
     * Builds an Editor only when none exists, and in that case it also reopens and overwrites
     * m_pref. The setters below use the field directly rather than this accessor, so this lazy
     * creation only happens for callers of getPrefEditor.
     */
    public SharedPreferences.Editor getPrefEditor() {

        if (m_prefEditor == null) {
            m_pref = mContext.getSharedPreferences("HSolutionEduPreference", Context.MODE_PRIVATE);
            m_prefEditor = m_pref.edit();
        }
        return m_prefEditor;
    }

    /**
     * Every setter writes through whichever editor is installed here, so replacing it redirects
     * all later writes.
     */
    public void setPrefEditor(SharedPreferences.Editor pref) {
        m_prefEditor = pref;
    }
    /**
     * 디버깅 IP
     * @return
     */
    public String getDebuggingIp() {
        // Returns "" until setDebuggingIp has stored a value.
        return getPreferences().getString("debugging_ip", "");
    }

    public void setDebuggingIp(String ip) {

        // Each setter follows this pattern: put one key, then commit. commit blocks until the file
        // is written and returns a success flag, which is discarded here, so callers are not told
        // when a write fails.
        m_prefEditor.putString("debugging_ip", ip);
        m_prefEditor.commit();
    }

    /**
     * 디버깅 모드 시 사용
     * @return
     */
    public boolean getIsDebuggingMode() {
        // Returns false when the key was never written, so debugging mode is off on a fresh
        // install.
        return getPreferences().getBoolean("is_debugging_mode", false);
    }

    public void setIsDebuggingMode(boolean bValue) {

        m_prefEditor.putBoolean("is_debugging_mode", bValue);
        m_prefEditor.commit();
    }

    /**
     * gcm
     */
    public String getGcmDeviceId() {
        return getPreferences().getString("gcm_device_id", "");
    }
    public void setGcmDeviceId(String deviceId) {

        m_prefEditor.putString("gcm_device_id", deviceId);
        m_prefEditor.commit();
    }

    /**
     *  출결정보 알림 받기
     */
    public boolean getSettingAttendanceNoti() {
       // Notification switches default to true, so an install that never changed the setting
       // counts as receiving these notifications until a setter stores false.
       return getPreferences().getBoolean("setting_Noti_attendance", true);
    }

    public void setSettingAttendanceNoti(boolean bValue) {

        m_prefEditor.putBoolean("setting_Noti_attendance", bValue);
        m_prefEditor.commit();
    }

    /**
     *  기본 알림
     */
    public boolean getSettingDefaultNoti() {
        return getPreferences().getBoolean("setting_Noti_default", true);
    }

    public void setSettingDefaultNoti(boolean bValue) {

        m_prefEditor.putBoolean("setting_Noti_default", bValue);
        m_prefEditor.commit();
    }

    /**
     *  학원 소식 알림 받기
     */
    public boolean getSettingEduNoti() {
        return getPreferences().getBoolean("setting_Noti_edu", true);
    }
    public void setSettingEduNoti(boolean bValue) {

        m_prefEditor.putBoolean("setting_Noti_edu", bValue);
        m_prefEditor.commit();
    }

    /**
     *  원생 게시글 알림 받기
     */
    public boolean getSettingArticleNoti() {
        return getPreferences().getBoolean("setting_Noti_article", true);
    }
    public void setSettingArticleNoti(boolean bValue) {

        m_prefEditor.putBoolean("setting_Noti_article", bValue);
        m_prefEditor.commit();
    }

    /**
     *  영상센터 알림 받기
     */
    public boolean getSettingVideoNoti() {
        // Reads the m_pref field directly instead of going through getPreferences(), so no reopen
        // happens here. The default is true, like the other notification switches.
        return m_pref.getBoolean("setting_Noti_video", true);
    }
    public void setSettingVideoNoti(boolean bValue) {

        m_prefEditor.putBoolean("setting_Noti_video", bValue);
        m_prefEditor.commit();
    }

    /**
     *  로그 전송
     */
    public boolean getSettingSendLog() {
        return getPreferences().getBoolean("setting_send_log", true);
    }

    public void setSettingSendLog(boolean bValue) {

        m_prefEditor.putBoolean("setting_send_log", bValue);
        m_prefEditor.commit();
    }

    /**
     * 고객센터 번호
     */
    public String getCustomerCenterTel() {
        // Returns "" when no number was stored. Callers get an empty string, not null, for a
        // missing value.
        return getPreferences().getString("customercenter_tel", "");
    }

    public void setCustomerCenterTel(String num) {
        m_prefEditor.putString("customercenter_tel", num);
        m_prefEditor.commit();

    }

    /**
     * setting_auto_start
     */
    public boolean getSettingAutoStart() {
        // Also reads the m_pref field directly. The default is true when the key was never
        // written.
        return m_pref.getBoolean("setting_auto_start", true);
    }

    public void setSettingAutoStart(boolean bValue) {

        m_prefEditor.putBoolean("setting_auto_start", bValue);
        m_prefEditor.commit();
    }

    /**
     * Edu id
     */
    public String getEduID() {
        // edu_id is a key of its own. It is separate from temp_edu_id and member_edu_id, and
        // setMemberClear does not reset it.
        return getPreferences().getString("edu_id", "");
    }

    public void setEduID(String id) {
        m_prefEditor.putString("edu_id", id);
        m_prefEditor.commit();
    }

    // 임시 학원 아이디
    public String getTempEduID() {
        // temp_edu_id is independent of edu_id. Storing one never changes the other.
        return getPreferences().getString("temp_edu_id", "");
    }

    public void setTempEduID(String id) {
        m_prefEditor.putString("temp_edu_id", id);
        m_prefEditor.commit();
    }

    /**
     * user_id
     * @return
     */
    public String getUserID() {
        return getPreferences().getString("user_id", "");
    }

    public void setUserID(String id) {
        m_prefEditor.putString("user_id", id);
        m_prefEditor.commit();
    }

    public String getOldUserID() {
        // old_user_id is written only by setOldUserID. setUserID does not copy the previous
        // user_id here, so a caller that wants the old value kept must save it first.
        return getPreferences().getString("old_user_id", "");
    }

    public void setOldUserID(String id) {
        m_prefEditor.putString("old_user_id", id);
        m_prefEditor.commit();
    }

    /**
     * user_pwd
     * @return
     */
    public String getUserPwd() {
        // Returns the stored string exactly as it was committed, or "" when absent.
        return getPreferences().getString("user_pwd", "");
    }

    public void setUserPwd(String pwd) {
        m_prefEditor.putString("user_pwd", pwd);
        m_prefEditor.commit();
    }

    /**
     * user_name
     * @return
     */
    public String getUserName() {
        return getPreferences().getString("user_name", "");
    }

    public void setUserName(String name) {
        m_prefEditor.putString("user_name", name);
        m_prefEditor.commit();
    }

    /**
     * user_nick
     * @return
     */
    public String getUserNick() {
        return getPreferences().getString("user_nick", "");
    }

    public void setUserNick(String nick) {
        m_prefEditor.putString("user_nick", nick);
        m_prefEditor.commit();
    }

    /**
     * user_type
     * @return
     */
    public int getUserLoginType() {
        // The login type is stored under the key "none". When that key is absent, the getter
        // returns SharedVariables.APP_START_TYPE_NONE. The getter and setter must keep using the
        // same key.
        return getPreferences().getInt("none", SharedVariables.APP_START_TYPE_NONE);
    }

    public void setUserLoginType(int type) {
        m_prefEditor.putInt("none", type);
        m_prefEditor.commit();
    }

    /**
     * user_login_state
     * @return
     */
    public int getUserLoginState() {
        // Returns -1 until setUserLoginState has committed a value.
        return getPreferences().getInt("login_state", -1);
    }

    public void setUserLoginState(int state) {

        m_prefEditor.putInt("login_state", state);
        m_prefEditor.commit();
    }
    /**
     * Stores the value under bbs_parents_inquiry_max_atch_file_cn, whose spelling differs from the
     * method name. Readers must use getPrefKeyBbsParentsInquiryMaxAtchFileCnt, or that exact key.
     */
    public void setPrefKeyBbsParentsInquiryMaxAtchFileCnt(int in_bbsParentsInquiryMaxAtchFileCn) {


        m_prefEditor.putInt("bbs_parents_inquiry_max_atch_file_cn", in_bbsParentsInquiryMaxAtchFileCn);
        m_prefEditor.commit();
    }
    public int getPrefKeyBbsParentsInquiryMaxAtchFileCnt() {

        // Reads from the m_pref field directly. Returns 0 when no count was stored, for example 0
        // before the first setPrefKeyBbsParentsInquiryMaxAtchFileCnt call.
        int result = m_pref.getInt("bbs_parents_inquiry_max_atch_file_cn", 0);
        return result;
    }

    /**
     * user_gender
     * @return
     */
    public int getUserGender() {
        // Returns 1 when no gender was ever stored.
        return getPreferences().getInt("user_gender", 1);
    }

    public void setUserGender(int gender) {
        m_prefEditor.putInt("user_gender", gender);
        m_prefEditor.commit();
    }

    /**
     * user_birth
     * @return
     */
    public String getUserBirth() {
        return getPreferences().getString("user_birth", "");
    }

    public void setUserBirth(String birth) {
        m_prefEditor.putString("user_birth", birth);
        m_prefEditor.commit();
    }

    /**
     * user_phone
     * @return
     */
    public String getUserPhone() {
        return getPreferences().getString("user_phone", "");
    }

    public void setUserPhone(String phone) {
        m_prefEditor.putString("user_phone", phone);
        m_prefEditor.commit();
    }

    /**
     * user_photo
     * @return
     */
    public String getUserPhoto() {
        return getPreferences().getString("user_photo", "");
    }

    public void setUserPhoto(String photo) {
        m_prefEditor.putString("user_photo", photo);
        m_prefEditor.commit();
    }

    /**
     * user zipCode
     */
    public String getUserZipCode() {
        return getPreferences().getString("zip_code", "");
    }

    public void setUserZipCode(String zipCode) {
        m_prefEditor.putString("zip_code", zipCode);
        m_prefEditor.commit();
    }

    /**
     * user_address_1
     * @return
     */
    public String getUserAddress1() {
        return getPreferences().getString("address_1", "");
    }

    public void setUserAddress1(String addr) {
        m_prefEditor.putString("address_1", addr);
        m_prefEditor.commit();
    }

    /**
     * user_address_2
     * @return
     */
    public String getUserAddress2() {
        return getPreferences().getString("address_2", "");
    }

    public void setUserAddress2(String addr) {
        m_prefEditor.putString("address_2", addr);
        m_prefEditor.commit();
    }



    /**
     * is_auth
     * @return
     */
    public boolean getUserIsAuth() {
        // Defaults to false, so the user counts as not authenticated until setUserIsAuth(true) is
        // committed.
        return getPreferences().getBoolean("is_auth", false);
    }

    public void setUserIsAuth(boolean bValue) {

        m_prefEditor.putBoolean("is_auth", bValue);
        m_prefEditor.commit();
    }

    /**
     * guard_name
     * @return
     */
    public String getGuardName() {
        return getPreferences().getString("guard_name", "");
    }

    public void setGuardName(String guard_name) {
        m_prefEditor.putString("guard_name", guard_name);
        m_prefEditor.commit();
    }

    /**
     * heartbeat 설정 On/Off
     * @return
     */
    public boolean getSettingHeartBeatSend() {
        // Defaults to true, so heartbeat sending is on until turned off.
        return getPreferences().getBoolean("setting_heartbeat_send", true);

    }

    public void setSettingHeartBeatSend(boolean bValue) {

        m_prefEditor.putBoolean("setting_heartbeat_send", bValue);
        m_prefEditor.commit();
    }

    /**
     * 튜토리얼 다시보지 않기
     * @return
     */
    public boolean getTutorialShow() {
        // Tutorial, upgrade and smart-manager prompts all default to true, so each shows until its
        // setter stores false.
        return getPreferences().getBoolean("tutorial_show", true);
    }

    public void setTutorialShow(boolean bValue) {
        m_prefEditor.putBoolean("tutorial_show", bValue);
        m_prefEditor.commit();
    }

    /**
     * 다시 보지 않기
     */
    public boolean getUpgradeShow() {
        return getPreferences().getBoolean("upgrade_show", true);
    }
    public void setUpgradeShow(boolean bValue) {
        m_prefEditor.putBoolean("upgrade_show", bValue);
        m_prefEditor.commit();
    }

    /**
     * 디버깅용
     */
    public boolean getDebug() {
        return getPreferences().getBoolean("debug", false);
    }

    public void setDebug(boolean bValue) {
        m_prefEditor.putBoolean("debug", bValue);
        m_prefEditor.commit();
    }


    // 오늘 하루 보지 않기
    public long getDontShowToday() {
        // Returns 0 when nothing was stored. setDontShowToday stores the given long unchanged.
        return getPreferences().getLong("dont_show_today", 0);
    }
    public void setDontShowToday(long date) {

        m_prefEditor.putLong("dont_show_today", date);
        m_prefEditor.commit();
    }

    // Exception 사용 유무
    public boolean getIsExceptionNow() { return getPreferences().getBoolean("is_exception_now", false); }
    public void setIsExceptionNow(boolean value) {
        m_prefEditor.putBoolean("is_exception_now", value);
        m_prefEditor.commit();
    }

    // 자동 로그인
    public boolean getSettingAutoLogin() { return getPreferences().getBoolean("auto_login", false); }
    public void setSettingAutoLogin(boolean value) {
        m_prefEditor.putBoolean("auto_login", value);
        m_prefEditor.commit();
    }

    //  저장된 gcm 메세지
    public void setGcmDatas(String value) {
        // Replaces the whole gcm_datas string on each call. Nothing is appended, so a caller that
        // keeps several messages must merge them into one string before calling.
        m_prefEditor.putString("gcm_datas", value);
        m_prefEditor.commit();
    }

    public String getGcmDatas() {
        return getPreferences().getString("gcm_datas", "");
    }

    // 불러오기 완료시
    public boolean getGcmIsRecv() {
        // Defaults to false until setGcmIsRecv stores a value.
        return getPreferences().getBoolean("gcm_recv", false);
    }

    public void setGcmIsRecv(boolean value) {
        m_prefEditor.putBoolean("gcm_recv", value);
        m_prefEditor.commit();
    }

    /* 소속 교육 정보*/
    public void setMemberEduName(String value) {
        m_prefEditor.putString("member_edu_name", value);
        m_prefEditor.commit();
    }
    /**
     * member_edu_name, member_edu_id and member_edu_tel all default to "", and setMemberClear
     * resets all three to "".
     */
    public String getMemberEduName() { return getPreferences().getString("member_edu_name", ""); }

    public void setMemberEduId(String value) {
        m_prefEditor.putString("member_edu_id", value);
        m_prefEditor.commit();
    }

    public String getMemberEduId() { return getPreferences().getString("member_edu_id", ""); }

    public void setMemberEduTel(String value) {
        m_prefEditor.putString("member_edu_tel", value);
        m_prefEditor.commit();
    }

    public String getMemberEduTel() { return getPreferences().getString("member_edu_tel", ""); }

    /* 등록 원생 정보*/
    public void setMemberStudentName(String value) {
        m_prefEditor.putString("member_stu_name", value);
        m_prefEditor.commit();
    }

    public String getMemberStudentName() { return getPreferences().getString("member_stu_name", ""); }

    public void setMemberStudentNum(String value) {
        m_prefEditor.putString("member_stu_num", value);
        m_prefEditor.commit();
    }

    public String getMemberStudentNum() { return getPreferences().getString("member_stu_num", ""); }

    public void setMemberStudentSeq(String value) {
        m_prefEditor.putString("member_stu_seq", value);
        m_prefEditor.commit();
    }

    public String getMemberStudentSeq() { return getPreferences().getString("member_stu_seq", ""); }

    public void setMemberStudentState(String value) {
        m_prefEditor.putString("member_stu_state", value);
        m_prefEditor.commit();
    }

    public String getMemberStudentState() { return getPreferences().getString("member_stu_state", ""); }

    /* 사용자 정보*/
    public void setMemberSeq(String value) {
        m_prefEditor.putString("member_user_seq", value);
        m_prefEditor.commit();
    }

    /**
     * member_user_seq and member_user_id are separate from user_id and user_pwd. setMemberClear
     * empties the member_user_* keys but leaves the login keys unchanged.
     */
    public String getMemberSeq() { return getPreferences().getString("member_user_seq", ""); }

    public void setMemberId(String value) {
        m_prefEditor.putString("member_user_id", value);
        m_prefEditor.commit();
    }

    public String getMemberId() { return getPreferences().getString("member_user_id", ""); }

    public void setMemberName(String value) {
        m_prefEditor.putString("member_user_name", value);
        m_prefEditor.commit();
    }

    public String getMemberName() { return getPreferences().getString("member_user_name", ""); }

    public void setMemberAddress(String value) {
        m_prefEditor.putString("member_user_address", value);
        m_prefEditor.commit();
    }

    public String getMemberAddress() { return getPreferences().getString("member_user_address", ""); }

    public void setMemberOwnerName(String value) {
        m_prefEditor.putString("member_owner_name", value);
        m_prefEditor.commit();
    }

    public String getMemberOwnerName() { return getPreferences().getString("member_owner_name", ""); }

    public void setMemberFitnessUse(String value) {
        m_prefEditor.putString("member_edu_fitness_use", value);
        m_prefEditor.commit();
    }

    public String getMemberFitnessUse() {
        // Feature flags are stored as strings and default to "N" when absent. setMemberClear
        // writes "N" back for this flag only.
        return getPreferences().getString("member_edu_fitness_use", "N");
    }


    /* 사용 교육 설정 정보*/
    public void setMemberEducationUse(String value) {
        m_prefEditor.putString("member_edu_education_use", value);
        m_prefEditor.commit();
    }

    public String getMemberEducationUse() {
        // The use flags below default to "N" when absent and are not touched by setMemberClear.
        // They keep their last committed values until their own setter runs.
        return getPreferences().getString("member_edu_education_use", "N");
    }

    public void setMemberVideoUse(String value) {
        m_prefEditor.putString("member_edu_video_use", value);
        m_prefEditor.commit();
    }

    public String getMemberVideoUse() {
        return getPreferences().getString("member_edu_video_use", "N");
    }

    public void setMemberOnlinePayUse(String value) {
        m_prefEditor.putString("member_edu_onlinepay_use", value);
        m_prefEditor.commit();
    }

    public String getMemberOnlinePayUse() {
        return getPreferences().getString("member_edu_onlinepay_use", "N");
    }

    public void setStudentOnlinePayUse(String value) {
        m_prefEditor.putString("member_stu_onlinepay_use", value);
        m_prefEditor.commit();
    }

    public String getStudentOnlinePayUse() {
        return getPreferences().getString("member_stu_onlinepay_use", "N");
    }

    public void setMemberAlbumUse(String value) {
        m_prefEditor.putString("member_menu_album_use", value);
        m_prefEditor.commit();
    }

    public String getMemberAlbumUse() {
        return getPreferences().getString("member_menu_album_use", "N");
    }

    /**
     * 발송 공지사항 dialog 띄우기
     * @return
     */
    public boolean getHomeDialogNotice() {
        // Defaults to false, unlike the other dialog switches in this class, so this notice dialog
        // is off until setHomeDialogNotice(true) is stored.
        return getPreferences().getBoolean("home_dialog_notice", false);
    }

    public void setHomeDialogNotice(boolean bValue) {
        m_prefEditor.putBoolean("home_dialog_notice", bValue);
        m_prefEditor.commit();
    }

    /**
     * 스마트매니저 안내 dialog 띄우기
     * @return
     */
    public boolean getSmartManagerDialogShow() {
        return getPreferences().getBoolean("smartmanager_dialog_show", true);
    }

    public void setSmartManagerDialogShow(boolean bValue) {
        m_prefEditor.putBoolean("smartmanager_dialog_show", bValue);
        m_prefEditor.commit();
    }

    /**
     * Edu Menu Auth
     */
    public String getEduMenuAuth() {
        // The menu authority is kept as one opaque string, with "" when absent. Any parsing is
        // left to the caller.
        return getPreferences().getString("menu_auth", "");
    }

    public void setEduMenuAuth(String value) {
        m_prefEditor.putString("menu_auth", value);
        m_prefEditor.commit();
    }

    /* 시험 메뉴 사용 유무*/
    public void setMemberExamUse(String value) {
        m_prefEditor.putString("member_menu_exam_use", value);
        m_prefEditor.commit();
    }

    public String getMemberExamUse() {
        return getPreferences().getString("member_menu_exam_use", "N");
    }

    //태권도 게시판 사용 유무
    public void setIsUseTkdBoard(String value) {
        m_prefEditor.putString("member_tkd_edu_board", value);
        m_prefEditor.commit();
    }
    public String getIsUseTkdBoard() {
        return getPreferences().getString("member_tkd_edu_board", "N");
    }

    //수준 사용 유무
    public void setIsUseLevel(String value) {

        m_prefEditor.putString("member_edu_level_use", value);
        m_prefEditor.commit();
    }
    public String getIsUseLevel() {
        // Reads from the m_pref field directly. Returns "N" when never written.
        return m_pref.getString("member_edu_level_use", "N");
    }

    //차량 운행 (차량정보 on/off)
    public void setIsUseBus(String value) {
        m_prefEditor.putString("member_edu_bus_use", value);
        m_prefEditor.commit();
    }
    public String getIsUseBus() {
        // Also reads the m_pref field directly, with "N" as the default.
        return m_pref.getString("member_edu_bus_use", "N");
    }

    //차량 스케줄 정보들...
    public void setBusScheduleList(String value) {
        m_prefEditor.putString("member_edu_bus_schedule_List", value);
        m_prefEditor.commit();
    }

    public String getBusScheduleList() {
        // The whole schedule list is one string, "" when absent. setMemberClear resets it to ""
        // with the member keys.
        return getPreferences().getString("member_edu_bus_schedule_List", "");
    }

    public void setVideoType(String value) {
        m_prefEditor.putString("member_edu_video_type", value);
        m_prefEditor.commit();
    }
    public String getVideoType() {
        // Reads the m_pref field directly. When no type was stored, it falls back to
        // SharedVariables.VIDEO_MODE_YOUTUBE.
        return m_pref.getString("member_edu_video_type", SharedVariables.VIDEO_MODE_YOUTUBE);
    }
    public void setIsUseVideoLecture(String value) {
        m_prefEditor.putString("member_menu_video_lecture_use", value);
        m_prefEditor.commit();
    }
    public String getIsUseVideoLecture() {
        return getPreferences().getString("member_menu_video_lecture_use", "N");
    }

    public void setIsTuitionUseType(String value) {
        m_prefEditor.putString("member_menu_tuition_use_type", value);
        m_prefEditor.commit();
    }

    /**
     * Defaults to "B" rather than "N", so a missing tuition type reads as "B".
     */
    public String getIsTuitionUseType() { return getPreferences().getString("member_menu_tuition_use_type", "B"); }

    public void setIsVideoDownload(String value) {
        m_prefEditor.putString("member_video_download_use", value);
        m_prefEditor.commit();
    }
    public String getIsVideoDownload() {
        return getPreferences().getString("member_video_download_use", "N");
    }
    public void setIsUseParentInqueryBoard(String value) {
        m_prefEditor.putString("member_menu_parent_inquiry_board", value);
        m_prefEditor.commit();
    }
    public String getIsUseParentInqueryBoard() {
        // The key reads member_menu_parent_inquiry_board, and the getter and setter share it. The
        // default is "N".
        return getPreferences().getString("member_menu_parent_inquiry_board", "N");
    }


    /**
     * Resets the academy, student and user member keys. It writes empty strings rather than
     * removing the keys, so afterwards each matching getter returns "" just as its default would.
     * The other member flags, such as member_edu_education_use, are not changed.
     */
    public void setMemberClear() {
        // 소속 교육 정보
        m_prefEditor.putString("member_edu_name", "");
        m_prefEditor.putString("member_edu_id", "");
        m_prefEditor.putString("member_edu_tel", "");

        // 등록 원생 정보
        m_prefEditor.putString("member_stu_name", "");
        m_prefEditor.putString("member_stu_num", "");
        m_prefEditor.putString("member_stu_seq", "");
        m_prefEditor.putString("member_stu_state", "");

        // 사용자 정보
        m_prefEditor.putString("member_user_seq", "");
        m_prefEditor.putString("member_user_id", "");
        m_prefEditor.putString("member_user_name", "");
        m_prefEditor.putString("member_user_address", "");
        m_prefEditor.putString("member_owner_name", "");
        // Written as "N" rather than "", so getMemberFitnessUse returns the same value after a
        // clear as on a fresh install.
        m_prefEditor.putString("member_edu_fitness_use", "N");
        m_prefEditor.putString("member_edu_bus_schedule_List", "");

        // One commit applies all fourteen puts above together, so readers never see only part of
        // the member data cleared.
        m_prefEditor.commit();
    }

}
