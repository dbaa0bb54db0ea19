package com.valroro.o2.formula;

/**
 * Undo record of TextDocument.setOutlineLevel: execute gives the paragraphs back the properties
 * they had (as SetParagraphStyleAction keeps them), undo sets the level again.
 */
class SetOutlineLevelEdit extends SetParagraphStyleAction {
	public int level;

	public SetOutlineLevelEdit(TextDocument document, TextCursor start, TextCursor end, int level)
	{
		super(document, start, end, null);
		this.level = level;
	}

	@Override
	public boolean undo(ObjectFormatHolder formatHolder) {
		startRange.releaseCaches();
		endRange.releaseCaches();
		host.store.setOutlineLevel(startRange, endRange, level);
		if (formatHolder != null) {
			formatHolder.setFillFormat(new CursorRange(startRange, endRange));
		}
		return true;
	}
}
