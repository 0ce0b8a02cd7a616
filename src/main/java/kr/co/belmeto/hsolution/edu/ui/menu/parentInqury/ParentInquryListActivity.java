/*
 * Shows a paged list of parent inquiries for the selected student, loaded from the server a page
 * at a time using the id of the last loaded item. Each request runs on an HttpThread, whose
 * callback posts a Message to a main-looper Handler. That Handler merges results into mList, which
 * the adapter shares, then switches between the list and the empty view. Swipe refresh and
 * returning from the write screen reset lastId to "0" and reload from the top, while scrolling to
 * the last fully visible row asks for the next page with "PREV". Results from the detail screen
 * return through onActivityResult and go through the same Handler to replace or remove one row by
 * its position.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentInqury;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryitem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * 학부모 문의 리스트
 */
public class ParentInquryListActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = ParentInquryListActivity.class.getSimpleName();
    private Context mContext = null;

    //레이아웃
    private RelativeLayout mContentLayout;
    private LinearLayout mLoadingLayout;
    /**
     * Set when a request starts and cleared only when the Handler processes LIST_NOTIFY_CHANGED,
     * so the scroll listener cannot start a second "PREV" request while one is pending.
     */
    private boolean mIsRequesting = false; // 중복 요청 방지

    //어댑터 관련 변수
    private ArrayList<ParentsInquiryitem> mList = new ArrayList<ParentsInquiryitem>();
    /**
     * "0" means load from the top, and the Handler then replaces the list instead of appending to
     * it. After each successful load it holds the nttId of the last row, which is sent as checkID
     * for the next page.
     */
    private String lastId = "0";

    //Thread Flag
    private final int LIST_NOTIFY_CHANGED = 100;
    /**
     * The request codes also serve as Handler message codes, since onActivityResult copies
     * requestCode straight into msg.what; REQUEST_CODE_DELETE is never passed to
     * startActivityForResult and is only set inside onActivityResult.
     */
    private final int REQUEST_CODE_WRITE = 200;
    private final int REQUEST_CODE_DETAIL = 201;
    private final int REQUEST_CODE_DELETE = 202;
    public static final int REQUEST_CODE_COMPOSER = 600;

    //layout
    private TextView noItemView;
    private LinearLayout noItemLayoutView;
    //recyclerview
    private RecyclerView eventList;
    private ParentsInquryListAdapter adapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Message msg = Message.obtain();
        msg.what = requestCode;
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (data != null) {
                // Stays -1 when the detail screen sends no position, and the Handler then skips
                // the row update or removal because it needs a position of zero or more.
                int position=-1;
                if (data.hasExtra("position")) {
                    position = data.getIntExtra("position", -1);
                }
                if (data.hasExtra("detail_article_delete") && data.getBooleanExtra("detail_article_delete", false)) {
                    //삭제된 아이템을 목록에서 제거하고 삭제 메시지로 위치를 전달
                    msg.what = REQUEST_CODE_DELETE;
                    msg.arg1 = position;
                } else {
                    ParentsInquiryitem item = new ParentsInquiryitem();
                    if (data.hasExtra("item")) {
                        item = data.getParcelableExtra("item");
                    }
                    //상세 화면에서 돌려받은 아이템으로 교체한다.
                    msg.obj = item;
                    msg.arg1 = position;
                }
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogMgr.d(TAG, "onCreate");
        setContentView(R.layout.menu_parents_inquiry_list_activity);

        mContext = this;

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // The loading layout stays visible until the Handler handles its first message, which
        // hides it after any case.
        mLoadingLayout.setVisibility(View.VISIBLE);
        init_UI();
        init_NEWS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogMgr.d(TAG, "onResume");
        // Shown again on every resume and hidden only when the Handler processes its next message.
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void init_NEWS() {
        LogMgr.d(TAG, "init_ParentsNotice");
        noItemView = (TextView) findViewById(R.id.no_item_view);
        noItemLayoutView = (LinearLayout) findViewById(R.id.news_empty_layout);
        eventList = (RecyclerView) findViewById(R.id.event_list);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //새로고침 시작
                lastId = "0";
                requestParentsInquiryList("NEW");
            }
        });

        // The adapter keeps this same mList reference, so the Handler edits the list in place with
        // clear, addAll, set and remove rather than replacing it.
        adapter = new ParentsInquryListAdapter(mContext, mList);
        eventList.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        eventList.setLayoutManager(llm);


        //스크롤 리스너
        eventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays 0 until the first scroll state change, so onScrolled calls made after a layout
            // pass, before the user scrolls, do not start a page request.
            int temp = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                temp = 1;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (temp == 1) {
                    // 전체 아이템 개수
                    int visibleItemCount = LinearLayoutManager.class.cast(recyclerView.getLayoutManager()).getItemCount();
                    // 마지막으로 완전히 보이는 아이템 위치
                    int pastItem = LinearLayoutManager.class.cast(recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // For example, with 20 rows and row 19 fully visible, 19 >= 19 holds and a
                    // "PREV" request is sent with checkID set to the nttId of row 19.
                    if (pastItem >= visibleItemCount - 1 && !mIsRequesting) {
                        // 추가 데이터를 요청한다.
                        requestParentsInquiryList("PREV");
                    }
                }
            }
        });

        // The first load starts from the top; the progress dialog shown next is hidden by the
        // Handler when the response arrives.
        lastId = "0";
        requestParentsInquiryList("NEW");
        //Dialog 표시
        showProgressDialog(getString(R.string.loading));
    }

    private void init_UI() {
        LogMgr.d(TAG, "init_UI");
        //헤더뷰
        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.parents_inquiry_activity_title));
        headerView.setRightMenuButton(mContext.getString(R.string.new_write_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ParentInquryListActivity.this, ParentInquryWirteActivity.class);
                    intent.putExtra("mode", 0);
                    startActivityForResult(intent, REQUEST_CODE_WRITE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Runs on the main looper, so every change to mList, the adapter and the views happens on the
     * UI thread, whatever thread calls onResponse.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIST_NOTIFY_CHANGED:
                    mIsRequesting = false;
                    // arg1 carries the outcome: 0 means success with the parsed list in obj, 1
                    // means a server failure with the rtn_code value or nothing in obj, and 2
                    // means a network error.
                    if (msg.arg1 == 0) {
                        //서버요청 완료 체크
                        ArrayList<ParentsInquiryitem> tmpList = (ArrayList<ParentsInquiryitem>) msg.obj;
                        // With lastId "0" the new page replaces the list, as on first load or
                        // refresh; otherwise it is appended after the rows already shown.
                        if (lastId.equals("0")) {
                            mList.clear();
                            mList.addAll(tmpList);
                        } else {
                            mList.addAll(tmpList);
                        }
                        // If the list is still empty, lastId stays "0", so the next request starts
                        // from the top again.
                        if (mList.size() > 0) {
                            lastId = mList.get(mList.size() - 1).nttId;
                        }
                    } else if (msg.arg1 == 1) {
                        //서버요청 에러
                        if ("empth".equals(msg.obj)) {
                            Toast.makeText(mContext, "더이상 추가할 데이터가 없습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "서버에서 데이터를 가져오는데 실패하였습니다.\n" + msg.obj, Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.arg1 == 2) {
                        //네트워크 에러
                        Toast.makeText(mContext, "네트워크 상태를 확인하세요.", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every outcome, including errors, so the visibility of the list and
                    // the empty view always matches the current size of mList.
                    adapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        noItemLayoutView.setVisibility(View.GONE);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        noItemLayoutView.setVisibility(View.VISIBLE);
                    }
                    mRefreshLayout.setRefreshing(false);
                    hideProgressDialog();
                    break;
                case REQUEST_CODE_WRITE:
                    // Returning from the write screen reloads from the top; this case hides the
                    // dialog right away, and the views are updated later when LIST_NOTIFY_CHANGED
                    // arrives.
                    lastId = "0";
                    //목록 다시불러오기
                    requestParentsInquiryList("NEW");
                    hideProgressDialog();
                    break;
                case REQUEST_CODE_DETAIL:
                    if (msg.arg1 >= 0) {
                        //변경된 아이템 갱신
                        int chongPosition = msg.arg1;
                        // A null obj leaves the row's data unchanged but still redraws that
                        // position.
                        if (msg.obj != null) mList.set(chongPosition, (ParentsInquiryitem) msg.obj);
                        adapter.notifyItemChanged(chongPosition);
                    }
                    hideProgressDialog();
                    break;
                case REQUEST_CODE_DELETE:
                    if (msg.arg1 >= 0) {
                        //데이터 갯수 변경
                        int chongPosition = msg.arg1;
                        // Removing by index moves every later row up by one, and notifyItemRemoved
                        // lets the RecyclerView animate only that change.
                        mList.remove(chongPosition);
                        adapter.notifyItemRemoved(chongPosition);
                    }
                    hideProgressDialog();
                    break;
            }
            // Runs after every case, including message codes the switch does not handle.
            mLoadingLayout.setVisibility(View.GONE);
        }
    };

    private void requestParentsInquiryList(final String searchType) {
        // Set before the request is built, so a scroll event fired during the request cannot send
        // a duplicate one.
        mIsRequesting = true;
        Bundle body = new Bundle();
        body.putString("checkID", lastId);
        body.putString("searchType", searchType);
        body.putString("eduID", DataMgr.getEduSchoolinfo().eduschoolId);
        body.putString("stuSeq", DataMgr.getSelUserInfo().getStudentSeq());
        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_PARENTS_INQUIRY_LIST, body, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String result) {
                Message msg = Message.obtain();
                msg.what = LIST_NOTIFY_CHANGED;
                // Only HTTP 200 with a true result flag counts as success; any other response
                // sends arg1 = 1, and for a non-200 code obj is left empty.
                if (responseCode == 200) {
                    JsonUtil json = new JsonUtil(result);
                    if (json.getResult()) {
                        if (mList == null)
                            mList = new ArrayList<>();
                        msg.obj = DataJsonParserMgr.setParentsInquiryitems(json);
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = 1;
                        if (json.hasKey("rtn_code")) {
                            msg.obj = json.get("rtn_code");
                        }
                    }
                } else {
                    msg.arg1 = 1;
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    /**
     * Binds rows from the list owned by the activity and opens the detail screen for the tapped
     * row.
     */
    public class ParentsInquryListAdapter extends RecyclerView.Adapter<ParentsInquryListAdapter.ViewHolder> {
        private ArrayList<ParentsInquiryitem> list;
        private Context mContext;

        public ParentsInquryListAdapter(Context mContext, ArrayList<ParentsInquiryitem> mList) {
            this.list = mList;
            this.mContext = mContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.parents_inquiry_list_item_view_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Any exception while binding, such as a null isNew, is caught and printed, and the
            // recycled holder keeps whatever it showed before.
            try {
                ParentsInquiryitem item = list.get(position);
                // Both branches set visibility because holders are reused; INVISIBLE keeps the
                // icon's space so titles stay aligned.
                if (item.isNew.equals("Y")) {
                    holder.imgNewIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.imgNewIcon.setVisibility(View.INVISIBLE);
                }
                if (item.title == null) {
                    holder.title.setText("제목 없음");
                } else {
                    holder.title.setText(item.title);
                }
                if (item.commentCnt == null) {
                    holder.tvCommentCnt.setText(mContext.getString(R.string.cmm_comment_cnt, "0"));
                } else {
                    holder.tvCommentCnt.setText(mContext.getString(R.string.cmm_comment_cnt, item.commentCnt));
                }
                // Only the "en" language uses the English date format; every other locale uses the
                // default format.
                if (!getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("en")) {
                    holder.tvInsertDate.setText(DateUtil.dateNormalDateTimeFormat(item.insertDate));
                } else {
                    holder.tvInsertDate.setText(DateUtil.dateNormalDateTimeFormatEn(item.insertDate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            try {
                return list.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title, tvAutor, tvInsertDate, tvLastModifyDate, tvCommentCnt;
            private ImageView imgNewIcon;
            private LinearLayout contentsLayout;

            public ViewHolder(View v) {
                super(v);
                contentsLayout = (LinearLayout) v.findViewById(R.id.contents_layout);
                title = (TextView) v.findViewById(R.id.content_title);
                tvInsertDate = (TextView) v.findViewById(R.id.insert_date);
                tvCommentCnt = (TextView) v.findViewById(R.id.comment_cnt);
                imgNewIcon = (ImageView) v.findViewById(R.id.icon_new);
                // The icon starts hidden until onBindViewHolder decides whether the row is new.
                imgNewIcon.setVisibility(View.INVISIBLE);

                contentsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position at click time goes to the detail screen and comes
                        // back in the "position" extra, which onActivityResult uses to update or
                        // remove that row.
                        int position = getAdapterPosition();
                        ParentsInquiryitem item = list.get(position);
                        Intent i = new Intent(ParentInquryListActivity.this, ParentsInquryListDetailActivity.class);
                        i.putExtra("item", item);
                        i.putExtra("position", position);
                        startActivityForResult(i, REQUEST_CODE_DETAIL);
                    }
                });
            }
        }
    }
}
