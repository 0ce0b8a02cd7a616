package kr.co.belmeto.hsolution.edu.data.model;

/**
 * 시험 과목 점수 한 건 (시험별 과목 목록, 과목별 시험 목록에 함께 쓰인다).
 */
public class ExamItem {
    /**
     * The constructor assigns nothing, so every field is null until its setter runs. Score and
     * date are strings, so a caller that needs numbers or date order must parse them first.
     */
    private String examSeq;         // 시험 시퀀스
    private String examListSeq;     // 시험 목록 시퀀스
    private String examName;        // 시험 이름
    private String subjectSeq;      // 과목 시퀀스
    private String subjectName;     // 과목 이름
    private String score;           // 점수
    private String date;            // 시험 일자

    public ExamItem() {
    }

    public void setExamSeq(String examSeq) {
        this.examSeq = examSeq;
    }

    public void setExamListSeq(String examListSeq) {
        this.examListSeq = examListSeq;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getSubjectSeq() {
        return subjectSeq;
    }

    public void setSubjectSeq(String subjectSeq) {
        this.subjectSeq = subjectSeq;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
