/*
 * Holds one notice or push message as public string fields and passes it between Android
 * components as a Parcelable. Callers fill it either field by field or through setNormalPushMsg,
 * which also sets msgKind to "MSG". writeToParcel and readFromParcel copy the fields in one fixed
 * order, so the two methods must change together. getTypeString turns msgKind into a display
 * label.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.LogMgr;

import java.util.ArrayList;

public class NoticeItem implements Parcelable {

    public static final String EDUSCHOOL_ID = "eduschoolId";

    /**
     * Two fixed board id values kept as constants. ParentsInquiryDetailitem sets its own board id
     * default separately.
     */
    public static final String EDU_NOTICE_BBS_ID = "BBSMSTR_000000000011";
    public static final String PARENTS_NOTICE_BBSID = "BBSMSTR_000000000051";

    public static final String GUARDIAN_SEQ = "guardianSeq";

    public static final String NTCR_SEQ = "ntcrSeq";
    public static final String NTCR_TYPE = "ntcrType";
    public static final String NTCR_ID = "ntcrId";
    public static final String NTCR_NM = "ntcrNm";
    public static final String NTT_SJ = "nttSj";
    public static final String NTT_CN = "nttCn";
    public static final String FILE_USE_AT = "fileUseAt";
    public static final String FILE_STRE_COURS = "fileStreCours";
    public static final String STRE_FILE_NM = "streFileNm";
    public static final String ORIGNL_FILE_NM = "orignlFileNm";
    public static final String FILE_EXTSN = "fileExtsn";
    public static final String FILE_SIZE = "fileSize";
    public static final String NT_PUSH = "ntPush";
    public static final String FRST_REGIST_PNTTM = "frstRegistPnttm";
    public static final String LAST_UPDT_PNTTM = "lastUpdtPnttm";
    public static final String ATCH_FILE_ID = "atchFileId";
    public static final String FRST_REGISTER_ID = "frstRegistId";
    public static final String NTT_ID = "nttId";
    public static final String ANSWERCNT = "answercnt";
    public static final String BBS_ID = "bbsId";
    public static final String READ_STATUS = "readStatus";

    /**
     * Most fields default to empty strings rather than null. The exceptions are no, which starts
     * at "0", msgKind at "NONE" and readStatus at "N"; date and isNew stay null until set.
     */
    public String no = "0";
    public String seq = "";
    public String title = "";
    public String content = "";
    public String type = "";
    public String contentType = "";
    public String writerNm = "";
    public String writer = "";
    public String insertDate = "";
    public String updateDate = "";
    public String date;
    public String msgKind = "NONE";
    public String studentSeq = "";

    public String etc1 = "";
    public String etc2 = "";
    public String etc3 = "";
    public String isNew;
    public String pushId = "";
    public String isRead = "";

    public String eduschoolName = "";

    public String eduschoolId = "";

    public String bbsId = "";

    public String nttId = "";

    public String atchFileId = "";

    public String answerCnt = "";

    public String fileUseAt = "";

    public String fileStreCours = "";

    public String streFileNm = "";

    public String orignlFileNm = "";

    public String fileExtsn = "";

    public String fileSize = "";

    public String guardianSeq = "";

    public String guardianPhone = "";
    public String readStatus = "N";

    public String isUseReply = "";

    /**
     * Starts as an empty list and is parceled through Java serialization, so every FileInfo
     * element must be serializable for writeToParcel to succeed.
     */
    public ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();

    public NoticeItem() {

    }

    public NoticeItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Shorter form that forwards to the 13-argument version with empty strings for etc1, etc2 and
     * etc3, leaving pushId unchanged.
     */
    public void setNormalPushMsg(String no, String type, String contentType, String seq,  String title, String content, String studemtSeq, String eduschoolName, String eduschoolId, String insertDate) {
        setNormalPushMsg(no,type,contentType,seq,title,content,studemtSeq,eduschoolName,eduschoolId,insertDate,"","","");
    }

    /**
     * Copies the given values into the matching fields and sets msgKind to "MSG". The studemtSeq
     * argument goes into studentSeq. Fields not listed, such as pushId, bbsId and fileList, keep
     * their current values.
     */
    public void setNormalPushMsg(String no, String type, String contentType, String seq,  String title, String content, String studemtSeq, String eduschoolName, String eduschoolId, String insertDate, String etc1, String etc2, String etc3) {

        this.no = no;
        this.seq = seq;
        this.eduschoolId = eduschoolId;
        this.eduschoolName = eduschoolName;
        this.insertDate = insertDate;
         this.content = content;
        this.studentSeq = studemtSeq;
        this.title = title;
        this.type = type;
        this.contentType = contentType;
        this.msgKind = "MSG";

        this.etc1 = etc1;
        this.etc2 = etc2;
        this.etc3 = etc3;

        LogMgr.d("========  setNormalPushMsg  =======================  = ");
    }

    /**
     * Same as the 13-argument version but also stores pushId. The two bodies are separate copies,
     * so a change to one must also be made in the other.
     */
    public void setNormalPushMsg(String no, String type, String contentType, String seq,  String title, String content, String studemtSeq, String eduschoolName, String eduschoolId, String insertDate, String etc1, String etc2, String etc3, String pushId) {

        this.no = no;
        this.seq = seq;
        this.eduschoolId = eduschoolId;
        this.eduschoolName = eduschoolName;
        this.insertDate = insertDate;
        this.content = content;
        this.studentSeq = studemtSeq;
        this.title = title;
        this.type = type;
        this.contentType = contentType;
        this.msgKind = "MSG";

        this.etc1 = etc1;
        this.etc2 = etc2;
        this.etc3 = etc3;

        this.pushId = pushId;
        LogMgr.d("========  setNormalPushMsg ###  ===========  "+this.pushId);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(no);
        dest.writeString(seq);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(writerNm);
        dest.writeString(writer);
        dest.writeString(insertDate);
        dest.writeString(updateDate);
        // title is written a second time in this slot, and readFromParcel reads it into title
        // again. The slot has to stay in both methods to keep the order aligned.
        dest.writeString(title);
        dest.writeString(msgKind);
        dest.writeString(studentSeq);
        dest.writeString(etc1);
        dest.writeString(etc2);
        dest.writeString(etc3);
        dest.writeString(pushId);
        dest.writeString(isRead);

        dest.writeString(eduschoolName);
        dest.writeString(eduschoolId);

        dest.writeString(bbsId);
        dest.writeString(nttId);
        dest.writeString(atchFileId);
        dest.writeString(fileUseAt);
        dest.writeString(fileStreCours);
        dest.writeString(streFileNm);
        dest.writeString(orignlFileNm);
        dest.writeString(fileExtsn);
        dest.writeString(fileSize);
        dest.writeString(guardianSeq);
        dest.writeString(guardianPhone);
        dest.writeString(readStatus);

        dest.writeSerializable(fileList);
        dest.writeString(answerCnt);
        dest.writeString(isUseReply);
    }

    /**
     * Must mirror writeToParcel exactly. readSerializable returns Object, so the list is cast back
     * to ArrayList<FileInfo>.
     */
    private void readFromParcel(Parcel in) {
        no = in.readString();
        seq = in.readString();
        title = in.readString();
        content = in.readString();
        type = in.readString();
        contentType = in.readString();
        writerNm = in.readString();
        writer = in.readString();
        insertDate = in.readString();
        updateDate = in.readString();
        title = in.readString();
        msgKind = in.readString();
        studentSeq = in.readString();
        etc1 = in.readString();
        etc2 = in.readString();
        etc3 = in.readString();
        pushId = in.readString();
        isRead = in.readString();

        eduschoolName = in.readString();
        eduschoolId = in.readString();

        bbsId = in.readString();
        nttId = in.readString();
        atchFileId = in.readString();
        fileUseAt = in.readString();
        fileStreCours = in.readString();
        streFileNm = in.readString();
        orignlFileNm = in.readString();
        fileExtsn = in.readString();
        fileSize = in.readString();
        guardianSeq = in.readString();
        guardianPhone = in.readString();
        readStatus = in.readString();
        fileList = (ArrayList<FileInfo>) in.readSerializable();
        answerCnt = in.readString();
        isUseReply = in.readString();
    }

    /**
     * Lets Android rebuild NoticeItem objects from a parcel, as Parcelable requires. newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public NoticeItem createFromParcel(Parcel source) {
            return new NoticeItem(source);
        }

        @Override
        public NoticeItem[] newArray(int size) {
            return new NoticeItem[size];
        }
    };


    /**
     * Only the exact value EDU_NOTICE_MSG gets the notice label. A null or empty msgKind, or any
     * other kind, gets the fallback label; this includes "MSG" set by setNormalPushMsg and the
     * default "NONE".
     */
    public String getTypeString() {
        String result = "알수없음";
        if(msgKind != null && msgKind.length() > 0) {
            if(msgKind.equals("EDU_NOTICE_MSG"))
                result = "학원알림";
        }
        return result;
    }
}
