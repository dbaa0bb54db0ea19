/*
 * Edits and queries a sheet whose cells sit in per-column lists. It covers range clearing, cell
 * insertion with number-format merging, row and column styling, moving, copying and sorting rows,
 * and reading style properties over a range. Objects here derive from RefCounted, so each style
 * action, duplicate or temporary list a method creates is released before it returns. Bulk edits
 * save the result of lockUpdates(true) and restore it afterwards, so a call nested inside another
 * locked operation keeps the outer lock. Sorting reorders an index array first and only then moves
 * cells through reorderRows.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

/**
 * Sheet state is held in public fields. Ref-counted members such as selection are released by the
 * method that replaces them.
 */
public class CellGrid extends RefCounted {

    public TextString name = null;

    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
    public double zoom = 0.0;
    public double zoomY = 0.0;

    public boolean autoRecalculate = true;
    public SelectionSet selection = null;
    public int activeIndex = 0;
    public ObjectVector clipboard2 = null;

    public ObjectVector columnFormats = null;
    public ObjectVector columns = null;

    /**
     * isDifferentRange compares these four with a range's top, left, bottom and right, in that
     * order, so colSpan is matched against a right column index and not against a width.
     */
    public int anchorRow = 0;
    public int anchorColumn = 0;
    public int cursorRow = 0;
    public int colSpan = 0;

    public boolean dirty = false;

    public int outlineLevel = 0;

    public TableModel editSession = null;

    /**
     * One past the highest row index that a cell was inserted at.
     */
    public int changeCount = 0;

    public boolean calcSuspended = false;
    public SheetHandler actionHandler = null;

    protected ChartSettings calculator = null;

    /**
     * Clears the given range while updates are locked.
     */
    public void clearRange(int top, int left, int bottom, int right, FormulaConstants.ClearFormatOption clearKind) {
        // lockUpdates returns the earlier lock state, and that state is restored at the end
        // instead of a plain unlock, so a clear run inside another locked operation keeps that
        // lock.
        boolean wasLocked = lockUpdates(true);

        // An inverted range, such as left 5 with right 3, clears nothing and sends no notice,
        // because the bounds are not swapped.
        if (left <= right && top <= bottom) {
            clearRangeCells(top, left, bottom, right, clearKind);
            // The notice follows the clear, so listeners see the range already emptied.
            notifyRangeCleared(top, left, bottom, right, clearKind, false);
        }

        lockUpdates(wasLocked);
    }

    /**
     * Applies the action to the range, then its duplicate to the same range
     * shifted one column to the right.
     */
    public void applyToRangeAndNext(int top, int left, int bottom, int right, ResultFactory action) {
        // The cast requires action to also be a StyleAction, or a ClassCastException is thrown.
        applyToRange(top, left, bottom, right, (StyleAction) action);
        // This method owns the duplicate and releases it after the shifted pass, while the caller
        // keeps ownership of action.
        ResultFactory copy = action.duplicate();
        // Both column bounds move by one: columns 2 to 4 become 3 to 5 for the copy.
        applyToRange(top, left + 1, bottom, right + 1, (StyleAction) copy);
        if (copy != null) {
            copy.release();
        }
    }

    /**
     * Replaces the value at a cell.
     */
    public void putCellValue(int offset, int size, TextString number, ErrorValue type, SpreadsheetStyles.CellType cellType,
                  SpreadsheetStyles.NumberFormatCategory numberType, boolean ignoreFormat) {

        // This method owns the cell reference returned by setCellValue and releases it at the end,
        // whether or not the format step ran.
        Cell cell = setCellValue(offset, size, number, type, cellType, numberType);
        // With ignoreFormat set, setContent is not called with the new cell.
        if (!ignoreFormat) {
            setContent(offset, size, cell);
        }
        if (cell != null) {
            cell.release();
        }
    }

    /**
     * trimEmptyRows runs after every single-cell clear, before any notice is sent.
     */
    public void clearCell(int clearLeft, int clearTop, FormulaConstants.ClearFormatOption clearKind) {
        clearCellContents(clearLeft, clearTop, clearKind);

        trimEmptyRows();
    }

    /**
     * This overload adds notifyCellCleared after the clear unless skipReset is true, and the trim
     * in the three-argument form always runs first.
     */
    public void clearCell(int clearLeft, int clearTop, FormulaConstants.ClearFormatOption clearKind, boolean skipReset) {
        clearCell(clearLeft, clearTop, clearKind);
        if (!skipReset) {
            notifyCellCleared(clearLeft, clearTop, clearKind);
        }

    }

