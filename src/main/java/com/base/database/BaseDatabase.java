/*
 * Thin SQLiteOpenHelper base that adds an open check and plain pass-through getters for the
 * readable and writable handles.
 */
package com.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类，建表和升级由子类实现
 */
public abstract class BaseDatabase extends SQLiteOpenHelper {

	public BaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 数据库能否打开
	 */
	public boolean checkDatabase() {
		try {
			// getWritableDatabase may create or upgrade the file first, so this check also runs
			// the subclass onCreate or onUpgrade; an SQLiteException from any of that gives false.
			return getWritableDatabase().isOpen();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public SQLiteDatabase getReadableDB() {
		return getReadableDatabase();
	}

	public SQLiteDatabase getWritableDB() {
		return getWritableDatabase();
	}
}
