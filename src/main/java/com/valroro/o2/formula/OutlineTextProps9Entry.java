/*
 * Holds one entry of the version 9 outline text props: a TextTypeHeaderAtom followed by a
 * StyleTextProp9Container. OutlineTextProps9Container reads entries while body bytes remain and
 * adds each computeSize into its own depth. Both records are read and written header first;
 * onDealloc releases them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/** Entry record used by the binary PowerPoint parser. */
class OutlineTextProps9Entry extends RefCounted {
	
	public TextTypeHeaderAtom header = null;
	public StyleTextProp9Container props = null;

	/**
	 * Constructs a new instance.
	 */
	public OutlineTextProps9Entry() {
		this.header = new TextTypeHeaderAtom();
		this.props = new StyleTextProp9Container();
	}

	public int computeSize() {
		int total = 0;
		total += this.header.getDepth();
		total += this.props.getDepth();
		return total;
	}

	public boolean readMatches(ByteArrayReader buffer, ParseContext ctxt) {
		boolean result = true;
		result = ((result && this.header.matchesEntry(buffer, ctxt))) ? (true) : (false);
		result = ((result && this.props.matchesEntry(buffer, ctxt))) ? (true) : (false);
		return result;
	}

	public boolean writeMatches(DataBlockWriter buffer, ParseContext ctxt) {
		boolean result = true;
		result = ((result && this.header.writeFullRecord(buffer, ctxt))) ? (true) : (false);
		result = ((result && this.props.writeFullRecord(buffer, ctxt))) ? (true) : (false);
		return result;
	}

	@Override
	public void onDealloc() {
		// The null checks and nulling of each field ensure each child record is released at most
		// once.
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
