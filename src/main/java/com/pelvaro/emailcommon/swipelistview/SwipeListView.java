/*
 * A ListView whose rows can be swiped sideways to reveal a back view behind a front view, with the
 * gesture work delegated to a SwipeTouchHandler. Every constructor ends in initAttributes. That
 * method reads XML attributes, resolves the front and back view ids, builds the handler and
 * installs it as both touch and scroll listener, so the handler exists before any other method
 * uses it. onInterceptTouchEvent sorts each gesture into a horizontal swipe handed to the handler
 * or a vertical drag left to the list's own scrolling. The notify methods relay the handler's
 * events to an optional SwipeListener, and setAdapter resets swipe state whenever the adapter's
 * data changes.
 */
package com.pelvaro.emailcommon.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.pelvaro.mail.MailResources;

import java.util.List;

public class SwipeListView extends ListView {

    // 0 = rest, 1 = horizontal movement, 2 = vertical movement
    private int touchState = 0;

    /**
     * Point where the current gesture began, moved to the latest point each time
     * updateTouchDirection settles a direction.
     */
    private float downX;
    private float downY;

    /**
     * Distance in pixels a finger must move on one axis before the gesture counts as horizontal or
     * vertical.
     */
    private int touchSlop;

    private SwipeTouchHandler swipeHandler;
    
    /**
     * Resource ids of the row child views the handler works with; 0 means not yet resolved.
     */
    int frontViewId = 0;
    
    int backViewId = 0;
    
    private SwipeListener swipeListener;

    /**
     * Kept together with the observer so setAdapter can unregister it from the old adapter when a
     * new one is set.
     */
    private ListAdapter observedAdapter;

    private DataSetObserver adapterObserver;

