/*
 * Shows one lecture passed in as the Parcelable extra "lectureInfo" and lets the user join it.
 * Views are bound once in onCreate and filled in onResume from mInfo. The entry button asks
 * VLectureManager to check and join the lecture, passing mHandler; its 956 case shows a popup and
 * its 957 case leaves the screen. Without lecture data the screen backs out and sends the user to
 * VLectureActivity.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class VLectureDetailActivity extends BaseActivity {

    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_SUCCESS = 0;

    private String TAG = VLectureDetailActivity.class.getSimpleName();

    private Context mContext = null;
    private VLectureInfo mInfo = null;
    /**
     * Lecture times arrive as "yyyy-MM-dd HH:mm" and are rewritten to "yyyy.MM.dd HH시 mm분". Both
     * formats use the default time zone, so the clock time carries through unchanged.
     */
    private SimpleDateFormat bFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat aFormat = new SimpleDateFormat("yyyy.MM.dd HH시 mm분");

    private TextView txtTitle;
    private TextView txtName;
    private TextView txtStartDate;
    private TextView txtEndDate;
    private TextView txtObjectives;
    private TextView txtIsLecture;
    private Button btnLectureEntry;

    /**
     * Set while a join request is pending so repeated button presses do not start another; 956 and
     * 957 clear it.
     */
    boolean mIsRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_video_lecture_detail);

        mContext = this;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("lectureInfo")) {
            mInfo = intent.getParcelableExtra("lectureInfo");
        }
        // Execution continues after finish(), so the header and views are still bound below on a
        // screen that is already closing.
        if (mInfo == null) {
            onBackPressed();
            finish();
        }
        initHeaderUI();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInfo != null) {
            // Refilled on every resume from the same mInfo; the extra is read only once, in
            // onCreate.
            setViewData();
        } else {
            Intent intent = new Intent(mContext, VLectureActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initHeaderUI() {
        HeaderView headerView = findViewById(R.id.header);
        headerView.setHeaderView(false, "강의 상세정보");
    }

    private void initView() {
        txtTitle = findViewById(R.id.txt_title);
        txtName = findViewById(R.id.txt_name);
        txtStartDate = findViewById(R.id.txt_start_date);
        txtEndDate = findViewById(R.id.txt_end_date);
        txtObjectives = findViewById(R.id.txt_objectives);
        txtIsLecture = findViewById(R.id.txt_is_lecture);

        btnLectureEntry = findViewById(R.id.btn_lecture_entry);
        btnLectureEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLectureManager manager = new VLectureManager(mContext);
                if (!mIsRequesting) {
                    if (manager.isPossibleJoinLecture(mInfo, mHandler)) {
                        mIsRequesting = true;
                        if (!isShowingProgressDialog()) {
                            showProgressDialog(getString(R.string.loading));
                        }
                        manager.requestJoinLecture(mInfo, mHandler);
                    }
                }
            }
        });
    }

    private void setViewData() {
        if (!TextUtils.isEmpty(mInfo.getLectureTitle())) {
            txtTitle.setText(mInfo.getLectureTitle());
        } else {
            txtTitle.setText("-");
        }

        if (!TextUtils.isEmpty(mInfo.getLecturerNm())) {
            txtName.setText(mInfo.getLecturerNm());
        } else {
            txtName.setText("-");
        }

        if (!TextUtils.isEmpty(mInfo.getObjectives())) {
            txtObjectives.setText(mInfo.getObjectives());
        } else {
            txtObjectives.setText("-");
        }

        // "N" and "Y" map to the preparing and in-lecture labels; any other value, including "F",
        // gets the ended label and background.
        if (mInfo.getIsLecture().equals("N")) {
            txtIsLecture.setText("준비 중");
            txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_preparation);
        } else if (mInfo.getIsLecture().equals("Y")) {
            txtIsLecture.setText("강의 중");
            txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_inlecture);
        } else {
            txtIsLecture.setText("강의종료");
            txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_endoflecture);
        }

        String startDate = "";
        String endDate = "";
        // Both dates are parsed before either is formatted, so if either string fails to parse,
        // both fields show "-".
        try {
            Date sDate = bFormat.parse(mInfo.getStartDate());
            Date eDate = bFormat.parse(mInfo.getEndDate());
            startDate = aFormat.format(sDate);
            endDate = aFormat.format(eDate);
        } catch (ParseException e) {
            startDate = "-";
            endDate = "-";
            e.printStackTrace();
        }
        txtStartDate.setText(startDate);
        txtEndDate.setText(endDate);

        // Only "F" disables entry; any other value, even one shown above with the ended label,
        // leaves the button enabled.
        if (mInfo.getIsLecture().equals("F")) {
            btnLectureEntry.setEnabled(false);
        } else {
            btnLectureEntry.setEnabled(true);
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 956: { // show the message text in a popup
                    hideProgressDialog();
                    mIsRequesting = false;
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        NormalPopupDialog dialog = new NormalPopupDialog(mContext);
                        dialog.setTitle("안내");
                        dialog.setContentText(message);
                        dialog.show();
                    }
                }
                break;
                // Unlike the list screen, which only closes the dialog on 957, this screen also
                // closes itself.
                case 957: { // request finished, leave this screen
                    hideProgressDialog();
                    mIsRequesting = false;
                    onBackPressed();
                    finish();
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });
}
