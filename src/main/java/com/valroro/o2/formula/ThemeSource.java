/*
 * Keeps the workbook part's sheet table and reads and writes the workbook-level settings stored in
 * its XML: the active tab, defined names and sheet elements. Each table entry is a SheetPart whose
 * sheetNode is its sheets/sheet element, so removeEntry and moveEntry change the vector and the
 * element tree together, and finish copies edited names back before saving. Positions in the table
 * differ from grid positions because only worksheet entries have grids; mapIndex and sheetIndexOf
 * convert between the two. getOrder writes a Style into the owner's StyleSheet as a new cell xf
 * and returns that xf's index.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * The sheet table of a workbook part (xl/workbook.xml): one SheetPart per sheets/sheet element in
 * document order, with the part it was read from and the package that owns it.
 */
class ThemeSource extends RefCounted {
    /**
     * Table entries in document order; a position here is a table index, which counts chart and
     * other non-worksheet entries too.
     */
    public ObjectVector sheets = null;
    /**
     * Gives getOrder its styles part, through workbookHolder; getOrder returns 0 when this is null
     * or does not hold a StyleSheet.
     */
    public WorkbookPart owner = null;
    /**
     * Parsed workbook part; getRoot takes its root element from here, and every XML lookup returns
     * null or -1 while this is null.
     */
    public XmlDeclaration declaration = null;
    /**
     * Built on the first getDefinedNames call and kept until dealloc, so later edits to the
     * definedNames element are not picked up.
     */
    protected ObjectVector definedNames = null;

    /**
     * The table starts empty, so size() is 0 until entries are added.
     */
    public ThemeSource() {
        this.sheets = BinaryIo.createCleared();
    }

    /**
     * Counts table entries of every kind, not only worksheets.
     */
    public int size() {
        return BinaryIo.countOf((ObjectList) this.sheets);
    }

    /**
     * No range check; callers pass an index below size(), and getSheet is the checked form.
     */
    public SheetPart get(int index) {
        return (SheetPart) BinaryIo.itemAt2(this.sheets, index);
    }

    /**
     * Returns null for a negative index or one at or past size(), instead of failing.
     */
    public SheetPart getSheet(int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        return get(index);
    }

    public boolean containsIndex(int index) {
        return getSheet(index) != null;
    }

    /** Index in the sheet table of the index-th worksheet (grids exist only for worksheets). */
    public int mapIndex(int index) {
        // Example: entries [worksheet, chart, worksheet] and index 1. At i=0 seen becomes 0, the
        // chart is skipped, at i=2 seen becomes 1 and the result is 2.
        int count = size();
        int seen = -1;
        for (int i = 0; i < count; i++) {
            // seen is only incremented for worksheets, and && evaluates the comparison only after
            // the increment.
            if (get(i).isWorksheetPart() && ++seen == index) {
                return i;
            }
        }
        // Reached when index is negative or there are no more than index worksheets.
        return -1;
    }

    /** Worksheet index (grid index) of the sheet table entry at index, or -1. */
    public int sheetIndexOf(int index) {
        // A non-worksheet entry has no grid, so it has no grid index either.
        if (!containsIndex(index) || !get(index).isWorksheetPart()) {
            return -1;
        }
        // The grid index equals the number of worksheets before this entry; with [worksheet,
        // chart, worksheet], entry 2 gives 1.
        int result = 0;
        for (int i = 0; i < index; i++) {
            if (get(i).isWorksheetPart()) {
                result++;
            }
        }
        return result;
    }

    public int getDefaultIndex() {
        int active = getActiveIndex();
        // Without an activeTab attribute, the first table entry is used.
        return active != -1 ? active : 0;
    }

    /** The sheet with the given name, or the entry at fallback. */
    public SheetPart findPart(TextString name, int fallback) {
        int count = size();
        for (int i = 0; i < count; i++) {
            SheetPart part = get(i);
            TextString partName = part.getName();
            // Both names must be non-null. The first match in table order wins, so a duplicate
            // name later in the table is never returned.
            if (partName != null && name != null && partName.equals(name)) {
                return part;
            }
        }
        // No match gives the fallback entry, or null when fallback is out of range.
        return getSheet(fallback);
    }

