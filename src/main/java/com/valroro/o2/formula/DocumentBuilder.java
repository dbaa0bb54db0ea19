/*
 * Converts between raw document bytes and an editable LayoutNode. parse hands the bytes to
 * ChunkValidator.parseDocument for a DocumentText model, then buildDocument turns that model into
 * a LayoutNode while the node is locked, applying page settings, numbering, styles and the run
 * sequence. render goes the other way: it uses the model cached in node.layout, building one with
 * buildLayout if none exists, and ChunkValidator.buildDocument serialises it. A PropertyApplier
 * travels with both directions, retained into node.selectionCache and into the model's
 * drawingGroup. applyColumnWidths derives table column widths from per-row cell boundaries.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ValueSlot;

public class DocumentBuilder extends ShapeHelper
{
	/**
	 * Returns the serialised bytes, or null when no model could be built, serialisation returned
	 * null, or any exception was thrown. Exceptions are swallowed after the node is unlocked. A
	 * model built here is cached in layout.layout so later calls reuse it.
	 */
	public static ByteArrayData render(LayoutNode layout,ValueSlot valueSlot,EmptyFormatRecord emptyFormatRecord)
	{
		ByteArrayData result = null;

		try
		{
			// The lock is reset at the end, or in the catch below if an exception is thrown.
			layout.setLocked(true);

			// The model is built only when the node has none cached; a model set by parse or
			// newDocument is reused as is.
			if (layout.layout == null)
			{
				layout.layout = buildLayout(layout);
			}

			if (layout.layout != null)
			{
				result = ChunkValidator.buildDocument(layout.layout,valueSlot,emptyFormatRecord);

				// The document is marked saved only when output was produced and the save options,
				// if any, are for a save the user asked for.
				if (result != null && (emptyFormatRecord == null || emptyFormatRecord.manualSave))
				{
					layout.setDirty(false);
				}
			}

			layout.setLocked(false);
		}
		catch (Exception ex)
		{
			layout.setLocked(false);
		}

		return result;
	}

	/**
	 * Creates a fresh DocumentText from the node and fills its byte stream. One DataBlockWriter
	 * collects bytes from the field results and the style sheets. The steps run in a fixed
	 * sequence, and the same two vectors are handed first to applyStyleLists and later to
	 * writeStyleSheets, so those two calls stay in that order.
	 */
	public static DocumentText buildLayout(LayoutNode layoutNode)
	{
		DocumentText documentModel;
		final ObjectVector objectVector1;
		final ObjectVector objectVector2;
		final DataBlockWriter dataBlockWriter;

		documentModel = new DocumentText();

		// The model takes its own retained reference to the node's selection cache, or null if the
		// node has none.
		documentModel.drawingGroup = (PropertyApplier) (layoutNode.selectionCache == null ? null : layoutNode.selectionCache.retain());

		objectVector1 = BinaryIo.createCleared();
		objectVector2 = BinaryIo.createCleared();

		dataBlockWriter = new DataBlockWriter(10240);

		DocumentUtils.applyFieldResult(layoutNode,dataBlockWriter);
		DocumentUtils.loadDocumentSettings(documentModel,layoutNode);
		DocumentUtils.resetDocumentState(documentModel,layoutNode);
		DocumentUtils.initDefaults(documentModel,layoutNode);
		DocumentUtils.applySectionBounds(documentModel,layoutNode);
		DocumentUtils.applyStyleLists(documentModel,layoutNode,objectVector1,objectVector2);
		DocumentUtils.initStyleRuns(documentModel,layoutNode);
		DocumentUtils.initDocumentInfo(documentModel,layoutNode);
		DocumentUtils.initDefaultFormatting(documentModel,layoutNode);
		DocumentUtils.initUnknownStyle(documentModel,layoutNode);
		DocumentUtils.initTableBorders(documentModel,layoutNode);
		DocumentUtils.applyStylePositions(documentModel,layoutNode);
		DocumentUtils.applyRemarks(documentModel,layoutNode);
		DocumentUtils.writeStyleSheets(documentModel,objectVector1,objectVector2,dataBlockWriter);
		DocumentUtils.initGeneralSettings(documentModel,layoutNode);

		// The writer's content is padded and then detached into the model as its byte stream. The
		// writer and both scratch vectors are released afterwards because the model keeps only the
		// detached block.
		dataBlockWriter.padTo(0,4096);
		documentModel.byteStream = dataBlockWriter.detachBlock();

		if (objectVector1 != null)
		{
			objectVector1.release();
		}
		if (objectVector2 != null)
		{
			objectVector2.release();
		}

		dataBlockWriter.release();

		return documentModel;
	}

	/**
	 * Returns null when parsing yields no model or when any exception occurs; exceptions are
	 * swallowed without a trace. The PropertyApplier is filled during parsing and retained by the
	 * node in buildDocument, so this method's own reference is released afterwards.
	 */
	public static LayoutNode parse(ByteArrayData byteArrayData,ValueSlot valueSlot,EmptyFormatRecord emptyFormatRecord)
	{
		LayoutNode layoutNode;
		PropertyApplier propertyApplier;
		DocumentText documentModel;

		layoutNode = null;

		try
		{
			propertyApplier = new PropertyApplier();

			documentModel = ChunkValidator.parseDocument(byteArrayData,valueSlot,propertyApplier,emptyFormatRecord);

			if (documentModel != null)
			{
				layoutNode = buildDocument(documentModel,propertyApplier);
				if (layoutNode != null)
				{
					// On success the parsed model stays cached as the node's layout, so a later
					// render can serialise it without rebuilding. Otherwise the model is released
					// here.
					layoutNode.layout = documentModel;
				}
				else if (documentModel != null)
				{
					documentModel.release();
				}
			}

			propertyApplier.release();
		}
		catch (Exception e)
		{
		}

		return layoutNode;
	}

	/**
	 * Builds a LayoutNode from a parsed model while the node is locked, then refreshes and unlocks
	 * it. Four RecordRefs carry state between the steps. resolveProperty fills packetStateRef, and
	 * its record feeds buildParagraphProperties. applyRunSequence then receives all four refs
	 * while walking the text from position 0 to bitmap.textLength. List levels, overrides,
	 * hyperlinks, columns and tabs are applied only after the run sequence.
	 */
	public static LayoutNode buildDocument(DocumentText documentModel,PropertyApplier propertyApplier)
	{
		final RecordRef packetStateRef;
		final RecordRef tablePropertiesRef;
		final RecordRef boolCellRuleRef;
		final RecordRef charPropertiesRef;
		final LayoutContext layoutContext;
		final LayoutNode layoutNode;
		PacketState packetState;
		TableProperties tableProperties;
		BoolCellRule boolCellRule;

		packetStateRef = new RecordRef();
		tablePropertiesRef = new RecordRef();
		boolCellRuleRef = new RecordRef();
		charPropertiesRef = new RecordRef();

		layoutContext = new LayoutContext(documentModel);

		// The context range is set from 0, 0 and the model's bookmarks3 before any lookup uses the
		// context.
		layoutContext.setRange(0,0,documentModel.bookmarks3);

		layoutNode = new LayoutNode();

		layoutNode.selectionCache = (PropertyApplier) (propertyApplier == null ? null : propertyApplier.retain());
		layoutNode.layout = documentModel;

		layoutNode.setLocked(true);

		applyPageSize(documentModel,layoutNode);
		applyPageMargins(documentModel,layoutNode);
		applyNumbering(documentModel,layoutNode);
		applyNamedStyles(documentModel,layoutNode);

		tablePropertiesRef.setRecord(ChunkValidator.resolveProperty(documentModel,packetStateRef,layoutContext));
		boolCellRuleRef.setRecord(DocumentUtils.buildParagraphProperties(layoutContext,documentModel,layoutNode,(PacketState) packetStateRef.getRecord(),charPropertiesRef));

		DocumentUtils.applyRunSequence(documentModel,propertyApplier,layoutNode,null,0,documentModel.bitmap.textLength,packetStateRef,tablePropertiesRef,boolCellRuleRef,charPropertiesRef,layoutContext);

		packetState = (PacketState) packetStateRef.detachRecord();
		tableProperties = (TableProperties) tablePropertiesRef.detachRecord();
		boolCellRule = (BoolCellRule) boolCellRuleRef.detachRecord();

		DocumentUtils.applyListLevels(documentModel,layoutNode);
		DocumentUtils.applyListOverrides(documentModel,layoutNode);
		DocumentUtils.applyHyperlinks(documentModel,layoutNode);
		DocumentUtils.applyColumnLayout(documentModel,layoutNode);
		DocumentUtils.applyDefaultTabs(layoutContext,documentModel,layoutNode);

		// The layout is refreshed while the node is still locked; unlocking is the last step
		// performed on the node.
		layoutNode.refreshLayout();
		layoutNode.setLocked(false);

		charPropertiesRef.clear();

		if (packetState != null)
		{
			packetState.release();
		}

		layoutContext.release();

		packetStateRef.release();
		tablePropertiesRef.release();
		boolCellRuleRef.release();
		charPropertiesRef.release();

		return layoutNode;
	}

	/**
	 * Creates an empty, locked node with a new PropertyApplier as its selection cache. The
	 * optional record is attached before buildLayout reads the node, so the first model is built
	 * with that record in place. Numbering is applied only after the model exists, and the node is
	 * unlocked last.
	 */
	public static LayoutNode newDocument(DoubleRecord doubleRecord)
	{
		LayoutNode layoutNode;

		layoutNode = new LayoutNode();

		layoutNode.setLocked(true);

		layoutNode.selectionCache = new PropertyApplier();

		if (doubleRecord != null)
		{
			layoutNode.attachRecord(doubleRecord);
		}

		layoutNode.layout = buildLayout(layoutNode);

		NumberFormatter.applyNumbering(layoutNode);

		layoutNode.setLocked(false);

		return layoutNode;
	}

	/**
	 * Copies flagBit0 of the line index's delegate into the store's even-and-odd setting. When
	 * lineIndex or its delegate is null, the store keeps its current setting.
	 */
	public static void applyPageSize(DocumentText documentModel,LayoutNode layoutNode)
	{
		PayloadRecord payloadRecord;

		if (documentModel.lineIndex != null && (payloadRecord = documentModel.lineIndex.delegate) != null)
		{
			layoutNode.store.setEvenAndOdd(payloadRecord.flagBit0);
		}
	}

	/**
	 * Fills all nine levels of numberingTable with one ParagraphProperties3 per level. Each level
	 * starts from the reference entry's level list. The first override in listRecord3 whose kind
	 * equals the level then either replaces the block with its extra data or, when hidden,
	 * supplies a level value. The block header gives the format, level, indent, alignment and
	 * suffix. The lead and trail property lists, when not empty, add spacing, bullet tab info and
	 * tab stops.
	 */
	public static void applyListLevels(DocumentText documentModel,LayoutNode layoutNode,NumberingTable numberingTable,BinaryHeaderRecord binaryHeaderRecord,ListRecord3 listRecord3,ReferenceEntry referenceEntry)
	{
		int x;
		int i;
		int count;
		int levelCount;
		int listLevel;
		ObjectVector levels;
		ControlHeader controlHeader;
		ParagraphProperties3 paragraphProperties3;
		RecordHeader recordHeader;
		ExpressionBlock expressionBlock;
		FormatEnums.ListNumberingType numberingType;

		// A locked reference entry counts as one level and any other entry as nine; levelCount - 1
		// is the bound passed when picking the entry for each level x.
		levelCount = referenceEntry.locked ? 1 : 9;
		levels = referenceEntry.handle;

		// an explicit level number found in the overrides is kept for the following levels
		listLevel = -1;

		for (x = 0; x < 9; x++)
		{
			expressionBlock = (ExpressionBlock) BinaryIo.itemAt2(levels,MathUtil.clampNonNegative(x,levelCount - 1));

			for (i = 0, count = BinaryIo.countOf((ObjectList) listRecord3.items); i < count; i++)
			{
				recordHeader = (RecordHeader) BinaryIo.itemAt2(listRecord3.items,i);

				// Only the first override with a matching kind is used; the break skips any later
				// ones.
				if (recordHeader.kind == x)
				{
					if (recordHeader.hasExtra && recordHeader.extra != null)
					{
						expressionBlock = recordHeader.extra;
					}
					else if (recordHeader.hidden)
					{
						listLevel = recordHeader.count;
					}

					break;
				}
			}

			controlHeader = expressionBlock.header;

			numberingType = DocumentUtils.numberFormatFromCode(controlHeader.kind);

			paragraphProperties3 = new ParagraphProperties3();

			paragraphProperties3.setListType(numberingType);

			// Bullet and no-numbering levels get no level value or indent; every other format
			// does.
			if (numberingType != FormatEnums.ListNumberingType._dlt_none && numberingType != FormatEnums.ListNumberingType._dlt_bullet)
			{
				// A value held in listLevel takes precedence over the header's tag.
				paragraphProperties3.setLevel(listLevel != -1 ? listLevel : controlHeader.tag);

				if (controlHeader.shrink)
				{
					// The stored style value is one lower than the indent set here, so style 2
					// gives indent 3.
					paragraphProperties3.setIndent(controlHeader.style + 1);
				}
			}

			// Level text is formatted only from a non-empty tail, and the temporary string is
			// released once the setter has been given it.
			if (expressionBlock.tail != null && expressionBlock.tail.length > 0)
			{
				TextString textString = DocumentUtils.formatLevelText(expressionBlock.tail);

				paragraphProperties3.setListInfo(textString);

				if (textString != null)
				{
					textString.release();
				}
			}

			paragraphProperties3.setAlignment(DocumentUtils.alignmentFromCode(controlHeader.variant));
			paragraphProperties3.setTabStyle(DocumentUtils.suffixFromCode(controlHeader.width));

			if (!BinaryIo.isEmpty((ObjectList) expressionBlock.lead))
			{
				CharacterProperties characterProperties;

				characterProperties = new CharacterProperties();

				DocumentUtils.applyFrameProperties(documentModel,layoutNode,characterProperties,expressionBlock.lead);

				DoubleHolder doubleHolder;

				doubleHolder = new DoubleHolder();

				if (characterProperties.readIndent(doubleHolder))
				{
					paragraphProperties3.setSpaceBefore(doubleHolder.getValue());
				}

				ParagraphSpacing paragraphSpacing;

				// Spacing after is copied only when bit 0 of the border spacing flags is set:
				// flags 3 qualifies, flags 2 does not.
				if ((paragraphSpacing = characterProperties.getBorderRaw()) != null && (paragraphSpacing.getFlags() & 1) != 0)
				{
					paragraphProperties3.setSpaceAfter(paragraphSpacing.getSpaceBeforeInherited());
				}

				TabStopList2 tsl2;

				// Bullet tab info is replaced only by a tab list with at least one active stop.
				if ((tsl2 = characterProperties.getTabsRaw()) != null && tsl2.activeCount() > 0)
				{
					paragraphProperties3.getOrCreateBulletInfo().replaceWith(tsl2);
				}

				characterProperties.release();
			}

			if (!BinaryIo.isEmpty((ObjectList) expressionBlock.trail))
			{
				CharacterProperties2 characterProperties2;

				characterProperties2 = new CharacterProperties2();

				DocumentUtils.applyCharacterProperties(null,documentModel,layoutNode,characterProperties2,expressionBlock.trail);

				paragraphProperties3.setTabStops(characterProperties2);

				characterProperties2.release();
			}

			// Each level's properties go to the table by level index, and the local reference is
			// then released.
			numberingTable.setLevel(x,paragraphProperties3);

			paragraphProperties3.release();
		}
	}

	/**
	 * Derives a table's column widths from the cell boundary lists stored with each row. The first
	 * pass gathers every distinct boundary across the rows. If the rows are consistent, the sorted
	 * boundaries give the widths, and cells that span several boundaries get a repeat count.
	 * Otherwise the widths come from the first row's cells alone.
	 */
	public static void applyColumnWidths(Table table,double fractionalDays)
	{
		DocumentText documentModel;
		DataTable dataTable;
		FieldValue fieldValue;
		boolean consistent;
		int firstRow;
		int firstColumn;
		int columnCount;
		int lineBreak;
		int index;
		int x;
		int offset_size;
		int[] offsets;
		TableRow3 tableRow3;

		documentModel = table.getStaff().layout;

		firstRow = table.getY();
		firstColumn = table.countMarkers();
		// columnCount holds table.getRowCount() and is used below as the number of rows to visit,
		// each addressed by index x.
		columnCount = table.getRowCount();

		// offsets is a growable list of distinct boundaries, and index counts its used slots. The
		// array grows by 10 when full, so the eleventh distinct value grows it from 10 to 20
		// slots.
		offset_size = 10;
		offsets = new int[offset_size];

		index = 0;

		// collect the distinct cell boundaries of all rows
		for (consistent = true, x = 0; consistent && x < columnCount; x++)
		{
			lineBreak = documentModel.findNextLineBreak(firstRow,firstColumn,x);

			if ((fieldValue = documentModel.findSection(documentModel.findLineEnd(lineBreak,firstColumn,documentModel.countLineBreaks(lineBreak,firstColumn)),new IntHolder(0),new IntHolder(0)).findCriterion('\ud608')) != null)
			{
				dataTable = new DataTable();

				dataTable.readFrom(fieldValue.toBytes(),fieldValue.valueKind);

				if (dataTable.offsets != null)
				{
					// A row whose first and last boundaries equal these two fixed values marks the
					// table inconsistent, which sends it to the fallback below.
					if (dataTable.offsets[0] == -108 && dataTable.offsets[dataTable.count] == 8414)
					{
						consistent = false;
					}

					// A row of count cells carries count + 1 boundaries, hence the inclusive
					// bound. Two equal neighbouring boundaries mean a zero-width cell and also
					// mark the table inconsistent.
					for (int x2 = 0; consistent && x2 <= dataTable.count; x2++)
					{
						int y;
						short value;
						boolean known;

						value = dataTable.offsets[x2];

						if (x2 > 0 && value == dataTable.offsets[x2 - 1])
						{
							consistent = false;
						}
						else
						{
							// This linear search keeps offsets free of duplicates, so a boundary
							// shared by several rows is stored only once.
							for (known = false, y = 0; !known && y < index; y++)
							{
								if (offsets[y] == value)
								{
									known = true;
								}
							}

							if (!known)
							{
								if (index == offset_size)
								{
									int[] tmp;

									tmp = new int[offset_size += 10];
									ByteArrays.copyInts(tmp,0,offsets,0,index);
									offsets = tmp;
								}

								offsets[index++] = value;
							}
						}
					}
				}

				dataTable.release();
			}
		}

		// index stays 0 when no row carried boundary data, which also falls back to the first-row
		// widths.
		if (consistent && index != 0)
		{
			// Widths are the differences of adjacent sorted boundaries: boundaries 0, 1440 and
			// 2880 give two widths of 1440.
			BinaryIo.sortInts(offsets,index);

			for (x = 0; x < index - 1; x++)
			{
				table.storeWidth(x,(short) (offsets[x + 1] - offsets[x]));
			}

			for (x = 0; x < columnCount; x++)
			{
				lineBreak = documentModel.findNextLineBreak(firstRow,firstColumn,x);

				if ((fieldValue = documentModel.findSection(documentModel.findLineEnd(lineBreak,firstColumn,documentModel.countLineBreaks(lineBreak,firstColumn)),new IntHolder(0),new IntHolder(0)).findCriterion('\ud608')) != null)
				{
					dataTable = new DataTable();

					dataTable.readFrom(fieldValue.toBytes(),fieldValue.encodedSize());

					if (dataTable.offsets != null)
					{
						int column;
						int prev;
						short offset;
						int y;
						int y2;

						tableRow3 = (TableRow3) table.getRowAt(x);

						// a cell covering several boundaries is spanned over that many columns
						for (prev = 0, column = 0; column < dataTable.count; prev = y2)
						{
							offset = dataTable.offsets[column + 1];

							for (y = 1; prev + y < index && offset != offsets[prev + y]; y++)
							{
								;
							}

							if ((y2 = prev + y) > prev + 1)
							{
								((TimedCell) tableRow3.getChildAtIndex(column)).setRepeatCount(y);
							}

							column++;
						}

						// After any repeat counts change, the row recomputes its cell offsets.
						tableRow3.updateCellOffsets();
					}

					dataTable.release();
				}
			}
		}
		else
		{
			TimedCell timedCell;
			double value;

			tableRow3 = (TableRow3) table.getRowAt(0);
			columnCount = tableRow3.cellCount();

			for (int x2 = 0; x2 < columnCount; x2++)
			{
				// An unlocked cell counts as 1.0, a locked hidden cell as its fractional day times
				// fractionalDays, and any other locked cell as its time fraction. The result is
				// then multiplied by 1440.
				value = (!(timedCell = (TimedCell) tableRow3.getChildAtIndex(x2)).isLocked() ? 1.0d : timedCell.isHidden() ? timedCell.getFractionalDay() * fractionalDays : timedCell.getTimeFraction()) * 1440.0;

				// Rounds half away from zero before narrowing to a short, so 1080.4 becomes 1080
				// and -360.6 becomes -361.
				table.storeWidth(x2,(short) (int) (value < 0.0 ? value - 0.5 : value + 0.5));
			}
		}
	}

	public static void applyPageMargins(DocumentText documentModel,LayoutNode layoutNode)
	{
		PayloadRecord payloadRecord;

		// A zero or negative charA leaves the node's default tab stop unchanged; a charA of 720
		// gives 0.5.
		if (documentModel.lineIndex != null && (payloadRecord = documentModel.lineIndex.delegate) != null && payloadRecord.charA > 0)
		{
			// The default tab stop (dxaTab) is held in twips; the cast applies before division, so
			// values above 32767 wrap before being turned into inches.
			layoutNode.setDefaultTabStop((short) payloadRecord.charA / 1440.0);
		}
	}

	/**
	 * Installs the bullet and numbered list templates as the node's header and footer. It then
	 * builds one NumberingTable for each list pair whose id is found among the model's bookmarks.
	 * lists and flags are read in parallel by index, so entry x of one belongs with entry x of the
	 * other. Lists with no matching reference entry are skipped.
	 */
	public static void applyNumbering(DocumentText documentModel,LayoutNode layoutNode)
	{
		NumberingTable numberingTable;
		BinaryHeaderRecord binaryHeaderRecord;
		ListRecord3 listRecord3;
		ReferenceEntry referenceEntry;
		ListPairContainer listPairContainer;

		TextRunHolder textRunHolder;

		textRunHolder = NumberFormatter.getBulletList();

		// The local reference to each template is released once the node has been given it.
		layoutNode.setHeader(textRunHolder);

		if (textRunHolder != null)
		{
			textRunHolder.release();
		}

		textRunHolder = NumberFormatter.getNumberedList();

		layoutNode.setFooter(textRunHolder);

		if (textRunHolder != null)
		{
			textRunHolder.release();
		}

		listPairContainer = documentModel.commentAuthors;

		for (int x = 0, b = BinaryIo.sizeOf((ObjectList) listPairContainer.lists); x < b; x++)
		{
			binaryHeaderRecord = (BinaryHeaderRecord) BinaryIo.itemAt2(listPairContainer.lists,x);
			listRecord3 = (ListRecord3) BinaryIo.itemAt2(listPairContainer.flags,x);

			if ((referenceEntry = documentModel.bookmarks.findById(binaryHeaderRecord.count)) != null)
			{
				numberingTable = new NumberingTable(false,false);

				CharIntKey charIntKey;

				// The key's char is -(x + 1) narrowed to a char, so list 0 gets 0xFFFF and list 1
				// gets 0xFFFE, each paired with the list id.
				numberingTable.setStyleRef(charIntKey = new CharIntKey((char) (- (x + 1)),binaryHeaderRecord.count));

				charIntKey.release();

				applyListLevels(documentModel,layoutNode,numberingTable,binaryHeaderRecord,listRecord3,referenceEntry);

				layoutNode.indexOfShape(numberingTable);

				numberingTable.release();
			}
		}
	}

	/**
	 * Creates a Style for each paragraph or character style in the model's textBuffer and adds it
	 * to the store; table, list and unrecognised kinds are skipped. After all styles are added,
	 * every style in the store's list gets its shape fill. The first added style named "Normal"
	 * becomes the store's default.
	 */
	public static void applyNamedStyles(DocumentText documentModel,LayoutNode layoutNode)
	{
		CellBorderProps cellBorderProps;
		ObjectList objectList;
		Style style;
		Style normalStyle;
		FormatEnums.NamedStyleType kind;
		boolean applicable;

		normalStyle = null;

		for (int x = 0, b = BinaryIo.countOf((ObjectList) documentModel.textBuffer); x < b; x++)
		{
			applicable = true;
			// Null entries in textBuffer are skipped.
			if ((cellBorderProps = (CellBorderProps) BinaryIo.itemAt2(documentModel.textBuffer,x)) != null)
			{
				kind = FormatEnums.NamedStyleType._named_style_invalid;

				// The style kind (stk) is the low four bits of the style base's second word.
				switch (cellBorderProps.borders.charState.endChar & 0x0F)
				{
				case 1:
					kind = FormatEnums.NamedStyleType._named_style_paragraph;
					break;
				case 3:
					applicable = false;
					kind = FormatEnums.NamedStyleType._named_style_table;
					break;
				case 4:
					applicable = false;
					kind = FormatEnums.NamedStyleType._named_style_list;
					break;
				case 2:
					kind = FormatEnums.NamedStyleType._named_style_character;
					break;
				default:
					applicable = false;
				}

				if (applicable)
				{
					style = new Style(layoutNode);
					style.setTabProps(cellBorderProps);
					style.setName(cellBorderProps.shading);
					style.setStyleType(kind);
					layoutNode.store.addStyle(style);

					if (normalStyle == null && BinaryIo.matchesText(cellBorderProps.shading,"Normal"))
					{
						// Retained so the style survives the release below and can be set as the
						// default after the fill pass.
						normalStyle = (Style) style.retain();
					}

					style.release();
				}
			}
		}

		objectList = layoutNode.store.getStyleList();

		// This pass covers the store's whole style list, not only the styles added above.
		for (int x = 0, b = BinaryIo.countOf(objectList); x < b; x++)
		{
			DocumentUtils.applyShapeFill(documentModel,layoutNode,(Style) BinaryIo.itemAt2(objectList,x));
		}

		if (normalStyle != null)
		{
			layoutNode.store.setDefaultStyle(normalStyle);
			normalStyle.release();
		}
	}
}
