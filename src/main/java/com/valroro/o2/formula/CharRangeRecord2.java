/*
 * Holds a type, two characters, two maximums and two item vectors, both created cleared through
 * BinaryIo. onDealloc tears down the two vectors in the same way and in field order: it clears
 * each one's contents, then releases the vector and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharRangeRecord2 extends RefCounted
{
	public CharRangeRecord2()
	{
		type = 0;
		first_items = BinaryIo.createCleared();
		start_char = (char)0;
		end_char = (char)0;
		first_max = 0;
		second_max = 0;
		second_items = BinaryIo.createCleared();
	}
	
	public int length()
	{
		return(0);
	}
	
	public boolean matches(ByteArrayReader source)
	{
		return(true);
	}
	public boolean matches(DataBlockWriter dest)
	{
		return(true);
	}
	public void onDealloc()
	{
		// Each vector's contents are cleared before the vector is released, and the same order is
		// repeated for second_items.
		BinaryIo.clearAll(first_items);
		
		if (first_items != null)
		{
			first_items.release();
			first_items = null;
		}
		
		BinaryIo.clearAll(second_items);
		
		if (second_items != null)
		{
			second_items.release();
			second_items = null;
		}
	}
	
	
	public int				type;
	public ObjectVector		first_items;
	public char				start_char;
	public char				end_char;
	public int				first_max;
	public int				second_max;
	public ObjectVector		second_items;
}
