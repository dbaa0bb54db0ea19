/*
 * Defines fixed sets of named integer codes as nested enums, covering presentation records, text
 * layout, animation timing, printing, links and embedded objects, with each constant keeping its
 * code in a final int field. Code that reads stored data turns a number into a constant with
 * fromValue, which scans the constants in declaration order and returns the first match, or that
 * enum's chosen fallback when nothing matches. Code that writes data gets the number back with
 * getValue. Unknown codes fall back silently, so fromValue(code).getValue() == code is the test
 * for whether a code is declared. TimeControlType has only the forward mapping, and
 * AlignmentHolder is a mutable box around a TextAlignment rather than an enum.
 */
package com.valroro.o2.formula;

/**
 * Presentation record and property enumerations, each looked up by its numeric value
 */
public class TextEnums
{
    /**
     * Codes are 1, 2 and 4, with no 3. Both fromValue(3) and fromValue(0) return
     * HTML_EXPORTVersion3, whose getValue is 1, so the number that was read cannot be recovered
     * from the result.
     */
    public enum HtmlExportType
    {
        HTML_EXPORTVersion3(1),
        HTML_EXPORTVersion4(2),
        HTML_EXPORTDual(4);

        /**
         * The stored code is set once per constant and is not the same as ordinal().
         * HTML_EXPORTDual has ordinal 2 but value 4, so writing ordinal() in place of getValue()
         * would produce a different code.
         */
        private final int value;

        /**
         * Enum constructors run once for each constant when the enum type is initialised. The
         * argument in each constant's declaration becomes its permanent code.
         */
        HtmlExportType(int value)
        {
            this.value = value;
        }

        /**
         * Linear search over values(), so its cost grows with the number of constants. It never
         * returns null: every int, including negative ones, maps to some constant.
         */
        public static HtmlExportType fromValue(int value)
        {
            // The fallback is assigned before the loop, so when no constant matches, the loop
            // finishes without assigning anything and this constant is returned.
            HtmlExportType result = HTML_EXPORTVersion3;

            for (HtmlExportType entry : values())
            {
                // Matching compares integer codes, not ordinals or names, so the order of
                // declaration only decides how early a match is found.
                if (entry.getValue() == value)
                {
                    result = entry;
                    // Leaving at the first match means that if two constants were ever given the
                    // same code, the one declared earlier would always be returned and the later
                    // one would never come back from fromValue.
                    break;
                }
            }

            return result;
        }

        /**
         * For every constant declared here, fromValue(c.getValue()) returns c again, because the
         * three codes are distinct.
         */
        public int getValue()
        {
            return value;
        }

    }

    /**
     * Codes run 0 through 4 without gaps, so each value equals its ordinal. Any code outside that
     * range, such as 5 or -1, returns MSOWOPTBrowserColors, whose code is 0.
     */
    public enum WebOptionColors
    {
        MSOWOPTBrowserColors(0),
        MSOWOPTPresentationSchemeTextColor(1),
        MSOWOPTPresentationSchemeAccentColor(2),
        MSOWOPTWhiteTextOnBlack(3),
        MSOWOPTBlackTextOnWhite(4);

        private final int value;

