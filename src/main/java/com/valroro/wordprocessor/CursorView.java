/*
 * Draws the text cursor as one vertical line in a transparent view that takes no clicks. The color
 * and stroke width are read once in the constructor. setBounds places the view and records the
 * line's x and length for onDraw, so it must run before the cursor is shown.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valroro.o2.api.R;

class CursorView extends View {
  public CursorView(Context context) {
    super(context);
    this.strokeWidth =
        citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__selection_handle_stroke_thickness);
    this.cursorColor = getResources().getColor(R.color.o2__text_cursor_color);
    setBackgroundColor(Color.TRANSPARENT);
    setClickable(false);
    setWillNotDraw(false);
  }
  
  public void setBounds(com.valroro.iphone.FloatRectHelper bounds) {
    // This is half the width in the view's own coordinates, so bounds 4 wide put the line at x=2.
    this.centerX = (bounds.width() / 2.0F);
    this.cursorHeight = bounds.height();
    layout((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawLine(this.centerX, 0.0F, this.centerX, this.cursorHeight, com.valroro.iphone.ActivationPolicyHandler.obtainStrokePaint(this.cursorColor, this.strokeWidth));
  }
  
  private float cursorHeight;
  
  private float centerX;
  
  private final float strokeWidth;
  
  private final int cursorColor;
}
