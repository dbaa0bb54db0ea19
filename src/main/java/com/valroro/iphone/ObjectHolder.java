/*
 * Holds one replaceable FloatRect reference so a callee can hand a rectangle back through an
 * object its caller owns.
 */
package com.valroro.iphone;

public class ObjectHolder
{

    private FloatRect value;


    public ObjectHolder( FloatRect initialValue )
    {
        value = initialValue;
    }


    public final FloatRect getValue()
    {
        return value;
    }

    public final void setValue( FloatRect value )
    {
        this.value = value;
    }
}
