/*
 * Shows one board article in detail. onCreate reads the NoticeItem from the intent, builds a list
 * whose only content is an inflated body header, and starts a POST request. The HTTP callback
 * parses the reply and posts it, with a result code, to mHandler on the main looper; the handler
 * then either fills the body through setDetailData or closes the screen. Image attachments become
 * thumbnails that open PhotoViewActivity. Other files download through DownloadManager, and
 * mDownloadCompleteReceiver matches completion broadcasts against the ids in mDownloadIdMap.
 */
package kr.co.belmeto.hsolution.edu.ui.notice;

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
import android.webkit.MimeTypeMap;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class NoticeDetailActivity extends BaseActivity {

	private String TAG = "NoticeDetailActivity";
	private ListView mListView;

	private LayoutInflater mInflater;
	private View mBodyView;

	private TextView mTitleTv, mDateTv, mContentTv;
	private LinearLayout mAttachImgLayout, mAttachFileLayout;

	private LinearLayout mLoadingLayout;


	/**
	 * Message what code shared by requestNoticeDetail and mHandler; the handler ignores messages
	 * with any other code.
	 */
	private static final int CMD_GET_DETAIL = 100;
	/**
	 * Result codes carried in msg.arg1. mHandler treats only 0 as success, so FAILED and ERROR
	 * both end in the failure toast and finish.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;
	protected static final int RESULT_CANCLE = 3;

	/**
	 * Indexes into the response's multi-list: list 0 holds the article row and list 1 holds the
	 * attachment rows.
	 */
	private final int RESPONSE_LIST1 = 0;
	private final int RESPONSE_LIST2 = 1;

	/**
	 * mItem is the entry passed in through the intent, and only its nttId and bbsId are used for
	 * the request; mResponseNotice holds the parsed detail that setDetailData renders.
	 */
	private NoticeItem mItem = null, mResponseNotice = null;
	private Context mContext;
	private DisplayImageOptions options;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Each list position doubles as the view id or tag that the click handlers use to find the
	 * entry.
	 */
	private ArrayList<FileInfo> mGeneralAttachList = new ArrayList<>();
	private ArrayList<FileInfo> mImageAttachList = new ArrayList<>();

	/**
	 * Keys are DownloadManager ids enqueued by downloadFile; the receiver reacts only to ids found
	 * here and ignores broadcasts for other downloads.
	 */
	private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<>();

	/**
	 * Bound to the main looper so the parsed result is rendered on the UI thread, whichever thread
	 * runs the HTTP callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CMD_GET_DETAIL) {
				// arg1 0 is RESULT_SUCCESS and obj is the parsed NoticeItem; any other code shows
				// a toast and closes the activity.
				if (msg.arg1 == 0) {
					mResponseNotice = (NoticeItem) msg.obj;
					setDetailData();
				} else {
					Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_album_detail_activity);

		mContext = this;

		if (getIntent().hasExtra("item")) {
			mItem = (NoticeItem) getIntent().getParcelableExtra("item");
		}

		// Return right after finish so no views are built and no request is started.
		if (mItem == null) {
			Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Loading, empty-URI and failed images all show the same placeholder; images are cached in
		// memory and on disk with EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_no_image)
				.showImageForEmptyUri(R.drawable.bg_no_image)
				.showImageOnFail(R.drawable.bg_no_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.listview);
		// The body is a list header over an empty adapter, so the list shows only the body; it
		// must be inflated before initView looks up its child views.
		mBodyView = mInflater.inflate(R.layout.notice_detail_body_layout, null);
		mListView.addHeaderView(mBodyView);
		ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
		NoticeListAdapter adapter = new NoticeListAdapter(NoticeDetailActivity.this, list);
		mListView.setAdapter(adapter);

		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderView(false, getString(R.string.settings_notice));

		initView();

		// The dialog is hidden at the start of the HTTP callback for every response code.
		showProgressDialog(getString(R.string.loading));
		requestNoticeDetail();
	}

	/**
	 * Posts nttId and bbsId to the article-detail endpoint on an HttpThread. The callback builds a
	 * Message with what CMD_GET_DETAIL and an arg1 result code, and on success puts the parsed
	 * NoticeItem in obj.
	 */
	private void requestNoticeDetail(){
		Bundle param = new Bundle();
		param.putString("nttId", mItem.nttId);
		param.putString("bbsId", mItem.bbsId);
		HttpThread httpThread = new HttpThread(this, HttpResource.MOBILE_GET_BOARD_ARTICLE_DETAIL, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
			@Override
			public void onResponse(int responseCode, String bodyString) {
				hideProgressDialog();
				Message msg = Message.obtain();
				msg.what = CMD_GET_DETAIL;
				NoticeItem resItem = null;
				// A non-200 status maps to ERROR, a false result flag to FAILED, and a parse
				// exception to ERROR; mHandler handles all three alike.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					try {
						JsonUtil jsonUtil = new JsonUtil(bodyString);
						LogMgr.e(jsonUtil.get("result"));
						if (jsonUtil.getResult()) {
							NoticeItem noticeItem = new NoticeItem();
							if(jsonUtil.isMultiList){
								int multiCnt = jsonUtil.multiListCnt;
								if (multiCnt > 0 && jsonUtil.getMultiList(RESPONSE_LIST1) != null) {
									int size = jsonUtil.getMultiList(RESPONSE_LIST1).length();
									// Each row overwrites the same fields, so if list 0 has
									// several rows the last one wins; with zero rows the item
									// keeps its defaults.
									for (int i = 0; i < size; i++) {
										noticeItem.title = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttSj");
										noticeItem.writerNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrNm");
										noticeItem.writer = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrId");
										noticeItem.content = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttCn");
										noticeItem.nttId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "nttId");
										noticeItem.atchFileId = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "atchFileId");
										noticeItem.insertDate = jsonUtil.getMultiListItemValue(RESPONSE_LIST1, i, "frstRegistPnttm");
									}
								}

								// fileList is assigned only when list 1 is present; for example,
								// two file rows give a two-entry list in response order.
								ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
								if(multiCnt > 0 && jsonUtil.getMultiList(RESPONSE_LIST2) != null) {
									int size = jsonUtil.getMultiList(RESPONSE_LIST2).length();
									for(int i = 0; i < size; i++) {
										FileInfo fileInfo = new FileInfo();
										fileInfo.fileStreCours = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileStreCours");
										fileInfo.orignlFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "orignlFileNm");
										fileInfo.fileExtsn = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileExtsn");
										fileInfo.streFileNm = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "streFileNm");
										fileInfo.fileSize = jsonUtil.getMultiListItemValue(RESPONSE_LIST2, i, "fileSize");
										fileList.add(fileInfo);
									}
									noticeItem.fileList = fileList;
								}
							}
							resItem = noticeItem;
							msg.obj = resItem;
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
		httpThread.start();
	}

	private void initView() {
		mTitleTv = (TextView) mBodyView.findViewById(R.id.txt_title);
		mDateTv = (TextView) mBodyView.findViewById(R.id.txt_date);
		mContentTv = (TextView) mBodyView.findViewById(R.id.txt_content);
		mAttachImgLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_img);
		mAttachFileLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_attach);
	}

	/**
	 * Views are emptied first so a second render does not stack duplicate attachments. A file
	 * counts as an image when its extension appears among the values of
	 * Constants.IMAGE_SUPPORT_TYPE; otherwise it goes to the general list.
	 */
	private void setDetailData() {
		mTitleTv.setText(mResponseNotice.title);
		mDateTv.setText(DateUtil.dateFormat(mResponseNotice.insertDate, "yyyy/MM/dd"));
		mContentTv.setText(mResponseNotice.content);
		mAttachImgLayout.removeAllViews();
		mAttachFileLayout.removeAllViews();

		// With no attachments, both lists keep their earlier contents and no attachment views are
		// built.
		if (mResponseNotice.fileList.size() > 0) {
			mImageAttachList.clear();
			mGeneralAttachList.clear();

			for (FileInfo file : mResponseNotice.fileList) {
				if (Constants.IMAGE_SUPPORT_TYPE.containsValue(file.fileExtsn)) {
					mImageAttachList.add(file);
				} else {
					mGeneralAttachList.add(file);
				}
			}

			setImage();
			setFile();
			mAttachImgLayout.invalidate();
			mAttachFileLayout.invalidate();
		}
	}

	/**
	 * Adds one row per general attachment, showing its original name; tapping a row formats the
	 * size and asks for confirmation before downloadFile runs.
	 */
	private void setFile() {
		for (int i = 0; i < mGeneralAttachList.size(); i++) {
			View mAttachFileView = mInflater.inflate(R.layout.base_detail_body_attach_file_layout, null);
			TextView fileName = (TextView) mAttachFileView.findViewById(R.id.attach_name);
			fileName.setText(mGeneralAttachList.get(i).orignlFileNm);
			mAttachFileLayout.addView(mAttachFileView);
			// the view id holds the index into mGeneralAttachList
			mAttachFileView.setId(i);
			mAttachFileView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int tag = v.getId();
					final FileInfo item = mGeneralAttachList.get(tag);
					int fileSize = 0;
					String sFileSize = "";

					// A size that fails to parse as an int, including one above Integer.MAX_VALUE,
					// leaves 0 and is shown as 0.00 B.
					try {
						fileSize = Integer.parseInt(item.fileSize);
					} catch (Exception e) {
					}

					// Picks the largest unit reaching 1 by integer division: 2621440 bytes gives
					// "2.50 MB", 5000 gives 0 MB but 4 KB so "4.88 KB", and 500 gives "500.00 B".
					if (fileSize / (1024 * 1024) >= 1) {
						sFileSize = String.format("%.2f MB", (double)fileSize / (1024 * 1024));
					} else if (fileSize / 1024 >= 1) {
						sFileSize = String.format("%.2f KB", (double) fileSize / 1024);
					} else {
						sFileSize = String.format("%.2f B", (double) fileSize);
					}

					AlertDialog.Builder builder = null;
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						builder = new AlertDialog.Builder(NoticeDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					} else {
						builder = new AlertDialog.Builder(NoticeDetailActivity.this);
					}

					builder.setMessage(mContext.getString(R.string.detail_download_file, item.orignlFileNm, sFileSize));
					builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							downloadFile(item);
						}
					});
					builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}
	}

	/**
	 * Inflates one thumbnail per image attachment, tags each image view with its index as a
	 * string, and loads it from ROOT_URL, the storage path and the stored file name.
	 */
	private void setImage() {
		ArrayList<View> images = new ArrayList<View>();
		for (int i = 0; i < mImageAttachList.size(); i++) {
			images.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));
			CustomImageView mImageView = (CustomImageView) images.get(i).findViewById(R.id.image);
			mImageView.setTag("" + i);
			mImageView.setOnClickListener(mOnImageClickListener);
			mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(i).fileStreCours + "/" + mImageAttachList.get(i).streFileNm, mImageView, options);
			mAttachImgLayout.addView(images.get(i));
		}
	}

	/**
	 * Parses the string tag back into the index and sends it together with the whole image list,
	 * so the viewer receives both the tapped position and every image.
	 */
	View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NoticeDetailActivity.this, PhotoViewActivity.class);
			intent.putExtra("index", Integer.parseInt((String) v.getTag()));
			intent.putExtra("imgList", mImageAttachList);
			startActivity(intent);
		}
	};

	/**
	 * Enqueues the file under its original name in the public Downloads directory, with a
	 * notification kept after completion, and records the returned id so the receiver can
	 * recognise its broadcast.
	 */
	private void downloadFile(FileInfo info) {
		LogMgr.e(TAG, "downloadFile  " + HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);
		Uri uri = Uri.parse(HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(info.orignlFileNm);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.fileExtsn));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getDownloadFileName(info.orignlFileNm));
		// Before Android 10, the public Downloads directory is created first so the destination
		// path exists when the download starts.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		}
		long downloadId = dm.enqueue(request);
		mDownloadIdMap.put(downloadId, false);
	}

	/**
	 * Keeps only the text after the last forward slash or backslash: "docs\a/b.pdf" gives "b.pdf",
	 * and a name with neither separator is returned whole because max(-1, -1) + 1 is 0.
	 */
	private static String getDownloadFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	/**
	 * Reads the finished download's id (0 if absent) and shows a completed or failed toast only
	 * for ids enqueued by downloadFile.
	 */
	BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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
	 * Queries DownloadManager for the row with this id and reads its status and reason columns; a
	 * null cursor returns false.
	 */
	private boolean checkDownloadComplete(long id) {
		DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		Cursor cursor = dm.query(query);
		int columnIndex;
		int columnReason;
		int status;
		int reason;

		if (cursor != null) {
			cursor.moveToFirst();
			columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
			status = cursor.getInt(columnIndex);
			reason = cursor.getInt(columnReason);
			// an already existing file also counts as downloaded
			if (status == DownloadManager.STATUS_SUCCESSFUL || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS) {
				return true;
			}
		}
		return false;
	}
}
