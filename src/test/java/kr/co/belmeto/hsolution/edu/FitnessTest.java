/*
 * Checks the fitness screens. These are the body measurements with date picking and arrows, the
 * fitness categories, the BMI band display, and the height graph with its period choices,
 * including a custom month range. Each test signs in as a parent, opens the fitness menu from home
 * and waits until the height is shown. Graph and list screens are then built from the intent the
 * fitness screen started. The helpers read text views by id, pick entries from the date dialog,
 * and read cells from nested row layouts.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.YearMonth;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.ui.menu.fitness.*;

/** Fitness measurements (김하늘 at 하늘태권도장; 이준호 at 푸른숲영어학원 for the BMI bands). */
@Config(qualifiers = "ko")
public class FitnessTest extends AppTestBase {

    /**
     * Signs in with the given parent's name and phone at academy index 0. It returns only after
     * the height text appears, which marks the first measurement as loaded.
     */
    private FitnessActivity open(String name, String tel) throws Exception {
        var home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, name, tel), 0, 0);
        var f = Robolectric.buildActivity(FitnessActivity.class, tapMenu(home, R.string.home_menu_item_fitnessinfo)).setup().get();
        idleUntil(() -> !text(f, R.id.user_height).isEmpty(), 10_000);
        return f;
    }

    /**
     * Returns an empty string when the id is not in the current layout, so polling before a view
     * appears does not throw.
     */
    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /**
     * date_text opens a list dialog of measurement dates, and index picks one. The wait ends when
     * the view with the given id shows the expected text.
     */
    private static void pickDate(FitnessActivity f, int index, int id, String shown) throws Exception {
        f.findViewById(R.id.date_text).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idleUntil(() -> text(f, id).equals(shown), 10_000);
    }

    /**
     * part is a child id inside height_graph: graph_layout_container for the bars,
     * graph_layout_date for their dates.
     */
    private static ViewGroup heights(Activity graph, int part) {
        return graph.findViewById(R.id.height_graph).findViewById(part);
    }

    /**
     * rows' row-th child is itself a ViewGroup, and its col-th child must be a TextView.
     */
    private static String cell(ViewGroup rows, int row, int col) {
        return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    @Test
    public void bodyInfoCategoriesOtherDatesAndHistories() throws Exception {
        FitnessActivity f = open("김부모", "01012345678");
        assertEquals("129.3 cm|26.4 kg|15.8|꾸준한 줄넘기로 심폐지구력이 좋아지고 있어요.",
                text(f, R.id.user_height) + "|" + text(f, R.id.user_weight) + "|" + text(f, R.id.bmiTxt) + "|" + text(f, R.id.notice_msg));
        // The newest measurement is shown first, and there is nothing newer to step to.
        assertEquals(View.GONE, f.findViewById(R.id.arrow_right).getVisibility()); // the newest

        // The fitness button swaps in the category list, so the wait below polls for its layout to
        // exist.
        tap(f.findViewById(R.id.fitness_btn));
        idleUntil(() -> f.findViewById(R.id.measure_category_list_ly) != null, 5_000);
        ViewGroup cats = f.findViewById(R.id.measure_category_list_ly);
        assertEquals(5, cats.getChildCount());
        // Columns of row 1 are name, unit and value.
        assertEquals("윗몸일으키기 회 27", cell(cats, 1, 0) + " " + cell(cats, 1, 1) + " " + cell(cats, 1, 2));

        tap(f.findViewById(R.id.body_btn));
        pickDate(f, 1, R.id.user_height, "126.9 cm"); // newest first: five months ago
        // The left arrow steps to the next older measurement.
        tap(f.findViewById(R.id.arrow_left));
        idleUntil(() -> text(f, R.id.user_height).equals("124.6 cm"), 10_000);

        tap(f.findViewById(R.id.body_graph_view_btn));
        var graph = Robolectric.buildActivity(BodyinfoGraphActivity.class, nextStarted(f)).setup().get();
        // Two height bars for the default six-month period.
        idleUntil(() -> heights(graph, R.id.graph_layout_container).getChildCount() == 2, 10_000);

        tap(f.findViewById(R.id.fitness_btn));
        idleUntil(() -> f.findViewById(R.id.fitness_data_view_btn) != null, 5_000);
        tap(f.findViewById(R.id.fitness_data_view_btn));
        var list = Robolectric.buildActivity(MeasureinfoListActivity.class, nextStarted(f)).setup().get();
        ViewGroup rows = list.findViewById(R.id.measure_list_ly);
        idleUntil(() -> rows.getChildCount() == 4, 10_000); // category title, names, two measurements
        // Row 1 holds the name, and rows 2 and 3 hold the values. 27 is the value shown on the
        // category list for the newest date, so this list runs oldest first.
        assertEquals("윗몸일으키기 24 27", cell(rows, 1, 0) + " " + cell(rows, 2, 0) + " " + cell(rows, 3, 0));
    }

    @Test
    public void bmiBandFollowsTheStandardsWithTheLowerBoundInside() throws Exception {
        FitnessActivity f = open("이엄마", "01098765432");
        // A BMI of 31.0 falls in the top band.
        assertEquals("31.0 " + f.getString(R.string.bmi_msg_high_fat), text(f, R.id.bmiTxt) + " " + text(f, R.id.bmi_result_text));
        int[] ids = {R.id.bmibar_text1, R.id.bmibar_text2, R.id.bmibar_text3, R.id.bmibar_text4, R.id.bmibar_text5};
        StringBuilder labels = new StringBuilder();
        for (int id : ids) labels.append(text(f, id)).append('|');
        // Each band is labelled by its lower bound, except the first, which shows its upper bound
        // 18.49.
        assertEquals("~ 18.49|18.5 ~|23.0 ~|25.0 ~|30.0 ~|", labels.toString());

        pickDate(f, 1, R.id.bmiTxt, "23.0"); // same height, less weight
        // 23.0 equals the third band's lower bound and is reported as overweight, so a value on a
        // lower bound belongs to the band above it.
        assertEquals("23.0 " + f.getString(R.string.bmi_msg_overweight), text(f, R.id.bmiTxt) + " " + text(f, R.id.bmi_result_text));
    }

    @Test
    public void periodChoicesSelectTheMeasurements() throws Exception {
        FitnessActivity f = open("김부모", "01012345678");
        tap(f.findViewById(R.id.body_graph_view_btn));
        var graph = Robolectric.buildActivity(BodyinfoGraphActivity.class, nextStarted(f)).setup().get();
        ViewGroup bars = heights(graph, R.id.graph_layout_container);
        idleUntil(() -> bars.getChildCount() == 2, 10_000); // 6 months
        tap(graph.findViewById(R.id.period2));
        idleUntil(() -> bars.getChildCount() == 4, 10_000); // 12 months

        // period3 opens a custom range dialog, and its four fields are found in that dialog's
        // decor view.
        tap(graph.findViewById(R.id.period3));
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The range runs from nine months before now to seven months before now. m8 is the month
        // in between.
        YearMonth from = YearMonth.now().minusMonths(9), to = YearMonth.now().minusMonths(7), m8 = YearMonth.now().minusMonths(8);
        // The first three inputs must each be refused, in order, with warnings 1, 2 and 3: all
        // fields empty, a range with a year far in the past, and month 13. Only the last one is
        // valid.
        String[][] inputs = {{"", "", "", ""}, {"1999", "1", "2026", "1"}, {"2025", "13", "2026", "1"},
                {"" + from.getYear(), "" + from.getMonthValue(), "" + to.getYear(), "" + to.getMonthValue()}}; // months without a leading 0
        int[] warnings = {R.string.fitness_date_popup_warning1, R.string.fitness_date_popup_warning2, R.string.fitness_date_popup_warning3};
        int[] fields = {R.id.start_year, R.id.start_month, R.id.end_year, R.id.end_month};
        for (int i = 0; i < inputs.length; i++) {
            for (int k = 0; k < 4; k++) ((EditText) dlg.findViewById(fields[k])).setText(inputs[i][k]);
            tap(dlg.findViewById(R.id.confirm));
            // The valid fourth input gets no toast check here. Its effect is checked through the
            // bar count after the loop.
            if (i < warnings.length) assertEquals(f.getString(warnings[i]), ShadowToast.getTextOfLatestToast());
        }
        idleUntil(() -> bars.getChildCount() == 1, 10_000); // only the measurement eight months ago
        // The date label is yy.MM.dd, with a two-digit year from year % 100, a zero-padded month,
        // and the measurement on the 15th.
        assertEquals(String.format("%02d.%02d.15", m8.getYear() % 100, m8.getMonthValue()),
                ((TextView) heights(graph, R.id.graph_layout_date).getChildAt(0)).getText().toString());
    }
}
