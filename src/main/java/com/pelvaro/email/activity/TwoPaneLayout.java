package com.pelvaro.email.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Horizontal layout holding a left pane (message list) and a right pane (message view, or an empty
 * placeholder in its place). It is always in exactly one STATE_ value. Pane widths are set
 * directly and then handed to an animator.
 */
public class TwoPaneLayout extends LinearLayout {
	
	public interface PaneCallback {

		/**
		 * Called when a pane transition starts, with the panes that were
		 * visible before it.
		 */
		void onPaneTransitionStart(int panesVisible);

		/**
		 * Called when the layout of the panes has changed.
		 */
		void onPaneChanged();
	}
	
	private static final class NoOpPaneCallback implements PaneCallback {
		public static final PaneCallback NO_OP = new NoOpPaneCallback();

		@Override
		public void onPaneTransitionStart(int panesVisible) {
		}

		@Override
		public void onPaneChanged() {
		}
	}

    // These flags are used to indicate which panes are visible
    // Use like this: if ((panesVisible & PANE_LEFT) != 0) { ... }

	/*
	 * The left pane (Message List)
	 */
	public static final int PANE_LEFT = 0x0002;
	
	/*
	 * The right pane(Message View)
	 */
	public static final int PANE_RIGHT = 0x0001;


    // Pane states.
    // These values can NOT be combined by OR operator.
	
	public static final int STATE_LEFT_VISIBLE = 0;

	public static final int STATE_RIGHT_VISIBLE = 1;

	public static final int STATE_BOTH_PANE_VISIBLE = 2;

    static private final int INDEX_VISIBLE = 0;

    static private final int INDEX_INVISIBLE = 1;

    static private final int INDEX_GONE = 2;
    
    private static final boolean ANIMATION_DEBUG = false;


    private static final int ANIMATION_DURATION = 150; // ms
    
    private static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator(1.75f);
    
	/**
	 * Whether we have done the first onSizeChanged() call. We need to run the
	 * first set of layout slightly different.
	 */
	private boolean mFirstSizeChangedDone;
	
	/**
	 * Sentinel for both the pending initial state and the current state. With it,
	 * isLeftPaneVisible() and isRightPaneVisible() are both false and getVisiblePanes() returns 0.
	 */
	private static final int STATE_UNINITIALIZED = -1;

	private int mInitialPaneState = STATE_UNINITIALIZED;
	private boolean mConvViewExpandList;

    /**
     * Current pane state, one of the STATE_ constants.
     */
	private int mPaneState = STATE_UNINITIALIZED;

    // Easy access to the panes
    private View mLeftPane;
	private View mRightPane;
	private View mRightPaneEmpty;
	private View mDividerLeftRightPane;
	private MessageCommandButtonView mMessageCommandButtons;
	private MessageCommandButtonView mInMessageCommandButtons;
	/**
	 * Indexed as [mPaneState][INDEX_VISIBLE | INDEX_INVISIBLE | INDEX_GONE], so the rows must stay
	 * in the same order as the STATE_ values 0, 1 and 2.
	 */
	private View[][][] mShowHideViews;
	private int mLeftPaneWeight;
	private int mRightPaneWeight;
	private PaneCallback mCallback = NoOpPaneCallback.NO_OP;

	private ImageView mEmptyPaneImage;
	private TextView mEmptyPaneMessage;

	private boolean mShowEmptyState = true;
	private Animator mLastAnimator;
	private PaneAnimatorListener mLastAnimatorListener;
	
	/**
     * Name of the animated property.
     */
	private static final String PROP_MESSAGE_LIST_WIDTH = "messageListWidthAnim";

    public TwoPaneLayout(Context context) {
        super(context);
        initView();
    }

    public TwoPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TwoPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView() {
    	setOrientation(LinearLayout.HORIZONTAL);
    	// Read once at construction; changing the resource needs a new instance.
    	mConvViewExpandList = citrix.android.content.Context.getResources(getContext()).getBoolean(R.bool.show_left_right_pane_together);
    	mLeftPaneWeight = getResources().getInteger(R.integer.left_view_weight);
    	mRightPaneWeight = getResources().getInteger(R.integer.right_view_weight);
    }

