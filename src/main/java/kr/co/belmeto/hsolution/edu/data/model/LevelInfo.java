/*
 * Holds one level record: the current and next level names, sort order, description, memo, date,
 * attached file id, storage path and stored file name, a promotion flag and a count. It crosses
 * Android components as eleven strings, written by writeToParcel and read back by position in
 * readFromParcel. The field list and both methods must stay in the same order.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelInfo implements Parcelable {
	/**
	 * Each key constant's text equals the name of the field it matches. nextLevelName, levelUpDown
	 * and levelCount have no matching key constant.
	 */
	public static final String LEVEL_NAME = "levelName";
	public static final String SORT_ORDER = "sortOrder";
	public static final String DESCRIPTION = "description";
	public static final String MEMO = "memo";
	public static final String DATE = "date";
	public static final String ATCH_FILE_ID = "atchFileId";
	public static final String FILE_STRE_COURS = "fileStreCours";
	public static final String STRE_FILE_NM = "streFileNm";

	/**
	 * None of these fields has an initializer, so each is null until assigned. Parcel.writeString
	 * and readString carry null through unchanged.
	 */
	public String levelName;
	public String nextLevelName;
	public String sortOrder;
	public String description;
	public String memo;
	public String date;
	public String atchFileId;
	public String fileStreCours;
	public String streFileNm;
	public String levelUpDown; //승급여부(Y:승급, N:유지)
	public String levelCount;

	public LevelInfo() {
	}

	public LevelInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// These eleven writes follow field declaration order, and readFromParcel reads them back
		// in that same order. Changing one method without the other shifts every later value.
		out.writeString(levelName);
		out.writeString(nextLevelName);
		out.writeString(sortOrder);
		out.writeString(description);
		out.writeString(memo);
		out.writeString(date);
		out.writeString(atchFileId);
		out.writeString(fileStreCours);
		out.writeString(streFileNm);
		out.writeString(levelUpDown);
		out.writeString(levelCount);
	}

	/**
	 * Android finds this field by name and calls createFromParcel, which goes through the
	 * LevelInfo(Parcel) constructor.
	 */
	public static final Parcelable.Creator CREATOR =         new Parcelable.Creator() {
															            public LevelInfo createFromParcel(Parcel in) {
															                return new LevelInfo(in);
															            }
															
															            public LevelInfo[] newArray(int size) {
															                return new LevelInfo[size];
															            }
															        };


	/**
	 * Each read must line up with the write at the same place in writeToParcel.
	 */
	private void readFromParcel(Parcel in) {
		levelName = in.readString();
		nextLevelName = in.readString();
		sortOrder = in.readString();
		description = in.readString();
		memo = in.readString();
		date = in.readString();
		atchFileId = in.readString();
		fileStreCours = in.readString();
		streFileNm = in.readString();
		levelUpDown = in.readString();
		levelCount = in.readString();
	}
}
