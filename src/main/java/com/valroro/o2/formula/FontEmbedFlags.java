/*
 * A record whose body is a single bit field carrying two flags: flagOne in bit 0 and flagTwo in
 * bit 1. getDepth counts that field as 4 bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class FontEmbedFlags extends RepeatNode {

	public boolean flagOne;
	public boolean flagTwo;

	public FontEmbedFlags() {
		super((byte)0, '\0', (char) TextEnums.RecordType.RT_FontEmbedFlags10Atom.getValue());
		this.flagOne = false;
		this.flagTwo = false;
	}

	@Override
	public int getDepth() {
		int _tmp = super.getDepth();
		_tmp+= 4;
		return _tmp;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
		// Only the two low bits are kept; any other bits set in the field are dropped and are not
		// written back.
		int fl = BinaryIo.readBitField(reader);
		this.flagOne = (fl & 1) != 0;
		fl = fl >>> 1;
		this.flagTwo = (fl & 1) != 0;
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter context) {
		// For example, flagTwo alone gives 2 and both flags give 3.
		int fl = (this.flagOne ? 1 : 0) | (this.flagTwo ? 2 : 0);
		return BinaryIo.writeBitField(writer, fl);
	}

	@Override
	public void onDealloc() {
	}

}
