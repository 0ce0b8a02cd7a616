/*
 * Holds one parent inquiry post as public string fields and moves it between Android components as
 * a Parcelable. writeToParcel and readFromParcel handle 14 fields in one fixed order, so the two
 * must change together. ParentsInquiryDetailitem extends this class and writes its own layout in
 * place of this one.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentsInquiryitem implements Parcelable {

    public static final String EDUSCHOOL_ID = "eduschoolId";
    public static final String NTT_ID = "nttId";
    public static final String NTT_SJ = "nttSj";
    public static final String NTT_CN = "nttCn";
    public static final String STUDENT_SEQ = "studentSeq";
    public static final String NTCR_SEQ = "ntcrSeq";
    public static final String NTCR_NM = "ntcrNm";
    public static final String COMMENT_CNT = "commentCnt";
    public static final String MANAGER_REPLY_TIME = "managerReplyTime";
    public static final String GUARDIAN_REPLY_TIME = "guardianReplyTime";
    /**
     * The key for isNew is isParentsNew, which differs from the field name.
     */
    public static final String IS_NEW = "isParentsNew";
    public static final String FIRST_REGIST_PNTTM = "frstRegistPnttm";

    /**
     * Fields default to empty strings except no, which starts at "0", and isNew, which stays null
     * until set.
     */
    public String no = "0";
    public String seq = "";

    public String ntcrSeq = "";
    public String ntcrNm = "";

    public String nttId = "";

    public String title = "";
    public String content = "";
    public String type = "";
    public String contentType = "";
    public String writerNm = "";
    public String writer = "";
    public String insertDate = "";
    public String updateDate = "";

    public String studentSeq = "";
    public String commentCnt = "";

    public String managerReplyTime = "";
    public String guardianReplyTime = "";

    public String eduschoolName = "";

    public String eduschoolId = "";

    public String isNew;

    public ParentsInquiryitem() {

    }

    /**
     * Used by CREATOR. The subclass's Parcel constructor does not go through this one.
     */
    public ParentsInquiryitem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(eduschoolId);
        dest.writeString(eduschoolName);

        dest.writeString(nttId);
        dest.writeString(title);
        dest.writeString(writerNm);
 
        dest.writeString(content);
        dest.writeString(studentSeq);
        dest.writeString(ntcrSeq);
        dest.writeString(insertDate);
        dest.writeString(ntcrNm);
        dest.writeString(commentCnt);
        dest.writeString(managerReplyTime);
        dest.writeString(guardianReplyTime);
        dest.writeString(isNew);
    }

    /**
     * Reads in the same order as writeToParcel. It is private, so the subclass method of the same
     * name does not override it.
     */
    private void readFromParcel(Parcel in) {
        eduschoolId = in.readString();
        eduschoolName = in.readString();
        nttId = in.readString();
        title = in.readString();
        writerNm = in.readString();

        content = in.readString();
        studentSeq = in.readString();
        ntcrSeq = in.readString();
        insertDate = in.readString();
        ntcrNm = in.readString();
        commentCnt = in.readString();
        managerReplyTime = in.readString();
        guardianReplyTime = in.readString();
        isNew = in.readString();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ParentsInquiryitem createFromParcel(Parcel source) {
            return new ParentsInquiryitem(source);
        }

        @Override
        public ParentsInquiryitem[] newArray(int size) {
            return new ParentsInquiryitem[size];
        }
    };

}
