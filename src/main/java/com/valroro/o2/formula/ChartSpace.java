/*
 * Builds the root chart-space object and frees it again. parse makes the object with all fourteen
 * child fields null and scans the direct children once. Each recognized c: name goes to its child
 * type with the same RefHolder, so nested parsers share it. c:chart goes to Chart.parse, which
 * descends into the chart itself, and unrecognized children reach addChild. onDealloc releases
 * each stored child.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

// Chart Space.
class ChartSpace extends ChartElement {
    /**
     * Every field starts null so that absent children stay null and onDealloc can skip them.
     */
    public ChartSpace(XmlElement init) {
        super(init);
        chart = null;
        clrMapOverride = null;
        date1904 = null;
        externalData = null;
        extensionList = null;
        language = null;
        pivotSource = null;
        printSettings = null;
        protection = null;
        roundedCorners = null;
        shapeProperties = null;
        style = null;
        textProperties = null;
        userShapes = null;
    }

    /**
     * Releases the fourteen possible children in field order and resets each to null; the null
     * check passes over fields that parse never set.
     */
    @Override
    public void onDealloc() {
        if (chart != null) {
            chart.release();
            chart = null;
        }
        if (clrMapOverride != null) {
            clrMapOverride.release();
            clrMapOverride = null;
        }
        if (date1904 != null) {
            date1904.release();
            date1904 = null;
        }
        if (externalData != null) {
            externalData.release();
            externalData = null;
        }
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (language != null) {
            language.release();
            language = null;
        }
        if (pivotSource != null) {
            pivotSource.release();
            pivotSource = null;
        }
        if (printSettings != null) {
            printSettings.release();
            printSettings = null;
        }
        if (protection != null) {
            protection.release();
            protection = null;
        }
        if (roundedCorners != null) {
            roundedCorners.release();
            roundedCorners = null;
        }
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
        if (textProperties != null) {
            textProperties.release();
            textProperties = null;
        }
        if (userShapes != null) {
            userShapes.release();
            userShapes = null;
        }
    }

    /**
     * Matches each direct child by its prefixed name. If a name repeats, the last occurrence
     * replaces the earlier object without releasing it. Names it does not know go to
     * addChild.
     */
    public static ChartSpace parse(XmlElement init, RefHolder context) {
        ChartSpace obj = new ChartSpace(init);
        // Only the root's direct children are visited; deeper structure is handled by each child
        // type's own parse or read.
        ObjectVector cs = init.getChildren();
        int i = 0;
        int n = BinaryIo.countOf(cs);
        for (; i < n; i++) {
            XmlElement c = (XmlElement)BinaryIo.itemAt2(cs, i);
            if (c.equalsName("c:chart")) {
                // The chart child is parsed recursively through Chart.parse, which walks its own
                // children the same way.
                obj.chart = Chart.parse(c, context);
            }
            else if (c.equalsName("c:clrMapOvr")) {
                obj.clrMapOverride = ClrMapOverride.parse(c, context);
            }
            else if (c.equalsName("c:date1904")) {
                // c:date1904 is read as a BooleanElement and kept in the date1904 field.
                obj.date1904 = BooleanElement.parse(c, context);
            }
            else if (c.equalsName("c:externalData")) {
                obj.externalData = ExternalDataRef.parse(c, context);
            }
            else if (c.equalsName("c:extLst")) {
                obj.extensionList = ExtensionList3.parse(c, context);
            }
            else if (c.equalsName("c:lang")) {
                // c:lang is stored through ValueNode3, and the language field holds whatever that
                // type parses.
                obj.language = ValueNode3.parse(c, context);
            }
            else if (c.equalsName("c:pivotSource")) {
                obj.pivotSource = Floor.parse(c, context);
            }
            else if (c.equalsName("c:printSettings")) {
                // c:printSettings and c:protection are parsed with PlotAreaBase and PlotAreaExt
                // respectively.
                obj.printSettings = PlotAreaBase.parse(c, context);
            }
            else if (c.equalsName("c:protection")) {
                obj.protection = PlotAreaExt.parse(c, context);
            }
            else if (c.equalsName("c:roundedCorners")) {
                obj.roundedCorners = BoolValueElementB.parse(c, context);
            }
            else if (c.equalsName("c:spPr")) {
                obj.shapeProperties = ShapeProperties.parse(c, context);
            }
            else if (c.equalsName("c:style")) {
                // c:style is the only child here that is built with read instead of parse.
                obj.style = IntValueElement2.read(c, context);
            }
            else if (c.equalsName("c:txPr")) {
                obj.textProperties = TextBody7.parse(c, context);
            }
            else if (c.equalsName("c:userShapes")) {
                // c:userShapes is stored as an EmptyElement3.
                obj.userShapes = EmptyElement3.parse(c, context);
            }
            else {
                // Any other child, including one whose prefix is not c:, goes to addChild with the
                // same context.
                obj.addChild(c, context);
            }
        }
        return obj;
    }

    /**
     * Public children filled by parse; null means the child was absent or onDealloc has already
     * released it.
     */
    public Chart chart;
    public ClrMapOverride clrMapOverride;
    public BooleanElement date1904;
    public ExternalDataRef externalData;
    public ExtensionList3 extensionList;
    public ValueNode3 language;
    public Floor pivotSource;
    public PlotAreaBase printSettings;
    public PlotAreaExt protection;
    public BoolValueElementB roundedCorners;
    public ShapeProperties shapeProperties;
    public IntValueElement2 style;
    public TextBody7 textProperties;
    public EmptyElement3 userShapes;
}
