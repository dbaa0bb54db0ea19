/*
 * Defines enumerations and small mutable holder classes for paragraph, border, table, frame and
 * positioning format settings. Many of the numbered enums carry an explicit int code, a fromValue
 * lookup and getValue to read the code back. fromValue scans values() for a constant with the
 * requested code and returns an enum-specific fallback when nothing matches, so it never throws
 * and never returns null. Each Holder class wraps one enum constant in a settable field. Its
 * no-argument constructor starts that field at a fixed constant, often the same one the matching
 * fromValue falls back to.
 */
package com.valroro.o2.formula;

/**
 * Holds only nested types and no state of its own, so every member is reached as
 * DocFormatTypes.Name.
 */
public class DocFormatTypes {

    /**
     * How a paragraph format is applied to a range: set as an edit, or put back while undoing
     * or redoing one.
     */
    public enum StyleApplyMode
    {
        /**
         * Carries no explicit code, so a constant is identified only by its name or ordinal (set
         * 0, undo 1, redo 2); reordering these lines changes ordinal().
         */
        _spsa_set,
        _spsa_undo,
        _spsa_redo
    }

    /**
     * Has no numeric code, only names and ordinals; the trailing comma after the last constant is
     * legal Java and declares nothing extra.
     */
    public enum SnapToGridType
    {
        _sgt_none,
        _sgt_lines,
        _sgt_lines_and_chars,
        _sgt_snap_to_chars,
    }

    /**
     * Mutable box for one PageBorderArt; the no-argument constructor starts at _dbs_single, the
     * same constant PageBorderArt.fromValue returns for an unknown code.
     */
    public final static class PageBorderArtHolder
    {
        private PageBorderArt borderArt;
        public PageBorderArtHolder(){  borderArt = PageBorderArt._dbs_single; }
        public PageBorderArtHolder(PageBorderArt t){ borderArt=t; }
        public PageBorderArt getBorderArt(){ return borderArt; }
        /**
         * Stores the argument as given with no check, so a null passed here is what getBorderArt
         * later returns.
         */
        public void setBorderArt(PageBorderArt t){ borderArt=t; }
    }

    /**
     * Border styles keyed by an explicit code. Because _dbs_invalid is declared first with -1,
     * each later constant's code is its ordinal minus one: _dbs_apples has ordinal 1 and code 0,
     * _dbs_zigZagStitch ordinal 193 and code 192. Inserting or reordering constants breaks that
     * relation but not fromValue, which compares codes, not ordinals.
     */
    public enum PageBorderArt
    {
                /**
                 * -1 is a declared code, so fromValue(-1) returns this constant rather than the
                 * _dbs_single fallback.
                 */
                _dbs_invalid(-1),

