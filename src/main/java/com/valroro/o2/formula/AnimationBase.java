package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.NamedRecordMap;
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
     * The a:majorFont ("major") or a:minorFont ("minor") element of the context's theme font
     * scheme, holding its a:latin, a:ea and a:cs typefaces; null when the theme has none.
     */
    public static XmlElement findThemeTypeface(TextString kind, TextShapeHandler context)
    {
        if (kind == null || context == null)
            return null;
        XmlDeclaration theme = context.getFallbackSlide();
        if (theme == null)
            return null;
        XmlElement elements = theme.encodingDecl != null ? theme.encodingDecl.findChild("a:themeElements", 0) : null;
        XmlElement scheme = elements != null ? elements.findChild("a:fontScheme", 0) : null;
        XmlElement font = scheme != null ? scheme.findChild("a:" + kind + "Font", 0) : null;
        theme.release();
        return font;
    }

    /**
     * The colour of entry index of a theme's a:clrScheme (0 dk1, 1 lt1, 2 dk2, 3 lt2, 4 to 9
     * accent1 to accent6); indexes past the accents go round the six accents again. The theme is
     * the given one when it is loaded, else the context's. NO_COLOR when there is no such entry.
     */
    public static int resolveStyle(int index, TextShapeHandler context, XmlDeclaration theme)
    {
        if (index < 0)
            return NO_COLOR;
        if (index > 9)
            index = 4 + (index - 4) % 6;
        boolean own = theme == null || theme.encodingDecl == null;
        if (own)
            theme = context != null ? context.getFallbackSlide() : null;
        if (theme == null || theme.encodingDecl == null)
            return NO_COLOR;
        int color = NO_COLOR;
        XmlElement elements = theme.encodingDecl.findChild("a:themeElements", 0);
        XmlElement scheme = elements != null ? elements.findChild("a:clrScheme", 0) : null;
        ObjectVector entries = scheme != null ? scheme.getChildren() : null;
        if (index < BinaryIo.countOf((ObjectList) entries))
            color = firstColorOf(null, (XmlElement) BinaryIo.itemAt2(entries, index), context);
        if (own)
            theme.release();
        return color;
    }

    /** An attribute of a DrawingML element as an int; def when it is missing or not a number. */
    private static int intAttribute(XmlElement element, String name, int def)
    {
        TextString value = element != null ? element.getAttributeValue(name) : null;
        if (BinaryIo.isBlank(value))
            return def;
        int result = def;
        try {
            result = Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException ignored) {
        }
        value.release();
        return result;
    }

    /**
     * Applies the run properties the style chain gives (nearest a:rPr / a:defRPr first) to the
     * character properties: size (sz, hundredths of a point, times scale when scale is above 0),
     * bold, italic, underline, strike, caps, baseline, the a:solidFill colour (resolved through
     * the override colour map and the context's theme) and the a:latin typeface, where +mj-lt and
     * +mn-lt stand for the theme's major and minor fonts.
     */
    public static void applyRunStyleChain(IndentSetting styles, TextShapeHandler context, XmlElement override,
            double scale, CharacterProperties2 props)
    {
        if (styles == null || props == null)
            return;
        int size = styles.indexOfAttribute("sz");
        if (size > 0)
            props.setCharScale(size / 100.0, scale > 0.0 ? scale : 1.0);
        com.valroro.o2.xml.FormatConstants.TriState flag = styles.getFlagValue("b");
        if (flag != com.valroro.o2.xml.FormatConstants.TriState._invalid_bool)
            props.setBold(flag == com.valroro.o2.xml.FormatConstants.TriState._true);
        flag = styles.getFlagValue("i");
        if (flag != com.valroro.o2.xml.FormatConstants.TriState._invalid_bool)
            props.setItalic(flag == com.valroro.o2.xml.FormatConstants.TriState._true);
        TextString value = styles.findPath("u");
        if (value != null) {
            String u = value.toString();
            props.applyUnderlineType(u.equals("none") ? FormatEnums.UnderlineType._dus_none
                    : u.equals("dbl") ? FormatEnums.UnderlineType._dus_double
                    : u.equals("words") ? FormatEnums.UnderlineType._dus_words
                    : u.equals("dotted") ? FormatEnums.UnderlineType._dus_dotted
                    : u.equals("dash") ? FormatEnums.UnderlineType._dus_dashed
                    : u.equals("wavy") ? FormatEnums.UnderlineType._dus_wave
                    : u.equals("heavy") ? FormatEnums.UnderlineType._dus_thick
                    : FormatEnums.UnderlineType._dus_single);
            value.release();
        }
        value = styles.findPath("strike");
        if (value != null) {
            String strike = value.toString();
            props.applyStrikeStyle(strike.equals("sngStrike") ? FormatEnums.StrikeStyleType._dss_single
                    : strike.equals("dblStrike") ? FormatEnums.StrikeStyleType._dss_double
                    : FormatEnums.StrikeStyleType._dss_none);
            value.release();
        }
        value = styles.findPath("cap");
        if (value != null) {
            String cap = value.toString();
            props.applyCapsType(cap.equals("all") ? FormatEnums.CaseStyleType._dcs_all_caps
                    : cap.equals("small") ? FormatEnums.CaseStyleType._dcs_small_caps
                    : FormatEnums.CaseStyleType._dcs_normal);
            value.release();
        }
        value = styles.findPath("baseline");
        if (value != null) {
            // thousandths of a percent of the font size; the sign picks super- or subscript
            props.setPositionValue(parseInt(value) / 1000.0);
            value.release();
        }
        XmlElement solidFill = styles.findFirstChild("a:solidFill");
        if (solidFill != null) {
            IntHolder color = new IntHolder(NO_COLOR);
            PackageWriter store = context != null ? context.getRelationshipStore() : null;
            if (resolveColorElement(store, solidFill, null, override, color, context))
                props.setSolidFill(color.getValue());
        }
        XmlElement latin = styles.findFirstChild("a:latin");
        TextString typeface = latin != null ? latin.getAttributeValue("typeface") : null;
        if (!BinaryIo.isBlank(typeface)) {
            String name = typeface.toString();
            if (name.equals("+mj-lt"))
                props.setWebHidden(true);
            else if (name.equals("+mn-lt"))
                props.setVanish(true);
            else
                props.replaceHighlight(typeface);
        }
        if (typeface != null)
            typeface.release();
    }

    private static int parseInt(TextString value)
    {
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Applies the paragraph properties the style chain gives (nearest a:pPr / level style first)
     * to the paragraph: alignment (algn), first-line indent (indent) and left margin (marL), both
     * EMUs turned into inches, line spacing (a:lnSpc as a multiple from a:spcPct, lowered by the
     * autofit line spacing reduction, or points from a:spcPts), space before and after, and the
     * bullet: its kind (a:buNone, a:buChar, a:buBlip, a:buAutoNum), character and size.
     */
    public static void applyParagraphStyleChain(BulletSetting styles, TextShapeHandler context,
            double lineSpacingReduction, Paragraph2 paragraph)
    {
        if (styles == null || paragraph == null)
            return;
        TextString value = styles.findPath("algn");
        if (value != null) {
            String algn = value.toString();
            paragraph.setAlignment(algn.equals("ctr") ? PresentationTypes.TextAlignment._ta_center
                    : algn.equals("r") ? PresentationTypes.TextAlignment._ta_right
                    : algn.equals("just") ? PresentationTypes.TextAlignment._ta_justified
                    : algn.equals("dist") ? PresentationTypes.TextAlignment._ta_distributed
                    : PresentationTypes.TextAlignment._ta_left);
            value.release();
        }
        value = styles.findPath("indent");
        if (value != null) {
            paragraph.setIndent(parseInt(value) / 914400.0);
            value.release();
        }
        value = styles.findPath("marL");
        if (value != null) {
            paragraph.ensureBorder().setLeftMargin(parseInt(value) / 914400.0);
            value.release();
        }
        XmlElement lineSpacing = styles.findFirstChild("a:lnSpc");
        if (lineSpacing != null) {
            XmlElement percent = lineSpacing.findChild("a:spcPct", 0);
            XmlElement points = lineSpacing.findChild("a:spcPts", 0);
            if (percent != null) {
                double multiple = intAttribute(percent, "val", 100000) / 100000.0;
                if (lineSpacingReduction > 0.0)
                    multiple *= 1.0 - lineSpacingReduction;
                paragraph.ensureBorder().setLineSpacingMultiple(multiple);
            } else if (points != null) {
                paragraph.ensureBorder().setLineSpacingPoints(intAttribute(points, "val", 0) / 100.0 / 72.0);
            }
        }
        XmlElement before = styles.findFirstChild("a:spcBef");
        XmlElement beforePoints = before != null ? before.findChild("a:spcPts", 0) : null;
        if (beforePoints != null)
            paragraph.ensureBorder().setSpaceBefore(intAttribute(beforePoints, "val", 0) / 100.0 / 72.0);
        XmlElement after = styles.findFirstChild("a:spcAft");
        XmlElement afterPoints = after != null ? after.findChild("a:spcPts", 0) : null;
        if (afterPoints != null)
            paragraph.ensureBorder().setSpaceAfter(intAttribute(afterPoints, "val", 0) / 100.0 / 72.0);
        applyBulletSetting(styles, paragraph);
    }

    /**
     * The picture of an a:blipFill: the part its a:blip points at (r:embed, or r:link when
     * external links are allowed), resolved against the relationships of the context's part and
     * read from the package, with its image type taken from the part name. The opacity of the
     * blip (a:alphaModFix amt, 1.0 when absent) goes into alpha. Null when the blip has no
     * picture or the part is missing.
     */
    public static com.valroro.o2.xml.ScaledItem extractBlipFill(XmlElement blipFill, com.valroro.collect.DoubleHolder alpha,
            boolean allowExternal, XmlElement override, TextShapeHandler context)
    {
        XmlElement blip = blipFill != null ? blipFill.findChild("a:blip", 0) : null;
        if (blip == null || context == null)
            return null;
        if (alpha != null) {
            XmlElement alphaMod = blip.findChild("a:alphaModFix", 0);
            alpha.setValue(alphaMod != null ? intAttribute(alphaMod, "amt", 100000) / 100000.0 : 1.0);
        }
        TextString embed = blip.getAttributeValue("r:embed");
        if (embed == null && !allowExternal)
            return null;
        if (embed != null)
            embed.release();
        TextString path = context.loadPart(blip, false);
        if (BinaryIo.isBlank(path))
            return null;
        com.valroro.o2.xml.ScaledItem picture = null;
        PackageWriter store = context.getRelationshipStore();
        com.valroro.o2.xml.FormatConstants.ImageType type = DrawingUtils.parseImageType(path);
        if (store != null && store.partCollection != null
                && type != com.valroro.o2.xml.FormatConstants.ImageType._it_unknown) {
            TextString base = context.getFileName();
            com.valroro.o2.xml.ZipEntry entry = store.partCollection.getEntryRelativeTo(base, path);
            com.valroro.collect.ByteArrayData data = entry != null ? com.valroro.o2.xml.ZipReader.getEntryData(entry) : null;
            if (data != null) {
                picture = new com.valroro.o2.xml.ScaledItem();
                picture.itemType = type;
                picture.setData(data);
                data.release();
            }
            if (base != null)
                base.release();
        }
        path.release();
        return picture;
    }

    /** An RGBA colour as the ARGB a ColorValue holds. */
    private static com.valroro.o2.xml.ColorValue argbValue(int rgba)
    {
        com.valroro.o2.xml.ColorValue value = new com.valroro.o2.xml.ColorValue();
        value.setValue((rgba >>> 8) | ((rgba & 0xFF) << 24));
        return value;
    }

    /**
     * The recolouring of an a:blip into the settings: a:grayscl greyscale, a:biLevel black and
     * white at its threshold (25, 50 or 75 percent), a:duotone with its two colours (the first
     * for black, the second for white), and a:lum bright and contrast (thousandths of a percent;
     * the renderer reads the brightness from the contrast field and the contrast from the
     * saturation field), which switch the adjustment on.
     */
    public static void applyRecolor(PackageWriter store, XmlElement override, TextShapeHandler context,
            RecolorSettings settings, XmlElement blip)
    {
        if (settings == null || blip == null)
            return;
        if (blip.findChild("a:grayscl", 0) != null)
            settings.setRecolorMode(com.valroro.o2.xml.FormatConstants.RecolorType._rt_greyscale);
        XmlElement biLevel = blip.findChild("a:biLevel", 0);
        if (biLevel != null) {
            int threshold = intAttribute(biLevel, "thresh", 50000);
            settings.setRecolorMode(threshold <= 37500 ? com.valroro.o2.xml.FormatConstants.RecolorType._rt_bw_25_pct
                    : threshold <= 62500 ? com.valroro.o2.xml.FormatConstants.RecolorType._rt_bw_50_pct
                    : com.valroro.o2.xml.FormatConstants.RecolorType._rt_bw_75_pct);
        }
        XmlElement duotone = blip.findChild("a:duotone", 0);
        ObjectVector colors = duotone != null ? duotone.getChildren() : null;
        if (BinaryIo.countOf((ObjectList) colors) >= 2) {
            int dark = colorOf(store, (XmlElement) BinaryIo.itemAt2(colors, 0), override, context);
            int light = colorOf(store, (XmlElement) BinaryIo.itemAt2(colors, 1), override, context);
            if (dark != NO_COLOR && light != NO_COLOR) {
                com.valroro.o2.xml.ColorValue first = argbValue(dark);
                com.valroro.o2.xml.ColorValue second = argbValue(light);
                settings.setSourceImage(first);
                settings.setMaskImage(second);
                first.release();
                second.release();
                settings.setRecolorMode(com.valroro.o2.xml.FormatConstants.RecolorType._rt_duotone);
            }
        }
        XmlElement lum = blip.findChild("a:lum", 0);
        if (lum != null) {
            settings.setContrast(intAttribute(lum, "bright", 0) / 100000.0);
            settings.setSaturation(intAttribute(lum, "contrast", 0) / 100000.0);
            settings.setEnabled(true);
        }
    }

    /**
     * The bullet the style chain gives (the first a:buNone, a:buChar, a:buBlip or a:buAutoNum)
     * onto the paragraph's numbering at the chain's level, with its character (a:buChar char)
     * and size (a:buSzPct); nothing when the chain names no bullet.
     */
    public static void applyBulletSetting(BulletSetting styles, Paragraph2 paragraph)
    {
        if (styles == null || paragraph == null)
            return;
        if (styles.findByAnyName("a:buNone", "a:buChar", "a:buBlip", "a:buAutoNum") != null) {
            ParagraphStyle numbering = paragraph.ensureNumbering();
            BulletFormat bullet = (BulletFormat) numbering.ensureBulletProperties(styles.getLevel());
            styles.applyBullet(bullet);
            numbering.setBulleted(bullet.getBulletType() != FormatEnums.ParagraphListType._pls_none);
            XmlElement bulletChar = styles.findFirstChild("a:buChar");
            TextString text = bulletChar != null ? bulletChar.getAttributeValue("char") : null;
            if (text != null) {
                bullet.setBulletText(text);
                text.release();
            }
            XmlElement bulletSize = styles.findFirstChild("a:buSzPct");
            if (bulletSize != null)
                bullet.setBulletScale(intAttribute(bulletSize, "val", 100000) / 100000.0, true);
        }
    }

    /**
     * The colour of the a:solidFill of run or shape properties into out (through the colour map
     * or phClr colour override and the context's theme); false, leaving out as it was, when
     * there is none.
     */
    public static boolean resolveAttribute(PackageWriter store, XmlElement properties, XmlElement modifiers,
            XmlElement override, IntHolder out, TextShapeHandler context)
    {
        XmlElement solidFill = properties != null ? properties.findChild("a:solidFill", 0) : null;
        return solidFill != null && resolveColorElement(store, solidFill, modifiers, override, out, context);
    }

    /** As resolveAttribute, for a last fallback whose result the caller does not need. */
    public static boolean applyAttribute(PackageWriter store, XmlElement properties, XmlElement modifiers,
            XmlElement override, IntHolder out, TextShapeHandler context)
    {
        return resolveAttribute(store, properties, modifiers, override, out, context);
    }

    /**
     * The RGBA colour a style reference's colour element (as the first child of a:lnRef or
     * a:fillRef) stands for; NO_COLOR when it does not resolve.
     */
    public static int resolveStyleRef(XmlElement color, XmlElement override, TextShapeHandler context)
    {
        return color != null ? colorOf(null, color, override, context) : NO_COLOR;
    }

    /** The paragraph properties of a spreadsheet drawing's text, as applyParagraphStyleChain reads them. */
    public static void applyParagraphStyle(ParagraphStyleResolver styles, HyperlinkHandler context,
            double lineSpacingReduction, Paragraph2 paragraph)
    {
        applyParagraphStyleChain(styles, context, lineSpacingReduction, paragraph);
    }

    /** Where a shape element keeps its transform: its shape properties, or a frame's own xfrm. */
    private static final String[][] TRANSFORM_HOLDERS = {
        { "p:spPr", "a:xfrm" }, { "p:grpSpPr", "a:xfrm" }, { "pic:spPr", "a:xfrm" }, { "wps:spPr", "a:xfrm" },
        { "wpg:grpSpPr", "a:xfrm" }, { "xdr:spPr", "a:xfrm" }, { "xdr:grpSpPr", "a:xfrm" }, { "p:xfrm", null },
        { "xdr:xfrm", null }
    };

    // ---- The shapes of a slide, layout, master or notes part (p:spTree) as shapes of its sheet.

    /** The group of the sheet that holds the shape list (the sheet's own group or one inside it). */
    static Group groupHolding(Group group, ObjectVector shapes)
    {
        if (group.children == shapes)
            return group;
        for (int i = 0, count = BinaryIo.countOf((ObjectList) group.children); i < count; i++) {
            Object child = BinaryIo.itemAt2(group.children, i);
            if (child instanceof Group) {
                Group found = groupHolding((Group) child, shapes);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The placeholder kind a p:ph type names on a sheet of this kind (master, notes page or slide). */
    static PresentationTypes.PlaceholderType placeholderTypeOf(TextString type, Shape3 sheet)
    {
        String name = type != null ? type.toString() : "obj";
        boolean notesMaster = sheet instanceof ShapeHolder;
        boolean notes = !notesMaster && sheet instanceof ShapeFactory2;
        boolean master = sheet instanceof PlaceholderShapeBase;
        switch (name) {
            case "title":
                return master ? PresentationTypes.PlaceholderType._st_master_title : PresentationTypes.PlaceholderType._st_title;
            case "ctrTitle":
                return master ? PresentationTypes.PlaceholderType._st_master_center_title : PresentationTypes.PlaceholderType._st_center_title;
            case "subTitle":
                return master ? PresentationTypes.PlaceholderType._st_master_sub_title : PresentationTypes.PlaceholderType._st_sub_title;
            case "body":
                return notesMaster ? PresentationTypes.PlaceholderType._st_master_notes_body
                        : notes ? PresentationTypes.PlaceholderType._st_notes_body
                        : master ? PresentationTypes.PlaceholderType._st_master_body : PresentationTypes.PlaceholderType._st_body;
            case "sldImg":
                return notesMaster ? PresentationTypes.PlaceholderType._st_master_notes_slide_image
                        : PresentationTypes.PlaceholderType._st_notes_slide_image;
            case "dt": return PresentationTypes.PlaceholderType._st_master_date;
            case "ftr": return PresentationTypes.PlaceholderType._st_master_footer;
            case "hdr": return PresentationTypes.PlaceholderType._st_master_header;
            case "sldNum":
                return master || notesMaster ? PresentationTypes.PlaceholderType._st_master_slide_number
                        : PresentationTypes.PlaceholderType._st_slide_number;
            case "pic": return PresentationTypes.PlaceholderType._st_picture;
            case "tbl": return PresentationTypes.PlaceholderType._st_table;
            case "chart": return PresentationTypes.PlaceholderType._st_graph;
            case "clipArt": return PresentationTypes.PlaceholderType._st_clip_art;
            case "dgm": return PresentationTypes.PlaceholderType._st_org_chart;
            case "media": return PresentationTypes.PlaceholderType._st_media;
            default: return PresentationTypes.PlaceholderType._st_object;
        }
    }

    /** The element's preset geometry name (a:prstGeom prst under its shape properties), or null. */
    static TextString presetOf(XmlElement element)
    {
        XmlElement spPr = element.findChild("p:spPr", 0);
        XmlElement geometry = spPr != null ? spPr.findChild("a:prstGeom", 0) : null;
        return geometry != null ? geometry.getAttributeValue("prst") : null;
    }

    /**
     * Builds the shapes of a shape tree (p:spTree or a p:grpSp) into the sheet's group that holds
     * shapes: p:sp (by its preset geometry; a placeholder is a rectangle of its placeholder kind,
     * placed like its layout or master shape when it has no transform of its own, and a text body
     * fills the shape's text), p:cxnSp (a connector), p:pic (a picture frame) and p:grpSp (a group,
     * whose children keep its child coordinates). Each shape keeps its element, which edits write.
     * Positions are in inches.
     */
    public static void writeShapeTree(XmlElement tree, Shape3 sheet, ObjectVector shapes, ShapeBounds2 bounds,
            SlideContext context, NamedRecordMap shapeStyles)
    {
        Group group = groupHolding(sheet.children, shapes);
        if (group == null)
            group = sheet.children;
        PresentationPart2 part = context.getSource();
        // Image targets are relative to the part's folder ("/ppt/slides" for "/ppt/slides/slide1.xml").
        TextString partName = part.getPartName();
        String name0 = partName != null ? partName.toString() : "";
        TextString folder = new TextString(name0.lastIndexOf('/') > 0 ? name0.substring(0, name0.lastIndexOf('/')) : "/ppt");
        if (partName != null)
            partName.release();
        for (int i = 0, count = tree.getChildCount(); i < count; i++) {
            XmlElement element = tree.getChild(i);
            QualifiedName name = (QualifiedName) element;
            boolean shape = name.equalsName("p:sp");
            boolean connector = name.equalsName("p:cxnSp");
            boolean picture = name.equalsName("p:pic");
            boolean subgroup = name.equalsName("p:grpSp");
            if (!shape && !connector && !picture && !subgroup)
                continue;
            ShapeProperties3 properties = new ShapeProperties3(element);
            ShapeBounds2 box = new ShapeBounds2(bounds);
            // Own transform, else the one of the matching placeholder up the layout/master chain.
            context.applyParagraph(null, element, properties, box);
            double left = box.x, top = box.y, right = box.getRight(), bottom = box.getBottom();
            ShapeNode3 created;
            if (subgroup) {
                // Placed at its transform in the parent; its children use the child offset and extent.
                Group inner = new Group(group, false);
                inner.setBoundsAbsolute(left, top, right, bottom);
                inner.setOrigin(box.offsetX, box.offsetY);
                inner.setExtent(box.offsetX + box.savedWidth, box.offsetY + box.savedHeight);
                group.addChild(inner);
                writeShapeTree(element, sheet, inner.children, box, context, shapeStyles);
                created = inner;
            } else if (connector) {
                created = group.addConnector(connectorTypeOf(presetOf(element)), left, top, right, bottom);
            } else if (picture) {
                PictureShape frame = group.addRect(left, top, box.width, box.height);
                XmlElement blipFill = element.findChild("p:blipFill", 0);
                TextString id = blipFill != null ? getEmbedId(blipFill.findChild("a:blip", 0)) : null;
                PackageRelationships rels = context.getPart();
                takeImage(frame, readImagePart(context, rels, id, folder));
                if (id != null)
                    id.release();
                created = frame;
            } else {
                XmlElement placeholder = properties.getPlaceholder();
                TextString preset = presetOf(element);
                if (placeholder != null || preset == null || "rect".equals(preset.toString())) {
                    RoundRect rect = group.addBezier(new TextString("rect"), left, top, right, bottom);
                    if (placeholder != null)
                        rect.setStyleTypeOnly(placeholderTypeOf(placeholder.getAttributeValue("type"), sheet));
                    created = rect;
                } else {
                    ShapeNode3 node = ShapeNode3.createShape(shapeTypeOf(preset), preset, group);
                    if (node == null)
                        node = new FreeformShape(group, preset);
                    node.setBoundsAbsolute(left, top, right, bottom);
                    group.addChild(node);
                    created = node;
                }
                XmlElement txBody = element.findChild("p:txBody", 0);
                if (txBody != null && created instanceof Shape) {
                    PaddedNode body = ((Shape) created).getTextBody(true);
                    // The file's paragraphs take the place of the empty one a new body starts with.
                    body.ensureNode().clearParagraphs();
                    AnimationEffectTable.applyParagraphs(body.ensureNode(), part, txBody, properties, null,
                            element.findChild("p:style", 0), box.width,
                            PresentationPartFactory.getTextFontScale(part, txBody, placeholder));
                    body.release();
                }
            }
            created.setFlipHorizontal(box.flagA);
            created.setFlipVertical(box.flagB);
            if (created instanceof Shape)
                ((Shape) created).fillOverride = element;
            box.release();
            properties.release();
        }
        folder.release();
    }

    /**
     * Reads the transform a shape element gives itself (offset and extent in inches, rotation,
     * flips) into bounds. False when the element has no transform of its own, so that a
     * placeholder takes it from the matching shape of its layout or master.
     */
    public static boolean isAnimatable(Shape shape, XmlElement element, ShapeBounds2 bounds)
    {
        if (element == null || bounds == null)
            return false;
        for (String[] holder : TRANSFORM_HOLDERS) {
            XmlElement properties = element.findChild(holder[0], 0);
            XmlElement xfrm = properties == null ? null : holder[1] == null ? properties : properties.findChild(holder[1], 0);
            if (xfrm != null) {
                DrawingUtils.readXfrm(xfrm, bounds);
                return true;
            }
        }
        return false;
    }

    /** The transform of a word-processing drawing's shape element into bounds. */
    public static void applyParagraph(Shape shape, XmlElement element, ShapeBounds2 bounds)
    {
        isAnimatable(shape, element, bounds);
    }

    /** The transform of a spreadsheet drawing's shape element into bounds. */
    public static void applyParagraphFormat(Shape shape, XmlElement element, ShapeBounds2 bounds)
    {
        isAnimatable(shape, element, bounds);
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

    /** The scheme colour names in the order a spreadsheet's theme colour index counts them. */
    private static final String[] THEME_INDEX_NAMES = {
        "lt1", "dk1", "lt2", "dk2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6",
        "hlink", "folHlink"
    };

    /**
     * The RGBA colour of a spreadsheet theme colour index (0 lt1, 1 dk1, 2 lt2, 3 dk2, 4 to 9
     * accent1 to accent6, 10 hlink, 11 folHlink) from the theme of the context, with the colour
     * transforms of modifiers applied; NO_COLOR for another index or a missing theme entry.
     */
    public static int resolveThemeColor(int index, TextShapeHandler context, XmlElement modifiers)
    {
        if (index < 0 || index >= THEME_INDEX_NAMES.length)
            return NO_COLOR;
        TextString name = new TextString(THEME_INDEX_NAMES[index]);
        int color = resolveColorRef(null, name, modifiers, null, context);
        name.release();
        return color;
    }

    /**
     * Whether the compound document holds an encrypted package that the password opens: its
     * EncryptionInfo stream is read and the password checked against its verifier.
     */
    public static boolean isValidWorkbook(com.valroro.o2.xml.ResourceCache document, TextString password)
    {
        return PackageCrypto.verifyPassword(document, password);
    }

    /**
     * The picture of an image part: the target relId names in rels, read from the package of
     * lookup relative to folder, its image type taken from the part name. Null when the id, the
     * relationship or the part is missing, or the part is no picture. The caller owns it.
     */
    private static com.valroro.o2.xml.ScaledItem readImagePart(TextShapeHandler lookup, PackageRelationships rels,
            TextString relId, TextString folder)
    {
        if (BinaryIo.isBlank(relId) || rels == null || lookup == null)
            return null;
        TextString target = rels.getTargetById(relId);
        PackageWriter store = lookup.getRelationshipStore();
        if (BinaryIo.isBlank(target) || store == null || store.partCollection == null)
            return null;
        com.valroro.o2.xml.FormatConstants.ImageType type = DrawingUtils.parseImageType(target);
        if (type == com.valroro.o2.xml.FormatConstants.ImageType._it_unknown)
            return null;
        com.valroro.o2.xml.ZipEntry entry = store.partCollection.getEntryRelativeTo(folder, target);
        com.valroro.collect.ByteArrayData data = entry != null ? com.valroro.o2.xml.ZipReader.getEntryData(entry) : null;
        if (data == null)
            return null;
        com.valroro.o2.xml.ScaledItem picture = new com.valroro.o2.xml.ScaledItem();
        picture.itemType = type;
        picture.setData(data);
        data.release();
        return picture;
    }

    /** Gives the picture the image, when there is one, and releases it. */
    private static void takeImage(PictureShape picture, com.valroro.o2.xml.ScaledItem image)
    {
        if (image != null) {
            picture.removeChild(image);
            image.release();
        }
    }

    /**
     * Reads a DrawingML picture (pic:pic) into the picture shape: the image its blip fill points
     * at (resolved against rels, under folder, read through part, else through the document's
     * lookup) and the cropping of the blip fill.
     */
    public static void applyPart(PictureShape picture, XmlElement pic, PackageRelationships rels,
            WordDocumentPart themes, TextString folder, TextShapeHandler part)
    {
        XmlElement blipFill = pic.findChild("pic:blipFill", 0);
        if (blipFill == null)
            return;
        TextString id = getEmbedId(blipFill.findChild("a:blip", 0));
        takeImage(picture, readImagePart(part != null ? part : themes, rels, id, folder));
        if (id != null)
            id.release();
        DocumentConverterUtil.applyPictureFill(picture, blipFill);
    }

    /**
     * Reads the picture an embedded object (w:object) shows: the image its VML shape's
     * v:imagedata names, resolved against rels under folder and read through the document's lookup.
     */
    public static void applyObjectPart(PictureShape picture, XmlElement object, PackageRelationships rels,
            WordDocumentPart themes, TextString folder)
    {
        XmlElement shape = object.findChild("v:shape", 0);
        XmlElement imageData = shape != null ? shape.findChild("v:imagedata", 0) : null;
        if (imageData == null)
            return;
        TextString id = getEmbedId(imageData);
        takeImage(picture, readImagePart(themes, rels, id, folder));
        if (id != null)
            id.release();
    }

    /**
     * The opacity (0 to 1) a picture's a:blip gives it: its a:alphaModFix amt, in thousandths of
     * a percent; 1.0 when the blip sets none.
     */
    public static double readScale(XmlElement blip)
    {
        XmlElement alphaMod = blip.findChild("a:alphaModFix", 0);
        return alphaMod != null ? intAttribute(alphaMod, "amt", 100000) / 100000.0 : 1.0;
    }




    /**
     * The drawing a diagram's data model names (the dsp:dataModelExt relId of its dgm:extLst):
     * the diagram as the program that saved it laid it out. Null when the model names none or the
     * part is missing; the caller owns it.
     */
    private static XmlDeclaration readDiagramDrawing(ModelNode model, DocumentEditor editor)
    {
        XmlDeclaration data = model.dataModel != null ? model.dataModel.dataModel : null;
        XmlElement extLst = data != null && data.encodingDecl != null ? data.encodingDecl.findChild("dgm:extLst", 0) : null;
        if (extLst == null || editor.documentRels == null)
            return null;
        for (int i = 0, count = extLst.getChildCount(); i < count; i++) {
            XmlElement ext = extLst.getChild(i).findChild("dsp:dataModelExt", 0);
            TextString relId = ext != null ? ext.getAttributeValue("relId") : null;
            if (!BinaryIo.isBlank(relId)) {
                TextString target = editor.documentRels.getTargetById(relId);
                relId.release();
                return target != null ? editor.readPart(new TextString("/word"), target) : null;
            }
        }
        return null;
    }

    /**
     * Lays a diagram (SmartArt) into its model: the shapes of the diagram's drawing (see
     * readDiagramDrawing) go into the model's group, whose child coordinates are the drawing's
     * (inches from the diagram's corner) and whose box is bounds. Each dsp:sp becomes a shape of
     * its preset geometry (a rectangle without one) with its fill (applyStyleParts), outline and
     * text. The drawing gives its shapes' colours outright, so override (a colour map, or what a
     * "phClr" colour stands for) is not needed here and may be null. A diagram without a drawing
     * keeps an empty group.
     */
    public static void applyToModel(ModelNode model, ShapeBounds2 bounds, WordDocumentPart setting, XmlElement override)
    {
        DocumentEditor editor = setting.document;
        XmlDeclaration drawing = readDiagramDrawing(model, editor);
        XmlElement tree = drawing != null && drawing.encodingDecl != null ? drawing.encodingDecl.findChild("dsp:spTree", 0) : null;
        Group group = model.group;
        group.setBoundsAbsolute(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
        group.setOrigin(0.0, 0.0);
        group.setExtent(bounds.width, bounds.height);
        for (int i = 0, count = tree != null ? tree.getChildCount() : 0; i < count; i++) {
            XmlElement element = tree.getChild(i);
            if (!((QualifiedName) element).equalsName("dsp:sp"))
                continue;
            XmlElement spPr = element.findChild("dsp:spPr", 0);
            XmlElement xfrm = spPr != null ? spPr.findChild("a:xfrm", 0) : null;
            if (xfrm == null)
                continue;
            ShapeBounds2 box = new ShapeBounds2();
            DrawingUtils.readXfrm(xfrm, box);
            XmlElement geometry = spPr.findChild("a:prstGeom", 0);
            TextString preset = geometry != null ? geometry.getAttributeValue("prst") : null;
            ShapeNode3 node = BinaryIo.isBlank(preset) ? null : ShapeNode3.createShape(shapeTypeOf(preset), preset, group);
            if (node == null)
                node = new RoundRect(group, new TextString("rect"));
            node.setBoundsAbsolute(box.x, box.y, box.x + box.width, box.y + box.height);
            node.setFlipHorizontal(box.flagA);
            node.setFlipVertical(box.flagB);
            group.addChild(node);
            if (preset != null)
                preset.release();
            if (node instanceof Shape) {
                Shape shape = (Shape) node;
                ShapeStyleContext context = new ShapeStyleContext();
                context.setShapeProperties(spPr);
                DocumentConverterUtil.applyStyleParts(editor, shape, context, null, null, setting);
                context.release();
                // the outline, as a drawing shape's (DocumentConverterUtil.applyLineStyle)
                IntHolder color = new IntHolder(255);
                com.valroro.collect.DoubleHolder width = new com.valroro.collect.DoubleHolder(0.0);
                com.valroro.o2.xml.FormatConstants.LineStyleHolder style = new com.valroro.o2.xml.FormatConstants.LineStyleHolder(
                        com.valroro.o2.xml.FormatConstants.LineStyle._ls_solid);
                com.valroro.collect.DoubleHolder alpha = new com.valroro.collect.DoubleHolder(1.0);
                XmlElement line = spPr.findChild("a:ln", 0);
                if (line != null && line.findChild("a:noFill", 0) != null) {
                    shape.setStrokeEnabled(false);
                } else if (DocumentConverterUtil.applyLineStyle(editor.body, element, color, width, style, alpha)) {
                    shape.setStrokeEnabled(true);
                    shape.setStrokeWidth(color.getValue());
                    shape.setOpacityValue(width.getValue());
                    shape.setStrokeMode(style.getLineStyle());
                    shape.setShadowOffset(alpha.getValue());
                }
                XmlElement txBody = element.findChild("dsp:txBody", 0);
                if (txBody != null) {
                    PaddedNode body = shape.getTextBody(true);
                    DocumentConverterUtil.renderTextBoxContent(body.ensureNode(), editor, txBody,
                            txBody.findChild("a:bodyPr", 0), txBody.findChild("a:lstStyle", 0), null, 1.0, 1.0);
                    body.release();
                }
            }
            box.release();
        }
        if (drawing != null)
            drawing.release();
    }
}
