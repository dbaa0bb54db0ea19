/*
 * An EntryList2 subclass that adds no behaviour and frees nothing on deallocation.
 */
package com.valroro.o2.formula;

class EmptyHandler extends EntryList2 {


    public EmptyHandler() {
    }


    @Override
    public void onDealloc() {
    }
}
