/*
 * Owns three IntRange objects created in the constructor; onDealloc releases each and nulls its
 * field, so a repeated call releases nothing twice.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class TripleRangeSet extends RefCounted
{
    // a set of three intranges
    public IntRange rangeStart = null;
    public IntRange rangeMid = null;
    public IntRange rangeEnd = null;

    public TripleRangeSet()
    {
        rangeStart = new IntRange();
        rangeMid = new IntRange();
        rangeEnd = new IntRange();
    }

    @Override
    public void onDealloc()
    {
        // Each field is checked on its own, so a set with some ranges already gone still frees the
        // rest.
        if(rangeStart != null)
        {
            rangeStart.release();
            rangeStart = null;
        }
        if(rangeMid != null)
        {
            rangeMid.release();
            rangeMid = null;
        }
        if(rangeEnd != null)
        {
            rangeEnd.release();
            rangeEnd = null;
        }
    }
}
