/*
 * Draws one tab stop on a ruler and lets the user drag it. The marker's shape comes from the
 * alignment of the TabStop in paragraphFormat, so that field must be set before the view is drawn
 * or touched. A touch down adds a guide view with id 1000 and starts a drag. Moves past
 * moveThreshold slide the view so it centers on the finger and report onTabMoved. On release the
 * view removes itself if the finger ended below it, or else reports the final move and onDragEnd;
 * a 250 ms timer then runs, and a touch down before it ends is reported as onTabPressed and starts
 * no drag. listener is called without a null check, so it must be set first.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.TabStop;

public class RulerTabStopView extends EmptyLayoutGroup {
	/**
	 * Stroke width of the marker and width of the guide line.
	 */
	private final float tabThickness;
	TabStop paragraphFormat;
	DelayTimer holdTimer;
	DelayTimer removeTimer;
	boolean moved = false;
	Point2F dragStart;
	/**
	 * Minimum drag distance in pixels; it is compared squared, so no square root is needed.
	 */
	float moveThreshold;
	int tabIndex;
	/* package */ boolean draggedOutside;
	public RulerTabListener listener;

	public RulerTabStopView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		tabThickness = getResources().getDimension(R.dimen.o2__ruler_tab_stop_thickness);
		moveThreshold = getResources().getDimensionPixelSize(R.dimen.o2__ruler_tab_stop_move_threshold);
		draggedOutside = false;
		listener = null;
	}

	/**
	 * Horizontal point of the guide within a view of the given width: 0.2 of it for left tabs, 0.8
	 * for right tabs and 0.5 for the rest, so a width of 50 gives 10, 40 or 25.
	 */
	float tabOffset(final int width) {
		PresentationTypes.TabStopType type = getTabType();
		float alignedPos = 0.5f;

		if (type == PresentationTypes.TabStopType._tst_left) {
			alignedPos = .2f;
		} else if (type == PresentationTypes.TabStopType._tst_right) {
			alignedPos = .8f;
		}
		return width * alignedPos;
	}

	PresentationTypes.TabStopType getTabType() {
		return paragraphFormat.getAlignment();
	}

	protected void handleTouchDown(MotionEvent evt) {
		listener.onTabPressed(this);
	}

	double getTabPosition() {
		return paragraphFormat.getPosition();
	}

	/**
	 * Nulling the field matters: a null timer is how the touch code tells that none is pending.
	 */
	void cancelHoldTimer() {
		if (holdTimer != null) {
			holdTimer.cancel();
			holdTimer = null;
		}
	}

	void cancelRemoveTimer() {
		if (removeTimer != null) {
			removeTimer.cancel();
			removeTimer = null;
		}
	}

	/**
	 * Any pending timer is cancelled first so only one runs; when it finishes it nulls
	 * removeTimer, which closes the window in which a new touch counts as a press.
	 */
	void scheduleRemoveTimer() {
		cancelRemoveTimer();
		removeTimer = new DelayTimer(250L, 250L) {
			@Override
			public void onFinish() {
				cancelRemoveTimer();
			}
		};
		removeTimer.start();
	}

	float getGuideOffsetX() {
		return tabOffset(getWidth());
	}



	@Override
	protected void onDraw(Canvas canvas) {
		// Marker rows: the stem runs from 40% to 70% of the height, and the marker spans 20% to
		// 80% of the width.
		float green = .7f * getHeight();
		float common = .4f * getHeight();
		float left = .2f * getWidth();
		float right = .8f * getWidth();
		float centerX = 0;
		// Red while the finger is below the view, where a release removes the tab.
		int pathColor =  draggedOutside ? Color.RED : Color.YELLOW;
		Paint paint = com.valroro.iphone.ActivationPolicyHandler.obtainStrokePaint(pathColor, tabThickness);
		Path path = com.valroro.iphone.ActivationPolicyHandler.obtainPath();

		switch (getTabType()) {
		// Decimal: a stem plus a filled dot of radius 0.2 of the width hanging just below the
		// stem's top; the style goes back to stroke for the path.
		case _tst_decimal:
			float outerRadius = .2f * getWidth();
			centerX = (left + right) * .5f;
			com.valroro.iphone.ActivationPolicyHandler.moveTo(path, centerX, common);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, centerX, green);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX, common + outerRadius, outerRadius, paint);
			paint.setStyle(Paint.Style.STROKE);
			break;
		case _tst_center:
			com.valroro.iphone.ActivationPolicyHandler.moveTo(path, left, common);
			// No break: center tabs fall through to the bar case, which adds the vertical stem
			// under this crossbar to make a T.
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, right, common);
		case _tst_bar:
			centerX = (left + right) * .5f;
			com.valroro.iphone.ActivationPolicyHandler.moveTo(path, centerX, common);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, centerX, green);
			break;
		// Left and right tabs draw an L, a stem with a foot pointing right for left tabs and left
		// for right tabs.
		case _tst_left:
			com.valroro.iphone.ActivationPolicyHandler.moveTo(path, left, common);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, left, green);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, right, green);
			break;
		case _tst_right:
			com.valroro.iphone.ActivationPolicyHandler.moveTo(path, right, common);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, right, green);
			com.valroro.iphone.ActivationPolicyHandler.lineTo(path, left, green);
			break;
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		boolean isActionDone = true;

		switch (eventAction) {
		case MotionEvent.ACTION_DOWN: {
			// A touch shortly after the previous release counts as a press on the tab
			if (removeTimer != null) {
				cancelRemoveTimer();
				handleTouchDown(event);
				return false;
			}
			moved = false;
			// The guide starts at 80% of the view height under the marker's aligned point, is
			// tabThickness wide and is as tall as the screen.
			float cx = getGuideOffsetX();
			float top = .8f * getHeight();
			float screenHeight = com.valroro.iphone.ActivationPolicyHandler.screenBounds(com.valroro.iphone.ActivationPolicyHandler.getActivity(getContext())).height();
			FloatRectHelper r = FloatRectHelper.create(cx - .5f * tabThickness, top, tabThickness, screenHeight);
			SelectionHandleView hv = new SelectionHandleView(getContext());

			hv.layout((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
			// Id of the guide line shown while the tab is dragged
			hv.setId(1000);
			ViewGroup.addView(this, hv);
			listener.onDragStart();
			// Kept until release, so moves are measured from the first touch and not from the last
			// move.
			dragStart = Point2F.of(event.getX(),event.getY());
			return isActionDone;
		}
		case MotionEvent.ACTION_MOVE: {
			if (dragStart != null) {
				Point2F pt0 = Point2F.of(event.getX(),event.getY());
				// Offsets are cut to whole pixels before squaring; with a threshold of 10, a move
				// of (6, 8) gives 100 and is not a drag, while (7, 8) gives 113 and is.
				int dx = (int) (pt0.x - dragStart.x);
				int dy = (int) (pt0.y - dragStart.y);
				boolean isActionMoved = dx * dx + dy * dy > moveThreshold * moveThreshold;
				if (isActionMoved) {
					moved = true;
					// Event y is in view coordinates, so anything past getHeight means the finger
					// is below the view.
					draggedOutside = pt0.y > getHeight();
					// Event x is view-local, so this puts the view's center under the finger: left
					// 100, width 40 and a touch at 30 give a new left of 110 and a center of 130.
					int x = (int) (getLeft() + (pt0.x - getWidth() / 2));
					int y = getTop();
					ViewGroup.layout(this, x,y,x + getWidth(),y + getHeight());
					invalidate();
					SelectionHandleView hv = (SelectionHandleView) ViewGroup.findViewById(this, 1000);
					if (com.valroro.iphone.ActivationPolicyHandler.isNotNull(hv)) {
						hv.invalidate();
					}


					listener.onTabMoved(this);
				}
			}
			return isActionDone;
		}
		case MotionEvent.ACTION_UP: {
			// The listener is told before the view leaves its parent, and the flag is reset so a
			// reused view draws yellow again.
			if (draggedOutside) {
				listener.onTabRemoved(this);
				android.view.ViewGroup internalParentGroup = (android.view.ViewGroup) getParent();
				ViewGroup.removeView(internalParentGroup, this);
				draggedOutside = false;
			} else if (moved) {
				listener.onTabMoved(this);
				listener.onDragEnd();
			}
			// Opens the short window in which the next touch down counts as a press.
			scheduleRemoveTimer();
			cancelHoldTimer();
			SelectionHandleView hv = (SelectionHandleView) ViewGroup.findViewById(this, 1000);
			if (com.valroro.iphone.ActivationPolicyHandler.isNotNull(hv)) {
				android.view.ViewGroup groupParent = (android.view.ViewGroup) hv.getParent();
				ViewGroup.removeView(groupParent, hv);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// A cancelled gesture never removes the tab, even when it was dragged outside.
			draggedOutside = false;
			if (moved)
				listener.onDragEnd();
			cancelHoldTimer();
			SelectionHandleView hv = (SelectionHandleView) ViewGroup.findViewById(this, 1000);
			if (com.valroro.iphone.ActivationPolicyHandler.isNotNull(hv)) {
				android.view.ViewGroup groupParent = (android.view.ViewGroup) hv.getParent();
				ViewGroup.removeView(groupParent, hv);
			}
			invalidate();
			break;
		}
		default:
			break;
		}
		// Up, cancel and every other action end here, so moves are ignored until a new touch down;
		// down and move returned early and keep dragStart.
		dragStart = null;

		return isActionDone;
	}
}
