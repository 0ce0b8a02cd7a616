/*
 * Lets a staff user find a student by number or name, take or pick a photo, crop it square and
 * upload it as that student's profile picture. A search posts the keyword on an HttpThread, and
 * its callback turns the JSON reply into StudentInfo objects. It then posts a message to mHandler,
 * which runs on the main looper and shows the one student found, shows a pick list when several
 * match, or hides the panel. The camera and album launchers both end in startImageCrop, which
 * copies the source into the temp folder and opens the system crop activity; the crop result is
 * shown in the profile view. The header upload button then sends the cropped file for the student
 * held in DataMgr, so a search or a pick must come first.
 */
package kr.co.belmeto.hsolution.edu.ui.mng.reg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.ImageUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseFragmentActivity;
import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.StudentInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;

/**
 * Implements View.OnClickListener so onClick below can tell the search, camera and album buttons
 * apart by view id.
 */
public class MngRegStudentImageActivity extends BaseFragmentActivity implements View.OnClickListener{

    private Context mContext = null;

	private int RESULT_CODE_TAKE_CAMERA = 100;
	private int RESULT_CODE_TAKE_GALLERYA = 101;
	private int CROP_FROM_CAMERA = 102;

	/**
	 * Compared with msg.arg1 in the handler; no sender here sets arg1, and Message.obtain() leaves
	 * it at 0, so every search result message matches RESULT_SUCCESS.
	 */
	private int RESULT_SUCCESS = 0;
	private int RESULT_FAILED = 1;
	private int RESULT_ERROR = 2;

	/**
	 * Message codes for mHandler: 0 to 5 report search and upload outcomes, and 20 and 21 show or
	 * hide the progress dialog.
	 */
	private final static int CMD_REQUEST_GET_USER_INFO_DATA =0;
    private final static int CMD_REQUEST_GET_USER_INFO_ERROR =1;
    private final static int CMD_REQUEST_GET_USER_INFO_EXCEPTION =2;

	private final static int CMD_REQUEST_GET_USER_INFO_DATA_SELECT =3;

	private final static int CMD_REQUEST_UPDATE_USER_PIC_ERROR =4;
	private final static int CMD_REQUEST_UPDATE_USER_PIC_SUCCESS =5;

	private final static int CMD_SHOW_LOADING_PROCESS_BAR = 20;
	private final static int CMD_HIDE_LOADING_BAR = 21;

    private EditText mEdtInputKeyword = null;
    private ImageButton mBtnSearch = null;
    private ImageButton mBtnCamera = null;
    private ImageButton mBtnPickAlbum = null;

    private CustomImageView mImgProfile = null;
    private TextView mTxtNumber = null;
	private TextView mTxtName = null;

    private LinearLayout mLyStudentInfo = null;
    private RelativeLayout mLyCmd = null;

	/**
	 * The shared Universal Image Loader singleton, used with the options built in InitContent.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Filled by the search callback and read by the handler and the pick-list adapter, which holds
	 * this same list instance; it is cleared before each search and after a successful upload.
	 */
	private ArrayList<StudentInfo> mStudentInfoList = new ArrayList<StudentInfo>();

	/**
	 * Keyword of the last search, kept for the pick-list dialog title after the input box has been
	 * cleared.
	 */
	private String mSearchKeyword = "";

    /** camera **/
	private String _FilePath = ""; // 이미지 저장 경로
	private String _FolderName = "EduFamily";
	/**
	 * Target file for the camera app. cameraStart sets it and the getResult callback reads it once
	 * the photo is taken.
	 */
	private Uri outputFileUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // All three launchers are registered here in onCreate because AndroidX requires
        // registerForActivityResult before the activity is started.
        mAlbumResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    Uri uri = result.getData().getData();
                    String uriString = uri.toString();
                    // Splits the uri on '/' and compares each segment, ignoring case, with the
                    // picasa title string; a match only shows a toast and starts no crop.
                    String[] path = uriString.split("/");
                    boolean picasa = false;
                    // The loading dialog is shown before any decoding; the failure branches below
                    // and startImageCrop post CMD_HIDE_LOADING_BAR to close it.
                    mHandler.sendEmptyMessage(CMD_SHOW_LOADING_PROCESS_BAR);
                    for (int i = 0; i < path.length; i++) {
                        if (path[i].equalsIgnoreCase(getString(R.string.common_picasa_title))) {
                            picasa = true;
                            break;
                        }
                    }

