/*
 * Builds a chart axis from an XML element by walking its children once in document order. Each
 * child is matched by exact qualified name to one of nineteen fields, each with its own parsed
 * type. Each field holds at most one parsed child, so when a name repeats, the later child
 * replaces the earlier reference. Children with no matching name go to addChild. Deallocation
 * releases every field that was set and resets it to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class ChartAxis extends ChartElement {

	/**
	 * Parsed c:axId child, or null when the element has none.
	 */
	public IntValue axId = null;

	/**
	 * Parsed c:axPos child, read through LegendPosition, or null when the element has none.
	 */
	public LegendPosition axPosition = null;

	/**
	 * Parsed c:crossAx child as an IntegerValue, or null when the element has none.
	 */
	public IntegerValue crossAxis = null;

	/**
	 * c:crosses and c:crossesAt are parsed into separate fields, so an element carrying both
	 * leaves both set.
	 */
	public CrossesExtremum crosses = null;

	public CrossesAt crossesAt = null;

	public DeleteElement delete = null;

	public ExtensionList3 extLst = null;

	/**
	 * c:majorGridlines is parsed as ShapeHolder3 while c:minorGridlines uses ShapeWrapper2, so the
	 * two gridline fields have different types.
	 */
	public ShapeHolder3 majorGridlines = null;

	public MajorTickMark majorTickMark = null;

	public ShapeWrapper2 minorGridlines = null;

	public MinorTickMark minorTickMark = null;

	public NumFormat numFmt = null;

	public Scaling scaling = null;

	/**
	 * Parsed c:spPr child holding the axis shape properties, or null when the element has none.
	 */
	public ShapeProperties spPr = null;

	/**
	 * This field and the two skip fields below are built by each type's read method instead of
	 * parse, taking the same child and entry reference.
	 */
	public LabelPositionElement tickLabelPos = null;

	public SimpleElementC tickLabelSkip = null;

	public SimpleElementD tickMarkSkip = null;

	/**
	 * Parsed c:title child, or null when the axis element has no title.
	 */
	public ChartTitle title = null;

	/**
	 * Parsed c:txPr child as TextBody7, or null when the element has none.
	 */
	public TextBody7 txPr = null;

	public ChartAxis(XmlElement xmlElement_) {
		super(xmlElement_);

		/*
		 * Initialize everything to null
		 */

		axId = null;
		axPosition = null;
		crossAxis = null;
		crosses = null;
		crossesAt = null;
		delete = null;
		extLst = null;
		majorGridlines = null;
		majorTickMark = null;
		minorGridlines = null;
		minorTickMark = null;
		numFmt = null;
		scaling = null;
		spPr = null;
		tickLabelPos = null;
		tickLabelSkip = null;
		tickMarkSkip = null;
		title = null;
		txPr = null;
	}

	/**
	 * Returns an axis even when the element has no children, with all nineteen fields null. The
	 * branches do not depend on each other, so children may appear in any sequence and each lands
	 * in its own field.
	 */
	public static ChartAxis parse(XmlElement xmlElement_, RefHolder entryReference_) {
		ChartAxis newAxis_ = new ChartAxis(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			if (((QualifiedName) child_).equalsName("c:axId")) {
				IntValue tempAxId_ = IntValue.parse(child_, entryReference_);
				newAxis_.axId = tempAxId_;
			} else if (((QualifiedName) child_).equalsName("c:axPos")) {
				LegendPosition tempAxPosition_ = LegendPosition.parse(child_, entryReference_);
				newAxis_.axPosition = tempAxPosition_;
			} else if (((QualifiedName) child_).equalsName("c:crossAx")) {
				IntegerValue uintegerValue_ = IntegerValue.parse(child_, entryReference_);
				newAxis_.crossAxis = uintegerValue_;
			} else if (((QualifiedName) child_).equalsName("c:crosses")) {
				CrossesExtremum tempCrosses_ = CrossesExtremum.parse(child_, entryReference_);
				newAxis_.crosses = tempCrosses_;
			} else if (((QualifiedName) child_).equalsName("c:crossesAt")) {
				CrossesAt tempCrossesAt_ = CrossesAt.parse(child_, entryReference_);
				newAxis_.crossesAt = tempCrossesAt_;
			} else if (((QualifiedName) child_).equalsName("c:delete")) {
				DeleteElement tempDelete_ = DeleteElement.parse(child_, entryReference_);
				newAxis_.delete = tempDelete_;
			} else if (((QualifiedName) child_).equalsName("c:extLst")) {
				ExtensionList3 extensionList2_ = ExtensionList3.parse(child_, entryReference_);
				newAxis_.extLst = extensionList2_;
			} else if (((QualifiedName) child_).equalsName("c:majorGridlines")) {
				ShapeHolder3 tempMajorGridlines_ = ShapeHolder3.parse(child_, entryReference_);
				newAxis_.majorGridlines = tempMajorGridlines_;
			} else if (((QualifiedName) child_).equalsName("c:majorTickMark")) {
				MajorTickMark tempMajorTickMark_ = MajorTickMark.parse(child_, entryReference_);
				newAxis_.majorTickMark = tempMajorTickMark_;
			} else if (((QualifiedName) child_).equalsName("c:minorGridlines")) {
				ShapeWrapper2 shapePropertiesHolder2_ = ShapeWrapper2.parse(child_, entryReference_);
				newAxis_.minorGridlines = shapePropertiesHolder2_;
			} else if (((QualifiedName) child_).equalsName("c:minorTickMark")) {
				MinorTickMark tempMinorTickMark_ = MinorTickMark.parse(child_, entryReference_);
				newAxis_.minorTickMark = tempMinorTickMark_;
			} else if (((QualifiedName) child_).equalsName("c:numFmt")) {
				NumFormat tempNumFmt_ = NumFormat.parse(child_, entryReference_);
				newAxis_.numFmt = tempNumFmt_;
			} else if (((QualifiedName) child_).equalsName("c:scaling")) {
				Scaling tempScaling_ = Scaling.parse(child_, entryReference_);
				newAxis_.scaling = tempScaling_;
			} else if (((QualifiedName) child_).equalsName("c:spPr")) {
				ShapeProperties tempSpPr_ = ShapeProperties.parse(child_, entryReference_);
				newAxis_.spPr = tempSpPr_;
			} else if (((QualifiedName) child_).equalsName("c:tickLblPos")) {
				LabelPositionElement tempTickLblPos_ = LabelPositionElement.read(child_, entryReference_);
				newAxis_.tickLabelPos = tempTickLblPos_;
			} else if (((QualifiedName) child_).equalsName("c:tickLblSkip")) {
				SimpleElementC uintegerValue4_ = SimpleElementC.read(child_, entryReference_);
				newAxis_.tickLabelSkip = uintegerValue4_;
			} else if (((QualifiedName) child_).equalsName("c:tickMarkSkip")) {
				SimpleElementD intermidiate1_ = SimpleElementD.read(child_, entryReference_);
				newAxis_.tickMarkSkip = intermidiate1_;
			} else if (((QualifiedName) child_).equalsName("c:title")) {
				ChartTitle tempTitle_ = ChartTitle.parse(child_, entryReference_);
				newAxis_.title = tempTitle_;
			} else if (((QualifiedName) child_).equalsName("c:txPr")) {
				TextBody7 intermidiate2_ = TextBody7.parse(child_, entryReference_);
				newAxis_.txPr = intermidiate2_;
			} else {
				// Any child whose name matches none of the nineteen branches is handed to addChild
				// with the same entry reference.
				newAxis_.addChild(child_, entryReference_);
			}
		}

		return newAxis_;
	}

	/**
	 * Releases the fields in declaration order. The null checks let this run on an axis that
	 * lacked some children, and a second call finds every field already null.
	 */
	@Override
	public void onDealloc() {
		if (axId != null) {
			axId.release();
			axId = null;
		}

		if (axPosition != null) {
			axPosition.release();
			axPosition = null;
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

		if (extLst != null) {
			extLst.release();
			extLst = null;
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

		if (numFmt != null) {
			numFmt.release();
			numFmt = null;
		}

		if (scaling != null) {
			scaling.release();
			scaling = null;
		}

		if (spPr != null) {
			spPr.release();
			spPr = null;
		}

		if (tickLabelPos != null) {
			tickLabelPos.release();
			tickLabelPos = null;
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

		if (txPr != null) {
			txPr.release();
			txPr = null;
		}
	}
}
