// Stand-in for outside code, written from this project's callers (ListsFragment, ListsCursorAdapter).
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {

    // list position -> cursor position; empty means the cursor's own order
    private final ArrayList<Integer> order = new ArrayList<Integer>();

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from,
            int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    /** Moves the row at list position from to list position to. */
    public void drop(int from, int to) {
        if (order.isEmpty()) {
            for (int i = 0; i < getCount(); i++) {
                order.add(i);
            }
        }
        order.add(to, order.remove(from));
        notifyDataSetChanged();
    }

    private int map(int position) {
        return position < order.size() ? order.get(position) : position;
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        order.clear();
        return super.swapCursor(c);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(map(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(map(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(map(position), convertView, parent);
    }
}
