/*
 * Runs the home screen: a full-width image pager at the top, a grid of menu items, and a footer
 * built from the school's member info. onCreate must run before onCreateView, because it loads
 * member info, builds the menu items and registers the result launcher that the grid and footer
 * rely on. onCreateView requests the school's main images and belt image over HTTP. The reply is
 * saved into DataMgr and ConfigMgr and then handed to mHandler on the main looper, which rebuilds
 * the pager list and its page marks. UpdateTimer ticks advance the pager one page at a time, and
 * touches and lifecycle callbacks stop or restart the timer.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainVideoPagerItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.FooterView;
import kr.co.belmeto.hsolution.edu.ui.PopStarViewPager;
import kr.co.belmeto.hsolution.edu.ui.settings.SettingsActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.UpdateTimer;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class HomeMainViewFragment extends AbstractFragment implements View.OnClickListener, UpdateTimer.OnUpdateTimeListener {

    public static final String TAG = "HomeMainViewFragment";
    private Context mContext = null;
    private EduPreference mPref = null;

    private PopStarViewPager mVideoPager;
    private ArrayList<HomeMainVideoPagerItem> mPagerList;
    private HomeMainVideoPagerAdapter mVideoPagerAdapter;
    private Handler mVideoPagerUpdateHandler;
    private Runnable mVideoPagerUpdateRunnable;
    private UpdateTimer mViewChangeTimer;
    /**
     * Passed to UpdateTimer.start as both of its arguments whenever auto-paging is started.
     */
    private static final int VIEW_CHANGE_TIME = 5000;
    /**
     * Index of the selected mark in mVideoPageMark, computed as the pager item modulo the real
     * page count.
     */
    private int mVideoPagerCurrentPos = 0;
    /**
     * Mark that is currently highlighted, so it can be switched back to normal when the selection
     * moves.
     */
    private int mVideoPagerPrevPos = 0;
    private ImageView mVideoHandleImage;
    private LinearLayout mVideoHandleView;
    private LinearLayout mVideoPageMark;
    private LinearLayout mSlidingContnetView;

    private HomeItemsViewAdapter mHomeItemViewAdapter;

    private HomeMainViewItems mHomeMainItems;

    private FooterView mFooterView = null;
    /**
     * Launcher for "activityresult" menu items; it has to be registered in onCreate, before the
     * fragment is started.
     */
    private ActivityResultLauncher<Intent> getResult;
    /**
     * Menu position of the last "activityresult" launch; the result callback reads it to find that
     * item's retCode.
     */
    private int mResultPosition;
    public HomeMainViewFragment() {
        LogMgr.d(TAG, "new instance");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        LogMgr.d(TAG, "onCreate");

        // Lifts all StrictMode thread checks on this thread, so the network and disk calls made
        // from here are not flagged.
        if(Build.VERSION.SDK_INT>9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mContext = getActivity();
        mPref = new EduPreference(mContext);
        DataMgr.setLoginType(mPref.getUserLoginType());

        // Member info is refreshed when the login type is none, the info is missing, or the school
        // id is null or empty. onCreateView and onResume later read getEduschool_id() without a
        // null check, so it must be filled here.
        if( (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_NONE)
                || (DataMgr.getMemberInfo() == null)
                || (DataMgr.getMemberInfo().getEduschool_id() == null) || DataMgr.getMemberInfo().getEduschool_id().equals("")) {
            LogMgr.e(TAG, "MemberInfo null -> Set MemberInfo");
            Utils.setDataMgrMemberInfo(mContext);
        }

        mHomeMainItems = new HomeMainViewItems(mContext);

        // The callback finds the launched item through mResultPosition, which the grid click sets
        // just before launch. For a take-picture item it logs imgCnt and then each "img" + i
        // extra. A null result Intent or a non-numeric imgCnt throws, and the catch only logs it.
        getResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                int resultCode       = result.getResultCode();
                int retCode          = mHomeMainItems.mItems.get(mResultPosition).retCode;
                Intent intent        = result.getData();
                Log.e(TAG, "HomeMainViewFragment > onActivityResult resultCode = " + resultCode);

                try {
                if ( retCode == HomeMainViewItems.RESULT_CODE_TAKE_PIC  && intent.getExtras() != null ) {
                    Bundle koBundle = intent.getExtras();
                    Log.e(TAG, "img cnt = " + koBundle.getString("imgCnt"));
                    for ( int i = 0 ; i < Integer.parseInt(koBundle.getString("imgCnt")) ; i++) {
                        Log.e(TAG, "img" + i + "" + koBundle.getString("img" + i));
                    }
                }
                } catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            });

        // initUserData only logs, so a login state of 0 changes nothing beyond the log line.
        if (mPref.getUserLoginState() == 0) {
            initUserData();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * The school name always comes first. Owner, address and phone are added only when
     * StringUtil.isEmpty, called with "null" as its second argument, returns false. For example,
     * name "A" with only an address "B" gives "A\n주소:B".
     */
    public void initFooterView(){
        String footerText = "";

        footerText +=  DataMgr.getMemberInfo().getEduschool_nm();
        if (!StringUtil.isEmpty(DataMgr.getMemberInfo().getOwnerName() , "null")) {
            footerText += " 원장:" + DataMgr.getMemberInfo().getOwnerName();
        }

        if (!StringUtil.isEmpty(DataMgr.getMemberInfo().getAddress() , "null")) {
            footerText += "\n주소:" + DataMgr.getMemberInfo().getAddress();
        }

        if (!StringUtil.isEmpty(DataMgr.getMemberInfo().getEduTtel() , "null")) {
            footerText += "\n전화번호:" + DataMgr.getMemberInfo().getEduTtel();
        }

        // mFooterView has to be assigned before this call; onCreateView does that right before
        // calling it.
        mFooterView.setFooterViewText(footerText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_main_view_layout, container, false);

        // FooterView
        mFooterView = rootView.findViewById(R.id.home_main_footer_view);
        initFooterView();
        // The text is filled in but the footer is then hidden, so it only shows if something later
        // makes it visible.
        mFooterView.setVisibility(View.GONE);

        mVideoPageMark = rootView.findViewById(R.id.video_page_mark);

        //첨부파일 : 스쿨 도어 이미지, 벨트 이미지 얻기
        requestData_EduSchoolMainImageInfo(DataMgr.getMemberInfo().getEduschool_id());

        /* Grid Menu 설정 ***********************************/
        HomeMainVIewItemGridView menuGridView = rootView.findViewById(R.id.home_gridview_menu_layout);
        menuGridView.setExpanded(true);
        mHomeItemViewAdapter = new HomeItemsViewAdapter(mContext, mHomeMainItems.mItems);
        menuGridView.setAdapter(mHomeItemViewAdapter);
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHomeMainItems == null || mHomeMainItems.mItems.size() == 0) {
                    LogMgr.e(TAG, "mHomeMainItems or mHomeMainItems.mItems  is null");
                    return;
                }

                // The item's type string picks the action: "activity" starts the Intent, "intent"
                // broadcasts it, "activityresult" records the position and launches it through
                // getResult, and "event" does nothing.
                if (mHomeMainItems.mItems.get(position).type.equals("activity")) {
                    startActivity(mHomeMainItems.mItems.get(position).intent);
                }
                else if (mHomeMainItems.mItems.get(position).type.equals("intent")) {
                    mContext.sendBroadcast(mHomeMainItems.mItems.get(position).intent);
                } else if (mHomeMainItems.mItems.get(position).type.equals("activityresult")) {

                    // Must be set before launch, because the result callback uses it to look up
                    // retCode.
                    mResultPosition = position;
                    getResult.launch(mHomeMainItems.mItems.get(position).intent);

                }  else if (mHomeMainItems.mItems.get(position).type.equals("event")) {
                }
            }
        });
        /* Grid Menu 설정 끝 =========================*/


        // 상단 Pager 설정*************************************/
        mVideoPager = rootView.findViewById(R.id.video_pager);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int dens_dpi = dm.densityDpi;
        int widthPx = dm.widthPixels;
        // The height is set to the screen width in pixels and the width fills the parent, so the
        // pager is square across the full screen width.
        mVideoPager.setLayoutParams(new LinearLayout.LayoutParams((int) (LinearLayout.LayoutParams.FILL_PARENT), widthPx));
        mVideoPager.setPagingScrollEnabled(true);
        mPagerList = new ArrayList<>();

        // Placeholder single page with empty image and link; it gives one mark and keeps
        // auto-paging off until real images arrive.
        mPagerList.add(new HomeMainVideoPagerItem("", ""));


        mVideoPagerAdapter = new HomeMainVideoPagerAdapter(getActivity(), getActivity().getApplicationContext(), mPagerList);
        mVideoPager.setAdapter(mVideoPagerAdapter);

        mVideoPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LogMgr.e(TAG, "mVideoPager - onTouch() " + event.getAction());

                // ACTION_DOWN has no break and falls into ACTION_MOVE, so any press or drag stops
                // auto-paging. Lifting the finger restarts it only when there is more than one
                // page. Returning false leaves the gesture to the pager itself.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                    case MotionEvent.ACTION_MOVE:
                        if (mViewChangeTimer.isRunning())
                            mViewChangeTimer.stop();
                        break;
                    case MotionEvent.ACTION_UP :
                        if(!mViewChangeTimer.isRunning()){
                            if(mVideoPagerAdapter.getListCount()>1){
                                mViewChangeTimer.start(VIEW_CHANGE_TIME, VIEW_CHANGE_TIME);
                            }
                        }
                        break;
                }

                return false;
            }
        });

        mVideoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {


                LogMgr.d(TAG, "====== onPageSelected =====");
                LogMgr.d(TAG, "position:" + position);

                try {
                    final int videoPagerCount = mVideoPagerAdapter.getListCount();

                    // Positions are treated as three bands of videoPagerCount pages, and only the
                    // middle band [count, 2*count) is kept. With count 3, position 2 jumps to 5
                    // and position 6 jumps to 3, without animation. The jump is delayed 500 ms,
                    // which lets the current smooth scroll finish first.
                    if (position < videoPagerCount || position >= videoPagerCount * 2) {
                        Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (position < videoPagerCount) {
                                        mVideoPager.setCurrentItem(position + videoPagerCount, false);
                                    } else if (position >= videoPagerCount * 2) {
                                        mVideoPager.setCurrentItem(position - videoPagerCount, false);
                                    }

                                    // The marks are indexed by the real page: pager item 5 with
                                    // count 3 selects mark 2.
                                    mVideoPagerCurrentPos = mVideoPager.getCurrentItem() % videoPagerCount;

                                    mVideoPageMark.getChildAt(mVideoPagerPrevPos).setBackgroundResource(R.drawable.icon_navi_nor);
                                    mVideoPageMark.getChildAt(mVideoPagerCurrentPos).setBackgroundResource(R.drawable.icon_navi_sel);

                                    mVideoPagerPrevPos = mVideoPagerCurrentPos;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 500);

                    } else {
                        // Middle-band positions need no jump, so only the marks are updated, right
                        // away.
                        mVideoPagerCurrentPos = mVideoPager.getCurrentItem() % videoPagerCount;

                        mVideoPageMark.getChildAt(mVideoPagerPrevPos).setBackgroundResource(R.drawable.icon_navi_nor);
                        mVideoPageMark.getChildAt(mVideoPagerCurrentPos).setBackgroundResource(R.drawable.icon_navi_sel);

                        mVideoPagerPrevPos = mVideoPagerCurrentPos;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mVideoPagerUpdateHandler = new Handler();
        // Advances one page with smooth scrolling; running past a band edge triggers the
        // re-centering in onPageSelected.
        mVideoPagerUpdateRunnable = new Runnable() {
            @Override
            public void run() {

                int cardPagerCurrentPos = mVideoPager.getCurrentItem();

                LogMgr.d(TAG, "====== cardPagerUpdate.run() =====");
                LogMgr.d(TAG, "cardPagerCurrentPos:" + cardPagerCurrentPos);

                mVideoPager.setCurrentItem(cardPagerCurrentPos + 1, true);
            }
        };

        // This fragment is the listener, so each timer tick arrives in onUpdateTime.
        mViewChangeTimer = new UpdateTimer(this);

        // Built from the adapter's count at this point, which is the single placeholder page.
        initVideoPageMark();

        mViewChangeTimer.stop();
        // Auto-paging runs only with more than one page; with the placeholder alone the timer
        // stays stopped.
        if(mVideoPagerAdapter.getListCount()>1){
            mViewChangeTimer.start(VIEW_CHANGE_TIME, VIEW_CHANGE_TIME);
        }


        /****** ScrollView Scroll Bottom ******/
        ScrollView mHomeMainScrollView = rootView.findViewById(R.id.home_main_scrollview);
        // Posted so the scroll runs after layout, once the content height is known and it can
        // reach the bottom.
        mHomeMainScrollView.post(new Runnable() {
            @Override
            public void run() {
                mHomeMainScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });


        return rootView;
    }

    private static final int CMD_GET_USER_INTRO_DATA = 0;
    private static final int CMD_GET_USER_POINT_CASH = 1;

    /**
     * Values put in msg.arg1 by the HTTP callbacks; mHandler does not read arg1 for the image or
     * inquiry messages.
     */
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAILED = 1;
    static final int RESULT_ERROR = 2;

    TextView mCashView;
    TextView mPointView;
    TextView mBalanceView;
    /**
     * A msg.what code, separate from RESULT_ERROR, which is an arg1 value, even though both equal
     * 2.
     */
    static final int UPDATED_EDUSCHOOL_INFO = 2;
    private final int UPDATE_PARENTS_INQURY_ISNEW = 3;

    /**
     * Bound to the main looper so that replies from the HTTP callbacks touch views on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch(msg.what) {
                case CMD_GET_USER_INTRO_DATA:
                    int result = msg.arg1;
                    break;
                case CMD_GET_USER_POINT_CASH:
                    break;

                case UPDATED_EDUSCHOOL_INFO :

                    // Rebuilds the pager from DataMgr's file list. The marks are cleared first
                    // because initVideoPageMark only appends. The auto-page timer is not started
                    // here; onResume or a finger lift starts it once the list has more than one
                    // page.
                    ArrayList<HomeMainVideoPagerItem> newList = new ArrayList<>();
                    homeMainImage(newList);

                    mVideoPagerAdapter.refreshList(newList);
                    mVideoPageMark.removeAllViews();
                    initVideoPageMark();

                    // 상단 벨트 이미지 바뀜
                    ((HomeActivity)mContext).updateStudentBeltInfo();
                    break;

                case UPDATE_PARENTS_INQURY_ISNEW :
                    // Runs whatever arg1 holds, and pushes the stored inquiry flag together with
                    // the board label into the grid adapter.
                    if (ConfigMgr.getIsUseParentInqueryBoard().equals("Y") ) {
                        LogMgr.d(TAG, "테스트 : " + ConfigMgr.getPrefKeyParentsInquiryCheck() + " :::: " + mContext.getString(R.string.home_menu_item_parent_inquiry_board));
                        mHomeItemViewAdapter.setItem(ConfigMgr.getPrefKeyParentsInquiryCheck(), mContext.getString(R.string.home_menu_item_parent_inquiry_board));
                        mHomeItemViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Parents 문의 등록하기 표시여부
     */
    public void requestParentsInquryNew(final String eduId, final String  stuSeq){

        Bundle bundle = new Bundle();
        bundle.putString("eduID",     eduId);
        bundle.putString("stuSeq",    stuSeq);

        // POSTs eduID and stuSeq. Both outcomes send UPDATE_PARENTS_INQURY_ISNEW, but only a
        // successful result with a parentsInquiryNew key updates the stored flag, which is true
        // only for "Y".
        HttpThread http = new HttpThread(mContext, HttpResource.MOBILE_UPDATE_GETNEW_CNT, bundle, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int responseCode, String body) {

                        Message msg = Message.obtain();
                        msg.what = UPDATE_PARENTS_INQURY_ISNEW;

                        JsonUtil json = new JsonUtil(body);

                        if (json.getResult() && json.hasKey("parentsInquiryNew")) {
                           ConfigMgr.setPrefKeyParentsInquiryCheck(json.get("parentsInquiryNew").equals("Y"));
                            msg.arg1 = RESULT_SUCCESS;

                            mHandler.sendMessage(msg);
                        } else {
                            msg.arg1 = RESULT_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
        http.start();
    }

    /**
     * 도어이미지 & 벨트 이미지 요청
     */
    public void requestData_EduSchoolMainImageInfo(final String eduId){

        Bundle bundle = new Bundle();
        String eduID = eduId;
        bundle.putString("eduID", eduID);
        String stuSeq  = ConfigMgr.getMemberStudentSeq();
        bundle.putString("stuSeq",    stuSeq);

        HttpThread http = new HttpThread("requestData_EduSchoolMainImageInfo", getActivity(),
                HttpResource.MOBILE_GET_EDUSCHOOL_MAIN_IMAGE_INFO, bundle, HttpResource.HttpMethods.POST,
                new IHttpCallback() {
                    @Override
                    public void onResponse(int responseCode, String body) {
                        // Only an HTTP 200 reply with a true JSON result changes any state or
                        // sends a message. An exception in parsing is caught and then no update
                        // message is sent.
                        if (responseCode == 200) {

                            try {
                                JsonUtil json = new JsonUtil(body);

                                if (json.getResult()) {
                                    // The list is cleared before reading, so a reply with no
                                    // usable paths leaves it empty, and homeMainImage then falls
                                    // back to the placeholder.
                                    DataMgr.getEduSchoolinfo().fileList.clear();

                                    // Reads the numbered keys filePath1 to filePath5 with their
                                    // matching link keys, so at most five images are kept. Empty
                                    // entries are skipped, so the list can have gaps in numbering
                                    // but not empty items.
                                    for (int i=1; i <= 5; i++) {
                                        if (!StringUtil.isEmpty(json.get("filePath" + i ) , "null")) {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.link = json.get("link" + i);
                                            fileInfo.fileFullPath = json.get("filePath" + i);
                                            DataMgr.getEduSchoolinfo().fileList.add(fileInfo);
                                            LogMgr.e("!! requestData_EduSchoolMainImageInfo > " + json.get("filePath" + i));
                                        }
                                    }

                                    DataMgr.getEduSchoolinfo().eduschoolId = json.get("eduschoolId");

                                    // The belt image is stored as an empty string when the key is
                                    // missing or its value is null, so an earlier school's image
                                    // does not carry over.
                                    if (json.hasKey("beltImage")){
                                        String beltImage = json.get("beltImage");

                                        if (beltImage != null) {
                                            ConfigMgr.setBeltImage(beltImage);
                                        } else {
                                            ConfigMgr.setBeltImage ("");
                                        }
                                    }  else {
                                        ConfigMgr.setBeltImage ("");
                                    }

                                    Message msg = Message.obtain();
                                    msg.what = UPDATED_EDUSCHOOL_INFO;

                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        http.start();
    }

    /**
     * Turns each stored FileInfo into a pager item with HttpResource.ROOT_URL prefixed to its
     * path. For example, two stored files give two pages and, after initVideoPageMark, two marks.
     * A null or empty list adds one empty placeholder instead, and only the first branch clears
     * newList, so callers pass a fresh list.
     */
    public void homeMainImage(ArrayList<HomeMainVideoPagerItem> newList) {

        try {
            if (DataMgr.getEduSchoolinfo().fileList != null && DataMgr.getEduSchoolinfo().fileList.size() > 0) {

                newList.clear();
                LogMgr.e(" Main Door image ==> " + DataMgr.getEduSchoolinfo().fileList.size());

                for (int i = 0 ; i < DataMgr.getEduSchoolinfo().fileList.size(); i++) {
                    FileInfo fileInfo = DataMgr.getEduSchoolinfo().fileList.get(i);
                    newList.add(new HomeMainVideoPagerItem(HttpResource.ROOT_URL + fileInfo.getFileFullPath(), fileInfo.getLink()));
                }

            } else  {
                newList.add(new HomeMainVideoPagerItem("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogMgr.d(TAG, "onResume()");


        // Null until onCreateView has run. Restarting here covers a return from another screen and
        // a list that grew past one page after the image reply.
        if(mViewChangeTimer!=null) {

            if (!mViewChangeTimer.isRunning() && mVideoPagerAdapter.getListCount() > 1) {
                mViewChangeTimer.start(VIEW_CHANGE_TIME, VIEW_CHANGE_TIME);
            }
        }

        // Parents InqueryNew ISNEW 받기
        if (ConfigMgr.getIsUseParentInqueryBoard().equals("Y") ) {
            requestParentsInquryNew(DataMgr.getMemberInfo().getEduschool_id(), ConfigMgr.getMemberStudentSeq());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogMgr.d(TAG, "onPause()");

        // Stops ticks while the fragment is not in the foreground, so no page advance is posted
        // while paused.
        if(mViewChangeTimer!=null){
            if(mViewChangeTimer.isRunning()){
                mViewChangeTimer.stop();
            }
        }


    }

    @Override
    public void onDestroy() {
        LogMgr.d(TAG, "onDestroy");

        if(mViewChangeTimer!=null){
            mViewChangeTimer.stop();
        }

        super.onDestroy();
    }


    @Override
    public void onUpdateTime(long milliSeconds) {
        mVideoPagerUpdateHandler.post(mVideoPagerUpdateRunnable);
    }

    @Override
    public void onClick(View v) {

        mVideoPager.getCurrentItem();

        // Only the settings button is handled; clicks from other views fall through with no
        // action.
        switch(v.getId()){
            case R.id.home_sub_menu_setting_button	:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
        }

    }

    /**
     * Appends one mark per adapter page, with a 7-pixel right margin on all but the last and the
     * first one selected. For a count of 3, marks 0 and 1 get the margin. mVideoPagerPrevPos is
     * reset to 0 to match the selected mark.
     */
    private void initVideoPageMark(){

        int videoPagerCount = mVideoPagerAdapter.getListCount();

        for(int i=0;i<videoPagerCount;i++){
            ImageView img = new ImageView(mContext);

            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if(i!=videoPagerCount-1){
                imgParam.setMargins(0, 0, 7, 0);
            }

            img.setLayoutParams(imgParam);

            if(i==0){
                img.setBackgroundResource(R.drawable.icon_navi_sel);
            }else{
                img.setBackgroundResource(R.drawable.icon_navi_nor);
            }

            mVideoPageMark.addView(img);
        }

        mVideoPagerPrevPos = 0;
    }

    private void initUserData() {
        LogMgr.d(TAG, "initUserData()");
    }

    public void showAlert(String title, String message) {

        AlertDialog.Builder builder;
        // Uses the Holo light theme from API level 11 up and the default builder below that. The
        // OK button only dismisses the dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(R.string.alert_ok,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

}
