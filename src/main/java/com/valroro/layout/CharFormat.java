/*
 * Holds the resolved formatting of one character position. RichText.copyFormatTo seeds it from the
 * base formatting, and then applyRun is called once for each ToggleRun at or before the position,
 * in list order, with each run overwriting one property. The int flags packs bold in bit 0, italic
 * in bit 1 and the font name index from bit 3 up.
 */
package com.valroro.layout;

import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.StyledElement;

public class CharFormat {

	/**
	 * Example: bold with font name index 5 packs to 1 | (5 << 3) = 0x29.
	 */
	public int flags;
	public float fontSize;
	public boolean smallCaps;

	public int color;
	public GradientFill gradient;
	public StyledElement shadow;
	public int    highlightColor;

	public FormatEnums.UnderlineType underline;
	public int underlineColor;
	public FormatEnums.ScriptPositionType scriptStyle;
	public int strikethrough;

	public InlineObject runDelegate;

	/**
	 * smallCaps starts false, and gradient, shadow and runDelegate start null by field default.
	 */
	public CharFormat() {
		flags = 0;
		fontSize = 12.0f;
		color = 0xFF000000;
		highlightColor = 0x00000000;

		underline = FormatEnums.UnderlineType._dus_none;
		underlineColor = 0x00000000;
		scriptStyle = FormatEnums.ScriptPositionType._dsss_normal;
		strikethrough = 0;
	}

	/**
	 * Returns true only when the run's value differs from the current one. Bold, italic and the
	 * font index compare the whole flags word before and after the setter. Enum properties compare
	 * integer codes before fromCode converts them, and object properties compare by reference. A
	 * key with no case leaves the format untouched and returns false.
	 */
	public boolean applyRun(ToggleRun run) {
		boolean changed = false;
		switch( run.style.style ) {
			case _bold:
				int before = flags;
				setBold( run.style.flag );
				changed = (flags != before);
				break;
			case _italic:
				before = flags;
				setItalic( run.style.flag );
				changed = (flags != before);
				break;
			case _underline:
				changed = (run.style.intValue != underline.getCode());
				underline = FormatEnums.UnderlineType.fromCode(run.style.intValue);
				break;
			case _underline_color:
				changed = (run.style.intValue != underlineColor);
				underlineColor = run.style.intValue;
				break;
			case _script_style:
				changed = (run.style.intValue != scriptStyle.getCode());
				scriptStyle = FormatEnums.ScriptPositionType.fromCode( run.style.intValue );
				break;
			case _strikethrough:
				changed = (run.style.intValue != strikethrough);
				strikethrough = run.style.intValue;
				break;
			case _small_caps:
				changed = (run.style.flag != smallCaps);
				smallCaps = run.style.flag;
				break;
			case _font_name_index:
				before = flags;
				setFontNameIndex( run.style.intValue );
				changed = (flags != before);
				break;
			case _font_size:
				changed = (run.style.floatValue != fontSize);
				fontSize = run.style.floatValue;
				break;
			case _text_color:
				changed = (run.style.intValue != color);
				color = run.style.intValue;
				break;
			case _text_highlight:
				changed = (run.style.intValue != highlightColor);
				highlightColor = run.style.intValue;
				break;
			case _gradient:
				changed = (run.style.objectValue != gradient);
				gradient = (GradientFill) run.style.objectValue;
				break;
			case _shadow:
				changed = (run.style.objectValue != shadow);
				shadow = (StyledElement) run.style.objectValue;
				break;
			case _run_delegate:
				changed = (run.style.objectValue != runDelegate);
				runDelegate = (InlineObject) run.style.objectValue;
				break;
			default:
				break;
		}

		return changed;
	}

	/**
	 * Returns 1 if any property differs and 0 if all match, never a negative value, so it tests
	 * equality rather than ordering. Objects compare by identity, so two equal but distinct
	 * gradients count as different.
	 */
	public int compareFormat(CharFormat other) {
		if( (other.flags != this.flags)
				|| (other.fontSize != this.fontSize)
				|| (other.color != this.color)
				|| (other.highlightColor != this.highlightColor)
				|| (other.underline != this.underline)
				|| (other.underlineColor != this.underlineColor)
				|| (other.scriptStyle != this.scriptStyle)
				|| (other.strikethrough != this.strikethrough)
				|| (other.smallCaps != this.smallCaps)
				|| (other.gradient != this.gradient)
				|| (other.shadow != this.shadow)
				|| (other.runDelegate != this.runDelegate) ) {
			return 1;
		}

		return 0;
	}

	// the font name index occupies the bits above the low three style bits
	public final void setFontNameIndex(int fni) {
		// The mask 0x07 keeps bits 0 to 2; e.g. flags 0x2B with index 2 become 0x03 | 0x10 = 0x13.
		flags = (flags & 0x07) | (fni << 3);
	}

	public final void setBold(boolean bold) {
		// Clears bit 0 and sets it again only when bold; the other bits, including the font name
		// index, are kept.
		flags = (flags & ~0x01) | (bold ? 0x1 : 0);
	}
	public final boolean isSubscript() { return scriptStyle == FormatEnums.ScriptPositionType._dsss_subscript; }

	public final void setItalic(boolean italic) {
		flags = (flags & ~0x02) | (italic ? 0x2 : 0);
	}
	public final boolean isSuperscript() { return scriptStyle == FormatEnums.ScriptPositionType._dsss_superscript; }
	public final boolean isDelegateVisible() { return( runDelegate == null || runDelegate.isFloating() ); }

	/**
	 * Shallow copy: the gradient, shadow and runDelegate references are shared with this format.
	 */
	public CharFormat copy() {
		CharFormat result = new CharFormat();
		result.flags = this.flags;
		result.fontSize = this.fontSize;
		result.color = this.color;
		result.highlightColor = this.highlightColor;
		result.underline = this.underline;
		result.underlineColor = this.underlineColor;
		result.scriptStyle = this.scriptStyle;
		result.strikethrough = this.strikethrough;
		result.smallCaps = this.smallCaps;
		result.gradient = this.gradient;
		result.shadow = this.shadow;
		result.runDelegate = this.runDelegate;

		return result;
	}
}
