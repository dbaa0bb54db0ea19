/*
 * Implements the YEAR spreadsheet function, which takes one argument and returns the year as a
 * number. onStart accepts a numeric date serial, or a text cell that CellCalculator.parseDate can
 * read. A range, a missing argument or any other value type gives an invalid-value error, and a
 * negative serial gives an invalid-number error. createBlank returns a new instance.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;

public class YearFunction extends FormulaFunction
{
    public YearFunction()
    {
        super(FunctionGroup._fng_date_time, com.valroro.o2.formula.FormulaConstants.FunctionId._fn_year, new TextString("YEAR"), com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number, com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new TextString("The YEAR() function returns the year of the date argument."));
        dirty = true;
    }

    @Override
    public FormulaFunction createBlank()
    {
        return new YearFunction();
    }

    @Override
    public void onStart(final CellAddress cellRef, final ObjectList args, ObjectVector nodePool)
    {
        // Starts as an error and becomes a number only once a date is accepted; any break
        // leaves err to be reported below.
        valueType = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
        ErrorCode err = ErrorCode._wse_invalid_value;
        final CellContent arg = (CellContent)BinaryIo.itemAt(args, 0);

        // The do/while(false) block lets each rejected case break out to the shared error handling
        // at the end.
        do
        {
            // With no argument or a range there is nothing to read, so the invalid-value error
            // stands.
            if (arg == null || arg instanceof RangeNode)
                break;

            CellType vt = arg.getValueType(cellRef, nodePool);

            if (vt == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number)
            {
                // No error handler is passed here, unlike in DayCountFunction.
                double date_value = CellCalculator.getNumericValue(arg, cellRef, nodePool, null);

                if (date_value < 0.0)
                {
                    err = ErrorCode._wse_invalid_number;
                    break;
                }

                valueType = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
                // A serial of exactly 0 gives 1900 without a date lookup, and a positive serial
                // for which getDateValue returns null also gives 1900.
                int year = 1900;

                if (date_value != 0.0)
                {
                    DateTime date = CellCalculator.getDateValue(arg, cellRef, nodePool, null);

                    if (null != date)
                    {
                        year = BinaryIo.yearOf(date, true);

                        // The date is released once its year has been read, because the stored
                        // number keeps no reference to it.
                        if (date != null)
                            date.release();
                    }
                }

                cachedResult = new NumberContent(null, (double)year, false);
            }
            else if (vt == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text)
            {
                // Only a literal TextContent is parsed; any other argument with a text type leaves
                // cachedResult unset and ends in the invalid-value error.
                if (arg instanceof TextContent)
                {
                    TextString s = ((TextContent)arg).getValue();
                    DateTime date = CellCalculator.parseDate(s, (RecordRef)null);

                    // A string that cannot be parsed leaves cachedResult unset, so the
                    // invalid-value error is used.
                    if (date != null)
                    {
                        valueType = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
                        cachedResult = new NumberContent(null, (double)BinaryIo.yearOf(date, true), false);

                        if (date != null)
                            date.release();
                    }
                }
            }
        }
        while (false);

        // Only a result left unset by the block above is replaced with err, so an error or logical
        // argument ends as an invalid-value error and does not pass on its own code.
        if (cachedResult == null)
            cachedResult = new ErrorContent(null, err);
    }
}
