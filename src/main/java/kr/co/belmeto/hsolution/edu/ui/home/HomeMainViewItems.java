/*
 * Builds the ordered list of home-screen menu tiles for the current user. The constructor first
 * fills a key-to-flag table from the login type, the student's enrollment state and per-member
 * configuration switches. It then walks that table in a fixed order, adding one item (title,
 * target Intent, icon) for each enabled key. Finally it pads the list with blank items up to a
 * multiple of three. Callers read the result from the public item list, and nothing rebuilds it
 * after construction.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.content.Context;
import android.content.Intent;

import com.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem;
import kr.co.belmeto.hsolution.edu.ui.menu.StuInfoActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.bus.BusScheduleActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.calendar.CalendarActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.education.EducationListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.eduinfo.EduInfoActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.exam.ExamActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.fitness.FitnessActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.level.LevelActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentInquryListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.taekwondo.LeadershipListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay.TuitionPayActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.video.VideoListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.videolecture.VLectureActivity;
import kr.co.belmeto.hsolution.edu.ui.mng.reg.MngRegStudentImageActivity;
import kr.co.belmeto.hsolution.edu.ui.settings.SettingsActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class HomeMainViewItems
{
	/**
	 * Request codes carried by each item; every item built in this class passes RESULT_CODE_ETC.
	 */
	public static int RESULT_CODE_TAKE_CAMERA = 1;
	public static int RESULT_CODE_TAKE_PIC = 2;
	public static int RESULT_CODE_ETC = 0;

	/**
	 * Maps each menu key below to whether its tile is shown. initAuth fills it and initItem reads
	 * it through auto-unboxing, so a key read there that was never put would make the comparison
	 * throw a NullPointerException.
	 */
	private HashMap<String, Boolean> HomeMenuAuthTable = new HashMap<String, Boolean>();

	/**
	 * Keys into the table; within this class their string values serve only as map keys.
	 */
	private String MENU_KEY_ALBUM = "album";
	private String MENU_KEY_NEWS = "news";
	private String MENU_KEY_SETTING = "setting";
	private String MENU_KEY_PARENTS_NOTICE = "pnotice";
	private String MENU_KEY_TAKE_STU_PIC = "take_stu_pic";
	private String MENU_KEY_CAL = "cal";
	private String MENU_KEY_EDU_INFO = "edu_info";
	private String MENU_KEY_FITNESS_INFO = "physical_info";
	private String MENU_KEY_EDUCATION = "education";
	private String MENU_KEY_VIDEO = "video";
	private String MENU_KEY_TUITION_PAY = "tuition_pay";
	private String MENU_KEY_EXAM = "exam";
	private String MENU_KEY_TKD_LEADERSHIP = "tkd_leadership";
	private String MENU_KEY_LEVEL = "level";
	private String MENU_KEY_STU_INFO = "stu_info";
	private String MENU_KEY_BUS = "bus";
	private String MENU_KEY_VIDEO_LECTURE = "video_lecture";
    private String MENU_KEY_PARENT_INQUIRY_BOARD = "parent_inquiry";

	/**
	 * Used to resolve string resources and as the source context of each Intent.
	 */
	private Context mContext			= null;

	/**
	 * Public result list filled by the constructor; after construction its size is a multiple of
	 * three.
	 */
	public ArrayList<HomeMainViewItem> mItems;

	/**
	 * 생성자
	 *
	 * */
	public HomeMainViewItems(Context context){
		mContext = context;
		mItems = new ArrayList<HomeMainViewItem>();
		// initAuth must run before initItem, because initItem reads every key from the table that
		// initAuth fills.
		this.initAuth();
		this.initItem();
	}

	/**
	 * 메뉴 Auth 체크
	 *
	 * */
	public void initAuth(){

		// Only two cases are told apart below: the parent login type, and every other value, which
		// is treated alike.
		int loginType = DataMgr.getLoginType();

		String fitnessUse = ConfigMgr.getMemberFitnessUse();
		String educationUse = ConfigMgr.getMemberEducationUse();
		String videoUse = ConfigMgr.getMemberVideoUse();

		String enrollType = DataMgr.getMemberInfo().getStudentState();
		// The student state goes through StringUtil.getNumber before parsing; only a null result
		// falls back to 2, which is then handled like any state other than 1.
		enrollType  = StringUtil.getNumber(enrollType);
		int enroll = (enrollType != null ) ? Integer.parseInt( enrollType ) : 2; // 상태값이 없으면 2로 간주

		// These keys start false, except education info and student info. Later puts overwrite
		// them, so the last assignment for a key is the one that counts.
		HomeMenuAuthTable.put(MENU_KEY_NEWS, false);
		HomeMenuAuthTable.put(MENU_KEY_SETTING, false);
		HomeMenuAuthTable.put(MENU_KEY_PARENTS_NOTICE, false);
		HomeMenuAuthTable.put(MENU_KEY_TAKE_STU_PIC, false);
		HomeMenuAuthTable.put(MENU_KEY_CAL, false);
		HomeMenuAuthTable.put(MENU_KEY_EDU_INFO, true); // 설정과 상관없이 항상 표시
		HomeMenuAuthTable.put(MENU_KEY_TKD_LEADERSHIP, false);
		HomeMenuAuthTable.put(MENU_KEY_STU_INFO , true);
		HomeMenuAuthTable.put(MENU_KEY_BUS , false);
		HomeMenuAuthTable.put(MENU_KEY_VIDEO_LECTURE , false);
		HomeMenuAuthTable.put(MENU_KEY_PARENT_INQUIRY_BOARD, false);

		// Fitness info follows the member setting alone, compared case-insensitively; no later
		// step changes it.
		if(fitnessUse.equalsIgnoreCase("Y")){
			HomeMenuAuthTable.put(MENU_KEY_FITNESS_INFO, true);
		}else{
			HomeMenuAuthTable.put(MENU_KEY_FITNESS_INFO, false);
		}

		// Education and video are set from configuration here, before the login-type branch, so
		// that an enrollment state of 1 can still force them off afterwards.
		if(educationUse.equalsIgnoreCase("Y")){
			HomeMenuAuthTable.put(MENU_KEY_EDUCATION, true);
		}else{
			HomeMenuAuthTable.put(MENU_KEY_EDUCATION, false);
		}

		if(videoUse.equalsIgnoreCase("Y")){
			HomeMenuAuthTable.put(MENU_KEY_VIDEO, true);
		}else{
			HomeMenuAuthTable.put(MENU_KEY_VIDEO, false);
		}

		// Tuition pay needs both the member switch and the student switch set to Y; for example,
		// member Y with student N leaves it false.
		if(ConfigMgr.getMemberOnlinePayUse().equalsIgnoreCase("Y") && ConfigMgr.getStudentOnlinePayUse().equalsIgnoreCase("Y"))
		{
			HomeMenuAuthTable.put(MENU_KEY_TUITION_PAY, true);
		}
		else
		{
			HomeMenuAuthTable.put(MENU_KEY_TUITION_PAY, false);
		}

		// Settings is switched on in both branches. For a parent login with state 3, news, parent
		// notice and calendar are enabled, plus the leadership board if its switch is Y. With
		// state 1 those stay false, and education, video and tuition are forced off whatever
		// configuration said.
		if(loginType == SharedVariables.APP_START_TYPE_PARENT){
			HomeMenuAuthTable.put(MENU_KEY_SETTING, true);// 무조건 사용

			if(enroll != 1 ){
					HomeMenuAuthTable.put(MENU_KEY_NEWS, true);
					HomeMenuAuthTable.put(MENU_KEY_PARENTS_NOTICE, true);
					HomeMenuAuthTable.put(MENU_KEY_CAL, true);
					if(ConfigMgr.getIsUseTkdBoard().equalsIgnoreCase("Y"))HomeMenuAuthTable.put(MENU_KEY_TKD_LEADERSHIP, true);
			}else{
					HomeMenuAuthTable.put(MENU_KEY_EDUCATION, false);
					HomeMenuAuthTable.put(MENU_KEY_VIDEO, false);
					HomeMenuAuthTable.put(MENU_KEY_TUITION_PAY, false);
			}
		}else{

				// Non-parent logins get news and calendar for any state other than 1, but this
				// branch never enables parent notice or the leadership board.
				HomeMenuAuthTable.put(MENU_KEY_SETTING, true);// 무조건 사용

			if( enroll  != 1 ){
					HomeMenuAuthTable.put(MENU_KEY_NEWS, true);
					HomeMenuAuthTable.put(MENU_KEY_CAL, true);
			}else{
					HomeMenuAuthTable.put(MENU_KEY_EDUCATION, false);
					HomeMenuAuthTable.put(MENU_KEY_VIDEO, false);
					HomeMenuAuthTable.put(MENU_KEY_TUITION_PAY, false);
			}

		}

		// Album is on unless the setting is exactly N. The switches below need an exact,
		// case-sensitive Y, unlike the equalsIgnoreCase checks above. Because they run after the
		// enrollment branch, a state of 1 does not hide them.
		if(ConfigMgr.getMemberAlbumUse().equals("N")) HomeMenuAuthTable.put(MENU_KEY_ALBUM, false); // 사용하지 않음
		else HomeMenuAuthTable.put(MENU_KEY_ALBUM, true); // 사용함

		if(ConfigMgr.getMemberExamUse().equals("Y")) HomeMenuAuthTable.put(MENU_KEY_EXAM, true); // 사용함
		else HomeMenuAuthTable.put(MENU_KEY_EXAM, false); // 사용하지 않음

		if(ConfigMgr.getIsUseLevel().equals("Y")) HomeMenuAuthTable.put(MENU_KEY_LEVEL, true); // 사용함
		else HomeMenuAuthTable.put(MENU_KEY_LEVEL, false); // 사용하지 않음

		if(ConfigMgr.getIsUseBus().equals("Y")) HomeMenuAuthTable.put(MENU_KEY_BUS, true); // 사용함
		else HomeMenuAuthTable.put(MENU_KEY_BUS, false); // 사용하지 않음

		if(ConfigMgr.getIsUseVideoLecture().equals("Y")) HomeMenuAuthTable.put(MENU_KEY_VIDEO_LECTURE, true); // 사용함
		else HomeMenuAuthTable.put(MENU_KEY_VIDEO_LECTURE, false); // 사용하지 않음

        if(ConfigMgr.getIsUseParentInqueryBoard().equals("Y")) HomeMenuAuthTable.put(MENU_KEY_PARENT_INQUIRY_BOARD, true); // 사용함
        else HomeMenuAuthTable.put(MENU_KEY_PARENT_INQUIRY_BOARD, false); // 사용하지 않음

	}


	/**
	 * 아이템 구성
	 *
	 * */
	public void initItem(){

		// Every item except the inquiry board passes this fixed false as its last argument.
		boolean newYN = false;

		// The if-blocks below fix the on-screen order of tiles (calendar, news, album, parent
		// notice and so on); an item is added only when its table flag is true.
		String item_title = mContext.getString(R.string.home_menu_item_calendar_attendance);
		if( HomeMenuAuthTable.get(MENU_KEY_CAL) == true ) {
			mItems.add(new HomeMainViewItem("activity", item_title, new Intent(mContext, CalendarActivity.class), R.drawable.icon_menu_05, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_NEWS) == true ) {
			// 소식 메뉴는 앨범 목록 화면(menu = 1)으로 연결
			Intent groundBoardIntent = new Intent(mContext , AlbumListActivity.class);
			groundBoardIntent.putExtra("menu", 1);
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_news), groundBoardIntent, R.drawable.icon_menu_03, RESULT_CODE_ETC, newYN));
		}


		if( HomeMenuAuthTable.get(MENU_KEY_ALBUM) == true ) {
            // Opens the same AlbumListActivity as the news tile, but without the menu extra.
            mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_navigation_album), new Intent(mContext, AlbumListActivity.class), R.drawable.icon_menu_01, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_PARENTS_NOTICE) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_parentsnotice), new Intent(mContext, ParentsNoticeListActivity.class), R.drawable.icon_menu_04, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_EDUCATION) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_education), new Intent(mContext, EducationListActivity.class), R.drawable.icon_menu_16, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_VIDEO) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_video), new Intent(mContext, VideoListActivity.class), R.drawable.icon_menu_17, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_TAKE_STU_PIC) == true ) {
			mItems.add(new HomeMainViewItem("activity", "원생 사진 등록", new Intent(mContext, MngRegStudentImageActivity.class), R.drawable.icon_menu_13, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_EDU_INFO) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_eduinfo), new Intent(mContext, EduInfoActivity.class), R.drawable.icon_menu_14, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_FITNESS_INFO) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_fitnessinfo), new Intent(mContext, FitnessActivity.class), R.drawable.icon_menu_15, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_STU_INFO) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_stu_info), new Intent(mContext, StuInfoActivity.class), R.drawable.icon_menu_student, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_SETTING) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_setting), new Intent(mContext, SettingsActivity.class), R.drawable.icon_menu_08, RESULT_CODE_ETC, newYN));
		}

		// Tuition pay and exam also require that ConfigMgr's stored login type is not the child
		// type. This is a separate source from the DataMgr.getLoginType value used in initAuth.
		if( HomeMenuAuthTable.get(MENU_KEY_TUITION_PAY) == true && ConfigMgr.getUserLoginType() != SharedVariables.APP_START_TYPE_CHILD ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_tuition_pay), new Intent(mContext, TuitionPayActivity.class), R.drawable.icon_menu_19, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_EXAM) == true  && ConfigMgr.getUserLoginType() != SharedVariables.APP_START_TYPE_CHILD ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_exam), new Intent(mContext, ExamActivity.class), R.drawable.icon_menu_grade, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_LEVEL) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_level), new Intent(mContext, LevelActivity.class), R.drawable.icon_menu_level, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_TKD_LEADERSHIP) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_tkd_leadership), new Intent(mContext, LeadershipListActivity.class), R.drawable.icon_menu_leadership, RESULT_CODE_ETC, newYN));
		}
		
		if( HomeMenuAuthTable.get(MENU_KEY_BUS) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.busrun_title), new Intent(mContext, BusScheduleActivity.class), R.drawable.icon_menu_bus, RESULT_CODE_ETC, newYN));
		}

		if( HomeMenuAuthTable.get(MENU_KEY_VIDEO_LECTURE) == true ) {
			mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_video_lecture), new Intent(mContext, VLectureActivity.class), R.drawable.icon_menu_video_lecture, RESULT_CODE_ETC, newYN));
		}

        if( HomeMenuAuthTable.get(MENU_KEY_PARENT_INQUIRY_BOARD) == true ) {
            // The only item whose last argument is read from a stored preference instead of the
            // fixed false.
            mItems.add(new HomeMainViewItem("activity", mContext.getString(R.string.home_menu_item_parent_inquiry_board), new Intent(mContext, ParentInquryListActivity.class), R.drawable.icon_menu_inquiry, RESULT_CODE_ETC,  ConfigMgr.getPrefKeyParentsInquiryCheck() ));
        }


		// 한 줄에 3개씩 채우도록 빈 아이템 추가
		int size = mItems.size();
		// Pads to full rows of three. With 7 items, remain is 1, so the loop adds 3 - 1 = 2 blank
		// items for a total of 9; with 9 items, remain is 0 and nothing is added.
		int remain = size % 3;
		if( remain != 0 ) {
			for (int i = 1; i <= (3 - remain); i++) {
				// Filler items carry empty strings, a null Intent and icon 0.
				mItems.add(new HomeMainViewItem("", "", null, 0, RESULT_CODE_ETC, false));
			}
		}

	}

}
