/*
 * Lets a user write a new parents' inquiry post (mode 0) or edit one passed in the launching
 * intent (mode 1), attach gallery images, camera photos or files, and send it all to the server.
 * Attachments go one per HTTP request: FileUploadTask sends the first, polls mAttachFileSn until a
 * response callback raises it, sends the next, and ends with one text-only request.
 * mResponseAtchFileId carries the server's attachment group id from request to request and into a
 * cancel request. Callbacks report through mHandler on the main looper, which closes the screen
 * with a result code: 0 success, 1 failure, 3 back, or the cancel answer's code.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentInqury;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.gallery.CustomGalleryView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.ImageUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.Constants;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryDetailitem;
import kr.co.belmeto.hsolution.edu.module.ItemMoveCallback;
import kr.co.belmeto.hsolution.edu.server.http.HttpItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalProgressPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AttachFileItem;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.ThreadTask;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * Serves as the click listener only for the attach button; every other button gets its own
 * anonymous listener.
 */
public class ParentInquryWirteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler: 0 and 1 end a write or an update run, 3 marks one attachment
	 * accepted, 4 starts a cancel, and 5 carries the cancel answer in arg1.
	 */
	private static final int CMD_UPLOAD_COMPOSER = 0;
	private static final int CMD_UPDATE_COMPOSER = 1;
	private static final int CMD_UPLOAD_ATTACH = 3;
	private static final int CMD_UPLOAD_ATTACH_CANCEL = 4;
	private static final int CMD_UPLOAD_ATTACH_CANCEL_RESPONSE = 5;

	/**
	 * Timer message that reposts itself; each tick raises mTimeCount by one and the next tick is
	 * posted one second later.
	 */
	private static final int CMD_UPLOADING_TIMER = 10;
	/**
	 * Limit for mTimeCount, counted in one-second ticks; the timer gives up only once the count is
	 * greater than this value.
	 */
	private static final int TIME_DELAY_MAX_COUNT = 60000 + 1;

	private Context mContext = null;

	// UI
	private LinearLayout mComposerView;
	private View mBodyView;
	private RecyclerView mAttachListView;
	private ParentsInquryWriteAttachFileListAdapter mListAdapter;
	private EditText mEditTitle;
	private EditText mEditDescription;
	private TextView mReceiverListTxt;

	private final String TAG = "ParentsInquryWriteActivity";

	/**
	 * True while a cancel request is pending, so a second cancel tap sends nothing.
	 */
	private boolean mIsRequesting = false;
	/**
	 * The write or update request in flight; the timer interrupts it when the tick count runs out.
	 */
	private HttpThread mThread = null;
	private HttpThread mCancelThread = null;
	/**
	 * Attachments in display and upload order; it is handed to the adapter in initView, and each
	 * change here is followed by notifyDataSetChanged.
	 */
	private ArrayList<AttachFileItem> mAttachItemList = new ArrayList<>();
	/**
	 * Attachment group id returned by the server after a file is accepted; it is sent with each
	 * later write request and with the cancel request.
	 */
	private String mResponseAtchFileId = "";
	/**
	 * Number of attachments the server has accepted in the current run, reset to 0 on confirm.
	 * Response callbacks raise it while FileUploadTask polls it from its own thread, which is why
	 * it is volatile.
	 */
	private volatile int mAttachFileSn = 0;
	private FileUploadTask mFileUploadTask;

	/**
	 * Camera output target: a FileProvider content URI from Android N on, a file URI before;
	 * mCameraFilePath keeps the plain path of the same file.
	 */
	private Uri outputFileUri = null;
	private String mCameraFilePath = null;
	private String[] arrayClass = null;
	private boolean[] _selections = null;
	private String selectClass = "";

	private ProgressDialog mProgressDialog;
	/**
	 * Attachment progress popup with counters and a cancel button; created on confirm and cleared
	 * when a run ends.
	 */
	private NormalProgressPopupDialog mProgressPopupDlg;

	/**
	 * 0 writes a new post and 1 edits the post in mDetailData; read from the intent's mode extra.
	 */
	private int mComposeMode = 0;

	/**
	 * The post being edited, taken from the PARENTS_ITEM extra in mode 1; its atchFileId is
	 * refreshed as edited files are accepted.
	 */
	private ParentsInquiryDetailitem mDetailData = null;

	// 로딩 화면.
	private LinearLayout mLoadingLayout = null;
	private ProgressBar mLoadingProgressBar = null;
	private TextView mLoadingTextView = null;
	private TextView mSelectedReceiverTv = null;
	private Button mBtPushReciver = null;
	/**
	 * Default attachment limit; onCreate replaces it with the configured value.
	 */
	private int mMaxAtchCnt = 10;
	private int mAttachImgCnt = 0;
	private int mAttachFileCnt = 0;

	@Override
	public void onBackPressed() {
		// Result code 3 tells the caller the screen was left with back rather than by an upload or
		// a cancel.
		setResult(3);
		super.onBackPressed();
	}

	/**
	 * Shown when the upload timer runs out; back and outside touches are disabled, so only OK
	 * closes it.
	 */
	private void showUploadFailDialog(){
		final NormalPopupDialog dialog = new NormalPopupDialog(this);
		dialog.setContentText(getString(R.string.composer_upload_fail));
		dialog.setOnOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void requestFileUploadCancel(){

		// Blocks a second cancel while one is pending; the flag is cleared in the response
		// callback whatever the status.
		if(mIsRequesting) {
			LogMgr.d(TAG, "requestFileUploadCancel() - requesting now, return !!");
			return;
		}
		mIsRequesting = true;

		LogMgr.e(" requestFileUploadCancel() :: atchFileId = " + mResponseAtchFileId);

		Bundle params = new Bundle();
		params.putString("atchFileId", mResponseAtchFileId);
		// Asks the server to drop the files already uploaded under mResponseAtchFileId; the
		// handler gets CMD_UPLOAD_ATTACH_CANCEL_RESPONSE with arg1 0 when result is true, 1 when
		// it is false, and 2 on a non-200 status or a parse error.
		mCancelThread = new HttpThread(this, HttpResource.MOBILE_NOTICE_CANCEL_FILE_UPLOAD,
				params, HttpResource.HttpMethods.POST, new IHttpCallback(){

			@Override
			public void onResponse(int statusCode, String response) {
				mIsRequesting = false;

				// 업로드 캔슬 응답.
				Message msg = Message.obtain();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					try {
						JsonUtil jsonParser = new JsonUtil(response);
						LogMgr.e(jsonParser.get("result"));
						msg.what = CMD_UPLOAD_ATTACH_CANCEL_RESPONSE;
						if (jsonParser.getResult()) {
							msg.arg1 = 0;
						} else {
							msg.arg1 = 1;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						LogMgr.e("File upload cancel Exception :: " + e.getMessage());
						msg.what = CMD_UPLOAD_ATTACH_CANCEL_RESPONSE;
						msg.arg1 = 2;
						mHandler.sendMessage(msg);
					}
				} else {
					msg.what = CMD_UPLOAD_ATTACH_CANCEL_RESPONSE;
					msg.arg1 = 2;
					mHandler.sendMessage(msg);
				}
			}
		});
		mCancelThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.board_write_composer_layout);
		mContext = this;

		// Files already on the server for the post being edited; stays null for a new post or for
		// an edit with no files.
		ArrayList<FileInfo> mFileInfoList = null;
		Intent intent = getIntent();
		if(intent != null){
			Bundle extra = intent.getExtras();
			// A mode 1 launch must carry a PARENTS_ITEM parcelable, since its fileList is read
			// right away.
			if(intent.hasExtra("mode")){
				mComposeMode = extra.getInt("mode");
				if(mComposeMode == 1){
					mDetailData = extra.getParcelable("PARENTS_ITEM");
					if(mDetailData.fileList != null &&
							mDetailData.fileList.size() > 0){
						mFileInfoList = mDetailData.fileList;
					}
				}
			}
		}

		// Read before initView and before any attachment check, so the gallery, camera and attach
		// button all use the configured limit.
		mMaxAtchCnt = ConfigMgr.getPrefKeyBbsParentsInquiryMaxAtchFileCnt();

		// View 초기화.
		initView();

		// init clears mAttachItemList, so it has to run before the loop below fills the list with
		// the server's files.
		init();

		if (mFileInfoList != null && mFileInfoList.size() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_userpic_non_s)
					.showImageForEmptyUri(R.drawable.icon_userpic_non_s)
					.showImageOnFail(R.drawable.icon_userpic_non_s)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader imageLoader = ImageLoader.getInstance();

			for (FileInfo info : mFileInfoList) {
				// A server file's URL is ROOT_URL plus its stored folder and name, e.g. folder a/b
				// and name c.png give ROOT_URL + "a/b/c.png".
				String fileURL = HttpResource.ROOT_URL + info.fileStreCours + "/" + info.streFileNm;

				// Extensions listed in IMAGE_SUPPORT_TYPE become image items whose thumbnail comes
				// from loadImageSync, which blocks until it returns; anything else becomes a type
				// 501 file item.
				if (Constants.IMAGE_SUPPORT_TYPE.containsValue(info.fileExtsn)) {
					Bitmap bitmap = imageLoader.loadImageSync(fileURL, options);

					// These items keep the server's fileSn, while items added on this screen get
					// an empty one; mode 1 uploads only the items whose fileSn is empty.
					mAttachItemList.add(new AttachFileItem(info.orignlFileNm, fileURL, bitmap, info.fileSn, info.atchFileId));
					mAttachImgCnt++;
				}else{
					long fileSize = 0;
					try{
						// A size that does not parse is logged and the item is still added with
						// size 0.
						fileSize = Long.parseLong(info.getFileSize());
					}catch (Exception e){
						e.printStackTrace();
					}
					mAttachItemList.add(new AttachFileItem(info.orignlFileNm, fileURL, fileSize, info.fileSn, 501, info.atchFileId));
					mAttachFileCnt++;
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
	}

	// 키보드 숨기기.
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTitle.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEditDescription.getWindowToken(), 0);
	}

	// 헤더 타이틀 설정.
	private void setHeaderTitle() {
		HeaderView header = (HeaderView) findViewById(R.id.header);

		String str = getString(R.string.parents_inquiry_activity_title);

		// The header shows the board title plus a modify or new-post suffix chosen by
		// mComposeMode.
		if(mComposeMode == 1)
			header.setHeaderView(false, str + " > " + getString(R.string.modify_write_title));
		else
			header.setHeaderView(false, str + " > " + getString(R.string.new_write_title));

		// Upload button: title and body must both be non-empty, an empty title is reported before
		// an empty body, and attachments are optional.
		header.setRightMenuButton(getString(R.string.right_btn_text_upload), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();

				String title = mEditTitle.getText().toString();
				String description = mEditDescription.getText().toString();

				if (title.equals("") || description.equals("")) {
					if(title.equals("")){
						Toast.makeText(getBaseContext(), R.string.composer_title_hint, Toast.LENGTH_SHORT).show();
					}else if(description.equals("")){
						Toast.makeText(getBaseContext(), R.string.composer_content_hint, Toast.LENGTH_SHORT).show();
					}
				}else {

					int itemsCnt = mAttachItemList.size();

					showUploadConfirmDialog();
				}
			}
		}, true);
	}

	/**
	 * Returns the path to upload for one image: empty, with a toast, when a path segment matches
	 * the picasa title string; the resized copy when ImageUtil finds a content URI for it;
	 * otherwise the original path.
	 */
	private String attachImageResize(String path, int i) {
		String returnString = "";

		Uri uri;
		try {
			uri = Uri.fromFile(new File(path));
			// Picasa is not supported.
			String[] uriPath = uri.toString().split("/");
			// Compares each '/'-separated segment of the file URI with that string, ignoring case.
			for (int index = 0; index < uriPath.length; index++) {
				if (uriPath[index].equalsIgnoreCase(getString(R.string.common_picasa_title))) {
					Toast.makeText(this, R.string.common_picasa_mag, Toast.LENGTH_LONG).show();
					return returnString;
				}
			}
		} catch (Exception e) {
			LogMgr.e(TAG, "attachImageResize Exception : " + e.getMessage());
			e.printStackTrace();
			return returnString;
		}

		// 리사이즈 실패 시 원본 경로를 그대로 돌려준다.
		returnString = path;
		try {
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			// Asks ImageUtil for an upload copy with 1600 and 1200 as its size limits.
			String resizedFilePath = ImageUtil.resizeFileForUpload(this, path, fileName, 1600, 1200);
			Uri imgUri = ImageUtil.getContentUriFromRealPath(mContext, resizedFilePath);
			Bitmap img;
			if (imgUri != null) {
				returnString = resizedFilePath;
				// The decoded bitmap is not kept; it only decides below whether ImageUtil's temp
				// image is removed.
				img = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
			} else {
				LogMgr.d(TAG, "Image Uri is null");
				returnString = uri.getPath();
				img = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			}

			if(img != null && returnString != null){
				ImageUtil.removeTempImage();
			}

		} catch (Exception e) {
			LogMgr.e(TAG, "attachImageResize Exception : " + e.getMessage());
			e.printStackTrace();
		}

		return returnString;
	}

	/**
	 * Swaps an item's path for its resized copy just before upload; type 501 file items are left
	 * alone, and an empty answer from attachImageResize keeps the old path.
	 */
	private void changeResizedImg(int i){
		AttachFileItem item = mAttachItemList.get(i);
		if(item.getFileType() == 501){
			return;
		}

		File file = new File(item.getFilePath());
		LogMgr.e("changeResizedImg() :: resize before >> " + i + " / file = " + mAttachItemList.get(i).getFilePath() + ",  " + file.length());
		String imgPath = attachImageResize(mAttachItemList.get(i).getFilePath(), i);

		if(!imgPath.isEmpty()){
			item.setFilePath(imgPath);
		}

		file = new File(item.getFilePath());
		LogMgr.e("changeResizedImg() :: resize after >> " + i + " / file = " + mAttachItemList.get(i).getFilePath() + ",  " + file.length());

	}

	private void setDialogDismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private Dialog mAttachDialog;

	/**
	 * Builds the attach chooser with gallery and camera entries; each entry closes the dialog held
	 * in mAttachDialog.
	 */
	public Dialog createAttachDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.menu_album_composer_attach_dialog, (ViewGroup) findViewById(R.id.attach_dialog_layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		View gallery = dialogView.findViewById(R.id.attach_dialog_gallery);
		View photo = dialogView.findViewById(R.id.attach_dialog_photo);

		TextView photoText = (TextView) dialogView.findViewById(R.id.attach_dialog_photo_textview);
		photoText.setText(R.string.attachment_popup_photo);

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery picks are capped at the remaining room, e.g. a limit of 10 with 3
				// attached passes selectCnt "7", as a string.
				if(mMaxAtchCnt == mAttachItemList.size()){
					Toast.makeText(mContext, getString(R.string.attch_max_image_over, mMaxAtchCnt), Toast.LENGTH_SHORT).show();
				}else{
					int searchImgCnt = mMaxAtchCnt - mAttachItemList.size();
					LogMgr.e("선택하려는 이미지 카운트 -> " + searchImgCnt);
					Intent intent = new Intent();
					intent = new Intent(mContext, CustomGalleryView.class);
					intent.putExtra("selectCnt", "" + searchImgCnt);
					startActivityForResult(intent, RESULT_CODE_TAKE_GALLERYA);
				}
				// The chooser closes in both branches, including when the limit is already
				// reached.
				setDialogDismiss(mAttachDialog);
			}
		});

		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 카메라.
				cameraStart();
				setDialogDismiss(mAttachDialog);
			}
		});

		return builder.create();
	}

	/**
	 * 카메라로부터 받은 이미지를 저장 할 파일 객체 생성
	 */
	public File createImageFile(Context context){
		File storageDir;
		File image;

		// Names the file img_ plus a second-resolution timestamp and .jpg, under the app's
		// external files folder in DCIM/Camera, creating the folders when needed.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "img_" + timeStamp+ ".jpg";
		String path = context.getExternalFilesDir(null).getPath();
		String cameraPath = Environment.DIRECTORY_DCIM + "/Camera";

		storageDir = new File(path + File.separator + cameraPath);

		if(!storageDir.exists()){
			storageDir.mkdirs();
		}

		image = new File(storageDir, imageFileName);

		return image;
	}

	/**
	 * 카메라 실행
	 */
	private void cameraStart(){
		// 메시지 첨부 가능한 이미지 갯수를 확인 하여 최대 첨부 이미지 제한.
		if(mMaxAtchCnt == mAttachItemList.size()){
			Toast.makeText(mContext, getString(R.string.attch_max_image_over, mMaxAtchCnt), Toast.LENGTH_SHORT).show();
		}else {
			try{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Nothing happens when no app handles ACTION_IMAGE_CAPTURE.
				if(cameraIntent.resolveActivity(getPackageManager()) != null){
					File imagePath = null;

					// A failure to create the file is logged, and the camera is then not started.
					try{
						imagePath = createImageFile(mContext);
					}catch(Exception e){
						e.printStackTrace();
					}
					if(imagePath != null) {
						mCameraFilePath = imagePath.getPath();
						// From Android N a file URI cannot be handed to another app, so the file
						// is wrapped by FileProvider and the camera gets read and write grants on
						// it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							outputFileUri = FileProvider.getUriForFile(mContext, "kr.co.belmeto.hsolution.edu.provider", imagePath);
							cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}else {
							outputFileUri = Uri.fromFile(imagePath);
						}

						// The camera writes the full-size photo to this URI; onActivityResult then
						// reads it back through mCameraFilePath.
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						LogMgr.e(TAG, " outputFileUri " + outputFileUri);

						startActivityForResult(cameraIntent, RESULT_CODE_TAKE_CAMERA);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 첨부 버튼 클릭 시 첨부 선택 다이얼로그 표시
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.attach_picture:
				// Checks the limit before the chooser opens; the gallery and camera entries check
				// it again.
				if (mAttachItemList.size() >= mMaxAtchCnt) {
					Toast.makeText(mContext, mContext.getString(R.string.attch_max_image_over, mMaxAtchCnt), Toast.LENGTH_SHORT).show();
				} else {
					mAttachDialog = createAttachDialog();
					mAttachDialog.show();
				}
				break;
		}
	}


	// 업로드 이벤트
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only marks an attachment as accepted; no work is done here, because
				// FileUploadTask sees the raised mAttachFileSn on its own.
				case CMD_UPLOAD_ATTACH:
					if(mComposeMode != 0) {
						break;
					}else{
						break;
					}
				case CMD_UPDATE_COMPOSER:
				case CMD_UPLOAD_COMPOSER:
					// Ends a write or update run: clears temp files, closes both progress views
					// and stops the task, then finishes with 0 for arg1 0 and 1 for anything else,
					// so a server refusal (1) and a transport error (2) look the same to the
					// caller.
					ImageUtil.deleteDir(mContext.getExternalFilesDir(null) + File.separator + "temp/");				// temp 폴더 내용 지우기.
					hideProgressDialog();
					if (mFileUploadTask != null) {
						mFileUploadTask.cancel();
					}
					if (mProgressPopupDlg != null) {
						mProgressPopupDlg.dismiss();
						mProgressPopupDlg = null;
					}

					if (msg.arg1 == 0) {
						setResult(0);
						finish();
					} else {
						setResult(1);
						finish();
					}
					break;

				case CMD_UPLOADING_TIMER:
					LogMgr.d(TAG, "CMD_UPLOADING_TIMER :: " + mTimeCount);
					// Once mTimeCount exceeds TIME_DELAY_MAX_COUNT it shows the fail dialog,
					// interrupts the running request and resets the count; otherwise it posts the
					// next tick.
					if (mTimeCount > TIME_DELAY_MAX_COUNT) {
						hideProgressDialog();
						showUploadFailDialog();
						mThread.interrupt();
						mThread = null;
						mTimeCount = 0;
					} else {
						mTimeCount++;
						mHandler.sendEmptyMessageDelayed(CMD_UPLOADING_TIMER, 1000);
					}
					break;

				case CMD_UPLOAD_ATTACH_CANCEL:
					// Cancel path: temp files are removed, the popup switches to a canceling text
					// without counters, and the server is asked to drop the uploaded files.
					ImageUtil.deleteDir(mContext.getExternalFilesDir(null) + File.separator + "temp/");				// temp 폴더 내용 지우기.
					// Expects mProgressPopupDlg to exist; this message is sent only from that
					// popup's button.
					mProgressPopupDlg.setPopupDialogText(getString(R.string.canceling));
					mProgressPopupDlg.setProgressCntVisibility(false);
					mProgressPopupDlg.setTotalCntVisibility(false);

					requestFileUploadCancel();

					break;
				case CMD_UPLOAD_ATTACH_CANCEL_RESPONSE:
					Toast.makeText(getBaseContext(), R.string.composer_upload_cancel, Toast.LENGTH_SHORT).show();
					// The cancel answer's arg1 (0, 1 or 2) becomes the result code, so a
					// successful cancel returns 0 just like a finished upload.
					setResult(msg.arg1);
					finish();
					break;
			}
		}
	};

	// 파일 첨부
	private int RESULT_CODE_TAKE_CAMERA = 100;
	private int RESULT_CODE_TAKE_GALLERYA = 101;
	private int RESULT_CODE_ATTACH_FILE_SELECT = 202;

	/**
	 * Adds a non-image attachment (type 501) with an empty fileSn and the current group id; a name
	 * already in the list, image or file, is refused with a toast.
	 */
	private void showFileItem(String path) {
		File f;
		AttachFileItem attachItem;

		f = new File(path);
		String fileName = f.getName();
		long fileSize = f.length();

		attachItem = new AttachFileItem(fileName, path, fileSize, "", 501, mResponseAtchFileId);
		boolean isFileContains = false;
		for (AttachFileItem item : mAttachItemList) {
			if (item.getFileName().equals(attachItem.getFileName())) {
				isFileContains = true;
			}
		}
		if (!isFileContains) {
			mAttachItemList.add(attachItem);
			mAttachFileCnt++;
		}else{
			Toast.makeText(mContext, "리스트에 동일한 파일이 있습니다.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Adds an image attachment (type 500); a missing or empty file gets a load-error toast, and a
	 * duplicate name is refused as in showFileItem. photo is null for gallery picks.
	 */
	private void showItem(String path, Bitmap photo) {
		File f;
		AttachFileItem attachItem;
		boolean isFileContain = false;
		f = new File(path);
		String fileName = f.getName();
		long flieSize = f.length();

		if (f.length() > 0) {
			attachItem = new AttachFileItem(fileName, photo, path, flieSize, "", 500, mResponseAtchFileId);
			for (AttachFileItem item : mAttachItemList) {
				if (item.getFileName().equals(attachItem.getFileName())) {
					isFileContain = true;
				}
			}

			if (!isFileContain) {
				mAttachItemList.add(attachItem);
				mAttachImgCnt++;
			}else{
				Toast.makeText(mContext, "리스트에 동일한 이미지가 있습니다.", Toast.LENGTH_SHORT).show();
			}


		} else {
			Toast.makeText(this, getString(R.string.parentsnotice_write_img_load_error, fileName), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 사진 촬영 & 사진 첨부  및 공유 부분 call
	 */
		@Override
		public void onActivityResult ( int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			LogMgr.e(TAG, "onActivityResult resultCode = " + resultCode + " , requestCode=" + requestCode);

			// Cancelled picks are ignored; an exception while handling a result is logged and the
			// log file is copied through Utils.copyFileLogging.
			if (resultCode == RESULT_OK) {
				try {
					if (requestCode == RESULT_CODE_ATTACH_FILE_SELECT) {
						showFileItem(data.getStringExtra("file_path"));
						mListAdapter.notifyDataSetChanged();

					} else if (requestCode == RESULT_CODE_TAKE_GALLERYA) {
						if (data.getExtras() != null) {
							Bundle extras = data.getExtras();
							// The gallery returns the count as a string under imgCnt and each path
							// under img0, img1 and so on; a bad entry is skipped without stopping
							// the rest.
							int imgCount = Integer.parseInt(extras.getString("imgCnt"));
							LogMgr.e(TAG, "img cnt = " + imgCount);
							for (int i = 0; i < imgCount; i++) {
								try {
									String imgPath = extras.getString("img" + i);
									LogMgr.e(TAG, "img" + i + ", path:" + imgPath);
									showItem(imgPath, null);
								} catch (Exception e) {
									LogMgr.e(TAG, "Take Gallery Exception : " + e.getMessage());
									e.printStackTrace();
								}
							}
							mListAdapter.notifyDataSetChanged();
						}
					} else if (requestCode == RESULT_CODE_TAKE_CAMERA) {
						LogMgr.e(TAG, "Take a picture " + outputFileUri);
						// Add to gallery
						Utils.mediaScan(mContext, outputFileUri);
						String path = mCameraFilePath;	// a FileProvider uri's path is not the file's path
						LogMgr.e(TAG, path);

						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory for the
						// full-size photo.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap bitmap = BitmapFactory.decodeFile(path, options);

						// A photo that cannot be decoded is not added.
						if (bitmap != null) {
							showItem(path, bitmap);
							ImageUtil.removeTempImage();
						} else {
							LogMgr.e("Bitmap is null");
							Toast.makeText(this, R.string.common_image_load_fail, Toast.LENGTH_SHORT).show();
						}
						mListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogMgr.e(TAG, "Album attach Exception >> " + e.getMessage());
					Utils.copyFileLogging(mContext);
				}
			}
		}

		/**
		 * Asks for confirmation, then starts the run: a new post with files runs FileUploadTask
		 * over the whole list and one without files sends the text alone; an edit uploads only
		 * items with an empty fileSn and sends the text alone when there are none.
		 */
		private void showUploadConfirmDialog () {
			final NormalPopupDialog dialog = new NormalPopupDialog(this);

			if(mComposeMode == 0) {
				dialog.setContentText(getString(R.string.composer_upload_comfirm));
			}else if(mComposeMode == 1){
				dialog.setContentText(getString(R.string.composer_upload_comfirm2));
			}else{
				dialog.setContentText(getString(R.string.composer_upload_comfirm));
			}
			dialog.setTwoBtn(true);
			dialog.setOnOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// Each run counts accepted files from zero.
					mAttachFileSn = 0;

					if(mComposeMode == 0){
						if (mAttachItemList.size() > 0) {
							// Reuses a popup that is still showing rather than opening a second
							// one.
							if (mProgressPopupDlg == null || !mProgressPopupDlg.isShowing()) {
								mProgressPopupDlg = new NormalProgressPopupDialog(mContext);
								mProgressPopupDlg.setProgressCntText("0");
								mProgressPopupDlg.setTotalCntText(getString(R.string.mng_search_send_msg_progress_dialog_msg, mAttachItemList.size()));
								mProgressPopupDlg.setOkButtonText(getString(R.string.alert_cancel));
								mProgressPopupDlg.setOnOkButtonClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Cancel tap: drops queued progress messages, stops the
										// task loop, then starts the server-side cancel.
										mHandler.removeMessages(CMD_UPLOAD_ATTACH);

										if(mFileUploadTask != null) {
											mFileUploadTask.cancel();
										}

										mHandler.sendEmptyMessage(CMD_UPLOAD_ATTACH_CANCEL);
									}
								});
								mProgressPopupDlg.setCancelable(true);
								mProgressPopupDlg.show();
							}

							mFileUploadTask = new FileUploadTask();
							mFileUploadTask.execute();
						} else {
							// 글만 업로드!!
							showProgressDialog(getString(R.string.loading_upload));		// 업로드 프로그레스 시작.

							requestBoardWrite();
						}
					}else if(mComposeMode == 1){
						showProgressDialog(getString(R.string.loading_upload));
						// Positions of items added on this screen, in ascending order, e.g. [2, 4]
						// when items 0, 1 and 3 came from the server.
						ArrayList<Integer> attchFileIndex = new ArrayList<>();
						if(mAttachItemList.size() > 0){
							for(int i = 0; i < mAttachItemList.size(); i++){
								if(mAttachItemList.get(i).getmFileSn().isEmpty()){
									attchFileIndex.add(i);
								}
							}
						}

						if(attchFileIndex.size() > 0){
							if (mProgressPopupDlg == null || !mProgressPopupDlg.isShowing()) {
								mProgressPopupDlg = new NormalProgressPopupDialog(mContext);
								mProgressPopupDlg.setProgressCntText("0");
								mProgressPopupDlg.setTotalCntText(getString(R.string.mng_search_send_msg_progress_dialog_msg, attchFileIndex.size()));
								mProgressPopupDlg.setOkButtonText(getString(R.string.alert_cancel));
								mProgressPopupDlg.setOnOkButtonClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mHandler.removeMessages(CMD_UPLOAD_ATTACH);

										if(mFileUploadTask != null) {
											mFileUploadTask.cancel();
										}

										mHandler.sendEmptyMessage(CMD_UPLOAD_ATTACH_CANCEL);
									}
								});
								mProgressPopupDlg.setCancelable(true);
								mProgressPopupDlg.show();
							}
							mFileUploadTask = new FileUploadTask(attchFileIndex);
							mFileUploadTask.execute();
						}else{
							showProgressDialog(getString(R.string.loading_upload));
							// An empty index list makes requestBoardUpdate send the text alone.
							requestBoardUpdate(attchFileIndex);
						}
					}
				}
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		/**
		 * Inflates the composer body at the top of compose_layout and wires the attachment list to
		 * an ItemTouchHelper built on ItemMoveCallback.
		 */
		private void initView () {
			mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
			mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
			mLoadingTextView = (TextView) findViewById(R.id.loading_textview);

			// A failure while building the header is logged and the rest of the view is still
			// built.
			try {
				setHeaderTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mComposerView = (LinearLayout) findViewById(R.id.compose_layout);
			mAttachListView = (RecyclerView) findViewById(R.id.attach_list);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mBodyView = inflater.inflate(R.layout.menu_album_composer_body, null);
			mComposerView.addView(mBodyView, 0);

			mListAdapter = new ParentsInquryWriteAttachFileListAdapter(this, mAttachItemList);
			ItemMoveCallback mCallback = new ItemMoveCallback(mListAdapter);
			ItemTouchHelper helper = new ItemTouchHelper(mCallback);
			helper.attachToRecyclerView(mAttachListView);

			mListAdapter.setItemTouchHelper(helper);
			mListAdapter.setDataSetObserver(mListObserver);
			// The adapter gets mComposeMode here, so the mode has to be read from the intent
			// before initView runs.
			mListAdapter.setComposerMode(mComposeMode);

			mAttachListView.setLayoutManager(new LinearLayoutManager(mContext));
			mAttachListView.setAdapter(mListAdapter);

			// 업로드 데이터
			mEditTitle = (EditText) findViewById(R.id.composer_title);
			mEditDescription = (EditText) findViewById(R.id.composer_content);
		}

		// 첨부 목록에서 삭제된 파일을 서버에 삭제 요청.
		private DataSetObserver mListObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				Bundle params = new Bundle();
				final String removeFileAtchId = mListAdapter.getRemoveFileAtchId();
				final String removeFileSn = mListAdapter.getRemoveFileSn();

				params.putString("atchFileId", removeFileAtchId);
				params.putString("atchFileSn", removeFileSn);
				Thread thread = new HttpThread(mContext, HttpResource.MOBILE_CMM_REQUEST_ATTACH_FILE_DELETE,
						params, HttpResource.HttpMethods.POST, new IHttpCallback() {

					@Override
					public void onResponse(int statusCode, String jsonData) {
						if (statusCode == HttpURLConnection.HTTP_OK) {
							mAttachItemList.remove(removeFileSn);
						}
					}
				});

				thread.start();
			}
		};

		/**
		 * Empties the attachment list and fills the text fields: the post's title and content for
		 * an edit, empty strings for a new post.
		 */
		private void init () {
			mAttachItemList.clear();

			findViewById(R.id.boader_footer);

			View atach = findViewById(R.id.attach_picture);
			atach.setVisibility(View.VISIBLE);
			atach.setOnClickListener(this);

			if (mComposeMode == 1) {
				// Server content marks line breaks with <br />; they are turned back into newlines
				// for editing.
				String replaceStr = replaceContentTag(mDetailData.content);
				mEditDescription.setText(replaceStr);
				mEditTitle.setText(mDetailData.title);

			} else {	// 새글
				mEditTitle.setText("");
				mEditDescription.setText("");
			}
		}



		/**
		 * Null, or text without the tag, is returned unchanged.
		 */
		private String replaceContentTag(String data){
			//<br />이부분 엔터로 모두 바꾼다

			if(data != null && data.contains("<br />")){
				return data.replace("<br />", "\n");
			}else{
				return data;
			}
		}

		/**
		 * Tick count for CMD_UPLOADING_TIMER.
		 */
		private int mTimeCount = 0;

		// region 업로드에 필요한 기능들..

		private void requestBoardUpdate(final ArrayList<Integer> attchFileIndex){

			// Sends the edited title and content plus, while mAttachFileSn still points into
			// attchFileIndex, the attachment at that position as type attach; otherwise type
			// article sends the text alone. A true result with atchFileSn other than -1 counts one
			// file; -1 ends the run with CMD_UPDATE_COMPOSER.
			LogMgr.e("requestBoardUpdate() DataMgr.getMemberInfo() " + (DataMgr.getMemberInfo() == null));
			Bundle params = new Bundle();
			params.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());

			params.putString("nttId", mDetailData.nttId);
			params.putString("lastUpdusrId", DataMgr.getMemberInfo().getEsntlId());
			params.putString("atchFileId", mDetailData.atchFileId != null ? mDetailData.atchFileId : "");
			params.putString("nttSj", mEditTitle.getText().toString());
			params.putString("nttCn", mEditDescription.getText().toString());
			params.putString("osType", "android");

			ArrayList<HttpItem> filePaths = new ArrayList<HttpItem>();

			if(mAttachItemList.size() > 0 && mAttachFileSn < attchFileIndex.size()) {
				int index = attchFileIndex.get(mAttachFileSn);

				// An item with an empty path is sent with no file and no type parameter.
				if(!mAttachItemList.get(index).getFilePath().equals("")) {
					AttachFileItem item = mAttachItemList.get(index);
					if (item.getFileType() == 500) {
						filePaths.add(new HttpItem(item.getFilePath(), "image/jpg"));
					} else {
						filePaths.add(new HttpItem(item.getFilePath(), "file"));
					}
					params.putString("type", ParentsInquiryDetailitem.SEND_TYPE.ATTACH.toString().toLowerCase());
				}
			}else{
				params.putString("type", ParentsInquiryDetailitem.SEND_TYPE.ARTICLE.toString().toLowerCase());
			}

			mThread = new HttpThread(this, HttpResource.MOBILE_PARENTS_INQURY_UPDATE,
					params, filePaths, HttpResource.HttpMethods.POST, new IHttpCallback() {
				@Override
				public void onResponse(int statusCode, String jsonData) {
					Message msg = Message.obtain();
					if (statusCode == HttpURLConnection.HTTP_OK) {
						try {
							JsonUtil jsonParser = new JsonUtil(jsonData);
							LogMgr.e(jsonParser.get("result"));

							if (jsonParser.getResult()) {
								// A non-numeric atchFileSn throws here and is reported as arg1 2.
								int fileSn = Integer.parseInt(jsonParser.get("atchFileSn"));
								if(fileSn != -1) {
									mAttachFileSn++;
									mResponseAtchFileId = jsonParser.get("atchFileId");
									// An empty returned id leaves the post's current atchFileId in
									// place.
									if(!mResponseAtchFileId.isEmpty()){
										mDetailData.atchFileId = mResponseAtchFileId;
									}
									msg.what = CMD_UPLOAD_ATTACH;
								}else{
									msg.what = CMD_UPDATE_COMPOSER;
								}
								msg.arg1 = 0;
							} else {
								msg.what = CMD_UPDATE_COMPOSER;
								msg.arg1 = 1;
							}
						} catch (Exception e) {
							msg.what = CMD_UPDATE_COMPOSER;
							msg.arg1 = 2;
						}
					} else {
						// 전송 에러.
						msg.what = CMD_UPDATE_COMPOSER;
						msg.arg1 = 2;
					}

					mHandler.sendMessage(msg);
				}

			});

			mThread.start();
		}


			private void requestBoardWrite () {
				// 서버로 글 정보 전달.

				LogMgr.e(" requestBoardWrite() :: " + mAttachFileSn + " / fileId = " + mResponseAtchFileId);

				// Sends the post fields with the current file count and group id; while
				// mAttachFileSn is below the list size the item at that position goes along
				// (image/jpg for type 500, file otherwise) as type attach, and once it reaches the
				// size type article sends the text alone.
				Bundle params = new Bundle();
				params.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());
				params.putString("ntcrNm", DataMgr.getMemberInfo().getStudentNm());
				params.putString("ntcrSeq", DataMgr.getMemberInfo().getSeq());
				params.putString("studentSeq", DataMgr.getMemberInfo().getStudentSeq());

				params.putString("nttSj", mEditTitle.getText().toString());
				params.putString("nttCn", mEditDescription.getText().toString());
				params.putString("atchFileSn", String.valueOf(mAttachFileSn));
				params.putString("atchFileId", mResponseAtchFileId);
				params.putString("osType", "android");

				ArrayList<HttpItem> filePaths = new ArrayList<HttpItem>();
				if (mAttachItemList.size() > 0 && mAttachFileSn < mAttachItemList.size()) {
					AttachFileItem item = mAttachItemList.get(mAttachFileSn);
					if (item.getFileType() == 500) {
						filePaths.add(new HttpItem(item.getFilePath(), "image/jpg"));
					} else {
						filePaths.add(new HttpItem(item.getFilePath(), "file"));
					}
					params.putString("type", ParentsInquiryDetailitem.SEND_TYPE.ATTACH.toString().toLowerCase());
				} else {
					params.putString("type", ParentsInquiryDetailitem.SEND_TYPE.ARTICLE.toString().toLowerCase());
				}

				LogMgr.e("Send URL : MOBILE_PARNETS_WRITE");
				mThread = new HttpThread(this, HttpResource.MOBILE_PARENTS_INQURY_WRITE,
						params, filePaths, HttpResource.HttpMethods.POST, new IHttpCallback() {

					@Override
					public void onResponse(int statusCode, String jsonData) {
						Message msg = Message.obtain();
						if (statusCode == HttpURLConnection.HTTP_OK) {
							try {
								JsonUtil jsonParser = new JsonUtil(jsonData);
								LogMgr.e(jsonParser.get("result"));

								if (jsonParser.getResult()) {
									// A non-numeric atchFileSn throws here and is reported as arg1
									// 2.
									int fileSn = Integer.parseInt(jsonParser.get("atchFileSn"));
									// A returned atchFileId that StringUtil.isEmpty, given "null"
									// as its second argument, judges non-empty counts the file and
									// is kept for the next request; otherwise the run ends with
									// CMD_UPLOAD_COMPOSER.
									if (!StringUtil.isEmpty(jsonParser.get("atchFileId"), "null")) {
										mAttachFileSn++;
										mResponseAtchFileId = jsonParser.get("atchFileId");
										msg.what = CMD_UPLOAD_ATTACH;
									} else {
										msg.what = CMD_UPLOAD_COMPOSER;
									}
									msg.arg1 = 0;
									mHandler.sendMessage(msg);
								} else {
									msg.what = CMD_UPLOAD_COMPOSER;
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
								}

							} catch (Exception e) {
								e.printStackTrace();
								LogMgr.e("ParentsNotice Write Exception :: " + e.getMessage());

								msg.what = CMD_UPLOAD_COMPOSER;
								msg.arg1 = 2;
								mHandler.sendMessage(msg);
							}
						} else {
							// 전송 에러.
							msg.what = CMD_UPLOAD_COMPOSER;
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						}



					}


				});

				mThread.start();

			}

			// 파일 업로드.
			private class FileUploadTask extends ThreadTask<Void, Boolean> {
				private Boolean ret = false;
				/**
				 * Item positions to upload in mode 1; stays null with the no-argument constructor
				 * used in mode 0.
				 */
				private ArrayList<Integer> mAtchFileIndexList;

				protected FileUploadTask() {
				}

				protected FileUploadTask(ArrayList<Integer> list){
					mAtchFileIndexList = list;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(int value) {
					super.onProgressUpdate(value);

					// Shows how many attachments the server has accepted so far.
					mProgressPopupDlg.setProgressCntText(String.valueOf(value));
				}

				/**
				 * Sends the first attachment, then polls mAttachFileSn without sleeping: each time
				 * a response callback has raised it, it reports progress, resizes the next file
				 * and sends it. When every file is counted it leaves the loop and sends one more
				 * text-only request; a cancel exits without it.
				 */
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						LogMgr.d(TAG, "doInBackground() mAttachFileSn = " + mAttachFileSn);
						if (mAttachItemList == null || mAttachItemList.size() == 0) {
							LogMgr.e("File upload start... Error!");
						} else {

							int startCount = 0;
							if(mComposeMode == 1){
								// In mode 1 startCount holds the list position of the item last
								// sent, not a count; for [2, 4] it starts at 2.
								startCount = mAtchFileIndexList.get(mAttachFileSn);
								changeResizedImg(mAtchFileIndexList.get(mAttachFileSn));
								requestBoardUpdate(mAtchFileIndexList);
							}else{
								startCount = mAttachFileSn;
								changeResizedImg(mAttachFileSn);
								requestBoardWrite();
							}
							while ((mComposeMode == 0 && mAttachFileSn <= mAttachItemList.size()) || (mComposeMode == 1 && mAttachFileSn <= mAttachItemList.size())) {
								if (!isCancelled()) {
									if (mComposeMode == 0) {
										// Mode 0 with 3 files: startCount is 0, a response raises
										// mAttachFileSn to 1, so progress 1 is shown and item 1 is
										// resized and sent; after the third response it equals 3
										// and the loop ends.
										if (startCount < mAttachFileSn) {
											publishProgress(mAttachFileSn);
											startCount = mAttachFileSn;
											if (mAttachFileSn < mAttachItemList.size()) {
												changeResizedImg(mAttachFileSn);
												requestBoardWrite();
											}
										}
									} else if(mComposeMode == 1){
										int sn = mAttachFileSn;	// read once: the upload's answer moves it on another thread
										// Relies on ascending positions: for [2, 4], mAttachFileSn
										// 1 maps to 4, which is above startCount 2, so item 4 goes
										// next; at 2 the bound check stops the lookup.
										if (sn < mAtchFileIndexList.size() && startCount < mAtchFileIndexList.get(sn)) {
											publishProgress(mAttachFileSn);
											startCount = mAtchFileIndexList.get(mAttachFileSn);
											if (mAttachFileSn < mAtchFileIndexList.size()) {
												changeResizedImg(mAtchFileIndexList.get(mAttachFileSn));
												requestBoardUpdate(mAtchFileIndexList);
											}
										}
									}
									// Leaves once every planned file is counted: the whole list in
									// mode 0, the index list in mode 1.
									if ((mComposeMode == 0 && mAttachFileSn == mAttachItemList.size()) || (mComposeMode == 1 && mAttachFileSn == mAtchFileIndexList.size())) {
										break;
									}
								} else {
									break;
								}
							}

							// mAttachFileSn now equals the number of files, so this last request
							// carries no file and goes out as type article, e.g. after 3 files
							// requestBoardWrite sends atchFileSn 3.
							if(!isCancelled() && mComposeMode == 1) {
								requestBoardUpdate(mAtchFileIndexList);
							}else if(!isCancelled()){
								requestBoardWrite();
							}
						}
					} catch (Exception e) {
						// On any exception the progress popup is closed and the log copied; this
						// path sends no finishing message to the handler.
						LogMgr.e("ProgressDialogTask Exception !");
						ret = false;
						mProgressPopupDlg.dismiss();
						e.printStackTrace();
						Utils.copyFileLogging(mContext);
					}

					return ret;
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					LogMgr.d(TAG, "onCancelled()");
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					LogMgr.d(TAG, "onPostExecute()");
				}

			}

			// endregion

		}
