/*
 * Holds one fitness measurement category: its sequence, name, unit, age, date, measured data and a
 * standard average, all as strings, behind getters and setters. It crosses Android components as
 * seven strings, written and read in the same order. It is also Serializable for Java
 * serialization.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.StringUtil;

import java.io.Serializable;

public class FitnessMeasureCategoryInfo implements Parcelable, Serializable {
	private String categorySeq = "";
	private String categoryName = "";
	private String unit = "";
	/**
	 * Unlike the other fields, measureAge has no initializer, so it stays null until it is set or
	 * read from a parcel.
	 */
	private String measureAge;
	private String date = "";
	private String data = "";
	private String standardAverage = "";

	public FitnessMeasureCategoryInfo() {
	}

	public FitnessMeasureCategoryInfo(Parcel in) {
		readFromParcel(in);
	}

	public String getCategorySeq() {
		return categorySeq;
	}

	public void setCategorySeq(String categorySeq) {
		this.categorySeq = categorySeq;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMeasureAge() {
		return measureAge;
	}

	public void setMeasureAge(String measureAge) {
		this.measureAge = measureAge;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getData() {
		return data;
	}

	/**
	 * When StringUtil.isEmpty reports the input empty, data is stored as "" instead. For example,
	 * setData(null) leaves getData() returning "" when isEmpty treats null as empty. Any other
	 * value is stored unchanged.
	 */
	public void setData(String data) {
		if (StringUtil.isEmpty(data))
			this.data = "";
		else
			this.data = data;
	}

	public String getStandardAverage() {
		return standardAverage;
	}

	public void setStandardAverage(String standardAverage) {
		this.standardAverage = standardAverage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of these seven writes must match readFromParcel exactly, because values are
		// read back by position.
		out.writeString(categorySeq);
		out.writeString(categoryName);
		out.writeString(unit);
		out.writeString(measureAge);
		out.writeString(date);
		out.writeString(data);
		out.writeString(standardAverage);
	}

	public static final Parcelable.Creator CREATOR =         new Parcelable.Creator() {
															            public FitnessMeasureCategoryInfo createFromParcel(Parcel in) {
															                return new FitnessMeasureCategoryInfo(in);
															            }
															
															            public FitnessMeasureCategoryInfo[] newArray(int size) {
															                return new FitnessMeasureCategoryInfo[size];
															            }
															        };


	/**
	 * The value read for data is assigned directly, without passing through setData, so whatever
	 * was written, null included, comes back unchanged.
	 */
	private void readFromParcel(Parcel in) {
		categorySeq = in.readString();
		categoryName = in.readString();
		unit = in.readString();
		measureAge = in.readString();
		date = in.readString();
		data = in.readString();
		standardAverage = in.readString();
	}
}
