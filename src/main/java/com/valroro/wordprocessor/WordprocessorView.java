/*
 * Hosts a word-processing document on Android. It binds the text model to a scrolling page view,
 * keeps an optional ruler and a word-count label in step, and turns bus events, menu items and
 * dialogs into edits on that model. Requests arrive through onEvent, which passes each event class
 * to its handler. Most handlers act on the scroll view or the active shape frames between two
 * flushLayout calls, then post a CHANGED event describing the new state. State queries run the
 * other way: the update*State methods compare the current formatting with cached last* fields and
 * post only what differs, or everything when forced. bindDocument needs both the document and the
 * scroll view, and onStart and onStop add and drop the bus subscriptions.
 */
package com.valroro.wordprocessor;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.print.PrintManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PropertyBag;
import com.valroro.core.Platform;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.Subscriber;
import com.valroro.eventbus.poster.Poster;
import com.valroro.infopopover.ImageShapeLayoutInfoPopover;
import com.valroro.infopopover.InfoPopover;
import com.valroro.infopopover.ShapeInlineLayoutInfoPopover;
import com.valroro.infopopover.LineLayoutInfoPopover;
import com.valroro.infopopover.ShapePopover;
import com.valroro.infopopover.TableInfoPopover;
import com.valroro.infopopover.TextFontParagraphShapePopover;
import com.valroro.infopopover.TextStyleInfoPopover;
import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.utils.DisplayUtils;
import com.valroro.iphone.ZoomListener;
import com.valroro.notes.FrameView;
import com.valroro.notes.ImageShape;
import com.valroro.notes.ArrowheadView;
import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.ShapePickerDialog;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.o2.editor.DocumentView;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.ShapeGeometry;
import com.valroro.o2.engine.DocumentStatistics;
import com.valroro.o2.formula.FloatingShape;
import com.valroro.o2.formula.ShapeObject;
import com.valroro.o2.formula.LayoutNode;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.Paragraph;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.LineSpacingAtom;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.engine.PageSize;
import com.valroro.o2.formula.DoubleRecord;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.RangeHolder;
import com.valroro.o2.formula.RangeMapper;
import com.valroro.o2.formula.DocFormatTypes;
import com.valroro.o2.formula.TabStopList2;
import com.valroro.o2.formula.TabStop;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.engine.TextFrameStory;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.ObjectFormatHolder;
import com.valroro.o2.formula.ShapeRunQueue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.colour.StyleRangeEvent;
import com.valroro.o2.colour.TypedStyleEvent;
import com.valroro.o2.colour.ClipboardEvent;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.ToolModeEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.FontChangeEvent;
import com.valroro.o2.colour.ImageEvent;
import com.valroro.o2.colour.StepEvent;
import com.valroro.o2.colour.PanelEvent;
import com.valroro.o2.colour.LayoutBreakEvent;
import com.valroro.o2.colour.ParagraphFormatEvent;
import com.valroro.o2.colour.SearchEvent;
import com.valroro.o2.colour.SelectionEvent;
import com.valroro.o2.colour.ShapeStyleEvent;
import com.valroro.o2.colour.TableEvent;
import com.valroro.o2.colour.UndoState;
import com.valroro.o2.commands.NoteCommand;
import com.valroro.o2.commands.ReviewCommand;
import com.valroro.o2.commands.ViewToggle;
import com.valroro.o2.print.PdfPrintAdapter;
import com.valroro.o2.toolbar.WrapStyleAdapter;
import com.valroro.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WordprocessorView extends DocumentView implements
		ActionBar.OnMenuVisibilityListener, Subscriber, DocumentSettings,
		WordprocessorListener, ZoomListener, SearchDelegate {

	/**
	 * Paper size names in position order. indexOfPaperSize and paperSizeAt convert between a name
	 * and its position. pageSizeFor matches these same names without regard to case.
	 */
	private static String[] paperSizes = { "A4", "US Letter", "US Legal", "A5" };
	private boolean updating;
	/**
	 * The main page scroll view, looked up by id in bindDocument. Many methods dereference it
	 * without a check, so it has to be bound before events, menu calls or dialogs reach this view.
	 */
	private CoreTextScrollView scrollView = null;
	/**
	 * Timer for refreshLayout. It is non-null only while a refresh is waiting, and its own
	 * onFinish sets it back to null.
	 */
	protected DelayTimer delayTimer = null;
	/**
	 * Set when setEditingMode has restored the editing zoom. It makes restoreZoom run once per
	 * entry into editing, and it tells the leave path whether the viewing scale and layout have to
	 * be put back.
	 */
	boolean deferredLayout = false;
	/**
	 * Optional ruler attached by setDocumentRuler, which also sets the ruler's controller to this
	 * view and binds the document again.
	 */
	private DocumentRuler ruler = null;
	/**
	 * Word-count label found by id in bindDocument. Tapping it opens the statistics dialog, and
	 * setWordCount writes to it only while it is visible.
	 */
	private TextView wordCountView = null;
	/**
	 * While true, refreshSelectionState skips its toolbar, ruler, formatting and undo refreshes.
	 * The owner sets it through setIgnoreSelectionChanges, and binding a model resets it to false.
	 */
	private boolean ignoreSelectionChanges = false;
	/**
	 * Paragraph state as last posted by updateParagraphState. The null and -1 starting values make
	 * the first unforced call report alignment, line spacing, spacing and column count. The false
	 * flags start equal to a paragraph that is unbulleted, unnumbered and left to right, so those
	 * fields are posted on that call only when they differ.
	 */
	private PresentationTypes.TextAlignment lastAlignment = null;
	private boolean lastBulleted = false;
	private boolean lastNumbered = false;
	private float lastLineSpacing = -1;
	private boolean lastLineSpacingMultiple = false;
	private float lastSpaceBefore = -1;
	private float lastSpaceAfter = -1;
	/**
	 * Font state as last posted by updateFontState. No computed name is null, so the null start
	 * makes the first call post.
	 */
	private String lastFontName = null;
	private int lastFontSize = -1;
	private boolean lastBold = false;
	private boolean lastItalic = false;
	private boolean lastUnderline = false;
	private int lastColumnCount = -1;
	/**
	 * Highlight and text colours as last reported by requestTextColours. -1 is only a starting
	 * value, yet as an ARGB int it is also opaque white, so a white colour equals it on the first
	 * unforced comparison.
	 */
	private int lastHighlight = -1;
	private int lastTextColor = -1;
	/**
	 * Right-to-left flag last posted with the paragraph state. The local variables named
	 * isNotesView hold sView.isRightToLeft().
	 */
	private boolean lastIsNotesView = false;
	/**
	 * Shape-frame state as last posted by updateShapeState, with -1 and null as starting values.
	 */
	private float lastFillAlpha = -1;
	private float lastBorderWidth = -1;
	private FormatConstants.LineStyle lastBorderStyle = null;
	private Integer lastParentFrameCount = null;
	private PresentationTypes.WrapType lastWrapType = null;
	private FormatConstants.VerticalAnchor lastVerticalAnchor = null;
	/**
	 * Start and end arrowhead types as last posted by updateArrowHeadState for line frames.
	 */
	private FormatConstants.ArrowheadType lastStartArrow = null;
	private FormatConstants.ArrowheadType lastEndArrow = null;
	/**
	 * The search task in progress, kept so that a new SEARCH can cancel it. onSearchCompleted
	 * clears it only when the finishing task is this one, so a late result from a cancelled task
	 * leaves a newer task in place.
	 */
	private TextSearchTask searchTask = null;
	/**
	 * Hits of the last completed search, as RangeHolder entries in the task's order. NEXT,
	 * PREVIOUS and selectSearchHit index into its anchors.
	 */
	private RangeMapper rangeMapper = null;
	/**
	 * Undo and redo availability from the last UndoState STATE event. updateUndoState compares
	 * against these fields, and onPrepareOptionsMenu enables the undo and redo items from them.
	 */
	private boolean canUndo = false;
	private boolean canRedo = false;
	/**
	 * Fit scale computed in bindDocument as the screen width divided by the first page's full
	 * height. The viewing and editing zoom limits are multiples of it.
	 */
	private float baseScale;
	/**
	 * Gates updateEditMode and setEditingMode. It starts true after construction, and
	 * setShowMarkup then overwrites it with the markup flag.
	 */
	boolean layoutReady;
	boolean showParagraphMarks;
	private String authorName;
	/**
	 * Wrap-to-screen and ruler flags. The ruler is visible only when showRuler is set and wrapping
	 * is off. Every place that sets its visibility except applyWrapToScreenWidth also requires an
	 * editable scroll view.
	 */
	boolean wrapToScreenWidth;
	boolean showRuler;

	/**
	 * Both shorter constructors pass -1 as defStyle to the three-argument constructor.
	 */
	public WordprocessorView(Context context) {
		this(context, null, -1);
	}

	public WordprocessorView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	/**
	 * Platform helpers are initialised before the first bindDocument. That bind can return early:
	 * it looks up views only while they are null, and it stops when the document or the scroll
	 * view is missing. setDataFragment, setDocumentRuler and setIsEditing call it again.
	 * Paragraph-mark and ruler preferences are read from settings after this first bind.
	 */
	public WordprocessorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Platform.init(context, true);
		ActivationPolicyHandler.init(true);
		bindDocument();
		layoutReady = true;
		showParagraphMarks = O2Settings.getShowParagraphMarks(context);
		showRuler = O2Settings.getShowRuler(context);
	}

	/**
	 * Sends the document to the system print service under the localised job name, with a
	 * PdfPrintAdapter over the scroll view producing the output file. The annotation marks API
	 * level 19, which the print framework needs. onOptionsItemSelected calls this only when
	 * canPrint holds.
	 */
	@TargetApi(19)
	private void printDocument() {
		PrintManager printManager = (PrintManager) citrix.android.content.Context
				.getSystemService(getContext(), Context.PRINT_SERVICE);
		String jobName = citrix.android.content.Context.getString(getContext(),
				R.string.o2__print_job_name);

		String fileName = citrix.android.content.Context.getString(getContext(),
				R.string.o2__print_file_name);
		citrix.android.print.PrintManager.print(printManager, jobName,
				new PdfPrintAdapter(scrollView, fileName), null);
	}

	/**
	 * With no active frame, or no page view, only the context menu closes. With an active frame,
	 * editing of that frame ends through UiUtils.endEditing with true as the second argument.
	 */
	private void hideEditor() {

		CoreTextPageView pageView = scrollView.getPageView();
		FrameView editFrame = pageView != null ? pageView.getActiveFrame() : null;

		if (editFrame == null)
			scrollView.hideContextMenu();
		else {
			UiUtils.endEditing(editFrame, true);
		}
	}

	/** Opening the search bar ends the editing of a frame (and closes the context menu), as DISMISS does. */
	public void setSearchMode(boolean searching) {
		if (searching) {
			hideEditor();
		}
	}

	/**
	 * Wires the scroll view to this view as scroll container, delegate, zoom, edit and frame
	 * listener. It then loads the model and sets zoom limits, edit mode, markup, author, starting
	 * page, spell check, page shadow and ruler visibility. Lookups happen only while the views are
	 * still null. Nothing after them runs until both the document and the scroll view exist, so
	 * calling it again after either one changes completes the binding.
	 */
	private void bindDocument() {

		updating = false;
		if (wordCountView == null) {
			wordCountView = (TextView) findViewById(R.id.o2__document_word_count);
			if (wordCountView != null) {

				wordCountView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showWordCount();
					}
				});
			}
		}
		if (scrollView == null) {
			scrollView = (CoreTextScrollView) findViewById(R.id.o2__document_textview);
		}
		if ((document != null) && (getContext() != null)) {
			if (scrollView == null)
				return;
			scrollView.setScrollContainer(this);
			scrollView.delegate = this;
			scrollView.zoomListener = this;
			scrollView.editListener = this;
			scrollView.frameListener = this;
			scrollView.appRect = getAppRect();
			// The document's style field holds the TextDocument model. A null model leaves the
			// scroll view unbound apart from its listeners.
			TextDocument docModel = (TextDocument) document.style;
			if (docModel != null) {
				scrollView.setDocument(docModel);
				// The text takes typing only where the data fragment allows editing (not for a file opened to view).
				scrollView.controller.setEditAllowed(hasSelection());
				ignoreSelectionChanges = false;

				PageSection page0 = scrollView.controller.pageAt(0);
				// Example: a screen 1080 pixels wide and a first page whose full height is 1080
				// give baseScale 1.0. On a phone, applyViewingScale then allows zoom from 0.75 to
				// 2.0. baseScale is set here before applyViewingScale and setEditingMode, which
				// derive their limits from it.
				baseScale = scrollView.appRect.width() / page0.getFullHeight();

				applyViewingScale(scrollView);

				// Documents the model marks editable go into editing mode, unless the layout wraps
				// to the screen, in which case the viewing layout stays.
				if (isEditingDocument()) {
					scrollView.isEditMode();
					if (!scrollView.controller.isWrapToScreen())
						setEditingMode(true);
				}
				if (docModel.hasTrackedChanges())
					O2Log.analyticsScreenName("Loaded document with tracked changes");
				// Markup shows when the document is tracking, already holds tracked changes, or
				// has comments. Through setShowMarkup this also sets layoutReady, which later
				// gates setEditingMode and updateEditMode.
				setShowMarkup(docModel.isTrackingChanges() || docModel.hasTrackedChanges()
						|| docModel.hasComments());
				// The author comes from the delegate, which is this view.
				// getTrackChangesAuthorName falls back to the stored setting and then to the
				// default author string. The model stamps tracked changes with this author.
				String docAuthor = getAuthorForTracking();
				docModel.setAuthor(new TextString(docAuthor));
				updateScale();
				scrollView.setPageOffset(0);
				// Display starts at page 0 with offset 0. When LayoutUtils.isBlankFirstPage
				// reports the first page blank, the page offset becomes 1.
				scrollView.setPage(0);
				TextCursor start = page0.getStartCursor(scrollView.controller);
				if (LayoutUtils.isBlankFirstPage(scrollView.controller, start))
					scrollView.setPageOffset(1);
				showContextToolbar(ToolModeEvent.ToolMode.HIDE);
				docModel.getRunQueue().flush();
				// Spell checking follows getDocumentSpellCheckEnabled, which returns false in this
				// class.
				boolean isSpellCheck = scrollView.delegate
						.getDocumentSpellCheckEnabled();
				scrollView.controller.setSpellCheckEnabled(isSpellCheck);
				// A wrapped layout drops the page shadow, fits the width and scrolls back to the
				// origin. A paged layout keeps the shadow.
				if (scrollView.controller.isWrapToScreen()) {
					scrollView.setPageShadow(false);
					scrollView.fitToWidth();
					scrollView.setContentOffsetX(0);
					scrollView.setContentOffsetY(0);
				} else {
					scrollView.setPageShadow(true);
				}
				if (ruler != null) {
					ruler.setVisibility((showRuler && !wrapToScreenWidth
							&& scrollView.isEditable()) ? View.VISIBLE : View.GONE);
				}
				// When document.flag is set, the view takes editing focus, reselects the
				// controller's selection and refreshes toolbars from it. When a hardware keyboard
				// is attached, showKeyboard and ensureParagraph run first.
				if (document.flag) {
					if (ActivationPolicyHandler.isKeyboardAttached(getContext())) {
						scrollView.showKeyboard();
						scrollView.ensureParagraph();
					}
					scrollView.requestEditingFocus();
					scrollView.select(scrollView.controller.getSelection(), true, false);
					refreshSelectionState();
				}
				updateUndoState();
			}
		}
	}

	/**
	 * Gives the ruler the caret paragraph's properties, direction and frame, so that its indents
	 * and tabs match that paragraph. Does nothing without a ruler.
	 */
	private void updateRulerParagraph() {
		if (ruler != null) {
			Paragraph2 paragraph = scrollView.getParagraphProperties();
			boolean isNotesView = scrollView.isRightToLeft();
			FloatRect rect = scrollView.getParagraphFrame();
			ruler.setParagraph(paragraph, isNotesView);
			ruler.setRange(rect);
		}
	}

	/**
	 * Sets pixels per logical unit so that the page content width fills the screen. Example: a
	 * 1080-pixel screen and 540 units of content give 2.0, and a zero content width keeps 1.0. In
	 * wrap-to-screen mode the wrap width becomes the screen width in logical units, 1080 / 2.0 =
	 * 540 here. The ruler zooms to the same scale.
	 */
	private void updateScale() {
		final RectF appRect = getAppRect();
		float pageWidth = scrollView.controller.currentPage.getFrame().getContentWidth();
		float rulerScale = (float) (pageWidth != 0.0F ? appRect.width() / pageWidth : 1.0);
		scrollView.setPixelsPerLogicalUnit_(rulerScale);
		if (scrollView.controller.isWrapToScreen()) {
			scrollView.controller.setWrapWidth(appRect.width() / scrollView.getPixelsPerLogicalUnit_());
		}
		if (ruler != null) {
			ruler.setZoom(rulerScale);
		}
	}

	/**
	 * Dialog with a paper-size spinner filled from the o2__paper_sizes_values array. It preselects
	 * the stored size or the locale default, and an unknown name falls to position 0. OK maps the
	 * spinner position back through paperSizeAt, so the array's order has to match paperSizes. The
	 * chosen size is then stored and applied to the model. Exceptions on OK are logged and
	 * reported, not rethrown. Either button closes the context menu.
	 */
	private void showPageSettings() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final View layout = inflater.inflate(R.layout.o2__page_settings_dialog,
				null);
		String title = getResources().getString(R.string.o2__menu_page_settings);
		builder.setTitle(title);
		String[] paperSizesArray = getResources().getStringArray(
				R.array.o2__paper_sizes_values);
		final List<String> papers = new ArrayList<String>(
				Arrays.asList(paperSizesArray));
		final Spinner paperSizesView = (Spinner) citrix.android.view.View
				.findViewById(layout, R.id.o2__paper_sizes_spinner);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, papers);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paperSizesView.setAdapter(dataAdapter);
		paperSizesView.setSelection(indexOfPaperSize(defaultPaperSizeFor(getContext())));
		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							final Spinner paperSizesViewInline = (Spinner) citrix.android.view.View
									.findViewById(layout,
											R.id.o2__paper_sizes_spinner);
							int paperSizePos = paperSizesViewInline
									.getSelectedItemPosition();
							String paperSize = paperSizeAt(paperSizePos);
							setDefaultPaperSize(paperSize);
							scrollView.hideContextMenu();
						} catch (Exception e) {
							Log.e("WordprocessorView", "Failed to update page settings", e);
							O2Log.caughtException(e);
						}
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						scrollView.hideContextMenu();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Multi-choice dialog over four view settings, checked from the current fields. Each toggle
	 * posts a ViewToggle at once, and handle(ViewToggle) applies it, so OK only closes the dialog.
	 * The string, action and checked lists stay index-aligned: action i is
	 * ViewSetting.values()[i], which ties the o2__view_options array to the enum's order.
	 */
	private void showViewOptions() {
		int settingCount = 4;
		List<Boolean> checked = new ArrayList<Boolean>(settingCount);

		checked.add(wrapToScreenWidth);
		checked.add(showRuler);
		checked.add(getDrawParagraphMarkers());
		checked.add(wordCountView != null
				&& wordCountView.getVisibility() == View.VISIBLE);

		String[] viewSettingsArray = getResources().getStringArray(
				R.array.o2__view_options);
		final List<String> viewSettingStrings = new ArrayList<String>(
				Arrays.asList(viewSettingsArray));

		final List<ViewToggle.ViewSetting> viewSettingActions = new ArrayList<ViewToggle.ViewSetting>(
				viewSettingStrings.size());
		for (int i = 0; i < viewSettingStrings.size(); ++i) {
			viewSettingActions.add(ViewToggle.ViewSetting.values()[i]);
		}

		// A document that cannot be edited loses the entry at the RULER ordinal from all three
		// lists together. If RULER were ordinal 1, dialog position 1 would then map to the setting
		// that had been at 2.
		if (!scrollView.isEditable()) {
			int index = ViewToggle.ViewSetting.RULER.ordinal();
			viewSettingStrings.remove(index);
			viewSettingActions.remove(index);
			checked.remove(index);
		}

		boolean setting[] = new boolean[checked.size()];
		for (int i = 0; i < checked.size(); ++i) {
			setting[i] = checked.get(i);
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		final String title = getResources().getString(R.string.o2__title_view_options);
		builder.setTitle(title);

		builder.setMultiChoiceItems(viewSettingStrings
				.toArray(new String[viewSettingStrings.size()]), setting,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						ViewToggle.ViewSetting viewSetting = viewSettingActions
								.get(which);
						if (viewSetting != null) {
							eventBus.onEvent(new ViewToggle(viewSetting, isChecked));
						}
					}
				});
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		// Dismissal by any route, including OK, closes the context menu.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				scrollView.hideContextMenu();
			}
		});
		dialog.show();
	}

	/**
	 * PageJumpDialog resolves the entered page against the layout controller. An index with no
	 * page gets a toast naming the page one-based, so index 4 reads as page 5. A found page is
	 * scrolled to its top, and dismissal resumes the input that the menu handler suspended.
	 */
	private void showGoToPage() {
		new PageJumpDialog(getContext(), scrollView.controller) {

			@Override
			void goToPageIndex(final int index) {
				final Context context = WordprocessorView.this.getContext();
				String text = citrix.android.content.Context.getString(context,
						R.string.o2__page_not_found);
				Toast.makeText(context, String.format(text, Integer.valueOf(index + 1)),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			void onCancelled() {
			}

			@Override
			void goToPageItem(final PageSection pageItem) {
				int index = pageItem.index;
				// The page count is refreshed from the controller and any scroll in progress is
				// stopped before the view moves to the page's top.
				scrollView.pageCount = scrollView.controller.pageCount();
				scrollView.stopScrolling();
				scrollView.setPage(index);
				scrollView.scrollTo(scrollView.getScrollX(),
						(int) scrollView.pageTop(index));
			}

			@Override
			void onDismissed() {
				scrollView.setInputSuspended(false);
			}

		}.show();
	}

	/**
	 * Acts only in wrap-to-screen mode. It sets the wrap width to the view width in logical units,
	 * lays the text out again and hides the page shadow, since the argument is the negation of
	 * true. onZoomEnd calls it because the logical width of the view changes with the scale.
	 */
	private void refreshWrapWidth() {
		boolean wrapToScreenWidth = getDocumentWrapToScreenWidth();
		if (wrapToScreenWidth) {
			scrollView.controller
					.setWrapWidth((float) scrollView.toLogical((double) scrollView.getWidth()));
			scrollView.relayout();
			scrollView.invalidateLayout();
			scrollView.setPageShadow(!wrapToScreenWidth);
		}
	}

	private void requestTableProperties() {
		scrollView.requestTableProperties();
	}

	private int firstHitIndex(RangeMapper ranges) {
		RangeHolder current = null;
		for (int i = 0; i < ranges.anchors.size(); i++) {
			RangeHolder range = (RangeHolder) ranges.anchors.get(i);
			if (current == null
					|| current.getRange().getStart().compare(range.getRange().getStart()) < 0)
				current = range;
			if (current == range)
				return i;
		}
		return -1;
	}

	/**
	 * Scans the anchors in list order and returns the first index whose compare result against the
	 * selection start is zero or more. selected can only drop from MAX_VALUE, so that first match
	 * returns at once. Returns -1 when no anchor qualifies, and callers then fall back to
	 * firstHitIndex.
	 */
	private int nextHitIndex(RangeMapper ranges, CursorRange selection) {
		int selected = Integer.MAX_VALUE;
		for (int i = 0; i < ranges.anchors.size(); i++) {
			RangeHolder range = (RangeHolder) ranges.anchors.get(i);
			int cmp = selection.getStart().compare(range.getRange().getStart());
			if ((cmp >= 0) && (cmp < selected))
				selected = cmp;
			if (selected == cmp)
				return i;
		}
		return -1;
	}

	/**
	 * A locale country of US or CA, in any case, makes "US Letter" the default passed to
	 * O2Settings.getDefaultPaperSize. Every other country passes "A4".
	 */
	public static String defaultPaperSizeFor(Context context) {
		final String country = Locale.getDefault().getCountry();
		boolean us = country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA");
		return O2Settings.getDefaultPaperSize(context, us ? "US Letter" : "A4");
	}

	/**
	 * REQUEST posts the arrowheads of every active line frame, forced. CHANGE passes the event's
	 * start style to getFrameInset and its end style to setEndArrow on each ArrowheadView,
	 * refreshes the frames after each part, and then posts only what changed.
	 */
	private void handle(StyleRangeEvent event) {
		EventAction action = event.getAction();
		if (action == EventAction.REQUEST) {
			updateArrowHeadState(true);
		} else if (action == EventAction.CHANGE) {
			Log.d("WordprocessorView", "consume StyleRangeEvent Action Change"
					+ event);
			flushLayout();
			ArrowheadView frame;
			if (event.startStyle != null) {

				List<FrameView> frames = scrollView.getPageView().getActiveFrames();
				for (FrameView f : frames) {
					if (f instanceof ArrowheadView) {
						frame = (ArrowheadView) f;
						frame.getFrameInset(event.startStyle);
					}
				}
				scrollView.getPageView().refreshFrames();

			}
			if (event.endStyle != null) {

				List<FrameView> frames = scrollView.getPageView().getActiveFrames();
				for (FrameView f : frames) {
					if (f instanceof ArrowheadView) {
						frame = (ArrowheadView) f;
						frame.setEndArrow(event.endStyle);
					}
				}
				scrollView.getPageView().refreshFrames();
			}

			updateArrowHeadState(false);
			flushLayout();
		}
	}

	/**
	 * Only NORMAL-kind changes act. Each active shape frame takes the line style, a border width
	 * of 0 is raised to 1.0, and one CHANGED event is posted per shape before the frames are
	 * refreshed.
	 */
	private void handle(TypedStyleEvent event) {
		if (event.getAction() == EventAction.CHANGE) {
			flushLayout();
			if (event.type == TypedStyleEvent.Kind.NORMAL) {
				List<FrameView> frames = scrollView.getPageView().getActiveFrames();
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						shape.setBorderLineStyle(event.style);

						if (shape.getBorderWidth() == 0.0f) {
							shape.setBorderWidth(1.0f);
						}

						eventBus.onEvent(new TypedStyleEvent(
								EventAction.CHANGED, event.type, event.style));
					}
				}
				scrollView.refreshFrames();
			}
			flushLayout();
		}
	}

	private void handle(NoteCommand command) {
		switch (command.getAction()) {
		case NEWNOTE:
			scrollView.insertNote();
			break;
		default:
			break;
		}
	}

	/**
	 * TRACKCHANGES opens the dialog and returns. ACCEPT_ALL and REJECT_ALL choose the flag for
	 * resolveAllChanges. Any other action returns without a change.
	 */
	private void handle(ReviewCommand command) {
		final boolean accept;
		switch (command.getAction()) {
		case TRACKCHANGES:
			showTrackChanges();
			return;
		case ACCEPT_ALL:
			accept = true;
			break;
		case REJECT_ALL:
			accept = false;
			break;
		default:
			return;
		}
		resolveAllChanges(accept);
	}

	/**
	 * WRAP_TO_SCREEN flips the current field and does not read command.enabled. RULER stores the
	 * flag in settings and recomputes visibility. WORD_COUNT recounts only when turned on, because
	 * setWordCount writes only to a visible label.
	 */
	private void handle(ViewToggle command) {
		switch (command.getAction()) {
		case WRAP_TO_SCREEN:
			applyWrapToScreenWidth(!wrapToScreenWidth, false);
			break;
		case RULER:
			showRuler = command.enabled;
			O2Settings.setShowRuler(getContext(), showRuler);
			if (ruler != null) {
				ruler.setVisibility((showRuler && !wrapToScreenWidth
						&& scrollView.isEditable()) ? View.VISIBLE : View.GONE);
			}
			break;
		case PARAGRAPH_MARKERS:
			applyParagraphMarkers(command.enabled);
			break;
		case WORD_COUNT:
			wordCountView.setVisibility(command.enabled ? View.VISIBLE : View.GONE);
			if (command.enabled)
				updateWordCount();
			break;
		default:
			break;
		}
	}

	/**
	 * Each break type maps to one insert call on the main scroll view. Other values do nothing.
	 */
	private void handle(LayoutBreakEvent command) {
		switch (command.getAction()) {
		case TAB:
			scrollView.insertTab();
			break;
		case TAB_STOP:
			scrollView.insertTabStop();
			break;
		case COLUMN:
			scrollView.insertColumnBreak();
			break;
		case PAGE:
			scrollView.insertPageBreak();
			break;
		case SECTION_CONTINUOUS:
			scrollView.insertContinuousSectionBreak();
			break;
		case SECTION_NEXT_PAGE:
			scrollView.insertNextPageSectionBreak();
			break;
		default:
			break;
		}
	}

	/**
	 * CHANGE applies every non-null field to each editing target from getScrollViews, which is the
	 * shape editors being edited or else the main view. The strikethrough field is passed as each
	 * setter's second argument. When strikethrough is present, cursor visibility is read before
	 * the setters and restored after them. After any change, layout is flushed, undo and font
	 * state are refreshed for that view, and the main view scrolls to a non-empty selection.
	 * Finally, edits in the active frames are committed. REQUEST posts the full font state of the
	 * active text view.
	 */
	private void handle(FontChangeEvent event) {

		switch (event.getAction()) {

		case CHANGE:
			flushLayout();
			boolean cursorVisible = false;
			boolean changeSelection = false;
			for (CoreTextScrollView sView : getScrollViews()) {
				if (event.strikethrough != null) {
					cursorVisible = sView.isCursorVisible();
				}
				if (event.bold != null) {
					sView.setBold(event.bold.booleanValue(), event.strikethrough);
					changeSelection = true;
				}
				if (event.italic != null) {
					sView.setItalic(event.italic.booleanValue(), event.strikethrough);
					changeSelection = true;
				}
				if (event.underline != null) {
					sView.setUnderline(event.underline.booleanValue(), event.strikethrough);
					changeSelection = true;
				}
				if (event.faceName != null) {
					sView.setFontName(event.faceName, event.strikethrough);
					changeSelection = true;
				}
				if (event.size != null) {
					sView.setFontSize((float) event.size.intValue(), event.strikethrough);
					changeSelection = true;
				}
				if (event.strikethrough != null) {

					sView.setCursorVisible(cursorVisible);
				}

				if (changeSelection) {
					flushLayout();
					updateUndoState();
					updateFontState(false, sView);
					if (scrollView != null && scrollView.controller != null) {
						CursorRange selection = scrollView.controller.getSelection();
						if (selection != null && !selection.isEmpty()) {
							scrollView.scrollToRange(selection, false);
						}
					}
				}
			}
			List<FrameView> frames = scrollView.getPageView().getActiveFrames();
			commitEdits(frames);
			break;
		case REQUEST:
			updateFontState(true, getActiveTextView());
			break;
		default:
			break;
		}
	}

	/**
	 * The three clipboard actions map to the scroll view. Any other action does nothing.
	 */
	private void handle(ClipboardEvent event) {

		if (event.getAction().equals(ClipboardEvent.ClipboardAction.COPY)) {
			scrollView.copy();
		} else if (event.getAction().equals(ClipboardEvent.ClipboardAction.CUT)) {
			scrollView.cut();
		} else if (event.getAction().equals(ClipboardEvent.ClipboardAction.PASTE)) {
			scrollView.paste();
		}
	}

	/**
	 * Posts the border or fill colour of each active shape frame for the requested target. The
	 * fill colour is the solid colour ActivationPolicyHandler derives from the fill style. With
	 * several shapes selected, one event is posted per shape; with none, nothing is posted.
	 */
	private void requestShapeColours(ColourEvent.ColourTarget target) {
		List<FrameView> frames = scrollView.getPageView().getActiveFrames();
		for (FrameView f : frames) {
			if (f instanceof BaseSelectionView) {
				BaseSelectionView shape = (BaseSelectionView) f;
				if (target == ColourEvent.ColourTarget.BORDER) {
					int borderColour = shape.getBorderColour();
					ColourEvent.colourChanged(ColourEvent.ColourTarget.BORDER, borderColour);
				}
				if (target == ColourEvent.ColourTarget.FILL) {
					int fillColour = ActivationPolicyHandler.solidFillColor(shape.getFillStyle());
					ColourEvent.colourChanged(ColourEvent.ColourTarget.FILL, fillColour);
				}
			}
		}

	}

	/**
	 * Character properties start as the controller's pending style and are replaced by the cells'
	 * properties when cells are selected. If still null, they fall back to the style at the caret,
	 * then to the paragraph properties of the model's default style.
	 */
	private void requestTextColours(ColourEvent.ColourTarget target, CoreTextScrollView scrollView2) {
		if (scrollView2 != null && scrollView2.controller != null) {
			CharacterProperties uiChars = scrollView2.controller.getPendingStyle();
			if (scrollView2.hasCellSelection()) {
				uiChars = scrollView2.getCellCharacterProperties();
			}
			if (uiChars == null)
				uiChars = scrollView2.controller.styleAt(scrollView2.controller
						.getCaret());
			if (uiChars == null)
				uiChars = scrollView2.controller.getModel().getDefaultStyle().getParagraphProps();
			int currentHighlight = uiChars.getHighlightColour();
			// A colour is posted when its target is asked for explicitly. With a null target, as
			// updateFormattingState passes, it is posted only when it differs from the last one
			// reported. A ShapeTextView that is not in edit mode reports under the _SHAPE variant
			// of the target.
			if (target == ColourEvent.ColourTarget.HIGHLIGHT_SHAPE
					|| target == ColourEvent.ColourTarget.HIGHLIGHT
					|| (target == null && currentHighlight != lastHighlight)) {
				ColourEvent.ColourTarget kind = (scrollView2 instanceof ShapeTextView)
						&& !scrollView2.isInEditMode() ? ColourEvent.ColourTarget.HIGHLIGHT_SHAPE
						: ColourEvent.ColourTarget.HIGHLIGHT;
				ColourEvent.colourChanged(kind, currentHighlight);
				lastHighlight = currentHighlight;
			}
			int currentTextColour = uiChars.getTextColour();
			if (target == ColourEvent.ColourTarget.TEXT_SHAPE
					|| target == ColourEvent.ColourTarget.TEXT
					|| (target == null && currentTextColour != lastTextColor)) {
				ColourEvent.ColourTarget kind = (scrollView2 instanceof ShapeTextView)
						&& !scrollView2.isInEditMode() ? ColourEvent.ColourTarget.TEXT_SHAPE
						: ColourEvent.ColourTarget.TEXT;
				ColourEvent.colourChanged(kind, currentTextColour);
				lastTextColor = currentTextColour;
			}
		}
	}

	/**
	 * REQUEST reports shape and text colours for the asked target. CHANGE sets the text or
	 * highlight colour on every editing target, and the _SHAPE variants pass false as the second
	 * argument and keep each view's cursor visibility. FILL goes to active shape and image frames,
	 * and BORDER to shape frames only. Each reports back only if at least one frame took the
	 * colour.
	 */
	private void handle(ColourEvent event) {
		List<CoreTextScrollView> scrollViews;
		if (event.getAction().equals(EventAction.REQUEST)) {
			requestShapeColours(event.type);
			requestTextColours(event.type, getActiveTextView());
		} else if (event.getAction().equals(EventAction.CHANGE)) {
			flushLayout();
			ColourEvent.ColourTarget target;
			if (event.type == ColourEvent.ColourTarget.TEXT) {
				scrollViews = getScrollViews();
				for (CoreTextScrollView s : scrollViews) {
					s.setTextColour(event.colour, null);
					onZoomStart(s);
				}
				target = ColourEvent.ColourTarget.TEXT;
				ColourEvent.colourChanged(target, event.colour);
			} else if (event.type == ColourEvent.ColourTarget.TEXT_SHAPE) {
				scrollViews = getScrollViews();
				boolean cursorVisible;
				for (CoreTextScrollView s : scrollViews) {
					cursorVisible = s.isCursorVisible();
					s.setTextColour(event.colour, Boolean.valueOf(false));
					onZoomStart(s);
					s.setCursorVisible(cursorVisible);
				}
				target = ColourEvent.ColourTarget.TEXT_SHAPE;
				ColourEvent.colourChanged(target, event.colour);
			} else if (event.type == ColourEvent.ColourTarget.HIGHLIGHT) {
				scrollViews = getScrollViews();
				for (CoreTextScrollView s : scrollViews) {
					s.setHighlightColour(event.colour, null);
					onZoomStart(s);
				}
				target = ColourEvent.ColourTarget.HIGHLIGHT;
				ColourEvent.colourChanged(target, event.colour);
			} else if (event.type == ColourEvent.ColourTarget.HIGHLIGHT_SHAPE) {
				scrollViews = getScrollViews();
				boolean cursorVisible;
				for (CoreTextScrollView s : scrollViews) {
					cursorVisible = s.isCursorVisible();
					s.setHighlightColour(event.colour, Boolean.valueOf(false));
					onZoomStart(s);
					s.setCursorVisible(cursorVisible);
				}
				target = ColourEvent.ColourTarget.HIGHLIGHT_SHAPE;
				ColourEvent.colourChanged(target, event.colour);
			} else if (event.type == ColourEvent.ColourTarget.FILL) {
				boolean stColour = false;
				List<FrameView> frames = scrollView.getPageView().getActiveFrames();
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						shape.setFillColour(event.colour);
						stColour = true;
					}
					if (f instanceof ImageShape) {
						ImageShape imageframe = (ImageShape) f;
						imageframe.setFillColour(event.colour);
						imageframe.invalidate();
						stColour = true;
					}
				}
				if (stColour) {
					target = ColourEvent.ColourTarget.FILL;
					ColourEvent.colourChanged(target, event.colour);
				}
			} else if (event.type == ColourEvent.ColourTarget.BORDER) {
				boolean stColour = false;
				List<FrameView> frames = scrollView.getPageView().getActiveFrames();
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						shape.setBorderColour(event.colour);
						stColour = true;
					}
				}
				if (stColour) {
					target = ColourEvent.ColourTarget.BORDER;
					ColourEvent.colourChanged(target, event.colour);
				}
			}
			scrollView.refreshFrames();

			flushLayout();
		}
	}

	/**
	 * INCREMENT raises the indent by event.value, and any other direction lowers it.
	 */
	private void handle(StepEvent event) {
		flushLayout();
		if (event.getAction().equals(StepEvent.StepDirection.INCREMENT)) {
			scrollView.increaseIndent(event.value);
		} else {
			scrollView.decreaseIndent(event.value);
		}

		flushLayout();
	}

	/**
	 * SHOW and REFRESH pick a popover from the selection. The order is image frame, line frame,
	 * then other shape: a shape whose model is a RoundRect gets the text, font and paragraph
	 * popover, and any other shape gets the shape popover. Next come an inline shape that is
	 * neither a PictureShape nor a ShapeGeometry, then a table or cell, then text. With nothing
	 * selected, a toast shows instead. REFRESH first dismisses the popover shown under the
	 * "InfoPopover" tag, so the new one takes its place. Selection handles are hidden while a
	 * popover shows.
	 */
	private void handle(PanelEvent event) {
		PanelEvent.PanelAction action = event.getAction();
		FragmentManager fm = ((Activity) getContext()).getFragmentManager();
		if ((action == PanelEvent.PanelAction.SHOW) || (action == PanelEvent.PanelAction.REFRESH)) {
			FrameView selected = scrollView.getPageView().getActiveFrame();
			InfoPopover popover = null;
			if (selected != null) {
				if (selected instanceof ImageShape)
					popover = new ImageShapeLayoutInfoPopover();
				else if (selected instanceof ArrowheadView)
					popover = new LineLayoutInfoPopover();
				else if (selected instanceof BaseSelectionView)
					popover = ((BaseSelectionView) selected).getModel() instanceof RoundRect ? new TextFontParagraphShapePopover()
							: new ShapePopover();
			} else if (scrollView.hasInlineShapeSelection()) {
				HeaderFooterSelection currentScrollSelection = scrollView.getSelectedBlock();
				ShapeNode3 shape = currentScrollSelection.page
						.getShape();
				if (shape instanceof PictureShape
						|| shape instanceof ShapeGeometry) {
					popover = null;
				} else {
					popover = new ShapeInlineLayoutInfoPopover();
				}
			} else if (scrollView.hasTableSelection() || scrollView.hasCellSelection()) {
				popover = new TableInfoPopover();
			} else if (scrollView.hasTextSelection()) {
				popover = new TextStyleInfoPopover();
			} else {

				Toast.makeText(citrix.android.content.Context.getApplicationContext(getContext()),
						R.string.o2__nothing_selected, Toast.LENGTH_SHORT)
						.show();
			}
			if (popover != null) {
				if (action == PanelEvent.PanelAction.REFRESH) {
					InfoPopover dlg = (InfoPopover) fm
							.findFragmentByTag("InfoPopover");
					fm.beginTransaction().remove(dlg);
					dlg.dismiss();
				}
				scrollView.setSelectionHandlesVisible(false);
				popover.show(fm, "InfoPopover");
			}
		} else if (action == PanelEvent.PanelAction.DISMISS) {
			hideEditor();
		}
	}

	/**
	 * CHANGE applies each non-null field to the active text view, passing keepWithNext as each
	 * setter's last argument. Alignment is applied only when it differs from the paragraph's raw
	 * alignment. false for bullets or numbers removes the list. The column count goes to the main
	 * scroll view. REQUEST posts the full paragraph state, forced.
	 */
	private void handle(ParagraphFormatEvent event) {
		CoreTextScrollView sView = getActiveTextView();
		Paragraph2 paragraph = sView.getParagraphProperties();
		if (event.getAction() == EventAction.CHANGE) {
			flushLayout();
			if (event.rightToLeft != null) {
				sView.setRightToLeft(event.rightToLeft.booleanValue(), event.keepWithNext);
				updateRulerParagraph();
			}
			if (event.alignment != null) {
				switch (event.alignment) {
				case _ta_left:
					if (paragraph.getAlignmentRaw() != PresentationTypes.TextAlignment._ta_left)
						sView.alignLeft(event.keepWithNext);
					break;
				case _ta_right:
					if (paragraph.getAlignmentRaw() != PresentationTypes.TextAlignment._ta_right)
						sView.alignRight(event.keepWithNext);
					break;
				case _ta_center:
					if (paragraph.getAlignmentRaw() != PresentationTypes.TextAlignment._ta_center)
						sView.alignCenter(event.keepWithNext);
					break;
				case _ta_justified:
					if (paragraph.getAlignmentRaw() != PresentationTypes.TextAlignment._ta_justified)
						sView.justify(event.keepWithNext);
					break;
				default:
					break;
				}
			}
			if (event.bullets != null) {
				if (event.bullets) {
					sView.applyBullets(false, event.keepWithNext);
				} else {
					sView.removeList(event.keepWithNext);
				}
			}
			if (event.numbers != null) {
				if (event.numbers) {
					sView.applyNumbering(false, event.keepWithNext);
				} else {
					sView.removeList(event.keepWithNext);
				}
			}
			// Indent direction is mirrored for right-to-left paragraphs
			boolean isNotesView = sView.isRightToLeft();
			if (event.indentLeft != null) {
				if (isNotesView) {
					sView.increaseIndent(event.keepWithNext);
				} else {
					sView.decreaseIndent(event.keepWithNext);
				}
			}
			if (event.indentRight != null) {
				if (isNotesView) {
					sView.decreaseIndent(event.keepWithNext);
				} else {
					sView.increaseIndent(event.keepWithNext);
				}
			}
			if (event.lineSpacing != null) {
				// A keepLinesTogether value of true makes lineSpacing a multiple. Otherwise it
				// goes to setLineSpacingPoints.
				if ((event.keepLinesTogether != null) && event.keepLinesTogether.booleanValue()) {
					sView.setLineSpacingMultiple(event.lineSpacing.floatValue(), event.keepWithNext);
				} else {
					sView.setLineSpacingPoints(event.lineSpacing.floatValue(), event.keepWithNext);
				}
			}
			if (event.spaceBefore != null) {
				sView.setSpaceBefore(event.spaceBefore.floatValue(), event.keepWithNext);
			}
			if (event.spaceAfter != null) {
				sView.setSpaceAfter(event.spaceAfter.floatValue(), event.keepWithNext);
			}
			if (event.columnCount != null) {
				scrollView.setColumnCountAtInsertionPoint(event.columnCount);
			}
			flushLayout();
		}
		if (event.getAction() == EventAction.REQUEST) {
			updateParagraphState(true, sView);
		}
	}

	/**
	 * SEARCH cancels any task in progress and starts a new one over the model with the query;
	 * results arrive in onSearchCompleted. NEXT and PREVIOUS step from the event's selected index.
	 * Unknown actions are logged.
	 */
	private void handle(SearchEvent event) {
		switch (event.getAction()) {
		case SEARCH:
			TextDocument docModel = (TextDocument) document.style;
			if (searchTask != null) {
				searchTask.cancel(true);
			}
			searchTask = new TextSearchTask(getContext(), this, docModel);
			searchTask.execute(new String[] { event.query });
			break;
		case NEXT:
			nextSearchHit(event.selectedIndex.intValue());
			break;
		case PREVIOUS:
			previousSearchHit(event.selectedIndex.intValue());
			break;
		case DISMISS:
			hideEditor();
			break;
		case OPTIONS:
			showSearchOptions(event.query);
			break;
		default:
			Log.e("WordprocessorView", "Unsupported search action: " + String.valueOf(event.getAction()));
			break;
		}
	}

	/**
	 * REQUEST posts the shape state, forced. CREATED only logs analytics. CREATE ends text editing
	 * and opens the shape picker over the page view. CHANGE applies each non-null field to the
	 * active shape frames, then posts the resulting state and refreshes the frames.
	 */
	private void handle(ShapeStyleEvent event) {
		final EventAction action = event.getAction();
		if (action == EventAction.REQUEST) {
			updateShapeState(true);
		} else if (action == EventAction.CREATED) {
			O2Log.analyticsEvent("Action", "Shape added to document", null, null);
		} else if (action == EventAction.CREATE) {
			scrollView.endTextEditing();
			FragmentManager fm = ((Activity) getContext()).getFragmentManager();
			ShapePickerDialog picker = new ShapePickerDialog(scrollView.getPageView());
			picker.show(fm, "ShapePicker");
		} else if (action == EventAction.CHANGE) {
			flushLayout();
			List<FrameView> frames = scrollView.getPageView().getActiveFrames();
			if (event.borderWidth != null) {
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						shape.setBorderWidth(event.borderWidth);
					}
				}
			}
			if (event.opacity != null) {
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						setTransparency(event.opacity.floatValue(), shape);
					}
				}
			}
			if (event.borderStyle != null) {
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;
						shape.setBorderLineStyle(event.borderStyle);
					}
				}
			}
			if (event.alignment != null) {
				for (FrameView f : frames) {
					if (f instanceof BaseSelectionView) {
						BaseSelectionView shape = (BaseSelectionView) f;

						shape.setAlignment(event.alignment);
					}
				}
			}
			if (event.zOrder != null) {
				// Z-order acts only on the first active frame, so frames.get(0) needs at least one
				// active frame.
				FrameView selected = frames.get(0);
				if (selected != null) {
					if (event.zOrder == ShapeStyleEvent.ZOrderAction._z_order_move_backward)
						selected.getModel().sendBackward();
					else if (event.zOrder == ShapeStyleEvent.ZOrderAction._z_order_move_forward)
						selected.getModel().bringForward();
					else if (event.zOrder == ShapeStyleEvent.ZOrderAction._z_order_move_to_back)
						selected.getModel().sendToBack();
					else if (event.zOrder == ShapeStyleEvent.ZOrderAction._z_order_move_to_front)
						selected.getModel().bringToFront();
				}
			}
			// INLINE turns each active floating frame back into an inline shape, and any other
			// wrap type is set on the frame's floating entry. With no active frame but an inline
			// shape selected, that shape becomes floating with the chosen wrap.
			if (event.wrapType != null) {
				if (frames.size() > 0) {
					for (FrameView f : frames) {
						if (event.wrapType.intValue() == WrapStyleAdapter.WrapStyle.INLINE.getValue()) {
							setFloating(false, f,
									PresentationTypes.WrapType.fromValue(event.wrapType.intValue()));
						} else {
							setWrapType(PresentationTypes.WrapType.fromValue(event.wrapType.intValue()), f);
						}
					}
				} else if (scrollView.hasInlineShapeSelection()) {
					setFloating(true, null,
							PresentationTypes.WrapType.fromValue(event.wrapType.intValue()));
				}
			}
			flushLayout();
			updateShapeState(false);
			scrollView.refreshFrames();
		}
	}

	/**
	 * CREATE and CHANGED without a table use a default spec: 2 rows, 2 columns, border width,
	 * style and left indent 1, and an opaque black border (0xFF000000 in ARGB). CREATE casts the
	 * style to TableSpec, and CHANGED updates the table at the caret. REQUEST asks the scroll view
	 * for table properties.
	 */
	private void handle(TableEvent event) {
		ParagraphStyle table = event.table;

		if ((event.getAction() == EventAction.CREATE)
				|| (event.getAction() == EventAction.CHANGED)) {
			if (table == null) {
				TableSpec spec = new TableSpec();
				spec.borderWidth = 1;
				spec.rows = 2;
				spec.borderStyle = 1;
				spec.leftIndent = 1;
				spec.columns = 2;
				spec.borderColour = 0xFF000000;
				table = spec;
			}
			if (event.getAction() == EventAction.CREATE)
				insertTable((TableSpec) table);
			else if (event.getAction() == EventAction.CHANGED)
				updateTable(table);
		} else if (event.getAction() == EventAction.REQUEST) {
			requestTableProperties();
		}
	}

	/**
	 * STATE stores the flags, reading null as false, and invalidates the options menu so that
	 * onPrepareOptionsMenu reads them. REQUEST posts the current state, but only if it has
	 * changed.
	 */
	private void handle(UndoState event) {
		switch (event.getAction()) {
		case UNDO:
			undo();
			break;
		case REDO:
			redo();
			break;
		case STATE:
			canUndo = (event.canUndo != null) && event.canUndo;
			canRedo = (event.canRedo != null) && event.canRedo;
			((Activity) getContext()).invalidateOptionsMenu();
			break;
		case REQUEST:
			updateUndoState();
			break;
		default:
			break;
		}
	}

	/**
	 * Inserts the table through the page view, finds the text frame that holds the table's first
	 * cursor and activates it. The caret goes to that position as resolved by the active
	 * controller. When insertion returns null, nothing more happens.
	 */
	private void insertTable(TableSpec tableSpec) {
		flushLayout();

		CoreTextPageView pageView = scrollView.getPageView();
		Table table = pageView.insertTable(tableSpec);
		if (table != null) {
			TextCursor pos = table.createCursor();
			TextFrame newTextFrame = pageView.pageModel.findTextFrame(pos, true);
			if (newTextFrame != null) {
				scrollView.activateTextFrame(newTextFrame, pos);
				TextCursor start = scrollView.getActiveController().resolvePosition(pos, true);
				scrollView.setCursorInFrame(start, pageView.pageModel);
			}
			flushLayout();

			O2Log.analyticsEvent("Action", "Table added to document", null, null);
		}
	}

	/**
	 * Maps a spinner position to a mode. 0 hides markup with edits off, 1 shows markup with edits
	 * off, 2 hides markup with edits on, and 3 shows markup with edits on. trackingModeOf computes
	 * the reverse, and other positions change nothing.
	 */
	private void applyTrackingMode(TextLayout gapi, int index) {
		switch (index) {
		case 0:
			setShowMarkup(false);
			gapi.setEditAllowed(false);
			scrollView.refreshEditState(false);
			break;
		case 1:
			setShowMarkup(true);
			gapi.setEditAllowed(false);
			scrollView.refreshEditState(true);
			break;
		case 2:
			setShowMarkup(false);
			gapi.setEditAllowed(true);
			scrollView.refreshEditState(false);
			break;
		case 3:
			setShowMarkup(true);
			gapi.setEditAllowed(true);
			scrollView.refreshEditState(true);
			break;
		default:
			break;
		}
	}

	private int lastHitIndex(RangeMapper ranges) {
		RangeHolder current = null;
		for (int i = ranges.anchors.size() - 1; i >= 0; i--) {
			RangeHolder range = (RangeHolder) ranges.anchors.get(i);
			if (current == null
					|| current.getRange().getStart().compare(range.getRange().getStart()) > 0)
				current = range;
			if (current == range)
				return i;
		}
		return -1;
	}

	private int previousHitIndex(RangeMapper ranges, CursorRange selection) {
		int selected = Integer.MIN_VALUE;
		for (int i = ranges.anchors.size() - 1; i >= 0; i--) {
			RangeHolder range = (RangeHolder) ranges.anchors.get(i);
			int cmp = selection.getStart().compare(range.getRange().getStart());
			if ((cmp <= 0) && (cmp > selected))
				selected = cmp;
			if (selected == cmp)
				return i;
		}
		return -1;
	}

	private int trackingModeOf(TextLayout gapi) {
		// Inverse of applyTrackingMode. For example, edits allowed with markup hidden gives 2.
		return (gapi.editAllowed ? (gapi.isMarkupVisible() ? 3 : 2) : (gapi.isMarkupVisible() ? 1 : 0));
	}

	/**
	 * Looks up the table with getCachedCell(Integer.MAX_VALUE) on the caret. When that returns
	 * null, no update or layout happens.
	 */
	private void updateTable(ParagraphStyle tableSpec) {
		flushLayout();
		TextCursor cp = scrollView.controller.getCaret();
		Table t = cp.getCachedCell(Integer.MAX_VALUE);
		if (t != null) {
			scrollView.controller.updateTable(t, tableSpec);
			scrollView.invalidateLayout();
			flushLayout();
		}
	}

	/**
	 * Posts a ParagraphFormatEvent when any paragraph property differs from the cached values, or when
	 * force is set. A null field in the event means unchanged. The defaults (left, 1.15 multiple,
	 * 0 before, 10 after, 1 column) are reported when there is no paragraph.
	 */
	private void updateParagraphState(boolean force, CoreTextScrollView sView) {
		if (sView != null && sView.controller != null) {
			PresentationTypes.TextAlignment alignment = PresentationTypes.TextAlignment._ta_left;
			boolean bulleted = false;
			boolean numbered = false;
			float lineSpacing = 1.15f;
			boolean lineSpacingMultiple = true;
			float spaceBefore = 0.0f;
			float spaceAfter = 10.0f;
			int columnCount = 1;
			Paragraph2 paragraph = sView.getParagraphProperties();
			if (paragraph != null) {
				alignment = paragraph.getAlignmentRaw();
				FormatEnums.ParagraphListType listType = paragraph.getListType();
				bulleted = listType == FormatEnums.ParagraphListType._pls_bulleted;
				numbered = listType == FormatEnums.ParagraphListType._pls_numbered;
				LineSpacingAtom ls = paragraph.getEffectiveLineSpacing();
				if (ls != null) {
					lineSpacingMultiple = ls.getLineSpacingType() == DocFormatTypes.LineSpacingRule._line_spacing_multiplier;
					// The atom holds one value: the multiplier or the points, as its rule says.
					lineSpacing = (float) ls.getEffectiveSpacing();
				}
				spaceBefore = sView.getSpaceBefore(paragraph, 0.0f);
				spaceAfter = sView.getSpaceAfter(paragraph, 10.0f);
				columnCount = sView.getColumnCountAtInsertionPoint();
			}

			// Spacing counts as changed if the value or its kind (multiple or points) moved, and
			// both are then posted together.
			boolean lineSpacingChanged = (lastLineSpacing != lineSpacing)
					|| (lastLineSpacingMultiple != lineSpacingMultiple);
			boolean isNotesView = sView.isRightToLeft();
			if (force
					|| (lastAlignment != alignment)
					|| (lastBulleted != bulleted)
					|| (lastNumbered != numbered)
					|| lineSpacingChanged
					|| (lastSpaceBefore != spaceBefore)
					|| (lastSpaceAfter != spaceAfter)
					|| (lastColumnCount != columnCount)
					|| (lastIsNotesView != isNotesView)) {
				ParagraphFormatEvent paraEvent;
				// Fields are null unless forced or changed. The event is posted with
				// setAutoApply(false) and bound to sView by applyToView. Afterwards every cache
				// field takes the current value, including fields that were not posted.
				eventBus.onEvent((paraEvent = new ParagraphFormatEvent(EventAction.CHANGED,
						force || (lastAlignment != alignment) ? alignment
								: null, force || (lastBulleted != bulleted) ? Boolean
								.valueOf(bulleted) : null, force
								|| (lastNumbered != numbered) ? Boolean
								.valueOf(numbered) : null, null, null, force
								|| lineSpacingChanged ? Float.valueOf(lineSpacing) : null,
						force || lineSpacingChanged ? Boolean.valueOf(lineSpacingMultiple)
								: null, force || (lastSpaceBefore != spaceBefore) ? Float.valueOf(spaceBefore)
								: null, force || (lastSpaceAfter != spaceAfter) ? Float.valueOf(spaceAfter)
								: null, force || (lastColumnCount != columnCount) ? Integer.valueOf(columnCount)
								: null, force || (lastIsNotesView != isNotesView) ? Boolean.valueOf(isNotesView)
								: null, null)).setAutoApply(false).applyToView(sView));
				lastAlignment = alignment;
				lastBulleted = bulleted;
				lastNumbered = numbered;
				lastLineSpacing = lineSpacing;
				lastLineSpacingMultiple = lineSpacingMultiple;
				lastSpaceBefore = spaceBefore;
				lastSpaceAfter = spaceAfter;
				lastColumnCount = columnCount;
				lastIsNotesView = isNotesView;
			}
		}
	}

	/**
	 * Returns width and height in inches. Names match without regard to case, and anything other
	 * than US Letter, US Legal or A5 gets A4, 8.27 by 11.69.
	 */
	public static PageSize pageSizeFor(String paperSize) {
		double width_in_inches;
		double height_in_inches;
		PageSize size = new PageSize(null);
		if (paperSize.equalsIgnoreCase("US Letter")) {
			width_in_inches = 8.5;
			height_in_inches = 11.0;
		} else if (paperSize.equalsIgnoreCase("US Legal")) {
			width_in_inches = 8.5;
			height_in_inches = 14.0;
		} else if (paperSize.equalsIgnoreCase("A5")) {
			width_in_inches = 5.83;
			height_in_inches = 8.27;
		} else {
			width_in_inches = 8.27;
			height_in_inches = 11.69;
		}
		size.width = width_in_inches;
		size.height = height_in_inches;
		return size;
	}

	/** The page size a new document gets: the paper size of the settings, else the locale's default. */
	public static PageSize getPageSetup(Context context) {
		return pageSizeFor(defaultPaperSizeFor(context));
	}

	/** The page record (width and height in inches) a new document is built with. */
	public static DoubleRecord createDocumentSettings(PageSize size) {
		DoubleRecord page = new DoubleRecord(null);
		page.setFirst(size.width);
		page.setSecond(size.height);
		return page;
	}

	/**
	 * An unknown name gives 0, the position of A4.
	 */
	public static int indexOfPaperSize(String paperSize) {
		for (int i = 0; i < paperSizes.length; ++i) {
			if (paperSizes[i].equalsIgnoreCase(paperSize))
				return i;
		}
		return 0;
	}

	/**
	 * An index out of range is logged and treated as 0, so -1 or 4 both give "A4".
	 */
	public static String paperSizeAt(int index) {
		if (index < 0 || index >= paperSizes.length) {
			Log.d("WordprocessorView", "Invalid paper size index specified: " + index);
			index = 0;
		}
		return paperSizes[index];
	}

	/**
	 * The next hit is normally index + 1. If that passes the end, or the selection no longer
	 * starts where hit index starts, the search goes forward from the selection start and falls
	 * back to the first hit. Example: with 5 hits and index 4, next is 5, which is past the end,
	 * so the search runs from the selection.
	 */
	private void nextSearchHit(int index) {
		RangeHolder range = (RangeHolder) rangeMapper.anchors
				.get(index);
		int next = index + 1;
		if ((next >= rangeMapper.anchors.size())
				|| scrollView.controller.selection.getStart().compare(
						range.getRange().getStart()) != 0) {
			next = nextHitIndex(rangeMapper,
					scrollView.controller.selection);
			if (next < 0)
				next = firstHitIndex(rangeMapper);
		}
		selectSearchHit(next);
	}

	/**
	 * Only the scroll view changes here. The showParagraphMarks field and the stored setting are
	 * set separately, through setDrawParagraphMarkers.
	 */
	private void applyParagraphMarkers(boolean setting) {
		scrollView.setShowParagraphMarks(setting);
		scrollView.invalidateLayout();
		scrollView.invalidateText();
	}

	/**
	 * Mirror of nextSearchHit. With index 0, previous is -1, so the search goes backward from the
	 * selection and falls back to the last hit.
	 */
	private void previousSearchHit(int index) {
		RangeHolder range = (RangeHolder) rangeMapper.anchors
				.get(index);
		int previous = index - 1;
		if ((previous < 0)
				|| scrollView.controller.selection.getStart().compare(
						range.getRange().getStart()) != 0) {
			previous = previousHitIndex(rangeMapper,
					scrollView.controller.selection);
			if (previous < 0)
				previous = lastHitIndex(rangeMapper);
		}
		selectSearchHit(previous);
	}

	/**
	 * For each active line frame, takes the start arrowhead and the type hasGlow returns as the
	 * end arrowhead. Each is posted only when forced or when it differs from the cache. With
	 * several line frames, each frame is compared with the one before it.
	 */
	private void updateArrowHeadState(boolean force) {

		List<FrameView> frames = scrollView.getPageView().getActiveFrames();
		boolean changed = true;
		for (FrameView f : frames) {

			if (f instanceof ArrowheadView) {
				ArrowheadView shape = (ArrowheadView) f;

				FormatConstants.ArrowheadType currentStart = shape.getStartArrowhead();

				FormatConstants.ArrowheadType currentEnd = shape.hasGlow();

				changed = force || (currentStart != lastStartArrow)
						|| (currentEnd != lastEndArrow);
				if (changed) {

					eventBus.onEvent(new StyleRangeEvent(
							EventAction.CHANGED, force
									|| (currentStart != lastStartArrow) ? currentStart
									: null, force
									|| (currentEnd != lastEndArrow) ? currentEnd
									: null));
					lastStartArrow = currentStart;
					lastEndArrow = currentEnd;
				}

			}
		}
	}

	/**
	 * For a valid index, the hit becomes the selection and is scrolled into view, and the bus
	 * hears the index and the hit count. An anchor inside a TextFrameStory places the cursor
	 * through its frame instead of the main controller. With a null mapper, or an index that is
	 * not below the count, the bus hears -1 of 0 and the selection collapses to the caret.
	 */
	private void selectSearchHit(int rangeIndex) {
		if ((rangeMapper != null)
				&& (rangeIndex < rangeMapper.anchors.size())) {
			RangeHolder range = (RangeHolder) rangeMapper.anchors
					.get(rangeIndex);
			if (range != null) {
				final TextCursor start = range.range.getStart();
				range.range.getEnd();
				boolean textFrameAnchor = start.getContainer() instanceof TextFrameStory;
				if (textFrameAnchor) {
					scrollView.setCursorInFrame(start,
							scrollView.getPageView().pageModel);
				} else {
					scrollView.controller.setSelection(range
							.getRange());
				}
				scrollView.select(range.range, true, true);
				scrollView.scrollToSelection(false, true, true, true, 20.0f);
			}
			eventBus.onEvent(SearchEvent.ofSelected(rangeIndex,
					rangeMapper.anchors.size()));
		} else {
			eventBus.onEvent(SearchEvent.ofSelected(-1, 0));
			scrollView.controller.collapseSelectionToCaret();
			scrollView.select(scrollView.controller.getSelection(), true, true);
			scrollView.scrollToSelection(true, true, true, 20.0f);
		}
	}

	/**
	 * Posts a ShapeStyleEvent for each active shape frame when forced, or when transparency,
	 * border width or style, parent frame count, wrap type or vertical anchor has moved.
	 * Transparency and border fields are null unless forced or changed. Parent count, wrap type
	 * and anchor are sent every time. An inline shape selection also posts wrap INLINE with a
	 * count of 0.
	 */
	private void updateShapeState(boolean force) {
		List<FrameView> frames;
		frames = scrollView.getPageView().getActiveFrames();
		if (frames.size() > 0) {
			for (FrameView f : frames) {

				if (f instanceof BaseSelectionView) {
					BaseSelectionView shape = (BaseSelectionView) f;
					float currentTransparency = shape.getFillAlpha();
					float currentBorderLineWidth = shape.getBorderWidth();
					FormatConstants.LineStyle currentBorderLineStyle = shape.getBorderLineStyle();
					final int currentParentFrameCount = shape
							.getParentFrameCount();
					PresentationTypes.WrapType wrapType = getWrapType(f);
					FormatConstants.VerticalAnchor currentVerticalAnchor = shape
							.getVerticalAnchor();

					boolean borderChanged = (currentBorderLineWidth != lastBorderWidth)
							|| (currentBorderLineStyle != lastBorderStyle);
					if (!force && currentTransparency == lastFillAlpha && !borderChanged
							&& currentParentFrameCount == lastParentFrameCount.intValue()
							&& wrapType == lastWrapType
							&& currentVerticalAnchor == lastVerticalAnchor) {
						continue;
					}
					ShapeStyleEvent shapeEvent;
					eventBus.onEvent(shapeEvent = new ShapeStyleEvent(
							EventAction.CHANGED,
							!force && currentTransparency == lastFillAlpha ? null
									: Float.valueOf(currentTransparency),
							null,
							!force && !borderChanged ? null
									: Float.valueOf(currentBorderLineWidth),
							!force && !borderChanged ? null
									: currentBorderLineStyle,
							null,
							Integer.valueOf(currentParentFrameCount),
							wrapType == null ? null : Integer.valueOf(wrapType.getValue()),
							currentVerticalAnchor));
					lastFillAlpha = currentTransparency;
					lastBorderWidth = currentBorderLineWidth;
					lastBorderStyle = currentBorderLineStyle;
					lastParentFrameCount = currentParentFrameCount;
					lastWrapType = wrapType;
					lastVerticalAnchor = currentVerticalAnchor;
				}
			}
		}
		if (scrollView.hasInlineShapeSelection()) {
			eventBus.onEvent(new ShapeStyleEvent(EventAction.CHANGED, null, null, null, null, null,
					Integer.valueOf(0), Integer.valueOf(WrapStyleAdapter.WrapStyle.INLINE.getValue()), null));
		}
	}

	@Override
	public void onTextChanged() {
		updateWordCount();
	}

	@Override
	public void onLayoutStarted() {
	}

	/**
	 * With layoutReady set, an editable document enters editing unless it wraps to the screen, and
	 * any other document leaves editing. Without layoutReady, markup is hidden, which keeps
	 * layoutReady false.
	 */
	public void updateEditMode() {
		if (layoutReady) {
			if (isEditingDocument()) {
				scrollView.isEditMode();
				if (!scrollView.controller.isWrapToScreen()) {
					setEditingMode(true);
				}
			} else {
				setEditingMode(false);
			}
		} else {
			setShowMarkup(false);
		}
	}

	@Override
	public void onScrollChanged() {
		// The current page is the one pageAt finds for the viewport's vertical middle. For
		// example, scrollY 2000 with height 1200 queries 2600. A result of -1 keeps the page, and
		// the ruler follows the scroll offsets.
		double middle = scrollView.getScrollY()
				+ (scrollView.getHeight() / 2);
		int page = scrollView.pageAt(middle);
		if (page != -1)
			scrollView.setPage(page);
		if (ruler != null)
			ruler.setOffset(scrollView.getScrollX(),
					scrollView.getScrollY());
	}

	/**
	 * Dialog with a mode spinner preset by trackingModeOf, a tracking checkbox and an author
	 * field. The checkbox and the author field are inert unless the scroll view is editable.
	 * Checking the box moves the spinner to 3, which shows markup with edits on. OK applies the
	 * mode, then the author and tracking flag if the view is editable, and refreshes revisions,
	 * edit mode, layout and the menu. Failures are logged and reported.
	 */
	public void showTrackChanges() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final View layout = inflater.inflate(R.layout.o2__track_changes_dialog,
				null);
		final TextLayout gapi = scrollView.controller;
		final boolean enabled = scrollView.isEditable();
		String title = getResources().getString(R.string.o2__menu_track_changes);
		builder.setTitle(title);
		String[] sizesArray = getResources().getStringArray(
				R.array.o2__track_changes_selector);
		final List<String> sizes = new ArrayList<String>(
				Arrays.asList(sizesArray));
		final Spinner modeSpinner = (Spinner) citrix.android.view.View.findViewById(
				layout, R.id.o2__track_changes_spinner);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, sizes);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(dataAdapter);
		int trackingMode = trackingModeOf(gapi);
		modeSpinner.setSelection(trackingMode);
		final CheckBox trackingEnabledView = (CheckBox) citrix.android.view.View.findViewById(
				layout, R.id.o2__track_changes);
		trackingEnabledView
				.setChecked(((TextDocument) gapi.activeEngine())
						.isTrackingChanges());
		trackingEnabledView.setClickable(enabled);
		trackingEnabledView
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							modeSpinner.setSelection(3);
					}
				});
		String authorName = getAuthorForTracking();
		final EditText authorNameView = (EditText) citrix.android.view.View.findViewById(
				layout, R.id.o2__author_text);
		authorNameView.setText(authorName);
		authorNameView.setEnabled(enabled);

		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							// OK reads the controller and editability again instead of using the
							// values captured when the dialog opened.
							final TextLayout gapi = scrollView.controller;
							final boolean enabled = scrollView.isEditable();

							final Spinner modeSpinner = (Spinner) citrix.android.view.View
									.findViewById(layout,
											R.id.o2__track_changes_spinner);
							int trackingModePos = modeSpinner
									.getSelectedItemPosition();
							applyTrackingMode(gapi, trackingModePos);

							if (enabled) {
								final EditText authorNameView = (EditText) citrix.android.view.View
										.findViewById(layout,
												R.id.o2__author_text);
								String authorName = authorNameView.getText().toString();
								setAuthorForTracking(authorName);
								final CheckBox trackingEnabledView = (CheckBox) citrix.android.view.View
										.findViewById(layout,
												R.id.o2__track_changes);
								((TextDocument) gapi.activeEngine())
										.setTrackChanges(trackingEnabledView.isChecked());
								O2Log.analyticsEvent(
										"Action",
										trackingEnabledView.isChecked() ? "Track changes turned on"
												: "Track changes turned off",
										null, null);
								String docAuthor = getAuthorForTracking();
								((TextDocument) gapi.activeEngine())
										.setAuthor(new TextString(docAuthor));
							}
							scrollView.refreshRevisions(true);
							updateEditMode();
							scrollView.invalidateLayout();
							((Activity) getContext()).invalidateOptionsMenu();
							scrollView.hideContextMenu();
						} catch (Exception e) {
							Log.e("WordprocessorView", "Failed to update track changes", e);
							O2Log.caughtException(e);
						}
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						scrollView.hideContextMenu();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * An empty selection on the active controller shows the insert toolbar, and any other
	 * selection shows the selection toolbar.
	 */
	@Override
	public void onTextSelected() {
		scrollView.updateSelectionUi();
		CursorRange selected = scrollView.getActiveController() != null ? scrollView
				.getActiveController().getSelection() : null;
		showContextToolbar(selected.isEmpty() ? ToolModeEvent.ToolMode.TEXT_INSERT
				: ToolModeEvent.ToolMode.TEXT_SELECTION);
	}

	@Override
	public void onSelectionCleared() {
		showContextToolbar(ToolModeEvent.ToolMode.HIDE);
	}

	/**
	 * Looks for a free tab position from 0.25 in steps of 0.5, that is 0.25, 0.75, 1.25 and so on,
	 * using exact float equality with the ruler paragraph's active stops. On reaching the page
	 * content width it starts again 0.2 further on, at 0.45, 0.95 and so on. With stops at 0.25
	 * and 0.75 the new stop lands at 1.25. With no stops it is 0.25. setZoom then adds the stop.
	 */
	void insertTabStop() {
		Paragraph2 paragraph = ruler.getParagraph();
		if (ActivationPolicyHandler.isNotNull(paragraph)) {
			TabStopList2 tabInfo = paragraph.getEffectiveTabsRaw();
			float pageWidth = scrollView.getPageView().pageModel.getFrame().getContentWidth();
			int count = tabInfo.activeCount();
			float tabLocation = 0.25f;
			if (count != 0) {
				tabLocation = 0.25f;
				float start = 0.25f;
				boolean free = false;
				// Step through candidate positions until one has no tab stop
				while (!free) {
					boolean found = false;
					for (int i = 0; i < count; ++i) {
						TabStop tab = tabInfo.getActiveEntry(i);
						if (tab.getPosition() == tabLocation) {
							found = true;
							break;
						}
					}
					free = !found;
					if (!free) {
						tabLocation += 0.5f;
						if (tabLocation >= pageWidth) {
							tabLocation = 0.2f + start;
							start = tabLocation;
						}
					}
				}
			}
			setZoom(tabLocation);
		}

	}

	@Override
	public void onKeyboardShown() {
	}

	/**
	 * Coalesces refresh requests. The first call starts a DelayTimer, and later calls do nothing
	 * until its onFinish invalidates layout and lays out the paragraphs again, then cancels the
	 * timer and sets it to null so the next call can start another.
	 */
	@Override
	public void refreshLayout() {
		if (delayTimer == null) {
			delayTimer = new DelayTimer(100L, 100L) {
				@Override
				public void onFinish() {
					scrollView.invalidateLayout();
					scrollView.refreshParagraphLayout();

					delayTimer.cancel();
					delayTimer = null;
				}
			};
			delayTimer.start();
		}
	}

	/**
	 * Acts only when the run queue has an undo step (hasFirst). It clears the frame selection and
	 * pending input, drains the step into a cookie, and flushes and invalidates layout. The
	 * cookie's fillFormat range, if set, becomes the selection, and its effects shape, if set, is
	 * reselected as a frame. Ruler, toolbar, markup, selection state and undo state are refreshed
	 * after that. A null model does nothing.
	 */
	void undo() {
		ObjectFormatHolder cookie;
		TextDocument docModel;
		ShapeRunQueue queue;
		docModel = (TextDocument) document.style;
		if (docModel == null)
			return;

		normalizeSelection();
		queue = docModel.getRunQueue();

		if (queue.hasFirst()) {
			scrollView.getPageView().clearSelection();
			scrollView.cancelPendingInput();

			queue.setActionName((TextString) null);
			cookie = new ObjectFormatHolder();
			queue.drainFirst(cookie);
			queue.flush();
			scrollView.invalidateLayout();
			if (cookie.fillFormat != null)
				setSelectionFromUndoRedoCookieSelectionRange(cookie.fillFormat);
			if (cookie.effects != null) {
				BaseSelectionView frame = (BaseSelectionView) scrollView.getPageView()
						.findFrameOf(cookie.effects.getShape());
				if (frame != null)
					scrollView.setSelectedFrame(frame);
			}
			refreshRuler();
			scrollView.refreshToolbar();
			scrollView.updateMarkup();
			refreshSelectionState();
			scrollView.invalidateLayout();
			updateUndoState();
		}
	}

	/**
	 * Mirror of undo using the redo side, hasSecond and drainSecond. It does not clear the frame
	 * selection or refresh the toolbar.
	 */
	void redo() {
		TextDocument docModel;
		ShapeRunQueue queue;
		ObjectFormatHolder cookie;
		BaseSelectionView frame;

		docModel = (TextDocument) document.style;
		if (docModel == null)
			return;

		normalizeSelection();

		queue = docModel.getRunQueue();
		if (queue.hasSecond()) {
			queue.setActionName((TextString) null);

			cookie = new ObjectFormatHolder();
			queue.drainSecond(cookie);

			queue.flush();
			scrollView.cancelPendingInput();
			scrollView.invalidateLayout();
			if (cookie.fillFormat != null)
				setSelectionFromUndoRedoCookieSelectionRange(cookie.fillFormat);
			if (cookie.effects != null) {
				frame = (BaseSelectionView) scrollView.getPageView()
						.findFrameOf(cookie.effects.getShape());
				if (frame != null)
					scrollView.setSelectedFrame(frame);
			}
			refreshRuler();
			scrollView.updateMarkup();
			refreshSelectionState();
			scrollView.invalidateLayout();
			updateUndoState();
		}
	}

	public void refreshRuler() {
		if (ruler != null)
			ruler.refresh();
	}

	/**
	 * Compares the queue's undo and redo flags with the stored ones and posts STATE only when they
	 * differ. The fields change when that event reaches handle(UndoState), which onStart
	 * registers.
	 */
	public void updateUndoState() {
		TextDocument docModel;
		ShapeRunQueue queue;
		boolean canUndo;
		boolean canRedo;
		if (document != null) {
			docModel = (TextDocument) document.style;
			if (docModel != null) {
				queue = docModel.getRunQueue();
				if (queue != null) {
					canUndo = queue.hasFirst();
					canRedo = queue.hasSecond();
					if ((canUndo != this.canUndo) || (canRedo != this.canRedo)) {
						eventBus.onEvent(new UndoState(
								UndoState.UndoEventType.STATE, Boolean.valueOf(canUndo), Boolean.valueOf(canRedo)));
					}
				}
			}
		}
	}

	/**
	 * Normalizes the active caret and both selection ends in place with normalizeAtEnd.
	 */
	void normalizeSelection() {
		TextCursor pos = scrollView.getActiveController().getCaret();
		CursorRange sel = scrollView.getActiveController().getSelection();
		pos.normalizeAtEnd();
		sel.getStart().normalizeAtEnd();
		sel.getEnd().normalizeAtEnd();
	}

	/**
	 * The value here is a tab distance. It adds a left tab stop with no leader at that distance to
	 * the ruler's writable tab list. If the list can find the new stop, onRulerDragged applies it
	 * to each selected paragraph with flag 1 (add only). Layout and the ruler are then refreshed.
	 */
	@Override
	public void setZoom(double tabDistance) {
		TabStopList2 tabInfo;
		TabStop newTab;
		tabInfo = ruler.getTabInfoForWriting();
		tabInfo.addValue(tabDistance, PresentationTypes.TabStopType._tst_left, PresentationTypes.TabLeader._tslt_none);
		newTab = tabInfo.findByValue(tabDistance);
		if (newTab != null) {
			// Flag 1 adds the tab without removing one; onRulerDragged reads 0x10 as remove.
			onRulerDragged(ruler, newTab, 0.0, 1);
		}
		scrollView.invalidateLayout();
		scrollView.refreshParagraphLayout();

		updateRulerParagraph();
		flushLayout();
	}

	/**
	 * Sets the value on every active shape frame, through setScale on the view and setTransparency
	 * on the frame's floating entry. findEntry has to find an entry for each frame's model.
	 */
	void setTransparency(float transparency, BaseSelectionView shape) {

		final CoreTextPageView pageView = scrollView.getPageView();
		final List<FrameView> frames = pageView.getActiveFrames();

		for (FrameView f : frames) {
			if (f instanceof BaseSelectionView) {
				BaseSelectionView subShape = (BaseSelectionView) f;
				subShape.setScale(transparency);
				pageView.findEntry(subShape.getModel()).shape.setTransparency(transparency);
			}
			scrollView.invalidateLayout();
		}
	}

	@Override
	public void onViewportChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
	}

	@Override
	public void onScrollOffset(Point positionWindow) {
		scrollView.scrollToPoint((float) positionWindow.x, (float) positionWindow.y);
	}

	/**
	 * Undo and redo are first enabled from the cached flags. Once a controller exists, the rest
	 * depends on model editability (editingEnabled) and on whether the controller allows edits,
	 * held in the local named deleted. Insert and info need both. Undo and redo are hidden when
	 * the model is not editable. Track changes shows while editable or when tracked changes exist,
	 * while accept-all and reject-all need both. Print needs canPrint.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem undo = menu.findItem(R.id.o2__menu_undo);
		if (undo != null)
			undo.setEnabled(canUndo);
		MenuItem redo = menu.findItem(R.id.o2__menu_redo);
		if (redo != null)
			redo.setEnabled(canRedo);

		// Hide insert and undo/redo menu items
		if ((scrollView == null) || (scrollView.controller == null))
			return;
		boolean editingEnabled = isEditingDocument();
		boolean deleted = scrollView.controller.editAllowed;
		boolean enabled = editingEnabled && deleted;
		MenuItem item = menu.findItem(R.id.o2__menu_new);
		if (item != null) {
			item.setVisible(enabled);
			if (enabled)
				updateInsertMenu(menu, enabled);
		}
		item = menu.findItem(R.id.o2__menu_undo);
		if (item != null)
			if (editingEnabled)
				UiUtils.setEnabled(item, canUndo
						&& deleted);
			else
				item.setVisible(false);
		item = menu.findItem(R.id.o2__menu_redo);
		if (item != null)
			if (editingEnabled)
				UiUtils.setEnabled(item, canRedo
						&& deleted);
			else
				item.setVisible(false);
		item = menu.findItem(R.id.o2__menu_info);
		if (item != null)
			item.setVisible(enabled);
		final TextLayout gapi = scrollView.controller;
		MenuItem trackChangesMenu = menu
				.findItem(R.id.o2__menu_track_changes);
		if (trackChangesMenu != null)
			trackChangesMenu.setVisible(editingEnabled || gapi.hasTrackedChanges());
		MenuItem acceptAllMenu = menu.findItem(R.id.o2__menu_track_changes_accept_all);
		if (acceptAllMenu != null)
			acceptAllMenu.setVisible(editingEnabled && gapi.hasTrackedChanges());
		MenuItem rejectAllMenu = menu
				.findItem(R.id.o2__menu_track_changes_reject_all);
		if (rejectAllMenu != null)
			rejectAllMenu.setVisible(editingEnabled && gapi.hasTrackedChanges());
		MenuItem pageSettingsMenu = menu
				.findItem(R.id.o2__menu_page_settings);
		if (pageSettingsMenu != null)
			pageSettingsMenu.setVisible(editingEnabled);
		MenuItem printMenu = menu.findItem(R.id.o2__menu_print);
		if (printMenu != null)
			printMenu.setVisible(canPrint());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is cleared so that only this view's inflated items remain after super has run.
		menu.clear();
		inflater.inflate(R.menu.o2__wordprocessor_menu, menu);
	}

	/**
	 * A caret counts as present when its slot is above 0. With no active frame, tables and breaks
	 * are offered, and breaks only when no such caret exists. Tab, tab stop and note also work
	 * inside a shape whose model is a RoundRect. Shapes need editing only, and pictures also need
	 * an image picker.
	 */
	public void updateInsertMenu(Menu menu, boolean editingEnabled) {
		// Hide table and shape menu items
		boolean canPickImage = ActivationPolicyHandler.canPickImage(getContext());
		CoreTextPageView pageView = scrollView.getPageView();
		FrameView currentNote = pageView != null ? pageView
				.getActiveFrame() : null;
		TextLayout docView = scrollView.controller;
		boolean hasTextCursor = (docView != null)
				&& (scrollView.controller.caret != null)
				&& (scrollView.controller.caret.getSlot() > 0);
		boolean isTextShapePresent = (currentNote instanceof BaseSelectionView)
				&& ((BaseSelectionView) currentNote)
						.getModel() instanceof RoundRect;
		boolean isNotePresent = (currentNote == null);
		boolean enabled = editingEnabled;
		boolean textShapeEnabled = enabled && isNotePresent;
		boolean paragraphEnabled = enabled
				&& (isTextShapePresent || isNotePresent);
		MenuItem item;
		item = menu.findItem(R.id.o2__menu_new_table);
		if (item != null)
			item.setVisible(textShapeEnabled);
		item = menu.findItem(R.id.o2__menu_insert_tab);
		if (item != null)
			item.setVisible(paragraphEnabled);
		item = menu.findItem(R.id.o2__menu_new_tab_stop);
		if (item != null)
			item.setVisible(paragraphEnabled);
		item = menu.findItem(R.id.o2__menu_new_page_break);
		if (item != null)
			item.setVisible(textShapeEnabled && !hasTextCursor);
		item = menu.findItem(R.id.o2__menu_new_column_break);
		if (item != null)
			item.setVisible(textShapeEnabled && !hasTextCursor);
		item = menu.findItem(R.id.o2__menu_new_section_break_continuous);
		if (item != null)
			item.setVisible(textShapeEnabled && !hasTextCursor);
		item = menu.findItem(R.id.o2__menu_new_section_break_next_page);
		if (item != null)
			item.setVisible(textShapeEnabled && !hasTextCursor);
		item = menu.findItem(R.id.o2__menu_new_shape);
		if (item != null)
			item.setVisible(enabled);
		item = menu.findItem(R.id.o2__menu_new_picture);
		if (item != null)
			item.setVisible(enabled && canPickImage);
		item = menu.findItem(R.id.o2__menu_new_note);
		if (item != null)
			item.setVisible(paragraphEnabled);
	}

	@Override
	public void onEvent(BusEvent<?> bEvent) {
		// Every event is logged first. An ImageEvent goes to onImageSelected, and an event of no
		// listed class does nothing.
		Log.d("WordprocessorView", "consume event: " + bEvent);
		if (bEvent instanceof FontChangeEvent) {
			handle((FontChangeEvent) bEvent);
		} else if (bEvent instanceof UndoState) {
			handle((UndoState) bEvent);
		} else if (bEvent instanceof ImageEvent) {
			onImageSelected((ImageEvent) bEvent);
		} else if (bEvent instanceof TableEvent) {
			handle((TableEvent) bEvent);
		} else if (bEvent instanceof LayoutBreakEvent) {
			handle((LayoutBreakEvent) bEvent);
		} else if (bEvent instanceof ParagraphFormatEvent) {
			handle((ParagraphFormatEvent) bEvent);
		} else if (bEvent instanceof StepEvent) {
			handle((StepEvent) bEvent);
		} else if (bEvent instanceof ClipboardEvent) {
			handle((ClipboardEvent) bEvent);
		} else if (bEvent instanceof ColourEvent) {
			handle((ColourEvent) bEvent);
		} else if (bEvent instanceof ShapeStyleEvent) {
			handle((ShapeStyleEvent) bEvent);
		} else if (bEvent instanceof TypedStyleEvent) {
			handle((TypedStyleEvent) bEvent);
		} else if (bEvent instanceof StyleRangeEvent) {
			handle((StyleRangeEvent) bEvent);
		} else if (bEvent instanceof PanelEvent) {
			handle((PanelEvent) bEvent);
		} else if (bEvent instanceof SearchEvent) {
			handle((SearchEvent) bEvent);
		} else if (bEvent instanceof NoteCommand) {
			handle((NoteCommand) bEvent);
		} else if (bEvent instanceof ViewToggle) {
			handle((ViewToggle) bEvent);
		} else if (bEvent instanceof ReviewCommand) {
			handle((ReviewCommand) bEvent);
		}
	}

	@Override
	public void onZoomStart(FullScrollView textView) {
	}

	@Override
	public void onZoomStep(FullScrollView textView, float scaleFactor) {
		// Keeps the content point under the view centre fixed while zooming. With focus x 400,
		// scrollX 600, current scale 1 and new scale 2, the point is (600 + 400) / 1 = 1000
		// logical units, so the new scroll is 1000 × 2 − 400 = 1600. Y works the same way. The
		// ruler and the scroll view's zoom hooks follow.
		PointF focus = new PointF(scrollView.getVisibleWidth() / 2.0f,
				scrollView.getHeight() / 2);
		float currentScale = scrollView.getPixelsPerLogicalUnit_();
		double relativePointScaleX = (scrollView.getScrollX() + focus.x)
				/ currentScale;
		double relativePointX = focus.x + relativePointScaleX;
		double relativePointScaleY = (scrollView.getScrollY() + focus.y)
				/ currentScale;
		double relativePointY = focus.y + relativePointScaleY;
		scrollView.setPixelsPerLogicalUnit_(scaleFactor);
		scrollView.updateContentSize();
		double scaledPointRelativeToFocusX = (relativePointX - focus.x)
				* scaleFactor;
		double focalPointInScaledRect = scaledPointRelativeToFocusX - focus.x;
		double scaledPointRelativeToFocusY = (relativePointY - focus.y)
				* scaleFactor;
		double focalPointInScaledRectY = scaledPointRelativeToFocusY - focus.y;
		scrollView.scrollTo((int) focalPointInScaledRect,
				(int) focalPointInScaledRectY);
		scrollView.invalidate();
		if (ruler != null) {
			ruler.setZoom(scaleFactor);
			updateRulerOrigin();
		}
		scrollView.onZoomChanged();
	}

	@Override
	public void onNotesChanged(FrameView frame) {
		ToolModeEvent.ToolMode state;
		// Image frames show the image toolbar and other shape frames show the shape toolbar.
		// ImageShape is tested first, and any other frame leaves the toolbar as it is.
		if (frame instanceof ImageShape)
			state = ToolModeEvent.ToolMode.IMAGE;
		else if (frame instanceof BaseSelectionView)
			state = ToolModeEvent.ToolMode.SHAPE;
		else
			return;
		showContextToolbar(state);
	}

	/**
	 * Posts the toolbar mode. With a ruler, it also realigns the ruler's frame, origin and zoom to
	 * the page view.
	 */
	protected void showContextToolbar(ToolModeEvent.ToolMode state) {
		eventBus.onEvent(new ToolModeEvent(state));
		if (ruler != null) {
			updateRulerFrame();
			updateRulerOrigin();
			ruler.setZoom(scrollView.getPixelsPerLogicalUnit_());
			ruler.invalidate();
		}
	}

	@Override
	public void setDataFragment(IDataFragment dataFragment, String itemName) {
		super.setDataFragment(dataFragment, itemName);
		// A new data fragment means a new document, so the view is bound again.
		bindDocument();
		if (scrollView != null && scrollView.controller != null) {
			TextCursor start = scrollView.controller.caret;
		}
		O2Log.analyticsScreenName("Document editor");
	}

	/**
	 * Stores the result. With hits, it starts at nextHitIndex from the current selection, or at
	 * the first hit. With none, index 0 fails selectSearchHit's bound check, which reports no
	 * selection.
	 */
	public void onSearchCompleted(RangeMapper ranges, TextSearchTask task) {
		rangeMapper = ranges;
		if (task == searchTask)
			searchTask = null;

		int index = 0;
		if (rangeMapper != null && rangeMapper.anchors != null && rangeMapper.anchors.size() > 0
				&& scrollView.controller != null) {
			index = nextHitIndex(ranges, scrollView.controller.selection);
			if (index < 0)
				index = firstHitIndex(ranges);
		}
		selectSearchHit(index);
	}

	/**
	 * A frame without a floating entry changes nothing. Otherwise the wrap type is set between
	 * flushes, and layout is invalidated.
	 */
	void setWrapType(PresentationTypes.WrapType wrap, FrameView shape) {
		ShapePositioner pbfd2 = scrollView.getPageView().findEntry(shape.getModel());
		FloatingShape frame = pbfd2 != null ? pbfd2.shape : null;
		if (frame != null) {
			flushLayout();
			frame.setWrapType(wrap);
			flushLayout();
			scrollView.invalidateLayout();
		}
	}

	/**
	 * Applies a finished zoom. In wrap mode, the wrap width becomes the view width in logical
	 * units at the new scale and the text is laid out again. In page mode, the content view's
	 * frame is scaled: a 600 by 800 frame at 1.5 becomes 900 by 1200, and the ruler follows. A
	 * null model skips both.
	 */
	@Override
	public void onViewScrolled(CoreTextScrollView textView, View contentView,
			float scaleFactor) {
		if (ActivationPolicyHandler.isNotNull(scrollView.controller.getModel())) {
			scrollView.setPixelsPerLogicalUnit_(scaleFactor);
			scrollView.stopScrolling();
			if (scrollView.controller.isWrapToScreen()) {
				scrollView.controller
						.setWrapWidth((float) scrollView.toLogical((double) scrollView.getWidth()));
				scrollView.updateContentSize();
				scrollView.relayout();
				scrollView.invalidateLayout();
				scrollView.onZoomApplied();
			} else {
				FloatRect contentViewFrame = FloatRect
						.of(contentView.getLeft(), contentView.getTop(),
								contentView.getWidth(), contentView.getHeight());
				scrollView.setContentFrame(FloatRect.of(
						contentViewFrame.left * scaleFactor,
						contentViewFrame.top * scaleFactor,
						contentViewFrame.width() * scaleFactor,
						contentViewFrame.height() * scaleFactor));
				scrollView.updateContentSize();

				scrollView.onZoomApplied();
				updateRulerOrigin();
				ruler.setZoom(scaleFactor);
			}
		}
		updating = false;
	}

	@Override
	public void onRulerReleased(DocumentRuler ruler) {
		// The ruler's paragraph properties set on it are copied into fresh properties, so the
		// selection takes the ruler's indents.
		Paragraph2 targetProps = scrollView.controller.getModel().newAttributes();
		Paragraph2 rulerProps = ruler.getParagraph();
		targetProps.copyFrom(rulerProps, false);
		scrollView.controller.getModel().setParagraphFormat(scrollView.controller.getSelection(),
				targetProps);
		refreshLayout();
	}

	/**
	 * Walks paragraphs from the selection's start paragraph through getNext up to its end
	 * paragraph. Each one gets fresh attributes whose tab list starts as a copy of its own tabs.
	 * Bit 0x10 removes the stop at newLocation and bit 0x1 adds newTab, so 0x11 removes one stop
	 * and adds another. The loop stops only on reaching the end paragraph.
	 */
	@Override
	public void onRulerDragged(DocumentRuler ruler, TabStop newTab, double newLocation,
			int modified) {
		TextCursor start = scrollView.controller.getSelection().getStart();
		TextCursor end = scrollView.controller.getSelection().getEnd();
		Paragraph node = start.getCachedRun();
		Paragraph endNode = end.getCachedRun();
		do {
			Paragraph2 paragraph = scrollView.controller.getModel().newAttributes();
			TabStopList2 tabInfo = paragraph.getEffectiveTabsRaw();
			node.getProperties().getTabsRaw().copyTo(tabInfo);
			if ((modified & 0x10) != 0)
				tabInfo.removeValue(newLocation);
			if ((modified & 0x1) != 0)
				tabInfo.addValue(newTab.getPosition(), newTab.getAlignment(), newTab.getLeader());
			scrollView.controller.getModel().setParagraphFormat(node.createCursor(),
					node.createCursor(), paragraph);
			if (node == endNode)
				break;
			node = node.getNext();
		} while (true);
		refreshLayout();
	}

	/**
	 * Offers the note types from o2__note_types. Without a selection, the caret's range is used,
	 * then a paragraph range, and if that is still empty the third type is removed. When the
	 * selection ends elsewhere than the caret, the note goes at the selection end. On OK, position
	 * 0 adds a footnote and 1 an endnote. Position 2 inserts the text as a run over the range and
	 * shows markup. The view then scrolls to the selection and refreshes, and failures are logged.
	 */
	@Override
	public void showInsertNoteDialog(final TextLayout gapi) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		final View layout = inflater.inflate(R.layout.o2__enter_note_dialog,
				null);

		String title = getResources().getString(R.string.o2__insert_note);
		builder.setTitle(title);
		String[] notesArray = getResources().getStringArray(
				R.array.o2__note_types);
		final List<String> noteTypes = new ArrayList<String>(
				Arrays.asList(notesArray));
		final Spinner noteTypesView = (Spinner) citrix.android.view.View.findViewById(
				layout, R.id.o2__note_type_chooser);
		CursorRange selection = gapi.getSelection();
		TextCursor start = gapi.getCaret();
		if ((selection == null) || selection.isEmpty())
			selection = start.makeRange(false, false);
		final CursorRange paragraphSelection = (selection == null) || selection.isEmpty()
				? start.makeRange(true, false) : selection;
		if ((paragraphSelection != null)
				&& !paragraphSelection.isEmpty()) {
			if (gapi.getSelection().getEnd().getOffset() != start.getOffset())
				start = gapi.getSelection().getEnd();
		} else {
			noteTypes.remove(2);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_dropdown_item,
				noteTypes);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		noteTypesView.setAdapter(dataAdapter);
		builder.setView(layout);
		final TextCursor rangeStart = start;
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							final EditText textView = (EditText) citrix.android.view.View
									.findViewById(layout, R.id.o2__note_text);
							final Spinner noteTypesViewInline = (Spinner) citrix.android.view.View
									.findViewById(layout,
											R.id.o2__note_type_chooser);
							int noteTypePos = noteTypesViewInline
									.getSelectedItemPosition();
							TextDocument docModel = (TextDocument) scrollView.controller
									.getModel();
							TextString noteText = new TextString(textView.getText().toString());

							switch (noteTypePos) {
							case 0:
								docModel.insertFootnote(rangeStart, noteText);
								gapi.refreshLayout();
								break;
							case 1:
								docModel.insertEndnote(rangeStart, noteText);
								gapi.refreshLayout();
								break;
							case 2:
								((LayoutNode) docModel).insertRun(paragraphSelection, noteText);
								setShowMarkup(true);
								break;
							default:
								break;
							}
							scrollView.scrollToRange(gapi.getSelection(), false);
							gapi.setPendingRedraw(true);
							scrollView.updateMarkup();
							updateEditMode();
							scrollView.invalidateLayout();
							scrollView.hideContextMenu();
						} catch (Exception e) {
							Log.e("WordprocessorView", "Failed to add a note", e);
							O2Log.caughtException(e);
						}
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						scrollView.hideContextMenu();
					}
				});
		builder.show();

	}

	/**
	 * Inserts the break the button names at the active caret. A tab types a tab character and a
	 * tab stop goes through insertTabStop; neither ensures a paragraph afterwards. A page break is
	 * followed by a carriage return, while a column break adds one only at a paragraph end.
	 * Section breaks also set the break type on the caret's container. A next-page break at a
	 * paragraph end adds a return and moves to the next page, and a continuous break lays the text
	 * out again. Engine exceptions are logged.
	 */
	@Override
	public void onSelectionChanged(BreakType buttonTag) {
		TextCursor startItem;
		TextDocument document;
		boolean ensureParagraph;
		startItem = scrollView.getActiveController()
				.getCaret();

		flushLayout();
		ensureParagraph = true;
		switch (buttonTag) {
		case _bt_tab:
			scrollView.insertText("\t");
			ensureParagraph = false;
			break;
		case _bt_tab_stop:
			insertTabStop();
			ensureParagraph = false;
			break;
		case _bt_page_break:
			scrollView.getActiveController().getModel().insertPageBreak(startItem);
			scrollView.insertText("\r");
			break;
		case _bt_column_break:
			scrollView.getActiveController().getModel().insertColumnBreak(startItem);
			if (startItem.isAtParagraphEnd()) {
				scrollView.insertText("\r");
			}
			break;
		case _bt_section_break_continuous:
		case _bt_section_break_next_page:
			document = scrollView.getActiveController().getModel();
			PresentationTypes.SectionBreakType breakType = (buttonTag == BreakType._bt_section_break_continuous)
					? PresentationTypes.SectionBreakType._sbt_continuous
					: PresentationTypes.SectionBreakType._sbt_new_page;
			try {
				document.insertSectionBreak(startItem, breakType);
				startItem.getContainer().setBreakType(breakType);
			} catch (Exception e) {
				Log.e("WordprocessorView", "Engine exception inserting section break", e);
				O2Log.caughtException(e);
			}
			if ((buttonTag == BreakType._bt_section_break_next_page)
					&& startItem.isAtParagraphEnd()) {
				scrollView.insertText("\r");
				scrollView.moveToNextPage();
			}
			if (buttonTag == BreakType._bt_section_break_continuous) {
				scrollView.getActiveController().refreshLayout();
			}
			break;
		default:
			ensureParagraph = false;
			break;
		}
		flushLayout();
		if (ensureParagraph)
			scrollView.ensureParagraph();
	}

	@Override
	public void onBooleanChanged(Boolean searchWasCancelled) {
		updateFormattingState(false);
	}

	/**
	 * Case sensitivity (sensitive by default) and search type (a child position, default 1) are
	 * saved as soon as they change, and the scope group is hidden. OK posts a new SEARCH for
	 * findText, so the options take effect. The dialog sits at the top left, 100 pixels in, and
	 * below the action bar when the theme defines its height.
	 */
	public void showSearchOptions(final String findText) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		final LayoutInflater factory =  LayoutInflater.from(getContext());
		final View layout = factory.inflate(R.layout.o2__search_options, null);

		RadioGroup sensitiveGroup =
				(RadioGroup)citrix.android.view.View.findViewById(layout, R.id.o2__case_sensitivity);
		int caseSensitivityId = R.id.o2__case_sensitive;
		boolean caseSensitive = O2Settings.getSearchOptionsStringcase(getContext(), true);
		if (!caseSensitive) {
			caseSensitivityId = R.id.o2__case_insensitive;
		}
		sensitiveGroup.check(caseSensitivityId);
		sensitiveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				O2Settings.setSearchOptionsStringcase(getContext(), (checkedId == R.id.o2__case_sensitive));
			}
		});

		RadioGroup typeGroup = (RadioGroup)citrix.android.view.View.findViewById(layout, R.id.o2__search_type);
		// getChildAt returns null for a position with no child, and the group then stays
		// unchecked.
		RadioButton button = (RadioButton)typeGroup.getChildAt(O2Settings.getSearchOptionsType(getContext(), 1));
		if (button!=null)
		{
			typeGroup.check(button.getId());
		}
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton button = (RadioButton)group.findViewById(checkedId);
				if (button != null) {
					int index = group.indexOfChild(button);
					O2Settings.setSearchOptionsType(getContext(), index);
				}
			}
		});

		RadioGroup scopeGroup = (RadioGroup)citrix.android.view.View.findViewById(layout, R.id.o2__search_location);
		scopeGroup.setVisibility(View.GONE);

		builder.setPositiveButton(getResources().getString(R.string.o2__okButton),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				eventBus.onEvent(SearchEvent.ofSearch(findText));
			}
		});
		builder.setTitle(citrix.android.content.Context.getText(getContext(), R.string.o2__search_options));
		builder.setView(layout);
		final AlertDialog alert = builder.create();
		WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();
		TypedValue tv = new TypedValue();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (citrix.android.content.Context.getTheme(getContext()).resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			wmlp.y = TypedValue.complexToDimensionPixelSize(tv.data, dm);
		}
		wmlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.x = 100;
		alert.getWindow().setAttributes(wmlp);
		alert.show();
	}

	/**
	 * Refreshes font, colour and paragraph state of the main view. true forces full font and
	 * paragraph events, while colours are always compared with the cache because the target is
	 * null.
	 */
	public void updateFormattingState(boolean editingChanged) {
		updateFontState(editingChanged, scrollView);
		requestTextColours(null, scrollView);
		updateParagraphState(editingChanged, scrollView);
	}

	@Override
	public void moveCursor(boolean editingChanged, int cursorIndex) {
		CoreTextScrollView sView = scrollView;
		if (sView != null)
			sView.moveCursor(editingChanged, cursorIndex);

	}

	/**
	 * With enable false and a frame, the frame's floating entry converts to an inline run, which
	 * becomes the scroll view's inline run and selection. With enable true and no frame, the
	 * selected inline block converts to floating with both minimum sizes 0, takes the wrap type
	 * and is added to the page. Any other combination only flushes.
	 */
	void setFloating(boolean enable, FrameView shape, PresentationTypes.WrapType wrap) {
		CoreTextPageView pageView = scrollView.getPageView();
		flushLayout();
		if (!enable && hasFrame(shape)) {
			ShapeObject run = pageView.findEntry(shape.getModel()).shape
					.convertToInline();

			scrollView.invalidateLayout();
			scrollView.setInlineRun(run);
			HeaderFooterSelection st = scrollView.getSelectedBlock();
			scrollView.setInlineShapeSelection(st);

		} else if (enable && !hasFrame(shape)) {
			ShapeObject run = scrollView.getSelectedBlock().page;

			double wrapBodyMinSize = 0.0F;

			FloatingShape type = run.convertToFloating(wrapBodyMinSize,
					wrapBodyMinSize).getSequence();

			if (type != null) {

				type.setWrapType(wrap);

				scrollView.setInlineRun((ShapeObject) null);
				scrollView.invalidateLayout();
				pageView.addFloatingShape(type);
			}
		}
		flushLayout();

	}

	/**
	 * Reads the font name and size, with the size cast to int so 10.5 reports 10. Only
	 * TriState._true counts as on for bold, italic and underline. Without properties the name is
	 * "" and the size 0. Unless forced, only changed fields are posted.
	 */
	public void updateFontState(boolean force, CoreTextScrollView textView) {
		if (textView != null && textView.controller != null) {
			CharacterProperties currentFont = textView.getCharacterProperties();
			String fontName = "";
			int fontSize = 0;
			boolean bold = false;
			boolean italic = false;
			boolean underline = false;
			if (currentFont != null) {
				TextString name = currentFont.getFontName();
				fontName = name == null ? "" : name.toString();
				fontSize = (int) currentFont.getFontSize();
			}
			bold = textView.getBoldState() == FormatConstants.TriState._true;
			italic = textView.getItalicState() == FormatConstants.TriState._true;
			underline = textView.getUnderlineState() == FormatConstants.TriState._true;
			if (force || !fontName.equals(lastFontName)
					|| (lastFontSize != fontSize) || (lastBold != bold)
					|| (lastItalic != italic) || (lastUnderline != underline))

			{
				eventBus.onEvent(new FontChangeEvent(EventAction.CHANGED, !force
						&& fontName.equals(lastFontName) ? null : fontName,
						!force && (lastFontSize == fontSize) ? null : Integer
								.valueOf(fontSize), !force
								&& (lastBold == bold) ? null : Boolean
								.valueOf(bold), !force
								&& (lastItalic == italic) ? null : Boolean
								.valueOf(italic), force
								|| (lastUnderline != underline) ? Boolean
								.valueOf(underline) : null, null));
				lastFontName = fontName;
				lastFontSize = fontSize;
				lastBold = bold;
				lastItalic = italic;
				lastUnderline = underline;
			}
		}
	}

	/**
	 * Stores the flag through the delegate. Wrapping zooms to maxScale and fits the width, and
	 * unwrapping restores the earlier zoom. Editing mode is the opposite of wrapping. The page at
	 * the top of the viewport becomes current unless pageAt returns Integer.MAX_VALUE.
	 */
	@Override
	public void applyWrapToScreenWidth(boolean wrapToScreenWidth, boolean force) {
		scrollView.delegate.setDocumentWrapToScreenWidth(wrapToScreenWidth);
		if (ruler != null)
			ruler.setVisibility((showRuler && !wrapToScreenWidth) ? View.VISIBLE : View.GONE);

		if (wrapToScreenWidth) {
			float screenScale = scrollView.maxScale;
			scrollView.zoomScale = screenScale;
			scrollView.setPixelsPerLogicalUnit_(screenScale);
			scrollView.fitToWidth();
		} else {
			scrollView.restoreZoom();
		}

		setEditingMode(!wrapToScreenWidth);
		scrollView.relayout();
		scrollView.invalidateLayout();
		scrollView.setPageShadow(!wrapToScreenWidth);
		updateRulerFrame();
		int pageY = scrollView.getScrollY();
		int page = scrollView.pageAt((double) pageY);
		if (page != Integer.MAX_VALUE) {
			scrollView.setPage(page);
		}

	}

	/**
	 * Popovers close first. Most items become a bus event posted at the end, and items that open a
	 * dialog, picker or popover suspend input beforehand. The Insert submenu is refreshed when
	 * opened. Unknown ids, and print when canPrint fails, go to super, whose result is returned;
	 * every other id returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		closePopovers();
		BusEvent<?> event = null;
		int id = menuItem.getItemId();

		boolean result = true;

		if (id == R.id.o2__menu_undo) {
			event = new UndoState(UndoState.UndoEventType.UNDO);
		} else if (id == R.id.o2__menu_redo) {
			event = new UndoState(UndoState.UndoEventType.REDO);
		} else if (id == R.id.o2__menu_new_picture) {
			scrollView.setInputSuspended(true);
			event = new ImageEvent(ImageEvent.ImageAction.SELECT_IMAGE);
		} else if (id == R.id.o2__menu_new_table) {
			event = new TableEvent(EventAction.CREATE);
		} else if (id == R.id.o2__menu_insert_tab) {
			event = new LayoutBreakEvent(LayoutBreakEvent.BreakType.TAB);
		} else if (id == R.id.o2__menu_new_tab_stop) {
			event = new LayoutBreakEvent(LayoutBreakEvent.BreakType.TAB_STOP);
		} else if (id == R.id.o2__menu_new_page_break) {
			event = new LayoutBreakEvent(LayoutBreakEvent.BreakType.PAGE);
		} else if (id == R.id.o2__menu_new_column_break) {
			event = new LayoutBreakEvent(LayoutBreakEvent.BreakType.COLUMN);
		} else if (id == R.id.o2__menu_new_section_break_continuous) {
			event = new LayoutBreakEvent(
					LayoutBreakEvent.BreakType.SECTION_CONTINUOUS);
		} else if (id == R.id.o2__menu_new_section_break_next_page) {
			event = new LayoutBreakEvent(
					LayoutBreakEvent.BreakType.SECTION_NEXT_PAGE);
		} else if (id == R.id.o2__menu_new_shape) {
			scrollView.setInputSuspended(true);
			event = new ShapeStyleEvent(EventAction.CREATE);
		} else if (id == R.id.o2__menu_info) {
			scrollView.setInputSuspended(true);
			event = PanelEvent.showEvent;
		} else if (id == R.id.o2__menu_new_note) {
			scrollView.setInputSuspended(true);
			event = new NoteCommand(NoteCommand.NoteAction.NEWNOTE);
		} else if (id == R.id.o2__menu_goto) {
			scrollView.setInputSuspended(true);
			showGoToPage();
		} else if (id == R.id.o2__menu_view) {
			scrollView.setInputSuspended(true);
			showViewOptions();
		} else if (id == R.id.o2__menu_track_changes) {
			scrollView.setInputSuspended(true);
			event = new ReviewCommand(
					ReviewCommand.ReviewAction.TRACKCHANGES);
		} else if (id == R.id.o2__menu_track_changes_accept_all) {
			event = new ReviewCommand(
					ReviewCommand.ReviewAction.ACCEPT_ALL);
		} else if (id == R.id.o2__menu_track_changes_reject_all) {
			event = new ReviewCommand(
					ReviewCommand.ReviewAction.REJECT_ALL);
		} else if (id == R.id.o2__menu_page_settings) {
			scrollView.setInputSuspended(true);
			showPageSettings();
		} else if (id == R.id.o2__menu_new) {
			boolean enabled = scrollView.controller.editAllowed;
			Menu textMenu = menuItem.getSubMenu();
			updateInsertMenu(textMenu, enabled);
		} else if (id == R.id.o2__menu_print && canPrint()) {
			printDocument();
		} else {
			result = super.onOptionsItemSelected(menuItem);
		}

		if (event != null)
			eventBus.onEvent(event);

		return result;
	}

	/**
	 * Acts when super does not consume the event and the image data has loaded. The page view adds
	 * the image from the event data, then selection and undo state refresh. Returns false either
	 * way.
	 */
	@Override
	protected boolean onImageSelected(ImageEvent bEvent) {
		if (!super.onImageSelected(bEvent)
				&& bEvent.getAction() == ImageEvent.ImageAction.DATA_LOADED) {
			CoreTextPageView pageView = scrollView.getPageView();

			flushLayout();

			pageView.onNotify(bEvent.imageData);

			flushLayout();

			refreshSelectionState();
			updateUndoState();

			O2Log.analyticsEvent("Action", "Image added to document", null, null);
		}
		return false;
	}

	/**
	 * Reports whether this view handles a link itself. A bookmark the model can find and a
	 * top-of-document link are handled, and any other type asks super. null gives false.
	 */
	@Override
	public boolean isEditable(HyperlinkedShape linkHit) {
		if (linkHit == null)
			return false;
		TextDocument docModel = (TextDocument) scrollView.controller
				.getModel();
		boolean handled = false;

		switch (linkHit.getHyperlinkType()) {
		case _hyperlink_bookmark:
			final TextCursor linkTarget = docModel.findBookmark(linkHit.getAction());
			if (linkTarget != null) {

				handled = true;
			}
			break;

		case _hyperlink_top:
			handled = true;
			break;
		default:
			handled = super.isEditable(linkHit);
			break;
		}
		return handled;
	}

	/**
	 * Scale is recomputed for the new screen width before the scroll view's resize hooks, and the
	 * app rect is replaced between those hooks. The ruler is then realigned and rezoomed.
	 */
	@Override
	public void onOrientationChanged(int diff) {
		super.onOrientationChanged(diff);
		updateScale();
		scrollView.onBeforeResize();

		scrollView.appRect = getAppRect();
		scrollView.onAfterResize();
		updateRulerFrame();
		if (ruler != null)
			ruler.setZoom(scrollView.getPixelsPerLogicalUnit_());
		scrollView.refreshParagraphLayout();
		scrollView.refreshOverlays();

	}

	@Override
	public void onZoomEnd(FullScrollView textView, float scaleFactor) {
		// Applies the last step, then refreshes the wrap width, since the logical width depends on
		// the final scale.
		onZoomStep(textView, scaleFactor);
		refreshWrapWidth();
	}

	/**
	 * A bookmark found in the model moves the cursor there and scrolls to it, and a top link goes
	 * to the model's first cursor. Any other link type goes to super.
	 */
	@Override
	public void applyCharacterFormat(HyperlinkedShape linkHit) {
		final TextDocument docModel = (TextDocument) scrollView.controller
				.getModel();

		switch (linkHit.getHyperlinkType()) {

		case _hyperlink_bookmark:
			final TextCursor linkTarget = docModel.findBookmark(linkHit.getAction());
			if (linkTarget != null) {
				scrollView.controller.setPendingRedraw(true);
				scrollView.setCursorAndScrollToPosition(linkTarget);
			}
			break;

		case _hyperlink_top:
			scrollView.setCursorAndScrollToPosition(docModel.getFirstCursor());
			break;
		default:
			super.applyCharacterFormat(linkHit);
			break;
		}
	}

	/**
	 * Viewing zoom limits: at most 3 × baseScale on a tablet or 2 × otherwise, and at least 0.75 ×
	 * baseScale. With baseScale 0.5 on a tablet that is 1.5 and 0.375.
	 */
	void applyViewingScale(CoreTextScrollView textView) {
		float factor = (DisplayUtils.isTablet(getContext()) ? 3.0f : 2.0f);
		textView.maxScale = factor * baseScale;
		textView.minScale = baseScale * 0.75f;
	}

	/**
	 * Copies the ruler paragraph's effective end indent, or 0 without a paragraph, into fresh
	 * attributes through setIndent and applies them to the selection.
	 */
	@Override
	public void onRulerSelected(DocumentRuler ruler) {
		Paragraph2 targetProps = scrollView.controller.getModel().newAttributes();
		Paragraph2 rulerParagraph = ruler.getParagraph();
		double newIndent = rulerParagraph != null ? rulerParagraph.getEffectiveEndIndent() : 0.0;
		targetProps.setIndent(newIndent);
		scrollView.controller.getModel().setParagraphFormat(scrollView.controller.getSelection(),
				targetProps);
		refreshLayout();
	}

	void setAuthorForTracking(String authorName) {
		scrollView.delegate.setTrackChangesAuthorName(authorName);
	}

	/**
	 * Entering editing requires layoutReady and an editable model. It sets the editing state,
	 * scale and layout, restores the zoom once while deferredLayout is unset, and refreshes
	 * markup. Leaving editing, only while in edit mode, reapplies the viewing scale and layout if
	 * deferredLayout was set, then clears it. The cursor shows whenever entry was asked for with
	 * layoutReady set.
	 */
	void setEditingMode(boolean enable) {

		if (enable && layoutReady) {
			if (isEditingDocument()) {
				scrollView.refreshEditState(enable);

				applyEditingScale(scrollView);
				scrollView.applyEditingLayout();

				if (!deferredLayout) {
					scrollView.restoreZoom();
					deferredLayout = true;
				}

				scrollView.updateMarkup();
			}
		} else if (!enable && scrollView.isEditMode()) {
			scrollView.refreshEditState(enable);
			if (deferredLayout) {

				applyViewingScale(scrollView);
				scrollView.applyViewingLayout();
			}
			deferredLayout = false;
			scrollView.updateMarkup();
		}
		if (enable && layoutReady) {

			scrollView.showCursor();
		}
	}

	boolean hasFrame(FrameView shape) {
		return ActivationPolicyHandler.isNotNull((Object) shape);
	}

	/**
	 * A frame without a floating entry reports _wt_none.
	 */
	public PresentationTypes.WrapType getWrapType(FrameView shape) {
		final ShapePositioner pbfd2 = scrollView.getPageView().findEntry(shape.getModel());
		FloatingShape frame = pbfd2 != null ? pbfd2.shape : null;
		PresentationTypes.WrapType wrapType = frame != null ? frame.getWrapType() : PresentationTypes.WrapType._wt_none;
		return wrapType;
	}

	/**
	 * Subscribes to each event and action pair that onEvent handles, with undo REQUEST and SEARCH
	 * delivered on the main poster. The scroll view subscribes itself for SELECT. onStop drops
	 * both subscribers.
	 */
	@Override
	public void onStart() {
		super.onStart();
		eventBus.register(this, FontChangeEvent.class, EventAction.CHANGE);
		eventBus.register(this, FontChangeEvent.class, EventAction.REQUEST);
		eventBus.register(this, UndoState.class, UndoState.UndoEventType.UNDO);
		eventBus.register(this, UndoState.class, UndoState.UndoEventType.REDO);
		eventBus.register(this, UndoState.class,
				UndoState.UndoEventType.REQUEST, Poster.MAIN);
		eventBus.register(this, UndoState.class,
				UndoState.UndoEventType.STATE);
		eventBus.register(this, ImageEvent.class,
				ImageEvent.ImageAction.SELECTED_IMAGE);
		eventBus.register(this, ImageEvent.class,
				ImageEvent.ImageAction.DATA_LOADED);
		eventBus.register(
				this,
				TableEvent.class,
				new Enum[] { EventAction.CREATE,
						EventAction.CHANGED,
						EventAction.REQUEST });
		eventBus.register(
				this,
				LayoutBreakEvent.class,
				new Enum[] { LayoutBreakEvent.BreakType.TAB,
						LayoutBreakEvent.BreakType.TAB_STOP,
						LayoutBreakEvent.BreakType.COLUMN,
						LayoutBreakEvent.BreakType.PAGE,
						LayoutBreakEvent.BreakType.SECTION_CONTINUOUS,
						LayoutBreakEvent.BreakType.SECTION_NEXT_PAGE });
		eventBus.register(this, ParagraphFormatEvent.class, EventAction.CHANGE);
		eventBus.register(this, ParagraphFormatEvent.class, EventAction.REQUEST);
		eventBus.register(
				this,
				StepEvent.class,
				new Enum[] { StepEvent.StepDirection.INCREMENT,
						StepEvent.StepDirection.DECREMENT });
		eventBus.register(
				this,
				ClipboardEvent.class,
				new Enum[] { ClipboardEvent.ClipboardAction.COPY,
						ClipboardEvent.ClipboardAction.CUT,
						ClipboardEvent.ClipboardAction.PASTE });
		eventBus.register(
				this,
				ColourEvent.class,
				new Enum[] { EventAction.REQUEST,
						EventAction.CHANGE });
		eventBus.register(
				this,
				ShapeStyleEvent.class,
				new Enum[] { EventAction.CREATE,
						EventAction.CREATED,
						EventAction.REQUEST,
						EventAction.CHANGE,
						EventAction.DISMISS });
		eventBus.register(this, TypedStyleEvent.class, EventAction.CHANGE);
		eventBus.register(this, StyleRangeEvent.class, EventAction.REQUEST);
		eventBus.register(this, StyleRangeEvent.class, EventAction.CHANGE);
		eventBus.register(
				this,
				PanelEvent.class,
				new Enum[] { PanelEvent.PanelAction.SHOW,
						PanelEvent.PanelAction.DISMISS,
						PanelEvent.PanelAction.REFRESH });
		eventBus.register(this, SearchEvent.class,
				SearchEvent.SearchAction.SEARCH, Poster.MAIN);
		eventBus.register(this, SearchEvent.class,
				new Enum[] { SearchEvent.SearchAction.NEXT,
						SearchEvent.SearchAction.PREVIOUS,
						SearchEvent.SearchAction.DISMISS,
						SearchEvent.SearchAction.OPTIONS });
		eventBus.register(this, NoteCommand.class,
				NoteCommand.NoteAction.NEWNOTE);
		eventBus.register(
				this,
				ViewToggle.class,
				new Enum[] {
						ViewToggle.ViewSetting.WRAP_TO_SCREEN,
						ViewToggle.ViewSetting.RULER,
						ViewToggle.ViewSetting.PARAGRAPH_MARKERS,
						ViewToggle.ViewSetting.WORD_COUNT });
		eventBus.register(
				this,
				ReviewCommand.class,
				new Enum[] { ReviewCommand.ReviewAction.TRACKCHANGES,
						ReviewCommand.ReviewAction.ACCEPT_ALL,
						ReviewCommand.ReviewAction.REJECT_ALL });
		eventBus.register(scrollView, SelectionEvent.class,
				SelectionEvent.SelectAction.SELECT);
	}

	/**
	 * Writes the formatted count only while the label exists and is visible.
	 */
	public void setWordCount(int wordCount) {
		if (wordCountView != null
				&& wordCountView.getVisibility() == View.VISIBLE) {
			wordCountView.setText(getResources().getString(R.string.o2__word_count,
					Integer.valueOf(wordCount)));
		}
	}

	/**
	 * Editing zoom limits: the same maximum as viewing, and a minimum of the scroll view's minimum
	 * scale times baseScale.
	 */
	void applyEditingScale(CoreTextScrollView textView) {
		float factor = (DisplayUtils.isTablet(getContext()) ? 3.0f : 2.0f);
		textView.maxScale = factor * baseScale;
		textView.minScale = textView.getMinimumScale() * baseScale;
	}

	/**
	 * The ruler paragraph's effective indent is written into fresh attributes through
	 * ensureBorder().setSpaceBefore and applied to the selection.
	 */
	@Override
	public void onRulerMoved(DocumentRuler ruler) {
		Paragraph2 targetProps = scrollView.controller.getModel().newAttributes();
		float newIndent = (float) ruler.getParagraph().getEffectiveIndent();
		targetProps.ensureBorder().setSpaceBefore(newIndent);
		scrollView.controller.getModel().setParagraphFormat(scrollView.controller.getSelection(),
				targetProps);
		refreshLayout();
	}

	/**
	 * Sets markup visibility on the active controller, and copies the flag into layoutReady.
	 */
	void setShowMarkup(boolean trackingEnabled) {
		layoutReady = trackingEnabled;
		scrollView.getActiveController().setMarkupVisible(trackingEnabled);
	}

	@Override
	public void onPageSelected(int interval) {
	}

	/**
	 * Accepts or rejects every tracked change in the model, then refreshes revisions, edit mode,
	 * layout and the options menu. A null model does nothing.
	 */
	public void resolveAllChanges(boolean accepted) {
		TextDocument docModel = (TextDocument) scrollView.controller.getModel();
		if (docModel != null) {
			if (accepted)
				docModel.acceptAllChanges();
			else
				docModel.rejectAllChanges();
			scrollView.refreshRevisions(true);
			updateEditMode();
			scrollView.refreshAfterReview();
			scrollView.invalidateLayout();
			((Activity) getContext()).invalidateOptionsMenu();
		}
	}

	public void setInputSuspended(boolean enable) {
		if (scrollView != null) {
			scrollView.setInputSuspended(enable);
		}
	}

	/**
	 * Unsubscribes this view and the scroll view, then stops tracking, cancels tasks and releases
	 * the scroll view's resources.
	 */
	@Override
	public void onStop() {
		super.onStop();
		eventBus.unregister(this);
		eventBus.unregister(scrollView);
		scrollView.stopTracking();
		scrollView.cancelTasks();
		scrollView.releaseResources();
	}

	/**
	 * Full display size in pixels, anchored at the origin; for example, a 1080 by 1920 display
	 * gives (0, 0, 1080, 1920).
	 */
	protected FloatRect getAppRect() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		double bottom = metrics.heightPixels;
		double right = metrics.widthPixels;
		return new FloatRect(0.0f, 0.0f, (float) right, (float) bottom);
	}

	@Override
	public int getContentOffsetX() {
		return scrollView.getScrollX();
	}

	@Override
	public int getContentOffsetY() {
		return scrollView.getScrollY();
	}

	public String getDefaultPaperSize() {
		return defaultPaperSizeFor(getContext());
	}

	@Override
	public Context getDocumentContext() {
		return getContext();
	}

	/**
	 * DOC and RTF files use ALL_EDGES, and every other type uses NO_LEFT.
	 */
	@Override
	public PageFlags getDocumentLayoutPolicy() {
		PageFlags policy = PageFlags.NO_LEFT;
		O2FileType fileType = getFileType();
		if (fileType == O2FileType.DOC || fileType == O2FileType.RTF) {
			policy = PageFlags.ALL_EDGES;
		}
		return policy;
	}

	@Override
	public int getDocumentScrollY() {
		return scrollView.getScrollY();
	}

	@Override
	public boolean getDocumentSpellCheckEnabled() {
		return false;
	}

	@Override
	public boolean getDocumentWrapToScreenWidth() {
		return wrapToScreenWidth;
	}

	@Override
	public boolean getDrawParagraphMarkers() {
		return showParagraphMarks;
	}

	@Override
	public InputMethodManager getInputMethodManager() {
		Context context = getContext();
		return (InputMethodManager) citrix.android.content.Context.getSystemService(
				context, Context.INPUT_METHOD_SERVICE);
	}

	public int getPosition() {
		if (scrollView != null && scrollView.controller != null
				&& scrollView.controller.caret != null) {
			return scrollView.controller.caret.getOffset();

		}
		return -1;
	}

	@Override
	public float getScaleFactorForZooming() {
		return scrollView.getPixelsPerLogicalUnit_();
	}

	public View getScrollableView() {
		return scrollView;
	}

	@Override
	public String getTrackChangesAuthorName() {
		// The name is cached in the field. When it is null or empty, it is loaded from settings
		// with the localised default author as the fallback.
		if ((authorName == null) || authorName.isEmpty()) {
			String defaultName = getResources().getString(R.string.o2__default_author_name);
			authorName = O2Settings.getAuthor(getContext(), defaultName);
		}
		return authorName;
	}

	/**
	 * Lists the editors of active shape frames that are being edited. When there are none, the
	 * list holds the main scroll view, so it always has an entry.
	 */
	@Override
	protected ArrayList<CoreTextScrollView> getScrollViews() {
		ArrayList<CoreTextScrollView> list = new ArrayList<CoreTextScrollView>();
		CoreTextPageView pageView = scrollView.getPageView();
		if (pageView != null) {
			List<FrameView> frames = pageView
					.getActiveFrames();
			for (FrameView f : frames) {
				if (f instanceof BaseSelectionView) {
					BaseSelectionView shape = (BaseSelectionView) f;
					if (shape.isEditing()) {
						list.add(shape.getEditor());
					}
				}
			}
		}

		if (list.size() == 0) {
			list.add(scrollView);
		}
		return list;
	}

	/**
	 * Recounts words over the whole model. The null arguments skip the other statistics.
	 */
	public void updateWordCount() {
		IntHolder count = new IntHolder();
		DocumentStatistics.compute((TextDocument) scrollView.controller.getModel(),
				count, null, null, null, null);
		setWordCount(count.getValue());
	}

	/**
	 * Computes word, character and paragraph statistics into holders and shows them in a dialog.
	 * Dismissing the dialog closes the context menu.
	 */
	public void showWordCount() {
		IntHolder wordCount = new IntHolder();
		IntHolder nFCount = new IntHolder();
		IntHolder nWithSCount = new IntHolder();
		IntHolder nPCount = new IntHolder();
		DocumentStatistics.compute((TextDocument) scrollView.controller.getModel(),
				wordCount, nFCount, nWithSCount, nPCount, null);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.o2__document_statistics, null);
		final TextView wordCountTextView =
				(TextView)citrix.android.view.View.findViewById(view, R.id.wordCountText);
		wordCountTextView.setText(Integer.toString(wordCount.getValue()));
		final TextView nFTextView =
				(TextView)citrix.android.view.View.findViewById(view, R.id.charNSText);
		nFTextView.setText(Integer.toString(nFCount.getValue()));
		final TextView wSCTextView =
				(TextView)citrix.android.view.View.findViewById(view, R.id.charWSText);
		// The charWSText field shows the two character counts added together; for example, 150 and
		// 900 show 1050.
		wSCTextView.setText(Integer.toString(nWithSCount.getValue() + nFCount.getValue()));
		final TextView paraTextView =
				(TextView)citrix.android.view.View.findViewById(view, R.id.paragraphText);
		paraTextView.setText(Integer.toString(nPCount.getValue()));

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(citrix.android.content.Context.getText(getContext(),
				R.string.o2__statistics_title));
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				scrollView.hideContextMenu();
			}
		});
		dialog.show();
	}

	CoreTextScrollView getActiveTextView() {
		// getScrollViews always returns at least one entry, so index 0 exists.
		return getScrollViews().get(0);
	}

	/**
	 * Runs only with a page view and an editable scroll view, and while selection changes are not
	 * ignored. It updates toolbars for the active frames, then the ruler, formatting and undo
	 * state.
	 */
	@Override
	public void refreshSelectionState() {

		CoreTextPageView pageView = scrollView.getPageView();
		if (pageView != null && scrollView.isEditable()) {
			List<FrameView> frames = pageView.getActiveFrames();
			if (!ignoreSelectionChanges) {
				for (FrameView f : frames) {
					onNotesChanged(f);
				}
				updateRulerParagraph();
				updateFormattingState(false);
				updateUndoState();
			}
		}
	}

	@Override
	public void onFrameMoveStarted() {
	}

	@Override
	public void onFrameMoveEnded() {
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
		if (scrollView != null) {
			scrollView.onMenuVisibilityChanged(isVisible);
		}
	}

	/**
	 * Places the ruler's offset at the page view's origin, converted to view coordinates. Does
	 * nothing without a ruler or a controller.
	 */
	protected void updateRulerOrigin() {
		if ((ruler == null) || (scrollView.controller == null))
			return;
		CoreTextPageView pageView = scrollView.getPageView();
		if (pageView != null) {
			PointF origin = ActivationPolicyHandler.toViewPoint(new PointF(0.0f, 0.0f), pageView);
			ruler.setOffset(origin.x, origin.y);
		}
	}

	/**
	 * Gives the ruler the page view's hit rectangle as its logical bounds.
	 */
	protected void updateRulerFrame() {
		Rect rulerRect = new Rect();
		if ((ruler == null) || (scrollView.controller == null))
			return;
		CoreTextPageView pageView = scrollView.getPageView();
		if (ActivationPolicyHandler.isNotNull((Object) pageView)) {
			pageView.getHitRect(rulerRect);
			RectF rulerFrame = new RectF(rulerRect.left, rulerRect.top,
					rulerRect.right, rulerRect.bottom);
			ruler.setLogicalBounds(rulerFrame);
		}
	}

	public void flushLayout() {

		scrollView.flushLayout();

	}

	/**
	 * Editing follows the model's own flag, not the scroll view's state.
	 */
	boolean isEditingDocument() {
		TextDocument policy = (TextDocument) scrollView.controller.getModel();
		return policy.isEditable();
	}

	public void setContentOffsetX(int offsetX) {
		scrollView.setContentOffsetX(offsetX);
	}

	public void setContentOffsetY(int offsetY) {
		scrollView.setContentOffsetY(offsetY);

	}

	/**
	 * Stores the choice and sets the model's page size in inches from pageSizeFor.
	 */
	public void setDefaultPaperSize(String paperSize) {
		O2Settings.setDefaultPaperSize(getContext(), paperSize);
		PageSize size = pageSizeFor(paperSize);
		scrollView.controller.getModel().setPageSize(size);
	}

	@Override
	public void setDocumentRuler(DocumentRuler ruler) {
		this.ruler = ruler;
		this.ruler.controller = this;
		bindDocument();
	}

	@Override
	public void setDocumentScrollY(int scrollY) {
		scrollView.setContentOffsetY(scrollY);
	}

	@Override
	public void setDocumentWrapToScreenWidth(boolean wrapToScreenWidth) {

		this.wrapToScreenWidth = wrapToScreenWidth;
	}

	@Override
	public void setDrawParagraphMarkers(boolean shouldDraw) {
		showParagraphMarks = shouldDraw;
		O2Settings.setShowParagraphMarks(getContext(), shouldDraw);
	}

	@Override
	public void setIgnoreSelectionChanges(boolean ignore) {
		ignoreSelectionChanges = ignore;
	}

	/**
	 * Rebinding applies the new editing state. The toolbar and ruler visibility are then
	 * refreshed.
	 */
	@Override
	public void setIsEditing(boolean isEditing) {
		super.setIsEditing(isEditing);
		bindDocument();
		scrollView.refreshToolbar();
		if (ruler != null)
			ruler.setVisibility(showRuler && !wrapToScreenWidth
					&& scrollView.isEditable() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A cookie anchored in a text frame story places the cursor through the frame. Otherwise,
	 * offsets more than 1 apart restore the range, and anything closer puts the caret at the end:
	 * offsets 10 and 11 leave the caret at 11.
	 */
	void setSelectionFromUndoRedoCookieSelectionRange(final CursorRange undoCookie) {

		final TextCursor start = undoCookie.getStart();
		final TextCursor end = undoCookie.getEnd();

		boolean textFrameAnchor = start.getContainer() instanceof TextFrameStory;
		if (textFrameAnchor) {
			scrollView.setCursorInFrame(start, scrollView.getPageView().pageModel);
		} else {
			int endCompare = end.getOffset() - start.getOffset();
			if (endCompare > 1)
				scrollView.controller.setSelection(undoCookie);
			else
				scrollView.controller.setCaret(end);
		}

		scrollView.scrollToSelection(true, true, true, 20.0f);
	}

	@Override
	public void setTrackChangesAuthorName(String authorName) {
		this.authorName = authorName;
		O2Settings.setAuthor(getContext(), authorName);
	}

	/**
	 * Reads the author through the scroll view's delegate, which is this view once bindDocument
	 * has run.
	 */
	String getAuthorForTracking() {
		return scrollView.delegate.getTrackChangesAuthorName();
	}

	@Override
	public void onKeyboardHidden() {
	}

	@Override
	public void onContentEdited() {
		updateWordCount();
	}

	@Override
	public void onTextInserted() {
		updateWordCount();
		flushLayout();
	}

	@Override
	public void onEditModeChanged() {
		updateEditMode();
		updateUndoState();
	}

	@Override
	public void onDocumentLayoutChanged() {
		updateEditMode();
		updateWordCount();
	}

	@Override
	public void onPagesChanged() {
		updateEditMode();
		updateWordCount();
	}


	/** Printing needs the system print service and at least one laid-out page. */
	boolean canPrint() {
		return scrollView != null && scrollView.getPageCount() > 0
				&& citrix.android.content.Context.getSystemService(getContext(), Context.PRINT_SERVICE) != null;
	}

	/** Dismisses the info popover shown under the "InfoPopover" tag, if one is showing. */
	void closePopovers() {
		FragmentManager fm = ((Activity) getContext()).getFragmentManager();
		InfoPopover dlg = (InfoPopover) fm.findFragmentByTag("InfoPopover");
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	/** The ruler clears the text selection after a drag, as the presentation view does. */
	@Override
	public void clearSelection() {
		if (scrollView != null) {
			scrollView.clearSelection();
		}
	}

	/** The fragment reports the soft keyboard showing or hiding (height in pixels). */
	@Override
	public void onLayoutChanged(boolean keyboardShown, int height) {
		if (keyboardShown) {
			onKeyboardShown();
		} else {
			onKeyboardHidden();
		}
	}

	/*
	 * WordprocessorListener. The scroll view reports typing, selection, scrolling and layout
	 * through its edit listener (the callbacks above); of this interface it calls onNotesChanged.
	 * The other callbacks map onto the view's own refreshes where it has one, and need nothing
	 * else here.
	 */
	@Override
	public void onEditStarted() {
	}

	@Override
	public void onEditFinished() {
	}

	@Override
	public void onFocusGained() {
	}

	@Override
	public void onFocusLost() {
	}

	@Override
	public void onSaveRequested() {
	}

	@Override
	public void onCloseRequested() {
	}

	/**
	 * Cursor moves refresh toolbars, ruler and undo state through refreshSelectionState.
	 */
	@Override
	public void onCursorChanged(TextLayout listener) {
		refreshSelectionState();
	}

	@Override
	public void onStateChanged(boolean previousEditEnabled, boolean isEditEnabled) {
		updateEditMode();
	}

	/**
	 * Refresh requests go through the same coalescing timer as ruler edits.
	 */
	@Override
	public void onRefresh() {
		refreshLayout();
	}

	@Override
	public void onScrollStarted() {
	}

	@Override
	public void onScrollEnded() {
	}

	@Override
	public void onZoomStarted() {
	}

	@Override
	public void onZoomEnded() {
	}

	@Override
	public void onDocumentLoaded() {
	}

	@Override
	public void onDocumentClosed() {
	}
}
