/*
 * Builds an axis object from one XML element. It walks the element's direct children once and
 * sends each child, by tag name, to the parse or read method of the matching element class. Each
 * result is stored in one of the public fields. Children whose names match none of the listed tags
 * are passed to the inherited addChild instead of a field. onDealloc is the counterpart of parse
 * and releases every part that parse stored.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class Axis extends ChartElement
{ 
    /**
     * Releases each part that parse stored and sets its field back to null. A field left null
     * because its tag never appeared is skipped, and a second call finds nothing left to release.
     */
    @Override
    public void onDealloc()
    {
        if (axisId != null) { axisId.release(); axisId = null; }
        if (axisPosition != null) { axisPosition.release(); axisPosition = null; }
        if (crossAxis != null) { crossAxis.release(); crossAxis = null; }
        if (crossBetween != null) { crossBetween.release(); crossBetween = null; }
        if (crosses != null) { crosses.release(); crosses = null; }
        if (crossesAt != null) { crossesAt.release(); crossesAt = null; }
        if (delete != null) { delete.release(); delete = null; }
        if (displayUnits != null) { displayUnits.release(); displayUnits = null; }
        if (extensionList != null) { extensionList.release(); extensionList = null; }
        if (majorGridlines != null) { majorGridlines.release(); majorGridlines = null; }
        if (majorTickMark != null) { majorTickMark.release(); majorTickMark = null; }
        if (majorUnit != null) { majorUnit.release(); majorUnit = null; }
        if (minorGridlines != null) { minorGridlines.release(); minorGridlines = null; }
        if (minorTickMark != null) { minorTickMark.release(); minorTickMark = null; }
        if (minorUnit != null) { minorUnit.release(); minorUnit = null; }
        if (numberFormat != null) { numberFormat.release(); numberFormat = null; }
        if (scaling != null) { scaling.release(); scaling = null; }
        if (shapeProperties != null) { shapeProperties.release(); shapeProperties = null; }
        if (tickLabelPosition != null) { tickLabelPosition.release(); tickLabelPosition = null; }
        if (title != null) { title.release(); title = null; }
        if (textProperties != null) { textProperties.release(); textProperties = null; }
    }
    
    /**
     * Every part field starts as null and stays null unless parse meets a child with the matching
     * tag, so callers must check before use.
     */
    public Axis(XmlElement element)
    {
        super(element);
        axisId = null;
        axisPosition = null;
        crossAxis = null;
        crossBetween = null;
        crosses = null;
        crossesAt = null;
        delete = null;
        displayUnits = null;
        extensionList = null;
        majorGridlines = null;
        majorTickMark = null;
        majorUnit = null;
        minorGridlines = null;
        minorTickMark = null;
        minorUnit = null;
        numberFormat = null;
        scaling = null;
        shapeProperties = null;
        tickLabelPosition = null;
        title = null;
        textProperties = null;
    }
    
    /**
     * Use this factory in place of the constructor: it creates the axis and then visits the
     * children in document order. For example, with the children c:axId, c:scaling and c:foo, the
     * first two fill axisId and scaling, and c:foo goes to addChild. When a tag occurs twice, the
     * second result is assigned over the first, so the field holds the last one.
     */
    public static Axis parse(XmlElement element, RefHolder ref)
    {
        Axis axis = new Axis(element);
        
        ObjectVector children = element.getChildren();
		// With a count of zero the loop does nothing, and the axis is returned with all fields
		// null.
		int count = countOf(children);
		
		for (int i = 0; i < count; i++)
		{
		    // The cast relies on every entry of the child list being an XmlElement.
		    XmlElement child = (XmlElement) itemAt2(children, i);
	    		
			// The chain stops at the first name that matches. Each branch passes on the same ref
			// holder, so all nested parsers receive one shared object.
			if      (child.equalsName("c:axId")) axis.axisId = IntValue.parse(child, ref);
			else if (child.equalsName("c:axPos")) axis.axisPosition = LegendPosition.parse(child, ref);
			else if (child.equalsName("c:crossAx")) axis.crossAxis = IntegerValue.parse(child, ref);
			else if (child.equalsName("c:crossBetween")) axis.crossBetween = CrossBetweenValue.parse(child, ref);
			else if (child.equalsName("c:crosses")) axis.crosses = CrossesExtremum.parse(child, ref);
			else if (child.equalsName("c:crossesAt")) axis.crossesAt = CrossesAt.parse(child, ref);
			else if (child.equalsName("c:delete")) axis.delete = DeleteElement.parse(child, ref);
			else if (child.equalsName("c:dispUnits")) axis.displayUnits = DisplayUnits.parse(child, ref);
			else if (child.equalsName("c:extLst")) axis.extensionList = ExtensionList3.parse(child, ref);
			else if (child.equalsName("c:majorGridlines")) axis.majorGridlines = ShapeHolder3.parse(child, ref);
			else if (child.equalsName("c:majorTickMark")) axis.majorTickMark = MajorTickMark.parse(child, ref);
			else if (child.equalsName("c:majorUnit")) axis.majorUnit = PlainElementV.parse(child, ref);
			else if (child.equalsName("c:minorGridlines")) axis.minorGridlines = ShapeWrapper2.parse(child, ref);
			else if (child.equalsName("c:minorTickMark")) axis.minorTickMark = MinorTickMark.parse(child, ref);
			else if (child.equalsName("c:minorUnit")) axis.minorUnit = PlainElementE.parse(child, ref);
			else if (child.equalsName("c:numFmt")) axis.numberFormat = NumFormat.parse(child, ref);
			else if (child.equalsName("c:scaling")) axis.scaling = Scaling.parse(child, ref);
			else if (child.equalsName("c:spPr")) axis.shapeProperties = ShapeProperties.parse(child, ref);
			else if (child.equalsName("c:tickLblPos")) axis.tickLabelPosition = LabelPositionElement.read(child, ref);
			else if (child.equalsName("c:title")) axis.title = ChartTitle.parse(child, ref);
			else if (child.equalsName("c:txPr")) axis.textProperties = TextBody7.parse(child, ref);
			else
			{
			    // Tags outside the list above are handed to the inherited addChild on the new axis
			    // rather than being dropped here.
			    axis.addChild(child, ref);
			}
		}
        
        return axis;
    }
    
    
	/**
	 * Each field matches one child tag, for example crossAxis to c:crossAx and tickLabelPosition
	 * to c:tickLblPos.
	 */
	public IntValue axisId;
	public LegendPosition axisPosition;
	public IntegerValue crossAxis;
	public CrossBetweenValue crossBetween;
    public CrossesExtremum crosses;
	public CrossesAt crossesAt;
	public DeleteElement delete;
	public DisplayUnits displayUnits;
	public ExtensionList3 extensionList;
	public ShapeHolder3 majorGridlines;
	public MajorTickMark majorTickMark;
	public PlainElementV majorUnit;
	public ShapeWrapper2 minorGridlines;
	public MinorTickMark minorTickMark;
	public PlainElementE minorUnit;
	public NumFormat numberFormat;
	public Scaling scaling;
	public ShapeProperties shapeProperties;
	public LabelPositionElement tickLabelPosition;
	public ChartTitle title;
	public TextBody7 textProperties;
}
