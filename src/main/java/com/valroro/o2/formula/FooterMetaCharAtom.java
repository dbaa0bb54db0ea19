/*
 * A record whose body is one 32-bit integer, metaChar. getDepth counts it as 4 bytes, reading
 * always reports success, and writing returns the writer's result.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FooterMetaCharAtom extends RepeatNode {

	public int metaChar;

	public FooterMetaCharAtom() {
		super((byte)0, '\0', (char) TextEnums.RecordType.RT_FooterMetaCharAtom.getValue());
		this.metaChar = 0;
	}

	@Override
	public int getDepth() {
		int _tmp = super.getDepth();
		_tmp+= 4;
		return _tmp;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
		this.metaChar = BinaryIo.readInt(reader);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter context) {
		return BinaryIo.writeInt(writer, this.metaChar);
	}

	@Override
	public void onDealloc() {
	}


}
