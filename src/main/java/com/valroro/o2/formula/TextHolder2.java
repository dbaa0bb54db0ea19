/*
 * A ShapeChildList node holding a text value, retained on construction and released on dealloc; a
 * null value stays null and is skipped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

public class TextHolder2 extends com.valroro.o2.formula.ShapeChildList 
{
	public TextHolder2(TextString value)
	{
		this.value = (value != null ? (TextString)value.retain() : null);
	}
	
	@Override
	public void onDealloc()
	{
		if (value != null)
		{
			value.release();
			value = null;
		}
	}
	
	public TextString value;
}
