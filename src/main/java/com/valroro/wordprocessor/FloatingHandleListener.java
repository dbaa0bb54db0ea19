package com.valroro.wordprocessor;

/**
 * Listens to user's actions on dragging
 *
 */
public interface FloatingHandleListener {
    /**
     * Called while the handle moves and once more on release if it moved.
     */
    void onDragged(FloatingHandle handle);

    void onDragStart();

    void onDragEnd();
}
