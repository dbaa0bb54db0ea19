/*
 * Fills one line from a shared list of runs and then maps between character indexes and x
 * positions on it. layoutRuns must come first: it adds runs while they fit the bounds' width,
 * handling tabs, break points and splitting, then sets the character range, content width,
 * vertical extents and height. layoutWithTabs comes next: it merges extents with linked lines,
 * aligns or justifies against the padding, and reorders runs for display in a right-to-left
 * paragraph. xOfChar and indexAtPoint walk the same run list and measure text with the shared
 * renderer.
 */
package com.valroro.layout;

import android.graphics.PointF;

import com.valroro.iphone.FloatRect;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.wordprocessor.TabStopDrawable;
import com.valroro.wordprocessor.TabStopSpec;

import java.util.ArrayList;

public class Line {

	/**
	 * The rectangle is kept itself, not copied, so alignLine and layoutRuns move and resize that
	 * same object.
	 */
	public Line(FloatRect bounds) {
		this.bounds = bounds;
	}

	/**
	 * Returns the caret x for index i from the content origin: an index before the line's first
	 * character maps to the leading edge, and one found in no run maps to the trailing edge.
	 */
	public float xOfChar(int i) {
		float x = rightToLeft ? getContentWidth() : 0;
		if (i >= charRange.start) {
			// character is at or after the start of this line.
			x = rightToLeft ? 0 : getContentWidth();
			boolean flipRtl = rightToLeft;
			// scan the line twice: first for ranges in the same direction as the
			// paragraph, then for ranges in the opposite direction.
			for (int direction = 1; direction <= 2; direction++) {
				// Every run's width is added whatever its direction, so runOrigin is the run's
				// start in list order.
				float runOrigin = 0;
				for (int i2 = 0, nRuns = runs.size(); i2 < nRuns; i2++) {
					Run run = runs.get(i2);
					float runWidth = run.getWidth();
					if (run.rightToLeft == flipRtl) {
						// The end test is inclusive, so an index on the boundary between two runs
						// matches the earlier run and gets that run's end.
						if (i >= run.start && i <= (run.start + run.length)) {
							x = runOrigin + offsetInRun(i, run, runWidth);
							// Pushing direction past 2 also ends the outer loop, so the second
							// pass cannot overwrite a match.
							direction = 99;
							break;
						}
					}
					runOrigin += runWidth;
				}
				flipRtl = !flipRtl;
			}
		}
		return x;
	}

	/**
	 * Offset of i from the run's left end: a fixed value at either end, otherwise the measured
	 * width from the run start to i; right-to-left runs are mirrored, so runWidth 40 with a prefix
	 * of 15 gives 25.
	 */
	private float offsetInRun(int i, Run run, float runWidth) {
		float runIndex;
		if (i == run.start) {
			// At the run start the offset is runWidth only when the line is right-to-left and the
			// run is not; otherwise 0, before the mirroring below.
			runIndex = (!rightToLeft || run.rightToLeft) ? 0 : runWidth;
		} else if (i == (run.start + run.length)) {
			runIndex = runWidth;
		} else {
			// The run's style and fontSize are applied to the shared renderer before measuring so
			// the width matches this run.
			Renderer r = ActivationPolicyHandler.getSharedRenderer();
			r.applyStyle(run.style, run.style.fontSize);
			runIndex = r.measureRange(run.text, run.start, i);
		}
		if (run.rightToLeft) {
			runIndex = runWidth - runIndex;
		}
		return runIndex;
	}

	/**
	 * Maps an x in content coordinates to a character index: a negative x gives the leading index,
	 * an x past all runs the trailing index, otherwise the index inside the first run whose right
	 * end lies beyond x.
	 */
	public int indexAtPoint(PointF point) {
		int index = 0;
		if (point.x < 0) {
			index = rightToLeft ? (charRange.start + charRange.length)
					: charRange.start;
		} else {
			float runOrigin = 0;
			index = rightToLeft ? charRange.start : (charRange.start + charRange.length);
			for (int i = 0, n = runs.size(); i < n; i++) {
				Run run = runs.get(i);
				float runWidth = run.getWidth();
				float runEnd = runOrigin + runWidth;
				if (point.x < runEnd) {
					index = indexInRun(point.x - runOrigin, run);
					break;
				}
				runOrigin = runEnd;
			}
		}
		return index;
	}

