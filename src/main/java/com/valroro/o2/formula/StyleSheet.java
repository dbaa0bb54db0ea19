/*
 * Keeps the workbook's style sheet as lists of wrapper objects, one per child element of a section
 * in the workbook part's XML tree: fonts, fills, borders, number formats, cell formats, named
 * styles, differential formats and table styles. Each list is built by its getter on first use and
 * cached in a field until onDealloc releases it. Create methods add a wrapper to the cached list
 * and a matching child element to the XML section, then rewrite the section's count attribute, so
 * list position and element position stay in step. Copy methods build on the create methods, and
 * lookup methods scan a list linearly by comparison, name or id.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class StyleSheet extends StyleSheetBuilder
{
	/**
	 * Leaves every cached list null, so each one is read from the XML the first time its getter
	 * runs rather than at construction.
	 */
	public StyleSheet(WorkbookPart model)
	{
		super(model);

		this.cellXfs = null;
		this.cellStyleXfs = null;
		this.fonts = null;
		this.fills = null;
		this.borders = null;
		this.numFmts = null;
		this.cellStyles = null;
		this.dxfs = null;
		this.tableStyles = null;
	}

	/**
	 * Cached wrapper lists, one per style section; each is null until its getter loads it, and
	 * onDealloc sets it back to null. cellXfs and cellStyleXfs are filled through loadSection, the
	 * other seven by their own getters.
	 */
	public ObjectVector cellXfs;
	public ObjectVector cellStyleXfs;
	public ObjectVector fonts;
	public ObjectVector fills;
	public ObjectVector borders;
	public ObjectVector numFmts;
	public ObjectVector cellStyles;
	public ObjectVector dxfs;
	public ObjectVector tableStyles;

	/**
	 * Returns the position of the first stored border for which isSameAs(style) holds, or -1 when
	 * none does or the list is empty; isSameAs is called on the stored entry with the argument,
	 * not the other way round.
	 */
	public int indexOfBorder(ConditionalFormatBorder style)
	{
		ObjectVector borders = this.getBorders();

		int count = BinaryIo.countOf((ObjectList)(borders));

		for (int index = 0; index < count; index++)
		{
			ConditionalFormatBorder border = (ConditionalFormatBorder)BinaryIo.itemAt2(borders, index);

			if (border.isSameAs(style))
			{
				return index;
			}
		}

		return -1;
	}

	/**
	 * Same linear search as indexOfBorder, using matches on each stored fill; -1 when no fill
	 * matches.
	 */
	public int indexOfFill(CellFill fill)
	{
		ObjectVector fills = this.getFills();

		int count = BinaryIo.countOf((ObjectList)fills);

		for (int index = 0; index < count; index++)
		{
			CellFill test = (CellFill)BinaryIo.itemAt2(fills, index);

			if (test.matches(fill))
			{
				return index;
			}
		}

		return -1;
	}

	/**
	 * Same linear search over fonts with isSameAs; the first match wins when several fonts are
	 * alike.
	 */
	public int indexOfFont(FontRecord font)
	{
		ObjectVector fonts = this.getFonts();

		int count = BinaryIo.countOf((ObjectList)fonts);

		for (int index = 0; index < count; index++)
		{
			FontRecord test = (FontRecord)BinaryIo.itemAt2(fonts, index);

			if (test.isSameAs(font))
			{
				return index;
			}
		}

		return -1;
	}

	/**
	 * Wraps each child of the named section in a CellFormat4 and returns the wrappers in child
	 * order; a missing section yields an empty list, not null. Every child is wrapped as a cell
	 * format whatever the section name.
	 */
	public ObjectVector loadSection(String sectionName)
	{
		ObjectVector items = BinaryIo.createCleared();
		XmlElement section = owner.getWorkbookPart().encodingDecl.findChild(sectionName, 0);

		if (section != null)
		{
			ObjectVector styles = section.getChildren();

			int count = BinaryIo.countOf((ObjectList)styles);
			for (int index = 0; index < count; index++)
			{
				XmlElement xf = (XmlElement)BinaryIo.itemAt2(styles, index);
				CellFormat4 cellXf = new CellFormat4(this);
				BinaryIo.insertItem(items, cellXf, false);
				cellXf.format = xf;
			}
		}

		return items;
	}

	/**
	 * Adds a new font to the cached list and a font element to the fonts section, creating the
	 * section if it is absent.
	 */
	public FontRecord createDefaultFont(boolean createDefaults)
	{
		// The list must be loaded before the XML child is added: if it were first built after
		// addChild, the loader would already wrap the new element and the insert below would add
		// it a second time.
		ObjectVector fonts = this.getFonts();

		FontRecord newFont = new FontRecord(this);
		BinaryIo.insertItem(fonts, newFont, false);

		XmlElement root = owner.getWorkbookPart().encodingDecl.getOrAddChild("fonts", false);
		newFont.format = root.addChild("font", false);

		// With createDefaults false the font element stays empty, to be filled by the caller, as
		// copyFont does.
		if (createDefaults)
		{
			newFont.format.addChildWithAttribute("sz", "val", new TextString("11"));
			newFont.format.addChildWithAttribute("color", "theme", BinaryIo.constantText(2));
			newFont.format.addChildWithAttribute("name", "val", new TextString("Calibri"));
			newFont.format.addChildWithAttribute("family", "val", new TextString("2"));
			newFont.format.addChildWithAttribute("scheme", "val", new TextString("minor"));
		}

		// The count attribute is rewritten from the list size, so a section holding 3 fonts gets
		// count 4 after this call; the temporary text is released once it is set.
		TextString text = BinaryIo.formatPadded(BinaryIo.sizeOf((ObjectList)fonts), 0);
		root.setAttribute("count", text);
		if (text != null) { text.release(); }

		return newFont;
	}

	/**
	 * Returns the entry at the index without calling retain, unlike getFont, getFill and
	 * getBorder.
	 */
	public CellFormat4 getCellXf(int index)
	{
		return ((CellFormat4)BinaryIo.itemAt((ObjectList)this.getCellXfs(), index));
	}

	/**
	 * Always creates a new cell format, even for a null source, in which case the result keeps the
	 * zero ids set by createCellXf.
	 */
	public CellFormat4 copyCellXf(CellFormat4 src)
	{
		CellFormat4 dst = this.createCellXf();

		if (src != null)
		{
			// Ids and apply switches are copied unconditionally; the members below them only when
			// the source's matching flag bit is set, otherwise the copy keeps what createCellXf
			// gave it.
			dst.setNumFmtId(src.getNumFmtId());
			dst.setFontId(src.getFontId());
			dst.setFillId(src.getFillId());
			dst.setBorderId(src.getBorderId());
			dst.setXfId(src.getXfId());

			dst.setApplyNumberFormat(src.getApplyNumberFormat());
			dst.setApplyFont(src.getApplyFont());
			dst.setApplyBorder(src.getApplyBorder());
			dst.setApplyFill(src.getApplyFill());
			dst.setApplyProtection(src.getApplyProtection());

			// Protection related members are copied only when set.
			if (src.hasFlag(32)) { dst.setHidden(src.getHidden()); }
			if (src.hasFlag(64)) { dst.setLocked(src.getLocked()); }

			dst.setApplyAlignment(src.getApplyAlignment());

			// Alignment related members are copied only when set.
			if (src.hasFlag(1024)) { dst.setJustifyLastLine(src.getJustifyLastLine()); }
			if (src.hasFlag(4096)) { dst.setShrinkToFit(src.getShrinkToFit()); }
			if (src.hasFlag(65536)) { dst.setWrapText(src.getWrapText()); }
			if (src.hasFlag(16384)) { dst.setHorizontal(src.getHorizontal()); }
			if (src.hasFlag(32768)) { dst.setVertical(src.getVertical()); }
			if (src.hasFlag(512)) { dst.setIndent(src.getIndent()); }
			if (src.hasFlag(2048)) { dst.setReadingOrder(src.getReadingOrder()); }
			if (src.hasFlag(8192)) { dst.setTextRotation(src.getTextRotation()); }

			// Boolean members are copied only when set.
			if (src.hasFlag(128)) { dst.setPivotButton(src.getPivotButton()); }
			if (src.hasFlag(256)) { dst.setQuotePrefix(src.getQuotePrefix()); }
		}

		return dst;
	}

	/**
	 * Creates a new border and, given a source, copies both diagonal switches and each of the five
	 * sides into the same side of the copy.
	 */
	public ConditionalFormatBorder copyBorder(ConditionalFormatBorder src)
	{
		ConditionalFormatBorder dst = this.createBorder();

		if (src != null)
		{
			dst.setDiagonalUp(src.getDiagonalUp());
			dst.setDiagonalDown(src.getDiagonalDown());

			BorderSide dstSide;
			BorderSide dstEnd;
			BorderSide dstSt;
			BorderSide dstEnd2;
			BorderSide dstSt2;
			BorderSide srcSide;
			BorderSide srcEnd;
			BorderSide srcSt;
			BorderSide srcEnd2;
			BorderSide srcSt2;

			// The variable names do not follow the sides: left goes through dstSide, right through
			// dstEnd, top through dstSt, bottom through dstEnd2 and diagonal through dstSt2, and
			// the src variables pair up the same way.
			dstSide = dst.getLeft(true);
			dstEnd = dst.getRight(true);
			dstSt = dst.getTop(true);
			dstEnd2 = dst.getBottom(true);
			dstSt2 = dst.getDiagonal(true);

			srcSide = src.getLeft(true);
			srcEnd = src.getRight(true);
			srcSt = src.getTop(true);
			srcEnd2 = src.getBottom(true);
			srcSt2 = src.getDiagonal(true);

			// Every side of both borders is fetched before any copying starts, and each copyFrom
			// pairs two sides of the same kind.
			dstSide.copyFrom(srcSide);
			dstEnd.copyFrom(srcEnd);
			dstSt.copyFrom(srcSt);
			dstEnd2.copyFrom(srcEnd2);
			dstSt2.copyFrom(srcSt2);
		}

		return dst;
	}

	/**
	 * Linear scan by name through matchesText; returns the first match as held in the list,
	 * without a retain, or null when none matches.
	 */
	public NamedStyle getCellStyleByName(String name)
	{
		int count = BinaryIo.countOf((ObjectList)(this.getCellStyles()));

		for (int index = 0; index < count; index++)
		{
			NamedStyle style = (NamedStyle)BinaryIo.itemAt2(this.getCellStyles(), index);

			if (BinaryIo.matchesText(style.getStyleName(), name))
			{
				return style;
			}
		}

		return null;
	}

	/**
	 * Adds a fill whose element holds a patternFill of type none, keeping list and section in step
	 * as createDefaultFont does, and rewrites the fills count.
	 */
	public CellFill createFill()
	{
		ObjectVector fills = this.getFills();

		CellFill fill = new CellFill(this);
		BinaryIo.insertItem(fills, fill, false);

		XmlElement root = owner.getWorkbookPart().encodingDecl.getOrAddChild("fills", false);
		fill.format = root.addChild("fill", false);
		fill.format.addChildWithAttribute("patternFill", "patternType", new TextString("none"));

		TextString text = BinaryIo.formatPadded(BinaryIo.sizeOf((ObjectList)fills), 0);
		root.setAttribute("count", text);
		if (text != null) { text.release(); }

		return fill;
	}

	/**
	 * Starts from createFill's none pattern; foreground, background and pattern type replace it
	 * only when their flag bits 4, 2 and 1 are set on the source, and a null source returns the
	 * plain new fill.
	 */
	public CellFill copyFill(CellFill src)
	{
		CellFill dst = this.createFill();

		if (src != null)
		{
			if (src.hasFlag(4))
			{
				dst.ensureFgColor().copyFrom(src.fgColor);
			}

			if (src.hasFlag(2))
			{
				dst.ensureBgColor().copyFrom(src.bgColor);
			}

			if (src.hasFlag(1))
			{
				dst.setPatternType(src.getPatternType());
			}
		}

		return dst;
	}

	/**
	 * Returns the font at the index with one retain added, or null; the caller holds that extra
	 * reference.
	 */
	public FontRecord getFont(int index)
	{
		FontRecord font = (FontRecord)BinaryIo.itemAt((ObjectList)this.getFonts(), index);

		if (font != null)
		{
			font.retain();
		}

		return font;
	}

	public FontRecord copyFont(FontRecord src)
	{
		// Fall back to the first font; without any font, the new one gets default values.
		if (src == null) { src = (FontRecord)BinaryIo.getFirstElement(this.getFonts()); }

		// Defaults are written only when no source was given and the font list was empty;
		// getFirstElement runs before the new font is added, so the new font is never its own
		// source.
		FontRecord dst = this.createDefaultFont(src == null);

		if (src != null)
		{
			// Members are copied only when set.
			if (src.hasFlag(16)) { dst.setBold(src.isBold()); }
			// The color is copied through its own object.
			ColorSpec color = src.getColor();
			// Unlike the flagged members, the color is copied whenever the source has a color
			// object.
			if (color != null) { dst.getOrCreateColor().copyFrom(color); }
			if (src.hasFlag(8)) { dst.setFontSize(src.getFontSize()); }
			if (src.hasFlag(128)) { dst.setUnderline(src.getUnderline()); }
			if (src.hasFlag(64)) { dst.setItalic(src.isItalic()); }
			if (src.hasFlag(1)) { dst.setFontName(src.getFontName()); }
			if (src.hasFlag(2)) { dst.setFamily(src.getFamily()); }
			if (src.hasFlag(4)) { dst.setCharset(src.getCharset()); }
			if (src.hasFlag(16384)) { dst.setScheme(src.getScheme()); }

			// Remaining members are copied only when set.
			if (src.hasFlag(256)) { dst.setStrike(src.isStrike()); }
			if (src.hasFlag(512)) { dst.setCondense(src.isCondense()); }
			if (src.hasFlag(1024)) { dst.setExtend(src.isExtend()); }
			if (src.hasFlag(2048)) { dst.setOutline(src.isOutline()); }
			if (src.hasFlag(4096)) { dst.setShadow(src.isShadow()); }
			if (src.hasFlag(8192)) { dst.setVertAlign(src.getVertAlign()); }
		}

		return dst;
	}

	/**
	 * Returns the first table style whose name equals the argument, retained, or null when none
	 * matches.
	 */
	public TableStyle2 getTableStyle(TextString name)
	{
		int count = BinaryIo.countOf((ObjectList)(this.getTableStyles()));

		TableStyle2 style = null;
		for (int index = 0; index < count; index++)
		{
			TableStyle2 test = (TableStyle2)BinaryIo.itemAt2(this.getTableStyles(), index);

			// The argument is passed first to isEqual; the loop stops at the first equal name.
			if (BinaryIo.isEqual(name, test.getName()))
			{
				style = test;
				break;
			}
		}

		if (style != null)
		{
			style.retain();
		}

		return style;
	}

	/**
	 * Returns the id of the stored format whose code equals format, and adds a new numFmt entry
	 * with a fresh id when none matches.
	 */
	public int getNumFmtId(TextString format)
	{
		ObjectVector numFmts = this.getNumFmts();

		// The running maximum starts at 163, so a new id is never below 164: with no stored
		// formats the first new id is 164, and with ids 164 and 170 stored the next is 171.
		int numFmtId = 163;
		int count = BinaryIo.countOf((ObjectList)numFmts);
		int foundId = 0;

		for (int index = 0; index < count; index++)
		{
			NumberFormat2 numFmt = (NumberFormat2)BinaryIo.itemAt2(numFmts, index);

			TextString formatCode = numFmt.getFormatCode();

			if (BinaryIo.isEqual(format, formatCode))
			{
				foundId = numFmt.getNumFmtId();
				break;
			}

			// The loop breaks at a match, so the maximum covers only entries scanned before it; it
			// is used only when nothing matched, by which point every entry was scanned.
			numFmtId = MathUtil.max(numFmtId, numFmt.getNumFmtId());
		}

		// An id of zero means no usable match, so a new format is added.
		if (foundId == 0)
		{
			foundId = numFmtId + 1;

			NumberFormat2 numFmt = new NumberFormat2(this);
			BinaryIo.insertItem(numFmts, numFmt, false);

			// The numFmts section is fetched or added with position argument 0, unlike the other
			// sections.
			XmlElement root = owner.getWorkbookPart().encodingDecl.getOrAddChildAt("numFmts", false, 0);
			numFmt.format = root.addChild("numFmt", false);

			numFmt.setNumFmtId(foundId);
			numFmt.setFormatCode(format);

			// The count is rewritten from the list size after the insert, as in the other create
			// paths.
			TextString text = BinaryIo.formatPadded(BinaryIo.sizeOf((ObjectList)numFmts), 0);
			root.setAttribute("count", text);
			if (text != null) { text.release(); }
		}

		return foundId;
	}

	/**
	 * Looks up by id rather than by position and retains the match; null when no stored format has
	 * that id.
	 */
	public NumberFormat2 getNumFmt(int id)
	{
		ObjectVector numFmts = this.getNumFmts();

		int count = BinaryIo.countOf((ObjectList)numFmts);

		NumberFormat2 numFmt = null;
		for (int index = 0; index < count; index++)
		{
			NumberFormat2 test = (NumberFormat2)BinaryIo.itemAt2(numFmts, index);

			if (id == test.getNumFmtId())
			{
				numFmt = test;
				break;
			}
		}

		if (numFmt != null)
		{
			numFmt.retain();
		}

		return numFmt;
	}

	/**
	 * Loads the cell formats once through loadSection; later calls return the cached list.
	 */
	public ObjectVector getCellXfs()
	{
		if (this.cellXfs == null)
		{
			this.cellXfs = this.loadSection("cellXfs");
		}
		return this.cellXfs;
	}

	public CellFill getFill(int index)
	{
		CellFill fill = (CellFill)BinaryIo.itemAt((ObjectList)this.getFills(), index);

		if (fill != null)
		{
			fill.retain();
		}

		return fill;
	}

	/**
	 * Same one-time loading as getCellXfs, for the cellStyleXfs section.
	 */
	public ObjectVector getCellStyleXfs()
	{
		if (this.cellStyleXfs == null)
		{
			this.cellStyleXfs = this.loadSection("cellStyleXfs");
		}
		return this.cellStyleXfs;
	}

	/**
	 * Positional lookup in the differential formats, returned without a retain.
	 */
	public DifferentialFormat getDxf(int index)
	{
		return ((DifferentialFormat)BinaryIo.itemAt((ObjectList)this.getDxfs(), index));
	}

	/**
	 * Returns the border at the index with one retain added, or null.
	 */
	public ConditionalFormatBorder getBorder(int index)
	{
		ConditionalFormatBorder border = (ConditionalFormatBorder)BinaryIo.itemAt((ObjectList)this.getBorders(), index);

		if (border != null)
		{
			border.retain();
		}

		return border;
	}

	/**
	 * Adds a cell format whose numFmt, font, fill, border and xf ids all start at 0, and rewrites
	 * the cellXfs count.
	 */
	public CellFormat4 createCellXf()
	{
		// Loading the list first keeps the new element from being wrapped twice, as in
		// createDefaultFont.
		ObjectVector items = this.getCellXfs();

		CellFormat4 xf = new CellFormat4(this);
		BinaryIo.insertItem(items, xf, false);

		XmlElement root = owner.getWorkbookPart().encodingDecl.getOrAddChild("cellXfs", false);
		xf.format = root.addChild("xf", false);

		xf.setNumFmtId(0);
		xf.setFontId(0);
		xf.setFillId(0);
		xf.setBorderId(0);
		xf.setXfId(0);

		// Automatically update the count of xfs.
		TextString text = BinaryIo.formatPadded(BinaryIo.sizeOf((ObjectList)items), 0);
		root.setAttribute("count", text);
		if (text != null) { text.release(); }

		return xf;
	}

	/**
	 * Builds the font list once from the children of the fonts section, one FontRecord per child
	 * in document order; with no section the list stays empty and is not rebuilt later, since the
	 * field is then non-null.
	 */
	public ObjectVector getFonts()
	{
		if (this.fonts == null)
		{
			this.fonts = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("fonts", 0);

			if (root != null)
			{
				ObjectVector fonts = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)fonts);
				for (int index = 0; index < count; index++)
				{
					XmlElement font = (XmlElement)BinaryIo.itemAt2(fonts, index);
					FontRecord fontEntry = new FontRecord(this);
					BinaryIo.insertItem(this.fonts, fontEntry, false);
					fontEntry.format = font;
				}
			}
		}

		return this.fonts;
	}

	/**
	 * Same one-time loading as getFonts, wrapping each child of the fills section in a CellFill.
	 */
	public ObjectVector getFills()
	{
		if (this.fills == null)
		{
			this.fills = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("fills", 0);

			if (root != null)
			{
				ObjectVector fills = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)fills);
				for (int index = 0; index < count; index++)
				{
					XmlElement fill = (XmlElement)BinaryIo.itemAt2(fills, index);
					CellFill fillEntry = new CellFill(this);
					BinaryIo.insertItem(this.fills, fillEntry, false);
					fillEntry.format = fill;
				}
			}
		}

		return this.fills;
	}

	/**
	 * Same one-time loading, wrapping each child of the numFmts section in a NumberFormat2.
	 */
	public ObjectVector getNumFmts()
	{
		if (this.numFmts == null)
		{
			this.numFmts = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("numFmts", 0);

			if (root != null)
			{
				ObjectVector numFmts = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)numFmts);
				for (int index = 0; index < count; index++)
				{
					XmlElement numFmt = (XmlElement)BinaryIo.itemAt2(numFmts, index);
					NumberFormat2 numFmtEntry = new NumberFormat2(this);
					BinaryIo.insertItem(this.numFmts, numFmtEntry, false);
					numFmtEntry.format = numFmt;
				}
			}
		}

		return this.numFmts;
	}

	/**
	 * Same one-time loading, wrapping each child of the borders section in a
	 * ConditionalFormatBorder.
	 */
	public ObjectVector getBorders()
	{
		if (this.borders == null)
		{
			this.borders = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("borders", 0);

			if (root != null)
			{
				ObjectVector borders = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)borders);
				for (int index = 0; index < count; index++)
				{
					XmlElement border = (XmlElement)BinaryIo.itemAt2(borders, index);
					ConditionalFormatBorder borderEntry = new ConditionalFormatBorder(this);
					BinaryIo.insertItem(this.borders, borderEntry, false);
					borderEntry.format = border;
				}
			}
		}

		return this.borders;
	}

	/**
	 * Same one-time loading, wrapping each child of the cellStyles section in a NamedStyle.
	 */
	public ObjectVector getCellStyles()
	{
		if (this.cellStyles == null)
		{
			this.cellStyles = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("cellStyles", 0);

			if (root != null)
			{
				ObjectVector styles = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)styles);
				for (int index = 0; index < count; index++)
				{
					XmlElement style = (XmlElement)BinaryIo.itemAt2(styles, index);
					NamedStyle styleEntry = new NamedStyle(this);
					BinaryIo.insertItem(this.cellStyles, styleEntry, false);
					styleEntry.format = style;
				}
			}
		}

		return this.cellStyles;
	}

	/**
	 * Empties and releases each cached list and sets its field back to null, in the order the
	 * fields are declared.
	 */
	@Override
	public void onDealloc() {
		
		BinaryIo.clearAll(this.cellXfs);
		if (this.cellXfs != null) { this.cellXfs.release(); this.cellXfs = null; }

		BinaryIo.clearAll(this.cellStyleXfs);
		if (this.cellStyleXfs != null) { this.cellStyleXfs.release(); this.cellStyleXfs = null; }

		BinaryIo.clearAll(this.fonts);
		if (this.fonts != null) { this.fonts.release(); this.fonts = null; }

		BinaryIo.clearAll(this.fills);
		if (this.fills != null) { this.fills.release(); this.fills = null; }

		BinaryIo.clearAll(this.borders);
		if (this.borders != null) { this.borders.release(); this.borders = null; }

		BinaryIo.clearAll(this.numFmts);
		if (this.numFmts != null) { this.numFmts.release(); this.numFmts = null; }

		BinaryIo.clearAll(this.cellStyles);
		if (this.cellStyles != null) { this.cellStyles.release(); this.cellStyles = null; }

		BinaryIo.clearAll(this.dxfs);
		if (this.dxfs != null) { this.dxfs.release(); this.dxfs = null; }

		BinaryIo.clearAll(this.tableStyles);
		if (this.tableStyles != null) { this.tableStyles.release(); this.tableStyles = null; }
	}

	/**
	 * Same one-time loading, wrapping each child of the dxfs section in a DifferentialFormat.
	 */
	public ObjectVector getDxfs()
	{
		if (this.dxfs == null)
		{
			this.dxfs = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("dxfs", 0);

			if (root != null)
			{
				ObjectVector items = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)items);
				for (int index = 0; index < count; index++)
				{
					XmlElement dxf = (XmlElement)BinaryIo.itemAt2(items, index);
					DifferentialFormat newDxf = new DifferentialFormat(this);
					BinaryIo.insertItem(this.dxfs, newDxf, false);
					newDxf.format = dxf;
				}
			}
		}

		return this.dxfs;
	}

	/**
	 * Same one-time loading, wrapping each child of the tableStyles section in a TableStyle2.
	 */
	public ObjectVector getTableStyles()
	{
		if (this.tableStyles == null)
		{
			this.tableStyles = BinaryIo.createCleared();

			XmlElement root = owner.getWorkbookPart().encodingDecl.findChild("tableStyles", 0);

			if (root != null)
			{
				ObjectVector items = root.getChildren();

				int count = BinaryIo.countOf((ObjectList)items);
				for (int index = 0; index < count; index++)
				{
					XmlElement tableStyle = (XmlElement)BinaryIo.itemAt2(items, index);
					TableStyle2 newTableStyle = new TableStyle2(this);
					BinaryIo.insertItem(this.tableStyles, newTableStyle, false);
					newTableStyle.format = tableStyle;
				}
			}
		}

		return this.tableStyles;
	}

	/**
	 * Adds a border whose element carries empty left, right, top, bottom and diagonal children in
	 * that order, for copyBorder and other callers to fill, and rewrites the borders count.
	 */
	public ConditionalFormatBorder createBorder()
	{
		ObjectVector items = this.getBorders();

		ConditionalFormatBorder style = new ConditionalFormatBorder(this);
		BinaryIo.insertItem(items, style, false);

		XmlElement root = owner.getWorkbookPart().encodingDecl.getOrAddChild("borders", false);
		style.format = root.addChild("border", false);
		style.format.addChild("left", false);
		style.format.addChild("right", false);
		style.format.addChild("top", false);
		style.format.addChild("bottom", false);
		style.format.addChild("diagonal", false);

		// Automatically update the count of borders.
		TextString text = BinaryIo.formatPadded(BinaryIo.sizeOf((ObjectList)items), 0);
		root.setAttribute("count", text);
		if (text != null) { text.release(); }

		return style;
	}
}
