/*
 * Builds an object with seven optional parts from one element, one part per recognised child tag.
 * Each part is parsed by its own class; for example, c:rotX goes to IntValueElementB and c:rotY to
 * IntValueElementC. Parsing is a single pass over the direct children, and an unrecognised tag is
 * handed to the inherited addChild. Everything parse stores is released and cleared in onDealloc.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class View3D extends ChartElement
{ 
    @Override
    public void onDealloc()
    {
        // Each field is nulled after its release, so the method can run again without releasing
        // anything twice.
        if (depthPercent != null) { depthPercent.release(); depthPercent = null; }
        if (extensionList != null) { extensionList.release(); extensionList = null; }
        if (heightPercent != null) { heightPercent.release(); heightPercent = null; }
        if (perspective != null) { perspective.release(); perspective = null; }
        if (rightAngleAxes != null) { rightAngleAxes.release(); rightAngleAxes = null; }
        if (rotationX != null) { rotationX.release(); rotationX = null; }
        if (rotationY != null) { rotationY.release(); rotationY = null; }
    }

    public View3D(XmlElement element)
    {
        super(element);
        depthPercent = null;
        extensionList = null;
        heightPercent = null;
        perspective = null;
        rightAngleAxes = null;
        rotationX = null;
        rotationY = null;
    }
    
    /**
     * Each of the seven fields ends either null or set from the last child with the matching tag.
     * For example, c:rAngAx fills rightAngleAxes and c:hPercent fills heightPercent.
     */
    public static View3D parse(XmlElement element, RefHolder ref)
    {
        View3D view = new View3D(element);
        
        ObjectVector children = element.getChildren();
		int count = countOf(children);
		
		for (int i = 0; i < count; i++)
		{
		    XmlElement child = (XmlElement) itemAt2(children, i);
		    		
			if      (child.equalsName("c:depthPercent")) view.depthPercent = EmptyElement2.parse(child, ref);
			else if (child.equalsName("c:extLst")) view.extensionList = ExtensionList3.parse(child, ref);
			else if (child.equalsName("c:hPercent")) view.heightPercent = ElementTwo.parse(child, ref);
			else if (child.equalsName("c:perspective")) view.perspective = IndexValue2.parse(child, ref);
			else if (child.equalsName("c:rAngAx")) view.rightAngleAxes = BoolFlagElement.parse(child, ref);
			else if (child.equalsName("c:rotX")) view.rotationX = IntValueElementB.parse(child, ref);
			else if (child.equalsName("c:rotY")) view.rotationY = IntValueElementC.parse(child, ref);
			else
			{
			    // Tags that match none of the seven names above reach this call instead of being
			    // stored in a field.
			    view.addChild(child, ref);
			}
		}
		
        return view;
    }
    
	public EmptyElement2 depthPercent;
	public ExtensionList3 extensionList;
	public ElementTwo heightPercent;
	public IndexValue2 perspective;
	public BoolFlagElement rightAngleAxes;
	public IntValueElementB rotationX;
	public IntValueElementC rotationY;
}
