/*
 * Works out the effective look of one cell by laying a conditional-format record (the
 * CellFormatCache from getXfRecord) over the cell's base Style, then passing each result through
 * the sheet's shiftListener hooks. Border, font, fill and number format are each worked out on
 * first request and cached in a field with a matching resolved flag; reset drops all of these, and
 * setStyle always calls reset. Every getter goes through getXfRecord first, which throws the
 * record and the cached values away once the record reports it is no longer for the current sheet.
 * formatValue and formatTyped format values through getNumberFormat, and horizontal alignment
 * comes from cell type, display type and reading order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.TextDirection;

/**
 * Effective format for a cell.
 * 
 * Resolves the properties of the base style together with the conditional formatting
 * overlays for the cell, caching each resolved property until the format is reset.
 */
public class SheetCellFormat extends StyleView {

	/**
	 * Supplies cell values, cell types, cell entries, the edit session's default and indexed
	 * formats, and the shiftListener hooks that may replace borders, text style and fill.
	 */
	protected CellGrid sheet = null;
	
	protected int row = 0;
	
	protected int col = 0;
	
	/**
	 * Base style without overlays; it is released by this instance only while ownsStyle is true.
	 */
	protected Style style = null;
	
	/**
	 * Overlay record; null means every property comes from the base style alone.
	 */
	protected CellFormatCache xfRecord = null;
	
	/**
	 * Cached overlay results that this instance owns and releases in reset and onDealloc; while
	 * one is null after resolving, its getter falls back to the base style's value.
	 */
	protected QuadStyle border = null;
	
	protected NumberStyle font = null;
	
	protected PatternStyle fill = null;
	
	protected ObjectVector protection = null;
	
	protected DateFormat2 numberFormat = null;
	
	/**
	 * Set once the matching getter has run, so that a null cache is not worked out again until
	 * reset.
	 */
	protected boolean borderResolved = false;
	
	protected boolean fontResolved = false;
	
	protected boolean fillResolved = false;
	
	protected boolean protectionResolved = false;
	
	protected boolean numberFormatResolved = false;
	
	protected boolean ownsStyle = false;
	
	/**
	 * Creates a cell format entry in a cell format record cache for a sheet. 
	 * 
	 * @param aSheet base sheet for the cell
	 * @param aRow row in the sheet for the cell
	 * @param aCol column of the row in the sheet for the cell
	 * @param aStyle current style record for the cell without overlays applied
	 * @param bOwnStyle true if the format records owns/uses the style records otherwise
	 * a shared style record is being used
	 */
	public SheetCellFormat(CellGrid aSheet, int aRow, int aCol, Style aStyle, boolean bOwnStyle) {
		// All caches start empty and unresolved, so the first call to each getter does the work.
		sheet = aSheet;
		row = aRow;
		col = aCol;
		style = aStyle;
		ownsStyle = bOwnStyle;
		xfRecord = null;
		border = null;
		font = null;
		fill = null;
		protection = null;
		numberFormat = null;
		borderResolved = false;
		fontResolved = false;
		fillResolved = false;
		protectionResolved = false;
		numberFormatResolved = false;
	}
	
