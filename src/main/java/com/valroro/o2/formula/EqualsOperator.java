/*
 * Formula token for the "=" operator: evaluating it passes the cursor and a new "=" text to the
 * inherited evaluateCall, which produces the result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class EqualsOperator extends FormulaToken
{
    public EqualsOperator(int tokenType)
    {
        super(tokenType);
    }

    @Override
    public TextString evaluate(ParseCursor cursor, Worksheet currentSheet, char excludeStartCol, char excludeEndCol)
    {
        return evaluateCall(cursor, new TextString("="));
    }

    @Override
    public void onDealloc()
    {
    }
}
