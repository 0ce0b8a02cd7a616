/*
 * Carries one payment record as public string fields and passes it between Android components as a
 * Parcelable. writeToParcel and readFromParcel copy the 14 instance fields in the same order, and
 * CREATOR rebuilds the object from that stream. The static strings hold key names in snake case.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable{

    public static String ORDER_SEQ = "order_seq";
    public static String RESULT_SEQ = "result_seq";
    public static String RES_CD = "res_cd";
    public static String CNO = "cno";
    public static String AMOUNT = "amount";
    public static String ORDER_NO = "order_no";
    public static String AUTH_NO = "auth_no";
    public static String TRAN_DATE = "tran_date";
    public static String STAT_CD = "stat_cd";
    public static String STAT_MSG = "stat_msg";
    public static String TARGET_MONTH = "target_month";
    public static String TARGET_AMT = "target_amt";
    public static String ORDER_REG_TIME = "order_reg_time";
    public static String RESPONSE_STATE = "response_state";
    public static String PRODUCT_NAME = "product_name";

    /**
     * Fields start as null. Parcel.writeString accepts null and readString returns it, so unset
     * fields come back as null after a round trip.
     */
    public String orderSeq;
    public String resultSeq;
    public String resCd;
    public String cno;
    public String amount;
    public String orderNo;
    public String authNo;
    public String tranDate;
    public String statCd;
    public String statMsg;
    public String targetMonth;
    public String targetAmt;
    public String orderRegTime;
    public String responseState;

    public PaymentInfo(Parcel in) {
        readFromParcel(in);
    }

    public PaymentInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderSeq);
        dest.writeString(resultSeq);
        dest.writeString(resCd);
        dest.writeString(cno);
        dest.writeString(amount);
        dest.writeString(orderNo);
        dest.writeString(authNo);
        dest.writeString(tranDate);
        dest.writeString(statCd);
        dest.writeString(statMsg);
        dest.writeString(targetMonth);
        dest.writeString(targetAmt);
        dest.writeString(orderRegTime);
        dest.writeString(responseState);

    }

    private void readFromParcel(Parcel in) {
        orderSeq = in.readString();
        resultSeq = in.readString();
        resCd = in.readString();
        cno = in.readString();
        amount = in.readString();
        orderNo = in.readString();
        authNo = in.readString();
        tranDate = in.readString();
        statCd = in.readString();
        statMsg = in.readString();
        targetMonth = in.readString();
        targetAmt = in.readString();
        orderRegTime = in.readString();
        responseState = in.readString();
    }

    /**
     * Rebuilds PaymentInfo objects for Android from a parcel. newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };


}
