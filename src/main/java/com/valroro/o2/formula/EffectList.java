/*
 * Gathers the effect children of an XML element, one field per effect kind, each filled by that
 * kind's own static factory. addChild matches the child's qualified name against eight a:-prefixed
 * names and stores the parsed result. Children it does not match go to EffectBase. onDealloc
 * releases whichever effects were set, and callers get an instance through the static parse, which
 * constructs and parses in one call.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class EffectList extends EffectBase {

	public BlurEffect blur = null;
	public FillOverlay fillOverlay = null;
	public Glow glow = null;
	public InnerShadow innerShadow = null;
	public OuterShadow outerShadow = null;
	public PresetShadow presetShadow = null;
	public Reflection reflection = null;
	public SoftEdge softEdge = null;

	public EffectList(XmlElement el) {
		super(el);
		this.blur = null;
		this.fillOverlay = null;
		this.glow = null;
		this.innerShadow = null;
		this.outerShadow = null;
		this.presetShadow = null;
		this.reflection = null;
		this.softEdge = null;
	}

	/**
	 * Constructs the list and runs parse with ref before returning, so the returned object already
	 * holds any matched children.
	 */
	public static EffectList parse(XmlElement el, RefHolder ref) {
		EffectList format = new EffectList(el);
		format.parse(ref);
		return format;
	}

	@Override
	public boolean addChild(XmlElement el, RefHolder ref) {
		boolean res;
		// The cast to QualifiedName throws ClassCastException for an element that does not
		// implement it. Blur is built with BlurEffect.create, while the other seven kinds use
		// parse.
		if (((QualifiedName) el).equalsName("a:blur")) {
			this.blur = BlurEffect.create(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:fillOverlay")) {
			this.fillOverlay = FillOverlay.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:glow")) {
			this.glow = Glow.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:innerShdw")) {
			this.innerShadow = InnerShadow.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:outerShdw")) {
			this.outerShadow = OuterShadow.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:prstShdw")) {
			this.presetShadow = PresetShadow.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:reflection")) {
			this.reflection = Reflection.parse(el, ref);
			res = true;

		} else if (((QualifiedName) el).equalsName("a:softEdge")) {
			this.softEdge = SoftEdge.parse(el, ref);
			res = true;

		} else {
			// Names outside the eight handled here fall through, and the superclass result is
			// returned unchanged.
			res = super.addChild(el, ref);
		}

		return res;
	}

	@Override
	public void onDealloc() {
		// Each of the eight fields is released only when non-null and then cleared, so a kind
		// whose child never appeared is skipped and a second call does nothing.
		BlurEffect blurEffect = this.blur;
		if (blurEffect != null) {
			blurEffect.release();
			this.blur = null;
		}

		FillOverlay overlay = this.fillOverlay;
		if (overlay != null) {
			overlay.release();
			this.fillOverlay = null;
		}

		Glow glowEffect = this.glow;
		if (glowEffect != null) {
			glowEffect.release();
			this.glow = null;
		}

		InnerShadow inner = this.innerShadow;
		if (inner != null) {
			inner.release();
			this.innerShadow = null;
		}

		OuterShadow outer = this.outerShadow;
		if (outer != null) {
			outer.release();
			this.outerShadow = null;
		}

		PresetShadow preset = this.presetShadow;
		if (preset != null) {
			preset.release();
			this.presetShadow = null;
		}

		Reflection reflectionEffect = this.reflection;
		if (reflectionEffect != null) {
			reflectionEffect.release();
			this.reflection = null;
		}

		SoftEdge edge = this.softEdge;
		if (edge != null) {
			edge.release();
			this.softEdge = null;
		}
	}
}
