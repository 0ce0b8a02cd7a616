/*
 * Holds one school's profile: owner and manager contacts, address, business text, attached files
 * and bank entries, all as plain public fields. It can be passed between Android components as a
 * Parcelable, and writeToParcel and readFromParcel must handle the same fields in the same order.
 * Thirteen strings go into the parcel one by one, followed by fileList as a single serialized
 * object. It also implements Serializable, so the whole object can go through Java serialization
 * instead.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class EduSchoolInfo implements Parcelable, Serializable {
	/**
	 * Each key constant equals the name of the field it stands beside, so code that maps external
	 * keys to fields can use these names and stay in step with the fields.
	 */
	public static final String OWNER_NAME = "ownerName";
	public static final String TEL = "tel";
	public static final String NAME = "name";
	public static final String MUNJAPOINT = "munjapoint";
	public static final String MANAGER_NAME = "managerName";
	public static final String MANAGER_EMAIL = "managerEmail";
	public static final String MANAGER_TEL = "managerTel";
	public static final String TYPE = "type";
	public static final String ADDRESS = "address";
	public static final String ZIPCODE = "zipcode";
	public static final String BUSINESS_INFO1 = "businessInfo1";
	public static final String BUSINESS_INFO2 = "businessInfo2";
	public static final String MAIN_LINK1 = "mainLink1";
	public static final String MAIN_LINK2 = "mainLink2";
	public static final String MAIN_LINK3 = "mainLink3";
	public static final String MAIN_ATCH_FILE_ID1 = "mainAtchFileId1";
	public static final String MAIN_ATCH_FILE_ID2 = "mainAtchFileId2";
	public static final String MAIN_ATCH_FILE_ID3 = "mainAtchFileId3";

	public String eduschoolId = "";
	public String ownerName = "";
	public String tel = "";
	public String name = "";
	public String munjapoint = "";
	public String managerName = "";
	public String managerEmail = "";
	public String managerTel = "";
	public String type = "";
	public String address = "";
	/**
	 * Unlike the other strings, zipcode has no initializer, so it starts as null;
	 * Parcel.writeString accepts null and readString gives it back as null.
	 */
	public String zipcode;
	public String faxNum = "";
	public String introduction = "";
	public String businessInfo1 = "";
	public String businessInfo2 = "";
	public String maxBankCount = "";
	public String maxImageCount = "";
	public ArrayList<FileInfo> fileList = new ArrayList<>();
	public ArrayList<EduBankInfo> bankList = new ArrayList<>();

	public EduSchoolInfo() {
	}

	/**
	 * Field initializers run before readFromParcel. A copy built here therefore keeps the initial
	 * values of fields that readFromParcel does not read: faxNum, introduction, maxBankCount,
	 * maxImageCount and bankList.
	 */
	public EduSchoolInfo(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is a contract with readFromParcel, which reads by position. If a field
		// is added to one method and not the other, every later value shifts into the wrong field.
		out.writeString(eduschoolId);
		out.writeString(ownerName);
		out.writeString(tel);
		out.writeString(name);
		out.writeString(munjapoint);
		out.writeString(managerName);
		out.writeString(managerEmail);
		out.writeString(managerTel);
		out.writeString(type);
		out.writeString(address);
		out.writeString(zipcode);
		out.writeString(businessInfo1);
		out.writeString(businessInfo2);
		// The list goes through Java serialization as one object, so its FileInfo elements are
		// stored through Serializable and not through their own writeToParcel.
		out.writeSerializable(fileList);
	}

	/**
	 * Android looks up this static field by name to rebuild instances, and arrays of them, from a
	 * parcel.
	 */
	public static final Parcelable.Creator CREATOR =         new Parcelable.Creator() {
															            public EduSchoolInfo createFromParcel(Parcel in) {
															                return new EduSchoolInfo(in);
															            }
															
															            public EduSchoolInfo[] newArray(int size) {
															                return new EduSchoolInfo[size];
															            }
															        };


	private void readFromParcel(Parcel in) {
		eduschoolId = in.readString();
		ownerName = in.readString();
		tel = in.readString();
		name = in.readString();
		munjapoint = in.readString();
		managerName = in.readString();
		managerEmail = in.readString();
		managerTel = in.readString();
		type = in.readString();
		address = in.readString();
		zipcode = in.readString();
		businessInfo1 = in.readString();
		businessInfo2 = in.readString();
		// readSerializable returns Object, so this cast is unchecked. A list that was written as
		// null comes back as null here.
		fileList = (ArrayList<FileInfo>) in.readSerializable();
	}
}
