/*
 * Holds one int array reference, null until setInts is called. setInts keeps the array it is given
 * rather than a copy, so changes made through either reference show in both.
 */
package com.valroro.collect;

public final class IntArrayHolder
{
    private int[]		ints = null;

    //-------------------------------------------------------------------------
    
    public IntArrayHolder()
    {
    	ints = null;
    }

    //-------------------------------------------------------------------------
    
    public void setInts(int[] ints)
    {
    	this.ints = ints;
    }

    //-------------------------------------------------------------------------
    
    public int[] getInts()
    {
    	return ints;
    }
    
}
