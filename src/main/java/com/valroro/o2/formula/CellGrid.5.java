package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormatTypes.ClearFormatOption;
import com.valroro.o2.formula.FormatTypes.FormatProperty;
import com.valroro.o2.formula.FormatTypes.HorizontalAlignment;
import com.valroro.o2.formula.FormatTypes.VerticalAlignHolder;
import com.valroro.o2.formula.SheetTypes.SheetVisibility;
import com.valroro.o2.formula.SheetTypes.UnderlineStyle;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.formula.xml.SheetModel;
import com.valroro.o2.formula.xml.SheetProperties;
import com.valroro.o2.xml.TimeFormat;
import com.valroro.o2.xml.TriState;

public class CellGrid extends RefCounted {
    public TextString storedText = null;
    public SheetVisibility visibility = SheetVisibility._svs_visible;
    public double zoom = 0.0;
    public double zoomY = 0.0;
    public SheetProperties properties = null;
    public boolean visible = true;
    public boolean editable = true;
    public SheetOwner owner = null;
    public int activeIndex = 0;
    public ObjectVector columns = null;
    public ObjectVector rows = null;
    public int anchorRow = 0;
    public int anchorColumn = 0;
    public int cursorRow = 0;
    public int colSpan = 0;
    public boolean dirty = false;
    public Workbook workbook = null;
    public boolean lockFlag = false;
    public SheetHandler actionHandler = null;
    public SheetModel model = null;
    protected ChartSettings calculator = null;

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
        CellStyle2 style = findFormatAt(col, row, FormatProperty._fpt_v_align);
        if (style != null) {
            if (v != null) v.setValue(style.getVerticalAlignment());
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
        // The grid stays locked only for the duration of the read; setLocked returns the prior
        // state so it can be put back afterwards.
        boolean prev = setLocked(true);

        TextString value = null;
        // Any exception thrown while looking up the cell or reading its cached value is swallowed,
        // so a failed lookup reads the same as a missing cell.
        try {
            Cell cell = getCellEntry(col, row);
            if (cell != null) value = cell.getCachedValue();
        } catch (Exception e) {} if (value == null) value = new TextString();

        // The previous lock state is restored rather than cleared, so a nested call made while
        // already locked leaves the grid locked for the outer caller.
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
    public TimeFormat getFormat(int col, int row, boolean debug_) {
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
        ArrayFormulaCell rowEntry = takeRow(row);
        if (rowEntry == null) {
            rowEntry = new ArrayFormulaCell(this);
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
        setColumnZoom(zoom_);

        int i_ = BinaryIo.countOf((ObjectList) columns);
        for (int i = 0; i < i_; ++i) {
            ExpressionCellReference column = (ExpressionCellReference) BinaryIo.itemAt2(columns, i);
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
        boolean prev = setLocked(true);
        if (isVisibleSpan(col, row)) {
            ResultFactory action = new AbsoluteAction(prop);
            setCellFormat(col, row, action);
            if (action != null) action.release();
        }
        setLocked(prev);
    }

    /**
     * Stores the anchor and cursor bounds.
     */
    public void setBounds(int anchor_col, int anchor_row,
                                    int cursor_col, int cursor_row_) {
        // The fields are assigned positionally: anchor_col goes to anchorRow, anchor_row to
        // anchorColumn, cursor_col to cursorRow and cursor_row_ to colSpan.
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
        applyRangeStyle(anchor_col, anchor_row, cursor_col, cursor_row, (StyleAction) effect);

        // The shifted copy is applied only when the right edge is past column 0. The left edge is
        // clamped at 0, so for anchor_col 0 and cursor_col 3 the copy covers columns 0 to 2.
        if (cursor_col > 0) {
            // A duplicate is used so the shifted range gets its own action instance. The duplicate
            // is released here, while the original is released by the caller.
            ResultFactory copy = effect.duplicate();
            applyRangeStyle((anchor_col > 0) ? anchor_col - 1 : anchor_col,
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
        SheetHandler handler = this.actionHandler;
        if (handler != null) {
            handler.setEntry(col, row, null);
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
        SheetHandler handler = this.actionHandler;
        if (handler != null) {
            handler.setEntry(col, row, entry);

            if (entry != null) {

                int table = entry.getRow();
                if (table != -1) notifyListener(col, row, table);

                IntHolder anchor = new IntHolder(0);
                IntHolder cursor = new IntHolder(0);

                readCellColors(col, row, anchor, cursor);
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
        forEachCellOp(col, row_, (StyleAction) effect);
        // The second pass runs unless both indices are at their lowest (col 0 and row_ at most 1).
        // For col 2 and row_ 5, the copy runs at col 1 and row 5. For col 1 and row_ 5, the copy
        // runs at col 0 and row 5.
        if (col > 0 || row_ > 1) {
            ResultFactory copy = effect.duplicate();
            // col and row_ are never both shifted: the column moves back when col is above 0,
            // otherwise the row moves back.
            forEachCellOp(col > 0 ? col - 1 : col, col > 0 ? row_ : row_ - 1, (StyleAction) copy);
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
        // col is the loop variable and row is the count, so col 3 with row 2 visits rows 3 and 4.
        // A count of 0 or less visits nothing.
        for (int j = row + col - 1; col <= j; ++col) {
            // getOrCreateRow may insert a new row entry, so applying a style also grows the rows
            // vector up to this index.
            ArrayFormulaCell    rowEntry = getOrCreateRow(col);
            CellStyle2  format = getColumnFormat(col);
            MutableCellStyle    mutable = new MutableCellStyle(format);
            action.applyTo(null, mutable);
            // The row-level format is resolved before the cells are styled, so each cell sees the
            // updated row format.
            rowEntry.resolveReference(this, col, mutable);
            // The mutable style is released on every iteration because a new one is built per row.
            mutable.release();

            ObjectVector    tokens = rowEntry.formulaTokens;

            for (int k = 0, i = BinaryIo.countOf((ObjectList) tokens); k < i; ++k) {
                Cell cell = (Cell) BinaryIo.itemAt2(tokens, k);
                if (cell != null) applyCellStyleAt(k, col, action);
            }
            // Columns that carry an index still get the style at this row even when the row has no
            // token in that column. Cells that already exist were styled by the loop above, so the
            // getTokenAt check keeps them from being styled twice.
            for (int k = 0, i = BinaryIo.countOf((ObjectList) columns); k < i; ++k) {
                ExpressionCellReference column = (ExpressionCellReference) BinaryIo.itemAt2(columns, k);
                if (column != null && column.hasIndex()) {
                    if (rowEntry.getTokenAt(k) == null) {
                        applyCellStyleAt(k, col, action);
                    }
                }
            }
            refreshColumn(col);

            // rowEntry is never null at this point because getOrCreateRow always returns an entry.
            // The release balances the reference obtained from takeRow or the constructor.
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
        // The order matters: storedText is replaced first, the handler is then notified with the
        // caller's original string rather than the converted copy, and the owner is refreshed
        // last.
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
        setCellColor(cell_extent, ColorUtils.toPaletteIndex(slot_));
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
        Workbook book = this.workbook;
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
        CellStyle2 style = getRangeFormat(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_underline);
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
        boolean prev = setLocked(true);

        // The holder starts at -256 so that a value is present before readTextColor writes one. It
        // is read only when readTextColor returns true.
        IntHolder color = new IntHolder(-256);
        if (readTextColor(anchor_col, anchor_row, cursor_col, cursor_row, color)) {
            int value = ColorUtils.ifRenderArgb(color.getValue());
            if (argb != null) argb.setValue(value);

            // Both exits restore the lock state. An early return that skipped setLocked(prev)
            // would leave the grid locked.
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
        // Each range is normalised so the anchor and cursor may be given in either order. The
        // lower bounds are clamped to 0, but the upper bounds are not. For anchor_col 4 and
        // cursor_col -2, columns 0 to 4 are scanned.
        int firstCol = MathUtil.max(MathUtil.min(anchor_col, cursor_col), 0);
        int lastCol = MathUtil.max(anchor_col, cursor_col);
        int j = MathUtil.max(MathUtil.min(anchor_row, cursor_row), 0);
        int lastRow = MathUtil.max(anchor_row, cursor_row);
        boolean flag = true;
        ColorKey key = null;

        // flag2 marks the first visited cell, whose border becomes the reference. The scan stops
        // at the first cell whose border differs from that reference in presence or in value.
        for (boolean flag2 = true; flag && j <= lastRow; ++j) {
            for (int k = firstCol; flag && k <= lastCol; ++k) {
                if (flag2) {
                    key = getLeftBorder(k, j);
                    flag2 = false;
                } else {
                    ColorKey key2 = getLeftBorder(k, j);

                    // Two missing borders count as equal. One present and one missing counts as
                    // different, and matches is called only when both are present.
                    flag = (key != null) == (key2 != null);
                    if (flag && key != null) {
                        flag = key.matches(key2);
                    }
                }
            }
        }
        // The holder is written only on success. For a range that visits no cells, flag stays true
        // and a null key is copied.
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
        CellStyle2 style = findFormatAt(col, row, FormatProperty._fpt_bold);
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
        int columnCount = getUsedColumnCount();
        if (columnCount > 0) {
            // With any used columns, this becomes a range query over the given columns and all
            // used rows, with col + row - 1 as the last column. For col 2 and row 3, that is
            // columns 2 to 4.
            return getItalicRange(col, 0, col + row - 1, columnCount - 1, holder);
        }
        ColorKey key = null;

        // When there are no used columns, only the bottom border at row 0 of the last column in
        // the run is kept. Every earlier iteration is overwritten, and true is always returned.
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
        boolean prev = setLocked(true);

        int i = -1;
        // As in getValue, exceptions from the lookup are swallowed, so -1 means either "no entry"
        // or "lookup failed".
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
    public SheetVisibility getVisibility() {
        return visibility;
    }

    /**
     * Accesses a column.
     * @param  col A column index.
     * @return The column, or NULL if the index is out of range.
     */
    public ExpressionCellReference getColumn(int col) {
        // Only the upper bound is checked. A negative index is passed straight to itemAt2.
        return (col < BinaryIo.countOf((ObjectList) columns))
            ? (ExpressionCellReference) BinaryIo.itemAt2(columns, col) : null;
    }

    /**
     * Sets a new zoom level for every row in the sheet.
     *
     * @param zoom_             The new zoom level.
     */
    public void setRowZoom(double zoom_) {
        setZoom(zoom_);
        // The count is taken once before the loop, so rows added during the loop are not visited.
        int i_ = BinaryIo.countOf((ObjectList) rows);

        for (int i = 0; i < i_; ++i) {
            ArrayFormulaCell rowEntry = rowAt(i);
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
       boolean prev = setLocked(true);
       if (isValidSpan(col, row)) {
           ResultFactory action = new AbsoluteAction(prop);
           applyEffectAtCell(col, row, action);
           if (action != null) action.release();
       }
       setLocked(prev);
   }

   /**
    * Passes the selection range to the action handler; a range starting at
    * 0, 0 flushes it instead.
    */
   public void setSelectionRange(int anchor_row, int anchor_col, int cursor_row, int cursor_col) {
       if (this.actionHandler != null) {
           // An anchor at 0, 0 flushes the handler instead of clearing, whatever the cursor values
           // are.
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
       applyRangeStyle(anchor_col, anchor_row, cursor_col, cursor_row, (StyleAction) effect);

       // Unlike applyRegionEffect, the shifted copy is always applied, with both column edges
       // moved one to the right. Nothing bounds cursor_col + 1.
       ResultFactory copy = effect.duplicate();
       applyRangeStyle(anchor_col + 1, anchor_row, cursor_col + 1, cursor_row, (StyleAction) copy);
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
       boolean prev = setLocked(true);

       applyClearFormat(col, row, opts, false);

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
       forEachCellOp(col, row, (StyleAction) effect);
       ResultFactory copy = effect.duplicate();
       // The copy always lands one column to the right, with no bound check on col + 1.
       forEachCellOp(col + 1, row, (StyleAction) copy);
       if (copy != null) copy.release();
   }

   /**
    * Replaces the stored string with a converted copy of the specified one.
    *
    * @param content           The string to store.
    */
   public void replaceContent(TextString content) {
       TextString current = this.storedText;
       // The old string is released before the reference is dropped, and the field is nulled so it
       // never points at a released string while the conversion runs.
       if (current != null) {
           current.release();
           this.storedText = null;
       }
       this.storedText = BinaryIo.toOperand(content, true, TriState._invalid_bool);
   }

   /**
    * Applies a new fill color to a collection of cells.
    *
    * @param cell_extent       The range of cells to modify.
    * @param slot_             The fill color slot to use.
    */
   public void setCellColor(CellExtent cell_extent, int slot_) {
       // The setter is released after use. applyStyleSetter is expected to take its own reference
       // if it keeps one.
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
       CellStyle2 style = getRangeFormat(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_thousand_separator);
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
       CellStyle2 style = getRangeFormat(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_text_color);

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
       int firstCol = MathUtil.max(MathUtil.min(anchor_col, cursor_col), 0);
       int lastCol = MathUtil.max(anchor_col, cursor_col);
       int j = MathUtil.max(MathUtil.min(anchor_row, cursor_row), 0);
       int lastRow = MathUtil.max(anchor_row, cursor_row);
       boolean flag = true;
       ColorKey key = null;

       for (boolean flag2 = true; flag && j <= lastRow; ++j) {
           for (int k = firstCol; flag && k <= lastCol; ++k) {
               if (flag2) {
                   key = getRightBorder(k, j);
                   flag2 = false;
               } else {
                   ColorKey key2 = getRightBorder(k, j);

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
       CellStyle2 style = getFormatAt(col, row, FormatProperty._fpt_italic);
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
       CellStyle2 style = findFormatAt(col, row, FormatProperty._fpt_fill_foreground_color);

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
       int columnCount = getUsedColumnCount();
       if (columnCount > 0) {
           // The column run is passed as the column span of allCellsEqualRecord, covering rows 0
           // to columnCount - 1. For anchor_row 1 and cursor_row 2, that is columns 1 to 2.
           return allCellsEqualRecord(anchor_row, 0, anchor_row + cursor_row - 1, columnCount - 1, holder);
       }
       ColorKey key = null;
       // With no used columns, only the left border at row 0 of the last column in the run
       // survives the loop.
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
       return getCellText(col, row, true);
   }

   /**
    * Marks the column at the given index dirty.
    *
    * @param col               The column index.
    * @return                  The column, or NULL if there is none.
    */
   public ExpressionCellReference removeRow(int col) {
       ExpressionCellReference column = getColumn(col);
       if (column != null) column.markDirty();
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
      boolean prev = setLocked(true);
      // The run covers every visible column, from 0 to getVisibleColumnCount() - 1. For row 5 and
      // count 3, rows 5 to 7 are cleared.
      clearRangeFormat(0, row, getVisibleColumnCount() - 1, count + row - 1, opts, false);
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
      applyToRange(col, row_, (StyleAction) effect);

      // This uses the same shifting rule as applyEffect, but on row runs: the start moves back
      // when col is above 1, otherwise the count drops by one.
      if (col > 0 || row_ > 1) {
          ResultFactory copy = effect.duplicate();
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
      boolean prev = setLocked(true);

      applyFillColor(cell_extent, slot_);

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

      setUnderlineStyle(cell_extent, (underline_) ? UnderlineStyle._ut_single : UnderlineStyle._ut_none);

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
      // Integer.MAX_VALUE marks an unset index, so any coordinate equal to it makes the range
      // invalid. Reversed ranges are also rejected, even though the border checks accept either
      // order.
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
      CellStyle2 style = getRangeFormat(anchor_col, anchor_row, cursor_col, cursor_row, FormatProperty._fpt_wrap);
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
      boolean rc = false;
      RecordRef holder = new RecordRef();
      if (readRangeRecord(anchor_col, anchor_row, cursor_col, cursor_row, holder)) {
          ColorKey key = (ColorKey) holder.getRecord();
          // When kind is null, success is reported without reading the record.
          if (kind == null) rc = true;
          else {
              // A shared range with no record reports kind 0.
              kind.setValue(key != null ? key.getKind() : 0);
              rc = true;
          }
      }
      // The holder is cleared and released on every path, because it is created locally.
      holder.clear();
      holder.release();
      return rc;
  }

  /**
   * Determines whether the cell uses the italic format and, if so, its value.
   */
  public boolean checkRowStyle(int row, int col, BooleanHolder holder) {
      // The arguments are passed on in the order received, with row first, to findFormatAt.
      CellStyle2 style = findFormatAt(row, col, FormatProperty._fpt_italic);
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
      boolean prev = setLocked(true);

      IntHolder color = new IntHolder(-256);
      if (readBackgroundColor(row, col, color)) {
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
      int maxRows = getMaxRows();
      if (maxRows > 0) {
          // The rows of the run are the last two arguments of allCellsEqualWideRecord, and the
          // columns span 0 to maxRows - 1. For row 2 and col 3, rows 2 to 4 are checked.
          return allCellsEqualWideRecord(0, row, maxRows - 1, row + col - 1, holder);
      }
      ColorKey key = null;
      // With no rows counted, only the right border at column 0 of the last row in the run is
      // kept, and true is always returned.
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
     // The run is searched for cells aligned as center-continuous.
     return findRunEnd(row, col, HorizontalAlignment._cf_ha_center_continuous);
 }
}
