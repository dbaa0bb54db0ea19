/*
 * An element with no fields of its own. parse builds the instance and hands the rest of the work
 * to the inherited parse with the shared ref holder.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class DataTable2 extends ChartElement {

    public DataTable2(XmlElement element) {
	super(element);
    }

    public static DataTable2 parse(XmlElement element, RefHolder refHolder) {
	DataTable2 thisPtr = new DataTable2(element);
	thisPtr.parse(refHolder);
	return thisPtr;
    }

    @Override
    public void onDealloc() {
    }
}
