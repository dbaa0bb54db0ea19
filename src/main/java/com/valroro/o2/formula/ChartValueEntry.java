/*
 * Reference-counted pair of a double value and an integer count, both starting at zero.
 */
package com.valroro.o2.formula;

class ChartValueEntry extends com.valroro.collect.RefCounted
{
    public ChartValueEntry()
    {
        value = 0.0;
        count = 0;
    }

    public double value = 0.0;
    public int count = 0;
}
