/*
 * Base class that binds every database manager subclass to the shared JBXDatabase instance.
 */
package com.pelnora.context;

import com.base.database.BaseDatabase;
import com.base.database.DBBaseManager;

/**
 * 数据库操作基类
 * 
 */
public abstract class JBXDBBaseManager extends DBBaseManager {
	@Override
	public BaseDatabase getDB() {
		return JBXDatabase.getInstance();
	}



}
