/*
 * Shows one leadership board article with its attachments and comments. onCreate reads the
 * BoardItem from the intent and starts requestBoardDetail on an HttpThread. That thread's callback
 * parses the reply into a BoardItem and posts it to mHandler, which keeps it as mResponseNotice,
 * requests the comment list and fills the body view. The body view sits as the header of the
 * comment ListView. Comment writes, edits and deletes clear mCommentList and reload it, and
 * mIsRequesting keeps the list and delete requests from overlapping. Image attachments open
 * PhotoViewActivity; other files are confirmed in a dialog and fetched with DownloadManager.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.taekwondo;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AbstractAlbumDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentComposerActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentListAdapter;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * 리더십 게시판 상세 페이지
 * */
public class LeadershipDetailActivity extends AbstractAlbumDetailActivity implements View.OnClickListener {
	/**
	 * Log tag passed to LogMgr.
	 */
	private String TAG = "LeadershipDetailActivity";

	/**
	 * Outcome codes that background callbacks put in msg.arg1 for mHandler to branch on.
	 */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_FAILED = 1;
	private static final int RESULT_ERROR = 2;
	private static final int RESULT_CANCLE = 3;
	private static final int RESULT_ALREADY_DELETED = 4;

	/**
	 * Message codes carried in msg.what; each selects one branch of mHandler.
	 */
	private static final int CMD_GET_DETAIL = 100;
	private static final int CMD_GET_COMMENT = 101;
	private static final int CMD_COMMENT_DELETE = 102;
	private static final int CMD_ARTICLE_DELETE = 103;

	/**
	 * Indexes into a multi-list detail response: list 0 holds the article fields and list 1 holds
	 * its attachment rows.
	 */
	private final int RESPONSE_LIST1 = 0;
	private final int RESPONSE_LIST2 = 1;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private Context mContext = null;
	/**
	 * Taken from the launching intent; its nttId and bbsId are the keys for every request made
	 * here.
	 */
	private BoardItem mBoardItem = null;
	/**
	 * Parsed server copy of the article, null until a CMD_GET_DETAIL success; the comment callback
	 * also writes answerCnt and isUseReply into it.
	 */
	private BoardItem mResponseNotice = null;
	/**
	 * Set by initHeaderView to 10, 11 or 12, according to which bbsId constant matches.
	 */
	private int mMenuKind = 10;

	private LayoutInflater mInflater;

	private ViewGroup mAuthorLayout;
	private TextView mWriterTv;
	private TextView mTitleTv;
	private TextView mDateTv;
	private TextView mContentTv;
	private LinearLayout mAttachImgLayout;
	private LinearLayout mAttachFileLayout;

	private LinearLayout mLoadingLayout;
	private LinearLayout mBottomMenuLayout;
	private View mBodyView;

	private TextView mCommentCntTv;

	private ListView mCommentListView;
	private AlbumDetailCommentListAdapter mCommentListAdapter;
	private LinearLayout mCommentLayout;
	private LinearLayout mCommentLoadingLayout;

	/**
	 * Set before a comment list or comment delete request and cleared in mHandler, so only one of
	 * these requests runs at a time.
	 */
	private boolean mIsRequesting = false;
	/**
	 * Paging value sent as checkID: "0" when no comments are held, otherwise the number already
	 * held.
	 */
	private String lastid = "0";

	private ArrayList<FileInfo> mGeneralAttachList = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> mImageAttachList = new ArrayList<FileInfo>();
	private ArrayList<CommentItem> mCommentList = new ArrayList<CommentItem>();

	/**
	 * Keys are the DownloadManager ids enqueued by downloadFile; the receiver reacts only to ids
	 * found here.
	 */
	private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<Long, Boolean>();

	private boolean mIsArticleDelete = false;
	private boolean mIsArticleUpdate = false;

