/*
 * Draws a laser-pointer image that follows a touch, shown after the primary pointer has been down
 * for 500 ms and hidden on up or cancel. It positions itself through FrameLayout margins, so its
 * layout params must be FrameLayout.LayoutParams.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.ActivationPolicyHandler;

public class LaserPointerView extends ImageView {
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };

    public LaserPointerView(Context context) {
        super(context);
    }

    public LaserPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaserPointerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void showDelayed(int timeout) {
        postDelayed(showRunnable, timeout);
    }

    /**
     * Also drops a pending delayed show, so a tap released within the delay never makes the
     * pointer appear.
     */
    public void hide() {
        removeCallbacks(showRunnable);
        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the primary pointer's down, up and cancel events change visibility; other pointers
        // only move it.
        if (event.getActionIndex() == 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showDelayed(500);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                hide();
            }
        }

        int DecalFromFingerPx = ActivationPolicyHandler.dpToPx(getContext(), 40);
        // Centres the image horizontally on the touch and puts its bottom edge the offset above
        // the finger; a touch at (300, 400) with a 100 by 60 image and an 80 px offset gives
        // margins of 250 and 260.
        int x = (int) event.getX() - getWidth() / 2;
        int y = (int) event.getY() - (getHeight() + DecalFromFingerPx);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(x, y, 0, 0);
        setLayoutParams(layoutParams);

        // Returns false, so the event is not reported as consumed.
        return false;
    }
}
