/*
 * Groups the enumerations used by the binary drawing records, plus small mutable holders for their
 * values. Every enum pairs each constant with the number stored in the records and exposes that
 * number through getValue. Each enum maps a number back to a constant with a linear search over
 * values() in fromValue or fromCode. When nothing matches, the search falls back to a fixed
 * constant, so decoding never throws and never returns null. PathCommandRef, PathEscapeRef,
 * ShapeTypeValue and LineSettings each wrap one field that can be replaced after the holder has
 * been handed out, through setValue, accept or setCap. ShapeTypeSink is the callback interface
 * that ShapeTypeValue implements.
 */
package com.valroro.o2.formula;

/**
 * Enumerations of the binary drawing format (shape types, picture types, fill, line and connector
 * properties). Each constant carries the number stored for it in the drawing records.
 */
public class ShapeTypes {
    /** Preset shape type of a drawing shape. */
    public enum MsoShapeType {
        /**
         * Numbers run from 0 here to 202 at msosptTextBox, one step per constant with no gaps and
         * no repeats, so each value in that range has exactly one constant.
         */
        msosptNotPrimitive(0),
        msosptRectangle(1),
        msosptRoundRectangle(2),
        msosptEllipse(3),
        msosptDiamond(4),
        msosptIsocelesTriangle(5),
        msosptRightTriangle(6),
        msosptParallelogram(7),
        msosptTrapezoid(8),
        msosptHexagon(9),
        msosptOctagon(10),
        msosptPlus(11),
        msosptStar(12),
        msosptArrow(13),
        msosptThickArrow(14),
        msosptHomePlate(15),
        msosptCube(16),
        msosptBalloon(17),
        msosptSeal(18),
        msosptArc(19),
        msosptLine(20),
        msosptPlaque(21),
        msosptCan(22),
        msosptDonut(23),
        msosptTextSimple(24),
        msosptTextOctagon(25),
        msosptTextHexagon(26),
        msosptTextCurve(27),
        msosptTextWave(28),
        msosptTextRing(29),
        msosptTextOnCurve(30),
        msosptTextOnRing(31),
        msosptStraightConnector1(32),
        msosptBentConnector2(33),
        msosptBentConnector3(34),
        msosptBentConnector4(35),
        msosptBentConnector5(36),
        msosptCurvedConnector2(37),
        msosptCurvedConnector3(38),
        msosptCurvedConnector4(39),
        msosptCurvedConnector5(40),
        msosptCallout1(41),
        msosptCallout2(42),
        msosptCallout3(43),
        msosptAccentCallout1(44),
        msosptAccentCallout2(45),
        msosptAccentCallout3(46),
        msosptBorderCallout1(47),
        msosptBorderCallout2(48),
        msosptBorderCallout3(49),
        msosptAccentBorderCallout1(50),
        msosptAccentBorderCallout2(51),
        msosptAccentBorderCallout3(52),
        msosptRibbon(53),
        msosptRibbon2(54),
        msosptChevron(55),
        msosptPentagon(56),
        msosptNoSmoking(57),
        msosptSeal8(58),
        msosptSeal16(59),
        msosptSeal32(60),
        msosptWedgeRectCallout(61),
        msosptWedgeRRectCallout(62),
        msosptWedgeEllipseCallout(63),
        msosptWave(64),
        msosptFoldedCorner(65),
        msosptLeftArrow(66),
        msosptDownArrow(67),
        msosptUpArrow(68),
        msosptLeftRightArrow(69),
        msosptUpDownArrow(70),
        msosptIrregularSeal1(71),
        msosptIrregularSeal2(72),
        msosptLightningBolt(73),
        msosptHeart(74),
        msosptPictureFrame(75),
        msosptQuadArrow(76),
        msosptLeftArrowCallout(77),
        msosptRightArrowCallout(78),
        msosptUpArrowCallout(79),
        msosptDownArrowCallout(80),
        msosptLeftRightArrowCallout(81),
        msosptUpDownArrowCallout(82),
        msosptQuadArrowCallout(83),
        msosptBevel(84),
        msosptLeftBracket(85),
        msosptRightBracket(86),
        msosptLeftBrace(87),
        msosptRightBrace(88),
        msosptLeftUpArrow(89),
        msosptBentUpArrow(90),
        msosptBentArrow(91),
        msosptSeal24(92),
        msosptStripedRightArrow(93),
        msosptNotchedRightArrow(94),
        msosptBlockArc(95),
        msosptSmileyFace(96),
        msosptVerticalScroll(97),
        msosptHorizontalScroll(98),
        msosptCircularArrow(99),
        msosptNotchedCircularArrow(100),
        msosptUturnArrow(101),
        msosptCurvedRightArrow(102),
        msosptCurvedLeftArrow(103),
        msosptCurvedUpArrow(104),
        msosptCurvedDownArrow(105),
        msosptCloudCallout(106),
        msosptEllipseRibbon(107),
        msosptEllipseRibbon2(108),
        msosptFlowChartProcess(109),
        msosptFlowChartDecision(110),
        msosptFlowChartInputOutput(111),
        msosptFlowChartPredefinedProcess(112),
        msosptFlowChartInternalStorage(113),
        msosptFlowChartDocument(114),
        msosptFlowChartMultidocument(115),
        msosptFlowChartTerminator(116),
        msosptFlowChartPreparation(117),
        msosptFlowChartManualInput(118),
        msosptFlowChartManualOperation(119),
        msosptFlowChartConnector(120),
        msosptFlowChartPunchedCard(121),
        msosptFlowChartPunchedTape(122),
        msosptFlowChartSummingJunction(123),
        msosptFlowChartOr(124),
        msosptFlowChartCollate(125),
        msosptFlowChartSort(126),
        msosptFlowChartExtract(127),
        msosptFlowChartMerge(128),
        msosptFlowChartOfflineStorage(129),
        msosptFlowChartOnlineStorage(130),
        msosptFlowChartMagneticTape(131),
        msosptFlowChartMagneticDisk(132),
        msosptFlowChartMagneticDrum(133),
        msosptFlowChartDisplay(134),
        msosptFlowChartDelay(135),
        msosptTextPlainText(136),
        msosptTextStop(137),
        msosptTextTriangle(138),
        msosptTextTriangleInverted(139),
        msosptTextChevron(140),
        msosptTextChevronInverted(141),
        msosptTextRingInside(142),
        msosptTextRingOutside(143),
        msosptTextArchUpCurve(144),
        msosptTextArchDownCurve(145),
        msosptTextCircleCurve(146),
        msosptTextButtonCurve(147),
        msosptTextArchUpPour(148),
        msosptTextArchDownPour(149),
        msosptTextCirclePour(150),
        msosptTextButtonPour(151),
        msosptTextCurveUp(152),
        msosptTextCurveDown(153),
        msosptTextCascadeUp(154),
        msosptTextCascadeDown(155),
        msosptTextWave1(156),
        msosptTextWave2(157),
        msosptTextWave3(158),
        msosptTextWave4(159),
        msosptTextInflate(160),
        msosptTextDeflate(161),
        msosptTextInflateBottom(162),
        msosptTextDeflateBottom(163),
        msosptTextInflateTop(164),
        msosptTextDeflateTop(165),
        msosptTextDeflateInflate(166),
        msosptTextDeflateInflateDeflate(167),
        msosptTextFadeRight(168),
        msosptTextFadeLeft(169),
        msosptTextFadeUp(170),
        msosptTextFadeDown(171),
        msosptTextSlantUp(172),
        msosptTextSlantDown(173),
        msosptTextCanUp(174),
        msosptTextCanDown(175),
        msosptFlowChartAlternateProcess(176),
        msosptFlowChartOffpageConnector(177),
        msosptCallout90(178),
        msosptAccentCallout90(179),
        msosptBorderCallout90(180),
        msosptAccentBorderCallout90(181),
        msosptLeftRightUpArrow(182),
        msosptSun(183),
        msosptMoon(184),
        msosptBracketPair(185),
        msosptBracePair(186),
        msosptSeal4(187),
        msosptDoubleWave(188),
        msosptActionButtonBlank(189),
        msosptActionButtonHome(190),
        msosptActionButtonHelp(191),
        msosptActionButtonInformation(192),
        msosptActionButtonForwardNext(193),
        msosptActionButtonBackPrevious(194),
        msosptActionButtonEnd(195),
        msosptActionButtonBeginning(196),
        msosptActionButtonReturn(197),
        msosptActionButtonDocument(198),
        msosptActionButtonSound(199),
        msosptActionButtonMovie(200),
        msosptHostControl(201),
        msosptTextBox(202);

