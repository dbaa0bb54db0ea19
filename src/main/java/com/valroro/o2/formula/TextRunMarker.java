package com.valroro.o2.formula;

/**
 Marker that records the link and the character count of a TextRun.
*/
class TextRunMarker extends OutlinedShape
{
	/**
	 Link to the character properties.
	*/
	public CharacterProperties2 link = null;

	/**
	    Nr of characters in region
	*/
	public int charCount = 0;

	/**
	 Creates a new <tt>TextRunMarker</tt>.
	*/
	public TextRunMarker ()
	{
		link = null;
		charCount = 0;
		// Markers are pinned from construction.
		pinned = true;
	}

	/**
	 * Creates a new object of the same class as this object.
	 */
	@Override
	public ScoreItem newInstance ()
	{
		return new TextRunMarker ();
	}

	@Override
	public void copyTo (final ScoreItem scoreItem, final CopyableFlags flags)
	{
		super.copyTo (scoreItem, flags);
		final TextRunMarker textRunMarker = (TextRunMarker) scoreItem;
		// The copy gets its own nested link so both markers can release independently.
		textRunMarker.link = link == null ? null : (CharacterProperties2) link.getNested ();
		if (textRunMarker.link != null)
		{
			(textRunMarker.link).setOperand (scoreItem);
		}
		textRunMarker.charCount = charCount;
	}

	/**
	 * Release the receiver's <code>CharacterProperties2</code> instance
	 */
	@Override
	public void onDealloc ()
	{
		if (link != null)
		{
			link.release ();
			link = null;
		}
	}

	/**
	 * Returns <code>charCount</code>.
	 */
	@Override
	public int computeLength ()
	{
		// A marker's length is its recorded character count, not text.
		return charCount;
	}
}
