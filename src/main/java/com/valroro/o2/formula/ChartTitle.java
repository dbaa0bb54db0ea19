/*
 * Builds a title object from one element by looping over its direct children. Each child is sent,
 * by tag name, to the parser for its type: layout, overlay flag, shape properties, text, text
 * properties or extension list. The text part is itself a ChartText, so a title's rich text or
 * string reference sits one level down, inside text. Tags not listed go to the inherited addChild,
 * and onDealloc releases whatever parse stored.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class ChartTitle extends ChartElement
{
    /**
     * Each non-null part is released once and its field cleared, so calling this again releases
     * nothing more.
     */
    @Override
    public void onDealloc()
    {
        if (extensionList != null) { extensionList.release(); extensionList = null; }
        if (layout != null) { layout.release(); layout = null; }
        if (overlay != null) { overlay.release(); overlay = null; }
        if (shapeProperties != null) { shapeProperties.release(); shapeProperties = null; }
        if (text != null) { text.release(); text = null; }
        if (textProperties != null) { textProperties.release(); textProperties = null; }
    }
    

    public ChartTitle(XmlElement element)
    {
        super(element);
        extensionList = null;
        layout = null;
        overlay = null;
        shapeProperties = null;
        text = null;
        textProperties = null;
    }
    
    /**
     * For example, the children c:tx then c:overlay set text and overlay and leave the other four
     * fields null. A repeated tag keeps only its last parse result.
     */
    public static ChartTitle parse(XmlElement element, RefHolder ref)
    {
        ChartTitle chartTitle = new ChartTitle(element);
        
        ObjectVector children = element.getChildren();
		int count = countOf(children);
		
		for (int i = 0; i < count; i++)
		{
		    XmlElement child = (XmlElement) itemAt2(children, i);
		    		
			if      (child.equalsName("c:extLst")) chartTitle.extensionList = ExtensionList3.parse(child, ref);
			else if (child.equalsName("c:layout")) chartTitle.layout = PlotLayout.parse(child, ref);
			else if (child.equalsName("c:overlay")) chartTitle.overlay = BoolValue.parse(child, ref);
			else if (child.equalsName("c:spPr")) chartTitle.shapeProperties = ShapeProperties.parse(child, ref);
			else if (child.equalsName("c:tx")) chartTitle.text = ChartText.parse(child, ref);
			else if (child.equalsName("c:txPr")) chartTitle.textProperties = TextBody7.parse(child, ref);
			else
			{
				chartTitle.addChild(child, ref);
			}
		}
		
        return chartTitle;
    }
	
	public ExtensionList3 extensionList;
    public PlotLayout layout;
	public BoolValue overlay;
	public ShapeProperties shapeProperties;
	public ChartText text;
	public TextBody7 textProperties;
}
