/*
 * Lists etc tuition entries from the "tuition_list" argument in the layout shared with the default
 * list, with the etc description shown and the default header and pay button hidden. Tapping an
 * entry passes its date to the host listener, which is asked for the DETAIL_ETC_LIST screen with
 * that date under "date". No payment request is made here; the entries can only be browsed and
 * opened.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class TuitionETCPayListFragment extends Fragment {
  private String TAG = "TuitionETCPayListFragment";

  private Context mContext;

  private RecyclerView listView;
  private LinearLayout newsEmptyLayout;

  private ArrayList<TuitionInfo> mList;
  private TuitionPayListAdapter mAdapter;

  /**
   * Host listener, set in onAttach when the host implements the interface.
   */
  private OnPayListFragmentListener onPayListFragment = null;

  private TuitionPayActivity activity;

  private boolean mIsRequestRunning = false;

  private NumberFormat nf = NumberFormat.getInstance();
  private final int RESULT_SUCCESS = 0;
  private final int RESULT_FAILED = 1;
  private final int RESULT_ERROR = 2;
  private final int RESULT_CANCEL = 3;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof OnPayListFragmentListener) {
      onPayListFragment = (OnPayListFragmentListener) context;
    } else {
      new RuntimeException(context.toString() + "interface no create");
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getContext();
    // The host must be a TuitionPayActivity, or this cast throws ClassCastException.
    activity = (TuitionPayActivity) getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.tuition_pay_list_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    if (mList == null) {
      mList = new ArrayList<>();
    }
    // The adapter starts on the empty mList; setRefresh then loads the argument list into it.
    mAdapter = new TuitionPayListAdapter(mContext, mList, false);
    listView.setAdapter(mAdapter);
    listView.setLayoutManager(new LinearLayoutManager(mContext,
        LinearLayoutManager.VERTICAL, false));
    mAdapter.setList(mList);

    // The adapter hands back the date of the tapped entry, which the host receives under "date"
    // together with the DETAIL_ETC_LIST type.
    mAdapter.setEtcItemClick(new TuitionPayListAdapter.ETCItemClick() {
      @Override
      public void itemClick(String date) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        onPayListFragment.onFragmentChangedListener(TuitionPayActivity.FRAGMENT_TYPE.DETAIL_ETC_LIST,bundle);
      }
    });
    // Runs on every view creation, unlike the default list fragment, which refreshes only while
    // its list is empty.
    setRefresh();
  }


  /**
   * Loads the argument list into the adapter and toggles the empty view. Missing arguments count
   * as an empty list, so the empty layout shows; arguments without "tuition_list" leave list null,
   * and size() then throws.
   */
  public void setRefresh() {
    ArrayList<TuitionInfo> list;
    Bundle bundle = getArguments();
    if (bundle != null){
      list = bundle.getParcelableArrayList("tuition_list");
    }else{
      list =  new ArrayList<>();
    }
    // Reference comparison: the adapter is refreshed when the argument list is a different object
    // from mList.
    if (mList != list) {
      mAdapter.setList(list);
      mAdapter.notifyDataSetChanged();
    }
    if (list.size() <= 0) {
      newsEmptyLayout.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    } else {
      newsEmptyLayout.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Uses the same layout ids as the default fragment, set the other way round: etc description
   * shown, default description and pay button area hidden.
   */
  private void initView(View view) {
    LinearLayout deafultLy = view.findViewById(R.id.layout_description_default);
    deafultLy.setVisibility(View.GONE);
    LinearLayout etcLy = view.findViewById(R.id.layout_Description_etc);
    etcLy.setVisibility(View.VISIBLE);

    newsEmptyLayout = (LinearLayout) view.findViewById(R.id.news_empty_layout);

    listView = (RecyclerView) view.findViewById(R.id.pay_list);
    listView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayout.VERTICAL));

    View ll_pay_btn = view.findViewById(R.id.ly_pay_btn);
    ll_pay_btn.setVisibility(View.GONE);
  }
}
