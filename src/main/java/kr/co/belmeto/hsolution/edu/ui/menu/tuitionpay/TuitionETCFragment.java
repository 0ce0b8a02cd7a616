/*
 * Shows the etc tuition entries for one date from the "etc_list" and "date" arguments and keeps a
 * running total of the checked entries' amounts. Each check or uncheck the adapter reports adjusts
 * sum and redraws the total. Cancel asks the host for the pay list with an empty bundle; confirm
 * sends the checked entries to the pay detail screen with isDefaultTuition false.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;

public class TuitionETCFragment extends Fragment implements View.OnClickListener{
    private TuitionPayActivity activity;

    private TextView tvCalander, totalAmount;
    private Button btnCancel, btnConfirm;
    private RecyclerView listVContentList;
    private ArrayList<TuitionInfo> tuitionInfoArrayList = null;
    private Context context;
    private TuitionPayListAdapter mListAdapter = null;
    private NumberFormat nf = NumberFormat.getInstance();
    private OnPayListFragmentListener onPayListFragmentListener = null;
    /**
     * Running total of checked entries' fullCost; starts at 0, which is shown as the first total.
     */
    private int sum = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnPayListFragmentListener) {
            onPayListFragmentListener = (OnPayListFragmentListener) context;
        } else {
            new RuntimeException(context.toString() + "interface가 없음");
        }

    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment keeps no reference to the host after leaving it.
        onPayListFragmentListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getContext();
        activity = (TuitionPayActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tuition_etc_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        tuitionInfoArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        // The arguments must contain "etc_list" and "date"; a missing "date" makes split throw
        // NullPointerException.
        tuitionInfoArrayList = bundle.getParcelableArrayList("etc_list");
        //숫자만있을때를 위한처리
        String laDate[] = bundle.getString("date").split("-");

        initView(view);
        mListAdapter = new TuitionPayListAdapter(context, tuitionInfoArrayList, true, true);
        listVContentList.setAdapter(mListAdapter);
        listVContentList.setLayoutManager(new LinearLayoutManager(context));
        mListAdapter.setList(tuitionInfoArrayList);
        totalAmount.setText(context.getString(R.string.tuitionpay_amount, nf.format(sum)));
        // Exactly one hyphen gives two parts, shown through the year-month format; text with no
        // hyphen or with several is shown as given.
        if (laDate.length == 2) {
            tvCalander.setText(getString(R.string.tuitionpay_year_month, laDate[0], laDate[1]));
        } else {
            tvCalander.setText(bundle.getString("date"));
        }

        mListAdapter.notifyDataSetChanged();
        // The adapter reports each check toggle with that entry's fullCost. Example: checking
        // entries of 30000 and 20000 gives 50000; unchecking the 30000 one leaves 20000.
        mListAdapter.setOnCheckItemList(new TuitionPayListAdapter.OnListItemClick() {
            @Override
            public void checkList(int fullCost, boolean isCheck) {
                if (isCheck) {
                    sum += fullCost;
                    totalAmount.setText(context.getString(R.string.tuitionpay_amount, nf.format(sum)));
                } else {
                    // Subtraction is skipped while sum is zero or below.
                    if (sum > 0) {
                        sum -= fullCost;
                    }
                    totalAmount.setText(context.getString(R.string.tuitionpay_amount, nf.format(sum)));
                }
            }
        });

    }

    private void initView(View view) {

        tvCalander = view.findViewById(R.id.description);

        totalAmount = view.findViewById(R.id.total_amount);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        listVContentList = view.findViewById(R.id.tuition_etc_list);
        listVContentList.addItemDecoration(new DividerItemDecoration(context,LinearLayout.VERTICAL));

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel goes back to the pay list without carrying any data.
                onPayListFragmentListener.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_LIST, new Bundle());
                break;
            case R.id.btn_confirm:
                Bundle bundle = new Bundle();
                // Confirm forwards whatever entries are checked, even none, marked false, where
                // the default list fragment sends true.
                bundle.putParcelableArrayList("check_list",mListAdapter.getCheckItemList());
                bundle.putBoolean("isDefaultTuition", false);
                onPayListFragmentListener.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.PAY_DETAIL_LIST, bundle);
                break;
        }
    }
}
