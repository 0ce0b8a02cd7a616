/*
 * Holds one parent-notice row. It extends the shared notice model with the guardian's name and
 * phone number, the student's name and number, and the notice's own key, each kept as a String
 * with a plain getter and setter. The static constants hold key strings whose text equals the
 * matching field names, so other code can refer to each field by a fixed name.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;

/**
 * Every added field starts as null and changes only through its setter. No setter checks format or
 * emptiness, so a phone number or key is stored exactly as passed, including null or an empty
 * string.
 */
public class ParentsNoticeItem extends NoticeItem {

    //부모소식 고유키
    public static final String PARENTSNOTICE_SEQ = "parentsNoticeSeq";
    //보호자명
    public static final String GUARDIAN_NM = "guardianNm";
    //보호자 핸드폰번호
    public static final String GUARDIAN_PHONE = "guardianPhone";
    //학생명
    public static final String STUDENT_NM = "studentNm";
    //학생번호
    public static final String STUDENT_SEQ = "studentSeq";

    //보호자 핸드폰번호
    private String guardianPhone;
    //부모소식 고유키
    private String parentsNoticeSeq;
    //보호자명
    private String guardianNm;
    //학생명
    private String studentNm;
    //학생번호
    private String studentSeq;

    public String getGuardianPhone() {
        return guardianPhone;
    }

    public void setGuardianPhone(String guardianPhone) {
        this.guardianPhone = guardianPhone;
    }

    public String getParentsNoticeSeq() {
        return parentsNoticeSeq;
    }

    public void setParentsNoticeSeq(String parentsNoticeSeq) {
        this.parentsNoticeSeq = parentsNoticeSeq;
    }

    public String getGuardianNm() {
        return guardianNm;
    }

    public void setGuardianNm(String guardianNm) {
        this.guardianNm = guardianNm;
    }

    public String getStudentNm() {
        return studentNm;
    }

    public void setStudentNm(String studentNm) {
        this.studentNm = studentNm;
    }

    public String getStudentSeq() {
        return studentSeq;
    }

    public void setStudentSeq(String studentSeq) {
        this.studentSeq = studentSeq;
    }
}
