/*
 * Keeps an owned vector of text runs, a retained style reference, and visible and active flags;
 * both the vector and the style reference are released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class TextRunHolder extends RefCounted {
// instance data
	public ObjectVector textRun;
	public KeyBase styleRef;
	public boolean visible;
	public boolean active;

// public methods
	public TextRunHolder(boolean visible_, boolean active_){
		super();
		textRun = null;
		styleRef = null;
		visible = false;
		active = false;
		textRun = new ObjectVector();
		styleRef = null;
		visible = visible_;
		active = active_;
	}// TextRunHolder

	public int getRunCount(){
		return BinaryIo.sizeOf2((ObjectList)(textRun));
	}// getRunCount

	public TextRunHolder resolveLayout(TextDocument builder){
		return null;
	}// resolveLayout

	public void setStyleRef(KeyBase newRef){
		final KeyBase current = styleRef;
		// Skipping the same reference avoids releasing it, possibly to zero, before retaining it
		// again; a different reference releases the old one and retains the new, and null just
		// clears it.
		if (newRef != current){
			{
				final KeyBase old = styleRef;
				if (old != null){
					old.release();
					styleRef = null;
				}// if
			}
			styleRef = (newRef == null) ? null : (KeyBase)newRef.retain();
		}// if
	}// setStyleRef

	public boolean matches(TextRunHolder src){
		return false;
	}// matches

	public KeyBase getStyleRef(){
		return styleRef;
	}// getStyleRef

	public boolean getActive(){
		return active;
	}// getActive

	@Override
	public void onDealloc(){
		// The vector's contents are cleared before the vector itself is released.
		BinaryIo.clearAll(textRun);
		final ObjectVector run = textRun;
		if (run != null){
			run.release();
			textRun = null;
		}// if
		{
			final KeyBase ref = styleRef;
			if (ref != null){
				ref.release();
				styleRef = null;
			}// if
		}
	}// dispose
}// class TextRunHolder
