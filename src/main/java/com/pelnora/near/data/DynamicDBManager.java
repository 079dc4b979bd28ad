/*
 * Stores DynamicDetail posts in one SQLite table through a lazily created, process-wide instance,
 * and hands the SQL work to the inherited insert, update, query, queryList and delete helpers.
 * Every full-row write and read goes through the shared DynamicDBBuilder, which turns a
 * DynamicDetail into ContentValues and a cursor row back into a new DynamicDetail. Rows are found
 * by the ITEMID column, which has no unique constraint, so callers check isDynamicExist before
 * choosing insert or update. Pictures are stored as one comma-joined string, and addtime is stored
 * in seconds.
 */
package com.pelnora.near.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.database.DBBaseManager;
import com.pelnora.context.JBXDBBaseManager;
import com.pelnora.near.data.DynamicDBParams.DYNAMIC_COLUMN;

import java.util.ArrayList;
import java.util.List;

import static com.pelnora.near.data.DynamicDBParams.DYNAMIC_COLUMN_ARRAY;
import static com.pelnora.near.data.DynamicDBParams.SQL_CREATE_TABLE_DYNAMIC_DETAIL;
import static com.pelnora.near.data.DynamicDBParams.TABLE_DYNAMIC;

public class DynamicDBManager extends JBXDBBaseManager {
    /**
     * The mapper holds no state and is shared by all calls, so inserts, updates and queryList all
     * use the same column mapping.
     */
    private static DynamicDBBuilder dbBuilder = new DynamicDBBuilder();

    @Override public void onDBCreate(SQLiteDatabase db) {
        // Skips creation when no open database is passed, so execSQL is never called on a closed
        // or null database.
        if (db != null && db.isOpen()) {
            db.execSQL(SQL_CREATE_TABLE_DYNAMIC_DETAIL);
        }
    }

