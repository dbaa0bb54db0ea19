/*
 * Models a table whose child rows (TableRow3) hold TimedCell cells, with a per-column list of
 * widths in twips, a scale factor and a page width in inches. Width changes go through setWidthAt,
 * which writes columnSizes, the document store and the cells' timing; recalcScale then fits the
 * summed widths to the page width, and recalcWidths folds the scale into the stored values.
 * Border, margin, alignment and banding queries look first at the cell itself, then at cursors
 * over formatting records, then at styles reached through the region anchor's iterator.
 * setColumnWidth, insertRowAt, removeRowAt and removeColumn enqueue an action when the document is
 * tracking, and they bracket the change with isStaffActive(true) and a call that passes back the
 * value it returned. The region, docxTable and tableStyle setters retain the new object and
 * release the old one, and onDealloc releases these and columnSizes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/////////////////////////////////////////////////////////////////////////////
//                         class Table                                    //
/////////////////////////////////////////////////////////////////////////////
public class Table extends ListLevelHolder
{
    /**
     * Looks up child rows through BinaryIo.elementAt on children and casts the result to
     * TableRow3.
     */
    public TableRow3 getRowAt(int index) {
        return ((TableRow3)(BinaryIo.elementAt((ObjectList)this.children,(index))));
    }

    /**
     * Field initializers run first, then this body resets them. The values that stick are scale
     * 1.0, pageWidth 0.0, no region, not dirty, and columnSizes taken from BinaryIo.createCleared().
     */
    public Table() {
        super();
        this.scale = 0.0;
        this.columnSizes = null;
        this.pageWidth = 0.0;
        this.dirty = false;
        this.region = null;
        this.scale = 1.0;
        this.columnSizes = BinaryIo.createCleared();
        this.pageWidth = 0.0;
        this.dirty = false;
        this.region = null;
    }

    @Override
    public ScoreItem newInstance() {
        // Returns a new Table that has only the constructor defaults: scale 1.0, an empty width
        // list and no region.
        return (new Table());
    }

    @Override
    public ScoreItem createEmpty() {
        // The empty placeholder item for a table is a BlankCell, not another Table.
        return (new BlankCell());
    }

    /**
     * Takes paragraph properties from the style on the region's right operand; this table's own
     * style wins over anything inherited.
     */
    @Override
    public Paragraph2 findParagraphProps() {
        DrawingAnchor anchor = this.region;
        Paragraph2 pap = (Paragraph2)null;
        if (anchor != null) {
            Style style = anchor.getRightOperand();
            if (style != null)
                pap = style.getParagraphProps();

        }
        // The inherited lookup runs only when the table has a parent, so a detached table with no
        // region style yields null.
        if ((pap == null) && (this.parent != null))
            pap = super.findParagraphProps();

        return (pap);
    }

    public void setPageWidth(double width) {
        // The value returned by isStaffActive(true) is passed back on the last line, so the
        // earlier state is restored when the method ends.
        boolean old = this.isStaffActive(true);
        this.pageWidth = width;
        // updateWidths can fill an empty columnSizes from the document layout before the dirty
        // redistribution below reads it.
        this.updateWidths();
        // A dirty table throws away its current widths and splits the page width evenly across all
        // columns; the flag is cleared first so this happens once per setting.
        if (this.dirty) {
            this.dirty = false;
            // If columnSizes is still empty here, getWidthCount calls setPageWidth(8.0) itself,
            // which replaces pageWidth before the split is computed.
            int colCount = this.getWidthCount();
            short extra = 0;
            if (colCount != 0) {
                // Rounds half away from zero to whole twips, then divides per column; for example,
                // a 6.5 inch page gives 9360 twips, so 4 columns get 2340 each.
                double twips = this.pageWidth * 1440.0;
                extra = ((short)((short)(int)(twips < 0.0 ? twips - 0.5 : twips + 0.5) / colCount));
            }
            for (int i = 0; i < colCount; ++i) {
                // tracking is true, so every cell found in the column gets its timing reset, not
                // only locked cells.
                this.setWidthAt(i,extra,true);
            }
            this.recalcWidths();
        }
        // After the widths are rebuilt, the scale is refit to the new page width without folding
        // it into the stored widths.
        this.recalcScale(false);
        this.isStaffActive(old);
    }

    /**
     * Sets one column to an explicit width in inches and clears dirty, so a later setPageWidth
     * keeps this width instead of splitting the page evenly.
     */
    public void setColumnWidth(int column, double width) {
        boolean oldStaff = this.isStaffActive(true);
        this.dirty = false;
        TextDocument doc = this.getStaff();
        // When the document is tracking, a SetColumnWidthAction is queued before the width
        // changes.
        if (doc.isTracking()) {
            doc.textBody.enqueue((ActiveTarget)(new SetColumnWidthAction(doc,this,column).autorelease()));
        }
        // Inches become twips rounded half away from zero; for example, 1.25 inch gives 1800, and
        // 0.1234 inch gives 177.696 + 0.5, which truncates to 178.
        double twips = width * 1440.0;
        this.setWidthAt(column,(short)(int)(twips < 0.0 ? twips - 0.5 : twips + 0.5),true);
        this.recalcWidths();
        this.isStaffActive(oldStaff);
    }

    /**
     * Registers a layout sized from the row count and the cell count of row 0, so the table needs
     * at least one row before this runs.
     */
    @Override
    public void insertCursorContent(TextCursor cursor, RefCounted parent) {
        TextDocument doc = this.getStaff();
        int rowCount = this.childCount();
        int colCount = ((TableRow3)(this.getChildAtIndex(0))).childCount();
        RefCounted layout = doc.store.createLayout(this,cursor,colCount,rowCount);
        // The layout is attached before any cell is notified; each cell then reapplies its own
        // format, and only after that does the base class insert the content.
        doc.store.attachLayout(this,layout,null);
        for (int r = 0; r < rowCount; ++r) {
            TableRow3 row = (TableRow3)(this.getChildAtIndex(r));
            int trueCount = row.childCount();
            for (int c = 0; c < trueCount; ++c) {
                TimedCell cell = (TimedCell)(row.getChildAtIndex(c));
                cell.notifyFormatChanged(cell.getFormatRef());
            }
        }
        super.insertCursorContent(cursor,parent);
    }

    /**
     * Replacing the anchor releases the old one and retains the new one; passing the current
     * anchor again does nothing, so it is never released while still held.
     */
    public void setRegion(DrawingAnchor anchor) {
        if (anchor != this.region) {
            if (this.region != null) {
                this.region.release();
                this.region = null;
            }
            this.region = (anchor != null ? (DrawingAnchor)(anchor.retain()) : null);
        }
    }

    /**
     * The base class copies first, and then the table-specific state follows; docxTable and
     * tableStyle are not carried over to the copy.
     */
    @Override
    public void copyTo(ScoreItem raw, CopyableFlags flags) {
        super.copyTo(raw,flags);
        Table dest = (Table)(raw);
        dest.dirty = this.dirty;
        dest.scale = this.scale;
        // Each width is copied into a new IndexCell and appended to dest.columnSizes, so any
        // entries dest already has stay in front of the copied ones.
        int sz = BinaryIo.countOf((ObjectList)(this.columnSizes));
        for (int i = 0; i < sz; ++i) {
            IndexCell os = (IndexCell)(BinaryIo.itemAt(this.columnSizes,(i)));
            IndexCell cell = new IndexCell();
            cell.index = os.index;
            BinaryIo.insertItem(dest.columnSizes,cell,false);
        }
        dest.pageWidth = this.pageWidth;
        // The copy gets the anchor from getNested rather than this table's own object, and that
        // anchor's operand is pointed at the destination table.
        dest.region = (this.region == null ? null : (DrawingAnchor)(this.region.getNested()));
        if (dest.region != null) {
            dest.region.setOperand(raw);
        }
    }

    /**
     * Copies a row format and its cell entries into toRow; withProps, when non-null, is released
     * at the end whichever branch ran, so the caller gives up that reference.
     */
    public void fillCells(TableRow3 toRow, RefCounted withProps) {
        TextDocument doc = this.getStaff();
        // Formats are copied only when the document has no layout and its list holder carries a
        // list format; otherwise only the release at the end happens.
        if ((doc.layout == null) && (((ListFormatHolder)doc.listHolder).listFormat != null)) {
            TableRow2 orig = (TableRow2)(withProps);
            toRow.setRowFormat(orig);
            int prev = orig.getCellCount();
            int count = toRow.childCount();
            int max = MathUtil.clampNonNegative(prev,count);
            for (int c = 0; c < max; ++c) {
                TimedCell dest = (TimedCell)(toRow.getChildAtIndex(c));
                TableCell source = orig.getCell(c);
                // Each source cell is retained for its slot in toRow, and a missing source cell
                // stores a null entry for that position.
                TableCell clone = (source == null ? null : (TableCell)(source.retain()));
                toRow.setCellEntry(dest,clone);
            }
        }
        if (withProps != null) {
            withProps.release();
        }
    }

    /**
     * Copies format, repeat count and timing cell by cell; dst must have at least as many cells as
     * src, and a cell with no format keeps the format it already has in dst.
     */
    public void copyRow(TableRow3 dst, TableRow3 src) {
        int count = src.childCount();
        for (int c = 0; c < count; ++c) {
            TimedCell cell = (TimedCell)(src.getChildAtIndex(c));
            BorderPair cp = cell.getFormatRef();
            int repeat = cell.getRepeatCount();
            boolean locked = cell.isLocked();
            boolean hidden = cell.isHidden();
            int minutes = cell.getMinuteOfDay();
            double ratio = cell.getFractionalDay();
            TimedCell dstCell = (TimedCell)(dst.getChildAtIndex(c));
            if (cp != null) {
                dstCell.setFormatAndPropagate(cp,true);
            }
            dstCell.updateRepeatCount(repeat);
            dstCell.updateTiming(locked,hidden,minutes,ratio);
        }
    }

    public int getColumnCount() {
        // Counts the entries of children, which are the rows; the maxCol and maxRow bounds
        // elsewhere are derived from this count.
        return (BinaryIo.countOf((ObjectList)this.children));
    }

    /**
     * Number of stored column widths; an empty list is first filled by calling setPageWidth(8.0),
     * which also sets pageWidth to 8 inches.
     */
    public int getWidthCount() {
        if (BinaryIo.isEmpty((ObjectList)(this.columnSizes))) {
            this.setPageWidth(8.0);
        }
        return (BinaryIo.countOf((ObjectList)(this.columnSizes)));
    }

    /**
     * Returns the largest totalCellWidth over all rows, or 0 when there are none; recalcScale,
     * isFullyFilled and isEmpty use it as the number of width slots.
     */
    public int getRowCount() {
        int count = BinaryIo.countOf((ObjectList)this.children);
        int max = 0;
        for (int c = 0; c < count; ++c) {
            TableRow3 row = (TableRow3)(BinaryIo.itemAt(this.children,(c)));
            max = MathUtil.max(row.totalCellWidth(),max);
        }
        return (max);
    }

    public void clearWidths() {
        BinaryIo.clearAll(this.columnSizes);
    }

    /**
     * Layout-derived widths are applied only while no widths are stored, so widths that are
     * already set are never overwritten here.
     */
    public void updateWidths() {
        TextDocument doc = this.getStaff();
        if ((doc.layout != null) && (BinaryIo.isEmpty((ObjectList)(this.columnSizes)))) {
            DocumentBuilder.applyColumnWidths(this,this.pageWidth);
        }
    }

    public DrawingAnchor getRegion()  {
        return (this.region);
    }

    /**
     * True as soon as an anchor's text-body size has a width unit other than none; anchors with no
     * size are skipped. The edge lookups below read this as their older flag.
     */
    public boolean hasBorders() {
        boolean has = false;
        AnchorIterator anchors = new AnchorIterator(this.region);
        for (DrawingAnchor anchor = anchors.next(); (anchor != null); anchor = anchors.next()) {
            SizeSpec size = anchor.getTextBody();
            if (size == null) {
                continue;
            }
            if (size.getWidthUnit() != DocFormatTypes.PreferredWidthType._dtp_width_none) {
                has = true;
                break;
            }
        }
        anchors.release();
        return (has);
    }

    /**
     * Returns the first non-null hyperlink style among the region's anchors, or null; the edge
     * lookups fall back to it last.
     */
    public BorderStyle getFirstStyle() {
        BorderStyle first = null;
        AnchorIterator anchors = new AnchorIterator(this.region);
        for (DrawingAnchor anchor = anchors.next(); anchor != null; anchor = anchors.next()) {
            first = anchor.getHyperlink();
            if ((first != null)) {
                break;
            }
        }
        anchors.release();
        return (first);
    }

    /**
     * Folds the current scale into the stored widths and resets scale to 1.0, then pushes each
     * width to the store and updates every cell.
     */
    public void recalcWidths() {
        TextDocument doc = this.getStaff();
        int wc = this.getWidthCount();
        double zoom = this.scale;
        this.scale = 1.0;
        for (int i = 0; i < wc; ++i) {
            // The width is read without scale and multiplied by the saved factor; for example, a
            // stored 2000 with scale 0.9 becomes 1800, and getWidthOf then returns 1800 because
            // scale is now 1.0.
            int val = (int)(this.getWidth(i,false) * zoom);
            this.storeWidth(i,val);
            doc.store.setCellWidth(this,i,val);
        }
        int rowCount = BinaryIo.countOf((ObjectList)(this.children));
        for (int r = 0; r < rowCount; ++r) {
            TableRow3 row = (TableRow3)(BinaryIo.itemAt(this.children,(r)));
            ObjectVector rowKids = row.getChildren();
            int cellCount = BinaryIo.countOf((ObjectList)rowKids);
            for (int c = 0; c < cellCount; ++c) {
                TimedCell cell = (TimedCell)(BinaryIo.itemAt(rowKids,(c)));
                int mins = cell.computeWidth(false);
                // Unlocked cells are told their new computed width; locked cells are rewritten
                // only when hidden or when their minute value no longer matches.
                if (!cell.isLocked()) {
                    cell.notifyInsert(mins);
                } else if ((cell.isHidden()) || (cell.getMinuteOfDay() != mins)) {
                    cell.setMinuteOfDay(mins);
                }
            }
        }
    }

    public double getPageWidth()  {
        return (this.pageWidth);
    }

    /**
     * True when every cell found is locked and not hidden; positions with no cell are ignored, and
     * a table with no rows counts as full.
     */
    public boolean isFullyFilled() {
        int colCount = this.getColumnCount();
        int rowCount = this.getRowCount();
        boolean isFull = true;
        for (int r = 0; isFull && (r < rowCount); ++r) {
            for (int c = 0; isFull && (c < colCount); ++c) {
                TimedCell cell = this.findCellAt(c,r);
                if (cell != null) {
                    if (!cell.isLocked()) {
                        isFull = false;
                    } else if (cell.isHidden()) {
                        isFull = false;
                    }
                }
            }
        }
        return (isFull);
    }

    /**
     * True when no cell found is locked, including when the table has no rows; recalcScale uses it
     * to decide whether to split the page width evenly.
     */
    public boolean isEmpty() {
        int colCount = this.getColumnCount();
        int rowCount = this.getRowCount();
        boolean isFull = true;
        for (int r = 0; isFull && (r < rowCount); ++r) {
            for (int c = 0; isFull && (c < colCount); ++c) {
                TimedCell cell = this.findCellAt(c,r);
                if (cell != null) {
                    if (cell.isLocked()) {
                        isFull = false;
                    }
                }
            }
        }
        return (isFull);
    }

    /**
     * Returns the border properties of the first anchor whose left-operand style has them, or
     * null; applyBorders does nothing when this is null.
     */
    public RuleSet findTopFormat() {
        RuleSet props = (RuleSet)null;
        AnchorIterator anchors = new AnchorIterator(this.region);
        DrawingAnchor anchor = anchors.next();
        for (; anchor != null; anchor = anchors.next()) {
            Style style = anchor.getLeftOperand();
            if (style == null) {
                continue;
            }
            if ((props = style.getBorderProps()) != null) {
                break;
            }
        }
        anchors.release();
        return (props);
    }

    /**
     * Defaults to 1; every anchor with a z-index of 0 or more overwrites it, so the last such
     * anchor decides the column banding interval.
     */
    public int getColumnInterval() {
        int interval = 1;
        AnchorIterator anchors = new AnchorIterator(this.region);
        DrawingAnchor anchor = anchors.next();
        while (anchor != null) {
            int newVal = anchor.getZIndex();
            if (newVal > -1) {
                interval = newVal;
            }
            anchor = anchors.next();
        }
        anchors.release();
        return (interval);
    }

    /**
     * Same rule as getColumnInterval but using group ids, giving the row banding interval.
     */
    public int getRowInterval() {
        int interval = 1;
        AnchorIterator anchors = new AnchorIterator(this.region);
        DrawingAnchor anchor = anchors.next();
        while (anchor != null) {
            int newVal = anchor.getGroupId();
            if (newVal > -1) {
                interval = newVal;
            }
            anchor = anchors.next();
        }
        anchors.release();
        return (interval);
    }

    /**
     * Inserts a row of widthCount new cells, refreshes the layout, fills the row from a freshly
     * created cell layout, and shifts the text range by the row's span.
     */
    public TableRow3 createCell(int rowIndex, int widthCount) {
        TextDocument doc = this.getStaff();
        TableRow3 row = this.insertRow(rowIndex, widthCount);
        doc.refreshLayout();
        RefCounted layout = doc.store.createCellLayout(this,rowIndex,widthCount);
        // fillCells releases the layout object it is given.
        this.fillCells(row,layout);
        this.shiftRangeInternal(row.getStart(),row.getLength(),false,false);
        return (row);
    }

    /**
     * Appends the rules that apply to cell (col, row) into rules: corner and edge rules from the
     * outline options first, then banding rules when no edge rule claimed that direction.
     */
    public void applyBorders(int col, int row, ObjectVector rules) {
        RuleSet props = this.findTopFormat();
        if (props != null) {
            PrintOptions opts = this.region.getOutline();
            // maxCol comes from the number of child rows and maxRow from the number of stored
            // widths; getWidthCount may fill an empty width list as a side effect.
            int maxCol = this.getColumnCount() - 1;
            int maxRow = this.getWidthCount() - 1;
            CellRule rule = null;
            boolean addedCol = false;
            // With headings shown, column 0 can take a top or bottom corner rule and then the
            // sixth rule; adding the sixth rule sets addedCol, which turns off column banding.
            if ((col == 0) && (opts.isShowHeadings())) {
                if ((row == 0) && (opts.isShowGridlines())) {
                    rule = props.getTenthRule();
                } else if ((row == maxRow) && (opts.isPrintGridlines())) {
                    rule = props.getTwelfthRule();
                }
                if (rule != null) {
                    BinaryIo.insertItem(rules,rule,true);
                }
                rule = props.getSixthRule();
                if (rule != null) {
                    BinaryIo.insertItem(rules,rule,true);
                    addedCol = true;
                }
            } else if ((col == maxCol) && (opts.isPrintHeadings())) {
                if ((row == 0) && (opts.isShowGridlines())) {
                    rule = props.getNinthRule();
                } else if ((row == maxRow) && (opts.isPrintGridlines())) {
                    rule = props.getEleventhRule();
                }
                if (rule != null) {
                    BinaryIo.insertItem(rules,rule,true);
                }
                rule = props.getEighthRule();
                if (rule != null) {
                    BinaryIo.insertItem(rules,rule,true);
                    addedCol = true;
                }
            }
            boolean addedRow = false;
            rule = null;
            // Row 0 with gridlines shown takes the fifth rule and row maxRow with gridlines
            // printed takes the seventh; either one sets addedRow, which turns off row banding.
            if ((row == 0) && (opts.isShowGridlines())) {
                rule = props.getFifthRule();
            } else if ((row == maxRow) && (opts.isPrintGridlines())) {
                rule = props.getSeventhRule();
            }
            if (rule != null) {
                BinaryIo.insertItem(rules,rule,true);
                addedRow = true;
            }
            // Row banding alternates in blocks of interval; with interval 2, positions 0 and 1 get
            // the first rule, 2 and 3 the third, and 4 and 5 the first again.
            int interval = this.getRowInterval();
            if ((interval > 0) && (!(addedRow))) {
                if (!(opts.isFitToWidth())) {
                    rule = null;
                    TableRow3 rowObj = (TableRow3)(this.getChildAtIndex(col));
                    int index = rowObj.indexOfCellAt(row);
                    if (opts.isShowGridlines()) {
                        if (props.getFifthRule() != null) {
                            // When a fifth header rule exists, the position is shifted down one so
                            // that banding starts counting on the row after the header.
                            --index;
                        }
                    }
                    if (((index) % ((interval * 2))) < interval) {
                        rule = props.getFirstRule();
                    } else {
                        rule = props.getThirdRule();
                    }
                    if (rule != null) {
                        BinaryIo.insertItem(rules,rule,true);
                    }
                }
            }
            // Column banding follows the same block test using the second and fourth rules; the
            // column is shifted down one when a sixth rule exists and headings are shown.
            interval = this.getColumnInterval();
            if ((interval > 0) && (!(addedCol))) {
                if (!(opts.isFitToPage())) {
                    rule = null;
                    int index = col;
                    if (opts.isShowHeadings()) {
                        if (props.getSixthRule() != null) {
                            --index;
                        }
                    }
                    if (((index) % ((interval * 2))) < interval) {
                        rule = props.getSecondRule();
                    } else {
                        rule = props.getFourthRule();
                    }
                    if (rule != null) {
                        BinaryIo.insertItem(rules,rule,true);
                    }
                }
            }
        }
    }

    /**
     * Divides by scale before storing, so that getWidthOf, which multiplies by scale, returns the
     * value passed in; for example, with scale 0.5 an input of 1000 is stored as 2000.
     */
    public void setWidthAt(int columnIndex, int rawMinutes, boolean tracking) {
        int minutes = (int)(rawMinutes / this.scale);
        TextDocument doc = this.getStaff();
        this.storeWidth(columnIndex,minutes);
        doc.store.setCellWidth(this,columnIndex,minutes);
        // Walks every child row in this column with marker skipping; tracking true updates all
        // cells found, and tracking false updates only cells that are already locked.
        int rowCount = this.getColumnCount();
        for (int r = 0; r < rowCount; ++r) {
            TimedCell cell = this.findCell(r,columnIndex, true);
            if ((cell != null) && ((tracking) || (cell.isLocked()))) {
                // Marks the cell locked and not hidden, sets its minute value to its computed
                // width, and sets its fraction to 0.
                cell.updateTiming(true,false,cell.computeWidth(false),0.0);
            }
        }
        doc.refreshLayout();
    }

    /**
     * Finds the cell at the column in the given row; with skipMarkers it moves up one row at a
     * time while it hits marker cells, and it stops at row 0 whatever is found there.
     */
    public TimedCell findCell(int rowIndex, int columnIndex, boolean skipMarkers) {
        TimedCell cell = (TimedCell)null;
        while (true) {
            TableRow3 row = (TableRow3)(BinaryIo.itemAt(this.children,(rowIndex)));
            if (row != null) {
                cell = row.findCellAt(columnIndex);
            }
            // The loop stops on a null cell, at row 0, or when marker skipping is off; for
            // example, markers in rows 2 and 1 with a real cell in row 0 return the row 0 cell.
            if ((cell == null) || (rowIndex == 0) || (!(skipMarkers))) {
                break;
            }
            if (!(cell.isMarker())) {
                break;
            }
            --rowIndex;
        }
        return (cell);
    }

    public TableRow3 insertRow(int index, int colSize) {
        // Creates the row at index and appends colSize new cells to it.
        TableRow3 row = this.newRow(index);
        for (int c = 0; c < colSize; ++c) {
            row.newCell(Integer.MAX_VALUE);
        }
        return (row);
    }

    public void setColumnSize(int columnIndex, int minutes) {
        // Uses tracking false, so unlike setColumnWidth only locked cells in the column get their
        // timing updated.
        this.setWidthAt(columnIndex,minutes,false);
    }

    /**
     * Reads the width, narrows it to short and converts twips to inches; for example, 2160 gives
     * 1.5.
     */
    public double getWidthInches(int columnIndex, boolean totalDenominator) {
        int minutes = (short)(this.getWidth(columnIndex,totalDenominator));
        double total = minutes / 1440.0;
        return (total);
    }

    public void storeWidth(int columnIndex, int minutes) {
        // Stores a width in a new IndexCell at columnIndex; recalcWidths calls this for indices
        // that already exist.
        IndexCell os = new IndexCell();
        os.index = minutes;
        BinaryIo.insertAt(this.columnSizes,(columnIndex), os);
        os.release();
    }

    public int getWidth(int columnIndex, boolean totalDenominator) {
        // Indices past the stored list read as 1440 twips, one inch; with totalDenominator set the
        // value is multiplied by scale, so a stored 2000 with scale 0.75 gives 1500.
        int minutes = 1440;
        if (columnIndex < BinaryIo.sizeOf((ObjectList)(this.columnSizes))) {
            minutes = ((IndexCell)(BinaryIo.itemAt(this.columnSizes,(columnIndex)))).index;
        }
        if (totalDenominator) {
            minutes = (int)(minutes * this.scale);
        }
        return (minutes);
    }

    public TimedCell findCellAt(int rowIndex, int columnIndex)  {
        return (this.findCell(rowIndex,columnIndex, true));
    }

    /**
     * Uses the cell's own format, and only when there is none takes the first border format from a
     * CellCursor at that position.
     */
    public BorderPair getCellFormat(int rowIndex, int columnIndex) {
        BorderPair cellPapx = (BorderPair)null;
        TimedCell cell = this.findCellAt(rowIndex,columnIndex);
        if (cell != null) {
            cellPapx = cell.getFormatRef();
        }
        if (cellPapx == null) {
            CellCursor cursor = new CellCursor(this,rowIndex,columnIndex);
            cellPapx = cursor.nextBorder();
            cursor.release();
        }
        return (cellPapx);
    }

    @Override
    public void appendChild(ScoreItem o) {
        // Adding a child goes through mergeFrom with false instead of a plain append.
        this.mergeFrom(o,false);
    }

    /**
     * Returns the first vertical alignment from the format cursor that is not unset; when the
     * cursor runs out or finds none, the result is top.
     */
    public DocFormatTypes.VerticalAnchorType getVerticalAlign(int rowIndex, int columnIndex) {
        DocFormatTypes.VerticalAnchorType value = DocFormatTypes.VerticalAnchorType._dvat_top;
        ShapeCursor cursor = new ShapeCursor(this,rowIndex,columnIndex);
        CellFormat sprm = cursor.nextFormat();
        while (sprm != null) {
            value = sprm.getVerticalAlignment();
            if (value != DocFormatTypes.VerticalAnchorType._dvat_unset) {
                break;
            }
            sprm = cursor.nextFormat();
        }
        cursor.release();
        if (value == DocFormatTypes.VerticalAnchorType._dvat_unset) {
            value = DocFormatTypes.VerticalAnchorType._dvat_top;
        }
        return (value);
    }

    public CellBox getCellSpan(int rowIndex, int columnIndex) {
        CellBox cellMargins = new CellBox();
        ColumnCursor cursor = new ColumnCursor(this,rowIndex,columnIndex);
        boolean haveTop = false;
        boolean haveRight = false;
        boolean haveBottom = false;
        boolean haveLeft = false;
        // Each side takes its value from the first spacing record that gives it in inches, and the
        // loop ends once all four sides are set or the cursor runs out.
        while (!(haveTop && haveRight && haveBottom && haveLeft)) {
            CellSpacing sprm = cursor.nextSpacing();
            if (sprm == null) {
                break;
            }
            SizeSpec size = sprm.getTopSpacing();
            if ((!(haveTop)) && (size != null) && (size.getWidthUnit() == DocFormatTypes.PreferredWidthType._dtp_width_inches)) {
                cellMargins.setTop(size.getWidth());
                haveTop = true;
            }
            size = sprm.getRightSpacing();
            if ((!(haveRight)) && (size != null) && (size.getWidthUnit() == DocFormatTypes.PreferredWidthType._dtp_width_inches)) {
                cellMargins.setRight(size.getWidth());
                haveRight = true;
            }
            size = sprm.getBottomSpacing();
            if ((!(haveBottom)) && (size != null) && (size.getWidthUnit() == DocFormatTypes.PreferredWidthType._dtp_width_inches)) {
                cellMargins.setBottom(size.getWidth());
                haveBottom = true;
            }
            size = sprm.getLeftSpacing();
            if ((!(haveLeft)) && (size != null) && (size.getWidthUnit() == DocFormatTypes.PreferredWidthType._dtp_width_inches)) {
                cellMargins.setLeft(size.getWidth());
                haveLeft = true;
            }
        }
        cursor.release();
        // Left and right margins default to 0.0798611111111111 inch when unset; top and bottom
        // stay at the CellBox default.
        if (!(haveRight)) {
            cellMargins.setRight(0.0798611111111111);
        }
        if (!(haveLeft)) {
            cellMargins.setLeft(0.0798611111111111);
        }
        return ((CellBox)(cellMargins.autorelease()));
    }

    /**
     * When hasBorders is false, the edge shared with the row above is resolved against that row's
     * getRightEdge, and the heavier border wins.
     */
    public Border getLeftBorder(int rowIndex, int columnIndex) {
        Border left = this.getLeftEdge(rowIndex,columnIndex);
        if (!(this.hasBorders())) {
            if (rowIndex > 0) {
                Border right = this.getRightEdge((rowIndex - 1),columnIndex);
                left = Border.heavier(left,right);
            }
        }
        return (left);
    }

    /**
     * Looks first at the cell's getTopBorder without marker skipping, then at table borders from a
     * RowCursor, then at the first style; the first non-null result wins.
     */
    public Border getLeftEdge(int rowIndex, int columnIndex) {
        Border border = (Border)null;
        TimedCell cell = this.findCell(rowIndex,columnIndex,false);
        if (cell != null) {
            border = cell.getTopBorder();
        }
        boolean older = this.hasBorders();
        if (border == null) {
            RowCursor cursor = new RowCursor(this,rowIndex,columnIndex);
            TableBorder sprm = cursor.nextTableBorder();
            while (sprm != null) {
                // For row-flagged records an inner row, or any row when hasBorders is true, uses
                // the left link; row 0 without borders and records without the flag use the top
                // link.
                if (cursor.isRowFlag()) {
                    if ((rowIndex > 0) || (older)) {
                        border = sprm.getLeftLink();
                    } else {
                        border = sprm.getTopLink();
                    }
                } else {
                    border = sprm.getTopLink();
                }
                if (border != null) {
                    break;
                }
                sprm = cursor.nextTableBorder();
            }
            cursor.release();
        }
        // The style fallback follows the same choice: the inherited left link for inner rows or
        // when hasBorders is true, otherwise the outer top border.
        if (border == null) {
            BorderStyle style = this.getFirstStyle();
            if (style != null) {
                if ((rowIndex > 0) || (older)) {
                    border = style.getInheritedLeftLink();
                } else {
                    border = style.getOuterTopBorder();
                }
            }
        }
        return (border);
    }

    /**
     * When hasBorders is false, the edge shared with column columnIndex-1 is resolved against that
     * column's getInnerBorder, and the heavier border wins.
     */
    public Border getRightBorder(int rowIndex, int columnIndex) {
        Border right = this.getTopEdge(rowIndex,columnIndex);
        if (!(this.hasBorders())) {
            if (columnIndex > 0) {
                Border left = this.getInnerBorder(rowIndex,(columnIndex - 1));
                right = Border.heavier(right,left);
            }
        }
        return (right);
    }

    /**
     * Returns the position of the first child whose range [start, start+length) contains offset,
     * or -1; for example, start 10 and length 5 covers offsets 10 to 14.
     */
    public int indexOfRow(int offset) {
        int result = -1;
        int colSize = this.childCount();
        for (int c = 0; c < colSize; ++c) {
            TableRow3 row = (TableRow3)(this.getChildAtOffset(c));
            int start = row.getStart();
            int limit = start + row.getLength();
            if ((start <= offset) && (limit > offset)) {
                result = c;
                break;
            }
        }
        return (result);
    }

    /**
     * Looks first at the cell's getBottomBorder, then at column-flagged RowCursor records, then at
     * the first style; the right links are used for inner columns or when hasBorders is true.
     */
    public Border getTopEdge(int rowIndex, int columnIndex) {
        Border border = (Border)null;
        TimedCell cell = this.findCell(rowIndex,columnIndex,false);
        if (cell != null) {
            border = cell.getBottomBorder();
        }
        boolean older = this.hasBorders();
        if (border == null) {
            RowCursor cursor = new RowCursor(this,rowIndex,columnIndex);
            TableBorder sprm = cursor.nextTableBorder();
            while (sprm != null) {
                if (cursor.isColumnFlag()) {
                    if ((columnIndex > 0) || (older)) {
                        border = sprm.getRightLink();
                    } else {
                        border = sprm.getBottomLink();
                    }
                } else {
                    border = sprm.getBottomLink();
                }
                if (border != null) {
                    break;
                }
                sprm = cursor.nextTableBorder();
            }
            cursor.release();
        }
        if (border == null) {
            BorderStyle style = this.getFirstStyle();
            if (style != null) {
                if ((columnIndex > 0) || (older)) {
                    border = style.getInheritedRightLink();
                } else {
                    border = style.getOuterLeftBorder();
                }
            }
        }
        return (border);
    }

    /**
     * Character properties come from the region's right-operand style; the inherited lookup runs
     * only when inner is true.
     */
    @Override
    public CharacterProperties2 findMarkerAt(boolean inner)  {
        DrawingAnchor anchor = this.region;
        Style style = (Style)null;
        CharacterProperties2 cp = (CharacterProperties2)null;
        if (anchor != null) {
            style = anchor.getRightOperand();
            if (style != null) {
                cp = style.getCharacterProps();
            }
        }
        if ((cp == null) && (inner)) {
            cp = super.findMarkerAt(true);
        }
        return (cp);
    }

    /**
     * Queues a CreateRowAction when the document is tracking, then adds a row that takes its
     * formatting from its neighbour through appendRow.
     */
    public TableRow3 insertRowAt(int index) {
        boolean oldStaff = this.isStaffActive(true);
        TextDocument doc = this.getStaff();
        if (doc.isTracking()) {
            doc.textBody.enqueue((ActiveTarget)(new CreateRowAction(doc,this,index).autorelease()));
        }
        TableRow3 row = this.appendRow(index);
        this.isStaffActive(oldStaff);
        return (row);
    }

    /**
     * When hasBorders is false and a next row exists, the edge shared with the row below is
     * resolved against that row's getLeftEdge, and the heavier border wins.
     */
    public Border getBottomBorder(int rowIndex, int columnIndex) {
        Border bottom = this.getRightEdge(rowIndex,columnIndex);
        if (!(this.hasBorders())) {
            if (rowIndex < (this.getColumnCount() - 1)) {
                Border left = this.getLeftEdge((rowIndex + 1),columnIndex);
                bottom = Border.heavier(bottom,left);
            }
        }
        return (bottom);
    }

    public void setDirty(boolean flag) {
        // A set flag makes the next setPageWidth split the page width evenly across all columns.
        this.dirty = flag;
    }

    /**
     * The template is the row before index, or row 0 when index is 0; the new row gets that row's
     * cell count and then its formats and timing.
     */
    public TableRow3 appendRow(int index) {
        int prev = 0;
        if (index > 0) {
            prev = index - 1;
        }
        // The template reference is taken before insertion, so for index 0 it still points at the
        // old first row even after that row moves to position 1.
        TableRow3 row = (TableRow3)(this.getChildAtIndex(prev));
        TableRow3 inserted = this.createCell(index,row.childCount());
        this.copyRow(inserted,row);
        return (inserted);
    }

    /**
     * Looks first at the cell's getLeftBorder, then at row-flagged cursor records, then at the
     * first style; the last row without hasBorders uses the outer bottom border and other rows use
     * the left link.
     */
    public Border getRightEdge(int rowIndex, int columnIndex) {
        Border border = (Border)null;
        TimedCell cell = this.findCell(rowIndex,columnIndex,false);
        if (cell != null) {
            border = cell.getLeftBorder();
        }
        boolean older = this.hasBorders();
        // The last-row bound is the number of child rows minus one.
        int maxRow = this.getColumnCount() - 1;
        if (border == null) {
            RowCursor cursor = new RowCursor(this,rowIndex,columnIndex);
            TableBorder sprm = cursor.nextTableBorder();
            while (sprm != null) {
                if (cursor.isRowFlag()) {
                    if ((rowIndex >= maxRow) && (!(older))) {
                        border = sprm.getOuterBottomBorder();
                    } else {
                        border = sprm.getLeftLink();
                    }
                } else {
                    border = sprm.getOuterBottomBorder();
                }
                if (border != null) {
                    break;
                }
                sprm = cursor.nextTableBorder();
            }
            cursor.release();
        }
        if (border == null) {
            BorderStyle style = this.getFirstStyle();
            if (style != null) {
                if ((rowIndex >= maxRow) && (!(older))) {
                    border = style.getOuterBottomBorder();
                } else {
                    border = style.getInheritedLeftLink();
                }
            }
        }
        return (border);
    }

    @Override
    public void onDealloc() {
        // Clears the width entries before releasing the list, then releases the region, .docx
        // table and style references and sets every field to null.
        BinaryIo.clearAll(this.columnSizes);
        if (this.columnSizes != null) {
            this.columnSizes.release();
            this.columnSizes = null;
        }
        if (this.region != null) {
            this.region.release();
            this.region = null;
        }
        if (this.docxTable != null) {
            this.docxTable.release();
            this.docxTable = null;
        }
        if (this.tableStyle != null) {
            this.tableStyle.release();
            this.tableStyle = null;
        }
    }

    /**
     * Rebuilds missing widths and then sets scale so that the widths fit pageWidth; refresh true
     * also folds that scale into the stored widths through recalcWidths.
     */
    public void recalcScale(boolean refresh) {
        this.scale = 1.0;
        int colCount = this.getColumnCount();
        int rowCount = this.getRowCount();
        boolean hasData = false;
        int size1 = BinaryIo.sizeOf((ObjectList)(this.columnSizes));
        // Stored widths count as usable only when there are at least rowCount of them and none is
        // 0.
        if (size1 >= rowCount) {
            hasData = true;
            boolean autoRows = true;
            int r = 0;
            int c = BinaryIo.countOf((ObjectList)(this.columnSizes));
            for (; r < c; ++r) {
                IndexCell os = (IndexCell)(BinaryIo.itemAt(this.columnSizes,(r)));
                if (os.index == 0) {
                    hasData = false;
                    break;
                }
                if (os.index != 2310) {
                    autoRows = false;
                }
            }
            // widths that are all 2310 count as not set
            if ((hasData) && (autoRows)) {
                hasData = false;
            }
        }
        // Pads the list to rowCount entries and then sets each width, splitting the page evenly
        // when no cell is locked; for example, 6 inches over 3 slots gives 8640 / 3 = 2880 twips
        // each.
        if (!(hasData)) {
            while (BinaryIo.sizeOf((ObjectList)(this.columnSizes)) < rowCount) {
                BinaryIo.insertItem(this.columnSizes,(new IndexCell()),false);
            }
            int minutes = 0;
            if (this.isEmpty()) {
                double twips = this.pageWidth * 1440.0;
                minutes = (int)((double)(int)(twips < 0.0 ? twips - 0.5 : twips + 0.5) / rowCount);
            }
            int evenMinutes = minutes;
            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                minutes = evenMinutes;
                // Without an even split, the width comes from the first locked cell with repeat
                // count 1 in that slot; a hidden cell with fraction 0.25 on an 8 inch page gives
                // 0.25 * 8 * 1440 = 2880.
                for (int accepted = 0; (minutes == 0) && (accepted < colCount); ++accepted) {
                    TimedCell cell = this.findCellAt(accepted,rowIndex);
                    if ((cell != null) && (cell.getRepeatCount() == 1) && (cell.isLocked())) {
                        if (cell.isHidden()) {
                            double twips = cell.getFractionalDay() * this.pageWidth * 1440.0;
                            minutes = (int)(twips < 0.0 ? twips - 0.5 : twips + 0.5);
                        } else {
                            minutes = cell.getMinuteOfDay();
                        }
                    }
                }
                // A slot that no rule sets falls back to 1440 twips.
                if (minutes == 0) {
                    minutes = 1440;
                }
                this.setColumnSize(rowIndex,minutes);
                int sz = BinaryIo.countOf((ObjectList)(this.children));
                // After each slot is set, every cell in every row receives that slot's width
                // through notifyInsert.
                for (int c = 0; c < sz; ++c) {
                    TableRow3 row = (TableRow3)(BinaryIo.itemAt(this.children,(c)));
                    ObjectVector rowKids = row.getChildren();
                    int cellCount = BinaryIo.countOf((ObjectList)rowKids);
                    for (int i = 0; i < cellCount; ++i) {
                        TimedCell cell = (TimedCell)(BinaryIo.itemAt(rowKids,(i)));
                        cell.notifyInsert(minutes);
                    }
                }
            }
        }
        boolean isFull = this.isFullyFilled();
        int total = 0;
        for (int r = 0; r < rowCount; ++r) {
            total += this.getWidthOf(r);
        }
        double twips = this.pageWidth * 1440.0;
        int widthMax = (int)(twips < 0.0 ? twips - 0.5 : twips + 0.5);
        // A table that is not fully filled is stretched or shrunk to exactly the page width; a
        // full one is only shrunk. For example, 6000 against 9360 gives 1.56 when not full and
        // stays 1.0 when full.
        if ((!(total == 0)) && ((!(isFull) && (total != widthMax)) || ((isFull) && (total > widthMax)))) {
            this.scale *= (double)widthMax / total;
        }
        if (refresh) {
            this.recalcWidths();
        }
    }

    /**
     * When hasBorders is false and a next column exists, the edge shared with column columnIndex+1
     * is resolved against its getTopEdge, and the heavier border wins.
     */
    public Border getBottomEdge(int rowIndex, int columnIndex) {
        Border border = this.getInnerBorder(rowIndex,columnIndex);
        if (!(this.hasBorders())) {
            if (columnIndex < (this.getWidthCount() - 1)) {
                Border left = this.getTopEdge(rowIndex,(columnIndex + 1));
                border = Border.heavier(border,left);
            }
        }
        return (border);
    }

    /**
     * Indices at or past the row count are ignored; otherwise a DeleteRowCommand is queued when
     * tracking, and then the row is removed.
     */
    public void removeRowAt(int index) {
        boolean oldStaff = this.isStaffActive(true);
        int connt = this.childCount();
        if (index < connt) {
            TextDocument doc = this.getStaff();
            if (doc.isTracking()) {
                doc.textBody.enqueue((ActiveTarget)(new DeleteRowCommand(doc,this,index).autorelease()));
            }
            this.removeRow(index);
        }
        this.isStaffActive(oldStaff);
    }

    /**
     * Looks first at the cell's getRightBorder, then at column-flagged cursor records, then at the
     * first style; the last column without hasBorders uses the outer right border and other
     * columns use the right link.
     */
    public Border getInnerBorder(int rowIndex, int columnIndex) {
        Border border = (Border)null;
        TimedCell cell = this.findCell(rowIndex,columnIndex,false);
        if (cell != null) {
            border = cell.getRightBorder();
        }
        boolean older = this.hasBorders();
        int maxRow = this.getWidthCount() - 1;
        if (border == null) {
            RowCursor cursor = new RowCursor(this,rowIndex,columnIndex);
            TableBorder sprm = cursor.nextTableBorder();
            while (sprm != null) {
                if (cursor.isColumnFlag()) {
                    if ((columnIndex >= maxRow) && (!(older))) {
                        border = sprm.getOuterRightBorder();
                    } else {
                        border = sprm.getRightLink();
                    }
                } else {
                    border = sprm.getOuterRightBorder();
                }
                if (border != null) {
                    break;
                }
                sprm = cursor.nextTableBorder();
            }
            cursor.release();
        }
        if (border == null) {
            BorderStyle style = this.getFirstStyle();
            if (style != null) {
                if ((columnIndex >= maxRow) && (!(older))) {
                    border = style.getOuterRightBorder();
                } else {
                    border = style.getInheritedRightLink();
                }
            }
        }
        return (border);
    }

    public void removeRow(int index) {
        TextDocument doc = this.getStaff();
        TableRow3 row = (TableRow3)(this.getChildAtIndex(index));
        // The row's start and length are read before it is detached, because the text shift after
        // removal needs them.
        int start = row.getStart();
        int length = row.getLength();
        this.removeChildAt(index);
        doc.store.removeRowNotify(this,index);
        doc.refreshLayout();
        this.shiftRangeInternal(start,-length,true,false);
    }

    /**
     * Creates an empty row and attaches it at index in autoreleased form; it is returned for the
     * caller to fill.
     */
    public TableRow3 newRow(int index) {
        TableRow3 row = new TableRow3();
        this.attachChild((ScoreItem)(row.autorelease()),index);
        return (row);
    }

    /**
     * Column width in inches with the scale applied.
     */
    public double getWidthInchesAt(int columnIndex)  {
        return (this.getWidthInches(columnIndex, true));
    }

    /**
     * Column width in twips with the scale applied.
     */
    public int getWidthOf(int columnIndex)  {
        return (this.getWidth(columnIndex, true));
    }

    /**
     * Queues a DeleteColumnAction when the document is tracking, then removes the column.
     */
    public void removeColumn(int columnIndex) {
        boolean oldStaff = this.isStaffActive(true);
        TextDocument doc = this.getStaff();
        if (doc.isTracking()) {
            doc.textBody.enqueue((ActiveTarget)(new DeleteColumnAction(doc,this,columnIndex).autorelease()));
        }
        this.removeColumnAt(columnIndex);
        this.isStaffActive(oldStaff);
    }

    public void removeColumnAt(int columnIndex) {
        TextDocument doc = this.getStaff();
        // Drops the width entry, then removes the matching cell from each row; rows where
        // indexOfCellAt finds no cell are left as they are.
        BinaryIo.removeAt(this.columnSizes,(columnIndex),true);
        int rowCount = BinaryIo.countOf((ObjectList)(this.children));
        for (int r = 0; r < rowCount; ++r) {
            TableRow3 row = (TableRow3)(BinaryIo.itemAt(this.children,(r)));
            int index = row.indexOfCellAt(columnIndex);
            if (index >= 0) {
                row.removeCellInternal(index);
            }
        }
        doc.store.removeColumnNotify(this,columnIndex);
        // The scale is refit and folded into the remaining widths before the layout is refreshed.
        this.recalcScale(true);
        doc.refreshLayout();
    }

    /**
     * Factor applied to stored widths on read by getWidth and undone on write by setWidthAt;
     * recalcWidths folds it into the widths and resets it to 1.0.
     */
    public double scale = 0.0;
    /**
     * Per-column widths as IndexCell entries, whose index holds twips at 1440 per inch.
     */
    public ObjectVector columnSizes = null;
    /**
     * Page width in inches; each use multiplies it by 1440 to get twips.
     */
    public double pageWidth = 0.0;
    /**
     * When set, the next setPageWidth splits the page width evenly across all columns;
     * setColumnWidth clears it.
     */
    public boolean dirty = false;
    /**
     * Anchor whose styles supply paragraph and character properties, border formats, banding
     * intervals and outline options.
     */
    public DrawingAnchor region = null;

    /** The .docx table this table was read from, kept so that cell border edits reach its XML; null otherwise. */
    public RefCounted docxTable = null;

    /** The table style last applied from the editor (its header/footer/banding choices); null when none. */
    public RefCounted tableStyle = null;

    /**
     * Retains the new style and releases the previous one; passing the current style again does
     * nothing.
     */
    public void applyStyle(RefCounted style) {
        if (style != this.tableStyle) {
            if (this.tableStyle != null) {
                this.tableStyle.release();
            }
            this.tableStyle = (style != null) ? (RefCounted)style.retain() : null;
        }
    }

    /**
     * Same retain and release swap as applyStyle, for the .docx table reference.
     */
    public void attachDocxTable(DocxTable table) {
        if (table != this.docxTable) {
            if (this.docxTable != null) {
                this.docxTable.release();
            }
            this.docxTable = (table != null) ? (RefCounted)table.retain() : null;
        }
    }
}
