/*
 * Keeps friend requests and notices in a SQLite table with one row per sender for each chat user,
 * and reads the owner from the chat SDK's current user on every call. InviteMessageBuilder maps
 * rows to InviteMessage objects and back, storing the status by its enum name. saveMessage deletes
 * before it inserts, so each sender keeps only the latest row.
 */
package com.pelnora.message.mychat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.database.DBBaseManager;
import com.easemob.chat.EMChatManager;
import com.pelnora.context.JBXDBBaseManager;
import com.pelnora.message.mychat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请与通知表；每行属于收到它的聊天用户(OWNER)
 */
public class InviteMessgeDao extends JBXDBBaseManager {
    static final String TABLE_INVITE_MESSAGE = "TABLE_INVITE_MESSAGE";
    static final String COLUMN_FROM = "USERNAME";
    static final String COLUMN_REASON = "REASON";
    static final String COLUMN_STATUS = "STATUS";
    private static final String[] COLUMN_ARRAY = {COLUMN_FROM, COLUMN_REASON, COLUMN_STATUS};
    /**
     * Matches one sender's rows for the current owner; the arguments go owner first, then sender.
     */
    private static final String SELECTION_FROM = OWNER_COLUMN.OWNER + " =? and " + COLUMN_FROM + " =?";

    /**
     * The owner is stored on each row, so several chat users can share the table.
     */
    static final String SQL_CREATE_TABLE_INVITE_MESSAGE = "create table if not exists " + TABLE_INVITE_MESSAGE + " ("
            + OWNER_COLUMN._ID + " integer primary key,"
            + OWNER_COLUMN.OWNER + " varchar(50),"
            + COLUMN_FROM + " varchar(50),"
            + COLUMN_REASON + " text,"
            + COLUMN_STATUS + " varchar(20)"
            + ")";

    private static final InviteMessageBuilder dbBuilder = new InviteMessageBuilder();

    public InviteMessgeDao(Context context) {
        // The table is not in JBXDatabase's list, so it is made here when first used.
        if (getDB().checkDatabase()) {
            // "if not exists" makes repeat runs harmless, so each new DAO can run this.
            onDBCreate(getDB().getWritableDB());
        }
    }

    @Override
    public void onDBCreate(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE_INVITE_MESSAGE);
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String owner() {
        // String.valueOf turns a null current user into the text "null", so rows saved while no
        // one is logged in fall under that owner.
        return String.valueOf(EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * 保存一条消息；同一个人的旧消息被替换
     */
    public void saveMessage(InviteMessage message) {
        // Deleting first keeps at most one row per sender for this owner.
        deleteMessage(message.getFrom());
        ContentValues values = dbBuilder.contentValues(message);
        values.put(OWNER_COLUMN.OWNER, owner());
        insert(TABLE_INVITE_MESSAGE, values);
    }

    /**
     * 当前用户的消息，新的在前；没有时是空列表
     */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> list = queryListSortDESCID(TABLE_INVITE_MESSAGE, OWNER_COLUMN.OWNER + " =?",
                new String[]{owner()}, dbBuilder, null);
        // A null result from the query becomes an empty list, so callers can iterate it directly.
        return list == null ? new ArrayList<InviteMessage>() : list;
    }

    public void updateStatus(String from, InviteMessage.InviteMesageStatus status) {
        ContentValues values = new ContentValues();
        // Stored by name to match what entity parses back with valueOf.
        values.put(COLUMN_STATUS, status.name());
        update(TABLE_INVITE_MESSAGE, values, SELECTION_FROM, new String[]{owner(), from});
    }

    public void deleteMessage(String from) {
        delete(TABLE_INVITE_MESSAGE, SELECTION_FROM, new String[]{owner(), from});
    }

    private static class InviteMessageBuilder implements DBBaseManager.DBBuilder<InviteMessage> {
        @Override
        public InviteMessage entity(Cursor cursor) {
            InviteMessage message = new InviteMessage();
            message.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_FROM)));
            message.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_REASON)));
            // A stored name that is not a constant of the enum throws IllegalArgumentException,
            // and a null status column also throws.
            message.setStatus(InviteMessage.InviteMesageStatus.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS))));
            return message;
        }

        @Override
        public String[] column() {
            return COLUMN_ARRAY;
        }

        @Override
        public ContentValues contentValues(InviteMessage message) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FROM, message.getFrom());
            values.put(COLUMN_REASON, message.getReason());
            // The message's status must be set, because a null status throws here.
            values.put(COLUMN_STATUS, message.getStatus().name());
            return values;
        }
    }
}
