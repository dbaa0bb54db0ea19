/*
 * Reference-counted holder for an int start and end, both zero at construction.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IntRange extends RefCounted
{
    public int start = 0;
    public int end = 0;

    public IntRange()
    {
        start = 0;
        end = 0;
    }

    @Override
    public void onDealloc()
    { }
}
