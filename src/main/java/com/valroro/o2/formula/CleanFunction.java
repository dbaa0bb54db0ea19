/*
 * Implements CLEAN. For a single-value argument it evaluates the text and passes each character
 * with a code below 32 to appendSpan, working from the end of the buffer, then caches the buffer
 * as a text result. A multi-cell range argument gets an invalid-value error when no result is
 * cached yet.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class CleanFunction extends com.valroro.o2.formula.FormulaFunction
{
    public CleanFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_clean, new com.valroro.collect.TextString("CLEAN"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new com.valroro.collect.TextString("The CLEAN() function removes non-printable characters."));
        dirty = true;
        referenceMode =
            FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    @Override
    public com.valroro.o2.formula.FormulaFunction createBlank()
    {
        return new com.valroro.o2.formula.CleanFunction();
    }

    @Override
    public void onStart(CellAddress cell_ref, com.valroro.collect.ObjectList nodes, com.valroro.collect.ObjectVector workbooks)
    {
        // The type starts as error and becomes text only on the single-value path.
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        FormulaConstants.ErrorCode error_code =
            FormulaConstants.ErrorCode._wse_invalid_value;
        CellContent node = (CellContent)BinaryIo.itemAt2(nodes, 0);
        if (!CellCalculator.isMultiCellRange(node, cell_ref))
        {
            node = CellCalculator.resolveSingleValue(node, cell_ref);
            valueType =
                SpreadsheetStyles.CellType._ct_text;
            com.valroro.o2.formula.ErrorValue error = new ErrorValue();
            com.valroro.collect.TextString value = CellCalculator.evaluateText(node, cell_ref, FormatConstants.TriState._invalid_bool, workbooks, error);
            // The loop edits the EditableString from wrapObjectOrNull rather than value, and both
            // are released after the TextContent is built.
            com.valroro.collect.EditableString buffer = BinaryIo.wrapObjectOrNull(value, true);
            // The index runs from the last character down to zero, so the indices still to visit
            // lie before any position appendSpan is given.
            for (int i = BinaryIo.lengthOf2(buffer); --i >= 0;)
            {
                if (BinaryIo.charAt2(buffer, i) < ' ')
                {
                    BinaryIo.appendSpan(buffer, i, 1);
                }
            }
            cachedResult =
                new TextContent(null, buffer, false);
            if (buffer != null)
            {
                buffer.release();
            }
            if (value != null)
            {
                value.release();
            }
            error.release();
        }
        // This fallback applies only while cachedResult is null, which is the case after the range
        // branch is skipped.
        if (cachedResult == null)
        {
            cachedResult = new ErrorContent(null, error_code);
        }
    }
}
