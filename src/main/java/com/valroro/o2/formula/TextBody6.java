package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

/**
 Base class for text items that hold text, a link to character
 properties and a style.
*/
class TextBody6 extends OutlinedShape
{

	/**
	 The text.
	*/
	public EditableString text = null;

	/**
	    Character properties for this, if any.
	*/
	public CharacterProperties2 link = null;

	/**
	    Style for this, if any.
	*/
	protected HyperlinkedShape style = null;

	/**
	 Creates a new <tt>TextBody6</tt>.
	*/
	public TextBody6 ()
	{
		text = null;
		link = null;
		style = null;
	}

	@Override
	public ScoreItem getSibling ()
	{
		return parent;
	}

	/**
	    Returns the estimated size of the receiver in a serialized
	    file.
	*/
	@Override
	public int getSerializedSize (final DocumentState state)
	{
		int size = super.getSerializedSize(state);
		// Four bytes for the text length field, then two bytes per character.
		size += 4;
		if (text != null)
			size += BinaryIo.lengthOf (text) * 2;
		// One byte for the link-present flag.
		size += 1;
		if (link != null)
			size += link.getSize (state);
		return size;
	}

	/**
	 * Appends the given character to the receiver. Windows-1252
	 * punctuation between 0x8B and 0x9B is replaced by its ASCII
	 * counterpart.
	 * 
	 * @param ch a char
	 */
	public void appendChar (final char ch)
	{
		char tempCh = ch;
		// Windows-1252 quotes, bullet, dashes, tilde and angle quotes arriving as chars 0x8B to
		// 0x9B are mapped to ASCII before storing.
		if (ch == 0x91 || ch == 0x92)
			tempCh = '\'';
		else if (ch == 0x93 || ch == 0x94)
			tempCh = '"';
		else if (ch == 0x95)
			tempCh = '.';
		else if (ch == 0x96 || ch == 0x97)
			tempCh = '-';
		else if (ch == 0x98)
			tempCh = '~';
		else if (ch == 0x8b)
			tempCh = '<';
		else if (ch == 0x9b)
			tempCh = '>';

		this.text = text == null ? new EditableString () : text;
		BinaryIo.appendChar (this.text, tempCh);
	}

	/**
	 * Set the <code>EditableString</code>.
	 * 
	 * @param stringValue a <code>TextString</code> value
	 */
	public void setText (final TextString stringValue)
	{
		if (text != null)
		{
			text.release ();
			text = null;
		}
		text = BinaryIo.wrapObjectOrNull (stringValue, false);
	}

	/**
	 * Set the style of the receiver.
	 * 
	 * @param shapeStyle a <code>HyperlinkedShape</code> instance
	 */
	public void setStyle (final HyperlinkedShape shapeStyle)
	{
		if (shapeStyle != style)
		{
			if (style != null)
			{
				style.release ();
				style = null;
			}
			// The new style is retained before being kept, and the old one is released only when
			// the style actually changes.
			style = shapeStyle != null ? (HyperlinkedShape) shapeStyle.retain () : null;
		}
	}

	@Override
	public void setParent (final ScoreItem scoreItem)
	{
		super.setParent (scoreItem);
	}

	/**
	 * Transfers the receiver's contents into the given scoreItem.
	 */
	@Override
	public void copyTo (final ScoreItem scoreItem, final CopyableFlags flags)
	{
		super.copyTo (scoreItem, flags);
		final TextBody6 textBody6 = (TextBody6) scoreItem;
		textBody6.setLink (link);
		// The text is wrapped, not released, so both items may refer to the same string.
		textBody6.text = BinaryIo.wrapObjectOrNull (text, false);
	}

	/**
	 * @param tempLink the
	 *            <code>CharacterProperties2</code> to be set
	 */
	public void setLink (final CharacterProperties2 tempLink)
	{
		// The old link is released first; the new link is a nested copy owned by this item.
		if (link != null)
		{
			link.release ();
			link = null;
		}
		if (tempLink != null)
		{
			link = (CharacterProperties2) tempLink.getNested ();
			(link).setOperand (this);
		}
	}

