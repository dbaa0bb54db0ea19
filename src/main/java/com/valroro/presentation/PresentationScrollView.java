/*
 * Scrolls a presentation slide, which must be a SingleSlideView held as child 0, and routes
 * touches between it, a laser pointer and gesture detectors. When the slide cannot handle touch,
 * each event is shifted into its coordinates and dispatched to it first. When it can, this view
 * consumes the event, feeding the pointer and, while the pointer is hidden, the detectors.
 * Playback events from the bus toggle child clipping and hide the pointer. The pointer is looked
 * up on attach, so playback events and touches expect the view to be attached.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import citrix.android.view.View;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.ZoomListener;
import com.valroro.iphone.Point2F;
import com.valroro.o2.action.PlaybackEvent;
import com.valroro.o2.api.R;
import com.valroro.utils.DisplayUtils;

public class PresentationScrollView extends FullScrollView implements Subscriber {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private LaserPointerView laserPointer;

    protected EventBus eventBus = EventBus.getInstance();

    /** Told of every scroll of the slide (the presentation view), so an open text editor lays out again. */
    public ZoomListener viewportListener;

    public PresentationScrollView(Context context) {
        super(context);
        init();
    }

    public PresentationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PresentationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Children start unclipped; PLAY turns clipping on and STOP turns it off again.
        setClipChildren(false);

        Context applicationContext = citrix.android.content.Context.getApplicationContext(getContext());
        gestureDetector = new GestureDetector(applicationContext, new SlideGestureListener());
        scaleDetector = new ScaleGestureDetector(applicationContext, new SlideScaleListener());
    }

    @Override
    public void onEvent(BusEvent<?> event) {
        // Only PlaybackEvent is acted on; any other bus event is ignored.
        if (event instanceof PlaybackEvent) {
            onPresentationCommand((PlaybackEvent) event);
        }
    }

    public void onPresentationCommand(PlaybackEvent event) {
        switch (event.getAction()) {
            case PLAY:
                setClipChildren(true);
                break;
            // STOP falls through to the navigation cases, so stopping both turns clipping off and
            // hides the laser pointer.
            case STOP:
                setClipChildren(false);
            case GO_TO_END:
            case GO_TO_START:
            case MOVE_BACK:
            case MOVE_FORWARD:
                laserPointer.hide();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isTouchAllowed(MotionEvent event) {
        // yes if more than one finger is touching
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatch = false;
        SingleSlideView view = (SingleSlideView) getChildAt(0);

        if (!view.canHandleTouch()) {
            // The copy is shifted by the slide's position relative to this view plus the current
            // scroll, so the slide gets coordinates in its own space; it is recycled afterwards,
            // and the original event is left unchanged for super.
            MotionEvent copy = MotionEvent.obtain(event);
            Point2F corner = DisplayUtils.getRelativePosition(this, view);
            copy.offsetLocation(corner.x + getScrollX(), corner.y + getScrollY());

            dispatch = view.dispatchTouchEvent(copy);

            copy.recycle();
        }

        // If the slide consumed the copy, super dispatch is skipped.
        return dispatch || super.dispatchTouchEvent(event);
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    public void registerEvents() {
        @SuppressWarnings("rawtypes")
        Enum[] events = new Enum[] {
                PlaybackEvent.PlaybackType.PLAY,
                PlaybackEvent.PlaybackType.STOP,
                PlaybackEvent.PlaybackType.MOVE_FORWARD,
                PlaybackEvent.PlaybackType.MOVE_BACK,
                PlaybackEvent.PlaybackType.GO_TO_END,
                PlaybackEvent.PlaybackType.GO_TO_START
        };

        eventBus.register(this, PlaybackEvent.class, events);
    }

    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        android.view.View root = getRootView();
        // The pointer is searched for from the root view, so it can sit anywhere in the window's
        // hierarchy rather than inside this view.
        laserPointer = (LaserPointerView) View.findViewById(root, R.id.o2__laser_pointer);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Super is not called: each visible child is laid out again at its existing bounds, so
        // positions set on the child elsewhere are kept.
        int loop = getChildCount();
        for (int i = 0; i < loop; i++) {
            android.view.View child = getChildAt(i);
            if (child.getVisibility() != android.view.View.GONE) {
                // set position
                child.layout(child.getLeft(),
                        child.getTop(),
                        child.getRight(),
                        child.getBottom()
                );
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (viewportListener != null) {
            viewportListener.onViewportChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        SingleSlideView scrollChild = (SingleSlideView) getChildAt(0);

        // When the slide can handle touch, the event counts as handled even if no detector acts on
        // it.
        if (scrollChild.canHandleTouch()) {
            handled = true;

            // send laser pointer motion
            laserPointer.onTouchEvent(event);

            // The pointer becomes visible only 500 ms after a down, so until then moves still
            // reach the detectors; once it is visible, gestures and scaling stop.
            if (laserPointer.getVisibility() != android.view.View.VISIBLE) {
                // pass the event to the gesture and scale detectors
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
            }
        }

        return handled || super.onTouchEvent(event);
    }

}
