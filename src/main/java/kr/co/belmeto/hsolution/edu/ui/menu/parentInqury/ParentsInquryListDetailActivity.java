/*
 * Shows one parent inquiry post with its attachments and a paged comment list, and lets the post's
 * writer edit or delete it. onCreate reads the list item and its list position from the launching
 * intent, makes the post body the list header, and starts the detail request. Every server call
 * runs on an HttpThread and reports back by posting a Message to mHandler on the main looper,
 * which updates views or finishes the screen. A successful detail load triggers the first comment
 * page, and scrolling, comment writes and deletions trigger further loads, all gated by the shared
 * mIsRequesting flag. On exit the caller gets the position plus either the refreshed item or a
 * deletion flag.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentInqury;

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
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryDetailitem;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryitem;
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
 * showProgressDialog, hideProgressDialog and the onCommentReply, onCommentDelete and
 * onCommentUpdate hooks overridden below are inherited from the album detail base class.
 */
public class ParentsInquryListDetailActivity extends AbstractAlbumDetailActivity implements OnClickListener{
	
	private String TAG = "ParentsInquryListDetailActivity";
	
	/**
	 * Message.what codes sent to mHandler: the detail request posts RECV_COMPLETE or RECV_FAIL,
	 * the comment list posts GET_COMMENT, comment deletion posts COMMENT_DELETE and post deletion
	 * posts DATA_DELETE.
	 */
	private static final int CMD_GET_COMMENT 				= 101;
	private static final int CMD_COMMENT_DELETE 			= 102;
	private static final int CMD_DATA_RECV_COMPLETE			= 103;
	private static final int CMD_DATA_RECV_FAIL				= 104;
	private static final int CMD_DATA_DELETE				= 105;
	
	public static String NTTID = "nttId";
	/**
	 * Intent extra read in onCreate; when true, onClick checks the configured school and student
	 * before opening the comment composer.
	 */
	public static String PARAM_IS_PUSH = "is_push";

	/**
	 * These serve both as this screen's activity result codes and as the msg.arg1 outcome of the
	 * comment requests.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;
	protected static final int RESULT_CANCLE = 3;

	private Context mContext;
	private LayoutInflater mInflater = null;
	private ListView mCommentListView;
	private AlbumDetailCommentListAdapter mCommentListAdapter;
	private View mFooterView, mBodyView;
	private HeaderView mHeaderView;
	
	private LinearLayout mLoadingLayout;
	private TextView mTitleTv, mDateTv, mWriterTv, mContentTv, mCommentCntTv;
	private LinearLayout mAttachImgLayout;
	private LinearLayout mAttachFileLayout;
	private LinearLayout mBottomMenuLayout;
	private LinearLayout mCommentLayout;
	
	/**
	 * mItem is the list row passed in; mResponseParentsInquiry is built from it, filled by the
	 * detail response, and returned to the caller.
	 */
	private ParentsInquiryitem mItem = null;
	private ParentsInquiryDetailitem mResponseParentsInquiry = null;
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private ArrayList<FileInfo> mGeneralAttachList = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> mImageAttachList = new ArrayList<FileInfo>();
	/**
	 * Keys are DownloadManager ids enqueued by this screen, so the completion receiver can ignore
	 * other apps' downloads.
	 */
	private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<Long, Boolean>();
	private DisplayImageOptions options;
	
	private ArrayList<CommentItem> mCommentList = new ArrayList<CommentItem>();
	private boolean mIsExistFooter = false;
	/**
	 * True while a comment list or comment delete request is in flight; GET_COMMENT and
	 * COMMENT_DELETE in mHandler reset it.
	 */
	private boolean mIsRequesting = false;
	private boolean mIsCommentUpdate = false;
	/**
	 * Paging offset sent as checkID: the number of comments already loaded, as text.
	 */
	private String lastid = "0";
	private boolean mIsPush = false;
	
	/**
	 * The row index in the caller's list, echoed back in every result so the caller can update or
	 * remove that row.
	 */
	private int position = 0;
	
