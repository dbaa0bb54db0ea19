package com.valroro.wordprocessor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.FloatPair;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ZoomListener;
import com.valroro.notes.DocumentEditorCallback;
import com.valroro.notes.FrameView;
import com.valroro.o2.colour.SelectionEvent;
import com.valroro.o2.formula.CharacterProperties;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ParagraphSpacing;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.FormatEnums.ParagraphListType;
import com.valroro.o2.formula.Table;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.xml.FormatConstants.TriState;

import java.util.ArrayList;
import java.util.List;

/**
 * The word processor's text view: a scroll view holding one CoreTextPageView per laid-out page,
 * stacked top to bottom in a page container. It owns the document controller (TextLayout) and
 * turns toolbar, keyboard and input method requests into edits of the document. Positions in the
 * document are logical units (points); pixelsPerLogicalUnit converts them to screen pixels.
 * PageScrollView (a single page sized to its text) and the notes' ShapeTextView build on it.
 */
public class CoreTextScrollView extends FullScrollView implements Editable, Subscriber {

    /** Gap between two pages, in pixels. */
    static final int PAGE_GAP = 16;

    /** True while a pinch zoom or a print run scales the pages; drawing skips overlays then. */
    private static boolean zooming = false;

    public TextLayout controller;
    public TextDocument document;
    public DocumentSettings delegate;
    public ZoomListener zoomListener;
    public SearchDelegate editListener;
    public WordprocessorListener frameListener;
    public RectF appRect = new RectF();
    public int pageCount;
    public CoreTextPageView[] pageViews = new CoreTextPageView[0];
    public float minScale = 0.5f;
    public float maxScale = 4.0f;
    public Table activeTable;
    public Table hoveredTable;
    public boolean extendingSelection;
    public List<Integer> hiddenItemIndexes;

    protected FrameLayout pageContainer;
    protected PageSection section;
    protected DocumentEditorCallback callback;
    protected FloatPair offset = FloatPair.of(0f, 0f);
    protected RectF bounds = new RectF();
    protected PopupWindow selectionMenu;
    protected TextCursor selectionAnchor;
    protected int touchSlop;

    private float pixelsPerLogicalUnit = 1.0f;
    private int pageOffset;
    private int currentPage;
    private double rightInset;
    private boolean pageShadow = true;
    private boolean editMode;
    private boolean editingLayout;
    private boolean cursorVisible = true;
    private boolean inputSuspended;
    private boolean showParagraphMarks;
    private boolean selectionHandlesVisible = true;
    private boolean formatPainterActive;
    private boolean layoutPending = true;
    private boolean offscreenMode;
    private boolean rightToLeft;
    private boolean autoFit;
    private boolean touchActive;
    private boolean draggingSelection;
    private boolean draggingEnd;
    private float accumulatedRotation;
    private float savedScale;
    private int batchDepth;
    private int columnCount = 1;
    private CursorRange savedSelection;
    private CursorRange searchRange;
    private FloatPoint selectionDragPoint;
    private Point2F lastTouchPoint;
    private FrameView selectedFrame;
    private TrackChangeBubble selectedTrackChange;
    private HeaderFooterSelection selectedBlock;
    private Bitmap offscreenBitmap;
    private Matrix cameraMatrix;
    private View scrollContainer;
    private final SpannableStringBuilder composing = new SpannableStringBuilder();
    private int composingStart = -1;

    public CoreTextScrollView(Context context) {
        super(context);
        init(context);
    }

    public CoreTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ------------------------------------------------------------------ document and pages

    public static boolean isZooming() {
        return zooming;
    }

    /** Binds the document: builds its controller and one page view per laid-out page. */
    public void setDocument(TextDocument doc) {
        loadDocument(doc);
    }

    void loadDocument(TextDocument doc) {
        document = doc;
        controller = new TextLayout(doc, pixelsPerLogicalUnit, delegate != null ? delegate
                : (this instanceof DocumentSettings ? (DocumentSettings) this : null));
        rebuildPageViews();
        // The new controller's current page, which the host reads for the page width.
        setPage(currentPage);
    }

    /** Lays out every page and keeps exactly one page view per page. */
    void rebuildPageViews() {
        if (controller == null) {
            return;
        }
        if (editListener != null) {
            editListener.onLayoutStarted();
        }
        // Pages are laid out one after another until the last one holds the end of the text.
        for (int i = 0; controller.loadPage(i, true) != null && controller.getLastPage() == null; i++) {
        }
        int count = controller.pageCount();
        CoreTextPageView[] views = new CoreTextPageView[count];
        for (int i = 0; i < count; i++) {
            CoreTextPageView view = i < pageViews.length ? pageViews[i] : null;
            if (view == null) {
                view = new CoreTextPageView(getContext(), this);
                addPageView(view);
            }
            view.setPageInfo(controller.pageAt(i));
            view.setPageShadow(pageShadow);
            views[i] = view;
        }
        for (int i = count; i < pageViews.length; i++) {
            if (pageViews[i] != null) {
                pageContainer.removeView(pageViews[i]);
            }
        }
        pageViews = views;
        pageCount = count;
        layoutPending = false;
        onPagesChanged();
        if (editListener != null) {
            editListener.onPagesChanged();
        }
    }

    protected void addPageView(CoreTextPageView pageView) {
        pageContainer.addView(pageView);
    }

    ViewGroup getPageContainer() {
        return pageContainer;
    }

    TextLayout getDocumentController() {
        return controller;
    }

    /** The controller of the text being edited: the active frame's text when it has one. */
    public TextLayout getActiveController() {
        return controller;
    }

    public CoreTextPageView getPageViewAt(int index) {
        if (index < 0 || index >= pageViews.length) {
            return null;
        }
        return pageViews[index];
    }

    /** The page view of the current page. */
    public CoreTextPageView getPageView() {
        return getPageViewAt(Math.min(currentPage, pageViews.length - 1));
    }

    public CoreTextPageView pageViewFor(PageSection page) {
        for (CoreTextPageView view : pageViews) {
            if (view != null && view.pageModel != null && view.pageModel.index == page.index) {
                return view;
            }
        }
        return getPageView();
    }

    public int getPageCount() {
        return controller != null ? controller.pageCount() : 0;
    }

    protected int visiblePageCount() {
        return pageViews.length;
    }

    protected boolean isLegacyGesture() {
        return true;
    }

    /** Page width in pixels. */
    protected float pageWidthPixels(PageSection page) {
        return page != null ? page.getFullHeight() * pixelsPerLogicalUnit : getWidth();
    }

