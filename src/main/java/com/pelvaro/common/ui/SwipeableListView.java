/*
 * A ListView whose rows can be dragged horizontally toward the layout start to reveal a background
 * TextView behind each row's foreground view. Touches go from onTouchEvent into handleTouch. A
 * down finds the row under the finger through findSwipeItem, and moves start and track the swipe.
 * The up either settles the foreground at the threshold offset and reports onSwipeComplete, or
 * slides it back. Swipe state lives in fields shared across events, and onInterceptTouchEvent
 * claims the event stream once a swipe starts, so the rows stop receiving it.
 */
package com.pelvaro.common.ui;

import com.pelvaro.mail.droid.cigna.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.common.util.DrawableUtils;
import com.pelvaro.common.util.RtlUtils;

/**
 * Represents the list whose items can be swiped to reveal a background view.
 *
 */
public class SwipeableListView extends ListView {

    /**
     * Lets the owner veto swipes and learn when a row was swiped far enough; the duration passed
     * is the length of the settle animation.
     */
    public  static interface SwipeCallback
    {
        public boolean canSwipe();
        public void onSwipeComplete(View view, int duration);
    }

    private static class DefaultSwipeCallback implements SwipeCallback {
        @Override
        public boolean canSwipe() { return true; }

        @Override
        public void onSwipeComplete(View view, int duration) { }
    }

    private float downX, downY;
    private boolean swiping = false;
    private boolean animating = false;
    private int touchSlop;
    private boolean scrolling = false;
    private int itemHeight, itemWidth;
    private View itemView, foregroundView;
    private TextView backgroundText;

    private boolean touchStarted = false;
    /**
     * Marks that the last gesture left a row offset; resetSwipe uses it to slide that row back on
     * the next down or cancel.
     */
    private boolean swiped = false;
    private int swipeThreshold;
    private int foregroundViewId, backgroundViewId;

    private Drawable nonActionableBackground, actionableBackground;
    private int actionableColor;
    private int whiteColor;

    private int animationDuration;

    private SwipeCallback callback = new DefaultSwipeCallback();

    public boolean isSwiping() {
        return swiping;
    }

    public boolean isAnimating() { return  animating; }

    public void setCallback(SwipeCallback callback) {
        this.callback = callback;
    }

