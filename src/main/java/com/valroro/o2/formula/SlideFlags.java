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

    /** A new SlideFlags with the same visible and locked flags. */
    public SlideFlags copy()
    {
        SlideFlags copy = new SlideFlags();
        copy.visible = this.visible;
        copy.locked = this.locked;
        return copy;
    }
}
