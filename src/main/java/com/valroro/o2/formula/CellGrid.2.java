/*
 * Copies blocks and whole rows between grids, sorts the rows of a range by key columns, and
 * reports whether every cell in a range or at one cell carries a given formatting value. Many edit
 * paths switch the lock on with setLocked, do their work, and then restore the lock value that
 * setLocked returned. Paths that change cells then call refreshOwner and refreshView. A sort
 * builds an array of row indexes, has sortRangeByKeys reorder it through quickSortAll and
 * quickSortRange, and then sortSetup moves the cells to match. Most readers ask findStyleIn or
 * findStyleAt for a style holding one property and copy its value into a holder.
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
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

// One part of a larger grid class: ranged copy and paste, sorting of rows by key columns,
// and reading of cell formatting over a range. Members used here without a declaration
// are declared in its other parts.
public class CellGrid extends RefCounted {
    public TextString name = null;
    public SpreadsheetStyles.SheetVisibility visibility = SpreadsheetStyles.SheetVisibility._svs_visible;  // sheet visibility state
    /**
     * Starts at 0.0; nothing in this part writes it.
     */
    public double zoom = 0.0;
    public boolean editable = true;
    public ConditionalFormatCache editor = null;
    public SelectionSet selection = null;           // current selection on this sheet
    public int activeIndex = 0;
    public ObjectVector clipboard2 = null;
    public int cursorRow = 0;
    public TableModel editSession = null;
    public SheetHandler actionHandler = null;              // notified of selection changes and sorts
    /**
     * Replaced as a whole each time applyCellStyle gets non-null settings; otherwise it keeps its
     * last value, null at first.
     */
    protected ChartSettings calculator = null;

    /**
     * Unlike pasteRangeWithOptions, this path neither touches the lock nor skips a same-place or
     * zero-size paste; pasteBlock decides. A null source means the grid pastes from itself.
     */
    public void pasteRange(CellGrid source, int fromCol, int fromRow, int toCol, int toRow, int colCount, int rowCount) {
        this.pasteBlock(source != null ? source : this, fromCol, fromRow, toCol, toRow, colCount, rowCount);
        this.refreshOwner();
        this.refreshView();
    }
    public void pasteRangeWithOptions(CellGrid source, int fromCol, int fromRow, int toCol, int toRow, int colCount, int rowCount, boolean flag) {
        // wasLocked keeps the caller's lock state so the last line can restore it rather than
        // leaving the grid locked.
        boolean wasLocked = this.setLocked(true);
        CellGrid from;
        if(source != null) {
            from = source;
        } else {
            from = this;
        }
        // The copy is skipped when it would be a no-op or empty: same grid and same top-left
        // corner, or a zero or negative count. For example, source null, fromCol=toCol=2 and
        // fromRow=toRow=5 copies nothing. The refresh calls below run either way.
        if(((fromCol != toCol) || (fromRow != toRow) || (from != this)) && (colCount > 0) && (rowCount > 0)) {
            this.transferCells(FormulaConstants.CellTransferKind._st_copy_cells, from, fromCol, fromRow, toCol, toRow, colCount, rowCount, flag);
        }

        this.refreshOwner();
        this.refreshView();
        this.setLocked(wasLocked);
    }
    public void copyRows(CellGrid source, int fromRow, int toRow, int rowCount, boolean flag) {
        CellGrid from;
        if(source != null) {
            from = source;
        } else {
            from = this;
        }
        // colCount is taken from the source grid's getMaxRows and used as the column width of the
        // row transfer, which always starts at column 0.
        int colCount = from.getMaxRows();
        if(colCount > 0 && ((fromRow != toRow) || (from != this)) && rowCount > 0) {
            // The scan of the source grid's rows is capped at the used count, so rows past the end
            // are not read.
            int end = MathUtil.min(from.getUsedColumnCount(), fromRow + rowCount);
            // Holds the largest tokenCount among the source rows in range; a missing row counts as
            // 0. If it stays 0, no source row has content and the transfer is skipped.
            int maxTokens = 0;

            for(int row = fromRow; row < end; ++row) {
                ArrayFormulaCell rowEntry = from.getRow(row);
                maxTokens = MathUtil.max(maxTokens, rowEntry != null ? rowEntry.tokenCount() : 0);
            }

            if(maxTokens > 0) {
                this.transferCells(FormulaConstants.CellTransferKind._st_copy_rows, from, 0, fromRow, 0, toRow, colCount, rowCount, flag);
            }

            // The refresh runs only when the outer test passes, so a rejected copy leaves the view
            // untouched.
            this.refreshOwner();
            this.refreshView();
        }
    }
    public void applyCellStyle(ArgumentSet settings) {
        if(settings != null) {
            // Each of the six header strings (E, F, G, H, J, K) is parsed against this grid into
            // its own AnchorGroup. All six go with the four flags into a new ChartSettings.
            AnchorGroup groupE = HeaderFooterTextParser.parseHeader(settings.getArgE(), this);
            AnchorGroup groupF = HeaderFooterTextParser.parseHeader(settings.getArgF(), this);
            AnchorGroup groupG = HeaderFooterTextParser.parseHeader(settings.getArgG(), this);
            AnchorGroup groupH = HeaderFooterTextParser.parseHeader(settings.getArgH(), this);
            AnchorGroup groupJ = HeaderFooterTextParser.parseHeader(settings.getArgJ(), this);
            AnchorGroup groupK = HeaderFooterTextParser.parseHeader(settings.getArgK(), this);
            this.calculator = new ChartSettings(settings.isFlagA(), settings.isFlagB(), settings.isFlagC(), settings.isFlagD(), groupE, groupF, groupG, groupH, groupJ, groupK);
        }
    }
    /**
     * Each of the range setters from here to setNumberFormatSpec forces the lock on for a single
     * setRange* call and then restores the previous lock state. The setter names do not always
     * match the setRange* method they call, so check the call before changing one.
     */
    public void setNumber(CellExtent extent, double value) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeNumber(extent, value);
        this.setLocked(wasLocked);
    }
    public void setInteger(CellExtent extent, int value) {
        boolean wasLocked = this.setLocked(true);
        // The integer is converted with ifRenderArgbRotate before it is stored. The color readers
        // below convert stored values back with ifRenderArgb.
        value = ColorUtils.ifRenderArgbRotate(value);
        this.setRangeInt(extent, value);
        this.setLocked(wasLocked);
    }
    public void setFormula(CellExtent extent, TextString text) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeText(extent, text);
        this.setLocked(wasLocked);
    }
    public void setFontSpec(CellExtent extent, FormatConstants.TimeFormat format) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeFillColor(extent, format);
        this.setLocked(wasLocked);
    }
    public void setAlignmentSpec(CellExtent extent, FormatConstants.LocaleId locale) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeBorder(extent, locale);
        this.setLocked(wasLocked);
    }
    public void setBorderSpec(CellExtent extent, FormatConstants.DateFormat2 format) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeFont(extent, format);
        this.setLocked(wasLocked);
    }
    public void setBorderAndFont(CellExtent extent, FormatConstants.DateFormat2 font, FormatConstants.TimeFormat color) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeFontAndColor(extent, font, color);
        this.setLocked(wasLocked);
    }
    public void setFillSpec(CellExtent extent, SpreadsheetStyles.NumberFormatCategory category) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeDataType(extent, category);
        this.setLocked(wasLocked);
    }
    public void setProtectionSpec(CellExtent extent, SpreadsheetStyles.NegativeStyle style) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeNumberFormat(extent, style);
        this.setLocked(wasLocked);
    }
    public void setValueTypeSpec(CellExtent extent, SpreadsheetStyles.UnderlineStyle underline) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeAlignment(extent, underline);
        this.setLocked(wasLocked);
    }
    public void setDisplaySpec(CellExtent extent, FormulaConstants.HorizontalAlignment align) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeLineStyle(extent, align);
        this.setLocked(wasLocked);
    }
    public void setNumberFormatSpec(CellExtent extent, FormulaConstants.VerticalAlignment align) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeFormatting(extent, align);
        this.setLocked(wasLocked);
    }
    public void applyStyleSetter(CellExtent extent, StyleAction action) {
        // When an extent has both isRows and isExtentsMode set, nothing is applied. With only
        // isRows, the action runs over the columns firstCol..firstCol+colCount-1. With only
        // isExtentsMode, it runs over the rows. Otherwise the rectangle from firstCol/firstRow to
        // lastCol()/lastRow() is used.
        if(!extent.isRows || !extent.isExtentsMode) {
            if(extent.isRows) {
                this.forEachCellOp(extent.firstCol, extent.colCount, action);
            } else if(extent.isExtentsMode) {
                this.applyToRange(extent.firstRow, extent.rowCount, action);
            } else {
                this.applyStyleSetterRange(extent.firstCol, extent.firstRow, extent.lastCol(), extent.lastRow(), action);
            }

        }
    }
    public void setFlag(CellExtent extent, boolean flag) {
        boolean wasLocked = this.setLocked(true);
        this.setRangeLocked(extent, flag);
        this.setLocked(wasLocked);
    }
    public void applyTabState(SelectionSet newSelection) {
        // The handler is given this.selection after setSelection has run, so it sees whatever
        // setSelection stored and not necessarily the argument itself.
        this.setSelection(newSelection);
        SheetHandler handler = this.actionHandler;
        if(handler != null) {
            handler.setStyle(this.selection);
        }

    }
    public void notifyRowChange(boolean flag, int first, int count) {
        // Only reads the session's frozen flag into a local; nothing is changed or returned.
        TableModel session = this.editSession;
        if(session != null) {
            boolean frozen = session.frozen;
        }

    }
    /**
     * order[i] is the original row whose cells go to row firstRow+i. The array must hold at least
     * lastRow-firstRow+1 entries.
     */
    public void sortSetup(int[] order, int firstCol, int firstRow, int lastCol, int lastRow) {
        int rowCount = lastRow - firstRow + 1;
        // One BoxBounds describes the move for every cell. The row range is passed to setLeft and
        // setTop, and the column range to setRight and setBottom. Only the right inset changes per
        // cell, and the bounds are released once at the end.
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
            // Cells of a column are gathered before any are placed. Placing them while reading
            // would overwrite rows that later entries of order still need to read.
            ObjectVector cells = BinaryIo.createCleared();

            for(int i = 0; i < rowCount; ++i) {
                int sourceRow = order[i];
                Cell cell = this.getCellEntry(col, sourceRow);
                BinaryIo.insertItem(cells, cell, true);
                if(cell != null) {
                    // The inset is the row shift for this cell. For example, with firstRow=4 and
                    // order[0]=6, the cell from row 6 moves to row 4 and gets an inset of 4+0-6 =
                    // -2.
                    bounds.setRightInset(firstRow + i - sourceRow);
                    cell.applyEdit(bounds);
                }
            }

            for(int i = 0; i < rowCount; ++i) {
                // Placement reads the vector by index i, so it relies on one vector entry per row,
                // in order. Empty rows are passed as their null entry.
                this.placeCell(col, firstRow + i, (Cell)BinaryIo.itemAt((ObjectList)cells, i));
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
        if(high > low) {
            int pivot = items[low];
            // right starts one past high because the do-while decrements before its first
            // comparison, so the right scan begins at high.
            int right = high + 1;
            int left = low;

            while(true) {
                // The left scan stops before high, so index high is examined only by the right
                // scan.
                if(++left < high && this.compareSeries(items[left], pivot, keys, keyCount, flag) < 0) {
                    continue;
                }

                do {
                    --right;
                } while(right > low && this.compareSeries(items[right], pivot, keys, keyCount, flag) > 0);

                // Once the scans cross, right is the pivot's final slot. The element at right is
                // moved to low, the pivot takes its place, and the two sides recurse.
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
    public void quickSortAll(int[] items, int count, int[] keys, int keyCount, boolean flag) {
        // A count of 0 or less leaves the array unchanged.
        if(count > 0) {
            this.quickSortRange(items, 0, count - 1, keys, keyCount, flag);
        }

    }
    public boolean fillRangeWithValue(int firstCol, int firstRow, int lastCol, int lastRow, int keyOffset, boolean flag) {
        boolean wasLocked = this.setLocked(true);
        // Sorts by one key column, offset from the first column. For example, firstCol=2 and
        // keyOffset=3 sort on column 5. The return value is sortRangeByKeys's result.
        boolean sorted = this.sortRangeByKeys(firstCol, firstRow, lastCol, lastRow, new int[]{firstCol + keyOffset}, 1, flag);
        this.setLocked(wasLocked);
        return sorted;
    }
    public boolean readFontName(int firstCol, int firstRow, int lastCol, int lastRow, EditableString result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_font_name);
        boolean found;
        if(style != null) {
            // result is used without a null check, so callers must pass a holder, unlike the other
            // readers.
            result.set(style.getFontNameValue());
            found = true;
        } else {
            found = false;
        }

        return found;
    }
    public boolean readBold(int firstCol, int firstRow, int lastCol, int lastRow, BooleanHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_bold);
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
    public boolean readFontSize(int firstCol, int firstRow, int lastCol, int lastRow, DoubleHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_font_size);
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
    public boolean readFontColor(int firstCol, int firstRow, int lastCol, int lastRow, IntHolder result) {
        boolean found = true;
        boolean wasLocked = this.setLocked(true);
        // The holder is seeded with -256 before getFillColorRange fills it. The value found is
        // converted with ifRenderArgb, the inverse path of setInteger.
        IntHolder color = new IntHolder(-256);
        // The lock stays on for the lookup and is restored on both outcomes, before the return.
        if(this.getFillColorRange(firstCol, firstRow, lastCol, lastRow, color)) {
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
    public boolean readCurrencyCode(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.CurrencyHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setCurrencyCode(style.getCurrencyCode());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    public boolean readDateTimeText(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.DateFormatHolder result, boolean flag) {
        // A -1 in any corner means no range, and false is returned without any lookup.
        if((firstCol == -1) || (firstRow == -1) || (lastCol == -1) || (lastRow == -1)) {
            return false;
        } else {
            CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_date_time_format);
            if(style != null) {
                if(result != null) {
                    // The same date/time-format property feeds both this reader and
                    // readDateTimeValue. The flag is passed to the detector, which picks either a
                    // date format or a time format from the stored text.
                    result.setDateFormat(BinaryIo.detectDateFormat(style.getDateTimeFormat(), flag));
                }

                return true;
            } else {
                return false;
            }
        }
    }
    public boolean readDateTimeValue(int firstCol, int firstRow, int lastCol, int lastRow, FormatConstants.TimeFormatHolder result, boolean flag) {
        if((firstCol == -1) || (firstRow == -1) || (lastCol == -1) || (lastRow == -1)) {
            return false;
        } else {
            CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_date_time_format);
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
    public boolean readFormatRef(int firstCol, int firstRow, int lastCol, int lastRow, RecordRef target) {
        // The corners are put in order and the start indices clamped at 0, so a range given
        // right-to-left or bottom-to-top reads the same cells.
        int colStart = MathUtil.max(MathUtil.min(firstCol, lastCol), 0);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int row = MathUtil.max(MathUtil.min(firstRow, lastRow), 0);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        boolean first = true;
        ColorKey border = null;

        boolean same;
        // Each cell's top border is compared with the first cell's. Two nulls count as equal, and
        // a null next to a non-null is a mismatch. The scan stops at the first mismatch, and
        // target is then left untouched.
        for(same = true; same && row <= rowEnd; ++row) {
            for(int col = colStart; same && col <= colEnd; ++col) {
                if(first) {
                    border = this.getTopBorder(col, row);
                    first = false;
                } else {
                    ColorKey other = this.getTopBorder(col, row);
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

        if(same) {
            // When every cell has no top border, border is null and that null is what setCopy
            // receives.
            target.setCopy(border);
        }

        return same;
    }
    public boolean readDisplayType(int firstCol, int firstRow, int lastCol, int lastRow, SpreadsheetStyles.NumberFormatCategoryHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_display_type_);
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
     * Returns true when every considered cell has the same value type. The first considered type
     * is also written to result, which starts as empty. With skipEmpty, empty cells are ignored.
     * For example, number, empty, number gives true with skipEmpty and false without it.
     */
    public boolean readValueTypes(int firstCol, int firstRow, int lastCol, int lastRow, SpreadsheetStyles.CellTypeHolder result, boolean skipEmpty) {
        if(result != null) {
            result.setCellType(SpreadsheetStyles.CellType._ct_empty);
        }

        int colStart = MathUtil.min(firstCol, lastCol);
        int colEnd = MathUtil.max(firstCol, lastCol);
        int rowStart = MathUtil.min(firstRow, lastRow);
        int rowEnd = MathUtil.max(firstRow, lastRow);
        // One scratch vector is shared by every getValueType call in the scan and is released once
        // at the end.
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

                // If the error object reports an error, result is set to invalid and the labelled
                // break ends both loops at once. The return value is still whatever uniform held.
                if(error.hasError()) {
                    if(result != null) {
                        result.setCellType(SpreadsheetStyles.CellType._ct_invalid);
                    }
                    break scan;
                }

                // The result keeps the first considered type even when a later mismatch makes the
                // method return false.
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
    public boolean readHAlign(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.HorizontalAlignHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_h_align);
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
    public boolean readVAlign(int firstCol, int firstRow, int lastCol, int lastRow, FormulaConstants.VerticalAlignHolder result) {
        CellStyle2 style = this.findStyleIn(firstCol, firstRow, lastCol, lastRow, FormulaConstants.FormatProperty._fpt_v_align);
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
    public boolean sortRangeByKeys(int firstCol, int firstRow, int lastCol, int lastRow, int[] keys, int keyCount, boolean flag) {
        boolean sorted = true;
        boolean wasLocked = this.setLocked(true);
        // An inverted range returns false without recording anything. The lock is still restored
        // at the end.
        if((firstCol <= lastCol) && (firstRow <= lastRow)) {
            int rowCount = lastRow - firstRow + 1;
            // The action, labelled "Sort", is recorded over the full range before any cell moves.
            this.recordRangeAction(firstCol, firstRow, lastCol - firstCol + 1, rowCount, ByteArrays.createSortLabel(new TextString("Sort"), null));
            int[] order = new int[rowCount];

            // order starts as the identity mapping from slot to row. The sort then permutes it, so
            // order[i] names the row whose cells end up in row firstRow+i.
            for(int row = firstRow; row <= lastRow; ++row) {
                order[row - firstRow] = row;
            }

            this.quickSortAll(order, rowCount, keys, keyCount, flag);
            this.sortSetup(order, firstCol, firstRow, lastCol, lastRow);
            SheetHandler handler = this.actionHandler;
            if(handler != null) {
                // The handler receives the same permutation that sortSetup applied, so it can map
                // old rows to new ones.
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
    public boolean readFontNameAt(int col, int row, EditableString result) {
        CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_font_name);
        boolean found;
        if(style != null) {
            result.set(style.getFontNameValue());
            found = true;
        } else {
            found = false;
        }

        return found;
    }
    public boolean trySetValue(int col, int row, TextString pattern, boolean flag, FormulaConstants.StringMatchMode mode, FormulaConstants.ValueOrFormula scope, BooleanHolder inValue) {
        // A blank pattern skips all matching and returns true, leaving inValue unchanged.
        boolean blank = BinaryIo.isBlank(pattern);
        boolean found = true;
        if(!blank) {
            boolean matched = false;
            TextString text;
            // The displayed value is checked first. The copy from getValueCopy is checked only if
            // the value did not match and the scope allows the formula side. inValue is set true
            // for a value match and false for a formula match. For example, scope both, a value
            // that misses and a formula that matches give true with inValue false.
            if((scope == FormulaConstants.ValueOrFormula._sl_value) || (scope == FormulaConstants.ValueOrFormula._sl_both)) {
                text = this.getValue(col, row);
                if(this.matchesPattern(pattern, text, flag, mode)) {
                    if(inValue != null) {
                        inValue.setValue(true);
                    }

                    matched = true;
                }

                // Each fetched text is released right after its match test, whether or not it
                // matched.
                if(text != null) {
                    text.release();
                }
            }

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
    public boolean readFontSizeAt(int col, int row, DoubleHolder result) {
        CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_font_size);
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
    public boolean applyFormatAt(int col, int row, FormulaConstants.FormatProperty property, StyleView view) {
        // The cell from getCellAt is used without a null check, so the coordinates must give a
        // cell.
        return this.getCellAt(col, row).matchesProperty(property, view);
    }
    public boolean readHAlignAt(int col, int row, FormulaConstants.HorizontalAlignHolder result) {
        CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_h_align);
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
    public boolean readVAlignAt(int col, int row, FormulaConstants.VerticalAlignHolder result) {
        CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_v_align);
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
    public boolean getOrCreateCell(int firstRow, int rowCount, RecordRef target) {
        int colCount = this.getMaxRows();
        boolean same = true;
        if(colCount > 0) {
            // Covers columns 0..colCount-1 and rows firstRow..firstRow+rowCount-1. For example,
            // firstRow=3 and rowCount=2 read rows 3 and 4.
            same = this.readFormatRef(0, firstRow, colCount - 1, rowCount + firstRow - 1, target);
        } else {
            ColorKey border = null;

            // With no columns, only column 0 is read and each row overwrites border, so target
            // gets the last row's top border, or null when rowCount is 0. This branch always
            // returns true.
            for(int row = firstRow; row < firstRow + rowCount; ++row) {
                border = this.getTopBorder(0, row);
            }

            target.setCopy(border);
        }

        return same;
    }
    public boolean readDateTimeTextAt(int col, int row, FormatConstants.DateFormatHolder result, boolean flag) {
        boolean found = false;
        // Only the column is checked for -1 here; the row goes to findStyleAt as given.
        if(col != -1) {
            EditableString builder = BinaryIo.newTextBuilder();
            CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_date_time_format);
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
    public boolean readDateTimeValueAt(int col, int row, FormatConstants.TimeFormatHolder result, boolean flag) {
        boolean found = false;
        if(col != -1) {
            EditableString builder = BinaryIo.newTextBuilder();
            CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_date_time_format);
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
    public boolean applyCellFormat(int col, int row, FormatConstants.CurrencyHolder result) {
        CellStyle2 style = this.findStyleAt(col, row, FormulaConstants.FormatProperty._fpt_currency_code);
        boolean found;
        if(style != null) {
            if(result != null) {
                result.setCurrencyCode(style.getCurrencyCode());
            }

            found = true;
        } else {
            found = false;
        }

        return found;
    }
    public boolean isPositiveRow(int first, int count, boolean flag, double value) {
        // The result depends only on count; first, flag and value are not read.
        return (count > 0);
    }
}
