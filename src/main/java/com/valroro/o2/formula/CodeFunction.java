/*
 * Implements CODE. For a single, non-null, non-blank text value it caches the numeric code of the
 * first character as a number result. A range, a null value or blank text gets an invalid-value
 * error instead.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class CodeFunction extends FormulaFunction
{
    public CodeFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_code, new com.valroro.collect.TextString("CODE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new com.valroro.collect.TextString("The CODE() function returns the ASCII code of the first character of the text argument."));
        dirty = true;
    }

    @Override
    public com.valroro.o2.formula.FormulaFunction createBlank()
    {
        return new com.valroro.o2.formula.CodeFunction();
    }

    @Override
    public void onStart(CellAddress cell_ref, com.valroro.collect.ObjectList nodes, com.valroro.collect.ObjectVector workbooks)
    {
        // The type starts as error and becomes number only once a first character has been read.
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        FormulaConstants.ErrorCode error_code =
            FormulaConstants.ErrorCode._wse_invalid_value;
        CellContent node = (CellContent)BinaryIo.itemAt2(nodes, 0);
        if (!CellCalculator.isMultiCellRange(node, cell_ref))
        {
            node = CellCalculator.resolveSingleValue(node, cell_ref);
            if (node != null)
            {
                com.valroro.o2.formula.ErrorValue error = new ErrorValue();
                com.valroro.collect.TextString value = CellCalculator.evaluateText(node, cell_ref, FormatConstants.TriState._invalid_bool, workbooks, error);
                if (!BinaryIo.isBlank(value))
                {
                    valueType =
                        SpreadsheetStyles.CellType._ct_number;
                    // The char is the first UTF-16 code unit, so 'A' gives 65 and a character such
                    // as 'é' gives 233, above the ASCII range.
                    char ch = BinaryIo.charAt2(value, 0);
                    cachedResult =
                        new NumberContent(null, ch, false);
                }
                // The evaluated text is released whether or not it was blank.
                if (value != null)
                {
                    value.release();
                }
                error.release();
            }
        }
        if (cachedResult == null)
        {
            cachedResult = new ErrorContent(null, error_code);
        }
    }
}
