package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 A contiguous stretch of text that shares one link to character
 properties.
*/
public class TextRun extends TextBody6
{

	/**
	 Creates a new <tt>TextRun</tt>.
	*/
	public TextRun ()
	{
	}

	/**
	 * Creates a new object of the same class as this object.
	 * 
	 * @return a new TextRun instance
	 */
	@Override
	public ScoreItem newInstance ()
	{
		return new TextRun ();
	}

	/**
	 Return a new, empty marker for this object
	*/
	@Override
	public ScoreItem createEmpty ()
	{
		return new TextRunMarker ();
	}

	/**
	    Returns the estimated size of the receiver in a serialized
	    file.
	*/
	@Override
	public int getSerializedSize (final DocumentState state)
	{
		return super.getSerializedSize (state);
	}


	/**
	    Insert text at <tt>position</tt>.
	*/
	public void insertText (final int position, final TextString textString)
	{
		// A null string leaves the receiver unchanged; the text builder is created only when there
		// is something to insert.
		if (textString != null)
		{
			if (text == null)
			{
				text = BinaryIo.newTextBuilder ();
			}
			text.insert (textString, position);
		}
	}

	/**
	 * Appends the receiver's text to the editable string.
	 * 
	 * @param editableString an editable string to which the receiver's
	 *            text should be added; a new one is used if it is null
	 * @param removeLastChar not used by this class
	 */
	@Override
	public void appendText (EditableString editableString, final boolean removeLastChar)
	{
		// Reads the field once so the null check and the append use the same string.
		EditableString tempText = text;

		if (tempText != null)
		{
			// This new string stays local, so the caller never sees text appended when it passed
			// null.
			if (editableString == null)
			{
				editableString = new EditableString ();
			}
			BinaryIo.appendText (editableString, tempText);
		}
	}

	/**
	 * Registers the receiver's text with the document's layout or store.
	 * Nothing is registered if the text is blank; runGroup is released in
	 * any case.
	 * 
	 * @param cursor a TextCursor instance
	 * @param runGroup a RunGroup instance
	 */
	@Override
	public void insertCursorContent (final TextCursor cursor, final RefCounted runGroup)
	{
		// A blank run registers nothing, but the run group is still released at the end.
		if (!BinaryIo.isBlank (text))
		{
			final TextDocument staffInstance = getStaff ();
			final int position = getStart ();
			final int length = getLength ();
			RefCounted formatTokenItem = null;
			TextCursor startCursor, endCursor;
			// Runs with only a primary body go to the layout or the list format; every other run
			// is added to the store and gets its link applied.
			if (secondaryBody == null && primaryBody != null)
			{
				Paragraph paragraph = (Paragraph) parent;
				int paragraphStart = paragraph.getStart ();
				// Offset of the run within its paragraph, e.g. run at 130 in a paragraph starting
				// at 100 gives 30.
				int runStart = position - paragraphStart;
				DocumentText layout;
				// The layout takes precedence; the list format is used only when there is no
				// layout.
				if ((layout = staffInstance.layout) != null)
				{
					int runStart2 = getY ();
					int runLength = getHeight ();
					// The run is marked inserted, by its revision's author and at its time.
					layout.applyBorder (primaryBody,
							runStart2,
							runLength,
							staffInstance.store.revisionAuthor (primaryBody));
				}
				else if (((ListFormatHolder) staffInstance.listHolder).listFormat != null)
				{
					NumberedParagraph numberedParagraph = (NumberedParagraph) paragraph.tabStopList;
					RunGroup group = (RunGroup) runGroup;
					TextItem listItem = (TextItem) BinaryIo.getFirstElement (group.items);
					((ListFormatHolder) staffInstance.listHolder).listFormat.replaceRange (numberedParagraph,
							group,
							listItem,
							runStart,
							length);
				}
			}
			else
			{
				// The store returns a retained token and the cursors are created here, so all
				// three are released below once the link is applied.
				formatTokenItem = staffInstance.store.addText (this, cursor, text);
				startCursor = createCursor ();
				endCursor = cursorAtPlain (length);
				staffInstance.store.applyLink (link, startCursor, endCursor, true, true);
				if (secondaryBody != null)
					staffInstance.store.placeRun (this, position, length);

				/* clean up */
				if (startCursor != null)
					startCursor.release ();
				startCursor = null;
				if (endCursor != null)
					endCursor.release ();
				endCursor = null;
				if (formatTokenItem != null)
					formatTokenItem.release ();
				formatTokenItem = null;
			}
		}
		// The run group is released on every path, so callers hand over their reference.
		if (runGroup != null)
			runGroup.release ();
	}

