/*
 * Searches a document for a pattern on a background thread and hands the matching ranges to a
 * WordprocessorView. search asks the document for candidate ranges. collectMatches then filters
 * them against the search mode and case setting read from O2Settings. onPostExecute delivers the
 * result back to the view. The view and the document are held weakly, so a view that has gone away
 * receives nothing.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.os.AsyncTask;

import com.valroro.collect.TextString;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.RangeHolder;
import com.valroro.o2.formula.RangeMapper;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;

import java.lang.ref.WeakReference;

public class TextSearchTask extends AsyncTask {

	private final WeakReference<WordprocessorView> viewRef;
	private final WeakReference<TextDocument> documentRef;

	public TextSearchTask(
			Context context, WordprocessorView view,
			TextDocument document) {
		this.viewRef = new WeakReference(view);
		this.documentRef = new WeakReference(document);
	}

	/**
	 * Returns null when the view is gone. Match case defaults to true and the search type defaults
	 * to 1 (substring) when the settings are not set.
	 */
	private RangeMapper collectMatches(RangeMapper ranges, String pattern) {

		RangeMapper matches = new RangeMapper(null, documentRef.get());
		WordprocessorView view = viewRef.get();
		if (view == null) {
			return null;
		}
		boolean matchCase = O2Settings.getSearchOptionsStringcase(view.getContext(), true);
		int searchType = O2Settings.getSearchOptionsType(view.getContext(), 1);
		for (int i = 0; i < ranges.anchors.size(); i++) {
			RangeHolder rangeHolder = (RangeHolder) ranges.anchors.get(i);
			if (matchesSearchMode(rangeHolder, matchCase, searchType, pattern)) {
				matches.addAnchor(rangeHolder);
			}
		}
		return matches;
	}

	/**
	 * A range at offset 0 counts as a word start. Otherwise the character just before the range
	 * must be whitespace.
	 */
	private boolean isWordStart(RangeHolder holder) {
		int offset = holder.getRange().getStart().getAbsolutePosition();
		if (offset == 0) {
			return true;
		}
		return Character.isWhitespace(documentRef.get().charAt(offset - 1));
	}

	/**
	 * Type 1 accepts any candidate, types 2 to 4 check word boundaries, and any other type rejects
	 * every range. The range's text is compared exactly with the pattern only when match case is
	 * on.
	 */
	private boolean matchesSearchMode(RangeHolder rangeHolder, boolean matchCase,
			int searchType, String pattern) {

		boolean modeMatch;
		switch (searchType) {
			case 1: // Text (substring)
				modeMatch = true;
				break;
			case 2: // At word start
				modeMatch = isWordStart(rangeHolder);
				break;
			case 3: // At word end
				modeMatch = isWordEnd(rangeHolder);
				break;
			case 4: // Whole word
				modeMatch = isWholeWord(rangeHolder);
				break;
			default:
				modeMatch = false;
				break;
		}

		if (!matchCase) {
			return modeMatch;
		}
		return pattern.contentEquals(getMatchText(rangeHolder)) && modeMatch;
	}

	private boolean isWordEnd(RangeHolder holder) {
		int offset = holder.getRange().getEnd().getAbsolutePosition();
		// The document end always counts as a word end.
		if (offset >= documentRef.get().getLength()) {
			return true;
		}
		// The end offset is exclusive, so the character checked is the one right after the range.
		return Character.isWhitespace(documentRef.get().charAt(offset));
	}

	private boolean isWholeWord(RangeHolder holder) {
		CursorRange range = holder.getRange();
		TextCursor start = range.getStart();
		TextCursor end = range.getEnd();
		boolean startBoundary = false;
		boolean endBoundary = false;

		int startOffset = start.getAbsolutePosition();
		int endOffset = end.getAbsolutePosition();
		TextDocument document = documentRef.get();

		if (startOffset <= 0 || !Character.isLetterOrDigit(document.charAt(startOffset - 1))) {
			startBoundary = true;
		}

		if (!startBoundary || endOffset >= document.getLength() || !Character.isLetterOrDigit(document.charAt(endOffset))) {
			endBoundary = true;
		}

		return startBoundary && endBoundary;
	}

	/**
	 * Reads the characters from start up to end, excluding end. For example, start 5 and end 8
	 * give 3 characters.
	 */
	private String getMatchText(RangeHolder holder) {

		StringBuilder matchBuilder = new StringBuilder();
		// The end of the range is exclusive
		int start = holder.getRange().getStart().getAbsolutePosition();
		int end = holder.getRange().getEnd().getAbsolutePosition();

		TextDocument document = documentRef.get();

		for (int i = start; i < end; i++) {
			matchBuilder.append(document.charAt(i));
		}
		return matchBuilder.toString();
	}

	/**
	 * Returns null for a missing document, a missing or empty pattern, or a task cancelled after
	 * the candidates were found.
	 */
	public RangeMapper search(String... params) {

		TextDocument document = documentRef.get();
		if (document == null || params.length <= 0 || params[0] == null || params[0].isEmpty())
		{
			return null;
		}

		RangeMapper ranges = document.importText(new TextString(params[0]));
		if (!isCancelled())
		{
			return collectMatches(ranges, params[0]);
		}

		return null;
	}

	protected void deliverResult(RangeMapper result) {

		super.onPostExecute(result);

		WordprocessorView view = viewRef.get();
		if (view != null)
		{
			// The task passes itself along with the result, so the view can tell which search
			// finished.
			view.onSearchCompleted(result, this);
		}
	}

	@Override
	public Object doInBackground(Object[] args) {
		// The arguments must be a String array, because they are cast to one before searching.
		return search((String [])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((RangeMapper)result);
	}

}
