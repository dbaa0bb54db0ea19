package com.valroro.o2.formula;

/**
 * Each side holds either a shared base key or an override of its own; the getters prefer the
 * override.
 */
class BorderSet extends QuadStyle
{
    public BorderSet(QuadStyle other)
    {
        super(other); reset();
        // Overrides are not copied from the source object, so every side starts from the inherited
        // base key.
        leftOverride = null;
        rightOverride = null;
        topOverride = null;
        bottomOverride = null;
    }

    public BorderSet()
    {
        leftOverride = null;
        rightOverride = null;
        topOverride = null;
        bottomOverride = null;
    }

    @Override // QuadStyle
    public Border getFirst() { return leftOverride != null ? leftOverride : first; }

    public void setLeft(Border border)
    {
        // Skips the release and retain when the same key is given again, so a key held only here
        // is not freed before it is retained.
        if (border != first)
        {
            if (first != null)
            {
                first.release(); first = null;
            }
            // Retains the key, so this object owns one reference and the caller keeps its own.
            first = border != null ? (Border)border.retain() : null;
        }
        // A set call discards any override, so the new base key takes effect.
        if (leftOverride != null)
        {
            leftOverride.release(); leftOverride = null;
        }
    }
    
    @Override // QuadStyle
    public Border getSecond() { return rightOverride != null ? rightOverride : second; }

    public void setRight(Border border)
    {
        // Same ownership rule as setLeft, applied to the right side.
        if (border != second)
        {
            if (second != null)
            {
                second.release(); second = null;
            }
            second = border != null ? (Border)border.retain() : null;
        }
        if (rightOverride != null)
        {
            rightOverride.release(); rightOverride = null;
        }
    }

    @Override // QuadStyle
    public Border getThird() { return topOverride != null ? topOverride : third; }

    /**
     * Same as setLeft for the top side: retain the new key and drop any override.
     */
    public void setTop(Border border)
    {
        if (border != third)
        {
            if (third != null)
            {
                third.release(); third = null;
            }
            third = border != null ? (Border)border.retain() : null;
        }
        if (topOverride != null)
        {
            topOverride.release(); topOverride = null;
        }
    }

    @Override // QuadStyle
    public Border getFourth() { return bottomOverride != null ? bottomOverride : fourth; }

    /**
     * Same as setLeft for the bottom side.
     */
    public void setBottom(Border border)
    {
        if (border != fourth)
        {
            if (fourth != null)
            {
                fourth.release(); fourth = null;
            }
            fourth = border != null ? (Border)border.retain() : null;
        }
        if (bottomOverride != null)
        {
            bottomOverride.release(); bottomOverride = null;
        }
    }

    @Override
    public void onDealloc() {
        if (leftOverride != null)
        {
            leftOverride.release(); leftOverride = null;
        }
        if (rightOverride != null)
        {
            rightOverride.release(); rightOverride = null;
        }
        if (topOverride != null)
        {
            topOverride.release(); topOverride = null;
        }
        if (bottomOverride != null)
        {
            bottomOverride.release(); bottomOverride = null;
        }
        super.onDealloc();
    }

    public EdgeAttribute leftBorder()
    {
        // Created lazily and copied from the base key, which is then released, so only one of the
        // two is ever held.
        if (leftOverride == null)
        {
            leftOverride = first == null ? new EdgeAttribute() : new EdgeAttribute(first);
            if (first != null)
            {
                // lets be certain that we are not holding on
                // to anything we do not need
                first.release(); first = null;
            }
        }
        // Returns the live override, so changes made through it alter this border set.
        return leftOverride;
    }

    public EdgeAttribute rightBorder()
    {
        if (rightOverride == null)
        {
            // Same lazy copy as leftBorder; afterwards the base key is null.
            rightOverride = second == null ? new EdgeAttribute() : new EdgeAttribute(second);
            if (second != null)
            {
                // lets be certain that we are not holding on
                // to anything we do not need
                second.release(); second = null;
            }
        }
        return rightOverride;
    }

    public EdgeAttribute topBorder()
    {
        if (topOverride == null)
        {
            // Lazy override for the top side; the base key is released after copying.
            topOverride = third == null ? new EdgeAttribute() : new EdgeAttribute(third);
            if (third != null)
            {
                // lets be certain that we are not holding on
                // to anything we do not need
                third.release(); third = null;
            }
        }
        return topOverride;
    }

    public EdgeAttribute bottomBorder()
    {
        if (bottomOverride == null)
        {
            // Lazy override for the bottom side; the base key is released after copying.
            bottomOverride = fourth == null ? new EdgeAttribute() : new EdgeAttribute(fourth);
            if (fourth != null)
            {
                // lets be certain that we are not holding on
                // to anything we do not need
                fourth.release(); fourth = null;
            }
        }
        return bottomOverride;
    }
    // the first being always the _left_ border of the edge
    // the second being always the _right_ border of the edge
    // the third being always the _top border of the edge
    // the fourth being always the _bottom border of the edge
    protected EdgeAttribute leftOverride = null;
    protected EdgeAttribute rightOverride = null;
    protected EdgeAttribute topOverride = null;
    protected EdgeAttribute bottomOverride = null;
}
