/*
 * Base evaluator bound to a rule; its test matches no cell until a subclass overrides it.
 */
package com.valroro.o2.formula;

class CellEvaluatorBase extends CfRuleRenderer {
	
	public CellEvaluatorBase( RuleBase rule ) {
		super( rule );
	}
	
	public boolean test( CellGrid bv, int row, int col ) {
		return false;
	}
	
	@Override
	public void onDealloc() {
		
	}
}