        WebOptionColors(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(3) compares against 0, 1 and 2 without a match, then matches
         * MSOWOPTWhiteTextOnBlack on the fourth comparison and stops there.
         */
        public static WebOptionColors fromValue(int value)
        {
            WebOptionColors result = MSOWOPTBrowserColors;

            for (WebOptionColors entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes run 1 through 18 without gaps, so value is ordinal plus one. Code 0 is not declared,
     * so fromValue(0) returns V_Slide, and getValue on the result gives 1, not 0.
     */
    public enum ViewType
    {
        V_Slide(1),
        V_SlideMaster(2),
        V_Notes(3),
        V_Handout(4),
        V_NotesMaster(5),
        V_OutlineMaster(6),
        V_Outline(7),
        V_SlideSorter(8),
        V_VisualBasic(9),
        V_TitleMaster(10),
        V_SlideShow(11),
        V_SlideShowFullScreen(12),
        V_NotesText(13),
        V_PrintPreview(14),
        V_Thumbnails(15),
        V_MasterThumbnails(16),
        V_PodiumSlideView(17),
        V_PodiumNotesView(18);

        private final int value;

        ViewType(int value)
        {
            this.value = value;
        }

        public static ViewType fromValue(int value)
        {
            // Because V_Slide is both the fallback and the constant for code 1, a result of
            // V_Slide alone does not show whether 1 was read or an undeclared code was.
            ViewType result = V_Slide;

            for (ViewType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 through 3. The fallback TL_TOT_None is also the constant for code 0, so an
     * undeclared code such as 7 gives the same result as a stored 0.
     */
    public enum TimeTargetType
    {
        TL_TOT_None(0),
        TL_TOT_VisualElement(1),
        TL_TOT_TimeNode(2),
        TL_TOT_RuntimeNodeRef(3);

        private final int value;

        TimeTargetType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(2) scans TL_TOT_None and TL_TOT_VisualElement, then returns
         * TL_TOT_TimeNode. fromValue(4) scans all four constants and returns TL_TOT_None.
         */
        public static TimeTargetType fromValue(int value)
        {
            TimeTargetType result = TL_TOT_None;

            for (TimeTargetType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 through 6 followed by 8, with 7 skipped. fromValue(7) therefore returns
     * TL_TVET_Shape. TL_TVET_AllTextRange has ordinal 7 but value 8.
     */
    public enum TimeVisualElementType
    {
        TL_TVET_Shape(0),
        TL_TVET_Page(1),
        TL_TVET_TextRange(2),
        TL_TVET_Audio(3),
        TL_TVET_Video(4),
        TL_TVET_ChartElement(5),
        TL_TVET_ShapeOnly(6),
        TL_TVET_AllTextRange(8);

        private final int value;

        TimeVisualElementType(int value)
        {
            this.value = value;
        }

        /**
         * Constants are declared in ascending code order, but nothing depends on that order except
         * how many comparisons a lookup needs before it matches.
         */
        public static TimeVisualElementType fromValue(int value)
        {
            TimeVisualElementType result = TL_TVET_Shape;

            for (TimeVisualElementType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 through 3. An undeclared code yields TL_TVT_Bool, exactly as a stored 0 does.
     */
    public enum TimeValueType
    {
        TL_TVT_Bool(0),
        TL_TVT_Int(1),
        TL_TVT_Float(2),
        TL_TVT_String(3);

        private final int value;

        TimeValueType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(2) returns TL_TVT_Float after three comparisons. fromValue(-1) checks
         * all four constants and returns the fallback TL_TVT_Bool.
         */
        public static TimeValueType fromValue(int value)
        {
            TimeValueType result = TL_TVT_Bool;

            for (TimeValueType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are sparse, between 2 and 26. For example, 3, 4, 7, 8 and 12 are not declared, and
     * TL_TPID_ZoomToFullScreen has ordinal 16 but value 26.
     */
    public enum TimePropertyId
    {
        TL_TPID_Display(2),
        TL_TPID_MasterPos(5),
        TL_TPID_SlaveType(6),
        TL_TPID_EffectID(9),
        TL_TPID_EffectDir(10),
        TL_TPID_EffectType(11),
        TL_TPID_AfterEffect(13),
        TL_TPID_SlideCount(15),
        TL_TPID_TimeFilter(16),
        TL_TPID_EventFilter(17),
        TL_TPID_HideWhenStopped(18),
        TL_TPID_GroupID(19),
        TL_TPID_EffectNodeType(20),
        TL_TPID_PlaceholderNode(21),
        TL_TPID_MediaVolume(22),
        TL_TPID_MediaMute(23),
        TL_TPID_ZoomToFullScreen(26);

        private final int value;

        TimePropertyId(int value)
        {
            this.value = value;
        }

        public static TimePropertyId fromValue(int value)
        {
            // The fallback is TL_TPID_Display with code 2, so fromValue(3) returns a constant
            // whose getValue is 2. Comparing that with the input is how a caller can see that the
            // lookup failed.
            TimePropertyId result = TL_TPID_Display;

            for (TimePropertyId entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes run 1 through 10 without gaps. Code 0 is undeclared, so fromValue(0) returns
     * TL_TBPID_UnknownPropertyList, whose code is 1.
     */
    public enum TimeBehaviorPropertyId
    {
        TL_TBPID_UnknownPropertyList(1),
        TL_TBPID_RuntimeContext(2),
        TL_TBPID_MotionPathEditRelative(3),
        TL_TBPID_ColorColorModel(4),
        TL_TBPID_ColorDirection(5),
        TL_TBPID_Override(6),
        TL_TBPID_PathEditRotationAngle(7),
        TL_TBPID_PathEditRotationX(8),
        TL_TBPID_PathEditRotationY(9),
        TL_TBPID_PointsTypes(10);

        private final int value;

        TimeBehaviorPropertyId(int value)
        {
            this.value = value;
        }

        /**
         * The constant named UnknownPropertyList is used only as the no-match fallback here. It is
         * also the real match for code 1, so both cases produce the same result.
         */
        public static TimeBehaviorPropertyId fromValue(int value)
        {
            TimeBehaviorPropertyId result = TL_TBPID_UnknownPropertyList;

            for (TimeBehaviorPropertyId entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0, 1, 3 and 4, with 2 skipped. fromValue(2) returns TL_TNT_Parallel.
     * TL_TNT_Behavior has ordinal 2 but value 3.
     */
    public enum TimeNodeType
    {
        TL_TNT_Parallel(0),
        TL_TNT_Sequential(1),
        TL_TNT_Behavior(3),
        TL_TNT_Media(4);

        private final int value;

        TimeNodeType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(4) passes three constants before matching TL_TNT_Media. fromValue(2)
         * passes all four and returns the fallback.
         */
        public static TimeNodeType fromValue(int value)
        {
            TimeNodeType result = TL_TNT_Parallel;

            for (TimeNodeType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 through 2. Any other code, including negative ones, returns TL_TCBT_Event, the
     * same constant a stored 0 produces.
     */
    public enum TimeTriggerType
    {
        TL_TCBT_Event(0),
        TL_TCBT_Call(1),
        TL_TCBT_OleVerb(2);

        private final int value;

        TimeTriggerType(int value)
        {
            this.value = value;
        }

        public static TimeTriggerType fromValue(int value)
        {
            TimeTriggerType result = TL_TCBT_Event;

            for (TimeTriggerType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 through 2, with TL_TABVT_String as both code 0 and the fallback for any
     * undeclared code.
     */
    public enum TimeAttributeValueType
    {
        TL_TABVT_String(0),
        TL_TABVT_Number(1),
        TL_TABVT_Color(2);

        private final int value;

        TimeAttributeValueType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(2) returns TL_TABVT_Color on the third comparison. fromValue(3)
         * returns TL_TABVT_String after checking all three constants.
         */
        public static TimeAttributeValueType fromValue(int value)
        {
            TimeAttributeValueType result = TL_TABVT_String;

            for (TimeAttributeValueType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0, 1, 2 and then 4 through 8, with 3 skipped. Tx_TYPE_OTHER therefore has ordinal
     * 3 but value 4, and fromValue(3) returns Tx_TYPE_TITLE.
     */
    public enum TextType
    {
        Tx_TYPE_TITLE(0),
        Tx_TYPE_BODY(1),
        Tx_TYPE_NOTES(2),
        Tx_TYPE_OTHER(4),
        Tx_TYPE_CENTERBODY(5),
        Tx_TYPE_CENTERTITLE(6),
        Tx_TYPE_HALFBODY(7),
        Tx_TYPE_QUARTERBODY(8);

        private final int value;

        TextType(int value)
        {
            this.value = value;
        }

        /**
         * Every code from 4 upward is one higher than the ordinal of its constant. Code arithmetic
         * based on ordinals would be off by one for those five constants.
         */
        public static TextType fromValue(int value)
        {
            TextType result = Tx_TYPE_TITLE;

            for (TextType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 3 match ordinals. An undeclared code returns Tx_TABLeft.
     */
    public enum TextTabAlignment
    {
        Tx_TABLeft(0),
        Tx_TABCenter(1),
        Tx_TABRight(2),
        Tx_TABDecimal(3);

        private final int value;

        TextTabAlignment(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(3) returns Tx_TABDecimal after four comparisons. fromValue(9) finds
         * no match and returns Tx_TABLeft.
         */
        public static TextTabAlignment fromValue(int value)
        {
            TextTabAlignment result = Tx_TABLeft;

            for (TextTabAlignment entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 3 match ordinals. The fallback Tx_ALIGNFONTRoman is also the constant for
     * code 0.
     */
    public enum TextFontAlignment
    {
        Tx_ALIGNFONTRoman(0),
        Tx_ALIGNFONTHanging(1),
        Tx_ALIGNFONTCenter(2),
        Tx_ALIGNFONTUpholdFixed(3);

        private final int value;

        TextFontAlignment(int value)
        {
            this.value = value;
        }

        public static TextFontAlignment fromValue(int value)
        {
            TextFontAlignment result = Tx_ALIGNFONTRoman;

            for (TextFontAlignment entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Only 0 and 1 are declared. fromValue(2) or fromValue(-1) returns LeftToRight, so the lookup
     * is not a zero/non-zero test: only an exact 1 gives RightToLeft.
     */
    public enum TextDirection
    {
        LeftToRight(0),
        RightToLeft(1);

        private final int value;

        TextDirection(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(1) misses LeftToRight, then matches RightToLeft on the second
         * comparison. Every other input ends on the fallback.
         */
        public static TextDirection fromValue(int value)
        {
            TextDirection result = LeftToRight;

            for (TextDirection entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. TXB_BuildByNone covers both a stored 0 and any undeclared code.
     */
    public enum TextBuildType
    {
        TXB_BuildByNone(0),
        TXB_BuildByWord(1),
        TXB_BuildByCharacter(2);

        private final int value;

        TextBuildType(int value)
        {
            this.value = value;
        }

        public static TextBuildType fromValue(int value)
        {
            TextBuildType result = TXB_BuildByNone;

            for (TextBuildType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes run 0 through 40 without gaps, so each value equals its ordinal. Code 41 or anything
     * else undeclared returns ANM_AlphaLcPeriod, which is also code 0.
     */
    public enum AutoNumberingScheme
    {
        ANM_AlphaLcPeriod(0),
        ANM_AlphaUcPeriod(1),
        ANM_ArabicParenRight(2),
        ANM_ArabicPeriod(3),
        ANM_RomanLcParenBoth(4),
        ANM_RomanLcParenRight(5),
        ANM_RomanLcPeriod(6),
        ANM_RomanUcPeriod(7),
        ANM_AlphaLcParenBoth(8),
        ANM_AlphaLcParenRight(9),
        ANM_AlphaUcParenBoth(10),
        ANM_AlphaUcParenRight(11),
        ANM_ArabicParenBoth(12),
        ANM_ArabicPlain(13),
        ANM_RomanUcParenBoth(14),
        ANM_RomanUcParenRight(15),
        ANM_ChsPlain(16),
        ANM_ChsPeriod(17),
        ANM_CircleNumDBPlain(18),
        ANM_CircleNumWDBWhitePlain(19),
        ANM_CircleNumWDBBlackPlain(20),
        ANM_ChtPlain(21),
        ANM_ChtPeriod(22),
        ANM_Arabic1Minus(23),
        ANM_Arabic2Minus(24),
        ANM_Hebrew2Minus(25),
        ANM_JpnKorPlain(26),
        ANM_JpnKorPeriod(27),
        ANM_ArabicDbPlain(28),
        ANM_ArabicDbPeriod(29),
        ANM_ThaiAlphaPeriod(30),
        ANM_ThaiAlphaParenRight(31),
        ANM_ThaiAlphaParenBoth(32),
        ANM_ThaiNumPeriod(33),
        ANM_ThaiNumParenRight(34),
        ANM_ThaiNumParenBoth(35),
        ANM_HindiAlphaPeriod(36),
        ANM_HindiNumPeriod(37),
        ANM_JpnChsDBPeriod(38),
        ANM_HindiNumParenRight(39),
        ANM_HindiAlpha1Period(40);

        private final int value;

        AutoNumberingScheme(int value)
        {
            this.value = value;
        }

        /**
         * A lookup may compare against up to 41 constants. Example: fromValue(40) matches only the
         * last one, ANM_HindiAlpha1Period.
         */
        public static AutoNumberingScheme fromValue(int value)
        {
            AutoNumberingScheme result = ANM_AlphaLcPeriod;

            for (AutoNumberingScheme entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Mutable holder for one TextAlignment. Any code that shares a reference to the same holder
     * sees a replacement made through setAlignment by any other code holding it.
     */
    public static final class AlignmentHolder
    {
        /**
         * The field starts as Tx_ALIGNLeft, and the no-argument constructor assigns the same value
         * again, so a new holder reports left alignment until it is changed.
         */
        private TextAlignment alignment = TextAlignment.Tx_ALIGNLeft;

        public AlignmentHolder()
        {
            this.alignment = TextAlignment.Tx_ALIGNLeft;
        }

        /**
         * The argument is stored without checks, so passing null leaves getAlignment returning
         * null.
         */
        public AlignmentHolder(TextAlignment alignment)
        {
            this.alignment = alignment;
        }

        /**
         * Returns whatever was last stored, which is Tx_ALIGNLeft, the constructor argument, or
         * the last setAlignment value. No copy is involved because enum constants are singletons.
         */
        public TextAlignment getAlignment()
        {
            return this.alignment;
        }

        /**
         * Replaces the stored alignment in place. Null is accepted and kept as is.
         */
        public void setAlignment(TextAlignment alignment)
        {
            this.alignment = alignment;
        }
    }

    /**
     * Codes 0 through 6 without gaps, so value equals ordinal. An undeclared code returns
     * Tx_ALIGNLeft, the same default AlignmentHolder starts with.
     */
    public enum TextAlignment
    {
        Tx_ALIGNLeft(0),
        Tx_ALIGNCenter(1),
        Tx_ALIGNRight(2),
        Tx_ALIGNJustify(3),
        Tx_ALIGNDistributed(4),
        Tx_ALIGNThaiDistributed(5),
        Tx_ALIGNJustifyLow(6);

        private final int value;

        TextAlignment(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(6) returns Tx_ALIGNJustifyLow after seven comparisons. fromValue(7)
         * returns Tx_ALIGNLeft.
         */
        public static TextAlignment fromValue(int value)
        {
            TextAlignment result = Tx_ALIGNLeft;

            for (TextAlignment entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 6 match ordinals. Any undeclared code returns SS_Screen, which is also code
     * 0.
     */
    public enum SlideSize
    {
        SS_Screen(0),
        SS_LetterPaper(1),
        SS_A4Paper(2),
        SS_35mm(3),
        SS_Overhead(4),
        SS_Banner(5),
        SS_Custom(6);

        private final int value;

        SlideSize(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(6) returns SS_Custom on the last comparison. fromValue(-2) scans
         * every constant and returns SS_Screen.
         */
        public static SlideSize fromValue(int value)
        {
            SlideSize result = SS_Screen;

            for (SlideSize entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0, 1, 2, 7 through 11, and 13 through 18, so 3 to 6 and 12 are skipped.
     * SL_TitleOnly has ordinal 3 but value 7, and fromValue(12) returns SL_TitleSlide.
     */
    public enum SlideLayout
    {
        SL_TitleSlide(0),
        SL_TitleBody(1),
        SL_MasterTitle(2),
        SL_TitleOnly(7),
        SL_TwoColumns(8),
        SL_TwoRows(9),
        SL_ColumnTwoRows(10),
        SL_TwoRowsColumn(11),
        SL_TwoColumnsRow(13),
        SL_FourObjects(14),
        SL_BigObject(15),
        SL_Blank(16),
        SL_VerticalTitleBody(17),
        SL_VerticalTwoRows(18);

        private final int value;

        SlideLayout(int value)
        {
            this.value = value;
        }

        /**
         * Because SL_TitleSlide is code 0 and the fallback, a caller must compare the result's
         * getValue with the input to tell a genuine 0 from an undeclared layout code.
         */
        public static SlideLayout fromValue(int value)
        {
            SlideLayout result = SL_TitleSlide;

            for (SlideLayout entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Record codes are sparse and declared in ascending order, grouped in separate numeric ranges
     * from 1000 up to 61765. Undeclared codes such as 1003 or 4125 plus one map to RT_Document,
     * the fallback.
     */
    public enum RecordType
    {
        RT_Document(1000),
        RT_DocumentAtom(1001),
        RT_EndDocumentAtom(1002),
        RT_Slide(1006),
        RT_SlideAtom(1007),
        RT_Notes(1008),
        RT_NotesAtom(1009),
        RT_Environment(1010),
        RT_SlidePersistAtom(1011),
        RT_MainMaster(1016),
        RT_SlideShowSlideInfoAtom(1017),
        RT_SlideViewInfo(1018),
        RT_GuideAtom(1019),
        RT_ViewInfoAtom(1021),
        RT_SlideViewInfoAtom(1022),
        RT_VbaInfo(1023),
        RT_VbaInfoAtom(1024),
        RT_SlideShowDocInfoAtom(1025),
        RT_Summary(1026),
        RT_DocRoutingSlipAtom(1030),
        RT_OutlineViewInfo(1031),
        RT_SorterViewInfo(1032),
        RT_ExternalObjectList(1033),
        RT_ExternalObjectListAtom(1034),
        RT_DrawingGroup(1035),
        RT_Drawing(1036),
        RT_GridSpacing10Atom(1037),
        RT_RoundTripTheme12Atom(1038),
        RT_RoundTripColorMapping12Atom(1039),
        RT_NamedShows(1040),
        RT_NamedShow(1041),
        RT_NamedShowSlidesAtom(1042),
        RT_NotesTextViewInfo9(1043),
        RT_NormalViewSetInfo9(1044),
        RT_NormalViewSetInfo9Atom(1045),
        RT_RoundTripOriginalMainMasterId12Atom(1052),
        RT_RoundTripCompositeMasterId12Atom(1053),
        RT_RoundTripContentMasterInfo12Atom(1054),
        RT_RoundTripShapeId12Atom(1055),
        RT_RoundTripHFPlaceholder12Atom(1056),
        RT_RoundTripContentMasterId12Atom(1058),
        RT_RoundTripOArtTextStyles12Atom(1059),
        RT_RoundTripHeaderFooterDefaults12Atom(1060),
        RT_RoundTripDocFlags12Atom(1061),
        RT_RoundTripShapeCheckSumForCL12Atom(1062),
        RT_RoundTripNotesMasterTextStyles12Atom(1063),
        RT_RoundTripCustomTableStyles12Atom(1064),
        RT_List(2000),
        RT_FontCollection(2005),
        RT_FontCollection10(2006),
        RT_BookmarkCollection(2019),
        RT_SoundCollection(2020),
        RT_SoundCollectionAtom(2021),
        RT_Sound(2022),
        RT_SoundDataBlob(2023),
        RT_BookmarkSeedAtom(2025),
        RT_ColorSchemeAtom(2032),
        RT_BlipCollection9(2040),
        RT_BlipEntity9Atom(2041),
        RT_ExternalObjectRefAtom(3009),
        RT_PlaceholderAtom(3011),
        RT_ShapeAtom(3035),
        RT_ShapeFlags10Atom(3036),
        RT_RoundTripNewPlaceholderId12Atom(3037),
        RT_OutlineTextRefAtom(3998),
        RT_TextHeaderAtom(3999),
        RT_TextCharsAtom(4000),
        RT_StyleTextPropAtom(4001),
        RT_MasterTextPropAtom(4002),
        RT_TextMasterStyleAtom(4003),
        RT_TextCharFormatExceptionAtom(4004),
        RT_TextParagraphFormatExceptionAtom(4005),
        RT_TextRulerAtom(4006),
        RT_TextBookmarkAtom(4007),
        RT_TextBytesAtom(4008),
        RT_TextSpecialInfoDefaultAtom(4009),
        RT_TextSpecialInfoAtom(4010),
        RT_DefaultRulerAtom(4011),
        RT_StyleTextProp9Atom(4012),
        RT_TextMasterStyle9Atom(4013),
        RT_OutlineTextProps9(4014),
        RT_OutlineTextPropsHeader9Atom(4015),
        RT_TextDefaults9Atom(4016),
        RT_StyleTextProp10Atom(4017),
        RT_TextMasterStyle10Atom(4018),
        RT_OutlineTextProps10(4019),
        RT_TextDefaults10Atom(4020),
        RT_OutlineTextProps11(4021),
        RT_StyleTextProp11Atom(4022),
        RT_FontEntityAtom(4023),
        RT_FontEmbedDataBlob(4024),
        RT_CString(4026),
        RT_MetaFile(4033),
        RT_ExternalOleObjectAtom(4035),
        RT_Kinsoku(4040),
        RT_Handout(4041),
        RT_ExternalOleEmbed(4044),
        RT_ExternalOleEmbedAtom(4045),
        RT_ExternalOleLink(4046),
        RT_BookmarkEntityAtom(4048),
        RT_ExternalOleLinkAtom(4049),
        RT_KinsokuAtom(4050),
        RT_ExternalHyperlinkAtom(4051),
        RT_ExternalHyperlink(4055),
        RT_SlideNumberMetaCharAtom(4056),
        RT_HeadersFooters(4057),
        RT_HeadersFootersAtom(4058),
        RT_TextInteractiveInfoAtom(4063),
        RT_ExternalHyperlink9(4068),
        RT_RecolorInfoAtom(4071),
        RT_ExternalOleControl(4078),
        RT_SlideListWithText(4080),
        RT_AnimationInfoAtom(4081),
        RT_InteractiveInfo(4082),
        RT_InteractiveInfoAtom(4083),
        RT_UserEditAtom(4085),
        RT_CurrentUserAtom(4086),
        RT_DateTimeMetaCharAtom(4087),
        RT_GenericDateMetaCharAtom(4088),
        RT_HeaderMetaCharAtom(4089),
        RT_FooterMetaCharAtom(4090),
        RT_ExternalOleControlAtom(4091),
        RT_ExternalMediaAtom(4100),
        RT_ExternalVideo(4101),
        RT_ExternalAviMovie(4102),
        RT_ExternalMciMovie(4103),
        RT_ExternalMidiAudio(4109),
        RT_ExternalCdAudio(4110),
        RT_ExternalWavAudioEmbedded(4111),
        RT_ExternalWavAudioLink(4112),
        RT_ExternalOleObjectStg(4113),
        RT_ExternalCdAudioAtom(4114),
        RT_ExternalWavAudioEmbeddedAtom(4115),
        RT_AnimationInfo(4116),
        RT_RtfDateTimeMetaCharAtom(4117),
        RT_ExternalHyperlinkFlagsAtom(4120),
        RT_Unknown4125(4125),
        RT_ProgTags(5000),
        RT_ProgStringTag(5001),
        RT_ProgBinaryTag(5002),
        RT_BinaryTagDataBlob(5003),
        RT_PrintOptionsAtom(6000),
        RT_PersistDirectoryAtom(6002),
        RT_PresentationAdvisorFlags9Atom(6010),
        RT_HtmlDocInfo9Atom(6011),
        RT_HtmlPublishInfoAtom(6012),
        RT_HtmlPublishInfo9(6013),
        RT_BroadcastDocInfo9(6014),
        RT_BroadcastDocInfo9Atom(6015),
        RT_EnvelopeFlags9Atom(6020),
        RT_EnvelopeData9Atom(6021),
        RT_VisualShapeAtom(11003),
        RT_HashCodeAtom(11008),
        RT_VisualPageAtom(11009),
        RT_BuildList(11010),
        RT_BuildAtom(11011),
        RT_ChartBuild(11012),
        RT_ChartBuildAtom(11013),
        RT_DiagramBuild(11014),
        RT_DiagramBuildAtom(11015),
        RT_ParaBuild(11016),
        RT_ParaBuildAtom(11017),
        RT_LevelInfoAtom(11018),
        RT_RoundTripAnimationAtom12Atom(11019),
        RT_RoundTripAnimationHashAtom12Atom(11021),
        RT_Comment10(12000),
        RT_Comment10Atom(12001),
        RT_CommentIndex10(12004),
        RT_CommentIndex10Atom(12005),
        RT_LinkedShape10Atom(12006),
        RT_LinkedSlide10Atom(12007),
        RT_SlideFlags10Atom(12010),
        RT_SlideTime10Atom(12011),
        RT_DiffTree10(12012),
        RT_Diff10(12013),
        RT_Diff10Atom(12014),
        RT_SlideListTableSize10Atom(12015),
        RT_SlideListEntry10Atom(12016),
        RT_SlideListTable10(12017),
        RT_CryptSession10Container(12052),
        RT_FontEmbedFlags10Atom(13000),
        RT_FilterPrivacyFlags10Atom(14000),
        RT_DocToolbarStates10Atom(14001),
        RT_PhotoAlbumInfo10Atom(14002),
        RT_SmartTagStore11Container(14003),
        RT_RoundTripSlideSyncInfo12(14100),
        RT_RoundTripSlideSyncInfoAtom12(14101),
        RT_TimeConditionContainer(61733),
        RT_TimeNode(61735),
        RT_TimeCondition(61736),
        RT_TimeModifier(61737),
        RT_TimeBehaviorContainer(61738),
        RT_TimeAnimateBehaviorContainer(61739),
        RT_TimeColorBehaviorContainer(61740),
        RT_TimeEffectBehaviorContainer(61741),
        RT_TimeMotionBehaviorContainer(61742),
        RT_TimeRotationBehaviorContainer(61743),
        RT_TimeScaleBehaviorContainer(61744),
        RT_TimeSetBehaviorContainer(61745),
        RT_TimeCommandBehaviorContainer(61746),
        RT_TimeBehavior(61747),
        RT_TimeAnimateBehavior(61748),
        RT_TimeColorBehavior(61749),
        RT_TimeEffectBehavior(61750),
        RT_TimeMotionBehavior(61751),
        RT_TimeRotationBehavior(61752),
        RT_TimeScaleBehavior(61753),
        RT_TimeSetBehavior(61754),
        RT_TimeCommandBehavior(61755),
        RT_TimeClientVisualElement(61756),
        RT_TimePropertyList(61757),
        RT_TimeVariantList(61758),
        RT_TimeAnimationValueList(61759),
        RT_TimeIterateData(61760),
        RT_TimeSequenceData(61761),
        RT_TimeVariant(61762),
        RT_TimeAnimationValue(61763),
        RT_TimeExtTimeNodeContainer(61764),
        RT_TimeSlaveContainer(61765);

        /**
         * Each code fits in an int, and values above 32767, such as 61733, show that a code read
         * from a 16-bit field must be treated as unsigned before lookup to match these constants.
         */
        private final int value;

        RecordType(int value)
        {
            this.value = value;
        }

        /**
         * This is the longest scan in the file. A code matched late, such as 61765, is compared
         * with every earlier constant first, and an undeclared code is compared with all of them
         * before RT_Document is returned.
         */
        public static RecordType fromValue(int value)
        {
            // Since RT_Document is also the real match for 1000, only fromValue(code).getValue()
            // == code separates a genuine document record from an unknown one.
            RecordType result = RT_Document;

            for (RecordType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 9 match ordinals. The digit in a name is not its code: PW_Handouts6 is 4,
     * PW_Handouts4 is 7 and PW_Handouts1 is 9.
     */
    public enum PrintWhat
    {
        PW_Slides(0),
        PW_BuildSlides(1),
        PW_Handouts2(2),
        PW_Handouts3(3),
        PW_Handouts6(4),
        PW_Notes(5),
        PW_Outline(6),
        PW_Handouts4(7),
        PW_Handouts9(8),
        PW_Handouts1(9);

        private final int value;

        PrintWhat(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(8) returns PW_Handouts9 after nine comparisons. fromValue(10) returns
         * PW_Slides.
         */
        public static PrintWhat fromValue(int value)
        {
            PrintWhat result = PW_Slides;

            for (PrintWhat entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. An undeclared code returns PS_Full, the same constant as code 0.
     */
    public enum HandoutSlideScale
    {
        PS_Full(0),
        PS_Half(1),
        PS_Quarter(2);

        private final int value;

        HandoutSlideScale(int value)
        {
            this.value = value;
        }

        public static HandoutSlideScale fromValue(int value)
        {
            HandoutSlideScale result = PS_Full;

            for (HandoutSlideScale entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 26 without gaps, so value equals ordinal. PT_None is both code 0 and the
     * fallback, so undeclared codes read as having no placeholder type.
     */
    public enum PlaceholderType
    {
        PT_None(0),
        PT_MasterTitle(1),
        PT_MasterBody(2),
        PT_MasterCenterTitle(3),
        PT_MasterSubTitle(4),
        PT_MasterNotesSlideImage(5),
        PT_MasterNotesBody(6),
        PT_MasterDate(7),
        PT_MasterSlideNumber(8),
        PT_MasterFooter(9),
        PT_MasterHeader(10),
        PT_NotesSlideImage(11),
        PT_NotesBody(12),
        PT_Title(13),
        PT_Body(14),
        PT_CenterTitle(15),
        PT_SubTitle(16),
        PT_VerticalTitle(17),
        PT_VerticalBody(18),
        PT_Object(19),
        PT_Graph(20),
        PT_Table(21),
        PT_ClipArt(22),
        PT_OrgChart(23),
        PT_Media(24),
        PT_VerticalObject(25),
        PT_Picture(26);

        private final int value;

        PlaceholderType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(26) returns PT_Picture only on the twenty-seventh comparison.
         * fromValue(27) returns PT_None.
         */
        public static PlaceholderType fromValue(int value)
        {
            PlaceholderType result = PT_None;

            for (PlaceholderType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 6 match ordinals. An undeclared code returns PA_Rectangle.
     */
    public enum AutoShapeType
    {
        PA_Rectangle(0),
        PA_RoundedRectangle(1),
        PA_Beveled(2),
        PA_Oval(3),
        PA_Octagon(4),
        PA_Cross(5),
        PA_Plaque(6);

        private final int value;

        AutoShapeType(int value)
        {
            this.value = value;
        }

        public static AutoShapeType fromValue(int value)
        {
            AutoShapeType result = PA_Rectangle;

            for (AutoShapeType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 3 match ordinals. The fallback TLPB_AllAtOnce is also code 0.
     */
    public enum ParagraphBuildType
    {
        TLPB_AllAtOnce(0),
        TLPB_BuildByNthLevel(1),
        TLPB_CustomBuild(2),
        TLPB_AsAWhole(3);

        private final int value;

        ParagraphBuildType(int value)
        {
            this.value = value;
        }

        public static ParagraphBuildType fromValue(int value)
        {
            ParagraphBuildType result = TLPB_AllAtOnce;

            for (ParagraphBuildType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. Any other level returns OV_Primary.
     */
    public enum OutlineViewLevel
    {
        OV_Primary(0),
        OV_Secondary(1),
        OV_Tertiary(2);

        private final int value;

        OutlineViewLevel(int value)
        {
            this.value = value;
        }

        public static OutlineViewLevel fromValue(int value)
        {
            OutlineViewLevel result = OV_Primary;

            for (OutlineViewLevel entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. The fallback is BS_Minimized, so an undeclared code such as 3 yields the
     * minimized state, not the restored one.
     */
    public enum WindowState
    {
        BS_Minimized(0),
        BS_Restored(1),
        BS_Maximized(2);

        private final int value;

        WindowState(int value)
        {
            this.value = value;
        }

        public static WindowState fromValue(int value)
        {
            WindowState result = BS_Minimized;

            for (WindowState entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 to 3, 6 to 10, and 255. fromValue(4) returns LT_NextSlide, not LT_Nil, so LT_Nil
     * comes back only for an exact 255. A byte holding 0xFF is -1 in Java unless it is masked with
     * & 0xFF before lookup.
     */
    public enum LinkTargetType
    {
        LT_NextSlide(0),
        LT_PreviousSlide(1),
        LT_FirstSlide(2),
        LT_LastSlide(3),
        LT_CustomShow(6),
        LT_SlideNumber(7),
        LT_Url(8),
        LT_OtherPresentation(9),
        LT_OtherFile(10),
        LT_Nil(255);

        private final int value;

        LinkTargetType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(255) passes nine constants and then matches LT_Nil. fromValue(-1)
         * passes all ten and returns LT_NextSlide.
         */
        public static LinkTargetType fromValue(int value)
        {
            LinkTargetType result = LT_NextSlide;

            for (LinkTargetType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 6. These codes are not interchangeable with LinkTargetType even where names
     * look alike: II_NextSlide is 1 here, while LT_NextSlide is 0 there.
     */
    public enum InteractiveJumpType
    {
        II_NoJump(0),
        II_NextSlide(1),
        II_PreviousSlide(2),
        II_FirstSlide(3),
        II_LastSlide(4),
        II_LastSlideViewed(5),
        II_EndShow(6);

        private final int value;

        InteractiveJumpType(int value)
        {
            this.value = value;
        }

        /**
         * An undeclared code returns II_NoJump, the same constant as code 0.
         */
        public static InteractiveJumpType fromValue(int value)
        {
            InteractiveJumpType result = II_NoJump;

            for (InteractiveJumpType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 7 match ordinals. The II_ prefix is shared with InteractiveJumpType, but the
     * two are separate types, so constants never mix.
     */
    public enum InteractiveActionType
    {
        II_NoAction(0),
        II_MacroAction(1),
        II_RunProgramAction(2),
        II_JumpAction(3),
        II_HyperlinkAction(4),
        II_OLEAction(5),
        II_MediaAction(6),
        II_CustomShowAction(7);

        private final int value;

        InteractiveActionType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(7) returns II_CustomShowAction after eight comparisons. fromValue(8)
         * returns II_NoAction.
         */
        public static InteractiveActionType fromValue(int value)
        {
            InteractiveActionType result = II_NoAction;

            for (InteractiveActionType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. Any other code returns ExOle_Embedded.
     */
    public enum ExternalOleType
    {
        ExOle_Embedded(0),
        ExOle_Link(1),
        ExOle_Control(2);

        private final int value;

        ExternalOleType(int value)
        {
            this.value = value;
        }

        public static ExternalOleType fromValue(int value)
        {
            ExternalOleType result = ExOle_Embedded;

            for (ExternalOleType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are 0 to 8 and then 12 to 20, so 9 to 11 are skipped. fromValue(10) returns
     * ExOleSub_Default, and ExOleSub_Project has ordinal 9 but value 12.
     */
    public enum ExternalOleSubType
    {
        ExOleSub_Default(0),
        ExOleSub_Clipart(1),
        ExOleSub_WordDoc(2),
        ExOleSub_Excel(3),
        ExOleSub_Graph(4),
        ExOleSub_OrgChart(5),
        ExOleSub_Equation(6),
        ExOleSub_WordArt(7),
        ExOleSub_Sound(8),
        ExOleSub_Project(12),
        ExOleSub_NoteIt(13),
        ExOleSub_ExcelChart(14),
        ExOleSub_MediaPlayer(15),
        ExOleSub_WordPad(16),
        ExOleSub_Visio(17),
        ExOleSub_WordODF(18),
        ExOleSub_ExcelODF(19),
        ExOleSub_PPTODF(20);

        private final int value;

        ExternalOleSubType(int value)
        {
            this.value = value;
        }

        /**
         * Constants after the gap are three codes above their ordinals. Example: ExOleSub_PPTODF
         * has ordinal 17 and value 20.
         */
        public static ExternalOleSubType fromValue(int value)
        {
            ExternalOleSubType result = ExOleSub_Default;

            for (ExternalOleSubType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. An undeclared code returns ExColor_FollowNone, the same as code 0.
     */
    public  enum ColorFollowMode
    {
        ExColor_FollowNone(0),
        ExColor_FollowScheme(1),
        ExColor_FollowTextAndBackground(2);

        private final int value;

        ColorFollowMode(int value)
        {
            this.value = value;
        }

        public static ColorFollowMode fromValue(int value)
        {
            ColorFollowMode result = ExColor_FollowNone;

            for (ColorFollowMode entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Only codes 1 and 2 are declared. fromValue(0) returns TL_ET_ShapeType, whose getValue is 1.
     */
    public enum TimeEventTargetType
    {
        TL_ET_ShapeType(1),
        TL_ET_SoundType(2);

        private final int value;

        TimeEventTargetType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(2) matches TL_ET_SoundType on the second comparison. Every other
         * input, including 0, ends on TL_ET_ShapeType.
         */
        public static TimeEventTargetType fromValue(int value)
        {
            TimeEventTargetType result = TL_ET_ShapeType;

            for (TimeEventTargetType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes are sparse from 0 to 23, and 1, 8, 13, 16, 17 and 20 are skipped. Example:
     * fromValue(8) returns Diff_DocDiff, and Diff_TextDiff has ordinal 7 but value 9.
     */
    public enum DiffType
    {
        Diff_DocDiff(0),
        Diff_SlideDiff(2),
        Diff_MainMasterDiff(3),
        Diff_SlideListDiff(4),
        Diff_MasterListDiff(5),
        Diff_ShapeListDiff(6),
        Diff_ShapeDiff(7),
        Diff_TextDiff(9),
        Diff_NotesDiff(10),
        Diff_SlideShowDiff(11),
        Diff_HeaderFooterDiff(12),
        Diff_NamedShowDiff(14),
        Diff_NamedShowListDiff(15),
        Diff_RecolorInfoDiff(18),
        Diff_ExternalObjectDiff(19),
        Diff_TableListDiff(21),
        Diff_TableDiff(22),
        Diff_InteractiveInfoDiff(23);

        private final int value;

        DiffType(int value)
        {
            this.value = value;
        }

        /**
         * Diff_DocDiff is both code 0 and the fallback, so only a getValue check shows whether the
         * input was declared.
         */
        public static DiffType fromValue(int value)
        {
            DiffType result = Diff_DocDiff;

            for (DiffType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 16 without gaps, so value equals ordinal. An undeclared code returns
     * TLDB_AsOneObject.
     */
    public enum DiagramBuildType
    {
        TLDB_AsOneObject(0),
        TLDB_DepthByNode(1),
        TLDB_DepthByBranch(2),
        TLDB_BreadthByNode(3),
        TLDB_BreadthByLevel(4),
        TLDB_ClockWise(5),
        TLDB_ClockWiseIn(6),
        TLDB_ClockWiseOut(7),
        TLDB_CounterClockWise(8),
        TLDB_CounterClockWiseIn(9),
        TLDB_CounterClockWiseOut(10),
        TLDB_InByRing(11),
        TLDB_OutByRing(12),
        TLDB_Up(13),
        TLDB_Down(14),
        TLDB_AllAtOnce(15),
        TLDB_Custom(16);

        private final int value;

        DiagramBuildType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(16) returns TLDB_Custom on the seventeenth comparison. fromValue(17)
         * returns TLDB_AsOneObject.
         */
        public static DiagramBuildType fromValue(int value)
        {
            DiagramBuildType result = TLDB_AsOneObject;

            for (DiagramBuildType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 1 through 6. Unlike the other enums here, this one declares no fromValue, so turning a
     * stored number into a constant needs a scan of values() comparing getValue.
     */
    public enum TimeControlType
    {
        TL_CT_None(1),
        TL_CT_Begin(2),
        TL_CT_End(3),
        TL_CT_Next(4),
        TL_CT_Previous(5),
        TL_CT_EndSync(6);

        private final int value;

        TimeControlType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 2. Any undeclared code returns CM_BlackAndWhite.
     */
    public enum ColorMode
    {
        CM_BlackAndWhite(0),
        CM_Grayscale(1),
        CM_Color(2);

        private final int value;

        ColorMode(int value)
        {
            this.value = value;
        }

        public static ColorMode fromValue(int value)
        {
            ColorMode result = CM_BlackAndWhite;

            for (ColorMode entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 5 match ordinals. An undeclared code returns TLCB_AsOneObject, the same as
     * code 0.
     */
    public enum ChartBuildType
    {
        TLCB_AsOneObject(0),
        TLCB_BySeries(1),
        TLCB_ByCategory(2),
        TLCB_ByElementInSeries(3),
        TLCB_ByElementInCategory(4),
        TLCB_Custom(5);

        private final int value;

        ChartBuildType(int value)
        {
            this.value = value;
        }

        public static ChartBuildType fromValue(int value)
        {
            ChartBuildType result = TLCB_AsOneObject;

            for (ChartBuildType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 1 through 3. fromValue(0) or fromValue(4) returns TL_BuildParagraph, whose getValue is
     * 1.
     */
    public enum BuildKind
    {
        TL_BuildParagraph(1),
        TL_BuildChart(2),
        TL_BuildDiagram(3);

        private final int value;

        BuildKind(int value)
        {
            this.value = value;
        }

        public static BuildKind fromValue(int value)
        {
            BuildKind result = TL_BuildParagraph;

            for (BuildKind entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * BT_FollowMaster, code 254, is declared first and then codes 0 through 10 follow, so every
     * other constant's value is its ordinal minus one. Example: BT_NoBuild has ordinal 1 and value
     * 0.
     */
    public enum BuildLevel
    {
        BT_FollowMaster(254),
        BT_NoBuild(0),
        BT_OneBuild(1),
        BT_Level1Build(2),
        BT_Level2Build(3),
        BT_Level3Build(4),
        BT_Level4Build(5),
        BT_Level5Build(6),
        BT_GraphBySeries(7),
        BT_GraphByCategory(8),
        BT_GraphByElementInSeries(9),
        BT_GraphByElementInCategory(10);

        private final int value;

        BuildLevel(int value)
        {
            this.value = value;
        }

        /**
         * The fallback is BT_FollowMaster, not BT_NoBuild, so fromValue(11) returns a constant
         * with code 254. fromValue(254) matches on the first comparison, and fromValue(0) on the
         * second.
         */
        public static BuildLevel fromValue(int value)
        {
            BuildLevel result = BT_FollowMaster;

            for (BuildLevel entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes 0 through 3. An undeclared code returns AI_NoAfterEffect.
     */
    public enum AfterEffectType
    {
        AI_NoAfterEffect(0),
        AI_Dim(1),
        AI_Hide(2),
        AI_HideImmediately(3);

        private final int value;

        AfterEffectType(int value)
        {
            this.value = value;
        }

        /**
         * Example: fromValue(3) returns AI_HideImmediately after four comparisons. fromValue(4)
         * returns AI_NoAfterEffect.
         */
        public static AfterEffectType fromValue(int value)
        {
            AfterEffectType result = AI_NoAfterEffect;

            for (AfterEffectType entry : values())
            {
                if (entry.getValue() == value)
                {
                    result = entry;
                    break;
                }
            }

            return result;
        }

        public int getValue()
        {
            return value;
        }
    }
}
