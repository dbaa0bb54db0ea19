/*
 * Adds one BubbleSeries field, series, to ChartContainer; its onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ChartTypeBase2 extends ChartContainer {
    
    public BubbleSeries series=null;
    public ChartTypeBase2(XmlElement el){
	super(el);
    }
    @Override
    public void onDealloc() {
    }
}
