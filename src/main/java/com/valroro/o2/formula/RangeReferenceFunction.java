/*
 * An area reference token backed by a FlaggedRange. Reading and writing delegate to that range,
 * evaluate renders it as text, and allowsAction shifts its bounds for cell moves. toRelativeToken
 * produces a SimpleRangeRecord.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RangeReferenceFunction extends FormulaToken {

	protected FlaggedRange cache = new FlaggedRange();

	
	public RangeReferenceFunction(int tokenClass) {
		super(tokenClass);
	}
	
	@Override
	public TextString evaluate(ParseCursor cursor, Worksheet ctx, char minCol, char minRow) {
		
		// Only ptgAreaN (0x2D, in shared formulas) holds offsets from the cell; ptgArea (0x25)
		// holds the area's own position.
		boolean offsets = (this.getTokenClass() & 0x1F) == 0x0D;
		// The low five class bits decide, so 0x2D, 0x4D and 0x6D all give 0x0D and use minCol and
		// minRow, while 0x25 gives 0x05 and renders from zero.
		return offsets ? this.getCache().toSpecString(minCol, minRow) : this.getCache().toSpecString((char) 0, (char) 0);
	}

	public FlaggedRange getCache() {
		return cache;
	}
	
	@Override
	public boolean readFrom(LittleEndianReader reader) {
						
		return this.getCache().matches(reader);
	}

	@Override
	public boolean matches(PaddingWriter writer) {
						
		return this.getCache().matches(writer);
	}

	@Override
	public boolean allowsAction(CharRange range, char minCol, char minRow) {
		// Only an active move-cells action changes the bounds, and its result comes from
		// shiftBounds. Every other action is allowed unchanged.
		if (range.isActive() && range.getContext() == XlsEnums.ActionType._xls_action_move_cells ) {
			
			return this.getCache().shiftBounds(range, minCol, minRow);	
		}
		return true;
	}

	@Override
	public FormulaToken toRelativeToken() {

		// The new token's class comes from base 0x2b combined with this token's class through
		// replaceClassBits.
		return new SimpleRangeRecord(replaceClassBits(0x2b, this.getTokenClass()));
	}

	public void releaseCache() {
		this.cache = null;
	}

	@Override
	public void onDealloc() {
		this.releaseCache();
	}

}
