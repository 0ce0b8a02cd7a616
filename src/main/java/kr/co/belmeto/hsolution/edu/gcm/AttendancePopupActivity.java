/*
 * Shows a popup with the entry and exit times of one or more students. The students arrive as an
 * AttendanceStateItem list in the "contents" intent extra. If that list is missing or empty, the
 * activity finishes at once. Otherwise it wakes the screen, shows the popup over the lock screen
 * and builds one text block per student. Tapping the OK layout dismisses a notification and posts
 * every item's attendance seq to the server as received, on an HttpThread. The reply reaches a
 * main-looper Handler, which closes the popup on success. On failure it shows a toast and leaves
 * the popup open so the user can confirm again. The back key does nothing.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.AttendanceStateItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class AttendancePopupActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "AttendancePopupActivity";

    private Context mContext;

    /**
     * Raw image bytes that onWindowFocusChanged decodes into mBitmap; while this stays null, that
     * decoding is skipped.
     */
    private byte[] mImageByteArray = null;
    private CustomImageView mImageView;
    /**
     * Shared singleton loader that fetches attendance images relative to HttpResource.ROOT_URL
     * into the popup image view.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ArrayList<AttendanceStateItem> mStudentAttendanceStateList = null;

    /**
     * Bitmap decoded from mImageByteArray; onDestroy recycles it.
     */
    Bitmap mBitmap = null;

    private boolean mRunningApp;

    private boolean mIsAttendanceMsg = false;
    /**
     * Thread of the request that is in flight; the progress dialog's cancel listener interrupts it
     * and clears this reference.
     */
    private HttpThread mConfirmThread = null;

    private final int HANDLER_UPDATE_STATE_ATTENDANCE = 1;
    private final int HANDLER_UPDATE_STATE_ATTENDANCE_FAIL = 2;
    /**
     * Bound to the main looper so the HTTP callback can touch the UI whatever thread it runs on.
     * Success shows a toast, hides the progress dialog and finishes the activity. Failure shows a
     * toast and hides the dialog, but keeps the popup open so the OK layout can be tapped again.
     */
    private Handler mHandner = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_UPDATE_STATE_ATTENDANCE:
                    Toast.makeText(getApplicationContext(), getString(R.string.attendance_state_pupup_confirm_noti_ok), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    finish();

                    break;

                case HANDLER_UPDATE_STATE_ATTENDANCE_FAIL:
                    Toast.makeText(getApplicationContext(), getString(R.string.attendance_state_pupup_confirm_noti_net_fail), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        overridePendingTransition(0,0);

        setContentView(R.layout.activity_push_popup);

        Intent intent = getIntent();

        // Every failure case shows bg_no_image: while loading, for an empty URI and when a load
        // fails. Images are cached in memory and on disk, and drawn with a corner radius of 5.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_no_image) // resource or drawable
                .showImageForEmptyUri(R.drawable.bg_no_image) // resource or drawable
                .showImageOnFail(R.drawable.bg_no_image) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        if (intent != null) {
            // getParcelableArrayListExtra yields null when the extra is absent; the size check
            // below turns that into finish().
            mStudentAttendanceStateList = intent.getParcelableArrayListExtra("contents");

            mRunningApp = intent.getBooleanExtra("runningApp", false);
        }

        TextView title_txt = (TextView) findViewById(R.id.push_popup_title_txt);
        TextView push_title = (TextView) findViewById(R.id.push_popup_content_title);
        TextView push_content = (TextView) findViewById(R.id.push_popup_content_text);
        CustomImageView push_image = (CustomImageView) findViewById(R.id.push_popup_image);
        String content = "";

        title_txt.setText(getString(R.string.noti_attendance_popup_title));

        ((Button) findViewById(R.id.cancel)).setVisibility(View.GONE);

        // The cancel and confirm buttons are hidden, which leaves this layout as the only visible
        // control that reaches onClick.
        LinearLayout ok_layout = findViewById(R.id.check_ok_layout);
        ok_layout.setVisibility(View.VISIBLE);
        ok_layout.setOnClickListener(this);

        findViewById(R.id.confirm).setVisibility(View.GONE);

        push_title.setVisibility(View.VISIBLE);
        push_title.setText(getString(R.string.attendance_state_pupup_confirm_noti));

        push_content.setVisibility(View.VISIBLE);

        // An absent or empty list makes the activity finish without ever showing content.
        if (mStudentAttendanceStateList != null && mStudentAttendanceStateList.size() > 0) {
            Window window = getWindow();

            // These flags turn the screen on and show the popup above the keyguard, so it appears
            // even on a locked device.
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

            // With several students, the text scrolls and each block after the first starts with
            // "\n\n". For example, take item A (S1, N1, enter 08:30, no exit) followed by item B.
            // This gives "S1\n* N1 *\n등원 : 08:30\n", then "\n\n", then B's block. That leaves two
            // blank lines between the blocks.
            if (mStudentAttendanceStateList.size() > 1) {
                push_content.setMovementMethod(ScrollingMovementMethod.getInstance());

                for (int i = 0; i < mStudentAttendanceStateList.size(); i++) {
                    AttendanceStateItem item = mStudentAttendanceStateList.get(i);

                    if (i != 0)
                        content += "\n\n";

                    // 학교명과 학생 이름은 항상 추가한다.
                    content += item.getEduschoolName();
                    content += "\n";

                    content += "* " + item.getStudentNm() + " *";
                    content += "\n";

                    // The entry and exit lines are optional per item: each is added only when
                    // StringUtil.isEmpty, checked against "null", reports the value as not empty.
                    if (!StringUtil.isEmpty(item.getEnterTimeShort(), "null")) {
                        content += "등원 : " + item.getEnterTimeShort();
                        content += "\n";
                    }

                    if (!StringUtil.isEmpty(item.getLeaveTimeShort(), "null")) {
                        content += "하원 : " + item.getLeaveTimeShort();
                        content += "\n";
                    }

                    if (!StringUtil.isEmpty(item.getImage(), "null")) {
                        LogMgr.d("Attendance image --> " + item.getImage());
                        // Every item with an image loads into the same push_image view, so each
                        // later call for the view supersedes the earlier ones.
                        mImageLoader.displayImage(HttpResource.ROOT_URL + item.getImage(), push_image, options);
                    }
                }
            } else {
                // 학교명과 학생 이름은 항상 추가한다.
                content += mStudentAttendanceStateList.get(0).getEduschoolName();
                content += "\n";

                content += "* " + mStudentAttendanceStateList.get(0).getStudentNm() + " *";
                content += "\n";

                if (!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getEnterTimeShort(), "null")) {
                    content += "등원 : " + mStudentAttendanceStateList.get(0).getEnterTimeShort();
                    content += "\n";
                }

                if (!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getLeaveTimeShort(), "null")) {
                    content += "하원 : " + mStudentAttendanceStateList.get(0).getLeaveTimeShort();
                }

                if (!StringUtil.isEmpty(mStudentAttendanceStateList.get(0).getImage(), "null")) {
                    LogMgr.d("Attendance image --> " + mStudentAttendanceStateList.get(0).getImage());
                    mImageLoader.displayImage(HttpResource.ROOT_URL + mStudentAttendanceStateList.get(0).getImage(), push_image, options);
                }
            }

            push_content.setText(content);
        } else {
            this.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && mImageByteArray != null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.push_popup_content);

            mImageView = (CustomImageView) findViewById(R.id.push_popup_image);
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = layout.getWidth();
            params.height = layout.getWidth() / 2;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(mImageByteArray, 0, mImageByteArray.length, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            int inSampleSize = Math.min(imageWidth / params.width, imageHeight / params.height);

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            options.inPurgeable = true;

            mBitmap = BitmapFactory.decodeByteArray(mImageByteArray, 0, mImageByteArray.length, options);
            mImageView.setImageBitmap(mBitmap);

            mImageView.setVisibility(View.VISIBLE);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mBitmap is set only on the byte-array path in onWindowFocusChanged, hence the null check
        // before its pixel memory is released.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 뒤로 가기 키는 무시한다.
    }

    @Override
    public void onClick(View v) {
        // All three ids share one path, although only check_ok_layout is visible after onCreate.
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.check_ok_layout:
            case R.id.confirm:
                // Dismisses the notification with the fixed id -255 before reporting the
                // confirmation.
                NotificationManager mNoti = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
                mNoti.cancel(-255);

                // The request thread is started before the progress dialog is shown; cancelling
                // the dialog interrupts that thread.
                requestReportAttendanceMsgRecv();
                showProgressDialog(getString(R.string.processing_confirm_attendance), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mConfirmThread != null) {
                            mConfirmThread.interrupt();
                            mConfirmThread = null;
                        }
                        hideProgressDialog();
                    }
                });

                break;
        }
    }

    /**
     * 출결상태 확인 유무 일괄 처리 요청 API 호출
     */
    public void requestReportAttendanceMsgRecv() {
        try {
            if (mStudentAttendanceStateList != null && mStudentAttendanceStateList.size() > 0) {
                Bundle bundle = new Bundle();
                String seqStr = "";

                for (int i = 0; i < mStudentAttendanceStateList.size(); i++) {
                    // Each seq is appended with a leading comma, so seqs 12 and 34 produce
                    // ",12,34", comma first.
                    seqStr += ("," + mStudentAttendanceStateList.get(i).getAttendanceSeq());
                }

                bundle.putString("seqList", seqStr);
                bundle.putString("isRecv", "Y");

                mConfirmThread = new HttpThread("requestReportAttendanceMsgRecv",
                        this,
                        HttpResource.MOBILE_UPDATE_ATTENDANCE_RECVED_NOTI,
                        bundle,
                        HttpResource.HttpMethods.POST,
                        new IHttpCallback() {

                            @Override
                            public void onResponse(int responseCode, String buffer) {
                                try {
                                    // Success needs both HTTP 200 and a true result in the JSON
                                    // body; any other code or a false result posts the failure
                                    // message.
                                    if (responseCode == 200) {
                                        JsonUtil json = new JsonUtil(buffer);

                                        boolean mResult = json.getResult();

                                        if (mResult) {
                                            mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE);
                                        } else {
                                            mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
                                        }
                                    } else {
                                        mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
                                    }
                                } catch (Exception e) {
                                    // An exception while parsing the reply only prints the stack
                                    // trace and copies the log file; no handler message is sent.
                                    e.printStackTrace();
                                    Utils.copyFileLogging(mContext);
                                }
                            }
                        });

                mConfirmThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or starting the request posts the failure message, which
            // hides the progress dialog.
            mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
            Utils.copyFileLogging(mContext);
        }
    }

}
