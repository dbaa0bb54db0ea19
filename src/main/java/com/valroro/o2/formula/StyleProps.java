package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * Style entry kept as a run list with its id, base, name and linked style strings, each released
 * in onDealloc().
 */
class StyleProps extends ContentList {
	public TextString styleId = null, basedOn = null, nameValue = null, linkedStyle = null;
	public StyleProps(RelationPart relationship) {
		super(relationship);
		this.styleId = this.basedOn = this.nameValue = this.linkedStyle = null;
	}
	/**
	 * Does nothing, leaving the style strings in place.
	 */
	@Override
	public void reset() {
		
	}
	public TextString getNameValue() {
		return this.nameValue;
	}
	public TextString getLinkedStyle() {
		return this.linkedStyle;
	}
	@Override
	public void onDealloc() {
		if (this.styleId != null) {
			this.styleId.release();
			this.styleId = null;
		}
		if (this.basedOn != null) {
			this.basedOn.release();
			this.basedOn = null;
		}
		if (this.nameValue != null) {
			this.nameValue.release();
			this.nameValue = null;
		}
		if (this.linkedStyle != null) {
			this.linkedStyle.release();
			this.linkedStyle = null;
		}
	}
}
