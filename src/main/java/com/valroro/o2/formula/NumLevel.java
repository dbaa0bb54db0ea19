/*
 * One numbering level of a document context, holding value and name strings and the level's XML
 * properties element. The value and name setters retain the new string and release the old one.
 * Setting the properties recomputes whether the level has a w:lvlOverride child.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class NumLevel extends RefCounted {
	protected DocumentContext owner = null;
	protected TextString value = null;
	protected TextString name = null;
	protected boolean overridden = false;
	protected XmlElement props = null;
	public NumLevel(DocumentContext owner) {
		this.owner = owner;
		this.value = null;
		this.overridden = false;
		this.props = null;
		this.name = null;
	}
	public void setValue(TextString value) {
		// Checking for the same reference first keeps the string from being released before it
		// would be retained again.
		if (value != this.value) {
			if (this.value != null) {
				this.value.release();
				this.value = null;
			}
			this.value = (value != null) ? (TextString)value.retain() : null;
		}
	}
	public TextString getValue() {
		return this.value;
	}
	public void setProps(XmlElement props) {
		// props is stored without retaining. It must not be null, because updateOverride reads it
		// right away.
		this.props = props;
		this.updateOverride();
	}
	public void setName(TextString name) {
		if (name != this.name) {
			if (this.name != null) {
				this.name.release();
				this.name = null;
			}
			this.name = (name != null) ? (TextString)name.retain() : null;
		}
	}
	public DocumentContext getOwner() {
		return this.owner;
	}
	public TextString getName() {
		return this.name;
	}
	public boolean isOverridden() {
		return this.overridden;
	}
	public void updateOverride() {
		this.overridden = false;
		// Only the first w:lvlOverride child is looked up; if none exists, overridden stays false.
		XmlElement override = this.props.findChild("w:lvlOverride", 0);
		if (override != null) {
			this.overridden = true;
		}
	}
	@Override
	public void onDealloc() {
		if (this.name != null) {
			this.name.release();
			this.name = null;
		}
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}
}
