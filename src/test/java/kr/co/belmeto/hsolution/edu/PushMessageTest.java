/*
 * Tests that feed messages straight into MyFirebaseMessagingService.onMessageReceived, then check
 * the notifications posted, the screens started and the receipt and attendance rows the test
 * server records. `push` builds each message from key/value pairs, and `receipt` waits for its
 * pushReceipts row. `appClosed` clears the HomeActivity flags, so the service sees no screen open,
 * while the other tests open home first. Each test then follows the resulting intents by building
 * the activities they name with Robolectric.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.fcm.MyFirebaseMessagingService;
import kr.co.belmeto.hsolution.edu.gcm.AttendancePopupActivityForBackground;
import kr.co.belmeto.hsolution.edu.gcm.PushPopupActivity;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentsInquryListDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.taekwondo.LeadershipDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.video.VideoDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.notice.NoticeListActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/** Push messages and the arrival/leave popup with its confirmation. */
public class PushMessageTest extends AppTestBase {

    /**
     * Arguments alternate key then value; an odd count would index past the end. Each call builds
     * and creates a new service instance.
     */
    private void push(String... kv) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("x@fcm");
        for (int i = 0; i < kv.length; i += 2) b.addData(kv[i], kv[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(b.build());
    }

    /**
     * Returns the first row whose column equals the value, or null. Calling equals on `value`
     * means rows lacking the column simply do not match.
     */
    private Map<String, Object> row(String table, String key, String value) {
        return server.table(table).stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    /**
     * Waits up to 5000 ms for the receipt row to appear, then looks it up again to return it.
     */
    private Map<String, Object> receipt(String pushId) throws InterruptedException {
        idleUntil(() -> row("pushReceipts", "pushid", pushId) != null, 5_000);
        return row("pushReceipts", "pushid", pushId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the application's shadow, so intents started from the service or the application
     * context are seen too. Each call consumes one intent.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private NewSelectChildAndEduSchActivity signIn() throws Exception {
        return startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678");
    }

    /** The app is not running: no screen of it is open. */
    private static void appClosed() {
        HomeActivity.APP_STARTED = false;
        HomeActivity.APP_STARTED_SELECT_VIEW = false;
    }

    @Test
    public void backgroundPushNotifiesAndOpensItsArticleThroughTheApp() throws Exception {
        openHome(signIn(), 0, 0); // 김하늘; the process stays alive when the app is closed
        appClosed();
        push("type", "EDU_ARTICLE_MSG", "title", "새 사진", "content", "봄 소풍 사진이 올라왔어요", "pushid", "P100",
                "student_seq", "1002", "eduschool_id", "EDU0001", "eduschool_name", "하늘태권도장", "etc1", "111", "date", "2024-05-01 10:00:00");

        assertEquals("N", receipt("P100").get("reject"));
        Notification n = notifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // One concatenated string checks the channel, the title prefixed with the school name, and
        // the tap intent, which targets IntroActivity.
        assertEquals(SharedVariables.NOTI_CHANNEL_ID + " [하늘태권도장] 알림새 사진 " + IntroActivity.class.getName(),
                n.getChannelId() + " " + n.extras.getString(Notification.EXTRA_TITLE) + " " + target(tap));

        // The tap goes back through intro, child selection and home, each built from the intent
        // the previous one started.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tap).setup().get();
        NewSelectChildAndEduSchActivity select = Robolectric.buildActivity(NewSelectChildAndEduSchActivity.class, nextStarted(intro)).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(select)).setup().get();
        // Home shows the student that the push named (1002), not the one opened first.
        assertEquals("22 김바다", text(home, R.id.info_text_number_view) + " " + text(home, R.id.info_text_view));
        // Home then opens the push popup, and its confirm starts the album detail for the article
        // in etc1 (111) with menu 0.
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, nextStarted(home)).setup().get();
        assertEquals(context.getString(R.string.noti_article_title), text(popup, R.id.push_popup_title_txt));
        assertEquals("봄 소풍 사진이 올라왔어요", text(popup, R.id.push_popup_content_text));
        tap(popup.findViewById(R.id.confirm));
        Intent detail = nextStarted(popup);
        assertEquals(AlbumDetailActivity.class.getName() + " 111 0", target(detail) + " " + ((AlbumItem) detail.getParcelableExtra("album_item")).nttId
                + " " + detail.getIntExtra("menu", -1));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void arrivalPushShowsPopupAndConfirmIsRecorded() throws Exception {
        openHome(signIn(), 0, 0);
        arrival("PA1", "1001", "9001", "김하늘 학생이 16:25에 등원했습니다.");
        // With home open, the arrival is saved locally (localsave 1), and the popup is started
        // directly with runningApp true.
        assertEquals("1", receipt("PA1").get("localsave"));
        Intent shown = started();
        assertTrue(shown.getBooleanExtra("runningApp", false));
        assertEquals(AttendancePopupActivityForBackground.class.getName(), target(shadowOf(notifications().get(0).fullScreenIntent).getSavedIntent()));

        AttendancePopupActivityForBackground popup = Robolectric.buildActivity(AttendancePopupActivityForBackground.class, shown).setup().get();
        ListView list = popup.findViewById(R.id.push_popup_content_multi);
        assertEquals(1, list.getAdapter().getCount());
        AttendancePopupActivityForBackground.PushItem item = (AttendancePopupActivityForBackground.PushItem) list.getAdapter().getItem(0);
        // The popup item's image URL comes from the message's etc3 path.
        assertEquals("김하늘 학생이 16:25에 등원했습니다. /upload/att/9001.jpg", item.contentText + " " + item.imageUrl);
        tap(popup.findViewById(R.id.confirm));
        idleUntil(popup::isFinishing, 5_000);
        // isRecv plus pushidList must equal "Y,PA1", so the id list is stored with a leading comma
        // before each id.
        assertEquals("Y,PA1", row("attendance", "attendSeq", "9001").get("isRecv") + "" + row("attendance", "attendSeq", "9001").get("pushidList"));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.attendance_state_pupup_confirm_noti_ok)));
        assertNull(shadowOf(popup).getNextStartedActivity());
    }

