/*
 * Holds one realtime position sample of a running vehicle as a serializable value object. The
 * coordinates can be read and set, while speed and log time can only be set here.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import java.io.Serializable;

/**
 * 운행 차량의 실시간 위치 로그 한 건 (getBusLogRealtime.do)
 */
public class BusRealtimeLogItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public double lat;
    public double lng;
    private double speed;
    /**
     * Starts as "N", so an item that never gets a setIsRunning call reads as not running.
     */
    private String isRunning = "N";  // 운행 중 여부 (Y/N)
    private String upTime;           // 로그 일자

    public BusRealtimeLogItem() {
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

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(String isRunning) {
        this.isRunning = isRunning;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }
}
