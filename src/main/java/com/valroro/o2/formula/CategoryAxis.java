/*
 * Builds a category-axis object from a chart XML element and frees it again. parse creates the
 * object through the constructor, which sets every typed child field to null. It then walks the
 * element's direct children once and hands each recognized prefixed name to the matching child
 * type's parse or read method, storing the result in one field. Every child call receives the same
 * RefHolder context, and children with any other name go to addChild on the base class. onDealloc
 * releases each field that parse filled. A field stays null when the element has no child of that
 * name, so readers must check for null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

// Category Axis.
class CategoryAxis extends ChartElement {
    /**
     * Starts every child field at null so that a field untouched by parse reads as absent and
     * onDealloc can skip it; the XML element itself goes to the ChartElement constructor.
     */
    public CategoryAxis(XmlElement init) {
        super(init);
        autoValue = null;
        axisId = null;
        axisPosition = null;
        crossAxis = null;
        crosses = null;
        crossesAt = null;
        delete = null;
        extensionList = null;
        labelAlignment = null;
        labelOffset = null;
        majorGridlines = null;
        majorTickMark = null;
        minorGridlines = null;
        minorTickMark = null;
        noMultiLevelLabel = null;
        numberFormat = null;
        scaling = null;
        shapeProperties = null;
        tickLabelPosition = null;
        tickLabelSkip = null;
        tickMarkSkip = null;
        title = null;
        textProperties = null;

    }

    /**
     * Releases the twenty-three child objects that parse may have stored, in field order, and sets
     * each to null. The null check skips fields whose child element never appeared, and the reset
     * means a second call finds nothing left to release.
     */
    @Override
    public void onDealloc() {
        if (autoValue != null) {
            autoValue.release();
            autoValue = null;
        }
        if (axisId != null) {
            axisId.release();
            axisId = null;
        }
        if (axisPosition != null) {
            axisPosition.release();
            axisPosition = null;
        }
        if (crossAxis != null) {
            crossAxis.release();
            crossAxis = null;
        }
        if (crosses != null) {
            crosses.release();
            crosses = null;
        }
        if (crossesAt != null) {
            crossesAt.release();
            crossesAt = null;
        }
        if (delete != null) {
            delete.release();
            delete = null;
        }
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (labelAlignment != null) {
            labelAlignment.release();
            labelAlignment = null;
        }
        if (labelOffset != null) {
            labelOffset.release();
            labelOffset = null;
        }
        if (majorGridlines != null) {
            majorGridlines.release();
            majorGridlines = null;
        }
        if (majorTickMark != null) {
            majorTickMark.release();
            majorTickMark = null;
        }
        if (minorGridlines != null) {
            minorGridlines.release();
            minorGridlines = null;
        }
        if (minorTickMark != null) {
            minorTickMark.release();
            minorTickMark = null;
        }
        if (noMultiLevelLabel != null) {
            noMultiLevelLabel.release();
            noMultiLevelLabel = null;
        }
        if (numberFormat != null) {
            numberFormat.release();
            numberFormat = null;
        }
        if (scaling != null) {
            scaling.release();
            scaling = null;
        }
        if (shapeProperties != null) {
            shapeProperties.release();
            shapeProperties = null;
        }
        if (tickLabelPosition != null) {
            tickLabelPosition.release();
            tickLabelPosition = null;
        }
        if (tickLabelSkip != null) {
            tickLabelSkip.release();
            tickLabelSkip = null;
        }
        if (tickMarkSkip != null) {
            tickMarkSkip.release();
            tickMarkSkip = null;
        }
        if (title != null) {
            title.release();
            title = null;
        }
        if (textProperties != null) {
            textProperties.release();
            textProperties = null;
        }
    }

    /**
     * Parses the axis from its direct children only; nested elements are left to each child type's
     * own parse or read. Names are compared as the full prefixed string, so a child written with a
     * different prefix falls through to addChild. If a name appears twice, the later child's
     * object replaces the field set by the earlier one. An element with no children returns an
     * object whose fields are all null.
     */
    public static CategoryAxis parse(XmlElement init, RefHolder context) {
        CategoryAxis obj = new CategoryAxis(init);
        ObjectVector cs = init.getChildren();
        int i = 0;
        // The child vector is read by index from 0 up to the count BinaryIo reports, and each item
        // is cast to XmlElement, so the vector is expected to hold only elements.
        int n = BinaryIo.countOf(cs);
        for (; i < n; i++) {
            XmlElement c = (XmlElement)BinaryIo.itemAt2(cs, i);
            if (c.equalsName("c:auto")) {
                // c:auto is parsed as BooleanValueOne, while c:noMultiLvlLbl below uses
                // BooleanValue, so the two flags have different types.
                obj.autoValue = BooleanValueOne.parse(c, context);
            }
            else if (c.equalsName("c:axId")) {
                obj.axisId = IntValue.parse(c, context);
            }
            else if (c.equalsName("c:axPos")) {
                // The axis position is held as a LegendPosition object.
                obj.axisPosition = LegendPosition.parse(c, context);
            }
            else if (c.equalsName("c:crossAx")) {
                // c:crossAx becomes an int taken from the val attribute through IntegerValue,
                // while c:axId uses the separate IntValue type.
                obj.crossAxis = IntegerValue.parse(c, context);
            }
            else if (c.equalsName("c:crosses")) {
                // c:crosses and c:crossesAt fill two separate fields, so both can be set at once
                // if both children appear.
                obj.crosses = CrossesExtremum.parse(c, context);
            }
            else if (c.equalsName("c:crossesAt")) {
                obj.crossesAt = CrossesAt.parse(c, context);
            }
            else if (c.equalsName("c:delete")) {
                obj.delete = DeleteElement.parse(c, context);
            }
            else if (c.equalsName("c:extLst")) {
                obj.extensionList = ExtensionList3.parse(c, context);
            }
            else if (c.equalsName("c:lblAlgn")) {
                obj.labelAlignment = AlignmentFlags.parse(c, context);
            }
            else if (c.equalsName("c:lblOffset")) {
                obj.labelOffset = LevelValue.parse(c, context);
            }
            else if (c.equalsName("c:majorGridlines")) {
                // Major and minor gridlines use different holder types, ShapeHolder3 and
                // ShapeWrapper2.
                obj.majorGridlines = ShapeHolder3.parse(c, context);
            }
            else if (c.equalsName("c:majorTickMark")) {
                obj.majorTickMark = MajorTickMark.parse(c, context);
            }
            else if (c.equalsName("c:minorGridlines")) {
                obj.minorGridlines = ShapeWrapper2.parse(c, context);
            }
            else if (c.equalsName("c:minorTickMark")) {
                obj.minorTickMark = MinorTickMark.parse(c, context);
            }
            else if (c.equalsName("c:noMultiLvlLbl")) {
                obj.noMultiLevelLabel = BooleanValue.parse(c, context);
            }
            else if (c.equalsName("c:numFmt")) {
                obj.numberFormat = NumFormat.parse(c, context);
            }
            else if (c.equalsName("c:scaling")) {
                obj.scaling = Scaling.parse(c, context);
            }
            else if (c.equalsName("c:spPr")) {
                obj.shapeProperties = ShapeProperties.parse(c, context);
            }
            else if (c.equalsName("c:tickLblPos")) {
                // The last three named children, tickLblPos, tickLblSkip and tickMarkSkip, are
                // built with read rather than parse.
                obj.tickLabelPosition = LabelPositionElement.read(c, context);
            }
            else if (c.equalsName("c:tickLblSkip")) {
                obj.tickLabelSkip = SimpleElementC.read(c, context);
            }
            else if (c.equalsName("c:tickMarkSkip")) {
                obj.tickMarkSkip = SimpleElementD.read(c, context);
            }
            else if (c.equalsName("c:title")) {
                obj.title = ChartTitle.parse(c, context);
            }
            else if (c.equalsName("c:txPr")) {
                obj.textProperties = TextBody7.parse(c, context);
            }
            else {
                // Any child not matched above, including one with an unexpected prefix, goes to
                // the base class through addChild with the same context.
                obj.addChild(c, context);
            }
        }
        return obj;
    }

    /**
     * Public fields filled by parse; each is null until its child element is seen, and null again
     * after onDealloc.
     */
    public BooleanValueOne autoValue;
    public IntValue axisId;
    public LegendPosition axisPosition;
    public IntegerValue crossAxis;
    public CrossesExtremum crosses;
    public CrossesAt crossesAt;
    public DeleteElement delete;
    public ExtensionList3 extensionList;
    public AlignmentFlags labelAlignment;
    public LevelValue labelOffset;
    public ShapeHolder3 majorGridlines;
    public MajorTickMark majorTickMark;
    public ShapeWrapper2 minorGridlines;
    public MinorTickMark minorTickMark;
    public BooleanValue noMultiLevelLabel;
    public NumFormat numberFormat;
    public Scaling scaling;
    public ShapeProperties shapeProperties;
    public LabelPositionElement tickLabelPosition;
    public SimpleElementC tickLabelSkip;
    public SimpleElementD tickMarkSkip;
    public ChartTitle title;
    public TextBody7 textProperties;
}
