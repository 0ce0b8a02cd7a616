/*
 * Lets a signed-in parent or child pick which child and school entry to continue with, then opens
 * the home screen with that entry's settings saved. The entry list comes from the DataMgr cache
 * when it is already filled and no refresh was asked for; otherwise it is fetched from the server,
 * by a request that depends on the login type. The entries are grouped into an expandable list,
 * and picking one copies its fields into EduPreference before HomeActivity starts. The screen also
 * handles a pending push message, registers the FCM token, rotates school banners with AdMob and
 * AdFit as fallbacks, and offers logout and profile image download. HTTP callbacks report back
 * through the main-looper handler, and one receiver, registered in onCreate and unregistered in
 * onDestroy, handles list-refresh broadcasts and download completion.
 */
package kr.co.belmeto.hsolution.edu.ui.view.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import kr.co.belmeto.hsolution.edu.IntroActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.data.model.EduSchoolAdInfo;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.gcm.GCMContents;
import kr.co.belmeto.hsolution.edu.gcm.GCMFunctionInterface;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.member.LoginActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.eduinfo.EduInfoActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay.TuitionPayWebViewActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * Acts as its own click listener for the header button. Its state sits in fields shared by the
 * list, banner and download code.
 */
public class NewSelectChildAndEduSchActivity extends Activity implements View.OnClickListener{
    private static final String TAG = NewSelectChildAndEduSchActivity.class.getSimpleName();

    private Context mContext;
    private EduPreference mPref = null;

    private ProgressDialog    mProgressDialog = null;
    private ExpandableListView mListView = null;

    /**
     * Index of the group currently expanded, or -1 before any expand event has been seen.
     * onGroupExpand uses it to keep a single group open.
     */
    private int       mOldSelectGroupIndex = -1;

    /**
     * Group headers of the expandable list. In parent mode each header is a child's name, and
     * entry i matches mChildList.get(i).
     */
    private ArrayList<String> mGroupList = new ArrayList<String>();
    /**
     * Child rows per group, kept parallel to mGroupList. Both lists are cleared and rebuilt on
     * every initListView call.
     */
    private ArrayList<ArrayList<SelUserInfo>> mChildList = new ArrayList<ArrayList<SelUserInfo>>();

    /**
     * Maps a student seq to the child's name. It is filled only by makeChildList, so it stays null
     * for child logins, and searchGroupIndex then cannot match by seq.
     */
    private HashMap<String, String> mChildMap = null;
    private boolean isReSelectChildList = false;

    // 시작페이지 --------------------------------------------
    private EduSchoolAdInfo mContentsMallInfo = null;
    private ImageView mAdSamsungSmartMng;

    private BannerAdView adView = null;
    private AdView       mAdMob = null;

    /**
     * Delay between automatic banner rotations: 1000 * 10 = 10000 ms.
     */
    private static final int BANNER_CHANGE_TIME = 1000 * 10;    // 10초마다 배너 변경
    /**
     * Banners from the last successful ad-list response. It is cleared before each refill, and an
     * empty list makes the screen fall back to AdFit.
     */
    private ArrayList<EduSchoolAdInfo> mAdList = new ArrayList<EduSchoolAdInfo>();
    /**
     * Index into mAdList of the banner on screen. It wraps to 0 after the last entry.
     */
    private int  mBannerIndex = 0;
    private ImageView mBannerImage;
    private RelativeLayout mEduBannerLayout;
    private RelativeLayout mEduBottomBannerLayout;

    private ViewGroup mContentsLayout;
    private ImageView mContentsBannerImg;
    private DisplayImageOptions options;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * IDs of downloads queued by downloadFile, so the completion receiver reacts only to this
     * screen's own downloads and ignores others from the system.
     */
    private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<>();
    /** 프로필이미지 다운로드 메뉴팝업 */
    private NormalListPopupDialog mProfilePopupDlg = null;
    
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED  = 1;
    private static final int CMD_EDU_LIST = 1;
    private static final int CMD_EDU_LIST_FAIL = 2;
    private static final int CMD_EDU_LIST_ERROR = 3;
    private static final int CMD_REGID_UPDATE = 4;
    private static final int CMD_REGID_UPDATE_FAIL = 5;
    private static final int CMD_REGID_UPDATE_ERROR = 6;
    private static final int CMD_AD_BANNER_INFO_LIST = 7;
    private static final int CMD_AD_BANNER_CHANGE   = 8;

    private final int RESPONSE_LOGOUT_FAILED  =  10;
    private final int RESPONSE_LOGOUT_ERROR   =  11;
    
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads launch extras first, because the refresh flag, member seq and push contents decide
		// whether the list is loaded from cache or from the server, and whether the screen jumps
		// straight to home.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_target_activity);
        mContext = this;
        // Static flag shared with HomeActivity that marks this screen as running. onDestroy sets
        // it back to false.
        HomeActivity.APP_STARTED_SELECT_VIEW = true;
        mPref = new EduPreference(mContext);
        boolean isRefresh = false;
        String memberSeq = null;
        int notiId = 20;
        GCMContents gcmContents = null;

        Intent intent = getIntent();
        if( intent != null ) {
            // Every extra has a default, so a launch without extras behaves like a normal start:
            // no refresh, no preselected member, no push contents, and a notification id of 20.
            isRefresh = intent.hasExtra( "isRefresh" ) ? intent.getBooleanExtra( "isRefresh", false ) : false;
            memberSeq = intent.hasExtra( "param_student_seq" ) ? intent.getStringExtra( "param_student_seq" ) : null;
            gcmContents = intent.hasExtra("contents") ? intent.getParcelableExtra( "contents" ) : null;
            notiId = intent.hasExtra("notiId") ?  intent.getIntExtra("notiId",20) : 20;
        }
        // A start type still at NONE is promoted to ALL. Other values set earlier are left as they
        // are.
        if (HomeActivity.APP_START_TYPE == SharedVariables.APP_START_TYPE_NONE) {
            HomeActivity.APP_START_TYPE = SharedVariables.APP_START_TYPE_ALL;
        }

        HeaderView headerView = (HeaderView) findViewById( R.id.header );
        mListView = (ExpandableListView)findViewById( R.id.list_targetList );

        // Copies the stored login type into DataMgr, because the header text and the list layout
        // below read it from there.
        DataMgr.setLoginType(mPref.getUserLoginType());

