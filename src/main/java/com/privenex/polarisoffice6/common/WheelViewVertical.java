/*
 * Draws a column of numeric values as text, with no child views. The hosting WheelScrollVertical
 * scrolls it, and onDraw reads that offset to paint only the rows near the middle, with the
 * centred row in the selection colour and size. setParentHeight splits the viewport into
 * mUnitCount equal rows. It also makes the view tall enough for all values plus blank rows before
 * and after, so the first and last values can reach the middle. The scroller converts between
 * positions and offsets through getChildScrollDistance and getChildPosition. init must run before
 * drawing, and nothing is drawn until setParentHeight gives a nonzero row height.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import draleVel.android.widget.TextView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Locale;

public class WheelViewVertical extends TextView {

    public WheelViewVertical(Context context) {
        super(context);
    }

    public WheelViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WheelScrollVertical mScroll = null;
    /**
     * Row height in px, viewport height divided by mUnitCount; it stays 0 until setParentHeight
     * runs, which keeps onDraw idle.
     */
    private int mOneUnitHeight = 0;

    /**
     * Rows visible in the viewport; 5 gets two blank rows at each end, any other count gets one.
     */
    private int mUnitCount = 0;
    /**
     * Blank space above the first value, so value p sits in the middle row when the offset is p
     * rows.
     */
    private int mBeforeSpace;
    private Paint mPaint = null;

    private int mColorSelection;
    private int mColorSide;
    private int mTextSizeSelection;
    private int mTextSizeSide;

    /**
     * Viewport height last given by the scroller; getVisibleHeight returns it, and the scroller
     * passes it to its animation as the unit height.
     */
    private int mParentHeight = 0;

    public int getVisibleHeight()
    {
        return mParentHeight;
    }

    ArrayList<Integer> mData;
    /**
     * Size of mData taken in init; getDataCount reports this snapshot, while drawText checks the
     * list itself.
     */
    private int mDataSize;

    /**
     * -1 after init until the scroller stores a selection.
     */
    private int mCurrentPosition;

    /**
     * True shows values as integers; false shows tenths, so 125 is drawn as 12.5.
     */
    private boolean mInteger;

    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    /**
     * Keeps the given list rather than a copy, reads the selection colour from the style type and
     * the side colour from a fixed resource, and creates the paint that onDraw waits for.
     */
    public void init(WheelScrollVertical wheelScroll, ArrayList<Integer> data, boolean bInteger, int iSizeSelection, int iSizeSide, int iUnitCount, CommonNumberInputPopupWindow.INPUT_TYPE type) {
        mUnitCount = iUnitCount;
        mScroll = wheelScroll;
        mData = data;
        mDataSize = mData.size();
        mCurrentPosition = -1;
        mInteger = bInteger;

        int iResID = GUIStyleInfo.getSpinTextColorRes(mStyleType);
        mColorSelection = citrix.android.content.Context.getResources(getContext()).getColor(iResID);
        mColorSide = citrix.android.content.Context.getResources(getContext()).getColor(R.color.spin_tcolor_n);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextSizeSelection = iSizeSelection;
        mTextSizeSide = iSizeSide;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null)
            return;
        if (mScroll == null)
            return;
        if (mOneUnitHeight == 0)
            return;

        // Rounds the offset to the nearest row, which is the value in the middle row: an offset of
        // 130 with 50 px rows gives 3.
        int iCurrentPos = (int) ((float) mScroll.getScrollY() / mOneUnitHeight + 0.5f);
        // Only rows near the middle are painted, two each way or three when more than four rows
        // are visible; drawText skips indices outside the data.
        if (mUnitCount > 4)
            drawText(canvas, iCurrentPos - 3, false);
        drawText(canvas, iCurrentPos - 2, false);
        drawText(canvas, iCurrentPos - 1, false);
        drawText(canvas, iCurrentPos, true);
        drawText(canvas, iCurrentPos + 1, false);
        drawText(canvas, iCurrentPos + 2, false);
        if (mUnitCount > 4)
            drawText(canvas, iCurrentPos + 3, false);
    }

    private void drawText(Canvas canvas, int index, boolean objLarge)
    {
        if( !(0 <= index && index <=  mData.size()-1)) {
            return;
        }

        if( objLarge )
        {
            mPaint.setColor(mColorSelection);
            mPaint.setTextSize( mTextSizeSelection );
        }
        else
        {
            mPaint.setColor(mColorSide);
            mPaint.setTextSize(mTextSizeSide);
        }

        // 9, 0 Height was  match
        String strHeightCheck = "1";
        // Text height comes from the glyph "1" rather than from the value itself, so every value
        // gets the same vertical placement whatever its digits.
        Rect rect = new Rect();
        mPaint.getTextBounds(strHeightCheck, 0, 1, rect);
        int iHeight = rect.height();

        // 9, 0 Width was different
        String strText;
        if( mInteger )
            strText = String.format(Locale.getDefault(),"%d", mData.get(index) );
        else
            strText = String.format(Locale.getDefault(),"%1.1f", (float)mData.get(index)/10.f );
        int iTextWidth = (int) mPaint.measureText(strText);
        // Centred horizontally from the measured width, shifted 1 px left.
        float x = -1 + (getWidth() - iTextWidth) / 2;

        // The baseline centres the glyph height in its row: with 40 px rows, 80 px before space,
        // glyph height 20 and index 3, y is 80+120+30 = 230, so the glyph spans 210..230 inside
        // the row 200..240.
        float y = mBeforeSpace + index * mOneUnitHeight + (mOneUnitHeight + iHeight) / 2;

        canvas.drawText( strText, x, y, mPaint);
    }

    public void setCurrentPosition(int index) {
        mCurrentPosition = index;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDataCount() {
        return mDataSize;
    }

    /**
     * Offset that brings a position into the middle row.
     */
    public int getChildScrollDistance(int position) {
        return mOneUnitHeight*position;
    }

    /**
     * Nearest position for an offset, with ties rounding down: with 40 px rows, 70 gives 2
     * (remainder 30 beats 10) and 60 gives 1 (20 does not beat 20).
     */
    public int getChildPosition(int distance) {
        if(distance % mOneUnitHeight > mOneUnitHeight - distance % mOneUnitHeight)
            return distance/mOneUnitHeight+1;
        return distance/mOneUnitHeight;
    }

    public int indexOf(int val) {
        return mData.indexOf(val);
    }

    public int getData(int index) {
        return mData.get(index);
    }

    /**
     * Stores the viewport height but stops early for a zero row count or a nonpositive height.
     * Otherwise rows get integer height, e.g. 250/5 = 50, and with 10 values and 5 rows the view
     * becomes 50 × 14 = 700 px tall with 100 px before the first value.
     */
    public void setParentHeight(int iHeight )
    {
        mParentHeight = iHeight;
        if( mUnitCount == 0 )
            return;
        if( mParentHeight <= 0 )
            return;

        mOneUnitHeight = mParentHeight/mUnitCount;

        int listHeight;
        if( mUnitCount == 5  )
        {
            listHeight = mOneUnitHeight * (mData.size()+4);
            mBeforeSpace = mOneUnitHeight*2;
        }
        else
        {
            listHeight = mOneUnitHeight * (mData.size()+2);
            mBeforeSpace = mOneUnitHeight*1;
        }


        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,listHeight));
    }

    public void setStyleType(GUIStyleInfo.StyleType type){
        mStyleType = type;
    }

}
