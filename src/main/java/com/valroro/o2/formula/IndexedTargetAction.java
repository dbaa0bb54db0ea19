/*
 * Action that holds one retained RangeContext and reads or writes an index stored on the document
 * itself, by casting the document to LayoutNode and using its level.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class IndexedTargetAction extends BaseAction {
	public RangeContext target;
	
	public IndexedTargetAction(TextDocument theDocument, TextString options)
	{
		super(theDocument, options);
		target = null;
	}
	
	public IndexedTargetAction(TextDocument theDocument, TextString options, RangeContext elem)
	{
		super(theDocument, options);
		target = null;
		
		target = (elem != null) ? (RangeContext)elem.retain() : null;
	}
	
	public void selectIndex(int command)
	{
		((LayoutNode) getDocument()).setLevel(command);
	}
	
	public void setTarget(RangeContext options)
	{
		// Passing the same object does nothing; otherwise the old target is released before the
		// new one is retained, so the action owns one reference.
		if (options != target) {
			if (target != null) {
				target.release();
				target = null;
			}
			target = (options != null) ? (RangeContext)options.retain() : null;
		}
	}

	@Override
	public void onDealloc() {
		if (target != null) {
			target.release();
			target = null;
		}
	}
	
	public int getIndex()
	{
		return ((LayoutNode) getDocument()).getLevel();
	}
}
