/*
 * Pages a parents-notice list for a list view. requestNextPage asks the server for notices older
 * than the last shown item, and requestNewPage asks for notices newer than the first, choosing the
 * parents or member endpoint by login type. Each request runs on an HttpUnitThread with mCallback,
 * which parses the reply into mReceivedList and sets mErrorState. onReceiveRun then merges that
 * batch into the shared mList, refreshes the adapter and notifies the ListUpdatedCallback.
 * mIsRequestRunning blocks a second request until onReceiveRun clears it, and a failed reply is
 * retried up to three times before giving up.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class ParentsNoticeListHelper implements HttpUnitThread.ThreadReceive {
	private String TAG = "ParentsNoticeListHelper";
	/**
	 * A non-NEW reply shorter than this many items is taken as the end of the older notices.
	 */
	private final static int COUNT_PER_PAGE = 5;
	private Activity activity;
	/**
	 * One Bundle is reused for every request: each call overwrites searchType, checkID and the ID
	 * keys for its login type rather than starting from an empty Bundle.
	 */
	private Bundle mParameters;

	private boolean mIsRequestRunning;
	/**
	 * Set once a short page arrives; requestNextPage then does nothing until initList clears it.
	 */
	private boolean mIsAllDataReceived;
	private ListUpdatedCallback mListUpdateCallaback;

	public static interface ListUpdatedCallback {
		public void onListUpdated(SharedVariables.ERROR_STATE error);
	}

	private ArrayList<NoticeItem> mList;
	private ParentsNoticeListAdapter mAdapter;

	/**
	 * Takes the list and adapter the activity displays and changes them in place. mReceivedList
	 * must exist before the first reply, and initList empties the shared list and resets every
	 * paging flag; no request is started here.
	 */
	public ParentsNoticeListHelper(ParentsNoticeListActivity activity, ListUpdatedCallback callback, ArrayList<NoticeItem> noticeList, ParentsNoticeListAdapter adapter, int function) {
		this.activity = activity;
		mParameters = new Bundle();
		mReceivedList = new ArrayList<NoticeItem>();
		mIsRequestRunning = false;
		mIsAllDataReceived = false;
		this.mList = noticeList;
		this.mAdapter = adapter;
		mListUpdateCallaback = callback;
		initList(false);
	}

	/**
	 * Resets paging to its start: both cursors go back to "0", the shown list is emptied and
	 * redrawn, and the end-of-data, running and error state are cleared so requestNextPage can run
	 * again.
	 */
	public void initList(boolean isRefresh) {
		lastid = "0";
		startid = "0";
		mList.clear();
		mAdapter.notifyDataSetChanged();

		mIsAllDataReceived = false;
		mIsRequestRunning = false;
		mAdapter.setNoMoreItem(false);
		mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
	}

	public void requestNextPage() {
		requestNextPage(false);
	}

	/**
	 * Asks for notices newer than the first shown one: checkID is the nttId at index 0, or "0"
	 * when the list is empty or a refresh is pending. Unlike requestNextPage it ignores
	 * mIsAllDataReceived and mErrorState; only the running flag stops it.
	 */
	public void requestNewPage() {
		if (mList.size() == 0 || isRequestRefresh)
			lastid = "0";
		else
			lastid = mList.get(0).nttId;

		if (mIsRequestRunning == false) {
			mIsRequestRunning = true;
			isRequestNewPage = true;
			isRequestNextPage = false;
			String url = "";
			Bundle mParameters = this.mParameters;
			mParameters.putString("searchType", "NEW");
			// Login types below APP_START_TYPE_EDU_MEMBER use the parents endpoint keyed by the
			// member seq; the others use the member endpoint with member and school IDs.
			if (DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
				mParameters.putString("parentsID", DataMgr.getMemberInfo().getSeq());
				url = HttpResource.MOBILE_PARENTS_NOTICE_PARENTS_REQUEST_LIST;
				LogMgr.e("requestNewPage >> 1");
			} else {
				mParameters.putString("memberID", DataMgr.getMemberInfo().getId());
				mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
				url = HttpResource.MOBILE_PARENTS_NOTICE_MEMBER_REQUEST_LIST;
			}

			mParameters.putString("checkID", lastid);
			httpUnitThread = new HttpUnitThread(this, url, mParameters, HttpResource.HttpMethods.POST, mCallback);
			httpUnitThread.setDaemon(true);
			httpUnitThread.start();
		}
	}

	/**
	 * Cursors sent as checkID: lastid for NEW requests and startid for PREV requests, with "0"
	 * sent when there is no item to anchor on.
	 */
	private String lastid = "0";
	private String startid = "0";

	/**
	 * Asks for notices older than the last shown one, using that item's nttId as checkID; with ten
	 * items shown, that is the item at index 9. It does nothing while an error is recorded, a
	 * request is running or a short page has already ended the list. The parents branch takes its
	 * ID from ConfigMgr rather than DataMgr.
	 */
	public void requestNextPage(boolean startIncluded) {

		String url = "";
		LogMgr.e("ParentsNoticeListHelper > requestNextPage ");

		if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO) {
			LogMgr.e("ParentsNoticeListHelper > requestNextPage > mIsRequestRunning=" + mIsRequestRunning + ", mIsAllDataReceived=" + mIsAllDataReceived);
			if (mIsRequestRunning == false && mIsAllDataReceived == false) {
				isRequestNextPage = true;
				mIsRequestRunning = true;
				isRequestNewPage = false;
				if (mList.size() == 0 || isRequestRefresh) {
					startid = "0";
				} else {
					startid = mList.get(mList.size() - 1).nttId;
				}
				Bundle mParameters = this.mParameters;
				LogMgr.e("ParentsNoticeListHelper > requestNextPage > " + "start....");
				mParameters.putString("searchType", "PREV");
				if (DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
					mParameters.putString("parentsID", ConfigMgr.getMemberSeq());
					url = HttpResource.MOBILE_PARENTS_NOTICE_PARENTS_REQUEST_LIST;
				} else {
					mParameters.putString("memberID", DataMgr.getMemberInfo().getId());
					mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
					url = HttpResource.MOBILE_PARENTS_NOTICE_MEMBER_REQUEST_LIST;
				}
				mParameters.putString("checkID", startid);
				httpUnitThread = new HttpUnitThread(this, url, mParameters, HttpResource.HttpMethods.POST, mCallback);
				httpUnitThread.setDaemon(true);
				httpUnitThread.start();
			}
		}
	}

	private URL_TYPE urlType;

	private HttpUnitThread httpUnitThread;

	private enum URL_TYPE {
		NORMAL, AREA
	};

	public boolean isRequestNextPage;
	public boolean isRequestNewPage;
	public boolean isRequestRefresh = false;
	private ArrayList<NoticeItem> mReceivedList;
	/**
	 * On HTTP 200 with a true result, replaces mReceivedList with the parsed batch and clears the
	 * error; any other status records ERROR_CODE_1. A 200 whose result is false leaves mErrorState
	 * and mReceivedList as they were. onReceiveRun reads the state this leaves.
	 */
	private IHttpCallback mCallback = new IHttpCallback() {
		@Override
		public void onResponse(int statusCode, String response) {
			if (statusCode == 200) {
					JsonUtil json = new JsonUtil(response);
					if (json.getResult()) {
						mReceivedList.clear();
						mReceivedList = DataJsonParserMgr.setParentsNoticeItemList(json);
						mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
						if(mReceivedList.size()>0){
							// lastid follows the first item of the batch, whatever the request
							// type.
							lastid = mReceivedList.get(0).nttId;
						}
					}
			} else {
				LogMgr.e(TAG, "Server Connection Faild");
				mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_1;
			}
		}
	};

	private SharedVariables.ERROR_STATE mErrorState;
	public class RefreshData implements Runnable {
		@Override
		public void run() {
			requestNextPage();
		}
	}

	/**
	 * Orders notices by the text of insertDate using the default-locale Collator, not by parsed
	 * date values.
	 */
	private static final Comparator<NoticeItem> Comparator = new Comparator<NoticeItem>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(NoticeItem object1, NoticeItem object2) {
			return collator.compare(object1.insertDate, object2.insertDate);
		}
	};

	/**
	 * Inserts at the front of mList; the adapter is not notified here.
	 */
	void prepend(ArrayList<NoticeItem> list, NoticeItem item) {
		mList.add(0, item);
	}

	public int getDataCount() {
		if (mList != null)
			return mList.size();
		else
			return 0;
	}

	/**
	 * Bound to the looper of the thread that constructs the helper; retries are posted to it.
	 */
	private Handler handler = new Handler();

	/**
	 * Counts consecutive failed replies; it is reset after a success or after giving up.
	 */
	private int requestCount = 0;

	@Override
	public void onReceiveRun() {
		if (isRequestRefresh) {
			isRequestRefresh = false;
		}

		if (mList == null)
			return;

		if (mAdapter == null)
			return;

		try {
			mIsRequestRunning = false;
			if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO) {

				// A non-NEW reply with fewer than COUNT_PER_PAGE items, such as 3 of 5, ends
				// paging: requestNextPage stops and the adapter shows its no-more-items state.
				if (!isRequestNewPage && mReceivedList.size() < COUNT_PER_PAGE) {
					mIsAllDataReceived = true;
					mAdapter.setNoMoreItem(true);
				}

				LogMgr.e("onReceiveRun");
				if (!isRequestNewPage && mReceivedList.size() < COUNT_PER_PAGE) {
					mIsAllDataReceived = true;
				}
				// NEW batches are inserted from their last item to their first at index 0, so a
				// received [a, b, c] ends up as a, b, c ahead of the old items. A reply with
				// neither flag set replaces the whole list.
				if (isRequestNewPage) {
					LogMgr.e("onReceiveRun 3");
					for (int i = mReceivedList.size() - 1; i >= 0; i--) {
						NoticeItem n = mReceivedList.get(i);
						mList.add(0, n);
					}
				} else if (isRequestNextPage) {
					LogMgr.e("onReceiveRun 1");
					mList.addAll(mReceivedList);
				} else {
					LogMgr.e("onReceiveRun 2");
					mList.clear();
					mList.addAll(mReceivedList);
				}
				mAdapter.notifyDataSetChanged();
				// Emptied after merging, so a later 200 reply with a false result, which leaves
				// this list untouched, adds nothing.
				mReceivedList.clear();
				mListUpdateCallaback.onListUpdated(mErrorState);
				requestCount = 0;
			} else {
				Log.e("hsolution", "[chi] onReceiveRun -2- ");
				// Auto Request after delay
				if (requestCount < 3) {
					// Retries up to three times, one second apart, through refreshData, which
					// calls requestNextPage. The error is cleared first because requestNextPage
					// returns at once while one is recorded. On the fourth failure the online
					// check runs, the list is marked finished and the callback receives the error.
					++requestCount;
					mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
					handler.postDelayed(refreshData, 1000);
				} else {
					HttpThread.checkOnLine(activity, null);
					mAdapter.setNoMoreItem(true);
					mAdapter.notifyDataSetChanged();
					mListUpdateCallaback.onListUpdated(mErrorState);
					requestCount = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogMgr.e(e.getMessage());
		}
	}

	private RefreshData refreshData = new RefreshData();

}
