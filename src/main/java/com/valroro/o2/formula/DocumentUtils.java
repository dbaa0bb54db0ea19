package com.valroro.o2.formula;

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
	 * The picture record a binary document's data stream keeps for an inline picture (its PICF
	 * and OfficeArt shape): kind 'd' (a shape), the image's goal size and scale, a picture frame
	 * numbered shapeId whose blip (pib) is blipIndex, and the image itself, under a new id, in the
	 * shape's blip record. The caller owns it.
	 */
	public static CompositeRecord2 createPictureShapeFromRecord(com.valroro.o2.xml.ScaledItem image, int shapeId, int blipIndex)
	{
		CompositeRecord2 record = new CompositeRecord2();
		record.header.info.code = 'd';
		record.header.packed.code1 = (char) image.width;
		record.header.packed.code2 = (char) image.height;
		record.header.packed.code3 = image.scaleX;
		record.header.packed.code4 = image.scaleY;

		ShapeRecord2 shape = new ShapeRecord2();
		shape.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptPictureFrame);
		shape.childAnchor.shapeId = shapeId;
		shape.childAnchor.hasSpt = true;
		shape.clientAnchor = new EndRecord();
		shape.clientAnchor.addEntryWithFlags('\u0104', true, false, blipIndex);
		record.body.header = shape;

		ShapeTypes.BlipType type = ShapeUtil.toBlipType(image.itemType);
		BlipRecord blip = new BlipRecord(type);
		com.valroro.o2.xml.Guid id = new com.valroro.o2.xml.Guid();
		id.generateRandom();
		id.toBytes(blip.blipProps.bytes);
		blip.marker = '\u00ff';
		blip.sizeHeight = 1;
		ShapeProperties2 data = newBlipData(type);
		if (data != null && image.getData() != null)
		{
			id.toBytes(data.fixedProperties.bytes);
			data.complexData = (com.valroro.collect.ByteArrayData) image.getData().retain();
			blip.blipData = data;
		}
		id.release();
		com.valroro.o2.xml.BinaryIo.insertItem(record.body.children, blip, false);
		return record;
	}

	/** The blip record (OfficeArtBlip) kind that holds a picture of this type; null for an unknown type. */
	private static ShapeProperties2 newBlipData(ShapeTypes.BlipType type)
	{
		switch (type)
		{
			case msoblipEMF:
				return new ConnectorShapeProperties();
			case msoblipWMF:
				return new LineShapeProperties();
			case msoblipPICT:
				return new PolygonShapeProperties();
			case msoblipJPEG:
			case msoblipCMYKJPEG:
				return new PictureShapeProperties();
			case msoblipPNG:
				return new ShapeIdProperties();
			case msoblipDIB:
				return new GradientShapeProperties();
			case msoblipTIFF:
				return new TextShapeProperties();
			default:
				return null;
		}
	}
}
