/*
 * Base for DAOs that run SQL with bound values on the QaDatabase singleton's writable database.
 * Writes go through execute. Reads go through rawQuery with every argument turned into text, then
 * through a RowMapper row by row. queryForObject builds on queryForList, so both share its rule
 * that a failed mapping yields no rows at all.
 */
package com.zaltenex.newclass.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Runs SQL with bound values on the app database (QaDatabase) for a DAO. */
public abstract class ContextBase {

    protected final Context context;

    protected ContextBase(Context context) {
        this.context = context;
    }

    protected SQLiteDatabase getDatabase() {
        return QaDatabase.getInstance().getWritableDatabase();
    }

    protected void execute(String sql, Object[] args) {
        // execSQL does not accept a null bind array, so null args become an empty array.
        getDatabase().execSQL(sql, args != null ? args : new Object[0]);
    }

    /** The first row mapped, or null when there is none or it can't be mapped. */
    @SuppressWarnings("unchecked")
    protected <T> T queryForObject(String sql, RowMapper mapper, Object[] args) {
        List<T> list = queryForList(sql, mapper, args);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> queryForList(String sql, RowMapper mapper, Object[] args) {
        List<T> result = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, toStrings(args));
        try {
            while (cursor.moveToNext()) {
                // A mapper that returns null skips that row instead of adding it.
                T item = (T) mapper.mapRow(cursor);
                if (item != null) {
                    result.add(item);
                }
            }
        } catch (Exception e) {
            // One failing row discards every row read so far, so the caller gets an empty list,
            // and queryForObject gets null.
            result.clear();
        } finally {
            cursor.close();
        }
        return result;
    }

    protected long queryForLong(String sql, Object[] args) {
        Cursor cursor = getDatabase().rawQuery(sql, toStrings(args));
        try {
            // With no row the result is 0, so a COUNT query on an empty table and an empty result
            // look the same.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String[] toStrings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each value is bound as its String.valueOf text, e.g. 42L becomes "42".
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }
}
