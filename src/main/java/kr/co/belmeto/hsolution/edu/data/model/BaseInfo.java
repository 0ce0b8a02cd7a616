/*
 * Holds member fields shared by subclasses, each kept as a String exactly as set. The fields are
 * protected, so subclasses can read them directly. phone, email and note have setters but no
 * getters here.
 */
package kr.co.belmeto.hsolution.edu.data.model;

/**
 * 회원/학생 정보의 공통 항목 (MemberInfo, SelUserInfo, StudentInfo, ChildInfo 등의 부모).
 */
public class BaseInfo {
    protected String seq;               // 회원 시퀀스
    protected String id;                // 회원 아이디
    protected String name;              // 이름
    protected String phone;             // 전화번호
    protected String email;             // 이메일
    protected String address;           // 교육원 주소
    protected String birthday;          // 생년월일
    protected String note;              // 비고
    protected String eduschool_id;      // 교육원 아이디
    protected String eduschool_nm;      // 교육원 이름
    protected String eduTtel;           // 교육원 전화번호
    protected String ownerName;         // 원장 이름
    protected String studentState;      // 재원 상태 (EDU001 휴원, EDU002 재원, EDU003 퇴원)
    protected String fileStreCours;     // 사진 저장 경로
    protected String streFileNm;        // 사진 저장 파일명

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public BaseInfo() {
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        // Stored as given, with no trimming or null check, so a null or a "null" text from the
        // server passes straight through.
        this.seq = seq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getEduschool_id() {
        return eduschool_id;
    }

    public void setEduschool_id(String eduschool_id) {
        this.eduschool_id = eduschool_id;
    }

    public String getEduschool_nm() {
        return eduschool_nm;
    }

    public void setEduschool_nm(String eduschool_nm) {
        this.eduschool_nm = eduschool_nm;
    }

    public String getEduTtel() {
        return eduTtel;
    }

    public void setEduTtel(String eduTtel) {
        this.eduTtel = eduTtel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * 학생의 재원 상태 코드. getStudentState() 와 같은 값이다.
     */
    public String getState() {
        return studentState;
    }

    public String getStudentState() {
        return studentState;
    }

    /**
     * getState and getStudentState read this one field, so setting it changes both.
     */
    public void setStudentState(String studentState) {
        this.studentState = studentState;
    }

    public String getFileStreCours() {
        return fileStreCours;
    }

    public void setFileStreCours(String fileStreCours) {
        this.fileStreCours = fileStreCours;
    }

    public String getStreFileNm() {
        return streFileNm;
    }

    public void setStreFileNm(String streFileNm) {
        this.streFileNm = streFileNm;
    }
}
