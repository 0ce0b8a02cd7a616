/*
 * Shows one parents' notice in full: it fetches the notice by id, fills the title, date, writer,
 * body and attachment views, and shows comments in a list beneath it. The notice body is a header
 * view of the comment ListView, so body and comments scroll as one. Each server call posts its
 * result as a Message to mHandler on the main looper, and all view updates happen there. A
 * finished detail load starts the first comment page, and later pages load when the list is
 * scrolled to the end. mIsRequesting allows only one comment list or delete request at a time.
 * Comment writes, edits and replies go through the composer activity and come back through
 * onActivityResult, which reloads the comments from the start.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AbstractAlbumDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentComposerActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentListAdapter;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * Acts as its own click listener for the comment-write row. It overrides the comment delete, edit
 * and reply callbacks that come from its parent type.
 */
public class ParentsNoticeDetailActivity extends AbstractAlbumDetailActivity implements View.OnClickListener {

    /**
     * Intent extra key names. PARAM_IS_PUSH marks an entry from a push notification, which makes
     * onClick check school and student membership before a comment can be written.
     */
    public static String NTTID = "nttId";
    public static String PARAM_IS_PUSH = "is_push";

    private String TAG = "ParentsNoticeDetailActivity";

    private Context mContext;

    /**
     * The notice passed in the "item" extra. Only its nttId and its school and student fields are
     * used here; the text that is shown comes from mResponseNotice.
     */
    private NoticeItem mItem = null;
    private TextView mTitleTv;
    private TextView mDateTv;
    private TextView mWriterTv;
    private LinearLayout mAttachImgLayout;
    private LinearLayout mAttachFileLayout;
    private TextView mContentTv;
    private TextView mCommentCntTv;
    private LinearLayout mLoadingLayout;
    private LinearLayout mBottomMenuLayout;
    private LayoutInflater mInflater;
    private View mFooterView;
    private View mBodyView;
    private ListView mCommentListView;
    private AlbumDetailCommentListAdapter mCommentListAdapter;
    private LinearLayout mCommentLayout;
    /**
     * Built by the detail response callback and null until then. Comment list responses later
     * overwrite its answerCnt and isUseReply, which drive paging and reply support.
     */
    private NoticeItem mResponseNotice = null;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Attachments split by extension in setDetailData. The list positions are the ids and tags
     * that the click handlers use to find the FileInfo.
     */
    private ArrayList<FileInfo> mGeneralAttachList = new ArrayList();
    private ArrayList<FileInfo> mImageAttachList = new ArrayList();
    /**
     * Holds the ids returned by DownloadManager.enqueue, so the completion receiver only reacts to
     * downloads started here. The Boolean value is never read in this class.
     */
    private HashMap<Long, Boolean> mDownloadIdMap = new HashMap();
    private ArrayList<CommentItem> mCommentList = new ArrayList();
    /**
     * Set by the comment handler to whether the server reported more comments than are loaded.
     */
    private boolean mIsExistFooter = false;
    /**
     * True from the moment a comment list or delete request is sent until mHandler processes its
     * reply. It blocks new requests and scroll paging in the meantime.
     */
    private boolean mIsRequesting = false;
    private boolean mIsCommentUpdate = false;
    /**
     * Offset sent as checkID. It is "0" for the first page and otherwise the number of comments
     * already loaded.
     */
    private String lastid = "0";
    private boolean mIsPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the album detail layout, which supplies the header, loading layout and list view.
        setContentView(R.layout.menu_album_detail_activity);

        mContext = this;

        Intent intent = getIntent();
        // mItem is required. Without it the activity shows a toast, finishes, and returns before
        // any view is set up.
        if (intent.hasExtra("item")) {
            mItem = intent.getParcelableExtra("item");
        }

        if (intent.hasExtra(PARAM_IS_PUSH)) {
            mIsPush = intent.getBooleanExtra(PARAM_IS_PUSH, false);
        }

