/*
 * Shows a household's tuition charges in three tabs (regular charges, other charges and online
 * payment history) inside one container, and swaps a child fragment into that container as the
 * user picks a tab. The host pushes data in with setList and setDefaultTuition and then calls
 * setRefresh. That rebuilds the arguments Bundle for the current tab, using getPayList for the two
 * charge tabs. setChilderFragmentChange then either replaces the child fragment, when the tab
 * changes, or refreshes the existing child in place. Tab changes and year-arrow requests go back
 * to the host through OnPayListFragmentListener, which the attached context is expected to
 * implement.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.utils.LogMgr;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.PaymentInfo;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class TuitionPayListFragment extends Fragment implements View.OnClickListener{

    private String TAG = "TuitionPayListFragment";

    // Tab Vive Id
    private Button btnDefaultTuition; //기본납부금리스트 탭
    private Button btnETCTuition; //기타납부 탭
    private Button btnOnlineHistoryTuition; //온라인납부내역 수납내역 탭
    private TextView mSelectYearText; //상단년도 선택
    private LinearLayout layoutCalanderTitile; //상단 년도 선택레이아웃
    private LinearLayout layoutDescriptionTitle; //상단 타이틀
    // Fragment
    private TuitionDefaultPayListFragment tuitionDefaultPayListFragment;
    private TuitionETCPayListFragment  tuitionETCPayListFragment;
    private TuitionOnlinePayHistoryFragment tuitionOnlinePayHistoryFragment;

    private TuitionPayActivity activity;
    /**
     * Tab shown now. It stays INIT until the first setChilderFragmentChange, which turns INIT into
     * DEFAULT_LIST. getPayList and setChilderFragmentChange treat INIT the same as the regular
     * tab.
     */
    private LIST_TYPE mType= LIST_TYPE.INIT; //현재 선택된 타입
    /**
     * Full TuitionInfo list for the selected year, as given to setList. setRefresh and the two
     * charge-tab buttons clone it, so setList must have stored a list before either runs.
     */
    private ArrayList<TuitionInfo> mList;
    /**
     * Year last passed to setList. The arrow buttons read it to compute the year before or after
     * it.
     */
    private int mSelectedYear;
    /**
     * Year the current tab was last shown or refreshed with. It simply follows mSelectedYear on
     * each tab change or refresh.
     */
    private int mOldYear;

    private String mDefaultTuition; //default tuition
    private String mTuitionDay; //납부일

    private OnPayListFragmentListener onPayListFragmentListener = null;

    public ArrayList<TuitionInfo> getmList(){return mList;}

    public enum LIST_TYPE{
            INIT,
        DEFAULT_LIST, //기본납부금 선택
        ETC_LIST, //기타납부 선택
        ONLINE_PAY_LIST; //무통장/카드결재 내역
    }

    /**
     * Only RESULT_SUCCESS and RESULT_FAILED are put into child bundles here, under the key
     * "result".
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCEL = 3;

    private static final int CMD_GET_TUITION_LIST = 0;
    private static final int CMD_CHECK_PAY_TIME = 1;
    private static final int CMD_GET_HISTORY_LIST = 10;

    private Context mContext;

    private boolean mIsRequestRunning = false;
    /**
     * Set true by setList when a non-empty list of the matching element type arrives, and false
     * when an empty list arrives. Children receive them as RESULT_SUCCESS or RESULT_FAILED.
     */
    private boolean onLineConnect = false; //네트워크 처리 상태값
    private boolean tuitionListConnect = false; //네트워크 처리 상태값
    private NumberFormat nf = NumberFormat.getInstance();
    /**
     * PaymentInfo list for the history tab. It is filled by setList and passed to the child as
     * "onLine_list".
     */
    private ArrayList<PaymentInfo> onlineList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host context itself acts as the listener. setChilderFragmentChange and onClick call
        // it without a null check, so they rely on the fragment being attached.
        if(context instanceof OnPayListFragmentListener){
            this.onPayListFragmentListener = (OnPayListFragmentListener)context;
        } else
            new RuntimeException(context.toString() + "error : " + TAG + " interface 생성되지 않음");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the context once it leaves it.
        this.onPayListFragmentListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogMgr.d(TAG,"onCreate()");
        mContext = getContext();
        // Assumes the host is TuitionPayActivity; any other host throws ClassCastException here.
        activity = (TuitionPayActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.menu_tuitionpay_paylist_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here, so setList, which calls setDate, can only be used after the view
        // exists.
        initView(view);
    }

    /**
     * View 인스턴스화
     * @param view
     */
    private void initView(View view){
        mSelectYearText = view.findViewById(R.id.calendar_text); //년도선택 텍스트

        //네비게이션 탭
        btnETCTuition = view.findViewById(R.id.btn_etc_tuition); //기타납부버튼
        btnDefaultTuition = view.findViewById(R.id.btn_default_tuition); //기본납부버튼
        btnOnlineHistoryTuition = view.findViewById(R.id.btn_online_history_tutiton); //카드납부내역 버튼

        // 기타납부 사용여부 확인하여 제어
       if(ConfigMgr.getIsTuitionUseType().equals("A")){ //기타납부사용
            btnETCTuition.setVisibility(View.VISIBLE);
        }else{
            btnETCTuition.setVisibility(View.GONE); //미사용
        }

        layoutCalanderTitile = view.findViewById(R.id.layout_calander_title); //년도선택 레이아웃
        layoutDescriptionTitle = view.findViewById(R.id.layout_description_title); //수납내역 레이아웃

        // The three child fragments are created once per view. Tab switches and refreshes reuse
        // them with new arguments.
        tuitionDefaultPayListFragment = new TuitionDefaultPayListFragment();
        tuitionETCPayListFragment = new TuitionETCPayListFragment();
        tuitionOnlinePayHistoryFragment = new TuitionOnlinePayHistoryFragment();

        //클린이벤트리스너
        view.findViewById(R.id.btn_calendar_prev).setOnClickListener(this);
        view.findViewById(R.id.btn_calendar_next).setOnClickListener(this);
        btnDefaultTuition.setOnClickListener(this);
        btnETCTuition.setOnClickListener(this);
        btnOnlineHistoryTuition.setOnClickListener(this);
    }

    /**
     * Passing true disables the history tab button, and false enables it.
     */
    public void setHistoryEmptyBtnSetting(boolean empty){
        btnOnlineHistoryTuition.setEnabled(!empty); //버튼 비활성화
    }


    /**
     * 납부 리스트 생성
     * @param type
     * @param dataList
     * @return
     */
    private Bundle getPayList(LIST_TYPE type, ArrayList<TuitionInfo> dataList){
        // Builds the arguments for a charge tab. ETC_LIST keeps type N and F items and folds them
        // into one row per target month. DEFAULT_LIST and INIT keep type Y items with the check
        // mark cleared. Any other type yields an empty list.
        ArrayList<TuitionInfo> list = new ArrayList<>();
            if(type ==  LIST_TYPE.ETC_LIST){ //기타납부 필터

                if(dataList != null){
                    // Items are grouped by target month, each group becomes one summed
                    // TuitionInfo, and the rows are ordered newest month first.
                    list = (ArrayList<TuitionInfo>) dataList.stream()
                            .filter(s -> s.tuitionType == TuitionInfo.TuitionType.N || s.tuitionType == TuitionInfo.TuitionType.F)
                            .collect(Collectors.groupingBy(TuitionInfo::getTargetMonth))
                            .entrySet().stream()
                            .map(e -> {
                                int totalAmount = e.getValue().stream().mapToInt(s ->{
                                    int result = 0;
                                    // A null, blank or non-numeric amount makes parseInt throw
                                    // NumberFormatException and counts as 0 in the sum. The same
                                    // holds for the two sums below.
                                    try{result = Integer.parseInt(s.tuitionPaid);}catch (NumberFormatException ex){ ex.printStackTrace();}
                                    return result;
                                }).sum();
                                int amount = e.getValue().stream().mapToInt(s -> {
                                    int result = 0;
                                        try{result =Integer.parseInt(s.amountPaid);}catch (NumberFormatException ex){ ex.printStackTrace();}
                                        return result; }).sum();
                                int amountUnpaid = e.getValue().stream().mapToInt(s -> {
                                    int result = 0;
                                    try{result =Integer.parseInt(s.amountUnpaid);}catch (NumberFormatException ex){ ex.printStackTrace();}
                                    return result; }).sum();
                                TuitionInfo dto = new TuitionInfo();
                                // The month's first item supplies the date, student, payment
                                // option, tuitionSeq and the fallback state for the summed row.
                                TuitionInfo data = e.getValue().get(0);
                                dto.payDate = data.payDate;
                                dto.targetMonth = data.targetMonth;
                                dto.studentSeq = data.studentSeq;
                                dto.tuitionPaid = String.valueOf(totalAmount);
                                dto.amountPaid = String.valueOf(amount);
                                dto.amountUnpaid = String.valueOf(amountUnpaid);

                                // State comes from the sums. Example: items (charged 100000, paid
                                // 100000, unpaid 0) and (50000, 0, 50000) give 150000 = 100000 +
                                // 50000 with both parts nonzero, so the row is partial. If the
                                // sums don't balance, or both are zero, the first item's state is
                                // kept.
                                if(amountUnpaid != 0 && amount != 0 && totalAmount == amount+amountUnpaid){ // 부분납입
                                    dto.state = TuitionInfo.TUITION_STATE_PARTIAL;
                                    dto.stateStr = getString(R.string.tuitionpay_partial_payment);
                                }else if(amountUnpaid == 0 && amount != 0 && totalAmount == amount+amountUnpaid){ // 완납
                                    dto.state = TuitionInfo.TUITION_STATE_COMPLETE;
                                    dto.stateStr = getString(R.string.tuitionpay_full_payment);
                                }else if(amount == 0 && amountUnpaid != 0 && totalAmount == amount+amountUnpaid){ // 미납
                                    dto.state = TuitionInfo.TUITION_STATE_DEFAULT;
                                    dto.stateStr = getString(R.string.tuitionpay_default);
                                } else{
                                    dto.state = data.state;
                                    dto.stateStr = data.stateStr;
                                }

                                dto.paymentOptionStr = data.paymentOptionStr;
                                dto.tuitionSeq = data.tuitionSeq; //tuitionSeq 셋팅
                                return dto;
                            })
                            .sorted((e1, e2) -> e2.targetMonth.compareTo(e1.targetMonth))
                            .collect(Collectors.toList());
                }
            }else if(type == LIST_TYPE.DEFAULT_LIST || type == LIST_TYPE.INIT) { //기본납부
                if(dataList != null) list = (ArrayList<TuitionInfo>) dataList.stream().filter(s -> s.tuitionType == TuitionInfo.TuitionType.Y)
                        .map(e -> {
                            // The clone handed in is shallow, so this clears the check mark on the
                            // same objects held in mList. Every rebuild of the regular tab
                            // therefore drops earlier selections.
                            e.setChecked(false);
                            return e;
                        })
                        .collect(Collectors.toList());
            }

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("tuition_list", list);
            // Both charge tabs report tuitionListConnect, since their data comes from the same
            // list.
            bundle.putInt("result", tuitionListConnect ? RESULT_SUCCESS : RESULT_FAILED); //기본납부금리스트 네트워크상태값
        return bundle;
    }

    /**
     * 현재상태 새로고침
     */
    public void setRefresh(){
        // Charge tabs are rebuilt from a shallow copy of mList; the history tab reuses onlineList
        // as it is.
        if(mType != LIST_TYPE.ONLINE_PAY_LIST){ //기타납부,기본납부 내역 선택
            ArrayList<TuitionInfo> list = (ArrayList<TuitionInfo>) mList.clone();
            Bundle bundle = getPayList(mType, list); //리스트 생성
            setChilderFragmentChange(mType, bundle);
        }else{
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("onLine_list", onlineList);
            bundle.putInt("result",  onLineConnect ? RESULT_SUCCESS : RESULT_FAILED); //네트워크 상태값
            setChilderFragmentChange(mType, bundle);
        }
    }

    /**
     * 리스트 갱신
     * @param listDto
     */
    public void setList(ArrayList listDto, int selectYear){
        // The year and its label are set before the list is stored, so the label changes even when
        // the list is ignored.
        mSelectedYear = selectYear;
        setDate(); //현재년도

        // A non-empty list goes to the cache matching its element type: all TuitionInfo goes to
        // mList, and all PaymentInfo goes to onlineList. A list mixing both types matches neither
        // branch and leaves every cache and flag unchanged.
        if(listDto != null && listDto.size() > 0){ //선택된 년도에 기록이 존재할 경우
            if(listDto.stream().allMatch(s -> s instanceof TuitionInfo)){
                this.mList = (ArrayList<TuitionInfo>) listDto;
                tuitionListConnect = true;
            }else if(listDto.stream().allMatch(s -> s instanceof PaymentInfo)){
                onlineList = (ArrayList<PaymentInfo>) listDto;
                onLineConnect = true;
            }
        }else{
            // An empty or null list clears only the cache for the tab now shown. On the history
            // tab that is onlineList; before the first display (INIT) it is both caches; otherwise
            // it is mList.
            if(mType == LIST_TYPE.ONLINE_PAY_LIST) {
                onLineConnect = false; //서버통신 오류
                onlineList = listDto; //empty list
            }else if(mType == LIST_TYPE.INIT){
                onLineConnect = false;
                tuitionListConnect = false;
                mList = listDto;
                onlineList = listDto;
            }else{
                tuitionListConnect = false; //서버통신 오류
                mList = listDto; //empty list
            }
        }
    }

    /**
     * 기본납부금 정보
     * @param defaultTuition
     * @param tuitionDay
     */
    public void setDefaultTuition(String defaultTuition, String tuitionDay){
        mDefaultTuition = defaultTuition;
        mTuitionDay = tuitionDay;
    }

    /**
     *  child Fragment 화면 전환 및 하단 네비게이션바 셋팅
     * @param type
     */
    private void setChilderFragmentChange(LIST_TYPE type, Bundle bundle){
        // The regular tab also gets the tuition day and default tuition set by setDefaultTuition.
        if(type == LIST_TYPE.DEFAULT_LIST || type == LIST_TYPE.INIT){ //기본납부금
            bundle.putString("tuition_day", mTuitionDay);
            bundle.putString("default_tuition", mDefaultTuition);
            // INIT always does a full replace and becomes DEFAULT_LIST. After that, the regular
            // tab is only refreshed in place until another tab is chosen.
            if(type != mType || type == LIST_TYPE.INIT){ //화면전환
                btnDefaultTuition.setSelected(true);
                btnETCTuition.setSelected(false);
                btnOnlineHistoryTuition.setSelected(false);
                layoutCalanderTitile.setVisibility(View.VISIBLE);
                layoutDescriptionTitle.setVisibility(View.GONE);
                mType = LIST_TYPE.DEFAULT_LIST;
                mOldYear = mSelectedYear; //현재년도
                tuitionDefaultPayListFragment.setArguments(bundle);
                // This branch uses commitAllowingStateLoss, which does not throw if the host's
                // state is already saved. The other two tabs use commit(), which does.
                getChildFragmentManager().beginTransaction().replace(R.id.pay_list_fragment, tuitionDefaultPayListFragment).commitAllowingStateLoss();
            }else{ //새로고침으로인한 데이터 생성
                if(mSelectedYear != mOldYear){
                    mOldYear = mSelectedYear;
                }
                tuitionDefaultPayListFragment.setArguments(bundle);
                // New arguments are set first, then the existing child is told to refresh.
                tuitionDefaultPayListFragment.setRefresh();
            }
        }else if(type == LIST_TYPE.ETC_LIST){ //기타납부
            if(type != mType){
                mType = type;
                mOldYear = mSelectedYear;
                btnDefaultTuition.setSelected(false);
                btnETCTuition.setSelected(true);
                btnOnlineHistoryTuition.setSelected(false);
                layoutCalanderTitile.setVisibility(View.VISIBLE);
                layoutDescriptionTitle.setVisibility(View.GONE);
                tuitionETCPayListFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.pay_list_fragment, tuitionETCPayListFragment).commit();
            }else {
                if(mSelectedYear != mOldYear){
                    mOldYear = mSelectedYear;
                }

                tuitionETCPayListFragment.setArguments(bundle);
                tuitionETCPayListFragment.setRefresh();
            }
        }else if(type == LIST_TYPE.ONLINE_PAY_LIST){ //온라인납부내역 수납내역
            if(type != mType){
                mType = type;
                mOldYear = mSelectedYear;
                btnDefaultTuition.setSelected(false);
                btnETCTuition.setSelected(false);
                btnOnlineHistoryTuition.setSelected(true);
                // The history tab hides the year arrows and shows the description header instead.
                // Year changes therefore come only from the charge tabs.
                layoutCalanderTitile.setVisibility(View.GONE);
                layoutDescriptionTitle.setVisibility(View.VISIBLE);
                tuitionOnlinePayHistoryFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.pay_list_fragment, tuitionOnlinePayHistoryFragment).commit();
            }else {
                tuitionOnlinePayHistoryFragment.setArguments(bundle);
                tuitionOnlinePayHistoryFragment.setRefresh();
            }
        }

        // The host hears about every tab shown, with an empty bundle, except the first display
        // requested as INIT.
        if(type != LIST_TYPE.INIT) onPayListFragmentListener.onFragmentChangedListener(type, new Bundle()); //화면전환 알림
    }

    @Override
    public void onClick(View view) {
        // The arrow buttons don't change mSelectedYear here. They only hand the requested year,
        // under "mSelectedYear", to the listener with INIT. A tab button rebuilds from the cached
        // lists without reloading.
        switch (view.getId()){
            case R.id.btn_calendar_prev: //지난 년도
                Bundle bundle = new Bundle();
                bundle.putInt("mSelectedYear", mSelectedYear-1);
                onPayListFragmentListener.onFragmentChangedListener(LIST_TYPE.INIT, bundle);
                break;
            case R.id.btn_calendar_next://다음년도
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                bundle = new Bundle();
                bundle.putInt("mSelectedYear", mSelectedYear+1);
                // Calendar.MONTH is zero-based, so 11 is December. From January to November,
                // stepping forward from the current year is refused. In December, moving to the
                // following year is allowed, but stepping past it is refused.
                if((month !=11 && mSelectedYear == currentYear)
                        || (month == 11 &&  mSelectedYear > currentYear)) { //현재년도의 다음년도를 요청한경우
                    Toast.makeText(mContext, getString(R.string.tuitionpay_click_next_month_err), Toast.LENGTH_SHORT).show();
                    return;
                }
                onPayListFragmentListener.onFragmentChangedListener(LIST_TYPE.INIT, bundle);
                break;
            case R.id.btn_etc_tuition: //기타납부 버튼
                // Both charge tabs build from a shallow copy of mList, so the cached list itself
                // is never reordered or filtered.
                ArrayList<TuitionInfo> list = (ArrayList<TuitionInfo>) mList.clone();
                setChilderFragmentChange(LIST_TYPE.ETC_LIST, getPayList(LIST_TYPE.ETC_LIST, list));
                break;
            case R.id.btn_default_tuition: //기본납부 버튼
                list = (ArrayList<TuitionInfo>) mList.clone();
                setChilderFragmentChange(LIST_TYPE.DEFAULT_LIST, getPayList(LIST_TYPE.DEFAULT_LIST, list));
                break;
            case R.id.btn_online_history_tutiton: //현황버튼
                Bundle onlineBundle = new Bundle();
                // A null or empty history list is replaced with a new empty list, so the child
                // never receives null.
                if(onlineList == null || onlineList.size() <= 0) onlineList = new ArrayList<>();
                onlineBundle.putParcelableArrayList("onLine_list", onlineList);
                onlineBundle.putInt("result",  onLineConnect ? RESULT_SUCCESS : RESULT_FAILED); //네트워크 상태값
                setChilderFragmentChange(LIST_TYPE.ONLINE_PAY_LIST, onlineBundle);
                break;
        }
    }

    /**
     * 년도셋팅
     */
    private void setDate(){
        // Puts the selected year into the title resource string. It needs the view bound in
        // initView.
        mSelectYearText.setText(getString(R.string.tuitionpay_target_year, mSelectedYear));
    }

    // 알림 Dialog 함수
    private void showDialogMsg(String msg) {
        // Shows a notice popup whose OK button only dismisses it.
        NormalPopupDialog dlg = new NormalPopupDialog(mContext);
        dlg.setTitle(getString(R.string.push_type_noti));
        dlg.setContentText(msg);
        dlg.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }

}
