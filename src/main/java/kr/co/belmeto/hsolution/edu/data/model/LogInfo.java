package kr.co.belmeto.hsolution.edu.data.model;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * 서버에 보내는 오류 로그 (Utils.sendLogToServer -> /mobile/cmm/log/insertHistory.do).
 * getParams() 가 요청 파라미터를 만든다:
 * userPhone, loginType, errCode, errMsg, versionName, versionCode, modelName, osType, osVersion
 */
public class LogInfo {
    /**
     * Used only in getParams() to read the app version. It may be null; the version fields then
     * keep their defaults.
     */
    private Context mContext;

    private String userPhone = "";      // 사용자 전화번호
    private int userLoginType = 0;      // 로그인 타입 (SharedVariables.APP_START_TYPE_*)
    private int errCode = 0;            // 오류 코드 (예: 100 Exception, 1351 푸시 저장 실패, 1603 RegId 갱신 지연)
    private String errMsg = "";         // 오류 내용

    public LogInfo(Context context, String userPhone, int userLoginType) {
        this.mContext = context;
        this.userPhone = userPhone;
        this.userLoginType = userLoginType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * 로그 저장 요청 파라미터. (HttpManager 가 값마다 toString() 하므로 null 은 "" 로 보낸다.)
     */
    public Bundle getParams() {
        Bundle params = new Bundle();
        params.putString("userPhone", nullToEmpty(userPhone));
        params.putString("loginType", String.valueOf(userLoginType));
        params.putString("errCode", String.valueOf(errCode));
        params.putString("errMsg", nullToEmpty(errMsg));

        // Without a context the defaults stay: an empty versionName and versionCode "0". The
        // request still carries every key either way.
        String versionName = "";
        String versionCode = "0";
        if (mContext != null) {
            versionName = Utils.getCurrentAppVersionName(mContext);
            versionCode = String.valueOf(Utils.getCurrentAppVersionCode(mContext));
        }
        params.putString("versionName", nullToEmpty(versionName));
        params.putString("versionCode", versionCode);
        // Concatenating with "" turns a null model or release into the text "null", so the Bundle
        // never holds a null value for these keys.
        params.putString("modelName", "" + Build.MODEL);
        params.putString("osType", "android");
        params.putString("osVersion", "" + Build.VERSION.RELEASE);
        return params;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return "LogInfo [userPhone=" + userPhone
                + ", loginType=" + userLoginType
                + ", errCode=" + errCode
                + ", errMsg=" + errMsg + "]";
    }
}
