/*
 * Keeps a record made of an 8-byte header, with two two-byte values and four single bytes,
 * followed by an optional raw payload that is carried through unchanged. parseBytes fills the
 * fields from a reader, and writeBytes emits them in the same order. length reports the header
 * plus the payload size, so the three stay consistent.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ExtendedRecord2 extends FormatRule{

	protected char firstChar;
	protected char secondChar;
	protected byte byteC;
	protected byte byteD;
	protected byte byteE;
	protected byte byteF;
	protected byte[] payload;
	protected int payloadLength;
	 
	//***************************************
	//
	// ExtendedRecord2 constructor --
	//
	//***************************************
	
	public ExtendedRecord2() {
		super();
		firstChar = 0;
		secondChar = 0;
		byteC = 0;
		byteD = 0;
		byteE = 0;
		byteF = 0;
		payload = null;
		payloadLength = 0;
		
	}

	public char getFirstChar(){ return this.firstChar ;}

	/**
	 * The header always counts as 8 bytes, so a 12-byte payload gives 20; this relies on
	 * payloadLength matching the payload array.
	 */
	@Override
	public int length(FormatChar fmtChar){
		 int val =  getPayloadLength() + 8 ;
		 return val;
	}

	public  void setByteC(byte value){this.byteC=value;}
 	public  void setFirstChar(char value){this.firstChar=value;}
	public  void setPayloadLength(int value){this.payloadLength=value;}
	public  void setPayload(byte[] value){this.payload=value;}
 
	/**
	 * Replaces any payload with a fresh copy of the first available bytes of data, so data must
	 * hold at least that many.
	 */
	public void loadPayload(final byte[] data, int available) {
		this.setPayload(null);
		this.setPayload(new byte[available]);
		ByteArrays.copy(getPayload(), data, available);
		setPayloadLength(available);
	 	
	}
	@Override
	public boolean parseBytes(FormatChar formatChar,
			LittleEndianReader reader, int available) {
		setFirstChar(BinaryIo.readChar2(reader));
		setSecondChar(BinaryIo.readChar2(reader));
		setByteC(BinaryIo.readByte(reader));
		setByteD(BinaryIo.readByte(reader));
		setByteE(BinaryIo.readByte(reader));
		setByteF(BinaryIo.readByte(reader));
		boolean ok = true;
		// anything past the 8-byte header is kept as raw payload
		if (available > 8) {
			int payloadLen = available - 8;
			setPayloadLength(payloadLen);
			setPayload(new byte[payloadLen]);
			ok = BinaryIo.readBytes(reader, getPayload(), 0, payloadLen, true);
		}
		return ok;
	}

	@Override
	public boolean writeBytes(FormatChar formatChar, PaddingWriter writer) {
		boolean ok = BinaryIo.writeChar2(writer, getFirstChar());
		ok = ok && BinaryIo.writeChar2(writer, getSecondChar());
		ok = ok && BinaryIo.writeByte(writer, getByteC());
		ok = ok && BinaryIo.writeByte(writer, getByteD());
		ok = ok && BinaryIo.writeByte(writer, getByteE());
		ok = ok && BinaryIo.writeByte(writer, getByteF());
		byte[]payload = getPayload();
		// A null payload writes only the header; otherwise exactly payloadLength bytes are
		// emitted, so that length must not exceed the array.
		if (payload != null) {
			ok = ok && BinaryIo.readFully(writer, payload, 0 ,getPayloadLength());
		}
		return ok;
	}

	 
	public char getSecondChar(){ return this.secondChar ;}

	public  void setByteD(byte value){this.byteD=value;}
	public  void setByteE(byte value){this.byteE=value;}
	public  void setSecondChar(char value){this.secondChar=value;}
	public byte getByteC(){ return this.byteC ;}
	public  void setByteF(byte value){this.byteF=value;}
	public byte getByteD(){ return this.byteD ;}
	public byte getByteE(){ return this.byteE ;}
	public byte getByteF(){ return this.byteF ;}
	public byte[] getPayload(){ return this.payload ;}
	public int getPayloadLength(){ return this.payloadLength ;}
	 

	
	//***************************************
	//
	// ExtendedRecord2 destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
		// Drops the payload reference; payloadLength is left as it was.
		payload = null;
	}

	 

}
