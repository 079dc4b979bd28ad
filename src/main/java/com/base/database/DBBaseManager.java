package com.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * @description DB Base Manager
 */
public abstract class DBBaseManager {

    public abstract BaseDatabase getDB();

    public abstract void onDBCreate(SQLiteDatabase db);

    public abstract void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public interface OWNER_COLUMN extends BaseColumns{
        String OWNER = "OWNER";
    }

    public final boolean isDBAvailable(SQLiteDatabase db){
        return db != null && db.isOpen();
    }

    /**
     * db的查询
     * @param tableName 查询表名
     * @param columns 查询列
     * @param whereClause 查询条件
     * @param selectionArgs 查询参数
     * @return Cursor
     */
    public Cursor query(String tableName,String[] columns,String whereClause,String[] selectionArgs){
        // Stays null when checkDatabase fails, so callers must null-check the result. A non-null
        // cursor belongs to the caller, who must close it.
        Cursor cursor = null;
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getReadableDB();
            cursor = db.query(tableName, columns, whereClause, selectionArgs, null, null, null);
        }
        return cursor;
    }

    /**
     * db的查询
     * @param tableName 查询表名
     * @param columns 查询列
     * @param whereClause 查询条件
     * @param selectionArgs 查询参数
     * @param sortOrder 排序
     * @return Cursor
     */
    public Cursor query(String tableName,String[] columns,String whereClause,String[] selectionArgs,String sortOrder,String limit){
        // Same as the four-argument query, plus ordering and a row limit, e.g. "10". Returns null
        // when the database check fails.
        Cursor cursor = null;
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getReadableDB();
            cursor = db.query(tableName, columns, whereClause, selectionArgs, null, null, sortOrder,limit);
        }
        return cursor;
    }

    /**
     * db的查询
     * @param tableName 查询表名
     * @param columns 查询列
     * @param whereClause 查询条件
     * @param selectionArgs 查询参数
     * @param sortOrder 排序
     * @return Cursor
     */
    public Cursor query(String tableName,String[] columns,String whereClause,String[] selectionArgs,String sortOrder){
        // Returns null when the database check fails. A non-null cursor must be closed by the
        // caller.
        Cursor cursor = null;
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getReadableDB();
            cursor = db.query(tableName, columns, whereClause, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }
    /**
     * DB插入
     * @param tableName 查询表名
     * @param values 插入数据
     * @return 成功插入的ID
     */
    public long insert(String tableName,ContentValues values){
        // Returns -1 when the database check fails, the same value SQLiteDatabase.insert returns
        // on error, so callers cannot tell the two apart.
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getWritableDB();
            return db.insert(tableName, null, values);
        } else {
            return -1;
        }
    }

    /**
     * DB删除
     * @param tableName 查询表名
     * @param whereClause 删除条件
     * @param whereArgs 参数
     * @return 成功删除数量
     */
    public long delete(String tableName,String whereClause,String[] whereArgs){
        // Returns -1 when the database check fails. Otherwise returns the deleted row count, which
        // can be 0.
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getWritableDB();
            return db.delete(tableName, whereClause, whereArgs);
        } else {
            return -1;
        }
    }

    /**
     * DB更新
     * @param tableName 查询表名
     * @param values 更新数据
     * @param whereClause 更新条件
     * @param whereArgs 更新参数
     * @return 成功更新的数量
     */
    public long update(String tableName,ContentValues values,String whereClause,String[] whereArgs){
        // Returns -1 when the database check fails. Otherwise returns the updated row count, which
        // can be 0.
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getWritableDB();
            return db.update(tableName, values, whereClause, whereArgs);
        } else {
            return -1;
        }
    }

    /**
     * 构造DB参数和返回值
     * @param <T> 类型
     */
    public interface DBBuilder<T>{
        ContentValues contentValues(T builder);

        String[] column();

        T entity(Cursor cursor);
    }


    /**
     * Returns null, not an empty list, when the database check fails or no row matches. The cursor
     * is always closed here.
     */
    public List queryList(String tableName,String whereClause,String[] whereArgs,DBBuilder builder){
        Cursor cursor = query(tableName,builder.column(), whereClause, whereArgs);
        List list = null;
        if(cursor != null && cursor.moveToFirst()){
            list = new ArrayList();
            do{
                list.add(builder.entity(cursor));
            }while(cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }
        return list;
    }

    /**
     *开启数据库事务
     */
    public boolean beginTranslation(){
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getWritableDB();
            db.beginTransaction();
            return true;
        }
        else{
            return false;
        }
    }

    /**
     *结束数据库事务
     */
    public boolean endTranslation(){
        if (this.getDB().checkDatabase()) {
            SQLiteDatabase db = this.getDB().getWritableDB();
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        }else{
            return false;
        }
    }

    /**
     * 倒叙查询,指定查询个数
     * @param whereClause
     * @param whereArgs
     * @param limit
     * @return List
     */
    public List queryListSortDESCID(String tableName, String whereClause, String[] whereArgs,DBBuilder builder,String limit){
        Cursor cursor = query(tableName, builder.column(), whereClause, whereArgs, "_id desc",limit);
        List list = null;
        if(cursor != null && cursor.moveToFirst()){
            list = new ArrayList();
            do{
                list.add(builder.entity(cursor));
            }while(cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }
        return list;
    }

}
