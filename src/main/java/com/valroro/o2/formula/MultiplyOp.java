/*
 * Renders multiplication infix through evaluateCall, joining the left operand, "*" and the right
 * operand, so "2" and "3" give "2*3"; it returns null when fewer than two results are stacked.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class MultiplyOp extends FormulaToken	
{
    public MultiplyOp(int tokenClass) 
    { 
        super(tokenClass);
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString second = new TextString("*");
		TextString result = evaluateCall(parser, second);
		
		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
