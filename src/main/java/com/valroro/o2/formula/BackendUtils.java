package com.valroro.o2.formula;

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
}