        /**
         * This is the record number of the constant; it equals ordinal() here only because the
         * list has no gaps. Code that reads or writes records should use getValue so that
         * reordering the constants cannot change what is stored.
         */
        private final int value;

        /**
         * Runs once per constant when the enum class initializes, storing the number written in
         * its declaration.
         */
        MsoShapeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msosptNotPrimitive. */
        public static MsoShapeType fromCode(int value) {
            // Linear search over all 203 constants. values() returns a fresh array on each call,
            // so every lookup costs one array copy plus up to 203 comparisons.
            for (MsoShapeType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            // Reached for negative numbers and anything above 202: fromCode(203) and fromCode(-1)
            // both give msosptNotPrimitive, the same constant that 0 maps to, so the result cannot
            // tell an unknown code from a real 0.
            return msosptNotPrimitive;
        }
    }

    /** Format of a picture stored in the drawing group. */
    public enum BlipType {
        /**
         * msoblipERROR is a real constant holding 0, distinct from the fallback msoblipUNKNOWN
         * that unmatched numbers get.
         */
        msoblipERROR(0),
        msoblipUNKNOWN(1),
        msoblipEMF(2),
        msoblipWMF(3),
        msoblipPICT(4),
        msoblipJPEG(5),
        msoblipPNG(6),
        msoblipDIB(7),
        /**
         * Numbers jump from 7 to 17 here, so any value from 8 through 16 matches no constant and
         * comes back as msoblipUNKNOWN.
         */
        msoblipTIFF(17),
        msoblipCMYKJPEG(18);