        // Child logins and any type numbered above EDU_MEMBER get the school-selection title and
        // the second help text; all others keep the default start title.
        if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_CHILD
                || DataMgr.getLoginType() > SharedVariables.APP_START_TYPE_EDU_MEMBER) {
            headerView.setHeaderView(false, getString(R.string.header_title_select_edu));
            TextView helpText = (TextView)findViewById(R.id.text_help);
            helpText.setText(getString(R.string.selectchild_help2));
        } else {
            headerView.setHeaderView(false, getString(R.string.header_title_select_start));
        }
        Button headerRightButton = (Button)findViewById(R.id.right_menu_button);
        headerRightButton.setVisibility(View.GONE);
        headerRightButton.setBackgroundResource(R.drawable.bt_title_logout_selector);
        headerRightButton.setText(R.string.settings_logout);
        headerRightButton.setOnClickListener(this);

        // Reuses the cached entry list unless a refresh was asked for or the cache is null or
        // empty. Otherwise parents use the parent-child request and every other login type uses
        // the phone-based request; both end in initListView through mHandler.
        if( !isRefresh && DataMgr.getSelUserInfoList() != null && DataMgr.getSelUserInfoList().size() != 0 ){
            initListView(memberSeq);
        } else {
            if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT ){
                loadingChildDataOfParent(null);
            } else {
                loadingChildData();
            }
        }

        // Restores a push_open flag from a saved-state bundle. When it is set, a push stored in
        // preferences is not handled again after the activity is recreated.
        boolean isPushOpen = false;
        if( savedInstanceState!=null ){
            Bundle loadData = savedInstanceState.getBundle("save_data");
            if( loadData!=null ) isPushOpen = loadData.getBoolean( "push_open" );
        }

        // Push contents from the intent take priority. Otherwise a push stored in preferences is
        // used only if one was received and not yet opened; with neither, contents is null and the
        // local attendance check runs instead.
        GCMContents contents = gcmContents != null ? gcmContents : mPref.getGcmIsRecv() && !isPushOpen ? new GCMContents( mPref.getGcmDatas() ) : null;
        if( contents != null ) {
            // Only pushes that name a student are routed. The stored member fields are cleared
            // first, so values from a previous selection cannot leak into the new one.
            if (!StringUtil.isEmpty(contents.student_seq)) {
                mPref.setMemberClear();
                // Looks up the push target in the cached list by both school id and student seq,
                // so the same student at two schools resolves to the right entry.
                final SelUserInfo userInfo = searchChild(contents.eduschool_id,contents.student_seq);
                if (userInfo != null) {
                    DataMgr.selectSelUserInfo(userInfo);
                    mPref.setMemberEduName(DataMgr.getSelUserInfo().getEduschool_nm());
                    mPref.setMemberEduId(DataMgr.getSelUserInfo().getEduschool_id());
                    mPref.setMemberStudentName(DataMgr.getSelUserInfo().getName());
                    mPref.setMemberStudentNum(DataMgr.getSelUserInfo().getNumber());
                    mPref.setMemberStudentSeq(DataMgr.getSelUserInfo().getStudentSeq());
                    mPref.setMemberSeq(DataMgr.getSelUserInfo().getSeq());
                    mPref.setMemberId(DataMgr.getSelUserInfo().getSeq());
                    mPref.setMemberAddress(DataMgr.getSelUserInfo().getAddress());
                    mPref.setMemberEduTel(DataMgr.getSelUserInfo().getEduTtel());
                    mPref.setMemberOwnerName(DataMgr.getSelUserInfo().getOwnerName());
                    mPref.setMemberStudentState(DataMgr.getSelUserInfo().getStudentState());

                    // For parents the member name is built from the parents_name format with the
                    // child's name. For children the member seq is overwritten with the student
                    // seq set just above, so later code sees the student's own seq.
                    if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
                        mPref.setMemberName(getString(R.string.parents_name, DataMgr.getSelUserInfo().getName()));
                    } else {
                        mPref.setMemberName(DataMgr.getSelUserInfo().getName());
                        mPref.setMemberSeq(DataMgr.getSelUserInfo().getStudentSeq());
                    }

                    mPref.setMemberFitnessUse(DataMgr.getSelUserInfo().getIsUsePhysical());
                    mPref.setMemberEducationUse(DataMgr.getSelUserInfo().getIsUseEducation());
                    mPref.setMemberVideoUse(DataMgr.getSelUserInfo().getIsUseVideo());
                    mPref.setMemberOnlinePayUse(DataMgr.getSelUserInfo().getIsUseOnlinePayment());
                    mPref.setEduMenuAuth(DataMgr.getSelUserInfo().getMenuAuth());
                    mPref.setStudentOnlinePayUse(DataMgr.getSelUserInfo().getIsUseStuOnlinePay());
                    mPref.setMemberAlbumUse(DataMgr.getSelUserInfo().getIsUseAlbum());
                    mPref.setMemberExamUse(DataMgr.getSelUserInfo().getIsUseExam());
                    mPref.setIsUseTkdBoard(DataMgr.getSelUserInfo().getIsUseTkdEdu());
                    mPref.setIsUseLevel(DataMgr.getSelUserInfo().getIsUseLevel());
                    mPref.setIsUseBus(DataMgr.getSelUserInfo().getIsUseBus());
                    mPref.setVideoType(DataMgr.getSelUserInfo().getVideoType());
                    mPref.setIsUseVideoLecture(DataMgr.getSelUserInfo().getIsUseVideoLecture());
                    mPref.setIsTuitionUseType(DataMgr.getSelUserInfo().getIsTuitionUseType());
                    mPref.setIsVideoDownload(DataMgr.getSelUserInfo().getIsVideoDownload());
                    mPref.setIsUseParentInqueryBoard(DataMgr.getSelUserInfo().getIsUseParentInquiryBoard());
                    // Syncs DataMgr from the preferences just written. This has to run before
                    // HomeActivity starts so the home screen reads the new selection.
                    Utils.setDataMgrMemberInfo(mContext);

                    Intent intentMain = new Intent(getApplicationContext(), HomeActivity.class);
                    intentMain.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intentMain.putExtras(getIntent());
                    startActivity(intentMain);
                    finish();
                } else {
                    // No matching entry was found, so the stored push flag and data are cleared
                    // and the push is shown as a popup instead of being opened.
                    ConfigMgr.setGcmIsRecv(false);
                    ConfigMgr.setGcmDatas("");
                    GCMFunctionInterface function = new GCMFunctionInterface(NewSelectChildAndEduSchActivity.this,contents);
                    function.showPopup();
                }
            }
        } else
        {
            Utils.checkChildAttendanceFromLocal(this);
        }

        // One option set for all banner images: the ad_default drawable is shown while loading,
        // for an empty URI and on failure, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ad_default)                       // 로딩 이미지
                .showImageForEmptyUri(R.drawable.ad_default)                     // 빈 URI 시 이미지
                .showImageOnFail(R.drawable.ad_default)                          // 오류 시 이미지
                .cacheInMemory(true)                                 // 이미지 캐시 활성화
                .cacheOnDisk(true)                                   // 디스크 캐시 활성화
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())        // 지연간격 없이 한번에 출력
                .build();

        //평생교육원 정보 - 배너
        mBannerImage = (ImageView)findViewById(R.id.banner_img);
        mEduBannerLayout = (RelativeLayout)findViewById(R.id.edu_banner_layout);
        // Both banner areas start hidden. The top one is shown once the ad list arrives, and the
        // bottom one once an AdMob ad loads.
        mEduBannerLayout.setVisibility(View.GONE);
        mEduBottomBannerLayout = (RelativeLayout)findViewById(R.id.edu_banner_b_layout);
        mEduBottomBannerLayout.setVisibility(View.GONE);

        //시작하기 배너
        mContentsLayout = (ViewGroup)findViewById(R.id.contents_layout);
        mContentsBannerImg = (ImageView)findViewById(R.id.contents_banner_img);
        mContentsLayout.setVisibility(View.GONE);

        // Ads are skipped when the selected entry's school id equals this literal. Any exception
        // while reading the selected entry counts as no match, so ads are still set up.
        boolean isB1535 = false;
        try {
            isB1535 = DataMgr.getSelUserInfo().getEduschool_id().equals("B1535");
        } catch (Exception e) {
            isB1535 = false;
        }

        if (!isB1535) {
            //admob
            initAdmob();
            //평생교육원 배너 정보
            requestEduAdInfoList();
        }

        // One receiver handles both the list-refresh broadcast and download completion. The
        // unregisterReceiver call in onDestroy depends on this registration always happening in
        // onCreate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update");
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mReceiver, intentFilter);
	}

    /**
     * Restarts banner rotation only when banners exist, after 5 s rather than the usual 10 s. Any
     * pending change message is removed first so only one timer runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdList != null && mAdList.size() > 0) {
            if (mHandler.hasMessages(CMD_AD_BANNER_CHANGE)) mHandler.removeMessages(CMD_AD_BANNER_CHANGE);
            mHandler.sendEmptyMessageDelayed(CMD_AD_BANNER_CHANGE, 1000 * 5);
        }
        if(mAdMob != null) { mAdMob.resume(); }
        if(adView != null)   { adView.resume();  }
    }

    /**
     * Stops banner rotation and pauses both ad views while the screen is not visible. onResume
     * starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogMgr.d(TAG, "onPause()");
        if (mHandler.hasMessages(CMD_AD_BANNER_CHANGE)) mHandler.removeMessages(CMD_AD_BANNER_CHANGE);
        if(mAdMob != null) { mAdMob.pause(); }
        if(adView != null)   { adView.pause();  }
    }

    /**
     * Unregisters the receiver and stops rotation so no broadcast or delayed message reaches a
     * destroyed activity. It then releases both ad views and clears the shared started flag.
     */
    @Override
    protected void onDestroy() {
        LogMgr.d(TAG, "onDestroy()");
        unregisterReceiver(mReceiver);

        if (mHandler.hasMessages(CMD_AD_BANNER_CHANGE)) mHandler.removeMessages(CMD_AD_BANNER_CHANGE);
        if(adView != null)   { adView.destroy();  adView = null; }
        if(mAdMob  != null)  { mAdMob.destroy();  }

        HomeActivity.APP_STARTED_SELECT_VIEW = false;
        super.onDestroy();
    }

	/**
	 * Only the header's right button is handled. The alarm is unregistered as soon as it is
	 * tapped, and the server logout runs only after the user confirms in the two-button dialog.
	 */
	@Override
	public void onClick(View view) {
        if( view.getId() == R.id.right_menu_button ) {
            Utils.unregisterAlarm(mContext);
            final NormalPopupDialog dailog = new NormalPopupDialog( mContext );
            dailog.setTwoBtn(true);
            dailog.setContentText(getString(R.string.settings_private_logout_popup_message));
            dailog.setOnOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dailog.dismiss();
                    requestLogout();
                }
            });
            dailog.show();
        }
	}

    /**
     * Loads one AdMob banner. The bottom banner layout becomes visible only in onAdLoaded, so a
     * failed load leaves it hidden.
     */
    private void initAdmob(){
        mAdMob = (AdView)findViewById(R.id.admob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMob.loadAd(adRequest);
        mAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {super.onAdClosed();}

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {super.onAdFailedToLoad(loadAdError);}

            @Override
            public void onAdOpened() {super.onAdOpened();}

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mEduBottomBannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets up the AdFit banner as the fallback when the server returns no school banners. It is
     * called from the CMD_AD_BANNER_INFO_LIST handler when mAdList is empty.
     */
    private void initAdfit(){
        adView = (BannerAdView)findViewById(R.id.adview);
        adView.setAdListener(new com.kakao.adfit.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // 광고가 정상적으로 다운로드된 경우
            }
            @Override
            public void onAdFailed(int errCode) {
                // 광고 다운로드에 실패한 경우
                // errCode는 실패한 원인을 나타냄
            }
            @Override
            public void onAdClicked() {
                // 광고를 클릭한 경우
            }
        });
        adView.setClientId(SharedVariables.AD_ADFIT);  // 광고단위 ID
        // Refresh interval and size are passed to the AdFit view as given; the view is made
        // visible before loadAd is called.
        adView.setRequestInterval(10);  // 광고갱신시간
        adView.setAdUnitSize("320*50");  // 광고사이즈
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
    }

    /**
     * 목록 세팅
     * @param memberSeq
     */
	private void initListView(String memberSeq) {
        // Rebuilds both lists from the cached entries: child logins get a single group holding
        // every entry (makeSchoolList), and other logins get one group per child name
        // (makeChildList).
        mGroupList.clear();
        mChildList.clear();

        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
            makeSchoolList(DataMgr.getSelUserInfoList());
        } else {
            makeChildList(DataMgr.getSelUserInfoList());
        }
        NewSelectChildAndEduAdapter adapter = new NewSelectChildAndEduAdapter(NewSelectChildAndEduSchActivity.this, mGroupList, mChildList);
        mListView.setAdapter(adapter);

        // For child logins the single group is expanded at once. This runs before the expand
        // listener is attached below, so it does not update mOldSelectGroupIndex.
        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD && mGroupList.size() > 0) {
            mListView.expandGroup(0);
        }

        // With an empty cache the list is hidden and no item listeners or token registration are
        // set up. Only the group listeners below are still attached.
        if (DataMgr.getSelUserInfoList().size() == 0) {
            findViewById(R.id.list_targetList).setVisibility(View.GONE);
        } else {
            // Chooses the group to open: by member seq when one was passed and mChildMap can
            // resolve it, otherwise by the selected entry's name, and otherwise group 0.
            final int groupIndex = searchGroupIndex(DataMgr.getSelUserInfo().getName(), memberSeq);
            mOldSelectGroupIndex = groupIndex;
            mListView.expandGroup(groupIndex);
            // A plain item click goes straight to home without copying any entry into preferences.
            // Selecting an entry happens only in onChildClick.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(),  HomeActivity.class);
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(intent);
                    finish();
                }
            });

            // Gets the current FCM token asynchronously. The callback runs after this method
            // returns and picks how to register the token with the server.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    String gcmId = "";
                    // A failed token task only shows a toast. The callback goes on with an empty
                    // token, so the registration branches below still run.
                    if (!task.isSuccessful()) {
                        LogMgr.d(TAG, "KDH > Fetching FCM registration token failed >> " + task.getException());
                        Toast.makeText(mContext, "토큰 생성에 실패하였습니다.\n관리자에게 문의하시기 바랍니다.", Toast.LENGTH_SHORT).show();
                    }

                    // Collects the entries whose hasRegId is "N" into a comma-prefixed list, using
                    // student seqs for child logins and member seqs otherwise. For example,
                    // entries 11 and 15 without a reg id give ",11,15".
                    String seqList = "";
                    boolean isRegUpdateRequired = false;
                    for (int i = 0; i < DataMgr.getSelUserInfoList().size(); i++) {
                        SelUserInfo childData = DataMgr.getSelUserInfoList().get(i);
                        if (childData.getHasRegId().equals("N")) {
                            isRegUpdateRequired = true;
                            if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
                                seqList += "," + childData.getStudentSeq();
                            } else {
                                seqList += "," + childData.getSeq();
                            }
                        }
                    }

                    LogMgr.d(TAG, "KHJ++ ~~~~~~~~~~~ seqList = " + seqList);

                    String deviceId = mPref.getGcmDeviceId();

                    // getResult on a failed task throws, so it is wrapped here; gcmId then stays
                    // "".
                    try {
                        gcmId = task.getResult();
                    } catch (Exception e) {
                        LogMgr.e(TAG, "KDH token getResult --> " + e.toString());
                    }

                    LogMgr.d(TAG, "########## deviceId = " + deviceId);
                    LogMgr.d(TAG, "########## gcmId = " + gcmId);

                    // A non-empty token is always sent through Utils.requestRegIdUpdate. With an
                    // empty token, the seq-list request is chosen only when some entry lacked a
                    // reg id, and the Utils request is used otherwise.
                    if (!TextUtils.isEmpty(gcmId)) {
                        Utils.requestRegIdUpdate(mContext, gcmId);
                    } else {
                        if (isRegUpdateRequired && !seqList.isEmpty()) {
                            LogMgr.i(TAG, "Server regid update >> seq List [" + seqList + "]");
                            requestRegIdUpdate(seqList, gcmId);
                        } else {
                            LogMgr.i(TAG, "(Utils) Server request regid update");
                            Utils.requestRegIdUpdate(mContext, gcmId);
                        }
                    }
                }
            });

        }

        // Returning false keeps the default expand and collapse behaviour when a group header is
        // tapped.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 그룹이 클릭되어도 그냥 기본동작(펼치기, 접기) 되도록 false 리턴
                return false;
            }
        });

        // Saving a selection: clear the stored member, mark the tapped entry as selected in
        // DataMgr, copy its fields and feature flags into preferences, sync DataMgr, then replace
        // this screen with HomeActivity.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 선택한 항목 정보를 저장하고 홈으로 이동
                mPref.setMemberClear();
                // groupPosition and childPosition index the parallel mGroupList and mChildList
                // built in this same initListView call.
                DataMgr.selectSelUserInfo(mChildList.get(groupPosition).get(childPosition));
                mPref.setMemberEduName(DataMgr.getSelUserInfo().getEduschool_nm());
                mPref.setMemberEduId(DataMgr.getSelUserInfo().getEduschool_id());
                mPref.setMemberStudentName(DataMgr.getSelUserInfo().getName());
                mPref.setMemberStudentNum(DataMgr.getSelUserInfo().getNumber());
                mPref.setMemberStudentSeq(DataMgr.getSelUserInfo().getStudentSeq());
                mPref.setMemberSeq(DataMgr.getSelUserInfo().getSeq());
                mPref.setMemberId(DataMgr.getSelUserInfo().getSeq());
                mPref.setMemberAddress(DataMgr.getSelUserInfo().getAddress());
                mPref.setMemberEduTel(DataMgr.getSelUserInfo().getEduTtel());
                mPref.setMemberOwnerName(DataMgr.getSelUserInfo().getOwnerName());
                mPref.setMemberStudentState(DataMgr.getSelUserInfo().getStudentState());

                // This parent/child split matches the push path in onCreate. Both paths must stay
                // in step so that a push and a manual tap store the same member fields.
                if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
                    mPref.setMemberName(getString(R.string.parents_name, DataMgr.getSelUserInfo().getName()));
                } else {
                    mPref.setMemberName(DataMgr.getSelUserInfo().getName());
                    mPref.setMemberSeq(DataMgr.getSelUserInfo().getStudentSeq());
                }

                mPref.setMemberFitnessUse(DataMgr.getSelUserInfo().getIsUsePhysical());
                mPref.setMemberEducationUse(DataMgr.getSelUserInfo().getIsUseEducation());
                mPref.setMemberVideoUse(DataMgr.getSelUserInfo().getIsUseVideo());
                mPref.setMemberOnlinePayUse(DataMgr.getSelUserInfo().getIsUseOnlinePayment());
                mPref.setEduMenuAuth(DataMgr.getSelUserInfo().getMenuAuth());
                mPref.setStudentOnlinePayUse(DataMgr.getSelUserInfo().getIsUseStuOnlinePay());
                mPref.setMemberAlbumUse(DataMgr.getSelUserInfo().getIsUseAlbum());
                mPref.setMemberExamUse(DataMgr.getSelUserInfo().getIsUseExam());
                mPref.setIsUseTkdBoard(DataMgr.getSelUserInfo().getIsUseTkdEdu());
                mPref.setIsUseLevel(DataMgr.getSelUserInfo().getIsUseLevel());
                mPref.setIsUseBus(DataMgr.getSelUserInfo().getIsUseBus());
                mPref.setVideoType(DataMgr.getSelUserInfo().getVideoType());
                mPref.setIsUseVideoLecture(DataMgr.getSelUserInfo().getIsUseVideoLecture());
                mPref.setIsTuitionUseType(DataMgr.getSelUserInfo().getIsTuitionUseType());
                mPref.setIsVideoDownload(DataMgr.getSelUserInfo().getIsVideoDownload());
                mPref.setIsUseParentInqueryBoard(DataMgr.getSelUserInfo().getIsUseParentInquiryBoard());
                
                // Must run after all preference writes, because it fills DataMgr's member info
                // from those stored values.
                Utils.setDataMgrMemberInfo(mContext);

                Intent intent = new Intent(getApplicationContext(),  HomeActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
                finish();
                return false;
            }
        });

        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Keeps at most one group open: expanding a group collapses the one recorded before it and
        // then records the new position.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // -1 means no expand has been recorded yet, so group 0, which may have been opened
                // by the initial expandGroup calls, is collapsed.
                if (mOldSelectGroupIndex == -1) {
                    mListView.collapseGroup(0);
                }
                if (groupPosition != mOldSelectGroupIndex) {
                    mListView.collapseGroup(mOldSelectGroupIndex);
                }
                mOldSelectGroupIndex = groupPosition;
            }
        });
	}

    /**
     * 관심교육원 정보 목록 요청
     */
    private void requestEduAdInfoList()
    {
        // Asks the server for school banners using the stored phone, name and login mode. On
        // success it fills mAdList and possibly mContentsMallInfo, then posts
        // CMD_AD_BANNER_INFO_LIST so the UI updates on the main looper.
        Bundle parameters = new Bundle();
        parameters.putString("tel", mPref.getUserPhone());
        parameters.putString("name", mPref.getUserName());
        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
            parameters.putString("mode", "child");
        } else {
            parameters.putString("mode", "parent");
        }
        HttpThread thread = new HttpThread( mContext, HttpResource.MOBILE_GET_ADVERTISEMENT_INFO_LIST, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        String result = jsonParser.get("result");

                        // Any result other than "success" posts nothing, so the top banner area
                        // stays hidden. Parse exceptions are only printed.
                        if( result.equals( "success" )) {
                            mAdList.clear();
                            if (jsonParser.getList() != null) {
                                int count_list = jsonParser.getList().length();
                                for (int index = 0; index < count_list; index++) {
                                    EduSchoolAdInfo item = new EduSchoolAdInfo();
                                    item.adSeq = jsonParser.getListItemValue(index, "adSeq");
                                    item.eduId = jsonParser.getListItemValue(index, "eduId");
                                    item.linkType = jsonParser.getListItemValue(index, "linkType");
                                    item.bannerImage = jsonParser.getListItemValue(index, "bannerImage");
                                    item.bannerLinkImage = jsonParser.getListItemValue(index, "bannerLinkImage");
                                    item.bannerUrl = jsonParser.getListItemValue(index, "bannerUrl");
                                    mAdList.add(item);
                                }
                            }

                            // Mall information is built only when the response has a useMall key.
                            // Otherwise mContentsMallInfo keeps its previous value, which is null
                            // on first load.
                            if (jsonParser.hasKey("useMall"))
                            {
                                mContentsMallInfo = new EduSchoolAdInfo();
                                mContentsMallInfo.isUse = jsonParser.get("useMall");
                                mContentsMallInfo.bannerLinkImage = jsonParser.get("mallUrl");
                            }

                            mHandler.sendEmptyMessage(CMD_AD_BANNER_INFO_LIST);
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                } else {
                    LogMgr.e("Server Connection Faild");
                }
            }
        });
        thread.start();
    }

    /**
     * Shows the banner at index, wires its click, reports the display to the server and, when
     * there are two or more banners, schedules the next rotation in 10 s.
     */
    private void setBannerInfos(int index) {
        final Handler handler = mHandler;
        // Clearing any pending change first means a manual call and a scheduled one never leave
        // two rotation timers running.
        if(handler.hasMessages(CMD_AD_BANNER_CHANGE)) { handler.removeMessages(CMD_AD_BANNER_CHANGE);}

        EduSchoolAdInfo item = mAdList.get(index);
        mImageLoader.displayImage(HttpResource.ROOT_URL + item.bannerImage, mBannerImage, options);
        // The index is stored as the view tag so the click listener reads the banner on screen at
        // click time, not the one captured when the listener was made.
        mBannerImage.setTag(index);

        mBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = (int) v.getTag();
                EduSchoolAdInfo item = mAdList.get(idx);
                boolean isLinkSuc = true;
                // Link type A opens the school info screen, B opens the link image in the photo
                // viewer, and C opens bannerUrl in a browser. For any other type nothing opens,
                // but isLinkSuc stays true and the click is still reported.
                if (item.linkType.equals("A")) {
                    goLinkEduInfoActivity(item.eduId);
                    isLinkSuc = true;
                } else if (item.linkType.equals("B")) {
                    goLinkAdDetailImage(item);
                    isLinkSuc = true;
                } else if (item.linkType.equals("C")) {
                    isLinkSuc = goLinkEduSchoolWebPage(item);
                }

                // A click is reported to the server only when the link step reports success; for
                // type C that means the browser intent was started.
                if (isLinkSuc) requestBannerSelect(item.eduId, item.adSeq);
            }
        });

        requestBannerDisplay(item.eduId, item.adSeq);

        // With a single banner no rotation is scheduled, so it stays on screen.
        if (mAdList.size() > 1) {
            handler.sendEmptyMessageDelayed(CMD_AD_BANNER_CHANGE, BANNER_CHANGE_TIME);
        }
    }

    /**
     * Shows the mall banner only for parent logins whose mall flag is "Y" in any letter case. The
     * click listener is attached either way and passes mContentsMallInfo to the tuition web view
     * in contents mode.
     */
    private void showContentsMallBanner() {
        if (ConfigMgr.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT
                && mContentsMallInfo.isUse.equalsIgnoreCase("Y")) {
            mContentsLayout.setVisibility(View.VISIBLE);
        }

        mContentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TuitionPayWebViewActivity.class);
                intent.putExtra(TuitionPayWebViewActivity.INTENT_PARAM_PAGE_TYPE, TuitionPayWebViewActivity.PAGE_TYPE_CONTENTS);
                intent.putExtra("mallinfo", mContentsMallInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the school info screen for the banner's school id.
     */
    private void goLinkEduInfoActivity(String eduId) {
        Intent intent = new Intent( mContext, EduInfoActivity.class);
        intent.putExtra(EduInfoActivity.INTENT_PARAM_EDUID, eduId);
        startActivity(intent);
    }

    /**
     * Opens the photo viewer with one image, index 0 of a count of 1, built from ROOT_URL plus the
     * banner's link image path.
     */
    private void goLinkAdDetailImage(EduSchoolAdInfo item) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("url", HttpResource.ROOT_URL + item.bannerLinkImage);
        intent.putExtra("img_count", 1);
        startActivity(intent);
    }

    private boolean goLinkEduSchoolWebPage(EduSchoolAdInfo item) {
        boolean ret = false;
        String link = item.bannerUrl;
        if( link!=null && !link.isEmpty() ) {
            ret = false;
            if (!TextUtils.isEmpty(link)) {
                try {
                    // Only these four exact prefix spellings count as having a scheme; any other
                    // link is treated as missing one.
                    if (!(link.startsWith( "http://" ) || link.startsWith( "HTTP://" ) || link.startsWith( "https://" ) || link.startsWith( "HTTPS://" ))) {
                        link = "http://" + link;
                    }
                    Uri myURL = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(myURL);
                    startActivity(intent);
                    // ret becomes true only after startActivity returns. An exception, such as no
                    // app to handle the intent, leaves it false and shows the invalid-URL toast.
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return ret;
    }

    /**
     * 배너 선택
     * @param eduId
     * @param adSeq
     */
    private void requestBannerSelect(String eduId, String adSeq)
    {
        // Reports a banner click with its ad seq and school id. The response is parsed but no
        // result changes any state.
        Bundle parameters = new Bundle();
        parameters.putString("adSeq", adSeq);
        parameters.putString("eduId", eduId);

        HttpThread thread = new HttpThread( mContext, HttpResource.MOBILE_AD_BANNER_SELECT, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        String result = jsonParser.get("result");
                        if( result.equals( "success" )) {
                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                } else {
                    LogMgr.e("Server Connection Faild");
                }
            }
        });
        thread.start();
    }

    /**
     * 배너노출(View)
     * @param eduId
     * @param adSeq
     */
    private void requestBannerDisplay(String eduId, String adSeq)
    {
        // Reports that a banner was shown, with the user's phone, OS type and login mode added. It
        // runs on every rotation, so each 10-second change sends one request.
        Bundle parameters = new Bundle();
        parameters.putString("adSeq", adSeq);
        parameters.putString("eduId", eduId);
        parameters.putString("tel", mPref.getUserPhone());
        parameters.putString("osType", "android");
        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
            parameters.putString("mode", "child");
        } else {
            parameters.putString("mode", "parent");
        }
        HttpThread thread = new HttpThread( mContext, HttpResource.MOBILE_AD_BANNER_DISPLAY, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        String result = jsonParser.get("result");
                        if( result.equals( "success" )) {

                        }
                    } catch (Exception ex) { ex.printStackTrace(); }
                } else {
                    LogMgr.e("Server Connection Faild");
                }
            }
        });
        thread.start();
    }

	/**
	 * GCM (push) 정보 업데이트
	 * @param seqList
	 */
	private void requestRegIdUpdate( String seqList, final String gcmId)
	{
        // An empty or null token stops the request before anything is sent, and only an error is
        // logged.
        if( gcmId==null || gcmId.isEmpty() ) {
            LogMgr.e(TAG, "request regid update fail : gcmid is null");
            return;
        }

        Bundle parameters = new Bundle();
		parameters.putString( "paramType", "seq" );
        parameters.putString( "seqList", seqList );
        parameters.putString("tel", mPref.getUserPhone());
        parameters.putString( "reg_id", gcmId );
        parameters.putString( "os", "android" );
        // Child logins send mode "child" and every other type sends "parent", which matches how
        // the seq list was built from student seqs or member seqs.
        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
            parameters.putString("mode", "child");
        } else {
            parameters.putString("mode", "parent");
        }

		HttpThread thread = new HttpThread( mContext, HttpResource.MOBILE_MEMBER_ADD_GUARDIAN_REG_ID, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        LogMgr.d(jsonParser.get("result"));
                        // The token is stored locally both on success and when the server answers
                        // rtn_code "no_update", since either means the server already has it. Any
                        // other failure posts CMD_REGID_UPDATE_FAIL, which shows a toast.
                        if (jsonParser.get("result").equals("success")) {
                            mPref.setGcmDeviceId(gcmId);
                        } else {
                            if (jsonParser.get("rtn_code") != null && jsonParser.get("rtn_code").equals("no_update")) {
                                mPref.setGcmDeviceId(gcmId);
                            } else {
                                mHandler.sendEmptyMessage(CMD_REGID_UPDATE_FAIL);
                            }
                        }
                        LogMgr.i(TAG, "KHJ++ GCM id = " + mPref.getGcmDeviceId());
                    } catch (Exception ex) { ex.printStackTrace(); }
                } else {
                    LogMgr.e( "Server Connection Faild" );
                }

            }
        });
		thread.start();
	}

    /**
     * regid 갱신 알람용 PendingIntent 를 만든다 (알람 등록은 하지 않음)
     */
    public void registerAlarmGCMRegid()
    {
        Intent intent = new Intent( "kr.co.belmeto.hsolution.edu.alarm.regid" );
        PendingIntent sender = PendingIntent.getBroadcast( mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        AlarmManager am = (AlarmManager) getSystemService( Context.ALARM_SERVICE );
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * Returns the index of the group to expand, or 0 when nothing matches. When childSeq is given,
     * the name comes from mChildMap and is compared with each group; otherwise childName is
     * compared directly.
     */
    public int searchGroupIndex(String childName, String childSeq){
        int groupIndex = 0;
        for( int i = 0; i < mGroupList.size(); i++ ){
            try {
                String groupName = mGroupList.get(i);
                // A non-empty seq takes precedence over the name even when mChildMap is null, in
                // which case no group matches and the result is 0.
                if( childSeq != null  && ! childSeq.isEmpty() ){
                    if( mChildMap != null && mChildMap.size() > 0 ){
                        if( mChildMap.get(childSeq) != null && mChildMap.get( childSeq ).equals( groupName ) ){
                            groupIndex = i;
                            break;
                        }
                    }
                }else {
                    if (StringUtil.equals(groupName, childName)) {
                        groupIndex = i;
                        break;
                    }
                }
            }catch(Exception e){
                LogMgr.e(TAG, "searchGroupIndex() exception : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return groupIndex;
    }

    /**
     * Linear search of the cached list that returns the first entry matching both school id and
     * student seq, or null when there is none.
     */
    public SelUserInfo searchChild(String eduschool_id,String seq){
       ArrayList<SelUserInfo> selUserInfoList =  DataMgr.getSelUserInfoList();

        for (int i = 0; i < selUserInfoList.size(); i++) {
            SelUserInfo child = selUserInfoList.get(i);
            if (child.getEduschool_id().equals(eduschool_id) && child.getStudentSeq().equals(seq)) {
                return child;
            }
        }
        return null;
    }


    /**
     * 학부모인 회원의 리스트를 만들어주는 함수이다.
     * @param AllData - 결과 값중 가져온 리스트를 가진 변수이다.
     */
    public void makeChildList( ArrayList<SelUserInfo> AllData ){
        // Groups parent-mode entries by child name: the first pass collects distinct names in
        // first-seen order, and the second pass builds each group's rows in list order. For
        // example, (A, school1), (B, school1), (A, school2) gives groups [A, B] with rows
        // [[A-school1, A-school2], [B-school1]].
        mChildMap = new HashMap<>();
        for(int i = 0; i < AllData.size(); i++ ) {
            SelUserInfo childInfo = (SelUserInfo)AllData.get(i);
            // Later entries with the same student seq overwrite earlier ones, so the map keeps the
            // last name seen for each seq.
            mChildMap.put( childInfo.getStudentSeq(), childInfo.getName() );
            boolean isSameGroup = false;
            // Linear duplicate check that keeps group order stable; the cost grows with entries
            // times groups.
            for(int j = 0; j < mGroupList.size(); j++){
                if( mGroupList.get(j).equals( AllData.get(i).getName() ) ){
                    isSameGroup = true;
                    break;
                }
            }

            if( !isSameGroup ){
                mGroupList.add( AllData.get(i).getName() );
            }
        }

        // Each group scans the whole input again, so the cost grows with entries times groups.
        for(int i = 0; i < mGroupList.size(); i++) {
            String groupName = mGroupList.get(i);
            ArrayList<SelUserInfo> childList= new ArrayList<SelUserInfo>();
            for(int j = 0; j < AllData.size(); j++) {
                SelUserInfo childInfo = (SelUserInfo)AllData.get(j);
                if( childInfo.getName().equals( groupName ) ){
                    childList.add( AllData.get(j) );
                }
            }
            mChildList.add( childList );
        }
    }

    /**
     * 학생인 회원의 리스트를 만들어주는 함수이다.
     * @param AllData - 결과 값중 가져온 리스트를 가진 변수이다.
     */
    public void makeSchoolList( ArrayList<SelUserInfo> AllData ){
        // Child mode: a single group titled with the first entry's name holds every entry. It
        // requires a non-empty list, because get(0) throws on an empty one.
        mGroupList.add( AllData.get(0).getName() );

        // mGroupList holds one name here, so this loop runs once and copies all entries into that
        // group.
        for(int i = 0; i < mGroupList.size(); i++) {
            String groupName = mGroupList.get(i);
            ArrayList<SelUserInfo> childList= new ArrayList<SelUserInfo>();
            for(int j = 0; j < AllData.size(); j++) {
                    childList.add( AllData.get(j) );
            }
            mChildList.add( childList );
        }
    }

    /**
     * Loads the parent's children by name and phone through DataJsonParserMgr. stuSeq travels in
     * msg.obj to CMD_EDU_LIST so the matching child's group opens; the refresh broadcast passes ""
     * when no seq was sent, and onCreate passes null.
     */
    private void loadingChildDataOfParent(final String stuSeq){
	    LogMgr.d(TAG, "loadingChildDataOfParent() stuSeq = " + stuSeq);

        showProgressDialog( getString(R.string.loading) );
        Bundle parameters = new Bundle();
        parameters.putString("name", mPref.getUserName());
        parameters.putString("tel", mPref.getUserPhone());

        HttpThread thread = new HttpThread( "select-loadingChildDataOfParent", NewSelectChildAndEduSchActivity.this, HttpResource.MOBILE_MEMBER_PARENT_CHILD_DATA, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        // A false result and an empty parsed list both give CMD_EDU_LIST_FAIL,
                        // whose dialog leads back to IntroActivity. Exceptions and non-200
                        // responses give CMD_EDU_LIST_ERROR, which leads to LoginActivity.
                        if(jsonParser.getResult()){
                            ArrayList<SelUserInfo> list = DataJsonParserMgr.setChildInfoList(jsonParser);
                            if( list!=null && list.size() > 0) {
                                DataMgr.setSelUserInfoList(list);
                                Message msg = Message.obtain();
                                msg.what = CMD_EDU_LIST;
                                msg.obj = stuSeq;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = CMD_EDU_LIST_FAIL;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = CMD_EDU_LIST_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        LogMgr.e( "select-loadingChildDataOfParent Exception !! " + ex.getMessage() );
                        ex.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = CMD_EDU_LIST_ERROR;
                        mHandler.sendMessage(msg);
                        Utils.copyFileLogging(mContext);
                    }
                } else {
                    LogMgr.e("Server Connection Faild");
                    Message msg = Message.obtain();
                    msg.what = CMD_EDU_LIST_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Loads entries for non-parent logins by name and phone and parses each field directly into a
     * new SelUserInfo. A true result with one or more items refills DataMgr's list and posts
     * CMD_EDU_LIST with no seq.
     */
    private void loadingChildData(){
        showProgressDialog( getString(R.string.loading));
        Bundle parameters = new Bundle();
        parameters.putString("name", mPref.getUserName());
        parameters.putString("tel", mPref.getUserPhone());

        HttpThread thread = new HttpThread( "select-loadingChildData", NewSelectChildAndEduSchActivity.this, HttpResource.MOBILE_MEMBER_CHILD_LOGIN_WITH_TEL, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                if (responseCode == 200) {
                    JsonUtil jsonParser = new JsonUtil(response);
                    final boolean result = jsonParser.getResult();

                    if(result){
                        // Login state 1 is stored as soon as the server reports a true result,
                        // before the item list is checked.
                        mPref.setUserLoginState(1);

                        if (jsonParser.getList() != null) {
                            int count_list = jsonParser.getList().length();
                            if(count_list > 0){
                                DataMgr.getSelUserInfoList().clear(); // 누적되지 않도록 기존 목록 삭제
                                DataMgr.getMemberInfo().setName(mPref.getUserName());
                                DataMgr.getMemberInfo().setPhone(mPref.getUserPhone());
                                // 자녀 정보 저장
                                for (int i = 0; i < count_list; i++) {
                                    SelUserInfo info = new SelUserInfo();
                                    info.setEduschool_id(jsonParser.getListItemValue(i, "eduschoolId"));
                                    info.setBirthday(jsonParser.getListItemValue(i, "birthday"));
                                    info.setName( jsonParser.getListItemValue(i, "name") );
                                    info.setNumber(jsonParser.getListItemValue(i, "number"));
                                    info.setStudentSeq(jsonParser.getListItemValue(i, "studentSeq"));
                                    info.setEduschool_nm( jsonParser.getListItemValue( i, "eduschoolNm" ) );
                                    info.setOwnerName(jsonParser.getListItemValue(i, "ownerName"));
                                    info.setAddress(jsonParser.getListItemValue(i, "address"));
                                    info.setEduTtel(jsonParser.getListItemValue(i, "tel"));
                                    info.setStudentState(jsonParser.getListItemValue(i, "studentState"));
                                    info.setHasRegId(jsonParser.getListItemValue( i, "hasRegId" ));
                                    info.setIsUsePhysical(jsonParser.getListItemValue(i, "isUsePhysical"));
                                    info.setIsUseEducation(jsonParser.getListItemValue(i, "isUseEducation"));
                                    info.setIsUseVideo(jsonParser.getListItemValue(i, "isUseVideo"));
                                    info.setIsUsePoint( jsonParser.getListItemValue( i , "isUsePoint" ) );
                                    info.setGroupNm( jsonParser.getListItemValue( i , "groupNm" ) );
                                    info.setSubGroupNm( jsonParser.getListItemValue( i , "subGroupNm" ) );
                                    info.setFileStreCours( jsonParser.getListItemValue( i , "fileStreCours" ) );
                                    info.setStreFileNm( jsonParser.getListItemValue( i , "streFileNm" ) );
                                    info.setAtt_type( jsonParser.getListItemValue( i , "attendanceState" ) );
                                    info.setAtt_type_str( jsonParser.getListItemValue( i , "attendanceStateNm" ) );
                                    info.setPoint( jsonParser.getListItemValue( i , "point" ) );
                                    info.setMenuAuth(jsonParser.getListItemValue( i , "menuAuth" ));
                                    info.setIsUseAlbum(jsonParser.getListItemValue( i , "isUseAlbum" ));
                                    info.setIsUseExam(jsonParser.getListItemValue( i , "isUseExam" ));
                                    info.setIsUseLevel(jsonParser.getListItemValue( i , "isUseLevel" ));
                                    info.setIsUseBus(jsonParser.getListItemValue( i , "isUseBus" ));
                                    info.setVideoType(jsonParser.getListItemValue( i , "videoType" ));

                                    // These keys are optional: when a key is absent its setter is
                                    // not called, so the field keeps whatever SelUserInfo starts
                                    // with.
                                    if (jsonParser.getListItem(i).has("isUseVideoLearning")) {
                                        info.setIsUseVideoLecture(jsonParser.getListItemValue(i, "isUseVideoLearning"));
                                    }

                                    if (jsonParser.getListItem(i).has("parentsOnlinepayType")) {
                                        info.setIsTuitionUseType(jsonParser.getListItemValue(i, "parentsOnlinepayType"));
                                    }

                                    if (jsonParser.getListItem(i).has("isVideoDownload")) {
                                        info.setIsVideoDownload(jsonParser.getListItemValue(i, "isVideoDownload"));
                                    }

                                    // The parent-inquiry flag is copied only when the entry's
                                    // state equals this code; for any other state it is just
                                    // logged.
                                    if (jsonParser.getListItem(i).has("isUseParentsInquiry")) {
                                        if (info.getState().equals("EDU002")) {
                                            info.setIsUseParentInquiryBoard(jsonParser.getListItemValue(i, "isUseParentsInquiry"));
                                        } else {
                                            LogMgr.d(TAG, "휴원생 이거나 재원생, state : " + info.getState());
                                        }
                                    }
                                    DataMgr.getSelUserInfoList().add(info);
                                }
                                // No seq is attached, so CMD_EDU_LIST turns msg.obj into "" and
                                // the group is chosen by the selected entry's name.
                                Message msg = Message.obtain();
                                msg.what = CMD_EDU_LIST;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = CMD_EDU_LIST_FAIL;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            LogMgr.e("Login Faild");
                            Message msg = Message.obtain();
                            msg.what = CMD_EDU_LIST_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Unlike the parent path, a false result here posts CMD_EDU_LIST_ERROR,
                        // which resets the login state and opens LoginActivity.
                        Message msg = Message.obtain();
                        msg.what = CMD_EDU_LIST_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    LogMgr.e("Server Connection Faild");
                    Message msg = Message.obtain();
                    msg.what = CMD_EDU_LIST_ERROR;
                    mHandler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Sends logout with the stored name, phone and mode. The progress dialog is hidden when any
     * response arrives, and only a "success" result clears the stored credentials and closes this
     * screen.
     */
    private void requestLogout() {
        showProgressDialog( getString(R.string.loading_process) );
        Bundle parameters = new Bundle();
        parameters.putString("name", mPref.getUserName());
        parameters.putString("tel", mPref.getUserPhone());
        parameters.putString( "os", "android" );
        if (mPref.getUserLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
            parameters.putString( "mode", "parent" );
        } else {
            parameters.putString( "mode", "child" );
        }
        HttpThread thread = new HttpThread( mContext, HttpResource.MOBILE_MEMBER_LOGOUT, parameters, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int responseCode, String response) {
                hideProgressDialog();
                if (responseCode == 200) {
                    try {
                        JsonUtil jsonParser = new JsonUtil(response);
                        LogMgr.d(jsonParser.get("result"));
                        // Clears every stored credential and the token, sets login state 2 and
                        // login type NONE, and unregisters the alarm before finishing.
                        if( jsonParser.get("result").equals("success") ) {
                            mPref.setUserName("");
                            mPref.setUserPhone("");
                            mPref.setUserPwd("");
                            mPref.setUserID("");
                            mPref.setEduID("");
                            mPref.setUserBirth("");
                            mPref.setGcmDeviceId("");
                            mPref.setUserLoginState(2);
                            mPref.setUserLoginType(SharedVariables.APP_START_TYPE_NONE);
                            Utils.unregisterAlarm(mContext);
                            finish();
                        } else {
                            mHandler.sendEmptyMessage(RESPONSE_LOGOUT_FAILED);
                        }
                    }  catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(RESPONSE_LOGOUT_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(RESPONSE_LOGOUT_ERROR);
                    LogMgr.e("Server Connection Faild");
                }
            }
        });
        thread.start();
    }

    /**
     * 데이터 수신 중 프로그레스 다이얼로그 표시
     */
    private void showProgressDialog(String text) {
        // A new dialog is built on every call and replaces the field. API 11 and above use the
        // Holo light theme, and an empty or null text leaves the spinner without a message.
        if( Build.VERSION.SDK_INT >= 11 ){
            mProgressDialog = new ProgressDialog(NewSelectChildAndEduSchActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
        }else{
            mProgressDialog = new ProgressDialog(NewSelectChildAndEduSchActivity.this);
        }

        if( text!=null && !text.isEmpty() ){
            mProgressDialog.setMessage(text);
        }

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    /**
     * 데이터 수신 중 프로그레스 다이얼로그 감춤
     */
    private void hideProgressDialog() {
        // Dismisses only a dialog that is showing, and then drops the reference; with no dialog
        // shown this does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Bound to the main looper, so messages posted from the HTTP callbacks are handled on the UI
     * thread, where list, dialog and banner views can be changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogMgr.d( TAG, "handleMessage() "+ msg.what );
            switch( msg.what )
            {
                case CMD_EDU_LIST://자녀 정보 로딩된 목록정보 표시
                {
                    // Turns a null seq into "", which makes searchGroupIndex match by the selected
                    // entry's name instead.
                    String memberSeq = msg.obj != null ? (String)msg.obj : "";
                    hideProgressDialog();
                    initListView(memberSeq);
                    break;
                }
                // Fail dialog: OK opens IntroActivity with CLEAR_TOP and closes this screen.
                case CMD_EDU_LIST_FAIL:
                {
                    hideProgressDialog();
                    final NormalPopupDialog dialog = new NormalPopupDialog(NewSelectChildAndEduSchActivity.this);
                    dialog.setContentText(getString(R.string.home_server_request_fail));

                    dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, IntroActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                    break;
                }
                // Error dialog: OK resets the login state to 0 and opens LoginActivity.
                case CMD_EDU_LIST_ERROR:
                {
                    hideProgressDialog();
                    final NormalPopupDialog dialog = new NormalPopupDialog(NewSelectChildAndEduSchActivity.this);
                    dialog.setContentText(getString(R.string.loading_error));
                    dialog.setOnOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mPref.setUserLoginState(0);
                            Intent intent = new Intent( mContext, LoginActivity.class );
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                    break;
                }
                case CMD_REGID_UPDATE:
                    break;
                case CMD_REGID_UPDATE_FAIL:
                    Toast.makeText( mContext, getString( R.string.push_update_regid_no), Toast.LENGTH_SHORT).show();
                    break;
                case CMD_REGID_UPDATE_ERROR:
                    break;
                // With banners, the first one is picked at random: nextInt(rCount) gives 0 to
                // rCount-1, for example 0, 1 or 2 for three banners. Rotation then steps on from
                // there.
                case CMD_AD_BANNER_INFO_LIST:
                    if (mAdList != null && mAdList.size() > 0) {
                        int rCount = mAdList.size();
                        if (rCount == 1) {
                            //한개인 경우 랜덤 처리 필요 없음, 1개 배너 출력
                            setBannerInfos(0);
                        } else {
                            Random rand = new Random();
                            int index = rand.nextInt(rCount);
                            mBannerIndex = index;
                            setBannerInfos(mBannerIndex);
                        }
                        mEduBannerLayout.setVisibility(View.VISIBLE);
                        mBannerImage.setVisibility(View.VISIBLE);
                    } else {
                        //adfit
                        mEduBannerLayout.setVisibility(View.VISIBLE);
                        // With no school banners the top area stays visible but its image is
                        // hidden, and the AdFit banner fills it instead.
                        mBannerImage.setVisibility(View.GONE);
                        initAdfit();
                    }
                    break;
                // Advances one banner and wraps at the end: with three banners, index 2 becomes 3,
                // which equals the size, so it resets to 0.
                case CMD_AD_BANNER_CHANGE:
                    mBannerIndex++;
                    if (mBannerIndex == mAdList.size()) {
                        mBannerIndex = 0;
                    }
                    setBannerInfos(mBannerIndex);
                    break;

                case RESPONSE_LOGOUT_FAILED:
                    Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_LOGOUT_ERROR:
                    Toast.makeText( mContext, getString( R.string.common_server_error), Toast.LENGTH_SHORT).show();
                    break;
            }

        };
    };

    /**
     * Handles the list-update broadcast by reloading the parent's children, and handles download
     * completion for IDs this screen queued.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogMgr.d( TAG, "onReceiver() action = "+ action );

            // The list-update action always reloads through the parent request, whatever the login
            // type. A missing param_student_seq is passed on as "".
            if( action!=null && action.equals("kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update") ) {
                String studentSeq = intent.hasExtra("param_student_seq") ? intent.getStringExtra("param_student_seq") : "";
                loadingChildDataOfParent(studentSeq);
            } else if(action!=null && action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // The ID defaults to 0 when the extra is missing, and IDs not in mDownloadIdMap
                // are ignored, so downloads started by other apps show no toast.
                if(mDownloadIdMap.containsKey(downloadID)) {
                    // 다운로드 성공 여부 확인
                    if(Utils.checkDownloadComplete(mContext, downloadID)) {
                        Toast.makeText(mContext, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.selectchild_profile_dialog_err_msg2, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Shows a list popup titled with the child's name, holding a single download menu item. A null
     * child does nothing.
     */
    public void profileMenuPopup(final SelUserInfo childInfo){

        if( childInfo==null ) { return; }

        ArrayList<String> menuArray = new ArrayList<String>();
        menuArray.add( mContext.getString( R.string.selectchild_profile_dialog_menu1 ) );

        // The adapter receives this activity's class along with the child; the selection is
        // expected to come back through profileMenuSelected.
        ProfileDialogAdapter adapter = new ProfileDialogAdapter(mContext, menuArray, childInfo, NewSelectChildAndEduSchActivity.class);
        mProfilePopupDlg = new NormalListPopupDialog(mContext, adapter);
        mProfilePopupDlg.setTitle( childInfo.getName() );
        mProfilePopupDlg.setCloseButtonVisible(true);
        mProfilePopupDlg.show();
    }

    /**
     * Closes the popup if it is showing, then handles the chosen position: 0 downloads the profile
     * image, and every other position does nothing.
     */
    public void profileMenuSelected(final SelUserInfo childInfo, int position){
        if (mProfilePopupDlg!=null && mProfilePopupDlg.isShowing()) { mProfilePopupDlg.dismiss(); }

        switch ( position )
        {
            case 0: {
                downloadFile(childInfo);
                break;
            }

            default: break;
        }
    }


    /**
     * Queues the child's profile image with DownloadManager into the public Downloads folder as
     * "<name>_profile.png", with a notification shown on completion.
     */
    private void downloadFile(SelUserInfo childInfo) {

        // The path is the stored directory plus the file name, trimmed. If both parts are empty or
        // blank an error toast is shown and nothing is queued.
        String profilePath = (childInfo.getFileStreCours()+childInfo.getStreFileNm()).trim();
        if( TextUtils.isEmpty(profilePath) ) {
            Toast.makeText(mContext, R.string.selectchild_profile_dialog_err_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.parse(HttpResource.ROOT_URL+profilePath);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(uri);

        String title = childInfo.getName();
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));

        // The extension and MIME type are always png, whatever the server file is.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, childInfo.getName()+"_profile"+".png"); //확장자 png로 고정
        // Below Android Q the public Downloads directory is created first, so the destination path
        // exists before the download is queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        }
        long downId = downloadManager.enqueue(request);

        // Recording the ID lets the completion receiver recognise this download and show a success
        // or failure toast.
        mDownloadIdMap.put(downId,false);
    }
}
