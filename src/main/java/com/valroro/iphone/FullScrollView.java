/*
 * Scrolls a single child on both axes, keeping the position in offsetX and offsetY alongside the
 * base view's own scroll values. Touch drags call scrollBy directly, while a quick release starts
 * a Scroller fling that computeScroll advances frame by frame through clampScrollX and
 * clampScrollY. Key presses scroll by moving focus or by paging. Pinch gestures scale zoomScale
 * between minZoom and maxZoom and report each step to zoomCallback. Focus scrolling waits for
 * layout: requestLayout sets pendingLayout, requestChildFocus parks the focused view, and onLayout
 * scrolls to it and reapplies the stored offset; scroll listeners and viewListener hear of
 * position changes.
 */
package com.valroro.iphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.valroro.notes.DocumentEditorCallback;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link FrameLayout} holding a single child that can be scrolled both
 * horizontally and vertically, with optional clamping to the content bounds,
 * flinging, key navigation and pinch zooming.
 */
public class FullScrollView extends FrameLayout {
    /**
     * Extra margins past the content on each side, set by setExtraBounds; clamping, drag limits,
     * flings and the overflow tests all let the view scroll this far beyond the child.
     */
    protected int extraLeft = 0;
    protected int extraRight = 0;
    protected int extraTop = 0;
    protected int extraBottom = 0;
    /**
     * Bounding box of the children as computed by updateContentBounds; it starts from zero, so it
     * always includes the origin.
     */
    protected int contentLeft;
    protected int contentTop;
    protected int contentRight;
    protected int contentBottom;
    /**
     * The scroll position this view tracks itself; scrollTo and computeScroll update it together
     * with super.scrollTo, and flings and animated scrolls start from it.
     */
    protected int offsetY;
    protected int offsetX;
    /**
     * When false, clampScrollX and clampScrollY return their input unchanged, so scrolling is not
     * held to the content bounds.
     */
    protected boolean clampEnabled = true;
    /**
     * Multiplied by the detector's factor on each pinch step and then held between getMinZoomScale
     * and getMaxZoomScale.
     */
    public float zoomScale = 1.0F;
    /**
     * Both limits default to 1, so hasZoomRange is false until one of them is changed.
     */
    public float minZoom = 1.0F;
    public float maxZoom = 1.0F;
    /**
     * Told when a pinch starts, at each step and at the end; at the start it also supplies the
     * scale that the steps multiply from.
     */
    public com.valroro.iphone.ZoomListener zoomCallback = null;
    /** Told of the scroll offset after every scroll (the spreadsheet view). */
    public com.valroro.iphone.ZoomListener viewListener = null;
    public DocumentEditorCallback notes = null;

    /**
     * Scale configuration
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Scratch rectangle shared by the key, focus and proximity code; every use overwrites it, so a
     * value must be read before calling another method that refills it, such as isNearHorizontally
     * or scrollPage.
     */
    private final Rect tempRect = new Rect();
    /**
     * Runs flings and animated scrolls; computeScroll reads its current position on each frame.
     */
    private Scroller scroller;
    /**
     * True until onLayout runs and set again by requestLayout; while true, focus changes are not
     * scrolled into view straight away.
     */
    private boolean pendingLayout = true;
    /**
     * Read from XML attributes; when set, onMeasure stretches a smaller child to fill the view on
     * that axis.
     */
    private boolean fillViewportY;
    private boolean fillViewportX;

    /**
     * Focused view waiting for the next layout pass before it is scrolled into view.
     */
    private View pendingFocusChild = null;

    /**
     * Set by onInterceptTouchEvent once a move passes the touch slop; while either flag is true,
     * every further move is taken from the child.
     */
    private boolean horizontalDragging = false;
    private boolean verticalDragging = false;
    /**
     * When false, passing the touch slop does not start a drag, so the child keeps the gesture.
     */
    private boolean draggingEnabled = true;
    /**
     * When false, isContentTallerThanView and isContentWiderThanView both return false, which
     * turns off touch scrolling, flings and arrow-key scrolling.
     */
    private boolean overflowEnabled = true;

    /**
     * Time of the last animated scroll; animateScrollBy uses it to jump, not animate, when calls
     * arrive within 250 ms of each other.
     */
    private long lastScrollTime;
    /**
     * Last touch point; onTouchEvent moves it on each move event, so drag deltas are measured per
     * event, not from the first touch.
     */
    private float touchDownX;
    private float touchDownY;

    private ArrayList<ScrollListener> scrollListeners = new ArrayList<>();
    /**
     * While true, requestChildFocus does not scroll to the newly focused view.
     */
    private boolean suppressFocusScroll;
    /**
     * Chooses between animateScrollBy and scrollBy in scrollVertically and scrollHorizontally,
     * which serve key and resize scrolling; touch drags scroll directly either way.
     */
    private boolean smoothScrolling = true;
    /**
     * Obtained on the first touch the view handles and recycled on ACTION_UP, so each gesture
     * starts with a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * Number of fingers last seen; a change resets the reference point so adding or lifting a
     * finger does not make the content jump.
     */
    private int pointerCount = 0;

    /**
     * Construct a new scroll view.
     *
     * @param context The Context the view is running in.
     */
    public FullScrollView(Context context) {
        this(context, null);
    }

