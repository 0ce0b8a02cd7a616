/*
 * Serializable holder for one measurement day's height and weight, with all three values kept as
 * strings.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import java.io.Serializable;

/**
 * 체력측정 신체 정보 (측정일의 키, 몸무게).
 */
public class FitnessMeasureBodyInfo implements Serializable {

	/**
	 * Each field starts as an empty string, so a getter returns "" rather than null unless a
	 * setter has stored null.
	 */
	private String date = "";	// 측정 일자
	private String height = "";	// 키
	private String weight = "";	// 몸무게

	public FitnessMeasureBodyInfo() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
