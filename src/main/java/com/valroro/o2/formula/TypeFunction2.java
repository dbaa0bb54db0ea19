/*
 * Implements a one-argument function that reports the kind of its argument as a numeric code.
 * onStart resolves the argument, maps its type to a code and always stores a number result, so
 * this function never stores an error content itself.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TypeFunction2 extends FormulaFunction {
    public TypeFunction2() {
        super(FormulaConstants.FunctionGroup._fng_general, FormulaConstants.FunctionId._fn_type, new TextString("TYPE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new TextString("The TYPE() function returns the type of the value. Number=1, text=2, logical=4, error=16, array=64"));
        this.dirty = true;
        this.suppressed = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new TypeFunction2();
    }

    @Override
    public void onStart(CellAddress range, ObjectList args, ObjectVector context) {
        // 16 is the fallback: it stays for multi-cell ranges and for any type not matched below,
        // such as an error value.
        double typeCode = 16.0;
        this.valueType = SpreadsheetStyles.CellType._ct_number;
        CellContent arg = (CellContent) BinaryIo.itemAt2(args, 0);
        if (!CellCalculator.isMultiCellRange(arg, range)) {
            // Arrays are recognized before the argument is resolved, so an array gives 64 without
            // its contents being examined.
            boolean isArray = arg instanceof ArrayNode;
            if (isArray) {
                typeCode = 64.0;
            } else {
                CellContent value = CellCalculator.resolveSingleValue(arg, range);
                SpreadsheetStyles.CellType type = CellCalculator.expressionType(value, range, context);
                // Empty counts as a number, so a blank cell gives 1.
                if (type == SpreadsheetStyles.CellType._ct_number || type == SpreadsheetStyles.CellType._ct_empty) {
                    typeCode = 1.0;
                } else if (type == SpreadsheetStyles.CellType._ct_text) {
                    typeCode = 2.0;
                } else if (type == SpreadsheetStyles.CellType._ct_logical) {
                    typeCode = 4.0;
                }
            }
        }

        this.cachedResult = new NumberContent(null, typeCode, false);
    }
}
