package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

/**
 * Helpers that turn the codes a binary word-processing document stores back into model values
 * (list level records, as DocumentBuilder reads them). BackendUtils writes them.
 */
public class DocumentUtils
{
	/** The list numbering type of a stored number-format code; 255 is none, unknown codes decimal. */
	public static FormatEnums.ListNumberingType numberFormatFromCode(byte code)
	{
		int value = code & 0xff;
		if (value == 255)
		{
			return FormatEnums.ListNumberingType._dlt_none;
		}
		if (value < BackendUtils.NUMBER_FORMATS.length && BackendUtils.NUMBER_FORMATS[value] != null)
		{
			return BackendUtils.NUMBER_FORMATS[value];
		}
		return FormatEnums.ListNumberingType._dlt_decimal;
	}

	/** The alignment of a list level's 2-bit code: 0 left, 1 center, 2 right, 3 justified. */
	public static FormatEnums.AlignmentType alignmentFromCode(byte code)
	{
		switch (code & 3)
		{
			case 1:
				return FormatEnums.AlignmentType._na_center;
			case 2:
				return FormatEnums.AlignmentType._na_right;
			case 3:
				return FormatEnums.AlignmentType._na_both;
			default:
				return FormatEnums.AlignmentType._na_left;
		}
	}

	/** What follows a list level's number for its stored code: 1 a space, 2 nothing, others a tab. */
	public static DocFormatTypes.NumberingSuffix suffixFromCode(byte code)
	{
		switch (code)
		{
			case 1:
				return DocFormatTypes.NumberingSuffix._ns_space;
			case 2:
				return DocFormatTypes.NumberingSuffix._ns_nothing;
			default:
				return DocFormatTypes.NumberingSuffix._ns_tab;
		}
	}

