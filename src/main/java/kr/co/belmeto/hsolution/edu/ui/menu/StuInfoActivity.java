/*
 * Shows the signed-in student's profile and fills it in from one server request. onCreate binds
 * the views and starts a POST request. The request callback parses the JSON reply into this
 * activity's string and flag fields, then posts one Message to mHandler on the main looper. The
 * handler copies those fields into the views and shows or hides the point, rank and class
 * sections. Tapping the profile image opens a one-entry menu that enqueues a DownloadManager
 * download of the photo. mDownloadIdMap and mReceiver share the download ids, so a completion
 * toast appears only for downloads started here.
 */
package kr.co.belmeto.hsolution.edu.ui.menu;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.view.start.ProfileDialogAdapter;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class StuInfoActivity extends BaseActivity {
    String TAG = getClass().getSimpleName();
    Context mContext;

    LinearLayout pointLl;
    LinearLayout pumdanLl;
    LinearLayout classLl;

    TextView nameTxt;
    TextView stuNumTxt;
    TextView phoneTxt;
    TextView telTxt;
    TextView addressTxt;
    TextView pointTxt;
    TextView pumdanTxt;
    TextView groupTxt;
    TextView subGroupTxt;
    TextView classTxt;
    TextView tutionTxt;
    TextView tutionDayTxt;
    ImageView profileImg;
    ImageView beltImg;
    ArrayList<String> myClassNmArr;
    ArrayList<String> myClassTeacherArr;

    /**
     * Label ids and button ids are parallel, one slot per weekday, and index i in both must refer
     * to the same day.
     */
    private int[] txtWeekId ={R.id.stu_week_txt_0,R.id.stu_week_txt_1,R.id.stu_week_txt_2,R.id.stu_week_txt_3,R.id.stu_week_txt_4,R.id.stu_week_txt_5,R.id.stu_week_txt_6};
    private int[] btnWeekId ={R.id.stu_week_iv_0,R.id.stu_week_iv_1,R.id.stu_week_iv_2,R.id.stu_week_iv_3,R.id.stu_week_iv_4,R.id.stu_week_iv_5,R.id.stu_week_iv_6};
    /**
     * Sized from btnWeekId so it lines up with both id arrays; initView fills every slot.
     */
    ImageButton[] btnWeekCheck = new ImageButton[btnWeekId.length];

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built in initView and used only for the profile photo; the belt image is shown without these
     * options.
     */
    private DisplayImageOptions options = null;

    /**
     * These empty defaults stay in place until a successful response overwrites them; downloadFile
     * and the dialog title read them, so before the reply the title is empty.
     */
    String profilePath = "";
    String profileName = "";
    String stuNum = "";
    String name = "";
    String phone = "";
    String telNum = "";
    String address = "";
    String pumDan = "";
    String geub = "";
    String points = "";
    String tution = "";
    String tutionDay = "";
    String group = "";
    String subGroup = "";
    String beltImgFullPath = "";

    /**
     * Weekday bitmask with one bit per day: 127 (0b01111111) means all seven days, and -1 means
     * the reply had no attendanceDate, which hides the attendance row.
     */
    int attendanceDate = 0b01111111;
    /**
     * A value of 1 makes the rank text use the "pum" suffix; any other value uses "dan".
     */
    int DanKind = 1;


    /**
     * These three flags come from "Y" or other strings in the reply and decide whether the point,
     * rank and class rows are visible.
     */
    Boolean isUseDan = false;
    Boolean isUsepoint = false;
    Boolean isUseClass = false;

    String myClass = "";


    private final int RESPONSE_LIST1 = 0;
    private final int RESPONSE_LIST2 = 1;

    /**
     * Keys are ids returned by DownloadManager.enqueue in downloadFile; only containsKey is ever
     * read, so the Boolean values carry no meaning.
     */
    private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<>();
    private NormalListPopupDialog mProfilePopupDlg = null;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogMgr.d(TAG, "onReceiver() action = " + action);
            if (action != null) {
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // When the extra is absent the id defaults to 0, and the map check below then
                    // drops it unless 0 was actually enqueued.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // The completion broadcast is not limited to this app's downloads, so only ids
                    // recorded by downloadFile produce a toast.
                    if (mDownloadIdMap.containsKey(id)) {
                        // The result of Utils.checkDownloadComplete picks between the success
                        // toast and the error toast.
                        if (Utils.checkDownloadComplete(mContext, id)) {
                            Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.selectchild_profile_dialog_err_msg2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_info);
        // mContext must be set before the request, because mHandler returns early while it is
        // null.
        mContext = this;
        initView();
        requestStuInfo();

        IntentFilter intentFilter = new IntentFilter();
        // Only ACTION_DOWNLOAD_COMPLETE is acted on in mReceiver; this first action is registered,
        // but the receiver does nothing when it arrives.
        intentFilter.addAction("kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update");
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mReceiver, intentFilter);

        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No SelUserInfo is passed; the dialog is titled from the name field instead.
                profileMenuPopup(null);
            }
        });

    }


    //뷰 초기화
    private void initView() {
        pointLl = (LinearLayout) findViewById(R.id.point_ll);
        pumdanLl = (LinearLayout) findViewById(R.id.pumdan_ll);
        classLl = (LinearLayout) findViewById(R.id.class_ll);

        nameTxt = (TextView) findViewById(R.id.name_txt);
        stuNumTxt = (TextView) findViewById(R.id.stu_num_txt);
        phoneTxt = (TextView) findViewById(R.id.stu_phone_txt);
        telTxt = (TextView) findViewById(R.id.stu_tel_txt);
        addressTxt = (TextView) findViewById(R.id.stu_address_txt);
        pointTxt = (TextView) findViewById(R.id.stu_point_txt);
        pumdanTxt = (TextView) findViewById(R.id.stu_pumdan_txt);
        tutionTxt = (TextView) findViewById(R.id.tution_txt);
        tutionDayTxt = (TextView) findViewById(R.id.tution_day_txt);
        groupTxt = findViewById(R.id.group_txt);
        subGroupTxt = findViewById(R.id.sub_group_txt);
        classTxt = findViewById(R.id.class_txt);

        // The language code chooses how each weekday button sits relative to its label.
        String lang = (getResources().getConfiguration().locale.getLanguage());

        for (int i = 0; i < btnWeekId.length; i++) {
            btnWeekCheck[i] = (ImageButton) findViewById(btnWeekId[i]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // For any language other than English the button sits to the right of its label; for
            // English it goes below the label, and the label text is reduced to the small size.
            if(!lang.equals("en")) {
                params.addRule(RelativeLayout.END_OF, txtWeekId[i]);
            }
            else {
                params.addRule(RelativeLayout.BELOW, txtWeekId[i]);
                TextView txtview = (TextView) findViewById(txtWeekId[i]);
                txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.general_text_size_small));
            }
            // Centring is added in both branches, after the placement rule.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            btnWeekCheck[i].setLayoutParams(params);
        }

        profileImg = (ImageView) findViewById(R.id.profile_img);
        beltImg = (ImageView) findViewById(R.id.belt_image);

        myClassNmArr = new ArrayList<>();
        myClassTeacherArr = new ArrayList<>();

        // The placeholder drawable covers loading, empty URI and failure. With caching off the
        // photo is fetched again on every display, and RoundedBitmapDisplayer(240) rounds the
        // corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.choose_profile_default01)
                .showImageForEmptyUri(R.drawable.choose_profile_default01)
                .showImageOnFail(R.drawable.choose_profile_default01)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(240)).build();

        HeaderView header = findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.home_menu_stu_info));
    }

    /**
     * Builds a one-item menu. The item at index 0 is the download entry that profileMenuSelected
     * acts on.
     */
    public void profileMenuPopup(SelUserInfo selUserInfo) {
        ArrayList<String> menuNmArr = new ArrayList<>();
        menuNmArr.add(mContext.getString(R.string.selectchild_profile_dialog_menu1));

        ProfileDialogAdapter profileDialogAdapter = new ProfileDialogAdapter(mContext, menuNmArr, selUserInfo, StuInfoActivity.class);

        mProfilePopupDlg = new NormalListPopupDialog(mContext, profileDialogAdapter);
        // Uses the name field, which stays empty until the server reply arrives.
        mProfilePopupDlg.setTitle(name);
        mProfilePopupDlg.setCloseButtonVisible(true);
        mProfilePopupDlg.show();
    }

    /**
     * Always dismisses the open popup first. Only index 0 does anything more, and it starts the
     * download.
     */
    public void profileMenuSelected(SelUserInfo selUserInfo, int oder) {
        if (mProfilePopupDlg != null && mProfilePopupDlg.isShowing()) {
            mProfilePopupDlg.dismiss();
        }

        if (oder == 0) {
            downloadFile();
        }
    }

    private void downloadFile() {
        // Joins the folder and file name from the reply, e.g. "/upload/" + "a.png"; trimming makes
        // a blank result count as empty and show the error toast.
        String filePath = (profilePath + profileName).trim();
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(mContext, R.string.selectchild_profile_dialog_err_msg, Toast.LENGTH_SHORT).show();
        } else {
            // The path is relative, so HttpResource.ROOT_URL is put in front of it, as the handler
            // also does when displaying the photo.
            Uri srcUri = Uri.parse(HttpResource.ROOT_URL + filePath);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(srcUri);

            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The MIME type and the saved file name both assume PNG; the file goes to the public
            // Downloads folder as the student's name plus ".png".
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".png");

            long id = dm.enqueue(request);
            // Recording the id is what lets mReceiver recognise this download's completion.
            mDownloadIdMap.put(id, false);
        }
    }

    //학생정보
    final int CMD_STU_INFO = 100;
    /**
     * Blocks overlapping requests. It is cleared both in the callback and in the handler, so a new
     * request can start once a reply has come back.
     */
    boolean mIsRequesting = false;

    void requestStuInfo() {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        Bundle param = new Bundle(); //전송 데이터
        // Both request parameters come from the member info held by DataMgr.
        param.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
        param.putString("studentSeq", DataMgr.getMemberInfo().getStudentSeq());
        HttpThread mStuInfoThread = new HttpThread(this, HttpResource.MOBILE_GET_STU_INFO, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int statusCode, String responseStr) {
                // Exactly one message is sent per response. arg1 is 0 for success, 1 when the
                // server reports a failed result, and 2 for an HTTP or parsing error.
                Message msg = Message.obtain();
                msg.what = CMD_STU_INFO;
                mIsRequesting = false;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JsonUtil retData = new JsonUtil(responseStr);
                        if (retData.getResult()) {
                            // Any value other than "Y" turns the feature off. If get returned
                            // null, equals would throw, and the catch below turns that into arg1 =
                            // 2.
                            if (retData.get("isUsePoint").equals("Y")) {
                                isUsepoint = true;
                            } else {
                                isUsepoint = false;
                            }
                            if (retData.get("isUseDan").equals("Y")) {
                                isUseDan = true;
                            } else {
                                isUseDan = false;
                            }
                            if (retData.get("isUseClass").equals("Y")) {
                                isUseClass = true;
                            } else {
                                isUseClass = false;
                            }
                            msg.arg1 = 0;//성공
                            profilePath = retData.get("fileStreCours");
                            profileName = retData.get("streFileNm");
                            stuNum = retData.get("number");
                            name = retData.get("name");
                            phone = retData.get("phone");
                            telNum = retData.get("tel");
                            address = retData.get("address");
                            // When points are disabled, points keeps its previous value and the
                            // point row is hidden anyway.
                            if (isUsepoint) {
                                points = retData.get("point");
                            }
                            pumDan = retData.get("dan");
                            geub = retData.get("geub");
                            tution = retData.get("defalutTuition");
                            tutionDay = retData.get("tuitionDay");
                            // A non-numeric danKind throws NumberFormatException, which the catch
                            // reports as a network error.
                            DanKind = Integer.valueOf(retData.get("danKind"));
                            beltImgFullPath = retData.get("beltImg");
                            // A missing key stores -1, which the handler reads as the signal to
                            // hide the attendance row.
                            if (retData.hasKey("attendanceDate")) {
                                attendanceDate = Integer.parseInt(retData.get("attendanceDate"));
                            }
                            else {
                                attendanceDate = -1;
                            }

                            // In the multi-list reply, list 0 holds the group data and list 1
                            // holds the class entries.
                            if (retData.isMultiList) {
                                int max = retData.multiListCnt;
                                if (max > 0 && retData.getMultiList(0) != null) {

                                    // Only the first item of list 0 is read, for both the group
                                    // and the subgroup name.
                                    group = retData.getMultiListItemValue(0, 0, "groupNm");
                                    subGroup = retData.getMultiListItemValue(0, 0, "subGroupNm");
                                }

                                if(isUseClass)
                                {
                                    // Both lists are cleared first so repeated replies do not
                                    // append duplicates. Names and teachers are added in pairs, so
                                    // index i matches in both lists.
                                    myClassNmArr.clear();
                                    myClassTeacherArr.clear();
                                    if(max > 0 && retData.getMultiList(1) != null)
                                    {
                                        int length = retData.getMultiList(1).length();

                                        for(int i = 0; i < length; i++)
                                        {
                                            myClassNmArr.add(retData.getMultiListItemValue(1, i, "className"));
                                            myClassTeacherArr.add(retData.getMultiListItemValue(1, i, "classTeacher"));
                                        }
                                    }
                                }
                            }
                            //리스트 처리 완료
                        } else {
                            // The server answered, but its result flag was false.
                            msg.arg1 = 1;//실패
                        }
                    } catch (Exception e) {
                        msg.arg1 = 2;//에러
                    }


                } else {

                    msg.arg1 = 2;//에러
                }
                // The message is sent on every path, including errors, so the handler always runs
                // once per request.
                mHandler.sendMessage(msg);
            }
        });
        mStuInfoThread.start();
    }


    //핸들러
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive when there is no context to build views or toasts with.
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case CMD_STU_INFO: {
                    mIsRequesting = false;
                    if (msg.arg1 == 0) {//성공
                        // The image loader is initialized here with its default configuration,
                        // just before its first displayImage call.
                        mImageLoader.init(ImageLoaderConfiguration.createDefault(StuInfoActivity.this.getBaseContext()));
                        mImageLoader.displayImage(HttpResource.ROOT_URL + profilePath + profileName, profileImg, options);

                        nameTxt.setText(name);
                        stuNumTxt.setText(stuNum);
                        // PhoneNumberUtils inserts separators into the stored digits for display.
                        phoneTxt.setText(PhoneNumberUtils.formatNumber(phone));
                        telTxt.setText(PhoneNumberUtils.formatNumber(telNum));
                        addressTxt.setText(address);
                        if (isUsepoint) {
                            pointLl.setVisibility(View.VISIBLE);
                            pointTxt.setText(points + " " + "Point");
                        } else {
                            pointLl.setVisibility(View.GONE);
                        }
                        if (isUseDan) {
                            pumdanLl.setVisibility(View.VISIBLE);
                            // For example, dan "1" and geub "3" with DanKind 1 show as "1" + pum
                            // string + " 3" + geob string.
                            if (DanKind == 1) {
                                pumdanTxt.setText(pumDan + getString(R.string.pum) + " " + geub + getString(R.string.geob));
                            } else {
                                pumdanTxt.setText(pumDan + getString(R.string.dan) + " " + geub + getString(R.string.geob));
                            }
                            // The belt image is loaded only when the reply gave a path.
                            if (!beltImgFullPath.equals("")) {
                                mImageLoader.displayImage(HttpResource.ROOT_URL + beltImgFullPath, beltImg);
                            }
                        } else {
                            pumdanLl.setVisibility(View.GONE);
                        }
                        // Init day Button
                        int snn = attendanceDate;
                        // Every day is disabled first, so days enabled by an earlier reply do not
                        // stay on.
                        for (int i = 0; i < btnWeekId.length; i++) {
                            btnWeekCheck[i].setEnabled(false);
                        }

                        // 127 has all seven bits set, so every day is enabled at once.
                        if (snn == 127) { // every day
                            for (int i = 0; i < 7; i++) {
                                btnWeekCheck[i].setEnabled(true);
                            }
                        } else {
                            // one bit per day, highest bit first
                            int check_day = 64;
                            // Walks the bits from 64 down to 1, and index 0 matches bit 64. For
                            // example, snn = 5 passes 64 down to 8, then at 4 enables day 4 and
                            // leaves 1, skips 2, and at 1 enables day 6. With -1 no day is
                            // enabled.
                            for (int i = 0; i < 7; i++) {
                                if (snn >= check_day || (check_day == 1 && snn == 1)) {
                                    snn -= check_day;
                                    btnWeekCheck[i].setEnabled(true);
                                }
                                check_day /= 2;
                            }
                        }
                        // The -1 marker from a reply without attendanceDate hides the whole
                        // attendance row; any other value shows it.
                        if (attendanceDate < 0) {
                            LinearLayout layout = findViewById(R.id.attendance_ll);
                            layout.setVisibility(View.GONE);
                        } else {
                            LinearLayout layout = findViewById(R.id.attendance_ll);
                            layout.setVisibility(View.VISIBLE);
                        }

                        if (tutionDay.equals("")) {
                            tutionDayTxt.setText("");
                        }
                        else if (tutionDay.startsWith("0")) {
                            // One leading zero is dropped, so "05" is shown as "5" followed by the
                            // day suffix.
                            tutionDayTxt.setText(tutionDay.substring(1) + getString(R.string.day));
                        }
                        else {
                            tutionDayTxt.setText(tutionDay + getString(R.string.day));
                        }
                        // Groups thousands, e.g. 150000 becomes "150,000" followed by the won
                        // suffix; an empty tuition shows as blank.
                        DecimalFormat df = new DecimalFormat("###,###");
                        if (tution.equals("")) {
                            tutionTxt.setText("");
                        } else {
                            tutionTxt.setText(df.format(Integer.valueOf(tution)) + getString(R.string.won));
                        }

                        groupTxt.setText(group);
                        subGroupTxt.setText(subGroup);

                        if(isUseClass) {
                            classLl.setVisibility(View.VISIBLE);

                            // Produces one line per class, e.g. "A(T1)\nB(T2)". With an empty list
                            // the loop does not run, and myClass keeps its earlier value.
                            for(int i = 0; i < myClassNmArr.size(); i++)
                            {
                                if(i == 0)
                                    myClass = myClassNmArr.get(i) + "(" + myClassTeacherArr.get(i) + ")";
                                else
                                    myClass += "\n" + myClassNmArr.get(i) + "(" + myClassTeacherArr.get(i) + ")";
                            }
                            classTxt.setText(myClass);
                        }
                        else {
                            classLl.setVisibility(View.GONE);

                        }

                    } else if (msg.arg1 == 1) {//실패
                        // A server-side failure closes the screen after the toast.
                        Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                        finish();
                    } else //에러
                    {

                        // arg1 = 2 covers both a non-200 status and an exception while parsing.
                        Toast.makeText(mContext, getString(R.string.common_server_network_error), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; after this, completion broadcasts for queued
        // downloads no longer show a toast.
        unregisterReceiver(mReceiver);
    }
}
