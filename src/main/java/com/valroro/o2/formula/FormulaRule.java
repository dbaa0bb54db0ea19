/*
 * Parses a formula rule's text into an evaluable content tree. During a layout pass, applyTo takes
 * the first string of the formula parts, adds '=' and runs the text through the formula grammar.
 * When the grammar accepts the input, the parser's output replaces the stored result, which
 * FormulaEvaluator later evaluates for each cell.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.GrammarRule;
import com.valroro.o2.xml.InputCursor;
import com.valroro.o2.xml.ParseNode;

class FormulaRule extends RuleBase
{
	protected CellContent result = null;
	protected ListHolder formulaParts = null;

	public FormulaRule()
	{
		super();

		result = null;
	}

	public ListHolder getFormulaParts()
	{
		return formulaParts;
	}

	@Override
	public void applyTo(CellGrid region, int row, int col, boolean add_anchor)
	{
		// Nothing is parsed outside a layout pass or when the first formula range is missing, so
		// any earlier result stays in place.
		if (add_anchor && (CellRange2)BinaryIo.itemAt(getFormula()
			, 0) != null)
		{
			//
			//	Get the formula string
			//
			EditableString ref_strings = BinaryIo.wrapObjectOrNull((TextString)BinaryIo.itemAt(getFormulaParts().getItems(), 0), false);

			//
			//	Make sure we have the leading '=' character
			//
			BinaryIo.appendChar(ref_strings, '=');

			CellAddress ref = new CellAddress(region, row, col);

			//
			//	Set up the formula grammar
			//
			GrammarRule ebnf = FormulaGrammar.getRuleSetVariant(true, true);

			//
			//	Prepare the input for the parser
			//
			InputCursor cursor = new InputCursor(ref_strings);
			ObjectVector node_stack = new ObjectVector();
			ParseNode parser = new ParseNode();
			ExpressionNode expr = new ExpressionNode(cursor,
		node_stack, parser, FormatConstants.TriState._true,
		false);

			//
			//	Conduct a dry run ...
			//
			if (ebnf.handlesRange(expr))
			{
		// The grammar is attached only after the dry run succeeds; a rejected formula leaves the
		// previous result untouched.
		parser.rule = ebnf;

		ValueCell data = new ValueCell(ref.owner, null, true);

		if (result != null)
		{
			// The previous result is released before the new parse result replaces it.
			result.release();
		}

		result = (CellContent)parser.resolveMatcher(ref_strings, data);

		data.release();
			}

				//
				//	Cleanup
				//
				expr.release();
				// These temporaries are released whether or not the grammar accepted the input.
				parser.release();
				node_stack.release();
				cursor.release();

				if (ref_strings != null)
				{
					ref_strings.release();
				}

				ref.release();
			}
		}

	public void setFormulaParts(ListHolder new_val)
	{
		formulaParts = new_val;
	}

	public void clearFormulaParts()
	{
		formulaParts = null;
	}

	public CellContent getResult()
	{
		return result;
	}

	@Override
	public CompositeRecord getCellStyle()
	{
		// The style comes from the owner of the formula parts, so setFormulaParts must have been
		// called first.
		return getFormulaParts().getOwner();
	}

	@Override
	public CfRuleRenderer createRenderer()
	{
		renderer = new FormulaEvaluator(this);

		return renderer;
	}

	@Override
	public void onDealloc()
	{
		clearFormulaParts();

		if (result != null)
		{
			result.release();
			result = null;
		}
	}
}
