/*
 * Builds a bar chart series from an XML element in one pass over its children, in document order.
 * Each child is matched by exact qualified name, and the parsed result goes either into a
 * SeriesBase field or into one of three bar-specific fields. Every c:dPt is appended to
 * dataPoints. Any other matched child replaces its single field, so the last of a repeated name
 * wins. Children matching no branch go to addChild. Deallocation releases the three bar-specific
 * fields and then defers to SeriesBase.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class BarSeries extends SeriesBase {

	/**
	 * Parsed c:invertIfNegative child as an EnabledValue, or null when the element has none.
	 */
	public EnabledValue invertIfNegative = null;

	/**
	 * Parsed c:pictureOptions child, or null when the element has none.
	 */
	public GenericElement pictureOptions = null;

	/**
	 * Parsed c:shape child as a Shape4, or null when the element has none.
	 */
	public Shape4 shape = null;

	public BarSeries(XmlElement xmlElement_) {
		super(xmlElement_);
		invertIfNegative = null;
		pictureOptions = null;
		shape = null;
	}

	/**
	 * With no children, the result has all fields null except dataPoints, which stays the empty
	 * list created by the SeriesBase constructor.
	 */
	public static BarSeries parse(XmlElement xmlElement_, RefHolder entryReference_) {
		BarSeries newBarSeries_ = new BarSeries(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			if (((QualifiedName) child_).equalsName("c:cat")) {
				CategoryData categoryData2_ = CategoryData.parse(child_, entryReference_);
				newBarSeries_.categories = categoryData2_;
			} else if (((QualifiedName) child_).equalsName("c:dLbls")) {
				DataLabels dataLabels5_ = DataLabels.parse(child_, entryReference_);
				newBarSeries_.dataLabels = dataLabels5_;
			} else if (((QualifiedName) child_).equalsName("c:dPt")) {
				DataPoint2 dataPoint_ = DataPoint2.parse(child_, entryReference_);
				// A bar series with four c:dPt children ends with four entries here, in the order
				// they appear in the element.
				BinaryIo.insertItem(newBarSeries_.dataPoints, dataPoint_, false);
			} else if (((QualifiedName) child_).equalsName("c:errBars")) {
				ErrorBars errorBars_ = ErrorBars.parse(child_, entryReference_);
				newBarSeries_.errorBars = errorBars_;
			} else if (((QualifiedName) child_).equalsName("c:extLst")) {
				ExtensionList3 extensionList5_ = ExtensionList3.parse(child_, entryReference_);
				newBarSeries_.extLst = extensionList5_;
			} else if (((QualifiedName) child_).equalsName("c:idx")) {
				WidthValue tempIndex_ = WidthValue.parse(child_, entryReference_);
				newBarSeries_.index = tempIndex_;
			} else if (((QualifiedName) child_).equalsName("c:invertIfNegative")) {
				EnabledValue tempInvertIfNegative_ = EnabledValue.parse(child_, entryReference_);
				newBarSeries_.invertIfNegative = tempInvertIfNegative_;
			} else if (((QualifiedName) child_).equalsName("c:order")) {
				IntValue2 tempOrder_ = IntValue2.parse(child_, entryReference_);
				newBarSeries_.order = tempOrder_;
			} else if (((QualifiedName) child_).equalsName("c:pictureOptions")) {
				GenericElement intermidiate9_ = GenericElement.parse(child_, entryReference_);
				newBarSeries_.pictureOptions = intermidiate9_;
			} else if (((QualifiedName) child_).equalsName("c:shape")) {
				Shape4 intermidiate10_ = Shape4.parse(child_, entryReference_);
				newBarSeries_.shape = intermidiate10_;
			} else if (((QualifiedName) child_).equalsName("c:spPr")) {
				ShapeProperties shapeProperties2_ = ShapeProperties.parse(child_, entryReference_);
				newBarSeries_.spPr = shapeProperties2_;
			} else if (((QualifiedName) child_).equalsName("c:trendline")) {
				ShapePropertiesHolder shapePropertiesHolder7_ = ShapePropertiesHolder.parse(child_, entryReference_);
				newBarSeries_.trendline = shapePropertiesHolder7_;
			} else if (((QualifiedName) child_).equalsName("c:tx")) {
				CategoryData2 categoryData3_ = CategoryData2.parse(child_, entryReference_);
				newBarSeries_.text = categoryData3_;
			} else if (((QualifiedName) child_).equalsName("c:val")) {
				NumericData numericData_ = NumericData.parse(child_, entryReference_);
				newBarSeries_.values = numericData_;
			} else {
				// Every child whose name matches none of the branches above is passed to addChild
				// with the same entry reference.
				newBarSeries_.addChild(child_, entryReference_);
			}
		}

		return newBarSeries_;
	}

	/**
	 * Each bar-specific field is released and set to null only when present. Then super.onDealloc
	 * releases the shared series fields, including the data point list.
	 */
	@Override
	public void onDealloc() {
		if (invertIfNegative != null) {
			invertIfNegative.release();
			invertIfNegative = null;
		}

		if (pictureOptions != null) {
			pictureOptions.release();
			pictureOptions = null;
		}

		if (shape != null) {
			shape.release();
			shape = null;
		}
		super.onDealloc();
	}


}
