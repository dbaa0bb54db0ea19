/*
 * Builds an array-constant token from a parse tree. fillRows walks the row nodes and recurses
 * through each ARRAY_ROWS_X node's child at index 1, and every other child becomes one row vector.
 * fillValues does the same for cells, recursing through ARRAY_VALUES_X nodes and resolving every
 * other term into a Token. createMatcher stores the rows in a GridNode attached to a
 * ParameterizedFunction of class 0x60, which wrapToken then wraps.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ArrayConstantFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {

		ObjectVector range = null;
		ObjectVector rows = BinaryIo.createCleared();
		// The array's contents sit in the term's child at index 1.
		ParseNode node = (ParseNode) BinaryIo.itemAt2(term.children, 1);
		fillRows(node, rows, text, owner);

		// If there are no rows, the vector is cleared and released, and null is returned, so no
		// token is produced.
		if (BinaryIo.isEmpty(rows)) {

			BinaryIo.clearAll(rows);

			if (rows != null)
				rows.release();
		} else {

			ParameterizedFunction ref = new ParameterizedFunction(0x60);
			GridNode refs = new GridNode();
			ref.setRefs(refs);
			refs.cells = rows;
			// Height is stored as the row count minus one, so two rows give 1.
			refs.height = (char) (BinaryIo.sizeOf(rows) - 1);

			@SuppressWarnings("unchecked")
			ObjectVector firstRow = (ObjectVector) BinaryIo.getFirstElement(rows);
			// Width comes from the first row only and is stored as its count minus one, so
			// {1,2,3;4,5,6} gives 2.
			refs.width = (byte) (BinaryIo.sizeOf(firstRow) - 1);
			range = wrapToken(ref);
		}

		return range;
	}

	public void fillRows(ParseNode node, ObjectVector rows,
			TextString text, DateGrammarStub owner) {

		int count = BinaryIo.countOf(node.children);

		for (int i = 0; i < count; ++i) {

			ParseNode term = (ParseNode) BinaryIo.itemAt2(node.children, i);
			if (BinaryIo
					.matchesText(term.rule.text, "ARRAY_ROWS_X")) {

				ParseNode value = (ParseNode) BinaryIo.itemAt2(
						term.children, 1);
				fillRows(value, rows, text, owner);
			} else {

				ObjectVector values = BinaryIo.createCleared();
				int count2 = BinaryIo.countOf(term.children);

				for (int j = 0; j < count2; ++j) {

					ParseNode value = (ParseNode) BinaryIo.itemAt2(term.children, j);
					fillValues(value, values, text, owner);
				}

				BinaryIo.insertItem(rows, values, false);
			}
		}
	}

	public void fillValues(ParseNode node, ObjectVector items,
			TextString text, DateGrammarStub owner) {

		int count = BinaryIo.countOf(node.children);

		for (int i = 0; i < count; ++i) {

			ParseNode term = (ParseNode) BinaryIo.itemAt2(node.children, i);
			if (BinaryIo
					.matchesText(term.rule.text, "ARRAY_VALUES_X")) {

				ParseNode value = (ParseNode) BinaryIo.itemAt2(
						term.children, 1);
				fillValues(value, items, text, owner);
			} else {

				// Each leaf value is resolved through its own matcher and appended to the current
				// row in source order.
				Token ref = (Token) term.resolveMatcher(text, owner);

				BinaryIo.insertItem(items, ref, false);
			}
		}
	}
}
