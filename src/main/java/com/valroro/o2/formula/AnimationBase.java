package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.LegacyShapeType;

/**
 * Base of the presentation readers: shared lookups between the shape kinds of the shape tree
 * and the DrawingML preset geometry names.
 */
public class AnimationBase
{
    /** The RGBA colour one colour element (a:srgbClr, a:schemeClr ...) stands for; NO_COLOR for others. */
    public static int resolveColorElement(XmlElement color, XmlElement override, TextShapeHandler context)
    {
        return color != null ? colorOf(null, color, override, context) : NO_COLOR;
    }

    /** Legacy shape types and the preset geometry each one is drawn with. */
    private static final Object[][] PRESETS = {
        { LegacyShapeType.st_line, "line" },
        { LegacyShapeType.st_elbow_connector, "bentConnector3" },
        { LegacyShapeType.st_curved_connector, "curvedConnector3" },
        { LegacyShapeType.st_ellipse, "ellipse" },
        { LegacyShapeType.st_triangle, "triangle" },
        { LegacyShapeType.st_rectangle, "rect" },
        { LegacyShapeType.st_parallelogram, "parallelogram" },
        { LegacyShapeType.st_diamond, "diamond" },
        { LegacyShapeType.st_pentagon, "pentagon" },
        { LegacyShapeType.st_hexagon, "hexagon" },
        { LegacyShapeType.st_octagon, "octagon" },
        { LegacyShapeType.st_right_arrow, "rightArrow" },
        { LegacyShapeType.st_up_arrow, "upArrow" },
        { LegacyShapeType.st_lr_arrow, "leftRightArrow" },
        { LegacyShapeType.st_curved_left_arrow, "curvedLeftArrow" },
        { LegacyShapeType.st_curved_right_arrow, "curvedRightArrow" },
        { LegacyShapeType.st_chevron, "chevron" },
        { LegacyShapeType.st_block_arrow_left, "leftArrowCallout" },
        { LegacyShapeType.st_right_chiseled_arrow, "notchedRightArrow" },
        { LegacyShapeType.st_block_arrow_up, "upArrowCallout" },
        { LegacyShapeType.st_callout_elipse, "wedgeEllipseCallout" },
        { LegacyShapeType.st_lightning, "lightningBolt" },
        { LegacyShapeType.st_sun, "sun" },
        { LegacyShapeType.st_donut, "donut" },
        { LegacyShapeType.st_plus, "plus" },
        { LegacyShapeType.st_left_arrow, "leftArrow" },
        { LegacyShapeType.st_down_arrow, "downArrow" },
        { LegacyShapeType.st_up_down_arrow, "upDownArrow" },
        { LegacyShapeType.st_bent_arrow, "bentArrow" },
        { LegacyShapeType.st_striped_right_arrow, "stripedRightArrow" },
        { LegacyShapeType.st_u_turn_arrow, "uturnArrow" },
        { LegacyShapeType.st_flow_chart_decision, "flowChartDecision" },
        { LegacyShapeType.st_flow_chart_predefined_process, "flowChartPredefinedProcess" },
        { LegacyShapeType.st_flow_chart_document, "flowChartDocument" },
        { LegacyShapeType.st_flow_chart_multidocument, "flowChartMultidocument" },
        { LegacyShapeType.st_flow_chart_preparation, "flowChartPreparation" },
        { LegacyShapeType.st_flow_chart_manual_input, "flowChartManualInput" },
        { LegacyShapeType.st_flow_chart_punched_tape, "flowChartPunchedTape" },
        { LegacyShapeType.st_flow_chart_magnetic_disk, "flowChartMagneticDisk" },
        { LegacyShapeType.st_flow_chart_display, "flowChartDisplay" },
        { LegacyShapeType.st_flow_chart_delay, "flowChartDelay" },
        { LegacyShapeType.st_flow_chart_input_output, "flowChartInputOutput" },
        { LegacyShapeType.st_flow_chart_punched_card, "flowChartPunchedCard" },
        { LegacyShapeType.st_flow_chart_online_storage, "flowChartOnlineStorage" },
        { LegacyShapeType.st_flow_chart_magnetic_tape, "flowChartMagneticTape" },
        { LegacyShapeType.st_flow_chart_process, "flowChartProcess" },
        { LegacyShapeType.st_flow_chart_offpage_connector, "flowChartOffpageConnector" },
        { LegacyShapeType.st_picture_frame, "frame" },
        { LegacyShapeType.st_border_callout_1, "borderCallout1" },
        { LegacyShapeType.st_border_callout_2, "borderCallout2" },
        { LegacyShapeType.st_border_callout_3, "borderCallout3" },
        { LegacyShapeType.st_accent_border_callout_1, "accentBorderCallout1" },
        { LegacyShapeType.st_accent_border_callout_2, "accentBorderCallout2" },
        { LegacyShapeType.st_accent_border_callout_3, "accentBorderCallout3" },
        { LegacyShapeType.st_accent_callout_1, "accentCallout1" },
        { LegacyShapeType.st_accent_callout_2, "accentCallout2" },
        { LegacyShapeType.st_accent_callout_3, "accentCallout3" },
        { LegacyShapeType.st_callout_1, "callout1" },
        { LegacyShapeType.st_callout_2, "callout2" },
        { LegacyShapeType.st_callout_3, "callout3" },
        // pictures are drawn in a rectangle; listed last so the name maps back to st_rectangle
        { LegacyShapeType.st_image, "rect" },
    };

