/*
 * Models a rectangular spreadsheet reference with an optional sheet name, parsing it from text and
 * printing it back, and updates it when rows or columns are inserted, deleted or moved. parseText
 * splits off the sheet prefix, then reads column, row and colon segments through scanSegment,
 * parseColumn and parseRow, and stores zero-based inclusive edges with one absolute flag per edge.
 * format reverses this, choosing among single-cell, whole-row, whole-column and two-corner forms.
 * The edit methods change edges in place, clamp many overshoots to maxCol and maxRow, and set
 * valid to false when the range is deleted or pushed off the grid. The sheet name and source text
 * are reference-counted and released by clear and onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class CellRange2 extends com.valroro.collect.RefCounted
{
	/**
	 * Filetype 0 selects the larger grid limits and any other value the smaller; edges start at -1
	 * and the range stays invalid until a parse, assign or setCell.
	 */
	public CellRange2(int filetype)
	{
		if (filetype == 0)
		{
			maxCol = 16383;
			maxRow = 1048575;
		}
		else
		{
			maxCol = 255;
			maxRow = 65535;
		}
		left = -1;
		leftAbsolute = false;
		top = -1;
		topAbsolute = false;
		right = -1;
		rightAbsolute = false;
		bottom = -1;
		bottomAbsolute = false;
		sheetName = null;
		quotedSheet = false;
		text = null;
		offset = 0;
		length = 0;
		valid = false;
		rowBased = false;
	};
	
	/**
	 * Start and length of the parsed reference within its source text; clear leaves them
	 * unchanged.
	 */
	public int offset, length;
	/**
	 * Largest zero-based column and row index; parsing and editing clamp edges to these.
	 */
	public int maxCol, maxRow;
	public boolean getColBased() { return !rowBased; }
	/**
	 * True for a single cell, as set by setCell and by parsing a reference like A1; format then
	 * prints one cell, and the trim and extend methods move its far edge even when it sits at
	 * maxCol or maxRow.
	 */
	public boolean rowBased;
	public boolean getRowBased() { return rowBased; }
	
	public TextString getSheetName() { return sheetName; }
	public boolean getTopAbsolute() { return topAbsolute; }
	/**
	 * Source text retained by parseText or setText and released by clear and onDealloc.
	 */
	public TextString text;
	
	/**
	 * When true, format wraps the sheet name in single quotes.
	 */
	public boolean quotedSheet;
	/**
	 * Spans every row, the shape produced by parsing a column range such as B:D.
	 */
	public boolean isFullHeight() { return top == 0 && bottom == maxRow; }
	
	/**
	 * Spans every column, the shape produced by parsing a row range such as 3:7.
	 */
	public boolean isFullWidth() { return left == 0 && right == maxCol; }
	
	/**
	 * On a failed parse the new range is released and null returned; otherwise the caller receives
	 * the reference and should release it, as this method does on failure.
	 */
	public static CellRange2 fromText(int filetype, TextString value)

	{
		CellRange2 retval = new CellRange2(filetype);
		if (!retval.parseWhole(value))
		{
			retval.release();
			retval = null;
		}
		return retval;
	}
	
	/**
	 * Like fromText but parses only len characters from start, which are recorded as offset and
	 * length.
	 */
	public static CellRange2 fromTextRange(int filetype, TextString value, int start, int len)
	{
		CellRange2 retval = new CellRange2(filetype);
		if (!retval.parseText(value, start, len))
		{
			retval.release();
			retval = null;
		}
		return retval;
	}
	
	/**
	 * The single-cell case is checked first, then whole-width ranges print as two row numbers,
	 * whole-height ranges as two column labels, and anything else as two corners joined by a
	 * colon. An invalid range yields #REF! when full is true and an empty string otherwise.
	 */
	public TextString format(boolean full)
	{
		TextString bang = new TextString("!");
		TextString absolute = new TextString("$");
		TextString vbar = new TextString(":");
		TextString quote = new TextString("'");
		TextString quote2 = new TextString("''");
		EditableString retval = new EditableString();
		if (valid)
		{
			if (sheetName != null)
			{
				BinaryIo.appendIfPresent(retval, sheetName);
				if (quotedSheet)
				{
					// The single and doubled quote go to appendSeparated in the opposite order
					// from parseText before the name is wrapped in quotes; the name is the only
					// text in retval at this point.
					BinaryIo.appendSeparated(retval, quote, quote2, false);
					BinaryIo.prependChar(retval, '\'');
					BinaryIo.appendChar(retval, '\'');
				}
				retval.append(bang);
			}
			if (rowBased)
			{
				TextString temp = null;
				if (leftAbsolute)
					retval.append(absolute);
				temp = BuiltinFormatIds.toColumnLabel(left);
				retval.append(temp);
				if (temp != null)
					temp.release();
				if (topAbsolute)
					retval.append(absolute);
				temp = BuiltinFormatIds.createFromIndex(top);
				retval.append(temp);
				if (temp == null)
					return retval;
				temp.release();
			}
			else if (left == 0 && right == maxCol)
			{
				TextString v = null;
				if (topAbsolute)
					retval.append(absolute);
				v = BuiltinFormatIds.createFromIndex(top);
				retval.append(v);
				if (v != null)
					v.release();
				retval.append(vbar);
				if (bottomAbsolute)
					retval.append(absolute);
				v = BuiltinFormatIds.createFromIndex(bottom);
				retval.append(v);
				if (v == null)
					return retval;
				v.release();
			}
			else
			if (top == 0 && bottom == maxRow)
			{
				TextString v = null;
				if (leftAbsolute)
					retval.append(absolute);
				v = BuiltinFormatIds.toColumnLabel(left);
				retval.append(v);
				if (v != null)
					v.release();
				retval.append(vbar);
				if (rightAbsolute)
					retval.append(absolute);
				v = BuiltinFormatIds.toColumnLabel(right);
				retval.append(v);
				if (v != null)
					v.release();
				return retval;
			}
			else
			{
				TextString a = null;
				if (leftAbsolute)
					retval.append(absolute);
				a = BuiltinFormatIds.toColumnLabel(left);
				retval.append(a);
				if (a != null)
					a.release();
				if (topAbsolute)
					retval.append(absolute);
				a =BuiltinFormatIds.createFromIndex(top);
				retval.append(a);
				if (a != null)
					a.release();
				retval.append(vbar);
				if (rightAbsolute)
					retval.append(absolute);
				a = BuiltinFormatIds.toColumnLabel(right);
				retval.append(a);
				if (a != null)
					a.release();
				if (bottomAbsolute)
					retval.append(absolute);
				a = BuiltinFormatIds.createFromIndex(bottom);
				retval.append(a);
				if (a == null)
					return retval;
				a.release();
			}
		}
		else if (full)
			BinaryIo.appendIfPresent(retval, new TextString("#REF!"));
		return retval;
	}
	
	/**
	 * Resets edges to -1 and all flags to false and releases held strings; offset, length, maxCol
	 * and maxRow are kept.
	 */
	public void clear()
	{
		left = -1;
		top = -1;
		right = -1;
		bottom = -1;
		leftAbsolute = false;
		topAbsolute = false;
		rightAbsolute = false;
		bottomAbsolute = false;
		if (sheetName != null)
		{
			sheetName.release();
			sheetName = null;
		}
		quotedSheet = false;
		if (text != null)
		{
			text.release();
			text = null;
		}
		valid = false;
		rowBased = false;
	}
	
	public void setOffset(int value)
	{
		offset = value;
	}
	
	/**
	 * Replaces the whole state and marks the range valid without calling validate, so the caller
	 * must pass edges already within maxCol and maxRow.
	 */
	public void assign(int l, int t, int r, int b, boolean l_ab, boolean t_ab, boolean r_ab, boolean b_ab, boolean row_based, TextString sheet_name, boolean quoted_sheet)
	{
		clear();
		left = l;
		top = t;
		right = r;
		bottom = b;
		leftAbsolute = l_ab;
		topAbsolute = t_ab;
		rightAbsolute = r_ab;
		bottomAbsolute = b_ab;
		rowBased = row_based;
		sheetName = BinaryIo.wrapObjectOrNull(sheet_name, false);
		quotedSheet = quoted_sheet;
		valid = true;
	}
	
	/**
	 * Releases any held text before retaining the new value; null just clears it.
	 */
	public void setText(TextString value)
	{
		if (text != null)
		{
			text.release();
			text = null;
		}
		text = (value != null ? (TextString)value.retain() : null);
	}
	
	/**
	 * validate only rejects indexes above the limits, so a negative col or row still returns true.
	 */
	public boolean setCell(int col, int row)
	{
		clear();
		left = col;
		top = row;
		right = col;
		bottom = row;
		rowBased = true;
		return validate();
	}
	
	/**
	 * Inclusive overlap test: true when block l..r by t..b and this range share at least one cell;
	 * an invalid range never intersects.
	 */
	public boolean intersects(int l, int t, int r, int b)
	{
		return valid && l <= right && r >= left && t <= bottom && b >= top;
	}
	
	// Adjusts the range after the block l..r / t..b moved by dx columns and dy rows;
	// whole-column and whole-row blocks are treated as insertions or deletions.
	public boolean moveCells(int l, int t, int r, int b, int dx, int dy)
	{
		boolean changed = false;
		if (valid)
		{
			// A move spanning every row (t is 0 and b reaches maxRow) is a column change: with l=5
			// and dx=-2, columns 3 and 4 are removed, so trimColumns gets start 3 and count 2.
			boolean deleteColumns = dx < 0 && t == 0 && b >= maxRow;
			boolean deleteRows = dy < 0 && l == 0 && r >= maxCol;
			boolean insertColumns = dx > 0 && t == 0 && b >= maxRow;
			boolean insertRows = dy > 0 && l == 0 && r >= maxCol;
			// partial covers a move whose block does not span the full other axis; it can be true
			// alongside an insert or delete flag when both dx and dy are nonzero.
			boolean partial = (dx != 0 && (t != 0 || b < maxRow)) || (dy != 0 && (l != 0 || r < maxCol));
			if (deleteColumns)
				changed = trimColumns(l + dx, -dx);
			if (deleteRows)
				changed = trimRows(t + dy, -dy);
			if (insertColumns)
				changed = extendColumns(l, dx);
			if (insertRows)
				changed = extendRows(t, dy);
			if (partial)
			{
				// Cases are tried in order and the first match returns true: a range wholly inside
				// the block moves with it; otherwise a move up or left shifts only the top or left
				// edge when that edge lies in the block, and a move down or right shifts only the
				// bottom or right edge, so the range stretches or shrinks.
				if (l <= left && right <= r && t <= top && bottom <= b)
				{
					left += dx;
					top += dy;
					right += dx;
					bottom += dy;
					return true;
				}
				if (dx == 0 && dy < 0 && l <= left && right <= r && t <= top && top <= b)
				{
					top += dy;
					return true;
				}
				if (dx == 0 && dy > 0 && l <= left && right <= r && t <= bottom && bottom <= b)
				{
					bottom += dy;
					return true;
				}
				if (dy == 0 && dx < 0 && t <= top && bottom <= b && l <= left && left <= r)
				{
					left += dx;
					return true;
				}
				if (dy == 0 && dx > 0 && t <= top && bottom <= b && l <= right && right <= r)
				{
					right += dx;
					return true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * The text is retained and offset and length stored even when parsing fails; valid ends equal
	 * to the returned result.
	 */
	public boolean parseText(TextString text2, int start, int len)
	{
		clear();
		text = (text2 == null ? null : (TextString)text2.retain());
		offset = start;
		length = len;
		int index = start;
		int last = index + len;
		boolean succeeded = true;
		if (len == 0)
			succeeded = false;
		if (succeeded)
		{
			if (BinaryIo.charAt2(text2, index) == '\'')
			{
				// quoted sheet name; a doubled quote stands for one quote
				for (int i = index + 2; i < last - 1; ++i)
				{
					if (BinaryIo.charAt2(text2, i) == '\'')
					{
						// Steps onto the character after the quote; a second quote is kept as part
						// of the name and the loop resumes after it.
						++i;
						if (BinaryIo.charAt(text2, i) != '\'')
						{
							if (BinaryIo.charAt2(text2, i) == '!')
							{
								int start2 = index + 1;
								// The name runs from after the opening quote up to the closing
								// quote at i - 1, excluding it.
								sheetName = BinaryIo.substringCloned(text2, start2, i - 1 - start2);
								TextString a = new TextString("''");
								TextString b = new TextString("'");
								BinaryIo.appendSeparated(sheetName, a, b, false);
								quotedSheet = true;
								index = i + 1;
								break;
							}
							succeeded = false;
							break;
						}
					}
				}
			}
			else
			{
				// Unquoted name: everything before the first '!'; a '!' at the start or end fails,
				// and no '!' means no sheet prefix.
				int b = index;
				for (; b < last && BinaryIo.charAt2(text2, b) != '!'; ++b) { }
				if (b != last)
				{
					if (b != index && b != last - 1)
					{
						int next_start = b + 1;
						sheetName = BinaryIo.substringCloned(text2, index, b - index);
						index = next_start;
					}
					else
						succeeded = false;
				}
			}
		}
		boolean parsed = false;
		if (succeeded)
		{
			IntHolder end = new IntHolder();
			BooleanHolder absolute = new BooleanHolder();
			// scanSegment fills end with the position after the segment and absolute with its '$'
			// flag; each later call overwrites both, so their values are read before the next
			// scan.
			int state = scanSegment(text2, index, last, end, absolute);
			if (state == 1)
			{
				// starts with a column: a column range, a cell or a cell range
				int colEnd = end.getValue();
				leftAbsolute = absolute.getValue();
				int next = end.getValue();
				if (next < last)
				{
					int state2 = scanSegment(text2, next, last, end, absolute);
					// Column, colon, column reaching the end of the text is a whole-column range
					// such as B:D, with top 0 and bottom maxRow.
					if (state2 == 3)
					{
						int second = end.getValue();
						if (second < last && scanSegment(text2, second, last, end, absolute) == 1)
						{
							int secondEnd = end.getValue();
							rightAbsolute = absolute.getValue();
							if (end.getValue() == last)
							{
								left = parseColumn(text2, index, colEnd);
								top = 0;
								right = parseColumn(text2, second, secondEnd);
								bottom = maxRow;
								parsed = left != -1 && right != -1;
							}
						}
					}
					else if (state2 == 2)
					{
						int rowEnd = end.getValue();
						topAbsolute = absolute.getValue();
						int after = end.getValue();
						// A column and row ending the text, e.g. $B3, is a single cell: left 1,
						// top 2, with the second corner copied from the first.
						if (after == last)
						{
							left = parseColumn(text2, index, colEnd);
							top = parseRow(text2, next, rowEnd);
							right = left;
							bottom = top;
							rightAbsolute = leftAbsolute;
							bottomAbsolute = topAbsolute;
							rowBased = true;
							parsed = right != -1 && bottom != -1;
						}
						else if (scanSegment(text2, after, last, end, absolute) == 3)
						{
							// Column-row, colon, column-row, e.g. A1:C4, gives left 0, top 0,
							// right 2, bottom 3.
							int second = end.getValue();
							if (second < last && scanSegment(text2, second, last, end, absolute) == 1)
							{
								int secondColEnd = end.getValue();
								rightAbsolute = absolute.getValue();
								int secondRow = end.getValue();
								if (secondRow < last && scanSegment(text2, secondRow, last, end, absolute) == 2)
								{
									int secondRowEnd = end.getValue();
									bottomAbsolute = absolute.getValue();
									if (end.getValue() == last)
									{
										left = parseColumn(text2, index, colEnd);
										top = parseRow(text2, next, rowEnd);
										right = parseColumn(text2, second, secondColEnd);
										bottom = parseRow(text2, secondRow, secondRowEnd);
										parsed = left != -1 && top != -1 && right != -1 && bottom != -1;
									}
								}
							}
						}
					}
				}
			}
			else if (state == 2)
			{
				// starts with a row: a row range
				int rowEnd = end.getValue();
				topAbsolute = absolute.getValue();
				int next = end.getValue();
				if (next < last && scanSegment(text2, next, last, end, absolute) == 3)
				{
					int second = end.getValue();
					if (second < last && scanSegment(text2, second, last, end, absolute) == 2)
					{
						int secondEnd = end.getValue();
						bottomAbsolute = absolute.getValue();
						if (end.getValue() == last)
						{
							// A row range such as 3:7 spans every column: left 0, right maxCol,
							// top 2, bottom 6.
							left = 0;
							top = parseRow(text2, index, rowEnd);
							right = maxCol;
							bottom = parseRow(text2, second, secondEnd);
							parsed = top != -1 && bottom != -1;
						}
					}
				}
			}
		}
		valid = parsed;
		return parsed;
	}
	
	public boolean parseWhole(TextString value)
	{
		return parseText(value, 0, BinaryIo.lengthOf2(value));
	}
	
	/**
	 * Reads letters in base 26 with A as 1, case-insensitively, after one optional '$', then
	 * subtracts one: AB gives 1*26+2=28, so index 27. Above 16383 returns -1; other values past
	 * maxCol clamp to maxCol, so the smaller grid accepts them.
	 */
	public int parseColumn(TextString expr, int _in, int out)
	{
		char ch = BinaryIo.charAt2(expr, _in);
		int retval = 0;
		if (ch == '$')
			++_in;
		for (int i = _in; i < out; ++i)
		{
			ch = BinaryIo.charAt2(expr, i);
			retval = retval * 26 + (Character.toUpperCase(ch) - 'A') + 1;
		}
		--retval;
		if (retval > 16383)
			return -1;
		return retval <= maxCol ? retval : maxCol;
	}
	
	public void setLength(int value)
	{
		length = value;
	}
	
	/**
	 * Inserts count columns at col. The far edge grows when the insert is at or before it, clamped
	 * to maxCol; the near edge moves too when the insert is at or before it, invalidating the
	 * range if pushed past maxCol. Columns 2..4 with 3 inserted at col 3 become 2..7; at col 1
	 * they become 5..7. A whole-width range that is not a single cell is left alone.
	 */
	public boolean extendColumns(int col, int count)
	{
		boolean retval = false;
		if (valid && count > 0)
		{
			if ((rowBased || right < maxCol) && col <= right)
			{
				right += count;
				if (right > maxCol)
					right = maxCol;
				retval = true;
			}
			if (col <= left && (left > 0 || right < maxCol))
			{
				left += count;
				if (left > maxCol)
					valid = false;
				retval = true;
			}
		}
		return retval;
	}
	
	/**
	 * True when this range lies inside block l..r by t..b, inclusive; false when invalid.
	 */
	public boolean contains(int l, int t, int r, int b)
	{
		return valid && l <= left && r >= right && t <= top && b >= bottom;
	}
	
	/**
	 * Reads decimal digits after one optional '$' and subtracts one, so 10 gives 9. Above 1048575
	 * returns -1; other values past maxRow clamp to maxRow.
	 */
	public int parseRow(TextString expr,  int _in, int out)
	{
		char ch = BinaryIo.charAt2(expr, _in);
		int retval = 0;
		if (ch == '$')
			++_in;
		for (int i = _in; i < out; ++i)
		{
			ch = BinaryIo.charAt2(expr, i);
			retval = retval * 10 + (ch - '0');
		}
		--retval;
		if (retval > 1048575)
			return -1;
		return retval <= maxRow ? retval : maxRow;
	}
	
	public boolean getValid() { return valid; }
	
	/**
	 * Moves each non-absolute row edge by delta. The bottom falling below 0 or the top passing
	 * maxRow invalidates the range; the other overshoots clamp. Crossed edges are swapped:
	 * absolute top 2, bottom 5 and delta -4 give bottom 1, then top 1 and bottom 2. Returns true
	 * when any edge is relative, even if clamping left it in place.
	 */
	public boolean shiftRows(int delta)
	{
		boolean changed = false;
		if (valid && delta != 0)
		{
			if (!bottomAbsolute)
			{
				changed = true;
				if (bottom + delta < 0)
					valid = false;
				else if (bottom + delta > maxRow)
					bottom = maxRow;
				else
					bottom += delta;
			}
			if (!topAbsolute)
			{
				changed = true;
				if (top + delta < 0)
					top = 0;
				else if (top + delta > maxRow)
					valid = false;
				else
					top += delta;
			}
			if (changed && valid && top > bottom)
			{
				int old = top;
				top = bottom;
				bottom = old;
			}
		}
		return changed;
	}
	
	/**
	 * Row counterpart of extendColumns: inserting rows at or before an edge pushes it down, and a
	 * whole-height range that is not a single cell is left alone.
	 */
	public boolean extendRows(int row, int count)
	{
		boolean retval = false;
		if (valid && count > 0)
		{
			if ((rowBased || bottom < maxRow) && row <= bottom)
			{
				bottom += count;
				if (bottom > maxRow)
					bottom = maxRow;
				retval = true;
			}
			if (row <= top && (top > 0 || bottom < maxRow))
			{
				top += count;
				if (top > maxRow)
					valid = false;
				retval = true;
			}
		}
		return retval;
	}
	
	/**
	 * Same as format(true), so an invalid range prints #REF!.
	 */
	public TextString toText() { return format(true); }
	
	/**
	 * Column counterpart of shiftRows, with the same clamping, invalidation and swap rules applied
	 * to left and right.
	 */
	public boolean shiftColumns(int delta)
	{
		boolean changed = false;
		if (valid && delta != 0)
		{
			if (!rightAbsolute)
			{
				changed = true;
				if (right + delta < 0)
					valid = false;
				else if (right + delta > maxCol)
					right = maxCol;
				else
					right += delta;
			}
			if (!leftAbsolute)
			{
				changed = true;
				if (left + delta < 0)
					left = 0;
				else if (left + delta > maxCol)
					valid = false;
				else
					left += delta;
			}
			if (changed && valid && left > right)
			{
				int old = left;
				left = right;
				right = old;
			}
		}
		return changed;
	}
	
	/**
	 * Deletes count columns starting at col. If they cover the whole range it becomes invalid;
	 * otherwise an edge past the deletion moves back by count and an edge inside it snaps to the
	 * deletion boundary. Columns 3..8 with col 1 and count 4 deleted become 1..4.
	 */
	public boolean trimColumns(int col, int count)
	{
		boolean changed = false;
		if (valid && count > 0)
		{
			if (col <= left && col + count > right)
			{
				valid = false;
				changed = true;
			}
			else
			{
				if (rowBased || right < maxCol)
				{
					if (col <= right)
					{
						right = col + count > right ? col - 1 : right - count;
						changed = true;
					}
				}
				if (col < left)
				{
					if (col + count > left)
						left = col;
					else
						left -= count;
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * Row counterpart of trimColumns: rows 3..8 with row 5 and count 2 deleted become 3..6.
	 */
	public boolean trimRows(int row, int count)
	{
		boolean changed = false;
		if (valid && count > 0)
		{
			if (row <= top && row + count > bottom)
			{
				valid = false;
				changed = true;
			}
			else
			{
				if (rowBased || bottom < maxRow)
				{
					if (row <= bottom)
					{
						bottom = row + count > bottom ? row - 1 : bottom - count;
						changed = true;
					}
				}
				if (row < top)
				{
					if (row + count > top)
						top = row;
					else
						top -= count;
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * Only upper limits are checked; -1 edges or a left past right still count as valid.
	 */
	public boolean validate()
	{
		valid = true;
		if (left > maxCol)
			valid = false;
		if (top > maxRow)
			valid = false;
		if (right > maxCol)
			valid = false;
		if (bottom > maxRow)
			valid = false;
		return valid;
	}
	
	// Scans one part of a reference: returns 1 for column letters, 2 for row digits,
	// 3 for a colon and 0 otherwise; offset receives the position after the part.
	public int scanSegment(TextString expr, int start, int end, IntHolder offset, BooleanHolder absolute)
	{
		// A colon returns 3 with offset just past it and absolute untouched. Otherwise absolute
		// records a leading '$'; letters are consumed to the first non-letter, and only when no
		// letter came first are digits read, the first being 1 to 9. The local valid shadows the
		// field, so scanning never changes the range's validity.
		char ch = BinaryIo.charAt2(expr, start);
		int num_match = 1;
		boolean valid = true;
		if (ch == ':')
		{
			num_match = 3;
			++start;
			valid = false;
		}
		else
			num_match = 0;
		if (valid && ch == '$')
		{
			if (absolute != null)
				absolute.setValue(true);
			++start;
			// A '$' with nothing after it returns 0 with offset past the '$'.
			if (start >= end)
				valid = false;
			else
				ch = BinaryIo.charAt2(expr, start);
		}
		else if (valid && absolute != null)
			absolute.setValue(false);
		if (valid && ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')))
		{
			num_match = 1;
			++start;
			for (; start < end; ++start)
			{
				ch = BinaryIo.charAt2(expr, start);
				if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')))
				{
					valid = false;
					break;
				}
			}
		}
		if (valid && ch >= '1' && ch <= '9')
		{
			num_match = 2;
			++start;
			for (; start < end; ++start)
			{
				ch = BinaryIo.charAt2(expr, start);
				if (!(ch >= '0' && ch <= '9'))
					break;
			}
		}
		if (offset != null)
			offset.setValue(start);
		return (num_match);
	}
	
	public int getOffset() { return offset; }
	
	public int getLength() { return length; }
	
	/**
	 * The filetype argument is overridden by copying maxCol and maxRow; the sheet name and text
	 * are passed through BinaryIo helpers.
	 */
	public CellRange2 copy()
	{
		CellRange2 retval = new CellRange2(0);
		retval.maxCol = maxCol;
		retval.maxRow = maxRow;
		retval.left = left;
		retval.leftAbsolute = leftAbsolute;
		retval.top = top;
		retval.topAbsolute = topAbsolute;
		retval.right = right;
		retval.rightAbsolute = rightAbsolute;
		retval.bottom = bottom;
		retval.bottomAbsolute = bottomAbsolute;
		retval.quotedSheet = quotedSheet;
		retval.offset = offset;
		retval.length = length;
		retval.valid = valid;
		retval.rowBased = rowBased;
		retval.sheetName = BinaryIo.wrapObjectOrNull((TextString)sheetName, false);
		retval.text = BinaryIo.toOperand(text, false, FormatConstants.TriState._invalid_bool);
		return retval;
	}
	
	/**
	 * Zero-based inclusive edges; -1 after construction or clear.
	 */
	public int left, top, right, bottom;
	public int getLeft() { return left; }
	public int getTop() { return top; }
	public int getRight() { return right; }
	public int getBottom() { return bottom; }
	
	/**
	 * Sheet prefix without the outer quotes or the '!'; null when the reference has none.
	 */
	public EditableString sheetName;
	public boolean leftAbsolute, topAbsolute, rightAbsolute, bottomAbsolute, valid;
	public boolean getLeftAbsolute() { return leftAbsolute; }
	public boolean getRightAbsolute() { return rightAbsolute; }
	public boolean getBottomAbsolute() { return bottomAbsolute; }
	
	/**
	 * Releases the sheet name and text this range holds.
	 */
	@Override
	public void onDealloc()
	{
		if (sheetName != null)
		{
			sheetName.release();
			sheetName = null;
		}
		if (text != null)
		{
			text.release();
			text = null;
		}
	}
}