	/**
	 * Bound to the main looper, so the view and list updates below run on the UI thread whichever
	 * thread posts the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case CMD_GET_DETAIL:
					if (msg.arg1 == RESULT_SUCCESS) {
						// Assigned before requestCommentList because that request's callback
						// writes the comment count into this object.
						mResponseNotice = (BoardItem)msg.obj;

						requestCommentList();
						setDetailData();
					} else {
						if (msg.arg1 == RESULT_ALREADY_DELETED) {
							Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
						}

						// Closes the screen on any failure, because the body and comment actions
						// depend on mResponseNotice.
						finish();
					}
					break;

				/* 댓글 */
				case CMD_GET_COMMENT:
					if (msg.arg1 == RESULT_SUCCESS) {

						// addAll appends, so a full reload depends on the caller clearing
						// mCommentList first.
						mCommentList.addAll((ArrayList<CommentItem>) msg.obj);
						mCommentListAdapter.setList(mCommentList);
						mCommentListAdapter.refreshAdapter();

						mCommentListAdapter.setUseReply(mResponseNotice.isUseReply);

						// answerCnt holds the "totalCnt" string stored by the comment callback.
						mCommentCntTv.setText(getString(R.string.detail_comment_count, mResponseNotice.answerCnt));

					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					}
					// Cleared in both branches so the next list or delete request is not refused
					// by the guard.
					mIsRequesting = false;
					break;

				case CMD_COMMENT_DELETE:
					// Cleared before requestCommentList below; otherwise the reload would hit the
					// guard and return.
					mIsRequesting = false;

					if (msg.arg1 == RESULT_SUCCESS) {
						// Emptying the list makes lastid "0", so the whole list is fetched again.
						mCommentList.clear();
						requestCommentList();
					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * The tag is the index string that setImage stored; it tells PhotoViewActivity which entry of
	 * mImageAttachList to show first.
	 */
	View.OnClickListener mOnImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, PhotoViewActivity.class);

