/*
 * Stores the app's foreground stays in table p of the shared database and hands them out for
 * upload. addPageEvent writes a PageEvent's times and context; countEvents and queryEvents select
 * stays whose exit time is at or before a cut-off, oldest first and capped by a limit;
 * deleteEvents removes uploaded rows by id, and deleteExpired drops rows whose exit time is older
 * than a given time.
 */
package com.getui.gs.ias.storage.page;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gs.ias.storage.db.model.PageEvent;
import com.getui.gs.ias.storage.db.model.PageEventBuilder;
import com.getui.gs.ias.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-event table: the app's foreground stays, waiting for upload.
 */
public class ForegroundReporter extends BaseTable {

    private static ForegroundReporter instance;

    private ForegroundReporter() {
    }

    public synchronized static ForegroundReporter getInstance() {
        if (instance == null) {
            instance = new ForegroundReporter();
        }
        return instance;
    }

    @Override
    String getTableName() {
        return "p";
    }

    @Override
    String getCreateTableSql() {
        // Columns: b enter time, e exit time, s shortStay, r region, c carrier, v config version,
        // g bundle signature; the e column drives the count, query and expiry filters.
        return "create table if not exists p(_id integer primary key autoincrement, b integer, e integer, s text, r text, c text, v text, g text)";
    }

    public boolean addPageEvent(PageEvent event) {
        try {
            ContentValues values = new ContentValues();
            values.put("b", event.getEnterTime());
            values.put("e", event.getExitTime());
            values.put("s", event.getShortStay());
            values.put("r", event.getRegion());
            values.put("c", event.getCarrier());
            values.put("v", event.getConfigVersion());
            values.put("g", event.getBundleSignature());
            // A positive new row id means saved; -1 or an exception gives false.
            return helper.getWritableDatabase().insert(getTableName(), null, values) > 0;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /** The page events that ended at or before endTime. */
    public int countEvents(long endTime) {
        // The cut-off is inclusive: with endTime 1000 a stay ending at 1000 counts, and one ending
        // at 1001 does not.
        return count("select count(*) from p where e <= ?", new String[]{String.valueOf(endTime)});
    }

    public int countPages(long now) {
        // The same count as countEvents, with now as the cut-off.
        return countEvents(now);
    }

    /** At most limit page events that ended at or before endTime, oldest first. */
    public List<PageEvent> queryEvents(long endTime, int limit) {
        List<PageEvent> events = new ArrayList<PageEvent>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(getTableName(), new String[]{"_id", "b", "e", "s", "r", "c", "v", "g"},
                    "e <= ?", new String[]{String.valueOf(endTime)}, null, null, "_id", String.valueOf(limit));
            while (cursor.moveToNext()) {
                PageEvent event = new PageEventBuilder().setEnterTime(cursor.getLong(1)).setExitTime(cursor.getLong(2))
                        .setShortStay(cursor.getString(3)).setRegion(cursor.getString(4)).setCarrier(cursor.getString(5))
                        .setConfigVersion(cursor.getString(6)).setBundleSignature(cursor.getString(7)).build();
                // The row id is set outside the builder, which has no id setter, so deleteEvents
                // can find the row again.
                event.setId(cursor.getInt(0));
                events.add(event);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    public void deleteEvents(List<PageEvent> events) {
        try {
            for (PageEvent event : events) {
                helper.getWritableDatabase().delete(getTableName(), "_id = ?", new String[]{String.valueOf(event.getId())});
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /** Drops the page events that ended before time. */
    public void deleteExpired(long time) {
        try {
            // Strict less-than: with time 1000 a stay ending at 1000 is kept, unlike the inclusive
            // cut-off of countEvents.
            helper.getWritableDatabase().delete(getTableName(), "e < ?", new String[]{String.valueOf(time)});
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
