/*
 * A string record whose body is UTF-16 characters. readRecordBody takes the character count from
 * the header's byte length, fills content through readContent and resets to an empty string on
 * failure. writeRecordBody writes the first length characters back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

import java.util.Arrays;

class CStringAtom3 extends RepeatNode {
	public char content[];
	public int length;
	
	private static final int READ_CHUNK = 4096;
	
	public CStringAtom3(){
		super((byte)0, (char)1, (char)TextEnums.RecordType.RT_CString.getValue());
		
		content = null;
		length = 0;
	}
	
	@Override
	public void onDealloc(){
		content = null;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter){
		// A negative header length yields an empty string and a failed read.
		if(head.length < 0){
			length = 0;
			content = new char[0];
			return false;
		}
		
		// the record length is in bytes, two per character
		length = head.length / 2;
		
		content = readContent(reader, length);
		if(content == null){
			length = 0;
			content = new char[0];
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads count characters in chunks of at most 4096, so the buffer grows only as data actually
	 * arrives; for count 10000 it grows from 4096 to 8192 to 10000. Any failed chunk returns null,
	 * and count 0 returns an empty array.
	 */
	private static char[] readContent(ByteArrayReader reader, int count){
		char[] buffer = new char[Math.min(count, READ_CHUNK)];
		int filled = 0;
		while(filled < count){
			int step = Math.min(count - filled, READ_CHUNK);
			char[] chunk = new char[step];
			if(!BinaryIo.readCharArray(reader, chunk, step, true))
				return null;
			if(filled + step > buffer.length)
				buffer = Arrays.copyOf(buffer, (int)Math.min((long)count, Math.max((long)filled + step, (long)buffer.length * 2)));
			System.arraycopy(chunk, 0, buffer, filled, step);
			filled += step;
		}
		return buffer;
	}
	
	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter){
		// Only the first length characters are written, which matches the count derived on read.
		return BinaryIo.writeChars(writer, content, 0, length);
	} 
}
