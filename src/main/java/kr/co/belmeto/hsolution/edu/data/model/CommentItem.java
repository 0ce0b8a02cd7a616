/*
 * Holds one board comment or reply and moves it between Android components as a Parcelable. Every
 * string field starts empty rather than null, and setNormalPushMsg fills the base comment fields
 * in one call. writeToParcel and readFromParcel handle the same 22 strings in the same order,
 * which the parcel needs because it stores values by position only. The static key strings and int
 * mode codes name data passed alongside an item by other code.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentItem implements Parcelable {

    /**
     * Three distinct int mode codes, 0 to 2; PARAM_MODE below is the key string under which one of
     * them travels, not a code itself.
     */
    public static final int NEW_MODE        = 0;
    public static final int MODIFY_MODE     = 1;
    public static final int REPLY_MODE      = 2;
	//COMMENT DATA KEYS
    public static final String ANSWER_NO      = "answerNo";
    public static final String BBS_ID         = "bbsId";
    public static final String NTTID          = "nttId";
    public static final String WRTER_ID       = "wrterId";
    public static final String WRTER_NM       = "wrterNm";
    public static final String WRTER_SEQ      = "wrterSeq";
    public static final String WRTER_TYPE     = "wrterType";
    public static final String ANSWER         = "answer";
    public static final String USE_AT         = "useAt";
    /**
     * REGISTER_ID is "frstRegisterId" while FRST_REGISTER_ID further down is "frstRegistId"; the
     * two keys differ only in their strings, so choose by value.
     */
    public static final String REGISTER_ID    = "frstRegisterId";
    public static final String REGISTE_DATETIME    = "frstRegistPnttm";
    
    public static final String SORT_ORDER         = "sortOrder";
    public static final String PARNT_SEQ          = "parntSeq";
    public static final String ANSWER_AT          = "answerAt";
    /**
     * The key string "parentNm" differs from the field name parntNm.
     */
    public static final String PARNT_NM    = "parentNm";
    public static final String BASE_PARENT_WRTER    = "baseParentWrter";
    
    public static final String STU_SEQ    = "stuSeq";
    public static final String STU_IMG    = "stuImg";
    
    public static final String EDU_ID    = "eduId";
	public static final String FRST_REGISTER_ID  = "frstRegistId";
	public static final String LAST_UPDUSR_ID  = "lastUpdusrId";
	public static final String STRE_FILE_NM  = "streFileNm";
	public static final String FILE_STRE_COURS  = "fileStreCours";
	public static final String NTCR_ID  = "ntcrId";
    
	/**
	 * Empty-string defaults mean a read before any set gives "" instead of null; a field that was
	 * null when written to a parcel still reads back null.
	 */
	public String answerNo = "";
    public String bbsId = "";
    public String nttId = "";
    public String wrterId = "";
    public String wrterNm = "";
    public String wrterSeq = "";
    public String wrterType = "";
    public String answer = "";
    public String useAt = "";
    public String frstRegisterId = "";
    public String frstRegistPnttm = "";
    
    public String sortOrder = "";
    public String parntSeq = "";
    public String answerAt = "";
    public String parntNm = "";
    public String baseParentWrter = "";
    /**
     * These two have no key constant and are set only directly or from a parcel.
     */
    public String baseParentWrterType = "";
    public String baseParentWrterSeq = "";
    
    public String stuSeq = "";
    public String stuImg = "";
    
    public String fileStreCours = "";
    public String streFileNm = "";
	/**
	 * Keys for passing an item, its mode and a state value, separate from the comment's own data
	 * keys.
	 */
	public static final String PARAM_COMMENT_ITEM = "comment_item";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_MODE_STATE = "state";
    public CommentItem() {
    }

    public CommentItem(Parcel source){
        readFromParcel(source);
    }
    
    /**
     * Sets the ten base fields and leaves wrterType and every reply, student and file field as
     * they were.
     */
    public void setNormalPushMsg(String answerNo, String bbsId, String nttId,
            String wrterId, String wrterNm, String wrterSeq, String answer,
            String useAt, String frstRegisterId, String frstRegistPnttm) {
        this.answerNo = answerNo;
        this.bbsId = bbsId;
        this.nttId = nttId;
        this.wrterId = wrterId;
        this.wrterNm = wrterNm;
        this.wrterSeq = wrterSeq;
        this.answer = answer;
        this.useAt = useAt;
        this.frstRegisterId = frstRegisterId;
        this.frstRegistPnttm = frstRegistPnttm;
    }

    /**
     * Same as the ten-argument version, also setting wrterType.
     */
    public void setNormalPushMsg(String answerNo, String bbsId, String nttId,
            String wrterId, String wrterNm, String wrterSeq, String answer,
            String useAt, String frstRegisterId, String frstRegistPnttm, String wrterType) {
        this.answerNo = answerNo;
        this.bbsId = bbsId;
        this.nttId = nttId;
        this.wrterId = wrterId;
        this.wrterNm = wrterNm;
        this.wrterSeq = wrterSeq;
        this.answer = answer;
        this.useAt = useAt;
        this.frstRegisterId = frstRegisterId;
        this.frstRegistPnttm = frstRegistPnttm;
        this.wrterType = wrterType;
    }
    
    @Override
    public String toString() {
        // Lists the base fields plus stuSeq and stuImg, leaving out the reply and file fields.
        return "CommentItem [answerNo=" + answerNo + ", bbsId=" + bbsId
                + ", nttId=" + nttId + ", wrterId=" + wrterId + ", wrterNm="
                + wrterNm + ", wrterSeq=" + wrterSeq + ", wrterType="
                + wrterType + ", answer=" + answer + ", useAt=" + useAt
                + ", frstRegisterId=" + frstRegisterId + ", frstRegistPnttm="
                + frstRegistPnttm + ", stuSeq=" + stuSeq + ", stuImg=" + stuImg
                + "]";
    }
    
	/**
     * {@inheritDoc}
     */
	@Override
	public void writeToParcel(Parcel dest, int flags) {      

		// Writes 22 strings in a fixed order that readFromParcel repeats exactly; a new field must
		// be added at the same position in both.
		dest.writeString(answerNo);
		dest.writeString(bbsId);
		dest.writeString(nttId);
		dest.writeString(wrterId);
		dest.writeString(wrterNm);
		dest.writeString(wrterSeq);
		dest.writeString(answer);
		dest.writeString(useAt);
		dest.writeString(frstRegisterId);
		dest.writeString(frstRegistPnttm);
		dest.writeString(wrterType);
        
		dest.writeString(sortOrder);
		dest.writeString(parntSeq);
		dest.writeString(answerAt);
		dest.writeString(parntNm);
		dest.writeString(baseParentWrter);
        
		dest.writeString(baseParentWrterType);
		dest.writeString(baseParentWrterSeq);
		dest.writeString(stuSeq);
		dest.writeString(stuImg);
		
		dest.writeString(fileStreCours);
		dest.writeString(streFileNm);
	}
	
	/**
     * reads values from Parcel,
     */
	private void readFromParcel(Parcel source) {
        // Reads in write order; a field read out of place shifts every later value into the wrong
        // field.
        answerNo = source.readString();
        bbsId = source.readString();
        nttId = source.readString();
        wrterId = source.readString();
        wrterNm = source.readString();
        wrterSeq = source.readString();
        answer = source.readString();
        useAt = source.readString();
        frstRegisterId = source.readString();
        frstRegistPnttm = source.readString();
        wrterType = source.readString();
        
        sortOrder = source.readString();
        parntSeq = source.readString();
        answerAt = source.readString();
        parntNm = source.readString();
        baseParentWrter = source.readString();
        
        baseParentWrterType = source.readString();
        baseParentWrterSeq = source.readString();
        stuSeq = source.readString();
        stuImg = source.readString();
        
        fileStreCours = source.readString();
        streFileNm = source.readString();
	}
    
    /**
     * Creator builds items through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // 0, since only strings are written.
        return 0;
    }

    

}
