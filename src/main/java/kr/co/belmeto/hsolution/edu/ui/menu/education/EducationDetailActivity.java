/*
 * Shows the full text, attachments and video link of one board article whose summary arrives in
 * the "list_item" extra. onCreate checks that item, adds the article body as a list header and
 * calls requestDetail, which posts nttId and bbsId on an HttpThread. The callback parses the JSON
 * into a new BoardItem and passes it in a Message to mHandler, which stores it in mResponseItem
 * and calls setDetailData, or shows a toast and finishes. setDetailData builds image thumbnails
 * that open PhotoViewActivity, file rows that confirm and then enqueue a DownloadManager download,
 * and a video link row that opens an ACTION_VIEW intent.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.education;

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
import android.widget.ImageView;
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
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class EducationDetailActivity extends BaseActivity {

	private String TAG = "EducationDetailActivity";

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;
	private View mBodyView;

	/**
	 * mBoardItem comes from the intent and only supplies nttId and bbsId for the request and the
	 * header title; mResponseItem is the parsed server copy, set by mHandler just before
	 * setDetailData reads it.
	 */
	private BoardItem mBoardItem = null;
	private BoardItem mResponseItem = null;
	private LinearLayout mLoadingLayout;

	private TextView mTitleTv;
	private TextView mDateTv;
	private TextView mContentTv;
	private TextView mReadCntTv;
	private TextView mWriterTv;
	private LinearLayout mAttachImgLayout;
	private LinearLayout mAttachFileLayout;
	private LinearLayout mVideoLinkLayout;

	private int mMenuKind = 0;

	/**
	 * Values the HTTP callback puts in msg.arg1 and mHandler reads back; only RESULT_SUCCESS leads
	 * to rendering, and every other value ends in a toast and finish().
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;
	protected static final int RESULT_CANCLE = 3;

	private static final int CMD_GET_DETAIL = 0;

	/**
	 * Goes in msg.arg2 when the server's return code is "delete", so mHandler can show the
	 * deleted-article message instead of the generic server failure.
	 */
	private static final int ERROR_CODE_DELETE = 1001;
	/**
	 * Indexes into a multi-list response: list 0 holds the article row and list 1 holds its
	 * attachment rows.
	 */
	private final int RESPONSE_LIST1 = 0;
	private final int RESPONSE_LIST2 = 1;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * The two attachment lists are refilled by setDetailData; row view ids and image tags are
	 * indexes into them, so they must not change while those rows are shown.
	 */
	private ArrayList<FileInfo> mGeneralAttachList = new ArrayList<FileInfo>();
	private ArrayList<FileInfo> mImageAttachList = new ArrayList<FileInfo>();
	private ArrayList<String> mVideoList = new ArrayList<String>();
	/**
	 * Keys are ids returned by DownloadManager.enqueue, letting the receiver ignore downloads this
	 * screen did not start.
	 */
	private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<Long, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_album_detail_activity);
		mContext = this;


		Intent intentData = getIntent();
		if (intentData != null) {
			mBoardItem = intentData.getParcelableExtra("list_item");
		}

		// Finishing and returning here keeps the rest of onCreate, which reads mBoardItem.bbsId
		// and nttId, from running on a null item.
		if (mBoardItem == null) {
			Toast.makeText(getBaseContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The same placeholder is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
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

		mListView = (ListView) findViewById(R.id.listview);
		// The article body is inflated without a parent and added as a list header before
		// setAdapter, which older Android versions require; the adapter gets an empty list, so the
		// list shows only this header.
		mBodyView = mInflater.inflate(R.layout.menu_education_detail_body_layout, null);
		mListView.addHeaderView(mBodyView);

		ArrayList<BoardItem> lectureItems = new ArrayList<>();
		EducationListAdapter eduAdapter = new EducationListAdapter(this, lectureItems, 0);
		mListView.setAdapter(eduAdapter);

		setHeaderTitle();
		// initView must run before requestDetail, so the fields setDetailData uses are set when
		// the response arrives.
		initView();    // 데이터 셋팅 전 뷰 검색
		showProgressDialog(getString(R.string.loading));
		requestDetail();

	}

	private void setHeaderTitle() {
		HeaderView header = (HeaderView) findViewById(R.id.header);
		// The title chooses between lecture and material by comparing bbsId with
		// BoardItem.LECTURE_NOTICE_BBSID; any other board id gets the material title.
		if (mBoardItem.bbsId.equals(BoardItem.LECTURE_NOTICE_BBSID)) {
			header.setHeaderView(false, getString(R.string.education_lecture_title));
		} else {
			header.setHeaderView(false, getString(R.string.education_material_title));
		}
	}

	private void requestDetail() {
		Bundle data = new Bundle();
		data.putString("nttId", mBoardItem.nttId);
		data.putString("bbsId", mBoardItem.bbsId);
		// The callback's only direct view work is hiding the progress dialog; it packs its result
		// into a Message, and mHandler, which runs on the main looper, does the view updates.
		HttpThread th = new HttpThread(this,
				HttpResource.MOBILE_GET_BOARD_ARTICLE_DETAIL,
				data,
				HttpResource.HttpMethods.POST,
				new IHttpCallback() {

		@Override
		public void onResponse(int nHttpCode, String response) {
			hideProgressDialog();

			Message msg = Message.obtain();
			msg.what = CMD_GET_DETAIL;
			if (nHttpCode == HttpURLConnection.HTTP_OK) {
				try {
					JsonUtil json = new JsonUtil(response);
					LogMgr.e(json.get("result"));
					// getResult false sends the failure path, with arg2 marking the "delete" case.
					if (json.getResult()) {
						BoardItem item = new BoardItem();

						// Only a multi-list response fills the item; otherwise an empty BoardItem
						// is still sent as RESULT_SUCCESS.
						if (json.isMultiList) {
							int cnt = json.multiListCnt;
							if (cnt > 0 && json.getMultiList(RESPONSE_LIST1) != null) {
								// LIST1
								int count = json.getMultiList(RESPONSE_LIST1).length();
								// Each row writes into the same item, so if LIST1 has several rows
								// the last row's values remain.
								for (int i = 0; i < count; ++i) {
									item.title = json.getMultiListItemValue(RESPONSE_LIST1, i, "nttSj");
									item.writerNm = json.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrNm");
									item.writer = json.getMultiListItemValue(RESPONSE_LIST1, i, "ntcrId");
									item.content = json.getMultiListItemValue(RESPONSE_LIST1, i, "nttCn");
									item.nttId = json.getMultiListItemValue(RESPONSE_LIST1, i, "nttId");
									item.atchFileId = json.getMultiListItemValue(RESPONSE_LIST1, i, "atchFileId");
									item.rdCnt = json.getMultiListItemValue(RESPONSE_LIST1, i, "rdcnt");
									item.insertDate = json.getMultiListItemValue(RESPONSE_LIST1, i, "frstRegistPnttm");
									item.bbsId = json.getMultiListItemValue(RESPONSE_LIST1, i, "bbsId");    // 강좌정보/자료실
									item.videoUrl = json.getMultiListItemValue(RESPONSE_LIST1, i, "videoUrl");
								}
							}

							ArrayList<FileInfo> list = new ArrayList<FileInfo>();
							// When LIST2 is null, item.fileList is never assigned here, and
							// setDetailData then reads whatever BoardItem holds by default.
							if (cnt > 0 && json.getMultiList(RESPONSE_LIST2) != null) {
								// LIST2
								int count = json.getMultiList(RESPONSE_LIST2).length();
								for (int i = 0; i < count; ++i) {
									FileInfo fi = new FileInfo();
									fi.fileStreCours = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"fileStreCours");
									fi.orignlFileNm = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"orignlFileNm");
									fi.fileExtsn = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"fileExtsn");
									fi.streFileNm = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"streFileNm");
									fi.fileSize = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"fileSize");
									fi.fileSn = json.getMultiListItemValue(RESPONSE_LIST2, i,
											"fileSn");
									list.add(fi);
								}
								item.fileList = list;
							}
						}

						msg.obj = item;
						msg.arg1 = RESULT_SUCCESS;
					} else {
						// Any return code other than "delete" leaves arg2 at 0, so mHandler shows
						// the generic server failure.
						if (json.getRtnCode().equals("delete")) {
							// 삭제된 글: 안내 후 리스트 화면으로 이동
							msg.arg2 = ERROR_CODE_DELETE;
						}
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

		th.start();
	}

	private void initView() {
		mTitleTv = (TextView) mBodyView.findViewById(R.id.txt_title);
		mDateTv = (TextView) mBodyView.findViewById(R.id.txt_date);
		mContentTv = (TextView) mBodyView.findViewById(R.id.txt_content);
		mWriterTv = (TextView) mBodyView.findViewById(R.id.txt_writer);
		mReadCntTv = (TextView) mBodyView.findViewById(R.id.txt_hits);
		mAttachImgLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_img);
		mAttachFileLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_attach);
		mVideoLinkLayout = (LinearLayout) mBodyView.findViewById(R.id.ly_video_link);
	}

	/**
	 * Fills the header views from mResponseItem and rebuilds the attachment and video rows; the
	 * removeAllViews calls keep a second call from adding duplicate rows.
	 */
	private void setDetailData() {
		mTitleTv.setText(mResponseItem.title);
		mDateTv.setText(DateUtil.dateFormat(mResponseItem.insertDate, "yyyy/MM/dd"));
		mContentTv.setText(mResponseItem.content);
		mWriterTv.setText(mResponseItem.writerNm);
		mReadCntTv.setText(getString(R.string.view_count, mResponseItem.rdCnt));

		mAttachImgLayout.removeAllViews();
		mAttachFileLayout.removeAllViews();
		mVideoLinkLayout.removeAllViews();
		// A file counts as an image when its fileExtsn equals one of the values in
		// Constants.IMAGE_SUPPORT_TYPE; every other file goes to the general download list.
		if (mResponseItem.fileList.size() > 0) {
			mImageAttachList.clear();
			mGeneralAttachList.clear();
			for (FileInfo info : mResponseItem.fileList) {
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

		// The video row is built only for a non-empty videoUrl, so mVideoList holds at most one
		// entry.
		if (mResponseItem.videoUrl != null && !mResponseItem.videoUrl.isEmpty()) {
			mVideoList.clear();
			mVideoList.add(mResponseItem.videoUrl);
			setVideoUrl();
			mVideoLinkLayout.invalidate();
		}
	}

	private void setVideoUrl() {
		for (int i = 0; i < mVideoList.size(); i++) {
			View items = mInflater.inflate(R.layout.base_detail_body_video_link_layout, null);
			ImageView imgView = (ImageView) items.findViewById(R.id.play_img);
			// The view id carries the row index: the click handler reads it back, so the first row
			// (id 0) opens mVideoList.get(0).
			imgView.setId(i);

			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					String videoUrl = mVideoList.get(index);

					if (videoUrl == null || videoUrl.isEmpty()) {
						Toast.makeText(mContext, getString(R.string.attach_no_video_info), Toast.LENGTH_SHORT).show();
						return;
					}

					// If no app can handle the URI, startActivity throws
					// ActivityNotFoundException, which is caught here and turned into the same
					// no-video toast.
					try {
						Uri uri = Uri.parse(videoUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, getString(R.string.attach_no_video_info), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});

			mVideoLinkLayout.addView(items);
		}
	}

	private void setFile() {
		for (int i = 0; i < mGeneralAttachList.size(); i++) {
			View items = mInflater.inflate(R.layout.base_detail_body_attach_file_layout, null);

			TextView name = (TextView) items.findViewById(R.id.attach_name);
			name.setText(mGeneralAttachList.get(i).orignlFileNm);

			// The row's id is set to its index i so the click handler can find its FileInfo in
			// mGeneralAttachList.
			mAttachFileLayout.addView(items);

			// 리스너 추가
			items.setId(i);
			items.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					final FileInfo item = mGeneralAttachList.get(index);

					int fileSize = 0;
					try {
						// A missing or non-numeric size stays 0 and is shown as "0.00 B".
						fileSize = Integer.parseInt(item.fileSize);
					} catch (Exception e) {
					}
					String size = null;
					// Integer division picks the unit. For example, 1572864 / 1048576 = 1 gives
					// "1.50 MB"; 2048 gives 0 MB but 2 KB, so "2.00 KB"; 500 gives "500.00 B".
					if (fileSize / 1048576 >= 1) {    // MByte
						size = String.format("%.2f MB", fileSize / 1048576.0);
					} else if (fileSize / 1024 >= 1) {    // KByte
						size = String.format("%.2f KB", fileSize / 1024.0);
					} else {    // Byte
						size = String.format("%.2f B", (double) fileSize);
					}

					AlertDialog.Builder builder;
					// From Honeycomb on, the dialog uses the Holo light theme; earlier versions
					// use the default.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(EducationDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					} else {
						builder = new AlertDialog.Builder(EducationDetailActivity.this);
					}

					builder.setMessage(mContext.getString(R.string.detail_download_file, item.orignlFileNm, size));

					// The item captured by this click is downloaded only after the user confirms;
					// cancel just closes the dialog.
					builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							downloadFile(item);
						}
					});
					builder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog builderOK = builder.create();
					builderOK.show();


				}
			});
		}

	}

	/**
	 * 이미지 데이터 셋팅
	 */
	private void setImage() {
		// Each thumbnail is tagged with its index as a string, which mOnImageClickListener parses
		// back. The image URL is ROOT_URL + fileStreCours + "/" + streFileNm.
		ArrayList<View> viewList = new ArrayList<View>();

		for (int i = 0; i < mImageAttachList.size(); i++) {
			viewList.add(mInflater.inflate(R.layout.menu_album_detail_imageview_item, null));

			View child = viewList.get(i);
			CustomImageView img = (CustomImageView) child.findViewById(R.id.image);
			img.setTag("" + i);
			img.setOnClickListener(mOnImageClickListener);

			mImageLoader.displayImage(HttpResource.ROOT_URL + mImageAttachList.get(i).fileStreCours + "/" +
					mImageAttachList.get(i).streFileNm, img, options);
			mAttachImgLayout.addView(viewList.get(i));
		}

	}

	/**
	 * Opens PhotoViewActivity with the whole image attachment list and the tapped index, so the
	 * viewer can start at that picture.
	 */
	View.OnClickListener mOnImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EducationDetailActivity.this, PhotoViewActivity.class);
			intent.putExtra("index", Integer.parseInt((String) v.getTag()));
			intent.putExtra("imgList", mImageAttachList);
			startActivity(intent);
		}
	};

	private void downloadFile(FileInfo info) {
		LogMgr.e(TAG, "downloadFile  " + HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);

		// The download URL is built from ROOT_URL, fileStreCours and streFileNm. The notification
		// shows both while running and after completion, and the MIME type is looked up from the
		// extension.
		Uri uri = Uri.parse(HttpResource.ROOT_URL + info.fileStreCours + info.streFileNm);
		DownloadManager downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(info.orignlFileNm);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.fileExtsn));
		// The saved name is the base of the original file name, or the base of the stored name
		// when the original is null or reduces to nothing.
		String fileName = getBaseFileName(info.orignlFileNm);
		if (fileName == null) {
			fileName = getBaseFileName(info.streFileNm);
		}
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

		// Below Android Q, the public Downloads directory is created first, in case it does not
		// exist.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		}

		// The id is recorded so mDownloadCompleteReceiver reacts only to downloads started here.
		Long downloadId = downloadManager.enqueue(request);
		mDownloadIdMap.put(downloadId, false);
	}

	/**
	 * Keeps the text after the last '/' or '\\'; lastIndexOf returns -1 when neither is present,
	 * so +1 keeps the whole name. For example, "a/b\\c.pdf" gives "c.pdf", while "dir/", "." and
	 * ".." give null, as does a null input.
	 */
	private static String getBaseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.isEmpty() || base.equals(".") || base.equals("..")) {
			return null;
		}
		return base;
	}

	/**
	 * Reads the first row of a query filtered by this id; the result is true when the status is
	 * STATUS_SUCCESSFUL or the reason column equals 1009, and false when the cursor is null.
	 */
	private boolean checkDownloadComplete(long downloadId) {
		DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();

		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);

		if (cursor != null) {
			cursor.moveToFirst();
			int columnindex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

			int status = cursor.getInt(columnindex);
			int reason = cursor.getInt(columnReason);

			if (status == DownloadManager.STATUS_SUCCESSFUL || reason == 1009) {
				return true;
			}
		}
		return false;
	}

	private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which is not in mDownloadIdMap unless enqueue returned
			// it, so such broadcasts are ignored.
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
	 * Bound to the main looper, so setDetailData, the toasts and finish() run on the UI thread
	 * whatever thread sent the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_GET_DETAIL:
				if (msg.arg1 == RESULT_SUCCESS) {
					mResponseItem = (BoardItem) msg.obj;
					setDetailData();
				} else {
					// Every failure closes the screen; the toast tells a deleted article apart
					// from any other server or parsing failure.
					if (msg.arg2 == ERROR_CODE_DELETE) {
						Toast.makeText(mContext, R.string.common_deleted_article, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					}
					finish();
				}
				break;
			}
		}
	};
}
