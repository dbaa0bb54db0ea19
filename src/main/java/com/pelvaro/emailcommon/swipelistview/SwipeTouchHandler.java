/*
 * Turns horizontal drags on a SwipeListView row into sliding its front view over its back view,
 * then opens the row, dismisses it or toggles its choice, as the row's action for that direction
 * says. A gesture runs through onDown, which finds the row and starts a velocity tracker, onMove,
 * which claims the gesture once it passes the touch slop and follows the finger, and onUp, which
 * decides from distance and fling speed where the front view ends; animateTo and dismissAnimate
 * finish the move and record the result. Opened, opened-to-the-right and chosen flags live in
 * three lists indexed by adapter position, which resetItems must size before any swipe can start,
 * and a dismissal removes entries so later positions shift down. Each step is reported through the
 * list view's notify methods.
 */
package com.pelvaro.emailcommon.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe gesture handler of a {@link SwipeListView}: moves a row's front view sideways over its
 * back view, then opens it (the front stays moved aside, leaving the offset's room), dismisses it or
 * toggles its choice, as the row's action says; keeps the opened and chosen state per position and
 * tells the list view's listener of each step.
 */
public class SwipeTouchHandler implements View.OnTouchListener {
    /** Swipe modes: none, both directions, right only, left only. */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /** Swipe actions: reveal the back view, dismiss the row, toggle the row's choice. */
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;
    public static final int SWIPE_ACTION_CHOICE = 2;

    private final SwipeListView swipeListView;
    private final int frontViewId;
    private final int backViewId;
    /**
     * Distance in pixels a drag must exceed before onMove treats it as a swipe.
     */
    private final int slop;
    /**
     * A release must reach this horizontal speed, in pixels per second, to count as a fling in
     * onUp.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private long animationTime;
    private float leftOffset;
    private float rightOffset;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private boolean swipeOpenOnLongPress = true;
    private int swipeMode = SWIPE_MODE_BOTH;
    private boolean swipeClosesAllItemsWhenListMoves = true;
    private int swipeDrawableChecked;
    private int swipeDrawableUnchecked;

    /**
     * Indexed by adapter position and sized by resetItems; openedRight keeps the direction of the
     * last opening, and checked holds each row's choice.
     */
    private List<Boolean> opened = new ArrayList<>();
    private List<Boolean> openedRight = new ArrayList<>();
    private List<Boolean> checked = new ArrayList<>();
    /**
     * Each dismissal running in parallel keeps its position in a one-element array, so finishing
     * dismissals can shift the positions of the others.
     */
    private final List<int[]> pendingDismisses = new ArrayList<>();

    private boolean paused;
    private boolean swiping;
    private boolean swipingRight;
    private int currentAction;
    private float downX;
    private int downPosition = AbsListView.INVALID_POSITION;
    private View frontView;
    private View backView;
    private VelocityTracker velocityTracker;
    /**
     * Starts at 1 so onTouch reads the list's real width on the first touch; it is read again
     * while it stays below 2, for example while the list has width 0.
     */
    private int viewWidth = 1;

    public SwipeTouchHandler(SwipeListView swipeListView, int frontViewId, int backViewId) {
        this.swipeListView = swipeListView;
        this.frontViewId = frontViewId;
        this.backViewId = backViewId;
        ViewConfiguration configuration = ViewConfiguration.get(swipeListView.getContext());
        slop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = swipeListView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public int getSwipeActionLeft() {
        return swipeActionLeft;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public int getSwipeActionRight() {
        return swipeActionRight;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeClosesAllItemsWhenListMoves(boolean closes) {
        this.swipeClosesAllItemsWhenListMoves = closes;
    }

    public void setSwipeDrawableChecked(int swipeDrawableChecked) {
        this.swipeDrawableChecked = swipeDrawableChecked;
    }

    public void setSwipeDrawableUnchecked(int swipeDrawableUnchecked) {
        this.swipeDrawableUnchecked = swipeDrawableUnchecked;
    }

    public boolean isSwipeEnabled() {
        return swipeMode != SWIPE_MODE_NONE;
    }

    /** Forgets the state of every position and sizes it to the adapter's rows, all closed and unchosen. */
    public void resetItems() {
        // Without an adapter the lists become empty, so onDown rejects every position until the
        // next reset.
        ListAdapter adapter = swipeListView.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        opened = new ArrayList<>(count);
        openedRight = new ArrayList<>(count);
        checked = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            opened.add(false);
            openedRight.add(false);
            checked.add(false);
        }
    }

    /** Closes the list's opened rows when it starts to scroll (if so set), and ignores touches while it flings. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touches are ignored only while the list flings; any other scroll state lifts the
                // pause.
                paused = scrollState == SCROLL_STATE_FLING;
                if (swipeClosesAllItemsWhenListMoves && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    closeOpenedItems();
                }
                // Once the list is still again, the list view is told to refresh.
                if (scrollState == SCROLL_STATE_IDLE) {
                    swipeListView.notifyListChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    public void restoreChoiceState(View front, int position) {
        if (front == null) {
            return;
        }
        int drawable = isChecked(position) ? swipeDrawableChecked : swipeDrawableUnchecked;
        // 0 means no drawable was set for that state, so the current background stays.
        if (drawable != 0) {
            front.setBackgroundResource(drawable);
        }
    }

    public void restoreSwipeState(View front, int position) {
        if (front == null) {
            return;
        }
        // A running open or close animation is stopped first, so it cannot move the view after its
        // state was set here.
        front.animate().cancel();
        // An opened row gets its opened translation in the recorded direction; any other row is
        // put back at 0.
        front.setTranslationX(isOpened(position) ? openedTranslation(front, openedRight.get(position)) : 0);
    }

    public void closeAnimate(int position) {
        if (!isOpened(position)) {
            return;
        }
        View row = rowAt(position);
        View front = row == null ? null : row.findViewById(frontViewId);
        // An off-screen row has no view to animate, so its state is closed at once and the closed
        // notice is sent without a start-close notice.
        if (front == null) {
            boolean right = openedRight.get(position);
            opened.set(position, false);
            swipeListView.notifyClosed(position, right);
            return;
        }
        swipeListView.notifyStartClose(position, openedRight.get(position));
        animateTo(front, position, false, openedRight.get(position));
    }

    public void closeOpenedItems() {
        // Checks every position; closeAnimate animates the visible rows and closes the others at
        // once.
        for (int i = 0; i < opened.size(); i++) {
            if (opened.get(i)) {
                closeAnimate(i);
            }
        }
    }

    public void selectPosition(int position) {
        // Only ever sets a choice: a position out of range or already chosen is left alone, and a
        // newly chosen row is redrawn and reported.
        if (position < 0 || position >= checked.size() || checked.get(position)) {
            return;
        }
        setChecked(position, true);
    }

    public List<Integer> getPositionsSelected() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                positions.add(i);
            }
        }
        return positions;
    }

    public int getCountSelected() {
        // Counts by scanning every position, so it costs as much as getPositionsSelected.
        return getPositionsSelected().size();
    }

    /** Lets go of the velocity tracker and the row being swiped. */
    public void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        frontView = null;
        backView = null;
        swiping = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isSwipeEnabled()) {
            return false;
        }
        // The width is read lazily because the list may not have been laid out when this handler
        // was built.
        if (viewWidth < 2) {
            viewWidth = swipeListView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe animates the front back to the state it had before the
                // gesture, opened or closed.
                if (swiping && frontView != null) {
                    animateTo(frontView, downPosition, isOpened(downPosition), openedRight(downPosition));
                }
                endGesture();
                return false;
            default:
                return false;
        }
    }

    private boolean onDown(MotionEvent event) {
        // During a fling the down event is not tracked, so the moves and the release that follow
        // it do nothing.
        if (paused) {
            return false;
        }
        if (swiping) {
            // The list view passes the down event on both from its intercept and as the touch listener.
            return false;
        }
        int position = swipeListView.pointToPosition((int) event.getX(), (int) event.getY());
        ListAdapter adapter = swipeListView.getAdapter();
        // A position beyond the lists means resetItems has not yet covered this row, so it cannot
        // be swiped.
        if (position == AbsListView.INVALID_POSITION || adapter == null || !adapter.isEnabled(position)
                || position >= opened.size()) {
            frontView = null;
            return false;
        }
        View row = rowAt(position);
        frontView = row == null ? null : row.findViewById(frontViewId);
        backView = row == null ? null : row.findViewById(backViewId);
        if (frontView == null) {
            return false;
        }
        final int clickedPosition = position;
        // An opened row's front takes no clicks or long presses, so a tap goes through to the back
        // view's controls instead.
        frontView.setClickable(!isOpened(position));
        frontView.setOnClickListener(v -> swipeListView.notifyFrontClicked(clickedPosition));
        frontView.setLongClickable(!isOpened(position));
        frontView.setOnLongClickListener(v -> {
            // A long press opens the row only when that option is on and no swipe has started.
            if (swipeOpenOnLongPress && !swiping) {
                openAnimate(clickedPosition);
                return true;
            }
            return false;
        });
        if (backView != null) {
            backView.setOnClickListener(v -> swipeListView.notifyBackClicked(clickedPosition));
        }
        // Raw coordinates keep the drag distance right even though the row moves under the finger.
        downX = event.getRawX();
        downPosition = position;
        // A tracker left over from an earlier gesture is recycled before a new one is taken.
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        return false;
    }

    private boolean onMove(MotionEvent event) {
        if (velocityTracker == null || paused || frontView == null) {
            return false;
        }
        velocityTracker.addMovement(event);
        // Drag distance from the down point: positive to the right, negative to the left.
        float deltaX = event.getRawX() - downX;
        boolean open = isOpened(downPosition);
        if (!swiping && Math.abs(deltaX) > slop) {
            boolean right = deltaX > 0;
            if (open) {
                // An opened row only moves back towards closed.
                if (right == openedRight.get(downPosition)) {
                    return false;
                }
            } else if ((swipeMode == SWIPE_MODE_RIGHT && !right) || (swipeMode == SWIPE_MODE_LEFT && right)) {
                return false;
            }
            swiping = true;
            swipingRight = right;
            // Closing an opened row always acts as a reveal; a closed row takes the action set for
            // its position, or else for the direction.
            currentAction = open ? SWIPE_ACTION_REVEAL : actionFor(downPosition, right);
            swipeListView.requestDisallowInterceptTouchEvent(true);
            // A copy of the move event, turned into a cancel, is sent to the list so it drops its
            // own press or scroll handling once the row takes over the gesture.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            swipeListView.onTouchEvent(cancel);
            cancel.recycle();
            swipeListView.notifyStartSwipe();
            if (open) {
                swipeListView.notifyStartClose(downPosition, openedRight.get(downPosition));
            } else {
                swipeListView.notifyStartOpen(downPosition, currentAction, right);
            }
            if (currentAction == SWIPE_ACTION_CHOICE && backView != null) {
                backView.setVisibility(View.GONE);
            }
        }
        if (!swiping) {
            return false;
        }
        if (open) {
            // The drag starts from where the opened front already is: with width 400 and right
            // offset 100 an opened-right row sits at 300, so a drag of -50 puts it at 250.
            deltaX += openedTranslation(frontView, openedRight.get(downPosition));
        }
        if (currentAction == SWIPE_ACTION_CHOICE) {
            // A choice swipe only pulls the row a little, then lets go.
            deltaX = Math.max(-viewWidth / 3f, Math.min(viewWidth / 3f, deltaX));
        }
        frontView.setTranslationX(deltaX);
        if (currentAction == SWIPE_ACTION_DISMISS) {
            // The row fades as it moves and is clear at half the width: with width 400, a drag of
            // 100 gives alpha 0.5 and one of 200 gives 0.
            frontView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / viewWidth));
        }
        swipeListView.notifyMove(downPosition, deltaX);
        return true;
    }

    private boolean onUp(MotionEvent event) {
        if (velocityTracker == null || frontView == null) {
            endGesture();
            return false;
        }
        if (!swiping) {
            endGesture();
            return false;
        }
        velocityTracker.addMovement(event);
        // Units of 1000 give pixels per second, capped at the system's maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityX = velocityTracker.getXVelocity();
        float deltaX = event.getRawX() - downX;
        boolean open = isOpened(downPosition);
        // The finger must end on the same side of its start as the swipe began; for an opened row
        // that is the closing direction.
        boolean towards = swipingRight ? deltaX > 0 : deltaX < 0;
        // A fling must be fast enough, more horizontal than twice its vertical speed, and in the
        // swipe's direction.
        boolean fling = Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) > 2 * Math.abs(velocityTracker.getYVelocity())
                && (velocityX > 0) == swipingRight;
        // The row changes state on a fling or on a drag past half the width: with width 400, 250
        // pixels toward the swipe's side is enough.
        boolean swap = towards && (fling || Math.abs(deltaX) > viewWidth / 2f);
        int position = downPosition;
        View front = frontView;
        swipeListView.notifyStopSwipe();
        // A choice swipe always springs back; only whether the choice toggles depends on swap, and
        // the back view hidden in onMove is shown again.
        if (currentAction == SWIPE_ACTION_CHOICE) {
            if (swap) {
                setChecked(position, !isChecked(position));
            }
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
            }
            animateTo(front, position, false, swipingRight);
        } else if (currentAction == SWIPE_ACTION_DISMISS && swap) {
            dismissAnimate(front, position, swipingRight);
        } else if (open) {
            animateTo(front, position, !swap, openedRight.get(position));
        } else {
            animateTo(front, position, swap, swipingRight);
        }
        endGesture();
        return true;
    }

    private void endGesture() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
        downX = 0;
        swipeListView.clearTouchState();
    }

    private void openAnimate(int position) {
        if (isOpened(position)) {
            return;
        }
        View row = rowAt(position);
        View front = row == null ? null : row.findViewById(frontViewId);
        if (front == null) {
            return;
        }
        // Opens to the right only in right-only mode; in both-directions mode a long press opens
        // the row to the left.
        boolean right = swipeMode == SWIPE_MODE_RIGHT;
        swipeListView.notifyStartOpen(position, SWIPE_ACTION_REVEAL, right);
        animateTo(front, position, true, right);
    }

    /** Moves the front view to opened (offset's room left showing) or closed, then records and tells it. */
    private void animateTo(final View front, final int position, final boolean open, final boolean right) {
        float target = open ? openedTranslation(front, right) : 0;
        // The state before the move is kept so that only a real change is reported as opened or
        // closed.
        final boolean wasOpen = isOpened(position);
        front.animate().translationX(target).alpha(1f).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        front.animate().setListener(null);
                        // The lists may have shrunk during the animation, so an out-of-range
                        // position is not recorded.
                        if (position >= 0 && position < opened.size()) {
                            opened.set(position, open);
                            if (open) {
                                // Closing keeps the last direction, which the closed notice below
                                // then reports.
                                openedRight.set(position, right);
                            }
                        }
                        front.setClickable(!open);
                        front.setLongClickable(!open);
                        if (open && !wasOpen) {
                            swipeListView.notifyOpened(position, right);
                        } else if (!open && wasOpen) {
                            swipeListView.notifyClosed(position, right);
                        }
                        swipeListView.notifySwipeEnd();
                    }
                });
    }

    private void dismissAnimate(final View front, final int position, boolean right) {
        // The array lets other dismissals lower this position while the animation runs.
        final int[] pending = {position};
        pendingDismisses.add(pending);
        front.animate().translationX(right ? viewWidth : -viewWidth).alpha(0f).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        front.animate().setListener(null);
                        // Translation and alpha are reset so the view shows in place again after
                        // the row's state is removed.
                        front.setTranslationX(0);
                        front.setAlpha(1f);
                        pendingDismisses.remove(pending);
                        int current = pending[0];
                        // Every dismissal still running at a higher position moves down by one:
                        // with 2 and 5 pending, finishing 2 turns 5 into 4.
                        for (int[] other : pendingDismisses) {
                            if (other[0] > current) {
                                other[0]--;
                            }
                        }
                        // Removing the entries shifts every later position's state down by one,
                        // matching the row that leaves the list.
                        if (current >= 0 && current < opened.size()) {
                            opened.remove(current);
                            openedRight.remove(current);
                            checked.remove(current);
                        }
                        // Each finished dismissal reports only its own position, with the value
                        // corrected by earlier dismissals.
                        swipeListView.notifyDismiss(new int[] {current});
                        swipeListView.notifySwipeEnd();
                    }
                });
    }

    private void setChecked(int position, boolean value) {
        // Any position passed here must be inside checked, or set() throws; selectPosition and
        // onUp only pass tracked positions.
        checked.set(position, value);
        swipeListView.notifyChoiceChanged(position, value);
        View row = rowAt(position);
        if (row != null) {
            restoreChoiceState(row.findViewById(frontViewId), position);
        }
    }

    private int actionFor(int position, boolean right) {
        int action = swipeListView.getActionForPosition(position);
        // A negative value from the list means the row has no action of its own, so the
        // direction's default is used.
        if (action >= 0) {
            return action;
        }
        return right ? swipeActionRight : swipeActionLeft;
    }

    /** An opened row's front leaves the offset's width of the row covered: it moves by the rest. */
    private float openedTranslation(View front, boolean right) {
        // Falls back to the list width while the front has no width yet: with width 400, right
        // offset 100 gives 300, and left offset 80 gives -320.
        int width = front.getWidth() > 0 ? front.getWidth() : viewWidth;
        return right ? width - rightOffset : -(width - leftOffset);
    }

    private View rowAt(int position) {
        // Child views cover only the visible rows, so the adapter position is turned into a child
        // index, and rows out of view give null.
        int index = position - swipeListView.getFirstVisiblePosition();
        if (index < 0 || index >= swipeListView.getChildCount()) {
            return null;
        }
        return swipeListView.getChildAt(index);
    }

    private boolean isOpened(int position) {
        // A position outside the list reads as closed instead of throwing; openedRight and
        // isChecked below do the same.
        return position >= 0 && position < opened.size() && opened.get(position);
    }

    private boolean openedRight(int position) {
        return position >= 0 && position < openedRight.size() && openedRight.get(position);
    }

    private boolean isChecked(int position) {
        return position >= 0 && position < checked.size() && checked.get(position);
    }
}
