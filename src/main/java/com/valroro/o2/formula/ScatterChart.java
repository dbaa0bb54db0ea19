/*
 * Parses a scatter chart group from an XML element. Most recognized children are stored in fields
 * inherited from ChartGroup2 and its parents; only the scatter style has a field of its own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

/**
 * Chart group whose children are read from XML; child elements are matched by exact qualified
 * name, and anything unmatched goes to addChild.
 */
class ScatterChart extends ChartGroup2 {

	/**
	 * Parsed c:scatterStyle child, or null when the element has none. This is the only field this
	 * class releases in onDealloc.
	 */
	public ScatterStyle scatterStyle = null;

	public ScatterChart(XmlElement xmlElement_) {
		super(xmlElement_);
		scatterStyle = null;
	}

	public static ScatterChart parse(XmlElement xmlElement_, RefHolder entryReference_) {
		ScatterChart newScatterChart_ = new ScatterChart(xmlElement_);
		ObjectVector children_ = xmlElement_.getChildren();

		int childrenCount_ = BinaryIo.countOf((ObjectList) children_);
		for (int childIndex_ = 0; childIndex_ < childrenCount_; childIndex_++) {
			XmlElement child_ = (XmlElement) BinaryIo.itemAt2(children_, childIndex_);
			// Each c:axId is appended to the inherited items list, so a chart with two axis ids
			// keeps both, in document order.
			if (((QualifiedName) child_).equalsName("c:axId")) {
				ChartElement tempChartElement_ = IntValue.parse(child_, entryReference_);
				BinaryIo.insertItem(newScatterChart_.items, tempChartElement_, false);
			} else if (((QualifiedName) child_).equalsName("c:dLbls")) {
				DataLabels dataLabels_ = DataLabels.parse(child_, entryReference_);
				// The data labels child is stored in the inherited shapeProperties field.
				newScatterChart_.shapeProperties = dataLabels_;
			} else if (((QualifiedName) child_).equalsName("c:extLst")) {
				ExtensionList3 extensionList4 = ExtensionList3.parse(child_, entryReference_);
				newScatterChart_.extensionList = extensionList4;
			} else if (((QualifiedName) child_).equalsName("c:scatterStyle")) {
				ScatterStyle tempScatterStyle_ = ScatterStyle.parse(child_, entryReference_);
				newScatterChart_.scatterStyle = tempScatterStyle_;
			} else if (((QualifiedName) child_).equalsName("c:ser")) {
				// Each c:ser is parsed as a LineSeries and appended to entries; three series
				// children give three entries.
				ChartElement tempChartElement_ = LineSeries.parse(child_, entryReference_);
				BinaryIo.insertItem(newScatterChart_.entries, tempChartElement_, false);
			} else if (((QualifiedName) child_).equalsName("c:varyColors")) {
				BooleanFlag intermidiate1_ = BooleanFlag.parse(child_, entryReference_);
				// The c:varyColors flag is stored in the inherited dataTable field.
				newScatterChart_.dataTable = intermidiate1_;
			} else {
				newScatterChart_.addChild(child_, entryReference_);
			}
		}

		return newScatterChart_;
	}

	@Override
	public void onDealloc() {
		if (scatterStyle != null) {
			scatterStyle.release();
			scatterStyle = null;
		}
	}
}
