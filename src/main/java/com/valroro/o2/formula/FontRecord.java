/*
 * Holds one style-sheet font entry as plain fields, plus a `flags` bit mask that records which
 * properties are explicitly present. `evaluate` fills the fields and bits from the children of the
 * backing `format` element. Every getter and setter calls `ensureEvaluated` first, so they read
 * and change loaded values. Each setter updates its field, sets its bit and, when a backing
 * element exists, writes or adds the matching child element. The `NumberStyle` constructor builds
 * a detached record with no element, `isSameAs` compares property values but not presence bits,
 * and `onDealloc` releases the retained name and color.
 */
package com.valroro.o2.formula;


import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.FontVerticalAlignment;
import com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.QualifiedName;

/**
 * Font entry of a style sheet. Values are read lazily from the backing
 * XML element and written back to it when a setter is called.
 */
class FontRecord extends LazyFieldState {
	public boolean isBold() { ensureEvaluated(); return bold; }
	public boolean isItalic() { ensureEvaluated(); return italic; }
	public int getUnderline() { ensureEvaluated(); return underline; }
	public TextString getFontName() { ensureEvaluated(); return fontName; }
	public double getFontSize() { ensureEvaluated(); return fontSize; }
	public int getScheme() { ensureEvaluated(); return scheme; }
	public int getFamily() { ensureEvaluated(); return family; }
	public int getCharset() { ensureEvaluated(); return charset; }
	public boolean isCondense() { ensureEvaluated(); return condense; }
	public boolean isExtend() { ensureEvaluated(); return extend; }
	public boolean isOutline() { ensureEvaluated(); return outline; }
	public boolean isShadow() { ensureEvaluated(); return shadow; }
	public boolean isStrike() { ensureEvaluated(); return strike; }
	public int getVertAlign() { ensureEvaluated(); return vertAlign; }
	public ColorSpec getColor() { ensureEvaluated(); return color; }

	/**
	 * Restores the defaults that `isSameAs` also assumes for a null record: size 12, scheme and
	 * family 2, no name or color. It clears every presence bit.
	 */
	public void reset() {
		bold = false;
		italic = false;
		underline = 0;
		fontName = null;
		fontSize = 12.0;
		scheme = 2;
		family = 2;
		charset = 0;
		condense = false;
		extend = false;
		outline = false;
		shadow = false;
		strike = false;
		vertAlign = 0;
		color = null;
		flags = 0;
	}

	/**
	 * Returns family to its default of 2 and drops both the presence bit and the `family` child,
	 * so the element no longer states a family.
	 */
	public void clearFamily() {
		ensureEvaluated();
		family = 2;
		setFlag(128, false);
		if(format != null) format.removeChildByName("family");
	}

	/**
	 * Returns scheme to its default of 2 and drops both the presence bit and the `scheme` child.
	 */
	public void clearScheme() {
		ensureEvaluated();
		scheme = 2;
		setFlag(64, false);
		if(format != null) format.removeChildByName("scheme");
	}

	/**
	 * The result is cached in `color`, so later calls return the same object. With a backing
	 * element it reuses or adds a `color` child carrying `theme` 2. Without one, the `ColorSpec`
	 * wraps null.
	 */
	public ColorSpec getOrCreateColor() {
		ensureEvaluated();
		if(color == null) {
			XmlElement colorElement = null;
			if(format != null) colorElement = format.getOrAddChildWithAttribute(null, "color", "theme", BinaryIo.wrapInt(2));
			color = new ColorSpec(colorElement);
		}
		return color;
	}

	public void setBold(boolean value) {
		ensureEvaluated();
		bold = value;
		setFlag(1, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("b", false), "val", value);
	}

	public void setItalic(boolean value) {
		ensureEvaluated();
		italic = value;
		setFlag(2, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("i", false), "val", value);
	}

	/**
	 * The code-to-text mapping is the inverse of the one `evaluate` uses for `u`: 3 single, 1
	 * double, 4 singleAccounting, 2 doubleAccounting. Any other code, 0 included, writes `none`,
	 * so `setUnderline(4)` stores `val="singleAccounting"`.
	 */
	public void setUnderline(int value) {
		ensureEvaluated();
		underline = value;
		setFlag(4, true);
		if(format != null) {
			XmlElement underlineElement = format.getOrAddChild("u", false);
			TextString underlineValue = null;
      switch(value) {
        case 3: {
          underlineValue = new TextString("single");
          break;
        }
        case 1: {
          underlineValue = new TextString("double");
          break;
        }
        case 4: {
          underlineValue = new TextString("singleAccounting");
          break;
        }
        case 2: {
          underlineValue = new TextString("doubleAccounting");
          break;
        }
        default: {
          underlineValue = new TextString("none");
          break;
        }
      }
			underlineElement.setAttribute("val", underlineValue);
		}
	}

