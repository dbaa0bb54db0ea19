/*
 * Writes an int, a zero 16-bit word and a short, in that order. readFrom fills intValue from
 * BinaryIo.cursorPosition, skips one char and then reads the short.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

 class IntShortRecord extends RefCounted {
 	public int intValue;
 	public short shortValue;

 	public boolean matchesCell(DataBlockWriter block){
 		boolean result;
 		result = BinaryIo.putInt(block, intValue);
 		// The filler is always written as zero, whatever was read into the record.
 		result = result && BinaryIo.writeChar2(block, (char) 0);
 		result = result && BinaryIo.writeShort(block,shortValue);
 		return result;
 	}

 	public IntShortRecord() {
 		this.intValue = 0;
 		this.shortValue = 0;
 	}

 	public boolean readFrom(ByteArrayReader data) {
 		intValue = BinaryIo.cursorPosition(data);
 		// The char read here is thrown away, which keeps the cursor in step with the filler that
 		// matchesCell writes.
 		BinaryIo.cursorChar(data);
 		shortValue = BinaryIo.readShort(data);
 		return true;
 	}

 	@Override
 	public void onDealloc() {

 	}

 }
