/*
 * Lazily created singleton over JBXDBBaseManager that stores Movement rows in TABLE_MOVEMENT and
 * looks them up by the ITEMID column. The inner MovementDBBuilder converts a Movement to
 * ContentValues for writes and a cursor row back to a Movement for reads, storing intro images as
 * one comma-joined string. The package-private operations are called by MovementManager, which
 * chooses between insert and update. onDBCreate creates the table from MovementDBParams, and
 * onDBUpgrade does nothing.
 */
package com.pelnora.movement.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.database.DBBaseManager;
import com.pelnora.context.JBXDBBaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库服务
 */

public class MovementDBManager extends JBXDBBaseManager {

    /**
     * One shared converter with no state, used by every read and write.
     */
    private static MovementDBBuilder dbBuilder = new MovementDBBuilder();
    private static MovementDBManager movementDBManager;

    private MovementDBManager() {
    }

    @Override
    public void onDBCreate(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.execSQL(MovementDBParams.SQL_CREATE_TABLE_MOVEMENT);
        }
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
    }

    public static MovementDBManager getInstance() {
        // Locking on the class means concurrent first callers still get a single instance.
        synchronized (MovementDBManager.class) {
            if (movementDBManager == null) {
                movementDBManager = new MovementDBManager();
            }
            return movementDBManager;
        }
    }

    long insertMovement(Movement movement) {
        return insert(MovementDBParams.TABLE_MOVEMENT, dbBuilder.contentValues(movement));
    }

    long updateMovement(String movementItemId, Movement movement) {
        // Rewrites every mapped column of each row whose ITEMID matches.
        return update(MovementDBParams.TABLE_MOVEMENT, dbBuilder.contentValues(movement),
                MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?", new String[]{movementItemId});
    }

    long updateMovementStatus(String movementItemId, int status) {
        ContentValues contentValues = new ContentValues();
        // Only the STATUS column is written, so other columns keep their stored values.
        contentValues.put(MovementDBParams.MOVEMENT_COLUMN.STATUS, status);
        return update(MovementDBParams.TABLE_MOVEMENT, contentValues, MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?",
                new String[]{movementItemId});
    }

    long updateMovementIntroImage(String movementItemId, List<String> picList) {
        ContentValues contentValues = new ContentValues();
        // Builds "a,b,c" from [a, b, c]. A null or empty list stores an empty string, which
        // entity() reads back as no pictures.
        String imgs = "";
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                if (TextUtils.isEmpty(imgs)) {
                    imgs = picList.get(i);
                } else {
                    imgs = imgs + "," + picList.get(i);
                }
            }
        }
        contentValues.put(MovementDBParams.MOVEMENT_COLUMN.INTRO_IMGS, imgs);
        return update(MovementDBParams.TABLE_MOVEMENT, contentValues, MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?",
                new String[]{movementItemId});
    }

    Movement queryMovement(String movementItemId) {
        Movement movement = null;
        Cursor cursor = null;
        try {
            cursor = query(MovementDBParams.TABLE_MOVEMENT,
                    MovementDBParams.MOVEMENT_COLUMN_ARRAY, MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?",
                    new String[]{movementItemId});
            // If several rows share the ITEMID, only the first one returned is used.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                movement = dbBuilder.entity(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return movement;
    }

    List<Movement> queryAllMovement() {
        // Null selection and arguments read every row, each converted by dbBuilder.
        return queryList(MovementDBParams.TABLE_MOVEMENT, null, null, dbBuilder);
    }


    long deleteMovement(String movementItemId) {
        return delete(MovementDBParams.TABLE_MOVEMENT, MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?",
                new String[]{movementItemId});
    }

    boolean isMovementExist(String movementItemId) {
        boolean retValue = false;
        // A null or empty id returns false without querying.
        if (!TextUtils.isEmpty(movementItemId)) {
            Cursor cursor = null;
            try {
                cursor = query(MovementDBParams.TABLE_MOVEMENT,
                        new String[]{MovementDBParams.MOVEMENT_COLUMN.ITEMID}, MovementDBParams.MOVEMENT_COLUMN.ITEMID + " =?", new String[]{movementItemId});
                if (cursor != null) {
                    int cnt = cursor.getCount();
                    if (cnt > 0) {
                        retValue = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return retValue;
    }

    private static class MovementDBBuilder implements DBBaseManager.DBBuilder<Movement> {

        @Override
        public Movement entity(Cursor cursor) {
            // Indices are found by name, so the order of MOVEMENT_COLUMN_ARRAY does not matter.
            int ix_itemid = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.ITEMID);
            int ix_username = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.USERNAME);
            int ix_thumb = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.THUMB);
            int ix_title = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.TITLE);
            int ix_validetime = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.VALIDETIME);
            int ix_cityname = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.CITYNAME);
            int ix_ps = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.PS);
            int ix_introduce = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.INTRODUCE);
            int ix_fee = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.FEE);
            int ix_status = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.STATUS);
            int ix_addtime = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.ADDTIME);
            int ix_content = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.CONTENT);
            int ix_joiner = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.JOINER);
            int ix_joins = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.JOINS);
            int ix_comments = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.COMMENTS);
            int ix_areaid = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.AREAID);
            int ix_catid = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.CATID);
            int ix_mapinfo = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.MAPINFO);
            int ix_intro_imgs = cursor.getColumnIndex(MovementDBParams.MOVEMENT_COLUMN.INTRO_IMGS);

            Movement movement = new Movement();
            movement.setItemid(cursor.getString(ix_itemid));
            movement.setJoiner(cursor.getString(ix_joiner));
            movement.setContent(cursor.getString(ix_content));
            // ADDTIME and COMMENTS are declared real in the schema but read as long here.
            movement.setAddtime(cursor.getLong(ix_addtime));
            movement.setComments(cursor.getLong(ix_comments));
            movement.setUsername(cursor.getString(ix_username));
            movement.setTitle(cursor.getString(ix_title));
            movement.setThumb(cursor.getString(ix_thumb));
            movement.setCityname(cursor.getString(ix_cityname));
            movement.setMapinfo(cursor.getString(ix_mapinfo));
            movement.setValidetime(cursor.getString(ix_validetime));
            movement.setFee(cursor.getString(ix_fee));
            movement.setPs(cursor.getInt(ix_ps));
            movement.setAreaid(cursor.getInt(ix_areaid));
            movement.setCatid(cursor.getInt(ix_catid));
            movement.setJoins(cursor.getInt(ix_joins));
            movement.setIntroduce(cursor.getString(ix_introduce));
            movement.setMovementPostStatus(cursor.getInt(ix_status));
            // Split on commas: "a.jpg,b.jpg" becomes a two-entry list. An empty value leaves pics
            // unset on the new Movement.
            String picJsons = cursor.getString(ix_intro_imgs);
            if (!TextUtils.isEmpty(picJsons)) {
                String[] picList = picJsons.split(",");
                if (picList != null && picList.length > 0) {
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < picList.length; i++) {
                        imgList.add(picList[i]);
                    }
                    movement.setPics(imgList);
                }

            }
            return movement;
        }

        @Override
        public String[] column() {
            // The same projection queryMovement uses, including _id and OWNER, which entity() does
            // not map.
            return MovementDBParams.MOVEMENT_COLUMN_ARRAY;
        }

        @Override
        public ContentValues contentValues(Movement movement) {
            ContentValues value = new ContentValues();
            value.put(MovementDBParams.MOVEMENT_COLUMN.ITEMID, movement.getItemid());
            value.put(MovementDBParams.MOVEMENT_COLUMN.USERNAME, movement.getUsername());
            value.put(MovementDBParams.MOVEMENT_COLUMN.THUMB, movement.getThumb());
            value.put(MovementDBParams.MOVEMENT_COLUMN.TITLE, movement.getTitle());
            value.put(MovementDBParams.MOVEMENT_COLUMN.VALIDETIME, movement.getValidetime());
            value.put(MovementDBParams.MOVEMENT_COLUMN.CITYNAME, movement.getCityname());
            value.put(MovementDBParams.MOVEMENT_COLUMN.PS, movement.getPs());
            value.put(MovementDBParams.MOVEMENT_COLUMN.INTRODUCE, movement.getIntroduce());
            value.put(MovementDBParams.MOVEMENT_COLUMN.FEE, movement.getFee());
            value.put(MovementDBParams.MOVEMENT_COLUMN.STATUS, movement.getMovementPostStatus());
            value.put(MovementDBParams.MOVEMENT_COLUMN.ADDTIME, movement.getAddtime());
            value.put(MovementDBParams.MOVEMENT_COLUMN.CONTENT, movement.getContent());
            value.put(MovementDBParams.MOVEMENT_COLUMN.JOINER, movement.getJoiner());
            value.put(MovementDBParams.MOVEMENT_COLUMN.JOINS, movement.getJoins());
            value.put(MovementDBParams.MOVEMENT_COLUMN.COMMENTS, movement.getComments());
            value.put(MovementDBParams.MOVEMENT_COLUMN.AREAID, movement.getAreaid());
            value.put(MovementDBParams.MOVEMENT_COLUMN.CATID, movement.getCatid());
            value.put(MovementDBParams.MOVEMENT_COLUMN.MAPINFO, movement.getMapinfo());
            // entity() reads this column back by splitting on commas.
            value.put(MovementDBParams.MOVEMENT_COLUMN.INTRO_IMGS, movement.getPicListString());
            return value;
        }
    }
}
