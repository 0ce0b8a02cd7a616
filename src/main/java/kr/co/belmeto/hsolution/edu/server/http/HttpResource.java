/*
 * Holds the server roots, timeouts, error code, charset names and request paths that the HTTP
 * classes in this package share, all as static fields used without an instance. Each endpoint
 * string is built once, during class initialization, by joining ROOT_URL_DUMMY with a fixed path.
 * HttpThread and HttpUnitThread take such a string as their uri argument, along with an
 * HttpMethods value. The three root fields are plain statics that any code may reassign, while
 * every timeout, code, charset name and endpoint is final.
 */
package kr.co.belmeto.hsolution.edu.server.http;

public class HttpResource {
	/**
	 * ROOT_URL and ROOT_URL_DEBUG hold the same scheme and host, and neither is final, so any code
	 * may reassign them at run time.
	 */
	public static String ROOT_URL = "https://www.school-service.example";
	public static String ROOT_URL_DEBUG = "https://www.school-service.example";
	/**
	 * Prefix joined onto every endpoint below. Those endpoints are final and computed when the
	 * class initializes, so assigning a new value here afterwards changes none of them. It must
	 * stay declared above them, because Java rejects reading a static field by simple name in an
	 * initializer placed before its declaration.
	 */
	public static String ROOT_URL_DUMMY = "";

	/**
	 * Ten seconds each, for connecting and for reading, which is half of SERVER_TIMEOUT_DEFAULT.
	 */
	public static final int HTTP_READ_TIMEOUT = 10000; // milliseconds
	public static final int HTTP_CONNECTION_TIMEOUT = 10000; // milliseconds

	/**
	 * 20 * 1000 gives 20000 ms, or 20 seconds, and 60 * 1000 gives 60000 ms, or one minute, so
	 * uploads get three times the default wait.
	 */
	public static final int SERVER_TIMEOUT_DEFAULT = 20 * 1000; // milliseconds
	public static final int SERVER_TIMEOUT_FILE_UPLOAD = 60 * 1000; // milliseconds
	
	/**
	 * Negative, so it cannot equal a real HTTP status code, which is a positive three-digit
	 * number. It is also a different value from the -1 status that HttpThread and HttpUnitThread
	 * store when a request throws.
	 */
	public static final int NETWORK_ERROR_CODE = -100;

	/**
	 * Charset names in the spelling that java.nio.charset.Charset looks up, for text handled as
	 * UTF-8 or as the Korean EUC-KR set.
	 */
	public static final String CONTENT_ENCODING_UTF8 = "UTF-8";
	public static final String CONTENT_ENCODING_EUC_KR = "EUC-KR";
	
	/**
	 * HttpThread and HttpUnitThread hand one of these values to HttpManager with each request.
	 * Only these two verbs exist, so any other method needs a new constant here.
	 */
	public static enum HttpMethods {
		GET,  // http://example.com/path?key1=value1&key2=value2
		POST, // body
	}

	/**
	 * From here on, each endpoint is ROOT_URL_DUMMY followed by a path that begins with a slash.
	 * Most paths sit under /mobile/ and end in the server's .do suffix.
	 */
	public static final String MOBILE_TEST = ROOT_URL_DUMMY + "/mobile/test/test.do";
	/**
	 * The two terms paths differ only in their last segment and, unlike most entries, carry no .do
	 * suffix.
	 */
	public static final String MOBILE_TERMS_SERVICE = ROOT_URL_DUMMY + "/edu/help/mobile/100/0/1";
	public static final String MOBILE_TERMS_PERSONAL_INFO = ROOT_URL_DUMMY + "/edu/help/mobile/100/0/2";
	/**
	 * Login goes through four separate handlers: loginParent.do, loginChild.do,
	 * loginChildWithTel.do and loginMember.do, all under /mobile/member/. The caller chooses which
	 * constant to request.
	 */
	public static final String MOBILE_MEMBER_PARENT_LOGIN = ROOT_URL_DUMMY + "/mobile/member/loginParent.do";
	public static final String MOBILE_MEMBER_PARENT_CHILD_DATA = ROOT_URL_DUMMY + "/mobile/member/getChildData.do";


	public static final String MOBILE_MEMBER_ADD_GUARDIAN_REG_ID = ROOT_URL_DUMMY + "/mobile/member/addGuardianRegId.do";

