/*
 * Holds one push notification's fields as nineteen strings and converts them between three forms.
 * The first is a key/value payload (Map or Bundle) read by parse. The second is a flat string
 * joined with "r&nd#" by toString and split back by fromString or fromStringNew. The third is an
 * Android Parcel, written by writeToParcel and read by the Parcel constructor. parse copies every
 * entry into gcm_map and then fills each field through getGcmData, so a missing key becomes ""
 * rather than null. The string and parcel forms depend on fixed field order, and the two Parcel
 * methods must stay in step with each other.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GCMContents implements Parcelable {
    private String TAG = GCMContents.class.getSimpleName();
    /**
     * Payload keys that getGcmData looks up in gcm_map; they are instance fields, not static, so
     * they are read through an object.
     */
    public final String STR_KEY_TITLE = "title"; // 타이틀
    public final String STR_KEY_CONTENT_NOTI = "content_noti"; // 내용
    public final String STR_KEY_PUSH_TYPE = "type"; // 푸시 타입
    public final String STR_KEY_CONTENT = "content"; // 내용
    public final String STR_KEY_DATE  = "date";
    public final String STR_KEY_IMG_URL  = "img_url"; // 이미지 url
    public final String STR_KEY_URL_LINK = "url_link"; // 업체 url
    public final String STR_KEY_SEQ = "seq"; // seq
    public final String STR_KEY_CONTENT_TYPE = "content_type"; // 컨텐츠 타입 ( 앱에서 구분하기 위한 값 )
    /**
     * Values the type field may carry; they are static so callers can compare type without an
     * instance, and nothing in this class checks type against them.
     */
    public static final String STR_VALUE_PUSH_TYPE_MSG = "MSG"; // 푸시 구분값(문자)
    public static final String STR_VALUE_PUSH_TYPE_ATTENDANCE_MSG = "ATTENDANCE_MSG"; // 등하원 푸시구분 값
    public static final String STR_VALUE_PUSH_TYPE_EDU_SYSTEM_MSG = "EDU_SYSTEM_MSG"; // 입회원서 , 시설 관련 시스템 메세지
    public static final String STR_VALUE_PUSH_TYPE_EDU_VIDEO_MSG = "EDU_VIDEO_MSG"; // 선생님 특별수어
    public static final String STR_VALUE_PUSH_TYPE_EDU_NOTICE_MSG = "EDU_NOTICE_MSG"; // 공지사항 시스템 메세지
    public static final String STR_VALUE_PUSH_TYPE_EDU_PARENTSNOTICE_MSG = "EDU_PARENTSNOTICE_MSG"; // 학생 공지사항
    public static final String STR_VALUE_PUSH_TYPE_EDU_TUITION_MSG = "EDU_TUITION_MSG"; // 원비(교재비) 입금현황 푸시 구분값
    public static final String STR_VALUE_PUSH_TYPE_EDU_ARTICLE_MSG = "EDU_ARTICLE_MSG"; // 우리반 글쓰기 작성시 푸시 구분값
    public static final String STR_VALUE_PUSH_TYPE_EDU_COMMENT_MSG = "EDU_COMMENT_MSG"; // 우리반 글쓰기 글 작성시 푸시 구분값
    public static final String STR_VALUE_PUSH_TYPE_EDU_NORMAL_MSG = "EDU_NORMAL_MSG"; // 일반 발신으로 날라오는 글

    public final String STR_KEY_STUDENT_SEQ = "student_seq"; // 학생 시퀀스
    public final String STR_KEY_EDUSCHOOL_ID = "eduschool_id"; // 센터 id
    public final String STR_KEY_EDUSCHOOL_NAME = "eduschool_name"; // 센터 이름
    public final String STR_KEY_TEACHER_NAME = "teacher_name"; // 선생님 이름
    public final String STR_KEY_TEACHER_ID = "teacher_id"; // 선생님 seq
    public final String STR_KEY_ETC1 = "etc1"; // ETC1
    public final String STR_KEY_ETC2 = "etc2"; // ETC2
    public final String STR_KEY_ETC3 = "etc3"; // ETC3

    public final String STR_KEY_PUSH_ID = "pushid";
    public final String STR_KEY_IOS_MSG = "ios_msg";

    /**
     * Every field starts as "", so an object built with the no-arg constructor holds no nulls
     * until fromString, fromStringNew or the parcel assigns one.
     */
    public String seq                       = ""; // seq
    public String title                     = ""; // 타이틀
    public String content_noti              = ""; // 푸시 내용
    public String type                      = ""; // 푸시 구분
    public String content                   = ""; // 내용
    public String date                      = "";
    public String img_url                   = ""; // 이미지 url
    public String url_link                  = ""; //업체 url
    public String content_type              = ""; // 컨텐츠 타입 ( 앱에서 구분하기 위한 값 )
    public String student_seq               = ""; // 학생 시퀀스
    public String eduschool_id              = "";         // 센터 id
    public String eduschool_name            = "";         // 센터 이름
    public String teacher_name              = "";         // 선생님 이름
    public String teacher_id                = "";         // 선생님 seq
    public String etc1                      = "";
    public String etc2                      = "";
    public String etc3                      = "";
    /**
     * One "key:value" line per payload entry, appended by both parse overloads; it is never reset,
     * so a second parse call keeps the earlier lines, and it is carried by neither the parcel nor
     * toString.
     */
    public String gcm_msg                   = "";

    public String pushid                    = "";
    public String iosMsg                    = "";

    /**
     * Raw copy of every parsed payload entry and the only source getGcmData reads; objects built
     * from a Parcel or a string leave it empty.
     */
    HashMap<String,String> gcm_map;

    public GCMContents() {
        gcm_map = new HashMap<String, String>();
    }

    /**
     * Reads the nineteen strings in exactly the order writeToParcel writes them, teacher_id before
     * teacher_name; changing one list without the other shifts every later field. gcm_map is left
     * empty and gcm_msg keeps its "" default.
     */
    public GCMContents(Parcel in) {
        gcm_map = new HashMap<String, String>();

        seq             = in.readString();
        title           = in.readString();
        content_noti    = in.readString();
        type            = in.readString();
        content         = in.readString();
        date            = in.readString();
        img_url         = in.readString();
        url_link        = in.readString();
        content_type    = in.readString();
        student_seq     = in.readString();
        eduschool_id    = in.readString();
        eduschool_name  = in.readString();
        teacher_id      = in.readString();
        teacher_name    = in.readString();
        etc1            = in.readString();
        etc2            = in.readString();
        etc3            = in.readString();
        pushid          = in.readString();
        iosMsg          = in.readString();
    }

    /**
     * Fills the fields from a "r&nd"-joined string through fromStringNew; gcm_map stays empty, so
     * getGcmData returns "" for every key on this object.
     */
    public GCMContents(String gcm_data) {
        gcm_map = new HashMap<String, String>();
        fromStringNew(gcm_data);
    }

    /**
     * Copies the payload into gcm_map and fills the fields through parse.
     */
    public GCMContents(Map<String,String> gcm_data) {
        gcm_map = new HashMap<String, String>();
        parse(gcm_data);
    }

    /**
     * The whole body runs in one try block: if any value is null, its toString throws, the catch
     * only logs, and fields not yet assigned keep their earlier values, which are "" on a fresh
     * object.
     */
    public void parse(Map<String,String> gcm_data) {
        try {
            for( String k:gcm_data.keySet()) {
                String value = gcm_data.get( k).toString();
                gcm_map.put(k, value);
                // Builds a readable dump of the payload; for {title=Hi, type=MSG} it gains the
                // lines "title:Hi" and "type:MSG", in the map's iteration order.
                gcm_msg += k + ":" + value + "\n";
            }

            // Fields are read back from gcm_map, not from gcm_data, so an entry left over from an
            // earlier parse call still supplies a field when the new payload lacks that key.
            seq                 = getGcmData(STR_KEY_SEQ);
            title               = getGcmData(STR_KEY_TITLE);
            content_noti        = getGcmData(STR_KEY_CONTENT_NOTI);
            type                = getGcmData(STR_KEY_PUSH_TYPE);
            content             = getGcmData(STR_KEY_CONTENT);
            date                = getGcmData(STR_KEY_DATE);
            img_url             = getGcmData(STR_KEY_IMG_URL);
            url_link            = getGcmData(STR_KEY_URL_LINK);
            content_type        = getGcmData(STR_KEY_CONTENT_TYPE);
            student_seq         = getGcmData(STR_KEY_STUDENT_SEQ);
            eduschool_id        = getGcmData(STR_KEY_EDUSCHOOL_ID);
            eduschool_name      = getGcmData(STR_KEY_EDUSCHOOL_NAME);
            teacher_name        = getGcmData(STR_KEY_TEACHER_NAME);
            teacher_id          = getGcmData(STR_KEY_TEACHER_ID);
            etc1                = getGcmData(STR_KEY_ETC1);
            etc2                = getGcmData(STR_KEY_ETC2);
            etc3                = getGcmData(STR_KEY_ETC3);
            pushid              = getGcmData(STR_KEY_PUSH_ID);
            iosMsg              = getGcmData(STR_KEY_IOS_MSG);

        } catch (Exception e) {
            Log.e(TAG, "parse>" +e.getMessage());
        }
    }

    /**
     * Same steps as the Map overload, but it reads a Bundle and logs every key and value at info
     * level; Bundle.get returns Object, so non-string values are stored as their toString text.
     */
    public void parse(Bundle gcm_data) {
        try {
            for (String k : gcm_data.keySet()) {
                String value = gcm_data.get(k).toString();
                Log.i(TAG, "GCM recv: key>" + k +" , value>" + value);
                gcm_map.put(k, value);
                gcm_msg += k + ":" + value + "\n";
            }

            seq = getGcmData(STR_KEY_SEQ);
            title = getGcmData(STR_KEY_TITLE);
            content_noti = getGcmData(STR_KEY_CONTENT_NOTI);
            type = getGcmData(STR_KEY_PUSH_TYPE);
            content = getGcmData(STR_KEY_CONTENT);
            date = getGcmData(STR_KEY_DATE);
            img_url = getGcmData(STR_KEY_IMG_URL);
            url_link = getGcmData(STR_KEY_URL_LINK);
            content_type = getGcmData(STR_KEY_CONTENT_TYPE);
            student_seq = getGcmData(STR_KEY_STUDENT_SEQ);
            eduschool_id = getGcmData(STR_KEY_EDUSCHOOL_ID);
            eduschool_name = getGcmData(STR_KEY_EDUSCHOOL_NAME);
            teacher_name = getGcmData(STR_KEY_TEACHER_NAME);
            teacher_id = getGcmData(STR_KEY_TEACHER_ID);
            etc1 = getGcmData(STR_KEY_ETC1);
            etc2 = getGcmData(STR_KEY_ETC2);
            etc3 = getGcmData(STR_KEY_ETC3);
            pushid = getGcmData(STR_KEY_PUSH_ID);
            iosMsg = getGcmData(STR_KEY_IOS_MSG);
        } catch (Exception e) {
            Log.e(TAG, "parse>"+e.getMessage());
        }
    }


    /**
     * Returns "" both when the key is absent and when it maps to null, so callers can compare the
     * result without a null check.
     */
    public String getGcmData(String key) {
        String value = null;
        value = gcm_map.containsKey(key) ? gcm_map.get(key) : null;
        value = value == null ? "" : value;
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same nineteen fields in the order the Parcel constructor reads them; the flags
     * argument is ignored, and gcm_map and gcm_msg are not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(seq);
        parcel.writeString(title);
        parcel.writeString(content_noti);
        parcel.writeString(type);
        parcel.writeString(content);
        parcel.writeString(date);
        parcel.writeString(img_url);
        parcel.writeString(url_link);
        parcel.writeString(content_type);
        parcel.writeString(student_seq);
        parcel.writeString(eduschool_id);
        parcel.writeString(eduschool_name);
        parcel.writeString(teacher_id);
        parcel.writeString(teacher_name);
        parcel.writeString(etc1);
        parcel.writeString(etc2);
        parcel.writeString(etc3);
        parcel.writeString(pushid);
        parcel.writeString(iosMsg);
    }

    /**
     * Required by the Parcelable contract so the platform can rebuild objects from a Parcel
     * through the Parcel constructor.
     */
    public static final Creator<GCMContents> CREATOR = new Creator<GCMContents>() {
        @Override
        public GCMContents createFromParcel(Parcel in) {
            return new GCMContents(in);
        }

        @Override
        public GCMContents[] newArray(int size) {
            return new GCMContents[size];
        }
    };

    // Each field after the first starts with the '#' left over from the "r&nd#" delimiter
    public static String getValues(String[] values, int index) {
        // Returns null when index is past the end of the array, so a string with fewer pieces
        // leaves the remaining fields null rather than "".
        String ret = null;
        if( values.length <= index ) {
            return ret;
        }
        return values[index].substring(1);
    }

    /**
     * Static variant that builds and returns a new object; fromStringNew applies the same index
     * mapping to an existing one.
     */
    public static GCMContents fromString(String msg) {

        GCMContents gcmMsg = new GCMContents();
        // Splitting on "r&nd" leaves each delimiter's '#' at the front of the next piece. For
        // "7r&nd#Hi" the result is ["7", "#Hi"], so seq is "7" and title is "Hi". A field value
        // that itself contains "r&nd" would split into extra pieces and move every later field.
        String[] values = msg.split("r&nd");
        // values[0] has no '#' prefix, so seq is taken as is; split always yields at least one
        // element, so this index exists even for an empty string.
        gcmMsg.seq              = values[0];                                //msg.seq
        gcmMsg.title            = getValues(values, 1);                          //msg.title
        gcmMsg.content_noti     = getValues(values, 2);                          //msg.content_noti
        gcmMsg.type             = getValues(values, 3);                          //msg.type
        gcmMsg.content          = getValues(values, 4);                          //msg.content
        gcmMsg.date             = getValues(values, 5);                          //msg.date
        gcmMsg.img_url          = getValues(values, 6);                          //msg.img_url
        gcmMsg.url_link         = getValues(values, 7);                          //msg.url_link
        gcmMsg.content_type     = getValues(values, 8);                          //msg.content_type
        gcmMsg.student_seq      = getValues(values, 9);                          //msg.student_seq
        gcmMsg.eduschool_id     = getValues(values, 10);                          //msg.eduschool_id
        gcmMsg.eduschool_name   = getValues(values, 11);                          //msg.eduschool_name
        gcmMsg.teacher_id       = getValues(values, 12);                          //msg.teacher_id
        gcmMsg.teacher_name     = getValues(values, 13);                          //msg.teacher_name
        gcmMsg.etc1             = getValues(values, 14);                          //msg.etc1
        gcmMsg.etc2             = getValues(values, 15);                          //msg.etc2
        gcmMsg.etc3             = getValues(values, 16);                          //msg.etc3
        gcmMsg.pushid           = getValues(values, 17);                          //msg.pushid
        // toString writes eighteen fields, ending with pushid, so its output splits into indices 0
        // to 17 and getValues returns null here for iosMsg.
        gcmMsg.iosMsg           = getValues(values, 18);                          //msg.iosMsg

        return gcmMsg;
    }

    /**
     * Same index mapping as fromString, but it assigns to this object's own fields; gcm_map and
     * gcm_msg are untouched.
     */
    public void fromStringNew(String msg) {
        String[] values = msg.split("r&nd");
        int values_len = values.length;

        seq              = values[0];                                //msg.seq
        title            = getValues(values, 1);                          //msg.title
        content_noti     = getValues(values, 2);                          //msg.content_noti
        type             = getValues(values, 3);                          //msg.type
        content          = getValues(values, 4);                          //msg.content
        date             = getValues(values, 5);                          //msg.date
        img_url          = getValues(values, 6);                          //msg.img_url
        url_link         = getValues(values, 7);                          //msg.url_link
        content_type     = getValues(values, 8);                          //msg.content_type
        student_seq      = getValues(values, 9);                          //msg.student_seq
        eduschool_id     = getValues(values, 10);                          //msg.eduschool_id
        eduschool_name   = getValues(values, 11);                          //msg.eduschool_name
        teacher_id       = getValues(values, 12);                          //msg.teacher_id
        teacher_name     = getValues(values, 13);                          //msg.teacher_name
        etc1             = getValues(values, 14);                          //msg.etc1
        etc2             = getValues(values, 15);                          //msg.etc2
        etc3             = getValues(values, 16);                          //msg.etc3
        pushid           = getValues(values, 17);                          //msg.pushid
        iosMsg           = getValues(values, 18);                          //msg.iosMsg
    }

    @Override
    public String toString() {
        // The '#' after "r&nd" means even an empty field becomes the non-empty piece "#" after
        // splitting, so String.split drops no trailing pieces and every position stays fixed.
        final String delim = "r&nd#";

        // Fields are joined in the index order fromString reads them, seq at 0 through pushid at
        // 17; iosMsg and gcm_msg are not included, and a null field is written as the text "null".
        return  seq 					        + delim+ //msg.seq
                title							+ delim+ //msg.title
                content_noti					+ delim+ //msg.content_noti
                type 						    + delim+ //msg.type
                content						    + delim+ //msg.content
                date 					        + delim+ //msg.date
                img_url						    + delim+ //msg.img_url
                url_link				        + delim+ //msg.url_link
                content_type 				    + delim+ //msg.content_type
                student_seq 				    + delim+ //msg.student_seq
                eduschool_id 				    + delim+ //msg.eduschool_id
                eduschool_name 				    + delim+ //msg.eduschool_name
                teacher_id 				        + delim+ //msg.teacher_id
                teacher_name  					+ delim+ //msg.teacher_name
                etc1                            + delim+
                etc2                            + delim+
                etc3                            + delim+
                pushid                          ;
    }

}
