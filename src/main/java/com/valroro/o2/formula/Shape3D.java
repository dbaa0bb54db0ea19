/*
 * Collects four attributes, contourW, extrusionH, prstMaterial and z, as strings, and five
 * optional children: bevel top and bottom, contour and extrusion colours, and an extension list.
 * parseShape3D constructs the object and runs the inherited parse. addAttribute and addChild each
 * route the names they know to a field and return the superclass result for the rest. onDealloc
 * releases every filled field, strings first and then child objects, and clears each reference.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Shape3D extends EffectBase {
	public TextString contourWidth = null;
	public TextString extrusionHeight = null;
	public TextString presetMaterial = null;
	public TextString depth = null;
	public BevelBottom bevelBottom = null;
	public BevelTop bevelTop = null;
	public ContourColor contourColor = null;
	public ExtensionList extensions = null;
	public ExtrusionColor extrusionColor = null;
	public Shape3D(final XmlElement arg2) {
		super(arg2);
		this.contourWidth = null;
		this.extrusionHeight = null;
		this.presetMaterial = null;
		this.depth = null;
		this.bevelBottom = null;
		this.bevelTop = null;
		this.contourColor = null;
		this.extensions = null;
		this.extrusionColor = null;
	}

	public static Shape3D parseShape3D(final XmlElement arg2,final RefHolder arg3) {
		final Shape3D v0 = new Shape3D(arg2);
		v0.parse(arg3);
		return v0;
	}

	/**
	 * The z attribute is kept in the field named depth; a repeated attribute replaces the earlier
	 * value.
	 */
	@Override
	public boolean addAttribute(final AttributeValue arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(arg3.equalsName("contourW")) {
			this.contourWidth = arg3.getValue(true);
		}
		else if(arg3.equalsName("extrusionH")) {
			this.extrusionHeight = arg3.getValue(true);
		}
		else if(arg3.equalsName("prstMaterial")) {
			this.presetMaterial = arg3.getValue(true);
		}
		else if(arg3.equalsName("z")) {
			this.depth = arg3.getValue(true);
		}
		else {
			v0 = super.addAttribute(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Each branch calls the parser of a separate class: a:bevelB and a:bevelT become
	 * PresetGeometry subclasses, the two colour children become ColorChoice2 subclasses, and
	 * a:extLst goes through ExtensionList.parse. Unmatched children fall to EffectBase.
	 */
	@Override
	public boolean addChild(final XmlElement arg3,final RefHolder arg4) {
		boolean v0 = true;
		if(((QualifiedName) arg3).equalsName("a:bevelB")) {
			this.bevelBottom = BevelBottom.parseBevelBottom(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:bevelT")) {
			this.bevelTop = BevelTop.parseBevelTop(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:contourClr")) {
			this.contourColor = ContourColor.parseContourColor(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:extLst")) {
			this.extensions = ExtensionList.parse(arg3,arg4);
		}
		else if(((QualifiedName) arg3).equalsName("a:extrusionClr")) {
			this.extrusionColor = ExtrusionColor.parseExtrusionColor(arg3,arg4);
		}
		else {
			v0 = super.addChild(arg3,arg4);
		}

		return v0;
	}

	/**
	 * Absent attributes and children leave their fields null, so each of the nine releases is
	 * guarded by a null check and followed by clearing the field.
	 */
	@Override
	public void onDealloc() {
		if(this.contourWidth != null) {
			this.contourWidth.release();
			this.contourWidth = null;
		}

		if(this.extrusionHeight != null) {
			this.extrusionHeight.release();
			this.extrusionHeight = null;
		}

		if(this.presetMaterial != null) {
			this.presetMaterial.release();
			this.presetMaterial = null;
		}

		if(this.depth != null) {
			this.depth.release();
			this.depth = null;
		}

		if(this.bevelBottom != null) {
			this.bevelBottom.release();
			this.bevelBottom = null;
		}

		if(this.bevelTop != null) {
			this.bevelTop.release();
			this.bevelTop = null;
		}

		if(this.contourColor != null) {
			this.contourColor.release();
			this.contourColor = null;
		}

		if(this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}

		if(this.extrusionColor != null) {
			this.extrusionColor.release();
			this.extrusionColor = null;
		}

	}
}
