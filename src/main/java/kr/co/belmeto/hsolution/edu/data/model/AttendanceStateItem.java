/*
 * Carries one student's attendance record, built either from a JSON object or from a Parcel, with
 * a getter and setter for each field. The JSON constructor fills every field except lastUpdtPnttm.
 * The parcel constructor and writeToParcel move all fourteen fields in one shared order, which
 * differs from the JSON read order by placing image last.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceStateItem implements Parcelable {
    /**
     * No field has an initializer, so each stays null until a constructor or setter fills it.
     */
    private String studentSeq;
    private String attendanceSeq;
    private String studentNm;
    private String number;
    private String enterTime;
    private String enterTimeShort;
    private String leaveTime;
    private String leaveTimeShort;
    private String eduschoolName;
    private String mbtlnum;
    private String image;
    private String isRecv;
    /**
     * Never read from JSON; it stays null unless it is set through its setter or carried in a
     * parcel.
     */
    private String lastUpdtPnttm;
    private String eduschoolId;

    /**
     * Android uses this to rebuild items through the parcel constructor and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AttendanceStateItem createFromParcel(Parcel in) {
            return new AttendanceStateItem(in);
        }

        public AttendanceStateItem[] newArray(int size) {
            return new AttendanceStateItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public AttendanceStateItem(JSONObject curObj) {
        // Preset to "N" so it keeps that value when curObj is null or when parsing stops before
        // the isRecv key, which is read last.
        isRecv = "N";

        if (curObj != null) {
            // getString throws JSONException on the first missing key, and the catch only prints
            // the trace. Fields read before that key keep their values and the rest stay null.
            // Example: an object without leaveTime leaves studentSeq through enterTimeShort set,
            // leaveTime onward null, and isRecv still "N".
            try {
                studentSeq = curObj.getString("studentSeq");
                attendanceSeq = curObj.getString("attendanceSeq");
                studentNm = curObj.getString("studentNm");
                number = curObj.getString("number");
                enterTime = curObj.getString("enterTime");
                enterTimeShort = curObj.getString("enterTimeShort");
                leaveTime = curObj.getString("leaveTime");  // 하원시간
                leaveTimeShort = curObj.getString("leaveTimeShort");
                eduschoolName = curObj.getString("eduschoolName");   // 학원명
                mbtlnum = curObj.getString("mbtlnum");
                image = curObj.getString("image");
                eduschoolId = curObj.getString("eduschoolId");   // 학원 아이디
                isRecv = curObj.getString("isRecv");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the fourteen strings in the order writeToParcel writes them. Unlike the JSON path,
     * isRecv gets no "N" default here, so it holds whatever was written, null included.
     */
    public AttendanceStateItem(Parcel src) {
        studentSeq = src.readString();
        attendanceSeq = src.readString();
        studentNm = src.readString();
        number = src.readString();
        enterTime = src.readString();
        enterTimeShort = src.readString();
        leaveTime = src.readString();
        leaveTimeShort = src.readString();
        eduschoolName = src.readString();
        mbtlnum = src.readString();
        isRecv = src.readString();
        lastUpdtPnttm = src.readString();
        eduschoolId = src.readString();
        image = src.readString();
    }

    public String getStudentSeq() {
        return studentSeq;
    }

    public void setStudentSeq(String studentSeq) {
        this.studentSeq = studentSeq;
    }

    public String getAttendanceSeq() {
        return attendanceSeq;
    }

    public void setAttendanceSeq(String attendanceSeq) {
        this.attendanceSeq = attendanceSeq;
    }

    public String getStudentNm() {
        return studentNm;
    }

    public void setStudentNm(String studentNm) {
        this.studentNm = studentNm;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getEduschoolName() {
        return eduschoolName;
    }

    public void setEduschoolName(String eduschoolName) {
        this.eduschoolName = eduschoolName;
    }

    public String getMbtlnum() {
        return mbtlnum;
    }

    public void setMbtlnum(String mbtlnum) {
        this.mbtlnum = mbtlnum;
    }

    public String getEnterTimeShort() {
        return enterTimeShort;
    }

    public void setEnterTimeShort(String enterTimeShort) {
        this.enterTimeShort = enterTimeShort;
    }

    public String getIsRecv() {
        return isRecv;
    }

    public void setIsRecv(String isRecv) {
        this.isRecv = isRecv;
    }

    public String getLastUpdtPnttm() {
        return lastUpdtPnttm;
    }

    public void setLastUpdtPnttm(String lastUpdtPnttm) {
        this.lastUpdtPnttm = lastUpdtPnttm;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLeaveTimeShort() {
        return leaveTimeShort;
    }

    public void setLeaveTimeShort(String leaveTimeShort) {
        this.leaveTimeShort = leaveTimeShort;
    }

    public String getEduschoolId() {
        return eduschoolId;
    }

    public void setEduschoolId(String eduschoolId) {
        this.eduschoolId = eduschoolId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentSeq);
        dest.writeString(attendanceSeq);
        dest.writeString(studentNm);
        dest.writeString(number);
        dest.writeString(enterTime);
        dest.writeString(enterTimeShort);
        dest.writeString(leaveTime);
        dest.writeString(leaveTimeShort);
        dest.writeString(eduschoolName);
        dest.writeString(mbtlnum);
        dest.writeString(isRecv);
        dest.writeString(lastUpdtPnttm);
        dest.writeString(eduschoolId);
        dest.writeString(image);
    }
}
