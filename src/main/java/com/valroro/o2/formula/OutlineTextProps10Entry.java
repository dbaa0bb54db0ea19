/*
 * Holds one outline text-props entry: a TextTypeHeaderAtom followed by a StyleTextPropList.
 * OutlineTextProps10Container creates one entry per pass while its record body has bytes left.
 * computeSize adds both records' depths into the container's getDepth. readMatches and
 * writeMatches both handle the header before the property list, so the bytes round-trip in the
 * same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/** Entry record used by the binary PowerPoint parser. */
class OutlineTextProps10Entry extends RefCounted {
	
	public TextTypeHeaderAtom header = null;
	public StyleTextPropList props = null;

	/**
	 * Constructs a new instance.
	 */
	public OutlineTextProps10Entry() {
		this.header = new TextTypeHeaderAtom();
		this.props = new StyleTextPropList();
	}

	public int computeSize() {
		int total = 0;
		total += this.header.getDepth();
		total += this.props.getDepth();
		return total;
	}

	public boolean readMatches(ByteArrayReader buffer, ParseContext context) {
		boolean result = true;
		// The && short-circuit skips the property list once the header fails, leaving the buffer
		// where reading stopped.
		result = ((result && this.header.matchesEntry(buffer, context))) ? (true) : (false);
		result = ((result && this.props.matchesEntry(buffer, context))) ? (true) : (false);
		return result;
	}

	public boolean writeMatches(DataBlockWriter buffer, ParseContext context) {
		boolean result = true;
		result = ((result && this.header.writeFullRecord(buffer, context))) ? (true) : (false);
		result = ((result && this.props.writeFullRecord(buffer, context))) ? (true) : (false);
		return result;
	}

	@Override
	public void onDealloc() {
		if ((this.header != null)) {
			this.header.release();
			this.header = null;
		}
		if ((this.props != null)) {
			this.props.release();
			this.props = null;
		}
	}

}
