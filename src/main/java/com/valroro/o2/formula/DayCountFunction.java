/*
 * Implements the YEARFRAC and DAYS360 spreadsheet functions, which take two date serials and an
 * optional third argument. The constructor sets the name and help text from the function id and
 * marks the function dirty, and createBlank builds a new one with the same id. onStart checks the
 * argument types and turns bad ones into errors. It then converts the two serials to DateTime
 * values, passes them to CellCalculator.yearFraction and stores the number or error in
 * cachedResult. The DateTime objects and the ErrorValue handler are released before onStart
 * returns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class DayCountFunction extends FormulaFunction
{
    public DayCountFunction(FunctionId fid)
    {
        // The name and help text are passed as null here and then set for each id in the switch
        // below.
        super(FunctionGroup._fng_date_time, fid, null, com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number, com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 3, null);

        switch (fid)
        {
        case _fn_yearfrac:
            // Returns the year fraction representing the number of whole days between start_date and end_date. Use YEARFRAC to identify the proportion of a whole year's benefits or obligations to assign to a specific term.
            setName(new TextString("YEARFRAC"));
            setLocalName(new TextString("The YEARFRAC() function calculates the fraction of a year represented by the number of whole days from start_date to end_date. Use the YEARFRAC function to identify the proportion of a whole year's benefits or obligations to assign to a specific term."));
            break;
        case _fn_days360:
            setName(new TextString("DAYS360"));
            setLocalName(new TextString("The DAYS360() function calculates the number of days from one date to another date based on a 360-day year (twelve 30-day months), which is used in some accounting calculations. Use this function to help compute payments if your accounting system is based on twelve 30-day months."));
            break;
        // Any other id leaves the name and help text unset.
        default:
            break;
        }

        dirty = true;
        referenceMode = FormulaAutoEvalMode._faes_use;
        setSuppressed(true);
    }

    @Override
    public FormulaFunction createBlank()
    {
        return new DayCountFunction(functionCode);
    }

    @Override
    public void onStart(final CellAddress cellRef, final ObjectList args, ObjectVector nodePool)
    {
        final CellContent arg1 = (CellContent)BinaryIo.itemAt(args, 0);
        final CellContent arg2 = (CellContent)BinaryIo.itemAt(args, 1);
        // With two arguments arg3 stays null, and valueType3 starts as a number, so a missing
        // third argument passes the type check.
        CellContent arg3 = null;
        CellType valueType1 = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
        CellType valueType2 = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
        CellType valueType3 = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
        ErrorValue handler = new ErrorValue();

        if (BinaryIo.sizeOf(args) == 3)
            arg3 = (CellContent)BinaryIo.itemAt(args, 2);

        // A range in any of the three positions gives an invalid-value error and is never
        // evaluated.
        if (arg1 instanceof RangeNode || arg2 instanceof RangeNode || arg3 instanceof RangeNode)
        {
            cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);
        }
        else
        {
            if (arg1 != null)
                valueType1 = arg1.getValueType(cellRef, nodePool);

            if (arg2 != null)
                valueType2 = arg2.getValueType(cellRef, nodePool);

            if (arg3 != null)
                valueType3 = arg3.getValueType(cellRef, nodePool);

            // All three arguments may be numbers, and DAYS360 also accepts a logical third
            // argument; anything else goes to the error branch.
            if (valueType1 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number || valueType2 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number || (valueType3 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number && (functionCode != com.valroro.o2.formula.FormulaConstants.FunctionId._fn_days360 || valueType3 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_logical)))
            {
                // The start date is checked before the end date, so an error in the start date
                // wins. The third argument is checked after both, and its error replaces any set
                // above: YEARFRAC with a text start date and an error third argument reports the
                // third argument's error code.
                if (valueType1 == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value)
                    cachedResult = new ErrorContent(null, arg1.getErrorCode(cellRef, nodePool));
                else if (valueType1 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number)
                    cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);
                else if (valueType2 == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value)
                    cachedResult = new ErrorContent(null, arg2.getErrorCode(cellRef, nodePool));
                else if (valueType2 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number)
                    cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);

                if (valueType3 == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value)
                    cachedResult = new ErrorContent(null, arg3.getErrorCode(cellRef, nodePool));
                else if (valueType3 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number && (functionCode != com.valroro.o2.formula.FormulaConstants.FunctionId._fn_days360 || valueType3 != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_logical))
                    cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_value);
            }
            else
            {
                double start_date = CellCalculator.getNumericValue(arg1, cellRef, nodePool, handler);
                double end_date = CellCalculator.getNumericValue(arg2, cellRef, nodePool, handler);
                // The convention defaults to 0 when there is no third argument, and the int cast
                // truncates a fraction toward zero, so 2.9 becomes 2.
                int convention = 0;

                if (arg3 != null)
                    convention = (int)CellCalculator.getNumericValue(arg3, cellRef, nodePool, handler);

                // A negative serial is an invalid number for both functions, but only YEARFRAC
                // limits the convention to 0 through 4; DAYS360 accepts any value.
                if (start_date < 0.0 || end_date < 0.0 || (functionCode == com.valroro.o2.formula.FormulaConstants.FunctionId._fn_yearfrac && (convention < 0 || convention > 4)))
                    cachedResult = new ErrorContent(null, ErrorCode._wse_invalid_number);
                else
                {
                    // Fractions of a day are dropped before conversion, so a serial of 45000.75
                    // counts as day 45000.
                    DateTime start = BinaryIo.serialToDate(MathUtil.floor(start_date), false);
                    DateTime end = BinaryIo.serialToDate(MathUtil.floor(end_date), false);
                    double dres = 0.0;

                    // DAYS360 uses only method 0 or 4: a convention of 0, or no third argument,
                    // gives 0, and any nonzero value gives 4.
                    if (functionCode == com.valroro.o2.formula.FormulaConstants.FunctionId._fn_yearfrac)
                        dres = MathUtil.abs(CellCalculator.yearFraction(start, end, convention, false));
                    else if (functionCode == com.valroro.o2.formula.FormulaConstants.FunctionId._fn_days360)
                        dres = convention == 0 ? CellCalculator.yearFraction(start, end, 0, true) : CellCalculator.yearFraction(start, end, 4, true);

                    // The YEARFRAC result is never negative, so swapping the start and end dates gives the
                    // same value; DAYS360 keeps its sign.
                    if (functionCode == com.valroro.o2.formula.FormulaConstants.FunctionId._fn_yearfrac)
                        dres = MathUtil.abs(dres);
                    cachedResult = new NumberContent(null, dres, false);

                    // Both DateTime objects are reference counted and are released once the result
                    // has been stored.
                    if (start != null)
                        start.release();

                    if (end != null)
                        end.release();
                }
            }
        }

        // The handler is released on every path, including the range and type-error branches.
        handler.release();
    }
}
