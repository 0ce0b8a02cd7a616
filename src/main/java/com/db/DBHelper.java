/*
 * Wraps SQLiteOpenHelper around a list of table definitions. On first creation every added table
 * gets a CREATE TABLE IF NOT EXISTS built from its columns. On a version change each table
 * upgrades itself. Tables must be added before onOpen, because both callbacks run inside
 * getWritableDatabase. The open database stays in a field that is null after onClose.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.utils.LogMgr;

import java.util.ArrayList;

/**
 * Opens the app's database and creates / upgrades the tables added with addTable().
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";

    /**
     * Tables are created and upgraded in the order they were added.
     */
    private final ArrayList<DB.BaseTable> mTables = new ArrayList<DB.BaseTable>();
    private String mDBName;
    private SQLiteDatabase mDatabase = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mDBName = name;
    }

    /**
     * Changes only the name used in log messages; the helper still opens the database named in the
     * constructor.
     */
    public void setDBName(String name) {
        mDBName = name;
    }

    public void addTable(DB.BaseTable table) {
        mTables.add(table);
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Opens the database for reading and writing (creating or upgrading the tables first when needed).
     */
    public void onOpen() {
        mDatabase = getWritableDatabase();
        LogMgr.d(TAG, "open " + mDBName + " (version " + mDatabase.getVersion() + ")");
    }

    public void onClose() {
        close();
        mDatabase = null;
        LogMgr.d(TAG, "close " + mDBName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DB.BaseTable table : mTables) {
            // For example, columns (id, "INTEGER PRIMARY KEY") and (title, "TEXT") in table push
            // give "CREATE TABLE IF NOT EXISTS push (id INTEGER PRIMARY KEY, title TEXT);".
            String query = getCreateTableQuery(table);
            LogMgr.d(TAG, query);
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DB.BaseTable table : mTables) {
            // The boolean each table returns is not checked; every table is called with the same
            // version pair.
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }

    private static String getCreateTableQuery(DB.BaseTable table) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
        ArrayList<DBColumn> columns = table.getColumnDetail();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).getName()).append(" ").append(columns.get(i).getType());
        }
        sb.append(");");
        return sb.toString();
    }
}
