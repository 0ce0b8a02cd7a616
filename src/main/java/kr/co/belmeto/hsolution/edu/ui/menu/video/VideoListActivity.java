/*
 * Shows a searchable video board list that loads more items page by page as the user scrolls.
 * requestBoardList posts the keyword, the board id and the last loaded item id on a background
 * HttpUnitThread. The callback wraps the outcome in a Message for mHandler, which runs on the main
 * looper and updates the list and the no-data view. mSearchType tells that handler whether to
 * append a page (ADD) or replace the list (NEW). The scroll listener, pull-to-refresh, the search
 * button and the handler share mSearchType, mIsRequestRunning, mIsRequestRefresh and mIsLastPage.
 * An ADD request starts only when the last row is visible and the item count is a multiple of 10.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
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
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class VideoListActivity extends BaseActivity implements HttpUnitThread.ThreadReceive, View.OnClickListener{
    private static final String TAG = "VideoListActivity";

    /**
     * Message.what value that mHandler reacts to; messages with other values are ignored.
     */
    private static final int CMD_BOARD_LIST = 0;
    /**
     * Sent as bbsId to pick the board whose items are listed.
     */
    private static final String VIDEO_BBS_ID = "BBSMSTR_000000000021";

    // 검색 타입
    private static final int SEARCH_TYPE_NEW = 100;
    private static final int SEARCH_TYPE_ADD = 101;
    /**
     * Set before each request and read again when its response arrives in mHandler. A change in
     * between alters how that response is merged.
     */
    private int mSearchType = SEARCH_TYPE_NEW;

    // Create Activity Context
    private Context mContext;

    // PTR구현 리스트뷰
    private PullToRefreshListView mListView;

    // 검색어 최종 검색어 저장용
    private String mSearchKeyword = "";

    // Adapter
    private VideoListAdapter mListAdapter;

    // 검색창
    private EditText mEditText;
    private ImageButton mSearchBtn;

    // ListView
    private ArrayList<BoardItem> mList = new ArrayList<>();

    // 데이터 받아오는 중
    private boolean mIsRequestRunning = false;
    // 검색시 리스트 리프레시
    private boolean mIsRequestRefresh = false;
    // 더 받아올 데이터가 없을때
    private boolean mIsLastPage = false;

    // http refresh data
    private HttpUnitThread httpUnitThread;
    /**
     * nttId of the last loaded item, sent as checkID for the next page; "0" means start from the
     * top.
     */
    private String lastid = "0";
    private String startid = "0";

    private boolean isRequestNextPage = false;
    private boolean isRequestNewPage = false;

    // 받아온 데이터가 없을때
    private TextView mContentResultTv;
    private LinearLayout mNoDataLayout;
    private LinearLayout mLoadingLayout;

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_ERROR = 2;
    private static final int RESULT_CANCEL = 3;

    /**
     * Bound to the main looper so list and view changes happen on the UI thread, whatever thread
     * runs the HTTP callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CMD_BOARD_LIST) {
                // Refresh Complete
                if(mIsRequestRefresh){
                    mListView.onRefreshComplete();
                    mIsRequestRefresh = false;
                }

                if(msg.arg1 == RESULT_SUCCESS) {
                    // 성공적으로 Response 받음
                    ArrayList<BoardItem> list = (ArrayList<BoardItem>) msg.obj;
                    if(mSearchType == SEARCH_TYPE_ADD) {
                        // An empty ADD page marks the end; the scroll listener then stops loading
                        // until a NEW result resets the flag.
                        mIsLastPage = list.isEmpty();
                        for(int i = 0; i < list.size(); i++){ mList.add(list.get(i)); }
                    } else {
                        mIsLastPage = false;
                        mList.clear();
                        // The response list becomes mList; setList below passes this new instance
                        // to the adapter.
                        mList = list;
                    }

                    // After an ADD, mList still holds the earlier items, so the no-data view
                    // appears only when a NEW result is empty.
                    if (mList.size() > 0) {
                        mListAdapter.setList(mList);
                        mListAdapter.notifyDataSetChanged();
                        mNoDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        // 리턴값이 없을 때는 데이터없음 화면으로 이동
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    // 데이터가 정상적으로 수신되지 않았을 때

                    mList.clear();
                    // A failed request clears every item already loaded, even on a next-page
                    // request. RESULT_FAILED shows the server-fail text; every other failure code
                    // shows the server-error text.
                    mListView.setVisibility(View.GONE);

                    if(msg.arg1 == RESULT_FAILED){
                        // 여기는 Server Faild 시
                        mContentResultTv.setText(getString(R.string.common_server_fail));
                    }else {
                        mContentResultTv.setText(getString(R.string.common_server_error));
                    }
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_video_list_layout);
        mContext = this;

        HeaderView header = findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.video_title));

        mNoDataLayout = findViewById(R.id.news_empty_layout);
        mContentResultTv = findViewById(R.id.no_item_view);
        mEditText = findViewById(R.id.edit_keyword);
        mSearchBtn = findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);


        mListView = (PullToRefreshListView) findViewById(R.id.event_list);
        mListAdapter = new VideoListAdapter(this, mList);
        mListView.setAdapter(mListAdapter);
        mListView.setScrollingWhileRefreshingEnabled(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // 마지막 스크롤이 끝나서 아래로 내려갔을 때 아이템 발견
            boolean mLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int total = mList.size();

                // The last row is visible when first + visible equals the total. Example: first 5,
                // visible 5, total 10 gives true.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    mLastItemVisible = true;
                } else {
                    mLastItemVisible = false;
                }

                if (mLastItemVisible && total > 0 && !mIsRequestRunning && !mIsLastPage) {

                    // Pages are assumed to hold 10 items. With 20 items a request is sent; with 17
                    // the list is treated as complete and no request goes out.
                    if (total % 10 == 0) {
                        showProgressDialog(getString(R.string.loading));
                        mSearchType = SEARCH_TYPE_ADD;
                        requestBoardList();
                    }
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // 새로고침 하기
                String currentTime = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Pull-to-refresh reruns the search with whatever the keyword box holds now.
                mSearchKeyword = mEditText.getText().toString();

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(currentTime);
                refreshList();

            }
        });

        // The first load is a NEW search with an empty keyword.
        showProgressDialog(getString(R.string.loading));
        requestBoardList();
    }

    // 리스트 데이터 갱신 하기
    private void refreshList() {
        // Clearing mIsRequestRunning lets a search or refresh start even if an earlier request has
        // not answered yet. mIsRequestRefresh makes lastid "0", so the list starts from the top.
        mIsRequestRefresh = true;
        mIsRequestRunning = false;
        mSearchType = SEARCH_TYPE_NEW;
        requestBoardList();
    }

    //////////////////////////////////////////////////////
    // http 통신 리스트 요청하기
    private void requestBoardList() {

        hideKeyboard();

        // A second request while one is pending is dropped; the flag is cleared in the response
        // callback.
        if (mIsRequestRunning) {

            LogMgr.d(TAG, "request running now - return!!");
            return;
        }

        mIsRequestRunning = true;

        // Example: 30 items on an ADD request send the nttId at index 29; a refresh or an empty
        // list sends "0".
        if (mList.size() != 0 && !mIsRequestRefresh) {
            int index = mList.size() - 1;

            lastid = mList.get(index).nttId;
        } else {
            lastid = "0";
        }

        Bundle param = new Bundle();
        if(mSearchType == SEARCH_TYPE_ADD) {
            param.putString("searchType", "ADD");
        } else {
            param.putString("searchType", "NEW");
        }
        param.putString("checkID", lastid);
        param.putString("bbsId", VIDEO_BBS_ID);
        param.putString("searchKeyword", mSearchKeyword);
        param.putString("eduID", ConfigMgr.getMemberEduId());
        param.putString("stuSeq", ConfigMgr.getMemberStudentSeq());

        httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_GET_BOARD_LIST, param,
                HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int statusCode, String response) {
                // The flag is cleared and the progress dialog hidden before the result is
                // examined, so every response reopens requests.
                mIsRequestRunning = false;

                hideProgressDialog();

                // Message 생성
                Message msg = Message.obtain();
                msg.what = CMD_BOARD_LIST;

                // Status 200 with a true JSON result means success, status 200 with a false result
                // means RESULT_FAILED, and any other status means RESULT_ERROR.
                if (statusCode == 200) {

                    // Response 성공시 처리 이곳에

                    JsonUtil jsonParser = new JsonUtil(response);

                    if (jsonParser.getResult()) {
                        ArrayList<BoardItem> list = new ArrayList<>();

                        list =  DataJsonParserMgr.setVideoBoardItemList(jsonParser);
                        msg.obj = list;
                        msg.arg1 = RESULT_SUCCESS;

                        mHandler.sendMessage(msg);

                    } else { // 서버에서 실패 메시지 받았을경우.
                        LogMgr.e(TAG, "Server Return Faild");
                        msg.arg1 = RESULT_FAILED;

                        mHandler.sendMessage(msg);
                    }
                } else {
                    // Response 실패시 처리 이곳에

                    LogMgr.e(TAG, "Server Connection Faild");
                    msg.arg1 = RESULT_ERROR;

                    mHandler.sendMessage(msg);

                }
            }
        });
        httpUnitThread.setContext(this);
        // As a daemon, the thread does not keep the process alive by itself.
        httpUnitThread.setDaemon(true);
        httpUnitThread.start();
    }

    @Override
    public void onReceiveRun() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_search) {
            // The search button stores the typed keyword and reloads the list from the first page.
            mSearchKeyword = mEditText.getText().toString();
            refreshList();
        }
    }

    private void hideKeyboard() {
        // Runs before every request, so the soft keyboard closes after a search or a
        // scroll-triggered load.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    }

}
