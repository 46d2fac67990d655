/*
 * Stores SDK events in table e of the shared database and reads them back in insertion order.
 * saveEvent writes one row per event; queryEventTypes, queryEventsByType and queryPendingEvents
 * read rows into fresh Event objects with their row id set, and deleteEvents removes rows by those
 * ids once they are handled. There is one instance per process, made on the first getInstance,
 * which also creates the table.
 */
package com.getui.gs.ias.storage.page;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The event cache: events wait here, oldest first, until they are uploaded or moved on.
 */
public class CacheStore extends BaseTable {

    /**
     * Made on the first getInstance under the class lock; building it creates table e through the
     * BaseTable constructor.
     */
    private static CacheStore instance;

    private CacheStore() {
    }

    public synchronized static CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    @Override
    String getTableName() {
        return "e";
    }

    @Override
    String getCreateTableSql() {
        // Columns: y type, i event id, b begin time, n end time, p properties text, d data; _id
        // grows with each insert, so ordering by it gives insertion order.
        return "create table if not exists e(_id integer primary key autoincrement, y integer, i text, b integer, n integer, p text, d text)";
    }

    public boolean saveEvent(Event event) {
        try {
            ContentValues values = new ContentValues();
            values.put("y", event.getType());
            values.put("i", event.getEventId());
            values.put("b", event.getBeginTime());
            values.put("n", event.getEndTime());
            values.put("p", event.getPropertiesStr());
            values.put("d", event.getData());
            // insert returns the new row id, or -1 on error, so only a positive id counts as
            // saved; an exception also gives false.
            return helper.getWritableDatabase().insert(getTableName(), null, values) > 0;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /** The distinct types in the cache, ascending. */
    public List<Integer> queryEventTypes() {
        List<Integer> types = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            // distinct with order by yields each type once, ascending: rows of types 2, 1, 2 give
            // [1, 2].
            cursor = helper.getReadableDatabase().rawQuery("select distinct y from e order by y", null);
            while (cursor.moveToNext()) {
                types.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return types;
    }

    public List<Event> queryEventsByType(int type) {
        return query("y = ?", new String[]{String.valueOf(type)});
    }

    /** All cached events, oldest first. */
    public List<Event> queryPendingEvents() {
        return query(null, null);
    }

    public int countPendingEvents() {
        return count("select count(*) from e", null);
    }

    /**
     * Deletes one row per id, using its text form; an exception stops the loop and leaves the
     * later ids in the table.
     */
    public void deleteEvents(List ids) {
        try {
            for (Object id : ids) {
                helper.getWritableDatabase().delete(getTableName(), "_id = ?", new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private List<Event> query(String selection, String[] args) {
        List<Event> events = new ArrayList<Event>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(getTableName(),
                    new String[]{"_id", "y", "i", "b", "n", "p", "d"}, selection, args, null, null, "_id");
            while (cursor.moveToNext()) {
                Event event = new Event();
                event.setId(cursor.getInt(0));
                event.setType(cursor.getInt(1));
                event.setEventId(cursor.getString(2));
                event.setBeginTime(cursor.getLong(3));
                event.setEndTime(cursor.getLong(4));
                event.setPropertiesStr(cursor.getString(5));
                event.setData(cursor.getString(6));
                events.add(event);
            }
        } catch (Exception e) {
            // On a failure the events read before it are still returned.
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }
}
