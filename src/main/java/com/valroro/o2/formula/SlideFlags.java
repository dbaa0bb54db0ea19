package com.valroro.o2.formula;

/**
 * Visible and locked flags, both false when created.
 */
public class SlideFlags extends ShapeCursor2
{

    public boolean visible;
    public boolean locked;

    public SlideFlags()
    {
        this.visible = false;
        this.locked = false;
    }

}
