/*
 * Static helpers for an Android client: string masking and formatting, hex and byte conversion,
 * unit and number conversion, package and version queries, runtime permission lists,
 * notifications, and background HTTP calls through HttpThread. The class keeps no instance state;
 * shared state lives in DataMgr, ConfigMgr and EduPreference, which several methods read or write.
 * The crash-log path runs copyFileLogging, then createLogFile, then a logcat dump into that file,
 * then records the path in DataMgr and starts a MailThread; deleteLogFiles and clearLog undo it.
 * The push-token path runs requestRegIdUpdate, which fetches a token only when none is given, then
 * startThreadForRegIdUpdate, which posts it and stores it in ConfigMgr once the server accepts it.
 */
package kr.co.belmeto.hsolution.edu.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mail.provider.MailSender;
import com.mail.provider.MailThread;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.ReturnData;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.LogInfo;
import kr.co.belmeto.hsolution.edu.gcm.AttendancePopupActivityForBackground;
import kr.co.belmeto.hsolution.edu.gcm.GCMDBHelper;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

public class Utils {
    private static final String TAG = "Utils";

    public static final String IMAGE_DATA_DIR_NAME = "data";
    public static final String IMAGE_TEMP_DIR_NAME = "temp";
    public static final String IMAGE_POPSTAR_DIR_NAME = "NePOP";

    /**
     * Package that isExistSmartManagerApp probes; the field is not final, so any assignment to it
     * changes which package is checked.
     */
    public static String SMART_MANAGER_PACKAGE_NAME = "com.samsung.android.sm";

    /**
     * Drops every character before the first digit, e.g. "AB123" scans to index 2 and returns
     * "123". If no digit exists, including on an empty string, the loop ends at the length and the
     * input is logged and returned unchanged. A null argument throws NullPointerException.
     */
    public static String getMCodeStringExceptPrefix(String m_code) {
        int position = 0;

        for (position = 0; position < m_code.length(); position++)
            if (Character.isDigit(m_code.charAt(position)))
                break;

        if (position < m_code.length())
            m_code = m_code.substring(position);
        else
            LogMgr.d(TAG, "Invalid MCode : " + m_code);

        return m_code;
    }

    public static void startBrowser(Uri uri, Context context_object) {
        try {

            // Tries the stock browser package first; its launch intent is reused and turned into a
            // VIEW intent for the URI.
            Intent intent = context_object.getPackageManager()
                    .getLaunchIntentForPackage("com.android.browser");

            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context_object.startActivity(intent);
            } else {
                // No launch intent was found for that package, so a plain VIEW intent lets the
                // system pick any browsable handler. Only ActivityNotFoundException is caught;
                // other failures from startActivity reach the caller.
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                context_object.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            LogMgr.e(TAG, "ActivityNotFoundException : " + e.getMessage());
        }
    }

    /**
     * Dp 단위 계산 값을 반환
     *
     * @return Dp 단위 변환시 계산 값
     */
    public static int getPixels(Context context, int unitDP) {
        Resources r = context.getResources();
        // Multiplies the dp value by the display density; the cast truncates, so 10 dp at density
        // 2.625 gives 26.25 and returns 26.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitDP, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Only a 16-character number is masked: "1234567812345678" becomes "1234-5678-12**-****",
     * keeping the first ten characters. Any other length is returned as given, with no dashes or
     * masking.
     */
    public static String getCardNumberFormat(String cardNumber) {
        String detailFormat = "";
        if (cardNumber.length() == 16) {
            detailFormat = cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 8) + "-" + cardNumber.substring(8, 10) + "**-****";
        } else {
            detailFormat = cardNumber;
        }
        return detailFormat;
    }

    /**
     * Returns an empty string for null or for text that fails the email pattern. Otherwise it
     * keeps at most three characters of the local part plus "**@" and at most two characters of
     * the domain: a local part "abcdef" gives "abc**@", and a domain starting "xy" adds "xy".
     */
    public static String getDisplayEmail(String override_id) {

        String returnEmail = "";

        if (override_id != null && Patterns.EMAIL_ADDRESS.matcher(override_id).matches()) {
            String[] arr = override_id.split("@");
            String name = arr[0];
            String domain = arr[1];

            if (name.length() >= 3) {
                returnEmail = name.substring(0, 3) + "**@";
            } else {
                returnEmail = name + "**@";
            }

            if (domain.length() >= 2) {
                returnEmail = returnEmail + domain.substring(0, 2);
            } else {
                returnEmail = returnEmail + domain;
            }
        }
        return returnEmail;
    }

