/*
 * Watches the SMS content provider and hands the newest messages to a subclass. start() registers
 * an inner ContentObserver on the SMS URI for the running Android version, and stop() removes it.
 * On each change, the observer queries the changed URI and passes the cursor to onSMSChanged.
 * getBodyColumnString names the message-text column for the same version split.
 */
package com.base.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;

public abstract class SMSObserver {

    private static final String OLD_SMS_URL = "content://sms/";

    private static final String OLD_BODY_COLUMON = "body";

    private final Context mContext;

    private SMSObserverInternal mObserver;

    public SMSObserver(Context c) {
        mContext = c;
        // A null Handler makes the resolver call onChange on a binder thread rather than the main
        // thread.
        mObserver = new SMSObserverInternal(null);
    }

    public void start() {
        // Unregistering first lets start() be called again without leaving a second registration.
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uri = Telephony.Sms.CONTENT_URI;
        } else {
            uri = Uri.parse(OLD_SMS_URL);
        }
        mContext.getContentResolver()
                .registerContentObserver(uri, false, mObserver);
    }

    public void stop() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
    }

    public static String getBodyColumnString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.BODY;
        }
        return OLD_BODY_COLUMON;
    }

    public abstract void onSMSChanged(Cursor cur);

    private class SMSObserverInternal extends ContentObserver {

        public SMSObserverInternal(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // LIMIT 10 in the sort order caps the result at the ten newest rows. The cursor,
            // possibly null, goes to onSMSChanged unclosed, so the implementation must handle null
            // and close it.
            Cursor cur = mContext.getContentResolver()
                    .query(uri, null, null, null, " date desc  LIMIT 10"); // 按日期倒序，取最新的10条
            if (cur != null) {
                L.i(cur.getCount());
            }
            onSMSChanged(cur);
        }
    }
}