	/**
	 * The old name is released only when the new reference differs, so passing the current name
	 * keeps its count intact. The name element is written even for null, and the call always ends
	 * by resetting family and scheme to 2 and removing their children.
	 */
	public void setFontName(TextString value) {
		ensureEvaluated();
		setFlag(8, true);
		if(fontName != value) {
			if(fontName != null) {
				fontName.release();
				fontName = null;
			}
			fontName = value != null ? ((TextString) value.retain()) : null;
		}
		if(format != null) format.getOrAddChild("name", false).setAttribute("val", value);
		clearFamily();
		clearScheme();
	}

	public void setFontSize(double value) {
		ensureEvaluated();
		fontSize = value;
		setFlag(16, true);
		if(format != null) DrawingUtils.setDoubleAttribute(format.getOrAddChild("sz", false), "val", value);
	}

	/**
	 * Codes map to 2 minor, 1 major and 0 none, matching `evaluate`. Any other value leaves
	 * `schemeValue` null, and that null is passed to `setAttribute`.
	 */
	public void setScheme(int value) {
		ensureEvaluated();
		scheme = value;
		setFlag(64, true);
		if(format != null) {
			XmlElement schemeElement = format.getOrAddChild("scheme", false);
			TextString schemeValue = null;
      switch(value) {
        case 2: {
          schemeValue = new TextString("minor");
          break;
        }
        case 1: {
          schemeValue = new TextString("major");
          break;
        }
        case 0: {
          schemeValue = new TextString("none");
          break;
        }
      }
			schemeElement.setAttribute("val", schemeValue);
		}
	}

	public void setFamily(int value) {
		ensureEvaluated();
		family = value;
		setFlag(128, true);
		if(format != null) DrawingUtils.setIntAttribute(format.getOrAddChild("family", false), "val", value);
	}

	public void setCharset(int value) {
		ensureEvaluated();
		charset = value;
		setFlag(256, true);
		if(format != null) DrawingUtils.setIntAttribute(format.getOrAddChild("charset", false), "val", value);
	}

	public void setCondense(boolean value) {
		ensureEvaluated();
		condense = value;
		setFlag(512, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("condense", false), "val", value);
	}

	public void setExtend(boolean value) {
		ensureEvaluated();
		extend = value;
		setFlag(1024, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("extend", false), "val", value);
	}

	public void setOutline(boolean value) {
		ensureEvaluated();
		outline = value;
		setFlag(2048, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("outline", false), "val", value);
	}

	public void setShadow(boolean value) {
		ensureEvaluated();
		shadow = value;
		setFlag(4096, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("shadow", false), "val", value);
	}

	public void setStrike(boolean value) {
		ensureEvaluated();
		strike = value;
		setFlag(8192, true);
		if(format != null) DrawingUtils.setBooleanAttribute(format.getOrAddChild("strike", false), "val", value);
	}

	/**
	 * Codes map to 2 superscript, 1 subscript and 0 baseline, matching `evaluate`. Other values
	 * pass null to `setAttribute`.
	 */
	public void setVertAlign(int value) {
		ensureEvaluated();
		vertAlign = value;
		setFlag(16384, true);
		if(format != null) {
			XmlElement vertAlignElement = format.getOrAddChild("vertAlign", false);
			TextString vertAlignValue = null;
      switch(value) {
        case 2: {
          vertAlignValue = new TextString("superscript");
          break;
        }
        case 1: {
          vertAlignValue = new TextString("subscript");
          break;
        }
        case 0: {
          vertAlignValue = new TextString("baseline");
          break;
        }
      }
			vertAlignElement.setAttribute("val", vertAlignValue);
		}
	}

	/**
	 * `reset` sets the defaults that `evaluate` later overwrites only for children actually
	 * present in the element.
	 */
	public FontRecord(StyleSheet parent) {
		super(parent);
		reset();
	}

