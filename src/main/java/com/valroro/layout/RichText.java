/*
 * Stores editable text with base formatting fields and a list of ToggleRuns sorted by position,
 * each switching one property from its position onward. formatAt rebuilds the format at a position
 * by copying the base into a CharFormat and applying every run up to it in list order.
 * setStyleRange changes a property over a range by editing the base when the range starts at 0,
 * and by adding runs at the range start and end that switch on and restore the value. replace
 * keeps runs aligned with the text by shifting them after each edit, while objectSpans separately
 * maps TabSet objects to ranges.
 */
package com.valroro.layout;

import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.GradientFill;
import com.valroro.o2.formula.StyledElement;

import java.util.ArrayList;

public class RichText {

	public RichText( String text ) {
		this.text = new StringBuilder(text);
	}

	public static int lengthOf(RichText richText) {
		return richText.text.length();
	}

	/**
	 * A null string becomes empty, so the call deletes the range.
	 */
	public static void replaceRange( RichText richText, TextRange range, String str ) {
		if( str == null ) {
			str = "";
		}

		richText.replace( range.start, range.length, str );
	}

	public CharFormat formatAt(int pos) {
		CharFormat result = new CharFormat();
		this.copyFormatTo(result);
		int size = runs.size();
		for(int i=0; i < size; i+=1) {
			ToggleRun tr = runs.get(i);
			// Stopping at the first later run relies on insertRun keeping the list sorted; runs at
			// exactly pos still apply.
			if( pos < tr.position ) break;
			result.applyRun(tr);
		}
		return result;
	}

	/**
	 * Snapshots one base property into a new span; for _run_delegate the snapshot carries a null
	 * object.
	 */
	StyleSpan2 propertyOf(StyleKey style) {
		StyleSpan2 result = new StyleSpan2(style);
		switch( style ) {
			case _bold:
				result.flag = this.bold;
				break;
			case _italic:
				result.flag = this.italic;
				break;
			case _underline:
				result.intValue = this.underline.getCode();
				break;
			case _underline_color:
				result.intValue = this.underlineColor;
				break;
			case _script_style:
				result.intValue = this.scriptStyle.getCode();
				break;
			case _strikethrough:
				result.intValue = this.strikethrough;
				break;
			case _small_caps:
				result.flag = this.smallCaps;
				break;
			case _font_name_index:
				result.intValue = this.fontNameIndex;
				break;
			case _font_size:
				result.floatValue = this.fontSize;
				break;
			case _text_color:
				result.intValue = this.textColor;
				break;
			case _text_highlight:
				result.intValue = this.textHighlight;
				break;
			case _gradient:
				result.objectValue = this.gradient;
				break;
			case _shadow:
				result.objectValue = this.shadow;
				break;
			case _run_delegate:
				result.objectValue = null;
				break;
		}

		return result;
	}

	/**
	 * Sets one base property from the span. With fetchOldVal it returns a copy of the span holding
	 * the previous base value, ready to serve as a restoring run; otherwise it returns null.
	 */
	StyleSpan2 applyProperty(StyleSpan2 property, boolean fetchOldVal) {
		StyleSpan2 oldVal = null;
		if( fetchOldVal ) {
			oldVal = property.copy();
		}

		switch( property.style ) {
		case _bold:
			if( oldVal != null ) oldVal.flag = this.bold;
			this.bold = property.flag;
			break;
		case _italic:
			if( oldVal != null ) oldVal.flag = this.italic;
			this.italic = property.flag;
			break;
		case _underline:
			if( oldVal != null ) oldVal.intValue = this.underline.getCode();
			this.underline = FormatEnums.UnderlineType.fromCode(property.intValue);
			break;
		case _underline_color:
			if( oldVal != null ) oldVal.intValue = this.underlineColor;
			this.underlineColor = property.intValue;
			break;
		case _script_style:
			if( oldVal != null ) oldVal.intValue = this.scriptStyle.getCode();
			this.scriptStyle = FormatEnums.ScriptPositionType.fromCode(property.intValue);
			break;
		case _strikethrough:
			if( oldVal != null ) oldVal.intValue = this.strikethrough;
			this.strikethrough = property.intValue;
			break;
		case _small_caps:
			if( oldVal != null ) oldVal.flag = this.smallCaps;
			this.smallCaps = property.flag;
			break;
		case _font_name_index:
			if( oldVal != null ) oldVal.intValue = this.fontNameIndex;
			this.fontNameIndex = property.intValue;
			break;
		case _font_size:
			if( oldVal != null ) oldVal.floatValue = this.fontSize;
			this.fontSize = property.floatValue;
			break;
		case _text_color:
			if( oldVal != null ) oldVal.intValue = this.textColor;
			this.textColor = property.intValue;
			break;
		case _text_highlight:
			if( oldVal != null ) oldVal.intValue = this.textHighlight;
			this.textHighlight = property.intValue;
			break;
		case _gradient:
			if( oldVal != null ) oldVal.objectValue = this.gradient;
			this.gradient = (GradientFill) property.objectValue;
			break;
		case _shadow:
			if( oldVal != null ) oldVal.objectValue = this.shadow;
			this.shadow = (StyledElement) property.objectValue;
			break;
		case _run_delegate:
			if( oldVal != null ) oldVal.objectValue = null;
			this.runDelegate = (InlineObject) property.objectValue;
			break;
		}

		return oldVal;
	}

	public String getText() {
		return text.toString();
	}

	public void setCharAt(int index, char ch) {
		text.setCharAt( index, ch );
	}

