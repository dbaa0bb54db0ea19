/*
 * Keeps a document's character buffer together with many tables keyed by character or byte
 * position, and edits the text while keeping those tables in step. Text insertion first writes the
 * characters, then shifts the position tables for the body or header area, then optionally lays
 * out again from the end of the new text. Range moves turn a piece list into a temporary run
 * stream with ChunkValidator.buildPieceStream, rewrite the run bounds, write the stream back with
 * fillRecord and release it. Byte positions are computed as baseOffset() plus the character index,
 * times two when wideChars is set. Connector methods write a placeholder run, create a shape,
 * raise the blip store's largest id and count, and register the shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.formula.xml.DocumentPart;

/**
 * Every table field starts null and is set elsewhere; methods that read a table, such as
 * removeEntry, shiftAllRefs or setGridFlag, need that table set before they are called.
 */
class TextDocument extends RefCounted
{
	public DocumentPart documentPart = null;
	public DrawingGroup drawingGroup = null;
	/**
	 * When true each character takes two bytes, so every conversion from character index to byte
	 * position multiplies by 2 instead of 1.
	 */
	public boolean wideChars = false;
	public byte[] buffer = null;
	/**
	 * Number of characters in the text; replaceChars ignores start positions at or past it and
	 * trims ranges that run beyond it.
	 */
	public int charCount = 0;
	public int textOffset = 0;
	/**
	 * Holds the bounds and counters that edits read and update: maxRow as the limit for
	 * shiftAllRefs, textSpan, and the widthDelta and headerWidthDelta growth counters.
	 */
	public SectionInfo bitmap = null;
	public DecodeState charFormats = null;
	public SlotTableD bookmarks4 = null;
	public SizeRecordFactory cellBlocks = null;
	public PointRecordFactory drawingGroup2 = null;
	public ExtendedEntryList cursorState = null;
	/**
	 * ItemGroup entries with a startIndex and endIndex character span; setRangeAttr and
	 * shiftItemGroups treat each span as half-open.
	 */
	public ObjectVector annotations = null;
	public RowSequence cellValues = null;
	public VersionedProps lineIndex = null;
	public SheetFlagsRecord decorations = null;
	public SlotTableE boundsA = null;
	public SlotTableB boundsB = null;
	public SlotTableE boundsC = null;
	public FilterRecordFactory filterState = null;
	public IntArrayNineHandler colorScheme = null;
	public SlotTableA fields = null;
	public SampleTableBox blipStore = null;
	/**
	 * CharString entries searched by findOrAddIndex; created on first use.
	 */
	public ObjectVector lineMarks = null;
	public ListHandler charInfo = null;
	public LayoutRecordFactory layoutTable = null;
	public AxisStyleRecordFactory axisStyle = null;
	/**
	 * Offsets grouped six per header row; removeRowStops deletes one group and the text it covers.
	 */
	public ByteArrayRecordFactory leadingStops = null;
	public ByteArrayRecordFactory rowStops = null;
	public ByteArrayRecordFactory colIndex = null;
	public TextRecordFactory filterSet = null;
	public ByteArrayRecordFactory alignTable = null;
	public ByteArrayRecordFactory fieldIndex = null;
	public ByteArrayRecordFactory frameAnchor = null;
	public SlotTableA cellFormats = null;
	public ShapeRecordFactory bookmarks3 = null;
	public ShapeRecordFactory cellMapB = null;
	public SlotTableA borderStyles = null;
	public SubConditionalRecordFactory anchorList = null;
	public CehRecordFactoryBase anchorListB = null;
	public ByteArrayRecordFactory pageBreakIndex = null;
	public ByteArrayRecordFactory borderRuns = null;
	public ByteArrayRecordFactory columnMarks = null;
	public ByteArrayRecordFactory connectorAnchorA = null;
	public ByteArrayRecordFactory connectorAnchorB = null;
	public ByteArrayRecordFactory alignRuns = null;
	public ByteArrayRecordFactory commentIndex = null;
	public ByteArrayRecordFactory arrowAnchorA = null;
	public ByteArrayRecordFactory arrowAnchorB = null;
	public ByteArrayRecordFactory hintStops = null;
	public ByteArrayRecordFactory bookmarkRuns = null;
	public ByteArrayRecordFactory controlAnchorA = null;
	public ByteArrayRecordFactory controlAnchorB = null;
	public ByteArrayRecordFactory cellIndex = null;
	public ByteArrayRecordFactory endnoteRuns = null;
	public ByteArrayRecordFactory captionRuns = null;
	public ByteArrayRecordFactory annotationRuns = null;

