/*
 * Tests one cell against a blank rule or an error rule, each in a plain and a negated form, taking
 * the rule type from the BlankErrorRule that created it. Any rule type outside these four makes
 * test return false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.ConditionalRuleType;
import com.valroro.o2.xml.BinaryIo;

class BlankErrorEvaluator extends CellEvaluatorBase {
	
	public BlankErrorEvaluator( BlankErrorRule rule ) {
		super( rule );
	}

	@Override
	public boolean test( CellGrid bv, int row, int col ) {
		Cell vc = bv.getCellEntry( row, col );
		ErrorValue ev = new ErrorValue();
		boolean result = false;
		BlankErrorRule bler = (BlankErrorRule)getRule();
		
		if( (bler.getRuleType() == ConditionalRuleType._cfrt_containsblanks ||
				bler.getRuleType() == ConditionalRuleType._cfrt_notcontainsblanks )) {
			boolean useful = false;
			// A cell that is absent or typed empty counts as blank without being evaluated.
			// Otherwise the cell's evaluated text decides, and that text is released after the
			// check.
			if( vc == null || vc.resolveValueType() == CellType._ct_empty ) {
				useful = true;
			} else {
				TextString tv = vc.evaluateNow(ev);
				useful = BinaryIo.isBlank(tv);
				if( tv != null )
					tv.release();
			}
			// The not-blanks form inverts the blank answer, so a cell holding text matches it.
			if( bler.getRuleType() ==  ConditionalRuleType._cfrt_notcontainsblanks ) {
				if( !useful )
					useful = true;
				else
					useful = false;
			}
			result = useful;
		} else if( bler.getRuleType() == ConditionalRuleType._cfrt_containserrors ||
				bler.getRuleType() == ConditionalRuleType._cfrt_notcontainserrors ) {
			boolean useful = false;
			// Only cells typed as an error value count as errors. A missing cell counts as no
			// error, so it matches the not-errors form.
			if( vc != null && vc.resolveValueType() == CellType._ct_error_value ) {
				useful = true;
			}
			if( bler.getRuleType() == ConditionalRuleType._cfrt_notcontainserrors ) {
				if( useful )
					useful = false;
				else
					useful = true;
			}
			result = useful;
		}
		ev.release();
		return result;
	} // test
	
	@Override
	public void onDealloc() {
		
	}
}
