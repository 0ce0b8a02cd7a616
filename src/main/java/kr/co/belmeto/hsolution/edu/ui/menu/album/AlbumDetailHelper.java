/*
 * Loads one album or notice post in three chained HTTP steps: the post detail, then its attached
 * file list, then pages of comments, with comment deletion as a separate request. Each request
 * sets one of the isRequest flags and mDataType, then starts an HttpUnitThread with the shared
 * mCallback. mCallback copies the response into mItem or the staging lists and sets mErrorState.
 * onReceiveRun reads those flags and mErrorState, merges staged data into the caller's lists,
 * notifies the ListUpdatedCallback and starts the next step. mIsRequestRunning allows one request
 * at a time, and failed requests are repeated through RefreshData.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * Passes itself as the ThreadReceive to every HttpUnitThread it creates, so onReceiveRun is where
 * each request is handled on completion.
 */
public class AlbumDetailHelper implements HttpUnitThread.ThreadReceive{
    private String TAG = "AlbumDetailHelper";

    public enum DATA_TYPE {
        NONE,
        DETAIL,
        ALBUM,
        COMMENT,
        COMMENT_DELETE
    }

    /**
     * A comment page with fewer items than this is treated as the last one; for example, receiving
     * 3 comments sets mIsAllDataReceived and tells the adapter there are no more items.
     */
    private static final int COUNT_PER_PAGE = 5;

    public interface ListUpdatedCallback {
        void onListUpdated(DATA_TYPE type, SharedVariables.ERROR_STATE errorState);
    }

    private HttpUnitThread httpUnitThread;

    /**
     * Only appears in a log line in the response callback.
     */
    private String localLastNo = "0";
    /**
     * Sent as checkID; requestComment sets it to the count of loaded comments before each request,
     * and a comment response sets it to the first received answerNo.
     */
    private String lastid = "0";
    /**
     * Board id for the detail request, chosen by the constructor from bbsType; comment requests
     * send mItem.bbsId instead.
     */
    private String bbsId = AlbumItem.ALBUM_NOTICE_BBSID;
    private DATA_TYPE mDataType = DATA_TYPE.NONE;

    private Activity activity;

    private RefreshData refreshData = new RefreshData();

    /**
     * Each request method sets exactly one of these to true. Both mCallback and onReceiveRun test
     * them in the order detail, album, comment. Only success paths clear them, so after a failure
     * they still tell RefreshData what to repeat.
     */
    public boolean isRequestDetail;
    public boolean isRequestAlbum;
    public boolean isRequestComment;

    /**
     * Set once a short comment page arrives, and it blocks requestComment until initCommentList
     * clears it.
     */
    private boolean mIsAllDataReceived;
    /**
     * Single-request gate: the request methods do nothing while it is true, so calls made during a
     * request are dropped, not queued.
     */
    public boolean mIsRequestRunning;

    private AlbumItem mItem;
    private AlbumDetailCommentListAdapter mAdapter;

    private ArrayList<FileInfo> mAlbumList;
    private ArrayList<CommentItem> mCommentList;

    /**
     * Staging lists that mCallback fills and onReceiveRun drains into mAlbumList or mCommentList.
     */
    private ArrayList<FileInfo> mReceivedAlbumList;
    private ArrayList<CommentItem> mReceivedCommentList;

    /**
     * Result of the last response; requestComment and requestDeleteComment only proceed while it
     * is ERROR_NO.
     */
    private SharedVariables.ERROR_STATE mErrorState;

    private ListUpdatedCallback mListUpdateCallaback;

