/*
 * Holds a control header followed by two lists of field values and a trailing string, and
 * serializes them in that order. The header's count and height bytes give the encoded byte sizes
 * of the lead and trail lists. read uses these sizes to find where each list ends, and write
 * recomputes them from the values before writing the header. All four parts are created in the
 * constructor and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExpressionBlock extends RefCounted {
	public ControlHeader header;
	public ObjectVector lead;
	public ObjectVector trail;
	public CharString tail;

	public ExpressionBlock() {

		header = null;
		lead = null;
		trail = null;
		tail = null;
		header = new ControlHeader();
		lead = BinaryIo.createCleared();
		trail = BinaryIo.createCleared();
		tail = new CharString();
	}

	public boolean read(ByteArrayReader reader) {

		boolean flag = header.read(reader);
		// the header gives the byte sizes of the lead and trail value lists
		int i = reader.position();
		// The loop stops once the bytes consumed reach the size, so a value that crosses the limit
		// is still read whole. A size of 0 leaves the list empty, and the mask reads the byte as 0
		// to 255.
		while (reader.position() - i < (header.count & 0xff)) {

			FieldValue value = new FieldValue();
			value.read(reader);
			BinaryIo.insertItem(lead, value, false);
		}

		i = reader.position();
		while (reader.position() - i < (header.height & 0xff)) {

			FieldValue value = new FieldValue();
			value.read(reader);
			BinaryIo.insertItem(trail, value, false);
		}

		// The result combines the header read and the tail read.
		if (flag && tail.readFrom(reader)) {

			flag = true;
		} else {
            flag = false;
		}
		return flag;
	}

	public boolean write(DataBlockWriter writer) {

		boolean flag = true;
		// Sizes are recomputed before the header is written, because the header comes before the
		// values it measures. The sum is kept in a byte, so each list must total at most 255 bytes
		// for read to find its end again.
		header.count = 0;
		int i = BinaryIo.countOf(lead);
		for (int j = 0; j < i; j++) {

			FieldValue value = (FieldValue) BinaryIo.itemAt2(lead, j);
			header.count += value.encodedSize();
		}

		header.height = 0;
		i = BinaryIo.countOf(trail);
		for (int k = 0; k < i; k++) {

			FieldValue value = (FieldValue) BinaryIo.itemAt2(trail, k);
			header.height += value.encodedSize();
		}

		if (flag && header.write(writer)) {

			flag = true;
		} else {
            flag = false;
		}
		i = BinaryIo.countOf(lead);
		for (int l = 0; l < i; l++) {

			FieldValue value = (FieldValue) BinaryIo.itemAt2(lead, l);
			// Once flag is false, && skips matches, so no further values are written.
			if (flag && value.matches(writer)) {

				flag = true;
			} else {
                flag = false;
			}
		}

		i = BinaryIo.countOf(trail);
		for (int m = 0; m < i; m++) {

			FieldValue value = (FieldValue) BinaryIo.itemAt2(trail, m);
			if (flag && value.matches(writer)) {

				flag = true;
			} else {
                flag = false;
			}
		}

		if (flag && tail.writeTo(writer)) {

			flag = true;
		} else {
            flag = false;
		}
		return flag;
	}

	@Override
    public void onDealloc() {

		if (header != null) {

            header.release();
			header = null;
		}
		// Each list is emptied with clearAll before the list itself is released.
		BinaryIo.clearAll(lead);
		if (lead != null) {

            lead.release();
			lead = null;
		}
		BinaryIo.clearAll(trail);
		if (trail != null) {

            trail.release();
			trail = null;
		}
		if (tail != null) {

            tail.release();
			tail = null;
		}
	}
}
