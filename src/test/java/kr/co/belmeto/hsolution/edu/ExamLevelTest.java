/*
 * Checks the exam results screen and the level screens for a signed-in parent against the test
 * server's data. The helpers turn what is on screen into strings so that each assertion compares
 * one line of text: scores lists each subject row and the totals, and chart lists the bar chart's
 * title and bars. Each test opens home for a chosen academy index, taps a menu tile and builds the
 * started activity with Robolectric. It then polls with idleUntil until the server data has been
 * drawn.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.*;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.exam.ExamActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.level.*;

/** 김하늘's exam results and levels. */
@Config(qualifiers = "ko")
public class ExamLevelTest extends AppTestBase {

    /**
     * academy is the academy index passed to openHome. Index 0 and index 1 lead to different exams
     * with different subjects in the tests below.
     */
    private HomeActivity home(int academy) throws Exception {
        return openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, academy);
    }

    /**
     * The id must name a TextView inside v, or the cast fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Subject scores, sum and average as shown. */
    private static String scores(ExamActivity exam) {
        // Each child row holds an item_name and an item_score view.
        ViewGroup list = exam.findViewById(R.id.score_list_layout);
        StringBuilder b = new StringBuilder();
        // Adds "subject score;" for each row in the order shown, for example "품새 92;".
        for (int i = 0; i < list.getChildCount(); i++) b.append(text(list.getChildAt(i), R.id.item_name)).append(' ').append(text(list.getChildAt(i), R.id.item_score)).append(';');
        // In the first test, sum = 92 + 78 + 85 = 255 and avg = 255 / 3 = 85.0.
        return b + " sum " + text(exam, R.id.score_total) + " avg " + text(exam, R.id.score_average);
    }

    /** The chart's title and bars, left to right, as label=score. */
    private static String chart(ExamActivity exam) {
        BarChart chart = exam.findViewById(R.id.chart);
        // Returns an empty string until the chart has data, so callers can poll with startsWith
        // before loading finishes.
        if (chart.getData() == null) return "";
        // Only the first data set is read.
        IBarDataSet set = chart.getData().getDataSets().get(0);
        StringBuilder b = new StringBuilder(text(exam, R.id.chart_title));
        for (int i = 0; i < set.getEntryCount(); i++)
            b.append(' ').append(chart.getXAxis().getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX())).append('=').append((int) set.getEntryForIndex(i).getY());
        return b.toString();
    }

    @Test
    public void examShowsScoresSumAverageMemoAndSubjectTrend() throws Exception {
        var exam = Robolectric.buildActivity(ExamActivity.class, tapMenu(home(0), R.string.home_menu_item_exam)).setup().get();
        // The chart title naming the first subject shows that the exam data has loaded.
        idleUntil(() -> chart(exam).startsWith("[ 품새 ]"), 10_000);
        assertEquals("노란띠 승급 예비심사", text(exam, R.id.exam_name));
        assertEquals("품새 92;겨루기 78;발차기 85; sum 255 avg 85.0", scores(exam));
        assertEquals("품새 동작이 정확해졌어요. 겨루기 스텝을 더 연습해 봅시다.", text(exam, R.id.notice_msg));
        // The chart has three tabs. Selecting one redraws the chart for another subject, as the
        // next test shows.
        assertEquals(3, ((TabLayout) exam.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("[ 품새 ] -=0 노란띠 승급 예비심사=92", chart(exam)); // a single exam gets an empty bar before it
    }

    @Test
    public void otherExamsHaveTheirOwnSumAverageAndTrendUpToThem() throws Exception {
        var exam = Robolectric.buildActivity(ExamActivity.class, tapMenu(home(1), R.string.home_menu_item_exam)).setup().get();
        // Academy 1's exam has four subjects: 88 + 90 + 85 + 79 = 342, and 342 / 4 = 85.5.
        idleUntil(() -> chart(exam).startsWith("[ 독해 ]"), 10_000);
        assertEquals("독해 88;듣기 90;문법 85;어휘 79; sum 342 avg 85.5", scores(exam));
        TabLayout tabs = exam.findViewById(R.id.tab_layout);
        // Tab index 1 switches the chart to the second subject.
        tabs.getTabAt(1).select();
        idleUntil(() -> chart(exam).equals("[ 듣기 ] 월말 평가=76 월말 평가=90"), 10_000); // oldest first

        // The exam list opens a dialog of exams, and item 1 picks a different exam.
        exam.findViewById(R.id.exam_list_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> chart(exam).startsWith("[ 독해 ]"), 10_000);
        // 84 + 76 + 88 + 70 = 318, and 318 / 4 = 79.5. Its listening score of 76 is the first,
        // older bar of the trend above.
        assertEquals("독해 84;듣기 76;문법 88;어휘 70; sum 318 avg 79.5", scores(exam));
        assertEquals("어휘 암기를 꾸준히 해 주세요.", text(exam, R.id.notice_msg));
        tabs.getTabAt(1).select();
        idleUntil(() -> chart(exam).startsWith("[ 듣기 ]"), 10_000);
        assertEquals("[ 듣기 ] -=0 월말 평가=76", chart(exam)); // the later exam is left out
    }

    @Test
    public void levelShowsCurrentNextAndHistoryAndAllLevelImages() throws Exception {
        // Opens the level screen from the home tile for academy 0.
        var level = Robolectric.buildActivity(LevelActivity.class, tapMenu(home(0), R.string.home_menu_item_level)).setup().get();
        // Polls until the current level text has been filled in from the server.
        idleUntil(() -> text(level, R.id.current_level).length() > 0, 10_000);
        // The four texts are joined with "|": current level, next level, description and the step
        // summary, here step 2 of 6.
        assertEquals("노란띠|초록띠|기본 발차기를 익히는 단계|전체 6단계 중 현재 2단계", text(level, R.id.current_level) + "|" + text(level, R.id.next_level)
                + "|" + text(level, R.id.description) + "|" + text(level, R.id.graph_str));
        ViewGroup history = level.findViewById(R.id.level_history_layout);
        // Two entries in the level history.
        assertEquals(2, history.getChildCount());
        assertEquals("Level 2.\n노란띠 승급심사 합격", text(history.getChildAt(0), R.id.level_name) + " " + text(history.getChildAt(0), R.id.memo));

        // The all_view button starts the full level list, which is then built from that intent.
        level.findViewById(R.id.all_view).performClick();
        var all = Robolectric.buildActivity(LevelInfoListActivity.class, nextStarted(level)).setup().get();
        ListView list = all.findViewById(R.id.listView);
        // Six levels, one list row each.
        idleUntil(() -> list.getAdapter().getCount() == 6, 10_000);
        // Position 5 is the last of the six rows, level step 6.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("6 품띠 국기원 품 취득", text(row, R.id.level_step) + " " + text(row, R.id.level_name) + " " + text(row, R.id.level_detail));
        // Tapping a row's image starts the photo viewer with a single image and its URL.
        row.findViewById(R.id.image).performClick();
        Intent photo = shadowOf(all).getNextStartedActivity();
        assertEquals("PhotoViewActivity 1", photo.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + photo.getIntExtra("img_count", 0));
        String url = photo.getStringExtra("url");
        // Pattern.quote keeps the root URL literal. "/+" accepts one or more slashes before the
        // file name.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(HttpResource.ROOT_URL) + "/upload/hsolution/level/+LV_EDU0001_6\\.png"));
        // Requests the same path from ROOT_URL_DEBUG instead, checking that the file is served as
        // a PNG.
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(HttpResource.ROOT_URL, HttpResource.ROOT_URL_DEBUG)).openConnection();
        assertEquals("200 image/png", c.getResponseCode() + " " + c.getContentType());
    }
}
