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

public class CellGrid extends RefCounted {
    public TextString name;

    /** Visibility state of the sheet. */
    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;

    public double zoom;
    public double zoomY;

    public ColorValue cellStyles;

    public boolean autoRecalculate = true;

    public boolean editable = true;

    public ConditionalFormatCache editor;
    public int activeIndex;

    public int activeColumn;

    public ObjectVector clipboard2;

    public ObjectVector columnFormats;

    public ObjectVector rows;
    public int cursorRow;
    public int outlineLevel;

    public ObjectVector cellRows;

    public TableModel editSession;

    public int cachedUsedColumns;
    public int changeCount;
    public boolean frozen;
    public boolean calcSuspended;
    public ObjectVector clipboard;

    public ObjectVector mergedCells;
    public SheetHandler actionHandler;
    protected ChartSettings calculator;

    /**
     * Returns the style shared by every cell in the rectangle for the given property, or null as
     * soon as one cell differs. The corners may be given in either order; negative starts are
     * clamped to 0, ends are not.
     */
    public Style findUniformStyle(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.FormatProperty property) {
        int colStart = MathUtil.min(firstCol, lastCol);
        colStart = MathUtil.max(colStart, 0);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int rowStart = MathUtil.max(MathUtil.min(firstRow, lastRow), 0);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        boolean stop = false;
        Style first = null;
        // The outer loop advances rowStart itself, so the loop ends either after rowEnd or as soon
        // as one cell differs from the first cell's style.
        for (;  !stop && rowStart <= rowEnd;  ++rowStart) {
            for (int index = colStart;  index <= colEnd;  ++index) {
                if (first == null) {
                    first = getCellAt(index, rowStart);
                } else if (!styleMatchesAt(index, rowStart, property, first)) {
                    stop = true;
                    break;
                }
            }
        }
        return !stop ? first : null;
    }

