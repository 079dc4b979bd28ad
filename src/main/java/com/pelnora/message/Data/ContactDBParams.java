/*
 * Defines the contact table: its name, its column names, the list of columns that queries select
 * and the statement that creates it. The column array holds twenty names, and the create statement
 * adds an integer _ID key to those same twenty in a different order. The different order does no
 * harm because reads and writes address columns by name. ContactDBManager builds its selections,
 * ContentValues and cursor lookups from these constants.
 */
package com.pelnora.message.Data;

import android.provider.BaseColumns;

public final class ContactDBParams {

    /**
     * 好友表
     */
    static final String TABLE_CONTACT = "TABLE_CONTACT";

    /**
     * 好友表字段
     */
    public static class CONTACT_COLUMN implements BaseColumns {
        /**
         * Implementing BaseColumns supplies the _ID name that the create statement uses as the
         * primary key.
         */
        public static final String CONTACT_ID = "CONTACT_ID";
        public static final String CONTACT_NAME = "CONTACT_NAME";
        public static final String CONTACT_NICKNAME = "CONTACT_NICKNAME";
        /**
         * When ContactDBManager writes a row, this column receives the same logo value as
         * CONTACT_PORTRAIT.
         */
        public static final String CONTACT_PORTRAIT_SMALL = "CONTACT_PORTRAIT_SMALL";//头像
        public static final String CONTACT_PORTRAIT = "CONTACT_PORTRAIT";//头像
        public static final String CONTACT_SEX = "CONTACT_SEX";
        public static final String CONTACT_CITY = "CONTACT_CITY";//城市
        public static final String CONTACT_LAT = "CONTACT_LAT";
        public static final String CONTACT_LNG = "CONTACT_LNG";
        public static final String CONTACT_TYPE = "CONTACT_TYPE";
        public static final String CONTACT_ADMIN = "CONTACT_ADMIN";
        public static final String CONTACT_AID = "CONTACT_AID";
        public static final String CONTACT_MANAGERCITYNAME = "CONTACT_MANAGERCITYNAME";
        public static final String CONTACT_HOBBY = "CONTACT_HOBBY";
        public static final String CONTACT_BIRTHDAY = "CONTACT_BIRTHDAY";
        public static final String CONTACT_TO_FOLLOWERS = "CONTACT_TO_FOLLOWERS";
        public static final String CONTACT_POSTS = "CONTACT_POSTS";
        public static final String CONTACT_FOLLOWERS = "CONTACT_FOLLOWERS";
        public static final String CONTACT_FRIEND_ID_LIST = "CONTACT_FRIEND_ID_LIST";
        /**
         * Lets one table hold the friends of several local accounts. isMyFirend filters on it
         * together with CONTACT_ID.
         */
        public static final String CONTACT_MASTER_USERNAME = "CONTACT_MASTER_USERNAME";  // 当前用户的用户名
    }

    /**
     * 好友数据表列
     */
    public static final String[] CONTACT_COLUMN_ARRAY = {
            CONTACT_COLUMN.CONTACT_ID,
            CONTACT_COLUMN.CONTACT_NAME,
            CONTACT_COLUMN.CONTACT_NICKNAME,
            CONTACT_COLUMN.CONTACT_PORTRAIT_SMALL,
            CONTACT_COLUMN.CONTACT_PORTRAIT,
            CONTACT_COLUMN.CONTACT_SEX,
            CONTACT_COLUMN.CONTACT_CITY,
            CONTACT_COLUMN.CONTACT_LAT,
            CONTACT_COLUMN.CONTACT_LNG,
            CONTACT_COLUMN.CONTACT_TYPE,
            CONTACT_COLUMN.CONTACT_ADMIN,
            CONTACT_COLUMN.CONTACT_AID,
            CONTACT_COLUMN.CONTACT_MANAGERCITYNAME,
            CONTACT_COLUMN.CONTACT_HOBBY,
            CONTACT_COLUMN.CONTACT_BIRTHDAY,
            CONTACT_COLUMN.CONTACT_TO_FOLLOWERS,
            CONTACT_COLUMN.CONTACT_POSTS,
            CONTACT_COLUMN.CONTACT_FOLLOWERS,
            CONTACT_COLUMN.CONTACT_FRIEND_ID_LIST,
            CONTACT_COLUMN.CONTACT_MASTER_USERNAME
    };

    /**
     * The "if not exists" clause lets both onDBCreate and the version 2 and 3 upgrade path run
     * this statement against a database that already has the table. Only _ID is a key, and
     * CONTACT_ID is neither unique nor indexed, so the same contact can appear on several rows.
     * SQLite treats declared types such as varchar(50) as type affinities and does not enforce
     * their lengths.
     */
    static final String SQL_CREATE_TABLE_CONTACT = "create table if not exists " + TABLE_CONTACT + " ("
            + CONTACT_COLUMN._ID + " integer primary key,"
            + CONTACT_COLUMN.CONTACT_MASTER_USERNAME + " varchar(100),"
            + CONTACT_COLUMN.CONTACT_ID + " varchar(50),"
            + CONTACT_COLUMN.CONTACT_NAME + " nvarchar(100),"
            + CONTACT_COLUMN.CONTACT_NICKNAME + " nvarchar(100),"
            + CONTACT_COLUMN.CONTACT_PORTRAIT_SMALL + " varchar(200),"
            + CONTACT_COLUMN.CONTACT_PORTRAIT + " varchar(200),"
            + CONTACT_COLUMN.CONTACT_CITY + " varchar(200),"
            + CONTACT_COLUMN.CONTACT_LAT + " double,"
            + CONTACT_COLUMN.CONTACT_LNG + " double,"
            + CONTACT_COLUMN.CONTACT_TYPE + " int,"
            + CONTACT_COLUMN.CONTACT_ADMIN + " int,"
            + CONTACT_COLUMN.CONTACT_AID + " int,"
            + CONTACT_COLUMN.CONTACT_POSTS + " int,"
            + CONTACT_COLUMN.CONTACT_FOLLOWERS + " int,"
            + CONTACT_COLUMN.CONTACT_TO_FOLLOWERS + " int,"
            + CONTACT_COLUMN.CONTACT_MANAGERCITYNAME + " text,"
            + CONTACT_COLUMN.CONTACT_HOBBY + " text,"
            + CONTACT_COLUMN.CONTACT_FRIEND_ID_LIST + " text,"
            + CONTACT_COLUMN.CONTACT_BIRTHDAY + " varchar(50),"
            + CONTACT_COLUMN.CONTACT_SEX + " varchar(50)"
            + ")";

}
