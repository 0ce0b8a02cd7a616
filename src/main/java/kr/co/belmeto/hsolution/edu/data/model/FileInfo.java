/*
 * Describes one attached file: its id, size, original and stored names, extension, sequence,
 * storage path, creation date and content text, plus a school id, link and full path. Getters and
 * setters wrap the public fields. The object crosses Android components as twelve strings, written
 * by writeToParcel and read back in the same order by readFromParcel. It is also Serializable,
 * which is how it travels inside EduSchoolInfo's fileList.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileInfo implements Parcelable, Serializable {
    /**
     * Each key constant's text equals the name of the field it sits beside, giving callers keys
     * that line up with the fields.
     */
    public static final String ATCH_FILE_ID = "atchFileId";
	public static final String FILE_SIZE = "fileSize";
	public static final String ORIGNL_FILE_NM = "orignlFileNm";
	public static final String FILE_CN = "fileCn";
	public static final String FILE_EXTSN = "fileExtsn";
	public static final String FILE_SN = "fileSn";
	public static final String FILE_STRE_COURS = "fileStreCours";
	public static final String CREAT_DT = "creatDt";
	public static final String STRE_FILE_NM = "streFileNm";
	
	public String atchFileId = "";
	public String fileSize = "";
	public String orignlFileNm = "";
	public String fileCn = "";
	public String fileExtsn = "";
	public String fileSn = "";
	public String fileStreCours = "";
	public String creatDt = "";
	public String streFileNm = "";
	/**
	 * These last three fields have no slot in the nine-argument constructor, so they stay "" until
	 * set, but they are still written to and read from the parcel.
	 */
	public String eduschoolId = "";
	public String link = "";
	public String fileFullPath = "";

	public FileInfo() {

	}

	/**
	 * Takes the nine file attributes in field order. Any argument may be null, since plain
	 * assignment does no checks.
	 */
	public FileInfo(String atchFileId, String fileSize, String orignlFileNm,
			String fileCn, String fileExtsn, String fileSn, String fileStreCours,
			String creatDt, String streFileNm) {
		super();
		this.atchFileId = atchFileId;
		this.fileSize = fileSize;
		this.orignlFileNm = orignlFileNm;
		this.fileCn = fileCn;
		this.fileExtsn = fileExtsn;
		this.fileSn = fileSn;
		this.fileStreCours = fileStreCours;
		this.creatDt = creatDt;
		this.streFileNm = streFileNm;
	}

	public String getAtchFileId() {
		return atchFileId;
	}

	public void setAtchFileId(String atchFileId) {
		this.atchFileId = atchFileId;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getOrignlFileNm() {
		return orignlFileNm;
	}

	public void setOrignlFileNm(String orignlFileNm) {
		this.orignlFileNm = orignlFileNm;
	}

	public String getFileCn() {
		return fileCn;
	}

	public void setFileCn(String fileCn) {
		this.fileCn = fileCn;
	}

	public String getFileExtsn() {
		return fileExtsn;
	}

	public void setFileExtsn(String fileExtsn) {
		this.fileExtsn = fileExtsn;
	}

	public String getFileSn() {
		return fileSn;
	}

	public void setFileSn(String fileSn) {
		this.fileSn = fileSn;
	}

	public String getFileStreCours() {
		return fileStreCours;
	}

	public void setFileStreCours(String fileStreCours) {
		this.fileStreCours = fileStreCours;
	}

	public String getCreatDt() {
		return creatDt;
	}

	public void setCreatDt(String creatDt) {
		this.creatDt = creatDt;
	}

	public String getStreFileNm() {
		return streFileNm;
	}

	public void setStreFileNm(String streFileNm) {
		this.streFileNm = streFileNm;
	}

	public String getEduschoolId() {
		return eduschoolId;
	}

	public void setEduschoolId(String eduschoolId) {
		this.eduschoolId = eduschoolId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFileFullPath() {
		return fileFullPath;
	}

	public void setFileFullPath(String fileFullPath) {
		this.fileFullPath = fileFullPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// All twelve fields are written in declaration order, and readFromParcel reads them back
		// by position. Adding a field means adding it at the same place in both methods.
		out.writeString(atchFileId);
		out.writeString(fileSize);
		out.writeString(orignlFileNm);
		out.writeString(fileCn);
		out.writeString(fileExtsn);
		out.writeString(fileSn);
		out.writeString(fileStreCours);
		out.writeString(creatDt);
		out.writeString(streFileNm);
		out.writeString(eduschoolId);
		out.writeString(link);
		out.writeString(fileFullPath);
	}

	/**
	 * Android finds this field by name to rebuild a FileInfo from a parcel through the
	 * FileInfo(Parcel) constructor.
	 */
	public static final Parcelable.Creator CREATOR =         new Parcelable.Creator() {
			            public FileInfo createFromParcel(Parcel in) {
			                return new FileInfo(in);
			            }

			            public FileInfo[] newArray(int size) {
			                return new FileInfo[size];
			            }
			        };

	public FileInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * This must mirror writeToParcel one for one; a missing or extra read shifts every value after
	 * it.
	 */
	private void readFromParcel(Parcel in) {
		atchFileId = in.readString();
		fileSize = in.readString();
		orignlFileNm = in.readString();
		fileCn = in.readString();
		fileExtsn = in.readString();
		fileSn = in.readString();
		fileStreCours = in.readString();
		creatDt = in.readString();
		streFileNm = in.readString();
		eduschoolId = in.readString();
		link = in.readString();
		fileFullPath = in.readString();
	}
}