    /** bookViews/workbookView@activeTab, or -1 when the workbook names none. */
    public int getActiveIndex() {
        XmlElement root = getRoot();
        if (root == null) {
            return -1;
        }
        XmlElement views = root.findChild("bookViews", 0);
        XmlElement view = views != null ? views.findChild("workbookView", 0) : null;
        if (view == null) {
            return -1;
        }
        TextString tab = view.getAttributeValue("activeTab");
        if (tab == null) {
            return -1;
        }
        // The attribute text is released as soon as its number has been read.
        int value = tab.intValue();
        tab.release();
        return value;
    }

    public void setActiveIndex(int index) {
        XmlElement root = getRoot();
        if (root == null) {
            return;
        }
        // Missing bookViews and workbookView elements are created, so the attribute always has
        // somewhere to go once a root exists.
        XmlElement views = root.getOrAddChild("bookViews", false);
        XmlElement view = views.getOrAddChild("workbookView", false);
        DrawingUtils.setIntAttribute(view, "activeTab", index);
    }

    /** definedNames/definedName entries of the workbook part. */
    public ObjectVector getDefinedNames() {
        if (this.definedNames == null) {
            this.definedNames = BinaryIo.createCleared();
            XmlElement root = getRoot();
            // With no root or no definedNames element, the cached vector stays empty.
            XmlElement names = root != null ? root.findChild("definedNames", 0) : null;
            int count = names != null ? names.getChildCount() : 0;
            for (int i = 0; i < count; i++) {
                XmlElement el = names.getChild(i);
                DefinedName name = new DefinedName(el);
                TextString local = el.getAttributeValue("localSheetId");
                // A name without localSheetId keeps the default value DefinedName gives it, which
                // marks a workbook-wide name.
                if (local != null) {
                    name.localSheetId = local.intValue();
                    local.release();
                }
                name.name = el.getAttributeValue("name");
                BinaryIo.insertItem(this.definedNames, name, true);
            }
        }
        return this.definedNames;
    }

    /** Whether the sheet's state attribute carries the given flag (1 hidden, 2 very hidden). */
    public boolean checkFlag(SheetPart part, int flag) {
        if (part == null) {
            return false;
        }
        int state = 0;
        // Maps the state to a bit, so flag 1 matches only hidden, flag 2 matches only veryHidden,
        // and flag 3 matches either; any other state gives 0 and never matches.
        if (BinaryIo.isEmptyOrEqual(part.codeName, "hidden")) {
            state = 1;
        } else if (BinaryIo.isEmptyOrEqual(part.codeName, "veryHidden")) {
            state = 2;
        }
        return (state & flag) != 0;
    }

    /** Takes the sheet out of the table and its element out of the workbook part. */
    public boolean removeEntry(SheetPart part) {
        // A part missing from the table or a null part gives -1, which the next check turns into
        // false.
        int index = part != null ? this.sheets.indexOf(part) : -1;
        if (index < 0 || index >= size()) {
            return false;
        }
        // The element is detached while the table still holds the part, and the vector entry is
        // removed after that.
        if (part.sheetNode != null) {
            XmlElement parent = getSheetsElement();
            if (parent != null) {
                parent.removeChild(part.sheetNode);
            }
        }
        BinaryIo.removeAt(this.sheets, index, false);
        return true;
    }

    /** Moves the table entry and its sheet element from one position to another. */
    public void moveEntry(int from, int to) {
        SheetPart part = getSheet(from);
        // Bounds for to are checked against the size before removal, so the last valid target
        // appends. Example: [A,B,C] with from 0 and to 2 gives [B,C,A].
        if (part == null || to < 0 || to >= size() || from == to) {
            return;
        }
        // Takes a reference before the entry leaves the vector, so the part is held between
        // removeAt and insertItem.
        part.retain();
        BinaryIo.removeAt(this.sheets, from, false);
        BinaryIo.insertItem(this.sheets, part, to, false);
        XmlElement parent = getSheetsElement();
        if (parent != null && part.sheetNode != null) {
            // The element gets the same treatment: it is held while it is removed and reinserted
            // at position to among the sheets children.
            part.sheetNode.retain();
            parent.removeChild(part.sheetNode);
            parent.insertChild(part.sheetNode, to, false);
        }
    }

