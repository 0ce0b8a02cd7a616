/*
 * Holds app-wide constants and a few switchable settings: the release-state flag, start types,
 * auth levels, user type codes, video modes, the notification channel ID, calendar item bit flags,
 * student states in int and string form, broadcast action names, and menu and schedule enums. Many
 * int and String values are public static but not final, so any code can change them at run time.
 */
package kr.co.belmeto.hsolution.edu.common;

public class SharedVariables {
    /**
     * isDebugMode compares this value with DEBUG; at 2 (RELEASE) it returns false, so the
     * application enables crash reporting.
     */
    public static int APP_REL_STATE = 2;
    public static int DEBUG = 1;
    public static int RELEASE = 2;
    public static boolean isDebugMode() {
        return APP_REL_STATE == DEBUG;
    }

    public static int APP_START_TYPE_NONE = 0;
    public static int APP_START_TYPE_ALL = 1;
    public static int APP_START_TYPE_CHILD = 2;
    public static int APP_START_TYPE_PARENT = 3;
    public static int APP_START_TYPE_EDU_MEMBER = 4;
    public static int APP_START_TYPE_TEACHER = 5;
    public static int APP_START_TYPE_MASTER = 6;

    public static int AUTH_LEVEL_NORMAL = 0;
    public static int AUTH_LEVEL_NORMAL_ADMIN = 10;
    public static int AUTH_LEVEL_MASTER = 100;

    public static String USER_TYPE_NONE = "N";
    public static String USER_TYPE_STUDENT = "S";
    public static String USER_TYPE_PARENTS = "P";
    public static String USER_TYPE_MEMBER = "M";

    public static String VIDEO_MODE_NONE = "";
    public static String VIDEO_MODE_YOUTUBE = "youtube";
    public static String VIDEO_MODE_VIMEO = "vimeo";

    public static String AD_ADFIT = "YOUR_ADFIT_UNIT_ID";

    public static final String NOTI_CHANNEL_ID = "hsolution.edu.channelid";

    /**
     * The flags are spaced apart (1, 16, 256 and 1 << 28) so several types can be OR-ed into one
     * mask and tested with &.
     */
    public static final int CALENDAR_ITEM_TYPE_ATTENDANCE = (1 << 0);
    public static final int CALENDAR_ITEM_TYPE_SCHEDULE = (1 << 4);
    public static final int CALENDAR_ITEM_TYPE_BIRTHDAY = (1 << 8);
    public static final int CALENDAR_ITEM_TYPE_ALL = (1 << 28);

    /**
     * Each int state pairs with the same-named string code below: 1 with EDU001, 2 with EDU002 and
     * 3 with EDU003.
     */
    public static final int STUDENT_STATE_TIME_OFF = 1;
    public static final int STUDENT_STATE_IN = 2;
    public static final int STUDENT_STATE_OUT = 3;

    public static final String STUDENT_STATE_TIME_OFF_STR = "EDU001";
    public static final String STUDENT_STATE_IN_STR = "EDU002";
    public static final String STUDENT_STATE_OUT_STR = "EDU003";

    public static final String ACTION_SELECT_CHILD_LIST_UPDATE = "kr.co.belmeto.hsolution.edu.ui.start.select_child_list_update";
    public static final String ACTION_PARAM_STUDENT_SEQ = "param_student_seq";

    public enum MENUITEM {
        Attendance,
        News,
        Schedule,
        Settings
    }

    public enum MENUITEMTYPE {
        Header,
        Content,
        footer
    }

    public enum ERROR_STATE {
        ERROR_NO,
        ERROR_CODE_1,
        ERROR_CODE_2,
        ERROR_CODE_3
    }

    public static final int PROFILE_RADIUS = 20;

    public enum SCHEDULE_DAY_ITEM_TYPE {
        NONE,
        SCHEDULE,
        BIRTH,
        NOTICE
    }

    /**
     * Maps an ordinal back to the enum; for example, 2 gives BIRTH. A negative index or one above
     * 3 throws ArrayIndexOutOfBoundsException.
     */
    public static SCHEDULE_DAY_ITEM_TYPE convertIntToScheduleDayItemType(int index) {
        return SCHEDULE_DAY_ITEM_TYPE.values()[index];
    }
}
