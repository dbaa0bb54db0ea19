/*
 * Plain record of a symbol character, an enabled flag, a count and a marker character, all zero at
 * construction; deallocation has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class FlagState extends RefCounted {
    public char symbol = 0;
    public boolean enabled = false;
    public int count = 0;
    public char marker = 0;


    public FlagState() {
        symbol = 0;
        enabled = false;
        count = 0;
        marker = 0;
    }


    @Override
    public void onDealloc() {
    }

}