	/**
	 * Adds a <code>TextRunMarker</code> for the receiver to
	 * <code>markers</code>.
	 * 
	 * @param firstCursor start of the region
	 * @param lastCursor end of the region
	 * @param markers collects the <code>TextRunMarker</code>s
	 */
	@Override
	public void clearRange (final TextCursor firstCursor, final TextCursor lastCursor, final ObjectVector markers)
	{
		// The marker holds its own nested copy of the link, so later changes to this run's link do
		// not alter it.
		final TextRunMarker marker = (TextRunMarker) createEmpty ();
		if (link != null)
		{
			marker.link = (CharacterProperties2) link.getNested ();
			(marker.link).setOperand (marker);
		}
		marker.charCount = getLength ();
		BinaryIo.insertItem (markers, marker, false);
	}

	/**
	 * Applies the link of the marker at <code>firstRunCursor</code> to the
	 * receiver and advances the cursors once all characters of that marker
	 * are used up.
	 * 
	 * @param firstCursor start of the region
	 * @param lastCursor end of the region
	 * @param markers the collected <code>TextRunMarker</code>s
	 * @param firstRunCursor index of the current marker in
	 *            <code>markers</code>
	 * @param lastOffsetCursor number of characters of the current marker
	 *            already used
	 */
	@Override
	public void transferRange (final TextCursor firstCursor, final TextCursor lastCursor, final ObjectVector markers, final IntHolder firstRunCursor,
			final IntHolder lastOffsetCursor)
	{
		// firstRunCursor indexes the marker being consumed; several runs may share one marker's
		// characters.
		final TextRunMarker marker = (TextRunMarker) BinaryIo.elementAt (markers, firstRunCursor.getValue ());
		final CharacterProperties2 tempLink = marker.link;
		applyTextRun (firstCursor, lastCursor, tempLink);
		// With a marker link, the existing link is overwritten in place or a new one is set;
		// without one, the receiver's link is dropped.
		if (tempLink != null)
		{
			if (link != null)
			{
				tempLink.copyTo ((NestedTokenPtg) link);
			}
			else
			{
				setLink (tempLink);
			}
			(link).setOperand (this);
		}
		else if (link != null)
		{
			if (link != null)
			{
				link.release ();
				link = null;
			}
		}
		if (lastOffsetCursor != null)
		{
			// lastOffsetCursor counts the marker's characters consumed so far, e.g. a 10-character
			// marker over runs of 4 and 6 is used up after the second run.
			lastOffsetCursor.setValue (lastOffsetCursor.getValue () + BinaryIo.lengthOf (text));
		}
		/* marker is used up, advance */
		if (lastOffsetCursor.getValue () == marker.charCount)
		{
			if (lastOffsetCursor != null)
			{
				lastOffsetCursor.setValue (0);
			}
			if (firstRunCursor != null)
			{
				firstRunCursor.setValue (firstRunCursor.getValue () + 1);
			}
		}
	}

