/*
 * Extends the parent-inquiry record with attachment, board and send-mode data and gives it its own
 * parcel format. It keeps its own fileList, board id and send mode. Its writeToParcel and
 * readFromParcel replace the parent's layout with their own, so a parcel written by this class
 * must be read back through this class's CREATOR.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParentsInquiryDetailitem extends ParentsInquiryitem {

    public static final String NTCR_ID = "ntcrSeq";
    public static final String TYPE = "type";


    public static final String BBS_ID = "bbsId";
    public static final String ATCH_FILE_ID = "atchFileId";
    public static final String ATCH_FILE_SN = "atchFileSn";
    public static final String OS_TYPE = "osType";
    public static final String LAST_UPDUSR_ID = "lastUpdusrId";
 
    /**
     * Defaults to a fixed board id. Reading from a parcel overwrites this with whatever value was
     * written.
     */
    public String bbsId = "BBSMSTR_000000000052"; // 학부모문의 게시판 id.

    public String atchFileId;
    public String osType;
    public String lastUpdusrId;

    /**
     * send_type starts as ARTICLE and is parceled by its enum name.
     */
    public enum SEND_TYPE {ATTACH, ARTICLE };

    public SEND_TYPE send_type = SEND_TYPE.ARTICLE;


    public ArrayList<FileInfo> fileList;

    public ParentsInquiryDetailitem() {
    }

    /**
     * The parent's no-argument constructor runs first and leaves its defaults in place. This
     * class's private readFromParcel then fills the fields; the parent's private readFromParcel is
     * not called.
     */
    public ParentsInquiryDetailitem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies one by one the inherited fields that this class parcels. eduschoolName, writerNm and
     * the other inherited fields keep their defaults, as do bbsId, send_type and fileList.
     */
    public ParentsInquiryDetailitem(ParentsInquiryitem item) {
        eduschoolId = item.eduschoolId;
        nttId = item.nttId;
        title = item.title;
        content = item.content;
        studentSeq = item.studentSeq;
        ntcrSeq = item.ntcrSeq;
        insertDate = item.insertDate;
        ntcrNm = item.ntcrNm;
        commentCnt = item.commentCnt;
        managerReplyTime = item.managerReplyTime;
        guardianReplyTime = item.guardianReplyTime;
        isNew = item.isNew;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(eduschoolId);
        dest.writeString(nttId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(studentSeq);
        dest.writeString(ntcrSeq);
        dest.writeString(insertDate);
        dest.writeString(ntcrNm);
        dest.writeString(commentCnt);
        dest.writeString(managerReplyTime);
        dest.writeString(guardianReplyTime);
        dest.writeString(isNew);

        dest.writeString(bbsId);

        dest.writeSerializable(fileList);
        dest.writeString(send_type.name());

        dest.writeString(atchFileId);
 
        dest.writeString(osType);
        dest.writeString(lastUpdusrId);
    }

    private void readFromParcel(Parcel in) {
        eduschoolId = in.readString();
        nttId = in.readString();
        title = in.readString();
        content = in.readString();
        studentSeq = in.readString();
        ntcrSeq = in.readString();
        insertDate = in.readString();
        ntcrNm = in.readString();
        commentCnt = in.readString();
        managerReplyTime = in.readString();
        guardianReplyTime = in.readString();
        isNew = in.readString();

        bbsId = in.readString();
        fileList = (ArrayList<FileInfo>) in.readSerializable();
        // valueOf throws IllegalArgumentException if the stored name matches neither ATTACH nor
        // ARTICLE.
        send_type = SEND_TYPE.valueOf(in.readString());
        atchFileId = in.readString();
        osType = in.readString();
        lastUpdusrId = in.readString();

    }

    /**
     * Hides the parent's CREATOR, so unparceling through this class yields a
     * ParentsInquiryDetailitem.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ParentsInquiryDetailitem createFromParcel(Parcel source) {
            return new ParentsInquiryDetailitem(source);
        }

        @Override
        public ParentsInquiryDetailitem[] newArray(int size) {
            return new ParentsInquiryDetailitem[size];
        }
    };
 
}