        if(mItem == null) {
            Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Every image uses the same placeholder while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_no_image)
                .showImageForEmptyUri(R.drawable.bg_no_image)
                .showImageOnFail(R.drawable.bg_no_image)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);

        // 타이틀명 설정
        HeaderView header = (HeaderView)findViewById(R.id.header);
        header.setHeaderView(false, getString(R.string.parentsnotice_activity_title));

        // The body is inflated by itself and added as a list header before setAdapter, an order
        // that older Android versions require.
        mBodyView = mInflater.inflate(R.layout.notice_parentsnotice_detail_body_layout, null);
        mFooterView = mInflater.inflate(R.layout.menu_album_feed_footer, null);
        mCommentListView = (ListView)findViewById(R.id.listview);
        mCommentListView.addHeaderView(mBodyView);

        mCommentListAdapter = new AlbumDetailCommentListAdapter(ParentsNoticeDetailActivity.this, mCommentList);
        mCommentListView.setAdapter(mCommentListAdapter);

        // 스크롤 리스너
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every onScroll call and read when scrolling settles.
            private boolean mLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogMgr.e(TAG, "onScrollStateChanged() scrollState = " + scrollState + ", mLastItemVisible = " + mLastItemVisible + ", mIsRequesting = " + mIsRequesting);

                // A page is requested only when scrolling stops with the last row visible, no
                // request is running, and fewer comments are loaded than the total. For example,
                // with 20 loaded and answerCnt "35", a request goes out with checkID "20". If
                // parsing fails, including when mResponseNotice is still null, count stays 0 and
                // nothing is requested.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                    if(!mIsRequesting) {
                        int count = 0;
                        try {
                            count = Integer.parseInt(mResponseNotice.answerCnt);
                        }catch (Exception e){
                            e.printStackTrace();
                        };
                        if(mCommentList.size() < count) requestCommentList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the body header. For example, first=3, visible=5,
                // total=8 gives 3+5>=8, so the last row is visible.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });

        // initView looks up views inside mBodyView, so it must run after mBodyView is inflated.
        initView();

        mIsExistFooter = false;

        // Comments are not requested here. They are requested only after the detail arrives,
        // because the request needs the notice's bbsId.
        requestDetailInfo(mItem.nttId);
    }

    /**
     * Runs on the main looper after the detail has been parsed. It fills the header views, builds
     * the attachment views, and sends the read confirmation for parents.
     */
    private void setDetailData() {
        if(mResponseNotice == null) {
            Toast.makeText(mContext, R.string.event_no_data, Toast.LENGTH_SHORT).show();
            finish();
        }

        mTitleTv.setText(mResponseNotice.title);
        // An English locale uses the English date format; every other language uses the default
        // format.
        if(!getResources().getConfiguration().locale.getLanguage().equals("en"))
            mDateTv.setText(DateUtil.dateNormalDateTimeFormat(mResponseNotice.insertDate));
        else
            mDateTv.setText(DateUtil.dateNormalDateTimeFormatEn(mResponseNotice.insertDate));

        mWriterTv.setText(mResponseNotice.writerNm);
        mContentTv.setText(mResponseNotice.content);

        // A file counts as an image only when its extension is exactly equal, by String.equals, to
        // one of the IMAGE_SUPPORT_TYPE values. For example, files with "jpg" and "pdf"
        // extensions, where "jpg" is a listed value, put the first in mImageAttachList and the
        // second in mGeneralAttachList.
        if(mResponseNotice.fileList.size() > 0) {
            mImageAttachList.clear();
            mGeneralAttachList.clear();
            for(FileInfo item : mResponseNotice.fileList) {
                // 이미지 파일과 일반 파일 분류
                boolean isImageFile = false;
                for (String type : Constants.IMAGE_SUPPORT_TYPE.values()) {
                    if (type.equals(item.fileExtsn)) {
                        mImageAttachList.add(item);
                        isImageFile = true;
                        break;
                    }
                }
                if(!isImageFile) mGeneralAttachList.add(item);
            }
            setImage();
            setFile();
        }
        mAttachImgLayout.invalidate();
        mAttachFileLayout.invalidate();

        //부모가 접속시 공지리스트 클릭시 확인했음 업데이트
        if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
            confirmParentsNotice();
        }
    }

    /**
     * Posts the notice id and converts the reply into mResponseNotice plus its file list. Success
     * or failure reaches the main thread only as a message to mHandler.
     */
    private void requestDetailInfo(String nttId) {
        showProgressDialog(getString(R.string.loading));

        Bundle bundle = new Bundle();
        bundle.putString("nttId", nttId);

        String url = HttpResource.MOBILE_PARENTS_NOTICE_DETAIL;
        HttpThread thread = new HttpThread(mContext, url, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String responseBody) {
                try {
                    hideProgressDialog();
                    // The message is obtained up front so every branch sends exactly one result.
                    Message message = Message.obtain();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        LogMgr.e(responseBody);
                        JsonUtil json = new JsonUtil(responseBody);
                        if(json.getResult()) {
                            mResponseNotice = new NoticeItem();
                            mResponseNotice.title = json.get("nttSj");
                            mResponseNotice.content = json.get("nttCn");
                            mResponseNotice.nttId = json.get("nttId");
                            mResponseNotice.writerNm = json.get("ntcrNm");
                            mResponseNotice.writer = json.get("ntcrId");
                            mResponseNotice.insertDate = json.get("frstRegistPnttm");
                            mResponseNotice.bbsId = json.get("bbsId");
                            String strAtchFileId = json.get("atchFileId");
                            if (!StringUtil.isEmpty(strAtchFileId, "null")) {
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.atchFileId = strAtchFileId;
                                fileInfo.fileFullPath = HttpResource.ROOT_URL + json.get("fileStreCours")
                                        + json.get("streFileNm");
                                fileInfo.fileExtsn = json.get("fileExtsn");
                            }
                            //List Item
                            if (json.getList() != null) {
                                int len = json.getList().length();
                                for (int ii = 0; ii < len; ii++) {
                                    FileInfo info = new FileInfo();
                                    info.fileStreCours = json.getListItemValue(ii, "fileStreCours");
                                    info.streFileNm = json.getListItemValue(ii, "streFileNm");
                                    info.orignlFileNm = json.getListItemValue(ii, "orignlFileNm");
                                    info.fileExtsn = json.getListItemValue(ii, "fileExtsn");
                                    info.fileSize = json.getListItemValue(ii, "fileSize");
                                    mResponseNotice.fileList.add(info);
                                }
                            }
                            // Completion is posted only after all fields and files are parsed, so
                            // the handler sees a complete notice.
                            message.what = CMD_DATA_RECV_COMPLETE;
                            mHandler.sendMessage(message);
                        }else {
                            message.what = CMD_DATA_RECV_FAIL;
                            // arg1 -1 makes the handler show the deleted-article toast. Any other
                            // failure keeps arg1 at 0 and shows the server-failure toast.
                            if(json.isRtnCodeEmpty()) message.arg1 = -1; //삭제된게시물
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message.what = CMD_DATA_RECV_FAIL;
                        mHandler.sendMessage(message);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = CMD_DATA_RECV_FAIL;
                    mHandler.sendMessage(message);
                }
            }
        });
        thread.start();
    }

    /**
     * Every view here lives in the list header, not in the activity layout, so each lookup goes
     * through mBodyView.
     */
    private void initView() {

        mTitleTv = mBodyView.findViewById(R.id.txt_title);
        mDateTv = mBodyView.findViewById(R.id.txt_date);
        mContentTv = mBodyView.findViewById(R.id.txt_content);
        mWriterTv = mBodyView.findViewById(R.id.txt_writer);
        mAttachImgLayout = mBodyView.findViewById(R.id.ly_img);
        mAttachFileLayout = mBodyView.findViewById(R.id.ly_attach);

        mBottomMenuLayout = mBodyView.findViewById(R.id.detail_body_bottom_menu);
        mBottomMenuLayout.setVisibility(View.VISIBLE);

        mCommentCntTv = mBodyView.findViewById(R.id.detail_comment_cnt);

        mCommentLayout = mBodyView.findViewById(R.id.detail_view_comment);
        mCommentLayout.setOnClickListener(this);
    }

    /**
     * Adds one row per general attachment and sets each row's id to its list index, so the click
     * handler can find the file. For example, the third file's row gets id 2.
     */
    private void setFile(){

        //파일 첨부 내용 유무에 따라서 셋팅
        for(int ii = 0 ; ii < mGeneralAttachList.size(); ii++) {
            View selectView = mInflater.inflate(R.layout.base_detail_body_attach_file_layout,null);
            TextView text = selectView.findViewById(R.id.attach_name);
            text.setText(mGeneralAttachList.get(ii).orignlFileNm);
            mAttachFileLayout.addView(selectView);
            selectView.setId(ii);
            selectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int index = v.getId();

                    final FileInfo item = mGeneralAttachList.get(index);
                    // If the size does not parse, it stays 0 and is shown as "0.00 B".
                    int fileSize = 0;
                    try{
                        fileSize = Integer.parseInt(item.fileSize);
                    }catch (Exception e) {}
                    String strSize = "";

                    //다운로드시 다이얼로그 메시지 출력
                    strSize = "";
                    // Integer division picks the unit and floating division gives the figure. For
                    // example, 1572864 bytes gives 1.50 MB, 2048 gives 2.00 KB, and 512 gives
                    // 512.00 B. The format uses the default locale, so the decimal separator can
                    // differ.
                    if(fileSize/(1024*1024) >= 1) {
                        strSize = String.format("%.2f MB",fileSize/(1024.0*1024.0));
                    } else if(fileSize/1024 >= 1) {
                        strSize = String.format("%.2f KB",fileSize/1024.0);
                    } else {
                        strSize = String.format("%.2f B",fileSize*1.0);
                    }


                    AlertDialog.Builder builder;
                    // The Holo light theme is used only from Honeycomb on; older versions use the
                    // default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(ParentsNoticeDetailActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    }else{
                        builder = new AlertDialog.Builder(ParentsNoticeDetailActivity.this);
                    }

                    builder.setMessage(mContext.getString(R.string.detail_download_file
                            , item.orignlFileNm, strSize));
                    builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The download starts only after the user confirms.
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
     * Reads back the index that setImage stored as a String tag. It passes that index with the
     * full image list, so the viewer opens on the tapped image.
     */
    View.OnClickListener mOnImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ParentsNoticeDetailActivity.this, PhotoViewActivity.class);
            int index = Integer.parseInt((String)v.getTag());
            intent.putExtra("index", index);
            intent.putExtra("imgList", mImageAttachList);
            startActivity(intent);
        }
    };

    /**
     * Adds one image view per image attachment, tagged "0", "1" and so on. The image URL is
     * ROOT_URL, the stored path, "/" and the stored name; for example, path "files" and name "x1"
     * give ROOT_URL + "files/x1".
     */
    private void setImage(){

        ArrayList<View> arrImageView = new ArrayList<>();
        //이미지 첨부 내용 유무에 따라서 셋팅
        for(int ii = 0 ; ii < mImageAttachList.size(); ii++) {
            arrImageView.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));
            CustomImageView imageview = arrImageView.get(ii).findViewById(R.id.image);

            imageview.setTag(""+ii);

            //리스너 추가
            imageview.setOnClickListener(mOnImageClickListener);

            // Loading is asynchronous, and the placeholder from options is shown until the image
            // arrives or fails.
            mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(ii).fileStreCours + "/" + mImageAttachList.get(ii).streFileNm, imageview, options);

            mAttachImgLayout.addView(arrImageView.get(ii));
        }
    }

    /**
     * Enqueues a DownloadManager request that saves the file under its original name in the public
     * Downloads folder. The MIME type comes from the extension, and getMimeTypeFromExtension gives
     * null for an extension it does not know.
     */
    private void downloadFile(FileInfo fileInfo) {
        LogMgr.e(TAG, "downloadFile  " + HttpResource.ROOT_URL + fileInfo.fileStreCours + fileInfo.streFileNm);
        Uri uri = Uri.parse(HttpResource.ROOT_URL + fileInfo.fileStreCours + fileInfo.streFileNm);
        DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileInfo.orignlFileNm);
        //진행 중과 완료 후에 알림창 표시
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfo.fileExtsn));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileInfo.orignlFileNm);

        // Before Android 10 the Downloads folder is created in case it is missing; from Android 10
        // on this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        long dmid = downloadManager.enqueue(request);

        // Recording the id lets the completion receiver tell this activity's downloads apart from
        // others.
        mDownloadIdMap.put(dmid, false);
    }

    /**
     * Queries DownloadManager for one id and reads the status and reason from the first row. A
     * null cursor gives false.
     */
    private boolean checkDownloadComplete(long downloadId) {
        DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            cursor.moveToFirst();

            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            // 이미 파일이 존재하는 경우도 완료로 처리
            int state = cursor.getInt(statusIndex);
            int reason = cursor.getInt(reasonIndex);

            if(state == DownloadManager.STATUS_SUCCESSFUL || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the download id from the broadcast, which is 0 when the extra is missing. It ignores
     * ids not recorded by downloadFile and shows a completed or failed toast for the rest.
     */
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if(mDownloadIdMap.containsKey(downloadId)) {
                if(checkDownloadComplete(downloadId)) {
                    Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, R.string.detail_download_file_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts the notice id and the member's seq. The result is parsed but nothing depends on it,
     * and exceptions are only printed. mResponseNotice must already be set.
     */
    public void confirmParentsNotice() {
        Bundle bundle = new Bundle();
        bundle.putString("nttId", mResponseNotice.nttId);
        bundle.putString("parentsId", DataMgr.getMemberInfo().getSeq());

        String url = HttpResource.MOBILE_PARENTS_NOTICE_CONFIRM;
        HttpThread thread = new HttpThread(this, url, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String responseBody) {
                try {
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        JsonUtil json = new JsonUtil(responseBody);
                        json.getResult();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Compared with the composer's result code in onActivityResult. RESULT_SUCCESS is 0, the same
     * value as Activity.RESULT_CANCELED, so a composer that finishes without setting a result also
     * takes the success branch.
     */
    static protected final int RESULT_SUCCESS = 0;
    static protected final int RESULT_FAILED = 1;
    static protected final int RESULT_ERROR = 2;
    static protected final int RESULT_CANCLE = 3;


    /**
     * Message codes shared by the HTTP callbacks and mHandler.
     */
    private static final int CMD_GET_COMMENT = 101;
    private static final int CMD_COMMENT_DELETE = 102;

    private static final int CMD_DATA_RECV_COMPLETE = 103;
    private static final int CMD_DATA_RECV_FAIL = 104;

    /**
     * Runs on the main looper, so every view change and every reset of mIsRequesting happens on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case CMD_GET_COMMENT :
                    hideProgressDialog();
                    // arg1 0 means success, 1 means the server returned a false result, and 2
                    // means an HTTP or parse error. Both non-zero values show the server-failure
                    // toast.
                    if(msg.arg1 == 0) {
                        // The new page is appended, so the list grows page by page until a reload
                        // clears it.
                        mCommentList.addAll((ArrayList<CommentItem>) msg.obj);
                        mCommentListAdapter.setList(mCommentList);
                        mCommentListAdapter.refreshAdapter();
                        mCommentListAdapter.setUseReply(mResponseNotice.isUseReply);
                        mCommentCntTv.setText(getString(R.string.detail_comment_count, mResponseNotice.answerCnt));
                        int count = 0;
                        try {
                            count = Integer.parseInt(mResponseNotice.answerCnt);
                        }catch (Exception e){
                            e.printStackTrace();
                        };
                        // For example, 20 loaded of 35 sets the flag; 35 of 35 clears it.
                        if(mCommentList.size() < count) mIsExistFooter = true;
                        else mIsExistFooter = false;
                    }else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on success and on failure, so the next scroll to the end can request
                    // again.
                    mIsRequesting = false;
                    break;
                case CMD_COMMENT_DELETE:
                    // The flag must be cleared before requestCommentList, or that call would
                    // return at once. Clearing the list makes the reload start from offset "0".
                    mIsRequesting = false;
                    if(msg.arg1 == 0) {
                        mIsCommentUpdate = true;
                        mCommentList.clear();
                        requestCommentList();
                    }else {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // mResponseNotice is already set by the callback, so the comment request can read
                // its ids before the body views are filled.
                case CMD_DATA_RECV_COMPLETE:
                    requestCommentList();
                    setDetailData();
                    break;
                case CMD_DATA_RECV_FAIL:
                    // Any detail failure finishes the activity after the toast.
                    hideProgressDialog();
                    if(msg.arg1==-1) Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
                    else Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCommentDelete(CommentItem item) {
        requestCommentDelete(item);
    }

    /**
     * The composer mode is 1 for an edit, 2 for a reply and 0 for a new comment. The request code
     * tells onActivityResult which of these came back.
     */
    @Override
    public void onCommentUpdate(CommentItem item) {
        Intent intent = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
        intent.putExtra("mode", 1);
        intent.putExtra("comment_item", item);
        startActivityForResult(intent, REQ_COMMENT_UPDATE);
    }

    @Override
    public void onCommentReply(CommentItem item) {
        Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("comment_item", item);
        startActivityForResult(intent, REQ_COMMENT_REPLY);
    }

    private final static int REQ_COMMENT_WRITE = 1000;
    private final static int REQ_COMMENT_UPDATE = 1001;
    private final static int REQ_COMMENT_REPLY = 1003;

    /**
     * Only the comment-write row is handled. When the activity was opened from a push, the
     * member's school id must be non-empty and equal the notice's school id, and the member's
     * student seq must equal the notice's studentSeq; otherwise a popup is shown and the composer
     * does not open.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.detail_view_comment:
                // 푸시로 진입한 경우 해당 원/원아의 회원인지 확인

                if(mIsPush) {
                    if(TextUtils.isEmpty(ConfigMgr.getMemberEduId()) || !ConfigMgr.getMemberEduId().equals(mItem.eduschoolId)) {
                        String mess = getString(R.string.comment_write_edu_confirm_msg, mItem.eduschoolName, mItem.eduschoolName);
                        showNormalMsgPopup(mess);
                        return;
                    }else if(mItem !=  null && !ConfigMgr.getMemberStudentSeq().equals(((NoticeItem)mItem).studentSeq)) {
                        // etc3 fills the popup message.
                        String mess = getString(R.string.comment_write_parentsnotice_confirm_msg, mItem.etc3);
                        showNormalMsgPopup(mess);
                        return;
                    }
                }

                // A new comment carries only the board id and notice id of the loaded notice.
                CommentItem item = new CommentItem();
                item.bbsId = mResponseNotice.bbsId;
                item.nttId = mResponseNotice.nttId;
                Intent intent = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
                intent.putExtra("comment_item", item);
                intent.putExtra("mode", 0);
                startActivityForResult(intent, REQ_COMMENT_WRITE);

                break;
        }

    }

    /**
     * A cancelable popup whose only OK button dismisses it.
     */
    private void showNormalMsgPopup(String msg) {
        final NormalPopupDialog dialog = new NormalPopupDialog(mContext);
        dialog.setContentText(msg);
        dialog.setOnOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A success, and for a write or a reply also result 11, clears the list and reloads from the
     * first page. A failed write or reply shows a toast. Any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        switch(reqCode) {
            case REQ_COMMENT_WRITE:
                if(resCode == RESULT_SUCCESS) {
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }else if(resCode == RESULT_FAILED){
                    Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT).show();
                }else if(resCode == 11){
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }
                break;
            case REQ_COMMENT_UPDATE:
                if(resCode == RESULT_SUCCESS) {
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }
                break;
            case REQ_COMMENT_REPLY:
                if(resCode == RESULT_SUCCESS) {
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }else if(resCode == RESULT_FAILED){
                    Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT).show();
                }else if(resCode == 11){
                    mIsCommentUpdate = true;
                    mCommentList.clear();
                    requestCommentList();
                }
                break;
        }
    }

    /**
     * Requests the next comment page, using the number of comments already loaded as the offset.
     * For example, 0 loaded sends "0" and 20 loaded sends "20". mResponseNotice must be set,
     * because its nttId and bbsId are sent.
     */
    private void requestCommentList() {
        mCommentListAdapter.refreshAdapter(); // a list cleared for a reload is shown empty until its answer comes
        // 중복 요청 방지
        if(mIsRequesting) {
            LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
            return;
        }
        // The flag is set before the thread starts and is cleared only in mHandler.
        mIsRequesting = true;

        showProgressDialog(getString(R.string.loading));
        if(mCommentList.size() == 0) {
            lastid = "0";
        }else {
            lastid = ""+mCommentList.size();
        }

        Bundle bundle = new Bundle();
        bundle.putString("nttId", mResponseNotice.nttId);
        bundle.putString("bbsId", mResponseNotice.bbsId);
        bundle.putString("checkID", lastid);
        bundle.putString("eduId", ConfigMgr.getEduID());

        String url = HttpResource.MOBILE_COMMENT_REPLY_REQUEST_LIST;
        HttpThread thread = new HttpThread(this, url, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String responseBody) {
                hideProgressDialog();

                Message msg = Message.obtain();
                msg.what = CMD_GET_COMMENT;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JsonUtil json = new JsonUtil(responseBody);
                        if(json.getResult()) {
                            // The page is parsed into a new list that travels in msg.obj, and the
                            // handler appends it to mCommentList. totalCnt replaces answerCnt, the
                            // total that the paging checks compare against.
                            msg.obj = DataJsonParserMgr.setCommentItemList(json, new ArrayList<CommentItem>(), true);
                            mResponseNotice.answerCnt = json.get("totalCnt");
                            mResponseNotice.isUseReply = json.get("isUseReply");
                            msg.arg1 = 0;
                        }else  msg.arg1 = 1;
                    }catch(Exception e) {
                        e.printStackTrace();
                        msg.arg1 = 2;
                    }
                } else {
                    msg.arg1 = 2;
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Shares the mIsRequesting guard with the list request. It sends the comment's answerNo, bbsId
     * and answerAt, and on success the handler clears the list and reloads it.
     */
    private void requestCommentDelete(CommentItem item) {
        if(mIsRequesting) {
            LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
            return;
        }
        mIsRequesting = true;

        Bundle bundle = new Bundle();
        bundle.putString("answerNo", item.answerNo);
        bundle.putString("bbsId", item.bbsId);
        bundle.putString("answerAt", item.answerAt);

        String url = HttpResource.MOBILE_COMMENT_DELETE;
        HttpThread thread = new HttpThread(this, url, bundle, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String responseBody) {
                hideProgressDialog();

                Message msg = Message.obtain();
                msg.what = CMD_COMMENT_DELETE;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JsonUtil json = new JsonUtil(responseBody);
                        // arg1 uses the same codes as the list request: 0 for success, 1 for a
                        // false result, and 2 for an HTTP or parse error.
                        if(json.getResult()) msg.arg1 = 0;
                        else  msg.arg1 = 1;
                    }catch(Exception e) {
                        e.printStackTrace();
                        msg.arg1 = 2;
                    }
                } else {
                    msg.arg1 = 2;
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }
}
