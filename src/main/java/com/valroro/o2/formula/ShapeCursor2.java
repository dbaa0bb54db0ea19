package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ShapeCursor2 extends RefCounted
{
	// A flag that is set when the cursor is created.
	public boolean valid = false;
	public int start = 0;
	public int position = 0;
	// The current text held by the cursor, or null.
	public TextString current = null;
	/** Saving updates the model's saved state only for a save the user asked for (DataFragment sets it). */
	public boolean manualSave = true;

	/**
	 * Constructs a new shape cursor
	 * with the default properties.
	 */
	public ShapeCursor2()
	{
		this.valid = true;
		this.start = 0;
		this.position = 0;
		this.current = null;
	}

	/**
	 * Advances the cursor one step ahead.
	 */
	public void advance() {
		// Add a step to the base cursor
		this.setPosition(this.position + 1);
	}

	/**
	 * Sets the position.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Sets the current.
	 */
	public void setCurrent(final TextString current) {
		if (this.current == current) return;
		if (this.current != null) {
			this.current.release();
			this.current = null;
		}
		this.current = (TextString)((current != null) ? current.retain() : null);
	}

	/**
	 * Returns the current.
	 */
	 public TextString getCurrent() {
		return current;
	}

	/**
	 * Releases the shape cursor when it is reclaimed.
	 */
	@Override
	public void onDealloc() {
		// Release the current text
		 if (current != null) {
				current.release();
				current = null;
			}
	}
}
