/*
 * A ParagraphList whose overrides all defer to the superclass, with two exceptions. newInstance
 * makes another proxy, so copies keep this type, and getHeight reads the cached height.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;

class ParagraphListProxy extends ParagraphList {

	public ParagraphListProxy(){
		super();
	}

	@Override
	public ScoreItem newInstance(){
		return new ParagraphListProxy();
	}

	@Override
	public void onDealloc() {}
	
	@Override
	public int computeLength(){
		return super.computeLength();
	}
	
	@Override
	public int getSerializedSize(DocumentState state){
		return super.getSerializedSize(state);
	}
	
	@Override
	public void copyTo(ScoreItem other, CopyableFlags flags){
		super.copyTo(other, flags);
	}

	@Override
	public void deserialize(byte[] data, IntHolder pOffset, DocumentState state){
		super.deserialize(data, pOffset, state);
	}
	@Override
	public void serialize(byte[] buffer, IntHolder pOffset, DocumentState state){
		super.serialize(buffer, pOffset, state);
	}
	
	@Override
	public char charAtPosition(int pos){
		return super.charAtPosition(pos);
	}
	
	@Override
	public int getHeight(){
		// Calls the superclass only while heightCached is false and ignores its return value, then
		// returns the cachedHeight field.
		if(!heightCached)
			super.getHeight();
	
		return cachedHeight;
	}
}
