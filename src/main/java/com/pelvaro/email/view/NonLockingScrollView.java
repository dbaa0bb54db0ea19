package com.pelvaro.email.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * {@link ScrollView} subclass that forwards motion events to {@link WebView}s nested under it
 * so that changing focus doesn't lock the scrolling state.
 */
public class NonLockingScrollView extends ScrollView {

    /**
     * Reused rect for hit testing.
     */
    private static final Rect tempRect = new Rect();

    /**
     * Whether this view has started intercepting a gesture that began over a {@link WebView}.
     */
    private boolean intercepting = false;

    /**
     * The {@link WebView}s nested in this {@link NonLockingScrollView}. *NOT* static.
     */
    private final ArrayList<View> webViews = new ArrayList<View>();

    public NonLockingScrollView(Context context) {
        super(context);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final boolean isUpEvent = ev.getActionMasked() == MotionEvent.ACTION_UP;
        // Lifting the finger ends an intercepted gesture. The up event is fed to onTouchEvent so a
        // click can complete.
        if (isUpEvent && intercepting) {
            // Make sure to clear the intercept state when the user lifts their finger,
            // and to actually handle the up event to close "click" gestures.
            intercepting = false;
            this.onTouchEvent(ev);
            return true;
        }
        else if (!intercepting && !touchHitsWebView(ev, webViews)) {
            return super.onInterceptTouchEvent(ev);
        }

        // Over a WebView, this records whether ScrollView would take the gesture. It still returns
        // false so the WebView keeps receiving events.
        intercepting = super.onInterceptTouchEvent(ev);

        // The touch is over a WebView: handle the event here as well while still
        // letting it reach the WebView.
        if (intercepting) {
            this.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // children are available once inflation has finished
        collectWebViews(this);
    }

    /**
     * This walks the tree depth-first and is called only from onFinishInflate(). WebViews added
     * later are never hit-tested.
     */
    private void collectWebViews(View node) {
        if (node instanceof WebView) {
            webViews.add(node);
        } else if (node instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)node;
            final int childCount = citrix.android.view.ViewGroup.getChildCount(vg);
            for (int i = 0; i < childCount; i++) {
                collectWebViews(citrix.android.view.ViewGroup.getChildAt(vg, i));
            }
        }
    }

    private static boolean touchHitsWebView(MotionEvent ev, ArrayList<View> webViews) {
        // This uses the pointer that caused this action, not always the first pointer.
        final int i = ev.getActionIndex();
        final float x = ev.getX(i);
        final float y = ev.getY(i);

        for (View webView : webViews) {
            if (!isVisibleOrAnimating(webView)) continue;

            // tempRect is static and shared, so this is only correct on one thread at a time.
            webView.getHitRect(tempRect);
            if (tempRect.contains((int)x, (int)y)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isVisibleOrAnimating(View v) {
        // A view with a running animation counts as a hit target even when not VISIBLE.
        return (v.getVisibility() == View.VISIBLE) || (v.getAnimation() != null);
    }
}