	/**
	 * Needs lineIndex and its delegate to be set.
	 */
	public void setGridFlag(boolean flag)
	{
		lineIndex.delegate.gridFlag = flag;
	}

	/**
	 * Linear search for the first stored entry where regionMatches(o, true) holds; when none
	 * matches, a new CharString built from o is appended and the index reported by insertItem is
	 * returned, so equal input yields the same index on later calls.
	 */
	public char findOrAddIndex(TextString o)
	{
		// Lazily creating the vector lets the lookup run before any mark has been stored.
		lineMarks = (lineMarks != null) ? lineMarks : new ObjectVector();

		int count = BinaryIo.countOf(lineMarks);
		int result = -1;

		for(int ii = 0; ii < count; ++ii)
		{
			CharString ci = (CharString)BinaryIo.itemAt(lineMarks, ii);

			if(ci.regionMatches(o, true))
			{
				result = (char)ii;
				break;
			}
		}

		// result is still -1 only when no entry matched, because a match stores a char value,
		// which is never negative.
		if(result == -1)
		{
			CharString ni = new CharString(o);
			result = (char)BinaryIo.insertItem(lineMarks, ni, false);
		}

		return (char)result;
	}

	/**
	 * Looks up the shape for the given position in bookmarks3 through shapeOf.
	 */
	public PackedFlagsAtom findCell(int row)
	{
		return shapeOf(bookmarks3, row);
	}


	/**
	 * Removes property newValue from every run that overlaps the characters [row, row + col).
	 * Example: charCount 10, row 8, col 5 trims col to 2; with wideChars and a base of 100 the
	 * byte range becomes 116 to 120.
	 */
	public void replaceChars(int row, int col, char newValue)
	{
		if(row >= charCount)
			return;

		if(row + col >= charCount)
			col = charCount - row;

		if(col > 0)
		{
			// startCol and endCol are byte positions, matching the units stored in the blocks and
			// runs.
			int startCol = baseOffset() + (row * (wideChars ? 2 : 1));
			int endCol = startCol + (col * (wideChars ? 2 : 1));
			int count = BinaryIo.sizeOf(cellBlocks.entries);
			while(--count >= 0)
			{
				EntryTable qqq = (EntryTable)BinaryIo.itemAt(cellBlocks.entries, count);
				// A block is skipped unless it overlaps the range; its count field serves as the
				// block start and limit as its end.
				if(qqq.count >= endCol || qqq.limit <= startCol)
					continue;

				int count2 = BinaryIo.sizeOf(qqq.table);
				while(--count2 >= 0)
				{
					ConditionSet ccc = (ConditionSet)BinaryIo.itemAt(qqq.table, count2);
					// Same overlap test for each run, with rowIndex as the run start and colIndex
					// as its end.
					if(ccc.rowIndex >= endCol || ccc.colIndex <= startCol)
						continue;

					// Only runs that carry the property are changed; others keep their bounds
					// untouched.
					if(ccc.findCriterion(newValue) != null)
					{
						// split off the parts of the run that lie outside the range
						if(ccc.colIndex > endCol)
							splitRunAt(count, count2, endCol);
						// When the run starts before the range, the part found by findRunAt at
						// startCol is the one that loses the property, leaving the leading part
						// unchanged.
						if(ccc.rowIndex < startCol)
							ccc = findRunAt(count, count2, startCol);
						ChunkValidator.removeProperty(ccc, newValue);
					}
				}
			}
		}
	}

	/**
	 * Sets the property on every annotation group overlapping [col, col + len). Example: col 5,
	 * len 3 gives end 8; a group spanning 7 to 10 is changed, one starting at 8 is not.
	 */
	public void setRangeAttr(int col, int len, char property, byte value)
	{
		int end = col + len;
		int count = BinaryIo.countOf(annotations);

		for(int ii = 0; ii < count; ++ii)
		{
			ItemGroup bvg1 = (ItemGroup)BinaryIo.itemAt(annotations, ii);

			if(bvg1.startIndex < end && bvg1.endIndex > col)
			{
				ChunkValidator.setAttribute(bvg1.items, property, value);
			}
		}
	}


