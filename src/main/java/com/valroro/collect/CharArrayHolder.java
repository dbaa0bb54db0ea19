/*
 * Holds a char array copied from a TextString's value when constructed.
 */
package com.valroro.collect;

public class CharArrayHolder extends RefCounted
{
	static public CharArrayHolder fromText(TextString text)
	{
		return new CharArrayHolder(text);
	}

	char[] chars = null;

	public CharArrayHolder(TextString text)
	{
		this.chars = text.value.toCharArray();
	}
}