	public static final String MOBILE_MEMBER_CHILD_LOGIN = ROOT_URL_DUMMY + "/mobile/member/loginChild.do";
	public static final String MOBILE_MEMBER_CHILD_LOGIN_WITH_TEL = ROOT_URL_DUMMY + "/mobile/member/loginChildWithTel.do";
	/**
	 * Points at getChildEduData.do, not getChildData.do, which belongs to
	 * MOBILE_MEMBER_PARENT_CHILD_DATA above, so the two constants are easy to confuse.
	 */
	public static final String MOBILE_MEMBER_CHILD_DATA = ROOT_URL_DUMMY + "/mobile/member/getChildEduData.do";
	public static final String MOBILE_MEMBER_STUDENT_INFO = ROOT_URL_DUMMY + "/mobile/member/getStudentInfo.do";
	public static final String MOBILE_MEMBER_STUDENT_INFO_BY_KEYWORD = ROOT_URL_DUMMY + "/mobile/member/getStudentInfoByKeyword.do";
	public static final String MOBILE_SET_STUDENT_INFO_IMAGE = ROOT_URL_DUMMY + "/mobile/member/updateStudentProfileImage.do";
	public static final String MOBILE_MEMBER_LOGIN = ROOT_URL_DUMMY + "/mobile/member/loginMember.do";
	public static final String MOBILE_MEMBER_DATA = ROOT_URL_DUMMY + "/mobile/member/getMemberInfo.do";

	public static final String MOBILE_CALENDAR_GET_ATTENDANCE = ROOT_URL_DUMMY + "/mobile/member/getAttendanceCalendar.do";
	/**
	 * The schedule list lives under /mobile/notice/calendar/, while the attendance calendar is
	 * under /mobile/member/, although both constant names start with MOBILE_CALENDAR.
	 */
	public static final String MOBILE_CALENDAR_SCHEDULE_LIST = ROOT_URL_DUMMY + "/mobile/notice/calendar/selectScheduleList.do";

	public static final String MOBILE_MEMBER_STUDENT_BIRTHDAY_LIST = ROOT_URL_DUMMY + "/mobile/member/getStudentBirthdayList.do";

	public static final String MOBILE_NOTICE_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/getNoticeListRange.do";
	public static final String MOBILE_NOTICE_REQUEST_SET_IMAGE= ROOT_URL_DUMMY + "/mobile/notice/setNoticeImg.do";

	// 나의 신청서(안 읽은 신청서 , 읽은 신청서 목록)
	public static final String MOBILE_PARENTS_NOTICE_PARENTS_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/parents/getParentsNoticeListRange.do";
	// 신청서 읽음 확인 처리
	public static final String MOBILE_PARENTS_NOTICE_CONFIRM = ROOT_URL_DUMMY + "/mobile/notice/parents/setParentsNoticeConfirm.do";
	/**
	 * This path shares the /mobile/notice/parents/ folder with the list and confirm paths above
	 * it. The constants that follow use /mobile/notice/member/ instead. Both list constants end in
	 * the same getParentsNoticeListRange.do and differ only by that folder.
	 */
	public static final String MOBILE_PARENTS_NOTICE_DETAIL = ROOT_URL_DUMMY + "/mobile/notice/parents/getParentsNoticeDetail.do";

	// 신청서 전체 학부모 리스트 , 항목(아이콘) 하나에 대한 응답 학부모 리스트
	public static final String MOBILE_PARENTS_NOTICE_MEMBER_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/member/getParentsNoticeListRange.do";
	public static final String MOBILE_PARENTS_NOTICE_RECV_CNT = ROOT_URL_DUMMY + "/mobile/notice/member/getParentsNoticeConfirmCnt.do";
	// 신청서 응답 학부모 리스트
	public static final String MOBILE_PARENTS_NOTICE_CONFIRM_MEM_LIST = ROOT_URL_DUMMY + "/mobile/notice/member/getParentsNoticeConfirmList.do";

	public static final String MOBILE_PARENTS_INQUIRY_LIST = ROOT_URL_DUMMY + "/mobile/notice/getParentsInquiryList.do";
	public static final String MOBILE_PARENTS_INQUIRY_DETAIL = ROOT_URL_DUMMY + "/mobile/notice/selectParentsInquiryDetail.do";
	public static final String MOBILE_PARENTS_INQURY_WRITE = ROOT_URL_DUMMY + "/mobile/notice/insertParentsInquiry.do";
	public static final String MOBILE_PARENTS_INQURY_UPDATE = ROOT_URL_DUMMY + "/mobile/notice/updateParentsInquiry.do";
	public static final String MOBILE_PARENTS_INQURY_DELETE = ROOT_URL_DUMMY + "/mobile/notice/deleteParentsInquiry.do";

