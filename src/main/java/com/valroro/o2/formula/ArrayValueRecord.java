/*
 * Wraps a name table and an optional spacing record inside a repeat node. getDepth adds the
 * children's depths to the parent's. readRecordBody always reads the name table. It reads the
 * spacing record only when the bytes consumed fall short of head.length. writeRecordBody and
 * onDealloc handle the same two children in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ArrayValueRecord extends RepeatNode
{
	public ArrayValueRecord()
	{
		super((byte)15, '\0', (char)TextEnums.RecordType.RT_ProgStringTag.getValue());
		name_table = new BlankRecord();
		value_table = null;
	}
	
	public int getDepth()
	{
		int		sz = super.getDepth();
		
		sz += name_table.getDepth();
		if (value_table != null) sz += value_table.getDepth();		
		
		return(sz);
	}
	
	public boolean readRecordBody(ByteArrayReader source, IdCounter c)
	{
		boolean		success = true;
		// old_pos is taken before the name table is read, so new_pos minus old_pos is the number
		// of bytes the name table consumed.
		int			old_pos = source.position(), new_pos;
		
		if (!name_table.matchesEntry(source, c)) success = false;
		
		new_pos = source.position();
		
		// Example: if head.length is 10 and the name table consumed 6 bytes, a SpacingRecord is
		// created. It is read only if the name table parsed successfully.
		if ((new_pos - old_pos) < head.length)
		{
			value_table = new SpacingRecord();
			if (success && !value_table.matchesEntry(source, c)) success = false;
		}
		
		return(success);
	}
	public boolean writeRecordBody(DataBlockWriter child, IdCounter ids)
	{
		boolean		success = true;
		
		if (!name_table.writeFullRecord(child, ids)) success = false;
		
		// The spacing record is written only when it exists and the name table was written without
		// failure.
		if (value_table != null && success && !value_table.writeFullRecord(child, ids)) success = false;
		
		return(success);
	}
	public void onDealloc()
	{
		if (name_table != null)
		{
			name_table.release();
			name_table = null;
		}
		if (value_table != null)
		{
			value_table.release();
			value_table = null;
		}
	}
	
	
	public BlankRecord				name_table = null;
	public SpacingRecord			value_table = null;
}
