/*
 * Owns two IntRange objects created in the constructor; onDealloc releases each and nulls its
 * field, so a repeated call skips them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PairRangeSet extends RefCounted
{
    // a set of two intranges
    public IntRange first = null;
    public IntRange second = null;

    public PairRangeSet()
    {
        first = new IntRange();
        second = new IntRange();
    }

    @Override
    public void onDealloc()
    {
        if(first != null)
        {
            first.release();
            first = null;
        }
        if(second != null)
        {
            second.release();
            second = null;
        }
    }
}