    /**
     * Ids passed here are used as given; if either is 0, initAttributes replaces both with the ids
     * named swipelist_frontview and swipelist_backview.
     */
    public SwipeListView(Context context, int backViewId, int frontViewId) {
        super(context);

        this.frontViewId = frontViewId;
        this.backViewId = backViewId;
                
        initAttributes(null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Defaults used when no attributes are given; they match the fallback values passed to
        // each TypedArray read below.
        int swipeMode = 1;
        boolean swipeOpenOnLongPress = true;
        long swipeAnimationTime = 0;
        float swipeOffsetLeft = 0;
        float swipeOffsetRight = 0;
        int swipeActionLeft = 0;
        int swipeActionRight = 0;
        int swipeDrawableChecked = 0;
        int swipeDrawableUnchecked = 0;
        int swipeCloseAllItemsWhenMoveList = 1;
        
        if (attrs != null) {
            TypedArray styled = citrix.android.content.Context.obtainStyledAttributes(getContext(), attrs,
                    MailResources.StyleableResources.SwipeListView);

            swipeMode = styled.getInt(
                    MailResources.StyleableResources.SwipeListView_swipeMode,
                    1);
            swipeActionLeft = styled.getInt(
                    MailResources.StyleableResources.SwipeListView_swipeActionLeft, 0);
            swipeActionRight = styled.getInt(
                    MailResources.StyleableResources.SwipeListView_swipeActionRight, 0);
            swipeOffsetLeft = styled.getDimension(
                    MailResources.StyleableResources.SwipeListView_swipeOffsetLeft, 0);
            swipeOffsetRight = styled.getDimension(
                    MailResources.StyleableResources.SwipeListView_swipeOffsetRight, 0);
            swipeOpenOnLongPress = styled.getBoolean(
                    MailResources.StyleableResources.SwipeListView_swipeOpenOnLongPress,
                    true);
            swipeAnimationTime = styled.getInteger(
                    MailResources.StyleableResources.SwipeListView_swipeAnimationTime,
                    0);
            // The boolean is stored as 1 or 0 and turned back into a boolean when passed to the
            // handler.
            swipeCloseAllItemsWhenMoveList = styled.getBoolean(
                    MailResources.StyleableResources.SwipeListView_swipeCloseAllItemsWhenMoveList,
                    true) ? 1 : 0;
            swipeDrawableChecked = styled.getResourceId(
                    MailResources.StyleableResources.SwipeListView_swipeDrawableChecked, 0);
            swipeDrawableUnchecked = styled.getResourceId(
                    MailResources.StyleableResources.SwipeListView_swipeDrawableUnchecked, 0);
            
            this.frontViewId = styled
                    .getResourceId(
                            MailResources.StyleableResources.SwipeListView_swipeFrontView,
                            0);
            this.backViewId = styled
                    .getResourceId(
                            MailResources.StyleableResources.SwipeListView_swipeBackView,
                            0);
            // Releases the TypedArray once every attribute has been read; it must not be used
            // after this.
            styled.recycle();
        }

        // Both ids are looked up by name if either is missing. For example, swipeFrontView set but
        // swipeBackView absent leads to both being taken from swipelist_frontview and
        // swipelist_backview.
        if (frontViewId == 0 || backViewId == 0) {
            frontViewId = citrix.android.content.Context.getResources(getContext()).getIdentifier(
                    "swipelist_frontview", "id",
                    citrix.android.content.Context.getPackageName(getContext()));
            backViewId = citrix.android.content.Context.getResources(getContext()).getIdentifier(
                    "swipelist_backview", "id",
                    citrix.android.content.Context.getPackageName(getContext()));

            // Failing at construction reports a layout that provides neither the attributes nor
            // the fallback ids before any row is bound.
            if (frontViewId == 0 || backViewId == 0) {
                throw new RuntimeException(
                        String.format(
                                "You forgot the attributes swipeFrontView or swipeBackView. You can add this attributes or use '%s' and '%s' identifiers",
                                "swipelist_frontview", "swipelist_backview"));
            }
        }
        final ViewConfiguration configuration = ViewConfiguration.get( getContext());
        // This scaled paging slop is the threshold updateTouchDirection compares each axis
        // against.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop( configuration );
        swipeHandler = new SwipeTouchHandler(this, frontViewId, backViewId);
        // An animation time of 0, the default, leaves the handler's own animation time untouched.
        if(swipeAnimationTime > 0L)
        	swipeHandler.setAnimationTime(swipeAnimationTime);

        swipeHandler.setRightOffset(swipeOffsetRight);
        swipeHandler.setLeftOffset(swipeOffsetLeft);
        swipeHandler.setSwipeActionLeft(swipeActionLeft);
        swipeHandler.setSwipeActionRight(swipeActionRight);
        swipeHandler.setSwipeOpenOnLongPress(swipeOpenOnLongPress);
        swipeHandler.setSwipeMode(swipeMode);
        swipeHandler.setSwipeClosesAllItemsWhenListMoves(swipeCloseAllItemsWhenMoveList > 0);
        swipeHandler.setSwipeDrawableChecked(swipeDrawableChecked);
        swipeHandler.setSwipeDrawableUnchecked(swipeDrawableUnchecked);
        
        // The handler takes both the touch listener and the scroll listener slot, so a later
        // setOnScrollListener call on this list would replace the handler's scroll listener.
        setOnTouchListener(swipeHandler);
        setOnScrollListener(swipeHandler.makeScrollListener());                 
    }
    
    /**
     * Meant for binding a row: restores the selection and swipe state recorded for position on the
     * row's front view. It then clears the pressed state of each direct child so a recycled row
     * keeps no stale highlight. rowView must be a ViewGroup, since it is cast without a check.
     */
    public void resetItemView(View rowView, int position) {
        swipeHandler.restoreChoiceState(
                citrix.android.view.View.findViewById(rowView, frontViewId), position);
        swipeHandler.restoreSwipeState(
                citrix.android.view.View.findViewById(rowView, frontViewId), position);
        for (int i = 0; i < citrix.android.view.ViewGroup.getChildCount((ViewGroup) rowView); i++)
            citrix.android.view.ViewGroup.getChildAt((ViewGroup) rowView, i).setPressed(false);
    }

    /** Closes the row at this position with its animation. */
    public void closeRow(int position) {
        swipeHandler.closeAnimate(position);
    }

    /** Closes every opened row. */
    public void closeOpenRows() {
        swipeHandler.closeOpenedItems();
    }

    public void selectPosition(int position) {
        swipeHandler.selectPosition(position);
    }
    
    public List<Integer> getPositionsSelected() {
        return swipeHandler.getPositionsSelected();
    }

    public int getCountSelected() {
        return swipeHandler.getCountSelected();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter first, so an adapter no longer shown cannot
        // keep resetting this list's swipe state.
        if (observedAdapter != null && adapterObserver != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = null;
        adapterObserver = null;
        super.setAdapter(adapter);
        // Rows of the old adapter may have been open or selected, so the handler's item state is
        // cleared once the new adapter is in place.
        swipeHandler.resetItems();        
        if (adapter != null) {
            // On every data change the listener hears onSwipeReset before the handler clears its
            // item state. A null adapter registers nothing and leaves both observer fields null.
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    SwipeListView.this.notifySwipeReset();                    
                    swipeHandler.resetItems();                    
                }
            };
            adapter.registerDataSetObserver(adapterObserver);
            observedAdapter = adapter;
        }
    }
    
    protected void notifyDismiss(int[] reverseSortedPositions) {
        if (this.swipeListener != null) {
            this.swipeListener.onDismiss(reverseSortedPositions);
        }
    }
    
