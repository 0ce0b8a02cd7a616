/*
 * Shows an education institution's details. On creation it reads an optional institution id from
 * the launching intent, shows a loading state and starts an HTTP request for that institution's
 * record. The request callback copies the JSON reply into mEduInfo and posts a result code to a
 * main-looper handler. On success the handler fills the views through setDataUI and swaps the
 * loading layout for the scroll view; on any other result it shows a toast and closes the screen.
 * With no id passed, the signed-in member's own institution is loaded and its bank accounts are
 * listed. The call button opens the dialer with the loaded phone number.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.eduinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduBankInfo;
import kr.co.belmeto.hsolution.edu.data.model.EduSchoolInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * 기관정보(교육기관 상세 정보) 페이지
 */
public class EduInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key, also reused as the parameter name in the request sent to the server.
     */
    public static String INTENT_PARAM_EDUID = "eduID";
    private String TAG = "EduInfoActivity";
    private Context mContext;
    private ScrollView mScrollView;// 교육기관 정보 스크롤뷰
    private LinearLayout mLoadingLayout;
    private TextView mEduNameTv;// 교육기관명
    private TextView mDirectorNameTv;// 교육기관 원장님 성함
    private TextView mDirectorNameTitleTv;// 교육기관 원장님 성함(선생님) 타이틀
    private TextView mPhoneTv;// 교육기관 전화번호
    private TextView mFaxNumTv;// 교육기관 팩스번호
    private TextView mAddressTv;// 교육기관 주소
    private TextView mEduIntroTv;// 교육기관 소개
    private TextView mBusinessInfoTv;// 사업자 정보
    private ImageButton mCallBtn;// 전화걸기 버튼
    private LinearLayout mAccountLayout;// 계좌정보 목록
    private LinearLayout mBankInfoLayout;// 계좌정보 레이아웃
    private LinearLayout mBusinessInfoLayout;// 사업장 정보 레이아웃
    private LayoutInflater mInflater;
    /**
     * Position of the bank account list among the reply's multi-lists; 0 is the first list.
     */
    private int RESPONSE_LIST_INFO_BANK = 0;// 은행정보 리스트 인덱스
    /**
     * Written by the HTTP callback before the message is sent, then read on the main thread by
     * setDataUI and onClick once the handler receives that message.
     */
    private EduSchoolInfo mEduInfo = new EduSchoolInfo();
    /**
     * Value of message.what for the institution-info reply, checked in mHandler.
     */
    private static final int CMD_GET_EDU_INFO = 100;
    /**
     * Stays null when the intent has no extra. Null or empty selects the member's own institution
     * and shows bank info; any other value hides it.
     */
    private String mEduId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eduinfo_layout);
        mContext = EduInfoActivity.this;
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_PARAM_EDUID)) {
            mEduId = intent.getStringExtra(INTENT_PARAM_EDUID);
        }
        HeaderView mHeader = (HeaderView) findViewById(R.id.header);
        mHeader.setHeaderView(false, getString(R.string.eduinfo_title));
        // Views must be found before the request starts, because the handler uses them as soon as
        // a reply arrives.
        initView();
        // Must be set before the reply comes back, since setDataUI inflates one row per bank
        // account with it.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Hidden at the start of the callback, so every outcome dismisses it.
        showProgressDialog(getString(R.string.loading));
        requestEduInfo();
    }

    /**
     * 교육기관 정보(학원) 요청
     */
    private void requestEduInfo() {
        Bundle params = new Bundle();
        // A non-empty passed id wins; otherwise the id comes from the member held by DataMgr,
        // which must already be loaded.
        if(mEduId != null && !mEduId.isEmpty()) {
            params.putString(INTENT_PARAM_EDUID, mEduId);
        } else {
            // 파라미터 셋팅
            params.putString(INTENT_PARAM_EDUID,
                    DataMgr.getMemberInfo().getEduschool_id());// 교육장
        }

        String httpResource = HttpResource.MOBILE_GET_EDUSCHOOL_INFO;

        // Results are passed on through mHandler rather than applied here, so views are only
        // changed on the main looper.
        HttpThread httpThread = new HttpThread(mContext, httpResource, params, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String response) {
                        hideProgressDialog();
                        // One message per reply; what is fixed here and arg1 carries the outcome
                        // set in each branch below.
                        Message message = Message.obtain();
                        message.what = CMD_GET_EDU_INFO;
                        try {
                            // Any status other than 200 ends as RESULT_ERROR without reading the
                            // body.
                            if (statusCode == 200) {
                                LogMgr.e(response);
                                JsonUtil mJson = new JsonUtil(response);
                                // The reply's own result flag; false gives RESULT_FAILED, which
                                // the handler treats like an error.
                                if (mJson.getResult() == true) {
                                    // 성공
                                    mEduInfo.ownerName = mJson.get("ownerName");
                                    mEduInfo.name = mJson.get("name");
                                    mEduInfo.tel = mJson.get("telNum");
                                    mEduInfo.faxNum = mJson.get("faxNum");
                                    mEduInfo.address = mJson.get("address");
                                    mEduInfo.introduction = mJson.get("introduction");
                                    mEduInfo.type = mJson.get("type");
                                    mEduInfo.maxBankCount = mJson.get("maxBankCount");
                                    mEduInfo.maxImageCount = mJson.get("maxImageCount");
                                    mEduInfo.businessInfo1 = mJson.get("businessInfo1");
                                    mEduInfo.businessInfo2 = mJson.get("businessInfo2");
                                    // Bank accounts are read only when the reply carries
                                    // multi-lists; otherwise bankList is left as it was.
                                    if (mJson.isMultiList == true) {
                                        int mMultiListCnt = mJson.multiListCnt;
                                        // Cleared before filling, so a repeated reply cannot
                                        // append duplicate accounts.
                                        mEduInfo.bankList.clear();
                                        if (mMultiListCnt > 0) {
                                            if (mJson.getMultiList(RESPONSE_LIST_INFO_BANK) != null) {
                                                // One EduBankInfo per list entry, in reply order; a
                                                // list of two entries adds two accounts.
                                                int listSize = mJson.getMultiList(RESPONSE_LIST_INFO_BANK).length();
                                                for (int i = 0; i < listSize; i++) {
                                                    EduBankInfo info = new EduBankInfo();
                                                    info.bankAddr = mJson.getMultiListItemValue(RESPONSE_LIST_INFO_BANK, i, "bankAddr");
                                                    info.bankCode = mJson.getMultiListItemValue(RESPONSE_LIST_INFO_BANK, i, "bankCode");
                                                    info.bankNm = mJson.getMultiListItemValue(RESPONSE_LIST_INFO_BANK, i, "bankNm");
                                                    mEduInfo.bankList.add(info);
                                                }
                                            }

                                        }

                                    }
                                    // Sent only after every field is copied, so the handler never
                                    // reads a half-filled record on success.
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
                            e.printStackTrace();
                            message.arg1 = RESULT_ERROR;
                            mHandler.sendMessage(message);
                        }
                    }
                });
        // Runs the request apart from onCreate, which returns at once with the loading layout
        // showing.
        httpThread.start();
    }

    private void setDataUI() {
        // Type "T" or "H" in the reply picks the alternate director title; any other or missing
        // type falls back to the member's own institution id.
        if(mEduInfo.type!=null && (mEduInfo.type.equals("T") || mEduInfo.type.equals("H"))) {
            mDirectorNameTitleTv.setText(R.string.eduinfo_detail_director_name_t);
        }else{
            // Digits are stripped so only the letter prefix remains, e.g. "T1234" becomes "T" and
            // gets the alternate title, while "A12" becomes "A" and gets the default title. This
            // uses the member's id even when another institution is shown.
            String id = DataMgr.getMemberInfo().getEduschool_id().replaceAll("[0-9]","");
            if(id!=null && (id.equals("T") || id.equals("H"))) {
                mDirectorNameTitleTv.setText(mContext.getString(R.string.eduinfo_detail_director_name_t));
            }else{
                mDirectorNameTitleTv.setText(mContext.getString(R.string.eduinfo_detail_director_name));
            }
        }
        mEduNameTv.setText(mEduInfo.name);
        mDirectorNameTv.setText(mEduInfo.ownerName);
        // Adds separators to the raw phone number for display; the raw value is kept in mEduInfo
        // for dialing.
        mPhoneTv.setText(PhoneNumberUtils.formatNumber(mEduInfo.tel));
        mFaxNumTv.setText(PhoneNumberUtils.formatNumber(mEduInfo.faxNum));
        mAddressTv.setText(mEduInfo.address);
        mEduIntroTv.setText(mEduInfo.introduction);

        // The section is hidden only when both parts are empty; otherwise they are joined, e.g.
        // "X" and "Y" become "X | Y".
        if (TextUtils.isEmpty(mEduInfo.businessInfo1) && TextUtils.isEmpty(mEduInfo.businessInfo2)) {
            // 사업자 정보 모두 없을 경우
            mBusinessInfoLayout.setVisibility(View.GONE);
            mBusinessInfoTv.setText("");
        } else {
            mBusinessInfoLayout.setVisibility(View.VISIBLE);
            mBusinessInfoTv.setText(mEduInfo.businessInfo1 + " | " + mEduInfo.businessInfo2);
        }

        // A passed id means another institution is being viewed, so its bank accounts are not
        // shown.
        if(mEduId != null && !mEduId.isEmpty()) {
            // 은행정보 처리 - 다른 기관 조회 시에는 숨김
            mBankInfoLayout.setVisibility(View.GONE);
        } else {
            mBankInfoLayout.setVisibility(View.VISIBLE);
            if (mEduInfo.bankList.size() > 0) {
                // 은행정보 뿌리기
                for (int i=0; i<mEduInfo.bankList.size(); i++) {
                    View layout = mInflater.inflate(R.layout.eduinfo_account_item_layout, null);

                    TextView accountNameTv = (TextView) layout.findViewById(R.id.account_name);
                    TextView accountNumTv = (TextView) layout.findViewById(R.id.account_num);

                    EduBankInfo bankInfo = mEduInfo.bankList.get(i);
                    accountNameTv.setText(bankInfo.bankNm);
                    accountNumTv.setText(bankInfo.bankAddr);
                    mAccountLayout.addView(layout);
                }
            }
        }

    }

    /**
     * Starts with the loading layout visible and the content hidden; only the handler's success
     * branch swaps them.
     */
    private void initView() {

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mScrollView.setVisibility(View.GONE);

        mEduNameTv = (TextView) findViewById(R.id.edu_name);
        mDirectorNameTitleTv = (TextView) findViewById(R.id.edu_director_title);
        mDirectorNameTv = (TextView) findViewById(R.id.edu_director);
        mPhoneTv = (TextView) findViewById(R.id.edu_phone);
        mFaxNumTv = (TextView) findViewById(R.id.edu_faxnum);
        mAddressTv = (TextView) findViewById(R.id.edu_address);
        mEduIntroTv = (TextView) findViewById(R.id.edu_introduction);

        mBusinessInfoTv = (TextView) findViewById(R.id.business_info);

        mCallBtn = (ImageButton) findViewById(R.id.call_btn);
        mCallBtn.setOnClickListener(this);
        mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
        mBankInfoLayout = (LinearLayout) findViewById(R.id.bank_info_layout);
        mBusinessInfoLayout = (LinearLayout) findViewById(R.id.business_info_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                sendCall(mEduInfo.tel);
                break;
        }
    }

    /**
     * 전화걸기
     */
    private void sendCall(String number) {
        // A null or empty number does nothing, which covers taps before the reply has loaded.
        // ACTION_DIAL only fills in the dialer, so the user still has to place the call.
        if (number != null && !number.isEmpty()) {
            Intent intent;
            Uri uri = Uri.parse("tel:" + number);
            intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
    }

    /**
     * Outcome codes carried in Message.arg1 from the HTTP callback to mHandler.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_CANCLE = 3;
    /**
     * Bound to the main looper, so UI updates run on the main thread whichever thread the callback
     * used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_GET_EDU_INFO:
                    // Data is set before the content is revealed; any non-success code shows a
                    // toast and finishes the activity.
                    if (msg.arg1 == RESULT_SUCCESS) {
                        setDataUI();
                        mLoadingLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };
}
