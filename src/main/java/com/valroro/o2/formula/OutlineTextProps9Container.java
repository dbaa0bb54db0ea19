package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/** Container record used by the binary PowerPoint parser. */
class OutlineTextProps9Container extends RepeatNode {
	public ObjectVector children = null;

	/**
	 * Constructs a new instance.
	 */
	public OutlineTextProps9Container() {
		super((byte)15, '\u0000', (char)TextEnums.RecordType.RT_OutlineTextProps9.getValue());
		this.children = BinaryIo.createCleared();
	}

	@Override
	public int getDepth() {
		int total = super.getDepth();
		int c = BinaryIo.countOf((ObjectList)this.children);
		for (int i = 0; i < c; i++) {
			OutlineTextProps9Entry child = (OutlineTextProps9Entry)BinaryIo.itemAt2(children, i);
			int depth = child.computeSize();
			total += depth;
		}
		return total;
	}

	/** Reads entries until the record body is consumed. */
	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter ctxt) {
		int start = buffer.position();
		boolean result = true;
		ParseContext context = (ParseContext)ctxt;
		while (result && (this.head.length - (buffer.position() - start)) > 0) {
			OutlineTextProps9Entry child = new OutlineTextProps9Entry();
			BinaryIo.insertItem(children, child, false);
			if ((!result || !child.readMatches(buffer, context))) {
				result = false;
			}
		}
		return result;
	}

	/** Writes all entries of this container. */
	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter ctxt) {
		ParseContext context = (ParseContext)ctxt;
		boolean result = true;
		int c = BinaryIo.countOf((ObjectList)this.children);
		for (int i = 0; i < c; i++) {
			OutlineTextProps9Entry child = (OutlineTextProps9Entry)BinaryIo.itemAt2(children, i);
			result = ((result && child.writeMatches(buffer, context))) ? (true) : (false);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(this.children);
		if ((this.children != null)) {
			this.children.release();
			this.children = null;
		}
	}

}