    /**
     * The preset geometry name a new shape of the given kind starts with; null for the kinds
     * without one (groups, embedded objects, complex shapes).
     */
    public static TextString defaultName(LegacyShapeType type)
    {
        for (Object[] entry : PRESETS) {
            if (entry[0] == type)
                return new TextString((String) entry[1]);
        }
        return null;
    }

    /** The shape kind drawn with a preset geometry name; unknown names give a complex shape. */
    public static LegacyShapeType shapeTypeOf(TextString preset)
    {
        if (preset != null) {
            String name = preset.toString();
            for (Object[] entry : PRESETS) {
                if (entry[1].equals(name))
                    return (LegacyShapeType) entry[0];
            }
        }
        return LegacyShapeType.st_complex_shape;
    }

    /**
     * The connector kind of a preset connector geometry: line, straightConnector1,
     * bentConnector2..5 and curvedConnector2..5; others give an unknown connector.
     */
    public static ConnectorType connectorTypeOf(TextString preset)
    {
        String name = preset != null ? preset.toString() : "";
        switch (name) {
            case "line": return ConnectorType._ct_straight;
            case "straightConnector1": return ConnectorType._ct_connector_1;
            case "bentConnector2": return ConnectorType._ct_bent_2;
            case "bentConnector3": return ConnectorType._ct_bent_3;
            case "bentConnector4": return ConnectorType._ct_bent_4;
            case "bentConnector5": return ConnectorType._ct_bent_5;
            case "curvedConnector2": return ConnectorType._ct_curved_2;
            case "curvedConnector3": return ConnectorType._ct_curved_3;
            case "curvedConnector4": return ConnectorType._ct_curved_4;
            case "curvedConnector5": return ConnectorType._ct_curved_5;
            default: return ConnectorType._ct_unknown;
        }
    }

    /** The preset geometry of a connector kind (the elbow is bentConnector3, the curve curvedConnector3). */
    public static TextString connectorName(ConnectorType type)
    {
        String name;
        switch (type) {
            case _ct_connector_1: name = "straightConnector1"; break;
            case _ct_elbow: name = "bentConnector3"; break;
            case _ct_curved: name = "curvedConnector3"; break;
            case _ct_bent_2: name = "bentConnector2"; break;
            case _ct_bent_3: name = "bentConnector3"; break;
            case _ct_bent_4: name = "bentConnector4"; break;
            case _ct_bent_5: name = "bentConnector5"; break;
            case _ct_curved_2: name = "curvedConnector2"; break;
            case _ct_curved_3: name = "curvedConnector3"; break;
            case _ct_curved_4: name = "curvedConnector4"; break;
            case _ct_curved_5: name = "curvedConnector5"; break;
            default: name = "line"; break;
        }
        return new TextString(name);
    }

