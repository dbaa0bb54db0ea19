/*
 * Holds two ints that are read and written as a pair, first then second, through BinaryIo; size
 * reports the eight bytes the pair takes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntPair extends RefCounted {
	public int first;
	public int second;

	public IntPair() {
		this.first = 0;
		this.second = 0;
	}

	@Override
	public void onDealloc() {
	}

	public int size() {
		return 8;
	}

	/**
	 * Always reports success, whatever the reads return.
	 */
	public boolean readPair(ByteArrayReader reader) {
		this.first = BinaryIo.readInt(reader);
		this.second = BinaryIo.readInt(reader);
		return true;
	}

	public boolean writePair(DataBlockWriter writer) {
		boolean ok = BinaryIo.writeInt(writer, this.first);
		ok = ok && BinaryIo.writeInt(writer, this.second);
		return ok;
	}
}
