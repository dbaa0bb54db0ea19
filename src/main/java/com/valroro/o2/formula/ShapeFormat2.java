package com.valroro.o2.formula;

class ShapeFormat2 extends PatternStyle
{
    public ShapeFormat2()
    {
    }

    public ShapeFormat2(PatternStyle other)
    {
        super(other);
        reset();
    }

    public void setFill(GradientFill style)
    {
        // copies the style to the internal field
        if (style != gradient)
        {
            if (gradient != null)
            {
                gradient.release(); gradient = null;
            }
            // Retains the new gradient; reassigning the same object does not release and retain it
            // again.
            gradient = style != null ? (GradientFill)style.retain() : null;
        }

        // because we are setting a GradientFill we need to clear other
        // values so we have only this gradient as the settings
        foregroundColor = -256;
        backgroundColor = -256;
        patternType = SpreadsheetStyles.PatternType._spt_solid;
    }

    public void setFillStyle(SpreadsheetStyles.PatternType style)
    {
        // a simple solid or pattern fill replaces any gradient
        patternType = style;
        // Any pattern style, even solid, drops the gradient.
        if (gradient != null)
        {
            gradient.release(); gradient = null;
        }
    }

    public void setLine(RangeNode pic)
    {
        if (pic != imageFill)
        {
            if (imageFill != null)
            {
                imageFill.release(); imageFill = null;
            }
            // Takes its own reference on the image and releases the previous one.
            imageFill = pic != null ? (RangeNode)pic.retain() : null;
        }
    }

    public void setLeft(int left)
    {
        // Changing either color drops the gradient.
        foregroundColor = left;
        if (gradient != null)
        {
            gradient.release(); gradient = null;
        }
    }

    public void setTop(int top)
    {
        backgroundColor = top;
        if (gradient != null)
        {
            gradient.release(); gradient = null;
        }
    }

    @Override // RefCounted
    public void onDealloc() {
        if (gradient != null)
        {
            gradient.release(); gradient = null;
        }
        if (imageFill != null)
        {
            imageFill.release(); imageFill = null;
        }
    }
}
