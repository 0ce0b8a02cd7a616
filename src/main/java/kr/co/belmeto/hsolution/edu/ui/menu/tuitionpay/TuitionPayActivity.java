/*
 * Runs the tuition payment screen. It hosts a list fragment, can stack detail fragments over it,
 * and hands off to a web view activity for the actual payment. On creation it fetches the online
 * payment history first, and only after that reply is handled does it fetch the tuition list for
 * the current year, so both lists reach the list fragment in that order. Each server call runs
 * through HttpThread, and its callback only packs a result code and a parsed list into a Message
 * for mHandler, which runs on the main looper and updates the fragment. Fragments call back
 * through onFragmentChangedListener to switch screens or ask for more data, and the type field
 * records the current screen so the back key knows where to go.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.BaseFragmentActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.PaymentInfo;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * 수강료 결제(전자결제 > 수강료 결제 > 수강료 결제)
 */

public class TuitionPayActivity extends BaseFragmentActivity implements OnPayListFragmentListener {

    private String TAG = "TuitionPayActivity";

    /**
     * Screens this activity can show: PAY_LIST is the base fragment, DETAIL_ETC_LIST and
     * PAY_DETAIL_LIST are added on top of it, and PAY_EXECUTE leaves for
     * TuitionPayWebViewActivity.
     */
    public enum FRAGMENT_TYPE {
        PAY_LIST,         //납부내역
        DETAIL_ETC_LIST,  //기타납부내역
        PAY_DETAIL_LIST,  //결제내용확정
        PAY_EXECUTE       //실결제
    }

    /**
     * Current screen; onBackPressed reads it to decide whether back returns to the list or closes
     * the activity.
     */
    private FRAGMENT_TYPE type = FRAGMENT_TYPE.PAY_LIST;

    private final static int CMD_CHECK_PAY_TIME = 1;
    /**
     * Message.what values that tell mHandler which kind of server reply a message carries.
     */
    private final static int CMD_GET_TUITION_LIST = 0;
    private final static int CMD_GET_HISTORY_LIST = 10;

    /**
     * Message.arg1 values. A success carries the parsed list in obj and a failure carries no obj.
     * RESULT_FAILED means a 200 reply whose result flag is false, and RESULT_ERROR means any other
     * status code or an exception while parsing. mHandler treats every non-success code the same
     * way.
     */
    private final static int RESULT_SUCCESS = 0;
    private final static int RESULT_FAILED = 1;
    private final static int RESULT_ERROR = 2;
    private final static int RESULT_CANCEL = 3;


    private Context mContext;

    private TuitionPayListFragment tuitionPayListFragment;
    private TuitionPayRequestConfirmFragment tuitionPayRequestConfirmFragment;
    private TuitionETCFragment tuitionETCFragment;

    private NumberFormat nf = NumberFormat.getInstance();

    /**
     * Filled from each successful tuition list reply and handed to the list fragment before the
     * list itself.
     */
    private String mDefaultTuition;  // 기본 수강료
    private String mTuitionDay;      // 기별 납부일

    /**
     * Guards only the online history request. It is set before sending and cleared at the start of
     * the callback, so a second history request made while one is pending is dropped rather than
     * queued.
     */
    private boolean mIsRequestRunning = false;
    /**
     * Year of the tuition list on screen. It starts as the current year and is then set from the
     * fragment's INIT params and again from each successful tuition reply.
     */
    private int mSelectedYear; // 선택되어진 년도 저장
    private int onlineResultType = 101; // 온라인 페이 히스토리결과를 받을떄 추가로 받는지 최신정보로 교체하는지 판단하는 타입
    /**
     * True until the first online history reply is handled. That reply, whether success or
     * failure, then starts the tuition list fetch exactly once.
     */
    private boolean doInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogMgr.d(TAG, "onCreate()");

        setContentView(R.layout.menu_tuitionpay_activity);

        tuitionPayListFragment = new TuitionPayListFragment();
        // The list fragment is attached before any request goes out, so mHandler always has a
        // target when replies arrive.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment, tuitionPayListFragment).commit();

        mContext = this;

        setHeaderView(FRAGMENT_TYPE.PAY_LIST, "");

