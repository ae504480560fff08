/*
 * Callback pair for the table database: create the table, and migrate it from oldVersion to
 * newVersion on the open SQLiteDatabase.
 */
package com.melmezo.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Desc 数据库操作
 */
public interface OnOperationDataBase {
    void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion);

    void createTable(SQLiteDatabase db);
}