	/**
	 * Applies the given character properties to the range between the
	 * cursors.
	 * 
	 * @param firstCursor the first of the range
	 * @param lastCursor the last of the range
	 * @param tempLink the <code>CharacterProperties2</code> instance to
	 *            apply
	 */
	public void applyTextRun (final TextCursor firstCursor, final TextCursor lastCursor, final CharacterProperties2 tempLink)
	{

		final TextDocument staffInstance = getStaff ();
		DocumentText layout;
		// The layout is addressed by the run's y and height, the list format by absolute cursor
		// offsets.
		if ((layout = staffInstance.layout) != null)
		{
			final int location = getY ();
			final int length = getHeight ();
			layout.applyProperties (location,
					length,
					tempLink,
					true);
		}
		else if (((ListFormatHolder) staffInstance.listHolder).listFormat != null)
		{
			int firstRunOffset = 0;
			int lastRunOffset = 0;
			NumberedParagraph firstRunParagraph = null;
			NumberedParagraph lastRunParagraph = null;
			final int firstOffset = (firstCursor).getAbsolutePosition ();
			// The end offset is derived from the start plus the cursor distance, e.g. start 40 and
			// distance 12 give 52.
			final int lastOffset = firstOffset + firstCursor.distanceFrom (lastCursor);
			Paragraph paragraph = firstCursor.getCachedRun ();
			// Paragraph offsets are filled in only for numbered paragraphs; otherwise nulls and
			// zero offsets are passed.
			if (paragraph != null && paragraph.tabStopList instanceof NumberedParagraph)
			{
				firstRunParagraph = (NumberedParagraph) paragraph.tabStopList;
				firstRunOffset = firstOffset - paragraph.getStart ();
				if ((paragraph = lastCursor.getCachedRun ()) != null)
				{
					lastRunParagraph = (NumberedParagraph) paragraph.tabStopList;
					lastRunOffset = lastOffset - paragraph.getStart ();
				}
			}
			((ListFormatHolder) staffInstance.listHolder).listFormat.copyRange (firstRunParagraph,
					firstRunOffset,
					lastRunParagraph,
					lastRunOffset,
					lastOffset - firstOffset,
					tempLink,
					true,
					true);
		}

	}


	/**
	 * Transfers the contents of the receiver into the given
	 * <code>TextRun</code>
	 * 
	 * @param scoreItem target
	 */
	@Override
	public void copyTo (final ScoreItem scoreItem, final CopyableFlags flags)
	{
		super.copyTo (scoreItem, flags);
	}

	/**
	 * Transfers the contents of the link of the receiver into the given
	 * <code>TextRun</code>
	 * 
	 * @param textRun target
	 */
	public void copyLinkTo (final TextRun textRun)
	{
		// getLink creates the target's link if absent, so the copy always has a destination.
		final CharacterProperties2 tempLink = findMarker ();
		textRun.getLink ().copyFrom (tempLink);
	}

	public void setLink (final CharacterProperties2 characterProperties, final boolean isMask)
	{
		// The first properties become the link; later ones are merged into it under isMask.
		if (link == null)
			assignLink (characterProperties);
		else
			link.applyFrom (characterProperties, isMask);
	}

	/**
	 * Retrieve this <code>TextRun</code> from the given byte array starting
	 * at the given offset.
	 * 
	 * @param bytes byte array
	 * @param index offset of start of the <code>TextRun</code>
	 * @precondition <code>bytes != null</code>
	 * @precondition index.getValue() &gt;= 0 &amp;&amp;
	 *               index.getValue() &lt; bytes.length
	 */
	@Override
	public void deserialize (final byte[] bytes, final IntHolder index, final DocumentState state)
	{
		super.deserialize (bytes, index, state);
	}

	public CharacterProperties2 getLink ()
	{
		ensureLink ();
		return link;
	}

	public void ensureLink ()
	{
		if (link == null)
		{
			// Created lazily so runs without properties carry no link.
			link = new CharacterProperties2 (this);
		}

	}

