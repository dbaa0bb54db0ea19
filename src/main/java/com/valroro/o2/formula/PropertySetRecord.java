/*
 * Keeps property ids and their values in two parallel vectors, where the key at index i belongs to
 * the value at index i. The typed setters go through updateEntry, which finds, adds or removes an
 * entry. matches writes the header and keys, then aligned values. It then writes the keys again,
 * each now carrying its value's offset, along with the section offsets and total size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

class PropertySetRecord extends RefCounted
{
	public PropertySetRecord()
	{
		// Eight matches the two ints that open an empty set, total_size and count, if each int
		// takes four bytes.
		total_size = 8;
		count = 0;
		keys = BinaryIo.createCleared();
		values = BinaryIo.createCleared();
	}
	
	/**
	 * Linear scan over keys that returns the value at the first matching index, or null when the
	 * id is absent.
	 */
	public VariantValue findEntry(int id)
	{
		int					sz = BinaryIo.countOf(keys);
		PropertyIdRecord	key;
		VariantValue		value;
		
		for (int i = 0; i < sz; i += 1)
		{
			key = (PropertyIdRecord)(BinaryIo.itemAt2(keys, i));
			if (key.id == id)
			{
				value = (VariantValue)(BinaryIo.itemAt2(values, i));
				return(value);
			}
		}
		
		return(null);
	}
	
	/**
	 * Appends a key and a new value at matching positions and bumps count. It does not check for a
	 * duplicate id, which updateEntry does before calling it.
	 */
	public VariantValue addEntry(int id, VariantTypes.VariantType type)
	{
		VariantValue		value;
		PropertyIdRecord	key = new PropertyIdRecord();
		
		key.id = id;
		BinaryIo.insertItem(keys, key, false);
		
		value = new VariantValue();
		value.valueType = type;
		BinaryIo.insertItem(values, value, false);
		
		count += 1;
		return(value);
	}
	
	/**
	 * Cases: absent and keep adds a new entry; present and remove deletes it and returns null;
	 * absent and remove returns null; present and keep returns the existing value unchanged,
	 * including its original valueType.
	 */
	public VariantValue updateEntry(int id, boolean remove, VariantTypes.VariantType type)
	{
		VariantValue		value;
		
		value = findEntry(id);
		if (value == null)
		{
			if (!remove) value = addEntry(id, type);
		}
		else if (remove)
		{
			removeEntry(value);
			value = null;
		}

		return(value);
	}
	
	public void setInt(int id, int val)
	{
		VariantValue	value;
		
		// Passing remove as false means the entry is found or added, so value is never null here.
		value = updateEntry(id, false, VariantTypes.VariantType._vt_i4);
		value.intValue = val;
	}
	
	public void setShort(int id, short val)
	{
		VariantValue	value;
		
		value = updateEntry(id, false, VariantTypes.VariantType._vt_i2);
		value.shortValue = val;
	}
	
	public void setString(int id, TextString val)
	{
		VariantValue	value;
		
		// A null string removes the property, and a non-null one is copied into a fresh
		// NullTerminatedString.
		value = updateEntry(id, (val == null), VariantTypes.VariantType._vt_lpstr);
		if (value != null)
		{
			value.stringValue = new NullTerminatedString();
			value.stringValue.setText(val);
		}
	}
	
	public void setFileTime(int id, IntPairRange val)
	{
		VariantValue	value;
		
		value = updateEntry(id, (val == null), VariantTypes.VariantType._vt_filetime);
		// The retained reference is stored on the value, and a null argument has already removed
		// the entry.
		if (value != null) value.filetimeValue = (val == null ? null : (IntPairRange)(val.retain()));
	}
	
	public void setClipboard(int id, SizedBlobRecord val)
	{
		VariantValue	value;
		
		value = updateEntry(id, (val == null), VariantTypes.VariantType._vt_cf);
		if (value != null) value.clipboardValue = (val == null ? null : (SizedBlobRecord)(val.retain()));
	}
	
	public void removeEntry(VariantValue value)
	{
		int		idx;
		
		// Nothing happens when the value is not in the set. Otherwise the key and value at that
		// index both move to the end and count drops by one.
		idx = BinaryIo.indexOfItem(values, value);
		if (idx != -1)
		{
			BinaryIo.moveToEnd(keys, idx);
			BinaryIo.moveToEnd(values, idx);
			count -= 1;
		}
	}
	
	public boolean matches(PaddingWriter dest)
	{
		int			start_offset = dest.size(), end_offset, key_offset = 0;
		boolean		success = true;
		int			sz;
		VariantValue	value;
		PropertyIdRecord	key;
		
		if (!BinaryIo.writeInt(dest, total_size)) success = false;
		if (success && !BinaryIo.writeInt(dest, count)) success = false;
		
		// key_offset marks where the first copy of the keys begins.
		key_offset = dest.size();
		sz = BinaryIo.countOf(keys);
		for (int i = 0; i < sz; i += 1)
		{
			key = (PropertyIdRecord)(BinaryIo.itemAt2(keys, i));
			
			// On this first pass each key is written with its old length. The second pass after
			// the values writes the updated lengths.
			if (!(success && key.matches(dest))) success = false;
		}
		
		sz = BinaryIo.countOf(values);
		for (int i = 0; i < sz; i += 1)
		{
			value = (VariantValue)(BinaryIo.itemAt2(values, i));
			key = (PropertyIdRecord)(BinaryIo.itemAt2(keys, i));
			
			// Each value starts on a 4-byte boundary measured from start_offset. key.length
			// records that start as an offset into the set. Example: starting at 100 with two keys
			// and four-byte ints, the header and keys end at 124, so the first value's key gets
			// length 24.
			dest.padTo(start_offset, 4);
			key.length = (dest.size() - start_offset);
			
			if (!(success && value.matches(dest, true))) success = false;
		}
		
		dest.padTo(start_offset, 4);
		end_offset = dest.size();
		
		if (!(success && dest.writeInt(key_offset))) success = false;
		
		sz = BinaryIo.countOf(keys);
		for (int i = 0; i < sz; i += 1)
		{
			key = (PropertyIdRecord)(BinaryIo.itemAt2(keys, i));
			
			if (!(success && key.matches(dest))) success = false;
		}
		
		// total_size now covers the aligned header, keys and values, and the next call's first
		// write uses this value.
		total_size = (end_offset - start_offset);
		
		if (!(success && dest.writeInt(start_offset))) success = false;
		
		if (!(success && BinaryIo.writeInt(dest, total_size))) success = false;
		
		if (!(success && dest.writeInt(end_offset))) success = false;
		
		return(success);
	}
	public void onDealloc()
	{
		BinaryIo.clearAll(keys);
		
		if (keys != null)
		{
			keys.release();
			keys = null;
		}
		
		BinaryIo.clearAll(values);
		
		if (values != null)
		{
			values.release();
			values = null;
		}
	}
	
	
	public int						total_size;
	public int						count;
	public ObjectVector				keys;
	public ObjectVector				values;
}
