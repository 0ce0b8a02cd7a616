/*
 * Checks what the server's stub data puts on the home screen, the student card and the academy
 * info screen after a sign-in. Each test signs in through the launcher path with startSignedIn,
 * opens home on the first child's first academy with openHome, then waits with idleUntil for
 * answers that arrive on background threads. Views are read directly or through the helpers text,
 * titles, items and target. Started intents are read with getNextStartedActivity, which takes them
 * off the queue, so each one is checked right after the tap that started it.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.stream.*;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.PopStarViewPager;
import kr.co.belmeto.hsolution.edu.ui.home.*;
import kr.co.belmeto.hsolution.edu.ui.menu.StuInfoActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.eduinfo.EduInfoActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/** The home screen after sign-in (menu grid, academy slider, header, footer, bell, exit), the student card, the academy info. */
public class HomeTest extends AppTestBase {
    /**
     * Short names for the two login types that startSignedIn takes; a CHILD sign-in gets a shorter
     * menu than a PARENT one.
     */
    static final int PARENT = SharedVariables.APP_START_TYPE_PARENT, CHILD = SharedVariables.APP_START_TYPE_CHILD;

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is not in the layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Tiles with an empty title are dropped, so a grid of 18 entries with one blank filler gives
     * 17 comma-joined names.
     */
    static String titles(List<HomeMainViewItem> items) {
        return items.stream().map(i -> i.title).filter(t -> !t.isEmpty()).collect(Collectors.joining(","));
    }

    /**
     * Reads the grid's adapter directly, so it also returns rows that are not laid out on screen,
     * such as the tile at index 16.
     */
    static List<HomeMainViewItem> items(HomeActivity home) {
        Adapter a = ((GridView) home.findViewById(R.id.home_gridview_menu_layout)).getAdapter();
        return IntStream.range(0, a.getCount()).mapToObj(i -> (HomeMainViewItem) a.getItem(i)).collect(Collectors.toList());
    }

    /**
     * Keeps only the text after the last dot of the class name, then appends the "menu" extra if
     * there is one. For example, AlbumListActivity with menu 2 gives "AlbumListActivity2", and a
     * null intent (nothing started) gives "-".
     */
    static String target(Intent i) {
        return i == null ? "-" : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (i.hasExtra("menu") ? i.getIntExtra("menu", 0) : "");
    }

    @Test
    public void parentHomeShowsMenuSliderHeaderFooterAndAsksBeforeExit() throws Exception {
        HomeActivity home = openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0);
        HomeMainVideoPagerAdapter slides = (HomeMainVideoPagerAdapter) ((PopStarViewPager) home.findViewById(R.id.video_pager)).getAdapter();
        GridView grid = home.findViewById(R.id.home_gridview_menu_layout);
        // The slides and the inquiry's new flag come from separate server answers, so the test
        // waits for both before checking anything.
        idleUntil(() -> slides.getListCount() == 2 && items(home).get(16).isNew, 10_000); // the inquiry has a new answer

        assertEquals("출결 달력,우리소식,앨범,가정통신문,교육 정보,동영상,학원 정보,체력 측정,학생 정보,설정,교육비 납부,성적 조회,레벨 정보,리더십 교육,차량 운행,화상 수업,학부모 문의",
                titles(items(home)));
        // Eighteen entries against 17 titles: the last entry has no title and only fills out the
        // last row.
        assertEquals(18, grid.getAdapter().getCount()); // rows of three
        // getView builds the tile for index 16 fresh from its item, so the new icon is checked
        // even though the grid has not laid that row out.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(16, null, grid).findViewById(R.id.home_sub_new_icon).getVisibility());
        // The slide's image path is joined onto HttpResource.ROOT_URL, which AppTestBase points at
        // the local server.
        assertEquals(HttpResource.ROOT_URL + "/upload/hsolution/main/MAIN_EDU0001_1.png", slides.getItem(0).mData);
        assertEquals("https://www.kukkiwon.or.kr", slides.getItem(1).mLink);
        assertEquals("15 김하늘", text(home, R.id.info_text_number_view) + " " + text(home, R.id.info_text_view));
        assertEquals("/upload/hsolution/level/LV_EDU0001_2.png", ConfigMgr.getBeltImage());
        assertEquals(View.VISIBLE, home.findViewById(R.id.belt_image).getVisibility());
        assertEquals("하늘태권도장 원장:박정훈\n주소:서울특별시 강남구 도곡로 123 하늘빌딩 3층\n전화번호:02-555-1234", text(home, R.id.footer_content));