    /**
	 * Easy access to the views in this layout
	 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Retrieve the children with ID's from the XML file
    	mLeftPane = findViewById(R.id.left_pane); // message list
    	mMessageCommandButtons = (MessageCommandButtonView)findViewById(R.id.message_command_buttons); // command buttons
    	mInMessageCommandButtons = (MessageCommandButtonView)findViewById(R.id.inmessage_command_buttons); // attachment view buttons
        mRightPane = findViewById(R.id.right_pane); // message view
        mRightPaneEmpty = findViewById(R.id.right_pane_empty);
        mEmptyPaneImage = (ImageView)findViewById(R.id.right_pane_empty_image);
        mEmptyPaneMessage = (TextView)findViewById(R.id.right_pane_empty_message);
        mDividerLeftRightPane = findViewById(R.id.divider);

		// For each pane state: the views to show, to hide and to remove from the layout.
        mShowHideViews = new View[][][] {
				new View[][] {
						new View[] { mLeftPane },
						new View[] { mRightPane, mRightPaneEmpty, mDividerLeftRightPane },
						new View[] { mInMessageCommandButtons, mMessageCommandButtons }
				},
				new View[][] {
						new View[] { mRightPane, mRightPaneEmpty },
						new View[] { mLeftPane, mDividerLeftRightPane },
						new View[] { mInMessageCommandButtons, mMessageCommandButtons }
				},
				new View[][] {
						new View[] { mLeftPane, mRightPane, mRightPaneEmpty, mDividerLeftRightPane},
						new View[0],
						new View[] { mInMessageCommandButtons, mMessageCommandButtons }
				}
        };
		
		// Default state, inbox is visible
		mInitialPaneState = STATE_LEFT_VISIBLE;
    }
    
    public void setCallback(PaneCallback callback) {
        // Null is replaced by the no-op callback, so callers never need a null check.
        mCallback = callback != null ? callback : NoOpPaneCallback.NO_OP;
    }
    
    public MessageCommandButtonView getMessageCommandButtons() {
    	return mMessageCommandButtons;
    }
    
    public MessageCommandButtonView getInMessageCommandButtons() {
    	return mInMessageCommandButtons;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs onFirstSizeChanged() only once per instance, whatever later size changes happen.
        if (!mFirstSizeChangedDone) {
        	mFirstSizeChangedDone = true;
        	onFirstSizeChanged();
        }
    }
    
    /**
	 * Figure out which panes are visible in the current pane state.
	 *
     * @return a combination of {@link #PANE_LEFT} and {@link #PANE_RIGHT}
     */
	public int getVisiblePanes() {
    	// For example, STATE_BOTH_PANE_VISIBLE gives PANE_LEFT | PANE_RIGHT = 0x0003.
    	int panesVisible = 0;
        if (isLeftPaneVisible()) {
        	panesVisible |= PANE_LEFT;
        }
        if (isRightPaneVisible()) {
        	panesVisible |= PANE_RIGHT;
        }
        return panesVisible;
	}

	public boolean isLeftPaneVisible() {
		return mPaneState == STATE_LEFT_VISIBLE || mPaneState == STATE_BOTH_PANE_VISIBLE;
	}

	public boolean isRightPaneVisible() {
		return mPaneState == STATE_RIGHT_VISIBLE || mPaneState == STATE_BOTH_PANE_VISIBLE;
	}
	
	private void onFirstSizeChanged() {
		if (mInitialPaneState != STATE_UNINITIALIZED) {
			changePaneState(mInitialPaneState, /* animate */ false);
			
			// Cleared so a later size change cannot reapply the initial state.
			mInitialPaneState = STATE_UNINITIALIZED;//we only want to do this once have consistent initialization
		}
    }
	
	public boolean showRightPane() {
		// Switches from the placeholder to the real content before the widths are computed. The
		// empty state then stays off until setShowEmptyState(true) is called.
		setShowEmptyState(false);
		return changePaneState(STATE_RIGHT_VISIBLE, /* animate */ true);
	}
	
	public boolean showLeftPane() {
		return changePaneState(STATE_LEFT_VISIBLE, /* animate */ true);
	}

