/*
 * Editable Border whose setters write kind, flag and index directly; setColor also clears flag, so
 * setting a color switches off what setEnabled turned on.
 */
package com.valroro.o2.formula;

class EdgeAttribute extends Border
{
    public EdgeAttribute()
    {
    }

    public EdgeAttribute(Border border) { super(border); }

    public void setValue(int border) { kind = border; }

    public void setEnabled(boolean enabled) { flag = enabled; }

    public void setColor(int color) { index = color; flag = false; }

    @Override
    public void onDealloc() {
    }
}
