/*
 * Holds the operands of a value or text comparison rule: a RotationRule operator, two numbers, a
 * text and a case flag. applyTo extracts them from the operator's first item, and takes value2
 * from the second item. CellValueEvaluator, built by createRenderer, reads these operands to test
 * cells. The text starts empty and case sensitivity starts on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.ConditionalRuleType;
import com.valroro.o2.xml.BinaryIo;

class CellValueRule extends RuleBase {
	
	public CellValueRule() {
		mOperator = null;
		mValue1 = 0.0;
		mValue2 = 0.0;
		mText = new TextString("");
		mCaseSensitive = true;
	}
	
	public RotationRule getOperator() { return mOperator; } // getOperator
	
	public void setValue1( double val ) {
		mValue1 = val;
	} // setValue1
	
	public void setText( TextString text ) {
		// The old text is released before it is replaced, because the rule owns mText; onDealloc
		// releases it as well.
		if( mText != null ) {
			mText.release();
			mText = null;
		}
		mText = BinaryIo.toOperand( text, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool );
	} // setText
	
	@Override
	public void applyTo( CellGrid bv, int row, int col, boolean isApplied ) {
		ObjectVector tv = getOperator().getItems();
		TextString tvItem = (TextString)BinaryIo.itemAt( (ObjectList)tv, 0 );
		TextString tv1 = null;
		// Nothing changes when the first item is empty.
		if( BinaryIo.textLength( tvItem ) > 0 ) {
				if( getRuleType() == ConditionalRuleType._cfrt_beginswith ||
						getRuleType() == ConditionalRuleType._cfrt_endswith ) {
					TextString tvItem2 = (TextString)BinaryIo.itemAt( (ObjectList)tv, 0 );
					if( BinaryIo.textLength( tvItem2 ) > 0 ) {
						// Begins-with and ends-with formulas keep the text between =" and the
						// closing quote; the substring's third argument is a count. For X="ab"
						// (length 6), =" is at 1, so 6 - 1 - 3 = 2 characters starting at 3 give
						// ab.
						int index = BinaryIo.indexOfTextFrom( tvItem2, "=\"" );
						if( index != -1 ) {
							if( BinaryIo.charAt2( tvItem2, BinaryIo.lengthOf( tvItem2 ) - 1 ) == '"') {
								tv1 = BinaryIo.substring( tvItem2, index + 2, BinaryIo.lengthOf( tvItem2 ) - index - 3 );
								setText( tv1 );
								if( tv1 != null ) {
									tv1.release();
									tv1 = null;
								}
							}
						}
					}
				} else if( getRuleType() == ConditionalRuleType._cfrt_containstext ||
						getRuleType() == ConditionalRuleType._cfrt_notcontainstext ) {
					// Contains formulas keep the text between SEARCH(" (8 characters) and the next
					// quote-comma. For SEARCH("ab",A1) the start is 0 + 8 and the count is 10 - 0
					// - 8 = 2, which gives ab.
					int indexBegin = BinaryIo.indexOfText( tvItem, "SEARCH(\"" );
					int indexEnd = BinaryIo.indexOfText( tvItem, "\"," );
					if( indexBegin != -1 && indexEnd != -1 ) {
						tv1 = BinaryIo.substring( tvItem, indexBegin + 8, indexEnd - indexBegin - 8 );
						setText( tv1 );
						if( tv1 != null ) {
							tv1.release();
							tv1 = null;
						}
					} else {
						// Without both markers the method returns early and the previous text
						// stays.
						return;
					}
				} else  {
					// Other rules read the first item as a number. A quoted item such as "abc"
					// (length 5) also yields the text abc, taking 3 characters from position 1. It
					// turns case sensitivity off, which makes the evaluator compare text for equal
					// and not-equal.
					setValue1( tvItem.doubleValue() );
					if( BinaryIo.charAt2( tvItem, 0 ) == '"' &&
							BinaryIo.charAt2( tvItem, BinaryIo.lengthOf( tvItem ) - 1 ) == '"' ) {
						tv1 = BinaryIo.substring( tvItem, 1, BinaryIo.lengthOf( tvItem ) - 2 );
						setText( tv1 );
						if( tv1 != null ) {
							tv1.release();
							tv1 = null;
						}
						setCaseSensitive( false );
					}
					// A second item, when present, supplies the upper number used by the between
					// rules.
					TextString tv2 = (TextString)BinaryIo.itemAt( (ObjectList)tv, 1 );
					if( tv2 != null ) {
						setValue2( tv2.doubleValue() );
					}
				}
		}
	} // applyTo
	
	public void setOperator( RotationRule operator ) {
		mOperator = operator;
	} // setOperator
	
	public void setCaseSensitive( boolean caseSensitive ) {
		mCaseSensitive = caseSensitive;
	} // setCaseSensitive

	public void clearOperator() {
		mOperator = null;
	} // clearOperator
	
	public void setValue2( double val ) {
		mValue2 = val;
	} // setValue2

	public double getValue1() {
		return mValue1;
	}
	
	@Override
	public CfRuleRenderer createRenderer() {
		renderer = new CellValueEvaluator( this );
		return renderer;
	} // createRenderer
	
	@Override
	public CompositeRecord getCellStyle() {
		// Requires an operator set through setOperator, since the constructor leaves it null.
		return getOperator().getOwner();
	} // getCellStyle
	
	public double getValue2() { return mValue2; }
	public TextString getText() { return mText; }
	public boolean isCaseSensitive() { return mCaseSensitive; }

	protected RotationRule mOperator;
	protected double mValue1;
	protected double mValue2;
	protected TextString mText;
	protected boolean mCaseSensitive;

	@Override
	public void onDealloc() {
		clearOperator();
		if( mText != null ) {
			mText.release();
			mText = null;
		}
	}

} // class CellValueRule
