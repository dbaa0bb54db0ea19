package com.pelvaro.emailcommon.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import citrix.android.view.ViewGroup;

import com.pelvaro.LogHelper;
import com.pelvaro.common.util.DeviceUtils2;

import java.util.WeakHashMap;

/**
 * Row that translates its foreground view on a horizontal drag. Short swipes stop part-way open
 * and long swipes slide fully out. Within one group at most one layout is open, tracked in a
 * static map.
 */
public abstract class SwipeLayout extends FrameLayout {
  private static final String TAG = "a";
  /**
   * Weak keys only. Values are held strongly, so entries must be removed on close or they keep
   * views alive.
   */
  private static WeakHashMap<String, SwipeLayout> groupMap = new WeakHashMap<>();
  /**
   * Callback for status of Swipe
   */
  private SwipeListener callback;
  /**
   * View width
   */
  private int width;
  /**
   * View height
   */
  private int height;
  /**
   * Touch slop = threshold for touch gesture in px units
   */
  private int touchSlop;
  /**
   * Touch down coord x
   */
  private int downX;
  /**
   * Touch down coord y
   */
  private int downY;
  /**
   * User is swiping
   */
  @VisibleForTesting boolean swiping = false;
  private boolean closeOthers = false;
  /**
   * User is touching
   */
  private boolean touching = false;
  /**
   * View device layout is rtl
   */
  private boolean rtl;
  private boolean touchInInteractiveArea = false;
  /**
   * View swipe result status
   */
  private SwipeType swipeType = SwipeType.NONE;
  /**
   * Swipe direction - guideline for {@link SwipeLayout#swipeType}
   */
  private SwipeDirection swipeDirection = SwipeDirection.NONE;
  /**
   * Maximum swipe duration in ms
   */
  private int maxDuration = 500;
  /**
   * Swipe short threshold factor from width
   */
  private float shortThresholdFactor = .3f;
  /**
   * Swipe long threshold factor from width
   */
  private float longThresholdFactor = .7f;
  /**
   * Indicate whenever the Swipe is allowed
   */
  private boolean swipeable = true;
  /**
   * Whenever the start swipe is allowed
   */
  private boolean startSwipeAllowed = true;
  /**
   * Whenever the short start swipe is allowed
   */
  private boolean shortStartSwipeAllowed = true;
  /**
   * Whenever the long start swipe is allowed
   */
  private boolean longStartSwipeAllowed = false;
  /**
   * Whenever the start long swipe is non destructive
   */
  private boolean startLongSwipeNonDestructive = true;
  /**
   * Whenever the end swipe is allowed
   */
  private boolean endSwipeAllowed = false;
  /**
   * Whenever the short end swipe is allowed
   */
  private boolean shortEndSwipeAllowed = false;
  /**
   * Whenever the long end swipe is allowed
   */
  private boolean longEndSwipeAllowed = false;
  /**
   * Whenever the long end swipe is non destructive
   */
  private boolean endLongNonDestructive = true;
  /**
   * The desired stop distance for the short start swipe animation
   */
  private int shortStartStopDistance = -1;
  /**
   * The desired stop distance for the short end swipe animation
   */
  private int shortEndStopDistance = -1;
  /**
   * Restart animation when triggered
   */
  private boolean restartAnimation;

  /**
   * Group name
   */
  private String group;

  private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    @Override public void onAnimationStart(Animator animation) {

    }

    @Override public void onAnimationEnd(Animator animation) {
      // Non-destructive long swipe: once it has slid fully out, it slides back to 0. The flag is
      // cleared first, so the return leg ends normally.
      if (restartAnimation) { // Non-destructive long swipe: animate back to the closed position
        restartAnimation = false;
        animateTo(0, animatorListener);
      } else {
        // Requires a callback. animateTo(0, null) from close() installs no listener and never
        // reaches here.
        callback.onSwipeAnimationEnd(mirrorType(swipeType));
        // If the animation ends fully closed or fully open, we remove it from the groupMap
        if (!TextUtils.isEmpty(group)) {
          // Open partway, for example a short swipe at 30%, leaves the entry so the next touch in
          // the group closes it.
          int translationX = (int) Math.abs(getForegroundView().getTranslationX());
          if (translationX == 0 || translationX == width) {
            groupMap.remove(group);
          }
        }
      }
    }

    @Override public void onAnimationCancel(Animator animation) {

    }

