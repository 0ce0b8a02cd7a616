/*
 * Shows a paged list of posts for one of three leadership boards and lets the user switch boards
 * with three tab buttons. Each load goes through requestBoardList, which builds POST parameters
 * from the current board and paging state and runs an HttpThread. The callback packs the outcome
 * into a Message for mHandler, which runs on the main looper and updates mList, the adapter and
 * the empty view. Only one request runs at a time, guarded by mIsRequestRunning. Scrolling to the
 * bottom loads the next page, and pull-to-refresh or a tab change reloads from the start.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.taekwondo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class LeadershipListActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String TAG = LeadershipListActivity.class.getSimpleName();
	
	/** Types of Commands */
	private static final int CMD_BOARD_LIST = 100;
	
	/**
	 * NEW asks for the first page and ADD for the page after lastid; requestBoardList sends them
	 * as "NEW" or "ADD".
	 */
	private static final int SEARCH_TYPE_NEW = 100;
	private static final int SEARCH_TYPE_ADD = 101;

	/**
	 * Picks the bbsId in requestBoardList and is changed only by the tab clicks in onClick.
	 */
	private int mMenuKind = 10; // 10:미덕운동, 11:코칭, 12:칭찬합니다.
	
	/**
	 * Set when a request starts and cleared in its HTTP callback; requests made while it is set
	 * are dropped.
	 */
	private boolean mIsRequestRunning = false;
	/**
	 * Set by pull-to-refresh so that lastid resets to "0", and cleared in mHandler after
	 * onRefreshComplete.
	 */
	private boolean mIsRequestRefresh = false;
	private int mSearchType = SEARCH_TYPE_NEW;

	public static final int REQUEST_CODE_COMPOSER = 600;
	public static final int REQUEST_CODE_DETAIL = 601;
	
	private LinearLayout mEmptyLayout;
	private TextView mEmptyContentLayoutTv;
	
	private TextView mBoardBtn1;
	private TextView mBoardBtn2;
	private TextView mBoardBtn3;

	private PullToRefreshListView mListView;
	private ArrayList<BoardItem> mList = new ArrayList<BoardItem>();
	private TkdListAdapter mListAdapter;
	/**
	 * Sent as checkID; "0" means start from the top, otherwise it holds the nttId of the last
	 * loaded item.
	 */
	private String lastid = "0";
	/**
	 * Server "totalCnt" kept as a string, compared with mList.size() to decide whether more pages
	 * exist.
	 */
	private String mListTotalCnt = "0";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leadership_list);
		mContext = this;
		
		initHeaderView();
		initView();
		requestBoardList(SEARCH_TYPE_NEW);
		

	}
	
	/**
	 * 헤더 뷰 초기화
	 **/
	private void initHeaderView(){
		HeaderView headerView = (HeaderView)findViewById(R.id.header);
		headerView.setHeaderView(false, getString(R.string.home_menu_item_tkd_leadership));
	}
	
	/**
	 * 리스트 뷰 초기화
	 **/
	private void initView(){
		
		mEmptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		mEmptyLayout.setVisibility(View.GONE);
		mEmptyContentLayoutTv = (TextView)findViewById(R.id.no_item_view);
		
		mBoardBtn1 = (TextView)findViewById(R.id.board1);
		mBoardBtn1.setSelected(true);
		mBoardBtn1.setOnClickListener(this);
		
		mBoardBtn2 = (TextView)findViewById(R.id.board2);
		mBoardBtn2.setSelected(false);
		mBoardBtn2.setOnClickListener(this);
		
		mBoardBtn3 = (TextView)findViewById(R.id.board3);
		mBoardBtn3.setSelected(false);
		mBoardBtn3.setOnClickListener(this);
		
		mListView = (PullToRefreshListView)findViewById(R.id.event_list);
		// The adapter starts out holding the same list object as mList, so clearing mList also
		// empties the adapter's data.
		mListAdapter = new TkdListAdapter(mContext, mList, mMenuKind);
		mListView.setAdapter(mListAdapter);
		// Blocks scrolling while a refresh runs, so a scroll-end page load cannot start during it.
		mListView.setScrollingWhileRefreshingEnabled(false);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mLastItemVisible;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (mLastItemVisible && mIsRequestRunning == false) {
						int listTotalCnt = 0;
						try {
							// An empty or unparsable count leaves listTotalCnt at 0, so no further
							// page is requested. Example: 20 items loaded and totalCnt "45" gives
							// 20 < 45, so an ADD request follows.
							if (!TextUtils.isEmpty(mListTotalCnt))
								listTotalCnt = Integer.parseInt(mListTotalCnt);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (mList.size() < listTotalCnt)
							requestBoardList(SEARCH_TYPE_ADD);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True once the last row is on screen; the load itself waits until scrolling goes
				// idle.
				mLastItemVisible = (totalItemCount > 0)
						&& (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Must be set before the request so requestBoardList resets lastid to "0" instead
				// of paging.
				mIsRequestRefresh = true;
				requestBoardList(SEARCH_TYPE_NEW);
			}
		});

	}
	
	/**
	 * 게시물 리스트 받기
	 **/
	private void requestBoardList(int requestType){
		
		if (mIsRequestRunning) {
			LogMgr.d(TAG, "request running now - return!!");
			return;
		}

		showProgressDialog(getString(R.string.loading));
		mIsRequestRunning = true;
		mSearchType = requestType;

		// Example: with 20 items and no refresh, lastid becomes the nttId of item 19, so the
		// server returns items after it.
		if (mList.size() == 0 || mIsRequestRefresh) {
			lastid = "0";
		}else{
			int pos = mList.size()-1;
			lastid = mList.get(pos).nttId;
		}
		
		Bundle params = new Bundle();
		params.putString("checkID", lastid);
		params.putString("eduID", ConfigMgr.getMemberEduId());
		// Any value other than 10 or 11 falls through to the praise board.
		if (mMenuKind == 10) { // 미덕운동
			params.putString("bbsId", BoardItem.LEADERSHIP_GOODEDU_BBSID);
		} else if (mMenuKind == 11) { // 코칭
			params.putString("bbsId", BoardItem.LEADERSHIP_COACHING_BBSID);
		} else { // 칭찬합니다.
			params.putString("bbsId", BoardItem.LEADERSHIP_PRAISE_BBSID);
		}
		if (mSearchType == SEARCH_TYPE_ADD) {
			params.putString("searchType", "ADD");
		} else {
			params.putString("searchType", "NEW");
		}
		
		// The outcome goes to mHandler, which is bound to the main looper, so all list and view
		// changes happen on the UI thread.
		HttpThread getBoardList = new HttpThread(mContext,
				HttpResource.MOBILE_GET_BOARD_LIST, params, HttpResource.HttpMethods.POST,
				new IHttpCallback() {
					@Override
					public void onResponse(int httpStatus, String resposne) {
						// Cleared before the result is handled, so the next scroll or tab change
						// can start a new request.
						mIsRequestRunning = false;
						hideProgressDialog();
						
						// arg1 codes: 0 means success with the parsed list in obj, 1 means the
						// server reported failure, 2 means the HTTP status was not 200.
						Message msg = Message.obtain();
						msg.what = CMD_BOARD_LIST;
						if (httpStatus == 200) {
							JsonUtil json = new JsonUtil(resposne);
							if (json.getResult()) {
								
								// If the key is absent, the previous total is kept.
								if (json.hasKey("totalCnt"))
									mListTotalCnt = json.get("totalCnt");

								ArrayList<BoardItem> list = new ArrayList<BoardItem>();
								list = DataJsonParserMgr.setTkdBoardItemList(json);
								
								msg.obj = list;
								msg.arg1 = 0;
								mHandler.sendMessage(msg);
							} else {
								LogMgr.e(TAG, "Server Return Faild");
								msg.arg1 = 1;
								mHandler.sendMessage(msg);
							}
						} else {
							LogMgr.e(TAG, "Server Connection Faild");
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						}
					}
				});
		getBoardList.start();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.board1: // 미덕운동
			// Tapping the already selected tab does nothing. Clearing the list first makes
			// requestBoardList send lastid "0".
			if (mMenuKind != 10) {
				mBoardBtn1.setSelected(true);
				mBoardBtn2.setSelected(false);
				mBoardBtn3.setSelected(false);
				mList.clear();
				mMenuKind = 10;
				requestBoardList(SEARCH_TYPE_NEW);
			}
			break;

		case R.id.board2: // 코칭
			if (mMenuKind != 11) {
				mBoardBtn1.setSelected(false);
				mBoardBtn2.setSelected(true);
				mBoardBtn3.setSelected(false);
				mList.clear();
				mMenuKind = 11;
				requestBoardList(SEARCH_TYPE_NEW);
			}
			break;

		case R.id.board3: // 칭찬합니다.
			if (mMenuKind != 12) {
				mBoardBtn1.setSelected(false);
				mBoardBtn2.setSelected(false);
				mBoardBtn3.setSelected(true);
				mList.clear();
				mMenuKind = 12;
				requestBoardList(SEARCH_TYPE_NEW);
			}
			break;
		}
	}

	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == CMD_BOARD_LIST) {
				// Stops the pull-to-refresh indicator whatever the outcome was.
				if (mIsRequestRefresh) {
					mListView.onRefreshComplete();
					mIsRequestRefresh = false;
				}

				if (msg.arg1 == 0) { // Success
					ArrayList<BoardItem> items = (ArrayList<BoardItem>) msg.obj;

					// mSearchType still matches this response because only one request can be in
					// flight.
					if (mSearchType == SEARCH_TYPE_ADD) { // 새로운 리스트 데이타 추가 요청
						for (int i = 0; i < items.size(); i++) {
							mList.add(items.get(i));
						}
					} else {
						mList.clear();
						// The parsed list replaces mList. The adapter gets this new object only
						// through setList in the non-empty branch below.
						mList = items;
					}
					if (mList.size() > 0) {

						mListAdapter.setList(mList);
						mListAdapter.refreshList();
						mEmptyLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mEmptyLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else {
					// A failure replaces any list with the empty view, with text chosen by code 1
					// or 2.
					if (msg.arg1 == 1) {
						mEmptyContentLayoutTv.setText(getString(R.string.common_server_fail));
					} else {
						mEmptyContentLayoutTv.setText(getString(R.string.common_server_error));
					}
					mList.clear();
					mListView.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
