/*
 * Runs one long test: it signs in as a parent, then opens screens by explicit intent and acts on
 * each once. Results are checked either in the screen's views or in the local server's tables,
 * such as articles, files and attendance. The steps share state in order: the notice written early
 * is the one opened from the news list, and that detail screen later hosts the web dialog. start
 * builds any activity from its intent's component name, so intents caught from
 * getNextStartedActivity can be followed to the next screen. Each wait uses idleUntil with a
 * ten-second limit.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.utils.ImageUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.AttendanceStateItem;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.gcm.AttendancePopupActivity;
import kr.co.belmeto.hsolution.edu.ui.dialog.AnnexCommonWebviewDialog;
import kr.co.belmeto.hsolution.edu.ui.dialog.UpgradeAlertActivity;
import kr.co.belmeto.hsolution.edu.ui.home.TutorialActivity;
import kr.co.belmeto.hsolution.edu.ui.member.join.JoinSearchPostAddressActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AlbumWriteActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsNoticeDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsUploadImageTestActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsWriteNoticeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeRecvConfirmListActivity;
import kr.co.belmeto.hsolution.edu.ui.mng.member.MngDetailMemberInfoFragment;
import kr.co.belmeto.hsolution.edu.ui.mng.member.MngSearchMemberActivity;
import kr.co.belmeto.hsolution.edu.ui.mng.reg.MngRegStudentImageActivity;
import kr.co.belmeto.hsolution.edu.ui.termsconditions.TermsConditionsActivity;

/** The screens no code path starts, each opened from an explicit intent and run once, signed in as a parent. */
public class UnstartedScreensTest extends AppTestBase {

    @Test
    public void eachUnstartedScreenOpensAndRunsItsMainActionAgainstTheServer() throws Exception {
        openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);

        // The article written here is stored with the board id BBSMSTR_000000000011, the same id
        // later passed to the upload screen.
        AlbumWriteActivity album = start(new Intent(context, AlbumWriteActivity.class).putExtra("menu", 1).putExtra("mode", 0));
        post(album, R.id.composer_title, R.id.composer_content, "도복 준비물 안내");
        assertEquals("BBSMSTR_000000000011", article("도복 준비물 안내").get("bbsId"));
        NewsWriteNoticeActivity news = start(new Intent(context, NewsWriteNoticeActivity.class));
        post(news, R.id.edt_title, R.id.edt_content, "다음 주 휴관 안내");
        // A notice written on this screen is stored with push turned on.
        assertEquals("Y", article("다음 주 휴관 안내").get("ntPush"));

