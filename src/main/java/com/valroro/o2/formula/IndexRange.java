/*
 * Reads and writes a small fixed-layout record that keeps one int index.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IndexRange extends Record
{
	public IndexRange()
	{
		index = 0;
		size = 0;
	}

	@Override
	public boolean readFrom(ByteArrayReader docResult)
	{
		// Only the int between the cursor calls is kept; the fields around it are consumed and
		// discarded.
		BinaryIo.cursorChar(docResult);
		index = BinaryIo.readInt(docResult);
		BinaryIo.cursorChar(docResult);
		BinaryIo.cursorLength(docResult);
		return true;
	}
	
	@Override
	public boolean writeTo(DataBlockWriter q)
	{
		// size captures the writer's size after the leading char, where index is then written.
		// index is reset to 0 before it is written, followed by a zero char and -1.
		boolean ok = BinaryIo.writeChar2(q, '\0');
		size = q.size();
		index = 0;
		return (ok && BinaryIo.writeInt(q, index) && BinaryIo.writeChar2(q, '\0') && BinaryIo.putInt(q, -1));
	}
	
	@Override
	public void onDealloc()
	{

	}
	
	public int index, size;
}
