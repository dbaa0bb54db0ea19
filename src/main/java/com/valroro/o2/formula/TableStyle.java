/*
 * Keeps the formats of a table style: nine region format strings, four flags, an ordered list of
 * per-cell formats and a shared TableStripes. Each region setter releases the held string and
 * stores what BinaryIo.toOperand returns for the new value. The insets and stripe counts are
 * derived lazily: their getters and getStripes call initialize, which reads them once from the
 * first-column, last-column and odd-row formats. No setter resets initialized, so a format changed
 * after the first read does not update the derived values. Deallocation releases every held
 * reference and empties the cell list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class TableStyle extends RefCounted {
  protected com.valroro.collect.TextString wholeTableFormat;
  protected com.valroro.collect.TextString headerRowFormat;
  protected com.valroro.collect.TextString lastRowFormat;
  protected com.valroro.collect.TextString firstColumnFormat;
  protected com.valroro.collect.TextString lastColumnFormat;
  protected com.valroro.collect.TextString oddRowFormat;
  protected com.valroro.collect.TextString evenRowFormat;
  protected com.valroro.collect.TextString oddColumnFormat;
  protected com.valroro.collect.TextString evenColumnFormat;
  /**
   * The four flags are only stored and read back; nothing in this class consults them.
   */
  protected boolean headerRowEnabled;
  protected boolean firstColumnEnabled;
  protected boolean rowBandingEnabled;
  protected boolean lastRowEnabled;
  /**
   * insertCell and appendCell store each cell's list position in its index field.
   */
  public ObjectVector cells;
  /**
   * This is set once initialize has run, and nothing in this class sets it back to false.
   */
  public boolean initialized;
  /**
   * The four insets and two counts are filled by initialize. The inset setters write the fields
   * directly, but a first initialize with a parsable first-column format overwrites them.
   */
  public int leftInset;
  public int topInset;
  public int rightInset;
  public int bottomInset;
  public int columnStripeCount;
  public int rowStripeCount;
  public TableStripes stripes;

  public TableStyle(TableStripes stripes) {
    // A given stripes object is retained, so the caller and this style each hold a reference. Null
    // yields a new empty TableStripes with no default format. onDealloc releases the object in
    // both cases.
    this.stripes = stripes != null ? (TableStripes) stripes.retain() : new TableStripes(null);
    this.wholeTableFormat = null;
    this.headerRowFormat = null;
    this.lastRowFormat = null;
    this.firstColumnFormat = null;
    this.lastColumnFormat = null;
    this.oddRowFormat = null;
    this.evenRowFormat = null;
    this.oddColumnFormat = null;
    this.evenColumnFormat = null;
    this.headerRowEnabled = false;
    this.firstColumnEnabled = false;
    this.rowBandingEnabled = false;
    this.lastRowEnabled = false;
    // The cells list starts from BinaryIo.createCleared(). It is cleared and released in dispose.
    this.cells = BinaryIo.createCleared();
    this.initialized = false;
    this.leftInset = 0;
    this.topInset = 0;
    this.rightInset = 0;
    this.bottomInset = 0;
    this.columnStripeCount = 0;
    this.rowStripeCount = 0;
  }

  public com.valroro.collect.TextString getHeaderRowFormat() {
    return headerRowFormat;
  }

  public void setLeftInset(int value) {
    this.leftInset = value;
  }

  /**
   * An index beyond the current size inserts nothing, and an index equal to the size appends with
   * an empty loop. Example: with three cells at indices 0 to 2, inserting at 1 gives the new cell
   * index 1. The loop then bumps positions 2 and 3, turning their stored 1 and 2 into 2 and 3.
   */
  public void insertCell(int index, com.valroro.collect.TextString textFormat, com.valroro.collect.TextString borderFormat, com.valroro.collect.TextString fillFormat, com.valroro.collect.TextString spanFormat, com.valroro.collect.TextString shadeFormat, com.valroro.collect.TextString marginFormat, com.valroro.collect.TextString tailFormat) {
    // Size is taken before the insert, so the loop below covers positions index plus one through
    // the old size.
    int size = BinaryIo.sizeOf((com.valroro.collect.ObjectList) cells);
    if (index <= size) {
      TableCellFormat cell = new TableCellFormat(textFormat, borderFormat, index, fillFormat, spanFormat, shadeFormat, marginFormat, tailFormat);
      BinaryIo.insertItem(cells, cell, index, false);
      // Bumps the stored index of the shifted cells in that range after the insert.
      for (int i = index + 1; i <= size; ++i) {
        ((TableCellFormat) BinaryIo.itemAt2(cells, i)).increment();
      }
    }
  }

  public void setWholeTableFormat(com.valroro.collect.TextString value) {
    if (wholeTableFormat != null) {
            wholeTableFormat.release();
            wholeTableFormat = null;
        }
    wholeTableFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  /**
   * The index is the size before the add, so appending to two cells gives index 2, which matches
   * its position.
   */
  public void appendCell(com.valroro.collect.TextString textFormat, com.valroro.collect.TextString borderFormat, com.valroro.collect.TextString fillFormat, com.valroro.collect.TextString spanFormat, com.valroro.collect.TextString shadeFormat, com.valroro.collect.TextString marginFormat, com.valroro.collect.TextString tailFormat) {
    int index = BinaryIo.sizeOf((com.valroro.collect.ObjectList) cells);
    TableCellFormat format = new TableCellFormat(textFormat, borderFormat, index, fillFormat, spanFormat, shadeFormat, marginFormat, tailFormat);
    BinaryIo.addItem(cells, format, false);
  }

  public void setHeaderRowEnabled(boolean value) {
    this.headerRowEnabled = value;
  }

  public com.valroro.collect.TextString getFirstColumnFormat() {
    return firstColumnFormat;
  }

  public void setFirstColumnEnabled(boolean value) {
    this.firstColumnEnabled = value;
  }

  public void setTopInset(int value) {
    this.topInset = value;
  }

  public void setHeaderRowFormat(com.valroro.collect.TextString value) {
    if (headerRowFormat != null) {
            headerRowFormat.release();
            headerRowFormat = null;
        }
    headerRowFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public void setRowBandingEnabled(boolean value) {
    this.rowBandingEnabled = value;
  }

  public void setRightInset(int value) {
    this.rightInset = value;
  }

  public void setLastRowFormat(com.valroro.collect.TextString value) {
    if (lastRowFormat != null) {
            lastRowFormat.release();
            lastRowFormat = null;
        }
    lastRowFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public com.valroro.collect.TextString getLastColumnFormat() {
    return lastColumnFormat;
  }

  public void setLastRowEnabled(boolean value) {
    this.lastRowEnabled = value;
  }

  public void setBottomInset(int value) {
    this.bottomInset = value;
  }

  /**
   * initialize parses this string as a cell range into the four insets.
   */
  public void setFirstColumnFormat(com.valroro.collect.TextString value) {
    if (firstColumnFormat != null) {
            firstColumnFormat.release();
            firstColumnFormat = null;
        }
    firstColumnFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public com.valroro.collect.TextString getOddRowFormat() {
    return oddRowFormat;
  }

  /**
   * initialize takes this string's integer value as the column stripe count.
   */
  public void setLastColumnFormat(com.valroro.collect.TextString value) {
    if (lastColumnFormat != null) {
            lastColumnFormat.release();
            lastColumnFormat = null;
        }
    lastColumnFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public boolean isHeaderRowEnabled() {
    return headerRowEnabled;
  }

  /**
   * initialize takes this string's integer value as the row stripe count.
   */
  public void setOddRowFormat(com.valroro.collect.TextString value) {
    if (oddRowFormat != null) {
            oddRowFormat.release();
            oddRowFormat = null;
        }
    oddRowFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public boolean isFirstColumnEnabled() {
    return firstColumnEnabled;
  }

  public void setEvenRowFormat(com.valroro.collect.TextString value) {
    if (evenRowFormat != null) {
            evenRowFormat.release();
            evenRowFormat = null;
        }
    evenRowFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public boolean isRowBandingEnabled() {
    return rowBandingEnabled;
  }

  public void setOddColumnFormat(com.valroro.collect.TextString value) {
    if (oddColumnFormat != null) {
            oddColumnFormat.release();
            oddColumnFormat = null;
        }
    oddColumnFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public boolean isLastRowEnabled() {
    return lastRowEnabled;
  }

  public void setEvenColumnFormat(com.valroro.collect.TextString value) {
    if (evenColumnFormat != null) {
            evenColumnFormat.release();
            evenColumnFormat = null;
        }
    evenColumnFormat = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
  }

  public com.valroro.collect.ObjectList getCells() {
    return cells;
  }

  /**
   * A linear scan returns the first cell whose border format matches by BinaryIo.isEqual. Later
   * duplicates are never reached, and the result is null when nothing matches or the list is
   * empty.
   */
  public TableCellFormat findCell(com.valroro.collect.TextString borderFormat) {
    TableCellFormat result = null;
    int size = BinaryIo.countOf((com.valroro.collect.ObjectList) cells);
    for (int i = 0; i < size; ++i) {
      TableCellFormat cell = (TableCellFormat) BinaryIo.itemAt2(cells, i);
      if (BinaryIo.isEqual(cell.getBorderFormat(), borderFormat)) {
        result = cell;
        break;
      }
    }
    return result;
  }

  // Lazily reads the cell range and stripe counts from the stored formats.
  public void initialize() {
    // If the first-column format is blank, the insets and counts keep their current values, yet
    // initialized is still set, so later calls do nothing.
    if (!initialized) {
      if (!BinaryIo.isBlank(getFirstColumnFormat())) {
        IntHolder first_row = new IntHolder(0);
        IntHolder first_column = new IntHolder(0);
        IntHolder last_row = new IntHolder(0);
        IntHolder last_column = new IntHolder(0);
        // A failed parse leaves the insets unchanged, but the stripe counts below are still
        // computed.
        if (BuiltinFormatIds.parseCellRangeRef(getFirstColumnFormat(), first_row, first_column, last_row, last_column)) {
          this.leftInset = first_column.getValue();
          this.rightInset = last_column.getValue();
          this.topInset = first_row.getValue();
          this.bottomInset = last_row.getValue();
        }
        // A blank last-column format gives a column count of 1, while a blank odd-row format gives
        // a row count of 0. For example, a last-column format whose intValue is 3 yields 3 column
        // stripes.
        this.columnStripeCount = !BinaryIo.isBlank(getLastColumnFormat()) ? getLastColumnFormat().intValue() : 1;
        this.rowStripeCount = !BinaryIo.isBlank(getOddRowFormat()) ? getOddRowFormat().intValue() : 0;
      }
      initialized = true;
    }
  }

  public int getLeftInset() {
    initialize();
    return this.leftInset;
  }

  public int getTopInset() {
    initialize();
    return this.topInset;
  }

  public int getRightInset() {
    initialize();
    return this.rightInset;
  }

  public int getBottomInset() {
    initialize();
    return this.bottomInset;
  }

  public int getColumnStripeCount() {
    initialize();
    return this.columnStripeCount;
  }

  public int getRowStripeCount() {
    initialize();
    return this.rowStripeCount;
  }

  /**
   * initialize does not touch the stripes object, but this call fixes the insets and counts from
   * the formats as they stand now.
   */
  public TableStripes getStripes() {
    initialize();
    return stripes;
  }

  @Override
  public void onDealloc() {
    if (stripes != null) {
            stripes.release();
            stripes = null;
        }
    if (wholeTableFormat != null) {
            wholeTableFormat.release();
            wholeTableFormat = null;
        }
    if (headerRowFormat != null) {
            headerRowFormat.release();
            headerRowFormat = null;
        }
    if (lastRowFormat != null) {
            lastRowFormat.release();
            lastRowFormat = null;
        }
    if (firstColumnFormat != null) {
            firstColumnFormat.release();
            firstColumnFormat = null;
        }
    if (lastColumnFormat != null) {
            lastColumnFormat.release();
            lastColumnFormat = null;
        }
    if (oddRowFormat != null) {
            oddRowFormat.release();
            oddRowFormat = null;
        }
    if (evenRowFormat != null) {
            evenRowFormat.release();
            evenRowFormat = null;
        }
    if (oddColumnFormat != null) {
            oddColumnFormat.release();
            oddColumnFormat = null;
        }
    if (evenColumnFormat != null) {
            evenColumnFormat.release();
            evenColumnFormat = null;
        }
    BinaryIo.clearAll(cells);
    if (cells != null) {
            cells.release();
            cells = null;
        }
  }

}
