/*
 * Growable list on ObjectList's array: size counts the used slots and capacity is the array
 * length. When the array is full, add raises the capacity to the larger of 10 and twice its value.
 */
package com.valroro.collect;

public class ObjectVector extends ObjectList
{
	int size = 0;

	public ObjectVector()
	{
		this.size = 0;
	}
	
	public static ObjectVector create()
	{
		return new ObjectVector();
	}
	
	public static ObjectVector createCleared()
	{
		return create().clearList();
	}

	@Override
	public ObjectList clear()
	{
		return clearList();
	}

	public void setAt(int i, RefCounted p)
	{
		elements[i] = p;
	}

	public void set(int i, RefCounted p)
	{
		setAt(i, p);
	}

	/**
	 * Adds null to make room, then shifts slots right down to at, so at must be 0 to size. For
	 * example, [a,b,c] with insert(x, 1) gives [a,x,b,c].
	 */
	public void insert(RefCounted p, int at)
	{
		this.add(null);
		
		int n = this.size;
		
		while (--n > at)
			this.elements[n] = this.elements[n - 1];
		
		this.elements[at] = p;
	}

	@Override
	public int size()
	{
		return size;
	}

	public ObjectVector withCapacity(int capacity)
	{
		super.clear();

		if (capacity > 0)
			this.elements = new Object[capacity];

		return this;
	}

	public void add(RefCounted p)
	{
		int capacity = this.capacity();

		if (size == capacity)
		{
			capacity = MathUtil.max(10, 2 * capacity);

			Object[] newElements = new Object[capacity];

			if (size > 0)
				System.arraycopy(elements, 0, newElements, 0, size);

			this.elements = newElements;
		}
		
		elements[size++] = p;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clearList();
	}

	/**
	 * Shifts later elements left and nulls the freed last slot so it holds no reference.
	 */
	public void removeAt(int position)
	{
		if (position < size - 1)
			System.arraycopy(elements, position + 1, elements, position, size - 1 - position);
		
		elements[--size] = null;
	}

	public ObjectVector clearList()
	{
		clearElements();
		super.clear();

		return this;
	}

	public int capacity()
	{
		return super.size();
	}

	/**
	 * Nulls the used slots and sets size to 0; the array keeps its capacity.
	 */
	public void clearElements()
	{
		while (size > 0)
			elements[--size] = null;
	}
}
