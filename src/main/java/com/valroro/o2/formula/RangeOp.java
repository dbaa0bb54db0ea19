/*
 * Renders the range operator infix through evaluateCall, so operands "A1" and "B2" become "A1:B2";
 * fewer than two stacked results gives null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class RangeOp extends FormulaToken	
{
    public RangeOp(int tokenClass) 
    { 
        super(tokenClass);
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString second = new TextString(":");
		TextString result = evaluateCall(parser, second);
		
		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
