/*
 * A plain bean for the identity and contact details of one user. It has a public no-argument
 * constructor and a getter and setter for each field, and applies no checks, so values pass
 * through unchanged.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

/**
 * 영상강의 참여 사용자 정보 (VLectureInfo 의 부모).
 */
public class VLectureUserInfo {
    /**
     * Stays 0 until setUserSeq is called.
     */
    private int userSeq;          //사용자 시퀀스
    private String userId;        //사용자 아이디
    private String userType;      //사용자 유형
    private String name;          //이름
    private String phone;         //전화번호

    /**
     * Leaves every String field null, so callers of getName, getPhone and the other String getters
     * must allow for null until the setters run.
     */
    public VLectureUserInfo() {
    }

    public int getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(int userSeq) {
        this.userSeq = userSeq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
