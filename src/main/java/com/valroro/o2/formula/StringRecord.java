/*
 * Keeps a short string as a byte length, a wide flag and the raw bytes, with one byte per
 * character or two when wide. readFrom and writeTo use a length byte, then a flag byte with bit 0
 * set for wide, then the characters. getText decodes them as ASCII or Unicode, and onAttach and
 * canAdopt copy or compare all three fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class StringRecord extends FormatRule{

	public byte length;
	public boolean wide;
	public byte[]data;
	
	public StringRecord() {
		super();
		length = 0; // sanity
		wide = false; // sanity
		data  = null; // sanity
	}

	public TextString getText(){
		// length is read unsigned, so a stored byte of -1 means 255 characters; wide doubles the
		// byte count.
		int len = wide ? (length & 0xFF)*2 : (length & 0xFF);
		return BinaryIo.decodeBytes( data, 0 ,len, wide ? StringEncoding.NSUnicodeStringEncoding : StringEncoding.NSASCIIStringEncoding);
	}

	/**
	 * Always stores as wide; a text longer than 255 characters wraps when cast into the byte
	 * length.
	 */
	public void setText(TextString newStr){
		data = null;
		length = (byte) BinaryIo.lengthOf(newStr);
		wide = true;
	    data = BinaryIo.toBytes(newStr);
	}
	
	@Override
	public void onAttach(FormatRule by) {
		super.onAttach(by);
		StringRecord source = (StringRecord)by;
		length = (byte)source.length;
		this.wide = source.wide;
		// Copies only the bytes the length implies, so source.data must hold at least that many.
		int len = this.wide ? (length & 0xFF)*2 : (length & 0xFF);
		this.data = new byte[len];
		ByteArrays.copy(data, source.data, len);
	}

	@Override
	public boolean canAdopt(FormatRule other){
		boolean ok = super.canAdopt(other);
		StringRecord rhs = (StringRecord)other;
		ok = ok && this.length == rhs.length;
		ok = ok && this.wide == rhs.wide;
		int len = this.wide ? (length & 0xFF)*2 : (length & 0xFF);
		ok = ok && (0==ByteArrays.compare(this.data, rhs.data, len));
		return ok;
	}

	/**
	 * Length prefixed string; two bytes per character
	 * when the wide flag is set.
	 */
	public boolean readFrom(LittleEndianReader reader) {
		  length = BinaryIo.readByte(reader);
		  int ftr = BinaryIo.readByte(reader);
		  wide = (ftr & 0x01) != 0;
		  // Example: length 5 with flag byte 0x01 reads 10 bytes, and with flag 0x00 it reads 5;
		  // other bits of the flag byte are ignored.
		  int len = wide ? (this.length & 0xFF)*2 : (this.length & 0xFF);
		  data = new byte[len];
		  BinaryIo.readBytes(reader, data, 0, len, true);
		  return true;
	}

	public boolean writeTo(PaddingWriter writer) {
		boolean ok = BinaryIo.writeByte(writer, length);
		byte ftr = 0;
		ftr = (byte) (wide ? ftr | 0x01 : ftr);
		ok = ok && BinaryIo.writeByte(writer, ftr);
		int len = wide ? (length & 0xFF)*2 : (length & 0xFF);
		ok = ok && BinaryIo.readFully(writer, data,0, len);
		return ok;
	}

	@Override
	public FormatRule newInstance(){
		return new StringRecord();
	}

	
	//***************************************
	//
	// StringRecord destructor --
	//
	//***************************************
	
	@Override
	public void onDealloc() {
		data = null;
	}

	@Override
	public int estimateSize() {
		// Two header bytes plus the character bytes, matching what writeTo emits.
		return 2 +  (wide ? (length & 0xFF)*2 : (length & 0xFF));
	}

	 

}
