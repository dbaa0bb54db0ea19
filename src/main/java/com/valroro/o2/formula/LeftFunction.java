/*
 * Defines the LEFT string function with one or two arguments. getValueType checks the arguments
 * ahead of evaluation. It caches an invalid-value error for a bad argument count, a range as the
 * text, or a count that is not a non-negative number. evaluateFormatted is called with the
 * argument index i: index 0 appends the text to output. With one argument the same call cuts
 * output to one character, and with two arguments the call for index 1 does the cut.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class LeftFunction extends FormulaFunction {

    public LeftFunction() {
        super(FormulaConstants.FunctionGroup._fng_string,
                FormulaConstants.FunctionId._fn_left,
                new TextString("LEFT"),
                SpreadsheetStyles.CellType._ct_text,
                SpreadsheetStyles.NumberFormatCategory._dt_general,
                1,
                2,
                new TextString("The LEFT() function returns the specified number of characters from the start of a text string."));
        dirty = true;
    }

    @Override
    public FormulaFunction createBlank()
    {
        return new LeftFunction();
    }

    @Override
    public void evaluateFormatted(CellAddress address, CellContent cell, DateFormat2 format, EditableString output, int i, int argCount, ChartObjectBase delegate, ObjectVector vector, ErrorValue error)
    {
        // An array argument is reduced to the cell found for this address.
        if(cell instanceof ArrayNode)
            cell = ((ArrayNode)cell).findCell(address, error);
        int j = 1;
        boolean flag = true;
        if(i == 0)
        {
            CellCalculator.appendValueText(cell, address, output, vector, error);
            // with only the text argument, keep a single character
            if(argCount != 1)
                flag = false;
        } else
        if(i == 1)
            j = MathUtil.max((int)(cell == null ? 0.0D : cell.getNumericValue(address, vector, error)), 0);
        else
        {
            error.setInvalidArgs();
            flag = false;
        }
        // The index 1 call cuts the text already left in output by index 0. Example: "Hello" and a
        // count of 3.7 give j = 3 and "Hel". A null cell counts as 0 and a negative count is
        // raised to 0, so both pass 0 to leftPart.
        if(flag)
        {
            // leftPart's result replaces the whole output and is then released.
            TextString text = BinaryIo.leftPart(output, j);
            BinaryIo.writeValue(output, text);
            if(text != null)
                text.release();
        }
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(CellAddress address, ObjectList args, ObjectVector vector, SpreadsheetStyles.NumberFormatCategoryHolder category, ErrorValue error)
    {
        SpreadsheetStyles.CellType kind = SpreadsheetStyles.CellType._ct_text;
        // minArgs and maxArgs are 1 and 2 from the constructor. The || stops before args item 0 is
        // read when the count is out of range.
        if(BinaryIo.sizeOf(args) < minArgs || BinaryIo.sizeOf(args) > maxArgs || (CellContent)BinaryIo.itemAt2(args, 0) instanceof RangeNode)
            kind = SpreadsheetStyles.CellType._ct_error_value;
        else
        if(BinaryIo.sizeOf(args) == maxArgs)
        {
            CellContent countArg = (CellContent)BinaryIo.itemAt2(args, 1);
            SpreadsheetStyles.CellType countKind = countArg.getValueType(address, vector);
            // A count of any type other than number is an error, even if it could convert.
            if(countKind == SpreadsheetStyles.CellType._ct_number)
            {
                double d = CellCalculator.getNumericValue(countArg, address, vector, error);
                if(d < 0.0D)
                    kind = SpreadsheetStyles.CellType._ct_error_value;
            } else
            {
                kind = SpreadsheetStyles.CellType._ct_error_value;
            }
        }
        if(kind == SpreadsheetStyles.CellType._ct_error_value)
            cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
        return kind;
    }
}
