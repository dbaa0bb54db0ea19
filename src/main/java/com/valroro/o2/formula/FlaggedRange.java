/*
 * Holds a rectangular cell range as two char start coordinates and two short end coordinates whose
 * bit-14 and bit-15 flags choose which edges go through FormulaToken.wrapChar. The four records
 * are read and written in one fixed order. toSpecString renders the rectangle through a temporary
 * CellRange2, and shiftBounds moves it when a deletion changes lines or columns. Both methods
 * build the effective edges the same way: a flagged edge is wrapped against a base value. After a
 * shift, only unflagged edges are ever overwritten.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlaggedRange extends FormatRule {
  public CharValueRecord startColumn = null;
  public CharValueRecord startRow = null;
  /**
   * The short index supplies the right column, and its flags govern both column edges: bit 15 the
   * left and bit 14 the right.
   */
  public ShortIndexFlags endColumn = null;
  /**
   * Likewise for rows: the index holds the bottom row, bit 15 governs the top edge and bit 14 the
   * bottom edge.
   */
  public ShortIndexFlags endRow = null;

  public TextString toSpecString(char absoluteFlagsColumn, char absoluteFlagsRow) {
    char leftColumn = startColumn.value;
    char topRow = startRow.value;
    char rightColumn = (char) endColumn.index;
    char bottomRow = (char) endRow.index;

    char actualLeftColumn = leftColumn;
    char actualRightColumn = rightColumn;
    char actualTopRow = topRow;
    char actualBottomRow = bottomRow;

    // Edges flagged by bit 15 are wrapped with the 0xFFFF argument and edges flagged by bit 14
    // with 0xFF; unflagged edges keep their stored value.
    if (endColumn.bit15Set) {
      actualLeftColumn = FormulaToken
              .wrapChar(absoluteFlagsRow, (short) leftColumn, (char) 0xFFFF);
    }
    if (endRow.bit15Set) {
      actualTopRow = FormulaToken.wrapChar(absoluteFlagsRow, (short) topRow, (char) 0xFFFF);
    }

    if (endColumn.bit14Set) {
      actualRightColumn = FormulaToken.wrapChar(absoluteFlagsColumn,
              (short) rightColumn, (char) 0xFF);
    }
    if (endRow.bit14Set) {
      actualBottomRow = FormulaToken.wrapChar(absoluteFlagsColumn, (short) bottomRow,
              (char) 0xFF);
    }

    // CellRange2 receives the negated flags, so each edge that was not wrapped is passed with a
    // true flag; the temporary range is released once its text is taken.
    CellRange2 cellRange = new CellRange2(1);
    cellRange.assign(actualRightColumn, actualLeftColumn, actualBottomRow, actualTopRow, !endColumn.bit14Set, !endColumn.bit15Set,
            !endRow.bit14Set, !endRow.bit15Set, false, null, false);
    TextString specString = cellRange.toText();
    cellRange.release();
    cellRange = null;

    return specString;
  }

  public FlaggedRange() {
    startColumn = new CharValueRecord();
    startRow = new CharValueRecord();
    endColumn = new ShortIndexFlags();
    endRow = new ShortIndexFlags();
  }

  /**
   * Reads start column, start row, end column and end row in that order; the && chain stops at the
   * first failed read and leaves later records untouched.
   */
  public boolean matches(LittleEndianReader instream) {
    return startColumn.readValue(instream) && startRow.readValue(instream)
            && endColumn.readFlags(instream) && endRow.readFlags(instream);
  }

  /**
   * Writes in the same order as the reader, so a written record reads back field for field.
   */
  public boolean matches(PaddingWriter outStream) {
    return startColumn.writeValue(outStream) && startRow.writeValue(outStream)
            && endColumn.writeFlags(outStream) && endRow.writeFlags(outStream);
  }

  /**
   * Returns false, changing nothing, when deletion.coversBoth reports the whole effective
   * rectangle; otherwise it updates the stored edges and returns true.
   */
  public boolean shiftBounds(CharRange deletion, char insertedLines, char insertedColumns) {
    char left = startColumn.value;
    char top = startRow.value;
    char right = (char) endColumn.index;
    char bottom = (char) endRow.index;

    // Effective edges are built as in toSpecString, but against insertedColumns for the bit-15
    // edges and insertedLines for the bit-14 edges.
    if (endColumn.bit15Set) {
      left = FormulaToken.wrapChar(insertedColumns, (short) left, (char) 0xFFFF);
    }
    if (endRow.bit15Set) {
      top = FormulaToken.wrapChar(insertedColumns, (short) top, (char) 0xFFFF);
    }

    if (endColumn.bit14Set) {
      right = FormulaToken.wrapChar(insertedLines, (short) right, (char) 0xFF);
    }
    if (endRow.bit14Set) {
      bottom = FormulaToken.wrapChar(insertedLines, (short) bottom, (char) 0xFF);
    }

    if (deletion.coversBoth(right, left, bottom, top)) {
      return false;
    }

    // The holders let adjustBounds move each edge in place; its boolean result says whether the
    // columns are written back.
    CharHolder shiftedLeft = new CharHolder(left);
    CharHolder shiftedRight = new CharHolder(right);
    CharHolder shiftedTop = new CharHolder(top);
    CharHolder shiftedBottom = new CharHolder(bottom);

    if (deletion.adjustBounds(shiftedRight, shiftedLeft, shiftedBottom, shiftedTop)) {
      // Only unflagged edges are stored back, so a wrapped edge keeps its stored value.
      if (!endColumn.bit15Set) {
        startColumn.value = shiftedLeft.getValue();
      }

      if (!endColumn.bit14Set) {
        endColumn.index = (short) shiftedRight.getValue();
      }
    }

    // Rows are written back when deletion.touches the original, unshifted bottom and top; the new
    // values come from the holders filled by adjustBounds above.
    if (deletion.touches(bottom, top)) {
      if (!endRow.bit15Set) {
        startRow.value = shiftedTop.getValue();
      }

      if (!endRow.bit14Set) {
        endRow.index = (short) shiftedBottom.getValue();
      }
    }

    return true;
  }

  @Override
  public void onDealloc() {
    if (null != startColumn) {
      startColumn.release();
      startColumn = null;
    }

    if (null != startRow) {
      startRow.release();
      startRow = null;
    }

    if (null != endColumn) {
      endColumn.release();
      endColumn = null;
    }

    if (null != endRow) {
      endRow.release();
      endRow = null;
    }
  }
}
;
