/*
 * Holds a vector of SlideMaster objects and a layout part created on first request by
 * PresentationPartFactory.createMasterLayout. getLayout returns a retained reference, while
 * getMaster returns the stored item without retaining it. onDealloc releases the layout, clears
 * the vector and releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class SlideMasterList extends PresentationPartBase {

	public SlidePart layout = null;
	public ObjectVector masters = null;

	public SlideMasterList(PresentationPart nIndex)
	{
		super(nIndex);
		this.layout = null;
		this.masters = BinaryIo.createCleared();
	}

	public SlideMaster getMaster(int index) {

		return (SlideMaster)BinaryIo.itemAt2(this.masters, index);
	}

	public void addMaster(SlideMaster pMaster) {

		BinaryIo.insertItem(this.masters, pMaster, true);
	}

	public SlidePart getLayout()
	{
		if (this.layout == null) {

			this.layout = PresentationPartFactory.createMasterLayout(this, this.document);
		}

		return (this.layout == null ? null : (SlidePart) this.layout.retain());
	}

	public int getMasterCount() {

		return BinaryIo.sizeOf((ObjectList)this.masters);
	}

	@Override
	public void onDealloc()
	{
		if (this.layout != null) {
			this.layout.release();
			this.layout = null;
		}
		BinaryIo.clearAll(this.masters);

		if (this.masters != null) {
			this.masters.release();
			this.masters = null;
		}
	}
};
