/*
 * Drives the album, academy news and push inbox screens end to end against the test server. Each
 * test signs in as a parent and opens home, then moves from screen to screen by taking the intent
 * each one starts and building that activity itself. Helpers read rows through the list adapters
 * and wait on the main looper for server answers. Checks cover both what the screens show and what
 * the server's tables hold afterwards.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.util.*;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.fcm.MyFirebaseMessagingService;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.*;


/** The album, academy news and the local message inbox. */
public class AlbumTest extends AppTestBase {

    private HomeActivity home() throws Exception {
        // Signs in as a parent and opens the first academy of the first child.
        return openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);
    }

    private static ListView list(AlbumListActivity a) {
        // The pull-to-refresh wrapper holds the real ListView, whose positions also count headers
        // and footers; titles keeps only AlbumItem rows for that reason.
        return ((PullToRefreshListView) a.findViewById(R.id.event_list)).getRefreshableView();
    }

    private static List<String> titles(AlbumListActivity a) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list(a).getCount(); p++)
            if (list(a).getItemAtPosition(p) instanceof AlbumItem) out.add(((AlbumItem) list(a).getItemAtPosition(p)).title);
        return out;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void await(java.util.function.BooleanSupplier c) throws InterruptedException {
        // Every wait in this class gives up with an AssertionError after ten seconds.
        idleUntil(c, 10_000);
    }

    /** Taps a view of the dialog on top. */
    static void inDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The non-empty texts of the given views in the rows a list shows. */
    static List<String> texts(ListView lv, int... ids) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            // Each row is built fresh from the adapter with no convert view, so rows scrolled off
            // screen are read too. Empty TextViews are skipped so that hidden fields add nothing.
            View v = lv.getAdapter().getView(p, null, lv);
            for (int id : ids) if (v.findViewById(id) instanceof TextView && ((TextView) v.findViewById(id)).length() > 0) out.add(text(v, id));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the text: the one laid out on the screen, else a new one of the adapter. */
    static View row(ListView lv, int id, String text) {
        int shown = lv.getChildCount();
        // Indices below shown address laid-out children; the rest map to adapter position i -
        // shown. For example, with 4 children laid out, i = 6 builds adapter row 2.
        for (int i = 0; i < shown + lv.getAdapter().getCount(); i++) {
            View v = i < shown ? lv.getChildAt(i) : lv.getAdapter().getView(i - shown, null, lv);
            if (v.findViewById(id) instanceof TextView && text(v, id).equals(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    static View body(Activity d) {
        // Position 0 of the detail list is read as the article body; it is built with a null
        // parent, outside any list.
        return ((ListView) d.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
    }

    private AlbumListActivity openList(Intent i, int rows) throws Exception {
        AlbumListActivity a = start(AlbumListActivity.class, i);
        // Waiting for exactly rows album items also confirms that the first page arrived from the
        // server.
        await(() -> titles(a).size() == rows);
        return a;
    }

    private AlbumDetailActivity openDetail(AlbumListActivity a, String title, int comments) throws Exception {
        row(list(a), R.id.title, title).performClick();
        // Robolectric only records the intent a click starts, so the detail activity is built here
        // from that intent.
        AlbumDetailActivity d = start(AlbumDetailActivity.class, nextStarted(a));
        await(() -> comments(d).size() == comments);
        return d;
    }

    private static List<String> comments(Activity d) {
        return texts(d.findViewById(R.id.listview), R.id.comment_detail_content);
    }

    /** Types a comment into the composer the detail screen opened, uploads it and hands the result back. */
    static AlbumDetailCommentComposerActivity compose(Activity detail, String text) throws Exception {
        Intent i = nextStarted(detail);
        AlbumDetailCommentComposerActivity c = start(AlbumDetailCommentComposerActivity.class, i);
        ((EditText) c.findViewById(R.id.edit_comment)).setText(text);
        c.findViewById(R.id.right_menu_button).performClick();
        // The composer finishes only after the upload answer arrives.
        await(c::isFinishing);
        // Delivers the composer's result code to the detail screen by hand, as the system would
        // through onActivityResult.
        shadowOf(detail).receiveResult(i, shadowOf(c).getResultCode(), null);
        return c;
    }

    private Object lastComment(String key) {
        // Treats the last row of the server's comments table as the newest comment.
        return server.table("comments").get(server.table("comments").size() - 1).get(key);
    }

    @Test
    public void albumShowsArticlePhotosAndCommentsAndTakesAComment() throws Exception {
        // The stub data holds three album articles.
        AlbumListActivity a = openList(tapMenu(home(), R.string.home_navigation_album), 3);
        assertEquals(List.of("이달의 생일 파티", "줄넘기 대회", "태극 3장 품새 연습"), texts(list(a), R.id.title));

        AlbumDetailActivity d = openDetail(a, "태극 3장 품새 연습", 2);
        assertTrue(text(body(d), R.id.content).startsWith("오늘은 태극 3장을"));
        ViewGroup photos = body(d).findViewById(R.id.body_attach_image_layout);
        assertEquals(2, photos.getChildCount());

        photos.getChildAt(1).findViewById(R.id.image).performClick();
        Intent photo = nextStarted(d);
        // Tapping the second photo passes index 1 to the photo viewer.
        assertEquals(1, photo.getIntExtra("index", -1));
        PhotoViewActivity p = start(PhotoViewActivity.class, photo);
        p.findViewById(R.id.downloadBtn).performClick();
        DownloadManager.Request req = shadowOf(p.getSystemService(DownloadManager.class)).getRequest(0);
        // The download request must point at the server path of that second attachment.
        assertTrue(shadowOf(req).getUri().toString().endsWith("/upload/hsolution/album/ALB_111_2.png"));

        tap(body(d).findViewById(R.id.detail_view_comment));
        compose(d, "사진 잘 봤습니다 & 감사해요");
        await(() -> comments(d).size() == 3);
        // Checks the fields stored with the new comment: article 111, writer 101, and the two flag
        // fields.
        assertEquals(List.of("111", "101", "P", "P"), List.of(lastComment("nttId"), lastComment("wrterSeq"), lastComment("wrterType"), lastComment("answerAt")));
    }

    @Test
    public void newsListsTheAcademyNoticesWithTheirComments() throws Exception {
        AlbumListActivity a = openList(tapMenu(home(), R.string.home_menu_item_news), 3);
        AlbumDetailActivity d = openDetail(a, "이번 달 승급심사 일정 안내", 1);
        assertEquals(List.of("확인했습니다. 도복 챙겨 보낼게요."), comments(d));
        // Checks the read count that the server holds for article 101 once its detail has been
        // opened.
        assertEquals("49", server.table("articles").stream().filter(r -> "101".equals(r.get("nttId"))).findFirst().get().get("rdcnt"));
    }

    private void postAlbum(String title) throws Exception {
        // Posts an album article through the server directly, as the academy's staff pages would,
        // not through the app.
        post("/mobile/notice/insertBoardArticle.do", "bbsId=BBSMSTR_000000000012&eduschoolId=EDU0001&ntcrSeq=11&nttSj=" + title + "&nttCn=사진");
    }

    @Test
    public void albumPagesOnScrollRefreshesOnPullAndSearches() throws Exception {
        // 21 posts on top of the 3 stubbed articles overflow the first page, which shows 20 rows,
        // newest first.
        for (int n = 1; n <= 21; n++) postAlbum("수업 " + n);
        AlbumListActivity a = openList(tapMenu(home(), R.string.home_navigation_album), 20);
        assertEquals("수업 21", titles(a).get(0));
        postAlbum("새 사진");
        pullToRefresh(a.findViewById(R.id.event_list));
        // stepUntil also fails if the adapter's row count ever changes without the list being
        // told.
        stepUntil(list(a), told(list(a)), () -> titles(a).indexOf("새 사진") == 0);
        // A refresh reloads only the first page, so the count stays at 20.
        assertEquals(20, titles(a).size());

        // Scrolling loads the next page: 21 + 1 posts plus 3 stubbed articles make 25 rows, with
        // the oldest stubbed article last.
        await(() -> { list(a).scrollListBy(400); return titles(a).size() == 25; });
        assertEquals("태극 3장 품새 연습", titles(a).get(24));

        // touch goes through the real touch path, so the search button must be on top at its
        // centre.
        touch(a.findViewById(R.id.right_menu_button));
        ((EditText) a.findViewById(R.id.edit_keyword)).setText("줄넘기");
        tap(a.findViewById(R.id.btn_search));
        stepUntil(list(a), told(list(a)), () -> titles(a).equals(List.of("줄넘기 대회")));
        // A second press closes the search, clears the keyword and reloads the unfiltered first
        // page.
        a.findViewById(R.id.right_menu_button).performClick();
        stepUntil(list(a), told(list(a)), () -> titles(a).size() == 20);
        assertEquals("", ((EditText) a.findViewById(R.id.edit_keyword)).getText().toString());
        touch(a.findViewById(R.id.back_button));
        assertTrue(a.isFinishing());
        // Back only finishes the list; it starts no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static void menu(Activity d, String comment, int item) {
        // Clicks the row showing the comment, then picks entry item of the alert dialog that the
        // click opens.
        row(d.findViewById(R.id.listview), R.id.comment_detail_content, comment).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void ownCommentIsEditedRepliedToAndDeletedWithItsReplies() throws Exception {
        AlbumDetailActivity d = openDetail(openList(tapMenu(home(), R.string.home_navigation_album), 3), "태극 3장 품새 연습", 2);
        // On the user's own comment, entry 1 opens the composer to edit it.
        menu(d, comments(d).get(0), 1);
        compose(d, "수정한 댓글");
        await(() -> comments(d).contains("수정한 댓글"));

        // On the second comment, entry 0 opens the composer for a reply.
        menu(d, comments(d).get(1), 0);
        compose(d, "감사합니다 선생님");
        await(() -> comments(d).size() == 3);
        // The reply records parent comment 2 and sort order 1.
        assertEquals(List.of("CC", "2", "1"), List.of(lastComment("answerAt"), lastComment("parntSeq"), lastComment("sortOrder")));
        assertEquals("[박정훈]", text(row(d.findViewById(R.id.listview), R.id.comment_detail_content, "감사합니다 선생님"), R.id.comment_reply_writer));

        // On the user's own comment, entry 0 deletes it after the confirm button is pressed.
        menu(d, "수정한 댓글", 0);
        inDialog(android.R.id.button1);
        await(() -> comments(d).isEmpty());
        // Deleting the parent also takes its reply off the screen, while the server keeps both
        // rows with useAt set to N.
        assertTrue(server.table("comments").stream().filter(c -> "111".equals(c.get("nttId"))).allMatch(c -> "N".equals(c.get("useAt"))));
    }

    @Test
    public void deletedArticleClosesTheDetailAndRefusesComments() throws Exception {
        AlbumDetailActivity d = openDetail(openList(tapMenu(home(), R.string.home_navigation_album), 3), "태극 3장 품새 연습", 2);
        // The article is deleted from outside the app while its detail screen is open.
        post("/mobile/notice/deleteBoardArticle.do", "bbsId=BBSMSTR_000000000012&nttId=111&lastUpdusrId=skytkd");
        tap(body(d).findViewById(R.id.detail_view_comment));
        // The composer ends with result code 11 and a toast; once that result is handed back, the
        // detail screen closes with a toast of its own.
        assertEquals(11, shadowOf(compose(d, "늦은 댓글")).getResultCode());
        assertEquals(context.getString(R.string.detail_comment_upload_fail_deleted), ShadowToast.getTextOfLatestToast());
        await(d::isFinishing);
        assertEquals(context.getString(R.string.common_deleted_article), ShadowToast.getTextOfLatestToast());
    }

    private void push(String type, String pushId, String content) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("x@fcm");
        String[] kv = {"type", type, "pushid", pushId, "title", "알림", "content", content, "student_seq", "1001", "eduschool_id", "EDU0001",
                "eduschool_name", "하늘태권도장", "date", "2024-05-01 10:00:00"};
        for (int i = 0; i < kv.length; i += 2) m.addData(kv[i], kv[i + 1]);
        // Builds the messaging service and feeds it the message directly, as if it had come from
        // FCM.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(m.build());
    }

    @Test
    public void inboxShowsStoredPushMessagesOpensAndDeletesThem() throws Exception {
        var select = startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678");
        HomeActivity.APP_STARTED = false;
        push("EDU_NORMAL_MSG", "P1", "도복");
        push("EDU_TUITION_MSG", "P2", "교육비");
        push("EDU_ARTICLE_MSG", "P3", "사진");
        HomeActivity home = openHome(select, 0, 0);
        home.findViewById(R.id.right_image_button).performClick();
        AlbumListActivity a = start(AlbumListActivity.class, nextStarted(home));
        // Three pushes arrive, but the inbox lists only the two message types, newest first.
        idleUntil(() -> titles(a).size() == 2, 5_000);
        assertEquals(List.of("교육비", "도복"), texts(list(a), R.id.content));

        row(list(a), R.id.content, "도복").performClick();
        AlbumDetailActivity d = start(AlbumDetailActivity.class, nextStarted(a));
        assertEquals("도복", text(body(d), R.id.content));

        tap(row(list(a), R.id.content, "교육비").findViewById(R.id.del_btn));
        inDialog(R.id.dialog_ok_button);
        assertEquals(List.of("도복"), texts(list(a), R.id.content));
        // Deleting a row removes it from the list and from the local database, leaving one stored
        // message.
        assertEquals(1, HSolutionEduApplication.getDBAdapter().getNewsAll().getCount());
    }
}
