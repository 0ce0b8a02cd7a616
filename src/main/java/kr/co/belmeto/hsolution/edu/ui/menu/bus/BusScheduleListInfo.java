/*
 * Holds one bus schedule entry as plain strings: its run times, the bus and its operator, the
 * schedule, the junction and the latest logged point with its event kind and update time. Every
 * field is read and written only through its own getter and setter pair. The setters do no
 * checking or conversion, so any value, null included, is stored exactly as given.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

public class BusScheduleListInfo {
    /**
     * Times are kept as text, and this class enforces no format on them.
     */
    private String startTime;
    private String endTime;

    private String busSeq;
    private String busNm;
    private String numPlate;
    private String operatorNm;
    private String operatorNum;

    private String scheduleSeq;
    private String scheduleNm;

    private String logSeq;
    /**
     * Stop number kept as text; it must be parsed before any numeric comparison.
     */
    private String arriveNo;
    /**
     * Coordinates stay strings here and have to be parsed to doubles before a map point can be
     * built from them.
     */
    private String lat;
    private String lng;
    private String eventKinds;
    private String upTime;

    /**
     * The only field with a default: "N" until setIsRunning replaces it. Every other getter
     * returns null until its setter has been called.
     */
    private String isRunning = "N";

    private String junctionSeq;

    public String getJunctionSeq() {
        return junctionSeq;
    }
    public void setJunctionSeq(String junctionSeq) {
        this.junctionSeq = junctionSeq;
    }

    public String getIsRunning() {
        return isRunning;
    }
    /**
     * Accepts any string; no check limits it to particular flag values.
     */
    public void setIsRunning(String isRunning) {
        this.isRunning = isRunning;
    }

    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBusSeq() {
        return busSeq;
    }
    public void setBusSeq(String busSeq) {
        this.busSeq = busSeq;
    }

    public String getBusNm() {
        return busNm;
    }
    public void setBusNm(String busNm) {
        this.busNm = busNm;
    }

    public String getNumPlate() {
        return numPlate;
    }
    public void setNumPlate(String numPlate) {
        this.numPlate = numPlate;
    }

    public String getOperatorNm() {
        return operatorNm;
    }
    public void setOperatorNm(String operatorNm) {
        this.operatorNm = operatorNm;
    }

    public String getOperatorNum() {
        return operatorNum;
    }
    public void setOperatorNum(String operatorNum) {
        this.operatorNum = operatorNum;
    }

    public String getScheduleSeq() {
        return scheduleSeq;
    }
    public void setScheduleSeq(String scheduleSeq) {
        this.scheduleSeq = scheduleSeq;
    }

    public String getScheduleNm() {
        return scheduleNm;
    }
    public void setScheduleNm(String scheduleNm) {
        this.scheduleNm = scheduleNm;
    }

    public String getLogSeq() {
        return logSeq;
    }
    public void setLogSeq(String logSeq) {
        this.logSeq = logSeq;
    }

    public String getArriveNo() {
        return arriveNo;
    }
    public void setArriveNo(String arriveNo) {
        this.arriveNo = arriveNo;
    }

    public String getLat() {
        return lat;
    }
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }
    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getEventKinds() {
        return eventKinds;
    }
    public void setEventKinds(String eventKinds) {
        this.eventKinds = eventKinds;
    }

    public String getUpTime() {
        return upTime;
    }
    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }
}
