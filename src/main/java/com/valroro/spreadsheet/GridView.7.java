/*
 * Manages the spreadsheet's cell-grid view: it maps pixel positions to rows and columns by adding
 * up row heights and column widths, keeps the sheet's selection in step with the view's range, and
 * builds the cut/copy/paste quick-action menu. Sheet edits follow a two-step pattern: the engine
 * call is first made with false and its ProtectionResult checked, and only when it is allowed is
 * the same call repeated with true; otherwise a toast explains the refusal. Auto-fill and
 * drag-move share state: setAutoFillEnabled records anchorRange and sourceSheet, beginAutoFill
 * snapshots the selection, updateAutoFill follows the touch point, and applyAutoFill copies or
 * moves the anchor into the selection and then clears the anchor.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.eventbus.EventBus;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PaintUtils;
import com.valroro.notes.ShapeContainer;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.event.FontStyleEvent;
import com.valroro.o2.event.FormulaEvent;
import com.valroro.spreadsheet.Binding;
import com.valroro.o2.formula.FormulaConstants.CellType;
import com.valroro.o2.formula.FormulaConstants.ProtectionResult;
import com.valroro.o2.formula.Row;
import com.valroro.o2.formula.SelectionSet;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.Sheet;
import com.valroro.o2.formula.SpreadsheetStyles.HorizontalAlignment;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;

public class GridView extends ShapeContainer implements QuickActionListener, ViewController {

    /**
     * Shared bus on which this view publishes formula-bar and font-style change events.
     */
    private EventBus eventBus = EventBus.getInstance();

    /**
     * Engine facade for the open sheet; most methods read document.sheet directly, and only
     * getCellData and getRowHeight allow document to be null.
     */
    public RangeActions document;
    public CellRange2 activeRange2;

    public SpreadsheetView spreadsheetView;

    public boolean editing = false;
    protected ImageView leftHandle = null;
    protected ImageView bottomShadow = null;
    protected ImageView bottomHandle = null;
    private AbsoluteLayout overlayLayout;

    /**
     * Both are set by resizeFrame; contentHeight is the frame height minus the header row height.
     */
    public int viewWidth = 0;
    public int contentHeight = 0;

    // Action Menu
    private ListQuickAction actionMenu = null;
    private Context context;

    /**
     * Range that menu actions, fill and auto-fill work on; applyAutoFill and rangeContainsData
     * change its fields in place.
     */
    private CellRange2 selection;
    /**
     * Copy of the selection taken in setAutoFillEnabled; it is the source block for
     * copyRange/moveRange and goes back to null once applyAutoFill succeeds.
     */
    private CellRange2 anchorRange = null;
    private CellRange2 clipboardRange = null;
    /**
     * Copy of the selection taken when a drag starts; updateAutoFill snaps the touch point
     * relative to it and fills from it.
     */
    private CellRange2 baseRange = null;
    /**
     * Sheet the anchor was taken from, passed to every copy or move as the source; cleared
     * together with anchorRange.
     */
    private Sheet sourceSheet = null;

    /**
     * True makes applyAutoFill copy (tile) the anchor, false makes it move the anchor.
     */
    private boolean autoFillMode = true;
    private boolean autoFillActive = false;
    private boolean actionMenuShown = false;

    /**
     * Reset to false at the start of each drag in beginAutoFill.
     */
    private boolean reverseColumns = false;
    private boolean reverseRows = false;
    private boolean dragAtRightEdge = false;
    private boolean dragAtBottomEdge = false;

    /**
     * Last row and column handled by updateAutoFill; -1 matches no real index, so the first touch
     * after beginAutoFill always triggers an update.
     */
    private int lastFillRow = -1;
    private int lastFillColumn = -1;

    private SpreadsheetScrollView cellContainer;
    /**
     * Touch position in view pixels, read by updateAutoFill.
     */
    private int touchX;
    private int touchY;

    private long lastTapTime = 0L;

    /**
     * Passes a null sheet to CellData.create when no document is attached.
     */
    private CellData getCellData(int column, int row) {
        RangeActions actions = document;
        return CellData.create(actions == null ? null : actions.sheet, column, row);
    }

    /**
     * Hidden rows count as 0 so they take no vertical space; with no document or sheet each row is
     * 20 units, e.g. a text-unit scale of 2 gives 40.
     */
    private float getRowHeight(int row) {
        RangeActions actions = document;
        return (float) (actions != null && actions.sheet != null
                ? !document.sheet.isRowHidden(row) ? document.sheet.getRowHeight(row) * getTextUnitScale() : 0.0
                : getTextUnitScale() * 20.0F);
    }

    // Builds the stroke paint for a cell border line style.
    private Paint createBorderPaint(int style, int color) {
        // Every width is a multiple of the text-unit scale, and each dash array lists on/off
        // lengths as multiples of that width; for example style 3 at scale 1.5 gives width 1.5
        // with 6-on, 3-off dashes. Unlisted styles keep width 0 and no path effect.
        float scale = getTextUnitScaleValue();
        float width = 0.0F;
        PathEffect effect = null;
        switch (style) {
            case 1:
            case 6:
                width = scale * 1.0F;
                break;
            case 2:
                width = scale * 2.0F;
                break;
            case 3:
                width = scale * 1.0F;
                effect = new DashPathEffect(new float[]{4.0F * width, 2.0F * width}, 0.0F);
                break;
            case 4: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash}, 0.0F);
                break;
            }
            case 5:
                width = scale * 3.0F;
                break;
            case 7:
                width = scale * 1.0F;
                effect = new DashPathEffect(new float[]{width, width}, 0.0F);
                break;
            case 8:
                width = scale * 2.0F;
                effect = new DashPathEffect(new float[]{4.0F * width, 2.0F * width}, 0.0F);
                break;
            case 9: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 10: {
                width = scale * 2.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 11: {
                width = scale * 1.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 12: {
                width = scale * 2.0F;
                float dash = 2.0F * width;
                effect = new DashPathEffect(new float[]{dash, dash, dash, dash, 6.0F * width, dash}, 0.0F);
                break;
            }
            case 13: {
                width = scale * 1.0F;
                // Style 13 stamps a shape made of two slanted quadrilaterals every 14 widths, and
                // MORPH bends the shape along curved edges.
                Path path = new Path();
                float one = 1.0F * width;
                float minusOne = -1.0F * width;
                path.moveTo(one, minusOne);
                float four = 4.0F * width;
                path.lineTo(four, minusOne);
                path.lineTo(2.0F * width, one);
                path.lineTo(minusOne, one);
                path.lineTo(one, minusOne);
                path.close();
                float six = 6.0F * width;
                path.moveTo(six, minusOne);
                path.lineTo(13.0F * width, minusOne);
                path.lineTo(11.0F * width, one);
                path.lineTo(four, one);
                path.lineTo(six, minusOne);
                effect = new PathDashPathEffect(path, 14.0F * width, 0.0F, PathDashPathEffect.Style.MORPH);
                break;
            }
            default:
                break;
        }
        Paint paint = PaintUtils.createStrokePaint(color, width);
        paint.setPathEffect(effect);
        return paint;
    }

    /**
     * Linear scan that adds row heights until the sum passes y, so the cost grows with the row
     * index. The test is strict: with 20-pixel rows, y = 20 gives row 1, not row 0. If the sum
     * never passes y, the loop cap itself is returned.
     */
    private int getRowAt(int y) {
        float height = 0.0F;
        int row;
        for (row = 0; row < 1048575; row++) {
            height += getRowHeight(row);
            if (height > y) {
                break;
            }
        }
        return row;
    }

    // Column of a non-empty text cell to the left whose text may run into this cell.
    private int getLeftOverflowSource(int column, int row) {
        Sheet sheet = document.sheet;
        for (int c = column; c >= 0; c--) {
            if (!sheet.isColumnHidden(c)) {
                CellType type = sheet.getCellType(c, row);
                if (type != CellType._ct_empty) {
                    if (type == CellType._ct_text && sheet.getHorizontalAlignment(c, row) != HorizontalAlignment._cf_ha_right) {
                        column = c;
                    }
                    return column;
                }
            }
        }
        return column;
    }

    /**
     * Integer form of getRowOffset: the summed heights of all rows above, truncated.
     */
    private int getRowY(int row) {
        float y = 0.0F;
        for (int r = 0; r < row; r++) {
            y += getRowHeight(r);
        }
        return (int) y;
    }

    // Column of a right- or center-aligned text cell to the right whose text may run into this cell.
    private int getRightOverflowSource(int column, int row) {
        // Walks right, but only up to the row's cell count (0 when the row is null, so nothing is
        // scanned). The first non-empty visible cell is returned only when it is right- or
        // center-aligned text; any other value leaves the starting column.
        Sheet sheet = document.sheet;
        Row rowData = sheet.getRow(row);
        int cellCount = rowData == null ? 0 : rowData.getCellCount();
        for (int c = column; c < cellCount; c++) {
            if (!sheet.isColumnHidden(c)) {
                CellType type = sheet.getCellType(c, row);
                if (type != CellType._ct_empty) {
                    if (type == CellType._ct_text) {
                        HorizontalAlignment alignment = sheet.getHorizontalAlignment(c, row);
                        if (alignment != HorizontalAlignment._cf_ha_right && alignment != HorizontalAlignment._cf_ha_center) {
                            return column;
                        }
                        column = c;
                    }
                    return column;
                }
            }
        }
        return column;
    }

    private float getRowOffset(int row) {
        float y = 0.0F;
        for (int r = 0; r < row; r++) {
            y += getRowHeight(r);
        }
        return y;
    }

    /**
     * Same scan as getRowAt over column widths, with its own loop cap.
     */
    private int getColumnAt(int x) {
        float width = 0.0F;
        int column;
        for (column = 0; column < 16383; column++) {
            width += getColumnWidth(column);
            if (width > x) {
                break;
            }
        }
        return column;
    }

    private int getColumnX(int column) {
        float x = 0.0F;
        for (int c = 0; c < column; c++) {
            x += getColumnWidth(c);
        }
        return (int) x;
    }

    private float getColumnOffset(int column) {
        float x = 0.0F;
        for (int c = 0; c < column; c++) {
            x += getColumnWidth(c);
        }
        return x;
    }

    /**
     * Turns the range flags into a SelectionSet: both flags select everything, colSelected selects
     * whole columns col..lastCol, rowSelected selects whole rows, and otherwise a single cell or a
     * block. The active cell is always the range's top-left.
     */
    private void setActiveAndSelectedCells(CellRange2 range) {
        SelectionSet selectionSet = new SelectionSet();

        if (range.colSelected && range.rowSelected) {
            selectionSet.selectAll();
        } else if (range.colSelected) {
            selectionSet.selectColumns(range.col, range.lastCol());
        } else if (range.rowSelected) {
            selectionSet.selectRows(range.row, range.lastRow());
        } else {
            if (range.colExtent == 1 && range.rowExtent == 1) {
                selectionSet.selectCell(range.col, range.row);
            } else {
                selectionSet.selectRange(range.col, range.row, range.lastCol(), range.lastRow());
            }
        }

        document.sheet.setSelection(selectionSet);
        document.sheet.setActiveCellAndNotify(range.col, range.row);
    }

    /**
     * Clamps a negative selection origin to 0, which changes the selection itself. An engine
     * exception is logged, and the value found so far is returned.
     */
    boolean rangeContainsData() {
        boolean containsData = false;

        if (selection.row < 0) {
            selection.row = 0;
        }
        if (selection.col < 0) {
            selection.col = 0;
        }

        try {
            for (int column = selection.col; column < selection.col + selection.colExtent; column++) {
                for (int row = selection.row; row < selection.row + selection.rowExtent; row++) {
                    if (document.sheet.getCellType(column, row) != CellType._ct_empty) {
                        containsData = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            O2Log.e("ContainsData", "Engine exception in rangeContainsData");
            O2Log.caughtException(e);
        }
        return containsData;
    }

    void clearSelectionContents() {
        // First call is the permission check; contents are cleared and the view redrawn only when
        // it reports the action as allowed.
        ProtectionResult result = document.clearContents(selection, false);

        if (result == ProtectionResult._spreadsheet_action_allowed) {
            document.clearContents(selection, true);
            invalidate();
        } else {
            showProtectionError(result);
        }
    }

    void eraseSelectionData() {
        // Permission comes from the merge check on the selection's corners; the reset to default
        // format is then applied without a separate dry run.
        ProtectionResult result = document.sheet.checkMergeAction(selection.col, selection.row, selection.lastCol(), selection.lastRow());

        if (result == ProtectionResult._spreadsheet_action_allowed) {
            document.applyDefaultFormat(selection, true);
            applySelectedRegion(selection);

            // Tells listeners that the font style has changed after the format reset.
            eventBus.onEvent(new FontStyleEvent(EventAction.CHANGED, "", true, true, false));
            invalidate();
        } else {
            showProtectionError(result);
        }
    }

    @Override
    public boolean populateActionMenu() {
        actionMenu.clearItems();
        boolean menuEnabled = false;
        QuickActionItem action;

        if (canHandle(R.id.o2__menu_paste)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_paste, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_paste));
            actionMenu.addItem(action);
        }
        if (canHandle(R.id.o2__menu_cut)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_cut, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_cut));
            actionMenu.addItem(action);
        }
        if (canHandle(R.id.o2__menu_copy)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_copy, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_copy));
            actionMenu.addItem(action);
        }
        if (canHandle(R.id.o2__menu_clear)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_clear, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_clear));
            actionMenu.addItem(action);
        }
        if (canHandle(R.id.o2__menu_fill)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_fill, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_fill));
            actionMenu.addItem(action);
        }
        if (canHandle(R.id.o2__menu_go_to)) {
            menuEnabled = true;
            action = new QuickActionItem(R.id.o2__menu_go_to, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_go_to));
            actionMenu.addItem(action);
        }
        return menuEnabled;
    }

    /**
     * Converts a view y to content coordinates before the row scan.
     */
    public int getRowForY(float y) {
        return getRowAt((int) toContentY(y));
    }

    /**
     * Picks the column a drag edge snaps to, relative to the source range. With 100-pixel columns
     * and source.col 3, a point in column 5 at content x 530 lies left of that column's midpoint
     * (500 + 50 > 530), so it snaps back to 4, while x 560 stays at 5. On the left of the source
     * the rule is mirrored and moves forward. Any column at the source column returns source.col.
     */
    public int snapColumn(float x, CellRange2 source) {
        boolean headingsHidden = document.sheet.isHeadingsHidden();
        int columnIndex = getColumnForX(x);

        int columnX = columnToX(columnIndex);
        float halfWidth = getColumnWidth(columnIndex) / 2.0F;

        float contentX;

        // The header column width is added only while headings are shown, so the touch x and
        // columnToX are compared in the same space.
        if (headingsHidden) {
            contentX = toContentX(x);
        } else {
            contentX = toContentX(x) + getHeaderColumnWidth();
        }

        if (columnIndex < source.col) {
            if (!(columnX + halfWidth > contentX)) {
                columnIndex++;
            }
        } else {
            if (columnIndex <= source.col) {
                return source.col;
            }
            if (columnX + halfWidth > contentX) {
                columnIndex--;
            }
        }
        return columnIndex;
    }

    /**
     * Note views are rebuilt only when refresh is set; children are always laid out again and the
     * view redrawn.
     */
    void setScale(float scale, boolean refresh) {
        setPixelsPerLogicalUnit_(scale);

        if (refresh) {
            refreshNoteViews();
        }

        layoutChildren();
        invalidate();
    }

    /**
     * Places the overlay at this view's window position with the new size, then sets the frame
     * starting at the origin.
     */
    void resizeFrame(int width, int height) {
        contentHeight = height - getHeaderRowHeight();
        viewWidth = width;
        int[] coord = new int[2];
        getLocationInWindow(coord);
        citrix.android.widget.AbsoluteLayout.layout(overlayLayout, coord[0],
                coord[1], viewWidth, contentHeight);

        setFrame(FloatRectHelper.create(0.0F, 0.0F, viewWidth, contentHeight));
    }

    /**
     * Moves the cell container so it follows the scroll view, shifted right by the header column
     * width only when headings are shown and always down by the header row height; the raw scroll
     * amounts become the container's content offsets.
     */
    void syncScroll(FullScrollView scrollView) {
        boolean headingsHidden = document.sheet.isHeadingsHidden();

        int w = cellContainer.getWidth();
        int h = cellContainer.getHeight();

        int x = headingsHidden
                ? scrollView.getScrollX()
                : scrollView.getScrollX() + getHeaderColumnWidth();
        int y = scrollView.getScrollY() + getHeaderRowHeight();
        cellContainer.layout(x, y, w + x, h + y);

        layoutChildren();

        cellContainer.setContentOffsetX(scrollView.getScrollX());
        cellContainer.setContentOffsetY(scrollView.getScrollY());
    }

    /**
     * Results other than the four handled cases show a toast with an empty message; the toast uses
     * the context field, which must be set before any error occurs.
     */
    public void showProtectionError(ProtectionResult result) {
        String message = "";

        switch (result) {
        case _spreadsheet_action_not_allowed_array:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_array);
            break;

        case _spreadsheet_action_not_allowed_table:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_table);
            break;

        case _spreadsheet_action_not_allowed_pivot_table:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_pivot_table);
            break;

        case _spreadsheet_action_not_allowed_protected:
            message = getResources().getString(R.string.o2__spreadsheet_action_not_allowed_protected);
            break;

        default:
            break;
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void addShapeViews(Sheet sheet) {
        // Each style-set entry is cast to Binding; a view is added for every child except a Shape
        // that reports a fixed size.
        ObjectList list = sheet.getStyleSet();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Binding binding = (Binding) list.get(i);

            if (!(binding.getChild() instanceof Shape) || !((Shape) binding.getChild()).isFixedSize()) {
                addShapeView(binding.node);
            }
        }
    }

    // Grows the range over any merged cells it touches, then selects it.
    public void normalizeSelection(CellRange2 range) {
        Sheet sheet = document.sheet;
        int originalRow = range.row;
        int originalColumn = range.col;
        int maxRow = range.row + range.rowExtent;
        int maxColumn = range.col + range.colExtent;
        boolean finished = false;

        for (int row = range.row; row < maxRow && !finished; row++) {
            for (int column = range.col; column < maxColumn && !finished; column++) {
                BooleanHolder merged = new BooleanHolder(false);
                IntHolder columnSpan = new IntHolder(0);
                IntHolder rowSpan = new IntHolder(0);
                IntHolder anchorColumn = new IntHolder(0);
                IntHolder anchorRow = new IntHolder(0);

                // Asking with true gives the merge anchor for this cell; the second call, from the
                // anchor with false, refills the span holders for the whole merged block.
                sheet.getMergeInfo(column, row,
                        true, merged,
                        columnSpan, rowSpan, anchorColumn, anchorRow);

                if (merged.get()) {
                    IntHolder otherColumn = new IntHolder(0);
                    IntHolder otherRow = new IntHolder(0);

                    sheet.getMergeInfo(anchorColumn.get(), anchorRow.get(),
                            false, merged,
                            columnSpan, rowSpan, otherColumn, otherRow);

                    // Moves the origin up and left to the anchor while keeping the far edge in
                    // place: with col 2 and an anchor at col 1, colExtent grows by 1 and col
                    // becomes 1. The scan stops after the first merged cell, although that cell's
                    // spans are still applied below.
                    int currentRow = Math.min(range.row, anchorRow.get());
                    int currentColumn = Math.min(range.col, anchorColumn.get());

                    range.rowExtent += range.row - currentRow;
                    range.colExtent += range.col - currentColumn;
                    range.row = currentRow;
                    range.col = currentColumn;
                    finished = true;
                }

                if (columnSpan.get() > 0) {
                    range.colExtent = Math.max
                            (range.colExtent, column - originalColumn + columnSpan.get() + 1);
                }

                if (rowSpan.get() > 0) {
                    range.rowExtent = Math.max
                            (range.rowExtent, row - originalRow + rowSpan.get() + 1);
                }
            }
        }

        // Clamps a negative origin to 0 before the range is passed on.
        if (range.row < 0) {
            range.row = 0;
        }
        if (range.col < 0) {
            range.col = 0;
        }

        spreadsheetView.setSelection(range);

        // The formula bar is told about the range together with its top-left cell's content.
        String cellValue = document.getCellContent(range.col, range.row);
        eventBus.onEvent(new FormulaEvent(EventAction.CHANGE, range, cellValue));
    }

    /**
     * When auto-fill is disabled (move mode), a dry-run format reset on the selection must be
     * allowed, or nothing is recorded and applyAutoFill later returns early.
     */
    public void setAutoFillEnabled(boolean enabled) {

        if (!enabled) {
            ProtectionResult result = document.applyDefaultFormat(selection, false);

            if (result != ProtectionResult._spreadsheet_action_allowed) {
                showProtectionError(result);
                return;
            }
        }

        // Anchor is a separate copy, so later changes to selection do not change the source block.
        anchorRange = CellRange2.create
                (selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        sourceSheet = document.sheet;
        autoFillMode = enabled;
        invalidate();
    }

    /**
     * Clears the menu flag, dismisses the popup if one exists, and scrolls the selection back into
     * view.
     */
    public void onPopupDismissed(boolean dismissed, int id) {
        actionMenuShown = false;

        ListQuickAction actionMenu = this.actionMenu;
        if (actionMenu != null) {
            actionMenu.dismissPopup();
        }
        scrollSelectionIntoView();
    }

    void fillSelectionDown() {
        // Same check-then-apply order; on success the selection collapses to its top-left cell
        // through normalizeSelection.
        ProtectionResult result = document.fillDown(selection, false);

        if (result != ProtectionResult._spreadsheet_action_allowed) {
            showProtectionError(result);
        } else {
            // Keeps the pre-fill range object, so a whole-column fill can be selected again after
            // the collapse.
            CellRange2 fillRange = selection;
            document.fillDown(fillRange, true);
            normalizeSelection(CellRange2.create(selection.row, selection.col, 1, 1, false, false));
            if (fillRange.colSelected) {
                applySelectedRegion(fillRange, false);
            }

            invalidate();
        }
    }

    /**
     * Does nothing until setAutoFillEnabled has recorded an anchor and source sheet.
     */
    public void applyAutoFill() {
        if (anchorRange == null || sourceSheet == null) {
            return;
        }

        int columnRepeats;
        int rowRepeats;

        // Tiling applies only in copy mode, when the selection's extents are whole multiples of
        // the anchor's (or the anchor is whole rows or columns), and for whole-row or whole-column
        // anchors the matching extent divides evenly. Example: a 2-column, 1-row anchor over a
        // 6-column, 3-row selection gives 3 column repeats and 3 row repeats.
        if (autoFillMode && (anchorRange.rowSelected || anchorRange.colSelected
                || selection.colExtent % anchorRange.colExtent == 0 && selection.rowExtent % anchorRange.rowExtent == 0)
                && (!anchorRange.rowSelected || selection.rowExtent % anchorRange.rowExtent == 0)
                && (!anchorRange.colSelected || selection.colExtent % anchorRange.colExtent == 0)) {
            if (!selection.rowSelected) {
                // A zero anchor extent falls back to the selection extent, and a quotient of 0 is
                // raised to 1 so at least one copy is made.
                columnRepeats = anchorRange.colExtent != 0 ? selection.colExtent / anchorRange.colExtent : selection.colExtent;
                if (columnRepeats == 0) {
                    columnRepeats = 1;
                }
            } else {
                columnRepeats = 1;
            }
            if (!selection.colSelected) {
                rowRepeats = anchorRange.rowExtent != 0 ? selection.rowExtent / anchorRange.rowExtent : selection.rowExtent;
                if (rowRepeats == 0) {
                    rowRepeats = 1;
                }
            } else {
                rowRepeats = 1;
            }

            // A single tile makes the selection exactly the anchor's size.
            if (columnRepeats == 1 && rowRepeats == 1) {
                selection.colExtent = anchorRange.colExtent;
                selection.rowExtent = anchorRange.rowExtent;
            }

            // Whole-column or whole-row anchors turn the selection into whole columns from row 0
            // or whole rows from column 0.
            if (anchorRange.colSelected) {
                selection.colSelected = true;
                selection.row = 0;
            }
            if (anchorRange.rowSelected) {
                selection.rowSelected = true;
                selection.col = 0;
            }
        } else {
            // No tiling (or move mode): the selection shrinks to the anchor size and one copy or
            // move is made, e.g. a 2-column anchor over 3 columns.
            selection.colExtent = anchorRange.colExtent;
            selection.rowExtent = anchorRange.rowExtent;
            columnRepeats = 1;
            rowRepeats = 1;
        }

        if (autoFillMode) {
            if (columnRepeats == 1 && rowRepeats == 1) {
                ProtectionResult undoResult = document.copyRange(anchorRange, selection, sourceSheet, false);

                if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                    showProtectionError(undoResult);
                    return;
                }
                document.copyRange(anchorRange, selection, sourceSheet, true);

            } else {
                // Tile-sized cursor stepped across the selection; in the 2x1 anchor example it
                // visits columns col, col+2 and col+4 on each of the 3 rows.
                CellRange2 r = CellRange2.create
                        (selection.row, selection.col, anchorRange.rowExtent, anchorRange.colExtent, selection.rowSelected, selection.colSelected);

                // First pass only checks every tile, so a refusal at any tile stops the fill
                // before any cell changes.
                for (int row = 0; row < rowRepeats; row++) {
                    for (int col = 0; col < columnRepeats; col++) {
                        ProtectionResult undoResult = document.copyRange(anchorRange, r, sourceSheet, false);
                        if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                            showProtectionError(undoResult);
                            return;
                        }
                        r.col += anchorRange.colExtent;
                    }

                    // After each row of tiles the cursor returns to the left edge and moves down
                    // by the anchor height.
                    r.col = selection.col;
                    r.row += anchorRange.rowExtent;
                }
                // Reset the cursor so the apply pass covers the same tiles in the same order.
                r.col = selection.col;
                r.row = selection.row;

                for (int row = 0; row < rowRepeats; row++) {
                    for (int col = 0; col < columnRepeats; col++) {
                        document.copyRange(anchorRange, r, sourceSheet, true);
                        r.col += anchorRange.colExtent;
                    }

                    r.col = selection.col;
                    r.row += anchorRange.rowExtent;
                }
            }
        } else {
            ProtectionResult undoResult = document.moveRange(anchorRange, selection.col, selection.row, sourceSheet, false);

            if (undoResult != ProtectionResult._spreadsheet_action_allowed) {
                showProtectionError(undoResult);
                return;
            }
            document.moveRange(anchorRange, selection.col, selection.row, sourceSheet, true);
        }

        // Clearing the anchor makes another call return early until auto-fill is enabled again.
        sourceSheet = null;
        anchorRange = null;

        // Selects the final range and asks for the formula bar to be refreshed.
        applySelectedRegion(selection);
        eventBus.onEvent(new FormulaEvent(EventAction.REQUEST, null, null));
        invalidate();
    }

    /**
     * Takes two separate copies of the selection and resets the drag flags; the -1 markers force
     * the first updateAutoFill to run.
     */
    void beginAutoFill() {
        autoFillActive = true;

        baseRange = CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        clipboardRange = CellRange2.create(selection.row, selection.col, selection.rowExtent, selection.colExtent, selection.rowSelected, selection.colSelected);
        lastFillColumn = -1;
        lastFillRow = -1;

        reverseColumns = false;
        reverseRows = false;
        dragAtRightEdge = false;
        dragAtBottomEdge = false;

        invalidate();
    }

    /**
     * Maps the touch point to a row with findRowNear and a column with snapColumn, both relative
     * to baseRange. Work happens only when the cell under the finger changes; autoFill runs only
     * when updateDragRange reports a change, but the last row and column and the redraw are
     * updated either way.
     */
    void updateAutoFill() {
        float x = touchX;

        int row = findRowNear(touchY, baseRange);
        int column = snapColumn(x, baseRange);

        if (row != lastFillRow || column != lastFillColumn) {
            if (updateDragRange(row, column)) {
                autoFill(baseRange, selection);
            }

            lastFillRow = row;
            lastFillColumn = column;

            invalidate();
        }
    }
}
