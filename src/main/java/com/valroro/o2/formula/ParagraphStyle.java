/*
 * Holds a paragraph's bullet settings and answers queries about them: whether it is bulleted, the
 * list type, optional bullet properties and a level index. Bit 4 of flags marks the settings as
 * set on this style; the setters raise it, and the readers use local values only when it is set.
 * Font and font-name queries fall back to the parent style, found by resolving the paragraph
 * operand through a style resolver and taking its numbering. readBulleted does the same when bit 4
 * is clear. The bullet properties object is owned here, duplicated on copy and released on
 * dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.TextString;

public class ParagraphStyle extends NestedTokenPtg {
// instance data
	public boolean bulleted;
	public FormatEnums.ParagraphListType bulletType;
	public TextStyleProperties bulletProperties;
	public int bulletIndex;

// public methods
	public ParagraphStyle(Paragraph2 it){
		super(it);
		bulleted = false;
		bulletType = FormatEnums.ParagraphListType._pls_none;
		bulletProperties = null;
		bulletIndex = 0;
		bulleted = false;
		bulletType = FormatEnums.ParagraphListType._pls_none;
		bulletProperties = null;
		bulletIndex = 0;
	}// ParagraphStyle

	public FormatEnums.ParagraphListType getBulletTypeAt(int pLevel){
		final FormatEnums.ParagraphListType def = FormatEnums.ParagraphListType._pls_none;
		// With bit 4 set, the explicit bullet type is returned when no bullet properties exist;
		// otherwise the level's default type is used. Without bit 4 the result is none.
		if ((flags & 4) != 0){
			if (bulletProperties == null){
				return bulletType;
			} else {
				return getDefaultBulletType(pLevel);
			}// if
		}// if
		return def;
	}// getBulletTypeAt

	public ParagraphStyle resolveStyle(Paragraph2 writer){
		return null;
	}// resolveStyle

	public CharacterProperties2 resolveFont(int pLevel, CharacterProperties2 bullet){
		return findFont(pLevel, bullet);
	}// resolveFont

	public void setBulletType(FormatEnums.ParagraphListType ls){
		flags |= 4;
		// Any type other than none counts as bulleted, so setting a numbered type also sets
		// bulleted to true.
		bulleted = ls != FormatEnums.ParagraphListType._pls_none;
		bulletType = ls;
	}// setBulletType

	@Override
	public void copyTo(NestedTokenPtg dest){
		super.copyTo(dest);
		final ParagraphStyle target = (ParagraphStyle)dest;
		// Only locally set bullet values are copied; bullet properties are duplicated rather than
		// shared, and the index goes with them.
		if ((flags & 4) != 0){
			target.bulleted = bulleted;
			target.bulletType = bulletType;
			if (bulletProperties != null){
				target.bulletProperties = bulletProperties.duplicate();
				target.bulletIndex = bulletIndex;
			}// if
		}// if
	}// copyTo

	public void setBulleted(boolean on){
		flags |= 4;
		// Changing the state resets the type to plain bulleted or to none; calling it with the
		// current state leaves a numbered type in place.
		if (on != bulleted){
			bulleted = on;
			bulletType = on ? FormatEnums.ParagraphListType._pls_bulleted : FormatEnums.ParagraphListType._pls_none;
		}// if
	}// setBulleted

	public boolean readBulletSize(int pLevel, DoubleHolder outSize){
		if ((flags & 4) != 0){
			final TextStyleProperties props = getBulletPropertiesAt(pLevel);
			// Bit 2 of the properties' flags marks spaceAfter as set; that value is reported as
			// the bullet size.
			if ((props.getFlags() & 2) != 0){
				if (outSize != null){
					outSize.setValue(props.getSpaceAfter());
				}// if
				return true;
			}// if
		}// if
		return false;
	}// readBulletSize

	public boolean readBulletSpacing(int pLevel, DocFormatTypes.NumberingSuffixHolder outSpacing){
		if ((flags & 4) != 0){
			final TextStyleProperties props = getBulletPropertiesAt(pLevel);
			// Bit 64 marks the tab style, which supplies the numbering suffix.
			if ((props.getFlags() & 64) != 0){
				if (outSpacing != null){
					outSpacing.setValue(props.getTabStyle());
				}// if
				return true;
			}// if
		}// if
		return false;
	}// readBulletSpacing

	public boolean readBulletAlignment(int pLevel, TextEnums.AlignmentHolder outAlign){
		if ((flags & 4) != 0){
			final TextStyleProperties props = getBulletPropertiesAt(pLevel);
			// Bit 8 marks alignment; the format's alignment type is converted to a text alignment.
			if ((props.getFlags() & 8) != 0){
				if (outAlign != null){
					outAlign.setAlignment(toTextAlignment(props.getAlignment()));
				}// if
				return true;
			}// if
		}// if
		return false;
	}// readBulletAlignment

	public boolean readBulleted(BooleanHolder outEnabled){
		// When the setting is local, a supplied holder receives the state and the result is true;
		// with no holder, the state itself is returned.
		if ((flags & 4) != 0){
			if (outEnabled != null){
				if (outEnabled != null){
					outEnabled.setValue(bulleted);
				}// if
				return true;
			}// if
			return bulleted;
		} else {
			// Look on the parent style
			final ParagraphStyle p = getParentStyle();
			if (p != null){
				return p.readBulleted(outEnabled);
			}// if
			return false;
		}// if
	}// readBulleted

	@Override
	public NestedTokenPtg getNested(){
		// The result object comes from resolveStyle for the paragraph operand, and this style's
		// fields are then copied into it.
		final ParagraphStyle result = resolveStyle((Paragraph2)(operand));
		copyTo(result);
		return result;
	}// getNested

	public FormatEnums.ParagraphListType getDefaultBulletType(int pLevel){
		return FormatEnums.ParagraphListType._pls_none;
	}// getDefaultBulletType

	public CharacterProperties2 findFont(int pLevel, CharacterProperties2 bullet){
		CharacterProperties2 ret = null;
		// Local bullet properties resolve the font first; if they are absent or give null, the
		// parent style is asked, recursively, until one answers or no parent remains.
		if ((flags & 4) != 0 && getBulletPropertiesAt(pLevel) != null){
			ret = getBulletPropertiesAt(pLevel).resolveFont(bullet);
		}// if
		if (ret == null){
			// Not found, so see
			// whether we can find
			// it on the parent
			// style
			final ParagraphStyle p = getParentStyle();
			if (p != null){
				ret = p.findFont(pLevel, bullet);
			}// if
		}// if
		return ret;
	}// findFont

	public boolean readBulletScale(int pLevel, DoubleHolder outScale){
		if ((flags & 4) != 0){
			final TextStyleProperties props = getBulletPropertiesAt(pLevel);
			// Bit 4 of the properties' flags marks spaceBefore, which is reported as the bullet
			// scale.
			if ((props.getFlags() & 4) != 0){
				if (outScale != null){
					outScale.setValue(props.getSpaceBefore());
				}// if
				return true;
			}// if
		}// if
		return false;
	}// readBulletScale

	public TextStyleProperties getBulletPropertiesAt(int pLevel){
		// The level argument is ignored; the single properties object serves every level.
		return (bulletProperties == null) ? null : (bulletProperties);
	}// getBulletPropertiesAt

	public TextString getBulletFontName(int pLevel){
		TextString ret = null;
		if ((flags & 4) != 0 && getBulletPropertiesAt(pLevel) != null){
			ret = getBulletPropertiesAt(pLevel).getFontName();
		}// if
		if (ret == null){
			// Not found, so see
			// whether we can find
			// it on the parent
			// style
			final ParagraphStyle p = getParentStyle();
			if (p != null){
				ret = p.getBulletFontName(pLevel);
			}// if
		}// if
		return ret;
	}// getBulletFontName

	public TextStyleProperties createBulletProperties(){
		return null;
	}// createBulletProperties

	public ParagraphStyle getParentStyle(){
		if (operand != null){
			// The resolver is released before the result is inspected; null comes back when there
			// is no operand or no parent.
			final StyleResolver resolver = new StyleResolver((Paragraph2)(operand), true);
			final Paragraph2 parent = resolver.resolve();
			resolver.release();
			if (parent != null){
				return parent.getNumbering();
			}// if
		}// if
		return null;
	}// getParentStyle

	public TextStyleProperties ensureBulletProperties(int pLevel){
		// Marks this style as bulleted and locally set even when properties already exist; new
		// properties take pLevel as their index and the current bullet type as their list type.
		bulleted = true;
		flags |= 4;
		if (bulletProperties == null){
			bulletProperties = createBulletProperties();
			bulletIndex = pLevel;
			((BulletFormat)(bulletProperties)).setListType(bulletType);
		}// if
		return bulletProperties;
	}// ensureBulletProperties

	public void setBulletIndex(int v){
		// The index changes only while bullet properties exist, which keeps it tied to them.
		if (bulletProperties != null){
			bulletIndex = v;
		}// if
	}// setBulletIndex

	public boolean getBulleted(){
		return bulleted;
	}// getBulleted

	@Override
	public void onDealloc(){
		final TextStyleProperties props = bulletProperties;
		if (props != null){
			props.release();
			bulletProperties = null;
		}// if
	}// dispose

	/** The text alignment that draws a numbering level aligned as given (start and end read as left and right). */
	private static TextEnums.TextAlignment toTextAlignment(FormatEnums.AlignmentType type){
		switch (type){
			case _na_center: return TextEnums.TextAlignment.Tx_ALIGNCenter;
			case _na_right: case _na_end: return TextEnums.TextAlignment.Tx_ALIGNRight;
			case _na_both: return TextEnums.TextAlignment.Tx_ALIGNJustify;
			case _na_distribute: return TextEnums.TextAlignment.Tx_ALIGNDistributed;
			case _na_thaiDistribute: return TextEnums.TextAlignment.Tx_ALIGNThaiDistributed;
			case _na_lowKashida: return TextEnums.TextAlignment.Tx_ALIGNJustifyLow;
			// Left, start and any other alignment fall through to left.
			default: return TextEnums.TextAlignment.Tx_ALIGNLeft;
		}// switch
	}// toTextAlignment
}