	/**
	 * The level text of a stored list level in the form list levels keep ("%1.", as w:lvlText has
	 * it): a stored char 0..8 stands for the number of that level and becomes "%" and the level
	 * plus one; every other char is kept.
	 */
	public static com.valroro.collect.TextString formatLevelText(CharString text)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length; i++)
		{
			char c = text.chars[i];
			if (c < 9)
			{
				result.append('%').append((char) ('1' + c));
			}
			else
			{
				result.append(c);
			}
		}
		return new com.valroro.collect.TextString(result.toString());
	}

	/**
	 * Marks the run of a table row's end mark as that row's end, as PropertyUtils.writeTableProperties
	 * writes a row: in table, the row's nesting depth (the tables it stands in) and a definition for
	 * each of its cells.
	 */
	public static void writeRowProperties(ParagraphRun run, TableRow3 row)
	{
		int depth = 0;
		for (ScoreItem item = row.getParentLink(); item != null; item = item.getParentLink())
		{
			if (item instanceof Table)
			{
				depth++;
			}
		}
		PropertyUtils.writeTableProperties(run, Math.max(depth, 1), row.cellCount());
	}

	/**
	 * The picture record a binary document's data stream keeps for a picture (ColorCodec builds
	 * it): the image's goal size and scale, a picture frame numbered shapeId and the image in the
	 * blip record after it. blipIndex (the picture's number in the stream) is not written: the
	 * frame names the blip that follows it. The caller owns it.
	 */
	public static CompositeRecord2 createPictureShapeFromRecord(com.valroro.o2.xml.ScaledItem image, int shapeId, int blipIndex)
	{
		return ColorCodec.createPictureShape(image.itemType, (short) image.scaleX, (short) image.scaleY,
				(char) image.width, (char) image.height, image.getData(), null, shapeId);
	}

	/*
	 * The steps of the binary (.doc) import and export that DocumentBuilder runs over a document's
	 * parsed records (ChunkValidator.parseDocument reads them, buildDocument writes them). Of the
	 * import, applyRunSequence lays out the text's paragraphs and character runs; the other steps
	 * (styles, lists, sections, fields, and the whole export from a layout) are not written and
	 * leave the model and the layout as they are.
	 */

	public static void applyFieldResult(LayoutNode layoutNode, com.valroro.o2.xml.DataBlockWriter writer)
	{
	}

	public static void loadDocumentSettings(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void resetDocumentState(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void initDefaults(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applySectionBounds(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyStyleLists(DocumentText documentModel, LayoutNode layoutNode, ObjectVector styles, ObjectVector lists)
	{
	}

	public static void initStyleRuns(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void initDocumentInfo(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void initDefaultFormatting(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void initUnknownStyle(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void initTableBorders(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyStylePositions(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyRemarks(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void writeStyleSheets(DocumentText documentModel, ObjectVector styles, ObjectVector lists, com.valroro.o2.xml.DataBlockWriter writer)
	{
	}

	public static void initGeneralSettings(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	/** The paragraph rule of the text's first paragraph; none without parsed records. */
	public static BoolCellRule buildParagraphProperties(LayoutContext context, DocumentText documentModel, LayoutNode layoutNode, PacketState state, com.valroro.o2.xml.RecordRef charProperties)
	{
		return null;
	}

	/**
	 * The text from start to end as paragraphs of the page (parent, or the document's first page):
	 * a paragraph ends at each paragraph, cell or page mark, and its runs follow the character runs,
	 * each with the run's bold (0x0835), italic (0x0836) and size in half points (0x4A43). Field
	 * codes (the text from a field's start to its separator, or to its end when it has none), the
	 * marks and the other control characters but tab are left out.
	 */
	public static void applyRunSequence(DocumentText documentModel, PropertyApplier applier, LayoutNode layoutNode, ScoreItem parent, int start, int end,
			com.valroro.o2.xml.RecordRef packetState, com.valroro.o2.xml.RecordRef tableProperties, com.valroro.o2.xml.RecordRef cellRule,
			com.valroro.o2.xml.RecordRef charProperties, LayoutContext context)
	{
		if (parent == null)
		{
			layoutNode.getStore().ensureNonEmpty();
			parent = layoutNode.getStore().getChildAtIndex(0);
		}
		Paragraph paragraph = null;
		TextRun run = null;
		ConditionSet format = null;
		int runLength = 0;
		int fieldCodes = 0;
		// one entry per open field, true while its code has not reached a separator
		java.util.ArrayDeque<Boolean> openFields = new java.util.ArrayDeque<Boolean>();
		for (int cp = start; cp < end; cp++)
		{
			char ch = documentModel.charAt(cp);
			if (paragraph == null)
			{
				paragraph = ((ParagraphList) parent).addParagraphItem(Integer.MAX_VALUE);
			}
			if (ch == 0x13 || ch == 0x14 || ch == 0x15)
			{
				if (ch == 0x13)
				{
					openFields.push(Boolean.TRUE);
					fieldCodes++;
				}
				else if (ch == 0x14)
				{
					fieldCodes--;
					if (!openFields.isEmpty())
					{
						openFields.pop();
						openFields.push(Boolean.FALSE);
					}
				}
				else if (!openFields.isEmpty() && openFields.pop())
				{
					fieldCodes--;
				}
			}
			else if (ch == 13 || ch == 7 || ch == 12)
			{
				paragraph = null;
				run = null;
			}
			else if (fieldCodes <= 0 && (ch >= 0x20 || ch == 9))
			{
				ConditionSet at = documentModel.findParagraphAt(documentModel.drawingGroup2, cp, null, null);
				if (run == null || at != format)
				{
					run = paragraph.insertTextRun(Integer.MAX_VALUE);
					format = at;
					runLength = 0;
					applyRunFormat(run.getLink(), at);
				}
				run.insertText(runLength++, new TextString(String.valueOf(ch)));
			}
		}
	}

	private static void applyRunFormat(CharacterProperties2 properties, ConditionSet format)
	{
		FieldValue value;
		if (format == null)
		{
			return;
		}
		// 1 sets the property, 0x81 the opposite of the style's (off in the Normal style)
		if ((value = format.findCriterion('\u0835')) != null)
		{
			properties.setBoldFlag(value.byteValue == 1 || value.byteValue == (byte) 0x81);
		}
		if ((value = format.findCriterion('\u0836')) != null)
		{
			properties.setItalicFlag(value.byteValue == 1 || value.byteValue == (byte) 0x81);
		}
		if ((value = format.findCriterion('\u4a43')) != null)
		{
			properties.setCharScale(value.charValue / 2.0, 1);
		}
	}

	public static void applyListLevels(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyListOverrides(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyHyperlinks(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyColumnLayout(DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyDefaultTabs(LayoutContext context, DocumentText documentModel, LayoutNode layoutNode)
	{
	}

	public static void applyFrameProperties(DocumentText documentModel, LayoutNode layoutNode, CharacterProperties properties, ObjectVector sprms)
	{
	}

	public static void applyCharacterProperties(Style style, DocumentText documentModel, LayoutNode layoutNode, CharacterProperties2 properties, ObjectVector sprms)
	{
	}

	public static void applyShapeFill(DocumentText documentModel, LayoutNode layoutNode, Style style)
	{
	}
}
