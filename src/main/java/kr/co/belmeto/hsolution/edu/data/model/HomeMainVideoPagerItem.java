/*
 * Holds one item for a pager on the home screen: a number, data, type, link and usage string. It
 * crosses Android components as five strings, written by writeToParcel and read back in the same
 * order by readFromParcel. All fields start as "".
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeMainVideoPagerItem implements Parcelable {
    public String mNumber = "";
    public String mData = "";
    public String mType = "";
    public String mLink = "";
    public String mUsage = "";

    public HomeMainVideoPagerItem() {
    }

    public HomeMainVideoPagerItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets only the link; the other four fields keep "".
     */
    public HomeMainVideoPagerItem(String link) {
        this.mLink = link;
    }


    /**
     * Sets data and link; number, type and usage stay "".
     */
    public HomeMainVideoPagerItem(String data, String link) {
        this.mData = data;
        this.mLink = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // These five writes define the parcel layout that readFromParcel reads by position, so the
        // two lists must change together.
        out.writeString(mNumber);
        out.writeString(mData);
        out.writeString(mType);
        out.writeString(mLink);
        out.writeString(mUsage);
    }

    /**
     * This CREATOR is typed, so createFromParcel returns HomeMainVideoPagerItem and Android can
     * rebuild items and arrays without a cast.
     */
    public static final Parcelable.Creator<HomeMainVideoPagerItem> CREATOR = new Parcelable.Creator<HomeMainVideoPagerItem>() {
        public HomeMainVideoPagerItem createFromParcel(Parcel in) {
            return new HomeMainVideoPagerItem(in);
        }

        public HomeMainVideoPagerItem[] newArray(int size) {
            return new HomeMainVideoPagerItem[size];
        }
    };


    private void readFromParcel(Parcel in) {
        mNumber = in.readString();
        mData = in.readString();
        mType = in.readString();
        mLink = in.readString();
        mUsage = in.readString();
    }
}
