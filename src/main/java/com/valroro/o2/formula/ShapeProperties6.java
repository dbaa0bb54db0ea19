/*
 * Parse wrapper over BackgroundFillHolder that adds six public fields, all null after
 * construction. parse only runs the inherited parsing, so any values in these fields are assigned
 * by code outside this class.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ShapeProperties6 extends BackgroundFillHolder
{
	public RecordWrapper3 fillProperties;
	public RecordWrapper3 lineProperties;
	public RecordWrapper3 effectProperties;
	public RecordWrapper3 sceneProperties;
	public RecordWrapper3 shapeText;
	public SolidFill geometry;
	
	public ShapeProperties6(XmlElement node0)
	{
		super(node0);
		fillProperties = null;
		lineProperties = null;
		effectProperties = null;
		sceneProperties = null;
		shapeText = null;
		geometry = null;
	}
	
	public static ShapeProperties6 parse(XmlElement node0, RefHolder ctx) {
		ShapeProperties6 temp = new ShapeProperties6(node0);
		temp.parse(ctx);
		return temp;
	}
	
	@Override
	public void onDealloc() {}
}