    @Override public void onAnimationRepeat(Animator animation) {

    }
  };

  public SwipeLayout(Context context) {
    super(context);
    init(context);
  }

  public void setCallback(SwipeListener callback) {
    this.callback = callback;
  }

  private void init(Context context) {
    ViewConfiguration vc = ViewConfiguration.get(context);
    touchSlop = vc.getScaledTouchSlop(); // pixel units

    rtl = DeviceUtils2.isRtl();
  }


  /**
   * Handle events when the user touches the view
   *
   * @param event motion event from touch
   * @return true if event is handled in swipe
   */
  public boolean handleTouch(MotionEvent event) {
    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        return onTouchDown(event);
      case MotionEvent.ACTION_MOVE:
        return onTouchMove(event);
      case MotionEvent.ACTION_UP:
        return onTouchUp();
      case MotionEvent.ACTION_CANCEL:
        onTouchCancel();
    }

    return false;
  }

  private boolean onTouchDown(MotionEvent event) {
    touchInInteractiveArea = false;

    // A down on the interactive area is not tracked as a swipe start. A later up is treated as a
    // click unless a swipe begins first.
    if (isInteractiveArea(event.getX(), event.getY())) {
      touchInInteractiveArea = true;
      return false;
    }


    boolean closedOtherOpenedView = false;

    // If an another view in the same group is touched, we request it to close
    if(!TextUtils.isEmpty(group)) {
      SwipeLayout groupedView = groupMap.get(group);
      if (groupedView != null) {
        closeOthers = true;
        groupedView.close(true);
        closedOtherOpenedView = true;
      }
    }

    // downX and downY are taken once per gesture, and touching stays set until up, cancel or
    // close.
    if(!closedOtherOpenedView && !touching) {
      touching = true;
      downX = (int) event.getX();
      downY = (int) event.getY();

      // Add the current view to the map
      if (!TextUtils.isEmpty(group)) {
        groupMap.put(group, this);
      }
    }

    return closedOtherOpenedView;
  }

  private void onTouchCancel() {
    // When the user touches outside the view group, we consider this as a cancel
    close(true);
    touchInInteractiveArea = false;
  }

  private boolean onTouchMove(MotionEvent event) {
    int moveX = (int) event.getX();
    int moveY = (int) event.getY();

    int dx = moveX - downX;
    int dy = moveY - downY;

    int absDX = Math.abs(dx);
    int absDY = Math.abs(dy);


    View itemView = getForegroundView();

    if (touching) {
      boolean swipeTresold = absDX > touchSlop;
      // The vertical movement must stay under one row height, so diagonal scrolls are not taken as
      // swipes.
      boolean heightTresold = absDY < height;
      boolean currentlyHorizontal = absDX > absDY;

      SwipeDirection currentDirection;

      if (moveX < downX) {
        currentDirection = SwipeDirection.LEFT;
      } else {
        currentDirection = SwipeDirection.RIGHT;
      }

      // Detect if the direction has changed
      boolean scrollDirectionChanged = false;
      // The direction is set by the side of the down point, not by the last step. Crossing back
      // over the start point flips it.
      if  (currentDirection != swipeDirection) {
        swipeDirection = currentDirection;
        scrollDirectionChanged = true;
      }

      boolean swipeStartedAfterTouch = false;

      // A swipe starts once only. It needs the slop to be passed, a mostly horizontal move, and
      // permission for this physical direction.
      if (!swiping
          && swipeTresold
          && heightTresold
          && currentlyHorizontal
          && swipeable
          && (canSwipeLeft() && currentDirection == SwipeDirection.LEFT
          || canSwipeRight() && currentDirection == SwipeDirection.RIGHT)) {
        swiping = true;
        swipeStartedAfterTouch = true;

          if(touchInInteractiveArea) {
              touchInInteractiveArea = false;
          }
        callback.onSwipeStarted(mirrorDirection(currentDirection));

        // Stops scrolling ancestors from taking over the gesture while dragging.
        requestDisallowIntercept(true);
      }

      // A drag back past the start into a forbidden side is consumed and not drawn, so the view
      // stays at its last allowed offset.
      if (swiping && (currentDirection == SwipeDirection.LEFT && !canSwipeLeft() || currentDirection == SwipeDirection.RIGHT && !canSwipeRight())) {
        // Swiping not allowed in this direction, so we ignore this part of the gesture
        return true;
      }

      if (swiping && itemView != null) {
        SwipeType st = null;

        // For example, with a 1000 px width and the default factors, past 700 px is long and past
        // 300 px is short. Long is checked first. A long factor at or below the short factor makes
        // short unreachable.
        int swipeLongDistance = (int) (longThresholdFactor * width);
        int swipeShortDistance = (int) (shortThresholdFactor * width);

        if (swipeDirection == SwipeDirection.LEFT) {// recheck swipe type on each descendant move event

          if (canLongSwipeLeft() && absDX > swipeLongDistance) {
            st = SwipeType.LONG_LEFT;
          } else if (canShortSwipeLeft() && absDX > swipeShortDistance) {
            st = SwipeType.SHORT_LEFT;
          } else {
            st = SwipeType.NONE;
          }
        } else if (swipeDirection == SwipeDirection.RIGHT) {
          if (canLongSwipeRight() && absDX > swipeLongDistance) {
            st = SwipeType.LONG_RIGHT;
          } else if (canShortSwipeRight() && absDX > swipeShortDistance) {
            st = SwipeType.SHORT_RIGHT;
          } else {
            st = SwipeType.NONE;
          }
        }

        boolean swipeTypeChanged = false;

        if (st != swipeType) {
          swipeType = st;
          swipeTypeChanged = true;
        }

        // The start event already covers the first move, so change events only follow later moves.
        if (!swipeStartedAfterTouch && (scrollDirectionChanged|| swipeTypeChanged)){
          callback.onSwipeDirectionChanged(mirrorDirection(swipeDirection), mirrorType(swipeType));
        }

        callback.onSwipeProgress(mirrorType(swipeType), mirrorDirection(swipeDirection), absDX);

        itemView.setTranslationX(dx);
      }
    }

    return swiping;
  }

  private boolean onTouchUp() {
      if(touchInInteractiveArea) {
          onForegroundClick();
          return true;
      }

    boolean consumed = false;

    if (swiping) {

      int destX;

      // A stop distance is used only when 0 < d < width. Otherwise the short swipe rests at 30% of
      // width regardless of shortThresholdFactor.
      if(swipeType == SwipeType.NONE) {
        destX = 0;
      }
      else if(swipeType == SwipeType.SHORT_LEFT) {
        if(getShortStartSwipeStopDistance() > 0 && getShortStartSwipeStopDistance() < width) {
          destX = -getShortStartSwipeStopDistance();
        }
        else {
          destX = (int) (width * -0.3f);
        }
      }
      else if(swipeType == SwipeType.SHORT_RIGHT) {
        if(getShortEndSwipeStopDistance() > 0 && getShortEndSwipeStopDistance() < width) {
          destX = getShortEndSwipeStopDistance();
        }
        else {
          destX = (int) (width * 0.3f);
        }
      }
      else if(swipeType == SwipeType.LONG_LEFT) {
        destX = -width;
      }
      else if(swipeType == SwipeType.LONG_RIGHT) {
        destX = width;
      }
      else {
        destX = 0;
      }

      // Must be set before animateTo so the shared listener sees it on end.
      restartAnimation = (swipeType == SwipeType.LONG_LEFT && isLeftLongNonDestructive()) ||
          (swipeType == SwipeType.LONG_RIGHT && isRightLongNonDestructive());

      animateTo(destX, animatorListener);

      swiping = false;

      callback.onSwipeEnded(mirrorType(swipeType));

      requestDisallowIntercept(false);

      consumed = true;
    } else if(closeOthers) {
      // Consume this event, the user was closing another view of the group
      closeOthers = false;
      consumed = true;
    } else {
      // Remove this group view
      groupMap.remove(group);
    }

    touching = false;

    return consumed;
  }

  private void animateTo(int destX, Animator.AnimatorListener animatorListener) {
    View vItemView = getForegroundView();

    float startX = Math.abs(vItemView.getTranslationX());

    // Duration scales with the distance to travel. For example, moving 250 of 1000 px with 500 ms
    // takes 125 ms. A zero width divides to NaN or infinity, so layout must have happened.
    int duration = (int) ((Math.abs(destX - vItemView.getTranslationX()) / width) * maxDuration);

    final SwipeLayout swipeLayout = this;

    ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int currentPos = Math.abs((int) vItemView.getTranslationX());
        swipeLayout.callback.onTranslationChanged(currentPos);
      }};

    ViewPropertyAnimator animator = vItemView.animate();
    animator.setDuration(duration);
    animator.translationX(destX);
    // setListener(null) clears any listener left from an earlier animation before the new one is
    // attached.
    animator.setListener(null).scaleX(1);
    animator.setUpdateListener(animatorUpdateListener);
    animator.setListener(animatorListener);
  }

  /**
   * Notify the layout that it's size has changed
   *
   * @param w Width
   * @param h Height
   * @param oldw Old width
   * @param oldh Old Height
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
  }

  @Override protected void onDetachedFromWindow() {
    // A row taken out for a rebind stays in its group, so the rebind can keep it open; only a
    // row whose screen is destroyed leaves it.
    if (!TextUtils.isEmpty(group) && groupMap.get(group) == this
        && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
      groupMap.remove(group);
    }
    super.onDetachedFromWindow();
  }

  public abstract boolean isInteractiveArea(float x, float y);

  public abstract void onForegroundClick();

  /**
   * Resets all gesture state and drops the group entry, even when this view is not the one stored
   * under the group.
   */
  public void close(boolean animate) {
    if (animate) {
      animateTo(0, null);
    } else {
      View vItemView = getForegroundView();
      vItemView.setTranslationX(0);
    }

    touching = false;
    swiping = false;
    swipeDirection = SwipeDirection.NONE;
    swipeType = SwipeType.NONE;

    if (!TextUtils.isEmpty(group)) {
      groupMap.remove(group);
    }
  }

  public abstract View getForegroundView();

  /**
   * Accepts only long types, given in layout-relative terms and mirrored to physical ones. Others
   * throw.
   */
  public void performSwipe(SwipeType destSwipeType) {
    destSwipeType = mirrorType(destSwipeType);

    if (destSwipeType != SwipeType.LONG_LEFT && destSwipeType != SwipeType.LONG_RIGHT) {
      throw new IllegalArgumentException("This SwipeType is not supported : " + destSwipeType);
    }

    int destX = destSwipeType == SwipeType.LONG_LEFT ? -width : width;

    callback.onSwipeDirectionChanged(mirrorDirection(swipeDirection), mirrorType(destSwipeType));

    restartAnimation = (destSwipeType == SwipeType.LONG_LEFT && isLeftLongNonDestructive()) ||
        (destSwipeType == SwipeType.LONG_RIGHT && isRightLongNonDestructive());

    swipeType = destSwipeType;

    animateTo(destX, animatorListener);

    touching = false;
    swiping = false;

    if (!TextUtils.isEmpty(group)) {
      groupMap.remove(group);
    }

  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean handled = handleTouch(event);
    // Down is always claimed so that move and up events keep arriving.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      super.onTouchEvent(event);
      handled = true;
    } else if (!handled) {
      // Let the default handling process events not consumed by the swipe
      super.onTouchEvent(event);
    }

    return handled;
  }

  /**
   * Intercepts every event while the row is closed, so it handles touches before children do. Once
   * translated, children such as action buttons get them.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While being swiped, intercept touch coordinates from parent, RecycledView, ListView or other views with scrolling
    View vItemView = getForegroundView();

    if (vItemView != null && vItemView.getTranslationX() != 0) {
      return false;
    }

    return true;
  }

  /**
   * Walks every ancestor, not just the first scrolling one, so nested scrolling containers all
   * stop intercepting.
   */
  public void requestDisallowIntercept(boolean disallowIntercept) {
    LogHelper.debug(TAG,  "Inside : allowDisallowInterceptTouchEvents()" + disallowIntercept);
    View v = this;
    while (v != null) {
      if (v instanceof ScrollView) {
        ((ScrollView) v).requestDisallowInterceptTouchEvent(disallowIntercept);
      } else if (v instanceof AbsListView) {
        ((AbsListView) v).requestDisallowInterceptTouchEvent(disallowIntercept);
      } else if (v instanceof RecyclerView) {
        ViewGroup.requestDisallowInterceptTouchEvent((RecyclerView) v, disallowIntercept);
      }

      if (v.getParent() instanceof View) {
        v = (View) v.getParent();
      } else {
        break;
      }
    }
  }

  public void setShortThresholdFactor(float shortThresholdFactor) {
    // Only zero and negative factors are rejected. Values above 1 make that swipe type
    // unreachable.
    if (shortThresholdFactor <= 0) {
      throw new IllegalArgumentException("Incorrect shortThresholdFactor : " + shortThresholdFactor);
    }
    this.shortThresholdFactor = shortThresholdFactor;
  }

  public void setLongThresholdFactor(float longThresholdFactor) {
    if (longThresholdFactor <= 0) {
      throw new IllegalArgumentException("Incorrect longThresholdFactor : " + longThresholdFactor);
    }
    this.longThresholdFactor = longThresholdFactor;
  }

  public void setSwipeable(boolean swipeable) {
    this.swipeable = swipeable;
  }

  public void setMaxDuration(int maxDuration) {
    if (maxDuration < 0) {
      throw new IllegalArgumentException("Duration can't be less than zero, duration : " + maxDuration);
    }
    this.maxDuration = maxDuration;
  }

  public void setStartSwipeAllowed(boolean startSwipeAllowed) {
      this.startSwipeAllowed = startSwipeAllowed;
  }

  public void setShortStartSwipeAllowed(boolean shortStartSwipeAllowed) {
    this.shortStartSwipeAllowed = shortStartSwipeAllowed;
  }

  public void setLongStartSwipeAllowed(boolean longStartSwipeAllowed) {
    this.longStartSwipeAllowed = longStartSwipeAllowed;
  }

  public void setStartLongSwipeActionNonDestructive(boolean startLongSwipeNonDestructive) {
    this.startLongSwipeNonDestructive = startLongSwipeNonDestructive;
  }

  public void setEndSwipeAllowed(boolean endSwipeAllowed) {
      this.endSwipeAllowed = endSwipeAllowed;
  }

  public void setShortEndSwipeAllowed(boolean shortEndSwipeAllowed) {
    this.shortEndSwipeAllowed = shortEndSwipeAllowed;
  }

  public void setLongEndSwipeAllowed(boolean longEndSwipeAllowed) {
    this.longEndSwipeAllowed = longEndSwipeAllowed;
  }

  public void setEndLongSwipeActionNonDestructive(boolean endLongNonDestructive) {
    this.endLongNonDestructive = endLongNonDestructive;
  }

  public void setShortStartSwipeStopDistance(int shortStartStopDistance) {
    this.shortStartStopDistance = shortStartStopDistance;
  }

  public void setShortEndSwipeStopDistance(int shortEndStopDistance) {
    this.shortEndStopDistance = shortEndStopDistance;
  }


  public boolean isSwiping() {
    return swiping;
  }

  public boolean isOpen() {
    View vItemView = getForegroundView();

    if (vItemView != null && (int) vItemView.getTranslationX() != 0) {
      return true;
    }

    return false;
  }

  public void setGroup(String groupName) {
    this.group = groupName;
  }

  public static SwipeLayout findByGroup(String group) {
    return groupMap.get(group);
  }

  public SwipeAttributes getSwipeAttributes() {
    SwipeAttributes swipeAttributes = new SwipeAttributes();

    swipeAttributes.translationX = (int) getForegroundView().getTranslationX();
    swipeAttributes.swipeType = swipeType;
    swipeAttributes.swipeDirection = swipeDirection;

    return swipeAttributes;
  }

  /**
   * Restores the saved state and replays start, progress and end so listeners redraw. It requires
   * a callback and a laid-out foreground view.
   */
  public void setSwipeAttributes(SwipeAttributes swipeAttributes) {
    getForegroundView().setTranslationX(swipeAttributes.translationX);
    swipeType = swipeAttributes.swipeType;
    swipeDirection = swipeAttributes.swipeDirection;

    int absoluteExtend = Math.abs(swipeAttributes.translationX);

    callback.onSwipeStarted(mirrorDirection(swipeDirection));
    callback.onSwipeProgress(mirrorType(swipeType), mirrorDirection(swipeDirection), absoluteExtend);
    callback.onSwipeEnded(mirrorType(swipeType));

    // The swipe layout may have been close, but it would still have some margin to its animation, thus allowing a click to go through
    // We consider then that onTouchDown has already been called when it (re)becomes visible again
    if (!TextUtils.isEmpty(group)) {
      groupMap.put(group, this);
    }
  }

  /**
   * Reverse the received direction if the layout needs it (RtL swipes)
   * @return The reversed swipeDirection
   */
  private static SwipeDirection mirrorDirection(SwipeDirection swipeDirection) {
    if(DeviceUtils2.isRtl()) {
      if (swipeDirection == SwipeDirection.LEFT) {
        swipeDirection = SwipeDirection.RIGHT;
      }
      else if(swipeDirection == SwipeDirection.RIGHT) {
        swipeDirection = SwipeDirection.LEFT;
      }
    }

    return swipeDirection;
  }

  /**
   * Reverse the received SwipeType if the layout needs it (RtL swipes)
   * @return The reversed swipeType
   */
  private static SwipeType mirrorType(SwipeType swipeType) {
    if(DeviceUtils2.isRtl()) {
      // Mirroring SwipeType to match the layout direction
      if(swipeType == SwipeType.LONG_LEFT) {
        swipeType = SwipeType.LONG_RIGHT;
      }
      else if(swipeType == SwipeType.LONG_RIGHT) {
        swipeType = SwipeType.LONG_LEFT;
      } else if(swipeType == SwipeType.SHORT_LEFT) {
        swipeType = SwipeType.SHORT_RIGHT;
      } else if(swipeType == SwipeType.SHORT_RIGHT) {
        swipeType = SwipeType.SHORT_LEFT;
      }
    }

    return swipeType;
  }

  /**
   * Start and end are layout-relative. In RTL the start swipe moves right, so the start and end
   * flags swap.
   */
  private boolean canSwipeLeft() {
    return rtl ? endSwipeAllowed: startSwipeAllowed;
  }

  private boolean canSwipeRight() {
    return rtl ? startSwipeAllowed : endSwipeAllowed;
  }

  private boolean canShortSwipeLeft() {
    return rtl ? shortEndSwipeAllowed: shortStartSwipeAllowed;
  }

  private boolean canShortSwipeRight() {
    return rtl ? shortStartSwipeAllowed : shortEndSwipeAllowed;
  }

  private boolean canLongSwipeLeft() {
    return rtl ? longEndSwipeAllowed: longStartSwipeAllowed;
  }

  private boolean canLongSwipeRight() {
    return rtl ? longStartSwipeAllowed : longEndSwipeAllowed;
  }

  private boolean isLeftLongNonDestructive() {
    return rtl ? endLongNonDestructive: startLongSwipeNonDestructive;
  }

  private boolean isRightLongNonDestructive() {
    return rtl ? startLongSwipeNonDestructive : endLongNonDestructive;
  }

  private int getShortStartSwipeStopDistance() {
    return rtl ? shortEndStopDistance: shortStartStopDistance;
  }

  private int getShortEndSwipeStopDistance() {
    return rtl ? shortStartStopDistance : shortEndStopDistance;
  }

  /**
   * Callback interface for controls swipe behaviour
   */
  public interface SwipeListener {

    /**
     * On translation change event
     * Shows the translation during or after the user is swiping. This allows to translate a background view or an indicator for instance
     *
     * @param extend the current absolute translation of the foreground view in px units
     */
    void onTranslationChanged(int extend);

    /**
     * Called when the view is begin swipe
     *
     * @param swipeDirection direction of swipe
     */
    void onSwipeStarted(SwipeDirection swipeDirection);

    /**
     * Called when the scroll direction changes during swiping
     * @param absoluteDirection direction of swipe
     * @param swipeType type of the current swipe (SHORT or LONG)
     */
    void onSwipeDirectionChanged(SwipeDirection absoluteDirection, SwipeType swipeType);

    /**
     * While user dragging
     * Till swiping has ended
     *
     * @param swipeType status while swiping
     * @param swipeDirection direction of swipe
     * @param progress current swipe status in px units
     */
    void onSwipeProgress(SwipeType swipeType, SwipeDirection swipeDirection, int progress);


    /**
     * Called when the swipe has ended
     * @param swipeType type of the ended swipe
     */
    void onSwipeEnded(SwipeType swipeType);

    /**
     * Called at the end of the animation of the swipe
     * @param swipeType type of the animated swipe
     */
    void onSwipeAnimationEnd(SwipeType swipeType);
  }

  /**
   * State machine of swipe type
   */
  public enum SwipeType {
    /**
     * Normal (empty) state of component during unchecked
     */
    NONE,
    /**
     * Fully swiped and fixed to view till screen width swiped in direction
     */
    LONG_LEFT,
    /**
     * Fully swiped and fixed to view till screen width swiped in direction
     */
    LONG_RIGHT,
    /**
     * Fixed in size directed and must be determined through progress event
     */
    SHORT_LEFT,
    /**
     * Fixed in size directed and must be determined through progress event
     */
    SHORT_RIGHT
  }


  public enum SwipeDirection {
    NONE, LEFT, RIGHT
  }

  public static class SwipeAttributes {
    int translationX;
    SwipeType swipeType;
    SwipeDirection swipeDirection;

  }
}
