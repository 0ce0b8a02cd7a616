/*
 * Tests the settings screen opened from the home menu and every screen it leads to: terms,
 * notices, the customer center, push token re-registration, the notification toggles, the smart
 * manager guide and the full-screen photo viewer. Each screen is built from the intent its
 * predecessor started, read through click, so the chain follows the app's own navigation.
 * openNotice131 walks the notice list to the detail of one notice for both notice tests. download
 * reads the Nth request from Robolectric's download manager, so the attachment and photo downloads
 * can be checked by URI and title.
 */
package kr.co.belmeto.hsolution.edu;

import static kr.co.belmeto.hsolution.edu.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.home.notice.SmartManagerAlertActivity;
import kr.co.belmeto.hsolution.edu.ui.notice.*;
import kr.co.belmeto.hsolution.edu.ui.settings.*;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/** The settings opened from the home menu, the operator's notices (board …032), the full-screen photos. */
public class SettingsTest extends AppTestBase {

    /**
     * Taps a view and returns the next intent the activity started; getNextStartedActivity removes
     * it from the queue, so successive calls see successive intents and return null when nothing
     * was started.
     */
    static Intent click(Activity a, int id) {
        tap(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Signs in, opens home on row 0/0, taps the settings menu item and builds SettingsActivity
     * from the intent that tap started.
     */
    SettingsActivity openSettings(int loginType, String name, String phone) throws Exception {
        return Robolectric.buildActivity(SettingsActivity.class, tapMenu(openHome(startSignedIn(loginType, name, phone), 0, 0), R.string.home_menu_item_setting)).setup().get();
    }

    @Test
    public void settingsOpensItsPagesAndLogsOutToTheStart() throws Exception {
        HomeActivity home = openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, tapMenu(home, R.string.home_menu_item_setting)).setup().get();
        // Terms and privacy both open the terms web screen, told apart by the pos extra 0 and 1.
        Intent terms = click(settings, R.id.settings_terms_layout), privacy = click(settings, R.id.settings_terms_personalinfo_layout);
        assertEquals("TermsWebActivity 0 1", target(terms) + " " + terms.getIntExtra("pos", -1) + " " + privacy.getIntExtra("pos", -1));
        assertEquals("NoticeListActivity", target(click(settings, R.id.settings_notice_layout)));
        // The email row opens the customer center in mode 0; the call row below uses mode 1.
        assertEquals(0, click(settings, R.id.settings_email_layout).getIntExtra("mode", -1));

        Intent call = click(settings, R.id.settings_custom_center_layout); // call tab, number from the server
        assertEquals(1, call.getIntExtra("mode", -1));
        SettingsCSActivity cs = Robolectric.buildActivity(SettingsCSActivity.class, call).setup().get();
        // The number arrives from the server asynchronously; dashes are stripped so its formatting
        // does not matter.
        idleUntil(() -> text(cs, R.id.customer_center_info_text).replace("-", "").contains("16612580"), 10_000);
        assertEquals("tel:1661-2580", click(cs, R.id.send_layout).getDataString());
        // On the email tab the info text switches to the fixed resource string.
        cs.findViewById(R.id.email_tab).performClick();
        assertEquals(cs.getString(R.string.settings_cs_email_text), text(cs, R.id.customer_center_info_text));
        // The mail intent is nested in the EXTRA_INTENT of the started intent; the message below
        // prints its action and data if the check fails.
        Intent mail = click(cs, R.id.send_text).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getAction() + mail.getDataString(), mail.getDataString().startsWith("mailto:help@mail.example?body="));

        // Logout from settings asks for confirmation and then finishes the settings screen
        // asynchronously.
        tap(settings.findViewById(R.id.setting_private_logout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
        idleUntil(settings::isFinishing, 10_000);
        assertNotNull(server.table("guardians").get(0).get("lastLogoutPnttm"));
        assertEquals("", ConfigMgr.getUserName());
        // Home is still alive under settings; resuming it without a saved login makes it finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(home.isFinishing());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A new launch through IntroActivity then lands on the sign-in screen.
        assertEquals("LoginActivity", target(nextStarted(Robolectric.buildActivity(IntroActivity.class, launcher).setup().get())));
    }

    /** A child's settings: no attendance rows; each row flips its setting, which a new screen shows; the smart manager guide. */
    @Test
    public void togglesAreKeptAndSmartManagerGuideShowsWhenInstalled() throws Exception {
        // A child login hides the attendance auto-restart row.
        SettingsActivity settings = openSettings(CHILD, "김하늘", "01055556666");
        assertEquals(View.GONE, settings.findViewById(R.id.attendance_noti_auto_restart_ly).getVisibility());
        // rows and prefs are parallel arrays: clicking rows[i] must flip the setting read by
        // prefs[i].
        int[] rows = {R.id.noti_attendance_layout, R.id.noti_default_layout, R.id.noti_edu_layout, R.id.noti_article_layout,
                R.id.noti_video_layout, R.id.auto_login_layout, R.id.auto_start_layout, R.id.log_send_layout};
        BooleanSupplier[] prefs = {ConfigMgr::getSettingAttendanceNoti, ConfigMgr::getSettingDefaultNoti, ConfigMgr::getSettingEduNoti,
                ConfigMgr::getSettingArticleNoti, ConfigMgr::getSettingVideoNoti, ConfigMgr::getSettingAutoLogin,
                ConfigMgr::getSettingAutoStart, ConfigMgr::getSettingSendLog};
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            before[i] = prefs[i].getAsBoolean();
            View row = settings.findViewById(rows[i]);
            // Hidden rows cannot be tapped like visible ones, so they are clicked directly to
            // still flip their setting.
            if (row.isShown()) tap(row); else row.performClick(); // a child's screen has no attendance rows
            assertEquals(!before[i], prefs[i].getAsBoolean());
        }
        // A new settings screen reads the stored values; the checkbox is taken to be child 0 of
        // each row and must show the flipped value.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) assertEquals(!before[i], ((CheckBox) ((ViewGroup) again.findViewById(rows[i])).getChildAt(0)).isChecked());
        // The smart manager row stays hidden while no launcher activity of that package is
        // registered.
        assertEquals(View.GONE, again.findViewById(R.id.smartmng_layout).getVisibility());

        // Registering a launcher activity for this package makes a freshly built settings screen
        // offer the guide row.
        ComponentName sm = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(sm);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(sm, main);
        Intent guideIntent = click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.settings_smartmng_layout);
        // Opened from settings, the guide gets PARAM_SETTING true and hides its "don't show again"
        // checkbox.
        assertTrue(guideIntent.getBooleanExtra(SmartManagerAlertActivity.PARAM_SETTING, false));
        SmartManagerAlertActivity guide = Robolectric.buildActivity(SmartManagerAlertActivity.class, guideIntent).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.dont_show_always_check).getVisibility());
        // The guide's setting button launches exactly the registered component.
        assertEquals(sm, click(guide, R.id.smartmng_setting_btn).getComponent());
        tap(guide.findViewById(R.id.ok_btn));
        assertTrue(guide.isFinishing());
    }

    /** Re-registration sends nothing while FCM has no token, and the token once FCM holds one. */
    @Test
    public void tokenReRegistrationSendsTheFcmToken() throws Exception {
        SettingsActivity settings = openSettings(PARENT, "김부모", "01012345678");
        // With no token in FCM's store, re-registration toasts push_update_regid_no and the
        // server's regId stays empty.
        tap(settings.findViewById(R.id.settings_device_regid_layout));
        idleUntil(() -> settings.getString(R.string.push_update_regid_no).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("", server.table("guardians").get(0).get("regId"));

        // FCM keeps a token it was given earlier in its own store: put one there
        String version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        // Writes a token entry tagged with the installed versionCode and the current time into the
        // preferences file named here; commit writes synchronously, so the next tap can read it.
        context.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|" + FirebaseApp.getInstance().getOptions().getGcmSenderId() + "|*",
                new JSONObject().put("token", "fcm-token-of-kim").put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit();
        tap(settings.findViewById(R.id.settings_device_regid_layout));
        // Once re-registration succeeds, the token is stored through ConfigMgr and the ok toast is
        // shown.
        idleUntil(() -> "fcm-token-of-kim".equals(ConfigMgr.getGcmDeviceId()), 10_000);
        assertEquals(settings.getString(R.string.push_update_regid_ok), ShadowToast.getTextOfLatestToast());
        // Compares two booleans, so each guardian row carries the token exactly when it belongs to
        // the signed-in parent.
        for (Map<String, Object> g : server.table("guardians")) // both academies of 김부모, not 이엄마
            assertEquals(g.get("name").equals("김부모"), "fcm-token-of-kim".equals(g.get("regId")));
    }

    /**
     * Base URL of notice files; attachment and image downloads are checked as DIR plus the stored
     * file name.
     */
    static final String DIR = HttpResource.ROOT_URL + "/upload/hsolution/notice/";

    /** Opens the notice list from the given intent and taps the row of notice 131 (newest first: 132, 131). */
    NoticeDetailActivity openNotice131(Intent listIntent) throws Exception {
        // The list loads from the server, so the wait below holds until both notices are in.
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, listIntent).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.event_list)).getRefreshableView();
        // PullToRefreshListView adds a header, so rows come from the wrapped adapter, where
        // position 1 is the second notice.
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        idleUntil(() -> adapter.getCount() == 2, 10_000);
        // With the newest first, position 1 is notice 131.
        adapter.getView(1, null, rows).performClick();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail fetches its content after creation; a non-empty body means the load finished.
        idleUntil(() -> text(detail, R.id.txt_content).length() > 0, 10_000);
        return detail;
    }

    /**
     * Asserts that exactly count requests were made so far and returns the latest one; count 2
     * returns request index 1.
     */
    static DownloadManager.Request download(Context c, int count) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(count, dm.getRequestCount());
        return dm.getRequest(count - 1);
    }

    @Test
    public void noticesFromSettingsShowArticleImagesAndFiles() throws Exception {
        Intent settings = tapMenu(openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0), R.string.home_menu_item_setting);
        NoticeDetailActivity detail = openNotice131(click(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get(),
                R.id.settings_notice_layout));
        assertEquals("에듀패밀리 앱 업데이트 안내", text(detail, R.id.txt_title));
        // The expected date is 20 days before today in yyyy/MM/dd form.
        assertEquals(LocalDate.now().minusDays(20).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), text(detail, R.id.txt_date));
        // The notice has two images and one attachment row.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ly_img)).getChildCount());
        LinearLayout files = detail.findViewById(R.id.ly_attach);
        assertEquals(1, files.getChildCount());

        files.getChildAt(0).performClick(); // the pdf: asked, then downloaded
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the file and its size with two decimals, here 50.00 B.
        assertEquals(detail.getString(R.string.detail_download_file, "업데이트_안내문.pdf", "50.00 B"), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !ask.isShowing(), 2_000);
        // The request URI uses the stored name under DIR, while the title keeps the original file
        // name.
        assertEquals(DIR + "SYS_131_3.pdf 업데이트_안내문.pdf", shadowOf(download(context, 1)).getUri() + " " + shadowOf(download(context, 1)).getTitle());
    }

    @Test
    public void photoViewPagesThroughImagesAndSavesTheShownOne() throws Exception {
        NoticeDetailActivity detail = openNotice131(new Intent(context, NoticeListActivity.class));
        ((LinearLayout) detail.findViewById(R.id.ly_img)).getChildAt(1).findViewById(R.id.image).performClick();
        // Tapping the second image opens the viewer on it: 2 pages, current page 1.
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pager = photos.findViewById(R.id.gallery_pager);
        assertEquals("2 1", pager.getAdapter().getCount() + " " + pager.getCurrentItem());
        // The download button saves the image of the current page, so after switching to page 0 a
        // second request holds image 1.
        photos.findViewById(R.id.downloadBtn).performClick();
        assertEquals(DIR + "SYS_131_2.png", shadowOf(download(context, 1)).getUri().toString());
        pager.setCurrentItem(0);
        photos.findViewById(R.id.downloadBtn).performClick();
        assertEquals(DIR + "SYS_131_1.png 새_알림설정_화면.png", shadowOf(download(context, 2)).getUri() + " " + shadowOf(download(context, 2)).getTitle());

        // A single url with img_count 1, the way the level list opens the viewer, gives one page
        // and no download button.
        PhotoViewActivity one = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(context, PhotoViewActivity.class) // as the level list
                .putExtra("url", HttpResource.ROOT_URL + "/upload/hsolution/level/LV_EDU0001_1.png").putExtra("img_count", 1)).setup().get();
        assertEquals(1, ((ViewPager) one.findViewById(R.id.gallery_pager)).getAdapter().getCount());
        assertEquals(View.GONE, one.findViewById(R.id.downloadBtn).getVisibility());
    }
}
