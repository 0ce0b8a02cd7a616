/*
 * Holds one tuition record for a student: target month, payment state code and label, pay date,
 * payment option, amounts as strings, order number, tuition type and a UI check flag. It is a
 * Parcelable so it can be passed between Android components. Most fields are public and read
 * directly. writeToParcel stores fifteen strings and the int nDefaultTuition in a fixed
 * interleaved order, then the enum as its ordinal and the check flag as a byte. readFromParcel
 * must read them back in the same order.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TuitionInfo extends BaseInfo implements Parcelable {

    public static String TUITION_STATE_COMPLETE = "MO001"; // 완납
    public static String TUITION_STATE_DEFAULT = "MO002"; // 미납
    public static String TUITION_STATE_PARTIAL = "MO003"; // 일부
    public static String TUITION_STATE_REST = "MO004"; // 휴원,휴간/퇴원,자퇴

    //당월수강료
    public String tuitionSeq;

    //결제월
    public String targetMonth;

    //납부여부
    public String state;
    public String stateStr;

    //납부일자
    public String payDate;

    //결제수단
    public String paymentOption;
    public String paymentOptionStr;

    //수강료납부액
    public String tuitionPaid;

    //미납액
    public String amountUnpaid;

    //카드승인액
    public String amountPaid;

    //주문번호
    public String orderNumber;

    public String studentSeq;
    public String defaultTuition;

    // 기본수강료인지 여부
    public TuitionType tuitionType = TuitionType.Y;
    /**
     * A numeric counterpart to the string defaultTuition. Both are parcelled separately, as
     * writeInt and writeString.
     */
    public int nDefaultTuition = 0;

    // 체크 여부
    boolean isChecked = false;

    public String tuitionTypeName;
    public String tuitionTypeId;

    public TuitionInfo() {
        super();
    }

    public TuitionInfo(Parcel in) {
        readFromParcel(in);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }

    public String getTargetMonth() {
        return targetMonth;
    }

    public void setTuitionType(TuitionType tuitionType) {
        this.tuitionType = tuitionType;
    }

    public TuitionType getTuitionType() {
        return tuitionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tuitionSeq);
        dest.writeString(this.targetMonth);
        dest.writeString(this.state);
        dest.writeString(this.stateStr);
        dest.writeString(this.payDate);
        dest.writeString(this.paymentOption);
        dest.writeString(this.paymentOptionStr);
        dest.writeString(this.tuitionPaid);
        dest.writeString(this.amountUnpaid);
        dest.writeString(this.amountPaid);
        dest.writeString(this.orderNumber);
        dest.writeInt(this.nDefaultTuition);
        dest.writeString(this.tuitionTypeName);
        dest.writeString(this.tuitionTypeId);
        dest.writeString(this.studentSeq);
        dest.writeString(this.defaultTuition);
        // Encodes the enum by its declaration position: Y becomes 0, N becomes 1, F becomes 2, and
        // null becomes -1. Reordering or inserting constants changes which value each number maps
        // back to.
        dest.writeInt(this.tuitionType == null ? -1 : this.tuitionType.ordinal());
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public TuitionInfo createFromParcel(Parcel source) {
            return new TuitionInfo(source);
        }

        @Override
        public TuitionInfo[] newArray(int size) {
            return new TuitionInfo[size];
        }
    };

    private void readFromParcel(Parcel in) {
        this.tuitionSeq = in.readString();
        this.targetMonth = in.readString();
        this.state = in.readString();
        this.stateStr = in.readString();
        this.payDate = in.readString();

        this.paymentOption = in.readString();
        this.paymentOptionStr = in.readString();
        this.tuitionPaid = in.readString();
        this.amountUnpaid = in.readString();
        this.amountPaid = in.readString();
        this.orderNumber = in.readString();
        this.nDefaultTuition = in.readInt();
        this.tuitionTypeName = in.readString();
        this.tuitionTypeId = in.readString();
        this.studentSeq = in.readString();
        this.defaultTuition = in.readString();
        // Decodes the ordinal written above. For example, 2 gives values()[2], which is F, and -1
        // restores null.
        int type = in.readInt();
        this.tuitionType = type == -1 ? null : TuitionType.values()[type];
        // Any nonzero byte counts as checked, which matches the 1 that writeToParcel writes for
        // true.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Each constant carries a descriptive string in its private field. Parcelling stores only the
     * ordinal, so that string is not part of the Parcel.
     */
    public enum TuitionType {
        Y("DEFAULT_TUITION"),
        N("ETC_TUITION"),
        F("FREQUENT_TUITION");
        private String tuitionType;

        TuitionType(String tuitionType) {
            this.tuitionType = tuitionType;
        }
    }
}
