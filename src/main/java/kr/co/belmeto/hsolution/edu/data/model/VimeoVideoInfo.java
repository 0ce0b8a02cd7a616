/*
 * Holds the metadata of one video rendition, filled either from a JSON object or from a Parcel,
 * and exposed through plain getters and setters. The JSON constructor reads each value by its KEY_
 * name. The Parcel constructor and writeToParcel move the same twelve fields in one fixed order.
 * sortComparatorVimeoVideoInfo orders instances by pixel width. Fields start as empty strings or
 * zero, so a default-constructed instance reports blank data rather than null.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import org.json.JSONObject;

public class VimeoVideoInfo implements Parcelable {
    /**
     * Returns 0 because the parcel carries only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * Key names looked up in the incoming JSON object; lookup is case-sensitive, so each text must
     * match the JSON key exactly.
     */
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_RENDITION = "rendition";
    public static final String KEY_TYPE = "type";
    public static final String KEY_WIDTH = "width";                 // : 픽셀단위 폭
    public static final String KEY_HEIGHT = "height";               // : 픽셀단위 높이
    public static final String KEY_EXPIRES = "expires";
    public static final String KEY_DOWNLOAD_LINK = "link";          // : 영상 다운로드 링크
    public static final String KEY_CREATED_TIME = "created_time";
    public static final String KEY_FPS = "fps";                     // : 초당 프레임수
    public static final String KEY_SIZE = "size";                   // : 비디오 파일의 크기
    public static final String KEY_MD5 = "md5";                     // : 파일의 md5 해시
    public static final String KEY_SIZE_SHORT = "size_short";
    public static final String KEY_PUBLIC_NAME = "public_name";

    private String quality = "";
    private String rendition = "";
    private String type = "";
    private int width = 0;          //: 픽셀단위 폭
    private int height = 0;         //: 픽셀단위 높이
    private String expires = "";
    private String link = "";       //: 영상 다운로드 링크
    private String created_time = "";
    private int fps = 0;            //: 초당 프레임수
    private long size = 0;          //: 비디오 파일의 크기
    private String md5 = "";        //: 파일의 md5 해시
    private String public_name = "";

    public VimeoVideoInfo(){}

    /**
     * Each opt call falls back instead of throwing when a key is absent. Strings become "" and
     * width, height and size become 0, so a partial JSON object still yields an instance.
     */
    public VimeoVideoInfo(JSONObject json) throws Exception {
        this.quality = json.optString(KEY_QUALITY);
        this.rendition = json.optString(KEY_RENDITION);
        this.type = json.optString(KEY_TYPE);
        this.width = json.optInt(KEY_WIDTH);
        this.height = json.optInt(KEY_HEIGHT);
        this.expires = json.optString(KEY_EXPIRES);
        this.link = json.optString(KEY_DOWNLOAD_LINK);
        this.created_time = json.optString(KEY_CREATED_TIME);
        // fps may arrive fractional and is rounded to the nearest int, e.g. 29.97 becomes 30 and
        // 23.976 becomes 24. A missing key makes optDouble return NaN, which Math.round turns into
        // 0.
        this.fps = (int)Math.round(json.optDouble(KEY_FPS));
        this.size = json.optLong(KEY_SIZE);
        this.md5 = json.optString(KEY_MD5);
        this.public_name = json.optString(KEY_PUBLIC_NAME);
    }

    @Override
    public String toString(){
        // Lists every field on one line, which makes a parsed or unparcelled instance easy to
        // compare in logs.
        StringBuilder sbTemp = new StringBuilder();
        sbTemp.append("[VimeoVideoInfo quality : ").append(quality).append(", rendition : ").append(rendition)
                .append(", type : ").append(type).append(", width : ").append(width)
                .append(", height : ").append(height).append(", expires : ").append(expires)
                .append(", link : ").append(link).append(", created_time : ").append(created_time)
                .append(", fps : ").append(fps).append(", size : ").append(size)
                .append(", md5 : ").append(md5).append(", public_name : ").append(public_name)
                .append("]");
        return sbTemp.toString();
    }

    public VimeoVideoInfo(Parcel in){
        readFromParcel(in);
    }

    /**
     * The write order here is the parcel's layout: readFromParcel must read the same types in the
     * same sequence. A new field has to be appended in both places together, or every later field
     * is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quality);
        dest.writeString(rendition);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(expires);
        dest.writeString(link);
        dest.writeString(created_time);
        dest.writeInt(fps);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(public_name);
    }

    /**
     * Lets Android rebuild single instances and arrays of them from a Parcel, for example when one
     * is passed in an Intent extra or a Bundle.
     */
    public static final Creator<VimeoVideoInfo> CREATOR = new Creator<VimeoVideoInfo>() {
        @Override
        public VimeoVideoInfo createFromParcel(Parcel in) {
            return new VimeoVideoInfo(in);
        }

        @Override
        public VimeoVideoInfo[] newArray(int size) {
            return new VimeoVideoInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step: three strings, two ints, three strings, an int, a long,
     * then two strings; reading a long where an int was written would shift every later value.
     */
    private void readFromParcel(Parcel in){
        quality = in.readString();
        rendition = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        expires = in.readString();
        link = in.readString();
        created_time = in.readString();
        fps = in.readInt();
        size = in.readLong();
        md5 = in.readString();
        public_name = in.readString();
    }

    /**
     * Returns a new comparator that orders by width ascending via Integer.compare, so 640 comes
     * before 1280. Equal widths compare as 0 and height plays no part, so a stable sort such as
     * Collections.sort keeps such items in their input order.
     */
    public static Comparator<VimeoVideoInfo> sortComparatorVimeoVideoInfo() {
        return new Comparator<VimeoVideoInfo>() {
            @Override
            public int compare(VimeoVideoInfo vo1, VimeoVideoInfo vo2) {
                return Integer.compare(vo1.getWidth(), vo2.getWidth());
            }
        };
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getRendition() {
        return rendition;
    }

    public void setRendition(String rendition) {
        this.rendition = rendition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Read by sortComparatorVimeoVideoInfo; a width of 0 from a missing JSON key sorts first.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPublic_name() {
        return public_name;
    }

    public void setPublic_name(String public_name) {
        this.public_name = public_name;
    }
}
