/*
 * Keeps a process-wide stack of annotation items in a synchronized list. addAnnot pushes an item
 * onto the end, popAnnot removes and returns the newest item (or null when the stack is empty),
 * and release empties the stack.
 */
package com.privenex.document.pdf;

import com.privenex.office.evengine.EV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PdfAnnotManager {
	private static PdfAnnotManager mObj = null;
	private List<EV.PDF_ANNOT_ITEM> mList;

	private PdfAnnotManager() {
		mList = Collections.synchronizedList(new ArrayList<EV.PDF_ANNOT_ITEM>());
	}

	public static PdfAnnotManager getInstance() {
		if (mObj == null) {
			mObj = new PdfAnnotManager();
		}
		return mObj;
	}

	public EV.PDF_ANNOT_ITEM popAnnot() {
		if (!mList.isEmpty()) {
			EV.PDF_ANNOT_ITEM item = mList.remove(mList.size() - 1);
			return item;
		} else {
			return null;
		}
	}

	public void addAnnot(EV.PDF_ANNOT_ITEM item) {
		mList.add(item);
	}

	public void release() {
		mList.clear();
	}
}
