/*
 * Robolectric tests of the tuition screens, run as a signed-in parent against the dev server. Each
 * test reaches TuitionPayActivity through openTuition, drives its tabs, checkboxes and buttons,
 * and compares what the rows show with rows read from the server's tables. The helpers top, shown
 * and row all search the view of the fragment added last, or of its last child fragment. So after
 * each tap the test waits with idleUntil until the new page is there before it looks. Expected
 * values come from tuitions, and won formats them the way the rows print amounts. The pay-hours
 * test swaps in a second server built from an edited copy of the data file.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem;
import kr.co.belmeto.hsolution.edu.devserver.DevServer;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay.TuitionPayActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay.TuitionPayWebViewActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/** Tuition list and online payment, from the home menu of a signed-in parent. */
@Config(qualifiers = "h1200dp")
public class TuitionPayTest extends AppTestBase {
    /**
     * Maps the state codes stored in the tuitions table to the label a row prints in
     * text_tuition_state; a code missing here gives null and fails the comparison.
     */
    static final Map<String, String> STATE = Map.of("MO001", "완납", "MO002", "미납", "MO003", "부분납");

    /**
     * Signs in as a parent, opens home and taps the tuition menu item in the grid. It then builds
     * TuitionPayActivity from the intent home started and returns once its first list has laid-out
     * rows.
     */
    private TuitionPayActivity openTuition() throws Exception {
        HomeActivity home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);
        // The stored ids must be the ones tuitions() filters on, or every expected list would be
        // empty.
        assertEquals("EDU0001/1001", ConfigMgr.getMemberEduId() + "/" + ConfigMgr.getMemberStudentSeq());
        // One-slot array so the lambda, which may only capture effectively final locals, can hand
        // the found grid out.
        GridView[] g = new GridView[1];
        idleUntil(() -> (g[0] = home.findViewById(R.id.home_gridview_menu_layout)) != null && g[0].getAdapter() != null, 10_000);
        // Clicks every item whose title is the tuition menu string; no view is passed, so the
        // grid's item click listener receives null for it.
        for (int p = 0; p < g[0].getAdapter().getCount(); p++)
            if (home.getString(R.string.home_menu_item_tuition_pay).equals(((HomeMainViewItem) g[0].getAdapter().getItem(p)).title))
                g[0].performItemClick(null, p, 0);
        // Robolectric does not launch started activities, so the intent taken by nextStarted(home)
        // is built and set up here by hand.
        TuitionPayActivity a = Robolectric.buildActivity(TuitionPayActivity.class, nextStarted(home)).setup().get();
        // Waits for rows to be laid out, so callers can look rows up by their text at once.
        idleUntil(() -> shown(a, R.id.pay_list) > 0, 10_000);
        return a;
    }

    /** Rows laid out in the list of the fragment shown last. */
    private static int shown(TuitionPayActivity a, int list) {
        // Gives 0 while there is no fragment view, or while the id is not a RecyclerView, so
        // idleUntil keeps waiting instead of failing.
        View v = top(a) == null ? null : top(a).findViewById(list);
        // getChildCount counts only laid-out rows, not adapter items.
        return v instanceof RecyclerView ? ((RecyclerView) v).getChildCount() : 0;
    }

    /**
     * The view to search is the last fragment of the activity, or its last child fragment when it
     * holds any. The activity must hold at least one fragment, since an empty list makes f.get(-1)
     * throw.
     */
    private static View top(TuitionPayActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        Fragment last = f.get(f.size() - 1);
        List<Fragment> inner = last.getChildFragmentManager().getFragments();
        return inner.isEmpty() ? last.getView() : inner.get(inner.size() - 1).getView();
    }

    /**
     * Finds the laid-out row whose text_top is exactly top, such as a month in yyyy-MM form or a
     * fee name. Rows not laid out are not searched, so each row looked up must fit on the
     * 1200dp-tall screen that the class config asks for.
     */
    private static View row(TuitionPayActivity a, int list, String top) {
        RecyclerView rv = top(a).findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (top.equals(text(rv.getChildAt(i), R.id.text_top))) return rv.getChildAt(i);
        throw new AssertionError("no row " + top);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole activity, unlike the View overload above, which searches only below the
     * given row.
     */
    private static String text(TuitionPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Expected rows from the dev server's tuitions table for student 1001 of EDU0001. types is
     * matched with contains, so "Y" admits tuitionType Y. The year is matched as the prefix year +
     * "-", so a targetMonth of the form year-month counts for that year only.
     */
    private List<Map<String, Object>> tuitions(int year, String types) {
        return server.table("tuitions").stream().filter(t -> "1001".equals(t.get("studentSeq")) && "EDU0001".equals(t.get("eduschoolId"))
                && types.contains((String) t.get("tuitionType")) && ((String) t.get("targetMonth")).startsWith(year + "-")).collect(Collectors.toList());
    }

    /**
     * Formats an amount as the rows print it: 150000 becomes "150,000원"; the value must parse as
     * an int.
     */
    private static String won(Object n) {
        return String.format("%,d원", Integer.parseInt(n.toString()));
    }

    /**
     * Pays this month's unpaid fee: selects its row, goes to the summary page and then to the web
     * payment page. Checks the URL, the page the dev server serves for it, the stored payment
     * request, and that the fee itself stays unpaid.
     */
    @Test
    public void parentPaysThisMonthOnThePaymentPageWhichLeavesItUnpaid() throws Exception {
        TuitionPayActivity a = openTuition();
        // YearMonth prints as yyyy-MM, the same form as the rows' text_top and the table's
        // targetMonth.
        String month = YearMonth.now().toString();
        View row = row(a, R.id.pay_list, month);
        assertEquals("미납", text(row, R.id.text_tuition_state));
        assertEquals("미납 150,000원", text(row, R.id.text_tuition_paid_money));
        row.findViewById(R.id.check_select).performClick();
        tap(a.findViewById(R.id.pay_btn));
        // Waits for the summary page, which holds go_payment.
        idleUntil(() -> a.findViewById(R.id.go_payment) != null, 10_000);
        assertEquals("150,000원", text(top(a), R.id.total_amount));
        tap(a.findViewById(R.id.go_payment));

        // The web activity is built from the intent the tuition activity started; by then the
        // tuition activity is finishing.
        TuitionPayWebViewActivity web = Robolectric.buildActivity(TuitionPayWebViewActivity.class, nextStarted(a)).setup().get();
        assertTrue(a.isFinishing());
        // The shadow WebView records the URL it was asked to load without fetching it.
        String url = shadowOf((WebView) web.findViewById(R.id.pay_webview)).getLastLoadedUrl();
        // Exact query the app sends: 150000 as both productAmt and targetAmt, T01 as the type for
        // the monthly fee, and the signed-in parent's ids and phone.
        assertEquals(HttpResource.ROOT_URL + "/showpayment.do?eduschoolId=EDU0001&studentSeq=1001&guardianSeq=101&productAmt=150000&targetMonth="
                + month + "&targetAmt=150000&tuitionTypeId=T01&userPhone=01012345678", url);
        String page;
        // Fetches the same path from the dev server by putting ROOT_URL_DEBUG in place of the
        // ROOT_URL prefix.
        try (InputStream in = new URL(HttpResource.ROOT_URL_DEBUG + url.substring(HttpResource.ROOT_URL.length())).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page is the failure message, so a mismatch shows what was served; amounts on this
        // page have no grouping commas.
        assertTrue(page, page.contains("<td>" + month + "</td><td>150000원</td>"));
        // Serving the page stored a payment request, the first row of its table, in state READY.
        assertEquals("READY", server.table("paymentRequests").get(0).get("state"));
        // Showing the payment page leaves the fee's own state at MO002.
        assertEquals("MO002", tuitions(YearMonth.now().getYear(), "Y").stream().filter(t -> month.equals(t.get("targetMonth"))).findFirst().get().get("state"));
    }

    /**
     * Checks the year's monthly fees tab row by row against the table, this month's row on the
     * other-fees tab and the online payment history. Also checks that the previous-year button
     * reloads the list for that year.
     */
    @Test
    public void tabsListTheYearsFeesWithStatesAndTheOnlinePayments() throws Exception {
        TuitionPayActivity a = openTuition();
        int year = YearMonth.now().getYear();
        // Year header, base fee and pay day are joined with spaces into one line to compare.
        assertEquals(year + "년 기본 교육비 : 150,000원 납부일: 매월 05일", text(a, R.id.calendar_text) + " "
                + text(top(a), R.id.default_tuition_text) + " " + text(top(a), R.id.paydate_text));
        List<Map<String, Object>> fees = tuitions(year, "Y");
        // Compares the adapter's item count, which includes rows not laid out.
        assertEquals(fees.size(), ((RecyclerView) top(a).findViewById(R.id.pay_list)).getAdapter().getItemCount());
        for (Map<String, Object> t : fees) {
            View row = row(a, R.id.pay_list, (String) t.get("targetMonth"));
            assertEquals(STATE.get(t.get("state")), text(row, R.id.text_tuition_state));
            assertEquals("MO002".equals(t.get("state")), row.findViewById(R.id.check_select).isEnabled()); // paid and partly paid months are not chosen here
            // The outstanding amount is tuitionPaid minus amountPaid: 150000 and 0 give 150000,
            // printed "미납 150,000원". Rows in other states print amountPaid after "납부" instead.
            int unpaid = Integer.parseInt((String) t.get("tuitionPaid")) - Integer.parseInt((String) t.get("amountPaid"));
            assertEquals("MO002".equals(t.get("state")) ? "미납 " + won(unpaid) : "납부 " + won(t.get("amountPaid")), text(row, R.id.text_tuition_paid_money));
        }

        tap(a.findViewById(R.id.btn_etc_tuition));
        idleUntil(() -> shown(a, R.id.pay_list) > 0, 5_000);
        View etc = row(a, R.id.pay_list, YearMonth.now().toString());
        assertEquals("부분납 납부 20,000원 미납 30,000원", text(etc, R.id.text_tuition_state) + " " + text(etc, R.id.text_tuition_paid_money)
                + " " + text(etc, R.id.text_tuition_paid_money2)); // this month's other fees: one paid, one not

        tap(a.findViewById(R.id.btn_online_history_tutiton));
        List<Map<String, Object>> pays = server.table("onlinePays");
        // The history is expected newest first, so the server's rows are sorted by tran_date,
        // compared as strings, largest first.
        pays.sort((x, y) -> ((String) y.get("tran_date")).compareTo((String) x.get("tran_date")));
        ListView[] h = new ListView[1];
        // The adapter count includes the list's header and footer views, so both are subtracted
        // before comparing with the number of payments. h carries the inner ListView out of the
        // lambda.
        idleUntil(() -> a.findViewById(R.id.event_list) != null && (h[0] = ((PullToRefreshListView) a.findViewById(R.id.event_list)).getRefreshableView())
                .getAdapter() != null && h[0].getAdapter().getCount() - h[0].getHeaderViewsCount() - h[0].getFooterViewsCount() == pays.size(), 5_000);
        ListView history = h[0];
        for (int i = 0; i < pays.size(); i++) {
            // Data rows start after the header views; getView with no view to reuse builds a fresh
            // row.
            View v = history.getAdapter().getView(i + history.getHeaderViewsCount(), null, history);
            assertEquals("주문번호 : " + pays.get(i).get("order_no") + " " + won(pays.get(i).get("amount")) + " 결제 완료",
                    text(v, R.id.order_number) + " " + text(v, R.id.amount_pay) + " " + text(v, R.id.response_state));
        }

        // Returns to the monthly fees tab, then steps back a year and waits for the header to show
        // the previous year.
        tap(a.findViewById(R.id.btn_default_tuition));
        tap(a.findViewById(R.id.btn_calendar_prev));
        idleUntil(() -> text(a, R.id.calendar_text).equals((year - 1) + "년"), 5_000);
        RecyclerView prev = top(a).findViewById(R.id.pay_list);
        assertEquals(tuitions(year - 1, "Y").size(), prev.getAdapter().getItemCount());
    }

    /**
     * Checks the other fees. With nothing chosen, the pay button shows a toast. This month's row
     * opens a list of two fees, where the paid one cannot be chosen and each tap on the other's
     * checkbox adds or removes its 30,000. Confirming leads to a summary of that one fee and its
     * payment intent.
     */
    @Test
    public void otherFeesOfAMonthAreChosenOneByOneAndAddUp() throws Exception {
        TuitionPayActivity a = openTuition();
        tap(a.findViewById(R.id.pay_btn));
        // With no row selected, the pay button only shows this toast.
        assertEquals(context.getString(R.string.tuitionpay_no_selected_item_msg), ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.btn_etc_tuition));
        idleUntil(() -> shown(a, R.id.pay_list) > 0, 5_000);
        // Clicking the row's content, not its checkbox, opens the month's list of other fees.
        row(a, R.id.pay_list, YearMonth.now().toString()).findViewById(R.id.layout_content).performClick();
        idleUntil(() -> shown(a, R.id.tuition_etc_list) == 2, 5_000);
        // The header is the year, then the month padded to two digits, so month 3 gives "03월".
        assertEquals(YearMonth.now().getYear() + "년 " + String.format("%02d", YearMonth.now().getMonthValue()) + "월", text(top(a), R.id.description));
        assertFalse(row(a, R.id.tuition_etc_list, "차량비").findViewById(R.id.check_select).isEnabled());
        View exam = row(a, R.id.tuition_etc_list, "심사비").findViewById(R.id.check_select);
        // Three clicks: selected gives 30,000원, cleared gives 0원, then selected again for the
        // confirm below.
        exam.performClick();
        assertEquals("30,000원", text(top(a), R.id.total_amount));
        exam.performClick();
        assertEquals("0원", text(top(a), R.id.total_amount));
        exam.performClick();
        tap(top(a).findViewById(R.id.btn_confirm));
        idleUntil(() -> top(a).findViewById(R.id.go_payment) != null, 5_000);
        assertEquals("30,000원", text(top(a), R.id.total_amount));
        assertEquals("심사비", text(top(a), R.id.product_name));
        // Only the one chosen fee is listed on the summary.
        assertEquals(1, ((ViewGroup) top(a).findViewById(R.id.pay_list_layout)).getChildCount());
        tap(top(a).findViewById(R.id.go_payment));
        // Only the extras of the started intent are read here; the web activity is not built.
        Bundle data = nextStarted(a).getBundleExtra("data_list");
        // Other fees are sent with page type T02 and the total as an int.
        assertEquals("T02", data.getString(TuitionPayWebViewActivity.INTENT_PARAM_PAGE_TYPE_ID));
        assertEquals(30000, data.getInt(TuitionPayWebViewActivity.INTENT_PARAM_TOTAL_AMOUNT));
    }

    /**
     * Restarts the dev server from a copy of the data file whose pay hours run from one to two
     * hours after now. Then checks that asking to pay ends with the server-failure toast, no
     * summary page and no started activity.
     */
    @Test
    public void outsideThePayHoursThePaymentIsRefused() throws Exception {
        LocalTime now = LocalTime.now();
        // The path is resolved against the working directory.
        String data = Files.readString(Path.of("stubs/server/data.json"), StandardCharsets.UTF_8);
        String hours = "\"payStartTime\": \"00:00\", \"payEndTime\": \"23:59\"";
        // The copy below is made by text replacement, so the file must hold these hours with
        // exactly this spacing.
        assertTrue(data.contains(hours));
        Path closed = Files.createTempFile("data", ".json");
        // LocalTime prints HH:mm, or more when seconds are set, so substring(0, 5) keeps HH:mm: at
        // 14:05:33 the window becomes 15:05 to 16:05. plusHours wraps past midnight.
        Files.writeString(closed, data.replace(hours, "\"payStartTime\": \"" + now.plusHours(1).toString().substring(0, 5)
                + "\", \"payEndTime\": \"" + now.plusHours(2).toString().substring(0, 5) + "\""), StandardCharsets.UTF_8);
        server.stop();
        // The new server is started on port 0 and is addressed afterwards by server.port().
        server = DevServer.start(0, closed.toString());
        // The debugging_ip preference and ROOT_URL_DEBUG are both set to the new server's address;
        // commit writes the preference before the screen is opened.
        context.getSharedPreferences("HSolutionEduPreference", Context.MODE_PRIVATE).edit().putString("debugging_ip", "127.0.0.1:" + server.port()).commit();
        HttpResource.ROOT_URL_DEBUG = "http://127.0.0.1:" + server.port();

        TuitionPayActivity a = openTuition();
        row(a, R.id.pay_list, YearMonth.now().toString()).findViewById(R.id.check_select).performClick();
        tap(a.findViewById(R.id.pay_btn));
        // The refusal shows as the common server-failure toast.
        idleUntil(() -> ShadowToast.showedToast(context.getString(R.string.common_server_fail)), 5_000);
        assertNull(a.findViewById(R.id.go_payment));
        assertNull(shadowOf(a).getNextStartedActivity());
        Files.delete(closed);
    }
}