    /**
     * Gives the cell its address in this table and merges its number format with the style already
     * at that place. It then inserts the cell into the column list and raises changeCount. A null
     * cell skips the format work but is still passed to insertToken.
     */
    public void insertCell(int row, int col, Cell cellHandler) {
        if (cellHandler != null) {
            cellHandler.setAddress(new CellAddress(this, row, col));

            // The style at the target place is the base, and only its number format may be
            // replaced by the cell's own.
            CellStyle2 baseStyle = getCellAt(row, col);

            SpreadsheetStyles.NumberFormatCategory baseType;
            {
                CellFormat6 baseFormat = baseStyle.getNumberFormat();
                // A missing number format counts as the general category, both for the base and
                // for the new format.
                baseType = (baseFormat != null) ? baseFormat.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;
            }

            CellFormat6 cellFormat = cellHandler.getDisplayStyle().getNumberFormat();
            SpreadsheetStyles.NumberFormatCategory newType;
            {
                newType = (cellFormat != null) ? cellFormat.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;
            }

            // decide whether the cell's own number format replaces the one at this place
            boolean replaceStyle;
            // The choice is made by the base category's ordinal: bases at ordinals 2, 3, 6, 10 and
            // 12 keep their format whatever the cell brings.
            switch (baseType.ordinal()) {
                case 2:
                case 3:
                case 6:
                case 10:
                case 12:
                    // the existing format of these categories is always kept
                    replaceStyle = false;
                    break;
                default:
                    // For other bases, a general new format never wins and a general base is
                    // always replaced. Otherwise only the eight listed categories replace the
                    // base, and only when they differ from it: currency over a non-general base of
                    // another category replaces it, while currency over a currency base does not.
                    if (newType == SpreadsheetStyles.NumberFormatCategory._dt_general) {
                        replaceStyle = false;
                    } else if (baseType == SpreadsheetStyles.NumberFormatCategory._dt_general) {
                        replaceStyle = true;
                    } else {
                        switch (newType) {
                            case _dt_currency:
                            case _dt_accounting:
                            case _dt_date:
                            case _dt_time:
                            case _dt_percentage:
                            case _dt_fraction:
                            case _dt_scientific:
                            case _dt_text:
                                replaceStyle = (newType != baseType);
                                break;
                            default:
                                replaceStyle = false;
                                break;
                        }
                    }
                    break;
            }

            // The base is copied into a mutable style so the stored style at the place is not
            // altered, and the copy is released once the cell has taken it.
            MutableCellStyle mutableStyle = new MutableCellStyle(baseStyle);
            if (replaceStyle) {
                mutableStyle.setNumberFormat(cellFormat);
            }

            cellHandler.applyFormatAndSync(mutableStyle, false);

            mutableStyle.release();
        }

        // put this cellHandler in place
        ArrayFormulaCell currArray = columnAt(col);
        // The reference returned by columnAt is used for the insert at this row and then released.
        currArray.insertToken(cellHandler, row);

        if (currArray != null) {
            currArray.release();
        }

        // Example: a cell inserted at row 9 while changeCount is 5 raises it to 10.
        changeCount = MathUtil.max(changeCount, row + 1);
    }

    /**
     * Applies the action to the rows, then its duplicate to the same rows.
     */
    public void applyToRows(int row, int count, ResultFactory action) {
        // The first pass uses the caller's action, and the cast requires it to be a StyleAction.
        applyToRows(row, count, (StyleAction) action);
        // The duplicate runs over the same rows a second time and is released here, while the
        // caller still owns action.
        ResultFactory copy = action.duplicate();
        applyToRows(row, count, (StyleAction) copy);
        if (copy != null) {
            copy.release();
        }
    }

