// Stand-in for LitePal's LitePalSupport (org.litepal.crud), which no registry serves: only what this app calls.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.Tables;

import java.lang.reflect.Field;

public class LitePalSupport {
    /** Inserts this model; a non-zero id is kept, an id of 0 gets the next one and is written back. */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : Tables.columns(getClass())) {
                Object v = f.get(this);
                if (f.getName().equals("id")) {
                    idField = f;
                    if (v == null || ((Number) v).longValue() == 0) continue;
                }
                Tables.put(values, f.getName(), v);
            }
            long rowId = Tables.open(getClass()).insert(Tables.name(getClass()), null, values);
            if (rowId == -1) return false;
            if (idField != null) Tables.setNumber(idField, this, rowId);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
