/*
 * Owns one process-wide SQLite helper for the "jbx_db" database at schema version 4. It hands
 * table creation and migration to the user, movement, dynamic and contact table managers in a
 * fixed order, passing each the same database handle.
 */
package com.pelnora.context;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.base.database.BaseDatabase;
import com.pelnora.message.Data.ContactDBManager;
import com.pelnora.movement.data.MovementDBManager;
import com.pelnora.near.data.DynamicDBManager;
import com.pelnora.user.data.UserDBManager;

public class JBXDatabase extends BaseDatabase {
	private static final String DATABASE_NAME = "jbx_db";

	private static final int VERSION = 4;

	private static volatile JBXDatabase database;

	/**
	 * Must run before getInstance. Repeat calls keep the first instance, and the lock stops two
	 * threads from building two helpers.
	 */
	static void initInstance(Context context) {
		synchronized (JBXDatabase.class) {
			if (database == null) {
				database = new JBXDatabase(context);
			}
		}
	}

	/**
	 * Returns null until initInstance has run.
	 */
	static JBXDatabase getInstance() {
		return database;
	}

	private JBXDatabase(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		UserDBManager.getInstance().onDBCreate(db);
		MovementDBManager.getInstance().onDBCreate(db);
		DynamicDBManager.getInstance().onDBCreate(db);
		ContactDBManager.getInstance().onDBCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		UserDBManager.getInstance().onDBUpgrade(db, oldVersion, newVersion);
		MovementDBManager.getInstance().onDBUpgrade(db, oldVersion, newVersion);
		DynamicDBManager.getInstance().onDBUpgrade(db, oldVersion, newVersion);
		ContactDBManager.getInstance().onDBUpgrade(db, oldVersion, newVersion);
	}
}
