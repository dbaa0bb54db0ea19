/*
 * Computes the color that a color-scale rule gives one cell. The cell's number is placed on the
 * rule's minimum–maximum range, or on one of the two halves split by the midpoint. The two colors
 * that bound that segment are then blended per ARGB channel. The colors are the rule's secondary
 * list resolved through the grid's action handler, and the limits are the ones
 * ColorScaleRule.applyTo stores.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

class ColorScaleEvaluator extends CfRuleRenderer
{
	public ColorScaleEvaluator(ColorScaleRule base)
	{
		super(base);
	}

	/**
	 * Blends two ARGB colors channel by channel in proportion to where value lies between minval
	 * and maxval; value is clamped first. When maxval equals minval color1 is returned.
	 */
	public int interpolateColor(double value, double minval, double maxval, int color1, int color2)
	{
		if (value < minval)
		{
			value = minval;
		}

		if (value > maxval)
		{
			value = maxval;
		}

		//
		//	Figure out weights for each color
		//
		double w1 = maxval - value;
		double w2 = value - minval;
		double w_den = maxval - minval;

		if (w_den == 0)
		{
			return color1;
		}

		// Each channel is read as 0–255 and weighted by the value's distance from the opposite
		// end; for example, value 3 on 0..10 with red 0 in color1 and 200 in color2 gives (0*7 +
		// 200*3)/10 = 60.
		int a = (int)MathUtil.round((((char)((color1 >>> 24) & 0xff) * w1) + ((char)((color2 >>> 24) & 0xff) * w2)) / w_den);
		int r = (int)MathUtil.round((((char)((color1 >>> 16) & 0xff) * w1) + ((char)((color2 >>> 16) & 0xff) * w2)) / w_den);
		int g = (int)MathUtil.round((((char)((color1 >>> 8) & 0xff) * w1) + ((char)((color2 >>> 8) & 0xff) * w2)) / w_den);
		int b = (int)MathUtil.round((((char)(color1 & 0xff) * w1) + ((char)(color2 & 0xff) * w2)) / w_den);
		//
		//	Carefully combine everything into <alpha, red, green, blue>
		//
		a &= 0xff;
		r &= 0xff;
		g &= 0xff;
		b &= 0xff;

		int color = (a << 24) | (r << 16) | (g << 8) | b;

		return color;
	}

	public boolean evaluateCell(CellGrid region, int current_row, int current_col, IntHolder value)
	{
		CellAddress ref = new CellAddress(region, current_row, current_col);
		ErrorValue errobj = new ErrorValue();

		Cell cell = region.getCellEntry(current_row, current_col);
		// Missing or empty cells give no color: value is left untouched and the result is false.
		if (cell == null || cell.resolveValueType() == CellType._ct_empty)
		{
			ref.release();
			errobj.release();

			return false;
		}

		boolean retval = false;
		CellType ct = cell.resolveValueType();
		ObjectVector env_stack = BinaryIo.createCleared();

		// Only numeric cells that evaluate without error get a color; a cell of any other type
		// returns false.
		if (ct == CellType._ct_number)
		{
			double d_val = cell.evaluateNumberNow(errobj);

			if (!errobj.hasError())
			{
		retval = true;

		ColorScaleRule rule = (ColorScaleRule)getRule();
		ObjectVector color_list = rule.getScale().getSecondary();

		// The colors stay -256 when the secondary list has fewer than two entries; with exactly
		// two entries, col3 keeps -256.
		int col1 = -256;
		int col2 = -256;
		int col3 = -256;

		if (BinaryIo.countOf(color_list) >= 2)
		{
			int dclr_index = region.actionHandler.findStyleIndex(
			(CellStyle)BinaryIo.elementAt(color_list, 0), true);
			int dclr_index2 = region.actionHandler.findStyleIndex(
			(CellStyle)BinaryIo.elementAt(color_list, 1), true);

			//	3 colors are specified (has midpoint)
			if (BinaryIo.countOf(color_list) == 3)
			{
			int dclr_index3 = region.actionHandler.findStyleIndex(
			(CellStyle)BinaryIo.elementAt(color_list, 2), true);

			col1 = dclr_index;
			col2 = dclr_index2;
			col3 = dclr_index3;
			}
			else
			{
			col1 = dclr_index;
			col2 = dclr_index2;
			}
		}

		double minval = 0.0;
		double maxval = 0.0;

		// ColorScaleRule.applyTo sets this flag when the scale has a middle entry. The branch then
		// picks the lower half (minimum to midpoint, col1 to col2) or the upper half (midpoint to
		// maximum, col2 to col3).
		if (rule.isReversed())
		{
			//	Two scale lines
			if (d_val < rule.getMidpoint())
			{
			minval = rule.getMinimum();
			maxval = rule.getMidpoint();
			}
			else
			{
			minval = rule.getMidpoint();
			maxval = rule.getMaximum();

			col1 = col2;
			col2 = col3;
			}
		}
		else
		{
			minval = rule.getMinimum();
			maxval = rule.getMaximum();
		}

		int color = interpolateColor(d_val, minval, maxval, col1, col2);

		// value may be null when the caller wants only the true or false result.
		if (value != null)
		{
			value.setValue(color);
		}
			}
		}

		// The temporary stack and the per-call objects are released on this path as well as on the
		// early return above.
		BinaryIo.clearAll(env_stack);

		if (env_stack != null)
		{
			env_stack.release();
		}

		ref.release();
		errobj.release();

		return retval;
	}

	@Override
	public void onDealloc()
	{
	}
}
