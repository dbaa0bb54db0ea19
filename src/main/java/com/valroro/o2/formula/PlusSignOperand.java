package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * Unary plus, printed with "+" before its single argument.
 */
class PlusSignOperand extends FormulaToken
{
    public PlusSignOperand(final int storeClass)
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
        return evaluateArgs(precedence, new TextString("+"), null);
    }
}
