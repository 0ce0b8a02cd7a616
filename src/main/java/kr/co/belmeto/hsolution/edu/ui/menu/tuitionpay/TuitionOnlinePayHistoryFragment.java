/*
 * Shows a user's online tuition payment history in a pull-to-refresh list, but never fetches data
 * itself. To load, it packs the mode, the refresh flag, lastid and the current items into a Bundle
 * and hands it to the attached OnPayListFragmentListener. The outcome is read back from this
 * fragment's arguments by setRefresh, which either appends to or replaces mList depending on the
 * mode stored by the last request. It then switches between the list and the empty layout. A pull
 * starts a full reload, and reaching the bottom of a list whose size is a multiple of ten asks for
 * more.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.PaymentInfo;

public class TuitionOnlinePayHistoryFragment extends Fragment {
    private String TAG = TuitionOnlinePayHistoryFragment.class.getSimpleName();
    private Context mContext = null;
    private TuitionPayActivity activity = null;
    /**
     * Set in onAttach only when the attaching context implements OnPayListFragmentListener; every
     * load request goes through it.
     */
    private OnPayListFragmentListener onPayListFragment = null;
    private TuitionOnlinePayHistoryListAdapter mListAdapter = null;
    private LinearLayout mLoadingLayout, mNoDataLayout;
    private TextView mContentResultTv;
    private PullToRefreshListView mListView;

    /**
     * The adapter holds this same list object, so a NEW result that swaps the reference must be
     * followed by setList on the adapter.
     */
    private ArrayList<PaymentInfo> mList = new ArrayList<>();             //리스트 정보

    private boolean mIsRequestRunning = false;
    private boolean mIsRequestRefresh = false;          //pullRefresh 새로고침

    private String lastid = "0";
    private String startid = "0";

    private static final int SEARCH_TYPE_NEW = 100;
    private static final int SEARCH_TYPE_ADD = 101;
    /**
     * Written by getOnlinePayHistroyList and read by setRefresh, so it tells the next result
     * whether to append or replace; NEW by default, so the first load replaces.
     */
    private int mSearchType = SEARCH_TYPE_NEW;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof OnPayListFragmentListener)
        {
            onPayListFragment = (OnPayListFragmentListener)context;
        }
        else
        {
            new RuntimeException(context.toString() + "interface no connect");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the hosting activity to be a TuitionPayActivity, otherwise it throws
        // ClassCastException.
        activity = (TuitionPayActivity) getActivity();
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_tuitionpay_online_history_activity, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // setRefresh can replace mList with the arguments list, and Bundle.getParcelableArrayList
        // returns null when the key is absent.
        if (mList == null) {
            mList = new ArrayList<>();
        }

        mListAdapter = new TuitionOnlinePayHistoryListAdapter(mContext, mList);
        mListView.setAdapter(mListAdapter);

        mListView.setScrollingWhileRefreshingEnabled(false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final int size = mList.size();

                // True when the bottom row is on screen, e.g. first 15 plus 5 visible equals total
                // 20.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount);
                if (mLastItemVisible && size > 0) {
                    // 조회 내역이 1개 이상이고, 10개 단위일 경우에만 addList
                    if (size % 10 == 0) {
                        getOnlinePayHistroyList(false);
                    }
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, become the pull header's last-updated
                // text.
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                getOnlinePayHistroyList(true);
            }
        });

        // Only an empty list is filled from the arguments, so a recreated view keeps the items it
        // already holds.
        if(mList.size() <= 0)
        {
            setRefresh();
        }

    }


    /**
     * Needs arguments to be set. A "result" of 0 (also the default when absent) means success with
     * items under "onLine_list", 1 means no payment info, and anything else means server failure.
     */
    public void setRefresh()
    {
        Bundle bundle = getArguments();
        int result = bundle.getInt("result", 0);

        // Call onRefreshComplete when the list has been refreshed.
        if (mIsRequestRefresh) {
            mListView.onRefreshComplete();
            mIsRequestRefresh = false;
        }

        if (result == 0) {
            ArrayList<PaymentInfo> list = bundle.getParcelableArrayList("onLine_list");
            if (mSearchType == SEARCH_TYPE_ADD) {
                // ADD appends the incoming page, e.g. 10 shown plus 10 received gives 20.
                int size = list.size();
                for (int i=0; i<size; i++) {
                    mList.add(list.get(i));
                }

            } else {        // SEARCH_TYPE_NEW
                // Clearing first empties the object the adapter still holds, so if the new list is
                // empty the branch below, which skips setList, leaves no stale rows.
                mList.clear();
                mList = list;
            }

            if (mList.size() > 0) {
                mListAdapter.setList(mList);
                mListAdapter.notifyDataSetChanged();

                mListView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);

            } else {
                mListView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            // A failed or empty result discards every shown item before the message is shown.
            mList.clear();

            if (result == 1)
            {
                mContentResultTv.setText(getString(R.string.tuitionpay_no_payment_info));
            }
            else
            {
                mContentResultTv.setText(getString(R.string.common_server_fail));
            }

            mListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        }

        // The loading indicator is hidden for every outcome.
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void initView(View view) {
        mLoadingLayout = (LinearLayout)view.findViewById(R.id.loading_layout);
        // Stays visible until the first setRefresh hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        mNoDataLayout = (LinearLayout)view.findViewById(R.id.news_empty_layout);
        mContentResultTv = (TextView)view.findViewById(R.id.no_item_view);
        mListView = (PullToRefreshListView)view.findViewById(R.id.event_list);

    }


    private void getOnlinePayHistroyList(boolean isAll) {

        Bundle bundle = new Bundle();
        if (isAll) {
            // A full reload flags the pending refresh so setRefresh later calls onRefreshComplete.
            mIsRequestRefresh = true;
            mIsRequestRunning = false;
            mSearchType = SEARCH_TYPE_NEW;
        } else {
            mSearchType = SEARCH_TYPE_ADD;
        }

        bundle.putInt("mSearchType", mSearchType);
        bundle.putBoolean("mIsRequestRefresh", mIsRequestRefresh);

        bundle.putString("lastid", lastid);

        bundle.putParcelableArrayList("onLine_list", mList);

        // The listener receives this fragment's list type plus the request bundle.
        onPayListFragment.onFragmentChangedListener(TuitionPayListFragment.LIST_TYPE.ONLINE_PAY_LIST, bundle);

    }



}
