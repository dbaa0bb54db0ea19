/*
 * Wraps one sheet of an xlsx workbook: its entry in the workbook part, and its worksheet XML,
 * which is loaded on the first call to getRoot. Almost every accessor calls getRoot first, and
 * loadSheetPart runs only once, so the relationships, table definitions, extLst and conditional
 * formatting wrappers are all filled on first use. Row wrappers and hyperlinks are built lazily
 * from the XML and cached. Edits go straight into the XML elements; row and column inserts,
 * deletes and moves rewrite each cell's r attribute and then shift the table ranges. The
 * conditional formatting wrappers serve two purposes: findRule searches them for a cell, and
 * toRuleSettings converts them into the engine's rule records for the grid's rule cache.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

/**
 * One sheet of an xlsx workbook: its entry in the workbook part (name, sheetId, r:id, state) and,
 * once loaded, its worksheet part with the rows and cells of sheetData, its relationships and the
 * parts that hang off it. Edits from the grid are written straight into the worksheet XML.
 */
class SheetPart extends RefCounted {
    /**
     * SpreadsheetML main namespace URI; getMainNamespace passes it to resolveNamespace on the
     * worksheet root.
     */
    static final String MAIN_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    static final String WORKSHEET_REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";

    /** A legacy drawing part (comments' shapes) with the path it is written under. */
    static class VmlDrawing extends RefCounted {
        public XmlDeclaration drawingPart = null;
        public TextString drawingPath = null;
    }

    /**
     * Used to reach the owning WorkbookPart (workbook.owner) for part lookup, shared strings and
     * the style sheet. onDealloc sets it to null.
     */
    public ThemeSource workbook;
    public TextString name = null;
    /** sheetId attribute. */
    public TextString cachedSheetTitle = null;
    /** r:id attribute. */
    public TextString relationshipTarget = null;
    public TextString relationshipType = null;
    /** state attribute (visible, hidden, veryHidden). */
    public TextString codeName = null;
    /**
     * The sheet element in the workbook part. setName writes the name attribute onto it when it is
     * set.
     */
    public XmlElement sheetNode = null;
    /**
     * The parsed worksheet part. getRoot treats its encodingDecl as the worksheet root element.
     */
    public XmlDeclaration sheetPart = null;
    /**
     * Parsed from the part's rels file during loading. loadTableParts resolves tablePart r:ids
     * through it.
     */
    public WorksheetRelationship relationships = null;
    public TextString commentsPath = null;
    public XmlDeclaration commentsPart = null;
    public VmlDrawing vmlDrawing = null;
    /**
     * TableDefinition items built by loadTableParts. The shift and remove methods work on this
     * list in place.
     */
    public ObjectVector tableParts = null;
    public ObjectVector pivotTables = null;
    /**
     * ConditionalFormatting2 wrappers in document order. The list is created only once the
     * worksheet root has been found.
     */
    public ObjectVector conditionalFormattingList = null;
    /**
     * Cached by getPartPath after the first successful resolution.
     */
    protected TextString partPath = null;
    /**
     * SheetRow wrappers in sheetData order. getRows builds them, getOrCreateRow inserts in row
     * order, and deleteRowsInSheet removes from them.
     */
    protected ObjectVector rows = null;
    /**
     * HyperlinkReader wrappers, built once by getHyperlinks.
     */
    protected ObjectVector hyperlinks = null;
    protected ExtensionList2 extensionList = null;
    /**
     * Set at the start of loading, so a load that fails part way is never retried.
     */
    protected boolean loaded = false;

    public SheetPart(ThemeSource workbook) {
        this.workbook = workbook;
    }

    // ---- loading -------------------------------------------------------------------------------

