/*
 * Collects color child elements into six fields, one per kind, while an element is parsed, and
 * releases them on dealloc. The inherited parse hands each child element to addChild, which
 * matches its qualified name and stores the object built by that kind's factory. Unknown names go
 * to EffectBase.addChild. There is no static parse here, so subclasses such as ThemeColorChoice
 * create and parse instances.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ColorChoice extends EffectBase
{
	public SysColor hslColor;
	public ScRgbColorRef presetColor;
	public SchemeColor2 schemeColor;
	public ScrgbColorNode scrgbColor;
	public SrgbColor srgbColor;
	public SystemColor sysColor;
	
	public ColorChoice(XmlElement node0)
	{
		super(node0);
		hslColor = null;
		presetColor = null;
		schemeColor = null;
		scrgbColor = null;
		srgbColor = null;
		sysColor = null;
	}
	
	@Override
	public boolean addChild(XmlElement node0, RefHolder ctx) {
		// The cast assumes each child element is a QualifiedName. A repeated child name replaces
		// the field set by the earlier one.
		if(((QualifiedName) node0).equalsName("a:hslClr")) {
			this.hslColor = SysColor.create(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:prstClr")) {
			this.presetColor = ScRgbColorRef.create(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:schemeClr")) {
			this.schemeColor = SchemeColor2.parse(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:scrgbClr")) {
			this.scrgbColor = ScrgbColorNode.parse(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:srgbClr")) {
			this.srgbColor = SrgbColor.parse(node0, ctx);
			return true;
		}
		if(((QualifiedName) node0).equalsName("a:sysClr")) {
			this.sysColor = SystemColor.parse(node0, ctx);
			return true;
		}
		{
			return super.addChild(node0, ctx);
		}
	}
	
	@Override
	public void onDealloc() {
		// Each non-null field is released once and then cleared, so calling onDealloc again
		// releases nothing.
		if(this.hslColor != null) {
			this.hslColor.release();
			this.hslColor = null;
		}
		if(this.presetColor != null) {
			this.presetColor.release();
			this.presetColor = null;
		}
		if(this.schemeColor != null) {
			this.schemeColor.release();
			this.schemeColor = null;
		}
		if(this.scrgbColor != null) {
			this.scrgbColor.release();
			this.scrgbColor = null;
		}
		if(this.srgbColor != null) {
			this.srgbColor.release();
			this.srgbColor = null;
		}
		if(this.sysColor != null) {
			this.sysColor.release();
			this.sysColor = null;
		}
	}
}
