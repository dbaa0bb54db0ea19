/*
 * Holds one RefCounted reference, null when built without an argument. The constructor and
 * setValue only assign the field and call no method on the object, and getValue returns that same
 * reference.
 */
package com.valroro.collect;

public final class ObjectHolder
{
    private RefCounted		value = null;

    //-------------------------------------------------------------------------
    
    public ObjectHolder()
    {
    }

    //-------------------------------------------------------------------------
    
    public ObjectHolder(RefCounted value)
    {
        this.value = value;
    }
    
    //-------------------------------------------------------------------------
    
    public RefCounted getValue()
    {
    	return value;
    }

    //-------------------------------------------------------------------------
    
    public void setValue(RefCounted value)
    {
    	this.value = value;
    }

}