    /**
     * Applies the action to the style of each row in the range, to every
     * existing cell of those rows and to the empty cells of formatted columns.
     */
    public void applyToRows(int top, int bottom, StyleAction function) {

        // Counted once before the loop, so the first scan of every row covers the same columns.
        int sourceColumns = getColumnDataCount();

        // bottom is a count here
        int end = top + bottom - 1;

        // Example: top 3 with bottom 2 visits rows 3 and 4, since end is 3 + 2 - 1; a count of
        // zero visits none.
        while (top <= end) {

            // The row reference is released at the end of each row. The new row style is built on
            // a copy of the current one and handed over through resolveReference.
            ExpressionCellReference sourceStyle = rowAt(top);
            CellStyle2 currStyle = getRowStyle(top);

            MutableCellStyle nextStyle = new MutableCellStyle(currStyle);
            // The row-level style is built with null as the first argument of applyTo.
            function.applyTo(null, nextStyle);

            sourceStyle.resolveReference(this, top, nextStyle);
            nextStyle.release();

            int col = 0;

            // First scan: only places that already hold a cell entry are styled.
            while (col < sourceColumns) {
                if (getCellEntry(top, col) != null) {
                    applyToCell(top, col, function);
                }
                col++;
            }

            int columnListCount = BinaryIo.countOf((ObjectList) columns);
            col = 0;
            // Second scan: columns whose entry reports hasIndex also get the style on this row's
            // empty places. Places holding a cell were styled in the first scan and are skipped
            // here, so no cell is styled twice.
            while (col < columnListCount) {
                ArrayFormulaCell currArray = (ArrayFormulaCell) BinaryIo.itemAt(columns, col);
                if (currArray != null && currArray.hasIndex() && getCellEntry(top, col) == null) {
                    applyToCell(top, col, function);
                }
                col++;
            }

            // Runs once per row, after all of its cells.
            refreshRow(top);

            if (sourceStyle != null) {
                sourceStyle.release();
            }
            top++;
        }

    }

    /**
     * Sets the width of each column in the given range.
     */
    public void setColumnWidths(int column, int columnCount, boolean snapToTheme, double target,
                  FormatConstants.TriState unit) {
        // The size change is recorded before any width is set, with the negated snapToTheme flag
        // and the column span.
        recordSizeChange(!snapToTheme, column, columnCount);

        int i = column;
        int end = columnCount + column;
        // Example: column 2 with columnCount 3 sets columns 2, 3 and 4, while a count of zero or
        // less sets none.
        while (i < end) {
            setColumnWidth(i, snapToTheme, target, unit);
            i++;
        }
    }

    /**
     * Follows the same pattern as setColumnWidths. It records the change with the negated
     * resetRowAttributes flag, then calls setColumnState for each index from fillIndex to
     * fillIndex + stringId - 1.
     */
    public void setColumnsState(int fillIndex, int stringId, boolean resetRowAttributes, boolean fillDefaultHeight) {
        recordSizeChange(!resetRowAttributes, fillIndex, stringId);

        int row = fillIndex;
        int end = stringId + fillIndex;
        while (row < end) {
            setColumnState(row, resetRowAttributes, fillDefaultHeight);
            ++row;
        }
    }

    /**
     * Moves whole rows from a table (this one when source is null) to this
     * table.
     */
    public void moveRows(CellGrid source, int fromRow, int toRow, int count) {
        // A null source moves rows within this table.
        CellGrid sourceTable = (source != null) ? source : this;

        // The column count comes from this table, not from sourceTable. With no used columns
        // nothing moves and no refresh runs.
        int sourceColumns = getUsedColumnCount();
        if (sourceColumns > 0) {
            // Whole rows move as one block that starts at column 0.
            moveCells(sourceTable, fromRow, 0, toRow, 0, count, sourceColumns);
            refreshOwner();
            refreshView();
        }
    }

