/*
 * Defines the single table's name, its column names and the create statement that DynamicDBManager
 * runs on create and on upgrade. Each column constant's value is the column name itself, used both
 * in SQL text and as a ContentValues key. DYNAMIC_COLUMN_ARRAY is the projection passed to
 * full-row queries and returned by the builder's column method.
 */
package com.pelnora.near.data;

import com.base.database.DBBaseManager;

public final class DynamicDBParams {

    static final String TABLE_DYNAMIC = "TABLE_DYNAMIC";
    
    /**
     * Changing a value here changes the column name only in newly created tables; the create and
     * upgrade statements never alter a table that already exists.
     */
    public static class DYNAMIC_COLUMN implements DBBaseManager.OWNER_COLUMN {
        public static final String ITEMID = "ITEMID";
        public static final String USERNAME = "USERNAME";
        public static final String STATUS = "STATUS";
        public static final String NAME = "NAME";
        public static final String LOGO = "LOGO";
        public static final String CONTENT = "CONTENT";
        public static final String ADDTIME = "ADDTIME";
        public static final String ADDDATE = "ADDDATE";
        public static final String COMMENTS = "COMMENTS";
        public static final String VOTE = "VOTE";
        public static final String FAV = "FAV";
        public static final String HITS = "HITS";
        public static final String PICS = "PICS";
        public static final String ISVOTE = "ISVOTE";
        public static final String ISFAV = "ISFAV";
    }

    /**
     * Holds _id followed by all fifteen DYNAMIC_COLUMN names; their order can change freely
     * because rows are read by column name.
     */
    public static final String[] DYNAMIC_COLUMN_ARRAY = {
        "_id", DYNAMIC_COLUMN.ITEMID, DYNAMIC_COLUMN.USERNAME,
        DYNAMIC_COLUMN.NAME, DYNAMIC_COLUMN.LOGO, DYNAMIC_COLUMN.ADDDATE, 
        DYNAMIC_COLUMN.ADDTIME, DYNAMIC_COLUMN.CONTENT, DYNAMIC_COLUMN.COMMENTS,
        DYNAMIC_COLUMN.VOTE, DYNAMIC_COLUMN.FAV, DYNAMIC_COLUMN.HITS,
        DYNAMIC_COLUMN.PICS, DYNAMIC_COLUMN.ISVOTE, DYNAMIC_COLUMN.ISFAV,
        DYNAMIC_COLUMN.STATUS
    };

    /**
     * With _id declared integer primary key, SQLite assigns ids itself; ITEMID has no unique
     * constraint. The counters and ADDTIME are declared real, but they are written as long and
     * read back with getLong.
     */
    static final String SQL_CREATE_TABLE_DYNAMIC_DETAIL =
            "create table if not exists " + TABLE_DYNAMIC + " (_id integer primary key,"
                    + DYNAMIC_COLUMN.ITEMID + " varchar(50),"
                    + DYNAMIC_COLUMN.USERNAME + " nvarchar(200)," 
                    + DYNAMIC_COLUMN.NAME + " text," 
                    + DYNAMIC_COLUMN.LOGO + "  nvarchar(200)," 
                    + DYNAMIC_COLUMN.CONTENT + "  text," 
                    + DYNAMIC_COLUMN.ADDTIME + " real ," 
                    + DYNAMIC_COLUMN.ADDDATE + " nvarchar(100)," 
                    + DYNAMIC_COLUMN.COMMENTS + " real ," 
                    + DYNAMIC_COLUMN.VOTE + " real ," 
                    + DYNAMIC_COLUMN.FAV + " real ," 
                    + DYNAMIC_COLUMN.HITS + " real ," 
                    + DYNAMIC_COLUMN.PICS + "  text," 
                    + DYNAMIC_COLUMN.ISVOTE + "  int," 
                    + DYNAMIC_COLUMN.ISFAV + "  int," 
                    + DYNAMIC_COLUMN.STATUS + " int" 
                    + ")";
}
