/*
 * Represents a reference-counted span of formula text, given as a start and length, together with
 * the cell range parsed from that span. `splitRuns` scans a formula character by character. It
 * tracks single- and double-quote state, cuts pieces at operator and punctuation characters found
 * outside quotes, and appends a run for each piece that `CellRange2.fromTextRange` accepts. Each
 * run retains the text and optional alias it holds, keeps the range it is given, and releases all
 * three in `onDealloc`.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class FormulaRun extends RefCounted {
	public CellRange2 getSegment() { return segment; }

	public void setText(TextString newText) {
		// Returns early for the same reference, which avoids releasing the current text before
		// retaining it again.
		if(text != newText) {
			if(text != null) {
				text.release();
				text = null;
			}
			text = newText == null ? null : ((TextString) newText.retain());
		}
	}

	/**
	 * The new alias is retained before the old one is released, so passing the current alias is
	 * harmless. Afterward `length` holds the alias length instead of the original span length.
	 */
	public void setAlias(TextString new_alias) {
		TextString retained_alias = new_alias == null ? null : ((TextString) new_alias.retain());
		if(alias != null) {
			alias.release();
			alias = null;
		}
		alias = retained_alias;
		length = BinaryIo.lengthOf(new_alias);
	}

	/**
	 * `seg` is stored without a retain but released in `onDealloc`, so the run takes over the
	 * caller's reference to it. `alias_id` is not stored.
	 */
	public FormulaRun(TextString text_value, int start_index, int run_length, CellRange2 seg, int alias_id) {
		TextString retained = (TextString) (text_value != null ? text_value.retain() : null);
		text = retained;
		start = start_index;
		length = run_length;
		count = 1;
		alias = null;
		segment = seg;
	}

	@Override
	public void onDealloc() {
		if(text != null) {
			text.release();
			text = null;
		}
		if(alias != null) {
			alias.release();
			alias = null;
		}
		if(segment != null) {
			segment.release();
			segment = null;
		}
	}

	/**
	 * Splits the text into runs at separator characters outside quotes and
	 * adds a run for every piece that parses as a cell range.
	 */
	public static void splitRuns(TextString source, ObjectVector runs) {
		// Worked example: `A1+B2` gives '+' at position 2, which ends the run (0,2) "A1". The loop
		// then finishes with run (3,2) "B2", emitted after it. In `'My Sheet'!A1`, the space is
		// inside quotes, so the whole text forms one 13-character run.
		int measured = BinaryIo.lengthOf(source);
		int text_len = measured;
		boolean new_run = true;
		int run_start = 0;
		int run_length = 0;
		boolean in_single_quote = false;
		boolean in_double_quote = false;
		int pos = 0;
		while(pos < text_len) {
			char ch = BinaryIo.getChar(source, pos);
			char curent_char = ch;
			boolean is_quote = false;
			boolean is_single_quote = false;
			boolean is_space = false;
			// Determine character type 
			if(curent_char == '\'') {
				// Single quote
				is_single_quote = true;
			} else if(curent_char == '"') {
				// Double quote
				is_quote = true;
			} else if(curent_char == ' ') {
				// Space separates runs 
				is_space = true;
			} else if(curent_char == '{') {
				is_space = true;
			} else if(curent_char == '}') {
				is_space = true;
			} else if(curent_char == '^') {
				is_space = true;
			} else if(curent_char == '&') {
				is_space = true;
			} else if(curent_char == '*') {
				is_space = true;
			} else if(curent_char == '=') {
				is_space = true;
			} else if(curent_char == '+') {
				is_space = true;
			} else if(curent_char == '-') {
				is_space = true;
			} else if(curent_char == '>') {
				is_space = true;
			} else if(curent_char == '<') {
				is_space = true;
			} else if(curent_char == '(') {
				is_space = true;
			} else if(curent_char == ')') {
				is_space = true;
			} else if(curent_char == ',') {
				is_space = true;
			} else if(curent_char == ';') {
				is_space = true;
			} else if(curent_char == '/') {
				is_space = true;
			} else if(curent_char == '%') {
				is_space = true;
			}
			// Handle quote state transitions for quoted strings 
			if(in_single_quote) {
				if(is_single_quote) {
					// A doubled quote is taken as one escaped character. Both characters are
					// consumed, their 2 is added to the length, and quote mode stays on.
					if(pos + 1 < text_len && BinaryIo.charAt(source, pos + 1) == '\'') {
						// Escaped single quote ('' within string)
						pos++;
						run_length += 2;
					} else {
						// End of single-quoted string
						in_single_quote = false;
						run_length++;
					}
					pos++;
					continue;
				}
			} else if(in_double_quote) {
				if(is_quote) {
					if(pos + 1 < text_len && BinaryIo.charAt(source, pos + 1) == '"') {
						// Escaped double quote ("" within string)
						pos++;
						run_length += 2;
					} else {
						// End of double-quoted string
						in_double_quote = false;
						run_length++;
					}
					pos++;
					continue;
				}
			} else {
				if(is_space) {
					// Separator outside quotes - end current run
					if(!new_run) {
						// When `fromTextRange` returns null the piece is dropped, but `run_length`
						// is still reset to 0.
						CellRange2 range = CellRange2.fromTextRange(0, source, run_start, run_length);
						CellRange2 segment = range;
						if(segment != null) {
							BinaryIo.insertItem(runs, new FormulaRun(source, run_start, run_length, segment, 0), false);
						}
						run_length = 0;
					}
					new_run = true;
					pos++;
					continue;
				}
				// Non-separator character or quote start - continue current run
				if(new_run) {
					new_run = false;
					run_start = pos;
					run_length = 1;
				} else {
					run_length++;
				}
				// Check for quote start 
				if(is_quote) {
					in_double_quote = true;
				} else if(is_single_quote) {
					in_single_quote = true;
				}
				pos++;
				continue;
			}
			run_length++;
			pos++;
		}
		// Emit the final run if characters were accumulated
		if(run_length > 0) {
			CellRange2 range = CellRange2.fromTextRange(0, source, run_start, run_length);
			CellRange2 segment = range;
			if(segment != null) {
				BinaryIo.insertItem(runs, new FormulaRun(source, run_start, run_length, segment, 0), false);
			}
		}
	}

	public TextString text = null;
	public int start = 0;
	public int length = 0;
	/**
	 * The constructor sets this to 1; the class never changes it afterward.
	 */
	public int count = 0;
	public TextString alias = null;
	public CellRange2 segment = null;
}
