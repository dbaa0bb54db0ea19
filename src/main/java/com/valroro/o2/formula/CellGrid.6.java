/*
 * Holds a sheet's settings and formatting state, and turns cell, range and extent requests into
 * style actions, style lookups and protection checks. Many public operations call setLocked(true),
 * do their work, and then restore the previous state that call returned, so a call made while
 * already locked stays locked. Style reads resolve a row format or a columnFormats entry to an
 * index into editSession, falling back to a default style. Format views fall back to cellComments.
 * Writers that build a ResultFactory or StyleAction hand it to a range or region applier and then
 * release it. Change notices go to actionHandler, and refreshes go to the table model and the
 * view.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.formula.xml.SelectionModel;

public class CellGrid extends RefCounted {
    // fields
    public TextString name = null;
    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;
    public double zoom = 0.0;
    public double zoomY = 0.0;
    public ColorValue cellStyles = null;
    public boolean autoRecalculate = true;
    /**
     * Returned by getShowHeadersFlag and starts as true.
     */
    public boolean editable = true;
    /**
     * Invalidated by clearCellAt after cells are deleted, with no null check on that path.
     */
    public ConditionalFormatCache editor = null;
    public int activeIndex = 0;
    /**
     * Per-column ExpressionCellReference entries, indexed by column. resolveFallbackStyle reads
     * them and getReference inserts new ones.
     */
    public ObjectVector columnFormats = null;
    public ObjectVector clipboard2 = null;
    public boolean protectedSheet = false;
    public int outlineLevel = 0;
    /**
     * Scanned by findTableStyle, which casts each entry to TableStyle.
     */
    public ObjectVector cellRows = null;
    /**
     * Fallback format source for getFormatView and the target of row and column refreshes.
     * refreshRowAt and refreshColumnAt use it without a null check, so it must be set before they
     * run.
     */
    protected FormatCache cellComments = null;
    /**
     * Table model that resolves style indexes into CellStyle2 objects and reports its filtered
     * state. The style lookups call it unchecked, while refreshTable and hasSheetTable skip a null
     * model.
     */
    public TableModel editSession = null;
    public boolean frozen = false;
    /**
     * Read and written by setUpdatesSuspendedFlag, which refreshes the view around each change.
     */
    public boolean autoRefresh = false;
    public boolean calcSuspended = false;
    public ObjectVector mergedCells = null;
    public boolean autoFit = false;
    /**
     * Receives change callbacks. Both notifiers copy it to a local and do nothing when it is null.
     */
    public SheetHandler actionHandler = null;
    public SelectionModel cellStyle = null;

    protected ChartSettings calculator = null;

    // methods

    public TableStyle findTableStyle(TextString styleId) {
        TableStyle style = null;
        int count = BinaryIo.countOf((ObjectList)cellRows);
        for (int i = 0; i < count; i++) {
            TableStyle s = (TableStyle)BinaryIo.itemAt(cellRows, i);
            if (BinaryIo.isEqual(s.getHeaderRowFormat(), styleId)) {
                style = s;
                break;
            }
        }
        return style;
    }

    /**
     * Takes whatever removeRow yields for index. When that is null, a new reference is created and
     * inserted into columnFormats at the same index, so the caller always receives a non-null
     * reference.
     */
    public ExpressionCellReference getReference(int index) {
        ExpressionCellReference ref = removeRow(index);
        if (ref == null) {
            ref = new ExpressionCellReference();
            BinaryIo.insertAt(columnFormats, index, ref);
        }
        return ref;
    }

    public void setCellDelta(int row, int col, int delta) {
        // setLocked returns the prior lock state, and the last line restores it, so this method
        // nests inside another locked operation without unlocking it.
        boolean saved = setLocked(true);
        if (isCellEditable(row, col)) {
            ResultFactory action = new IncrementDecimalsAction(delta);
            setCellEffect(row, col, action);
            // The action is created only when the cell check passes, and it is released here once
            // it has been applied.
            action.release();
        }
        setLocked(saved);
    }

    public void setRangeDelta(int row, int col, int row2, int col2, int delta) {
        boolean saved = setLocked(true);
        if (isValidRange(row, col, row2, col2)) {
            ResultFactory action = new AbsoluteAction(delta);
            setRegionProperty(row, col, row2, col2, action);
            action.release();
        }
        setLocked(saved);
    }

    public void applyRangeClear(int row, int count, FormulaConstants.ClearFormatOption option) {
        boolean saved = setLocked(true);
        // Covers rows row through row+count-1 across every used column. For example, row 4 with
        // count 3 gives rows 4 to 6 and columns 0 to getUsedColumnCount()-1. The final false is
        // passed to applyRangeStyle unchanged.
        applyRangeStyle(row, 0, (row + count) - 1, getUsedColumnCount() - 1, option, false);
        setLocked(saved);
    }

    public void applyPairEffect(int row, int col, ResultFactory effect) {
        // The caller keeps ownership of effect. A duplicate is applied one row below, at (row+1,
        // col), and released here; the null check allows duplicate to return null.
        applyToRange(row, col, (StyleAction)effect);
        ResultFactory dup = effect.duplicate();
        applyToRange(row + 1, col, (StyleAction)dup);
        if (dup != null) {
            dup.release();
        }
    }

    public void applyRangeDecrement(CellExtent extent, int delta) {
        ResultFactory action = new DecrementStepAction(delta);
        // When an extent is both row-based and in extents mode, no branch runs, but the action is
        // still released below. Row extents use firstCol and colCount, extents mode uses firstRow
        // and rowCount, and any other extent is a region from (firstCol, firstRow) to (lastCol(),
        // lastRow()).
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyRowRange(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                applyColumnRange(extent.firstRow, extent.rowCount, action);
            } else {
                applyRegion(extent.firstCol, extent.firstRow,
                            extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    public void setRangeFlag(CellExtent extent, boolean flag) {
        boolean saved = setLocked(true);
        // setRangeFlagValue itself does not touch the lock, so this wrapper supplies it.
        setRangeFlagValue(extent, flag);
        setLocked(saved);
    }

    public boolean getShowHeadersFlag() {
        return editable;
    }

    /**
     * Returns true when no locked property resolves for the range, or when the resolved style is
     * locked. Only a resolved, unlocked style gives false.
     */
    public boolean isLockedRange(int row, int col, int row2, int col2) {
        BooleanHolder locked = new BooleanHolder(false);
        boolean result = checkLockedRange(row, col, row2, col2, locked);
        return !result || locked.getValue();
    }

    /**
     * Returns whether a locked property resolves for the range. The holder is optional and is
     * written only when a style is found.
     */
    public boolean checkLockedRange(int row, int col, int row2, int col2,
                                    BooleanHolder locked) {
        boolean found = false;
        CellStyle2 style = findRangeStyle(row, col, row2, col2,
                                          FormulaConstants.FormatProperty._fpt_locked);
        if (style != null) {
            if (locked != null) {
                locked.setValue(style.isLocked());
            }
            found = true;
        }
        return found;
    }

    public boolean readFillRange(int row, int col, int row2, int col2,
                                 IntHolder fillType) {
        // The RecordRef is local, so it is cleared and released on every path before the method
        // returns.
        RecordRef ref = new RecordRef();
        boolean found = getFillColorRange(row, col, row2, col2, ref);
        if (found) {
            ColorKey key = (ColorKey)ref.getRecord();
            if (fillType != null) {
                // A found record that is null still counts as found and reports kind 0.
                fillType.setValue(key != null ? key.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    public boolean isUnderlinedAt(int row, int col, BooleanHolder flag) {
        boolean found = false;
        CellStyle2 bg = findStyleAt(row, col,
                                    FormulaConstants.FormatProperty._fpt_underline);
        if (bg != null) {
            if (flag != null) {
                flag.setValue(bg.getUnderlineValue() != SpreadsheetStyles.UnderlineStyle._ut_none);
            }
            found = true;
        }
        return found;
    }

    /**
     * Returns false and leaves color untouched when no text color style exists at the cell.
     */
    public boolean getTextColorAt(int row, int col, IntHolder color) {
        boolean found = false;
        CellStyle2 style = findStyleAt(row, col, FormulaConstants.FormatProperty._fpt_text_color);
        if (style != null) {
            if (color != null) {
                color.setValue(style.getTextColor());
            }
            found = true;
        }
        return found;
    }

    /**
     * With used columns, the fill is read over rows row to row+col-1 and all used columns. Without
     * them, the loop overwrites key on each row, so only the last row's getRightBorder at column 0
     * reaches ref. For example, row 2 with col 3 reads rows 2, 3 and 4 and keeps row 4's key, and
     * col 0 leaves key null. The result stays true on that branch.
     */
    public boolean rangeHasValues(int row, int col, RecordRef ref) {
        boolean result = true;
        int count = getUsedColumnCount();
        if (count > 0) {
            result = getRangeFill(row, 0, (row + col) - 1, count - 1, ref);
        } else {
            ColorKey key = null;
            for (int i = row; i < row + col; i++) {
                key = getRightBorder(i, 0);
            }
            ref.setRecord(key);
        }
        return result;
    }

    /**
     * Returns the previous flag. When the value changes, the view refreshes before the switch if
     * the old value was true, and after it if the new value is true. Going from false to true
     * refreshes once after, going from true to false refreshes once before, and an unchanged value
     * does nothing.
     */
    public boolean setUpdatesSuspendedFlag(boolean suspended) {
        boolean previous = autoRefresh;
        if (previous != suspended) {
            if (autoRefresh) {
                refreshView();
            }
            autoRefresh = suspended;
            if (autoRefresh) {
                refreshView();
            }
        }
        return previous;
    }

    public ObjectList getStyleSetValues() {
        return mergedCells;
    }

    /**
     * The row's own style index takes precedence over its named style index, and -1 marks an
     * absent index. A missing RowFormat, or both indexes absent, gives null.
     */
    public CellStyle2 lookupStyle(int row) {
        CellStyle2 style = null;
        RowFormat cell = getRowFormat(row);
        if (cell != null) {
            int index = cell.getRowIndex();
            if (index != -1) {
                style = editSession.getCellStyle(index);
            } else {
                int colIndex = cell.getColIndex();
                if (colIndex != -1) {
                    style = editSession.getNamedStyle(colIndex);
                }
            }
        }
        return style;
    }

    /**
     * Falls back in three steps: the row style from lookupStyle, then the column style from
     * resolveFallbackStyle, then getDefaultStyle.
     */
    public CellStyle2 resolveStyle(int col, int row) {
        CellStyle2 style = lookupStyle(row);
        if (style == null) {
            style = resolveFallbackStyle(col);
            if (style == null) {
                style = getDefaultStyle();
            }
        }
        return style;
    }

    public void setCellIndent(int row, int col, int delta) {
        boolean saved = setLocked(true);
        if (isCellFormattable(row, col)) {
            ResultFactory action = new DecrementIndentAction(delta);
            applyRowRangeShift(row, col, action);
            action.release();
        }
        setLocked(saved);
    }

    /**
     * hasRange tests only row2 and col2, so when both are zero or negative nothing happens beyond
     * the lock handling.
     */
    public void clearCellsAndSync(int row, int col, int row2, int col2) {
        boolean saved = setLocked(true);
        if (hasRange(row, col, row2, col2)) {
            refreshAfterSet(row, col, row2, col2);
        }
        setLocked(saved);
    }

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
     * Applies effect, then a duplicate of it, to the same cell. The duplicate is released here,
     * and effect stays owned by the caller.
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
     * Has no lock handling of its own. setRangeFlag wraps it with the lock.
     */
    public void setRangeFlagValue(CellExtent extent, boolean flag) {
        StyleAction action = new BooleanValueSetter(flag);
        applyStyleSetter(extent, action);
        action.release();
    }

    public void setScreenFlagValue(boolean flag) {
        calcSuspended = flag;
    }

    public boolean readCellColor(int row, int col, int row2, int col2,
                                 IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = getRangeColor(row, col, row2, col2, ref);
        if (found) {
            ColorKey key = (ColorKey)ref.getRecord();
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
        CellStyle2 ug = findCellStyle(row, col,
                                      FormulaConstants.FormatProperty._fpt_underline);
        if (ug != null) {
            if (flag != null) {
                flag.setValue(ug.getUnderlineValue() != SpreadsheetStyles.UnderlineStyle._ut_none);
            }
            found = true;
        }
        return found;
    }

    /**
     * Reads through getTextColorAlt with a temporary holder seeded with -256, converts the read
     * value with ColorUtils.ifRenderArgb, and writes it to the optional holder. found turns false
     * only when no text color style resolves. The lock is restored on both paths.
     */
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
    public SelectionModel getSelectionModelRef() { return cellStyle; }

    /**
     * Row-only resolution with the default fallback. It skips the column step that resolveStyle
     * takes.
     */
    public CellStyle2 resolveStyleOrDefault(int index) {
        CellStyle2 style = lookupStyle(index);
        return style == null ? getDefaultStyle() : style;
    }

    /**
     * The lookup runs under the lock, and the previous lock state is restored before the style is
     * returned.
     */
    public CellStyle2 getCellStyleAt(int row, int col) {
        boolean saved = setLocked(true);
        CellStyle2 style = getStyleAt(row, col);
        setLocked(saved);
        return style;
    }

    public void setCellFlagValue(int row, int col, int delta) {
        boolean saved = setLocked(true);
        if (isCellEditable(row, col)) {
            ResultFactory action = new DecrementIndentAction(delta);
            setCellFormat2(row, col, action);
            action.release();
        }
        setLocked(saved);
    }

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
     * The same two-pass application as setCellEffect: the caller's format, then a released
     * duplicate.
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
     * Dispatches an AbsoluteAction by extent kind, with the same skip as applyRangeDecrement when
     * both flags are set. In extents mode, rowCount becomes the column argument of
     * applyPairEffect, which also applies a duplicate one row down.
     */
    public void setRangeAlign(CellExtent extent, int alignment) {
        ResultFactory action = new AbsoluteAction(alignment);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                setRowRangeProperty(extent.firstCol, extent.colCount, action);
            } else if (extent.isExtentsMode) {
                applyPairEffect(extent.firstRow, extent.rowCount, action);
            } else {
                setRegionProperty(extent.firstCol, extent.firstRow,
                                  extent.lastCol(), extent.lastRow(), action);
            }
        }
        action.release();
    }

    public void toggleRangeAligned(CellExtent extent, boolean aligned) {
        boolean saved = setLocked(true);
        setRangeWrap(extent, aligned);
        setLocked(saved);
    }

    public void setProtectedSheet(boolean protected_) {
        protectedSheet = protected_;
    }

    /**
     * Only row2 and col2 are tested: (0, 0) gives false, and (0, 1) or (1, 0) gives true.
     */
    public boolean hasRange(int row, int col, int row2, int col2) {
        return row2 > 0 || col2 > 0;
    }

    public boolean readRangeFlagColor(int row, int col, int row2, int col2,
                                      IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = getRangeFill(row, col, row2, col2, ref);
        if (found) {
            ColorKey key = (ColorKey)ref.getRecord();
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
        CellStyle2 bf = findStyleAt(row, col,
                                    FormulaConstants.FormatProperty._fpt_thousand_separator);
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
        CellStyle2 bg = findCellStyle(row, col, FormulaConstants.FormatProperty._fpt_text_color);
        if (bg != null) {
            if (color != null) {
                color.setValue(bg.getTextColor());
            }
            found = true;
        }
        return found;
    }

    /**
     * Reads only indexes below the columnFormats count. A null entry, or both indexes at -1, gives
     * null. Here the column index is tried before the row index, the reverse of lookupStyle's
     * order.
     */
    public CellStyle2 resolveFallbackStyle(int index) {
        CellStyle2 style = null;
        if (index < BinaryIo.countOf((ObjectList)columnFormats)) {
            ExpressionCellReference ref = (ExpressionCellReference)BinaryIo.itemAt(columnFormats, index);
            if (ref != null) {
                int rowIndex = ref.getColIndex();
                if (rowIndex != -1) {
                    style = editSession.getCellStyle(rowIndex);
                } else {
                    int colIndex = ref.getRowIndex();
                    if (colIndex != -1) {
                        style = editSession.getNamedStyle(colIndex);
                    }
                }
            }
        }
        return style;
    }

    /**
     * The cell's own format wins. When the cell is absent or has no format, cellComments supplies
     * one. Any exception during either lookup is caught, and the method returns whatever it had
     * found so far, possibly null.
     */
    public StyleView getFormatView(int row, int col) {
        CellFormat5 style = null;
        try {
            Cell cell = getCellAt(row, col);
            if (cell != null) {
                style = cell.getCellFormat();
            }
            if (style == null) {
                style = cellComments.getFormat(row, col);
            }
        } catch(Exception ex) {
        }
        return style;
    }

    /**
     * Does nothing when no handler is set.
     */
    public void notifyActionHandler(int changeType, int row, int col) {
        SheetHandler handler = actionHandler;
        if (handler != null) {
            handler.onCellsChanged(changeType, row, col);
        }
    }

    /**
     * The order is fixed: related cells are cleared and formatted first, then the handler is told
     * about the rectangle, borders are set, and finally the table model and view refresh.
     */
    public void refreshAfterSet(int row, int col, int count, int flags) {
        clearRelatedCells(row, col, count, flags);
        copyRectToSheet(row, col, count, flags);
        setBorders(row, col, count, flags);
        refreshTable();
        refreshView();
    }

    public void applyRangeFlagNum(CellExtent extent, int flags) {
        boolean saved = setLocked(true);
        applyRangeLine(extent, flags);
        setLocked(saved);
    }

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
        CellStyle2 df = findRangeStyle(row, col, row2, col2,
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
        CellStyle2 bg = findCellStyle(row, col,
                                      FormulaConstants.FormatProperty._fpt_thousand_separator);
        if (bg != null) {
            if (flag != null) {
                flag.setValue(bg.getThousandSeparator());
            }
            found = true;
        }
        return found;
    }

    public boolean readFillColorAt(int row, int col, IntHolder fill) {
        RecordRef ref = new RecordRef();
        boolean found = getFillColorAt(row, col, ref);
        if (found) {
            ColorKey ff = (ColorKey)ref.getRecord();
            if (fill != null) {
                fill.setValue(ff != null ? ff.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Short-circuits. canInsertColumns(col, colSpan) runs only when canDeleteColumns(row, colSpan)
     * allowed the action, so the first refusal is returned unchanged.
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
     * Column-only resolution that falls back to getDefaultStyle when the columnFormats entry
     * yields nothing.
     */
    public CellStyle2 getStyleOrDefault(int index) {
        CellStyle2 style = resolveFallbackStyle(index);
        return style == null ? getDefaultStyle() : style;
    }

    /**
     * hasPositiveCount tests only col > 0. notifyChange runs before clearCellAt, and both run
     * under the lock.
     */
    public void refreshAfterCellChange(int row, int col) {
        boolean saved = setLocked(true);
        if (hasPositiveCount(row, col)) {
            notifyChange(true, row, col);
            clearCellAt(row, col);
        }
        setLocked(saved);
    }

    public void applyRange(int row, int col, int row2, int col2) {
        // Delegates straight to setFormat without taking the lock.
        setFormat(row, col, row2, col2);
    }

    /**
     * The same extent dispatch as applyRangeDecrement, using an IncrementDecimalsAction. Extents
     * mode passes firstRow and rowCount to setCellEffect as row and col.
     */
    public void applyRangeLine(CellExtent extent, int delta) {
        ResultFactory action = new IncrementDecimalsAction(delta);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyRowRangeEffect(extent.firstCol, extent.colCount, action);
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
     * Reports the table model's filtered state, or false when no model is set.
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
        CellStyle2 wh = findStyleAt(row, col, FormulaConstants.FormatProperty._fpt_wrap);
        if (wh != null) {
            if (flag != null) {
                flag.setValue(wh.isWrap());
            }
            found = true;
        }
        return found;
    }

    /**
     * The same RecordRef pattern as readFillRange, read through getWrapRange.
     */
    public boolean readWrapValue(int row, int col, IntHolder wrapType) {
        RecordRef ref = new RecordRef();
        boolean found = getWrapRange(row, col, ref);
        if (found) {
            ColorKey wk = (ColorKey)ref.getRecord();
            if (wrapType != null) {
                wrapType.setValue(wk != null ? wk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Same short-circuit as canInsertCellAction, with row checks: canDeleteRows(row, colSpan)
     * first, then canInsertRows(col, colSpan) only when the first check allowed the action.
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
     * Skips the refresh when no table model is set.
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
     * row2 and col2 are extents beyond the anchor, and the anchor cell itself is not cleared here.
     * The first loop clears column col below the anchor. The second clears each later column over
     * all rows. With row 1, col 1, row2 2 and col2 1, it clears (2,1) and (3,1), then (1,2), (2,2)
     * and (3,2). Missing cells are skipped.
     */
    public void clearRelatedCells(int row, int col, int row2, int col2) {
        setFormat(row, col, row2, col2);
        if (row2 > 0) {
            for (int c = row + 1; c <= row + row2; c++) {
                Cell cell = getCellAt(c, col);
                if (cell != null) {
                    cell.clearToEmpty();
                }
            }
        }
        if (col2 > 0) {
            for (int c = col + 1; c <= col + col2; c++) {
                for (int r = row; r <= row + row2; r++) {
                    Cell cell = getCellAt(r, c);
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

    public boolean hasPositiveCount(int row, int col) {
        return col > 0;
    }

    public boolean isWrapValue(int row, int col, BooleanHolder flag) {
        boolean found = false;
        CellStyle2 wh = findCellStyle(row, col, FormulaConstants.FormatProperty._fpt_wrap);
        if (wh != null) {
            if (flag != null) {
                flag.setValue(wh.isWrap());
            }
            found = true;
        }
        return found;
    }

    public boolean readRangeBorder(int row, int col, IntHolder border) {
        RecordRef ref = new RecordRef();
        boolean found = getBorderRange(row, col, ref);
        if (found) {
            ColorKey bk = (ColorKey)ref.getRecord();
            if (border != null) {
                border.setValue(bk != null ? bk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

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
     * refreshTable runs whether or not anything was deleted. The view refresh and editor
     * invalidation happen only after a deletion.
     */
    public void clearCellAt(int row, int col) {
        if (isPositiveCountCell(row, col)) {
            deleteCells(row, col);
            refreshView();
            editor.invalidate();
        }
        refreshTable();
    }

    /**
     * Forwards the rectangle to the handler's onRangeChanged, and does nothing when no handler is
     * set.
     */
    public void copyRectToSheet(int row, int col, int row2, int col2) {
        SheetHandler handler = actionHandler;
        if (handler != null) {
            handler.onRangeChanged(row, col, row2, col2);
        }
    }

    /**
     * The same extent dispatch as applyRangeDecrement, using a DecrementIndentAction and the shift
     * appliers. Extents mode passes firstRow and rowCount to setCellFormat2.
     */
    public void applyRangeStyleGv(CellExtent extent, int alignment) {
        ResultFactory action = new DecrementIndentAction(alignment);
        if (!extent.isRows || !extent.isExtentsMode) {
            if (extent.isRows) {
                applyRowRangeShift(extent.firstCol, extent.colCount, action);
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
        CellStyle2 lk = findStyleAt(row, col, FormulaConstants.FormatProperty._fpt_locked);
        if (lk != null) {
            if (flag != null) {
                flag.setValue(lk.isLocked());
            }
            found = true;
        }
        return found;
    }

    public boolean readRangeTextColor(int row, int col, IntHolder color) {
        RecordRef ref = new RecordRef();
        boolean found = getTextRange(row, col, ref);
        if (found) {
            ColorKey tk = (ColorKey)ref.getRecord();
            if (color != null) {
                color.setValue(tk != null ? tk.getKind() : 0);
            }
        }
        ref.clear();
        ref.release();
        return found;
    }

    /**
     * Only col and colSpan reach canInsertRows. The result is returned unchanged after the lock is
     * restored.
     */
    public SpreadsheetStyles.ProtectionResult canMergeCells(int row, int col, int colSpan) {
        boolean saved = setLocked(true);
        SpreadsheetStyles.ProtectionResult result = canInsertRows(col, colSpan);
        setLocked(saved);
        return result;
    }

    public void setFrozenLevelValue(int level) {
        outlineLevel = level;
    }
}
