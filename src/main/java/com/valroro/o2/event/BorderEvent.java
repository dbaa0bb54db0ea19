/*
 * Carries a border change: which line style, which edges of the selection, and an optional width.
 * getLineWidth turns the style into a stroke width, and toString writes the style code in hex plus
 * any width and edges that are set.
 */
package com.valroro.o2.event;

import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.TypedStyleEvent;
import com.valroro.o2.xml.FormatConstants;

public class BorderEvent extends TypedStyleEvent
{
	public BorderType borders = BorderType._border_none;
	public Integer width;

	public BorderEvent(EventAction action, Kind element, FormatConstants.LineStyle style, Integer lineWidth, BorderType borders)
	{
		super(action, element, style);
		this.borders = borders;
		this.width = lineWidth;
	}

	/**
	 * maps the line style to a stroke width; zero when no positive width is set.
	 */
	public int getLineWidth()
	{
		// The width only switches the stroke on; its size is never used, so width 5 with
		// _ls_dashed gives 3, the same as width 1.
		if (this.width != null && this.width > 0)
		{
			switch (this.style)
			{
				case _ls_solid:
					return 1;

				case _ls_dotted_round:
				case _ls_dotted:
					return 4;

				case _ls_dashed:
					return 3;

				case _ls_dashed_long:
					return 8;
			}
		}

		// Styles with no case above, such as any style other than the five listed, also end up
		// here and return 0.
		return 0;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = describe();

		// The style is read with no null check, unlike width and borders.
		sb.append("::style=").append(Integer.toHexString(this.style.getCode()));

		if (this.width != null)
			sb.append("::width=").append(this.width);

		if (this.borders != null)
			sb.append("::borders=").append(this.borders);

		return sb.toString();
	}

	public enum BorderType
	{
		_border_none,
		_border_all,
		_border_inner,
		_border_outer,
		_border_left,
		_border_top,
		_border_right,
		_border_bottom,
	}
}
