/*
 * Draws a two-part swatch: the upper half shows the current color given to setColor, and the lower
 * half shows the starting color given to setOrgColor.
 */
package com.privenex.component.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerColorView extends View {

	private int mColor = 0;
	private int mOrgColor = 0;

	public ColorPickerColorView(Context context) {
		super(context);
	}

	public ColorPickerColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ColorPickerColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Redraws at once. setOrgColor does not invalidate, so a change to it shows only at the next
	 * redraw.
	 */
	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setOrgColor(int Orgcolor) {
		mOrgColor = Orgcolor;
	}

	public int getColor()
	{
		return mColor;
	}

	@Override
	public void draw(Canvas c)
	{
		// Each half spans the full view width. For example, a 100px-tall view gets the current
		// color in rows 0–50 and the starting color below.
		int height = getWidth();
		int width = getHeight();

		Paint p = new Paint();
		p.setColor(mColor);
		p.setStyle(Paint.Style.FILL);

		float half = width / 2;
		float fwidth = height;

		c.drawRect(0, 0, fwidth, half, p);

		p.setColor(mOrgColor);
		c.drawRect(0, half, fwidth, width, p);

		super.draw(c);
	}
}
