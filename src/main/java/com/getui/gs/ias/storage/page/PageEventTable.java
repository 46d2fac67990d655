/*
 * Stores events in the SQLite table "t", whose columns hold a type, an encrypted data string and
 * an encrypted time string, behind a synchronized, lazily created singleton. insertEvent writes
 * one event, queryAllEvents reads every row back and decrypts it, and deleteEvents removes rows by
 * the ids that queryAllEvents set, so deletion relies on events that came from a query. The
 * encrypt and decrypt helpers and the database helper come from BaseTable.
 */
package com.getui.gs.ias.storage.page;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.getui.gs.ias.entities.BiEvent;
import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PageEventTable extends BaseTable {

    private static PageEventTable instance;

    private PageEventTable() {
    }

    public synchronized static PageEventTable getInstance() {
        if (instance == null) {
            instance = new PageEventTable();
        }
        return instance;
    }

    @Override
    String getTableName() {
        return "t";
    }

    @Override
    String getCreateTableSql() {
        return "create table if not exists t(_id integer primary key autoincrement, y integer, d text, t text)";
    }

    public boolean insertEvent(BiEvent event) {
        try {
            int type = event.getType();
            String data = event.getData();
            String time = event.getTime();

            ContentValues values = new ContentValues();
            // A type of -1 marks it unset, so the y column is left null; empty data or time
            // likewise leave d or t null.
            if (type != -1) {
                values.put("y", type);
            }

            if (!TextUtils.isEmpty(data)) {
                values.put("d", encrypt(data.getBytes()));
            }
            if (!TextUtils.isEmpty(time)) {
                values.put("t", encrypt(time.getBytes()));
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            long rowId = db.insert(getTableName(), null, values);
            // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
            // success.
            if (rowId > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public boolean deleteEvents(List<BiEvent> events) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (BiEvent event : events) {
                stringBuilder.append(event.getId());
                stringBuilder.append(",");
            }
            // Drops the trailing comma, so ids 4 and 7 give "4,7". With an empty list the
            // substring end is -1, which throws; the exception is caught and false is returned.
            String idssql = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(getTableName(), "_id IN (" + idssql + ")", new String[]{});
            // True means the statement ran, not that any row matched.
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public List<BiEvent> queryAllEvents() {
        Cursor cursor = null;
        List<BiEvent> ubiEvents = null;
        try {
            ubiEvents = new ArrayList<BiEvent>();
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery("select *from " + getTableName(), new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BiEvent ubiEvent = new BiEvent();
                    // Columns are read by position in the order of the create statement: _id, y,
                    // d, t.
                    int id = cursor.getInt(0);
                    int type = cursor.getInt(1);
                    byte[] dataBytes = cursor.getBlob(2);
                    byte[] timeBytes = cursor.getBlob(3);
                    // The id and type are copied only when the type is not -1; otherwise the
                    // BiEvent keeps its defaults for both.
                    if (type != -1) {
                        ubiEvent.setId(id);
                    }
                    if (type != -1) {
                        ubiEvent.setType(type);
                    }
                    if (dataBytes != null) {
                        ubiEvent.setData(decrypt(dataBytes));
                    }
                    if (timeBytes != null) {
                        ubiEvent.setTime(decrypt(timeBytes));
                    }
                    ubiEvents.add(ubiEvent);
                }
            }
        } catch (Exception e) {
            // On failure the rows read so far are returned, so callers get a possibly partial list
            // rather than null.
            Logger.error(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }
        return ubiEvents;
    }

}
