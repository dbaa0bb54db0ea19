/*
 * Draws its entries as one row of text in slots widthPerEntry apart, where widthPerEntry is the
 * total measured width divided by the entry count, and maps between scroll offsets of the
 * enclosing HorizScrollView and entry indices. The view must sit two levels below that scroll
 * view, since every scroll operation reaches it through getParent().getParent(). A scroll observer
 * added on attach records an anchor at scroll start, then snaps to the nearest slot at scroll end
 * and reports its index through onIndexChanged, which passes on only real changes. The entry list
 * must be non-empty before measuring, drawing or index math, since each divides by its size.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.HorizScrollView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ScrollListener;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public class HorizWheelView extends AbstractWheelView {

	/**
	 * Shared by measuring and drawing, so text size and typeface affect both slot spacing and
	 * rendering.
	 */
	Paint paint = null;
	/**
	 * Horizontal shift subtracted from every text position in onDraw, set at scroll start.
	 */
	int drawOffset = 0;
	/**
	 * Scroll position at scroll start; snapToEntry compares x against it to tell the direction.
	 */
	int anchorScroll = 0;
	ArrayList<String> entries;
	/**
	 * Index last reported; starting at -1 lets index 0 be reported on the first change.
	 */
	int selectedIndex = -1;
	final int controlHeight;
    /**
     * Static, so it is shared by all instances; when nonzero it replaces measureTotalWidth in the
     * slot math, and this class never writes it.
     */
    static int cachedWidth = 0;

    String suffix;

	public HorizWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);
		paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		paint.setTextSize(ActivationPolicyHandler.dpToPx(context, 20));
		controlHeight = (int) citrix.android.content.Context.getResources(context)
				.getDimension(R.dimen.o2__infopopover_control_height);
		entries = new ArrayList<String>();

	}

	private String withSuffix(String entry) {
		if (suffix != null)
			return entry + " " + suffix;
		return entry;
	}

	/**
	 * Sums each suffixed entry's text width plus one gap, then adds entries.size() + 20 more gaps;
	 * e.g. two entries measuring 10 and 20 px with gap 70 give 80 + 90 + 70 * 22 = 1710. Each
	 * addition truncates the float width to int.
	 */
	private int measureTotalWidth() {
		int gap = getGapBetweenEntries();
		int totalWidth = 0;
		for (String entry : entries) {
			entry = withSuffix(entry);
			totalWidth += paint.measureText(entry) + gap;
		}
		totalWidth += gap * (entries.size() + 20);
		return totalWidth;
	}

	private int getGapBetweenEntries() {
		return 70;
	}

	int snapToEntry(int x, float percent) {
		// Snaps x to the nearest entry when it lies within the snap width
		// of an entry boundary
		boolean goingLeft = x < anchorScroll;

		int totalWidth = cachedWidth != 0 ? cachedWidth : measureTotalWidth();
		int widthPerEntry = totalWidth / entries.size();
		int snapWidth = (int) (percent * widthPerEntry);
		// Moving right, x is shifted by half the snap width before the modulo, centering the snap
		// zone on a slot boundary; e.g. slot 100 and percent 0.5 give snapWidth 50, so x 110 gives
		// (110 + 25) % 100 = 35 < 50 and rounds to (110 + 50) / 100 * 100 = 100, while x 130 gives
		// 55 and stays. With percent 1.0 the modulo is always below snapWidth, so snapToEdge
		// always rounds.
		int xMod = Math.abs((x + (goingLeft ? 0 : snapWidth / 2)) % widthPerEntry);
		if (xMod < snapWidth) {
			x = ((x + widthPerEntry / 2) / widthPerEntry) * widthPerEntry;
		}

		return x;
	}

	public void selectPrevious() {

		// Steps one slot left of the slot nearest the current scroll, stopping at index 0.
		HorizScrollView scrollView = (HorizScrollView) getParent().getParent();
		int index = indexAt(scrollView.getScrollX());
		index = Math.max(index - 1, 0);
		scrollToIndex(index, true);
		// Reports the new index at once instead of waiting for a scroll-end callback; if the
		// observer later reports the same index, onIndexChanged drops the repeat.
		onIndexChanged(index);
	}

	@Override
	protected void onIndexChanged(int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			super.onIndexChanged(index);
		}
	}

	/**
	 * No bounds or duplicate check; slot widths follow the new list on the next measure unless
	 * cachedWidth is set.
	 */
	public void insertEntry(int index, String value) {
		entries.add(index, value);
	}

	void scrollToIndex(int index, boolean doAnimation) {
		// A jump without animation records the index first, so a later onIndexChanged for that
		// index is dropped and listeners do not hear of it; an animated scroll leaves
		// selectedIndex alone.
		if (!doAnimation)
			selectedIndex = index;
		int totalWidth = cachedWidth != 0 ? cachedWidth : measureTotalWidth();
		int widthPerEntry = totalWidth / entries.size();
		HorizScrollView scrollView = (HorizScrollView) getParent().getParent();
		// Slot i starts at widthPerEntry * i, the inverse of indexAt; e.g. slot width 100 and
		// index 3 scroll to 300.
		if (doAnimation)
			scrollView.animateScrollTo(widthPerEntry * index, 0);
		else
			scrollView.scrollTo(widthPerEntry * index, 0);
	}

	public void addEntry(String newEntry) {
		entries.add(newEntry);
	}

	/**
	 * Matches case-insensitively and scrolls to the first match only; with no match nothing
	 * happens.
	 */
	public void selectEntry(String value, boolean doAnimation) {
		int index = 0;
		for (String entry : entries) {
			if (entry.equalsIgnoreCase(value)) {
				scrollToIndex(index, doAnimation);
				break;
			}
			index++;
		}
	}

	int indexAt(int x) {
		int totalWidth = cachedWidth != 0 ? cachedWidth : measureTotalWidth();
		int widthPerEntry = totalWidth / entries.size();

		// Adding half a slot before dividing rounds to the nearest slot: with slot width 100, x
		// 149 gives index 1 and x 150 gives 2. Only the upper end is clamped.
		int index = (x + (widthPerEntry / 2)) / widthPerEntry;
		if (index > entries.size() - 1)
			index = entries.size() - 1;

		return index;
	}

	public void selectNext() {

		HorizScrollView scrollView = (HorizScrollView) getParent().getParent();
		int index = indexAt(scrollView.getScrollX());
		// Clamped to the last entry, so at the end the scroll goes to the same slot again and
		// onIndexChanged reports nothing.
		index = Math.min(index + 1, entries.size() - 1);
		scrollToIndex(index, true);
		onIndexChanged(index);
	}

	int snapCenter(int x) {
		return snapToEntry(x, 0.5f);
	}

	public void clearEntries() {
		entries.clear();
	}

	public int getCount() {
		return entries.size();
	}

	int snapToEdge(int x) {
		return snapToEntry(x, 1.0f);
	}

	public String getEntry(int position) {
		return entries.get(position);
	}

    int getContainerWidth() {
        return ((View) getParent().getParent()).getWidth();
    }

    @Override
    protected void onAttachedToWindow() {

        // Links scroll gestures to selection; each attach to a window adds a further observer.
        final HorizScrollView scrollView = (HorizScrollView) getParent().getParent();
        scrollView.addScrollObserver(new ScrollListener() {

            @Override
            public void onScrollStart() {
                int scroll = scrollView.getScrollX();
                int center = snapCenter(scroll);
                // Shifts the drawn text by the distance between the raw scroll and its snapped
                // center.
                drawOffset = center - scroll;
                anchorScroll = scroll;
                invalidate();
            }

            @Override
            public void onScrollEnd() {
                int scroll = scrollView.getScrollX();
                // snapToEdge always rounds to the nearest slot start, so indexAt on the pre-snap
                // scroll yields the same slot.
                int position = snapToEdge(scroll);
                scrollView.scrollTo(position, 0);
                int index = indexAt(scroll);
                onIndexChanged(index);
            }
        });

        super.onAttachedToWindow();
    }

    @Override
	protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

		int totalWidth = cachedWidth != 0 ? cachedWidth : measureTotalWidth();
		int widthPerEntry = totalWidth / entries.size();

		ExtRectF rect = ExtRectF.fromLtwh(0, 0, getWidth(), getHeight());
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);

        int containerWidth = getContainerWidth();
        // The first entry starts at the middle of the visible container, so at scroll 0 entry 0 is
        // centered and each further widthPerEntry of scroll centers the next.
        int currentX = containerWidth / 2;

        // ascent is negative, so this adds its magnitude to the height and halves it, placing the
        // baseline so the text sits vertically centered.
        int currentY = (int) ((rect.height() - paint.ascent()) / 2);

		for (String entry : entries) {
		    entry = withSuffix(entry);
			// Each text is centered on its slot x by subtracting half its measured width.
			canvas.drawText(entry, currentX - (paint.measureText(entry) / 2) - drawOffset, currentY,
                    paint);
			currentX += widthPerEntry;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		boolean widthKnown = false;
		if (widthMode == MeasureSpec.EXACTLY) {
			widthKnown = true;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			widthKnown = true;
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			// With no width limit the view asks for the full entry width plus half a slot.
			width = measureTotalWidth() + ((measureTotalWidth() / entries.size()) / 2); // add half an entry width
			widthKnown = true;
		}

		if (widthKnown) {
			// Height is always controlHeight whatever the height spec, and the same size is
			// written to the layout params.
			setMeasuredDimension(width, controlHeight);
			setLayoutParams(new LinearLayout.LayoutParams(width, controlHeight));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Changes only the paint typeface; nothing here triggers a redraw or re-measure.
	 */
	public void setBold(boolean bold) {
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
