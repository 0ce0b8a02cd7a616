/*
 * Shows the academy vehicle that a student rides and the stops on its route, and refreshes that
 * view every ten seconds while the screen is in front. Each resume starts a chain of three POST
 * requests: the student's schedule sequences, then the running buses for those schedules, then the
 * stop list of one chosen bus. Each HTTP callback posts its outcome to mHandler, and the main
 * thread advances the chain from there. State is shared across the steps through DataMgr's bus
 * list, the mItems stop list, mItem_BusLog, busItemIndex and selectJunctionSeq. The mIsRequesting
 * flag lets only one request run at a time, and onPause ends the polling until the next resume.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * Screen that polls for the student's running bus. The chosen bus and the stop list are kept
 * across refresh cycles through the fields below.
 */
public class BusScheduleActivity extends BaseActivity {
    private String TAG = BusScheduleActivity.class.getSimpleName();

    /**
     * Delay between automatic refresh cycles: 1000 * 10 = 10,000 ms, which is ten seconds.
     */
    public static final int HANDLER_BUS_REFRESH_TIME = 1000 * 10;

    /**
     * Message codes for mHandler. Each HTTP callback posts one of these so the next step runs on
     * the main thread.
     */
    private final int CMD_GET_BUS_STUDENT_LIST = 400;
    private final int CMD_GET_BUS_REFRESH_START = 401;
    private final int CMD_GET_BUS_INFO_READY = 402;
    private final int CMD_GET_BUS_SCHEDULE_LIST_READY = 403;

    /**
     * Values carried in msg.arg1. Success means HTTP 200 with a true JSON result, failed means
     * another status or a false result, and error means parsing threw.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;

    private Context mContext = null;

    private LinearLayout mEmptyLayout, mLoadingLayout;
    private TextView txtEmpty;

    private PullToRefreshListView listView = null;
    private BusScheduleListAdapter mAdapter = null;

    private LinearLayout layout_BusInfo;

    private TextView txtRunningNm, txtNumPlate, txtOperator_Nm, txtOperator_Call;
    private ImageView ivOperator_Call;

    /**
     * Stops of the selected route. The list adapter holds this same list, and the map screen
     * receives it. It is cleared at each refresh start and filled when the stop list arrives.
     */
    private ArrayList<BusScheduleListItem> mItems = new ArrayList<>();
    private ArrayList<BusRealtimeLogItem> mItems_RealtimeLog = new ArrayList<>();
    /**
     * Last position log of the selected bus, stored under the keys logSeq, logArriveno, logLat,
     * logLng, logEventkinds and logUptime. It is shared with the list adapter and cleared at each
     * refresh start.
     */
    private HashMap<String, String> mItem_BusLog = new HashMap<>();

    /**
     * -1 means no bus has been chosen yet. Otherwise this is an index into DataMgr's bus info
     * list.
     */
    private int busItemIndex = -1; // 운행 버스 선택 인덱스
    /**
     * When non-empty, the next search sends this value. With two or more buses it also skips the
     * picker dialog and reuses busItemIndex.
     */
    private String selectJunctionSeq = ""; // 운행 버스 선택 junctionSeq

    /**
     * Kept only for the 'no vehicle' map popup, so that onRestart can dismiss it.
     */
    private NormalPopupDialog normalDialog;

