package com.valroro.o2.formula;

import com.valroro.collect.ByteBuilder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.formula.xml.XborCoder;

class DocWriter extends RefCounted {

	public XborCoder coder = null;
	public UettCmd shapeContext = null;
	public boolean wide = false;
	public byte[] data = null;
	public int charCount = 0;
	public int base = 0;
	public StatementList sectionDescriptors = null;
	public AssignStmt propertyTable = null;
	public ViewRefNode charProps = null;
	public AbstractNodeFactory fontTable = null;
	public ObjectVector sections = null;
	public KernelParamsRail pieceTable = null;
	public SlotTableB slots = null;
	public TableCellRail cellRail = null;
	public BitmapArtifacts artifacts = null;
	public CellDecl drawingGroup = null;
	public int sequence = 0;
	public int idCounter = 0;
	public ManagedDigraphEncoder encoder = null;
	public NonIntConverter converter = null;
	public DirectedBinEdge primaryEdge = null;
	public DirectedBinEdge secondaryEdge = null;
	public NodeList nodes = null;
	public SymbolRegistry shapeAnchors = null;

	public int addHiraginoFont()
	{
		ExternalObjectRef fontRec = new ExternalObjectRef();
		fontRec.typeCode = 0;
		fontRec.compressed = false;
		fontRec.reserved = 0;
		fontRec.count = 400;
		fontRec.version = 0;
		fontRec.instance = 0;
		fontRec.headerBlock.familyType = 0;
		fontRec.headerBlock.serifStyle = (byte)0;
		fontRec.headerBlock.weight = 0;
		fontRec.headerBlock.proportion = 0;
		fontRec.headerBlock.contrast = (byte)0;
		fontRec.headerBlock.strokeVariation = 0;
		fontRec.headerBlock.armStyle = 0;
		fontRec.headerBlock.letterform = (byte)0;
		fontRec.headerBlock.midline = 0;
		fontRec.headerBlock.xHeight = 0;
		fontRec.payload = new byte[24];
		fontRec.payload[0] = (byte)3;
		fontRec.payload[1] = (byte)0;
		fontRec.payload[2] = (byte)0;
		fontRec.payload[3] = (byte)0;
		fontRec.payload[4] = (byte)0;
		fontRec.payload[5] = (byte)0;
		fontRec.payload[6] = (byte)0;
		fontRec.payload[7] = (byte)0;
		fontRec.payload[8] = (byte)0;
		fontRec.payload[9] = (byte)0;
		fontRec.payload[10] = (byte)0;
		fontRec.payload[11] = (byte)0;
		fontRec.payload[12] = (byte)0;
		fontRec.payload[13] = (byte)0;
		fontRec.payload[14] = (byte)0;
		fontRec.payload[15] = (byte)0;
		fontRec.payload[16] = (byte)1;
		fontRec.payload[17] = (byte)0;
		fontRec.payload[18] = (byte)0;
		fontRec.payload[19] = (byte)0;
		fontRec.payload[20] = (byte)0;
		fontRec.payload[21] = (byte)0;
		fontRec.payload[22] = (byte)0;
		fontRec.payload[23] = (byte)0;
		fontRec.value = BinaryIo.toOperand(new TextString("Hiragino Mincho ProN"), false, FormatConstants.TriState._invalid_bool);
		return BinaryIo.addItem(fontTable.fonts, fontRec, false);
	}

	public char pickBreakChar(boolean blank)
	{
		char breakChar = (char)(blank ? 12 : 30);
		return breakChar;
	}

