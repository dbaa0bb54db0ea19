/*
 * Fixed array of elements whose size is the array length, with a null array meaning empty.
 */
package com.valroro.collect;

public class ObjectList extends RefCounted
{
	public ObjectList clear()
	{
		super.clearSelf();

		return this;
	}

	public RefCounted get(int i)
	{
		return (RefCounted)elements[i];
	}

	public int size()
	{
		return elements != null ? elements.length : 0;
	}
	
	/**
	 * Searches backward by identity, so the last match wins; a miss returns Integer.MAX_VALUE, not
	 * -1.
	 */
	public int indexOf(RefCounted item)
	{
		int n = size();

		while (--n >= 0)
			if (elements[n] == item)
				return n;

		return Integer.MAX_VALUE;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	protected Object[] elements = null;

	public ObjectList()
	{
		this.elements = null;
	}

}
