/*
 * Lists the tuition items picked for payment, shows their total and hands them on to the payment
 * step. onCreateView reads "check_list", "msg" and "isDefaultTuition" from the arguments. setView
 * adds one row per item and builds underscore-joined month, amount and type-id strings in item
 * order. onClick passes these and the total to the listener as PAY_EXECUTE, or goes back to
 * PAY_LIST on cancel. An empty selection sends the user back to the list at once.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;

/**
 * 납부금 결재 확인 화면
 */
public class TuitionPayRequestConfirmFragment extends Fragment implements View.OnClickListener  {

    private String TAG = "TuitionPayRequestConfirmFragment";
    TuitionPayActivity activity;
    private LinearLayout mListLayout; //납부금 리스트
    private TextView mTotalAmountTxt; //총 납부금액
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Sum charged for all rows, rebuilt by setView. The payment button proceeds only while it is
     * above zero.
     */
    private int mTotalPrice = 0; //총 납부금액

    /**
     * These three strings are joined with "_" in the same item order, so the nth part of each
     * belongs to the same item.
     */
    private String mTargetMonthArr = ""; //대상월 리스트id
    private String mTargetAmountArr = ""; //대상월별 청구금액
    private String mTuitionTypeIdArr = ""; // 기타 납부 타입 id list
    private boolean isDefaultTuition = false; //기본납부 여부
    private TextView mGuideMsgTv;

    private OnPayListFragmentListener onPayListFragmentListener = null;

    private ArrayList<TuitionInfo> mList = new ArrayList<>();
    private final NumberFormat nf = NumberFormat.getInstance();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if(context instanceof OnPayListFragmentListener){
            // The host context acts as the listener. onCreateView and onClick call it without a
            // null check.
            this.onPayListFragmentListener = (OnPayListFragmentListener)context;
        }else{
            Throwable e = new Throwable(context.toString()+"interface 없음");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (TuitionPayActivity)getActivity();
        // Toasts here use the application context taken from the host activity.
        mContext = activity.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_tuitionpay_request_confirm_activity, container, false);

        Bundle bundle = getArguments();
        String msg = "";
        if(bundle != null){
            // With the key absent this can be null; the check below handles null and empty alike.
            mList = bundle.getParcelableArrayList("check_list");
            msg = bundle.getString("msg", "");
            isDefaultTuition = bundle.getBoolean("isDefaultTuition", false);
        }