	/**
	 * Picks the caret slot in one run nearest runX, mirroring x first for right-to-left runs; each
	 * character's prefix width is measured from the run start.
	 */
	private static int indexInRun(float runX, Run run) {
		Renderer r = ActivationPolicyHandler.getSharedRenderer();
		r.applyStyle(run.style, run.style.fontSize);
		int charIndex = run.start;
		if (run.rightToLeft) {
			runX = run.getWidth() - runX;
		}
		float maxX = 0;
		int end = run.start + run.length;
		for (int i = run.start; i < end; i++) {
			float indexX = r.measureRange(run.text, run.start, i + 1);
			// The caret passes character i only when runX is beyond that character's midpoint:
			// with prefix widths 10 then 22 and runX 15, 15 > 5 passes the first character but 15
			// < 16 stops before the second, giving start + 1.
			if (runX > ((maxX + indexX) / 2.0f)) {
				charIndex = i + 1;
				maxX = indexX;
			} else {
				charIndex = i;
				break;
			}
		}
		return charIndex;
	}

	/**
	 * Builds a stop from an explicit spec relative to xRelOrigin: a right stop lies maxWidth
	 * further on, a center stop at the smaller of the origin and the midpoint of origin and
	 * maxWidth (origin 100, maxWidth 50 gives 75), any other type at the origin.
	 */
	private TabStop makeTabStop(TabStopSpec tabStopProperty, float xRelOrigin,
			float maxWidth) {
		PresentationTypes.TabStopType tabType = tabStopProperty.getAlignment();
		float position = xRelOrigin;
		switch (tabType) {
		case _tst_right:
			position += maxWidth;
			break;
		case _tst_center:
			position = Math.min(position, (maxWidth + position) / 2.0f);
			break;
		}
		return new TabStop(tabType, position, tabStopProperty.getLeader());
	}

	/**
	 * Spreads extraWidth evenly over the expandable runs and adds it to contentWidth; 30 points
	 * over 3 expandable runs gives each 10, recorded in justifyExtra as well as the width.
	 */
	private void distributeExtraSpace(float extraWidth) {
		int runsWasExpandable = 0;
		int endMinusOne = runs.size() - 1;
		// The last run is left out of both the count and the widening, so it never gets extra
		// space.
		for (int i = 0; i < endMinusOne; i++) {
			if (runs.get(i).expandable) {
				runsWasExpandable++;
			}
		}
		float widthPerRun = extraWidth / runsWasExpandable;
		for (int i = 0; i < endMinusOne; i++) {
			Run run = runs.get(i);
			if (run.expandable) {
				run.justifyExtra = widthPerRun;
				run.setWidth(run.width + widthPerRun);
				contentWidth = contentWidth + widthPerRun;
			}
		}
	}

	/**
	 * Resizes the line's vertical extent by the spec's spacing rule; left and right arguments are
	 * the text-only extents layoutRuns gathered, and without a spec the extents stay as measured.
	 */
	private void applyTabSpec(TabSet tabs, float left, float right) {
		TabSpec tabSpec = tabs != null ? tabs.tabSpec : null;
		if (tabSpec == null)
			return;
		float origWidth = right - left;
		float totalWidth = getWidth();
		switch (tabSpec.alignment) {
		// With position 1.5 the factor is 0.5: relative or below 1, both ends grow by half their
		// own value; otherwise only right grows, so text from -12 to 4 (16 high) gets 8 more
		// below.
		case _multiplier:
			float factor = tabSpec.position - 1f;
			if (tabSpec.position < 1f || tabSpec.relative) {
				this.left = this.left + factor * left;
				this.right = this.right + factor * right;
			} else {
				this.right = this.right + factor * origWidth;
			}
			break;
		// The extent is scaled to exactly position: for position 20 and text from -12 to 4, factor
		// 1.25 gives -15 and 5; zero-height text puts all of it in left.
		case _exactly:
			if (origWidth != 0) {
				factor = tabSpec.position / origWidth;
				this.left = factor * left;
				this.right = factor * right;
			} else {
				this.left = tabSpec.position;
				this.right = 0.0f;
			}
			break;
		// A line shorter than position is grown upward by the shortfall; 16 against 20 lowers left
		// by 4.
		case _at_least:
			if (totalWidth < tabSpec.position) {
				this.left = this.left - (tabSpec.position - totalWidth);
			}
			break;
		}
	}

