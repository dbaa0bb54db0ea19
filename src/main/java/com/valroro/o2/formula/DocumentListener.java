package com.valroro.o2.formula;

/**
 * Receives the table changes a text document's store (DocumentEditor2) reports: registered with
 * TextDocument.addListener, told of each change after the model has made it.
 */
public interface DocumentListener {
    void setCellWidth(Table table, int column, int width);

    void removeRowNotify(Table table, int row);

    void removeColumnNotify(Table table, int column);

    void onCellInserted(TimedCell cell, int index);

    void onCellRemoved(TableRow3 row, int index);

    void onTimingChanged(TimedCell cell, boolean locked, boolean hidden, int minuteOfDay, double fractionalDay);

    void onRepeatCountChanged(TimedCell cell, int repeatCount);

    void updateCell(TimedCell cell, boolean hasValue, boolean hidden, int minuteOfDay, double fractionalDay);

    void updateRowHeight(TableRow3 row, boolean exact, double height, boolean atLeast);
}
