package com.zaltenex.newclass.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite database of the subclass's tables: created from getCreateStatements, moved up a
 * version by upgradeSchema, and on a downgrade dropped (getTableNames) and created again.
 */
public abstract class DatabaseBase extends SQLiteOpenHelper {

    protected DatabaseBase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected abstract String[] getCreateStatements();

    protected abstract String[] getTableNames();

    protected abstract void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : getCreateStatements()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeSchema(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : getTableNames()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
