/*
 * Draws a gray dashed rectangle inset by one eighth of the view's size on each side, with a sample
 * string from resources centered inside it in a serif font. One Paint is reused for both, switched
 * from dashed stroke to anti-aliased fill on every draw.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.valroro.o2.api.R;

public class PlaceholderBox extends PlaceholderFrameView {
	
	private Paint textPaint = new Paint();
	private PathEffect dashEffect = new DashPathEffect(new float[] {3, 3}, 0);
	private Rect textBounds = new Rect();
	private String text;
		
	@Override
	protected void onDraw(Canvas pGLState) {
		// For example, a view 160 wide gets 20 pixels of padding, so the box spans 20 to 140.
		int paddingH = getWidth() / 8;
		int paddingV = getHeight() / 8;
		
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(3);
		
		textPaint.setAntiAlias(false);
		textPaint.setPathEffect(dashEffect);
		pGLState.drawRect(paddingH, paddingV, getWidth() - paddingH, getHeight() - paddingV, textPaint);
		
		// draw text
		textPaint.setPathEffect(null);
		// For example, a height of 80 with paddingV 10 gives a text size of 35.
		int textHeight = (getHeight() - paddingV) / 2;
		textPaint.setStyle(Paint.Style.FILL);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textHeight);
		// Only the first character's bounds are measured for vertical centering, so text must be
		// non-empty.
		textPaint.getTextBounds(text, 0, 1, textBounds);
		// Center alignment makes x the text's middle; the baseline is placed at (height + glyph
		// height) / 2.
		pGLState.drawText(text, getWidth() / 2, (getHeight() + textBounds.height()) / 2, textPaint);
	}
	
	public PlaceholderBox(Context context) {
		super(context);
		
		textPaint.setColor(0xFF888888);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.SERIF);
	
		text = getResources().getString(R.string.o2__example_text_box);
	}
	
	
}
