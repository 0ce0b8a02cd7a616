/*
 * Holds the selected user's data as a Parcelable so it can be passed between Android components.
 * It carries the attendance fields, contact fields, a set of per-feature string flags and display
 * values, plus fields inherited from BaseInfo. copyInto overwrites part of this object's state
 * from another instance. writeToParcel and readFromParcel move every field through a Parcel. A
 * Parcel keeps values only by position, so those two methods must write and read the same fields
 * in exactly the same order. The defaults given in the field declarations survive only in objects
 * built with the no-argument constructor; the Parcel constructor replaces them with whatever was
 * written.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;

public class SelUserInfo extends BaseInfo  implements Parcelable {

    String image;
    String att_type; //출결표시
    String att_type_str; //출결표시
    String enter_time; //등교시간
    String leave_time; //하교시간
    String number; //번호

    /**
     * studentSeq and tel are written and read by the Parcel methods, but copyInto does not copy
     * them. After copyInto they keep the target's own values. The same applies to isUseTkdEdu,
     * groupNm, subGroupNm, point and the BaseInfo school fields.
     */
    String studentSeq; //연결시 필요
    String tel; //전화번호
    /**
     * These flags start as empty strings, while the later flags below start as "N". Code that
     * tests them should handle both an empty string and null, because a value read from a Parcel
     * may be null.
     */
    String hasRegId = "";
    String isUsePhysical = "";
    String isUseEducation = "";
    String isUseVideo = "";
    String isUseOnlinePayment = "";

    String isUsePoint = "";
    String isUseStuOnlinePay = "";
    String isUseAlbum = "";
    String isUseExam = "";
    String isUseTkdEdu = "";

    String isUseLevel = "";
    String isUseBus = "N";
    /**
     * The default video mode comes from SharedVariables. It applies only until copyInto or
     * readFromParcel replaces it.
     */
    String videoType = SharedVariables.VIDEO_MODE_YOUTUBE;
    String isUseVideoLecture = "N";
    /**
     * The "B" default holds only for freshly constructed objects. readFromParcel and copyInto
     * assign the source's value, which may be null.
     */
    String isTuitionUseType = "B";//B:all, H:home, O:onlinePayment(Bank)

    String isVideoDownload = "N";

    String isUseParentInquiryBoard = "N";// 학부모 문의 메뉴 노출 여부

    /**
     * The point value is kept as a string and defaults to "0", not an empty string. Any numeric
     * use needs parsing.
     */
    String point = "0";
    String groupNm = "";
    String subGroupNm = "";
    String menuAuth = "";

    public SelUserInfo() {
    }

    /**
     * Assigns field by field from the given instance, which must not be null, or the first access
     * throws NullPointerException. The copy is shallow, which is harmless here because every
     * copied field is an immutable String. It copies the attendance fields and the BaseInfo person
     * fields (seq, birthday, note, fileStreCours, streFileNm, name). It also copies every flag
     * except isUseTkdEdu, plus menuAuth. It skips studentSeq, tel, groupNm, subGroupNm, point and
     * the school fields.
     */
    public void copyInto(SelUserInfo selUserInfo) {
        this.image = selUserInfo.image;
        this.att_type = selUserInfo.att_type;
        this.att_type_str = selUserInfo.att_type_str;
        this.enter_time = selUserInfo.enter_time;
        this.leave_time = selUserInfo.leave_time;
        this.number = selUserInfo.number;
        this.seq = selUserInfo.seq;
        this.birthday = selUserInfo.birthday;
        this.note = selUserInfo.note;
        this.fileStreCours = selUserInfo.fileStreCours;
        this.streFileNm = selUserInfo.streFileNm;
        this.name = selUserInfo.name;
        this.hasRegId = selUserInfo.hasRegId;
        this.isUsePhysical = selUserInfo.isUsePhysical;
        this.isUseEducation = selUserInfo.isUseEducation;
        this.isUseVideo = selUserInfo.isUseVideo;
        this.isUseOnlinePayment = selUserInfo.isUseOnlinePayment;
        this.isUsePoint = selUserInfo.isUsePoint;
        this.menuAuth = selUserInfo.menuAuth;
        this.isUseStuOnlinePay = selUserInfo.isUseStuOnlinePay;
        this.isUseAlbum = selUserInfo.isUseAlbum;
        this.isUseExam = selUserInfo.isUseExam;
        this.isUseLevel = selUserInfo.isUseLevel;
        this.isUseBus = selUserInfo.isUseBus;
        this.videoType = selUserInfo.videoType;
        this.isUseVideoLecture = selUserInfo.isUseVideoLecture;
        this.isTuitionUseType = selUserInfo.isTuitionUseType;
        this.isVideoDownload = selUserInfo.isVideoDownload;
        this.isUseParentInquiryBoard = selUserInfo.isUseParentInquiryBoard;
    }
    public void setIsUseParentInquiryBoard(String isUseParentInquiryBoard){
        this.isUseParentInquiryBoard = isUseParentInquiryBoard;
    }

    public String getIsUseParentInquiryBoard(){
        return isUseParentInquiryBoard;
    }
    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStudentSeq() {
        return studentSeq;
    }

    public void setStudentSeq(String studentSeq) {
        this.studentSeq = studentSeq;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAtt_type_str() {
        return att_type_str;
    }

    public void setAtt_type_str(String att_type_str) {
        this.att_type_str = att_type_str;
    }

    public String getAtt_type() {
        return att_type;
    }

    public void setAtt_type(String att_type) {
        this.att_type = att_type;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHasRegId() {
        return hasRegId;
    }

    public void setHasRegId(String hasRegId) {
        this.hasRegId = hasRegId;
    }

    public String getIsUsePhysical() {
        return isUsePhysical;
    }

    public void setIsUsePhysical(String isUsePhysical) {
        this.isUsePhysical = isUsePhysical;
    }

    public String getIsUseEducation() {
        return isUseEducation;
    }

    public void setIsUseEducation(String isUseEducation) {
        this.isUseEducation = isUseEducation;
    }

    public String getIsUseVideo() {
        return isUseVideo;
    }

    public void setIsUseVideo(String isUseVideo) {
        this.isUseVideo = isUseVideo;
    }

    public String getIsUseOnlinePayment() {
        return isUseOnlinePayment;
    }

    public void setIsUseOnlinePayment(String isUseOnlinePayment) {
        this.isUseOnlinePayment = isUseOnlinePayment;
    }

    public String getIsUsePoint() {
        return isUsePoint;
    }

    public void setIsUsePoint(String isUsePoint) {
        this.isUsePoint = isUsePoint;
    }

    public String getGroupNm() {
        return groupNm;
    }

    public void setGroupNm(String groupNm) {
        this.groupNm = groupNm;
    }

    public String getSubGroupNm() {
        return subGroupNm;
    }

    public void setSubGroupNm(String subGroupNm) {
        this.subGroupNm = subGroupNm;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMenuAuth() { return menuAuth; }

    public void setMenuAuth(String menuAuth) { this.menuAuth = menuAuth; }

    public String getIsUseStuOnlinePay() { return isUseStuOnlinePay; }

    public void setIsUseStuOnlinePay(String isUseStuOnlinePay) { this.isUseStuOnlinePay = isUseStuOnlinePay; }

    public String getIsUseAlbum() {
        return isUseAlbum;
    }

    public void setIsUseAlbum(String isUseAlbum) {
        this.isUseAlbum = isUseAlbum;
    }

    public String getIsUseExam() {
        return isUseExam;
    }

    public void setIsUseExam(String isUseExam) {
        this.isUseExam = isUseExam;
    }

    public String getIsUseTkdEdu() {
        return isUseTkdEdu;
    }

    public void setIsUseTkdEdu(String isUseTkdEdu) {
        this.isUseTkdEdu = isUseTkdEdu;
    }

    public String getIsUseLevel() {
        return isUseLevel;
    }

    public void setIsUseLevel(String isUseLevel) {
        this.isUseLevel = isUseLevel;
    }

    public String getIsUseBus() { return isUseBus; }

    public void setIsUseBus(String isUseBus) { this.isUseBus = isUseBus; }

    public String getVideoType() { return videoType; }

    public void setVideoType(String videoType) { this.videoType = videoType; }

    public String getIsUseVideoLecture() {
        return isUseVideoLecture;
    }

    public void setIsUseVideoLecture(String isUseVideoLecture) {
        this.isUseVideoLecture = isUseVideoLecture;
    }

    public String getIsTuitionUseType() {
        return isTuitionUseType;
    }

    public void setIsTuitionUseType(String isTuitionUseType) {
        this.isTuitionUseType = isTuitionUseType;
    }

    public String getIsVideoDownload() {
        return isVideoDownload;
    }

    public void setIsVideoDownload(String isVideoDownload) {
        this.isVideoDownload = isVideoDownload;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only case the Parcelable
     * contract marks with a flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.studentSeq);		//연결시 필요
        dest.writeString(this.tel);				//전화번호

        // The BaseInfo school fields travel through the Parcel even though copyInto does not copy
        // them.
        dest.writeString(this.eduschool_id);
        dest.writeString(this.eduschool_nm);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.ownerName);
        dest.writeString(this.eduTtel);

        dest.writeString(this.image);
        dest.writeString(this.att_type);
        dest.writeString(this.att_type_str);
        dest.writeString(this.enter_time);
        dest.writeString(this.leave_time);
        dest.writeString(this.number);

        dest.writeString(this.seq);
        dest.writeString(this.birthday);
        dest.writeString(this.note);
        dest.writeString(this.fileStreCours);
        dest.writeString(this.streFileNm);
        dest.writeString(this.name);

        // The flag block begins here. Its order must match the matching reads in readFromParcel
        // exactly.
        dest.writeString(this.hasRegId);
        dest.writeString(this.isUsePhysical);
        dest.writeString(this.isUseEducation);
        dest.writeString(this.isUseVideo);
        dest.writeString(this.isUseOnlinePayment);
        dest.writeString(this.isUsePoint);

        // The display values are placed between isUsePoint and menuAuth. This differs from their
        // declaration order, so follow this list, not the field list, when editing.
        dest.writeString(this.groupNm);
        dest.writeString(this.subGroupNm);
        dest.writeString(this.point);

        dest.writeString(this.menuAuth);
        dest.writeString(this.isUseStuOnlinePay);
        dest.writeString(this.isUseAlbum);
        dest.writeString(this.isUseExam);
        dest.writeString(this.isUseTkdEdu);
        dest.writeString(this.isUseLevel);
        dest.writeString(this.isUseBus);
        dest.writeString(this.videoType);
        dest.writeString(this.isUseVideoLecture);
        dest.writeString(this.isTuitionUseType);
        dest.writeString(this.isVideoDownload);
        dest.writeString(this.isUseParentInquiryBoard);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested length.
     */
    public static final Parcelable.Creator<SelUserInfo> CREATOR = new Parcelable.Creator<SelUserInfo>() {
        @Override
        public SelUserInfo createFromParcel(Parcel source) {
            return new SelUserInfo(source);
        }

        @Override
        public SelUserInfo[] newArray(int size) {
            return new SelUserInfo[size];
        }
    };

    /**
     * The field initializers run first, then readFromParcel overwrites every parcelled field. As a
     * result, defaults such as "N" or "B" never survive unmarshalling.
     */
    public SelUserInfo(Parcel in) {
        readFromParcel(in);
    }
    /**
     * Reads back the 45 strings in the same order writeToParcel wrote them. If one read moves out
     * of place, every later field is shifted. For example, reading tel before studentSeq would
     * swap the two values, and an extra read after eduTtel would leave isUseParentInquiryBoard
     * holding the next value in the Parcel.
     */
    private void readFromParcel(Parcel in) {

        this.studentSeq = in.readString();		//연결시 필요
        this.tel = in.readString();				//전화번호

        this.eduschool_id = in.readString();
        this.eduschool_nm = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.ownerName = in.readString();
        this.eduTtel = in.readString();

        this.image = in.readString();
        this.att_type = in.readString();
        this.att_type_str = in.readString();
        this.enter_time = in.readString();
        this.leave_time = in.readString();
        this.number = in.readString();

        this.seq = in.readString();
        this.birthday = in.readString();
        this.note = in.readString();
        this.fileStreCours = in.readString();
        this.streFileNm = in.readString();
        this.name = in.readString();

        this.hasRegId = in.readString();
        this.isUsePhysical = in.readString();
        this.isUseEducation = in.readString();
        this.isUseVideo = in.readString();
        this.isUseOnlinePayment = in.readString();
        this.isUsePoint = in.readString();

        this.groupNm = in.readString();
        this.subGroupNm = in.readString();
        this.point = in.readString();

        this.menuAuth = in.readString();
        this.isUseStuOnlinePay = in.readString();
        this.isUseAlbum = in.readString();
        this.isUseExam = in.readString();
        this.isUseTkdEdu = in.readString();
        this.isUseLevel = in.readString();
        this.isUseBus = in.readString();
        this.videoType = in.readString();
        this.isUseVideoLecture = in.readString();
        this.isTuitionUseType = in.readString();
        this.isVideoDownload = in.readString();
        this.isUseParentInquiryBoard = in.readString();
    }
}