    /**
     * An upgrade from version 2 or 3 creates the table; any other old version falls through and
     * leaves the schema unchanged.
     */
    @Override public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 2:
            case 3: {
                // The statement is create table if not exists, so running it on a database that
                // already has the table changes nothing.
                db.execSQL(SQL_CREATE_TABLE_DYNAMIC_DETAIL);
            } break;
        }
    }

    // single instance
    private DynamicDBManager() {

    }

    private static DynamicDBManager dynamicDBManager;

    public static DynamicDBManager getInstance() {
        // The null check runs under the class lock, so first calls made at the same time still
        // create only one instance.
        synchronized (DynamicDBManager.class) {
            if (dynamicDBManager == null) {
                dynamicDBManager = new DynamicDBManager();
            }
        }
        return dynamicDBManager;
    }

    long insertDynamic(DynamicDetail dynamic) {
        // Writes every mapped column except _id, which SQLite assigns. Nothing here checks for a
        // row with the same ITEMID, so inserting one post twice stores two rows.
        return insert(TABLE_DYNAMIC, dbBuilder.contentValues(dynamic));
    }

    long updateDynamic(String itemid, DynamicDetail dynamic) {
        // Rewrites all mapped columns on every row whose ITEMID equals itemid. ITEMID is written
        // from the object as well, so an object carrying a different id changes the row's ITEMID.
        return update(TABLE_DYNAMIC, dbBuilder.contentValues(dynamic), DYNAMIC_COLUMN.ITEMID + " =?", new String[] {itemid});
    }

    long updateDynamicStatus(String itemid, int status) {

        ContentValues contentValues = new ContentValues();
        // Only STATUS changes; the other columns keep their stored values.
        contentValues.put(DYNAMIC_COLUMN.STATUS, status);
        return update(TABLE_DYNAMIC, contentValues, DYNAMIC_COLUMN.ITEMID + " =?", new String[] {itemid});
    }

    long uploadDynamicIntroImage(String dynamicId, List<String> addPics) {
        ContentValues contentValues = new ContentValues();

        // Joins the list with commas and overwrites PICS, replacing the stored pictures rather
        // than adding to them; a null or empty list stores an empty string. For example, [a.jpg,
        // b.jpg] becomes a.jpg,b.jpg, and a leading empty entry gets no comma, so ["", b.jpg]
        // becomes b.jpg.
        String introImgs = "";
        if (addPics != null && addPics.size() > 0) {
            for (int i = 0; i < addPics.size(); i++) {
                if (TextUtils.isEmpty(introImgs)) {
                    introImgs = addPics.get(i);
                } else {
                    introImgs += "," + addPics.get(i);
                }
            }
        }
        contentValues.put(DYNAMIC_COLUMN.PICS, introImgs);

        return update(TABLE_DYNAMIC, contentValues, DYNAMIC_COLUMN.ITEMID + " =?", new String[] {dynamicId});
    }
    
    /**
     * Returns the first matching row, or null when there is no match or the query throws. The
     * cursor is closed on every path.
     */
    DynamicDetail queryDynamic(String itemid) {
        DynamicDetail dynamic = null;
        Cursor cursor = null;
        try {
            cursor = query(TABLE_DYNAMIC, DYNAMIC_COLUMN_ARRAY, DYNAMIC_COLUMN.ITEMID + " =?", new String[] {itemid});
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the ITEMID, only the first row the cursor returns is
                // mapped.
                cursor.moveToFirst();
                dynamic = dbBuilder.entity(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dynamic;
    }

    List<DynamicDetail> queryAllDynamic() {
        // No selection is given, so dbBuilder maps every row in the table.
        return queryList(TABLE_DYNAMIC, null, null, dbBuilder);
    }    
    
    long deleteDynamic(String itemid) {
        // Removes all rows with this ITEMID, duplicates included.
        return delete(TABLE_DYNAMIC, DYNAMIC_COLUMN.ITEMID + " =?", new String[] {itemid});
    }

    boolean isDynamicExist(String itemid) {
        boolean exist = false;
        // A null or empty id returns false without querying.
        if (!TextUtils.isEmpty(itemid)) {
            Cursor cursor = null;
            try {
                // Only ITEMID is selected because just the row count matters; this cursor is never
                // passed to dbBuilder.entity.
                cursor = query(TABLE_DYNAMIC, new String[] {
                    DYNAMIC_COLUMN.ITEMID
                }, DYNAMIC_COLUMN.ITEMID + " =?", new String[] {
                    itemid
                });
                if (cursor != null && cursor.getCount() > 0) {
                    // The finally block still runs after this return, so the cursor is closed; a
                    // query that throws is reported as not existing.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exist;
    }

    private static class DynamicDBBuilder implements DBBaseManager.DBBuilder<DynamicDetail> {

        @Override
        public DynamicDetail entity(Cursor cursor) {
        	// Columns are looked up by name, so the order of DYNAMIC_COLUMN_ARRAY does not matter,
        	// but the cursor must contain every column read below; a missing one yields index -1.
        	int index_itemid = cursor.getColumnIndex(DYNAMIC_COLUMN.ITEMID);
            int index_username = cursor.getColumnIndex(DYNAMIC_COLUMN.USERNAME);
            int index_status = cursor.getColumnIndex(DYNAMIC_COLUMN.STATUS);
            
            int index_addtime = cursor.getColumnIndex(DYNAMIC_COLUMN.ADDTIME);
            int index_content = cursor.getColumnIndex(DYNAMIC_COLUMN.CONTENT);
            int index_comments = cursor.getColumnIndex(DYNAMIC_COLUMN.COMMENTS);
            
            int index_pics = cursor.getColumnIndex(DYNAMIC_COLUMN.PICS);
            int index_name = cursor.getColumnIndex(DYNAMIC_COLUMN.NAME);
            int index_logo = cursor.getColumnIndex(DYNAMIC_COLUMN.LOGO);
            int index_adddate = cursor.getColumnIndex(DYNAMIC_COLUMN.ADDDATE);
            
            int index_vote = cursor.getColumnIndex(DYNAMIC_COLUMN.VOTE);
            int index_fav = cursor.getColumnIndex(DYNAMIC_COLUMN.FAV);
            int index_hits = cursor.getColumnIndex(DYNAMIC_COLUMN.HITS);
            int index_isvote = cursor.getColumnIndex(DYNAMIC_COLUMN.ISVOTE);
            int index_isfav = cursor.getColumnIndex(DYNAMIC_COLUMN.ISFAV);
            
            DynamicDetail dynamic = new DynamicDetail();

            dynamic.setItemid(cursor.getString(index_itemid));
            dynamic.setContent(cursor.getString(index_content));
            dynamic.setName(cursor.getString(index_name));
            dynamic.setLogo(cursor.getString(index_logo));
            dynamic.setAdddate(cursor.getString(index_adddate));
            
            // ADDTIME is stored in seconds, as it was received; DynamicDetail.getAddtime multiplies
            // it by 1000 when read.
            dynamic.setAddtime(cursor.getLong(index_addtime));
            dynamic.setVote(cursor.getLong(index_vote));
            dynamic.setFav(cursor.getLong(index_fav));
            dynamic.setHits(cursor.getLong(index_hits));
            dynamic.setComments(cursor.getLong(index_comments));

            dynamic.setUsername(cursor.getString(index_username));
            String picLis = cursor.getString(index_pics);
            
            dynamic.setPostStatus(cursor.getInt(index_status));
            dynamic.setIsvote(cursor.getInt(index_isvote));
            dynamic.setIsfav(cursor.getInt(index_isfav));
            
            if (!TextUtils.isEmpty(picLis)) {
                // String.split drops trailing empty strings, so a stored a,b, yields [a, b]. An
                // empty or null PICS leaves pics unset, and getPics then returns an empty list.
                String[] pics = picLis.split(",");
                if (pics != null && pics.length > 0) {
                    ArrayList<String> photos = new ArrayList<String>();
                    for (int i = 0; i < pics.length; i++) {
                        photos.add(pics[i]);
                    }
                    // setPics copies the entries into the object's own list.
                    dynamic.setPics(photos);
                }
            }
            return dynamic;
        }

        @Override
        public String[] column() {
            return DYNAMIC_COLUMN_ARRAY;
        }

        @Override public ContentValues contentValues(DynamicDetail DynamicDetail) {
            ContentValues values = new ContentValues();
            values.put(DYNAMIC_COLUMN.ITEMID, DynamicDetail.getItemid());
            values.put(DYNAMIC_COLUMN.USERNAME, DynamicDetail.getUsername());
            values.put(DYNAMIC_COLUMN.STATUS, DynamicDetail.getPostStatus());
            
            // getAddtime returns the stored seconds times 1000, so dividing by 1000 gets the
            // seconds back: a stored 1500 reads as 1500000 and is written again as 1500.
            values.put(DYNAMIC_COLUMN.ADDTIME, DynamicDetail.getAddtime() / 1000);
            values.put(DYNAMIC_COLUMN.CONTENT, DynamicDetail.getContent());
            values.put(DYNAMIC_COLUMN.COMMENTS, DynamicDetail.getComments());
            
            // Uses the same comma-joined format that entity splits and uploadDynamicIntroImage
            // writes.
            values.put(DYNAMIC_COLUMN.PICS, DynamicDetail.getPicListString());
            values.put(DYNAMIC_COLUMN.NAME, DynamicDetail.getName());
            values.put(DYNAMIC_COLUMN.LOGO, DynamicDetail.getLogo());
            values.put(DYNAMIC_COLUMN.ADDDATE, DynamicDetail.getAdddate());
            
            values.put(DYNAMIC_COLUMN.VOTE, DynamicDetail.getVote());
            values.put(DYNAMIC_COLUMN.FAV, DynamicDetail.getFav());
            values.put(DYNAMIC_COLUMN.HITS, DynamicDetail.getHits());
            
            values.put(DYNAMIC_COLUMN.ISFAV, DynamicDetail.getIsfav());
            values.put(DYNAMIC_COLUMN.ISVOTE, DynamicDetail.getIsvote());
            
            return values;
        }

    }

}
