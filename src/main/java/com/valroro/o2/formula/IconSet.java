/*
 * Lazily reads an icon-set conditional format element into an icon count, the showValue, reverse
 * and percent flags, and a list of CfValue thresholds. Every getter except getSource calls load
 * first, so the element is parsed once and the cached fields serve later calls.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

class IconSet extends RefCounted {
	
	public IconSet(XmlElement src) {
		source = src;
		loaded = false;
		// These are placeholders until load runs, and load overwrites all four from the element.
		iconCount = 4;
		showValue = true;
		reverse = false;
		percent = true;
		cfvos = BinaryIo.createCleared();
	}

	public XmlElement getSource() {
		return source;
	}

	public int getIconCount() {
		load();
		return iconCount;
	}

	public boolean getPercent() {
		load();
		return percent;
	}

	public boolean getReverse() {
		load();
		return reverse;
	}

	public boolean getShowValue() {
		load();
		return showValue;
	}

	public ObjectList getCfvos() {
		load();
		return cfvos;
	}

	public void load() {
		if(!loaded) {
			loaded = true;
			iconCount = StyleMapper.readIconCount(getSource());
			FormatConstants.TriState ts = DrawingUtils.getTriStateAttribute(getSource(), "showValue");
			// An _invalid_bool result counts as true, so showValue is off only when the attribute
			// reads as false; percent below follows the same rule.
			showValue = ts == FormatConstants.TriState._invalid_bool || ts == FormatConstants.TriState._true;
			// reverse, unlike the two tri-state flags, is true only when the attribute is true.
			reverse = DrawingUtils.hasTrueAttribute(getSource(), "reverse");
			ts = DrawingUtils.getTriStateAttribute(getSource(), "percent");
			percent = ts == FormatConstants.TriState._invalid_bool || ts == FormatConstants.TriState._true;
			ObjectVector children = getSource().getChildren();
			for(int i = 0; i < BinaryIo.countOf((ObjectList) children); i++) {
				XmlElement child = (XmlElement) BinaryIo.itemAt(children, i);
				// Only children named cfvo become CfValue entries; other children are ignored.
				if(child.equalsName("cfvo")) {
					CfValue value = new CfValue(child);
					BinaryIo.insertItem(cfvos, value, false);
				}
			}

		}
	}

    @Override
    public void onDealloc() {
    	BinaryIo.clearAll(cfvos);
    	if(cfvos != null) {
    		cfvos.release();
    		cfvos = null;
    	}
	}

    protected XmlElement source;
    public boolean loaded;
    public int iconCount;
    public boolean showValue;
    public boolean reverse;
    public boolean percent;
    public ObjectVector cfvos;
}
