/*
 * Cached formula result holding one error code, from which its text, value type and error
 * evaluation are all derived, whatever position or data is passed.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ErrorContent extends CachedResult
{
    public FormulaConstants.ErrorCode errorCode2 = FormulaConstants.ErrorCode._wse_no_error;
    
    public ErrorContent(RefCounted parent) 
    { 
        super(parent);
        errorCode2 = FormulaConstants.ErrorCode._wse_no_error; 
    }
    
    public ErrorContent(RefCounted parent, FormulaConstants.ErrorCode errorCode) 
    { 
        super(parent);
        errorCode2 = errorCode; 
    }

    /**
     * Copies the error code from other; a null other yields _wse_no_error.
     */
    public ErrorContent(RefCounted parent, ErrorContent other, boolean fileAttribution) 
    { 
        super(parent, other);
        errorCode2 = (other != null ? other.errorCode2 : FormulaConstants.ErrorCode._wse_no_error); 
    }

    @Override
    public TextString makeObject(boolean cfSyntax) { return CellCalculator.errorToText(errorCode2); }

    @Override
    public SpreadsheetStyles.CellType determineValueType(CellAddress pos, ObjectVector data) { return SpreadsheetStyles.CellType._ct_error_value; }
    
    @Override
    public CellContent createInstance() { return (new ErrorContent(null, this, false)); }
    
    public void setErrorCode(FormulaConstants.ErrorCode errorCode) { errorCode2 = errorCode; }

    @Override
    public int getLevel() { return 9; }

    @Override
    public FormulaConstants.ErrorCode evaluateError(CellAddress pos, ObjectVector data) { return errorCode2; }

    public FormulaConstants.ErrorCode getErrorCode() { return errorCode2; }

    @Override
    public void onDealloc() 
    {
    }

}
