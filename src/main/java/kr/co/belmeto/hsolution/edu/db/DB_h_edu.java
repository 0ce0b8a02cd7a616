/*
 * Describes the SQLite schema of the local news database: its file name, schema version and its
 * one news table. NewsTable supplies the table name, a column list and a CREATE TABLE statement to
 * the generic DB helper. onUpgrade adds the columns introduced after version 1 to an older table.
 * The column list, the create statement and the upgrade steps have to describe the same columns,
 * because CREATE TABLE IF NOT EXISTS leaves an existing table untouched, and an older table only
 * gains columns through the ALTER TABLE steps.
 */
package kr.co.belmeto.hsolution.edu.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.db.DB;
import com.db.DBColumn;
import com.utils.LogMgr;

import java.util.ArrayList;

public class DB_h_edu {
    public static final String DATABASE_NAME = "hsolution_edu.db";
    /**
     * Raising this value needs a matching case in onUpgrade that adds the new columns to older
     * tables.
     */
    public static final int DATABASE_VERSION = 3;

    public static final String NEWS_TABLE_NAME = "news_tbl";

    public static final class NewsTable implements DB.BaseTable {
        public static String NO = "no";
        public static String TYPE = "type";
        public static String CONTENT_TYPE = "content_type";
        public static String SEQ = "seq";
        public static String TITLE = "title";
        public static String CONTENT = "content";
        public static String STUDENT_SEQ = "student_seq";
        public static String EDUSCHOOL_NAME = "eduschool_name";
        public static String EDUSCHOOL_ID = "eduschool_id";
        public static String INSERTDATE = "insertdate";
        public static String ETC1 = "etc1";
        public static String ETC2 = "etc2";
        public static String ETC3 = "etc3";

        public static String PUSH_ID= "push_id";
        public static String IS_READ = "is_read";

        /**
         * Column names with SQL types, in table order; this list must match the fifteen columns
         * written out in getCreateTableQuery.
         */
        ArrayList<DBColumn> mColumns = new ArrayList<DBColumn>();

        public NewsTable() {
            // no is an AUTOINCREMENT primary key, so row numbers only grow and are not reused
            // after deletes. The adapter's queries order and filter by it.
            mColumns.add(new DBColumn(NO, "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"));
            mColumns.add(new DBColumn(TYPE, "TEXT"));
            mColumns.add(new DBColumn(CONTENT_TYPE, "TEXT"));
            mColumns.add(new DBColumn(SEQ, "TEXT"));
            mColumns.add(new DBColumn(TITLE, "TEXT"));
            mColumns.add(new DBColumn(CONTENT, "TEXT"));
            mColumns.add(new DBColumn(STUDENT_SEQ, "TEXT"));
            mColumns.add(new DBColumn(EDUSCHOOL_NAME, "TEXT"));
            mColumns.add(new DBColumn(EDUSCHOOL_ID, "TEXT"));
            mColumns.add(new DBColumn(INSERTDATE, "TEXT"));
            mColumns.add(new DBColumn(ETC1, "TEXT"));
            mColumns.add(new DBColumn(ETC2, "TEXT"));
            mColumns.add(new DBColumn(ETC3, "TEXT"));

            // push_id and is_read arrived in version 3 and etc1 to etc3 in version 2, matching the
            // cases in onUpgrade.
            mColumns.add(new DBColumn(PUSH_ID, "TEXT"));
            mColumns.add(new DBColumn(IS_READ, "TEXT"));
        }

        @Override
        public String getTableName() {
            return NEWS_TABLE_NAME;
        }

        @Override
        public int getColumnCnt() {
            return mColumns.size();
        }

        @Override
        public ArrayList<DBColumn> getColumnDetail() {
            return mColumns;
        }

        /**
         * Builds the statement by hand rather than from mColumns, so a column added to the list
         * must also be appended here. IF NOT EXISTS makes running it against an existing table a
         * no-op.
         */
        @Override
        public String getCreateTableQuery() {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
            sb.append(NO).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            sb.append(TYPE).append(" TEXT,");
            sb.append(CONTENT_TYPE).append(" TEXT,");
            sb.append(SEQ).append(" TEXT,");
            sb.append(TITLE).append(" TEXT,");
            sb.append(CONTENT).append(" TEXT,");
            sb.append(STUDENT_SEQ).append(" TEXT,");
            sb.append(EDUSCHOOL_NAME).append(" TEXT,");
            sb.append(EDUSCHOOL_ID).append(" TEXT,");
            sb.append(INSERTDATE).append(" TEXT,");
            sb.append(ETC1).append(" TEXT,");
            sb.append(ETC2).append(" TEXT,");
            sb.append(ETC3).append(" TEXT,");
            sb.append(PUSH_ID).append(" TEXT,");
            sb.append(IS_READ).append(" TEXT");
            sb.append(");");
            return sb.toString();
        }

        /**
         * 이전 버전에서 다음 버전까지 차례로 추가된 필드를 테이블에 추가함.
         */
        @Override
        public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                LogMgr.d("------------------------ Database upgrade start. --------------------------------");
                LogMgr.d("Database upgrade start .. oldVersion:" + oldVersion);
                LogMgr.d("oldVersion:" + oldVersion);
                LogMgr.d("newVersion:" + newVersion);

                // All ALTER TABLE steps share one transaction, so a partly upgraded table is never
                // kept.
                db.beginTransaction();

                // Runs one step per version crossed, from oldVersion+1 up to newVersion. With
                // oldVersion 1 and newVersion 3, the loop sees 2 then 3, adding etc1 to etc3 and
                // then push_id and is_read. With equal versions it runs zero times.
                for (int i = oldVersion; (i + 1) <= newVersion; i++) {
                    switch (i + 1) {
                        case 2:
                            // 버전업 시마다 추가 처리가 필요한 부분은 이곳에 case 문을 추가하면 된다.
                            LogMgr.d("upgradeTo : " + (i + 1));
                            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + ETC1 + " TEXT");
                            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + ETC2 + " TEXT");
                            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + ETC3 + " TEXT");
                            break;
                        case 3:
                            // 버전업 시마다 추가 처리가 필요한 부분은 이곳에 case 문을 추가하면 된다.
                            LogMgr.d("upgradeTo >> " + (i + 1));
                            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + PUSH_ID + " TEXT");
                            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + IS_READ + " TEXT");
                            break;
                    }
                }

                // Reached only if every ALTER succeeded. If any statement throws, this is skipped,
                // and endTransaction in finally rolls back all the steps, leaving the table as it
                // was.
                db.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            LogMgr.d("------------------------ Database upgrade finished. --------------------------------");

            return false;
        }
    }

}
