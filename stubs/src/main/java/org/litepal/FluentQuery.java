// Stand-in for LitePal's query builder (org.litepal), which no registry serves: only what this app calls.
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] columns;
    private final String where;
    private final String[] args;
    private String order;
    private String limit;

    FluentQuery(String[] columns, String where, String[] args) {
        this.columns = columns;
        this.where = where;
        this.args = args;
    }

    public FluentQuery order(String order) {
        this.order = order;
        return this;
    }

    public FluentQuery limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String[] cols = columns;
        if (cols != null && !Arrays.asList(cols).contains("id")) {
            cols = Arrays.copyOf(cols, cols.length + 1);
            cols[cols.length - 1] = "id";
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = Tables.open(modelClass).query(Tables.name(modelClass), cols, where, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) result.add(Tables.read(cursor, modelClass));
        } finally {
            cursor.close();
        }
        return result;
    }
}
