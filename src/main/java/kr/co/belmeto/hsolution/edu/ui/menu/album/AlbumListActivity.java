/*
 * Shows one list screen for albums, news or stored notification messages, picked by the integer
 * "menu" extra (0 album, 1 news, 2 notification message). The activity owns the item list and the
 * adapter and passes both to AlbumListHelper, which fills them from the server (paged, optionally
 * filtered by a search keyword) or, for kind 2, from the local database. The helper reports back
 * through onListUpdated, which clears the progress and loading views and switches between the list
 * and the empty-data layout. Pull-to-refresh, the search bar and the header search button all
 * clear the list and then reload it, and onActivityResult patches or removes rows after the detail
 * screen returns.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.LogMgr;

import java.io.File;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;
import kr.co.belmeto.hsolution.edu.utils.ViewUtils;

/**
 * 우리소식 리스트 인 만큼 앨범, 뉴스 모두 사용 됨.
 */
public class AlbumListActivity extends BaseActivity implements AlbumListHelper.ListUpdatedCallback, View.OnClickListener {

	private String TAG = AlbumListActivity.class.getSimpleName();
	private Context mContext = null;

	/**
	 * Shared by reference with the adapter and AlbumListHelper, so items the helper adds or clears
	 * show up here and in the adapter without copying.
	 */
	private ArrayList<AlbumItem> mList = new ArrayList<AlbumItem>();

	private PullToRefreshListView listView;
	private AlbumListAdapter adapter;
	private AlbumListHelper albumListHelper;

	private LinearLayout mNoDataLayout;
	private LinearLayout mLoadingLayout;

	/**
	 * Read from the MEMU extra in onCreate and fixed for the activity's lifetime; 0 and 1 load
	 * from the server with paging, 2 loads from the local database with no paging or
	 * pull-to-refresh.
	 */
	private int mMenuKind = 0; // 기본 앨범
	public static final String MEMU = "menu";

	public static final int REQUEST_CODE_COMPOSER = 600;
	public static final int REQUEST_CODE_DETAIL = 601;

	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = 1;
	protected static final int RESULT_ERROR = 2;

	private LinearLayout mSearchLayout;
	private EditText mEditText;
	private ImageButton mSearchBtn;
	private String mSearchKeyword = "";
	/**
	 * Set when the header button collapses the search bar, so the next onListUpdated clears the
	 * keyword and the edit text after the unfiltered reload.
	 */
	private boolean mIsSearchInit = false;

