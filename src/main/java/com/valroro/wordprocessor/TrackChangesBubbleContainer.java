/*
 * Hosts a single TrackChangesBubbleView over a light grey background and forwards refreshes,
 * selection, offset and all touch events to it. setFrame places the container in its parent and
 * sizes the child to fill it from its own origin.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.FloatRectHelper;

/**
 * Container for the view that manages the fly out bubbles
 * displaying contents of tracked changes.
 */
public class TrackChangesBubbleContainer extends FrameLayout {

    private TrackChangesBubbleView bubbleView = null;

    public TrackChangesBubbleContainer(Context context, CoreTextPageView view) {
        super(context);

        bubbleView = new TrackChangesBubbleView(context, view);
        addView(bubbleView);
        setBackgroundColor(Color.argb(255, 245, 242, 242));
    }

    public void refresh() {
        // Layout must come before invalidate so that the redraw reads freshly computed bubble
        // positions.
        bubbleView.layoutBubbles();

        bubbleView.invalidate();
    }

    public void selectBubble(TrackChangeBubble bubble, CoreTextScrollView scrollView) {
        bubbleView.selectBubble(bubble);
    }

    public void setBubbleOffset(boolean b, int offset) {
        bubbleView.setOffset(b, offset);
    }

    public void onHide() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return bubbleView.onTouchEvent(event);
    }

    public void setFrame(FloatRectHelper rect) {
        // Coordinates are truncated to int. The child is laid out in container-local coordinates,
        // so it always starts at 0,0.
        layout((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
        bubbleView.layout(0, 0, (int)rect.width(), (int)rect.height());
    }
}