	/**
	 * Swaps runs[i..j] end for end in place, both ends inclusive; nothing happens when i >= j.
	 */
	private static void reverseRange(ArrayList<Run> runs, int i, int j) {
		while (i < j) {
			Run run = runs.get(i);
			runs.set(i, runs.get(j));
			runs.set(j, run);
			i++;
			j--;
		}
	}

	/**
	 * Sets the width of the tab run at runIndex so the following text lands on its stop; returns
	 * true when no stop lies beyond tabOrigin, which makes layoutRuns end the line before the tab.
	 */
	private boolean layoutTab(ArrayList<Run> allRuns, int runIndex, TabSet tabs,
			float tabOrigin, float maxWidth) {
		Run run = allRuns.get(runIndex);
		boolean ranOut = false;
		TabStop stop = null;
		// A tab carrying its own stop spec is turned into a TabStop once; clearing the delegate
		// makes the run's width come from its own field rather than the delegate from then on.
		if (run.style.runDelegate instanceof TabStopDrawable) {
			TabStopSpec tabSpec = ((TabStopDrawable) run.style.runDelegate)
					.getTabStop();
			stop = makeTabStop(tabSpec, tabOrigin, maxWidth);
			run.style.runDelegate = null;
		} else if (tabs != null) {
			stop = tabs.nextStopAfter(tabOrigin);
		}
		if (stop != null) {
			// The tab first reaches the stop, but never past the width left on the line.
			run.setWidth(ActivationPolicyHandler.minOf(stop.position - tabOrigin, maxWidth));
			run.leader = stop.leader;
			// For other than left stops the tab is shortened by the text after it: a right stop at
			// 200 from origin 50 with 60 points of text gives 150 - 60 = 90, so the text ends on
			// 200.
			if (stop.type != TabStop.LeftAligned) {
				float followingWidth = 0;
				for (int i2 = runIndex + 1, n2 = allRuns.size(); i2 < n2; i2++) {
					Run nextRun = allRuns.get(i2);
					if (nextRun.isLineBreak()) {
						break;
					}
					float nextWidth = nextRun.getWidth();
					// A decimal stop counts only the width up to the first '.' in the first
					// following run that has one, then stops scanning.
					if (stop.type == TabStop.DecimalAligned) {
						int dotIndex = 0;
						for (; dotIndex < nextRun.length; dotIndex++) {
							if (nextRun.text.charAt(nextRun.start + dotIndex) == '.') {
								break;
							}
						}
						if (dotIndex < nextRun.length) {
							Renderer r = ActivationPolicyHandler.getSharedRenderer();
							r.applyStyle(nextRun.style, nextRun.style.fontSize);
							followingWidth += r.measureRange(nextRun.text,
									nextRun.start, nextRun.start + dotIndex);
							break;
						}
					}
					// Counting stops at text that would overflow the remaining width or at another
					// tab.
					maxWidth -= nextWidth;
					if (maxWidth < 0 || nextRun.tab)
						break;
					followingWidth += nextWidth;
				}
				if (stop.type == TabStop.CenterAligned) {
					// Centring needs only half the following width before the stop: the example
					// above becomes 150 - 30 = 120.
					followingWidth /= 2f;
				}
				// The tab never gets a negative width when the text is wider than the gap.
				run.setWidth(ActivationPolicyHandler.maxOf(run.width - followingWidth, 0));
			}
		} else {
			ranOut = true;
		}
		return ranOut;
	}

