/*
 * Builds a bubble chart series from an XML element in one pass over its children, matching each by
 * exact qualified name. Besides the shared SeriesBase fields, it fills bubble3D, bubbleSize,
 * invertIfNegative and separate x and y value sets. Because there is no c:cat or c:val branch, the
 * inherited categories and values fields stay null after parsing. Every c:dPt is appended to
 * dataPoints, other matched children replace their field, and unmatched ones go to addChild.
 * Deallocation releases the five bubble fields, then defers to SeriesBase.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

class BubbleSeries extends SeriesBase {

	/**
	 * Parsed c:bubble3D child, or null when the element has none.
	 */
	public Bubble3D bubble3D = null;

	/**
	 * Parsed c:bubbleSize child as NumericValues2, or null when the element has none.
	 */
	public NumericValues2 bubbleSize = null;

	/**
	 * Parsed c:invertIfNegative child, or null when the element has none.
	 */
	public EnabledValue invertIfNegative = null;

	/**
	 * Parsed c:xVal child, read as MultiSeriesText, or null when the element has none.
	 */
	public MultiSeriesText xValues = null;

	/**
	 * Parsed c:yVal child, read as NumericSeries, or null when the element has none.
	 */
	public NumericSeries yValues = null;

	public BubbleSeries(XmlElement xmlElement_) {
		super(xmlElement_);
		bubble3D = null;
		bubbleSize = null;
		invertIfNegative = null;
		xValues = null;
		yValues = null;
	}

	/**
	 * Unlike area and bar series, this parser has no branch for c:cat or c:val, so those children
	 * fall through to addChild.
	 */
	public static BubbleSeries parse(XmlElement xmlElement_, RefHolder entryReference_) {
		// A bubble element with no children still yields a series, with every single-valued field
		// null and an empty dataPoints list.
		BubbleSeries newBubbleSeries_ = new BubbleSeries(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			if (((QualifiedName) child_).equalsName("c:bubble3D")) {
				Bubble3D bubble3D_ = Bubble3D.parse(child_, entryReference_);
				newBubbleSeries_.bubble3D = bubble3D_;
			} else if (((QualifiedName) child_).equalsName("c:bubbleSize")) {
				NumericValues2 intermidiate6_ = NumericValues2.parse(child_, entryReference_);
				newBubbleSeries_.bubbleSize = intermidiate6_;
			} else if (((QualifiedName) child_).equalsName("c:dLbls")) {
				DataLabels dataLabels5_ = DataLabels.parse(child_, entryReference_);
				newBubbleSeries_.dataLabels = dataLabels5_;
			} else if (((QualifiedName) child_).equalsName("c:dPt")) {
				DataPoint2 dataPoint_ = DataPoint2.parse(child_, entryReference_);
				// Data points are appended, so repeated c:dPt children accumulate in document
				// order; two of them give two entries.
				BinaryIo.insertItem(newBubbleSeries_.dataPoints, dataPoint_, false);
			} else if (((QualifiedName) child_).equalsName("c:errBars")) {
				ErrorBars errorBars_ = ErrorBars.parse(child_, entryReference_);
				newBubbleSeries_.errorBars = errorBars_;
			} else if (((QualifiedName) child_).equalsName("c:extLst")) {
				ExtensionList3 extensionList5_ = ExtensionList3.parse(child_, entryReference_);
				newBubbleSeries_.extLst = extensionList5_;
			} else if (((QualifiedName) child_).equalsName("c:idx")) {
				WidthValue tempIndex_ = WidthValue.parse(child_, entryReference_);
				newBubbleSeries_.index = tempIndex_;
			} else if (((QualifiedName) child_).equalsName("c:invertIfNegative")) {
				EnabledValue tempInvertIfNegative_ = EnabledValue.parse(child_, entryReference_);
				newBubbleSeries_.invertIfNegative = tempInvertIfNegative_;
			} else if (((QualifiedName) child_).equalsName("c:order")) {
				IntValue2 tempOrder_ = IntValue2.parse(child_, entryReference_);
				newBubbleSeries_.order = tempOrder_;
			} else if (((QualifiedName) child_).equalsName("c:spPr")) {
				ShapeProperties shapeProperties2_ = ShapeProperties.parse(child_, entryReference_);
				newBubbleSeries_.spPr = shapeProperties2_;
			} else if (((QualifiedName) child_).equalsName("c:trendline")) {
				ShapePropertiesHolder shapePropertiesHolder7_ = ShapePropertiesHolder.parse(child_, entryReference_);
				newBubbleSeries_.trendline = shapePropertiesHolder7_;
			} else if (((QualifiedName) child_).equalsName("c:tx")) {
				CategoryData2 categoryData3_ = CategoryData2.parse(child_, entryReference_);
				newBubbleSeries_.text = categoryData3_;
			} else if (((QualifiedName) child_).equalsName("c:xVal")) {
				MultiSeriesText intermidiate13_ = MultiSeriesText.parse(child_, entryReference_);
				newBubbleSeries_.xValues = intermidiate13_;
			} else if (((QualifiedName) child_).equalsName("c:yVal")) {
				NumericSeries intermidiate14_ = NumericSeries.parse(child_, entryReference_);
				newBubbleSeries_.yValues = intermidiate14_;
			} else {
				newBubbleSeries_.addChild(child_, entryReference_);
			}
		}

		return newBubbleSeries_;
	}

	/**
	 * The five bubble-specific fields are released in declaration order, each only if set. Then
	 * super.onDealloc releases the shared series fields.
	 */
	@Override
	public void onDealloc() {
		if (bubble3D != null) {
			bubble3D.release();
			bubble3D = null;
		}

		if (bubbleSize != null) {
			bubbleSize.release();
			bubbleSize = null;
		}

		if (invertIfNegative != null) {
			invertIfNegative.release();
			invertIfNegative = null;
		}

		if (xValues != null) {
			xValues.release();
			xValues = null;
		}

		if (yValues != null) {
			yValues.release();
			yValues = null;
		}
		super.onDealloc();
	}
}