	public int charPosition(int logicalPos)
	{
		int runCount = pieceTable.body.pieces.size();
		if (runCount > 0)
		{
			// index of the last piece starting at or before logicalPos
			int runIndex = 0;
			for (int i = 0; i < runCount && pieceTable.body.pieces.starts[i] <= logicalPos; i++)
			{
				runIndex = i;
			}
			int runPos = pieceTable.body.pieces.starts[runIndex];
			FlagHeader run = (FlagHeader)BinaryIo.itemAt((ObjectList)pieceTable.body.pieces.entries, runIndex);
			if (run != null)
			{
				boolean compressed = run.location.compressed;
				return run.location.offset() + (logicalPos - runPos) * (!compressed ? 2 : 1);
			}
		}
		return 2048;
	}

	public int addShape(int shapeType, int shapeId, short minX, short minY, short width, short height, byte flags, boolean header)
	{
		PackedFlagsAtom entry = new PackedFlagsAtom();
		entry.id = shapeId;
		entry.anchor.first = minX;
		entry.anchor.second = minY;
		entry.anchor.third = minX + width;
		entry.anchor.fourth = minY + height;
		entry.kindA = 2;
		entry.kindB = 2;
		entry.levelB = flags;
		entry.levelA = 0;
		entry.hasFlagB = false;
		entry.header = header;
		return shapeAnchors.insert(shapeType, entry, charCount, false, 0);
	}

