/*
 * Shows one student's body and fitness measurement results for a chosen measurement date. Each
 * load posts the member's school id, student sequence and a search date on a background
 * HttpThread. The callback parses the JSON into the shared mPhysicalInfo and sends a result code
 * to mHandler on the main looper. The handler then fills the profile header and date bar, shows
 * the empty panel, or toasts and closes the activity. The date arrows and the date picker dialog
 * each start a new request for another date. The two tabs switch mViewMode, which swaps the
 * fragment in fragment_ly between the body view and the category measure view.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.JsonUtil;

import kr.co.belmeto.hsolution.edu.BaseFragmentActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureBodyInfo;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureCategoryInfo;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureDateInfo;
import kr.co.belmeto.hsolution.edu.data.model.StudentPhysicalInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * Acts as the click listener for the tabs, arrows and date controls, so each of them is dispatched
 * through onClick by view id.
 */
public class FitnessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mStudentInfoLayout;
    private ImageView mUserProfile;
    private TextView mUserName;
    private TextView mUserSubInfo;

    private TextView mBodyTabBtn;
    private TextView mFitnessTabBtn;

    private LinearLayout mDateView;
    private TextView mDateTv;
    private Button mDateIconBtn;
    private Button mArrowLeftBtn;
    private Button mArrowRightBtn;
    private TextView mPurposeTv;

    private DisplayImageOptions options;

    private LinearLayout mMeasureDataLayout;
    private LinearLayout mMeasureEmptyLayout;

    private TextView mEmptyViewText;

    /**
     * The what code the HTTP callback puts on its Message; handleMessage ignores any message with
     * another value.
     */
    private static final int CMD_GET_PHYSICAL_INFO = 100;

    private String TAG = "FitnessActivity";

    /**
     * Index of each list inside the JSON multi-list response: 0 holds body measurements, 1
     * measurement categories and 2 measurement dates.
     */
    private int RESPONSE_LIST_BODY_DATA = 0;
    private int RESPONSE_LIST_MEASURE_CATEGORY = 1;
    private int RESPONSE_LIST_MEASURE_DATE = 2;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Written by the HTTP callback on the worker thread and read on the main thread by the
     * handler, the click handlers and viewDetailInfo; null until the first response with a true
     * result.
     */
    private StudentPhysicalInfo mPhysicalInfo = null;

    /**
     * 0 shows BodyinfoFragment and 1 shows MeasureinfoFragment; only the two tab clicks change it.
     */
    private int mViewMode = 0;

    /**
     * Codes carried in msg.arg1 from the HTTP callback to mHandler; any arg1 other than success,
     * empty or error falls into the handler's failure branch.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_CANCLE = 3;
    protected static final int RESULT_EMPTY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fitness_layout);

        mContext = FitnessActivity.this;

        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.fitness_title));

        initView();

        // A body fragment without arguments fills the container before the first response arrives;
        // viewDetailInfo replaces it once data is parsed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BodyinfoFragment bodyinfoFragment = new BodyinfoFragment();
        fragmentTransaction.replace(R.id.fragment_ly, bodyinfoFragment);
        fragmentTransaction.commit();

        // The first load sends an empty search date, and the measureDate in the response then
        // names the date that is shown.
        requestPhysicalInfo("");
    }

    private void initView() {

        mStudentInfoLayout = (LinearLayout) findViewById(R.id.student_info_layout);

        mMeasureDataLayout = (LinearLayout) findViewById(R.id.measure_data_layout);
        // Both panels start hidden, so neither the data nor the empty message appears until the
        // first response decides which one to show.
        mMeasureDataLayout.setVisibility(View.GONE);
        mMeasureEmptyLayout = (LinearLayout) findViewById(R.id.measure_empty_layout);
        mMeasureEmptyLayout.setVisibility(View.GONE);

        mEmptyViewText = (TextView) findViewById(R.id.empty_text);

        mUserProfile = (ImageView) findViewById(R.id.image_profile);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserSubInfo = (TextView) findViewById(R.id.user_age);

        mBodyTabBtn = (TextView) findViewById(R.id.body_btn);
        // The body tab starts selected to match the initial mViewMode of 0.
        mBodyTabBtn.setSelected(true);
        mBodyTabBtn.setOnClickListener(this);
        mFitnessTabBtn = (TextView) findViewById(R.id.fitness_btn);
        mFitnessTabBtn.setSelected(false);
        mFitnessTabBtn.setOnClickListener(this);

        mDateView = (LinearLayout) findViewById(R.id.date_view);
        mDateTv = (TextView) findViewById(R.id.date_text);

        mDateIconBtn = (Button) findViewById(R.id.date_icon);

        mArrowLeftBtn = (Button) findViewById(R.id.arrow_left);
        mArrowLeftBtn.setOnClickListener(this);
        mArrowRightBtn = (Button) findViewById(R.id.arrow_right);
        mArrowRightBtn.setOnClickListener(this);

        mPurposeTv = (TextView) findViewById(R.id.purpose);

        // The same placeholder is used while loading, for an empty uri and on failure; images are
        // cached in memory and on disk and drawn with rounded corners of radius 5.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_userpic_non_s) // 로딩 중 이미지
                .showImageForEmptyUri(R.drawable.icon_userpic_non_s) // 빈 이미지일때
                .showImageOnFail(R.drawable.icon_userpic_non_s)     // 실패시
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    /**
     * Starts a background POST for one date and returns at once. The progress dialog shown here is
     * hidden first thing in the callback, whatever the outcome. onCreate, both arrows and the date
     * dialog all load data through this method.
     */
    private void requestPhysicalInfo(String searchDate) {
        showProgressDialog(getString(R.string.loading));

        Bundle bundle = new Bundle();
        // Reads the school id and student sequence from DataMgr's member info, so that info has to
        // be present before this screen requests data.
        bundle.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
        bundle.putString("studentSeq", DataMgr.getMemberInfo().getStudentSeq());
        bundle.putString("searchDate", searchDate);
        HttpThread httpThread = new HttpThread(mContext,
                HttpResource.MOBILE_PHYSICAL_INFO,
                bundle,
                HttpResource.HttpMethods.POST, new IHttpCallback() {
            // Runs on the HttpThread rather than the UI thread, so it only parses and builds
            // mPhysicalInfo and leaves all view work to mHandler through a Message.
            @Override
            public void onResponse(int code, String message) {
                hideProgressDialog();
                Message msg = Message.obtain();
                msg.what = CMD_GET_PHYSICAL_INFO;
                try {
                    // A non-200 code or any thrown exception gives RESULT_ERROR. A JSON result of
                    // false gives RESULT_FAILED. A true result gives RESULT_SUCCESS with the
                    // multi-list flag and RESULT_EMPTY without it. Each path sends exactly one
                    // message.
                    if (code == 200) {
                        JsonUtil json = new JsonUtil(message);
                        if (json.getResult()) {

                            // A new object replaces the previous one on every true result, the
                            // empty case included, so the handler can still read name and age when
                            // no lists came back.
                            mPhysicalInfo = new StudentPhysicalInfo();
                            mPhysicalInfo.setName(json.get("name"));
                            mPhysicalInfo.setSexdstn(json.get("sexdstn"));
                            mPhysicalInfo.setAge(json.get("age"));
                            // measureAge is optional in the response and stays unset when absent;
                            // the other scalar fields are read unconditionally.
                            if(json.hasKey("measureAge")) {
                                mPhysicalInfo.setMeasureAge(json.get("measureAge"));
                            }
                            mPhysicalInfo.setBirthday(json.get("birthday"));
                            mPhysicalInfo.setFileStreCours(json.get("fileStreCours"));
                            mPhysicalInfo.setStreFileNm(json.get("streFileNm"));
                            mPhysicalInfo.setMeasureDate(json.get("measureDate"));
                            mPhysicalInfo.setPurpose(json.get("purpose"));

                            mPhysicalInfo.setStandardYear(json.get("standardYear"));
                            mPhysicalInfo.setStandardHeight(json.get("standardHeight"));
                            mPhysicalInfo.setStandardWeight(json.get("standardWeight"));
                            mPhysicalInfo.setNoticeMsg(json.get("noticeMsg"));
                            mPhysicalInfo.setBmi(json.get("bmi"));
                            mPhysicalInfo.setBmiStandard(json.get("bmiStandard"));
                            mPhysicalInfo.setCompareBodyMsg(json.get("compareBodyMsg"));
                            mPhysicalInfo.setCompareStandardMsg(json.get("compareStandardMsg"));
                            mPhysicalInfo.setDataOfBasis(json.get("dataOfBasis"));

                            mPhysicalInfo.getMeasureDateList().clear();
                            mPhysicalInfo.getMeasureCategoryList().clear();

                            // A true result without the multi-list flag is treated as having no
                            // measurements and is reported as RESULT_EMPTY.
                            if(json.isMultiList) {
                                // Each of the three list blocks checks multiListCnt and a non-null
                                // list at its own index, so a missing list leaves only that list
                                // unfilled.
                                if (json.multiListCnt > 0 && json.getMultiList(RESPONSE_LIST_BODY_DATA) != null) {
                                    int size = json.getMultiList(RESPONSE_LIST_BODY_DATA).length();
                                    for (int i = 0; i < size; i++) {
                                        FitnessMeasureBodyInfo info = new FitnessMeasureBodyInfo();
                                        info.setHeight(json.getMultiListItemValue(RESPONSE_LIST_BODY_DATA, i, "bodyHeight"));
                                        info.setWeight(json.getMultiListItemValue(RESPONSE_LIST_BODY_DATA, i, "bodyWeight"));
                                        info.setDate(json.getMultiListItemValue(RESPONSE_LIST_BODY_DATA, i, "measureDate"));
                                        mPhysicalInfo.getMeasureBodyInfoList().add(info);
                                    }

                                }

                                if (json.multiListCnt > 0 && json.getMultiList(RESPONSE_LIST_MEASURE_CATEGORY) != null) {
                                    int size = json.getMultiList(RESPONSE_LIST_MEASURE_CATEGORY).length();
                                    for (int i = 0; i < size; i++) {
                                        FitnessMeasureCategoryInfo info = new FitnessMeasureCategoryInfo();
                                        info.setCategoryName(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_CATEGORY, i, "ctgrName"));
                                        info.setCategorySeq(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_CATEGORY, i, "ctgrSeq"));
                                        info.setUnit(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_CATEGORY, i, "unit"));
                                        String data = json.getMultiListItemValue(RESPONSE_LIST_MEASURE_CATEGORY, i, "data");
                                        info.setData(data);
                                        mPhysicalInfo.getMeasureCategoryList().add(info);
                                    }
                                }

                                if (json.multiListCnt > 0 && json.getMultiList(RESPONSE_LIST_MEASURE_DATE) != null) {
                                    int size = json.getMultiList(RESPONSE_LIST_MEASURE_DATE).length();
                                    for (int i = 0; i < size; i++) {
                                        FitnessMeasureDateInfo info = new FitnessMeasureDateInfo();
                                        info.setMeasureDate(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_DATE, i, "measureDate"));
                                        info.setMeasureDateSeq(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_DATE, i, "measureDateSeq"));
                                        info.setPurpose(json.getMultiListItemValue(RESPONSE_LIST_MEASURE_DATE, i, "purpose"));
                                        mPhysicalInfo.getMeasureDateList().add(info);
                                    }
                                }

                                msg.arg1 = RESULT_SUCCESS;

                            } else {
                                msg.arg1 =  RESULT_EMPTY;
                            }

                            mHandler.sendMessage(msg);
                        } else {
                            msg.arg1 = RESULT_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.arg1 = RESULT_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    msg.arg1 = RESULT_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        });
        httpThread.start();
    }

    /**
     * Bound to the main looper, so the view updates below run on the UI thread even though the
     * messages come from the HTTP worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CMD_GET_PHYSICAL_INFO) {
                if (msg.arg1 == RESULT_SUCCESS) {
                    setUserInfoData();
                    setDataUi();
                    mMeasureDataLayout.setVisibility(View.VISIBLE);
                    mMeasureEmptyLayout.setVisibility(View.GONE);
                } else if (msg.arg1 == RESULT_EMPTY) {
                    setUserInfoData();

                    // When age is the string "0", the empty panel shows the measure-age error
                    // text; otherwise the layout's own empty text stays.
                    if(mPhysicalInfo != null) {
                        if (mPhysicalInfo.getAge().equals("0")) {
                            mEmptyViewText.setText(getString(R.string.fitness_measure_age_error));
                        }
                    }

                    mMeasureDataLayout.setVisibility(View.GONE);
                    mMeasureEmptyLayout.setVisibility(View.VISIBLE);
                } else if (msg.arg1 == RESULT_ERROR) {
                    // Both the error and the failure branch close the screen after the toast, so
                    // this screen offers no retry.
                    Toast.makeText(mContext, R.string.common_server_error, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };

    /**
     * Fills the profile header only while the student info layout is visible. Sex "F" maps to the
     * female label and any other value to the male label. An empty birthday is replaced by the
     * fitness_bodyinfo_measure_no_purpose string.
     */
    private void setUserInfoData() {
        if(mStudentInfoLayout.getVisibility() == View.VISIBLE) {
            mUserName.setText(mPhysicalInfo.getName());
            String sex;
            if (mPhysicalInfo.getSexdstn().equals("F")) {
                sex = getString(R.string.login_find_email_sex_female);
            } else {
                sex = getString(R.string.login_find_email_sex_male);
            }
            String date = "";
            if (!mPhysicalInfo.getBirthday().isEmpty()) {
                date = mPhysicalInfo.getBirthday();
            } else {
                date = getString(R.string.fitness_bodyinfo_measure_no_purpose);
            }
            mUserSubInfo.setText(getString(R.string.fitness_member_infos, mPhysicalInfo.getAge(), sex, date));
            // The image url is ROOT_URL, then the stored path, a slash and the stored file name;
            // the loader shows the placeholder while loading or on failure.
            String url = HttpResource.ROOT_URL + mPhysicalInfo.getFileStreCours() + "/" + mPhysicalInfo.getStreFileNm();
            mImageLoader.displayImage(url, mUserProfile, options);
        }
    }

    /**
     * Updates the purpose, the date bar and the arrows for the date held in mPhysicalInfo, then
     * rebuilds the current tab's fragment with the new data.
     */
    private void setDataUi() {

        mPurposeTv.setText(mPhysicalInfo.getPurpose());

        String dateString = "";
        // Only the language "en" uses the English date formatter; every other locale uses the
        // normal format.
        if (!getResources().getConfiguration().locale.getLanguage().equals("en")) {
            dateString = DateUtil.dateNormalFormat(mPhysicalInfo.getMeasureDate(), false);
        } else {
            dateString = DateUtil.dateNormalFormatEn(mPhysicalInfo.getMeasureDate(), false);
        }
        mDateTv.setText(dateString);

        // The picker is only useful with more than one date, so the icon is shown and the icon and
        // date text get click listeners only then.
        if(mPhysicalInfo.getMeasureDateList().size() > 1) {
            mDateIconBtn.setVisibility(View.VISIBLE);
            mDateIconBtn.setOnClickListener(this);
            mDateTv.setOnClickListener(this);
        } else {
            mDateIconBtn.setVisibility(View.GONE);
        }

        int maxCount = mPhysicalInfo.getMeasureDateList().size();

        // Arrow visibility depends on where the shown date sits in the list. At index 0 only the
        // left arrow shows, at the last index only the right arrow, and in between both. With
        // dates d0, d1, d2 and d1 shown, both arrows show; left requests d2 and right requests d0.
        if(maxCount >= 2) {
            String selectDate = mPhysicalInfo.getMeasureDate();
            FitnessMeasureDateInfo oldInfo = mPhysicalInfo.getMeasureDateList().get(0);
            FitnessMeasureDateInfo recentInfo = mPhysicalInfo.getMeasureDateList().get(maxCount - 1);

            if (selectDate.equals(oldInfo.getMeasureDate())) {
                mArrowLeftBtn.setVisibility(View.VISIBLE);
                mArrowRightBtn.setVisibility(View.GONE);
            } else if (selectDate.equals(recentInfo.getMeasureDate())) {
                mArrowLeftBtn.setVisibility(View.GONE);
                mArrowRightBtn.setVisibility(View.VISIBLE);
            } else {
                mArrowLeftBtn.setVisibility(View.VISIBLE);
                mArrowRightBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mArrowLeftBtn.setVisibility(View.GONE);
            mArrowRightBtn.setVisibility(View.GONE);
        }

        if(mArrowLeftBtn.getVisibility() == View.VISIBLE) {
            mArrowLeftBtn.setOnClickListener(this);
        }

        if(mArrowRightBtn.getVisibility() == View.VISIBLE) {
            mArrowRightBtn.setOnClickListener(this);
        }

        viewDetailInfo();
    }

    /**
     * Each arrow case first finds the index of the shown date by matching measureDate strings in
     * the date list. It then requests the neighbour: the next index for the left arrow and the
     * previous index for the right arrow. setDataUi hides the arrow whose neighbour does not
     * exist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.arrow_left:
                int idx = 0;
                for(; idx < mPhysicalInfo.getMeasureDateList().size(); idx++) {
                    FitnessMeasureDateInfo info = mPhysicalInfo.getMeasureDateList().get(idx);
                    if(mPhysicalInfo.getMeasureDate().equals(info.getMeasureDate())) {
                        break;
                    }
                }
                if(idx < mPhysicalInfo.getMeasureDateList().size()) {
                    FitnessMeasureDateInfo info_ = mPhysicalInfo.getMeasureDateList().get(idx + 1);
                    requestPhysicalInfo(info_.getMeasureDate());
                }
                break;

            case R.id.arrow_right:

                int idx_ = 0;
                for(; idx_ < mPhysicalInfo.getMeasureDateList().size(); idx_++) {
                    FitnessMeasureDateInfo info = mPhysicalInfo.getMeasureDateList().get(idx_);
                    if(mPhysicalInfo.getMeasureDate().equals(info.getMeasureDate())) {
                        break;
                    }
                }

                if(idx_ < mPhysicalInfo.getMeasureDateList().size()) {
                    FitnessMeasureDateInfo info_ = mPhysicalInfo.getMeasureDateList().get(idx_ - 1);
                    requestPhysicalInfo(info_.getMeasureDate());
                }
                break;

            // A tab click always updates the selection state, but the fragment is rebuilt only
            // when the mode actually changes, so tapping the active tab does nothing more.
            case R.id.body_btn:
                mBodyTabBtn.setSelected(true);
                mFitnessTabBtn.setSelected(false);
                if(mViewMode == 1) {
                    mViewMode = 0;
                    viewDetailInfo();
                }
                break;

            case R.id.fitness_btn:

                mBodyTabBtn.setSelected(false);
                mFitnessTabBtn.setSelected(true);
                if(mViewMode == 0) {
                    mViewMode = 1;
                    viewDetailInfo();
                }
                break;

            // The picker lists the date strings in list order, and the tapped position indexes the
            // same list, so the chosen date is requested.
            case R.id.date_icon:
            case R.id.date_view:
            case R.id.date_text:
                AlertDialog.Builder ab = new AlertDialog.Builder(mContext);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);

                for(int i = 0; i < mPhysicalInfo.getMeasureDateList().size(); i++) {
                    FitnessMeasureDateInfo info = mPhysicalInfo.getMeasureDateList().get(i);
                    adapter.add(info.getMeasureDate());
                }

                ab.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        FitnessMeasureDateInfo info = mPhysicalInfo.getMeasureDateList().get(which);
                        requestPhysicalInfo(info.getMeasureDate());
                    }
                });

                ab.show();

                break;
        }
    }

    /**
     * Replaces the fragment in fragment_ly: mode 0 receives the whole mPhysicalInfo and mode 1
     * only its category list, both under the key "info". commitAllowingStateLoss lets this run
     * from the handler or a click even after the activity state has been saved, though the
     * transaction can then be lost if that state is restored.
     */
    private void viewDetailInfo() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if(mViewMode == 0) {
            BodyinfoFragment bodyinfoFragment = new BodyinfoFragment();

            Bundle args = new Bundle();
            args.putParcelable("info", mPhysicalInfo);
            bodyinfoFragment.setArguments(args);

            fragmentTransaction.replace(R.id.fragment_ly, bodyinfoFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            MeasureinfoFragment measureinfoFragment = new MeasureinfoFragment();

            Bundle args = new Bundle();
            args.putParcelableArrayList("info", mPhysicalInfo.getMeasureCategoryList());
            measureinfoFragment.setArguments(args);

            fragmentTransaction.replace(R.id.fragment_ly, measureinfoFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

}
