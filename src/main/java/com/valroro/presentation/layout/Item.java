/*
 * Holds one item loaded from a text body: its running index across all groups, a ShapeGroup4 value
 * and its display text. All three are set once in the constructor and are only read afterwards
 * through the getters.
 */
package com.valroro.presentation.layout;

import com.valroro.o2.formula.ShapeGroup4;

public class Item
{
    private int                 index;          //Item Index
    private final ShapeGroup4   placeholder=null;    //Always null
    private final ShapeGroup4   value;          //Item value holder
    private final String        text;           //Item text


    public Item(int index, ShapeGroup4 value, String text) {
        this.index              = index;
        this.value              = value;
        this.text               = text;
    }


    public int getIndex() {
        return this.index;
    }

    public ShapeGroup4 getValue() {
        return this.value;
    }

    public String getText() {
        return text;
    }
}
