/*
 * Renders the missing argument as the error string that CellValueCodec returns for code 42.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class MissingArgToken extends FormulaToken
{
    public MissingArgToken(int tokenClass)
    {
        super(tokenClass);
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    {
		TextString result = CellValueCodec.errorStringFromCode(42);
		if (result != null)
		{
			// An extra reference is taken so that the returned string carries a reference of its
			// own for the caller to release.
			result.retain();
		}
		
		return result;
	}

    @Override
    public void onDealloc()
    {
    }
}