	/**
	 * Cuts from the front of run the longest part that fits maxWidth and returns it, leaving the
	 * rest in run; returns run itself when all of it fits and null when not one character fits on
	 * a non-empty line.
	 */
	Run splitRunToFit(Run run, float maxWidth, boolean atStart) {
		Renderer r = ActivationPolicyHandler.getSharedRenderer();
		r.applyStyle(run.style, run.style.fontSize);
		int halfWidth = run.start;
		int length = run.length;
		// On an empty line the first character counts as fitting even if it overflows, so every
		// line takes at least one character.
		int charIndex = atStart ? 1 : 0;
		float runWidth = 0;
		for (int i = 1; i <= length; i++) {
			float f = r.measureRange(run.text, halfWidth, halfWidth + i);
			if (f > maxWidth) {
				// Reached only for a one-character run whose forced character overflows: it is
				// returned whole.
				if (charIndex >= length) {
					return run;
				} else if (charIndex > 0) {
					Run splitRun = run.copy();
					splitRun.length = charIndex;
					// If the forced first character overflows, runWidth is still 0, so the head
					// takes that character's own width f; e.g. prefixes 5, 10, 15 with maxWidth 12
					// give a head of two characters, width 10.
					splitRun.setWidth(i == 1 ? f : runWidth);
					splitRun.expandable = false;
					// The original run keeps the remainder and is remeasured so it can start the
					// next line.
					run.start = halfWidth + charIndex;
					run.length = length - charIndex;
					run.setWidth(r.measureRange(run.text, run.start, run.start + run.length));
					return splitRun;
				} else {
					return null;
				}
			} else {
				runWidth = f;
				charIndex = i;
			}
		}
		return run;
	}

	/**
	 * Adds runs from allRuns, starting at runIndex, while they fit the bounds' width, then derives
	 * the character range, content width, vertical extents and bottom of the line from those kept.
	 */
	public int layoutRuns(ArrayList<Run> allRuns, int runIndex, TabSet lineTabs,
			TextLayout layout, boolean allowSplitFirst) {
		float maxWidth = bounds.width(), minTop = 0, maxBot = 0;
		int i, n, breakAt = 0;
		for (i = runIndex, n = allRuns.size(); i < n; i++) {
			Run run = allRuns.get(i);
			if (run.tab
					&& layoutTab(allRuns, i, lineTabs, bounds.right
							- maxWidth - layout.bounds.left, maxWidth)) {
				break;
			}
			float runWidth = run.getWidth();
			// Whitespace joins the line even past the right edge; the 0.001 slack keeps float
			// rounding from rejecting a run that fits exactly.
			if (runWidth <= maxWidth + 0.001f || run.isWhitespace()) {
				runs.add(run);
				maxWidth -= runWidth;
				if (run.isExpandable()) {
					// After an expandable run the line may break; breakAt is how many runs stay if
					// a later run overflows.
					breakAt = runs.size();
					if (run.isLineBreak()) {
						break;
					}
				}
			} else if (breakAt > 0 || !allowSplitFirst) {
				while (runs.size() > breakAt) {
					runs.remove(runs.size() - 1);
				}
				break;
			} else if (run.style.runDelegate == null) {
				// Plain text is split at the last fitting character; the head goes into allRuns at
				// i, so the remainder, now at i + 1, is where the next line starts.
				Run splitRun = splitRunToFit(run, maxWidth, runs.size() == 0);
				if (splitRun != null) {
					if (splitRun != run) {
						allRuns.add(i, splitRun);
					}
					runs.add(splitRun);
				}
				break;
			} else {
				// An inline object too wide for the line is taken only onto an empty line; breakAt
				// then keeps it if a later run overflows, and the scan goes on.
				if (runs.size() == 0) {
					runs.add(run);
				}
				breakAt = runs.size();
			}
		}
		contentWidth = 0;
		int nRuns = runs.size();
		if (nRuns > 0) {
			Run run = runs.get(0);
			charRange.start = run.start;
			charRange.length = 0;
			boolean isFirstRunOfLine = true;
			for (i = 0; i < nRuns; i++) {
				run = runs.get(i);
				InlineObject runDelegate = run.style.runDelegate;
				contentWidth += run.getWidth();
				charRange.length += run.length;
				// A line break counts toward the extents only when first on the line, so a line
				// holding just a break still gets a height.
				if ((isFirstRunOfLine || !run.isLineBreak())) {
					this.left = ActivationPolicyHandler.minOf(this.left, run.getLeftEdge());
					this.right = ActivationPolicyHandler.maxOf(this.right, run.getRightEdge());
					// Only text runs feed minTop and maxBot, the extents applyTabSpec works from.
					if (runDelegate == null) {
						minTop = ActivationPolicyHandler.minOf(minTop, run.getLeftEdge());
						maxBot = ActivationPolicyHandler.maxOf(maxBot, run.getRightEdge());
					}
				}
				// Unbreakable inline objects at the start keep isFirstRunOfLine true, so a line
				// break straight after them still counts.
				if (runDelegate == null || runDelegate.isBreakable()) {
					isFirstRunOfLine = false;
				}
			}
		}
		applyTabSpec(lineTabs, minTop, maxBot);
		this.bounds.bottom = this.bounds.top + getWidth();
		// The count of runs taken; because a split head was inserted into allRuns, they are the
		// entries from runIndex onward.
		return nRuns;
	}

