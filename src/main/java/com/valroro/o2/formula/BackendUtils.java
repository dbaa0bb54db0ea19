package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

/**
 * Helpers that turn model values into the codes the binary word-processing document stores
 * (list level records, as DocumentText writes them). DocumentUtils reads them back.
 */
public class BackendUtils
{
	/** The number-format codes of a binary list level, indexed by code (0..59); 255 is none. */
	static final FormatEnums.ListNumberingType[] NUMBER_FORMATS = {
		FormatEnums.ListNumberingType._dlt_decimal,
		FormatEnums.ListNumberingType._dlt_upperRoman,
		FormatEnums.ListNumberingType._dlt_lowerRoman,
		FormatEnums.ListNumberingType._dlt_upperLetter,
		FormatEnums.ListNumberingType._dlt_lowerLetter,
		FormatEnums.ListNumberingType._dlt_ordinal,
		FormatEnums.ListNumberingType._dlt_cardinalText,
		FormatEnums.ListNumberingType._dlt_ordinalText,
		FormatEnums.ListNumberingType._dlt_hex,
		FormatEnums.ListNumberingType._dlt_chicago,
		FormatEnums.ListNumberingType._dlt_ideographDigital,
		FormatEnums.ListNumberingType._dlt_japaneseCounting,
		FormatEnums.ListNumberingType._dlt_aiueo,
		FormatEnums.ListNumberingType._dlt_iroha,
		FormatEnums.ListNumberingType._dlt_decimalFullWidth,
		FormatEnums.ListNumberingType._dlt_decimalHalfWidth,
		FormatEnums.ListNumberingType._dlt_japaneseLegal,
		FormatEnums.ListNumberingType._dlt_japaneseDigitalTenThousand,
		FormatEnums.ListNumberingType._dlt_decimalEnclosedCircle,
		FormatEnums.ListNumberingType._dlt_decimalFullWidth2,
		FormatEnums.ListNumberingType._dlt_aiueoFullWidth,
		FormatEnums.ListNumberingType._dlt_irohaFullWidth,
		FormatEnums.ListNumberingType._dlt_decimalZero,
		FormatEnums.ListNumberingType._dlt_bullet,
		FormatEnums.ListNumberingType._dlt_ganada,
		FormatEnums.ListNumberingType._dlt_chosung,
		FormatEnums.ListNumberingType._dlt_decimalEnclosedFullstop,
		FormatEnums.ListNumberingType._dlt_decimalEnclosedParen,
		FormatEnums.ListNumberingType._dlt_decimalEnclosedCircleChinese,
		FormatEnums.ListNumberingType._dlt_ideographEnclosedCircle,
		FormatEnums.ListNumberingType._dlt_ideographTraditional,
		FormatEnums.ListNumberingType._dlt_ideographZodiac,
		FormatEnums.ListNumberingType._dlt_ideographZodiacTraditional,
		FormatEnums.ListNumberingType._dlt_taiwaneseCounting,
		FormatEnums.ListNumberingType._dlt_ideographLegalTraditional,
		FormatEnums.ListNumberingType._dlt_taiwaneseCountingThousand,
		FormatEnums.ListNumberingType._dlt_taiwaneseDigital,
		FormatEnums.ListNumberingType._dlt_chineseCounting,
		FormatEnums.ListNumberingType._dlt_chineseLegalSimplified,
		FormatEnums.ListNumberingType._dlt_chineseCountingThousand,
		null,
		FormatEnums.ListNumberingType._dlt_koreanDigital,
		FormatEnums.ListNumberingType._dlt_koreanCounting,
		FormatEnums.ListNumberingType._dlt_koreanLegal,
		FormatEnums.ListNumberingType._dlt_koreanDigital2,
		FormatEnums.ListNumberingType._dlt_hebrew1,
		FormatEnums.ListNumberingType._dlt_arabicAlpha,
		FormatEnums.ListNumberingType._dlt_hebrew2,
		FormatEnums.ListNumberingType._dlt_arabicAbjad,
		FormatEnums.ListNumberingType._dlt_hindiVowels,
		FormatEnums.ListNumberingType._dlt_hindiConsonants,
		FormatEnums.ListNumberingType._dlt_hindiNumbers,
		FormatEnums.ListNumberingType._dlt_hindiCounting,
		FormatEnums.ListNumberingType._dlt_thaiLetters,
		FormatEnums.ListNumberingType._dlt_thaiNumbers,
		FormatEnums.ListNumberingType._dlt_thaiCounting,
		FormatEnums.ListNumberingType._dlt_vietnameseCounting,
		FormatEnums.ListNumberingType._dlt_numberInDash,
		FormatEnums.ListNumberingType._dlt_russianLower,
		FormatEnums.ListNumberingType._dlt_russianUpper,
	};

	/** The stored code of a list numbering type; none (and any type without a code) is 255. */
	public static byte numberFormatCode(FormatEnums.ListNumberingType type)
	{
		if (type != null)
		{
			for (int i = 0; i < NUMBER_FORMATS.length; i++)
			{
				if (NUMBER_FORMATS[i] == type)
				{
					return (byte) i;
				}
			}
		}
		return (byte) 255;
	}

