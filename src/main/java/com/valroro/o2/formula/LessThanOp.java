/*
 * Renders the less-than operator infix: evaluateCall joins the left operand, "<" and the right
 * operand, applying any pending indents to the operator.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class LessThanOp extends FormulaToken	
{
    public LessThanOp(int tokenClass) 
    { 
        super(tokenClass);
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    { 
		TextString second = new TextString("<");
		TextString result = evaluateCall(parser, second);
		
		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
