/*
 * Base node for line elements that, during the inherited parse, captures an "a:ln" child as
 * OutlineProperties and an "a:lnRef" child as StyleMatrixRef. Other children fall through to
 * EffectBase, and onDealloc releases and clears both fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LineProperties extends EffectBase
{
	public OutlineProperties lineProperties;
	public StyleMatrixRef lineReference;
	
	public LineProperties(XmlElement node0)
	{
		super(node0);
		lineProperties = null;
		lineReference = null;
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		// A second a:ln or a:lnRef child overwrites the field set by the earlier one.
		if(((QualifiedName) node0).equalsName("a:ln")) {
			this.lineProperties = OutlineProperties.create(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:lnRef")) {
			this.lineReference = StyleMatrixRef.parse(node0, ctx);
			return true;
		}
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		if(this.lineProperties != null) {
			this.lineProperties.release();
			this.lineProperties = null;
		}
		if(this.lineReference != null) {
			this.lineReference.release();
			this.lineReference = null;
		}
	}
}
