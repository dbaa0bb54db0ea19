/*
 * Plain holder of character style values; the defaults are no effects, 12-point Helvetica and
 * colors of 0.
 */
package com.valroro.wordprocessor;

public class CharStyleBase {
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;
	public boolean strikethrough = false;
	public float fontSize = 12.0f;
	public String fontName = "Helvetica";
	public int textColor = 0;
	public int highlightColor = 0;

	public CharStyleBase() {
	}

}
