package com.db;

/**
 * A column of a table: its name and its SQLite type with constraints ("TEXT", "INTEGER PRIMARY KEY ...").
 */
public class DBColumn {
    private final String mName;
    private final String mType;

    /**
     * The type is written as it is after the name in the CREATE TABLE statement.
     */
    public DBColumn(String name, String type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }
}
