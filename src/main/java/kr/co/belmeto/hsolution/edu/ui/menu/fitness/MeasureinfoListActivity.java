/*
 * Shows a student's fitness measurements as a table for a chosen period, loaded from the server.
 * onCreate and the period buttons call requestDataList. Its HTTP callback parses categories and
 * per-date data into the member lists, then posts CMD_GET_DATA_LIST to mHandler. mHandler calls
 * setDataUi on the main thread, which shows the period text and redraws the table or the empty
 * view. mIsRequesting keeps a second request from starting while one is in flight. The third
 * period button opens FitnessDateDialog so the user can enter a custom month range.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureCategoryInfo;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureDateInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class MeasureinfoListActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MeasureinfoListActivity";

    private Context mContext;

    private TextView mPeriodText;
    private Button mPeriodBtn1;
    private Button mPeriodBtn2;
    private Button mPeriodBtn3;

    private LinearLayout mListLayout;
    private LinearLayout mListRowNameLayout;

    private HorizontalScrollView mHscrollView;
    private LinearLayout mEmptyLayout;

    /**
     * This is the what value of the message the HTTP callback sends to mHandler.
     */
    private static final int CMD_GET_DATA_LIST = 100;

    /**
     * These are the searchType values sent to the server. The two recent types go with empty
     * dates; "area" goes with the dialog's start and end dates.
     */
    private static String SEARCH_TYPE_DIRECT = "area";
    private static String SEARCH_TYPE_RECENT1 = "recent6";
    private static String SEARCH_TYPE_RECENT2 = "recent12";

    /**
     * These are the positions of the category list and the measurement data list inside the
     * response's multi list.
     */
    private int RESPONSE_LIST_CATEGORY = 0;
    private int RESPONSE_LIST_MEASURE_DATA = 1;
    private int RESPONSE_LIST_DATE = 2;

    /**
     * These are the arg1 values of the result message. mHandler only tells RESULT_SUCCESS apart
     * from the others.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_CANCLE = 3;

    /**
     * This is true from the start of requestDataList until the response arrives. While it is set,
     * new calls return at once.
     */
    private boolean mIsRequesting = false;

    private boolean testMode = false;

    private ArrayList<String> mDateList = new ArrayList<String>();

    private ArrayList<FitnessMeasureDateInfo> measureDateList = new ArrayList<FitnessMeasureDateInfo>();
    /**
     * The categories give the table's columns, and each entry of measureDataList gives one dated
     * row.
     */
    private ArrayList<FitnessMeasureCategoryInfo> measureCategoryList = new ArrayList<FitnessMeasureCategoryInfo>();
    private ArrayList<FitnessMeasureDateInfo> measureDataList = new ArrayList<FitnessMeasureDateInfo>();

    /**
     * Both dates are taken from the response's searchDateStart and searchDateEnd and shown in
     * mPeriodText.
     */
    private String mSearchDateStart = "";
    private String mSearchDateEnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitness_measureinfo_list_layout);

        mContext = this;

        // header
        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.fitness_title));

        mPeriodText = (TextView)findViewById(R.id.period_text);

        mPeriodBtn1 = (Button)findViewById(R.id.period1);
        // The first button starts out selected, matching the recent6 request made at the end of
        // onCreate.
        mPeriodBtn1.setSelected(true);
        mPeriodBtn1.setOnClickListener(this);

        mPeriodBtn2 = (Button)findViewById(R.id.period2);
        mPeriodBtn2.setOnClickListener(this);

        mPeriodBtn3 = (Button)findViewById(R.id.period3);
        mPeriodBtn3.setOnClickListener(this);

        mHscrollView = (HorizontalScrollView)findViewById(R.id.hscroll);
        mEmptyLayout = (LinearLayout)findViewById(R.id.empty_ly);
        mListLayout = (LinearLayout)findViewById(R.id.measure_list_ly);
        mListRowNameLayout = (LinearLayout)findViewById(R.id.measure_row_name_layout);

        // This is the initial load, using the first period type with no dates.
        requestDataList(SEARCH_TYPE_RECENT1, "", "");
    }

    private void setDataUi() {
        // Only the language code "en" uses the En formatter; every other language uses
        // dateNormalFormat.
        if (!getResources().getConfiguration().locale.getLanguage().equals("en")) {
            mPeriodText.setText(DateUtil.dateNormalFormat(mSearchDateStart, false) + " ~ " + DateUtil.dateNormalFormat(mSearchDateEnd, false));
        } else {
            mPeriodText.setText(DateUtil.dateNormalFormatEn(mSearchDateStart, false) + " ~ " + DateUtil.dateNormalFormatEn(mSearchDateEnd, false));
        }

        // With no categories, the empty view is shown even if there are data rows, since there are
        // no columns to draw.
        if (measureCategoryList != null && measureCategoryList.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mHscrollView.setVisibility(View.VISIBLE);

            drawMeasureData();
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mHscrollView.setVisibility(View.GONE);
        }
    }

    private void drawMeasureData() {
        // Both columns are cleared so a new response replaces the old table instead of adding to
        // it.
        mListRowNameLayout.removeAllViews();
        mListLayout.removeAllViews();

        int rowHeight = getResources().getDimensionPixelSize(R.dimen.measure_list_row_height);

        if (measureCategoryList == null || measureDataList == null) {
            return;
        }

        // 1행 타이틀 만들기
        ArrayList<String> cateList = new ArrayList<String>();
        cateList.add(getString(R.string.fitness_measure_date));
        // The left column gets a date label, a blank cell level with the category name row, then
        // one date per data row. That makes 2 + n cells, matching the title row, the name row and
        // the n data rows on the right.
        cateList.add("");

        for (int i = 0; i < measureDataList.size(); i++) {
            cateList.add(measureDataList.get(i).getMeasureDate());
        }

        // Every cell on both sides shares these params, so they all get the same height and left
        // labels line up with right rows. The bottom margin leaves a one-pixel gap under each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        params.setMargins(0, 0, 0, 1);

        for (int i = 0; i < cateList.size(); i++) {
            TextView txt = new TextView(mContext);
            txt.setLayoutParams(params);
            txt.setText(cateList.get(i));
            txt.setGravity(Gravity.CENTER);
            txt.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
            txt.setBackgroundColor(getResources().getColor(R.color.bg_color_common));
            txt.setSingleLine(true);

            // Only the first label, the date heading, is bold at 14dip; the dates and the blank
            // cell use 12dip.
            if (i == 0) {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txt.setTypeface(null, Typeface.BOLD);
            } else {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            mListRowNameLayout.addView(txt);
        }

        // 1행 측정항목 만들기
        ArrayList<String> list = new ArrayList<>();

        // 측정항목 타이틀 만들기
        for (int i = 0; i < measureCategoryList.size(); i++) {
            list.add(measureCategoryList.get(i).getCategoryName());
        }

        // The title row and the name row are both built from the same category names; only the
        // boolean passed to MeasureinfoListRow differs.
        MeasureinfoListRow titleRow = new MeasureinfoListRow(mContext, list, true);
        titleRow.setLayoutParams(params);
        mListLayout.addView(titleRow);

        // 측정항목 이름 만들기
        MeasureinfoListRow nameRow = new MeasureinfoListRow(mContext, list, false);
        nameRow.setLayoutParams(params);
        mListLayout.addView(nameRow);

        // 데이터 채우기
        ArrayList<String> listData = new ArrayList<>();

        for (int i = 0; i < measureDataList.size(); i++) {
            FitnessMeasureDateInfo info = measureDataList.get(i);

            listData.clear();

            // Each entry's values come as one comma-joined string. "12,,5" splits into "12", ""
            // and "5", and the empty part shows as "0". String.split drops trailing empty parts,
            // so "12,5," gives only two values.
            String[] dataStr = info.getMeasureDataListStr().split(",");

            LogMgr.d(TAG, "DBG++ getMeasureDataListStr = " + info.getMeasureDataListStr() + " / dataStr = " + dataStr.length);

            for (int j = 0; j < dataStr.length; j++) {
                LogMgr.d(TAG, j + " >> DBG++ dataStr[j] [" + dataStr[j] + "]");

                if (dataStr[j].isEmpty()) {
                    listData.add("0");
                } else {
                    listData.add(dataStr[j]);
                }
            }

            // Row i here sits level with date label i + 2 in the left column.
            MeasureinfoListRow dataRow = new MeasureinfoListRow(mContext, listData, false);
            dataRow.setLayoutParams(params);
            mListLayout.addView(dataRow);
        }
    }

    private void drawMeasureDataOfAllScroll() {
        mListLayout.removeAllViews();

        int rowHeight = getResources().getDimensionPixelSize(R.dimen.measure_list_row_height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight);
        params.setMargins(0, 0, 0, 1);

        if (measureCategoryList == null || measureDataList == null) {
            return;
        }

        // 측정항목 타이틀 만들기
        ArrayList<String> categoryList = new ArrayList<String>();

        for (int i = 0; i < measureCategoryList.size(); i++) {
            categoryList.add(measureCategoryList.get(i).getCategoryName());
        }

        MeasureinfoListRow titleRow = new MeasureinfoListRow(mContext, "", categoryList, true);
        titleRow.setLayoutParams(params);
        mListLayout.addView(titleRow);

        // 측정항목 이름 만들기
        MeasureinfoListRow nameRow = new MeasureinfoListRow(mContext, "", categoryList, false);
        nameRow.setLayoutParams(params);
        mListLayout.addView(nameRow);

        // 측정항목 데이터 만들기
        ArrayList<String> listData = new ArrayList<>();

        for (int i = 0; i < measureDataList.size(); i++) {
            FitnessMeasureDateInfo info = measureDataList.get(i);

            listData.clear();

            String[] dataStr = info.getMeasureDataListStr().split(",");

            LogMgr.d(TAG, "DBG++ getMeasureDataListStr = " + info.getMeasureDataListStr() + " / dataStr = " + dataStr.length);

            for (int j = 0; j < dataStr.length; j++) {
                LogMgr.d(TAG, j + " >> DBG++ dataStr[j] [" + dataStr[j] + "]");

                if (dataStr[j].isEmpty()) {
                    listData.add("0");
                } else {
                    listData.add(dataStr[j]);
                }
            }

            MeasureinfoListRow dataRow = new MeasureinfoListRow(mContext, info.getMeasureDate(), listData, false);
            dataRow.setLayoutParams(params);
            mListLayout.addView(dataRow);
        }
    }

    /**
     * Bound to the main looper, so setDataUi and the toast run on the main thread whichever thread
     * the HTTP callback uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 측정 데이터 리스트 가져오기
            if(msg.what == CMD_GET_DATA_LIST) {
                mIsRequesting = false;

                // Only success redraws. Failed and error results both show the same toast and
                // leave the previous table on screen.
                if(msg.arg1 == RESULT_SUCCESS) {
                    setDataUi();
                } else {
                    Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 측정 데이터 리스트를 요청한다.
     */
    private void requestDataList(String strSearchType, final String strSearchDateStart, final String strSearchDateEnd) {
        // A call made while a request is in flight is dropped, not queued.
        if(mIsRequesting) {
            return;
        }

        mIsRequesting = true;
        // The callback hides this progress dialog whatever the outcome.
        showProgressDialog(getString(R.string.loading));

        Bundle param = new Bundle();
        // The school id and student sequence come from DataMgr's current member info; the dates
        // are empty for the recent period types.
        param.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
        param.putString("studentSeq", DataMgr.getMemberInfo().getStudentSeq());
        param.putString("searchType", strSearchType);
        param.putString("dateStart", strSearchDateStart);
        param.putString("dateEnd", strSearchDateEnd);

        HttpThread th = new HttpThread(mContext, HttpResource.MOBILE_PHYSICAL_CATEGORY_DATA_LIST, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int resultCode, String responseBody) {
                // The flag is cleared here and again in mHandler, so the next request can start.
                mIsRequesting = false;
                hideProgressDialog();

                Message mesg = Message.obtain();
                mesg.what = CMD_GET_DATA_LIST;

                try {
                    if (resultCode == 200) {
                        JsonUtil jUtil = new JsonUtil(responseBody);
                        if (jUtil.getResult()) {
                            // The lists are cleared only after the server reports success, so a
                            // failed request keeps the old data.
                            measureDateList.clear();
                            measureCategoryList.clear();
                            measureDataList.clear();

                            mSearchDateStart = jUtil.get("searchDateStart");
                            mSearchDateEnd = jUtil.get("searchDateEnd");

                            // A response without a multi list leaves all lists empty, and
                            // setDataUi then shows the empty view.
                            if (jUtil.isMultiList) {
                                // Position 0 of the multi list holds the categories, each read as
                                // ctgrName and unit.
                                if (jUtil.multiListCnt > 0 && jUtil.getMultiList(RESPONSE_LIST_CATEGORY) != null) {
                                    int cntCate = jUtil.getMultiList(RESPONSE_LIST_CATEGORY).length();

                                    for (int i = 0; i < cntCate; i++) {
                                        FitnessMeasureCategoryInfo info = new FitnessMeasureCategoryInfo();

                                        info.setCategoryName(jUtil.getMultiListItemValue(RESPONSE_LIST_CATEGORY, i, "ctgrName"));
                                        info.setUnit(jUtil.getMultiListItemValue(RESPONSE_LIST_CATEGORY, i, "unit"));

                                        measureCategoryList.add(info);
                                    }
                                }

                                // Position 1 holds one entry per measurement date; its
                                // measureDataList string is split into cells in drawMeasureData.
                                if (jUtil.multiListCnt > 0 && jUtil.getMultiList(RESPONSE_LIST_MEASURE_DATA) != null) {
                                    int cntData = jUtil.getMultiList(RESPONSE_LIST_MEASURE_DATA).length();

                                    for (int i = 0; i < cntData; i++) {
                                        FitnessMeasureDateInfo info = new FitnessMeasureDateInfo();

                                        info.setMeasureDate(jUtil.getMultiListItemValue(RESPONSE_LIST_MEASURE_DATA, i, "measureDate"));
                                        info.setMeasureDataListStr(jUtil.getMultiListItemValue(RESPONSE_LIST_MEASURE_DATA, i, "measureDataList"));

                                        measureDataList.add(info);
                                    }
                                }
                            }

                            mesg.arg1 = RESULT_SUCCESS;
                            mHandler.sendMessage(mesg);
                        } else { // 실패
                            mesg.arg1 = RESULT_FAILED;
                            mHandler.sendMessage(mesg);
                        }
                    } else { // 서버오류
                        // Any HTTP status other than 200 is reported as RESULT_ERROR.
                        mesg.arg1 = RESULT_ERROR;
                        mHandler.sendMessage(mesg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while parsing the response is also sent as RESULT_ERROR, so the
                    // handler still runs.
                    mesg.arg1 = RESULT_ERROR;
                    mHandler.sendMessage(mesg);
                }
            }
        });
        th.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.period1:
                // Exactly one period button is selected at a time; the first two request a fixed
                // recent period with no dates.
                mPeriodBtn1.setSelected(true);
                mPeriodBtn2.setSelected(false);
                mPeriodBtn3.setSelected(false);
                requestDataList(SEARCH_TYPE_RECENT1, "", "");
                break;
            case R.id.period2:
                mPeriodBtn1.setSelected(false);
                mPeriodBtn2.setSelected(true);
                mPeriodBtn3.setSelected(false);
                requestDataList(SEARCH_TYPE_RECENT2, "", "");
                break;
            case R.id.period3:
                mPeriodBtn1.setSelected(false);
                mPeriodBtn2.setSelected(false);
                mPeriodBtn3.setSelected(true);

                final FitnessDateDialog dlg = new FitnessDateDialog(mContext);
                // This replaces the dialog's own confirm handling. The dialog closes and a request
                // starts only when checkInputData passes; otherwise its toast shows and the dialog
                // stays open.
                dlg.setOnOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dlg.checkInputData()) {
                            dlg.dismiss();
                            // The dialog's "year-month" strings, such as "2023-3", are sent as
                            // dateStart and dateEnd with searchType "area".
                            requestDataList(SEARCH_TYPE_DIRECT, dlg.getStartDate(), dlg.getEndDate());
                        }
                    }
                });
                dlg.setCancelable(true);
                dlg.show();
                break;
        }
    }
}
