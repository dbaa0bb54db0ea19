/*
 * Holds one StyleKey with a single value in the slot its constructor fills (flag, int, float or
 * object), leaving the others at default; copy duplicates every slot but shares the same
 * objectValue reference.
 */
package com.valroro.layout;

/**
 * A span of formatting attributes. 
 */
public class StyleSpan2 {

	public StyleSpan2(StyleKey key) {
		style = key;
	}

	public StyleSpan2(StyleKey key, boolean state) {
		style = key;
		flag = state;
	}

	public StyleSpan2(StyleKey key, int value) {
		style = key;
		intValue = value;
	}

	public StyleSpan2(StyleKey key, float value) {
		style = key;
		floatValue = value;
	}

	public StyleSpan2(StyleKey key, Object value) {
		style = key;
		objectValue = value;
	}

	public StyleSpan2 copy() {
		StyleSpan2 newSpan = new StyleSpan2(style);
		newSpan.flag = flag;
		newSpan.intValue = intValue;
		newSpan.floatValue = floatValue;
		newSpan.objectValue = objectValue;
		return newSpan;
	}

	public StyleKey style;
	public boolean flag;
	public int intValue;
	public float floatValue;
	public Object objectValue;

}
