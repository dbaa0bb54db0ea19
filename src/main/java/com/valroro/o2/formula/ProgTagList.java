/*
 * A container of type RT_ProgTags that holds a vector of TagSelector entries. Reading parses tags
 * back to back until head.length bytes of body are used or a tag fails. Writing emits the base
 * body, then each tag's full record. Depth is the base depth plus every tag's depth.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgTagList extends RepeatNode {

	public ProgTagList() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ProgTags.getValue());
		tags = BinaryIo.createCleared();
	}

	@Override
	public int getDepth() {
		var format = super.getDepth();
		var data = BinaryIo.countOf(tags);
		for (var i = 0; i < data; ++i)
			format += ((TagSelector) BinaryIo.itemAt2(tags, i)).getDepth();
		return format;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter context) {
		var format = true;
		int base = source.position();
		// Progress is measured from the start of the body, and the test is less-than, so a tag
		// that overruns head.length still ends the loop. A zero-length body reads nothing and
		// returns true.
		while (format && source.position() - base < this.head.length) {
			var tag = new TagSelector();
			// After the first failure the loop ends, so no further tags are read.
			if (format && tag.matchesEntry(source, context))
				format = true;
			else
				format = false;
			// The tag is added even when its read failed, so the last tag in the vector can be
			// only partly read.
			BinaryIo.insertItem(tags, tag, false);
		}
		return format;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter source, IdCounter context) {
		var format = true;
		format = super.writeRecordBody(source, context);
		var data = BinaryIo.countOf(tags);
		for (var i = 0; i < data; ++i) {
			var tag = (TagSelector) BinaryIo.itemAt2(tags, i);
			if (format && tag.writeFullRecord(source, context))
				format = true;
			else
				format = false;
		}
		return format;
	}

	@Override
	public void onDealloc() {
		// The items are cleared before the vector itself is released.
		BinaryIo.clearAll(tags);
		if (tags != null) {
			tags.release();
			tags = null;
		}
	}

	public ObjectVector tags = null;

}
