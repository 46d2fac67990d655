/*
 * Base for the SDK's SQLite tables: each subclass names its table and gives its create statement,
 * and the constructor runs that statement on the one shared database so the table exists before
 * any query. Subclasses read and write through helper and use count for single-number queries;
 * encrypt and decrypt wrap CryptoUtil and turn any failure into null.
 */
package com.getui.gs.ias.storage.page;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gs.ias.core.Config;
import com.getui.gs.ias.util.CryptoUtil;
import com.getui.gs.ias.util.Logger;

/**
 * A table of the SDK's database. All tables share one SQLiteOpenHelper; each creates its own
 * table when first used. Stored text goes through the protocol's encoding.
 */
public abstract class BaseTable {

    /**
     * Made lazily by helper(Context) under the class lock, so every table shares one open helper
     * and one database file.
     */
    private static Helper shared;

    final SQLiteOpenHelper helper;

    BaseTable() {
        // Config.appContext must already be set when the first table is built; GsManager.init sets
        // it.
        helper = helper(Config.appContext);
        // Calls the subclass's getCreateTableSql from the base constructor, before subclass fields
        // are set, so that method must only return a constant.
        helper.getWritableDatabase().execSQL(getCreateTableSql());
    }

    private static synchronized Helper helper(Context context) {
        if (shared == null) {
            shared = new Helper(context);
        }
        return shared;
    }

    abstract String getTableName();

    abstract String getCreateTableSql();

    /** The number a count query gives, or 0 when it fails. */
    int count(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, args);
            // An empty result gives 0, the same as a failed query.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    byte[] encrypt(byte[] data) {
        try {
            return CryptoUtil.encrypt(data);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    String decrypt(byte[] data) {
        try {
            return new String(CryptoUtil.decrypt(data));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with empty onCreate and onUpgrade: tables are made by each BaseTable
            // constructor, not here.
            super(context, "gs_ias.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