	/**
	 * Builds a record with no backing element from a NumberStyle. Bits are set only for properties
	 * that differ from their defaults, except name and size, which are always set.
	 */
	public FontRecord(NumberStyle fs, boolean transient_flag) {
		// A blank style name falls back to "Calibri". The theme-font flag selects scheme 2,
		// otherwise the default-font flag selects 1, and with neither no scheme bit is set. Color
		// is always created, detached, from the style's RGB value.
		reset();
		if(fs.isBold()) {
			bold = true;
			setFlag(1, true);
		}
		if(fs.isItalic()) {
			italic = true;
			setFlag(2, true);
		}
		if(fs.isStrikethrough()) {
			strike = true;
			setFlag(8192, true);
		}
		if(fs.isOutline()) {
			outline = true;
			setFlag(2048, true);
		}
		if(fs.isShadow()) {
			shadow = true;
			setFlag(4096, true);
		}
		UnderlineStyle ut = fs.getUnderlineStyle();
		if(ut != com.valroro.o2.formula.SpreadsheetStyles.UnderlineStyle._ut_none) {
			underline = StyleMapper.toUnderline(ut);
			setFlag(4, true);
		}
		FontVerticalAlignment sp = fs.getVerticalAlign();
		if(sp != com.valroro.o2.formula.SpreadsheetStyles.FontVerticalAlignment._fvt_baseline) {
			vertAlign = StyleMapper.toVertAlign(sp);
			setFlag(16384, true);
		}
		TextString name = fs.getFontName();
		fontName = BinaryIo.toOperand(BinaryIo.isBlank(name) ? new TextString("Calibri") : name, true, TriState._invalid_bool);
		setFlag(8, true);
		if(fs.usesThemeFontFlag()) {
			scheme = 2;
			setFlag(64, true);
		} else if(fs.usesDefaultFontFlag()) {
			scheme = 1;
			setFlag(64, true);
		}
		fontSize = fs.getFontSize();
		setFlag(16, true);
		color = new ColorSpec(null);
		color.setRgb(fs.getColor());
	}

	/**
	 * Clearing masks the bit out and narrows to `char`, so for example flags 0x10003 cleared of
	 * bit 1 becomes 2. Every bit this class uses is at most 16384, so it survives the narrowing.
	 */
	public void setFlag(int flag_bit, boolean value_flag) {
		if(value_flag) {
			flags = flags | flag_bit;
		} else {
			// clearing keeps only the low 16 bits
			flags = (char) (flags & ~flag_bit);
		}
	}

	public boolean hasFlag(int flag_bit) { return (flags & flag_bit) != 0; }

	/**
	 * When `other` is null, the comparison uses defaults matching `reset`, except that the name
	 * default is "Calibri" rather than null. Presence bits are ignored, so an explicit `b
	 * val=false` equals an absent one.
	 */
	public boolean isSameAs(FontRecord other) {
		boolean otherBold = false;
		boolean otherItalic = false;
		int otherUnderline = 0;
		TextString otherFontName = new TextString("Calibri");
		double otherFontSize = 12.0;
		int otherScheme = 2;
		int otherFamily = 2;
		int otherCharset = 0;
		boolean otherCondense = false;
		boolean otherExtend = false;
		boolean otherOutline = false;
		boolean otherShadow = false;
		boolean otherStrike = false;
		int otherVertAlign = 0;
		ColorSpec otherColor = null;
		ensureEvaluated();
		if(other != null) {
			otherBold = other.isBold();
			otherItalic = other.isItalic();
			otherUnderline = other.getUnderline();
			otherFontName = other.getFontName();
			otherFontSize = other.getFontSize();
			otherScheme = other.getScheme();
			otherFamily = other.getFamily();
			otherCharset = other.getCharset();
			otherCondense = other.isCondense();
			otherExtend = other.isExtend();
			otherOutline = other.isOutline();
			otherShadow = other.isShadow();
			otherStrike = other.isStrike();
			otherVertAlign = other.getVertAlign();
			otherColor = other.getColor();
		}
		// `fontSize` is compared with exact double equality, so 11.0 and 11.0000001 differ.
		boolean fontsMatch = bold == otherBold && italic == otherItalic && underline == otherUnderline &&
		BinaryIo.isEqual(fontName, otherFontName) && fontSize == otherFontSize && scheme == otherScheme && family == otherFamily && charset == otherCharset && condense == otherCondense && extend == otherExtend && outline == otherOutline && shadow == otherShadow && strike == otherStrike && vertAlign == otherVertAlign;
		boolean colors_match = fontsMatch;
		// Colors are compared only when every other property matched. With no own color, the
		// result is true when `other` has none or when `other`'s color reports equality with null.
		if(colors_match) {
			boolean colorMatch = false;
			if(color != null) {
				colorMatch = color.equalsColor(otherColor);
			} else {
				colorMatch = otherColor == null || otherColor.equalsColor(color);
			}
			colors_match = colorMatch;
		}
		return colors_match;
	}

