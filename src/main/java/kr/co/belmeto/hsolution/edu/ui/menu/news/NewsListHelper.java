/*
 * Loads the notice list page by page from the server and keeps a caller-owned list and its adapter
 * in step with it. requestNewPage asks for items newer than the first shown item (searchType NEW)
 * and requestNextPage asks for items older than the last one (PREV). Both post through an
 * HttpUnitThread with the shared mParameters bundle, and only one request runs at a time.
 * mCallback parses the reply into mReceivedList and, when the login type is below
 * APP_START_TYPE_EDU_MEMBER, merges in rows from the local database. onReceiveRun then prepends,
 * appends or replaces mList and notifies the adapter and the ListUpdatedCallback; a failed reply
 * is retried up to three times, one second apart, before the list is marked as having no more
 * items.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

public class NewsListHelper implements HttpUnitThread.ThreadReceive {

	private String			TAG = "NewsListHelper";
	private Activity		activity;
	/**
	 * Set by initList so the next request sends checkID "0" instead of an id from the list;
	 * onReceiveRun clears it.
	 */
	public boolean			isRequestRefresh = false;
	/**
	 * Together with isRequestNextPage, tells onReceiveRun whether the received batch goes to the
	 * front of mList, goes to its end, or replaces it.
	 */
	public boolean isRequestNewPage;
	public boolean isRequestNextPage;
	private enum URL_TYPE {
		NORMAL,
		AREA
	}
	private Bundle			mParameters;
	private SharedVariables.ERROR_STATE mErrorState;
	private HttpUnitThread		httpUnitThread;

	/**
	 * Holds only the batch from the latest reply plus any local rows; onReceiveRun empties it
	 * after merging.
	 */
	private ArrayList<NoticeItem> mReceivedList;
	private NewsListAdapter mAdapter;		

	/**
	 * Guards against overlapping requests; it is set before a thread starts and cleared in
	 * onReceiveRun.
	 */
	private boolean			mIsRequestRunning;
	private boolean			mIsAllDataReceived;
	private URL_TYPE		urlType;

	/**
	 * A PREV batch smaller than this is taken as the last page.
	 */
	private static final int	COUNT_PER_PAGE = 20;

	/**
	 * Passed to getNewsAll and advanced to the "no" of each matching local row, so it ends at the
	 * last one read.
	 */
	private String			localLastNo  =  "0";

	private String			lastid		 = "0";
	private String			startid		 = "0";

	private OnFirstDataLoadedListener 	onFirstDataLoadedListener = null;
	public void setOnFirstDataLoadedListener(OnFirstDataLoadedListener pListener){
		onFirstDataLoadedListener = pListener;
	}


	private ListUpdatedCallback mListUpdateCallaback;

	public static interface OnFirstDataLoadedListener {
		public void onLoaded();
	}
	
	public static interface ListUpdatedCallback {
		public void onListUpdated(SharedVariables.ERROR_STATE pErrorState);
	}

	public NewsListHelper(NewsListActivity pActivity, 
			ListUpdatedCallback pListUpdateCallaback, 
			ArrayList<NoticeItem> pArrayList, 
			NewsListAdapter pAdapter, 
			int pResourceIndex) {
		activity = pActivity;
		mParameters = new Bundle();

		mReceivedList 		= new ArrayList<NoticeItem>();
		mIsRequestRunning 	= false;
		mIsAllDataReceived 	= false;

		// mList and mAdapter must be set before initList, which clears the list and notifies the
		// adapter.
		mList = pArrayList;
		mAdapter = pAdapter;
		mListUpdateCallaback = pListUpdateCallaback;
		initList(false);
	}

	
	/**
	 * A 200 reply whose result flag is false leaves mErrorState and mReceivedList as they were.
	 */
	private IHttpCallback mCallback = new IHttpCallback() {
		@Override
		public void onResponse(int code, String response) {
			if ( code == 200 ) {
				JsonUtil j = new JsonUtil(response);
				if (j.getResult()) {
					mReceivedList.clear();
					mReceivedList   = DataJsonParserMgr.setNewsItemList(j);
					LogMgr.e(response);

					mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
					// The first item of the batch becomes lastid.
					if (mReceivedList.size() > 0)   lastid = mReceivedList.get(0).nttId;
				}	

				LogMgr.e(TAG, "====================================================  localLastNo = " + localLastNo);
				if (DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER)
				{
					// isNotify is false, so this call only adds local rows to mReceivedList
					// without merging them into mList.
					loadLocalNewsData(false);
				}
			} else {
				LogMgr.e(TAG, "Server Connection Faild");
				mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_1;
				
				if (DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER)
				{
					// On failure the local rows are merged and shown at once through onReceiveRun,
					// which also starts the retry logic.
					loadLocalNewsData(true);
				}
			}
		}
	};

	private ArrayList<NoticeItem>	mList;
	
	public void loadLocalNewsData(boolean isNotify) {

		Cursor cr =  HSolutionEduApplication.getDBAdapter().getNewsAll(localLastNo);
		while(cr.moveToNext()) {
			LogMgr.e("========  loadLocalNewsData  =======================  = ");
			LogMgr.e("no           : " + cr.getInt(cr.getColumnIndex("no")) + " @ ");
			LogMgr.e("seq          : " + cr.getString(cr.getColumnIndex("seq")) + " @ ");
			LogMgr.e("content      : " + cr.getString(cr.getColumnIndex("content")) + " @ ");
			LogMgr.e("content_type : " + cr.getString(cr.getColumnIndex("content_type")) + " @ ");
			LogMgr.e("student_seq  : " + cr.getString(cr.getColumnIndex("student_seq")) + " @ ");
			LogMgr.e("insertdate   : " + cr.getString(cr.getColumnIndex("insertdate")));
			int studentSeq = cr.getColumnIndex("student_seq");

			// Keeps only rows that belong to the logged-in student.
			if (DataMgr.getMemberInfo().getStudentSeq().equals(cr.getString(studentSeq))) {
				NoticeItem newNewsItem = new NoticeItem();				
				String noInt = ( cr.getInt(cr.getColumnIndex("no")) )+ "";

				newNewsItem.setNormalPushMsg(noInt, 
						cr.getString(cr.getColumnIndex("type")), 
						cr.getString(cr.getColumnIndex("content_type")), 
						cr.getString(cr.getColumnIndex("seq")), 
						cr.getString(cr.getColumnIndex("title")), 
						cr.getString(cr.getColumnIndex("content")), 
						cr.getString(cr.getColumnIndex("student_seq")), 
						cr.getString(cr.getColumnIndex("eduschool_name")), 
						cr.getString(cr.getColumnIndex("eduschool_id")), 
						cr.getString(cr.getColumnIndex("insertdate")));

				// Each matching row is inserted at the front of the batch; the sort below decides
				// the final order anyway.
				mReceivedList.add(0, newNewsItem);

				localLastNo		= (cr.getInt(cr.getColumnIndex("no")))+"";
			}
		}	
		cr.close();

		// Sorting by insertDate and then reversing leaves the newest entries first, for example
		// dates a, c, b end up as c, b, a.
		Collections.sort(mReceivedList, Comparator);
		Collections.reverse(mReceivedList);

		if(isNotify) onReceiveRun();
	}



	/**
	 * Resets paging state for a fresh load; the adapter is not notified when isMoveToLastItem is
	 * true.
	 */
	public void initList(boolean isMoveToLastItem)
	{
		lastid = "0";
		startid = "0";
		localLastNo = "0";
		isRequestRefresh = true;

		mList.clear();
		if (!isMoveToLastItem)		mAdapter.notifyDataSetChanged();
		mIsAllDataReceived = false;
		mIsRequestRunning = false;
		mAdapter.setNoMoreItem(false);

		mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
	}

	
	public void requestNextPage() {
		requestNextPage( false, null );
	}
	
	public void requestNewPage() {

		// lastid is recomputed even when the request is then skipped because one is already
		// running.
		if (mList.size() == 0 || isRequestRefresh) {
			lastid = "0";
		}
		else {
			lastid = mList.get(0).nttId;
		}

		if (mIsRequestRunning)	return;
		mIsRequestRunning = true;
		isRequestNewPage = true;
		isRequestNextPage = false;
		// The same Bundle is reused for every request, so each call overwrites searchType, eduID
		// and checkID.
		Bundle v = mParameters;
		v.putString("searchType", "NEW");
		v.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
		v.putString("checkID", lastid);
		httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_NOTICE_REQUEST_LIST, v, HttpResource.HttpMethods.POST, mCallback);
		httpUnitThread.setDaemon(true);
		httpUnitThread.start();
	}

	/**
	 * Does nothing while an error is pending, while a request is running, or once the last page
	 * has arrived; pCheck and the listener are not used here.
	 */
	public void requestNextPage(boolean pCheck, OnFirstDataLoadedListener pOnFirstDataLoadedListener) {
		if ( mErrorState == SharedVariables.ERROR_STATE.ERROR_NO && !mIsRequestRunning && !mIsAllDataReceived ) {

			isRequestNextPage = true;
			mIsRequestRunning = true;
			isRequestNewPage = false;

			if (mList.size() == 0 || isRequestRefresh) {
				startid = "0";
			}
			else {
				// The last shown item's nttId marks where older items should continue.
				startid = mList.get(mList.size() - 1).nttId;
			}			

			Bundle v = mParameters;

			LogMgr.e("NewsListHelper > requestNextPage > start....");
			v.putString("searchType", "PREV");
			v.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
			v.putString("checkID", startid);			
			httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_NOTICE_REQUEST_LIST, v, HttpResource.HttpMethods.POST, mCallback);
			httpUnitThread.setDaemon(true);
			httpUnitThread.start();
		}
	}

	/**
	 * The item is always inserted at the front of mList.
	 */
	void prepend(ArrayList<NoticeItem> list, NoticeItem item) {
		mList.add(0, item);
	}

	public int getDataCount()
	{
		if(mList != null)
		{
			return mList.size();
		}

		return 0;
	}

	private int requestCount = 0;

	private RefreshData	refreshData = new RefreshData();

	@Override
	public void onReceiveRun() {
		
		if (isRequestRefresh)	isRequestRefresh = false;

		if(mList == null || mAdapter == null) 	return; 
		try {
			mIsRequestRunning = false;
			
			if ( mErrorState == SharedVariables.ERROR_STATE.ERROR_NO ) {		
				// For example, a PREV reply with 12 items marks the end of the list and hides the
				// load-more row; NEW replies never do.
				if ( !isRequestNewPage && mReceivedList.size() < COUNT_PER_PAGE ) {
					mIsAllDataReceived = true;
					mAdapter.setNoMoreItem(true);		
				}

				LogMgr.e("onReceiveRun");
				if(!isRequestNewPage && mReceivedList.size() < COUNT_PER_PAGE) {
					mIsAllDataReceived = true;
				}
				
				if(isRequestNewPage) {
					LogMgr.e("onReceiveRun 3");
					// Walks the batch backwards so that after each insert at index 0 the first
					// received item ends on top: [A,B,C] is added as C, B, A, giving A, B, C ahead
					// of the old items.
					for(int i=mReceivedList.size()-1; i>=0; i--) {
						NoticeItem item = mReceivedList.get(i);
						prepend(mList,item);
					}
				}
				else {
				
					if(isRequestNextPage) {
						LogMgr.e("onReceiveRun 1");
						mList.addAll(mReceivedList);
					}
					else {
						LogMgr.e("onReceiveRun 2");
						// Neither a new nor a next page was flagged, so the batch replaces the
						// whole list.
						mList.clear();
						mList.addAll(mReceivedList);
					}
				}

				mAdapter.notifyDataSetChanged();
				mReceivedList.clear();
				mListUpdateCallaback.onListUpdated(mErrorState);
				requestCount = 0;
			}	
			else 
			{
				Log.e("hsolution", "[chi] onReceiveRun -2- ");
				if (requestCount < 3) {
					requestCount++;
					// The error state is reset so that requestNextPage's guard lets the retry
					// through.
					mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
					handler.postDelayed(this.refreshData, 1000);
				} else {
					// After three failed retries it stops, checks connectivity, and reports the
					// error to the callback.
					HttpThread.checkOnLine(activity, null);
					mAdapter.setNoMoreItem(true);	
					mAdapter.notifyDataSetChanged();
					mListUpdateCallaback.onListUpdated(mErrorState);					
					requestCount = 0;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			LogMgr.e(e.getMessage());
		}
	}

	/**
	 * Compares insertDate strings with the default-locale Collator rather than parsing them as
	 * dates.
	 */
	private static final Comparator<NoticeItem> Comparator = new Comparator<NoticeItem>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(NoticeItem object1, NoticeItem object2) {
			return collator
					.compare(object1.insertDate, object2.insertDate);
		}
	};

	/**
	 * Bound to the main looper, so delayed retries run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Each retry asks for the next page, whichever kind of request failed.
	 */
	public class RefreshData implements Runnable {
		@Override
		public void run() {
			requestNextPage();
		}
	}
}
