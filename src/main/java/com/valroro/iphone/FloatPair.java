/*
 * Plain pair of floats in public mutable fields, where of() is shorthand for the constructor.
 */
package com.valroro.iphone;

/**
 * A 2-tuple of floats.
 */
public class FloatPair
{

    public float x;
    public float y;


    public FloatPair( final float x, final float y )
    {
        this.x = x;
        this.y = y;
    }

    public static FloatPair of( float x, float y )
    {
        return new FloatPair(x, y);
    }
}
