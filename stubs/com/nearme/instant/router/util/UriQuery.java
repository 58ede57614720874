// Stand-in for the OPPO instant router: reads the answer behind a callback uri.
package com.nearme.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class UriQuery {
    private UriQuery() {
    }

    /**
     * Queries the content resolver at the uri and returns the first row as column name to string value:
     * empty when there are no rows, null when the resolver gives no cursor or fails.
     */
    public static Map<String, String> query(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            Map<String, String> row = new HashMap<>();
            if (cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i));
                }
            }
            return row;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
