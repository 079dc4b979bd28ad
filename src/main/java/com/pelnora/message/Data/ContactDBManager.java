/*
 * Stores friend records in the contact table. Each row carries a master username, so one table can
 * hold the friends of more than one local user. One lazily created manager does the work, and a
 * shared builder turns a Contact into column values for writes and turns a cursor row back into a
 * Contact. JBXDatabase calls onDBCreate and onDBUpgrade. The existence, insert, delete and update
 * methods then go through the inherited query, insert, delete and update helpers, catch every
 * exception and print its stack trace.
 */
package com.pelnora.message.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.database.DBBaseManager;
import com.pelnora.context.JBXDBBaseManager;

public class ContactDBManager extends JBXDBBaseManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ContactDBManager contactDBManager;
    /**
     * The builder has no fields, so the one instance made in the static initializer serves every
     * call.
     */
    private static ContactDBBuilder dbBuilder;

    static {
        dbBuilder = new ContactDBBuilder();
    }

    private ContactDBManager() {
    }

    /**
     * 创建数据库表等操作
     *
     * @param database
     */
    @Override
    public void onDBCreate(SQLiteDatabase database) {
        // A null or closed database is skipped without any error, and the table is not created.
        if (null != database && database.isOpen()) {
            database.execSQL(ContactDBParams.SQL_CREATE_TABLE_CONTACT);
        }
    }

    /**
     * 数据库更新
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade from version 2 or 3 creates the contact table; the SQL uses "if not exists",
        // so repeating it is harmless.
        switch (oldVersion) {
            // Runs for old version 2 or 3 whatever the new version is. Any other old version, such
            // as 1, passes through without touching this table; a fresh install gets the table
            // from onDBCreate instead.
            case 2:
            case 3:
                db.execSQL(ContactDBParams.SQL_CREATE_TABLE_CONTACT);
                break;
        }
    }

    /**
     * 单例
     *
     * @return
     */
    public static ContactDBManager getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still yield one
        // instance.
        synchronized (ContactDBManager.class) {
            if (contactDBManager == null) {
                contactDBManager = new ContactDBManager();
            }
            return contactDBManager;
        }
    }

    /**
     * 是否存在该好友
     *
     * @param contactId
     * @return
     */
    public boolean isContactExist(String contactId) {
        // Matches on contact id alone, so a row saved under any master username counts as
        // existing.
        String selection = ContactDBParams.CONTACT_COLUMN.CONTACT_ID + " =?";
        String[] selectionArgs = {contactId};
        Cursor cursor = null;
        // Stays false unless the query returns at least one row.
        boolean bCount = false;
        try {
            cursor = query(ContactDBParams.TABLE_CONTACT, ContactDBParams.CONTACT_COLUMN_ARRAY,
                    selection, selectionArgs);
            // One or more matching rows make the answer true. A null cursor or a thrown exception
            // leaves it false.
            if ((null != cursor) && (cursor.getCount() > 0)) {
                bCount = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (null != cursor) {
                cursor.close();
            }
        }

        return bCount;
    }

    /**
     * 是否为当前用户的好友
     *
     * @param contactId
     * @param masterUsername
     * @return
     */
    public boolean isMyFirend(String contactId, String masterUsername) {
        // Both the contact id and the owning username must match. For example, id "42" saved only
        // under user "a" gives true for ("42", "a") but false for ("42", "b").
        String selection = ContactDBParams.CONTACT_COLUMN.CONTACT_ID + " =? and " + ContactDBParams.CONTACT_COLUMN.CONTACT_MASTER_USERNAME + " =?";
        String[] selectionArgs = {contactId, masterUsername};
        Cursor cursor = null;
        boolean bCount = false;
        try {
            cursor = query(ContactDBParams.TABLE_CONTACT, ContactDBParams.CONTACT_COLUMN_ARRAY,
                    selection, selectionArgs);
            if ((null != cursor) && (cursor.getCount() > 0)) {
                bCount = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return bCount;
    }

    /**
     * 添加好友
     *
     * @param contact
     */
    public boolean insertContact(Contact contact) {
        // Writes one new row. The table puts no unique constraint on CONTACT_ID, so callers check
        // with isContactExist or isMyFirend first when a repeated row is unwanted.
        try {
            // If building the values or inserting throws, the stack trace is printed and the
            // exception does not reach the caller.
            ContentValues values = dbBuilder.contentValues(contact);
            insert(ContactDBParams.TABLE_CONTACT, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据userid删除好友
     *
     * @param userid
     * @return
     */
    public boolean deleteContact(String userid) {
        try {
            // Deletes every row with this contact id, whichever master username it was saved
            // under.
            delete(ContactDBParams.TABLE_CONTACT, ContactDBParams.CONTACT_COLUMN.CONTACT_ID + " = ? ", new String[]{userid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateContact(Contact contact) {
        // A null contact skips the write entirely.
        if (contact != null) {
            ContentValues values = dbBuilder.contentValues(contact);
            try {
                String selection = ContactDBParams.CONTACT_COLUMN.CONTACT_ID + " =?";
                // String.valueOf turns a null user id into the text "null", which is then matched
                // as a literal value.
                String[] selectionArgs = {String.valueOf(contact.getUserid())};
                // Every row with this id is overwritten, including its master username, because
                // the builder writes that column too. Empty text fields become NULL here just as
                // on insert.
                update(ContactDBParams.TABLE_CONTACT, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps between Contact objects and contact table rows, both for the base manager and for this
     * class's insert and update.
     */
    private static class ContactDBBuilder implements DBBaseManager.DBBuilder<Contact> {
        /**
         * 用来从Cursor中获取实体
         *
         * @param cursor
         * @return
         */
        @Override
        public Contact entity(Cursor cursor) {

            // Columns are looked up by name, so the order in which a query selects them does not
            // matter.
            int CONTACT_ID_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_ID);
            int CONTACT_MASTER_USERNAME_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_MASTER_USERNAME);
            int CONTACT_NAME_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_NAME);
            int CONTACT_NICKNAME_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_NICKNAME);
            int CONTACT_PORTRAIT_SMALL_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT_SMALL);
            int CONTACT_PORTRAIT_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT);
            int CONTACT_SEX_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_SEX);
            int CONTACT_CITY_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_CITY);
            int CONTACT_LAT_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_LAT);
            int CONTACT_LNG_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_LNG);
            int CONTACT_TYPE_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_TYPE);
            int CONTACT_ADMIN_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_ADMIN);
            int CONTACT_AID_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_AID);
            int CONTACT_MANAGERCITYNAME_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_MANAGERCITYNAME);
            int CONTACT_HOBBY_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_HOBBY);
            int CONTACT_BIRTHDAY_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_BIRTHDAY);
            int CONTACT_TO_FOLLOWERS_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_TO_FOLLOWERS);
            int CONTACT_FOLLOWERS_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_FOLLOWERS);
            int CONTACT_POSTS_INDEX = cursor.getColumnIndex(ContactDBParams.CONTACT_COLUMN.CONTACT_POSTS);

            // The fields are filled from the matching columns. CONTACT_NAME goes to username and
            // CONTACT_NICKNAME goes to name, mirroring how contentValues writes them.
            Contact contact = new Contact();
            contact.setUserid(cursor.getString(CONTACT_ID_INDEX));
            contact.setUsername(cursor.getString(CONTACT_NAME_INDEX));
            contact.setName(cursor.getString(CONTACT_NICKNAME_INDEX));
            contact.setCity(cursor.getString(CONTACT_CITY_INDEX));
            contact.setLogo(cursor.getString(CONTACT_PORTRAIT_INDEX));
            contact.setSex(cursor.getString(CONTACT_SEX_INDEX));
            // The coordinates are read back as doubles, matching the double columns in the create
            // statement.
            contact.setLat(cursor.getDouble(CONTACT_LAT_INDEX));
            contact.setLng(cursor.getDouble(CONTACT_LNG_INDEX));
            contact.setUtype(cursor.getInt(CONTACT_TYPE_INDEX));
            contact.setAdmin(cursor.getInt(CONTACT_ADMIN_INDEX));
            contact.setAid(cursor.getInt(CONTACT_AID_INDEX));
            contact.setManagercityname(cursor.getString(CONTACT_MANAGERCITYNAME_INDEX));
            contact.setHobby(cursor.getString(CONTACT_HOBBY_INDEX));
            contact.setBirthday(cursor.getString(CONTACT_BIRTHDAY_INDEX));
            contact.setFollowers(cursor.getInt(CONTACT_FOLLOWERS_INDEX));
            contact.setTofollowers(cursor.getInt(CONTACT_TO_FOLLOWERS_INDEX));
            contact.setPosts(cursor.getInt(CONTACT_POSTS_INDEX));
            contact.setMasterUsername(cursor.getString(CONTACT_MASTER_USERNAME_INDEX));
            return contact;
        }

        /**
         * 数据表的列
         *
         * @return
         */
        @Override
        public String[] column() {
            // This is the same array that isContactExist and isMyFirend pass as their projection.
            return ContactDBParams.CONTACT_COLUMN_ARRAY;
        }


        /**
         * 获取填充
         *
         * @param contact
         * @return
         */
        @Override
        public ContentValues contentValues(Contact contact) {
            // Text fields go through an empty check and numeric fields do not. For example, a
            // Contact with userid "7", city "" and lat 0 gives CONTACT_ID "7", CONTACT_CITY NULL
            // and CONTACT_LAT 0.0.
            ContentValues values = new ContentValues();
            // Null and empty strings are both stored as SQL NULL, so an empty field reads back
            // through entity as null rather than "".
            if (!TextUtils.isEmpty(contact.getUserid())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_ID, contact.getUserid());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_ID);
            }
            if (!TextUtils.isEmpty(contact.getManagercityname())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_MANAGERCITYNAME, contact.getManagercityname());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_MANAGERCITYNAME);
            }
            // Writing NULL here when the master username is empty leaves a row that isMyFirend can
            // never match.
            if (!TextUtils.isEmpty(contact.getMasterUsername())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_MASTER_USERNAME, contact.getMasterUsername());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_MASTER_USERNAME);
            }
            if (!TextUtils.isEmpty(contact.getHobby())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_HOBBY, contact.getHobby());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_HOBBY);
            }
            if (!TextUtils.isEmpty(contact.getBirthday())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_BIRTHDAY, contact.getBirthday());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_BIRTHDAY);
            }
            if (!TextUtils.isEmpty(contact.getCity())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_CITY, contact.getCity());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_CITY);
            }
            if (!TextUtils.isEmpty(contact.getUsername())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_NAME, contact.getUsername());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_NAME);
            }
            if (!TextUtils.isEmpty(contact.getName())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_NICKNAME, contact.getName());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_NICKNAME);
            }
            if (!TextUtils.isEmpty(contact.getLogo())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT, contact.getLogo());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT);
            }
            // Both portrait columns take the same logo value.
            if (!TextUtils.isEmpty(contact.getLogo())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT_SMALL, contact.getLogo());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_PORTRAIT_SMALL);
            }
            if (!TextUtils.isEmpty(contact.getSex())) {
                values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_SEX, contact.getSex());
            } else {
                values.putNull(ContactDBParams.CONTACT_COLUMN.CONTACT_SEX);
            }
            // Numeric fields are always written, so a zero is stored as 0 and never as NULL.
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_LAT, contact.getLat());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_LNG, contact.getLng());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_TYPE, contact.getUtype());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_ADMIN, contact.getAdmin());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_AID, contact.getAid());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_FOLLOWERS, contact.getFollowers());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_TO_FOLLOWERS, contact.getTofollowers());
            values.put(ContactDBParams.CONTACT_COLUMN.CONTACT_POSTS, contact.getPosts());
            return values;
        }
    }
}
