/*
 * Draws a two-part ok/cancel bar and tracks which half a finger is pressing. The touch listener
 * sets leftPressed or rightPressed on a down event, onDraw paints the pressed half in red, and an
 * up event clears both flags and asks for a redraw. The captions are read from string resources in
 * the constructor. The measured height is always buttonHeight, whatever the parent offers.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.o2.api.R;

/**
 * Ok/cancel button bar.
 */
public class DialogButtons
    extends View
{
    /** Height of the buttons bar*/
    public float buttonHeight = 50;

    /** Caption of the ok button */
    private String okLabel;

    /** Caption of the cancel button */
    private String cancelLabel;

    /** Left button currently pressed */
    boolean leftPressed = false;

    /** Right button currently pressed */
    boolean rightPressed = false;

    /**
     * Loads the captions and installs the touch listener.
     */
    public DialogButtons( final Context context, final AttributeSet attrs )
    {
        // The touchListener field is initialised after this super call returns and before the
        // lines below run, so it is already set when it is installed.
        super(context, attrs);

        okLabel = getResources().getString(R.string.o2__okButton);
        cancelLabel = getResources().getString(R.string.o2__cancelButton);
        this.setOnTouchListener(touchListener);
    }

    /**
     * Built in code: loads the captions and installs the touch listener as inflating does.
     */
    public DialogButtons( final Context context )
    {
        this(context, null);
    }


    private OnTouchListener touchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                leftPressed = false;
                rightPressed = false;
                DialogButtons.this.invalidate();
            }
            else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Down only records which half was hit and does not invalidate. The highlight
                // shows up at the next redraw, such as the one a move event requests.
                final int x = (int)event.getX();

                // A touch exactly on the middle column sets neither flag: with width 200, x 99 is
                // left, x 101 is right and x 100 is neither.
                leftPressed = x < getWidth() / 2;
                rightPressed = x > (getWidth() / 2);
                // Consumed unless the view handles it itself, so move and up still arrive.
                return !v.isClickable();
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                DialogButtons.this.invalidate();
                return true;
            }
            // Up returns false, so the view does not claim it as consumed.
            return false;
        }
    };


    // Render the buttons
    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(2, 1, width - 2, 1, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(2, 2, width - 2, 2, paint);
        // The white and light gray vertical lines side by side form the divider between the two
        // halves.
        canvas.drawLine(width / 2 + 1, 5, width / 2 + 1, height - 5, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(width / 2, 5, width / 2, height - 5, paint);

        // With width 200 and height 50 the halves are (5,5)-(98,47) and (102,5)-(198,47).
        Rect leftButton = new Rect(5, 5, width / 2 - 2, height - 3);
        Rect rightButton = new Rect(width / 2 + 2, 5, width - 2, height - 3);

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(16);

        Rect bounds1 = new Rect();
        Rect bounds2 = new Rect();

        paint.getTextBounds(okLabel, 0, okLabel.length(), bounds1);
        paint.getTextBounds(cancelLabel, 0, cancelLabel.length(), bounds2);

        // Each caption is centred by its measured bounds. The y passed to drawText is the
        // baseline, so adding the text height to the box's top plus bottom centres the glyphs
        // vertically. For a 20x12 caption in the left half above, x = (5+98-20)/2 = 41 and y =
        // (5+47+12)/2 = 32.
        canvas.drawText(okLabel,
                        (leftButton.left + leftButton.right - bounds1.width()) / 2,
                        (leftButton.top + leftButton.bottom + bounds1.height()) / 2,
                        paint);
        canvas.drawText(cancelLabel,
                        (rightButton.left + rightButton.right - bounds2.width()) / 2,
                        (rightButton.top + rightButton.bottom + bounds2.height()) / 2,
                        paint);


        // The highlight is a filled rectangle drawn after the captions, so it covers the text of
        // the pressed half.
        if (leftPressed) {
            paint.setColor(Color.RED);
            canvas.drawRect(leftButton, paint);
        }
        if (rightPressed) {
            paint.setColor(Color.RED);
            canvas.drawRect(rightButton, paint);
        }
    }

    // Fixed height
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width that the parent's spec yields and replaces the height with buttonHeight,
        // truncated to whole pixels.
        setMeasuredDimension(getMeasuredWidth(), (int)(buttonHeight));
    }
}
