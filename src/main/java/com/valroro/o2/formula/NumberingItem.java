/*
 * Mirrors a paragraph's numbering properties. It keeps the level (ilvl) and list id (numId)
 * strings, the w:numPr element in parent, and that element's w:ilvl and w:numId children. The
 * plain setters create w:numPr under the owner's element and the needed child on first use, then
 * write the w:val attribute. The WithElement setters only bind strings to elements that already
 * exist. remove() detaches w:numPr and clears all of these.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class NumberingItem extends BidiProperty {
	public ParagraphProperties2 owner = null;
	public XmlElement ilvlElement = null;
	public XmlElement numIdElement = null;
	public TextString ilvl = null;
	public TextString numId = null;
	public NumberingItem(ParagraphProperties2 owner) {
		super();
		this.owner = owner;
		this.ilvlElement = this.numIdElement = null;
		this.ilvl = this.numId = null;
	}
	public void setFromIndex(int ilvl, TextString numId) {
		// setIlvl retains its own reference, so the formatted level text is released once it has
		// been passed on.
		TextString newIlvl = BinaryIo.formatPadded(ilvl, 0);
		this.setIlvl(newIlvl);
		this.setNumId(numId);
		if (newIlvl != null) {
			newIlvl.release();
		}
	}
	public void setIlvl(TextString ilvl) {
		if (ilvl != this.ilvl) {
			if (this.ilvl != null) {
				this.ilvl.release();
				this.ilvl = null;
			}
			this.ilvl = (ilvl != null) ? (TextString)ilvl.retain() : null;
		}
		// onReset has to run first, because parent (the w:numPr element) may still be null and the
		// w:ilvl child is added under it.
		this.onReset();
		if (this.ilvlElement == null) {
			this.ilvlElement = this.parent.addChild("w:ilvl", false);
		}
		this.ilvlElement.setAttribute("w:val", ilvl);
	}
	public void setIlvlWithElement(TextString ilvl, XmlElement element) {
		if (ilvl != this.ilvl) {
			if (this.ilvl != null) {
				this.ilvl.release();
				this.ilvl = null;
			}
			this.ilvl = (ilvl != null) ? (TextString)ilvl.retain() : null;
		}
		// Only records the element; no XML attribute is written here, unlike in setIlvl.
		this.ilvlElement = element;
	}
	public int getIlvlValue() {
		// A missing level reads as 0; getNumIdValue treats a missing numId the same way.
		int result = (this.ilvl != null) ? this.ilvl.intValue() : 0;
		return result;
	}
	public TextString getIlvlNode() {
		return this.ilvl;
	}
	public void setNumId(TextString numId) {
		if (this.numId != null) {
			this.numId.release();
			this.numId = null;
		}
		this.numId = (numId != null) ? (TextString)numId.retain() : null;
		this.onReset();
		if (this.numIdElement == null) {
			this.numIdElement = this.parent.addChild("w:numId", false);
		}
		this.numIdElement.setAttribute("w:val", numId);
	}
	public void setNumIdWithElement(TextString value, XmlElement element) {
		if (value != this.numId) {
			if (this.numId != null) {
				this.numId.release();
				this.numId = null;
			}
			this.numId = (value != null) ? (TextString)value.retain() : null;
		}
		this.numIdElement = element;
	}
	public int getNumIdValue() {
		int result = (this.numId != null) ? this.numId.intValue() : 0;
		return result;
	}
	public TextString getNumIdNode() {
		return this.numId;
	}
	public void remove() {
		if (this.parent != null) {
			this.owner.onReset();
			// w:numPr is removed only when it is found among the owner element's children;
			// otherwise all state is left as it was.
			int index = this.owner.parent.indexOfChild(this.parent);
			if (index != -1) {
				BinaryIo.removeAt(this.owner.parent.children, index, true);
				this.parent = null;
				this.ilvlElement = this.numIdElement = null;
				if (this.ilvl != null) {
					this.ilvl.release();
					this.ilvl = null;
				}
				if (this.numId != null) {
					this.numId.release();
					this.numId = null;
				}
			}
		}
	}
	@Override
	public void onReset() {
		if (this.parent == null) {
			// Runs only while no w:numPr exists. It resets the owner before adding w:numPr under
			// the owner's element, and later calls do nothing.
			this.owner.onReset();
			this.parent = this.owner.parent.addChild("w:numPr", false);
		}
	}
	@Override
	public void onDealloc() {
		if (this.ilvl != null) {
			this.ilvl.release();
			this.ilvl = null;
		}
		if (this.numId != null) {
			this.numId.release();
			this.numId = null;
		}
	}
}
