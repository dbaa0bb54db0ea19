/*
 * A property-set key holding an id, -1 until set, and a length. matches writes both as ints, id
 * first, and skips the length once the id write fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class PropertyIdRecord extends RefCounted
{
	public PropertyIdRecord()
	{
		id = -1;
		length = 0;
	}
	
	public boolean matches(PaddingWriter dest)
	{
		boolean		success = true;
		
		if (!BinaryIo.writeInt(dest, id)) success = false;
		if (success && !BinaryIo.writeInt(dest, length)) success = false;
		
		return(success);
	}
	public void onDealloc()
	{
	}
	
	public int			id;
	public int			length;
}
