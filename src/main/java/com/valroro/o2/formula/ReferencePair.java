/*
 * Reference-counted pair of a name and a data marker, both retained, plus an int index; both
 * references are released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ReferencePair extends RefCounted {
// instance data
	public TextString keyRef;
	public DataMarker valueRef;
	public int index;

// public methods
	public ReferencePair(TextString name, DataMarker key, int n){
		super();
		keyRef = null;
		valueRef = null;
		index = 0;
		// Each non-null argument is retained, giving the pair its own reference; null arguments
		// stay null.
		this.keyRef = (name == null) ? null : (TextString)name.retain();
		this.valueRef = (key == null) ? null : (DataMarker)key.retain();
		this.index = n;
	}// ReferencePair

	@Override
	public void onDealloc(){
		DataMarker valueRef = this.valueRef;
		if (valueRef != null){
			valueRef.release();
			this.valueRef = null;
		}// if
		{
			TextString keyRef = this.keyRef;
			if (keyRef != null){
				keyRef.release();
				this.keyRef = null;
			}// if
		}
	}// dispose
}// class ReferencePair
