/*
 * Holds app-wide session state in static fields that any screen can read or change without an
 * instance. This covers login state and type, child and selectable-user lists with their selected
 * indices, lazily created member, school and student info, the bus schedule list, and a string
 * map. List getters return the live list, and setters replace references without copying them.
 * Selected indices are kept apart from their lists: replacing a list does not reset its index. An
 * index is reset to 0 only by clearSelUserInfoList, or by a selected-index getter when its list is
 * empty.
 */
package kr.co.belmeto.hsolution.edu.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.BaseInfo;
import kr.co.belmeto.hsolution.edu.data.model.ChildInfo;
import kr.co.belmeto.hsolution.edu.data.model.EduSchoolInfo;
import kr.co.belmeto.hsolution.edu.data.model.MemberInfo;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.data.model.StudentInfo;
import kr.co.belmeto.hsolution.edu.ui.menu.bus.BusScheduleListInfo;

/**
 * <PRE>
 * 1. ClassName	: Data 관리
 * 2. FileName	: DataMgr.java
 * </PRE>
 */
public class DataMgr {
    private static String TAG = "DataMgr";

    /**
     * Values meant for mLoginState and mLoginTryState; the setters store any int they are given
     * without checking it.
     */
    public final static int USER_LOGOUT = 0;
    public final static int USER_LOGIN = 1;
    public final static int USER_LOGIN_END = 2;
    public final static int USER_LOGIN_NONE = -1;
    public final static int USER_NO_TRY_LOGIN = 10;
    public final static int USER_CERTI = 11;
    public final static int USER_CERTI_OK = 12;
    public final static int USER_CERTI_FAIL = 13;

    /**
     * mLoginType and mLoginTypeStr are kept in step only through setLoginType.
     */
    private static int mLoginType = SharedVariables.APP_START_TYPE_NONE;
    private static String mLoginTypeStr = SharedVariables.USER_TYPE_NONE;

    private static int mLoginState = USER_LOGOUT;
    private static int mLoginTryState = USER_NO_TRY_LOGIN;
    private static boolean mIsNeedGetUserIntro = false; // 자동로그인 여부 체크
    private static boolean mAppStartFromNFC = false; // NFC 태그로 앱시작시 true 설정

    private static ArrayList<ChildInfo> mChildInfoList = new ArrayList<ChildInfo>();
    private static int mSelectedChild = 0;

    private static ArrayList<SelUserInfo> mSelUserInfoList = new ArrayList<SelUserInfo>();
    private static int mSelectedSelUserInfoIndex = 0;

    private static BaseInfo mBaseMemberInfo = null;
    private static MemberInfo mMemberinfo = null;
    private static EduSchoolInfo mEduSchoolinfo = null;
    private static StudentInfo mStudentinfo = null;
    private static String mLogFilePath = null;

    private static boolean mRegidUpdate = false; // GCM Regid가 단말에서 다시 받은 경우는 true 리턴

    public static int getLoginState() {
        return mLoginState;
    }

    public static void setLoginState(int loginState) {
        mLoginState = loginState;
    }

    public static int getLoginTryState() {
        return mLoginTryState;
    }

    public static void setLoginTryState(int loginState) {
        mLoginTryState = loginState;
    }

    public static int getLoginType() {
        return mLoginType;
    }

    public static boolean isEduMaster() {
        return mLoginType == SharedVariables.APP_START_TYPE_MASTER;
    }

    public static boolean isEduMember() {
        // Any type value at or above APP_START_TYPE_EDU_MEMBER counts as a member, matching the
        // threshold setLoginType uses for USER_TYPE_MEMBER.
        return mLoginType >= SharedVariables.APP_START_TYPE_EDU_MEMBER;
    }

    public static void setLoginType(int loginType) {
        mLoginType = loginType;
        // Child maps to the student string, parent to the parents string, and any value from
        // EDU_MEMBER upward to the member string; anything else maps to none.
        if (mLoginType == SharedVariables.APP_START_TYPE_CHILD) {
            mLoginTypeStr = SharedVariables.USER_TYPE_STUDENT;
        } else if (mLoginType == SharedVariables.APP_START_TYPE_PARENT) {
            mLoginTypeStr = SharedVariables.USER_TYPE_PARENTS;
        } else if (mLoginType >= SharedVariables.APP_START_TYPE_EDU_MEMBER) {
            mLoginTypeStr = SharedVariables.USER_TYPE_MEMBER;
        } else {
            mLoginTypeStr = SharedVariables.USER_TYPE_NONE;
        }
    }

    public static String getmLoginTypeStr() {
        return mLoginTypeStr;
    }

