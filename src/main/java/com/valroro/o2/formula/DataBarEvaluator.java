/*
 * Maps one numeric cell to a data-bar anchor and an optional fill fraction. The cell's value is
 * scaled into the rule's minimum–maximum range, clamped to 0..1, and mirrored when the settings
 * are flagged. The sign of the value then chooses the rule's positive or negative bar. Empty,
 * non-numeric or erroring cells give null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

class DataBarEvaluator extends CfRuleRenderer
{
	public DataBarEvaluator(DataBarRule baseobj)
	{
		super(baseobj);
	}

	public AnchorGeometry getBarForCell(CellGrid region, int row, int col, DoubleHolder scale)
	{
		CellAddress ref = new CellAddress(region, row, col);
		ErrorValue errobj = new ErrorValue();

		Cell c_entry = region.getCellEntry(row, col);

		if (c_entry == null || c_entry.resolveValueType() == CellType._ct_empty)
		{
			ref.release();
			errobj.release();

			return null;
		}

		AnchorGeometry bar = null;
		CellType ct = c_entry.resolveValueType();
		ObjectVector env_stack = BinaryIo.createCleared();

		if (ct == CellType._ct_number)
		{
			double d_val = c_entry.evaluateNumberNow(errobj);

			if (!errobj.hasError())
			{
		DataBarRule rule = (DataBarRule)getRule();

		if (scale != null)
		{
			// Example: minimum 0, maximum 50 and value 20 give 0.4, or 0.6 once flagged.
			scale.setValue((d_val - rule.getMinimum()) /
			(rule.getMaximum() - rule.getMinimum()));
		}

		// The negated test also catches NaN, which Java yields when maximum, minimum and the value
		// are all equal. A nonzero numerator over a zero range gives an infinity, which these two
		// clamps turn into 0 or 1.
		if (scale != null && !(scale.getValue() >= 0.0))
		{
			scale.setValue(0.00000000000);
		}

		if (scale != null && scale.getValue() > 1.0)
		{
			scale.setValue(1.00000000000);
		}

		if (rule.getSettings() != null && rule.getSettings().isFlagged() && scale != null)
		{
			scale.setValue(1.00000000000 - scale.getValue());
		}

		//
		//	Negative anchors not added to most types of data bars
		//
		boolean is_positive = !(rule.getBar(false) != null) ||
			!(d_val < 0.00000000000);

		// The positive bar is used whenever no negative bar exists, so a negative value can still
		// get the positive anchor.
		bar = rule.getBar(is_positive);
			}
		}

		BinaryIo.clearAll(env_stack);

		if (env_stack != null)
		{
			env_stack.release();
		}

		ref.release();
		errobj.release();

		return bar;
	}

	@Override
	public void onDealloc()
	{
	}
}
