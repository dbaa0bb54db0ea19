package com.valroro.iphone;

/**
 * Mutable holder for one object of any kind, used as an out-parameter (as {@link ObjectHolder} is for a
 * rectangle): a search fills it with the item it found.
 */
public class ObjectHolder2
{
    private Object value;

    public ObjectHolder2( Object initialValue )
    {
        value = initialValue;
    }

    public final Object getValue()
    {
        return value;
    }

    public final void setValue( Object value )
    {
        this.value = value;
    }
}
