/*
 * A shape entry made of a value record and a flag record, read and written in that order.
 * BorderedRecord keeps a list of these and prunes it with accepts.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ShapeEntry2 extends FormatRule
{
	public ShapeEntry2()
	{
		geometry = new CharValueRecord();
		state = new CharIndexBit14Flag();
	}	
	
	@Override
	public int estimateSize()
	{
		return getSizeBytes();
	}
	
	/** Read both parts */
	public boolean readShape(LittleEndianReader inStream)
	{
		return (geometry.readValue(inStream) && state.readFlags(inStream));
	}
	
	/** Write both parts */
	public boolean checkShape(PaddingWriter move)
	{
		return (geometry.writeValue(move) && state.writeFlags(move));
	}
	
	/** Check for acceptance */
	@Override
	public boolean accepts(CharRange range)
	{
		// Once _isOp is set, the entry is rejected and its values are left alone. Otherwise a
		// range overlapping the stored pair sets _isOp. If there is no overlap, advanceBoth may
		// shift both values through the holders, which are written back only when it returns true.
		if (!state._isOp)
		{
			final CharHolder low = new CharHolder(geometry.value);
			final CharHolder high = new CharHolder(state._requieredIndex);
			if (range.overlaps(high.getValue(), low.getValue()))
				state._isOp = true;
			else if (range.advanceBoth(high, low))
			{
				geometry.value = low.getValue();
				state._requieredIndex = high.getValue();
			}
		}
		
		return !state._isOp;
	}
	
	/** Size of element */
	public static int getSizeBytes()
	{
		// Character.SIZE is 16, so this returns 16 / 4 = 4.
		return (Character.SIZE / 4);
	}
	
	public CharValueRecord geometry;
	public CharIndexBit14Flag state;
	
	@Override
	public void onDealloc()
	{
		final CharValueRecord geom = geometry;
		if (geom != null)
		{
			geom.release();
			geometry = null;
		}
		
		final CharIndexBit14Flag st = state;
		if (st != null)
		{
			st.release();
			state = null;
		}
	}
}