    /**
     * The relationship id an element points at: its r:embed, else r:id, else r:link; an element
     * holding an a:blip answers the blip's. Null when there is none.
     */
    public static TextString getEmbedId(com.valroro.o2.xml.XmlElement element)
    {
        if (element == null)
            return null;
        String[] names = { "r:embed", "r:id", "r:link" };
        for (String name : names) {
            TextString id = element.getAttributeValue(name);
            if (id != null)
                return id;
        }
        com.valroro.o2.xml.XmlElement blip = element.findChild("a:blip", 0);
        return blip != null ? getEmbedId(blip) : null;
    }

    /**
     * The typeface of the theme's major ("major") or minor ("minor") Latin font, read from
     * a:themeElements/a:fontScheme/a:majorFont|a:minorFont/a:latin; null when the theme has none.
     */
    public static TextString readVersionPart(TextString kind, XmlDeclaration theme)
    {
        if (theme == null || theme.encodingDecl == null || kind == null)
            return null;
        XmlElement elements = theme.encodingDecl.findChild("a:themeElements", 0);
        XmlElement scheme = elements != null ? elements.findChild("a:fontScheme", 0) : null;
        XmlElement font = scheme != null ? scheme.findChild("a:" + kind + "Font", 0) : null;
        XmlElement latin = font != null ? font.findChild("a:latin", 0) : null;
        return latin != null ? latin.getAttributeValue("typeface") : null;
    }

    /** What the colour resolvers answer for a colour they cannot resolve. */
    public static final int NO_COLOR = -256;

    /**
     * The RGBA colour of a scheme colour name (dk1, lt1, accent1, hlink, or tx1/bg1/tx2/bg2 mapped
     * through the colour map), from the theme of the context, with the colour transforms of
     * modifiers applied. The override is either a colour map (a:clrMap or a:overrideClrMapping,
     * used instead of the context's) or the colour that stands for "phClr". NO_COLOR when the
     * name does not resolve.
     */
    public static int resolveColorRef(PackageWriter store, TextString schemeName, XmlElement modifiers,
            XmlElement override, TextShapeHandler context)
    {
        if (schemeName == null)
            return NO_COLOR;
        String name = schemeName.toString();
        boolean overrideIsMap = override != null && override.getAttributeValue("bg1") != null;
        int color = NO_COLOR;
        if (name.equals("phClr")) {
            if (override != null && !overrideIsMap)
                color = colorOf(store, override, null, context);
        } else {
            XmlElement colorMap = overrideIsMap ? override : (context != null ? context.getFallbackElement() : null);
            TextString mapped = colorMap != null ? colorMap.getAttributeValue(name) : null;
            if (mapped != null) {
                name = mapped.toString();
                mapped.release();
            } else if (name.equals("bg1")) {
                name = "lt1";
            } else if (name.equals("tx1")) {
                name = "dk1";
            } else if (name.equals("bg2")) {
                name = "lt2";
            } else if (name.equals("tx2")) {
                name = "dk2";
            }
            XmlDeclaration theme = context != null ? context.getFallbackSlide() : null;
            if (theme != null && theme.encodingDecl != null) {
                XmlElement elements = theme.encodingDecl.findChild("a:themeElements", 0);
                XmlElement scheme = elements != null ? elements.findChild("a:clrScheme", 0) : null;
                XmlElement entry = scheme != null ? scheme.findChild("a:" + name, 0) : null;
                if (entry != null)
                    color = firstColorOf(store, entry, context);
            }
            if (theme != null)
                theme.release();
        }
        if (color != NO_COLOR && modifiers != null)
            color = DrawingUtils.applyColorTransforms(modifiers, color);
        return color;
    }

