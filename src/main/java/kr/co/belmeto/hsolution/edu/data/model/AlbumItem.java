/*
 * Holds one album or notice post, or one incoming push message, as public string fields that
 * Android can pass between components as a Parcelable. A push message is loaded through
 * setNormalPushMsg, which also derives msgKind from the message type. Post fields such as bbsId,
 * nttId and the attachment and profile fields are assigned directly by callers. The constants
 * supply parameter key strings, mode and menu codes, board ids and field-name keys. writeToParcel
 * and readFromParcel must walk the fields in the same order.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.LogMgr;

public class AlbumItem implements Parcelable {

    public static final String PARAM_MODE = "mode";
    public static final String PARAM_MODE_STATE = "state";
    public static final String PARAM_DETAIL_DATA = "detail_item_data";

    public static final int NEW_MODE = 0;
    public static final int MODIFY_MODE = 1;

    public static final int ALBUM_MEMU = 0;
    public static final int NOTICE_MEMU = 1;
    public static final int NOTI_MSG_MENU = 2;

    /**
     * These board ids are public static but not final, so an assignment anywhere changes the value
     * every later reader in the process sees.
     */
    public static String NOTICE_BBSID = "BBSMSTR_000000000011";           // 전달(원장) 사항
    public static String ALBUM_NOTICE_BBSID = "BBSMSTR_000000000012";     // 키즈 알림(게시판)

    public static final String PARAM_ATCH_ITEM = "atch_item";
    public static final String PARAM_COMMENT_ITEM = "comment_item";
    public static final String PARAM_ALBUM_ITEM = "album_item";
    public static final String PARAM_LIST_ITEM_ID = "list_item_id";

    public static final String PARAM_DETAIL_ARTICLE_MODIFY = "detail_article_modify";
    public static final String PARAM_DETAIL_ARTICLE_DELETE = "detail_article_delete";
    public static final String PARAM_DETAIL_COMMENT_UPDATE = "detail_comment_update";

    public static final String MSG_KIND_NORMAL = "NORMAL";
    public static final String MSG_KIND_NOTICE = "NOTICE";
    public static final String MSG_KIND_ATTEND = "ATTEND";
    public static final String MSG_KIND_ALBUM = "ALBUM";
    public static final String MSG_KIND_SYSTEM = "SYSTEM";

    /**
     * String fields start non-null, with no as "0" and most others empty, so a new item needs no
     * null checks; a parcel read or a direct assignment can still bring in null.
     */
    public String no = "0";
    public String seq = "";
    public String type = "";
    public String contentType = "";
    /**
     * NORMAL is only the default; setNormalPushMsg overwrites it based on the type argument.
     */
    public String msgKind = MSG_KIND_NORMAL;
    public String studentSeq = "";

    public String etc1 = "";
    public String etc2 = "";
    public String etc3 = "";

    public String eduschoolName = "";

    public AlbumItem() {
    }

    /**
     * Field initializers run before this body, and readFromParcel then overwrites every one of
     * them with the parcel's values.
     */
    public AlbumItem(Parcel src) {
        readFromParcel(src);
    }

    public String bbsId = "";
    public String eduschoolId = "";
    public String nttId = "";
    public String title = "";
    public String content = "";
    public String writer = "";         // 작성자 아이디
    public String writerNm = "";       // 작성자 명

    public String atchFileId = "";
    public String fileStreCours = "";
    /**
     * Unlike the other strings, this starts as the four-letter text "null", so an isEmpty check
     * does not treat a new item as having no main file.
     */
    public String atchMainFile = "null";
    public String insertDate = "";
    public String rdCnt = "";
    public String answerCnt = "";
    public String isUseReply = "";    // 댓글 사용유무

    public String profileImg = "";    // 프로필이미지 파일명
    public String profilePath = "";   // 프로필이미지 경로

    /**
     * Android calls createFromParcel to rebuild an item through the parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator CREATOR = new Creator() {
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    /**
     * Form for messages without extras: it delegates with etc1, etc2 and etc3 set to empty
     * strings.
     */
    public void setNormalPushMsg(String no, String type, String contentType, String seq, String title, String content, String studentSeq, String eduschoolName, String eduschoolId, String insertDate) {
        setNormalPushMsg(no, type, contentType, seq, title, content, studentSeq, eduschoolName, eduschoolId, insertDate, "", "", "");
    }

    /**
     * Copies each argument into its field, then derives msgKind; the post-side fields such as
     * bbsId, nttId, writer and the attachment fields keep their current values. type must not be
     * null, since equals is called on it.
     */
    public void setNormalPushMsg(String no, String type, String contentType, String seq, String title, String content, String studentSeq, String eduschoolName, String eduschoolId, String insertDate, String etc1, String etc2, String etc3) {
        this.no = no;
        this.seq = seq;
        this.eduschoolId = eduschoolId;
        this.eduschoolName = eduschoolName;
        this.insertDate = insertDate;
        this.content = content;
        this.studentSeq = studentSeq;
        this.title = title;
        this.type = type;
        this.contentType = contentType;
        this.etc1 = etc1;
        this.etc2 = etc2;
        this.etc3 = etc3;

        // Example: "EDU_TUITION_MSG" gives NORMAL and "EDU_ARTICLE_MSG" gives ALBUM. Any unlisted
        // type, including an empty string, falls through to ATTEND, and matching is
        // case-sensitive.
        if (type.equals("EDU_NORMAL_MSG") || type.equals("EDU_TUITION_MSG"))
            this.msgKind = MSG_KIND_NORMAL;
        else if (type.equals("EDU_NOTICE_MSG"))// 학원 전달 일 경우 NOTICE, 그 나머지는 일단 ATTEND 로 처리한다.
            this.msgKind = MSG_KIND_NOTICE;
        else if (type.equals("EDU_ARTICLE_MSG"))
            this.msgKind = MSG_KIND_ALBUM;
        else if (type.equals("ATTENDANCE_MSG"))
            this.msgKind = MSG_KIND_ATTEND;
        else if (type.equals("EDU_SYSTEM_MSG")) // 학원 전달 일 경우 SYSTEM, 그 나머지는 일단 ATTEND 로 처리한다.
            this.msgKind = MSG_KIND_SYSTEM;
        else
            this.msgKind = MSG_KIND_ATTEND;

        LogMgr.d("========  setNormalPushMsg  =======================  = ");
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(seq);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(msgKind);
        dest.writeString(studentSeq);

        dest.writeString(etc1);
        dest.writeString(etc2);
        dest.writeString(etc3);
        dest.writeString(eduschoolName);

        dest.writeString(bbsId);
        dest.writeString(eduschoolId);
        dest.writeString(nttId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(insertDate);
        dest.writeString(content);
        dest.writeString(writer);         // 작성자 아이디
        dest.writeString(writerNm);       // 작성자 명

        dest.writeString(atchFileId);
        dest.writeString(fileStreCours);
        dest.writeString(atchMainFile);
        dest.writeString(insertDate);
        dest.writeString(rdCnt);
        dest.writeString(answerCnt);
        dest.writeString(isUseReply);

        dest.writeString(profileImg);
        dest.writeString(profilePath);
    }

    private void readFromParcel(Parcel src) {
        // Reads the slots in exactly the order writeToParcel wrote them; the later reads of
        // content and insertDate overwrite the earlier ones.
        no = src.readString();
        seq = src.readString();
        type = src.readString();
        contentType = src.readString();
        msgKind = src.readString();
        studentSeq = src.readString();

        etc1 = src.readString();
        etc2 = src.readString();
        etc3 = src.readString();
        eduschoolName = src.readString();

        bbsId = src.readString();
        eduschoolId = src.readString();
        nttId = src.readString();
        title = src.readString();
        content = src.readString();
        insertDate = src.readString();
        content = src.readString();
        writer = src.readString();
        writerNm = src.readString();

        atchFileId = src.readString();
        fileStreCours = src.readString();
        atchMainFile = src.readString();
        insertDate = src.readString();
        rdCnt = src.readString();
        answerCnt = src.readString();
        isUseReply = src.readString();

        profileImg = src.readString();
        profilePath = src.readString();
    }

    /**
     * Field-name key strings; BoardItem declares these same names with the same values, apart from
     * the two profile keys.
     */
    public static final String BBS_ID = "bbsId";
    public static final String EDUSCHOOL_ID = "eduschoolId";
    public static final String NTT_ID = "nttId";
    public static final String NTT_SJ = "nttSj";
    public static final String NTT_CN = "nttCn";
    public static final String NTCR_ID = "ntcrId";
    public static final String NTCR_NM = "ntcrNm";
    public static final String NTCR_SEQ = "ntcrSeq";
    public static final String NTCR_TYPE = "ntcrType";
    public static final String ANSWERCNT = "answercnt";
    public static final String RDCNT = "rdcnt";

    public static final String ATCH_FILE_ID = "atchFileId";
    public static final String STRE_FILE_NM = "streFileNm";
    public static final String ATCH_FILE_SN = "atchFileSn";
    public static final String FILE_STRE_COURS = "fileStreCours";

    public static final String FRST_REGISTER_ID = "frstRegistId";
    public static final String FRST_REGIST_PNTTM = "frstRegistPnttm";
    public static final String LAST_UPDUSR_ID = "lastUpdusrId";

    public static final String PROFILE_IMG = "profileImg";
    public static final String PROFILE_PATH = "profilePath";

}
