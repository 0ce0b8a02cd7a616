/*
 * Holds one board post with optional video data and a list of attached files, as public fields
 * that can travel in a Parcel. Callers assign the fields directly; the class itself supplies only
 * defaults, the parcel round trip and constants. writeToParcel and readFromParcel must handle the
 * 29 string slots and the trailing serialized file list in the same order.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BoardItem implements Parcelable {

    public static final String PARAM_MODE = "mode";
    public static final String PARAM_MODE_STATE = "state";
    public static final String PARAM_BOARD_TYPE = "board_type";
    public static final String PARAM_LIST_ITEM = "list_item";
    public static final String PARAM_BOARD_ITEM = "board_item";
    public static final String PARAM_DETAIL_DATA = "detail_item_data";

    public static final int NEW_MODE = 0;
    public static final int MODIFY_MODE = 1;

    /**
     * Menu codes are 0 and 1 for the lecture and material boards and 10 to 12 for the three
     * leadership boards below.
     */
    public static final int MEMU_LECTURE = 0;
    public static final int MEMU_MATERIAL = 1;

    public static final int MEMU_TKD_LEADERSHIP_GOODEDU = 10;    // 태권도 고급과정 - 배움일지
    public static final int MEMU_TKD_LEADERSHIP_COACHING = 11;     // 태권도 고급과정 - 코칭일지
    public static final int MEMU_TKD_LEADERSHIP_PRAISE = 12;     // 태권도 고급과정 - 칭찬나누기
    /**
     * These board ids are public static and not final, so reassigning one changes it for every
     * reader in the process.
     */
    public static String LECTURE_NOTICE_BBSID = "BBSMSTR_000000000041";     // 강의안내(게시판)
    public static String MATERIAL_NOTICE_BBSID = "BBSMSTR_000000000042";    // 교재안내(게시판)
    public static String PARENTS_INQUIRY_BBSID = "BBSMSTR_000000000052";    // 학부모문의(게시판)
    public static String LEADERSHIP_GOODEDU_BBSID = "BBSMSTR_000000000081";    // 리더십 자료실
    public static String LEADERSHIP_COACHING_BBSID = "BBSMSTR_000000000082";    // 리더십 자료실
    public static String LEADERSHIP_PRAISE_BBSID = "BBSMSTR_000000000083";    // 리더십 자료실

    public static String VIDEO_NOTICE_BBSID = "BBSMSTR_000000000021";       // 원격지원 강의안내(게시판)

    public static final String PARAM_ATCH_ITEM = "atch_item";
    public static final String PARAM_COMMENT_ITEM = "comment_item";
    public static final String PARAM_LIST_ITEM_ID = "list_item_id";

    public static final String PARAM_DETAIL_ARTICLE_MODIFY = "detail_article_modify";
    public static final String PARAM_DETAIL_ARTICLE_DELETE = "detail_article_delete";
    public static final String PARAM_DETAIL_COMMENT_UPDATE = "detail_comment_update";

    /**
     * Strings start non-null: no as "0", atchMainFile as the text "null", and the rest empty.
     */
    public String no = "0";
    public String seq = "";
    public String type = "";
    public String contentType = "";
    public String studentSeq = "";

    public String etc1 = "";
    public String etc2 = "";
    public String etc3 = "";

    public String eduschoolName = "";   // 학원명

    public BoardItem() {
    }

    /**
     * Initializers run first, then readFromParcel overwrites every field, fileList included.
     */
    public BoardItem(Parcel src) {
        readFromParcel(src);
    }

    public String bbsId = "";
    public String eduschoolId = "";         // 학원 아이디
    public String nttId = "";
    public String title = "";
    public String content = "";
    public String writer = "";
    public String writerNm = "";

    public String atchFileId = "";
    public String fileStreCours = "";
    public String atchMainFile = "null";
    public String insertDate = "";
    public String rdCnt = "";
    public String answerCnt = "";

    public String videoId = ""; // 수강코드(강의아이디)
    public String videoUrl = ""; // 영상 URL
    public String thumbnail = ""; // 영상 썸네일

    public String isUseReply = "";      // 해당 게시판 댓글 사용(Y/N)
    public String videoUrlType = "";    // 영상 URL 유형

    /**
     * Starts empty and is parceled as one Serializable object, so every FileInfo in it must be
     * serializable. readFromParcel replaces it with the deserialized list, which is null if null
     * was written.
     */
    public ArrayList<FileInfo> fileList = new ArrayList<>();

    public static final Creator CREATOR = new Creator() {
        public BoardItem createFromParcel(Parcel in) {
            return new BoardItem(in);
        }

        public BoardItem[] newArray(int size) {
            return new BoardItem[size];
        }
    };


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(seq);
        dest.writeString(type);
        dest.writeString(contentType);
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
        dest.writeString(videoUrl);
        dest.writeString(thumbnail);
        dest.writeString(videoId);

        dest.writeString(isUseReply);
        dest.writeString(videoUrlType);

        // Written after all strings to match the final readSerializable; Parcel throws at this
        // point if any element cannot be serialized.
        dest.writeSerializable(fileList);
    }

    private void readFromParcel(Parcel src) {
        // Mirrors writeToParcel slot by slot; the later slots of content and insertDate overwrite
        // the earlier reads.
        no = src.readString();
        seq = src.readString();
        type = src.readString();
        contentType = src.readString();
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
        videoUrl = src.readString();
        thumbnail = src.readString();
        videoId = src.readString();

        isUseReply = src.readString();
        videoUrlType = src.readString();

        // The cast is unchecked for elements. A non-ArrayList object throws ClassCastException
        // here, while a wrong element type fails only when an element is used.
        fileList = (ArrayList<FileInfo>) src.readSerializable();
    }

    /**
     * Most of these keys repeat AlbumItem's with identical values; ORIGNL_FILE_NM, FILE_EXTSN,
     * FILE_SIZE, FILE_USE_AT and the video keys exist only in this class.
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
    public static final String ORIGNL_FILE_NM = "orignlFileNm";
    public static final String FILE_STRE_COURS = "fileStreCours";
    public static final String FILE_EXTSN = "fileExtsn";
    public static final String FILE_SIZE = "fileSize";
    public static final String FILE_USE_AT = "fileUseAt";

    public static final String FRST_REGISTER_ID = "frstRegistId";
    public static final String FRST_REGIST_PNTTM = "frstRegistPnttm";
    public static final String LAST_UPDUSR_ID = "lastUpdusrId";

    public static final String VIDEO_URL = "videoUrl";
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_URL_TYPE = "videoUrlType";
    public static final String THUMBNAIL = "thumbnail";
}
