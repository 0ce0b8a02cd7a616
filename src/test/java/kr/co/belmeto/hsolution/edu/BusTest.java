/*
 * Drives the bus schedule screen reached from a parent's home menu and the map screen it opens,
 * and checks them against the busStops and busRuns server tables. openBus sets the SIM country,
 * signs in and builds the schedule activity from the menu intent. picker finds the showing list
 * dialog for choosing a bus, and stops, count and stop read the stop list with headers and footers
 * left out. openMap taps the header's right button, builds the map activity and waits until the
 * bus marker sits at trackLat, which recomputes the expected latitude from the run's progress
 * value. The last test taps refresh until that progress reaches the end of the run and the map
 * closes.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.daum.mf.map.api.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;
import kr.co.belmeto.hsolution.edu.ui.menu.bus.*;

/** The bus of 하늘태권도장 (김하늘 rides both courses, 김바다 the evening one) and its live map. */
public class BusTest extends AppTestBase {

    /**
     * group goes to openHome: the tests expect two buses and a picker for group 0, and one course
     * without a picker for group 1.
     */
    private BusScheduleActivity openBus(int group) throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("kr"); // a Korean phone
        var home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), group, 0);
        return Robolectric.buildActivity(BusScheduleActivity.class, tapMenu(home, R.string.busrun_title)).setup().get();
    }

    /**
     * Returns the list of a NormalListPopupDialog that is still showing, or null, so tests can
     * assert that the picker is absent or closed.
     */
    private static ListView picker() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NormalListPopupDialog && d.isShowing()) return d.findViewById(R.id.dialog_list);
        return null;
    }

    private static ListView stops(BusScheduleActivity bus) {
        return ((PullToRefreshListView) bus.findViewById(R.id.event_list)).getRefreshableView();
    }

    /**
     * Counts data rows only: an adapter of 7 items with one header and one footer gives 5 stops.
     */
    private static int count(BusScheduleActivity bus) {
        return stops(bus).getAdapter().getCount() - stops(bus).getHeaderViewsCount() - stops(bus).getFooterViewsCount();
    }

    /**
     * Shifts i by the header count so that 0 is the first stop, and renders a new row view with
     * the list as parent.
     */
    private static View stop(BusScheduleActivity bus, int i) {
        return stops(bus).getAdapter().getView(stops(bus).getHeaderViewsCount() + i, null, stops(bus));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the map and waits until its bus marker shows where the server has the bus. */
    private MapView openMap(BusScheduleActivity bus) throws Exception {
        touch(bus.findViewById(R.id.header).findViewById(R.id.right_image_button));
        var map = Robolectric.buildActivity(BusScheduleMapActivity.class, nextStarted(bus)).setup().get();
        MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.bus_mapview)).getChildAt(0);
        // The marker must match the server position within 1e-6 degrees, so a marker that exists
        // but has not moved yet does not end the wait.
        idleUntil(() -> bus(view) != null && Math.abs(lat(bus(view).getMapPoint()) - trackLat()) < 1e-6, 10_000);
        return view;
    }

    /**
     * Finds the bus marker by its item name; null when no item has that name, which the wait
     * conditions allow.
     */
    private static MapPOIItem bus(MapView map) {
        for (MapPOIItem item : map.getPOIItems()) if ("차량 현재 위치".equals(item.getItemName())) return item;
        return null;
    }

    private static double lat(MapPoint p) {
        return p.getMapPointGeoCoord().latitude;
    }

    /** Where the server has run 41 of course 31: four steps between two stops. */
    private double trackLat() {
        List<Double> l = new ArrayList<>();
        // Latitudes of course 31's stops, in table order.
        for (Map<String, Object> s : server.table("busStops")) if (s.get("scheduleSeq").equals("31")) l.add(Double.parseDouble((String) s.get("lat")));
        // Each stop-to-stop leg takes four progress steps: progress p is on leg p / 4, capped at
        // the last stop.
        int p = Integer.parseInt((String) server.table("busRuns").get(0).get("progress")), i = Math.min(p / 4, l.size() - 1);
        // Worked example: at progress 6, i is 1 and the result is l[1] + (l[2] - l[1]) * 2 / 4,
        // halfway along the second leg; at progress 16 with five stops, i is capped at 4 and the
        // last stop itself is returned.
        return i + 1 < l.size() ? l.get(i) + (l.get(i + 1) - l.get(i)) * (p % 4) / 4.0 : l.get(i);
    }

    @Test
    public void pickedBusShowsRouteDriverAndLiveMap() throws Exception {
        BusScheduleActivity bus = openBus(0);
        // The picker offers 2 buses; row 0's name and info are checked together as one string.
        idleUntil(() -> picker() != null && picker().getAdapter().getCount() == 2, 10_000);
        View row = picker().getAdapter().getView(0, null, picker());
        assertEquals("하원 1코스 하늘 1호차 (서울 70바 1234)", text(row, R.id.txt_name) + " " + text(row, R.id.txt_info));
        row.performClick();

        // Picking a bus loads its 5 stops and fills the driver panel with course, plate and
        // operator name.
        stepUntil(stops(bus), told(stops(bus)), () -> count(bus) == 5);
        View info = bus.findViewById(R.id.bus_info_layout);
        assertEquals("하원 1코스 서울 70바 1234 이운전", text(info, R.id.txt_running_nm) + " " + text(info, R.id.txt_numplate) + " " + text(info, R.id.txt_operator_nm));
        assertEquals("도곡초등학교 정문 17:45", text(stop(bus, 1), R.id.location_name) + " " + text(stop(bus, 1), R.id.arrival_time));

        // The operator's number carries a URLSpan, and clicking it must start a tel: intent,
        // compared with its dashes stripped.
        TextView call = bus.findViewById(R.id.txt_operator_call);
        assertEquals("010-2222-3333", call.getText().toString());
        ((Spanned) call.getText()).getSpans(0, call.length(), URLSpan.class)[0].onClick(call);
        assertEquals("tel:01022223333", shadowOf(bus).getNextStartedActivity().getData().toString().replace("-", ""));

        MapView map = openMap(bus);
        MapPOIItem[] items = map.getPOIItems();
        // The map holds 6 POI items while the list shows 5 stops; the count and three marker names
        // are checked together in one string.
        assertEquals("6 학원 1. 도곡초등학교 정문 학원", items.length + " " + items[0].getItemName() + " " + items[1].getItemName() + " " + items[4].getItemName());
        assertEquals(lat(bus(map).getMapPoint()), lat(map.getMapCenterPoint()), 1e-9);
        // The back and map buttons in the header must both be visible and must not overlap, so
        // each touch reaches the intended button.
        View back = bus.findViewById(R.id.header).findViewById(R.id.back_button), mapButton = bus.findViewById(R.id.header).findViewById(R.id.right_image_button);
        android.graphics.Rect b = new android.graphics.Rect(), m = new android.graphics.Rect();
        assertTrue(back.getGlobalVisibleRect(b) && mapButton.getGlobalVisibleRect(m) && !android.graphics.Rect.intersects(b, m));
        // Touching back finishes the schedule screen without starting another activity.
        touch(back);
        assertTrue(bus.isFinishing());
        assertNull(shadowOf(bus).getNextStartedActivity());
    }

    @Test
    public void stopsKeepTheirOrderWithStartAndLastStopMarks() throws Exception {
        BusScheduleActivity bus = openBus(1); // 김바다: one course, no picker
        idleUntil(() -> count(bus) == 5, 10_000);
        assertNull(picker());
        String[] names = {"하늘태권도장", "도곡초등학교 정문", "도곡렉슬아파트 정문", "매봉역 3번 출구", "하늘태권도장"};
        for (int i = 0; i < 5; i++) {
            View row = stop(bus, i);
            assertEquals(names[i], text(row, R.id.location_name));
            // The line icon is the start mark on the first stop, the end mark on the last and the
            // station mark on the rest.
            int way = i == 0 ? R.drawable.icon_bus_line_start : i == 4 ? R.drawable.icon_bus_line_end : R.drawable.icon_bus_line_station;
            assertEquals(way, shadowOf(((ImageView) row.findViewById(R.id.iv_bus_way)).getDrawable()).getCreatedFromResId());
            int[] shown = {row.findViewById(R.id.arriveTimeLayout).getVisibility(), row.findViewById(R.id.iv_bus_way_restart).getVisibility(),
                    row.findViewById(R.id.bottomTextLine).getVisibility(), row.findViewById(R.id.iv_bus).getVisibility()};
            // VISIBLE is 0 and GONE is 8, so GONE - first is GONE on the first stop and VISIBLE
            // elsewhere: arrival time is hidden only on the first stop, the restart icon only on
            // the last, and the bottom line and bus icon show only on the last and the first stop.
            int first = i == 0 ? View.VISIBLE : View.GONE, last = i == 4 ? View.VISIBLE : View.GONE;
            assertArrayEquals(new int[]{View.GONE - first, View.GONE - last, last, first}, shown); // the bus has just left
        }
    }

    @Test
    public void anotherBusCanBePickedAndPullToRefreshKeepsIt() throws Exception {
        BusScheduleActivity bus = openBus(0);
        idleUntil(() -> picker() != null && picker().getAdapter().getCount() == 2, 10_000);
        // Row 1 is the morning course, with 2 stops.
        picker().getAdapter().getView(1, null, picker()).performClick();
        idleUntil(() -> count(bus) == 2, 10_000);
        assertEquals("등원 1코스", text(bus.getWindow().getDecorView(), R.id.txt_running_nm));
        assertEquals("하늘태권도장", text(stop(bus, 1), R.id.location_name));

        // A refresh reloads the chosen bus: the picker does not come back and the course name
        // stays the same.
        PullToRefreshListView list = bus.findViewById(R.id.event_list);
        pullToRefresh(list);
        assertTrue(list.isRefreshing());
        stepUntil(stops(bus), told(stops(bus)), () -> !list.isRefreshing() && count(bus) == 2);
        assertNull(picker());
        assertEquals("등원 1코스", text(bus.getWindow().getDecorView(), R.id.txt_running_nm));
    }

    @Test
    public void mapFollowsTheBusUntilTheRunEnds() throws Exception {
        BusScheduleActivity bus = openBus(1);
        idleUntil(() -> count(bus) == 5, 10_000);
        MapView map = openMap(bus);
        Activity screen = (Activity) map.getContext();

        double before = lat(bus(map).getMapPoint());
        // One refresh moves the marker to the next track point, and the camera follows it.
        tap(screen.findViewById(R.id.bus_map_refresh_btn));
        idleUntil(() -> bus(map) != null && lat(bus(map).getMapPoint()) != before, 10_000);
        assertEquals(trackLat(), lat(bus(map).getMapPoint()), 1e-6);
        assertEquals(lat(bus(map).getMapPoint()), lat(map.getMapCenterPoint()), 1e-9);

        // after zooming in the camera stays while the bus moves, until following is switched on again
        screen.findViewById(R.id.bus_map_plus_btn).performClick();
        assertEquals(1, map.getZoomLevel());
        double center = lat(map.getMapCenterPoint()), at = lat(bus(map).getMapPoint());
        screen.findViewById(R.id.bus_map_refresh_btn).performClick();
        idleUntil(() -> bus(map) != null && lat(bus(map).getMapPoint()) != at, 10_000);
        assertEquals(center, lat(map.getMapCenterPoint()), 1e-9);
        // The GPS-off button puts the camera back on the bus.
        screen.findViewById(R.id.bus_map_gps_off_btn).performClick();
        assertEquals(lat(bus(map).getMapPoint()), lat(map.getMapCenterPoint()), 1e-9);

        // at the last stop the server says the run is over and the map closes
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
            Object progress = server.table("busRuns").get(0).get("progress");
            screen.findViewById(R.id.bus_map_refresh_btn).performClick();
            idleUntil(() -> screen.isFinishing() || !progress.equals(server.table("busRuns").get(0).get("progress"))
                    && bus(map) != null && Math.abs(lat(bus(map).getMapPoint()) - trackLat()) < 1e-6, 10_000);
        }
        assertTrue(screen.isFinishing());
        // 16 is four legs of four steps for the five stops, the progress at which trackLat returns
        // the last stop.
        assertEquals("16", server.table("busRuns").get(0).get("progress"));
    }
}
