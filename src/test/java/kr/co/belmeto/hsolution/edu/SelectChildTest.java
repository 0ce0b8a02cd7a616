/*
 * Drives the child-and-academy selection screen through Robolectric, after a saved parent login,
 * against the fake server that AppTestBase provides. Each test starts the screen through start(),
 * then acts on it with taps, long clicks or broadcasts. It then checks the views, the values
 * stored through ConfigMgr and DataMgr, and the rows the server wrote to its tables. Asynchronous
 * work is awaited with idleUntil and a timeout in milliseconds, and the main looper is advanced by
 * hand where a timer moves the screen on. logs reads the server's ad log so each banner report can
 * be matched to the banner index the view holds in its tag.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.member.LoginActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.eduinfo.EduInfoActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/** The child and academy selection, its banners, the push token, the profile photo and the logout. */
public class SelectChildTest extends AppTestBase {
    /**
     * Login type that start() passes to startSignedIn, so every test here runs as a parent.
     */
    private static final int PARENT = SharedVariables.APP_START_TYPE_PARENT;

    /**
     * Every test begins from the same saved parent login; startSignedIn returns the selection
     * activity already set up.
     */
    private NewSelectChildAndEduSchActivity start() throws Exception {
        return startSignedIn(PARENT, "김부모", "01012345678");
    }

    @Test
    public void tappingAnAcademyOpensHomeForIt() throws Exception {
        NewSelectChildAndEduSchActivity select = start();
        // The arguments 0 and 1 pick the row whose academy id EDU0002 and student seq 1001 are
        // checked below; choosing it must also finish the selection screen.
        assertNotNull(openHome(select, 0, 1));
        assertTrue(select.isFinishing());
        SelUserInfo sel = DataMgr.getSelUserInfo();
        // Joining the three values into one string makes a failure show all of them at once.
        assertEquals("EDU0002 1001 201", sel.getEduschool_id() + " " + sel.getStudentSeq() + " " + sel.getSeq());
        assertEquals("EDU0002", ConfigMgr.getMemberEduId());
        assertEquals("201", ConfigMgr.getMemberSeq());
        // The stored member name goes through the parents_name format resource with the child's
        // name, not the bare child name.
        assertEquals(context.getString(R.string.parents_name, "김하늘"), ConfigMgr.getMemberName());
        assertEquals("031-777-2345", ConfigMgr.getMemberEduTel());
    }

    @Test
    public void pushTokenFailureAndListReload() throws Exception {
        NewSelectChildAndEduSchActivity select = start();
        // With no push token available, the screen toasts this failure text; the wait gives it up
        // to 10 seconds.
        idleUntil(() -> "토큰 생성에 실패하였습니다.\n관리자에게 문의하시기 바랍니다.".equals(ShadowToast.getTextOfLatestToast()), 10_000);

        ExpandableListView list = select.findViewById(R.id.list_targetList);
        assertTrue(list.isGroupExpanded(0));
        // This broadcast action with a student seq makes the screen reload its list and expand
        // that student's group; 1002 ends up as group 1.
        context.sendBroadcast(new Intent("kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update").putExtra("param_student_seq", "1002"));
        idleUntil(() -> list.isGroupExpanded(1), 10_000);
        // Only the requested group stays expanded, so group 0 collapses.
        assertFalse(list.isGroupExpanded(0));
        assertEquals("[김하늘: 하늘태권도장 푸른숲영어학원, 김바다: 하늘태권도장]", SignInTest.groups(list));
        // without a token nothing is registered
        assertTrue(server.table("guardians").stream().allMatch(g -> !g.get("name").equals("김부모") || g.get("regId").equals("")));
    }

