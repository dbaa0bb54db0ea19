/*
 * Turns raw MotionEvents into gesture callbacks: down, show-press, long press, single tap,
 * confirmed single tap, double tap, scroll, vertical scroll and fling. onTouchEvent is the only
 * entry point; it computes the focal point of the active pointers and updates shared flags
 * (stillDown, inLongPress, the two tap-region flags, inDoubleTapGesture) that later events and
 * timers read. The timed gestures come from delayed messages 1 (show press), 2 (long press) and 3
 * (single-tap confirmation) posted to a GestureHandler. A down event posts them, and leaving the
 * tap region, an up event, a cancel or a second pointer removes some or all of them. Copies of the
 * last down and up events are kept so the next down can be tested as the second half of a double
 * tap.
 */
package com.pelvaro.email.triage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.pelvaro.mail.droid.cigna.R;

import java.lang.ref.WeakReference;

class TouchGestureDetector {

    /**
     * Read once when the class loads and shared by every detector, so they are not scaled per
     * context like the slop values.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    public interface GestureListener2 {
        boolean scroll(MotionEvent e1, MotionEvent e2, float dx, float dy);

        boolean verticalScroll(MotionEvent e1, MotionEvent e2, int dy);

        boolean fling(MotionEvent e1, MotionEvent e2, float velocityX,
                      float velocityY);

        boolean down(MotionEvent e);

        void showPress(MotionEvent e);

        boolean singleTapUp(MotionEvent e);

        void longPress(MotionEvent e);
    }

    /**
     * No-op base that implements both listener interfaces; passing an instance to the constructor
     * also registers it as the double-tap listener through the instanceof check.
     */
    public static class GestureListener implements DoubleTapListener, GestureListener2 {

        @Override
        public boolean verticalScroll(MotionEvent e1, MotionEvent e2, int dy) {
            return false;
        }

        @Override
        public boolean scroll(MotionEvent e1, MotionEvent e2,float dx, float dy) {
            return false;
        }

        @Override
        public boolean fling(MotionEvent e1, MotionEvent e2, float velocityX,
                             float velocityY) {
            return false;
        }

        @Override
        public boolean down(MotionEvent e) {
            return false;
        }

        @Override
        public void showPress(MotionEvent e) {
        }

        @Override
        public boolean singleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void longPress(MotionEvent e) {
        }

        @Override
        public boolean doubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean doubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean singleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    /**
     * Optional; while it is null, message 3 is never posted, so no tap is confirmed or paired into
     * a double tap.
     */
    public interface DoubleTapListener {
        boolean singleTapConfirmed(MotionEvent e);

        boolean doubleTap(MotionEvent e);

        boolean doubleTapEvent(MotionEvent e);
    }

    /**
     * Unsquared slop, used only by the vertical-scroll test; the squared fields below let
     * distances be compared without a square root, e.g. a slop of 8 px becomes 64.
     */
    private int touchSlop;
    private int doubleTapTouchSlopSquare;
    private int touchSlopSquare;
    private int doubleTapSlopSquare;
    private int maximumFlingVelocity;
    private boolean longpressEnabled;

    /** Determines speed during touch scrolling */
    private VelocityTracker velocityTracker;
    /**
     * Focal point from the last down or pointer change; move events do not update it, so deltaX
     * and deltaY in a move measure travel since then, not since the previous move.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Origin of the current scroll; reset every time a scroll is dispatched, so each scroll
     * callback gets the distance since the previous one.
     */
    private float downFocusX;
    private float downFocusY;
    private boolean stillDown;
    private boolean inLongPress;
    private boolean inDoubleTapGesture;
    private boolean alwaysInTapRegion;
    private boolean alwaysInBiggerTapRegion;

    /**
     * Owned copies obtained from MotionEvent.obtain and recycled when replaced.
     */
    private MotionEvent currentDownEvent;
    private MotionEvent previousUpEvent;
    /**
     * True when the single tap timeout expired while the finger was still down,
     * so the single tap is confirmed on the following up event.
     */
    private boolean deferConfirmSingleTap;

    private final Handler handler;
    private final GestureListener2 gestureListener;
    private DoubleTapListener doubleTapListener;

    /**
     * Holds the detector weakly so queued messages do not keep it alive; a message arriving after
     * it is collected is dropped.
     */
    private static class GestureHandler extends Handler {
        WeakReference<TouchGestureDetector> detectorRef;

