/*
 * Decides whether the user may enter a video lecture and, if so, asks the server for an entry URL
 * and opens it in Chrome. isPossibleJoinLecture reports whether entry should go ahead, and
 * requestJoinLecture does not repeat those checks. Both methods report user-facing text to the
 * caller's Handler as messages whose what is CMD_GET_CHECK_USER_TOKEN, even when the text is a
 * timing notice rather than a token error. A successful entry sends
 * CMD_SET_JOIN_LECTURE_COMPLETION before the browser opens. The nested SSLConnect builds
 * HttpsURLConnection objects with fixed timeouts.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

/**
 * 영상강의에 대한 제어 클래스
 */
public class VLectureManager {
    private String TAG = "VLectureManager";
    //현재 액티비티의 컨텍스트
    private Context mContext;
    /**
     * Used for the install check and the Play Store link; the browser launch in requestJoinLecture
     * repeats the same literal.
     */
    private final String CHROME_PACKAGE_NAME = "com.android.chrome";
    /**
     * The caller's Handler should treat this what code as a message to show to the user, with the
     * text in obj.
     */
    public static final int CMD_GET_CHECK_USER_TOKEN = 956;
    /**
     * Sent with no obj once an entry URL has been received, just before Chrome is launched.
     */
    public static final int CMD_SET_JOIN_LECTURE_COMPLETION = 957;

    //http 통신 로직의 결과값
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;

    public VLectureManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * 영상강의를 입장할 수 있는지 파악
     * 1. 구글 크롬이 설치되었는지 파악
     * 2. 해당 강의시간이 입장 가능한 시간인지 파악.
     * @param lInfo 강의에 대한 정보 (강의 시간)
     * @return boolean 온클릭 입장 시 필요 판단 여부
     */
    public boolean isPossibleJoinLecture(VLectureInfo lInfo, Handler mHandler){
        //크롬 설치 여부
        boolean isInstall = false;
        try {
            // getPackageInfo throws NameNotFoundException when Chrome is not installed. An
            // installed but disabled Chrome is also treated as missing.
            ApplicationInfo appInfo = mContext.getPackageManager().getPackageInfo(CHROME_PACKAGE_NAME, PackageManager.GET_META_DATA ).applicationInfo;
            if (!appInfo.enabled) {
                isInstall = false;
            }else{
                isInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogMgr.e(TAG, "requestJoinLecture >> chrome package error : " + Log.getStackTraceString(e));
            isInstall = false;
        }

        //크롬이 없어도 입장 가능 시간 안내는 계속 진행
        boolean canJoin = true;
        // Opens the Play Store page for Chrome and marks entry as not possible, but still runs the
        // time check. FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
        // Activity.
        if(isInstall == false){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CHROME_PACKAGE_NAME));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

            canJoin = false;
        }

        //입장 가능 시간 파악.
        boolean result = false;

        Calendar mDate = Calendar.getInstance();
        //밀리초를 초단위로 변환
        long now = mDate.getTimeInMillis()/1000; //UNIX_TIME
        // Long.parseLong throws when startDateUnix is null or not numeric. That exception is not
        // caught here, so it reaches the caller.
        long time1 = Long.parseLong(lInfo.getStartDateUnix()); // 수강 시작 날짜
        long time2 = (time1-now);
        // Integer division truncates toward zero. A start 1,800 s away gives 30 minutes and is
        // refused, while 1,799 s gives 29 and is allowed. A lecture already under way gives a
        // negative value and also passes.
        long minutes = (time2 / 60); //강의 시작까지 남은 시간이 "분"단위로 나옵니다.

        if(minutes >= 30){
            Message msg = Message.obtain();
            msg.what = CMD_GET_CHECK_USER_TOKEN;
            msg.obj = "강의 시작 30분 이전에는 입장하실 수 없습니다.";
            mHandler.sendMessage(msg);

            // Returns false while more than 30 minutes remain, whether or not Chrome is installed.
            return result;
        }

