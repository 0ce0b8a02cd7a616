package kr.co.belmeto.hsolution.edu.data.model;

/**
 * 자녀 정보 (DataMgr 의 자녀 목록 항목).
 */
public class ChildInfo extends BaseInfo {
    /**
     * Both values are kept exactly as set, as strings; nothing here parses or checks their format.
     */
    private String studentSeq;  // 학생 시퀀스
    private String number;      // 학생 번호

    public ChildInfo() {
        super();
    }

    public String getStudentSeq() {
        return studentSeq;
    }

    public void setStudentSeq(String studentSeq) {
        this.studentSeq = studentSeq;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
