package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextRulerAtom extends RepeatNode {
	public TextRulerProps ruler;

	public TextRulerAtom() {
		super((byte) 0, '\u0000', (char) TextEnums.RecordType.RT_TextRulerAtom.getValue());
		this.ruler = new TextRulerProps();
	}

	@Override
	public int getDepth() {
		int sz = super.getDepth();
		sz += ruler.size();
		return sz;		
	}

	@Override
	public boolean readRecordBody(ByteArrayReader r, IdCounter i) {
		final ParseContext rs = (ParseContext) i;
		return this.ruler.read(r, rs);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter w, IdCounter i) {
		final ParseContext rs = (ParseContext) i;
		return this.ruler.write(w, rs);
	}

	@Override
	public void onDealloc() {
		if (null != this.ruler) {
			this.ruler.release();
			this.ruler = null;
		}
	}
}
