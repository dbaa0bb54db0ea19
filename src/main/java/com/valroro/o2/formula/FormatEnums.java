package com.valroro.o2.formula;

/**
 * Enumerations of the word-processing formats (character, paragraph, list and style properties)
 * and the holders that hand one value back through a parameter. The numeric codes of
 * UnderlineType, ScriptPositionType and NamedStyleType are those stored in the binary document
 * format; fromCode maps a stored code to its constant.
 */
public class FormatEnums {
    /** Underline kind; the code is the one stored in the binary character properties. */
    public enum UnderlineType {
        _dus_invalid(-1),
        _dus_none(0),
        _dus_single(1),
        _dus_words(2),
        _dus_double(3),
        _dus_dotted(4),
        _dus_thick(6),
        _dus_dashed(7),
        _dus_dot_dash(9),
        _dus_dot_dot_dash(10),
        _dus_wave(11),
        _dus_dottedheavy(20),
        _dus_dashedheavy(23),
        _dus_dashdotheavy(25),
        _dus_dashdotdotheavy(26),
        _dus_wavyheavy(27),
        _dus_dashlong(39),
        _dus_wavydouble(43),
        _dus_dashlongheavy(55);

        private final int code;

        UnderlineType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Unknown codes read as _dus_invalid. */
        public static UnderlineType fromCode(int code) {
            for (UnderlineType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return _dus_invalid;
        }
    }

    /** Vertical position of the text: normal, raised or lowered. */
    public enum ScriptPositionType {
        _dsss_invalid(-1),
        _dsss_normal(0),
        _dsss_superscript(1),
        _dsss_subscript(2);

        private final int code;

        ScriptPositionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Unknown codes read as _dsss_invalid. */
        public static ScriptPositionType fromCode(int code) {
            for (ScriptPositionType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return _dsss_invalid;
        }
    }

    /** Kind of a named style; the code is the one stored in the binary style sheet. */
    public enum NamedStyleType {
        _named_style_invalid(0),
        _named_style_paragraph(1),
        _named_style_character(2),
        _named_style_table(3),
        _named_style_list(4);

        private final int code;

        NamedStyleType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Unknown codes read as _named_style_invalid. */
        public static NamedStyleType fromCode(int code) {
            for (NamedStyleType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return _named_style_invalid;
        }
    }

    /** Shading pattern of a paragraph or cell. */
    public enum PatternType {
        _dspt_clear(0),
        _dspt_solid(1),
        _dspt_pct5(2),
        _dspt_pct10(3),
        _dspt_pct20(4),
        _dspt_pct25(5),
        _dspt_pct30(6),
        _dspt_pct40(7),
        _dspt_pct50(8),
        _dspt_pct60(9),
        _dspt_pct70(10),
        _dspt_pct75(11),
        _dspt_pct80(12),
        _dspt_pct90(13),
        _dspt_horzStripe(14),
        _dspt_vertStripe(15),
        _dspt_reverseDiagStripe(16),
        _dspt_diagStripe(17),
        _dspt_horzCross(18),
        _dspt_diagCross(19),
        _dspt_thinHorzStripe(20),
        _dspt_thinVertStripe(21),
        _dspt_thinReverseDiagStripe(22),
        _dspt_thinDiagStripe(23),
        _dspt_thinHorzCross(24),
        _dspt_thinDiagCross(25);

        private final int code;

        PatternType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** Codes without a constant read as _dspt_clear. */
        public static PatternType fromCode(int code) {
            for (PatternType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return _dspt_clear;
        }
    }

    /** Whether a paragraph is in no list, a bulleted list or a numbered list. */
    public enum ParagraphListType {
        _pls_none,
        _pls_bulleted,
        _pls_numbered;

        /** The stored code of the kind: its position (none 0, bulleted 1, numbered 2). */
        public int getCode() {
            return ordinal();
        }

        /** The kind a stored code names; a code outside the kinds reads as none. */
        public static ParagraphListType fromCode(int code) {
            ParagraphListType[] all = values();
            return (code >= 0 && code < all.length) ? all[code] : _pls_none;
        }
    }