    /**
     * @see ListView#ListView(android.content.Context)
     */
    public SwipeableListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @see ListView#ListView(android.content.Context,
     *      android.util.AttributeSet)
     */
    public SwipeableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * @see ListView#ListView(android.content.Context,
     *      android.util.AttributeSet, int)
     */
    public SwipeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Resources resources = citrix.android.content.Context.getResources(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        whiteColor = resources.getColor(android.R.color.white);
        actionableColor = resources.getColor(R.color.swipeable_list_view_actionable_color);

        int nonActionableColor = resources.getColor(R.color.swipeable_list_view_non_actionable_color);
        nonActionableBackground = new ColorDrawable(nonActionableColor);
        actionableBackground = new ColorDrawable(actionableColor);

        animationDuration = citrix.android.content.Context.getResources(context)
                .getInteger(R.integer.action_sheet_animation_duration);
        // A ListView holds a single scroll listener, so an outside call to setOnScrollListener
        // replaces this one and the scrolling flag stops updating.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The flag is left to onScrollStateChanged, so it stays set while the list scrolls.
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = citrix.android.content.Context.getTheme(context).obtainStyledAttributes(attrs,
                R.styleable.SwipeableListView, 0, 0);

        try {
            backgroundViewId = a.getResourceId(R.styleable.SwipeableListView_backgroundView, 0);
            foregroundViewId = a.getResourceId(R.styleable.SwipeableListView_foregroundView, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns true only for a swipe: on moves once swiping has begun, and on the up that ends a
     * swipe. The annotation covers ViewPropertyAnimator.setUpdateListener, which the platform
     * added in API level 19.
     */
    @TargetApi(19)
    public boolean handleTouch(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A row left swiped by the previous gesture is slid back before a new gesture can
                // start.
                resetSwipe();
                animating = false;
                if (!touchStarted)
                {
                    if (findSwipeItem(ev))
                    {
                        touchStarted = true;
                        downX = ev.getX();
                        downY = ev.getY();
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            {
               // When no swiped row was reset, the dragged foreground is still slid back to zero,
               // so a cancelled drag does not leave it offset.
               if (!resetSwipe() && foregroundView != null) {
                   foregroundView.animate().setDuration(animationDuration).translationX(0.0f);
               }
               touchStarted = false;
               swiping = false;
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                if (swiping && foregroundView != null) {
                    // User let go - figure out whether to animate the view out, or back into place
                    float movedX = Math.abs(ev.getX() - downX);
                    float newPos = 0;
                    float animationSpeed;
                    // The release distance is compared with swipeThreshold, which is 35% of the
                    // row width. For a 1000 px row the threshold is 350. Releasing after 500 px
                    // settles the foreground at -350 (+350 in RTL) over 0.5 × 300 = 150 ms.
                    // Releasing after 200 px slides it back over 0.8 × 300 = 240 ms.
                    if (movedX > swipeThreshold) {
                        // Animate out
                        animationSpeed = (movedX / itemWidth);
                        newPos = RtlUtils.isRtl() ? swipeThreshold : -swipeThreshold;
                        swiped = true;
                    } else {
                        // Animate back
                        animationSpeed = (1 - (movedX / itemWidth));
                        swiped = false;
                    }

                    // Sets the background width and colors once for the release position; the
                    // animation updates below only resize it.
                    setBackgroundSwipeView(true);

                    long finalDuration = (int) (animationSpeed * 300);
                    ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setBackgroundSwipeView(false);
                        }
                    };

                    // Both branches resize the background on every animation frame; the second
                    // also resizes it once more when its ObjectAnimator ends.
                    if(DrawableUtils.isKitKatOrLater())
                    {
                        ViewPropertyAnimator propertyAnimator = foregroundView.animate();
                        propertyAnimator.setDuration(finalDuration);
                        propertyAnimator.translationX(newPos);
                        propertyAnimator.setUpdateListener(animationUpdateListener);
                    }
                    else
                    {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(foregroundView, View.TRANSLATION_X, newPos);
                        anim.setDuration(finalDuration);
                        anim.addUpdateListener(animationUpdateListener);

                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setBackgroundSwipeView(false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        anim.start();
                    }

                    animating = true;

                    swiping = false;
                    // The callback fires as soon as the animation is set up, not when it ends; the
                    // duration lets the caller time its own work to match.
                    if (swiped) {
                        callback.onSwipeComplete(itemView, (int) finalDuration);
                    }
                    handled = true;
                }
                else
                {
                    handled = false;
                }

                touchStarted = false;
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                if (touchStarted && foregroundView != null) {
                    float currX = ev.getX();
                    float currY = ev.getY();
                    float offset = (currX - downX);

                    float absoluteOffset = Math.abs(offset);
                    float absoluteOffsetY = Math.abs(currY - downY);
                    // The swipe must move toward the layout start: leftward in left-to-right
                    // layouts and rightward in right-to-left ones.
                    boolean checkSwipeDirectionToStart = RtlUtils.isRtl() ? offset > 0.0f : offset < 0.0f;

                    // A swipe starts only once: after the horizontal drag passes the touch slop in
                    // the start direction and the callback allows it. With a 16 px slop, 20 px
                    // left and 5 px down starts a swipe; 20 px left and 25 px down does not.
                    if (!swiping && absoluteOffset > touchSlop && checkSwipeDirectionToStart && callback.canSwipe()) {
                        // If the user is scrolling the view, let ListView deal with it.
                        // Otherwise make sure the swipe is horizontal
                        if (!scrolling && absoluteOffsetY < itemHeight && absoluteOffset > absoluteOffsetY) {
                            swiping = true;
                        }
                    }

                // A drag back past the down point leaves the foreground at its last offset,
                // because only offsets toward the start are applied.
                if (swiping && (RtlUtils.isRtl() ? offset > 0 : offset < 0)) {
                    // Slide the foreground view along with the finger
                    foregroundView.setTranslationX(offset);
                }

                    // Runs on every tracked move, even before a swipe starts; with no translation
                    // yet, the background stays at threshold width in the non-actionable colors.
                    setBackgroundSwipeView(true);

                }

                // Returning false lets the ListView handle moves that never became a swipe, such
                // as vertical scrolls.
                handled = swiping;
            }
            break;
        }
        return handled;
    }

    /**
     * Finds the list item under the touch and its foreground and background views.
     *
     * @param ev the touch event
     * @return true if the item is fit to be swiped, false otherwise
     */
    public boolean findSwipeItem(MotionEvent ev) {
        boolean result = false;

        int childCount = getChildCount();
        int[] listViewCoords = new int[2];
        getLocationOnScreen(listViewCoords);
        // Subtracting the list's screen position from the raw coordinates gives list-relative
        // points, the same space as each child's hit rectangle.
        int x = (int) ev.getRawX() - listViewCoords[0];
        int y = (int) ev.getRawY() - listViewCoords[1];

        View child;
        Rect rect = new Rect();

        checkViewIds();

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            child.getHitRect(rect);

            // The loop stops at the first child that contains the point. If that row lacks either
            // view, false is returned and handleTouch does not start tracking.
            if (rect.contains(x, y)) {
                itemView = child;
                foregroundView = citrix.android.view.View.findViewById(child,
                        foregroundViewId);
                View backgroundView = citrix.android.view.View.findViewById(child,
                        backgroundViewId);
                if (foregroundView != null && backgroundView != null) {
                    if(backgroundView instanceof TextView)
                    {
                        backgroundText = (TextView) backgroundView;
                    }
                    else
                    {
                        // The background must be a TextView because its width and text color are
                        // set directly.
                        throw new IllegalStateException("mBackgroundView should be a TextView");
                    }
                    itemWidth = child.getWidth();
                    itemHeight = child.getHeight();
                    swipeThreshold = (int) (itemWidth * 0.35f);
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Acts only when the previous gesture ended swiped: it slides the foreground back to zero,
     * clears the tracked row and returns true, so ACTION_CANCEL skips its own reset animation.
     * Otherwise it returns false and changes nothing.
     */
    public boolean resetSwipe() {
        boolean result = false;

        if (swiped && foregroundView != null) {
            ViewPropertyAnimator animator = foregroundView
                    .animate();
            animator.setDuration(animationDuration);
            animator.translationX(0.0f);
            touchStarted = false;
            swiped = false;
            foregroundView = null;
            backgroundText = null;
            itemView = null;
            swiping = false;
            result = true;
        }
        return result;
    }

    /**
     * Only an up that finishes a swipe is consumed here; every other event also reaches the
     * ListView, so scrolling and item clicks keep working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleTouch(ev) && ev.getAction() == MotionEvent.ACTION_UP) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Once a swipe is under way, the list takes the remaining events of the gesture away from its
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Keeps the background text at least swipeThreshold wide and widens it with the foreground
     * offset beyond that. Past the threshold it gets the actionable background with white text;
     * otherwise it gets the non-actionable background with actionable-colored text. Colors change
     * only when withColorChange is true.
     */
    private void setBackgroundSwipeView(boolean withColorChange)
    {
        if(backgroundText != null)
        {
            float offset = foregroundView.getTranslationX();
            int offsetFloored = (int) Math.abs(offset);

            if(offsetFloored > swipeThreshold)
            {
                backgroundText.setWidth(offsetFloored);
                if(withColorChange)
                {
                    DrawableUtils.setBackground(backgroundText,actionableBackground);
                    backgroundText.setTextColor(whiteColor);
                }
            }
            else
            {
                backgroundText.setWidth(swipeThreshold);
                if(withColorChange)
                {
                    DrawableUtils.setBackground(backgroundText,nonActionableBackground);
                    backgroundText.setTextColor(actionableColor);
                }
            }
        }
    }

    /**
     * The ids come only from XML attributes, so a list built by the one-argument constructor, or
     * without both attributes, throws here on its first touch-down.
     */
    private void checkViewIds()
    {
        if(foregroundViewId == 0 || backgroundViewId == 0)
           throw new IllegalStateException("mForegroundView and mBackgroundView needs to be set on SwipeableListView");
    }


}
