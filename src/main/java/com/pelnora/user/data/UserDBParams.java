/*
 * Defines the table names, column names, create statements and query projections that
 * UserDBManager uses for the user table and the map-history table. Each create statement, its
 * column array and UserDBManager.onDBUpgrade must list the same columns. A column left out of the
 * array is not part of any query result, and one left out of the upgrade is absent on upgraded
 * databases.
 */
package com.pelnora.user.data;

import android.provider.BaseColumns;

public final class UserDBParams {
    /**
     * Both table names are package-private, so only classes in this package build SQL against
     * them.
     */
    static final String TABLE_USER = "TABLE_USER";
    static final String TABLE_MAP_INFO = "TABLE_MAP_INFO";

    //user 表字段
    public static class USER_COLUMN implements BaseColumns {
        /**
         * These names serve as ContentValues keys and as cursor.getColumnIndex lookups. Renaming
         * one without a migration leaves existing databases with the old column name.
         */
        public static final String USER_ID = "USER_ID";
        public static final String USER_NAME = "USER_NAME";
        public static final String USER_NICKNAME = "USER_NICKNAME";
        public static final String USER_PORTRAIT_SMALL = "USER_PORTRAIT_SMALL";
        public static final String USER_PORTRAIT = "USER_PORTRAIT";
        public static final String USER_SEX = "USER_SEX";
        public static final String USER_CITY = "USER_CITY";
        public static final String USER_LAT = "USER_LAT";
        public static final String USER_LNG = "USER_LNG";
        public static final String USER_TYPE = "USER_TYPE";
        public static final String USER_ADMIN = "USER_ADMIN";
        public static final String USER_AID = "USER_AID";
        public static final String USER_MANAGERCITYNAME = "USER_MANAGERCITYNAME";
        public static final String USER_HOBBY = "USER_HOBBY";
        public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
        public static final String USER_TO_FOLLOWERS = "USER_TO_FOLLOWERS";
        public static final String USER_POSTS = "USER_POSTS";
        public static final String USER_FOLLOWERS = "USER_FOLLOWERS";


    }

    /**
     * Builds the user table with an integer primary key _ID from BaseColumns plus the 18 named
     * columns. SQLite does not enforce declared lengths such as varchar(50), and no column is
     * unique, so the same USER_ID can appear on more than one row.
     */
    static final String SQL_CREATE_TABLE_USER = new StringBuilder()
            .append("create table if not exists ").append(UserDBParams.TABLE_USER).append(" (")
            .append(BaseColumns._ID).append(" integer primary key,")
            .append(USER_COLUMN.USER_ID).append(" varchar(50),")
            .append(USER_COLUMN.USER_NAME).append(" nvarchar(100),")
            .append(USER_COLUMN.USER_NICKNAME).append(" nvarchar(100),")
            .append(USER_COLUMN.USER_PORTRAIT_SMALL).append(" varchar(200),")
            .append(USER_COLUMN.USER_PORTRAIT).append(" varchar(200),")
            .append(USER_COLUMN.USER_CITY).append(" varchar(200),")
            .append(USER_COLUMN.USER_LAT).append(" double,")
            .append(USER_COLUMN.USER_LNG).append(" double,")
            .append(USER_COLUMN.USER_TYPE).append(" int,")
            .append(USER_COLUMN.USER_ADMIN).append(" int,")
            .append(USER_COLUMN.USER_AID).append(" int,")
            .append(USER_COLUMN.USER_POSTS).append(" int,")
            .append(USER_COLUMN.USER_FOLLOWERS).append(" int,")
            .append(USER_COLUMN.USER_TO_FOLLOWERS).append(" int,")
            .append(USER_COLUMN.USER_MANAGERCITYNAME).append(" text,")
            .append(USER_COLUMN.USER_HOBBY).append(" text,")
            .append(USER_COLUMN.USER_BIRTHDAY).append(" varchar(50),")
            .append(USER_COLUMN.USER_SEX).append(" varchar(50))")
            .toString();

    /**
     * Projection for every TABLE_USER query. It leaves out _ID, so cursors built from it carry
     * only the 18 named columns, and each name the builder looks up must be listed here.
     */
    public static final String[] USER_COLUMN_ARRAY = {USER_COLUMN.USER_ID, USER_COLUMN.USER_NAME,
            USER_COLUMN.USER_NICKNAME, USER_COLUMN.USER_PORTRAIT_SMALL, USER_COLUMN.USER_PORTRAIT, USER_COLUMN.USER_SEX,
            USER_COLUMN.USER_CITY, USER_COLUMN.USER_LAT, USER_COLUMN.USER_LNG, USER_COLUMN.USER_TYPE,
            USER_COLUMN.USER_ADMIN, USER_COLUMN.USER_AID, USER_COLUMN.USER_MANAGERCITYNAME,
            USER_COLUMN.USER_HOBBY, USER_COLUMN.USER_BIRTHDAY,USER_COLUMN.USER_TO_FOLLOWERS,USER_COLUMN.USER_POSTS,USER_COLUMN.USER_FOLLOWERS};


    //MAP_INFO 表字段
    public static class MAP_INFO_COLUMN implements BaseColumns {
        /**
         * These names repeat some of USER_COLUMN but refer to columns of TABLE_MAP_INFO.
         */
        public static final String USER_ID = "USER_ID";
        public static final String USER_NAME = "USER_NAME";
        public static final String MAPINFO = "MAPINFO";
        public static final String ADDTIME = "ADDTIME";
    }

    /**
     * Entries are linked to users only by the USER_ID and USER_NAME text, with no foreign key.
     * ADDTIME is stored under a declared type of long.
     */
    static final String SQL_CREATE_TABLE_MAP_INFO = new StringBuilder()
            .append("create table if not exists ").append(UserDBParams.TABLE_MAP_INFO).append(" (")
            .append(BaseColumns._ID).append(" integer primary key,")
            .append(MAP_INFO_COLUMN.USER_ID).append(" varchar(50),")
            .append(MAP_INFO_COLUMN.USER_NAME).append(" nvarchar(100),")
            .append(MAP_INFO_COLUMN.MAPINFO).append(" text,")
            .append(MAP_INFO_COLUMN.ADDTIME).append(" long)")
            .toString();

    public static final String[] MAP_INFO_COLUMN_ARRAY = {MAP_INFO_COLUMN.USER_ID, MAP_INFO_COLUMN.USER_NAME,
            MAP_INFO_COLUMN.MAPINFO, MAP_INFO_COLUMN.ADDTIME};

}