    /**
     * Passes the URI's path component to the media scanner as a file path; the null MIME type lets
     * the scanner judge the type itself. The completion listener does nothing, and a null URI is
     * skipped.
     */
    public static void mediaScan(Context context, Uri imgUri) {
        if (imgUri != null) {
            try {
                MediaScannerConnection.scanFile(context,
                        new String[]{imgUri.getPath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the first cnt bytes as uppercase two-digit hex with no separators, e.g. bytes 0x0A
     * and 0xFF give "0AFF".
     */
    public static String getHexString(byte[] b, int cnt) {
        String result = "";
        // Clamps cnt so a count larger than the array cannot index past its end; a count of zero
        // or less yields "".
        if (cnt > b.length) {
            cnt = b.length;
        }
        for (int i = 0; i < cnt; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints "FF" and
            // not a sign-extended value.
            String temp = Integer.toHexString(b[i] & 0xFF).toUpperCase();
            if (temp.length() == 1)
                temp = "0" + temp;
            result += temp;
        }
        return result;
    }

    /**
     * Parses a hex string into bytes and reads the first four as a big-endian int, e.g. "00000102"
     * gives 258. Bytes past the fourth are ignored; fewer than eight hex digits makes getInt throw
     * BufferUnderflowException.
     */
    public static int getBytesInt(String str) {
        byte[] b = getBytes(str);
        ByteBuffer bb = ByteBuffer.allocate(b.length);
        bb = ByteBuffer.wrap(b);
        bb.order(ByteOrder.BIG_ENDIAN);
        int value = bb.getInt();

        return value;
    }

    /**
     * Strips spaces and then decodes hex-digit pairs, so "0A FF" becomes the bytes 0x0A and 0xFF.
     */
    public static byte[] getBytes(String str) {
        str = str.replace(" ", "");
        int len = str.length();
        byte[] data = new byte[len / 2];
        // Steps two characters at a time; an odd-length string makes the last charAt(i + 1) throw
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns 0 when the package lookup fails; every exception is caught here, where
     * getAppVersionCode catches only NameNotFoundException.
     */
    public static int getCurrentAppVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogMgr.e("Error get version code >> NameNotFoundException :: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns "" instead of null when the package lookup throws.
     */
    public static String getCurrentAppVersionName(Context mContext) {
        try {
            return mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogMgr.e("Error get version name >> NameNotFoundException :: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Creates a file named "log_" plus the local year, then two-digit month, day, "T", hour,
     * minute and second, in the application's log directory. Returns null when the directory can
     * be neither created nor found.
     */
    private static File createLogFile(Context mContext) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String dateTime = year + String.format("%02d", month) + String.format("%02d", day)
                + "T" + String.format("%02d", hour) + String.format("%02d", minute) + String.format("%02d", second);

        File mLogFile = null;
        String fileName = "log_" + dateTime + ".txt";
        File mLogDir = new File(HSolutionEduApplication.LOG_DIR_PATH);
        // mkdirs is false when the directory already exists, so isDirectory keeps that case
        // working.
        if (mLogDir.mkdirs() || mLogDir.isDirectory()) {
            mLogFile = new File(mLogDir, fileName);
            try {
                // createNewFile is false when a file of the same name exists, for example two
                // calls within one second. The toast is shown, but the existing File object is
                // still returned.
                if (mLogFile.createNewFile()) {
                    LogMgr.e("Log file create success!");

                    String appVersion = getCurrentAppVersionName(mContext);
                    StringBuilder deviceInfo = new StringBuilder();
                    deviceInfo.append("Android : " + Build.VERSION.RELEASE)
                            .append("\nAndroid SDK ver : " + Build.VERSION.SDK_INT)
                            .append("\nModel name : " + Build.MODEL)
                            .append("\nApp Name : " + mContext.getString(R.string.app_name))
                            .append("\nApp version : " + appVersion)
                            .append("\n---------------------" + "\n");
                    // The device summary is sent through LogMgr, not written to the file, so it
                    // reaches the file only if the later logcat dump captures it.
                    LogMgr.e(deviceInfo.toString());
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.crash_exception_file_create_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogMgr.e("createLogFile Exception :: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return mLogFile;
    }

    public static void copyFileLogging(Context mContext) {
        // Clears the recorded path first, so any run that stops early leaves DataMgr with an empty
        // path and not a stale one.
        DataMgr.setLogFilePath("");

        if (mContext == null) {
            LogMgr.d(TAG, "copyFileLogging context is null");
            mContext = HSolutionEduApplication.getInstance().getApplicationContext();
        }

        // Logs are captured only when the build is debuggable and the send-log setting is on;
        // otherwise the method only clears the path.
        boolean isDebuggable = (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebuggable && ConfigMgr.getSettingSendLog()) {
            try {
                // If createLogFile returns null, the following getPath throws, the catch below
                // logs it, and the path stays empty.
                File mLogFile = createLogFile(mContext);
                LogMgr.d(TAG, "copyFileLogging :: path =  " + mLogFile.getPath());
                // "-d" dumps the current log buffer into the file and exits. Runtime.exec starts
                // the process and returns without waiting for it to finish.
                Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", mLogFile.getPath()});
                DataMgr.setLogFilePath(mLogFile.getPath());
                ConfigMgr.setIsExceptionNow(true);

                // The mail thread starts only when SharedVariables reports debug mode is off, even
                // though the earlier check already required a debuggable build.
                if (!SharedVariables.isDebugMode()) {
                    MailThread mst = new MailThread(mContext);
                    mst.start();
                }
            } catch (Exception e) {
                LogMgr.e(TAG, "copyFileLogging :: Exception!! " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a mail whose subject carries the app name and a timestamp and whose body is the same
     * device summary that createLogFile logs. No file path is passed to MailSender from here. Any
     * exception, including one from sendMail, is logged and swallowed, and a null context falls
     * back to the application context.
     */
    public static void sendMailLogFile(Context mContext) {
        if (mContext == null)
            mContext = HSolutionEduApplication.getInstance().getApplicationContext();

        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);

            String dateTime = year + String.format("%02d", month) + String.format("%02d", day)
                    + "T" + String.format("%02d", hour) + String.format("%02d", minute) + String.format("%02d", second);

            String appVersion = getCurrentAppVersionName(mContext);
            StringBuilder deviceInfo = new StringBuilder();
            deviceInfo.append("Android : " + Build.VERSION.RELEASE)
                    .append("\nAndroid SDK ver : " + Build.VERSION.SDK_INT)
                    .append("\nModel name : " + Build.MODEL)
                    .append("\nApp Name : " + mContext.getString(R.string.app_name))
                    .append("\nApp version : " + appVersion)
                    .append("\n---------------------" + "\n");

            String strSubject = "[Edu-Android][" + mContext.getString(R.string.app_name) + "] Exception Log " + dateTime;
            LogMgr.d(TAG, "Create Mail Sender");
            MailSender mailSender = new MailSender("errorlog@mailhost.example", "MAIL_PASSWORD_PLACEHOLDER");
            mailSender.sendMail(strSubject, deviceInfo.toString(), "errorlog@mailhost.example", "errorlog@mailhost.example");
        } catch (Exception e) {
            LogMgr.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    // 로그 파일 지우기
    public static boolean deleteLogFiles() {
        // Returns true when the log directory is absent or every entry was visited. If listFiles
        // returns null, the loop throws, the exception is caught, and the result is false. Results
        // of individual deletes are ignored, and subdirectories are emptied but not removed.
        File mLogDir = new File(HSolutionEduApplication.LOG_DIR_PATH);

        try {
            if (mLogDir.exists()) {
                File[] mLogFiles = mLogDir.listFiles();
                for (File logFile : mLogFiles) {
                    if (logFile.isDirectory())
                        deleteFilesIn(logFile);
                    else
                        logFile.delete();
                }
            }
        } catch (Exception e) {
            LogMgr.e(TAG, "deleteLogFiles :: Exception!! " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Recursively deletes files under dir and leaves every directory, including dir itself, in
     * place; a null listing ends that branch quietly.
     */
    private static void deleteFilesIn(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                deleteFilesIn(f);
            else
                f.delete();
        }
    }

    /**
     * "logcat -c" empties the log buffer, so a later copyFileLogging captures only lines written
     * after this call.
     */
    public static void clearLog() {
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DataMgr 멤버 정보 설정
     */
    public static void setDataMgrMemberInfo(Context context) {
        // Copies the stored member fields from preferences into the shared DataMgr member object;
        // call it before code that reads DataMgr member info.
        EduPreference mPref = new EduPreference(context);

        DataMgr.getMemberInfo().setEduschool_nm(mPref.getMemberEduName());
        DataMgr.getMemberInfo().setEduschool_id(mPref.getMemberEduId());
        DataMgr.getMemberInfo().setStudentNm(mPref.getMemberStudentName());
        DataMgr.getMemberInfo().setStudentNum(mPref.getMemberStudentNum());
        DataMgr.getMemberInfo().setStudentSeq(mPref.getMemberStudentSeq());
        DataMgr.getMemberInfo().setSeq(mPref.getMemberSeq());
        // The id is filled from the same member sequence value as setSeq, not from a separate
        // stored id.
        DataMgr.getMemberInfo().setId(mPref.getMemberSeq());
        DataMgr.getMemberInfo().setAddress(mPref.getMemberAddress());
        DataMgr.getMemberInfo().setEduTtel(mPref.getMemberEduTel());
        DataMgr.getMemberInfo().setOwnerName(mPref.getMemberOwnerName());
        DataMgr.getMemberInfo().setStudentState(mPref.getMemberStudentState());
        DataMgr.getMemberInfo().setName(mPref.getMemberName());
    }

    public static void unregisterAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent tintent = new Intent("kr.co.belmeto.hsolution.edu.alarm.regid");
        // Rebuilds a broadcast PendingIntent with the same action and request code 0, so it
        // matches the one the alarm was set with; the alarm is cancelled first and then the
        // PendingIntent itself.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, tintent, 0);
        am.cancel(sender);
        sender.cancel();
    }

    /**
     * Rounds half up to paramInt decimal places: round(1.2345, 2) scales to 123.45, Math.round
     * gives 123, and dividing by 100 returns 1.23. A negative paramInt rounds to tens, hundreds
     * and so on.
     */
    public static double round(double paramDouble, int paramInt) {
        return Math.round(paramDouble * Math.pow(10.0D, paramInt)) / Math.pow(10.0D, paramInt);
    }

    /**
     * Same lookup as getCurrentAppVersionCode but catches only NameNotFoundException; it returns 0
     * on that failure.
     */
    public static int getAppVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes to temp.txt under edufamily/log on external storage, creating the directories when
     * absent. An IOException is swallowed, and then no toast appears.
     */
    public static void saveLog(Context context, String content) {
        String path = Environment.getExternalStorageDirectory() + "/edufamily/log";
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(path + "/temp.txt");
        Log.e("__pcs", "saveLog file exists : " + file.exists());

        FileWriter mFileWriter;
        BufferedWriter mBufferedWriter;
        FileOutputStream mFileOutputStream;
        try {
            // An existing file gets the content appended after a newline; a new file gets the
            // content with no leading newline, using the platform default charset.
            if (file.exists()) {
                mFileWriter = new FileWriter(path + "/temp.txt", true);
                mBufferedWriter = new BufferedWriter(mFileWriter);
                mBufferedWriter.write("\n" + content);
                mBufferedWriter.close();
            } else {
                mFileOutputStream = new FileOutputStream(file);
                mFileOutputStream.write(content.getBytes());
                mFileOutputStream.close();
            }
            Toast.makeText(context, "Log Save Success", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
        }
    }

    /**
     * Amends the LogInfo and posts its parameters to the log endpoint on an HttpThread; a null
     * info does nothing. The response is parsed only into a local ReturnData, so the outcome is
     * not reported to the caller.
     */
    public static void sendLogToServer(Context context, LogInfo info) {
        if (info != null) {
            // Only an empty, non-null phone is replaced with the system phone number, and the
            // message is marked "[NODATA]"; a null phone is left as it is.
            if (info.getUserPhone() != null && info.getUserPhone().isEmpty()) {
                info.setUserPhone(ConfigMgr.getSystemPhoneNumber(context));
                info.setErrMsg("[NODATA]" + info.getErrMsg());
            }

            // Appends the login state, stored phone and login type to the message, e.g. " :: state
            // = <state> / 1 / <phone> / loginType = <type>".
            info.setErrMsg(info.getErrMsg() + " :: state = " + ConfigMgr.getUserLoginState() + " / 1 / " + ConfigMgr.getUserPhone()
                    + " / loginType = " + ConfigMgr.getUserLoginType());

            // Parameters are read after both message edits; when offline the method returns with
            // those edits kept on info and nothing sent.
            Bundle params = info.getParams();

            if (!isConnectNetwork(context))
                return;

            LogMgr.e(TAG, "sendLogToServer() : " + info.toString());

            new HttpThread("logSendToServer", context, HttpResource.MOBILE_CMM_SAVE_LOG, params, HttpResource.HttpMethods.POST, new IHttpCallback() {
                @Override
                public void onResponse(int statusCode, String response) {
                    ReturnData data = new ReturnData();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        try {
                            JsonUtil json = new JsonUtil(response);
                            LogMgr.d(json.get("result"));
                            if (!json.getResult()) {
                                data.fail(json.get("ret_code"));
                            }
                        } catch (Exception e) {
                            data.exception(e.getMessage());
                        }
                    } else {
                        LogMgr.e("Server Connection Faild");
                        data.fail("Server Connection Faild");
                    }
                }
            }).start();
        }
    }

    /**
     * Posts a notification that reopens IntroActivity on a new or cleared task. The fixed id -254
     * means each call replaces the previous alert instead of stacking a new one.
     */
    public static void notificationLoginRequestAlert(Context context) {
        Intent mIntent = new Intent(context, IntroActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT lets a repeated call refresh the extras of the existing
        // PendingIntent with request code 0.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context,
                0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "hsolution.edu.channelid")
                .setSmallIcon(R.drawable.ic_noti)
                .setTicker(context.getString(R.string.push_noti_alert_title))
                .setContentTitle(context.getString(R.string.push_noti_alert_title))
                .setAutoCancel(true);
        Bitmap bm = getNotiLargeIcon(context);
        // The large icon is optional; a failed decode leaves the notification with only the small
        // icon.
        if (bm != null)
            mBuilder.setLargeIcon(bm);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string.push_noti_alert_content)));
        mBuilder.setContentText(context.getString(R.string.push_noti_alert_content));
        mBuilder.setContentIntent(mPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(-254, mBuilder.build());
    }

    /**
     * Thin wrapper over HttpThread.checkOnLine, used as the gate before every request in this
     * class.
     */
    public static boolean isConnectNetwork(Context context) {
        return HttpThread.checkOnLine(context);
    }

    /**
     * Returns true only when the package manager finds the package; NameNotFoundException is the
     * only path to false.
     */
    public static boolean isExistSmartManagerApp(Context mContext) {
        try {
            mContext.getPackageManager().getPackageInfo(SMART_MANAGER_PACKAGE_NAME, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Does nothing when offline. A null or empty token triggers an asynchronous Firebase token
     * fetch, and the post happens in its callback; otherwise the given token is posted at once.
     */
    public static void requestRegIdUpdate(Context context, String token) {
        if (!isConnectNetwork(context))
            return;

        if (token == null || token.isEmpty()) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On a failed fetch a toast is shown and nothing is posted, so the
                            // stored device id keeps its old value.
                            if (!task.isSuccessful()) {
                                LogMgr.d(TAG, "KDH > Fetching FCM registration token failed >> " + task.getException());
                                Toast.makeText(context, "토큰 생성에 실패하였습니다.\n관리자에게 문의하시기 바합니다.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            startThreadForRegIdUpdate(context, token);
                        }
                    });
        } else {
            startThreadForRegIdUpdate(context, token);
        }


    }

    /**
     * Posts the user's name, phone, the token and "android" to the guardian registration endpoint
     * on an HttpThread; an empty or null token returns without a request.
     */
    public static void startThreadForRegIdUpdate(Context context, String token) {
        if (TextUtils.isEmpty(token))
            return;

        Bundle params = new Bundle();
        params.putString("name", ConfigMgr.getUserName());
        params.putString("tel", ConfigMgr.getUserPhone());
        params.putString("reg_id", token);
        params.putString("os", "android");

        // The mode is "child" only for the child start type; every other login type is sent as
        // "parent".
        if (ConfigMgr.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD)
            params.putString("mode", "child");
        else
            params.putString("mode", "parent");

        new HttpThread(context, HttpResource.MOBILE_MEMBER_ADD_GUARDIAN_REG_ID, params, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int statusCode, String response) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JsonUtil json = new JsonUtil(response);
                        LogMgr.d(json.get("result"));
                        // The token is saved through ConfigMgr only after an HTTP 200 whose JSON
                        // result is true; failures and parse errors leave the stored id unchanged.
                        if (json.getResult()) {
                            ConfigMgr.setGcmDeviceId(token);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogMgr.e("Server Connection Faild");
                }
            }
        }).start();
    }

    /**
     * Looks up one DownloadManager entry by id. An unknown id gives an empty cursor and false; a
     * file that already exists counts as success, like a completed download.
     */
    public static boolean checkDownloadComplete(Context context, long fileDownloadId) {
        boolean isSuccess = false;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(fileDownloadId);
        Cursor cursor = manager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            int status = cursor.getInt(columnIndex);
            int reason = cursor.getInt(columnReason);

            if (status == DownloadManager.STATUS_SUCCESSFUL
                    || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
                isSuccess = true;
            }

        }
        return isSuccess;
    }

    /**
     * From API 30 (R) on, reading the phone number needs READ_PHONE_NUMBERS; earlier versions use
     * READ_PHONE_STATE.
     */
    public static String getNumberPermisson() {
        String numberPermission = "android.permission.READ_PHONE_STATE";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            numberPermission = "android.permission.READ_PHONE_NUMBERS";
        }

        return numberPermission;
    }

    /**
     * Always returns two entries: a storage permission (WRITE up to API 28, READ after that) and
     * the phone permission chosen the same way as getNumberPermisson.
     */
    public static ArrayList<String> getPermissionList() {
        ArrayList<String> pList = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            pList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            pList.add("android.permission.READ_EXTERNAL_STORAGE");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pList.add("android.permission.READ_PHONE_NUMBERS");
        } else {
            pList.add("android.permission.READ_PHONE_STATE");
        }

        return pList;
    }

    /**
     * Returns null when the resource cannot be decoded or decoding throws, so callers must check
     * for null, as notificationLoginRequestAlert does.
     */
    public static Bitmap getNotiLargeIcon(Context context) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_noti_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Only for parent logins: loads child attendance records from the local database and, when
     * there are any, opens the background attendance popup with them.
     */
    public static void checkChildAttendanceFromLocal(Activity context) {
        if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
            ArrayList attendanceList = new ArrayList<>();
            GCMDBHelper mHelper = new GCMDBHelper(context); // local db

            // local DB > 자녀출석현황 데이터
            attendanceList = mHelper.loadLocalAttendanceData();
            LogMgr.d(TAG, "attendanceList = " + attendanceList.size());

            if (attendanceList != null && attendanceList.size() > 0) {
                Intent intent = new Intent(context, AttendancePopupActivityForBackground.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("runningApp", true);
                // The raw list is sent as a parcelable extra under "contents", so every element
                // loaded from the database must be Parcelable; "runningApp" is set to true.
                intent.putParcelableArrayListExtra("contents", attendanceList);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Returns true only when the first configured locale's language is "ko". API 24 and later read
     * the locale list; older versions use the single deprecated locale field.
     */
    public static boolean getLocale(Context context) {
        String locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        else
            locale = context.getResources().getConfiguration().locale.getLanguage();

        if (locale.equals("ko"))
            return true;
        else
            return false;
    }

    /**
     * Maps attendance codes to display strings; any code without a case, such as "7" or "0", keeps
     * the attendance_none text.
     */
    public static String getAttendanceState(Context context, String tmpAttend) {
        String result = context.getString(R.string.attendance_none);

        // Switching on a String calls hashCode, so a null tmpAttend throws NullPointerException
        // before any case is tried.
        switch (tmpAttend) {
            case "1":
                result = context.getString(R.string.attendance_late);
                break;
            case "2":
                result = context.getString(R.string.attendance_absent);
                break;
            case "3":
                result = context.getString(R.string.attendance_in);
                break;
            case "4":
                result = context.getString(R.string.attendance_leave);
                break;
            case "5":
                result = context.getString(R.string.attendance_out);
                break;
            case "6":
                result = context.getString(R.string.attendance_vacation);
                break;
            case "8":
                result = context.getString(R.string.attendance_sick_leave);
                break;
            case "9":
                result = context.getString(R.string.attendance_trip);
                break;
            case "10":
                result = context.getString(R.string.attendance_supplementary);
                break;
            case "11":
                result = context.getString(R.string.attendance_remote);
                break;
        }

        return result;
    }


    /**
     * Height is divided by 100, so it is taken in centimetres, with weight in kilograms: 170 and
     * 65 give 65 / 2.89 ≈ 22.49. A height of 0 yields Infinity, or NaN when weight is also 0.
     */
    public static double getBmi(double height, double weight) {
        double m = height / 100.0;
        double bmi = weight / (m * m);

        return bmi;
    }

}
