/*
 * Keeps a paged list of album or notice items for a list screen, filling a caller-owned list and
 * adapter from the local database and from the server. requestNewPage asks the server for items
 * newer than the top entry ("NEW") and requestNextPage for items older than the bottom entry
 * ("PREV"), each on an HttpUnitThread that reports to this object. The HTTP callback parses the
 * body into mReceivedList and sets mErrorState; onReceiveRun then merges that buffer into the list
 * according to which request flag is set. mIsRequestRunning blocks a second request while one is
 * running, a short page stops further paging, and failures are retried through a delayed handler
 * post.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.db.DB_h_edu;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class AlbumListHelper implements HttpUnitThread.ThreadReceive {
    private String TAG = AlbumListHelper.class.getSimpleName();

    public boolean isRequestNextPage;
    public boolean isRequestNewPage;
    public boolean isRequestRefresh = false;

    private static final int COUNT_PER_PAGE = 20;
    /**
     * Orders items by their insertDate strings using the default-locale Collator, so dates are
     * compared as text, not parsed.
     */
    private static final Comparator<AlbumItem> Comparator = new Comparator<AlbumItem>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(AlbumItem album1, AlbumItem album2) {
            return collator.compare(album1.insertDate, album2.insertDate);
        }
    };

    private HttpUnitThread httpUnitThread;
    private Bundle mParameters;
    private ArrayList<AlbumItem> mReceivedList;

    /**
     * Set once an older-page result has fewer than COUNT_PER_PAGE items; while true,
     * requestNextPage returns at once, until an initList variant clears it.
     */
    private boolean mIsAllDataReceived;
    private boolean mIsRequestRunning;
    private ListUpdatedCallback mListUpdateCallaback;
    private AlbumListAdapter mAdapter;
    private ArrayList<AlbumItem> mList;
    private Activity activity;

    /**
     * Highest local row number read so far, passed to the local queries; lastid and startid are
     * the server check ids for the NEW and PREV requests.
     */
    private String localLastNo = "0";
    private String lastid = "0";
    private String startid = "0";
    private SharedVariables.ERROR_STATE mErrorState;
    /**
     * Default board when the constructor receives a menu id other than 0 or 1.
     */
    private String bbsId = AlbumItem.ALBUM_NOTICE_BBSID;

    private String mSearchKeyword="";

    /**
     * Posted with a delay by onReceiveRun to retry after a failed request; running it always
     * issues an older-page request, whichever request failed.
     */
    private RefreshData refreshData = new RefreshData();

    public interface ListUpdatedCallback {
        void onListUpdated(SharedVariables.ERROR_STATE errorState);
    }

    public class RefreshData implements Runnable {

        @Override
        public void run() {
            requestNextPage();
        }
    }

    /**
     * initList runs before the board is chosen, so the caller's list is emptied and the adapter
     * refreshed as soon as the helper is built.
     */
    public AlbumListHelper(AlbumListActivity activity, ListUpdatedCallback listener, ArrayList<AlbumItem> list, AlbumListAdapter albumListAdapter, int menuBBSID) {
        this.activity = activity;
        mParameters = new Bundle();
        mReceivedList = new ArrayList<AlbumItem>();
        mIsRequestRunning = false;
        mIsAllDataReceived = false;
        mList = list;
        mAdapter = albumListAdapter;
        mListUpdateCallaback = listener;
        initList();

        switch (menuBBSID) {
            case 0:
                bbsId = AlbumItem.ALBUM_NOTICE_BBSID;
                break;
            case 1:
                bbsId = AlbumItem.NOTICE_BBSID;
                break;
        }

    }

    public void loadLocalNewsData(boolean isRefresh, String _mSearchKeyword) {
        this.mSearchKeyword = _mSearchKeyword;
        loadLocalNewsData(isRefresh);
    }

    /**
     * Rows are read in cursor order and each is inserted at index 0 of mReceivedList, so the last
     * row read ends up first; nothing reaches mList until onReceiveRun runs.
     */
    public void loadLocalNewsData(boolean isRefresh) {
        Cursor cursor = null;
        // 출석 메시지 검색은 갱신 전의 번호를 기준으로 한다
        String startLastNo = localLastNo;
        // A non-empty keyword switches to the search query; the keyword persists in mSearchKeyword
        // for later calls of the one-argument overload.
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            cursor = HSolutionEduApplication.getDBAdapter().getNewsAllFromSearchKeyword(localLastNo, mSearchKeyword);
        } else {
            cursor = HSolutionEduApplication.getDBAdapter().getNewsAll(localLastNo);
        }

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LogMgr.d("========  loadLocalNewsData  =======================  = ");
                LogMgr.d("no           : " + cursor.getInt(cursor.getColumnIndex("no")) + " @ ");
                LogMgr.d("seq          : " + cursor.getString(cursor.getColumnIndex("seq")) + " @ ");
                LogMgr.d("content      : " + cursor.getString(cursor.getColumnIndex("content")) + " @ ");
                LogMgr.d("content_type : " + cursor.getString(cursor.getColumnIndex("content_type")) + " @ ");
                LogMgr.d("student_seq  : " + cursor.getString(cursor.getColumnIndex("student_seq")) + " @ ");
                LogMgr.d("insertdate   : " + cursor.getString(cursor.getColumnIndex("insertdate")));
                LogMgr.d("etc1   : " + cursor.getString(cursor.getColumnIndex("etc1")));
                LogMgr.d("etc2   : " + cursor.getString(cursor.getColumnIndex("etc2")));
                LogMgr.d("etc3   : " + cursor.getString(cursor.getColumnIndex("etc3")));
                LogMgr.d("type   : " + cursor.getString(cursor.getColumnIndex("type")));
                LogMgr.d("push_id   : " + cursor.getString(cursor.getColumnIndex(DB_h_edu.NewsTable.PUSH_ID)));
                LogMgr.d("is_read   : " + cursor.getString(cursor.getColumnIndex(DB_h_edu.NewsTable.IS_READ)));

                AlbumItem item = new AlbumItem();
                item.setNormalPushMsg("" + cursor.getInt(cursor.getColumnIndex("no")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("content_type")),
                        cursor.getString(cursor.getColumnIndex("seq")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getString(cursor.getColumnIndex("student_seq")),
                        cursor.getString(cursor.getColumnIndex("eduschool_name")),
                        cursor.getString(cursor.getColumnIndex("eduschool_id")),
                        cursor.getString(cursor.getColumnIndex("insertdate")),
                        cursor.getString(cursor.getColumnIndex("etc1")),
                        cursor.getString(cursor.getColumnIndex("etc2")),
                        cursor.getString(cursor.getColumnIndex("etc3"))
                );
                mReceivedList.add(0, item);

                // Overwritten on every row, so after the loop this holds the number of the last
                // row the cursor returned, which becomes the starting point for the next call.
                int localNo = cursor.getInt(cursor.getColumnIndex("no"));
                localLastNo = "" + localNo;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Attendance titles are added only when searching, and are queried from the number saved
        // before the loop above changed localLastNo.
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            cursor = HSolutionEduApplication.getDBAdapter().getNewsTitleOfAttendanceFromSearchKeyword(startLastNo, mSearchKeyword);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LogMgr.d("######  loadLocalNewsData : AttendanceMsg ========  = ");
                    AlbumItem item = new AlbumItem();
                    item.setNormalPushMsg("" + cursor.getInt(cursor.getColumnIndex("no")),
                            cursor.getString(cursor.getColumnIndex("type")),
                            cursor.getString(cursor.getColumnIndex("content_type")),
                            cursor.getString(cursor.getColumnIndex("seq")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("content")),
                            cursor.getString(cursor.getColumnIndex("student_seq")),
                            cursor.getString(cursor.getColumnIndex("eduschool_name")),
                            cursor.getString(cursor.getColumnIndex("eduschool_id")),
                            cursor.getString(cursor.getColumnIndex("insertdate")),
                            cursor.getString(cursor.getColumnIndex("etc1")),
                            cursor.getString(cursor.getColumnIndex("etc2")),
                            cursor.getString(cursor.getColumnIndex("etc3"))
                    );
                    mReceivedList.add(0, item);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }


        // With isRefresh false the rows stay buffered in mReceivedList until the next
        // onReceiveRun, where they are merged together with the next server result.
        if (isRefresh)
            onReceiveRun();

    }

    /**
     * Empties the list and clears the done, running and error state, but keeps the check ids, so
     * later requests continue from where paging stood.
     */
    public void initList() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mIsAllDataReceived = false;
        mIsRequestRunning = false;
        mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
    }

    /**
     * Full reset: the check ids return to "0" and isRequestRefresh makes the next request ignore
     * the list contents; onReceiveRun clears that flag again.
     */
    public void initList(boolean isSkipUpdate) {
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
     * Check id is the nttId of the first list entry, or "0" for an empty list or after a refresh
     * reset; it is computed even when the request is then skipped.
     */
    public void requestNewPage(String _mSearchKeyward) {
        if (mList.size() == 0 || isRequestRefresh) {
            lastid = "0";
        } else {
            lastid = mList.get(0).nttId;
        }

        // Unlike requestNextPage, this does not check the error state or mIsAllDataReceived; it
        // only refuses while another request is running.
        if (!mIsRequestRunning) {
            mIsRequestRunning = true;

            isRequestNewPage = true;
            isRequestNextPage = false;

            this.mSearchKeyword = _mSearchKeyward;
            mParameters.putString("searchType", "NEW");
            mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
            mParameters.putString("bbsId", bbsId);
            mParameters.putString("checkID", lastid);
            // mParameters is reused by requestNextPage, which does not overwrite searchKeyword, so
            // the keyword set here is still sent with later PREV requests.
            mParameters.putString("searchKeyword", _mSearchKeyward);

            LogMgr.d("scroll requestNewPage " + lastid);
            // Passing this as receiver makes the thread's completion call onReceiveRun, which
            // clears mIsRequestRunning; mCallback fills mReceivedList.
            httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_ALBUM_NOTICE_REQUEST_LIST, mParameters, HttpResource.HttpMethods.POST, mCallback);
            httpUnitThread.setContext(activity);
            httpUnitThread.setDaemon(true);
            httpUnitThread.start();
        }
    }

    public void requestNextPage(boolean searchType) {
        // Skipped while an earlier failure is unresolved, while a request is running, or after the
        // last short page was merged.
        if (mErrorState != SharedVariables.ERROR_STATE.ERROR_NO || mIsRequestRunning || mIsAllDataReceived)
            return;
        isRequestNextPage = true;
        mIsRequestRunning = true;
        isRequestNewPage = false;

        // Check id is the nttId of the last list entry, so the server returns items older than the
        // bottom of the list; "0" when the list is empty or refreshing.
        if (mList.size() == 0 || isRequestRefresh) {
            startid = "0";
        } else {
            startid = mList.get(mList.size() - 1).nttId;
        }

        mParameters.putString("searchType", "PREV");
        mParameters.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
        mParameters.putString("checkID", startid);
        mParameters.putString("bbsId", bbsId);

        LogMgr.d("scroll requestNextPage " + startid);
        httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_ALBUM_NOTICE_REQUEST_LIST, mParameters, HttpResource.HttpMethods.POST, mCallback);
        httpUnitThread.setContext(activity);
        httpUnitThread.setDaemon(true);
        httpUnitThread.start();
    }

    /**
     * Fills mReceivedList and sets mErrorState from the server reply.
     */
    private IHttpCallback mCallback = new IHttpCallback() {
        public void onResponse(int status, String response) {
            if (status == 200) {
                JsonUtil rootJsonUtil = new JsonUtil(response);
                // If the body reports a failed result, mReceivedList and mErrorState keep their
                // previous values.
                if (rootJsonUtil.getResult()) {
                    mReceivedList.clear();
                    mReceivedList = DataJsonParserMgr.setAlbumItemList(rootJsonUtil);
                    LogMgr.e(response);
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;

                    // Records the nttId of the first received item as lastid; requestNewPage
                    // recalculates lastid from mList before it sends it.
                    if (mReceivedList.size() > 0) {
                        lastid = mReceivedList.get(0).nttId;
                    }
                }

                LogMgr.d(TAG, "====================================================  localLastNo = " + localLastNo);

                if (bbsId.equals(AlbumItem.NOTICE_BBSID)) {
                    if (isRequestNewPage) {

                    } else {

                    }
                }


            } else {
                // http 200 이 아닐 경우의 예외 처리
                LogMgr.e(TAG, "Server Connection Faild");
                // This error state makes onReceiveRun take its retry branch instead of merging.
                mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_1;

                if (bbsId.equals(AlbumItem.NOTICE_BBSID)) {
                    if (isRequestNewPage) {

                    } else {

                    }
                }
            }

        }
    };

    /**
     * A Handler built with no Looper argument posts to the thread that constructed this helper, so
     * retries run there.
     */
    private Handler handler = new Handler();
    private int requestCount = 0;

    /**
     * The array argument is ignored; the item always goes to index 0 of mList.
     */
    void prepend(ArrayList<AlbumItem> array, AlbumItem newItem) {
        mList.add(0, newItem);
    }

    public int getDataCount() {
        if (mList != null)
            return mList.size();
        else
            return 0;
    }

    @Override
    public void onReceiveRun() {
        // Cleared first, so only the first merge after initList(true) sees the refresh state.
        if (isRequestRefresh) isRequestRefresh = false;

        if (mList == null)
            return;
        if (mAdapter == null)
            return;

        try {
            // Cleared before the error check, so both success and failure allow the next request.
            mIsRequestRunning = false;
            if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO) {
                // Example: an older page returning 12 items (12 < 20) marks the list complete.
                // New-page results never set it, since they can be short without meaning the end.
                if (!isRequestNewPage && mReceivedList.size() < COUNT_PER_PAGE)
                    mIsAllDataReceived = true;

                if (isRequestNewPage) {
                    LogMgr.d("onReceiveRun 3");
                    // Walking backwards while inserting at index 0 keeps the received order:
                    // received [A,B,C] onto [X] gives [C,X], then [B,C,X], then [A,B,C,X].
                    for (int i = mReceivedList.size() - 1; i >= 0; i--) {
                        AlbumItem item = mReceivedList.get(i);
                        prepend(mList, item);
                    }
                } else if (isRequestNextPage) {
                    LogMgr.d("onReceiveRun 1");
                    mList.addAll(mReceivedList);
                } else {
                    // Neither flag is set only before any server request, for example when local
                    // rows are merged first; the list is then replaced by the buffer.
                    LogMgr.d("onReceiveRun 2");
                    mList.clear();
                    mList.addAll(mReceivedList);
                }

                mAdapter.notifyDataSetChanged();
                // The buffer is emptied after merging so the same items are not added again on the
                // next call.
                mReceivedList.clear();
                mListUpdateCallaback.onListUpdated(mErrorState);
                requestCount = 0;

            } else {
                Log.d("hsolution", "[chi] onReceiveRun -2- ");

                // A failed request is retried at most three times, one second apart: requestCount
                // goes 0, 1, 2 while retrying; the error state is reset so requestNextPage's guard
                // lets the retry through.
                if (requestCount < 3) {
                    requestCount++;
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                    handler.postDelayed(refreshData, 1000);
                } else {
                    HttpThread.checkOnLine(activity, null);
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
}
