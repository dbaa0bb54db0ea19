/*
 * Body container for a section that also owns the section's properties. While nodes are appended,
 * any node the base container does not handle is accepted only if it is a sectPr in the
 * content-type namespace. The first such node becomes the section properties, and later ones are
 * accepted but ignored. ensureSection builds the properties on demand from the first sectPr child
 * of this element.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class SectionHolder extends BodyContainer {
	public DocumentEditor styles = null;
	public XmlDeclaration docPart = null;
	public SectionProperties sectionProps = null;
	public SectionHolder() {
		super();
		this.styles = null;
		this.docPart = null;
		this.sectionProps = null;	
	}
	@Override
	public NumberedParagraph createLayoutPart(IntHolder numId) {
		// Always returns null, whatever numId holds.
		return null;
	}
	@Override
	public boolean appendNode(XmlElement item) {
		TextString namespace = this.getContentType();
		boolean isHandled = super.appendNode(item);
		// The result is true for nodes the base handles and for sectPr nodes, and false for
		// anything else.
		boolean result = true;
		if (!isHandled) {
			if (((QualifiedName)item).matchesQualified(namespace, "sectPr")) {
				if (this.sectionProps == null) {
					this.sectionProps = new SectionProperties(this);
					this.sectionProps.parent = item;
					this.sectionProps.initialize(false);
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	public void ensureSection() {
		if (this.sectionProps == null) {
			this.sectionProps = new SectionProperties(this);
			TextString namespace = this.getContentType();
			this.sectionProps.parent = this.relationship.findChildNamespaced(namespace, "sectPr", 0);
			this.sectionProps.initialize(false);
		}
	}
	public SectionProperties getSection() {
		// Builds the properties on first access, so the result is always the same object until
		// dealloc.
		this.ensureSection();
		return this.sectionProps;
	}
	@Override
	public void onDealloc() {
		if (this.sectionProps != null) {
			this.sectionProps.release();
			this.sectionProps = null;
		}
		if (this.docPart != null) {
			this.docPart.release();
			this.docPart = null;
		}
	}
}