        // Reached only inside the 30-minute window. The result is true only if Chrome was found
        // installed and enabled.
        return canJoin;
    }

    /**
     * 영상강의 참여. 입장 URL을 받아 크롬으로 연다.
     *
     * @param lInfo 해당 강의에 대한 필요 정보
     */
    public void requestJoinLecture(VLectureInfo lInfo, Handler mHandler){
        // Sends an error message and skips the request when DataMgr reports no video-lecture data,
        // or when the lecture or its lectureId is missing.
        if(DataMgr.isVLDataEmpty() || lInfo == null || TextUtils.isEmpty(lInfo.getLectureId())){
            Message msg = Message.obtain();
            msg.what = VLectureManager.CMD_GET_CHECK_USER_TOKEN;
            msg.obj = "에듀패밀리 서버에서 토근을 받아올 수 없습니다.\n관리자에게 문의해주세요.";
            mHandler.sendMessage(msg);
            return;
        }

        // Sends lectureId, userId and userType as the POST parameters of the join-URL request.
        Bundle param = new Bundle();
        param.putString("lectureId", lInfo.getLectureId());
        param.putString("userId", lInfo.getUserId());
        param.putString("userType", lInfo.getUserType());

        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_GET_VL_LECTURE_JOIN_URL, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int code, String result) {
                Message msg = Message.obtain();
                msg.what = CMD_GET_CHECK_USER_TOKEN;
                // Only HTTP 200 is parsed. Every other code produces the communication-failure
                // text.
                if(code == 200){
                    try{
                        JsonUtil jsonUtil = new JsonUtil(result);

                        if(jsonUtil.getResult()){
                            String linkUrl = "";
                            // A missing linkUrl key leaves the empty string, which falls into the
                            // error branch below.
                            if(jsonUtil.hasKey("linkUrl")) {
                                linkUrl = jsonUtil.get("linkUrl");
                            }

                            if(!TextUtils.isEmpty(linkUrl)){
                                //입장 완료를 알린 뒤 크롬으로 강의 URL을 연다.
                                mHandler.sendEmptyMessage(CMD_SET_JOIN_LECTURE_COMPLETION);

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                i.setPackage("com.android.chrome");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(i);
                                // Returning here skips the final sendMessage, so on success the
                                // Handler receives only CMD_SET_JOIN_LECTURE_COMPLETION.
                                return;
                            }else{
                                msg.obj = "강의정보를 불러올 수 없습니다.\n관리자에게 문의해주세요." + "CODE : " + jsonUtil.get("code") +
                                        "\nMSG : " + jsonUtil.get("message");
                            }

                        }else if(jsonUtil.getRtnCode().equals("fail")){
                            msg.obj = "강의정보를 불러올 수 없습니다.\n관리자에게 문의해주세요.\n" + "CODE : " + jsonUtil.get("code") +
                                    "\nMSG : " + jsonUtil.get("message");
                        }else{
                            msg.obj = "강의정보를 불러올 수 없습니다.\n관리자에게 문의해주세요.\n\n" + "MSG : 서버에서 정보를 처리할 수 없습니다.";
                        }
                    }catch(Exception e){
                        LogMgr.e(TAG, "requestJoinLecture >> " + Log.getStackTraceString(e));
                        msg.obj = "알수 없는 오류가 발생하였습니다.\n관리자에게 문의해주세요.";
                    }
                }else{
                    msg.obj = "알수 없는 오류가 발생하였습니다.\n관리자에게 문의해주세요." + "\nMSG : 통신에 실패하였습니다.";
                }

                // Every non-success path ends here, with exactly one CMD_GET_CHECK_USER_TOKEN
                // message.
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }


    /**
     * HTTPS 통신관련 메소드~
     */
    public class SSLConnect {

        /**
         * Delegates each check to the platform's default HostnameVerifier, so its result matches
         * what HttpsURLConnection would do without this object.
         */
        final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        /**
         * Replaces the default SSL socket factory for every later HttpsURLConnection in the
         * process. Passing null key and trust managers to init makes SSLContext use the platform
         * defaults.
         */
        private void trustAllHosts() {
            // Install an SSL context backed by the platform's default trust managers
            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, null, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when the URL is malformed or openConnection throws an IOException. A
         * non-https URL causes a ClassCastException, which is unchecked and propagates.
         */
        public HttpsURLConnection postHttps(String reqUrl) {
            URL url = null;
            HttpsURLConnection urlConnection = null;

            trustAllHosts();
            try {
                url = new URL(reqUrl);
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(DO_NOT_VERIFY);
                // Connect and read timeouts are each 10,000 ms, so a stalled server fails after
                // about 10 seconds at each stage.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return urlConnection;

        }
    }
}