	private boolean changePaneState(final int newState, final boolean animate) {
		// Before the first onSizeChanged() the measured width is unknown. The request is only
		// remembered, then applied without animation by onFirstSizeChanged(). Returns false
		// meanwhile.
		if (!mFirstSizeChangedDone) {
			// Too early.
			mInitialPaneState = newState;
			return false;
		}
		if (newState == mPaneState) {
			return false;
		}
		
		final boolean animation;
		
		// If this is the first time we're called since being created, don't
		// animate--since we don't know what state we're going from
        if (mPaneState == STATE_UNINITIALIZED) {
            // This is the first time we're called
            animation = false;
        } else {
            animation = animate;
        }
        
        // Captured before mPaneState changes, so the transition callback receives the panes
        // visible before the change.
        final int oldPanes = getVisiblePanes();

        // When the configuration shows both panes, every request becomes STATE_BOTH_PANE_VISIBLE.
        // Because newState is never BOTH here, the equality check above never matches. Each
        // showLeftPane() or showRightPane() call therefore relayouts again and fires
        // onPaneChanged().
        if (mConvViewExpandList) {
        	mPaneState = STATE_BOTH_PANE_VISIBLE;
        } else {
        	mPaneState = newState;
        }

		final String debug;
        final int fullWidth = getMeasuredWidth();

		final int leftWidth;
		final int rightWidth;

		switch (mPaneState) {
			case STATE_LEFT_VISIBLE:
				// Show Inbox.
				debug = "moving to [message list]";
				leftWidth = fullWidth;
				rightWidth = fullWidth - leftWidth;
				break;
			case STATE_RIGHT_VISIBLE:
				// Show only the right pane.
				debug = "moving to [message view]";
				leftWidth = 0;
				rightWidth = fullWidth - leftWidth;
				break;
			case STATE_BOTH_PANE_VISIBLE:
				// Show both right and left pane.
				debug = "moving to [message list + message view]";
				// The left share follows the weights and is truncated; the right pane gets the
				// remainder, so the two always sum to fullWidth. For example, weights 2 and 3 with
				// a width of 1001 give left (int)400.4 = 400 and right 601.
				leftWidth = (int)((mLeftPaneWeight / (float)(mLeftPaneWeight + mRightPaneWeight)) * fullWidth);
				rightWidth = fullWidth - leftWidth;
				break;
			default:
				// Reached only if mPaneState is outside 0..2. Such a value would also be an
				// invalid index into mShowHideViews below.
				throw new IllegalStateException();
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);

		//we have two different right pane views, and we have to completly clear one of them and show the other
		//so that the view is not same for both
		if (mShowEmptyState) {
			//hide the right pane content view
			setViewWidth(mRightPane, 0);
			// In desktop mode the empty view is also weighted (1 to fill the free space, 0
			// otherwise), and its visibility is set here directly.
			if(CommonUtils.isSemDesktopMode(getContext())) {
				layoutParams.weight = 1.0f;
				mRightPaneEmpty.setLayoutParams(layoutParams);
				mRightPaneEmpty.setVisibility(VISIBLE);
			}
			//and show the right pane empty view
			setViewWidth(mRightPaneEmpty, rightWidth);
		} else {
			//hide the right pane empty view
			setViewWidth(mRightPaneEmpty, 0);
			if(CommonUtils.isSemDesktopMode(getContext())) {
				layoutParams.weight = 0.0f;
				mRightPaneEmpty.setLayoutParams(layoutParams);
				mRightPaneEmpty.setVisibility(INVISIBLE);
			}
			//and show the right pane content view
			setViewWidth(mRightPane, rightWidth);
		}
		setViewWidth(mLeftPane, leftWidth);

		// A zero duration still runs the animator, so the listener's onAnimationStart() still
		// applies the visibility changes and the transition callback.
		int duration = animation ? ANIMATION_DURATION : 0;
		startLayoutAnimation(duration,
				new PaneAnimatorListener(debug,
						mShowHideViews[mPaneState][INDEX_VISIBLE],
						mShowHideViews[mPaneState][INDEX_INVISIBLE],
						mShowHideViews[mPaneState][INDEX_GONE],
						oldPanes),
				PropertyValuesHolder.ofInt(PROP_MESSAGE_LIST_WIDTH,
						getCurrentMessageListWidth(),
						leftWidth));
        // mCallback is never null, because setCallback() replaces null with the no-op callback.
        if (mCallback != null) {
			mCallback.onPaneChanged();
        }
        return true;
	}