    private EduPreference mPref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bus_list_activity);
        mContext = this;

        // 초기화
        selectJunctionSeq = "";

        // Needed before any request, because the student-list callback stores its result through
        // this preference object.
        mPref = new EduPreference(BusScheduleActivity.this);

        // Only wires up views here; loading starts in onResume.
        init_Header();
        init_UI();
    }

    /**
     * Sets up the title bar. Its right button opens the map screen with the current state, or
     * shows a popup while no stops are loaded.
     */
    private void init_Header() {
        HeaderView mHeaderView = (HeaderView) findViewById(R.id.header);
        mHeaderView.setHeaderView(false, getString(R.string.busrun_title));
        mHeaderView.setRightImgButton(R.drawable.bt_busrunning_map_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only after a route's stops have been received. An empty list means
                // no bus is selected or the route failed to load.
                if (!mItems.isEmpty()) {
                    Intent intent = new Intent(getApplicationContext(), BusScheduleMapActivity.class);
                    intent.putExtra("busScheduleInfo", mItems);
                    intent.putExtra("logRealtime", mItems_RealtimeLog);
                    intent.putExtra("logBus", mItem_BusLog);
                    // The selected index and junction are passed so the map can show the same bus
                    // as this list.
                    intent.putExtra("selectedBus", busItemIndex);
                    intent.putExtra("selectedJunctionSeq", selectJunctionSeq);
                    startActivity(intent);
                } else {
                    normalDialog = new NormalPopupDialog(mContext, "학원차량 차량 동선");
                    normalDialog.setContentText("운행중인 차량이 없습니다");
                    normalDialog.show();
                }
            }
        });
        mHeaderView.setRightImgButtonSize(32, 32);
        ((TextView) mHeaderView.findViewById(R.id.right_image_button)).setText(R.string.right_btn_text_map);
    }

    /**
     * Looks up the views and attaches the adapter. It also makes a pull-down gesture trigger the
     * same refresh step that the timer uses.
     */
    private void init_UI() {
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // The loading panel stays visible until a handler result hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        txtEmpty = (TextView) findViewById(R.id.no_item_view);

        layout_BusInfo = (LinearLayout) findViewById(R.id.bus_info_layout);
        txtRunningNm = (TextView) findViewById(R.id.txt_running_nm);
        txtNumPlate = (TextView) findViewById(R.id.txt_numplate);
        txtOperator_Nm = (TextView) findViewById(R.id.txt_operator_nm);
        txtOperator_Call = (TextView) findViewById(R.id.txt_operator_call);
        ivOperator_Call = (ImageView) findViewById(R.id.iv_operator_call);

        listView = (PullToRefreshListView) findViewById(R.id.event_list);

        // The adapter holds mItems and mItem_BusLog by reference. Refreshes change those
        // collections in place and call notifyDataSetChanged instead of creating a new adapter.
        mAdapter = new BusScheduleListAdapter(mContext, mItems,mItem_BusLog);
        listView.setAdapter(mAdapter);
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull is ignored while the progress dialog is showing, since a load is already
                // in progress.
                if (!isShowingProgressDialog()) {
                    // Label text such as an abbreviated date plus the time of the pull.
                    String label = DateUtils.formatDateTime(
                            mContext, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                    // The refresh goes through the handler so that the pause check and the data
                    // clearing in that case apply to manual pulls too.
                    Message msg = Message.obtain();
                    msg.what = CMD_GET_BUS_REFRESH_START;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Makes the bus at selectedIndex the current one. It copies that bus's last logged position
     * into mItem_BusLog and remembers its junction and index, so later refreshes skip the picker.
     * It then requests the bus's stops. selectedIndex must be a valid index into DataMgr's bus
     * info list.
     */
    public void selectedBusSchedule(int selectedIndex) {
        BusScheduleListInfo selectedBusItem = DataMgr.selectBusInfo(selectedIndex);

        mItem_BusLog.put("logSeq", selectedBusItem.getLogSeq());
        mItem_BusLog.put("logArriveno", selectedBusItem.getArriveNo());
        mItem_BusLog.put("logLat", selectedBusItem.getLat());
        mItem_BusLog.put("logLng", selectedBusItem.getLng());
        mItem_BusLog.put("logEventkinds", selectedBusItem.getEventKinds());
        mItem_BusLog.put("logUptime", selectedBusItem.getUpTime());

        selectJunctionSeq = selectedBusItem.getJunctionSeq();
        busItemIndex = selectedIndex;

        // If another request is still pending, this call returns without a request or a message.
        // The stops for this selection then do not load in this cycle.
        requestBusScheduleInfoList();
    }

    /**
     * Runs on the main looper, so every view update and state change in the chain happens on the
     * UI thread. The request callbacks reach the UI only by posting messages here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mContext == null) { // 컨텍스트가 없으면 핸들러를 무시한다.
                return;
            }

            switch (msg.what) {
                case CMD_GET_BUS_STUDENT_LIST: // 학생이 탑승중인 차량의 schedule_seq 리스트 조회 후 콜백
                    // The student-list result in arg1 is not checked. Success, failure and error
                    // all go on to the refresh step.
                    Message getBusScheduleList_msg = Message.obtain();
                    getBusScheduleList_msg.what = CMD_GET_BUS_REFRESH_START;
                    mHandler.sendMessage(getBusScheduleList_msg);
                    break;

                case CMD_GET_BUS_REFRESH_START: // 학생이 탑승중인 schedule_seq를 이용한 정보 요청
                    // While paused, the refresh does nothing and schedules nothing, so polling
                    // stops until onResume starts a new chain.
                    if (mIsPaused) {
                        break;
                    }
                    // 데이터 초기화
                    DataMgr.clearBusInfoList();
                    // The old stops and log are dropped before the new search, so the list stays
                    // empty until the route response arrives.
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                    mItem_BusLog.clear();

                    // With no schedule sequences there is nothing to search. The screen shows the
                    // empty message and a popup, and returns without scheduling another refresh,
                    // so polling ends here.
                    if (ConfigMgr.getBusScheduleList().equals("") || ConfigMgr.getBusScheduleList().equals(null)) {
                        hideProgressDialog();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }

                        txtEmpty.setText("학생의 탑승 차량 정보를 확인할 수 없습니다.");
                        layout_BusInfo.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);

                        final NormalPopupDialog mDialog = new NormalPopupDialog(mContext);
                        mDialog.setContentText("학생의 탑승 차량 정보를 확인할 수 없습니다.\n학원에 문의 하시기 바랍니다.");

                        mDialog.setOnOkButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both confirming and cancelling the popup leave the screen.
                                mDialog.dismiss();
                                ((Activity) mContext).onBackPressed();
                            }
                        });

                        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mDialog.dismiss();
                                ((Activity) mContext).onBackPressed();
                            }
                        });
                        mDialog.show();

                        return;
                    }

                    // Shows the progress dialog only when none is already showing and the activity
                    // is not finishing, so dialogs do not stack.
                    if (!isFinishing() && !isShowingProgressDialog()) {
                        showProgressDialog(getString(R.string.loading));
                    }
                    requestBusScheduleSearch();
                    break;

                case CMD_GET_BUS_INFO_READY: // 운행중인 버스정보 조회 후 콜백
                    // Success alone is not enough: at least one running bus must be in the list.
                    if (msg.arg1 == RESULT_SUCCESS && DataMgr.getBusInfoList().size() > 0) {
                        // Exactly one bus: it is selected automatically at index 0.
                        if (DataMgr.getBusInfoList().size() < 2) {
                            busItemIndex = 0;
                            selectedBusSchedule(busItemIndex);
                        } else if (DataMgr.getBusInfoList().size() >= 2 && !selectJunctionSeq.equals("")) {
                            selectedBusSchedule(busItemIndex);
                        } else {
                            // Two or more buses and no choice yet: the picker dialog is shown, and
                            // the adapter receives the dialog instance.
                            BusSelectListAdapter busSelectAdapter = new BusSelectListAdapter(mContext);
                            final NormalListPopupDialog listDialog = new NormalListPopupDialog(mContext, busSelectAdapter);
                            busSelectAdapter.setDialog(listDialog);
                            listDialog.setCloseButtonVisible(true);
                            // Closing without picking ends the pull, hides progress and schedules
                            // another refresh. Because selectJunctionSeq is still empty, the
                            // picker appears again ten seconds later.
                            listDialog.setOnCloseButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listDialog.isShowing()) {
                                        listDialog.dismiss();
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    if (listView != null) {
                                        listView.onRefreshComplete();
                                    }
                                    hideProgressDialog();
                                    // Drops any refresh already queued so that only this delayed
                                    // one stays pending.
                                    mHandler.removeMessages(CMD_GET_BUS_REFRESH_START);
                                    Message refreshMsg = Message.obtain();
                                    refreshMsg.what = CMD_GET_BUS_REFRESH_START;
                                    mHandler.sendMessageDelayed(refreshMsg, HANDLER_BUS_REFRESH_TIME);
                                }
                            });
                            // Cancelling with back or a tap outside behaves the same as the close
                            // button.
                            listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (listDialog.isShowing()) {
                                        listDialog.dismiss();
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    if (listView != null) {
                                        listView.onRefreshComplete();
                                    }
                                    hideProgressDialog();
                                    mHandler.removeMessages(CMD_GET_BUS_REFRESH_START);
                                    Message refreshMsg = Message.obtain();
                                    refreshMsg.what = CMD_GET_BUS_REFRESH_START;
                                    mHandler.sendMessageDelayed(refreshMsg, HANDLER_BUS_REFRESH_TIME);
                                }
                            });
                            listDialog.setTitle("운행 중인 차량 검색 결과");
                            listDialog.show();
                        }
                    } else {
                        // On failure, error or zero buses, the screen shows the empty message and
                        // retries after HANDLER_BUS_REFRESH_TIME.
                        hideProgressDialog();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }

                        txtEmpty.setText("운행중인 차량이 없습니다.");
                        layout_BusInfo.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);

                        mHandler.removeMessages(CMD_GET_BUS_REFRESH_START);
                        Message refreshMsg = Message.obtain();
                        refreshMsg.what = CMD_GET_BUS_REFRESH_START;
                        mHandler.sendMessageDelayed(refreshMsg, HANDLER_BUS_REFRESH_TIME);
                    }
                    break;

                case CMD_GET_BUS_SCHEDULE_LIST_READY: // 운행중인 버스의 노선 정보 조회 후 콜백
                    // msg.obj is always a list. It is empty on failure, and after a parse
                    // exception it holds the stops parsed before the throw. Either way it is
                    // appended.
                    mItems.addAll((ArrayList<BusScheduleListItem>) msg.obj);
                    if (msg.arg1 == RESULT_SUCCESS) {
                        // busItemIndex was set by selectedBusSchedule before the stop request was
                        // sent.
                        BusScheduleListInfo selectedBusItem = DataMgr.selectBusInfo(busItemIndex);
                        layout_BusInfo.setVisibility(View.VISIBLE);

                        txtRunningNm.setText(selectedBusItem.getScheduleNm());
                        txtNumPlate.setText(selectedBusItem.getNumPlate());
                        txtOperator_Nm.setText(selectedBusItem.getOperatorNm());

                        txtOperator_Call.setVisibility(View.VISIBLE);
                        ivOperator_Call.setVisibility(View.VISIBLE);

                        // Surrounding spaces are removed before the emptiness, numeric and length
                        // checks below.
                        String operatorNum = selectedBusItem.getOperatorNum().trim();
                        boolean isNumber = true;

                        // An empty operator number hides both the number text and the call icon.
                        if (operatorNum.equals("") || operatorNum.equals(null)) {
                            txtOperator_Call.setText("");
                            txtOperator_Call.setVisibility(View.GONE);
                            ivOperator_Call.setVisibility(View.GONE);

                        } else {
                            // Parsing as a float serves as the digits check. '01012345678' passes,
                            // while a value already containing hyphens throws, and its call views
                            // are hidden.
                            try {
                                float num = Float.parseFloat(operatorNum);
                            } catch (Exception e) {
                                isNumber = false;
                            }

                            if (isNumber == true) {
                                StringBuffer phoneNumSb = new StringBuffer(operatorNum);

                                // Ten digits: the hyphen goes in at 6 first so the later insert at
                                // 3 does not shift it. For example, 0212345678 becomes 021234-5678
                                // and then 021-234-5678.
                                if (operatorNum.length() == 10) {
                                    phoneNumSb.insert(6, "-");
                                    phoneNumSb.insert(3, "-");
                                } else if (operatorNum.length() == 11) {
                                    phoneNumSb.insert(7, "-");
                                    phoneNumSb.insert(3, "-");
                                } else if (operatorNum.length() == 12) {
                                    phoneNumSb.insert(8, "-");
                                    phoneNumSb.insert(4, "-");
                                }

                                operatorNum = phoneNumSb.toString();
                                txtOperator_Call.setText(operatorNum);

                            } else {
                                txtOperator_Call.setText("");
                                txtOperator_Call.setVisibility(View.GONE);
                                ivOperator_Call.setVisibility(View.GONE);
                            }

                        }
                        mEmptyLayout.setVisibility(View.GONE);
                        mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        // When the stop request fails, the bus panel is hidden and the empty
                        // message is shown instead.
                        txtEmpty.setText("운행준인 차량의 노선 정보가 없습니다.");
                        layout_BusInfo.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mLoadingLayout.setVisibility(View.GONE);
                    }

                    // Whatever the outcome, the pull indicator and progress dialog are cleared.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }

                    hideProgressDialog();

                    // This reschedule is what makes the screen poll. Each cycle clears the data,
                    // searches again and reloads the stops ten seconds after the last result.
                    mHandler.removeMessages(CMD_GET_BUS_REFRESH_START);
                    Message refreshMsg = Message.obtain();
                    refreshMsg.what = CMD_GET_BUS_REFRESH_START;
                    mHandler.sendMessageDelayed(refreshMsg, HANDLER_BUS_REFRESH_TIME);
                    break;
            }
        }
    };

    /**
     * Shared by all three request methods. It is set when a request starts and cleared first thing
     * in its callback, so a call made while one is pending returns without a request or a message.
     */
    boolean mIsRequesting = false; // 중복 요청 방지
    /**
     * Set in onPause and cleared in onResume. It is checked only at the refresh step, which blocks
     * any refresh posted by callbacks that finish after pausing.
     */
    private boolean mIsPaused = false;

    /**
     * 등록된 존내 내에서 운행중인 버스 정보
     */
    private void requestBusScheduleSearch() {
        // A search dropped here posts no CMD_GET_BUS_INFO_READY, so that cycle produces no result.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        Calendar cal = Calendar.getInstance();
        // Today's date in the device's default time zone, formatted as a four-digit year, month
        // and day joined by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String today = formatter.format(cal.getTime());

        Bundle args = new Bundle();
        args.putString("eduId", DataMgr.getMemberInfo().getEduschool_id());
        args.putString("busScheduleList", ConfigMgr.getBusScheduleList());
        args.putString("today", today);

        // The junction is sent only after a bus has been chosen.
        if (!selectJunctionSeq.equals("") && !selectJunctionSeq.equals(null)) {
            args.putString("selectJunctionSeq", selectJunctionSeq);
        }

        HttpThread mHttp = new HttpThread(BusScheduleActivity.this, HttpResource.MOBILE_GET_BUS_JUNCTION_SEARCH, args, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String responseStr) {
                        mIsRequesting = false;

                        Message msg = Message.obtain();
                        msg.what = CMD_GET_BUS_INFO_READY;

                        if (statusCode == 200) {

                            try {
                                JsonUtil jsonResult = new JsonUtil(responseStr);
                                if (jsonResult.getResult()) {

                                    // One BusScheduleListInfo is built per entry of the response
                                    // list.
                                    int totalItemCount = jsonResult.getList().length();

                                    ArrayList<BusScheduleListInfo> mItems = new ArrayList<>();

                                    for (int i = 0; i < totalItemCount; i++) {
                                        BusScheduleListInfo mInfo = new BusScheduleListInfo();
                                        mInfo.setJunctionSeq(jsonResult.getListItemValue(i, "junctionSeq"));
                                        mInfo.setIsRunning(jsonResult.getListItemValue(i, "isRunning"));
                                        mInfo.setStartTime(jsonResult.getListItemValue(i, "startTime"));

                                        mInfo.setBusSeq(jsonResult.getListItemValue(i, "busSeq"));
                                        mInfo.setBusNm(jsonResult.getListItemValue(i, "busNm"));
                                        mInfo.setNumPlate(jsonResult.getListItemValue(i, "numPlate"));
                                        mInfo.setOperatorNm(jsonResult.getListItemValue(i, "operatorNm"));
                                        mInfo.setOperatorNum(jsonResult.getListItemValue(i, "operatorNum"));

                                        mInfo.setScheduleSeq(jsonResult.getListItemValue(i, "scheduleSeq"));
                                        mInfo.setScheduleNm(jsonResult.getListItemValue(i, "scheduleNm"));

                                        mInfo.setLogSeq(jsonResult.getListItemValue(i, "logSeq"));
                                        // The server's arriveNo is shifted to a zero base, so '3'
                                        // is stored as '2'. A non-numeric value throws and makes
                                        // the whole result RESULT_ERROR.
                                        mInfo.setArriveNo(Integer.parseInt(jsonResult.getListItemValue(i, "arriveNo")) - 1 + "");
                                        mInfo.setLat(jsonResult.getListItemValue(i, "logLat"));
                                        mInfo.setLng(jsonResult.getListItemValue(i, "logLng"));
                                        mInfo.setEventKinds(jsonResult.getListItemValue(i, "logEventKinds"));
                                        mInfo.setUpTime(jsonResult.getListItemValue(i, "logUpTime"));

                                        mItems.add(mInfo);
                                    }

                                    // DataMgr's bus list is replaced only on success. The refresh
                                    // step has already cleared it, so on failure it stays empty.
                                    DataMgr.setBusInfoList(mItems);
                                    msg.arg1 = RESULT_SUCCESS;

                                } else {
                                    // A false result forgets the chosen junction, so the next time
                                    // two or more buses are found the picker is shown again.
                                    selectJunctionSeq = "";
                                    msg.arg1 = RESULT_FAILED;
                                }
                            } catch (Exception e) {
                                msg.arg1 = RESULT_ERROR;
                            }
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }
                        // Exactly one message is posted for every completed search, whatever the
                        // status or parse outcome.
                        mHandler.sendMessage(msg);
                    }
                });
        mHttp.start();
    }

    /**
     * 운행중인 버스의 노선 정보
     */
    private void requestBusScheduleInfoList() {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        // busItemIndex must already point to a valid entry in DataMgr's bus list.
        BusScheduleListInfo selectedBusItem = DataMgr.selectBusInfo(busItemIndex);

        Bundle args = new Bundle();
        args.putString("scheduleSeq", selectedBusItem.getScheduleSeq());

        HttpThread mHttp = new HttpThread(mContext, HttpResource.MOBILE_GET_BUS_SCHEDULE_INFO_LIST, args, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String responseStr) {
                        Message msg = Message.obtain();
                        // The gate is released before parsing, so a following request can start
                        // even if parsing below throws.
                        mIsRequesting = false;

                        msg.what = CMD_GET_BUS_SCHEDULE_LIST_READY;
                        // The list is attached up front, so the handler always receives a list
                        // even when the request fails.
                        msg.obj = new ArrayList<BusScheduleListItem>();

                        if (statusCode == 200) {

                            try {
                                JsonUtil jsonResult = new JsonUtil(responseStr);
                                if (jsonResult.getResult()) {
                                    int totalItemCount = jsonResult.getList().length();

                                    for (int i = 0; i < totalItemCount; i++) {
                                        // Each stop is tagged with the selected bus's schedule
                                        // sequence, which is read again inside the callback.
                                        BusScheduleListItem mInfo = new BusScheduleListItem(DataMgr.selectBusInfo(busItemIndex).getScheduleSeq());

                                        mInfo.setSeq(jsonResult.getListItemValue(i, "scheduleSeq"));
                                        // Stop numbers are shifted to a zero base in the same way
                                        // as arriveNo, so '1' becomes '0'.
                                        mInfo.setNo(Integer.parseInt(jsonResult.getListItemValue(i, "no")) - 1 + "");
                                        mInfo.setName(jsonResult.getListItemValue(i, "name"));
                                        // A coordinate that is not a number throws, and the result
                                        // becomes RESULT_ERROR with only the earlier stops kept.
                                        mInfo.setLat(Double.parseDouble(jsonResult.getListItemValue(i, "lat")));
                                        mInfo.setLng(Double.parseDouble(jsonResult.getListItemValue(i, "lng")));
                                        mInfo.setArriveTime(jsonResult.getListItemValue(i, "arriveTime"));

                                        // The final entry of the response is marked as the last
                                        // stop.
                                        if (i == totalItemCount - 1) {
                                            mInfo.setLastPlace(true);
                                        }

                                        ((ArrayList<BusScheduleListItem>) msg.obj).add(mInfo);
                                    }

                                    msg.arg1 = RESULT_SUCCESS;

                                } else {
                                    msg.arg1 = RESULT_FAILED;
                                }
                            } catch (Exception e) {
                                msg.arg1 = RESULT_ERROR;
                            }
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }
                        mHandler.sendMessage(msg);
                    }
                });
        mHttp.start();
    }

    /**
     * 학생이 탑승중인 차량의 schedule_seq 리스트
     */
    private void requestBusScheduleListForStudent() {
        // Like the other requests, this returns early while one is pending. Its chain then does
        // not start in this resume.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        Bundle args = new Bundle();
        args.putString("eduId", DataMgr.getMemberInfo().getEduschool_id());
        args.putString("stuSeq", DataMgr.getMemberInfo().getStudentSeq());

        HttpThread mHttp = new HttpThread(BusScheduleActivity.this, HttpResource.MOBILE_GET_BUS_SCHEDULE_LIST_FOR_STUDENT, args, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String responseStr) {
                        mIsRequesting = false;

                        Message msg = Message.obtain();
                        msg.what = CMD_GET_BUS_STUDENT_LIST;

                        if (statusCode == 200) {
                            try {
                                JsonUtil jsonResult = new JsonUtil(responseStr);
                                if (jsonResult.getResult()) {
                                    // The sequences are joined with a leading and a trailing
                                    // comma, so '5' and '9' give ',5,9,'. Zero entries give an
                                    // empty string.
                                    String busScheduleList = "";
                                    int totalItemCount = jsonResult.getList().length();
                                    if (totalItemCount > 0) {
                                        StringBuilder sb = new StringBuilder(",");
                                        for (int i = 0; i < totalItemCount; i++) {
                                            sb.append(jsonResult.getListItemValue(i, "scheduleSeq")).append(",");
                                        }
                                        busScheduleList = sb.toString();
                                    }
                                    // Stored only on a true result, and stored even when the list
                                    // is empty.
                                    mPref.setBusScheduleList(busScheduleList);

                                    msg.arg1 = RESULT_SUCCESS;

                                } else {
                                    msg.arg1 = RESULT_FAILED;
                                }
                            } catch (Exception e) {
                                msg.arg1 = RESULT_ERROR;
                            }
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }

                        // Posted for every outcome. The handler continues to the refresh step
                        // without checking arg1.
                        mHandler.sendMessage(msg);
                    }
                });

        mHttp.start();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        // Closes the 'no vehicle' popup if it is still open when the user comes back to the
        // screen.
        super.onRestart();

        // dialog
        if (normalDialog != null) {
            if (normalDialog.isShowing()) {
                normalDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that the refresh this chain leads to is not blocked.
        mIsPaused = false;

        mLoadingLayout.setVisibility(View.VISIBLE);


        // Only an index above 0 is reset. Index 0, which is the auto-selected single bus or the
        // first picker entry, keeps its junction across resumes.
        if (busItemIndex > 0) {
            busItemIndex = -1; // 다시 운행정보창 들어왔을땐 리셋
            selectJunctionSeq = "";
        }

        // Every resume restarts the full chain, starting from the student's schedule list.
        requestBusScheduleListForStudent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops queued refreshes and student-list messages. The paused flag blocks any refresh
        // posted later by callbacks still running.
        mHandler.removeMessages(CMD_GET_BUS_REFRESH_START);
        mHandler.removeMessages(CMD_GET_BUS_STUDENT_LIST);
        mIsPaused = true;
    }
}
