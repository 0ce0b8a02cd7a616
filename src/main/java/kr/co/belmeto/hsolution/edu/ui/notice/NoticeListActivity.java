/*
 * Shows the notice board as a list that loads page by page, with pull-to-refresh and loading more
 * on scroll. requestNoticeList sends a POST with a search type ("NEW" or "ADD"), a cursor and the
 * board id on an HttpThread. The callback packs the outcome into a Message, with a status in arg1,
 * and posts it to mHandler on the main looper. The handler replaces or extends mList and switches
 * between the list view and the empty/error view. mIsRequestRunning blocks overlapping requests,
 * mRequestSeq discards outdated responses, and mSearchType, set before each request, decides
 * whether the handler appends or replaces.
 */
package kr.co.belmeto.hsolution.edu.ui.notice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class NoticeListActivity extends BaseActivity {
	private static final String TAG = NoticeListActivity.class.getSimpleName();
	
	private static final String NOTICE_BBS_ID = "BBSMSTR_000000000032"; // 공지사항 BBSMSTR_000000000032
	private static final int CMD_NOTICE_LIST = 0;
	/**
	 * Local mode values only; the request sends them as the strings "NEW" and "ADD", not as these
	 * numbers.
	 */
	private static final int SEARCH_TYPE_NEW = 100;
	private static final int SEARCH_TYPE_ADD = 101;
	
	private Context mContext;
	private LinearLayout mLoadingLayout;
	private LinearLayout mNoDataLayout;
	private ArrayList<NoticeItem> mList = new ArrayList<NoticeItem>();
	private PullToRefreshListView mListView;
	private NoticeListAdapter mListAdapter;
	private boolean mIsRequestRunning = false;
	private boolean mIsRequestRefresh = false;
	private boolean mNoMoreData = false;
	/**
	 * Bumped once per request and captured by that request's callback, so only the newest response
	 * is applied. It is volatile so a read from another thread sees the latest increment.
	 */
	private volatile int mRequestSeq = 0;
	/**
	 * Paging cursor sent as checkID: "0" means start from the top, otherwise it is the nttId of
	 * the last item already shown.
	 */
	private String lastid = "0";
	private int mSearchType = SEARCH_TYPE_NEW;
	private TextView mContentResultTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_layout);
		
		mContext = this;
		
		HeaderView header = (HeaderView)findViewById(R.id.header);
		header.setHeaderView(false, getString(R.string.settings_notice));
		
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		
		mNoDataLayout = (LinearLayout) findViewById(R.id.news_empty_layout);
		mContentResultTv = (TextView) findViewById(R.id.no_item_view);
		
		mListView = (PullToRefreshListView) findViewById(R.id.event_list);
		mListAdapter = new NoticeListAdapter(this, mList);
		mListView.setAdapter(mListAdapter);
		mListView.setScrollingWhileRefreshingEnabled(false);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mLastItemVisible;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int listcount = mList.size();
				mLastItemVisible = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount == totalItemCount);

				// Loads more only when the last row is visible and the list size is a multiple of
				// 10. For example, 20 items trigger a request but 17 do not, so a short page stops
				// further paging, as does an empty ADD page through mNoMoreData.
				if (mLastItemVisible && listcount > 0 && listcount % 10 == 0 && !mIsRequestRunning && !mNoMoreData) {
					
					showProgressDialog(getString(R.string.loading));
					mSearchType = SEARCH_TYPE_ADD;
					requestNoticeList();
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				refreshList();
			}
		});
		
		showProgressDialog(getString(R.string.loading));
		requestNoticeList();
	}
	
	private void refreshList() {
		mIsRequestRefresh = true;
		// Clears the in-flight flag so a refresh is never blocked by a pending load-more. The
		// older response is then dropped by the sequence check.
		mIsRequestRunning = false;
		mSearchType = SEARCH_TYPE_NEW; // refresh - 처음부터 다시 검색도록함.
		requestNoticeList();
	}
	
	private void requestNoticeList() {
		if(mIsRequestRunning) {
			LogMgr.d(TAG, "request running now - return!!");
			return;
		}
		mIsRequestRunning = true;
		final int requestSeq = ++mRequestSeq;

		// An empty list or a refresh restarts from cursor "0" instead of the last item's id.
		if (mList.size() == 0 || mIsRequestRefresh == true) {
			lastid = "0";
		} else {
			lastid = mList.get(mList.size() - 1).nttId;
		}

		Bundle params = new Bundle();
		if(mSearchType == SEARCH_TYPE_ADD) {
			params.putString("searchType", "ADD"); // 검색타입 - 100 : 신규, 101 이후
		} else {
			params.putString("searchType", "NEW");
		}
		params.putString("checkID", lastid);
		params.putString("bbsId", NOTICE_BBS_ID);
		
		new HttpThread(this, HttpResource.MOBILE_GET_BOARD_LIST, params, HttpResource.HttpMethods.POST, new IHttpCallback() {
			@Override
			public void onResponse(int responseCode, String result) {

				// An outdated response returns before touching mIsRequestRunning, which now
				// belongs to the newer request.
				if (requestSeq != mRequestSeq) {
					return;
				}
				mIsRequestRunning = false;
				hideProgressDialog();
				Message msg = Message.obtain();
				msg.what = CMD_NOTICE_LIST;
				
				// arg1 carries the outcome: 0 is parsed data in obj, 1 is a server-reported
				// failure, and 2 is a non-200 HTTP code.
				if(responseCode == HttpURLConnection.HTTP_OK) {
					JsonUtil util = new JsonUtil(result);
					if (util.getResult()) {
						ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
						list = DataJsonParserMgr.setSystemNoticeItemList(util);
						msg.obj = list;
						msg.arg1 = 0; // ok
						mHandler.sendMessage(msg);
						return;
					} else {
						LogMgr.e(TAG, "Server Return Faild");
						msg.arg1 = 1; // server error
						mHandler.sendMessage(msg);
						return;
					}
				} else {
					LogMgr.e(TAG, "Server Connection Faild");
					msg.arg1 = 2; // http connection error
					mHandler.sendMessage(msg);
					return;
				}
			}
		}).start();
	}
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			
			if(msg.what == CMD_NOTICE_LIST) {
				// The pull-to-refresh header is finished whatever the result, so it stops spinning
				// on errors as well.
				if(mIsRequestRefresh == true) {
					mListView.onRefreshComplete();
					mIsRequestRefresh = false;
				}
				if(msg.arg1 == 0) {
					ArrayList<NoticeItem> list = (ArrayList<NoticeItem>)msg.obj;
					// Load-more appends the page to the current items, and an empty page marks the
					// end of the data.
					if(mSearchType == SEARCH_TYPE_ADD) {
						mNoMoreData = list.size() == 0;
						for(int i=0;i<list.size();i++) {
							mList.add(list.get(i));
						}
					} else {
						mNoMoreData = false;
						mList.clear();
						// A new search replaces the reference with the parsed list, which setList
						// below hands to the adapter when it is not empty.
						mList = list;
					}
					
					if(mList.size() > 0) {
						mListAdapter.setList(mList);
						mListAdapter.notifyDataSetChanged();
						
						mNoDataLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mLoadingLayout.setVisibility(View.GONE);
						mNoDataLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else { // server error
					// On either error the items are dropped and the empty layout is reused to show
					// the message: arg1 1 shows the server-fail text, anything else shows the
					// server-error text.
					mList.clear();
					mListView.setVisibility(View.GONE);
					if(msg.arg1 == 1) {
						mContentResultTv.setText(getString(R.string.common_server_fail));
					} else {
						mContentResultTv.setText(getString(R.string.common_server_error));
					}
					mLoadingLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
