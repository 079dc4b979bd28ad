/*
 * Installs a database bundled in assets by copying it byte for byte into the app's database
 * directory. A file that is already there counts as installed only when its length equals DB_SIZE.
 * Any other length is deleted and the database copied again, so a copy cut short is redone on the
 * next call.
 */
package com.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InternationalCodeDBHelper {
	
	private static final String DB_NAME = "international_code.db";
	/**
	 * The exact byte length of the bundled asset. If the asset changes without this value
	 * changing, every call copies it again.
	 */
	private static final int DB_SIZE = 40960;
	
	private static boolean checkInternationalExists(Context context) {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists() && dbFile.length() == DB_SIZE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 初始化国际区号数据库，从assets中复制到数据库目录
	 * @param context
	 */
	public static boolean initInternationalCodeAData(Context context) {
		File dbFile = context.getDatabasePath(DB_NAME);
		if(dbFile.exists()){
			if(dbFile.length() != DB_SIZE){
				try {
					dbFile.delete();
				}catch (Throwable e) {
					e.printStackTrace();
				}
			}else{
				return true;
			}
		}

		try {
			File pathFile = new File(dbFile.getParent());
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// Gives up when the file cannot be created, for example when the directory could not
			// be made.
			if (!dbFile.createNewFile()) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
			
		try {
			// Open your local db as the input stream
			InputStream inputStream = context.getAssets().open(DB_NAME);
			
			// Open the empty db
			OutputStream myOutput = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			
			myOutput.flush();
			myOutput.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when opening or copying fails. Any partial file is left with the wrong length,
		// so the next call replaces it.
		return false;
	}
	
}
