/*
 * Checks the attendance calendar reached from the parent's home menu: which day cells carry
 * attendance, schedule and birthday marks, what a day's dialog shows, the detail screen it leads
 * to, and paging between months. Expectations are built from the current month and day, so the
 * checked days follow the clock, and attendance is recomputed from the server's attendance table.
 * cell finds a day by the Integer tag on the seven cells of each week row, marks collects the days
 * whose given mark view is visible, and dayDialog clicks a cell and returns the newest dialog's
 * root view.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.*;
import java.util.*;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.ui.menu.calendar.*;

/** The attendance calendar of 김하늘 at 하늘태권도장, from the home menu. */
public class CalendarTest extends AppTestBase {
    private final YearMonth ym = YearMonth.now();
    private final int today = LocalDate.now().getDayOfMonth();

    private CalendarActivity openCalendar() throws Exception {
        var home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);
        var cal = Robolectric.buildActivity(CalendarActivity.class, tapMenu(home, R.string.home_menu_item_calendar_attendance)).setup().get();
        // Waits until today has an attendance mark and the 6th a schedule mark, so the month's
        // answers have arrived before any test reads the grid.
        idleUntil(() -> marks(cal, ym, R.id.view_attendance).contains(today) && marks(cal, ym, R.id.view_schedule).contains(6), 10_000);
        return cal;
    }

    private static View cell(CalendarActivity cal, int day) {
        ViewGroup grid = cal.findViewById(R.id.calendar_grid);
        // Scans every week row and its 7 cells; a cell matches when its tag equals the day as an
        // Integer, and null is returned when no cell has that day.
        for (int w = 0; w < grid.getChildCount(); w++)
            for (int i = 0; i < 7; i++) if (Integer.valueOf(day).equals(((ViewGroup) grid.getChildAt(w)).getChildAt(i).getTag())) return ((ViewGroup) grid.getChildAt(w)).getChildAt(i);
        return null;
    }

    private static Set<Integer> marks(CalendarActivity cal, YearMonth ym, int mark) {
        Set<Integer> days = new TreeSet<>();
        // Days that have no cell are skipped, so the set holds only days shown in the grid.
        for (int d = 1; d <= ym.lengthOfMonth(); d++) if (cell(cal, d) != null && cell(cal, d).findViewById(mark).getVisibility() == View.VISIBLE) days.add(d);
        return days;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The day must have a cell, since the click is made on it directly; the newest dialog is taken
     * to be the one that click opened.
     */
    private static View dayDialog(CalendarActivity cal, int day) {
        cell(cal, day).performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Builds the detail activity from the intent the calendar last started and returns its root
     * view.
     */
    private static View detailItem(CalendarActivity cal) throws Exception {
        var detail = Robolectric.buildActivity(CalendarDetailActivity.class, nextStarted(cal)).setup().get();
        return detail.getWindow().getDecorView();
    }

    @Test
    public void monthShowsMarksAndDayOpensScheduleDetail() throws Exception {
        CalendarActivity cal = openCalendar();
        assertEquals(ym.getYear() + "년 " + ym.getMonthValue() + "월", text(cal.getWindow().getDecorView(), R.id.calendar_text));

        View dialog = dayDialog(cal, 6);
        // The dialog title starts with the date as year/month/06 followed by an opening
        // parenthesis.
        assertTrue(text(dialog, R.id.txt_title).startsWith(String.format("%d/%02d/06(", ym.getYear(), ym.getMonthValue())));
        ListView list = dialog.findViewById(R.id.list);
        idleUntil(() -> list.getChildCount() == 1, 5_000);
        assertEquals("품새 특별 훈련", text(list.getChildAt(0), R.id.txt_title));
        list.getChildAt(0).performClick();

        View detail = detailItem(cal);
        // The detail repeats the dialog's date; title, time range, content and writer are compared
        // joined by bars.
        assertEquals(text(dialog, R.id.txt_title), text(detail, R.id.txt_date));
        assertEquals("품새 특별 훈련|" + ym + "-06 10:00 ~ " + ym + "-06 12:00|초등부 대상, 도복 착용|박정훈",
                text(detail, R.id.txt_title) + "|" + text(detail, R.id.txt_time) + "|" + text(detail, R.id.txt_content) + "|" + text(detail, R.id.txt_writer));
    }

    @Test
    public void daysAreMarkedByTheServersDataInEachMonth() throws Exception {
        CalendarActivity cal = openCalendar();
        // Waits for 4 schedule days and at least one birthday, so that every answer is in before
        // the sets are compared.
        idleUntil(() -> marks(cal, ym, R.id.view_schedule).size() == 4 && marks(cal, ym, R.id.view_birthday).size() > 0, 10_000);
        Set<Integer> attended = new TreeSet<>();
        // Expected attendance is every row for student 1001 at EDU0001 dated in this month, with
        // the day read from the ninth character of the date on.
        for (Map<String, Object> r : server.table("attendance"))
            if (r.get("studentSeq").equals("1001") && r.get("eduschoolId").equals("EDU0001") && r.get("date").toString().startsWith(ym.toString()))
                attended.add(Integer.parseInt(r.get("date").toString().substring(8)));
        assertEquals(attended, marks(cal, ym, R.id.view_attendance));
        assertEquals(Set.of(1, 6, 18, 25), marks(cal, ym, R.id.view_schedule)); // the camp from last month's 28th ends on the 1st
        assertEquals(ym.getMonthValue() == 3 ? Set.of(8, 12) : Set.of(12), marks(cal, ym, R.id.view_birthday)); // 김바다 in March

        // Today shows an arrival at 16:25 and no leave time, shown as a dash.
        View arrival = dayDialog(cal, today);
        assertEquals("[ " + context.getString(R.string.attendance_in) + " ]|" + context.getString(R.string.attendance_enter_time, "16:25") + "|-",
                text(arrival, R.id.txt_attendance_state) + "|" + text(arrival, R.id.txt_attendance_in) + "|" + text(arrival, R.id.txt_attendance_out));

        // The 26th, or the 27th when today is the 26th, is a day with no record, so the schedule
        // and birthday sections are hidden.
        View none = dayDialog(cal, today == 26 ? 27 : 26);
        assertEquals("[ " + context.getString(R.string.attendance_none) + " ]", text(none, R.id.txt_attendance_state));
        assertEquals(View.GONE, none.findViewById(R.id.ly_schedule_list).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.ly_birthday).getVisibility());

        View birthday = dayDialog(cal, 12);
        assertEquals("김하늘", text(birthday, R.id.txt_birthday_nm));
        // The birthday row is opened by a raw ACTION_DOWN touch event dispatched to it, not by
        // performClick.
        long t = SystemClock.uptimeMillis();
        birthday.findViewById(R.id.ly_birthday).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View detail = detailItem(cal);
        assertTrue(text(detail, R.id.title_text_view).endsWith(context.getString(R.string.calendar_birthday_title)));
        // The time field pairs the current month with day 12 under a fixed birth year.
        assertEquals("김하늘 " + ym.withYear(2015) + "-12", text(detail, R.id.txt_title) + " " + text(detail, R.id.txt_time));

        // paging: next month has nothing yet, last month ends with the camp
        tap(cal.findViewById(R.id.btn_calendar_next));
        YearMonth next = ym.plusMonths(1), prev = ym.minusMonths(1);
        assertEquals(next.getYear() + "년 " + next.getMonthValue() + "월", text(cal.getWindow().getDecorView(), R.id.calendar_text));
        idleUntil(() -> !cal.isShowingProgressDialog(), 10_000); // all three answers are in
        assertEquals(Set.of(), marks(cal, next, R.id.view_attendance));
        assertEquals(Set.of(), marks(cal, next, R.id.view_schedule));

        tap(cal.findViewById(R.id.btn_calendar_prev));
        // Two taps back from the next month land on last month.
        tap(cal.findViewById(R.id.btn_calendar_prev));
        assertEquals(prev.getYear() + "년 " + prev.getMonthValue() + "월", text(cal.getWindow().getDecorView(), R.id.calendar_text));
        Set<Integer> camp = new TreeSet<>();
        // The camp runs from the 28th to the month's last day, so the expected set grows or
        // shrinks with that month's length.
        for (int d = 28; d <= prev.lengthOfMonth(); d++) camp.add(d);
        idleUntil(() -> !cal.isShowingProgressDialog(), 10_000);
        assertEquals(camp, marks(cal, prev, R.id.view_schedule));
        assertEquals(Set.of(), marks(cal, prev, R.id.view_attendance));
    }
}
