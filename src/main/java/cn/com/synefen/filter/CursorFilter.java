/*
 * Connects android.widget.Filter to a FilterClient, which supplies the query, the cursor swap and
 * the text conversion. Filter runs performFiltering on its worker thread and publishResults on the
 * UI thread, so the query runs off the UI thread and the cursor change happens on it.
 */
package cn.com.synefen.filter;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {
    CursorFilter.FilterClient mClient;

    public CursorFilter(CursorFilter.FilterClient client) {
        this.mClient = client;
    }

    public CharSequence convertResultToString(Object resultValue) {
        return this.mClient.convertToString((Cursor)resultValue);
    }

    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.mClient.runQuery(constraint);
        FilterResults results = new FilterResults();
        if(cursor != null) {
            results.count = cursor.getCount();
            // The cursor itself is the result payload, and publishResults hands it back to the
            // client.
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }

    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = this.mClient.getCursor();
        // A null result or the cursor already in use leaves the client unchanged.
        if(results.values != null && results.values != oldCursor) {
            this.mClient.changeCursor((Cursor)results.values);
        }

    }

    public interface FilterClient {
        Cursor getCursor();

        Cursor runQuery(CharSequence constraint);

        CharSequence convertToString(Cursor cursor);

        void changeCursor(Cursor cursor);
    }
}
