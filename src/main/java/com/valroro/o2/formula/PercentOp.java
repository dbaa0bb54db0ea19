/*
 * Renders a postfix percent: evaluateArgs pops one expression and appends "%" with no prefix, so
 * "5" becomes "5%".
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class PercentOp extends FormulaToken
{
    public PercentOp(int tokenClass) 
    { 
        super(tokenClass); 
    }

    @Override
    public TextString evaluate(ParseCursor parser, Worksheet sheet, char columnIndex, char rowOffset) 
    {
		TextString second = new TextString("%");
		TextString first = null;
		// With an empty result stack the result is null.
		TextString result = evaluateArgs(parser, first, second);

		return result;
    }

    @Override
    public void onDealloc()
    {
    }
}
