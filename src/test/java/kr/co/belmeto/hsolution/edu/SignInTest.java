/*
 * Tests the sign-in paths under Robolectric against a local test server whose tables the tests
 * read back. The paths are a start with saved credentials, and parent, student and staff sign-in
 * through LoginActivity, which opens the terms screen for a result and then the child and academy
 * selection screen. Each test fills EditTexts and taps buttons on real activities. It hands the
 * terms screen's result code back to the login screen by hand, then builds the next activity from
 * the intent the previous one started. The phone's own number is set on the shadow
 * TelephonyManager before the screens read it, and popups and selection lists are turned into
 * strings for comparison.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.member.LoginActivity;
import kr.co.belmeto.hsolution.edu.ui.member.join.easy.JoinEasyTermsConditionsActivity;
import kr.co.belmeto.hsolution.edu.ui.termsconditions.TermsWebActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/** The start with a saved login, the parent and the student sign-in through LoginActivity. */
public class SignInTest extends AppTestBase {
    /**
     * Short aliases for the two start types, compared with the viewType extra of the next intent
     * and with ConfigMgr's stored login type.
     */
    private static final int PARENT = SharedVariables.APP_START_TYPE_PARENT, CHILD = SharedVariables.APP_START_TYPE_CHILD;

    @Test
    public void savedParentStartsWithHisChildren() throws Exception {
        // startSignedIn hands back the selection screen the saved parent reaches.
        NewSelectChildAndEduSchActivity select = startSignedIn(PARENT, "김부모", "01012345678");
        ExpandableListView list = select.findViewById(R.id.list_targetList);
        // The two children come in the adapter's order, each followed by the names of his
        // academies.
        assertEquals("[김하늘: 하늘태권도장 푸른숲영어학원, 김바다: 하늘태권도장]", groups(list));
        // The first child's group is open as soon as the screen is set up.
        assertTrue(list.isGroupExpanded(0));
        // The start must record a last-login time on every guardian row with that name, not only
        // on one of them.
        assertTrue(server.table("guardians").stream().filter(g -> g.get("name").equals("김부모"))
                .allMatch(g -> !String.valueOf(g.get("lastLoginPnttm")).isEmpty()));
    }

    @Test
    public void savedLoginRules() throws Exception {
        // a saved phone that is not the phone's own number: back to the sign-in
        sim("01099990000");
        // A saved phone that differs from the SIM's line number leads back to LoginActivity
        // instead of the selection screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(launch(PARENT, "김부모", "01012345678")).getComponent().getClassName());
        // The mismatch also shows the empty-user toast and clears the saved phone to an empty
        // string.
        assertEquals(context.getString(R.string.login_empty_user_data), ShadowToast.getTextOfLatestToast());
        assertEquals("", ConfigMgr.getUserPhone());

        // the same number in international form is the saved one: a saved student gets his academies
        sim("+821055556666");
        // With the SIM set to +821055556666, dropping the +82 country code and adding a leading 0
        // gives 01055556666, so this launch counts as a match.
        Intent next = nextStarted(launch(CHILD, "김하늘", "01055556666"));
        NewSelectChildAndEduSchActivity select = Robolectric.buildActivity(NewSelectChildAndEduSchActivity.class, next).setup().get();
        assertEquals("[김하늘: 하늘태권도장 푸른숲영어학원]", groups(select.findViewById(R.id.list_targetList)));
        // A student's selection screen shows selectchild_help2 as its help text.
        assertEquals(context.getString(R.string.selectchild_help2), ((TextView) select.findViewById(R.id.text_help)).getText().toString());

        // a saved parent the server no longer knows: the sign-in, without a popup
        sim(null);
        assertEquals(LoginActivity.class.getName(), nextStarted(launch(PARENT, "김부모", "01011112222")).getComponent().getClassName());

        // the server unreachable: the error popup
        server.stop();
        // With the server stopped, the saved-login start ends in the loading_error popup, which
        // popupText waits for for up to ten seconds.
        launch(PARENT, "김부모", "01012345678");
        assertEquals(context.getString(R.string.loading_error), popupText());
    }

