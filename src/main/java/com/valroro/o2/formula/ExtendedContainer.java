/*
 * Wraps one StyleTextPropList child, created in the constructor, around the base container:
 * getDepth adds the child's value to the base's, reading parses the base body and bounds before
 * the child, and writing emits the base's records before the child's full record.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExtendedContainer extends CriteriaFilter {
	public StyleTextPropList extension;

	public ExtendedContainer() {
		this.extension = new StyleTextPropList();
	}

	@Override
	public void onDealloc() {
		if (this.extension != null) {
			this.extension.release();
			this.extension = null;
		}
	}

	@Override
	public int getDepth() {
		int size = super.getDepth();
		size += this.extension.getDepth();
		return size;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
		ParseContext context = (ParseContext) counter;
		boolean ok = true;

		// Each step runs only if the ones before it succeeded.
		ok = super.readRecordBody(reader, context) && this.bounds.readFrom(reader);
		ok = ok && this.extension.matchesEntry(reader, context);

		return ok;
	}

	@Override
	public boolean acceptsAll(DataBlockWriter writer, ParseContext context) {
		boolean ok = true;

		ok = super.acceptsAll(writer, context);
		ok = ok && this.extension.writeFullRecord(writer, context);

		return ok;
	}
}
