package com.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DB {

    /**
     * A table DBHelper creates and upgrades.
     */
    public interface BaseTable {
        String getTableName();

        int getColumnCnt();

        /**
         * DBHelper builds the CREATE TABLE statement from these columns, in list order.
         */
        ArrayList<DBColumn> getColumnDetail();

        String getCreateTableQuery();

        /**
         * Brings the table from oldVersion up to newVersion.
         */
        boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
