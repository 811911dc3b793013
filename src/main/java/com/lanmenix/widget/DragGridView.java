/*
 * Turns touch moves into item moves once a caller has started a drag with startDragAt. While a
 * drag is active every touch event is consumed, each move onto a different cell asks the adapter
 * to move the item there, and lifting or cancelling ends the drag. dragPosition is the shared
 * state: INVALID_POSITION means no drag, and any other value is the dragged item's current cell.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import app.callback.DimensionsListener;
import app.callback.IndexListener;

/**
 * Grid whose items can be dragged to a new place after a long press: the adapter (a
 * DimensionsListener) moves the item, the drag callback hears where a drag starts and stops.
 */
public class DragGridView extends GridView {
    private IndexListener dragCallback;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragCallback(IndexListener dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void startDragAt(int position) {
        dragPosition = position;
        if (dragCallback != null) {
            // Only the drag callback hears of the start; the grid does not change until the
            // pointer moves.
            dragCallback.onIndexSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // When the adapter is not a DimensionsListener nothing moves and the position
                // stays where it was.
                if (position != INVALID_POSITION && position != dragPosition
                        && getAdapter() instanceof DimensionsListener) {
                    ((DimensionsListener) getAdapter()).onDimensionsChanged(dragPosition, position);
                    // Updating the position makes the moves chain: a pointer going from cell 2
                    // across 3 and 4 to 5 gives (2,3), (3,4), then (4,5).
                    dragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last cell is saved before clearing, so the callback gets where the item
                // ended rather than INVALID_POSITION.
                int stopped = dragPosition;
                dragPosition = INVALID_POSITION;
                if (dragCallback != null) {
                    dragCallback.onIndexChanged(stopped);
                }
                return true;
            default:
                return true;
        }
    }
}