	/**
	 * Moves the runs of the given list that cover modifierEntryPos characters starting at
	 * fromRowToShift so that they start at toRowToShift.
	 */
	public void shiftRange(PieceTable list, int fromRowToShift, int toRowToShift, int modifierEntryPos)
	{
		// These holders are filled by buildPieceStream and passed unchanged to fillRecord, which
		// needs them to write the stream back into list.
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder();
		BooleanHolder nd = new BooleanHolder(false);
		IntHolder ndex = new IntHolder(0);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int base = baseOffset();
		// entryCols is the byte position where the moved span starts and entryRows its byte
		// length.
		int entryCols = base + (fromRowToShift * (wideChars ? 2 : 1));
		int entryRows = modifierEntryPos * (wideChars ? 2 : 1);
		// startOffset keeps the full byte length, because the first pass uses entryRows up as it
		// removes bytes.
		int startOffset = entryRows;
		int itemCount = BinaryIo.countOf(tempList);
		// deflation is the total removed so far; each later run is first moved left by it, so the
		// runs stay contiguous after the cut.
		int deflation = 0;
		// first pass: cut the moved span out of the runs
		for(int ii = 0; ii < itemCount; ++ii)
		{
			ConditionSet bhlp = (ConditionSet)BinaryIo.itemAt(tempList, ii);
			bhlp.rowIndex -= deflation;
			bhlp.colIndex -= deflation;

			// Only runs ending past the span start lose bytes: the part after max(run start, span
			// start), bounded by clampNonNegative against the bytes still to remove.
			if(bhlp.colIndex > entryCols)
			{
				if(entryRows > 0)
				{
					int delta = MathUtil.clampNonNegative(bhlp.colIndex - MathUtil.max(bhlp.rowIndex, entryCols), entryRows);
					bhlp.colIndex -= delta;
					entryRows -= delta;
					deflation += delta;
				}
			}
		}

		// second pass: open up the span at the target position
		entryRows = base + (toRowToShift * (wideChars ? 2 : 1)) - ((fromRowToShift < toRowToShift) ? startOffset : 0);
		// entryRows now holds the byte target; for a forward move it was reduced by the span
		// length, because the cut already moved the text after the source left by that much.
		itemCount = BinaryIo.countOf(tempList);
		int inflation = 0;
		for(int ii = 0; ii < itemCount; ++ii)
		{
			ConditionSet bhlp = (ConditionSet)BinaryIo.itemAt(tempList, ii);
			// Once one run has been widened, every later run moves right by the same amount so no
			// runs overlap.
			if(inflation > 0)
			{
				bhlp.rowIndex += inflation;
				bhlp.colIndex += inflation;
				continue;
			}

			// Runs ending at or before the target keep their bounds.
			if(bhlp.colIndex <= entryRows)
			{
				continue;
			}

			// The first run ending past the target grows by the span length, which reopens the cut
			// bytes at the new place.
			bhlp.colIndex += startOffset;
			inflation = startOffset;
		}
		// The stream is written back before it is released, since fillRecord reads tempList.
		ChunkValidator.fillRecord(list, tempList, ea.getBytes(), place.getValue(), ndex.getValue(), nd.getValue());

		if(tempList != null)
		{
			tempList.release();
		}
	}