                _dbs_apples(0),
                _dbs_archedScallops(1),
                _dbs_babyPacifier(2),
                _dbs_babyRattle(3),
                _dbs_balloons3Colors(4),
                _dbs_balloonsHotAir(5),
                _dbs_basicBlackDashes(6),
                _dbs_basicBlackDots(7),
                _dbs_basicBlackSquares(8),
                _dbs_basicThinLines(9),
                _dbs_basicWhiteDashes(10),
                _dbs_basicWhiteDots(11),
                _dbs_basicWhiteSquares(12),
                _dbs_basicWideInline(13),
                _dbs_basicWideMidline(14),
                _dbs_basicWideOutline(15),
                _dbs_bats(16),
                _dbs_birds(17),
                _dbs_birdsFlight(18),
                _dbs_cabins(19),
                _dbs_cakeSlice(20),
                _dbs_candyCorn(21),
                _dbs_celticKnotwork(22),
                _dbs_certificateBanner(23),
                _dbs_chainLink(24),
                _dbs_champagneBottle(25),
                _dbs_checkedBarBlack(26),
                _dbs_checkedBarColor(27),
                _dbs_checkered(28),
                _dbs_christmasTree(29),
                _dbs_circlesLines(30),
                _dbs_circlesRectangles(31),
                _dbs_classicalWave(32),
                _dbs_clocks(33),
                _dbs_compass(34),
                _dbs_confetti(35),
                _dbs_confettiGrays(36),
                _dbs_confettiOutline(37),
                _dbs_confettiStreamers(38),
                _dbs_confettiWhite(39),
                _dbs_cornerTriangles(40),
                _dbs_couponCutoutDashes(41),
                _dbs_couponCutoutDots(42),
                _dbs_crazyMaze(43),
                _dbs_creaturesButterfly(44),
                _dbs_creaturesFish(45),
                _dbs_creaturesInsects(46),
                _dbs_creaturesLadyBug(47),
                _dbs_crossStitch(48),
                _dbs_cup(49),
                _dbs_custom(50),
                _dbs_dashDotStroked(51),
                _dbs_dashed(52),
                _dbs_dashSmallGap(53),
                _dbs_decoArch(54),
                _dbs_decoArchColor(55),
                _dbs_decoBlocks(56),
                _dbs_diamondsGray(57),
                _dbs_dotDash(58),
                _dbs_dotDotDash(59),
                _dbs_dotted(60),
                _dbs_double(61),
                _dbs_doubleD(62),
                _dbs_doubleDiamonds(63),
                _dbs_doubleWave(64),
                _dbs_earth1(65),
                _dbs_earth2(66),
                _dbs_earth3(67),
                _dbs_eclipsingSquares1(68),
                _dbs_eclipsingSquares2(69),
                _dbs_eggsBlack(70),
                _dbs_fans(71),
                _dbs_film(72),
                _dbs_firecrackers(73),
                _dbs_flowersBlockPrint(74),
                _dbs_flowersDaisies(75),
                _dbs_flowersModern1(76),
                _dbs_flowersModern2(77),
                _dbs_flowersPansy(78),
                _dbs_flowersRedRose(79),
                _dbs_flowersRoses(80),
                _dbs_flowersTeacup(81),
                _dbs_flowersTiny(82),
                _dbs_gems(83),
                _dbs_gingerbreadMan(84),
                _dbs_gradient(85),
                _dbs_handmade1(86),
                _dbs_handmade2(87),
                _dbs_heartBalloon(88),
                _dbs_heartGray(89),
                _dbs_hearts(90),
                _dbs_heebieJeebies(91),
                _dbs_holly(92),
                _dbs_houseFunky(93),
                _dbs_hypnotic(94),
                _dbs_iceCreamCones(95),
                _dbs_inset(96),
                _dbs_lightBulb(97),
                _dbs_lightning1(98),
                _dbs_lightning2(99),
                _dbs_mapleLeaf(100),
                _dbs_mapleMuffins(101),
                _dbs_mapPins(102),
                _dbs_marquee(103),
                _dbs_marqueeToothed(104),
                _dbs_moons(105),
                _dbs_mosaic(106),
                _dbs_musicNotes(107),
                /**
                 * _dbs_nil (108) and _dbs_none (109) are separate constants with different codes,
                 * and fromValue keeps them apart.
                 */
                _dbs_nil(108),
                _dbs_none(109),
                _dbs_northwest(110),
                _dbs_outset(111),
                _dbs_ovals(112),
                _dbs_packages(113),
                _dbs_palmsBlack(114),
                _dbs_palmsColor(115),
                _dbs_paperClips(116),
                _dbs_papyrus(117),
                _dbs_partyFavor(118),
                _dbs_partyGlass(119),
                _dbs_pencils(120),
                _dbs_people(121),
                _dbs_peopleHats(122),
                _dbs_peopleWaving(123),
                _dbs_poinsettias(124),
                _dbs_postageStamp(125),
                _dbs_pumpkin1(126),
                _dbs_pushPinNote1(127),
                _dbs_pushPinNote2(128),
                _dbs_pyramids(129),
                _dbs_pyramidsAbove(130),
                _dbs_quadrants(131),
                _dbs_rings(132),
                _dbs_safari(133),
                _dbs_sawtooth(134),
                _dbs_sawtoothGray(135),
                _dbs_scaredCat(136),
                _dbs_seattle(137),
                _dbs_shadowedSquares(138),
                _dbs_shapes1(139),
                _dbs_shapes2(140),
                _dbs_sharksTeeth(141),
                _dbs_shorebirdTracks(142),
                /**
                 * Besides being a declared style with code 143, this is the fallback of fromValue
                 * and the default of PageBorderArtHolder.
                 */
                _dbs_single(143),
                _dbs_skyrocket(144),
                _dbs_snowflakeFancy(145),
                _dbs_snowflakes(146),
                _dbs_sombrero(147),
                _dbs_southwest(148),
                _dbs_stars(149),
                _dbs_stars3d(150),
                _dbs_starsBlack(151),
                _dbs_starsShadowed(152),
                _dbs_starsTop(153),
                _dbs_sun(154),
                _dbs_swirligig(155),
                _dbs_thick(156),
                _dbs_thickThinLargeGap(157),
                _dbs_thickThinMediumGap(158),
                _dbs_thickThinSmallGap(159),
                _dbs_thinThickLargeGap(160),
                _dbs_thinThickMediumGap(161),
                _dbs_thinThickSmallGap(162),
                _dbs_thinThickThinLargeGap(163),
                _dbs_thinThickThinMediumGap(164),
                _dbs_thinThickThinSmallGap(165),
                _dbs_threeDEmboss(166),
                _dbs_threeDEngrave(167),
                _dbs_tornPaper(168),
                _dbs_tornPaperBlack(169),
                _dbs_trees(170),
                _dbs_triangle1(171),
                _dbs_triangle2(172),
                _dbs_triangleCircle1(173),
                _dbs_triangleCircle2(174),
                _dbs_triangleParty(175),
                _dbs_triangles(176),
                _dbs_triple(177),
                _dbs_twistedLines1(178),
                _dbs_twistedLines2(179),
                _dbs_vine(180),
                _dbs_wave(181),
                _dbs_waveline(182),
                _dbs_weavingAngles(183),
                _dbs_weavingBraid(184),
                _dbs_weavingRibbon(185),
                _dbs_weavingStrips(186),
                _dbs_whiteFlowers(187),
                _dbs_woodwork(188),
                _dbs_xIllusions(189),
                _dbs_zanyTriangles(190),
                _dbs_zigZag(191),
                _dbs_zigZagStitch(192);

