/*
 * Draws one or two short labels side by side, centred horizontally, on a background sized to fit
 * the labels rather than the whole view. setTextTransform stores the labels and invalidates only
 * on a change. draw measures the labels through initTextWidth, paints the background, then calls
 * onDraw, which places the labels using the widths just measured, so onDraw relies on draw having
 * run first.
 */
package com.privenex.document.baseframe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import draleVel.android.widget.TextView;

import com.privenex.util.Utils;

public class TransformInfoTextView extends TextView {

    /**
     * Labels drawn by onDraw; the TextView's own text is not painted from these.
     */
    private CharSequence mTextFirst;
    private CharSequence mTextSecond;
    
    /**
     * Measured pixel widths and the gap between the labels, recomputed on every draw by
     * initTextWidth.
     */
    private int mFirstTextWidth;
    private int mSecondtextWidth;
    private int mSpace;

    private final int TEXT_SPACE = 11;
    /**
     * An 11 dp gap converted to pixels; field initializers run after the TextView constructor, so
     * getContext is available here.
     */
    private int mTextSpace = Utils.dipToPixel(getContext(), TEXT_SPACE);

    public TransformInfoTextView(Context context) {
        super(context);
    }

    public TransformInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformInfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextTransform(String first, String second) {
        boolean needinvalidate = false;
        // Skips the comparison only when both old and new are null. equals(null) is
        // false, so changing a label to null always counts as a change.
        if(mTextFirst != null || first != null) {
            if (mTextFirst == null || !mTextFirst.toString().equals(first)) {
                mTextFirst = first;
                needinvalidate = true;
            }
        }

        if(mTextSecond != null || second != null) {
            if (mTextSecond == null || !mTextSecond.toString().equals(second)) {
                mTextSecond = second;
                needinvalidate = true;
            }
        }

        if(needinvalidate) {
            invalidate();
        }
    }

    @SuppressLint({"NewApi", "WrongCall"})
    @SuppressWarnings("deprecation")
    @Override
    public void draw(Canvas canvas) {
        // The view paints its own centred background and onDraw's text instead of the standard
        // ones, so super.draw is not called: it would paint both a second time.
        canvas.save();

        initTextWidth();
        
        Drawable publicBg = getBackground();

        if (publicBg != null) {
            // Background width is both labels plus the gap and horizontal padding, at least the
            // minimum width, and centred: in a 300 px view, 80 + 22 + 60 + 10 + 10 = 182 px,
            // starting at 59.
            int nWidth = mFirstTextWidth + mSpace + mSecondtextWidth + getPaddingLeft() + getPaddingRight();
            
            if(nWidth < getMinWidth()) {
                nWidth = getMinWidth();
            }

            int nLeft = (getWidth() - nWidth)>>1;
            publicBg.setBounds(nLeft, 0, nLeft + nWidth, getBottom() - getTop());
            publicBg.draw(canvas);
        }
        
        this.onDraw(canvas);
        canvas.restore();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Baseline taken from the TextView's own layout, so the view's text and font size set the
        // vertical position of both labels.
        int bottom = getLayout().getLineTop(1) - getLayout().getLineDescent(1);
        int extendedBottom = getExtendedPaddingBottom();
        int extendedTop = getExtendedPaddingTop();
        
        // Centres the layout's height in the space between the extended paddings.
        int offset = (getHeight() - (extendedTop + extendedBottom) - getLayout().getHeight())>>1;
        canvas.translate(0, extendedTop + offset);
        int textLength = mFirstTextWidth + mSpace + mSecondtextWidth;
        // Clears the lowest bit so the halving below is exact: 171 becomes 170.
        textLength = textLength&(~1);
        int nLeft = (getWidth() - textLength)>>1;

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        if(mTextFirst != null && mTextFirst.length()>0) {
            canvas.drawText(mTextFirst, 0, mTextFirst.length(), nLeft, bottom, paint);
        }

        if(mTextSecond != null && mTextSecond.length()>0) {
            // The second label starts after the first label's width and the gap.
            canvas.drawText(mTextSecond, 0, mTextSecond.length(), nLeft + mFirstTextWidth + mSpace, bottom, paint);
        }
    }

    private void initTextWidth() {
        mFirstTextWidth = 0;
        mSecondtextWidth = 0;
        mSpace = 0;
        if(mTextFirst != null && mTextFirst.length()>0) {
            mFirstTextWidth = (int) getLayout().getPaint().measureText(mTextFirst, 0, mTextFirst.length());
        }
        if(mTextSecond != null && mTextSecond.length()>0) {
            // The gap counts only when a second label exists, so a single label is centred with no
            // trailing space.
            mSpace = mTextSpace;
            mSecondtextWidth = (int) getLayout().getPaint().measureText(mTextSecond, 0, mTextSecond.length());
        }
    }

}
