/*
 * Holds the fields shared by the area, bar and bubble series types. These are single parsed
 * children such as categories, labels, error bars, index, order, shape properties, trendline, text
 * and values, plus a list of data points. Subclass parsers fill these fields, and onDealloc
 * releases each one. The area, bar and bubble subclasses release their own extra fields first and
 * then call this one.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class SeriesBase extends ChartElement {

	public CategoryData categories = null; // cat

	public DataLabels dataLabels = null; // dLbls

	public ObjectVector dataPoints = null; // dPt

	public ErrorBars errorBars = null; // errBars

	public ExtensionList3 extLst = null; // extLst

	public WidthValue index = null; // idx

	public IntValue2 order = null; // order

	public ShapeProperties spPr = null; // spPr

	public ShapePropertiesHolder trendline = null; // trendline

	public CategoryData2 text = null; // tx

	public NumericData values = null; // val

	public Marker2 extraData = null;

	public SeriesBase(XmlElement xmlElement_) {
		super(xmlElement_);
		categories = null;
		dataLabels = null;
		// dataPoints is the one field that starts non-null, as an empty list, so subclass parsers
		// can append c:dPt entries without a null check.
		dataPoints = BinaryIo.createCleared();
		errorBars = null;
		extLst = null;
		index = null;
		order = null;
		spPr = null;
		trendline = null;
		text = null;
		values = null;
		extraData = null;
	}

	@Override
	public void onDealloc() {
		if (categories != null) {
			categories.release();
			categories = null;
		}

		if (dataLabels != null) {
			dataLabels.release();
			dataLabels = null;
		}

		// clearAll runs on the list's contents before the list itself is released and set to null.
		BinaryIo.clearAll(dataPoints);
		if (dataPoints != null) {
			dataPoints.release();
			dataPoints = null;
		}

		if (errorBars != null) {
			errorBars.release();
			errorBars = null;
		}

		if (extLst != null) {
			extLst.release();
			extLst = null;
		}

		if (index != null) {
			index.release();
			index = null;
		}

		if (order != null) {
			order.release();
			order = null;
		}

		if (spPr != null) {
			spPr.release();
			spPr = null;
		}

		if (trendline != null) {
			trendline.release();
			trendline = null;
		}

		if (text != null) {
			text.release();
			text = null;
		}

		if (values != null) {
			values.release();
			values = null;
		}

		if (extraData != null) {
			extraData.release();
			extraData = null;
		}
	}
}
