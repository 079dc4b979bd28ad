/*
 * Names the movement table, its columns, and the CREATE TABLE statement that MovementDBManager
 * runs when the database is created. The table holds an integer primary key _id, an OWNER column
 * and the nineteen MOVEMENT_COLUMN names, with SQLite types such as varchar, text, real and int.
 * Because the statement uses "if not exists", editing it changes only newly created tables.
 * MOVEMENT_COLUMN_ARRAY lists all 21 columns as the projection for reads.
 */
package com.pelnora.movement.data;

import com.base.database.DBBaseManager;

/**
 * 本地数据库表结构
 */
public final class MovementDBParams {
    /**
     * Used both in the create statement and in every query, update and delete in
     * MovementDBManager.
     */
    static final String TABLE_MOVEMENT = "TABLE_MOVEMENT";

    /**
     * 活动表
     */
    static final String SQL_CREATE_TABLE_MOVEMENT = "create table if not exists "
            + TABLE_MOVEMENT
            + " ("
            + "_id"
            + " integer primary key,"
            + "OWNER"
            + " varchar(50),"
            + MovementDBParams.MOVEMENT_COLUMN.CITYNAME + " varchar(50),"
            + MovementDBParams.MOVEMENT_COLUMN.ITEMID
            + " varchar(50),"
            + MovementDBParams.MOVEMENT_COLUMN.USERNAME + " nvarchar(200),"
            + MovementDBParams.MOVEMENT_COLUMN.TITLE + " nvarchar(200),"
            + MovementDBParams.MOVEMENT_COLUMN.INTRODUCE + "  text,"
            + MovementDBParams.MOVEMENT_COLUMN.CONTENT + "  text,"
            + MovementDBParams.MOVEMENT_COLUMN.THUMB + "  nvarchar(100),"
            + MovementDBParams.MOVEMENT_COLUMN.ADDTIME + " real ,"
            + MovementDBParams.MOVEMENT_COLUMN.COMMENTS + "  real,"
            + MovementDBParams.MOVEMENT_COLUMN.JOINER + "  text,"
            + MovementDBParams.MOVEMENT_COLUMN.FEE + "  nvarchar(200),"
            + MovementDBParams.MOVEMENT_COLUMN.VALIDETIME + " nvarchar(200),"
            + MovementDBParams.MOVEMENT_COLUMN.JOINS + "  int,"
            + MovementDBParams.MOVEMENT_COLUMN.AREAID + "  int,"
            + MovementDBParams.MOVEMENT_COLUMN.CATID + "  int,"
            + MovementDBParams.MOVEMENT_COLUMN.PS + "  text,"
            + MovementDBParams.MOVEMENT_COLUMN.STATUS + "  int,"
            + MovementDBParams.MOVEMENT_COLUMN.INTRO_IMGS + "  text,"
            + MovementDBParams.MOVEMENT_COLUMN.MAPINFO + " nvarchar(200)" + ")";


    /**
     * Each name must match a column in the create statement, because MovementDBManager's builder
     * reads and writes by these names.
     */
    public static class MOVEMENT_COLUMN implements DBBaseManager.OWNER_COLUMN {
        public static final String THUMB = "THUMB";
        public static final String ITEMID = "ITEMID";
        public static final String TITLE = "TITLE";
        public static final String INTRODUCE = "INTRODUCE";
        public static final String ADDTIME = "ADDTIME";
        public static final String STATUS = "STATUS";
        public static final String FEE = "FEE";
        public static final String VALIDETIME = "VALIDETIME";
        public static final String CITYNAME = "CITYNAME";
        public static final String PS = "PS";
        public static final String USERNAME = "USERNAME";
        public static final String COMMENTS = "COMMENTS";
        public static final String JOINER = "JOINER";
        public static final String CONTENT = "CONTENT";
        public static final String JOINS = "JOINS";
        public static final String AREAID = "AREAID";
        public static final String CATID = "CATID";
        public static final String MAPINFO = "MAPINFO";
        public static final String INTRO_IMGS = "INTRO_IMGS";
    }

    /**
     * Read order is irrelevant because entity() resolves each index by name; what matters is that
     * every column it reads is listed here.
     */
    public static final String[] MOVEMENT_COLUMN_ARRAY = {
            "_id",
            MovementDBParams.MOVEMENT_COLUMN.ITEMID,
            MovementDBParams.MOVEMENT_COLUMN.USERNAME,
            MovementDBParams.MOVEMENT_COLUMN.TITLE,
            MovementDBParams.MOVEMENT_COLUMN.INTRODUCE,
            MovementDBParams.MOVEMENT_COLUMN.THUMB,
            MovementDBParams.MOVEMENT_COLUMN.ADDTIME,
            MovementDBParams.MOVEMENT_COLUMN.CONTENT,
            MovementDBParams.MOVEMENT_COLUMN.JOINER,
            MovementDBParams.MOVEMENT_COLUMN.JOINS,
            MovementDBParams.MOVEMENT_COLUMN.COMMENTS,
            MovementDBParams.MOVEMENT_COLUMN.AREAID,
            MovementDBParams.MOVEMENT_COLUMN.CATID,
            MovementDBParams.MOVEMENT_COLUMN.INTRO_IMGS,
            MovementDBParams.MOVEMENT_COLUMN.MAPINFO,
            "OWNER",
            MovementDBParams.MOVEMENT_COLUMN.VALIDETIME,
            MovementDBParams.MOVEMENT_COLUMN.PS,
            MovementDBParams.MOVEMENT_COLUMN.CITYNAME,
            MovementDBParams.MOVEMENT_COLUMN.FEE,
            MovementDBParams.MOVEMENT_COLUMN.STATUS};

}
