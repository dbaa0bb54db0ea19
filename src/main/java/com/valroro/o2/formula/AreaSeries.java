/*
 * Builds an area chart series from an XML element by walking its children once, in document order,
 * and routing each by exact qualified name into the fields inherited from SeriesBase or into
 * pictureOptions. Every c:dPt is appended to the dataPoints list. Any other recognized child is
 * assigned to its single field, so when a name repeats the last one wins. Unrecognized children go
 * to addChild. Deallocation releases this class's own field first and then hands off to SeriesBase
 * for the shared ones.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class AreaSeries extends SeriesBase {

	/**
	 * Holds the parsed c:pictureOptions child, or null when the element has none; onDealloc
	 * releases it and sets it back to null.
	 */
	public GenericElement pictureOptions = null;

	public AreaSeries(XmlElement xmlElement_) {
		super(xmlElement_);
		pictureOptions = null;
	}

	/**
	 * Returns a new series even when the element has no children. In that case every single-valued
	 * field stays null and dataPoints stays the empty list made by the SeriesBase constructor.
	 */
	public static AreaSeries parse(XmlElement xmlElement_, RefHolder entryReference_) {
		AreaSeries newAreaSeries_ = new AreaSeries(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			if (((QualifiedName) child_).equalsName("c:cat")) {
				CategoryData categories2_ = CategoryData.parse(child_, entryReference_);
				newAreaSeries_.categories = categories2_;
			} else if (((QualifiedName) child_).equalsName("c:dLbls")) {
				DataLabels dataLabels5_ = DataLabels.parse(child_, entryReference_);
				newAreaSeries_.dataLabels = dataLabels5_;
			} else if (((QualifiedName) child_).equalsName("c:dPt")) {
				DataPoint2 tempDataPoint_ = DataPoint2.parse(child_, entryReference_);
				// Data points are appended rather than assigned, so a series with three c:dPt
				// children ends with three entries in dataPoints.
				BinaryIo.insertItem(newAreaSeries_.dataPoints, tempDataPoint_, false);
			} else if (((QualifiedName) child_).equalsName("c:errBars")) {
				ErrorBars errorBars5_ = ErrorBars.parse(child_, entryReference_);
				newAreaSeries_.errorBars = errorBars5_;
			} else if (((QualifiedName) child_).equalsName("c:extLst")) {
				ExtensionList3 extensionList5_ = ExtensionList3.parse(child_, entryReference_);
				newAreaSeries_.extLst = extensionList5_;
			} else if (((QualifiedName) child_).equalsName("c:idx")) {
				WidthValue tempIndex_ = WidthValue.parse(child_, entryReference_);
				newAreaSeries_.index = tempIndex_;
			} else if (((QualifiedName) child_).equalsName("c:order")) {
				IntValue2 tempOrder_ = IntValue2.parse(child_, entryReference_);
				newAreaSeries_.order = tempOrder_;
			} else if (((QualifiedName) child_).equalsName("c:pictureOptions")) {
				GenericElement intermidiate8_ = GenericElement.parse(child_, entryReference_);
				newAreaSeries_.pictureOptions = intermidiate8_;
			} else if (((QualifiedName) child_).equalsName("c:spPr")) {
				ShapeProperties shapeProperties2_ = ShapeProperties.parse(child_, entryReference_);
				newAreaSeries_.spPr = shapeProperties2_;
			} else if (((QualifiedName) child_).equalsName("c:trendline")) {
				ShapePropertiesHolder shapePropertiesHolder7_ = ShapePropertiesHolder.parse(child_, entryReference_);
				newAreaSeries_.trendline = shapePropertiesHolder7_;
			} else if (((QualifiedName) child_).equalsName("c:tx")) {
				CategoryData2 categoryData4_ = CategoryData2.parse(child_, entryReference_);
				newAreaSeries_.text = categoryData4_;
			} else if (((QualifiedName) child_).equalsName("c:val")) {
				NumericData numericData31_ = NumericData.parse(child_, entryReference_);
				newAreaSeries_.values = numericData31_;
			} else {
				// Every child whose name matches none of the branches above is passed to addChild
				// with the same entry reference.
				newAreaSeries_.addChild(child_, entryReference_);
			}
		}

		return newAreaSeries_;
	}

	/**
	 * Releases pictureOptions before super.onDealloc releases the shared series fields. The null
	 * check lets this run on a series that never had the child.
	 */
	@Override
	public void onDealloc() {
		if (pictureOptions != null) {
			pictureOptions.release();
			pictureOptions = null;
		}
		super.onDealloc();
	}
}
