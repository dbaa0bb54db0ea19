/*
 * Holds a byte array whose length is the array's own length, and a null array reads as length 0.
 * setBytes and assignBytes keep the caller's array, while copyBytes allocates a new one.
 */
package com.valroro.collect;

public class ByteArrayData extends RefCounted
{
	public static ByteArrayData create()
	{
		return new ByteArrayData();
	}

	public ByteArrayData setBytes(byte[] bytes)
	{
		super.clearSelf();

		this.bytes = bytes;

		return this;
	}

	public ByteArrayData copyBytes(byte[] sourceBytes, int length)
	{
		super.clearSelf();

		this.bytes = new byte[length];

		if (length > 0)
			System.arraycopy(sourceBytes, 0, this.bytes, 0, length);

		return this;
	}

	public ByteArrayData assignBytes(byte[] sourceBytes, int length, boolean copy)
	{
		super.clearSelf();

		this.bytes = sourceBytes;

		return this;
	}

	public ByteArrayData clear()
	{
		super.clearSelf();

		return this;
	}

	/**
	 * Copies the smaller of getLength() and length; getLength is virtual, so a subclass with a
	 * shorter logical length copies only that part.
	 */
	public void copyTo(byte[] destinationBytes, int length)
	{
		int sourceLength = getLength();
		int copyLength = sourceLength <= length ? sourceLength : length;

		System.arraycopy(bytes, 0, destinationBytes, 0, copyLength);
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	public int getLength()
	{
		return bytes != null ? bytes.length : 0;
	}

	protected byte[] bytes = null;

	public ByteArrayData()
	{
		this.bytes = null;
	}

}
