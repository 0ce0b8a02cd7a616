/*
 * Shows a single board post: the post body, its attached images and a paged list of comments. The
 * body view sits as the list header, and comments fill the rows through
 * AlbumDetailCommentListAdapter. AlbumDetailHelper receives the same AlbumItem, attachment list,
 * comment list and adapter, loads data into them, then reports through onListUpdated, which
 * redraws the matching part. Comment and post editing run in other activities started for a
 * result; onActivityResult reloads what changed. The change flags and the item go back to the
 * caller on back press or after a delete, which runs on an HttpThread and returns through mHandler
 * on the main looper.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * Implements ListUpdatedCallback so the helper can report finished loads, and overrides the
 * comment delete, edit and reply hooks that the comment rows trigger.
 */
public class AlbumDetailActivity extends AbstractAlbumDetailActivity implements View.OnClickListener, AlbumDetailHelper.ListUpdatedCallback {
	private String TAG = "AlbumDetailActivity";
	private Context mContext = null;
	ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;
	DisplayImageOptions profileImgOptions = null;

	private AlbumDetailHelper albumDetailHelper = null;
	private AlbumItem albumItem = null;
	
    /**
     * Both lists are handed by reference to the helper and the adapter, so anything the helper
     * adds here is what this class and the adapter read afterwards.
     */
    private ArrayList<FileInfo> mAlbumList = new ArrayList<FileInfo>();
    private ArrayList<CommentItem> mCommentList = new ArrayList<CommentItem>();
    /**
     * Blocks a second article delete or comment delete while one is in flight. It is cleared in
     * onListUpdated and in the CMD_ARTICLE_DELETE branch of mHandler.
     */
    private boolean mIsRequesting = false;

	private int mMenuKind = 0;	// 0 : 앨범가정통신, 1 : 공지사항, 2: 알림장 상세로 보기
    /**
     * Sent as the board id in the delete request and copied into albumItem.bbsId; onCreate only
     * replaces the default for menu kinds 0 and 1.
     */
    private String bbsId = AlbumItem.ALBUM_NOTICE_BBSID;
    private boolean mIsPushOpen = false;
    
	private LayoutInflater mInflater;
	private ListView mCommentListView;
	private AlbumDetailCommentListAdapter mCommentListAdapter;

	
	// Body Views
	private View mBodyView;
	private TextView mTypeTv;
	private TextView mTitleTv;
	private TextView mAuthorTv;
	private TextView mDateTv;
	private TextView mHitTv;
	private TextView mContentTv;
	private Button mBodyButton;
	private View line1;
	private View line2;
	private ImageView mProfileIv;
	private LinearLayout mAttachImageLayout;
	private LinearLayout mBottomMenuLayout;
	private LinearLayout mCommentLayout;
	private TextView mCommentCntTv;
	

	// Footer
    private LinearLayout mLoadingLayout = null;
    private ProgressBar mLoadingProgressBar = null;
    private TextView mLoadingTextView = null;
    private LinearLayout like_layout = null;
    private View mFooterView;

    /**
     * These flags are returned to the caller in onBackPressed, so it can tell whether the post or
     * its comments changed.
     */
    private boolean mIsExistFooter = false;
    private boolean mIsArticleDelete = false;
    private boolean mIsArticleUpdate = false;
	private boolean mIsCommentUpdate = false;

    /**
     * The Message.what value that routes the delete response to the matching case in mHandler.
     */
    private static final int CMD_ARTICLE_DELETE = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mContext = AlbumDetailActivity.this;
		setContentView(R.layout.menu_album_detail_activity);