    @Test
    public void parentSignInThroughTermsOpensHisChildren() throws Exception {
        // The SIM number in international form; the login screen shows it in local form in the
        // phone field.
        sim("+821012345678");
        LoginActivity login = openLogin();
        assertEquals("01012345678", text(login, R.id.edtTel));
        type(login, R.id.edtName, "김부모");
        tap(login.findViewById(R.id.btnLogin));

        // Login with a name and a phone opens the terms screen for a result, and that same intent
        // is also the next started activity.
        ShadowActivity.IntentForResult forTerms = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(forTerms.intent, shadowOf(login).getNextStartedActivity());
        JoinEasyTermsConditionsActivity terms = Robolectric.buildActivity(JoinEasyTermsConditionsActivity.class, forTerms.intent).setup().get();
        // Each terms link opens TermsWebActivity, whose WebView loads ROOT_URL joined with that
        // document's path.
        assertEquals(HttpResource.ROOT_URL + HttpResource.MOBILE_TERMS_SERVICE, termsPage(terms, R.id.use_service_tv));
        assertEquals(HttpResource.ROOT_URL + HttpResource.MOBILE_TERMS_PERSONAL_INFO, termsPage(terms, R.id.private_info_iv));
        tap(terms.findViewById(R.id.btnYES));
        // Agreeing finishes the terms screen, and its result code is delivered to the login screen
        // by hand, because separately built Robolectric activities do not pass results to each
        // other.
        assertTrue(terms.isFinishing());
        shadowOf(login).receiveResult(forTerms.intent, shadowOf(terms).getResultCode(), null);

        Intent next = nextStarted(login);
        // A missing viewType extra would read as 0, so this also checks that the extra is set.
        assertEquals(PARENT, next.getIntExtra("viewType", 0));
        NewSelectChildAndEduSchActivity select = Robolectric.buildActivity(NewSelectChildAndEduSchActivity.class, next).setup().get();
        assertEquals("[김하늘: 하늘태권도장 푸른숲영어학원, 김바다: 하늘태권도장]", groups(select.findViewById(R.id.list_targetList)));
        // After a sign-in, ConfigMgr holds the name, the phone and the login type.
        assertEquals("김부모", ConfigMgr.getUserName());
        assertEquals("01012345678", ConfigMgr.getUserPhone());
        assertEquals(PARENT, ConfigMgr.getUserLoginType());
    }

