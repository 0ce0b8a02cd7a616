/*
 * Lists the user's video lectures in a pull-to-refresh list and lets each row either open the
 * detail screen or join the lecture. The list is fetched on create, on every resume and on pull,
 * with one POST in an HttpThread. The callback packs the parsed rows and a RESULT_* code into a
 * Message for mHandler, which rebuilds the shared list and picks the empty-state text. Join
 * requests go through VLectureManager with the same handler, and one mIsRequesting flag keeps a
 * list fetch and a join from overlapping.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class VLectureActivity extends BaseActivity {

    /**
     * Result codes carried in msg.arg1 of a CMD_GET_LECTURE_INFO_LIST message; the handler
     * branches on them to choose the empty-state text.
     */
    protected static final int RESULT_EMPTY = 3;
    protected static final int RESULT_ERROR = 2;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_TOKEN_EMPTY = 4;

    private String TAG = VLectureActivity.class.getSimpleName();

    private LinearLayout mEmptyLayout;
    private TextView txtEmpty;

    /**
     * msg.what value that marks a list response, kept apart from the 956 and 957 cases the handler
     * also serves.
     */
    private final int CMD_GET_LECTURE_INFO_LIST = 333;

    private Context mContext = null;
    private PullToRefreshListView mListView = null;
    private VLectureListAdapter mAdapter = null;
    /**
     * The adapter is built with this instance, and the handler refills it in place rather than
     * replacing it before notifying the adapter.
     */
    private ArrayList<VLectureInfo> mLectureInfoList = new ArrayList<>();

    /**
     * Shared guard for both the list fetch and joining; it is set before either request starts and
     * cleared in every handler case below, so a pending join also blocks a refresh and the
     * reverse.
     */
    boolean mIsRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_video_lecture);

        mContext = this;
        initHeaderUI();
        initView();

        requestLectureInfoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs right after onCreate too; if the first fetch is still in flight, the guard in
        // requestLectureInfoList drops this one.
        requestLectureInfoList();
    }

    private void initHeaderUI() {
        HeaderView headerView = this.findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.home_menu_item_video_lecture));
    }

    private void initView() {
        mEmptyLayout = this.findViewById(R.id.empty_layout);
        txtEmpty = this.findViewById(R.id.no_item_view);
        mListView = this.findViewById(R.id.event_list);
        mAdapter = new VLectureListAdapter(mContext, mLectureInfoList);
        mAdapter.setOnVLectureListItemClickListener(new VLectureListAdapter.OnVLectureListItemClickListener() {
            @Override
            public void onItemBtnClickListener(VLectureInfo info, int position) {
                VLectureManager manager = new VLectureManager(mContext);
                // The join is attempted only when no fetch or join is pending and the manager
                // accepts the lecture; mHandler is handed to both manager calls, and its 956 and
                // 957 cases are where the flag is cleared again.
                if (!mIsRequesting) {
                    if (manager.isPossibleJoinLecture(info, mHandler)) {
                        mIsRequesting = true;
                        if (!isShowingProgressDialog()) {
                            showProgressDialog(getString(R.string.loading));
                        }
                        manager.requestJoinLecture(info, mHandler);
                    }
                }
            }

            @Override
            public void onItemBgClickListener(VLectureInfo info, int position) {
                Intent intent = new Intent(mContext, VLectureDetailActivity.class);
                intent.putExtra("lectureInfo", info);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setScrollingWhileRefreshingEnabled(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull is ignored while a progress dialog is up; otherwise the "last updated"
                // label is stamped with the current date and time before refetching.
                if (!isShowingProgressDialog()) {
                    String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    requestLectureInfoList();
                }
            }
        });
    }

    /**
     * Starts the list fetch unless one is already pending. Without both list views it leaves the
     * screen instead.
     */
    private void requestLectureInfoList() {
        if (mListView != null && mAdapter != null) {
            if (mIsRequesting) {
                return;
            }

            mIsRequesting = true;
            if (!isShowingProgressDialog()) {
                showProgressDialog(getString(R.string.loading));
            }

            Bundle param = new Bundle();
            param.putString("eduId", DataMgr.getMemberInfo().getEduschool_id());
            param.putString("userId", DataMgr.getMemberInfo().getStudentSeq());
            param.putString("userType", "USER");
            // When no VL data is cached, "isFirst" is sent, and the response must then carry both
            // a token and a url.
            if (DataMgr.isVLDataEmpty()) {
                param.putString("isFirst", "Y");
            }
            new HttpThread(this, HttpResource.MOBILE_GET_VL_LECTURE_INFO_LIST, param, HttpResource.HttpMethods.POST, new IHttpCallback() {
                @Override
                public void onResponse(int status, String response) {
                    JsonUtil json;
                    int size;
                    Message msg = Message.obtain();
                    msg.what = CMD_GET_LECTURE_INFO_LIST;
                    // Starts as an empty list on every path, so the handler's cast and addAll
                    // never meet a missing object.
                    msg.obj = new ArrayList<VLectureInfo>();
                    if (status == 200) {
                        try {
                            json = new JsonUtil(response);
                            if (json.getResult()) {
                                size = json.getList().length();
                                if (DataMgr.isVLDataEmpty()) {
                                    // A first response lacking token or url is sent straight away
                                    // as RESULT_TOKEN_EMPTY with an empty list, and no rows are
                                    // parsed.
                                    if (json.hasKey("token") && json.hasKey("url")) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", json.get("token"));
                                        map.put("url", json.get("url"));
                                        DataMgr.setVLData(map);
                                    } else {
                                        msg.arg1 = RESULT_TOKEN_EMPTY;
                                        mHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                                // Numeric fields go through Integer.parseInt; a bad value throws
                                // into the catch below, so the message turns into RESULT_ERROR
                                // while any rows already added stay in msg.obj.
                                for (int i = 0; i < size; i++) {
                                    VLectureInfo info = new VLectureInfo();
                                    info.setSeq(Integer.parseInt(json.getListItemValue(i, "seq")));
                                    info.setLectureId(json.getListItemValue(i, "lectureId"));
                                    info.setLectureTitle(json.getListItemValue(i, "lectureTitle"));
                                    info.setLecturerNm(json.getListItemValue(i, "lectureNm"));
                                    info.setType(json.getListItemValue(i, "type"));
                                    info.setMaxNum(Integer.parseInt(json.getListItemValue(i, "maxNum")));
                                    info.setIsLecture(json.getListItemValue(i, "isLecture"));
                                    info.setObjectives(json.getListItemValue(i, "objectives"));
                                    info.setStartDate(json.getListItemValue(i, "startDate"));
                                    info.setStartDateUnix(json.getListItemValue(i, "startDateUnix"));
                                    info.setEndDate(json.getListItemValue(i, "endDate"));
                                    info.setEndDateUnix(json.getListItemValue(i, "endDateUnix"));
                                    info.setUserSeq(Integer.parseInt(json.getListItemValue(i, "userSeq")));
                                    info.setUserId(json.getListItemValue(i, "userId"));
                                    info.setUserType(json.getListItemValue(i, "userType"));
                                    info.setName(json.getListItemValue(i, "name"));
                                    info.setPhone(json.getListItemValue(i, "phone"));
                                    ((ArrayList<VLectureInfo>) msg.obj).add(info);
                                }
                                msg.arg1 = RESULT_SUCCESS;
                            } else if (json.getRtnCode().equals("empty")) {
                                msg.arg1 = RESULT_EMPTY;
                            } else if (json.getRtnCode().equals("emptyToken")) {
                                msg.arg1 = RESULT_TOKEN_EMPTY;
                            } else if (json.getRtnCode().equals("error")) {
                                msg.arg1 = RESULT_ERROR;
                            } else {
                                msg.arg1 = RESULT_FAILED;
                            }
                        } catch (Exception e) {
                            msg.arg1 = RESULT_ERROR;
                        }
                    } else {
                        msg.arg1 = RESULT_FAILED;
                    }
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else {
            onBackPressed();
            finish();
        }
    }

    /**
     * Created on the thread that builds the activity, so list results from the HTTP callback and
     * the manager's messages are all handled there. Returning false lets the Handler's own
     * handleMessage run afterwards.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Every list response ends the request and replaces the list with msg.obj,
                // whatever the result code; each branch then notifies the adapter and ends the
                // pull animation.
                case CMD_GET_LECTURE_INFO_LIST: {
                    hideProgressDialog();
                    mIsRequesting = false;
                    mLectureInfoList.clear();
                    mLectureInfoList.addAll((ArrayList<VLectureInfo>) msg.obj);
                    if (msg.arg1 == RESULT_SUCCESS) {
                        // RESULT_SUCCESS with zero rows still counts as "no lectures": for example
                        // a successful reply with an empty list shows the empty layout with the
                        // no-lecture text.
                        if (mLectureInfoList != null && mLectureInfoList.size() > 0) {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mListView != null) {
                                mListView.onRefreshComplete();
                            }
                            mEmptyLayout.setVisibility(View.GONE);
                        } else {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mListView != null) {
                                mListView.onRefreshComplete();
                            }
                            txtEmpty.setText("등록된 강의가 없습니다.");
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mListView != null) {
                            mListView.onRefreshComplete();
                        }
                        // The empty layout is shown over the list for every failure code;
                        // RESULT_ERROR and RESULT_FAILED share the generic failure text.
                        if (msg.arg1 == RESULT_EMPTY) {
                            txtEmpty.setText("등록된 강의가 없습니다.");
                        } else if (msg.arg1 == RESULT_TOKEN_EMPTY) {
                            txtEmpty.setText("화상강의 서비스를 확인할 수 없습니다.\nErrorMsg : Token");
                        } else {
                            txtEmpty.setText("강의정보를 가져오는데 실패하였습니다.");
                        }
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 956: { // show the message text in a popup
                    hideProgressDialog();
                    mIsRequesting = false;
                    // 956 messages carry their text in obj as a String; an empty or null text only
                    // ends the request without a popup.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        NormalPopupDialog dialog = new NormalPopupDialog(mContext);
                        dialog.setTitle("안내");
                        dialog.setContentText(message);
                        dialog.show();
                    }
                }
                break;
                case 957: { // request finished, just close the progress dialog
                    hideProgressDialog();
                    mIsRequesting = false;
                }
                break;
                default:
                    break;
            }

            return false;
        }
    });
}