        // Without an intent there is no post to show, so the screen closes right after the toast.
        Intent itt = getIntent();
        if (itt == null) {
            Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Bundle extras = itt.getExtras();
        // Expects the post under "album_item", the menu kind under "menu" and, optionally, a push
        // flag under "is_push".
        albumItem = (AlbumItem) extras.getParcelable("album_item");
        mMenuKind = extras.getInt("menu");
        // For kind 2 or any other value, bbsId keeps its default of ALBUM_NOTICE_BBSID.
        switch(mMenuKind){
        case 0:
        	bbsId = AlbumItem.ALBUM_NOTICE_BBSID;
        	break;
        case 1:
        	bbsId = AlbumItem.NOTICE_BBSID;
        	break;
        }

        // 푸시에서 새로운 창을 열었을 경우 해당 항목
        albumItem.bbsId = bbsId;
        // When the key is absent, mIsPushOpen stays false. It later picks which school name
        // initBody shows and is passed to every requestDetail call.
        if (extras.containsKey("is_push")) {
            mIsPushOpen = extras.getBoolean("is_push");
        }
        // Needs albumItem to be set, because the title comes from its msgKind.
        setHeaderTitle();


        // -------------------- //
        // UI Setting
        // -------------------- //
        // Footer
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        mLoadingTextView = (TextView) findViewById(R.id.loading_textview);
        like_layout = (LinearLayout) findViewById(R.id.like_layout);

        // CommentList
        mCommentListView = (ListView) findViewById(R.id.listview);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Body
        mBodyView = mInflater.inflate(R.layout.menu_album_detail_body_layout, null);
        // Must run after mBodyView is inflated and mIsPushOpen is read, since it looks up views
        // inside the body and picks the author title by the push flag.
        initBody();

        // Footer
        mFooterView = mInflater.inflate(R.layout.menu_album_feed_footer, null);

        // List Setting
        mCommentListView.addHeaderView(mBodyView);
        // The body was added as a header before setAdapter, so it is list position 0 and scrolls
        // together with the comment rows.
        mCommentListAdapter = new AlbumDetailCommentListAdapter(this, mCommentList);
        mCommentListView.setAdapter(mCommentListAdapter);

        // The helper shares albumItem, both lists and the adapter with this activity, so its
        // results appear here without copying.
        albumDetailHelper = new AlbumDetailHelper(this, this, albumItem, mAlbumList, mCommentList, mCommentListAdapter, mMenuKind);
        // Menu kind 2 shows the data already carried in the parcel and makes no request, so the
        // loading view is hidden here rather than in onListUpdated.
        if(mMenuKind == 2){
        	mLoadingLayout.setVisibility(View.GONE);
        	setDetailData();
        }else{
        	albumDetailHelper.requestDetail(true, mIsPushOpen);        	
        }

        // Loads the next page of comments when the user stops scrolling at the bottom of the list.
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private boolean mLastItemVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reads the helper's running flag, not this activity's mIsRequesting, so paging
				// waits only on the helper's own requests.
				boolean mIsRequesting = albumDetailHelper.mIsRequestRunning;
				LogMgr.e(TAG, "onScrollStateChanged() scrollState = " + scrollState + ", mLastItemVisible = " + mLastItemVisible
							+ ", mIsRequesting = " + mIsRequesting);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (mLastItemVisible && !mIsRequesting) {
						// If answerCnt is not a number, the count stays 0 and no page is
						// requested. For example, with answerCnt "25", 20 loaded comments trigger
						// a request, and 25 stop paging.
						int answerCount = 0;
						try {
							answerCount = Integer.parseInt(albumItem.answerCnt);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if( mCommentList.size() < answerCount ){
							albumDetailHelper.requestComment();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The total includes the header row. For example, first=10, visible=5, total=15
				// gives 15 >= 15, so the last row counts as visible.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
			
		});
        mIsExistFooter = false;
        
	}

	@Override
    protected void onResume() {
        super.onResume();
        LogMgr.d(TAG, "onResume");
    }


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Always returns RESULT_CANCELED; the caller reads the three flags and the possibly
		// updated item from the extras to decide what to refresh.
		Intent itt = new Intent();
		itt.putExtra("detail_article_delete", mIsArticleDelete);
		itt.putExtra("detail_article_modify", mIsArticleUpdate);
		itt.putExtra("detail_comment_update", mIsCommentUpdate);
		itt.putExtra("detail_item_data", albumItem);
        setResult(RESULT_CANCELED, itt);		
	    finish();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_view_comment:
			// Only a member whose edu id matches the post's eduschoolId may comment. An empty id
			// or a different id shows the explanation popup instead.
			if( TextUtils.isEmpty(ConfigMgr.getMemberEduId()) || !ConfigMgr.getMemberEduId().equals(albumItem.eduschoolId)){
				showNormalMsgPopup(getString(R.string.comment_write_edu_confirm_msg, albumItem.eduschoolName, albumItem.eduschoolName));				
			}else{
				Intent itt = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
				itt.putExtra("album_item", albumItem);
				// Mode 0 writes a new comment, mode 1 edits one (onCommentUpdate) and mode 2
				// replies (onCommentReply). Their request codes 1000, 1001 and 1003 are handled in
				// onActivityResult.
				itt.putExtra("mode", 0);
				startActivityForResult(itt, 1000);				
			}
			break;
		}
		
	}
	
	// 더보기 버튼
	private void showMenuDialog() {
		// The item index sets the action: 0 deletes and 1 edits, so the order of the string array
		// must match these cases.
		final String[] items = mContext.getResources().getStringArray(R.array.detail_more_popup_menu);
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
	            switch(item){
	            case 0:	// 삭제
	    			dialog.dismiss();
	    	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	        builder.setMessage(getString(R.string.detail_delete_comment));
	    	        // Deletion only starts after the user confirms with the positive button; the
	    	        // negative button just closes the dialog.
	    	        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	    			requestArticleDelete();
	    	            }
	    	        });
	    	        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	    	            @Override
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            }
	    	        });
	    	        builder.show();
	            	break;
	            case 1:	// 수정	            	
	    			Intent itt = new Intent(getBaseContext(), AlbumWriteActivity.class);
	    			itt.putExtra("menu", mMenuKind);
	    			itt.putExtra("mode", 1);
	    			itt.putExtra("album_item", albumItem);
	    			// Passes the current attachments so the write screen opens with them. The
	    			// result comes back under request code 1002.
	    			itt.putExtra("atch_item", mAlbumList);
	    			startActivityForResult(itt, 1002);
	            	break;
	            }	
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	    
	}


    @Override
    public void onStart() {
		super.onStart();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }	
    
    
    /**
     * 상단 메뉴 타이틀 설정
     */
    private void setHeaderTitle() {
    	HeaderView headerView = (HeaderView)findViewById(R.id.header);
    	String title = "";
    	// A msgKind outside these four values leaves the title empty.
    	if( albumItem.msgKind.equals("NOTICE") ){
    		title = getString(R.string.noti_edu_title);
    	}else if( albumItem.msgKind.equals("ATTEND") ){
    		title = getString(R.string.noti_attendance_title);
    	}else if( albumItem.msgKind.equals("ALBUM") ){
    		title = getString(R.string.album_activity_title);
    	}else if( albumItem.msgKind.equals("NORMAL") ){
    		title = getString(R.string.noti_normal_title);
    	}
    	headerView.setHeaderView(false, title);

    }

    

    private void initBody(){
		// Profile images use the placeholder icon while loading, for an empty URI and on failure,
		// and are drawn with rounded corners of radius 20.
		profileImgOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.icon_userpic_non_s)
        .showImageForEmptyUri(R.drawable.icon_userpic_non_s)
        .showImageOnFail(R.drawable.icon_userpic_non_s)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();

		mTypeTv = (TextView) mBodyView.findViewById(R.id.list_type);
		mTypeTv.setVisibility(View.GONE);
		TextView mAuthorTitle = (TextView) mBodyView.findViewById(R.id.authorTitle);
		//교육청 이름
		if(mIsPushOpen){
			mAuthorTitle.setText(albumItem.eduschoolName);
		}else{
			mAuthorTitle.setText(DataMgr.getMemberInfo().getEduschool_nm());			
		}
		
		mAuthorTv = (TextView) mBodyView.findViewById(R.id.author);
		mDateTv = (TextView) mBodyView.findViewById(R.id.date);
		mHitTv = (TextView) mBodyView.findViewById(R.id.hits);
		
		line1 = (View) mBodyView.findViewById(R.id.line1);
		line2 = (View) mBodyView.findViewById(R.id.line2);
		
		mBodyButton = (Button) mBodyView.findViewById(R.id.body_button);
		mBodyButton.setOnClickListener(this);
		// The body button is registered with onClick, but onClick has no case for it, and it is
		// hidden here.
		mBodyButton.setVisibility(View.GONE);
		
		mTitleTv = (TextView) mBodyView.findViewById(R.id.title);
		mContentTv = (TextView) mBodyView.findViewById(R.id.content);
		
		mProfileIv = (ImageView) mBodyView.findViewById(R.id.profile);
		mAttachImageLayout = (LinearLayout) mBodyView.findViewById(R.id.body_attach_image_layout);
		mBottomMenuLayout = (LinearLayout) mBodyView.findViewById(R.id.detail_body_bottom_menu);
		
		mCommentLayout = (LinearLayout) mBodyView.findViewById(R.id.detail_view_comment);
		mCommentCntTv = (TextView) mBodyView.findViewById(R.id.detail_comment_cnt);
		
		mCommentLayout.setOnClickListener(this);
		
		
		// Each message kind sets its own icon, title colour and which meta views show. Only NOTICE
		// and ALBUM make the bottom menu visible; the other kinds leave it as the layout defines
		// it.
		if(albumItem.msgKind.equals("NOTICE")){
			mProfileIv.setBackgroundResource(R.drawable.icon_noti_title_02);
			mAuthorTitle.setTextColor(getResources().getColor(R.color.sns_text_color_edu_notice));
			
	    	// 작성자, View 카운트, 버튼레이아웃 보이기
	    	mAuthorTv.setVisibility(View.VISIBLE);
	    	mHitTv.setVisibility(View.VISIBLE);
	        line1.setVisibility(View.GONE);
	        line2.setVisibility(View.VISIBLE);
	        mBottomMenuLayout.setVisibility(View.VISIBLE);
	    	
		}else if(albumItem.msgKind.equals("ATTEND")){
			mProfileIv.setBackgroundResource(R.drawable.icon_noti_title_01);
			mAuthorTitle.setTextColor(getResources().getColor(R.color.sns_text_color_attendance_title));
			
			// 작성자, View 카운트, 버튼레이아웃 안보이기
	        mAuthorTv.setVisibility(View.GONE);
	        mHitTv.setVisibility(View.GONE);
	        line1.setVisibility(View.GONE);
	        line2.setVisibility(View.GONE);

		}else if(albumItem.msgKind.equals("ALBUM")){
			mProfileIv.setBackgroundResource(R.drawable.icon_userpic_non_s);
			mAuthorTitle.setTextColor(getResources().getColor(R.color.general_text_color));
			
			// 작성자, View 카운트, 버튼레이아웃 보이기
	        mAuthorTv.setVisibility(View.VISIBLE);
	        mHitTv.setVisibility(View.VISIBLE);
	        line1.setVisibility(View.GONE);
	        line2.setVisibility(View.VISIBLE);
	        mBottomMenuLayout.setVisibility(View.VISIBLE);
	        
	        // 이미지 레이아웃 보이기
	        mAttachImageLayout.setVisibility(View.VISIBLE);
	        
	        
		}else if(albumItem.msgKind.equals("NORMAL")){
			mProfileIv.setBackgroundResource(R.drawable.icon_noti_title_03);
			mAuthorTitle.setTextColor(getResources().getColor(R.color.sns_text_color_edu_normal));
			
			// 작성자, View 카운트, 버튼레이아웃 안보이기
	        mAuthorTv.setVisibility(View.GONE);
	        mHitTv.setVisibility(View.GONE);
	        line1.setVisibility(View.GONE);
	        line2.setVisibility(View.GONE);

	        mTitleTv.setVisibility(View.GONE);
		}
	}    
    
    private void setDetailData(){
        // Fills the body from albumItem. It runs directly for menu kind 2 and otherwise after the
        // helper reports DETAIL.
        mAuthorTv.setText(albumItem.writerNm);
        // Every locale whose language is not "en" gets the normal date format; English gets the
        // English variant.
        if(!getResources().getConfiguration().locale.getLanguage().equals("en")){
            mDateTv.setText(DateUtil.dateNormalDateTimeFormat(albumItem.insertDate)); 
        } else {
            mDateTv.setText(DateUtil.dateNormalDateTimeFormatEn(albumItem.insertDate));
        }
 

        mHitTv.setText(mContext.getString(R.string.view_count, albumItem.rdCnt));
        mTitleTv.setText(albumItem.title);
        mContentTv.setText(albumItem.content);
        mCommentCntTv.setText(getString(R.string.detail_comment_count, albumItem.answerCnt));
        
        // 프로필 이미지
        if( !TextUtils.isEmpty(albumItem.profilePath) ){
        	// The profile path is joined to ROOT_URL with a "/", while attachment URLs append
        	// fileStreCours directly.
        	mImageLoader.displayImage(HttpResource.ROOT_URL+"/"+albumItem.profilePath, mProfileIv, profileImgOptions);        	
        }
    }    
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1000 and 1003 (new comment and reply) share one branch: result 0 or 11
		// reloads the comments, and result 1 shows an upload failure.
		switch(requestCode){
		case 1000:
		case 1003:
			if(resultCode == 0){
				mIsCommentUpdate = true;
				// The comment list is cleared before requesting, so paging starts again from the
				// first page and no rows are doubled.
				albumDetailHelper.initCommentList();
				albumDetailHelper.requestComment();
			}else if(resultCode == 1){
				Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT).show();
			} else if (resultCode == 11) {
				mIsCommentUpdate = true;
				albumDetailHelper.initCommentList();
				albumDetailHelper.requestComment();
			}
			break;
		case 1001:
			// After editing a comment, only result 0 reloads the list; other results change
			// nothing.
			if(resultCode == 0){
				mIsCommentUpdate = true;
				albumDetailHelper.initCommentList();
				albumDetailHelper.requestComment();
			}
			break;
		case 1002:
			// A successful post edit clears both lists and requests the detail again with false,
			// which replaces the body, images and comments.
			if(resultCode == 0){
				Toast.makeText(getBaseContext(), getString(R.string.common_update_complete), Toast.LENGTH_SHORT).show();
				mIsArticleUpdate = true;
				albumDetailHelper.initAlbumList();
				albumDetailHelper.initCommentList();
				albumDetailHelper.requestDetail(false, mIsPushOpen);
			}else if(resultCode == 1){
				Toast.makeText(getBaseContext(), getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
				mIsArticleUpdate = false;
			}
			break;
		}
	}
	
	
	 /**
     * 알림장 삭제 요청
     */
    private void requestArticleDelete() {
        // Ignores taps while an earlier request is still running.
        if (mIsRequesting) return;

        mIsRequesting = true;
        
        // The post is identified by board id and nttId. The current member is sent as the last
        // updater, along with the attachment file id.
        Bundle param = new Bundle();
        param.putString("bbsId", bbsId);
        param.putString("nttId", albumItem.nttId);
        param.putString("lastUpdusrId", DataMgr.getMemberInfo().getEsntlId());
        param.putString("atchFileId", albumItem.atchFileId);
        
        new HttpThread(this, HttpResource.MOBILE_NOTICE_DELETE, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
            
            @Override
            public void onResponse(int requestCode, String response) {
               
                // arg1 encodes the outcome: 0 when the server reports success, 1 when it reports
                // failure, and 2 for a non-200 status or a response that cannot be parsed.
                Message msg = Message.obtain();
                msg.what = CMD_ARTICLE_DELETE;
                if (requestCode == 200) {
                    try {
                        JsonUtil json = new JsonUtil(response);
                        LogMgr.e(json.get("result"));
                        if (json.getResult()) {
                            msg.arg1 = 0;
                        } else {
                            msg.arg1 = 1;
                        }
                    } catch (Exception e) {
                        msg.arg1 = 2;
                    }
                } else {
                    msg.arg1 = 2;
                }
                // The UI work for the result is passed to mHandler, which runs on the main looper.
                mHandler.sendMessage(msg);
            }
        }).start();
    }   
    
    /**
     * Bound to the main looper, so toasts, setResult and finish run on the UI thread whatever
     * thread posts the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // mContext is set to null in onDestroy, so a response that arrives after the screen is
            // gone is dropped.
            if (mContext == null) return;

            switch (msg.what) {
                case CMD_ARTICLE_DELETE:
                    mIsRequesting = false;

                    // A network or parse failure keeps the screen open. A server answer of either
                    // kind closes it, and the delete flag is true only for arg1 0.
                    if (msg.arg1 == 2) {
                        Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                    } else {
                    	
                        // 알림장 삭제 성공 시
                    	if( msg.arg1 == 0 ){
                    		mIsArticleDelete = true;
                            
                    	}else{
                    		mIsArticleDelete = false;
                    	}
                		Intent itt = new Intent();
                		itt.putExtra("detail_article_delete", mIsArticleDelete);
                		// Returns the post id so the caller can find the deleted row.
                		itt.putExtra("list_item_id", albumItem.nttId);
                        setResult(RESULT_CANCELED, itt);
                        finish();
                    }
                    break;
            }
        }
    };

	
	// 목록 비동기 요청 후 콜백
	@Override
	public void onListUpdated(AlbumDetailHelper.DATA_TYPE type, SharedVariables.ERROR_STATE error) {
		// Clears the guard set by onCommentDelete and requestArticleDelete, whatever the load type
		// or error.
		mIsRequesting = false;
		if( error == SharedVariables.ERROR_STATE.ERROR_NO ){
			if( type == AlbumDetailHelper.DATA_TYPE.DETAIL ){
				setDetailData();
			}else if( type == AlbumDetailHelper.DATA_TYPE.ALBUM ){
				// ALBUM rebuilds the image row from mAlbumList, which the helper has just filled.
				ArrayList<View> albumViewList = new ArrayList<View>();
				// Image options are built once, on the first album load, and reused by later
				// reloads.
				if( options == null ){
				    options = new DisplayImageOptions.Builder()
				    .showImageOnLoading(R.drawable.list_non)
				    .showImageForEmptyUri(R.drawable.list_non)
				    .showImageOnFail(R.drawable.list_non)
				    .cacheInMemory(true)
				    .cacheOnDisk(true)
				    .considerExifParams(true)
				    .displayer(new SimpleBitmapDisplayer())
				    .build();
				}

				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent itt = new Intent(AlbumDetailActivity.this, PhotoViewActivity.class);
						// Each image's tag holds its index as a string, so the viewer opens at the
						// tapped image in the full list.
						itt.putExtra("index", Integer.parseInt((String)v.getTag()));
						itt.putExtra("imgList", mAlbumList);
						startActivity(itt);
					}
				};
				// Old image views are removed first, so a reload after an edit does not stack a
				// second set.
				mAttachImageLayout.removeAllViews();
				for( int i=0; i<mAlbumList.size(); i++ ){
					albumViewList.add( mInflater.inflate(R.layout.menu_album_detail_imageview_item, null) );
					CustomImageView imgView = ((CustomImageView)albumViewList.get(i).findViewById(R.id.image));
					imgView.setTag(i+"");
					imgView.setOnClickListener(listener);
					mImageLoader.displayImage(HttpResource.ROOT_URL+mAlbumList.get(i).fileStreCours+"/"+mAlbumList.get(i).streFileNm, imgView, options);
					mAttachImageLayout.addView(albumViewList.get(i));
				}
				
				// The first attachment becomes the item's main file. With no attachments, the file
				// id is emptied and atchMainFile is set to the string "null", and this item goes
				// back to the caller.
				if( mAlbumList.size() > 0 ){
					albumItem.atchMainFile = mAlbumList.get(0).streFileNm;
					mAttachImageLayout.setVisibility(View.VISIBLE);
				}else{
					albumItem.atchFileId = "";
					albumItem.atchMainFile = "null";
				}
			}else if( type == AlbumDetailHelper.DATA_TYPE.COMMENT ){
				// COMMENT updates the count text from albumItem.answerCnt and tells the adapter
				// whether replies are allowed.
				mCommentCntTv.setText(getString(R.string.detail_comment_count, albumItem.answerCnt));
				mCommentListAdapter.setUseReply(albumItem.isUseReply);
				
			}else if( type == AlbumDetailHelper.DATA_TYPE.COMMENT_DELETE ){
				// After a comment delete, the list is cleared and requested again, so counts and
				// rows match the server.
				mIsCommentUpdate = true;
				albumDetailHelper.initCommentList();	// 목록 초기화
				albumDetailHelper.requestComment();	// 새로 업데이트
			}
			
		}else if( error == SharedVariables.ERROR_STATE.ERROR_CODE_3 ){ // 삭제된 게시물일 경우
			Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
			finish();
		}
		// Runs for every callback, including errors, so the loading indicator never stays on.
		mLoadingLayout.setVisibility(View.GONE);
	}

	// 화면 처리 콜백

	@Override
	public void onCommentDelete(CommentItem item) {

		// One delete at a time; the guard is released when onListUpdated reports back.
		if (mIsRequesting) return;

		mIsRequesting = true;
		albumDetailHelper.requestDeleteComment(item);
		
	}

	@Override
	public void onCommentUpdate(CommentItem item) {
		Intent itt = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
		itt.putExtra("album_item", albumItem);
		itt.putExtra("mode", 1);
		itt.putExtra("comment_item", item);
		startActivityForResult(itt, 1001);		
	}

	@Override
	public void onCommentReply(CommentItem item) {
		Intent itt = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
		itt.putExtra("album_item", albumItem);
		itt.putExtra("mode", 2);
		itt.putExtra("comment_item", item);
		startActivityForResult(itt, 1003);		
	}
	

    /**
     * A plain message popup whose OK button and cancel action both just close it.
     */
    private void showNormalMsgPopup(String msg){
        final NormalPopupDialog normalPopupDialog = new NormalPopupDialog(mContext);
        normalPopupDialog.setContentText(msg);
        normalPopupDialog.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	normalPopupDialog.dismiss();
            }
        });
        
        normalPopupDialog.setCancelable(true);
        normalPopupDialog.show();
    }
    
}
