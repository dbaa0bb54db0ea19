package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class OutlineTextRefAtom extends RepeatNode {
	public int refId = 0;

	/**
	 * Constructs a new instance.
	 */
	public OutlineTextRefAtom() {
		super((byte)0, '\u0000', (char)TextEnums.RecordType.RT_OutlineTextRefAtom.getValue());
		this.refId = 0;
	}

	@Override
	public int getDepth() {
		int total = super.getDepth();
		total += 4;
		return total;
	}

	/** Reads the referenced id. */
	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter ctxt) {
		this.refId = BinaryIo.readInt(buffer);
		return true;
	}

	/** Writes the referenced id. */
	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter ctxt) {
		boolean result = true;
		result = ((result && BinaryIo.putInt(buffer, this.refId))) ? (true) : (false);
		return result;
	}

	@Override
	public void onDealloc() {
	}

}
