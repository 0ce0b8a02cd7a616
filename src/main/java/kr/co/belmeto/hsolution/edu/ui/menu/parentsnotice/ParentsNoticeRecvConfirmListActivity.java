/*
 * Shows, for one notice passed in the intent, the guardians who have read it (readStatus "Y") or
 * have not. Each onResume posts the notice's nttId and readStatus to the server on an HttpThread.
 * The reply is parsed into mParentsNoticeItemList, and a message to a main-looper handler swaps in
 * a new adapter over that list. Failed or unsuccessful replies only hide the progress dialog and
 * leave the list as it was.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.ConvertUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ViewUtils;

public class ParentsNoticeRecvConfirmListActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ParentsNoticeRecvConfirmListActivity";

	private Context mContext = null;

	/**
	 * Replaced, not filled, by each successful reply, which is why the handler builds a new
	 * adapter rather than notifying the old one.
	 */
	private ArrayList<ParentsNoticeItem> mParentsNoticeItemList = new ArrayList<ParentsNoticeItem>();

	private final int LIST_UPDATE = 1;
	private final int RECV_REQUEST_FAIL = 100;

	/**
	 * Posting through this main-looper handler makes the ListView update run on the UI thread,
	 * whichever thread delivers the reply. RECV_REQUEST_FAIL is received but changes nothing.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST_UPDATE:
				ParentsNoticeConfirmMemAdapter _Adapter = new ParentsNoticeConfirmMemAdapter(mContext, mParentsNoticeItemList);
				mList.setAdapter(_Adapter);
				mList.invalidate();
				break;
			case RECV_REQUEST_FAIL:
				break;
			}
		}
	};

	private NoticeItem mItem = null;
	private String mNttId = "0";
	/**
	 * Defaults to "N" when the intent has no readStatus. Only "Y" selects the read title, and the
	 * value is sent to the server unchanged.
	 */
	private String mReadStatus = "N";

	private ListView mList = null;

	/**
	 * Read-only adapter over the guardian list. Rows are recycled through a ViewHolder kept in the
	 * view tag, and every row reports id 0.
	 */
	public class ParentsNoticeConfirmMemAdapter extends BaseAdapter {
		ArrayList<ParentsNoticeItem> _List = null;
		Context _Context;

		public ParentsNoticeConfirmMemAdapter(Context _context, ArrayList<ParentsNoticeItem> _list) {
			_List = _list;
			_Context = _context;
		}

		@Override
		public int getCount() {
			return _List.size();
		}

		@Override
		public Object getItem(int position) {
			return _List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.notice_parentsnotice_confirm_mem_list_item_layout, null);

				holder = new ViewHolder();

				holder.tvSubjectView = (TextView) convertView.findViewById(R.id.txt_subject);
				holder.imgLogoView = (ImageView) convertView.findViewById(R.id.img_title_img);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.txt_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each row shows the student name with a fixed suffix, plus the guardian phone
			// formatted by ConvertUtil; the logo image is left as inflated.
			holder.tvSubjectView.setText(_List.get(position).getStudentNm() + " 학부모");
			holder.tvPhone.setText(ConvertUtil.convertTelNumber(_List.get(position).getGuardianPhone()));
			return convertView;
		}

		public class ViewHolder {
			TextView tvSubjectView;
			TextView tvPhone;
			ImageView imgLogoView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogMgr.d(TAG, "onCreate");
		setContentView(R.layout.notice_parentsnotice_confirm_mem_view_layout);
		mContext = this;

		// The intent must carry "item": init_CONTENTS_DATA reads mItem.nttId, so a missing extra
		// fails on the first onResume.
		if (getIntent().hasExtra("item"))
			mItem = getIntent().getParcelableExtra("item");

		if (getIntent().hasExtra("readStatus"))
			mReadStatus = getIntent().getExtras().getString("readStatus");

		if (StringUtil.equals(mReadStatus, "Y"))
			init_HEADER(getString(R.string.parentsnotice_confirm_mem_list));
		else
			init_HEADER(getString(R.string.parentsnotice_no_confirm_mem_list));

		init_CONTENTS();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogMgr.d(TAG, "onResume");

		// Reloading here refreshes the list each time the screen returns to the front, not just on
		// first creation.
		init_CONTENTS_DATA();
	}

	private void init_CONTENTS() {
		mList = (ListView) ViewUtils.getLayoutView(mContext, R.id.list_mem);
	}

	private void init_CONTENTS_DATA() {
		// Cancelling only hides the dialog; the request keeps running, and its reply still updates
		// the list.
		showProgressDialog(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideProgressDialog();

			}
		});
		Bundle param = new Bundle();
		param.putString("nttId", mItem.nttId);
		param.putString("readStatus", mReadStatus);
		HttpThread thd = new HttpThread(this, HttpResource.MOBILE_PARENTS_NOTICE_CONFIRM_MEM_LIST, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
			@Override
			public void onResponse(int statusCode, String response) {
				// The dialog is hidden before parsing, so it closes on success and on every
				// failure path, including a parse exception.
				hideProgressDialog();
				try {
					if (statusCode == 200) {
						JsonUtil json = new JsonUtil(response);
						if (json.getResult()) {
							mParentsNoticeItemList = DataJsonParserMgr.setParentsNoticeConfirmList(json);
							mHandler.sendEmptyMessage(LIST_UPDATE);
						} else {
							mHandler.sendEmptyMessage(RECV_REQUEST_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(RECV_REQUEST_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(RECV_REQUEST_FAIL);
				}
			}
		});

		thd.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void init_HEADER(String name) {
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderView(false, name);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
