/*
 * Implements N(), which computes its result once in onStart from its single argument. Numbers and
 * logicals are converted to their numeric value, an error argument passes its own error code
 * through, and any other type gives 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

public class ToNumberFunction extends FormulaFunction {
    public ToNumberFunction()
    {
       super(FormulaConstants.FunctionGroup._fng_general,
             FormulaConstants.FunctionId._fn_n,
             new TextString(/*Name*/"N"), 
             CellType._ct_number, 
             NumberFormatCategory._dt_general, 
             1, 1, 
             new TextString(/*Description*/"The N() function converts non-number values to a number, dates to a serial number, TRUE to 1, anything else to zero."));

        dirty = true;
        referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }
    
    @Override
    public FormulaFunction createBlank() {
        return new ToNumberFunction();
    }
    
    @Override
    public void onStart( final CellAddress entity, final ObjectList stack, ObjectVector stackOrder)
    {
        // Takes the sole argument from the stack and resolves it against the entity before its
        // type is checked.
        CellContent arg0 = (CellContent) BinaryIo.itemAt2(stack, 0);
        CellContent arg = CellCalculator.resolveSingleValue( arg0, entity );
        CellType argType = CellCalculator.expressionType(arg, entity, stackOrder);
        
        if (argType != CellType._ct_error_value)
        {
            valueType = CellType._ct_number;

            // Types other than number or logical, such as text, keep this 0.
            double value = 0;
            if( argType == CellType._ct_number || argType == CellType._ct_logical )
            {
                // A scratch ErrorValue is handed to getNumericValue and released straight after
                // without being inspected.
                ErrorValue errValue = new ErrorValue();
                value = CellCalculator.getNumericValue( arg, entity, stackOrder, errValue );
                errValue.release();
            }
            
            cachedResult = new NumberContent(null, value, false);
        }
        else
        {
            // For an error argument, the result is an error carrying that argument's own code.
            valueType = CellType._ct_error_value;
            
            ErrorCode errCode = arg.getErrorCode(entity, stackOrder);
            cachedResult = new ErrorContent(null, errCode);
        }
    }
}
