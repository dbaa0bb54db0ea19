/*
 * A ScoreItem marked pinned at construction, whose new instances are again TableRowEnd.
 */
package com.valroro.o2.formula;

class TableRowEnd extends ScoreItem {

	public TableRowEnd() {
		super();
		this.pinned = true;
	}

	@Override
	public ScoreItem newInstance() {
		return new TableRowEnd();
	}

	@Override
	public void onDealloc() {
	}
}
