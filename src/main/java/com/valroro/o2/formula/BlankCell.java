/*
 * A pinned, empty cell whose factory method returns another BlankCell and which frees nothing on
 * release.
 */
package com.valroro.o2.formula;

class BlankCell extends ListLevelHolder {
	
	@Override
	public ScoreItem newInstance() {
		return new BlankCell();
	}

    @Override
    public void onDealloc() {

    }

    public BlankCell() {
        pinned = true;
    }

}
