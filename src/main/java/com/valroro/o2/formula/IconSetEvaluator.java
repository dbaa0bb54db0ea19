package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

/**
 * Picks the icon of an icon set rule for a numeric cell.
 */
class IconSetEvaluator extends CfRuleRenderer
{
	public IconSetEvaluator(CfValueRange rule)
	{
		super(rule);
	}

	/**
	 * The icon is the index of the highest threshold after the first that the cell's number
	 * reaches (0 when it reaches none); a threshold flagged as enabled is reached at equality,
	 * otherwise only above it. Thresholds are plain values (numbers and formula results, as the
	 * rule computed them), percents of the range from the rule's minimum to its maximum, or
	 * percentiles of the rule's values. Returns false, and sets nothing, for a cell without a
	 * number.
	 */
	public boolean evaluate(CellGrid sheet, int col, int row, SpreadsheetStyles.IconSetHolder sets, IntHolder icon,
			BooleanHolder reverse)
	{
		CfValueRange rule = (CfValueRange) getRule();
		IconSetRule source = rule.getSource();
		Cell cell = sheet.getCellEntry(col, row);
		if (source == null || cell == null || cell.resolveValueType() != CellType._ct_number)
		{
			return false;
		}
		ErrorValue error = new ErrorValue();
		double value = cell.evaluateNumberNow(error);
		boolean hasError = error.hasError();
		error.release();
		if (hasError)
		{
			return false;
		}
		ObjectList thresholds = source.getLowThreshold();
		double[] values = rule.getValues();
		int count = BinaryIo.countOf(thresholds);
		int index = 0;
		for (int i = count - 1; i > 0; i--)
		{
			CfvoValue threshold = (CfvoValue) BinaryIo.itemAt(thresholds, i);
			double raw = (values != null && i < values.length) ? values[i] : 0.0;
			double limit;
			switch (threshold.getType())
			{
				case _cfvo_percent:
					limit = rule.getMinimum() + (rule.getMaximum() - rule.getMinimum()) * raw / 100.0;
					break;
				case _cfvo_percentile:
					limit = rule.percentile(raw);
					break;
				case _cfvo_min:
				case _cfvo_automin:
					limit = rule.getMinimum();
					break;
				case _cfvo_max:
				case _cfvo_automax:
					limit = rule.getMaximum();
					break;
				default:
					limit = raw;
					break;
			}
			if (threshold.isEnabled() ? value >= limit : value > limit)
			{
				index = i;
				break;
			}
		}
		if (sets != null)
		{
			sets.setIconSet(source.getIconSet());
		}
		if (icon != null)
		{
			icon.setValue(index);
		}
		if (reverse != null)
		{
			reverse.setValue(source.isReverseOrder());
		}
		return true;
	}

	@Override
	public void onDealloc()
	{
	}
}
