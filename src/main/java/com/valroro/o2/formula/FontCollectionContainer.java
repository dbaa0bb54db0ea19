/*
 * Reads and writes a font collection record whose body is a list of FontEntityContainer entities.
 * Reading counts down the bytes left in head.length, one entity at a time. Writing emits the
 * entities in list order, and getDepth adds every entity's size to the base depth. onDealloc
 * clears and releases the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FontCollectionContainer extends RepeatNode {
	public ObjectVector entries;

	public FontCollectionContainer() {
		super((byte) 0b1111, '\0', (char) TextEnums.RecordType.RT_FontCollection.getValue());
		this.entries = null;

		this.entries = BinaryIo.createCleared();
	}

	@Override
	public int getDepth() {
		int _tmp = super.getDepth();

		final int len = BinaryIo.countOf((ObjectList) this.entries);
		for (int i=0; i<len; i++) {
			FontEntityContainer node = (FontEntityContainer) BinaryIo.getItem(this.entries, i);
			_tmp+= node.getSize();
		}

		return _tmp;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
		ParseContext xctx = (ParseContext) context;
		boolean ok = true;
		// Starts at the body length from the record header and is reduced by the bytes each entity
		// consumes.
		int remainingData = this.head.length;

		while (remainingData > 0 && ok) {
			FontEntityContainer obj = new FontEntityContainer();

			// The entity is added before its read, so it stays in the list even when the read
			// fails.
			BinaryIo.insertItem(this.entries, obj, false);

			final int before = reader.position();
			boolean flag = true;
			flag = ok && obj.readRecord(reader, xctx);
			ok = flag;
			final int after = reader.position();

			// For example, a 100-byte body with entities of 60 and 50 bytes leaves 40 and then
			// -10. The loop stops there, so an overrun is tolerated rather than reported.
			remainingData -= (after-before);
		}

		return ok;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter context) {
		ParseContext xctx = (ParseContext) context;
		final int len = BinaryIo.countOf((ObjectList) this.entries);
		boolean ok = true;
		for (int i=0; i<len; i++) {
			boolean flag = true;
			FontEntityContainer node = (FontEntityContainer) BinaryIo.getItem(this.entries, i);
			// After the first failure, the later writes are skipped by the short-circuit and false
			// is returned.
			flag = ok && node.writeRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		return ok;
	}

	@Override
	public void onDealloc() {
		// Clears the entries, then releases and drops the vector so that a second call finds it
		// null.
		BinaryIo.clearAll(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
	}
}
