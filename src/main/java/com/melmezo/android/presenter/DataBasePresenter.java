/*
 * Sets up the local download database and a download directory on external storage, and gives the
 * rest of the app shared access to the database helper. A lazily created singleton runs
 * initDataBase with a Context. That call stores the Context and a helper in static fields, which
 * getOperationDataBase and CloseOperationDataBase then reuse, so initDataBase has to run before
 * those static accessors. The presenter itself is the helper's callback for table creation.
 */
package com.melmezo.android.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melmezo.android.database.OnOperationDataBase;
import com.melmezo.android.database.OperationDataBase;

import java.io.File;

public class DataBasePresenter implements OnOperationDataBase
{

	public static final String	DATA_BASE_DOWN			= "melmezo";
	public static final int		DATA_BASE_VERSION		= 1;

	// 默认的数据库位置和下载目录
	public static final String	PATH_BASE				=
			Environment
			.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/melmezo/";
	public static final String	PATH_COMPLETE			= PATH_BASE
			+ "video/";

	// 单例的presenter对象
	private static volatile		DataBasePresenter mPresenter;

	// 中介让其他的可以直接调取数据库操作的方法
	public static Context			context;
	public static OperationDataBase	dateBaseHelper;

	/**
	 * 懒加载的方式
	 */
	public static DataBasePresenter getInstance()
	{
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner one stops two threads that both saw null from building two instances. volatile
		// makes the finished object visible to other threads.
		if (mPresenter == null)
		{
			synchronized (DataBasePresenter.class)
			{
				if (mPresenter == null)
				{
					mPresenter = new DataBasePresenter();
				}
			}
		}

		return mPresenter;
	}

	/**
	 * 数据库初始化
	 */
	public void initDataBase(final Context mContext)
	{
		context = mContext;
		// 数据库的操作
		dateBaseHelper = new OperationDataBase(context, DATA_BASE_DOWN,
				null, DATA_BASE_VERSION,
				this);
		// Runs table creation on a writable database straight away. The create statement uses "if
		// not exists", so repeating it on an existing database keeps its rows.
		dateBaseHelper.onCreate(dateBaseHelper.getWritableDatabase());
		dateBaseHelper.close();
		// mkdirs also creates the missing melmezo parent directory.
		final File file_complete = new File(PATH_COMPLETE);

		if (!file_complete.exists())
		{
			file_complete.mkdirs();
		}
	}

	/**
	 * 数据库操作中介
	 */
	public static OperationDataBase getOperationDataBase()
	{
		if (dateBaseHelper == null)
		{
			// Built without the presenter callback and from the static context, so it relies on
			// initDataBase having stored a Context first.
			dateBaseHelper = new OperationDataBase(context, DATA_BASE_DOWN,
					null, DATA_BASE_VERSION);
		}
		return dateBaseHelper;
	}

	/**
	 * 关闭数据库
	 */
	public static void CloseOperationDataBase()
	{
		if (dateBaseHelper != null)
		{
			dateBaseHelper.close();
			// Clearing the field makes the next getOperationDataBase build a fresh helper.
			dateBaseHelper = null;
		}
	}

	/**
	 * 创建数据库回调方法
	 */
	@Override
	public void createTable(final SQLiteDatabase db)
	{
		final String sql_down =
				"create table if not exists table_down(id integer PRIMARY KEY autoincrement, down_id varchar, down_name " +
						"varchar, down_icon varchar, down_file_url varchar, down_file_path varchar, down_state int, down_file_size " +
						"int, down_file_size_ing int);";

		db.execSQL(sql_down);
	}

	/**
	 * 更新数据库回调方法
	 */
	@Override
	public void updateDataBase(final SQLiteDatabase db, final int
			oldVersion, final int newVersion)
	{

	}

}
