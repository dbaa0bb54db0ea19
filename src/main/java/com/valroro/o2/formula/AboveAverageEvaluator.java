/*
 * Decides whether one cell passes an average-based rule by comparing the cell's numeric value with
 * the average that the owning AverageRule computed earlier in applyTo.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

class AboveAverageEvaluator extends CellEvaluatorBase {

	public AboveAverageEvaluator( AverageRule rule ) {
		super( rule );
	}
	
	@Override
	public boolean test( CellGrid bv, int row, int col ) {
		CellAddress ca = new CellAddress(bv, row, col);
		ErrorValue ev = new ErrorValue();
		boolean result = false;
		Cell vc = bv.getCellEntry(row,col);
		
		// A missing cell, an empty or non-numeric cell, or a value that evaluates with an error
		// leaves result false.
		if( vc != null ) {
			if( vc.resolveValueType() != CellType._ct_empty ) {
				CellType rt = vc.resolveValueType();
				ObjectVector settings = BinaryIo.createCleared();
				if( rt == CellType._ct_number ) {
					double val = vc.evaluateNumberNow( ev );
					if( !ev.hasError() ) {
						AverageRule ar = (AverageRule)getRule();
						// && binds tighter than ||. With the style enabled, a value strictly above
						// the average matches; otherwise a value strictly below it matches. A
						// value equal to the average never matches. For average 4, the value 5
						// matches only when the style is enabled.
						if( val > ar.getAverage() && ar.getFormatStyle().isEnabled() ||
								val < ar.getAverage() && !ar.getFormatStyle().isEnabled() )
							result = true;
					}
				}
				BinaryIo.clearAll(settings);
				if( settings != null )
					settings.release();
			}
		}
		ca.release();
		ev.release();
		return result;
	} // test
	
	@Override
	public void onDealloc() {
		
	}

}
