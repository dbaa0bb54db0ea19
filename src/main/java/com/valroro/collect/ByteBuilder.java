/*
 * Growable byte buffer on top of ByteArrayData: the inherited array is the capacity, and a
 * separate length field counts the bytes in use. Appends and replaceRange grow the array to the
 * larger of the needed size and twice the capacity, copying the live bytes over, so capacity grows
 * geometrically. getLength reports the logical length and capacity reports the array length.
 */
package com.valroro.collect;

public class ByteBuilder extends ByteArrayData
{
	public static ByteBuilder create()
	{
		return createBuilder();
	}

	public static ByteBuilder create2()
	{
		return createBuilder();
	}

	public static ByteBuilder createBuilder()
	{
		return new ByteBuilder();
	}

	/**
	 * Replaces range.length bytes at range.start with length bytes from withData, and range must
	 * lie within the current length. For example, with size 10, range (2,3) and 5 new bytes: keep1
	 * is 2, keep2 is 5 and newSize is 12. With capacity 10 the array grows to 20, the tail moves
	 * to index 7, and the new bytes fill 2 to 6.
	 */
	public void replaceRange(TextRange range, byte[] withData, int offset, int length)
	{
		int size = this.getLength();
		int keep1 = range.start;
		int keep2 = size - (range.start + range.length);
		int newSize = size - range.length + length;
		int capacity = capacity();

		if (newSize > capacity)
		{
			capacity = MathUtil.max(newSize, capacity * 2);

			byte[] newBytes = new byte[capacity];

			if (keep1 > 0)
				System.arraycopy(bytes, 0, newBytes, 0, keep1);

			if (keep2 > 0)
				System.arraycopy(bytes, range.start + range.length, newBytes, keep1 + length, keep2);

			bytes = newBytes;
		}
		else
		{
			// In place, the tail moves only when the size changes; System.arraycopy handles the
			// overlapping copy.
			if (newSize != size && keep2 > 0)
				System.arraycopy(bytes, range.start + range.length, bytes, keep1 + length, keep2);
		}

		if (length > 0)
			System.arraycopy(withData, offset, bytes, keep1, length);

		this.length = newSize;
	}

	public void append(byte bytes0)
	{
		int size = this.getLength();
		int newSize = size + 1;
		int capacity = capacity();

		if (newSize > capacity)
		{
			capacity = MathUtil.max(newSize, capacity * 2);

			byte[] c = new byte[capacity];

			if (size > 0)
				System.arraycopy(bytes, 0, c, 0, size);

			bytes = c;
		}

		bytes[size] = bytes0;
		this.length = newSize;
	}

	public void setByte(int n, byte bytes0)
	{
		bytes[n] = bytes0;
	}

	public void appendData(ByteArrayData data2)
	{
		appendBytes(data2.getBytes(), data2.getLength());
	}

	public void appendRange(byte[] data2, int offset, int length)
	{
		int size = this.getLength();
		int newSize = size + length;
		int capacity = capacity();

		if (newSize > capacity)
		{
			capacity = MathUtil.max(newSize, capacity * 2);

			byte[] c = new byte[capacity];

			if (size > 0)
				System.arraycopy(bytes, 0, c, 0, size);

			bytes = c;
		}

		System.arraycopy(data2, offset, bytes, size, length);

		this.length = newSize;
	}

	@Override
	public ByteBuilder clear()
	{
		return clearBuffer();
	}

	/**
	 * Sets capacity only; getLength keeps its old value, capped at the new capacity.
	 */
	public ByteBuilder allocateCapacity(int capacity)
	{
		super.clear();
		this.bytes = new byte[capacity];
		this.length = Math.min(this.length, capacity);

		return this;
	}

	@Override
	public ByteArrayData copyBytes(byte[] sourceBytes, int length)
	{
		return wrapBytes(sourceBytes, length);
	}

	/**
	 * Copies the first length bytes of buffer into a new array and sets the length to match, so
	 * capacity equals length afterwards.
	 */
	public ByteBuilder wrapBytes(byte[] buffer, int length)
	{
		super.copyBytes(buffer, length);
		this.length = length;

		return this;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clearBuffer();
	}

	/**
	 * Shrinking only lowers the length and keeps the bytes; growing appends zero bytes, so going
	 * from 3 to 5 appends two zeros.
	 */
	public void setLength(int length)
	{
		int oldLength = this.length;

		if (length < oldLength)
			this.length = length;
		else if (length > oldLength)
		{
			byte[] extra = new byte[length - oldLength];

			appendRange(extra, 0, extra.length);
		}
	}

	@Override
	public int getLength()
	{
		return length;
	}

	public void appendBytes(byte[] data2, int length)
	{
		appendRange(data2, 0, length);
	}

	public ByteBuilder clearBuffer()
	{
		super.clear();

		return this;
	}

	public int capacity()
	{
		return super.getLength();
	}

	public byte[] buffer()
	{
		return getBuffer();
	}

	public void truncate(int length)
	{
		setLength(length);
	}

	public byte[] getBuffer()
	{
		return bytes;
	}

	public ByteBuilder allocate(int length)
	{
		super.clear();
		bytes = new byte[length];
		this.length = length;

		return this;
	}

	private int length = 0;

	public ByteBuilder()
	{
		this.length = 0;
	}
}