                    if (picasa) {
                        Toast.makeText(getApplicationContext(), R.string.common_picasa_mag, Toast.LENGTH_LONG).show();
                    } else {
                        // Resolves the gallery content uri to a file path through
                        // MediaStore.Images.Media.DATA, then has ImageUtil make a resized copy of
                        // it.
                        String imgPath = getRealPathFromURI(uri);

                        Uri uriResize = ImageUtil.resizeFile(getApplicationContext(), imgPath, null);

                        if (uriResize != null) {
                            String strPath = uriResize.getPath();
                            // A null bitmap means the resized file could not be loaded, so a toast
                            // replaces the crop step.
                            Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uriResize);
                            if (bm != null) {

                                startImageCrop(bm, imgPath);

                            }
                            else {
                                Toast.makeText(getApplicationContext(), R.string.common_image_load_fail, Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(CMD_HIDE_LOADING_BAR);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(CMD_HIDE_LOADING_BAR);
                }
            }
        });

        mCropResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // Runs after the crop app returns OK. The image is read from saveCropFilePathUri,
                // which startImageCrop set to temp.jpg in the temp folder, and it is set on the
                // profile view directly, without the rounded displayer.
                LogMgr.e("mImageCaptureUri = " + saveCropFilePathUri);
                String strPath = saveCropFilePathUri.getPath();
                LogMgr.e("비트맵 Image path = " + strPath.substring(4, strPath.length()));

                Bitmap photo = BitmapFactory.decodeFile(strPath);

                mImgProfile.setImageBitmap(photo);

            }
        });

        // Camera result: the camera app has written the photo to outputFileUri.
        getResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                LogMgr.e("Take a picture " + outputFileUri);

                mHandler.sendEmptyMessage(CMD_SHOW_LOADING_PROCESS_BAR);

                // Rewrites the file upright from its EXIF orientation before decoding, so the crop
                // step works on a correctly rotated image.
                captureOrientation(outputFileUri);

                String strPath = outputFileUri.getPath();
                LogMgr.e(strPath);

                BitmapFactory.Options option = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel where ARGB_8888 uses 4, so a 4000x3000 photo
                // decodes to about 24 MB instead of 48 MB.
                option.inPreferredConfig = Bitmap.Config.RGB_565;    //img save per pixel is 2Byte

                Bitmap bm = BitmapFactory.decodeFile(strPath, option);

                if (bm != null) {

                    startImageCrop(bm, strPath);
                } else {
                    Toast.makeText(MngRegStudentImageActivity.this, R.string.common_image_load_fail, Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(CMD_HIDE_LOADING_BAR);
                }
            }
        });

        setContentView(R.layout.mng_reg_image_student_layout);

		HeaderView headerv = (HeaderView) findViewById(R.id.header);
		String headerTitle = getString(R.string.mng_reg_img_student);
		headerv.setHeaderView(false, headerTitle);

		// Header post button: hides the keyboard, shows the upload dialog and sends the cropped
		// photo for the current student.
		headerv.setRightMenuButton(R.drawable.bt_title_post_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				showProgressDialog(getString(R.string.loading_upload));
				updateStudentImage(); // 프로필 사진 Update
			}
		}, true);
		headerv.setRightMenuButton(getString(R.string.right_btn_text_upload), null, true);

        // Must follow setContentView, because InitContent looks up views in this layout.
        this.InitContent();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the keyword box's window token, so InitContent must have run first.
        imm.hideSoftInputFromWindow(mEdtInputKeyword.getWindowToken(), 0);
    }

    public void InitContent() {

        mEdtInputKeyword = findViewById(R.id.edt_keyword);
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnCamera = findViewById(R.id.btn_add_camera);
        mBtnPickAlbum = findViewById(R.id.btn_add_album);

        mImgProfile = findViewById(R.id.img_profile);
        mTxtNumber = findViewById(R.id.txt_number);
        mTxtName = findViewById(R.id.txt_name);

        mLyStudentInfo = findViewById(R.id.ly_studentinfo);
        mLyCmd = findViewById(R.id.ly_cmd);

		// The same placeholder shows while loading, for an empty uri and on failure; images are
		// cached in memory and on disk, EXIF rotation is applied and the corners are rounded with
		// radius 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_photo_non) // resource or
																	// drawable
				.showImageForEmptyUri(R.drawable.profile_photo_non) // resource
																		// or
																		// drawable
				.showImageOnFail(R.drawable.profile_photo_non) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.edt_keyword:
                break;
            case R.id.btn_search:

				mSearchKeyword = mEdtInputKeyword.getText().toString();

				// An empty keyword shows a toast and puts focus back on the box instead of
				// searching.
				if (mSearchKeyword.length() > 0) {

                    hideKeyboard();

					// Hides the previous result before the new search, so a stale student is not
					// shown while the request is pending.
					mLyStudentInfo.setVisibility(View.GONE);
					mLyCmd.setVisibility(View.GONE);
					mEdtInputKeyword.setText("");

					// Numeric keywords search by number, zero-padded to four digits: "7" and "007"
					// both become "0007", while "12345" stays as it is.
					if (StringUtil.isNumber(mSearchKeyword)) {	// 숫자일 경우

						int number = Integer.parseInt(mSearchKeyword);
						String strNumber = String.format("%04d", number);
						requestStudentCheck("number", strNumber);

					}
					else {	// 문자일 경우
						requestStudentCheck("name", mSearchKeyword);
					}

				}
				else {

					Toast.makeText(mContext, "검색단어를 입력하세요.", Toast.LENGTH_SHORT).show();
					mEdtInputKeyword.requestFocus();
				}

                break;


            case R.id.btn_add_camera:
                // Names the photo file number-name from the student in DataMgr, for example
                // 0007-<name>.jpg.
                cameraStart(DataMgr.getStudentInfo().getNumber() + "-" + DataMgr.getStudentInfo().getName());
                break;
            case R.id.btn_add_album:
                // 사진 앨범 열기
                Intent intent = new Intent();
                // Opens the gallery picker limited to images; the chosen uri arrives in the
                // mAlbumResult callback.
                intent.setAction(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

                mAlbumResult.launch(intent);
                break;

        }
    }

	/**
	 * Posts eduID, searchType and keyword to the student search endpoint on a new HttpThread. The
	 * callback does no UI work itself and hands every outcome to mHandler as a message.
	 */
	public void requestStudentCheck(String searchType, String keyword) {

		Bundle bundle = new Bundle();
		bundle.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
		bundle.putString("searchType", searchType);
		bundle.putString("keyword", keyword);

		mStudentInfoList.clear();

		// Cancelling only hides the dialog; the request keeps running and its message still
		// reaches the handler.
		showProgressDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideProgressDialog();
			}
		});

		HttpThread httpThread = new HttpThread(mContext , HttpResource.MOBILE_MEMBER_STUDENT_INFO_BY_KEYWORD,
				bundle, HttpResource.HttpMethods.POST , new IHttpCallback() {
			@Override
			public void onResponse(int responseCode, String responseBody) {

				try{
					Message msg =Message.obtain();
					switch(responseCode)
					{
						case HttpURLConnection.HTTP_OK: {
							LogMgr.e(responseBody);
							JsonUtil jsonUtil = new JsonUtil(responseBody);
							// On a true result msg.what starts as ERROR and stays so when the JSON
							// carries no list.
							if(jsonUtil.getResult()){

								msg.what = CMD_REQUEST_GET_USER_INFO_ERROR;
								if (jsonUtil.getList() != null) {
									int length = jsonUtil.getList().length();
									for (int i = 0; i < length; i++) {

										StudentInfo studentInfo = new StudentInfo();

										studentInfo.setImage(jsonUtil.getListItemValue(i, "image"));
										studentInfo.setSeq(jsonUtil.getListItemValue(i, "seq"));
										studentInfo.setBirthday(jsonUtil.getListItemValue(i, "birthday"));
										studentInfo.setNote(jsonUtil.getListItemValue(i, "note"));
										studentInfo.setName(jsonUtil.getListItemValue(i, "name"));
										studentInfo.setNumber(jsonUtil.getListItemValue(i, "number"));
										studentInfo.setFileStreCours(jsonUtil.getListItemValue(i, "fileStreCours"));
										studentInfo.setStreFileNm(jsonUtil.getListItemValue(i, "streFileNm"));

										mStudentInfoList.add(studentInfo);
									}

									// One match is copied into the shared DataMgr student and
									// shown directly; no match hides the panel; two or more open a
									// pick list.
									if (mStudentInfoList.size() == 1) {	// 결과가 하나일 때

										msg.what = CMD_REQUEST_GET_USER_INFO_DATA;
										DataMgr.getStudentInfo().copyInto(mStudentInfoList.get(0));

									}
									else if (mStudentInfoList.size() == 0) {		// 결과가 없을 때

										msg.what = CMD_REQUEST_GET_USER_INFO_ERROR;

									}
									else {
										msg.what = CMD_REQUEST_GET_USER_INFO_DATA_SELECT;
									}
								}
								mHandler.sendMessage(msg);

							}else{
								msg.what = CMD_REQUEST_GET_USER_INFO_ERROR;
								mHandler.sendMessage(msg);
							}
						}
						break;
						default:
							msg.what = CMD_REQUEST_GET_USER_INFO_ERROR;
							mHandler.sendMessage(msg);
							break;
					}

				} catch (Exception e) {
					// Any parse or other failure is sent as the EXCEPTION message, which the
					// handler treats the same as ERROR.
					e.printStackTrace();
					Message msg =Message.obtain();
					msg.what = CMD_REQUEST_GET_USER_INFO_EXCEPTION;
					mHandler.sendMessage(msg);
				}

			}
		});
		httpThread.start();
	}

    /**
     * Bound to the main looper so that results posted from HTTP callbacks update views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case CMD_SHOW_LOADING_PROCESS_BAR: {

					showProgressDialog(getString(R.string.loading_process));

				} break;

				case CMD_HIDE_LOADING_BAR: {

					hideProgressDialog();

				} break;

				case CMD_REQUEST_GET_USER_INFO_DATA: {

					hideProgressDialog();

					if (msg.arg1 == RESULT_SUCCESS) {
						// 학생정보 가져옴, 완료
						try {

							mLyStudentInfo.setVisibility(View.VISIBLE);
							mLyCmd.setVisibility(View.VISIBLE);

	                        mTxtNumber.setText(DataMgr.getStudentInfo().getNumber());
	                        mTxtName.setText(DataMgr.getStudentInfo().getName());

							// Builds the photo URL as ROOT_URL + fileStreCours + streFileNm; the
							// listener sets the loaded bitmap on the view again when loading
							// completes.
							mImageLoader.displayImage(HttpResource.ROOT_URL + DataMgr.getStudentInfo().getFileStreCours() + DataMgr.getStudentInfo().getStreFileNm(),
									mImgProfile, options, new ImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									mImgProfile.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}
							});


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} break;

				case CMD_REQUEST_GET_USER_INFO_ERROR:
				case CMD_REQUEST_GET_USER_INFO_EXCEPTION: {

					hideProgressDialog();
					mLyStudentInfo.setVisibility(View.GONE);
					mLyCmd.setVisibility(View.GONE);

				} break;

				// The adapter shares mStudentInfoList; choosing a row copies that student into
				// DataMgr and posts CMD_REQUEST_GET_USER_INFO_DATA, which the case above handles.
				case CMD_REQUEST_GET_USER_INFO_DATA_SELECT: {

					hideProgressDialog();

					StudentSearchedPupupListAdapter popAdapter = null;

					popAdapter = new StudentSearchedPupupListAdapter(mContext, mStudentInfoList);

					NormalListPopupDialog listPopupDialog = new NormalListPopupDialog(mContext, popAdapter);
					popAdapter.setDialog(listPopupDialog);
					listPopupDialog.setTitle(mSearchKeyword + " 검색 결과");

					listPopupDialog.show();

				} break;

				case CMD_REQUEST_UPDATE_USER_PIC_ERROR: {

					hideProgressDialog();
					// 사진 수정 실패
                    String stCode = "";
                    // obj is "-100" for a non-200 reply and "-101" for an exception in the upload
                    // callback; it is null after sendEmptyMessage, which leaves the code blank in
                    // the toast.
                    if(msg.obj != null){
                        stCode = (String)msg.obj;
                    }

					Toast.makeText(mContext, "사진 수정 실패(code:" + stCode + ")", Toast.LENGTH_SHORT).show();

				} break;

				case CMD_REQUEST_UPDATE_USER_PIC_SUCCESS: {

					hideProgressDialog();
					// After the server accepts the photo, hides the student panel and empties the
					// search results.
					mLyStudentInfo.setVisibility(View.GONE);
					mLyCmd.setVisibility(View.GONE);

					mStudentInfoList.clear();

					// 사진 수정 성공
					Toast.makeText(mContext, "사진 수정 완료", Toast.LENGTH_SHORT).show();

				} break;

				default:
					// Any other code only closes the progress dialog.
					hideProgressDialog();
					break;
            }
        }
    };

	public int ScreenSize(int Value) {
		// Scales by 4/3 with integer division: 30 gives 40, and 10 gives 13.
		return Value * 4 / 3;
	}

    /**
     * saveFilePathUri is the crop source and saveCropFilePathUri is the crop output, both set by
     * startImageCrop; updateStudentImage uploads the crop output.
     */
    Uri saveFilePathUri = null;
    Uri saveCropFilePathUri = null;
    String filePath = HSolutionEduApplication.mTempPath + "img.png";
    String cropPath = HSolutionEduApplication.mTempPath + "temp.png";

    File	original_file;

    /**
     * Decodes the full photo and reads its EXIF orientation, treated as normal when the tag is
     * absent. ImageUtil turns that into degrees and rotates the bitmap, and the result goes to
     * ImageUtil.BitmapSaveToFileCach for the same uri, with 100. Out-of-memory and other errors
     * are only logged, so the caller goes on to decode whatever file is on disk.
     */
    private void captureOrientation(Uri uri) {
        try {
            String strPath = uri.getPath();
            Bitmap original = BitmapFactory.decodeFile(strPath);
            ExifInterface exif = new ExifInterface(strPath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int exifDegree = ImageUtil.exifOrientationToDegrees(exifOrientation);
            original = ImageUtil.rotate(original, exifDegree);
            ImageUtil.BitmapSaveToFileCach(this, uri, original, 100);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Builds a file uri for <name>.jpg in the app temp folder; startImageCrop passes "temp", which
	 * gives temp.jpg.
	 */
	private Uri createSaveCropFile(String strFileName) {
		String url =  strFileName + ".jpg";
		return Uri.fromFile( new File(HSolutionEduApplication.mTempPath , url));
	}
    /**
     * Copies the stream in 4096-byte chunks until read returns -1, and closes the output in
     * finally. Any IOException from opening, writing or closing yields false. The input stream is
     * left for the caller to close.
     */
    private static boolean copyToFile(InputStream inputStream , File destFile) {

        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Opens the source, hands it to copyToFile and closes it in finally; the result is false when
     * the source cannot be opened or the copy fails.
     */
    public static boolean copyFile(File sourceFile, File destFile) {

        boolean result = false;
        try {
            InputStream in = new FileInputStream(sourceFile);

            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }

        } catch (IOException e) {
            // copy failed, result stays false
        }
        return result;
    }

	private void startImageCrop(Bitmap bm, String dataPath) {

		// Creates the temp folder if needed, then points saveCropFilePathUri at temp.jpg there. It
		// copies the source file into that path before the crop app runs, so the file holds the
		// uncropped image until the crop app writes its result.
		File filefolder = new File(HSolutionEduApplication.mTempPath);
		try {

			if (!filefolder.exists()) {
				filefolder.mkdirs();
			}

			File targetFile = new File(dataPath);
			saveFilePathUri = Uri.fromFile(targetFile);
			LogMgr.e("saveFilePathUri====" + saveFilePathUri);
			saveCropFilePathUri = createSaveCropFile("temp");

			File scrFile = new File(saveFilePathUri.getPath());
			File destFile = new File(saveCropFilePathUri.getPath());

			copyFile(scrFile, destFile);

			// Asks for a scaled 600x600 square crop, written to saveCropFilePathUri. The loading
			// dialog is hidden before launch, and the result arrives in mCropResult.
			Intent intentImageCrop = new Intent("com.android.camera.action.CROP");
			intentImageCrop.setDataAndType(saveFilePathUri, "image/*");
			intentImageCrop.putExtra("outputX", 600);
			intentImageCrop.putExtra("outputY", 600);
			intentImageCrop.putExtra("aspectX", 1);
			intentImageCrop.putExtra("aspectY", 1);
			intentImageCrop.putExtra("scale", true);
			intentImageCrop.putExtra(MediaStore.EXTRA_OUTPUT, saveCropFilePathUri);

			mHandler.sendEmptyMessage(CMD_HIDE_LOADING_BAR);

			mCropResult.launch(intentImageCrop);

		} catch (Exception e) {
            e.printStackTrace();
			mHandler.sendEmptyMessage(CMD_HIDE_LOADING_BAR);
		}
	}

	/**
	 * Queries the content resolver for the MediaStore DATA column and returns the value in the
	 * first row.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentURI, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		String firstPath = cursor.getString(column_index);

		result = cursor.getString(column_index);
		return result;
	}

    private ActivityResultLauncher<Intent> getResult;
    private ActivityResultLauncher<Intent> mAlbumResult;
    private ActivityResultLauncher<Intent> mCropResult;
    /**
     * Builds getExternalFilesDir/EduFamily/<strName>.jpg and creates the EduFamily folder with
     * mkdir, one level only. It stores the uri in outputFileUri for the result callback and asks
     * the camera app to write there; a null name falls back to EduFamily_PROFILE_ plus the current
     * milliseconds.
     */
    private void cameraStart(String strName) {

		String strTempName = "EduFamily_PROFILE_" + System.currentTimeMillis();

		if (strName == null) {
			strName = strTempName;
		}

		Intent intent = new Intent();

		String url = strName + ".jpg";

		String path = getExternalFilesDir(null).getPath();
		String folderPath = path + File.separator + _FolderName;
		_FilePath = path + File.separator + _FolderName + File.separator + url;

		LogMgr.e(" _FilePath " + _FilePath);

		new File(folderPath).mkdir();
		outputFileUri = Uri.fromFile(new File(_FilePath));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		LogMgr.e(" outputFileUri " + outputFileUri);

		getResult.launch(intent);

	}

	/**
	 * 학생 사진 변경
	 */
	public void updateStudentImage() {

		// Uploads the file at saveCropFilePathUri as image/jpg, with eduID and the seq and number
		// of the DataMgr student. Nothing is sent until startImageCrop has set that uri.
		try {

			if (saveCropFilePathUri != null) {

				Bundle bundle = new Bundle();
				bundle.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
				bundle.putString("seq", DataMgr.getStudentInfo().getSeq());
				bundle.putString("number", DataMgr.getStudentInfo().getNumber());

				ArrayList<HttpItem> listItem = new ArrayList<>();
				listItem.add(new HttpItem(saveCropFilePathUri.getPath(), "image/jpg"));

				HttpThread httpThread = new HttpThread(this, HttpResource.MOBILE_SET_STUDENT_INFO_IMAGE,
						bundle, listItem, HttpResource.HttpMethods.POST, new IHttpCallback() {
					@Override
					public void onResponse(int responseCode, String responseBody) {

						hideProgressDialog();

						// The local crop file is deleted as soon as any response arrives, whatever
						// its code.
						ImageUtil.removeImage(saveCropFilePathUri.getPath());
						Message msg =Message.obtain();
						// ERROR is the default; only HTTP 200 switches it to SUCCESS, and other
						// codes carry "-100".
						msg.what = CMD_REQUEST_UPDATE_USER_PIC_ERROR;
						Intent intent = new Intent();

						try{
							switch(responseCode) {
								case HttpURLConnection.HTTP_OK: {

									Log.e("이미지업로드 루틴", responseBody);

									msg.what = CMD_REQUEST_UPDATE_USER_PIC_SUCCESS;
									msg.obj = null;

								} break;
								default:
									msg.obj = "-100";
									break;
							}
						} catch (Exception e) {
							msg.obj = "-101";
						}

						mHandler.sendMessage(msg);

					}
				});

				httpThread.start();
			}

		} catch (Exception e){
			e.printStackTrace();
			// A failure while building the request posts an empty ERROR message, so the toast
			// shows a blank code.
			mHandler.sendEmptyMessage(CMD_REQUEST_UPDATE_USER_PIC_ERROR);
		}

	}

	/**
	 * Pick-list adapter over the search results it shares with the activity. setDialog must be
	 * called before any row is clicked, because the click handler dismisses mDialog.
	 */
	public class StudentSearchedPupupListAdapter extends BaseAdapter {


		protected ImageLoader mImageLoader = ImageLoader.getInstance();
		private ArrayList<StudentInfo> mList;
		private Context context;

		DisplayImageOptions options;
		private NormalListPopupDialog mDialog;
		public void setDialog(NormalListPopupDialog dialog) {
			mDialog = dialog;
		}
		public StudentSearchedPupupListAdapter(Context c, ArrayList<StudentInfo> list) {
			context = c;
			mList = list;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_userpic_non_s)	//resource or drawable
					.showImageForEmptyUri(R.drawable.icon_userpic_non_s) //resource or drawable
					.showImageOnFail(R.drawable.icon_userpic_non_s)	//resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows straight from mList, so these lookups return null and every id is
			// 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {    // 리스트 한줄 한줄 그려주는 부분
			final ViewHolder holder;

			// Recycles row views: a new row is inflated and its child views cached in a ViewHolder
			// tag, while a reused row takes its holder back from the tag.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.dialog_list_popup_item_layout, null);
				holder = new ViewHolder();
				holder.textV_info1 = (TextView) convertView.findViewById(R.id.text_info1);
				holder.textV_info2 = (TextView) convertView.findViewById(R.id.text_info2);
				holder.imgBtnV_1 = (ImageButton) convertView.findViewById(R.id.imgbtn_1);
				holder.imgV_profile = (ImageView) convertView.findViewById(R.id.image_profile);
				holder.chkV_select = (CheckBox)convertView.findViewById(R.id.check_select);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			final StudentInfo stuInfo = mList.get(position);

			// Shows number and name, for example "0007 , <name>", then loads the stored photo with
			// the small placeholder options.
			holder.textV_info1.setText(stuInfo.getNumber() + " , " + stuInfo.getName());

            mImageLoader.displayImage(HttpResource.ROOT_URL + stuInfo.getFileStreCours() + stuInfo.getStreFileNm(),
					holder.imgV_profile, options);

			// The listener is set again on every bind, so a recycled row always points at the
			// student now shown in it.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Makes the picked student the current one, posts the same message as a single
					// search hit so the panel shows it, then closes the dialog.
					DataMgr.getStudentInfo().copyInto(stuInfo);

					Message msg = Message.obtain();
					msg.what = CMD_REQUEST_GET_USER_INFO_DATA;
					mHandler.sendMessage(msg);
					mDialog.dismiss();
				}
			});
			return convertView;
		}

		/**
		 * Holds one row's child views so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView textV_info1;
			TextView textV_info2;
			ImageButton imgBtnV_1;
			ImageView imgV_profile;
			CheckBox	chkV_select;
		}
	}
}
