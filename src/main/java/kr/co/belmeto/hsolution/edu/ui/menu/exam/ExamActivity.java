/*
 * Shows a student's exam results: a picker of the student's exams, the subject scores, total,
 * average and memo of the chosen exam, and a bar chart of one subject's scores across exams.
 * Loading runs as a chain: the exam list request picks the first exam, the exam data request fills
 * the screen and picks its first subject, and the subject request draws the chart. Each request
 * runs its HTTP call on an HttpThread and posts a Message to mHandler. On the main looper the
 * handler reads what (which request) and arg1 (0 success, 1 HTTP or server failure, 2 exception)
 * and starts the next step. One progress dialog is kept open across the chain and is hidden at
 * whichever step ends it.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.exam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.ExamDataInfo;
import kr.co.belmeto.hsolution.edu.data.model.ExamItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class ExamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what codes that tell mHandler which request a response belongs to; each response
     * callback sets one of them.
     */
    private static final int CMD_GET_EXAM_LIST = 100;
    private static final int CMD_GET_EXAM_DATA = 101;
    private static final int CMD_GET_SUBJECT_INFOS = 102;

    private String TAG = ExamActivity.class.getSimpleName();

    private Context mContext;

    private TextView mExamNameTv;
    private TextView mExamDateTv;
    private LinearLayout mScoreListLayout;
    private TextView mScoreTotalTv;
    private TextView mScoreAverageTv;

    private TabLayout mTabLayout;

    private ViewGroup mEmptyLayout;
    private ViewGroup mScrollView;

    private TextView mNoticeMsgTv;

    private TextView mChartTitleTv;
    private BarChart mChart;

    /**
     * Exams offered in the picker, filled by the exam list response; index 0 is the exam loaded
     * first.
     */
    private ArrayList<ExamDataInfo> mExamList = new ArrayList<>();
    /**
     * A single object reused for every loaded exam: the exam data response overwrites its fields
     * and item list, and the subject response replaces its specific subject list, which drawChart
     * reads.
     */
    private ExamDataInfo mExamData = new ExamDataInfo();
    /**
     * Null until the first exam data with at least one subject arrives; the handler then sets it
     * to that exam's first item, and tab selection updates its seq and name so the chart title
     * matches the chosen subject.
     */
    private ExamItem mSelectedSubject = null;
    /**
     * Set while a subject request is in flight; any further subject request is ignored until the
     * callback clears it.
     */
    private boolean mIsRequesting = false;

    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam);
        mContext  = this;
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((HeaderView) findViewById(R.id.header)).setHeaderView(false, getString(R.string.home_menu_item_exam));
        // Views must be bound before the first request, because the handler's responses write
        // straight into these fields.
        initView();
        // Starts the load chain; nothing is shown until the exam list response arrives.
        requestExamList();
    }

    private void initView() {

        mExamNameTv = findViewById(R.id.exam_name);
        mExamDateTv = findViewById(R.id.exam_date);
        mScoreListLayout = findViewById(R.id.score_list_layout);
        mScoreTotalTv = findViewById(R.id.score_total);
        mScoreAverageTv = findViewById(R.id.score_average);
        findViewById(R.id.exam_list_layout).setOnClickListener(this);

        mTabLayout = findViewById(R.id.tab_layout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mScrollView = findViewById(R.id.scrollView);

        mChartTitleTv = findViewById(R.id.chart_title);
        mChart = findViewById(R.id.chart);
        mNoticeMsgTv = findViewById(R.id.notice_msg);

        // Both the empty view and the content stay hidden until the exam list response decides
        // which one to show.
        mEmptyLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
    }

    private void dummy() {

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < 2; i++) {
            View view = li.inflate(R.layout.exam_score_list_item, null);
            TextView nameTv = view.findViewById(R.id.item_name);
            TextView scoreTv = view.findViewById(R.id.item_score);

            nameTv.setText("수학" + i);
            scoreTv.setText("50");
            mScoreListLayout.addView(view);
        }


    }


    /**
     * Rebuilds one tab per subject of the current exam, storing the subject seq as each tab's tag
     * so selection can request that subject's chart.
     */
    private void setTabLayout() {
        // Old listeners are cleared first so a rebuild for a newly picked exam doesn't leave two
        // listeners each sending a request per tap.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.removeAllTabs();
        if (mExamData.getExamItemList() != null) {
            for (int i = 0; i < mExamData.getExamItemList().size(); i++) {
                ExamItem item = mExamData.getExamItemList().get(i);
                mTabLayout.addTab(mTabLayout.newTab().setText(item.getSubjectName()).setTag(item.getSubjectSeq()));
            }
        }
        // The listener is attached only after the tabs exist, so TabLayout's automatic selection
        // of the first added tab fires no request; the handler requests the first subject itself.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the subject seq set when the tab was created.
                String selectedSubSeq = (String) tab.getTag();
                mSelectedSubject.setSubjectSeq(selectedSubSeq);
                mSelectedSubject.setSubjectName(tab.getText().toString());
                requestSpecificSubjectInfos(selectedSubSeq);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // With fewer than five subjects the tabs share the width (for example four fixed tabs);
        // five or more switch to a scrollable strip so the labels are not squeezed.
        if(mTabLayout.getTabCount() < 5) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    private void drawChartDummy() {

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        final ArrayList<String> xLabel = new ArrayList<>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < 2; i++) {

            barEntries.add(new BarEntry(i , 20 + i * 10));
            xLabel.add("20180" + i);
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "Label");
        barDataSet.setColor(ContextCompat.getColor(mContext, R.color.text_color_light_green));
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.1f);
        mChart.setData(data);

        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                LogMgr.d(TAG, "KHJ+  getFormattedValue() : " + value);
                return xLabel.get(((int) value) % xLabel.size());
            }
        };
        LogMgr.d(TAG, "KHJ+  xLabel : " + xLabel.size());
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(valueFormatter);
        xAxis.setLabelCount(xLabel.size());

        /* 왼쪽 */
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f); // 왼쪽 값 최소값 0 셋팅.

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        Description description = mChart.getDescription();
        description.setEnabled(false);

        mChart.notifyDataSetChanged();
    }

    /**
     * Builds one bar per entry of the specific subject list, with the exam names as x labels; with
     * no data the chart is cleared instead.
     */
    private void drawChart() {

        // Null, missing or empty data clears the old bars so a previous subject's chart isn't left
        // on screen.
        if (mExamData == null || mExamData.getSpecificSubjectList() == null || mExamData.getSpecificSubjectList().size() == 0) {
            mChart.clear();
            mChart.notifyDataSetChanged();
            return;
        }

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        final ArrayList<String> xLabel = new ArrayList<>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Bar x positions start here and go up by one per bar; the single-entry case pads the
        // front with an empty bar labelled "-" so the lone bar is drawn at x=1 rather than alone
        // at the origin.
        int labelStartIndex = 0;

        // 데이터가 하나뿐이면 앞에 빈 막대를 하나 추가
        if (mExamData.getSpecificSubjectList().size() == 1) {
            barEntries.add(new BarEntry(0, 0));
            xLabel.add("-");
            labelStartIndex = 1;
        }

        float score = 0;

        // The list is read from its end, so the last entry becomes the leftmost bar; for entries
        // [A, B, C] the bars are x=0 C, x=1 B, x=2 A, with labels in the same order.
        for (int i = mExamData.getSpecificSubjectList().size() - 1; i >= 0; i--) {
            ExamItem item = mExamData.getSpecificSubjectList().get(i);
            // Reset on every pass so an empty or unparsable score gives a zero bar rather than the
            // previous entry's value.
            score = 0;
            try {
                if (!TextUtils.isEmpty(item.getScore())) {
                    score = Float.parseFloat(item.getScore());
                }
            } catch (Exception e) {
            }
            // The post-increment keeps each bar's x equal to its label index, which the formatter
            // below relies on.
            barEntries.add(new BarEntry(labelStartIndex++, score));
            xLabel.add(item.getExamName());
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, "Bar");
        barDataSet.setColor(ContextCompat.getColor(mContext, R.color.table_bg_color2));
        // Tap highlighting is turned off, so touching a bar does not change its look.
        barDataSet.setHighlightEnabled(false);
        dataSets.add(barDataSet);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.1f);
        mChart.setData(data);

        ValueFormatter valueFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Maps an axis value to its label by integer index; the modulo keeps any value
                // past the end inside the list, for example value 3 with 3 labels gives index 0.
                return xLabel.get(((int) value) % xLabel.size());
            }
        };
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(valueFormatter);
        xAxis.setLabelCount(xLabel.size());

        /* 왼쪽(좌측) */
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f); // 왼쪽 값 최소값 0 셋팅.
        // Granularity 1 keeps the axis steps at whole numbers, so small scores do not show
        // fractional ticks.
        leftAxis.setGranularity(1f);
        /* 오른쪽(우측) */
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinimum(0f); // 오른쪽 값 최소값 0 셋팅.
        rightAxis.setGranularity(1f);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);

        Description description = mChart.getDescription();
        description.setEnabled(false);

        // Redraws the chart with the new data and axis settings.
        mChart.invalidate();
    }

    /**
     * Fills the summary part of the screen from mExamData: one inflated row per subject with its
     * name and score, then the exam name, date, total, average and memo.
     */
    private void setUIData() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Rows from the previously shown exam are removed first; without this, picking another
        // exam would append its rows below the old ones.
        mScoreListLayout.removeAllViews();

        if (mExamData.getExamItemList() != null && mExamData.getExamItemList().size() > 0) {
            for (int i = 0; i < mExamData.getExamItemList().size(); i++) {
                ExamItem item = mExamData.getExamItemList().get(i);
                View view = mInflater.inflate(R.layout.exam_score_list_item, null);
                TextView nameTv = view.findViewById(R.id.item_name);
                TextView scoreTv = view.findViewById(R.id.item_score);

                nameTv.setText(item.getSubjectName());
                scoreTv.setText(item.getScore());
                mScoreListLayout.addView(view);
            }
        }

        mExamNameTv.setText(mExamData.getExamName());
        mExamDateTv.setText(mExamData.getDate());
        mScoreTotalTv.setText(mExamData.getSum());
        mScoreAverageTv.setText(mExamData.getAverage());

        // An empty or missing memo shows the no-data string instead of a blank notice.
        if(TextUtils.isEmpty(mExamData.getMemo())) {
            mNoticeMsgTv.setText(getString(R.string.event_no_data));
        } else {
            mNoticeMsgTv.setText(mExamData.getMemo());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the exam picker area is registered with this listener.
        if (v.getId() == R.id.exam_list_layout) {

            // With no loaded exams there is nothing to pick, so no dialog opens.
            if (mExamList == null || mExamList.size() == 0) {
                return;
            }

            final String[] list = new String[mExamList.size()];
            for (int i = 0; i < mExamList.size(); i++) {
                // Each entry reads as name(date), and its index matches mExamList so the dialog
                // index maps straight back to the exam.
                list[i] = mExamList.get(i).getExamName() + "(" + mExamList.get(i).getDate() + ")";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    final String examSeq = mExamList.get(index).getExamSeq();
                    // Picking the exam already shown sends no request.
                    if (examSeq.equals(mExamData.getExamSeq())) {
                        return;
                    }
                    requestExamInfo(examSeq);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Asks the server for the student's exam list using the member's edu ID and student seq from
     * ConfigMgr.
     */
    private void requestExamList() {
        showProgressDialog(getString(R.string.loading));
        Bundle param = new Bundle();
        param.putString("eduID", ConfigMgr.getMemberEduId());
        param.putString("studentSeq", ConfigMgr.getMemberStudentSeq());

        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_GET_STU_EXAM_LIST, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpCode, String msg) {
                Message message = Message.obtain();
                message.what = CMD_GET_EXAM_LIST;
                // Assumes failure; only a 200 response whose result flag is true sets 0.
                message.arg1 = 1;
                try {
                    if (httpCode == 200) {
                        JsonUtil json = new JsonUtil(msg);
                        if (json.getResult()) {
                            // The old list is cleared only on success, so a failed request keeps
                            // the previous picker entries.
                            mExamList.clear();
                            if (json.getList() != null) {
                                for (int i = 0; i < json.getList().length(); i++) {
                                    ExamDataInfo examDataInfo  = new ExamDataInfo();
                                    examDataInfo.setExamSeq(json.getListItemValue(i, "exam_seq"));
                                    examDataInfo.setExamName(json.getListItemValue(i, "exam_name"));
                                    examDataInfo.setDate(json.getListItemValue(i, "date"));
                                    mExamList.add(examDataInfo);
                                }
                            }
                            message.arg1 = 0;
                        }
                    } else {
                        message.arg1 = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while parsing is reported as code 2, which the handler treats
                    // the same as any other failure.
                    message.arg1 = 2; // 비정상 처리
                }
                mHandler.sendMessage(message);
            }
        });
        thread.start();
    }



    /**
     * Loads one exam's summary and per-subject scores into mExamData, then lets the handler
     * rebuild the screen and request the first subject's chart.
     */
    private void requestExamInfo(final String selExamSeq) {
        // Called straight after the exam list step, where the dialog is still open; the check
        // avoids stacking a second dialog.
        if(!isShowingProgressDialog()) {
            showProgressDialog(getString(R.string.loading));
        }
        Bundle param = new Bundle();
        param.putString("eduID", ConfigMgr.getMemberEduId());
        param.putString("studentSeq", ConfigMgr.getMemberStudentSeq());
        param.putString("examSeq", selExamSeq);

        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_GET_STU_EXAM_DATA, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpCode, String msg) {
                Message message = Message.obtain();
                message.what = CMD_GET_EXAM_DATA;
                message.arg1 = 1;
                try {
                    if (httpCode == 200) {
                        JsonUtil json = new JsonUtil(msg);
                        if (json.getResult()) {
                            // Fields are written straight into the shared mExamData, so a
                            // successful response replaces whatever exam was shown before.
                            mExamData.setExamSeq(json.get("exam_seq"));
                            mExamData.setExamName(json.get("exam_name"));
                            mExamData.setDate(json.get("exam_date"));
                            mExamData.setSum(json.get("sum"));
                            mExamData.setAverage(json.get("average"));
                            mExamData.setMemo(json.get("memo"));

                            if (json.getList() != null) {
                                ArrayList<ExamItem> itemList = new ArrayList<>();
                                for (int i = 0; i < json.getList().length(); i++) {
                                    ExamItem item = new ExamItem();
                                    item.setExamListSeq(json.getListItemValue(i, "exam_list_seq"));
                                    item.setSubjectName(json.getListItemValue(i, "subject_name"));
                                    item.setSubjectSeq(json.getListItemValue(i, "subject_seq"));
                                    item.setScore(json.getListItemValue(i, "score"));
                                    itemList.add(item);
                                }
                                mExamData.setExamItemList(itemList);
                            } else {
                                // A response without a list still resets the items to an empty
                                // list, so the previous exam's subjects are not carried over.
                                mExamData.setExamItemList(new ArrayList<ExamItem>());
                            }
                            message.arg1 = 0;
                        }
                    } else {
                        message.arg1 = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = 2; // 비정상 처리
                }
                mHandler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Requests one subject's scores across exams, keyed by the current exam's seq and date, for
     * the chart.
     */
    private void requestSpecificSubjectInfos(final String subjectSeq) {

        // Exam seq, exam date and subject seq are all required parameters; if any is empty the
        // dialog is closed and a toast is shown instead of sending the request.
        if (mExamData == null || TextUtils.isEmpty(mExamData.getExamSeq()) || TextUtils.isEmpty(mExamData.getDate()) || TextUtils.isEmpty(subjectSeq)) {
            hideProgressDialog();
            Toast.makeText(mContext, getString(R.string.exam_graph_request_empty_param), Toast.LENGTH_SHORT).show();
            return;
        }

        // Drops a new tab selection while an earlier subject request is still pending.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        
        if(!isShowingProgressDialog()) {
            showProgressDialog(getString(R.string.requesting));
        }
        Bundle param = new Bundle();
        param.putString("eduID", ConfigMgr.getMemberEduId());
        param.putString("studentSeq", ConfigMgr.getMemberStudentSeq());
        param.putString("examSeq", mExamData.getExamSeq());
        param.putString("subjectSeq", subjectSeq);
        param.putString("examDate", mExamData.getDate());

        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_GET_STU_EXAM_SUBJECT_LIST, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpCode, String msg) {
                // The dialog is closed and the flag cleared for every outcome, so the handler's
                // success branch does not hide the dialog again.
                hideProgressDialog();
                mIsRequesting = false;
                Message message = Message.obtain();
                message.what = CMD_GET_SUBJECT_INFOS;
                message.arg1 = 1;
                try {
                    if (httpCode == 200) {
                        JsonUtil json = new JsonUtil(msg);
                        if (json.getResult()) {
                            ArrayList<ExamItem> itemList = new ArrayList<>();
                            if (json.getList() != null) {
                                for (int i = 0; i < json.getList().length(); i++) {
                                    ExamItem item = new ExamItem();
                                    item.setDate(json.getListItemValue(i, "date"));
                                    item.setExamSeq(json.getListItemValue(i, "exam_seq"));
                                    item.setExamName(json.getListItemValue(i, "exam_name"));
                                    item.setExamListSeq(json.getListItemValue(i, "exam_list_seq"));
                                    item.setScore(json.getListItemValue(i, "score"));
                                    itemList.add(item);
                                }
                            }
                            // An empty list is stored when the server sends none, which makes
                            // drawChart clear the chart.
                            mExamData.setSpecificSubjectList(itemList);
                            message.arg1 = 0;
                        }
                    } else {
                        message.arg1 = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = 2; // 비정상 처리
                }
                mHandler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Bound to the main looper so every view update after a response runs on the UI thread,
     * whichever thread the HttpThread callback ran on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_GET_EXAM_LIST :
                    // Success with exams continues the chain with the first exam; success with no
                    // exams ends it and shows the empty view.
                    if (msg.arg1 == 0) {
                        if (mExamList != null && mExamList.size() > 0) {
                            // The progress dialog stays open here because requestExamInfo reuses
                            // it.
                            requestExamInfo(mExamList.get(0).getExamSeq());
                        } else {
                            hideProgressDialog();
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CMD_GET_EXAM_DATA :
                    // The content is shown before it is filled, and it replaces the empty view in
                    // case an earlier step had shown it.
                    if (msg.arg1 == 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        setUIData();
                        // Tabs are rebuilt after the summary so they match the subjects just
                        // listed.
                        setTabLayout();
                        // The chart follows the first subject; an exam without subjects ends the
                        // chain here and only the dialog is closed.
                        if (mExamData.getExamItemList() != null && mExamData.getExamItemList().size() > 0) {
                            mSelectedSubject = mExamData.getExamItemList().get(0);
                            requestSpecificSubjectInfos(mSelectedSubject.getSubjectSeq());
                        } else {
                            hideProgressDialog();
                        }
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.common_server_error), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CMD_GET_SUBJECT_INFOS :
                    // The title is taken from mSelectedSubject, which the handler or a tab
                    // selection set before the request was sent.
                    if (msg.arg1 == 0) {
                        mChartTitleTv.setText("[ " + mSelectedSubject.getSubjectName() + " ]");
                        drawChart();
                    } else {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.exam_graph_request_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
