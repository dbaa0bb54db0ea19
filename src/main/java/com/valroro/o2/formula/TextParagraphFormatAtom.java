package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextParagraphFormatAtom extends RepeatNode {
	public TextParagraphProps paragraph;

	public TextParagraphFormatAtom() {
		super((byte) 0, '\u0000', (char) TextEnums.RecordType.RT_TextParagraphFormatExceptionAtom.getValue());
		this.paragraph = new TextParagraphProps();
	}

	@Override
	public int getDepth() {
		int sz = super.getDepth();
		sz += 2;
		sz += this.paragraph.size();
		return sz;		
	}

	public void setBulletStyle(TextEnums.TextDirection t) {
		paragraph.setBulletStyle(t);	
	}

	public void setAlignment(TextEnums.TextAlignment align) {
		paragraph.setAlignment(align);		
	}

	public void setRulerFlags(boolean verticFont, boolean wordArt, boolean vertical) {
		paragraph.setRulerFlags(verticFont, wordArt, vertical);		
	}

	@Override
	public boolean readRecordBody(ByteArrayReader r, IdCounter i) {
		final ParseContext rs = (ParseContext) i;
		// leading char is skipped
		BinaryIo.readChar(r);
		return this.paragraph.read(r, rs);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter w, IdCounter i) {
		final ParseContext rs = (ParseContext) i;
		boolean rval = true;
		rval = rval && BinaryIo.writeChar2(w, '\u0000');
		rval = rval && this.paragraph.write(w, rs);
		return rval;
	}

	@Override
	public void onDealloc() {
		if (null != this.paragraph) {
			this.paragraph.release();
			this.paragraph = null;
		}
	}
}
