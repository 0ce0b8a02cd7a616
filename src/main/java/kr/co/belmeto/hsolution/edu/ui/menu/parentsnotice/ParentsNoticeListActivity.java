/*
 * An Android screen that lists parent notices and loads them page by page through a
 * ParentsNoticeListHelper. The activity, the adapter and the helper share the same mList, and the
 * helper reports back through onListUpdated. That callback hides the loading indicators and shows
 * the empty layout when there is no data. New pages are requested on first creation, on
 * pull-to-refresh, when scrolling stops near the end, and on resume when the static needUpdateType
 * flag is "NEW".
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class ParentsNoticeListActivity extends BaseActivity implements View.OnClickListener, ParentsNoticeListHelper.ListUpdatedCallback {

    /**
     * Static, so it is shared by every instance and survives this activity. Only the value "NEW"
     * has an effect: the next onResume resets it to "NONE" and reloads.
     */
    public static String needUpdateType = "NONE";
    private String TAG = "ParentsNoticeListActivity";
    private ParentsNoticeListHelper parentsNoticeListHelper;
    private PullToRefreshListView listView;
    private ParentsNoticeListAdapter adapter;
    private Context mContext = null;
    /**
     * This single list instance goes to both the adapter and the helper, so both work on the same
     * items.
     */
    private ArrayList<NoticeItem> mList = new ArrayList<>();
    private HttpThread httpUnitThread;
    private LinearLayout noItemLayoutView;
    private LinearLayout mLoadingLayout;
    private TextView noItemView;
    private RelativeLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogMgr.d(TAG, "onCreate");
        setContentView(R.layout.menu_parentsnotice_list_activity);
        mContext = this;
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // Stays visible until onListUpdated hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        init_UI();
        init_NEWS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogMgr.d(TAG, "onResume");

        if (needUpdateType.equals("NEW")) {
            // Reset before the request so one "NEW" triggers exactly one reload.
            needUpdateType = "NONE";
            // The helper is created in init_NEWS during onCreate, so it already exists by the time
            // onResume runs.
            parentsNoticeListHelper.requestNewPage();
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void init_NEWS() {
        LogMgr.d(TAG, "init_ParentsNotice");

        noItemView = (TextView) findViewById(R.id.no_item_view);
        noItemLayoutView = (LinearLayout) findViewById(R.id.news_empty_layout);
        listView = (PullToRefreshListView) findViewById(R.id.event_list);

        adapter = new ParentsNoticeListAdapter(this, mList);
        listView.setAdapter(adapter);
        // Passes this activity as both the context and the ListUpdatedCallback, along with the
        // shared list, the adapter and 0.
        parentsNoticeListHelper = new ParentsNoticeListHelper(this, this, mList, adapter, 0);
        // Starts the first page load; the progress dialog shown next is hidden in onListUpdated.
        parentsNoticeListHelper.requestNextPage(true);
        showProgressDialog(getString(R.string.loading));
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Written on every onScroll and read only when scrolling goes idle.
            private boolean mLastItemVisible;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogMgr.d("onScroll - firstVisibleItem=" + firstVisibleItem + " , visibleItemCount=" + visibleItemCount + ", totalItemCount=" + totalItemCount);
                // Counts as the end when the last or second-to-last item is on screen. For
                // example, 20 items with first 12 and 7 visible gives 19 >= 19, which is true. An
                // empty list is always false.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Checked only when scrolling settles, so one stop near the end sends one request
                // instead of one per scroll event.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mLastItemVisible) {
                    //다음 페이지 요청
                    parentsNoticeListHelper.requestNextPage();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is reset before the new page is requested, so the refresh starts from a
                // clean list.
                parentsNoticeListHelper.initList(true);
                parentsNoticeListHelper.requestNewPage();
            }
        });
    }

    private void init_UI() {
        LogMgr.d(TAG, "init_UI");

        HeaderView v = (HeaderView) findViewById(R.id.header);
        v.setHeaderView(false, getString(R.string.parentsnotice_activity_title));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onListUpdated(SharedVariables.ERROR_STATE error_state) {
        hideProgressDialog();
        listView.onRefreshComplete();
        // Uses the helper's data count rather than mList to decide whether to show the empty
        // layout.
        if (parentsNoticeListHelper.getDataCount() == 0) {
            noItemLayoutView.setVisibility(View.VISIBLE);
        } else {
            noItemLayoutView.setVisibility(View.GONE);
        }
        mLoadingLayout.setVisibility(View.GONE);
    }
}