    @Test
    public void bannersShownRotatedAndReported() throws Exception {
        NewSelectChildAndEduSchActivity select = start();
        ImageView banner = select.findViewById(R.id.banner_img);
        // Waits for the first display report; the banner's tag then holds the index of the shown
        // ad in ads.
        idleUntil(() -> logs("display").size() == 1, 10_000);
        assertTrue(banner.isShown());
        assertEquals(View.GONE, select.findViewById(R.id.edu_banner_b_layout).getVisibility());
        // The tag indexes this list, so tag 0 must match adSeq "1" and tag 1 adSeq "2".
        List<String> ads = List.of("1", "2");
        int first = (int) banner.getTag();
        assertEquals(ads.get(first), logs("display").get(0));

        // Advancing the looper by 10 seconds fires the rotation; with two ads the index flips, so
        // 1 - first gives the other one (0 gives 1, 1 gives 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idleUntil(() -> logs("display").size() == 2, 10_000);
        int second = (int) banner.getTag();
        assertEquals(1 - first, second);
        assertEquals(ads.get(second), logs("display").get(1));

        banner.performClick();
        Intent it = shadowOf(select).getNextStartedActivity();
        // Which ad is showing depends on the random start, so both outcomes are checked: index 0
        // opens academy info, index 1 opens the detail picture.
        if (second == 0) {
            assertEquals(EduInfoActivity.class.getName(), it.getComponent().getClassName());
            assertEquals("EDU0002", it.getStringExtra(EduInfoActivity.INTENT_PARAM_EDUID));
        } else {
            assertEquals(PhotoViewActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(HttpResource.ROOT_URL + "/upload/hsolution/ad/AD_2_DETAIL.png", it.getStringExtra("url"));
        }
        // A click is reported as a separate select entry, apart from the display entries.
        idleUntil(() -> logs("select").size() == 1, 10_000);
        assertEquals(ads.get(second), logs("select").get(0));
    }

    @Test
    public void profilePhotoDownload() throws Exception {
        NewSelectChildAndEduSchActivity select = start();
        ExpandableListView list = select.findViewById(R.id.list_targetList);
        // Builds the first child row straight from the adapter instead of laying the list out.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // A long click on the photo opens a menu titled with the child's name.
        assertTrue(row.findViewById(R.id.iv_image).performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("김하늘", ((TextView) menu.findViewById(R.id.dialog_title_textview)).getText().toString());
        ListView items = menu.findViewById(R.id.dialog_list);
        // Item 0 of the menu is the download; choosing it closes the menu and queues a request.
        items.getAdapter().getView(0, null, items).performClick();
        assertFalse(menu.isShowing());

        DownloadManager dm = context.getSystemService(DownloadManager.class);
        // Robolectric's download manager keeps requests by index, and id 0 is used again in the
        // completion broadcast below.
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertEquals(HttpResource.ROOT_URL + "/upload/hsolution/profile/STU_1001_EDU0001.png", shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/김하늘_profile.png"));

        // Marking the request successful and then broadcasting completion for id 0 is what
        // produces the completed toast.
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idleUntil(() -> context.getString(R.string.detail_download_file_completed).equals(ShadowToast.getTextOfLatestToast()), 5_000);
    }

    @Test
    public void logoutLeadsToSignIn() throws Exception {
        NewSelectChildAndEduSchActivity select = start();
        // The right menu button asks for confirmation before logging out.
        select.findViewById(R.id.right_menu_button).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
        idleUntil(select::isFinishing, 10_000);
        // Logout clears the saved user locally, and the server stamps a logout time on each of the
        // parent's guardian rows.
        assertEquals("", ConfigMgr.getUserName());
        assertEquals(SharedVariables.APP_START_TYPE_NONE, ConfigMgr.getUserLoginType());
        assertTrue(server.table("guardians").stream().filter(g -> g.get("name").equals("김부모"))
                .allMatch(g -> !String.valueOf(g.get("lastLogoutPnttm")).isEmpty()));

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A fresh launch finds no saved user, so IntroActivity goes on to LoginActivity.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    /** adSeq of each displayBanner.do / selectBanner.do report the server logged, in order. */
    private List<String> logs(String kind) {
        // String.valueOf lets stored adSeq values compare with the strings in ads.
        return server.table("adLogs").stream().filter(r -> kind.equals(r.get("kind"))).map(r -> String.valueOf(r.get("adSeq")))
                .collect(Collectors.toList());
    }
}