        GestureHandler(TouchGestureDetector detector) {
            detectorRef = new WeakReference<>(detector);
        }

        /**
         * Runs callbacks on the looper of the supplied handler instead of the calling thread's
         * looper.
         */
        GestureHandler(Handler handler, TouchGestureDetector detector) {
            super(handler.getLooper());
            detectorRef = new WeakReference<>(detector);
        }

        @Override
        public void handleMessage(Message msg) {
            TouchGestureDetector detector = detectorRef.get();
            if (detector == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    detector.gestureListener.showPress(detector.currentDownEvent);
                    break;

                case 2:
                    detector.dispatchLongPress();
                    break;

                // If the finger is already up when the double-tap window ends, the single tap is
                // confirmed now; otherwise deferConfirmSingleTap makes the up event confirm it.
                case 3:
                    if (detector.doubleTapListener != null) {
                        if (!detector.stillDown) {
                            detector.doubleTapListener.singleTapConfirmed(detector.currentDownEvent);
                        } else {
                            detector.deferConfirmSingleTap = true;
                        }
                    }
                    break;

                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    public TouchGestureDetector(Context context, GestureListener2 listener) {
        this(context, listener, null);
    }

    public TouchGestureDetector(Context context, GestureListener2 listener, Handler handler) {
        if (handler != null) {
            this.handler = new GestureHandler(handler, this);
        } else {
            this.handler = new GestureHandler(this);
        }
        this.gestureListener = listener;

        if (listener instanceof DoubleTapListener) {
            setDoubleTapListener((DoubleTapListener) listener);
        }

        // init throws if the listener is null, after the handler has already been created.
        init(context);
    }

  private void init(Context context) {
    if (gestureListener == null) {
      throw new NullPointerException("OnGestureListener must not be null");
    }
    this.longpressEnabled = true;

    int touchSlop, doubleTapSlop, doubleTapTouchSlop;
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = configuration.getScaledTouchSlop();
    // The bigger tap region comes from an app dimension resource, not from ViewConfiguration.
    doubleTapTouchSlop =
        citrix.android.content.Context.getResources(context).getDimensionPixelSize(R.dimen.config_viewConfigurationTouchSlop);
    doubleTapSlop = configuration.getScaledDoubleTapSlop();
    maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    this.touchSlop = touchSlop;
    this.touchSlopSquare = touchSlop * touchSlop;
    this.doubleTapTouchSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop;
    this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
  }

  public void setDoubleTapListener(DoubleTapListener onDoubleTapListener) {
    this.doubleTapListener = onDoubleTapListener;
  }

  /**
   * Set whether longpress is enabled, if this is enabled when a user presses and holds down
   * you get a longpress event and nothing further. If it's disabled the user can press and hold
   * down and then later moved their finger and you will get scroll events. By default longpress is
   * enabled.
   *
   * @param isLongpressEnabled whether longpress should be enabled.
   */
  public void setLongpressEnabled(boolean isLongpressEnabled) {
    this.longpressEnabled = isLongpressEnabled;
  }

  /**
   * Down and double-tap results are OR-ed into handled, while scroll, vertical scroll, single tap
   * up and fling assign it, so the last of these called decides the return value.
   */
  public boolean onTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    boolean handled = false;

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);

    // A lifting pointer is left out of the focal point; with pointers at x=100 and x=300 and the
    // second lifting, sum is 100, div is 1 and focusX is 100.
    final boolean pointerUp = (action & 0xff) == MotionEvent.ACTION_POINTER_UP;
    final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

    // Determine focal point
    float sumX = 0, sumY = 0;
    final int count = ev.getPointerCount();
    for (int i = 0; i < count; i++) {
      if (skipIndex == i) continue;
      sumX += ev.getX(i);
      sumY += ev.getY(i);
    }
    final int div = pointerUp ? count - 1 : count;
    final float focusX = sumX / div;
    final float focusY = sumY / div;

    switch (action & 0xff) {
      // A second finger resets the focal origin so scrolling does not jump, and cancels pending
      // taps and long press.
      case MotionEvent.ACTION_POINTER_DOWN:
        downFocusX = lastFocusX = focusX;
        downFocusY = lastFocusY = focusY;
        // Cancel long press and taps
        cancelTaps();
        break;

      case MotionEvent.ACTION_POINTER_UP:
        downFocusX = lastFocusX = focusX;
        downFocusY = lastFocusY = focusY;

        // Check the dot product of current velocities.
        // If the pointer that left was opposing another velocity vector, clear.
        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
        // computeCurrentVelocity(1000, ...) yields pixels per second, capped at the maximum fling
        // velocity. If the lifting pointer moves at (100, 0) and another at (-50, 10), the dot
        // product is -5000, so the tracker is cleared.
        final int upIndex = ev.getActionIndex();
        final int id1 = ev.getPointerId(upIndex);
        final float x1 = velocityTracker.getXVelocity(id1);
        final float y1 = velocityTracker.getYVelocity(id1);
        for (int i = 0; i < count; i++) {
          if (i == upIndex) continue;

          final int id2 = ev.getPointerId(i);
          final float x = x1 * velocityTracker.getXVelocity(id2);
          final float y = y1 * velocityTracker.getYVelocity(id2);

          final float dot = x + y;
          if (dot < 0) {
            velocityTracker.clear();
            break;
          }
        }
        break;

      case MotionEvent.ACTION_DOWN:
        if (doubleTapListener != null) {
          // A pending message 3 means the previous tap ended inside the double-tap window and was
          // not confirmed; removing it keeps that first tap from being confirmed as a single tap.
          boolean hasDoubleTapMessage = handler.hasMessages(3);
          if (hasDoubleTapMessage) handler.removeMessages(3);

          // A double tap needs an earlier down and up, the window still open and the distance and
          // time checks of isConsideredDoubleTap to pass.
          if (currentDownEvent != null
              && previousUpEvent != null
              && hasDoubleTapMessage
              && isConsideredDoubleTap(currentDownEvent, previousUpEvent, ev)) {
            // This is a second tap
            inDoubleTapGesture = true;
            // Give a callback with the first tap of the double-tap
            handled |= doubleTapListener.doubleTap(currentDownEvent);
            // Give a callback with down event of the double-tap
            handled |= doubleTapListener.doubleTapEvent(ev);
          } else {
            // This is a first tap
            handler.sendEmptyMessageDelayed(3, doubleTapTimeout);
          }
        }

        downFocusX = lastFocusX = focusX;
        downFocusY = lastFocusY = focusY;
        // The previous down copy is recycled before being replaced.
        if (currentDownEvent != null) {
          currentDownEvent.recycle();
        }
        currentDownEvent = MotionEvent.obtain(ev);
        alwaysInTapRegion = true;
        alwaysInBiggerTapRegion = true;
        stillDown = true;
        inLongPress = false;
        deferConfirmSingleTap = false;

        // Times are absolute from the event's down time: show press at down + tapTimeout, long
        // press tapTimeout + longPressTimeout after down. The old long-press message is removed
        // first so only one is queued.
        if (longpressEnabled) {
          handler.removeMessages(2);
          handler.sendEmptyMessageAtTime(2, currentDownEvent.getDownTime() + tapTimeout + longPressTimeout);
        }
        handler.sendEmptyMessageAtTime(1, currentDownEvent.getDownTime() + tapTimeout);
        handled |= gestureListener.down(ev);
        break;

      case MotionEvent.ACTION_MOVE:
        // Once a long press has fired, movement produces no scroll until the next down.
        if (inLongPress) {
          break;
        }
        // Positive when the focus moves left or up; a down at x=200 and a move to 150 gives
        // scrollX 50.
        final float scrollX = downFocusX - focusX;
        final float scrollY = downFocusY - focusY;
        final int deltaX = (int) (focusX - lastFocusX);
        final int deltaY = (int) (focusY - lastFocusY);
        if (inDoubleTapGesture) {
          handled |= doubleTapListener.doubleTapEvent(ev);
        } else if (alwaysInTapRegion) {
          // Deltas are truncated to int before squaring; (6, 5) gives 61, inside a slop square of
          // 64, so no scroll yet.
          int distance = (deltaX * deltaX) + (deltaY * deltaY);
          if (distance > touchSlopSquare) {
            handled = gestureListener.scroll(currentDownEvent, ev, scrollX, scrollY);
            downFocusX = focusX;
            downFocusY = focusY;
            alwaysInTapRegion = false;

            // Leaving the tap region ends any chance of tap, show press or long press for this
            // gesture.
            handler.removeMessages(3);
            handler.removeMessages(1);
            handler.removeMessages(2);
          }
          // Checked separately from the scroll test; once outside the bigger region, this down
          // cannot start a double tap.
          if (distance > doubleTapTouchSlopSquare) {
            alwaysInBiggerTapRegion = false;
          }
        } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
          handled = gestureListener.scroll(currentDownEvent, ev, scrollX, scrollY);
          downFocusX = focusX;
          downFocusY = focusY;
        }
        // Also reports a vertical scroll when vertical travel dominates and exceeds the unsquared
        // slop; its result replaces handled.
        if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > touchSlop) {
          handled = gestureListener.verticalScroll(currentDownEvent, ev, deltaY);
        }
        break;

