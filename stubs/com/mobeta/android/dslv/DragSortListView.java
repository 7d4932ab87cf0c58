// Stand-in for outside code, written from this project's callers (ListsFragment, SettingsFragment).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int position);
    }

    public interface CheckListener {
        void check(int position);
    }

    public interface ItemTapListener {
        void onDoubleTap(int position);

        void onSingleTap(int position);
    }

    public interface MergeListener {
        void onMergeModeChanged(boolean mergeMode, int destPosition);

        void merge(int sourcePosition, int destPosition);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onMergeHighlight(View row, boolean on);
    }

    FloatViewManager floatViewManager;
    DropListener dropListener;
    RemoveListener removeListener;
    CheckListener checkListener;
    ItemTapListener itemTapListener;
    MergeListener mergeListener;
    boolean dragEnabled;
    private View floatView;
    private int dragPosition = INVALID_POSITION;
    private int overPosition = INVALID_POSITION;
    private int mergePosition = INVALID_POSITION;
    private int floatY;

    /**
     * The attributes reach only ListView here, whereas the library's DragSortListView reads its
     * own XML attributes and by default builds its own DragSortController from them.
     */
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    public void setItemTapListener(ItemTapListener listener) {
        itemTapListener = listener;
    }

    public void setMergeListener(MergeListener listener) {
        mergeListener = listener;
    }

    View rowAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** Tells the list's own touch handling that the gesture now belongs to the controller. */
    void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    void startDrag(int position, MotionEvent ev) {
        if (!dragEnabled || floatViewManager == null) {
            return;
        }
        cancelListTouch(ev);
        floatView = floatViewManager.onCreateFloatView(position);
        dragPosition = overPosition = position;
        floatY = (int) ev.getY();
        invalidate();
    }

    /** Handles the events of a drag in progress; false when no drag is in progress. */
    boolean dragTouch(MotionEvent ev) {
        // Unlike the library, this stub neither shifts the other rows to open a gap under the
        // floating row nor scrolls the list when the drag nears its top or bottom edge.
        if (dragPosition == INVALID_POSITION) {
            return false;
        }
        int action = ev.getActionMasked();
        floatY = (int) ev.getY();
        int position = pointToPosition((int) ev.getX(), floatY);
        if (position != INVALID_POSITION) {
            overPosition = position;
        }
        int merge = INVALID_POSITION;
        if (position != INVALID_POSITION && position != dragPosition) {
            View row = rowAt(position);
            int quarter = row.getHeight() / 4;
            if (floatY >= row.getTop() + quarter && floatY < row.getBottom() - quarter) {
                merge = position;
            }
        }
        if (action == MotionEvent.ACTION_MOVE && merge != mergePosition) {
            setMerge(false);
            mergePosition = merge;
            setMerge(true);
        } else if (action == MotionEvent.ACTION_UP) {
            if (mergePosition != INVALID_POSITION) {
                // the merge listener clears the highlight itself
                if (mergeListener != null) {
                    mergeListener.merge(dragPosition, mergePosition);
                }
            } else if (overPosition != dragPosition && dropListener != null) {
                dropListener.drop(dragPosition, overPosition);
            }
            endDrag();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setMerge(false);
            endDrag();
        }
        invalidate();
        return true;
    }

    private void setMerge(boolean on) {
        if (mergePosition == INVALID_POSITION) {
            return;
        }
        floatViewManager.onMergeHighlight(rowAt(mergePosition), on);
        if (mergeListener != null) {
            mergeListener.onMergeModeChanged(on, mergePosition);
        }
    }

    private void endDrag() {
        floatView = null;
        dragPosition = overPosition = mergePosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatY - floatView.getHeight() / 2);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