        // With nothing selected, the host is asked for the list screen, yet the view is still
        // built from an empty list, so it shows a total of 0.
        if(mList == null || mList.size() == 0){ //선택된 리스트가 존재하지 않는경우 리스트화면 이동
            Toast.makeText(mContext, getString(R.string.tuitionpay_request_confirm_no_data), Toast.LENGTH_SHORT).show();
            onPayListFragmentListener.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_LIST, new Bundle());
            mList = new ArrayList<>();
        }

        // Row inflater taken from the activity and used by setView for each item.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(view);
        setView(msg);
        return view;
    }

    /**
     * 리소스 인스턴스화
     * @param view
     */
    private void initView(View view){
        mListLayout = view.findViewById(R.id.pay_list_layout);
        mTotalAmountTxt = view.findViewById(R.id.total_amount);
        mGuideMsgTv = view.findViewById(R.id.guide_msg);

        //클릭이벤트 리스너
        view.findViewById(R.id.cancel).setOnClickListener(this); //취소
        view.findViewById(R.id.go_payment).setOnClickListener(this); //결제진행
    }

    /** 상세 납부금 리스트 */
    private void setView(String serverMsg){
        // The total restarts at zero, so building the rows again never adds onto an earlier sum.
        mTotalPrice = 0;
        StringBuilder mTargetMonthStr = new StringBuilder();  //ex) 201811
        StringBuilder mTargetAmountStr = new StringBuilder(); //대상월별 청구금액
        StringBuilder mTuitionTypeIdStr = new StringBuilder(); //tuitionTypeId

        for(int i = 0; i < mList.size(); i++){
            View view = mInflater.inflate(R.layout.menu_tuitionpay_request_confirm_list_item, null);
            TuitionInfo data = mList.get(i);

            TextView itemTargetMonth = view.findViewById(R.id.target_month);
            TextView itemTitle = view.findViewById(R.id.product_name);
            TextView itemAmount = view.findViewById(R.id.amount);

            itemTargetMonth.setText(data.targetMonth);
            itemTitle.setText(data.tuitionTypeName);

            // A separator goes before every item except the first, so three items give "a_b_c".
            if(i != 0){ //구분자
                mTargetMonthStr.append("_");
                mTargetAmountStr.append("_");
                mTuitionTypeIdStr.append("_");
            }

            mTargetMonthStr.append(data.targetMonth);

            // A partially paid item charges its unpaid remainder; any other item charges
            // nDefaultTuition. Example: a partial item with unpaid "30000" and a regular item of
            // 100000 give a total of 130000 and the amount string "30000_100000".
            if(data.state.equals(TuitionInfo.TUITION_STATE_PARTIAL)){ //부분납입
                itemAmount.setText(getString(R.string.tuitionpay_request_confirm_amount_payment, nf.format(Integer.parseInt(data.amountUnpaid))) );

                try{mTotalPrice += Integer.parseInt(data.amountUnpaid);}catch(Exception e){ e.printStackTrace(); }
                mTargetAmountStr.append(data.amountUnpaid);
            }else{
                itemAmount.setText(getString(R.string.tuitionpay_request_confirm_amount_payment, nf.format(data.nDefaultTuition)));
                mTotalPrice += data.nDefaultTuition;
                mTargetAmountStr.append(data.nDefaultTuition);
            }

            mTuitionTypeIdStr.append(data.tuitionTypeId);


            // 리스트 상세 아이템 추가
            mListLayout.addView(view);
        }

        //전달용 데이터 셋팅
        mTargetMonthArr = mTargetMonthStr.toString();
        mTargetAmountArr = mTargetAmountStr.toString();
        mTuitionTypeIdArr = mTuitionTypeIdStr.toString();

        mTotalAmountTxt.setText(getString(R.string.tuitionpay_amount, nf.format(mTotalPrice))); //선택된 납부금 토탈금액 표시
        // The server message is added on a new line after "※ " only when it is not empty.
        mGuideMsgTv.setText(getString(R.string.tuitionpay_request_confirm_guide_msg) + (serverMsg.isEmpty() ? "" : "\n※ " + serverMsg));
    }


    // 클릭 이벤트 핸들러.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_payment: // 선택된 납부금 결제 화면 이동
                // A zero total shows a toast and stays on this screen instead of opening payment.
                if(mTotalPrice > 0){
                    Bundle bundle = new Bundle();
                    bundle.putString(TuitionPayWebViewActivity.INTENT_PARAM_TARGET_MONTH_ARR, mTargetMonthArr); //대상월 리스트
                    bundle.putString(TuitionPayWebViewActivity.INTENT_PARAM_TARGET_AMOUNT_ARR, mTargetAmountArr); //대상월별 금액리스트
                    bundle.putInt(TuitionPayWebViewActivity.INTENT_PARAM_TOTAL_AMOUNT, mTotalPrice); //총납입금액
                    bundle.putString(TuitionPayWebViewActivity.INTENT_PARAM_PAGE_TYPE_ID, mTuitionTypeIdArr); //납부금타입 id
                    // Tells the payment step whether this is the regular tuition flow, as passed
                    // in through "isDefaultTuition".
                    bundle.putBoolean(TuitionPayWebViewActivity.INTENT_PARAM_PAGE_TYPE, isDefaultTuition);
                    onPayListFragmentListener.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_EXECUTE, bundle);
                }else{
                    Toast.makeText(mContext, getString(R.string.tuitionpay_request_confirm_no_price), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cancel: // 납부금선택 화면 이동
                // Cancel returns to the list screen with no data.
                onPayListFragmentListener.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_LIST, new Bundle());
                break;
        }
    }
}