        NewsListActivity newsList = start(new Intent(context, NewsListActivity.class));
        ListView lv = ((PullToRefreshListView) newsList.findViewById(R.id.event_list)).getRefreshableView();
        // The list is loaded asynchronously; more than two rows means the server's rows, including
        // the new notice, have arrived.
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2, 10_000);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Builds each row through the adapter and clicks the one titled with the new notice,
            // so the row's own click listener starts the detail screen.
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            TextView t = row.findViewById(R.id.content_title);
            if (t != null && t.getText().toString().equals("다음 주 휴관 안내")) row.performClick();
        }
        NewsNoticeDetailActivity newsDetail = start(shadowOf(newsList).getNextStartedActivity());
        assertEquals("다음 주 휴관 안내", text(newsDetail, R.id.txt_content_title));
        // Resuming the list as if coming back from the detail screen must leave its loading layout
        // hidden.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(newsList); // back from the notice
        assertEquals(View.GONE, newsList.findViewById(R.id.loading_layout).getVisibility());

        // Notice 151 with readStatus N lists the members who have not read it: two rows, the first
        // for 김하늘's parent.
        NoticeItem notice = new NoticeItem();
        notice.nttId = "151";
        ParentsNoticeRecvConfirmListActivity unread = start(new Intent(context, ParentsNoticeRecvConfirmListActivity.class)
                .putExtra("item", notice).putExtra("readStatus", "N"));
        ListView mem = unread.findViewById(R.id.list_mem);
        idleUntil(() -> mem.getAdapter() != null, 10_000);
        assertEquals(2, mem.getAdapter().getCount());
        assertEquals("김하늘 학부모", ((TextView) mem.getAdapter().getView(0, null, mem).findViewById(R.id.txt_subject)).getText());

        MngRegStudentImageActivity reg = start(new Intent(context, MngRegStudentImageActivity.class));
        ((EditText) reg.findViewById(R.id.edt_keyword)).setText("15");
        reg.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> text(reg, R.id.txt_name).equals("김하늘"), 10_000);
        reg.findViewById(R.id.btn_add_album).performClick(); // once started, the screen can no longer register for a result
        // The album button starts a plain ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, shadowOf(reg).getNextStartedActivity().getAction());
        start(new Intent(context, MngSearchMemberActivity.class)).findViewById(R.id.right_menu_button).performClick();
        // The right menu button opens a popup menu whose first item is "학원 회원".
        assertEquals("학원 회원", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
        assertEquals(context.getString(R.string.mng_detail_member_info),
                text(start(new Intent(context, MngDetailMemberInfoFragment.class)), R.id.title_text_view).replace("(Debugging Mode)", ""));

        TutorialActivity tutorial = start(new Intent(context, TutorialActivity.class));
        tutorial.findViewById(R.id.close_btn).performClick();
        assertTrue(tutorial.isFinishing());
        // Closing the tutorial finishes it and starts UpgradeAlertActivity, which shows an alert
        // dialog titled upgrad_alert_title.
        assertEquals(UpgradeAlertActivity.class, start(shadowOf(tutorial).getNextStartedActivity()).getClass());
        assertEquals(context.getString(R.string.upgrad_alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(context.getString(R.string.privacy_details),
                text(start(new Intent(context, TermsConditionsActivity.class).putExtra("pos", 1)), R.id.text_content));

        JoinSearchPostAddressActivity address = start(new Intent(context, JoinSearchPostAddressActivity.class));
        WebView web = address.findViewById(R.id.gift_mall_detail_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "annex://success?zip=06253&addr1=%EC%84%9C%EC%9A%B8&addr2=101");
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertEquals("06253", shadowOf(address).getResultIntent().getStringExtra("zip"));
        // The HTML passed in must reach the dialog's WebView through loadDataWithBaseURL.
        AnnexCommonWebviewDialog webDialog = new AnnexCommonWebviewDialog(newsDetail, "", "<p>휴관 안내</p>");
        webDialog.show();
        assertTrue(shadowOf((WebView) webDialog.findViewById(R.id.common_dlg_webview)).getLastLoadDataWithBaseURL().data.contains("<p>휴관 안내</p>"));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserts a MediaStore row so there is a real content Uri to hand back as the picked
        // image.
        Uri picked = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File photo = ImageUtil.getImageFile(picked, context);
        // The parent directory is created first, because Files.write fails when it is missing.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The upload screen asks for an image with ACTION_GET_CONTENT as soon as it is set up.
        NewsUploadImageTestActivity upload = start(new Intent(context, NewsUploadImageTestActivity.class).putExtra("bbsId", "BBSMSTR_000000000011"));
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file count is taken before the pick result is delivered, so the wait below can look
        // for two new rows.
        int files = server.table("files").size();
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idleUntil(() -> server.table("files").size() == files + 2, 10_000);

        // Reads the attendance state for seqList 1001 straight from the local server and wraps the
        // first entry of its list array in an AttendanceStateItem.
        String row = new String(new URL("http://127.0.0.1:" + server.port()
                + "/mobile/attendance/getStudentsAttendanceState.do?seqList=1001").openStream().readAllBytes(), StandardCharsets.UTF_8);
        ArrayList<AttendanceStateItem> arrivals = new ArrayList<>();
        arrivals.add(new AttendanceStateItem(new JSONObject(row).getJSONArray("list").getJSONObject(0)));
        AttendancePopupActivity popup = start(new Intent(context, AttendancePopupActivity.class).putExtra("contents", arrivals));
        // The popup shows the arrival time from that row.
        assertTrue(text(popup, R.id.push_popup_content_text).contains("등원 : 16:25"));
        tap(popup.findViewById(R.id.check_ok_layout));
        idleUntil(popup::isFinishing, 10_000);
        // Confirming finishes the popup and marks attendance 9001 as received on the server.
        assertEquals("Y", server.table("attendance").stream().filter(a -> a.get("attendSeq").equals("9001")).findFirst().get().get("isRecv"));
    }

    /**
     * Fills the title with the subject and the body with the subject plus a fixed suffix, taps the
     * right menu button, and waits until the screen finishes, which is taken to mean the post was
     * saved.
     */
    private void post(Activity a, int title, int content, String subject) throws InterruptedException {
        ((EditText) a.findViewById(title)).setText(subject);
        ((EditText) a.findViewById(content)).setText(subject + " 내용입니다.");
        a.findViewById(R.id.right_menu_button).performClick();
        idleUntil(a::isFinishing, 10_000);
    }

    private Map<String, Object> article(String subject) {
        // subject.equals tolerates rows without a title; orElseThrow fails the test when no
        // article has that title.
        return server.table("articles").stream().filter(r -> subject.equals(r.get("nttSj"))).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming no class fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
