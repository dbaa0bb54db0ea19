/*
 * Derives a data bar's range and its drawing anchors for a region. applyTo collects statistics
 * through PercentileStats, takes the low end from the first value rule and the high end from the
 * second, and widens the range symmetrically in middle mode. It stores the result as the minimum
 * and maximum. During a layout pass, buildBars resolves the style colors, places the zero axis and
 * builds the anchors, which DataBarEvaluator later picks between for each cell.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.ConditionalValueType;
import com.valroro.o2.formula.SpreadsheetStyles.DataBarAxisPosition;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;

class DataBarRule extends PercentileStats
{
	/**
	 * onDealloc releases and clears both bars; buildBars replaces positiveBar on each call.
	 */
	public AnchorGeometry positiveBar = null;
	public AnchorGeometry negativeBar = null;

	protected FormatSettings settings = null;

	public DataBarRule()
	{
		super();

		positiveBar = null;
		negativeBar = null;
	}

	public AnchorGeometry getBar(boolean is_pos)
	{
		return is_pos ? positiveBar : negativeBar;
	}

	public FormatSettings getSettings()
	{
		return settings;
	}

	@Override
	public void applyTo(CellGrid region, int row, int col, boolean add_anchor)
	{
		ErrorValue errobj = new ErrorValue();

		// Percentile data is tracked only when one of the two value rules is of the percentile
		// type.
		super.collectValues(region, (getSettings().getSecondRule() != null && getSettings().getSecondRule().getType() == ConditionalValueType._cfvo_percentile) || (getSettings().getFirstRule() != null && getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_percentile), add_anchor);

		// Local copies of the collected range: min feeds the percent formulas below, and max may
		// be overwritten by the second rule.
		double max = getMaximum();
		double min = getMinimum();
		double value;

		if (getSettings().getFirstRule() != null)
		{
			if (getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_automin)
			{
		// An automatic minimum pins an all-positive range to start at zero: a collected minimum of
		// 4 becomes 0, while -3 is kept.
		value = min > 0.0 ? 0.000000000 : min;
			}
			else if (getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_num || getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_formula)
			{
		value = evaluateFormula(region, row, col, getSettings().getFirstRule().getValue(), errobj);
			}
			else if (getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_percent)
			{
		value = (BinaryIo.parseDouble(getSettings().getFirstRule().getValue()) * (max - min)) / 100.000000000 + min;
			}
			else if (getSettings().getFirstRule().getType() == ConditionalValueType._cfvo_percentile)
			{
		value = percentile(BinaryIo.parseDouble(getSettings().getFirstRule().getValue()));
			}
			else
			{
		// Unrecognized types, like a missing first rule, fall back to the collected minimum.
		value = min;
			}
		}
		else
		{
			value = min;
		}

		if (getSettings().getSecondRule() != null)
		{
			if (getSettings().getSecondRule().getType() == ConditionalValueType._cfvo_automax)
			{
		// An automatic maximum lifts an all-negative range up to zero; other values stay as
		// collected.
		if (max < 0.0)
		{
			max = 0.000000000;
		}
			}
			else if (getSettings().getSecondRule().getType() == ConditionalValueType._cfvo_num || getSettings().getSecondRule().getType() ==
				ConditionalValueType._cfvo_formula)
			{
		max = evaluateFormula(region, row, col, getSettings().getSecondRule().getValue(), errobj);
			}
			else if (getSettings().getSecondRule().getType() == ConditionalValueType._cfvo_percent)
			{
		// Example: 80 percent with minimum 10 and maximum 60 gives 80*50/100 + 10 = 50.
		max = (BinaryIo.parseDouble(getSettings().getSecondRule().getValue()) * (max - min)) / 100.000000000 + min;
			}
			else if (getSettings().getSecondRule().getType() == ConditionalValueType._cfvo_percentile)
			{
		max = super.percentile(BinaryIo.parseDouble(getSettings().getSecondRule().getValue()));
			}
		}

		//	Middle mode extends chart in both directions
		if (getSettings().getMode() == DataBarAxisPosition._dbap_middle)
		{
			// The side with the larger magnitude wins: minimum -3 and maximum 10 become -10..10,
			// and minimum -20 and maximum 10 become -20..20.
			if (-value > max)
			{
		max = -value;
			}
			else
			{
		value = -max;
			}
		}

		// DataBarEvaluator scales each cell against these stored values, and getZeroPosition reads
		// them.
		setMaximum(max);
		setMinimum(value);

		//	Compute anchors now, if we're in a layout process
		if (add_anchor)
		{
			// Anchors are built only during layout; otherwise the bars from an earlier build are
			// left as they are.
			buildBars(region);
		}

		errobj.release();
	}

	public void setSettings(FormatSettings new_val)
	{
		settings = new_val;
	}

	/**
	 * Each of the four colors is created only when its style is set, and an absent style is passed
	 * to the anchors as null. Every created color is released at the end, after the anchors have
	 * been built from it.
	 */
	public boolean buildBars(CellGrid region)
	{
		CellStyle dxf = getSettings().getFillStyle();
		ColorValue fill_color = null;

		if (dxf != null)
		{
			fill_color = new ColorValue();
			fill_color.setValue(region.actionHandler.findStyleIndex(getSettings().getFillStyle(), true));
		}

		dxf = getSettings().getFontStyle();

		ColorValue border_color = null;

		if (dxf != null)
		{
			border_color = new ColorValue();
			border_color.setValue(region.actionHandler.findStyleIndex(getSettings().getFontStyle(), true));
		}

		dxf = getSettings().getBorderStyle();
		ColorValue icon_a_color = null;

		if (dxf != null)
		{
			icon_a_color = new ColorValue();
			icon_a_color.setValue(region.actionHandler.findStyleIndex(getSettings().getBorderStyle(), true));
		}

		dxf = getSettings().getIconStyle();
		ColorValue icon_b_color = null;

		if (dxf != null)
		{
			icon_b_color = new ColorValue();
			icon_b_color.setValue(region.actionHandler.findStyleIndex(getSettings().getIconStyle(), true));
		}

		//
		//	Compute zero position based on the current settings
		//
		double zero_position = 0.00000000000;

		// The zero position is the fraction of the bar where the axis sits: 0 for none, 0.5 for
		// middle, and computed from the stored range for auto; any other mode keeps 0.
		switch (getSettings().getMode())
		{
			case _dbap_none:
				zero_position = 0.00000000000;

		break;
			case _dbap_middle:
				zero_position = 0.50000000000;

		break;
			case _dbap_auto:
				zero_position = getZeroPosition();

		break;
		}

		dxf = getSettings().getExtraStyle();
		ColorValue g_color = null;

		if (dxf != null)
		{
			g_color = new ColorValue();
			// The axis color is resolved only when the axis falls strictly inside the bar; at 0 or
			// 1 it is set to -256.
			g_color.setValue(
			//	Only use when needed
			zero_position != 0.00000000000 &&
			zero_position != 1.00000000000 ?
			region.actionHandler.findStyleIndex(getSettings().getExtraStyle(), true)
			: -256);
		}

		//
		//	Swap colors if isFlagged is set
		//
		if (getSettings().isFlagged())
		{
			// Flagging mirrors the axis position, so 0.25 becomes 0.75, and swaps the fill and
			// font colors with the border and icon colors.
			zero_position = 1.00000000000 - zero_position;

			ColorValue tmp = icon_a_color;

			icon_a_color = fill_color;
			fill_color = tmp;

			tmp = icon_b_color;
			icon_b_color = border_color;
			border_color = tmp;
		}

		boolean is_vertical = getSettings().isVisible();
		boolean use_gradient = getSettings().isEnabled();

		positiveBar = new AnchorGeometry(fill_color, border_color, icon_a_color
			,icon_b_color, g_color, zero_position, is_vertical, use_gradient);

		// The negative anchor takes the same colors with the two pairs exchanged, and this method
		// builds it only in none mode.
		if (getSettings().getMode() == DataBarAxisPosition._dbap_none)
		{
			negativeBar = new AnchorGeometry(icon_a_color, icon_b_color
			,fill_color, border_color, g_color, zero_position, is_vertical
			,use_gradient);
		}

		if (fill_color != null)
		{
			fill_color.release();
		}

		if (border_color != null)
		{
			border_color.release();
		}

		if (icon_a_color != null)
		{
			icon_a_color.release();
		}

		if (icon_b_color != null)
		{
			icon_b_color.release();
		}

		if (g_color != null)
		{
			g_color.release();
		}

		return true;
	}

	public void clearSettings()
	{
		settings = null;
	}

	/**
	 * Returns where zero falls within the minimum–maximum range as a fraction. It gives 0 when all
	 * values are non-negative or the range is empty, and 1 when all are non-positive. Example:
	 * minimum -5 and maximum 15 give -(-5)/20 = 0.25.
	 */
	public double getZeroPosition()
	{
		//
		//	Figure out normal zero position
		//
		boolean is_all_pos = getMinimum() >= 0.00000000000 && getMaximum() > 0.00000000000;
		boolean is_all_neg = getMinimum() < 0.00000000000 && getMaximum() <= 0.00000000000;
		double zero_position = 0.00000000000;

    double denom = getMaximum() - getMinimum();
		if (is_all_pos || denom == 0.00000000000)
		{
			zero_position = 0.00000000000;
		}
		else if (is_all_neg)
		{
			zero_position = 1.00000000000;
		}
		else
		{
			zero_position = - ((getMinimum()) /
			denom);
		}

		return zero_position;
	}

	@Override
	public CfRuleRenderer createRenderer()
	{
		renderer = new DataBarEvaluator(this);

		return renderer;
	}

	@Override
	public void onDealloc()
	{
		clearSettings();

		if (positiveBar != null)
		{
			positiveBar.release();
			positiveBar = null;
		}

		if (negativeBar != null)
		{
			negativeBar.release();
			negativeBar = null;
		}
	}
}
