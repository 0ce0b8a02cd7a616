/*
 * A plain Serializable bean that holds a measurement date, its sequence, a purpose and a string
 * named measureDataListStr, with one getter and one setter per field.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import java.io.Serializable;

public class FitnessMeasureDateInfo implements Serializable {

	/**
	 * None of the four fields has an initializer, so each stays null until its setter runs.
	 */
	private String measureDate;
	private String measureDateSeq;
	private String purpose;
	private String measureDataListStr ;

	public FitnessMeasureDateInfo() {
	}

	public String getMeasureDate() {
		return measureDate;
	}

	public void setMeasureDate(String measureDate) {
		this.measureDate = measureDate;
	}

	public String getMeasureDateSeq() {
		return measureDateSeq;
	}

	public void setMeasureDateSeq(String measureDateSeq) {
		this.measureDateSeq = measureDateSeq;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getMeasureDataListStr() {
		return measureDataListStr;
	}

	public void setMeasureDataListStr(String measureDataListStr) {
		this.measureDataListStr = measureDataListStr;
	}

}
