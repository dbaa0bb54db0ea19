/*
 * A part whose relationship targets resolve under /ppt/slideMasters and whose parent() in the
 * chain is its masterList field, returned retained so the caller must release it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class SlideMaster extends PresentationPart2 {
	public SlideMasterList masterList = null;
	public TextString path = null;

	public SlideMaster(PresentationPart nIndex)
	{
		super(nIndex);
		masterList = null;
		path = null;
	}

	@Override
	public PresentationPart2 parent()
	{
		return getMasterList();
	}

	@Override
	public TextString basePath() {
		return new TextString("/ppt/slideMasters");
	}

	public SlideMasterList getMasterList()
	{
		return (this.masterList == null ? null : (SlideMasterList) this.masterList.retain());
	}
	@Override
	public void onDealloc() {
		if (this.path != null) {
			this.path.release();
			this.path = null;
		}
	}
};