	/**
	 * Adds a flag bit for each font property that differs from parentFont; with no parentFont, a
	 * bit is added wherever baseFont differs from plain text (bold, italic, any underline,
	 * strikethrough, or a colour other than 255). For example, flags 0 with a bold baseFont and a
	 * non-bold parent gives just the bold bit. baseFont must be non-null, and both callers check
	 * this.
	 */
	public int diffFlags(int flags, NumberStyle baseFont, NumberStyle parentFont) {
		int diffFlags = 0;
		if (parentFont != null) {
			if (baseFont.isBold() != parentFont.isBold()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_bold.getValue();
			}
			if (baseFont.isItalic() != parentFont.isItalic()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_italic.getValue();
			}
			if (baseFont.getUnderlineStyle() != parentFont.getUnderlineStyle()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_underline.getValue();
			}
			if (baseFont.isStrikethrough() != parentFont.isStrikethrough()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_strikethrough.getValue();
			}
			if (baseFont.getColor() != parentFont.getColor()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue();
			}
		} else {
			if (baseFont.isBold()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_bold.getValue();
			}
			if (baseFont.isItalic()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_italic.getValue();
			}
			if (baseFont.getUnderlineStyle() != SpreadsheetStyles.UnderlineStyle._ut_none) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_underline.getValue();
			}
			if (baseFont.isStrikethrough()) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_strikethrough.getValue();
			}
			if (baseFont.getColor() != 255) {
				diffFlags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue();
			}
		}
		return flags | diffFlags;
	}
	
	/**
	 * Formats a number value (if formatting for the number value applies, the effective
	 * format number format is applied).
	 * 
	 * @param buffer buffer to create output in
	 * @param aValue number value to format
	 * @param notApplyAsDate flag passed on to the number format
	 * @return formatted text
	 */
	public TextString formatNumber(TokenBuffer buffer, double aValue, boolean notApplyAsDate) {
		// No constant or formula is passed, and the invalid category makes formatTyped fall back
		// to the general category when no number format applies.
		return formatTyped(buffer, SpreadsheetStyles.CellType._ct_number, aValue, null, SpreadsheetStyles.NumberFormatCategory._dt_invalid, null, notApplyAsDate);
	}
	
	/**
	 * Formats a cell value (if formatting for the cell value applies, the effective
	 * format number format is applied).
	 * 
	 * @param buffer buffer to create output in
	 * @param value value to format as a string
	 * @return formatted text, or a copy of the value when no number format applies
	 */
	public TextString formatValue(TokenBuffer buffer, TextString value) {
		// The format may come from the overlay record or from the base style; without one, the
		// caller receives a new copy of the text rather than value itself.
		DateFormat2 dateFormat = getNumberFormat();
		if (dateFormat != null) {
			return dateFormat.applyTo(buffer, value);
		}
		return (value == null ? null : new TextString().initWithText(value));
	}

	/** 
	 * Formats a cell value as the parts of a cell (if formatting for the value applies it is
	 * applied).
	 * 
	 * @param buffer buffer to create output in
	 * @param kind kind the original contents had
	 * @param number value to format 
	 * @param constant constant value (for constants) or null
	 * @param dataType data type for the value (if it is known) or dt_invalid
	 * @param formula optional text passed on to the number format
	 * @param notApplyAsDate flag passed on to the number format
	 * @return formatted text
	 */
	public TextString formatTyped(TokenBuffer buffer, SpreadsheetStyles.CellType kind, double number, TextString constant, SpreadsheetStyles.NumberFormatCategory dataType, TextString formula, boolean notApplyAsDate) {
		TextString formattedValue;
		DateFormat2 numberFormat = getNumberFormat();
		if (numberFormat != null) {
			formattedValue = numberFormat.formatWith(buffer, kind, number, constant, dataType, formula, notApplyAsDate);
		} else {
			// Without a number format, an invalid category becomes general, and the remaining
			// arguments to createFormat are fixed.
			SpreadsheetStyles.NumberFormatCategory dt = dataType != SpreadsheetStyles.NumberFormatCategory._dt_invalid ? dataType : SpreadsheetStyles.NumberFormatCategory._dt_general;
			TextString expr = formula != null ? formula : null;
			formattedValue = DateFormat2.createFormat(buffer, kind, number, constant, dt, 
										2, false, true, false, 
										FormatConstants.LocaleId.currency_locale_specific,
										expr, notApplyAsDate, null, null);
		}
		return formattedValue; 
	}

	@Override
	public AnchorGeometry resolveRule(DoubleHolder pnPercentile) {
		// A data bar is returned only when the record's databar flag is set; the value is then
		// written to pnPercentile if one was given, and the holder is left untouched in every
		// other case.
		CellFormatCache record = getXfRecord();
		if (record != null) {
			if ((record.getFlags() & SpreadsheetStyles.FormatPropertyFlags._cffpt_databar.getValue()) != 0) {
				AnchorGeometry dataBar = record.getDataBar();
				if (pnPercentile != null) {
					pnPercentile.setValue(record.getDataBarValue());
				}
				return dataBar;
			}
		}
		return null;
	}
	
	public FormulaConstants.HorizontalAlignment resolveHorizontalAlign(FormulaConstants.HorizontalAlignment defaultAlign) {
		FormulaConstants.HorizontalAlignment align = defaultAlign;
		// Only these three reading orders change defaultAlign; any other order returns it as
		// passed in.
		switch (style.getReadingOrder()) {
			case _cf_ro_context_dependent:
			{
				// The cell's text is checked for right-to-left direction and released once the
				// test is done.
				TextString text = sheet.getValue(row, col);
				align = TextDirection.isRightToLeft(text) 
					? FormulaConstants.HorizontalAlignment._cf_ha_right
					: FormulaConstants.HorizontalAlignment._cf_ha_left;
				if (text != null) {
					text.release();
					text = null;
				}
			}
			break;
			
			case _cf_ro_left_to_right:
			{
				align = FormulaConstants.HorizontalAlignment._cf_ha_left;
			}
			break;
			
			case _cf_ro_right_to_left:
			{
				align = FormulaConstants.HorizontalAlignment._cf_ha_right;
			}
			break;
		}
		return align;
	}
	
	/**
	 * Resets/clears the resolved format information for the format (the base
	 * value in the {@link #style} in the instance is not modified).
	 */
	public void reset() {
		// Each cached value is released and its flag cleared, so the next getter call rebuilds it
		// from the current record and style.
		if (border != null) {
			border.release();
			border = null;
		}
		borderResolved = false;
		if (font != null) {
			font.release();
			font = null;
		}
		fontResolved = false;
		if (fill != null) {
			fill.release();
			fill = null;
		}
		fillResolved = false;
		// The protection vector is emptied before the vector itself is released.
		BinaryIo.clearAll(protection);
		if (protection != null) {
			protection.release();
			protection = null;
		}
		protectionResolved = false;
		if (numberFormat != null) {
			numberFormat.release();
			numberFormat = null;
		}
		numberFormatResolved = false;
	}
	
	/**
	 * Sets the position of the cell for the formatting entry.
	 * 
	 * @param aRow row for the cell
	 * @param aCol column for the cell
	 */
	public void setPosition(int aRow, int aCol) {
		row = aRow;
		col = aCol;
	}
	
	/**
	 * Creates or resets the conditional formatting record for the cell.
	 * 
	 * @param pFormatCache cache to get condition formats from
	 */
	public void setXfRecord(ConditionalFormatCache pFormatCache, int styleNumber, int conditionalIndex, int value) {
		// An existing record is reset in place instead of being allocated again.
		if (xfRecord == null) {
			xfRecord = new CellFormatCache(pFormatCache, styleNumber, conditionalIndex, value);
		} else {
			xfRecord.reset(styleNumber, conditionalIndex, value);
		}
	}
	
	/**
	 * Sets the current style being formatted (the previous {@link #style} is released if
	 * it was owned; the new style is not owned).
	 * 
	 * @param aStyle style being formatted (null to clear)
	 */
	public void setStyle(Style aStyle) {
		// Switching to another style releases the old one only if it was owned; the new one is
		// never owned. reset runs even when the style is unchanged, so every cached value is
		// rebuilt.
		if (aStyle != style) {
			if (ownsStyle && style != null) {
				style.release();
				style = null;
			}
			style = aStyle;
			ownsStyle = false;
		}
		reset();
	}
	
	
	@Override
	public boolean canApply(SpreadsheetStyles.IconSetHolder iconSet, IntHolder value) {
		// Reports an icon only when the record's iconset flag is set, filling whichever holders
		// are non-null.
		CellFormatCache record = getXfRecord();
		if (record != null) {
			if ((record.getFlags() & SpreadsheetStyles.FormatPropertyFlags._cffpt_iconset.getValue()) != 0) {
				if (iconSet != null) {
					iconSet.setIconSet(record.getIconSet());
				}
				if (value != null) {
					value.setValue(record.getIconIndex());
				}
				return true;
			}
		}		
		return false;
	}
	
	@Override
	public QuadStyle getBorder() {
		// On first call, the border sides whose flags are set in the record are copied onto the
		// base border. flags stays 0 on later calls, but it is only read during that first call.
		Border topBorderCmd = null;
		Border bottomBorderCmd = null;
		Border leftBorderCmd = null;
		Border rightBorderCmd = null;
		CellFormatCache record = getXfRecord();
		int flags = 0;
		if (!borderResolved) {
			if (record != null) {
				flags = record.getFlags();
			}
			// flags can only be non-zero when record was read, so record is non-null inside these
			// branches.
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_top_border.getValue() & flags) != 0) {
				topBorderCmd = record.getTopBorder();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_bottom_border.getValue() & flags) != 0) {
				bottomBorderCmd = record.getBottomBorder();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_left_border.getValue() & flags) != 0) {
				leftBorderCmd = record.getLeftBorder();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_right_border.getValue() & flags) != 0) {
				rightBorderCmd = record.getRightBorder();
			}
			if (topBorderCmd != null || bottomBorderCmd != null || leftBorderCmd != null || rightBorderCmd != null) {
				final BorderSet style;
				QuadStyle baseStyle = this.style.getBorder();
				if (baseStyle != null) {
					style = new BorderSet(baseStyle);
				} else {
					style = new BorderSet();
				}
				if (topBorderCmd != null) {
					style.setLeft(topBorderCmd);
				}
				if (bottomBorderCmd != null) {
					style.setTop(bottomBorderCmd);
				}
				if (leftBorderCmd != null) {
					style.setRight(leftBorderCmd);
				}
				if (rightBorderCmd != null) {
					style.setBottom(rightBorderCmd);
				}
				border = new QuadStyle(style);
				// The temporary BorderSet is released once it has been wrapped in border.
				style.release();
			}
		}
		final QuadStyle styleProps;
		if (border != null) {
			if (!borderResolved) {
				// The hook gets the overlay border and the record's flags; a non-null result
				// replaces the cached border.
				QuadStyle overlayedProps = sheet.shiftListener.computeCellBorders(this.getRow(), this.getCol(), border, flags);
				if (overlayedProps != null) {
					if (border != null) {
						border.release();
						border = null;
					}
					border = overlayedProps;
				}
			}
			styleProps = border;
		} else {
			if (!borderResolved) {
				// With no overlay sides, the hook gets the base border and flags 0; its result,
				// even null, becomes the cache.
				border = sheet.shiftListener.computeCellBorders(getRow(), getCol(), style.getBorder(), 0);
			}
			if (border != null) {
				styleProps = border;
			} else {
				// Falls back to the base style's border without caching it, so later calls still
				// read the style.
				styleProps = style.getBorder();
			}
		}
		if (!borderResolved) {
			borderResolved = true;
		}
		return styleProps;
	}
	
	@Override
	public NumberStyle getFont() {
		// Colour -256 marks "no colour set" throughout this method.
		SpreadsheetStyles.UnderlineStyle underline = SpreadsheetStyles.UnderlineStyle._ut_none;
		NumberStyle baseFont = null;
		NumberStyle parentFont = null;
		int flags = 0;
		CellFormatCache record = getXfRecord();
		if (!fontResolved) {
			// The flag is set before any work, so later calls skip this block even if nothing ends
			// up cached.
			fontResolved = true;
			int color = 0;
			int colorSet = 0;
			boolean bold = false;
			int boldSet = 0;
			boolean italic = false;
			int italicSet = 0;
			int underlineSet = 0;
			boolean strike = false;
			int strikeSet = 0;
			if (record != null) {
				flags = record.getFlags();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue() & flags) != 0) {
				colorSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue();
				color = record.getTextColor();
			} else {
				color = -256;
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_bold.getValue() & flags) != 0) {
				boldSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_bold.getValue();
				bold = record.isBold();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_italic.getValue() & flags) != 0) {
				italicSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_italic.getValue();
				italic = record.isItalic();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_underline.getValue() & flags) != 0) {
				underlineSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_underline.getValue();
				underline = record.getUnderline();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_strikethrough.getValue() & flags) != 0) {
				strikeSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_strikethrough.getValue();
				strike = record.isStrikethrough();
			}
			// When the record sets no text colour but a number format applies, getFormatId on the
			// cell entry may supply one; any result other than -256 counts as a colour set by the
			// overlay.
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue() & flags) == 0 && getNumberFormat() != null) {
				Cell cell = sheet.getCellEntry(getRow(), getCol());
				if (cell != null) {
					color = getFormatId(cell);
					if (color != -256) {
						flags |= SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue();
						colorSet = SpreadsheetStyles.FormatPropertyFlags._cffpt_text_color.getValue();
					}
				}
			}
			
			// An overlay font is built only if at least one property was set; it starts as a copy
			// of the base font, when there is one.
			if (colorSet != 0 || boldSet != 0 || italicSet != 0 || underlineSet != 0 || strikeSet != 0) {
				final CharacterFormat style;
				NumberStyle baseStyle = this.style.getFont();
				if (baseStyle != null) {
					style = new CharacterFormat(baseStyle);
				} else {
					style = new CharacterFormat();
				}
				if (colorSet != 0) {
					style.setSpacing(color);
				}
				if (boldSet != 0) {
					style.setBold(bold);
				}
				if (italicSet != 0) {
					style.setItalic(italic);
				}
				if (underlineSet != 0) {
					style.setColor(underline);
				}
				if (strikeSet != 0) {
					style.setUnderline(strike);
				}
				font = new NumberStyle(style);
				style.release();
			}
			// The flags are widened with the differences of the base font, then of the font of the
			// format at the style's xf index, each measured against the session's default format
			// font. The hook below can then see every property that differs from the default.
			baseFont = this.style.getFont();
			Style pStyle = sheet.editSession.getDefaultFormat();
			if (pStyle != null) {
				parentFont = pStyle.getFont();
			}
			if (baseFont != null) {
				flags = diffFlags(flags, baseFont, parentFont);
			}
			
			Style rowStyle = sheet.editSession.getFormat(this.style.getXfIndex());
			NumberStyle rowFont = null;
			if (rowStyle != null) {
				rowFont = rowStyle.getFont();
				if (rowFont != null) {
					flags = diffFlags(flags, rowFont, parentFont);
				}
			}
			NumberStyle styleFont = font != null ? font : baseFont;
			// A non-null result from the text-style hook replaces the cached font.
			styleFont = sheet.shiftListener.applyTextStyle(this.getRow(), this.getCol(), styleFont, flags);
			if (styleFont != null) {
				if (font != null) {
					font.release();
					font = null;
				}
				font = styleFont;
			}
		}
		return font != null ? font : style.getFont();
	}
	
	@Override
	public DateFormat2 getNumberFormat() {
		// Only the number-format-code flag builds an overlay. The builder starts from the base
		// format when there is one, and the record's code is set as its custom code.
		CellFormatCache record = getXfRecord();
		if (!numberFormatResolved) {
			numberFormatResolved = true;
			int flags = record != null ? record.getFlags() : 0;
			if ((flags & SpreadsheetStyles.FormatPropertyFlags._cffpt_number_format_code.getValue()) != 0) {
				final NumberFormatBuilder numberKind;
				DateFormat2 baseFormat = style.getNumberFormat();
				if(baseFormat != null) {
					numberKind = new NumberFormatBuilder(baseFormat);
				} else {
					numberKind = new NumberFormatBuilder();
				}
				numberKind.setCustom(record.getNumberFormat());
				numberFormat = new DateFormat2(numberKind);
				numberKind.release();
			}
		 }
		// Returns the overlay format, or else the base style's format, which is not cached.
		return numberFormat != null ? numberFormat : style.getNumberFormat();
	}
	
	@Override
	public ParagraphFormat3 getAlignment() {
		// Alignment and protection come from the base style alone; the overlay record is not
		// consulted.
		return style.getAlignment();
	}
	
	@Override
	public ToggleProps getProtection() {
		return style.getProtection();
	}
	
	@Override
	public PatternStyle getFill() {
		// -256 marks an unset colour, and the pattern defaults to solid. A foreground colour,
		// background colour or gradient builds an overlay fill, but a pattern type alone does not.
		int flags = 0;
		int fgColor = -256;
		int bgColor = 0;
		SpreadsheetStyles.PatternType patternType = SpreadsheetStyles.PatternType._spt_solid;
		CellFormatCache record = getXfRecord();
		PatternStyle cellStyle = null;
		boolean fgSet = false;
		boolean bgSet = false;
		boolean gradSet = false;
		GradientFill gradient = null;
		bgColor = -256;
		if (!fillResolved) {
			if (record != null) {
				flags = record.getFlags();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_background_color.getValue() & flags) != 0) {
				bgSet = true;
				bgColor = record.getBackgroundColor();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_foreground_color.getValue() & flags) != 0) {
				fgSet = true;
				fgColor = record.getForegroundColor();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_pattern_type.getValue() & flags)  != 0) {
				patternType = record.getFillPattern();
			}
			if ((SpreadsheetStyles.FormatPropertyFlags._cffpt_gradient.getValue() & flags) != 0) {
				gradSet = true;
				gradient = record.getGradient();
			}
			if (fgSet || bgSet || gradSet) {
				fill = new PatternStyle(bgColor, fgColor, patternType, gradient, null);
			}
		}
		// With no overlay fill, the cell counts as clear when its base fill is null, or matches
		// the default format's fill (matching gradients, or no gradients and equal foreground
		// colours), or, with no default fill, has colour -256 and no gradient. For example, base
		// foreground 5 against a default of 5 is clear. A fill on the format at the style's xf
		// index then undoes that: a foreground of 7 against the default 5 makes the cell not
		// clear.
		cellStyle = fill; 
		if (cellStyle == null) {
			cellStyle = style.getFill();
			Style rowStyle = null;
			Style pStyle = sheet.editSession.getDefaultFormat();
			rowStyle = sheet.editSession.getFormat(style.getXfIndex());
			PatternStyle rowFillStyle = rowStyle != null ? rowStyle.getFill() : null;
			PatternStyle parentFillStyle = pStyle != null ? pStyle.getFill() : null;
			GradientFill aGradient = null;
			boolean isClear = false;
			if (cellStyle == null) {
				isClear = true;
			} else {
				fgColor = cellStyle.getForegroundColor();
				aGradient = cellStyle.getGradient();
				if (parentFillStyle != null) {
					bgColor = parentFillStyle.getForegroundColor();
					gradient = parentFillStyle.getGradient();
					if ((aGradient != null && gradient != null && aGradient.matchesGradient(gradient)) ||
						(aGradient == null && gradient == null && fgColor == bgColor)) {
						isClear = true;
					}
				} else if (fgColor == -256 && aGradient == null) {
					isClear = true;
				}
				if (rowFillStyle != null) {
					fgColor = rowFillStyle.getForegroundColor();
					aGradient = rowFillStyle.getGradient();
					if(parentFillStyle != null) {
						bgColor = parentFillStyle.getForegroundColor();
						gradient = parentFillStyle.getGradient();
						if (fgColor != bgColor || (aGradient != null && !aGradient.matchesGradient(gradient)) || 
								(aGradient == null && gradient != null)) {
							isClear = false;
						}
					} else {
						if (fgColor != -256 || aGradient != null) {
							isClear = false;
						}
					}
				}
			}
			// Only a clear cell asks the hook for a fill, and only on first resolution; a non-null
			// result is cached and returned in place of the base fill.
			if (isClear) {
				if (!fillResolved) {
					fill = sheet.shiftListener.getCellFormat(this.getRow(), this.getCol());
				}
				if (fill != null) {
					cellStyle = fill;
				}
			}
		}
		if (!fillResolved) {
			fillResolved = true;
		}
		return cellStyle;
	}
	
	@Override
	public boolean isApplicable() {
		// With no record the value is always shown.
		CellFormatCache record = getXfRecord();
		if (record != null) {
			return record.isShowValue();
		}
		return true;
	}
	
	@Override
	public boolean isDerived() {
		CellFormatCache record = getXfRecord();
		if (record != null) {
			return record.isIconOnly();
		} 
		return false;
	}

	@Override
	public boolean isCustom() { 
		CellFormatCache record = getXfRecord();
		if (record != null) {
			return record.hasBorder();
		} 
		return false;
	}
	
	@Override
	public void onDealloc() {
		if (xfRecord != null) {
			xfRecord.release();
			xfRecord = null;
		}
		if (border != null) {
			border.release();
			border = null;
		}
		if (font != null) {
			font.release();
			font = null;
		}
		if (fill != null) {
			fill.release();
			fill = null;
		}
		BinaryIo.clearAll(protection);
		if (protection != null) {
			protection.release();
			protection = null;
		}
		if (numberFormat != null) {
			numberFormat.release();
			numberFormat = null;
		}
		if (ownsStyle) {
			if (style != null) {
				style.release();
				style = null;
			}
		}
	}
	
	/**
	 * Every getter starts here, so staleness is checked on each access. A stale record causes
	 * reset and then its release, after which the getters resolve from the base style alone until
	 * setXfRecord is called again.
	 */
	public CellFormatCache getXfRecord() {
		if (xfRecord != null) {
			if (!xfRecord.isCurrentSheet()) {
				reset();
				if (xfRecord != null) {
					xfRecord.release();
					xfRecord = null;
				}
			}
		}
		return xfRecord;
	}
	
	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
	
	@Override
	public FormulaConstants.HorizontalAlignment getHorizontalAlign() {
		// General alignment follows the cell's type. Invalid and empty cells are left-aligned, and
		// logical and error values are centred. Numbers are right-aligned unless the display type
		// is text. Text, and numbers displayed as text, follow the reading order with left as the
		// default. Any other type keeps the general alignment.
		FormulaConstants.HorizontalAlignment align = super.getHorizontalAlign();
		if (align == FormulaConstants.HorizontalAlignment._cf_ha_general) {
			/* get the actual alignment (general alignment depends on the 
			 * value for the cell if formatting is not generic) */
			SpreadsheetStyles.NumberFormatCategory dt = style.getDisplayType();
			FormulaConstants.HorizontalAlignment defaultAlign = FormulaConstants.HorizontalAlignment._cf_ha_left;
			switch (sheet.getCellType(row, col)){
				default: return align;
				case _ct_invalid:
				case _ct_empty:
				{
					return defaultAlign; 
				}
				case _ct_text:
				{
					align = defaultAlign;
				}
				break; 
				case _ct_number:	
				{
					if (dt == SpreadsheetStyles.NumberFormatCategory._dt_text) {
						align = defaultAlign;
					} else {
						return FormulaConstants.HorizontalAlignment._cf_ha_right;
					}
				}
				break;
				case _ct_logical:
				case _ct_error_value: {
					return FormulaConstants.HorizontalAlignment._cf_ha_center;
				}
			}
			align = resolveHorizontalAlign(defaultAlign);
		}
		return align;
	}
}
