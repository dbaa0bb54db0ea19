/*
 * Turns a binary-operator parse node into a postfix token list. The first child is the left
 * operand, the first child of the node at index 1 holds the operator text, and the last child is
 * the right operand. The operator text selects the token class. Both operands are resolved into
 * vectors and joined as left items, then right items, then the operator.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class OperatorFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode operator, DateGrammarStub owner) {

		ObjectVector range = null;
		ParseNode node = (ParseNode) BinaryIo.getFirstElement(operator.children);
		ParseNode tok = (ParseNode) BinaryIo.itemAt2(operator.children, 1);
		ParseNode tok2 = (ParseNode) BinaryIo.getLastElement(operator.children);
		tok = (ParseNode) BinaryIo.getFirstElement(tok.children);
		TextString value = tok.substring(text);
		FormulaToken ref = null;

		// Each exact operator text maps to one token class, for example "<>" to NotEqualOp 0x0e.
		// Text that is not recognised leaves ref null, so the operands are never resolved and null
		// is returned.
		if (BinaryIo.matchesText(value, "+"))
			ref = new ConcatOperatorRecord(3);

		else if (BinaryIo.matchesText(value, "&"))
			ref = new AmpersandOperator(8);

		else if (BinaryIo.matchesText(value, "/"))
			ref = new DivideOperator(6);

		else if (BinaryIo.matchesText(value, "="))
			ref = new EqualsOperator(0x0b);

		else if (BinaryIo.matchesText(value, ">="))
			ref = new GreaterEqualNode(0x0c);

		else if (BinaryIo.matchesText(value, ">"))
			ref = new GreaterNode(0x0d);

		else if (BinaryIo.matchesText(value, "<="))
			ref = new LessEqualNode(0x0a);

		else if (BinaryIo.matchesText(value, "<"))
			ref = new LessThanOp(9);

		else if (BinaryIo.matchesText(value, "*"))
			ref = new MultiplyOp(5);

		else if (BinaryIo.matchesText(value, "<>"))
			ref = new NotEqualOp(0x0e);

		else if (BinaryIo.matchesText(value, "^"))
			ref = new PowerOp(7);

		else if (BinaryIo.matchesText(value, ":"))
			ref = new RangeOp(17);

		else if (BinaryIo.matchesText(value, "-"))
			ref = new NegateOperand(4);

		else if (BinaryIo.matchesText(value, ","))
			ref = new CommaOperand(16);

		if (value != null)
			value.release();

		if (ref != null) {

			@SuppressWarnings("unchecked")
			ObjectVector left = (ObjectVector) node
					.resolveMatcher(text, owner);

			@SuppressWarnings("unchecked")
			ObjectVector right = (ObjectVector) tok2
					.resolveMatcher(text, owner);

			// If either operand fails to resolve, range stays null, but the operator and both
			// vectors are still released.
			if (left != null && right != null) {
				
				range = BinaryIo.createCleared();
				BinaryIo.appendAllItems(range, left, true);
				BinaryIo.appendAllItems(range, right, true);
				// For example, "1+2" becomes [1, 2, +], with the operator last as postfix order
				// needs.
				BinaryIo.insertItem(range, ref, true);
			}

			if (ref != null)
				ref.release();

			// The operand vectors are cleared and released after their items have been copied into
			// range.
			BinaryIo.clearAll(left);
			if (left != null)
				left.release();
			BinaryIo.clearAll(right);
			if (right != null)
				right.release();
		}

		return range;
	}

}