	public static final int SHOW_SENDLOG_DIALOG = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_albumlist_activity);

		mContext = this;

		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);

		Intent i = getIntent();
		if (i != null) {
			Bundle extras = i.getExtras();
			if (i.hasExtra(MEMU)) {
				mMenuKind = extras.getInt(MEMU);
			}
		}

		// init_UI must run before init_AlbumList, because it looks up the edit text, the search
		// layout and the empty-data layout that the list listeners and callbacks read.
		init_UI();
		init_AlbumList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the loading layout again on return only while nothing has loaded and the
		// empty-data layout is not already showing.
		if (mList.size() <= 0 && mNoDataLayout.getVisibility() != View.VISIBLE)
			mLoadingLayout.setVisibility(View.VISIBLE);
	}

	private void init_AlbumList() {
		mSearchKeyword = "";
		listView = (PullToRefreshListView) findViewById(R.id.event_list);
		adapter = new AlbumListAdapter(AlbumListActivity.this, mList, mMenuKind);
		listView.setAdapter(adapter);

		// 메뉴 구분자 넘김.
		albumListHelper = new AlbumListHelper(AlbumListActivity.this, AlbumListActivity.this, mList, adapter, mMenuKind);

		// Kind 2 reads from the database without a progress dialog, while the server kinds show
		// one that onListUpdated hides.
		if (mMenuKind == 2) {
			// 알림 메시지일경우 DB로부터 list load
			albumListHelper.loadLocalNewsData(true, "");
		} else {
			albumListHelper.requestNewPage(mSearchKeyword);
			showProgressDialog(getString(R.string.loading));
		}

		listView.setScrollingWhileRefreshingEnabled(false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private boolean mLastItemVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int dataCount = albumListHelper.getDataCount();

				if (mMenuKind == 1) {

					// News pages on whenever the last row is visible and at least one item has
					// loaded.
					mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);

					if (mLastItemVisible == false || dataCount <= 0) {
						return;
					}

					albumListHelper.requestNextPage();
				} else if (mMenuKind == 0) {

					// Albums page only when the loaded count is a multiple of 10: with 20 items
					// the next page is requested, but with 25 the partial page stops further
					// requests.
					mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount);

					if (mLastItemVisible == false || dataCount <= 0 || (dataCount % 10 != 0)) {
						return;
					}

					albumListHelper.requestNextPage();
				}

			}
		});

		// 알림메시지일경우에는 리프레시 셋팅안함
		if (mMenuKind != 2) {

			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					hideKeyboard(); // 키보드 숨기기

					// A pull-to-refresh reuses whatever keyword is currently typed, so the
					// refreshed list stays filtered.
					mSearchKeyword = mEditText.getText().toString();

					// Update the LastUpdatedLabel
					String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					// The list is cleared before the reload so the new first page does not pile
					// onto the old rows.
					albumListHelper.initList(true);
					if (mMenuKind == 2) {
						albumListHelper.loadLocalNewsData(true, mSearchKeyword);
					} else {
						albumListHelper.requestNewPage(mSearchKeyword);
					}

				}
			});
		}

	}

	private void initSearchBar() {
		mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
		// The search bar starts collapsed and is expanded only by the header search button.
		ViewUtils.collapse(mSearchLayout);

		mEditText = (EditText) findViewById(R.id.edit_keyword);
		mSearchBtn = (ImageButton) findViewById(R.id.btn_search);

		mSearchBtn.setOnClickListener(this);
	}

	private void init_UI() {

		initSearchBar();

		HeaderView header = (HeaderView) findViewById(R.id.header);

		String strTitle = "";

		switch (mMenuKind) {
		// 앨범
		case 0:
			strTitle = getString(R.string.album_activity_title);
			DataMgr.getmLoginTypeStr();
			break;
		// 뉴스
		case 1:
			strTitle = getString(R.string.news_activity_title);
			DataMgr.isEduMaster();
			break;
		// 알림 메시지
		case 2:
			strTitle = getString(R.string.home_menu_item_noti_msg);
			break;
		default:
			break;
		}

		header.setHeaderView(false, strTitle);

		// 검색 버튼
		String str = getString(R.string.right_btn_text_search);
		// Toggles the search bar; collapsing it also drops the filter by reloading with an empty
		// keyword and flagging mIsSearchInit, while expanding it does not load anything.
		header.setRightMenuButton(str, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(); // 키보드 숨기기

				// 검색파트 expand, collapse
				if (mSearchLayout.getVisibility() == View.VISIBLE) {
					ViewUtils.collapse(mSearchLayout);
					mIsSearchInit = true;

					// 초기화.
					albumListHelper.initList(true);
					if (mMenuKind == 2) {
						albumListHelper.loadLocalNewsData(true, "");
					} else {
						albumListHelper.requestNewPage("");
					}

				} else {
					ViewUtils.expand(mSearchLayout, LinearLayout.LayoutParams.WRAP_CONTENT);
				}

			}
		}, true);

		mNoDataLayout = (LinearLayout) findViewById(R.id.album_empty_layout);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_COMPOSER:
			// 업로드 실패 시 알림
			if (resultCode == RESULT_FAILED) {
				Toast.makeText(this, getString(R.string.composer_upload_fail), Toast.LENGTH_SHORT).show();
			}

			break;

		case REQUEST_CODE_DETAIL:
			if (resultCode == RESULT_SUCCESS) {
				if (data == null) {
					LogMgr.e("REQUEST_CODE_DETAIL >> intent is null !!");
					return;
				}

				LogMgr.e("RESULT_SUCCESS");

				// 상세보기 글삭제 체크
				if (data.hasExtra("detail_article_delete")) {
					boolean isDeleteArticle = data.getExtras().getBoolean("detail_article_delete");
					String itemId = data.getExtras().getString("list_item_id");

					if (isDeleteArticle) {
						// 이전 리스트 화면에서 해당 게시물 삭제
						for (int i = 0; i < adapter.getCount(); i++) {
							AlbumItem item = adapter.getItem(i);
							if (item.nttId.equalsIgnoreCase(itemId)) {
								adapter.remove(i);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}

				// 상세보기에서 넘어온 아이템
				AlbumItem item = data.getExtras().getParcelable("detail_item_data");
				boolean isCommentUpdate = data.getExtras().getBoolean("detail_comment_update");
				boolean isArticleUpdate = data.getExtras().getBoolean("detail_article_modify");

				if (item == null)
					return;

				// 해당 아이템과 매칭되는 리스트 아이템을 찾아서 접속 카운트를 set한다.
				for (int i = 0; i < adapter.getCount(); i += 1) {
					AlbumItem listItem = adapter.getItem(i);
					if (listItem.nttId.equalsIgnoreCase(item.nttId)) {
						if (isCommentUpdate)
							listItem.answerCnt = item.answerCnt;

						if (isArticleUpdate) {
							listItem.title = item.title;
							listItem.content = item.content;
							listItem.writer = item.writer;
							listItem.writerNm = item.writerNm;
							listItem.atchFileId = item.atchFileId;
							listItem.atchMainFile = item.atchMainFile;
						}
						listItem.rdCnt = item.rdCnt;
						adapter.notifyDataSetChanged();
						return;
					}

				}
			} else {
				// Any result other than RESULT_SUCCESS from the detail screen leaves the list
				// untouched.
				LogMgr.e("REQUEST_CODE_DETAIL >> Not RESULT_SUCCESS");
				return;
			}

		default:
			break;
		}

	}

	@Override
	public void onListUpdated(SharedVariables.ERROR_STATE error) {
		LogMgr.e("onListUpdated");

		hideProgressDialog();

		// Stops the pull-to-refresh animation, whichever of refresh, search or first load started
		// the request.
		listView.onRefreshComplete();

		mLoadingLayout.setVisibility(View.GONE);

		// The list and the empty-data layout are shown one at a time, based only on whether the
		// shared list holds any items; the error state passed in is not read here.
		if (mList == null || mList.size() <= 0) {
			listView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
		}

		// 검색초기화
		if (mIsSearchInit) {
			mSearchKeyword = "";
			mEditText.setText("");
			mIsSearchInit = false;
		}

	}

	/**
	 * Bound to the main looper, so a SHOW_SENDLOG_DIALOG message sent from any thread opens the
	 * dialog on the UI thread; other message codes are ignored.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SENDLOG_DIALOG:
				showSendLogToEmailDialog();
				break;
			}
		}
	};

	private void showSendLogToEmailDialog() {
		final NormalPopupDialog dialog = new NormalPopupDialog(this);
		dialog.setTitle(getString(R.string.crash_exception_dialog_title));
		dialog.setContentText(getString(R.string.crash_exception_dialog_text));
		dialog.setTwoBtn(true);
		dialog.setOnOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String[] emailAddress = { "crash-report@support.example" };
				String filePath = DataMgr.getLogFilePath();
				// With no log path the handler returns without dismissing, and because the dialog
				// cannot be cancelled by back or an outside touch, only the cancel button then
				// closes it.
				if (filePath != null && !filePath.isEmpty()) {

					File f = new File(filePath);
					if (f.isFile()) { // 파일 체크

						String curVersion = Utils.getCurrentAppVersionName(mContext);

						// The mail body lists the OS release, SDK level, device model, app name
						// and app version above a separator line, and the log file itself goes as
						// the attached stream.
						String msg = "Android : " + Build.VERSION.RELEASE + "\nAndroid SDK ver : " + Build.VERSION.SDK_INT + "\n" + "Model name : " + Build.MODEL
								+ "\n" + "App Name : " + getString(R.string.app_name) + "\n" + "App version : " + curVersion + "\n" + "---------------------" + "\n";

						Uri path = Uri.fromFile(f);
						Intent i = new Intent(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_EMAIL, emailAddress);
						i.putExtra(Intent.EXTRA_TEXT, msg);
						i.putExtra(Intent.EXTRA_STREAM, path);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setType("plain/text");
						startActivity(i);

					} else {
						Toast.makeText(mContext, mContext.getString(R.string.crash_exception_dialog_err_msg), Toast.LENGTH_SHORT).show();
					}

					// Reached whether or not the file exists, so a missing file shows the toast
					// and still closes the dialog.
					dialog.dismiss();

				} else {
					LogMgr.e(TAG, "Log File Path is empty");
					return;// 파일경로가 없으면 리턴
				}
			}
		});

		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Declining clears the exception flag in ConfigMgr before closing.
				ConfigMgr.setIsExceptionNow(false);
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			hideKeyboard(); // 키보드 숨기기
			// Unlike the first local load, a search shows the progress dialog for every kind,
			// including the database search for kind 2, and relies on onListUpdated to hide it.
			showProgressDialog(getString(R.string.loading));

			mSearchKeyword = mEditText.getText().toString();
			albumListHelper.initList(true);
			if (mMenuKind == 2) {
				albumListHelper.loadLocalNewsData(true, mSearchKeyword);
			} else {
				albumListHelper.requestNewPage(mSearchKeyword);
			}
			break;
		}
	}

	private void hideKeyboard() {
		// 가상 키보드 내리기
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so it needs initSearchBar to have run first.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
