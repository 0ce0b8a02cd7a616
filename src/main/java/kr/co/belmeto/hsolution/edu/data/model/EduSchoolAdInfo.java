package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Banner advertisement record passed between components as a Parcelable; all fields are strings
 * and start as "".
 */
public class EduSchoolAdInfo implements Parcelable {

    /**
     * Values for linkType: "A" links to the academy info, "B" shows bannerLinkImage, "C" opens
     * bannerUrl.
     */
    public static final String LINK_TYPE_EDUINFO = "A";     // 학원정보로 연결
    public static final String LINK_TYPE_AD_IMAGE = "B";    // 광고이미지 출력
    public static final String LINK_TYPE_URL = "C";         // 연결 URL

	public String adSeq = "";               // 광고 시퀀스
	public String eduId = "";               // 학원 아이디
	public String startDate = "";			// 배너 시작 날자
	public String endDate = "";				// 배너 종료 날자
    public String radius = "";                  // 배너 적용반경
    public String linkType = "";              // ABC 중 하나의 값을 가짐 ( A : 학원정보, B : 이미지 출력, C : 외부 URL 연결 )
	public String bannerImage = "";			// 배너 이미지
    public String bannerLinkImage = "";     // 배너 링크 이미지 ( 배너 클릭시 상세 이미지 )  ( linkType 이 'B'값을 가질때 )
    public String bannerUrl = "";           // 연결 URL ( linkType 이 'C'값을 가질때 )
    public String isUse = "";               // 사용 유무

    public EduSchoolAdInfo(Parcel source) {
        readFromParcel(source);
    }

    public EduSchoolAdInfo() {
    }

    /**
     * Raw Creator type; createFromParcel still returns EduSchoolAdInfo, so consumers need a cast
     * or an unchecked assignment.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public EduSchoolAdInfo createFromParcel(Parcel in) {
            return new EduSchoolAdInfo(in);
        }

        @Override
        public EduSchoolAdInfo[] newArray(int size) {
            return new EduSchoolAdInfo[size];
        }
    };

    /**
     * The write order here must match readFromParcel exactly; adding, removing or reordering a
     * field in only one of them shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adSeq);
        dest.writeString(eduId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(radius);
        dest.writeString(linkType);
        dest.writeString(bannerImage);
        dest.writeString(bannerLinkImage);
        dest.writeString(bannerUrl);
        dest.writeString(isUse);
    }

    /**
     * Mirrors writeToParcel field for field. A field that was null when written comes back null,
     * not "", despite the initializers.
     */
    private void readFromParcel(Parcel dest) {
        adSeq = dest.readString();
        eduId = dest.readString();
        startDate = dest.readString();
        endDate = dest.readString();
        radius = dest.readString();
        linkType = dest.readString();
        bannerImage = dest.readString();
        bannerLinkImage = dest.readString();
        bannerUrl = dest.readString();
        isUse = dest.readString();
    }

    /**
     * 0: the object contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