	/**
	 * Children are scanned in order, and unrecognized names are skipped. A repeated child
	 * overwrites the earlier value, since each branch simply assigns.
	 */
	@Override
	public void evaluate() {
		ObjectVector children = format.getChildren();
		int counted = BinaryIo.countOf((com.valroro.collect.ObjectList) children);
		int child_count = counted;
		for(int i = 0;i < child_count;i++) {
			XmlElement item = ((XmlElement) BinaryIo.itemAt(children, i));
			XmlElement child = item;
			if(((QualifiedName) child).equalsName("b")) {
				setFlag(1, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				// A missing or unparseable `val` counts as true, so a bare `b` element means bold.
				// The same rule applies to the other boolean properties.
				bold = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("i")) {
				setFlag(2, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				italic = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("u")) {
				setFlag(4, true);
				TextString underlineAttr = child.getAttributeValue("val");
				TextString style_val = underlineAttr;
				// A blank value means single (3). An unrecognized value leaves the previous
				// underline code unchanged.
				if(BinaryIo.isBlank(style_val) || BinaryIo.matchesText(style_val, "single")) {
					underline = 3;
				} else if(BinaryIo.matchesText(style_val, "double")) {
					underline = 1;
				} else if(BinaryIo.matchesText(style_val, "doubleAccounting")) {
					underline = 2;
				} else if(BinaryIo.matchesText(style_val, "singleAccounting")) {
					underline = 4;
				} else if(BinaryIo.matchesText(style_val, "none")) {
					underline = 0;
				}
				if(style_val != null) {
					// The fetched attribute text is released once it has been matched. The name
					// branch below keeps its value in `fontName` instead.
					style_val.release();
				}
			} else if(((QualifiedName) child).equalsName("name")) {
				setFlag(8, true);
				fontName = child.getAttributeValue("val");
			} else if(((QualifiedName) child).equalsName("sz")) {
				setFlag(16, true);
				fontSize = DrawingUtils.getDoubleAttributeDefault(child, "val");
			} else if(((QualifiedName) child).equalsName("family")) {
				setFlag(128, true);
				family = DrawingUtils.getIntAttributeDefault(child, "val");
			} else if(((QualifiedName) child).equalsName("charset")) {
				setFlag(256, true);
				charset = DrawingUtils.getIntAttributeDefault(child, "val");
			} else if(((QualifiedName) child).equalsName("scheme")) {
				setFlag(64, true);
				TextString schemeAttr = child.getAttributeValue("val");
				TextString scheme_val = schemeAttr;
				// A blank value means scheme none (0). Unknown text keeps the prior scheme.
				if(BinaryIo.isBlank(scheme_val) || BinaryIo.matchesText(scheme_val, "none")) {
					scheme = 0;
				} else if(BinaryIo.matchesText(scheme_val, "major")) {
					scheme = 1;
				} else if(BinaryIo.matchesText(scheme_val, "minor")) {
					scheme = 2;
				}
				if(scheme_val != null) {
					scheme_val.release();
				}
			} else if(((QualifiedName) child).equalsName("condense")) {
				setFlag(512, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				condense = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("extend")) {
				setFlag(1024, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				extend = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("outline")) {
				setFlag(2048, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				outline = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("shadow")) {
				setFlag(4096, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				shadow = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("strike")) {
				setFlag(8192, true);
				TriState flag_value = DrawingUtils.getTriStateAttribute(child, "val");
				strike = flag_value == TriState._invalid_bool || flag_value == TriState._true;
			} else if(((QualifiedName) child).equalsName("vertAlign")) {
				setFlag(16384, true);
				TextString vertAlignAttr = child.getAttributeValue("val");
				TextString va_val = vertAlignAttr;
				// A blank value means baseline (0). Unknown text keeps the prior alignment.
				if(BinaryIo.isBlank(va_val) || BinaryIo.matchesText(va_val, "baseline")) {
					vertAlign = 0;
				} else if(BinaryIo.matchesText(va_val, "subscript")) {
					vertAlign = 1;
				} else if(BinaryIo.matchesText(va_val, "superscript")) {
					vertAlign = 2;
				}
				if(va_val != null) {
					va_val.release();
				}
			} else if(((QualifiedName) child).equalsName("color")) {
				// Bit 32 marks color as present. The `ColorSpec` wraps the child element itself.
				setFlag(32, true);
				color = new ColorSpec(child);
			}
		}
	}

	@Override
	public void onDealloc() {
		if(fontName != null) {
			fontName.release();
			fontName = null;
		}
		if(color != null) {
			color.release();
			color = null;
		}
	}

	public boolean bold = false;
	public boolean italic = false;
	public int underline = 0;
	public TextString fontName = null;
	/**
	 * This initializer is overwritten by `reset` in the parent-backed constructor and by the
	 * style-based constructor's own size.
	 */
	public double fontSize = 0.0;
	public int scheme = 2;
	public int family = 2;
	public int charset = 0;
	public boolean condense = false;
	public boolean extend = false;
	public boolean outline = false;
	public boolean shadow = false;
	public boolean strike = false;
	public int vertAlign = 0;
	public ColorSpec color = null;
	/**
	 * Presence bits: 1 b, 2 i, 4 u, 8 name, 16 sz, 32 color, 64 scheme, 128 family, 256 charset,
	 * 512 condense, 1024 extend, 2048 outline, 4096 shadow, 8192 strike, 16384 vertAlign.
	 */
	public int flags = 0;
}
