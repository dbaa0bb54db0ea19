/*
 * Resolves elements and attributes by searching an XML subtree depth-first and, when nothing
 * matches, repeating the search in the subtree of each ancestor lookup along the parent chain.
 * Each lookup holds one element and a parent link, both set by setElementAndParent, and
 * ShapeStyleContext.createTextBody builds such chains from txBody elements. The parent reference
 * is released when this lookup is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

public class ChildElementLookup extends RefCounted {
	public ChildElementLookup parent = null;
	public XmlElement element = null;

	public ChildElementLookup() {
		this.parent = null;
		this.element = null;
	}

	/**
	 * Walks this lookup and then each ancestor, stopping at the first level whose subtree holds a
	 * matching element that carries the attribute; a level whose first match lacks the attribute
	 * does not stop the walk.
	 */
	public AttributeValue findProperty(TextString ns, String elemName, String propertyName) {
		ChildElementLookup currentHandler = this;
		AttributeValue attr = null;
		while (currentHandler != null && attr == null) {
			attr = this.findPropertyIn(ns, elemName, propertyName, currentHandler.element);
			if (attr == null) {
				currentHandler = currentHandler.parent;
			}
		}
		return attr;
	}

	public AttributeValue findPropertyIn(TextString ns, String elemName, String propertyName, XmlElement parent) {
		XmlElement targetElement = this.searchDescendant(ns, elemName, parent);
		AttributeValue attr = targetElement != null ? targetElement.findAttributeByName(propertyName) : null;
		return attr;
	}

	public XmlElement findElement(TextString ns, String elemName) {
		XmlElement targetElement = this.searchDescendant(ns, elemName, this.element);
		if (targetElement == null) {
			if (this.parent != null) {
				targetElement = this.parent.findElement(ns, elemName);
			}
		}
		return targetElement;
	}

	/**
	 * Pre-order search: the root itself is tested first, then each child subtree in list order, so
	 * the first match in document order wins; a null root yields null.
	 */
	public XmlElement searchDescendant(TextString ns, String elemName, XmlElement root) {
		XmlElement found = null;
		if (root != null) {
			if (((QualifiedName) root).matchesQualified(ns, elemName)) {
				found = root;
			} else {
				ObjectVector child = root.getChildren();
				int n = BinaryIo.countOf((ObjectList) child);
				for (int k = 0; k < n; ++k) {
					XmlElement item = (XmlElement) BinaryIo.itemAt2(child, k);
					found = this.searchDescendant(ns, elemName, item);
					if (found != null) {
						break;
					}
				}
			}
		}
		return found;
	}

	public void setElementAndParent(XmlElement argElement, ChildElementLookup argParent) {
		this.parent = argParent;
		this.element = argElement;
	}

	/**
	 * Only the parent link is released here; element is left as it is.
	 */
	@Override
	public void onDealloc() {
		if (this.parent != null) {
			this.parent.release();
			this.parent = null;
		}
	}
}
