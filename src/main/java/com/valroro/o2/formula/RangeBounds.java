/*
 * Holds a cell rectangle as a char start column and row plus a char end column and row, whose
 * bit-14 and bit-15 flags go to CellRange2 and to the deletion checks. The records are read and
 * written in one fixed order. accepts moves the edges for a deletion. shiftBounds delegates to
 * accepts unless all four flags are set. In that case it wraps every edge against the inserted
 * positions and adds the deletion's shifts to each edge that the deletion boundary crosses.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RangeBounds extends FormatRule {
  public CharValueRecord startColumn = null;
  public CharValueRecord startRow = null;
  public CharIndexFlags endColumn = null;
  public CharIndexFlags endRow = null;

  public RangeBounds() {
    startColumn = new CharValueRecord();
    startRow = new CharValueRecord();
    endColumn = new CharIndexFlags();
    endRow = new CharIndexFlags();
  }

  /**
   * Passes right, left, bottom, top and the four negated flags to a temporary CellRange2, then
   * releases it after rendering and returns its text.
   */
  public TextString toSpecString() {
    CellRange2 range = new CellRange2(1);
    range.assign(endColumn.index, startColumn.value, endRow.index, startRow.value, !endColumn.bit14Set, !endColumn.bit15Set, !endRow.bit14Set, !endRow.bit15Set, false, null, false);
    TextString specString = range.toText();
    range.release();
    range = null;
    return specString;
  }

  /**
   * Reads start column, start row, end column and end row; the && chain stops at the first
   * failure, and the writer below uses the same order.
   */
  public boolean matches(LittleEndianReader instream) {
    return startColumn.readValue(instream) && startRow.readValue(instream) && endColumn.readFlags(instream) && endRow.readFlags(instream);
  }

  public boolean matches(PaddingWriter outStream) {
    return startColumn.writeValue(outStream) && startRow.writeValue(outStream) && endColumn.writeFlags(outStream) && endRow.writeFlags(outStream);
  }

  @Override
  public boolean accepts(CharRange range) {
    CharHolder left = new CharHolder(startColumn.value);
    CharHolder top = new CharHolder(startRow.value);
    CharHolder right = new CharHolder(endColumn.index);
    CharHolder bottom = new CharHolder(endRow.index);

    boolean isFlagged = range.isFlagged();
    // A flagged deletion gets the four flags alongside the edges, while an unflagged one gets the
    // edges alone.
    if (isFlagged) {
      boolean isLeftRelative = endColumn.bit14Set;
      boolean isTopRelative = endColumn.bit15Set;
      boolean isRightRelative = endRow.bit14Set;
      boolean isBottomRelative = endRow.bit15Set;

      if (range.coversBothFlagged(right.getValue(), left.getValue(), bottom.getValue(),
              top.getValue(), isLeftRelative, isTopRelative, isRightRelative, isBottomRelative)) {
        return false;
      }
      if (!range.adjustBoundsFlagged(right, left, bottom, top, isLeftRelative,
              isTopRelative, isRightRelative, isBottomRelative)) {
        return true;
      }
    } else {
      if (range.coversBoth(right.getValue(), left.getValue(), bottom.getValue(),
              top.getValue())) {
        return false;
      }
      if (!range.adjustBounds(right, left, bottom, top)) {
        return true;
      }
    }

    // All four edges are stored back from the holders, including any that the adjust call left as
    // they were.
    startColumn.value = left.getValue();
    endColumn.index = right.getValue();
    startRow.value = top.getValue();
    endRow.index = bottom.getValue();

    return true;
  }

  public boolean shiftBounds(CharRange deletion, char insertedLines, char insertedColumns) {
    // If any of the four flags is clear, accepts handles the deletion, so the code below runs only
    // with all four set.
    if (!endColumn.bit15Set || !endColumn.bit14Set || !endRow.bit15Set
            || !endRow.bit14Set) {
      return accepts(deletion);
    }

    char left = startColumn.value;
    char top = startRow.value;
    char right = endColumn.index;
    char bottom = endRow.index;

    // The left and top edges wrap against insertedColumns with 0xFFFF, and the right and bottom
    // edges against insertedLines with 0xFF.
    left = FormulaToken.wrapChar(insertedColumns, (short) left, (char) 0xFFFF);
    top = FormulaToken.wrapChar(insertedColumns, (short) top, (char) 0xFFFF);
    right = FormulaToken.wrapChar(insertedLines, (short) right, (char) 0xFF);
    bottom = FormulaToken.wrapChar(insertedLines, (short) bottom, (char) 0xFF);

    if (deletion.coversBoth(right, left, bottom, top)) {
      return false;
    }

    CharHolder shiftedLeft = new CharHolder(left);
    CharHolder shiftedRight = new CharHolder(right);
    CharHolder shiftedTop = new CharHolder(top);
    CharHolder shiftedBottom = new CharHolder(bottom);

    // The holders' shifted values are not stored; adjustBounds only decides whether to continue.
    // Each stored edge then gets the deletion's shift when the boundary lies between the inserted
    // position and the wrapped edge.
    if (deletion.adjustBounds(shiftedRight, shiftedLeft, shiftedBottom, shiftedTop)) {
      char insertionStart = deletion.getMaxChar();
      // For example, with insertedColumns 2, a wrapped left edge of 5 and getMaxChar 4, 2 < 4 <= 5
      // holds, so getYShift is added to the stored start column; the mirrored test covers an edge
      // that lies below the inserted position.
      if (insertedColumns < insertionStart && insertionStart <= left
              || left < insertionStart && insertionStart <= insertedColumns) {
        startColumn.value = (char) (startColumn.value + deletion.getYShift());
      }
      if (insertedColumns < insertionStart && insertionStart <= top
              || top < insertionStart && insertionStart <= insertedColumns) {
        startRow.value = (char) (startRow.value + deletion.getYShift());
      }
      // Right and bottom use getMinChar, insertedLines and getXShift in the same half-open test.
      char deletionStart = deletion.getMinChar();
      if (insertedLines < deletionStart && deletionStart <= right
              || right < deletionStart && deletionStart <= insertedLines) {
        endColumn.index = (char) (endColumn.index + deletion.getXShift());
      }
      if (insertedLines < deletionStart && deletionStart <= bottom
              || bottom < deletionStart && deletionStart <= insertedLines) {
        endRow.index = (char) (endRow.index + deletion.getXShift());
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
