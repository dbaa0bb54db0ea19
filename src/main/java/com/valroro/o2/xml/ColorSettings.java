/*
 * Keeps one shared ColorSettings, created on the first getInstance call, whose color type starts
 * as _ct_rgba and can be set directly or switched to _ct_argb by setArgbType. getVersion returns a
 * fixed version text in a new TextString on each call.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ColorSettings extends RefCounted {
	public static ColorSettings instance=null; 
	
	public FormatConstants.ColorType colorType = FormatConstants.ColorType._ct_rgba;
	
	public ColorSettings() {
		this.colorType = FormatConstants.ColorType._ct_rgba;
	}

	@Override
	public void onDealloc() {		
	}
	
	public static TextString getVersion() {
		return new TextString("70.02");
	}

	public static ColorSettings getInstance() {
		if(instance==null) {
			instance=new ColorSettings();
		}
		
		return instance;
	}

	public void setColorType(FormatConstants.ColorType pColorType) {
		colorType = pColorType;
	}

	public void setArgbType() {
		setColorType(FormatConstants.ColorType._ct_argb);
	}

	public FormatConstants.ColorType getColorType() {
		return colorType;
	}
}
