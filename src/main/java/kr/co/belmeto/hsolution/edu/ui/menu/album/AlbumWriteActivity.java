/*
 * Lets the user compose a new board post, or edit an existing one, with a capped list of image
 * attachments, and sends it to the server. onCreate reads the intent extras to choose the board id
 * and the mode, builds the form with the attachment list, and in edit mode loads the existing
 * attachments synchronously. New images come back from a custom gallery activity or the camera
 * through onActivityResult and are appended to mAttachItemList, which the list adapter shares. The
 * header's post button checks the text fields, then starts an HttpThread whose callback posts a
 * Message to mHandler, which hides the progress dialog, sets the result and finishes. In notice
 * mode the class list is fetched first, and the classes the user checks are sent as a comma-joined
 * string.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.gallery.CustomGalleryView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.ImageUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource.HttpMethods;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class AlbumWriteActivity extends Activity implements OnClickListener  {
	private String TAG = "AlbumWriteActivity";
	/** Constants */
	private static final int CMD_UPLOAD_COMPOSER = 0;
	private static final int CMD_UPDATE_COMPOSER = 1;
	private static final int CMD_GET_CLASS_LIST = 2;

	/**
	 * Values of the optional "state" extra in write mode; CAMERA_STATE makes onResume open the
	 * camera once on entry.
	 */
	public static final String WRITE_STATE = "write";										// 버턴으로 글쓰기
	public static final String CAMERA_STATE = "camera";										// 카메라 버턴으로 글쓰기
	
	/**
	 * Put in msg.arg1 by the request callbacks; mHandler passes RESULT_SUCCESS and RESULT_FAILED
	 * straight to setResult, so the calling activity must compare against these values rather than
	 * the platform result codes.
	 */
	protected final static int RESULT_SUCCESS = 0;
	protected final static int RESULT_FAILED = 1;
	protected final static int RESULT_ERROR = 2;
	protected final static int RESULT_CANCEL = 3;
	
	/**
	 * The gallery and camera paths refuse a new image once mAttachItemList.size() equals this
	 * value.
	 */
	private int MAX_ATTCH_ITEM_CNT = 5; 															// 최대 첨부개수
	
	private Context mContext = null;
	private LinearLayout mLoadingLayout = null;														// loading layout
	private ProgressBar mLoadingProgressBar = null;													// 로딩 progressbar
	private TextView mLoadingTextView = null;
	
	private ProgressDialog mProgressDialog;
	private View mComposerView;
	private View mBodyView;
	private Dialog mAttachDialog;
	private Dialog mClassDialog;
	private ListView mAttachListView;
	/**
	 * Backing list shared with mListAdapter; holds new picks, which carry a local file path, and
	 * preloaded server attachments, which carry an empty path and a file sequence number.
	 */
	private ArrayList<AttachFileItem> mAttachItemList = new ArrayList<AttachFileItem>();

	private EditText mEditTitle;
	private EditText mEditDescription;
	private Button mBtPushReciver	= null;														// 푸시버턴

	private AlbumWriteAttachFileListAdapter mListAdapter;

	/**
	 * Set only in edit mode, from the "album_item" extra; read by init, requestBoardUpdate and
	 * mListObserver.
	 */
	private AlbumItem mDetailData = null;

	private int mComposeMode = 0; // 0:글 작성하기, 1:글 수정하기
	private int mMenuKind = 0;		//  0:앨범, 1:알림장
	private String bbsId = AlbumItem.ALBUM_NOTICE_BBSID;										// 앨범(ALBUM_NOTICE_BBSID), 알림장(NOTICE_BBSID)
	private String _AlbumWriteStartType = WRITE_STATE;											// 글쓰기(기본), 카메라 (camera : 카메라 버턴으로 들어왔을 때)

	private String _FilePath = "";
	private String _FolderName = "edufamily";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private int RESULT_CODE_TAKE_CAMERA = 100;
	private int RESULT_CODE_TAKE_GALLERYA = 101;
	
	private int mAttachImgCnt = 0;
	
	/**
	 * Set by cameraStart just before the capture intent starts, then read back in onActivityResult
	 * to find the photo the camera app wrote.
	 */
	private Uri outputFileUri = null;

	/**
	 * Filled by requestClassList by splitting the server's comma list; _selections is a parallel
	 * array of the same length, and the multi-choice dialog updates it in place.
	 */
	private String[] arrayClass = null;				// 발송 반정보
	private boolean[] _selections = null;			// 선택된 반정보

	/**
	 * Rebuilt by the class dialog's OK button, with a trailing comma after each entry, and sent as
	 * "selectClass"; it stays "" if the user never confirms a choice.
	 */
	private String selectClass = "";					// class SEQ

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int code;
			switch(msg.what) {
			// Upload and update both finish the screen on every outcome; only the result code
			// passed to the caller differs.
			case CMD_UPLOAD_COMPOSER:
				hideProgressDialog();
				code = msg.arg1;
				if (code == RESULT_SUCCESS) {
					setResult(RESULT_SUCCESS);
					finish();
				} else {
					setResult(RESULT_FAILED);
					finish();
				}
				break;
			case CMD_UPDATE_COMPOSER:
				hideProgressDialog();
				code = msg.arg1;
				if (code == RESULT_SUCCESS) {
					setResult(RESULT_SUCCESS);
					finish();
				}else{
					setResult(RESULT_FAILED);
					finish();
				}
				break;
			// A failed or errored class list finishes the whole compose screen; on success the
			// push-recipient button is shown.
			case CMD_GET_CLASS_LIST:
				hideProgressDialog();
				code = msg.arg1;
				if (code == RESULT_SUCCESS) {
					mBtPushReciver.setVisibility(View.VISIBLE);
				}else{
					setResult(RESULT_FAILED);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * When the adapter signals this observer, sends a delete request for the file sequence the
	 * adapter reports as removed, under mDetailData.atchFileId. It dereferences mDetailData, which
	 * is set only in edit mode. The response is ignored, so the local list and the server can
	 * differ if the request fails.
	 */
	private DataSetObserver mListObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			Bundle params = new Bundle();
			params.putString("atchFileId", mDetailData.atchFileId);
			params.putString("atchFileSn", mListAdapter.getRemoveFileSn());

			HttpThread thead = new HttpThread(mContext, HttpResource.MOBILE_CMM_REQUEST_ATTACH_FILE_DELETE,  params, 
					HttpResource.HttpMethods.POST, new IHttpCallback() {
				public void onResponse(int responseCode, String data) {
				}
			});
			thead.start();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_album_composer_layout);
		mContext = this;
		
		ArrayList<FileInfo>  attachItemList = null;
		Intent intent = getIntent();
		// The "menu" extra chooses the board id: 0 gives the album board and 1 the notice board,
		// and any other value keeps the album default.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			
			mMenuKind	= bundle.getInt("menu");					// 메뉴 종류 0:앨범, 1:알림장

			if(mMenuKind == 0){
				bbsId = AlbumItem.ALBUM_NOTICE_BBSID;
			}else if(mMenuKind == 1){
				bbsId = AlbumItem.NOTICE_BBSID;
			}
			
			// Mode 1 (edit) reads the post and, if present, its attachment list; any other mode
			// may read the "state" extra that decides whether the camera opens at once.
			if (intent.hasExtra("mode")) {
				mComposeMode = bundle.getInt("mode");
				if (mComposeMode == 1) {
					mDetailData = bundle.getParcelable("album_item");
					if (intent.hasExtra("atch_item")) {
						attachItemList = bundle.getParcelableArrayList("atch_item"); 
					}
				}
				else {
					if (intent.hasExtra("state")) {
						_AlbumWriteStartType = intent.getExtras().getString("state");
					}
				}
			}
		}
		
		/** 팝업 */
		mLoadingLayout 			= (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingProgressBar 	= (ProgressBar)findViewById(R.id.loading_progressbar);
		mLoadingTextView 		= (TextView)findViewById(R.id.loading_textview);
		/** 팝업 */

		setHeaderTitle();
		mComposerView = findViewById(R.id.compose_layout);
		

		mAttachListView = (ListView) findViewById(R.id.attach_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The form body is inflated as the list's header view, so the title and content scroll
		// together with the attachment rows below them.
		mBodyView = inflater.inflate(R.layout.menu_album_composer_body, null);
		mAttachListView.addHeaderView(mBodyView);
		


		// The adapter gets the same list instance, so adding to mAttachItemList followed by
		// notifyDataSetChanged updates the rows.
		mListAdapter = new AlbumWriteAttachFileListAdapter(this, mAttachItemList);
		mListAdapter.setDataSetObserver(mListObserver);
		mAttachListView.setAdapter(mListAdapter);

		mEditTitle = (EditText)findViewById(R.id.composer_title);
		mEditDescription = (EditText)findViewById(R.id.composer_content);

		// Only the notice board has a recipient button; requestClassList shows a spinner and the
		// button becomes visible when the list arrives.
		if(mMenuKind == 1){	// 알림장
			mBtPushReciver = (Button)findViewById(R.id.pushReciver);
			mBtPushReciver.setOnClickListener(this);		// 푸시 버턴

			requestClassList(); // class list
		}
		
		// init clears mAttachItemList, so it must run before the preloaded attachments below are
		// added, or they would be wiped out.
		init();

		// 첨부 이미지 보여주기
		if (attachItemList != null && attachItemList.size() > 0) {
			// Placeholder image for loading, empty URI and failure, with memory and disk caching
			// and EXIF orientation applied.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_userpic_non_s)
			.showImageForEmptyUri(R.drawable.icon_userpic_non_s)
			.showImageOnFail(R.drawable.icon_userpic_non_s)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();

			Bitmap imageLoader = null;
			ImageLoader loader = ImageLoader.getInstance();

			Iterator<FileInfo> it = attachItemList.iterator();
			FileInfo item = null;
			while(it.hasNext()) {
				item = it.next();
				// loadImageSync downloads each image on the main thread inside onCreate; the URL
				// is ROOT_URL + fileStreCours + "/" + streFileNm.
				imageLoader = loader.loadImageSync(HttpResource.ROOT_URL + item.fileStreCours + "/" + item.streFileNm, options);
				// An empty file path marks this item as already on the server; requestBoardUpdate
				// skips such items, and fileSn identifies it for deletion.
				AttachFileItem fileItem = new AttachFileItem(item.orignlFileNm, "", imageLoader, item.fileSn);
				mAttachItemList.add(fileItem);		
				mAttachImgCnt++;	
			}

			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override 
	protected void onResume() {
        super.onResume();

        // The start type is reset before the camera opens, so returning from the camera app to
        // onResume does not launch it again.
        if (_AlbumWriteStartType.equals(CAMERA_STATE)) {
        	_AlbumWriteStartType = WRITE_STATE;
        	cameraStart();
        }
	}
	
	private void setHeaderTitle() {
		HeaderView headerView = (HeaderView)findViewById(R.id.header);
		if (mComposeMode == 1)
			headerView.setHeaderView(false, getString(R.string.modify_write_title));
		else
			headerView.setHeaderView(false, getString(R.string.new_write_title));

		headerView.setRightMenuButton(R.drawable.bt_title_post_selector, new OnClickListener() {
			
			public void onClick(View v) {
				hideKeyboard();
				String title = mEditTitle.getText().toString();
				String content = mEditDescription.getText().toString();
				// The title is checked first, so when both fields are empty only the title hint is
				// shown; nothing is sent until both are non-empty.
				if (title.equals("") || content.equals("")) {
					if (title.equals("")) {
						Toast.makeText(getBaseContext(), R.string.composer_title_hint, Toast.LENGTH_SHORT).show();
					} else if (content.equals("")) {
						Toast.makeText(getBaseContext(), R.string.composer_content_hint, Toast.LENGTH_SHORT).show();
					}
					
					return;
				}
				// The progress dialog stays up until mHandler receives the result message and
				// calls hideProgressDialog.
				showProgressDialog(getString(R.string.loading_upload));
				if (mComposeMode == 0)
					requestBoardWrite();
				else if (mComposeMode == 1)
					requestBoardUpdate();
			}
		}, true);
		headerView.setRightMenuButton(getString(R.string.right_btn_text_upload), null, true);
	}

	private void init() {
		mAttachItemList.clear();
		
		View footerView = findViewById(R.id.boader_footer);
		View addPictureView = findViewById(R.id.attach_picture);
		addPictureView.setVisibility(View.VISIBLE);
		addPictureView.setOnClickListener(this);

		if (mComposeMode == 1) {
			// In edit mode the stored content has its break tags turned back into newlines before
			// it is shown.
			String content = replaceContentTag(mDetailData.content);
			mEditDescription.setText(content);
			mEditTitle.setText(mDetailData.title);
		} else {
			mEditTitle.setText("");
			mEditDescription.setText("");
		}
	}
	
	/**
	 * Replaces every "<br />" with a newline and returns null unchanged; for example "a<br />b"
	 * becomes "a\nb".
	 */
	private String replaceContentTag(String contents) {
		String newContent = contents;
		if (contents != null && contents.contains("<br />")) {
			newContent = contents.replace("<br />", "\n");
		}
		
		return newContent;
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "HomeMainViewFragment > onActivityResult resultCode = "+resultCode+" , requestCode="+requestCode);
		// Cancelled or failed results are ignored, and any exception in handling is only logged.
		if(resultCode == Activity.RESULT_OK ) {
			try {
				if (requestCode == RESULT_CODE_TAKE_GALLERYA) {
					Bundle b = data.getExtras();
					if(data.getExtras() !=null){
						// The gallery returns the count as a string extra "imgCnt" and the paths
						// as "img0" to "img(n-1)".
						int imgCnt = Integer.parseInt(b.getString("imgCnt"));
						Log.e(TAG, "img cnt = "+imgCnt);
						Bitmap bitmap = null;
						for(int i=0 ; i < imgCnt ; i++){
							try {
								// 이미지는 imagePath
								String imagePath = b.getString("img"+i);
								Uri item = Uri.fromFile(new File(imagePath));
								String[] mPath = item.toString().split("/");

								// 구글 사진첩에서 이미지를 가져온 경우에.. 예외 처리해준다.
								for(int j =0 ; j <mPath.length ; j++ ){
									if(mPath[j].equalsIgnoreCase(getString(R.string.common_picasa_title))){
										Toast.makeText(this, R.string.common_picasa_mag, Toast.LENGTH_LONG).show();
										return;
									}
								}

								String fileName = imagePath.substring(imagePath.lastIndexOf("/")+1);
								// resizeFile gives a URI for the preview bitmap, and
								// resizeFileForUpload writes a copy bounded by 1600 by 1200 whose
								// path is uploaded later.
								Uri uri = ImageUtil.resizeFile(this, imagePath, null);
								String filePath = ImageUtil.resizeFileForUpload(this, imagePath, fileName , 1600, 1200);
								if (uri != null) {
									String path = uri.getPath();
									bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
								}

								// The item is added only when both the preview bitmap and the
								// upload path were produced.
								if (bitmap != null) {
									if (filePath != null) {
										showItem(filePath, bitmap);
										ImageUtil.removeTempImage();		// 이미지 제거
									}
								}						
							}catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (requestCode == RESULT_CODE_TAKE_CAMERA) {
					LogMgr.e(TAG, "Take a picture " + outputFileUri);
					String mPictureFron = outputFileUri.getPath();
					LogMgr.e(TAG, mPictureFron);
				
					// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
					// decoded size; a 600 by 600 photo takes about 720 KB rather than 1.44 MB.
					BitmapFactory.Options options = new BitmapFactory.Options(); 		// Options를 안주면 Out of memory occurred 에러 발생 may file is large
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					
					Bitmap bitmap = BitmapFactory.decodeFile(mPictureFron, options);
					_AlbumWriteStartType = WRITE_STATE;
					// A null bitmap, for example when the camera app wrote no file at that path,
					// shows a load-failure toast and adds nothing.
					if (bitmap != null) {
						showItem(mPictureFron, bitmap);
						ImageUtil.removeTempImage();		// 이미지 제거
					} else {
						Toast.makeText(this, R.string.common_image_load_fail, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}
	
	/**
	 * item show
	 */
	private void showItem(String filePath, Bitmap bitmap) {
		// The item keeps the full path as its upload source and the file name as its label.
		File file = new File(filePath);
		String fileName = file.getName();
		AttachFileItem item = new AttachFileItem(fileName, filePath, bitmap, "");
		mAttachItemList.add(item);
		mListAdapter.notifyDataSetChanged();
		mAttachImgCnt++;
	}

	/**
	 * Convert Uri to File path (Not efficient way to retrieve data)
	 * @return Path of the resources
	 */
	private String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the first row returned for the URI.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		cursor.getString(column_index);
		return cursor.getString(column_index);
	}

	private void showProgressDialog() {
		// On API 11 and above the dialog uses the Holo light theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		}
		else {
			mProgressDialog = new ProgressDialog(this);
		}
		
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
	}
	
	private void closeProgressDialog() {
		// Dismisses only a showing dialog; hideProgressDialog below dismisses any non-null dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attach_picture:
			// A new dialog is built on each click, and the field is reassigned so the dialog's own
			// handlers can dismiss it.
			mAttachDialog = createAttachDialog();
			mAttachDialog.show();
			break;

		case R.id.pushReciver:

			mClassDialog = createClassDialog();
			mClassDialog.show();

			break;

		default:
			break;
		}
	}
	
	/*
	 * get class List
	 */
	private void requestClassList() {
		showProgressDialog();
		Bundle params = new Bundle();
		// The server answers with "classList" as one comma-separated string, which is split into
		// arrayClass; _selections is created at the same length, all false.
		params.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());
		HttpThread thread = new HttpThread(this, HttpResource.MOBILE_CALSS_REQUEST_LIST, params , HttpMethods.POST, new IHttpCallback() {
			public void onResponse(int responseCode, String data) {	
				Message msg = Message.obtain();
				msg.what = CMD_GET_CLASS_LIST;
				if(responseCode == HttpURLConnection.HTTP_OK) {
					try {
						JsonUtil jsonUtil = new JsonUtil(data);
						if(jsonUtil.getResult()){
							String arr = jsonUtil.get("classList");
							arrayClass = arr.split(",");

							_selections = new boolean[arrayClass.length];
							msg.arg1 = RESULT_SUCCESS;
							
						}else{
							msg.arg1 = RESULT_FAILED;
						}
					} catch (Exception e) {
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

	private void requestBoardWrite() {
		LogMgr.e(" DataMgr.getMemberInfo() " + DataMgr.getMemberInfo());
		Bundle params = new Bundle();
		// Both requests send the board id chosen in onCreate, so the same code posts to either
		// board.
		params.putString("bbsId", bbsId);
		params.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());
		params.putString("ntcrId", DataMgr.getMemberInfo().getId());
		params.putString("ntcrNm", DataMgr.getMemberInfo().getName());
		params.putString("ntcrSeq", DataMgr.getMemberInfo().getSeq());
		params.putString("frstRegistId", DataMgr.getMemberInfo().getEsntlId());
		params.putString("nttSj", mEditTitle.getText().toString());
		params.putString("nttCn", mEditDescription.getText().toString());
		params.putString("ntcrType", DataMgr.getmLoginTypeStr());
		params.putString("selectClass", selectClass);

		String url = HttpResource.MOBILE_NOTICE_WRITE;
		ArrayList<HttpItem> fileList = new ArrayList<HttpItem>();
		// Every attachment is sent as an image/jpg part from its stored path; in write mode all
		// items come from the gallery or camera, so each has a path.
		if ( mAttachItemList.size() > 0 ) {
			for (int i = 0; i <  mAttachItemList.size(); i++) {
				HttpItem item = new HttpItem(mAttachItemList.get(i).getFileUri(), "image/jpg");
				fileList.add(item);
			}
		}

		HttpThread thead = new HttpThread(this, url, params, fileList, HttpMethods.POST, new IHttpCallback() {
			public void onResponse(int responseCode, String data) {
				Message msg = Message.obtain();
				msg.what = CMD_UPLOAD_COMPOSER;
				if(responseCode == HttpURLConnection.HTTP_OK) {
					try {
						JsonUtil jsonUtil = new JsonUtil(data);
						LogMgr.e(jsonUtil.get("result"));
						if(jsonUtil.getResult()){
							msg.arg1 = RESULT_SUCCESS;
						}else{
							msg.arg1 = RESULT_FAILED;
						}
						
					} catch (Exception e) {
						msg.arg1 = RESULT_ERROR;
					}
				} else {
					msg.arg1 = RESULT_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		});
		thead.start();
	}

	private void requestBoardUpdate() {
		LogMgr.e(" DataMgr.getMemberInfo() " + DataMgr.getMemberInfo());
		Bundle params = new Bundle();
		params.putString("bbsId", bbsId);
		params.putString("eduschoolId", DataMgr.getMemberInfo().getEduschool_id());
		// Update adds the post id and the existing attachment group id, so new files join the
		// post's current attachments.
		params.putString("nttId", mDetailData.nttId);
		params.putString("ntcrId", DataMgr.getMemberInfo().getId());
		params.putString("ntcrNm", DataMgr.getMemberInfo().getName());
		params.putString("lastUpdusrId", DataMgr.getMemberInfo().getEsntlId());
		params.putString("atchFileId", mDetailData.atchFileId);

		params.putString("nttSj", mEditTitle.getText().toString());
		params.putString("nttCn", mEditDescription.getText().toString());
		params.putString("nttCn", mEditDescription.getText().toString());
		params.putString("selectClass", selectClass);

		String url = HttpResource.MOBILE_NOTICE_UPDATE;
		ArrayList<HttpItem> fileList = new ArrayList<HttpItem>();
		if ( mAttachItemList.size() > 0 ) {
			for (int i = 0; i <  mAttachItemList.size(); i++) {
				LogMgr.e(" mAttachItemList.get(i).getFileUri() " + mAttachItemList.get(i).getFileUri() );
				// Items preloaded from the server have an empty path and are skipped, so only
				// newly added images are uploaded.
				if(!mAttachItemList.get(i).getFileUri().equals("")){
					HttpItem item = new HttpItem(mAttachItemList.get(i).getFileUri(), "image/jpg");
					fileList.add(item);
				}
			}
		}

		HttpThread thead = new HttpThread(this, url, params, fileList, HttpMethods.POST, new IHttpCallback() {
			public void onResponse(int responseCode, String data) {
				Message msg = Message.obtain();
				msg.what = CMD_UPDATE_COMPOSER;
				if(responseCode == HttpURLConnection.HTTP_OK) {
					try {
						JsonUtil jsonUtil = new JsonUtil(data);
						LogMgr.e(jsonUtil.get("result"));
						if(jsonUtil.getResult()){
							msg.arg1 = RESULT_SUCCESS;
						}else{
							msg.arg1 = RESULT_FAILED;
						}
					} catch (Exception e) {
						msg.arg1 = RESULT_ERROR;
					}
				} else {
					msg.arg1 = RESULT_ERROR;
				}
				mHandler.sendMessage(msg);
			}
		});
		thead.start();

	}

	public Dialog createAttachDialog() {

		View LayoutDialog = getLayoutInflater().inflate(R.layout.menu_album_composer_attach_dialog, (ViewGroup) findViewById(R.id.attach_dialog_layout_root));
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(LayoutDialog);
		View galleryItem = LayoutDialog.findViewById(R.id.attach_dialog_gallery);
		View photoItem = LayoutDialog.findViewById(R.id.attach_dialog_photo);
		TextView photoText = (TextView) LayoutDialog.findViewById(R.id.attach_dialog_photo_textview);
		photoText.setText(R.string.attachment_popup_photo);

		galleryItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With three images attached and a limit of 5, canSelect is 2 and is passed to the
				// gallery as the string "2".
				if( MAX_ATTCH_ITEM_CNT == mAttachItemList.size() ){
					Toast.makeText(mContext, getString(R.string.attch_max_image_over, MAX_ATTCH_ITEM_CNT), Toast.LENGTH_SHORT).show();// 첨부 이미지가 꽉 채워졌으면..
				}else{
					// 커스텀 갤러리
					int canSelect = MAX_ATTCH_ITEM_CNT - mAttachItemList.size(); // 선택 가능한 개수
					LogMgr.e("선택하려는 이미지 카운트 -> "+canSelect);

					Intent in = new Intent();

					in = new Intent(mContext, CustomGalleryView.class);
					// 선택 가능한 개수를 보낸다.
					in.putExtra("selectCnt",""+canSelect );
					startActivityForResult(in,  RESULT_CODE_TAKE_GALLERYA);

				}
				// Runs after either branch, so the chooser closes even when the limit toast is
				// shown.
				setDialogDismiss(mAttachDialog);

			}
		});

		photoItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 사진 찍기 - 카메라 촬영
				cameraStart();
				setDialogDismiss(mAttachDialog);

			}

		});
		Dialog dialog = adb.create();
		return dialog;
	}
	
	private void setDialogDismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/*
	 *  클래스 선택 dialog
	 */
	public Dialog createClassDialog(){
		// _selections is passed as the checked-items array, which the dialog updates in place, so
		// checks persist between openings of the dialog.
		AlertDialog.Builder adb = new AlertDialog.Builder(this).
				setTitle(R.string.select_send_calss).
				setMultiChoiceItems(arrayClass, _selections,
						new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {

					}
				}).
				setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rebuilt from scratch on OK; with classes {"A","B","C"} and A and C
						// checked, selectClass becomes "A,C,".
						selectClass = "";
						for(int i=0; i<arrayClass.length; i++){
							if(_selections[i]== true){
								selectClass += arrayClass[i]+",";
								LogMgr.e(arrayClass[i] +" " + selectClass);
							}
						}
					}
				});


		return adb.create();
	}

	private void cameraStart(){
		// The file name uses the current time in milliseconds, so successive photos get distinct
		// names.
		String fileName = "edufamily_"+System.currentTimeMillis();
		if( MAX_ATTCH_ITEM_CNT == mAttachItemList.size() ){
			Toast.makeText(mContext, getString(R.string.attch_max_image_over, MAX_ATTCH_ITEM_CNT), Toast.LENGTH_SHORT).show();
		}else{

			Intent intent =new Intent();

			// The camera is opened only to read the supported picture sizes and set one close to
			// 600 by 600, then released before the capture intent starts; a failure to apply the
			// sizes is logged and ignored.
			Camera camera = Camera.open();
			Camera.Parameters params = camera.getParameters();
			List<Camera.Size> sizes = params.getSupportedPictureSizes();
			Log.d( TAG, "--SupportedPictureSizeList Start--" );
			for( int i = 0; i < sizes.size(); i++ ) {
				Camera.Size item = sizes.get( i );
				Log.d( TAG, "Width : " + item.width + ", Height : " + item.height );
			}
			Log.d( TAG, "--SupportedPictureSizeList End--" );

			Camera.Size optimalSize = ImageUtil.getOptimalPictureSize( params.getSupportedPictureSizes(), 
			600,/* width */
			600/* height */);
			Log.d( TAG, "Selected Optimal Size : (" + optimalSize.width + ", " + optimalSize.height + ")" );
			params.setPreviewSize( optimalSize.width, optimalSize.height );
			params.setPictureSize( optimalSize.width, optimalSize.height );
			try {
				camera.setParameters( params );
			} catch (RuntimeException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			camera.release();
			
			String dirPath = getExternalFilesDir(null).getPath();
			String dirEdufamileyPath = dirPath + File.separator + _FolderName;
			// The photo goes to <external files dir>/edufamily/temp/edufamily_<millis>.jpg; mkdirs
			// creates the temp folder if it is missing.
			_FilePath = dirPath + File.separator + _FolderName + File.separator + "temp" + File.separator + fileName + ".jpg";
			LogMgr.e(TAG, " _FilePath " + _FilePath);
			File dir = new File(dirEdufamileyPath);
			dir.mkdir();
			new File(_FilePath).getParentFile().mkdirs();

			// The capture app writes the full-size photo to this file URI, and onActivityResult
			// reads it from the same field.
			outputFileUri = Uri.fromFile(new File(_FilePath));
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			LogMgr.e(TAG, " outputFileUri " + outputFileUri);
			AlbumWriteActivity.this.startActivityForResult(intent, RESULT_CODE_TAKE_CAMERA);
			

		}

	}

	private void showProgressDialog(String message) {
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		 }else {
			 mProgressDialog = new ProgressDialog(this);
		 }
		 
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 mProgressDialog.setMessage(message);
		 mProgressDialog.show();
	}
	 
	/**
	 * Clears the field after dismissing, so a later show creates a fresh dialog.
	 */
	private void hideProgressDialog() {
		 if (mProgressDialog != null) {
			 mProgressDialog.dismiss();
			 mProgressDialog = null;
		 }
	}

	private void hideKeyboard() {
		// Both fields are cleared from the keyboard, because either may hold focus when the post
		// button is pressed.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(mEditTitle.getWindowToken(), 0);
		im.hideSoftInputFromWindow(mEditDescription.getWindowToken(), 0);						//hide KeyBoard..
	}

}
