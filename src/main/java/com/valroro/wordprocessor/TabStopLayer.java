package com.valroro.wordprocessor;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.TextCursor;
import com.valroro.wordprocessor.border.CellBorderMetrics;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A line of layout elements within a {@code PageSection}.
 */
public class TabStopLayer {

	/**
	 * The page owning this layer.
	 */
	public PageSection page;

	/**
	 * The position where this layer starts.
	 */
	public TextCursor startPosition;

	/**
	 * The position where this layer ends.
	 */
	public TextCursor endPosition;

	public boolean fullyLaidOut;

	/**
	 * The layout elements of this layer. See {@code LayoutElement}.
	 */
	public ArrayList<LayoutElement> elements;

	/**
	 * The bounds of this layer.
	 */
	public FloatRect bounds;

	public PageGeometry paragraph;

	/** False for the layer of a table cell, true for a page's own layers. */
	public boolean topLevel = true;

	/**
	 * Creates a new {@code TabStopLayer} attached to the specified page.
	 *
	 * @param page the page owning the new layer.
	 */
	public TabStopLayer(PageSection page) {
		this.page = page;
		this.elements = new ArrayList<LayoutElement>();
	}

	/**
	 * @return the height of this layer's bounds.
	 */
	public float getHeight() {
		// The constructor does not create bounds, so this and setBounds need it assigned first.
		return bounds.height();
	}

	/**
	 * Collects the bounds of the selectable elements that intersect the specified region and hands them
	 * to the frame as exclusions.
	 *
	 * @param formulaModel the frame receiving the exclusions.
	 * @param form0 the region of interest.
	 */
	void collectIntersections(com.valroro.layout.TextLayout formulaModel, ExtRectF form0) {
		// Exclusions are handed over only when at least one element intersects. Otherwise the
		// frame's earlier exclusions stay unchanged.
		ArrayList<FloatRect > exclusions = null;
		int count = elements.size();
		for (int i = 0; i < count; i++) {
			LayoutElement element = elements.get(i);

			// exclude any non-selectable content

			if (!element.isSelectable())
				continue;

			FloatRect form1 = element.getDisplayBounds();
			// The rect added to the list is whatever setIntersect leaves in form1.
			if (form1.setIntersect(form0, form1)) {
				if (exclusions == null)
					exclusions = new ArrayList();
				exclusions.add(form1);
			}
		}
		if (exclusions != null)
			formulaModel.setExclusions(exclusions);
	}

	/**
	 * Copies the specified rect into the bounds of this layer.
	 */
	public void setBounds(FloatRect rect) {
		bounds.set(rect);
	}

	/**
	 * Sets the vertical extent to cover all elements plus their border metrics. Example: an
	 * element from 100 to 120 with totalLeft 2 and totalTop 3 gives 98 to 123. With no elements
	 * the height collapses to zero at the current top.
	 */
	public void layoutBounds(PageSection section) {
		int count = elements.size();
		boolean bit = false;
		float minY = Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		// Starts at 0, so the resulting bottom is never below 0.
		float maxY = 0;
		float maxX = 0;
		for (int i = 0; i < count; i++) {
			LayoutElement element = elements.get(i);
			TextCursor cursor = element.getStartRange();
			// Every element needs a start cursor, and the section needs metrics.
			CellBorderMetrics metrics = new CellBorderMetrics(cursor.getCachedRun(), section.story);
			// When shouldSkipSpacing holds, no space is added above the element.
			float minimumInteritemSpacing = LayoutEngine.shouldSkipSpacing(metrics, cursor, section, this) ? 0f : metrics.totalLeft();
			float minimumLineSpacing = metrics.totalTop();
			float maximumInteritemSpacing = metrics.totalBottom();
			float maximumLineSpacing = metrics.totalRight();
			FloatRect tableRegion = element.getBounds();
			maxX = ActivationPolicyHandler.maxOf(maxX, ExtRectF.rightOf(tableRegion) + maximumInteritemSpacing);
			minX = ActivationPolicyHandler.minOf(minX, ExtRectF.leftOf(tableRegion) - maximumLineSpacing);
			maxY = ActivationPolicyHandler.maxOf(maxY, ExtRectF.bottomOf(tableRegion) + minimumLineSpacing);
			minY = ActivationPolicyHandler.minOf(minY, ExtRectF.topOf(tableRegion) - minimumInteritemSpacing);
			bit = true;
		}
		if (bit) {
			bounds.top = minY;
			bounds.bottom = maxY;
		}
		else
			bounds.bottom = bounds.top;
	}