	/** The 2-bit alignment code of a list level: 0 left, 1 center, 2 right, 3 justified. */
	public static byte alignmentCode(FormatEnums.AlignmentType alignment)
	{
		if (alignment == null)
		{
			return 0;
		}
		switch (alignment)
		{
			case _na_center:
				return 1;
			case _na_right:
			case _na_end:
				return 2;
			case _na_both:
			case _na_distribute:
			case _na_thaiDistribute:
			case _na_highKashida:
			case _na_lowKashida:
			case _na_mediumKashida:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * The tab stops of a list level as the binary document stores them (the tab-change property):
	 * first the positions of the stops cleared, then the positions of the stops set, each set stop
	 * with one descriptor byte (alignment in bits 0-2, leader in bits 3-5). Positions are in
	 * inches and are stored as twips, rounded half away from zero; at most 64 of each kind are
	 * kept, as the blocks hold no more.
	 */
	public static ShortSymbolBlock buildTabStops(ObjectVector tabs)
	{
		ShortSymbolBlock block = new ShortSymbolBlock();
		int count = BinaryIo.countOf((ObjectList) tabs);
		int cleared = 0;
		int set = 0;
		for (int i = 0; i < count; i++)
		{
			if (((TabStop) BinaryIo.itemAt((ObjectList) tabs, i)).deleted)
				cleared++;
			else
				set++;
		}
		cleared = MathUtil.min(cleared, 64);
		set = MathUtil.min(set, 64);
		block.short_.first = (byte) cleared;
		block.short_.values = new short[cleared];
		block.symbol.first = (byte) set;
		block.symbol.names = new short[set];
		block.symbol.nested = BinaryIo.newObjectVector();
		int c = 0;
		int s = 0;
		for (int i = 0; i < count; i++)
		{
			TabStop tab = (TabStop) BinaryIo.itemAt((ObjectList) tabs, i);
			double twips = tab.getPosition() * 1440.0;
			short position = (short) (twips < 0.0 ? twips - 0.5 : twips + 0.5);
			if (tab.deleted)
			{
				if (c < cleared)
					block.short_.values[c++] = position;
			}
			else if (s < set)
			{
				block.symbol.names[s++] = position;
				SymbolEntry entry = new SymbolEntry();
				entry.value = (byte) ((tab.getAlignment().getValue() & 7) | ((tab.getLeader().getValue() & 7) << 3));
				BinaryIo.addItem(block.symbol.nested, entry, false);
			}
		}
		return block;
	}

	/**
	 * The run properties of a list level (its number or bullet font) as the character sprms the
	 * level's grpprlChpx holds: font (0x4A4F, 0x4A51), size in half points (0x4A43, 0x4A61), the two
	 * flags (0x0835, 0x0836) and colour (0x2A42 index, 0x6870 BGR value). Only what the font
	 * sets is written.
	 */
	public static void writeParagraphProperties(DocumentText doc, CharacterProperties2 font, ObjectVector trail)
	{
		// Read as DocumentText.writeSection reads a run's properties for the same sprms.
		com.valroro.o2.xml.RecordRef nameRef = new com.valroro.o2.xml.RecordRef();
		if (font.readHighlightInto(nameRef, false))
		{
			com.valroro.collect.TextString name = nameRef.detachText();
			if (!BinaryIo.isBlank(name))
			{
				char index = (char) doc.fontIndex(name);
				BinaryIo.insertItem(trail, new FieldValue().setChar('\u4a4f', index), false);
				BinaryIo.insertItem(trail, new FieldValue().setChar('\u4a51', index), false);
			}
		}
		nameRef.release();
		com.valroro.collect.DoubleHolder size = new com.valroro.collect.DoubleHolder(0.0);
		if (font.readCharWidthInto(size, false) && size.getValue() > 0.0)
		{
			char halfPoints = (char) (int) (size.getValue() * 2.0);
			BinaryIo.insertItem(trail, new FieldValue().setChar('\u4a43', halfPoints), false);
			BinaryIo.insertItem(trail, new FieldValue().setChar('\u4a61', halfPoints), false);
		}
		com.valroro.collect.BooleanHolder flag = new com.valroro.collect.BooleanHolder(false);
		if (font.readItalicInto(flag))
		{
			BinaryIo.insertItem(trail, new FieldValue().setByte('\u0836', (byte) (flag.getValue() ? 1 : 0)), false);
		}
		flag = new com.valroro.collect.BooleanHolder(false);
		if (font.readBoldInto(flag))
		{
			BinaryIo.insertItem(trail, new FieldValue().setByte('\u0835', (byte) (flag.getValue() ? 1 : 0)), false);
		}
		com.valroro.collect.IntHolder color = new com.valroro.collect.IntHolder(-256);
		if (font.readFillColorInto(color) && color.getValue() != -256)
		{
			int rgba = color.getValue();
			byte ico = PropertyUtils.colorToIndex(rgba, 255);
			if (ico != 0)
			{
				BinaryIo.insertItem(trail, new FieldValue().setByte('\u2a42', ico), false);
			}
			// RGBA to the COLORREF byte order (red lowest), as setColorProperty writes it
			int bgr = (rgba >>> 24 & 0xff) | (rgba >>> 16 & 0xff) << 8 | (rgba >>> 8 & 0xff) << 16;
			BinaryIo.insertItem(trail, new FieldValue().setInt('\u6870', bgr), false);
		}
	}

	/**
	 * The stored form of a list level text given as w:lvlText has it ("%1."): "%" and a level
	 * digit 1..9 become the char 0..8 standing for that level's number, every other char is kept;
	 * the inverse of DocumentUtils.formatLevelText.
	 */
	public static void parseFieldPattern(com.valroro.collect.TextString pattern, CharString out)
	{
		String text = pattern.toString();
		StringBuilder stored = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '%' && i + 1 < text.length() && text.charAt(i + 1) >= '1' && text.charAt(i + 1) <= '9')
			{
				stored.append((char) (text.charAt(i + 1) - '1'));
				i++;
			}
			else
			{
				stored.append(c);
			}
		}
		out.length = (char) stored.length();
		out.chars = stored.length() > 0 ? stored.toString().toCharArray() : null;
	}
}