    /** Number format of a list level. */
    public enum ListNumberingType {
        _dlt_aiueo,
        _dlt_aiueoFullWidth,
        _dlt_arabicAbjad,
        _dlt_arabicAlpha,
        _dlt_bahtText,
        _dlt_bullet,
        _dlt_cardinalText,
        _dlt_chicago,
        _dlt_chineseCounting,
        _dlt_chineseCountingThousand,
        _dlt_chineseLegalSimplified,
        _dlt_chosung,
        _dlt_custom,
        _dlt_custom_001,
        _dlt_custom_0001,
        _dlt_custom_00001,
        _dlt_decimal,
        _dlt_decimalEnclosedCircle,
        _dlt_decimalEnclosedCircleChinese,
        _dlt_decimalEnclosedFullstop,
        _dlt_decimalEnclosedParen,
        _dlt_decimalFullWidth,
        _dlt_decimalFullWidth2,
        _dlt_decimalHalfWidth,
        _dlt_decimalZero,
        _dlt_dollarText,
        _dlt_ganada,
        _dlt_hebrew1,
        _dlt_hebrew2,
        _dlt_hex,
        _dlt_hindiConsonants,
        _dlt_hindiCounting,
        _dlt_hindiNumbers,
        _dlt_hindiVowels,
        _dlt_ideographDigital,
        _dlt_ideographEnclosedCircle,
        _dlt_ideographLegalTraditional,
        _dlt_ideographTraditional,
        _dlt_ideographZodiac,
        _dlt_ideographZodiacTraditional,
        _dlt_iroha,
        _dlt_irohaFullWidth,
        _dlt_japaneseCounting,
        _dlt_japaneseDigitalTenThousand,
        _dlt_japaneseLegal,
        _dlt_koreanCounting,
        _dlt_koreanDigital,
        _dlt_koreanDigital2,
        _dlt_koreanLegal,
        _dlt_lowerLetter,
        _dlt_lowerRoman,
        _dlt_none,
        _dlt_numberInDash,
        _dlt_ordinal,
        _dlt_ordinalText,
        _dlt_russianLower,
        _dlt_russianUpper,
        _dlt_taiwaneseCounting,
        _dlt_taiwaneseCountingThousand,
        _dlt_taiwaneseDigital,
        _dlt_thaiCounting,
        _dlt_thaiLetters,
        _dlt_thaiNumbers,
        _dlt_upperLetter,
        _dlt_upperRoman,
        _dlt_vietnameseCounting,
        _dlt_undefined
    }

    /** Horizontal alignment of a paragraph or number. */
    public enum AlignmentType {
        _na_both,
        _na_center,
        _na_distribute,
        _na_end,
        _na_highKashida,
        _na_left,
        _na_lowKashida,
        _na_mediumKashida,
        _na_numTab,
        _na_right,
        _na_start,
        _na_thaiDistribute
    }

    /** Which level of the style chain a character property came from. */
    public enum CharacterStyleParent {
        _character_style_parent_defaults,
        _character_style_parent_paragraph,
        _character_style_parent_character,
        _character_style_parent_table
    }

    /** Capitalisation of the text. */
    public enum CaseStyleType {
        _dcs_invalid,
        _dcs_normal,
        _dcs_small_caps,
        _dcs_all_caps
    }

    /** Strike-through of the text. */
    public enum StrikeStyleType {
        _dss_invalid,
        _dss_none,
        _dss_single,
        _dss_double
    }

    /** Whether an editor belongs to the document itself. */
    public enum ParentDocumentType {
        _ed_parent_document,
        _ed_parent_non_document
    }

    /** Hands one UnderlineType back through a parameter. */
    public static final class UnderlineHolder {
        private UnderlineType value;

        public UnderlineHolder() {
            this.value = UnderlineType._dus_none;
        }

        public UnderlineHolder(UnderlineType value) {
            this.value = value;
        }

        public UnderlineType getValue() {
            return value;
        }

        public void setValue(UnderlineType value) {
            this.value = value;
        }

        public UnderlineType getUnderlineStyle() {
            return value;
        }

        public void setUnderlineStyle(UnderlineType value) {
            this.value = value;
        }
    }

    /** Hands one ScriptPositionType back through a parameter. */
    public static final class ScriptPositionHolder {
        private ScriptPositionType value;

        public ScriptPositionHolder() {
            this.value = ScriptPositionType._dsss_normal;
        }

        public ScriptPositionHolder(ScriptPositionType value) {
            this.value = value;
        }

        public ScriptPositionType getValue() {
            return value;
        }

        public void setValue(ScriptPositionType value) {
            this.value = value;
        }

        public ScriptPositionType getScriptPosition() {
            return value;
        }

        public void setScriptPosition(ScriptPositionType value) {
            this.value = value;
        }
    }

    /** Hands one StrikeStyleType back through a parameter. */
    public static final class StrikeStyleHolder {
        private StrikeStyleType value;

        public StrikeStyleHolder() {
            this.value = StrikeStyleType._dss_none;
        }

        public StrikeStyleHolder(StrikeStyleType value) {
            this.value = value;
        }

        public StrikeStyleType getValue() {
            return value;
        }

        public void setValue(StrikeStyleType value) {
            this.value = value;
        }

        public StrikeStyleType getStrikeStyle() {
            return value;
        }

        public void setStrikeStyle(StrikeStyleType value) {
            this.value = value;
        }
    }

    /** Hands one CaseStyleType back through a parameter. */
    public static final class CapsHolder {
        private CaseStyleType value;

        public CapsHolder() {
            this.value = CaseStyleType._dcs_normal;
        }

        public CapsHolder(CaseStyleType value) {
            this.value = value;
        }

        public CaseStyleType getValue() {
            return value;
        }

        public void setValue(CaseStyleType value) {
            this.value = value;
        }
    }

    /** Hands one PatternType back through a parameter. */
    public static final class PatternHolder {
        private PatternType value;

        public PatternHolder() {
            this.value = PatternType._dspt_clear;
        }

        public PatternHolder(PatternType value) {
            this.value = value;
        }

        public PatternType getValue() {
            return value;
        }

        public void setValue(PatternType value) {
            this.value = value;
        }
    }
}