    /**
	 * Set the view width and request layout update. If the width is less than 0,
	 * don't update min width.
     *
	 * If the width is 0 or larger, the minimum width of the view is set to it as well.
	 */
	private void setViewWidth(View view, int width) {
        view.getLayoutParams().width = width;
        // Negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) are stored as the width,
        // but they must not become a minimum width.
        if (width >= 0) {
            view.setMinimumWidth(width);
        }
        this.requestLayout();
	}
	
	public int getCurrentMessageListWidth() {
		// The current width from the layout params is the start value of the width animation.
		return mLeftPane.getLayoutParams().width;
	}

	/**
	 * Setter for the animated message list width, called by the width animator.
	 */
	public void setMessageListWidthAnim(int value) {
		setViewWidth(mLeftPane, value);
	}
	
	/**
	 * Applies the visibility of the new state when the animation starts, not when it ends.
	 */
	private class PaneAnimatorListener implements Animator.AnimatorListener {
		
		private final String debug;
		
		/**
		 * The set of views to set to VISIBLE
		 */
		private final View[] visibleViews;

		/**
		 * The set of views to set to INVISIBLE
		 */
		private final View[] invisibleViews;

		/**
		 * The set of views to set to GONE
		 */
		private final View[] goneViews;
		
		private final int panesVisible;
		
		public PaneAnimatorListener(String debug, View[] appears,
				View[] disappears, View[] nil, int panesVisible) {
			this.debug = debug;

			this.visibleViews = appears;
			this.invisibleViews = disappears;
			this.goneViews = nil;
			
			this.panesVisible = panesVisible;
		}
		
		private boolean cancelled;

        /**
         * Marks this listener as cancelled; the end of the animation is then ignored.
         */
		public void cancel() {
			log("cancel");
			cancelled = true;
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Only the end handling is skipped after cancel(). Visibility set in
			// onAnimationStart() is not undone.
			if (cancelled) {
				return;
			}
			log("end");
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
			log("start");
			for (View view : visibleViews) {
				view.setVisibility(VISIBLE);
			}
			for (View view : invisibleViews) {
				view.setVisibility(INVISIBLE);
			}
			for (View view : goneViews) {
				view.setVisibility(GONE);
			}

			mCallback.onPaneTransitionStart(panesVisible);
		}
		
		private void log(String message) {
		}
	}
	
	private void startLayoutAnimation(int duration,
			PaneAnimatorListener listener, PropertyValuesHolder... values) {
		// Only one width animation may drive the property at a time. The previous animator and its
		// listener are cancelled before the new one starts.
		if (mLastAnimator != null) {
			mLastAnimator.cancel();
		}
		if (mLastAnimatorListener != null) {
			mLastAnimatorListener.cancel();
		}

		ObjectAnimator object = ObjectAnimator.ofPropertyValuesHolder(this, values);
		object.setDuration(duration);
		
		object.setInterpolator(INTERPOLATOR);
		if (listener != null) {
			object.addListener(listener);
		}

		mLastAnimator = object;
		mLastAnimatorListener = listener;
		
		object.start();
	}
	
	public int getPaneState() {
		return mPaneState;
	}
	
	/**
	 * Reports the configuration flag, not the current pane state.
	 */
	public boolean isBothViewsVisible() {
		return mConvViewExpandList;
	}

	/**
	 * Always false.
	 */
	public boolean isPaneCollapsible() {
		return false;
	}
	
	public void setShowEmptyState(boolean showEmptyState) {
		mShowEmptyState = showEmptyState;
	}

	public void setupEmptyViewForMessages() {
        mEmptyPaneImage.setImageResource(R.drawable.illustration_empty_graphics_no_mail_selected);
        mEmptyPaneMessage.setText(R.string.two_pane_empty);
	}

	public void setupEmptyViewForAttachments() {
		mEmptyPaneImage.setImageResource(R.drawable.illustration_empty_graphics_no_attachment);
		mEmptyPaneMessage.setText(R.string.tap_any_file_title);
	}

	public int getLeftPaneId() {
		return R.id.left_pane;
	}

	public int getRightPaneId() {
		return R.id.right_pane;
	}

}
