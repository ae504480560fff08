/*
 * Keeps download records in the "table_down" table through the OperationDataBase handed out by
 * DataBasePresenter, mapping each DownLoadBean field to one column. Inserts write all eight
 * columns, updates rewrite only state and progress, and the two queries rebuild beans from every
 * column by name. Delete removes either the row matching an id or, for an empty id, the whole
 * table. Every method is static synchronized, so calls from different threads run one at a time on
 * the class lock. The two read methods close both the cursor and the database they obtained; the
 * write methods leave closing to the OperationDataBase.
 */
package com.melmezo.android.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.melmezo.android.database.OperationDataBase;
import com.melmezo.android.entities.DownLoadBean;
import com.melmezo.android.presenter.DataBasePresenter;

import java.util.ArrayList;

/*
 * 数据库工具类*/
public class DataBaseUtil {

    public static boolean isClick = false;

    /**
     * 添加下载记录
     */
    public static synchronized void insertDown(DownLoadBean dwnload) {
        OperationDataBase database = DataBasePresenter.getOperationDataBase();

        String tbl_name = "table_down";
        String[] columns = new String[]{
                "down_id",
                "down_name",
                "down_icon",
                "down_file_url",
                "down_file_path",
                "down_state",
                "down_file_size",
                "down_file_size_ing",
        };
        // Values are paired with the columns above by position, so both arrays must keep the same
        // order. The + "" turns numbers into decimal text and a null field into the text "null".
        String[] values = new String[]{
                dwnload.id + "",
                dwnload.appName + "",
                dwnload.appIcon + "",
                dwnload.url + "",
                dwnload.path + "",
                dwnload.downloadState + "",
                dwnload.appSize + "",
                dwnload.currentSize + "",
        };


        database.insert(true, tbl_name, columns, values);
    }

    /**
     * 通过ID 查找任务
     */
    public static synchronized DownLoadBean getDownLoadById(String DownloadID) {
        DownLoadBean dwnload = null;
        OperationDataBase database = DataBasePresenter.getOperationDataBase();
        // 查询
        String tbl_name = "table_down";


        String[] columns = new String[]{"*"};
        // The id is bound to the ? placeholder through selectionArgs rather than pasted into the
        // SQL.
        String selection = "down_id = ? ";
        String[] selectionArgs = new String[]{
                DownloadID
        };
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;//分页查询限制
        Cursor cursor = database.select(tbl_name, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        // Only the first matching row is read; with no match the method returns null.
        if (cursor.moveToNext()) {
            dwnload = new DownLoadBean();
            // Columns are looked up by name, so the table's physical column order does not matter.
            dwnload.id = cursor.getString(cursor.getColumnIndex("down_id"));
            dwnload.appName = cursor.getString(cursor.getColumnIndex("down_name"));
            dwnload.appIcon = cursor.getString(cursor.getColumnIndex("down_icon"));
            dwnload.url = cursor.getString(cursor.getColumnIndex("down_file_url"));
            dwnload.path = cursor.getString(cursor.getColumnIndex("down_file_path"));
            dwnload.downloadState = cursor.getInt(cursor.getColumnIndex("down_state"));
            dwnload.appSize = cursor.getLong(cursor.getColumnIndex("down_file_size"));
            dwnload.currentSize = cursor.getLong(cursor.getColumnIndex("down_file_size_ing"));
        }
        // Both the cursor and the database are closed before returning, so the caller gets a
        // detached bean.
        cursor.close();
        database.close();
        return dwnload;
    }

    /**
     * 查询所有任务
     */
    public static synchronized ArrayList<DownLoadBean> getDownLoad() {
        // The list starts empty and is returned even when the table has no rows, so callers never
        // receive null.
        ArrayList<DownLoadBean> list = new ArrayList<DownLoadBean>();
        OperationDataBase database = DataBasePresenter.getOperationDataBase();
        // 查询
        String tbl_name = "table_down";

        String[] columns = new String[]{"*"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;//分页查询限制
        Cursor cursor = database.select(tbl_name, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        // No orderBy is given, so the rows come back in whatever order the database returns them.
        while (cursor.moveToNext()) {
            DownLoadBean dwnload = new DownLoadBean();
            dwnload.id = cursor.getString(cursor.getColumnIndex("down_id"));
            dwnload.appName = cursor.getString(cursor.getColumnIndex("down_name"));
            dwnload.appIcon = cursor.getString(cursor.getColumnIndex("down_icon"));
            dwnload.url = cursor.getString(cursor.getColumnIndex("down_file_url"));
            dwnload.path = cursor.getString(cursor.getColumnIndex("down_file_path"));
            dwnload.downloadState = cursor.getInt(cursor.getColumnIndex("down_state"));
            dwnload.appSize = cursor.getLong(cursor.getColumnIndex("down_file_size"));
            dwnload.currentSize = cursor.getLong(cursor.getColumnIndex("down_file_size_ing"));
            list.add(dwnload);

        }
        cursor.close();
        database.close();
        return list;

    }

    /**
     * 通过ID  修改任务状态
     * 只允许  修改   下载状态 和 下载进度
     */
    public static synchronized void UpdateDownLoadById(DownLoadBean dwnload) {


        OperationDataBase database = DataBasePresenter.getOperationDataBase();

        String tbl_name = "table_down";
        // Only these two columns are written; name, icon, url, path and size keep their stored
        // values. A bean with downloadState 2 and currentSize 512 writes "2" and "512" to the row
        // with its id.
        String[] columns = new String[]{
                "down_state",
                "down_file_size_ing",
        };
        String[] values = new String[]{
                dwnload.downloadState + "",
                dwnload.currentSize + "",
        };
        // Rows are matched on down_id against the bean's id.
        String whereClause = "down_id =? ";
        String[] whereArgs = new String[]{
                dwnload.id
        };

        database.update(true, tbl_name, columns, values, whereClause, whereArgs);
    }


    public static synchronized void DeleteDownLoadById(String id) {

        OperationDataBase database = DataBasePresenter.getOperationDataBase();
        String tbl_name = "table_down";
        // TextUtils.isEmpty is true for both null and "", and either case takes the branch that
        // passes no where clause, aimed at the whole table instead of one id.
        if (!TextUtils.isEmpty(id)) {
            String whereClause = "down_id =? ";
            String[] whereArgs = new String[]{
                    id
            };
            database.delete(true, tbl_name, whereClause, whereArgs);
        } else {
            database.delete(true, tbl_name, null, null);


        }


    }
}
