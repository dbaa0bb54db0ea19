/*
 * Reference-counted pair of an integer rank and a double weight, with nothing to release on
 * deallocation.
 */
package com.valroro.o2.formula;

class SortableValue extends com.valroro.collect.RefCounted
{
    public SortableValue(int rank, double weight)
    {
        this.rank = rank;
        this.weight = weight;
    }

    @Override
    public void onDealloc()
    {
    }

    public int rank = 0;
    public double weight = 0.0;
}
