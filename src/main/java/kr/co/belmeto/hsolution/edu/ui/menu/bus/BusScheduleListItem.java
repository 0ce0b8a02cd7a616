/*
 * Describes one stop on a run's route as a serializable value, so a list of them can be carried
 * between screens inside an Intent. The run seq is fixed by the constructor, and every other field
 * is filled through setters.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import java.io.Serializable;

/**
 * 운행 노선의 정류장 한 곳 (BusScheduleActivity -> BusScheduleMapActivity 로 Intent 에 담겨 전달된다)
 */
public class BusScheduleListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String scheduleSeq;     // 운행(배차) seq
    private String seq;
    private String name;            // 정류장 명
    public String no;               // 정류장 순번 (0 = 출발지)
    private double lat;
    private double lng;
    public String arriveTime;       // 도착 시간
    /**
     * Defaults to false, so only a setLastPlace(true) call marks a stop as the final one.
     */
    private boolean isLastPlace = false; // 종착지 여부

    /**
     * The run seq has no setter, so it keeps the value given here for the item's whole lifetime.
     */
    public BusScheduleListItem(String scheduleSeq) {
        this.scheduleSeq = scheduleSeq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setLastPlace(boolean isLastPlace) {
        this.isLastPlace = isLastPlace;
    }
}
