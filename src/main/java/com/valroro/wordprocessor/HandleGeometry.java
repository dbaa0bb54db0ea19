/*
 * Draws the blinking text cursor and the insertion point handle for a CoreTextScrollView, and
 * keeps both in step with the caret. The caret rectangle comes from computeCursorRect, which
 * positionHandle then applies to the cursor view and, shifted below it, to the handle. Two
 * DelayTimers run the behaviour over time: one flips the cursor's visibility while it is active,
 * and the other fades the handle out some time after it is shown. The cursor view and the handle
 * are created lazily through the getOrCreate methods. Both must exist before setActive,
 * positionHandle, hitTest or the show and hide calls run, and dismiss releases both again.
 */
package com.valroro.wordprocessor;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import citrix.android.util.Log;

import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.TextCursor;

/**
 * Manages the blinking cursor and the insertion point handle.
 */
public class HandleGeometry
{
	/** debug log tag */
	private static String logTag = "CursorController";

	/** Back reference to our view. */
	private final CoreTextScrollView view;

	/**
	 * Insertion point handle, if any.
	 */
	private TextSelectionHandle insertionPointHandle;

	private CursorView cursorHandleView;
	/**
	 * Layout used by getRectForPosition to find pages and caret points; it must be set through
	 * setListener before positionHandle is called.
	 */
	private TextLayout cursorListener;
	private boolean active;
	/**
	 * Timer for the pending handle fade, or null when no fade is scheduled.
	 */
	private DelayTimer fadeTimer;
	private DelayTimer blinkTimer;
	/**
	 * Current blink phase: true while the cursor view is visible.
	 */
	private boolean handleVisibleToggle;

	/**
	 * Offset between a touch and the handle, recorded by {@link #hitTest}.
	 */
	private final FloatPointFactory tmpPoint = new FloatPointFactory(0, 0);

	public HandleGeometry(CoreTextScrollView view, Context context) {
		this.view = view;
		this.handleOffsetX = getOrCreateInsertionHandle(context).getHandleWidth();
		this.handleOffsetY = insertionPointHandle.getHandleHeight();
	}

	/**
	 * Returns a zero rectangle when the position lies on no page. Otherwise the caret's x and y
	 * are scaled to view units, and y is moved down by the page's offset in the view. The top is
	 * taken as y plus the line margin, minus the line extent, minus the difference between line
	 * offset and line end. The rectangle has the cursor handle's width, centred on x, and the line
	 * offset as its height. For example, a scaled x of 100 with a cursor width of 2 gives left 99
	 * and right 101.
	 */
	public static FloatRectHelper computeCursorRect(TextCursor position, TextLayout listener, CoreTextScrollView view) {
		FloatRectHelper result = FloatRectHelper.zero();
		PageSection pageView = listener.pageForPosition(position, listener.isAtParagraphEnd());
		if (pageView != null) {
			FloatPoint point = listener.caretPoint(position, listener.isAtParagraphEnd());
			boolean borderBounds = listener.isPendingRedraw();
			FloatPointFactory ibeamOrigin = FloatPointFactory.create(view.scaleValue(point.x), (float) (view.scaleValue(point.y) + view.getPageOffset(pageView.index)));
			float lineOffset = LayoutEngine.getLineOffset(position, pageView, borderBounds);
			float lineFrameEnd = LayoutEngine.getLineEnd(position, pageView, borderBounds);
			float offset = LayoutEngine.getLineMargin(position, pageView, borderBounds);
			float lineFrameOffset = LayoutEngine.getLineExtent(position, pageView, borderBounds);
			lineOffset = view.scaleValue(lineOffset);
			lineFrameEnd = view.scaleValue(lineFrameEnd);
			offset = view.scaleValue(offset);
			lineFrameOffset = view.scaleValue(lineFrameOffset);
			float halfTop = ibeamOrigin.y + offset - lineFrameOffset - (lineOffset - lineFrameEnd);
			float cursorWidth = view.getCursorHandleWidth() ;
			float cursorOffset = cursorWidth / 2.0f;
			result.set((ibeamOrigin.x - cursorOffset), halfTop, (ibeamOrigin.x + cursorOffset), (float) (halfTop+lineOffset));
		}
		return result;
	}

	/**
	 * Handle width and height, captured once in the constructor from the insertion handle.
	 */
	final float handleOffsetX;
	final float handleOffsetY;


