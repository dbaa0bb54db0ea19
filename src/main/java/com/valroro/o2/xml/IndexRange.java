/*
 * Reads and writes a pair of integer indexes through BinaryIo.
 */
package com.valroro.o2.xml;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

class IndexRange extends RefCounted {
	public int firstValue=0;
	public int secondValue=0;

	public IndexRange() {
		this.firstValue = 0;
		this.secondValue = 0;
	}

	/**
	 * The second index is read only if the first read succeeds. Both fields are assigned even on
	 * failure, so an unread value is left at 0.
	 */
	public boolean readBounds(LittleEndianReader stream) {
		boolean returnValue = false;
		IntHolder firstVal = new IntHolder(0);
		IntHolder secondVal = new IntHolder(0);
		if (BinaryIo.readIndex(stream, firstVal) &&
					BinaryIo.readIndex(stream, secondVal)) {
			returnValue = true;
		}
		this.firstValue = firstVal.getValue();
		this.secondValue = secondVal.getValue();
		return returnValue;
	}

	public boolean matches(PaddingWriter stream) {
		boolean returnValue = false;
		// Both stored indexes must be written to the stream by writeInt.
		if (BinaryIo.writeInt(stream, this.firstValue) &&
					BinaryIo.writeInt(stream, this.secondValue)) {
			returnValue = true;
		}
		return returnValue;
	}
}
