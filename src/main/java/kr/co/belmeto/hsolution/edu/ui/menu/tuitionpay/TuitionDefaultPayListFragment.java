/*
 * Shows a payable list of default tuition items taken from the fragment arguments, under a header
 * with the due day and the default amount, and lets the user tick items and press pay. The pay
 * button checks the amount and the selection, then posts a pay-time check to the server through an
 * HttpThread. The callback turns the reply into a Message for a main-looper Handler, which on
 * success hands the checked items and the server message to the host's listener to open the detail
 * fragment. onCreate must run before the view methods, since they use the stored context and
 * activity.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class TuitionDefaultPayListFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Message "what" codes for mHandler; only CMD_CHECK_PAY_TIME is sent and handled in this
     * fragment.
     */
    private final int CMD_GET_TUITION_LIST = 0;

    private final int CMD_CHECK_PAY_TIME = 1;

    private String TAG = "TuitionDefaultPayListFragment";
    private Context mContext;
    private TextView mDefaultTuitionDayTv, mDefaultTuitionTv;
    private RecyclerView listView;
    private LinearLayout newsEmptyLayout;
    private Button mPayBtn;
    private ArrayList<TuitionInfo> mList;
    private TuitionPayListAdapter mAdapter;
    /**
     * Host callback set in onAttach; the handler calls it without a null check, so the host is
     * expected to implement the interface.
     */
    private OnPayListFragmentListener onPayListFragment = null;
    private TuitionPayActivity activity;
    private String mTuitionDay;
    private String mDefaultTuition;
    /**
     * Sent to the detail screen in the result bundle; it stays true here, marking this list as the
     * default-tuition one.
     */
    private boolean isDefaultTuition = true;
    /**
     * Blocks a second pay-time request while one is in flight; set before the request starts and
     * cleared first thing in the response callback.
     */
    private boolean mIsRequestRunning = false;
    /**
     * Default-locale number formatter for the tuition amount, e.g. 150000 becomes "150,000" in
     * English or Korean locales.
     */
    private NumberFormat nf = NumberFormat.getInstance();
    private final int RESULT_SUCCESS = 0;
    private final int RESULT_FAILED = 1;
    private final int RESULT_ERROR = 2;
    private final int RESULT_CANCEL = 3;
    /**
     * Bound to the main looper so the toast and the fragment switch run on the UI thread, whatever
     * thread delivers the HTTP response.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_CHECK_PAY_TIME: {
                    // Only RESULT_SUCCESS moves on; RESULT_FAILED and RESULT_ERROR both fall to
                    // the default branch and show the same generic server-failure toast.
                    switch (msg.arg1) {
                        case RESULT_SUCCESS:
                            String s = (String) msg.obj;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isDefaultTuition",isDefaultTuition);
                            bundle.putString("msg",s);
                            // Takes the selection as it stands when the reply arrives, not when
                            // the button was pressed.
                            bundle.putParcelableArrayList("check_list",
                                    mAdapter.getCheckItemList());
                            onPayListFragment.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_DETAIL_LIST, bundle);
                            break;
                        default:
                            Toast.makeText(mContext, mContext.getString(R.string.common_server_fail),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnPayListFragmentListener) {
            onPayListFragment = (OnPayListFragmentListener) context;
        } else {
            new RuntimeException(context.toString() + "interface 생성되지않음");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Cast without a check, so this fragment only works inside TuitionPayActivity, whose
        // progress-dialog methods the request uses.
        activity = (TuitionPayActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tuition_pay_list_fragment, container, false);
    }

    private void initView(View view) {
        LinearLayout deafultLy = view.findViewById(R.id.layout_description_default);
        // Shows the default-tuition description block and hides the one for other charges, which
        // shares this layout.
        deafultLy.setVisibility(View.VISIBLE);
        LinearLayout etcLy = view.findViewById(R.id.layout_Description_etc);
        etcLy.setVisibility(View.GONE);

        newsEmptyLayout = (LinearLayout) view.findViewById(R.id.news_empty_layout);
        newsEmptyLayout.setVisibility(View.GONE);

        listView = (RecyclerView) view.findViewById(R.id.pay_list);
        listView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayout.VERTICAL));

        mPayBtn = view.findViewById(R.id.pay_btn);
        mPayBtn.setOnClickListener(this);
        View ll_pay_btn = view.findViewById(R.id.ly_pay_btn);
        ll_pay_btn.setVisibility(View.VISIBLE);

        mDefaultTuitionDayTv = view.findViewById(R.id.paydate_text);
        // INVISIBLE keeps the day line's space in the layout until setData fills it; the amount
        // line is GONE until then.
        mDefaultTuitionDayTv.setVisibility(View.INVISIBLE);
        mDefaultTuitionTv = view.findViewById(R.id.default_tuition_text);
        mDefaultTuitionTv.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);

        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A new adapter is built on each view creation and wraps mList; the true flag is passed
        // straight to TuitionPayListAdapter.
        mAdapter = new TuitionPayListAdapter(mContext, mList, true);
        listView.setAdapter(mAdapter);
        listView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        // The arguments are loaded only while the retained list is still empty, and only after
        // mAdapter exists, since setRefresh uses it.
        if (mList.size() <= 0) {
            setRefresh();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the "tuition_list", "tuition_day" and "default_tuition" arguments; it calls
     * getArguments() with no null check, so the fragment must be created with those arguments.
     */
    public void setRefresh() {
        Bundle bundle = getArguments();
        ArrayList<TuitionInfo> list = bundle.getParcelableArrayList("tuition_list");
        // Compares references, not contents, so the header and adapter are updated whenever the
        // argument list is a different object from mList.
        if (mList != list) {
            setData(bundle.getString("tuition_day"), bundle.getString("default_tuition"));
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }
        // An empty list shows the empty-state layout in place of the RecyclerView; otherwise the
        // reverse.
        if (list.size() <= 0) {
            newsEmptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            newsEmptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void requestCheckPayTime() {
        if (mIsRequestRunning) {
            LogMgr.i(TAG, "request running now - return!!");
            return;
        }
        mIsRequestRunning = true;

        activity.showProgressDialog(getString(R.string.loading));
        LogMgr.d(TAG, "requestCheckPayTime() : " + ConfigMgr.getMemberEduId());
        final Bundle param = new Bundle();
        param.putString("stuSeq", ConfigMgr.getMemberStudentSeq());
        param.putString("eduId", ConfigMgr.getMemberEduId());
        LogMgr.d(TAG, "requestCheckPayTime() param : " + param.toString());

        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_TUITION_PAY_CHECK_TIME,
                param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int statusCode, String responseString) {
                // Cleared before parsing, so a failed or thrown response still allows the next tap
                // to retry.
                mIsRequestRunning = false;

                activity.hideProgressDialog();

                Message msg = Message.obtain();
                msg.what = CMD_CHECK_PAY_TIME;
                try {
                    if (statusCode == 200) {
                        LogMgr.e(responseString);
                        JsonUtil json = new JsonUtil(responseString);
                        // HTTP 200 with a true result gives RESULT_SUCCESS and rtn_msg; a false
                        // result gives RESULT_FAILED; a non-200 status or any parse exception
                        // gives RESULT_ERROR with no obj.
                        if (json.getResult()) {
                            String s = json.get("rtn_msg");
                            msg.arg1 = RESULT_SUCCESS;
                            msg.obj = s;
                            mHandler.sendMessage(msg);
                        } else {
                            String s = json.get("rtn_msg");
                            msg.arg1 = RESULT_FAILED;
                            msg.obj = s;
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
        thread.start();
    }

    private void setData(String tuitionDay, String tuition) {
        mTuitionDay = tuitionDay;
        mDefaultTuition = tuition;

        // A null or empty day selects the "no due day" string; otherwise the day is put into the
        // formatted day string.
        if (mTuitionDay == null || mTuitionDay.isEmpty()){
            mDefaultTuitionDayTv.setText(getString(R.string.tuitionpay_default_tuitionday_none));
        }else{
            mDefaultTuitionDayTv.setText(getString(R.string.tuitionpay_default_tuitionday, mTuitionDay));
        }
        mDefaultTuitionDayTv.setVisibility(View.VISIBLE);

        String str;
        // Non-numeric, null or out-of-int-range amounts such as "abc", "12.5" or "3000000000" make
        // parseInt throw, so "0" is shown instead.
        try {
            str = nf.format(Integer.parseInt(mDefaultTuition));
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }
        // The label and the formatted amount are joined with " : ", e.g. label + " : " + amount
        // string built from "150,000".
        str = getString(R.string.tuitionpay_default_tuition)
                + " : " + getString(R.string.tuitionpay_amount, str);
        mDefaultTuitionTv.setText(str);
        mDefaultTuitionTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                Calendar.getInstance();
                // Only an empty value or the exact string "0" is refused; text such as "00" passes
                // this check.
                if (StringUtil.isEmpty(mDefaultTuition) || mDefaultTuition.equals("0")) {
                    Toast.makeText(mContext, getString(R.string.tuitionpay_no_default_tuition_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Paying needs at least one checked row; the two checks run before any dialog or
                // request starts.
                if (mAdapter.getCheckItemList().size() <= 0) {
                    Toast.makeText(mContext, getString(R.string.tuitionpay_no_selected_item_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                requestCheckPayTime();
                break;
        }
    }
}
