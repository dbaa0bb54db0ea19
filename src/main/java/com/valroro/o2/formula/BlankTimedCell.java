/*
 * A pinned, empty timed cell whose factory method returns another BlankTimedCell and which frees
 * nothing on release.
 */
package com.valroro.o2.formula;

class BlankTimedCell extends ParagraphList {
	public BlankTimedCell() {
        pinned = true;
	}

    @Override
    public ScoreItem newInstance() {
        return new BlankTimedCell();
    }

    @Override
    public void onDealloc() {

    }
}
