/*
 * Vertical scroll container that keeps up to five radio buttons in step with five anchor views in
 * its content, and that also moves between registered subtitle views. Each scroll change checks
 * the radio whose anchor section fills most of the viewport and restarts a 300 ms timer. When that
 * timer finds the position unchanged, a fast scroll is snapped onto a nearby anchor in its
 * direction. A fling jumps to an adjacent subtitle unless flinging is disabled. postInflate must
 * run before any scroll or generic motion event, since both use the handler and gesture detector
 * it creates, and finalizeThis releases everything and must come last.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public class EditPanelBodyScrollView extends ScrollView {
	/**
	 * Pixel threshold: a scroll whose largest single step exceeds it in either direction counts as
	 * fast enough to snap, and it is also added to that step's size to form the snap distance.
	 */
	private static final int		FLING_MAX_MARGIN		= 50;
	
	/**
	 * When true, flings fall through to the default ScrollView behaviour instead of jumping to a
	 * subtitle.
	 */
	private boolean 				mIsFlingDisable;
	/**
	 * Slot i pairs mRadios[i] with mAnchors[i]; a null radio marks an empty slot, and
	 * onScrollChanged treats slot i's section as ending where slot i+1's begins.
	 */
	private RadioButton				mRadios[]				= new RadioButton[5];
	private TextView				mAnchors[]				= new TextView[5];
	/**
	 * Filled in order by addSubTitle; only the first mSubTitleCount entries are scanned.
	 */
	private View					mSubTitles[]			= new View[10];
	
	/**
	 * Scroll Y at the last scroll change; the timer compares it with the current Y to tell that
	 * scrolling has stopped.
	 */
	private int						mFinalY					= 0;
	/**
	 * Signed step with the largest magnitude since the last settled scroll, e.g. steps of +20,
	 * +90, +30 leave +90.
	 */
	private int						mMaxYChange				= 0;
	
	private OnClickListener			mRadioClickListener		= null;
	private Handler					mTimerHandler			= null;
	private Runnable				mTimerRunnable 			= null;
	private GestureDetector.SimpleOnGestureListener	mOnGestureListener	= null;
	private GestureDetector			mGestureDetector 		= null;
	private OnTouchListener			mTouchListener 			= null;
	private int						mSubTitleCount			= 0;
	
	public EditPanelBodyScrollView(Context context) {
		super(context);
	
		init();
	}
	
	public EditPanelBodyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public EditPanelBodyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// The gesture detector sees generic motion first, and the event is reported as consumed
		// whether or not it matched.
		if (mGestureDetector.onTouchEvent( event )) {
			return true;
		}
		super.onGenericMotionEvent(event);
		return true;
	}
	
	public void setFlingMoveDisable() {
		mIsFlingDisable = true;
	}
	
	public void setFlingMoveEnable() {
		mIsFlingDisable = false;
	}
	
	private void init() {
		mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mIsFlingDisable) {
					return super.onFling (e1, e2, velocityX, velocityY);
				}
				
				// velocityY > 0 asks for the last shown subtitle above the current scroll
				// position; otherwise it asks for the earliest one at or below it.
				int index = getMoveSubtitleIndex( velocityY > 0 );
				if ( ( index != -1 ) && ( mSubTitles[index] != null ) ) {
					final int yLen = EditPanelBodyScrollView.this.getScrollY();
					
					// compute position
					int[ ] location1 = new int[2];
					EditPanelBodyScrollView.this.getLocationOnScreen(location1);
					// sy is this view's screen Y minus its scroll, so subtracting it from a
					// subtitle's screen Y gives its content Y; e.g. view at screen 100, scrolled
					// 300, subtitle at screen 250 gives sy -200 and ey 450.
					final int sy = location1[1] - yLen;
					
					mSubTitles[index].getLocationOnScreen(location1);
					final int ey = location1[1] - sy;
					
					EditPanelBodyScrollView.this.smoothScrollTo(0, ey);
					
					return true;
				}
				return super.onFling (e1, e2, velocityX, velocityY);
			}
		};
		
		setVerticalFadingEdgeEnabled(false);
		mRadios[0] = null;
		mAnchors[0] = null;
		mRadios[1] = null;
		mAnchors[1] = null;
		mRadios[2] = null;
		mAnchors[2] = null;
		mRadios[3] = null;
		mAnchors[3] = null;
		mRadios[4] = null;
		mAnchors[4] = null;
		
		// Given to each radio by setLeftButton; a radio's checked state is otherwise changed only
		// by onScrollChanged.
		mRadioClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clicking a radio button does nothing
			}
		};
		
		for ( int i = 0; i < mSubTitles.length; i++ ) {
			mSubTitles[i] = null;
		}
	}
	
	/**
	 * Removes the pending settle timer and drops listeners and arrays; afterwards the arrays,
	 * handler and detector are null, so no scroll handling or setter may follow.
	 */
	public void finalizeThis() {
		if ( mTimerHandler != null ) {
			mTimerHandler.removeCallbacks( mTimerRunnable );
			
			mTimerRunnable = null;
			mTimerHandler = null;
		}
		
		setOnTouchListener( null );
		mTouchListener = null;
		mOnGestureListener = null;
		mGestureDetector = null;
		if (mRadios[0] != null) {
			mRadios[0].setOnClickListener (null);
		}
		if (mRadios[1] != null) {
			mRadios[1].setOnClickListener (null);
		}
		if (mRadios[2] != null) {
			mRadios[2].setOnClickListener (null);
		}
		if (mRadios[3] != null) {
			mRadios[3].setOnClickListener (null);
		}
		if (mRadios[4] != null) {
			mRadios[4].setOnClickListener (null);
		}
		mRadioClickListener = null;
		mRadios = null;
		mAnchors = null;
		
		mSubTitles = null;
	}
	
	/**
	 * index must be 0 to 4. A null anchor empties the slot and hides btn; a non-null anchor needs
	 * a non-null btn, which is shown and given the shared click listener.
	 */
	public void setLeftButton( int index, RadioButton btn, TextView anchor ) {
		if (anchor == null) {
			mRadios[index] = null;
			mAnchors[index] = null;
			
			if (btn != null) { 
				btn.setVisibility(View.GONE);
			}
		} else {
			mRadios[index] = btn;
			mAnchors[index] = anchor;
			
			btn.setOnClickListener (mRadioClickListener);
			btn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the lowest slot whose radio is checked, or -1 when none is checked or all slots are
	 * empty.
	 */
	public int getLeftSelectedButton() {
		for (int i = 0; i < mRadios.length; i++) {
			if (mRadios[i] == null) {
				continue;
			}
			
			if (mRadios[i].isChecked() == true) {
				return i;
			}
		}
		
		return -1;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View radio = null;
		
		int diffY = t - oldt;
		if (Math.abs(diffY) > Math.abs(mMaxYChange))
		{
			mMaxYChange = diffY;
		}
		
		if (oldt != t)
		{
			// Sections are recomputed only when the vertical offset actually changed.
			int[] topArrayBuffer			= new int[5];
			int[] bottomArrayBuffer			= new int[5];
			int[] visibleHeight				= new int[5];
			
			int aboveAnchorIndex = -1;
			int belowAnchorIndex = -1;
			// Holds the height of the first child, i.e. the full content height, used as the
			// bottom of slot 4's section.
			int childTop = getChildAt( 0 ).getHeight();
			int modelHeight = getHeight();
			
			// compute the top and bottom of each anchor section
			for (int i = topArrayBuffer.length-1; i >= 0; i--) {
				// Walking from slot 4 down lets each section end at the next slot's top; an empty
				// slot gets zero height at that top, passing the boundary upward. Afterwards
				// belowAnchorIndex is the highest filled slot and aboveAnchorIndex the lowest.
				if (mRadios[i] == null) {
					if (i == 4) {
						topArrayBuffer[i] = childTop;
						bottomArrayBuffer[i] = childTop;
					} else {
						topArrayBuffer[i] = topArrayBuffer[i + 1];
						bottomArrayBuffer[i] = topArrayBuffer[i + 1];
					}
						
				} else {
					if (belowAnchorIndex == -1) {
						belowAnchorIndex = i;
					}
					
					topArrayBuffer[i] = mAnchors[i].getTop();
					if (i == 4) {
						bottomArrayBuffer[i] = childTop;
					} else {
						bottomArrayBuffer[i] = topArrayBuffer[i + 1];
					}
					
					aboveAnchorIndex = i;
				}
			}
			
			// compute the visible height of each section
			for (int i = 0; i < topArrayBuffer.length; i++) {
				if (topArrayBuffer[i] == bottomArrayBuffer[i]) {
					visibleHeight[i] = 0;
					continue;
				} 
				
				// Visible height is the overlap with the viewport [t, t + modelHeight]; e.g.
				// height 800 at t 500: section 400 to 1000 gives 500, section 1000 to 2000 gives
				// 300.
				if (bottomArrayBuffer[i] < t) {
					visibleHeight[i] = 0;
				} else if (topArrayBuffer[i] > t + modelHeight) {
					visibleHeight[i] = 0;
				} else if (topArrayBuffer[i] < t) {
					if (bottomArrayBuffer[i] < t + modelHeight) {
						visibleHeight[i] =bottomArrayBuffer[i]- t;
					} else {
						visibleHeight[i] = modelHeight;
					}
				} else {
					if (bottomArrayBuffer[i] < t + modelHeight) {
						visibleHeight[i] = bottomArrayBuffer[i] - topArrayBuffer[i];
					} else {
						visibleHeight[i] = t + modelHeight - topArrayBuffer[i];
					}
				}
			}
			
			// the section that shows the most
			int max = 0;
			int s_i = -1;
			// Strict > keeps the lower slot on a tie; s_i stays -1 if no section is visible.
			for (int i = 0; i < visibleHeight.length; i++) {
				if ( visibleHeight[i] > max) {
					max = visibleHeight[i];
					s_i = i;
				}
			}
			
			int selectIndex = -1;
			
			// At the top the first filled slot wins and at the bottom (t at least content height
			// minus view height) the last, even if a neighbour shows more.
			if (t <= 0) {
				selectIndex = aboveAnchorIndex;
			} else if (t >= (childTop - modelHeight)) {
				selectIndex = belowAnchorIndex;
			} else {
				selectIndex = s_i;
			}
			
			if (selectIndex != -1) {
				radio = mRadios[selectIndex];
			}
		}
		
		if (radio != null) {
			((RadioButton)radio).setChecked (true);
		}
		
		mFinalY = t;
		// Every scroll change restarts the 300 ms timer, so it fires only 300 ms after the last
		// change.
		mTimerHandler.removeCallbacks( mTimerRunnable );
		mTimerHandler.postDelayed( mTimerRunnable, 300 );
		
		super.onScrollChanged (l, t, oldl, oldt);
	}
	
	private void scrollLeft( int index ) {
		if (mAnchors[index] != null) {
			this.smoothScrollTo( 0, mAnchors[index].getTop() );
		}
	}
	
	/**
	 * getTop is relative to the view's own parent, so this lands on the view only when that parent
	 * is the scrolled content child.
	 */
	public void scrollToView( View view ) {
		this.smoothScrollTo( 0, view.getTop() );
	}
	
	/**
	 * Converts subtitle positions to content Y the same way onFling does, skipping null and hidden
	 * subtitles; returns -1 when none qualifies.
	 */
	protected int getMoveSubtitleIndex( boolean next ) {
		int current = -1;
		final int yLen = this.getScrollY();
		
		if ( next ) {
			int[ ] location1 = new int[2];
			this.getLocationOnScreen(location1);
			final int sy = location1[1] - yLen;
			
			for ( int i = 0; i < mSubTitleCount; i++ ) {
				if( ( mSubTitles[i] != null ) && mSubTitles[i].isShown() ) {
					
					mSubTitles[i].getLocationOnScreen(location1);
					
					// The ascending scan keeps the last subtitle above the scroll Y and stops at
					// the first at or below it.
					if ( ( location1[1] - sy ) < yLen ) {
						current = i;
					} else {
						break;
					}
				}
			}
		} else {
			int[ ] location1 = new int[2];
			this.getLocationOnScreen(location1);
			final int sy = location1[1] - yLen;
			
			for ( int i = mSubTitleCount - 1; i >= 0; i-- ) {
				if( ( mSubTitles[i] != null ) && mSubTitles[i].isShown() ) {
					
					mSubTitles[i].getLocationOnScreen(location1);
					
					// The descending scan keeps the earliest of the trailing subtitles at or below
					// the scroll Y and stops at the first above it.
					if ( ( location1[1] - sy ) >= yLen ) {
						current = i;
					} else {
						break;
					}
				}
			}
		}
		
		return current;
	}
	
	public void addSubTitle( View view ) {
		// Null views and views past the tenth are ignored.
		if ( view != null && mSubTitleCount != mSubTitles.length ) {
			mSubTitles[mSubTitleCount++] = view;
		}
	}
	
	public void postInflate() {
		// Creates the detector, touch listener, handler and settle runnable; the Handler binds to
		// the calling thread's Looper.
		mGestureDetector = new GestureDetector( this.getContext(), mOnGestureListener);
		mTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent( event );
			}
		};
		this.setOnTouchListener( mTouchListener );
		
		mTimerHandler = new Handler();
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				final int yLen = EditPanelBodyScrollView.this.getScrollY();
				
				// Acts only once the scroll has settled at the Y recorded by the last change.
				if (mFinalY == yLen) {
					// Downward: the first anchor in slot order at or below the stop is snapped to
					// if closer than 50 plus the largest step, e.g. step 80 and anchor 100 px
					// below gives 100 < 130; the scan stops there either way.
					if ( mMaxYChange > FLING_MAX_MARGIN ) {
						for (TextView anchor : mAnchors) {
							if (anchor == null) {
								continue;
							}
							
							final int aLen = anchor.getTop();
							final int result = aLen - mFinalY;
							if ( result >= 0 ) {
								if ( result < ( FLING_MAX_MARGIN + mMaxYChange ) ) {
									if ( result != 0 ) {
										EditPanelBodyScrollView.this.smoothScrollTo(0, aLen);
									}
								}
								break;
							}
						}
					} else if ( mMaxYChange < (-FLING_MAX_MARGIN) ) {
						// Upward mirrors it, scanning from slot 4 down for the first anchor at or
						// above the stop and snapping if closer than 50 minus the negative step.
						for ( int i = mAnchors.length-1; i >= 0; i-- ) {
							if ( mAnchors[i] == null ) {
								continue;
							}
							
							final int aLen = mAnchors[i].getTop();
							final int result = mFinalY - aLen;
							if ( result >= 0 ) {
								if ( result < (FLING_MAX_MARGIN - mMaxYChange ) ) {
									if ( result != 0 ) {
										EditPanelBodyScrollView.this.smoothScrollTo(0, aLen);
									}
								}
								
								break;
							}
						}
					}
					
					// Reset only after settling; a snap's smoothScrollTo causes further scroll
					// changes, which restart the timer.
					mMaxYChange = 0;
				}
			}
		};
	}
}
