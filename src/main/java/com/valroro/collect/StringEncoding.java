/*
 * Lists the string encodings that TextString.setBytesWithEncoding chooses between. Each constant
 * carries a fixed integer code, which the constructor stores in a final field.
 */
package com.valroro.collect;

public enum StringEncoding
{
	NSASCIIStringEncoding(1),
	NSUTF8StringEncoding(2),
	NSUnicodeStringEncoding(3),
	NSUTF16LittleEndianStringEncoding(4),
	NSSymbolStringEncoding(100),
	NSWindowsCP1253StringEncoding(101);
	
	private final int	code;
	
	//-------------------------------------------------------------------------
    
	StringEncoding(int code)
	{
		this.code = code;
	}
}