        // 최초 진입 시 온라인 결제 내역을 먼저 조회하고, 응답 후 수강료 내역을 조회한다.
        doInit = true;
        mSelectedYear = Calendar.getInstance().get(Calendar.YEAR);
        // An empty list gives checkID "0", and a search type of 100 is not 101, so this first
        // request is sent as "NEW".
        requestOnlinePayHistoryList(new ArrayList<PaymentInfo>(), "0", false, 100);
    }

    /**
     * Title-only header used after online history paging; unlike the PAY_LIST variant, it leaves
     * the right button as it is.
     */
    private void setHeaderView(){
        HeaderView header = (HeaderView)findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.tuitionpay_title));
    }

    /**
     * Sets the title and right button for a screen. desc becomes the title only for PAY_EXECUTE,
     * because every other branch overwrites titleText. PAY_LIST gets a guide button that opens the
     * help popup, the two detail screens hide that button, and PAY_EXECUTE leaves it unchanged.
     */
    private void setHeaderView(FRAGMENT_TYPE type, String desc){
        String titleText = desc;

        HeaderView header = (HeaderView)findViewById(R.id.header);

        if(type == FRAGMENT_TYPE.PAY_LIST){
            titleText = getString(R.string.tuitionpay_title);
            header.setRightImgButton(R.drawable.bt_auction_info_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalPopupDialog dlg = new NormalPopupDialog(mContext);
                    dlg.setTitle(getString(R.string.notice_faq));
                    dlg.setContentText(R.string.tuitionpay_help_dialog_msg);
                    dlg.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
                }
            });
            header.setRightImgButtonSize(32, 32);
            ((Button) header.findViewById(R.id.right_image_button)).setText(R.string.guide_title);
        }else if(type == FRAGMENT_TYPE.DETAIL_ETC_LIST){
            titleText = getString(R.string.tuitionpay_other_dues_details);
            header.hideRightImageButton(true);
        }else if(type == FRAGMENT_TYPE.PAY_DETAIL_LIST){
            titleText = getString(R.string.tuitionpay_request_confirm_title);
            header.hideRightImageButton(true);
        }else if(type == FRAGMENT_TYPE.PAY_EXECUTE){

        }
        header.setHeaderView(false, titleText);

    }

    @Override
    public void showProgressDialog(String msg) {
        super.showProgressDialog(msg);
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    @Override
    public void onFragmentChangedListener(Object type, Bundle params) {
        // Routes fragment events: FRAGMENT_TYPE values switch screens, and
        // TuitionPayListFragment.LIST_TYPE values request data.
        if(type instanceof FRAGMENT_TYPE){
            doFragmentChagne((FRAGMENT_TYPE)type, params);
        }else if(type instanceof  TuitionPayListFragment.LIST_TYPE) {

            if (type == TuitionPayListFragment.LIST_TYPE.ONLINE_PAY_LIST) {
                String checkId;
                boolean mIsRequestRefresh;
                int mSearchType;
                // An empty Bundle sends no request but still resets the header. Otherwise the
                // fragment must supply lastid, mSearchType, mIsRequestRefresh and onLine_list.
                if (params.size() > 0) {
                    checkId = params.getString("lastid");
                    mSearchType = params.getInt("mSearchType");
                    mIsRequestRefresh = params.getBoolean("mIsRequestRefresh");
                    ArrayList<PaymentInfo> onlineList = params.getParcelableArrayList("onLine_list");
                    requestOnlinePayHistoryList(onlineList, checkId, mIsRequestRefresh, mSearchType);
                }
                setHeaderView();
            } else if  (type == TuitionPayListFragment.LIST_TYPE.INIT) {
                // INIT carries the year to load; mSelectedYear takes it at once, before the reply
                // arrives. A missing key makes getInt return 0.
                int tempYear = params.getInt("mSelectedYear");
                mSelectedYear = tempYear;
                requestTuitionList(mSelectedYear);
            }else {
                setHeaderView(FRAGMENT_TYPE.PAY_LIST, "");
            }
        }
    }

    /**
     * PAY_LIST uses replace, which removes the fragments that earlier detail screens added to
     * ll_fragment and leaves only the kept list fragment instance. The detail screens use add, so
     * a new fragment sits over the list without destroying it.
     */
    public void doFragmentChagne(FRAGMENT_TYPE type, Bundle param)
    {
        if(type == FRAGMENT_TYPE.PAY_LIST){
            setHeaderView(type, "");
            this.type = FRAGMENT_TYPE.PAY_LIST;

            if(tuitionPayListFragment == null)
                tuitionPayListFragment = new TuitionPayListFragment();

            getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment, tuitionPayListFragment).commit();
        }else if(type == FRAGMENT_TYPE.DETAIL_ETC_LIST){
            this.type = FRAGMENT_TYPE.DETAIL_ETC_LIST;
            String date = param.getString("date");
            // Keeps rows of the list fragment's data whose targetMonth equals date and whose type
            // is F or N. For example, three rows for that month of types F, N and another type
            // give two rows. The map step clears the checked flag on the same objects the list
            // fragment holds, so opening this screen also unchecks them there.
            ArrayList<TuitionInfo> etc_list = (ArrayList<TuitionInfo>) tuitionPayListFragment.getmList().stream().filter(item -> item.targetMonth.equals(date) && (item.tuitionType == TuitionInfo.TuitionType.F || item.tuitionType == TuitionInfo.TuitionType.N)).map(item -> {
                if(item.isChecked() == true) {
                    item.setChecked(false);
                }
                return item;
            }).collect(Collectors.toList());
            // The same bundle also receives etc_list and becomes the new fragment's arguments.
            param.putString("date", date);
            param.putParcelableArrayList("etc_list", etc_list);

            setHeaderView(type, "");

            tuitionETCFragment = new TuitionETCFragment();
            tuitionETCFragment.setArguments(param);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment, tuitionETCFragment).commit();
        }else if(type == FRAGMENT_TYPE.PAY_DETAIL_LIST){
            this.type = FRAGMENT_TYPE.PAY_DETAIL_LIST;

            // The title is set here and again by setHeaderView below, which also hides the right
            // button.
            HeaderView header = (HeaderView)findViewById(R.id.header);
            header.setHeaderView(false, getString(R.string.tuitionpay_request_confirm_title));

            setHeaderView(type, "");

            tuitionPayRequestConfirmFragment = new TuitionPayRequestConfirmFragment();
            tuitionPayRequestConfirmFragment.setArguments(param);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment, tuitionPayRequestConfirmFragment).commit();
        }else if(type == FRAGMENT_TYPE.PAY_EXECUTE){
            this.type = FRAGMENT_TYPE.PAY_EXECUTE;
            // 실결제는 webview 화면에서 진행
            Intent intent = new Intent(this, TuitionPayWebViewActivity.class);
            // The payment bundle is forwarded whole under "data_list", and this activity finishes,
            // so back from the web view does not return here.
            intent.putExtra("data_list", param);
            startActivity(intent);
            finish();
        }
    }

    /* 온라인 결제 데이터 불러오기 */
    private void requestOnlinePayHistoryList(ArrayList<PaymentInfo> list, String lastId, boolean isRefresh, int searchType)
    {
        // Returns without showing progress or sending anything, so the caller gets no reply for
        // this call.
        if(mIsRequestRunning){
            LogMgr.d(TAG, "request running now - return!!");
            return;
        }

        mIsRequestRunning = true;
        showProgressDialog(getString(R.string.loading));

        String param_cno = "0";


        if(list == null || list.size() == 0 || isRefresh) {
            param_cno = "0";
        }else {
            param_cno = list.get(list.size() - 1).tranDate;
        }

        Bundle bundle = new Bundle();
        // Only 101 maps to "ADD"; every other value, including the 100 sent from onCreate, maps to
        // "NEW".
        if(searchType == 101) {
            bundle.putString("searchType", "ADD");
        }else {
            bundle.putString("searchType", "NEW");
        }
        bundle.putString("checkID", param_cno);
        bundle.putString("stuSeq", ConfigMgr.getMemberStudentSeq());
        bundle.putString("eduId", ConfigMgr.getMemberEduId());

        LogMgr.d(TAG, "requestOnlinePayHistoryList() param : " + bundle.toString());

        new HttpThread(mContext, HttpResource.MOBILE_TUITION_GET_ONLINE_PAYMENT_LIST, bundle, HttpResource.HttpMethods.POST,
                new IHttpCallback() {

                    @Override
                    public void onResponse(int responseCode, String msg) {

                        // The guard and the progress dialog are released before parsing, so they
                        // are cleared on every path below, errors included.
                        mIsRequestRunning = false;
                        hideProgressDialog();

                        Message message = Message.obtain();
                        message.what = CMD_GET_HISTORY_LIST;

                        try {
                            if (responseCode == 200) {
                                LogMgr.e(msg);
                                JsonUtil util = new JsonUtil(msg);

                                if (util.getResult()) {

                                    ArrayList<PaymentInfo> resultList = new ArrayList<PaymentInfo>();


                                    // Only the first multi-list is read. A successful reply
                                    // without it still goes out as RESULT_SUCCESS with an empty
                                    // list.
                                    if (util.isMultiList && util.multiListCnt > 0 && util.getMultiList(0) != null) {
                                        int len = util.getMultiList(0).length();

                                        for (int i = 0; i < len; i++) {
                                            PaymentInfo item;
                                            item = new PaymentInfo();

                                            item.resultSeq = util.getMultiListItemValue(0, i, PaymentInfo.RESULT_SEQ);
                                            item.orderSeq = util.getMultiListItemValue(0, i, PaymentInfo.ORDER_SEQ);
                                            item.orderNo = util.getMultiListItemValue(0, i, PaymentInfo.ORDER_NO);
                                            item.cno = util.getMultiListItemValue(0, i, PaymentInfo.CNO);
                                            item.authNo = util.getMultiListItemValue(0, i, PaymentInfo.AUTH_NO);
                                            item.statCd = util.getMultiListItemValue(0, i, PaymentInfo.STAT_CD);
                                            item.statMsg = util.getMultiListItemValue(0, i, PaymentInfo.STAT_MSG);
                                            item.orderRegTime = util.getMultiListItemValue(0, i, PaymentInfo.ORDER_REG_TIME);
                                            item.targetMonth = util.getMultiListItemValue(0, i, PaymentInfo.TARGET_MONTH);
                                            item.targetAmt = util.getMultiListItemValue(0, i, PaymentInfo.TARGET_AMT);
                                            item.amount = util.getMultiListItemValue(0, i, PaymentInfo.AMOUNT);
                                            item.tranDate = util.getMultiListItemValue(0, i, PaymentInfo.TRAN_DATE);
                                            item.responseState = util.getMultiListItemValue(0, i, PaymentInfo.RESPONSE_STATE);

                                            resultList.add(item);

                                        }
                                    }

                                    // Delivery goes through mHandler, so the fragment is touched
                                    // only on the main looper.
                                    message.obj = resultList;
                                    message.arg1 = RESULT_SUCCESS;
                                    mHandler.sendMessage(message);

                                } else {
                                    message.arg1 = RESULT_FAILED;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                message.arg1 = RESULT_ERROR;
                                mHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            // Any parse exception discards the items already built and reports
                            // RESULT_ERROR.
                            e.printStackTrace();
                            message.arg1 = RESULT_ERROR;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();
    }

    /**
     * There is no running-request guard here, so overlapping calls each send a request and each
     * reply updates the fragment. useEtcTuition is always "Y".
     */
    private void requestTuitionList(final int year)
    {
        showProgressDialog(getString(R.string.loading));

        LogMgr.d(TAG, "requestTuitionList() : " + ConfigMgr.getMemberEduId());

        Bundle bodyContent = new Bundle();
        bodyContent.putString("stuSeq", ConfigMgr.getMemberStudentSeq());
        bodyContent.putString("eduId", ConfigMgr.getMemberEduId());
        bodyContent.putString("year", year + "");
        bodyContent.putString("useEtcTuition", "Y");

        LogMgr.d(TAG, "requestTuitionList() param : " + bodyContent.toString());

        new HttpThread(mContext, HttpResource.MOBILE_TUITION_REQUEST_LIST, bodyContent, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String msg) {

                hideProgressDialog();

                Message message = Message.obtain();
                message.what = CMD_GET_TUITION_LIST;

                try {
                    if (responseCode == 200) {
                        LogMgr.e(msg);
                        JsonUtil util = new JsonUtil(msg);

                        if (util.getResult()) {

                            // mSelectedYear changes only on a successful reply, so a failure
                            // leaves the previously shown year in place.
                            mSelectedYear = year;
                            ArrayList<TuitionInfo> list = new ArrayList<TuitionInfo>();

                            // These values are stored in fields rather than in the message;
                            // mHandler reads them when it handles this reply.
                            mTuitionDay = util.get("tuitionDay");
                            mDefaultTuition = util.get("defaultTuition");

                            if(util.isMultiList && util.multiListCnt > 0 && util.getMultiList(0) != null){
                                int len = util.getMultiList(0).length();
                                for(int i=0; i<len; i++){

                                    TuitionInfo item;
                                    item = new TuitionInfo();

                                    item.tuitionSeq = util.getMultiListItemValue(0, i, "tuitionSeq");
                                    item.targetMonth = util.getMultiListItemValue(0, i, "targetMonth");
                                    item.state = util.getMultiListItemValue(0, i, "state");
                                    item.stateStr = util.getMultiListItemValue(0, i, "stateStr");
                                    item.paymentOption = util.getMultiListItemValue(0, i, "paymentOption");
                                    item.paymentOptionStr = util.getMultiListItemValue(0, i, "paymentOptionStr");
                                    item.tuitionPaid = util.getMultiListItemValue(0, i, "tuitionPaid");
                                    item.amountPaid = util.getMultiListItemValue(0, i, "amountPaid");
                                    item.amountUnpaid = util.getMultiListItemValue(0, i, "amountUnpaid");
                                    item.payDate = util.getMultiListItemValue(0, i, "payDate");
                                    item.defaultTuition = util.getMultiListItemValue(0, i, "defaultTuition");
                                    item.tuitionTypeName = util.getMultiListItemValue(0, i, "tuitionTypeName");
                                    item.tuitionTypeId = util.getMultiListItemValue(0, i, "tuitionTypeId");

                                    String type = util.getMultiListItemValue(0, i, "tuitionType");
                                    // valueOf throws on a name that is not a TuitionType constant,
                                    // or on null. The catch below then turns the whole reply into
                                    // RESULT_ERROR with no list.
                                    item.tuitionType = TuitionInfo.TuitionType.valueOf(type);

                                    // 입금 상태값에 따라 표시 문구 설정
                                    if(item.state.equals(TuitionInfo.TUITION_STATE_PARTIAL)) {
                                        item.stateStr = getString(R.string.tuitionpay_partial_payment);
                                    } else if(item.state.equals(TuitionInfo.TUITION_STATE_COMPLETE)) {
                                        item.stateStr = getString(R.string.tuitionpay_full_payment);
                                    }else if(item.state.equals(TuitionInfo.TUITION_STATE_DEFAULT)) {
                                        item.stateStr = getString(R.string.tuitionpay_default);
                                    }else if(item.stateStr.equals("(해당없음)") && !Utils.getLocale(mContext)) {      // (해당없음) 대신 " - " 표시
                                        item.stateStr = " - ";
                                    }
                                    list.add(item);
                                }
                            }

                            message.arg1 = RESULT_SUCCESS;
                            message.obj = list;
                            mHandler.sendMessage(message);

                        } else {
                            message.arg1 = RESULT_FAILED;
                            mHandler.sendMessage(message);
                        }

                    } else {
                        message.arg1 = RESULT_ERROR;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = RESULT_ERROR;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Shows msg in a notice popup whose OK button only dismisses it.
     */
    private void showDialogMsg(String msg) {
        final NormalPopupDialog dlg = new NormalPopupDialog(mContext);
        dlg.setTitle(getString(R.string.push_type_noti));        //알림
        dlg.setContentText(msg);
        dlg.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Bound to the main looper; every server callback in this class reports here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case CMD_GET_TUITION_LIST: {
                    if (msg.arg1 == RESULT_SUCCESS) {
                        ArrayList<TuitionInfo> itemList = new ArrayList<>();
                        itemList = (ArrayList<TuitionInfo>) msg.obj;
                        // Default tuition and pay day are set before the list, so the fragment has
                        // them when it refreshes.
                        tuitionPayListFragment.setDefaultTuition(mDefaultTuition, mTuitionDay);
                        tuitionPayListFragment.setList(itemList, mSelectedYear);
                        tuitionPayListFragment.setRefresh();
                    }else {
                        Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case CMD_GET_HISTORY_LIST: {
                    if (msg.arg1 == RESULT_SUCCESS) {
                        ArrayList<PaymentInfo> accountItem = new ArrayList<>();
                        accountItem = (ArrayList<PaymentInfo>) msg.obj;
                        // The history list goes to the fragment under the current year. On first
                        // entry no refresh happens here; the refresh comes after the tuition list
                        // arrives.
                        tuitionPayListFragment.setList(accountItem, mSelectedYear);

                        if (doInit) { // 최초 진입 시에는 이어서 수강료 내역을 조회한다.
                            doInit = false;
                            requestTuitionList(mSelectedYear);
                        }else{
                            tuitionPayListFragment.setRefresh();
                        }
                    } else {
                        // A null list signals failure to the fragment, and later failures trigger
                        // no refresh. On first entry the tuition request still follows, so
                        // tuitions load even when history fails.
                        tuitionPayListFragment.setList(null, mSelectedYear); // 실패 시 null 목록 전달
                        if (doInit) { // 최초 진입 시에는 이어서 수강료 내역을 조회한다.
                            doInit = false;
                            requestTuitionList(mSelectedYear);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Back from either stacked detail screen rebuilds the list screen through PAY_LIST's
        // replace. From the list screen, the default behaviour closes the activity.
        if(type == FRAGMENT_TYPE.DETAIL_ETC_LIST || type == FRAGMENT_TYPE.PAY_DETAIL_LIST){
            onFragmentChangedListener(FRAGMENT_TYPE.PAY_LIST, new Bundle());
            return;
        }

        super.onBackPressed();
    }
}
