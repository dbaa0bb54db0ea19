/*
 * Chart object that passes its function and argument list to ChartObjectBase and adds two integer
 * fields, Index and Count, both starting at zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

// -----------------------------------------------------------------
public class TimeAnimationContext extends ChartObjectBase
{
    // ------------------------------------------------------------------
    public TimeAnimationContext(FormulaFunction f, ObjectList args)
    {
        super(f, args);
        Index = 0;
        Count = 0;
    }

    // ------------------------------------------------------------------
    public int Index;
    public int Count;
}