    /**
     * Construct a new scroll view from the attributes.
     *
     * @param context The Context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public FullScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    /**
     * Construct a new scroll view from the attributes.
     *
     * @param context The Context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *            will be applied (beyond what is included in the theme). This
     *            may either be an attribute resource, whose value will be
     *            retrieved from the current theme, or an explicit style
     *            resource.
     */
    public FullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Creates the scroller and focus settings before the attributes are read, so the setters
        // below can already request layout.
        initScroller();
        // The pinch detector is made only when isMainThread returns true; otherwise scaleDetector
        // stays null and onTouchEvent skips pinch handling.
        if (ActivationPolicyHandler.isMainThread()) {
            scaleDetector = new ScaleGestureDetector(this.getContext(), new ZoomListener(
                    this));
            // Quick scale off means a double tap followed by a drag does not zoom; only two-finger
            // pinches do.
            setQuickScale(scaleDetector, false);
        }
        // In the layout editor preview no attributes are read, so both fill flags keep their false
        // default.
        if (!isInEditMode()) {
            // The typed array is recycled at the end of this block after both flags are read.
            TypedArray a =
                    citrix.android.content.Context.obtainStyledAttributes(context, attrs,
                            R.styleable.o2__FullScrollView);

            boolean fitX =
                    a.getBoolean(R.styleable.o2__FullScrollView_o2__fillViewportX, false);
            boolean fitY =
                    a.getBoolean(R.styleable.o2__FullScrollView_o2__fillViewportY, false);
            // Each setter requests layout only when the value actually changes.
            setFillViewportX(fitX);
            setFillViewportY(fitY);
            contentLeft = 0;
            contentTop = 0;
            contentRight = 0;
            contentBottom = 0;
            a.recycle();
        }
    }

    /**
     * setQuickScaleEnabled exists from API level 19; on older levels the call is skipped and the
     * detector keeps its default.
     */
    private static void setQuickScale(ScaleGestureDetector detector, boolean value) {
        if (Build.VERSION.SDK_INT >= 19) {
            detector.setQuickScaleEnabled(value);
        }
    }

    /**
     * Uses the Scroller's default interpolator; the view is made focusable so it can take key
     * events when no child can, and descendants get the first chance at focus.
     */
    private void initScroller() {
        scroller = new Scroller(getContext(), null);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
    }

    /**
     * Stores the value as is, without applying the zoom limits or relaying out.
     */
    protected void setZoomScale(float scaleFactor) {
        this.zoomScale = scaleFactor;
    }

    /**
     * Pinch listener that writes the outer view's zoomScale; owner is the same view, passed in
     * when the detector is built.
     */
    private class ZoomListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        public ZoomListener(FullScrollView _owner) {
            super();
            this.owner = _owner;
        }

        public FullScrollView owner;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Example: zoomScale 1.5 and factor 1.2 give 1.8; with maxZoom 1.6 the result is held
            // at 1.6.
            FullScrollView.this.zoomScale *= detector.getScaleFactor();
            FullScrollView.this.zoomScale =
                    Math.max(getMinZoomScale(),
                            Math.min(FullScrollView.this.zoomScale, getMaxZoomScale()));
            // The child's on-screen size uses its own scale factors; zoomScale is not applied to
            // the child here, so the size reflects whatever scale the child already has.
            View srcView = getChildAt(0);

            float newWidth = (int) (srcView.getWidth() * srcView.getScaleX());
            float newHeight = (int) (srcView.getHeight() * srcView.getScaleY());
            int w1 = owner.getWidth();
            int h1 = owner.getHeight();
            // Keeps the scroll between 0 and scaled size minus view size; a child 1000 wide at
            // scale 2 in an 800-wide view with offsetX 1500 gives min(1500, 1200) = 1200, and
            // content narrower than the view gives 0.
            int scrolledPoint_x = Math.max(0, Math.min(owner.offsetX, (int) (newWidth - w1)));
            int scrolledPoint_y = Math.max(0, Math.min(owner.offsetY, (int) (newHeight - h1)));

            // zoom in from a scrolled position
            owner.updateContentBounds();
            // scrollTo clamps once more through clampScrollX and clampScrollY, using the bounds
            // just refreshed.
            owner.scrollTo(scrolledPoint_x, scrolledPoint_y);

            // The callback runs after the scroll, so it sees the adjusted offset.
            if (zoomCallback != null) {
                zoomCallback.onZoomStep(owner, zoomScale);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Without a callback the pinch multiplies from the current zoomScale; with one, the
            // callback's value replaces it first.
            if (zoomCallback != null) {
                zoomScale = zoomCallback.getScaleFactorForZooming();
                zoomCallback.onZoomStart(owner);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            // Bounds are refreshed after the callback so any size change it makes is picked up.
            if (zoomCallback != null) {
                zoomCallback.onZoomEnd(owner, zoomScale);
            }
            owner.updateContentBounds();
        }
    }

    public void setFillViewportY(boolean fillViewport) {
        if (fillViewport != fillViewportY) {
            fillViewportY = fillViewport;
            requestLayout();
        }
    }

    public void setFillViewportX(boolean fillViewport) {
        if (fillViewport != fillViewportX) {
            fillViewportX = fillViewport;
            requestLayout();
        }
    }

    /**
     * Affects key navigation and resize scrolling only; drags, flings and
     * requestChildRectangleOnScreen choose their own way of moving.
     */
    public void setSmoothScrollingEnabled(boolean smooth) {
        smoothScrolling = smooth;
    }

    public void setEnableClamping(boolean enabled) {
        clampEnabled = enabled;
    }

    /**
     * Each addView overload rejects a second child, because measuring, clamping and scrolling all
     * read only child 0.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ScrollView can contain only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ScrollView can contain only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ScrollView can contain only one direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ScrollView can contain only one direct child");
        }
        super.addView(child, index, params);
    }

    /**
     * Measures the child with no limit on either axis, so it takes its natural size; the parent
     * specs are ignored and the size hint is just the sum of margins, for example 8 + 8 = 16.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin,
                        MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin,
                        MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Same unlimited measuring as above, with a size hint of 0 on both axes.
     */
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        final int childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * A focused descendant sees the key first; only an unhandled key reaches the scrolling logic.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Let the focused view and/or our descendants get the key first
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    /**
     * You can call this function yourself to have the scroll view perform
     * scrolling from a key event, just as if the event had been dispatched to
     * it by the view hierarchy.
     *
     * @param event The key event to execute.
     * @return Return true if the event was handled, else false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Clears the scratch rectangle before any of the paging helpers refill it.
        tempRect.setEmpty();

        boolean handled = false;
        // Arrow and space keys scroll only when the content overflows in at least one direction.
        // Otherwise, if this view itself holds focus, any key event moves focus down to the first
        // focusable descendant.
        if (isContentWiderThanView() || isContentTallerThanView()) {
            // Up and down arrows act only when the content is taller than the view; Alt jumps to
            // the first or last page instead of moving focus.
            if (isContentTallerThanView() && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (!event.isAltPressed()) {
                            handled = scrollToNextFocus(FOCUS_UP);
                        } else {
                            handled = fullPageScroll(FOCUS_UP);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (!event.isAltPressed()) {
                            handled = scrollToNextFocus(FOCUS_DOWN);
                        } else {
                            handled = fullPageScroll(FOCUS_DOWN);
                        }
                        break;
                    // Space pages by one view height, down by default and up with Shift.
                    case KeyEvent.KEYCODE_SPACE:
                        scrollPage(event.isShiftPressed() ? FOCUS_UP : FOCUS_DOWN);
                }
            }
            // Runs after the vertical block on the same event; only left and right arrows set
            // handled here.
            if (isContentWiderThanView() && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!event.isAltPressed()) {
                            handled = scrollToNextFocus(FOCUS_LEFT);
                        } else {
                            handled = fullPageScroll(FOCUS_LEFT);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (!event.isAltPressed()) {
                            handled = scrollToNextFocus(FOCUS_RIGHT);
                        } else {
                            handled = fullPageScroll(FOCUS_RIGHT);
                        }
                        break;
                }
            }
        } else if (isFocused()) {
            // With nothing to scroll, a key on this view itself moves focus to the first focusable
            // descendant below.
            View currentFocused = findFocus();
            if (currentFocused == this)
                currentFocused = null;
            View nextFocused =
                    FocusFinder.getInstance().findNextFocus(this, currentFocused,
                            View.FOCUS_DOWN);
            handled =
                    nextFocused != null && nextFocused != this
                            && nextFocused.requestFocus(View.FOCUS_DOWN);
        }
        return handled;
    }

    /**
     * Scrolls so that the given vertical range is on screen and moves the focus
     * to a focusable view inside it.
     *
     * @return true if the view had to scroll
     */
    private boolean findFocusableAndScrollTo(int direction, int top, int bottom) {
        // maxY holds the current top of the visible area and minY its bottom.
        int ysize = getHeight();
        int maxY = getScrollY();
        int minY = maxY + ysize;
        boolean lookUp = direction == FOCUS_UP;
        // With no focusable view in the range, this view itself takes focus.
        View nextFocus = findFocusableInRangeY(lookUp, top, bottom);
        if (nextFocus == null) {
            nextFocus = this;
        }
        boolean didScroll = false;
        // Scrolls only when the range is not fully visible; with the visible area 500 to 1100 and
        // a range 1100 to 1700 going down, delta is 1700 - 1100 = 600.
        if (top < maxY || bottom > minY) {
            int delta;
            if (lookUp) {
                delta = top - maxY;
            } else {
                delta = bottom - minY;
            }
            scrollVertically(delta);
            didScroll = true;
        }
        if (nextFocus != findFocus() && nextFocus.requestFocus(direction)) {
            suppressFocusScroll = true;
            suppressFocusScroll = false;
        }
        return didScroll;
    }

    /**
     * Handle scrolling in response to an arrow keypress.
     *
     * @param direction The direction corresponding to the arrow key that was
     *            pressed
     * @return True if we consumed the event, false otherwise
     */
    public boolean scrollToNextFocus(int direction) {
        // Returns true in every case except when no target is near and both trimmed amounts are
        // zero.
        boolean handled = true;
        View currentFocused = findFocus();
        if (currentFocused == this)
            currentFocused = null;
        View nextFocused =
                FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        // A key step is at most half the view's width or height.
        final int maxJump_x = getMaxScrollAmountX();
        final int maxJump_y = getMaxScrollAmountY();
        // A target within half a view of the visible area on both axes is scrolled into view and
        // then focused.
        if (nextFocused != null && isNearHorizontally(nextFocused, maxJump_x)
                && isNearVertically(nextFocused, maxJump_y)) {
            nextFocused.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(nextFocused, tempRect);
            scrollHorizontally(computeDeltaX(tempRect));

            scrollVertically(computeDeltaY(tempRect));
            nextFocused.requestFocus(direction);
        } else {
            // no new focus
            int scrollAmount_x = maxJump_x;
            // Only FOCUS_UP and FOCUS_DOWN trim these amounts; any other direction leaves both at
            // their maximum.
            int scrollAmount_y = maxJump_y;

            // Example: scrollX 100 with a half-width of 400 trims the step to 100, stopping at the
            // left edge.
            if (direction == FOCUS_UP && getScrollX() < scrollAmount_x) {
                scrollAmount_x = getScrollX();
            } else if (direction == FOCUS_DOWN) {
                int daRight = getChildAt(getChildCount() - 1).getRight();
                int screenRight = getScrollX() + getWidth();
                // Example: content right 2000 and visible right 1800 leave 200, less than a
                // half-width of 400, so the step becomes 200.
                if (daRight - screenRight < maxJump_x) {
                    scrollAmount_x = daRight - screenRight;
                }
            }

            if (direction == FOCUS_UP && getScrollY() < scrollAmount_y) {
                scrollAmount_y = getScrollY();
            } else if (direction == FOCUS_DOWN) {
                int daBottom = getChildAt(getChildCount() - 1).getBottom();
                int screenBottom = getScrollY() + getHeight();
                if (daBottom - screenBottom < maxJump_y) {
                    scrollAmount_y = daBottom - screenBottom;
                }
            }

            // Already at the edge on both axes, so there is nothing to scroll.
            if (scrollAmount_x == 0 && scrollAmount_y == 0) {
                return false;
            }

            // A scroll happens here only when exactly one amount is zero, moving along the other
            // axis; when both are non-zero nothing scrolls in this branch.
            if (scrollAmount_x == 0) {
                scrollVertically(direction == FOCUS_DOWN ? scrollAmount_y : -scrollAmount_y);
            } else if (scrollAmount_y == 0) {
                scrollHorizontally(direction == FOCUS_DOWN ? scrollAmount_x : -scrollAmount_x);
            }
        }
        if (currentFocused != null && currentFocused.isFocused()
                && isViewOffscreen(currentFocused)) {
            // previously focused item still has focus and is off screen, give
            // it up (take it back to ourselves); temporarily force
            // FOCUS_BEFORE_DESCENDANTS so we are sure to get it
            final int descendantFocusability = getDescendantFocusability(); // save
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            requestFocus();
            setDescendantFocusability(descendantFocusability); // restore
        }
        return handled;
    }

    // Keeps the current focus if it is within the screen starting at y, else looks for another
    private View findFocusableNearY(boolean lookUp, int y, View currentFocused) {
        // The search band is the screen starting at y, inset by half the fading edge at each end;
        // y 1000, height 600 and fade 40 give 1020 to 1580.
        int fadingEdge = getVerticalFadingEdgeLength() / 2;
        int top = y + fadingEdge;
        int bottom = y + getHeight() - fadingEdge;
        // The current focus is kept if it overlaps the band at all.
        if (currentFocused != null && currentFocused.getTop() < bottom
                && currentFocused.getBottom() > top) {
            return currentFocused;
        }
        return findFocusableInRangeY(lookUp, top, bottom);
    }

    /**
     * Horizontal twin of findFocusableNearY, using the horizontal fading edge and the view width.
     */
    private View findFocusableNearX(boolean lookLeft, int x, View currentFocused) {
        int fadingEdge = getHorizontalFadingEdgeLength() / 2;
        int left = x + fadingEdge;

        int right = x + getWidth() - fadingEdge;
        if (currentFocused != null && currentFocused.getLeft() < right
                && currentFocused.getRight() > left) {
            return currentFocused;
        }
        return findFocusableInRangeX(lookLeft, left, right);
    }

    // Picks a focusable overlapping the range, preferring fully contained ones
    private View findFocusableInRangeY(boolean lookUp, int top, int bottom) {
        // Candidates are every focusable descendant; getTop and getBottom are in each view's own
        // parent coordinates.
        List<View> focusables = getFocusables(View.FOCUS_FORWARD);
        View closestGoodFocus = null;
        int numFocusables = focusables.size();
        boolean foundFullyContainedFocusable = false;
        for (int i = 0; i < numFocusables; i++) {
            View currentFocus = focusables.get(i);
            int viewTop = currentFocus.getTop();
            int viewBottom = currentFocus.getBottom();
            // Only views overlapping the range count; the first one becomes the candidate.
            if (top < viewBottom && viewTop < bottom) {
                // Strict comparisons, so a view touching a range edge counts as only partly
                // inside.
                boolean viewIsFullyContained = top < viewTop && viewBottom < bottom;
                if (closestGoodFocus == null) {
                    closestGoodFocus = currentFocus;
                    foundFullyContainedFocusable = viewIsFullyContained;
                } else {
                    // Looking up, the view whose top is higher wins; looking down, the view whose
                    // bottom is lower wins.
                    boolean viewIsCloserToTheTop =
                            lookUp ? viewTop < closestGoodFocus.getTop()
                                    : viewBottom > closestGoodFocus.getBottom();
                    // Once a fully contained view is found, only another fully contained view
                    // further in the chosen direction can replace it.
                    if (foundFullyContainedFocusable) {
                        if (viewIsFullyContained && viewIsCloserToTheTop) {
                            closestGoodFocus = currentFocus;
                        }
                    } else {
                        // A fully contained view beats any partial one, whatever its position.
                        if (viewIsFullyContained) {
                            closestGoodFocus = currentFocus;
                            foundFullyContainedFocusable = true;
                        } else if (viewIsCloserToTheTop) {
                            closestGoodFocus = currentFocus;
                            foundFullyContainedFocusable = false;
                        }
                    }
                }
            }
        }

        return closestGoodFocus;
    }

    private View findFocusableInRangeX(boolean lookLeft, int left, int right) {
        // Horizontal twin of findFocusableInRangeY: fully contained views win, then the one
        // furthest left or right by lookLeft.
        List<View> focusables = getFocusables(View.FOCUS_FORWARD);
        View closestGoodFocus = null;
        int numFocusables = focusables.size();
        boolean foundFullyContainedFocusable = false;
        for (int i = 0; i < numFocusables; i++) {
            View currentFocus = focusables.get(i);
            int viewLeft = currentFocus.getLeft();
            int viewRight = currentFocus.getRight();
            // Overlap test with strict bounds; a view that only touches the range is ignored.
            if (left < viewRight && viewLeft < right) {
                boolean viewIsFullyContained = left < viewLeft && viewRight < right;
                if (closestGoodFocus == null) {
                    closestGoodFocus = currentFocus;
                    foundFullyContainedFocusable = viewIsFullyContained;
                } else {
                    final boolean viewIsCloserToTheLeftEdge =
                            lookLeft ? viewLeft < closestGoodFocus.getLeft()
                                    : viewRight > closestGoodFocus.getRight();
                    if (foundFullyContainedFocusable) {
                        if (viewIsFullyContained && viewIsCloserToTheLeftEdge) {
                            closestGoodFocus = currentFocus;
                        }
                    } else {
                        if (viewIsFullyContained) {
                            closestGoodFocus = currentFocus;
                            foundFullyContainedFocusable = true;
                        } else if (viewIsCloserToTheLeftEdge) {
                            closestGoodFocus = currentFocus;
                            foundFullyContainedFocusable = false;
                        }
                    }
                }
            }
        }

        return closestGoodFocus;
    }

    /**
     * Takes effect at the next clamp, drag or fling; it does not rescroll on its own.
     */
    public void setExtraBounds(int left, int top, int right, int bottom) {
        extraLeft = left;
        extraRight = right;
        extraTop = top;
        extraBottom = bottom;
    }

    /**
     * Keeps the left edge at or after contentLeft - extraLeft. If the view is at least as wide as
     * the child plus extraRight, the scroll is reset to 0. For example, view width 300, child
     * width 1000, extraLeft 20, extraRight 30 and scrollX 800 give 300 + 800 > 1030, so scrollX
     * becomes 1000 + 30 - 300 = 730. With clamping off, the value passes through unchanged.
     */
    private int clampScrollX(int scrollX, int width, View child) {
        if (!clampEnabled)
            return scrollX;
        // The child's width is taken after its own scale factor.
        int childWidth = (int) (child.getWidth() * child.getScaleX());
        // contentLeft is at most 0, so the left limit is zero or below, minus extraLeft.
        int minX = contentLeft - extraLeft;
        if (scrollX < minX) {
            scrollX = minX;
        }
        // Content that fits, extra margin included, is pinned to 0 whatever the lower limit was.
        if (width >= (childWidth + extraRight)) {
            scrollX = 0;
        } else if ((width + scrollX) > (extraRight + childWidth)) {
            scrollX = childWidth + extraRight - width;
        }

        return scrollX;
    }

    /**
     * Uses the child's height multiplied by its Y scale. For example, view height 600, child
     * height 1000 at scale 2 (2000), extraBottom 10 and scrollY 1500 give 2100 > 2010, so scrollY
     * becomes 2010 - 600 = 1410.
     */
    private int clampScrollY(int scrollY, int height, View child) {
        if (!clampEnabled)
            return scrollY;

        // The child's height after its own scale factor.
        int childHeight = (int) (child.getHeight() * child.getScaleY());
        int minY = contentTop - extraTop;
        if (scrollY < minY) {
            scrollY = minY;
        }
        // Content that fits, extra margin included, is pinned to 0.
        if (height >= (childHeight + extraBottom)) {
            scrollY = 0;
        } else if ((height + scrollY) > (childHeight + extraBottom)) {
            scrollY = childHeight + extraBottom - height;
        }

        return scrollY;
    }

    /**
     * Hook for subclasses; by default touches are intercepted only while scrollingEnabled is true.
     */
    protected boolean isTouchAllowed(@SuppressWarnings("unused") MotionEvent e) {
        return scrollingEnabled;
    }

    private boolean scrollingEnabled = true;

    /** A child that handles its own drags turns this off so this view does not intercept them. */
    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    /**
     * Example: minZoom 1 and maxZoom 3 give true, which lets touches be intercepted even when
     * nothing overflows.
     */
    protected boolean hasZoomRange() {
        return minZoom != maxZoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchAllowed(ev))
            return false;
        int action = ev.getAction();
        boolean intercepted = false;
        // Once a drag has started, every further move goes to this view rather than the child.
        if (action == MotionEvent.ACTION_MOVE
                && (horizontalDragging || verticalDragging)) {
            return true;
        }
        // An axis that cannot scroll drops its drag flag.
        if (!isContentWiderThanView()) {
            horizontalDragging = false;
        }
        if (!isContentTallerThanView()) {
            verticalDragging = false;
        }

        // With no overflow and no zoom range there is nothing to do, so the child keeps every
        // event.
        if (!(isContentTallerThanView() || isContentWiderThanView() || hasZoomRange())) {
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the finger went down so later moves can be tested against the
                // slop.
                touchDownX = x;
                touchDownY = y;
                // A touch while a fling is still running counts as a drag at once, so the child
                // does not get a tap on moving content.
                horizontalDragging = scroller.isFinished() ? false : true;
                verticalDragging = scroller.isFinished() ? false : true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDragging = false;
                verticalDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int scaledTouchSlop =
                        Math.abs(ViewConfiguration.get(getContext()).getScaledTouchSlop());

                // Example: slop 16 and a sideways move of 20 pixels start a horizontal drag if
                // dragging is enabled.
                if (((int) Math.abs(x - touchDownX)) > scaledTouchSlop) {
                    horizontalDragging = isDraggingEnabled();
                }
                if (((int) Math.abs(y - touchDownY)) > scaledTouchSlop) {
                    verticalDragging = isDraggingEnabled();
                }
                break;
            }
            default:
                break;
        }
        // Intercepting hands the rest of the gesture to onTouchEvent.
        intercepted = horizontalDragging || verticalDragging;
        return intercepted;
    }

    /**
     * Recomputes the box from each child's layout position; a child from -30 to 900 gives
     * contentLeft -30 and contentRight 900, and one from 50 to 900 gives 0 and 900.
     */
    void updateContentBounds() {
        contentLeft = 0;
        contentTop = 0;
        contentRight = 0;
        contentBottom = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            contentLeft = Math.min(contentLeft, child.getLeft());
            contentTop = Math.min(contentTop, child.getTop());
            contentRight = Math.max(contentRight, child.getRight());
            contentBottom = Math.max(contentBottom, child.getBottom());
        }
    }

    protected float getMinZoomScale() {
        return this.minZoom;
    }

    protected float getMaxZoomScale() {
        return this.maxZoom;
    }

    protected float getZoomScale() {
        return this.zoomScale;
    }

    /**
     * The scale detector, when present, sees every event, including ones the scroll logic then
     * ignores.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the base view consumes the event, as it does when this view is clickable, neither
        // pinch nor scrolling sees it.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        // The detector sees the event before the overflow check, so pinching works even when the
        // content fits.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
        }

        // ignore touches that start on a screen edge
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        // Recording the down point here, before the overflow check, keeps a later drag measured
        // from the right place.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = x;
            touchDownY = y;
        }
        // Returning false here means the rest of the gesture is not delivered to this view.
        if (!(isContentWiderThanView() || isContentTallerThanView())) {
            return false;
        }
        // Created lazily so gestures on content that fits do not need a tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Stops any fling and starts velocity tracking fresh for this gesture.
                pointerCount = ev.getPointerCount();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_UP:
                int initialVelocityX;
                int initialVelocityY;
                // The lifting finger is still counted in the event, so one is subtracted.
                pointerCount = ev.getPointerCount() - 1;
                // These are the velocities computed at the last move, in pixels per second.
                initialVelocityX = (int) velocityTracker.getXVelocity();
                initialVelocityY = (int) velocityTracker.getYVelocity();
                // Fast on both axes gives a two-axis fling; otherwise one axis flings alone. The
                // speed is halved and negated because moving the finger right moves the scroll
                // left: a flick at +3000 becomes flingHorizontal(-1500).
                if (Math.abs(initialVelocityX) > ViewConfiguration.getMinimumFlingVelocity()
                        && getChildCount() > 0
                        && Math.abs(initialVelocityY) > ViewConfiguration
                                .getMinimumFlingVelocity()) {

                    flingBy(-initialVelocityX / 2, -initialVelocityY / 2);
                } else if (Math.abs(initialVelocityX) > ViewConfiguration
                        .getMinimumFlingVelocity() && getChildCount() > 0) {

                    flingHorizontal(-initialVelocityX / 2);
                } else if (Math.abs(initialVelocityY) > ViewConfiguration
                        .getMinimumFlingVelocity() && getChildCount() > 0) {

                    flingVertical(-initialVelocityY / 2);
                }

                // The tracker is released at the end of each gesture and obtained again on the
                // next.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Units of 1000 give velocities in pixels per second for ACTION_UP to read.
                velocityTracker.computeCurrentVelocity(1000);

                boolean fingerCountChanged = false;
                if (pointerCount != ev.getPointerCount()) {
                    pointerCount = ev.getPointerCount();
                    fingerCountChanged = true;
                }

                // When a finger is added or lifted the reference point moves to the new position
                // and this event scrolls nothing.
                if (fingerCountChanged) {
                    touchDownX = x;
                    touchDownY = y;
                    break;
                }
                // Positive deltas mean the finger moved left or up, so the scroll position grows.
                int deltaX = (int) (touchDownX - x);
                touchDownX = x;
                int deltaY = (int) (touchDownY - y);
                touchDownY = y;

                // Example: child 1000 wide, view 400, offsetX 100 and extraLeft 0 give 700, so a
                // delta of -50 scrolls by -50 and -900 would be cut to -700.
                if (deltaX < 0) {
                    int rightDelta = getChildAt(0).getWidth() - getWidth() + offsetX
                            + extraLeft;
                    if (rightDelta > 0) {
                        deltaX = Math.max(-rightDelta, deltaX);
                        scrollBy(deltaX, 0);
                    }
                } else if (deltaX > 0) {
                    // Room left to the right: child right minus offsetX minus the inner right edge
                    // plus extraRight; right 1000, offsetX 500, width 400 without padding gives
                    // 100, so a delta of 150 becomes 100.
                    int rightEdge = (getWidth() - getPaddingRight());
                    View element = getChildAt(0);
                    int availableToScroll =
                            getChildAt(0).getRight() - offsetX - rightEdge + extraRight;
                    if (availableToScroll > 0) {
                        deltaX = Math.min(availableToScroll, deltaX);
                        scrollBy(deltaX, 0);
                    }
                }
                if (deltaY < 0) {
                    // Vertical twin of the left-drag limit, using child height, offsetY and
                    // extraTop.
                    int rightVDelta = getChildAt(0).getHeight() - getHeight() + offsetY
                            + extraTop;
                    if (rightVDelta > 0) {
                        deltaY = Math.max(-rightVDelta, deltaY);
                        scrollBy(0, deltaY);
                    }
                } else if (deltaY > 0) {
                    // Vertical twin of the right-drag limit, using the child's bottom, offsetY,
                    // bottom padding and extraBottom.
                    int bottomEdge = (getHeight() - getPaddingBottom());
                    int availableToScrollV =
                            getChildAt(0).getBottom() - offsetY - bottomEdge + extraBottom;
                    if (availableToScrollV > 0) {
                        deltaY = Math.min(availableToScrollV, deltaY);
                        scrollBy(0, deltaY);
                    }
                }
        }
        // Every event that reaches here is consumed, including ones that scrolled nothing.
        return true;
    }

    /**
     * One-shot fling logic.
     *
     * @param velocityX velocity along the X axis
     * @param velocityY velocity along the Y axis
     */
    public void flingBy(int velocityX, int velocityY) {
        // Limits come from child 0: maxX is its right minus the view width plus extraRight, so
        // right 2000, width 800 and extraRight 50 give 1250.
        final boolean movingRight = velocityX > 0;

        View newFocused = getChildAt(0);
        int boundRight = newFocused.getRight();
        int boundDown = newFocused.getBottom();
        int maxX = boundRight - getWidth() + extraRight;
        int maxY = boundDown - getHeight() + extraBottom;
        int minY = contentTop - extraTop;
        int minX = newFocused.getLeft() - extraLeft;
        // The fling starts from the tracked offset; computeScroll advances it on each frame.
        scroller.fling(offsetX, offsetY, velocityX, velocityY, minX, maxX, minY, maxY);
        // The fling's end point is known at once, so focus is moved to a view near where it will
        // land; moving right requests FOCUS_DOWN and moving left FOCUS_UP.
        View nextFocusLeft =
                findFocusableNearX(movingRight, scroller.getFinalX(), findFocus());
        if (nextFocusLeft == null) {
            nextFocusLeft = this;
        }
        if (nextFocusLeft != findFocus()
                && nextFocusLeft.requestFocus(movingRight ? View.FOCUS_DOWN
                        : View.FOCUS_UP)) {
            suppressFocusScroll = true;
            suppressFocusScroll = false;
        }
        // Repeats the focus move for the vertical end point, which may replace the horizontal
        // pick.
        final boolean movingDown = velocityY > 0;
        View nextFocusUp =
                findFocusableNearY(movingDown, scroller.getFinalY(), findFocus());
        if (nextFocusUp == null) {
            nextFocusUp = this;
        }
        if (nextFocusUp != findFocus()
                && nextFocusUp.requestFocus(movingDown ? View.FOCUS_DOWN : View.FOCUS_UP)) {
            suppressFocusScroll = true;
            suppressFocusScroll = false;
        }

        // Invalidating schedules the drawing pass that calls computeScroll.
        invalidate();
        notifyScrollListeners();
    }

    /**
     * One-shot fling logic.
     *
     * @param velocityX velocity along the X axis
     */
    public void flingHorizontal(int velocityX) {
        View element0 = getChildAt(0);
        int boundRight = element0.getRight();
        int maxX = boundRight - getWidth() + extraRight;
        int minX = element0.getLeft() - extraLeft;

        // Y velocity is 0 and the Y range runs from contentTop to Integer.MAX_VALUE, so the
        // vertical position stays where it is.
        scroller.fling(offsetX, offsetY, velocityX, 0, minX, maxX, contentTop,
                Integer.MAX_VALUE);
        final boolean movingRight = velocityX > 0;
        // Picks a view near the fling's end and focuses it, requesting FOCUS_DOWN when moving
        // right.
        View newFocused =
                findFocusableNearX(movingRight, scroller.getFinalX(), findFocus());
        if (newFocused == null) {
            newFocused = this;
        }

        if (newFocused != findFocus()
                && newFocused
                        .requestFocus(movingRight ? View.FOCUS_DOWN : View.FOCUS_UP)) {
            suppressFocusScroll = true;
            suppressFocusScroll = false;
        }

        invalidate();
        notifyScrollListeners();
    }

    /**
     * One-shot fling logic.
     *
     * @param velocityY velocity along the Y axis
     */
    public void flingVertical(int velocityY) {
        View newFocused = getChildAt(0);
        int boundDown = newFocused.getBottom();
        int maxY = boundDown - getHeight() + extraBottom;
        int minY = contentTop - extraTop;
        // X velocity is 0 and the X range runs from contentLeft upward, so the horizontal position
        // stays put.
        scroller.fling(offsetX, offsetY, 0, velocityY, contentLeft, Integer.MAX_VALUE,
                minY, maxY);
        final boolean movingDown = velocityY > 0;
        // Picks a view near the fling's end on the vertical axis and focuses it.
        View newFocusUp = findFocusableNearY(movingDown, scroller.getFinalY(), findFocus());
        if (newFocusUp == null) {
            newFocusUp = this;
        }
        if (newFocusUp != findFocus()
                && newFocusUp.requestFocus(movingDown ? View.FOCUS_DOWN : View.FOCUS_UP)) {
            suppressFocusScroll = true;
            suppressFocusScroll = false;
        }

        invalidate();
        notifyScrollListeners();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        final int length = getVerticalFadingEdgeLength();
        // The top edge fades in over its length: length 40 and offsetY 10 give 0.25.
        if (offsetY < length) {
            return offsetY / (float) length;
        }
        return 1.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        final int length = getVerticalFadingEdgeLength();
        // Child bottom 2000, offsetY 1380 and height 600 leave 20, so with length 40 the strength
        // is 0.5.
        int tempY = getChildAt(0).getBottom();
        int availableToScrollV = tempY - offsetY - getHeight();
        if (availableToScrollV < length) {
            return availableToScrollV / (float) length;
        }
        return 1.0f;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        final int length = getHorizontalFadingEdgeLength();
        // Left edge fades in as offsetX grows, reaching 1 at the fading edge length.
        if (offsetX < length) {
            return offsetX / (float) length;
        }
        return 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if (getChildCount() == 0) {
            return 0.0f;
        }
        final int length = getHorizontalFadingEdgeLength();
        // Space left to the right of the view, divided by the fading edge length when it is
        // shorter.
        int tempY = getChildAt(0).getRight();
        int availableToScrollV = tempY - offsetX - getWidth();
        if (availableToScrollV < length) {
            return availableToScrollV / (float) length;
        }
        return 1.0f;
    }

    /**
     * @return The maximum amount this scroll view will scroll in response to an
     *         arrow event.
     */
    public int getMaxScrollAmountX() {
        // Half the view width; a 720-pixel view gives 360.
        return (int) (0.5f * (getRight() - getLeft()));
    }

    /**
     * @return The maximum amount this scroll view will scroll in response to an
     *         arrow event.
     */
    public int getMaxScrollAmountY() {
        // Half the view height.
        return (int) (0.5f * (getBottom() - getTop()));
    }

    @Override
    protected int computeVerticalScrollRange() {
        int count = getChildCount();
        // Used for the scrollbar; the child's bottom in this view's coordinates, or the view's own
        // height with no child.
        return count == 0 ? getHeight() : (getChildAt(0)).getBottom();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        int count = getChildCount();
        // The child's right edge, or the view's own width with no child.
        return count == 0 ? getWidth() : (getChildAt(0)).getRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass measures the child through measureChildWithMargins with no limits, so its
        // natural size is known before it is stretched.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!(fillViewportX || fillViewportY)) {
            return;
        }
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With no size from the parent on either axis there is nothing to fill.
        if (heightMode == MeasureSpec.UNSPECIFIED && widthMode == MeasureSpec.UNSPECIFIED) {
            return;
        }
        final View child = getChildAt(0);
        if (child == null) {
            return;
        }
        final int availableWidth = getMeasuredWidth();
        final int availableHeight = getMeasuredHeight();
        int width;
        int height;
        // Smaller on both axes with both fill flags set: the child is remeasured to the exact
        // inner size, so 1080 by 1920 with 16 padding per side gives 1048 by 1888.
        if (child.getMeasuredWidth() < availableWidth
                && child.getMeasuredHeight() < availableHeight
                && heightMode != MeasureSpec.UNSPECIFIED
                && widthMode != MeasureSpec.UNSPECIFIED && fillViewportX && fillViewportY) {
            width =
                    MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft()
                            - getPaddingRight(), MeasureSpec.EXACTLY);

            height =
                    MeasureSpec.makeMeasureSpec(availableHeight - getPaddingTop()
                            - getPaddingBottom(), MeasureSpec.EXACTLY);

            child.measure(width, height);
        } else if (child.getMeasuredHeight() < availableHeight
                && heightMode != MeasureSpec.UNSPECIFIED && fillViewportY) {
            final FrameLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            width =
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
                            + getPaddingRight(), lp.width);
            height =
                    MeasureSpec.makeMeasureSpec(availableHeight - getPaddingTop()
                            - getPaddingBottom(), MeasureSpec.EXACTLY);

            child.measure(width, height);
        } else if (child.getMeasuredWidth() < availableWidth
                && widthMode != MeasureSpec.UNSPECIFIED && fillViewportX) {
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            height =
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                            + getPaddingBottom(), lp.height);
            width =
                    MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft()
                            - getPaddingRight(), MeasureSpec.EXACTLY);

            child.measure(width, height);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
            boolean immediate) {
        // Moves the rectangle from the child's own coordinates into this view's content
        // coordinates by the child's position minus its scroll.
        rectangle.offset(child.getLeft() - child.getScrollX(),
                child.getTop() - child.getScrollY());
        return scrollToRect(rectangle, immediate);
    }

    // Scrolls the rectangle into view, at once or animated; returns whether it scrolled
    private boolean scrollToRect(Rect rect, boolean immediate) {
        // Both axes use the same visibility rules, including the fading edge margins.
        int deltaX = computeDeltaX(rect);
        int deltaY = computeDeltaY(rect);
        boolean scroll = deltaX != 0 || deltaY != 0;
        if (scroll) {
            if (immediate) {
                scrollBy(deltaX, deltaY);
            } else {
                animateScrollBy(deltaX, deltaY);
            }
        }
        return scroll;
    }

    public boolean scrollPage(int direction) {
        boolean ret = false;
        boolean down = direction == FOCUS_DOWN;
        // A page is one view height. Down from scrollY 900 with height 600 and bottom 1800 gives
        // top 1500, then 1200 because 1500 + 600 passes 1800; up from 300 gives -300, held at 0.
        int page = getHeight();

        if (down) {
            tempRect.top = getScrollY() + page;
            int count = getChildCount();
            if (count > 0) {
                View view = getChildAt(count - 1);
                if (tempRect.top + page > view.getBottom()) {
                    tempRect.top = view.getBottom() - page;
                }
            }
        } else {
            tempRect.top = getScrollY() - page;
            if (tempRect.top < 0) {
                tempRect.top = 0;
            }
        }
        tempRect.bottom = tempRect.top + page;
        ret = findFocusableAndScrollTo(direction, tempRect.top, tempRect.bottom);
        return ret;
    }

    public boolean fullPageScroll(int direction) {
        // Up targets the first page, 0 to the view height; down targets the last page, ending at
        // the last child's bottom.
        boolean down = direction == FOCUS_DOWN;
        int height = getHeight();
        tempRect.top = 0;
        tempRect.bottom = height;

        if (down) {
            int count = getChildCount();
            if (count > 0) {
                View view = getChildAt(count - 1);
                tempRect.bottom = view.getBottom();
                tempRect.top = tempRect.bottom - height;
            }
        }
        return findFocusableAndScrollTo(direction, tempRect.top, tempRect.bottom);
    }

    private void scrollVertically(int deltaY) {
        // A zero delta does nothing, so no animation or listener call starts.
        if (deltaY != 0) {
            if (smoothScrolling) {
                animateScrollBy(0, deltaY);
            } else {
                scrollBy(0, deltaY);
            }
        }
    }

    private void scrollHorizontally(int deltaX) {
        // A zero delta does nothing.
        if (deltaX != 0) {
            if (smoothScrolling) {
                animateScrollBy(deltaX, 0);
            } else {
                scrollBy(deltaX, 0);
            }
        }
    }

    /**
     * Compute the amount to scroll in the Y direction in order to get a
     * rectangle completely on the screen (or, if taller than the screen,
     * at least the first screen size chunk of it).
     *
     * @param rect The rect.
     * @return The scroll delta.
     */
    protected int computeDeltaY(Rect rect) {
        // Returns 0 when the rectangle is already visible or spans the whole screen.
        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        // Room is kept for a fading edge except where the rectangle meets the content's top or
        // bottom.
        int fadingEdge = getVerticalFadingEdgeLength();

        // leave room for top fading edge as long as rect isn't at very top
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }

        // leave room for bottom fading edge as long as rect isn't at very
        // bottom
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        int scrollYDelta = 0;

        // Example with no fading edge: screen 0 to 600 and rect 700 to 800 give 800 - 600 = 200,
        // limited by the distance from the screen bottom to the content bottom.
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // need to move down to get it in view: move down just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.height() > height) {
                // just enough to get screen size chunk on
                scrollYDelta += (rect.top - screenTop);
            } else {
                // get entire rect at bottom of screen
                scrollYDelta += (rect.bottom - screenBottom);
            }

            // make sure we aren't scrolling beyond the end of our content
            int bottom = getChildAt(getChildCount() - 1).getBottom();
            // A negative value here means the screen already reaches past the content bottom.
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            // need to move up to get it in view: move up just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.height() > height) {
                // screen size chunk
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                // entire rect at top
                scrollYDelta -= (screenTop - rect.top);
            }

            // make sure we aren't scrolling any further than the top our
            // content
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        return scrollYDelta;
    }

    /**
     * Compute the amount to scroll in the X direction in order to get a
     * rectangle completely on the screen (or, if wider than the screen,
     * at least the first screen size chunk of it).
     *
     * @param rect The rect.
     * @return The scroll delta.
     */
    protected int computeDeltaX(Rect rect) {
        // Horizontal twin of computeDeltaY; it returns 0 when the rectangle is visible or spans
        // the whole screen.
        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        int fadingEdge = getHorizontalFadingEdgeLength();

        // leave room for left fading edge as long as rect isn't at very left
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }

        // leave room for right fading edge as long as rect isn't at very
        // right
        if (rect.right < getChildAt(0).getWidth() * (getChildAt(0).getScaleX())) {
            screenRight -= fadingEdge;
        }

        int scrollXDelta = 0;

        // Example with no fading edge: screen 0 to 800 and rect 900 to 1000 give 200, limited by
        // the distance to the content's right edge.
        if (rect.right > screenRight && rect.left > screenLeft) {
            // need to move right to get it in view: move right just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.width() > width) {
                // just enough to get screen size chunk on
                scrollXDelta += (rect.left - screenLeft);
            } else {
                // get entire rect at right of screen
                scrollXDelta += (rect.right - screenRight);
            }

            // make sure we aren't scrolling beyond the end of our content
            int right = getChildAt(getChildCount() - 1).getRight();
            // Distance from the screen's right edge to the last child's right edge caps the step.
            int distanceToRight = right - screenRight;
            scrollXDelta = Math.min(scrollXDelta, distanceToRight);

        } else if (rect.left < screenLeft && rect.right < screenRight) {
            // need to move left to get it in view: move left just enough so
            // that entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.width() > width) {
                // screen size chunk
                scrollXDelta -= (screenRight - rect.right);
            } else {
                // entire rect at left
                scrollXDelta -= (screenLeft - rect.left);
            }

            // make sure we aren't scrolling any further than the left our
            // content
            scrollXDelta = Math.max(scrollXDelta, -getScrollX());
        }
        return scrollXDelta;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Nothing to keep in view when no descendant has focus.
        View currentFocused = findFocus();
        if (null == currentFocused || this == currentFocused)
            return;

        // If the currently-focused view is near the screen, scroll it into
        // view with the new screen size.
        int maxJump_x = getRight() - getLeft();
        if (isNearHorizontally(currentFocused, maxJump_x)) {
            currentFocused.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(currentFocused, tempRect);
            scrollHorizontally(computeDeltaX(tempRect));
        }

        // Within a whole view height the focus is also scrolled into view vertically.
        int maxJump_y = getBottom() - getTop();
        if (isNearVertically(currentFocused, maxJump_y)) {
            currentFocused.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(currentFocused, tempRect);
            scrollVertically(computeDeltaY(tempRect));
        }

    }

    // Whether child is parent itself or one of its descendants
    private boolean isDescendantOf(View child, View parent) {
        // Walks up the parent chain, stopping at the first parent that is not a ViewGroup.
        if (child == parent) {
            return true;
        }

        final ViewParent theParent = child.getParent();
        return (theParent instanceof ViewGroup) && isDescendantOf((View) theParent, parent);
    }

    private boolean isNearHorizontally(View descendant, int hintBounds_TODO_REMOVE) {
        // Overwrites tempRect with the descendant's bounds in this view's coordinates.
        descendant.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(descendant, tempRect);

        // Example: visible area 1000 to 1800 and a hint of 400; a view from 500 to 700 passes,
        // since 700 + 400 reaches 1000 and 100 is below 1800.
        return (tempRect.right + hintBounds_TODO_REMOVE) >= getScrollX()
                && (tempRect.left - hintBounds_TODO_REMOVE) <= (getScrollX() + getWidth());
    }

    private boolean isViewOffscreen(View view) {
        // With a hint of 0, a view that touches or overlaps the visible area on both axes counts
        // as on screen.
        return !isNearHorizontally(view, 0)
                || !isNearVertically(view, 0);
    }

    private boolean isNearVertically(View descendant, int hintBounds_TODO_REMOVE) {
        // Overwrites tempRect, like isNearHorizontally.
        descendant.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(descendant, tempRect);

        return (tempRect.bottom + hintBounds_TODO_REMOVE) >= getScrollY()
                && (tempRect.top - hintBounds_TODO_REMOVE) <= (getScrollY() + getHeight());
    }

    protected boolean isContentTallerThanView() {

        View child = getChildAt(0);
        if (child == null) {
            return false;
        }

        // Example: height 600, child 500 at scale 1.2 gives 600, plus extraTop 10 gives 610, which
        // is more than 600, so true.
        return overflowEnabled && (getHeight() < ((int) (child.getHeight() * child.getScaleY())) + getPaddingTop() + getPaddingBottom()
                + extraTop + extraBottom);
    }

    protected boolean isContentWiderThanView() {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        // Same test on the width, using the child's X scale, side padding and the left and right
        // extras.
        return overflowEnabled
                && (getWidth() < ((int) (child.getWidth() * child.getScaleX())) + getPaddingLeft() + getPaddingRight()
                        + extraLeft + extraRight);
    }

    boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect) {
        // Forward and backward become down and up so FocusFinder searches by geometry.
        if (direction == FOCUS_FORWARD) {
            direction = FOCUS_DOWN;
        } else if (direction == FOCUS_BACKWARD) {
            direction = FOCUS_UP;
        }

        final View view =
                previouslyFocusedRect == null ? FocusFinder.getInstance().findNextFocus(
                        this, null, direction) : FocusFinder.getInstance()
                        .findNextFocusFromRect(this, previouslyFocusedRect, direction);

        if (view == null) {
            return false;
        }
        // An off-screen match is refused, so giving focus to this view does not move the scroll.
        if (isViewOffscreen(view)) {
            return false;
        }
        return view.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Before layout finishes, child positions may be stale, so the focused view is parked for
        // onLayout.
        if (!suppressFocusScroll) {
            if (!pendingLayout) {
                scrollToView(focused);
            } else {
                pendingFocusChild = focused;
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void requestLayout() {
        // Marked before the base call so focus requests made in the meantime are deferred.
        pendingLayout = true;
        super.requestLayout();
    }

    private void scrollToView(View recentlyFocusedView) {
        // Jumps straight to the focused view with scrollBy rather than animating.
        recentlyFocusedView.getDrawingRect(tempRect);
        offsetDescendantRectToMyCoords(recentlyFocusedView, tempRect);
        int deltaX = computeDeltaX(tempRect);
        int deltaY = computeDeltaY(tempRect);

        if (deltaY == 0 && deltaX == 0) {
            return;
        }

        scrollBy(deltaX, deltaY);
    }

    public void setDraggingEnabled(boolean isEnabled) {
        this.draggingEnabled = isEnabled;
    }

    public void setOverflowEnabled(boolean isEnabled) {
        this.overflowEnabled = isEnabled;
    }

    public synchronized void addScrollListener(ScrollListener listener) {
        // No duplicate check; a listener added twice is notified twice.
        this.scrollListeners.add(listener);
    }

    public synchronized void addScrollObserver(ScrollListener listener) {
        // Same as addScrollListener.
        addScrollListener(listener);
    }

    private void notifyScrollListeners() {
        // Calls onScrollStart on every notification, which includes each scrollTo and each
        // animation frame; the size is read once, so a listener added during the loop is not
        // called this round.
        for (int i = 0, len = scrollListeners.size(); i < len; ++i) {
            scrollListeners.get(i).onScrollStart();
        }
    }

    public final void smoothScrollBy(int deltaX, int deltaY) {
        // Always animates, then stamps the time so a following animateScrollBy within 250 ms jumps
        // instead.
        scroller.startScroll(offsetX, offsetY, deltaX, deltaY);
        notifyScrollListeners();
        invalidate();
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public final void animateScrollBy(int deltaX, int deltaY) {
        // Example: a call 100 ms after the previous one cancels any running animation and jumps by
        // the delta; one after 300 ms starts a new animation.
        if ((AnimationUtils.currentAnimationTimeMillis() - lastScrollTime) > 250) {
            scroller.startScroll(offsetX, offsetY, deltaX, deltaY);
            notifyScrollListeners();
            invalidate();
        } else {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scrollBy(deltaX, deltaY);
        }
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public final void animateScrollTo(int x, int y) {
        // Works from the tracked offset: offsetX 200 and target 500 give a delta of 300.
        animateScrollBy(x - offsetX, y - offsetY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout is done, so later focus changes scroll straight away.
        pendingLayout = false;

        // The parked view is used only if it is still inside this view.
        if (pendingFocusChild != null
                && isDescendantOf(pendingFocusChild, FullScrollView.this)) {
            scrollToView(pendingFocusChild);
        }
        pendingFocusChild = null;

        // Reapplies the stored offset so it is clamped again against the new sizes; the base view
        // moves only if the clamped value differs.
        scrollTo(offsetX, offsetY);

    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy calls this with the current position plus the delta, so drags and jumps
        // all pass through this clamping.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int clampedX = clampScrollX(x, getWidth(), child);
            int clampedY = clampScrollY(y, getHeight(), child);

            // The base position and the tracked offset change only on an actual move, though
            // listeners are told either way.
            if (clampedX != offsetX || clampedY != offsetY) {
                super.scrollTo(clampedX, clampedY);
                offsetX = clampedX;
                offsetY = clampedY;
            }
        }
        notifyScrollListeners();
    }

    public void scrollToVertical(int y) {
        scrollTo(offsetX, y);
    }

    public void scrollToHorizontal(int x) {
        scrollTo(x, offsetY);
    }

    @Override
    public void computeScroll() {
        // True while a fling or animated scroll is running.
        if (scroller.computeScrollOffset()) {
            int oldX = this.offsetX;
            int oldY = this.offsetY;

            int _scrollX = scroller.getCurrX();
            int _scrollY = scroller.getCurrY();

            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Each frame is clamped, so a fling heading past the bounds stops at the edge
                // while the scroller runs to its own end.
                this.offsetX = clampScrollX(_scrollX, getWidth(), child);
                this.offsetY = clampScrollY(_scrollY, getHeight(), child);

            } else {
                // With no child the raw scroller position is applied directly.
                offsetX = _scrollX;
                offsetY = _scrollY;
                super.scrollTo(offsetX, offsetY);
            }

            // The base view is moved and notified only when the clamped position changed.
            if (oldX != offsetX || oldY != offsetY) {
                super.scrollTo(offsetX, offsetY);
                onScrollChanged(offsetX, offsetY, oldX, oldY);
            }
            // Requests another frame so the animation keeps advancing.
            postInvalidate();
            notifyScrollListeners();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the new top-left offset in a fresh Point on each change.
        if (viewListener != null) {
            viewListener.onScrollOffset(new android.graphics.Point(l, t));
        }
    }

    public boolean isScrolling() {
        // True while a fling or animated scroll is still in progress.
        return !scroller.isFinished();
    }


}
