/*
 * Section-break edit at a copied cursor. execute acts only when the cursor's container has a next
 * page: it records that page's serial, removes the section break and collapses the selection. undo
 * inserts a break of the stored type at a duplicate cursor and passes the recorded serial and the
 * new container's serial to textBody.dispatchAll before selecting from the cursor to the
 * duplicate.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class InsertSectionBreakAction extends BaseAction {
	public TextCursor range;
	public PresentationTypes.SectionBreakType breakType;
	public int savedIndex;
	
	public InsertSectionBreakAction(TextDocument document, TextCursor insertionRange, PresentationTypes.SectionBreakType sectionBreakType)
	/* Always break at the insertionRange. */
	{
		super(document, ByteArrays.describe(new TextString("Insert Section Break"), null));
		range = null;
		breakType = PresentationTypes.SectionBreakType._sbt_new_page;
		savedIndex = 0;
		
		range = insertionRange.duplicateOnTerminal();
		breakType = sectionBreakType;
		savedIndex = 0;
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		PageLayout container = range.getContainer().findNextPage();
		// With no next page nothing is removed and savedIndex keeps its earlier value, which is
		// zero if execute never recorded one.
		if (container != null) {
			savedIndex = container.serialOrZero();
			host.store.removeSectionBreak(range);
			if (selectionFormat != null)
				selectionFormat.setFillFormat(new CursorRange(range, range));
		}
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		PageLayout container;
		
		range.releaseCaches();
		TextCursor afterRange = range.duplicate();
		container = host.store.insertSectionBreak(afterRange, breakType);
		host.textBody.dispatchAll(savedIndex, container.serialOrZero(), container, true);
		
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterRange));
		if (afterRange != null)
			afterRange.release();
		return true;
	}

	@Override
	public void onDealloc() {
		if (range != null) {
			range.release();
			range = null;
		}
	}
}
