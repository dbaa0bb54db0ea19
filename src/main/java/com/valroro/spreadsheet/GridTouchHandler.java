package com.valroro.spreadsheet;

/**
 * Decides whether a touch on the grid may change the cell selection.
 */
public interface GridTouchHandler {
    boolean allowsSelection();
}
