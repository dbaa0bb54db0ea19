/*
 * Hosts the spreadsheet editor. It wires a grid view, a formula bar, a worksheet tab strip and a
 * scroll view around a RangeActions controller built from the document's workbook model. It is
 * also the event-bus subscriber that turns toolbar and menu events into edits on the selected cell
 * range. Most handlers follow one pattern: a REQUEST makes the view publish the selection's
 * current state as a CHANGED event, and a CHANGE applies the new value and then publishes the
 * resulting state so the controls match. Selection moves go through commitFormula, which writes a
 * pending formula-bar edit into the old cell first, and then through publishSelectionChange.
 * Subscriptions are made in onStart and dropped in onStop, and the subviews are only built once
 * initViews finds a document, a layout and no controller.
 */
package com.valroro.spreadsheet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import citrix.android.util.Log;
import citrix.android.view.View;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.Subscriber;
import com.valroro.eventbus.poster.Poster;
import com.valroro.infopopover.InfoPopover;
import com.valroro.infopopover.CellInfoPopover;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ScrollListener;
import com.valroro.iphone.ZoomListener;
import com.valroro.layout.ResourceManager;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.ColourEvent.ColourTarget;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.FontChangeEvent;
import com.valroro.o2.colour.TypedStyleEvent;
import com.valroro.o2.colour.PanelEvent;
import com.valroro.o2.colour.PanelEvent.PanelAction;
import com.valroro.o2.colour.SearchEvent;
import com.valroro.o2.colour.SearchEvent.SearchAction;
import com.valroro.o2.event.BorderEvent;
import com.valroro.o2.event.BorderEvent.BorderType;
import com.valroro.o2.event.CellAlignmentEvent;
import com.valroro.o2.event.CellAlignmentEvent.HorizontalAlign;
import com.valroro.o2.event.CellAlignmentEvent.VerticalAlign;
import com.valroro.o2.event.CellJumpEvent;
import com.valroro.o2.event.CellJumpEvent.JumpType;
import com.valroro.o2.event.FontStyleEvent;
import com.valroro.o2.event.FormulaEvent;
import com.valroro.o2.event.InsertDeleteEvent;
import com.valroro.o2.event.InsertDeleteEvent.EditAction;
import com.valroro.o2.event.MergeEvent;
import com.valroro.o2.event.NotifyEvent;
import com.valroro.o2.event.NotifyEvent.NotifyAction;
import com.valroro.o2.event.NumberFormatEvent;
import com.valroro.o2.event.NumberFormatEvent.FormatType;
import com.valroro.o2.event.SheetEvent;
import com.valroro.o2.event.SheetEvent.SheetAction;
import com.valroro.o2.event.SortEvent;
import com.valroro.o2.event.SortEvent.SortAction;
import com.valroro.o2.event.SortEvent.SortAxis;
import com.valroro.o2.event.SortEvent.SortOrder;
import com.valroro.o2.event.ToggleEvent;
import com.valroro.o2.event.WrapEvent;
import com.valroro.o2.editor.DocumentView;
import com.valroro.o2.formula.FormulaConstants.HorizontalAlignment;
import com.valroro.o2.formula.FormulaConstants.VerticalAlignment;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.Hyperlink;
import com.valroro.o2.formula.ForwardingNode;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.RectSpan;
import com.valroro.o2.formula.SelectionRange;
import com.valroro.o2.formula.SelectionSet;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.CellTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.formula.SpreadsheetStyles.SheetVisibility;
import com.valroro.o2.formula.TabStop;
import com.valroro.o2.formula.TableModel;
import com.valroro.o2.xml.FormatConstants.DateFormat2;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.FormatConstants.TimeFormat;
import com.valroro.o2.toolbar.StickySpinner;
import com.valroro.o2.toolbar.functions.FunctionsPickerDialog;
import com.valroro.spreadsheet.functions.FunctionCatalog;
import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.PageFlags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives menu-visibility callbacks, event-bus deliveries through onEvent, and pinch-zoom
 * callbacks from the FullScrollView, because initViews makes this view that scroll view's zoom
 * callback.
 */
