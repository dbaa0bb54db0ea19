package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Collects the value, text, attributes and children
 * of a style element.
 */
class ShapeStyleBuilder extends RefCounted
{
	public TextString nameOpt = null;
	public TextString valueText = null;
	public TextString defaultText = null;
	public XmlElement source = null;			// Style element itself
	public ObjectVector attributes = null;	// Attributes other than "val"
	public ObjectVector children = null;		// Child elements

	public ShapeStyleBuilder(XmlElement pStyle) {
		this.nameOpt = null;
		this.valueText = null;
		this.defaultText = null;
		this.source = pStyle;
		// The attribute and child lists are
		// created when first needed.
		this.attributes = null;
		this.children = null;
	}

	/**
	 * Builds the style builder by passing all attributes and
	 * child elements of the source element to it.
	 */
	public void parse(RefHolder ctx)
	{
		// Add all attributes of the source element.
		final ObjectList attrObjects = source.getAttributes();
		int i, count = BinaryIo.countOf(attrObjects);
		for (i=0; i<count; i++) {
			AttributeValue attr = (AttributeValue)BinaryIo.itemAt2(attrObjects, i);
			this.addAttribute(attr, ctx);
		}
		// Add all child elements of the source element.
		ObjectVector children = source.getChildren();
		if (!BinaryIo.isEmpty((ObjectList)children)) {
			count = BinaryIo.countOf((ObjectList)children);
			for (i=0; i<count; i++) {
				XmlElement elem = (XmlElement)BinaryIo.itemAt2(children, i);
				this.addChild(elem, ctx);
			}
		}
	}

	/**
	 * Stores the "val" attribute as the value text and
	 * collects all other attributes in a list.
	 */
	public boolean addAttribute(AttributeValue a, RefHolder ctx)
	{
		if (a.equalsName("val")) {
			valueText = a.getValue(true);
		}
		// Add any other attribute to the attribute list.
		else {
			if (attributes == null) attributes = new ObjectVector();
			BinaryIo.insertItem(attributes, a, false);
		}
		return true;
	}

	/**
	 * Stores the text of the source element as the default text.
	 */
	public void buildDefault(RefHolder ctx)
	{
		defaultText = source.getText(true);
	}

	/**
	 * Collects a child element in the child list.
	 */
	public boolean addChild(XmlElement pChild, RefHolder ctx)
	{
		// Create the child list when first needed.
		if (children == null) children = new ObjectVector();
		BinaryIo.insertItem(children, pChild, false);
		return true;
	}

	/**
	 * Returns the value of the "val" attribute.
	 */
	public TextString getValueText() {
		return valueText;
	}

	/**
	 * Returns the default text parsed as an integer code.
	 */
	public int getDefaultCode() {
		int defCode = DrawingUtils.parseIntValue(defaultText);
		return defCode;
	}

	@Override
	public void onDealloc() {
		if (valueText != null) {
			valueText.release();
			valueText = null;
		}
		if (defaultText != null) {
			defaultText.release();
			defaultText = null;
		}
		if (attributes != null) {
			attributes.release();
			attributes = null;
		}
		if (children != null) {
			children.release();
			children = null;
		}
	}
}
