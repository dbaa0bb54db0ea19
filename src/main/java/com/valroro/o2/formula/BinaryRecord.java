/*
 * Reads and writes a binary record made of a fixed 20-byte header followed by an optional payload
 * of payloadLength bytes. The header holds, in this order: three chars kept by CharTripleRecord,
 * six single bytes, a char value, a 16-bit options word and an int. parseBytes fills these fields
 * and reads any bytes past the 20 into a new payload array. writeBytes sends the fields out in the
 * same order and then the payload, and length() reports the total size, so all three must agree on
 * the layout.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

//-------------------------------------------------------------------------
class BinaryRecord extends CharTripleRecord
{
	/**
	 * options is a 16-bit bit set changed by setOption and tested by hasOption. writeBytes writes
	 * it with bit 0x0001 added, but leaves the field itself unchanged.
	 */
	public char options;
	protected byte fieldA1;
	protected byte fieldB1;
	protected byte fieldC1;
	protected byte fieldD1;
	protected byte fieldE1;
	protected byte fieldF1;
	protected char charValue;
	protected int intValue;
	/**
	 * payload and payloadLength are set together by loadPayload and parseBytes, but setPayload
	 * alone leaves payloadLength unchanged. length() and writeBytes use payloadLength, not
	 * payload.length, so the two must be kept in step.
	 */
	protected byte[] payload;
	protected int payloadLength;
	
	public BinaryRecord()
	{
		super();
	
		this.options = 0x0000;
		
		this.fieldA1 = 0;
		this.fieldB1 = 0;
		this.fieldC1 = 0;
		this.fieldD1 = 0;
		this.fieldE1 = 0;
		this.fieldF1 = 0;
		
		this.charValue = 0;
		this.intValue = 0;
		this.payload = null;
		this.payloadLength = 0;	
	}
	
	public byte getFieldA()
	{
		return this.fieldA1;
	}

	/**
	 * The format argument is not used; a 12-byte payload gives 32, and a record with no payload
	 * gives 20.
	 */
	@Override
	public int length(FormatChar format) 
	{
		// fixed 20-byte header followed by the payload
		return getPayloadLength() + 20;
	}

	//---------------------------------------------------------------------
	public void setFieldA(byte value) 
	{
		this.fieldA1 = value;
	}

	//---------------------------------------------------------------------
	public void setCharValue(char value) 
	{
		this.charValue = value;
	}

	//---------------------------------------------------------------------
	public void setOption(char option, boolean enabled) 
	{
		// Several bits can change in one call: with options 0x0005, setOption(0x0004, false) gives
		// ~0x0004 & 0x0005 = 0x0001, and setOption(0x0002, true) then gives 0x0003.
		this.options = (char)((enabled) ? (option | this.options) : (~option & this.options));
	}

	//---------------------------------------------------------------------
	public void setIntValue(int value) 
	{
		this.intValue = value;
	}
	
	//---------------------------------------------------------------------
	public void setPayload(byte[] value) 
	{
		this.payload = value;
	}
	
	//---------------------------------------------------------------------
	public void loadPayload(byte[] src, int length) 
	{
		this.payload = null;
		
		// A new array of exactly length bytes is allocated, so the record never holds src itself;
		// ByteArrays.copyInto then fills it from src, which needs at least length bytes.
		setPayload(new byte[length]);	
		
		ByteArrays.copyInto(getPayload(), src, length);
		
		setPayloadLength(length);
	}

	//---------------------------------------------------------------------
	@Override
	public boolean parseBytes(FormatChar document, LittleEndianReader reader, int length) 
	{
		// The read order here mirrors writeBytes field for field; changing one side without the
		// other shifts every later field.
		setFirstChar(BinaryIo.readChar2(reader));
		setSecondChar(BinaryIo.readChar2(reader));
		setThirdChar(BinaryIo.readChar2(reader));
		setFieldA(BinaryIo.readByte(reader));
		setFieldB(BinaryIo.readByte(reader));
		setFieldC(BinaryIo.readByte(reader));
		setFieldD(BinaryIo.readByte(reader));
		setFieldE(BinaryIo.readByte(reader));
		setFieldF(BinaryIo.readByte(reader));
		setCharValue(BinaryIo.readChar2(reader));
		this.options = BinaryIo.cursorChar(reader);
		setIntValue(BinaryIo.cursorPosition(reader));
		
		boolean result = true;
		// At a length of 20 or less, payload and payloadLength keep whatever they held before this
		// call; a length of 28 allocates an 8-byte payload and reads 8 bytes into it.
		if(length > 20)
		{
			final int n = length - 20;
			setPayloadLength(n);
			setPayload(new byte[n]);
			
			// The method's result reflects only this payload read; none of the header reads above
			// reports a result.
			result = BinaryIo.readBytes(reader, getPayload(), 0, n, true);  		
		}

		return result;
	}

	//---------------------------------------------------------------------
	@Override
	public boolean writeBytes(FormatChar document, PaddingWriter writer) 
	{
		boolean result;
		// The && chain stops at the first write that returns false, so later fields are not
		// written and result becomes false.
		if(true
			&& BinaryIo.writeChar2(writer, getFirstChar())
			&& BinaryIo.writeChar2(writer, getSecondChar())
			&& BinaryIo.writeChar2(writer, getThirdChar())
			&& BinaryIo.writeByte(writer, getFieldA())
			&& BinaryIo.writeByte(writer, getFieldB())
			&& BinaryIo.writeByte(writer, getFieldC())
			&& BinaryIo.writeByte(writer, getFieldD())
			&& BinaryIo.writeByte(writer, getFieldE())
			&& BinaryIo.writeByte(writer, getFieldF())
			&& BinaryIo.writeChar2(writer, getCharValue())
			&& BinaryIo.writeCharAlt(writer, (char)(this.options | 1))
			&& BinaryIo.writeInt(writer, getIntValue()))
		{
			result = true;
		}
		else
		{
			result = false;
		}

		// The payload is written only when an array is present and the whole header succeeded;
		// getPayloadLength bytes are passed, so that count must not exceed the array's length.
		final byte[] payload = getPayload();
		if(payload != null)
		{
			if(result && BinaryIo.readFully(writer, payload, 0, getPayloadLength()))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}

		return result;
	}

	//---------------------------------------------------------------------
	public byte getFieldB() 
	{
		return this.fieldB1;
	}

	//---------------------------------------------------------------------
	public void setFieldB(byte value) 
	{
		this.fieldB1 = value;
	}

	//---------------------------------------------------------------------
	public void setPayloadLength(int value) 
	{
		this.payloadLength = value;
	}

	//---------------------------------------------------------------------
	public void setFieldC(byte value) 
	{
		this.fieldC1 = value;
	}

	//---------------------------------------------------------------------
	public boolean hasOption(char option) 
	{
		// Every bit in option must be set: with options 0x0003, hasOption(0x0003) is true,
		// hasOption(0x0005) is false, and hasOption(0) is true for any options.
		return ((this.options & option) == option);
	}

	//---------------------------------------------------------------------
	public byte getFieldC() 
	{
		return this.fieldC1;
	}

	//---------------------------------------------------------------------
	public void setFieldD(byte value) 
	{
		this.fieldD1 = value;
	}

	//---------------------------------------------------------------------
	public byte getFieldD() 
	{
		return this.fieldD1;
	}

	//---------------------------------------------------------------------
	public void setFieldE(byte value) 
	{
		this.fieldE1 = value;
	}

	//---------------------------------------------------------------------
	public void setFieldF(byte value) 
	{
		this.fieldF1 = value;
	}

	//---------------------------------------------------------------------
	public byte getFieldE() 
	{
		return this.fieldE1;
	}

	//---------------------------------------------------------------------
	public byte getFieldF() 
	{
		return this.fieldF1;
	}

	//---------------------------------------------------------------------
	public char getCharValue() 
	{
		return this.charValue;
	}

	//---------------------------------------------------------------------
	public int getIntValue() 
	{
		return this.intValue;
	}
	
	//---------------------------------------------------------------------
	@Override
	public void onDealloc() 
	{
		// Only the payload reference is dropped; payloadLength and the header fields keep their
		// values.
		this.payload = null;
	}

	//---------------------------------------------------------------------
	public byte[] getPayload() 
	{
		return this.payload;
	}

	//---------------------------------------------------------------------
	public int getPayloadLength() 
	{
		return this.payloadLength;
	}
}
