/*
 * Undoable character style change over the span between two cursors. The constructor copies both
 * cursors and a nested copy of the style. reset() hands the span and styleState to the store's
 * applyStyleState(), and execute() calls the five-argument applyStyleState() with the same span
 * and state. undo() applies the stored style with setCharacterFormat(), and handleEvent() forwards
 * run replacements to both cursors.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

/** Set the text format state. */
class TextStyleAction extends BaseAction
{
	public TextCursor firstRange = null;
	public TextCursor secondRange = null;
	public CharacterProperties2 styleSource = null;
	public ObjectVector styleState = null;
	public boolean keepFormat = false;

	public TextStyleAction(TextDocument document, TextCursor start, TextCursor end, CharacterProperties2 style, boolean keepFormat)
	{
		super(document, ByteArrays.textOrDefault(new TextString("Set Text Style"), null));

		this.firstRange = start.duplicateOnTerminal();
		this.secondRange = end.duplicateOnTerminal();

		/// Create a duplicate of the style: it will be stored
		
		this.styleSource = style != null ? (CharacterProperties2)(style.getNested()) : null;
		
		// The nested copy's operand is set to null before the copy is kept as styleSource.
		if (this.styleSource != null)
			((NestedTokenPtg)this.styleSource).setOperand(null);
		
		styleState = BinaryIo.createCleared();

		this.keepFormat = keepFormat;
	}

	public @Override void reset()
	{
		host.store.applyStyleState(firstRange, secondRange, styleState);
	}

	public @Override void handleEvent(int sectionIndex, int rangeIndex, RefCounted newRange, boolean post)
	{
		firstRange.onRunReplaced(sectionIndex, rangeIndex, newRange);
		secondRange.onRunReplaced(sectionIndex, rangeIndex, newRange);
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		// Cached data in both cursors is dropped before they address the store again.
		firstRange.releaseCaches();
		secondRange.releaseCaches();
		
		// Out-parameters for the store call, both starting at 0.
		IntHolder outsideRange1 = new IntHolder(0);
		IntHolder outsideRange2 = new IntHolder(0);
		
		/// Reapply the style state.

		host.store.applyStyleState(firstRange, secondRange, styleState, outsideRange1, outsideRange2);
		
		// When a holder is given, its fill format becomes a new range over the two cursors.
		if (fill != null)
			fill.setFillFormat(new CursorRange(firstRange, secondRange));

		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		firstRange.releaseCaches();
		secondRange.releaseCaches();
		
		host.store.setCharacterFormat(firstRange, secondRange, styleSource, false, keepFormat);
		
		if (fill != null)
			fill.setFillFormat(new CursorRange(firstRange, secondRange));

		return true;
	}

	public @Override void onDealloc()
	{
		if (firstRange != null)
		{
			firstRange.release();

			firstRange = null;
		}

		if (secondRange != null)
		{
			secondRange.release();

			secondRange = null;
		}

		if (styleSource != null)
		{
			styleSource.release();

			styleSource = null;
		}

		// The entries are cleared before the vector itself is released.
		BinaryIo.clearAll(styleState);

		if (styleState != null)
		{
			styleState.release();

			styleState = null;
		}
	}
}
