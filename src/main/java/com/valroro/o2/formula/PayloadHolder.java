/*
 * Wraps a ColorRecord2 that is filled from, and written into, a byte array, both starting at
 * offset 0.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PayloadHolder extends RefCounted
{
	public PayloadHolder()
	{
		buffer = new ColorRecord2();
	}
	
	public static char getMarker()
	{
		return ColorRecord2.newlineChar();
	}
	
	public void setPayload(byte[] writer)
	{
		buffer.readFrom(writer, 0);
	}
	
	public void writePayload(byte[] writer)
	{
		buffer.writeTo(writer, 0);
	}
	
	public ColorRecord2 buffer;
	
	@Override
	public void onDealloc()
	{
		// The buffer is released once and the field is nulled.
		final ColorRecord2 buf = buffer;
		if (buf != null)
		{
			buf.release();
			buffer = null;
		}
	}
}
