package com.valroro.wordprocessor;

/**
 * A mutable holder for a single {@link TabStop} position.
 */
public class SelectionHolder {
	/**
	 * The constructor and setter both accept null.
	 */
	private TabStop position;

	public SelectionHolder(TabStop position) {
		this.position = position;
	}

	public final TabStop getPosition() {
		return position;
	}

	public final void setPosition(TabStop position) {
		this.position = position;
	}
}
