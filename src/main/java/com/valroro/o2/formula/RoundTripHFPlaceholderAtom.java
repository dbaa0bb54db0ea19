/*
 * Record with a one-byte body holding a PlaceholderType. When applied to an empty container whose
 * parent is a StyleHandler, it sets that handler's shape style type from the placeholder type.
 * Reading and writing each use exactly the one byte.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.PlaceholderType;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripHFPlaceholderAtom extends RepeatNode {
	public PlaceholderType placeholderType = PlaceholderType.PT_None;

	public RoundTripHFPlaceholderAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripHFPlaceholder12Atom.getValue());
		placeholderType = PlaceholderType.PT_None;
	}

	@Override
	public int getDepth() {
		return super.getDepth() + 1;
	}

	@Override
	public void acceptEmpty(ShapeGroup2 container) {
		Object parent = container.parent;
		if (parent instanceof StyleHandler) {

			// A missing shape leaves the container unchanged.
			Shape s = ((StyleHandler) parent).getShape();

			if (s != null) {
				s.setStyleTypeOnly(ShapeHelper2.placeholderTypeToShapeType(placeholderType));
			}
		}

	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// The 0xFF mask reads the byte unsigned, so 0xFF gives 255 rather than -1.
		placeholderType = PlaceholderType.fromValue(0xFF & BinaryIo.readByte(reader));
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter outStream, IdCounter idCounter) {

		return BinaryIo.writeByte(outStream, (byte) placeholderType.getValue());

	}

	@Override
	public void onDealloc() {
		;
	}
}
