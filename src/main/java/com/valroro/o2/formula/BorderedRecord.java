/*
 * Holds a record with two flags, three border strings and two parallel lists, and converts it to
 * and from a byte stream. parseBytes and writeBytes follow the same layout: a char count, the two
 * flags, three one-byte string lengths, the left border, then the top and bottom borders only when
 * their length is nonzero, count shape entries, count strings, and finally 2 * count bytes of
 * padding. length adds up the same parts without writing anything. leftItems and rightItems are
 * kept index-aligned, and accepts relies on that when it drops entries from both.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BorderedRecord extends FormatRule
{
	/**
	 * Starts with empty border strings and freshly cleared item vectors, so the getters return
	 * non-null values until onDealloc runs.
	 */
	public BorderedRecord()
	{
		autoSized = false;
		shadowed = false;
		leftBorder = new TextString("");
		topBorder = new TextString("");
		bottomBorder = new TextString("");
		leftItems = BinaryIo.createCleared();
		rightItems = BinaryIo.createCleared();
	}
	
	@Override
	public int length(FormatChar form)
	{
		// Shape entries and padding both scale with the left list's size; for 3 entries that is 4
		// * 3 = 12 bytes of entries plus 2 * 3 = 6 bytes of padding.
		final char count = (char)BinaryIo.sizeOf(getLeftItems());
		// The same comparison on form is made in parseBytes and writeBytes, so all three pass the
		// same flag to ShapeConverter.
		boolean asOfficeOpen = (form.getValue() >= '\u0600');
		// 7 is counted for the fixed fields ahead of the strings; the left border is always
		// counted, unlike top and bottom.
		int totalSize = 7 + ShapeConverter.recordLengthFlagged(asOfficeOpen, getLeftBorder(), false);
		// Top and bottom are counted only when nonempty, matching writeBytes, which writes them
		// only when their length is above zero.
		if (BinaryIo.lengthOf2(getTopBorder()) > 0)
			totalSize += ShapeConverter.optionalRecordLength(asOfficeOpen, getTopBorder(), false);
		
		if (BinaryIo.lengthOf2(getBottomBorder()) > 0)
			totalSize += ShapeConverter.optionalRecordLength(asOfficeOpen, getBottomBorder(), false);

		totalSize += ShapeEntry2.getSizeBytes() * count;
		// Each right-hand string is sized on its own because their lengths vary.
		ObjectVector items = getRightItems();
		final int numItems = BinaryIo.countOf(items);
		for (int i = 0; i < numItems; i++)
			totalSize += ShapeConverter.optionalRecordLength(asOfficeOpen, (TextString)BinaryIo.itemAt(items, i), false);
		
		// Matches the 2 * count padding that writeBytes writes last and parseBytes skips last.
		totalSize += 2 * count;
		return totalSize;
	}
	
	/**
	 * Releases the previous string before storing the new one through toOperand; parseBytes
	 * releases its own reference right after calling this.
	 */
	public void setLeftBorder(TextString value)
	{
		final TextString prev = leftBorder;
		if (prev != null)
		{
			prev.release();
			leftBorder = null;
		}
		
		leftBorder = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}
	
	public void setAutoSized(boolean value)
	{
		autoSized = value;
	}
	
	public boolean getAutoSized()
	{
		return autoSized;
	}

	@Override
	public boolean accepts(CharRange index)
	{
		// Drops each shape entry that no longer accepts index, together with the right-hand string
		// at the same position, and reports whether any entry survives.
		ObjectVector left = getLeftItems();
		ObjectVector right = getRightItems();
		// walk backwards so that removals keep the remaining indices valid
		int i = BinaryIo.sizeOf(left) - 1;
		for (; i >= 0; i--)
		{
			ShapeEntry2 shape = (ShapeEntry2)BinaryIo.itemAt(left, i);
			if (!shape.accepts(index))
			{
				// Both lists are trimmed at the same i so they stay aligned for writeBytes, which
				// writes a single count for both.
				BinaryIo.removeAt(left, i, true);
				BinaryIo.removeAt(right, i, true);
			}
		}
		
		return !BinaryIo.isEmptyCount(left);
	}


	@Override
	public boolean parseBytes(FormatChar form, LittleEndianReader inStream, int length)
	{
		// Both lists are emptied first, so a repeated parse replaces the items instead of
		// appending to them.
		BinaryIo.clearAll(getLeftItems());
		BinaryIo.clearAll(getRightItems());
		// This count sizes the shape loop, the string loop and the final skip.
		final char count = BinaryIo.readChar2(inStream);
		setAutoSized(BinaryIo.hasCursorData(inStream));
		setShadowed(BinaryIo.hasCursorData(inStream));
		// The three lengths arrive in left, bottom, top order, while the strings after them arrive
		// left, top, bottom; writeBytes keeps the same two orders.
		final char leftSize = (char)BinaryIo.readByte(inStream);
		final char bottomSize = (char)BinaryIo.readByte(inStream);
		final char topSize = (char)BinaryIo.readByte(inStream);
		boolean asOfficeOpen = (form.getValue() >= '\u0600');
		// The left border is read with its header length. Top and bottom are read only when their
		// header length is nonzero; otherwise no bytes are consumed and the scratch buffer is
		// stored.
		TextString myName = ShapeConverter.readStringWithCount(asOfficeOpen, leftSize, inStream);
		setLeftBorder(myName);
		// The setter has stored the string through toOperand, so the local reference is released
		// here; top and bottom follow the same pattern.
		if (myName != null)
			myName.release();
		
		if (topSize == 0)
			myName = BinaryIo.getScratchBuffer();
		else
			myName = ShapeConverter.readCharString(asOfficeOpen, inStream);
		
		setTopBorder(myName);
		if (myName != null)
			myName.release();
		
		if (bottomSize == 0)
			myName = BinaryIo.getScratchBuffer();
		else
			myName = ShapeConverter.readCharString(asOfficeOpen, inStream);
		
		setBottomBorder(myName);
		if (myName != null)
			myName.release();
		
		boolean ok = true;
		ObjectVector items = getLeftItems();
		// Stops at the first entry that fails to read, and that entry is not added. Every entry,
		// added or not, has its local reference released.
		for (int i = 0; ok && i < count; i++)
		{
			ShapeEntry2 entry = new ShapeEntry2();
			if (ok = entry.readShape(inStream))
				BinaryIo.insertItem(items, entry, true);
			
			entry.release();
		}
		
		items = getRightItems();
		// If a shape read failed, ok is false and no strings are read, so the right list stays
		// empty.
		for (int i = 0; ok && i < count; i++)
		{
			TextString name;
			name = ShapeConverter.readCharString(asOfficeOpen, inStream);
			BinaryIo.insertItem(items, name, false);
		}
		
		// The 2 * count padding bytes are skipped only after a full read.
		if (ok)
			inStream.advance(2 * count);
		
		return ok;
	}

	@Override
	public boolean writeBytes(FormatChar form, PaddingWriter writer)
	{
		// One count, taken from the left list, is written for both lists, so the right list must
		// be the same size.
		final char count = (char)BinaryIo.sizeOf(getLeftItems());
		// Each write is chained on looks, so after the first failure no further bytes are written
		// and false is returned.
		boolean looks = BinaryIo.writeChar2(writer, count) && BinaryIo.writeBoolean(writer, getAutoSized());
		
		looks = looks && BinaryIo.writeBoolean(writer, getShadowed());
		// Each length is written as a single byte, so only its low eight bits are kept.
		final char leftByte = (char)BinaryIo.lengthOf2(getLeftBorder());
		final char bottomByte = (char)BinaryIo.lengthOf2(getBottomBorder());
		final char upByte = (char)BinaryIo.lengthOf2(getTopBorder());
		looks = looks && BinaryIo.writeByte(writer, (byte)leftByte) && BinaryIo.writeByte(writer, (byte)bottomByte) && BinaryIo.writeByte(writer, (byte)upByte);
		boolean asOfficeOpen = (form.getValue() >= '\u0600');
		// The left border is always written, matching parseBytes, which always reads it.
		if (looks && ShapeConverter.matchesWithFlag(asOfficeOpen, getLeftBorder(), false, writer))
			looks = true;
		else
			looks = false;
		
		// upByte and bottomByte gate these writes, so a zero-length border writes nothing, as
		// parseBytes expects.
		if (upByte > 0)
		{
			if (looks && ShapeConverter.matchesCharCounted(asOfficeOpen, getTopBorder(), false, writer))
				looks = true;
			else
				looks = false;
		}
		
		if (bottomByte > 0)
		{
			if (looks && ShapeConverter.matchesCharCounted(asOfficeOpen, getBottomBorder(), false, writer))
				looks = true;
			else
				looks = false;
		}
		
		ObjectVector col = getLeftItems();
		int i = BinaryIo.countOf(col);
		// Shape entries go first, then the right-hand strings, each in list order.
		for (int j = 0; j < i; j++)
		{
			ShapeEntry2 entry = (ShapeEntry2)BinaryIo.itemAt(col, j);
			if (looks && entry.checkShape(writer))
				looks = true;
			else
				looks = false;
		}
		
		col = getRightItems();
		i = BinaryIo.countOf(col);
		for (int j = 0; j < i; j++)
		{
			TextString freeder = (TextString)BinaryIo.itemAt(col, j);
			if (looks && ShapeConverter.matchesCharCounted(asOfficeOpen, freeder, false, writer))
				looks = true;
			else
				looks = false;
		}
		
		// The result reflects both the earlier writes collected in looks and the padding write.
		return looks && writer.writePadding(2 * count);
	}

	@Override
	public char getDefaultChar()
	{
		return '<';
	}

	@Override
	public void onDealloc()
	{
		// Releases the three strings and both vectors and nulls each field; each vector is cleared
		// of its items before it is released.
		final TextString leftstr = leftBorder;
		if (leftstr != null)
		{
			leftstr.release();
			leftBorder = null;
		}
		
		final TextString topstr = topBorder;
		if (topstr != null)
		{
			topstr.release();
			topBorder = null;
		}
		
		final TextString bottomstr = bottomBorder;
		if (bottomstr != null)
		{
			bottomstr.release();
			bottomBorder = null;
		}
		
		BinaryIo.clearAll(leftItems);
		final ObjectVector leftVector = leftItems;
		if (leftVector != null)
		{
			leftVector.release();
			leftItems = null;
		}
		
		BinaryIo.clearAll(rightItems);
		final ObjectVector rightVector = rightItems;
		if (rightVector != null)
		{
			rightVector.release();
			rightItems = null;
		}
	}
	/**
	 * Same replace-and-release pattern as setLeftBorder.
	 */
	public void setTopBorder(TextString value)
	{
		final TextString prev = topBorder;
		if (prev != null)
		{
			prev.release();
			topBorder = null;
		}
		
		topBorder = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}

	public void setShadowed(boolean value)
	{
		shadowed = value;
	}
	
	public boolean getShadowed()
	{
		return shadowed;
	}
	
	/**
	 * Same replace-and-release pattern as setLeftBorder.
	 */
	public void setBottomBorder(TextString value)
	{
		final TextString prev = bottomBorder;
		if (prev != null)
		{
			prev.release();
			bottomBorder = null;
		}
		
		bottomBorder = BinaryIo.toOperand(value, true, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
	}

	public TextString getLeftBorder()
	{
		return leftBorder;
	}
	
	public TextString getTopBorder()
	{
		return topBorder;
	}
	
	public TextString getBottomBorder()
	{
		return bottomBorder;
	}
	
	public ObjectVector getLeftItems()
	{
		return leftItems;
	}
	
	public ObjectVector getRightItems()
	{
		return rightItems;
	}
	
	protected boolean autoSized;
	protected boolean shadowed;
	protected TextString leftBorder;
	protected TextString topBorder;
	protected TextString bottomBorder;
	/**
	 * leftItems holds ShapeEntry2 objects and rightItems holds TextString values, and the two are
	 * index-aligned.
	 */
	protected ObjectVector leftItems;
	protected ObjectVector rightItems;
}
