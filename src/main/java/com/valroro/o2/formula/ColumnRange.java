package com.valroro.o2.formula;

/**
 * The range that selects whole columns of a table: from the start of the first column's cell in
 * the first row to the end of the last column's cell in the last row (positions within the table).
 */
class ColumnRange extends CursorRange {
    public ColumnRange(Table table, int firstColumn, int lastColumn) {
        super(table, cellOffset(table, 0, firstColumn, false),
                cellOffset(table, table.getRowCount() - 1, lastColumn, true));
    }

    /** Where a cell starts (or ends) within its table; the table's start or end when there is no such cell. */
    private static int cellOffset(Table table, int row, int column, boolean end) {
        TimedCell cell = row >= 0 ? table.findCellAt(row, column) : null;
        if (cell == null) {
            return end ? table.getLength() : 0;
        }
        int offset = cell.getStart() - table.getStart();
        return end ? offset + cell.getLength() : offset;
    }
}
