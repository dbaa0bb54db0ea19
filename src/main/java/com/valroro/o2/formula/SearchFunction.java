/*
 * Evaluates the spreadsheet SEARCH function. onStart resolves the text to find and the text to
 * search from the first two arguments and reads an optional one-based start from the third. It
 * caches either the one-based match position as a number or an invalid-value error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class SearchFunction extends FormulaFunction {
  public SearchFunction() {
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_search,
        new TextString("SEARCH"), SpreadsheetStyles.CellType._ct_number,
        SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 3,
        new TextString("The SEARCH() function returns the starting position of one text string within another. FIND() is case insensitive."));
    this.dirty = true;
  }

  @Override
  public FormulaFunction createBlank() {
    return new SearchFunction();
  }

  @Override
  public void onStart(CellAddress address, ObjectList arguments,
      ObjectVector dependencies) {
    // Starts as the error type; only a found match switches it to a number, and every other path
    // ends in the ErrorContent fallback below.
    this.valueType = SpreadsheetStyles.CellType._ct_error_value;
    FormulaConstants.ErrorCode error =
        FormulaConstants.ErrorCode._wse_invalid_value;

    CellContent contentA = (CellContent) BinaryIo.itemAt2(arguments, 0);
    // A multi-cell range in either text argument skips evaluation and leaves the invalid-value
    // error.
    if (!CellCalculator.isMultiCellRange(contentA, address)) {
      CellContent contentB =
          CellCalculator.resolveSingleValue(contentA, address);
      contentA = (CellContent) BinaryIo.itemAt2(arguments, 1);

      if (!CellCalculator.isMultiCellRange(contentA, address)) {
        CellContent contentC =
            CellCalculator.resolveSingleValue(contentA, address);
        contentA = (CellContent) BinaryIo.itemAt(arguments, 2);

        ErrorValue checkVal = new ErrorValue();
        if (CellCalculator.canConvertToNumber(contentA, address, true,
            dependencies, checkVal)) {
          TextString strA =
              CellCalculator.evaluateText(contentB, address,
                  FormatConstants.TriState._invalid_bool, dependencies, checkVal);

          TextString strB = CellCalculator.evaluateText(contentC, address,
              FormatConstants.TriState._invalid_bool, dependencies, checkVal);

          double value = 1;

          if (contentA != null) {
            value = contentA.getNumericValue(address, dependencies, checkVal);
          }

          // Truncates toward zero, so a start of 2.9 becomes 2.
          int valueN = (int) value;

          // A missing start counts as 1; otherwise the start must lie between 1 and the length of
          // the searched text, or the error stays.
          if ((contentA == null)
              || ((valueN >= 1) && (valueN <= BinaryIo
                  .lengthOf2(strB)))) {
            // The start is made zero-based for the search and the hit one-based for the result.
            // With start 3 the search begins at offset 2, and a hit at offset 3 gives 4.
            int position = BinaryIo.indexOfFrom(strB, strA, valueN - 1);
            if (position != -1) {
              this.valueType = SpreadsheetStyles.CellType._ct_number;
              this.cachedResult =
                  new NumberContent(null, position + 1, false);
            }
          }

          if (strA != null) {
            strA.release();
          }
          if (strB != null) {
            strB.release();
          }
        }

        checkVal.release();
      }
    }

    if (this.cachedResult == null) {
      this.cachedResult = new ErrorContent(null, error);
    }
  }
}
