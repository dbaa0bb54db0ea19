/*
 * Reference-counted holder of one integer style index, which starts at 0xFFFF and returns to it on
 * reset; the copy constructor takes the other's current value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IndexedStyle extends RefCounted 
{
	protected int indexValue = 0;
	
	public IndexedStyle() 
	{
		indexValue = 0xFFFF;
	}
	
	public IndexedStyle(IndexedStyle other) 
	{ 
		indexValue = other.indexValue;
	}
	
	public void setIndexValue(int index) { indexValue = index; }

	public void reset() { indexValue = 0xFFFF; }

	public int getIndexValue() { return indexValue; }

	@Override
	public void onDealloc() 
	{
	}
}
