/*
 * Gathers the spPr (or grpSpPr), style and blipFill children of a shape element and searches them
 * for named elements and attributes, falling back to parent contexts when the local search fails.
 * setElement must be called first, because every search reads the cached children and the
 * text-body helpers read element directly. flags, pushed up the whole parent chain by setFlags,
 * decide whether searches may descend into ln and extLst children. createTextBody turns the parent
 * chain into a matching ChildElementLookup chain, so text-body properties resolve the same way.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

public class ShapeStyleContext extends RefCounted {
	public ShapeStyleContext parent = null;
	public XmlElement element = null;
	public XmlElement shapeProperties = null;
	public XmlElement styleElement = null;
	public XmlElement fillElement = null;
	public XmlElement transformElement = null;
	public int flags = 0;

	public ShapeStyleContext() {
		this.parent = null;
		this.element = null;
		this.shapeProperties = null;
		this.styleElement = null;
		this.fillElement = null;
		this.transformElement = null;
		this.flags = 0;
	}

	public void setElement(XmlElement value) {
		this.element = value;
		if (this.element != null) {
			TextString ns = this.element.getPrefix();
			// Shape properties fall back to grpSpPr so that group shapes are searched too.
			this.shapeProperties = this.element.findChildNamespaced(ns, "spPr", 0);
			if (this.shapeProperties == null) {
				this.shapeProperties = this.element.findChildNamespaced(ns, "grpSpPr", 0);
			}
			this.styleElement = this.element.findChildNamespaced(ns, "style", 0);
			this.fillElement = this.element.findChildNamespaced(ns, "blipFill", 0);
			if (ns != null) {
				ns.release();
			}
		}
	}

	/**
	 * At each level the three cached containers are searched in the order spPr, style, blipFill
	 * before moving to the parent, and the first attribute found wins. A matching element that
	 * lacks the attribute does not end the search.
	 */
	public AttributeValue findProperty(TextString ns, String elementName, String propertyName) {
		ShapeStyleContext context = this;
		AttributeValue attr = null;
		while (context != null && attr == null) {
			attr = this.findPropertyIn(ns, elementName, propertyName, context.shapeProperties);
			if (attr == null) {
				attr = this.findPropertyIn(ns, elementName, propertyName, context.styleElement);
			}
			if (attr == null) {
				attr = this.findPropertyIn(ns, elementName, propertyName, context.fillElement);
			}
			if (attr == null) {
				context = context.parent;
			}
		}
		return attr;
	}

	public AttributeValue findPropertyIn(TextString ns, String elementName, String propertyName, XmlElement container) {
		XmlElement targetElement = this.findChildElement(ns, elementName, container);
		return targetElement != null ? targetElement.findAttributeByName(propertyName) : null;
	}

	public XmlElement findElement(TextString ns, String elementName) {
		return this.findElementWithFlag(ns, elementName, new BooleanHolder(false));
	}

	/**
	 * outFromParent ends up true only when the element came from an ancestor: each recursive call
	 * first resets it to false, and the caller sets it to true after a hit. Passing null skips the
	 * reporting.
	 */
	public XmlElement findElementWithFlag(TextString ns, String elementName, BooleanHolder outFromParent) {
		if (outFromParent != null) {
			outFromParent.setValue(false);
		}
		XmlElement targetElement = this.findChildElement(ns, elementName, this.shapeProperties);
		if (targetElement == null) {
			targetElement = this.findChildElement(ns, elementName, this.styleElement);
		}
		if (targetElement == null) {
			targetElement = this.findChildElement(ns, elementName, this.fillElement);
		}
		if (targetElement == null && this.parent != null) {
			targetElement = this.parent.findElementWithFlag(ns, elementName, outFromParent);
			if (targetElement != null && outFromParent != null) {
				outFromParent.setValue(true);
			}
		}
		return targetElement;
	}

	public XmlElement getFillElement() {
		return this.fillElement;
	}

	public XmlElement getTransformElement() {
		return this.transformElement;
	}

	/**
	 * Pre-order search like ChildElementLookup.searchDescendant, except that children rejected by
	 * isAcceptedChild are skipped together with their whole subtree; the root itself is never
	 * filtered.
	 */
	public XmlElement findChildElement(TextString ns, String elementName, XmlElement root) {
		XmlElement found = null;
		if (root != null) {
			if (((QualifiedName) root).matchesQualified(ns, elementName)) {
				found = root;
			} else {
				ObjectVector child = root.getChildren();
				int n = BinaryIo.countOf((ObjectList) child);
				for (int k = 0; k < n; ++k) {
					XmlElement item = (XmlElement) BinaryIo.itemAt2(child, k);
					if (!this.isAcceptedChild(item)) continue;
					found = this.findChildElement(ns, elementName, item);
					if (found != null) break;
				}
			}
		}
		return found;
	}

	public ChildElementLookup buildTextBody() {
		return this.createTextBody(null);
	}

	/**
	 * Builds one ChildElementLookup per level of the parent chain, each holding that level's
	 * txBody child, which may be null. Ancestors become the lookup's parent, so findProperty walks
	 * them after this shape.
	 */
	public ChildElementLookup createTextBody(ChildElementLookup parent) {
		ChildElementLookup cpl = new ChildElementLookup();
		TextString ns = this.element.getPrefix();
		XmlElement textBody = this.element.findChildNamespaced(ns, "txBody", 0);
		if (ns != null) {
			ns.release();
		}
		ChildElementLookup newParent = null;
		if (this.parent != null) {
			newParent = this.parent.createTextBody(cpl);
		}
		cpl.setElementAndParent(textBody, newParent);
		return cpl;
	}

	/**
	 * Returns this element's own txBody, or the nearest ancestor's when it has none;
	 * getTextTransform does the same for txXfrm.
	 */
	public XmlElement getTextBody() {
		TextString ns = this.element.getPrefix();
		XmlElement textBody = this.element.findChildNamespaced(ns, "txBody", 0);
		if (this.parent != null && textBody == null) {
			textBody = this.parent.getTextBody();
		}
		if (ns != null) {
			ns.release();
		}
		return textBody;
	}

	public XmlElement getTextTransform() {
		TextString ns = this.element.getPrefix();
		XmlElement textTransform = this.element.findChildNamespaced(ns, "txXfrm", 0);
		if (this.parent != null && textTransform == null) {
			textTransform = this.parent.getTextTransform();
		}
		if (ns != null) {
			ns.release();
		}
		return textTransform;
	}

	public void setShapeProperties(XmlElement value) {
		this.shapeProperties = value;
	}

	/**
	 * The value is written to every context up the parent chain, replacing whatever flags each one
	 * had.
	 */
	public void setFlags(int value) {
		this.flags = value;
		if (this.parent != null) {
			this.parent.setFlags(value);
		}
	}

	// Flag 2 lets searches enter <ln> children, flag 4 lets them enter <extLst> children.
	public boolean isAcceptedChild(XmlElement el) {
		// For example, with flags 2 the search enters ln children, and with flags 0 both ln and
		// extLst subtrees are skipped.
		if ((this.flags & 2) == 0 && this.hasLine(el)) {
			return false;
		}
		if ((this.flags & 4) == 0 && this.hasExtension(el)) {
			return false;
		}
		return true;
	}

	/**
	 * The element is matched against its own prefix, so an ln element under any namespace prefix
	 * counts.
	 */
	public boolean hasLine(XmlElement el) {
		TextString ns = el.getPrefix();
		boolean name = ((QualifiedName) el).matchesQualified(ns, "ln");
		if (ns != null) {
			ns.release();
		}
		return name;
	}

	public boolean hasExtension(XmlElement el) {
		TextString ns = el.getPrefix();
		boolean name = ((QualifiedName) el).matchesQualified(ns, "extLst");
		if (ns != null) {
			ns.release();
		}
		return name;
	}

	@Override
	public void onDealloc() {
		if (this.parent != null) {
			this.parent.release();
			this.parent = null;
		}
	}
}