        /**
         * Differs from ordinal() after the gap: msoblipTIFF has ordinal 8 but value 17, so storing
         * ordinal() instead of getValue would write the wrong number.
         */
        private final int value;

        BlipType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msoblipUNKNOWN. */
        public static BlipType fromValue(int value) {
            for (BlipType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msoblipUNKNOWN;
        }

        /** Unknown values read as msoblipUNKNOWN. */
        public static BlipType fromCode(int value) {
            // Same search and fallback as fromValue, so the two return the same constant for every
            // input; this one carries the lookup name that MsoShapeType uses.
            for (BlipType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msoblipUNKNOWN;
        }
    }

    /** Routing of a connector. */
    public enum ConnectorStyle {
        /**
         * 0 is both the straight style and the fallback, so an unknown routing number decodes as a
         * straight connector.
         */
        msocxstyleStraight(0),
        msocxstyleBent(1),
        msocxstyleCurved(2);

        private final int value;

        /**
         * Stores the record number; it matches ordinal() for all three constants because they are
         * numbered 0 to 2 in order.
         */
        ConnectorStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msocxstyleStraight. */
        public static ConnectorStyle fromValue(int value) {
            for (ConnectorStyle t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msocxstyleStraight;
        }
    }

    /** Kind of fill of a shape. */
    public enum FillType {
        /**
         * Values are sparse (0, 3, 9): 1, 2 or any other number without a constant decodes as
         * msofillSolid, and msofillPicture has ordinal 1 but value 3.
         */
        msofillSolid(0),
        msofillPicture(3),
        msofillBackground(9);

        private final int value;

        FillType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msofillSolid. */
        public static FillType fromValue(int value) {
            for (FillType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msofillSolid;
        }
    }

    /** End cap of a line. */
    public enum LineCap {
        /**
         * Round is 0 here, yet unknown numbers fall back to msolineEndCapFlat (2) rather than the
         * zero constant: fromValue(0) gives round while fromValue(7) gives flat.
         */
        msolineEndCapRound(0),
        msolineEndCapSquare(1),
        msolineEndCapFlat(2);

        private final int value;

        LineCap(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msolineEndCapFlat. */
        public static LineCap fromValue(int value) {
            for (LineCap t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msolineEndCapFlat;
        }
    }

    /** Dash pattern of a line. */
    public enum LineDashing {
        /**
         * Contiguous from 0 to 10, and the fallback msolineSolid is also the 0 constant, so
         * fromValue(11) and fromValue(0) both give a solid line.
         */
        msolineSolid(0),
        msolineDashSys(1),
        msolineDotSys(2),
        msolineDashDotSys(3),
        msolineDashDotDotSys(4),
        msolineDotGEL(5),
        msolineDashGEL(6),
        msolineLongDashGEL(7),
        msolineDashDotGEL(8),
        msolineLongDashDotGEL(9),
        msolineLongDashDotDotGEL(10);

        private final int value;

        LineDashing(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msolineSolid. */
        public static LineDashing fromValue(int value) {
            for (LineDashing t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msolineSolid;
        }
    }

    /** Arrowhead at an end of a line. */
    public enum LineEnd {
        /**
         * msolineNoEnd is both 0 and the fallback, so an out-of-range arrowhead number decodes to
         * no arrowhead.
         */
        msolineNoEnd(0),
        msolineArrowEnd(1),
        msolineArrowStealthEnd(2),
        msolineArrowDiamondEnd(3),
        msolineArrowOvalEnd(4),
        msolineArrowOpenEnd(5);

        private final int value;

        LineEnd(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msolineNoEnd. */
        public static LineEnd fromValue(int value) {
            for (LineEnd t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msolineNoEnd;
        }
    }

    /** Width of an arrowhead. */
    public enum ArrowWidth {
        /**
         * The fallback is the middle constant msolineMediumWidthArrow (1), not 0, so fromValue(3)
         * or fromValue(-1) gives medium width.
         */
        msolineNarrowArrow(0),
        msolineMediumWidthArrow(1),
        msolineWideArrow(2);

        private final int value;

        ArrowWidth(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msolineMediumWidthArrow. */
        public static ArrowWidth fromValue(int value) {
            for (ArrowWidth t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msolineMediumWidthArrow;
        }
    }

    /** Length of an arrowhead. */
    public enum ArrowLength {
        /**
         * As with ArrowWidth, unmatched numbers fall back to the middle constant
         * msolineMediumLenArrow (1), not to the zero constant.
         */
        msolineShortArrow(0),
        msolineMediumLenArrow(1),
        msolineLongArrow(2);

        private final int value;

        ArrowLength(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msolineMediumLenArrow. */
        public static ArrowLength fromValue(int value) {
            for (ArrowLength t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msolineMediumLenArrow;
        }
    }

    /** Vertical anchoring of the text in a shape. */
    public enum TextAnchor {
        /**
         * Contiguous from 0 to 5; each Centered variant sits 3 above the plain anchor of the same
         * name, so Top, Middle and Bottom become 3, 4 and 5.
         */
        msoanchorTop(0),
        msoanchorMiddle(1),
        msoanchorBottom(2),
        msoanchorTopCentered(3),
        msoanchorMiddleCentered(4),
        msoanchorBottomCentered(5);

        private final int value;

        TextAnchor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msoanchorTop. */
        public static TextAnchor fromValue(int value) {
            for (TextAnchor t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msoanchorTop;
        }
    }

    /** Segment type of a freeform path (MSOPATHTYPE). Unknown values read as msopathLineTo. */
    public enum PathCommand {
        /**
         * Seven kinds numbered 0 to 6 in declaration order, so ordinal() and getValue agree for
         * each of them.
         */
        msopathLineTo(0),
        msopathCurveTo(1),
        msopathMoveTo(2),
        msopathClose(3),
        msopathEnd(4),
        msopathEscape(5),
        msopathClientEscape(6);

        private final int value;

        PathCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PathCommand fromValue(int value) {
            for (PathCommand t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msopathLineTo;
        }
    }

    /**
     * Mutable holder for one PathCommand: code sharing the same holder sees a value replaced
     * through setValue. The constructor accepts any value, null included, without a check.
     */
    public static final class PathCommandRef {
        private PathCommand value;

        public PathCommandRef(PathCommand value) {
            this.value = value;
        }

        public PathCommand getValue() {
            return value;
        }

        public void setValue(PathCommand value) {
            this.value = value;
        }
    }

    /** Escape code of a freeform path segment (MSOPATHESCAPE). Unknown values read as msopathEscapeExtension. */
    public enum PathEscape {
        /**
         * Escape codes run from 0x00 to 0x16 (0 to 22) with no gaps, 23 constants in all, so
         * getValue equals ordinal() for each.
         */
        msopathEscapeExtension(0x00),
        msopathEscapeAngleEllipseTo(0x01),
        msopathEscapeAngleEllipse(0x02),
        msopathEscapeArcTo(0x03),
        msopathEscapeArc(0x04),
        msopathEscapeClockwiseArcTo(0x05),
        msopathEscapeClockwiseArc(0x06),
        msopathEscapeEllipticalQuadrantX(0x07),
        msopathEscapeEllipticalQuadrantY(0x08),
        msopathEscapeQuadraticBezier(0x09),
        msopathEscapeNoFill(0x0A),
        msopathEscapeNoLine(0x0B),
        msopathEscapeAutoLine(0x0C),
        msopathEscapeAutoCurve(0x0D),
        msopathEscapeCornerLine(0x0E),
        msopathEscapeCornerCurve(0x0F),
        msopathEscapeSmoothLine(0x10),
        msopathEscapeSmoothCurve(0x11),
        msopathEscapeSymmetricLine(0x12),
        msopathEscapeSymmetricCurve(0x13),
        msopathEscapeFreeform(0x14),
        msopathEscapeFillColor(0x15),
        msopathEscapeLineColor(0x16);

        private final int value;

        PathEscape(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PathEscape fromValue(int value) {
            for (PathEscape t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return msopathEscapeExtension;
        }
    }

    /**
     * Counterpart of PathCommandRef for an escape code: one mutable field, replaced through
     * setValue and read through getValue, with no null check in the constructor.
     */
    public static final class PathEscapeRef {
        private PathEscape value;

        public PathEscapeRef(PathEscape value) {
            this.value = value;
        }

        public PathEscape getValue() {
            return value;
        }

        public void setValue(PathEscape value) {
            this.value = value;
        }
    }

    /** Kind of path a freeform shape is drawn with. */
    public enum ShapeKind {
        /**
         * This is the only constant, so fromValue returns msoshapeLines for every input, matched
         * or not.
         */
        msoshapeLines(0);

        private final int value;

        ShapeKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown values read as msoshapeLines. */
        public static ShapeKind fromValue(int value) {
            for (ShapeKind k : values()) {
                if (k.value == value) {
                    return k;
                }
            }
            return msoshapeLines;
        }
    }

    /** Receives the shape type that a preset geometry name resolves to. */
    public interface ShapeTypeSink {
        /**
         * Called with the resolved type; the implementation decides what to keep, and
         * ShapeTypeValue keeps the last type it receives.
         */
        void accept(MsoShapeType type);
    }

    /** Holds a shape type; a resolved name replaces the starting value. */
    public static class ShapeTypeValue implements ShapeTypeSink {
        /**
         * Starts as the constructor argument and changes only in accept. A later accept overwrites
         * an earlier one, so after two calls getValue returns the second type.
         */
        private MsoShapeType value;

        public ShapeTypeValue(MsoShapeType value) {
            this.value = value;
        }

        @Override
        public void accept(MsoShapeType type) {
            // There is no null check, so accept(null) leaves getValue returning null.
            this.value = type;
        }

        public MsoShapeType getValue() {
            return value;
        }
    }

    /** The line settings that a dash style brings with it: the end cap its dashes take. */
    public static class LineSettings {
        /**
         * This is the only setting held. setCap replaces it, so a LineSettings passed to other
         * code can still be updated afterwards, and the constructor accepts null.
         */
        private LineCap cap;

        public LineSettings(LineCap cap) {
            this.cap = cap;
        }

        public void setCap(LineCap cap) {
            this.cap = cap;
        }

        public LineCap getCap() {
            return cap;
        }
    }
}