	public static final String MOBILE_ALBUM_NOTICE_REQUEST_DETAIL = ROOT_URL_DUMMY + "/mobile/notice/selectSAlbumBoardArticle.do";
	public static final String MOBILE_ALBUM_NOTICE_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/getAlbumNoticeListRange.do";
	/**
	 * Ends in a slash and names no .do handler, so it works as a folder prefix. Appending a file
	 * name such as "a.jpg" gives ROOT_URL_DUMMY + "/upload/hsolution/a.jpg".
	 */
	public static final String MOBILE_ALBUM_IMAGE_FILE_PATH = ROOT_URL_DUMMY + "/upload/hsolution/";

	public static final String MOBILE_NOTICE_WRITE = ROOT_URL_DUMMY + "/mobile/notice/insertBoardArticle.do";
	public static final String MOBILE_NOTICE_UPDATE = ROOT_URL_DUMMY + "/mobile/notice/updateBoardArticle.do";
	public static final String MOBILE_NOTICE_DELETE = ROOT_URL_DUMMY + "/mobile/notice/deleteBoardArticle.do";

    public static final String MOBILE_GET_BOARD_LIST = ROOT_URL_DUMMY + "/mobile/notice/selectBoardList.do";
    public static final String MOBILE_GET_BOARD_ARTICLE_DETAIL = ROOT_URL_DUMMY + "/mobile/notice/selectBoardArticleDetail.do";

	public static final String MOBILE_COMMENT_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/getCommentList.do";
	public static final String MOBILE_COMMENT_WRITE = ROOT_URL_DUMMY + "/mobile/notice/insertComment.do";
	public static final String MOBILE_COMMENT_UPDATE = ROOT_URL_DUMMY + "/mobile/notice/updateComment.do";
	public static final String MOBILE_COMMENT_DELETE = ROOT_URL_DUMMY + "/mobile/notice/deleteComment.do";

	public static final String MOBILE_COMMENT_REPLY_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/getCommentReplyList.do";

	public static final String MOBILE_CMM_REQUEST_ATTACH_FILE_INFO = ROOT_URL_DUMMY + "/mobile/cmm/file/getAttachFileList.do";
	public static final String MOBILE_CMM_REQUEST_ATTACH_FILE_INFO_LIST = ROOT_URL_DUMMY + "/mobile/cmm/file/getAttachFileListAll.do";
	public static final String MOBILE_CMM_REQUEST_ATTACH_FILE_DELETE = ROOT_URL_DUMMY + "/mobile/cmm/file/deleteFileInfs.do";

	/**
	 * cancelFileUpload.do lives under /mobile/notice/, not under /mobile/cmm/file/ with the other
	 * file paths above.
	 */
	public static final String MOBILE_NOTICE_CANCEL_FILE_UPLOAD = ROOT_URL_DUMMY + "/mobile/notice/cancelFileUpload.do";

	public static final String MOBILE_CALSS_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/notice/selectClassList.do";

	public static final String MOBILE_GET_EDUSCHOOL_MAIN_IMAGE_INFO = ROOT_URL_DUMMY + "/mobile/eduschool/getSchoolMainImageInfo.do";
	public static final String MOBILE_GET_EDUSCHOOL_INFO = ROOT_URL_DUMMY + "/mobile/eduschool/getEduSchoolInfo.do";


	public static final String MOBILE_UPDATE_ATTENDANCE_RECVED_NOTI = ROOT_URL_DUMMY + "/mobile/attendance/confirmAttendanceNoti.do";
	public static final String MOBILE_UPDATE_GETNEW_CNT = ROOT_URL_DUMMY + "/mobile/member/getParentsInquiryNewCnt.do";

	// 출석 체크
	public static final String MOBILE_ATTENDANCE_DAY_CONFIRM_CHECK = ROOT_URL_DUMMY + "/mobile/attendance/getStudentsAttendanceState.do";
	public static final String MOBILE_ATTENDANCE_DAY_CONFIRM_CHECK_WIDHTHOUT_HOME = ROOT_URL_DUMMY + "/mobile/attendance/getStudentsAttendanceStateWidthoutHome.do";

	/**
	 * Sits under /sym/ccm/zip/, outside the /mobile/ tree that most entries use.
	 */
	public static final String MOBILE_TEST2 = ROOT_URL_DUMMY+"/sym/ccm/zip/test.do";

	public static final String MOBILE_SETTING_CUSTOMERCENTER_INFO = ROOT_URL_DUMMY + "/mobile/member/getCustomerCenterInfo.do";

	public static final String MOBILE_MEMBER_LOGOUT = ROOT_URL_DUMMY + "/mobile/member/logoutMember.do";

