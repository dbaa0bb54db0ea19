/*
 * Builds a CellContent from a parse node whose first child is a left operand and whose optional
 * second child holds an operator and a right operand. With only one child, the left content is
 * returned as it is. Otherwise the operator text is taken from the first symbol of the operator
 * node's first child and parsed. A recognised operator wraps the left and right contents in an
 * OperatorExpression. An unrecognised one releases the left content and the method returns null.
 * The operator text is released in both cases.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;
import com.valroro.o2.xml.RuleFactory;

//-------------------------------------------------------------------------
class RangeTokenParser extends RuleFactory
{
	//---------------------------------------------------------------------
	@Override
	public RefCounted createMatcher(TextString reference, ParseNode node, DateGrammarStub document) 
	{
		final ObjectVector children = node.children;
		
		CellContent result = (CellContent)((ParseNode)BinaryIo.itemAt2(children, 0)).resolveMatcher(reference, document);
		// Only the child at index 1 is examined; any children after it are ignored.
		if(BinaryIo.sizeOf((ObjectList)children) > 1)
		{
			final ParseNode operatorNode = (ParseNode)BinaryIo.itemAt2(children, 1);
			final ParseNode symbolGroup = (ParseNode)BinaryIo.itemAt2(operatorNode.children, 0);
			final ParseNode symbolNode = (ParseNode)BinaryIo.getFirstElement(symbolGroup.children);
			final TextString operator = symbolNode.substring(reference);
			
			final FormulaConstants.OperatorTypeHolder operatorType = new FormulaConstants.OperatorTypeHolder();
			// The right operand is resolved only after the operator is recognised, so an unknown
			// operator never resolves the right side.
			if(CellCalculator.parseOperatorSymbol(operator, operatorType))
			{
				final CellContent rightContent = (CellContent)((ParseNode)BinaryIo.itemAt2(operatorNode.children, 1)).resolveMatcher(reference, document);
				// OperatorExpression takes the left and right contents; they are not released here.
				result = new OperatorExpression(null, result, operatorType.getOperator(), rightContent);
			}
			else
			{
				if(result != null)
				{
					result.release();
				
				}
				
				result = null;
			}
			
			if(operator != null)
			{
				operator.release();
			}
		}

		return result;
	}
}
