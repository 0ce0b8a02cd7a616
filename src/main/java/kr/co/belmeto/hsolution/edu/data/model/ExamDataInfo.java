/*
 * Carries one exam record (sequence, name, date, sum, average and memo, all as strings) plus two
 * lists of ExamItem, behind getters and setters. Only the six strings cross a parcel: the Parcel
 * constructor reads them in the order writeToParcel writes them.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExamDataInfo extends BaseInfo implements Parcelable {
	private String examSeq;
	private String examName;
	private String date;
	private String sum;
	private String average;
	private String memo;

	/**
	 * Neither list is written to the parcel. A copy built by the Parcel constructor starts with
	 * these two new empty lists, not with the sender's items.
	 */
	private ArrayList<ExamItem> examItemList = new ArrayList<ExamItem>();
	private ArrayList<ExamItem> specificSubjectList = new ArrayList<ExamItem>();

	public ExamDataInfo() {
	}

	/**
	 * This must read the same six strings in the same order as writeToParcel writes them. Reading
	 * them in a different order would put, for example, the sum into date.
	 */
	public ExamDataInfo(Parcel in) {
		examSeq = in.readString();
		examName = in.readString();
		date = in.readString();
		sum = in.readString();
		average = in.readString();
		memo = in.readString();
	}

	public String getExamSeq() {
		return examSeq;
	}

	public void setExamSeq(String examSeq) {
		this.examSeq = examSeq;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ArrayList<ExamItem> getExamItemList() {
		return examItemList;
	}

	/**
	 * The given list is stored as is, not copied, so later changes the caller makes to it show
	 * through getExamItemList.
	 */
	public void setExamItemList(ArrayList<ExamItem> examItemList) {
		this.examItemList = examItemList;
	}

	public ArrayList<ExamItem> getSpecificSubjectList() {
		return specificSubjectList;
	}

	public void setSpecificSubjectList(ArrayList<ExamItem> specificSubjectList) {
		this.specificSubjectList = specificSubjectList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(examSeq);
		out.writeString(examName);
		out.writeString(date);
		out.writeString(sum);
		out.writeString(average);
		out.writeString(memo);
	}

	/**
	 * Android finds this field by name. Each call to createFromParcel hands the parcel to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR =         new Parcelable.Creator() {
															            public ExamDataInfo createFromParcel(Parcel in) {
															                return new ExamDataInfo(in);
															            }
															
															            public ExamDataInfo[] newArray(int size) {
															                return new ExamDataInfo[size];
															            }
															        };
}