    /**
     * <PRE>
     * 1. MethodName    : getChildInfo
     * 2. ClassName        : DataMgr.java
     * 3. Commnet        : 자녀 정보
     * </PRE>
     *
     * @param selPos
     * @return ChildInfo
     */
    public static ChildInfo getChildInfo(int selPos) {
        // A position outside the list, or an empty list, returns null instead of throwing.
        if (mChildInfoList.size() > 0 && selPos >= 0 && selPos < mChildInfoList.size()) {
            return mChildInfoList.get(selPos);
        }
        return null;
    }

    public static ChildInfo getChildInfo() {
        return getChildInfo(mSelectedChild);
    }

    /**
     * Returns null when there are no children. Otherwise it joins each child's student sequence
     * with commas, for example sequences 5 and 7 give "5,7", and logs each step at error level.
     */
    public static String getStudentSeqList() {
        String str = null;

        if (mChildInfoList != null && mChildInfoList.size() > 0) {
            Log.e(TAG, "getStudentSeqList > " + mChildInfoList.size());
            str = "";
            for (int i = 0; i < mChildInfoList.size(); i++) {
                ChildInfo child = mChildInfoList.get(i);
                if (0 != i) {
                    str += ",";
                }
                str += child.getStudentSeq();

                Log.e(TAG, "getStudentSeqList > seq=" + child.getStudentSeq());
            }
        }

        return str;
    }

    /**
     * Stores into mBaseMemberInfo, a field separate from the MemberInfo that getMemberInfo
     * returns.
     */
    public static void setMemberInfo(BaseInfo info) {
        mBaseMemberInfo = info;
    }

    public static MemberInfo getMemberInfo() {
        // Created on first access, so this getter does not return null.
        if (null == mMemberinfo) {
            mMemberinfo = new MemberInfo();
        }

        return mMemberinfo;
    }

    public static MemberInfo clearMemberInfo() {
        // Swaps in a fresh object; references obtained earlier still point to the old one.
        mMemberinfo = new MemberInfo();
        return mMemberinfo;
    }

    public static StudentInfo getStudentInfo() {
        // Lazily created like getMemberInfo; after setStudentInfo(null) the next call builds a new
        // empty object.
        if (null == mStudentinfo) {
            mStudentinfo = new StudentInfo();
        }

        return mStudentinfo;
    }

    public static void setStudentInfo(StudentInfo mStudentinfo) {
        DataMgr.mStudentinfo = mStudentinfo;
    }

    public static StudentInfo clearStudentInfo() {
        mStudentinfo = new StudentInfo();
        return mStudentinfo;
    }

    public static void setEduSchoolinfo(EduSchoolInfo mEduSchoolinfo) {
        DataMgr.mEduSchoolinfo = mEduSchoolinfo;
    }

    public static EduSchoolInfo getEduSchoolinfo() {
        // Same lazy creation as the other info getters, so callers can read fields without a null
        // check.
        if (null == mEduSchoolinfo) {
            mEduSchoolinfo = new EduSchoolInfo();
        }

        return mEduSchoolinfo;
    }

    public static EduSchoolInfo clearEduSchoolinfo() {
        mEduSchoolinfo = new EduSchoolInfo();
        return mEduSchoolinfo;
    }

    /**
     * <PRE>
     * 1. MethodName    : getChildInfoList
     * 2. ClassName        : DataMgr.java
     * 3. Commnet        : 저장된 ChildInfoList를 반환한다.
     * </PRE>
     *
     * @return
     */
    public static ArrayList<ChildInfo> getChildInfoList() {
        // The live list is returned, so changes made by callers are visible to every other user of
        // DataMgr.
        return mChildInfoList;
    }

    public static void setChildInfoList(ArrayList<ChildInfo> childInfoList) {
        mChildInfoList = childInfoList;
    }

    public static ArrayList<ChildInfo> addChildInfo(ChildInfo info) {
        mChildInfoList.add(info);
        return mChildInfoList;
    }

    /**
     * <PRE>
     * 1. MethodName    : getSelectChildIndex
     * 2. ClassName        : DataMgr.java
     * 3. Commnet        : 선택된 자녀
     * </PRE>
     *
     * @return
     */
    public static int getSelectChildIndex() {
        // The index is reset only when the list is empty; a stale index beyond a shorter list is
        // returned unchanged, and getChildInfo then yields null.
        if (mChildInfoList == null || mChildInfoList.size() == 0) {
            mSelectedChild = 0;
        }
        return mSelectedChild;
    }

    public static void selectChild(int sel) {
        mSelectedChild = sel;
    }

