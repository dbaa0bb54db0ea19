/*
 * Evaluates the spreadsheet ADDRESS function. onStart reads two to five arguments: row, column, an
 * optional mode, an optional style and an optional sheet name. It checks their types and ranges
 * and passes them to buildReference, which writes the reference text. buildReference builds either
 * A1 text (column letters, dollar marks, row digits) or R1C1 text from a format string with
 * brackets around relative parts, then prefixes the sheet name and "!". One ErrorValue created in
 * onStart is shared by argument evaluation and buildReference, and any error it records, or any
 * range argument, ends as an invalid-value ErrorContent in cachedResult instead of a TextContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class AddressFunction extends FormulaFunction {
  public AddressFunction() {
    // onStart reads arguments only at positions 0 to 4, matching the 2 and 5 passed here: row and
    // column are required and the other three are optional.
    super(
        FormulaConstants.FunctionGroup._fng_general,
        FormulaConstants.FunctionId._fn_address,
        new TextString("ADDRESS"),
        SpreadsheetStyles.CellType._ct_text,
        SpreadsheetStyles.NumberFormatCategory._dt_general,
        2,
        5,
        new TextString("The ADDRESS() function returns the reference address of a cell as text."));
    this.dirty = true;
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
  }

  @Override
  public FormulaFunction createBlank() {
    return new AddressFunction();
  }

  /**
   * Writes the reference into destination only when no error is recorded. A row or column below 1,
   * or a mode outside 1 to 4, sets invalid arguments on errorState and leaves destination
   * untouched. Example: row 7, column 28, mode 3, A1 style and no sheet give "$AB" followed by the
   * row text for 7.
   */
  public void buildReference(
      EditableString destination,
      int row,
      int column,
      int mode,
      boolean useA1Style,
      TextString sheetName,
      ErrorValue errorState) {
    if (row < 1 || column < 1) {
      errorState.setInvalidArgs();
    } else {
      boolean absoluteRow;
      boolean absoluteColumn;
      // 1 = both absolute, 2 = absolute row, 3 = absolute column, 4 = both relative
      switch (mode) {
        case 1:
          absoluteRow = true;
          absoluteColumn = true;
          break;
        case 2:
          absoluteRow = true;
          absoluteColumn = false;
          break;
        case 3:
          absoluteRow = false;
          absoluteColumn = true;
          break;
        // The default case records the error and then falls through into case 4, so both flags are
        // assigned before use; the hasError check below then skips all output.
        default:
          errorState.setInvalidArgs();
        case 4:
          absoluteColumn = false;
          absoluteRow = false;
          break;
      }

      // errorState comes from the caller, so an error already recorded while evaluating the
      // arguments also stops output here.
      if (!errorState.hasError()) {
        EditableString addressText;
        if (useA1Style) {
          addressText = BinaryIo.newTextBuilder();
          // Builds the column letters in bijective base 26, least significant first: column 28
          // gives 'B' (27 % 26 = 1), then column becomes 1 and gives 'A' (0 % 26), so the order of
          // appends must match how prependChar places characters.
          do {
            // Subtracting 1 before the modulo maps columns 1 to 26 onto 0 to 25, and 65 is the
            // character code of 'A'.
            int charCode = (column - 1) % 26;
            if (addressText == null) {
              addressText = new EditableString();
            }

            BinaryIo.prependChar(addressText, (char) (charCode + 65));
            // Dividing column - 1 rather than column makes column 26 end the loop after a single
            // 'Z': (26 - 1) / 26 is 0.
            column = (column - 1) / 26;
          } while (column > 0);

          // The column dollar is prepended after all letters exist, so it lands before them. The
          // row dollar is appended before the row digits, so it sits between letters and digits,
          // as in $AB$7.
          if (absoluteColumn) {
            if (addressText == null) {
              addressText = new EditableString();
            }

            BinaryIo.prependValue(addressText, new TextString("$"));
          }

          if (absoluteRow) {
            if (addressText == null) {
              addressText = new EditableString();
            }

            BinaryIo.appendIfPresent(addressText, new TextString("$"));
          }

          // rowText is owned here and released right after its characters are appended.
          TextString rowText = BinaryIo.formatPadded(row, 0);
          if (addressText == null) {
            addressText = new EditableString();
          }

          BinaryIo.appendIfPresent(addressText, rowText);
          if (rowText != null) {
            rowText.release();
          }
        } else {
          // R1C1 form puts brackets around each relative part, so mode 4 yields the format
          // R[%d]C[%d] and mode 1 yields R%dC%d.
          EditableString formatString = BinaryIo.newTextBuilder();
          if (formatString == null) {
            formatString = new EditableString();
          }

          BinaryIo.appendIfPresent(
              formatString, !absoluteRow ? new TextString("R[%d]") : new TextString("R%d"));
          if (formatString == null) {
            formatString = new EditableString();
          }

          BinaryIo.appendIfPresent(
              formatString, !absoluteColumn ? new TextString("C[%d]") : new TextString("C%d"));
          // formatWith fills the placeholders in order, row first and column second, matching the
          // order in which R and C were appended. The format builder is released once the text is
          // made.
          addressText = (EditableString) EditableString.create().formatWith(formatString, row, column);
          if (formatString != null) {
            formatString.release();
          }
        }

        // "!" is prepended before the sheet name so the final order is the name, then "!", then
        // the reference.
        if (sheetName != null) {
          if (addressText == null) {
            addressText = new EditableString();
          }

          BinaryIo.prependValue(addressText, new TextString("!"));
          if (addressText == null) {
            addressText = new EditableString();
          }

          BinaryIo.prependValue(addressText, sheetName);
        }

        // The finished text is written into destination and the local builder is released;
        // destination stays owned by the caller.
        BinaryIo.writeValue(destination, addressText);
        if (addressText != null) {
          addressText.release();
        }
      }
    }
  }

  @Override
  public void onStart(CellAddress c, ObjectList param, ObjectVector e) {
    CellContent rowNode = (CellContent) BinaryIo.itemAt2(param, 0);
    CellContent columnNode = (CellContent) BinaryIo.itemAt2(param, 1);
    ErrorValue errorState = new ErrorValue();
    CellContent modeNode;
    // Optional arguments are picked by argument count, and the sheet name is read only when
    // exactly five are given.
    if (BinaryIo.sizeOf(param) >= 3) {
      modeNode = (CellContent) BinaryIo.itemAt2(param, 2);
    } else {
      modeNode = null;
    }

    CellContent styleNode;
    if (BinaryIo.sizeOf(param) >= 4) {
      styleNode = (CellContent) BinaryIo.itemAt2(param, 3);
    } else {
      styleNode = null;
    }

    CellContent sheetNode;
    if (BinaryIo.sizeOf(param) == 5) {
      sheetNode = (CellContent) BinaryIo.itemAt2(param, 4);
    } else {
      sheetNode = null;
    }

    // Any RangeNode argument makes the result an invalid-value error before any value is
    // evaluated.
    if (rowNode instanceof RangeNode
        || columnNode instanceof RangeNode
        || modeNode instanceof RangeNode
        || styleNode instanceof RangeNode
        || sheetNode instanceof RangeNode) {
      this.cachedResult =
          new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
    } else {
      // A missing mode counts as a number; the style and sheet arguments are not type-checked
      // here.
      SpreadsheetStyles.CellType rowType = rowNode.getValueType(c, e);
      SpreadsheetStyles.CellType columnType = columnNode.getValueType(c, e);
      SpreadsheetStyles.CellType modeType =
          modeNode != null
              ? modeNode.getValueType(c, e)
              : SpreadsheetStyles.CellType._ct_number;
      if (rowType == SpreadsheetStyles.CellType._ct_number
          && columnType == SpreadsheetStyles.CellType._ct_number
          && modeType == SpreadsheetStyles.CellType._ct_number) {
        // Casting to int drops any fraction, so a row of 3.9 becomes 3.
        int row = (int) CellCalculator.getNumericValue(rowNode, c, e, errorState);
        int column = (int) CellCalculator.getNumericValue(columnNode, c, e, errorState);
        int mode;
        if (modeNode != null) {
          mode = (int) CellCalculator.getNumericValue(modeNode, c, e, errorState);
        } else {
          // Without a mode argument both parts are absolute, as with mode 1.
          mode = 1;
        }

        // Without a style argument A1 style is used. Otherwise hasNumericResult on the style
        // argument chooses A1 when true and R1C1 when false.
        boolean useA1Style =
            styleNode != null
                ? CellCalculator.hasNumericResult(styleNode, c, e, errorState)
                : true;
        TextString sheetName = null;
        if (sheetNode != null) {
          sheetName =
              CellCalculator.evaluateText(
                  sheetNode, c, FormatConstants.TriState._false, e, errorState);
        }

        // Negative values and modes above 4 fail here. Zero passes this check, but buildReference
        // rejects a row or column of 0 and sends mode 0 to its default case, so those also end as
        // errors.
        if (row >= 0 && column >= 0 && mode >= 0 && mode <= 4) {
          EditableString value = new EditableString();
          this.buildReference(value, row, column, mode, useA1Style, sheetName, errorState);
          // Errors from argument evaluation and errors from buildReference produce the same
          // invalid-value result.
          if (errorState.hasError()) {
            this.cachedResult =
                new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
          } else {
            this.cachedResult = new TextContent(null, value, false);
          }
          // value is released on both branches once the result has been built from it.
          value.release();
        } else {
          this.cachedResult =
              new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
        }

        if (sheetName != null) {
          sheetName.release();
        }
      } else {
        this.cachedResult =
            new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
      }
    }

    // errorState is released on every path, including the range-argument and type-mismatch ones.
    errorState.release();
  }
}