    /**
     * A 200 response with a true result sets ERROR_NO. A false result whose rtn_code is "delete"
     * sets ERROR_CODE_3, while any other false result leaves mErrorState unchanged. A non-200 code
     * sets ERROR_CODE_1, which onReceiveRun treats as retryable.
     */
    private IHttpCallback mCallback = new IHttpCallback() {
        @Override
        public void onResponse(int responseCode, String response) {
            ((AlbumDetailActivity) activity).hideProgressDialog();
            if(responseCode == 200) {
                JsonUtil jsonUtil = new JsonUtil(response);
                if(jsonUtil.getResult()){
                    LogMgr.e("mCallback " +isRequestDetail + " " + isRequestAlbum + " " + isRequestComment);
                    if (isRequestDetail) {
                        mItem.nttId = jsonUtil.get("nttId");
                        mItem.title = jsonUtil.get("nttSj");
                        mItem.content = jsonUtil.get("nttCn");
                        mItem.writer = jsonUtil.get("ntcrId");
                        mItem.writerNm = jsonUtil.get("ntcrNm");
                        // The text "null" is skipped so an earlier atchFileId is kept;
                        // requestAlbumList later sends this value as atchFileIds.
                        if(!jsonUtil.get("atchFileId").equals("null")){
                            mItem.atchFileId = jsonUtil.get("atchFileId");
                        }
                        mItem.rdCnt = jsonUtil.get("rdcnt");
                        // bbsId, profileImg and profilePath may be absent and only overwrite mItem
                        // when present.
                        if (jsonUtil.hasKey("bbsId")) {
                            mItem.bbsId = jsonUtil.get("bbsId");
                        }
                        if (jsonUtil.hasKey("profileImg")) {
                            mItem.profileImg = jsonUtil.get("profileImg");
                        }

                        if (jsonUtil.hasKey("profilePath")) {
                            mItem.profilePath = jsonUtil.get("profilePath");
                        }
                        LogMgr.e("mItem " + mItem);
                    }
                    else if(isRequestAlbum) {
                        // Empties the previous staging list before the reference is replaced by
                        // the parser's list.
                        mReceivedAlbumList.clear();
                        mReceivedAlbumList = DataJsonParserMgr.setFileList(jsonUtil);
                    }
                    else if (isRequestComment) {
                        // Only a comment-list response is parsed; under COMMENT_DELETE nothing is
                        // staged.
                        if (mDataType == DATA_TYPE.COMMENT) {
                            mReceivedCommentList.clear();
                            DataJsonParserMgr.setCommentItemList(jsonUtil, mReceivedCommentList, true);
                            // totalCnt is the post's full comment count, not the size of this
                            // page.
                            mItem.answerCnt = jsonUtil.get("totalCnt");
                            mItem.isUseReply = jsonUtil.get("isUseReply");
                            if (mReceivedCommentList.size() > 0) {
                                lastid = mReceivedCommentList.get(0).answerNo;
                            }
                        }
                    }
                    LogMgr.e(response);
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                }
                else{
                    if(jsonUtil.get("rtn_code").equals("delete")){
                        mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_3;
                    }
                }

                LogMgr.e(TAG, "====================================================  localLastNo = " + localLastNo);
            }else{
                LogMgr.e(TAG, "Server Connection Faild");
                mErrorState = SharedVariables.ERROR_STATE.ERROR_CODE_1;
            }
        }
    };
    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Failed attempts for the current request; reset to 0 after a success, an ERROR_CODE_3
     * response or giving up.
     */
    private int requestCount = 0;
    /**
     * Keeps the caller's lists and adapter and changes them in place, so the activity sees merged
     * data directly. bbsType 0 selects ALBUM_NOTICE_BBSID and 1 selects NOTICE_BBSID; any other
     * value keeps the default. Both lists are cleared at the end.
     */
    public AlbumDetailHelper(AlbumDetailActivity activity, ListUpdatedCallback listUpdateCallaback, AlbumItem item, ArrayList<FileInfo> albumList, ArrayList<CommentItem> commentList, AlbumDetailCommentListAdapter adapter, int bbsType) {

        this.activity = activity;
        mParameters = new Bundle();

        mReceivedAlbumList = new ArrayList<FileInfo>();
        mReceivedCommentList = new ArrayList<CommentItem>();
        mIsRequestRunning = false;
        mIsAllDataReceived = false;

        mItem = item;
        mAlbumList = albumList;
        mCommentList = commentList;
        mAdapter = adapter;

        mListUpdateCallaback = listUpdateCallaback;

        switch (bbsType) {
            case 0: bbsId = AlbumItem.ALBUM_NOTICE_BBSID; break;
            case 1: bbsId = AlbumItem.NOTICE_BBSID; break;
        }
        initAlbumList();
        initCommentList();
    }

    public void initAlbumList() {
        mAlbumList.clear();
        mIsRequestRunning = false;
        mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
    }

    /**
     * Restarts comment paging: it empties the loaded comments, refreshes the adapter, and clears
     * mIsAllDataReceived so requestComment starts again from offset "0".
     */
    public void initCommentList() {
        mCommentList.clear();
        mAdapter.refreshAdapter();
        mIsAllDataReceived = false;
        mIsRequestRunning = false;
        mAdapter.setNoMoreItem(false);
        mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
    }

