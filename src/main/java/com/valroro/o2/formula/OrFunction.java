/*
 * Evaluates the spreadsheet OR function. onStart walks every argument, folds logical and numeric
 * values into one boolean, and caches either a logical result or an invalid-value error in
 * cachedResult. Reference, range and array arguments are expanded cell by cell, and only their
 * logical or numeric cells count. A direct text argument counts only when it is blank; any other
 * text stops the loop and produces an error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Formula function: OR &mdash; returns the logical OR of all inputs.
 */
public class OrFunction extends FormulaFunction {
	/**
	 * Constructs a new instance.
	 */
	public OrFunction() {
		// Accepts from one up to Integer.MAX_VALUE arguments and reports a logical result type.
		super(FormulaConstants.FunctionGroup._fng_logical, 
			FormulaConstants.FunctionId._fn_or,
			new TextString("OR"), 
			SpreadsheetStyles.CellType._ct_logical,
			SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
			new TextString("The OR() function performs a logical OR operation on all arguments."));
		this.dirty = true;
		this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
	}

	/** Creates a new instance of this function. */
	@Override
	public FormulaFunction createBlank() {
		return new OrFunction();
	}

	/** Returns a delegate object bound to the specified arguments. */
	@Override
	public ChartObjectBase createNode(CellAddress address, ObjectList args, 
		int relativeIndex) {
		return new FlaggedFunction(this, args);
	}

	/** Evaluates the arguments and stores the logical result. */
	@Override
	public void onStart(CellAddress address, ObjectList expressions,
		ObjectVector symbolTable) {
		CellContent arg_expr;
		ErrorValue error_stack = new ErrorValue();
		int i;
		int d;

		// The type starts as an error and becomes logical only when at least one argument was
		// counted, so an OR with no usable values yields the invalid-value error.
		this.valueType = SpreadsheetStyles.CellType._ct_error_value;
		FormulaConstants.ErrorCode error_code = FormulaConstants.ErrorCode._wse_invalid_value;

		CachedResult return_value = null;
		boolean has_argument = false;
		boolean result = false;
		int c = BinaryIo.countOf(expressions);
		for (i = 0; i < c; i++) {
			arg_expr = (CellContent)BinaryIo.itemAt2(expressions, i);
			// References, ranges and arrays are expanded cell by cell: for A1:A3 holding text, an
			// empty cell and 0, only the 0 counts, giving FALSE rather than an error.
			if ((arg_expr instanceof CellReference) || (arg_expr instanceof RangeNode) || (arg_expr instanceof ArrayNode)) {
				d = arg_expr.getCellCount(address);
				for (int j = 0; j < d; j++) {
					CellContent subarg_expr = arg_expr.getSubexpressionAtIndex(j, address, error_stack);
					// A null subexpression is treated as empty, which the switch below skips.
					SpreadsheetStyles.CellType arg_type = SpreadsheetStyles.CellType._ct_empty;
					if (subarg_expr != null) {
						arg_type = subarg_expr.getValueType(address, symbolTable);
					}

					switch (arg_type) {
						case _ct_logical: 
						case _ct_number: {
							boolean arg_result = CellCalculator.hasNumericResult(subarg_expr, address, symbolTable, error_stack);
							result = ((result || arg_result)) ? (true) : (false);
							has_argument = true;
							break;
						}
					}
				}
				continue;
			}

			// Error and empty argument types match no case below and are not counted.
			SpreadsheetStyles.CellType arg_type = CellCalculator.expressionType(arg_expr, address, symbolTable);
			switch (arg_type) {
				case _ct_logical: 
				case _ct_number: {
					boolean arg_result = CellCalculator.hasNumericResult(arg_expr, address, symbolTable, error_stack);
					result = ((result || arg_result)) ? (true) : (false);
					has_argument = true;
					break;
				}
				case _ct_text: {
					if (CellCalculator.isBlankValue(arg_expr, address, symbolTable, error_stack)) {
						boolean arg_result = CellCalculator.hasNumericResult(arg_expr, address, symbolTable, error_stack);
						result = ((result || arg_result)) ? (true) : (false);
						has_argument = true;
					} else {
						// text that cannot be evaluated turns the whole result into an error
						has_argument = false;
						// Clearing has_argument and setting i to c discards earlier values and
						// ends the loop, so OR(TRUE, "abc") still yields the invalid-value error.
						i = c;
					}
					break;
				}
			}
		}
		if (has_argument) {
			this.valueType = SpreadsheetStyles.CellType._ct_logical;
			return_value = new BoolContent(null, result, false);
		} else {
			return_value = new ErrorContent(null, error_code);
		}
		this.cachedResult = return_value;
		// The error stack was shared by every subexpression evaluation, so it is released only
		// after all arguments are processed.
		error_stack.release();
	}

}
