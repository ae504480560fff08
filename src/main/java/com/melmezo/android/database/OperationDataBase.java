/*
 * Write calls open the database through getWritableDatabase, which creates or upgrades the file on
 * first use, and may close it afterwards. select returns a live Cursor from a readable handle, and
 * columns and values arrive as parallel string arrays.
 */
package com.melmezo.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Desc 数据库帮助类：建表和升级交给 OnOperationDataBase，增删改查的值都走参数绑定。
 * insert/update/delete 的第一个参数为 true 时，操作后关闭数据库。
 */
public class OperationDataBase extends SQLiteOpenHelper {

    /**
     * Null when the four-argument constructor is used, in which case onCreate and onUpgrade do
     * nothing and no tables are made.
     */
    private OnOperationDataBase mOperation;

    public OperationDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public OperationDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                             OnOperationDataBase operation) {
        super(context, name, factory, version);
        mOperation = operation;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file is first created, and onUpgrade when
        // the version given is above the stored one, both during its open call.
        if (mOperation != null) {
            mOperation.createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mOperation != null) {
            mOperation.updateDataBase(db, oldVersion, newVersion);
        }
    }

    public void insert(boolean isClose, String table, String[] columns, String[] values) {
        getWritableDatabase().insert(table, null, toValues(columns, values));
        if (isClose) {
            // Closing shuts the shared handle, and the next getWritableDatabase or
            // getReadableDatabase call opens it again.
            close();
        }
    }

    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy, String limit) {
        // The caller owns the returned Cursor and must close it; any null argument leaves that
        // clause out of the query.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public void update(boolean isClose, String table, String[] columns, String[] values,
                       String whereClause, String[] whereArgs) {
        getWritableDatabase().update(table, toValues(columns, values), whereClause, whereArgs);
        if (isClose) {
            close();
        }
    }

    public void delete(boolean isClose, String table, String whereClause, String[] whereArgs) {
        getWritableDatabase().delete(table, whereClause, whereArgs);
        if (isClose) {
            close();
        }
    }

    private static ContentValues toValues(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        // Pairs columns[i] with values[i], so values must be at least as long as columns, and a
        // null value is stored as SQL NULL. Example: columns {"id","name"} with values {"3","a"}
        // store id = "3" and name = "a" as strings.
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }
}
