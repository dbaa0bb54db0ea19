/*
 * Splits a formula's text into reference fragments and keeps the text and those fragments in step
 * while references are moved. The text is retained on construction. The fragment list is built
 * lazily by parseFragments and holds CellRange2 objects that point into the text by offset and
 * length. replaceMatching moves matching ranges and sends each reformatted range through
 * setFragmentText, which splices the text and shifts the offsets of later fragments, so fragments
 * must stay in text order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class FormulaFragments extends RefCounted
{
	/**
	 * Owned reference to the formula text; it is released when setFragmentText replaces it and in
	 * onDealloc.
	 */
	public TextString text = null;
	/**
	 * CellRange2 entries in text order; null until parseFragments runs.
	 */
	public ObjectVector fragments = null;
	/**
	 * When set, emptying a fragment also removes one adjacent character, and replaceMatching
	 * formats ranges with the flag negated.
	 */
	public boolean autoMerge = false;

	public FormulaFragments(TextString source)
	{
		// Retains the source, so the caller still owns and must release its own reference.
		text = (TextString)(source == null?null:source.retain());
		fragments = null;
		autoMerge = false;
	}


	public FormulaFragments(TextString source, boolean merge)
	{
		text = (TextString)(source == null?null:source.retain());
		fragments = null;
		autoMerge = merge;
	}



	public TextString getText()
	{
		return text;
	}

	public CellRange2 getFragment(int index)
	{
		if (fragments == null)
			parseFragments();
		return (CellRange2)BinaryIo.itemAt(fragments, index);
	}

	/**
	 * Requires fragments to be parsed already, since it does not call parseFragments. Rebuilds the
	 * text as the part before the fragment, then the replacement, then the part after it, and
	 * points every fragment at the new text.
	 */
	public void setFragmentText(int index, TextString replacement)
	{
		int fragmentCount = BinaryIo.sizeOf(fragments);
		CellRange2 range = (CellRange2)BinaryIo.itemAt2(fragments, index);
		int offset = range.getOffset();
		int length = range.getLength();
		int newLength = BinaryIo.lengthOf2(replacement);
		// Example with autoMerge and text "A1,B2" (A1 at 0 length 2, B2 at 3 length 2): emptying
		// index 1 gives offset 2 and length 3, leaving "A1"; emptying index 0 keeps offset 0 and
		// grows length to 3, leaving "B2".
		if ((autoMerge && newLength == 0) && fragmentCount > 1)
		{
			// An emptied fragment also takes one adjacent character with it
			if (index != 0)
			{
				offset--;
			}
			length++;
		}
		EditableString result = null;
		// With nothing before the fragment, the replacement alone starts the result.
		if (offset > 0)
		{
			result = BinaryIo.leftPart(text, offset);
			if (result == null)
			{
				result = new EditableString();
			}
			BinaryIo.appendIfPresent(result, replacement);
		}
		else
		{
			result = BinaryIo.wrapObjectOrNull(replacement, false);
		}
		// The tail starts after the possibly widened span, so the extra merged character is
		// dropped too.
		int tailStart = offset + length;
		if (tailStart < BinaryIo.lengthOf(text))
		{
			TextString tail = BinaryIo.textFrom(text, tailStart);
			if (result == null)
			{
				result = new EditableString();
			}
			BinaryIo.appendIfPresent(result, tail);
			// textFrom hands back a reference that is released here once appended.
			if (tail != null)
				tail.release();
		}
		if (text != null)
		{
			text.release();
			text = null;
		}
		text = result;
		int count = BinaryIo.countOf(fragments);
		// Earlier fragments keep their offsets, and later ones shift by newLength minus the
		// removed span. For example, replacing "A1" (length 2) with "AA10" moves later fragments
		// right by 2.
		for (int i = 0; i < count; ++i)
		{
			range = (CellRange2)BinaryIo.itemAt2(fragments, i);
			range.setText(text);
			if (i == index)
			{
				range.setLength(newLength);
			}
			else if (i > index)
			{
				offset = range.getOffset();
				range.setOffset((offset + newLength) - length);
			}
		}
	}

	/**
	 * Walks fragments from last to first, so removing an invalidated range leaves the unvisited
	 * lower indices valid. A range qualifies when it has no sheet name and includeLocal is set, or
	 * when its sheet name equals sheetName. It is rewritten only if moveCells reports a change.
	 * Returns true if any range was rewritten.
	 */
	public boolean replaceMatching(int startRow, int startColumn, int endRow, int endColumn, int rowOffset, int columnOffset, boolean includeLocal, TextString sheetName)
	{
		if (fragments == null)
			parseFragments();
		boolean changed = false;
		int count = BinaryIo.sizeOf(fragments);
		int index = count;
		do
		{
			--index;
			if (index < 0)
				break;
			CellRange2 range = (CellRange2)BinaryIo.itemAt2(fragments, index);
			if (range.getValid())
			{
				TextString rangeSheet = range.getSheetName();
				if (rangeSheet == null && includeLocal || BinaryIo.isEqual(rangeSheet, sheetName))
				{
					if (range.moveCells(startRow, startColumn, endRow, endColumn, rowOffset, columnOffset))
					{
						TextString formatted = range.format( ! autoMerge);
						// The text is spliced and later fragments are shifted before any removal,
						// so the remaining offsets stay consistent.
						setFragmentText(index, formatted);
						if (formatted != null)
							formatted.release();
						if ( ! range.getValid())
						{
							// A range that moveCells left invalid is dropped from the list after
							// its text has already been replaced.
							BinaryIo.removeAt(fragments, index, true);
						}
						changed = true;
					}
				}
			}
		}
		while (true);
		return changed;
	}

	/**
	 * Starts left and top at Integer.MAX_VALUE and right and bottom at 0, then folds each fragment
	 * in with min and max, skipping null holders. Returns true whenever the list exists, even if
	 * it is empty; in that case the holders keep their start values.
	 */
	public boolean computeBounds(IntHolder left, IntHolder top, IntHolder right, IntHolder bottom)
	{
		if (left != null)
		{
			left.setValue(java.lang.Integer.MAX_VALUE);
		}
		if (top != null)
		{
			top.setValue(java.lang.Integer.MAX_VALUE);
		}
		if (right != null)
		{
			right.setValue(0);
		}
		if (bottom != null)
		{
			bottom.setValue(0);
		}
		boolean found = false;
		if (fragments == null)
			parseFragments();
		if (fragments != null)
		{
			found = true;
			int count = BinaryIo.countOf(fragments);
			for (int i = 0; i < count; ++i)
			{
				CellRange2 range = (CellRange2)BinaryIo.itemAt2(fragments, i);
				int rangeLeft = range.getLeft();
				int rangeTop = range.getTop();
				int rangeRight = range.getRight();
				int rangeBottom = range.getBottom();
				if (left != null)
				{
					left.setValue(MathUtil.min(left.getValue(), rangeLeft));
				}
				if (top != null)
				{
					top.setValue(MathUtil.min(top.getValue(), rangeTop));
				}
				if (right != null)
				{
					right.setValue(MathUtil.max(right.getValue(), rangeRight));
				}
				if (bottom != null)
				{
					bottom.setValue(MathUtil.max(bottom.getValue(), rangeBottom));
				}
			}
		}
		return found;
	}

	/**
	 * Scans the text once and collects runs of characters between separators: space and the
	 * operator and bracket characters listed below. Once a double quote or apostrophe appears in a
	 * run, the run continues through separators until the matching closing mark, and a doubled
	 * mark counts as an escaped one. Each finished run goes to CellRange2.fromTextRange, and only
	 * non-null results are added. Characters not listed, such as '!', ':' and '$', stay inside a
	 * run, so "SUM(Sheet1!A1:B2)" yields the runs "SUM" and "Sheet1!A1:B2".
	 */
	public void parseFragments()
	{
		fragments = BinaryIo.createCleared();
		int length = BinaryIo.lengthOf(text);
		// True at the start and after each separator, so the next ordinary character opens a new
		// run at its own index.
		boolean afterSeparator = true;
		boolean inQuotes = false;
		int start = 0;
		int runLength = 0;
		// Used as a flag: nonzero while inside an apostrophe-quoted part.
		int inApostrophes = 0;
		int i;
		for (i = 0; i < length; ++i)
		{
			char ch = BinaryIo.charAt2(text, i);
			boolean isQuote = false;
			boolean isSeparator = false;
			boolean isApostrophe = false;
			switch (ch)
			{
				case ' ':
					isSeparator = true;
					break;
				case '"':
					isQuote = true;
					break;
				case '%':
				case '&':
				case '(':
				case ')':
				case '*':
				case '+':
				case ',':
				case '-':
				case ';':
				case '<':
				case '=':
				case '>':
				case '/':
				case '^':
				case '{':
				case '}':
					isSeparator = true;
					break;
				case '\'':
					isApostrophe = true;
					break;
				default:
					break;
			}
			if (inQuotes)
			{
				if (isQuote)
				{
					// A doubled quote is an escaped quote inside the string
					int next = (i + 1);
					if ((next < length) && BinaryIo.charAt(text, next) == '"')
					{
						runLength += 2;
						// Skips the second quote; with the loop increment, both characters are
						// consumed.
						i = next;
					}
					else
					{
						runLength++;
						inQuotes = false;
					}
				}
				else
				{
					runLength++;
				}
			}
			else if (inApostrophes != 0)
			{
				if (isApostrophe)
				{
					int next = (i + 1);
					if ((next < length) && BinaryIo.charAt(text, next) == '\'')
					{
						runLength += 2;
						i = next;
					}
					else
					{
						runLength++;
						inApostrophes = 0;
					}
				}
				else
				{
					runLength++;
				}
			}
			else if (isSeparator)
			{
				// Consecutive separators close nothing, because the first one already closed the
				// run.
				if ( ! afterSeparator)
				{
					CellRange2 range = CellRange2.fromTextRange(0, text, start, runLength);
					if (range != null)
					{
						BinaryIo.insertItem(fragments, range, false);
					}
					runLength = 0;
				}
				afterSeparator = true;
			}
			else
			{
				if (afterSeparator)
				{
					runLength = 1;
					start = i;
				}
				else
				{
					runLength++;
				}
				if (isQuote)
				{
					inQuotes = true;
				}
				else if (isApostrophe)
				{
					inApostrophes = 1;
				}
				afterSeparator = false;
			}
		}
		CellRange2 range;
		// Flushes a run that reaches the end of the text, since no separator closed it.
		if (runLength > 0)
		{
			range = CellRange2.fromTextRange(0, text, start, runLength);
			if (range != null)
			{
				BinaryIo.insertItem(fragments, range, false);
			}
		}
	}

	public boolean hasFragments()
	{
		return BinaryIo.isEmpty(fragments);
	}

	/**
	 * Parses first if needed, then returns the list this object holds rather than a separate one.
	 */
	public ObjectList getFragments()
	{
		if (fragments == null)
			parseFragments();
		return fragments;
	}

	public int getFragmentCount()
	{
		if (fragments == null)
			parseFragments();
		return BinaryIo.countOf(fragments);
	}

	@java.lang.Override
	public void onDealloc()
	{
		if (text != null)
		{
			text.release();
			text = null;
		}
		// Clears the entries before releasing the list itself.
		BinaryIo.clearAll(fragments);
		if (fragments != null)
		{
			fragments.release();
			fragments = null;
		}
	}
}
