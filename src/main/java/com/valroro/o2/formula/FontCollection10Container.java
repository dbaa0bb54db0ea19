/*
 * Reads and writes a container record whose body is a run of FontEntityContainer entities, kept in
 * order in entries. Reading creates entities until the body length in head is consumed. Writing
 * emits them in list order, and getDepth adds each entity's size to the base depth. onDealloc
 * clears the list and releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FontCollection10Container extends RepeatNode {
	public ObjectVector entries;

	public FontCollection10Container() {
		super((byte) 0b1111, '\0', (char) TextEnums.RecordType.RT_FontCollection10.getValue());
		this.entries = null;

		this.entries = BinaryIo.createCleared();
	}

	@Override
	public int getDepth() {
		int _tmp = super.getDepth();

		// Sums the byte size of every held entity, so the depth follows what writeRecordBody
		// emits.
		final int len = BinaryIo.countOf((ObjectList) this.entries);
		for (int i=0; i<len; i++) {
			FontEntityContainer node = (FontEntityContainer) BinaryIo.getItem(this.entries, i);
			_tmp+= node.getSize();
		}

		return _tmp;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter context) {
		int startBytes = reader.position();
		ParseContext xctx = (ParseContext) context;
		boolean ok = true;
		// Progress is measured as the reader's position minus its position on entry. The loop ends
		// once at least head.length bytes have been read or an entity fails. An entity that
		// overruns the length is still kept.
		while (ok && (reader.position()-startBytes) < this.head.length) {
			boolean flag = true;

			FontEntityContainer obj = new FontEntityContainer();
			// Once one entity fails, it is still added, and the loop stops before the length is
			// reached.
			flag = ok && obj.readRecord(reader, xctx);
			// A failed read clears ok and ends the loop after this entity.
			if (flag) ok = true; else ok = false;

			// The entity is added even when its read failed, so entries can end with a partly read
			// entity.
			BinaryIo.insertItem(this.entries, obj, false);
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
			// Once a write fails, ok stays false and the short-circuit skips writing every later
			// entity, though the loop still runs to the end.
			flag = ok && node.writeRecord(writer, xctx);
			if (flag) ok = true; else ok = false;
		}
		return ok;
	}

	@Override
	public void onDealloc() {
		// The entries are cleared through BinaryIo.clearAll before the vector itself is released
		// and dropped.
		BinaryIo.clearAll(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
	}
}