    /**
     * Resolves the first colour child (a:srgbClr, a:schemeClr, a:sysClr, a:scrgbClr, a:hslClr) of
     * the container into out; false, leaving out as it was, when there is none or it does not resolve.
     */
    public static boolean resolveColorElement(PackageWriter store, XmlElement container, XmlElement modifiers,
            XmlElement override, IntHolder out, TextShapeHandler context)
    {
        if (container == null)
            return false;
        int color = NO_COLOR;
        ObjectVector children = container.getChildren();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count && color == NO_COLOR; i++)
            color = colorOf(store, (XmlElement) BinaryIo.itemAt2(children, i), override, context);
        if (color == NO_COLOR)
            return false;
        if (modifiers != null)
            color = DrawingUtils.applyColorTransforms(modifiers, color);
        out.set(color);
        return true;
    }

    /** The colour of the a:solidFill of the properties into out; false when there is none. */
    public static boolean resolveFillColor(PackageWriter store, XmlElement properties, XmlElement override,
            XmlElement theme, IntHolder out, TextShapeHandler context)
    {
        XmlElement solidFill = properties != null ? properties.findChild("a:solidFill", 0) : null;
        return solidFill != null && resolveColorElement(store, solidFill, null, override, out, context);
    }

    /** The colour of the first colour child of the element (as in a theme's a:clrScheme entry). */
    private static int firstColorOf(PackageWriter store, XmlElement element, TextShapeHandler context)
    {
        IntHolder color = new IntHolder(NO_COLOR);
        resolveColorElement(store, element, null, null, color, context);
        return color.getValue();
    }

    /** The RGBA colour one colour element stands for, with its own transforms; NO_COLOR for others. */
    private static int colorOf(PackageWriter store, XmlElement element, XmlElement override, TextShapeHandler context)
    {
        QualifiedName name = (QualifiedName) element;
        int color = NO_COLOR;
        if (name.equalsName("a:srgbClr")) {
            color = hexColor(element.getAttributeValue("val"));
        } else if (name.equalsName("a:sysClr")) {
            color = hexColor(element.getAttributeValue("lastClr"));
        } else if (name.equalsName("a:schemeClr")) {
            TextString val = element.getAttributeValue("val");
            color = resolveColorRef(store, val, null, override, context);
            if (val != null)
                val.release();
        } else if (name.equalsName("a:scrgbClr")) {
            // percentages in thousandths
            int r = DrawingUtils.getIntAttribute(element, "r", 0) * 255 / 100000;
            int g = DrawingUtils.getIntAttribute(element, "g", 0) * 255 / 100000;
            int b = DrawingUtils.getIntAttribute(element, "b", 0) * 255 / 100000;
            color = (r & 0xFF) << 24 | (g & 0xFF) << 16 | (b & 0xFF) << 8 | 0xFF;
        } else if (name.equalsName("a:hslClr")) {
            // hue in 60000ths of a degree, saturation and lightness in thousandths of a percent
            color = com.valroro.o2.xml.ColorUtils.hslToColor(
                    DrawingUtils.getIntAttribute(element, "hue", 0) / 60000.0 / 60.0,
                    DrawingUtils.getIntAttribute(element, "lum", 0) / 100000.0,
                    DrawingUtils.getIntAttribute(element, "sat", 0) / 100000.0);
        }
        if (color != NO_COLOR)
            color = DrawingUtils.applyColorTransforms(element, color);
        return color;
    }

    /** "RRGGBB" as an opaque RGBA colour; NO_COLOR for a missing value. */
    private static int hexColor(TextString value)
    {
        if (BinaryIo.isBlank(value))
            return NO_COLOR;
        int rgb = BinaryIo.parseHex(value);
        value.release();
        return rgb << 8 | 0xFF;
    }

    /**
     * The fill a theme style index stands for (as in p:bgRef idx): 1 to 999 pick from the theme's
     * a:fillStyleLst, 1001 and up from its a:bgFillStyleLst; null for 0 or a missing entry.
     */
    public static XmlElement lookupThemeRef(int index, TextShapeHandler context)
    {
        if (index <= 0 || index == 1000 || context == null)
            return null;
        XmlDeclaration theme = context.getFallbackSlide();
        if (theme == null)
            return null;
        XmlElement fill = null;
        XmlElement elements = theme.encodingDecl != null ? theme.encodingDecl.findChild("a:themeElements", 0) : null;
        XmlElement formats = elements != null ? elements.findChild("a:fmtScheme", 0) : null;
        XmlElement list = formats != null
                ? formats.findChild(index > 1000 ? "a:bgFillStyleLst" : "a:fillStyleLst", 0) : null;
        if (list != null) {
            ObjectVector fills = list.getChildren();
            int position = (index > 1000 ? index - 1000 : index) - 1;
            if (position < BinaryIo.countOf((ObjectList) fills))
                fill = (XmlElement) BinaryIo.itemAt2(fills, position);
        }
        theme.release();
        return fill;
    }

    /**
     * Fills from an a:gradFill: its a:gsLst stops (pos in thousandths of a percent) with their
     * resolved colours, the a:lin angle (60000ths of a degree) and rotWithShape; an a:path
     * gradient is radial for "circle", rectangular for "rect" and a path gradient otherwise.
     */
    public static void applyGradientFill(XmlElement gradFill, XmlElement override, XmlElement theme, Fill fill,
            TextShapeHandler context)
    {
        GradientFill gradient = fill.ensureGradient();
        gradient.clearStops();
        XmlElement stops = gradFill.findChild("a:gsLst", 0);
        ObjectVector children = stops != null ? stops.getChildren() : null;
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++) {
            XmlElement stop = (XmlElement) BinaryIo.itemAt2(children, i);
            IntHolder color = new IntHolder(NO_COLOR);
            if (((QualifiedName) stop).equalsName("a:gs")
                    && resolveColorElement(null, stop, null, override, color, context)) {
                gradient.addStop(DrawingUtils.getIntAttribute(stop, "pos", 0) / 100000.0, color.getValue());
            }
        }
        XmlElement linear = gradFill.findChild("a:lin", 0);
        XmlElement path = gradFill.findChild("a:path", 0);
        if (linear != null) {
            gradient.setSpreadMethod(PresentationTypes.GradientStyle._gs_linear);
            gradient.setAngle(DrawingUtils.getIntAttribute(linear, "ang", 0) / 60000.0);
        } else if (path != null) {
            TextString kind = path.getAttributeValue("path");
            gradient.setSpreadMethod(BinaryIo.matchesText(kind, "circle") ? PresentationTypes.GradientStyle._gs_radial
                    : BinaryIo.matchesText(kind, "rect") ? PresentationTypes.GradientStyle._gs_rectanguar
                    : PresentationTypes.GradientStyle._gs_path);
            if (kind != null)
                kind.release();
        }
        TextString rotate = gradFill.getAttributeValue("rotWithShape");
        if (rotate != null) {
            gradient.setRotateWithShape(DrawingUtils.isTrueValue(rotate));
            rotate.release();
        }
    }

    /**
     * Fills from an a:pattFill: the preset pattern (prst) with its foreground colour on the brush
     * and its background colour on the fill.
     */
    public static void applyPatternFill(XmlElement pattFill, XmlElement override, XmlElement theme, Fill fill,
            TextShapeHandler context)
    {
        BrushStyle brush = fill.ensurePattern();
        TextString preset = pattFill.getAttributeValue("prst");
        com.valroro.o2.xml.FormatConstants.PatternType type = com.valroro.o2.xml.FormatConstants.PatternType._pt_custom;
        for (com.valroro.o2.xml.FormatConstants.PatternType candidate : com.valroro.o2.xml.FormatConstants.PatternType.values()) {
            if (preset != null && candidate.name().equals("_pt_" + preset.toString()))
                type = candidate;
        }
        if (preset != null)
            preset.release();
        brush.setPenType(type);
        IntHolder color = new IntHolder(NO_COLOR);
        if (resolveColorElement(null, pattFill.findChild("a:fgClr", 0), null, override, color, context))
            brush.setColor(color.getValue());
        color.set(NO_COLOR);
        if (resolveColorElement(null, pattFill.findChild("a:bgClr", 0), null, override, color, context))
            fill.setArgb(color.getValue());
    }
}
