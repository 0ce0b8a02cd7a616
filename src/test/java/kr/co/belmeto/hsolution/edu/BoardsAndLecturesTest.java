/*
 * Drives the parent's home menu into the board, video and lecture list screens under Robolectric,
 * follows a row into its detail screen, and checks what each shows against fixed server data and
 * the server's tables. Each test gets its list through menu, which signs in, clicks the grid item
 * whose title matches a string resource and returns the started intent. That intent goes to open,
 * which checks the target class before building the activity. rows waits until the pull-to-refresh
 * list holds data rows and unwraps the header adapter, and title reads a BoardItem title from it.
 * The lecture tests also register a browser package, which decides whether entering a room opens
 * the browser or the market page.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.education.EducationDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.education.EducationListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailCommentComposerActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.taekwondo.LeadershipDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.taekwondo.LeadershipListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.video.VideoDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.video.VideoListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.videolecture.VLectureActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.videolecture.VLectureDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.videolecture.VLectureInfo;

/** Education boards, teacher videos, leadership boards, video lectures, from the home menu. */
public class BoardsAndLecturesTest extends AppTestBase {

    @Test
    public void educationBoardOpensArticleWithImageFileAndVideoLink() throws Exception {
        // The board opened from the menu lists these two titles at positions 0 and 1, and the
        // second is the one whose detail is checked below.
        EducationListActivity list = open(menu(0, 0, R.string.home_menu_item_education), EducationListActivity.class);
        ListAdapter rows = rows(list);
        assertEquals("호신술 수업 안내", title(rows, 0));
        assertEquals("이번 달 수련 계획", title(rows, 1));

        // The row is rendered into a throwaway ListView and clicked directly, so the row's own
        // listener starts the detail screen and nextStarted hands back that intent from the list.
        rows.getView(1, null, new ListView(list)).performClick();
        Intent detailIntent = nextStarted(list);
        EducationDetailActivity detail = open(detailIntent, EducationDetailActivity.class);
        TextView title = detail.findViewById(R.id.txt_title);
        // The title is only filled once the detail answer arrives, so the test waits on a
        // non-empty title before comparing it.
        idleUntil(() -> title.getText().length() > 0, 10_000);
        assertEquals("이번 달 수련 계획", title.getText().toString());
        ViewGroup images = detail.findViewById(R.id.ly_img), files = detail.findViewById(R.id.ly_attach),
                videos = detail.findViewById(R.id.ly_video_link);
        // This article has one image and one attached file; the video link container is only used
        // through its first child further down.
        assertEquals(1, images.getChildCount());
        assertEquals(1, files.getChildCount());

        // Clicking the image starts the photo viewer; the shadow records the start instead of
        // running it, so the next started intent is read back.
        images.getChildAt(0).findViewById(R.id.image).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());

        // Tapping the file opens a confirm dialog, and its positive button queues a
        // DownloadManager request; the test waits for exactly 1 request before checking the URI
        // path.
        files.getChildAt(0).performClick();
        assertEquals("수련계획표.hwp", ((TextView) files.getChildAt(0).findViewById(R.id.attach_name)).getText().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) detail.getSystemService(Activity.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(dm).getRequestCount() == 1, 5_000);
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/upload/hsolution/board/EDU_141_2.hwp"));

