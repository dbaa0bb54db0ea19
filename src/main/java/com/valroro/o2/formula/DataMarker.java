/*
 * A reference-counted marker holding x and y offsets, a kind, a maximum level and an optional
 * ChartSeriesData. The marker releases its data when that data is replaced or when the marker is
 * deallocated.
 */
package com.valroro.o2.formula;

class DataMarker extends com.valroro.collect.RefCounted
{
    public DataMarker()
    {
        data = null;
        xOffset = -256;
        yOffset = -256;
        kind = 0;
        maxLevel = 15;
    }

    /**
     * Any data already held is released first, then newData is stored as given, and null clears
     * it.
     */
    public void setData(com.valroro.o2.formula.ChartSeriesData newData)
    {
        if (data != null && data != null)
        {
            data.release();
            data = null;
        }
        data = newData;
    }

    @Override
    public void onDealloc()
    {
        if (data != null)
        {
            data.release();
            data = null;
        }
    }

    /**
     * The field initializers are zero, but the constructor runs after them and sets both offsets
     * to -256 and maxLevel to 15.
     */
    public int xOffset = 0;
    public int yOffset = 0;
    public com.valroro.o2.formula.ChartSeriesData data = null;
    public int kind = 0;
    public int maxLevel = 0;
}
