/*
 * Feeds the rows of a Cursor to a RecyclerView: subclasses create view holders and implement
 * bindView, and the adapter moves the cursor to the requested row before each bind. A
 * DataSetObserver registered on the current cursor sets cursorValid and triggers a full refresh
 * whenever the data changes or is invalidated. swapCursor moves that observer from the old cursor
 * to the new one and returns the old cursor without closing it, while changeCursor also closes it.
 */
package com.pelvaro.emailcommon;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected boolean cursorValid;
    protected Cursor cursor;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            cursorValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            cursorValid = false;
            notifyDataSetChanged();
        }
    };

    protected abstract void bindView(VH viewHolder, Cursor cursor, int i);

    public CursorRecyclerAdapter(Cursor cursor) {
        // This runs before swapCursor, so the flag is set before the first notifyDataSetChanged.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        // Binds are only requested after getItemCount reported rows, so an invalid cursor here
        // means the adapter and RecyclerView are out of step.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }
        bindView(vh, cursor, i);
    }

    @Override
    public int getItemCount() {
        // An invalidated or null cursor reports zero rows, so RecyclerView requests no binds.
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    protected Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the previous cursor, which may be null, and leaves closing it to the caller.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the cursor already held does nothing and returns null, so changeCursor
        // cannot close the cursor that is still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            cursorValid = true;
            notifyDataSetChanged();
        } else {
            cursorValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /** Swaps in the new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }
}
