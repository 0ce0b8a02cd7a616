/*
 * Shows a pull-to-refresh list of board posts for one of two boards, which the user picks with two
 * tab buttons, and keeps the list in step with the screens it opens. The activity,
 * EducationListAdapter and EducationListHelper all share the one mList object: the helper fetches
 * pages and writes into it, and the adapter renders it. The helper reports back through
 * onListUpdated, which clears the progress and loading views and shows the empty view when nothing
 * arrived. Scrolling to the end pages in older posts, while pulling down or switching tabs resets
 * the list and reloads it. Results from the detail screen patch or remove single rows in place.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class EducationListActivity extends BaseActivity implements EducationListHelper.ListUpdatedCallback, View.OnClickListener  {
	private String TAG = "EducationListActivity";
	private Context mContext = null;
    private PullToRefreshListView listView;
    private EducationListAdapter adapter;
    private EducationListHelper listHelper;
    /**
     * Shared by reference with the adapter and the helper, so reassigning it here would detach
     * both of them from what this screen shows.
     */
    private ArrayList<BoardItem> mList = new ArrayList<BoardItem>();
	private LinearLayout mLoadingLayout;
	private LinearLayout mEmptyLayout;
	private TextView mBoardBtn1, mBoardBtn2;
	/**
	 * Set by the first onListUpdated; until then onResume keeps the loading overlay visible.
	 */
	private boolean mFirstLoadDone = false;
	
	/**
	 * 0 selects the first board and 1 the second; it is passed to every requestNewPage call.
	 */
	private int mMenuKind = 0;
	public static final String MEMU = "menu";
	
	public static final int REQUEST_CODE_COMPOSER = 600;
	public static final int REQUEST_CODE_DETAIL = 601;
	
	/**
	 * These codes are compared with the raw resultCode of child screens; 0 is also the value of
	 * Activity.RESULT_CANCELED, so a child that finishes without setting a result takes the
	 * success branch.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_education_list_activity);
        mContext = this;
        
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mMenuKind = 0;
		
		init_UI();
		init_List();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mLoadingLayout.setVisibility(mFirstLoadDone ? View.GONE : View.VISIBLE);

	}
	
	private void init_List()
	{		
		listView = (PullToRefreshListView) findViewById(R.id.event_list);
		
		// The adapter must exist before the helper, because the helper's constructor clears mList
		// and notifies this adapter.
		adapter = new EducationListAdapter(this, mList, mMenuKind);
		listView.setAdapter(adapter);
		
		listHelper = new EducationListHelper(this, this, mList, adapter, mMenuKind);
		listHelper.requestNewPage(mMenuKind);

		showProgressDialog(getString(R.string.loading));
        
		// Scroll 되었는지를 검사하는 부분 
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible;

            @Override
            public void onScroll(AbsListView view, int visibleItem, int visibleItemcount, int totalItemCount) {
            	
                int itemCount = mList.size();
                
                // With 10 posts loaded and 6 rows on screen starting at position 4, 4 + 6 == 10
                // marks the last row as visible. A further page is requested only while the count
                // is a nonzero multiple of 10, so a count of 10 or 20 triggers it and 15 does not.
                // The helper also ignores the call while a request is running, after an error, or
                // once everything has been received.
                mLastItemVisible = (totalItemCount > 0) && (visibleItem + visibleItemcount == totalItemCount);
                if (mLastItemVisible && itemCount > 0 && (itemCount % 10 == 0)) {
                	listHelper.requestNextPage();
                }
            }

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

        });
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// Stamps the pull header with the current date and time in abbreviated form before
	        	// reloading.
	        	String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

	 			// Update the LastUpdatedLabel
	 			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	        	// initList(true) resets the paging ids and empties the list, so the request that
	        	// follows starts from checkID "0" instead of from the newest loaded post.
	        	listHelper.initList(true);
	        	listHelper.requestNewPage(mMenuKind);
	        }
		});
	}
	
	
	private void init_UI()
	{
		HeaderView header = (HeaderView)findViewById(R.id.header);
		header.setHeaderView(false, getString(R.string.education_title));

		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyLayout.setVisibility(View.GONE); 
		
		mBoardBtn1 = (TextView) findViewById(R.id.board1);
		// The first board starts out selected, to match mMenuKind 0.
		mBoardBtn1.setSelected(true);
		mBoardBtn1.setOnClickListener(this);
		
		mBoardBtn2 = (TextView) findViewById(R.id.board2);
		mBoardBtn2.setSelected(false);
		mBoardBtn2.setOnClickListener(this);
		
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode) {
		case REQUEST_CODE_COMPOSER:
			// A new post was saved, so newer posts are fetched and added on top; RESULT_ERROR and
			// any other code fall through with no action.
			if (resultCode == RESULT_SUCCESS) {
				listHelper.requestNewPage(mMenuKind);
			} else if (resultCode == RESULT_FAILED){
				Toast.makeText(this, getString(R.string.composer_upload_fail), Toast.LENGTH_SHORT).show();
			}
			break;

		case REQUEST_CODE_DETAIL:
			if (resultCode == RESULT_SUCCESS) {
				if (intent == null) {
					LogMgr.e("REQUEST_CODE_DETAIL >> intent is null !!");
					return;
				}
				
	               // Delete event id
				if (intent.hasExtra("detail_article_delete")) {
					boolean bDel = intent.getExtras().getBoolean("detail_article_delete");
					String delId = intent.getExtras().getString("list_item_id");
					if (bDel) {
						for (int i = 0  ; i < adapter.getCount() ; i++) {
							
							if (adapter.getItem(i).nttId.equalsIgnoreCase(delId)) {
								adapter.remove(i);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
				
				// Otherwise the returned item updates the matching row: the answer count only on a
				// comment change, the text, writer and attachment fields only on an edit, and the
				// read count always. Only the first match is touched.
				AlbumItem item = intent.getExtras().getParcelable("detail_item_data");
				boolean isCommentUpdate = intent.getExtras().getBoolean("detail_comment_update");
				boolean isArticleModify = intent.getExtras().getBoolean("detail_article_modify");
				
				if (item == null) {
					return;
				}
							
				for (int i=0; i<adapter.getCount(); i++) {
					if (adapter.getItem(i).nttId.equalsIgnoreCase(item.nttId)) {
						if (isCommentUpdate) {
							adapter.getItem(i).answerCnt = item.answerCnt;
						}
						if (isArticleModify) {
							adapter.getItem(i).title = item.title;
							adapter.getItem(i).content = item.content;
							adapter.getItem(i).writer = item.writer;
							adapter.getItem(i).writerNm = item.writerNm;
							adapter.getItem(i).atchFileId = item.atchFileId;
							adapter.getItem(i).atchMainFile = item.atchMainFile;
						}
						
						adapter.getItem(i).rdCnt = item.rdCnt;
						
						adapter.notifyDataSetChanged();
						return;
					}
				}
			} else{
				LogMgr.e("REQUEST_CODE_DETAIL >> Not RESULT_SUCCESS");
			}
			break; 
		}
	}
	
	@Override
	public void onListUpdated(SharedVariables.ERROR_STATE errorState) {
		// Runs after each finished load, including a load that still failed after its retries, so
		// every wait indicator is cleared here regardless of errorState.
		hideProgressDialog();
		listView.onRefreshComplete();
		mFirstLoadDone = true;
		mLoadingLayout.setVisibility(View.GONE);
		
		// An empty result, including a failed first load, shows the empty view.
		if (mList != null && mList.size() > 0){
			mEmptyLayout.setVisibility(View.GONE);
		}else{
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
		case R.id.board1:
			// Tapping the tab that is already selected does nothing; otherwise the list is reset
			// and reloaded for the other board.
			if (mMenuKind != 0)
			{
				mBoardBtn1.setSelected(true);
        		mBoardBtn2.setSelected(false);
        		
        		mMenuKind = 0;
        		listHelper.initList(true);
        		listHelper.requestNewPage(mMenuKind);
        		showProgressDialog(getString(R.string.loading));
				
			}
			
			break;
		case R.id.board2:
			if (mMenuKind != 1)
			{
				mBoardBtn1.setSelected(false);
        		mBoardBtn2.setSelected(true);
        		
				mMenuKind = 1;
				listHelper.initList(true);
        		listHelper.requestNewPage(mMenuKind);
        		showProgressDialog(getString(R.string.loading));
			}
			
			break;
		}
	}

}
