package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.LegacyShapeType;

/**
 * Base of the presentation readers: shared lookups between the shape kinds of the shape tree
 * and the DrawingML preset geometry names.
 */
public class AnimationBase
{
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
}
