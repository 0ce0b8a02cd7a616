/*
 * Holds a member identifier and a student's sequence, name, phone and number, with getters and
 * setters. The fields have package-level access, so classes in this package can also read and
 * write them directly.
 */
package kr.co.belmeto.hsolution.edu.data.model;

public class MemberInfo extends BaseInfo {
	/**
	 * Unlike the student fields, which start null, esntlId starts with this fixed value and keeps
	 * it until setEsntlId replaces it.
	 */
	String esntlId = "USRCNFRM_99000000001";
	String studentSeq;
	String studentNm;
	String studentPhone;
	String studentNum;

	public String getEsntlId() {
		return esntlId;
	}

	public void setEsntlId(String esntlId) {
		this.esntlId = esntlId;
	}

	public String getStudentSeq() {
		return studentSeq;
	}

	public void setStudentSeq(String studentSeq) {
		this.studentSeq = studentSeq;
	}

	public String getStudentNm() {
		return studentNm;
	}

	public void setStudentNm(String studentNm) {
		this.studentNm = studentNm;
	}

	public String getStudentPhone() {
		return studentPhone;
	}

	public void setStudentPhone(String studentPhone) {
		this.studentPhone = studentPhone;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}
}
