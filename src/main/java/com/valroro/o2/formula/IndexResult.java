/*
 * Holds an INDEX call's result content and three offsets, all cleared on construction.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class IndexResult extends ChartObjectBase
{
    public CellContent result = null;
    public int rowOffset = 0;
    public int colOffset = 0;
    public int extent = 0;

    public @Override void onDealloc()
    {
        // Nulling after release keeps a second dealloc from releasing twice.
        if (result != null)
        {
            result.release();
            result = null;
        }
    }

    public IndexResult(FormulaFunction pEnclosing, ObjectList parameters)
    {
        super(pEnclosing, parameters);

        result = null;
        rowOffset = 0;
        colOffset = 0;
        extent = 0;
    }
}