    /**
     * One Bundle serves every request, so keys put for earlier requests stay in it; RefreshData
     * resends it as-is to repeat a detail request.
     */
    private Bundle mParameters;
    /**
     * First step: on success onReceiveRun reports DETAIL and calls requestAlbumList. useItemEduId
     * picks the post's eduschoolId over the member's, and isEnterSearch sends searchType "enter"
     * instead of "detail".
     */
    public void requestDetail(boolean isEnterSearch, boolean useItemEduId) {
        if (!mIsRequestRunning) {
            mIsRequestRunning = true;

            isRequestDetail = true;
            isRequestAlbum = false;
            LogMgr.e("1 isRequestAlbum " + isRequestAlbum);
            isRequestComment = false;

            mDataType = DATA_TYPE.DETAIL;
            Bundle bundle = mParameters;

            if (useItemEduId) {
                bundle.putString("eduID", mItem.eduschoolId);
            } else {
                bundle.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
            }
            bundle.putString("nttId", mItem.nttId);
            bundle.putString("ntcrId", mItem.writer);
            if (isEnterSearch) {
                bundle.putString("searchType", "enter");
            } else {
                bundle.putString("searchType", "detail");
            }

            bundle.putString("bbsId", bbsId);

            httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_ALBUM_NOTICE_REQUEST_DETAIL, bundle, HttpResource.HttpMethods.POST, mCallback);
            httpUnitThread.setContext(activity);
            httpUnitThread.setDaemon(true);
            httpUnitThread.start();
        }
    }

    /**
     * Second step: it asks for the files named by mItem.atchFileId, which the detail response
     * filled. On success the files are appended to mAlbumList and requestComment follows.
     */
    public void requestAlbumList() {
        if (!mIsRequestRunning) {
            mIsRequestRunning = true;

            isRequestAlbum = true;
            LogMgr.e("2 isRequestAlbum " + isRequestAlbum);
            isRequestComment = false;
            isRequestDetail = false;
            mDataType = DATA_TYPE.ALBUM;
            Bundle bundle = mParameters;
            bundle.putString("atchFileIds", mItem.atchFileId);
            httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_CMM_REQUEST_ATTACH_FILE_INFO_LIST, bundle, HttpResource.HttpMethods.POST, mCallback);
            httpUnitThread.setContext(activity);
            httpUnitThread.setDaemon(true);
            httpUnitThread.start();

        }
    }

    /**
     * Skipped after an error, while a request runs, after a short page, or while isRequestComment
     * is still set. Shows the progress dialog that mCallback hides.
     */
    public void requestComment() {
        if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO && !mIsRequestRunning && !mIsAllDataReceived) {
            if (!isRequestComment) {
                ((AlbumDetailActivity) activity).showProgressDialog();
                isRequestComment = true;
                mIsRequestRunning = true;

                isRequestAlbum = false;
                LogMgr.e("3 isRequestAlbum " + isRequestAlbum);
                isRequestDetail = false;
                mDataType = DATA_TYPE.COMMENT;
                // the number of comments already loaded is sent as the paging offset
                if (mCommentList.size() == 0) {
                    // Both branches give the list size as text: an empty list sends "0", and five
                    // loaded comments send "5".
                    lastid = "0";
                } else {
                    lastid = (mCommentList.size()) + "";
                }
                Bundle bundle = mParameters;
                // Uses mItem.bbsId, which the detail response may have replaced, rather than the
                // helper's bbsId.
                bundle.putString("bbsId", mItem.bbsId);
                bundle.putString("nttId", mItem.nttId);
                bundle.putString("checkID", lastid);
                bundle.putString("eduId", ConfigMgr.getEduID());

                httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_COMMENT_REPLY_REQUEST_LIST, bundle, HttpResource.HttpMethods.POST, mCallback);
                httpUnitThread.setContext(activity);
                httpUnitThread.setDaemon(true);
                httpUnitThread.start();
            }
        }
    }

    /**
     * Uses the same guards as requestComment except the end-of-list check. It leaves the loaded
     * comments untouched; onReceiveRun only reports COMMENT_DELETE to the listener.
     */
    public void requestDeleteComment(CommentItem item) {
        if (mErrorState == SharedVariables.ERROR_STATE.ERROR_NO && !mIsRequestRunning) {
            if (!isRequestComment) {
                isRequestComment = true;
                mIsRequestRunning = true;

                isRequestAlbum = false;
                LogMgr.e("4 isRequestAlbum " + isRequestAlbum);
                isRequestDetail = false;
                mDataType = DATA_TYPE.COMMENT_DELETE;
                Bundle bundle = mParameters;
                bundle.putString("answerNo", item.answerNo);
                bundle.putString("answerAt", item.answerAt);

                httpUnitThread = new HttpUnitThread(this, HttpResource.MOBILE_COMMENT_DELETE, bundle, HttpResource.HttpMethods.POST, mCallback);
                httpUnitThread.setContext(activity);
                httpUnitThread.setDaemon(true);
                httpUnitThread.start();
            }
        }
    }

    /**
     * Returns 0 when the list is null.
     */
    public int getAlbumDataCount() {
        if (mAlbumList != null ) {
            return mAlbumList.size();
        }

        return 0;
    }

    public int getCommentDataCount() {
        if (mCommentList != null ) {
            return mCommentList.size();
        }
        return 0;
    }
    /**
     * ERROR_NO merges staged data and advances the chain, and ERROR_CODE_3 is reported without a
     * retry. Any other state schedules RefreshData one second later, up to three times, and then
     * reports the failure.
     */
    @Override
    public void onReceiveRun() {
        LogMgr.e("onReceiveRun "  + isRequestDetail+" " +isRequestAlbum+" " +isRequestComment);
        if (mAlbumList == null || mCommentList == null || mAdapter == null) {
            return;
        }

        try {
            // Cleared first so that the follow-up request started below, or a later retry, can
            // pass the gate.
            mIsRequestRunning = false;
            if(mErrorState == SharedVariables.ERROR_STATE.ERROR_NO) {

                if(isRequestComment) {
                    // This also runs after a delete, whose response does not refill
                    // mReceivedCommentList, so a delete can end comment paging.
                    if (mReceivedCommentList.size() < COUNT_PER_PAGE) {
                        mIsAllDataReceived = true;
                        mAdapter.setNoMoreItem(true);
                    }
                }

                if(isRequestDetail){
                    isRequestDetail = false;
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                    mListUpdateCallaback.onListUpdated(mDataType, mErrorState);
                    requestAlbumList();
                }else if(isRequestAlbum){
                    LogMgr.e("onReceiveRun 3" );
                    for(int i=0; i< mReceivedAlbumList.size(); i++){
                        FileInfo item = mReceivedAlbumList.get(i);
                        mAlbumList.add(item);
                    }
                    mReceivedAlbumList.clear();
                    isRequestAlbum = false;
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                    mListUpdateCallaback.onListUpdated(mDataType, mErrorState);

                    requestComment();
                }else if(isRequestComment){
                    if (mDataType == DATA_TYPE.COMMENT) {
                        LogMgr.e("onReceiveRun 1" );
                        // Both branches append the page, in order, after the comments already
                        // loaded.
                        if (mCommentList.size() > 0) {
                            mCommentList.addAll(mReceivedCommentList);
                        } else {
                            for (int i = 0; i < mReceivedCommentList.size(); i++) {
                                CommentItem item = mReceivedCommentList.get(i);
                                mCommentList.add(item);
                            }
                        }
                        mAdapter.refreshAdapter();
                        mReceivedCommentList.clear();
                    }
                    isRequestComment = false;
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                    mListUpdateCallaback.onListUpdated(mDataType, mErrorState);
                }

                this.requestCount = 0;

            } else if (mErrorState == SharedVariables.ERROR_STATE.ERROR_CODE_3) {
                mListUpdateCallaback.onListUpdated(mDataType, mErrorState);

                this.requestCount = 0;
            } else {
                Log.e("hsolution", "[chi] onReceiveRun -2- ");
                // retry up to three times before giving up
                if (this.requestCount < 3) {
                    requestCount++;
                    // The reset is needed because requestComment and requestDeleteComment refuse
                    // to run while an error is stored. Retries scheduled at counts 0, 1 and 2 mean
                    // a request is sent at most four times.
                    mErrorState = SharedVariables.ERROR_STATE.ERROR_NO;
                    handler.postDelayed(refreshData, 1000);
                } else {
                    // After the final retry fails, this checks connectivity, stops comment paging
                    // in the adapter and passes the stored error to the listener.
                    HttpThread.checkOnLine(activity, null);
                    mAdapter.setNoMoreItem(true);
                    mAdapter.refreshAdapter();
                    mListUpdateCallaback.onListUpdated(mDataType, mErrorState);

                    this.requestCount = 0;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            LogMgr.e(e.getMessage());
        }
    }

    /**
     * Repeats the request that the still-set flags point to. The comment retry clears
     * isRequestComment first because requestComment refuses while it is set, so a failed delete is
     * repeated as a comment-list load. The detail retry builds its thread from mParameters because
     * requestDetail needs its arguments again.
     */
    public class RefreshData implements Runnable {

        @Override
        public void run() {
            if (isRequestAlbum) {
                requestAlbumList();
            } else if (isRequestComment) {
                isRequestComment = false;
                requestComment();
            } else if (isRequestDetail && !mIsRequestRunning) {
                mIsRequestRunning = true;
                httpUnitThread = new HttpUnitThread(AlbumDetailHelper.this, HttpResource.MOBILE_ALBUM_NOTICE_REQUEST_DETAIL, mParameters, HttpResource.HttpMethods.POST, mCallback);
                httpUnitThread.setContext(activity);
                httpUnitThread.setDaemon(true);
                httpUnitThread.start();
            }
        }


    }

}
