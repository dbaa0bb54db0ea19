/*
 * Converts between zero-based column and row indexes and the letter and number parts of cell
 * names; parsing goes to BuiltinFormatIds through a TextString wrapper.
 */
package com.valroro.spreadsheet;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.BuiltinFormatIds;

/**
 * Provide some utility methods for cell names
 *
 */
public class CellAddress {
  public static int parseColumn(String cellRef) {
    return BuiltinFormatIds.parseColumnIndex(new TextString(cellRef));
  }

  public static String columnName(int col) {
    String result;
    // The abs makes a negative index name the same column as its positive value, so -1 gives "B".
    col = Math.abs(col);
    if (col < 26) {
      result = String.valueOf((char)('A' + col));
    }
    else {
      StringBuilder sb = new StringBuilder();
      int newCol = col;
      // Letters are built right to left in bijective base 26: 26 gives "AA" (26 % 26 = 0 is 'A',
      // then 26 / 26 - 1 = 0 is another 'A'), and 701 gives "ZZ".
      do {
        sb.insert(0, (char)('A' + (newCol % 26)));
        newCol = newCol / 26 - 1;
      } while (newCol >= 0);
      result = sb.toString();
    }
    return result;
  }

  public static int parseRow(String cellRef) {
    return BuiltinFormatIds.getZeroBasedIndex(new TextString(cellRef));
  }

  public static String rowName(int row) {
    // Rows are zero-based here, so row 0 is named "1".
    return Integer.toString(row + 1);
  }
}
