/*
 * Holds the data of a simple sign-up and carries it between components as a Parcelable. That data
 * is name, birthday, gender, phone, email, nickname, password, profile image path, and the matched
 * store code and name. writeToParcel and readFromParcel handle the fields in one shared order, and
 * CREATOR rebuilds objects through the Parcel constructor.
 */
package kr.co.belmeto.hsolution.edu.ui.member.join.easy;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinEasyInfo implements Parcelable {

    //간편회원 정보

    public static int GENDER_MALE = 1;
    /**
     * Gender codes for mGender; static but not final.
     */
    public static int GENDER_FEMALE = 2;

    public String mName;
    public String mBirthday;
    public int mGender;
    public String mPhone;
    public String mEmail;
    public String mNickName;
    public String mPassword;


    public String mProfileImgPath = null;    // 프로필 이미지 절대 경로

    public String mStoreCode; // 거래점코드 , 매칭받은 코드
    public String mStoreName;  //거래점명 , 매칭받은 지점 명

    public JoinEasyInfo() {
    }

    public JoinEasyInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must stay identical to readFromParcel. Parcel reads by position, so any
        // mismatch shifts every following field.
        out.writeString(mName);
        out.writeString(mBirthday);
        out.writeInt(mGender);
        out.writeString(mPhone);
        out.writeString(mEmail);
        out.writeString(mNickName);
        out.writeString(mPassword);
        out.writeString(mProfileImgPath);
        out.writeString(mStoreCode);
        out.writeString(mStoreName);

    }

    /**
     * Android needs this CREATOR to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<JoinEasyInfo> CREATOR = new Creator<JoinEasyInfo>() {
        @Override
        public JoinEasyInfo createFromParcel(Parcel src) {
            return new JoinEasyInfo(src);
        }

        @Override
        public JoinEasyInfo[] newArray(int size) {
            return new JoinEasyInfo[size];
        }
    };

    private void readFromParcel(Parcel src) {
        mName = src.readString();
        mBirthday = src.readString();
        mGender = src.readInt();
        mPhone = src.readString();
        mEmail = src.readString();
        mNickName = src.readString();
        mPassword = src.readString();
        mProfileImgPath = src.readString();
        mStoreCode = src.readString();
        mStoreName = src.readString();
    }
}
