/*
 * Stores user profiles and per-user saved map entries in two SQLite tables through the base
 * manager's query, insert, update and delete helpers, and keeps UserCache in step with the user
 * table. A single shared instance comes from getInstance. The two nested builders turn entities
 * into ContentValues on the way in and turn cursor rows back into entities on the way out.
 * Successful insertUser and updateUser calls push the written User into UserCache, and
 * queryLoginUser is what UserCache calls to reload a stored login. Every data method except
 * queryLoginUser catches and prints exceptions, then returns false or an empty result instead of
 * throwing.
 */
package com.pelnora.user.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.database.DBBaseManager;
import com.pelnora.context.JBXDBBaseManager;

import java.util.ArrayList;
import java.util.List;

public class UserDBManager extends JBXDBBaseManager {

    private static UserDBManager userDBManager;
    /**
     * Neither builder holds state, so one static instance of each serves all calls.
     */
    private static UserDBBuilder dbBuilder = new UserDBBuilder();
    private static MapInfoDBBuilder dbMapInfoBuilder = new MapInfoDBBuilder();

    @Override
    public void onDBCreate(SQLiteDatabase db) {
        // Creates both tables on a fresh database. The guard skips the work if no database was
        // passed or it is already closed.
        if (db != null && db.isOpen()) {
            db.execSQL(UserDBParams.SQL_CREATE_TABLE_USER);
            db.execSQL(UserDBParams.SQL_CREATE_TABLE_MAP_INFO);
        }
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 2) {
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_ADMIN int ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_AID int ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_MANAGERCITYNAME text ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_HOBBY text ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_BIRTHDAY varchar(50) ");
        }
        // a database at version 2 takes the version 3 steps too
        if (oldVersion == 2 || oldVersion == 3) {
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_FOLLOWERS int ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_POSTS int ");
            db.execSQL(" ALTER TABLE TABLE_USER ADD USER_TO_FOLLOWERS int ");
            // The create statement uses "if not exists", so running it on a database that already
            // has the table does not fail.
            db.execSQL(UserDBParams.SQL_CREATE_TABLE_MAP_INFO);
        }
    }

    private UserDBManager() {
        super();
    }

    /**
     * Creates the instance on the first call. Taking the lock on the class object means concurrent
     * first calls still end up sharing one manager.
     */
    public static UserDBManager getInstance() {
        synchronized (UserDBManager.class) {
            if (userDBManager == null) {
                userDBManager = new UserDBManager();
            }
            return userDBManager;
        }

    }


    /**
     * Returns true when at least one TABLE_USER row has this USER_ID; a null cursor or a failed
     * query gives false. USER_ID has no unique constraint, so UserManager.setLoginSuccess uses
     * this check to choose between updateUser and insertUser.
     */
    public boolean isUserExist(String userid) {
        boolean idExist = true;
        String where = UserDBParams.USER_COLUMN.USER_ID + " =?";
        String[] whereArgs = new String[]{userid};
        try {
            Cursor cursor = query(UserDBParams.TABLE_USER, UserDBParams.USER_COLUMN_ARRAY, where, whereArgs);
            if (cursor != null) {
                idExist = cursor.getCount() > 0;
                cursor.close();
                return idExist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts a new user row. Only when the base insert returns a row id above zero is UserCache
     * refreshed with the same object; a failed insert leaves the cache untouched and returns
     * false.
     */
    public boolean insertUser(User userInfo) {
        try {
            ContentValues contentValues = dbBuilder.contentValues(userInfo);
            long newRowId = insert(UserDBParams.TABLE_USER, contentValues);
            if (newRowId > 0) {
                UserCache.updateUser(userInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores one map entry. Failures are printed and ignored, so the caller gets no signal of
     * whether the row was written.
     */
    public void insertMapInfo(HistoryMapInfo historyMapInfo) {
        try {
            ContentValues contentValues = dbMapInfoBuilder.contentValues(historyMapInfo);
            insert(UserDBParams.TABLE_MAP_INFO, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every map entry saved under the given user name, in the order the cursor returns
     * them. If the query throws or yields a null cursor, the exception is caught and the list
     * comes back with whatever was added so far, usually nothing.
     */
    public List<HistoryMapInfo> getMapInfoList(String username) {
        List<HistoryMapInfo> historyMapInfoList = new ArrayList<>();
        String where = UserDBParams.MAP_INFO_COLUMN.USER_NAME + " =?";
        String[] whereArgs = new String[]{username};
        try {
            Cursor cursor = query(UserDBParams.TABLE_MAP_INFO, UserDBParams.MAP_INFO_COLUMN_ARRAY, where, whereArgs);
            while (cursor.moveToNext()) {
                historyMapInfoList.add(dbMapInfoBuilder.entity(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyMapInfoList;
    }

    /**
     * Deletes every row whose ADDTIME equals the given value, whichever user saved it. The value
     * is bound as its decimal string, so 1500 is matched as "1500".
     */
    public void deleteMapInfo(long addtime) {
        try {
            delete(UserDBParams.TABLE_MAP_INFO, UserDBParams.MAP_INFO_COLUMN.ADDTIME + " = ? ", new String[]{String.valueOf(addtime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites every column of the rows matching the user's id with values built from userInfo,
     * so a field left empty in userInfo becomes NULL in the table. UserCache is refreshed and true
     * returned only when at least one row changed. A null user, no matching row or an exception
     * gives false.
     */
    public boolean updateUser(User userInfo) {
        if (userInfo != null) {
            ContentValues values = dbBuilder.contentValues(userInfo);
            try {
                String where = UserDBParams.USER_COLUMN.USER_ID + " =?";
                String[] whereArgs = new String[]{String.valueOf(userInfo.getUserid())};
                if (update(UserDBParams.TABLE_USER, values, where, whereArgs) > 0) {
                    UserCache.updateUser(userInfo);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Loads the first row with this USER_ID into a User, or returns null when the cursor is null
     * or empty. This method has no catch block, so an exception from the query reaches the caller,
     * such as UserCache.isLogined when it restores a login.
     */
    public User queryLoginUser(String userid) {
        User loginUser = null;
        String selection = UserDBParams.USER_COLUMN.USER_ID + "  = ?";
        String[] selectionArgs = new String[]{userid};
        Cursor cursor = query(UserDBParams.TABLE_USER, UserDBParams.USER_COLUMN_ARRAY, selection, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            loginUser = dbBuilder.entity(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return loginUser;
    }

    /**
     * Maps between User and the TABLE_USER columns listed in UserDBParams.USER_COLUMN_ARRAY.
     */
    private static class UserDBBuilder implements DBBaseManager.DBBuilder<User> {

        @Override
        public User entity(Cursor cursor) {
            int userIdIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_ID);
            int usrTelIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_NAME);
            int userNameIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_NICKNAME);
            int mPicIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_PORTRAIT_SMALL);
            int portraitIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_PORTRAIT);
            int sexIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_SEX);
            int mCityIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_CITY);
            int mLatIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_LAT);
            int mLngIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_LNG);
            int mUserTypeIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_TYPE);
            int mUserAdminIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_ADMIN);
            int mUserAidIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_AID);
            int mManagerCityNameIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_MANAGERCITYNAME);
            int mUserHobbyIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_HOBBY);
            int mUserBirthDayIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_BIRTHDAY);
            int mUserToFollowersIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_TO_FOLLOWERS);
            int mUserFollowersIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_FOLLOWERS);
            int mUserPostsIndex = cursor.getColumnIndex(UserDBParams.USER_COLUMN.USER_POSTS);


            final User userInfo = new User();
            userInfo.setUserid(cursor.getString(userIdIndex));
            userInfo.setUsername(cursor.getString(usrTelIndex));
            userInfo.setName(cursor.getString(userNameIndex));
            userInfo.setCity(cursor.getString(mCityIndex));
            userInfo.setLogo(cursor.getString(portraitIndex));
            userInfo.setSex(cursor.getString(sexIndex));
            userInfo.setLat(cursor.getDouble(mLatIndex));
            userInfo.setLng(cursor.getDouble(mLngIndex));
            userInfo.setUtype(cursor.getInt(mUserTypeIndex));
            userInfo.setAdmin(cursor.getInt(mUserAdminIndex));
            userInfo.setAid(cursor.getInt(mUserAidIndex));
            userInfo.setManagercityname(cursor.getString(mManagerCityNameIndex));
            userInfo.setHobby(cursor.getString(mUserHobbyIndex));
            userInfo.setBirthday(cursor.getString(mUserBirthDayIndex));
            userInfo.setFollowers(cursor.getInt(mUserFollowersIndex));
            userInfo.setTofollowers(cursor.getInt(mUserToFollowersIndex));
            userInfo.setPosts(cursor.getInt(mUserPostsIndex));
            return userInfo;
        }

        @Override
        public String[] column() {
            return UserDBParams.USER_COLUMN_ARRAY;
        }

        @Override
        public ContentValues contentValues(User userInfo) {
            final ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(userInfo.getUserid())) {
                values.put(UserDBParams.USER_COLUMN.USER_ID, userInfo.getUserid());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_ID);
            }

            if (!TextUtils.isEmpty(userInfo.getManagercityname())) {
                values.put(UserDBParams.USER_COLUMN.USER_MANAGERCITYNAME, userInfo.getManagercityname());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_MANAGERCITYNAME);
            }
            if (!TextUtils.isEmpty(userInfo.getHobby())) {
                values.put(UserDBParams.USER_COLUMN.USER_HOBBY, userInfo.getHobby());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_HOBBY);
            }

            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                values.put(UserDBParams.USER_COLUMN.USER_BIRTHDAY, userInfo.getBirthday());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_BIRTHDAY);
            }
            if (!TextUtils.isEmpty(userInfo.getCity())) {
                values.put(UserDBParams.USER_COLUMN.USER_CITY, userInfo.getCity());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_CITY);
            }
            if (!TextUtils.isEmpty(userInfo.getUsername())) {
                values.put(UserDBParams.USER_COLUMN.USER_NAME, userInfo.getUsername());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_NAME);
            }
            if (!TextUtils.isEmpty(userInfo.getName())) {
                values.put(UserDBParams.USER_COLUMN.USER_NICKNAME, userInfo.getName());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_NICKNAME);
            }
            if (!TextUtils.isEmpty(userInfo.getLogo())) {
                values.put(UserDBParams.USER_COLUMN.USER_PORTRAIT, userInfo.getLogo());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_PORTRAIT);
            }
            // The logo fills both portrait columns, so after a write the small and full portrait
            // hold the same value.
            if(!TextUtils.isEmpty(userInfo.getLogo())){
                values.put(UserDBParams.USER_COLUMN.USER_PORTRAIT_SMALL, userInfo.getLogo());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_PORTRAIT_SMALL);
            }
            if (!TextUtils.isEmpty(userInfo.getSex())) {
                values.put(UserDBParams.USER_COLUMN.USER_SEX, userInfo.getSex());
            } else {
                values.putNull(UserDBParams.USER_COLUMN.USER_SEX);
            }
            values.put(UserDBParams.USER_COLUMN.USER_LAT, userInfo.getLat());
            values.put(UserDBParams.USER_COLUMN.USER_LNG, userInfo.getLng());
            values.put(UserDBParams.USER_COLUMN.USER_TYPE, userInfo.getUtype());
            values.put(UserDBParams.USER_COLUMN.USER_ADMIN, userInfo.getAdmin());
            values.put(UserDBParams.USER_COLUMN.USER_AID, userInfo.getAid());
            values.put(UserDBParams.USER_COLUMN.USER_FOLLOWERS, userInfo.getFollowers());
            values.put(UserDBParams.USER_COLUMN.USER_TO_FOLLOWERS, userInfo.getTofollowers());
            values.put(UserDBParams.USER_COLUMN.USER_POSTS, userInfo.getPosts());

            return values;
        }
    }

    /**
     * Maps between HistoryMapInfo and the four TABLE_MAP_INFO columns; the table's _ID is neither
     * read nor written.
     */
    private static class MapInfoDBBuilder implements DBBaseManager.DBBuilder<HistoryMapInfo> {

        @Override
        public HistoryMapInfo entity(Cursor cursor) {
            int userIdIndex = cursor.getColumnIndex(UserDBParams.MAP_INFO_COLUMN.USER_ID);
            int userNameIndex = cursor.getColumnIndex(UserDBParams.MAP_INFO_COLUMN.USER_NAME);
            int mapInfoIndex = cursor.getColumnIndex(UserDBParams.MAP_INFO_COLUMN.MAPINFO);
            int addTimeIndex = cursor.getColumnIndex(UserDBParams.MAP_INFO_COLUMN.ADDTIME);

            final HistoryMapInfo historyMapInfo = new HistoryMapInfo();
            historyMapInfo.setUserid(cursor.getString(userIdIndex));
            historyMapInfo.setUsername(cursor.getString(userNameIndex));
            historyMapInfo.setMapInfo(cursor.getString(mapInfoIndex));
            historyMapInfo.setAddtime(cursor.getLong(addTimeIndex));
            return historyMapInfo;
        }

        @Override
        public String[] column() {
            return UserDBParams.MAP_INFO_COLUMN_ARRAY;
        }

        @Override
        public ContentValues contentValues(HistoryMapInfo historyMapInfo) {
            final ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(historyMapInfo.getUserid())) {
                values.put(UserDBParams.MAP_INFO_COLUMN.USER_ID, historyMapInfo.getUserid());
            } else {
                values.putNull(UserDBParams.MAP_INFO_COLUMN.USER_ID);
            }
            if (!TextUtils.isEmpty(historyMapInfo.getUsername())) {
                values.put(UserDBParams.MAP_INFO_COLUMN.USER_NAME, historyMapInfo.getUsername());
            } else {
                values.putNull(UserDBParams.MAP_INFO_COLUMN.USER_NAME);
            }

            if (!TextUtils.isEmpty(historyMapInfo.getMapInfo())) {
                values.put(UserDBParams.MAP_INFO_COLUMN.MAPINFO, historyMapInfo.getMapInfo());
            } else {
                values.putNull(UserDBParams.MAP_INFO_COLUMN.MAPINFO);
            }
            values.put(UserDBParams.MAP_INFO_COLUMN.ADDTIME, historyMapInfo.getAddtime());
            return values;
        }
    }

}
