/*
 * Stores one paragraph-properties entry per list level in the inherited textRun collection,
 * reading and writing slots through BinaryIo by level index. resolveLayout builds an independent
 * table from duplicated levels. matches compares level counts first and then each level in order.
 * hasSameNumbering compares the two tables' style keys instead of their contents.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;


class NumberingTable extends TextRunHolder 
{
	public NumberingTable(boolean visible, boolean copyStyle) {
		super(visible, copyStyle);
	}

	@Override
	public TextRunHolder resolveLayout(TextDocument operator) 
	{
		NumberingTable format = new NumberingTable(visible, false);
		int size = getRunCount();
		
		for(int index = 0; index < size; index++)
		{
			ParagraphProperties3 copy = getLevel(index);
			// Empty levels are skipped, so the copy leaves those slots unset.
			if(copy == null) continue;
			
			ParagraphProperties3 duplicate = (ParagraphProperties3) copy.duplicate();
			format.setLevel(index, duplicate);
			// The duplicate is released right after being stored, which drops this method's own
			// reference to it.
			if(duplicate != null)
				duplicate.release();
		}
		
		return format;
	}
	
	@Override
	public boolean matches(TextRunHolder other) 
	{
		NumberingTable format = (NumberingTable) other;
		boolean same = true;
		
		int size = getRunCount();
		int size2 = other.getRunCount();
		
		if(size != size2)
			same = false;
		
		// The loop stops at the first unequal level, and a different level count skips the loop
		// entirely.
		for(int index = 0; same && index < size; index++)
			same = getLevel(index)
				.isEqualTo(format.getLevel(index));
		
		return same;
	}

	public ParagraphProperties3 getLevel(int index) 
	{
		ParagraphProperties3 props = 
			(ParagraphProperties3) BinaryIo.itemAt(textRun, index);		
		return props;
	}

	public void setLevel(int index, ParagraphProperties3 numbering) 
	{
		BinaryIo.setItem(textRun, numbering, index, true);
	}

	/**
	 * Two tables that both lack a style key still count as different.
	 */
	public boolean hasSameNumbering(TextRunHolder other) 
	{
		KeyBase key = getStyleRef();
		KeyBase otherKey = ((NumberingTable)other).getStyleRef();
		
		// if both have a key, they should match
		if(key != null && otherKey != null)
			return key.matchesKey(otherKey);
		else
			return false;
	}
	
	@Override
	public void onDealloc() {
	}
}