    public Style findUniformStyleRow(int startRow, int count, FormulaConstants.FormatProperty property) {
        Style result = null;
        if (count > 0) {
            int maxRows = this.getMaxRows();
            if (maxRows > 0) {
                // The column argument is maxRows - 1, so the scan covers columns 0 through maxRows
                // - 1 over the requested rows; for example startRow 3 and count 2 scan rows 3 and
                // 4.
                result = findUniformStyle(0, startRow, maxRows - 1, count + startRow - 1, property);
            } else {
                // Rows with no style of their own fall back to the host range style before
                // comparison, so a row without a style still matches a row that explicitly carries
                // the default.
                Style defaultStyle = this.getHostRange();
                result = null;
                for(int rowIndex = startRow; rowIndex < startRow + count; ++rowIndex) {
                    Style rowStyle = this.getStyleAt(rowIndex);
                    if (rowStyle == null) {
                        rowStyle = defaultStyle;
                    }

                    if (result == null) {
                        result = rowStyle;
                    } else if (!result.matchesProperty(property, rowStyle)) {
                        // Returns at the first mismatch; count of 0 or less gives null without
                        // touching the grid.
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
     * Only empty slots among the first count entries are filled, and each new row object is
     * released after insertion because the rows list holds its own reference.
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

    public void setCellNumberTyped(int colIndex, int rowIndex, double value, FormatConstants.TriState state) {
        // Each public setter sets the lock, does its work and then restores the previous lock
        // state, so nested calls do not clear a lock held by an outer caller.
        boolean oldLocked = this.setLocked(true);
        if (isPositiveRow(colIndex, rowIndex, true, value)) {
            // A value of exactly 0 takes the flag path instead of storing a size, so zero is never
            // written through setRowSizeChecked.
            if (value == 0.0) {
                this.setCellFlagEx(colIndex, rowIndex, true, true, false);
            } else {
                this.setRowSizeChecked(colIndex, rowIndex, true, value, false, state);
            }
        }
        this.setLocked(oldLocked);
    }

    public void setCellTyped(int colIndex, int rowIndex, double value, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory) {
        boolean oldLocked = this.setLocked(true);
        setCellTypedEx(colIndex, rowIndex, value, cellType, formatCategory, false);
        this.setLocked(oldLocked);
    }

    public void setCellTypedEx(int colIndex, int rowIndex, double value, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory, boolean is_param_filter_on_number_format) {
        Cell cell = this.getOrCreateCell(colIndex, rowIndex, new BooleanHolder(false));
        cell.setNumber(value, cellType, formatCategory);
        // When the flag is set, only the cell's number and format are changed and the cell is not
        // stored again with setContent.
        if (!is_param_filter_on_number_format) {
            this.setContent(colIndex, rowIndex, cell);
        }
        this.refreshOwner();
        this.refreshView();
        if (cell != null) {
           cell.release();
        }
   }

    public void applyDecrementStep(int colIndex, int rowIndex, int decrement) {
        boolean oldLocked = this.setLocked(true);
        if (isVisibleSpan(colIndex, rowIndex)) {
            ResultFactory action = new DecrementStepAction(decrement);
            applyCellEffect(colIndex, rowIndex, action);
            action.release();
        }
        this.setLocked(oldLocked);
    }

    public void clearRangeChecked(int firstCol, int firstRow, int lastCol, int lastRow) {
        boolean oldLocked = this.setLocked(true);
        if (isSelectionDifferent(firstCol, firstRow, lastCol, lastRow)) {
            this.refreshSelection();
            this.setRangeBoundsFlag(firstCol, firstRow, lastCol, lastRow, false);
        }
        this.setLocked(oldLocked);
    }

    public void applyIncrementStep(int firstCol, int firstRow, int lastCol, int lastRow, int increment) {
        boolean oldLocked = this.setLocked(true);
        if (isValidRange(firstCol, firstRow, lastCol, lastRow)) {
            ResultFactory action = new IncrementStepAction(increment);
            applyRangeEffect(firstCol, firstRow, lastCol, lastRow, action);
            action.release();
        }
        this.setLocked(oldLocked);
    }

    public void copyCellRange(int sourceCol, int sourceRow, int targetCol, int targetRow, int colCount, int rowCount, boolean isSameAsSource) {
        boolean oldLocked = this.setLocked(true);
        // A copy onto its own position or with an empty block does nothing and triggers no
        // refresh.
        if ((sourceCol != targetCol || sourceRow != targetRow) && colCount > 0 && rowCount > 0) {
            copyCellBlock(FormulaConstants.CellTransferKind._st_copy_cells, this, sourceCol, sourceRow, targetCol, targetRow, colCount, rowCount, isSameAsSource);
            this.refreshOwner();
            this.refreshView();
        }
        this.setLocked(oldLocked);
    }

    public void applyTableText(int firstCol, int firstRow, int lastCol, int lastRow, TextString text) {

        if (this.editSession != null) {
            boolean enabled = this.editSession.enabled;
        }
    }

    public void applyTableFormat(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.ClearFormatOption mode) {
        if (this.editSession != null) {
            boolean enabled = this.editSession.enabled;
        }

    }

    public void clearFormatRange(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.ClearFormatOption mode, boolean allowProtected) {
        int rowIndex = firstRow;

        // The outer loop always runs once: it styles every cell, trims empty rows, refreshes and
        // returns.
        while(true) {
            while(rowIndex <= lastRow) {
                for(int columnIndex = firstCol; columnIndex <= lastCol; ++columnIndex) {
                    this.applyCellStyleUndoable(columnIndex, rowIndex, mode, allowProtected);
                }

                ++rowIndex;
            }

            this.trimEmptyRows();
            this.refreshOwner();
            this.refreshView();
            // The handler is told about the cleared rectangle only when allowProtected is false;
            // the same flag decides whether the handler is notified.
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
     * The action runs once over the given rows, then a duplicate runs over the same span moved up
     * by one row, for example rows 2..5 and then rows 1..4; when firstRow is 0 the second span
     * starts at 0 too. Nothing is done a second time when lastRow is 0.
     */
    public void applyRangeEffect(int firstCol, int firstRow, int lastCol, int lastRow, ResultFactory action) {
        this.applyRangeAction(firstCol, firstRow, lastCol, lastRow, (StyleAction) action);
        if (lastRow > 0) {
                ResultFactory clone = action.duplicate();
                int clonedStart = firstRow > 0 ? firstRow - 1 : firstRow;
                int clonedEnd = lastRow - 1;
                this.applyRangeAction(firstCol, clonedStart, lastCol, clonedEnd, (StyleAction) clone);
            if (clone != null) {
                clone.release();
            }
        }
    }

    public void applyRangeAction(int firstCol, int firstRow, int lastCol, int lastRow, StyleAction action) {
        while(firstRow <= lastRow) {
            for(int columnIndex = firstCol; columnIndex <= lastCol; ++columnIndex) {
                this.applyCellAction(columnIndex, firstRow, action);
            }

            ++firstRow;
        }

    }

    public void setRangeBoundsFlag(int firstCol, int firstRow, int lastCol, int lastRow, boolean disableNotification) {
        this.setBounds(firstCol, firstRow, lastCol, lastRow);
        if (!disableNotification) {
            this.setSelectionRange(firstCol, firstRow, lastCol, lastRow);
        }
        this.refreshOwner();
    }

    public void setCellValueSafe(int colIndex, int rowIndex, TextString value, ErrorValue is_param_no_shrink) {
        boolean oldLocked = this.setLocked(true);
        if (isBounded(colIndex, rowIndex)) {
            this.touchEditSession(colIndex, rowIndex);
            this.setCellValueEx(colIndex, rowIndex, value, is_param_no_shrink, SpreadsheetStyles.CellType._ct_invalid, SpreadsheetStyles.NumberFormatCategory._dt_general, false);
        }
        this.setLocked(oldLocked);
    }

    public void setCellValueEx(int colIndex, int rowIndex, TextString value, ErrorValue isSharedFormula, SpreadsheetStyles.CellType cellType, SpreadsheetStyles.NumberFormatCategory formatCategory, boolean isNumberFormatApplying) {
        if (!isNumberFormatApplying) {
            this.expandSharedFormula(colIndex, rowIndex);
        }

        this.setCellValue(colIndex, rowIndex, value, isSharedFormula, cellType, formatCategory, isNumberFormatApplying);
        this.refreshOwner();
        this.refreshView();
    }

public void readCellEntry(int colIndex, int rowIndex, IntHolder columnSpanOut, IntHolder rowSpanOut) {
        int columnSpan = 0;
        int rowSpan = 0;
        int size = BinaryIo.countOf((ObjectList)this.clipboard);

        // The loop does not stop at the first match, so when several entries share an anchor the
        // last one in the list wins; with no match both spans stay 0.
        for(int index = 0; index < size; ++index) {
            FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, index);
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

public void applyCellFormatChecked(int colIndex, int rowIndex, FormulaConstants.ClearFormatOption option, boolean silent) {
        this.applyCellStyleUndoable(colIndex, rowIndex, option, silent);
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
     * Any stored column count is invalidated with MAX_VALUE, and changeCount only grows, to at
     * least one past the highest column written.
     */
    public void setCellContentAt(int colIndex, int rowIndex, Cell cell) {
        ArrayFormulaCell rowCell = this.getOrCreateRow(rowIndex);
        rowCell.insertToken(cell, colIndex);
        if (cell != null) {
            cell.setAddress(new CellAddress(this, colIndex, rowIndex));
        }

        this.cachedUsedColumns = Integer.MAX_VALUE;
        this.changeCount = MathUtil.max(this.changeCount, colIndex + 1);
        if (rowCell != null) {
            rowCell.release();
        }

    }

    /**
     * The cell operation runs twice on the same cell, first with the action and then with a fresh
     * duplicate, so the action's own state is not reused between the two passes.
     */
    public void applyCellEffect(int colIndex, int rowIndex, ResultFactory action) {
        this.forEachCellOp(colIndex, rowIndex, (StyleAction)action);
        ResultFactory clone = action.duplicate();
        this.forEachCellOp(colIndex, rowIndex, (StyleAction)clone);
        if (clone != null) {
            clone.release();
        }

    }

    public void applyCellAction(int colIndex, int rowIndex, StyleAction action) {
        // The action edits a copy of the current style, and the result is applied back to the
        // cell; the copy and the cell reference are released afterwards.
        Cell cell = this.getOrCreateCell(colIndex, rowIndex, new BooleanHolder(false));
        Style style = this.getCellStyle(colIndex, rowIndex);
        MutableCellStyle result = new MutableCellStyle(style);
        action.applyTo(cell, result);
        cell.applyFormat(result);
        this.refreshOwner();
        result.release();
        if (cell != null) {
            cell.release();
        }

    }

    public void setNumberOrRatio(int rowIndex, int colIndex, boolean isNumber, double numberRatio, FormatConstants.TriState status) {
        if (this.actionHandler != null) {
            if (isNumber) {
                this.actionHandler.setNumber(rowIndex, colIndex, numberRatio, status);
            } else {
                this.actionHandler.setRatio(rowIndex, colIndex, numberRatio, status);
            }
        }
    }

    public void setRowSizeChecked(int row, int col, boolean width, double value, boolean silent, FormatConstants.TriState status) {
        this.setRowSize(row, col, width, value, status);
        if (!silent) {
            this.setNumberOrRatio(row, col, width, value, status);
        }
    
        this.refreshOwner();
    }

    /**
     * The holders are reset to false and 0 first, so a caller that passes checkMerged as false
     * always gets "not merged" with target 0,0.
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
                Cell cell = this.getCellEntry(colIndex, rowIndex);
                // cachedStart and cachedEnd act as a per-cell cache of the merge anchor: -1 means
                // not yet looked up, -2 means looked up and found outside every merged area, any
                // other value is the anchor row and column.
                int rect_row = cell != null ? cell.cachedStart : -1;
                int rect_col = cell != null ? cell.cachedEnd : -1;
                if (rect_row == -1 || rect_col == -1) {
                    int size = BinaryIo.countOf((ObjectList)this.clipboard);
        
                    for(int i = 0; i < size; ++i) {
                        FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, i);
                        // A hit must contain the cell inside its span bounds (inclusive on both
                        // ends) but not be anchored at it; the anchor cell itself does not count
                        // as lying inside another merged area.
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

                // The lookup result, including the -2 marker, is written back so that later calls
                // for this cell skip the scan of clipboard.
                if (cell != null) {
                    cell.cachedStart = rect_row;
                    cell.cachedEnd = rect_col;
                }

            }
    
            // Span counts are read only for cells that are not covered by another merge, so a
            // covered cell reports spans of 0 unless the caller passed no isMerged holder.
            if (isMerged == null || !isMerged.getValue()) {
                this.readCellEntry(colIndex, rowIndex, columnSpanOut, rowSpanOut);
            }

    }

    public void setSheetFlag(int row, int col, boolean width, boolean value) {
        if (this.actionHandler != null) {
           if (width) {
               this.actionHandler.setCellFlag(row, col, value);
           } else {
               this.actionHandler.setFlagAt(row, col, value);
           }

       }

   }

    public void setCellFlagEx(int row, int col, boolean x_width, boolean y_height, boolean is_param_silently) {
        this.setRowsHidden(row, col, x_width, y_height);
        if (!is_param_silently) {
            this.setSheetFlag(row, col, x_width, y_height);
        }
    
       this.refreshOwner();
   }

    /**
     * With isFormulaRef set, the value goes to the formula reference at index; otherwise it goes
     * to the row object. In both cases an _invalid_bool state leaves the boolean setting
     * unchanged.
     */
    public void setColumnNumber(int index, boolean isFormulaRef, double relativeRow, FormatConstants.TriState relativeCol) {
        if (isFormulaRef) {
            ExpressionCellReference ref = this.getOrCreateRef(index);
            ref.setOffset(relativeRow);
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
            if (relativeCol != FormatConstants.TriState._invalid_bool) {
                cell.setBoolValue(relativeCol == FormatConstants.TriState._true);
            }

            if (cell != null) {
                cell.release();
            }
        }

    }

    public void setColumnFlag(int index, boolean isFormulaRef, boolean isBool) {
        if (isFormulaRef) {
            ExpressionCellReference ref = this.getOrCreateRef(index);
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
     * oldIndex is read by position: an element's current index selects its new index, and -1 marks
     * an element that needs no change. After a reference or row is remapped its old index is set
     * to -1 so it is not remapped twice.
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

                ObjectVector cells = rowCell.cells;
                int cellsSize = BinaryIo.countOf((ObjectList)cells);

                for(int index_1 = 0; index_1 < cellsSize; ++index_1) {
                    Cell cell = (Cell)BinaryIo.itemAt(cells, index_1);
                    if (cell != null) {
                        int col = cell.getColumn();
                        if (col != -1) {
                            int newCol = ((NumberValue)BinaryIo.itemAt2(oldIndex, col)).toInt();
                            cell.setRow(newCol);
                            this.notifyListener(index_1, index, newCol);
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds every index that is not -1 to output once, from references, rows and the cells in each
     * row, skipping values already present.
     */
    public void collectIndexes(ObjectVector output) {
        int size = BinaryIo.countOf((ObjectList)this.clipboard2);

        int index;
        int rect_col;
        for(index = 0; index < size; ++index) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(this.clipboard2, index);
            if (ref != null) {
                rect_col = ref.getColIndex();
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

                ObjectVector cells = rowCell.cells;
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

    public void addDrawingAnchor(DrawingAnchor4 object) {
        BinaryIo.insertItem(this.mergedCells, object, false);
    }

    public void addTableStyle(TableStyle style) {
        BinaryIo.insertItem(this.cellRows, style, false);
    }

    /**
     * Every source cell is copied into a buffer before anything is written, so a target block that
     * overlaps the source still reads the original values. Empty cells are buffered as null so
     * that buffer positions line up with target positions.
     */
    public void copyCellBlock(FormulaConstants.CellTransferKind transferKind, CellGrid sourceGrid, int sourceCol, int sourceRow, int targetCol, int targetRow, int columnCount, int rowCount, boolean includeExpressions) {
        ObjectVector buffer = BinaryIo.getSettings();

        int sourceEndRow = sourceRow + rowCount;
        for(int row = sourceRow; row < sourceEndRow; ++row) {
            int sourceEndCol = sourceCol + columnCount;
            for(int col = sourceCol; col < sourceEndCol; ++col) {
                Cell temp = sourceGrid.getCellEntry(col, row);
                Cell value = null;
                if (temp != null) {
                    value = new Cell(this, temp, includeExpressions);
                }

                BinaryIo.insertItem(buffer, value, true);
                if (value != null) {
                    value.release();
                }
            }
        }

        // The template records the target block and the offset from source to target; in this
        // class left/top hold the first and last target rows, and right/bottom the first and last
        // target columns.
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

        // Target cells are read back in the same row-major order in which the source was buffered.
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

        this.shiftBoxBounds(template);
        template.release();
        BinaryIo.clearAll(buffer);
        if (buffer != null) {
            buffer.release();
        }

    }

public void copyRowHeights(CellGrid sourceGrid, int row, int col, int colCount) {
        if (sourceGrid == null) {
            sourceGrid = this;
        }

        // Only rows that actually exist in the range are measured, and the widest one decides how
        // many columns are pasted; if every row is empty nothing is pasted.
        int width = MathUtil.min(this.getUsedColumnCount(), row + colCount);
        int length = 0;

        for(int index = row; index < width; ++index) {
            ArrayFormulaCell rowCell = this.getRow(index);
            int rowLength = rowCell != null ? rowCell.tokenCount() : 0;
            length = MathUtil.max(length, rowLength);
        }

        if (length > 0) {
            this.pasteBlock(sourceGrid, 0, row, 0, col, length, colCount);
        }

        this.refreshOwner();
        this.refreshView();
    }

    public void setVisibility(SpreadsheetStyles.SheetVisibility value) {
        this.visibility = value;
    }

    /**
     * The old value is released before the new one is retained; passing the current object again
     * is a no-op, so its count is never dropped to zero during the swap.
     */
    public void setCellStyles(ColorValue value) {
        if (value != this.cellStyles) {
            if (this.cellStyles != null) {
                this.cellStyles.release();
                this.cellStyles = null;
            }

            this.cellStyles = (ColorValue)(value != null ? value.retain() : null);
        }

    }

    public void setSheetHandler(SheetHandler handler) {
        this.actionHandler = handler;
    }

    /**
     * The destination rectangle is cleared first, then every merge entry whose anchor lies inside
     * the source rectangle is copied with the same offset; the original entries remain.
     */
    public void shiftBoxBounds(BoxBounds box) {
        int firstRow = box.getEffectiveLeft();
        int lastRow = box.getEffectiveTop();
        int firstCol = box.getEffectiveRight();
        int lastCol = box.getEffectiveBottom();
        int rowShift = box.getRightInset();
        int colShift = box.getLeftInset();
        this.removeCellsInRange(firstCol + colShift, firstRow + rowShift, lastCol + colShift, lastRow + rowShift);
    
        int size = BinaryIo.countOf((ObjectList)this.clipboard);
    
        // size is taken before the loop, so entries appended while the loop runs are not visited
        // again.
        for(int i = 0; i < size; ++i) {
            FormatEntry current = (FormatEntry)BinaryIo.itemAt(this.clipboard, i);
            int currentRow = current.row;
            int currentCol = current.column;
            if (firstRow <= currentRow && currentRow <= lastRow && firstCol <= currentCol && currentCol <= lastCol) {
                int newCol = currentCol + colShift;
                int newRow = currentRow + rowShift;
                FormatEntry newRead = new FormatEntry(newCol, newRow, current.columnSpan, current.rowSpan);
                BinaryIo.insertItem(this.clipboard, newRead, false);
                this.insertCellEntry(newCol, newRow, current.columnSpan, current.rowSpan);
            }
        }
    }

public void updateContent(TextString content) {
        boolean lockState = this.setLocked(true);
        if (this.hasContent(content)) {
           this.syncWithHost();
           this.assignContent(content);
        }
    
        this.setLocked(lockState);
    }

    public void readActiveCell(IntHolder rect_row, IntHolder rect_col) {
        if (rect_row != null) {
            rect_row.setValue(this.activeIndex);
        }
        if (rect_col != null) {
            rect_col.setValue(this.activeColumn);
        }
    }
}