	public int fontIndex(TextString fontName)
	{
		int idx = fontTable.indexOf(fontName);
		if (idx == -1)
		{
			if (BinaryIo.isEmptyOrEqual(fontName, "Times New Roman"))
			{
				idx = addTimesNewRomanFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Arial"))
			{
				idx = addArialFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Courier New"))
			{
				idx = addCourierNewFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Georgia"))
			{
				idx = addGeorgiaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Trebuchet MS"))
			{
				idx = addTrebuchetMsFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Verdana"))
			{
				idx = addVerdanaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "Helvetica"))
			{
				idx = addHelveticaFont();
			}
			else if (BinaryIo.isEmptyOrEqual(fontName, "hiragino mincho pro") || BinaryIo.isEmptyOrEqual(fontName, "hiragino mincho pron"))
			{
				idx = addHiraginoFont();
			}
			else
			{
				idx = measureText(fontName);
			}
		}
		return idx;
	}

	public int nextSerial(IntHolder order)
	{
		if (order != null)
		{
			order.setValue(++sequence);
		}
		return ++idCounter;
	}

	public int importBlip(BlipRecord headRec, Guid blipId, byte[] bytes, int offset)
	{
		int sizeForBlip = 0;
		BlipShapeProperties blipProps = null;
		ShapeTypes.BlipType origFormat = ShapeTypes.BlipType.fromValue(headRec.header.instance);
		switch (origFormat)
		{
			case msoblipEMF:
				blipProps = new ConnectorShapeProperties();
				break;
			case msoblipWMF:
				blipProps = new LineShapeProperties();
				break;
			case msoblipPICT:
				blipProps = new PolygonShapeProperties();
				break;
			case msoblipJPEG:
				blipProps = new PictureShapeProperties();
				break;
			case msoblipPNG:
				blipProps = new ShapeIdProperties();
				break;
			case msoblipDIB:
				blipProps = new GradientShapeProperties();
				break;
			case msoblipTIFF:
				blipProps = new TextShapeProperties();
				break;
			case msoblipCMYKJPEG:
				blipProps = new PictureShapeProperties();
				break;
			default:
				break;
		}
		if (blipProps != null)
		{
			blipId.assign(blipProps.uid.value);
			blipProps.tag = -1;
			blipProps.payload = BinaryIo.copyBytes(bytes, 0, offset);
			sizeForBlip = blipProps.totalSize();
			DataBlockWriter headWriter = new DataBlockWriter(sizeForBlip);
			blipProps.writeTo(headWriter);
			if (blipProps != null)
			{
				blipProps.release();
			}
			ByteBuilder dataBlock = headWriter.detachBlock();
			headWriter.release();
			ResourceHolder holder = new ResourceHolder();
			holder.bind(headRec, dataBlock);
			BinaryIo.addItem(drawingGroup.blips, holder, false);
			headRec.sizeWidth = sizeForBlip;
		}
		return sizeForBlip;
	}

	public ObjectList collectFontNames()
	{
		ObjectVector items = BinaryIo.createCleared();
		int count = BinaryIo.countOf(propertyTable.entries);
		for (int i = 0; i < count; i++)
		{
			ParagraphRunFactory run = (ParagraphRunFactory)BinaryIo.elementAt(propertyTable.entries, i);
			BinaryIo.addItem(items, run.name, false);
		}
		return items;
	}

	public ShapeRecord2 insertShape(int pos, ShapeTypes.MsoShapeType shapeType, short widthOrHeight, short heightOrWidth)
	{
		return insertShapeOfTypeFlagged(pos, shapeType, (short)0, (short)0, widthOrHeight, heightOrWidth, true);
	}

	public ShapeRecord2 insertShapeOfType(int pos, ShapeTypes.MsoShapeType shapeType, short offsetX, short offsetY, short width, short height)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		setMarkerAttr(pos, 0);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addShape(getDrawingHolder().shapes, shapeType, shapeContext);
		int shapeId = cont.childAnchor.shapeId;
		drawingGroup.container.group.record.maxShapeId = MathUtil.max(drawingGroup.container.group.record.maxShapeId, shapeId);
		++drawingGroup.container.group.record.savedShapeCount;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertShapeOfTypeFlagged(int pos, ShapeTypes.MsoShapeType shapeType, short offsetX, short offsetY, short width, short height, boolean header)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		setMarkerAttr(pos, 0);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addShape(getDrawingHolder().shapes, shapeType, shapeContext);
		int shapeId = cont.childAnchor.shapeId;
		drawingGroup.container.group.record.maxShapeId = MathUtil.max(drawingGroup.container.group.record.maxShapeId, shapeId);
		++drawingGroup.container.group.record.savedShapeCount;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, header);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertLine(int pos, short offsetX, short offsetY, short width, short height)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		setMarkerAttr(pos, 0);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addStyledShape(getDrawingHolder().shapes, ShapeTypes.MsoShapeType.msosptLine, ShapeTypes.ConnectorStyle.msocxstyleStraight, shapeContext);
		int shapeId = cont.childAnchor.shapeId;
		drawingGroup.container.group.record.maxShapeId = MathUtil.max(drawingGroup.container.group.record.maxShapeId, shapeId);
		++drawingGroup.container.group.record.savedShapeCount;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public ShapeRecord2 insertPicture(int pos, short offsetX, short offsetY, short width, short height, FormatConstants.ImageType imageType, byte[] imageBytes, int length, TextString hyperlink, RecordRef blipRec)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		setMarkerAttr(pos, 0);
		ShapeRecord2 shape = createPictureShape(pos, offsetX, offsetY, width, height, imageType, imageBytes, length, hyperlink, blipRec);
		return shape;
	}

	public ShapeRecord2 insertAutoShape(int pos, short offsetX, short offsetY, short width, short height, boolean header)
	{
		TextString anchorText = new TextString("\b");
		writeRun(anchorText, pos, false);
		setMarkerAttr(pos, 0);
		ShapeRecord2 cont = (ShapeRecord2)ShapeConverter.addTriangle(getDrawingHolder().shapes, shapeContext, header);
		int shapeId = cont.childAnchor.shapeId;
		drawingGroup.container.group.record.maxShapeId = MathUtil.max(drawingGroup.container.group.record.maxShapeId, shapeId);
		++drawingGroup.container.group.record.savedShapeCount;
		int shapeIndex = addShape(pos, shapeId, offsetX, offsetY, width, height, (byte)0, false);
		((IntValueRecord)cont.blipRef).value = shapeIndex;
		applyToTableCells(shapeIndex, -1, cont);
		return cont;
	}

	public BlipRecord newPictureBlip(FormatConstants.ImageType imageType, Guid blipId, IntHolder extBlipId)
	{
		OfficeArtRecordHolder inst = new OfficeArtRecordHolder();

		ShapeTypes.BlipType blipType = ShapeUtil.toBlipType(imageType);
		BlipRecord blipStore = new BlipRecord(blipType);
		inst.add(blipStore);
		blipStore.blipTypeAlt = blipType;
		blipStore.blipType = blipType;
		blipId.assign(blipStore.uid.value);
		blipStore.marker = '\u00ff';
		blipStore.sizeWidth = 0;
		blipStore.sizeHeight = 1;
		blipStore.sizeDepth = 0;

		int index = BinaryIo.addItem(drawingGroup.container.blipStore.entries, inst, false);
		if (extBlipId != null)
		{
			extBlipId.setValue(index);
		}
		++drawingGroup.container.blipStore.header.instance;

		return blipStore;
	}

	public SectionRun findSectionAt(int pos, IntHolder sectionIdx, IntHolder pieceIdx)
	{
		return (SectionRun)findParagraphAt(propertyTable, pos, sectionIdx, pieceIdx);
	}

	public SectionRun findSection(IntHolder sectionIdx, IntHolder pieceIdx)
	{
		return (SectionRun)nextParagraph(propertyTable, sectionIdx, pieceIdx);
	}

	public FlagHeader findRunAt(int pos, IntHolder runIdx)
	{
		FlagHeader result = null;
		SlotTableC offsets = pieceTable.body.pieces;
		for (int i = 0; i < offsets.count; i++)
		{
			int start = offsets.starts[i];
			int end = offsets.starts[i + 1];
			if (start <= pos && pos < end)
			{
				if (runIdx != null)
				{
					runIdx.setValue(i);
				}
				return (FlagHeader)BinaryIo.elementAt(offsets.entries, i);
			}
		}
		return result;
	}

	public ConditionSet findParagraphAt(OffsetTable table, int position, IntHolder paraIndex, IntHolder runIndex)
	{
		ConditionSet para = null;
		int sectionPos = position;
		if (sectionPos <= charCount)
		{
			int bytePos = baseOffset() + sectionPos * (wide ? 2 : 1);
			int pieceCount = BinaryIo.countOf(table.entries);
			boolean found = false;
			int paraIndex2 = 0;
			for (int pieceIndex = 0; pieceIndex < pieceCount; pieceIndex++)
			{
				EntryTable piece = (EntryTable)BinaryIo.elementAt(table.entries, pieceIndex);
				if (piece.count <= bytePos && piece.limit > bytePos)
				{
					int paraCount = BinaryIo.countOf(piece.table);
					for (; paraIndex2 < paraCount; paraIndex2++)
					{
						para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex2);
						if (para.rowIndex <= bytePos && para.colIndex > bytePos)
						{
							found = true;
							if (paraIndex != null)
							{
								paraIndex.setValue(pieceIndex);
							}
							if (runIndex != null)
							{
								runIndex.setValue(paraIndex2);
							}
							break;
						}
					}
					break;
				}
			}
			if (!found)
			{
				para = null;
			}
		}
		return para;
	}

	public ConditionSet nextParagraph(OffsetTable table, IntHolder paraIndex, IntHolder runIndex)
	{
		ConditionSet para = null;
		EntryTable piece = (EntryTable)BinaryIo.elementAt(table.entries, paraIndex.getValue());
		int paraCount = BinaryIo.sizeOf(piece.table);
		if (runIndex.getValue() < paraCount - 1)
		{
			if (runIndex != null)
			{
				runIndex.setValue(runIndex.getValue() + 1);
			}
			para = (ConditionSet)BinaryIo.elementAt(piece.table, runIndex.getValue());
		}
		else
		{
			if (paraIndex != null)
			{
				paraIndex.setValue(paraIndex.getValue() + 1);
			}
			if (runIndex != null)
			{
				runIndex.setValue(0);
			}
			int pieceCount = BinaryIo.sizeOf(table.entries);
			if (paraIndex.getValue() < pieceCount)
			{
				piece = (EntryTable)BinaryIo.elementAt(table.entries, paraIndex.getValue());
				para = (ConditionSet)BinaryIo.itemAt(piece.table, runIndex.getValue());
			}
		}
		return para;
	}

	public PackedFlagsAtom shapeOf(SymbolRegistry factory, int pos)
	{
		return factory != null ? (PackedFlagsAtom)factory.entryAt(pos) : null;
	}

	public BoolCellRule applyCharStyle(int charPos, char key, byte value)
	{
		IntHolder headerIdx = new IntHolder(0);
		IntHolder runIdx = new IntHolder(0);
		int segStart = 0;
		int segEnd = 0;
		findFrameAt(charPos, headerIdx, runIdx);
		segStart = baseOffset() + charPos * (wide ? 2 : 1);
		// split off the character at charPos into a run of its own
		if (charPos + 1 < charCount)
		{
			segEnd = segStart + (wide ? 2 : 1) * 1;
			ensureRunBoundary(charProps, headerIdx.getValue(), runIdx.getValue(), segEnd);
		}
		BoolCellRule run = (BoolCellRule)ensureRunBoundary(charProps, headerIdx.getValue(), runIdx.getValue(), segStart);
		BinaryIo.clear(run.properties);
		ChunkValidator.setByteValue(run, key, value);
		return run;
	}

	public void applyHeadingAt(int pos, byte level)
	{
		TextString lineBreak = new TextString("\f");
		int paraPos = pos + 1;
		writeRun(lineBreak, pos, true);
		int secCount = BinaryIo.countOf(sections);
		for (int secIdx = 0; secIdx < secCount; secIdx++)
		{
			ItemGroup sec = (ItemGroup)BinaryIo.elementAt(sections, secIdx);
			if (sec.endIndex > paraPos)
			{
				// split the section at paraPos; the new part carries the break kind
				int secEnd = sec.endIndex;
				ItemGroup sec2 = new ItemGroup(paraPos, secEnd);
				sec.endIndex = paraPos;
				boolean foundExistingRec = false;
				int recCount = BinaryIo.countOf(sec.items);
				for (int recIdx = 0; recIdx < recCount; recIdx++)
				{
					FieldValue rec = (FieldValue)BinaryIo.elementAt(sec.items, recIdx);
					FieldValue rec2 = rec.copy();
					BinaryIo.addItem(sec2.items, rec2, false);
					if (rec2.header == '\u3009')
					{
						rec2.byteValue = level;
						foundExistingRec = true;
					}
				}
				if (!foundExistingRec)
				{
					FieldValue rec = new FieldValue();
					rec.header = '\u3009';
					rec.valueKind = '\u0001';
					rec.byteValue = level;
					BinaryIo.addItem(sec2.items, rec, false);
				}
				BinaryIo.insertItem(sections, sec2, secIdx + 1, false);
				IndexRange fd = new IndexRange();
				sectionDescriptors.insert(paraPos, fd, 0, false, 0);
				break;
			}
		}
	}

	public void applyTitleFormat(int startPos, int titleLevel)
	{
		TextString pageBreak = new TextString("\r");
		writeRun(pageBreak, startPos, true);
		setCharInRange(startPos, 1, '\u0801');
		setCharInRange(startPos, 1, '\u4804');
		setCharInRange(startPos, 1, '\u6805');
		setCharInRange(startPos, 1, '\u0800');
		setCharInRange(startPos, 1, '\u4863');
		setCharInRange(startPos, 1, '\u6864');
		if (titleLevel != -1)
		{
			if (titleLevel == 0)
			{
				replaceChars(startPos, 1, '\u2416');
				replaceChars(startPos, 1, '\u6649');
			}
			else
			{
				applyRunProperty(startPos, 1, '\u2416', (byte)1);
				applyRunPropertyInt(startPos, 1, '\u6649', titleLevel);
				if (titleLevel > 1)
				{
					applyRunProperty(startPos, 1, '\u244b', (byte)1);
				}
			}
		}
	}

	public void setCharInRange(int startPos, int endPos, char charId)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = baseOffset() + startPos * (wide ? 2 : 1);
				segEnd = segStart + endPos * (wide ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(charProps.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(charProps.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.findCriterion(charId) != null)
								{
									if (para.colIndex > segEnd)
									{
										ensureRunBoundary(charProps, pieceIndex, paraIndex, segEnd);
									}
									if (para.rowIndex < segStart)
									{
										para = ensureRunBoundary(charProps, pieceIndex, paraIndex, segStart);
									}
									ChunkValidator.removeProperty(para, charId);
								}
							}
						}
					}
				}
			}
		}
	}

	public void setCharAndFlagInRange(int startPos, int endPos, char key, byte value)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = baseOffset() + startPos * (wide ? 2 : 1);
				segEnd = segStart + endPos * (wide ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(charProps.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(charProps.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.colIndex > segEnd)
								{
									ensureRunBoundary(charProps, pieceIndex, paraIndex, segEnd);
								}
								if (para.rowIndex < segStart)
								{
									para = ensureRunBoundary(charProps, pieceIndex, paraIndex, segStart);
								}
								ChunkValidator.setByteValue(para, key, value);
							}
						}
					}
				}
			}
		}
	}

	public void setTwoCharsInRange(int startPos, int endPos, char oldKey, char newKey)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos > charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = baseOffset() + startPos * (wide ? 2 : 1);
				segEnd = segStart + endPos * (wide ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(charProps.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(charProps.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int paraIndex = BinaryIo.sizeOf(piece.table); --paraIndex >= 0;)
						{
							ConditionSet para = (ConditionSet)BinaryIo.elementAt(piece.table, paraIndex);
							if (para.rowIndex < segEnd && para.colIndex > segStart)
							{
								if (para.colIndex > segEnd)
								{
									ensureRunBoundary(charProps, pieceIndex, paraIndex, segEnd);
								}
								if (para.rowIndex < segStart)
								{
									para = ensureRunBoundary(charProps, pieceIndex, paraIndex, segStart);
								}
								ChunkValidator.remapEntry(para, oldKey, newKey);
							}
						}
					}
				}
			}
		}
	}

	public void setCharAndIntInRange(int startPos, int endPos, char key, int value)
	{
		int segEnd = 0;
		int segStart = 0;
		if (startPos < charCount)
		{
			if (startPos + endPos >= charCount)
			{
				endPos = charCount - startPos;
			}
			if (endPos > 0)
			{
				segStart = baseOffset() + startPos * (wide ? 2 : 1);
				segEnd = segStart + endPos * (wide ? 2 : 1);
				for (int pieceIndex = BinaryIo.sizeOf(charProps.entries); --pieceIndex >= 0;)
				{
					EntryTable piece = (EntryTable)BinaryIo.elementAt(charProps.entries, pieceIndex);
					if (piece.count < segEnd && piece.limit > segStart)
					{
						for (int runIndex = BinaryIo.sizeOf(piece.table); --runIndex >= 0;)
						{
							ConditionSet run = (ConditionSet)BinaryIo.elementAt(piece.table, runIndex);
							if (run.rowIndex < segEnd && run.colIndex > segStart)
							{
								if (run.colIndex > segEnd)
								{
									ensureRunBoundary(charProps, pieceIndex, runIndex, segEnd);
								}
								if (run.rowIndex < segStart)
								{
									run = ensureRunBoundary(charProps, pieceIndex, runIndex, segStart);
								}
								ChunkValidator.setIntValue(run, key, value);
							}
						}
					}
				}
			}
		}
	}
}
