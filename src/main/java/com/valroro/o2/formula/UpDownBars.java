/*
 * Builds an object with four optional parts from one element's children. c:upBars is read by
 * UpBars.parse, c:downBars by ShapeProperties7, c:gapWidth by OrderValue and c:extLst by
 * ExtensionList3, so up and down bars go through different parsers. Unlisted tags go to the
 * inherited addChild, and onDealloc releases the four fields.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class UpDownBars extends ChartElement
{
    @Override
    public void onDealloc()
    {
        // Any of the four parts may be null when its tag was absent, which is why every release is
        // checked first.
        if (downBars != null) { downBars.release(); downBars = null; }
        if (extensionList != null) { extensionList.release(); extensionList = null; }
        if (gapWidth != null) { gapWidth.release(); gapWidth = null; }
        if (upBars != null) { upBars.release(); upBars = null; }
    }

    public UpDownBars(XmlElement element)
    {
        super(element);
        downBars = null;
        extensionList = null;
        gapWidth = null;
        upBars = null;
    }
    
    public static UpDownBars parse(XmlElement element, RefHolder ref)
    {
		UpDownBars upDownBars = new UpDownBars(element);
		
		ObjectVector children = element.getChildren();
		int count = countOf(children);
		
		for (int i = 0; i < count; i++)
		{
		    XmlElement child = (XmlElement) itemAt2(children, i);

		    // For example, the children c:gapWidth and c:upBars set gapWidth and upBars and leave
		    // downBars and extensionList null. A repeated tag keeps its last result.
		    if      (child.equalsName("c:downBars")) upDownBars.downBars = ShapeProperties7.parse(child, ref);
			else if (child.equalsName("c:extLst")) upDownBars.extensionList = ExtensionList3.parse(child, ref);
			else if (child.equalsName("c:gapWidth")) upDownBars.gapWidth = OrderValue.parse(child, ref);
			else if (child.equalsName("c:upBars")) upDownBars.upBars = UpBars.parse(child, ref);
			else
			{
			    upDownBars.addChild(child, ref);
			}
		}
		
	    return upDownBars;
    }
    
    public ShapeProperties7 downBars;
	public ExtensionList3 extensionList;
	public OrderValue gapWidth;
	public UpBars upBars;
}