    /**
     * Moves a block of cells from the source table to this table. The source
     * cells are cleared.
     */
    public void moveCells(CellGrid source, int srcRow, int srcCol, int dstRow, int dstCol, int rowCount, int colCount) {
        // Every source cell is gathered into a temporary list before any is placed, so when source
        // and target blocks overlap in one table, no cell is overwritten before it has been read.
        ObjectVector cells2 = BinaryIo.createCleared();

        int srcColEnd = srcCol + colCount;
        int srcRowEnd = srcRow + rowCount;

        int col = srcCol;
        while (col < srcColEnd) {
            int row = srcRow;
            while (row < srcRowEnd) {
                Cell sourceCell = source.getCellEntry(row, col);
                if (sourceCell != null) {
                    // The cell is evaluated before its source place is reset, while it still sits
                    // at its old address.
                    sourceCell.ensureEvaluated();
                }

                // Empty places are added as null too, which keeps positions aligned with the
                // block: a cell's index is (col - srcCol) * rowCount + (row - srcRow).
                BinaryIo.insertItem(cells2, sourceCell, true);
                source.resetCell(row, col, FormulaConstants.ClearFormatOption._cct_clear_formatting, false);
                row++;
            }
            col++;
        }

        int dstColEnd = dstCol + colCount;
        int dstRowEnd = dstRow + rowCount;

        // Put the moved cells in their new place.
        int index = 0;
        // Placement walks the target in the same column-major order. With rowCount 2 and colCount
        // 2, items 0 and 1 fill the first target column and items 2 and 3 fill the second.
        col = dstCol;
        while (col < dstColEnd) {
            int destRow = dstRow;
            while (destRow < dstRowEnd) {
                setCellAt(destRow, col, (Cell) BinaryIo.itemAt(cells2, index));
                destRow++;
                index++;
            }
            col++;
        }

        // The setContent pass starts only after every cell of the block has been set, and it uses
        // the same index order.
        index = 0;
        col = dstCol;
        while (col < dstColEnd) {
            int destRow = dstRow;
            while (destRow < dstRowEnd) {
                setContent(destRow, col, (Cell) BinaryIo.itemAt(cells2, index));
                destRow++;
                index++;
            }
            col++;
        }

        // The temporary list is emptied before it is released.
        BinaryIo.clearAll(cells2);

        if (cells2 != null) {
            cells2.release();
        }

        // Only a move within one table reports to the handler, which receives both corners and the
        // block size.
        if (source == this) {
            SheetHandler handler = actionHandler;
            if (handler != null) {
                handler.setRangeBorder(srcRow, srcCol, dstRow, dstCol, rowCount, colCount);
            }
        }
    }

    /**
     * Copies one cell of the source table to every cell of the given range,
     * skipping the source cell itself.
     */
    public void copyCellToRange(CellGrid sourceTable, int srcRow, int srcCol, int row1, int col1, int row2, int col2, boolean bReorg)
    {
        // A null sourceTable copies within this table.
        CellGrid source = (sourceTable != null) ? sourceTable : this;

        // The corners may come in any order and are normalised, so row1 5 with row2 2 covers rows
        // 2 to 5.
        int left = MathUtil.min(col1, col2);
        int right = MathUtil.max(col1, col2);
        int top = MathUtil.min(row1, row2);
        int bottom = MathUtil.max(row1, row2);

        int col = left;
        while (col <= right) {
            int row = top;
            while (row <= bottom) {
                // Within one table the source place itself is skipped, so copying a cell onto a
                // range that contains it leaves that cell as is.
                if (srcCol != col || srcRow != row || source != this) {
                    // Each target place gets its own one-by-one copy transfer.
                    transferCells(FormulaConstants.CellTransferKind._st_copy_cells, source, srcRow, srcCol, row, col, 1, 1, bReorg);
                }

                row++;
            }
            col++;
        }

        refreshOwner();
        refreshView();
    }

    public void copyRows(CellGrid source, int srcRow, int dstRow, int count, boolean isColMove) {
        // The lock state is saved and later restored, as in clearRange.
        boolean wasLocked = lockUpdates(true);

        CellGrid sourceTable = (source != null) ? source : this;

        // The column count comes from the source table, and a table with zero used columns copies
        // nothing.
        int sourceColumnCount = sourceTable.getUsedColumnCount();

        // Don't copy anything onto its own place within the same table.
        if (sourceColumnCount > 0 && (srcRow != dstRow || sourceTable != this) && count > 0) {
            // Copies count rows across all used columns, starting at column 0 on both sides.
            transferCells(FormulaConstants.CellTransferKind._st_copy_cols, sourceTable, srcRow, 0, dstRow, 0, count, sourceColumnCount, isColMove);

            refreshOwner();
            refreshView();
        }

        lockUpdates(wasLocked);
    }

    /**
     * Each setter below builds a style action, applies it to the range and releases it, so the
     * action does not outlive the call.
     */
    public void setNumberValue(CellRange4 range, double number) {
        StyleAction action = new NumberSetter(number);
        applyToSelection(range, action);
        action.release();
    }

    public void setFillColor(CellRange4 range, int color) {
        StyleAction fcSetter = new FillColorSetter(color);
        applyToSelection(range, fcSetter);
        fcSetter.release();
    }

