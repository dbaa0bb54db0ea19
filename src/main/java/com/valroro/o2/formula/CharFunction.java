/*
 * Implements the CHAR spreadsheet function, which takes exactly one argument. If that argument is
 * a single value rather than a multi-cell range and converts to a number, onStart stores a
 * one-character text result and sets the text value type. Every other outcome leaves an
 * invalid-value error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;

public class CharFunction extends FormulaFunction {
    public CharFunction() {
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_char, new TextString("CHAR"),
        CellType._ct_text, NumberFormatCategory._dt_general,
        1, 1,
        new TextString("The CHAR() function returns a text that is the character of the ASCII code argument."));
        dirty = true;
        referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
    }
 
    @Override
    public FormulaFunction createBlank() {
        return (FormulaFunction)(new CharFunction());
    }
 
    @Override
    public void onStart(CellAddress address, ObjectList items, ObjectVector cachedResults) {
        ErrorValue err;
        CellContent node;
        CellContent modifiedTargetContent;
        ErrorCode ec;
        // Error is the default; only the text path below replaces both valueType and the result.
        valueType = CellType._ct_error_value;
        ec = ErrorCode._wse_invalid_value;
        node = (CellContent)BinaryIo.itemAt2(items,0);
        if(!CellCalculator.isMultiCellRange(node, address)) {
            modifiedTargetContent = CellCalculator.resolveSingleValue(node, address);
            err = new ErrorValue();
            if(CellCalculator.canConvertToNumber(modifiedTargetContent, address, true, cachedResults, err)) {
                // The number is truncated to int and then narrowed to a 16-bit char. So 65.9 gives
                // code 65, while 65536 wraps to 0, is treated like a zero code and ends in the
                // error.
                char ch = (char)(int)CellCalculator.getNumericValue(modifiedTargetContent, address, cachedResults, err);
                // A zero character code yields no text.
                if(ch != 0) {
                    TextString text = TextString.fromChars(new char[]{ch}, 1);
                    valueType = CellType._ct_text;
                    cachedResult = (CellContent)new TextContent((RefCounted)null, text, false);
                }
            }
            // Released on every path through the conversion; whatever error it collected is not
            // used, and the result code stays invalid value.
            err.release();
        }
        // An error content is stored only when no result was set, so the text built above is kept.
        if(cachedResult==null) {
            cachedResult = (CellContent)new ErrorContent((RefCounted)null, ec);
        }
    }
}