	/**
	 * Writes a one-character "\b" placeholder run and its marker attribute, creates a plain
	 * connector shape in drawingGroup, and registers it with addShape. The curved and elbow
	 * variants differ only in how ShapeConverter builds the shape and, for elbows, in the routing
	 * flag.
	 */
	public ShapeRecord2 addStraightConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		setMarkerAttr(connectorType, 0);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addShape(styleManager().colorInfo, drawingGroup);
		int id = shape.record.value;
		// Keeps the stored value at the largest shape id seen and counts one more shape; for
		// example, a stored 7 becomes 9 for id 9 but stays 7 for id 5.
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		// The value returned by addShape is stored in the shape's payload and then passed to
		// applyToTableCells, so the shape and the table cells refer to the same entry.
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addCurvedConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		setMarkerAttr(connectorType, 0);
		// Same sequence as addStraightConnector, but the shape gets the curved connector type and
		// curved connector style.
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addStyledShape(styleManager().colorInfo, ShapeTypes.MsoShapeType.msosptCurvedConnector3, ShapeTypes.ConnectorStyle.msocxstyleCurved, drawingGroup);
		int id = shape.record.value;
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
		applyToTableCells(z, -1, shape);
		return shape;
	}

	public ShapeRecord2 addElbowConnector(int connectorType, short dimX, short dimY, short dimLeft, short dimTop)
	{
		writeRun(new TextString("\b"), connectorType, false);
		setMarkerAttr(connectorType, 0);
		ShapeRecord2 shape = (ShapeRecord2)ShapeConverter.addRoutedShape(styleManager().colorInfo, drawingGroup);
		int id = shape.record.value;
		blipStore.header.group.entry.value = MathUtil.max(blipStore.header.group.entry.value, id);
		++blipStore.header.group.entry.count;
		int z = addShape(connectorType, id, dimX, dimY, dimLeft, dimTop, (byte)0, false);
		((IntValueRecord)shape.payload).value = z;
		applyToTableCells(z, -1, shape);
		// Routing is turned on only after the shape has been registered and applied to the table
		// cells.
		ShapeConverter.setRouting(shape, true);
		return shape;
	}

	/**
	 * Indexes not below the entry count are ignored. filterSet references to the removed list's id
	 * are set to -1 before removal; charInfo, layoutTable and axisStyle then lose the same index,
	 * so the three tables stay aligned by position.
	 */
	public void removeEntry(int entryNo)
	{
		if(entryNo < BinaryIo.sizeOf(charInfo.entries))
		{
			ListState lhlp = (ListState)BinaryIo.itemAt(charInfo.entries, entryNo);
			int count = BinaryIo.countOf(filterSet.entries);
			for(int ii = 0; ii < count; ++ii)
			{
				BorderSpec mitem = (BorderSpec)BinaryIo.itemAt(filterSet.entries, ii);
				if(lhlp.list.listId == mitem.width)
				{
					mitem.width = -1;
					// Every matching reference is cleared.
				}
			}

			charInfo.remove(entryNo);
			layoutTable.removeEntry(entryNo, 0);
			axisStyle.removeEntry(entryNo, 0);
		}
	}

	/**
	 * Acts on the first index ii with ii / 6 equal to headerRowCount + 1, that is ii = 6 ×
	 * (headerRowCount + 1). Example: headerRowCount 0, offsets[6] = 40 and offsets[12] = 55 give
	 * delta 15, so 15 characters starting at getCombinedLength() + 40 are deleted.
	 */
	public void removeRowStops(int headerRowCount)
	{
		if(leadingStops != null)
		{
			int count = leadingStops.entryCount();
			int baseOffset = getCombinedLength();

			// stops come in groups of six per header row
			for(int ii = 0; ii < count - 1; ++ii)
			{
				if(headerRowCount + 1 == (ii / 6))
				{
					int entryLength = leadingStops.offsets[ii + 0];
					int delta = leadingStops.offsets[ii + 6] - entryLength;
					if(delta > 0)
					{
						deleteCharRange(baseOffset + entryLength, delta);
						// Runs over the deleted span are cleared in both run tables, and the text
						// span count drops by the same amount, keeping them matched to the buffer.
						clearRunsAt(cellFormats, entryLength, delta);
						clearRunsAt(cellMapB, entryLength, delta);
						bitmap.textSpan -= delta;
					}

					// Removing at the same index six times deletes the whole group, because each
					// removal moves the next entry down into ii.
					for(int qq = 0; qq < 6; ++qq)
					{
						leadingStops.removeEntry(ii, 0);
						--count;
					}

					// Offsets after the removed group move left by the deleted length so they
					// still point at the same text.
					for(; ii < count + 1; ++ii)
					{
						leadingStops.offsets[ii] -= delta;
					}

					// Only one group is removed per call.
					return;
				}
			}
		}
	}

	/**
	 * Moves annotation group bounds after delta characters were inserted (positive) or removed
	 * (negative) at pos. Example with pos 10, delta 3: a group 12 to 15 becomes 15 to 18; 10 to 15
	 * becomes 10 to 18; 5 to 10 stays unless it is the last group, which becomes 5 to 13.
	 */
	public void shiftItemGroups(int pos, int delta)
	{
		int count = BinaryIo.countOf(annotations);

		for(int ii = 0; ii < count; ++ii)
		{
			ItemGroup group = (ItemGroup)BinaryIo.itemAt(annotations, ii);
			boolean isLast = ii == count - 1;

			if(group.startIndex > pos)
			{
				group.startIndex += delta;
			}

			// the last group also grows when text is added right at its end
			if(group.endIndex > pos || isLast && group.endIndex == pos)
			{
				group.endIndex += delta;
			}
		}
	}

	/**
	 * Uses the first StyleManager in blipStore.drawings and does nothing when there is none. Shape
	 * indices are remapped only when locateRange finds a non-empty entry range in bookmarks3 whose
	 * destination differs from its start.
	 */
	public void shiftRangeRefs(int row, int col, int numRows)
	{
		StyleManager manager = (StyleManager)BinaryIo.itemOrNull(blipStore.drawings, 0);

		if(manager != null)
		{
			IntHolder first = new IntHolder(-1);
			IntHolder end = new IntHolder(-1);
			IntHolder dest = new IntHolder(-1);

			if(locateRange(bookmarks3, row, col, numRows, first, end, dest) && first.getValue() < end.getValue() && first.getValue() != dest.getValue())
			{
				int count = BinaryIo.sizeOf(manager.colorInfo.shapeList.items);
				while(--count >= 0)
				{
					remapShapeIndices(((ShapeAnchor)BinaryIo.itemAt(manager.colorInfo.shapeList.items, count)).shape, first.getValue(), end.getValue(), dest.getValue());
				}
			}
		}
	}

	/**
	 * Stops unless both row + numRows and col stay within bitmap.maxRow. The text and every
	 * position table then move by the same row, col and numRows so they stay aligned; a new
	 * position table must also be moved here. shiftRangeRefs runs before bookmarks3 itself is
	 * moved, because it locates entries in bookmarks3 by their old positions.
	 */
	public void shiftAllRefs(int row, int col, int numRows)
	{
		if(row + numRows > bitmap.maxRow || col > bitmap.maxRow)
			return;

		moveData(row, col, numRows);
		shiftEntries(cellBlocks, row, col, numRows);
		shiftRuns(drawingGroup2, row, col, numRows);
		shiftRangeRefs(row, col, numRows);
		shiftSlots(bookmarks4, row, col, numRows);
		moveData(boundsA, row, col, numRows);
		moveData(boundsB, row, col, numRows);
		moveData(boundsC, row, col, numRows);
		moveData(filterState, row, col, numRows);
		moveData(cellValues.table.entries, row, col, numRows);
		moveData(fields, row, col, numRows);
		moveData(bookmarks3, row, col, numRows);
		moveData(layoutTable, row, col, numRows);
		moveData(axisStyle, row, col, numRows);
		moveData(pageBreakIndex, row, col, numRows);
		moveData(borderRuns, row, col, numRows);
		moveData(columnMarks, row, col, numRows);
		moveData(rowStops, row, col, numRows);
		moveData(colIndex, row, col, numRows);
		moveData(filterSet, row, col, numRows);
		moveData(alignTable, row, col, numRows);
		moveData(fieldIndex, row, col, numRows);
		moveData(frameAnchor, row, col, numRows);
		moveData(connectorAnchorA, row, col, numRows);
		moveData(connectorAnchorB, row, col, numRows);
		moveData(alignRuns, row, col, numRows);
		moveData(commentIndex, row, col, numRows);
		moveData(arrowAnchorA, row, col, numRows);
		moveData(arrowAnchorB, row, col, numRows);
		moveData(hintStops, row, col, numRows);
		moveData(bookmarkRuns, row, col, numRows);
		moveData(controlAnchorA, row, col, numRows);
		moveData(controlAnchorB, row, col, numRows);
		moveData(cellIndex, row, col, numRows);
		moveData(endnoteRuns, row, col, numRows);
		moveData(captionRuns, row, col, numRows);
		moveData(annotationRuns, row, col, numRows);
		shiftDependentRefs(row, col, numRows);
	}

	/**
	 * Updates the body-area tables after numRows characters were inserted at startRow: the new
	 * range is marked with code 11, frameAnchor is shifted, and the growth is added to widthDelta.
	 */
	public void insertRows(int startRow, int numRows)
	{
		markRange(bodyOffset() + startRow, numRows, 11);
		shiftTable(frameAnchor, startRow, numRows, 0);
		bitmap.widthDelta += numRows;
	}

	/**
	 * Header-area counterpart of insertRows: positions are based on getTotalWidth(), three anchor
	 * tables are shifted, and the growth is added to headerWidthDelta.
	 */
	public void insertRowsInAnchors(int startRow, int numRows)
	{
		markRange(getTotalWidth() + startRow, numRows, 11);
		shiftAnchors(anchorList, startRow, numRows, startRow + 1);
		shiftAnchors(anchorListB, startRow, numRows, startRow + 1);
		shiftAnchors(borderStyles, startRow, numRows, startRow + 1);
		bitmap.headerWidthDelta += numRows;
	}

	/**
	 * Finds the section at the line end for the source column and for the target column and reads
	 * the same property field from each into a DataTable. When both fields exist and their tables
	 * have equal counts, the count + 1 source offsets are copied into the target table, which is
	 * then re-encoded into the target field.
	 */
	public void copyCellData(int fromFormatRun, int numCellsToCopy, int fromColIndex, int toColIndex)
	{
		int startPos = findNextLineBreak(fromFormatRun, numCellsToCopy, fromColIndex);
		int lineForFormatRun = countLineBreaks(startPos, numCellsToCopy);
		int ld = findLineEnd(startPos, numCellsToCopy, lineForFormatRun);
		// findSectionAt fills these holders as outputs; their values are not needed here.
		IntHolder dummy1 = new IntHolder(0), dummy2 = new IntHolder(0);
		QByte lc = findSectionAt(ld, dummy1, dummy2).getField('\uD608');

		int startPos2 = findNextLineBreak(fromFormatRun, numCellsToCopy, toColIndex);
		int lineForFormatRun2 = countLineBreaks(startPos2, numCellsToCopy);
		ld = findLineEnd(startPos2, numCellsToCopy, lineForFormatRun2);
		QByte lc2 = findSectionAt(ld, dummy1, dummy2).getField('\uD608');

		if(lc != null && lc2 != null)
		{
			DataTable cdg1 = new DataTable();
			cdg1.readFrom(lc.toBytes(), lc.encodedSize());

			DataTable cdg2 = new DataTable();
			cdg2.readFrom(lc2.toBytes(), lc2.encodedSize());

			// only tables of the same size take over the source offsets
			if(cdg1.count == cdg2.count)
			{
				ByteArrays.copy(cdg2.offsets, 0, cdg1.offsets, 0, cdg1.count + 1);
				char qn = cdg2.sizeInBytes();
				byte[] tstuf = new byte[qn];
				cdg2.writeTo(tstuf);
				lc2.assignRaw(tstuf, qn);
			}
			// Both tables are released whether or not the copy happened.
			cdg1.release();
			cdg2.release();
		}
	}

	/**
	 * Writes the characters at bodyOffset() + buffOffset, then shifts the body tables by the
	 * inserted length; layout, when requested, restarts at the end of the new text.
	 */
	public void insertText(TextString o, int buffOffset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(o);
		int length = BinaryIo.lengthOf(o);
		int pos = bodyOffset() + buffOffset;

		insertChars(chars, length, true, pos);
		insertRows(buffOffset, length);

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	/**
	 * Inserts one end mark at the source column's line end, gives it char code 12 and list
	 * numbering, then finds the line end again one level deeper and lets ChunkValidator adjust
	 * that section's shape index for numCellsToCopy at that depth.
	 */
	public void copyCellDataPlain(int fromFormatRun, int numCellsToCopy, int fromColIndex, int toColIndex)
	{
		boolean isDataTable = numCellsToCopy > 1;

		int startPos = findNextLineBreak(fromFormatRun, numCellsToCopy, fromColIndex);
		int lineForFormatRun = countLineBreaks(startPos, numCellsToCopy);
		int ld = findLineEnd(startPos, numCellsToCopy, lineForFormatRun);

		// paragraph mark for nested tables, cell mark otherwise
		char eChar = (char)(isDataTable ? 13 : 7);

		insertChars(new char[]{eChar}, 1, true, ld);
		insertCharCode(ld, 1, 12);
		applyListNumbering(ld, 1, numCellsToCopy, 1, 1, false, true);

		int qActualDepth = lineForFormatRun + 1;
		ld = findLineEnd(startPos, numCellsToCopy, qActualDepth);
		ChunkValidator.mapShapeAdjustIndex(findSectionAt(ld, new IntHolder(0), new IntHolder(0)), numCellsToCopy, qActualDepth);
	}

	/**
	 * farmId 0 clears the cell style; any other value is written as a char to both run properties.
	 */
	public void setCellStyle(int cellNumber, int index, short farmId)
	{
		if(farmId == 0)
		{
			clearCellStyle(cellNumber, index);
		}
		else
		{
			char farmIdC = (char)farmId;
			applyRunPropertyChars(cellNumber, index, '\u845d', farmIdC);
			applyRunPropertyChars(cellNumber, index, '\u840e', farmIdC);
		}
	}

	/**
	 * Row counterpart of setCellStyle, with the same zero-means-clear rule and two row properties.
	 */
	public void setRowStyle(int rowNum, int rowNum1, short farmId)
	{
		if(farmId == 0)
		{
			clearRowStyle(rowNum, rowNum1);
		}
		else
		{
			char farmIdC = (char)farmId;
			applyRunPropertyChars(rowNum, rowNum1, '\u845e', farmIdC);
			applyRunPropertyChars(rowNum, rowNum1, '\u840f', farmIdC);
		}
	}

	/**
	 * Stores the boolean as byte 1 or 0 under a fixed property in the given range.
	 */
	public void setFlagAt(int rowNum, int rowNum1, boolean rss)
	{
		setCharAndFlagInRange(rowNum, rowNum1, '\u0836', (byte)(rss ? 1 : 0));
	}

	public void setRowFlag(int rowNum, int rowNum1, boolean rss)
	{
		setCharAndFlagInRange(rowNum, rowNum1, '\u2a3e', (byte)(rss ? 1 : 0));
	}

	/**
	 * Header-area counterpart of insertText: the insertion point is getTotalWidth() + buffOffset
	 * and the anchor tables are shifted through insertRowsInAnchors.
	 */
	public void insertText2(TextString o, int buffOffset, boolean relayout)
	{
		char[] chars = BinaryIo.toCharArray(o);
		int length = BinaryIo.lengthOf(o);
		int pos = getTotalWidth() + buffOffset;

		insertChars(chars, length, true, pos);
		insertRowsInAnchors(buffOffset, length);

		if(relayout)
		{
			updateLayout(pos + length);
		}
	}

	/**
	 * Only delegates to deleteSpan with the same arguments.
	 */
	public void insertShapeAt(SpanRecord entry, int newPos, int numRows)
	{
		deleteSpan(entry, newPos, numRows);
	}

	/**
	 * Delegates to shiftBoundaries with three fixed property codes.
	 */
	public void insertShapeRow(SpanRecord entry, int newPos, int i)
	{
		shiftBoundaries(entry, newPos, i, '\u0800', '\u4863', '\u6864');
	}

	/**
	 * Moves the runs covering length characters from start to target.
	 *
	 * @param start  first character of the range.
	 * @param target new location for the range.
	 * @param length number of characters in the range.
	 */
	public void moveShapeRange(PieceTable list, int start, int target, int length)
	{
		// Splits runs at the start, end and target byte positions so that each boundary starts a
		// run, finds the run index after each, lets moveRows move runs [posA, posB) to posC, then
		// writes the stream back. Example: no wide chars, base 0, start 3, length 2, target 10
		// give byte positions 3, 5 and 10.
		ByteArrayHolder ea = new ByteArrayHolder();
		IntHolder place = new IntHolder(), ndex = new IntHolder(0);
		BooleanHolder nd = new BooleanHolder(false);
		ObjectVector tempList = ChunkValidator.buildPieceStream(this, list, nd, ndex, ea, place);
		int baseOffs = baseOffset();
		int startRow = baseOffs + (start * (wideChars ? 2 : 1));
		int endRow = startRow + (length * (wideChars ? 2 : 1));
		int targetPos = baseOffs + (target * (wideChars ? 2 : 1));
		// make sure runs break at all three positions
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), startRow, false);
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), endRow, false);
		ChunkValidator.placeRecord(tempList, ea, place, ndex.getValue(), targetPos, false);
		int posA = ChunkValidator.findFirstIndexAfter(tempList, startRow);
		int posB = ChunkValidator.findFirstIndexAfter(tempList, endRow);
		int posC = ChunkValidator.findFirstIndexAfter(tempList, targetPos);

		moveRows(tempList, ea.getBytes(), ndex.getValue(), posA, posB, posC);

		ChunkValidator.fillRecord(list, tempList, ea.getBytes(), place.getValue(), ndex.getValue(), nd.getValue());

		if(tempList != null)
		{
			tempList.release();
		}
	}

	/**
	 * Moves the entries covering length characters from position from to position to and
	 * adjusts the stored character positions accordingly.
	 */
	public void moveRangeOffsets(PieceTable list, int from, int to, int length)
	{
		// locateRange yields the entries [first, end) inside the moved range and the insertion
		// index dest. Example forward move with from 10, length 5, to 30: a moved entry at 12
		// becomes 27, and an entry at 20 between range and target becomes 15.
		IntHolder first = new IntHolder(-1);
		IntHolder end = new IntHolder(-1);
		IntHolder dest = new IntHolder(-1);

		if(locateRange(list, from, to, length, first, end, dest))
		{
			if(first.getValue() < end.getValue())
			{
				int count = end.getValue() - first.getValue();

				if(first.getValue() != dest.getValue())
				{
					int[] saved = new int[count];
					int[] positions = list.positions;
					int startIndex = first.getValue();
					int jj = 0;
					ByteArrays.copyInts(saved, 0, positions, startIndex, count);

					if(first.getValue() < dest.getValue())
					{
						for(int ii = 0; ii < count; ++ii)
						{
							// Each pass removes the entry at first and reinserts it just before
							// dest, so count passes carry the whole block to just before dest in
							// its old order.
							PieceEntry entry = (PieceEntry)BinaryIo.removeAt(list.entries, first.getValue(), false);
							BinaryIo.insertAt(list.entries, entry, dest.getValue() - 1, false);
						}
						ByteArrays.copyInts(list.positions, first.getValue(), list.positions, first.getValue() + count, dest.getValue() - end.getValue());
						ByteArrays.copyInts(list.positions, dest.getValue() - count, saved, 0, count);
						// Moved positions shift by the distance from the range end to the target;
						// the entries they jumped over then move left by length.
						int shift = to - (from + length);
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() - count + jj;
							list.positions[kk] += shift;
						}
						for(int kk = first.getValue(); kk < dest.getValue() - count; ++kk)
						{
							list.positions[kk] = list.positions[kk] - length;
						}
					}
					else
					{
						// Backward move: each entry is taken at kk and put at dest plus its offset
						// in the block, so the block keeps its order ahead of the entries it
						// passes.
						for(int kk = first.getValue(); kk < end.getValue(); ++kk)
						{
							PieceEntry entry = (PieceEntry)BinaryIo.removeAt(list.entries, kk, false);
							BinaryIo.insertAt(list.entries, entry, dest.getValue() + kk - first.getValue(), false);
						}
						ByteArrays.copyInts(list.positions, dest.getValue() + count, list.positions, dest.getValue(), first.getValue() - dest.getValue());
						ByteArrays.copyInts(list.positions, dest.getValue(), saved, 0, count);
						int shift = from - to;
						for(; jj < count; ++jj)
						{
							int kk = dest.getValue() + jj;
							list.positions[kk] -= shift;
						}
						for(int kk = dest.getValue() + count; kk < end.getValue(); ++kk)
						{
							list.positions[kk] += length;
						}
					}
				}
				else
				{
					// The moved entries stay in place in the list, so only their positions change,
					// by the distance moved.
					int shift = to - from;
					for(int kk = first.getValue(); kk < end.getValue(); ++kk)
					{
						list.positions[kk] += shift;
					}
				}
			}
			else if(first.getValue() != dest.getValue())
			{
				// Empty range: no entries move, and only positions in the half-open span (from,
				// to] for forward moves, or (to, from] for backward ones, shift by length to fill
				// or open the gap.
				if(first.getValue() < dest.getValue())
				{
					for(int kk = first.getValue(); kk <= dest.getValue(); ++kk)
					{
						int value = list.positions[kk];
						if(value > from && value <= to)
						{
							list.positions[kk] = value - length;
						}
					}
				}
				else
				{
					for(int kk = dest.getValue(); kk <= first.getValue(); ++kk)
					{
						int value = list.positions[kk];
						if(value > to && value <= from)
						{
							list.positions[kk] = value + length;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 on every call.
	 */
	public int reservedLength()
	{
		return 0;
	}

	/**
	 * Appends a default record carrying the given text and returns its index.
	 */
	public int measureText(TextString o)
	{
		// Every header field is zeroed except count, which is fixed at 400, and the payload is 24
		// zero bytes.
		ExternalObjectRef asi = new ExternalObjectRef();

		asi.typeCode = 0;
		asi.compressed = false;
		asi.reserved = 0;
		asi.count = 400;
		asi.version = 0;
		asi.instance = 0;
		asi.headerBlock.flagA = 0;
		asi.headerBlock.flagB = 0;
		asi.headerBlock.mode2Bits = 0;
		asi.headerBlock.flagD = 0;
		asi.headerBlock.charValue = 0;
		asi.headerBlock.intValueF = 0;
		asi.headerBlock.intValueG = 0;
		asi.headerBlock.intValueH = 0;
		asi.headerBlock.intValueJ = 0;
		asi.headerBlock.intValueK = 0;

		asi.payload = new byte[24];

		// The text is retained so the record holds its own reference; a null text stays null.
		asi.text = (TextString)(o == null ? null : o.retain());

		return BinaryIo.insertItem(cursorState.stream, asi, false);
	}

	/**
	 * Same maxRow that shiftAllRefs uses as its bound.
	 */
	public int getMaxRowValue()
	{
		return bitmap.maxRow;
	}
}