    /** Reads the worksheet part named by r:id, its relationships, tables and conditional formats. */
    public void loadSheetPart() {
        if (this.loaded) {
            return;
        }
        // The flag is set before any work is done. getRoot, called further down, calls back into
        // this method, and the early return ends that recursion. A missing workbook or path also
        // returns with the flag already set.
        this.loaded = true;
        WorkbookPart book = this.workbook != null ? this.workbook.owner : null;
        TextString path = getPartPath();
        if (book == null || path == null) {
            return;
        }
        // The rels part sits next to the sheet part under the name DrawingUtils.relsPartName
        // gives. It is released once parsed, and so is its path.
        this.sheetPart = book.getPartByName(path);
        TextString relsPath = DrawingUtils.relsPartName(path);
        XmlDeclaration rels = book.getPartByName(relsPath);
        if (rels != null) {
            this.relationships = (WorksheetRelationship) book.parseRelationships(rels);
            rels.release();
        }
        if (relsPath != null) {
            relsPath.release();
        }
        XmlElement root = getRoot();
        if (root == null) {
            return;
        }
        // Only direct children of the root are scanned. Each conditionalFormatting element is
        // wrapped in order, a later extLst replaces an earlier one, and tableParts loads the table
        // definitions.
        this.conditionalFormattingList = BinaryIo.createCleared();
        ObjectVector children = root.getChildren();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("conditionalFormatting")) {
                BinaryIo.insertItem(this.conditionalFormattingList, new ConditionalFormatting2(child), false);
            } else if (child.equalsName("extLst")) {
                this.extensionList = new ExtensionList2(child);
            } else if (child.equalsName("tableParts")) {
                loadTableParts(book, child, path);
            }
        }
    }

    /**
     * For each tablePart, the r:id is looked up in the sheet relationships and the target resolved
     * against this sheet's path. The table part is then wrapped with its root's displayName. An
     * entry with no relationship, or whose part is not found, is skipped.
     */
    protected void loadTableParts(WorkbookPart book, XmlElement tablePartsEl, TextString path) {
        this.tableParts = BinaryIo.createCleared();
        int count = tablePartsEl.getChildCount();
        for (int i = 0; i < count; i++) {
            XmlElement el = tablePartsEl.getChild(i);
            TextString id = el.getAttributeValue("r:id");
            TextString target = (this.relationships != null && id != null) ? this.relationships.getTargetById(id) : null;
            if (target != null) {
                TextString tablePath = resolvePath(path, target);
                XmlDeclaration table = book.getPartByName(tablePath);
                if (table != null) {
                    TableDefinition def = new TableDefinition();
                    def.initialize(table, tablePath, this, table.encodingDecl.getAttributeValue("displayName"));
                    BinaryIo.insertItem(this.tableParts, def, false);
                }
            }
            // The attribute value is released whether or not the table was found.
            if (id != null) {
                id.release();
            }
        }
    }

    /** Resolves a relationship target against the folder of the part it belongs to. */
    static TextString resolvePath(TextString partPath, TextString target) {
        String t = target.toString();
        // A target that starts with '/' is package-absolute and is returned as is, leading slash
        // included.
        if (t.startsWith("/")) {
            return new TextString(t);
        }
        String base = partPath.toString();
        // base keeps the folder with its trailing slash; 'xl/worksheets/sheet1.xml' gives
        // 'xl/worksheets/'.
        base = base.substring(0, base.lastIndexOf('/') + 1);
        // Each '../' drops one folder. Searching from length - 2 skips the trailing slash, so
        // 'xl/worksheets/' with '../tables/table1.xml' gives 'xl/tables/table1.xml'.
        while (t.startsWith("../")) {
            t = t.substring(3);
            base = base.substring(0, base.lastIndexOf('/', base.length() - 2) + 1);
        }
        return new TextString(base + t);
    }

    /**
     * Loads the worksheet on first use. Returns null when the workbook, the path or the part is
     * missing.
     */
    public XmlElement getRoot() {
        loadSheetPart();
        return this.sheetPart != null ? this.sheetPart.encodingDecl : null;
    }

    public TextString getPartPath() {
        // The r:id is resolved through the workbook's relationships, then against the workbook
        // part's own path. Once cached, the path does not follow later changes to
        // relationshipTarget.
        if (this.partPath == null && this.workbook != null && this.workbook.owner != null
                && this.relationshipTarget != null) {
            TextString target = this.workbook.owner.resolveTarget(this.relationshipTarget);
            if (target != null) {
                this.partPath = resolvePath(this.workbook.owner.getWorkbookPath(), target);
            }
        }
        return this.partPath;
    }

    public boolean isWorksheetPart() {
        // Loads the part and tests only the root element's name.
        getRoot();
        return this.sheetPart != null && this.sheetPart.encodingDecl != null
                && this.sheetPart.encodingDecl.equalsName("worksheet");
    }

    public TextString getName() {
        return this.name;
    }

    public void setName(TextString value) {
        // The old name is released and the new one retained. The sheet element in the workbook
        // part also gets the new value, so the wrapper and the XML stay in step.
        if (this.name != null) {
            this.name.release();
        }
        this.name = value != null ? (TextString) value.retain() : null;
        if (this.sheetNode != null) {
            this.sheetNode.setAttribute("name", value);
        }
    }

    /** sheetPr@codeName of the worksheet. */
    public TextString getCodeName() {
        // Read from sheetPr on the worksheet root on each call; the codeName field is not
        // consulted.
        XmlElement root = getRoot();
        XmlElement pr = root != null ? root.findChild("sheetPr", 0) : null;
        return pr != null ? pr.getAttributeValue("codeName") : null;
    }

    public TextString getMainNamespace() {
        XmlElement root = getRoot();
        return root != null ? root.resolveNamespace(new TextString(MAIN_NS)) : null;
    }

    public WorksheetRelationship getRelationships() {
        // getRoot is called here only for its loading side effect, which fills the field returned.
        getRoot();
        return this.relationships;
    }

    public ObjectList getTableParts() {
        getRoot();
        return this.tableParts;
    }

    public ExtensionList2 getExtensionList() {
        getRoot();
        return this.extensionList;
    }

    public ObjectList getHyperlinks() {
        // Built once from the children of the first hyperlinks element. An absent element gives an
        // empty list, and later XML edits are not reflected.
        if (this.hyperlinks == null) {
            this.hyperlinks = BinaryIo.createCleared();
            XmlElement root = getRoot();
            XmlElement links = root != null ? root.findChild("hyperlinks", 0) : null;
            int count = links != null ? links.getChildCount() : 0;
            for (int i = 0; i < count; i++) {
                BinaryIo.insertItem(this.hyperlinks, new HyperlinkReader(links.getChild(i)), false);
            }
        }
        return this.hyperlinks;
    }

    // ---- sheet view and format -------------------------------------------------------------------

    protected XmlElement getSheetView(boolean create) {
        // With create, sheetViews and its first sheetView are added when absent. Without create,
        // null comes back when either is missing. Only the first sheetView is ever used.
        XmlElement root = getRoot();
        if (root == null) {
            return null;
        }
        XmlElement views = create ? root.getOrAddChild("sheetViews", false) : root.findChild("sheetViews", 0);
        if (views == null) {
            return null;
        }
        return create ? views.getOrAddChild("sheetView", false) : views.findChild("sheetView", 0);
    }

    public boolean isShowGridLines() {
        XmlElement view = getSheetView(false);
        // Grid lines and headers count as shown when there is no view or no attribute;
        // right-to-left counts as off.
        return view == null || view.getBooleanAttribute("showGridLines", true);
    }

    public boolean isShowRowColHeaders() {
        XmlElement view = getSheetView(false);
        return view == null || view.getBooleanAttribute("showRowColHeaders", true);
    }

    public boolean isRightToLeft() {
        XmlElement view = getSheetView(false);
        return view != null && view.getBooleanAttribute("rightToLeft", false);
    }

    /** The active cell of the sheet view's selection (column, row); returns tabSelected. */
    public boolean readSelectionRanges(IntHolder row, IntHolder column) {
        // The holders are left as passed when there is no view, selection or activeCell. The
        // return value is the tabSelected attribute, false when the view is missing.
        XmlElement view = getSheetView(false);
        if (view == null) {
            return false;
        }
        XmlElement selection = view.findChild("selection", 0);
        TextString active = selection != null ? selection.getAttributeValue("activeCell") : null;
        if (active != null) {
            BuiltinFormatIds.parseCellRef(active, row, column);
            active.release();
        }
        return view.getBooleanAttribute("tabSelected", false);
    }

    /** Whether the pane is frozen, with the number of frozen rows in rows. */
    public boolean readProtectionFlags(IntHolder rows) {
        XmlElement view = getSheetView(false);
        XmlElement pane = view != null ? view.findChild("pane", 0) : null;
        if (pane == null) {
            return false;
        }
        TextString state = pane.getAttributeValue("state");
        // The states frozen and frozenSplit both count as frozen. ySplit, which defaults to 0, is
        // written to rows even when the pane is not frozen.
        boolean frozen = BinaryIo.isEmptyOrEqual(state, "frozen") || BinaryIo.isEmptyOrEqual(state, "frozenSplit");
        if (state != null) {
            state.release();
        }
        rows.setValue(DrawingUtils.getIntAttribute(pane, "ySplit", 0));
        return frozen;
    }

    /** Frozen pane split: first row and column below/right of the split, and the top-left cell. */
    public boolean readFrozenPane(IntHolder startRow, IntHolder startCol, IntHolder endRow, IntHolder endCol) {
        XmlElement view = getSheetView(false);
        XmlElement pane = view != null ? view.findChild("pane", 0) : null;
        if (pane == null) {
            return false;
        }
        // xSplit and ySplit default to 0. Without topLeftCell, the end holders repeat the split
        // counts, so ySplit 2 gives endRow 2. The result is true when either split is positive.
        startCol.setValue(DrawingUtils.getIntAttribute(pane, "xSplit", 0));
        startRow.setValue(DrawingUtils.getIntAttribute(pane, "ySplit", 0));
        TextString topLeft = pane.getAttributeValue("topLeftCell");
        if (topLeft != null) {
            BuiltinFormatIds.parseCellRef(topLeft, endCol, endRow);
            topLeft.release();
        } else {
            endRow.setValue(startRow.getValue());
            endCol.setValue(startCol.getValue());
        }
        return startRow.getValue() > 0 || startCol.getValue() > 0;
    }

    /** The first range of the selection's sqref, or null. */
    public SelectionRange getSelectionRange() {
        XmlElement view = getSheetView(false);
        XmlElement selection = view != null ? view.findChild("selection", 0) : null;
        TextString sqref = selection != null ? selection.getAttributeValue("sqref") : null;
        if (sqref == null) {
            return null;
        }
        // Only the first space-separated range of sqref is used, so 'B2:C4 E5' gives B2:C4. A
        // single cell yields a range whose end equals its start, and an unparseable reference
        // gives null.
        String first = sqref.toString().trim().split(" ")[0];
        sqref.release();
        IntHolder r1 = new IntHolder(0), c1 = new IntHolder(0), r2 = new IntHolder(0), c2 = new IntHolder(0);
        TextString ref = new TextString(first);
        boolean ok = first.indexOf(':') >= 0 ? BuiltinFormatIds.parseCellRangeRef(ref, c1, r1, c2, r2)
                : BuiltinFormatIds.parseCellRef(ref, c1, r1);
        if (!ok) {
            return null;
        }
        if (first.indexOf(':') < 0) {
            r2.setValue(r1.getValue());
            c2.setValue(c1.getValue());
        }
        return new SelectionRange(c1.getValue(), r1.getValue(), c2.getValue(), r2.getValue(),
                SpreadsheetStyles.CellSelectionScope.values()[0]);
    }

    public void writeSelection(SelectionSet selection) {
        XmlElement view = getSheetView(true);
        if (view == null) {
            return;
        }
        // Any old selection is removed first, so a null or empty set leaves the view with no
        // selection at all.
        view.removeChildByName("selection");
        int count = selection != null ? BinaryIo.countOf((ObjectList) selection.ranges) : 0;
        if (count == 0) {
            return;
        }
        // sqref lists every range separated by spaces, and single cells are written without ':',
        // as in 'A1 C3:D5'. activeCell is the start of the first range.
        StringBuilder sqref = new StringBuilder();
        for (int i = 0; i < count; i++) {
            SelectionRange range = selection.getRange(i);
            if (i > 0) {
                sqref.append(' ');
            }
            sqref.append(cellRef(range.getStartRow(), range.getStartCol()));
            if (range.getEndRow() != range.getStartRow() || range.getEndCol() != range.getStartCol()) {
                sqref.append(':').append(cellRef(range.getEndRow(), range.getEndCol()));
            }
        }
        XmlElement el = view.addChild("selection", false);
        SelectionRange first = selection.getRange(0);
        el.setAttribute("activeCell", new TextString(cellRef(first.getStartRow(), first.getStartCol())));
        el.setAttribute("sqref", new TextString(sqref.toString()));
    }

    public void setActiveCell(int column, int row) {
        XmlElement view = getSheetView(true);
        if (view == null) {
            return;
        }
        // Reuses the first selection element or adds one, then collapses both activeCell and sqref
        // to the single cell.
        XmlElement selection = view.getOrAddChild("selection", false);
        String ref = cellRef(row, column);
        selection.setAttribute("activeCell", new TextString(ref));
        selection.setAttribute("sqref", new TextString(ref));
    }

    public void onSelectionChanged(int column, int row) {
        setActiveCell(column, row);
    }

    /**
     * Resets the changed mark (index 2, set when a cell under the rule changes) of the conditional
     * format rule with the given priority once the grid has applied it again.
     */
    public void clearFormulaFlag(int priority) {
        // Every rule with that priority, in every conditionalFormatting list, is reset, not only
        // the first one found.
        getRoot();
        int count = BinaryIo.countOf((ObjectList) this.conditionalFormattingList);
        for (int i = 0; i < count; i++) {
            ObjectList rules = ((ConditionalFormatting2) BinaryIo.itemAt2(this.conditionalFormattingList, i)).getAllRules();
            int ruleCount = BinaryIo.countOf(rules);
            for (int j = 0; j < ruleCount; j++) {
                ConditionalFormatRule rule = (ConditionalFormatRule) BinaryIo.itemAt2(rules, j);
                if (rule.getPriority() == priority) {
                    rule.setIndex(0);
                }
            }
        }
    }

    public void setSplitPane(int columns, int rows, int firstColumn, int firstRow) {
        XmlElement view = getSheetView(true);
        if (view == null) {
            return;
        }
        // The old pane is always removed. With no columns and no rows, no new pane is written.
        view.removeChildByName("pane");
        if (columns <= 0 && rows <= 0) {
            return;
        }
        // The pane becomes the first child of sheetView. xSplit and ySplit are written only when
        // positive.
        XmlElement pane = view.addChildAt("pane", false, 0);
        if (columns > 0) {
            DrawingUtils.setIntAttribute(pane, "xSplit", columns);
        }
        if (rows > 0) {
            DrawingUtils.setIntAttribute(pane, "ySplit", rows);
        }
        pane.setAttribute("topLeftCell", new TextString(cellRef(firstRow, firstColumn)));
        // activePane follows the splits present: both give bottomRight, rows only bottomLeft,
        // columns only topRight. The state is always frozen.
        pane.setAttribute("activePane", new TextString(columns > 0 && rows > 0 ? "bottomRight" : rows > 0 ? "bottomLeft" : "topRight"));
        pane.setAttribute("state", new TextString("frozen"));
    }

    public void resetPaneAndSelection() {
        // Nothing is created; a sheet with no view is left as it is.
        XmlElement view = getSheetView(false);
        if (view != null) {
            view.removeChildByName("pane");
            view.removeChildByName("selection");
        }
    }

    /** Maximum digit width in pixels of the workbook's default font (11pt Calibri: 7). */
    public double getDigitWidth() {
        return 7.0;
    }

    /** Default row height in points of the workbook's default font. */
    public double getLineHeight() {
        return 15.0;
    }

    // ---- rows and cells --------------------------------------------------------------------------

    protected XmlElement getSheetData(boolean create) {
        XmlElement root = getRoot();
        if (root == null) {
            return null;
        }
        XmlElement data = root.findChild("sheetData", 0);
        // When sheetData is missing and create is set, it goes right after the later of
        // sheetFormatPr and cols if that is a usable index; otherwise it is appended at the end of
        // the root.
        if (data == null && create) {
            int index = root.indexOfChildByName("sheetFormatPr", 0);
            int cols = root.indexOfChildByName("cols", 0);
            int at = Math.max(index, cols);
            data = at >= 0 && at != Integer.MAX_VALUE ? root.addChildAt("sheetData", false, at + 1)
                    : root.addChild("sheetData", false);
        }
        return data;
    }

    /** The row wrappers of sheetData, in document order. */
    public ObjectVector getRows() {
        // Built once from the row children of sheetData; other children are skipped. Later changes
        // must go through this class so the list and the XML stay matched.
        if (this.rows == null) {
            this.rows = BinaryIo.createCleared();
            XmlElement data = getSheetData(false);
            int count = data != null ? data.getChildCount() : 0;
            for (int i = 0; i < count; i++) {
                XmlElement el = data.getChild(i);
                if (el.equalsName("row")) {
                    SheetRow row = new SheetRow(this);
                    row.setElement(el);
                    BinaryIo.insertItem(this.rows, row, false);
                }
            }
        }
        return this.rows;
    }

    public SheetRow findRow(int rowIndex) {
        // Linear search on each wrapper's rowIndex; null when no row has that index.
        ObjectVector list = getRows();
        int count = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < count; i++) {
            SheetRow row = (SheetRow) BinaryIo.itemAt2(list, i);
            if (row.getRowIndex() == rowIndex) {
                return row;
            }
        }
        return null;
    }

    /** The row with that index, inserted in order in both the list and sheetData when missing. */
    public SheetRow getOrCreateRow(int rowIndex) {
        SheetRow row = findRow(rowIndex);
        if (row != null) {
            return row;
        }
        ObjectVector list = getRows();
        int count = BinaryIo.countOf((ObjectList) list);
        // The position is the first row with a larger index, or the end. For rows 1, 4, 7 and
        // rowIndex 5 it is 2. The same position is used for the element in sheetData and the
        // wrapper in the list, so both stay sorted.
        int position = count;
        for (int i = 0; i < count; i++) {
            if (((SheetRow) BinaryIo.itemAt2(list, i)).getRowIndex() > rowIndex) {
                position = i;
                break;
            }
        }
        // Creates sheetData when the sheet has none yet.
        XmlElement data = getSheetData(true);
        XmlElement el = data.addChildAt("row", false, position);
        row = new SheetRow(this);
        row.setElement(el);
        row.setRowIndex(rowIndex);
        BinaryIo.insertItem(list, row, position, false);
        return row;
    }

    public CellFormula findCell(int column, int row) {
        // Finds the row first, then asks it for the cell by column. Null when either is missing.
        SheetRow r = findRow(row);
        return r != null ? r.findRow(column) : null;
    }

    protected CellFormula getOrCreateCell(int row, int column) {
        // Takes row first, unlike the public setters below, and creates the row and the cell as
        // needed.
        return getOrCreateRow(row).getOrCreateRow(column);
    }

    // The cell setters take the grid's order, column first, as the sheet writer hands them on.
    public CellFormula setNumericCell(int column, int row, double value) {
        CellFormula cell = getOrCreateCell(row, column);
        cell.setNumber(value);
        return cell;
    }

    public CellFormula setSharedStringCell(int column, int row, TextString text) {
        CellFormula cell = getOrCreateCell(row, column);
        cell.setCellValue(text);
        return cell;
    }

    public CellFormula setCellStringAt(int column, int row, TextString text) {
        CellFormula cell = getOrCreateCell(row, column);
        cell.setString(text);
        return cell;
    }

    public CellFormula setCellBoolean(int column, int row, boolean value) {
        CellFormula cell = getOrCreateCell(row, column);
        cell.setBool(value);
        return cell;
    }

    public CellFormula setFormulaCell(int column, int row, StyleRecord formula) {
        CellFormula cell = getOrCreateCell(row, column);
        cell.setFormula(formula);
        return cell;
    }

    /** Empties the cell's content; the cell element stays when it carries a style. */
    public CellFormula removeCell(int column, int row) {
        CellFormula cell = findCell(column, row);
        if (cell != null) {
            cell.clearContent();
        }
        return cell;
    }

    /** Sets the cell's style index; -1 takes the style off. */
    public void setCellStyleId(int column, int row, int styleId) {
        // A negative styleId never creates a cell; a missing cell is then simply left alone.
        CellFormula cell = styleId >= 0 ? getOrCreateCell(row, column) : findCell(column, row);
        if (cell != null) {
            cell.setStyleIndex(styleId);
        }
    }

    public StyleRecord getFormulaAt(int row, int column) {
        // Row-first order here, unlike the setters. Null when the cell does not exist.
        CellFormula cell = findCell(column, row);
        return cell != null ? cell.getFormulaOrLoad() : null;
    }

    /** The shared-strings text at index, or null. */
    public TextString getSharedString(int index) {
        // Null when there is no workbook, no shared strings table or no entry at that index.
        SharedStringTable table = this.workbook != null && this.workbook.owner != null
                ? this.workbook.owner.getSharedStrings() : null;
        SharedStringEntry entry = table != null ? table.getEntry(index) : null;
        return entry != null ? entry.text : null;
    }

    /** Adds text to the shared strings and gives its index as text, the value of an s cell. */
    public TextString getName(TextString text) {
        // Unlike getSharedString, this creates the shared strings table when needed. getOrAddIndex
        // reuses the index of a text already present.
        SharedStringTable table = this.workbook.owner.getOrCreateSharedStrings();
        return BinaryIo.formatPadded(table.getOrAddIndex(text), 0);
    }

    /** The master cell (column, row) of shared formula si. */
    public boolean findSharedFormula(int sharedIndex, IntHolder column, IntHolder row) {
        // Cells are scanned in row order. The master is the first f element whose si equals
        // sharedIndex and which also carries ref, since only the master holds the range. The
        // holders are written only when it is found.
        ObjectVector list = getRows();
        int rowCount = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < rowCount; i++) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            ObjectVector cells = r.getRows();
            int cellCount = BinaryIo.countOf((ObjectList) cells);
            for (int j = 0; j < cellCount; j++) {
                CellFormula cell = (CellFormula) BinaryIo.itemAt2(cells, j);
                XmlElement f = cell.getFormulaElement().findChild("f", 0);
                if (f == null) {
                    continue;
                }
                TextString si = f.getAttributeValue("si");
                TextString ref = f.getAttributeValue("ref");
                boolean master = si != null && ref != null && si.intValue() == sharedIndex;
                if (si != null) {
                    si.release();
                }
                if (ref != null) {
                    ref.release();
                }
                if (master) {
                    // getRowRef gives the cell's column here, as in the other shift methods.
                    column.setValue(cell.getRowRef());
                    row.setValue(r.getRowIndex());
                    return true;
                }
            }
        }
        return false;
    }

    public boolean resolveReference(int sharedIndex, IntHolder column, IntHolder row) {
        // Same lookup as findSharedFormula, under the name the grid calls.
        return findSharedFormula(sharedIndex, column, row);
    }

    /** Loads the formula of every cell, so shared and array formulas are read before edits. */
    public void expandArrayFormulas() {
        ObjectVector list = getRows();
        int rowCount = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < rowCount; i++) {
            ObjectVector cells = ((SheetRow) BinaryIo.itemAt2(list, i)).getRows();
            int cellCount = BinaryIo.countOf((ObjectList) cells);
            for (int j = 0; j < cellCount; j++) {
                ((CellFormula) BinaryIo.itemAt2(cells, j)).getFormulaOrLoad();
            }
        }
    }

    // ---- rows and columns: size, visibility, outline ---------------------------------------------

    protected XmlElement getColumnElement(int column, boolean create) {
        XmlElement root = getRoot();
        if (root == null) {
            return null;
        }
        XmlElement cols = root.findChild("cols", 0);
        if (cols == null) {
            if (!create) {
                return null;
            }
            // A new cols element goes just before sheetData, or is appended when sheetData is not
            // found.
            int data = root.indexOfChildByName("sheetData", 0);
            cols = data >= 0 && data != Integer.MAX_VALUE ? root.addChildAt("cols", false, data) : root.addChild("cols", false);
        }
        int count = cols.getChildCount();
        int position = count;
        for (int i = 0; i < count; i++) {
            XmlElement col = cols.getChild(i);
            // col elements hold 1-based inclusive spans, converted here to zero-based to compare
            // with column.
            int min = DrawingUtils.getIntAttribute(col, "min", 0) - 1;
            int max = DrawingUtils.getIntAttribute(col, "max", 0) - 1;
            if (column >= min && column <= max) {
                // Without create, the spanning element is returned as is, so a read sees the
                // span's shared settings. An element covering exactly this column is returned as
                // is in both modes.
                if (!create || (min == column && max == column)) {
                    return col;
                }
                // split the span so this column gets its own element
                DrawingUtils.setIntAttribute(col, "max", column);
                XmlElement copy = cols.addChildAt("col", false, i + 1);
                copyAttributes(col, copy);
                DrawingUtils.setIntAttribute(copy, "min", column + 1);
                DrawingUtils.setIntAttribute(copy, "max", column + 1);
                if (max > column) {
                    XmlElement rest = cols.addChildAt("col", false, i + 2);
                    copyAttributes(col, rest);
                    DrawingUtils.setIntAttribute(rest, "min", column + 2);
                    DrawingUtils.setIntAttribute(rest, "max", max + 1);
                }
                // When the column was the first of the span, the original now covers nothing and
                // is removed; copy keeps its own reference.
                if (min == column) {
                    cols.removeChild(i);
                }
                return copy;
            }
            // col children are taken as sorted by min. The scan stops at the first span that
            // starts past the column, and a new element goes at that index.
            if (min > column) {
                position = i;
                break;
            }
        }
        if (!create) {
            return null;
        }
        XmlElement col = cols.addChildAt("col", false, position);
        DrawingUtils.setIntAttribute(col, "min", column + 1);
        DrawingUtils.setIntAttribute(col, "max", column + 1);
        // A new column element gets width 8.43 characters until the caller overwrites it.
        DrawingUtils.setDoubleAttribute(col, "width", 8.43);
        return col;
    }

    static void copyAttributes(XmlElement from, XmlElement to) {
        ObjectList attributes = from.getAttributes();
        int count = BinaryIo.countOf(attributes);
        for (int i = 0; i < count; i++) {
            // Each attribute is copied before it is appended, so the two elements do not share
            // attribute objects.
            to.appendAttribute((com.valroro.o2.xml.AttributeValue) ((com.valroro.o2.xml.AttributeValue) BinaryIo.itemAt2(attributes, i)).copy());
        }
    }

    /** Width in twentieths of a character, as the grid hands it over. */
    public void setColumnWidth(int first, int count, short width, TriState custom) {
        // Each column gets its own element, which splits shared spans. A width of 200 gives 10.0
        // characters.
        for (int c = first; c < first + count; c++) {
            XmlElement col = getColumnElement(c, true);
            DrawingUtils.setDoubleAttribute(col, "width", width / 20.0);
            // _invalid_bool leaves customWidth untouched. Otherwise it is written as true or
            // false.
            if (custom != TriState._invalid_bool) {
                DrawingUtils.setBooleanAttribute(col, "customWidth", custom == TriState._true);
            }
        }
    }

    public void setColumnHidden(int first, int count, boolean hidden) {
        for (int c = first; c < first + count; c++) {
            DrawingUtils.setBooleanAttribute(getColumnElement(c, true), "hidden", hidden);
        }
    }

    public void setColumnOutlineLevel(int column, int styleId) {
        XmlElement col = getColumnElement(column, true);
        // Writes styleId into the column's style attribute.
        DrawingUtils.setIntAttribute(col, "style", styleId);
    }

    /** Height in twentieths of a point, as the grid hands it over. */
    public void setRowHeight(int first, int count, short height, TriState custom) {
        for (int r = first; r < first + count; r++) {
            // Missing rows are created. A height of 300 gives 15.0 points.
            getOrCreateRow(r).setRowHeight(height / 20.0, custom);
        }
    }

    public void setRowHidden(int first, int count, boolean hidden) {
        for (int r = first; r < first + count; r++) {
            // The boolean is passed on as a TriState, so the row always gets an explicit value.
            getOrCreateRow(r).setHidden(hidden ? TriState._true : TriState._false);
        }
    }

    public void setRowAttribute(int row, int styleId) {
        getOrCreateRow(row).setStyleIndex(styleId);
    }

    // ---- inserting, deleting and moving ----------------------------------------------------------

    /** Inserts count empty rows before row: later rows and their cells move down. */
    public void insertRowsInSheet(int row, int count) {
        // Cells move first, then tables. Every row from row on moves down by count across all
        // columns; Integer.MAX_VALUE stands for the last row and column, and the deltas are passed
        // column first.
        shiftRows(row, count);
        shiftTables(row, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, count);
    }

    /** Deletes count rows from row on: their cells go, later rows move up. */
    public void deleteRowsInSheet(int row, int count) {
        ObjectVector list = getRows();
        XmlElement data = getSheetData(false);
        // The scan runs backwards so removeAt does not shift wrappers that are still to be
        // visited. Both the element and the wrapper go.
        for (int i = BinaryIo.countOf((ObjectList) list); --i >= 0;) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            int index = r.getRowIndex();
            if (index >= row && index < row + count) {
                data.removeChild(r.getElement());
                BinaryIo.removeAt(list, i, false);
            }
        }
        // With row 3 and count 2, rows 3 and 4 are removed and row 5 becomes 3; table ranges move
        // up the same way.
        shiftRows(row + count, -count);
        shiftTables(row, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0, -count);
    }

    protected void shiftRows(int from, int delta) {
        ObjectVector list = getRows();
        int count = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < count; i++) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            int index = r.getRowIndex();
            // Only rowIndex and each cell's r attribute change. List and XML positions stay put,
            // and every row at or past from moves by the same delta, so the order holds.
            if (index >= from) {
                r.setRowIndex(index + delta);
                ObjectVector cells = r.getRows();
                int cellCount = BinaryIo.countOf((ObjectList) cells);
                for (int j = 0; j < cellCount; j++) {
                    CellFormula cell = (CellFormula) BinaryIo.itemAt2(cells, j);
                    // The r attribute is rebuilt with the new row and the unchanged column.
                    cell.getFormulaElement().setAttribute("r", new TextString(cellRef(index + delta, cell.getRowRef())));
                }
            }
        }
    }

    public void insertColumnsInSheet(int column, int count) {
        shiftColumns(column, count);
        shiftTables(0, column, Integer.MAX_VALUE, Integer.MAX_VALUE, count, 0);
    }

    public void deleteColumnsInSheet(int column, int count) {
        ObjectVector list = getRows();
        int rowCount = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < rowCount; i++) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            // Cells in the deleted columns are taken out of each row and released before the later
            // columns shift left.
            for (int c = column; c < column + count; c++) {
                CellFormula removed = r.removeRow(c);
                if (removed != null) {
                    removed.release();
                }
            }
        }
        shiftColumns(column + count, -count);
        shiftTables(0, column, Integer.MAX_VALUE, Integer.MAX_VALUE, -count, 0);
    }

    protected void shiftColumns(int from, int delta) {
        ObjectVector list = getRows();
        int rowCount = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < rowCount; i++) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            ObjectVector cells = r.getRows();
            int cellCount = BinaryIo.countOf((ObjectList) cells);
            for (int j = 0; j < cellCount; j++) {
                CellFormula cell = (CellFormula) BinaryIo.itemAt2(cells, j);
                int column = cell.getRowRef();
                if (column >= from) {
                    // Both the cell's index and its r attribute move, so lookups by column and the
                    // saved XML agree.
                    cell.setIndex(column + delta);
                    cell.getFormulaElement().setAttribute("r", new TextString(cellRef(r.getRowIndex(), column + delta)));
                }
            }
        }
    }

    protected void shiftTables(int row, int column, int lastRow, int lastColumn, int columnDelta, int rowDelta) {
        // getTableParts loads the sheet when needed. Each table receives the block and the deltas,
        // column delta first.
        int count = BinaryIo.countOf(getTableParts());
        for (int i = 0; i < count; i++) {
            ((TableDefinition) BinaryIo.itemAt2(this.tableParts, i)).shiftRange(row, column, lastRow, lastColumn, columnDelta, rowDelta);
        }
    }

    /**
     * Shifts the tables for a block the grid moved: columnCount columns and rowCount rows from
     * (firstColumn, firstRow) to (toColumn, toRow), column first as the grid hands it on. The grid
     * has already written the moved cells and cleared their old places.
     */
    public void shiftCellRange(int firstColumn, int firstRow, int toColumn, int toRow, int columnCount, int rowCount) {
        // Moving 3 columns by 2 rows from (column 1, row 2) to (column 4, row 2) calls
        // shiftTables(2, 1, 3, 3, 3, 0).
        shiftTables(firstRow, firstColumn, firstRow + rowCount - 1, firstColumn + columnCount - 1, toColumn - firstColumn, toRow - firstRow);
    }

    /** Puts the cells of column mapping[i] at column firstColumn + i, rows firstRow to lastRow. */
    public void moveColumns(int[] mapping, int firstColumn, int firstRow, int lastColumn, int lastRow) {
        // All cells of a row are taken out before any is put back, so a swap or rotation does not
        // overwrite itself. Mapping {3, 2} with firstColumn 2 swaps columns 2 and 3. Rows with no
        // element are skipped, and a missing cell leaves a gap.
        int width = lastColumn - firstColumn + 1;
        for (int r = firstRow; r <= lastRow; r++) {
            SheetRow row = findRow(r);
            if (row == null) {
                continue;
            }
            CellFormula[] cells = new CellFormula[width];
            for (int i = 0; i < width; i++) {
                cells[i] = row.removeRow(mapping[i]);
            }
            for (int i = 0; i < width; i++) {
                if (cells[i] != null) {
                    row.insertCell(firstColumn + i, cells[i]);
                }
            }
        }
    }

    /** Puts row mapping[i] at row firstRow + i, for the columns firstColumn to lastColumn. */
    public void moveRows(int[] mapping, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        // Every source row is emptied over the column block before any destination is filled, so
        // rows may swap. A missing source row contributes only nulls, and a destination row is
        // created only when a cell arrives.
        int height = lastRow - firstRow + 1;
        CellFormula[][] cells = new CellFormula[height][];
        for (int i = 0; i < height; i++) {
            SheetRow row = findRow(mapping[i]);
            cells[i] = new CellFormula[lastColumn - firstColumn + 1];
            for (int c = firstColumn; row != null && c <= lastColumn; c++) {
                cells[i][c - firstColumn] = row.removeRow(c);
            }
        }
        for (int i = 0; i < height; i++) {
            for (int c = 0; c < cells[i].length; c++) {
                if (cells[i][c] != null) {
                    getOrCreateRow(firstRow + i).insertCell(firstColumn + c, cells[i][c]);
                }
            }
        }
    }

    /** Drops the tables whose range lies in the given block. */
    public void removeTablePartsInRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        int count = BinaryIo.countOf(getTableParts());
        // The scan runs backwards for removal. Only tables lying wholly inside the block are
        // dropped; those that cross its edge, or whose ref does not parse, stay.
        for (int i = count; --i >= 0;) {
            TableDefinition table = (TableDefinition) BinaryIo.itemAt2(this.tableParts, i);
            RangeRef range = table.getRangeRef();
            TextString ref = range != null ? range.getRef() : null;
            IntHolder r1 = new IntHolder(0), c1 = new IntHolder(0), r2 = new IntHolder(0), c2 = new IntHolder(0);
            if (ref != null && BuiltinFormatIds.parseCellRangeRef(ref, c1, r1, c2, r2)
                    && r1.getValue() >= firstRow && r2.getValue() <= lastRow
                    && c1.getValue() >= firstColumn && c2.getValue() <= lastColumn) {
                BinaryIo.removeAt(this.tableParts, i, false);
            }
        }
    }

    // ---- merged cells ----------------------------------------------------------------------------

    public void clearMergeCells() {
        XmlElement root = getRoot();
        if (root != null) {
            // Removes the whole mergeCells element, count included.
            root.removeChildByName("mergeCells");
        }
    }

    public void addMergeCell(int firstRow, int firstColumn, int lastRow, int lastColumn, boolean update) {
        XmlElement root = getRoot();
        if (root == null) {
            return;
        }
        XmlElement merges = root.findChild("mergeCells", 0);
        if (merges == null) {
            int data = root.indexOfChildByName("sheetData", 0);
            // A new mergeCells element goes right after sheetData.
            merges = root.addChildAt("mergeCells", false, data + 1);
        }
        XmlElement merge = merges.addChild("mergeCell", false);
        merge.setAttribute("ref", new TextString(cellRef(firstRow, firstColumn) + ":" + cellRef(lastRow, lastColumn)));
        // Passing update false lets a caller add many merges and set the count once at the end.
        if (update) {
            updateMergeCount();
        }
    }

    public void updateMergeCount() {
        XmlElement root = getRoot();
        XmlElement merges = root != null ? root.findChild("mergeCells", 0) : null;
        if (merges != null) {
            // The count attribute is set to the number of children.
            DrawingUtils.setIntAttribute(merges, "count", merges.getChildCount());
        }
    }

    /**
     * The ranges (CellRange2 items, retained) the sheet's conditional formats cover, which the
     * grid's rule cache restyles (ConditionalFormatCache.applyRules, through getEditor).
     */
    public ObjectVector getCellRanges() {
        // Every valid fragment of every conditionalFormatting range is added. A range that appears
        // in several lists is added once per list.
        ObjectVector result = BinaryIo.createCleared();
        getRoot();
        int count = BinaryIo.countOf((ObjectList) this.conditionalFormattingList);
        for (int i = 0; i < count; i++) {
            FormulaFragments range = ((ConditionalFormatting2) BinaryIo.itemAt2(this.conditionalFormattingList, i)).getRange();
            for (int k = 0, fragments = range != null ? range.getFragmentCount() : 0; k < fragments; k++) {
                CellRange2 fragment = range.getFragment(k);
                if (fragment != null && fragment.getValid()) {
                    BinaryIo.insertItem(result, fragment, true);
                }
            }
        }
        return result;
    }

    // ---- protection checks -----------------------------------------------------------------------

    /** An edit of the block may not cut through an array formula or a table. */
    public ProtectionResult checkRangeConflict(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        // Only cells whose f element has t="array" and a parseable ref are checked. The first
        // array that cuts the block returns the array result; otherwise the action is allowed.
        ObjectVector list = getRows();
        int rowCount = BinaryIo.countOf((ObjectList) list);
        for (int i = 0; i < rowCount; i++) {
            SheetRow r = (SheetRow) BinaryIo.itemAt2(list, i);
            ObjectVector cells = r.getRows();
            int cellCount = BinaryIo.countOf((ObjectList) cells);
            for (int j = 0; j < cellCount; j++) {
                CellFormula cell = (CellFormula) BinaryIo.itemAt2(cells, j);
                XmlElement f = cell.getFormulaElement().findChild("f", 0);
                if (f == null) {
                    continue;
                }
                TextString t = f.getAttributeValue("t");
                TextString ref = f.getAttributeValue("ref");
                IntHolder r1 = new IntHolder(0), c1 = new IntHolder(0), r2 = new IntHolder(0), c2 = new IntHolder(0);
                // A single-cell ref is parsed, then copied into the end holders by copy, which
                // always returns true so it fits the && chain.
                boolean array = BinaryIo.isEmptyOrEqual(t, "array") && ref != null
                        && (ref.toString().indexOf(':') < 0 ? BuiltinFormatIds.parseCellRef(ref, c1, r1) && copy(r1, r2, c1, c2)
                                : BuiltinFormatIds.parseCellRangeRef(ref, c1, r1, c2, r2));
                if (t != null) {
                    t.release();
                }
                if (ref != null) {
                    ref.release();
                }
                if (array && cuts(r1.getValue(), c1.getValue(), r2.getValue(), c2.getValue(), firstRow, firstColumn, lastRow, lastColumn)) {
                    return ProtectionResult._spreadsheet_action_not_allowed_array;
                }
            }
        }
        return ProtectionResult._spreadsheet_action_allowed;
    }

    static boolean copy(IntHolder r1, IntHolder r2, IntHolder c1, IntHolder c2) {
        // Always true; it exists only to fill the end holders inside a boolean expression.
        r2.setValue(r1.getValue());
        c2.setValue(c1.getValue());
        return true;
    }

    /** Whether block a overlaps block b without lying wholly inside it. */
    static boolean cuts(int ar1, int ac1, int ar2, int ac2, int br1, int bc1, int br2, int bc2) {
        // Take an array at rows 0..1, columns 0..1, and a block of row 1 only across all columns.
        // The two overlap and the array is not inside, so the block cuts it. An array wholly
        // inside the block, or apart from it, does not.
        boolean overlaps = ar1 <= br2 && br1 <= ar2 && ac1 <= bc2 && bc1 <= ac2;
        boolean inside = ar1 >= br1 && ar2 <= br2 && ac1 >= bc1 && ac2 <= bc2;
        return overlaps && !inside;
    }

    public ProtectionResult checkMovedRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return checkRangeConflict(firstRow, firstColumn, lastRow, lastColumn);
    }

    /** Inserting or deleting at row/column index may not split an array formula. */
    public ProtectionResult checkArrayConflictBefore(int index, int count) {
        // Rows index to index + count - 1 across every column; 16383 is the last zero-based column
        // of an xlsx sheet.
        return checkRangeConflict(index, 0, index + count - 1, 16383);
    }

    public ProtectionResult checkArrayConflictAfter(int index, int count) {
        // Columns index to index + count - 1 down every row; 1048575 is the last zero-based row of
        // an xlsx sheet.
        return checkRangeConflict(0, index, 1048575, index + count - 1);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A1-style reference of a zero-based row and column. */
    static String cellRef(int row, int column) {
        StringBuilder letters = new StringBuilder();
        int c = column + 1;
        // Bijective base 26. Column 27 gives c = 28: first m = 1 ('B'), then c = 1, m = 0 ('A'),
        // so 'AB'. Column 25 gives 'Z'.
        while (c > 0) {
            int m = (c - 1) % 26;
            letters.insert(0, (char) ('A' + m));
            c = (c - 1) / 26;
        }
        // The row is 1-based in the reference, so (0, 27) gives "AB1".
        return letters.append(row + 1).toString();
    }

    @Override
    public void onDealloc() {
        // Rows are cleared and then released. The other lists are only cleared, the parsed part
        // and relationships are released, and the workbook link is dropped last.
        BinaryIo.clearAll(this.rows);
        if (this.rows != null) {
            this.rows.release();
            this.rows = null;
        }
        BinaryIo.clearAll(this.hyperlinks);
        BinaryIo.clearAll(this.tableParts);
        BinaryIo.clearAll(this.pivotTables);
        BinaryIo.clearAll(this.conditionalFormattingList);
        if (this.sheetPart != null) {
            this.sheetPart.release();
            this.sheetPart = null;
        }
        if (this.relationships != null) {
            this.relationships.release();
            this.relationships = null;
        }
        this.workbook = null;
    }

    // ---- conditional formats for the grid's rule cache ------------------------------------------

    /**
     * Finds the conditional format rule with the lowest priority not below startPriority whose
     * range holds the cell, whose type is in typeMask (the rule type codes 1..18 of cfRule@type are
     * the bits 0..17 of ConditionalRuleType) and which sets the asked property (any, for
     * _cffpt_not_used). Writes its priority and its changed mark (2 once a cell under it changed,
     * 0 after clearFormulaFlag) and tells whether one was found.
     */
    public boolean findConditionalFormatCell(int column, int row, int typeMask,
            SpreadsheetStyles.FormatPropertyFlags property, int startPriority, IntHolder priority,
            IntHolder changed) {
        // The search is done by findRule. The holders are written only when a rule is found, and
        // each one only when non-null.
        ConditionalFormatRule found = findRule(column, row, typeMask, property, startPriority);
        if (found == null) {
            return false;
        }
        if (priority != null) {
            priority.setValue(found.getPriority());
        }
        if (changed != null) {
            changed.setValue(found.getIndex());
        }
        return true;
    }

    /**
     * Hands the rule with this priority over in the engine's terms: its ranges (CellRange2 items),
     * its type, the settings record its type takes (operator and formulas, rank, average flag,
     * scale, bar or icon settings, each styled by the rule's differential format) and stopIfTrue.
     */
    public boolean writeCellsWithFormat(int priority, RecordRef ranges,
            SpreadsheetStyles.RuleTypeHolder type, RecordRef settings, BooleanHolder stopIfTrue) {
        // The first rule in list and document order with this priority and a known type is chosen.
        // Its ranges come from its conditionalFormatting element, so every rule in that element
        // reports the same cells.
        getRoot();
        int count = BinaryIo.countOf((ObjectList) this.conditionalFormattingList);
        for (int i = 0; i < count; i++) {
            ConditionalFormatting2 cf = (ConditionalFormatting2) BinaryIo.itemAt2(this.conditionalFormattingList, i);
            ObjectList rules = cf.getAllRules();
            int ruleCount = BinaryIo.countOf(rules);
            for (int j = 0; j < ruleCount; j++) {
                ConditionalFormatRule rule = (ConditionalFormatRule) BinaryIo.itemAt2(rules, j);
                if (rule.getPriority() != priority || ruleTypeOf(rule) == null) {
                    continue;
                }
                SpreadsheetStyles.ConditionalRuleType kind = ruleTypeOf(rule);
                ObjectVector cells = BinaryIo.createCleared();
                FormulaFragments range = cf.getRange();
                int fragments = range != null ? range.getFragmentCount() : 0;
                for (int k = 0; k < fragments; k++) {
                    CellRange2 fragment = range.getFragment(k);
                    if (fragment != null && fragment.getValid()) {
                        BinaryIo.insertItem(cells, fragment, true);
                    }
                }
                // The new vector and record replace whatever the holders held; the settings record
                // comes from toRuleSettings for the rule's type.
                ranges.replaceRecord(cells);
                type.setRuleType(kind);
                RefCounted record = toRuleSettings(rule, kind);
                settings.replaceRecord(record);
                stopIfTrue.setValue(rule.stopIfTrue);
                return true;
            }
        }
        return false;
    }

    private ConditionalFormatRule findRule(int column, int row, int typeMask,
            SpreadsheetStyles.FormatPropertyFlags property, int startPriority) {
        // Lists whose range does not hold the cell are skipped whole.
        getRoot();
        ConditionalFormatRule best = null;
        int count = BinaryIo.countOf((ObjectList) this.conditionalFormattingList);
        for (int i = 0; i < count; i++) {
            ConditionalFormatting2 cf = (ConditionalFormatting2) BinaryIo.itemAt2(this.conditionalFormattingList, i);
            if (!rangeHolds(cf.getRange(), column, row)) {
                continue;
            }
            ObjectList rules = cf.getAllRules();
            int ruleCount = BinaryIo.countOf(rules);
            for (int j = 0; j < ruleCount; j++) {
                ConditionalFormatRule rule = (ConditionalFormatRule) BinaryIo.itemAt2(rules, j);
                SpreadsheetStyles.ConditionalRuleType kind = ruleTypeOf(rule);
                // A rule qualifies when its type bit is in typeMask and its priority is at least
                // startPriority.
                if (kind == null || (kind.getValue() & typeMask) == 0 || rule.getPriority() < startPriority) {
                    continue;
                }
                // Only a strictly lower priority than the best so far can win, so on a tie the
                // earlier rule stays. Priorities 3, 1, 2 with startPriority 2 give 2.
                if (best != null && best.getPriority() <= rule.getPriority()) {
                    continue;
                }
                // The property test runs only for rules that would beat the current best.
                if (setsProperty(rule, kind, property)) {
                    best = rule;
                }
            }
        }
        return best;
    }

    private static boolean rangeHolds(FormulaFragments range, int column, int row) {
        int fragments = range != null ? range.getFragmentCount() : 0;
        for (int k = 0; k < fragments; k++) {
            CellRange2 fragment = range.getFragment(k);
            // Bounds are inclusive, and invalid or null fragments never match.
            if (fragment != null && fragment.getValid() && fragment.getLeft() <= column
                    && column <= fragment.getRight() && fragment.getTop() <= row && row <= fragment.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /** cfRule@type code 1..18 as the engine's rule type; null for an unknown type. */
    private static SpreadsheetStyles.ConditionalRuleType ruleTypeOf(ConditionalFormatRule rule) {
        int code = rule.getType();
        // A code of 0 or less has no bit and gives null.
        if (code <= 0) {
            return null;
        }
        for (SpreadsheetStyles.ConditionalRuleType kind : SpreadsheetStyles.ConditionalRuleType.values()) {
            // Code n matches the kind whose value is bit n - 1, so code 3 looks for value 4. A
            // code with no matching kind gives null.
            if (kind.getValue() == 1 << (code - 1)) {
                return kind;
            }
        }
        return null;
    }

    private boolean setsProperty(ConditionalFormatRule rule, SpreadsheetStyles.ConditionalRuleType kind,
            SpreadsheetStyles.FormatPropertyFlags property) {
        // A null property, or _cffpt_not_used, accepts any rule.
        if (property == null || property == SpreadsheetStyles.FormatPropertyFlags._cffpt_not_used) {
            return true;
        }
        // Colour scale, data bar and icon set rules match only their own property, without looking
        // at a differential format.
        switch (kind) {
            case _cfrt_colorscale:
                return property == SpreadsheetStyles.FormatPropertyFlags._cffpt_foreground_color;
            case _cfrt_databar:
                return property == SpreadsheetStyles.FormatPropertyFlags._cffpt_databar;
            case _cfrt_iconset:
                return property == SpreadsheetStyles.FormatPropertyFlags._cffpt_iconset;
            default:
                break;
        }
        // Other rules are judged by their differential format: fill parts, border sides, and the
        // font bit set.
        CompositeRecord format = ruleFormat(rule);
        LineFormat fill = format.getNameRef();
        ReferenceSet borders = format.getFlagsRef();
        AttributeFlags font = format.getValuesRef();
        // fontBits: 1 bold, 2 italic, 4 strikethrough, 8 underline, 0x10 text colour; no font
        // means no bits.
        int fontBits = font != null ? font.getLevel() : 0;
        switch (property) {
            case _cffpt_background_color:
                return fill != null && fill.getStartLine() != null;
            case _cffpt_foreground_color:
                return fill != null && fill.getEndLine() != null;
            case _cffpt_pattern_type:
                return fill != null && fill.getDashStyle() != null;
            case _cffpt_gradient:
                return fill != null && fill.getFillStyle() != null;
            case _cffpt_top_border:
                return borders != null && borders.getTop() != null;
            case _cffpt_bottom_border:
                return borders != null && borders.getBottom() != null;
            case _cffpt_left_border:
                return borders != null && borders.getLeft() != null;
            case _cffpt_right_border:
                return borders != null && borders.getRight() != null;
            case _cffpt_bold:
                return (fontBits & 1) != 0;
            case _cffpt_italic:
                return (fontBits & 2) != 0;
            case _cffpt_strikethrough:
                return (fontBits & 4) != 0;
            case _cffpt_underline:
                return (fontBits & 8) != 0;
            case _cffpt_text_color:
                return (fontBits & 0x10) != 0;
            case _cffpt_number_format_code:
                return format.getTextRef() != null;
            default:
                return false;
        }
    }

    /** The rule's differential format (dxfId) as the overlay record; empty when it names none. */
    private CompositeRecord ruleFormat(ConditionalFormatRule rule) {
        DifferentialFormat dxf = null;
        int id = rule.getDxfId();
        WorkbookPart book = this.workbook != null ? this.workbook.owner : null;
        // The dxfId is used only when it is non-negative, the workbook's style holder is a
        // StyleSheet, and the id is below the dxfs count. Otherwise null is passed on.
        if (id >= 0 && book != null && book.workbookHolder instanceof StyleSheet) {
            StyleSheet styles = (StyleSheet) book.workbookHolder;
            if (id < BinaryIo.countOf((ObjectList) styles.getDxfs())) {
                dxf = styles.getDxf(id);
            }
        }
        return SheetLoader.toCompositeRecord(dxf);
    }

    /** The formula texts of the rule, in document order. */
    private static void addFormulas(ConditionalFormatRule rule, ObjectVector items) {
        // Null formula texts are skipped; the others are inserted retained, in document order.
        ObjectList formulas = rule.getFormulas();
        int count = BinaryIo.countOf(formulas);
        for (int i = 0; i < count; i++) {
            TextString text = ((ConditionalFormatFormula) BinaryIo.itemAt2(formulas, i)).getFormulaText();
            if (text != null) {
                BinaryIo.insertItem(items, text, true);
            }
        }
    }

    /** cfvo children as engine values: type code 1..8 as ConditionalValueType, gte as enabled. */
    private static ObjectVector toValues(ObjectList cfvos) {
        ObjectVector values = BinaryIo.createCleared();
        int count = BinaryIo.countOf(cfvos);
        SpreadsheetStyles.ConditionalValueType[] types = SpreadsheetStyles.ConditionalValueType.values();
        for (int i = 0; i < count; i++) {
            CfValue cfvo = (CfValue) BinaryIo.itemAt2(cfvos, i);
            CfvoValue value = new CfvoValue();
            int code = cfvo.getType();
            // Each cfvo type code indexes ConditionalValueType directly, and a code outside the
            // enum becomes _cfvo_none. gte maps to enabled.
            value.setType(code >= 0 && code < types.length ? types[code] : SpreadsheetStyles.ConditionalValueType._cfvo_none);
            value.setEnabled(cfvo.isGreaterOrEqual());
            // The value is set only when the cfvo has one.
            if (cfvo.getValue() != null) {
                value.setValue(cfvo.getValue());
            }
            BinaryIo.insertItem(values, value, false);
        }
        return values;
    }

    private RefCounted toRuleSettings(ConditionalFormatRule rule, SpreadsheetStyles.ConditionalRuleType kind) {
        // Each call builds a new record. Colour scale, data bar and icon set settings come from
        // the rule's child element; the other kinds carry the rule's differential format as owner.
        switch (kind) {
            case _cfrt_colorscale: {
                FormatPair scale = new FormatPair();
                ColorScaleRules source = rule.getColorScale();
                // cfvos become the primary list and colours the secondary list, so the two stay in
                // the same order.
                scale.setPrimary(toValues(source != null ? source.getCfvos() : null));
                ObjectVector colors = BinaryIo.createCleared();
                ObjectList specs = source != null ? source.getColors() : null;
                int count = BinaryIo.countOf(specs);
                for (int i = 0; i < count; i++) {
                    BinaryIo.insertItem(colors, StyleMapper.toColorValue(null, (ColorSpec) BinaryIo.itemAt2(specs, i)), false);
                }
                scale.setSecondary(colors);
                return scale;
            }
            case _cfrt_databar: {
                FormatSettings bar = new FormatSettings();
                DataBar source = rule.getDataBar();
                // Without a dataBar child the bar record stays empty. Only the first two cfvos are
                // used, as first and second rule.
                if (source != null) {
                    bar.setLowPercent(source.getMinLength());
                    bar.setHighPercent(source.getMaxLength());
                    bar.setVisible(source.isShowValue());
                    ObjectVector values = toValues(source.getCfvos());
                    if (BinaryIo.countOf(values) > 0) {
                        bar.setFirstRule((CfvoValue) BinaryIo.itemAt2(values, 0));
                    }
                    if (BinaryIo.countOf(values) > 1) {
                        bar.setSecondRule((CfvoValue) BinaryIo.itemAt2(values, 1));
                    }
                    if (source.getColor() != null) {
                        bar.setFillStyle(StyleMapper.toColorValue(null, source.getColor()));
                    }
                }
                return bar;
            }
            case _cfrt_iconset: {
                IconSetRule icons = new IconSetRule();
                IconSet source = rule.getIconSet();
                if (source != null) {
                    SpreadsheetStyles.IconSetType[] sets = SpreadsheetStyles.IconSetType.values();
                    // The getIconCount value indexes IconSetType; a value out of range leaves the
                    // set unset.
                    int set = source.getIconCount();
                    if (set >= 0 && set < sets.length) {
                        icons.setIconSet(sets[set]);
                    }
                    icons.setShowValues(source.getShowValue());
                    icons.setReverseOrder(source.getReverse());
                    icons.setLowThreshold(toValues(source.getCfvos()));
                }
                return icons;
            }
            case _cfrt_top10: {
                ValueFlags top = new ValueFlags();
                // Rank becomes the value, percent becomes enabled and bottom becomes active.
                top.setValue(rule.getRank());
                top.setEnabled(rule.isPercent());
                top.setActive(rule.isBottom());
                top.setOwner(ruleFormat(rule));
                return top;
            }
            case _cfrt_aboveaverage: {
                BoolProperty average = new BoolProperty();
                average.setEnabled(rule.isAboveAverage());
                average.setOwner(ruleFormat(rule));
                return average;
            }
            case _cfrt_cellis:
            case _cfrt_beginswith:
            case _cfrt_endswith:
            case _cfrt_containstext:
            case _cfrt_notcontainstext: {
                RotationRule operator = new RotationRule();
                SpreadsheetStyles.CellRuleOperator[] operators = SpreadsheetStyles.CellRuleOperator.values();
                // The operator code indexes CellRuleOperator; a code out of range leaves it unset.
                // The formulas follow in document order.
                int code = rule.getOperator();
                if (code >= 0 && code < operators.length) {
                    operator.setRotation(operators[code]);
                }
                addFormulas(rule, operator.getItems());
                operator.setOwner(ruleFormat(rule));
                return operator;
            }
            case _cfrt_duplicatevalues:
            case _cfrt_uniquevalues: {
                // Duplicate and unique rules carry only the differential format.
                OwnerHolder holder = new OwnerHolder();
                holder.setOwner(ruleFormat(rule));
                return holder;
            }
            default: {
                // blanks, errors, expression and time period rules: their formulas and their format
                ListHolder holder = new ListHolder();
                addFormulas(rule, holder.getItems());
                holder.setOwner(ruleFormat(rule));
                return holder;
            }
        }
    }
}
