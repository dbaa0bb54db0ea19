/*
 * Holds the bar direction, gap width and grouping shared by both bar chart kinds; subclasses fill
 * these during parse, and onDealloc releases each one still set.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BarChartBase extends ChartContainer {
    
    public BarDirection barDirection=null;
    public OrderValue gapWidth=null;
    public BarGrouping grouping=null;
    public BarChartBase(XmlElement el){
	super(el);
	barDirection=null;
	gapWidth=null;
	grouping=null;
    }
    @Override
    public void onDealloc() {
	if (barDirection!=null) {barDirection.release();barDirection=null;}
	if (gapWidth!=null) {gapWidth.release();gapWidth=null;}
	if (grouping!=null) {grouping.release();grouping=null;}
    }
}