    @Test
    public void settingsTogglesFilterPushesByType() throws Exception {
        signIn();
        appClosed();
        ConfigMgr.setSettingAttendanceNoti(false);
        ConfigMgr.setSettingEduNoti(false);
        ConfigMgr.setSettingArticleNoti(false);
        ConfigMgr.setSettingVideoNoti(false);
        ConfigMgr.setSettingDefaultNoti(false);
        // With all five settings off, each of these types is rejected with localsave -1; the type
        // is the assertion message, so a failure names it.
        String[] muted = {"ATTENDANCE_MSG", "EDU_NOTICE_MSG", "EDU_ARTICLE_MSG", "EDU_VIDEO_MSG", "EDU_PARENTSNOTICE_MSG", "EDU_NORMAL_MSG"};
        for (String type : muted) {
            push("type", type, "content", "내용", "pushid", type, "etc1", "9001", "eduschool_id", "EDU0001");
            assertEquals(type, "Y/-1", receipt(type).get("reject") + "/" + receipt(type).get("localsave"));
        }
        push("type", "EDU_SYSTEM_MSG", "title", "점검", "content", "서버 점검 안내", "pushid", "S1");
        push("type", "EDU_COMMENT_MSG", "title", "댓글", "content", "새 댓글", "pushid", "C1", "etc1", "111", "etc3", "BBSMSTR_000000000012");
        assertEquals("N", receipt("C1").get("reject"));
        // The system message leaves no receipt row, while the comment message still passes with
        // reject N.
        assertNull(row("pushReceipts", "pushid", "S1"));
        // Only the system and comment messages are shown; nothing is started and no news is stored
        // locally.
        assertEquals(2, notifications().size());
        assertNull(started());
        assertFalse(HSolutionEduApplication.getDBAdapter().getNewsAll().moveToFirst());

        ConfigMgr.setSettingDefaultNoti(true);
        push("type", "EDU_NORMAL_MSG", "title", "안내", "content", "휴원 안내", "pushid", "N1", "eduschool_id", "EDU0001");
        // Turning the default setting back on lets the normal message be saved and shown as a
        // third notification.
        assertEquals("1", receipt("N1").get("localsave"));
        assertEquals(3, notifications().size());
    }

