/*
 * Reads and writes a list of ShapeOptionsRecord children that follow the base header and a 4-byte
 * field. Reading takes children until the space left is used up or one fails. Writing emits a zero
 * int for that field, then each child's full record in list order. onDealloc empties and releases
 * the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgChildList extends NoOpVisitor {

	public ObjectVector children = null;

	public ProgChildList() {
		children = BinaryIo.createCleared();
	}

	@Override
	public boolean matchesEntry(ByteArrayReader source, IdCounter context) {
		var format = true;
		format = super.matchesEntry(source, context);
		if (format) {
			int base;
			// Skips the 4-byte field that precedes the children.
			source.advance(4);
			// Space for children is the header length minus the atom length minus 8. For example,
			// head 100 and atom 20 leave 72. Each pass subtracts the bytes the last child
			// consumed.
			for (int spaceLeft = this.diff.head.length - this.diff.atom.length - 8;
					 spaceLeft > 0 && format;
					 spaceLeft -= source.position() - base) {
				var drawing = new ShapeOptionsRecord();
				// The child is added before it is read, so a child that fails to read still stays
				// in the list.
				BinaryIo.insertItem(children, drawing, false);
				base = source.position();
				// Once a child fails, format stays false and the loop stops reading further
				// children.
				if (format && drawing.matchesEntry(source, context))
					format = true;
				else
					format = false;
			}
		}
		return format;
	}

	@Override
	public boolean writeFullRecord(DataBlockWriter source, IdCounter context) {
		var format = true;
		format = super.writeFullRecord(source, context);
		if (format) {
			// Written as zero in place of the 4 bytes skipped on read.
			format = format && BinaryIo.putInt(source, 0);
			var total = BinaryIo.countOf(children);
			for (var i = 0; i < total; ++i) {
				var drawing = (ShapeOptionsRecord) BinaryIo.itemAt2(children, i);
				if (format && drawing.writeFullRecord(source, context))
					format = true;
				else
					format = false;
			}
		}
		return format;
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(children);
		if (children != null) {
			children.release();
			children = null;
		}
	}

}
