/*
 * A SwipeListener whose callbacks all do nothing, so a subclass can override only the events it
 * needs.
 */
package com.pelvaro.emailcommon.swipelistview;

public class SwipeListenerAdapter implements SwipeListener {
	
	@Override
	public int getActionForPosition(int position) {
		// -1 means no action and matches what SwipeListView returns when no listener is set, so an
		// adapter that does not override this behaves as if no action were defined.
		return -1;
	}

	@Override
	public void onDismiss(  int[] reverseSortedPositions) {
	}
        
	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(  int position, float x) {
	}

	@Override
	public void onStartOpen(  int position,   int action, boolean right) {
	}

	@Override
	public void onStartClose(  int position, boolean right) {		
	}
	
	@Override
	public void onBackClicked(  int position) {		
	}
	
	@Override
	public void onFrontClicked(  int position) {		
	}

	@Override
	public void onClosed(  int position, boolean fromRight) {		
	}

	@Override
	public void onOpened(  int position, boolean toRight) {		
	}

	@Override
	public void onChoiceChanged( int position,   boolean selected) {
	}

	@Override
	public void onSwipeReset() {
	}
	
	@Override
	public void onStartSwipe() {
	}

	@Override
	public void onStopSwipe() {
	}
	
	@Override
	public void onSwipeEnd() {
	}

}