public class SpreadsheetView extends DocumentView implements
		ActionBar.OnMenuVisibilityListener, Subscriber, ZoomListener
{
	/** The range of values to sort. */
	public static CellRange2		sortRegion;

	/** The numerical column/row index to sort on. */
	public static int				sortKeyIndex;

	/**
	 * Axis on which to sort. 0 sorts by column, otherwise by row.
	 */
	public static int				sortAxis;

	/** True to sort ascending. */
	public static boolean			sortAscending		= true;

	/**
	 * Created by initViews from the workbook model; a null value is what lets initViews rebuild
	 * everything, and setIsEditing relies on that.
	 */
	RangeActions					controller;
	/**
	 * Scroll container around the grid; scrollToSelection moves it directly, and initViews sets
	 * its zoom range from the screen density.
	 */
	FullScrollView					scrollView;

	/**
	 * Grid view taken from the layout in initViews; the selection, the active range and the
	 * editing mark used by this class all live on it.
	 */
	private GridView				grid;
	/**
	 * Created in initViews; its edited flag and currentFormula hold the text that commitFormula
	 * writes into a cell.
	 */
	private FormulaBar				formulaBar;
	/**
	 * Tab strip whose items are SearchResult entries, one per workbook sheet, filled by
	 * setupWorksheetTabs and addWorksheet.
	 */
	private ScrollingTabView		worksheetTabs;
	/**
	 * Anchors found by the last finished search; when a match is selected, each RectSpan's left is
	 * used as the row and its top as the column.
	 */
	private ForwardingNode			searchResults;
	/**
	 * Search still running, if any. A new query cancels it, and onSearchResults clears it only
	 * when the reporting task is this one.
	 */
	private SearchTask				searchTask;
	/**
	 * Query kept until DISMISS, so setCurrentWorksheet can repeat the search on a newly selected
	 * sheet.
	 */
	private String					searchText;
	/**
	 * Found in onFinishInflate; it and functionPopup stay null when the layout has no function
	 * spinner.
	 */
	private StickySpinner			functionSpinner;
	private FunctionsPickerDialog			functionPopup;
	/**
	 * Tab strip height, read once in initViews and subtracted from the grid height on resize and
	 * keyboard changes.
	 */
	private int						tabHeight			= 0;
	/**
	 * Zero until the formula bar has been laid out; getFormulaBarHeight fills it lazily.
	 */
	private int						formulaBarHeight	= 0;
	/**
	 * Last number kept for an auto-suggested new sheet name; the create dialog only raises it when
	 * the user keeps the suggestion unchanged.
	 */
	private int						sheetIndex			= 0;
	/**
	 * The scroll view that already has this view's scroll listener, so repeated initViews calls do
	 * not add a second listener to the same scroll view.
	 */
	private FullScrollView			scrollListenerTarget;

	//--------------------------------------------------------------------------
	public SpreadsheetView(Context context)
	{
		// Chains to the three-argument constructor with -1 as the default style, so all three
		// constructors share the same setup.
		this(context, null, -1);
	}

	//--------------------------------------------------------------------------
	public SpreadsheetView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	//--------------------------------------------------------------------------
	public SpreadsheetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Shared layout resources and pooling are set up before initViews. If no document is set
		// yet, initViews returns without building anything, and setDataFragment calls it again
		// once a document arrives.
		ResourceManager.acquire(context, false);
		ActivationPolicyHandler.setPoolingEnabled(true);
		initViews();
	}

	//--------------------------------------------------------------------------
	boolean expandSelectionUp(int col, int row, IntHolder last, IntHolder first)
	{
		int startRow = row;
		boolean contiguous = false;
		boolean foundStop = false;

		while (row-- > 0)
		{
			String val = controller.getFormattedText(col, row);
			CellRange2.create(col, row, 1, 1, false, false);

			CellTypeHolder type = new CellTypeHolder();
			controller.sheet.getRangeCellType(col, row, col, row, type, true);

			// Empty cells are passed over; only non-empty cells decide between a stop (not text)
			// and a break (text).
			if (val.length() > 0)
			{
				if (type.getCellType() != CellType._ct_text)
				{
					last.setValue(startRow - 1);
					foundStop = true;
					break;
				}
				else
				{
					contiguous = true;
				}
			}
		}
		// No non-text cell anywhere above means there is nothing to total, so the search counts as
		// failed.
		if (!foundStop)
		{
			contiguous = true;
		}

		if (!contiguous)
		{
			// The loop resumes from the stop row where the break left row. With start row 5,
			// numbers in rows 4, 3 and 2, and row 1 empty, the first loop stops at row 4 (last =
			// 4), and this loop passes 3 and 2 and breaks at 1.
			while (row-- > 0)
			{
				String val = controller.getFormattedText(col, row);
				CellRange2.create(col, row, 1, 1, false, false);

				CellTypeHolder type = new CellTypeHolder();
				controller.sheet.getRangeCellType(col, row, col, row, type, true);
				if ((val.length() != 0)
						&& (type.getCellType() != CellType._ct_text))
				{
					/* contiguous, look for more break above */
					continue;
				}

				break;
			}
			// row is the first failing row, or -1 when the loop ran past row 0, so the block
			// starts one below it; in the example first becomes 2, giving rows 2 to 4.
			first.setValue(row + 1);
		}
		return !contiguous;
	}

	//--------------------------------------------------------------------------
	boolean expandSelectionLeft(int col, int row, IntHolder last, IntHolder first)
	{
		boolean contiguous = false;
		boolean foundStop = false;

		int startCol = col;
		while (col-- > 0)
		{
			String val = controller.getFormattedText(col, row);
			CellRange2.create(col, row, 1, 1, false, false);

			CellTypeHolder type = new CellTypeHolder();
			controller.sheet.getRangeCellType(col, row, col, row, type, true);

			if (val.length() > 0)
			{
				if (type.getCellType() != CellType._ct_text)
				{
					last.setValue(startCol - 1);
					foundStop = true;
					break;
				}
				else
				{
					contiguous = true;
				}
			}
		}

		if (!foundStop)
		{
			contiguous = true;
		}

		if (!contiguous)
		{
			while (col-- > 0)
			{
				String val = controller.getFormattedText(col, row);
				CellRange2.create(col, row, 1, 1, false, false);

				CellTypeHolder type = new CellTypeHolder();
				controller.sheet.getRangeCellType(col, row, col, row, type, true);

				if ((val.length() != 0)
						&& (type.getCellType() != CellType._ct_text))
				{
					/* Contiguous, look for more break on the left. */
					continue;
				}

				break;
			}
			// For start column 4, with numbers in columns 3 and 2 and column 1 empty, last is 3
			// and first is 2.
			first.setValue(col + 1);
		}
		return !contiguous;
	}

	//--------------------------------------------------------------------------
	private void updateBorders()
	{
		// Reports the selection's border state with one BorderEvent per side. The same IntHolder
		// is passed to each controller call in turn. Each side's event is built from the holder
		// right after its call: a solid width-1 line when the value is non-zero, width 0
		// otherwise.
		IntHolder value = new IntHolder(0);
		CellRange2 region = grid.getSelectedRegion();
		controller.setRangeValueNumber(region, value);
		eventBus.onEvent(new BorderEvent(EventAction.CHANGED, TypedStyleEvent.Kind.NORMAL,
				LineStyle._ls_solid, value.getValue() == 0 ? 0 : 1,
				BorderType._border_left));
		controller.readDecimals(region, value);
		eventBus.onEvent(new BorderEvent(EventAction.CHANGED, TypedStyleEvent.Kind.NORMAL,
				LineStyle._ls_solid, value.getValue() == 0 ? 0 : 1,
				BorderType._border_right));
		controller.setSpanInfo(region, value);
		eventBus.onEvent(new BorderEvent(EventAction.CHANGED, TypedStyleEvent.Kind.NORMAL,
				LineStyle._ls_solid, value.getValue() == 0 ? 0 : 1,
				BorderType._border_top));
		controller.setSpanSize(region, value);
		eventBus.onEvent(new BorderEvent(EventAction.CHANGED, TypedStyleEvent.Kind.NORMAL,
				LineStyle._ls_solid, value.getValue() != 0 ? 1 : 0,
				BorderType._border_bottom));
	}

	//--------------------------------------------------------------------------
	private void handleCellChange(FontStyleEvent e)
	{
		// Only CHANGE actions are handled, and the event's fields are used as they stand. italic
		// asks for the formula bar text to be committed, fontName carries that text, and underline
		// asks for the selection to move on afterwards. In every CHANGE case the same values are
		// sent back as a CHANGED event.
		if (e.getAction() == EventAction.CHANGE)
		{
			if (e.italic)
			{
				boolean didClearSelection = false;

				if (formulaBar.isEdited())
				{
					Log.d("SpreadsheetView", "Cell formula changed");
					CellRange2 r = grid.getSelectedRegion();
					// Protection is checked on the top-left cell of the selection only; a refused
					// edit shows the grid's protection error and leaves the cell unchanged.
					ProtectionResult ok = controller.getSheet().canEditCell(r.col, r.row);
					if (ok == ProtectionResult._spreadsheet_action_allowed)
					{
						controller.setText(r.col, r.row, e.fontName);
						if (e.underline)
						{
							// clearFormulaBar2 already advances the selection, which is why
							// didClearSelection stops the second advance below.
							clearFormulaBar2();
							didClearSelection = true;
						}
					}
					else
					{
						grid.showProtectionError(ok);
					}
				}

				// The editing mark is cleared whether or not the text was written.
				clearEditMark();
				if (e.underline && !didClearSelection)
				{
					advanceSelection();
				}
			}

			eventBus.onEvent(new FontStyleEvent(EventAction.CHANGED, e.fontName,
					e.bold, e.italic, e.underline));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu choice first calls releaseAllScrollViews, including the choices passed on to
		// the superclass.
		releaseAllScrollViews();
		int itemId = item.getItemId();
		if (itemId == R.id.o2__menu_info)
		{
			eventBus.onEvent(PanelEvent.showEvent);
			return true;
		}
		if (itemId == R.id.o2__menu_freeze_panes)
		{
			// The check mark is flipped first and the new state sent as a ToggleEvent CHANGE.
			// handleFreezePanes ignores that state and decides from the sheet's own freeze bounds.
			item.setChecked(!item.isChecked());
			eventBus.onEvent(new ToggleEvent(EventAction.CHANGE,
					item.isChecked()));
			return true;
		}
		if (itemId == R.id.o2__menu_sum)
		{
			eventBus.onEvent(new NotifyEvent(NotifyAction.SHOW));
			return true;
		}
		if (itemId == R.id.o2__menu_sort)
		{
			// Only SHOW is sent here. handleSort stores the region in sortRegion and opens the
			// dialog, and the sort itself arrives later as a SORT event.
			eventBus.onEvent(new SortEvent(SortAction.SHOW, null, false, grid
					.getSelectedRegion(), 0));
			return true;
		}
		// Row and column items send the same event, so handleInsertDelete cannot tell which item
		// was chosen.
		if (itemId == R.id.o2__menu_delete_row || itemId == R.id.o2__menu_delete_column)
		{
			eventBus.onEvent(new InsertDeleteEvent(EditAction.DELETE));
			return true;
		}
		if (itemId == R.id.o2__menu_insert_row || itemId == R.id.o2__menu_insert_column)
		{
			eventBus.onEvent(new InsertDeleteEvent(EditAction.INSERT));
			return true;
		}
		if (itemId == R.id.o2__menu_autofit_row)
		{
			grid.autofitRows();
			return true;
		}
		if (itemId == R.id.o2__menu_autofit_column)
		{
			grid.autofitColumns();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isEditable(HyperlinkedShape shape)
	{
		// Links to cells count as editable and links to defined names do not; every other link
		// type is left to the superclass.
		boolean ret;
		switch (shape.getHyperlinkType())
		{
			case _hyperlink_cell:
				ret = true;
				break;
			case _hyperlink_defined_name:
				ret = false;
				break;
			default:
			{
				ret = super.isEditable(shape);
			}
		}
		return ret;
	}

	protected void setSelectedRegion(CellRange2 range)
	{
		// Negative coordinates are clamped to 0 on the passed range itself, so the caller's object
		// changes too. The grid then takes it, and the new selection's formula and formatting are
		// published.
		if (range.col < 0)
		{
			range.col = 0;
		}
		if (range.row < 0)
		{
			range.row = 0;
		}
		grid.setSelectedRegion(range);
		publishSelectionChange();
	}

	/**
	 * Update all tabs based on 'controller' worksheet list. Set the current tab
	 * based on 'controller' current sheet.
	 *
	 * @param tabs
	 */
	void setupWorksheetTabs(ScrollingTabView tabs)
	{
		// Rebuilds the tab strip from scratch, one SearchResult per workbook entry in index order.
		// It then publishes SELECTED for the entry at the workbook's selected index, so
		// handleWorksheetEvent switches the view to that sheet. If the selected index matches no
		// entry, nav stays null, and both the tab selection and the event carry null.
		tabs.clearItems();
		int defaultColor = tabs.getDefaultTabColor();
		int n = controller.workbook.getColumnCount();
		int p = controller.workbook.getSelectedIndex();
		SearchResult nav = null;
		for (int i = 0; i < n; i++)
		{
			// A null sheet still gets a tab, in the default colour.
			CellGrid sheet = controller.workbook.getColumn(i);

			int sheetColor = defaultColor;
			if (sheet != null)
			{
				int color = sheet.getStyleTable().getRgb();
				/// 0xFFFFFF means the default tab color is used.
				if (color != 0xFFFFFF)
				{
					sheetColor = color;
				}
			}
			SearchResult result = new SearchResult(sheet, sheetColor);
			if (p == i)
			{
				nav = result;
			}
			tabs.addItem(result);
		}
		tabs.setSelectedItem(nav);
		eventBus.onEvent(new SheetEvent(SheetAction.SELECTED, nav));
	}

	//------------------------------------------------------------------------
	/**
	 * Update selection based on contiguity of cells above and to the left.
	 */
	boolean expandSelectionToContiguous()
	{
		// Tries the column above first; only if that fails are the row bounds reset to the single
		// row and the row to the left tried. A found block is stored as the grid's active range
		// with the editing mark on, not as the selection.
		int row = grid.getSelectedRegion().row; /* select cell */
		int col = grid.getSelectedRegion().col; /* select cell */

		IntHolder lastRow = new IntHolder(row);
		IntHolder firstRow = new IntHolder(row);
		IntHolder lastCol = new IntHolder(col);
		IntHolder firstCol = new IntHolder(col);

		boolean select;
		if (!expandSelectionUp(col, row, lastRow, firstRow))
		{
			lastRow.setValue(row);
			firstRow.setValue(row);
			select = expandSelectionLeft(col, row, lastCol, firstCol);
		}
		else
		{
			select = true;
		}
		if (select)
		{
			// With start row 5 and column 3, and the upward search giving rows 2 to 4, the column
			// bounds stay at 3. The range is created at row 2, column 3, with 3 rows and 1 column.
			grid.activeRange2 = CellRange2.create(firstRow.getValue(), firstCol.getValue(),
					lastRow.getValue() - firstRow.getValue() + 1, lastCol.getValue()
					- firstCol.getValue() + 1, false, false);
			grid.editing = true;
		}
		return select;
	}

	void clearFormulaBar2()
	{
		// The order matters: the editing mark goes first, the grid reapplies the selection so the
		// written value is shown, and only then does advanceSelection move on.
		clearEditMark();
		refreshSelection();
		advanceSelection();
	}

	void advanceSelection()
	{
		// Only a single-cell selection moves, one row down in the same column; for example, row 4
		// column 2 becomes row 5 column 2. A larger selection stays put but is still republished,
		// and the formula bar is emptied and scrolled to.
		CellRange2 selectRegion = grid.getSelectedRegion();
		if (selectRegion != null
				&& selectRegion.rowExtent == 1
				&& selectRegion.colExtent == 1)
		{
			setSelectedRegion(CellRange2.create(selectRegion.row + 1,
					selectRegion.col, selectRegion.rowExtent,
					selectRegion.colExtent, selectRegion.rowSelected,
					selectRegion.colSelected));
		}
		publishSelectionChange();
		clearFormulaBar();
		scrollToSelectedCell();
	}

	void clearFormulaBar()
	{
		formulaBar.setFormula("");
	}

	void clearEditMark()
	{
		// Drops the editing flag set by selectRegion and the function-range code, then redraws the
		// grid.
		grid.editing = false;
		grid.invalidate();
	}

	void publishSelectionChange()
	{
		// The formula bar is told the raw text of the selection's top-left cell. Then the editing
		// mark is dropped and the formatting is republished; 65535 sets every bit, so every block
		// in publishStateChanges runs.
		CellRange2 selectRegion = grid.getSelectedRegion();
		if (selectRegion != null)
		{
			String formula = controller.getText(selectRegion.col, selectRegion.row);
			eventBus.onEvent(new FormulaEvent(EventAction.CHANGE, selectRegion,
					formula));
		}
		clearEditMark();
		publishStateChanges(65535);
	}

	void refreshFormulaBar()
	{
		formulaBar.updateEditState();
	}

	void refreshSelection()
	{
		// Called after edits to cell contents or formats so the grid reapplies its current
		// selection; with no selection it does nothing.
		if (grid.getSelectedRegion() != null)
		{
			grid.applySelectedRegion(grid.getSelectedRegion());
		}
	}

	private void handleFormatChange(CellAlignmentEvent e)
	{
		// REQUEST publishes only the alignment bits: 384 is 0x80 plus 0x100, horizontal and
		// vertical. On CHANGE each axis is written only when the selection does not already match
		// it. Only the bits of the axes actually written are republished, so a CHANGE that alters
		// nothing sends no event and causes no redraw.
		switch (e.getAction())
		{
			case REQUEST:
				publishStateChanges(384);
				break;
			case CHANGE:
				int fields = 0;
				CellRange2 region = grid.getSelectedRegion();
				if (e.horizontal != null)
				{
					HorizontalAlignment a = e.horizontal.toSpreadsheet();
					if (!grid.document.matchesHAlign(region, a))
					{
						grid.document.setHAlign(region, a);
						// A plain assignment is enough here because horizontal is the first bit
						// set; vertical is ORed in below.
						fields = 128;
					}
				}
				if (e.vertical != null)
				{
					VerticalAlignment a = e.vertical.toSpreadsheet();
					if (!grid.document.matchesVAlign(region, a))
					{
						grid.document.setVAlign(region, a);
						fields |= 0x100;
					}
				}
				if (fields > 0)
				{
					publishStateChanges(fields);
					grid.invalidate();
				}
				break;
			default:
				break;
		}
	}

	/** Publish the formatting state of the selection for the given flags. */
	private void publishStateChanges(int flags)
	{
		// Each bit asks for one piece of selection state: 1 point size, 2 font name, 4 italic, 8
		// bold, 0x10 underline, 0x20 text colour, 0x40 fill colour, 0x80 and 0x100 horizontal and
		// vertical alignment, 0x200 frozen panes. Font values go into one FontChangeEvent, with
		// null for those not requested, and the two alignments into one CellAlignmentEvent.
		// Nothing is sent before the grid and its document exist.
		if (grid != null && grid.document != null)
		{
			CellRange2 selectedRegion = grid.getSelectedRegion();

			String font = null;
			Integer pointsize = null;
			Boolean italic = null;
			Boolean bold = null;
			Boolean underline = null;

			// Font Name and Point Size
			if ((flags & 2) != 0)
			{
				font = grid.document.getFontName(selectedRegion, null);
			}

			if ((flags & 1) != 0)
			{
				pointsize = grid.document.getFontSize(selectedRegion, null);
			}

			if ((flags & 4) != 0)
			{
				italic = grid.document.allCellsMatch(selectedRegion, (BooleanHolder) null);
			}

			if ((flags & 8) != 0)
			{
				bold = grid.document.checkFlag(selectedRegion, (BooleanHolder) null);
			}

			if ((flags & 0x10) != 0)
			{
				underline = grid.document.checkAllCells(selectedRegion, (BooleanHolder) null);
			}

			// Sent only when at least one font bit was set, so a request for colour or alignment
			// alone sends no font event.
			if (font != null || pointsize != null || italic != null
					|| bold != null || underline != null)
			{
				eventBus.onEvent(new FontChangeEvent(EventAction.CHANGED, font,
						pointsize, italic, bold, underline, null));

			}

			if ((flags & 0x20) != 0)
			{
				int textcolor = grid.document.getTextColor(selectedRegion, (BooleanHolder) null);
				eventBus.onEvent(new ColourEvent(EventAction.CHANGED,
						ColourTarget.TEXT, textcolor, null));
			}

			if ((flags & 0x40) != 0)
			{
				int fillcolor = grid.document.getColor(selectedRegion, (BooleanHolder) null);
				eventBus.onEvent(new ColourEvent(EventAction.CHANGED,
						ColourTarget.FILL, fillcolor, null));

			}

			HorizontalAlign h = null;
			if ((flags & 0x80) != 0)
			{
				h = HorizontalAlign.fromSpreadsheet(grid.document.getHorizontalAlign(selectedRegion, null));
			}

			VerticalAlign v = null;
			if ((flags & 0x100) != 0)
			{
				v = VerticalAlign.fromSpreadsheet(grid.document.getVerticalAlign(selectedRegion, null));
			}

			if (h != null || v != null)
			{
				eventBus.onEvent(new CellAlignmentEvent(EventAction.CHANGED, h, v));
			}

			if ((flags & 0x200) != 0)
			{
				// Panes count as frozen when either frozen rows or frozen columns are present.
				boolean hasFrozenPanes = grid.getFrozenRows() > 0 || grid.getFrozenColumns() > 0;
				eventBus.onEvent(new ToggleEvent(EventAction.CHANGED, hasFrozenPanes));
			}

		}
	}

	private void handleColourChange(ColourEvent e)
	{
		// REQUEST republishes the whole selection state, not just colours. On CHANGE only the
		// target named by the event is considered, and it is written only when the document
		// reports that the selection does not already have that colour. The written target's bit
		// (0x20 text, 0x40 fill) is then republished.
		switch (e.getAction())
		{
			case REQUEST:
				publishStateChanges(65535);
				break;
			case CHANGE:
			{
				int fields = 0;
				CellRange2 region = grid.getSelectedRegion();
				if (e.type == ColourTarget.TEXT && !grid.document.matchesFlagAlt(region, e.colour))
				{
					grid.document.setPalette(region, e.colour);
					fields = 32;
				}
				if (e.type == ColourTarget.FILL && !grid.document.matchesText(region, e.colour))
				{
					grid.document.setIntProperty(region, e.colour);
					fields |= 0x40;
				}
				if (fields > 0)
				{
					publishStateChanges(fields);
					grid.invalidate();
				}
				break;
			}
			default:
				break;
		}
	}


	private void handleCellFormatChange(FontChangeEvent e)
	{
		// Each non-null field of the event is applied only when the selection does not already
		// match it, collecting the matching bits: 2 face, 1 size, 4 italic, 8 bold, 0x10
		// underline. For example, a new size with an unchanged bold sets only bit 1, so
		// publishStateChanges(1) reports just the point size. The grid reapplies the selection
		// before redrawing.
		switch (e.getAction())
		{
			case REQUEST:
				publishStateChanges(65535);
				break;
			case CHANGE:
			{
				int fields = 0;
				CellRange2 region = grid.getSelectedRegion();
				if (e.faceName != null && !grid.document.matchesText(region, e.faceName))
				{
					grid.document.setRangeText(region, e.faceName);
					fields = 2;
				}
				if (e.size != null && !grid.document.matchesFontSize(region, e.size.intValue()))
				{
					grid.document.setNumber(region, e.size.intValue());
					fields |= 1;
				}
				if (e.italic != null && !grid.document.matchesFlag(region, e.italic.booleanValue()))
				{
					grid.document.setFlag2(region, e.italic.booleanValue());
					fields |= 4;
				}
				if (e.bold != null && !grid.document.matchesBold(region, e.bold.booleanValue()))
				{
					grid.document.setFlag(region, e.bold.booleanValue());
					fields |= 8;
				}
				if (e.underline != null && !grid.document.matchesFlagAlt(region, e.underline.booleanValue()))
				{
					grid.document.setUnderlineFlag(region, e.underline.booleanValue());
					fields |= 0x10;
				}
				if (fields > 0)
				{
					publishStateChanges(fields);
					refreshSelection();
					grid.invalidate();
				}
				break;
			}
			default:
				break;
		}
	}

	private void handleBorderChange(BorderEvent e)
	{
		// REQUEST reports the four sides through updateBorders. On CHANGE every non-null border
		// type counts as a change, so the state is republished and the grid redrawn; a null border
		// type does nothing.
		CellRange2 region = grid.getSelectedRegion();
		switch (e.getAction())
		{
			case REQUEST:
				updateBorders();
				break;
			case CHANGE:
			{
				boolean changed = false;
				if (e.borders != null)
				{
					if (e.borders == BorderType._border_bottom)
					{
						controller.setLeftBorder(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_left)
					{
						controller.setLeftBorder(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_right)
					{
						controller.setIndent(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_top)
					{
						controller.setBorderIndex(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_all)
					{
						controller.setAllBorders(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_outer)
					{
						controller.setAllBorders(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_inner)
					{
						controller.setBorderInner(region, e.getLineWidth());
					}
					else if (e.borders == BorderType._border_none)
					{
						// The none choice applies width 0 to every border of the selection.
						controller.setAllBorders(region, 0);
					}
					changed = true;
				}
				if (changed)
				{
					updateBorders();
					grid.invalidate();
				}
				break;
			}
			default:
				break;
		}
	}

	private void handleMergeChange(MergeEvent e)
	{
		// REQUEST reports the merge state through updateWrapText. Merging a range with content
		// beyond the first cell first asks for confirmation. Unmerging, or merging a range whose
		// only content is in its first cell, is applied at once.
		switch (e.getAction())
		{
			case REQUEST:
				updateWrapText();
				break;
			case CHANGE:
				if (e.merge && grid.document.hasContentBeyondFirstCell(grid.getSelectedRegion()))
				{
					confirmMergeCells();
				}
				else
				{
					grid.document.setBorderFlag(grid.getSelectedRegion(), e.merge);
					grid.invalidate();
				}
				break;
			default:
				break;
		}
	}


	private void handleInsertDelete(InsertDeleteEvent e)
	{
		// Both actions check canEditSheet first, so on a sheet that cannot be edited the event is
		// ignored.
		if (e.getAction() == EditAction.DELETE && canEditSheet())
		{
			grid.fillSelectionDown();
		}
		else if (e.getAction() == EditAction.INSERT && canEditSheet())
		{
			grid.clearSelectionContents();
		}
	}

	private void handleSort(SortEvent event)
	{
		// SORT needs sortRegion to have been set by an earlier SHOW, because the whole-column and
		// whole-row flags are read from it; the bounds come from the event's region.
		if (event.getAction() == SortAction.SORT)
		{
			if (event.axis == SortAxis.COLUMN)
			{
				// Sorting by column covers the region's columns. The row bound is
				// sheet.getColumnCount() when whole columns were selected, otherwise the region's
				// last row; for example, row 3 with 5 rows gives 7. event.selection is the key
				// offset picked in the dialog.
				int maxRow = sortRegion.colSelected ? controller.sheet.getColumnCount() : event.region.row
						+ event.region.rowExtent - 1;
				controller.sheet.sortByColumn(event.region.col, event.region.row, event.region.col
						+ event.region.colExtent - 1, maxRow, event.selection, event.order
						== SortOrder.ASCENDING);
			}
			else
			{
				// Sorting by row mirrors this: the column bound is getMaxColumnCount() for whole
				// rows, otherwise the region's last column, and the call goes through
				// fillRangeWithValue.
				int maxCol = sortRegion.rowSelected ? controller.sheet.getMaxColumnCount() : event.region.col
						+ event.region.colExtent - 1;
				controller.sheet.fillRangeWithValue(event.region.col, event.region.row, maxCol, event.region.row
						+ event.region.rowExtent - 1, event.selection, event.order == SortOrder.ASCENDING);
			}
			// Highlight the current ranges being sorted.
			grid.applySelectedRegion(sortRegion);
			grid.invalidate();
		}
		else if (event.getAction() == SortAction.SHOW)
		{
			sortRegion = event.region; /* save the region state in case of rotation */
			showSortDialog();
		}
	}

	private void handleSum(NotifyEvent event)
	{
		if (event.getAction() == NotifyAction.SHOW)
		{
			// The SUM is put into the formula bar for editing (bold true, italic false), as the
			// function spinner does; Enter then commits it through handleCellChange.
			String result = insertFunctionRange("=SUM()");
			// The event has italic false, so handleCellChange writes nothing now and echoes the
			// text back as CHANGED. The text is the SUM call with its parentheses filled by
			// insertFunctionRange, or "=SUM()" unchanged.
			eventBus.onEvent(new FontStyleEvent(EventAction.CHANGE,
					result, true, false, false));
		}
	}

	private void handleInfoRequest(PanelEvent event)
	{
		// The context must be an Activity, since the popover is shown through its fragment manager
		// under the tag InfoPopover.
		if (event.getAction() == PanelAction.SHOW)
		{
			Context context = getContext();
			FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			InfoPopover popover = new CellInfoPopover();
			// Hide the soft keyboard before showing the popover
			((InputMethodManager) citrix.android.content.Context.getSystemService(context, "input_method"))
					.hideSoftInputFromWindow(formulaBar.getFormulaField().getWindowToken(), 0);
			popover.show(fragmentManager, "InfoPopover");
		}
	}

	private void handleWorksheetEvent(SheetEvent event)
	{
		// SELECTED always switches the sheet; the other actions also need hasSelection() to be
		// true.
		if (event.getAction() == SheetAction.SELECTED)
		{
			// The order matters: the pending formula edit is written to the old sheet's cell
			// before the controller changes sheets. Then the grid's selection is rebuilt from the
			// new sheet's stored active cell.
			commitFormula(false);
			clearFormulaBar();
			setCurrentWorksheet(event.getCells());
			grid.normalizeSelection(getActiveSelection());
			grid.refreshLayout();
			grid.invalidate();
			((Activity) getContext()).invalidateOptionsMenu();
			worksheetTabs.invalidate();
		}
		else if (event.getAction() == SheetAction.DELETE && hasSelection())
		{
			confirmDeleteWorksheet(event);
		}
		else if (event.getAction() == SheetAction.REORDER && hasSelection())
		{
			// Positions in the event count only visible sheets; indexOfKind maps them to workbook
			// indices before the move.
			int from = controller.indexOfKind(event.getFrom(), SheetVisibility._svs_visible);
			int to = controller.indexOfKind(event.getTo(), SheetVisibility._svs_visible);
			controller.workbook.moveColumn(from, to);

			// When the event is reversed, SELECTED is published for the tab now at the target
			// position, which comes back through this method.
			if (event.isReversed())
			{
				eventBus.onEvent(new SheetEvent(SheetAction.SELECTED, (SearchResult) worksheetTabs.getItem(to)));
			}
		}
		else if (event.getAction() == SheetAction.CREATE && hasSelection())
		{
			// Builds a suggested name by putting a number into the localized template. It starts
			// one past the last kept number and counts up while sheetExists finds a clash; for
			// example, with sheetIndex 2 and the name for 3 taken, the field offers the name for
			// 4.
			final EditText nameField = citrix.android.widget.EditText.createObject(getContext());
			int sheetIndex = this.sheetIndex;
			sheetIndex++;

			String sheetName = getResources().getString(R.string.o2__initial_sheet_name_x).replace("{0}",
					Integer.toString(sheetIndex));
			TextString autoName = new TextString(sheetName);
			while (sheetExists(autoName.toString()))
			{
				sheetIndex++;
				sheetName = getResources().getString(R.string.o2__initial_sheet_name_x).replace("{0}",
						Integer.toString(sheetIndex));
				autoName = new TextString(sheetName);
			}
			// Place the cursor after the suggested name.
			final String autoNameString = autoName.toString();
			nameField.setText(autoNameString);
			nameField.setSelection(autoNameString.length());

			int initialSheetIndex = sheetIndex;

			final Context context = getContext();
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.o2__new_worksheet)
					.setMessage(R.string.o2__enter_worksheet_name)
					.setView(nameField)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Editable text = nameField.getText();
							if (text.toString().contentEquals(autoNameString))
							{
								// Keep the new index only if the suggested name was accepted.
								SpreadsheetView.this.sheetIndex = initialSheetIndex;
							}
							// addWorksheet still validates the name and checks for duplicates, so
							// an edited name can be refused there with an error dialog.
							addWorksheet(new TextString(text.toString()));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.create();

			// The keyboard is asked to appear with the dialog so the name can be edited at once.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
		}
		else if (event.getAction() == SheetAction.RENAME && hasSelection())
		{
			renameWorksheet(event);
		}
	}

	private void handleSearchEvent(SearchEvent event)
	{
		// A new query cancels any running task and starts a SearchTask on the current sheet; its
		// results arrive through onSearchResults. NEXT and PREVIOUS step from the index carried by
		// the event. DISMISS forgets the query, so later sheet switches stop searching again.
		switch (event.getAction())
		{
			case SEARCH:
				searchText = event.query;
				if (searchTask != null)
				{
					searchTask.cancel(true);
				}
				searchTask = new SearchTask(this, controller.sheet);
				searchTask.execute(event.query);
				break;
			case NEXT:
				selectNextMatch(event.selectedIndex);
				break;
			case PREVIOUS:
				selectPreviousMatch(event.selectedIndex);
				break;
			case OPTIONS:
				showSearchOptions(event.query);
				break;
			case DISMISS:
				searchText = null;
				break;
			default:
				break;
		}
	}

	/**
	 * Keeps running minimums of each anchor's left and top, and returns the first index whose
	 * anchor equals both. The first anchor always sets both minimums to its own values, so a
	 * non-empty list gives 0 and an empty one gives -1.
	 */
	private int findTopLeftIndex(ForwardingNode result)
	{
		int topRow = Integer.MAX_VALUE;
		int topCol = Integer.MAX_VALUE;

		for (int index = 0; index < result.anchors.size(); ++index)
		{
			RectSpan span = (RectSpan) result.anchors.get(index);
			if (span.left < topRow)
			{
				topRow = span.left;
			}
			if (span.top < topCol)
			{
				topCol = span.top;
			}

			if (topRow == span.left && topCol == span.top)
			{
				return index;
			}
		}
		return -1;
	}

	/**
	 * Scans from the end with running maximums in the same way, so a non-empty list gives its last
	 * index and an empty one gives -1.
	 */
	private int findBottomRightIndex(ForwardingNode result)
	{
		int btmRow = Integer.MIN_VALUE;
		int btmCol = Integer.MIN_VALUE;

		for (int index = result.anchors.size() - 1; index >= 0; --index)
		{
			RectSpan span = (RectSpan) result.anchors.get(index);
			if (span.left > btmRow)
			{
				btmRow = span.left;
			}
			if (span.top > btmCol)
			{
				btmCol = span.top;
			}

			if (btmRow == span.left && btmCol == span.top)
			{
				return index;
			}
		}
		return -1;
	}

	/**
	 * Looks for the first match at or after the selected cell in reading order. An anchor
	 * qualifies when its left equals the selected row and its top is at or right of the selected
	 * column, or when its left is past that row. The first qualifying anchor is returned, -1 if
	 * none. For example, with the selection at row 4 column 2, anchors (3,5), (4,1), (4,6) give
	 * index 2.
	 */
	private int findIndexInRegion(ForwardingNode result, CellRange2 selectedRegion)
	{
		int topRow = Integer.MAX_VALUE;
		int topCol = Integer.MAX_VALUE;

		for (int index = 0; index < result.anchors.size(); ++index)
		{
			RectSpan span = (RectSpan) result.anchors.get(index);
			if (span.left == selectedRegion.row && span.top >= selectedRegion.col
					|| span.left > selectedRegion.row)
			{
				if (span.left < topRow)
				{
					topRow = span.left;
				}
				if (span.top < topCol)
				{
					topCol = span.top;
				}

				if (topRow == span.left && topCol == span.top)
				{
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Mirror of findIndexInRegion, scanning from the end. An anchor qualifies when it is on the
	 * selected row at or left of the selected column, or on an earlier row; the last qualifying
	 * index is returned, or -1.
	 */
	private int findLastIndexInRegion(ForwardingNode result, CellRange2 selectedRegion)
	{
		int btmRow = Integer.MIN_VALUE;
		int btmCol = Integer.MIN_VALUE;

		for (int index = result.anchors.size() - 1; index >= 0; --index)
		{
			RectSpan span = (RectSpan) result.anchors.get(index);
			if (span.left == selectedRegion.row && span.top <= selectedRegion.col
					|| span.left < selectedRegion.row)
			{
				if (span.left > btmRow)
				{
					btmRow = span.left;
				}
				if (span.top > btmCol)
				{
					btmCol = span.top;
				}

				if (btmRow == span.left && btmCol == span.top)
				{
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * An index within the results selects that anchor's cell, with left as row and top as column,
	 * after writing any pending formula edit, and reports the index and the match count. With no
	 * results, or an index past the end, it reports -1 of 0 and moves the selection to the first
	 * cell.
	 */
	private void selectSearchResult(int index, boolean immediate)
	{
		if (searchResults != null && index < searchResults.anchors.size())
		{
			RectSpan span = (RectSpan) searchResults.anchors.get(index);
			if (span != null)
			{
				commitFormula(false);
				grid.selectCell(span.left, span.top);
				scrollToSelectedCell();
				publishSelectionChange();
				grid.invalidate();
				eventBus.onEvent(SearchEvent.ofSelected(index, searchResults.anchors.size()));
			}
		}
		else
		{
			eventBus.onEvent(SearchEvent.ofSelected(-1, 0));
			commitFormula(false);
			grid.selectCell(0, 0);
			scrollToSelectedCell();
			publishSelectionChange();
			grid.invalidate();
		}
	}

	/**
	 * If the match at the given index is the selected cell and another match follows, the next
	 * index is used. Otherwise the search restarts from the selection, falling back to index 0
	 * through findTopLeftIndex. The given index must be a valid position in searchResults.
	 */
	private void selectNextMatch(int index)
	{
		RectSpan span = (RectSpan) searchResults.anchors.get(index);

		if (index + 1 < searchResults.anchors.size() && span.left == grid.getSelectedRegion().row
				&& span.top == grid.getSelectedRegion().col)
		{
			index += 1;
		}
		else
		{
			index = findIndexInRegion(searchResults, grid.getSelectedRegion());
			if (index < 0)
			{
				index = findTopLeftIndex(searchResults);
			}
		}
		selectSearchResult(index, false);
	}

	/**
	 * If the given match is the selected cell and is not the first, the previous index is used.
	 * Otherwise the last match before the selection is chosen, falling back to the last match
	 * overall.
	 */
	private void selectPreviousMatch(int index)
	{
		RectSpan span = (RectSpan) searchResults.anchors.get(index);

		if (index - 1 >= 0 && span.left == grid.getSelectedRegion().row
				&& span.top == grid.getSelectedRegion().col)
		{
			index -= 1;
		}
		else
		{
			index = findLastIndexInRegion(searchResults, grid.getSelectedRegion());
			if (index < 0)
			{
				index = findBottomRightIndex(searchResults);
			}
		}
		selectSearchResult(index, false);
	}

	/**
	 * Gets the active cell range 2.
	 *
	 * @return the active cell range 2 struct
	 */
	private CellRange2 getActiveSelection()
	{
		/* See if the spreadsheet has an expanded selection we can use */
		IntHolder activeColumn = new IntHolder();
		// Turns the sheet's stored selection into a CellRange2 for the grid, falling back to the
		// active cell alone. Inside the switch, break reaches the create call after it, while
		// continue moves on to the next range without creating one.
		IntHolder activeRow = new IntHolder();

		CellGrid sheet = controller.getSheet();
		sheet.readActiveCell(activeColumn, activeRow);
		int ac = activeColumn.getValue();
		int ar = activeRow.getValue();

		SelectionSet ss = sheet.getSelection();
		int rangeCount = ss.rangeCount();

		/* Find the first selection that has the active cell
		 * in one of its corners (or its first row/column). */
		CellRange2 selectedRegion = null;
		for (int i = 0; selectedRegion == null && i < rangeCount; i++)
		{
			SelectionRange sr = ss.getRange(i);
			int left = sr.getStartCol();
			int top = sr.getStartRow();
			int right = sr.getEndCol();
			int bottom = sr.getEndRow();

			// Width and height are inclusive counts. For example, columns 1 to 3 and rows 1 to 4
			// give width 3 and height 4; with the active cell on a corner, that becomes a range at
			// row 1, column 1 with 4 rows and 3 columns.
			int width = right + 1 - left;
			int height = bottom + 1 - top;
			boolean isFullWidth;
			boolean isFullHeight;
			switch (sr.getKind())
			{
				case _cst_all:
					// A select-all range is used only when the active cell is the very first cell.
					if (ac == 0 && ar == 0)
					{
						isFullWidth = true;
						isFullHeight = true;
						break;
					}
					continue;
				case _cst_column:
					// For whole columns the active cell must be in row 0 and in the first or last
					// column; the range then starts at row 0 with height 0 and the full-height
					// flag set.
					if (ar == 0 && (left == ac || right == ac))
					{
						top = 0;
						height = 0;
						isFullHeight = true;
						isFullWidth = false;
						break;
					}
					continue;
				case _cst_row:
					if (ac == 0 && (top == ar || bottom == ar))
					{
						// Whole rows are created here directly, with column 0, width 0 and the
						// first flag set; continue then ends the loop because selectedRegion is no
						// longer null.
						selectedRegion = CellRange2.create(top, 0, height, 0, true, false);
					}
					continue;
				case _cst_range:
				case _cst_single_cell:
					if ((ac == left && ar == top)
							|| (ac == right && ar == top)
							|| (ac == right && ar == bottom)
							|| (ac == left && ar == bottom))
					{
						isFullWidth = false;
						isFullHeight = false;
						break;
					}
					continue;
				default:
					continue;
			}
			selectedRegion = CellRange2.create(top, left, height, width, isFullWidth, isFullHeight);
		}
		if (selectedRegion == null)
		{
			// A one-cell range at the active cell is used when no stored range qualifies.
			selectedRegion = CellRange2.create(ar, ac, 1, 1, false, false);
		}
		return selectedRegion;
	}

	/**
	 * Gets the active worksheet.
	 *
	 * @return the active worksheet
	 */
	private CellGrid getActiveWorksheet()
	{
		// The document's style object is the workbook model, and its selected index picks the
		// sheet.
		int sheet = ((TableModel) document.style).getSelectedIndex();
		return ((TableModel) document.style).getColumn(sheet);
	}

	/**
	 * Sets the current worksheet.<br/>
	 * Note: The caller is responsible for assigning a selection range.<br/>
	 *
	 * @param cells
	 *            the new current worksheet
	 */
	private void setCurrentWorksheet(CellGrid cells)
	{
		// The formula bar is reset and the options menu rebuilt for the new sheet. An active query
		// is sent again as a SEARCH event so its results refer to this sheet.
		controller.setSheet(cells);
		formulaBar.reset();
		((Activity) getContext()).invalidateOptionsMenu();
		if (searchText != null)
		{
			eventBus.onEvent(SearchEvent.ofSearch(searchText));
		}
	}

	void refreshFormulaBarAfterEdit()
	{
	}

	/**
	 * Select the region currently being marked in the grid.
	 */
	void selectRegion(CellRange2 region)
	{
		// While the formula bar is inserting a reference, a marked region does not move the
		// selection. It becomes the grid's active range with the editing mark on, and
		// publishFormulaText reports that range's top-left text. Otherwise the pending edit is
		// committed and the region selected, but only when it differs from the current selection.
		if (!formulaBar.isInsertingReference())
		{
			if (region.differsFrom(grid.getSelectedRegion()))
			{
				commitFormula(false);
				// Same clamping as setSelectedRegion, applied to the caller's range object.
				if (region.col < 0)
				{
					region.col = 0;
				}
				if (region.row < 0)
				{
					region.row = 0;
				}
				grid.setSelectedRegion(region);
				publishSelectionChange();
			}
		}
		else
		{
			grid.activeRange2 = region;
			grid.editing = true;
			publishFormulaText();
		}
	}

	void commitFormula(boolean dirty)
	{
		// dirty forces a commit even while a reference is being inserted; otherwise inserting a
		// reference postpones it. The formula bar's currentFormula goes into the selection's
		// top-left cell, only when the bar reports an edit and protection allows that cell.
		if (dirty || !formulaBar.isInsertingReference())
		{
			int row = grid.getSelectedRegion().row; /* select cell */
			int col = grid.getSelectedRegion().col; /* select cell */

			if (formulaBar != null && formulaBar.isEdited())
			{
				Log.d("SpreadsheetView", "Formula value changed due to cell selection changing");
				ProtectionResult ok = controller.getSheet().canEditCell(col, row);
				if (ok == ProtectionResult._spreadsheet_action_allowed)
				{
					controller.setText(col, row, formulaBar.currentFormula);
					refreshSelection();
				}
				else
				{
					grid.showProtectionError(ok);
				}
			}
		}
	}


	void publishFormulaText()
	{
		// Requires grid.activeRange2 to be set, as selectRegion does just before calling this.
		String formula = controller.getText(grid.activeRange2.col, grid.activeRange2.row);
		eventBus.onEvent(new FormulaEvent(EventAction.CHANGE, grid.activeRange2,
				formula));
	}

	/* UNIMPLEMENTED */

	@Override
	public void setZoom(double zoom)
	{
	}

	@Override
	public void onViewportChanged(int x, int y, int width, int height)
	{
	}

	@Override
	public void onScrollOffset(Point pt)
	{
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// All four insert and delete items are hidden first. Row items reappear only for a
		// whole-row selection and column items only for a whole-column selection, and only when
		// canEditSheet is true. The other editing items follow canEditSheet, and the freeze-panes
		// check mark shows whether any rows or columns are frozen.
		boolean hasFrozenPanes = grid.getFrozenRows() > 0 || grid.getFrozenColumns() > 0;

		/* Update the visibility of the menu items */
		MenuItem item;

		item = menu.findItem(R.id.o2__menu_freeze_panes);
		if (item != null)
		{
			item.setChecked(hasFrozenPanes);
		}

		item = menu.findItem(R.id.o2__menu_delete_row);
		if (item != null)
		{
			item.setVisible(false);
		}

		item = menu.findItem(R.id.o2__menu_insert_row);
		if (item != null)
		{
			item.setVisible(false);
		}

		item = menu.findItem(R.id.o2__menu_delete_column);
		if (item != null)
		{
			item.setVisible(false);
		}

		item = menu.findItem(R.id.o2__menu_insert_column);
		if (item != null)
		{
			item.setVisible(false);
		}

		if (grid.getSelectedRegion().rowSelected && canEditSheet())
		{
			item = menu.findItem(R.id.o2__menu_delete_row);
			if (item != null)
			{
				item.setVisible(true);
			}

			item = menu.findItem(R.id.o2__menu_insert_row);
			if (item != null)
			{
				item.setVisible(true);
			}
		}

		if (grid.getSelectedRegion().colSelected && canEditSheet())
		{
			item = menu.findItem(R.id.o2__menu_delete_column);
			if (item != null)
			{
				item.setVisible(true);
			}

			item = menu.findItem(R.id.o2__menu_insert_column);
			if (item != null)
			{
				item.setVisible(true);
			}
		}

		item = menu.findItem(R.id.o2__menu_info);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		item = menu.findItem(R.id.o2__menu_freeze_panes);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		item = menu.findItem(R.id.o2__menu_sum);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		item = menu.findItem(R.id.o2__menu_sort);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		item = menu.findItem(R.id.o2__menu_autofit_row);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		item = menu.findItem(R.id.o2__menu_autofit_column);
		if (item != null)
		{
			item.setVisible(canEditSheet());
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The superclass items are added first, then the spreadsheet menu.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.o2__spreadsheet_menu, menu);
	}

	void addWorksheet(TextString name)
	{
		// The name is checked for forbidden characters before an existing sheet of that name is
		// looked for; either failure shows an error dialog and adds nothing.
		if (isValidSheetName(name))
		{
			if (grid.document.workbook.findColumn(name) == null)
			{
				// The local grid shadows the field, which is why the field is reached through
				// this.grid below.
				CellGrid grid = this.grid.document.workbook.addColumn(name, false);
				this.grid.refreshLayout();
				ScrollingTabView tabs = (ScrollingTabView) View.findViewById(findViewById(R.id.o2__spreadsheet_layout),
						R.id.o2__worksheet_tab);
				SearchResult nav = new SearchResult(grid, tabs.getDefaultTabColor());
				tabs.addItem(nav);
				// SELECT is not one of the sheet actions this view registers in onStart, so this
				// event does not come back through handleWorksheetEvent.
				eventBus.onEvent(new SheetEvent(SheetAction.SELECT, nav));
				tabs.invalidate();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
						.setTitle(R.string.o2__error_title);
				builder.setMessage(R.string.o2__error_worksheet_exists)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
					.setTitle(R.string.o2__error_title);
			builder.setMessage(R.string.o2__error_worksheet_invalid_name)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private boolean isValidSheetName(TextString name)
	{
		String sName = name.toString();
		// An empty name is invalid. So is any name containing a listed character, checked after
		// full-width forms are mapped to half-width; for example, U+FF1F becomes '?' and is
		// refused.
		boolean isValid = sName.length() > 0;
		for (int i = sName.length() - 1; i >= 0; i--)
		{
			char ch = sName.charAt(i);
			// Convert full width chars into the corresponding half width char
			if (ch >= '\uFF01' && ch <= '\uFF5E')
			{
				ch = (char) (ch - 0xFEE0);
			}
			// Now check for characters not allowed in sheet names.
			if ("!:\\/?*[]_".indexOf(ch) >= 0)
			{
				isValid = false;
				break;
			}
		}
		return isValid;
	}

	private boolean sheetExists(String name)
	{
		// Compares with spaces removed and case ignored, so a suggested name that differs only in
		// spacing or capitals still counts as taken; for example, "my sheet" matches a tab named
		// "MySheet".
		name = name.replace(" ", "");
		TableModel workbook = grid.document.workbook;
		int tabCount = workbook.getColumnCount();
		for (int iTab = 0; iTab < tabCount; iTab++)
		{
			String tabName = workbook.getColumnName(iTab).toString();
			tabName = tabName.replace(" ", "");
			if (name.equalsIgnoreCase(tabName))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(BusEvent<?> e)
	{
		// Dispatches on the event's class, testing in this order and handling only the first
		// match; other classes are ignored. Which actions arrive at all is set by the
		// registrations in onStart.
		if (e instanceof FontChangeEvent)
		{
			handleCellFormatChange((FontChangeEvent) e);
		}
		else if (e instanceof ColourEvent)
		{
			handleColourChange((ColourEvent) e);
		}
		else if (e instanceof CellAlignmentEvent)
		{
			handleFormatChange((CellAlignmentEvent) e);
		}
		else if (e instanceof NumberFormatEvent)
		{
			handleNumberFormatChange((NumberFormatEvent) e);
		}
		else if (e instanceof BorderEvent)
		{
			handleBorderChange((BorderEvent) e);
		}
		else if (e instanceof MergeEvent)
		{
			handleMergeChange((MergeEvent) e);
		}
		else if (e instanceof WrapEvent)
		{
			handleRegionChange((WrapEvent) e);
		}
		else if (e instanceof ToggleEvent)
		{
			handleFreezePanes((ToggleEvent) e);
		}
		else if (e instanceof FormulaEvent)
		{
			handleFormulaRequest((FormulaEvent) e);
		}
		else if (e instanceof FontStyleEvent)
		{
			handleCellChange((FontStyleEvent) e);
		}
		else if (e instanceof SortEvent)
		{
			handleSort((SortEvent) e);
		}
		else if (e instanceof PanelEvent)
		{
			handleInfoRequest((PanelEvent) e);
		}
		else if (e instanceof SearchEvent)
		{
			handleSearchEvent((SearchEvent) e);
		}
		else if (e instanceof SheetEvent)
		{
			handleWorksheetEvent((SheetEvent) e);
		}
		else if (e instanceof NotifyEvent)
		{
			handleSum((NotifyEvent) e);
		}
		else if (e instanceof InsertDeleteEvent)
		{
			handleInsertDelete((InsertDeleteEvent) e);
		}
		else if (e instanceof CellJumpEvent)
		{
			handleCellJump((CellJumpEvent) e);
		}
	}

	/* Zooming */

	@Override
	public void onZoomStart(FullScrollView scroll)
	{
	}

	@Override
	public void onZoomStep(FullScrollView scroll, float scale)
	{
		// Steps pass false and the end of the gesture passes true to setScale, so the grid can
		// tell when the scale is final.
		grid.setScale(scale, false);
	}

	@Override
	public void onZoomEnd(FullScrollView scroll, float scale)
	{
		grid.setScale(scale, true);
	}

	@Override
	public float getScaleFactorForZooming()
	{
		// The scroll view reads the grid's pixels per logical unit as the current scale, the same
		// measure initViews uses for its zoom limits.
		return grid.getPixelsPerLogicalUnit_();
	}

	/* Getters/Setters */

	/**
	 * Sets the document data of this view and initializes the subviews.
	 *
	 * @param dataFragment
	 *            document to be opened by this view
	 */
	@Override
	public void setDataFragment(IDataFragment dataFragment, String tag)
	{
		// initViews does nothing until a document is present, so it is repeated once the
		// superclass has taken the new data.
		super.setDataFragment(dataFragment, tag);
		initViews();
	}

	/**
	 * Called when a search has finished; selects the first match at or after
	 * the current selection.
	 */
	public void onSearchResults(ForwardingNode results, SearchTask task)
	{
		// Results are stored even when they come from a replaced task, but searchTask is only
		// cleared when the reporting task is the current one. With matches and a grid, the first
		// match at or after the selection is picked, else index 0. With no matches, index 0 leads
		// selectSearchResult into its no-result path.
		this.searchResults = results;
		if (task == searchTask)
		{
			searchTask = null;
		}
		int index;
		if (searchResults != null && searchResults.anchors != null && searchResults.anchors.size() > 0
				&& grid != null)
		{
			int found = findIndexInRegion(results, grid.getSelectedRegion());
			index = found < 0 ? findTopLeftIndex(results) : found;
		}
		else
		{
			index = 0;
		}
		selectSearchResult(index, false);
	}

	@Override
	public void applyCharacterFormat(HyperlinkedShape shape)
	{
		// For a cell link, a link to an unknown sheet or to the current sheet selects its range on
		// the current sheet. A link to another sheet switches sheets only when a tab for that
		// sheet is found; otherwise nothing is selected. Defined-name links do nothing here.
		switch (shape.getHyperlinkType())
		{
			case _hyperlink_cell:
			{
				com.valroro.o2.formula.CellRange2 range = ((Hyperlink) shape).getCellRange();
				if (range != null)
				{
					boolean requiresTabChange = false;
					CellGrid sheetGrid = controller.workbook.findColumn(range.getSheetName());
					if (sheetGrid == null || sheetGrid == controller.getSheet())
					{
						// requiresTabChange here means the range should be selected, and that is
						// true straight away when no sheet switch is needed.
						requiresTabChange = true;
					}
					else
					{
						int sheet = -1;
						int count = worksheetTabs.getItemCount();
						for (int iTab = 0; iTab < count; iTab++)
						{
							SearchResult cache = (SearchResult) worksheetTabs.getItem(iTab);
							if (cache.getSheet() == sheetGrid)
							{
								// User wants to switch to this tab
								sheet = iTab;
								break;
							}
						}
						if (sheet >= 0 && sheet < worksheetTabs.getItemCount())
						{
							requiresTabChange = true;
						}
						if (requiresTabChange)
						{
							// Same switching sequence as a SELECTED sheet event, plus moving the
							// tab strip's selection to the found tab.
							commitFormula(false);
							clearFormulaBar();
							setCurrentWorksheet(sheetGrid);
							grid.refreshLayout();
							grid.invalidate();
							((Activity) getContext()).invalidateOptionsMenu();
							worksheetTabs.setSelectedItemIndex(sheet);
							worksheetTabs.invalidate();
						}
					}

					if (requiresTabChange)
					{
						// The link's inclusive corners become a start and extents; for example,
						// top 2, bottom 4, left 1, right 1 gives row 2, column 1, with 3 rows and
						// 1 column.
						CellRange2 selection = CellRange2.create(range.getTop(), range.getLeft(),
								range.getBottom() - range.getTop() + 1,
								range.getRight() - range.getLeft() + 1,
								range.isFullWidth(), range.isFullHeight());
						grid.normalizeSelection(selection);
						scrollToSelection();
					}
				}
			}
			break;
			case _hyperlink_defined_name:
				break;
			default:
				super.applyCharacterFormat(shape);
		}
	}

	@Override
	public void setDocumentScrollY(int scrollY)
	{
	}

	@Override
	public int getDocumentScrollY()
	{
		return 0;
	}

	@Override
	public void onRulerSelected(DocumentRuler ruler)
	{
	}

	@Override
	public void setDocumentRuler(DocumentRuler ruler)
	{
	}

	/* Lifecycle */

	@Override
	public void onStart()
	{
		super.onStart();
		// Each registration names the actions wanted for one event class. The CHANGED events this
		// view publishes, and the sheet SELECT action, are not registered.
		eventBus.register(this, FontChangeEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, ColourEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, CellAlignmentEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, ToggleEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, FormulaEvent.class, EventAction.REQUEST);
		eventBus.register(this, NumberFormatEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, BorderEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, FontStyleEvent.class, EventAction.CHANGE);
		eventBus.register(this, SortEvent.class, new Enum[]{SortAction.SORT, SortAction.SHOW});
		eventBus.register(this, CellJumpEvent.class, new Enum[]{JumpType.GOTO, JumpType.SHOW});
		eventBus.register(this, PanelEvent.class, PanelAction.SHOW);
		eventBus.register(this, NotifyEvent.class, NotifyAction.SHOW);
		// SEARCH events are delivered like the other search actions, using the default.
		eventBus.register(this, SearchEvent.class, SearchAction.SEARCH);
		eventBus.register(this, SearchEvent.class, new Enum[]{SearchAction.OPTIONS, SearchAction.NEXT,
				SearchAction.PREVIOUS, SearchAction.DISMISS});
		eventBus.register(this, SheetEvent.class, new Enum[]{SheetAction.SELECTED, SheetAction.REORDER,
				SheetAction.CREATE, SheetAction.DELETE, SheetAction.RENAME});
		eventBus.register(this, InsertDeleteEvent.class, new Enum[]{EditAction.DELETE, EditAction.INSERT});

		// The formula bar and the tab strip start their own listening here, and onStop undoes both
		// along with every registration of this view.
		formulaBar.register();
		worksheetTabs.updateDragState();
		eventBus.register(this, MergeEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
		eventBus.register(this, WrapEvent.class, new Enum[]{EventAction.CHANGE, EventAction.REQUEST});
	}

	@Override
	public void onStop()
	{
		super.onStop();
		formulaBar.unregister();
		worksheetTabs.unsubscribe();
		eventBus.unregister(this);
	}

	@Override
	public void clearSelection()
	{
	}

	@Override
	public void refreshLayout()
	{
		grid.refreshLayout();
	}

	@Override
	public void onRulerReleased(DocumentRuler paragraph)
	{
	}

	@Override
	public void onRulerMoved(DocumentRuler paragraph)
	{
	}

	@Override
	public void onRulerDragged(DocumentRuler paragraph, TabStop tabStop, double newPosition,
							   int index)
	{
	}

	@Override
	public PageFlags getDocumentLayoutPolicy()
	{
		return PageFlags.ALT_OUTER_ONLY;
	}

	public int getFormulaBarHeight()
	{
		// Measured lazily from the laid-out formula layout; a height of 0 before layout is not
		// kept, so later calls measure again.
		if (formulaBarHeight == 0)
		{
			RelativeLayout layout = (RelativeLayout) View.findViewById(
					findViewById(R.id.o2__spreadsheet_layout), R.id.o2__formula);
			formulaBarHeight = layout.getHeight();
		}
		return formulaBarHeight;
	}

	public int getPosition()
	{
		return 0;
	}

	void scrollToSelection()
	{
		// Whole-row or whole-column selections are not scrolled. Otherwise the selected cell's
		// top-left is scrolled to the middle of the viewport, clamped at 0: a cell at x 900 in a
		// 600-wide viewport gives a horizontal scroll of 600, and one at x 200 gives 0.
		CellRange2 selection = grid.getSelectedRegion();
		boolean dontScroll = selection.colSelected || selection.rowSelected;
		if (!dontScroll)
		{
			int x = grid.columnToX(selection.col);
			int y = grid.rowToY(selection.row);

			Rect view = grid.getViewportRect();

			int deltaX = Math.max(0, x - view.width() / 2);
			int deltaY = Math.max(0, y - view.height() / 2);
			scrollView.scrollTo(deltaX, deltaY);
		}
		grid.invalidate();
	}

	/**
	 * Initialize and wire up subviews.
	 */
	public void initViews()
	{
		// The body runs once per controller: the controller must be null and both the document and
		// the layout present. Calls before a document exists do nothing, and setIsEditing clears
		// the controller to force a rebuild. The controller must exist before the active sheet is
		// read, and the formula bar before setCurrentWorksheet resets it. The grid gets the
		// controller before the tabs publish the selected sheet and the stored selection is
		// applied.
		android.view.View view = findViewById(R.id.o2__spreadsheet_layout);

		if (controller == null && document != null && view != null)
		{
			controller = new RangeActions();
			controller.setWorkbook((TableModel) document.style);

			CellGrid activeWorksheet = getActiveWorksheet();

			formulaBar = new FormulaBar(getContext(), view, this);
			formulaBar.updateEditState();
			setCurrentWorksheet(activeWorksheet);

			scrollView = (FullScrollView) View.findViewById(view,
					R.id.o2__worksheet_scrollview);
			scrollView.viewListener = this;
			scrollView.zoomCallback = this;

			// Set minimum and maximum scaling
			float defaultUnit = getResources().getDisplayMetrics().density * 86.4f;
			scrollView.maxZoom = 3f * defaultUnit;
			scrollView.minZoom = .5f * defaultUnit;

			grid = (GridView) View.findViewById(view,
					R.id.o2__gridview);
			grid.setPixelsPerLogicalUnit_(defaultUnit);
			grid.initLayout();
			grid.spreadsheetView = this;
			grid.setController(controller);
			grid.setWorksheetViewController(this);

			worksheetTabs = (ScrollingTabView) View.findViewById(view,
					R.id.o2__worksheet_tab);
			worksheetTabs.setWillNotDraw(false);
			// The tab strip's parent scrolling follows hasSelection() as it is at build time.
			worksheetTabs.setParentScrollEnabled(hasSelection());
			worksheetTabs.invalidate();

			setupWorksheetTabs(worksheetTabs);
			tabHeight = worksheetTabs.getTabHeight();
			setSelectedRegion(getActiveSelection());

			formulaBar.getFormulaField().requestFocus();

			if (scrollListenerTarget != scrollView)
			{
				scrollListenerTarget = scrollView;
				scrollView.addScrollListener(new ScrollListener()
				{
					@Override
					public void onScrollStart()
					{
						// When a scroll starts, the grid is redrawn and brought in line with the
						// scroll view's position.
						grid.invalidate();
						grid.onScrollStarted();
						grid.syncScroll(scrollView);
					}

					@Override
					public void onScrollEnd()
					{
					}
				});
			}

			// Delay so the freeze panes get a chance to lay out.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					grid.layoutFrozenPanes();
				}
			}, 500L);

			O2Log.analyticsScreenName("Spreadsheet editor");
		}
	}

	/**
	 * Return true if this sheet can be edited
	 */
	public boolean canEditSheet()
	{
		// Requires hasSelection() to be true and the controller's isSheetReady() to be false;
		// onPrepareOptionsMenu and handleInsertDelete both use this test.
		return hasSelection() && !controller.isSheetReady();
	}

	/**
	 * Shows the "Go to cell" dialog.
	 * <p/>
	 * This dialog asks for a coordinate within the spreadsheet in the form of letter + number, such as AA1.
	 */
	public void showGoToDialog()
	{
		final EditText cellNameEditText = citrix.android.widget.EditText.createObject(getContext());
		cellNameEditText.setHint(R.string.o2__gotocell_hint);
		cellNameEditText.setSingleLine();
		cellNameEditText.setSelection(0);

		final Context context = getContext();
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.o2__gotocell_title)
				.setMessage(R.string.o2__gotocell_desc)
				.setView(cellNameEditText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The text is split at its first digit: "AA12" gives column text "AA" and
						// row text "12". With no digit the split stays at 0, so the column text is
						// empty and the whole entry goes to parseRow. An empty entry sends no
						// event.
						String cellName = cellNameEditText.getText().toString();
						if (cellName != null && !cellName.isEmpty())
						{
							Matcher matcher = Pattern.compile("\\d").matcher(cellName);
							int splitIndex = 0;
							if (matcher.find())
							{
								splitIndex = matcher.start();
							}

							eventBus.onEvent(new CellJumpEvent(JumpType.GOTO,
									CellAddress.parseColumn(cellName.substring(0, splitIndex)),
									CellAddress.parseRow(cellName.substring(splitIndex))));
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * Shows the sort spreadsheet options dialog.
	 */
	public void showSortDialog()
	{
		// Builds the sort dialog from sortRegion, which must be set first. The orientation
		// spinner's listener refills the key spinner and sets sortAxis. The key spinner's listener
		// stores the chosen position as sortKeyIndex, a 0-based offset from the region's first
		// column or row.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.o2__menu_sort));

		android.view.View sortDialogView = LayoutInflater.from(getContext()).inflate(R.layout.o2__sort_dialog, null);
		final Spinner spinnerOrientation = (Spinner) View.findViewById(sortDialogView, R.id.o2__spinner_orientation);
		final Spinner spinnerSortRowOrColumn = (Spinner) View.findViewById(sortDialogView,
				R.id.o2__spinner_sort_row_or_column);

		final RadioButton radioSortAsc = (RadioButton) View.findViewById(sortDialogView, R.id.o2__radio_sort_ascending);
		final RadioButton radioSortDesc = (RadioButton) View.findViewById(sortDialogView,
				R.id.o2__radio_sort_descending);

		final TextView sortColumnOrRowLabel = (TextView) View.findViewById(sortDialogView,
				R.id.o2__sort_row_or_column_label);

		builder.setView(sortDialogView);

		spinnerOrientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			private String sortLabel(int position, int index)
			{
				String column = getResources().getString(R.string.o2__column);
				String row = getResources().getString(R.string.o2__row);
				StringBuilder label;
				if (position == 0)
				{
					label = new StringBuilder().append(column).append(" ")
							.append(CellAddress.columnName(sortRegion.col + index));
				}
				else
				{
					label = new StringBuilder().append(row).append(" ")
							.append(CellAddress.rowName(sortRegion.row + index));
				}
				return label.toString();
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id)
			{
				ArrayAdapter<String> selectionAdapter = new ArrayAdapter<String>(getContext(),
						android.R.layout.simple_spinner_dropdown_item);
				selectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerSortRowOrColumn.setAdapter(selectionAdapter);
				// Position 0 means sorting on a column and any other position on a row, matching
				// how the Sort button maps sortAxis.
				sortAxis = position;
				int numOrRow;
				if (sortAxis == 0)
				{
					// For columns the list runs over the region's columns, or up to
					// RangeActions.MAX_COLUMNS when whole rows were selected. For example, a
					// region starting at column 2 with 3 columns lists columns 2, 3 and 4, so key
					// position 1 is column 3.
					numOrRow = sortRegion.rowSelected ? RangeActions.MAX_COLUMNS : sortRegion.col
							+ sortRegion.colExtent;
					for (int curColumn = sortRegion.col; curColumn < numOrRow; curColumn++)
					{
						int index = curColumn - sortRegion.col;
						String sortItem = sortLabel(position, index);
						selectionAdapter.add(sortItem);
					}
				}
				else
				{
					numOrRow = sortRegion.colSelected ? RangeActions.MAX_ROWS : sortRegion.row
							+ sortRegion.rowExtent;
					for (int curRow = sortRegion.row; curRow < numOrRow; curRow++)
					{
						int index = curRow - sortRegion.row;
						String sortItem = sortLabel(position, index);
						selectionAdapter.add(sortItem);
					}
				}
				sortColumnOrRowLabel.setText(new StringBuilder()
						.append(sortAxis == 0 ? getResources().getString(R.string.o2__sort_column)
								: getResources().getString(R.string.o2__sort_row)).append(":").toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		spinnerSortRowOrColumn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id)
			{
				sortKeyIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_dropdown_item);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerOrientation.setAdapter(dataAdapter);
		dataAdapter.add(getResources().getString(R.string.o2__sort_vertical));
		dataAdapter.add(getResources().getString(R.string.o2__sort_horizontal));

		/* Set the default sort state. */
		radioSortAsc.setChecked(sortAscending);
		radioSortDesc.setChecked(!sortAscending);

		// The key list is first filled for columns when the region is at most one column wide and
		// for rows otherwise; the orientation listener replaces it when a position is selected.
		int orientation = sortRegion.colExtent <= 1 ? 0 : 1;

		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_dropdown_item);
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSortRowOrColumn.setAdapter(dataAdapter2);
		int limit;
		if (orientation == 0)
		{
			limit = sortRegion.rowSelected ? RangeActions.MAX_COLUMNS : sortRegion.col
					+ sortRegion.colExtent;
			for (int curCol = sortRegion.col; curCol < limit; curCol++)
			{
				dataAdapter2.add(getResources().getString(R.string.o2__column)
						+ " " + CellAddress.columnName(sortRegion.col + (curCol - sortRegion.col)));
			}
		}
		else
		{
			limit = sortRegion.colSelected ? RangeActions.MAX_ROWS : sortRegion.row
					+ sortRegion.rowExtent;
			for (int curRow = sortRegion.row; curRow < limit; curRow++)
			{
				String sortableString = getResources().getString(R.string.o2__row)
						+ " "
						+ CellAddress.rowName(sortRegion.row + (curRow - sortRegion.row));
				dataAdapter2.add(sortableString);
			}
		}

		builder.setPositiveButton(getResources().getString(R.string.o2__sort_button),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the ascending choice is read back here; axis and key come from the
						// fields set by the spinner listeners.
						sortAscending = radioSortAsc.isChecked();
						SortAxis axis = sortAxis == 0 ? SortAxis.COLUMN
								: SortAxis.ROW;
						eventBus.onEvent(new SortEvent(
								SortAction.SORT,
								axis,
								sortAscending,
								sortRegion,
								sortKeyIndex));
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.o2__cancelButton), null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showSearchOptions(final String query)
	{
		// Each option is saved to settings as soon as it changes, so OK only needs to repeat the
		// query, which then runs with the stored options; changes are kept even when the dialog is
		// closed without OK.
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		android.view.View inflated = LayoutInflater.from(getContext()).inflate(R.layout.o2__search_options, null);
		RadioGroup rg = (RadioGroup) View.findViewById(inflated, R.id.o2__case_sensitivity);
		rg.check(O2Settings.getSearchOptionsStringcase(getContext(), true) ? R.id.o2__case_sensitive
				: R.id.o2__case_insensitive);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				O2Settings.setSearchOptionsStringcase(getContext(),
						checkedId == R.id.o2__case_sensitive);
			}
		});
		RadioGroup hierarchy = (RadioGroup) View.findViewById(inflated, R.id.o2__search_type);
		// Search type and location are stored as the position of the chosen button within its
		// group, default 1; a stored position with no matching child leaves the group as laid out.
		RadioButton cb = (RadioButton) hierarchy.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));
		if (cb != null)
		{
			hierarchy.check(cb.getId());
		}
		hierarchy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb != null)
				{
					O2Settings.setSearchOptionsType(getContext(), group.indexOfChild(rb));
				}
			}
		});

		RadioGroup location = (RadioGroup) View.findViewById(inflated, R.id.o2__search_location);
		RadioButton lb = (RadioButton) location.getChildAt(O2Settings.getSearchOptionsLocation(getContext(), 1));
		if (lb != null)
		{
			location.check(lb.getId());
		}
		location.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb != null)
				{
					O2Settings.setSearchOptionsLocation(getContext(), group.indexOfChild(rb));
				}
			}
		});
		alert.setPositiveButton(R.string.o2__okButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				eventBus.onEvent(SearchEvent.ofSearch(query));
			}
		});
		alert.setTitle(R.string.o2__search_options);
		alert.setView(inflated);
		AlertDialog dialog = alert.create();
		// The dialog is placed at the top left, 100 pixels in from the left edge, with the content
		// behind dimmed. When the theme defines an action bar size, it sits just below a bar of
		// that height.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		TypedValue typedValue = new TypedValue();
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		if (citrix.android.content.Context.getTheme(getContext())
				.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
		{
			int actionBarY = TypedValue.complexToDimensionPixelSize(typedValue.data, outMetrics);
			wmlp.y = actionBarY;
		}
		wmlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 100;   //x position
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();
	}

	private void publishNumberFormat()
	{
		// Reads the selection's number format category and fills only the details that category
		// uses. Decimal places are read for currency, number and percentage; negative style for
		// currency and number; the thousands separator for number; and the currency locale for
		// currency. Everything else stays null in the event.
		NumberFormatCategoryHolder catHolder = new NumberFormatCategoryHolder();
		final CellRange2 activeRegion = grid.getSelectedRegion();
		controller.applyAndCheckChange(activeRegion, catHolder);

		FormatType type = NumberFormatEvent.fromSpreadsheetType(catHolder.getCategory());
		Integer decimalPlaces = null;
		if (type == FormatType._dct_currency
				|| type == FormatType._dct_number
				|| type == FormatType._dct_percentage)
		{
			decimalPlaces = controller.getColorValue(activeRegion);
		}

		NegativeStyle negativeStyle = null;
		if (type == FormatType._dct_currency
				|| type == FormatType._dct_number)
		{
			negativeStyle = controller.getNumberFormat(activeRegion);
		}

		Boolean thousands = null;
		if (type == FormatType._dct_number)
		{
			thousands = controller.isStrikeout(activeRegion);
		}

		LocaleId currency = null;
		if (type == FormatType._dct_currency)
		{
			currency = controller.getStyleType(activeRegion);
		}

		DateFormat2 dateFormat = null;
		TimeFormat timeFormat = null;
		if (type == FormatType._dct_date)
		{
			// A date category whose plain date format cannot be read is tried as a combined date
			// and time. If both parts read, the event reports the date-time type with both
			// formats; otherwise the invalid date format is sent as it is.
			dateFormat = controller.readDateTime(activeRegion, false);
			if (dateFormat == DateFormat2._dft_invalid_)
			{
				DateFormat2 combinedDate = controller.readDateTime(activeRegion, true);
				TimeFormat combinedTime = controller.readTimeFormat(activeRegion, true);

				if (combinedDate != DateFormat2._dft_invalid_ &&
						combinedTime != TimeFormat._tft_invalid_)
				{
					// Date/Time format supported
					type = FormatType._dct_date_time;
					dateFormat = combinedDate;
					timeFormat = combinedTime;
				}
			}
		}
		if (type == FormatType._dct_time)
		{
			timeFormat = controller.readTimeFormat(activeRegion, false);
		}

		eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGED, type, decimalPlaces,
				negativeStyle, currency, thousands, dateFormat, timeFormat));
	}

	private void handleFormulaRequest(FormulaEvent requestEvent)
	{
		// Answers a REQUEST with the raw text of the selection's top-left cell as a CHANGED event.
		if (requestEvent.getAction() == EventAction.REQUEST)
		{
			final CellRange2 activeRegion = grid.getSelectedRegion();
			String formula = controller.getText(activeRegion.col, activeRegion.row);
			eventBus.onEvent(new FormulaEvent(EventAction.CHANGED,
					activeRegion, formula));
		}
	}


	private void handleNumberFormatChange(NumberFormatEvent e)
	{
		// REQUEST reports the current format. On CHANGE each non-null field is written to the
		// selection, type first; a date and time given together are written in one call, otherwise
		// whichever is present. Nothing is compared first, so any non-null field counts as a
		// change and the format is published back.
		CellRange2 activeRegion = grid.getSelectedRegion();
		switch (e.getAction())
		{
			case REQUEST:
			{
				publishNumberFormat();
				break;
			}
			case CHANGE:
			{
				boolean changed = false;
				FormatType formatType = e.type;

				if (formatType != null)
				{
					controller.setStyleColor(activeRegion, NumberFormatEvent.toSpreadsheetType(e.type));
					changed = true;
				}
				if (e.places != null)
				{
					controller.applyActionKeepingFlag(activeRegion, e.places.intValue());
					changed = true;
				}
				if (e.thousandsSep != null)
				{
					controller.setUpdatesSuspended(activeRegion, e.thousandsSep.booleanValue());
					changed = true;
				}
				if (e.currency != null)
				{
					controller.setStyleType(activeRegion, e.currency);
					changed = true;
				}
				if (e.negative != null)
				{
					controller.setStyleNumber(activeRegion, e.negative);
					changed = true;
				}
				if (e.dateFormat != null && e.timeFormat != null)
				{
					controller.setStyleAlignWrap(activeRegion, e.dateFormat, e.timeFormat);
					changed = true;
				}
				else if (e.dateFormat != null)
				{
					controller.setStyleAlign(activeRegion, e.dateFormat);
					changed = true;
				}
				else if (e.timeFormat != null)
				{
					controller.setStyleFlag(activeRegion, e.timeFormat);
					changed = true;
				}
				if (changed)
				{
					refreshSelection();
					// Publish the new format so the controls show what was applied.
					publishNumberFormat();
					grid.invalidate();
				}
				break;
			}
			default:
				break;
		}
	}

	private void handleRegionChange(WrapEvent e)
	{
		// REQUEST reports the wrap flag through updateFontStyle; CHANGE writes the event's wrap
		// value to the whole selection without comparing first.
		switch (e.getAction())
		{
			case REQUEST:
				updateFontStyle();
				break;
			case CHANGE:
				grid.document.setWrapFlag(grid.getSelectedRegion(), e.wrap);
				refreshSelection();
				grid.invalidate();
				break;
			default:
				break;
		}
	}

	private void handleFreezePanes(ToggleEvent e)
	{
		// REQUEST reports only the frozen-pane bit, 512 being 0x200; CHANGE toggles freezing based
		// on the sheet's current bounds.
		switch (e.getAction())
		{
			case REQUEST:
				publishStateChanges(512);
				break;
			case CHANGE:
				scrollToVisibleCell();
				break;
			default:
				break;
		}
	}

	private void handleCellJump(CellJumpEvent e)
	{
		// GOTO selects the event's row and column and scrolls the cell into view; SHOW opens the
		// dialog that later sends GOTO.
		if (e.getAction() == JumpType.GOTO)
		{
			grid.selectCell(e.row, e.column);
			scrollToSelectedCell();
			grid.invalidate();
		}
		else if (e.getAction() == JumpType.SHOW)
		{
			showGoToDialog();
		}
	}


	private void updateFontStyle()
	{
		// The controller fills the holder with the selection's wrap state, which is then reported
		// as a CHANGED WrapEvent.
		BooleanHolder wrap = new BooleanHolder();
		controller.setCellFlagIfChanged(grid.getSelectedRegion(), wrap);
		eventBus.onEvent(new WrapEvent(EventAction.CHANGED, wrap.getValue()));
	}

	private void updateWrapText()
	{
		// Reports the selection's merge state: 0 sends unmerged, 1 sends merged, and any other
		// value sends nothing, so the control stays as it was.
		IntHolder wrapText = new IntHolder();
		controller.updateMergeState(grid.getSelectedRegion(), wrapText);
		switch (wrapText.getValue())
		{
			case 0:
				eventBus.onEvent(new MergeEvent(EventAction.CHANGED, false));
				break;
			case 1:
				eventBus.onEvent(new MergeEvent(EventAction.CHANGED, true));
				break;
			default:
				return;
		}
	}

	public void scrollToVisibleCell()
	{
		// Toggles frozen panes. When the sheet's anchor column and row, column span and cursor row
		// are all 0, panes are frozen at the cell nearest the top-left of the visible area;
		// otherwise all four bounds are set to 0.
		if (controller.sheet.getAnchorColumn() == 0
				&& controller.sheet.getAnchorRow() == 0
				&& controller.sheet.getColumnSpan() == 0
				&& controller.sheet.getCursorRow() == 0)
		{
			// The top visible row is the one under the scroll position plus the header height. The
			// next row is used when the point half a row height lower is at or past the next row's
			// top; for example, yScroll 212, row height 20 and next row at 220 give 222, so the
			// next row is picked.
			int yScroll = grid.getFullScrollY() + grid.getHeaderRowHeight();
			int row = grid.getRowForY((float) yScroll);
			int nextRow = row + 1;
			int nextRowY = grid.rowToY(nextRow);
			int yDelta = (int) controller.sheet.getRowHeight(row);

			int xScroll;
			// Column headings are added to the scroll position only when the sheet shows them,
			// while rows always add the header height.
			if (controller.sheet.isHeadingsHidden())
			{
				xScroll = grid.getFullScrollX();
			}
			else
			{
				xScroll = grid.getFullScrollX() + grid.getHeaderColumnWidth();
			}

			int column = grid.columnAt((float) xScroll);
			int nextColumn = column + 1;
			int nextColumnX = grid.columnToX(nextColumn);
			int xDelta = (int) controller.sheet.getColumnWidth(column);

			int y = yScroll + yDelta / 2;
			int x = xScroll + xDelta / 2;
			boolean nextRowCloser = y >= nextRowY;
			if (nextRowCloser)
			{
				/* use next row */
				row = nextRow;
			}
			boolean nextColumnCloser = x >= nextColumnX;
			if (nextColumnCloser)
			{
				/* use next column */
				column = nextColumn;
			}
			// The bounds receive the selected column and row, followed by the chosen column and
			// row.
			controller.sheet.setBounds(grid.getSelectedRegion().col, grid.getSelectedRegion().row, column, row);
		}
		else
		{
			controller.sheet.setBounds(0, 0, 0, 0); /* remove the freeze panes */
		}
		scrollToSelectedCell();
		grid.invalidate();
	}

	void focusFormulaField()
	{
		formulaBar.getFormulaField().requestFocus();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The tab strip is taken off the grid's height only when the view is taller than it; for
		// example, 800 pixels with 48-pixel tabs gives the grid 752, while a view 40 high keeps
		// all 40.
		int gridHeight = h;
		if (gridHeight > tabHeight)
		{
			gridHeight -= tabHeight;
		}
		grid.resizeFrame(w, gridHeight);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onLayoutChanged(boolean visible, int height)
	{
		// The keyboard adjustment gets the reported height less the tab strip's height.
		grid.adjustForKeyboard(visible, height - tabHeight);
	}

	/**
	 * OK merges the selection as asked; Cancel publishes the unmerged state so the merge control
	 * returns to off.
	 */
	public void confirmMergeCells()
	{
		Context context = getContext();
		AlertDialog warning = new AlertDialog.Builder(context)
				.setTitle(R.string.o2__merge_cells_warning_title)
				.setMessage(R.string.o2__merge_cells_warning)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						grid.document.setBorderFlag(grid.getSelectedRegion(), true);
						grid.invalidate();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						eventBus.onEvent(new MergeEvent(EventAction.CHANGED, false));
					}
				})
				.create();
		warning.show();
	}

	private void scrollToSelectedCell()
	{
		// Whole-row and whole-column selections are left where they are.
		if (!grid.getSelectedRegion().rowSelected && !grid.getSelectedRegion().colSelected)
		{
			grid.scrollSelectionIntoView();
		}
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		super.onOrientationChanged(orientation);
		grid.requestLayout();
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible)
	{
	}

	public void onStart2()
	{
	}

	public void onStop2()
	{
	}

	@Override
	public void setIsEditing(boolean isEditing)
	{
		// Clearing the controller lets initViews run again and rebuild the controller, formula
		// bar, grid wiring and tabs for the new editing state.
		super.setIsEditing(isEditing);
		controller = null;
		initViews();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The function picker is attached only when the layout has the function spinner.
		functionSpinner = (StickySpinner) findViewById(R.id.o2__formula_function);

		if (functionSpinner != null)
		{
			functionPopup = new FunctionsPickerDialog();
			functionSpinner.attachPopup(functionPopup,
					citrix.android.content.Context.getString(getContext(), R.string.o2__function_popup_title));
		}
	}

	private int findVisibleSheet(int sheet)
	{
		// Looks for a visible sheet at or before the given index, then after it, and falls back to
		// 0. A start below 0 skips the first loop, so after sheet 0 is deleted the search runs
		// upward from index 0.
		TableModel workbook = controller.workbook;
		for (int iSheet = sheet; iSheet >= 0; iSheet--)
		{
			CellGrid sheetData = workbook.getColumn(iSheet);
			if (sheetData.getVisibility() == SheetVisibility._svs_visible)
			{
				return iSheet;
			}
		}

		int count = workbook.getColumnCount();
		for (int iSheet = sheet + 1; iSheet < count; iSheet++)
		{
			CellGrid sheetData = workbook.getColumn(iSheet);
			if (sheetData.getVisibility() == SheetVisibility._svs_visible)
			{
				return iSheet;
			}
		}

		return 0;
	}

	private String insertFunctionRange(String string)
	{
		// Fills the parentheses of a function call with the block of cells found next to the
		// selection. The name is the text before '(' with leading '=' removed, and only names
		// FunctionCatalog knows are expanded. For "=SUM()" the name is SUM, and everything between
		// '(' at 4 and ')' at 5 is replaced by a CellAddress reference. Other text comes back
		// unchanged.
		int iOpen = string.indexOf('(');
		int iClose = string.lastIndexOf(')');

		String function = null;
		if (iOpen >= 0)
		{
			function = string.substring(0, iOpen);
		}

		while (!TextUtils.isEmpty(function) && function.startsWith("="))
		{
			function = function.substring(1);
		}

		if (!TextUtils.isEmpty(function) && FunctionCatalog.isFunctionName(function))
		{
			/* Add (and update) the specifier if
			 * a usable function can be found contiguously */
			expandSelectionToContiguous();

			// The active range is used even when the contiguous search found nothing, in which
			// case it holds whatever the grid had before.
			CellRange2 region = grid.activeRange2;
			if (region != null)
			{
				StringBuilder ref = new StringBuilder();
				ref.append(CellAddress.columnName(region.col));
				ref.append(CellAddress.rowName(region.row));
				// A single cell gives only its own name; a block gives the top-left name, ':' and
				// the bottom-right name, with the bottom-right found from start plus extent minus
				// one.
				if (region.colExtent > 1 || region.rowExtent > 1)
				{
					ref.append(":");
					ref.append(CellAddress.columnName(region.col + region.colExtent - 1));
					ref.append(CellAddress.rowName(region.row + region.rowExtent - 1));
				}
				string = String.format("%s%s%s", string.subSequence(0, iOpen + 1),
						ref.toString(), string.substring(iClose));

				grid.activeRange2 = region;
				grid.editing = true;

				grid.invalidate();
			}
		}
		return string;
	}

	private void renameWorksheet(SheetEvent event)
	{
		// Offers the current name for editing. A name no sheet has is validated, then applied with
		// the tabs rebuilt, or refused with an error. A name found on any sheet, this one
		// included, renames nothing; the duplicate warning is shown unless the new name equals the
		// old one ignoring case.
		final CellGrid sheet = event.getCells();
		final String oldNameString = sheet.getName().toString();

		final EditText nameField = citrix.android.widget.EditText.createObject(getContext());
		nameField.setSingleLine();
		nameField.setHint(citrix.android.content.Context.getText(getContext(), R.string.o2__worksheet_name_hint));
		nameField.setText(oldNameString);
		nameField.setSelection(oldNameString.length());

		new AlertDialog.Builder(getContext())
				.setTitle(R.string.o2__rename_worksheet)
				.setMessage(R.string.o2__enter_worksheet_name)
				.setView(nameField)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String newName = nameField.getText().toString();
						TextString name = new TextString(newName);
						CellGrid existing = controller.workbook.findColumn(name);
						if (existing == null)
						{
							if (isValidSheetName(name))
							{
								sheet.updateContent(name);
								// Rebuilding the tabs also publishes SELECTED for the workbook's
								// selected sheet, which runs the full sheet switch in
								// handleWorksheetEvent.
								setupWorksheetTabs(worksheetTabs);
								grid.refreshLayout();
								grid.invalidate();
								worksheetTabs.invalidate();
								O2Log.analyticsEvent("Action", "Renamed sheet", null, null);
							}
							else
							{
								//Report invalid name
								new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title)
										.setMessage(R.string.o2__error_worksheet_invalid_name)
										.setPositiveButton(android.R.string.ok, null).show();
							}
						}
						else
						{
							dialog.dismiss();
							// Allow the user to change the capitalisation of the current
							// name without warning about duplicates.
							if (!oldNameString.equalsIgnoreCase(name.toString()))
							{
								new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title)
										.setMessage(R.string.o2__error_worksheet_exists)
										.setPositiveButton(android.R.string.ok, null).show();
							}
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void confirmDeleteWorksheet(final SheetEvent event)
	{
		final TableModel workbook = controller.workbook;

		final AlertDialog.Builder builder;

		// Deletion of the last worksheet is not allowed.
		if (controller.countOfKind(SheetVisibility._svs_visible) > 1)
		{
			builder = new AlertDialog.Builder(getContext()).setTitle(R.string.o2__delete_worksheet)
					.setMessage(R.string.o2__delete_confirmation)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// After removal, the nearest visible sheet at or before the removed
							// position becomes current; for example, deleting index 3 tries 2, 1
							// and 0, then index 3 onward. The selection is restored from that
							// sheet before the tabs are rebuilt, and SELECT is published for the
							// tab strip's selection.
							final CellGrid sheet = event.getCells();
							final int n = workbook.indexOf(sheet);
							// Delete the specified sheet and update UI elements
							workbook.removeColumn(n);
							int i = findVisibleSheet(n - 1);
							setCurrentWorksheet(workbook.getColumn(i));
							setSelectedRegion(getActiveSelection());
							setupWorksheetTabs(worksheetTabs);
							eventBus.onEvent(new SheetEvent(SheetAction.SELECT,
									(SearchResult) worksheetTabs.getSelectedItem()));
							grid.refreshLayout();
							grid.invalidate();
							worksheetTabs.invalidate();
						}
					}).setNegativeButton(android.R.string.cancel, null);
		}
		else
		{
			builder = new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_deleting_worksheet)
					.setMessage(R.string.o2__error_last_worksheet).setPositiveButton(android.R.string.ok, null);
		}
		builder.show();
	}
}
