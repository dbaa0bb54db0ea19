/*
 * Adds a VariantBox body after the base SpacerBox body. Size, read and write each run the base
 * step first, and the inner record is parsed using the header's length.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class WrapperContainer extends SpacerBox {
	public WrapperContainer() {
		super();
		innerRecord = new VariantBox();
	}

	@Override
	public int getBodySize() {
		return super.getBodySize() + innerRecord.size();
	}

	@Override
	public void visitContents(ShapeGroup2 v) {
		super.visitContents(v);
	}

	@Override
	public boolean readBody(ByteArrayReader reader) {
		return super.readBody(reader) && innerRecord.parse(reader, header.length);
	}

	@Override
	public boolean writeBody(DataBlockWriter writer) {
		return super.writeBody(writer) && innerRecord.write(writer);
	}

	@Override
	public void onDealloc() {
		if (innerRecord != null) {
			innerRecord.release();
			innerRecord = null;
		}
	}

	public VariantBox innerRecord = null;
}
