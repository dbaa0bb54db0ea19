/*
 * Computes the mean of the numeric cells in the rule's formula ranges and stores it for the
 * AboveAverageEvaluator that createRenderer builds. A BoolProperty chooses between above and
 * below, and that property's owner supplies the cell style. The average starts at 0.0, so applyTo
 * has to run before any cell is evaluated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

class AverageRule extends RuleBase {
	
	public AverageRule() {
		mAverage = 0.0;
		mFormatStyle = null;
	}
	
	public BoolProperty getFormatStyle() { return mFormatStyle; }
	
	public void setAverage( double val ) {
		mAverage = val;
	} // setAverage
	
	protected BoolProperty mFormatStyle;
	protected double mAverage;
	
	@Override
	public void applyTo( CellGrid bv, int row, int col, boolean isApplied ) {
		ErrorValue ev = new ErrorValue();
		// The grid is locked while cells are read, and its earlier lock state is restored
		// afterwards.
		boolean locked = bv.setLocked( true );
		ObjectVector settings = BinaryIo.createCleared();
		int nSize = BinaryIo.countOf( (ObjectList)getFormula() );
		double total = 0.0;
		int validCount = 0;
		
		// Each formula item is taken as a CellRange2. Only cells that exist, are numeric and
		// evaluate without error add to the total and the count.
		for( int i = 0; i < nSize; i++ ) {
			CellRange2 range = (CellRange2)BinaryIo.itemAt2( getFormula(), i );
			for( int r = range.getLeft(); r <= range.getRight(); r++ ) {
				for( int c = range.getTop(); c <= range.getBottom(); c++ ) {
					Cell vc = bv.getCellEntry(r,c);
					CellAddress ca = new CellAddress( bv, r, c );
					if( vc != null ) {
						if( vc.resolveValueType() != CellType._ct_empty ) {
							if( vc.resolveValueType() == CellType._ct_number ) {
								double val = vc.evaluateNumberNow( ev );
								if( !ev.hasError() ) {
									total += val;
									validCount++;
								} else {
									// ev is shared across the whole loop, so the error is cleared
									// here to keep one failed cell from marking every later cell
									// as failed.
									ev.clearError();
								}
							}
						}
					}
					ca.release();
				}
			}
		}
		if( settings != null )
			settings.release();
		bv.setLocked( locked );
		ev.release();
		
		// For cells 2, 4 and 9 the average is 15 / 3 = 5. With no numeric cells it is 0.0 / 0.0,
		// which is NaN, and every comparison in the evaluator then gives false.
		setAverage( total / (double)validCount );
	} // applyTo

	public void setFormatStyle( BoolProperty formatStyle ) {
		mFormatStyle = formatStyle;
	} // setFormatStyle
	
	public void clearFormatStyle() {
		mFormatStyle = null;
	} // clearFormatStyle
	
	public double getAverage() {
		return mAverage;
	}
	
	@Override
	public CfRuleRenderer createRenderer() {
		renderer = new AboveAverageEvaluator( this );
		return renderer;
	} // createRenderer
	
	@Override
	public CompositeRecord getCellStyle() {
		// Requires a format style set through setFormatStyle, since the constructor leaves it
		// null.
		return getFormatStyle().getOwner();
	}
	
	@Override
	public void onDealloc() {
		clearFormatStyle();
	}

}