    /** A message of the given type and target reaches the running app; its popup's confirm is tapped. */
    private Intent confirm(PushPopupActivity[] popup, String type, String etc1, String etc3) throws Exception {
        // The push id joins the type and etc3, so comment messages for different boards get
        // distinct ids.
        push("type", type, "etc1", etc1, "etc3", etc3, "content", "내용", "eduschool_name", "하늘태권도장", "student_seq", "1001",
                "eduschool_id", "EDU0001", "pushid", type + etc3);
        Intent shown = started();
        assertEquals(PushPopupActivity.class.getName(), shown.getComponent().getClassName());
        // The popup is returned through the one-element array, since the method's own result is
        // the started intent.
        popup[0] = Robolectric.buildActivity(PushPopupActivity.class, shown).setup().get();
        tap(popup[0].findViewById(R.id.confirm));
        assertTrue(popup[0].isFinishing());
        Intent next = shadowOf(popup[0]).getNextStartedActivity();
        // Returns an empty intent when confirm starts nothing, so target yields null instead of
        // failing.
        return next == null ? new Intent() : next;
    }

    private static String target(Intent i) {
        // Null when the intent names no component.
        return i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void popupConfirmOpensTheScreenOfEachMessageType() throws Exception {
        openHome(signIn(), 0, 0);
        PushPopupActivity[] p = new PushPopupActivity[1];
        assertEquals(ParentsNoticeDetailActivity.class.getName(), target(confirm(p, "EDU_PARENTSNOTICE_MSG", "151", "현장학습 신청서")));
        assertEquals("하늘태권도장 : 현장학습 신청서", text(p[0], R.id.push_popup_content_title));
        Intent i = confirm(p, "EDU_NOTICE_MSG", "101", "");
        // A notice message opens the album detail with menu 1.
        assertEquals(AlbumDetailActivity.class.getName() + 1, target(i) + i.getIntExtra("menu", -1));
        assertEquals(context.getString(R.string.noti_edu_title), text(p[0], R.id.push_popup_title_txt));
        assertEquals(VideoDetailActivity.class.getName(), target(confirm(p, "EDU_VIDEO_MSG", "121", "")));
        String[][] comments = {{"11", AlbumDetailActivity.class.getName()}, {"21", VideoDetailActivity.class.getName()},
                {"51", ParentsNoticeDetailActivity.class.getName()}, {"81", LeadershipDetailActivity.class.getName()},
                {"52", ParentsInquryListDetailActivity.class.getName()}};
        // Each board-id suffix in etc3 chooses the detail screen listed next to it; the suffix is
        // the assertion message.
        for (String[] c : comments) assertEquals(c[0], c[1], target(confirm(p, "EDU_COMMENT_MSG", "1", "BBSMSTR_0000000000" + c[0])));
        assertEquals(NoticeListActivity.class.getName(), target(confirm(p, "EDU_SYSTEM_MSG", "", "")));
        assertEquals(context.getString(R.string.settings_notice), text(p[0], R.id.push_popup_title_txt));
        // A tuition message only shows its popup title; its confirm starts nothing.
        assertNull(target(confirm(p, "EDU_TUITION_MSG", "", "")));
        assertEquals(context.getString(R.string.noti_tuition_title), text(p[0], R.id.push_popup_title_txt));
    }

    private void arrival(String pushId, String student, String attendSeq, String content) throws InterruptedException {
        // etc1 carries the attendance sequence, and etc3 carries the image path the popup shows.
        push("type", "ATTENDANCE_MSG", "content", content, "pushid", pushId, "student_seq", student, "eduschool_id", "EDU0001", "etc1", attendSeq,
                "etc3", "/upload/att/" + attendSeq + ".jpg");
        receipt(pushId);
    }

    @Test
    public void severalArrivalsAreConfirmedTogetherOnce() throws Exception {
        signIn();
        appClosed();
        arrival("PA1", "1001", "9001", "김하늘 등원 16:25");
        arrival("PA2", "1002", "9011", "김바다 하원 16:30");
        // The first intent started is kept and the rest are cleared, so later started() calls see
        // only new intents.
        Intent shown = started();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertFalse(shown.getBooleanExtra("runningApp", true));
        AttendancePopupActivityForBackground popup = Robolectric.buildActivity(AttendancePopupActivityForBackground.class, shown).setup().get();
        ListView list = popup.findViewById(R.id.push_popup_content_multi);
        // Both arrivals appear in one popup, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("김바다 하원 16:30", ((AttendancePopupActivityForBackground.PushItem) list.getAdapter().getItem(0)).contentText);
        tap(popup.findViewById(R.id.check_ok_layout));
        Intent next = nextStarted(popup);
        // Confirming both starts intro with the student of the newest arrival (1002).
        assertEquals(IntroActivity.class.getName() + "1002", target(next) + next.getStringExtra("param_student_seq"));
        for (String seq : new String[]{"9001", "9011"}) {
            Map<String, Object> a = row("attendance", "attendSeq", seq);
            // Both attendance rows record the same confirmation: isRecv Y, both push ids newest
            // first, each with a leading comma, and the phone number.
            assertEquals("Y ,PA2,PA1 01012345678", a.get("isRecv") + " " + a.get("pushidList") + " " + a.get("recvPhone"));
        }

        int shownBefore = notifications().size();
        arrival("PA1", "1001", "9001", "김하늘 등원 16:25");
        // A repeated push id is recorded with localsave -2 and produces no new notification and no
        // new screen.
        idleUntil(() -> row("pushReceipts", "localsave", "-2") != null, 5_000);
        assertEquals(shownBefore, notifications().size());
        assertNull(started());
        // The old popup intent now builds a popup that finishes at once, since its arrivals were
        // already confirmed.
        assertTrue(Robolectric.buildActivity(AttendancePopupActivityForBackground.class, shown).setup().get().isFinishing());
    }

    @Test
    public void tokenIsRegisteredForAStoredPhoneAndLoggedOutUserIsAskedToLogIn() throws Exception {
        appClosed();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, android.net.Uri.parse("package:" + context.getPackageName()));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Without a signed-in user, the package-replaced broadcast posts a notification with the
        // alert text.
        service.onNewToken("tok-0");
        new UpdateReceiver().onReceive(context, replaced);
        idleUntil(() -> !notifications().isEmpty(), 5_000);
        assertEquals(context.getString(R.string.push_noti_alert_content), notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        push("type", "EDU_NORMAL_MSG", "title", "안내", "content", "휴원 안내", "pushid", "L1", "eduschool_id", "EDU0001");
        assertEquals("1", receipt("L1").get("localsave"));
        // A normal message still arrives and is saved with no user signed in.
        assertEquals(2, notifications().size());

        ConfigMgr.setUserName("김부모");
        ConfigMgr.setUserPhone("01012345678");
        ConfigMgr.setUserLoginType(SharedVariables.APP_START_TYPE_PARENT);
        service.onNewToken("tok-1");
        // Once the user settings are filled, the new token replaces the old one: two guardian rows
        // carry tok-1 and none keeps tok-0.
        idleUntil(() -> server.table("guardians").stream().filter(g -> "tok-1".equals(g.get("regId"))).count() == 2, 5_000);
        assertNull(row("guardians", "regId", "tok-0"));
        new UpdateReceiver().onReceive(context, replaced);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
        // A second package-replaced broadcast then shows a toast beginning with the asserted text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("토큰 생성에 실패"));
    }
}
