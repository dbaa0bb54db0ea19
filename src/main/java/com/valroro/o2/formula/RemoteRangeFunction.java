/*
 * A formula token whose only payload is an IndentSpec. evaluate queues the spec on the cursor as
 * pending and yields the scratch buffer. Reading and writing delegate to the spec's mode and width
 * bytes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RemoteRangeFunction extends FormulaToken {	

	protected IndentSpec spec = new IndentSpec();

	
	public RemoteRangeFunction(int tokenClass) {
		super(tokenClass);
	}
	
	@Override
	public TextString evaluate(ParseCursor cursor, Worksheet ctx, char minCol, char minRow) {

		// The spec is handed to the cursor for later use rather than turned into text here.
		cursor.pushPending(this.getSpec());

		return BinaryIo.getScratchBuffer();
	}

	public IndentSpec getSpec() {
		
		return spec;
	}

	@Override
	public boolean readFrom(LittleEndianReader reader) {
		
		return this.getSpec().readBq(reader);
	}

	@Override
	public boolean matches(PaddingWriter writer) {
		
		return this.getSpec().matchBr(writer);
	}

	public void clearSpec() {

		this.spec = null;
	}

	@Override
	public void onDealloc() {

		// Drops the spec reference when the token is deallocated.
		this.clearSpec();
	}

}