	/**
	 * Any earlier fade is cancelled first, so only one fade timer is pending at a time. When the
	 * timer finishes, the handle animates to alpha 0 over 500 ms.
	 */
	private void scheduleHandleFade() {
		cancelFade();
		if (insertionPointHandle != null) {
			fadeTimer = new DelayTimer(4000, 4000) {
				@Override
				public void onFinish() {
					ViewPropertyAnimator animator = insertionPointHandle.animate();
					animator.setDuration(500);
					animator.alpha(0f);
					Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator arg0) {}
						@Override
						public void onAnimationEnd(Animator arg0) {
							// The alpha is reset to 1 after dismissal, so the next showPopup
							// displays the handle fully opaque rather than invisible.
							if (insertionPointHandle != null) {
								insertionPointHandle.setAlpha(1);
								insertionPointHandle.dismissPopup();
							}
						}
						@Override
						public void onAnimationRepeat(Animator arg0) {}
						@Override
						public void onAnimationStart(Animator arg0) {}
					};
					animator.setListener(animationListener);
					animator.start();
				}
			};
			fadeTimer.start();
		}
	}

	private void cancelBlink() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
	}

	private void startBlink() {
		cancelBlink();
		// repeating timer toggling the cursor every 500 millis
		blinkTimer = new DelayTimer(Long.MAX_VALUE, 500) {
			@Override
			public void onTick(long frameDelta) {
				toggleBlink();
			}
		};
		blinkTimer.start();
	}

	private void toggleBlink() {
		handleVisibleToggle = !handleVisibleToggle;	// toggle handle visibility
		cursorHandleView.setVisibility((handleVisibleToggle) ? View.VISIBLE : View.INVISIBLE);
	}

	FloatRectHelper getRectForPosition(TextCursor position) {
		return computeCursorRect(position, cursorListener, view);
	}

	CursorView getOrCreateHandle(Context context) {
		if (cursorHandleView == null) {
			cursorHandleView = new CursorView(context);
			cursorHandleView.setVisibility(View.INVISIBLE);
		}

		return cursorHandleView;
	}

	/**
	 * The cursor view takes the caret rectangle moved sideways by offset. The same rectangle is
	 * then moved down by its own height, so its top sits at the caret's bottom, and it is resized
	 * to the handle's height to become the handle's anchor.
	 */
	void positionHandle(TextCursor position, float offset) {
		FloatRectHelper rect = getRectForPosition(position);
		rect.offset(offset, 0);
		cursorHandleView.setBounds(rect);
		rect.offset(0, rect.height());
		rect.set(rect.left, rect.top, rect.right, rect.top + insertionPointHandle.getHandleHeight());
		insertionPointHandle.setAnchorRect(rect);
	}

	void setListener(TextLayout controller) {
		this.cursorListener = controller;
	}

	/**
	 * Shows the blinking cursor when active, otherwise hides it along with the insertion point handle.
	 * @param active
	 */
	public void setActive(boolean active) {
		// Returning early when the state is unchanged avoids restarting the blink timer and hiding
		// the insertion point again.
		if (this.active == active)
			return;
		this.active = active;
		cursorHandleView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
		cancelBlink();
		if (active) {
			startBlink();
		} else {
			hideInsertionPoint();
		}
	}

	/**
	 * Returns false without a test while the handle isn't showing, and the recorded offsets are
	 * then left as they were. On a hit with recordOffsets set, tmpPoint keeps the vector from the
	 * touch to a point at the horizontal centre, a quarter of the way down. For example, with
	 * centreX 50, top 10 and height 40 the target is (50, 20), so a touch at (45, 30) records (5,
	 * -10). A miss resets the offsets to zero.
	 */
	public boolean hitTest(FloatPointFactory point, boolean recordOffsets) {

		boolean hit = false;

		if (insertionPointHandle.isShowing()) {
			// Pad the hit target of the insertion point handle.
			FloatRectHelper hitRect = FloatRectHelper.create(insertionPointHandle.getHitRect().left + 4,
					insertionPointHandle.getHitRect().top + 4,
					insertionPointHandle.getWidth() - 8,
					insertionPointHandle.getHeight() - 8);

			hit = hitRect.contains(point.x, point.y);
			if (recordOffsets) {
				if (hit) {
					// record offsets
					tmpPoint.x = hitRect.centerX() - point.x;
					tmpPoint.y = (hitRect.top + hitRect.height() / 4) - point.y;
				} else {
					tmpPoint.x = tmpPoint.y = 0;
				}
			}
		}
		return hit;
	}

	TextSelectionHandle getOrCreateInsertionHandle(Context context) {
		if (insertionPointHandle == null) {
			insertionPointHandle = new TextSelectionHandle(context, view, TextSelectionHandle.HandleType.insertionPoint);
		}
		return insertionPointHandle;
	}

	/**
	 * Failures while showing the popup are logged and reported through O2Log, not passed to the
	 * caller, and in that case no fade is scheduled.
	 */
	public void showInsertionPoint() {
		try {
			this.insertionPointHandle.showPopup();
			scheduleHandleFade();
		} catch (Exception ex) {
			Log.e(logTag, "Failed to show insertion point handle", ex);
			O2Log.caughtException(ex);
		}
	}

	public void hideInsertionPoint() {
		insertionPointHandle.dismissPopup();
		// Cancelling the fade keeps a pending timer from animating a handle that is already
		// hidden.
		cancelFade();
	}

	void cancelFade() {
		if (fadeTimer != null) {
			fadeTimer.cancel();
			fadeTimer = null;
		}
	}

	boolean isActive() {
		return active;
	}

	void hideCursorHandle() {
		// Resetting the phase means the next blink tick makes the cursor visible again.
		handleVisibleToggle = false;
		cursorHandleView.setVisibility(View.INVISIBLE);
	}

	public boolean hasInsertionPoint() {
		return insertionPointHandle.isShowing();
	}

	/**
	 * Stops both timers and detaches the cursor view from its parent. Both references are then
	 * cleared, so the getOrCreate methods must be called again before anything else uses the
	 * cursor or the handle.
	 */
	public void dismiss() {
		handleVisibleToggle = false;
		active = false;
		cancelBlink();
		cancelFade();
		ViewGroup parent;
		if ((parent = (ViewGroup)cursorHandleView.getParent()) != null) {
			citrix.android.view.ViewGroup.removeView(parent, cursorHandleView);
		}
		cursorHandleView = null;
		insertionPointHandle = null;
	}
}