    public static final String MOBILE_PHYSICAL_INFO = ROOT_URL_DUMMY + "/mobile/physical/getStuPhysicalInfo.do";
    public static final String MOBILE_PHYSICAL_BODY_INFO_LIST = ROOT_URL_DUMMY + "/mobile/physical/getStuMeasureBodyDataList.do";
    public static final String MOBILE_PHYSICAL_CATEGORY_DATA_LIST = ROOT_URL_DUMMY + "/mobile/physical/getStuMeasureCategoryDataList.do";

	public static final String MOBILE_CMM_SAVE_LOG = ROOT_URL_DUMMY + "/mobile/cmm/log/insertHistory.do";

	public static final String MOBILE_RECV_PUSH_CHECK = ROOT_URL_DUMMY + "/mobile/push/recvPushCheck.do";

	// 광고 정보 목록
	public static final String MOBILE_GET_ADVERTISEMENT_INFO_LIST = ROOT_URL_DUMMY + "/mobile/ad/getAdInfoList.do";
	// 광고 배너 갯수 및 이미지 정보
	public static final String MOBILE_AD_BANNER_SELECT = ROOT_URL_DUMMY + "/mobile/ad/selectBanner.do";
	// 광고 배너 화면 노출
	public static final String MOBILE_AD_BANNER_DISPLAY = ROOT_URL_DUMMY + "/mobile/ad/displayBanner.do";

    // 원생 수업료 목록 가져오기
    public static final String MOBILE_TUITION_REQUEST_LIST = ROOT_URL_DUMMY + "/mobile/tuition/getStudentTuitionList.do";

    /**
     * The time check and the payment page use different roots. checkAvailableTime.do is under
     * /mobile/payment/, while showpayment.do for MOBILE_TUITION_TRY_PAYMENT hangs directly off
     * ROOT_URL_DUMMY with no folder.
     */
    public static final String MOBILE_TUITION_PAY_CHECK_TIME = ROOT_URL_DUMMY + "/mobile/payment/checkAvailableTime.do";
	public static final String MOBILE_TUITION_TRY_PAYMENT = ROOT_URL_DUMMY + "/showpayment.do";

	public static final String MOBILE_TUITION_GET_ONLINE_PAYMENT_LIST = ROOT_URL_DUMMY + "/mobile/tuition/getStudentOnlinePayHistory.do";

	public static final String MOBILE_GET_STU_EXAM_LIST = ROOT_URL_DUMMY + "/mobile/exam/getStuExamList.do";
	public static final String MOBILE_GET_STU_EXAM_DATA = ROOT_URL_DUMMY + "/mobile/exam/getStuExamDataInfos.do";
	public static final String MOBILE_GET_STU_EXAM_SUBJECT_LIST = ROOT_URL_DUMMY + "/mobile/exam/getStuExamSubjectList.do";

	public static final String MOBILE_GET_STU_LEVEL_INFO = ROOT_URL_DUMMY + "/mobile/member/getStudentLevelInfo.do";
	public static final String MOBILE_GET_ALL_LEVEL_INFOS = ROOT_URL_DUMMY + "/mobile/member/getAllLevelInfos.do";
	/**
	 * getStudentDetailInfoForParents.do is a different handler from the getStudentInfo.do behind
	 * MOBILE_MEMBER_STUDENT_INFO, though both sit under /mobile/member/.
	 */
	public static final String MOBILE_GET_STU_INFO = ROOT_URL_DUMMY + "/mobile/member/getStudentDetailInfoForParents.do";

	// 버스 정보 얻어 오기
	public static final String MOBILE_GET_BUS_JUNCTION_SEARCH = ROOT_URL_DUMMY + "/mobile/bus/getBusScheduleJunctionForStudent.do";
	// 버스 목록 얻어 오기
	public static final String MOBILE_GET_BUS_SCHEDULE_INFO_LIST = ROOT_URL_DUMMY + "/mobile/bus/getBusScheduleInfoList.do";
    // 버스 실시간 로그
    public static final String MOBILE_GET_BUS_LOG_REALTIME = ROOT_URL_DUMMY + "/mobile/bus/getBusLogRealtime.do";

	// 학생별 버스 목록 얻어 오기
	public static final String MOBILE_GET_BUS_SCHEDULE_LIST_FOR_STUDENT = ROOT_URL_DUMMY + "/mobile/bus/getBusListForStudent.do";

	// 동영상 강의 목록 가져오기
	public static final String MOBILE_GET_VL_LECTURE_INFO_LIST = ROOT_URL_DUMMY + "/mobile/kt_video_lecture/goLectureInfoList.do";

	// 동영상 강의 정보 가져오기(강의 URL 등)
	public static final String MOBILE_GET_VL_LECTURE_JOIN_URL = ROOT_URL_DUMMY + "/mobile/kt_video_lecture/getLectureJoinUrl.do";
}