	/**
	 * Returns the detail item with its refreshed commentCnt and isNew set to "N", so the caller
	 * can redraw the row at this position.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("item", mResponseParentsInquiry);
		setResult(RESULT_SUCCESS, intent);
		
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_album_detail_activity);
		mContext = this;

		final Intent intent = getIntent();
		if (intent.hasExtra("item")) {
			mItem = intent.getParcelableExtra("item");
			
		}
		
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}
		
		// The detail item is built even when mItem is missing, but the check below then ends the
		// screen before any view or request uses it.
		if (mItem != null) {
			mResponseParentsInquiry = new ParentsInquiryDetailitem(mItem);
		} else {
			mResponseParentsInquiry = new ParentsInquiryDetailitem();
		}
		
		if (intent.hasExtra(PARAM_IS_PUSH)) {
			mIsPush = intent.getBooleanExtra(PARAM_IS_PUSH, false);
		}
		
		// Without a list item there is no nttId to ask for, so the screen toasts and finishes
		// before options, views or requests are set up.
		if (mItem == null) {
			Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// bg_no_image covers loading, empty URIs and failures alike, and images are cached in
		// memory and on disk so rebuilding the rows after an edit does not download them again.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_no_image).showImageForEmptyUri(R.drawable.bg_no_image)
		.showImageOnFail(R.drawable.bg_no_image).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();
	
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLoadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.GONE);
		mHeaderView = (HeaderView) findViewById(R.id.header);
		mHeaderView.setHeaderView(false, getString(R.string.parents_inquiry_activity_title));
		
		// The body is inflated without a parent and added as a list header, so the post scrolls
		// together with its comments.
		mBodyView = mInflater.inflate(R.layout.parents_inquiry_detail_body_layout, null);
		mFooterView = mInflater.inflate(R.layout.menu_album_feed_footer, null);
		
		mCommentListView = (ListView) findViewById(R.id.listview);
		mCommentListView.addHeaderView(mBodyView);
		mCommentListView.setBackgroundColor(getResources().getColor(R.color.bg_color_parents_inquiry_white_gray));
		
		mCommentListAdapter = new AlbumDetailCommentListAdapter(this, mCommentList);
		mCommentListAdapter.setmIsUSeParentsInquiryComment(true);
		mCommentListView.setAdapter(mCommentListAdapter);
		// Infinite scroll: onScroll records whether the last row is visible, and on idle the next
		// page is requested when fewer comments are loaded than the server total. For example,
		// with commentCnt "25" and 20 loaded, requestCommentList sends checkID "20". An
		// unparseable commentCnt leaves the total at 0, so no page is requested.
		mCommentListView.setOnScrollListener(new OnScrollListener() {
			
			private boolean mLastItemVisible;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogMgr.e(TAG, "onScrollStateChanged() scrollState = " + scrollState + ", mLastItemVisible = " + mLastItemVisible + ", mIsRequesting = " + mIsRequesting);
				// Parses as (scrollState == SCROLL_STATE_IDLE) == true, which is just the idle
				// check.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE == true){
					if(mLastItemVisible == true && mIsRequesting == false){
						int commentTotal = 0;
						try {
							commentTotal = Integer.parseInt(mResponseParentsInquiry.commentCnt);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(mCommentList.size() < commentTotal) {
							requestCommentList();
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the body header, e.g. firstVisibleItem 5 plus 6 visible
				// rows reaches a total of 11, so the last row counts as visible.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});
		
		initView();
		
		mIsExistFooter = false;
		requestDetailInfo(mItem.nttId);
	}
	
	/**
	 * Index 0 of detail_more_popup_menu asks for confirmation and then deletes the post. Index 1
	 * opens the write screen in mode 1 with the current detail, under request code 600, whose
	 * success re-fetches the detail. The menu is reachable only from the header button that
	 * mHandler adds for the post's writer.
	 */
	private void showMenuDialog() {

		final String[] mListStr = mContext
				.getResources().getStringArray(
						R.array.detail_more_popup_menu);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setItems(mListStr, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					dialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage(getString(R.string.detail_delete_comment));

					builder.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									requestDeleteInfo();
								}
							});
					builder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.show();
					break;
				case 1:
					Intent intent = new Intent(ParentsInquryListDetailActivity.this, ParentInquryWirteActivity.class);
					intent.putExtra("PARENTS_ITEM", mResponseParentsInquiry);
					intent.putExtra("mode", 1);
					startActivityForResult(intent, 600);
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Fills the header views from mResponseParentsInquiry and splits its attachments into images
	 * and other files by whether the extension is among the values of
	 * Constants.IMAGE_SUPPORT_TYPE.
	 */
	private void setDetailData() {
		
		
		if (mResponseParentsInquiry == null) {
			Toast.makeText(mContext, R.string.event_no_data, Toast.LENGTH_SHORT).show();
			finish();
		}
		  
		mTitleTv.setText(mResponseParentsInquiry.title);
		// Any locale whose language is not "en" uses the default date formatter; only English uses
		// the En variant.
		if(!getResources().getConfiguration().locale.getLanguage().equals("en")) {
			mDateTv.setText(DateUtil.dateNormalDateTimeFormat(mResponseParentsInquiry.insertDate));
		} else {
			mDateTv.setText(DateUtil.dateNormalDateTimeFormatEn(mResponseParentsInquiry.insertDate));
		}
		
		mWriterTv.setText(mResponseParentsInquiry.writerNm);
		mContentTv.setText(mResponseParentsInquiry.content);
			
		// Both lists and their rows are rebuilt only when the response carried at least one file;
		// otherwise they keep what they already held.
		if (mResponseParentsInquiry.fileList != null && mResponseParentsInquiry.fileList.size() > 0) {
			mImageAttachList.clear();
			mGeneralAttachList.clear();
			for (FileInfo file : mResponseParentsInquiry.fileList) {
				if (Constants.IMAGE_SUPPORT_TYPE.containsValue(file.fileExtsn)) {
					mImageAttachList.add(file);
				} else {
					mGeneralAttachList.add(file);
				}
			}
			
			setImage();
			setFile();
		}

		mAttachImgLayout.invalidate();
		mAttachFileLayout.invalidate();
		mCommentListAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletes the whole post. A null lastUpdusrId or atchFileId is sent as a single space.
	 * msg.arg1 is 0 only for HTTP 200 with a true result; any other status, a false result or an
	 * exception gives 1.
	 */
	private void requestDeleteInfo() {
		showProgressDialog(getString(R.string.loading));
		Bundle param = new Bundle();
		param.putString("nttId", mResponseParentsInquiry.nttId);
		param.putString("lastUpdusrId", mResponseParentsInquiry.lastUpdusrId == null  ? " " : mResponseParentsInquiry.lastUpdusrId);
		param.putString("atchFileId", mResponseParentsInquiry.atchFileId == null ? " " : mResponseParentsInquiry.atchFileId );

		HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_PARENTS_INQURY_DELETE, param, HttpResource.HttpMethods.POST, new IHttpCallback() {

			@Override
			public void onResponse(int responseCode, String data) {

				Message msg = Message.obtain();
				msg.what = CMD_DATA_DELETE;
			
				try {
					
					hideProgressDialog();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						LogMgr.e(data);
						JsonUtil property = new JsonUtil(data);
						if (property.getResult()) {
							msg.arg1 = 0;
							mHandler.sendMessage(msg);
						} else {
							msg.arg1 = 1;
							mHandler.sendMessage(msg);

						}
					} else {
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}

			}
		});

		thread.start();
		
	}
	
	/**
	 * Fetches the post as a parent (userType "P") for the item's school. On success the fields are
	 * copied into mResponseParentsInquiry on the worker thread, before the message is posted, so
	 * the handler reads complete data.
	 */
	private void requestDetailInfo(String nttId) {

		showProgressDialog(getString(R.string.loading));
		Bundle param = new Bundle();
		param.putString("nttId", nttId);
		param.putString("eduId", mItem.eduschoolId);
		param.putString("userType", "P");

		HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_PARENTS_INQUIRY_DETAIL, param,
				HttpResource.HttpMethods.POST, new IHttpCallback() {

					@Override
					public void onResponse(int responseCode, String data) {
						
						Message msg = null;
						
						try {
							msg = Message.obtain();
				
							if (responseCode == 200) {
								
								LogMgr.e(data);
								JsonUtil property = new JsonUtil(data);
								if (property.getResult() ) {
									mResponseParentsInquiry.title = property.get("nttSj");
									mResponseParentsInquiry.content = property.get("nttCn");
									mResponseParentsInquiry.nttId = property.get("nttId");
									mResponseParentsInquiry.writerNm = property.get("ntcrNm");
									mResponseParentsInquiry.writer = property.get("ntcrSeq");
									mResponseParentsInquiry.insertDate = property.get("frstRegistPnttm");
									mResponseParentsInquiry.bbsId = property.get("bbsId");
									mResponseParentsInquiry.atchFileId = property.get("atchFileId");
									mResponseParentsInquiry.isNew = "N";
									
									// The logged-in member's id, not a value from the response,
									// becomes lastUpdusrId, which requestDeleteInfo later sends.
									mResponseParentsInquiry.lastUpdusrId = DataMgr.getMemberInfo().getEsntlId();
									
									// The file list is reused and cleared rather than replaced, so
									// a re-fetch after an edit does not append duplicates. Only
									// rows whose atchFileId passes the StringUtil.isEmpty check
									// become FileInfo entries.
									if (property.getList() != null) {
										int size = property.getList().length();
										if (mResponseParentsInquiry.fileList == null) {
											mResponseParentsInquiry.fileList = new ArrayList<FileInfo>();
										} else {
											mResponseParentsInquiry.fileList.clear();
										}
										for (int i = 0; i < size; i++) {
											if (!StringUtil.isEmpty(property.getListItemValue(i, "atchFileId"), "null")) {
												FileInfo file = new FileInfo();
												
												file.fileStreCours = property.getListItemValue(i, "fileStreCours");
												file.atchFileId = property.getListItemValue(i, "atchFileId");
												file.streFileNm = property.getListItemValue(i, "streFileNm");
												file.orignlFileNm = property.getListItemValue(i, "orignlFileNm");
												file.fileExtsn = property.getListItemValue(i, "fileExtsn");
												file.fileSize = property.getListItemValue(i, "fileSize");
												file.fileSn = property.getListItemValue(i, "fileSn");
												
												mResponseParentsInquiry.fileList.add(file);
											}
										}
									}
									
									msg.what = CMD_DATA_RECV_COMPLETE;
									mHandler.sendMessage(msg);
								} else {
									msg.what = CMD_DATA_RECV_FAIL;
									// A false result with an empty return code is marked -1 and
									// shown as a deleted article. Other failures keep the arg1 of
									// 0 from Message.obtain and show the generic server error.
									if(property.isRtnCodeEmpty()) {
										msg.arg1 = -1;
									}
									mHandler.sendMessage(msg);
								}
							} else {
								msg.what = CMD_DATA_RECV_FAIL;
								mHandler.sendMessage(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
							// A fresh Message is obtained so that a failure thrown after what or
							// arg1 were set still arrives as a plain RECV_FAIL.
							msg = Message.obtain();
							msg.what = CMD_DATA_RECV_FAIL;
							mHandler.sendMessage(msg);
						}

					}
				});

		thread.start();

	}

	/**
	 * Bound to the main looper, so view updates from every HttpThread callback run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CMD_DATA_RECV_COMPLETE:

				// The progress dialog shown by requestDetailInfo stays up here; the comment list
				// response is what hides it.
				requestCommentList();					//댓글 목록 요청
				setDetailData();						// UI 수정

			
				// The edit button is added only when the logged-in member's seq equals the writer
				// seq (ntcrSeq) from the response.
				if(DataMgr.getMemberInfo().getSeq().equals(mResponseParentsInquiry.writer) == true) {
					mHeaderView.setRightMenuButton(getString(R.string.right_btn_text_edit), new OnClickListener() {

						@Override
						public void onClick(View v) {
							showMenuDialog();
						}
					}, true);
				}
				break;
			case CMD_GET_COMMENT:
				hideProgressDialog();
				if(msg.arg1 == RESULT_SUCCESS) {
					{
						// Pages are appended to the existing list. The cast holds because
						// requestCommentList always puts an ArrayList<CommentItem> in obj when it
						// reports success.
						mCommentList.addAll((ArrayList<CommentItem>) msg.obj);
						mCommentListAdapter.setList(mCommentList);
						mCommentListAdapter.refreshAdapter();
						mCommentListAdapter.setUseReply("N");
						mCommentCntTv.setText(getString(R.string.detail_comment_count, mResponseParentsInquiry.commentCnt));

						int commentTotal = 0;
						try {
							commentTotal = Integer.parseInt(mResponseParentsInquiry.commentCnt);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Example: 20 loaded out of a total of 25 means more pages remain, so the
						// footer flag is set.
						if(mCommentList.size() < commentTotal) {
							mIsExistFooter = true;
						} else {
							mIsExistFooter = false;
						}
					}
				}
				else {
					Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
				}
				mIsRequesting = false;
				break;
			case CMD_COMMENT_DELETE:
				{
					// The flag is cleared first so that the reload below is not refused by
					// requestCommentList's in-flight check. On success the list is cleared and
					// reloaded from offset 0.
					mIsRequesting = false;
					if(msg.arg1 == RESULT_SUCCESS) {
						mIsCommentUpdate = true;
						mCommentList.clear();
						requestCommentList();
					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case CMD_DATA_RECV_FAIL:
				hideProgressDialog();
				if(msg.arg1 == -1) {
					Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
				}
				// Any detail failure closes the screen, because there is nothing to show.
				finish();
				break;
				
			case CMD_DATA_DELETE:
				{
					hideProgressDialog();
					Intent intent =  new Intent();
					// On success the caller gets the position and detail_article_delete true so it
					// can remove the row. On failure it gets RESULT_FAILED with no extras. The
					// screen finishes in both cases.
					if(msg.arg1 == RESULT_SUCCESS) {
						Toast.makeText(mContext, R.string.common_delete_success, Toast.LENGTH_SHORT).show();
						
						intent.putExtra("position", position);
						intent.putExtra("detail_article_delete", true);
						setResult(RESULT_SUCCESS, intent);
					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
						setResult(RESULT_FAILED);
					}
					
					finish();
				}
				break;
			}
		}
	};
	
	/**
	 * The views are looked up in mBodyView because they live in the inflated list header, not in
	 * the activity layout.
	 */
	private void initView() {
		mTitleTv = (TextView) mBodyView.findViewById(R.id.txt_title);
		mDateTv = (TextView) mBodyView.findViewById(R.id.txt_date);
		mContentTv = (TextView) mBodyView.findViewById(R.id.txt_content);
		mWriterTv = (TextView) mBodyView.findViewById(R.id.txt_writer);
		mAttachImgLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_img);
		mAttachFileLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_attach);
		
		mBottomMenuLayout = (LinearLayout) mBodyView.findViewById(R.id.detail_body_bottom_menu);
		mBottomMenuLayout.setVisibility(View.VISIBLE);

		mCommentCntTv = (TextView) mBodyView.findViewById(R.id.detail_comment_cnt);
		mCommentLayout = (LinearLayout) mBodyView.findViewById(R.id.detail_view_comment);
		mCommentLayout.setOnClickListener(this);
	}

	/**
	 * Set file data
	 */
	private void setFile() {
		
		// Each row's view id is set to its index i, from 0 to n-1, so the click handler can look
		// up its FileInfo in mGeneralAttachList.
		mAttachFileLayout.removeAllViews();
		for (int i = 0; i < mGeneralAttachList.size(); i++) {
			View file = mInflater.inflate(R.layout.base_detail_body_attach_file_layout, null);
			TextView name = (TextView) file.findViewById(R.id.attach_name);
			name.setText(mGeneralAttachList.get(i).orignlFileNm);
			mAttachFileLayout.addView(file);
			file.setId(i);
			
			file.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					final int id = view.getId();
					final FileInfo item = mGeneralAttachList.get(id);
					
					String fileSizeStr = "";
					int fileSize = 0;
					
					try {
						// A missing or unparseable size, or one beyond the int range, stays 0 and
						// is shown as "0.00 B".
						fileSize = Integer.parseInt(item.fileSize);
					} catch (Exception e) {
						
					}
					
					// Integer division picks the unit. For example, 1572864 / 1048576 = 1 gives
					// "1.50 MB", 2048 / 1024 = 2 gives "2.00 KB", and 500 gives "500.00 B".
					if( fileSize / (1024 * 1024) >= 1) {
						fileSizeStr = String.format("%.2f MB", (double) fileSize / (1024d * 1024d));
					} else if( fileSize / 1024 >= 1) {
						fileSizeStr = String.format("%.2f KB", (double) fileSize / 1024d);
					} else {
						fileSizeStr = String.format("%.2f B", (double) fileSize);
					}
					
					AlertDialog.Builder alert = null;
					// The Holo light dialog theme exists only from API 11; older devices use the
					// default builder.
					if (Build.VERSION.SDK_INT >= 11) {
						alert = new AlertDialog.Builder(ParentsInquryListDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					} else {
						alert = new AlertDialog.Builder(ParentsInquryListDetailActivity.this);
					}
					
					alert.setMessage(mContext.getString(R.string.detail_download_file, item.orignlFileNm, fileSizeStr));
					alert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.dismiss();
							downloadFile(item);
						}
					});
					alert.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			});
		}
	}

	/**
	 * Set image data
	 */
	private void setImage() {
		
		// Each image view's tag holds its index as a string, which mOnImageClickListener parses
		// back. Each URL is ROOT_URL + fileStreCours + "/" + streFileNm.
		ArrayList<View> viewlist = new ArrayList<View>();
		
		mAttachImgLayout.removeAllViews();
		for (int i = 0; i < mImageAttachList.size(); i++) {
			viewlist.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));
			CustomImageView iv = (CustomImageView) viewlist.get(i).findViewById(R.id.image);
			iv.setTag(""+i);
			iv.setOnClickListener(mOnImageClickListener);
			mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(i).fileStreCours +"/"+mImageAttachList.get(i).streFileNm, iv, options);

			mAttachImgLayout.addView(viewlist.get(i));
		}
	}
	
	/**
	 * Opens the photo viewer with the full image attachment list and the tapped index, so the
	 * viewer can start at that image.
	 */
	OnClickListener mOnImageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent viewIntent = new Intent(ParentsInquryListDetailActivity.this, PhotoViewActivity.class);
			int currentID = Integer.parseInt((String)view.getTag());
			
			viewIntent.putExtra("index", currentID);
			viewIntent.putExtra("imgList", mImageAttachList);
			startActivity(viewIntent);
			
		}
	};
	
	/**
	 * Queues the attachment with the system DownloadManager into the app-specific external
	 * Downloads folder, under the original file name. A notification shows while it runs and after
	 * it completes. The returned id is recorded in mDownloadIdMap so the receiver can recognize
	 * it.
	 */
	private void downloadFile(FileInfo item) {
		
		LogMgr.e(TAG, "downloadFile  " + HttpResource.ROOT_URL + item.fileStreCours+item.streFileNm);
		Uri imageUri = Uri.parse(HttpResource.ROOT_URL + item.fileStreCours+item.streFileNm);
		
		DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request = new DownloadManager.Request(imageUri);
		request.setTitle(item.orignlFileNm); 
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
		request.setMimeType( MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.fileExtsn)); 
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, item.orignlFileNm); 
		
		// Creates the destination folder under getExternalFilesDir before enqueueing, so the
		// download has a directory to write into.
		new File(this.getExternalFilesDir(null).getPath() + "/" + Environment.DIRECTORY_DOWNLOADS).mkdirs();
		final long downloadId = dm.enqueue(request);
		
		mDownloadIdMap.put(downloadId, false);
	}
	
	/**
	 * Looks up the download by id and reports true for a successful status or an
	 * already-existing-file reason. A null cursor gives false.
	 */
	private boolean checkDownloadComplete(long downloadId) {
		 
	    DownloadManager dm = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	    DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterById(downloadId);
	    Cursor c = dm.query(query);
	    if(c != null) {
	        c.moveToFirst();
	        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	        int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
	         
	        int status = c.getInt(columnIndex);
	        int reason = c.getInt(columnReason);
	         
	        // an already existing file counts as a completed download
	        if (status == DownloadManager.STATUS_SUCCESSFUL || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
	            return true;
	        }
	    }
	    return false;
	}
	
	private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // When the intent has no id the value defaults to 0, which has no entry in the map and
	        // is ignored.
	        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	        
			if (mDownloadIdMap.containsKey(downloadId)) {
				if(checkDownloadComplete(downloadId) == true) {
					Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.detail_download_file_failed, Toast.LENGTH_SHORT).show();
				}
			}
	    }
	};

	
	/**
	 * Reports the post as confirmed by the logged-in parent (their seq). The response result is
	 * read but not acted on.
	 */
	public void confirmParentsNotice() {
		Bundle param = new Bundle();
		param.putString("nttId", mResponseParentsInquiry.nttId);
		param.putString("parentsId", DataMgr.getMemberInfo().getSeq());
		
		HttpThread thread = new HttpThread(this, HttpResource.MOBILE_PARENTS_NOTICE_CONFIRM
				, param, HttpResource.HttpMethods.POST, new IHttpCallback() {

					@Override
					public void onResponse(int responseCode, String data) {
						if (responseCode == 200) {
							try {
								JsonUtil property = new JsonUtil(data);
								property.getResult();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		thread.start();
	}

	/**
	 * Left empty; this screen sets the comment adapter's reply use to "N".
	 */
	@Override
	public void onCommentReply(CommentItem item) {
	
	}

	@Override
	public void onCommentDelete(CommentItem item) {
		requestCommentDelete(item);
	}

	/**
	 * Opens the composer in mode 1 with the existing comment, under request code 1001, whose
	 * success reloads the comments.
	 */
	@Override
	public void onCommentUpdate(CommentItem item) {
		Intent intent = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("comment_item", item);
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_view_comment:{
			// For a post opened from a push, writing is refused with a popup when no school is
			// configured or the configured school differs from the post's. It is also refused when
			// the configured student seq differs from the item's.
			if(mIsPush == true){
				if(TextUtils.isEmpty(ConfigMgr.getMemberEduId()) || !ConfigMgr.getMemberEduId().equals(mItem.eduschoolId)){
					showNormalMsgPopup(getString(R.string.comment_write_edu_confirm_msg, mItem.eduschoolName, mItem.eduschoolName));
					return;
				} else {
					if(mItem != null && ConfigMgr.getMemberStudentSeq().equals(mItem.studentSeq) == false) {
						LogMgr.d(TAG, "config : " + ConfigMgr.getMemberStudentSeq() + ", studentName : " + ConfigMgr.getMemberStudentName());
						showNormalMsgPopup(getString(R.string.comment_write_edu_parentsinqury_confirm_msg, ConfigMgr.getMemberStudentName()));
						return;
					}
				}
			}
			// A new comment carries only the post's bbsId and nttId, and the composer opens in
			// mode 0 under request code 1000.
			CommentItem comentItem = new CommentItem();
			comentItem.bbsId = mResponseParentsInquiry.bbsId;
			comentItem.nttId = mResponseParentsInquiry.nttId;
			
			Intent intent = new Intent(getBaseContext(), AlbumDetailCommentComposerActivity.class);
			intent.putExtra("comment_item", comentItem);
			intent.putExtra("mode", 0);
			startActivityForResult(intent, 1000);
		}break;
		default:{
			
		}break;
		}
	}
	
	private void showNormalMsgPopup(String desc){
		final NormalPopupDialog dialog = new NormalPopupDialog(mContext);
		dialog.setContentText(desc);
		dialog.setOnOkButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		// Request codes 1000 and 1003 reload every comment on result 0 or 11 and toast on 1. Code
		// 1001 reloads only on 0. Code 600, the post editor, toasts and re-fetches the detail on
		// 0, stays silent on 3 and shows a server error for any other result.
		switch(requestCode){
		case 1000:
		case 1003:
		{
			switch(resultCode){
			case RESULT_SUCCESS:
			{
				mIsCommentUpdate = true;
				mCommentList.clear();
				requestCommentList();
			}break;
			case RESULT_FAILED:
			{
				Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT).show();
			}break;
			case 11:
			{
				mIsCommentUpdate = true;
				mCommentList.clear();
				requestCommentList();
			}break;
			}
		} break;
		case 1001 : {
			
			if(resultCode == RESULT_SUCCESS){
				mIsCommentUpdate = true;
				mCommentList.clear();
				requestCommentList();
			}
		} break;
		case 600 : {
			if (resultCode == RESULT_SUCCESS) {
				Toast.makeText(getBaseContext(), getString(R.string.common_update_complete), Toast.LENGTH_SHORT).show();
				requestDetailInfo(mItem.nttId);
			} else if( resultCode != RESULT_CANCLE) {
				Toast.makeText(getBaseContext(), getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
			}
			
		} break;
		}
	}
	
	/**
	 * Sends the next page request unless one is already in flight. The check happens after the
	 * adapter refresh, so the display still updates when the call is refused.
	 */
	private void requestCommentList() {
		mCommentListAdapter.refreshAdapter(); // a list cleared for a reload is shown empty until its answer comes
		if(mIsRequesting == true) {
			LogMgr.d(TAG, "requestCommentList() - requesting now, return !!"); 
			return;
		} else {
			mIsRequesting = true;
		}

		// checkID is the number of comments already held, e.g. "0" for a fresh load and "20" after
		// twenty.
		if(mCommentList.size() == 0) {
			lastid = "0";
		} else {
			lastid = ""+mCommentList.size();
		}

		Bundle params = new Bundle();
		params.putString("nttId", mResponseParentsInquiry.nttId);
		params.putString("bbsId", mResponseParentsInquiry.bbsId);
		params.putString("checkID", lastid);
		
		HttpThread thread = new HttpThread(this,
				HttpResource.MOBILE_COMMENT_REQUEST_LIST, params, HttpResource.HttpMethods.POST,
				new IHttpCallback() {

					@Override
					public void onResponse(int responseCode, String data) {
						
						hideProgressDialog();
						Message msg = Message.obtain();
						msg.what = CMD_GET_COMMENT;
						if (responseCode == HttpURLConnection.HTTP_OK) {
							try {
								JsonUtil property = new JsonUtil(data);
								if(property.getResult() == true){
									
									
									// The total is refreshed from totalCnt on every page. If it
									// does not parse as a number, the exception path reports
									// RESULT_ERROR.
									mResponseParentsInquiry.commentCnt = property.get("totalCnt");
									msg.obj = new ArrayList<CommentItem>();
									// A total of 0 still succeeds, with an empty list, so the
									// handler clears the footer flag and shows a count of 0.
									if(Integer.parseInt(mResponseParentsInquiry.commentCnt) > 0) {
										DataJsonParserMgr.setParentsInquiryCommentList(property, (ArrayList<CommentItem>) msg.obj);
									}
									msg.arg1  = RESULT_SUCCESS;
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
					
				});
		thread.start();
	}
	
	/**
	 * Shares mIsRequesting with the comment list, so a delete tapped while a page is loading is
	 * ignored. Success makes the handler reload all comments.
	 */
	private void requestCommentDelete(CommentItem comentItem) {
		if(mIsRequesting == true) {
			LogMgr.d(TAG, "requestCommentList() - requesting now, return !!"); 
			return;
		} else {
			mIsRequesting = true;
		}
		
		Bundle params = new Bundle();
		params.putString("answerNo", comentItem.answerNo);
		params.putString("bbsId", comentItem.bbsId);
		params.putString("answerAt", comentItem.answerAt);
		HttpThread thread = new HttpThread(this,
				HttpResource.MOBILE_COMMENT_DELETE, params, HttpResource.HttpMethods.POST,
				new IHttpCallback() {

					@Override
					public void onResponse(int responseCode, String data) {
						hideProgressDialog();
						Message msg = Message.obtain();
						msg.what = CMD_COMMENT_DELETE;
						if (responseCode == HttpURLConnection.HTTP_OK) {
							try {
								JsonUtil property = new JsonUtil(data);
								if(property.getResult() == true){
									msg.arg1  = RESULT_SUCCESS;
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
					
				});
		thread.start();
	}
}
