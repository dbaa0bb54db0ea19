/*
 * Turns a color scale's value points into concrete limits for a region. applyTo collects the
 * region's statistics through PercentileStats and evaluates each entry of the scale's primary
 * list. It stores the first result as the minimum, the last as the maximum and any middle one as
 * the midpoint. ColorScaleEvaluator, created by createRenderer, reads these limits for each cell.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.ConditionalValueType;
import com.valroro.o2.xml.BinaryIo;

class ColorScaleRule extends PercentileStats
{
	protected FormatPair scale = null;
	protected double midpoint = 0.0;
	protected boolean reversed = false;

	public ColorScaleRule()
	{
	}

	public FormatPair getScale()
	{
		return scale;
	}

	public void setMidpoint(double new_val)
	{
		midpoint = new_val;
	}

	@Override
	public void applyTo(CellGrid region, int row, int col, boolean add_anchor)
	{
		ErrorValue errobj = new ErrorValue();

		//	See if we have to track percentile values
		boolean percentile_required = false;

		// Percentile data is collected only if at least one entry needs it, which is checked
		// before collectValues runs.
		for (int i = 0, data_len = BinaryIo.countOf(getScale().getPrimary()); i < data_len;
			i++)
		{
			CfvoValue cfvo = (CfvoValue)BinaryIo.elementAt(getScale().getPrimary(), i);

			if (cfvo.getType() == ConditionalValueType._cfvo_percentile)
			{
				percentile_required = true;

				break;
			}
		}

		//	Collect stat data
		super.collectValues(region, percentile_required, add_anchor);

		// Captured before the loop, so percent entries use the collected statistics even after
		// setMinimum has replaced the minimum.
		double max = getMaximum();
		double min = getMinimum();
		double value = 0.0;

		int data_len = BinaryIo.countOf(getScale().getPrimary());

		for (int i = 0; i < data_len; ++i)
		{
			CfvoValue cfvo = (CfvoValue)BinaryIo.elementAt(getScale().getPrimary(), i);
			ConditionalValueType val_type = cfvo.getType();

		if (val_type == ConditionalValueType._cfvo_num || val_type ==
			ConditionalValueType._cfvo_formula)
			{
		value = evaluateFormula(region, row, col, cfvo.getValue(),
			errobj);
			}
			else if (val_type == ConditionalValueType._cfvo_percent)
			{
		// A percent entry maps linearly onto the collected range: 25 with minimum 0 and maximum
		// 200 gives 25*200/100 + 0 = 50.
		value = (BinaryIo.parseDouble(cfvo.getValue()) * (max - min)) /
			100.000000000 + min;
			}
			else if (val_type == ConditionalValueType._cfvo_percentile)
			{
		// A percentile entry evaluates its value as a formula and passes the result to percentile.
		value = super.percentile(evaluateFormula(region, row, col,
			cfvo.getValue(), errobj));
			}
			else if (val_type == ConditionalValueType._cfvo_max)
			{
		value = max;
			}
			else if (val_type == ConditionalValueType._cfvo_min)
			{
		value = min;
			}

			// With a single entry only the minimum is set; a middle entry also sets reversed,
			// which makes the evaluator use the third color.
			if (i == 0)
			{
		setMinimum(value);
			}
			else if (i == BinaryIo.countOf(getScale().getPrimary()) - 1)
			{
		setMaximum(value);
			}
			else
			{
		setMidpoint(value);
		setReversed(true);
			}
		}

		errobj.release();
	}

	public void setScale(FormatPair new_val)
	{
		scale = new_val;
	}

	public void setReversed(boolean new_val)
	{
		reversed = new_val;
	}

	public void clearScale()
	{
		scale = null;
	}

	public double getMidpoint()
	{
		return midpoint;
	}

	public boolean isReversed()
	{
		return reversed;
	}

	@Override
	public CfRuleRenderer createRenderer()
	{
		renderer = new ColorScaleEvaluator(this);

		return renderer;
	}

	@Override
	public void onDealloc()
	{
		clearScale();
	}
}
