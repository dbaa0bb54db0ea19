/*
 * Formula token whose text form is a comma: evaluation passes "," with the cursor to the inherited
 * evaluateCall and returns that result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class CommaOperand extends FormulaToken
{
    public CommaOperand(final int storeClass)
    {
        super(storeClass);
    }

    @Override
    public void onDealloc()
    {
    }

    @Override
    public TextString evaluate(final ParseCursor precedence, final Worksheet file, final char sheet, final char row)
    {
        return evaluateCall(precedence, new TextString(","));
    }
}
