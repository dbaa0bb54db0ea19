/*
 * Holds an ordered list of XML elements and answers queries against them in list order, with the
 * first element that yields a result winning. The queries cover child elements found by one name
 * or by any of up to four names, attribute values, attribute indexes, and a tri-state flag built
 * from those two attribute queries. The list is cleared and released when the object is
 * deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

public class ElementList extends RefCounted {
	public ObjectVector elements = null;

	public ElementList() {
		this.elements = new ObjectVector();
	}

	/**
	 * findChild is called with 0 on each listed element; the first non-null result is returned, or
	 * null when the list is empty or nothing matches.
	 */
	public XmlElement findFirstChild(String elementName) {
		int n = BinaryIo.countOf((ObjectList) this.elements);
		XmlElement targetEl = null;
		for (int i = 0; i < n; ++i) {
			targetEl = ((XmlElement) BinaryIo.itemAt2(this.elements, i)).findChild(elementName, 0);
			if (targetEl != null) break;
		}
		return targetEl;
	}

	/**
	 * Only direct children are checked, and null names are skipped; for example with nameA "x" and
	 * the rest null, the first child named x under the earliest listed element that has one is
	 * returned.
	 */
	public XmlElement findByAnyName(String nameA, String nameB, String nameC, String nameD) {
		int n = BinaryIo.countOf((ObjectList) this.elements);
		XmlElement targetEl = null;
		for (int i = 0; i < n; ++i) {
			ObjectVector children = ((XmlElement) BinaryIo.itemAt2(this.elements, i)).getChildren();
			if (children != null) {
				int i2 = 0;
				int n2 = BinaryIo.countOf((ObjectList) children);
				while (i2 < n2) {
					XmlElement kEl = (XmlElement) BinaryIo.itemAt2(children, i2);
					if (nameA != null && ((QualifiedName) kEl).equalsName(nameA) || nameB != null && ((QualifiedName) kEl).equalsName(nameB) || nameC != null && ((QualifiedName) kEl).equalsName(nameC) || nameD != null && ((QualifiedName) kEl).equalsName(nameD)) {
						targetEl = kEl;
						break;
					}
					++i2;
				}
			}
			if (targetEl != null) break;
		}
		return targetEl;
	}

	/**
	 * Maps attribute index 0 (or xsd:boolean's "false") to false and 1 (or "true") to true; any
	 * other index, or no match, gives _invalid_bool.
	 */
	public TriState getFlagValue(String argPath) {
		TextString value = this.findPath(argPath);
		// A trimmed value of "true" sets the index to 1 directly; any other value, or none, falls
		// back to the attribute index search.
		int index = value != null && value.toString().trim().equals("true") ? 1 : this.indexOfAttribute(argPath);
		// The value from findPath is released here once the comparison is done.
		if (value != null) value.release();
		TriState result = TriState._invalid_bool;
		if (index != -1 && (index == 0 || index == 1)) {
			result = index == 0 ? TriState._false : TriState._true;
		}
		return result;
	}

	/**
	 * Returns the first non-null attribute value in list order, or null when the list is empty or
	 * no element has the attribute.
	 */
	public TextString findPath(String path) {
		int i = 0;
		int n = BinaryIo.countOf((ObjectList) this.elements);
		TextString pathValue = null;
		while (i < n) {
			XmlElement element = (XmlElement) BinaryIo.itemAt2(this.elements, i);
			pathValue = element.getAttributeValue(path);
			if (pathValue != null) break;
			++i;
		}
		return pathValue;
	}

	/**
	 * Returns -1 when the list is empty or no element has the attribute.
	 */
	public int indexOfAttribute(String attr) {
		int i = 0;
		int n = BinaryIo.countOf((ObjectList) this.elements);
		int index = -1;
		while (i < n) {
			XmlElement element = (XmlElement) BinaryIo.itemAt2(this.elements, i);
			index = element.getAttributeIndex(attr);
			if (index != -1) break;
			++i;
		}
		return index;
	}

	public void addElement(XmlElement element) {
		BinaryIo.insertItem(this.elements, element, true);
	}

	public void clearElements() {
		BinaryIo.clearAll(this.elements);
	}

	@Override
	public void onDealloc() {
		// Items are cleared before the vector itself is released.
		BinaryIo.clearAll(this.elements);
		if (this.elements != null) {
			this.elements.release();
			this.elements = null;
		}
	}
}
