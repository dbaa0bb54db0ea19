/*
 * Holds one spreadsheet sheet: `rows` keeps a row entry per row index, whose tokens are the Cell
 * objects by position. `clipboard2` keeps column entries, and `clipboard` keeps merged spans.
 * Format reads resolve a cell's style through a fixed chain (its own display style, then the row,
 * the column and the host default), and many readers ask findUniformStyle whether a whole range
 * agrees on one property. Writes wrap a value in a StyleAction and apply it cell by cell through
 * applyCellAction, often with a duplicate pass one row or column over. Mutating entry points take
 * the edit-session lock and restore the earlier state, then call refreshOwner and refreshView or
 * refreshTable. Row and column insertions and deletions move cells, renumber them, and adjust
 * spans, column entries and the format caches in a fixed order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.NumberValue;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.formula.FormulaConstants.ClearFormatOption;
import com.valroro.o2.formula.FormulaConstants.FormatProperty;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.formula.FormulaConstants.VerticalAlignHolder;
import com.valroro.o2.formula.XlsEnums.SheetVisibility;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.xml.ScaledItem;

/**
 * Reference-counted sheet whose public fields are read and written directly by the methods below.
 * onDealloc releases the references it holds and clears the fields.
 */
public class CellGrid extends RefCounted {
    /**
     * Sheet name, stored by the constructor as a converted copy of the argument. getName hands out
     * a further converted copy, and onDealloc releases this one.
     */
    public TextString name;

    /** Visibility state of the sheet. */
    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;

    /**
     * Default column width. getDefaultColumnWidth returns it, and getColumnWidth falls back to it
     * when a column entry is missing or stores 0. The constructor sets 15.0, and setRowZoom
     * overwrites it.
     */
    public double zoom;
    /**
     * Default row height. getDefaultRowHeight returns it, and getRowHeight uses it for rows whose
     * stored height is 0. The constructor sets 65.0, and setZoom2 changes it through setZoomY.
     */
    public double zoomY;

    /**
     * Reference-counted value swapped by setCellStyles, which releases the old one and retains the
     * new one. getStyleTable returns it as is.
     */
    public ColorValue cellStyles;

    public boolean autoRecalculate = true;

    /**
     * getShowHeadersFlag returns this field, so isHeadingsHidden reports its negation. setEditable
     * writes it.
     */
    public boolean editable = true;

    /**
     * Conditional-format cache created by the constructor. Row and column removals call
     * removeRulesWithin on it for the removed band, and structural edits call its refresh
     * afterwards.
     */
    public ConditionalFormatCache editor;
    /**
     * First coordinate of the active cell, written by setActiveCell and handed back by
     * readActiveCell. setActiveCell tests it against the column bounds of each selection range.
     */
    public int activeIndex;

    /**
     * Second coordinate of the active cell. setActiveCell tests it against the row bounds of each
     * selection range.
     */
    public int activeColumn;

    /**
     * Column entry list: slot i holds the ExpressionCellReference for index i, or null. An entry
     * carries a width as its offset, style indexes, and the relative and formula-ref flags that
     * setColumnNumber and setColumnFlag write. getReference creates entries on demand.
     */
    public ObjectVector clipboard2;


    /**
     * Row entry list: slot i holds the ArrayFormulaCell for row i, or null. Each entry's
     * formulaTokens list holds that row's Cell objects by position, with null for empty positions.
     */
    public ObjectVector rows;
    /**
     * Third of the four values setBounds stores. isDifferentRange compares it with its third
     * argument, and getCursorRow returns it.
     */
    public int cursorRow;
    /**
     * Bit mask tested against SheetProtectionAction values. When protectedSheet is true, a set
     * _spa_delete_rows, _spa_delete_cols, _spa_insert_rows or _spa_insert_cols bit refuses that
     * action in the matching can* check. setFrozenLevelValue writes it.
     */
    public int outlineLevel;

    /**
     * Table styles added by addTableStyle and searched by findTableStyle through their header-row
     * format. The moveTableRegion calls in removeRows and deleteCells run only while this list is
     * non-null.
     */
    public ObjectVector cellRows;

    /**
     * Host model. setLocked, refreshOwner, refreshView and refreshTable go through it when it is
     * set. lookupStyle, resolveFallbackStyle and getHostRange call it directly, so style lookups
     * need a host.
     */
    public TableModel editSession;

    /**
     * Largest row width in cell positions. Cell writes raise it to at least position + 1, while
     * trimEmptyRows and deleteRowsHook recompute it as the largest token count over the rows.
     */
    public int changeCount;
    public boolean frozen;
    /**
     * Written by setScreenFlagValue and returned by isPendingEdits.
     */
    public boolean calcSuspended;
    /**
     * Merged-span list of FormatEntry objects. Each entry holds a top-left column and row, plus
     * how many further columns and rows the block reaches. The constructor leaves it null, and
     * setFormat creates it on first use.
     */
    public ObjectVector clipboard;

    /**
     * Drawing anchors appended by addDrawingAnchor. getStyleSetValues returns this list, and
     * onDealloc empties and releases it.
     */
    public ObjectVector mergedCells;
    /**
     * Optional listener for cell, range and structure changes, which also answers the protection
     * queries. Every use here first checks that it is non-null.
     */
    public SheetHandler actionHandler;
    /**
     * Settings built by applyCellStyle from six parsed header/footer groups and four flags.
     * onDealloc releases them.
     */
    protected ChartSettings calculator;

    /**
     * Returns the style of the first visited cell when every cell of the rectangle matches it on
     * property; otherwise returns null. Corners may come in either order, and negative starts are
     * clamped to 0. Each style comes from getCellAt, which treats the first coordinate as the
     * position in the row entry and the second as the row.
     */
    public Style findUniformStyle(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.FormatProperty property) {
        int colStart = MathUtil.min(firstCol, lastCol);
        colStart = MathUtil.max(colStart, 0);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int rowStart = MathUtil.max(MathUtil.min(firstRow, lastRow), 0);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        boolean stop = false;
        Style first = null;
        // The outer test ends the scan on the row after a mismatch, and the inner break leaves the
        // current row at once, so no further cell is read.
        for (;  !stop && rowStart <= rowEnd;  ++rowStart) {
            for (int index = colStart;  index <= colEnd;  ++index) {
                if (first == null) {
                    first = getCellAt(index, rowStart);
                } else if (!first.matchesProperty(property, getCellAt(index, rowStart))) {
                    stop = true;
                    break;
                }
            }
        }
        // Example: a 2x2 range with three bold cells and one regular cell gives null for
        // _fpt_bold. Four bold cells give the style of the top-left cell. For a single cell
        // nothing is compared, so its resolved style is returned.
        return !stop ? first : null;
    }

    /**
     * Uniform style over count rows from startRow. With a positive column extent, findUniformStyle
     * checks columns 0..extent-1 of those rows. With no extent, only row styles are compared, and
     * a row without a style counts as the host default.
     */
    public Style findUniformStyleRow(int startRow, int count, FormulaConstants.FormatProperty property) {
        Style result = null;
        if (count > 0) {
            int maxRows = this.getColumnExtent();
            if (maxRows > 0) {
                // Example: startRow 3, count 2 and an extent of 10 check columns 0..9 of rows
                // 3..4.
                result = findUniformStyle(0, startRow, maxRows - 1, count + startRow - 1, property);
            } else {
                Style defaultStyle = this.getHostRange();
                result = null;
                // Each row's style comes from lookupStyle, which reads the row entry's style index
                // from the edit session.
                for(int rowIndex = startRow; rowIndex < startRow + count; ++rowIndex) {
                    Style rowStyle = this.lookupStyle(rowIndex);
                    if (rowStyle == null) {
                        rowStyle = defaultStyle;
                    }

                    if (result == null) {
                        result = rowStyle;
                    } else if (!result.matchesProperty(property, rowStyle)) {
                        // The first row that differs on the property ends the scan with null. A
                        // count of 0 or less returns null without reading anything.
                        return null;
                    }
                }
            }
        }
        return result;
    }

    public void setZoomY(double value) {
       this.zoomY = value;
    }

    /**
     * Creates a row entry in each of the first count slots that getRow reports empty, and passes
     * colIndex to each new entry's constructor. The local reference from construction is released
     * after insertion.
     */
    public void fillEmptyRows(int colIndex, int count) {
        for(int rowIndex = 0; rowIndex < count; ++rowIndex) {
            if (this.getRow(rowIndex) == null) {
                ArrayFormulaCell newCell = new ArrayFormulaCell(this, colIndex);
                BinaryIo.insertAt(this.rows, rowIndex, newCell);
                newCell.release();
            }
        }
    }

    /**
     * Sets the width of rowIndex columns starting at colIndex: the second argument is a count, and
     * isPositiveRow only checks that it is positive. A width of 0 marks the columns hidden through
     * setCellFlagEx; any other value stores the width through setRowSizeChecked. Both paths pass
     * true as the width flag.
     */
    public void setCellNumberTyped(int colIndex, int rowIndex, double value, FormatConstants.TriState state) {
        boolean oldLocked = this.setLocked(true);
        if (isPositiveRow(colIndex, rowIndex, true, value)) {
            if (value == 0.0) {
                this.setCellFlagEx(colIndex, rowIndex, true, true, false);
            } else {
                this.setRowSizeChecked(colIndex, rowIndex, true, value, false, state);
            }
        }
        this.setLocked(oldLocked);
    }

    /**
     * Locked wrapper around setCellTypedEx with the filter flag false, so the number is always
     * written through to the handler as well.
     */
    public void setCellTyped(int colIndex, int rowIndex, double value, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory) {
        boolean oldLocked = this.setLocked(true);
        setCellTypedEx(colIndex, rowIndex, value, cellType, formatCategory, false);
        this.setLocked(oldLocked);
    }

    /**
     * Gets or creates the cell, stores the number with its type and format category, and passes
     * the cell to setContent unless the filter flag is set. The host is then marked changed and
     * the view refreshed. The reference getOrCreateCell returned is released last.
     */
    public void setCellTypedEx(int colIndex, int rowIndex, double value, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory, boolean is_param_filter_on_number_format) {
        // The creation report is not needed here, so a throwaway holder is passed.
        Cell cell = this.getOrCreateCell(colIndex, rowIndex, new BooleanHolder(false));
        cell.setNumber(value, cellType, formatCategory);
        if (!is_param_filter_on_number_format) {
            this.setContent(colIndex, rowIndex, cell);
        }
        this.refreshOwner();
        this.refreshView();
        if (cell != null) {
           cell.release();
        }
   }

    /**
     * When isVisibleSpan accepts the pair, applyCellEffect runs a DecrementStepAction on the cell
     * and then a duplicate on the same cell. isVisibleSpan requires a first value other than
     * Integer.MAX_VALUE and a non-zero second value.
     */
    public void applyDecrementStep(int colIndex, int rowIndex, int decrement) {
        boolean oldLocked = this.setLocked(true);
        if (isVisibleSpan(colIndex, rowIndex)) {
            ResultFactory action = new DecrementStepAction(decrement);
            applyCellEffect(colIndex, rowIndex, action);
            action.release();
        }
        this.setLocked(oldLocked);
    }

    /**
     * Reads the edit session's frozen flag before the selection bounds change; the value is not
     * used.
     */
    public void refreshSelection() {
        TableModel session = this.editSession;
        if (session != null) {
            boolean frozen = session.frozen;
        }
    }

    /**
     * Stores new anchor and cursor bounds only when they differ from the stored ones. Repeating
     * the current range therefore sends nothing to the handler and does not mark the host.
     */
    public void clearRangeChecked(int firstCol, int firstRow, int lastCol, int lastRow) {
        boolean oldLocked = this.setLocked(true);
        if (isDifferentRange(firstCol, firstRow, lastCol, lastRow)) {
            this.refreshSelection();
            // Passing false as disableNotification makes setRangeBoundsFlag also forward the range
            // to setSelectionRange.
            this.setRangeBoundsFlag(firstCol, firstRow, lastCol, lastRow, false);
        }
        this.setLocked(oldLocked);
    }

    /**
     * Applies an IncrementStepAction over the rectangle, and through applyRangeEffect a duplicate
     * over the same columns one row higher. Nothing runs unless isValidRange accepts the corners.
     */
    public void applyIncrementStep(int firstCol, int firstRow, int lastCol, int lastRow, int increment) {
        boolean oldLocked = this.setLocked(true);
        if (isValidRange(firstCol, firstRow, lastCol, lastRow)) {
            ResultFactory action = new IncrementStepAction(increment);
            applyRangeEffect(firstCol, firstRow, lastCol, lastRow, action);
            action.release();
        }
        this.setLocked(oldLocked);
    }

    /**
     * Copies a block within this grid through copyCellBlock. The copy is skipped when source and
     * target origins coincide or when either count is not positive, and the host is marked and the
     * view refreshed only when a copy ran.
     */
    public void copyCellRange(int sourceCol, int sourceRow, int targetCol, int targetRow, int colCount, int rowCount, boolean isSameAsSource) {
        boolean oldLocked = this.setLocked(true);
        if ((sourceCol != targetCol || sourceRow != targetRow) && colCount > 0 && rowCount > 0) {
            copyCellBlock(FormulaConstants.CellTransferKind._st_copy_cells, this, sourceCol, sourceRow, targetCol, targetRow, colCount, rowCount, isSameAsSource);
            this.refreshOwner();
            this.refreshView();
        }
        this.setLocked(oldLocked);
    }

    public void applyTableText(int firstCol, int firstRow, int lastCol, int lastRow, TextString text) {

        if (this.editSession != null) {
            boolean enabled = this.editSession.frozen;
        }
    }

    public void applyTableFormat(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.ClearFormatOption mode) {
        if (this.editSession != null) {
            boolean enabled = this.editSession.frozen;
        }

    }

    /**
     * Clears every cell of the inclusive rectangle with clearCell, then trims trailing empty rows
     * once, marks the host and refreshes the view. allowProtected goes to clearCell as its
     * skipReset flag, so false also clears each row entry through applyCellFormat. The outer
     * while(true) runs exactly once and then returns.
     */
    public void clearFormatRange(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.ClearFormatOption mode, boolean allowProtected) {
        int rowIndex = firstRow;

        while(true) {
            while(rowIndex <= lastRow) {
                for(int columnIndex = firstCol; columnIndex <= lastCol; ++columnIndex) {
                    this.clearCell(columnIndex, rowIndex, mode, allowProtected);
                }

                ++rowIndex;
            }

            this.trimEmptyRows();
            this.refreshOwner();
            this.refreshView();
            // Only the non-skipping path reports the whole rectangle to the handler, in one
            // setCellRect call.
            if (!allowProtected) {
                SheetHandler handler = this.actionHandler;
                if (handler != null) {
                    handler.setCellRect(firstCol, firstRow, lastCol, lastRow);
                }
            }

            return;
        }
    }

    /**
     * Runs the action over the rectangle, then a duplicate over the rows one above; the second
     * pass needs lastRow > 0. The action must also be a StyleAction, as the casts require.
     */
    public void applyRangeEffect(int firstCol, int firstRow, int lastCol, int lastRow, ResultFactory action) {
        this.applyRangeAction(firstCol, firstRow, lastCol, lastRow, (StyleAction) action);
        if (lastRow > 0) {
                ResultFactory clone = action.duplicate();
                // A first row of 0 stays 0, so the duplicate then covers rows 0..lastRow-1.
                // Example: rows 3..5 give a second pass on rows 2..4, and rows 0..2 give one on
                // rows 0..1.
                int clonedStart = firstRow > 0 ? firstRow - 1 : firstRow;
                int clonedEnd = lastRow - 1;
                this.applyRangeAction(firstCol, clonedStart, lastCol, clonedEnd, (StyleAction) clone);
            if (clone != null) {
                clone.release();
            }
        }
    }

    /**
     * Applies the action to each cell of the inclusive rectangle, row by row, through
     * applyCellAction, which creates missing cells. firstRow serves as the loop counter. Reversed
     * bounds apply nothing.
     */
    public void applyRangeAction(int firstCol, int firstRow, int lastCol, int lastRow, StyleAction action) {
        while(firstRow <= lastRow) {
            for(int columnIndex = firstCol; columnIndex <= lastCol; ++columnIndex) {
                this.applyCellAction(columnIndex, firstRow, action);
            }

            ++firstRow;
        }

    }

    /**
     * Stores the bounds and forwards them to setSelectionRange unless disableNotification is set;
     * the host is marked changed either way.
     */
    public void setRangeBoundsFlag(int firstCol, int firstRow, int lastCol, int lastRow, boolean disableNotification) {
        this.setBounds(firstCol, firstRow, lastCol, lastRow);
        if (!disableNotification) {
            this.setSelectionRange(firstCol, firstRow, lastCol, lastRow);
        }
        this.refreshOwner();
    }

    /**
     * Writes a text value when neither index is Integer.MAX_VALUE. _ct_invalid makes setCellValue
     * choose the storage from the number format in effect, so the _dt_general category passed here
     * is replaced by the cell's own format or the format at its position.
     */
    public void setCellValueSafe(int colIndex, int rowIndex, TextString value, ErrorValue is_param_no_shrink) {
        boolean oldLocked = this.setLocked(true);
        if (isBounded(colIndex, rowIndex)) {
            this.touchEditSession(colIndex, rowIndex);
            this.setCellValueEx(colIndex, rowIndex, value, is_param_no_shrink, SpreadsheetStyles.CellType._ct_invalid, SpreadsheetStyles.NumberFormatCategory._dt_general, false);
        }
        this.setLocked(oldLocked);
    }

    /**
     * Unless a number format is being applied, a shared formula anchored at this cell is first
     * expanded, giving each cell that shares it its own copy. putCellValue then stores the value
     * and writes it through unless isNumberFormatApplying is set. The host is marked and the view
     * refreshed afterwards.
     */
    public void setCellValueEx(int colIndex, int rowIndex, TextString value, ErrorValue isSharedFormula, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory, boolean isNumberFormatApplying) {
        if (!isNumberFormatApplying) {
            this.expandSharedFormula(colIndex, rowIndex);
        }

        this.putCellValue(colIndex, rowIndex, value, isSharedFormula, cellType, formatCategory, isNumberFormatApplying);
        this.refreshOwner();
        this.refreshView();
    }

/**
 * Reports how many extra columns and rows the span starting exactly at (colIndex, rowIndex)
 * covers, or 0 and 0 when no span starts there. The scan continues past a match, so if several
 * entries share the origin the last one wins. Either holder may be null.
 */
public void readCellEntry(int colIndex, int rowIndex, IntHolder columnSpanOut, IntHolder rowSpanOut) {
        int columnSpan = 0;
        int rowSpan = 0;
        int size = BinaryIo.countOf((ObjectList)this.clipboard);

        for(int index = 0; index < size; ++index) {
            FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, index);
            // Only the origin is matched; a cell that lies inside a span but is not its top-left
            // corner reads 0 and 0.
            if (current.column == colIndex && current.row == rowIndex) {
                columnSpan = current.columnSpan;
                rowSpan = current.rowSpan;
            }
        }

        if (columnSpanOut != null) {
            columnSpanOut.setValue(columnSpan);
        }

        if (rowSpanOut != null) {
            rowSpanOut.setValue(rowSpan);
        }

    }

/**
 * Clears one cell, marks the host and refreshes the view; unless silent, the handler also gets the
 * one-cell rectangle. silent is passed to clearCell as skipReset, so silent also leaves the row
 * entry's cell in place.
 */
