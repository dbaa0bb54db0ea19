/*
 * Criteria entry that owns one ColorSchemeAtom2, created up front and released once on
 * deallocation.
 */
package com.valroro.o2.formula;

class ListState extends CriteriaState {
    public ColorSchemeAtom2 list = null;


    public ListState() {
        list = new ColorSchemeAtom2();
    }


    @Override
    public void onDealloc() {
        if (list != null) {
            list.release();
            list = null;
        }

    }

}
