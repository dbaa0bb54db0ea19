/*
 * A fixed-size list of ChartValueEntry objects, all created when the list is built, with accessors
 * by index for each entry's value and count.
 */
package com.valroro.o2.formula;

class ChartValueList extends com.valroro.collect.RefCounted
{
    public ChartValueList(int size)
    {
        this.size = 0;
        this.size = size;
        // Every slot is filled here, so no index from 0 to size - 1 ever meets a null entry. An
        // index outside that range throws ArrayIndexOutOfBoundsException.
        entries = new ChartValueEntry[size];
        for (int i = 0; i < size; i++)
        {
            com.valroro.o2.formula.ChartValueEntry entry = new ChartValueEntry();
            entries[i] = entry;
        }
    }

    public double getValue(int index)
    {
        return entries[index].value;
    }

    public int getSize()
    {
        return size;
    }

    public void setValue(int index, double value)
    {
        entries[index].value = value;
    }

    /**
     * This sets both fields of one entry, whereas setValue leaves the count as it was.
     */
    public void setValueAndCount(int index, double value, int index_count)
    {
        com.valroro.o2.formula.ChartValueEntry entry = entries[index];
        entry.value = value;
        entry.count = index_count;
    }

    public int getCount(int index)
    {
        return entries[index].count;
    }

    @Override
    public void onDealloc()
    {
        // After this runs, every accessor except getSize throws NullPointerException.
        entries = null;
    }

    public com.valroro.o2.formula.ChartValueEntry[] entries = null;
    public int size;
}
