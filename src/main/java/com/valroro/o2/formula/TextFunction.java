/*
 * Implements the spreadsheet function registered as "T". onStart takes the first input, resolves
 * it to a single value at the cell address, and sets valueType and cachedResult from that value.
 * Text input yields its evaluated text, and any other non-error input yields the buffer from
 * BinaryIo.getScratchBuffer. An error input passes its error code through.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class TextFunction extends FormulaFunction
{
    public TextFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_general,
                FormulaConstants.FunctionId._fn_t,
                new TextString("T"),
                SpreadsheetStyles.CellType._ct_text,
                SpreadsheetStyles.NumberFormatCategory._dt_general,
                1,
                1,
                new TextString("The T() function checks whether a value is text and returns the text if it is and the empty string if it is not."));

        dirty = true;
        referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    @Override
    public FormulaFunction createBlank()
    {
        return new TextFunction();
    }

    @Override
    public void onStart(CellAddress address, ObjectList inputs, ObjectVector styles)
    {
        CellContent input = (CellContent)BinaryIo.itemAt(inputs, 0);
        input = CellCalculator.resolveSingleValue(input, address);
        SpreadsheetStyles.CellType inputType = CellCalculator.expressionType(input, address, styles);

        // Only an error input leaves this branch; a number, for example, still gets a text result.
        if (inputType != SpreadsheetStyles.CellType._ct_error_value)
        {
            valueType = SpreadsheetStyles.CellType._ct_text;
            TextString result;
            if (inputType == SpreadsheetStyles.CellType._ct_text)
            {
                // The ErrorValue is passed to evaluateText and then released without being read,
                // so the result stays text either way.
                ErrorValue error = new ErrorValue();
                result = CellCalculator.evaluateText(input,
                        address,
                        FormatConstants.TriState._invalid_bool,
                        styles,
                        error);
                error.release();
            }
            else
            {
                // Non-text input is not evaluated; the scratch buffer becomes the result.
                result = BinaryIo.getScratchBuffer();
            }

            cachedResult = new TextContent(null, result, false);
            // After wrapping, this method's own reference to result is released; a null result is
            // skipped.
            if (result != null)
            {
                result.release();
            }
        }
        else
        {
            // The error code comes from the resolved input, so an error in the argument becomes
            // the function's result.
            valueType = SpreadsheetStyles.CellType._ct_error_value;
            FormulaConstants.ErrorCode errorCode = input.getErrorCode(address, styles);
            cachedResult = new ErrorContent(null, errorCode);
        }
    }
}
