/*
 * Keeps a border's line attributes together with a bit in flags for each one set on the border
 * itself, and resolves every getter through a visit method that uses the local value when its bit
 * is set, otherwise asks the inherited border reached through parent, and otherwise falls back to
 * a fixed default. readFrom and writeTo move the raw fields through a 14-byte little-endian
 * record. compareWeight and heavier rank two borders by whether their style draws anything, then
 * by rendered width times style index, then by colour channels. A second group of members keeps
 * kind, flag and index and ranks borders by a sort key and a colour index through compareWith and
 * min.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.RecordRef;

import com.valroro.o2.formula.DocFormatTypes.PageBorderArt;
import com.valroro.o2.formula.DocFormatTypes.PageBorderArtHolder;
import com.valroro.o2.xml.ColorUtils;

public class Border extends RefCounted {
	/**
	 * Owner of this border; getInheritedBorder only finds an inherited border when this is a
	 * CharacterProperties2.
	 */
	protected RefCounted parent = null;

	/**
	 * bits of the attributes set on this border itself: 1 style, 2 color, 4
	 * size, 8 space, 16 shadow; the others are taken from the inherited border
	 */
	protected char flags = '\0';

	protected PageBorderArt style = PageBorderArt._dbs_single;

	protected ColorValue color = null;

	/**
	 * Line size in units that visitSize multiplies by lineWidth.
	 */
	protected int lineSize = 0;

	protected int space = 0;

	protected boolean shadow = false;

	/**
	 * Multiplier turning lineSize into the rendered width reported by visitSize.
	 */
	protected double lineWidth = 0.;

	/**
	 * Multiplier applied to space by visitSpace.
	 */
	protected double spaceScale = 0.;

	/**
	 * Sets defaults but leaves flags at 0, so every attribute still resolves through the inherited
	 * border until a setter marks it; 4 × 2/16 = 0.5 matches the fallback in getWidth.
	 */
	public Border(RefCounted parent) {
		this.parent = parent;
		this.flags = '\000';
		this.color = null;
		this.style = PageBorderArt._dbs_single;
		this.lineSize = 4;
		this.space = 0;
		this.shadow = false;
		this.lineWidth = 2 / 16.;
		this.spaceScale = 1.;
	}

	/**
	 * Returns whichever border compareWeight ranks higher; b1 wins ties, a null b2 gives b1, and
	 * two nulls give null.
	 */
	public static Border heavier(Border b1, Border b2) {
		if (b1 == null)
			return b2;

		if (b2 != null && b1.compareWeight(b2) < 0)
			return b2;

		return b1;
	}

	/**
	 * Resolved style along the inheritance chain, or _dbs_single when no border in the chain sets
	 * one.
	 */
	public PageBorderArt getStyle() {
		PageBorderArtHolder bStyle = new PageBorderArtHolder(PageBorderArt._dbs_single);

		if (!visitStyle(bStyle))
			bStyle.setBorderArt(PageBorderArt._dbs_single);

		return bStyle.getBorderArt();
	}

	/**
	 * Copies only the attributes whose bit is set; the others keep the constructor defaults of the
	 * new border.
	 */
	public Border withParent(RefCounted parent) {
		Border b = new Border(parent);
		this.copyTo(b);

		return b;
	}

	public void setSize(int size) {
		setSize(size, this.lineWidth);
	}

	/**
	 * A size of -1 clears bit 4 so the size is inherited again, though -1 and the given lineWidth
	 * are still stored.
	 */
	public void setSize(int size, double lineWidth) {
		this.flags = ((char) (size != -1 ? this.flags | 4 : this.flags & ~4));
		this.lineWidth = lineWidth;
		this.lineSize = size;
	}

	public void setColor(ColorValue color) {
		this.setColor2(color);
	}

	public void setStyle(PageBorderArt style) {
		this.setStyle2(style);
	}

	/**
	 * The flag word is copied whole, then only fields whose bit is set; fields of b whose bit is
	 * clear keep whatever b held.
	 */
	public void copyTo(Border b) {
		b.flags = (this.flags);
		if ((this.flags & 1) != 0)
			b.style = this.style;

		if ((this.flags & 2) != 0)
			b.color = (this.color.duplicate());

		if ((this.flags & 4) != 0) {
			b.lineSize = this.lineSize;
			b.lineWidth = this.lineWidth;
		}

		if ((this.flags & 8) != 0) {
			b.space = this.space;
			b.spaceScale = this.spaceScale;
		}

		if ((this.flags & 16) != 0)
			b.shadow = this.shadow;
	}

	/**
	 * Always sets bit 16, so after this call the shadow is never taken from the inherited border.
	 */
	public void setShadow(boolean v) {
		this.flags = ((char) (this.flags | 16));
		this.shadow = v;
	}

	/**
	 * reads the border from pData at the offset held in pData_offset and
	 * advances that offset past the bytes read
	 */
	public void readFrom(byte[] pData, IntHolder pData_offset) {
		// Layout: 1 style byte, 4-byte color, 4-byte lineSize, 4-byte space, 1 shadow byte, 14
		// bytes in all; flags are left unchanged, so read values only show through the visit
		// methods for bits already set.
		this.style = (PageBorderArt.fromValue(pData[pData_offset.getValue()]));

		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 1);

		// Little-endian: bytes 0x10, 0x20, 0x30, 0x40 give 0x40302010.
		int smarty = (pData[pData_offset.getValue()] & 255) + ((pData[pData_offset.getValue() + 1] & 255) << 8)
				+ ((pData[pData_offset.getValue() + 2] & 255) << 16) + ((pData[pData_offset.getValue() + 3] & 255) << 24);
		// An existing color object is reused and only overwritten; one is created only when none
		// is held.
		if (this.color == null)
			this.color = new ColorValue();
		this.color.setValue(smarty);
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		this.lineSize = ((pData[pData_offset.getValue()] & 255) + ((pData[pData_offset.getValue() + 1] & 255) << 8)
				+ ((pData[pData_offset.getValue() + 2] & 255) << 16) + ((pData[pData_offset.getValue() + 3] & 255) << 24));
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		this.space = ((pData[pData_offset.getValue()] & 255) + ((pData[pData_offset.getValue() + 1] & 255) << 8)
				+ ((pData[pData_offset.getValue() + 2] & 255) << 16) + ((pData[pData_offset.getValue() + 3] & 255) << 24));
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		this.shadow = pData[pData_offset.getValue()] != 0;
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 1);
	}

	/**
	 * Writes the local shadow and returns true when bit 16 is set, otherwise delegates to the
	 * inherited border; false means no border in the chain sets it and the holder is left
	 * untouched.
	 */
	public boolean visitShadow(BooleanHolder pShadow) {
		boolean bInherited = false;
		if ((this.flags & 16) != 0) {
			if (pShadow != null && pShadow != null)

				pShadow.setValue(this.shadow);

			return true;
		}

		Border inherited = getInheritedBorder();
		if (inherited != null)
			bInherited = (inherited.visitShadow(pShadow));

		return bInherited ? true
				: false;
	}

	/**
	 * Rendered width is max(lineSize, getLineWeight()) × lineWidth; for lineSize 4 with a wave
	 * style the weight 6 wins, giving 6 × 0.125 = 0.75.
	 */
	public boolean visitSize(DoubleHolder pRenderedLineWidth) {
		boolean bInherited = false;
		if ((this.flags & 4) != 0) {
			if (pRenderedLineWidth != null) {
				int lineSize = (this.lineSize);
				// getLineWeight resolves the style through the chain, so an inherited style can
				// raise this border's own size.
				int weight = getLineWeight();

				if (lineSize < weight)
					lineSize = (weight);

				if (pRenderedLineWidth != null)
					pRenderedLineWidth.setValue(lineSize * this.lineWidth);
			}

			return true;
		}

		Border inherited = getInheritedBorder();
		if (inherited != null)
			bInherited = (inherited.visitSize(pRenderedLineWidth));

		return bInherited ? true
				: false;
	}

	/**
	 * Hands the local color to the RecordRef when bit 2 is set, otherwise defers to the inherited
	 * border.
	 */
	public boolean visitColor(RecordRef pColor) {
		boolean bInherited = false;
		if ((this.flags & 2) != 0) {
			if (pColor != null)

				pColor.setRecord(this.color);

			return true;
		}

		Border inherited = getInheritedBorder();
		if (inherited != null)
			bInherited = (inherited.visitColor(pColor));

		return bInherited ? true
				: false;
	}

	/**
	 * Same resolution as visitShadow, using bit 1 and the style field.
	 */
	public boolean visitStyle(PageBorderArtHolder pStyle) {
		boolean bInherited = false;
		if ((this.flags & 1) != 0) {
			if (pStyle != null && pStyle != null) {
				pStyle.setBorderArt(this.style);
			}

			return true;
		}

		Border inherited = getInheritedBorder();
		if (inherited != null)
			bInherited = (inherited.visitStyle(pStyle));

		return bInherited ? true
				: false;
	}

	/**
	 * Returns null when no border in the chain sets a color, and also when a border sets one to
	 * null.
	 */
	public ColorValue getColor() {
		ColorValue sm = null;
		RecordRef rColor = new RecordRef();

		boolean bResults = visitColor(rColor);
		sm = bResults ? (ColorValue) rColor.getRecord()
				: null;

		rColor.release();

		return sm;
	}

	public void setSpace(int space) {
		setSpace(space, this.spaceScale);
	}

	/**
	 * A space of -1 clears bit 8 so the space is inherited again; the value and scale are stored
	 * regardless.
	 */
	public void setSpace(int space, double spaceScale) {
		this.flags = ((char) ((char) (space != -1 ? this.flags | 8 : this.flags & ~8)));
		this.space = space;
		this.spaceScale = spaceScale;
	}

	/**
	 * The new color is retained before the old one is released. A null color clears bit 2, so the
	 * color is inherited again.
	 */
	public void setColor2(ColorValue color) {
		// Retaining first keeps the color alive when the caller passes the color this border
		// already holds, since that one is released next.
		ColorValue retained = (ColorValue) (color != null ? color.retain() : null);
		if (this.color != null && this.color != null) {
			this.color.release();
			this.color = null;
		}

		this.flags = ((char) ((char) (color != null ? this.flags | 2 : this.flags & ~2)));
		this.color = retained;
	}

	/**
	 * Always marks the style as set locally, with no value that returns it to inheritance.
	 */
	public void setStyle2(PageBorderArt style) {
		this.flags = ((char) (this.flags | 1));
		this.style = style;
	}

	/**
	 * Reports space × spaceScale, e.g. 3 × 1.0 = 3.0, else defers to the inherited border.
	 */
	public boolean visitSpace(DoubleHolder pSpace) {
		boolean bInherited = false;
		if ((this.flags & 8) != 0) {
			if (pSpace != null && pSpace != null)

				pSpace.setValue(this.space * this.spaceScale);

			return true;
		}

		Border inherited = getInheritedBorder();
		if (inherited != null)
			bInherited = (inherited.visitSpace(pSpace));

		return bInherited ? true
				: false;
	}

	/**
	 * Writes this border's own fields in the readFrom layout regardless of flags, so inherited
	 * values are never serialized; pData needs getSerializedSize() bytes from the offset.
	 */
	public void writeTo(byte[] pData, IntHolder pData_offset) {
		pData[pData_offset.getValue()] = ((byte) this.style.getValue());
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 1);

		// A border with no color of its own writes 0, the value readFrom gives a new color.
		int rgb = this.color != null ? this.color.getValue() : 0;
		pData[pData_offset.getValue()] = ((byte) (rgb & 255));
		pData[(pData_offset.getValue() + 1)] = ((byte) ((rgb & 65280) >>> 8));
		pData[(pData_offset.getValue() + 2)] = ((byte) ((rgb & 16711680) >>> 16));
		// The top byte is isolated and shifted without sign extension; 0x00FF8040 is written as
		// 40, 80, FF, 00.
		pData[(pData_offset.getValue() + 3)] = ((byte) ((rgb & ~0xffffff) >>> 24));
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		pData[pData_offset.getValue()] = ((byte) (this.lineSize & 255));
		pData[(pData_offset.getValue() + 1)] = ((byte) ((this.lineSize & 65280) >>> 8));
		pData[(pData_offset.getValue() + 2)] = ((byte) ((this.lineSize & 16711680) >>> 16));
		pData[(pData_offset.getValue() + 3)] = ((byte) ((this.lineSize & ~0xffffff) >>> 24));
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		pData[pData_offset.getValue()] = ((byte) (this.space & 255));
		pData[(pData_offset.getValue() + 1)] = ((byte) ((this.space & 65280) >>> 8));
		pData[(pData_offset.getValue() + 2)] = ((byte) ((this.space & 16711680) >>> 16));
		pData[(pData_offset.getValue() + 3)] = ((byte) ((this.space & ~0xffffff) >>> 24));
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 4);

		pData[pData_offset.getValue()] = (byte) (this.shadow ? (byte) 1
				: (byte) 0);
		if (pData_offset != null)
			pData_offset.setValue(pData_offset.getValue() + 1);
	}

	/**
	 * Compares the raw local fields, not resolved values, and ignores flags, lineWidth and
	 * spaceScale.
	 */
	public boolean isSameAs(Border rhs) {
		return this.style == rhs.style
				&& (this.color == null ? rhs.color == null : this.color.isEqualTo(rhs.color))
				&& this.lineSize == rhs.lineSize
				&& this.space == rhs.space && this.shadow == rhs.shadow;
	}

	/**
	 * Tie-breaks in order: whether either style draws anything, width × style index, style index,
	 * then three colour sums in which lower sums rank heavier. A single style (index 1) at width
	 * 0.5 weighs 0.5, a double style (index 3) weighs 1.5, so double wins.
	 */
	public int compareWeight(Border rhs) {
		PageBorderArt lhsBorderStyle = getStyle();
		// Invalid, none and nil styles count as drawing nothing; one drawing border always beats
		// one that draws none.
		int bLhsStyleValid = lhsBorderStyle != PageBorderArt._dbs_invalid
				&& lhsBorderStyle != PageBorderArt._dbs_none && lhsBorderStyle != PageBorderArt._dbs_nil ? 1
						: 0;

		PageBorderArt rhsBorderStyle = rhs.getStyle();
		int bRhsStyleValid = rhsBorderStyle != PageBorderArt._dbs_invalid
				&& rhsBorderStyle != PageBorderArt._dbs_none && rhsBorderStyle != PageBorderArt._dbs_nil ? 1
						: 0;

		if (bLhsStyleValid == 0 && bRhsStyleValid == 0)
			return 0;

		if (bRhsStyleValid == 0)
			return 1;

		if (bLhsStyleValid == 0) {
			return -1;
		}

		// The index comes from the local style field while validity used the resolved style, so an
		// inherited style can pass the check yet give index 0 and weight 0.
		int lhsLineWeight = getStyleIndex();
		double lhsWeight = getWidth() * lhsLineWeight;
		int rhsLineWeight = rhs.getStyleIndex();
		double rhsWeight = rhs.getWidth() * rhsLineWeight;

		if (lhsWeight > rhsWeight)
			return 1;
		if (lhsWeight < rhsWeight)
			return -1;

		if (lhsLineWeight > rhsLineWeight)
			return 1;
		if (lhsLineWeight < rhsLineWeight) {
			return -1;
		}

		ColorValue lhsColor = getColor();
		int bHaveLhsRgb = lhsColor != null && !lhsColor.isEmpty() ? 1 : 0;
		// A missing or empty color compares as the value 255.
		int lhsRgb = bHaveLhsRgb != 0 ? (int) lhsColor.getValue() : (int) 255;

		ColorValue rhsColor = rhs.getColor();
		int bHaveRhsRgb = rhsColor != null && !rhsColor.isEmpty() ? 1 : 0;
		int rhsRgb = bHaveRhsRgb != 0 ? (int) rhsColor.getValue() : (int) 255;

		// Channels come from bits 16-23, 8-15 and 24-31 of the value; the char cast keeps each in
		// 0-255.
		int lhsRed = (char) (lhsRgb >>> 16 & 255);
		int lhsGreen = (char) (lhsRgb >>> 8 & 255);
		int lhsBlue = (char) (lhsRgb >>> 24 & 255);

		int rhsRed = (char) (rhsRgb >>> 16 & 255);
		int rhsGreen = (char) (rhsRgb >>> 8 & 255);
		int rhsBlue = (char) (rhsRgb >>> 24 & 255);

		// the darker color counts as the heavier border
		int lhsWeightedColorIntensity = lhsRed * 2 + lhsGreen + lhsBlue;
		int rhsWeightedColorIntensity = rhsRed * 2 + rhsGreen + rhsBlue;
		if (lhsWeightedColorIntensity < rhsWeightedColorIntensity)
			return 1;
		if (lhsWeightedColorIntensity > rhsWeightedColorIntensity)
			return -1;

		// The second sum drops the bits 24-31 channel, separating values the first sum tied.
		lhsWeightedColorIntensity = lhsGreen + 2 * lhsRed;
		rhsWeightedColorIntensity = rhsGreen + 2 * rhsRed;
		if (lhsWeightedColorIntensity < rhsWeightedColorIntensity)
			return 1;
		if (lhsWeightedColorIntensity > rhsWeightedColorIntensity)
			return -1;

		// Last tie-break on the bits 16-23 channel alone; a lower value ranks heavier.
		if (lhsRed < rhsRed)
			return 1;
		if (lhsRed > rhsRed)
			return -1;

		return 0;
	}

	/**
	 * Falls back to 0.5 when no border in the chain sets a size.
	 */
	public double getWidth() {
		DoubleHolder width = new DoubleHolder(0.5);
		if (!visitSize(width))
			width.setValue(0.5);

		return width.getValue();
	}

	/**
	 * Falls back to 0 when no border in the chain sets a space.
	 */
	public double getSpace() {
		DoubleHolder space = new DoubleHolder(0.);
		if (!visitSpace(space))
			space.setValue(0.);

		return space.getValue();
	}

	/**
	 * Falls back to false when no border in the chain sets a shadow.
	 */
	public boolean getShadow() {
		BooleanHolder shadow = new BooleanHolder(false);
		if (!visitShadow(shadow))
			shadow.setValue(false);

		return shadow.getValue();
	}

	/**
	 * The chain ends when this returns null, which stops every visit method from recursing
	 * further.
	 */
	public Border getInheritedBorder() {
		if (this.parent == null || !(this.parent instanceof CharacterProperties2))
			return null;

		HyperlinkFinder finder = new HyperlinkFinder((CharacterProperties2) this.parent, true, false);
		CharacterProperties2 sobj = (finder.getHyperlink());
		// The finder is released before sobj is used.
		finder.release();

		if (sobj != null)
			return ((sobj).getBorderSettings());
		else
			return null;
	}

	/**
	 * the smallest line size that the current style is drawn with
	 */
	public int getLineWeight() {
		// Style resolved through the chain, so an inherited style decides the minimum.
		PageBorderArt borderStyle = getStyle();

		if (borderStyle == PageBorderArt._dbs_wave || borderStyle == PageBorderArt._dbs_doubleWave
				|| borderStyle == PageBorderArt._dbs_threeDEmboss
				|| borderStyle == PageBorderArt._dbs_threeDEngrave)
			return 6;
		else if (borderStyle == PageBorderArt._dbs_thinThickSmallGap
				|| borderStyle == PageBorderArt._dbs_thickThinSmallGap
				|| borderStyle == PageBorderArt._dbs_thinThickThinSmallGap)
			return 12;
		else if (borderStyle == PageBorderArt._dbs_dashDotStroked)
			return 24;
		else
			return 2;
	}

	/**
	 * Same as withParent(this.parent).
	 */
	public Border duplicate() {

		Border b = new Border(this.parent);
		this.copyTo(b);

		return b;
	}

	/**
	 * 1 + 4 + 4 + 4 + 1 = 14, the byte count writeTo writes and readFrom consumes.
	 */
	public int getSerializedSize() {
		// The color is written as a 4-byte int, as in writeTo.
		return 1 + 4 + 4 + 4 + 1;
	}

	/**
	 * Ranks the local style, not the inherited one; invalid, none, nil and any unlisted style give
	 * 0, which zeroes the weight product in compareWeight.
	 */
	public int getStyleIndex() {
		switch (this.style) {
		case _dbs_single:
			return 1;
		case _dbs_thick:
			return 2;
		case _dbs_double:
			return 3;
		case _dbs_dotted:
			return 4;
		case _dbs_dashed:
			return 5;
		case _dbs_dotDash:
			return 6;
		case _dbs_dotDotDash:
			return 7;
		case _dbs_triple:
			return 8;
		case _dbs_thinThickSmallGap:
			return 9;
		case _dbs_thickThinSmallGap:
			return 10;
		case _dbs_thinThickThinSmallGap:
			return 11;
		case _dbs_thinThickMediumGap:
			return 12;
		case _dbs_thickThinMediumGap:
			return 13;
		case _dbs_thinThickThinMediumGap:
			return 14;
		case _dbs_thinThickLargeGap:
			return 15;
		case _dbs_thickThinLargeGap:
			return 16;
		case _dbs_thinThickThinLargeGap:
			return 17;
		case _dbs_wave:
			return 18;
		case _dbs_doubleWave:
			return 19;
		case _dbs_dashSmallGap:
			return 20;
		case _dbs_dashDotStroked:
			return 21;
		case _dbs_threeDEmboss:
			return 22;
		case _dbs_threeDEngrave:
			return 23;
		case _dbs_outset:
			return 24;
		case _dbs_inset:
			return 25;
		case _dbs_invalid:
		case _dbs_none:
		case _dbs_nil:
		default:
			return 0;
		}

	}

	/**
	 * 
	 * @see com.valroro.collect.RefCounted#dispose()
	 */
	@Override
	public void onDealloc() {
		// Releases the color this border retained in setColor2.
		if (this.color != null) {
			this.color.release();
			this.color = null;
		}
	}
  /**
   * Zero means unset in compareWith and makes getIndex report 255.
   */
  protected int kind = 0;
  
  // Ranks the border kind for precedence comparisons.
  public int getSortKey()
  {
    // Kinds outside 0 to 13 keep 0, ranking equal to an unset kind; kind 7 gives 1, kind 6 gives
    // 13.
    int retval = 0;
    switch (this.kind)
    {
    case 0: 
      retval = 0;
      break;
    case 1: 
      retval = 6;
      break;
    case 2: 
      retval = 11;
      break;
    case 3: 
      retval = 5;
      break;
    case 4: 
      retval = 4;
      break;
    case 5: 
      retval = 12;
      break;
    case 6: 
      retval = 13;
      break;
    case 7: 
      retval = 1;
      break;
    case 8: 
      retval = 10;
      break;
    case 9: 
      retval = 3;
      break;
    case 10: 
      retval = 7;
      break;
    case 11: 
      retval = 2;
      break;
    case 12: 
      retval = 9;
      break;
    case 13: 
      retval = 8;
    }
    return retval;
  }
  
  /**
   * When set, getIndex reports 255 instead of index, and matches compares this flag alone.
   */
  protected boolean flag = false;
  protected int index = 0;
  
  public Border()
  {
    this.kind = 0;
    this.flag = false;
    // Unset kind with index 255, the same value getIndex reports for unset borders.
    this.index = 255;
  }
  
  public Border(int _kind, boolean _flag, int _index)
  {
    this.kind = _kind;
    this.flag = _flag;
    this.index = _index;
  }
  
  /**
   * Copies only kind, flag and index; parent, flags and line attributes keep their field
   * initializers.
   */
  public Border(Border other)
  {
    this.kind = other.kind;
    this.flag = other.flag;
    this.index = other.index;
  }
  
  /**
   * Returns whichever border compareWith ranks higher, v1 on ties or when v2 is null, and null
   * when both are null.
   */
  public static Border min(Border v1, Border v2)
  {
    Border retval = null;
    if (v1 == null) {
      retval = v2;
    } else if ((v2 != null) && (v1.compareWith(v2) < 0)) {
      retval = v2;
    } else {
      retval = v1;
    }
    return retval;
  }
  
  public int getKind()
  {
    return this.kind;
  }
  
  /**
   * Kinds must match; a flagged border then needs a flagged other, otherwise its raw index must
   * equal other.getIndex(), which is 255 for an unset or flagged other.
   */
  public boolean matches(Border other)
  {
    boolean retval = false;
    
    int kind = getKind();
    int otherKind = other.getKind();
    if (kind == otherKind)
    {
      if (this.flag) {
        retval = other.isFlag();
      } else if (this.index == other.getIndex()) {
        retval = true;
      }
    }
    else {
      retval = false;
    }
    return retval;
  }
  
  /**
   * A set kind beats an unset one and two unset borders tie at 0; set pairs compare by getSortKey,
   * then by colour sums over getIndex().
   */
  public int compareWith(Border other)
  {
    int retval = 0;
    
    boolean bSet = getKind() != 0;
    boolean bOtherSet = other.getKind() != 0;
    if ((bSet) || (bOtherSet))
    {
      if (!bOtherSet) {
        retval = 1;
      } else if (!bSet) {
        retval = -1;
      } else {
        retval = 0;
      }
      if (0 == retval)
      {
        int pri = getSortKey();
        int otherPriority = other.getSortKey();
        if (pri > otherPriority) {
          retval = 1;
        } else if (pri < otherPriority) {
          retval = -1;
        } else {
          retval = 0;
        }
        if (0 == retval)
        {
          // On equal kinds the colour with the smaller weighted channel sum ranks higher.
          int c1 = getIndex();
          int c2 = other.getIndex();
          // Channels from bits 16-23 (al) and 8-15 (bl); for 0x00100000 vs 0x00002000 both first
          // and second sums are 32, and al 16 > 0 gives -1.
          char al1 = (char)(c1 >>> 16 & 0xFF);
          char al2 = (char)(c2 >>> 16 & 0xFF);
          char bl1 = (char)(c1 >>> 8 & 0xFF);
          char bl2 = (char)(c2 >>> 8 & 0xFF);
          // First sum adds bits 24-31 + bl + 2 × al; lower sums rank higher.
          int sum1 = (char)(c1 >>> 24 & 0xFF) + bl1 + 2 * al1;
          int sum2 = (char)(c2 >>> 24 & 0xFF) + bl2 + 2 * al2;
          if (sum1 < sum2) {
            retval = 1;
          } else if (sum1 > sum2) {
            retval = -1;
          } else {
            retval = 0;
          }
          if (0 == retval)
          {
            sum1 = bl1 + 2 * al1;
            sum2 = bl2 + 2 * al2;
            if (sum1 < sum2) {
              retval = 1;
            } else if (sum1 > sum2) {
              retval = -1;
            } else {
              retval = 0;
            }
            if (0 == retval)
            {
              if (al1 < al2) {
                retval = 1;
              } else if (al1 > al2) {
                retval = -1;
              } else {
                retval = 0;
              }
            }
          }
        }
      }
    }
    return retval;
  }
  
  public boolean isFlag()
  {
    return this.flag;
  }
  
  public int getIndex()
  {
    // Reports 255 whenever the kind is unset or flag is set, hiding the stored index.
    return (this.kind != 0) && (!this.flag) ? this.index : 255;
  }
  
  /**
   * Passes the reported index, not the raw field, to ColorUtils.ifRenderArgb.
   */
  public int getDisplayValue()
  {
    return ColorUtils.ifRenderArgb(getIndex());
  }

}
