/*
 * Holds one student's physical-fitness result and passes it between Android components as a
 * Parcelable. It carries identity and measurement details, standard height and weight, BMI and its
 * standard, comparison messages, and three lists: measurement dates, categories and
 * body-composition entries. It declares its own private name and birthday and overrides BaseInfo's
 * accessors to use them. writeToParcel stores sixteen strings, then the three lists through Java
 * serialization, then dataOfBasis. readFromParcel must consume them in that same order.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StudentPhysicalInfo extends BaseInfo  implements Parcelable {
    /**
     * This private field hides BaseInfo's name field. The overridden getName and setName read and
     * write this copy, so a value assigned straight to BaseInfo's field is not what getName
     * returns. The private birthday below works the same way.
     */
    private String name = "";
    // 학생 시퀀스
    private String stuSeq = "";
    // 성별
    private String sexdstn = "";
    // 나이
    private String age = "";
    // 생년월일
    private String birthday = "";
    // 측정일자
    private String measureDate;
    // 측정목적
    private String purpose;
    //측정 나이
    private String measureAge = "";
    // 기준연도
    private String standardYear;
    // 안내메세지
    private String noticeMsg = "";
    // 표준키
    private String standardHeight;
    // 표준몸무게
    private String standardWeight;
    // BMI
    private String bmi;
    //BMI 기준
    private String bmiStandard = "";
    // 운동능력 기준비교 메세지
    private String compareStandardMsg = "";
    // 체성분 기준비교 메세지
    private String compareBodyMsg = "";
    // 자료기반
    private String dataOfBasis = "";

    /**
     * All three lists start empty. Their setters store the given reference without copying, and
     * their getters return the live list, so a caller's changes show up in this object.
     */
    private ArrayList<FitnessMeasureDateInfo> measureDateList = new ArrayList<>();
    private ArrayList<FitnessMeasureCategoryInfo> measureCategoryList = new ArrayList<>();

    private ArrayList<FitnessMeasureBodyInfo> measureBodyInfoList = new ArrayList<>();

    public StudentPhysicalInfo() {
        super();
    }

    /**
     * The field initializers run first, then readFromParcel replaces every field, including the
     * lists, with the values from the Parcel.
     */
    public StudentPhysicalInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overrides BaseInfo's accessor so that callers holding a BaseInfo reference see this class's
     * own name field.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getStuSeq() {
        return stuSeq;
    }

    public void setStuSeq(String stuSeq) {
        this.stuSeq = stuSeq;
    }

    public String getSexdstn() {
        return sexdstn;
    }

    public void setSexdstn(String sexdstn) {
        this.sexdstn = sexdstn;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getStandardYear() {
        return standardYear;
    }

    public void setStandardYear(String standardYear) {
        this.standardYear = standardYear;
    }
    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public String getStandardHeight() {
        return standardHeight;
    }

    public void setStandardHeight(String standardHeight) {
        this.standardHeight = standardHeight;
    }

    public String getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(String standardWeight) {
        this.standardWeight = standardWeight;
    }

    public ArrayList<FitnessMeasureDateInfo> getMeasureDateList() {
        return measureDateList;
    }

    public void setMeasureDateList(ArrayList<FitnessMeasureDateInfo> measureDateList) {
        this.measureDateList = measureDateList;
    }

    public ArrayList<FitnessMeasureCategoryInfo> getMeasureCategoryList() {
        return measureCategoryList;
    }

    public void setMeasureCategoryList(ArrayList<FitnessMeasureCategoryInfo> measureCategoryList) {
        this.measureCategoryList = measureCategoryList;
    }

    public ArrayList<FitnessMeasureBodyInfo> getMeasureBodyInfoList() {
        return measureBodyInfoList;
    }

    public void setMeasureBodyInfoList(ArrayList<FitnessMeasureBodyInfo> measureBodyInfoList) {
        this.measureBodyInfoList = measureBodyInfoList;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBmiStandard() {
        return bmiStandard;
    }

    public void setBmiStandard(String bmiStandard) {
        this.bmiStandard = bmiStandard;
    }

    public String getMeasureAge() {
        return measureAge;
    }

    public void setMeasureAge(String measureAge) {
        this.measureAge = measureAge;
    }

    /**
     * Reads and writes the private birthday field declared here, not the one in BaseInfo.
     */
    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCompareStandardMsg() {
        return compareStandardMsg;
    }

    public void setCompareStandardMsg(String compareStandardMsg) {
        this.compareStandardMsg = compareStandardMsg;
    }

    public String getCompareBodyMsg() {
        return compareBodyMsg;
    }

    public void setCompareBodyMsg(String compareBodyMsg) {
        this.compareBodyMsg = compareBodyMsg;
    }

    public String getDataOfBasis() {
        return dataOfBasis;
    }

    public void setDataOfBasis(String dataOfBasis) {
        this.dataOfBasis = dataOfBasis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.stuSeq);
        dest.writeString(this.sexdstn);
        dest.writeString(this.age);
        dest.writeString(this.measureDate);
        dest.writeString(this.purpose);

        dest.writeString(this.standardYear);
        dest.writeString(this.noticeMsg);
        dest.writeString(this.standardHeight);
        dest.writeString(this.standardWeight);
        dest.writeString(this.bmi);
        dest.writeString(this.bmiStandard);

        dest.writeString(this.measureAge);
        dest.writeString(this.birthday);
        dest.writeString(this.compareBodyMsg);
        dest.writeString(this.compareStandardMsg);

        // writeSerializable uses Java serialization, so every list and every element must be
        // serializable at runtime, or writing fails. A null list is written as null and read back
        // as null.
        dest.writeSerializable(this.measureDateList);
        dest.writeSerializable(this.measureCategoryList);
        dest.writeSerializable(this.measureBodyInfoList);
        // dataOfBasis follows the three lists. It must also be read last, after the three
        // readSerializable calls.
        dest.writeString(this.dataOfBasis);
    }

    /**
     * Raw Creator looked up by name by the framework. It rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public StudentPhysicalInfo createFromParcel(Parcel source) {
            return new StudentPhysicalInfo(source);
        }

        @Override
        public StudentPhysicalInfo[] newArray(int size) {
            return new StudentPhysicalInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel: sixteen strings, three serialized lists, then dataOfBasis. Changing
     * the position of any single read shifts every value after it.
     */
    private void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.stuSeq = in.readString();
        this.sexdstn = in.readString();
        this.age = in.readString();

        this.measureDate = in.readString();
        this.purpose = in.readString();
        this.standardYear = in.readString();
        this.noticeMsg = in.readString();

        this.standardHeight = in.readString();
        this.standardWeight = in.readString();
        this.bmi = in.readString();
        this.bmiStandard = in.readString();

        this.measureAge = in.readString();
        this.birthday = in.readString();
        this.compareBodyMsg = in.readString();
        this.compareStandardMsg = in.readString();

        // readSerializable returns Object. These casts check only that the result is an ArrayList,
        // because the element type is erased at runtime. A wrong element type would surface later,
        // when an element is used.
        this.measureDateList = (ArrayList<FitnessMeasureDateInfo>) in.readSerializable();
        this.measureCategoryList = (ArrayList<FitnessMeasureCategoryInfo>) in.readSerializable();
        this.measureBodyInfoList = (ArrayList<FitnessMeasureBodyInfo>) in.readSerializable();
        this.dataOfBasis = in.readString();

    }
}
