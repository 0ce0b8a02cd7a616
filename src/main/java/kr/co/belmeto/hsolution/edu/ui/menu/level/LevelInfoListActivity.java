/*
 * Shows the level information list for the member's education id: onCreate wires the list view to
 * an adapter and fires one POST request, and the response callback parses the JSON reply into
 * LevelInfo objects. The callback does not touch views itself. It packs the outcome into a Message
 * whose arg1 is 0 for success, 1 for a non-200 status and 2 for an exception. mHandler then runs
 * on the main looper and either hands the list to the adapter or reveals the empty layout, which
 * starts hidden.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.level;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.utils.JsonUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.LevelInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * 
 * 레벨정보 리스트 액티비티
 * 
 *
 */
public class LevelInfoListActivity extends BaseActivity {

	private String TAG = "LevelInfoListActivity";
	
	private Context mContext;
	
	private ArrayList<LevelInfo> mList = new ArrayList<LevelInfo>();
	
	private ListView mListView;
	
	private LevelInfoListAdapter mAdapter;

	private ViewGroup mEmptyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_info);
		
		mContext = this;
		
		initHeaderView();
		
		mListView = (ListView)findViewById(R.id.listView);
		mEmptyLayout = (ViewGroup)findViewById(R.id.empty_layout);
		mEmptyLayout.setVisibility(View.GONE);
		// The adapter starts out holding mList, which stays empty; a successful response swaps a
		// new list into the adapter through setList instead of filling mList.
		mAdapter = new LevelInfoListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		requestLevelInfo();
	}
	
	/**
	 * 헤더뷰 초기화
	 */
	private void initHeaderView() {
		HeaderView hv = (HeaderView)findViewById(R.id.header);
		hv.setHeaderView(false, getString(R.string.level_all_infos));
	}
	
	/**
	 * 레벨정보 리스트 요청
	 */
	private void requestLevelInfo() {
		showProgressDialog(getString(R.string.loading));
		
		Bundle b	= new Bundle();
		// The only request parameter is the member's education id from ConfigMgr, sent under the
		// key eduId.
		b.putString("eduId",ConfigMgr.getMemberEduId());
		
		HttpThread ht 	= new HttpThread(mContext, HttpResource.MOBILE_GET_ALL_LEVEL_INFOS, b, HttpResource.HttpMethods.POST, new IHttpCallback() {
			@Override
			public void onResponse(int statusCode, String response) {
				hideProgressDialog();
				
				// Message.obtain gives a message with arg1 0 and obj null, so a 200 reply whose
				// result flag is false reaches the handler as arg1 0 with no list and ends in the
				// empty layout.
				Message msg = Message.obtain();
				msg.what = CMD_EDU_LEVEL_INFO;
				try {
					if (statusCode == HttpURLConnection.HTTP_OK) {
						JsonUtil ju = new JsonUtil(response);
						if (ju.getResult()) {
							// SUCC
							
							ArrayList<LevelInfo> list = new ArrayList<LevelInfo>();
							
							// 리스트
							if (ju.getList() != null) {
								// When getList returns null, list stays empty, and the handler
								// treats that the same as a reply with no items.
								int size = ju.getList().length();
								
								for (int i=0; i < size; i++) {
									LevelInfo levelInfo = new LevelInfo();
									
									levelInfo.levelName 		= ju.getListItemValue(i, "levelName");
									levelInfo.description 		= ju.getListItemValue(i, "description");
									levelInfo.memo		 		= ju.getListItemValue(i, "memo");
									levelInfo.sortOrder 		= ju.getListItemValue(i, "sortOrder");
									levelInfo.atchFileId		= ju.getListItemValue(i, "atchFileId");
									levelInfo.fileStreCours		= ju.getListItemValue(i, "fileStreCours");
									levelInfo.streFileNm		= ju.getListItemValue(i, "streFileNm");
									
									list.add(levelInfo);
								}
								
							}
							
							msg.obj = list;
							msg.arg1 = 0;
							
						}
						
					}
					else {
						msg.arg1 = 1;
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
					msg.arg1 = 2;
				}
				
				mHandler.sendMessage(msg);
			}
		});
		ht.start();
	}
	
	/**
	 * Being final with a constant initializer makes this a compile-time constant, which is what
	 * lets it serve as a case label in mHandler.
	 */
	final private int CMD_EDU_LEVEL_INFO = 100;
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 레벨정보 리스트
			case CMD_EDU_LEVEL_INFO:
				if (msg.arg1 == 0) {
					ArrayList<LevelInfo> list = (ArrayList<LevelInfo>)msg.obj;

					// A null or empty list, for example a 200 reply carrying zero items, shows the
					// empty layout instead of refreshing the adapter.
					if (list != null && list.size() > 0) {
						mAdapter.setList(list);
						mAdapter.refresh();
					}
					else {
						
						mEmptyLayout.setVisibility(View.VISIBLE);
					
						
					}
				}
				else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
}