    protected void notifyStartOpen(int position, int action, boolean right) {
        // Notifications carrying a position are dropped when it is INVALID_POSITION or no listener
        // is set; the ones without a position need only a listener.
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onStartOpen(position, action, right);
        }
    }

    protected void notifyStartClose(int position, boolean right) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onStartClose(position, right);
        }
    }
    
    protected void notifyBackClicked(int position) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onBackClicked(position);
        }
    }
    
    protected void notifyFrontClicked(int position) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onFrontClicked(position);
        }
    }

    protected void notifyOpened(int position, boolean toRight) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onOpened(position, toRight);
        }
    }

    protected void notifyClosed(int position, boolean fromRight) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onClosed(position, fromRight);
        }
    }

    protected void notifyChoiceChanged(int position, boolean selected) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onChoiceChanged(position, selected);
        }
    }

    protected void notifyListChanged() {
        if (this.swipeListener != null) {
            this.swipeListener.onListChanged();
        }
    }

    protected void notifyStartSwipe() {
        if (this.swipeListener != null) {
            this.swipeListener.onStartSwipe();
        }
    }

    protected void notifyStopSwipe() {
        if (this.swipeListener != null) {
            this.swipeListener.onStopSwipe();
        }
    }
    
    protected void notifySwipeEnd() {
        if (this.swipeListener != null) {
            this.swipeListener.onSwipeEnd();
        }
    }
    
    protected void notifySwipeReset() {
        if (this.swipeListener != null) {
            this.swipeListener.onSwipeReset();
        }
    }

    protected void notifyMove(int position, float x) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            this.swipeListener.onMove(position, x);
        }
    }

    /**
     * Returns -1, meaning no action, when no listener is set or the position is invalid, the same
     * value SwipeListenerAdapter returns by default.
     */
    protected int getActionForPosition(int position) {
        if (this.swipeListener != null && position != INVALID_POSITION) {
            return this.swipeListener.getActionForPosition(position);
        }
        return -1;
    }

    public void setSwipeListViewListener(SwipeListener swipeListViewListener) {
        this.swipeListener = swipeListViewListener;
    }
    
    public void clearTouchState() {
        // Returns the gesture classification to rest, so later move events are again sorted by
        // updateTouchDirection.
        this.touchState = 0;
    }

    public void setOffsetRight(float offsetRight) {
        swipeHandler.setRightOffset(offsetRight);
    }

    public void setOffsetLeft(float offsetLeft) {
        swipeHandler.setLeftOffset(offsetLeft);
    }

    public void setSwipeCloseAllItemsWhenMoveList(boolean swipeCloseAllItemsWhenMoveList) {
        swipeHandler.setSwipeClosesAllItemsWhenListMoves(swipeCloseAllItemsWhenMoveList);
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        swipeHandler.setSwipeOpenOnLongPress(swipeOpenOnLongPress);
    }
    
    public void setSwipeMode(int swipeMode) {
        swipeHandler.setSwipeMode(swipeMode);
    }

    public int getSwipeActionLeft() {
        return swipeHandler.getSwipeActionLeft();
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        swipeHandler.setSwipeActionLeft(swipeActionLeft);
    }
    
    public int getSwipeActionRight() {
        return swipeHandler.getSwipeActionRight();
    }

    public void setSwipeActionRight(int swipeActionRight) {
        swipeHandler.setSwipeActionRight(swipeActionRight);
    }

    public void setAnimationTime(long animationTime) {
        swipeHandler.setAnimationTime(animationTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        float y = ev.getY();
        
        // When the view is disabled or the handler reports swiping as off, every event goes
        // straight to ListView's own interception.
        if (isEnabled() && this.swipeHandler.isSwipeEnabled()) {
            
            // Once a gesture is horizontal, every later event goes to the handler, and its return
            // value decides whether the list takes the event from its children.
            if (touchState == 1) {
                return swipeHandler.onTouch(this, ev);
            }
            
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateTouchDirection(x, y);
                // True only for vertical movement, so the list takes the gesture and scrolls while
                // the children receive a cancel; horizontal or undecided movement is not
                // intercepted here.
                return touchState == 2;
                
            case MotionEvent.ACTION_DOWN:
                // super sees the down so ListView can track a possible scroll, and the handler
                // sees it so it can pick the touched row. Returning false lets the row's children
                // still get the press.
                super.onInterceptTouchEvent(ev);
                swipeHandler.onTouch(this, ev);
                touchState = 0;
                downX = x;
                downY = y;
                return false;

            case MotionEvent.ACTION_CANCEL:
                // Only the state is reset and the event continues to super; the handler is not
                // given the cancel on this path.
                touchState = 0;
                break;

            case MotionEvent.ACTION_UP:
                // The handler always sees the up so it can finish a click or swipe, and the list
                // still intercepts if the gesture had turned vertical.
                swipeHandler.onTouch(this, ev);
                return touchState == 2;

            default:
                break;
            }
        }
                
        return super.onInterceptTouchEvent(ev);
    }
    
    private void updateTouchDirection(float x, float y) {
        // Each axis is tested against the slop on its own and vertical is tested second, so when
        // both exceed it vertical wins. With a slop of 16, a move of 20 across and 5 down gives 1,
        // while 20 across and 30 down gives 2.
        int xDiff = (int) Math.abs(x - downX);
        int yDiff = (int) Math.abs(y - downY);

        boolean changeX = xDiff > touchSlop;
        boolean changeY = yDiff > touchSlop;

        if (changeX) {
            touchState = 1;
            // Moving the origin to the current point measures later movement from where the
            // direction was settled.
            downX = x;
            downY = y;
        }

        if (changeY) {
            touchState = 2;
            downX = x;
            downY = y;
        }
    }

    public void recycleHandler()
	{
		// Passes the call straight to the handler; nothing in this class creates a new handler
		// afterwards.
		swipeHandler.recycle();
	}
}
