package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.PaddingWriter;

/**
 * The user name of a write-access record (0x005C), written as an XLS unicode string: a 16-bit
 * character count, a flag byte (1 when the characters take two bytes) and the characters.
 */
class WriterInfo extends RefCounted {
	public TextString userName = null;

	public void loadFrom(TextString name) {
		if (userName != null) {
			userName.release();
		}
		userName = (name != null) ? (TextString) name.retain() : null;
	}

	public boolean writeData(PaddingWriter writer) {
		return BinaryIo.writeChar2(writer, (char) BinaryIo.lengthOf2(userName))
				&& ShapeConverter.matchesText(userName, false, writer);
	}

	@Override
	public void onDealloc() {
		if (userName != null) {
			userName.release();
			userName = null;
		}
	}
}