	/**
	 * Write the text and the <code>CharacterProperties2</code> link to the
	 * given byte array starting at the given offset.
	 * 
	 * @param bytes byte array
	 * @param index offset of start of the <code>TextRun</code>
	 * @precondition <code>bytes != null</code>
	 * @precondition index.getValue() &gt;= 0 &amp;&amp;
	 *               index.getValue() &lt; bytes.length
	 */
	@Override
	public void serialize (final byte[] bytes, final IntHolder index, final DocumentState state)
	{
		super.serialize (bytes, index, state);
	}

	/**
	 * Return the character at the given position
	 * 
	 * @param position index of the character
	 * @return character at the given position
	 */
	@Override
	public char charAtPosition (final int position)
	{
		final int relativePosition = position - getStart ();
		return BinaryIo.charAt (text, relativePosition);
	}

	/**
	 * Split the receiver after count characters.
	 * 
	 * @param count an int value
	 * @param transferLinkFlag whether to transfer the link to the result
	 *            of the split
	 * @return a new <tt>TextRun</tt> holding the rest of the text
	 */
	public TextRun split (final int count, final boolean transferLinkFlag)
	{
		// The new run receives the text from count onwards and shares the secondary body through a
		// retained reference.
		final TextRun split = new TextRun ();
		if (secondaryBody != null)
		{
			split.secondaryBody = (ListLevelState) secondaryBody.retain ();
		}
		split.text = BinaryIo.valueAtIndex (text, count);
		// This text keeps only the characters the substring call returns; the old builder is
		// released before replacement.
		EditableString tempTextBuilder = BinaryIo.leftPart (text, count);
		if (text != null)
		{
			text.release ();
			text = null;
		}
		text = tempTextBuilder;
		if (link != null)
		{
			// Without transferLinkFlag the new run has no link of its own and falls back to
			// inherited markers.
			if (transferLinkFlag)
			{
				split.setLink (link);
			}
		}

		// Cached values are split at count: e.g. start 50 and length 20 split at 8 give this run
		// length 8 and the new run start 58 with length 12.
		if (startCached)
		{
			split.cachedStart = cachedStart + count;
			split.startCached = true;
			if (lengthCached)
			{
				split.cachedLength = cachedLength - count;
				split.lengthCached = true;
			}
			cachedLength = count;
			lengthCached = true;
		}
		else if (lengthCached)
		{
			lengthCached = false;
		}

		// y and height are cached like start and length and split the same way at count.
		if (yCached)
		{
			split.cachedY = cachedY + count;
			split.yCached = true;
			if (heightCached)
			{
				split.cachedHeight = cachedHeight - count;
				split.heightCached = true;
			}
			cachedHeight = count;
			heightCached = true;
		}
		else if (heightCached)
		{
			heightCached = false;
		}

		return split;
	}

	/**
	 * Returns the receiver's link, or the inherited marker if the receiver
	 * has no link and <code>forceCached</code> is true.
	 * 
	 * @param forceCached whether to fall back to the inherited marker
	 * @return a <code>CharacterProperties2</code> instance or null
	 */
	@Override
	public CharacterProperties2 findMarkerAt (final boolean forceCached)
	{
		CharacterProperties2 markerValue = link;
		if (markerValue == null && forceCached)
		{
			markerValue = super.findMarkerAt (forceCached);
		}
		return markerValue;
	}

	/**
	 * Performs the release done by <code>TextBody6</code> and releases the secondary body.
	 */
	@Override
	public void onDealloc ()
	{
		super.onDealloc ();
		if (secondaryBody != null)
		{
			secondaryBody.release ();
			secondaryBody = null;
		}
	}

	/**
	 * Returns the recalculated length of the TextRun.
	 */
	@Override
	public int computeLength ()
	{
		return BinaryIo.characterCount (text);
	}

	/** The run's own character formatting (of its properties record); null when it has none. */
	public CharacterProperties getCharacterProperties ()
	{
		return CharacterProperties.of(getLink());
	}
}