	/**
	 * The added line is marked as a continuation; its extents join this line's in
	 * mergeLinkedExtents.
	 */
	public void addLinkedLine(Line next) {
		if (linkedLines == null) {
			linkedLines = new ArrayList<Line>();
		}
		linkedLines.add(next);
		next.continuation = true;
	}

	/**
	 * Widens this line to cover every linked line, then copies the result back so all share one
	 * extent: (-10, 3) and (-14, 2) both become (-14, 3).
	 */
	private void mergeLinkedExtents() {
		if (linkedLines != null) {
			int nLines = linkedLines.size();
			if (nLines > 0) {
				for (int i = 0; i < nLines; i++) {
					Line line = linkedLines.get(i);
					left = ActivationPolicyHandler.minOf(left, line.left);
					right = ActivationPolicyHandler.maxOf(right, line.right);
				}
				for (int i = 0; i < nLines; i++) {
					Line line = linkedLines.get(i);
					line.left = left;
					line.right = right;
				}
			}
		}
	}

	/**
	 * For a right-to-left line, puts runs into display order while each stretch of left-to-right
	 * runs keeps reading forwards.
	 */
	private void reverseRtlRuns() {
		if (rightToLeft) {
			int nRuns = runs.size();
			for (int i = 0; i < nRuns; i++) {
				Run run = runs.get(i);
				if (!run.rightToLeft) {
					int j = i;
					while (j + 1 < nRuns) {
						Run nextRun = runs.get(j + 1);
						// A stretch ends at the next right-to-left run or where the level changes.
						if (nextRun.rightToLeft || run.level != nextRun.level) {
							break;
						}
						j++;
					}
					reverseRange(runs, i, j);
					i = j;
				}
			}
			// R1 L1 L2 R2 becomes R1 L2 L1 R2 after the inner pass, then R2 L1 L2 R1 after this
			// full reversal.
			reverseRange(runs, 0, nRuns - 1);
		}
	}

	/**
	 * Runs only after layoutRuns; reordering comes last because justification skips the last run
	 * in logical order, and reversing first would change which run that is.
	 */
	public void layoutWithTabs(TabSet tabSet, boolean lastLine) {
		mergeLinkedExtents();
		alignLine(tabSet, lastLine);
		reverseRtlRuns();
	}

