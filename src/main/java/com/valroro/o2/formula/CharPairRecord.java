/*
 * Holds a start and end character plus a cleared item vector created through BinaryIo. onDealloc
 * first clears the vector's contents with clearAll, then releases the vector itself and drops the
 * reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharPairRecord extends RefCounted
{
	public CharPairRecord()
	{
		start_char = (char)0;
		end_char = (char)0;
		items = BinaryIo.createCleared();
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
		// clearAll runs before the null check, so it receives items even after an earlier
		// onDealloc has set the field to null.
		BinaryIo.clearAll(items);
		
		if (items != null)
		{
			items.release();
			items = null;
		}
	}
	
	
	public char				start_char;
	public char				end_char;
	public ObjectVector		items;
}