	/**
	 * Retrieve this <code>TextBody6</code> from the given byte array
	 * starting at the given offset.
	 * 
	 * @param bytes byte array
	 * @param index offset of start of the <code>TextBody6</code>
	 * @precondition <code>bytes != null</code>
	 * @precondition index.getValue() &gt;= 0 &amp;&amp;
	 *               index.getValue() &lt; bytes.length
	 */
	@Override
	public void deserialize (final byte[] bytes, final IntHolder index, final DocumentState state)
	{

		super.deserialize (bytes, index, state);
		int size = 0;
		// The text byte count is stored little-endian in four bytes.
		size += (bytes[index.getValue ()] & 0xff);
		size += ((bytes[index.getValue () + 1] & 0xff) << 8);
		size += ((bytes[index.getValue () + 2] & 0xff) << 16);
		size += ((bytes[index.getValue () + 3] & 0xff) << 24);
		if (index != null)
			index.setValue (index.getValue () + 4);
		if (size > 0)
		{
			// A length larger than the remaining bytes throws instead of reading past the array.
			if (size > bytes.length - index.getValue ())
			{
				throw new IndexOutOfBoundsException ("text length " + size + " exceeds available data");
			}
			final TextString stringTemp = BinaryIo.decodeBytes (bytes,
					index.getValue (),
					size,
					StringEncoding.NSUnicodeStringEncoding);
			text = BinaryIo.wrapObjectOrNull (stringTemp, false);
			if (stringTemp != null)
				stringTemp.release ();
			if (index != null)
				index.setValue (index.getValue () + size);
		}
		boolean boolTemp = false;
		// A nonzero byte means a serialized link follows.
		if (bytes[index.getValue ()] != 0)
			boolTemp = true;
		if (index != null)
			index.setValue (index.getValue () + 1);

		if (boolTemp)
		{
			link = new CharacterProperties2 (this);
			link.readFrom (bytes, index, state);
		}
	}

	/**
	 * @return the style
	 */
	public HyperlinkedShape getStyle ()
	{
		return style;
	}

	/**
	 * Returns the length of the receiver's text.
	 * 
	 * @return the length
	 */
	public int getTextLength ()
	{
		return BinaryIo.characterCount (text);
	}

	public TextString getText ()
	{
		return text;
	}

	public void assignLink (final CharacterProperties2 characterPropertiesCopy)
	{
		if (link != characterPropertiesCopy)
		{
			setLink (characterPropertiesCopy);
		}
	}

	/**
	 * Write this <code>TextBody6</code> to the given byte array starting
	 * at the given offset.
	 * 
	 * @param bytes byte array
	 * @param index offset of start of the
	 *            <code>TextBody6</code>
	 * @precondition <code>bytes != null</code>
	 * @precondition index.getValue() &gt;= 0 &amp;&amp;
	 *               index.getValue() &lt; bytes.length
	 */
	@Override
	public void serialize (final byte[] bytes, final IntHolder index, final DocumentState state)
	{
		super.serialize (bytes, index, state);
		int size = 0;
		if (text != null)
			size = BinaryIo.lengthOf (text) * 2;
		bytes[index.getValue ()] = (byte) (size & 0x000000FF);
		bytes[index.getValue () + 1] = (byte) ((size & 0x0000FF00) >>> 8);
		bytes[index.getValue () + 2] = (byte) ((size & 0x00FF0000) >>> 16);
		bytes[index.getValue () + 3] = (byte) ((size & 0xFF000000) >>> 24);
		if (index != null)
			index.setValue (index.getValue () + 4);

		if (size > 0)
		{
			final byte[] bytesTemp = BinaryIo.toBytes (text);
			final byte[] writeBytes = bytesTemp;
			ByteArrays.copy (bytes,
					index.getValue (),
					writeBytes,
					0,
					size);
			if (index != null)
				index.setValue (index.getValue () + size);
		}
		// The flag byte must match the link that follows, since deserialize only reads a link when it
		// is nonzero.
		bytes[index.getValue ()] = (byte) (link != null ? 1 : 0);
		if (index != null)
			index.setValue (index.getValue () + 1);
		if (link != null)
			link.writeTo (bytes, index, state);
	}


	/**
	 * Attaches the given properties as link without copying them.
	 * 
	 * @param propertiesCopy the properties to attach
	 */
	public void attachLink (final CharacterProperties2 propertiesCopy)
	{
		if (propertiesCopy != null)
		{
			// The properties are kept as given, without a nested copy, so this item takes over
			// that reference.
			link = propertiesCopy;
			(link).setOperand (this);
		}
	}

	/**
	 * Returns the length of the receiver's <tt>text</tt>.
	 */
	@Override
	public int getHeight ()
	{
		return BinaryIo.characterCount (text);
	}

	/**
	 * Release the <code>EditableString</code>, the
	 * <code>CharacterProperties2</code> and the style referenced by the
	 * receiver.
	 */
	@Override
	public void onDealloc ()
	{
		if (text != null)
		{
			text.release ();
			text = null;
		}
		if (link != null)
		{
			link.release ();
			link = null;
		}
		if (style != null)
		{
			style.release ();
			style = null;
		}
	}
}
