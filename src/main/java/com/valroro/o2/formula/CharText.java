/*
 * Pairs one character with an optional TextString, and on deallocation releases that text and
 * clears the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class CharText extends RefCounted
{
	public char character;
	public TextString text;
	
	public CharText()
	{
		this.character = 0;
		this.text = null;
	}
	
	@Override
	public void onDealloc() 
	{
		if(this.text != null)
		{
			this.text.release();
			this.text = null;
		}
	}
}