    public void setName(CellRange4 range, TextString name) {
        StyleAction nameSetter = new NameSetter(name);
        applyToSelection(range, nameSetter);
        nameSetter.release();
    }

    /**
     * sets the time format on a range
     */
    public void setTimeFormat(CellRange4 range, FormatConstants.TimeFormat timeFormat) {
        // The preset text is owned here and is released after the action has been applied.
        TextString fmt = BinaryIo.formatTimePreset(timeFormat);
        StyleAction timeFmt = new DateFormatAction(fmt);
        applyToSelection(range, timeFmt);
        timeFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    public void setCurrency(CellRange4 range, FormatConstants.LocaleId localeId) {
        StyleAction currency = new CurrencyAction(localeId);
        applyToSelection(range, currency);
        currency.release();
    }

    /**
     * sets the date format on a range
     */
    public void setDateFormat(CellRange4 range, FormatConstants.DateFormat2 dt) {
        // The date preset text is released after use, as in setTimeFormat.
        TextString fmt = BinaryIo.formatPreset(dt);
        StyleAction dateFmt = new DateFormatAction(fmt);
        applyToSelection(range, dateFmt);
        dateFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    /**
     * sets the date/time format on a range
     */
    public void setDateTimeFormat(CellRange4 range, FormatConstants.DateFormat2 dt, FormatConstants.TimeFormat tt) {
        // Date and time presets are combined into one format text, which is released after use.
        TextString fmt = BinaryIo.formatDateTime(dt, tt);
        StyleAction dateFmt = new DateFormatAction(fmt);
        applyToSelection(range, dateFmt);
        dateFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    public void setFormatType(CellRange4 range, SpreadsheetStyles.NumberFormatCategory type) {
        StyleAction formatType = new FormatTypeSetter(type);
        applyToSelection(range, formatType);
        formatType.release();
    }

    public void setNegativeStyle(CellRange4 range, SpreadsheetStyles.NegativeStyle errCode) {
        StyleAction errCodeSetter = new ErrorCodeSetter(errCode);
        applyToSelection(range, errCodeSetter);
        errCodeSetter.release();
    }

    public void setUnderline(CellRange4 range, SpreadsheetStyles.UnderlineStyle extremeUnderline) {
        StyleAction underlineSetter = new UnderlineSetter(extremeUnderline);
        applyToSelection(range, underlineSetter);
        underlineSetter.release();
    }

    public void setHorizontalAlignment(CellRange4 range, FormulaConstants.HorizontalAlignment align) {
        StyleAction hAlign = new HorizontalAlignSetter(align);
        applyToSelection(range, hAlign);
        hAlign.release();
    }

    public void setVerticalAlignment(CellRange4 range, FormulaConstants.VerticalAlignment vAlign) {
        StyleAction alignment = new VerticalAlignSetter(vAlign);
        applyToSelection(range, alignment);
        alignment.release();
    }

    public void setFlag(CellRange4 range, boolean visible) {
        StyleAction flagAction = new FlagAction(visible);
        applyToSelection(range, flagAction);
        flagAction.release();
    }

    /**
     * Sets the current selection. A null selection clears the current one.
     *
     * @param selection the selection set which defines the new selection.
     */
    public void setSelection(SelectionSet selection) {
        if (selection == null) {
            // A null argument only clears the current selection, if there is one; a non-null
            // one replaces it, and the old one is released.
            if (this.selection != null) {
                this.selection.clearSelection();
            }
        } else {
            // The old selection is released before the new one is stored, and the passed reference
            // is stored as is, with no extra retain here.
            if (this.selection != null) {
                this.selection.release();
                this.selection = null;
            }
            this.selection = selection;
        }
    }

    /**
     * Marks the table as dirty.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void updateFrozenState(boolean mark, int offset, int size) {
        TableModel session = this.editSession;
        if (session != null) {
            boolean frozen = session.frozen;
        }
    }

    /**
     * Moves the cells of each column in the range into the row order given
     * by selectedRows.
     */
    public void reorderRows(int[] selectedRows, int top, int left, int bottom, int right) {

        // selectedRows must hold at least this many source row indexes.
        int selectedCount = bottom - top + 1;

        // One edit describes the whole rearrangement as a copy within this table over the given
        // rows and columns, and only the row offset changes from cell to cell.
        BoxBounds edit = new BoxBounds();
        edit.setEnabled(false);
        edit.setKind(FormulaConstants.CellTransferKind._st_copy_cells);
        edit.setFirstColumn(left);
        edit.setLastColumn(right);
        edit.setFirstRow(top);
        edit.setLastRow(bottom);
        edit.setColumnOffset(0);
        edit.setSource(this);
        edit.setTarget(this);

        int col = left;
        while (col <= right) {
            ObjectVector cells2 = BinaryIo.createCleared();

            int index = 0;
            while (index < selectedCount) {
                // selectedRows[index] names the row whose cell goes to row top + index.
                int sourceRow = selectedRows[index];
                Cell cell = getCellEntry(sourceRow, col);

                // Every cell of the column is read before any is placed, so writing row top +
                // index cannot overwrite a row that is still to be read.
                BinaryIo.insertItem(cells2, cell, true);

                if (cell != null) {
                    // The offset is target row minus source row. Moving row 7 to row 3 gives -4,
                    // which reaches the cell through applyEdit.
                    edit.setRowOffset((top + index) - sourceRow);
                    cell.applyEdit(edit);
                }

                index++;
            }

            // Put the moved cells in their new place.
            index = 0;
            while (index < selectedCount) {
                // A target whose source row held no cell receives null.
                setCellAt(top + index, col, (Cell) BinaryIo.elementAt((ObjectList) cells2, index));
                index++;
            }

            BinaryIo.clearAll(cells2);
            if (cells2 != null) {
                cells2.release();
            }
            col++;
        }

        edit.release();
    }

    /**
     * Quicksort of the row indexes between p and r, compared by the key
     * columns in v.
     */
    public void quickSort(int[] rows, int p, int r, int[] v, int columnOffset, boolean ascending) {
        // Hoare-style partition with rows[p] as pivot. i moves right past keys below the pivot, j
        // moves left past keys above it, and pairs found on the wrong side are swapped.
        if (r > p) {
            int i = p;
            // j starts at r + 1 because the first step lowers it before the comparison.
            int j = r + 1;
            int x = rows[p];
            while (true) {
                do {
                    i++;
                } while (i < r && compareByColumns(rows[i], x, v, columnOffset, ascending) < 0);
                do {
                    j -= 1;
                } while (j > p && compareByColumns(rows[j], x, v, columnOffset, ascending) > 0);
                // Once the indexes meet or cross, j marks the pivot's final place.
                if (j <= i) {
                    break;
                }
                int temp = rows[i];
                rows[i] = rows[j];
                rows[j] = temp;
            }
            // The pivot moves to position j, and the two sides around it are then sorted
            // recursively.
            rows[p] = rows[j];
            rows[j] = x;
            if (j > 0) {
                quickSort(rows, p, j - 1, v, columnOffset, ascending);
            }
            quickSort(rows, j + 1, r, v, columnOffset, ascending);
        }
    }

    /**
     * Sorts the first size entries, and a size of zero or less leaves the array untouched.
     */
    public void sortIndexes(int[] array, int size, int[] columns, int columnOffset, boolean ascending) {
        if (size > 0) {
            quickSort(array, 0, size - 1, columns, columnOffset, ascending);
        }
    }

    public boolean isDifferentRange(int top, int left, int bottom, int right) {
        // Returns true when any one of the four values differs.
        return (anchorRow != top || anchorColumn != left || cursorRow != bottom || colSpan != right);
    }

    /**
     * one-column sort
     */
    public boolean sortByColumn(int top, int left, int bottom, int right, int column, boolean ascending) {
        // The key column is absolute: left 2 with column 3 sorts by column 5.
        int[] key = new int[1];
        key[0] = left + column;

        boolean wasLocked = lockUpdates(true);

        // The value 1 is passed through sortRows to the sort as its column offset.
        boolean result = sortRows(top, left, bottom, right, key, 1, ascending);

        lockUpdates(wasLocked);

        return (result);
    }

    /**
     * Returns true if the italic property is the same over the range and
     * fills the holder with it.
     */
    public boolean getRangeItalic(int left, int top, int right, int bottom, BooleanHolder italic) {
        // A null property returns false and leaves the holder unchanged, and a null holder is
        // allowed.
        CellStyle2 property = getRangeStyle(left, top, right, bottom, FormulaConstants.FormatProperty._fpt_italic);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (italic != null) {
                italic.setValue(property.isItalic());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Returns true if the fill foreground color is the same over the range
     * and fills the holder with it.
     */
    public boolean getRangeFillColor(int top, int left, int bottom, int right, IntHolder color) {
        // Works like getRangeItalic but reads the fill foreground color.
        CellStyle2 property = getRangeStyle(top, left, bottom, right, FormulaConstants.FormatProperty._fpt_fill_foreground_color);

        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (color != null) {
                color.setValue(property.getFillForegroundColor());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Returns true if all cells of the range have the same bottom border (or
     * none) and fills holder with it.
     */
    public boolean getRangeBorder(int top, int left, int bottom, int right, RecordRef recordRef) {

        // Bounds are normalised and clamped at zero, so rows -2 to 3 check rows 0 to 3.
        int sy = MathUtil.max(MathUtil.min(top, bottom), 0);
        int ey = MathUtil.max(top, bottom);
        int sx = MathUtil.max(MathUtil.min(left, right), 0);
        int ex = MathUtil.max(left, right);
        // The first place read sets the reference border, and each later place must match it.
        boolean firstItem = true;
        Border curBorder = null;
        boolean result = true;

        int x = sx;
        // Scanning stops at the first mismatch.
        while (result && x <= ex) {
            int y = sy;
            while (result && y <= ey) {
                if (firstItem) {
                    curBorder = getBottomBorder(y, x);
                    firstItem = false;
                } else {
                    Border borderCmp = getBottomBorder(y, x);
                    // A place with a border never matches one without; two non-null borders are
                    // compared with matches.
                    result = (curBorder != null) == (borderCmp != null);
                    if (result && curBorder != null) {
                        result = curBorder.matches(borderCmp);
                    }
                }
                y++;
            }
            x++;
        }

        // The holder is written only on success, with the first place's border, which is null when
        // no place has one.
        if (result) {
            recordRef.setCopy(curBorder);
        }
        return (result);
    }

    public boolean getRangeCellType(int x1, int y1, int x2, int y2, SpreadsheetStyles.CellTypeHolder holder, boolean includeNumFmt) {
        // Delegates unchanged to findCellType.
        return (findCellType(x1, y1, x2, y2, holder, includeNumFmt));
    }

    /**
     * Sorts the rows of the range by the given key columns. Returns false
     * if the range is empty.
     */
    public boolean sortRows(int y1, int x1, int y2, int x2, int[] v, int start, boolean ascending) {
        boolean sorted = true;

        if (y1 <= y2 && x1 <= x2) {
            // The row and column counts go to saveState, labelled Sort, before anything is
            // changed.
            int rowsCount = y2 - y1 + 1;

            saveState(y1, x1, rowsCount, (x2 - x1 + 1), ByteArrays.create(new TextString("Sort"), null));

            // The index array starts as the identity, so rows 4 to 6 give [4, 5, 6].
            int[] rows = new int[rowsCount];
            int row = y1;
            while (row <= y2) {
                rows[row - y1] = row;
                row++;
            }

            // sorts just the row indexes, not the cells yet
            sortIndexes(rows, rowsCount, v, start, ascending);

            // now move the cells into the sorted order
            reorderRows(rows, y1, x1, y2, x2);

            SheetHandler handler = actionHandler;
            if (handler != null) {
                // The handler receives the final order, where entry k names the former row that
                // now sits at y1 + k.
                handler.rowsSorted(rows, y1, x1, y2, x2);
            }

            refreshOwner();
            refreshView();
        } else {
            sorted = false;
        }

        return (sorted);
    }

    public boolean getFontName(int top, int left, EditableString fontNameString) {
        // Unlike the other getters, this one needs fontNameString to be non-null whenever a
        // property is found.
        CellStyle2 property = getCellStyleFor(top, left, FormulaConstants.FormatProperty._fpt_font_name);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            fontNameString.set(property.getFontName());
        }
        return (isPropertyValid);
    }

    /**
     * Get the bold property of the cell at {row, column}.
     */
    public boolean getBold(int top, int left, BooleanHolder bold) {
        // Bold and fill color are read through getSelectionStyle, while the other single-cell
        // getters use getCellStyleFor.
        CellStyle2 property = getSelectionStyle(top, left, FormulaConstants.FormatProperty._fpt_bold);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (bold != null) {
                bold.setValue(property.isBold());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Get the font size property for the cell at {row, column}.
     */
    public boolean getFontSize(int top, int column, DoubleHolder fontSize) {
        CellStyle2 property = getCellStyleFor(top, column, FormulaConstants.FormatProperty._fpt_font_size);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (fontSize != null) {
                fontSize.setValue(property.getFontSize());
            }
        }
        return (isPropertyValid);
    }

    public boolean getFillColor(int startRow, int startCol, IntHolder color) {
        CellStyle2 property = getSelectionStyle(startRow, startCol, FormulaConstants.FormatProperty._fpt_fill_foreground_color);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (color != null) {
                color.setValue(property.getFillForegroundColor());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Gets the currency code for a cell.
     */
    public boolean getCurrencyCode(int startRow, int startCol, FormatConstants.CurrencyHolder currencyHolder) {
        CellStyle2 property = getCellStyleFor(startRow, startCol, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (currencyHolder != null) {
                currencyHolder.setCurrencyCode(property.getCurrencyCode());
            }
        }
        return (isPropertyValid);
    }

    public boolean getDateFormat(int top, int left, FormatConstants.DateFormatHolder fmt, boolean excel50) {
        boolean result = false;

        // A top of -1 returns false without any lookup.
        if (top != -1) {
            CellStyle2 property = getCellStyleFor(top, left, FormulaConstants.FormatProperty._fpt_display_type_);
            result = (property != null);
            if (result) {
                if (fmt != null) {
                    // The stored format code is matched against date presets, and excel50 is
                    // passed through to detectDateFormat.
                    fmt.setDateFormat(BinaryIo.detectDateFormat(property.getFormatCode(), excel50));
                }
            }
        }

        return (result);
    }

    public boolean getTimeFormat(int top, int left, FormatConstants.TimeFormatHolder fmt, boolean excel50) {
        boolean result = false;

        if (top != -1) {
            CellStyle2 property = getCellStyleFor(top, left, FormulaConstants.FormatProperty._fpt_display_type_);
            result = (property != null);
            if (result) {
                if (fmt != null) {
                    // The same lookup as getDateFormat, but the format code is matched against
                    // time presets.
                    fmt.setTimeFormat(BinaryIo.detectTimeFormat(property.getFormatCode(), excel50));
                }
            }
        }

        return (result);
    }

    /**
     * Fills pBorder with the bottom border shared by the frozen header rows
     * of the given columns. Returns false if they differ.
     */
    public boolean getHeaderBorder(int alignedCol, int alignedRow, RecordRef pBorder) {
        boolean bGet = true;
        // With frozen header rows, rows 0 to rowFreeze - 1 over columns alignedCol to alignedCol +
        // alignedRow - 1 are checked. Two frozen rows with alignedCol 3 and alignedRow 4 check
        // rows 0 and 1, columns 3 to 6.
        int rowFreeze = getFrozenRows();
        if (rowFreeze > 0) {
            bGet = getRangeBorder(0, alignedCol, rowFreeze - 1, alignedRow + alignedCol - 1, pBorder);
        } else {
            // Without frozen rows, pBorder receives row 0's border at the last column of the span
            // and true is returned. It receives null when alignedRow is zero or less.
            Border border = null;
            for (int i = alignedCol; i < alignedCol + alignedRow; i++) {
                border = getBottomBorder(0, i);
            }

            pBorder.setCopy(border);
        }
        return (bGet);
    }

    /**
     * Get the number format type property value for the given cell.
     */
    public boolean getFormatCategory(int top, int left, SpreadsheetStyles.NumberFormatCategoryHolder numberFormatTypeHolder) {
        // Uses the display-type property, as the date and time getters do, but stores the category
        // instead of a detected preset.
        CellStyle2 property = getCellStyleFor(top, left, FormulaConstants.FormatProperty._fpt_display_type_);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (numberFormatTypeHolder != null) {
                numberFormatTypeHolder.setCategory(property.getFormatCategory());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Fills holder with the horizontal alignment of the cell at the (top,
     * left) coordinate.
     */
    public boolean getHorizontalAlignment(int top, int left, FormulaConstants.HorizontalAlignHolder horizontalAlignHolder) {
        // Single-cell lookup through getCellStyleFor, and a null holder is allowed.
        CellStyle2 property = getCellStyleFor(top, left, FormulaConstants.FormatProperty._fpt_h_align);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (horizontalAlignHolder != null) {
                horizontalAlignHolder.setHorizontalAlign(property.getHorizontalAlignment());
            }
        }
        return (isPropertyValid);
    }

}
