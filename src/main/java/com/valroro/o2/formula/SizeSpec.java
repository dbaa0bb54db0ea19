/*
 * Holds a width with its unit and a separate height as plain values, starting at no unit and zero.
 * copyTo moves all three into another instance through that instance's setters. Nothing here
 * converts between units or checks ranges.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SizeSpec extends RefCounted
{
    /**
     * Until a unit is set, the width value carries no unit.
     */
    protected DocFormatTypes.PreferredWidthType widthUnit = DocFormatTypes.PreferredWidthType._dtp_width_none;
    protected double width = 0.0;
    /**
     * Height has no unit field of its own; only width is paired with widthUnit.
     */
    protected double height = 0.0;
    
    /*-----------------------------------------------------------------------------
    getWidthUnit
    -----------------------------------------------------------------------------*/
    /* Returns the unit of the width value. */
    public DocFormatTypes.PreferredWidthType getWidthUnit()
    {
        return widthUnit;
    }

    /*-------------------------------------------------------------------------------
       setWidth
       -----------------------------------------------------------------------------*/
    /* Sets the width value. */
    public void setWidth(double newWidth)
    {
        // The value is stored as given, with no check or conversion, so callers set the matching
        // unit separately through setWidthUnit.
        width = newWidth;
    }

    /*-------------------------------------------------------------------------------
       setWidthUnit
       -----------------------------------------------------------------------------*/
    /* Sets the unit of the width value. */
    public void setWidthUnit(DocFormatTypes.PreferredWidthType newUnit)
    {
        widthUnit = newUnit;
    }

    /*-----------------------------------------------------------------------------
    copyTo
    -----------------------------------------------------------------------------*/
    /* Copies all properties to the given SizeSpec. */
    public void copyTo(SizeSpec size)
    {
        // Each value is copied through the target's setters, so a subclass overriding them sees
        // every copied value, and the target's previous values are overwritten.
        size.setWidthUnit(getWidthUnit());
        size.setWidth(getWidth());
        size.setHeight(getHeight());
    }

    /*-------------------------------------------------------------------------------
       getWidth
       -----------------------------------------------------------------------------*/
    /* Returns the width value. */
    public double getWidth()
    {
        return width;
    }

    /*-----------------------------------------------------------------------------
    setHeight
    -----------------------------------------------------------------------------*/
    /* Sets the height value. */
    public void setHeight(double newHeight)
    {
        height = newHeight;
    }

    /*-----------------------------------------------------------------------------
    getHeight
    -----------------------------------------------------------------------------*/
    /* Returns the height value. */
    public double getHeight()
    {
        return height;
    }

    /**
     * The body is empty, so deallocation leaves the fields as they are.
     */
    @Override
    public void onDealloc() 
    {
    }
}
