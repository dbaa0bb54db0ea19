/*
 * Reference-counted holder of an int index array, dropped on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ShapeIndexTable extends RefCounted
{	
	public int[] indices;

	@Override
	public void onDealloc() {
		indices = null;
	}
}
