/*
 * Reference-counted holder for an index array and a weight array plus an element count. The arrays
 * are stored as passed.
 */
package com.valroro.o2.formula;

class ChartSeriesData extends com.valroro.collect.RefCounted
{
    public ChartSeriesData(int[] indices, float[] weights, int count)
    {
        this.indices = indices;
        this.weights = weights;
        // The count is kept as given and is not checked against either array's length.
        this.count = count;
    }

    @Override
    public void onDealloc()
    {
        indices = null;
        weights = null;
    }

    public int[] indices = null;
    public float[] weights = null;
    public int count = 0;
}