	/**
	 * Appends the specified {@code PageCursor} to the elements of this layer.
	 */
	public void addElement(PageCursor placeholder) {
		elements.add(placeholder);
	}

	/**
	 * Appends the specified {@code BorderRun} to the elements of this layer.
	 */
	public void addBorderRun(BorderRun brun) {
		elements.add(brun);
	}

	/**
	 * @return the list of {@code LayoutElement}s of this layer.
	 */
	public ArrayList<LayoutElement> getElements() {
		return elements;
	}

	/**
	 * Returns the last element of this layer, or {@code null} if there is none.
	 */
	public LayoutElement getLastElement() {
		LayoutElement result = null;
		if (elements != null && elements.size() > 0)
			result = (LayoutElement)elements.get(elements.size() - 1);
		return result;
	}

	/**
	 * Returns the first element of this layer, or {@code null} if there is none.
	 */
	public LayoutElement getFirstElement() {
		LayoutElement result = null;
		if (elements != null && elements.size() > 0)
			result = (LayoutElement)elements.get(0);
		return result;
	}

	/**
	 * @return {@code true} if this layer holds at most one element, or if every element is flagged
	 * {@code dirty} and none is a {@code PageCursor} with a positive length; otherwise {@code false}.
	 */
	public boolean isSingleElement() {
		boolean result = true;
		if (elements.size() > 1) {
			Iterator<LayoutElement> i = (Iterator<LayoutElement>)elements.iterator();
			while (i.hasNext()) {
				LayoutElement layoutElement = (LayoutElement)i.next();
				if (layoutElement.dirty
						&& !(layoutElement instanceof PageCursor && ((PageCursor)layoutElement).getLength() > 0)) {
					continue;
				}
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Clears the elements of this layer.
	 */
	public void clearElements() {
		elements.clear();
	}

	/**
	 * Removes the last element of this layer.
	 *
	 * @return the removed element.
	 */
	public LayoutElement removeFirstElement() {
		return (LayoutElement)ActivationPolicyHandler.removeLast(elements);
	}

	/**
	 * Updates the start and end positions from the first and last elements.
	 */
	public void removeElement() {
		// startPosition and endPosition must already exist, since they are copied into. An empty
		// list leaves everything unchanged.
		if (!ActivationPolicyHandler.isEmpty(elements)) {
			LayoutElement fragment0 = (LayoutElement)elements.get(0);
			startPosition.copyFrom(fragment0.getStartRange());
			LayoutElement fragment1 = (LayoutElement)ActivationPolicyHandler.last(elements);
			if (fragment1 instanceof BorderRun)
				((BorderRun)fragment1).inheritParentBorder();
			endPosition.copyFrom(fragment1.getEndRange());
			// On the page's last line the layout cache end marker is kept in step with the line
			// end.
			if (this == page.getLastLine() && page.layoutCache.primaryRange != null) {
				page.layoutCache.primaryRange.copyFrom(endPosition);
			}
		}
	}

	/**
	 * @return the previous line in the context of this page
	 */
	public TabStopLayer getPreviousLine() {
		TabStopLayer line = null;
		int index;
		// A line not found on its page (index -1) also falls through to the previous page. On the
		// first page the result is null.
		if ((index = page.lines.indexOf(this)) > 0 && index < page.lines.size())
			line = page.lines.get(index - 1);
		else if (index <= 0) {	// first line of the page: take the last line of the previous page
			PageSection prevPage = page.index > 0 ? page.document.pages.get(page.index - 1) : null;
			if (prevPage != null)
				line = prevPage.getLastLine();
		}
		return line;
	}
}
