/*
 * Lazily reads an x14 icon-set element into the same settings as IconSet, but collects x14:cfvo
 * children as ExtCfValue entries and, when the custom attribute is true, x14:cfIcon children as
 * ConditionalFormatIcon entries. isCustom, getCustomIcons and the inherited getters all run load
 * first, so the element is parsed once on first access and the cached values serve every later
 * call.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.XmlElement;

class ExtendedIconSet extends IconSet {
	
	public ExtendedIconSet(XmlElement src) {
		super(src);
		custom = false;
		customIcons = null;
	}

	@Override
	public void load() {
		// Replaces the base load rather than calling it, so the attribute reads here must stay in
		// step with IconSet.load.
		if(!loaded) {
			loaded = true;
			iconCount = StyleMapper.readIconCount(getSource());
			FormatConstants.TriState ts = DrawingUtils.getTriStateAttribute(getSource(), "showValue");
			showValue = ts == FormatConstants.TriState._invalid_bool || ts == FormatConstants.TriState._true;
			reverse = DrawingUtils.hasTrueAttribute(getSource(), "reverse");
			ts = DrawingUtils.getTriStateAttribute(getSource(), "percent");
			percent = ts == FormatConstants.TriState._invalid_bool || ts == FormatConstants.TriState._true;
			custom = DrawingUtils.hasTrueAttribute(getSource(), "custom");
			// customIcons stays null unless custom is true, so callers of getCustomIcons must
			// handle a null list.
			if(custom)
				customIcons = BinaryIo.createCleared();
			ObjectVector children = getSource().getChildren();
			for(int i = 0; i < BinaryIo.countOf((ObjectList) children); i++) {
				XmlElement child = (XmlElement) BinaryIo.itemAt(children, i);
				if(child.equalsName("x14:cfvo")) {
					ExtCfValue value = new ExtCfValue(child);
					BinaryIo.insertItem(cfvos, value, false);
				} else
				if(custom && child.equalsName("x14:cfIcon")) {
					ConditionalFormatIcon icon = new ConditionalFormatIcon(child);
					BinaryIo.insertItem(customIcons, icon, false);
				}
			}

		}
	}

	public boolean isCustom() {
		load();
		return custom;
	}

	public ObjectList getCustomIcons() {
		load();
		return customIcons;
	}

    @Override
    public void onDealloc() {
    	BinaryIo.clearAll(customIcons);
    	if(customIcons != null) {
    		customIcons.release();
    		customIcons = null;
    	}
	}
	
	public boolean custom;
	
	public ObjectVector customIcons;
}
