/*
 * Renders exponentiation infix through evaluateCall, joining the left operand, "^" and the right
 * operand, so "2" and "3" give "2^3".
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class PowerOp extends FormulaToken
{
    public PowerOp(int tokenClass) 
    { 
        super(tokenClass); 
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString second = new TextString("^");
		TextString result = evaluateCall(parser, second);
		
		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
