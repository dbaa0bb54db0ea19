/*
 * Writes a property-set stream. The setProperty overloads all store into primary_entry. matches
 * writes, in order, two marker characters, length, two GUIDs around field_engine, and the offset
 * fields. It then writes the property sets and finally the three recorded offsets. When
 * field_engine is 2, an extra GUID, range_offset and secondary_entry are written. onDealloc
 * releases every GUID and property set that is present.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.PaddingWriter;

class ConditionalFormatRecord extends RefCounted
{
	public ConditionalFormatRecord()
	{
		ff_tag = (char)0;
		length = 0;
		id1 = new Guid();
		field_engine = 0;
		id2 = new Guid();
		shared_offset = 0;
		id3 = null;
		range_offset = 0;
		primary_entry = new PropertySetRecord();
		// secondary_entry and id3 start null, so a caller must set both before calling matches
		// with field_engine equal to 2.
		secondary_entry = null;
	}
	
	public void setProperty(int id, int val)
	{
		primary_entry.setInt(id, val);
	}
	
	public void setProperty(int id, TextString val)
	{
		primary_entry.setString(id, val);
	}
	
	public void setProperty(int id, IntPairRange val)
	{
		primary_entry.setFileTime(id, val);
	}
	
	public void setProperty(int id, SizedBlobRecord val)
	{
		primary_entry.setClipboard(id, val);
	}
	
	public void setProperty(int id, short val)
	{
		primary_entry.setShort(id, val);
	}
	
	public boolean matches(PaddingWriter dest)
	{
		boolean		success = true;
		int			start_offset, end_offset;
		
		// Each step is guarded by success, so after the first failed write the later BinaryIo and
		// stream calls are skipped. The offset bookkeeping still runs.
		if (!(success && BinaryIo.writeCharAlt(dest, '\ufffe'))) success = false;
		if (!(success && BinaryIo.writeCharAlt(dest, ff_tag))) success = false;
		if (!(success && BinaryIo.writeInt(dest, length))) success = false;
		if (!(success && id1.matchesStream(dest))) success = false;
		if (!(success && BinaryIo.writeInt(dest, field_engine))) success = false;
		if (!(success && id2.matchesStream(dest))) success = false;

		start_offset = dest.size();
		// This writes whatever shared_offset held before the call. The field is overwritten two
		// lines later.
		if (!(success && BinaryIo.writeInt(dest, shared_offset))) success = false;
		if (field_engine == 2)
		{
			if (!(success && id3.matchesStream(dest))) success = false;
			if (!(success && BinaryIo.writeInt(dest, range_offset))) success = false;
		}
		
		// shared_offset becomes the stream position where primary_entry begins. It is then written
		// again after the property sets.
		shared_offset = dest.size();
		if (!(success && primary_entry.matches(dest))) success = false;
		if (field_engine == 2)
		{
			if (!(success && secondary_entry.matches(dest))) success = false;
		}
		end_offset = dest.size();
		
		// The three trailing writes use start_offset (the position before the first
		// shared_offset), the fresh shared_offset, and end_offset (the position after the last
		// property set).
		if (!(success && dest.writeInt(start_offset))) success = false;
		if (!(success && BinaryIo.writeInt(dest, shared_offset))) success = false;
		if (!(success && dest.writeInt(end_offset))) success = false;
		
		return(success);
	}
	public void onDealloc()
	{
		if (id1 != null)
		{
			id1.release();
			id1 = null;
		}
		
		if (id2 != null)
		{
			id2.release();
			id2 = null;
		}
		
		if (id3 != null)
		{
			id3.release();
			id3 = null;
		}
		
		if (primary_entry != null)
		{
			primary_entry.release();
			primary_entry = null;
		}
		
		if (secondary_entry != null)
		{
			secondary_entry.release();
			secondary_entry = null;
		}
	}
	
	
	public char					ff_tag;
	public int					length;
	public Guid					id1;
	public int					field_engine;
	public Guid					id2;
	public int					shared_offset;
	public Guid					id3;
	public int					range_offset;
	public PropertySetRecord	primary_entry;
	public PropertySetRecord	secondary_entry;
}
