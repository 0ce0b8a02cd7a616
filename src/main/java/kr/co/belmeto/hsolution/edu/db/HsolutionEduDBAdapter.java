/*
 * Wraps the news table for the rest of the app: open builds a DB helper for the news database,
 * registers NewsTable and keeps the database handle, and close releases it. Every query and write
 * first checks that handle and returns null or 0 before open has run, so callers must open first
 * and handle a null Cursor. Reads hand back raw Cursors for the caller to close. Attendance
 * messages carry an is_read flag: insertNews stores them as "N", and updateAttendanceConfirm marks
 * a row "Y". After that, insertNews refuses another attendance message with the same push id.
 */
package kr.co.belmeto.hsolution.edu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.db.DBHelper;
import com.utils.LogMgr;
import com.utils.StringUtil;

import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class HsolutionEduDBAdapter {
    private final static String TAG = "DBAdapter";
    private DBHelper mDbHelper = null;
    private SQLiteDatabase mDb = null;

    private Context mContext = null;

    public HsolutionEduDBAdapter(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Registers NewsTable before onOpen and takes the database handle only afterwards; every other
     * method depends on mDb being set here.
     */
    public void open() {
        mDbHelper = new DBHelper(mContext, DB_h_edu.DATABASE_NAME, null, DB_h_edu.DATABASE_VERSION);
        mDbHelper.setDBName(DB_h_edu.DATABASE_NAME);
        mDbHelper.addTable(new DB_h_edu.NewsTable());

        mDbHelper.onOpen();
        mDb = mDbHelper.getDatabase();
    }

    /**
     * Does nothing if open was never called or close already ran. Afterwards all methods return
     * null or 0 until open is called again.
     */
    public void close() {
        if (mDb != null) {
            mDbHelper.onClose();
            mDb = null;
            mDbHelper = null;
        }
    }

    /**
     * Binds pushId as a parameter; String.valueOf turns a null pushId into the text "null", which
     * matches only rows holding that text.
     */
    public Cursor getDataFromPushId(String pushId) {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(DB_h_edu.NewsTable.PUSH_ID);
        sb.append(" = ?");

        LogMgr.d(sb.toString());
        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(pushId)});

        return cursor;
    }

    /**
     * Returns unread attendance messages (is_read 'N'), newest first by descending no.
     */
    public Cursor getAttendanceLastDatas() {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(DB_h_edu.NewsTable.TYPE);
        sb.append(" = 'ATTENDANCE_MSG'");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.IS_READ);
        sb.append(" = 'N' ");
        sb.append(" ORDER BY " + DB_h_edu.NewsTable.NO + " DESC");

        cursor = mDb.rawQuery(sb.toString(), null);
        return cursor;
    }

    /**
     * Finds attendance rows with this push id that were already confirmed; insertNews treats a
     * non-empty result as a duplicate and skips storing.
     */
    public Cursor getAttendanceReadedDataFromPushId(String pushId) {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(DB_h_edu.NewsTable.TYPE);
        sb.append(" = 'ATTENDANCE_MSG'");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.PUSH_ID);
        sb.append(" = ? ");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.IS_READ);
        sb.append(" ='Y'");

        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(pushId)});

        return cursor;
    }

    /**
     * Same filter as above without the read flag, so both unread and confirmed rows come back.
     */
    public Cursor getAttendanceFromPushId(String pushId) {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(DB_h_edu.NewsTable.TYPE);
        sb.append(" = 'ATTENDANCE_MSG'");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.PUSH_ID);
        sb.append(" = ? ");

        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(pushId)});

        return cursor;
    }

    /**
     * Sets is_read to 'Y' on the row whose no equals the argument. It returns the number of rows
     * changed, which is 1 when that row exists and 0 otherwise, since no is the primary key.
     */
    public long updateAttendanceConfirm(String no) {
        long result = 0;
        if (mDb == null) return result;

        ContentValues values = new ContentValues();
        values.put(DB_h_edu.NewsTable.IS_READ, "Y");

        result = mDb.update(
                DB_h_edu.NEWS_TABLE_NAME,
                values,
                DB_h_edu.NewsTable.NO + " = ?",
                new String[]{no});

        return result;
    }

    /**
     * Every row of every student in insertion order, unlike the overloads below that filter by the
     * logged-in student.
     */
    public Cursor getNewsAll() {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" ORDER BY " + DB_h_edu.NewsTable.NO + " ASC");

        cursor = mDb.rawQuery(sb.toString(), null);

        return cursor;
    }

    /**
     * Returns rows after the given no for the student seq stored in ConfigMgr, ascending. Passing
     * "0" returns all of that student's rows, since row numbers start at 1. The text parameter
     * compares numerically because SQLite applies numeric affinity against the INTEGER column, so
     * "10" is treated as 10. With no stored student seq, it returns null without querying.
     */
    public Cursor getNewsAll(String no) {
        Cursor cursor = null;

        String studentSeq = ConfigMgr.getMemberStudentSeq();

        if ((mDb == null) || TextUtils.isEmpty(studentSeq)) return cursor;

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE no > ?");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.STUDENT_SEQ + " = ?");
        sb.append(" ORDER BY " + DB_h_edu.NewsTable.NO + " ASC");

        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(no), studentSeq});

        return cursor;
    }

    /**
     * Adds a substring match on content: the keyword is wrapped as %keyword%, so "exam" matches
     * any content containing it. A % or _ inside the keyword acts as a LIKE wildcard, and SQLite
     * LIKE ignores case only for ASCII letters.
     */
    public Cursor getNewsAllFromSearchKeyword(String no, String keyword) {

        String studentSeq = ConfigMgr.getMemberStudentSeq();

        Cursor cursor = null;
        if ((mDb == null) || TextUtils.isEmpty(studentSeq)) return cursor;

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE no > ?");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.STUDENT_SEQ + " = ?");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.CONTENT + " LIKE ?");
        sb.append(" ORDER BY " + DB_h_edu.NewsTable.NO + " ASC");

        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(no), studentSeq, "%" + keyword + "%"});

        return cursor;
    }

    /**
     * Same filter applied to title instead of content, limited to attendance messages.
     */
    public Cursor getNewsTitleOfAttendanceFromSearchKeyword(String no, String keyword) {

        String studentSeq = ConfigMgr.getMemberStudentSeq();

        Cursor cursor = null;
        if ((mDb == null) || TextUtils.isEmpty(studentSeq)) return cursor;

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM ");
        sb.append(DB_h_edu.NEWS_TABLE_NAME);
        sb.append(" WHERE no > ?");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.STUDENT_SEQ + " = ?");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.TYPE);
        sb.append(" = 'ATTENDANCE_MSG' ");
        sb.append(" AND ");
        sb.append(DB_h_edu.NewsTable.TITLE + " LIKE ?");
        sb.append(" ORDER BY " + DB_h_edu.NewsTable.NO + " ASC");

        cursor = mDb.rawQuery(sb.toString(), new String[]{String.valueOf(no), studentSeq, "%" + keyword + "%"});

        return cursor;
    }

    /**
     * Returns the single row with this primary key; the cursor is empty when no such row exists.
     */
    public Cursor getNews(String no) {
        Cursor cursor = null;
        if (mDb == null) return cursor;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(DB_h_edu.NEWS_TABLE_NAME).append(" WHERE ").append(DB_h_edu.NewsTable.NO).append(" = ?");

        cursor = mDb.rawQuery(sb.toString(), new String[]{no});
        return cursor;
    }

    /**
     * Returns the new row id, -1 if the insert fails, 0 when the database is not open, or -2 when
     * the duplicate check below rejects the item.
     */
    public long insertNews(NoticeItem noticeItem) {
        long result = 0;
        if (mDb == null) return result;

        // 출결 메시지이고 같은 푸시 ID로 이미 읽은 데이터가 있으면 저장하지 않음
        if (!StringUtil.isEmpty(noticeItem.pushId, "null")) {
            // noticeItem.type must be non-null, since equals is called on it here and again below.
            if (noticeItem.type.equals("ATTENDANCE_MSG")) {
                Cursor pushCur = getAttendanceReadedDataFromPushId(noticeItem.pushId);

                if (pushCur != null && pushCur.getCount() > 0) {
                    LogMgr.e("Not insert News >> push id is exist (" + pushCur.getCount() + ")");
                    return -2;
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(DB_h_edu.NewsTable.TYPE, noticeItem.type);
        values.put(DB_h_edu.NewsTable.CONTENT_TYPE, noticeItem.contentType);
        values.put(DB_h_edu.NewsTable.SEQ, noticeItem.seq);
        values.put(DB_h_edu.NewsTable.TITLE, noticeItem.title);
        values.put(DB_h_edu.NewsTable.CONTENT, noticeItem.content);
        values.put(DB_h_edu.NewsTable.STUDENT_SEQ, noticeItem.studentSeq);
        values.put(DB_h_edu.NewsTable.EDUSCHOOL_NAME, noticeItem.eduschoolName);
        values.put(DB_h_edu.NewsTable.EDUSCHOOL_ID, noticeItem.eduschoolId);
        values.put(DB_h_edu.NewsTable.INSERTDATE, noticeItem.insertDate);
        values.put(DB_h_edu.NewsTable.ETC1, noticeItem.etc1);
        values.put(DB_h_edu.NewsTable.ETC2, noticeItem.etc2);
        values.put(DB_h_edu.NewsTable.ETC3, noticeItem.etc3);
        values.put(DB_h_edu.NewsTable.PUSH_ID, noticeItem.pushId);

        // Attendance rows start unread ("N"), so getAttendanceLastDatas picks them up. Other types
        // get an empty flag that none of these queries match.
        if (noticeItem.type.equals("ATTENDANCE_MSG")) {
            values.put(DB_h_edu.NewsTable.IS_READ, "N");
        } else {
            values.put(DB_h_edu.NewsTable.IS_READ, "");
        }

        result = mDb.insert(DB_h_edu.NEWS_TABLE_NAME, null, values);

        return result;
    }

    /**
     * Deletes by primary key and returns the count removed, 0 or 1; thanks to AUTOINCREMENT, the
     * deleted no is not handed to later inserts.
     */
    public int deleteNews(String no) {
        int result = 0;
        if (mDb == null) return result;

        result = mDb.delete(DB_h_edu.NEWS_TABLE_NAME, DB_h_edu.NewsTable.NO + " = ?", new String[]{no});

        return result;
    }
}
