/*
 * An option object built from a formula function and its argument list. It holds optional lower
 * and upper DateTime bounds, an offset, a scale factor that defaults to 1000 and an integer mode.
 * onDealloc releases each bound that is set and nulls it, so a second call does nothing.
 */
package com.valroro.o2.formula;

public class ChartOptions extends com.valroro.o2.formula.ChartObjectBase
{
    public ChartOptions(com.valroro.o2.formula.FormulaFunction target, com.valroro.collect.ObjectList arguments)
    {
        super(target, arguments);
        lowerRange = null;
        upperRange = null;
        offset = 0.0;
        scaleFactor = 1000.0;
        mode = 0;
    }

    @Override
    public void onDealloc()
    {
        if (lowerRange != null)
        {
            lowerRange.release();
            lowerRange = null;
        }
        if (upperRange != null)
        {
            upperRange.release();
            upperRange = null;
        }
    }

    public com.valroro.collect.DateTime lowerRange = null;
    public com.valroro.collect.DateTime upperRange = null;
    public double offset = 0.0;
    public double scaleFactor = 1000.0;
    public int mode = 0;
}