public void applyCellFormatChecked(int colIndex, int rowIndex, FormulaConstants.ClearFormatOption option, boolean silent) {
        this.clearCell(colIndex, rowIndex, option, silent);
        this.refreshOwner();
        this.refreshView();
        if (!silent) {
            SheetHandler handler = this.actionHandler;
            if (handler != null) {
                handler.setCellRect(colIndex, rowIndex, colIndex, rowIndex);
            }
        }

    }

    /**
     * Puts the cell at position colIndex of row rowIndex, creating the row entry if needed, and
     * points a non-null cell at its new address. null also goes through insertToken. The used-row
     * cache is then invalidated and changeCount widened to at least colIndex + 1.
     */
    public void setCellContentAt(int colIndex, int rowIndex, Cell cell) {
        ArrayFormulaCell rowCell = this.getOrCreateRow(rowIndex);
        rowCell.insertToken(cell, colIndex);
        if (cell != null) {
            cell.setAddress(new CellAddress(this, colIndex, rowIndex));
        }

        // Integer.MAX_VALUE makes the next getUsedRowCount recount from the row list.
        this.usedRowCount = Integer.MAX_VALUE;
        this.changeCount = MathUtil.max(this.changeCount, colIndex + 1);
        if (rowCell != null) {
            rowCell.release();
        }

    }

    /**
     * Applies the action, then a duplicate of it, to the same cell. Callers that dispatch on a
     * CellExtent, such as applyRangeDecrement, pass firstCol and colCount as the two indices.
     */
    public void applyCellEffect(int colIndex, int rowIndex, ResultFactory action) {
        this.applyCellAction(colIndex, rowIndex, (StyleAction)action);
        ResultFactory clone = action.duplicate();
        this.applyCellAction(colIndex, rowIndex, (StyleAction)clone);
        if (clone != null) {
            clone.release();
        }

    }

    /**
     * Creates the cell if needed and resolves the style for its position: row, then column, then
     * host default, not the cell's own style. The action edits a mutable copy of that style with
     * the cell in view, and the result is applied to the cell. The host is marked for every cell,
     * and the copy and the cell reference are both released.
     */
    public void applyCellAction(int colIndex, int rowIndex, StyleAction action) {
        Cell cell = this.getOrCreateCell(colIndex, rowIndex, new BooleanHolder(false));
        // resolveStyle takes the position as (col, row), the same order this method receives.
        Style style = this.resolveStyle(colIndex, rowIndex);
        MutableCellStyle result = new MutableCellStyle(style);
        // The action may read or change the cell while editing the style; some actions are applied
        // with a null cell elsewhere, as in applyToRows.
        action.applyTo(cell, result);
        cell.applyFormat(result);
        this.refreshOwner();
        result.release();
        if (cell != null) {
            cell.release();
        }

    }

    /**
     * Routes a size change to the handler: setNumber when the width flag is true, setRatio
     * otherwise. Without a handler nothing happens.
     */
    public void setNumberOrRatio(int rowIndex, int colIndex, boolean isNumber, double numberRatio, FormatConstants.TriState status) {
        if (this.actionHandler != null) {
            if (isNumber) {
                this.actionHandler.setNumber(rowIndex, colIndex, numberRatio, status);
            } else {
                this.actionHandler.setRatio(rowIndex, colIndex, numberRatio, status);
            }
        }
    }

    /**
     * Stores size values through setColumnWidths and, unless silent, forwards them to the handler.
     * The width flag selects column entries (true) or row entries (false) in both steps.
     */
    public void setRowSizeChecked(int row, int col, boolean width, double value, boolean silent, FormatConstants.TriState status) {
        this.setColumnWidths(row, col, width, value, status);
        if (!silent) {
            this.setNumberOrRatio(row, col, width, value, status);
        }
    
        this.refreshOwner();
    }

    /**
     * Reports whether a cell lies inside a merged block and where that block starts, caching the
     * answer on the cell. All outputs are reset first. The span sizes are read only when the cell
     * is not covered by another block.
     */
    public void readCellStateInto(int colIndex, int rowIndex, boolean checkMerged, BooleanHolder isMerged, IntHolder columnSpanOut, IntHolder rowSpanOut, IntHolder targetCol, IntHolder targetRow) {
            if (isMerged != null) {
                isMerged.setValue(false);
            }
    
            if (targetCol != null) {
                targetCol.setValue(0);
            }
    
            if (targetRow != null) {
                targetRow.setValue(0);
            }
    
            if (checkMerged) {
                // cachedStart and cachedEnd hold an earlier answer: -1 means not yet known, and -2
                // means known to lie outside every block.
                Cell cell = this.getCellEntry(colIndex, rowIndex);
                int rect_row = cell != null ? cell.cachedStart : -1;
                int rect_col = cell != null ? cell.cachedEnd : -1;
                if (rect_row == -1 || rect_col == -1) {
                    int size = BinaryIo.countOf((ObjectList)this.clipboard);
        
                    for(int i = 0; i < size; ++i) {
                        FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, i);
                        // A block covers columns column..column+columnSpan and rows
                        // row..row+rowSpan inclusive, and its own top-left cell is excluded.
                        // Example: a block at column 2, row 3 with spans 1 and 2 covers columns
                        // 2..3 and rows 3..5, so (3, 4) maps to it while (2, 3) does not.
                        if (current.column <= colIndex && current.column + current.columnSpan >= colIndex && current.row <= rowIndex && current.row + current.rowSpan >= rowIndex && (current.column != colIndex || current.row != rowIndex)) {
                            rect_row = current.row;
                            rect_col = current.column;
                            break;
                        }
                    }
        
                    // -2 marks a cell known to lie outside every merged area
                    if (rect_row == -1 || rect_col == -1) {
                        rect_row = -2;
                        rect_col = -2;
                    }
                }
    
                // By this point any unknown answer has become -2, so only a real block origin is
                // reported.
                if (rect_row != -2 && rect_col != -2) {
                    if (isMerged != null) {
                        isMerged.setValue(true);
                    }
    
                    if (targetCol != null) {
                        targetCol.setValue(rect_col);
                    }
    
                    if (targetRow != null) {
                        targetRow.setValue(rect_row);
                    }

                }

                // The answer is written back even when it is -2, so later calls for this cell skip
                // the span scan.
                if (cell != null) {
                    cell.cachedStart = rect_row;
                    cell.cachedEnd = rect_col;
                }

            }
    
            // When the cell lies inside another block, its own span sizes are not read and the
            // size holders keep the values the caller gave them.
            if (isMerged == null || !isMerged.getValue()) {
                this.readCellEntry(colIndex, rowIndex, columnSpanOut, rowSpanOut);
            }

    }

    /**
     * Forwards a flag to the handler: setCellFlag when the width flag is true, setFlagAt
     * otherwise.
     */
    public void setSheetFlag(int row, int col, boolean width, boolean value) {
        if (this.actionHandler != null) {
           if (width) {
               this.actionHandler.setCellFlag(row, col, value);
           } else {
               this.actionHandler.setFlagAt(row, col, value);
           }

       }

   }

    /**
     * Sets the flag on a run of entries through setColumnsState, then tells the handler unless
     * silent, and marks the host. x_width selects column entries (true) or row entries (false),
     * and y_height is the flag value stored.
     */
    public void setCellFlagEx(int row, int col, boolean x_width, boolean y_height, boolean is_param_silently) {
        this.setColumnsState(row, col, x_width, y_height);
        if (!is_param_silently) {
            this.setSheetFlag(row, col, x_width, y_height);
        }
    
       this.refreshOwner();
   }

    /**
     * Stores a size on one entry. For a column entry, the value becomes the reference's offset,
     * which getColumnWidth reads. For a row entry, it becomes the numeric value getRowHeight
     * reads. _invalid_bool leaves the custom flag as it was.
     */
    public void setColumnNumber(int index, boolean isFormulaRef, double relativeRow, FormatConstants.TriState relativeCol) {
        if (isFormulaRef) {
            ExpressionCellReference ref = this.getReference(index);
            ref.setOffset(relativeRow);
            // Relative-row true with relative-col false is the combination isColumnUnset treats as
            // a set column.
            ref.setRelativeRow(true);
            if (relativeCol != FormatConstants.TriState._invalid_bool) {
                ref.setRelativeCol(relativeCol == FormatConstants.TriState._true);
            }

            if (ref != null) {
                ref.release();
            }
        } else {
            ArrayFormulaCell cell = this.getOrCreateRow(index);
            cell.setNumericValue(relativeRow);
            // The row's bool value is the flag hasCustomHeight reports.
            if (relativeCol != FormatConstants.TriState._invalid_bool) {
                cell.setBoolValue(relativeCol == FormatConstants.TriState._true);
            }

            if (cell != null) {
                cell.release();
            }
        }

    }

    /**
     * Sets the hidden mark on one entry: on a column entry as the formula-ref flag, which
     * isColumnHidden reads; on a row entry as the error-value flag, which isRowHidden and
     * isRowLocked read. Missing entries are created.
     */
    public void setColumnFlag(int index, boolean isFormulaRef, boolean isBool) {
        if (isFormulaRef) {
            ExpressionCellReference ref = this.getReference(index);
            ref.setFormulaRef(isBool);
            if (ref != null) {
                ref.release();
            }
        } else {
            ArrayFormulaCell rowCell = this.getOrCreateRow(index);
            rowCell.setErrorValue(isBool);
            if (rowCell != null) {
                rowCell.release();
            }
        }

    }

    /**
     * Remaps style indexes through oldIndex, which holds at each old index a NumberValue with the
     * new one. For column and row entries, the col-index value is mapped into the row-index slot
     * and the col index becomes -1, so the entry then resolves through getNamedFormat. Cells read
     * getColumn and store the mapped value through setRow. Each change is reported to the handler.
     */
    public void remapIndexes(ObjectList oldIndex) {
        int size = BinaryIo.countOf((ObjectList)this.clipboard2);
        int index;
        int rowIndex;
        for(index = 0; index < size; ++index) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(this.clipboard2, index);
            if (ref != null) {
                rowIndex = ref.getColIndex();
                if (rowIndex != -1) {
                    // Example: oldIndex holding NumberValues 4 and 7 turns a column entry with col
                    // index 1 into row index 7 with col index -1.
                    int mapped = ((NumberValue)BinaryIo.itemAt2(oldIndex, rowIndex)).toInt();
                    ref.setRowIndex(mapped);
                    ref.setColIndex(-1);
                    this.notifyRowsChanged(index, mapped);
                }
            }
        }

        size = BinaryIo.countOf((ObjectList)this.rows);

        for(index = 0; index < size; ++index) {
            ArrayFormulaCell rowCell = (ArrayFormulaCell)BinaryIo.itemAt(this.rows, index);
            if (rowCell != null) {
                rowIndex = rowCell.getColIndex();
                if (rowIndex != -1) {
                    int mapped = ((NumberValue)BinaryIo.itemAt2(oldIndex, rowIndex)).toInt();
                    rowCell.setRowIndex(mapped);
                    rowCell.setColIndex(-1);
                    this.notifyColumnsChanged(index, mapped);
                }

                // Every position of each existing row is visited, including null slots, which are
                // skipped.
                ObjectVector cells = rowCell.formulaTokens;
                int cellsSize = BinaryIo.countOf((ObjectList)cells);

                for(int index_1 = 0; index_1 < cellsSize; ++index_1) {
                    Cell cell = (Cell)BinaryIo.itemAt(cells, index_1);
                    if (cell != null) {
                        int col = cell.getColumn();
                        if (col != -1) {
                            int newCol = ((NumberValue)BinaryIo.itemAt2(oldIndex, col)).toInt();
                            cell.setRow(newCol);
                            this.notifyActionHandler(index_1, index, newCol);
                        }
                    }
                }
            }
        }

    }

    /**
     * Gathers every style index in use, without duplicates: the col index of each column and row
     * entry, and the getColumn value of each cell, skipping -1.
     */
    public void collectIndexes(ObjectVector output) {
        int size = BinaryIo.countOf((ObjectList)this.clipboard2);

        int index;
        int rect_col;
        for(index = 0; index < size; ++index) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(this.clipboard2, index);
            if (ref != null) {
                rect_col = ref.getColIndex();
                // indexOfNumber returning -1 means the value is not yet in output. Example: two
                // columns with index 3 and a cell with index 3 add a single entry.
                if (rect_col != -1 && BinaryIo.indexOfNumber((ObjectList)output, (double)rect_col) == -1) {
                    BinaryIo.insertItem(output, NumberValue.create().set(rect_col), false);
                }
            }
        }

        size = BinaryIo.countOf((ObjectList)this.rows);

        for(index = 0; index < size; ++index) {
            ArrayFormulaCell rowCell = (ArrayFormulaCell)BinaryIo.itemAt(this.rows, index);
            if (rowCell != null) {
                rect_col = rowCell.getColIndex();
                if (rect_col != -1 && BinaryIo.indexOfNumber((ObjectList)output, (double)rect_col) == -1) {
                    BinaryIo.insertItem(output, NumberValue.create().set(rect_col), false);
                }

                ObjectVector cells = rowCell.formulaTokens;
                int cellsSize = BinaryIo.countOf((ObjectList)cells);

                for(int index_1 = 0; index_1 < cellsSize; ++index_1) {
                    Cell cell = (Cell)BinaryIo.itemAt(cells, index_1);
                    if (cell != null) {
                        rect_col = cell.getColumn();
                        if (rect_col != -1 && BinaryIo.indexOfNumber((ObjectList)output, (double)rect_col) == -1) {
                            BinaryIo.insertItem(output, NumberValue.create().set(rect_col), false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Appends the anchor to mergedCells, the list getStyleSetValues returns.
     */
    public void addDrawingAnchor(DrawingAnchor4 object) {
        BinaryIo.insertItem(this.mergedCells, object, false);
    }

    /**
     * Appends the style to cellRows, where findTableStyle looks it up by header-row format.
     */
    public void addTableStyle(TableStyle style) {
        BinaryIo.insertItem(this.cellRows, style, false);
    }

    /**
     * Copies a block from sourceGrid into this grid in two phases. Every source cell is first
     * copied into a buffer, so that overlapping source and target areas in one grid read only
     * original cells. Each copy is then placed, has its references adjusted through the BoxBounds
     * template, and is written through setContent. Finally shiftBoxBounds replicates the merged
     * spans.
     */
    public void copyCellBlock(FormulaConstants.CellTransferKind transferKind, CellGrid sourceGrid, int sourceCol, int sourceRow, int targetCol, int targetRow, int columnCount, int rowCount, boolean includeExpressions) {
        ObjectVector buffer = BinaryIo.createCleared();

        int sourceEndRow = sourceRow + rowCount;
        for(int row = sourceRow; row < sourceEndRow; ++row) {
            int sourceEndCol = sourceCol + columnCount;
            for(int col = sourceCol; col < sourceEndCol; ++col) {
                Cell temp = sourceGrid.getCellEntry(col, row);
                Cell value = null;
                if (temp != null) {
                    // The Cell copy constructor binds the copy to this grid; includeExpressions is
                    // passed to it.
                    value = new Cell(this, temp, includeExpressions);
                }

                // Empty source positions add null, so the buffer index stays equal to the
                // row-major offset within the block.
                BinaryIo.insertItem(buffer, value, true);
                if (value != null) {
                    value.release();
                }
            }
        }

        // The template stores its values crosswise: setLeft and setTop take the first and last
        // target rows, setRight and setBottom the first and last target columns, setLeftInset the
        // column shift and setRightInset the row shift. Example: source (col 1, row 2) to target
        // (col 4, row 2) for 2 columns and 3 rows gives left 2, top 4, right 4, bottom 5 and
        // insets 3 and 0.
        BoxBounds template = new BoxBounds();
        int index = 0;
        template.setEnabled(false);
        template.setKind(transferKind);
        template.setLeft(targetRow);
        int endRow = targetRow + rowCount;
        template.setTop(endRow - 1);
        template.setRight(targetCol);
        int endCol = targetCol + columnCount;
        template.setBottom(endCol - 1);
        template.setLeftInset(targetCol - sourceCol);
        template.setRightInset(targetRow - sourceRow);
        template.setStart(sourceGrid);
        template.setEnd(this);

        // Target positions run in the same row-major order as the buffer, so index walks the
        // buffer one to one.
        for(int row = targetRow; row < endRow; ++row) {
            for(int col = targetCol; col < endCol; ++col) {
                Cell current = (Cell)BinaryIo.itemAt(buffer, index++);
                this.setCellContentAt(col, row, current);
                if (current != null) {
                    current.applyEdit(template);
                }

                this.setContent(col, row, current);
            }
        }

        // shiftBoxBounds reads the template's effective edges and insets to move the merged spans.
        this.shiftBoxBounds(template);
        template.release();
        // The buffer is emptied and then released.
        BinaryIo.clearAll(buffer);
        if (buffer != null) {
            buffer.release();
        }

    }

/**
 * Finds the widest row among colCount rows from row in this grid, capped at the used row count.
 * When that width is positive, pasteRange moves positions 0..width-1 of those row entries to the
 * entries starting at col; moveCells clears the source cells. A null sourceGrid means this grid.
 */
public void copyRowHeights(CellGrid sourceGrid, int row, int col, int colCount) {
        if (sourceGrid == null) {
            sourceGrid = this;
        }

        // Example: row 2, colCount 3 and 4 used rows scan rows 2..3 only.
        int width = MathUtil.min(this.getUsedRowCount(), row + colCount);
        int length = 0;

        for(int index = row; index < width; ++index) {
            ArrayFormulaCell rowCell = this.getRow(index);
            int rowLength = rowCell != null ? rowCell.tokenCount() : 0;
            length = MathUtil.max(length, rowLength);
        }

        if (length > 0) {
            // pasteRange passes row and col to moveCells in its column slots, which moveCells
            // reads as row entries.
            this.pasteRange(sourceGrid, 0, row, 0, col, length, colCount);
        }

        this.refreshOwner();
        this.refreshView();
    }

    public void setVisibility(SpreadsheetStyles.SheetVisibility value) {
        this.visibility = value;
    }

    /**
     * Swaps the reference-counted value. Passing the current value changes nothing, so it is never
     * released while still stored. Otherwise the old value is released before the new one is
     * retained.
     */
    public void setCellStyles(ColorValue value) {
        if (value != this.cellStyles) {
            if (this.cellStyles != null) {
                this.cellStyles.release();
                this.cellStyles = null;
            }

            // null clears the field without retaining anything.
            this.cellStyles = (ColorValue)(value != null ? value.retain() : null);
        }

    }

    public void setSheetHandler(SheetHandler handler) {
        this.actionHandler = handler;
    }

    /**
     * Replicates merged spans for a copied or moved block. The area at the template's effective
     * edges shifted by the insets is first emptied of spans. Each span whose origin lies within
     * the effective edges is then added again at its origin plus the insets, with the same sizes,
     * and the handler gets the new rectangle through copyRectToSheet.
     */
    public void shiftBoxBounds(BoxBounds box) {
        int firstRow = box.getEffectiveLeft();
        int lastRow = box.getEffectiveTop();
        int firstCol = box.getEffectiveRight();
        int lastCol = box.getEffectiveBottom();
        int rowShift = box.getRightInset();
        int colShift = box.getLeftInset();
        this.removeFormatsInRange(firstCol + colShift, firstRow + rowShift, lastCol + colShift, lastRow + rowShift);
    
        // size is read after the removal and before the loop, so the loop visits only entries
        // present at that point.
        int size = BinaryIo.countOf((ObjectList)this.clipboard);
    
        for(int i = 0; i < size; ++i) {
            FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, i);
            int currentRow = current.row;
            int currentCol = current.column;
            // Example: a row shift of 2 and a column shift of 0 turn a span at (col 1, row 3)
            // inside the edges into a new span at (col 1, row 5).
            if (firstRow <= currentRow && currentRow <= lastRow && firstCol <= currentCol && currentCol <= lastCol) {
                int newCol = currentCol + colShift;
                int newRow = currentRow + rowShift;
                FormatEntry newRead = new FormatEntry(newCol, newRow, current.columnSpan, current.rowSpan);
                BinaryIo.insertItem(this.clipboard, newRead, false);
                this.copyRectToSheet(newCol, newRow, current.columnSpan, current.rowSpan);
            }
        }
    }

/**
 * Under the lock, replaces the stored text only when the new content is not blank. assignContent
 * stores a converted copy, passes it to the handler and marks the host.
 */
public void updateContent(TextString content) {
        boolean lockState = this.setLocked(true);
        if (this.hasContent(content)) {
           this.syncWithHost();
           this.assignContent(content);
        }
    
        this.setLocked(lockState);
    }

    /**
     * Copies the two active-cell coordinates into whichever holders are non-null.
     */
    public void readActiveCell(IntHolder rect_row, IntHolder rect_col) {
        if (rect_row != null) {
            rect_row.setValue(this.activeIndex);
        }
        if (rect_col != null) {
            rect_col.setValue(this.activeColumn);
        }
    }
    /**
     * Current selection set. The constructor creates it empty, setSelection replaces it,
     * setActiveCell reads it, and onDealloc releases it.
     */
    public SelectionSet selection = null;

    /**
     * Moves the block through moveCells, clearing the source cells, with null meaning this grid;
     * then marks the host and refreshes the view.
     */
    public void pasteRange(CellGrid source, int fromCol, int fromRow, int toCol, int toRow, int colCount, int rowCount) {
        this.moveCells(source != null ? source : this, fromCol, fromRow, toCol, toRow, colCount, rowCount);
        this.refreshOwner();
        this.refreshView();
    }
    /**
     * Copies a block, from another grid or within this one, under the lock. Within this grid an
     * unmoved origin is skipped. The host is marked and the view refreshed whether or not anything
     * was copied.
     */
    public void pasteRangeWithOptions(CellGrid source, int fromCol, int fromRow, int toCol, int toRow, int colCount, int rowCount, boolean flag) {
        boolean wasLocked = this.setLocked(true);
        CellGrid from;
        if(source != null) {
            from = source;
        } else {
            from = this;
        }
        // Example: with source null, fromCol equal to toCol and fromRow equal to toRow, the block
        // would land on itself, so no copy runs.
        if(((fromCol != toCol) || (fromRow != toRow) || (from != this)) && (colCount > 0) && (rowCount > 0)) {
            this.copyCellBlock(FormulaConstants.CellTransferKind._st_copy_cells, from, fromCol, fromRow, toCol, toRow, colCount, rowCount, flag);
        }

        this.refreshOwner();
        this.refreshView();
        this.setLocked(wasLocked);
    }
    /**
     * Copies rowCount whole rows, across the source's full column extent, to toRow through
     * copyCellBlock with the row-copy kind. The copy needs a source with columns and a real change
     * of row or grid. The host is marked and the view refreshed when those hold, even if every
     * scanned row was empty and nothing was copied.
     */
    public void copyRows(CellGrid source, int fromRow, int toRow, int rowCount, boolean flag) {
        CellGrid from;
        if(source != null) {
            from = source;
        } else {
            from = this;
        }
        int colCount = from.getColumnExtent();
        if(colCount > 0 && ((fromRow != toRow) || (from != this)) && rowCount > 0) {
            // The scan of the source grid's rows is capped at the used count, so rows past the end
            // are not read.
            int end = MathUtil.min(from.getUsedRowCount(), fromRow + rowCount);
            int maxTokens = 0;

            // maxTokens is the widest scanned row in the source; 0 means none of them holds a
            // token.
            for(int row = fromRow; row < end; ++row) {
                ArrayFormulaCell rowEntry = from.getRow(row);
                maxTokens = MathUtil.max(maxTokens, rowEntry != null ? rowEntry.tokenCount() : 0);
            }

            if(maxTokens > 0) {
                this.copyCellBlock(FormulaConstants.CellTransferKind._st_copy_rows, from, 0, fromRow, 0, toRow, colCount, rowCount, flag);
            }

            this.refreshOwner();
            this.refreshView();
        }
    }
    /**
     * Parses the six header/footer strings of the argument set against this grid and builds new
     * ChartSettings from them and the four flags. A null argument leaves the settings as they are.
     */
    public void applyCellStyle(ArgumentSet settings) {
        if(settings != null) {
            AnchorGroup groupE = HeaderFooterParser.parseHeader(settings.getArgE(), this);
            AnchorGroup groupF = HeaderFooterParser.parseHeader(settings.getArgF(), this);
            AnchorGroup groupG = HeaderFooterParser.parseHeader(settings.getArgG(), this);
            AnchorGroup groupH = HeaderFooterParser.parseHeader(settings.getArgH(), this);
            AnchorGroup groupJ = HeaderFooterParser.parseHeader(settings.getArgJ(), this);
            AnchorGroup groupK = HeaderFooterParser.parseHeader(settings.getArgK(), this);
            this.calculator = new ChartSettings(settings.isFlagA(), settings.isFlagB(), settings.isFlagC(), settings.isFlagD(), groupE, groupF, groupG, groupH, groupJ, groupK);
        }
    }
    /**
     * Each wrapper from here to setNumberFormatSpec runs one CellExtent setter under the lock and
     * restores the earlier lock state. The setter builds a StyleAction and hands it to
     * applyStyleSetter.
     */
    public void setNumber(CellExtent extent, double value) {
        boolean wasLocked = this.setLocked(true);
        this.setNumberValue(extent, value);
        this.setLocked(wasLocked);
    }
    public void setInteger(CellExtent extent, int value) {
        boolean wasLocked = this.setLocked(true);
        // The value is converted with ifRenderArgbRotate before it goes into a FillColorSetter.
        value = ColorUtils.ifRenderArgbRotate(value);
        this.setFillColor(extent, value);
        this.setLocked(wasLocked);
    }
    public void setFormula(CellExtent extent, TextString text) {
        boolean wasLocked = this.setLocked(true);
        this.setName(extent, text);
        this.setLocked(wasLocked);
    }
    public void setFontSpec(CellExtent extent, FormatConstants.TimeFormat format) {
        boolean wasLocked = this.setLocked(true);
        this.setTimeFormat(extent, format);
        this.setLocked(wasLocked);
    }
    public void setAlignmentSpec(CellExtent extent, FormatConstants.LocaleId locale) {
        boolean wasLocked = this.setLocked(true);
        this.setCurrency(extent, locale);
        this.setLocked(wasLocked);
    }
    public void setBorderSpec(CellExtent extent, FormatConstants.DateFormat2 format) {
        boolean wasLocked = this.setLocked(true);
        this.setDateFormat(extent, format);
        this.setLocked(wasLocked);
    }
    public void setBorderAndFont(CellExtent extent, FormatConstants.DateFormat2 font, FormatConstants.TimeFormat color) {
        boolean wasLocked = this.setLocked(true);
        this.setDateTimeFormat(extent, font, color);
        this.setLocked(wasLocked);
    }
    public void setFillSpec(CellExtent extent, SpreadsheetStyles.NumberFormatCategory category) {
        boolean wasLocked = this.setLocked(true);
        this.setFormatType(extent, category);
        this.setLocked(wasLocked);
    }
    public void setProtectionSpec(CellExtent extent, SpreadsheetStyles.NegativeStyle style) {
        boolean wasLocked = this.setLocked(true);
        this.setNegativeStyle(extent, style);
        this.setLocked(wasLocked);
    }
    public void setValueTypeSpec(CellExtent extent, SpreadsheetStyles.UnderlineStyle underline) {
        boolean wasLocked = this.setLocked(true);
        this.setUnderline(extent, underline);
        this.setLocked(wasLocked);
    }
    public void setDisplaySpec(CellExtent extent, FormulaConstants.HorizontalAlignment align) {
        boolean wasLocked = this.setLocked(true);
        this.setHorizontalAlignment(extent, align);
        this.setLocked(wasLocked);
    }
    public void setNumberFormatSpec(CellExtent extent, FormulaConstants.VerticalAlignment align) {
        boolean wasLocked = this.setLocked(true);
        this.setVerticalAlignment(extent, align);
        this.setLocked(wasLocked);
    }
    /**
     * Applies a StyleAction according to the extent's shape: isRows alone runs applyToRows with
     * firstCol and colCount, isExtentsMode alone runs applyToRange with firstRow and rowCount, and
     * neither runs it over the rectangle from firstCol and firstRow to lastCol() and lastRow().
     */
    public void applyStyleSetter(CellExtent extent, StyleAction action) {
        // An extent with both flags set applies nothing here.
        if(!extent.isRows || !extent.isExtentsMode) {
            if(extent.isRows) {
                this.applyToRows(extent.firstCol, extent.colCount, action);
            } else if(extent.isExtentsMode) {
                this.applyToRange(extent.firstRow, extent.rowCount, action);
            } else {
                this.applyRangeAction(extent.firstCol, extent.firstRow, extent.lastCol(), extent.lastRow(), action);
            }

        }
    }
    /**
     * Under the lock, applies a FlagAction with the given value across the extent through
     * setRangeLocked.
     */
    public void setFlag(CellExtent extent, boolean flag) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeLocked(extent, flag);
        this.setLocked(wasLocked);
    }
    /**
     * Replaces the selection, then hands the stored selection to the handler's setStyle.
     */
    public void applyTabState(SelectionSet newSelection) {
        this.setSelection(newSelection);
        SheetHandler handler = this.actionHandler;
        if(handler != null) {
            handler.setStyle(this.selection);
        }

    }
    public void notifyRowChange(boolean flag, int first, int count) {
        TableModel session = this.editSession;
        if(session != null) {
            boolean frozen = session.frozen;
        }

    }
    /**
     * Rewrites each column of the rectangle in the order given by order: order[i] names the source
     * row whose cell ends up at firstRow + i. All cells of a column are collected before any is
     * written back, so a source row is never overwritten before it has been read.
     */
    public void sortSetup(int[] order, int firstCol, int firstRow, int lastCol, int lastRow) {
        int rowCount = lastRow - firstRow + 1;
        BoxBounds bounds = new BoxBounds();
        bounds.setEnabled(false);
        bounds.setKind(FormulaConstants.CellTransferKind._st_copy_cells);
        bounds.setLeft(firstRow);
        bounds.setTop(lastRow);
        bounds.setRight(firstCol);
        bounds.setBottom(lastCol);
        bounds.setLeftInset(0);
        bounds.setStart(this);
        bounds.setEnd(this);

        // Rebuild each column in the sorted row order, shifting each moved cell by its row offset.
        for(int col = firstCol; col <= lastCol; ++col) {
            ObjectVector cells = BinaryIo.createCleared();

            // Cells are read with getCellEntry(col, sourceRow), so col is the position and
            // sourceRow the row entry.
            for(int i = 0; i < rowCount; ++i) {
                int sourceRow = order[i];
                Cell cell = this.getCellEntry(col, sourceRow);
                BinaryIo.insertItem(cells, cell, true);
                if(cell != null) {
                    // The shift applied to the cell's references is the target row minus the
                    // source row. Example: firstRow 10, i 0 and sourceRow 12 give -2.
                    bounds.setRightInset(firstRow + i - sourceRow);
                    cell.applyEdit(bounds);
                }
            }

            for(int i = 0; i < rowCount; ++i) {
                // Each position of the column is written through setContent, null included, in the
                // new order.
                this.setContent(col, firstRow + i, (Cell)BinaryIo.itemAt((ObjectList)cells, i));
            }

            BinaryIo.clearAll(cells);
            if(cells != null) {
                cells.release();
            }
        }

        bounds.release();
    }
    // Quicksort of items[low..high], with the first element as pivot.
    public void quickSortRange(int[] items, int low, int high, int[] keys, int keyCount, boolean flag) {
        // Partitions items[low..high] around the first element: left moves up over items that sort
        // before the pivot, right moves down over items that sort after it, and out-of-place pairs
        // are swapped until the indices cross. The pivot then goes to right, and both sides are
        // sorted recursively.
        if(high > low) {
            int pivot = items[low];
            int right = high + 1;
            int left = low;

            while(true) {
                // left stops at high, so the scan cannot run past the range even when every item
                // compares smaller than the pivot.
                if(++left < high && this.compareSeries(items[left], pivot, keys, keyCount, flag) < 0) {
                    continue;
                }

                do {
                    --right;
                } while(right > low && this.compareSeries(items[right], pivot, keys, keyCount, flag) > 0);

                // Example with value order: {7, 3, 9}. left stops at 2 after passing 3, right
                // stops at 1 after passing 9, and since 1 <= 2 the pivot is moved, giving {3, 7,
                // 9}, followed by one-element recursions.
                if(right <= left) {
                    items[low] = items[right];
                    items[right] = pivot;
                    if(right > 0) {
                        this.quickSortRange(items, low, right - 1, keys, keyCount, flag);
                    }

                    this.quickSortRange(items, right + 1, high, keys, keyCount, flag);
                    return;
                }

                int swap = items[left];
                items[left] = items[right];
                items[right] = swap;
            }
        }

    }
    /**
     * Sorts the first count items; a count of 0 or less leaves the array unchanged.
     */
    public void quickSortAll(int[] items, int count, int[] keys, int keyCount, boolean flag) {
        if(count > 0) {
            this.quickSortRange(items, 0, count - 1, keys, keyCount, flag);
        }

    }
    /**
     * Under the lock, sorts the rectangle by the single key column firstCol + keyOffset and
     * returns the result of sortRangeByKeys.
     */
    public boolean fillRangeWithValue(int firstCol, int firstRow, int lastCol, int lastRow, int keyOffset, boolean flag) {
        boolean wasLocked = this.setLocked(true);
        boolean sorted = this.sortRangeByKeys(firstCol, firstRow, lastCol, lastRow, new int[]{firstCol + keyOffset}, 1, flag);
        this.setLocked(wasLocked);
        return sorted;
    }
    /**
     * Reports the font name shared by the range: false when the cells differ, otherwise the name
     * is set into result. Unlike the other readers, this one needs a non-null result.
     */
    public boolean readFontName(int firstCol, int firstRow, int lastCol, int lastRow, EditableString result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_font_name);
        boolean found;
        if(style != null) {
            result.set(style.getFontNameValue());
            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Returns false when the range mixes bold settings. Otherwise returns true and, when result is
     * non-null, writes the shared value.
     */
    public boolean readBold(int firstCol, int firstRow, int lastCol, int lastRow, BooleanHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_bold);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setValue(style.isBoldValue());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Same pattern for the font size: the first cell's value is written only when all cells agree
     * on it.
     */
    public boolean readFontSize(int firstCol, int firstRow, int lastCol, int lastRow, DoubleHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_font_size);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setValue(style.getFontSizeValue());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Under the lock, reads the fill foreground color shared by the range through
     * getRangeFillColor and returns it converted with ifRenderArgb. The holder passed down starts
     * at -256 and is overwritten only when the range agrees.
     */
    public boolean readFontColor(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder result) {
        boolean found = true;
        boolean wasLocked = this.setLocked(true);
        IntHolder color = new IntHolder(-256);
        // A mixed range returns false and leaves result untouched.
        if(this.getRangeFillColor(firstCol, firstRow, lastCol, lastRow, color)) {
            int value = ColorUtils.ifRenderArgb(color.getValue());
            if(result != null) {
                result.setValue(value);
            }
        } else {
            found = false;
        }

        this.setLocked(wasLocked);
        return found;
    }
    /**
     * Shared currency code of the range, written to result when it is non-null.
     */
    public boolean readCurrencyCode(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.CurrencyHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setCurrency(style.getCurrencyCode());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Shared date-time format of the range, classified with detectDateFormat; flag is passed
     * through unchanged.
     */
    public boolean readDateTimeText(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.DateFormatHolder result, boolean flag) {
        // Any coordinate equal to -1 means no range and returns false before any style is read.
        if((firstCol == -1) || (firstRow == -1) || (lastCol == -1) || (lastRow == -1)) {
            return false;
        } else {
            Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_date_time_format);
            if(style != null) {
                if(result != null) {
                    result.setDateFormat(BinaryIo.detectDateFormat(style.getDateTimeFormat(), flag));
                }

                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Same as readDateTimeText, but the shared format string is classified with detectTimeFormat.
     */
    public boolean readDateTimeValue(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.TimeFormatHolder result, boolean flag) {
        if((firstCol == -1) || (firstRow == -1) || (lastCol == -1) || (lastRow == -1)) {
            return false;
        } else {
            Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_date_time_format);
            if(style != null) {
                if(result != null) {
                    result.setTimeFormat(BinaryIo.detectTimeFormat(style.getDateTimeFormat(), flag));
                }

                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Checks that every cell of the range has the same top border, as combined by getTopBorder
     * with the previous position's bottom border. When all agree, a copy of that border goes into
     * target. Corners may come in either order, and negative starts are clamped to 0.
     */
    public boolean readFormatRef(int firstCol, int firstRow, int lastCol, int lastRow, RecordRef target) {
        int colStart = MathUtil.max(MathUtil.min(firstCol, lastCol), 0);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int row = MathUtil.max(MathUtil.min(firstRow, lastRow), 0);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        boolean first = true;
        Border border = null;

        boolean same;
        // The same flag ends both loops at the first mismatch.
        for(same = true; same && row <= rowEnd; ++row) {
            for(int col = colStart; same && col <= colEnd; ++col) {
                if(first) {
                    border = this.getTopBorder(col, row);
                    first = false;
                } else {
                    Border other = this.getTopBorder(col, row);
                    // Presence must match as well: a border in one cell and null in another counts
                    // as different.
                    if((border != null) == (other != null)) {
                        same = true;
                    } else {
                        same = false;
                    }

                    if(same && (border != null)) {
                        same = border.matches(other);
                    }
                }
            }
        }

        // target is left untouched when the borders differ; when every cell has none, it receives
        // a null copy.
        if(same) {
            target.setCopy(border);
        }

        return same;
    }
    /**
     * Shared display type (number format category) of the range.
     */
    public boolean readDisplayType(int firstCol, int firstRow, int lastCol, int lastRow, SpreadsheetStyles.NumberFormatCategoryHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_display_type_);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setCategory(style.getDisplayType());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Reports whether every cell of the range holds the same value type. result receives the first
     * type counted, or _ct_empty when none is counted. With skipEmpty, empty cells neither set the
     * common type nor break it.
     */
    public boolean readValueTypes(int firstCol, int firstRow, int lastCol, int lastRow, SpreadsheetStyles.CellTypeHolder result, boolean skipEmpty) {
        if(result != null) {
            result.setCellType(SpreadsheetStyles.CellType._ct_empty);
        }

        int colStart = MathUtil.min(firstCol, lastCol);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int rowStart = MathUtil.min(firstRow, lastRow);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        // scratch is a working list lent to getValueType for each cell and released at the end.
        ObjectVector scratch = BinaryIo.createCleared();
        ErrorValue error = new ErrorValue();
        boolean uniform = true;
        boolean first = true;
        SpreadsheetStyles.CellType firstType = null;

        scan:
        for(int row = rowStart; row <= rowEnd && uniform && !error.hasError(); ++row) {
            for(int col = colStart; col <= colEnd && uniform && !error.hasError(); ++col) {
                Cell cell = this.getCellEntry(col, row);
                SpreadsheetStyles.CellType type;
                if(cell == null) {
                    type = SpreadsheetStyles.CellType._ct_empty;
                } else {
                    type = cell.getValueType(scratch);
                }

                if(error.hasError()) {
                    if(result != null) {
                        result.setCellType(SpreadsheetStyles.CellType._ct_invalid);
                    }
                    break scan;
                }

                // Example: number, empty, number with skipEmpty true gives true and _ct_number;
                // with skipEmpty false the empty cell differs, so the result is false.
                if((type != SpreadsheetStyles.CellType._ct_empty) || !skipEmpty) {
                    if(first) {
                        if(result != null) {
                            result.setCellType(type);
                        }

                        firstType = type;
                        first = false;
                    } else if(firstType != type) {
                        uniform = false;
                    }
                }
            }
        }

        if(scratch != null) {
            scratch.release();
        }

        error.release();
        return uniform;
    }
    /**
     * Shared horizontal alignment of the range.
     */
    public boolean readHAlign(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.HorizontalAlignHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_h_align);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setHorizontalAlign(style.getHorizontalAlign());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Shared vertical alignment of the range.
     */
    public boolean readVAlign(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.VerticalAlignHolder result) {
        Style style = this.findUniformStyle(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_v_align);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setVerticalAlign(style.getVerticalAlignment());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Sorts the rows of the rectangle by the key columns keys[0..keyCount-1]. An identity array of
     * row numbers is sorted with quickSortAll, which compares rows through compareSeries;
     * sortSetup then moves the cells, and the handler receives the final order. Only a rectangle
     * with reversed corners returns false.
     */
    public boolean sortRangeByKeys(int firstCol, int firstRow, int lastCol, int lastRow, int[] keys, int keyCount, boolean flag) {
        boolean sorted = true;
        boolean wasLocked = this.setLocked(true);
        if((firstCol <= lastCol) && (firstRow <= lastRow)) {
            int rowCount = lastRow - firstRow + 1;
            this.applyTableText(firstCol, firstRow, lastCol - firstCol + 1, rowCount, ByteArrays.createSortLabel(new TextString("Sort"), null));
            int[] order = new int[rowCount];

            // order[i] starts as firstRow + i and, after the sort, names the row whose cells move
            // to firstRow + i. Example: rows 4..6 that sort into 6, 4, 5 leave order {6, 4, 5}.
            for(int row = firstRow; row <= lastRow; ++row) {
                order[row - firstRow] = row;
            }

            // compareSeries looks up each key as a position and each order value as the row entry.
            this.quickSortAll(order, rowCount, keys, keyCount, flag);
            // The cells are moved only after the whole order is known, so comparisons never see a
            // half-sorted range.
            this.sortSetup(order, firstCol, firstRow, lastCol, lastRow);
            SheetHandler handler = this.actionHandler;
            if(handler != null) {
                handler.setCellArray(order, firstCol, firstRow, lastCol, lastRow);
            }

            this.refreshOwner();
            this.refreshView();
        } else {
            sorted = false;
        }

        this.setLocked(wasLocked);
        return sorted;
    }
    /**
     * Single-cell font name; result must not be null.
     */
    public boolean readFontNameAt(int col, int row, EditableString result) {
        // For one cell findUniformStyle has nothing to compare, so it returns that cell's resolved
        // style. The property only matters for ranges, and false here comes only when getCellAt
        // yields no style.
        Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_font_name);
        boolean found;
        if(style != null) {
            result.set(style.getFontNameValue());
            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Tests one cell against the search text. The cached value is tried first when scope is value
     * or both; the formula text is tried next when scope is formula or both and the value did not
     * match. inValue gets true for a value hit and false for a formula hit.
     */
    public boolean trySetValue(int col, int row, TextString pattern, boolean flag, FormulaConstants.StringMatchMode mode, FormulaConstants.ValueOrFormula scope, BooleanHolder inValue) {
        // A blank pattern returns true without reading the cell.
        boolean blank = BinaryIo.isBlank(pattern);
        boolean found = true;
        if(!blank) {
            boolean matched = false;
            TextString text;
            if((scope == FormulaConstants.ValueOrFormula._sl_value) || (scope == FormulaConstants.ValueOrFormula._sl_both)) {
                text = this.getValue(col, row);
                if(this.matchesPattern(pattern, text, flag, mode)) {
                    if(inValue != null) {
                        inValue.setValue(true);
                    }

                    matched = true;
                }

                if(text != null) {
                    text.release();
                }
            }

            // The formula text comes from getValueCopy, a copy this method releases after the
            // test.
            if(!matched && ((scope == FormulaConstants.ValueOrFormula._sl_formula) || (scope == FormulaConstants.ValueOrFormula._sl_both))) {
                text = this.getValueCopy(col, row);
                if(this.matchesPattern(pattern, text, flag, mode)) {
                    if(inValue != null) {
                        inValue.setValue(false);
                    }

                    matched = true;
                } else {
                    matched = false;
                }

                if(text != null) {
                    text.release();
                }
            }

            found = matched;
        }

        return found;
    }
    /**
     * Single-cell font size.
     */
    public boolean readFontSizeAt(int col, int row, DoubleHolder result) {
        Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_font_size);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setValue(style.getFontSizeValue());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Single-cell fill color under the lock, converted with ifRenderArgb.
     */
    public boolean readFontColorAt(int col, int row, IntHolder result) {
        boolean found = true;
        boolean wasLocked = this.setLocked(true);
        IntHolder color = new IntHolder(-256);
        if(this.getFillColor(col, row, color)) {
            int value = ColorUtils.ifRenderArgb(color.getValue());
            if(result != null) {
                result.setValue(value);
            }
        } else {
            found = false;
        }

        this.setLocked(wasLocked);
        return found;
    }
    /**
     * Compares the resolved style of one cell with view on a single property.
     */
    public boolean applyFormatAt(int col, int row, FormulaConstants.FormatProperty property, StyleView view) {
        return this.getCellAt(col, row).matchesProperty(property, view);
    }
    /**
     * Single-cell horizontal alignment.
     */
    public boolean readHAlignAt(int col, int row, FormulaConstants.HorizontalAlignHolder result) {
        Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_h_align);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setHorizontalAlign(style.getHorizontalAlign());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Single-cell vertical alignment.
     */
    public boolean readVAlignAt(int col, int row, FormulaConstants.VerticalAlignHolder result) {
        Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_v_align);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setVerticalAlign(style.getVerticalAlignment());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Returns the cell at position iRow of row entry iCol, creating the row entry and the cell as
     * needed. created is set true only when a new cell was made. The result is retained in both
     * cases, so the caller must release it.
     */
    public Cell getOrCreateCell(int iRow, int iCol, BooleanHolder created) {
      ArrayFormulaCell row = this.getOrCreateRow(iCol);
      Cell cell = this.createCell(row, iRow, iCol, created);
      if (row != null) {
         row.release();
      }

      return cell;
    }

    /**
     * Checks whether rowCount rows from firstRow share one top border across the column extent,
     * through readFormatRef.
     */
    public boolean getOrCreateCell(int firstRow, int rowCount, RecordRef target) {
        int colCount = this.getColumnExtent();
        boolean same = true;
        if(colCount > 0) {
            same = this.readFormatRef(0, firstRow, colCount - 1, rowCount + firstRow - 1, target);
        } else {
            Border border = null;

            // With no columns, each row's top border at position 0 is read, the last row's is
            // stored in target, and the method returns true.
            for(int row = firstRow; row < firstRow + rowCount; ++row) {
                border = this.getTopBorder(0, row);
            }

            target.setCopy(border);
        }

        return same;
    }
    /**
     * Single-cell date format. A column of -1 returns false.
     */
    public boolean readDateTimeTextAt(int col, int row, FormatConstants.DateFormatHolder result, boolean flag) {
        boolean found = false;
        if(col != -1) {
            EditableString builder = BinaryIo.newTextBuilder();
            Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_date_time_format);
            if(style != null) {
                if(result != null) {
                    result.setDateFormat(BinaryIo.detectDateFormat(style.getDateTimeFormat(), flag));
                }

                found = true;
            }

            if(builder != null) {
                builder.release();
            }
        }

        return found;
    }
    /**
     * Single-cell time format. A column of -1 returns false.
     */
    public boolean readDateTimeValueAt(int col, int row, FormatConstants.TimeFormatHolder result, boolean flag) {
        boolean found = false;
        if(col != -1) {
            EditableString builder = BinaryIo.newTextBuilder();
            Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_date_time_format);
            if(style != null) {
                if(result != null) {
                    result.setTimeFormat(BinaryIo.detectTimeFormat(style.getDateTimeFormat(), flag));
                }

                found = true;
            }

            if(builder != null) {
                builder.release();
            }
        }

        return found;
    }
    /**
     * Single-cell currency code, written to result when it is non-null.
     */
    public boolean applyCellFormat(int col, int row, FormatConstants.CurrencyHolder result) {
        Style style = this.findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setCurrency(style.getCurrencyCode());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    /**
     * Accepts a run when the count is positive; the start, flag and value are not examined.
     */
    public boolean isPositiveRow(int first, int count, boolean flag, double value) {
        return (count > 0);
    }
    public boolean enabled = true;
    public ItemList records = null;
    /**
     * When true, the protection checks refuse locked cells, rows and columns, as well as the
     * actions whose bit is set in outlineLevel. canShiftCells refuses any shift. isUpdating
     * returns this flag.
     */
    public boolean protectedSheet = false;
    public boolean changed = false;
    public boolean marked = false;


	// ------------------------------------------------------------------
	// Matching
	// ------------------------------------------------------------------


    /**
     * Searches the grid for the next cell matching the text, going forward or
     * backward from the given position; firstPass set means the start cell is tested too.
     */
    public boolean findInRange(com.valroro.collect.TextString search,
    		int startRow0,
    		int startCol0,
    		boolean firstPass,
    		boolean backward,
    		boolean caseSensitive,
    		FormulaConstants.StringMatchMode mode,
    		FormulaConstants.ValueOrFormula valueOrFormula,
    		com.valroro.collect.IntHolder outRow,
    		com.valroro.collect.IntHolder outCol,
    		com.valroro.collect.BooleanHolder cancelFlag) {
    	// maxColumns is the used row count and bounds the outer index; maxRows is the column
    	// extent and bounds the inner one. trySetValue passes the inner index as the position and
    	// the outer one as the row entry.
    	boolean found = false;
    	int maxColumns = getUsedRowCount();
    	int maxRows = getColumnExtent();
    	// Example: starting at entry 5, position 2, with firstPass false, the forward scan first
    	// tests position 3 of entry 5, then continues to the end of that entry and on from
    	// position 0 of entry 6.
    	boolean first = !firstPass;
    	if (maxColumns > 0 && maxRows > 0) {
    		if (!backward) {
    			for (int col = startCol0; !found && col <= maxColumns - 1; col++) {
    				int maxRowIndex = maxRows - 1;
    				// Only the starting entry begins part-way; later entries start at position 0.
    				int startRow = (col == startCol0) ? startRow0 : 0;
    				for (int row = startRow; !found && row <= maxRowIndex; row++) {
    					if (!first) {
    						// cancelFlag receives trySetValue's report of whether the hit was in
    						// the value or the formula.
    						if (trySetValue(row, col, search, caseSensitive, mode, valueOrFormula, cancelFlag)) {
    							if (outRow != null) {
    								outRow.setValue(row);
    							}
    							if (outCol != null) {
    								outCol.setValue(col);
    							}
    							found = true;
    						}
    					} else {
    						first = false; // skip initial position
    					}
    				}
    			}
    		} else {
    			// Reverse traversal
    			for (int col = startCol0; !found && col >= 0; col--) {
    				// Going backward, the starting entry begins at startRow0 and earlier entries
    				// at their last position, maxRows - 1; the scan ends after entry 0.
    				int row = (col == startCol0) ? startRow0 : maxRows - 1;
    				while (!found && row >= 0) {
    					if (!first) {
    						if (trySetValue(row, col, search, caseSensitive, mode, valueOrFormula, cancelFlag)) {
    							if (outRow != null) {
    								outRow.setValue(row);
    							}
    							if (outCol != null) {
    								outCol.setValue(col);
    							}
    							found = true;
    						}
    					} else {
    						first = false;
    					}
    					row--;
    				}
    			}
    		}
    	}
    	return found;
    }


    /**
     * Tests whether the text matches the query under the given match mode.
     */
    public boolean matchesPattern(com.valroro.collect.TextString text,
    		com.valroro.collect.TextString query,
    		boolean caseSensitive,
    		FormulaConstants.StringMatchMode mode) {
    	// Contains mode searches for one string inside the other, using the case-sensitive or
    	// case-insensitive BinaryIo helper. The other modes compare text with a slice of query the
    	// length of text: its start for begins-with, its end for ends-with, or the whole of query
    	// otherwise.
    	boolean match = false;
    	if (mode == FormulaConstants.StringMatchMode._st_contains) {
    		match = caseSensitive
    				? (BinaryIo.lastIndexOfText(query, text) != -1)
    				: (BinaryIo.indexOfFromSecond(query, text) != -1);
    	} else {
    		// Example: text of length 2 against query "abcd" compares with the first two
    		// characters for begins-with and with the last two, starting at index 2, for
    		// ends-with.
    		int textLength = BinaryIo.lengthOf2(text);
    		com.valroro.collect.TextString queryToCompare;
    		// Extract first N or last N characters depending on mode
    		switch (mode) {
    		case _st_begins_with :
    			queryToCompare = BinaryIo.leftPart(query, textLength);
    			break;
    		case _st_ends_with :
    			// The max with 0 keeps the start index valid when the query is shorter than the
    			// text.
    			queryToCompare = BinaryIo.substringFrom(
    					query,
    					MathUtil.max(0, BinaryIo.lengthOf2(query) - textLength)
    					);
    			break;
    		default :
    			queryToCompare = query;
    			if (query != null) {
    				// This retain balances the release after the comparison, which runs for every
    				// mode except contains.
    				query.retain();
    			}
    			break;
    		}
    		// isEqual is used when case matters and equalsValue otherwise.
    		match = caseSensitive
    				? BinaryIo.isEqual(text, queryToCompare)
    						: BinaryIo.equalsValue(text, queryToCompare);
    				if (queryToCompare != null) {
    					queryToCompare.release();
    				}
    	}
    	return match;
    }




	// ------------------------------------------------------------------
	// Negative-style helpers
	// ------------------------------------------------------------------


    /**
     * Determines whether a range has a common negative style and hands it to the holder.
     */
    public boolean hasNegativeStyle(CellExtent extent, SpreadsheetStyles.NegativeStyleHolder holder) {
    	// The extent's shape decides the kind of uniform-style lookup used; see rangeOf.
    	boolean result = false;
    	// holder gets the shared negative style only when the whole extent agrees.
    	Style style = rangeOf(extent, FormulaConstants.FormatProperty._fpt_negative_style);
    	if (style != null) {
    		if (holder != null) {
    			holder.setStyle(style.getNegativeStyle());
    		}
    		result = true;
    	}
    	return result;
    }



	// ------------------------------------------------------------------
	// Protection / lock
	// ------------------------------------------------------------------


    /**
     * Sets the lock state on the edit session; without a session, returns true.
     */
    public boolean setLocked(boolean locked) {
    	// Each mutating wrapper calls setLocked(true), keeps the returned value and passes it back
    	// afterwards, so nested calls restore the state they found. Without an edit session
    	// nothing is recorded and true is returned.
    	return (editSession != null) ? editSession.setLocked(locked) : true;
    }


	// ------------------------------------------------------------------
	// Span helpers (insert/delete rows & columns)
	// ------------------------------------------------------------------

    /**
     * Shifts or widens spans for columns inserted at startCol.
     */
    public void insertColumnsSpans(int startCol, int count) {
    	// A span covers columns x1..x2 inclusive, where x2 = column + columnSpan. Spans that end
    	// before startCol are untouched, spans starting at or after the inserted block's last
    	// column move right by count, and overlapping spans grow by the size of the overlap.
    	int endCol = startCol + count - 1;
    	int numSpans = BinaryIo.countOf((ObjectList) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int x1 = range.column;
    		int x2 = x1 + range.columnSpan;
    		// The start condition uses x2, so a span ending exactly at startCol still counts as
    		// reached.
    		if (startCol <= x2) {
    			if (endCol <= x1) {
    				range.column += count;
    			} else {
    				int overlapInsert = MathUtil.max(startCol, x1);
    				int overlapEnd = MathUtil.min(endCol, x2);
    				// Example: a span at column 2 with columnSpan 3 covers columns 2..5. Inserting
    				// 2 columns at 4 overlaps 4..5, so columnSpan becomes 5; the same insertion at
    				// column 0 moves the span to column 4.
    				range.columnSpan += (overlapEnd + 1 - overlapInsert);
    			}
    		}
    	}
    }


    /**
     * Shifts, shrinks or removes spans for deleted columns.
     */
    public void deleteColumnsSpans(int startCol, int count) {
    	// A span lying wholly inside the deleted block is removed. A span after the block moves
    	// left by count. A partly covered span loses the overlap and, if the deletion began before
    	// its start, its start moves to startCol.
    	int endCol = startCol + count - 1;
    	int numSpans = BinaryIo.countOf((ObjectList) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int x1 = range.column;
    		int x2 = x1 + range.columnSpan;
    		if (startCol <= x2) {
    			if (endCol < x1) {
    				range.column -= count;
    			} else {
    				int overlapStart = MathUtil.max(startCol, x1);
    				int overlapEnd = MathUtil.min(endCol, x2);
    				// Removal shifts later entries down, so the count and the index step back to
    				// revisit the same slot.
    				if ((overlapStart == x1) && (overlapEnd == x2)) {
    					// shift the array left over this item
    					BinaryIo.removeAt(clipboard, i, true);
    					numSpans--;
    					i--;
    				} else {
    					if (startCol < x1) {
    						// Subtracting x1 - startCol puts the start exactly at startCol.
    						// Example: a span at 2 with columnSpan 3 (columns 2..5): deleting 2
    						// columns at 3 leaves columnSpan 1, while deleting 4 columns at 2
    						// removes the span.
    						range.column -= (x1 - startCol);
    					}
    					range.columnSpan -= (overlapEnd + 1 - overlapStart);
    				}
    			}
    		}
    	}
    }


    /**
     * Shifts or widens spans for rows inserted at startRow.
     */
    public void insertRowsSpans(int startRow, int count) {
    	// Row counterpart of insertColumnsSpans: y1..y2 with y2 = row + rowSpan, where spans after
    	// the block move down and overlapping spans grow.
    	int endRow = startRow + count - 1;
    	int numSpans = BinaryIo.countOf((ObjectList) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int y1 = range.row;
    		int y2 = y1 + range.rowSpan;
    		if (startRow <= y2) {
    			if (endRow <= y1) {
    				range.row += count;
    			} else {
    				int overlapStart = MathUtil.max(startRow, y1);
    				int overlapEnd = MathUtil.min(endRow, y2);
    				// Example: a span at row 5 with rowSpan 1 (rows 5..6) and 3 rows inserted at 6
    				// overlap at row 6 only, so rowSpan becomes 2.
    				range.rowSpan += (overlapEnd + 1 - overlapStart);
    			}
    		}
    	}
    }


    /**
     * Shifts, shrinks or removes spans for deleted rows.
     */
    public void deleteRowsSpans(int startRow, int count) {
    	// Row counterpart of deleteColumnsSpans, with the same rules for removing, moving and
    	// shrinking spans.
    	int endRow = startRow + count - 1;
    	int numSpans = BinaryIo.countOf((ObjectList) clipboard);
    	for (int i = 0; i < numSpans; i++) {
    		com.valroro.o2.formula.FormatEntry range =
    				(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    		int y1 = range.row;
    		int y2 = y1 + range.rowSpan;
    		if (startRow <= y2) {
    			if (endRow < y1) {
    				range.row -= count;
    			} else {
    				int overlapStart = MathUtil.max(startRow, y1);
    				int overlapEnd = MathUtil.min(endRow, y2);
    				// Example: a span at row 4 with rowSpan 2 (rows 4..6) and rows 4..6 deleted
    				// are covered exactly, so the entry is removed.
    				if ((overlapStart == y1) && (overlapEnd == y2)) {
    					// shift the array left over this item
    					BinaryIo.removeAt(clipboard, i, true);
    					numSpans--;
    					i--;
    				} else {
    					if (startRow < y1) {
    						range.row -= (y1 - startRow);
    					}
    					range.rowSpan -= (overlapEnd + 1 - overlapStart);
    				}
    			}
    		}
    	}
    }




	// ------------------------------------------------------------------
	// Cell contents/styles
	// ------------------------------------------------------------------


    /**
     * Gets the style of a cell: its display style, else the grid's style for the position.
     * Returns null if that fails.
     */
    public Style getCellAt(int x, int y) {
    	// Any exception during the lookup is caught and the result found so far is kept, which may
    	// be null. The getters below call methods on this result directly.
    	Style result = null;
    	try {
    		Cell entry = getCellEntry(x, y);
    		if (entry != null) {
    			result = entry.getDisplayStyle();
    		}
    		// A cell with no display style of its own falls back to resolveStyle for its position.
    		if (result == null) {
    			result = resolveStyle(x, y);
    		}
    	} catch (Exception ignored) {
    	}
    	return result;
    }


    /**
     * Reads the edit session's frozen flag; the value is not used.
     */
    public void touchEditSession(int x, int y) {
    	TableModel session = editSession;
    	if (session != null) {
    		boolean frozen = session.frozen;
    	}
    }


    /**
     * Passes the pair on to the action handler's onFocus.
     */
    public void notifyRowsChanged(int y1, int y2) {
    	if (actionHandler != null) {
    		actionHandler.onFocus(y1, y2);
    	}
    }


    /**
     * Passes the pair on to the action handler's onSelect.
     */
    public void notifyColumnsChanged(int x1, int x2) {
    	if (actionHandler != null) {
    		actionHandler.onSelect(x1, x2);
    	}
    }


    /**
     * Sets the active cell and notifies the controller.
     */
    public void setActiveCellAndNotify(int x, int y) {
    	setActiveCell(x, y);
    	if (actionHandler != null) {
    		actionHandler.onResize(x, y);
    	}
    }


    /**
     * Sets the active cell and selects it when it lies outside the selection.
     */
    public void setActiveCell(int activeIndex, int activeColumn) {
    	// The active cell is stored first. If no range of the current selection contains it, the
    	// selection is reduced to that single cell.
    	this.activeIndex = activeIndex;
    	this.activeColumn = activeColumn;
    	boolean isSelected = false;
    	// activeIndex is checked against each range's column bounds and activeColumn against its
    	// row bounds.
    	for (int i = 0, count = selection.rangeCount(); i < count; i++) {
    		SelectionRange r = selection.getRange(i);
    		if ((r.getStartCol() <= activeIndex) && (r.getEndCol() >= activeIndex)
    				&& (r.getStartRow() <= activeColumn) && (r.getEndRow() >= activeColumn)) {
    			isSelected = true;
    			break;
    		}
    	}
    	if (!isSelected) {
    		selection.selectCell(activeIndex, activeColumn);
    	}
    }


    /**
     * Checks if the cell can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditCell(int x, int y) {
    	// Two stages: a protected sheet refuses a locked cell, and only an allowed result is then
    	// put to the handler, whose answer for the one-cell rectangle becomes final. The lock
    	// state is restored before returning.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isCellProtected(x, y)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	// Without a handler, an allowed result from the sheet stage stands.
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getActionState(x, y, x, y);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditRows(int y1, int rowCount) {
    	// Same two stages for a run of rows, with isRowProtected as the sheet check.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isRowProtected(y1, rowCount)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The handler is asked with (y1, 0, y1 + rowCount - 1, Integer.MAX_VALUE).
    			// Example: y1 3 and rowCount 2 give (3, 0, 4, Integer.MAX_VALUE).
    			result = actionHandler.getRowActionState(y1, 0, (rowCount + y1 - 1), Integer.MAX_VALUE);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be edited.
     */
    public SpreadsheetStyles.ProtectionResult canEditColumns(int x1, int columnCount) {
    	// Same two stages for a run of columns, with isColumnProtected as the sheet check.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if (isColumnProtected(x1, columnCount)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// The handler is asked with (0, x1, Integer.MAX_VALUE, x1 + columnCount - 1).
    			result = actionHandler.getRowActionState(0, x1, Integer.MAX_VALUE, (columnCount + x1 - 1));
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be deleted.
     */
    public SpreadsheetStyles.ProtectionResult canDeleteRows(int y1, int rowCount) {
    	// Same two stages as canEditRows, with the outlineLevel bit added to the protected-sheet
    	// test.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Row deletion is refused on a protected sheet by a protected row or by the
    		// _spa_delete_rows bit in outlineLevel.
    		if (isRowProtected(y1, rowCount)
    				|| ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_delete_rows.getValue()) != 0)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(y1, 0, (rowCount + y1 - 1), Integer.MAX_VALUE);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be deleted.
     */
    public SpreadsheetStyles.ProtectionResult canDeleteColumns(int x1, int columnCount) {
    	// Same two stages as canEditColumns, with the outlineLevel bit added to the
    	// protected-sheet test.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		// Column deletion is refused on a protected sheet by a protected column or by the
    		// _spa_delete_cols bit in outlineLevel.
    		if (isColumnProtected(x1, columnCount)
    				|| ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_delete_cols.getValue()) != 0)) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(0, x1, Integer.MAX_VALUE, (columnCount + x1 - 1));
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if columns can be inserted.
     */
    public SpreadsheetStyles.ProtectionResult canInsertColumns(int x, int columnCount) {
    	// Insertion on a protected sheet checks only the outlineLevel bit, not cell locks; an
    	// allowed result then goes to the handler.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_insert_cols.getValue()) != 0) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// getWriteState receives the start column and the count.
    			result = actionHandler.getWriteState(x, columnCount);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Checks if rows can be inserted.
     */
    public SpreadsheetStyles.ProtectionResult canInsertRows(int y, int rowCount) {
    	// Insertion on a protected sheet checks only the _spa_insert_rows bit before the handler
    	// is asked.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		if ((outlineLevel
    				& SpreadsheetStyles.SheetProtectionAction._spa_insert_rows.getValue()) != 0) {
    			result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    		}
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			// getReadState receives the start row and the count.
    			result = actionHandler.getReadState(y, rowCount);
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }


    /**
     * Returns the right border of the resolved style; getLeftBorder and getRightBorder use it for
     * a neighbour's shared edge.
     */
    public Border getCellBorder(int x, int y) {
    	return getCellAt(x, y).getRightBorder();
    }

    /**
     * Vertical alignment of the resolved style of one cell.
     */
    public FormulaConstants.VerticalAlignment getCellAlignment(int x, int y) {
    	return getCellAt(x, y).getVerticalAlignment();
    }

    public FormulaConstants.HorizontalAlignment getCellType2(int x, int y) {
    	return getCellAt(x, y).getHorizontalAlign();
    }

    public com.valroro.collect.TextString getCellContent(int x, int y) {
    	com.valroro.collect.TextString ts =
    			getCellAt(x, y).getFontNameValue();
    	return (com.valroro.collect.TextString)
    			((ts == null) ? null : ts.retain());
    }

    public double getCellNumber(int x, int y) {
    	return getCellAt(x, y).getFontSizeValue();
    }

    public boolean isCellBold(int x, int y) {
    	return getCellAt(x, y).isBoldValue();
    }

    public boolean isCellItalic(int x, int y) {
    	return getCellAt(x, y).isItalicValue();
    }

    /**
     * True for any underline style other than _ut_none.
     */
    public boolean hasCellUnderline(int x, int y) {
    	return getCellAt(x, y).getUnderlineValue()
    			!= SpreadsheetStyles.UnderlineStyle._ut_none;
    }

    public int getCellDecimals(int x, int y) {
    	return getCellAt(x, y).getDecimalPlaces();
    }

    public boolean isCellWrapped(int x, int y) {
    	return getCellAt(x, y)
    			.getThousandSeparator();
    }

    public LocaleId getCellFormat(int x, int y) {
    	return getCellAt(x, y).getCurrencyCode();
    }

    public boolean isCellLocked(int x, int y) {
    	return getCellAt(x, y).isWrap();
    }


    /**
     * Combines this cell's edge with the neighbour at y - 1, depending on which format view is
     * custom. If only the neighbour is custom, its bottom border is used alone. If both or neither
     * are custom, Border.min of the two is used. If only this cell is custom, or y is 0, this
     * cell's right border is used alone.
     */
    public Border getLeftBorder2(int x, int y) {
    	StyleView style = getFormatView(x, y);
    	if (y != 0) {
    		boolean custom = style.isCustom();
    		StyleView prev = getFormatView(x, y - 1);
    		boolean prevCustom = prev.isCustom();
    		// Example: neither view custom gives Border.min(this cell's right border, neighbour's
    		// bottom border).
    		if (!custom || prevCustom) {
    			return (!custom && prevCustom) ? prev.getBottomBorder() :
    				Border.min(style.getRightBorder(),
    						prev.getBottomBorder());
    		}
    	}
    	return style.getRightBorder();
    }

    /**
     * Mirror of getLeftBorder2 against the view at y + 1: a side's border is used alone when only
     * that side is custom, and Border.min combines the two otherwise.
     */
    public Border getRightBorder2(int x, int y) {
    	StyleView style = getFormatView(x, y);
    	boolean custom = style.isCustom();
    	StyleView nextCol = getFormatView(x, y + 1);
    	boolean nextCustom = nextCol.isCustom();
    	return (custom ? ((nextCustom)
    			? Border.min(style.getBottomBorder(),
    					nextCol.getRightBorder())
    			: style
    			.getBottomBorder())
    			: ((nextCustom)
    					? nextCol.getRightBorder()
							: Border.min(style.getBottomBorder(),
									nextCol
									.getRightBorder())));
    }

    /**
     * Same rule against the neighbour at x - 1, using this cell's left border and the neighbour's
     * top border.
     */
    public Border getTopBorder2(int x, int y) {
    	StyleView style = getFormatView(x, y);
    	if (x != 0) {
    		boolean custom = style.isCustom();
    		StyleView prev = getFormatView(x - 1, y);
    		boolean prevCustom = prev.isCustom();
    		if (!custom || prevCustom) {
    			// Only the previous neighbour's border is used when just it is custom; when both
    			// or neither are custom, the two are combined with Border.min.
    			return (!custom && prevCustom) ? prev.getTopBorder() :
    				Border.min(style.getLeftBorder(),
    						prev.getTopBorder());
    		}
    	}
    	return style.getLeftBorder();
    }

    /**
     * Mirror of getTopBorder2 against the view at x + 1: a side's border is used alone when only
     * that side is custom, and Border.min combines the two otherwise.
     */
    public Border getBottomBorder2(int x, int y) {
    	StyleView style = getFormatView(x, y);
    	boolean custom = style.isCustom();
    	StyleView nextRow = getFormatView(x + 1, y);
    	boolean nextCustom = nextRow.isCustom();
    	return (custom ? ((nextCustom)
    			? Border.min(style.getTopBorder(),
    					nextRow.getLeftBorder())
    			: style
    			.getTopBorder())
    			: ((nextCustom)
    					? nextRow.getLeftBorder()
							: Border.min(style.getTopBorder(),
									nextRow
									.getLeftBorder())));
    }

    /**
     * Lock flag of the cell's resolved style; isCellProtected and canEditCell use it.
     */
    public boolean isCellFlagSet(int x, int y) {
    	return getCellAt(x, y).isLocked();
    }

    public boolean isCellProtected(int x, int y) {
    	return isCellFlagSet(x, y);
    }

    /**
     * Counts as protected when the lock property cannot be read or is set: a false return from
     * isLockedFlag gives true.
     */
    public boolean isColumnProtected(int x, int columnCount) {
    	com.valroro.collect.BooleanHolder res = new com.valroro.collect.BooleanHolder(false);
    	return (isLockedFlag(x, columnCount, res) ? res.getValue()
    			: true);
    }

    /**
     * Same rule through readLockedText: a failed read or a set lock both count as protected.
     */
    public boolean isRowProtected(int y, int rowCount) {
    	com.valroro.collect.BooleanHolder res = new com.valroro.collect.BooleanHolder(false);
    	return (!readLockedText(y, rowCount, res) || res
    			.getValue());
    }


    /*
     * Removes the span at the given cell and refreshes, with the edit session locked.
     */
    public void commitChange(int y1, int y2) {
    	// Under the lock, removes the span and runs refreshAfterChange whenever canCommit allows,
    	// which here is always.
    	boolean isLocked = setLocked(true);
    	if (canCommit(y1, y2)) {
    		refreshAfterChange(y1, y2);
    	}
    	setLocked(isLocked);
    }

    public boolean canCommit(int y1, int y2) {
    	return true;
    }

    /**
     * Removes the span and trims trailing rows, then notifies the handler, marks the host and
     * refreshes the table, in that order.
     */
    public void refreshAfterChange(int y1, int y2) {
    	removeSpanAndRedraw(y1, y2);
    	notifyCellChanged(y1, y2);
    	refreshOwner();
    	refreshTable();
    }

    /**
     * The row trim follows the span removal, so rows left empty disappear from the end.
     */
    public void removeSpanAndRedraw(int x, int y) {
    	removeSpanAt(x, y);
    	trimEmptyRows();
    }

    /**
     * Passes the position to the handler's onHover.
     */
    public void notifyCellChanged(int y1, int y2) {
    	if (actionHandler != null) {
    		actionHandler.onHover(y1, y2);
    	}
    }

    /*
     * Removes a span given a location
     */
    public void removeSpanAt(int x, int y) {
    	// Removes the first span whose top-left is exactly (x, y) and stops there; spans that
    	// merely cover the cell remain.
    	if (clipboard != null) {
    		for (int i = 0, num =
    				BinaryIo.countOf((ObjectList) clipboard); i < num; i++) {
    			com.valroro.o2.formula.FormatEntry entry =
    					(com.valroro.o2.formula.FormatEntry) BinaryIo.itemAt2(clipboard, i);
    			// Only the origin is matched, as in readCellEntry.
    			if ((entry.column == x) && (entry.row == y)) {
    				BinaryIo.removeAt(clipboard, i, true);
    				return;
    			}
    		}
    	}
    }

    /*
     * Compares two lines cell by cell over the given indices; the first difference decides
     */
    public int compareByColumns(int x1,
    		int x2,
    		int[] columns,
    		int columnCount,
    		boolean ascending) {
    	// Compares lines x1 and x2 key by key: each key index selects the row entry, and x1 and x2
    	// the positions in it. The first non-zero result decides, and with no keys the lines
    	// compare equal.
    	int res = 0;
    	for (int i = 0; i < columnCount; i++) {
    		int index = columns[i];
    		Cell item1 = getCellEntry(x1, index);
    		Cell item2 = getCellEntry(x2, index);
    		res = compareCells2(item1, item2, ascending);
    		if (res != 0) {
    			break;
    		}
    	}
    	return res;
    }

    /**
     * Negates compareCells for a descending order. compareCells gives empty cells +1 when
     * ascending and -1 otherwise, and the negation turns the latter into +1, so empty cells sort
     * last in both directions.
     */
    public int compareCells2(Cell item1, Cell item2, boolean ascending) {
    	int res = compareCells(item1, item2, ascending);
    	return (ascending) ? res : -res;
    }

    /**
     * Classifies the cell's custom format string, from getCellValue, as a date format; country is
     * passed through.
     */
    public FormatConstants.DateFormat2 getFormatResult(int x, int y,
    		boolean country) {
    	return BinaryIo.detectDateFormat(getCellValue(x, y),
    			country);
    }


    /**
     * Returns the stored value without retaining it.
     */
    public ColorValue getStyleTable() {
    	return cellStyles;
    }



	// ------------------------------------------------------------------
	// Protection checks
	// ------------------------------------------------------------------


    public SpreadsheetStyles.ProtectionResult checkRangeAction(int startTable, int rowOrColumnInsertion, int x1, int y1, int columnCount, int rowCount) {
    	// Converts the block's position and size into inclusive corners for checkClearAction.
    	// Example: x1 2, y1 1, columnCount 3 and rowCount 2 give corners (2, 1, 4, 2).
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = checkClearAction(x1, y1, (columnCount + x1 - 1),
    			(rowCount + y1 - 1));
    	setLocked(isLocked);
    	return result;
    }

    public SpreadsheetStyles.ProtectionResult canShiftCells(int x1, int y1, int x2, int y2,
    		boolean rows) {
    	// A protected sheet refuses any shift. Otherwise the handler is asked about the range
    	// itself and then about what moves with it, and the second answer replaces the first.
    	boolean isLocked = setLocked(true);
    	SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
    	if (protectedSheet) {
    		result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
    	}
    	if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    		if (actionHandler != null) {
    			result = actionHandler.getRowActionState(x1, y1, x2, y2);
    		}
    		if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
    			// With rows true, the area below y2 to the open edge Integer.MAX_VALUE is checked,
    			// unless y2 already is Integer.MAX_VALUE.
    			if (rows && (y2 < Integer.MAX_VALUE)) {
    				if (actionHandler != null) {
    					result = actionHandler.getRowActionState(x1, y2 + 1, x2,
    							Integer.MAX_VALUE);
    				}
    			}
    			// With rows false, the area after x2 to the open edge Integer.MAX_VALUE is checked
    			// instead.
    			if (!rows && (x2 < Integer.MAX_VALUE)) {
    				if (actionHandler != null) {
    					result = actionHandler.getRowActionState(x2 + 1, y1,
    							Integer.MAX_VALUE, y2);
    				}
    			}
    		}
    	}
    	setLocked(isLocked);
    	return result;
    }

    /**
     * getRow plus a retain, so the caller owns the returned reference; null stays null.
     */
    public ArrayFormulaCell takeRow(int x) {
    	ArrayFormulaCell row = getRow(x);
    	if (row != null) {
    		row.retain();
    	}
    	return row;
    }


    /**
     * Returns the cell at the given position, or null.
     */
    public Cell getCellEntry(int x, int y) {
    	// Either index equal to -1 means no position and returns null.
    	if ((x != -1) && (y != -1)) {
    		ArrayFormulaCell row = getRow(y);
    		// The position must also be below the row's token count. The cell is returned without
    		// a retain, unlike getOrCreateCell's result.
    		if ((row != null) && (x < row.tokenCount())) {
    			return row.getTokenAt(x);
    		}
    	}
    	return null;
    }



	// ------------------------------------------------------------------
	// Cursor/columns
	// ------------------------------------------------------------------


    /**
     * Computes the common style for a column range.
     */
    public Style aggregateCells(int x, int columnCount, FormulaConstants.FormatProperty property) {
    	// Uniform style over columnCount columns starting at x. When there are used rows,
    	// findUniformStyle checks those columns across every used row.
    	Style result = null;
    	if (columnCount > 0) {
    		// getUsedRowCount supplies the last row of the checked rectangle.
    		int maxColumns = getUsedRowCount();
    		if (maxColumns > 0) {
    			result = findUniformStyle(x, 0, (columnCount + x - 1),
    					maxColumns - 1, property);
    		} else {
    			// With no used rows, column styles from resolveFallbackStyle are compared, a
    			// missing one counting as the host default, and the first mismatch returns null.
    			Style lastStyle = null;
    			Style defStyle = getHostRange();
    			Style column = null;
    			for (int i = x; i < x + columnCount; i++) {
    				column = resolveFallbackStyle(i);
    				if (column ==
    						null) {
    					column = defStyle;
    				}
    				if (lastStyle == null) {
    					lastStyle =
    							column;
    				} else {
    					if (!(lastStyle.matchesProperty(property,
    							column))) {
    						return result;
    					}
    				}
    			}
    			result = lastStyle;
    		}
    	}
    	return result;
    }





	// ------------------------------------------------------------------
	// Formatting application
	// ------------------------------------------------------------------

    /**
     * Sets the zoom factor.
     */
    public void setZoom(double zoom) {
    	this.zoom = zoom;
    }

    /**
     * Sets a number on a cell if allowed; zero goes through setCellFlagged instead.
     */
    public void setCellNumber(int x,
    		int y,
    		double newNumber,
    		TriState roundedToDecimal) {
    	// Sets the height of y rows starting at x; the second argument is the count that
    	// isPositiveRow tests. A value of 0 marks the rows hidden through setCellFlagEx; any other
    	// value stores the height and its custom flag through setRowSizeChecked, with the width
    	// flag false.
    	boolean isLocked = setLocked(true);
    	if (isPositiveRow(x, y, false, newNumber)) {
    		if (newNumber ==
    				0.0) {
    			setCellFlagEx(x, y, false, true, false);
    		} else {
    			setRowSizeChecked(x, y, false, newNumber, false,
    					roundedToDecimal);
    		}
    	}
    	setLocked(isLocked);
    }

    /**
     * Sets an integer property on a cell via a DecrementStepAction.
     */
    public void setCellIntProperty(int x, int y, int count) {
    	// When isValidSpan accepts the pair, a DecrementStepAction runs through applyEffectAfter,
    	// on the run and then a duplicate on a shifted run.
    	boolean isLocked = setLocked(true);
    	if (isValidSpan(x, y)) {
    		ResultFactory faction =
    				new DecrementStepAction(count);
    		applyEffectAfter(x, y, faction);
    		faction.release();
    	}
    	setLocked(isLocked);
    }

    /**
     * When isValidRange accepts the corners, a RelativeAction runs over the rectangle through
     * applyToRangeAndNext, with a duplicate one row further down.
     */
    public void setCellRangeProperty(int x1, int y1, int x2, int y2, int count) {
    	boolean isLocked = setLocked(true);
    	if (isValidRange(x1, y1, x2, y2)) {
    		ResultFactory faction =
    				new RelativeAction(count);
    		applyToRangeAndNext(x1, y1, x2, y2, faction);
    		faction.release();
    	}
    	setLocked(isLocked);
    }
    /**
     * Entries whose hasIndex flag is set make applyToRows and applyToRange reach empty positions
     * at that index too.
     */
    public ObjectVector columns = null;

    /**
     * setBounds stores its arguments in order into anchorRow, anchorColumn, cursorRow and colSpan,
     * and isDifferentRange compares them in the same order.
     */
    public int anchorRow = 0;
    public int anchorColumn = 0;
    public int colSpan = 0;

    /**
     * Written by setDirty; the constructor starts it false.
     */
    public boolean dirty = false;

    /**
     * Clears the given range while updates are locked.
     */
    public void clearRange(int top, int left, int bottom, int right, FormulaConstants.ClearFormatOption clearKind) {
        // Sets autoRefresh to true through setUpdatesSuspendedFlag, which refreshes the table if
        // that changes it, clears the range, and restores the earlier value afterwards.
        boolean wasLocked = setUpdatesSuspendedFlag(true);

        // Reversed corners clear nothing. Clearing passes allowProtected false, so each row entry
        // is cleared and the handler gets the whole rectangle.
        if (left <= right && top <= bottom) {
            applyTableFormat(top, left, bottom, right, clearKind);
            clearFormatRange(top, left, bottom, right, clearKind, false);
        }

        setUpdatesSuspendedFlag(wasLocked);
    }

    /**
     * Applies the action to the range, then its duplicate to the same range
     * shifted one column to the right.
     */
    public void applyToRangeAndNext(int top, int left, int bottom, int right, ResultFactory action) {
        // The first pass covers the given rectangle.
        applyRangeAction(top, left, bottom, right, (StyleAction) action);
        ResultFactory copy = action.duplicate();
        // The duplicate gets the second and fourth arguments one higher. applyRangeAction reads
        // those as the first and last row, so the duplicate lands one row further down. Example:
        // rows 4..6 give a second pass on rows 5..7.
        applyRangeAction(top, left + 1, bottom, right + 1, (StyleAction) copy);
        if (copy != null) {
            copy.release();
        }
    }

    /**
     * Replaces the value at a cell.
     */
    public void putCellValue(int offset, int size, TextString number, ErrorValue type, SpreadsheetStyles.CellType cellType,
                  SpreadsheetStyles.NumberFormatCategory numberType, boolean ignoreFormat) {

        // setCellValue returns a cell reference or null. Unless ignoreFormat is set, the cell is
        // written through setContent before the reference is released.
        Cell cell = setCellValue(offset, size, number, type, cellType, numberType);
        if (!ignoreFormat) {
            setContent(offset, size, cell);
        }
        if (cell != null) {
            cell.release();
        }
    }

    /**
     * Tells the handler the cell is cleared, through clearFormatting, and trims trailing empty
     * rows. The row entry itself is changed only by the four-argument form, through
     * applyCellFormat.
     */
    public void clearCell(int clearLeft, int clearTop, FormulaConstants.ClearFormatOption clearKind) {
        clearFormatting(clearLeft, clearTop, clearKind);

        trimEmptyRows();
    }

    /**
     * Clears the cell at position iRow of row iCol after expanding any shared formula it anchors.
     * _cct_clear_formatting removes the cell from its row. Other options empty its content and,
     * unless formatting is to be left, store the option as its display type. The host is marked
     * and the view refreshed. Returns the cell, or null when there was none.
     */
    public Cell applyCellFormat(int iRow, int iCol, FormulaConstants.ClearFormatOption style) {
      this.expandSharedFormula(iRow, iCol);
      ArrayFormulaCell row = this.getRow(iCol);
      Cell cell = null;
      if (row != null) {
         int RC = row.tokenCount();
         if (iRow < RC) {
            cell = row.getTokenAt(iRow);
            if (cell != null) {
               // Removal sets the slot to null; trimEmptyRows later drops trailing null slots.
               if (style == FormulaConstants.ClearFormatOption._cct_clear_formatting) {
                  row.setTokenAt(iRow, null);
               } else {
                  cell.clearToEmpty();
                  if (style != FormulaConstants.ClearFormatOption._cct_leave_formatting) {
                     cell.setDisplayType(style);
                  }
               }
            }
         }
      }

      this.refreshOwner();
      this.refreshView();
      return cell;
    }

    /**
     * skipReset true stops after the handler notice and trim; false also clears the row entry
     * through applyCellFormat.
     */
    public void clearCell(int clearLeft, int clearTop, FormulaConstants.ClearFormatOption clearKind, boolean skipReset) {
        clearCell(clearLeft, clearTop, clearKind);
        if (!skipReset) {
            applyCellFormat(clearLeft, clearTop, clearKind);
        }

    }

    /**
     * Places a cell at position row of row entry col. A non-null cell first gets its new address
     * and takes the style already at that place, keeping its own number format only where the
     * rules below choose it. null is still passed to insertToken, and changeCount is widened
     * either way.
     */
    public void insertCell(int row, int col, Cell cellHandler) {
        if (cellHandler != null) {
            cellHandler.setAddress(new CellAddress(this, row, col));

            Style baseStyle = getCellAt(row, col);

            SpreadsheetStyles.NumberFormatCategory baseType;
            {
                DateFormat2 baseFormat = baseStyle.getNumberFormat();
                baseType = (baseFormat != null) ? baseFormat.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;
            }

            DateFormat2 cellFormat = cellHandler.getDisplayStyle().getNumberFormat();
            SpreadsheetStyles.NumberFormatCategory newType;
            {
                newType = (cellFormat != null) ? cellFormat.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;
            }

            // decide whether the cell's own number format replaces the one at this place
            boolean replaceStyle;
            // In order: a base category at one of the five listed positions keeps its format; a
            // general cell format keeps the base; a general base takes the cell's format;
            // otherwise the cell's format replaces the base only for the eight listed categories
            // and only when they differ. Example, for a base outside the five positions: date base
            // with a date cell keeps; date base with a text cell replaces.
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
                    // A cell whose own format is general never overrides the place's format.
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

            // The style applied to the cell is the place's style, taking at most the number format
            // from the cell.
            MutableCellStyle mutableStyle = new MutableCellStyle(baseStyle);
            if (replaceStyle) {
                mutableStyle.setNumberFormat(cellFormat);
            }

            // false is passed to applyFormatAndSync along with the merged style.
            cellHandler.applyFormatAndSync(mutableStyle, false);

            mutableStyle.release();
        }

        // put this cellHandler in place
        ArrayFormulaCell currArray = getOrCreateRow(col);
        currArray.insertToken(cellHandler, row);

        if (currArray != null) {
            currArray.release();
        }

        // changeCount grows to at least row + 1, because row is the position inside the row entry.
        changeCount = MathUtil.max(changeCount, row + 1);
    }

    /**
     * Applies the action to the rows, then its duplicate to the same rows.
     */
    public void applyToRows(int row, int count, ResultFactory action) {
        // Runs the StyleAction overload twice over the same indices, first with the action and
        // then with a duplicate, which is released afterwards.
        applyToRows(row, count, (StyleAction) action);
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

        // bottom counts entries, so the loop covers top..top+bottom-1. getColumnCount, which
        // returns the usedColumnCount field, bounds the index passed to getCellEntry as its second
        // argument.
        int sourceColumns = getColumnCount();

        // bottom is a count here
        int end = top + bottom - 1;

        while (top <= end) {

            // getReference creates the clipboard2 entry for this index when it is missing.
            ExpressionCellReference sourceStyle = getReference(top);
            Style currStyle = lookupStyle(top);

            MutableCellStyle nextStyle = new MutableCellStyle(currStyle);
            function.applyTo(null, nextStyle);

            // The edited style is stored through resolveReference. The action saw a null cell for
            // this step, so only the style was changed.
            sourceStyle.resolveReference(this, top, nextStyle);
            nextStyle.release();

            int col = 0;

            while (col < sourceColumns) {
                // Only existing cells are edited in this pass, so the grid does not fill up with
                // empty cells.
                if (getCellEntry(top, col) != null) {
                    applyCellAction(col, top, function);
                }
                col++;
            }

            int columnListCount = BinaryIo.countOf((ObjectList) columns);
            col = 0;
            while (col < columnListCount) {
                ArrayFormulaCell currArray = (ArrayFormulaCell) BinaryIo.itemAt(columns, col);
                // Entries of the columns list with hasIndex set receive the action even at empty
                // positions; applyCellAction then creates a cell there.
                if (currArray != null && currArray.hasIndex() && getCellEntry(top, col) == null) {
                    applyCellAction(col, top, function);
                }
                col++;
            }

            // refreshRowAt asks the format cache to refresh this index.
            refreshRowAt(top);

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
        // Stores target on columnCount consecutive entries starting at column: column entries when
        // snapToTheme is true, row entries otherwise, with unit as the custom flag.
        notifyRowChange(!snapToTheme, column, columnCount);

        int i = column;
        int end = columnCount + column;
        while (i < end) {
            setColumnNumber(i, snapToTheme, target, unit);
            i++;
        }
    }

    /**
     * Sets the hidden flag fillDefaultHeight on stringId consecutive entries starting at
     * fillIndex: column entries when resetRowAttributes is true, row entries otherwise.
     */
    public void setColumnsState(int fillIndex, int stringId, boolean resetRowAttributes, boolean fillDefaultHeight) {
        notifyRowChange(!resetRowAttributes, fillIndex, stringId);

        int row = fillIndex;
        int end = stringId + fillIndex;
        while (row < end) {
            setColumnFlag(row, resetRowAttributes, fillDefaultHeight);
            ++row;
        }
    }

    /**
     * Moves whole rows from a table (this one when source is null) to this
     * table.
     */
    public void moveRows(CellGrid source, int fromRow, int toRow, int count) {
        // Moves a block through moveCells, with null meaning this grid. fromRow and toRow reach
        // moveCells as positions inside each row entry, and the block spans every used row entry.
        CellGrid sourceTable = (source != null) ? source : this;

        // The used row count is taken from this grid, not from the source; when it is 0 nothing
        // moves and nothing is refreshed.
        int sourceColumns = getUsedRowCount();
        if (sourceColumns > 0) {
            moveCells(sourceTable, fromRow, 0, toRow, 0, count, sourceColumns);
            refreshOwner();
            refreshTable();
        }
    }

    /**
     * Moves a block of cells from the source table to this table. The source
     * cells are cleared.
     */
    public void moveCells(CellGrid source, int srcRow, int srcCol, int dstRow, int dstCol, int rowCount, int colCount) {
        // Moves a block in three passes. Each source cell is evaluated, buffered and cleared from
        // the source. The buffered cells are then inserted at the destination, where insertCell
        // merges number formats, and finally each one is written through setContent. Buffering
        // everything first means an overlapping move within one grid never reads a cell it has
        // already overwritten.
        ObjectVector cells2 = BinaryIo.createCleared();

        int srcColEnd = srcCol + colCount;
        int srcRowEnd = srcRow + rowCount;

        int col = srcCol;
        while (col < srcColEnd) {
            int row = srcRow;
            while (row < srcRowEnd) {
                // getCellEntry(row, col) treats row as the position and col as the row entry, so
                // colCount counts row entries and rowCount positions.
                Cell sourceCell = source.getCellEntry(row, col);
                if (sourceCell != null) {
                    sourceCell.ensureEvaluated();
                }

                BinaryIo.insertItem(cells2, sourceCell, true);
                // With _cct_clear_formatting and skipReset false, the cell leaves its source row
                // entry before any destination cell is placed.
                source.clearCell(row, col, FormulaConstants.ClearFormatOption._cct_clear_formatting, false);
                row++;
            }
            col++;
        }

        int dstColEnd = dstCol + colCount;
        int dstRowEnd = dstRow + rowCount;

        // Put the moved cells in their new place.
        int index = 0;
        col = dstCol;
        while (col < dstColEnd) {
            int destRow = dstRow;
            while (destRow < dstRowEnd) {
                // Buffer slots are read in the same column-then-row order they were filled in, so
                // index tracks each cell's offset in the block.
                insertCell(destRow, col, (Cell) BinaryIo.itemAt(cells2, index));
                destRow++;
                index++;
            }
            col++;
        }

        index = 0;
        col = dstCol;
        while (col < dstColEnd) {
            int destRow = dstRow;
            while (destRow < dstRowEnd) {
                // The second pass writes every placed cell through to the handler, null slots
                // included.
                setContent(destRow, col, (Cell) BinaryIo.itemAt(cells2, index));
                destRow++;
                index++;
            }
            col++;
        }

        BinaryIo.clearAll(cells2);

        if (cells2 != null) {
            cells2.release();
        }

        // Only a move within this grid reports the source and destination to the handler, through
        // setRangeBorder.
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
        // Copies one source cell to every position of the rectangle, with corners in either order,
        // one copyCellBlock call per position. Within this grid, the source position itself is
        // skipped. The row-named values fill copyCellBlock's column slots and the column-named
        // ones its row slots, for source and target alike.
        CellGrid source = (sourceTable != null) ? sourceTable : this;

        int left = MathUtil.min(col1, col2);
        int right = MathUtil.max(col1, col2);
        int top = MathUtil.min(row1, row2);
        int bottom = MathUtil.max(row1, row2);

        int col = left;
        while (col <= right) {
            int row = top;
            while (row <= bottom) {
                // A different source grid copies into every position, including the one matching
                // the source coordinates.
                if (srcCol != col || srcRow != row || source != this) {
                    copyCellBlock(FormulaConstants.CellTransferKind._st_copy_cells, source, srcRow, srcCol, row, col, 1, 1, bReorg);
                }

                row++;
            }
            col++;
        }

        refreshOwner();
        refreshTable();
    }

    /**
     * Each setter from here to setRangeLocked wraps one value in its StyleAction, applies it
     * across the extent with applyStyleSetter and releases the action.
     */
    public void setNumberValue(CellExtent range, double number) {
        StyleAction action = new NumberSetter(number);
        applyStyleSetter(range, action);
        action.release();
    }

    public void setFillColor(CellExtent range, int color) {
        StyleAction fcSetter = new FillColorSetter(color);
        applyStyleSetter(range, fcSetter);
        fcSetter.release();
    }

    public void setName(CellExtent range, TextString name) {
        StyleAction nameSetter = new NameSetter(name);
        applyStyleSetter(range, nameSetter);
        nameSetter.release();
    }

    /**
     * sets the time format on a range
     */
    public void setTimeFormat(CellExtent range, FormatConstants.TimeFormat timeFormat) {
        // The pattern text from timePattern is released after the action has been applied.
        TextString fmt = BinaryIo.timePattern(timeFormat);
        StyleAction timeFmt = new DateFormatAction(fmt);
        applyStyleSetter(range, timeFmt);
        timeFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    public void setCurrency(CellExtent range, FormatConstants.LocaleId localeId) {
        StyleAction currency = new CurrencyAction(localeId);
        applyStyleSetter(range, currency);
        currency.release();
    }

    /**
     * sets the date format on a range
     */
    public void setDateFormat(CellExtent range, FormatConstants.DateFormat2 dt) {
        // Same as setTimeFormat, with the pattern built by formatPreset from the date format.
        TextString fmt = BinaryIo.formatPreset(dt);
        StyleAction dateFmt = new DateFormatAction(fmt);
        applyStyleSetter(range, dateFmt);
        dateFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    /**
     * sets the date/time format on a range
     */
    public void setDateTimeFormat(CellExtent range, FormatConstants.DateFormat2 dt, FormatConstants.TimeFormat tt) {
        // The combined pattern comes from formatDateTime and is released after use.
        TextString fmt = BinaryIo.formatDateTime(dt, tt);
        StyleAction dateFmt = new DateFormatAction(fmt);
        applyStyleSetter(range, dateFmt);
        dateFmt.release();

        if (fmt != null) {
            fmt.release();
        }
    }

    public void setFormatType(CellExtent range, SpreadsheetStyles.NumberFormatCategory type) {
        StyleAction formatType = new FormatTypeSetter(type);
        applyStyleSetter(range, formatType);
        formatType.release();
    }

    public void setNegativeStyle(CellExtent range, SpreadsheetStyles.NegativeStyle errCode) {
        StyleAction errCodeSetter = new ErrorCodeSetter(errCode);
        applyStyleSetter(range, errCodeSetter);
        errCodeSetter.release();
    }

    public void setUnderline(CellExtent range, SpreadsheetStyles.UnderlineStyle extremeUnderline) {
        StyleAction underlineSetter = new UnderlineSetter(extremeUnderline);
        applyStyleSetter(range, underlineSetter);
        underlineSetter.release();
    }

    public void setHorizontalAlignment(CellExtent range, FormulaConstants.HorizontalAlignment align) {
        StyleAction hAlign = new HorizontalAlignSetter(align);
        applyStyleSetter(range, hAlign);
        hAlign.release();
    }

    public void setVerticalAlignment(CellExtent range, FormulaConstants.VerticalAlignment vAlign) {
        StyleAction alignment = new VerticalAlignSetter(vAlign);
        applyStyleSetter(range, alignment);
        alignment.release();
    }

    /**
     * Applies a FlagAction carrying the given value across the extent.
     */
    public void setRangeLocked(CellExtent range, boolean visible) {
        StyleAction flagAction = new FlagAction(visible);
        applyStyleSetter(range, flagAction);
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
            if (this.selection != null) {
                this.selection.release();
                this.selection = null;
            }
            // The new set is stored without a retain, so this grid takes over the caller's
            // reference, which is released on the next replacement or in onDealloc.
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

        // Like sortSetup, but the moved cells go back in through insertCell, so each one lands in
        // its row entry and has its number format merged. Cells are read with
        // getCellEntry(sourceRow, col), so selectedRows names positions and col the row entry.
        int selectedCount = bottom - top + 1;

        BoxBounds edit = new BoxBounds();
        edit.setEnabled(false);
        edit.setKind(FormulaConstants.CellTransferKind._st_copy_cells);
        // The edges are stored crosswise, as in copyCellBlock, with a column shift of 0; the
        // position shift is set for each cell.
        edit.setRight(left);
        edit.setBottom(right);
        edit.setLeft(top);
        edit.setTop(bottom);
        edit.setLeftInset(0);
        edit.setStart(this);
        edit.setEnd(this);

        int col = left;
        while (col <= right) {
            ObjectVector cells2 = BinaryIo.createCleared();

            int index = 0;
            while (index < selectedCount) {
                int sourceRow = selectedRows[index];
                Cell cell = getCellEntry(sourceRow, col);

                BinaryIo.insertItem(cells2, cell, true);

                if (cell != null) {
                    // Example: top 5, index 1 and sourceRow 9 give a shift of -3.
                    edit.setRightInset((top + index) - sourceRow);
                    cell.applyEdit(edit);
                }

                index++;
            }

            // Put the moved cells in their new place.
            index = 0;
            while (index < selectedCount) {
                // Each column's cells are all collected before the first one is placed, so a later
                // source position is never overwritten before it has been read.
                insertCell(top + index, col, (Cell) BinaryIo.elementAt((ObjectList) cells2, index));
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
        // Same partition as quickSortRange, written with two do-while scans: i climbs while items
        // sort before the pivot x, j falls while they sort after it, crossing ends the pass, and x
        // is swapped into place at j.
        if (r > p) {
            int i = p;
            int j = r + 1;
            int x = rows[p];
            while (true) {
                do {
                    i++;
                } while (i < r && compareByColumns(rows[i], x, v, columnOffset, ascending) < 0);
                do {
                    j -= 1;
                } while (j > p && compareByColumns(rows[j], x, v, columnOffset, ascending) > 0);
                // Example with value order: {7, 3, 9} makes i stop at 2 and j at 1, so the pass
                // ends, x goes to index 1 and the array becomes {3, 7, 9}.
                if (j <= i) {
                    break;
                }
                int temp = rows[i];
                rows[i] = rows[j];
                rows[j] = temp;
            }
            rows[p] = rows[j];
            rows[j] = x;
            // When the pivot ends at index 0 the left recursion is skipped; otherwise a call with
            // r <= p returns at once.
            if (j > 0) {
                quickSort(rows, p, j - 1, v, columnOffset, ascending);
            }
            quickSort(rows, j + 1, r, v, columnOffset, ascending);
        }
    }

    /**
     * Sorts the first size entries; a size of 0 or less does nothing.
     */
    public void sortIndexes(int[] array, int size, int[] columns, int columnOffset, boolean ascending) {
        if (size > 0) {
            quickSort(array, 0, size - 1, columns, columnOffset, ascending);
        }
    }

    /**
     * Compares the four arguments with the stored bounds in the order setBounds stores them; any
     * single difference returns true.
     */
    public boolean isDifferentRange(int top, int left, int bottom, int right) {
        return (anchorRow != top || anchorColumn != left || cursorRow != bottom || colSpan != right);
    }

    /**
     * one-column sort
     */
    public boolean sortByColumn(int top, int left, int bottom, int right, int column, boolean ascending) {
        // Sorts by the one key left + column with autoRefresh switched on for the duration, then
        // restores the earlier autoRefresh value.
        int[] key = new int[1];
        key[0] = left + column;

        // setUpdatesSuspendedFlag(true) refreshes the table once if autoRefresh was off.
        boolean wasLocked = setUpdatesSuspendedFlag(true);

        boolean result = sortRows(top, left, bottom, right, key, 1, ascending);

        setUpdatesSuspendedFlag(wasLocked);

        return (result);
    }

    /**
     * Returns true if the italic property is the same over the range and
     * fills the holder with it.
     */
    public boolean getRangeItalic(int left, int top, int right, int bottom, BooleanHolder italic) {
        Style property = findUniformStyle(left, top, right, bottom, FormulaConstants.FormatProperty._fpt_italic);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (italic != null) {
                italic.setValue(property.isItalicValue());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Returns true if the fill foreground color is the same over the range
     * and fills the holder with it.
     */
    public boolean getRangeFillColor(int top, int left, int bottom, int right, IntHolder color) {
        // Returns the raw stored color; callers such as readFontColor convert it with
        // ifRenderArgb.
        Style property = findUniformStyle(top, left, bottom, right, FormulaConstants.FormatProperty._fpt_fill_foreground_color);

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

        // Same agreement scan as readFormatRef, over bottom borders, with corners in either order
        // and negative starts clamped to 0. getBottomBorder(y, x) treats top/bottom as positions
        // and left/right as row entries.
        int sy = MathUtil.max(MathUtil.min(top, bottom), 0);
        int ey = MathUtil.max(top, bottom);
        int sx = MathUtil.max(MathUtil.min(left, right), 0);
        int ex = MathUtil.max(left, right);
        boolean firstItem = true;
        Border curBorder = null;
        boolean result = true;

        int x = sx;
        // The outer loop walks the row entries and the inner one the positions, and both stop at
        // the first mismatch.
        while (result && x <= ex) {
            int y = sy;
            while (result && y <= ey) {
                if (firstItem) {
                    curBorder = getBottomBorder(y, x);
                    firstItem = false;
                } else {
                    Border borderCmp = getBottomBorder(y, x);
                    // A border present on one side and missing on the other already counts as a
                    // mismatch.
                    result = (curBorder != null) == (borderCmp != null);
                    if (result && curBorder != null) {
                        result = curBorder.matches(borderCmp);
                    }
                }
                y++;
            }
            x++;
        }

        if (result) {
            recordRef.setCopy(curBorder);
        }
        return (result);
    }

    /**
     * Passes straight through to readValueTypes, with includeNumFmt as its skipEmpty flag.
     */
    public boolean getRangeCellType(int x1, int y1, int x2, int y2, SpreadsheetStyles.CellTypeHolder holder, boolean includeNumFmt) {
        return (readValueTypes(x1, y1, x2, y2, holder, includeNumFmt));
    }

    /**
     * Sorts the rows of the range by the given key columns. Returns false
     * if the range is empty.
     */
    public boolean sortRows(int y1, int x1, int y2, int x2, int[] v, int start, boolean ascending) {
        // Sorts positions y1..y2 of row entries x1..x2 by the key indices v[0..start-1], where
        // start is a count. reorderRows moves the cells, the handler receives the order, and the
        // table is refreshed. An empty range returns false and changes nothing.
        boolean sorted = true;

        if (y1 <= y2 && x1 <= x2) {
            int rowsCount = y2 - y1 + 1;

            applyTableText(y1, x1, rowsCount, (x2 - x1 + 1), ByteArrays.create(new TextString("Sort"), null));

            // rows starts as the identity y1..y2; after sorting, rows[k] is the original index
            // that moves to y1 + k.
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
                handler.setCellArray(rows, y1, x1, y2, x2);
            }

            refreshOwner();
            refreshTable();
        } else {
            sorted = false;
        }

        return (sorted);
    }

    /**
     * Single-cell font name; fontNameString must not be null.
     */
    public boolean getFontName(int top, int left, EditableString fontNameString) {
        Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_font_name);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            fontNameString.set(property.getFontNameValue());
        }
        return (isPropertyValid);
    }

    /**
     * Get the bold property of the cell at {row, column}.
     */
    public boolean getBold(int top, int left, BooleanHolder bold) {
        // Single-cell bold flag, written to bold when it is non-null.
        Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_bold);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (bold != null) {
                bold.setValue(property.isBoldValue());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Get the font size property for the cell at {row, column}.
     */
    public boolean getFontSize(int top, int column, DoubleHolder fontSize) {
        Style property = findUniformStyle(top, column, top, column, FormulaConstants.FormatProperty._fpt_font_size);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (fontSize != null) {
                fontSize.setValue(property.getFontSizeValue());
            }
        }
        return (isPropertyValid);
    }

    public boolean getFillColor(int startRow, int startCol, IntHolder color) {
        Style property = findUniformStyle(startRow, startCol, startRow, startCol, FormulaConstants.FormatProperty._fpt_fill_foreground_color);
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
        Style property = findUniformStyle(startRow, startCol, startRow, startCol, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (currencyHolder != null) {
                currencyHolder.setCurrency(property.getCurrencyCode());
            }
        }
        return (isPropertyValid);
    }

    /**
     * A first coordinate of -1 returns false. Otherwise the cell's date-time format string is
     * classified with detectDateFormat, and excel50 is passed through.
     */
    public boolean getDateFormat(int top, int left, FormatConstants.DateFormatHolder fmt, boolean excel50) {
        boolean result = false;

        if (top != -1) {
            // For one cell the lookup returns the resolved style, so any found style yields a
            // result.
            Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_display_type_);
            result = (property != null);
            if (result) {
                if (fmt != null) {
                    fmt.setDateFormat(BinaryIo.detectDateFormat(property.getDateTimeFormat(), excel50));
                }
            }
        }

        return (result);
    }

    public boolean getTimeFormat(int top, int left, FormatConstants.TimeFormatHolder fmt, boolean excel50) {
        boolean result = false;

        if (top != -1) {
            Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_display_type_);
            result = (property != null);
            if (result) {
                if (fmt != null) {
                    fmt.setTimeFormat(BinaryIo.detectTimeFormat(property.getDateTimeFormat(), excel50));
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
        // Shared bottom border across a block, through getRangeBorder.
        boolean bGet = true;
        int rowFreeze = getUsedRowCount();
        if (rowFreeze > 0) {
            // With used rows, the first pair of bounds is 0..getUsedRowCount()-1 and the second
            // alignedCol..alignedCol+alignedRow-1.
            bGet = getRangeBorder(0, alignedCol, rowFreeze - 1, alignedRow + alignedCol - 1, pBorder);
        } else {
            Border border = null;
            // With no used rows, each index's bottom border at position 0 is read, the last one is
            // stored, and the method returns true.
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
        // Single-cell display type (number format category).
        Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_display_type_);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (numberFormatTypeHolder != null) {
                numberFormatTypeHolder.setCategory(property.getDisplayType());
            }
        }
        return (isPropertyValid);
    }

    /**
     * Fills holder with the horizontal alignment of the cell at the (top,
     * left) coordinate.
     */
    public boolean getHorizontalAlignment(int top, int left, FormulaConstants.HorizontalAlignHolder horizontalAlignHolder) {
        Style property = findUniformStyle(top, left, top, left, FormulaConstants.FormatProperty._fpt_h_align);
        boolean isPropertyValid = (property != null);
        if (isPropertyValid) {
            if (horizontalAlignHolder != null) {
                horizontalAlignHolder.setHorizontalAlign(property.getHorizontalAlign());
            }
        }
        return (isPropertyValid);
    }
    /**
     * Text set by replaceContent as a converted copy of the assigned content; the previous copy is
     * released first.
     */
    public TextString storedText = null;
    public boolean visible = true;
    public WorkbookPart workbook = null;
    public boolean lockFlag = false;
    /** The workbook's date system: true when its serial dates count from 1904. */
    public boolean date1904 = false;

    public boolean hasOwner() {
        return date1904;
    }

    /**
     * Determines the vertical alignment setting for the specified cell.
     *
     * @param v                 Receives the alignment setting for the
     *                          specified cell.  If NULL is passed,
     *                          only the true/false return value is
     *                          required.
     *
     * @return                  true if the cell uses the alignment format
     */
    public boolean fetchAlignment(int col, int row, VerticalAlignHolder v) {
        Style style = findUniformStyle(col, row, col, row, FormatProperty._fpt_v_align);
        if (style != null) {
            if (v != null) v.setVerticalAlign(style.getVerticalAlignment());
            return true;
        }
        return false;
    }

    /**
     * Returns true if the specified text represents actual data.
     *
     * @param content           The text to evaluate.
     *
     * @return                  True if specified text is not blank,
     *                          otherwise false.
     */
    public boolean hasContent(TextString content) {
        return !BinaryIo.isBlank(content);
    }

    /**
     * Accesses a cell's value.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     * @return                  The cell's value, or an empty string if the
     *                          cell does not exist.
     */
    public TextString getValue(int col, int row) {
        // The lock is taken around the read and restored before returning.
        boolean prev = setLocked(true);

        TextString value = null;
        try {
            // A thrown lookup is caught, and like a missing cell it yields a new empty TextString,
            // so the result is never null. The caller releases it, as trySetValue does.
            Cell cell = getCellEntry(col, row);
            if (cell != null) value = cell.getCachedValue();
        } catch (Exception e) {} if (value == null) value = new TextString();

        setLocked(prev);
        return value;
    }

    /**
     * Detects the time format of the specified cell's value.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     *
     * @return                  The format of the cell's value.
     */
    public FormatConstants.TimeFormat getFormat(int col, int row, boolean debug_) {
        // Classifies the cell's custom format string, from getCellValue, with detectTimeFormat;
        // debug_ is passed through.
        TextString tstr = getCellValue(col, row);

        return BinaryIo.detectTimeFormat(tstr, debug_);
    }

    /**
     * Get the row at the given index, or create a new one if it doesn't exist.
     *
     * @param row               The 0-based row index.
     *
     * @return                  The row entry.
     */
    public ArrayFormulaCell getOrCreateRow(int row) {
        // takeRow retains an existing row entry, and a new one comes with its construction
        // reference, so callers release the result in either case.
        ArrayFormulaCell rowEntry = takeRow(row);
        if (rowEntry == null) {
            rowEntry = new ArrayFormulaCell(this);
            // A new entry is inserted at its own index in the row list.
            BinaryIo.insertAt(rows, row, rowEntry);
        }
        return rowEntry;
    }

    /**
     * Sets a new zoom level for the sheet's columns.
     *
     * @param zoom_             The new zoom level.
     */
    public void setZoom2(double zoom_) {
        // Sets the default row height, then stores the same value as the width of every existing
        // column entry.
        setZoomY(zoom_);

        // Each entry is marked relative-row true and relative-col false, the pair isColumnUnset
        // treats as a set column.
        int i_ = BinaryIo.countOf((ObjectList) clipboard2);
        for (int i = 0; i < i_; ++i) {
            ExpressionCellReference column = (ExpressionCellReference) BinaryIo.itemAt2(clipboard2, i);
            if (column != null) {
                column.setOffset(zoom_);
                column.setRelativeRow(true);
                column.setRelativeCol(false);
            }
        }
    }

    /**
     * Sets a specified property on the specified cell to the value specified.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     * @param prop              The value for the property.
     */
    public void setCellProperty(int col, int row, int prop) {
        // When isVisibleSpan accepts the pair, an AbsoluteAction is applied to the cell and,
        // through applyEffect, a duplicate to the cell one step back.
        boolean prev = setLocked(true);
        if (isVisibleSpan(col, row)) {
            ResultFactory action = new AbsoluteAction(prop);
            applyEffect(col, row, action);
            if (action != null) action.release();
        }
        setLocked(prev);
    }

    /**
     * Stores the anchor and cursor bounds.
     */
    public void setBounds(int anchor_col, int anchor_row,
                                    int cursor_col, int cursor_row_) {
        // anchorRow takes the first argument, anchorColumn the second, cursorRow the third and
        // colSpan the fourth.
        this.anchorRow = anchor_col;
        this.anchorColumn = anchor_row;
        this.cursorRow = cursor_col;
        this.colSpan = cursor_row_;
    }

    /**
     * Sets value for a property of every cell in the range specified to a single value.
     *
     * @param anchor_col        The left column index of the region to modify.
     * @param anchor_row        The top row index of the region to modify.
     * @param cursor_col        The right column index of the region to modify.
     * @param cursor_row        The bottom row index of the region to modify.
     * @param prop              The new value for the property.
     */
    public void setRegionProperty(int anchor_col, int anchor_row,
                                    int cursor_col, int cursor_row, int prop) {
        // When the corners are valid, a DecrementDecimalsAction is applied over the rectangle and,
        // through applyRegionEffect, a duplicate over the range one column back.
        boolean prev = setLocked(true);
        if (isValidRange(anchor_col, anchor_row, cursor_col, cursor_row)) {
            ResultFactory action = new DecrementDecimalsAction(prop);
            applyRegionEffect(anchor_col, anchor_row, cursor_col, cursor_row, action);
            if (action != null) action.release();
        }
        setLocked(prev);
    }

    /**
     * A helper function required to properly implement the setRegionProperty()
     * function.  Also applies a copy of the effect to the range shifted one
     * column to the left.
     */
    public void applyRegionEffect(int anchor_col, int anchor_row,
                                    int cursor_col, int cursor_row, ResultFactory effect) {
        applyRangeAction(anchor_col, anchor_row, cursor_col, cursor_row, (StyleAction) effect);

        // The duplicate needs a last column above 0.
        if (cursor_col > 0) {
            ResultFactory copy = effect.duplicate();
            // A first column of 0 stays 0. Example: columns 3..5 give a second pass on 2..4, and
            // columns 0..2 give one on 0..1.
            applyRangeAction((anchor_col > 0) ? anchor_col - 1 : anchor_col,
                anchor_row, cursor_col - 1, cursor_row, (StyleAction) copy);
            if (copy != null) copy.release();
        }
    }

    /**
     * Clears the entry of the cell specified.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     * @param opts              Options specifying whether formatting is cleared too.
     */
    public void clearFormatting(int col, int row, ClearFormatOption opts) {
        // Only the handler is informed: the cell's formula is cleared there. Without a handler
        // nothing happens.
        SheetHandler handler = this.actionHandler;
        if (handler != null) {
            handler.setFormulaCell(col, row, null);
            // _cct_clear_formatting additionally calls the handler's onEndEdit for the cell.
            if (opts == ClearFormatOption._cct_clear_formatting) {
                this.actionHandler.onEndEdit(col, row);
            }
            else if (opts == ClearFormatOption._cct_leave_formatting) {

                // formatting is left as it is
            }
        }
    }

    /**
     * Sets the specified cell's entry.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     * @param entry             The entry to set for the cell, or NULL to
     *                          clear the cell entry.
     */
    public void setContent(int col, int row, Cell entry) {
        // Writes the cell to the handler; a null cell clears that position there and nothing
        // further happens.
        SheetHandler handler = this.actionHandler;
        if (handler != null) {
            handler.setFormulaCell(col, row, entry);

            if (entry != null) {

                int table = entry.getRow();
                // A cell's getRow index other than -1 is passed on through setCellIndex.
                if (table != -1) notifyActionHandler(col, row, table);

                IntHolder anchor = new IntHolder(0);
                IntHolder cursor = new IntHolder(0);

                // The origin of a merged block is reported with copyRect and its extra columns and
                // rows; any other cell is reported with onHover.
                readCellEntry(col, row, anchor, cursor);
                if (anchor.getValue() <= 0 && cursor.getValue() <= 0) {
                    this.actionHandler.onHover(col, row);

                } else this.actionHandler.copyRect(col, row, anchor.getValue(), cursor.getValue());
            }
        }
    }

    /**
     * Applies a specified effect to a collecton of cells, and (if possible)
     * a copy of it to the cells before them.
     *
     * @param col               The starting column index.
     * @param row_              The starting row index.
     * @param effect            The effect/action to apply.
     */
    public void applyEffect(int col, int row_, ResultFactory effect) {
        applyCellAction(col, row_, (StyleAction) effect);
        // The second pass runs unless both indices are at their lowest (col 0 and row_ at most 1).
        // For col 2 and row_ 5, the copy runs at col 1 and row 5. For col 1 and row_ 5, the copy
        // runs at col 0 and row 5.
        if (col > 0 || row_ > 1) {
            ResultFactory copy = effect.duplicate();
            // col and row_ are never both shifted: the column moves back when col is above 0,
            // otherwise the row moves back.
            applyCellAction(col > 0 ? col - 1 : col, col > 0 ? row_ : row_ - 1, (StyleAction) copy);
            if (copy != null) copy.release();
        }
    }

    /**
     * Applies an action to a run of rows, their cells, and the cells of
     * columns that carry an index.
     *
     * @param col               The first row index.
     * @param row               The number of rows.
     * @param action            The action to apply.
     */
    public void applyToRange(int col, int row, StyleAction action) {
        // For each index from col over row entries (row is a count), the style from
        // resolveFallbackStyle for that index is copied, edited by the action with no cell, and
        // stored on the row entry through resolveReference. Example: col 4 and row 2 cover entries
        // 4 and 5.
        for (int j = row + col - 1; col <= j; ++col) {
            ArrayFormulaCell    rowEntry = getOrCreateRow(col);
            // resolveFallbackStyle reads clipboard2 at this same index.
            Style  format = resolveFallbackStyle(col);
            MutableCellStyle    mutable = new MutableCellStyle(format);
            action.applyTo(null, mutable);
            rowEntry.resolveReference(this, col, mutable);
            mutable.release();

            ObjectVector    tokens = rowEntry.formulaTokens;

            // Every existing cell of the row entry receives the action at its position.
            for (int k = 0, i = BinaryIo.countOf((ObjectList) tokens); k < i; ++k) {
                Cell cell = (Cell) BinaryIo.itemAt2(tokens, k);
                if (cell != null) applyCellAction(k, col, action);
            }
            // Positions of the columns list whose entry has an index set receive the action even
            // when the row has no cell there; applyCellAction creates one.
            for (int k = 0, i = BinaryIo.countOf((ObjectList) columns); k < i; ++k) {
                ExpressionCellReference column = (ExpressionCellReference) BinaryIo.itemAt2(columns, k);
                if (column != null && column.hasIndex()) {
                    if (rowEntry.getTokenAt(k) == null) {
                        applyCellAction(k, col, action);
                    }
                }
            }
            // refreshRowAt asks the format cache to refresh this index.
            refreshRowAt(col);

            if (rowEntry != null) {
                rowEntry.release();
            }
        }
    }

    /**
     * Stores the specified string, passes it to the action handler, and
     * refreshes.
     *
     * @param content           The string to store.
     */
    public void assignContent(TextString content) {
        // Stores a converted copy, hands the given text to the handler, and marks the host.
        replaceContent(content);
        notifyContent(content);
        refreshOwner();
    }

    /**
     * Applies a new fill color to a collection of cells.
     *
     * @param cell_extent       The range of cells to modify.
     * @param slot_             The fill color slot to use.
     */
    public void setPalette(CellExtent cell_extent, int slot_) {
        boolean prev = setLocked(true);
        // The slot value is converted with ifRenderArgbRotate and applied through a LevelSetter by
        // setCellColor.
        setCellColor(cell_extent, ColorUtils.ifRenderArgbRotate(slot_));
        setLocked(prev);
    }

    /**
     * Sets a specified flag on the specified cells.
     *
     * @param cell_extent       The range of cells to modify.
     * @param wide_             The flag value.
     */
    public void setFlag2(CellExtent cell_extent, boolean wide_) {
        boolean prev = setLocked(true);
        setWrapFlag(cell_extent, wide_);
        setLocked(prev);
    }

    /**
     * Sets the visibility attribute of the receiver.
     *
     * @param visible           Whether the receiver is visible.
     */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
        }
    }

    /**
     * Reads the workbook's calculation flag; nothing else is done.
     */
    public void notifyChange(boolean flag, int col, int row) {
        WorkbookPart book = this.workbook;
        if (book != null) {
            boolean autoCalculate = book.autoCalculate;
        }
    }

    /**
     * Determines whether the range specified uses the underline format and,
     * if so, whether the text is underlined.
     *
     * @param holder            Receives the underline setting.
     *
     * @return                  true if the range uses the underline format.
     */
    public boolean allCellsEqual(int anchor_col, int anchor_row,
                                    int cursor_col, int cursor_row, BooleanHolder holder) {
        Style style = findUniformStyle(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_underline);
        if (style != null) {
            if (holder != null) holder.setValue(
                    style.getUnderlineValue() != UnderlineStyle._ut_none);
            return true;
        }
        return false;
    }

    /**
     * Gets the render color of the text color of the specified range.
     *
     * @param argb              Receives the color.  Parameter can be NULL.
     *
     * @return                  true if the text color setting was
     *                          retrieved successfully, otherwise false.
     */
    public boolean readRangeColor(int anchor_col, int anchor_row, int cursor_col, int cursor_row, IntHolder argb) {
        // readTextColor returns the raw color; it is converted with ifRenderArgb before it reaches
        // argb. The lock is restored on both return paths.
        boolean prev = setLocked(true);

        IntHolder color = new IntHolder(-256);
        // The holder starts at -256 and is overwritten only when the range agrees.
        if (readTextColor(anchor_col, anchor_row, cursor_col, cursor_row, color)) {
            int value = ColorUtils.ifRenderArgb(color.getValue());
            if (argb != null) argb.setValue(value);

            setLocked(prev);
            return true;
        }
        setLocked(prev);
        return false;
    }

    /**
     * Determines if all cells in a range have equal left borders.
     *
     * @param holder            On success, receives the border of the first cell.
     *
     * @return                  true if all cells in the range have identical
     *                          borders, else false.
     */
    public boolean allCellsEqualRecord(int anchor_col, int anchor_row, int cursor_col, int cursor_row, RecordRef holder) {
        // Same agreement scan as readFormatRef, using getLeftBorder, with corners in either order
        // and negative starts clamped to 0.
        int firstCol = MathUtil.max(MathUtil.min(anchor_col, cursor_col), 0);
        int lastCol = MathUtil.max(anchor_col, cursor_col);
        int j = MathUtil.max(MathUtil.min(anchor_row, cursor_row), 0);
        int lastRow = MathUtil.max(anchor_row, cursor_row);
        boolean flag = true;
        Border key = null;

        for (boolean flag2 = true; flag && j <= lastRow; ++j) {
            for (int k = firstCol; flag && k <= lastCol; ++k) {
                if (flag2) {
                    // getLeftBorder combines a cell's left edge with the right edge of the
                    // previous position, so a shared edge compares as one border.
                    key = getLeftBorder(k, j);
                    flag2 = false;
                } else {
                    Border key2 = getLeftBorder(k, j);

                    // A border present on one side and missing on the other counts as a mismatch.
                    flag = (key != null) == (key2 != null);
                    if (flag && key != null) {
                        flag = key.matches(key2);
                    }
                }
            }
        }
        if (flag) holder.setCopy(key);

        return flag;
    }

    /**
     * Determines whether the cell uses the bold format and, if so, its value.
     *
     * @param holder            Receives the bold setting.  Parameter can be NULL.
     *
     * @return                  true if the bold setting was found.
     */
    public boolean collectStyle(int col, int row, BooleanHolder holder) {
        Style style = findUniformStyle(col, row, col, row, FormatProperty._fpt_bold);
        if (style != null) {
            if (holder != null) holder.setValue(style.isBoldValue());
            return true;
        }
        return false;
    }

    /**
     * Gets the render color of the fill foreground color of the cell.
     *
     * @param argb              Receives the color.  Parameter can be NULL.
     *
     * @return                  true if the fill color was retrieved successfully.
     */
    public boolean readFillColor(int col, int row, IntHolder argb) {
        // Single-cell fill foreground color, converted with ifRenderArgb; the lock is restored on
        // both paths.
        boolean prev = setLocked(true);

        IntHolder color = new IntHolder(-256);
        if (readFillForeground(col, row, color)) {
            int value = ColorUtils.ifRenderArgb(color.getValue());
            if (argb != null) argb.setValue(value);

            setLocked(prev);
            return true;
        }
        setLocked(prev);
        return false;
    }

    /**
     * Determines whether the cells of a run of columns share one border
     * record.
     *
     * @param col               The first column index.
     * @param row               The number of columns.
     * @param holder            Receives the record.
     */
    public boolean collectStyleRecord(int col, int row, RecordRef holder) {
        // With used rows, getRangeBorder checks bottom borders over positions col..col+row-1
        // across row entries 0..used-1.
        int columnCount = getUsedRowCount();
        if (columnCount > 0) {
            return getRangeBorder(col, 0, col + row - 1, columnCount - 1, holder);
        }
        Border key = null;

        // With no used rows, each position's bottom border in row entry 0 is read, the last one is
        // stored, and the method returns true.
        for (int j = col; j < col + row; ++j) {
            key = getBottomBorder(j, 0);
        }
        holder.setCopy(key);
        return true;
    }

    /**
     * Gets the text length of a cell's entry.
     *
     * @param col               The zero-based column index.
     * @param row               The zero-based row index.
     *
     * @return                  The length, or -1 if there is no entry.
     */
    public int getCellFlags2(int col, int row) {
        // Under the lock, returns the length of the cell's text.
        boolean prev = setLocked(true);

        int i = -1;
        // A thrown lookup is caught and, like a missing cell, gives -1.
        try {
            Cell entry = getCellEntry(col, row);
            if (entry != null) i = entry.getTextLength();

        } catch (Exception e) {}

        setLocked(prev);
        return i;
    }

    /**
     * Returns the visibility status of the sheet.
     *
     * @return              Visibility status of the sheet
     */
    public SpreadsheetStyles.SheetVisibility getVisibility() {
        return visibility;
    }

    /**
     * Accesses a column.
     * @param  col A column index.
     * @return The column, or NULL if the index is out of range.
     */
    public ExpressionCellReference getColumn(int col) {
        // Returns the entry without a retain; removeRow adds one.
        return (col < BinaryIo.countOf((ObjectList) clipboard2))
            ? (ExpressionCellReference) BinaryIo.itemAt2(clipboard2, col) : null;
    }

    /**
     * Sets a new zoom level for every row in the sheet.
     *
     * @param zoom_             The new zoom level.
     */
    public void setRowZoom(double zoom_) {
        // Sets the default column width, then stores the same value as the height of every row,
        // with the custom flag set.
        setZoom(zoom_);
        int i_ = BinaryIo.countOf((ObjectList) rows);

        for (int i = 0; i < i_; ++i) {
            // getOrCreateRow fills any empty slot of the row list with a new row entry, so every
            // index ends up with one.
            ArrayFormulaCell rowEntry = getOrCreateRow(i);
            if (rowEntry != null) {
                rowEntry.setNumericValue(zoom_);
                rowEntry.setBoolValue(true);
            }
        }
    }

    /**
    * Sets a specified flag on the specified cell to the value specified.
    *
    * @param col               The zero-based column index.
    * @param row               The zero-based row index.
    * @param prop              A value for the specified flag.
    */
   public void setCellFlag(int col, int row, int prop) {
       // Same as setCellProperty, but guarded by isValidSpan.
       boolean prev = setLocked(true);
       if (isValidSpan(col, row)) {
           ResultFactory action = new AbsoluteAction(prop);
           applyEffect(col, row, action);
           if (action != null) action.release();
       }
       setLocked(prev);
   }

   /**
    * Passes the selection range to the action handler; a range starting at
    * 0, 0 flushes it instead.
    */
   public void setSelectionRange(int anchor_row, int anchor_col, int cursor_row, int cursor_col) {
       // An anchor at 0, 0 calls the handler's flush. Any other range goes to clearRect with each
       // argument pair swapped: (anchor_col, anchor_row, cursor_col, cursor_row).
       if (this.actionHandler != null) {
           if (anchor_row == 0 && anchor_col == 0)
               this.actionHandler.flush();

           else this.actionHandler.clearRect(anchor_col, anchor_row, cursor_col, cursor_row);
       }
   }

   /**
    * Sets value for a cell property of every cell in the range specified to
    * a single value.
    *
    * @param anchor_col        The left column index of the region to modify.
    * @param anchor_row        The top row index of the region to modify.
    * @param cursor_col        The right column index of the region to modify.
    * @param cursor_row        The bottom row index of the region to modify.
    * @param prop              The new value for the property.
    */
   public void setRegionWeight(int anchor_col, int anchor_row,
                                   int cursor_col, int cursor_row, int prop) {
       // When the corners are valid, an IncrementIndentAction is applied over the range and,
       // through applyRegionShift, a duplicate one column further.
       boolean prev = setLocked(true);
       if (isValidRange(anchor_col, anchor_row, cursor_col, cursor_row)) {
           ResultFactory action = new IncrementIndentAction(prop);
           applyRegionShift(anchor_col, anchor_row, cursor_col, cursor_row, action);
           if (action != null) action.release();
       }
       setLocked(prev);
   }

   /**
    * A helper function required to properly implement the setRegionWeight()
    * function.  Also applies a copy of the effect to the range shifted one
    * column to the right.
    */
   public void applyRegionShift(int anchor_col, int anchor_row,
                                   int cursor_col, int cursor_row, ResultFactory effect) {
       // Unlike applyRegionEffect, there is no edge check.
       applyRangeAction(anchor_col, anchor_row, cursor_col, cursor_row, (StyleAction) effect);

       ResultFactory copy = effect.duplicate();
       // The duplicate always runs at columns first + 1..last + 1. Example: columns 0..2 give a
       // second pass on 1..3.
       applyRangeAction(anchor_col + 1, anchor_row, cursor_col + 1, cursor_row, (StyleAction) copy);
       if (copy != null) copy.release();
   }

   /**
    * Clears the cell specified.
    *
    * @param col               The zero-based column index.
    * @param row               The zero-based row index.
    * @param opts              Options specifying whether formatting is cleared too.
    */
   public void clearCellFormatting(int col, int row, ClearFormatOption opts) {
       // Under the lock, clears the cell with skipReset false, so both the handler and the row
       // entry are cleared.
       boolean prev = setLocked(true);

       clearCell(col, row, opts, false);

       setLocked(prev);
   }

   /**
    * Applies a specified effect to a collecton of cells, and a copy of it
    * to the cells one column further.
    *
    * @param col               The starting column index.
    * @param row               The starting row index.
    * @param effect            The effect/action to apply.
    */
   public void applyShiftedEffect(int col, int row, ResultFactory effect) {
       // Applies the action to the cell, then a duplicate to the next position (col + 1) in the
       // same row.
       applyCellAction(col, row, (StyleAction) effect);
       ResultFactory copy = effect.duplicate();
       applyCellAction(col + 1, row, (StyleAction) copy);
       if (copy != null) copy.release();
   }

   /**
    * Replaces the stored string with a converted copy of the specified one.
    *
    * @param content           The string to store.
    */
   public void replaceContent(TextString content) {
       // The old text is released before the new copy is stored.
       TextString current = this.storedText;
       if (current != null) {
           current.release();
           this.storedText = null;
       }
       // The stored value is the converted copy returned by toOperand, not the argument itself.
       this.storedText = BinaryIo.toOperand(content, true, TriState._invalid_bool);
   }

   /**
    * Applies a new fill color to a collection of cells.
    *
    * @param cell_extent       The range of cells to modify.
    * @param slot_             The fill color slot to use.
    */
   public void setCellColor(CellExtent cell_extent, int slot_) {
       // Applies a LevelSetter with the slot value across the extent.
       StyleAction action = new LevelSetter(slot_);

       applyStyleSetter(cell_extent, action);

       if (action != null) action.release();
   }

   /**
    * Sets a specified flag on the specified cells.
    *
    * @param cell_extent       The range of cells to modify.
    * @param wide_             The flag value.
    */
   public void setWrapFlag(CellExtent cell_extent, boolean wide_) {
       StyleAction action = (StyleAction)new BooleanSetter(wide_);

       applyStyleSetter(cell_extent, action);

       if (action != null) action.release();
   }

   /**
    * Sets the editability of cells contained within the sheet.
    * @param g                                 True to make the sheet's cells editable.
    */
   public void setEditable(boolean g) {
       if (this.editable != g) this.editable = g;
   }

   /**
    * Determines whether the range specified uses the thousand separator
    * format and, if so, its value.
    *
    * @param holder            Receives the thousand separator setting.
    *
    * @return                  true if the setting was found, else false.
    */
   public boolean allCellsEqualWide(int anchor_col, int anchor_row,
                                   int cursor_col, int cursor_row, BooleanHolder holder) {
       Style style = findUniformStyle(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_thousand_separator);
       if (style != null) {
           if (holder != null) holder.setValue(style.getThousandSeparator());
           return true;
       }
       return false;
   }

   /**
    * Gets the text color of the specified range.
    *
    * @param argb              Receives the text color.  Parameter can be NULL.
    *
    * @return                  true if the text color setting was
    *                          retrieved successfully, otherwise false.
    */
   public boolean readTextColor(int anchor_col, int anchor_row, int cursor_col, int cursor_row, IntHolder argb) {
       // Raw text color shared by the range; readRangeColor converts it for callers.
       Style style = findUniformStyle(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_text_color);

       if (style != null) {
           if (argb != null) argb.setValue(style.getTextColor());

           return true;
       }
       return false;
   }

   /**
    * Determines if all cells in a range have equal right borders.
    *
    * @param holder            On success, receives the border of the first cell.
    *
    * @return                  true if all cells in the range have identical
    *                          borders, else false.
    */
   public boolean allCellsEqualWideRecord(int anchor_col, int anchor_row, int cursor_col, int cursor_row, RecordRef holder) {
       // Same agreement scan as allCellsEqualRecord, using getRightBorder.
       int firstCol = MathUtil.max(MathUtil.min(anchor_col, cursor_col), 0);
       int lastCol = MathUtil.max(anchor_col, cursor_col);
       int j = MathUtil.max(MathUtil.min(anchor_row, cursor_row), 0);
       int lastRow = MathUtil.max(anchor_row, cursor_row);
       boolean flag = true;
       Border key = null;

       for (boolean flag2 = true; flag && j <= lastRow; ++j) {
           for (int k = firstCol; flag && k <= lastCol; ++k) {
               if (flag2) {
                   // getRightBorder combines a cell's right edge with the left edge of the next
                   // position.
                   key = getRightBorder(k, j);
                   flag2 = false;
               } else {
                   Border key2 = getRightBorder(k, j);

                   flag = (key != null) == (key2 != null);
                   if (flag && key != null) {
                       flag = key.matches(key2);
                   }
               }
           }
       }
       if (flag) holder.setCopy(key);

       return flag;
   }

   /**
    * Determines whether the cell uses the italic format and, if so, its value.
    */
   public boolean allRowCellsEqual(int col, int row, BooleanHolder holder) {
       Style style = findUniformStyle(col, row, col, row, FormatProperty._fpt_italic);
       if (style != null) {
           if (holder != null) holder.setValue(style.isItalicValue());
           return true;
       }
       return false;
   }

   /**
    * Gets the fill foreground color of the cell.
    *
    * @param argb              Receives the fill color.  Parameter can be NULL.
    *
    * @return                  true if the fill color was retrieved successfully.
    */
   public boolean readFillForeground(int col, int row, IntHolder argb) {
       // Raw fill foreground color of one cell; readFillColor converts it.
       Style style = findUniformStyle(col, row, col, row, FormatProperty._fpt_fill_foreground_color);

       if (style != null) {
           if (argb != null) argb.setValue(style.getFillForegroundColor());

           return true;
       }
       return false;
   }

   /**
    * Determines whether the cells of a run of columns share one left
    * border record.
    *
    * @param anchor_row        The first column index.
    * @param cursor_row        The number of columns.
    * @param holder            Receives the record.
    */
   public boolean allRowCellsEqualRecord(int anchor_row, int cursor_row, RecordRef holder) {
       // With used rows, allCellsEqualRecord checks left borders over positions
       // anchor_row..anchor_row+cursor_row-1 across all used row entries.
       int columnCount = getUsedRowCount();
       if (columnCount > 0) {
           return allCellsEqualRecord(anchor_row, 0, anchor_row + cursor_row - 1, columnCount - 1, holder);
       }
       Border key = null;
       for (int j = anchor_row; j < anchor_row + cursor_row; ++j) {
           key = getLeftBorder(j, 0);
       }
       holder.setCopy(key);
       return true;
   }

   /**
    * Accesses a copy of a cell's value.
    *
    * @param col               The zero-based column index.
    * @param row               The zero-based row index.
    */
   public TextString getValueCopy(int col, int row) {
       // Returns the cell's formula text rather than its cached value, and never null.
       return getCellText(col, row, true);
   }

   /**
    * Marks the column at the given index dirty.
    *
    * @param col               The column index.
    * @return                  The column, or NULL if there is none.
    */
   public ExpressionCellReference removeRow(int col) {
       // A retained column entry or null; getReference builds on it.
       ExpressionCellReference column = getColumn(col);
       if (column != null) column.retain();
       return column;
   }

   /**
   * Sets a specified alignment on the specified cell.
   *
   * @param col               The zero-based column index.
   * @param row               The zero-based row index.
   * @param a_                The alignment setting.
   */
  public void setCellAlign(int col, int row, int a_) {
      // When isVisibleSpan accepts the pair, an IncrementDecimalsAction is applied through
      // applyEffect: to the cell, then a duplicate to the one step back.
      boolean prev = setLocked(true);
      if (isVisibleSpan(col, row)) {
          ResultFactory action = new IncrementDecimalsAction(a_);
          applyEffect(col, row, action);
          if (action != null) action.release();
      }
      setLocked(prev);
  }

  /**
   * Sets a specified property on every cell in the range specified to a
   * single value.
   *
   * @param anchor_col        The left column index of the region to modify.
   * @param anchor_row        The top row index of the region to modify.
   * @param cursor_col        The right column index of the region to modify.
   * @param cursor_row        The bottom row index of the region to modify.
   * @param prop              The new value for the property.
   */
  public void setRegionStyle(int anchor_col, int anchor_row,
                                  int cursor_col, int cursor_row, int prop) {
      // When the corners are valid, a DecrementStepAction is applied over the rectangle and,
      // through applyRangeEffect, a duplicate to the rows one above.
      boolean prev = setLocked(true);
      if (isValidRange(anchor_col, anchor_row, cursor_col, cursor_row)) {
          ResultFactory action = new DecrementStepAction(prop);
          applyRangeEffect(anchor_col, anchor_row, cursor_col, cursor_row, action);
          if (action != null) action.release();
      }
      setLocked(prev);
  }

  /**
   * Clears a run of rows across all visible columns.
   *
   * @param row               The first row to clear.
   * @param count             The number of rows.
   * @param opts              Options specifying whether formatting is cleared too.
   */
  public void clearFormatRow(int row, int count, ClearFormatOption opts) {
      // Under the lock, clears count rows from row across the column extent.
      boolean prev = setLocked(true);
      // allowProtected false clears the row entries too and reports the whole band to the handler.
      // Example: row 2, count 3 and an extent of 10 clear columns 0..9 of rows 2..4.
      clearFormatRange(0, row, getColumnExtent() - 1, count + row - 1, opts, false);
      setLocked(prev);
  }

  /**
   * Applies a specified effect to a run of rows and (if possible) a copy
   * of it to the rows before them.
   *
   * @param col               The starting index.
   * @param row_              The count.
   * @param effect            The effect/action to apply.
   */
  public void applyEffectAfter(int col, int row_, ResultFactory effect) {
      // The first pass covers row_ entries starting at col.
      applyToRange(col, row_, (StyleAction) effect);

      // The duplicate pass is skipped only when col is 0 and row_ is at most 1.
      if (col > 0 || row_ > 1) {
          ResultFactory copy = effect.duplicate();
          // With col above 1 the duplicate starts one entry earlier; otherwise it keeps col and
          // covers one fewer entry. Example: (3, 2) gives a second pass on 2..3, (1, 3) one on
          // 1..2, and (1, 1) one with count 0, which touches nothing.
          applyToRange(col > 1 ? col - 1 : col, col > 1 ? row_ : row_ - 1, (StyleAction) copy);
          if (copy != null) copy.release();
      }
  }

  /**
   * Passes the specified string to the action handler.
   */
  public void notifyContent(TextString content) {
      SheetHandler handler = actionHandler;
      if (handler != null) handler.setTextValue(content);
  }

  /**
   * Applies a new fill color to a collection of cells.
   *
   * @param cell_extent       The range of cells to modify.
   * @param slot_             The fill color slot to use.
   */
  public void setCellSlot(CellExtent cell_extent, int slot_) {
      // setPalette takes the lock itself as well; the nested call restores its own state, and this
      // one restores the outer state.
      boolean prev = setLocked(true);

      // The slot is converted once, inside setPalette.
      setPalette(cell_extent, slot_);

      setLocked(prev);
  }

  /**
   * Sets or removes a single underline on the specified cells.
   *
   * @param cell_extent       The range of cells to modify.
   * @param underline_        Whether the cell text should be underlined or not.
   */
  public void setUnderlineFlag(CellExtent cell_extent, boolean underline_) {
      boolean prev = setLocked(true);

      // true maps to a single underline and false to none.
      setUnderline(cell_extent, (underline_) ? UnderlineStyle._ut_single : UnderlineStyle._ut_none);

      setLocked(prev);
  }

  /**
   * Stores the lock flag.
   */
  public void setLocked2(boolean state_) {
       this.lockFlag = state_;
  }

  /**
   * Returns boolean indicating if the Sheet is visible or not.
   * @return              Visibility of the sheet
   */
  public boolean getVisible() {
      return visible;
  }

  /**
   * Returns TRUE if the range specified describes a valid range of cells.
   *
   * @param anchor_col        The left column index of the region to check.
   * @param anchor_row        The top row index of the region to check.
   * @param cursor_col        The right column index of the region to check.
   * @param cursor_row        The bottom row index of the region to check.
   *
   * @return                  True if no index is unset and the anchor is
   *                          not past the cursor, else false.
   */
  public boolean isValidRange(int anchor_col, int anchor_row,
                                       int cursor_col, int cursor_row) {
      // Integer.MAX_VALUE in any coordinate marks an unset index. Example: (2, 3, 2, 3) is valid,
      // while (4, 0, 3, 0) is not because the anchor lies past the cursor.
      return anchor_col != Integer.MAX_VALUE && anchor_row != Integer.MAX_VALUE
                      && cursor_col != Integer.MAX_VALUE && cursor_row != Integer.MAX_VALUE
                      && anchor_col <= cursor_col && anchor_row <= cursor_row;
  }

  /**
   * Gets the text wrap state of the range.
   *
   * @param holder            Receives the word-wrap setting.
   *
   * @return                  true if the wrap setting was retrieved
   *                          successfully.
   */
  public boolean readWrap(int anchor_col, int anchor_row,
                                   int cursor_col, int cursor_row, BooleanHolder holder) {
      Style style = findUniformStyle(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_wrap);
      if (style != null) {
          if (holder != null) holder.setValue(style.isWrap());
          return true;
      }
      return false;
   }

  /**
   * Reads the shared record of a range and returns its kind.
   *
   * @param kind              On success, receives the record's kind, or 0
   *                          if there is no record.  Parameter can be NULL.
   *
   * @return                  true if the range shares one record.
   */
  public boolean readColorRange(int anchor_col, int anchor_row,
                                  int cursor_col, int cursor_row, IntHolder kind) {
      // Reports the kind of the top border shared by the range, or 0 when the cells share having
      // none.
      boolean rc = false;
      RecordRef holder = new RecordRef();
      if (readFormatRef(anchor_col, anchor_row, cursor_col, cursor_row, holder)) {
          Border key = (Border) holder.getRecord();
          // A null holder still returns true once the range agrees.
          if (kind == null) rc = true;
          else {
              kind.setValue(key != null ? key.getKind() : 0);
              rc = true;
          }
      }
      holder.clear();
      holder.release();
      return rc;
  }

  /**
   * Determines whether the cell uses the italic format and, if so, its value.
   */
  public boolean checkRowStyle(int row, int col, BooleanHolder holder) {
      Style style = findUniformStyle(row, col, row, col, FormatProperty._fpt_italic);
      if (style != null) {
          if (holder != null) holder.setValue(style.isItalicValue());
          return true;
      }
      return false;
  }

  /**
   * Gets the render color of the cell's background color.
   *
   * @param argb              Receives the color.  Parameter can be NULL.
   *
   * @return                  true if the color was retrieved successfully.
   */
  public boolean readFontForeground(int row, int col, IntHolder argb) {
      // Single-cell text color converted with ifRenderArgb; the lock is restored on both paths.
      boolean prev = setLocked(true);

      IntHolder color = new IntHolder(-256);
      if (getTextColorAt(row, col, color)) {
          int value = ColorUtils.ifRenderArgb(color.getValue());
          if (argb != null) argb.setValue(value);
          setLocked(prev);
          return true;
      }
      setLocked(prev);
      return false;
   }

  /**
   * Determines whether the cells of a run of rows share one right
   * border record.
   *
   * @param row               The first row index.
   * @param col               The number of rows.
   * @param holder            Receives the record.
   */
  public boolean checkRowStyleRecord(int row, int col, RecordRef holder) {
      // With a column extent, allCellsEqualWideRecord checks right borders across columns
      // 0..extent-1 of rows row..row+col-1.
      int maxRows = getColumnExtent();
      if (maxRows > 0) {
          return allCellsEqualWideRecord(0, row, maxRows - 1, row + col - 1, holder);
      }
      Border key = null;
      // With no extent, each row's right border at position 0 is read, the last one is stored, and
      // the method returns true.
      for (int j = row; j < row + col; ++j) {
          key = getRightBorder(0, j);
      }
      holder.setCopy(key);
      return true;
  }

  /**
  * Finds the end of the center-across-selection run starting at the
  * specified cell.
  *
  * @param row               The first index of the cell.
  * @param col               The second index of the cell.
  *
  * @return                  The end of the run.
  */
 public int centerContinuous(int row, int col) {
     // Asks findRunEnd for a run aligned center-continuous starting at this cell; -1 when the cell
     // is blank or not aligned that way.
     return findRunEnd(row, col, HorizontalAlignment._cf_ha_center_continuous);
 }
    /**
     * Format cache created by the constructor. Row and column insertions and deletions are
     * mirrored into it, getFormatView reads from it, and refreshRowAt and refreshColumnAt ask it
     * to refresh.
     */
    protected FormatCache cellComments = null;
    /**
     * refreshView does nothing while this is false. setUpdatesSuspendedFlag changes it and
     * refreshes the table around the change.
     */
    public boolean autoRefresh = false;
    public boolean autoFit = false;
    public ScaledItem cellStyle = null;

    // methods

    public TableStyle findTableStyle(TextString styleId) {
        // Linear search by header-row format text; returns the first match without a retain, or
        // null.
        TableStyle style = null;
        int count = BinaryIo.countOf((ObjectList)cellRows);
        for (int i = 0; i < count; i++) {
            TableStyle s = (TableStyle)BinaryIo.itemAt(cellRows, i);
            // Entries are cast to TableStyle, as addTableStyle supplies them.
            if (BinaryIo.isEqual(s.getHeaderRowFormat(), styleId)) {
                style = s;
                break;
            }
        }
        return style;
    }

    /**
     * Reuses the reference returned by removeRow. If that is null, a new one is created and
     * inserted into clipboard2 at index.
     */
    public ExpressionCellReference getReference(int index) {
        // The caller owns one reference either way: removeRow retains an existing entry, and a new
        // entry keeps its construction reference.
        ExpressionCellReference ref = removeRow(index);
        if (ref == null) {
            ref = new ExpressionCellReference();
            BinaryIo.insertAt(clipboard2, index, ref);
        }
        return ref;
    }

    /**
     * Only a cell that canEditCell allows is changed.
     */
    public void setCellDelta(int row, int col, int delta) {
        boolean saved = setLocked(true);
        // The IncrementDecimalsAction goes through setCellEffect, which applies it and then a
        // duplicate to the same run.
        if (canEditCell(row, col) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            ResultFactory action = new IncrementDecimalsAction(delta);
            setCellEffect(row, col, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * When the corners are valid, an AbsoluteAction is applied through applyToRangeAndNext, with a
     * duplicate one row further down.
     */
    public void setRangeDelta(int row, int col, int row2, int col2, int delta) {
        boolean saved = setLocked(true);
        if (isValidRange(row, col, row2, col2)) {
            ResultFactory action = new AbsoluteAction(delta);
            applyToRangeAndNext(row, col, row2, col2, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * Under the lock, clears count positions from row across every used row entry.
     */
    public void applyRangeClear(int row, int count, FormulaConstants.ClearFormatOption option) {
        boolean saved = setLocked(true);
        // clearFormatRange receives row..row+count-1 as its column bounds and 0..used-1 as its row
        // bounds. Example: row 3, count 2 and 5 used rows clear positions 3..4 of entries 0..4.
        clearFormatRange(row, 0, (row + count) - 1, getUsedRowCount() - 1, option, false);
        setLocked(saved);
    }

    /**
     * Applies the action to count entries starting at row, then a duplicate to the same count
     * starting one entry later. Example: (4, 2) covers entries 4..5 and then 5..6.
     */
    public void applyPairEffect(int row, int col, ResultFactory effect) {
        applyToRange(row, col, (StyleAction)effect);
        ResultFactory dup = effect.duplicate();
        applyToRange(row + 1, col, (StyleAction)dup);
        if (dup != null) {
            dup.release();
        }
    }

    /**
     * Same shape dispatch as applyStyleSetter, but with a DecrementStepAction and the paths that
     * take a ResultFactory. The action is released whether or not any path ran.
     */
    public void applyRangeDecrement(CellExtent extent, int delta) {
        ResultFactory action = new DecrementStepAction(delta);
        // An extent with both flags set applies nothing.
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyCellEffect(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                applyToRows(extent.firstRow, extent.rowCount, action);
            } else {
                applyRangeEffect(extent.firstCol, extent.firstRow,
                            extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    public void setRangeFlag(CellExtent extent, boolean flag) {
        boolean saved = setLocked(true);
        setRangeFlagValue(extent, flag);
        setLocked(saved);
    }

    /**
     * Returns the editable field.
     */
    public boolean getShowHeadersFlag() {
        return editable;
    }

    /** Whether the sheet view shows its grid lines. */
    public boolean showGridLines = true;
    /** Whether the sheet is laid out from right to left. */
    public boolean rightToLeft = false;

    public void setShowGridLines(boolean show) {
        showGridLines = show;
    }

    public void setRightToLeft(boolean rtl) {
        rightToLeft = rtl;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Makes the range the sheet's only selected range; a null range leaves the selection as it
     * is.
     */
    public void selectRange(SelectionRange range) {
        if (range != null) {
            SelectionSet set = new SelectionSet();
            set.selectRange(range.getStartCol(), range.getStartRow(), range.getEndCol(), range.getEndRow());
            setSelection(set);
        }
    }

    /**
     * Protected when the lock property differs across the range or is set throughout; false only
     * when every cell agrees on unlocked.
     */
    public boolean isLockedRange(int row, int col, int row2, int col2) {
        BooleanHolder locked = new BooleanHolder(false);
        boolean result = checkLockedRange(row, col, row2, col2, locked);
        // A mixed range makes checkLockedRange return false, which counts as locked here.
        return !result || locked.getValue();
    }

    public boolean checkLockedRange(int row, int col, int row2, int col2,
                                    BooleanHolder locked) {
        boolean found = false;
        Style style = findUniformStyle(row, col, row2, col2,
                                          FormulaConstants.FormatProperty._fpt_locked);
        if (style != null) {
            if (locked != null) {
                locked.setValue(style.isLocked());
            }
            found = true;
        }
        return found;
    }

    /**
     * Kind of the bottom border shared by the range, or 0 for none.
     */
    public boolean readFillRange(int row, int col, int row2, int col2,
                                 IntHolder fillType) {
        RecordRef ref = new RecordRef();
        boolean found = getRangeBorder(row, col, row2, col2, ref);
        if (found) {
            Border key = (Border)ref.getRecord();
            if (fillType != null) {
                fillType.setValue(key != null ? key.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    public boolean isUnderlinedAt(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style bg = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_underline);
        if (bg != null) {
            if (flag != null) {
                flag.setValue(bg.getUnderlineValue() != SpreadsheetStyles.UnderlineStyle._ut_none);
            }
            found = true;
        }
        return found;
    }

    public boolean getTextColorAt(int row, int col, IntHolder color) {
        boolean found = false;
        Style style = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_text_color);
        if (style != null) {
            if (color != null) {
                color.setValue(style.getTextColor());
            }
            found = true;
        }
        return found;
    }

    /**
     * Right borders over positions row..row+col-1 across all used row entries.
     */
    public boolean rangeHasValues(int row, int col, RecordRef ref) {
        boolean result = true;
        int count = getUsedRowCount();
        // With no used rows, the last position's right border in row entry 0 is stored and the
        // method returns true.
        if (count > 0) {
            result = allCellsEqualWideRecord(row, 0, (row + col) - 1, count - 1, ref);
        } else {
            Border key = null;
            for (int i = row; i < row + col; i++) {
                key = getRightBorder(i, 0);
            }
            ref.setRecord(key);
        }
        return result;
    }

    /**
     * Stores a new autoRefresh value and returns the old one. On a change, the table is refreshed
     * before switching if it was on and after switching if it is now on, so each change causes
     * exactly one refresh.
     */
    public boolean setUpdatesSuspendedFlag(boolean suspended) {
        boolean previous = autoRefresh;
        // Example: false to true refreshes once after the switch; passing the current value does
        // nothing.
        if (previous != suspended) {
            if (autoRefresh) {
                refreshTable();
            }
            autoRefresh = suspended;
            if (autoRefresh) {
                refreshTable();
            }
        }
        return previous;
    }

    public ObjectList getStyleSetValues() {
        return mergedCells;
    }

    /**
     * Row style: the row entry's row index selects editSession.getFormat, otherwise its col index
     * selects getNamedFormat. No row entry, or -1 in both, gives null.
     */
    public Style lookupStyle(int row) {
        Style style = null;
        ArrayFormulaCell cell = getRow(row);
        if (cell != null) {
            // The row index takes precedence over the col index.
            int index = cell.getRowIndex();
            if (index != -1) {
                style = editSession.getFormat(index);
            } else {
                int colIndex = cell.getColIndex();
                if (colIndex != -1) {
                    style = editSession.getNamedFormat(colIndex);
                }
            }
        }
        return style;
    }

    /**
     * Fallback order is row style, then column style from clipboard2, then the default style.
     */
    public Style resolveStyle(int col, int row) {
        Style style = lookupStyle(row);
        if (style == null) {
            style = resolveFallbackStyle(col);
            if (style == null) {
                style = getHostRange();
            }
        }
        return style;
    }

    /**
     * When isValidSpan accepts the pair, a DecrementIndentAction is applied through applyEffect.
     */
    public void setCellIndent(int row, int col, int delta) {
        boolean saved = setLocked(true);
        if (isValidSpan(row, col)) {
            ResultFactory action = new DecrementIndentAction(delta);
            applyEffect(row, col, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * Runs refreshAfterSet only when hasRange accepts the values, that is when either of the last
     * two is positive. Example: (2, 5, 0, 0) does nothing.
     */
    public void clearCellsAndSync(int row, int col, int row2, int col2) {
        boolean saved = setLocked(true);
        if (hasRange(row, col, row2, col2)) {
            refreshAfterSet(row, col, row2, col2);
        }
        setLocked(saved);
    }

    /**
     * When the corners are valid, an IncrementDecimalsAction is applied through applyRegionEffect,
     * with a duplicate one column back.
     */
    public void setRangeIncrement(int row, int col, int row2, int col2, int delta) {
        boolean saved = setLocked(true);
        if (isValidRange(row, col, row2, col2)) {
            ResultFactory action = new IncrementDecimalsAction(delta);
            applyRegionEffect(row, col, row2, col2, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * Applies the action to the run, then a duplicate of it to the same run.
     */
    public void setCellEffect(int row, int col, ResultFactory effect) {
        applyToRange(row, col, (StyleAction)effect);
        ResultFactory dup = effect.duplicate();
        applyToRange(row, col, (StyleAction)dup);
        if (dup != null) {
            dup.release();
        }
    }

    public void applySelectionEffect(CellExtent extent, int alignment) {
        boolean saved = setLocked(true);
        setRangeAlign(extent, alignment);
        setLocked(saved);
    }

    /**
     * Applies a BooleanValueSetter across the extent.
     */
    public void setRangeFlagValue(CellExtent extent, boolean flag) {
        StyleAction action = new BooleanValueSetter(flag);
        applyStyleSetter(extent, action);
        action.release();
    }

    public void setScreenFlagValue(boolean flag) {
        calcSuspended = flag;
    }

    /**
     * Kind of the left border shared by the range, or 0 for none.
     */
    public boolean readCellColor(int row, int col, int row2, int col2,
                                 IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = allCellsEqualRecord(row, col, row2, col2, ref);
        if (found) {
            Border key = (Border)ref.getRecord();
            if (color != null) {
                color.setValue(key != null ? key.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    public boolean isItalicAt(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style ug = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_underline);
        if (ug != null) {
            if (flag != null) {
                flag.setValue(ug.getUnderlineValue() != SpreadsheetStyles.UnderlineStyle._ut_none);
            }
            found = true;
        }
        return found;
    }

    public boolean getBackgroundColorAt(int row, int col, IntHolder color) {
        boolean found = true;
        boolean saved = setLocked(true);
        IntHolder temp = new IntHolder(-256);
        if (getTextColorAlt(row, col, temp)) {
            int value = ColorUtils.ifRenderArgb(temp.getValue());
            if (color != null) {
                color.setValue(value);
            }
        } else {
            found = false;
        }
        setLocked(saved);
        return found;
    }
    public ScaledItem getSelectionModelRef() { return cellStyle; }

    /**
     * Row style, or the host default when the row has none.
     */
    public Style resolveStyleOrDefault(int index) {
        Style style = lookupStyle(index);
        return style == null ? getHostRange() : style;
    }

    /**
     * Resolved style of one cell, read under the lock.
     */
    public Style getCellStyleAt(int row, int col) {
        boolean saved = setLocked(true);
        Style style = getCellAt(row, col);
        setLocked(saved);
        return style;
    }

    /**
     * Only a cell that canEditCell allows is changed, through setCellFormat2 with a
     * DecrementIndentAction.
     */
    public void setCellFlagValue(int row, int col, int delta) {
        boolean saved = setLocked(true);
        if (canEditCell(row, col) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            ResultFactory action = new DecrementIndentAction(delta);
            setCellFormat2(row, col, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * When the corners are valid, a DecrementIndentAction is applied through applyRegionShift,
     * with a duplicate one column further.
     */
    public void setRangeAlignment(int row, int col, int row2, int col2, int alignment) {
        boolean saved = setLocked(true);
        if (isValidRange(row, col, row2, col2)) {
            ResultFactory action = new DecrementIndentAction(alignment);
            applyRegionShift(row, col, row2, col2, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * Applies the action to the run, then a duplicate of it to the same run.
     */
    public void setCellFormat2(int row, int col, ResultFactory format) {
        applyToRange(row, col, (StyleAction)format);
        ResultFactory dup = format.duplicate();
        applyToRange(row, col, (StyleAction)dup);
        if (dup != null) {
            dup.release();
        }
    }

    /**
     * Same shape dispatch as applyRangeDecrement, with an AbsoluteAction.
     */
    public void setRangeAlign(CellExtent extent, int alignment) {
        ResultFactory action = new AbsoluteAction(alignment);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyCellEffect(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                applyPairEffect(extent.firstRow, extent.rowCount, action);
            } else {
                applyRegionEffect(extent.firstCol, extent.firstRow,
                                  extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    /**
     * Under the lock, applies a WrapSetter with the given value across the extent.
     */
    public void toggleRangeAligned(CellExtent extent, boolean aligned) {
        boolean saved = setLocked(true);
        setRangeWrap(extent, aligned);
        setLocked(saved);
    }

    public void setProtectedSheet(boolean protected_) {
        protectedSheet = protected_;
    }

    /**
     * True when either of the last two values is positive.
     */
    public boolean hasRange(int row, int col, int row2, int col2) {
        return row2 > 0 || col2 > 0;
    }

    /**
     * Kind of the right border shared by the range, or 0 for none.
     */
    public boolean readRangeFlagColor(int row, int col, int row2, int col2,
                                      IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = allCellsEqualWideRecord(row, col, row2, col2, ref);
        if (found) {
            Border key = (Border)ref.getRecord();
            if (color != null) {
                color.setValue(key != null ? key.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    public boolean isThousandsSeparator(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style bf = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_thousand_separator);
        if (bf != null) {
            if (flag != null) {
                flag.setValue(bf.getThousandSeparator());
            }
            found = true;
        }
        return found;
    }

    public boolean getTextColorAlt(int row, int col, IntHolder color) {
        boolean found = false;
        Style bg = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_text_color);
        if (bg != null) {
            if (color != null) {
                color.setValue(bg.getTextColor());
            }
            found = true;
        }
        return found;
    }

    /**
     * An index past the end of clipboard2 gives null. The getter pairing is swapped relative to
     * lookupStyle: getColIndex picks the cell style and getRowIndex the named style.
     */
    public Style resolveFallbackStyle(int index) {
        // Example: an entry with col index 3 resolves through getFormat(3) whatever its row index;
        // one with col index -1 and row index 5 resolves through getNamedFormat(5).
        Style style = null;
        // An index at or past the end of the entry list gives null.
        if (index < BinaryIo.countOf((ObjectList)clipboard2)) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(clipboard2, index);
            if (ref != null) {
                int rowIndex = ref.getColIndex();
                if (rowIndex != -1) {
                    style = editSession.getFormat(rowIndex);
                } else {
                    int colIndex = ref.getRowIndex();
                    if (colIndex != -1) {
                        style = editSession.getNamedFormat(colIndex);
                    }
                }
            }
        }
        return style;
    }

    /**
     * A cell's own format comes first, then the format cache's entry for the position.
     */
    public StyleView getFormatView(int row, int col) {
        SheetCellFormat style = null;
        try {
            Cell cell = getCellEntry(row, col);
            if (cell != null) {
                style = cell.getCellFormat();
            }
            // Any exception is caught, leaving whatever was found so far, possibly null.
            if (style == null) {
                style = cellComments.getFormat(row, col);
            }
        } catch(Exception ex) {
        }
        return style;
    }

    public void notifyActionHandler(int changeType, int row, int col) {
        SheetHandler handler = actionHandler;
        if (handler != null) {
            handler.setCellIndex(changeType, row, col);
        }
    }

    /**
     * Merges a block: clearRelatedCells records the span and empties the covered cells, the
     * handler gets the rectangle, and mergeCells copies the origin into the covered cells and
     * redraws the outer borders.
     */
    public void refreshAfterSet(int row, int col, int count, int flags) {
        // count and flags are the extra columns and extra rows the block reaches beyond (row,
        // col).
        clearRelatedCells(row, col, count, flags);
        copyRectToSheet(row, col, count, flags);
        // mergeCells runs after the covered cells have been emptied, so they take only the
        // origin's state.
        mergeCells(row, col, count, flags);
        refreshTable();
        refreshTable();
    }

    public void applyRangeFlagNum(CellExtent extent, int flags) {
        boolean saved = setLocked(true);
        applyRangeLine(extent, flags);
        setLocked(saved);
    }

    /**
     * Applies a WrapSetter with the given value across the extent.
     */
    public void setRangeWrap(CellExtent extent, boolean wrap) {
        StyleAction action = new WrapSetter(wrap);
        applyStyleSetter(extent, action);
        action.release();
    }

    public boolean isAutoFitFlag() {
        return autoFit;
    }

    public boolean readDecimalPlacesRange(int row, int col, int row2, int col2,
                                          IntHolder places) {
        boolean found = false;
        Style df = findUniformStyle(row, col, row2, col2,
                                       FormulaConstants.FormatProperty._fpt_decimal_places);
        if (df != null) {
            if (places != null) {
                places.setValue(df.getDecimalPlaces());
            }
            found = true;
        }
        return found;
    }

    public boolean isThousandsSep(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style bg = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_thousand_separator);
        if (bg != null) {
            if (flag != null) {
                flag.setValue(bg.getThousandSeparator());
            }
            found = true;
        }
        return found;
    }

    /**
     * Kind of the top border shared by a run of rows, through the RecordRef form of
     * getOrCreateCell.
     */
    public boolean readFillColorAt(int row, int col, IntHolder fill) {
        RecordRef ref = new RecordRef();
        boolean found = getOrCreateCell(row, col, ref);
        if (found) {
            Border ff = (Border)ref.getRecord();
            if (fill != null) {
                fill.setValue(ff != null ? ff.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Both checks must allow: column deletion at row first, then column insertion at col, each for
     * colSpan columns.
     */
    public SpreadsheetStyles.ProtectionResult canInsertCellAction(int row, int col, int colSpan) {
        boolean saved = setLocked(true);
        SpreadsheetStyles.ProtectionResult result = canDeleteColumns(row, colSpan);
        if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            result = canInsertColumns(col, colSpan);
        }
        setLocked(saved);
        return result;
    }

    /**
     * Column style, or the host default when the column has none.
     */
    public Style getStyleOrDefault(int index) {
        Style style = resolveFallbackStyle(index);
        return style == null ? getHostRange() : style;
    }

    /**
     * Under the lock, when the count is positive, removes that many positions through clearCellAt.
     */
    public void refreshAfterCellChange(int row, int col) {
        boolean saved = setLocked(true);
        if (hasPositiveCount(row, col)) {
            notifyChange(true, row, col);
            clearCellAt(row, col);
        }
        setLocked(saved);
    }

    /**
     * Records a span through setFormat, with the last two arguments as the extra columns and rows.
     */
    public void applyRange(int row, int col, int row2, int col2) {
        setFormat(row, col, row2, col2);
    }

    /**
     * Same shape dispatch as applyRangeDecrement, with an IncrementDecimalsAction.
     */
    public void applyRangeLine(CellExtent extent, int delta) {
        ResultFactory action = new IncrementDecimalsAction(delta);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyCellEffect(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                setCellEffect(extent.firstRow, extent.rowCount, action);
            } else {
                applyRegionEffect(extent.firstCol, extent.firstRow,
                                  extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    /**
     * True only when a host exists and reports itself filtered.
     */
    public boolean hasSheetTable() {
        boolean result = false;
        TableModel table = editSession;
        if (table != null) {
            result = table.isFiltered();
        }
        return result;
    }

    public boolean isWrapAt(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style wh = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_wrap);
        if (wh != null) {
            if (flag != null) {
                flag.setValue(wh.isWrap());
            }
            found = true;
        }
        return found;
    }

    /**
     * Kind of the bottom border shared across the header block read by getHeaderBorder, or 0.
     */
    public boolean readWrapValue(int row, int col, IntHolder wrapType) {
        RecordRef ref = new RecordRef();
        boolean found = getHeaderBorder(row, col, ref);
        if (found) {
            Border wk = (Border)ref.getRecord();
            if (wrapType != null) {
                wrapType.setValue(wk != null ? wk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Both checks must allow: row deletion at row first, then row insertion at col, each for
     * colSpan rows.
     */
    public SpreadsheetStyles.ProtectionResult checkDeleteAction(int row, int col, int colSpan) {
        boolean saved = setLocked(true);
        SpreadsheetStyles.ProtectionResult result = canDeleteRows(row, colSpan);
        if (result == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            result = canInsertRows(col, colSpan);
        }
        setLocked(saved);
        return result;
    }

    /**
     * Without a host nothing is refreshed.
     */
    public void refreshTable() {
        TableModel table = editSession;
        if (table != null) {
            table.refresh();
        }
    }

    public void refreshColumnAt(int col) {
        cellComments.refreshColumn(this, col);
    }

    /**
     * Records the span with setFormat, then empties every covered cell except the origin.
     */
    public void clearRelatedCells(int row, int col, int row2, int col2) {
        setFormat(row, col, row2, col2);
        if (row2 > 0) {
            // First the positions after the origin in its own row entry are emptied:
            // row+1..row+row2 of entry col.
            for (int c = row + 1; c <= row + row2; c++) {
                Cell cell = getCellEntry(c, col);
                if (cell != null) {
                    cell.clearToEmpty();
                }
            }
        }
        // Then every position row..row+row2 of each later entry col+1..col+col2. Example: (2, 5,
        // 1, 1) empties (3, 5), (2, 6) and (3, 6).
        if (col2 > 0) {
            for (int c = col + 1; c <= col + col2; c++) {
                for (int r = row; r <= row + row2; r++) {
                    Cell cell = getCellEntry(r, c);
                    if (cell != null) {
                        cell.clearToEmpty();
                    }
                }
            }
        }
    }

    public void applyRangeEffect(CellExtent extent, int alignment) {
        boolean saved = setLocked(true);
        applyRangeStyleGv(extent, alignment);
        setLocked(saved);
    }

    /**
     * Only the count is tested: it must be positive.
     */
    public boolean hasPositiveCount(int row, int col) {
        return col > 0;
    }

    public boolean isWrapValue(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style wh = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_wrap);
        if (wh != null) {
            if (flag != null) {
                flag.setValue(wh.isWrap());
            }
            found = true;
        }
        return found;
    }

    /**
     * Kind of the left border shared by a run, through allRowCellsEqualRecord.
     */
    public boolean readRangeBorder(int row, int col, IntHolder border) {
        RecordRef ref = new RecordRef();
        boolean found = allRowCellsEqualRecord(row, col, ref);
        if (found) {
            Border bk = (Border)ref.getRecord();
            if (border != null) {
                border.setValue(bk != null ? bk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Under the lock, checks column insertion at col; row plays no part.
     */
    public SpreadsheetStyles.ProtectionResult checkInsertColumns(int row, int col, int colSpan) {
        boolean saved = setLocked(true);
        SpreadsheetStyles.ProtectionResult result = canInsertColumns(col, colSpan);
        setLocked(saved);
        return result;
    }

    public void refreshRowAt(int row) {
        cellComments.refreshRow(this, row);
    }

    /**
     * Removes col positions starting at row in every used row through deleteCells, then refreshes
     * the table and the conditional-format cache. A non-positive count only refreshes the table.
     */
    public void clearCellAt(int row, int col) {
        if (hasPositiveCount(row, col)) {
            deleteCells(row, col);
            refreshTable();
            editor.refresh();
        }
        refreshTable();
    }

    /**
     * Forwards the rectangle to the handler's copyRect.
     */
    public void copyRectToSheet(int row, int col, int row2, int col2) {
        SheetHandler handler = actionHandler;
        if (handler != null) {
            handler.copyRect(row, col, row2, col2);
        }
    }

    /**
     * Same shape dispatch as applyRangeDecrement, with a DecrementIndentAction and the
     * column-shifting region path.
     */
    public void applyRangeStyleGv(CellExtent extent, int alignment) {
        ResultFactory action = new DecrementIndentAction(alignment);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyCellEffect(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                setCellFormat2(extent.firstRow, extent.rowCount, action);
            } else {
                applyRegionShift(extent.firstCol, extent.firstRow,
                                 extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    public boolean isLockedFlag(int row, int col, BooleanHolder flag) {
        boolean found = false;
        Style lk = findUniformStyle(row, col, row, col, FormulaConstants.FormatProperty._fpt_locked);
        if (lk != null) {
            if (flag != null) {
                flag.setValue(lk.isLocked());
            }
            found = true;
        }
        return found;
    }

    /**
     * Kind of the right border shared by a run of rows, through checkRowStyleRecord.
     */
    public boolean readRangeTextColor(int row, int col, IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = checkRowStyleRecord(row, col, ref);
        if (found) {
            Border tk = (Border)ref.getRecord();
            if (color != null) {
                color.setValue(tk != null ? tk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Under the lock, checks row insertion at col for colSpan rows.
     */
    public SpreadsheetStyles.ProtectionResult canMergeCells(int row, int col, int colSpan) {
        boolean saved = setLocked(true);
        SpreadsheetStyles.ProtectionResult result = canInsertRows(col, colSpan);
        setLocked(saved);
        return result;
    }

    /**
     * Sets the protection bit mask that the can* checks test against SheetProtectionAction values.
     */
    public void setFrozenLevelValue(int level) {
        outlineLevel = level;
    }
	/**
	 * Table-format resolver created by the constructor. It is told about row and column insertions
	 * and asked to move table regions on deletions.
	 */
	public TableFormatResolver shiftListener = null;
	/// Cached number of used rows; Integer.MAX_VALUE means it must be recomputed.
	public int usedRowCount = 0;
	/**
	 * Returned by getColumnCount; it bounds insertColumnCells and, together with clipboard2's
	 * size, getColumnExtent.
	 */
	public int usedColumnCount = 0;
	/// Per-cell format entries.
	public ObjectVector cellFlags = null;

	/**
	 * Store a merged block (its top-left cell and the columns and rows it reaches beyond it) in the
	 * clipboard list, updating an existing entry or adding a new one.
	 * @param col Column index.
	 * @param row Row index.
	 */
	public void setFormat( int col, int row, int formatIndex, int formatFlags)
	{
		// Keyed by the top-left cell: an existing entry at (col, row) gets the new sizes,
		// otherwise a new entry is appended. formatIndex becomes columnSpan and formatFlags
		// rowSpan. Example: setFormat(2, 3, 1, 2) records a block covering columns 2..3 and rows
		// 3..5.
		ObjectVector p = clipboard;

		// The entry list is created on first use. After this line clipboard is never null.
		ObjectVector newFormat = (p != null) ? p : new ObjectVector();
		// The list is kept whether it existed already or was just created.
		clipboard = newFormat;

		FormatEntry fe;
		int count = BinaryIo.countOf((ObjectList) clipboard);
		int i = 0;
		boolean b1;
		while(true)
		{
			if( i >= count )
			{
				b1 = false;
				break;
			}
			fe = (FormatEntry) BinaryIo.itemAt(clipboard, i);
			// At most one entry per origin: the scan stops at the first match.
			if(	fe.column == col && fe.row == row)
			{
				fe.columnSpan = formatIndex;
				fe.rowSpan = formatFlags;
				b1 = true;
				break;
			}
			i += 1;
		}
		// An entry is appended only when no existing entry has this origin.
		if( b1 == false )
		{
			fe = new FormatEntry(col, row, 0, 0);
			fe.columnSpan = formatIndex;
			fe.rowSpan = formatFlags;
			BinaryIo.addItem(clipboard, fe, false);
		}
	}

	/**
	 * Apply an error value to a region with the lock flag set, then restore the flag.
	 * @param ext Region to fill.
	 * @param data Fill data.
	 */
	public void applyActionKeepingFlag(CellExtent ext, int data)
	{
		// Under the lock, applies an ErrorValueSetter with data across the extent.
		boolean bOld = setLocked(true);
		applyErrorValue(ext, data);
		setLocked(bOld);
	}

	/**
	 * Insert empty row objects at the specified position and renumber the cells of the shifted rows.
	 * @param row Target row index for the insertion.
	 * @param count Number of rows to insert.
	 */
	public boolean insertRowsAt(int row, int count)
	{
		// Inserts count empty row entries at row. An insertion point at or past the end of the row
		// list returns false and changes nothing.
		int n = BinaryIo.countOf((ObjectList) rows);
		boolean bResult = false;
		// row must lie within the row list for anything to happen.
		if( row < n )
		{
			for(int i = 0; i < count; i++)
			{
				ArrayFormulaCell pNewRow = new ArrayFormulaCell(this);
				// Each insertion at the same index pushes the older entries one slot further down.
				BinaryIo.insertItem(rows, pNewRow, row, false);
			}

			// The row list changed length, so the used-row cache is reset before the recount.
			usedRowCount = Integer.MAX_VALUE;
			int maxRow = getUsedRowCount();

			// Cells from row + count onward are the ones that moved; the new rows are empty.
			for(int i = row + count; i < maxRow; i++)
			{
				ArrayFormulaCell pRow = getRow(i);
				if( pRow != null )
				{
					int maxC = pRow.tokenCount();
					for(int j = 0; j < maxC; j++)
					{
						Cell pSwap = pRow.getTokenAt(j);
						if( pSwap != null )
						{
							// shiftReference receives the cell's new row and its position.
							pSwap.shiftReference(i, j);
						}
					}
				}
			}

			// Spans and the format cache are adjusted after the cells have been renumbered, and
			// the listener is told last.
			afterRowsInserted(row, count);

			shiftListener.insertRows(row, count);

			bResult = true;
		}

		return bResult;
	}

	/**
	 * Read the locked flag of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param bLocked Output locked flag (null = do not write back).
	 * @return True if the cell has a locked property.
	 */
	public boolean readLockedText(int col, int row, BooleanHolder bLocked)
	{
		Style pLocked = findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_locked);
		boolean has;
		if( pLocked != null )
		{
			if( bLocked != null )
			{
				bLocked.setValue(pLocked.isLocked());
			}
			has = true;
		}
		else
		{
			has = false;
		}

		return has;
	}

	/**
	 * Read the value record of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param iData Output value (null = do not write back).
	 */
	public boolean readCellValue(int col, int row, IntHolder iData)
	{
		// Kind of the bottom border shared by a run of columns through collectStyleRecord; 0 when
		// the shared state is no border.
		RecordRef pRef = new RecordRef();

		// iData is written only when the run agrees.
		boolean bHas = collectStyleRecord(col, row, pRef);
		if( bHas == true )
		{
			Border pData = (Border) pRef.record;
			if( iData != null )
			{
				if( pData != null )
				{
					iData.set(pData.getKind());
				}
				else
				{
					iData.setValue( 0 );
				}
			}
		}

		pRef.clear();
		pRef.release();

		return bHas;
	}

	/**
	 * Width of a column, falling back to the default width.
	 * @param col Column index.
	 * @return Column width.
	 */
	public double getColumnWidth(int col)
	{
		// A missing entry or a stored width of 0 gives getDefaultColumnWidth, the zoom field.
		// Example: with zoom 15.0, a column without an entry reads 15.0.
		double fRet;
		ExpressionCellReference pCol;

		// The null check guards slots that are inside the list but empty.
		if( col < BinaryIo.countOf((ObjectList) clipboard2)
				&& (pCol = (ExpressionCellReference) BinaryIo.itemAt(clipboard2, col)) != null )
		{
			fRet = pCol.getOffset();
		}
		else
		{
			fRet = 0.0;
		}

		// A stored width of exactly 0.0 counts as unset.
		if( fRet == 0.0 )
		{
			fRet = getDefaultColumnWidth();
		}

		return fRet;
	}

	/**
	 * Forward a row insertion to the attached sheet action handler.
	 * @param top Start row index.
	 * @param count Number of rows.
	 */
	public void notifyRowsInserted(int top, int count)
	{
		// Passes the start row and the count to the handler's selectCell.
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.selectCell(top, count);
		}
	}

	/**
	 * Remove all format entries within the specified range.
	 * @param left Left column.
	 * @param top Top row.
	 * @param right Right column.
	 * @param bottom Bottom row.
	 */
	public void removeFormatsInRange(int left, int top, int right, int bottom)
	{
		// Only a span's origin is tested, so a block starting outside the rectangle is kept even
		// when it reaches into it.
		int maxEntries = BinaryIo.countOf((ObjectList) clipboard);
		for(int pos = 0; pos < maxEntries; pos++)
		{
			FormatEntry fe = (FormatEntry) BinaryIo.itemAt(clipboard, pos);
			int entryRow = fe.row;
			int entryCol = fe.column;
			// The bounds are inclusive on all four sides.
			if( top <= entryRow &&
				entryRow <= bottom &&
				left <= entryCol &&
				entryCol <= right)
			{
				BinaryIo.removeAt(clipboard, pos, true);

				// the list shrank, so revisit the same position
				maxEntries -= 1;
				pos -= 1;

				// Each removal is reported at the span's origin through notifyCellChanged.
				notifyCellChanged(entryCol, entryRow);
			}
		}
	}

	/**
	 * Apply an error value to the specified cells.
	 * @param r Region to fill.
	 * @param res Error value.
	 */
	public void applyErrorValue(CellExtent r, int res)
	{
		// Applies an ErrorValueSetter with res across the extent.
		StyleAction apply = new ErrorValueSetter(res);
		applyStyleSetter(r, (StyleAction) apply);
		apply.release();
	}

	/**
	 * Read the format record of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param iData Output value (null = do not write back).
	 */
	public boolean readCellFormat(int col, int row, IntHolder iData)
	{
		// Kind of the right border shared by a run of columns, through rangeHasValues.
		RecordRef pRef = new RecordRef();

		// iData is written only when the run agrees.
		boolean bHas = rangeHasValues(col, row, pRef);
		if( bHas == true )
		{
			Border pData = (Border) pRef.record;
			if( iData != null )
			{
				if( pData != null )
				{
					iData.set(pData.getKind());
				}
				else
				{
					iData.setValue( 0 );
				}
			}
		}

		pRef.clear();
		pRef.release();

		return bHas;
	}

	/**
	 * Release all held resources.
	 */
	@Override
	public void onDealloc()
	{
		// Releases each held reference and nulls its field. Lists are emptied with clearList
		// before the list itself is released. editSession and workbook are not released here.
		if( name != null )
		{
			name.release();
			name = null;
		}

		if( cellStyles != null )
		{
			cellStyles.release();
			cellStyles = null;
		}

		// Table styles are removed from the list before the list is released.
		BinaryIo.clearList(cellRows);

		if( cellRows != null )
		{
			cellRows.release();
			cellRows = null;
		}

		if( shiftListener != null )
		{
			shiftListener.release();
			shiftListener = null;
		}

		if( cellComments != null )
		{
			cellComments.release();
			cellComments = null;
		}

		if( editor != null )
		{
			editor.release();
			editor = null;
		}

		if( selection != null )
		{
			selection.release();
			selection = null;
		}

		BinaryIo.clearList(clipboard2);

		if( clipboard2 != null )
		{
			clipboard2.release();
			clipboard2 = null;
		}

		// Each row entry drops its cells before the row list is emptied.
		int n = BinaryIo.countOf((ObjectList) rows);
		for(int i = 0; i < n; i++)
		{
			ArrayFormulaCell p = (ArrayFormulaCell) BinaryIo.itemAt(rows, i);
			if( p != null )
			{
				// clearTokens leaves the row entry itself in the list; clearList below removes it.
				p.clearTokens();
			}
		}

		BinaryIo.clearList(rows);

		if( rows != null )
		{
			rows.release();
			rows = null;
		}

		BinaryIo.clearList(cellFlags);

		if( cellFlags != null )
		{
			cellFlags.release();
			cellFlags = null;
		}

		BinaryIo.clearList(mergedCells);

		if( mergedCells != null )
		{
			mergedCells.release();
			mergedCells = null;
		}

		BinaryIo.clearList(clipboard);

		if( clipboard != null )
		{
			clipboard.release();
			clipboard = null;
		}

		// The handler is released as well, so later notifications find it null.
		if( actionHandler != null )
		{
			actionHandler.release();
			actionHandler = null;
		}

		if( cellStyle != null )
		{
			cellStyle.release();
			cellStyle = null;
		}

		if( calculator != null )
		{
			calculator.release();
			calculator = null;
		}
	}

	/**
	 * Insert columns at the specified position with the lock flag set.
	 * @param col Column index.
	 * @param count Number of columns.
	 */
	public void insertColumns(int col, int count)
	{
		// Under the lock, inserts columns only when canInsertColumns allows; a refusal changes
		// nothing.
		boolean bPrevLock = setLocked(true);

		// applyColumnInsertion does the work and marks the host.
		if( canInsertColumns(col, count) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			notifyRowChange(false, col, count);

			applyColumnInsertion(col, count);
		}

		setLocked(bPrevLock);
	}

	/**
	 * Merge the cells of a region: every cell takes the content and style of the top-left cell,
	 * and the outer borders of the region are reapplied.
	 * @param col Left column.
	 * @param row Top row.
	 * @param width Column offset of the right edge.
	 * @param height Row offset of the bottom edge.
	 */
	public void mergeCells(int col, int row, int width, int height)
	{
		// Merges the block whose top-left is (col, row) and which reaches width columns and height
		// rows further. The four outer borders are read first, the origin's borders are cleared,
		// every covered cell is synced from the origin, and each outer edge is redrawn with its
		// kind and color, or with kind 0 when the edge had no common border.
		int nOuterRight = col + width;
		int nOuterBottom = row + height;

		// pRef is reused for all four edge reads.
		RecordRef pRef = new RecordRef();

		Border pBorderTop;
		// Each edge uses its own reader, so an edge whose cells disagree gives null.
		if( readFormatRef(col, row, nOuterRight, row, pRef) )
		{
			pBorderTop = (Border) pRef.takeRecord();
		}
		else
		{
			pBorderTop = null;
		}

		// Bottom edge: the last row of the block, nOuterBottom.
		Border pBorderBottom;
		if( getRangeBorder(col, nOuterBottom, nOuterRight, nOuterBottom, pRef) )
		{
			pBorderBottom = (Border) pRef.takeRecord();
		}
		else
		{
			pBorderBottom = null;
		}

		// Left edge: the first column over all rows of the block.
		Border pBorderLeft;
		if( allCellsEqualRecord(col, row, col, nOuterBottom, pRef) )
		{
			pBorderLeft = (Border) pRef.takeRecord();
		}
		else
		{
			pBorderLeft = null;
		}

		// Right edge: the last column over all rows of the block.
		Border pBorderRight;
		if( allCellsEqualWideRecord(nOuterRight, row, nOuterRight, nOuterBottom, pRef) )
		{
			pBorderRight = (Border) pRef.takeRecord();
		}
		else
		{
			pBorderRight = null;
		}

		pRef.clear();
		pRef.release();

		if( (pBorderTop == null || pBorderTop.getKind() == 0)
				&& (pBorderBottom == null || pBorderBottom.getKind() == 0)
				&& (pBorderLeft == null || pBorderLeft.getKind() == 0)
				&& pBorderRight != null )
		{
			pBorderRight.getKind();
		}

		// bCreated is shared by every getOrCreateCell call; its value is not examined here.
		BooleanHolder bCreated = new BooleanHolder(false);
		Cell pOrigCell = getOrCreateCell(col, row, bCreated);

		// The origin's new style starts from its position's resolved style.
		Style pStyle = resolveStyle(col, row);

		MutableCellStyle pCellStyle = new MutableCellStyle(pStyle);
		// No border is set on the copy, so borders inside the block do not survive the merge.
		pCellStyle.setBorder((QuadStyle) null);
		pOrigCell.applyFormat(pCellStyle);

		pCellStyle.release();

		for(int y = row; y <= nOuterBottom; y++)
		{
			for(int x = col; x <= nOuterRight; x++)
			{
				// The origin itself is skipped; getOrCreateCell creates any missing covered cell
				// so that it can take the origin's state.
				if( y != row || x != col )
				{
					Cell pC = getOrCreateCell(x, y, bCreated);
					// true is passed to syncPosition along with the origin cell.
					pC.syncPosition(pOrigCell, true);

					if( pC != null )
					{
						pC.release();
					}
				}
			}
		}

		if( pOrigCell != null )
		{
			pOrigCell.release();
		}

		// Each edge uses the pair of setters whose duplicate pass reaches the neighbouring line.
		// The top edge uses applyIncrementStep and setRegionStyle, which reach the row above.
		if( pBorderTop != null && pBorderTop.getKind() != 0 )
		{
			applyIncrementStep(col, row, nOuterRight, row, pBorderTop.getKind());
			setRegionStyle(col, row, nOuterRight, row, pBorderTop.getColor().getValue());
		}
		else
		{
			applyIncrementStep(col, row, nOuterRight, row, 0);
		}

		// The bottom edge uses setCellRangeProperty and setRangeDelta, whose duplicate reaches the
		// row below.
		if( pBorderBottom != null && pBorderBottom.getKind() != 0 )
		{
			setCellRangeProperty(col, nOuterBottom, nOuterRight, nOuterBottom, pBorderBottom.getKind());
			setRangeDelta(col, nOuterBottom, nOuterRight, nOuterBottom, pBorderBottom.getColor().getValue());
		}
		else
		{
			setCellRangeProperty(col, nOuterBottom, nOuterRight, nOuterBottom, 0);
		}

		// The left edge uses setRegionProperty and setRangeIncrement, whose duplicate reaches the
		// column before.
		if( pBorderLeft != null && pBorderLeft.getKind() != 0 )
		{
			setRegionProperty(col, row, col, nOuterBottom, pBorderLeft.getKind());
			setRangeIncrement(col, row, col, nOuterBottom, pBorderLeft.getColor().getValue());
		}
		else
		{
			setRegionProperty(col, row, col, nOuterBottom, 0);
		}

		// The right edge uses setRegionWeight and setRangeAlignment, whose duplicate reaches the
		// column after.
		if( pBorderRight != null && pBorderRight.getKind() != 0 )
		{
			setRegionWeight(nOuterRight, row, nOuterRight, nOuterBottom, pBorderRight.getKind());
			setRangeAlignment(nOuterRight, row, nOuterRight, nOuterBottom, pBorderRight.getColor().getValue());
		}
		else
		{
			setRegionWeight(nOuterRight, row, nOuterRight, nOuterBottom, 0);
		}

		// The four records taken from pRef are released once all edges are drawn.
		if( pBorderTop != null )
		{
			pBorderTop.release();
		}

		if( pBorderBottom != null )
		{
			pBorderBottom.release();
		}

		if( pBorderLeft != null )
		{
			pBorderLeft.release();
		}

		if( pBorderRight != null )
		{
			pBorderRight.release();
		}
	}

	/**
	 * Check whether a column has no customized format.
	 * @param col Column index.
	 */
	public boolean isColumnUnset(int col)
	{
		int count = BinaryIo.countOf((ObjectList) clipboard2);
		boolean bColumnIsUnset = true;

		if( col < count )
		{
			ExpressionCellReference r = (ExpressionCellReference) BinaryIo.itemAt(clipboard2, col);
			if( r != null && !r.isRelativeCol() && r.isRelativeRow() )
			{
				bColumnIsUnset = false;
			}
		}

		return bColumnIsUnset;
	}

	/**
	 * Read the decimal places of a cell.
	 * @param col Column index.
	 * @param row Row index.
	 * @param idx Output decimal places value.
	 */
	public boolean readDecimalPlaces(int col, int row, IntHolder idx)
	{
		Style pStyle = findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_decimal_places);
		boolean bFound;
		if( pStyle != null )
		{
			if( idx != null )
			{
				idx.setValue(pStyle.getDecimalPlaces());
			}
			bFound = true;
		}
		else
		{
			bFound = false;
		}
		return bFound;
	}

	/**
	 * Height of a row, falling back to the default height.
	 * @param row Row index.
	 * @return Row height.
	 */
	public double getRowHeight(int row)
	{
		ArrayFormulaCell pRow = getRow(row);

		double fRet;
		if( pRow != null )
		{
			fRet = pRow.getNumericValue();
		}
		else
		{
			fRet = 0.0;
		}

		if( fRet == 0.0 )
		{
			fRet = getDefaultRowHeight();
		}

		return fRet;
	}

	/**
	 * Check whether a merge is allowed on the specified range.
	 */
	public SpreadsheetStyles.ProtectionResult checkMergeAction(int col, int row, int width, int height)
	{
		boolean bUnlockResult = setLocked(true);

		SpreadsheetStyles.ProtectionResult eMergeResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		if( protectedSheet && isLockedRange(col, row, width, height) )
		{
			eMergeResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
		}

		if( eMergeResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			SheetHandler handler = actionHandler;
			if( handler != null )
			{
				eMergeResult = handler.getActionState(col, row, width, height);
			}
		}

		setLocked(bUnlockResult);

		return eMergeResult;
	}

	/**
	 * Read the decimal places of a cell from the cell style.
	 * @param col Column index.
	 * @param row Row index.
	 * @param idx Output decimal places value.
	 */
	public boolean readDecimalPlacesAt(int col, int row, IntHolder idx)
	{
		Style pStyle = findUniformStyle(col, row, col, row, FormulaConstants.FormatProperty._fpt_decimal_places);
		boolean bFound;
		if( pStyle != null )
		{
			if( idx != null )
			{
				idx.setValue(pStyle.getDecimalPlaces());
			}
			bFound = true;
		}
		else
		{
			bFound = false;
		}
		return bFound;
	}

	/**
	 * Return the number of used rows, recomputing the cached value when it was invalidated.
	 */
	public int getUsedRowCount()
	{
		if( usedRowCount == Integer.MAX_VALUE )
		{
			usedRowCount = 0;
			int iCount = BinaryIo.countOf((ObjectList) rows);

			ArrayFormulaCell pRow;
			do {
				if( --iCount < 0 )
				{
					return usedRowCount;
				}
				pRow = getRow(iCount);
			} while( pRow == null || pRow.tokenSize() <= 0 );

			iCount++;
			usedRowCount = iCount;
		}

		return usedRowCount;
	}

	/**
	 * Check whether clearing is allowed on the specified range.
	 */
	public SpreadsheetStyles.ProtectionResult checkClearAction(int col, int row, int width, int height)
	{
		boolean bUnlockResult = setLocked(true);

		SpreadsheetStyles.ProtectionResult eClearResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;

		if( protectedSheet && isLockedRange(col, row, width, height) )
		{
			eClearResult = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_protected;
		}

		if( eClearResult == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			SheetHandler handler = actionHandler;
			if( handler != null )
			{
				eClearResult = handler.getRowActionState(col, row, width, height);
			}
		}

		setLocked(bUnlockResult);

		return eClearResult;
	}

	/**
	 * Insert the column cells, notify the handler and refresh the view.
	 * @param col Column index.
	 * @param count Number of columns.
	 */
	public void applyColumnInsertion(int col, int count)
	{
		if( insertColumnCells(col, count) )
		{
			notifyColumnsInserted(col, count);

			invalidateAll();
			editor.refresh();
		}

		refreshOwner();
	}

	/**
	 * Check if the specified row has content.
	 * @param row Row index.
	 */
	public boolean isRowOccupied(int row)
	{
		ArrayFormulaCell pRow = getRow(row);
		return pRow != null ? pRow.tokenSize() > 0 : false;
	}

	/**
	 * Retrieve the column count.
	 */
	public int getColumnCount()
	{
		return usedColumnCount;
	}

	/**
	 * Check if the specified column has a format entry.
	 * @param iCol Column index.
	 */
	public boolean hasColumnFormat(int iCol)
	{
		if( iCol < BinaryIo.countOf((ObjectList) clipboard2) )
		{
			ExpressionCellReference pColumn = (ExpressionCellReference) BinaryIo.itemAt(clipboard2, iCol);
			if( pColumn != null )
			{
				return pColumn.hasIndex();
			}
		}

		return false;
	}

	/**
	 * Insert empty cells at a column position in every row and renumber the shifted cells.
	 * @param col Column index.
	 * @param count Number of columns, limited to the maximum column count.
	 */
	public boolean insertColumnCells(int col, int count)
	{
		count = MathUtil.min(count, getMaxColumnCount());

		int iColumnCount = getColumnCount();

		boolean bDidInsert = false;
		if( col < iColumnCount )
		{
			int iMaxRowCount = getUsedRowCount();

			boolean bNeedUpdate = false;

			for(int i = 0; i < iMaxRowCount; i++)
			{
				ArrayFormulaCell pRow = getRow(i);
				if( pRow != null && col < pRow.tokenCount() )
				{
					for(int j = 0; j < count; j++)
					{
						pRow.insertToken(null, col);
					}

					int iCellCount = pRow.tokenCount();
					for(int j = col + count; j < iCellCount; j++)
					{
						Cell pCell = pRow.getTokenAt(j);
						if( pCell != null )
						{
							pCell.shiftReference(i, j);
						}
					}

					bNeedUpdate = true;
				}
			}

			if( bNeedUpdate )
			{
				afterColumnsInserted(col, count);

				shiftListener.insertColumns(col, count);
			}

			bDidInsert = true;
		}

		return bDidInsert;
	}

	/**
	 * Return the size of the row list.
	 */
	public int getRowCapacity()
	{
		return BinaryIo.sizeOf((ObjectList) rows);
	}

	/**
	 * Forward a column insertion to the attached sheet action handler.
	 * @param col Start column index.
	 * @param count Number of columns.
	 */
	public void notifyColumnsInserted(int col, int count)
	{
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.moveCell(col, count);
		}
	}

	/**
	 * Test whether the specified row is locked.
	 * @param row Row index.
	 */
	public boolean isRowLocked(int row)
	{
		ArrayFormulaCell pRow = getRow(row);
		return pRow != null ? pRow.isErrorValue() : false;
	}

	/**
	 * Return the larger of the column count and the size of the column format list.
	 */
	public int getColumnExtent()
	{
		return	MathUtil.max(
			getColumnCount(),
			BinaryIo.sizeOf((ObjectList) clipboard2));
	}

	/**
	 * Remove column format entries starting at the specified column.
	 * @param col First column index.
	 * @param count Number of columns.
	 */
	public void removeColumnFormats(int col, int count)
	{
		int iMax = BinaryIo.sizeOf((ObjectList) clipboard2);

		if( col < iMax )
		{
			int iCount = MathUtil.min(iMax, count + col) - col;

			for(int i = 0; i < iCount; i++)
			{
				BinaryIo.removeItem(clipboard2, col);
			}
		}
	}

	/**
	 * Return the maximum number of columns.
	 */
	public int getMaxColumnCount()
	{
		return 16384;
	}

	/**
	 * Delete rows at the specified position with the lock flag set.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void deleteRows(int row, int count)
	{
		boolean bPrevLock = setLocked(true);

		if( canDeleteRows(row, count) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			updateFrozenState(true, row, count);

			applyRowDeletion(row, count);
		}

		setLocked(bPrevLock);
	}

	/**
	 * Return the current anchor row.
	 */
	public int getAnchorRow()
	{
		return anchorRow;
	}

	/**
	 * Return the current anchor column.
	 */
	public int getAnchorColumn()
	{
		return anchorColumn;
	}

	/**
	 * Remove the rows, notify the handler and refresh the view.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void applyRowDeletion(int row, int count)
	{
		removeRows(row, count);
		notifyRowsDeleted(row, count);

		refreshOwner();
		invalidateAll();

		// editor may be unset here, as in removeRows.
		if( editor != null )
		{
			editor.refresh();
		}
	}

	/**
	 * Return the current cursor row.
	 */
	public int getCursorRow()
	{
		return cursorRow;
	}

	/**
	 * Remove rows and renumber the cells of the rows that move up.
	 * @param row First row to remove.
	 * @param count Number of rows to remove.
	 */
	public void removeRows(int row, int count)
	{
		int nOldRowCount = getRowCapacity();

		if( row < nOldRowCount )
		{
			int nEndRow = row + count;
			int nLast = MathUtil.min(nOldRowCount, nEndRow);

			ConditionalFormatCache pEditor = editor;
			if( pEditor != null )
			{
				pEditor.removeRulesWithin(-1, -1, row, nEndRow);
			}
			TableFormatResolver pListener = shiftListener;
			if( pListener != null && cellRows != null )
			{
				pListener.moveTableRegion(-1, -1, row, nEndRow);
			}

			// remove the cells of the rows being deleted, last row first
			int index = nLast;
			while( --index >= row && index < nLast )
			{
				ArrayFormulaCell pRow = (ArrayFormulaCell) BinaryIo.itemAt(rows, index);
				if( pRow != null )
				{
					int nCellCount;
					int nTempTwo = nCellCount = pRow.tokenCount();

					while( --nCellCount >= 0 && nCellCount < nTempTwo )
					{
						expandSharedFormula(nCellCount, index);
					}
				}
			}

			int rowIndex = nLast;
			while( --rowIndex >= row && rowIndex < nLast )
			{
				ArrayFormulaCell pRow = getRow(rowIndex);
				if( pRow != null )
				{
					pRow.clearTokens();
				}
			}

			int nNbOfRows = nLast - row;
			for(int i = 0; i < nNbOfRows; i++)
			{
				BinaryIo.removeItem(rows, row);
			}

			usedRowCount = Integer.MAX_VALUE;
			int nRowCount = getUsedRowCount();

			// set the new row position for all shifted rows
			for(int r = row; r < nRowCount; r++)
			{
				ArrayFormulaCell pRow = getRow(r);
				if( pRow != null )
				{
					int nCells = pRow.tokenCount();

					for(int i = 0; i < nCells; i++)
					{
						Cell pCell = pRow.getTokenAt(i);
						if( pCell != null )
						{
							pCell.shiftReference(r, i);
						}
					}
				}
			}

			deleteRowsHook();

			afterRowsRemoved(row, count);
		}
	}

	/**
	 * Return the current column span.
	 */
	public int getColumnSpan()
	{
		return colSpan;
	}

	/**
	 * Forward a row deletion to the attached sheet action handler.
	 * @param row Start row index.
	 * @param count Number of rows.
	 */
	public void notifyRowsDeleted(int row, int count)
	{
		SheetHandler handler = actionHandler;
		if( handler != null )
		{
			handler.onBeginEdit(row, count);
		}
	}

	/**
	 * Read the active flag of the bound edit session, if any.
	 */
	public void checkEditSession()
	{
		TableModel pSession = editSession;
		if( pSession != null )
		{
			boolean bActive = pSession.frozen;
		}
	}

	/**
	 * Insert rows at the specified position with the lock flag set.
	 * @param row Row index.
	 * @param count Number of rows.
	 */
	public void insertRows(int row, int count)
	{
		boolean bPrevLock = setLocked(true);

		if( canInsertRows(row, count) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed )
		{
			updateFrozenState(false, row, count);

			applyRowInsertion(row, count);
		}

		refreshOwner();
		invalidateAll();

		setLocked(bPrevLock);
	}


   public CellGrid(TableModel host, TextString name, int rowCount, int colCount) {
      this.editSession = host;
      this.name = BinaryIo.toOperand(name, true, TriState._invalid_bool);
      this.visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
      this.cellStyles = new ColorValue();
      this.autoRecalculate = true;
      this.editable = true;
      this.cellStyles.setValue(-256);
      this.dirty = false;
      this.protectedSheet = false;
      this.outlineLevel = 0;
      this.cellRows = BinaryIo.createCleared();
      this.shiftListener = new TableFormatResolver(this);
      this.cellComments = new FormatCache(this);
      this.editor = new ConditionalFormatCache(this);
      this.selection = new SelectionSet();
      this.activeIndex = 0;
      // Integer.MAX_VALUE marks the used row count as not yet computed; invalidateAll resets it
      // the same way.
      this.usedRowCount = Integer.MAX_VALUE;
      this.activeColumn = 0;
      this.changeCount = 0;
      this.autoRefresh = true;
      this.clipboard2 = BinaryIo.createCleared();
      this.rows = BinaryIo.newVector(colCount);
      // A row count of zero or less skips range setup, leaving the row list as made by newVector.
      if (rowCount > 0) {
          this.fillEmptyRows(colCount, rowCount);
      }

      this.zoom = 15.0;
      this.zoomY = 65.0;
      this.anchorRow = 0;
      this.anchorColumn = 0;
      this.cursorRow = 0;
      this.colSpan = 0;
      this.clipboard = null;
      this.mergedCells = BinaryIo.createCleared();
      this.cellFlags = BinaryIo.createCleared();
      this.autoFit = false;
      this.actionHandler = null;
      this.cellStyle = null;
      this.calcSuspended = false;
      this.calculator = null;
   }

   public Style rangeOf(CellExtent range, FormulaConstants.FormatProperty mode) {
      return range.isRows && range.isExtentsMode ? this.aggregateCells(0, Integer.MAX_VALUE, mode) : (range.isRows ? this.aggregateCells(range.firstCol, range.colCount, mode) : (range.isExtentsMode ? this.findUniformStyleRow(range.firstRow, range.rowCount, mode) : (range.colCount > 0 || range.rowCount > 0 ? this.findUniformStyle(range.firstCol, range.firstRow, range.lastCol(), range.lastRow(), mode) : this.getCellAt(range.firstCol, range.firstRow))));
   }

   public void attachTo(CellGrid sheet) {
      int RC = this.getUsedRowCount();

      for(int iRow = 0; iRow < RC; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;

         for(int iCol = 0; iCol < CC; ++iCol) {
            Cell cell = row.getTokenAt(iCol);
            if (cell != null) {
               cell.rebindSheet(sheet);
            }
         }
      }

   }

   public static RefCounted create(TableModel host, TextString name, int rowCount, int colCount) {
      return new CellGrid(host, name, rowCount, colCount);
   }

   public void syncWithHost() {
      TableModel host = this.editSession;
      if (host != null) {
         boolean DIS = host.frozen;
      }

   }

   public boolean isPositiveSpan(int start, int count) {
      return count > 0;
   }

   public void insertCells(int iCol, int rd) {
      this.deleteCells(iCol, rd);
      this.shiftFormulas(iCol, rd);
      this.refreshOwner();
      this.refreshView();
      this.editor.refresh();
   }

   public boolean isPendingEdits() {
      return this.calcSuspended;
   }

   public Style getHostRange() {
      return this.editSession.getDefaultFormat();
   }

   public void deleteCells(int iCol, int rd) {
      int nRows = this.getUsedRowCount();
      if (this.editor != null) {
         this.editor.removeRulesWithin(iCol, iCol + rd, -1, -1);
      }

      if (this.shiftListener != null && this.cellRows != null) {
         this.shiftListener.moveTableRegion(iCol, iCol + rd, -1, -1);
      }

      int iRow;
      ArrayFormulaCell row;
      int RC;
      int CC;
      int iCol1;
      for(iRow = 0; iRow < nRows; ++iRow) {
         row = this.getRow(iRow);
         if (row != null) {
            RC = row.tokenCount();
            if (iCol < RC) {
               CC = MathUtil.min(RC, iCol + rd);

               for(iCol1 = iCol; iCol1 < CC; ++iCol1) {
                  this.expandSharedFormula(iCol1, iRow);
               }
            }
         }
      }

      for(iRow = 0; iRow < nRows; ++iRow) {
         row = this.getRow(iRow);
         if (row != null) {
            RC = row.tokenCount();
            if (iCol < RC) {
               CC = MathUtil.min(RC, iCol + rd) - iCol;

               for(iCol1 = 0; iCol1 < CC; ++iCol1) {
                  row.removeToken(iCol);
               }
            }

            CC = row.tokenCount();

            for(iCol1 = iCol; iCol1 < CC; ++iCol1) {
               Cell cell = row.getTokenAt(iCol1);
               if (cell != null) {
                  cell.shiftReference(iCol1, iRow);
               }
            }
         }
      }

      // Column bookkeeping runs last, after the cell tokens of every row have already been
      // shifted.
      this.afterColumnsRemoved(iCol, rd);
   }

   public void deleteRowsHook() {
      this.changeCount = 0;
      int nRows = this.getUsedRowCount();

      for(int iRow = 0; iRow < nRows; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;
         this.changeCount = MathUtil.max(this.changeCount, CC);
      }

   }

   public void shiftFormulas(int iCol, int count) {
      if (this.actionHandler != null) {
         this.actionHandler.scrollTo(iCol, count);
      }

   }

   // Drops trailing empty cells of each row and removes empty rows from the end.
   public void trimEmptyRows() {
      this.changeCount = 0;
      int RC = this.getRowCapacity();
      boolean go = true;

      while(--RC >= 0) {
         boolean DIS = false;
         ArrayFormulaCell row = this.getRow(RC);
         if (row != null) {
            int CC = row.tokenCount();
            int MC = CC;
            int iCol = CC;

            while(--iCol >= 0) {
               Cell cell = row.getTokenAt(iCol);
               if (cell != null) {
                  break;
               }

               row.removeToken(iCol);
               --MC;
            }

            this.changeCount = MathUtil.max(this.changeCount, MC);
            if (MC <= 0 && row.getRowIndex() == -1 && row.getNumericValue() == 0.0) {
               DIS = true;
            }
         } else {
            DIS = true;
         }

         if (DIS && go) {
            BinaryIo.moveToEnd(this.rows, RC);
         } else {
            go = false;
         }
      }

   }

   // Replaces the cells that share the formula anchored here by their own copies of it.
   public void expandSharedFormula(int iRow, int iCol) {
      if (this.actionHandler != null) {
         StyleRecord formula = this.actionHandler.getFormulaAt(iRow, iCol);
         if (formula != null && formula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && formula.getDepth() == iRow && formula.getIndex() == iCol) {
            IntHolder fr = new IntHolder(0);
            IntHolder lr = new IntHolder(0);
            IntHolder fc = new IntHolder(0);
            IntHolder lc = new IntHolder(0);
            if (BuiltinFormatIds.parseCellRangeRef(formula.getLabel(), fr, fc, lr, lc)) {
               int y = fr.getValue();

               while(y <= lr.getValue()) {
                  int x = fc.getValue();

                  while(true) {
                     if (x > lc.getValue()) {
                        ++y;
                        break;
                     }

                     if (y != iRow || x != iCol) {
                        StyleRecord f1 = this.actionHandler.getFormulaAt(y, x);
                        if (f1 != null && f1.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared && f1.getDepth() == iRow && f1.getIndex() == iCol) {
                           StyleRecord f2 = new StyleRecord(null);
                           TextString val = this.getValueCopy(y, x);
                           if (!BinaryIo.isBlank(val)) {
                              EditableString tip = BinaryIo.wrapObjectOrNull(val, false);
                              BinaryIo.appendSpan(tip, 0, 1);
                              f2.setTooltip(tip);
                              this.actionHandler.setCellFormula(y, x, f2);
                              if (tip != null) {
                                 tip.release();
                              }
                           }

                           if (val != null) {
                              val.release();
                           }

                           f2.release();
                        }
                     }

                     ++x;
                  }
               }
            }

            this.actionHandler.onScroll(iRow, iCol);
         }
      }

   }

   public boolean isUpdating() {
      return this.protectedSheet;
   }

   public ObjectVector getClipboard() {
      return this.clipboard;
   }

   public double getDefaultRowHeight() {
      return this.zoomY;
   }

   public double getDefaultColumnWidth() {
      return this.zoom;
   }

   public void removeColumns(int iCol, int rd) {
      this.deleteRowsSpans(iCol, rd);
      this.cellComments.deleteColumns(iCol, rd);
   }

   public SelectionSet getSelection() {
      return this.selection;
   }

   public boolean isBounded(int start, int end) {
      return start != Integer.MAX_VALUE && end != Integer.MAX_VALUE;
   }

   public void invalidateAll() {
      this.usedRowCount = Integer.MAX_VALUE;
      int nRows = this.getUsedRowCount();
      this.deleteRowsHook();

      for(int iRow = 0; iRow < nRows; ++iRow) {
         ArrayFormulaCell row = this.getRow(iRow);
         int CC = row != null ? row.tokenCount() : 0;

         for(int iCol = 0; iCol < CC; ++iCol) {
            Cell cell = row.getTokenAt(iCol);
            if (cell != null) {
               cell.invalidate();
            }
         }
      }

      this.cellComments.resetAll();
   }

   public boolean isValidSpan(int start, int count) {
      return start != Integer.MAX_VALUE && count != 0;
   }

   public void refreshView() {
      if (this.autoRefresh) {
         TableModel DIS = this.editSession;
         if (DIS != null) {
            DIS.updateAllColumns();
         } else {
            this.invalidateAll();
         }
      }

   }

   public boolean isVisibleSpan(int start, int count) {
      return start != Integer.MAX_VALUE && count != 0;
   }

   public ObjectList getCellRows() {
      return this.cellRows;
   }

   public SpreadsheetStyles.CellType getCellType(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.CellTypeHolder ct = new SpreadsheetStyles.CellTypeHolder(SpreadsheetStyles.CellType._ct_empty);
      this.readValueTypes(iRow, iCol, iRow, iCol, ct, false);
      this.setLocked(DIS);
      return ct.getCellType();
   }

   public SheetHolder createSnapshot() {
      SheetHolder dt = new SheetHolder(this);
      BinaryIo.appendItem(this.cellFlags, dt, false);
      return dt;
   }

   public SpreadsheetStyles.NumberFormatCategory getDataType(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.NumberFormatCategory dataType = this.getCellAt(iRow, iCol).getNumberFormat().getType();
      this.setLocked(DIS);
      return dataType;
   }

   public TextString getCellValue(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      TextString formActual = cell.getCustomFormat();
      return formActual;
   }

   public int getCellFlags(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      int flags = ColorUtils.ifRenderArgb(this.getCellFlagBits(iRow, iCol));
      this.setLocked(DIS);
      return flags;
   }

   public int getCellFlagBits(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      int flags = cell.getTextColor();
      return flags;
   }

   public int getCellFormatCode(int iRow, int iCol) {
      boolean DIS = this.setLocked(true);
      int format = ColorUtils.ifRenderArgb(this.getCellFormatBits(iRow, iCol));
      this.setLocked(DIS);
      return format;
   }

   public int getCellFormatBits(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      int format = cell.getBackgroundColorValue();
      return format;
   }

   public Border getTopBorder(int iRow, int iCol) {
      Border v = this.getTopBorderCell(iRow, iCol);
      // A shared edge takes the smaller Border of this cell's top border and the previous cell's
      // bottom border; at index 0 there is no neighbour.
      if (iCol > 0) {
         v = Border.min(v, this.getBottomBorderCell(iRow, iCol - 1));
      }

      return v;
   }

   public Border getBottomBorder(int iRow, int iCol) {
      return Border.min(this.getBottomBorderCell(iRow, iCol), this.getTopBorderCell(iRow, iCol + 1));
   }

   public Border getLeftBorder(int iRow, int iCol) {
      Border v = this.getLeftBorderCell(iRow, iCol);
      if (iRow > 0) {
         v = Border.min(v, this.getCellBorder(iRow - 1, iCol));
      }

      return v;
   }

   public Border getRightBorder(int iRow, int iCol) {
      return Border.min(this.getCellBorder(iRow, iCol), this.getLeftBorderCell(iRow + 1, iCol));
   }

   public Border getTopBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getTopBorder();
      return v;
   }

   public Border getBottomBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getBottomBorder();
      return v;
   }

   public Border getLeftBorderCell(int iRow, int iCol) {
      Style cell = this.getCellAt(iRow, iCol);
      Border v = cell.getLeftBorder();
      return v;
   }

   // Returns the last index of the run of blank cells that follow a non-blank cell with the same alignment, or -1.
   public int findRunEnd(int iRow, int iCol, FormulaConstants.HorizontalAlignment align) {
      int prev = iRow;
      int out = -1;
      Cell cell = this.getCellEntry(iRow, iCol);
      if (cell != null) {
         TextString val = cell.getCachedValue();
         if (!BinaryIo.isBlank(val)) {
            Style nrc = cell.getDisplayStyle();
            if (nrc != null) {
               ParagraphFormat3 ff = nrc.getAlignment();
               if (ff != null && ff.getAlignment() == align) {
                  boolean go = true;

                  while(go) {
                     ++iRow;
                     cell = this.getCellEntry(iRow, iCol);
                     if (cell == null) {
                        go = false;
                     } else {
                        TextString next = cell.getCachedValue();
                        if (BinaryIo.isBlank(next)) {
                           if (next != null) {
                              next.release();
                           }

                           nrc = cell.getDisplayStyle();
                           if (nrc != null) {
                              ff = nrc.getAlignment();
                              if (ff == null || ff.getAlignment() != align) {
                                 go = false;
                              } else {
                                 prev = iRow;
                              }
                           } else {
                              go = false;
                           }
                        } else {
                           if (next != null) {
                              next.release();
                           }

                           go = false;
                        }
                     }
                  }

                  out = prev;
               }
            }
         }

         if (val != null) {
            val.release();
         }
      }

      return out;
   }

   public int compareSeries(int iCol1, int iCol2, int[] rows, int nRows, boolean sorting) {
      int out = 0;

      for(int i = 0; i < nRows; ++i) {
         int iRow = rows[i];
         Cell cell1 = this.getCellEntry(iRow, iCol1);
         Cell cell2 = this.getCellEntry(iRow, iCol2);
         out = this.compareCells2(cell1, cell2, sorting);
         if (out != 0) {
            break;
         }
      }

      return out;
   }

   // Orders by value type first, then by value; when sorting, empty cells go last.
   public int compareCells(Cell cell1, Cell cell2, boolean sorting) {
      int out = 0;
      ErrorValue err = new ErrorValue();
      SpreadsheetStyles.CellType ct1 = CellCalculator.valueType(cell1);
      SpreadsheetStyles.CellType ct2 = CellCalculator.valueType(cell2);
      if (ct1 == SpreadsheetStyles.CellType._ct_empty) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            out = 0;
         } else if (sorting) {
            out = 1;
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_number) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            double n1 = cell1.evaluateDecimalNow(err);
            double n2 = cell2.evaluateDecimalNow(err);
            out = BinaryIo.compareNumbers(n1, n2);
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_text) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_text) {
            TextString v1 = cell1.evaluateTextNow(err);
            TextString v2 = cell2.evaluateTextNow(err);
            out = BinaryIo.compareValues(v1, v2);
            if (v1 != null) {
               v1.release();
            }

            if (v2 != null) {
               v2.release();
            }
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_logical) {
         if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_number) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_text) {
            out = 1;
         } else if (ct2 == SpreadsheetStyles.CellType._ct_logical) {
            boolean b1 = cell1.evaluateBooleanNow(err);
            boolean b2 = cell2.evaluateBooleanNow(err);
            out = BinaryIo.compareBooleans(b1, b2);
         } else {
            out = -1;
         }
      } else if (ct1 == SpreadsheetStyles.CellType._ct_error_value) {
         if (ct2 == SpreadsheetStyles.CellType._ct_error_value) {
            FormulaConstants.ErrorCode e1 = cell1.getErrorCode();
            FormulaConstants.ErrorCode e2 = cell2.getErrorCode();
            int n1 = e1.getCode();
            int n2 = e2.getCode();
            if (n1 < n2) {
               out = 1;
            } else if (n1 > n2) {
               out = -1;
            } else {
               out = 0;
            }
         } else if (ct2 == SpreadsheetStyles.CellType._ct_empty) {
            if (sorting) {
               out = -1;
            } else {
               out = 1;
            }
         } else {
            out = 1;
         }
      } else {
         out = 0;
      }

      err.release();
      return out;
   }

   public TextString getName() {
      return BinaryIo.toOperand(this.name, true, TriState._invalid_bool);
   }

   public TextString getCellText(int iRow, int iCol, boolean noCache) {
      Cell cell = null;
      TextString out = null;

      try {
         cell = this.getCellEntry(iRow, iCol);
         if (cell != null) {
            out = cell.getFormulaText();
         }
      } catch (Exception e) {
         out = null;
      }

      if (out == null) {
         out = new TextString();
      }

      return out;
   }

   public SpreadsheetStyles.ProtectionResult checkRangeAllowed(int iRow, int iCol, int startRow, int startCol, int rows, int cols) {
      boolean DIS = this.setLocked(true);
      SpreadsheetStyles.ProtectionResult res = this.checkClearAction(iRow, iCol, iRow + rows - 1, iCol + cols - 1);
      if (res == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
         res = this.checkClearAction(startRow, startCol, rows + startRow - 1, cols + startCol - 1);
      }

      this.setLocked(DIS);
      return res;
   }

   public TableStyle lookupOrCreate(TextString name, RecordRef ref) {
      TableStyle out = this.findTableStyle(name);
      if (out == null) {
         out = this.editSession.findFormatInOthers(name, this, ref);
      } else {
         ref.setRecord(this);
      }

      return out;
   }

   public ArrayFormulaCell getRow(int iRow) {
      ArrayFormulaCell row = null;
      if (iRow >= 0 && iRow < BinaryIo.countOf((ObjectList)this.rows)) {
         row = (ArrayFormulaCell)BinaryIo.itemAt2(this.rows, iRow);
      }

      return row;
   }

   public Cell setCellValue(int iRow, int iCol, TextString val, ErrorValue err, SpreadsheetStyles.CellType ct, SpreadsheetStyles.NumberFormatCategory dt) {
      boolean go = true;
      Cell cell = null;
      if (ct == SpreadsheetStyles.CellType._ct_invalid) {
         cell = this.getCellEntry(iRow, iCol);
         DateFormat2 nf = null;
         boolean DIS = false;
         Style temp = null;
         if (cell != null) {
            Style nrc = cell.getDisplayStyle();
            if (nrc != null) {
               nf = nrc.getNumberFormat();
               if (nf != null) {
                  dt = nf.getType();
               }
            }
         } else if (dt != SpreadsheetStyles.NumberFormatCategory._dt_text) {
            Style nrc = this.getCellAt(iRow, iCol);
            temp = new Style(nrc);
            nf = temp.getNumberFormat();
            if (nf != null) {
               dt = nf.getType();
            }

            DIS = true;
         }

         if (dt != SpreadsheetStyles.NumberFormatCategory._dt_text) {
            cell = FormulaGrammar.parseCellFormula(this, val, nf, true);
            // The parsed cell takes the place (as moved cells are put in), then is written through.
            if (cell != null) this.insertCell(iRow, iCol, cell);
            this.setContent(iRow, iCol, cell);
            go = false;
         }

         if (DIS && temp != null) {
            temp.release();
         }
      }

      if (go) {
         cell = this.getOrCreateCell(iRow, iCol, new BooleanHolder(false));
         if (!cell.setParsedValue(val, err, ct == SpreadsheetStyles.CellType._ct_invalid ? SpreadsheetStyles.CellType._ct_text : ct, dt)) {
            cell = null;
         }
      }

      this.editor.refresh();
      return cell;
   }

   public Cell createCell(ArrayFormulaCell row, int iRow, int iCol, BooleanHolder created) {
      Cell cell = null;
      int RC = row.tokenCount();
      if (iRow < RC) {
         cell = row.getTokenAt(iRow);
      }

      if (cell == null) {
         cell = new Cell(this);
         row.insertToken(cell, iRow);
         cell.setAddress(new CellAddress(this, iRow, iCol));
         if (created != null) {
            created.setValue(true);
         }
      } else if (cell != null) {
         // The caller owns a reference to the cell it gets, as to a new one the row also holds.
         cell.retain();
      }

      this.changeCount = MathUtil.max(this.changeCount, iRow + 1);
      return cell;
   }

    /** Marks the host workbook changed after an edit of this sheet (its auto-save and saved state follow the mark). */
    public void refreshOwner() {
        if (editSession != null) {
            editSession.markDirty();
        }
    }

    /** Bookkeeping after columns are inserted: column count, column entries, spans and cell formats move right. */
    public void afterColumnsInserted(int iCol, int rd) {
        this.changeCount += rd;
        if (iCol < BinaryIo.countOf((ObjectList)this.clipboard2)) {
            for (int i = 0; i < rd; ++i) {
                BinaryIo.insertItem(this.clipboard2, (RefCounted)null, iCol, true);
            }
        }
        this.insertColumnsSpans(iCol, rd);
        this.cellComments.insertColumns(iCol, rd);
    }

    /** Bookkeeping after columns are removed: the counterpart of afterColumnsInserted. */
    public void afterColumnsRemoved(int iCol, int rd) {
        this.changeCount -= rd;
        for (int i = 0; i < rd && iCol < BinaryIo.countOf((ObjectList)this.clipboard2); ++i) {
            BinaryIo.removeItem(this.clipboard2, iCol);
        }
        this.deleteColumnsSpans(iCol, rd);
        this.cellComments.deleteColumns(iCol, rd);
    }

    /** Bookkeeping after rows are inserted: spans and cell formats move down. */
    public void afterRowsInserted(int iRow, int rd) {
        this.insertRowsSpans(iRow, rd);
        this.cellComments.insertRows(iRow, rd);
    }

    /** Bookkeeping after rows are removed: spans and cell formats move up. */
    public void afterRowsRemoved(int iRow, int rd) {
        this.deleteRowsSpans(iRow, rd);
        this.cellComments.deleteRows(iRow, rd);
    }

    /** Insert the rows and notify the handler; the caller refreshes layout and view. */
    public void applyRowInsertion(int row, int count) {
        if (insertRowsAt(row, count)) {
            notifyRowsInserted(row, count);
            editor.refresh();
        }
    }

    // Format reads over whole rows (findUniformStyleRow) or whole columns (aggregateCells): each
    // returns true when the run shares the property and then hands its value to the holder.
    public boolean getRowsBold(int row, int count, BooleanHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_bold);
        if (style != null && h != null) h.setValue(style.isBoldValue());
        return style != null;
    }
    public boolean getColumnsBold(int col, int count, BooleanHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_bold);
        if (style != null && h != null) h.setValue(style.isBoldValue());
        return style != null;
    }
    public boolean getRowsItalic(int row, int count, BooleanHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_italic);
        if (style != null && h != null) h.setValue(style.isItalicValue());
        return style != null;
    }
    public boolean getColumnsItalic(int col, int count, BooleanHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_italic);
        if (style != null && h != null) h.setValue(style.isItalicValue());
        return style != null;
    }
    public boolean getRowsUnderline(int row, int count, BooleanHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_underline);
        if (style != null && h != null) h.setValue(style.getUnderlineValue() != UnderlineStyle._ut_none);
        return style != null;
    }
    public boolean getColumnsUnderline(int col, int count, BooleanHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_underline);
        if (style != null && h != null) h.setValue(style.getUnderlineValue() != UnderlineStyle._ut_none);
        return style != null;
    }
    public boolean getRowsThousandsSep(int row, int count, BooleanHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_thousand_separator);
        if (style != null && h != null) h.setValue(style.getThousandSeparator());
        return style != null;
    }
    public boolean getColumnsThousandsSep(int col, int count, BooleanHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_thousand_separator);
        if (style != null && h != null) h.setValue(style.getThousandSeparator());
        return style != null;
    }
    public boolean getRowsWrap(int row, int count, BooleanHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_wrap);
        if (style != null && h != null) h.setValue(style.isWrap());
        return style != null;
    }
    public boolean getColumnsWrap(int col, int count, BooleanHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_wrap);
        if (style != null && h != null) h.setValue(style.isWrap());
        return style != null;
    }
    public boolean getRowsFontName(int row, int count, EditableString h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_font_name);
        if (style != null && h != null) h.set(style.getFontNameValue());
        return style != null;
    }
    public boolean getColumnsFontName(int col, int count, EditableString h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_font_name);
        if (style != null && h != null) h.set(style.getFontNameValue());
        return style != null;
    }
    public boolean getRowsFontSize(int row, int count, DoubleHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_font_size);
        if (style != null && h != null) h.setValue(style.getFontSizeValue());
        return style != null;
    }
    public boolean getColumnsFontSize(int col, int count, DoubleHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_font_size);
        if (style != null && h != null) h.setValue(style.getFontSizeValue());
        return style != null;
    }
    public boolean getRowsTextColor(int row, int count, IntHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_text_color);
        if (style != null && h != null) h.setValue(ColorUtils.ifRenderArgb(style.getTextColor()));
        return style != null;
    }
    public boolean getColumnsTextColor(int col, int count, IntHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_text_color);
        if (style != null && h != null) h.setValue(ColorUtils.ifRenderArgb(style.getTextColor()));
        return style != null;
    }
    public boolean getRowsBackground(int row, int count, IntHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_fill_foreground_color);
        if (style != null && h != null) h.setValue(ColorUtils.ifRenderArgb(style.getFillForegroundColor()));
        return style != null;
    }
    public boolean getColumnsBackground(int col, int count, IntHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_fill_foreground_color);
        if (style != null && h != null) h.setValue(ColorUtils.ifRenderArgb(style.getFillForegroundColor()));
        return style != null;
    }
    public boolean getRowsDecimalPlaces(int row, int count, IntHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_decimal_places);
        if (style != null && h != null) h.setValue(style.getDecimalPlaces());
        return style != null;
    }
    public boolean getColumnsDecimalPlaces(int col, int count, IntHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_decimal_places);
        if (style != null && h != null) h.setValue(style.getDecimalPlaces());
        return style != null;
    }
    public boolean getRowsNumberFormat(int row, int count, SpreadsheetStyles.NumberFormatCategoryHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_display_type_);
        if (style != null && h != null) h.setCategory(style.getDisplayType());
        return style != null;
    }
    public boolean getColumnsNumberFormat(int col, int count, SpreadsheetStyles.NumberFormatCategoryHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_display_type_);
        if (style != null && h != null) h.setCategory(style.getDisplayType());
        return style != null;
    }
    public boolean getRowsHorizontalAlignment(int row, int count, FormulaConstants.HorizontalAlignHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_h_align);
        if (style != null && h != null) h.setHorizontalAlign(style.getHorizontalAlign());
        return style != null;
    }
    public boolean getColumnsHorizontalAlignment(int col, int count, FormulaConstants.HorizontalAlignHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_h_align);
        if (style != null && h != null) h.setHorizontalAlign(style.getHorizontalAlign());
        return style != null;
    }
    public boolean getRowsVerticalAlignment(int row, int count, VerticalAlignHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_v_align);
        if (style != null && h != null) h.setVerticalAlign(style.getVerticalAlignment());
        return style != null;
    }
    public boolean getColumnsVerticalAlignment(int col, int count, VerticalAlignHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_v_align);
        if (style != null && h != null) h.setVerticalAlign(style.getVerticalAlignment());
        return style != null;
    }
    public boolean getRowsCurrency(int row, int count, FormatConstants.CurrencyHolder h) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_currency_code);
        if (style != null && h != null) h.setCurrency(style.getCurrencyCode());
        return style != null;
    }
    public boolean getColumnsCurrency(int col, int count, FormatConstants.CurrencyHolder h) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_currency_code);
        if (style != null && h != null) h.setCurrency(style.getCurrencyCode());
        return style != null;
    }
    public boolean getRowsDateFormat(int row, int count, FormatConstants.DateFormatHolder h, boolean flag) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_date_time_format);
        if (style != null && h != null) h.setDateFormat(BinaryIo.detectDateFormat(style.getDateTimeFormat(), flag));
        return style != null;
    }
    public boolean getColumnsDateFormat(int col, int count, FormatConstants.DateFormatHolder h, boolean flag) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_date_time_format);
        if (style != null && h != null) h.setDateFormat(BinaryIo.detectDateFormat(style.getDateTimeFormat(), flag));
        return style != null;
    }
    public boolean getRowsTimeFormat(int row, int count, FormatConstants.TimeFormatHolder h, boolean flag) {
        Style style = findUniformStyleRow(row, count, FormatProperty._fpt_date_time_format);
        if (style != null && h != null) h.setTimeFormat(BinaryIo.detectTimeFormat(style.getDateTimeFormat(), flag));
        return style != null;
    }
    public boolean getColumnsTimeFormat(int col, int count, FormatConstants.TimeFormatHolder h, boolean flag) {
        Style style = aggregateCells(col, count, FormatProperty._fpt_date_time_format);
        if (style != null && h != null) h.setTimeFormat(BinaryIo.detectTimeFormat(style.getDateTimeFormat(), flag));
        return style != null;
    }

    // Format reads of one cell, as isCellBold and the getters beside it.
    public TextString getCellFontName(int x, int y) {
        return getCellAt(x, y).getFontNameValue();
    }
    public int getCellTextColor(int x, int y) {
        return ColorUtils.ifRenderArgb(getCellAt(x, y).getTextColor());
    }
    public int getCellBackground(int x, int y) {
        return ColorUtils.ifRenderArgb(getCellAt(x, y).getFillForegroundColor());
    }
    public SpreadsheetStyles.NumberFormatCategory getCellNumberFormat(int x, int y) {
        return getCellAt(x, y).getDisplayType();
    }

    /** True when the sheet hides its row and column headings. */
    public boolean isHeadingsHidden() {
        return !getShowHeadersFlag();
    }

    /** True when the column is hidden: setColumnFlag marks it on the column's entry. */
    public boolean isColumnHidden(int col) {
        ExpressionCellReference column = col < BinaryIo.countOf((ObjectList) clipboard2)
                ? (ExpressionCellReference) BinaryIo.itemAt(clipboard2, col) : null;
        return column != null && column.isFormulaRef();
    }

    /** True when the row is hidden: setColumnFlag marks it on the row's entry. */
    public boolean isRowHidden(int row) {
        ArrayFormulaCell entry = getRow(row);
        return entry != null && entry.isErrorValue();
    }

    /** True when the row's height was set by hand (the flag setColumnNumber stores with the height). */
    public boolean hasCustomHeight(int row) {
        ArrayFormulaCell entry = getRow(row);
        return entry != null && entry.isBoolValue();
    }

    /** Sets the width of count columns from col, as setCellNumber sets row heights; a width of 0 hides them. */
    public void setColumnWidth(int col, int count, double width, TriState custom) {
        boolean isLocked = setLocked(true);
        if (isPositiveRow(col, count, true, width)) {
            if (width == 0.0) {
                setCellFlagEx(col, count, true, true, false);
            } else {
                setRowSizeChecked(col, count, true, width, false, custom);
            }
        }
        setLocked(isLocked);
    }

    // Border setters of a run of rows or columns that have no counterpart above, built as
    // setCellFlagValue (rows) and applyDecrementStep (columns) with the edge's action.
    public void setRowBottomBorder(int row, int count, int kind) {
        boolean saved = setLocked(true);
        if (canEditCell(row, count) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            ResultFactory action = new AbsoluteAction(kind);
            applyPairEffect(row, count, action);
            action.release();
        }
        setLocked(saved);
    }

    public void setColumnBottomBorder(int col, int count, int kind) {
        setColumnBorder(col, count, new AbsoluteAction(kind));
    }

    public void setColumnLeftBorder(int col, int count, int kind) {
        setColumnBorder(col, count, new IncrementDecimalsAction(kind));
    }

    public void setColumnRightBorder(int col, int count, int kind) {
        setColumnBorder(col, count, new DecrementIndentAction(kind));
    }

    private void setColumnBorder(int col, int count, ResultFactory action) {
        boolean oldLocked = this.setLocked(true);
        if (isVisibleSpan(col, count)) {
            applyCellEffect(col, count, action);
        }
        action.release();
        this.setLocked(oldLocked);
    }

    // Border kinds shared by a range, or by a run of rows or columns: each returns false when the
    // cells differ, and otherwise hands the kind of their border (0 for none) to the holder.
    public boolean getTopBorder(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(readFormatRef(firstCol, firstRow, lastCol, lastRow, ref), ref, kind);
    }

    public boolean getBottomBorder(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(getRangeBorder(firstCol, firstRow, lastCol, lastRow, ref), ref, kind);
    }

    public boolean getLeftBorder(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(allCellsEqualRecord(firstCol, firstRow, lastCol, lastRow, ref), ref, kind);
    }

    public boolean getRightBorder(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(allCellsEqualWideRecord(firstCol, firstRow, lastCol, lastRow, ref), ref, kind);
    }

    public boolean getRowTopBorder(int row, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(getOrCreateCell(row, count, ref), ref, kind);
    }

    public boolean getRowBottomBorder(int row, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        int columns = getColumnExtent();
        if (columns > 0) {
            return borderKind(getRangeBorder(0, row, columns - 1, row + count - 1, ref), ref, kind);
        }
        ref.setCopy(getBottomBorder(0, row + count - 1));
        return borderKind(true, ref, kind);
    }

    public boolean getRowRightBorder(int row, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(checkRowStyleRecord(row, count, ref), ref, kind);
    }

    public boolean getColumnBottomBorder(int col, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(collectStyleRecord(col, count, ref), ref, kind);
    }

    public boolean getColumnLeftBorder(int col, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(allRowCellsEqualRecord(col, count, ref), ref, kind);
    }

    public boolean getColumnRightBorder(int col, int count, IntHolder kind) {
        RecordRef ref = new RecordRef();
        return borderKind(rangeHasValues(col, count, ref), ref, kind);
    }

    private static boolean borderKind(boolean found, RecordRef ref, IntHolder kind) {
        if (found && kind != null) {
            Border border = (Border) ref.getRecord();
            kind.setValue(border != null ? border.getKind() : 0);
        }
        ref.clear();
        ref.release();
        return found;
    }

    /** Copies whole columns from a grid (this one when source is null), as copyRows copies rows. */
    public void copyColumns(CellGrid source, int fromCol, int toCol, int colCount, boolean flag) {
        CellGrid from = source != null ? source : this;
        int rowCount = from.getUsedRowCount();
        if (rowCount > 0 && (fromCol != toCol || from != this) && colCount > 0) {
            copyCellBlock(FormulaConstants.CellTransferKind._st_copy_cols, from, fromCol, 0, toCol, 0, colCount, rowCount, flag);
            refreshOwner();
            refreshView();
        }
    }

    /** Moves whole columns from a grid (this one when source is null), as moveRows moves rows. */
    public void moveColumns(CellGrid source, int fromCol, int toCol, int count) {
        CellGrid sourceTable = (source != null) ? source : this;
        int sourceRows = getUsedRowCount();
        if (sourceRows > 0) {
            moveCells(sourceTable, fromCol, 0, toCol, 0, count, sourceRows);
            refreshOwner();
            refreshTable();
        }
    }

    /** Deletes count columns from col when the sheet allows it, as deleteRows deletes rows. */
    public void deleteColumns(int col, int count) {
        boolean bPrevLock = setLocked(true);
        if (canDeleteColumns(col, count) == SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed) {
            notifyRowChange(true, col, count);
            insertCells(col, count);
        }
        setLocked(bPrevLock);
    }

    /**
     * Rewrites every format index collectIndexes reports (column, row and cell formats) through
     * indexMap, which holds at each old index the NumberValue of its new one.
     */
    public void remapFormatIndices(ObjectVector indexMap) {
        int size = BinaryIo.countOf((ObjectList)this.clipboard2);
        for (int index = 0; index < size; ++index) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(this.clipboard2, index);
            if (ref != null && ref.getColIndex() != -1) {
                ref.setColIndex(((NumberValue)BinaryIo.itemAt(indexMap, ref.getColIndex())).toInt());
            }
        }
        size = BinaryIo.countOf((ObjectList)this.rows);
        for (int index = 0; index < size; ++index) {
            ArrayFormulaCell rowCell = (ArrayFormulaCell)BinaryIo.itemAt(this.rows, index);
            if (rowCell != null) {
                if (rowCell.getColIndex() != -1) {
                    rowCell.setColIndex(((NumberValue)BinaryIo.itemAt(indexMap, rowCell.getColIndex())).toInt());
                }
                ObjectVector cells = rowCell.formulaTokens;
                int cellsSize = BinaryIo.countOf((ObjectList)cells);
                for (int index_1 = 0; index_1 < cellsSize; ++index_1) {
                    Cell cell = (Cell)BinaryIo.itemAt(cells, index_1);
                    if (cell != null && cell.getColumn() != -1) {
                        // only the index changes; setColumn would also clear the row format
                        cell.column = ((NumberValue)BinaryIo.itemAt(indexMap, cell.getColumn())).toInt();
                        cell.invalidate();
                    }
                }
            }
        }
    }
}
