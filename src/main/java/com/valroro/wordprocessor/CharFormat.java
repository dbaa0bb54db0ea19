/*
 * Three shared instances, one each for bold, italic and underline, test whether their format is on
 * in a CharacterProperties2 and give a display name through toString. Underline counts as on for
 * any resolved type other than _dus_none. A null props object counts as not formatted, and an
 * unknown kind gives false and "?".
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.FormatEnums;

public class CharFormat {
	static public CharFormat BOLD = new CharFormat('b');
	static public CharFormat ITALIC = new CharFormat('i');
	static public CharFormat UNDERLINE = new CharFormat('u');
	private char kind;

	private CharFormat(char kindChar) {
		kind = kindChar;
	}

	public boolean appliesTo(CharacterProperties2 props) {
		boolean ret = false;
		if (props != null) {
			switch (kind) {
			case 'b':
				ret = props.isBoldFlagSet();
				break;
			case 'i':
				ret = props.isItalicEffective();
				break;
			case 'u':
				ret = props.getUnderlineTypeResolved() != FormatEnums.UnderlineType._dus_none;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		switch (kind) {
		case 'b':
			return "Bold";
		case 'i':
			return "Italic";
		case 'u':
			return "Underline";
		}
		return "?";
	}

}
