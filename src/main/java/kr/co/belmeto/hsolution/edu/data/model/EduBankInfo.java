/*
 * Holds three bank text values, each starting as an empty string rather than null.
 */
package kr.co.belmeto.hsolution.edu.data.model;

public class EduBankInfo {
	public String bankAddr = ""; // 은행주소
	public String bankCode = ""; //은행입금코드
	public String bankNm = ""; //은행입금이름
}
