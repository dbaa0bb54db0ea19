/*
 * Orders SortableValue objects by descending weight, so the heavier one sorts first. Equal
 * weights, and any comparison involving NaN, give 0.
 */
package com.valroro.o2.formula;

class SortableValueComparator extends com.valroro.o2.xml.NullComparator
{
    @Override
    public int compare(com.valroro.collect.RefCounted o1, com.valroro.collect.RefCounted o2)
    {
        final SortableValue o3 = (SortableValue)o1, o4 = (SortableValue)o2;
        return o3.weight < o4.weight ? +1 : (o3.weight > o4.weight ? -1 : 0);
    }
}