      case MotionEvent.ACTION_UP:
        stillDown = false;
        MotionEvent currentUpEvent = MotionEvent.obtain(ev);
        // Branch order matters: double tap first, then long press, then tap, else the gesture
        // ended as a scroll and a fling is reported.
        if (inDoubleTapGesture) {
          handled |= doubleTapListener.doubleTapEvent(ev);
        } else if (inLongPress) {
          handler.removeMessages(3);
          inLongPress = false;
        } else if (alwaysInTapRegion) {
          handled = gestureListener.singleTapUp(ev);
          // Confirms here only when message 3 already fired while the finger was down.
          if (deferConfirmSingleTap && doubleTapListener != null) {
            doubleTapListener.singleTapConfirmed(ev);
          }
        } else {
          // Fling velocity is read for the pointer at index 0 only.
          final VelocityTracker velocityTracker = this.velocityTracker;
          final int pointerId = ev.getPointerId(0);
          velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
          final float velocityY = velocityTracker.getYVelocity(pointerId);
          final float velocityX = velocityTracker.getXVelocity(pointerId);
          handled = gestureListener.fling(currentDownEvent, ev, velocityX, velocityY);
        }
        // The up copy is kept so the next down can be compared against it in
        // isConsideredDoubleTap.
        if (previousUpEvent != null) {
          previousUpEvent.recycle();
        }
        previousUpEvent = currentUpEvent;
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        // Message 3 is left queued so the tap can still be confirmed, or paired with a following
        // down as a double tap.
        inDoubleTapGesture = false;
        deferConfirmSingleTap = false;
        handler.removeMessages(1);
        handler.removeMessages(2);
        break;

