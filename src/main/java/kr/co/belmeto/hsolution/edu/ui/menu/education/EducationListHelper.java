/*
 * Loads board posts page by page over HTTP into the list it shares with the activity and its
 * adapter, and reports each finished load through ListUpdatedCallback. requestNewPage asks for
 * posts newer than the top item (searchType NEW), and requestNextPage asks for posts older than
 * the bottom item (PREV). Each request starts an HttpUnitThread whose mCallback parses the reply
 * into mReceivedList and sets mErrorState; onReceiveRun then merges the reply into the list. The
 * flags mIsRequestRunning, mIsAllDataReceived and mErrorState allow only one request at a time,
 * and initList(true) resets the paging ids before a full reload. A failed load is retried up to
 * three times, one second apart, before the callback receives the error.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.net.HttpURLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class EducationListHelper implements HttpUnitThread.ThreadReceive {
	 /**
	  * A PREV reply with fewer items than this marks the end of the board.
	  */
	 private static final int COUNT_PER_PAGE = 5;
	 /**
	  * Orders posts by their insertDate strings using the default-locale Collator.
	  */
	 private static final Comparator<BoardItem> Comparator = new Comparator<BoardItem>() {		
		 private final Collator collator = Collator.getInstance();
		 @Override  
		 public int compare(BoardItem object1, BoardItem object2) {
			 return collator.compare(object1.insertDate, object2.insertDate);
		 }
	 };
	 private RefreshData refreshData = new RefreshData(); 
	 
	 private Activity activity; 
	 private String TAG = "EducationListHelper";
	 
	 /**
	  * Board id used by next-page requests; it is set from the menu kind in the constructor and
	  * again by each requestNewPage.
	  */
	 private String bbsId = BoardItem.LECTURE_NOTICE_BBSID;						// 강좌공지사항 또는 학습 자료실	 
	 /**
	  * Set by initList(true) so that the next request sends checkID "0"; it is cleared when any
	  * reply is handled.
	  */
	 public boolean isRequestRefresh = false;
	 private Bundle mParameters;
	 private ArrayList<BoardItem> mReceivedList;
	 private boolean mIsRequestRunning;
	 /**
	  * Once true, requestNextPage does nothing until an initList call resets it.
	  */
	 private boolean mIsAllDataReceived;
	 
	 private ArrayList<BoardItem> mList;
	 private EducationListAdapter mAdapter;
	 private ListUpdatedCallback mListUpdateCallaback;
	 
	 public interface ListUpdatedCallback {
		 public void onListUpdated(SharedVariables.ERROR_STATE errorState);
	 }
	 
	 private HttpUnitThread httpUnitThread;
	 private SharedVariables.ERROR_STATE mErrorState;
	 
	 public boolean isRequestNewPage;
	 public boolean isRequestNextPage;
	 private String localLastNo = "0";
	 
	 private String lastid = "0";
	 private String startid = "0";
	 
 
	 private IHttpCallback mCallback = new IHttpCallback() {
		 @Override
		 public void onResponse(int nStatus, String strResponse) {
			 // Only a 200 reply with a positive JSON result replaces mReceivedList. A 200 reply
			 // with a negative result leaves mErrorState and mReceivedList untouched, so
			 // onReceiveRun handles it as a success.
			 if (nStatus == HttpURLConnection.HTTP_OK) {  //정상
				JsonUtil json = new JsonUtil(strResponse);
				if (json.getResult()) {
					mReceivedList.clear();
					mReceivedList = DataJsonParserMgr.setEducationItemList(json);	
					LogMgr.e(strResponse);
					mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
					
					int cnt = mReceivedList.size();
					if (cnt > 0) {
						// lastid keeps the id of the first post in the reply.
						lastid = mReceivedList.get(0).nttId;		// 최상단의 번호로 refresh	
					}
				 }
			 }else{
				 LogMgr.e(TAG,"Server Connection Faild");
				 mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_1;
			 }
		}
	}; 
	
	 	private Handler handler = new Handler(); 
		private int requestCount = 0;
	 
		/**
		 * initList() needs mList and mAdapter, so both are assigned before it runs; a menu kind
		 * other than 0 or 1 keeps the first board's id.
		 */
		public EducationListHelper(EducationListActivity a, ListUpdatedCallback c, ArrayList<BoardItem> list, EducationListAdapter adapter, int mMenuKind) {
			activity = a;
			
			mParameters = new Bundle();
			mReceivedList = new ArrayList<BoardItem>();			
			mIsRequestRunning = false;
			mIsAllDataReceived = false;
			mList = list; 
			mAdapter = adapter;
			mListUpdateCallaback = c;
			
			initList();
			
			switch (mMenuKind){
			case 0:		// 강좌공지사항
				bbsId = BoardItem.LECTURE_NOTICE_BBSID;
				break;
			case 1:		// 자료실 
				bbsId = BoardItem.MATERIAL_NOTICE_BBSID;
				break;
			}
		}   
		
		/**
		 * Empties the list and clears the request gates, but unlike initList(true) it keeps
		 * lastid, startid and isRequestRefresh.
		 */
		public void initList() {
			mList.clear();
			mAdapter.notifyDataSetChanged();
			
			mIsAllDataReceived = false;
			mIsRequestRunning = false;
			mErrorState = SharedVariables.ERROR_STATE.ERROR_NO; 
		}
		
		public void initList(boolean isRefresh) {
			lastid = "0";
			startid = "0";
			localLastNo = "0";
			isRequestRefresh = true;
			
			mList.clear();
			mAdapter.notifyDataSetChanged();
			
			mIsAllDataReceived = false;
			mIsRequestRunning = false;
			mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
		}
		
		public void requestNextPage() {
			requestNextPage(false);
		}
		
		/**
		 * The top post's id becomes checkID, so only newer posts come back; with an empty list or
		 * a pending refresh the id is "0". The bundle is reused across calls, so a kind other than
		 * 0 or 1 keeps the previous bbsId.
		 */
		public void requestNewPage(int mMenuKind) {
			 
			if(mList.size()==0 || isRequestRefresh)	
				lastid = "0";
			else 
				 lastid = mList.get(0).nttId;
			
			// While a request is running, this call is dropped, not queued.
			if ( mIsRequestRunning){
				return;
			}
				
			mIsRequestRunning = true; 
				
			isRequestNewPage = true;		// 새게시물 조회 구분
			isRequestNextPage = false;
			
			mParameters.putString("searchType", "NEW");
			mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
			
			if (mMenuKind == 0)
				mParameters.putString("bbsId", BoardItem.LECTURE_NOTICE_BBSID);
			else if (mMenuKind == 1)
				mParameters.putString("bbsId", BoardItem.MATERIAL_NOTICE_BBSID);
			bbsId = mParameters.getString("bbsId");
			
			mParameters.putString("checkID", lastid);
			LogMgr.d("scroll requestNewPage " + lastid);
			httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_GET_BOARD_LIST, mParameters,
					HttpResource.HttpMethods.POST, mCallback);
			httpUnitThread.setContext(activity);
			httpUnitThread.setDaemon(true);
			httpUnitThread.start();
	}
		
		public void requestNextPage(boolean refresh) {
		// Skipped after an unrecovered error, while a request is running, or once the end of the
		// board has been reached.
		if (mErrorState != SharedVariables.ERROR_STATE.ERROR_NO || mIsRequestRunning || mIsAllDataReceived) {
			return;
		} 
		
		isRequestNextPage = true;
	
		mIsRequestRunning = true;
		isRequestNewPage = false;
		
		
		// The bottom post's id is sent so that the server returns older posts; with 10 posts
		// loaded, checkID is mList.get(9).nttId.
		if (mList.size() == 0 || isRequestRefresh) { 
			startid = "0";
 		}	else{
 			int cnt = mList.size();
 			startid = mList.get(cnt - 1).nttId;   
 		}   
			
		mParameters.putString("searchType", "PREV");
		mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
		mParameters.putString("checkID", startid);	
		
		mParameters.putString("bbsId", bbsId);
		LogMgr.d("scroll requestNextPage " + startid);
		httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_GET_BOARD_LIST, mParameters,
					HttpResource.HttpMethods.POST, mCallback); 
		 
		httpUnitThread.setContext(activity);
		httpUnitThread.setDaemon(true);
		httpUnitThread.start();
	}

		/**
		 * Inserts the item at index 0 of the shared list.
		 */
		void prepend(ArrayList<BoardItem> array, BoardItem item) {   
		mList.add(0, item);
	}
		
		public int getDataCount() {
		if (mList != null) {
			return mList.size();
		}  
		return 0;
	}
	@Override
	public void onReceiveRun() {
		
		// The refresh flag is cleared before the null check, so it is used up even when nothing is
		// merged.
		if (isRequestRefresh) {
			isRequestRefresh = false;
		}    
		 
		if (mList == null || mAdapter == null) {
			return;
		}
		
		try {
				// Cleared before merging, so the callback below is able to start the next request.
				mIsRequestRunning = false;
				
				if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO) {

					// Only older-page replies can end paging; for example, a PREV reply of 3
					// items, which is below 5, stops further requestNextPage calls.
					if(isRequestNewPage==false && mReceivedList.size() < COUNT_PER_PAGE ){
						mIsAllDataReceived = true;
					}
					 
					if (isRequestNewPage)		// refresh 목록 조회 
					{ 
						LogMgr.d("onReceiveRun 3");
						 
						// Walking the reply backwards and inserting each item at index 0 keeps the
						// reply's order on top: adding [A, B, C] to [D] gives C D, then B C D,
						// then A B C D.
						for(int i=mReceivedList.size()-1 ; i>=0 ; i--)
						{ 
							final BoardItem item = mReceivedList.get(i); 
							prepend(mList, item);	
						} 
					} else 
					{ 																	// 기본목록조회 & 스크롤 목록 조회 
						
						if(isRequestNextPage){				
							LogMgr.d("onReceiveRun 1");
							mList.addAll(mReceivedList);
 						}else{
 							// Reached only when neither request flag is set; the reply then
 							// replaces the whole list.
 							LogMgr.d("onReceiveRun 2");
							mList.clear();
							mList.addAll(mReceivedList);
 						}
						
					}	
					
					mAdapter.notifyDataSetChanged();
					
					// Emptied so that a later reply with a negative result does not merge these
					// items a second time.
					mReceivedList.clear();
					mListUpdateCallaback.onListUpdated(mErrorState); 
					
					requestCount = 0;
					
				} else {	
					Log.d("hsolution", "[chi] onReceiveRun -2- ");
					// Each retry resets mErrorState so that requestNextPage passes its gate, and
					// each retry is a PREV request made by RefreshData, whichever kind of request
					// failed. The callback is not called until a retry succeeds or the original
					// attempt and all three retries have failed.
					if(requestCount < 3){							// 3회 재시도 
						requestCount++;
						mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
						handler.postDelayed(refreshData , 1000);				
					}
					else{					
					// mErrorState stays set here, so requestNextPage stays blocked until an
					// initList call resets it.
					HttpThread.checkOnLine(activity, null);  // 인터넷 접속확인
					mAdapter.notifyDataSetChanged();
					mListUpdateCallaback.onListUpdated(mErrorState);
					requestCount = 0;
					}					
							
				}

		} catch (Exception e) {
				e.printStackTrace();
				LogMgr.e(e.getMessage());
            Utils.copyFileLogging(null);
		}		 
	}
	
 /**
  * Posted by the retry path after a one-second delay; it issues an older-page request again.
  */
 public class RefreshData implements Runnable {
		@Override
		public void run() {
		requestNextPage();			
	}
}
}
