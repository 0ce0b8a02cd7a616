/*
 * Shows a received push message as a popup dialog and routes the user onward. onCreate reads the
 * message bundle from the "contents" extra and picks the title text from its type. Confirm opens
 * the detail screen for that type, and back or cancel only closes the popup. Every path that
 * closes the popup first cancels the system notification numbered mNotiId. Attendance messages
 * work differently: they show over the lock screen, offer only cancel, and report receipt to the
 * server on an HttpThread, whose callback posts to mHandner so the toast and finish run on the
 * main looper.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryitem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentsInquryListDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.taekwondo.LeadershipDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.video.VideoDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.notice.NoticeListActivity;

public class PushPopupActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = PushPopupActivity.class.getSimpleName();

	/**
	 * Static flags shared with other code: set in onCreate and cleared in onDestroy, so they
	 * reflect whether a popup activity currently exists.
	 */
	public static boolean mIsActive = false;
	public static Context Instance;
	
	private ImageView mImageView;

	private boolean mRunningApp;
	private byte[] mImageByteArray = null;
	private GCMContents mGCMContents = null;
	Bitmap mBitmap = null;
	private DisplayImageOptions options;
	private ImageLoader      mImageLoader = ImageLoader.getInstance();
	
	private boolean mIsAttendanceMsg = false;
	/**
	 * Holds the last receipt-report thread started by requestReportAttendanceMsgRecv, so the
	 * reference outlives the method call.
	 */
	private HttpThread mConfirmThread = null;

	private NotificationManager mNotiManager = null;
	/**
	 * Id of the notification that led here, cancelled when the popup closes. It is 20 unless the
	 * launching intent carries a "notiId" extra, and 20 is also the fallback passed to
	 * getIntExtra.
	 */
	private int mNotiId = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during setup is only logged. The popup then stays with whatever views were
		// configured before the failure, for example when the "contents" extra is absent and the
		// first field access throws.
		try {
			if(!mIsActive) {
				mIsActive = true;
			}
						
			Instance = this;

			setContentView(R.layout.activity_push_popup);

			mNotiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent intent = getIntent();
			Bundle b = intent.getExtras();
			if (intent != null) {
				// Every later branch, including those in onClick, reads this object, so the rest
				// of setup depends on this extra being present.
				mGCMContents = (GCMContents)b.getParcelable("contents");
				mRunningApp = intent.getBooleanExtra("runningApp", false);
			
				if(intent.hasExtra("notiId")) mNotiId = intent.getIntExtra("notiId", 20);
			}
			
			// Image options for the attendance picture: bg_no_image appears while loading, for an
			// empty URI and on failure. Results are cached in memory and on disk, and corners are
			// rounded with a radius of 5.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_no_image)
	        .showImageForEmptyUri(R.drawable.bg_no_image)
	        .showImageOnFail(R.drawable.bg_no_image)
			.cacheInMemory(true)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .displayer(new RoundedBitmapDisplayer(5))
	        .build();
			
			TextView title_txt = (TextView)findViewById(R.id.push_popup_title_txt);
			TextView content_title = (TextView)findViewById(R.id.push_popup_content_title);
			CustomImageView image = (CustomImageView)findViewById(R.id.push_popup_image);
			
			// The subtitle is shown only when a school name exists. For parents-notice messages, a
			// non-empty etc3 is appended, giving text such as "name : etc3". Every other type gets
			// the school name alone.
			if (StringUtil.isEmpty(mGCMContents.eduschool_name) == false) {
				content_title.setVisibility(View.VISIBLE);

				if (StringUtil.equals(mGCMContents.type , "EDU_PARENTSNOTICE_MSG")) {
					if (mGCMContents.etc3 == null || mGCMContents.etc3.isEmpty()) {
						content_title.setText(mGCMContents.eduschool_name);
					} else {
						content_title.setText(mGCMContents.eduschool_name + " : " + mGCMContents.etc3);
					}
				}
				else {
					content_title.setText(mGCMContents.eduschool_name);
				}
			}
				
			if (StringUtil.isEmpty(mGCMContents.content) == false) {
				TextView content_txt = (TextView)findViewById(R.id.push_popup_content_text);
				content_txt.setVisibility(View.VISIBLE);
				content_txt.setText(mGCMContents.content);
			}
			
			// Attendance messages add window flags so the popup wakes the screen, shows over the
			// lock screen and dismisses the keyguard. They also make the cancel button visible,
			// since it is the only way out.
			if(StringUtil.equals(mGCMContents.type ,  "ATTENDANCE_MSG")) {

				mIsAttendanceMsg = true;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);		
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				
				title_txt.setText(getString(R.string.noti_attendance_popup_title));
				Button cancel = (Button)findViewById(R.id.cancel);
				cancel.setVisibility(View.VISIBLE);
				cancel.setOnClickListener(this);

				// etc3 carries a server-relative image path, so it is prefixed with
				// HttpResource.ROOT_URL. When StringUtil reports it empty, the image view is
				// removed from the layout.
				if(!StringUtil.isEmpty(mGCMContents.etc3, "null")) {
					image.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(HttpResource.ROOT_URL+mGCMContents.etc3, image, options);
				} else {
					image.setVisibility(View.GONE);
				}
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_NORMAL_MSG")) {
				// Each non-attendance type maps to one title string. A type not listed here keeps
				// the title text from the layout.
				title_txt.setText(getString(R.string.noti_normal_title));
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_NOTICE_MSG")) {
				title_txt.setText(getString(R.string.noti_edu_title));
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_ARTICLE_MSG")) {
				title_txt.setText(getString(R.string.noti_article_title));
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_PARENTSNOTICE_MSG")) {
				title_txt.setText(getString(R.string.noti_eduparents_title));
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_TUITION_MSG")) {
				title_txt.setText(getString(R.string.noti_tuition_title));
			}
			else if(StringUtil.equals(mGCMContents.type ,  "EDU_VIDEO_MSG")) {
				title_txt.setText(getString(R.string.noti_video_title));
            }
            else if (StringUtil.equals(mGCMContents.type , "EDU_COMMENT_MSG")) {
                title_txt.setText(getString(R.string.noti_comment_title));
            }
        else if (StringUtil.equals(mGCMContents.type , "EDU_SYSTEM_MSG")) {
                title_txt.setText(getString(R.string.settings_notice));
            }

			// Cancel gets its listener for every message type; the attendance branch above had
			// already set it.
			findViewById(R.id.cancel).setOnClickListener(this);
			
			// Hiding confirm for attendance forces the user through cancel, which is the path that
			// reports receipt to the server.
			if(!mIsAttendanceMsg) findViewById(R.id.confirm).setOnClickListener(this);
			else findViewById(R.id.confirm).setVisibility(View.GONE);
			
		} catch (Exception e) {
			LogMgr.e("@@@ Excpetion e="+e.getMessage());
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		
		// Clearing the static flags here keeps other code from seeing a destroyed activity through
		// Instance.
		mIsActive = false;
		Instance = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored for attendance messages so the popup can only be closed through cancel,
		// which sends the receipt report. For other types it cancels the notification and closes.
		if(!mIsAttendanceMsg) {
			mNotiManager.cancel(mNotiId);
			super.onBackPressed();
			finish();
		}
	}

	private final int HANDLER_UPDATE_STATE_ATTENDANCE = 1;
	private final int HANDLER_UPDATE_STATE_ATTENDANCE_FAIL = 2;
	/**
	 * The receipt callback comes from the HttpThread started in requestReportAttendanceMsgRecv.
	 * Routing results through a handler bound to the main looper keeps the Toast and finish on the
	 * UI thread.
	 */
	private Handler mHandner = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case HANDLER_UPDATE_STATE_ATTENDANCE: {
					// Uses the application context so the toast can still appear when the activity
					// has already finished, as it does right after cancel.
					Toast.makeText(getApplicationContext(), 
							getString(R.string.attendance_state_pupup_confirm_noti_ok), 
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				// A failed report still closes the popup; the toast only informs the user, and no
				// retry is made.
				case HANDLER_UPDATE_STATE_ATTENDANCE_FAIL: {
					Toast.makeText(getApplicationContext(), 
							getString(R.string.attendance_state_pupup_confirm_noti_net_fail), 
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For attendance, the report is started and the popup finishes at once without waiting.
		// The handler's later toast and finish arrive after the activity is already finishing.
		case R.id.cancel:
			mNotiManager.cancel(mNotiId);
			if(mIsAttendanceMsg) requestReportAttendanceMsgRecv();
			finish();
			break;
		case R.id.confirm:
			// Cancelling first ensures the notification disappears whichever screen, if any, the
			// branches below open.
			mNotiManager.cancel(mNotiId);

			// Attendance confirm also reports receipt, although the confirm button is hidden for
			// attendance in onCreate.
			if( StringUtil.equals(mGCMContents.type , "ATTENDANCE_MSG")) {
				requestReportAttendanceMsgRecv();
			}
			else if( StringUtil.equals(mGCMContents.type , "ATTENDANCE_MSG")) {
				Intent intent = new Intent(PushPopupActivity.this, AlbumListActivity.class);
				intent.putExtra("menu", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |	Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if(StringUtil.equals(mGCMContents.type , "EDU_PARENTSNOTICE_MSG")) {
				// etc1 is the post id. Without it there is nothing to open, so the popup just
				// closes through the finish below.
				if (mGCMContents.etc1 == null || mGCMContents.etc1.isEmpty()) {
					; // do nothing
				} else {
					NoticeItem item = new NoticeItem();
					item.nttId = mGCMContents.etc1; // 게시글 고유번호
					// Parents notices use this fixed board id, the same value the comment branch
					// matches below to reach the same detail screen.
					item.bbsId = "BBSMSTR_000000000051";
					item.eduschoolId = mGCMContents.eduschool_id;
					item.eduschoolName = mGCMContents.eduschool_name;
					item.studentSeq = mGCMContents.student_seq;
					item.etc3 = mGCMContents.etc3;
					Intent intent = new Intent(PushPopupActivity.this, ParentsNoticeDetailActivity.class);
					intent.putExtra("item", item);
					intent.putExtra(ParentsNoticeDetailActivity.PARAM_IS_PUSH, true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			else if(StringUtil.equals(mGCMContents.type , "EDU_ARTICLE_MSG") || StringUtil.equals(mGCMContents.type , "EDU_NOTICE_MSG") || StringUtil.equals(mGCMContents.type , "EDU_NORMAL_MSG")) {
				AlbumItem item = new AlbumItem();
				// setNormalPushMsg copies the push fields into the album item, with empty strings
				// in the first and the two last positions. nttId is then set separately from etc1.
				item.setNormalPushMsg("", mGCMContents.type, mGCMContents.content_type, mGCMContents.seq, mGCMContents.title, mGCMContents.content, mGCMContents.student_seq, mGCMContents.eduschool_name, mGCMContents.eduschool_id, mGCMContents.date, mGCMContents.etc1, "", "");
				item.nttId = mGCMContents.etc1;

				Intent intent = new Intent(PushPopupActivity.this, AlbumDetailActivity.class);
				intent.putExtra("album_item", item);
				intent.putExtra("is_push", true);
				// The detail screen is told which menu it belongs to: 0 for article messages, 1
				// for notice and normal messages.
				if(StringUtil.equals(mGCMContents.type , "EDU_ARTICLE_MSG")) {
					intent.putExtra("menu", 0);
				} else {
				intent.putExtra("menu", 1);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if(StringUtil.equals(mGCMContents.type , "EDU_VIDEO_MSG")) {
				BoardItem item = new BoardItem();
				item.nttId = mGCMContents.etc1;
				// Video pushes always use the video board id, since the message itself carries
				// only the post id in etc1.
				item.bbsId = BoardItem.VIDEO_NOTICE_BBSID;
				item.eduschoolId = mGCMContents.eduschool_id;
				item.eduschoolName = mGCMContents.eduschool_name;

				Intent intent = new Intent(PushPopupActivity.this, VideoDetailActivity.class);
				intent.putExtra(VideoDetailActivity.PARAM_ITEM, item);
				intent.putExtra("is_push", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |	Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
            else if (StringUtil.equals(mGCMContents.type , "EDU_COMMENT_MSG")) {
                // 각 메뉴별 댓글 추가시 bbsId 값을 etc3 로 넘겨줌.
                String bbsId = mGCMContents.etc3;
                // For comment messages, etc3 holds the board id, etc1 the post id and etc2 the
                // writer. The board id picks the detail screen. A null or unrecognised board id
                // opens nothing, and the popup still closes.
                if (bbsId != null) {
                    if (bbsId.equals(AlbumItem.NOTICE_BBSID) || bbsId.equals(AlbumItem.ALBUM_NOTICE_BBSID)) {
                        // 앨범 알림/사진 앨범 코멘트
                        AlbumItem item = new AlbumItem();
                        item.nttId = mGCMContents.etc1;
                        item.bbsId = mGCMContents.etc3;
                        item.eduschoolId = mGCMContents.eduschool_id;
                        item.eduschoolName = mGCMContents.eduschool_name;
                        item.writer = mGCMContents.etc2;

                        Intent intent = new Intent(PushPopupActivity.this, AlbumDetailActivity.class);
                        intent.putExtra("album_item", item);
                        intent.putExtra("is_push", true);

                        // The two album boards are told apart here: the notice board becomes kind
                        // "NOTICE" with menu 1, and the album board becomes kind "ALBUM" with menu
                        // 0.
                        if (item.bbsId.equals(AlbumItem.NOTICE_BBSID)) {
                            item.msgKind = "NOTICE";
                            intent.putExtra("menu", 1);
                        } else {
                            item.msgKind = "ALBUM";
                            intent.putExtra("menu", 0);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (bbsId.equals(BoardItem.VIDEO_NOTICE_BBSID)) {
                        // 동영상 등록/코멘트
                        BoardItem item = new BoardItem();
                        item.nttId = mGCMContents.etc1;
                        item.bbsId = BoardItem.VIDEO_NOTICE_BBSID;
                        item.eduschoolId = mGCMContents.eduschool_id;
                        item.eduschoolName = mGCMContents.eduschool_name;
                        item.writer = mGCMContents.etc2;

                        Intent intent = new Intent(PushPopupActivity.this, VideoDetailActivity.class);
                        intent.putExtra(VideoDetailActivity.PARAM_ITEM, item);
                        intent.putExtra("is_push", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (bbsId.equals("BBSMSTR_000000000051")) {
                        NoticeItem item = new NoticeItem();
                        item.nttId = mGCMContents.etc1; // 게시글 고유번호
                        item.bbsId = bbsId;
                        item.eduschoolId = mGCMContents.eduschool_id;
                        item.eduschoolName = mGCMContents.eduschool_name;
                        item.writer = mGCMContents.etc2;

                        Intent intent = new Intent(PushPopupActivity.this, ParentsNoticeDetailActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra(ParentsNoticeDetailActivity.PARAM_IS_PUSH, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (bbsId.equals(BoardItem.LEADERSHIP_GOODEDU_BBSID) ||
                            bbsId.equals(BoardItem.LEADERSHIP_COACHING_BBSID) ||
                            bbsId.equals(BoardItem.LEADERSHIP_PRAISE_BBSID)) {
                        // 태권도장 리더십 메뉴 세가지 댓글
                        BoardItem item = new BoardItem();
                        item.nttId = mGCMContents.etc1;
                        item.bbsId = bbsId;
                        item.eduschoolId = mGCMContents.eduschool_id;
                        item.eduschoolName = mGCMContents.eduschool_name;
                        item.writer = mGCMContents.etc2;

                        // 각 리스트 중 아무페이지를 열어도 상관없음.
                        Intent intent = new Intent(PushPopupActivity.this, LeadershipDetailActivity.class);
                        // All three leadership boards open the same detail screen, and the board
                        // id in the item tells it which list the post belongs to.
                        intent.putExtra("board_item", item);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (bbsId.equals(BoardItem.PARENTS_INQUIRY_BBSID)) {
                        ParentsInquiryitem item = new ParentsInquiryitem();
                        item.nttId = mGCMContents.etc1; // 게시글 고유번호
                        item.eduschoolId = mGCMContents.eduschool_id;
                        item.eduschoolName = mGCMContents.eduschool_name;
                        item.writer = mGCMContents.etc2;
                        item.studentSeq = mGCMContents.student_seq;
                        item.title = mGCMContents.title;
                        item.content = mGCMContents.content;
                        // The inquiry item also carries the push title and content, which the
                        // other comment branches do not copy.
                        Intent intent = new Intent(this, ParentsInquryListDetailActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra(ParentsInquryListDetailActivity.PARAM_IS_PUSH, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
            else if (StringUtil.equals(mGCMContents.type , "EDU_SYSTEM_MSG")) {
                // System messages open the general notice list rather than a single post, since no
                // post id is read for them.
                Intent intent = new Intent(PushPopupActivity.this, NoticeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

			// Every confirm path ends here, so the popup never stays behind the screen it launched
			// or lingers when no screen was opened.
			finish();		
			break;
		}
	}

	/**
	 * Reports to the server that the attendance push was received, using etc1 as the attendance
	 * sequence. With an empty etc1 no request is sent, so no toast appears, and cancel has already
	 * finished the popup. The request posts seqList with that single sequence and isRecv set to
	 * "Y".
	 */
	public void requestReportAttendanceMsgRecv() {
		boolean needRequest = false;
		String seq = mGCMContents.etc1;
		
		LogMgr.d("requestReportAttendanceMsgRecv > Recv push message - attendanceSeq - " + seq);
		
		if (StringUtil.isEmpty(seq) == false)
			needRequest = true;
	
		if (needRequest) {
			Bundle params = new Bundle();
			params.putString("seqList", seq);
			params.putString("isRecv", "Y");
			 mConfirmThread = new HttpThread(getApplicationContext(), 
					HttpResource.MOBILE_UPDATE_ATTENDANCE_RECVED_NOTI,
					params,
					HttpResource.HttpMethods.POST,
					new IHttpCallback() {
						
						@Override
						public void onResponse(int id, String response) {
							try {
								// The callback id of 200 counts as a successful response; any
								// other id, or an exception while parsing, sends the failure
								// message.
								if (id == 200) {
									JsonUtil json = new JsonUtil(response);
									// A 200 response whose JSON result is false sends no message
									// at all, so the user sees no toast in that case.
									if(json.getResult())
										mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE);
								} else {
									mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandner.sendEmptyMessage(HANDLER_UPDATE_STATE_ATTENDANCE_FAIL);
							}
						}
					});
			 // The thread is started and not joined. The result arrives later through mHandner,
			 // independent of whether this activity is still open.
			 mConfirmThread.start();
		}
	}
}
