// Stand-in for outside code, written from this project's callers (ListsFragment, SettingsFragment).
package com.mobeta.android.dslv;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, DragSortListView.FloatViewManager {

    final DragSortListView list;
    private final GestureDetector detector;
    private boolean dragEnabled, flingEnabled, flung;
    private int dragInitMode, removeMode, highlightId, clickRemoveId, floatColor;

    public DragSortController(DragSortListView list) {
        this.list = list;
        detector = new GestureDetector(list.getContext(), this);
    }

    /** Long-press drag (sort and merge) on or off. */
    public void setSortEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Fling (remove and check) on or off. */
    public void setRemoveEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    /**
     * The mode is stored but never read, so a drag here always starts on long press; in the
     * DragSortListView library the drag init mode chooses whether a drag starts on touch down, on
     * drag or on long press.
     */
    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    /**
     * Also stored and never read: removal is by fling, or by tapping the click-remove view when
     * removal is on, whatever the mode, while the library uses the mode to pick fling removal or
     * click removal.
     */
    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    /** Id of the row view highlighted in merge mode. */
    public void setHighlightId(int id) {
        highlightId = id;
    }

    /** Id of a row view that removes its row when tapped. */
    public void setClickRemoveId(int id) {
        clickRemoveId = id;
    }

    /** Background colour of the floating row (and of the merge highlight). */
    public void setBackgroundColor(int color) {
        floatColor = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        flung = false;
        detector.onTouchEvent(ev);
        if (list.dragTouch(ev)) {
            return true;
        }
        if (flung) {
            list.cancelListTouch(ev);
        }
        return flung;
    }

    private int position(MotionEvent e) {
        return list.pointToPosition((int) e.getX(), (int) e.getY());
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int position = position(e);
        if (dragEnabled && position != AdapterView.INVALID_POSITION) {
            list.startDrag(position, e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int position = position(e);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View remove = list.rowAt(position).findViewById(clickRemoveId);
        if (flingEnabled && remove != null && list.removeListener != null) {
            int[] at = new int[2], origin = new int[2];
            remove.getLocationOnScreen(at);
            list.getLocationOnScreen(origin);
            int x = (int) e.getX() + origin[0] - at[0], y = (int) e.getY() + origin[1] - at[1];
            if (x >= 0 && y >= 0 && x < remove.getWidth() && y < remove.getHeight()) {
                list.removeListener.remove(position);
                return true;
            }
        }
        if (list.itemTapListener != null) {
            list.itemTapListener.onSingleTap(position);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int position = position(e);
        if (position != AdapterView.INVALID_POSITION && list.itemTapListener != null) {
            list.itemTapListener.onDoubleTap(position);
        }
        return true;
    }

    // A fling to the right removes the row, one to the left checks it.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        int position = e1 == null ? AdapterView.INVALID_POSITION : position(e1);
        if (!flingEnabled || position == AdapterView.INVALID_POSITION
                || Math.abs(vx) <= Math.abs(vy)) {
            return false;
        }
        if (vx > 0 && list.removeListener != null) {
            list.removeListener.remove(position);
        } else if (vx < 0 && list.checkListener != null) {
            list.checkListener.check(position);
        }
        flung = true;
        return true;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = list.rowAt(position);
        View v = list.getAdapter().getView(position, null, list);
        v.setBackgroundColor(floatColor);
        v.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(0, 0, row.getWidth(), row.getHeight());
        return v;
    }

    @Override
    public void onMergeHighlight(View row, boolean on) {
        View v = row.findViewById(highlightId);
        if (v != null) {
            v.setBackgroundColor(on ? floatColor : Color.TRANSPARENT);
        }
    }
}
