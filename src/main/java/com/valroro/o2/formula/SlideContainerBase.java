/*
 * Shared base for slide-style containers. It holds a master atom that is read and written first in
 * the body, plus theme and colour parts that are created here but read and written by subclasses
 * between their own fields. The subclass supplies the record type; the other header arguments are
 * fixed.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideContainerBase extends RepeatNode {

	public SlideAtom masterInfo;
	public DrawingRecordHolder themeInfo;
	public ColorSchemeAtom colorInfo;

	public SlideContainerBase(char rt) {
		super((byte)15, (char)0, rt);
		masterInfo = new SlideAtom();
		themeInfo = new DrawingRecordHolder();
		colorInfo = new ColorSchemeAtom();
	}

	@Override
	public void onDealloc() {
		if (masterInfo != null) {
			masterInfo.release();
			masterInfo = null;
		}

		if (themeInfo != null) {
			themeInfo.release();
			themeInfo = null;
		}

		if (colorInfo != null) {
			colorInfo.release();
			colorInfo = null;
		}
	}

	@Override
	public void acceptEmpty(ShapeGroup2 target) {
		// Only masterInfo is visited here; subclasses visit themeInfo and colorInfo themselves,
		// after their own leading fields.
		masterInfo.accept(target);
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		boolean success = true;
		// The inherited body is read first, then the master atom, which checks its own header
		// through matchesEntry.
		success = success && super.readRecordBody(source, ids);
		success = success && masterInfo.matchesEntry(source, ids);
		return success;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		success = success && super.writeRecordBody(target, ids);
		success = success && masterInfo.writeFullRecord(target, ids);
		return success;
	}
}