			intent.putExtra("index", Integer.parseInt((String)v.getTag()));
			intent.putExtra("imgList", mImageAttachList);

			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_album_detail_activity);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("board_item")) {
				mBoardItem = intent.getParcelableExtra("board_item");
			}
		}

		// 비정상 진입 > 종료
		if (mBoardItem == null) {
			Toast.makeText(mContext, R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_no_image)				// 이미지가 로딩되는 동안 나오는 이미지
			.showImageForEmptyUri(R.drawable.bg_no_image) // 이미지
															// 주소가
															// 없는
															// 경우
															// 나타나는
															// 이미지
			.showImageOnFail(R.drawable.bg_no_image)// 캐시 에러나
													// 이미지
													// 로딩에 에러가
													// 있는 경우
			.cacheInMemory(true)	// 이미지를 메모리에 캐쉬할 것인지
			.cacheOnDisk(true)		// 이미지를 디바이스에 캐쉬할 것인지
			.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		mLoadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.GONE);

		// Inflated with no parent because it is added to the ListView as a header view.
		mBodyView = mInflater.inflate(R.layout.activity_tkd_detail_body_layout, null);

		initHeaderView();
		initView();

		mCommentListView = (ListView)findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions required.
		mCommentListView.addHeaderView(mBodyView);

		mCommentListAdapter = new AlbumDetailCommentListAdapter(this, mCommentList);
		mCommentListView.setAdapter(mCommentListAdapter);
		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mLastItemVisible = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the rows shown reach the end, e.g. first 5 plus 6 visible is at least
				// a total of 11.
				mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
		});

		// This dialog stays up through the detail request; requestCommentList finds it showing and
		// does not open another, and its callback hides it.
		showProgressDialog(getString(R.string.loading));
		requestBoardDetail();
	}

	/**
	 * Chooses the title and mMenuKind by comparing bbsId without regard to case; a bbsId matching
	 * neither constant gets the third title and 12. mBoardItem.bbsId must be non-null.
	 */
	private void initHeaderView() {
		HeaderView mHeader = (HeaderView)findViewById(R.id.header);

		if (mBoardItem.bbsId.equalsIgnoreCase(BoardItem.LEADERSHIP_GOODEDU_BBSID)) {
			mHeader.setHeaderView(false, getString(R.string.leadership_board_title1));

			mMenuKind = 10;
		} else if (mBoardItem.bbsId.equalsIgnoreCase(BoardItem.LEADERSHIP_COACHING_BBSID)) {
			mHeader.setHeaderView(false, getString(R.string.leadership_board_title2));

			mMenuKind = 11;
		} else {
			mHeader.setHeaderView(false, getString(R.string.leadership_board_title3));

			mMenuKind = 12;
		}
	}

	/**
	 * Looks views up in mBodyView rather than the activity layout, because they live in the list
	 * header.
	 */
	private void initView() {
		mAuthorLayout = (ViewGroup)mBodyView.findViewById(R.id.author_layout);

		mWriterTv = (TextView)mBodyView.findViewById(R.id.txt_writer);
		mTitleTv = (TextView)mBodyView.findViewById(R.id.txt_title);
		mDateTv = (TextView)mBodyView.findViewById(R.id.txt_date);

		mContentTv = (TextView)mBodyView.findViewById(R.id.txt_content);
		mAttachImgLayout = (LinearLayout)mBodyView.findViewById(R.id.ly_img);
		mAttachFileLayout = (LinearLayout)mBodyView.findViewById(R.id.ly_attach);

		mBottomMenuLayout = (LinearLayout)mBodyView.findViewById(R.id.detail_body_bottom_menu);
		mBottomMenuLayout.setVisibility(View.VISIBLE);
		mCommentCntTv = (TextView)mBodyView.findViewById(R.id.detail_comment_cnt);
		mCommentLayout = (LinearLayout)mBodyView.findViewById(R.id.detail_view_comment);
		mCommentLayout.setOnClickListener(this);
	}

	/**
	 * Opens the composer with a new CommentItem that carries only the article's ids from
	 * mResponseNotice, in mode 0 with request code 1000.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.detail_view_comment:
				CommentItem item = new CommentItem();
				item.bbsId = mResponseNotice.bbsId;
				item.nttId = mResponseNotice.nttId;

				Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
				intent.putExtra("comment_item", item);
				intent.putExtra("mode", 0);
				this.startActivityForResult(intent, 1000);
				break;
		}
	}

	@Override
	public void onCommentDelete(CommentItem item) {
		requestCommentDelete(item);
	}

	@Override
	public void onCommentUpdate(CommentItem item) {
		// Edit uses mode 1 and request 1001; reply uses mode 2 and request 1003. onActivityResult
		// tells them apart by these codes.
		Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("comment_item", item);
		this.startActivityForResult(intent, 1001);
	}

	@Override
	public void onCommentReply(CommentItem item) {
		Intent intent = new Intent(mContext, AlbumDetailCommentComposerActivity.class);
		intent.putExtra("mode", 2);
		intent.putExtra("comment_item", item);
		this.startActivityForResult(intent, 1003);
	}

	/**
	 * For 1000 and 1003, result 0 or 11 reloads the comments and result 1 shows a toast. For 1001,
	 * only 0 reloads. For 1002, 0 marks the article updated and fetches the detail again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1003:
			case 1000:
				// 댓글 작성 결과 확인
				if (resultCode == 0) {
					mCommentList.clear();
					requestCommentList();
				} else if (resultCode == 1) {
					Toast.makeText(getBaseContext(), getString(R.string.detail_comment_upload_fail), Toast.LENGTH_SHORT)
						.show();
				} else if (resultCode == 11) {
					mCommentList.clear();
					requestCommentList();
				}
				break;

			case 1001:
				// 댓글 수정 결과 확인
				if (resultCode == 0) {
					mCommentList.clear();
					requestCommentList();
				}
				break;

			case 1002:
				// 게시글 수정 결과 확인
				if (resultCode == 0) {
					Toast.makeText(getBaseContext(), getString(R.string.common_update_complete), Toast.LENGTH_SHORT)
						.show();

					mIsArticleUpdate = true;
					requestBoardDetail();
				} else if (resultCode == 1) {
					Toast.makeText(getBaseContext(), getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();

					mIsArticleUpdate = false;
				}
				break;
		}
	}

	// 게시글 상세 api 호출
	private void requestBoardDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("nttId", mBoardItem.nttId);
		bundle.putString("bbsId", mBoardItem.bbsId);

		HttpThread thread = new HttpThread(this, HttpResource.MOBILE_GET_BOARD_ARTICLE_DETAIL, bundle,
			HttpResource.HttpMethods.POST, new IHttpCallback() {

				@Override
				public void onResponse(int resultCode, String body) {
					Message msg = Message.obtain();
					msg.what = CMD_GET_DETAIL;

					if (resultCode == 200) {
						try {
							JsonUtil jsonUtil = new JsonUtil(body);
							if (jsonUtil.getResult()) {
								BoardItem item = new BoardItem();
								// Fields are filled only for a multi-list response; otherwise an
								// empty BoardItem is still posted as a success.
								if (jsonUtil.isMultiList) {
									int listSize = jsonUtil.multiListCnt;

									// set the article info
									if (listSize > 0) {
										JSONArray array = jsonUtil.getMultiList(RESPONSE_LIST1);

										if (array != null) {
											int arrSize = array.length();

											// Each row writes into the same item, so with several
											// rows the last row's values remain.
											for (int i = 0; i < arrSize; i++) {
												item.bbsId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "bbsId");

												item.title = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttSj");
												item.writerNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"ntcrNm");
												item.writer = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"ntcrId");

												item.content = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"nttCn");
												item.nttId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"nttId");
												item.atchFileId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"atchFileId");

												item.rdCnt = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"rdcnt");
												item.insertDate = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i,
													"frstRegistPnttm");
											}
										}
									}

									// set the Attachment File list
									ArrayList<FileInfo> list = new ArrayList<FileInfo>();
									// fileList is assigned only when list 1 is present; otherwise
									// it keeps the BoardItem's own value.
									if (listSize > 0) {
										JSONArray array = jsonUtil.getMultiList(RESPONSE_LIST2);

										if (array != null) {
											int arrSize = array.length();

											for (int i = 0; i < arrSize; i++) {
												FileInfo info = new FileInfo();

												info.fileStreCours = jsonUtil.getMultiListItemValue(RESPONSE_LIST2,
													i, "fileStreCours");
												info.orignlFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i,
													"orignlFileNm");
												info.fileExtsn = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i,
													"fileExtsn");

												info.streFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i,
													"streFileNm");
												info.fileSize = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i,
													"fileSize");
												info.fileSn = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i,
													"fileSn");

												list.add(info);
											}

											item.fileList = list;
										}
									}
								}
								msg.obj = item;
								msg.arg1 = RESULT_SUCCESS;
							} else {
								String code = jsonUtil.get("rtn_code");

								// A "delete" rtn_code becomes RESULT_ALREADY_DELETED, which the
								// handler shows as a deleted-article toast.
								if (code != null && code.equals("delete")) {
									msg.arg1 = RESULT_ALREADY_DELETED;
								} else {
									msg.arg1 = RESULT_FAILED;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse exception is reported as RESULT_ERROR, so the handler
							// shows the server-fail toast and closes the screen.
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
	 * 댓글 요청 api
	 */
	// 댓글 목록 api 호출
	private void requestCommentList() {
		mCommentListAdapter.refreshAdapter(); // a list cleared for a reload is shown empty until its answer comes
		if (mIsRequesting) {
			LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
			return;
		}

		mIsRequesting = true;

		if (!isShowingProgressDialog()) {
			showProgressDialog(getString(R.string.loading));
		}

		// For example, with 20 comments held checkID is "20"; after a clear it is "0".
		if (mCommentList.size() == 0)
			lastid = "0";
		else
			lastid = "" + mCommentList.size();

		Bundle bundle = new Bundle();
		bundle.putString("nttId", mBoardItem.nttId);
		bundle.putString("bbsId", mBoardItem.bbsId);
		bundle.putString("checkID", lastid);
		bundle.putString("eduId", ConfigMgr.getMemberEduId());

		// guardianSeq is sent only when the login type is parent.
		if (ConfigMgr.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
			bundle.putString("guardianSeq", ConfigMgr.getMemberSeq());
		}

		HttpThread thread = new HttpThread(this, HttpResource.MOBILE_COMMENT_REPLY_REQUEST_LIST, bundle,
			HttpResource.HttpMethods.POST, new IHttpCallback() {

				@Override
				public void onResponse(int resultCode, String body) {
					// Hidden before the message is posted, for every outcome.
					hideProgressDialog();
					android.os.Message msg = android.os.Message.obtain();
					msg.what = CMD_GET_COMMENT;

					if (resultCode == 200) {
						try {
							JsonUtil jsonUtil = new JsonUtil(body);
							if (jsonUtil.getResult()) {
								// Parsed into a fresh list that the handler appends to
								// mCommentList.
								msg.obj = DataJsonParserMgr.setCommentItemList(jsonUtil, new ArrayList<CommentItem>(), true);

								// Written here before the message is sent, so the handler reads
								// the new count and reply flag.
								mResponseNotice.answerCnt = jsonUtil.get("totalCnt");
								mResponseNotice.isUseReply = jsonUtil.get("isUseReply");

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
			});
		thread.start();
	}

	// 댓글 delete api 호출
	private void requestCommentDelete(CommentItem item) {
		// Shares the mIsRequesting guard with the comment list, so a delete is refused while a
		// list request runs, and the reverse.
		if (mIsRequesting) {
			LogMgr.d(TAG, "requestCommentList() - requesting now, return !!");
			return;
		}
		mIsRequesting = true;

		Bundle bundle = new Bundle();
		// answerNo and answerAt come from the comment; ntcrId is the logged-in user's id.
		bundle.putString("answerNo", item.answerNo);
		bundle.putString("ntcrId", ConfigMgr.getUserID());
		bundle.putString("answerAt", item.answerAt);

		HttpThread thread = new HttpThread(this, HttpResource.MOBILE_COMMENT_DELETE, bundle,
			HttpResource.HttpMethods.POST, new IHttpCallback() {

				@Override
				public void onResponse(int resultCode, String body) {
					hideProgressDialog();

					android.os.Message msg = android.os.Message.obtain();
					msg.what = CMD_COMMENT_DELETE;

					if (resultCode == 200) {
						try {
							JsonUtil jsonUtil = new JsonUtil(body);

							if (jsonUtil.getResult()) {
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
			});
		thread.start();
	}

	/**
	 * 게시글 상세 내용 셋팅
	 */
	private void setDetailData() {
		// Fills the header from mResponseNotice, then rebuilds the attachment rows.
		mTitleTv.setText(mResponseNotice.title);
		// DateUtil reformats the registration time into yyyy/MM/dd.
		mDateTv.setText(DateUtil.dateFormat(mResponseNotice.insertDate, "yyyy/MM/dd"));
		mContentTv.setText(mResponseNotice.content);

		mWriterTv.setText(mResponseNotice.writerNm);
		mAuthorLayout.setVisibility(View.VISIBLE);

		// Views are removed first, so fetching the detail again after an edit does not duplicate
		// attachment rows.
		mAttachImgLayout.removeAllViews();
		mAttachFileLayout.removeAllViews();

		if (mResponseNotice.fileList.size() > 0) {
			mImageAttachList.clear();
			mGeneralAttachList.clear();

			for (FileInfo info : mResponseNotice.fileList) {
				// An extension found among the values of IMAGE_SUPPORT_TYPE counts as an image;
				// anything else is listed as a file.
				if (Constants.IMAGE_SUPPORT_TYPE.containsValue(info.fileExtsn)) {
					mImageAttachList.add(info);
				} else {
					mGeneralAttachList.add(info);
				}
			}

			setImage();
			setFile();

			mAttachImgLayout.invalidate();
			mAttachFileLayout.invalidate();
		}
	}

	/* 첨부 파일 링크 생성 */
	private void setFile() {
		for (int i = 0; i < mGeneralAttachList.size(); i++) {
			View inflate = mInflater.inflate(R.layout.base_detail_body_attach_file_layout, null);
			TextView tv = (TextView)inflate.findViewById(R.id.attach_name);

			tv.setSelected(true);
			tv.setText(mGeneralAttachList.get(i).orignlFileNm);

			mAttachFileLayout.addView(inflate);

			inflate.setId(i);
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int idx = v.getId();
					final FileInfo item = mGeneralAttachList.get(idx);

					int fileSize = 0;
					try {
						// A missing or non-numeric size leaves 0, which shows as "0.00 B".
						fileSize = Integer.parseInt(item.fileSize);
					} catch (Exception e) {
					}

					String sizeStr = "";
					// Integer division picks the unit: 3145728 gives 3 MB, so "3.00 MB"; 2048
					// gives 0 MB and 2 KB, so "2.00 KB"; 500 gives "500.00 B".
					if ((fileSize / (1024 * 1024)) >= 1) {
						sizeStr = String.format("%.2f MB", (double)fileSize / (1024 * 1024));
					} else if ((fileSize / 1024) >= 1) {
						sizeStr = String.format("%.2f KB", (double)fileSize / 1024);
					} else {
						sizeStr = String.format("%.2f B", (double)fileSize);
					}

					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
					dlgAlert.setMessage(mContext.getString(R.string.detail_download_file, item.orignlFileNm, sizeStr));
					dlgAlert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

							downloadFile(item);
						}
					});
					dlgAlert.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					dlgAlert.create().show();
				}
			});
		}
	}

	/* 이미지 첨부 파일 생성 */
	private void setImage() {
		ArrayList<View> arrayView = new ArrayList<View>();
		CustomImageView iv;

		for (int i = 0; i < mImageAttachList.size(); i++) {
			arrayView.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));
			iv = (CustomImageView)arrayView.get(i).findViewById(R.id.image);
			iv.setTag("" + i);
			iv.setOnClickListener(mOnImageClickListener);

			mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(i).fileStreCours + "/"
				+ mImageAttachList.get(i).streFileNm, iv, options);

			mAttachImgLayout.addView(arrayView.get(i));
		}
	}

	/* DownloadManager 사용해 다운로드 시작 */
	private void downloadFile(FileInfo info) {
		LogMgr.d(TAG, "downloadFile  " + HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);

		Uri downloadUri = Uri.parse(HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);
		DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		request.setTitle(info.orignlFileNm);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.fileExtsn));

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, info.orignlFileNm);

		// The public Downloads directory is created here only below Android 10.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		}

		long downloadId = downloadManager.enqueue(request);

		// The id is recorded so mDownloadCompleteReceiver can tell this screen's downloads from
		// others.
		mDownloadIdMap.put(downloadId, false);
	}

	/**
	 * Queries DownloadManager for this id and reads status and reason from the first row. The
	 * download counts as complete when the status is successful or the reason is that the file
	 * already exists; a null cursor gives false.
	 */
	private boolean checkDownloadComplete(long downloadId) {
		DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		Cursor cursor = downloadManager.query(query);

		if (cursor != null) {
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

	private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id extra reads as 0, and it matches only if 0 were a key in the map.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			if (mDownloadIdMap.containsKey(downloadId)) {
				boolean isCompleted = checkDownloadComplete(downloadId);

				if (isCompleted) {
					Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.detail_download_file_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