    public static void selectChild(ChildInfo child) {
        ChildInfo temp = null;
        // Matches on name and school name. The loop does not stop at a match, so the last matching
        // child wins; with no match the selection stays as it was.
        for (int i = 0; i < mChildInfoList.size(); i++) {
            temp = mChildInfoList.get(i);
            if (temp.getName().equals(child.getName()) && temp.getEduschool_nm().equals(child.getEduschool_nm())) {
                selectChild(i);
            }
        }
    }

    public static void clearSelUserInfoList() {
        mSelUserInfoList.clear();
        mSelectedSelUserInfoIndex = 0;
    }

    /**
     * <PRE>
     * 1. MethodName    : getSelUserInfo
     * 2. ClassName     : DataMgr.java
     * 3. Commnet       : 자녀 정보
     * </PRE>
     *
     * @param selPos
     * @return SelUserInfo
     */
    public static SelUserInfo getSelUserInfo(int selPos) {
        // Only the lower bound is checked here, so selPos must be below the list size or
        // ArrayList.get throws.
        if (mSelUserInfoList.size() > 0 && selPos >= 0) {
            return mSelUserInfoList.get(selPos);
        }
        return null;
    }

    public static SelUserInfo getSelUserInfo() {
        return getSelUserInfo(mSelectedSelUserInfoIndex);
    }

    /**
     * <PRE>
     * 1. MethodName    : getSelUserInfoList
     * 2. ClassName     : DataMgr.java
     * 3. Commnet       : 저장된 SelUserInfoList를 반환한다.
     * </PRE>
     *
     * @return
     */
    public static ArrayList<SelUserInfo> getSelUserInfoList() {
        return mSelUserInfoList;
    }

    public static void setSelUserInfoList(ArrayList<SelUserInfo> selUserInfoList) {
        mSelUserInfoList = selUserInfoList;
    }

    public static ArrayList<SelUserInfo> addSelUserInfo(SelUserInfo info) {
        mSelUserInfoList.add(info);
        return mSelUserInfoList;
    }

    /**
     * <PRE>
     * 1. MethodName    : getSelectSelUserInfoIndex
     * 2. ClassName     : DataMgr.java
     * 3. Commnet       : 선택된 자녀
     * </PRE>
     *
     * @return
     */
    public static int getSelectSelUserInfoIndex() {
        if (mSelUserInfoList == null || mSelUserInfoList.size() == 0) {
            mSelectedSelUserInfoIndex = 0;
        }
        return mSelectedSelUserInfoIndex;
    }

    public static void selectSelUserInfo(int sel) {
        mSelectedSelUserInfoIndex = sel;
    }

    public static void selectSelUserInfo(SelUserInfo sel) {

        SelUserInfo temp = null;

        for (int i = 0; i < mSelUserInfoList.size(); i++) {

            // A null argument or null name selects nothing. A match needs the same name, school
            // and student sequence, and the first match wins.
            if (sel != null && sel.getName() != null) {
                temp = mSelUserInfoList.get(i);
                if (temp.getName().equals(sel.getName()) && temp.getEduschool_nm().equals(sel.getEduschool_nm()) && temp.getStudentSeq().equals(sel.getStudentSeq())) {
                    selectSelUserInfo(i);
                    break;
                }
            }

        }
    }

    public static String getLogFilePath() {
        return mLogFilePath;
    }

    public static void setLogFilePath(String path) {
        mLogFilePath = path;
    }

    public static boolean getRegidUpdate() {
        return mRegidUpdate;
    }

    public static void setRegidUpdate(boolean isUpdate) {
        mRegidUpdate = isUpdate;
    }

    public static void clearBusInfoList() {
        mBusInfoList.clear();
    }

    public static void addBusInfoList(BusScheduleListInfo info) {
        mBusInfoList.add(info);
    }

    /**
     * idx must be a valid position; no range check is done here.
     */
    public static BusScheduleListInfo selectBusInfo(int idx) {
        return mBusInfoList.get(idx);
    }

    public static void setBusInfoList(ArrayList<BusScheduleListInfo> infoList) {
        mBusInfoList = infoList;
    }

    public static ArrayList<BusScheduleListInfo> getBusInfoList() {
        return mBusInfoList;
    }

    /**
     * Declared after the methods that use it, which is fine because static initialisers run when
     * the class loads, before any method call.
     */
    private static ArrayList<BusScheduleListInfo> mBusInfoList = new ArrayList<BusScheduleListInfo>();

    private static Map<String, String> mVLData = null;

    public static Map<String, String> getVLData() {
        return mVLData;
    }

    public static void setVLData(Map<String, String> mVLData) {
        DataMgr.mVLData = mVLData;
    }

    public static boolean isVLDataEmpty() {
        // Both a null map and an empty map count as empty.
        if (mVLData == null) {
            return true;
        }

        if (mVLData != null && mVLData.isEmpty()) {
            return true;
        }

        return false;
    }
}