        /**
         * Set once per constant. The codes declared above run from -1 to 192 with no repeats, so
         * the first match found by fromValue is the only match.
         */
        private final int value;

        PageBorderArt(int value) {
            this.value = value;
        }

        /**
         * Linear scan over values(), which hands back a fresh array on each call, so one lookup
         * makes up to 194 comparisons. A code outside -1..192, such as 500, yields _dbs_single
         * rather than an exception or null.
         */
        public static
           PageBorderArt fromValue(int val)
        {
            // The fallback is chosen before the loop and is returned only when no constant's code
            // equals val.
            PageBorderArt ret = _dbs_single;
            for(PageBorderArt t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        /**
         * Because codes are unique, fromValue(x.getValue()) returns x for every constant x,
         * including _dbs_invalid.
         */
        public int getValue() {
            return value;
        }
	};

	/**
	 * Mutable box for one TableWrapType; the no-argument constructor picks _dwtt_both_sides (code
	 * 1), not the zero-code _dwtt_none.
	 */
	public final static class TableWrapTypeHolder
    {
        private TableWrapType wrapType;
        public TableWrapTypeHolder(){  wrapType = TableWrapType._dwtt_both_sides; }
        public TableWrapTypeHolder(TableWrapType _t){ wrapType = _t; }
        public TableWrapType getWrapType(){ return wrapType; }
        public void setWrapType(TableWrapType t){ wrapType=t; }
    }
	/**
	 * Codes 0 to 4 follow declaration order, so ordinal() and the stored code agree for each
	 * constant.
	 */
	public enum TableWrapType
    {
                _dwtt_none(0),
                _dwtt_both_sides(1),
                _dwtt_largest(2),
                _dwtt_left(3),
                _dwtt_right(4);

        private final int value;

        TableWrapType(int value) {
            this.value = value;
        }
    };

	/**
	 * Has only a no-argument constructor, which starts at _ns_tab. Its accessors are named
	 * getValue and setValue, unlike the type-named accessors of the other holders.
	 */
	public final static class NumberingSuffixHolder
    {
        private NumberingSuffix suffix;

        public NumberingSuffixHolder() {suffix =  NumberingSuffix._ns_tab;}
        public NumberingSuffix getValue() {return suffix;}
        public void setValue(NumberingSuffix _s) {suffix = _s;}
    }

    /**
     * Codes 0 to 2 equal the ordinals: tab 0, space 1, nothing 2.
     */
    public enum NumberingSuffix
    {
        _ns_tab(0),
        _ns_space(1),
        _ns_nothing(2);

        private final int value;

        NumberingSuffix(int _v)
        {
            value = _v;
        }
    };

	/**
	 * Codes equal ordinals: atLeast 0, auto 1, exact 2.
	 */
	public enum HeightRule
    {
                _dhrt_atLeast(0),
                _dhrt_auto(1),
                _dhrt_exact(2);

        private final int value;

        HeightRule(int value) {
            this.value = value;
        }

        /**
         * An unknown code falls back to _dhrt_auto (code 1), not the zero-code _dhrt_atLeast. So
         * fromValue(7) gives _dhrt_auto, while fromValue(0) gives _dhrt_atLeast.
         */
        public static  HeightRule fromValue(int val)
        {
            HeightRule ret = _dhrt_auto;
            for(HeightRule t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes equal ordinals: drop 0, margin 1, none 2.
	 */
	public enum DropCapType
    {
        _ddct_drop(0),
        _ddct_margin(1),
        _ddct_none(2);

        private final int value;

        DropCapType(int value) {
            this.value = value;
        }

        /**
         * An unmatched code returns _ddct_none, the constant with code 2. So fromValue(-5) and
         * fromValue(2) give the same result.
         */
        public static  DropCapType fromValue(int val)
        {
            DropCapType ret = _ddct_none;
            for(DropCapType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes 0 to 5 equal the ordinals, from _dwt_around (0) to _dwt_tight (5).
	 */
	public enum FrameWrapType
    {
        _dwt_around(0),
        _dwt_auto(1),
        _dwt_none(2),
        _dwt_notBeside(3),
        _dwt_through(4),
        _dwt_tight(5);

        private final int value;

        FrameWrapType(int value) {
            this.value = value;
        }

        /**
         * The fallback _dwt_around is also the constant for code 0, so fromValue(9) and
         * fromValue(0) both return _dwt_around, and the result alone cannot show whether the code
         * was recognised.
         */
        public static  FrameWrapType fromValue(int val)
        {
            FrameWrapType ret = _dwt_around;
            for(FrameWrapType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Like the display type below, this has no numeric code. Constants are told apart only by name
	 * or ordinal, with _dpbot_none at ordinal 0.
	 */
	public enum PageBorderOffsetType {
                                     _dpbot_none,
                                     _dpbot_page,
                                     _dpbot_text
     }

	public enum PageBorderDisplayType {
                                      _dpbdt_AllPages,
                                      _dpbdt_FirstPage,
                                      _dpbdt_NotFirstPage
    }

	/**
	 * Codes equal ordinals: multiplier 0, exact 1, at least 2.
	 */
	public enum LineSpacingRule
    {
        _line_spacing_multiplier  (0),
        _line_spacing_exact    (1),
        _line_spacing_at_least (2);

        private final int value;

        LineSpacingRule(int value) {
            this.value = value;
        }

        /**
         * The fallback _line_spacing_multiplier is also the match for code 0, so an unknown code
         * such as 3 reads back as a multiplier rule.
         */
        public static  LineSpacingRule fromValue(int val)
        {
            LineSpacingRule ret = _line_spacing_multiplier;
            for(LineSpacingRule t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes equal ordinals, with _dtat_unset at 0 ahead of left 1, center 2 and right 3.
	 */
	public enum TextAnchorType
    {
        _dtat_unset  (0),
        _dtat_left   (1),
        _dtat_center (2),
        _dtat_right  (3);

        private final int value;

        TextAnchorType(int value) {
            this.value = value;
        }
	}

	/**
	 * Codes equal ordinals, with _dvat_unset at 0 and top last at 4.
	 */
	public enum VerticalAnchorType
    {
        _dvat_unset   (0),
        _dvat_both    (1),
        _dvat_bottom  (2),
        _dvat_center  (3),
        _dvat_top     (4);

        private final int value;

        VerticalAnchorType(int value) {
            this.value = value;
        }
	}

	/**
	 * Mutable box for one HeightType; the no-argument constructor starts at _dht_absolute, which
	 * is also HeightType.fromValue's fallback.
	 */
	public final static class HeightTypeHolder
    {
        private HeightType heightType;
        public HeightTypeHolder(){  heightType = HeightType._dht_absolute; }
        public HeightTypeHolder(HeightType t){ heightType = t; }
        public HeightType getHeightType(){ return heightType; }
        public void setHeightType(HeightType t){ heightType = t; }
    }

	/**
	 * Two codes only: absolute 0, percentage 1.
	 */
	public enum HeightType
    {
                _dht_absolute(0),
                _dht_percentage(1);

        private final int value;

        HeightType(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 gives _dht_absolute: fromValue(2) returns _dht_absolute, the same
         * as fromValue(0).
         */
        public static  HeightType fromValue(int val)
        {
            HeightType ret = _dht_absolute;
            for(HeightType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Mutable box for one WidthType; the no-argument constructor starts at _dwt_absolute, matching
	 * WidthType.fromValue's fallback.
	 */
	public final static class WidthTypeHolder
    {
        private WidthType widthType;
        public WidthTypeHolder(){  widthType = WidthType._dwt_absolute; }
        public WidthTypeHolder(WidthType t){ widthType = t; }
        public WidthType getWidthType(){ return widthType; }
        public void setWidthType(WidthType t){ widthType = t; }
    }

	/**
	 * Shares the _dwt_ prefix with FrameWrapType, but the constants belong to separate enums and
	 * must be qualified by type, e.g. WidthType._dwt_absolute.
	 */
	public enum WidthType
    {
                _dwt_absolute(0),
                _dwt_percentage(1);

        private final int value;

        WidthType(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 gives _dwt_absolute, the same as the zero-code constant.
         */
        public static  WidthType fromValue(int val)
        {
            WidthType ret = _dwt_absolute;
            for(WidthType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Mutable box for one VerticalRelativeType; the no-argument constructor starts at
	 * _dvrt_invalid (code 0).
	 */
	public final static class VerticalRelativeTypeHolder
    {
        private VerticalRelativeType verticalRelativeTo;
        public VerticalRelativeTypeHolder(){  verticalRelativeTo = VerticalRelativeType._dvrt_invalid; }
        public VerticalRelativeTypeHolder(VerticalRelativeType t){ verticalRelativeTo = t; }
        public VerticalRelativeType getVerticalRelativeTo(){ return verticalRelativeTo; }
        public void setVerticalRelativeTo(VerticalRelativeType t){ verticalRelativeTo = t; }
    }

	/**
	 * Codes 0 to 8 equal the ordinals, with _dvrt_invalid at 0.
	 */
	public enum VerticalRelativeType
    {
                _dvrt_invalid(0),
                _dvrt_margin(1),
                _dvrt_page(2),
                _dvrt_paragraph(3),
                _dvrt_line(4),
                _dvrt_topMargin(5),
                _dvrt_bottomMargin(6),
                _dvrt_insideMargin(7),
                _dvrt_outsideMargin(8);

        private final int value;

        VerticalRelativeType(int value) {
            this.value = value;
        }

        /**
         * An unknown code such as 9 returns _dvrt_invalid, the same constant as code 0, so callers
         * see invalid either way.
         */
        public static  VerticalRelativeType fromValue(int val)
        {
            VerticalRelativeType ret = _dvrt_invalid;
            for(VerticalRelativeType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Mutable box for one HorizontalRelativeType; the no-argument constructor starts at
	 * _dhrt_invalid (code 0).
	 */
	public final static class HorizontalRelativeTypeHolder
    {
        private HorizontalRelativeType horizontalRelativeTo;
        public HorizontalRelativeTypeHolder(){  horizontalRelativeTo = HorizontalRelativeType._dhrt_invalid; }

        public HorizontalRelativeTypeHolder(HorizontalRelativeType relativeType) {horizontalRelativeTo = relativeType;}
        public HorizontalRelativeType getHorizontalRelativeTo() {return horizontalRelativeTo;}

        public void setHorizontalRelativeTo(HorizontalRelativeType relativeType) {horizontalRelativeTo = relativeType;}
    }

    /**
     * Its _dhrt_ prefix is also used by HeightRule, but the constants sit in different enums and
     * must be qualified by type.
     */
    public  enum HorizontalRelativeType
    {
        _dhrt_invalid         (0),
        _dhrt_margin          (1),
        _dhrt_page            (2),
        _dhrt_column          (3),
        _dhrt_character       (4),
        _dhrt_leftMargin      (5),
        _dhrt_rightMargin     (6),
        _dhrt_insideMargin    (7),
        _dhrt_outsideMargin   (8);

        private final int value;

        HorizontalRelativeType(int value) {
            this.value = value;
        }

        /**
         * An unmatched code falls back to _dhrt_invalid, the code-0 constant; e.g. fromValue(12)
         * returns _dhrt_invalid.
         */
        public static  HorizontalRelativeType fromValue(int val)
        {
            HorizontalRelativeType ret = _dhrt_invalid;
            for(HorizontalRelativeType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Mutable box for one VerticalAlignmentType; the no-argument constructor starts at
	 * _dva_invalid (code 0).
	 */
	public final static class VerticalAlignmentTypeHolder
    {
        private VerticalAlignmentType verticalAlignment;
        public VerticalAlignmentTypeHolder(){  verticalAlignment = VerticalAlignmentType._dva_invalid; }

        public VerticalAlignmentTypeHolder(VerticalAlignmentType alignmentType) {verticalAlignment = alignmentType;}
        public VerticalAlignmentType getVerticalAlignment() {return verticalAlignment;}

        public void setVerticalAlignment(VerticalAlignmentType alignmentType) {verticalAlignment = alignmentType;}
    }



    /**
     * Codes 0 to 7 equal the ordinals. The layout mirrors HorizontalAlignmentType, with top and
     * bottom where that enum has left and right, so inside, outside, absolute and percentage share
     * codes 4 to 7 in both.
     */
    public enum VerticalAlignmentType
    {
        _dva_invalid    (0),
        _dva_top        (1),
        _dva_bottom     (2),
        _dva_center     (3),
        _dva_inside     (4),
        _dva_outside    (5),
        _dva_absolute   (6),
        _dva_percentage (7);

        private final int value;

        VerticalAlignmentType(int value) {
            this.value = value;
        }

        /**
         * An unknown code falls back to _dva_invalid; e.g. fromValue(8) gives _dva_invalid, the
         * same as fromValue(0).
         */
        public static  VerticalAlignmentType fromValue(int val)
        {
            VerticalAlignmentType ret = _dva_invalid;
            for(VerticalAlignmentType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };



    /**
     * Mutable box for one HorizontalAlignmentType; the no-argument constructor starts at
     * _dha_invalid (code 0).
     */
    public final static class HorizontalAlignmentTypeHolder
    {
        private HorizontalAlignmentType horizontalAlignment;
        public HorizontalAlignmentTypeHolder(){  horizontalAlignment = HorizontalAlignmentType._dha_invalid; }

        public HorizontalAlignmentTypeHolder(HorizontalAlignmentType alignmentType) {horizontalAlignment = alignmentType;}
        public HorizontalAlignmentType getHorizontalAlignment() {return horizontalAlignment;}

        public void setHorizontalAlignment(HorizontalAlignmentType alignmentType) {horizontalAlignment = alignmentType;}
    }

    public enum HorizontalAlignmentType
    {
        _dha_invalid    (0),
        _dha_left       (1),
        _dha_right      (2),
        _dha_center     (3),
        _dha_inside     (4),
        _dha_outside    (5),
        _dha_absolute   (6),
        _dha_percentage (7);

        private final int value;

        HorizontalAlignmentType(int value) {
            this.value = value;
        }

        /**
         * An unknown code falls back to _dha_invalid; e.g. fromValue(-1) gives _dha_invalid.
         */
        public static  HorizontalAlignmentType fromValue(int val)
        {
            HorizontalAlignmentType ret = _dha_invalid;
            for(HorizontalAlignmentType t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes equal ordinals: margin 0, page 1, paragraph 2.
	 */
	public enum VerticalPositionRelativeTo
    {
                _dtp_vert_position_margin(0),
                _dtp_vert_position_page(1),
                _dtp_vert_position_paragraph(2);

        private final int value;

        VerticalPositionRelativeTo(int value) {
            this.value = value;
        }

        /**
         * The fallback is _dtp_vert_position_page (code 1), not the zero-code margin constant, so
         * fromValue(3) returns page while fromValue(0) returns margin.
         */
        public static  VerticalPositionRelativeTo fromValue(int val)
        {
            VerticalPositionRelativeTo ret = _dtp_vert_position_page;
            for(VerticalPositionRelativeTo t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes 0 to 6 equal the ordinals. _dtp_vert_position_inline (6) has no counterpart in
	 * HorizontalPositionAlignment, which stops at 5.
	 */
	public enum VerticalPositionAlignment
    {
                _dtp_vert_position_none(0),
                _dtp_vert_position_top(1),
                _dtp_vert_position_bottom(2),
                _dtp_vert_position_center(3),
                _dtp_vert_position_inside(4),
                _dtp_vert_position_outside(5),
                _dtp_vert_position_inline(6);

        private final int value;

        VerticalPositionAlignment(int value) {
            this.value = value;
        }

        /**
         * Unmatched codes such as 7 fall back to _dtp_vert_position_none, the code-0 constant.
         */
        public static  VerticalPositionAlignment fromValue(int val)
        {
            VerticalPositionAlignment ret = _dtp_vert_position_none;
            for(VerticalPositionAlignment t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes equal ordinals: margin 0, page 1, column 2.
	 */
	public enum HorizontalPositionRelativeTo
    {
                _dtp_horz_position_margin(0),
                _dtp_horz_position_page(1),
                _dtp_horz_position_column(2);

        private final int value;

        HorizontalPositionRelativeTo(int value) {
            this.value = value;
        }

        /**
         * As in the vertical variant, the fallback is the page constant (code 1); e.g.
         * fromValue(5) returns _dtp_horz_position_page.
         */
        public static  HorizontalPositionRelativeTo fromValue(int val)
        {
            HorizontalPositionRelativeTo ret = _dtp_horz_position_page;
            for(HorizontalPositionRelativeTo t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Codes 0 to 5 equal the ordinals, from none to outside.
	 */
	public enum HorizontalPositionAlignment
    {
                _dtp_horz_position_none(0),
                _dtp_horz_position_left(1),
                _dtp_horz_position_right(2),
                _dtp_horz_position_center(3),
                _dtp_horz_position_inside(4),
                _dtp_horz_position_outside(5);

        private final int value;

        HorizontalPositionAlignment(int value) {
            this.value = value;
        }

        /**
         * Any code outside 0..5 returns _dtp_horz_position_none, the same constant as code 0.
         */
        public static  HorizontalPositionAlignment fromValue(int val)
        {
            HorizontalPositionAlignment ret = _dtp_horz_position_none;
            for(HorizontalPositionAlignment t : values())
            {
                if(t.getValue()==val)
                    return t;
            }
            return ret;
        }

        public int getValue() {
            return value;
        }
    };

	/**
	 * Has no numeric code; _dtp_layout_unset is ordinal 0, autofit 1 and fixed 2.
	 */
	public enum TableLayoutType
    {
        _dtp_layout_unset,
        _dtp_layout_autofit,
        _dtp_layout_fixed
	}

	/**
	 * Has no numeric code; constants are identified by name or ordinal, none 0 through auto 3.
	 */
	public enum PreferredWidthType
    {
        _dtp_width_none,
        _dtp_width_percentage,
        _dtp_width_inches,
        _dtp_width_auto
	}

	/**
	 * Reuses the three names of StyleApplyMode in the same order and adds _spsa_paste. Here the
	 * codes 0 to 3 equal the ordinals, so set, undo and redo have the same ordinal in both enums.
	 */
	public enum EditAction{
                _spsa_set(0),
                _spsa_undo(1),
                _spsa_redo(2),
                _spsa_paste(3);

        private final int value;

        EditAction(int value) {
            this.value = value;
        }
	}
}
