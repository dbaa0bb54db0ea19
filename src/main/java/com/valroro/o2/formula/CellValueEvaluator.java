/*
 * Tests one cell against a CellValueRule according to the rotation of the rule's operator. Numeric
 * operators compare against value1 and value2, and text operators use the rule's text. A missing
 * or empty cell, a missing rule or operator, or a null text gives false. The rule's applyTo fills
 * these operands, so it has to run before test.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellRuleOperator;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

class CellValueEvaluator extends CellEvaluatorBase {

	public CellValueEvaluator( CellValueRule rule ) {
		super( rule );
	}
	
	@Override
	public boolean test( CellGrid bv, int row, int col ) {
		Cell vc = bv.getCellEntry(row,col);
		CellAddress ca = new CellAddress( bv, row, col );
		ErrorValue ev = new ErrorValue();
		boolean result = false;
		
		if( vc != null ) {
			if( vc.resolveValueType() != CellType._ct_empty ) {
				CellValueRule cvr = (CellValueRule)getRule();
				if( cvr != null && cvr.getOperator() != null ) {
					if( cvr.getText() != null ) {
						ObjectVector settings = null;
						TextString tvVal = null;
						
						// For equal and not-equal, the case-sensitive flag picks the mode. When
						// the flag is set, which is the rule's default, only numeric cells are
						// compared with value1, so a text cell gives false for both operators.
						// When it is cleared, as CellValueRule.applyTo does for a quoted operand,
						// the evaluated text is compared with the rule's text.
						if( cvr.getOperator().getRotation() == CellRuleOperator._cfrot_equal ||
								cvr.getOperator().getRotation() == CellRuleOperator._cfrot_notequal ) {

							if( cvr.isCaseSensitive() ) {
								ev.clearError();
								CellType rt = vc.resolveValueType();
								settings = BinaryIo.createCleared();
								// A non-numeric cell, or a value evaluated with an error, leaves
								// result false for both operators.
								if( rt == CellType._ct_number ) {
									double val = vc.evaluateNumberNow( ev );
									if( !ev.hasError() ) {
										switch( cvr.getOperator().getRotation() ) {
											case _cfrot_equal:
												result = val == cvr.getValue1();
												break;
											case _cfrot_notequal:
												result = val != cvr.getValue1();
												break;
										}
									}
								}
								BinaryIo.clearAll(settings);
								if( settings != null )
									settings.release();
							} else {
								tvVal = vc.evaluateNow(ev);
								if( tvVal != null ) {
									switch( cvr.getOperator().getRotation() ) {
										case _cfrot_equal:
											result = BinaryIo.isEqual( tvVal, cvr.getText() );
											break;
										case _cfrot_notequal:
											result = !BinaryIo.isEqual( tvVal, cvr.getText() );
											break;
									}
									tvVal.release();
								}
							}
						} else if( cvr.getOperator().getRotation() == CellRuleOperator._cfrot_beginswith ||
								cvr.getOperator().getRotation() == CellRuleOperator._cfrot_endswith ||
								cvr.getOperator().getRotation() == CellRuleOperator._cfrot_containstext ||
								cvr.getOperator().getRotation() == CellRuleOperator._cfrot_notcontains ) {
							tvVal = vc.evaluateNow( ev );
							// When the cell yields no text, every text operator leaves result
							// false, including not-contains.
							if( tvVal != null) {
								// lastIndexOfText finds the first occurrence, so begins-with
								// succeeds when that match starts at 0; for "abab" and "ab" it is 0.
								int index = BinaryIo.lastIndexOfText( tvVal,  cvr.getText() );
								switch( cvr.getOperator().getRotation() ) {
									case _cfrot_beginswith:
										if( index == 0 )
											result = true;
										break;
									case _cfrot_endswith:
										// Ends-with holds when the text is found where it ends the
										// value, for example at 3 = 5 - 2 for "xxxab" and "ab", even
										// when it also occurs earlier ("abab").
										if( index != -1 && BinaryIo.findText( tvVal, cvr.getText(), BinaryIo.lengthOf( tvVal ) - BinaryIo.lengthOf( cvr.getText() ) ) != -1 )
											result = true;
										break;
									case _cfrot_containstext:
										// Contains and not-contains depend only on whether the
										// text occurs anywhere in the value, regardless of
										// position.
										if( index != -1 )
											result = true;
										break;
									case _cfrot_notcontains:
										if( index == -1 )
											result = true;
										break;
								}
								tvVal.release();
							}
						} else {
							// The remaining rotations are numeric. They match only numeric cells
							// that evaluate without error, and any rotation not listed in the
							// switch leaves result false.
							ev.clearError();
							CellType rt = vc.resolveValueType();
							settings = BinaryIo.createCleared();
							if( rt == CellType._ct_number ) {
								double val = vc.evaluateNumberNow( ev );
								if( !ev.hasError() ) {
									switch( cvr.getOperator().getRotation() ) {
										case _cfrot_between:
											// Between is inclusive at both ends. With bounds 1 and
											// 5, the value 5 matches between and fails
											// not-between, while 6 matches only not-between.
											result = val >= cvr.getValue1() && val <= cvr.getValue2();
											break;
										case _cfrot_notbetween:
											result = val < cvr.getValue1() || val > cvr.getValue2();
											break;
										case _cfrot_greaterthan:
											result = val > cvr.getValue1();
											break;
										case _cfrot_greaterthanorequal:
											result = val >= cvr.getValue1();
											break;
										case _cfrot_lessthan:
											result = val < cvr.getValue1();
											break;
										case _cfrot_lessthanorequal:
											result = val <= cvr.getValue1();
											break;
									}
								}
							}
							BinaryIo.clearAll(settings);
							if( settings != null )
								settings.release();
						}
					}
				}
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
