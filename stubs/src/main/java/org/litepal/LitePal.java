// Stand-in for LitePal (org.litepal), which no registry serves: only what this app calls, over android.database.sqlite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // LitePal reads database name, version and model list from litepal.xml; here name and
        // version are fixed, and Tables.open creates each table on first use.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null, null, null).find(modelClass);
    }

    /** conditions[0] is the WHERE clause with ? marks, the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return new FluentQuery(null, conditions[0], args);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns, null, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Tables.open(modelClass).delete(Tables.name(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }
}