    /** Page height in pixels. */
    protected float pageHeightPixels(PageSection page) {
        if (page == null) {
            return getHeight();
        }
        // The content height is kept in inches, the margins in points.
        float height = com.valroro.iphone.ActivationPolicyHandler.inchesToPoints(page.getContentHeight())
                + page.getTopMargin() + page.getBottomMargin();
        return height * pixelsPerLogicalUnit;
    }

    /** Places each page view below the previous one, centred horizontally. */
    void layoutPage(CoreTextPageView pageView) {
        PageSection page = pageView.pageModel;
        float width = pageWidthPixels(page);
        float height = pageHeightPixels(page);
        float left = Math.max(0f, (getWidth() - width) / 2f);
        float top = page != null ? (float) getPageOffset(page.index) : 0f;
        pageView.setFrame(FloatRectHelper.create(left, top, width, height));
    }

    public void relayoutPages() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                layoutPage(view);
            }
        }
        offset = FloatPair.of(getContentWidth(), (float) getTotalHeight());
        updateContentSize();
    }

    public void relayout() {
        if (controller != null) {
            controller.refreshLayout();
        }
        rebuildPageViews();
        if (editListener != null) {
            editListener.onDocumentLayoutChanged();
        }
    }

    /** Top of page index in pixels, pages before it and their gaps included. */
    public double getPageOffset(int index) {
        double top = 0;
        for (int i = 0; i < index && i < pageViews.length; i++) {
            top += pageHeightPixels(pageViews[i] != null ? pageViews[i].pageModel : null) + PAGE_GAP;
        }
        return top;
    }

    public double pageTop(int index) {
        return getPageOffset(index);
    }

    /** Index of the page at the vertical pixel position y, or Integer.MAX_VALUE when none is. */
    public int pageIndexAt(double y) {
        double top = 0;
        for (int i = 0; i < pageViews.length; i++) {
            double bottom = top + pageHeightPixels(pageViews[i] != null ? pageViews[i].pageModel : null);
            if (y >= top && y < bottom + PAGE_GAP) {
                return i;
            }
            top = bottom + PAGE_GAP;
        }
        return Integer.MAX_VALUE;
    }

    /** Like pageIndexAt, but clamped to the first and last page. */
    public int pageAt(double y) {
        if (y < 0 || pageViews.length == 0) {
            return 0;
        }
        int index = pageIndexAt(y);
        return index == Integer.MAX_VALUE ? pageViews.length - 1 : index;
    }

    public double getTotalHeight() {
        double total = getPageOffset(pageViews.length);
        return pageViews.length > 0 ? total - PAGE_GAP : total;
    }

    public float getContentWidth() {
        float width = 0;
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                width = Math.max(width, pageWidthPixels(view.pageModel));
            }
        }
        return width;
    }

    protected double getContentHeight() {
        return getTotalHeight();
    }

    /** Height of the laid-out text in logical units. */
    public double getTextHeight() {
        return pixelsToLogical(getTotalHeight());
    }

    public void updateContentSize() {
        ViewGroup.LayoutParams params = pageContainer.getLayoutParams();
        params.width = (int) Math.ceil(Math.max(getContentWidth(), getWidth()));
        params.height = (int) Math.ceil(getContentHeight());
        pageContainer.setLayoutParams(params);
    }

    /** Makes index the current page; scrolling to it is left to the caller (see pageTop). */
    public void setPage(int index) {
        currentPage = Math.max(0, Math.min(index, Math.max(pageViews.length - 1, 0)));
        if (controller != null && currentPage < controller.pageCount()) {
            controller.currentPage = controller.pageAt(currentPage);
        }
    }

    /** Number of leading pages skipped when page numbers are shown (1 for a blank first page). */
    public void setPageOffset(int offset) {
        pageOffset = offset;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void moveToNextPage() {
        setPage(currentPage + 1);
        scrollToVertical((int) pageTop(currentPage));
    }

    public void setPageShadow(boolean shadow) {
        pageShadow = shadow;
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.setPageShadow(shadow);
            }
        }
    }

    public boolean isFullPage() {
        return pageShadow;
    }

    protected void resetLayout() {
        layoutPending = true;
    }

    protected void onPagesChanged() {
        relayoutPages();
    }

    public void onPageContentChanged(CoreTextPageView pageView) {
        layoutPage(pageView);
        pageView.invalidate();
    }

    public void invalidateLayout() {
        layoutPending = true;
        if (controller != null) {
            controller.refreshLayout();
        }
        requestLayout();
    }

    public void invalidatePages() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public void invalidateText() {
        if (controller != null) {
            controller.setPendingRedraw(true);
        }
        invalidatePages();
    }

    public void flushLayout() {
        if (layoutPending) {
            rebuildPageViews();
        }
    }

    public void refreshLayout() {
        relayout();
        onLayoutFinished();
    }

    protected void onLayoutFinished() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.onLayoutFinished();
            }
        }
    }

    protected void onTextLayoutChanged(boolean pagesChanged, boolean layoutDeferred, boolean navigating,
            float oldRate) {
        onPagesChanged();
    }

    public void refreshTextLayout() {
        invalidateLayout();
        flushLayout();
    }

    public void refreshParagraphLayout() {
        refreshTextLayout();
    }

    public void refreshOverlays() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.invalidateChildren();
            }
        }
    }

    public void refreshFrames() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.refreshFrames();
            }
        }
    }

    public void updateMarkup() {
        if (controller != null && delegate != null) {
            controller.setMarkupVisible(controller.isMarkupVisible());
        }
        invalidatePages();
    }

    public void refreshRevisions(boolean relayout) {
        if (relayout) {
            relayout();
        } else {
            invalidatePages();
        }
    }

    public void refreshSpelling() {
        invalidatePages();
    }

    public void refreshAfterReview() {
        selectedTrackChange = null;
        relayout();
    }

    public void refreshToolbar() {
        if (editListener != null) {
            editListener.refreshSelectionState();
        }
    }

    public void refreshEditState(boolean editing) {
        // The host is told only of a change: it answers by setting the mode again.
        boolean changed = editMode != editing;
        editMode = editing;
        if (changed && editListener != null) {
            editListener.onEditModeChanged();
        }
    }

    // ------------------------------------------------------------------ scale and units

    public float getPixelsPerLogicalUnit_() {
        return pixelsPerLogicalUnit;
    }

    public void setPixelsPerLogicalUnit_(float value) {
        if (value > 0f && value != pixelsPerLogicalUnit) {
            pixelsPerLogicalUnit = value;
            if (controller != null) {
                controller.setZoom(value);
            }
            relayoutPages();
        }
    }

    public float scaleValue(float logical) {
        return logical * pixelsPerLogicalUnit;
    }

    public double toLogical(double pixels) {
        return pixels / pixelsPerLogicalUnit;
    }

    public double pixelsToLogical(double pixels) {
        return toLogical(pixels);
    }

    /** Pixels to points, at 160 pixels per inch scaled by the display density. */
    public double pixelsToPoints(int pixels) {
        float dpi = getResources().getDisplayMetrics().densityDpi;
        return pixels * 72.0 / (dpi > 0 ? dpi : 160f);
    }

    public double inchesToPixels(double inches) {
        return inches * 72.0 * pixelsPerLogicalUnit;
    }

    public float getPageScale() {
        PageSection page = controller != null && controller.pageCount() > 0 ? controller.pageAt(0) : null;
        float pageWidth = pageWidthPixels(page);
        return pageWidth > 0 && getWidth() > 0 ? Math.min(1.0f, getWidth() / pageWidth) : 1.0f;
    }

    public float getMinimumScale() {
        return getPageScale();
    }

    public float scaleZoom(float zoom) {
        return zoom * pixelsPerLogicalUnit;
    }

    public int getVisibleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected void setRightInset(double inset) {
        rightInset = inset;
    }

    public Point2F toScreenPoint(FloatPoint point) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point2F(location[0] + scaleValue(point.x) - getScrollX(),
                location[1] + scaleValue(point.y) - getScrollY());
    }

    public Point2F toViewPoint(FloatPoint point) {
        return new Point2F(scaleValue(point.x) - getScrollX(), scaleValue(point.y) - getScrollY());
    }

    public void beginZoom() {
        zooming = true;
        savedScale = pixelsPerLogicalUnit;
    }

    public void endZoom() {
        zooming = false;
        if (savedScale > 0f) {
            setPixelsPerLogicalUnit_(savedScale);
        }
    }

    protected void onZoomChanged(boolean fromGesture, boolean layoutDeferred, boolean navigating,
            float oldRate) {
        relayoutPages();
    }

    public void onZoomChanged() {
        onZoomChanged(false, false, false, pixelsPerLogicalUnit);
    }

    public void onZoomApplied() {
        relayoutPages();
        invalidatePages();
    }

    public void fitToWidth() {
        PageSection page = controller != null && controller.pageCount() > 0 ? controller.pageAt(0) : null;
        if (page != null && page.getFullHeight() > 0 && getWidth() > 0) {
            setPixelsPerLogicalUnit_(getWidth() / page.getFullHeight());
        }
    }

    public void restoreZoom() {
        if (savedScale > 0f) {
            setPixelsPerLogicalUnit_(savedScale);
        }
    }

    public void applyEditingLayout() {
        editMode = true;
        // Laid out again only on the switch: the relayout tells the host, which asks for the
        // editing layout again.
        if (!editingLayout) {
            editingLayout = true;
            relayout();
        }
    }

    public void applyViewingLayout() {
        editMode = false;
        editingLayout = false;
        relayout();
    }

    public void onBeforeResize() {
        savedScale = pixelsPerLogicalUnit;
    }

    public void onAfterResize() {
        relayoutPages();
    }

    public void setContentFrame(FloatRect frame) {
        bounds = new RectF(frame.left, frame.top, frame.right, frame.bottom);
        relayoutPages();
    }

    public void setContentOffsetX(int x) {
        scrollToHorizontal(x);
    }

    public void setContentOffsetY(int y) {
        scrollToVertical(y);
    }

    protected void scrollToOffset(int x, int y) {
        scrollTo(x, y);
    }

    public void scrollToPoint(float x, float y) {
        scrollTo((int) (x - getWidth() / 2f), (int) (y - getHeight() / 2f));
    }

    public void stopScrolling() {
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolls so that the start of range shows, with margin pixels above it. */
    public void scrollToRange(CursorRange range, boolean animate) {
        if (range == null || controller == null) {
            return;
        }
        TextCursor start = range.getStart();
        PageSection page = controller.pageForPosition(start, false);
        FloatPoint point = controller.caretPoint(start, false);
        if (page == null || point == null) {
            return;
        }
        int y = (int) (getPageOffset(page.index) + scaleValue(point.y));
        if (animate) {
            animateScrollTo(getScrollX(), y);
        } else {
            scrollToVertical(y);
        }
    }

    public void scrollToSelection(boolean animate, boolean center, boolean horizontal, float margin) {
        scrollToSelection(animate, center, horizontal, true, margin);
    }

    public void scrollToSelection(boolean animate, boolean center, boolean horizontal, boolean vertical,
            float margin) {
        if (controller == null || !vertical) {
            return;
        }
        CursorRange selection = controller.getSelection();
        if (selection == null) {
            return;
        }
        PageSection page = controller.pageForPosition(selection.getStart(), false);
        FloatPoint point = controller.caretPoint(selection.getStart(), false);
        if (page == null || point == null) {
            return;
        }
        int y = (int) (getPageOffset(page.index) + scaleValue(point.y));
        int top = getScrollY();
        int bottom = top + getHeight();
        if (center) {
            y -= getHeight() / 2;
        } else if (y >= top + margin && y <= bottom - margin) {
            return;
        } else {
            y -= (int) margin;
        }
        if (animate) {
            animateScrollTo(horizontal ? (int) scaleValue(point.x) : getScrollX(), y);
        } else {
            scrollToVertical(y);
        }
    }

    public void setCursorAndScrollToPosition(TextCursor position) {
        if (controller == null || position == null) {
            return;
        }
        controller.setCaret(position);
        controller.setSelection(new CursorRange(position, position));
        scrollToSelection(false, true, false, 0f);
    }

    // ------------------------------------------------------------------ printing

    /** Lays out page index for printing; false when the document has no such page. */
    public boolean layoutPrintPage(int index, float widthInches, float heightInches, boolean portrait,
            int dpi) {
        if (controller == null || index < 0 || index >= controller.pageCount()) {
            return false;
        }
        PageSection page = controller.loadPage(index, true);
        return page != null;
    }

    /** Draws page index onto canvas, scaled to fill the canvas width. */
    public void drawPrintPage(Canvas canvas, int index) {
        CoreTextPageView view = getPageViewAt(index);
        if (view == null) {
            return;
        }
        int save = canvas.save();
        float width = view.getWidth();
        if (width > 0) {
            float scale = canvas.getWidth() / width;
            canvas.scale(scale, scale);
        }
        view.draw(canvas);
        canvas.restoreToCount(save);
    }

    // ------------------------------------------------------------------ editing state

    public TextDocument getDocument() {
        return document;
    }

    protected boolean isEditable() {
        return controller != null && controller.editAllowed && !controller.isLocked();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isTextEditing() {
        return editMode;
    }

    public boolean isShapeSelected() {
        return selectedFrame != null;
    }

    public boolean canBeginEditing() {
        return isEditable();
    }

    public boolean beginEditing() {
        if (!canBeginEditing()) {
            return false;
        }
        editMode = true;
        if (editListener != null) {
            editListener.onEditModeChanged();
        }
        return true;
    }

    public boolean endEditing() {
        boolean wasEditing = editMode;
        editMode = false;
        hideSoftKeyboard();
        if (wasEditing && editListener != null) {
            editListener.onEditModeChanged();
        }
        return wasEditing;
    }

    public void endTextEditing() {
        endEditing();
    }

    public void pauseEditing() {
        finishComposing();
        hideSoftKeyboard();
    }

    public void releaseEditor() {
        endEditing();
        clearSelection();
    }

    public void activate() {
        beginEditing();
        requestEditingFocus();
    }

    public void requestEditingFocus() {
        requestFocus();
    }

    public boolean showSoftKeyboard() {
        if (!isEditable()) {
            return false;
        }
        InputMethodManager imm = getInputMethodManager();
        boolean shown = imm != null && imm.showSoftInput(this, 0);
        if (shown && editListener != null) {
            editListener.onKeyboardShown();
        }
        return shown;
    }

    public void showKeyboard() {
        requestEditingFocus();
        showSoftKeyboard();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = getInputMethodManager();
        if (imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0) && editListener != null) {
            editListener.onKeyboardHidden();
        }
    }

    private InputMethodManager getInputMethodManager() {
        InputMethodManager imm = editListener != null ? editListener.getInputMethodManager() : null;
        return imm != null ? imm
                : (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (editListener != null) {
            editListener.onScrollChanged();
        }
    }

    public void showCursor() {
        setCursorVisible(true);
    }

    public void setCursorVisible(boolean visible) {
        cursorVisible = visible;
        invalidatePages();
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    /** While suspended, typed input is dropped (a dialog or the search bar has the keyboard). */
    public void setInputSuspended(boolean suspended) {
        inputSuspended = suspended;
        if (suspended) {
            cancelPendingInput();
        }
    }

    public void cancelPendingInput() {
        composing.clear();
        composingStart = -1;
    }

    /** A document with no text gets an empty paragraph so the caret has somewhere to be. */
    public void ensureParagraph() {
        if (controller != null && controller.isEmptyDocument() && isEditable()) {
            controller.insertText("\r");
            controller.setCaret(document.getFirstCursor());
        }
    }

    public boolean isReviewing() {
        return controller != null && controller.isMarkupVisible();
    }

    public boolean showsChangeBalloons() {
        return isReviewing();
    }

    public boolean isCommentsPaneShown() {
        return isReviewing() && pageShadow;
    }

    public boolean isRevealingHiddenText() {
        return showParagraphMarks;
    }

    public boolean drawsParagraphMarkers() {
        return showParagraphMarks || (delegate != null && delegate.getDrawParagraphMarkers());
    }

    public void setShowParagraphMarks(boolean show) {
        showParagraphMarks = show;
        if (delegate != null) {
            delegate.setDrawParagraphMarkers(show);
        }
        invalidatePages();
    }

    public void stopTracking() {
        if (controller != null) {
            controller.setTrackingChanges(false);
        }
    }

    public void cancelTasks() {
        cancelPendingInput();
        setSelectionHandlesVisible(false);
    }

    public void releaseResources() {
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.releaseBitmap();
            }
        }
        if (offscreenBitmap != null) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
    }

    public void onMenuVisibilityChanged(boolean visible) {
        if (visible) {
            hideContextMenu();
        }
    }

    protected float getAccumulatedRotation() {
        return accumulatedRotation;
    }

    protected boolean isScrollable() {
        return true;
    }

    protected boolean isTouchEnabled() {
        return true;
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    protected boolean handleGesture(MotionEvent event) {
        return isScrollable() && super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        touchActive = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        lastTouchPoint = new Point2F(event.getX() + getScrollX(), event.getY() + getScrollY());
        if (action == MotionEvent.ACTION_DOWN) {
            tapDownX = event.getX();
            tapDownY = event.getY();
        } else if (action == MotionEvent.ACTION_UP && isEditable()) {
            // A tap (no movement past the touch slop) puts the caret under the finger.
            float dx = event.getX() - tapDownX;
            float dy = event.getY() - tapDownY;
            if (dx * dx + dy * dy <= touchSlop * touchSlop) {
                setInsertionPointFromPoint(FloatPointFactory.create(lastTouchPoint.x, lastTouchPoint.y));
                requestEditingFocus();
            }
        }
        return handleGesture(event);
    }

    private float tapDownX;
    private float tapDownY;

    protected void onTextDetached() {
        clearSelection();
    }

    /** The on-screen top and bottom of this view, as { top, bottom }. */
    public int[] getScrollViewAbsoluteTopandBottom() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new int[] { location[1], location[1] + getHeight() };
    }

    public void setScrollContainer(View container) {
        scrollContainer = container;
    }

    // ------------------------------------------------------------------ selection

    public void select(CursorRange range, boolean showHandles, boolean scroll) {
        if (controller == null || range == null) {
            return;
        }
        controller.setSelection(range);
        controller.setCaret(range.getEnd());
        setSelectionHandlesVisible(showHandles && !range.isEmpty());
        if (scroll) {
            scrollToRange(range, false);
        }
        notifySelectionChanged();
    }

    /** Tells the host about the new selection; the host then refreshes the handles. */
    private void notifySelectionChanged() {
        if (editListener != null) {
            editListener.onTextSelected();
        } else {
            updateSelectionUi();
        }
    }

    public void clearSelection() {
        if (controller != null) {
            TextCursor caret = controller.getCaret();
            if (caret != null) {
                controller.setSelection(new CursorRange(caret, caret));
            }
        }
        clearSelectionMarkers();
    }

    void clearSelectionMarkers() {
        setSelectionHandlesVisible(false);
        invalidatePages();
        if (editListener != null) {
            editListener.onSelectionCleared();
        }
    }

    /** Selects the whole text, keeping the current selection for restoreSelection. */
    protected void selectAllTemporarily() {
        if (controller == null) {
            return;
        }
        savedSelection = controller.getSelection();
        controller.setSelection(document.createRange(0, document.getLength()));
    }

    protected void restoreSelection() {
        if (controller != null && savedSelection != null) {
            controller.setSelection(savedSelection);
            savedSelection = null;
        }
    }

    public boolean hasTextSelection() {
        CursorRange selection = controller != null ? controller.getSelection() : null;
        return selection != null && !selection.isEmpty();
    }

    public boolean hasTableSelection() {
        return activeTable != null && hasTextSelection();
    }

    public boolean hasCellSelection() {
        return activeTable != null && !hasTextSelection();
    }

    public boolean hasInlineShapeSelection() {
        return selectedFrame != null;
    }

    public HeaderFooterSelection getSelectedBlock() {
        return selectedBlock;
    }

    public CursorRange getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(CursorRange range) {
        searchRange = range;
        invalidatePages();
    }

    public FloatPoint getSelectionDragPoint() {
        return selectionDragPoint;
    }

    public boolean isDraggingSelection() {
        return draggingSelection;
    }

    public boolean isDraggingEnd() {
        return draggingEnd;
    }

    /** Whether the caret sits at the start of a paragraph. */
    public boolean isCursorAtBlock() {
        TextCursor caret = controller != null ? controller.getCaret() : null;
        return caret != null && caret.isAtParagraphStart();
    }

    public boolean isCursorAtBlockEnd() {
        return controller != null && controller.isAtParagraphEnd();
    }

    public void setLastTouchPoint(Point2F point) {
        lastTouchPoint = point;
    }

    public void setSelectionHandlesVisible(boolean visible) {
        selectionHandlesVisible = visible;
        updateSelectionHandles();
    }

    public void updateSelectionHandles() {
        invalidatePages();
    }

    public void updateSelectionUi() {
        updateSelectionHandles();
        refreshToolbar();
    }

    public void hideContextMenu() {
        hideSelectionMenu();
    }

    public void hideSelectionMenu() {
        if (selectionMenu != null) {
            selectionMenu.dismiss();
            selectionMenu = null;
        }
    }

    public float getCursorHandleWidth() {
        return 2.0f * getResources().getDisplayMetrics().density;
    }

    /** Moves the caret by delta characters; extend keeps the selection anchor. */
    public void moveCursor(boolean extend, int delta) {
        if (controller == null) {
            return;
        }
        TextCursor caret = controller.getCaret();
        int target = Math.max(0, Math.min(document.getLength(), caret.getOffset() + delta));
        CursorRange range = document.createRange(target, target);
        if (extend) {
            CursorRange selection = controller.getSelection();
            int anchor = selection == null ? caret.getOffset()
                    : selection.getStart().getOffset() == caret.getOffset() ? selection.getEnd().getOffset()
                    : selection.getStart().getOffset();
            range = document.createRange(Math.min(anchor, target), Math.max(anchor, target));
        }
        controller.setCaret(document.createRange(target, target).getStart());
        controller.setSelection(range);
        notifySelectionChanged();
    }

    public FrameView getActiveFrame() {
        return selectedFrame;
    }

    public void setSelectedFrame(FrameView frame) {
        selectedFrame = frame;
        if (frameListener != null) {
            frameListener.onNotesChanged(frame);
        }
    }

    public boolean isFormatPainterActive() {
        return formatPainterActive;
    }

    public void cancelFormatPainter() {
        formatPainterActive = false;
    }

    public void setSelectedTrackChange(TrackChangeBubble change) {
        selectedTrackChange = change;
        invalidatePages();
    }

    public void acceptChange() {
        resolveChange(true);
    }

    public void rejectChange() {
        resolveChange(false);
    }

    /** Keeps (accept) or drops (reject) the selected tracked change's text. */
    private void resolveChange(boolean accept) {
        TrackChangeBubble change = selectedTrackChange;
        if (change == null || controller == null || !controller.isMarkupEditable()) {
            return;
        }
        CursorRange range = change.trackChange.getRangeRef();
        for (CoreTextPageView view : pageViews) {
            if (view != null && view.pageModel != null) {
                view.pageModel.removeTrackChanges(range);
            }
        }
        if (!accept) {
            controller.delete(range);
        }
        selectedTrackChange = null;
        refreshAfterReview();
    }

    public void commentsChanged() {
        refreshRevisions(false);
    }

    public void requestTableProperties() {
        if (activeTable != null) {
            refreshToolbar();
        }
    }

    public void notifyClipboardRequest() {
        refreshToolbar();
    }

    /** The hyperlink of the text under the point (content pixels), or null where there is none. */
    public com.valroro.o2.formula.HyperlinkedShape findHyperlinkAt(FloatPointFactory point) {
        if (controller == null || document == null) {
            return null;
        }
        int index = pageIndexAt(point.y);
        if (index == Integer.MAX_VALUE || index >= controller.pageCount()) {
            return null;
        }
        PageSection page = controller.pageAt(index);
        CoreTextPageView view = getPageViewAt(index);
        float left = view != null ? view.getLeft() : 0f;
        FloatPoint local = FloatPoint.of((float) toLogical(point.x - left),
                (float) toLogical(point.y - getPageOffset(index)));
        int offset = LayoutEngine.offsetAtPoint(local, page, new com.valroro.collect.BooleanHolder(false));
        return document.getCursorAt(offset).getCharStyle();
    }

    public boolean containsPoint(FloatPointFactory point) {
        return point.x >= getLeft() && point.x < getRight() && point.y >= getTop() && point.y < getBottom();
    }

    public void setInsertionPointFromPoint(FloatPointFactory point) {
        if (controller == null) {
            return;
        }
        int index = pageIndexAt(point.y);
        if (index == Integer.MAX_VALUE) {
            index = Math.max(pageViews.length - 1, 0);
        }
        PageSection page = index < controller.pageCount() ? controller.pageAt(index) : null;
        CoreTextPageView view = getPageViewAt(index);
        float left = view != null ? view.getLeft() : 0f;
        float top = (float) getPageOffset(index);
        // From content pixels to the page's logical units.
        controller.moveCaretTo(FloatPoint.of((float) toLogical(point.x - left), (float) toLogical(point.y - top)), page);
        TextCursor caret = controller.getCaret();
        controller.setSelection(new CursorRange(caret, caret));
        notifySelectionChanged();
    }

    // ------------------------------------------------------------------ text input

    public boolean insertText(String text) {
        if (inputSuspended || controller == null || !isEditable()) {
            return false;
        }
        boolean relaid = controller.insertText(text);
        if (relaid) {
            rebuildPageViews();
        }
        invalidatePages();
        if (editListener != null) {
            editListener.onTextInserted();
        }
        return true;
    }

    public void insertTab() {
        insertText("\t");
    }

    public void insertTabStop() {
        insertText("\u008a");
    }

    public void insertPageBreak() {
        insertText("\f");
    }

    public void insertColumnBreak() {
        insertText("\u000e");
    }

    public void insertContinuousSectionBreak() {
        insertText("\u000c");
        relayout();
    }

    public void insertNextPageSectionBreak() {
        insertText("\f");
        relayout();
    }

    /** The host asks for the note's kind and text, then inserts it. */
    public void insertNote() {
        if (editListener != null && isEditable()) {
            editListener.showInsertNoteDialog(controller);
        }
    }

    public boolean commitInput(CharSequence text, int newCursorPosition) {
        if (composingStart >= 0) {
            deleteComposing();
        }
        return insertText(text.toString());
    }

    public boolean deleteAroundCursor(int before, int after) {
        if (controller == null || !isEditable()) {
            return false;
        }
        int caret = controller.getCaret().getOffset();
        int start = Math.max(0, caret - before);
        int end = Math.min(document.getLength(), caret + after);
        if (end > start) {
            controller.delete(document.createRange(start, end));
            invalidateText();
            if (editListener != null) {
                editListener.onContentEdited();
            }
        }
        return true;
    }

    public boolean beginBatchEdit() {
        batchDepth++;
        return true;
    }

    public boolean endBatchEdit() {
        if (batchDepth > 0 && --batchDepth == 0) {
            invalidateText();
        }
        return true;
    }

    public boolean finishComposing() {
        composing.clear();
        composingStart = -1;
        return true;
    }

    private void deleteComposing() {
        int end = composingStart + composing.length();
        if (composing.length() > 0 && controller != null) {
            controller.delete(document.createRange(composingStart, end));
        }
        composing.clear();
        composingStart = -1;
    }

    public boolean setComposingInput(CharSequence text, int newCursorPosition) {
        if (controller == null) {
            return false;
        }
        if (composingStart >= 0) {
            deleteComposing();
        }
        int start = controller.getCaret().getOffset();
        if (!insertText(text.toString())) {
            return false;
        }
        composingStart = start;
        composing.append(text);
        return true;
    }

    public boolean setComposingRange(int start, int end) {
        if (controller == null || end < start) {
            return false;
        }
        composing.clear();
        composing.append(controller.textOf(document.createRange(start, end)));
        composingStart = start;
        return true;
    }

    public boolean setEditSelection(int start, int end) {
        if (controller == null) {
            return false;
        }
        int length = document.getLength();
        start = Math.max(0, Math.min(start, length));
        end = Math.max(0, Math.min(end, length));
        CursorRange range = document.createRange(Math.min(start, end), Math.max(start, end));
        controller.setSelection(range);
        controller.setCaret(document.createRange(end, end).getStart());
        notifySelectionChanged();
        return true;
    }

    public CharSequence selectedText(int flags) {
        CursorRange selection = controller != null ? controller.getSelection() : null;
        return selection == null || selection.isEmpty() ? null : controller.textOf(selection);
    }

    public CharSequence textBeforeCursor(int n, int flags) {
        if (controller == null) {
            return "";
        }
        int caret = controller.getCaret().getOffset();
        return controller.textOf(document.createRange(Math.max(0, caret - n), caret));
    }

    public CharSequence textAfterCursor(int n, int flags) {
        if (controller == null) {
            return "";
        }
        int caret = controller.getCaret().getOffset();
        return controller.textOf(document.createRange(caret, Math.min(document.getLength(), caret + n)));
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return isEditable();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new EditorInputConnection(this, true);
    }

    // ------------------------------------------------------------------ clipboard

    public void copy() {
        CharSequence text = selectedText(0);
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        }
    }

    public void cut() {
        if (hasTextSelection() && isEditable()) {
            copy();
            controller.delete(controller.getSelection());
            invalidateText();
            if (editListener != null) {
                editListener.onContentEdited();
            }
        }
    }

    public void paste() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(getContext());
            if (text != null) {
                insertText(text.toString());
            }
        }
    }

    // ------------------------------------------------------------------ character format

    /** The character format at the caret, or the pending one set for the next typed text. */
    public CharacterProperties getCharacterProperties() {
        if (controller == null) {
            return null;
        }
        CharacterProperties pending = controller.getPendingStyle();
        return pending != null ? pending : controller.styleAt(controller.getCaret());
    }

    public CharacterProperties getCellCharacterProperties() {
        return getCharacterProperties();
    }

    /** Sets one attribute on the selected text, or on the format of the next typed text. */
    private void applyCharacterChange(CharacterChange change, Boolean relayout) {
        if (controller == null || !isEditable()) {
            return;
        }
        // Only the changed attribute is set; setPendingStyle merges it into the pending style.
        CharacterProperties style = new CharacterProperties();
        change.apply(style);
        CursorRange selection = controller.getSelection();
        if (selection != null && !selection.isEmpty()) {
            document.applyStyle(selection.getStart(), selection.getEnd(), style);
        } else {
            controller.setPendingStyle(style);
        }
        if (relayout == null || relayout.booleanValue()) {
            refreshTextLayout();
        } else {
            invalidateText();
        }
        if (editListener != null) {
            editListener.onTextChanged();
        }
    }

    private interface CharacterChange {
        void apply(CharacterProperties style);
    }

    private static TriState triState(boolean value) {
        return value ? TriState._true : TriState._false;
    }

    public TriState getBoldState() {
        CharacterProperties p = getCharacterProperties();
        return p != null ? triState(p.isBold()) : TriState._false;
    }

    public TriState getItalicState() {
        CharacterProperties p = getCharacterProperties();
        com.valroro.collect.BooleanHolder holder = new com.valroro.collect.BooleanHolder(false);
        return p != null && p.checkItalic(holder) ? triState(holder.getValue()) : TriState._false;
    }

    public TriState getUnderlineState() {
        CharacterProperties p = getCharacterProperties();
        com.valroro.collect.BooleanHolder holder = new com.valroro.collect.BooleanHolder(false);
        return p != null && p.checkUnderline(holder) ? triState(holder.getValue()) : TriState._false;
    }

    public void setBold(final boolean bold, Boolean relayout) {
        applyCharacterChange(style -> style.setBold(bold), relayout);
    }

    public void setItalic(final boolean italic, Boolean relayout) {
        applyCharacterChange(style -> style.setItalic(italic), relayout);
    }

    public void setUnderline(final boolean underline, Boolean relayout) {
        applyCharacterChange(style -> style.setUnderline(underline), relayout);
    }

    public void toggleBold(Boolean relayout) {
        setBold(getBoldState() != TriState._true, relayout);
    }

    public void toggleItalic(Boolean relayout) {
        setItalic(getItalicState() != TriState._true, relayout);
    }

    public void toggleUnderline(Boolean relayout) {
        setUnderline(getUnderlineState() != TriState._true, relayout);
    }

    public void toggleStrikethrough(Boolean relayout) {
        CharacterProperties p = getCharacterProperties();
        com.valroro.collect.BooleanHolder holder = new com.valroro.collect.BooleanHolder(false);
        final boolean strike = !(p != null && p.checkStrike(holder) && holder.getValue());
        applyCharacterChange(style -> style.setStrike(strike), relayout);
    }

    public void setFontName(final String name, Boolean relayout) {
        applyCharacterChange(style -> style.setFontName(new com.valroro.collect.TextString(name)), relayout);
    }

    public void setFontSize(final float size, Boolean relayout) {
        applyCharacterChange(style -> style.setFontSize((double) size), relayout);
    }

    public void setTextColour(final int colour, Boolean relayout) {
        applyCharacterChange(style -> style.setColor(colour), relayout);
    }

    public void setHighlight(int colour, Boolean relayout) {
        setHighlightColour(colour, relayout);
    }

    public void setHighlightColour(final int colour, Boolean relayout) {
        applyCharacterChange(style -> style.setHighlight(colour), relayout);
    }

    // ------------------------------------------------------------------ paragraph format

    public Paragraph2 getParagraphProperties() {
        return controller != null ? controller.paragraphPropertiesAt(controller.getCaret()) : null;
    }

    public Paragraph2 getCurrentParagraph() {
        return getParagraphProperties();
    }

    public PresentationTypes.TextAlignment getParagraphAlignment() {
        Paragraph2 p = getParagraphProperties();
        PresentationTypes.TextAlignment alignment = p != null ? p.getAlignmentRaw() : null;
        return alignment != null ? alignment : PresentationTypes.TextAlignment._ta_left;
    }

    /** The current paragraph's area: its indents across the page, in logical units. */
    public FloatRect getParagraphFrame() {
        Paragraph2 p = getParagraphProperties();
        PageSection page = controller != null && controller.getCaret() != null
                ? controller.pageForPosition(controller.getCaret(), false) : null;
        float width = page != null ? page.getTextWidth() : (float) toLogical(getWidth());
        float start = p != null ? (float) p.getStartIndent() : 0f;
        float end = p != null ? (float) p.getEndIndent() : 0f;
        return FloatRect.of(start, 0f, Math.max(0f, width - start - end), 0f);
    }

    /** Applies a change to a copy of the selected paragraphs' format and writes it back. */
    private void applyParagraphChange(ParagraphChange change, Boolean relayout) {
        if (controller == null || !isEditable()) {
            return;
        }
        Paragraph2 current = getParagraphProperties();
        if (current == null) {
            return;
        }
        Paragraph2 format = document.newAttributes();
        format.copyFrom(current, false);
        change.apply(format);
        CursorRange selection = controller.getSelection();
        if (selection == null || selection.isEmpty()) {
            TextCursor caret = controller.getCaret();
            selection = new CursorRange(caret, caret);
        }
        document.setParagraphFormat(selection, format);
        if (relayout == null || relayout.booleanValue()) {
            refreshParagraphLayout();
        } else {
            invalidateText();
        }
        if (editListener != null) {
            editListener.onTextChanged();
        }
    }

    private interface ParagraphChange {
        void apply(Paragraph2 format);
    }

    public void alignLeft(Boolean relayout) {
        applyParagraphChange(p -> p.setAlignment(PresentationTypes.TextAlignment._ta_left), relayout);
    }

    public void alignRight(Boolean relayout) {
        applyParagraphChange(p -> p.setAlignment(PresentationTypes.TextAlignment._ta_right), relayout);
    }

    public void alignCenter(Boolean relayout) {
        applyParagraphChange(p -> p.setAlignment(PresentationTypes.TextAlignment._ta_center), relayout);
    }

    public void alignJustified(Boolean relayout) {
        applyParagraphChange(p -> p.setAlignment(PresentationTypes.TextAlignment._ta_justified), relayout);
    }

    public void justify(Boolean relayout) {
        alignJustified(relayout);
    }

    /** Half an inch, the default indent step. */
    private static final double INDENT_STEP = 36.0;

    public void increaseIndent(Boolean relayout) {
        changeIndent(INDENT_STEP, relayout);
    }

    public void decreaseIndent(Boolean relayout) {
        changeIndent(-INDENT_STEP, relayout);
    }

    private void changeIndent(double step, Boolean relayout) {
        if (controller == null || !isEditable()) {
            return;
        }
        CursorRange selection = controller.getSelection();
        if (selection == null) {
            return;
        }
        document.increaseIndent(selection, step);
        if (relayout == null || relayout.booleanValue()) {
            refreshParagraphLayout();
        }
    }

    public void applyBullets(boolean numbered, Boolean relayout) {
        setListType(numbered ? ParagraphListType._pls_numbered
                : ParagraphListType._pls_bulleted, relayout);
    }

    public void applyNumbering(boolean bulleted, Boolean relayout) {
        setListType(bulleted ? ParagraphListType._pls_bulleted
                : ParagraphListType._pls_numbered, relayout);
    }

    public void toggleBullets(boolean numbered, Boolean relayout) {
        Paragraph2 p = getParagraphProperties();
        if (p != null && p.getListType() == ParagraphListType._pls_bulleted) {
            removeList(relayout);
        } else {
            applyBullets(numbered, relayout);
        }
    }

    public void toggleNumbering(boolean bulleted, Boolean relayout) {
        Paragraph2 p = getParagraphProperties();
        if (p != null && p.isNumbered()) {
            removeList(relayout);
        } else {
            applyNumbering(bulleted, relayout);
        }
    }

    public void removeList(Boolean relayout) {
        setListType(ParagraphListType._pls_none, relayout);
    }

    private void setListType(final ParagraphListType type, Boolean relayout) {
        applyParagraphChange(p -> p.applyListType(type), relayout);
    }

    public void setLineSpacingMultiple(final float multiple, Boolean relayout) {
        applyParagraphChange(p -> p.ensureBorder().setLineSpacingMultiple(multiple), relayout);
    }

    public void setLineSpacingExact(final float points, Boolean relayout) {
        applyParagraphChange(p -> p.ensureLineSpacing().setSpacing(points, true), relayout);
    }

    public void setLineSpacingPoints(final float points, Boolean relayout) {
        applyParagraphChange(p -> p.ensureBorder().setLineSpacingPoints(points), relayout);
    }

    public void setSpaceBefore(final float points, Boolean relayout) {
        applyParagraphChange(p -> p.ensureBorder().setSpaceBefore(points), relayout);
    }

    public void setSpaceAfter(final float points, Boolean relayout) {
        applyParagraphChange(p -> p.ensureBorder().setSpaceAfter(points), relayout);
    }

    /** Space before the paragraph in points; fallback when it sets none. */
    public float getSpaceBefore(Paragraph2 paragraph, float fallback) {
        ParagraphSpacing spacing = paragraph != null ? paragraph.getEffectiveBorder() : null;
        return spacing != null ? (float) spacing.getSpaceBefore() : fallback;
    }

    public float getSpaceAfter(Paragraph2 paragraph, float fallback) {
        ParagraphSpacing spacing = paragraph != null ? paragraph.getEffectiveBorder() : null;
        return spacing != null ? (float) spacing.getSpaceAfter() : fallback;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rtl, Boolean relayout) {
        rightToLeft = rtl;
        setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        if (relayout == null || relayout.booleanValue()) {
            refreshParagraphLayout();
        }
    }

    public void setRightToLeft() {
        setRightToLeft(true, Boolean.TRUE);
    }

    public void refreshLayoutDirection() {
        setLayoutDirection(rightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean fit, Boolean relayout) {
        autoFit = fit;
        if (relayout == null || relayout.booleanValue()) {
            refreshTextLayout();
        }
    }

    public int getColumnCountAtInsertionPoint() {
        return columnCount;
    }

    public void setColumnCountAtInsertionPoint(Integer count) {
        if (count != null && count.intValue() > 0) {
            columnCount = count.intValue();
            relayout();
        }
    }

    // ------------------------------------------------------------------ text frames (notes)

    public void onTextChanged() {
        refreshTextLayout();
    }

    public void refreshText() {
        invalidateText();
    }

    public boolean needsLayout() {
        return layoutPending;
    }

    public void applyLayout() {
        flushLayout();
    }

    public void syncBounds() {
        bounds = new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    /** Line height at the caret, in pixels. */
    public float getLineHeight() {
        TextCursor caret = controller != null ? controller.getCaret() : null;
        PageSection page = caret != null ? controller.pageForPosition(caret, false) : null;
        return page != null ? scaleValue(LayoutEngine.getLineHeight(caret, page, false)) : 0f;
    }

    public Bitmap getOffscreenBitmap() {
        return offscreenMode ? offscreenBitmap : null;
    }

    /** Offscreen mode renders the text into a bitmap that the owning shape draws rotated. */
    public void setOffscreenMode(boolean offscreen) {
        offscreenMode = offscreen;
        if (offscreen && getWidth() > 0 && getHeight() > 0) {
            offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(offscreenBitmap));
        } else if (!offscreen && offscreenBitmap != null) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
        for (CoreTextPageView view : pageViews) {
            if (view != null) {
                view.setOffscreenMode(offscreen);
            }
        }
    }

    public void setCameraMatrix(Matrix matrix) {
        cameraMatrix = matrix;
        invalidate();
    }

    // ------------------------------------------------------------------ Subscriber

    /** A selection event selects the text from its start to its end and scrolls to it. */
    @Override
    public void onEvent(BusEvent<?> event) {
        if (event instanceof SelectionEvent && controller != null) {
            SelectionEvent selection = (SelectionEvent) event;
            if (setEditSelection(selection.start, selection.end)) {
                scrollToRange(controller.getSelection(), false);
            }
        }
    }

    // ------------------------------------------------------------------ Editable (for the input method)

    private Editable buffer() {
        return composing;
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        buffer().replace(st, en, source, start, end);
        return this;
    }

    @Override
    public Editable replace(int st, int en, CharSequence text) {
        buffer().replace(st, en, text);
        return this;
    }

    @Override
    public Editable insert(int where, CharSequence text, int start, int end) {
        buffer().insert(where, text, start, end);
        return this;
    }

    @Override
    public Editable insert(int where, CharSequence text) {
        buffer().insert(where, text);
        return this;
    }

    @Override
    public Editable delete(int st, int en) {
        buffer().delete(st, en);
        return this;
    }

    @Override
    public Editable append(CharSequence text) {
        buffer().append(text);
        return this;
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        buffer().append(text, start, end);
        return this;
    }

    @Override
    public Editable append(char text) {
        buffer().append(text);
        return this;
    }

    @Override
    public void clear() {
        buffer().clear();
    }

    @Override
    public void clearSpans() {
        buffer().clearSpans();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        buffer().setFilters(filters);
    }

    @Override
    public InputFilter[] getFilters() {
        return buffer().getFilters();
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        buffer().getChars(start, end, dest, destoff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        buffer().setSpan(what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        buffer().removeSpan(what);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return buffer().getSpans(start, end, type);
    }

    @Override
    public int getSpanStart(Object tag) {
        return buffer().getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        return buffer().getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return buffer().getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return buffer().nextSpanTransition(start, limit, type);
    }

    @Override
    public int length() {
        return buffer().length();
    }

    @Override
    public char charAt(int index) {
        return buffer().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return buffer().subSequence(start, end);
    }

    @Override
    public String toString() {
        return buffer().toString();
    }

    /**
     * Selects the inline object on the page that shows it; null clears the selection.
     */
    public void setInlineRun(com.valroro.o2.formula.ShapeObject run) {
        PageSection page = run != null && controller != null
                ? controller.pageForPosition(run.createCursor(), false) : null;
        selectedBlock = page != null ? page.getComment(run) : null;
    }

    /** The text frame being edited, or null while editing the body text. */
    TextFrame activeTextFrame;

    /** Makes the frame the one being edited and puts the caret at the position. */
    public void activateTextFrame(TextFrame frame, TextCursor position) {
        activeTextFrame = frame;
        getActiveController().setCaret(position);
    }

    /** Puts the caret at a position inside a text frame of the page, making that frame active. */
    public void setCursorInFrame(TextCursor position, PageSection page) {
        TextFrame frame = page.findTextFrame(position, true);
        if (frame != null) {
            activateTextFrame(frame, position);
        } else {
            getActiveController().setCaret(position);
        }
    }

    public void setInlineShapeSelection(HeaderFooterSelection selection) {
        selectedBlock = selection;
    }
}