        // findViewById(0) looks for the view whose id is 0 inside the first link row, and clicking
        // it must fire an ACTION_VIEW intent with the YouTube watch URL.
        videos.getChildAt(0).findViewById(0).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=Xq0xJl-2D_s", view.getDataString());
    }

    @Test
    public void educationTabsSwitchBoardAndPageWithinTheChosenBoard() throws Exception {
        EducationListActivity list = open(menu(0, 0, R.string.home_menu_item_education), EducationListActivity.class);
        ListAdapter rows = rows(list);
        // The first board holds 2 rows, so any count of 10 below comes from the second board.
        assertEquals(2, rows.getCount());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.event_list)).getRefreshableView();
        // Tapping board2 replaces the rows with that board's first page of 10 titles.
        tap(list.findViewById(R.id.board2));
        stepUntil(lv, told(lv), () -> rows.getCount() == 10);
        assertEquals("도복 세탁 안내문", title(rows, 0));
        assertEquals("줄넘기 교재 안내", title(rows, 9));

        // Selecting the second-to-last position brings the end of the list into view, which makes
        // the list load the next page; the count grows from 10 to 11, so the second page of this
        // board holds one row.
        lv.setSelection(lv.getCount() - 2);
        idleUntil(() -> rows.getCount() > 10, 10_000);
        assertEquals(11, rows.getCount());
        assertEquals("품새 교본 안내", title(rows, 10));

        // Switching back to board1 replaces the paged rows instead of appending to them: the count
        // returns to 2.
        tap(list.findViewById(R.id.board1));
        idleUntil(() -> rows.getCount() == 2, 10_000);
        assertEquals("호신술 수업 안내", title(rows, 0));
    }

    @Test
    public void teacherVideosPlayYouTubeInTheStandInAndVimeoInTheWebView() throws Exception {
        VideoListActivity list = open(menu(0, 0, R.string.home_menu_item_video), VideoListActivity.class);
        ListAdapter rows = rows(list);
        // Row 1 is the YouTube video and row 0 the Vimeo one; both open the same detail activity,
        // which picks its player.
        assertEquals(2, rows.getCount());
        assertEquals("앞차기 기본 동작", title(rows, 0));

        rows.getView(1, null, new ListView(list)).performClick();
        VideoDetailActivity youtube = openWatching(R.id.listview, () -> open(nextStarted(list), VideoDetailActivity.class));
        YouTubePlayerView player = youtube.findViewById(R.id.youtube_view);
        TextView comments = youtube.findViewById(R.id.detail_comment_cnt);
        // Three things must hold before checking: a player exists, it has cued a video id, and the
        // comment count text is set.
        idleUntil(() -> player.getPlayer() != null && player.getPlayer().getCuedVideoId() != null && comments.getText().length() > 0, 10_000);
        assertEquals("Xq0xJl-2D_s", player.getPlayer().getCuedVideoId());
        assertEquals("태극 1장 품새 따라하기", ((TextView) youtube.findViewById(R.id.txt_title)).getText().toString());
        // The count is passed to the string resource as the string "1", not as a number.
        assertEquals(youtube.getString(R.string.detail_comment_count, "1"), comments.getText().toString());
        assertEquals(1, ((ViewGroup) youtube.findViewById(R.id.ly_img)).getChildCount());
        assertEquals("태극1장_설명.pdf", ((TextView) youtube.findViewById(R.id.attach_name)).getText().toString());
        // The comment button starts the composer with a CommentItem whose nttId is the article's,
        // 121.
        tap(youtube.findViewById(R.id.detail_view_comment));
        Intent composer = shadowOf(youtube).getNextStartedActivity();
        assertEquals(AlbumDetailCommentComposerActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("121", ((CommentItem) composer.getParcelableExtra("comment_item")).nttId);

        // Row 0 opens a second detail screen that loads the Vimeo embed URL with loop and
        // autopause into the WebView and hides the YouTube view.
        rows.getView(0, null, new ListView(list)).performClick();
        VideoDetailActivity vimeo = open(nextStarted(list), VideoDetailActivity.class);
        WebView web = vimeo.findViewById(R.id.vimeo_view);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 10_000);
        assertEquals("https://player.vimeo.com/video/76979871?loop=1&autopause=0", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, vimeo.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void videoSearchListsEveryMatchingVideoAndAnEmptyKeywordBringsAllBack() throws Exception {
        VideoListActivity list = open(menu(0, 0, R.string.home_menu_item_video), VideoListActivity.class);
        ListAdapter rows = rows(list);
        assertEquals(2, rows.getCount());
        EditText keyword = list.findViewById(R.id.edit_keyword);
        keyword.setText("태극");
        // Searching narrows 2 rows to 1; the wait only needs the count to change, and the exact
        // count is asserted afterwards.
        tap(list.findViewById(R.id.btn_search));
        idleUntil(() -> rows.getCount() != 2, 10_000);
        assertEquals(1, rows.getCount());
        assertEquals("태극 1장 품새 따라하기", title(rows, 0));

        // An empty keyword brings both rows back, while a keyword with no match shows the empty
        // layout instead of being checked by a count.
        keyword.setText("");
        list.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> rows.getCount() == 2, 10_000);
        keyword.setText("없는 영상");
        list.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> list.findViewById(R.id.news_empty_layout).getVisibility() == View.VISIBLE, 10_000);
    }

    @Test
    public void leadershipBoardsSwitchAndOpenAnArticleWithImageAndComments() throws Exception {
        LeadershipListActivity list = open(menu(0, 0, R.string.home_menu_item_tkd_leadership), LeadershipListActivity.class);
        ListAdapter rows = rows(list);
        // Each of the three tabs holds one row, so the wait checks the title prefix as well; a
        // count of 1 alone would already hold before the switch.
        assertEquals("이번 주 미덕: 예절", title(rows, 0));
        tap(list.findViewById(R.id.board3));
        idleUntil(() -> rows.getCount() == 1 && title(rows, 0).startsWith("칭찬합니다"), 10_000);
        tap(list.findViewById(R.id.board2));
        idleUntil(() -> rows.getCount() == 1 && title(rows, 0).startsWith("코칭 일지"), 10_000);
        tap(list.findViewById(R.id.board1));
        idleUntil(() -> rows.getCount() == 1 && title(rows, 0).startsWith("이번 주 미덕"), 10_000);

        rows.getView(0, null, new ListView(list)).performClick();
        LeadershipDetailActivity detail = openWatching(R.id.listview, () -> open(nextStarted(list), LeadershipDetailActivity.class));
        TextView comments = detail.findViewById(R.id.detail_comment_cnt);
        assertEquals("이번 주 미덕: 예절", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        // This article shows 2 comments, and its comment screen gets nttId 181.
        assertEquals(detail.getString(R.string.detail_comment_count, "2"), comments.getText().toString());
        ViewGroup images = detail.findViewById(R.id.ly_img);
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals(PhotoViewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail.findViewById(R.id.detail_view_comment));
        assertEquals("181", ((CommentItem) shadowOf(detail).getNextStartedActivity().getParcelableExtra("comment_item")).nttId);
    }

    @Test
    public void videoLectureDetailJoinsThroughTheBrowser() throws Exception {
        // With the browser package installed, entering a live lecture must start ACTION_VIEW aimed
        // at that package, add a join row on the server and finish the detail screen.
        installChrome();
        Intent lectures = menu(0, 1, R.string.home_menu_item_video_lecture);
        VLectureActivity list = openWatching(R.id.event_list, () -> open(lectures, VLectureActivity.class));
        ListAdapter rows = rows(list);
        assertEquals(3, rows.getCount());
        PullToRefreshListView pull = list.findViewById(R.id.event_list);
        // A pull must start a refresh, the refresh must end, and the list must still hold the same
        // 3 lectures.
        pullToRefresh(pull);
        assertTrue(pull.isRefreshing());
        stepUntil(pull.getRefreshableView(), told(pull.getRefreshableView()), () -> !pull.isRefreshing());
        assertEquals(3, rows.getCount());
        assertEquals("Phonics B 온라인 보강", ((VLectureInfo) rows.getItem(1)).getLectureTitle());

        // The click goes to ly_main inside row 1, which is the view that starts the detail screen.
        rows.getView(1, null, new ListView(list)).findViewById(R.id.ly_main).performClick();
        VLectureDetailActivity detail = open(nextStarted(list), VLectureDetailActivity.class);
        assertEquals("Phonics B 온라인 보강", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("강의 중", ((TextView) detail.findViewById(R.id.txt_is_lecture)).getText().toString());
        tap(detail.findViewById(R.id.btn_lecture_entry));
        Intent browser = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.android.chrome", browser.getPackage());
        // The room URL carries the lecture id and user id 1001, and the same user id is stored in
        // the first lectureJoins row.
        assertTrue(browser.getDataString().endsWith("/kt_video_lecture/room.do?lectureId=LEC-EDU0002-001&userId=1001"));
        assertEquals("1001", server.table("lectureJoins").get(0).get("userId"));
        idleUntil(detail::isFinishing, 5_000);
    }

    @Test
    public void lectureEntryBeforeThirtyMinutesShowsTheMessageAndAsksForChrome() throws Exception {
        VLectureActivity list = open(menu(0, 1, R.string.home_menu_item_video_lecture), VLectureActivity.class);
        ListAdapter rows = rows(list);
        // Row 2 starts more than 30 minutes later; without the browser package its entry button
        // starts the market page for it and also shows the too-early popup.
        rows.getView(2, null, new ListView(list)).findViewById(R.id.btn_lecture_entry).performClick();
        assertEquals("market://details?id=com.android.chrome", shadowOf(list).getNextStartedActivity().getDataString());
        assertEquals("강의 시작 30분 이전에는 입장하실 수 없습니다.", popupText());

        // Once the package is installed, row 2 shows the popup and starts nothing, while row 0
        // opens its room; only that join reaches lectureJoins, so the table holds 1 row.
        installChrome();
        rows.getView(2, null, new ListView(list)).findViewById(R.id.btn_lecture_entry).performClick();
        assertEquals("강의 시작 30분 이전에는 입장하실 수 없습니다.", popupText());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        rows.getView(0, null, new ListView(list)).findViewById(R.id.btn_lecture_entry).performClick();
        assertTrue(nextStarted(list).getDataString().contains("lectureId=LEC-EDU0002-003"));
        assertEquals(1, server.table("lectureJoins").size());
    }

    /**
     * Registers an enabled package named com.android.chrome with the shadow package manager, so
     * lookups for that package succeed for the rest of the test.
     */
    private void installChrome() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(chrome);
    }

    /**
     * Waits for the latest dialog to be showing, then dismisses it before reading its text; the
     * dismissed dialog is no longer showing, so a later call must wait for a new popup.
     */
    private static String popupText() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        Dialog d = ShadowDialog.getLatestDialog();
        d.dismiss();
        return ((TextView) d.findViewById(R.id.dialog_content_textview)).getText().toString();
    }

    /**
     * Signs in as a parent, opens home with the given group and child, then clicks each grid item
     * whose HomeMainViewItem title equals the resolved title and returns the intent that click
     * started.
     */
    private Intent menu(int group, int child, int title) throws Exception {
        HomeActivity home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), group, child);
        String t = home.getString(title);
        GridView[] g = new GridView[1];
        // The one-element array lets the lambda keep the grid it found, because a lambda cannot
        // assign a local variable.
        idleUntil(() -> (g[0] = home.findViewById(R.id.home_gridview_menu_layout)) != null && g[0].getAdapter() != null, 10_000);
        // When no item has the title nothing is clicked; when several match, each of them is
        // clicked.
        for (int p = 0; p < g[0].getAdapter().getCount(); p++)
            if (t.equals(((HomeMainViewItem) g[0].getAdapter().getItem(p)).title)) g[0].performItemClick(null, p, 0);
        return nextStarted(home);
    }

    /**
     * Checks that the intent names the expected activity class, so a wrong destination fails here,
     * then builds the activity through Robolectric's setup, which creates, starts and resumes it.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until the adapter holds more items than the header and footer views, meaning at least
     * one data row, then unwraps it so index 0 is the first data row.
     */
    private static ListAdapter rows(Activity a) throws InterruptedException {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.event_list)).getRefreshableView();
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 10_000);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads the title of the BoardItem at index i; lecture rows are VLectureInfo and are read
     * through getLectureTitle instead.
     */
    private static String title(ListAdapter rows, int i) {
        return ((BoardItem) rows.getItem(i)).title;
    }
}
