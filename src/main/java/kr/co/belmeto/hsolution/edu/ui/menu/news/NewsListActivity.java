/*
 * Shows a paged news list in a pull-to-refresh list view, with NewsListHelper filling the list
 * that the adapter also reads and reporting back through onListUpdated. onCreate shows a loading
 * layout and a progress dialog, then asks for the first page. Scrolling near the bottom asks for
 * further pages, while pulling down or a "NEW" value in needUpdateType asks for a fresh first
 * page. Each finished update ends the pull refresh, closes the dialog and hides the loading
 * layout.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class NewsListActivity extends BaseActivity implements View.OnClickListener, NewsListHelper.ListUpdatedCallback {

	private String TAG = "NewsListActivity";
	/**
	 * Static flag read in onResume: when it holds "NEW" the list is reloaded once and the flag
	 * goes back to "NONE", so other code can set it before this screen resumes.
	 */
	static public String needUpdateType = "NONE";
	
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;
	private NewsListAdapter adapter;
	private Context mContext = null;
	private PullToRefreshListView listView;
	private NewsListHelper newsListHelper;
	private HttpThread httpUnitThread;
	
	private TextView noItemView;
	private LinearLayout noItemLayoutView;

	/**
	 * The same list instance is passed to both the adapter and the helper, so both work on the
	 * rows the helper loads.
	 */
	private ArrayList<NoticeItem> mList = new ArrayList<NoticeItem>();
	private RelativeLayout mContentLayout;
	
	private LinearLayout mLoadingLayout;
	
	private int REQUEST_CODE_WRITE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu_newslist_activity);
		mContext = this;
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// Stays visible until onListUpdated hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		init_UI();
		// Must run in onCreate because onResume and onActivityResult use the helper created here.
		init_NEWS();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if( needUpdateType.equals("NEW") ) {
			// Reset before the request so a later resume does not reload again.
			needUpdateType = "NONE";
			newsListHelper.requestNewPage();
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 *	이벤트 부분 리스트 초기화
	 **/
	private void init_NEWS() {
		noItemView = (TextView) findViewById(R.id.no_item_view);
		noItemLayoutView = (LinearLayout)findViewById(R.id.news_empty_layout);
		
		listView = (PullToRefreshListView) findViewById(R.id.event_list);
		adapter =  new NewsListAdapter(this,mList);
		listView.setAdapter(adapter);
		
		showProgressDialog(getString(R.string.loading), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideProgressDialog();
			}
		});
		
		newsListHelper = new NewsListHelper(this, this, mList, adapter,0);
		newsListHelper.requestNextPage(true,null);
		
		// A running pull refresh blocks scrolling, so the scroll listener cannot ask for more
		// pages during it.
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean	mLastItemVisible;

			@Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 20 items, first visible 15, 4 visible gives 19 >= 19, so the next page
				// is requested; onScroll fires on each scroll step, so this can call
				// requestNextPage repeatedly while the end stays in view.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

				if (mLastItemVisible)
					newsListHelper.requestNextPage();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The list is reset before the first page is fetched again, so a refresh replaces
				// rows instead of appending to them.
				newsListHelper.initList(true);
				newsListHelper.requestNewPage();
			}
		});
		
	}
	
	
	/**
	 * 헤더뷰 설정
	 **/
	private void init_UI(){
		HeaderView headerView = (HeaderView)findViewById(R.id.header);
		headerView.setHeaderView(false, getString(R.string.news_activity_title));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 0 together with request code 1 triggers a reload of the first
		// page.
		if( resultCode == RESULT_SUCCESS ) {
			if( requestCode == REQUEST_CODE_WRITE ) {
				newsListHelper.requestNewPage();
			}
		}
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
	public void onListUpdated(SharedVariables.ERROR_STATE error) {
		// The error state is not inspected, so the refresh indicator, dialog and loading layout
		// are closed after failed updates as well as successful ones.
		listView.onRefreshComplete();
		hideProgressDialog();
		
		newsListHelper.getDataCount();
		mLoadingLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		
	}

}