    /** Writes back each sheet's name and state before the workbook part is saved. */
    public void finish() {
        int count = size();
        for (int i = 0; i < count; i++) {
            SheetPart part = get(i);
            // Entries without an element or without a name leave their element untouched.
            if (part.sheetNode != null && part.name != null) {
                part.sheetNode.setAttribute("name", part.name);
            }
        }
    }

    public XmlElement getRoot() {
        // The root element is stored in the encodingDecl field of the declaration.
        return this.declaration != null ? this.declaration.encodingDecl : null;
    }

    public XmlElement getSheetsElement() {
        XmlElement root = getRoot();
        return root != null ? root.findChild("sheets", 0) : null;
    }

    @Override
    public void onDealloc() {
        // Each vector is emptied with clearAll before the vector itself is released.
        BinaryIo.clearAll(this.sheets);
        if (this.sheets != null) {
            this.sheets.release();
            this.sheets = null;
        }
        BinaryIo.clearAll(this.definedNames);
        if (this.definedNames != null) {
            this.definedNames.release();
            this.definedNames = null;
        }
        if (this.declaration != null) {
            this.declaration.release();
            this.declaration = null;
        }
        // The owner is cleared without being released.
        this.owner = null;
    }

    /**
     * Writes a cell style into the workbook's styles part as a new cell xf, over a copy of the xf
     * it derives from: its number format code, fill (pattern and colours), font, the four border
     * sides, alignment and protection. Returns the new xf's index, 0 without a styles part.
     */
    public int getOrder(Style style) {
        StyleSheet styles = (this.owner != null && this.owner.workbookHolder instanceof StyleSheet)
                ? (StyleSheet) this.owner.workbookHolder : null;
        if (styles == null || style == null) {
            return 0;
        }
        int parentIndex = style.getParentIndex();
        // A parent index outside the cell xf table is treated as no parent, and the new xf is
        // copied from null.
        CellFormat4 parent = (parentIndex >= 0 && parentIndex < BinaryIo.countOf((ObjectList) styles.getCellXfs()))
                ? styles.getCellXf(parentIndex) : null;
        CellFormat4 xf = styles.copyCellXf(parent);
        DateFormat2 number = style.getNumberFormat();
        TextString code = number != null ? number.getFormat() : null;
        // A blank format code leaves the number format copied from the parent unchanged.
        if (!BinaryIo.isBlank(code)) {
            xf.setNumFmtId(styles.getNumFmtId(code));
            xf.setApplyNumberFormat(TriState._true);
        }
        PatternStyle background = style.getFill();
        if (background != null) {
            CellFill fill = styles.createFill();
            SpreadsheetStyles.PatternType pattern = background.getPatternType();
            // Finds the first pattern code from 0 to 18 that StyleMapper maps to the style's
            // pattern. If none matches, the fill keeps the pattern it was created with.
            for (int patternCode = 0; patternCode <= 18; patternCode++) {
                if (StyleMapper.toPatternType(patternCode, false) == pattern) {
                    fill.setPatternType(patternCode);
                    break;
                }
            }
            // -256 is no colour
            if (background.getForegroundColor() != -256) {
                fill.ensureFgColor().setRgb(background.getForegroundColor());
            }
            if (background.getBackgroundColor() != -256) {
                fill.ensureBgColor().setRgb(background.getBackgroundColor());
            }
            // The new fill is taken to be the last one in the fills table.
            xf.setFillId(BinaryIo.countOf((ObjectList) styles.getFills()) - 1);
            xf.setApplyFill(TriState._true);
        }
        NumberStyle font = style.getFont();
        if (font != null) {
            // The font is built over a copy of the parent's font, or of font 0 without a parent.
            // The base font is released once it has been copied.
            FontRecord base = styles.getFont(parent != null ? parent.getFontId() : 0);
            FontRecord record = styles.copyFont(base);
            if (base != null) {
                base.release();
            }
            // A blank font name keeps the copied name, but every other font property below is
            // overwritten.
            if (!BinaryIo.isBlank(font.getFontName())) {
                record.setFontName(font.getFontName());
            }
            record.setFontSize(font.getFontSize());
            record.setBold(font.isBold());
            record.setItalic(font.isItalic());
            record.setUnderline(StyleMapper.toUnderline(font.getUnderlineStyle()));
            record.setStrike(font.isStrikethrough());
            record.setOutline(font.isOutline());
            record.setShadow(font.isShadow());
            record.setVertAlign(StyleMapper.toVertAlign(font.getVerticalAlign()));
            if (font.getColor() != -256) {
                record.getOrCreateColor().setRgb(font.getColor());
            }
            // An equal font already in the table is reused; otherwise the last font index, the
            // copy's, is used.
            int fontIndex = styles.indexOfFont(record);
            xf.setFontId(fontIndex >= 0 ? fontIndex : BinaryIo.countOf((ObjectList) styles.getFonts()) - 1);
            xf.setApplyFont(TriState._true);
        }
        QuadStyle border = style.getBorder();
        if (border != null) {
            ConditionalFormatBorder sides = styles.createBorder();
            // the same side order the reader takes them in: first, second, third, fourth
            copySide(sides.getTop(true), border.getFirst());
            copySide(sides.getLeft(true), border.getSecond());
            copySide(sides.getBottom(true), border.getThird());
            copySide(sides.getRight(true), border.getFourth());
            // As with fills, the border just created is taken to be the last one in the table.
            xf.setBorderId(BinaryIo.countOf((ObjectList) styles.getBorders()) - 1);
            xf.setApplyBorder(TriState._true);
        }
        ParagraphFormat3 alignment = style.getAlignment();
        if (alignment != null) {
            // Horizontal codes run from 1 (left) to 7 (distributed); any other alignment writes 0.
            switch (alignment.getAlignment()) {
                case _cf_ha_left: xf.setHorizontal(1); break;
                case _cf_ha_center: xf.setHorizontal(2); break;
                case _cf_ha_right: xf.setHorizontal(3); break;
                case _cf_ha_fill: xf.setHorizontal(4); break;
                case _cf_ha_justify: xf.setHorizontal(5); break;
                case _cf_ha_center_continuous: xf.setHorizontal(6); break;
                case _cf_ha_distributed: xf.setHorizontal(7); break;
                default: xf.setHorizontal(0); break;
            }
            // Top writes 0 and center writes 1; every other vertical alignment writes 2.
            switch (alignment.getVerticalAlignment()) {
                case _cf_va_top: xf.setVertical(0); break;
                case _cf_va_center: xf.setVertical(1); break;
                default: xf.setVertical(2); break;
            }
            xf.setIndent(alignment.getIndent());
            xf.setWrapText(alignment.isKeepNext());
            xf.setApplyAlignment(TriState._true);
        }
        ToggleProps protection = style.getProtection();
        if (protection != null) {
            // Locked follows the enabled flag and hidden follows the visible flag, and both are
            // always written as explicit true or false.
            xf.setLocked(protection.getEnabled() ? TriState._true : TriState._false);
            xf.setHidden(protection.getVisible() ? TriState._true : TriState._false);
            xf.setApplyProtection(TriState._true);
        }
        // The result is the last cell xf index, where the copy made by copyCellXf sits.
        return BinaryIo.countOf((ObjectList) styles.getCellXfs()) - 1;
    }

    private static void copySide(BorderSide target, Border edge) {
        // A missing target side or a missing source edge leaves that side as createBorder produced
        // it. The temporary BorderSide is released after the copy.
        if (target != null && edge != null) {
            BorderSide source = new BorderSide(edge);
            target.copyFrom(source);
            source.release();
        }
    }
}
