/*
 * Records which IM users, keyed by username plus app key, have signed in, in a local SQLite table.
 * Each call opens a fresh helper and database through the application instance and closes it
 * before returning, so no connection is shared between calls. getUser only tests whether a row
 * exists, and save inserts one.
 */
package com.quavora.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavora.chat.application.JGApplication;

/**
 * 登录过的 IM 用户，存在本地数据库
 */
public class UserEntry {
    public final String username;
    public final String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    public static UserEntry getUser(String username, String appKey) {
        SQLiteDatabase db = open();
        Cursor c = db.rawQuery("SELECT username FROM users WHERE username = ? AND app_key = ?",
                new String[]{username, appKey});
        try {
            // Only presence is checked; the returned entry is rebuilt from the arguments, not read
            // from the row.
            return c.moveToFirst() ? new UserEntry(username, appKey) : null;
        } finally {
            c.close();
            db.close();
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("app_key", appKey);
        SQLiteDatabase db = open();
        // The composite primary key rejects a second save of the same pair; insert reports that by
        // returning -1 instead of throwing, so a duplicate save changes nothing.
        db.insert("users", null, values);
        db.close();
    }

    private static SQLiteDatabase open() {
        return new Helper(JGApplication.getInstance()).getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (username TEXT NOT NULL, app_key TEXT NOT NULL, PRIMARY KEY (username, app_key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
