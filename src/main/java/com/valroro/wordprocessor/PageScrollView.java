/*
 * Shows a document as one borderless, transparent page whose height follows its laid-out text,
 * inside a CoreTextScrollView. setupDocument zeroes the first block's margins and spacing, loads
 * the document, fixes the page width to the view's width and turns off automatic scaling. It then
 * sizes the page from its lines. computeContentHeight measures the page's lines, and
 * getTotalHeight, relayoutPages and layoutPage turn that measurement into the scroll extent and
 * the page frame. When the pages change, onPagesChanged repeats the relayout, resizing and layout
 * steps in that order.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.valroro.iphone.FloatPair;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.notes.DocumentEditorCallback;
import com.valroro.o2.formula.ParagraphBulletFormat;
import com.valroro.o2.formula.ParagraphSpacing;
import com.valroro.o2.formula.PageLayout;
import com.valroro.o2.formula.TextDocument;

public class PageScrollView extends CoreTextScrollView implements DocumentSettings {

	protected CoreTextPageView pageView;
	private boolean layoutDeferred = false;

	private boolean wrapToScreenWidth = false;

	public PageScrollView(Context context, ParagraphBulletFormat document, PageSection section, DocumentEditorCallback callback) {
		super(context);
		this.delegate = this;
		this.callback = callback;
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		this.section = section;
		setupDocument(document);
	}

	/**
	 * Finds the span from the lowest top to the highest bottom across the page's lines, adds half
	 * a point and divides by 72 to get inches. For example, a top of 10 and a bottom of 154 give
	 * (144 + 0.5) / 72, about 2.007 inches. With no page view the result is 0.5 / 72.
	 */
	private double computeContentHeight() {
		double top = 0;
		double bottom = 0;
		boolean first = true;
		if (pageView != null) {
			for (TabStopLayer line: pageView.pageModel.lines) {
				top = first ? line.bounds.top : Math.min(line.bounds.top, top);
				bottom = first ? line.bounds.bottom : Math.max(line.bounds.bottom, bottom);
				if (first) first = false;
			}
			bottom -= top;	// height measured from the topmost line
		}
		bottom += 0.5;	// round up by half a point
		return bottom / 72.0;	// points to inches
	}

	@Override
	protected int visiblePageCount() {
		return 1;
	}

	@Override
	protected boolean isLegacyGesture() {
		return false;
	}


	@Override
	ViewGroup getPageContainer() {
		return pageContainer;
	}

	void setupDocument(ParagraphBulletFormat document) {

		// The layout is refreshed before the first block is read, so the margins set next apply to
		// the current block layout.
		document.refreshLayout();

		PageLayout pageStyle = document.findBlockAt(0);

		setupMargins(document);
		pageStyle.setTopMargin(0);
		pageStyle.setBottomMargin(0);

		pageStyle.getOrCreateLeadFrame().setSecond(200);

		super.loadDocument(document);

		wrapToScreenWidth = false;

		// The page width is set to the view's current width, converted to points, and getWidth is
		// read at this moment.
		getDocumentController().setPageWidth((float)pixelsToPoints(getWidth()));

		getDocumentController().setAutoScale(false);

		bounds = new RectF(getLeft(), getTop(), getRight(), getBottom());

		pageView = getPageViewAt(0);

		pageView.setPageShadow(false);

		pageView.setBackgroundColor(Color.TRANSPARENT);
		setClipChildren(false);
		pageContainer.setBackgroundColor(Color.TRANSPARENT);
		pageContainer.setClipChildren(false);
		setPageHeight(computeContentHeight());
		relayoutPages();
	}

	@Override
	void layoutPage(CoreTextPageView pageView) {
		// The page is framed only once it has a model, at the full view width and the content
		// height in pixels.
		if (pageView.pageModel != null)
			pageView.setFrame(FloatRectHelper.create(0, 0, getWidth(), (float) getTotalHeight()));
	}

	@Override
	protected void onZoomChanged(boolean fromGesture, boolean layoutDeferred,
			boolean navigating, float oldRate) {

	}

	@Override
	public void relayoutPages() {
		// The scroll extent is the content width by the measured content height.
		offset = FloatPair.of(getContentWidth(), (float)getTotalHeight());
	}

	@Override
	protected void addPageView(CoreTextPageView pageView) {
		citrix.android.view.ViewGroup.addView(this.getPageContainer(), pageView, 0);
	}

	@Override
	public double getTotalHeight() {
		return inchesToPixels(computeContentHeight());
	}

	protected void deleteBackwardSafely() {
		scrollToOffset(0, getPageView().getHeight());
	}

	protected void scrollToOrigin() {
		scrollToOffset(0, 0);
	}

	protected void setPageGap(double value) {
		getDocument().findBlockAt(0).getOrCreateLeadFrame().setFirst(value);
	}

	protected void setPageHeight(double value) {
		getDocument().findBlockAt(0).getOrCreateLeadFrame().setSecond(value);
	}

	public String getDefaultPaperSize() {
		return null;
	}

	public ParagraphBulletFormat getDocument() {
		return (ParagraphBulletFormat) getDocumentController().getModel();
	}

	@Override
	public Context getDocumentContext() {
		return getContext();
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
		return false;
	}

	@Override
	public String getTrackChangesAuthorName() {
		// The constructor makes the view its own delegate, and in that case no author name is
		// reported.
		return delegate != this ? delegate.getTrackChangesAuthorName() : null;
	}

	@Override
	protected void resetLayout() {
		// Resets the page height to 60 through the first block's lead frame.
		setPageHeight(60.0);
	}

	@Override
	protected void onPagesChanged() {
		relayoutPages();
		setPageHeight(computeContentHeight());
		if (pageView != null) layoutPage(pageView);
	}

	@Override
	public boolean showSoftKeyboard() {
		// Selection markers are cleared only when the keyboard was actually shown.
		boolean b = super.showSoftKeyboard();
		if (b)
			clearSelectionMarkers();
		return b;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The page container fills the whole view, placed at the view's own origin.
		pageContainer.layout(0, 0, r - l, b - t);
	}

	@Override
	public void setDocumentWrapToScreenWidth(boolean b) {
	}

	@Override
	public void setDrawParagraphMarkers(boolean b) {}

	public void setLayoutDeferred(boolean value) {
		boolean prev = layoutDeferred;
		layoutDeferred = value;
	}

	@Override
	public void setTrackChangesAuthorName(String value) {
		// The name is forwarded only to a delegate other than this view; otherwise it is dropped.
		if (delegate != this) delegate.setTrackChangesAuthorName(value);
	}

	void setupMargins(TextDocument document) {

		PageLayout pageStyle = document.findBlockAt(0);

		ParagraphSpacing margins = pageStyle.getOrCreateTrailFrame();
		margins.setSpaceBefore(0);
		margins.setSpaceAfter(0);
		margins.setLineSpacingPoints(0);
		margins.setIndentPoints(0);
		pageStyle.setTrailFrame(margins);
	}

}
