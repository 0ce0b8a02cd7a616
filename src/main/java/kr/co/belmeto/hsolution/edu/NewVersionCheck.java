/*
 * Checks asynchronously whether the Play Store lists a newer version of this app and reports the
 * answer to a Handler. requestNewVersion stores the context and starts a background task. That
 * task downloads the store page with Jsoup, takes the first element text shaped like a version,
 * and compares it with the installed versionName via compare. The result is posted as a message
 * with what CMD_CHECK_NEWVERSION and arg1 REQUEST_CODE_SUCCESS when the store version is higher,
 * or REQUEST_CODE_FAIL otherwise, including after a network error.
 */
package kr.co.belmeto.hsolution.edu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.regex.Pattern;

import kr.co.belmeto.hsolution.edu.utils.ThreadTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewVersionCheck {
    public static final int CMD_CHECK_NEWVERSION = 0x0120; //288

    public static int REQUEST_CODE_SUCCESS = 222;
    public static int REQUEST_CODE_FAIL = 223;

    private Context mContext;

    /**
     * 플레이스토어에 등록된 버전코드
     */
    private String marketVersion = "";
    private String rtn;

    public NewVersionCheck() {

    }

    /**
     * Must run before appVersion, which reads the context stored here.
     */
    public void requestNewVersion(Context context, Handler handler) {
        this.mContext = context;
        new Version(handler).execute();
    }

    //마켓 버전이 더 높으면 true
    public Boolean compare(String appVersion, String marketVersion) {
        // Dots are removed and the digits are compared as one integer: for example, "1.2.3"
        // against "1.2.4" gives 123 < 124, so the result is true. A null or non-numeric version
        // raises an exception, and the method returns false.
        try {
            if (Integer.parseInt(appVersion.replace(".", "")) < Integer.parseInt(marketVersion.replace(".", "")))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 현재 실행되고 있는 APP의 버전코드
     */
    public String appVersion() {
        String appVersion = "0.0.0";
        try {
            PackageInfo mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = mPackageInfo.versionName;
        } catch (Exception e) {
            // Falls back to "0.0.0" when the package info cannot be read.
            appVersion = "0.0.0";
        }
        return appVersion;
    }

    private class Version extends ThreadTask<Void, Boolean> {
        Handler mHandler;

        private Version(Handler handler) {
            mHandler = handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()).get();
                Elements Version = doc.select(".htlgb");

                for (Element v : Version) {
                    String tempVersion = v.text();
                    // Only the first matching element is used; if none match, rtn keeps its
                    // previous value (null on first use), and compare then returns false.
                    if (Pattern.matches("^[0-9]{1}.[0-9]{1}.[0-9]{1,3}$", tempVersion) == true) {
                        rtn = tempVersion;
                        break;
                    }
                }

                return compare(appVersion(), rtn);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            Boolean isNewVersion = result;
            Message msg = Message.obtain();
            msg.what = CMD_CHECK_NEWVERSION;
            if (isNewVersion)
                msg.arg1 = REQUEST_CODE_SUCCESS;
            else
                msg.arg1 = REQUEST_CODE_FAIL;
            mHandler.sendMessage(msg);
        }
    }
}