        View bell = home.findViewById(R.id.right_image_button);
        int[] at = new int[2];
        bell.getLocationInWindow(at);
        // The bell's right edge must equal the header's width, and its left edge must be past
        // zero, so the button lies fully inside the header on its right side.
        assertEquals(home.findViewById(R.id.header).getWidth(), at[0] + bell.getWidth()); // at the header's right, its own size
        assertTrue(at[0] > 0);
        // touch sends the touch to whatever is on top at the bell's centre. If another view
        // covered the bell, it would receive the touch and no album screen would start.
        touch(bell);
        assertEquals("AlbumListActivity2", target(shadowOf(home).getNextStartedActivity()));
        tap(home.findViewById(R.id.info_select_user_btn));
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals("NewSelectChildAndEduSchActivity", target(select));
        // The selection screen is reopened with isRefresh set, unlike the first start from
        // IntroActivity.
        assertTrue(select.getBooleanExtra("isRefresh", false));

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.exit_content), shadowOf(exit).getMessage().toString());
        // The negative button must only dismiss the dialog; the following check fails if it
        // finishes home.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !exit.isShowing(), 2_000);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(home::isFinishing, 2_000);
    }

    /** Home closed before the server answers: the late answers reach no screen and do no harm. */
    @Test
    public void homeClosedBeforeTheServerAnswers() throws Exception {
        Intent open = pickAcademy(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0);
        // While the server's monitor is held, no answer can be sent, just as openWatching relies
        // on. This means home is created, paused, stopped and destroyed before any of its requests
        // are answered.
        synchronized (server) {
            Robolectric.buildActivity(HomeActivity.class, open).setup().pause().stop().destroy();
        }
        // The inquiry flag turns true only after an answer has been handled, which proves a late
        // answer arrived after the screen was gone.
        idleUntil(ConfigMgr::getPrefKeyParentsInquiryCheck, 10_000); // the inquiry answer has come
        long until = System.currentTimeMillis() + 300;
        // This keeps the main looper running for about 300 ms more, so any callbacks that arrive
        // later also run. The test passes if none of them throws.
        idleUntil(() -> System.currentTimeMillis() > until, 2_000);
    }

    /** Each tile opens its screen; a slide with a link opens the browser, one without does nothing. */
    @Test
    public void tilesAndSlidesOpenTheirTargets() throws Exception {
        HomeActivity home = openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0);
        StringBuilder started = new StringBuilder();
        // Each tile is tapped in grid order, and its started intent is taken right away, so each
        // name in the string belongs to one tap. The blank 18th tile starts nothing and adds "-".
        for (int i = 0; i < items(home).size(); i++) {
            ((GridView) home.findViewById(R.id.home_gridview_menu_layout)).performItemClick(null, i, 0);
            started.append(target(shadowOf(home).getNextStartedActivity())).append(' ');
        }
        assertEquals("CalendarActivity AlbumListActivity1 AlbumListActivity ParentsNoticeListActivity EducationListActivity VideoListActivity "
                + "EduInfoActivity FitnessActivity StuInfoActivity SettingsActivity TuitionPayActivity ExamActivity LevelActivity "
                + "LeadershipListActivity BusScheduleActivity VLectureActivity ParentInquryListActivity - ", started.toString());

        PopStarViewPager slider = home.findViewById(R.id.video_pager);
        HomeMainVideoPagerAdapter slides = (HomeMainVideoPagerAdapter) slider.getAdapter();
        idleUntil(() -> slides.getListCount() == 2, 10_000);
        ((View) slides.instantiateItem(slider, 0)).findViewById(R.id.video_image).performClick();
        // The first slide has no link, so clicking its image must start nothing, not even through
        // the application context.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        ((View) slides.instantiateItem(slider, 1)).findViewById(R.id.video_image).performClick();
        Intent browser = shadowOf(home.getApplication()).getNextStartedActivity();
        // The second slide carries a link, so its click must open a plain view intent on that
        // address.
        assertEquals(Intent.ACTION_VIEW + " https://www.kukkiwon.or.kr", browser.getAction() + " " + browser.getDataString());
    }

    /** HomeMainViewItems rules: child login, a student without online payment, a student on leave, the album flag. */
    @Test
    public void menuFollowsLoginTypeFlagsAndStudentState() throws Exception {
        // A child sign-in drops the notice, tuition, grade, leadership and inquiry tiles that a
        // parent sees.
        HomeActivity child = openHome(startSignedIn(CHILD, "김하늘", "01055556666"), 0, 0);
        assertEquals("출결 달력,우리소식,앨범,교육 정보,동영상,학원 정보,체력 측정,학생 정보,설정,레벨 정보,차량 운행,화상 수업", titles(items(child)));

        HomeActivity lee = openHome(startSignedIn(PARENT, "이엄마", "01098765432"), 0, 0);
        assertEquals("이준호", text(lee, R.id.info_text_view));
        // This account's student has online payment turned off on the server, so the tuition tile
        // is missing.
        assertFalse(titles(items(lee)).contains("교육비 납부")); // isUseStuOnlinePay N

        // The member data and the album flag are changed in place, and a fresh HomeMainViewItems
        // is built on the same activity. This checks the menu rules without another server round
        // trip. The expected list also keeps this account's missing tuition tile.
        DataMgr.getMemberInfo().setStudentState("EDU001"); // on leave
        ConfigMgr.setMemberAlbumUse("N");
        assertEquals("학원 정보,체력 측정,학생 정보,설정,성적 조회,레벨 정보,차량 운행,화상 수업,학부모 문의", titles(new HomeMainViewItems(lee).mItems));
    }

    @Test
    public void studentCardShowsServerDataAndDownloadsPhoto() throws Exception {
        // The student card is opened through its home tile, so it receives the same intent extras
        // that a real tap gives.
        StuInfoActivity card = Robolectric.buildActivity(StuInfoActivity.class,
                tapMenu(openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0), R.string.home_menu_stu_info)).setup().get();
        // The name is filled in only when the server's answer arrives, so it serves as the signal
        // that the card is ready.
        idleUntil(() -> text(card, R.id.name_txt).equals("김하늘"), 10_000);
        // Dashes are removed from the phone number, so the check does not depend on how the number
        // is formatted.
        assertEquals("15 01055556666 1250 Point 150,000원 5일 초등부", text(card, R.id.stu_num_txt) + " " + text(card, R.id.stu_phone_txt).replace("-", "")
                + " " + text(card, R.id.stu_point_txt) + " " + text(card, R.id.tution_txt) + " " + text(card, R.id.tution_day_txt) + " " + text(card, R.id.group_txt));
        assertTrue(text(card, R.id.stu_pumdan_txt).endsWith("8급"));
        assertEquals("초등 품새반(박정훈)\n줄넘기 특강(최민수 사범)", text(card, R.id.class_txt));
        String days = ""; // attendDays 124 = 1111100, highest bit first
        for (int id : new int[]{R.id.stu_week_iv_0, R.id.stu_week_iv_1, R.id.stu_week_iv_2, R.id.stu_week_iv_3, R.id.stu_week_iv_4,
                R.id.stu_week_iv_5, R.id.stu_week_iv_6}) days += card.findViewById(id).isEnabled() ? 1 : 0;
        assertEquals("1111100", days);

        // Clicking the profile photo opens a dialog list; the view for its first entry is built
        // and clicked to choose the download.
        card.findViewById(R.id.profile_img).performClick(); // photo menu: download
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        menu.getAdapter().getView(0, null, menu).performClick();
        DownloadManager.Request photo = SettingsTest.download(context, 1);
        // The download request must point at the student's profile image on the server and carry
        // the student's name as its title.
        assertEquals(HttpResource.ROOT_URL + "/upload/hsolution/profile/STU_1001_EDU0001.png 김하늘", shadowOf(photo).getUri() + " " + shadowOf(photo).getTitle());
    }

    @Test
    public void academyInfoShowsServerDataAndDials() throws Exception {
        EduInfoActivity info = Robolectric.buildActivity(EduInfoActivity.class,
                tapMenu(openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0), R.string.home_menu_item_eduinfo)).setup().get();
        // The scroll view becomes visible only after the academy's data is bound, so the check
        // waits on it.
        idleUntil(() -> info.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 10_000);
        // The fax number is compared with its dashes removed.
        assertEquals("하늘태권도장 " + info.getString(R.string.eduinfo_detail_director_name_t) + " 박정훈 025551235",
                text(info, R.id.edu_name) + " " + text(info, R.id.edu_director_title) + " " + text(info, R.id.edu_director) + " " + text(info, R.id.edu_faxnum).replace("-", ""));
        LinearLayout accounts = info.findViewById(R.id.account_layout);
        // One row view is added to the account layout for each bank account the server returns;
        // the stub data has two.
        assertEquals(2, accounts.getChildCount());
        assertEquals("123401-04-567890", ((TextView) accounts.getChildAt(0).findViewById(R.id.account_num)).getText().toString());
        tap(info.findViewById(R.id.call_btn));
        Intent dial = shadowOf(info).getNextStartedActivity();
        // The call button dials the academy's phone number without placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:02-555-1234", dial.getAction() + " " + dial.getDataString());
    }

    /** Opened for another academy (ad banner of type A): no bank accounts; an unknown academy closes the screen. */
    @Test
    public void academyInfoOfAnotherOrUnknownAcademy() throws Exception {
        // An explicit eduID extra opens the info screen for an academy other than the one signed
        // in to. The bank section is hidden for it.
        EduInfoActivity other = Robolectric.buildActivity(EduInfoActivity.class, new Intent(context, EduInfoActivity.class).putExtra("eduID", "EDU0002")).setup().get();
        idleUntil(() -> other.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("푸른숲영어학원", text(other, R.id.edu_name));
        assertEquals(View.GONE, other.findViewById(R.id.bank_info_layout).getVisibility());
        EduInfoActivity unknown = Robolectric.buildActivity(EduInfoActivity.class, new Intent(context, EduInfoActivity.class).putExtra("eduID", "EDU9999")).setup().get();
        // For an id the server does not know, the screen shows the server-failure toast and
        // finishes.
        idleUntil(unknown::isFinishing, 10_000);
        assertEquals(unknown.getString(R.string.common_server_fail), ShadowToast.getTextOfLatestToast());
    }
}