    @Test
    public void parentSignInFailures() throws Exception {
        // With no phone typed, tapping Login only toasts the phone warning and starts no activity.
        LoginActivity login = openLogin();
        type(login, R.id.edtName, "김부모");
        tap(login.findViewById(R.id.btnLogin));
        assertEquals(context.getString(R.string.join_info_warning_tel_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a guardian the server does not know by that phone: the academy to call, found by the name
        type(login, R.id.edtName, "이엄마");
        type(login, R.id.edtTel, "01000001111");
        agreeTerms(login);
        String msg = popupText();
        // The failure popup is login_fail_msg filled with the parent tab's label, and it ends with
        // the academy's phone number filled into login_fail_msg_centerphone.
        assertTrue(msg, msg.startsWith(context.getString(R.string.login_fail_msg, context.getString(R.string.login_tab_parent_btn))));
        assertTrue(msg, msg.endsWith(context.getString(R.string.login_fail_msg_centerphone, "031-777-2345")));

        server.stop();
        type(login, R.id.edtName, "김부모");
        agreeTerms(login);
        // With the server stopped, a sign-in after the terms gives the plain login_fail popup and
        // the login screen stays open for a retry.
        assertEquals(context.getString(R.string.login_fail), popupText());
        assertFalse(login.isFinishing());

        // the staff tab has no sign-in of its own: it ends as a failure, not as a spinner
        tap(login.findViewById(R.id.login_btn_3));
        type(login, R.id.edtEduId, "EDU0001");
        type(login, R.id.edtMemberId, "teacher");
        type(login, R.id.edtMemberPwd, "secret");
        agreeTerms(login);
        assertEquals(context.getString(R.string.login_fail_msg_default), popupText());
    }

    @Test
    public void studentSignInShowsHisAcademies() throws Exception {
        NewSelectChildAndEduSchActivity select = signInStudent("이준호", "01033334444");
        ExpandableListView list = select.findViewById(R.id.list_targetList);
        assertEquals("[이준호: 푸른숲영어학원]", groups(list));
        assertTrue(list.isGroupExpanded(0));
        // A student sign-in stores the CHILD login type and the typed phone.
        assertEquals(CHILD, ConfigMgr.getUserLoginType());
        assertEquals("01033334444", ConfigMgr.getUserPhone());
    }

    @Test
    public void studentSignInRules() throws Exception {
        LoginActivity login = openLogin();
        // login_btn_2 is the student tab; tapping Login with an empty child name toasts the name
        // warning and starts nothing.
        tap(login.findViewById(R.id.login_btn_2));
        tap(login.findViewById(R.id.btnLogin));
        assertEquals(context.getString(R.string.join_info_warning_name_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the hidden demo name needs no phone: it signs in as the demo student of the string resource
        NewSelectChildAndEduSchActivity select = signInStudent(LoginActivity.HIDDEN_USER_NAME, "");
        // The demo sign-in lists one group, useradmin, and stores the demo name from the resource
        // with the phone 01000000000.
        assertEquals("[useradmin: 하늘태권도장]", groups(select.findViewById(R.id.list_targetList)));
        assertEquals(context.getString(R.string.login_student_hidden_user_name), ConfigMgr.getUserName());
        assertEquals("01000000000", ConfigMgr.getUserPhone());
    }

    /**
     * Signs in on the student tab and returns the selection screen it reaches, after checking that
     * the next intent targets that screen.
     */
    private NewSelectChildAndEduSchActivity signInStudent(String name, String tel) throws Exception {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_btn_2));
        assertTrue(login.findViewById(R.id.edtChildName).isShown());
        type(login, R.id.edtChildName, name);
        type(login, R.id.edtChildTel, tel);
        agreeTerms(login);
        Intent next = nextStarted(login);
        assertEquals(NewSelectChildAndEduSchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewSelectChildAndEduSchActivity.class, next).setup().get();
    }

    /** LoginActivity as IntroActivity opens it, the phone permissions granted. */
    private LoginActivity openLogin() {
        // Both the general permission list and the phone-number permission are granted before
        // setup, so the screen can read the SIM number it prefills.
        shadowOf((Application) context).grantPermissions(Utils.getPermissionList().toArray(new String[0]));
        shadowOf((Application) context).grantPermissions(Utils.getNumberPermisson());
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    /** Taps Login, agrees to the terms and returns to the sign-in screen, which then logs in. */
    private void agreeTerms(LoginActivity login) {
        tap(login.findViewById(R.id.btnLogin));
        // The terms screen is started for a result, and getNextStartedActivity must return that
        // same intent.
        ShadowActivity.IntentForResult forTerms = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(forTerms.intent, shadowOf(login).getNextStartedActivity());
        JoinEasyTermsConditionsActivity terms = Robolectric.buildActivity(JoinEasyTermsConditionsActivity.class, forTerms.intent).setup().get();
        tap(terms.findViewById(R.id.btnYES));
        // Delivers whatever code the terms screen set when YES finished it.
        shadowOf(login).receiveResult(forTerms.intent, shadowOf(terms).getResultCode(), null);
    }

    /**
     * Clicks one link on the terms screen, builds the web screen it starts, and returns the URL
     * its WebView loaded last.
     */
    private String termsPage(JoinEasyTermsConditionsActivity terms, int textId) {
        terms.findViewById(textId).performClick();
        Intent it = shadowOf(terms).getNextStartedActivity();
        TermsWebActivity web = Robolectric.buildActivity(TermsWebActivity.class, it).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private void sim(String number) {
        // A null number leaves the SIM with no line number.
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    private static void type(LoginActivity a, int id, String v) { ((EditText) a.findViewById(id)).setText(v); }

    private static String text(LoginActivity a, int id) { return ((EditText) a.findViewById(id)).getText().toString(); }

    /**
     * Waits up to ten seconds for the latest dialog to be a showing NormalPopupDialog, then
     * dismisses it and returns its content text. Because the dismissed dialog no longer counts as
     * showing, the next call waits for a new popup instead of reading this one again.
     */
    private static String popupText() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NormalPopupDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        Dialog d = ShadowDialog.getLatestDialog();
        d.dismiss();
        return ((TextView) d.findViewById(R.id.dialog_content_textview)).getText().toString();
    }

    /** "[child: academy academy, …]" as the selection list groups them. */
    static String groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder b = new StringBuilder("[");
        for (int g = 0; g < a.getGroupCount(); g++) {
            b.append(g > 0 ? ", " : "").append(a.getGroup(g)).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) b.append(" ").append(((SelUserInfo) a.getChild(g, c)).getEduschool_nm());
        }
        return b.append("]").toString();
    }
}
