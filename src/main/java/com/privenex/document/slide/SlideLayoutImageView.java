/*
 * An ImageView that can paint an extra bitmap under its normal content, and that exposes
 * setEnabled as setEnable, the method the slide layout picker calls.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SlideLayoutImageView extends ImageView
{
    private Bitmap mMasterImage = null;
    private Rect mImageRect = null;

    public SlideLayoutImageView(Context context)
    {
        super( context );
    }

    public SlideLayoutImageView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
    }

    public SlideLayoutImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super( context, attrs, defStyle );
    }

    public void setMasterImage(Bitmap masterImage, int left, int top, int right, int bottom)
    {
        mMasterImage = masterImage;
        // right and bottom are used as width and height. For example, (10, 20, 100, 50) gives a
        // box from (10, 20) to (110, 70).
        mImageRect = new Rect(left, top, right+left, bottom+top );
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if( mMasterImage != null )
        {
            // A null source rectangle scales the whole bitmap into mImageRect. Drawing it before
            // super.onDraw puts it under the view's own drawable.
            canvas.drawBitmap( mMasterImage, null, mImageRect, null);
        }
        super.onDraw(canvas);
    }

    public void setEnable(boolean isEnable)
    {
        setEnabled(isEnable) ;
    }
}
