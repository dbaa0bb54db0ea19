package com.pelvaro.emailcommon.swipelistview;

/**
 * Callbacks from SwipeListView. Calls that take a single position never get INVALID_POSITION,
 * because the view filters it out first; onDismiss is passed on without that check.
 */
public interface SwipeListener {
    
	/**
	 * @see SwipeListView#notifyListChanged()
	 */
	void onListChanged();
	
	/**
	 * @see SwipeListView#notifyMove(int, float)
	 */
	void onMove(  int position, float x);
	
	/**
	 * @see SwipeListView#notifyStartOpen(int, int, boolean)
	 */
	void onStartOpen(  int position,   int action, boolean right);
	
	/**
	 * @see SwipeListView#notifyStartClose(int, boolean)
	 */
	void onStartClose(  int position, boolean right);
	
	/**
	 * @see SwipeListView#notifyFrontClicked(int)
	 */
	void onFrontClicked(  int position);
	
	/**
	 * @see SwipeListView#notifyBackClicked(int)
	 */
	void onBackClicked(  int position);
	
	/**
	 * @see SwipeListView#notifyDismiss(int[])
	 */
	void onDismiss(  int[] reverseSortedPositions);
	
	/**
	 * @see SwipeListView#notifyStartSwipe()
	 */
	void onStartSwipe();

	/**
	 * @see SwipeListView#notifySwipeReset()
	 */
	void onSwipeReset();

	
	/**
	 * @see SwipeListView#notifyClosed(int, boolean)
	 */
	void onClosed( int position, boolean fromRight);
	
	/**
	 * @see SwipeListView#notifyOpened(int, boolean)
	 */
	void onOpened( int position, boolean toRight);
	
	/**
	 * @see SwipeListView#notifyChoiceChanged(int, boolean)
	 */
	void onChoiceChanged( int position,   boolean selected);
	
	/**
     * @see SwipeListView#notifyStopSwipe()
     */
    void onStopSwipe();
    
    /**
     * @see SwipeListView#notifySwipeEnd()
     */
    void onSwipeEnd();
    
    /**
     * Called to lookup a swipe action for the given position
     * 
     * @param position position of the list item
     * @return The action, or -1 for none
     */
    int getActionForPosition(int position);

}
