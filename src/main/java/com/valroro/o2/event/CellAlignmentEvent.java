/*
 * Carries a cell alignment change with optional horizontal and vertical parts, which toString
 * prints only when they are set. Each nested enum converts to and from the spreadsheet's alignment
 * constants, so the two sides map to each other.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.formula.FormulaConstants;

public class CellAlignmentEvent extends BusEvent<EventAction>
{
	public final HorizontalAlign horizontal;
	public final VerticalAlign vertical;

	public CellAlignmentEvent(EventAction action, HorizontalAlign horizontal, VerticalAlign vertical)
	{
		super(action);
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = describe();

		if (horizontal != null)
			sb.append("::hAlign=").append(horizontal);

		if (vertical != null)
			sb.append("::vAlign=").append(vertical);

		return sb.toString();
	}

	public enum VerticalAlign
	{
		TOP,
		MIDDLE,
		BOTTOM;

		/**
		 * Starts at BOTTOM, so any spreadsheet value without a case below becomes BOTTOM. A null
		 * argument throws NullPointerException at the enum switch.
		 */
		public static VerticalAlign fromSpreadsheet(FormulaConstants.VerticalAlignment alignment)
		{
			VerticalAlign va = BOTTOM;

			switch (alignment)
			{
				case _cf_va_top:
					va = TOP;
					break;

				case _cf_va_center:
					va = MIDDLE;
					break;

				case _cf_va_bottom:
					va = BOTTOM;
					break;
			}

			return va;
		}

		public FormulaConstants.VerticalAlignment toSpreadsheet()
		{
			FormulaConstants.VerticalAlignment alignment;
			switch (this)
			{
				case TOP:
					alignment = FormulaConstants.VerticalAlignment._cf_va_top;
					break;

				case MIDDLE:
					alignment = FormulaConstants.VerticalAlignment._cf_va_center;
					break;

				case BOTTOM:
					alignment = FormulaConstants.VerticalAlignment._cf_va_bottom;
					break;

				// All three values have a case above, so this default only matters if a constant
				// is added; it picks top, not the bottom default used by fromSpreadsheet.
				default:
					alignment = FormulaConstants.VerticalAlignment._cf_va_top;
					break;
			}
			return alignment;
		}
	}

	public enum HorizontalAlign
	{
		GENERAL,
		CENTER,
		RIGHT,
		LEFT;

		/**
		 * Starts at GENERAL, so unmatched values become GENERAL; the four handled values map back
		 * unchanged through toSpreadsheet, for example _cf_ha_left to LEFT and back to
		 * _cf_ha_left.
		 */
		public static HorizontalAlign fromSpreadsheet(FormulaConstants.HorizontalAlignment alignment)
		{
			HorizontalAlign ha = GENERAL;

			switch (alignment)
			{
				case _cf_ha_general:
					ha = GENERAL;
					break;

				case _cf_ha_center:
					ha = CENTER;
					break;

				case _cf_ha_left:
					ha = LEFT;
					break;

				case _cf_ha_right:
					ha = RIGHT;
					break;
			}

			return ha;
		}

		public FormulaConstants.HorizontalAlignment toSpreadsheet()
		{
			FormulaConstants.HorizontalAlignment alignment;
			switch (this)
			{
				case GENERAL:
					alignment = FormulaConstants.HorizontalAlignment._cf_ha_general;
					break;

				case CENTER:
					alignment = FormulaConstants.HorizontalAlignment._cf_ha_center;
					break;

				case LEFT:
					alignment = FormulaConstants.HorizontalAlignment._cf_ha_left;
					break;

				case RIGHT:
					alignment = FormulaConstants.HorizontalAlignment._cf_ha_right;
					break;

				// Only reached if a constant is added, and it matches the GENERAL fallback of
				// fromSpreadsheet.
				default:
					alignment = FormulaConstants.HorizontalAlignment._cf_ha_general;
					break;
			}
			return alignment;
		}
	}
}