	public void shiftRunsFrom(int at, int delta) {
		if( delta != 0 ) {
			int size = runs.size();
			for(int i=0; i < size; i+=1) {
				ToggleRun run = runs.get(i);
				// Runs at exactly at move too; e.g. inserting 2 characters at 4 moves runs at 4
				// and 7 to 6 and 9.
				if( run.position >= at ) {
					run.position += delta;
				}
			}
		}
	}

	public void replace(int start, int count, String str) {
		// Into empty text, str becomes the whole text whatever start and count are, but the shift
		// below still subtracts count.
		if( text.length() == 0 ) {
			text = new StringBuilder( str );
		} else {
			text.replace(start, start+count, str);
		}
		shiftRunsFrom(start,  str.length() - count);
	}

	/**
	 * Keeps runs sorted by scanning from the end for the last run at or before the new position
	 * and inserting after it. A new run at a shared position therefore comes later and wins in
	 * formatAt; if none is found it goes first.
	 */
	void insertRun(ToggleRun run) {
		int size = runs.size();
		if( size != 0 ) {
			boolean inserted = false;
			for(int i = size - 1; i >= 0; i -= 1) {
				ToggleRun holder = runs.get(i);
				if( run.position >= holder.position ) {
					runs.add(i + 1, run);
					inserted = true;
					break;
				}
			}

			if( !inserted ) {
				runs.add(0, run);
			}
		} else {
			runs.add(run);
		}
	}

	/**
	 * Bold, italic and the font name index go through the setters because they are packed into the
	 * flags word.
	 */
	public void copyFormatTo(CharFormat appendTo) {
		appendTo.setBold(bold);
		appendTo.setItalic(italic);
		appendTo.underline = underline;
		appendTo.underlineColor = underlineColor;
		appendTo.scriptStyle = scriptStyle;
		appendTo.strikethrough = strikethrough;
		appendTo.smallCaps = smallCaps;
		appendTo.setFontNameIndex(fontNameIndex);
		appendTo.fontSize = fontSize;
		appendTo.color = textColor;
		appendTo.highlightColor = textHighlight;
		appendTo.gradient = gradient;
		appendTo.shadow = shadow;
		appendTo.runDelegate = runDelegate;
	}

	public final void addObject(TextRange range, TabSet obj) {
		obj.charRange = range;
		objectSpans.add(obj);
	}

	/**
	 * Searching back from the end, the first run of the same property at or before end gives the
	 * value in force at end, which is kept as clearFromEnd. Runs of that property inside
	 * start..end are removed, and the search stops at the first one before start. Example: with
	 * text length 10 and no runs, bold true on start 2 length 3 adds bold true at 2 and bold false
	 * at 5, the false taken from the base.
	 */
	public void setStyleRange(TextRange range, StyleSpan2 useAsBase) {
		int end;
		int start;
		int numObjects;
		StyleSpan2 clearFromEnd;
		ToggleRun tr;
		boolean hadOld = false;
		boolean hasEnd = false;
		start = range.start;
		end = range.start + range.length;

		numObjects = runs.size();
		clearFromEnd = null;
		tr = null;

		for(int i = numObjects-1; i >= 0; i -= 1) {
			tr = runs.get(i);
			if( tr.position <= end && tr.style.style == useAsBase.style ) {
				if( clearFromEnd == null ) {
					clearFromEnd = tr.style.copy();
				}
				if( tr.position < start ) {
					break;
				}
				else runs.remove( i );
			}
		}

		if( start > 0 ) {
			hadOld = true;
		}
		if( end < text.length() )
			hasEnd = true;

		// The range covers the whole text, so only the base changes and no run is needed.
		if( !hadOld && !hasEnd ) {
			this.applyProperty(useAsBase, false);
		}
		else {
			// The range starts at 0, so the base takes the new value. A run at end then restores
			// either the removed run's value or the old base value returned by applyProperty.
			if( !hadOld ) {
				if( clearFromEnd != null )
					this.applyProperty(useAsBase, false);
				else
					clearFromEnd = this.applyProperty(useAsBase, true);
				tr = new ToggleRun(clearFromEnd, end);
			}
			else if( !hasEnd ) {
				tr = new ToggleRun(useAsBase.copy(), start);
			}
			else {
				// Interior range: without a run of this property to restore, the current base
				// value is used.
				if( clearFromEnd == null ) {
					clearFromEnd = this.propertyOf(useAsBase.style);
				}
				insertRun(new ToggleRun(useAsBase.copy(), start));
				tr = new ToggleRun(clearFromEnd, end);
			}
			insertRun(tr);
		}
	}

	public int getLength() {
		return text.length();
	}

	public final TabSet objectAt(int pos) {
		TabSet result = null;
		int size = objectSpans.size();
		// Searches newest first, so a later-added object wins where ranges overlap.
		for(int i = size - 1; i >= 0; i -= 1) {
			TabSet test = objectSpans.get(i);
			TextRange range = test.charRange;
			// an object without a range matches every position
			if( range == null || (pos >= range.start && pos < (range.start + range.length)) ) {
				result = test;
				break;
			}
		}
		return result;
	}

	int strikethrough;
	StringBuilder text;
	/**
	 * Sorted by position; formatAt and setStyleRange depend on that order.
	 */
	ArrayList<ToggleRun> runs = new ArrayList<ToggleRun>();

	InlineObject runDelegate;

	GradientFill gradient;
	StyledElement shadow;
	int textColor;
	int textHighlight;
	FormatEnums.UnderlineType underline;
	int underlineColor;
	FormatEnums.ScriptPositionType scriptStyle;

	boolean smallCaps;
	int fontNameIndex;
	float fontSize;

	boolean bold;
	boolean italic;

	private ArrayList<TabSet> objectSpans = new ArrayList<TabSet>(1);
}
