/*
 * Holds one video-lecture row and the user fields inherited from VLectureUserInfo, and moves it
 * between Android components as a Parcelable. writeToParcel writes the eighteen own fields in
 * declaration order, then five user fields through the inherited getters. The Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. Parcel values carry no names, so
 * the two sequences must stay aligned: a missing, extra or swapped entry shifts every later read.
 * The other members are plain accessors.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 영상강의 리스트 데이터
 */
public class VLectureInfo extends VLectureUserInfo implements Parcelable {
    private int seq;                      //글 번호
    private String eduschoolId;           //교육원 아이디
    private String lectureId;             //강의 아이디
    private String lectureTitle;          //강의 제목
    private String lecturerId;            //강사 아이디
    private String lecturerNm;            //강사 명
    private String type;                  //강의 유형
    /**
     * Stored as an int, so a Parcel round trip keeps 0 when no limit was set.
     */
    private int maxNum;            //참석 인원 제한
    private int fileId;            //파일 아이디
    /**
     * Objects built with the no-argument constructor start at "N". VLectureListAdapter shows "N"
     * as preparing and "Y" as in lecture, and shows any other value as ended. It disables the
     * entry button only for "F".
     */
    private String isLecture = "N";          //진행 여부
    private String isDel = "N";              //논리삭제 여부
    private String objectives;            //강의 목표
    /**
     * VLectureListAdapter parses startDate and endDate with the pattern yyyy-MM-dd HH:mm and falls
     * back to "-" when either does not match.
     */
    private String startDate;             //교육 시작 시간
    /**
     * Kept as a String, but VLectureManager.isPossibleJoinLecture reads it with Long.parseLong as
     * seconds since the epoch. It must hold a plain decimal integer, or that call throws
     * NumberFormatException.
     */
    private String startDateUnix;             //교육 시작 시간 (unix)
    private String endDate;               //교육 종료 시간
    private String endDateUnix;               //교육 종료 시간 (unix)
    private String lastUpdtPnttm;         //최종 수정 시간
    private String frstRegistPnttm;       //등록 시간

    /**
     * Leaves isLecture and isDel at "N", every other own String at null and every int at 0.
     */
    public VLectureInfo () {
        super();
    }

    /**
     * Used only through CREATOR. Field initializers run first, but the "N" defaults of isLecture
     * and isDel are then overwritten by whatever was written, including null. Each read must match
     * the type and position of the matching write in writeToParcel.
     */
    public VLectureInfo(Parcel src) {
        this.seq = src.readInt();
        this.eduschoolId = src.readString();
        this.lectureId = src.readString();
        this.lectureTitle = src.readString();
        this.lecturerId = src.readString();
        this.lecturerNm = src.readString();
        this.type = src.readString();
        this.maxNum = src.readInt();
        this.fileId = src.readInt();
        this.isLecture = src.readString();
        this.isDel = src.readString();
        this.objectives = src.readString();
        this.startDate = src.readString();
        this.startDateUnix = src.readString();
        this.endDate = src.readString();
        this.endDateUnix = src.readString();
        this.lastUpdtPnttm = src.readString();
        this.frstRegistPnttm = src.readString();
        // The user fields are read last because writeToParcel appends them after the lecture
        // fields. They are set through the inherited setters.
        this.setUserSeq(src.readInt());
        this.setUserId(src.readString());
        this.setUserType(src.readString());
        this.setName(src.readString());
        this.setPhone(src.readString());
    }

    /**
     * Any field added to this class must be written here and read in the Parcel constructor at the
     * same position. Otherwise every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seq);     //글 번호
        dest.writeString(eduschoolId);     //교육원 아이디
        dest.writeString(lectureId);       //강의 아이디
        dest.writeString(lectureTitle);    //강의 제목
        dest.writeString(lecturerId);      //강사 아이디
        dest.writeString(lecturerNm);      //강사 명
        dest.writeString(type);            //강의 유형
        dest.writeInt(maxNum);      //참석 인원 제한
        dest.writeInt(fileId);      //파일 아이디
        dest.writeString(this.isLecture);    //진행 여부
        dest.writeString(this.isDel);        //논리삭제 여부
        dest.writeString(this.objectives);   //강의 목표
        dest.writeString(this.startDate);    //교육 시작 시간
        dest.writeString(this.startDateUnix);    //교육 시작 시간 (unix)
        dest.writeString(this.endDate);      //교육 종료 시간
        dest.writeString(this.endDateUnix);      //교육 종료 시간 (unix)
        dest.writeString(this.lastUpdtPnttm);//최종수정 시간
        dest.writeString(this.frstRegistPnttm);//등록 시간

        // The order here, seq, id, type, name, phone, must match the setter calls at the end of
        // the Parcel constructor.
        dest.writeInt(this.getUserSeq());
        dest.writeString(this.getUserId());
        dest.writeString(this.getUserType());
        dest.writeString(this.getName());
        dest.writeString(this.getPhone());
    }

    /**
     * Android looks up this static field to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size whose slots are all
     * null.
     */
    public static final Parcelable.Creator<VLectureInfo> CREATOR = new Parcelable.Creator<VLectureInfo>() {
        @Override
        public VLectureInfo createFromParcel(Parcel src) {
            return new VLectureInfo(src);
        }

        @Override
        public VLectureInfo[] newArray(int size) {
            return new VLectureInfo[size];
        }

    };

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getEduschoolId() {
        return eduschoolId;
    }

    public void setEduschoolId(String eduschoolId) {
        this.eduschoolId = eduschoolId;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getLectureTitle() {
        return lectureTitle;
    }

    public void setLectureTitle(String lectureTitle) {
        this.lectureTitle = lectureTitle;
    }

    public String getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(String lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getLecturerNm() {
        return lecturerNm;
    }

    public void setLecturerNm(String lecturerNm) {
        this.lecturerNm = lecturerNm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getIsLecture() {
        return isLecture;
    }

    public void setIsLecture(String isLecture) {
        this.isLecture = isLecture;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateUnix() {
        return startDateUnix;
    }

    public void setStartDateUnix(String startDateUnix) {
        this.startDateUnix = startDateUnix;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateUnix() {
        return endDateUnix;
    }

    public void setEndDateUnix(String endDateUnix) {
        this.endDateUnix = endDateUnix;
    }

    public String getLastUpdtPnttm() {
        return lastUpdtPnttm;
    }

    public void setLastUpdtPnttm(String lastUpdtPnttm) {
        this.lastUpdtPnttm = lastUpdtPnttm;
    }

    public String getFrstRegistPnttm() {
        return frstRegistPnttm;
    }

    public void setFrstRegistPnttm(String frstRegistPnttm) {
        this.frstRegistPnttm = frstRegistPnttm;
    }

    /**
     * Returns 0 because writeToParcel writes only ints and Strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