	/**
	 * Places the line using the padding left over after the content: right alignment moves
	 * bounds.left by all of it, centring by half, justification widens expandable runs.
	 */
	void alignLine(TabSet tabSet, boolean lastLine) {
		float paddingWidth = bounds.width() - contentWidth;
		if (tabSet != null) {
			switch (tabSet.alignment) {
			case _ta_left:
				break;
			case _ta_right:
				bounds.left += paddingWidth;
				break;
			case _ta_center:
				bounds.left += paddingWidth / 2;
				break;
			case _ta_justified:
				if (!lastLine) {
					distributeExtraSpace(paddingWidth);
				} else if (tabSet.justifyLastLine) {
					// A last line with justifyLastLine is shifted by the whole padding instead of
					// stretched.
					bounds.left += paddingWidth;
				}
				break;
			}
		}
	}

	public final boolean isRightToLeft() {
		return rightToLeft;
	}

	public final ArrayList<Run> getRuns() {
		return runs;
	}

	public boolean isContinuation() {
		return continuation;
	}

	/**
	 * Joins neighbouring printable runs that share format and level into one, adding their lengths
	 * and widths.
	 */
	public void mergeAdjacentRuns() {
		// Walking from the end lets a merged run merge again with the run before it, so three
		// matching runs collapse into one.
		for (int i = runs.size() - 1; i > 0; i--) {
			Run run = runs.get(i);
			Run prevRun = runs.get(i - 1);
			if (run.isPrintable() && prevRun.isPrintable()
					&& run.style.compareFormat(prevRun.style) == 0
					&& run.level == prevRun.level) {
				// The merge goes into a copy, so the Run object that layoutRuns took from allRuns
				// is left unchanged.
				Run firstRun = prevRun.copy();
				runs.set(i - 1, firstRun);
				firstRun.length += run.length;
				firstRun.setWidth(firstRun.width + run.width);
				runs.remove(i);
			}
		}
	}

	public float getContentWidth() {
		return contentWidth;
	}

	public FloatRect getBounds() {
		return bounds;
	}

	/**
	 * The span right - left, which layoutRuns uses as the line's height.
	 */
	public float getWidth() {
		return right - left;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public TextRange getCharRange() {
		return charRange;
	}

	public float getBoundsTop() {
		return bounds.top;
	}

	public float getBoundsLeft() {
		return bounds.left;
	}

	/**
	 * Starts at -1 with no characters until layoutRuns sets it from the first run kept.
	 */
	public TextRange charRange = new TextRange(-1, 0);
	public FloatRect bounds;
	/**
	 * right and left hold the largest run right edge and smallest left edge, which start at 0;
	 * getAscent and getDescent read the same edges.
	 */
	public float right;
	public float left;
	public boolean rightToLeft;
	/**
	 * Lines attached with addLinkedLine; null until the first one.
	 */
	private ArrayList<Line> linkedLines;
	/**
	 * Set when this line is passed to another line's addLinkedLine.
	 */
	public boolean continuation;
	public ArrayList<Run> runs = new ArrayList<Run>();
	/**
	 * Sum of the kept runs' widths, plus any space added by justification.
	 */
	public float contentWidth;


	/**
	 * The line's ascent: the highest of its runs' ascents, which the runs keep in their left edge,
	 * negative above the baseline as Paint reports it; 0 for a line without runs.
	 */
	public float getAscent() {
		float ascent = 0f;
		for (int i = 0, n = runs.size(); i < n; i++) {
			ascent = Math.min(ascent, runs.get(i).getLeftEdge());
		}
		return ascent;
	}

	/** The line's descent: the deepest of its runs' descents, kept in their right edge. */
	public float getDescent() {
		float descent = 0f;
		for (int i = 0, n = runs.size(); i < n; i++) {
			descent = Math.max(descent, runs.get(i).getRightEdge());
		}
		return descent;
	}

	public float getHeight() {
		return bounds.height();
	}
}