      case MotionEvent.ACTION_CANCEL:
        cancel();
        break;
    }

    return handled;
  }

  /**
   * Full reset for ACTION_CANCEL, including releasing the velocity tracker and clearing stillDown.
   */
  private void cancel() {
    handler.removeMessages(1);
    handler.removeMessages(2);
    handler.removeMessages(3);
    velocityTracker.recycle();
    velocityTracker = null;
    inDoubleTapGesture = false;
    stillDown = false;
    alwaysInTapRegion = false;
    alwaysInBiggerTapRegion = false;
    deferConfirmSingleTap = false;
    if (inLongPress) {
      inLongPress = false;
    }
  }

  /**
   * Unlike cancel, keeps the velocity tracker and stillDown because the gesture goes on with more
   * pointers.
   */
  private void cancelTaps() {
    handler.removeMessages(1);
    handler.removeMessages(2);
    handler.removeMessages(3);
    inDoubleTapGesture = false;
    alwaysInTapRegion = false;
    alwaysInBiggerTapRegion = false;
    deferConfirmSingleTap = false;
    if (inLongPress) {
      inLongPress = false;
    }
  }

  private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
                                        MotionEvent secondDown) {
    // The first tap must have stayed inside the bigger tap region.
    if (!alwaysInBiggerTapRegion) {
      return false;
    }

    final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
    // With a 300 ms double-tap timeout, a second down 20 ms or 350 ms after the first up is
    // rejected, while 150 ms passes.
    if (deltaTime > doubleTapTimeout || deltaTime < 40) {
      // the second tap came too late, or sooner than 40ms after the first one
      return false;
    }

    // Coordinates are truncated before subtracting; the squared distance must be strictly below
    // the double-tap slop square.
    int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
    int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
    return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
  }

  /**
   * Removes the pending confirmation so a long press is never also reported as a confirmed single
   * tap.
   */
  private void dispatchLongPress() {
    handler.removeMessages(3);
    deferConfirmSingleTap = false;
    inLongPress = true;
    gestureListener.longPress(currentDownEvent);
  }
}
