/*
 * Shows one board article with its video, attachments and a paged comment list under it. onCreate
 * reads the article key from the intent and calls requestBoardDetail; every server callback packs
 * its result into a Message and hands it to mHandler, which runs on the main looper and updates
 * the views. A successful detail answer is stored in mResponseNotice, which then starts the first
 * comment page and fills the body; later pages load when the list is scrolled to the bottom.
 * Writing, editing, replying to or deleting a comment clears mCommentList and reloads it from
 * offset "0". A Vimeo video plays in a WebView and can be downloaded in a chosen rendition; any
 * other video type goes to the YouTube player.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.video;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.VimeoVideoInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AbstractAlbumDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentComposerActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentListAdapter;
import kr.co.belmeto.hsolution.edu.ui.menu.video.vimeo.FullscreenChromeClient;
import kr.co.belmeto.hsolution.edu.utils.AES256Cipher;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailActivity extends AbstractAlbumDetailActivity implements View.OnClickListener,
        YouTubePlayer.OnInitializedListener {
    /**
     * Tag passed to LogMgr by the log calls in this class.
     */
    private String TAG = "VideoDetailActivity";

    /**
     * Intent extra keys read in onCreate: the article to show, and whether the screen was opened
     * from a push.
     */
    public static String PARAM_ITEM = "item";
    public static String PARAM_IS_PUSH = "is_push";

    /**
     * Values of Message.what, one per kind of result that mHandler dispatches.
     */
    private static final int CMD_GET_DETAIL = 100;
    private static final int CMD_GET_COMMENT = 101;
    private static final int CMD_COMMENT_DELETE = 102;
    private static final int CMD_START_DOWNLOAD = 103;

    /**
     * Values carried in msg.arg1. The handler checks only RESULT_SUCCESS and, for the detail,
     * RESULT_ALREADY_DELETED; any other value takes the failure branch.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_CANCLE = 3;
    protected static final int RESULT_ALREADY_DELETED = 4;

    /**
     * Indexes into the multi-list detail response: the first list holds the article fields, the
     * second holds one row per attachment.
     */
    private final int RESPONSE_LIST1 = 0;
    private final int RESPONSE_LIST2 = 1;

    /**
     * Article body inflated once and added as the ListView header, so it scrolls above the
     * comments.
     */
    private View mBodyView;

    private LinearLayout mLoadingLayout, mAttachImgLayout, mAttachFileLayout, mBottomMenuLayout;
    private LayoutInflater mInflater;

    private TextView mTitleTv, mDateTv, mContentTv, mWriterTv, mReadCntTv, mCommentCntTv;
    private ListView mCommentListView;
    private LinearLayout mCommentLayout;
    private AlbumDetailCommentListAdapter mCommentListAdapter;
    private View mFooterView;
    /**
     * Attachments whose extension is not a supported image type; a row's index here is also the
     * view id that its click handler uses to look it up.
     */
    private ArrayList<FileInfo> mGeneralAttachList = new ArrayList<FileInfo>();
    /**
     * Image attachments; the index here is the tag set on each image view and the start index
     * handed to PhotoViewActivity.
     */
    private ArrayList<FileInfo> mImageAttachList = new ArrayList<FileInfo>();
    private DisplayImageOptions options;
    /**
     * Comments loaded so far, across all pages; its size is the offset sent as checkID for the
     * next page.
     */
    private ArrayList<CommentItem> mCommentList = new ArrayList<CommentItem>();

    /**
     * Article passed in the intent; only its keys and school fields are used, the rest comes from
     * the server.
     */
    private BoardItem mItem = null;
    /**
     * Full article from the detail request, null until that answer arrives; the comment callback
     * writes answerCnt and isUseReply into it.
     */
    private BoardItem mResponseNotice = null;

    /**
     * True while fewer comments are loaded than the server's total.
     */
    private boolean mIsExistFooter = false;
    /**
     * Paging offset as a string, "0" for the first page.
     */
    private String lastid = "0";
    /**
     * Lets only one comment list or delete request run at a time; mHandler clears it when the
     * answer is handled.
     */
    private boolean mIsRequesting = false;
    private boolean mIsCommentUpdate = false;

    private LinearLayout mCommentLoadingLayout;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    private WebView mVimeoView;
    private YouTubePlayerView mYouTubeView;
    /**
     * Vimeo download links kept after the rendition filter, in the order shown in the selection
     * dialog.
     */
    private ArrayList<VimeoVideoInfo> mDownloadList = new ArrayList<VimeoVideoInfo>();
    private YouTubePlayer mPlayer;
    /**
     * Ids of downloads queued by downloadFile; the completion receiver reacts only to ids found
     * here.
     */
    private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<Long, Boolean>();
    private Context mContext;
    private ImageButton btnDownload;
    private boolean mIsFullScreen = false;
    private boolean mIsPush = false;
    /**
     * Blocks a second Vimeo download flow while one is open; reset on every failure path and when
     * the rendition dialog is dismissed.
     */
    private boolean hasRequestDownload = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_video_detail_activity);
        mContext = this;

        // Both extras are optional; without PARAM_ITEM mItem stays null and the screen closes
        // below.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(PARAM_ITEM)) {
                mItem = intent.getParcelableExtra(PARAM_ITEM);
            }

            if (intent.hasExtra(PARAM_IS_PUSH)) {
                mIsPush = intent.getBooleanExtra(PARAM_IS_PUSH, false);
            }
        }

        // Nothing can be requested without the article keys, so the activity finishes, and the
        // return stops view setup.
        if (mItem == null) {
            Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // One placeholder serves for loading, an empty URI and a failure; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_no_image)
                .showImageForEmptyUri(R.drawable.bg_no_image)
                .showImageOnFail(R.drawable.bg_no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);

        HeaderView header = (HeaderView) findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.video_title));

        // The body must be inflated before initView, which looks up the article views inside it.
        mBodyView = mInflater.inflate(R.layout.menu_video_detail_body_layout, null);
        initView();

        mFooterView = mInflater.inflate(R.layout.menu_album_feed_footer, null);

        mCommentListView = (ListView)findViewById(R.id.listview);
        // The header is added before setAdapter, since older platforms do not accept a header once
        // an adapter is set.
        mCommentListView.addHeaderView(mBodyView);
        mCommentListAdapter = new AlbumDetailCommentListAdapter(VideoDetailActivity.this, mCommentList);
        mCommentListView.setAdapter(mCommentListAdapter);
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every onScroll call and read when scrolling stops.
            private boolean mLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only once scrolling has stopped at the bottom and no request
                // is running.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (mLastItemVisible && !mIsRequesting) {
                        int total = 0;
                        try {
                            // If the total does not parse, or the detail has not arrived yet, the
                            // exception leaves total at 0 and no page is requested.
                            total = Integer.parseInt(mResponseNotice.answerCnt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: with 20 comments loaded and a total of 35, the next page is
                        // requested; at 35 of 35 nothing happens.
                        if (mCommentList.size() < total) {
                            requestCommentList();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The header counts as a row. Example: 10 rows in all, first visible 6, 4 visible
                // gives 6 + 4 >= 10, so the bottom is reached.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        // This dialog stays up until the first comment page answers, because the comment callback
        // is what hides it.
        showProgressDialog(getString(R.string.loading));
        requestBoardDetail();
        mIsExistFooter = false;
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back leaves fullscreen and returns to portrait instead of closing the
        // screen; mIsFullScreen is set only by the player's listener, so mPlayer exists here.
        if (mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the article keys and turns the answer into a BoardItem with its file list, then sends
     * CMD_GET_DETAIL with the outcome in arg1 and the item in obj.
     */
    private void requestBoardDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("nttId", mItem.nttId);
        bundle.putString("bbsId", mItem.bbsId);

        new HttpThread(this, HttpResource.MOBILE_GET_BOARD_ARTICLE_DETAIL, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpStatus, String response) {
                Message msg = Message.obtain();
                msg.what = CMD_GET_DETAIL;

                if (httpStatus == 200) {

                    try {
                        JsonUtil jsonUtil = new JsonUtil(response);
                        LogMgr.e(jsonUtil.get("result"));
                        if (jsonUtil.getResult()) {
                            BoardItem item = new BoardItem();

                            // Each row overwrites the same item, so when the first list has
                            // several rows the last one wins.
                            if (jsonUtil.isMultiList && jsonUtil.multiListCnt > 0) {
                                if (jsonUtil.getMultiList(RESPONSE_LIST1) != null) {
                                    int mSize = jsonUtil.getMultiList(RESPONSE_LIST1).length();
                                    for (int i = 0; i < mSize; i++) {
                                        item.title = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttSj");
                                        item.writerNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrNm");
                                        item.writer = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrId");
                                        item.content = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttCn");
                                        item.nttId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttId");
                                        item.atchFileId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "atchFileId");
                                        item.rdCnt = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "rdcnt");
                                        item.insertDate = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "frstRegistPnttm");
                                        item.videoUrl = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "videoUrl");
                                        item.videoId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "videoId");
                                        item.videoUrlType = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "videoUrlType");
                                    }
                                }
                                // Each attachment row becomes one FileInfo appended to the item's
                                // fileList.
                                if (jsonUtil.getMultiList(RESPONSE_LIST2) != null) {
                                    for (int i = 0; i < jsonUtil.getMultiList(RESPONSE_LIST2).length(); i++) {
                                        FileInfo info = new FileInfo();
                                        info.fileStreCours = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileStreCours");
                                        info.orignlFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "orignlFileNm");
                                        info.fileExtsn = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileExtsn");
                                        info.streFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "streFileNm");
                                        info.fileSize = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileSize");
                                        item.fileList.add(info);
                                    }
                                }
                            }

                            msg.obj = item;
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            // A failed result with rtn_code "delete" means the article was
                            // removed; the handler then closes the screen with its own message.
                            String rtnCode = jsonUtil.get("rtn_code");
                            if (rtnCode != null && rtnCode.equals("delete")) {
                                msg.arg1 = RESULT_ALREADY_DELETED;
                            } else {
                                msg.arg1 = RESULT_FAILED;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    msg.arg1 = RESULT_ERROR;
                }
                // Exactly one message is sent per call, whatever the outcome.
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    private void requestCommentList() {
        mCommentListAdapter.refreshAdapter(); // a list cleared for a reload is shown empty until its answer comes
        // A call made while another request is running is dropped, not queued.
        if (mIsRequesting) {
            LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
            return;
        }

        mIsRequesting = true;

        // The offset is the count already loaded. Example: after two pages of 10 it sends "20".
        if (mCommentList.size() == 0)
            lastid = "0";
        else
            lastid = "" + mCommentList.size();

        // Reuses an open dialog, such as the one from onCreate, instead of stacking a second one.
        if (!isShowingProgressDialog())
            showProgressDialog(getString(R.string.loading));
        Bundle bundle = new Bundle();
        bundle.putString("nttId", mItem.nttId);
        bundle.putString("bbsId", mItem.bbsId);
        bundle.putString("checkID", lastid);
        bundle.putString("eduId", ConfigMgr.getEduID());

        new HttpThread(this, HttpResource.MOBILE_COMMENT_REPLY_REQUEST_LIST, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpStatus, String response) {
                // Hidden first, so the dialog closes on every outcome.
                hideProgressDialog();
                Message msg = Message.obtain();
                msg.what = CMD_GET_COMMENT;

                if (httpStatus == 200) {

                    try {
                        JsonUtil ju = new JsonUtil(response);

                        if (ju.getResult()) {
                            // The page is parsed into a fresh list, which the handler appends to
                            // mCommentList.
                            msg.obj = DataJsonParserMgr.setCommentItemList(ju, new ArrayList<CommentItem>(), true);
                            // Writes into mResponseNotice from the callback, so the detail must
                            // already be loaded; if it is null the exception turns the result into
                            // RESULT_ERROR.
                            mResponseNotice.answerCnt = ju.get("totalCnt");
                            mResponseNotice.isUseReply = ju.get("isUseReply");
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    msg.arg1 = RESULT_ERROR;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void requestCommentDelete(final CommentItem item) {
        // Shares mIsRequesting with the list request, so a delete made while a page is loading is
        // ignored.
        if (mIsRequesting) {
            LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
            return;
        }

        mIsRequesting = true;

        Bundle bundle = new Bundle();
        // The comment is identified by its answer number and flag.
        bundle.putString("answerNo", item.answerNo);
        bundle.putString("answerAt", item.answerAt);

        new HttpThread(this, HttpResource.MOBILE_COMMENT_DELETE, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int httpStatus, String response) {
                hideProgressDialog();
                Message msg = Message.obtain();
                msg.what = CMD_COMMENT_DELETE;

                if (httpStatus == 200) {

                    try {
                        JsonUtil ju = new JsonUtil(response);

                        if (ju.getResult()) {
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    msg.arg1 = RESULT_ERROR;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Binds the body views; this needs mBodyView to be already inflated.
     */
    private void initView() {
        mTitleTv = (TextView)mBodyView.findViewById(R.id.txt_title);
        mDateTv = (TextView)mBodyView.findViewById(R.id.txt_date);
        mContentTv = (TextView)mBodyView.findViewById(R.id.txt_content);
        mWriterTv = (TextView)mBodyView.findViewById(R.id.txt_writer);
        mReadCntTv = (TextView)mBodyView.findViewById(R.id.hits);
        mAttachImgLayout = (LinearLayout)mBodyView.findViewById(R.id.ly_img);
        mAttachFileLayout = (LinearLayout)mBodyView.findViewById(R.id.ly_attach);
        mBottomMenuLayout = (LinearLayout)mBodyView.findViewById(R.id.detail_body_bottom_menu);
        // The bottom menu, which holds the comment count and the write button, is always shown for
        // videos.
        mBottomMenuLayout.setVisibility(View.VISIBLE);
        mCommentCntTv = (TextView)mBodyView.findViewById(R.id.detail_comment_cnt);
        mCommentLayout = (LinearLayout)mBodyView.findViewById(R.id.detail_view_comment);
        mCommentLayout.setOnClickListener(this);

        // The two players live in the activity layout, not in the list header, so they stay fixed
        // while the comments scroll.
        mVimeoView = (WebView) findViewById(R.id.vimeo_view);
        mYouTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        btnDownload = (ImageButton) mBodyView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        // Hidden until setDetailData knows the video type and the download setting.
        btnDownload.setVisibility(View.GONE);
    }

    private void setDetailData() {
        mTitleTv.setText(mResponseNotice.title);
        // The server date is shown as "yyyy/MM/dd".
        mDateTv.setText(DateUtil.dateFormat(mResponseNotice.insertDate, "yyyy/MM/dd"));
        mContentTv.setText(mResponseNotice.content);
        mWriterTv.setText(mResponseNotice.writerNm);
        mReadCntTv.setText(getString(R.string.view_count, mResponseNotice.rdCnt));

        // Clearing the containers first keeps repeated calls from duplicating rows.
        mAttachImgLayout.removeAllViews();
        mAttachFileLayout.removeAllViews();
        // The two lists are rebuilt only when the article has files.
        if (mResponseNotice.fileList.size() > 0) {
            mImageAttachList.clear();
            mGeneralAttachList.clear();

            for (FileInfo item : mResponseNotice.fileList) {
                // Attachments are sorted by extension: a known image type goes to the image strip,
                // anything else to the file list.
                if (Constants.IMAGE_SUPPORT_TYPE.containsValue(item.fileExtsn)) {
                    mImageAttachList.add(item);
                } else {
                    mGeneralAttachList.add(item);
                }
            }
            setImage();
            setFile();

            mAttachImgLayout.invalidate();
            mAttachFileLayout.invalidate();
        }

        // Only the Vimeo type uses the WebView; any other value of videoUrlType goes to the
        // YouTube branch.
        if (mResponseNotice.videoUrlType.equals(SharedVariables.VIDEO_MODE_VIMEO)) {
            mVimeoView.setVisibility(View.VISIBLE);
            mYouTubeView.setVisibility(View.GONE);

            // FullscreenChromeClient takes the activity, so the player's fullscreen request can be
            // handled there; the plain WebViewClient keeps navigation inside the view.
            mVimeoView.setWebChromeClient(new FullscreenChromeClient(this));
            mVimeoView.setWebViewClient(new WebViewClient());
            WebSettings ws = mVimeoView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setSupportMultipleWindows(false);
            ws.setJavaScriptCanOpenWindowsAutomatically(false);
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(false);
            // The embed page is always fetched fresh, not from the WebView cache.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setDatabaseEnabled(true);
            
            // The player options are joined with & when the URL already has a query string,
            // otherwise with ?. Example: a URL ending in "?h=abc" gets "&loop=1&autopause=0",
            // while one with no query gets "?loop=1&autopause=0".
            if (mResponseNotice.videoUrl.contains("?")) {
                mVimeoView.loadUrl(mResponseNotice.videoUrl + "&loop=1&autopause=0");
            } else {
                mVimeoView.loadUrl(mResponseNotice.videoUrl + "?loop=1&autopause=0");
            }
            
            // Download is offered only for Vimeo videos, and only when the config value is exactly
            // "Y".
            if (ConfigMgr.getIsVideoDownload().equals("Y")) {
                btnDownload.setVisibility(View.VISIBLE);
            } else {
                btnDownload.setVisibility(View.GONE);
            }

        } else {
            btnDownload.setVisibility(View.GONE);
            mVimeoView.setVisibility(View.GONE);
            mYouTubeView.setVisibility(View.VISIBLE);
            try {
                // The player key is decoded at runtime; the outcome of initialize arrives in
                // onInitializationSuccess or onInitializationFailure. A decode error is only
                // logged, and the player stays blank.
                String youtubeKey = AES256Cipher.AES_Decode("ia/W5qOtyezJ/gDAgBYG23Sy+QqUc2t+YP+/lpa9cnQ=");
                mYouTubeView.initialize(youtubeKey, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setFile() {
        View v;

        // Adds one row per general attachment, labelled with the original file name.
        for (int i = 0; i < mGeneralAttachList.size(); i++) {
            v = mInflater.inflate(R.layout.base_detail_body_attach_file_layout, null);

            ((TextView) v.findViewById(R.id.attach_name)).setText(mGeneralAttachList.get(i).orignlFileNm);

            mAttachFileLayout.addView(v);

            // The loop index becomes the view id, so ids run 0..n-1 and map straight back into
            // mGeneralAttachList.
            v.setId(i);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int idx = v.getId();
                    final FileInfo item = mGeneralAttachList.get(idx);
                    // An unparsable size stays 0 and is shown as "0.00 B".
                    int size = 0;
                    try {
                        size = Integer.parseInt(item.fileSize);
                    } catch (Exception e) {
                    }

                    String sizeStr = "";
                    // Integer division picks the unit and double division gives the figure.
                    // Example: 1572864 bytes gives 1.50 MB, 2048 gives 2.00 KB, 500 gives 500.00
                    // B.
                    if (size / (1024 * 1024) >= 1) {
                        sizeStr = String.format("%.2f MB", (double) size / (1024 * 1024));
                    } else if (size / 1024 >= 1) {
                        sizeStr = String.format("%.2f KB", (double) size / 1024);
                    } else {
                        sizeStr = String.format("%.2f B", (double) size);
                    }

                    AlertDialog.Builder builder;

                    // The light Holo theme is used from API 11, where it exists.
                    if (Build.VERSION.SDK_INT >= 11) {
                        builder = new AlertDialog.Builder(VideoDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        builder = new AlertDialog.Builder(VideoDetailActivity.this);
                    }

                    builder.setMessage(mContext.getString(R.string.detail_download_file, item.orignlFileNm, sizeStr));
                    builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The download starts only after the user confirms the name and size.
                            downloadFile(item);
                        }
                    });
                    builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Inflates one image view per image attachment and loads it from the server path plus the
     * stored file name.
     */
    private void setImage() {
        ArrayList<View> imgList = new ArrayList<View>();

        for (int i = 0; i < mImageAttachList.size(); i++) {
            imgList.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));

            CustomImageView imgIv = (CustomImageView) imgList.get(i).findViewById(R.id.image);
            // The index is stored as a string tag and parsed back in mOnImageClickListener.
            imgIv.setTag(i + "");
            imgIv.setOnClickListener(mOnImageClickListener);
            mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(i).fileStreCours + "/" + mImageAttachList.get(i).streFileNm, imgIv, options);
            mAttachImgLayout.addView(imgList.get(i));
        }
    }

    /**
     * Opens the photo viewer at the tapped image, with the whole image list passed as an extra.
     */
    View.OnClickListener mOnImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(VideoDetailActivity.this, PhotoViewActivity.class);
            intent.putExtra("index", Integer.parseInt((String) v.getTag()));
            intent.putExtra("imgList", mImageAttachList);

            startActivity(intent);
        }
    };

    /**
     * Queues the attachment in the system DownloadManager under its original name in the public
     * Downloads folder, and records the id so the completion receiver can report it.
     */
    private void downloadFile(FileInfo item) {
        LogMgr.e(TAG, "downloadFile  " + HttpResource.ROOT_URL + item.fileStreCours + item.streFileNm);
        Uri uri = Uri.parse(HttpResource.ROOT_URL + item.fileStreCours + item.streFileNm);
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request req = new DownloadManager.Request(uri);

        req.setTitle(item.orignlFileNm);
        // The notification stays visible while downloading and after it finishes.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The MIME type is looked up from the stored extension.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.fileExtsn);
        req.setMimeType(mimeType);
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, item.orignlFileNm);

       // The folder is created by hand only below Android Q.
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
           Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
       }

        long downloadId = dm.enqueue(req);
        // The value stored is always false; only the key is checked later.
        mDownloadIdMap.put(downloadId, false);
    }

    /**
     * Reads the download's row from DownloadManager and returns true when its status is successful
     * or its reason is ERROR_FILE_ALREADY_EXISTS; a null cursor gives false.
     */
    private boolean checkDownloadComplete(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null) {
            // The query filters on one id, so only the first row is read.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            int status = cursor.getInt(columnIndex);
            int reason = cursor.getInt(columnReason);

            if (status == DownloadManager.STATUS_SUCCESSFUL || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCommentDelete(CommentItem item) {
        requestCommentDelete(item);
    }

    @Override
    public void onCommentUpdate(CommentItem item) {
        // Mode 1 opens the composer to edit the given comment; its result returns under request
        // code 1001.
        Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("comment_item", item);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onCommentReply(CommentItem item) {
        // Mode 2 opens the composer to reply to the given comment; its result returns under
        // request code 1003.
        Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("comment_item", item);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes through the handler, where hasRequestDownload keeps a second tap from starting
            // another flow.
            case R.id.btn_download :
                mHandler.sendEmptyMessage(CMD_START_DOWNLOAD);
                break;
            case R.id.detail_view_comment:
                // When opened from a push, only a member of the article's school may write: an
                // empty member id or a different school shows a notice instead.
                if (mIsPush) {
                    if (TextUtils.isEmpty(ConfigMgr.getMemberEduId()) || !ConfigMgr.getMemberEduId().equals(mItem.eduschoolId)) {
                        showNormalMsgPopup(getString(R.string.comment_write_edu_confirm_msg, mItem.eduschoolName, mItem.eduschoolName));
                        return;
                    }
                }

                // A new comment carries only the article keys; mode 0 means write.
                CommentItem item = new CommentItem();
                item.bbsId = mItem.bbsId;
                item.nttId = mItem.nttId;
                Intent intent = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
                intent.putExtra("comment_item", item);
                intent.putExtra("mode", 0);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes: 1000 write, 1001 update, 1003 reply
        switch (requestCode) {
            case 1000:
            case 1003:
                // Result 0 or 11 reloads the comments, and 1 reports a failed upload; any other
                // code is ignored.
                if (resultCode == 0) {
                    mIsCommentUpdate = true;
                    // Clearing the list resets the offset to "0", so the reload starts from the
                    // first page.
                    mCommentList.clear();
                    requestCommentList();
                } else if (resultCode == 1) {
                    Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT).show();
                } else if (resultCode == 11) {
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }
                break;
            case 1001:
                // After an edit, only result 0 triggers a reload.
                if (resultCode == 0) {
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }
                break;
        }
    }

    /**
     * Shows a one-button message that closes on OK or on back.
     */
    private void showNormalMsgPopup(String strMessage) {
        NormalPopupDialog dialog = new NormalPopupDialog(mContext);
        dialog.setContentText(strMessage);
        dialog.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        LogMgr.e(TAG, "onInitializationFailure() " + result.toString());
        String strError = "Youtube Fail";
        // The result name picks a message for three known causes; any other cause shows the
        // generic "Youtube Fail" text.
        switch (result.toString()) {
            case "SERVICE_MISSING":
                strError = getString(R.string.video_play_youtube_error_1);
                break;
            case "SERVICE_VERSION_UPDATE_REQUIRED":
                strError = getString(R.string.video_play_youtube_error_2);
                break;
            case "SERVICE_DISABLED":
                strError = getString(R.string.video_play_youtube_error_3);
                break;
        }

        Toast.makeText(mContext, strError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Without a video id there is nothing to cue, so the player is left unused and mPlayer
        // stays unset.
        if (mResponseNotice == null || mResponseNotice.videoId == null || mResponseNotice.videoId.isEmpty()) {
            Toast.makeText(mContext, getString(R.string.video_info_invalid), Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept so onBackPressed and the fullscreen listener can leave fullscreen.
        mPlayer = player;
        mPlayer.setShowFullscreenButton(true);
        // The player controls the system UI in fullscreen, while this listener sets the
        // orientation.
        mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                // Fullscreen follows the sensor, so landscape is allowed; leaving fullscreen locks
                // portrait again.
                mIsFullScreen = isFullscreen;
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mPlayer.setFullscreen(isFullscreen);
            }
        });
        // cueVideo loads the video without playing it; a restored player keeps its own state, so
        // it is not cued again.
        if(!wasRestored) {
            try {
                player.cueVideo(mResponseNotice.videoId);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the Vimeo API for the video's download links, keeps five known renditions, and shows
     * them for selection; every failure shows a toast and resets hasRequestDownload.
     */
    private void requestVimeoDownloadUrl() {
        hasRequestDownload = true;
        try {
            // Only the part of videoId before the first '?' is used. Example: "123?h=ab" requests
            // ".../videos/123".
            URL url = new URL("https://api.vimeo.com/videos/" + mResponseNotice.videoId.split("\\?")[0]);
            LogMgr.e(TAG, "requestVimeoDownloadUrl : " + url.toString());
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Authorization", String.format("Bearer %s", "YOUR_VIMEO_ACCESS_TOKEN"));
            // Asks for version 3.4 of the API's JSON format.
            conn.setRequestProperty("Accept", String.format("application/vnd.vimeo.*+json;version=3.4"));
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.connect();

            int respCode = conn.getResponseCode();
            LogMgr.e(TAG, "응답코드 : " + respCode);

            if (respCode == HttpURLConnection.HTTP_OK) {
                LogMgr.e(TAG, "응답 " + conn.getResponseMessage());

                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                // Reads the whole body into memory in 1024-byte chunks until read returns -1.
                while (true) {
                    int len = inputStream.read(byteBuffer, 0, byteBuffer.length);
                    if (len == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(byteBuffer, 0, len);
                }

                byte[] byteData = byteArrayOutputStream.toByteArray();
                // The bytes are decoded with the platform default charset.
                String data = new String(byteData);
                JSONObject json = new JSONObject(data);
                // getJSONArray throws when "download" is absent, which lands in the catch below
                // with the "link empty" message.
                JSONArray downloadArray = json.getJSONArray("download");
                LogMgr.e(TAG, "다운 응답 : " + downloadArray.toString());

                mDownloadList.clear();
                for (int i = 0; i < downloadArray.length(); i++) {
                    JSONObject object = downloadArray.getJSONObject(i);
                    String rendition = object.optString("rendition");

                    // Entries with an empty rendition, or a rendition outside these five, are
                    // skipped; a bad entry is logged and skipped without stopping the loop.
                    if (!StringUtil.isEmpty(rendition)) {
                        if (rendition.equals("1080p") || rendition.equals("720p") || rendition.equals("540p")
                            || rendition.equals("360p") || rendition.equals("240p")) {
                            try {
                                mDownloadList.add(new VimeoVideoInfo(object));
                            } catch (Exception e) {
                                LogMgr.e(TAG, Log.getStackTraceString(e));
                            }
                        }
                    }
                }

                hideProgressDialog();

                if (!mDownloadList.isEmpty()) {
                    if (mDownloadList.size() > 1) {
                        // A single entry needs no sort; otherwise the order comes from
                        // VimeoVideoInfo's comparator.
                        Collections.sort(mDownloadList, VimeoVideoInfo.sortComparatorVimeoVideoInfo());
                    }
                    // hasRequestDownload stays true while the list is open and is reset by its
                    // dismiss listener.
                    showVideoDownloadListDialog();
                } else {
                    Toast.makeText(mContext, getString(R.string.video_download_fail), Toast.LENGTH_SHORT).show();
                    hasRequestDownload = false;
                }
            } else {
                LogMgr.e(TAG, "실패 응답코드 : " + Integer.toString(respCode));

                hideProgressDialog();
                Toast.makeText(mContext, getString(R.string.video_downlaod_link_empty), Toast.LENGTH_SHORT).show();
                hasRequestDownload = false;
            }
        } catch (Exception e) {
            LogMgr.e(TAG, Log.getStackTraceString(e));
            hideProgressDialog();
            Toast.makeText(mContext, getString(R.string.video_downlaod_link_empty), Toast.LENGTH_SHORT).show();
            hasRequestDownload = false;
        }
    }

    private void showVideoDownloadListDialog() {
        // Labels are built in list order, so the clicked index maps straight back to its entry in
        // mDownloadList.
        String[] perArr = new String[mDownloadList.size()];
        for (int i = 0; i < mDownloadList.size(); i++) {
            perArr[i] = mDownloadList.get(i).getRendition();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.video_download_select_rendition));
        builder.setItems(perArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showVideoDownloadConfirmDialog(mDownloadList.get(which));
            }
        });
        // Also runs after a selection, because the item click dismisses the list, so a new flow
        // can start afterwards.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hasRequestDownload = false;
            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation with the rendition in the text; only OK starts the download.
     */
    private void showVideoDownloadConfirmDialog(final VimeoVideoInfo mInfo) {
        final NormalPopupDialog dlg = new NormalPopupDialog(mContext);
        dlg.setContentText(getString(R.string.video_download_confirm_text, mInfo.getRendition()));
        dlg.setTwoBtn(true);
        dlg.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                downloadVimeoVideo(mInfo);
            }
        });
        dlg.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Queues the chosen rendition in the system DownloadManager under a generated name in the
     * public Downloads folder.
     */
    private void downloadVimeoVideo(VimeoVideoInfo info) {
        try {
            Uri uri = Uri.parse(info.getLink());
             // In this pattern "sss" is the seconds field padded to three digits. Example: at 7
             // seconds past the minute it gives "007".
             SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy_MM_dd_sss");
             Calendar calendar = Calendar.getInstance();
             // The extension comes from the rendition's MIME type. Example: "video/mp4" gives
             // "mp4".
             String fileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(info.getType());
             // The name joins "Edu_", the public name, the time stamp and the extension with
             // underscores.
             String fileName = "Edu_" + info.getPublic_name() + "_" + dtFormat.format(calendar.getTime()) + "." + fileExt;

            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setTitle(fileName);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setMimeType(info.getType());
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
            }
            // This id is not added to mDownloadIdMap, so the completion receiver does not report
            // this download; the user sees only the system notification.
            dm.enqueue(req);

            Toast.makeText(mContext, getString(R.string.detail_download_file_start), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogMgr.e(TAG, Log.getStackTraceString(e));
            Toast.makeText(mContext, getString(R.string.detail_download_file_failed), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles download-complete broadcasts and shows a toast only for ids that downloadFile
     * recorded, saying whether the download succeeded.
     */
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id gives 0, which no recorded download uses.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (mDownloadIdMap.containsKey(downloadId)) {
               if (checkDownloadComplete(downloadId)) {
                   Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
               } else {
                   Toast.makeText(mContext, R.string.detail_download_file_failed, Toast.LENGTH_SHORT).show();
               }
            }
        }
    };

    /**
     * Bound to the main looper, so the view updates triggered by network callbacks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_COMMENT_DELETE:
                    // Cleared before the reload, or requestCommentList would refuse to run.
                    mIsRequesting = false;
                    if (msg.arg1 == RESULT_SUCCESS) {
                        mIsCommentUpdate = true;
                        mCommentList.clear();
                        requestCommentList();
                    } else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CMD_GET_DETAIL:
                    if (msg.arg1 == RESULT_SUCCESS) {
                        // mResponseNotice must be set before requestCommentList, whose callback
                        // writes into it; setDetailData then fills the body from it.
                        mResponseNotice = (BoardItem)msg.obj;
                        requestCommentList();
                        setDetailData();
                    } else if (msg.arg1 == RESULT_ALREADY_DELETED) {
                        Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;

                case CMD_GET_COMMENT:
                    if (msg.arg1 == RESULT_SUCCESS) {
                        // The new page is appended, not swapped in, so earlier pages stay in the
                        // list.
                        mCommentList.addAll((ArrayList<CommentItem>) msg.obj);
                        mCommentListAdapter.setList(mCommentList);
                        mCommentListAdapter.refreshAdapter();
                        // The reply flag and the total both come from the comment answer, not from
                        // the detail.
                        mCommentListAdapter.setUseReply(mResponseNotice.isUseReply);
                        mCommentCntTv.setText(getString(R.string.detail_comment_count, mResponseNotice.answerCnt));

                        int cnt = 0;
                        try {
                            cnt = Integer.parseInt(mResponseNotice.answerCnt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Example: with 20 of 35 loaded the flag becomes true; with 35 of 35, or a
                        // total that does not parse, it becomes false.
                        if (mCommentList.size() < cnt) {
                            mIsExistFooter = true;
                        } else {
                            mIsExistFooter = false;
                        }
                        
                    } else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared whatever the outcome, so scrolling can request again after a
                    // failure.
                    mIsRequesting = false;
                    break;

                case CMD_START_DOWNLOAD :
                    // A download flow that is already open ignores further taps.
                    if (!hasRequestDownload) {
                        showProgressDialog();
                        requestVimeoDownloadUrl();
                    }
                    break;
            }
        }
    };
}
