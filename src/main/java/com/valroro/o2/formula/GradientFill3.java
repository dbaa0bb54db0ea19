/*
 * Collects a gradient fill element. The flip and rotWithShape attributes become TextStrings, and
 * the a:gsLst, a:lin, a:path and a:tileRect children are parsed into GradientStopList,
 * LinearGradient2, PathGradient and BoundsHolder objects. addAttribute and addChild each claim
 * their own names and defer the rest to EffectBase. The static parse builds and parses with the
 * given RefHolder, and onDealloc releases whichever of the six fields are set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class GradientFill3 extends EffectBase {

	/** Flip Gradient. */
	public TextString flip = null;

	/** Rotate Gradient with Shape. */
	public TextString rotWithShape = null;

	/** Gradient stops. */
	public GradientStopList gradientStops = null;

	/** Linear Gradient */
	public LinearGradient2 linear = null;

	public PathGradient path = null;

	public BoundsHolder tileRect = null;

	public GradientFill3(XmlElement el) {
		super(el);

		this.flip = null;
		this.rotWithShape = null;
		this.gradientStops = null;
		this.linear = null;
		this.path = null;
		this.tileRect = null;
	}

	public static GradientFill3 parse(XmlElement el, RefHolder ref) {
		GradientFill3 style = new GradientFill3(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// Only flip and rotWithShape are taken here; the superclass answers for every other name.
		if (attrVal.equalsName("flip")) {
			this.flip = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("rotWithShape")) {
			this.rotWithShape = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public boolean addChild(XmlElement el, RefHolder ref) {
		boolean res;

		// Each recognized child is parsed by the factory of its type with the same RefHolder. The
		// cast throws ClassCastException if el is not a QualifiedName.
		if (((QualifiedName) el).equalsName("a:gsLst")) {
			this.gradientStops = GradientStopList.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:lin")) {
			this.linear = LinearGradient2.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:path")) {
			this.path = PathGradient.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:tileRect")) {
			this.tileRect = BoundsHolder.parse(el, ref);
			res = true;

		} else {
			res = super.addChild(el, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Fields are released in declaration order, each only when non-null, and cleared
		// afterwards so a repeated call finds nothing to free.
		TextString textString1 = this.flip;
		if (textString1 != null) {
			textString1.release();
			this.flip = null;
		}

		TextString textString2 = this.rotWithShape;
		if (textString2 != null) {
			textString2.release();
			this.rotWithShape = null;
		}

		GradientStopList gradientStopList1 = this.gradientStops;
		if (gradientStopList1 != null) {
			gradientStopList1.release();
			this.gradientStops = null;
		}

		LinearGradient2 linearGradient1 = this.linear;
		if (linearGradient1 != null) {
			linearGradient1.release();
			this.linear = null;
		}

		PathGradient pathGradient1 = this.path;
		if (pathGradient1 != null) {
			pathGradient1.release();
			this.path = null;
		}

		BoundsHolder rect1 = this.tileRect;
		if (rect1 != null) {
			rect1.release();
			this.tileRect = null;
		}
	}
}
