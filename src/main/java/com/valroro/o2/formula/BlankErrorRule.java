/*
 * Rule for the blank and error checks. It computes nothing in applyTo, holds a ListHolder whose
 * owner gives the cell style, and creates a BlankErrorEvaluator as its renderer.
 */
package com.valroro.o2.formula;

class BlankErrorRule extends RuleBase {

	public BlankErrorRule() {
		mRule = null;
	}
	
	@Override
	public CfRuleRenderer createRenderer() {
		renderer = new BlankErrorEvaluator(this);
		return renderer;
	} // createRenderer
	
	public ListHolder getRule() {
		return mRule;
	}
	
	@Override
	public void applyTo( CellGrid bv, int row, int col, boolean isApplied ) {
		
	}
	
	public void setRule( ListHolder val ) {
		mRule = val;
	} // setRule
	
	public void clearRule() {
		mRule = null;
	} // clearRule
	
	protected ListHolder mRule;
	
	@Override
	public CompositeRecord getCellStyle() {
		// Requires setRule to have been called, since the constructor leaves the holder null.
		return getRule().getOwner();
	}
	
	@Override
	public void onDealloc() {
		clearRule();
	}
}
