/*
 * Holds the details a user enters while signing up and lets them travel between Android components
 * as a Parcelable. Those details are name, birthday, gender, phone, CI, email, nickname, password,
 * postal address, home phone and profile image path. writeToParcel flattens the fields in a fixed
 * order. The Parcel constructor, used by CREATOR, reads them back through readFromParcel in that
 * same order.
 */
package kr.co.belmeto.hsolution.edu.ui.member.join;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinInfo implements Parcelable {

    /**
     * Gender codes for mGender; they are static but not final, so any code can reassign them.
     */
    public static int GENDER_MALE = 1;
    public static int GENDER_FEMALE = 2;

    public String mName;
    public String mBirthday;
    public int mGender;
    public String mPhone;
    public String mCI;
    public String mEmail;
    public String mNickName;
    public String mPassword;

    public String mPostNumber; // 우편번호
    public String mAddr1; // 주소1
    public String mAddr2; // 주소2

    public String mHomePhone; // 집전화번호

    /**
     * Stays null until a profile image path is set; a null string survives the parcel round trip
     * as null.
     */
    public String mProfileImgPath = null;    // 프로필 이미지 절대 경로

    public JoinInfo() {
    }

    public JoinInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel data is positional, so this write order must match readFromParcel exactly.
        // Adding, removing or moving a field here needs the same change there, or every later
        // field is read shifted.
        out.writeString(mName);
        out.writeString(mBirthday);
        out.writeInt(mGender);
        out.writeString(mPhone);
        out.writeString(mCI);
        out.writeString(mEmail);
        out.writeString(mNickName);
        out.writeString(mPassword);
        out.writeString(mPostNumber);
        out.writeString(mAddr1);
        out.writeString(mAddr2);
        out.writeString(mHomePhone);
        out.writeString(mProfileImgPath);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling; without
     * it the class cannot be read back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<JoinInfo> CREATOR = new Creator<JoinInfo>() {
        @Override
        public JoinInfo createFromParcel(Parcel src) {
            return new JoinInfo(src);
        }

        @Override
        public JoinInfo[] newArray(int size) {
            return new JoinInfo[size];
        }
    };

    private void readFromParcel(Parcel src) {
        mName = src.readString();
        mBirthday = src.readString();
        mGender = src.readInt();
        mPhone = src.readString();
        mCI = src.readString();
        mEmail = src.readString();
        mNickName = src.readString();
        mPassword = src.readString();
        mPostNumber = src.readString();
        mAddr1 = src.readString();
        mAddr2 = src.readString();
        mHomePhone = src.readString();
        mProfileImgPath = src.readString();
    }
}
