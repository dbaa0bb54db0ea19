/*
 * Wraps exactly one StyleTextProp9Container, created in the constructor. Reading runs the base
 * read, the bounds and then the child, stopping at the first failure. Writing does the base and
 * then the child, and depth adds the child's depth to the base depth.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SingleChildContainer extends CriteriaFilter {
	public SingleChildContainer() {
		super();
		child = new StyleTextProp9Container();
	}

	@Override
	public int getDepth() {
		int sum = super.getDepth();
		sum += child.getDepth();
		return sum;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader data, IdCounter ctx) {
		ParseContext parseContext = (ParseContext) ctx;
		return super.readRecordBody(data, parseContext) && bounds.readFrom(data)
				&& child.matchesEntry(data, parseContext);
	}

	@Override
	public boolean acceptsAll(DataBlockWriter w, ParseContext parseContext) {
		return super.acceptsAll(w, parseContext) && child.writeFullRecord(w, parseContext);
	}

	@Override
	public void onDealloc() {
		if (child != null) {
			child.release();
			child = null;
		}
	}

	public StyleTextProp9Container child = null;
}
