/*
 * Reads the non-visual properties of a shape or picture element once, on first demand, and answers
 * placeholder and text-box questions. When this shape leaves a value unset, the answer falls back
 * along the parent chain. loadShapeProps must run before either field is read, and both getters
 * call it themselves.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ShapeProperties3 extends RefCounted {
	public ShapeProperties3 parent = null;
	public XmlElement element = null;
	public boolean resolved = false;
	public XmlElement placeholder = null;
	public TriState textBoxFlag = TriState._invalid_bool;

	public void loadShapeProps() {
		// resolved is set even when element is null, so the element is examined at most once per
		// object.
		if (!this.resolved) {
			if (this.element != null) {
				TextString ns = this.element.getPrefix();
				// A pic element keeps its properties under nvPicPr; any other element is read
				// through nvSpPr.
				XmlElement nvContainer = ((QualifiedName) this.element).matchesQualified(ns, "pic") ? this.element.findChildNamespaced(ns, "nvPicPr", 0) : this.element.findChildNamespaced(ns, "nvSpPr", 0);
				if (nvContainer != null) {
					XmlElement cnvSpPr = nvContainer.findChildNamespaced(ns, "cNvSpPr", 0);
					if (cnvSpPr != null) {
						this.textBoxFlag = DrawingUtils.getTriStateAttribute(cnvSpPr, "txBox");
					}
					XmlElement nvPr = nvContainer.findChildNamespaced(ns, "nvPr", 0);
					if (nvPr != null) {
						this.placeholder = nvPr.findChildNamespaced(ns, "ph", 0);
					}
				}
				if (ns != null) {
					ns.release();
				}
			}
			this.resolved = true;
		}
	}

	public ShapeProperties3(XmlElement el) {
		this.parent = null;
		this.element = el;
		this.resolved = false;
		this.placeholder = null;
		this.textBoxFlag = TriState._invalid_bool;
	}

	public ShapeProperties3(XmlElement el, ShapeProperties3 parent) {
		this.parent = parent;
		this.element = el;
		this.resolved = false;
		this.placeholder = null;
		this.textBoxFlag = TriState._invalid_bool;
	}

	public XmlElement getPlaceholder() {
		this.loadShapeProps();
		XmlElement phEl = this.placeholder;
		// A null placeholder here defers to the parent, which resolves its own properties lazily
		// in turn.
		if (phEl == null && this.parent != null) {
			phEl = this.parent.getPlaceholder();
		}
		return phEl;
	}

	public boolean isTextBox() {
		return this.getTextBoxFlag() == TriState._true;
	}

	/**
	 * Like the placeholder lookup, this shape's own flag wins and the parent chain is consulted only
	 * when it is unset; _invalid_bool means unset.
	 */
	public TriState getTextBoxFlag() {
		this.loadShapeProps();
		TriState result = this.textBoxFlag;
		if (result == TriState._invalid_bool && this.parent != null) {
			TriState parentFlag = this.parent.getTextBoxFlag();
			if (parentFlag != TriState._invalid_bool) {
				result = parentFlag;
			}
		}
		return result;
	}

	@Override
	public void onDealloc() {
	}
}
