/*
 * Holds one student's attendance entry: photo, attendance type and label, entry and exit times,
 * number, and the BaseInfo person fields (seq, birthday, note, fileStreCours, streFileNm, name).
 * The object is a Parcelable so it can be passed between Android components. copyInto,
 * writeToParcel and readFromParcel all cover the same twelve fields in the same order. A field
 * added to one of them needs the same change in the other two, or a copied or unmarshalled object
 * will lose or shift values.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentInfo extends BaseInfo  implements Parcelable {

    String image;
    String att_type; //출결표시
    String att_type_str; //출결표시
    String enter_time; //등교시간
    String leave_time; //하교시간
    String number; //번호

    /**
     * Overwrites all twelve fields from the given instance, which must not be null. The copy is
     * shallow, which is harmless because every field is an immutable String.
     */
    public void copyInto(StudentInfo studentInfo) {
        this.image = studentInfo.image;
        this.att_type = studentInfo.att_type;
        this.att_type_str = studentInfo.att_type_str;
        this.enter_time = studentInfo.enter_time;
        this.leave_time = studentInfo.leave_time;
        this.number = studentInfo.number;
        this.seq = studentInfo.seq;
        this.birthday = studentInfo.birthday;
        this.note = studentInfo.note;
        this.fileStreCours = studentInfo.fileStreCours;
        this.streFileNm = studentInfo.streFileNm;
        this.name = studentInfo.name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAtt_type_str() {
        return att_type_str;
    }

    public void setAtt_type_str(String att_type_str) {
        this.att_type_str = att_type_str;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.att_type);
        dest.writeString(this.att_type_str);
        dest.writeString(this.enter_time);
        dest.writeString(this.leave_time);
        dest.writeString(this.number);

        dest.writeString(this.seq);
        dest.writeString(this.birthday);
        dest.writeString(this.note);
        dest.writeString(this.fileStreCours);
        dest.writeString(this.streFileNm);
        dest.writeString(this.name);
    }

    /**
     * Declared with the raw Creator type. The framework finds the field by its name, and the
     * returned objects are StudentInfo instances.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };

    /**
     * Restores an instance that writeToParcel wrote. Each field is filled by position from the
     * Parcel.
     */
    public StudentInfo(Parcel in) {
        readFromParcel(in);
    }

    public StudentInfo(){
        super();
    }

    /**
     * Reads the twelve strings in the order writeToParcel wrote them. Null strings come back as
     * null.
     */
    private void readFromParcel(Parcel in) {
        this.image = in.readString();
        this.att_type = in.readString();
        this.att_type_str = in.readString();
        this.enter_time = in.readString();
        this.leave_time = in.readString();
        this.number = in.readString();

        this.seq = in.readString();
        this.birthday = in.readString();
        this.note = in.readString();
        this.fileStreCours = in.readString();
        this.streFileNm = in.readString();
        this.name = in.readString();
    }
}
