/*
 * Wraps one mutable float so a method can write a result into an object its caller passed in.
 */
package com.valroro.iphone;

public class FloatHolder
{

    private float value;


    public FloatHolder( float initialValue )
    {
        value = initialValue;
    }


    public final float getValue()
    {
        return value;
    }

    public final void setValue( float value )
    {
        this.value = value;
    }
}
