/*
 * Walks a list of FormulaToken objects from index, evaluating each into a ParseResult and stacking
 * non-blank ones in results. IndentSpec values queued with pushPending are all applied to the next
 * result that is appended. nextResult returns a value only when the source ran out and exactly one
 * result remains; popResult and firstResult take results back off the end. onDealloc clears and
 * releases both lists.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class ParseCursor extends RefCounted {
	/**
	 * Next source position; only nextResult advances it, and a stop token is consumed before the
	 * loop ends.
	 */
	public int index = 0;

	public ObjectVector source = null;

	public ObjectVector results = null;

	public ObjectVector pending = null;

	public ParseCursor(ObjectVector source) {
		this.index = 0;
		this.source = source;
		this.results = BinaryIo.createCleared();
		this.pending = BinaryIo.createCleared();
	}

	/**
	 * Tokens receive this cursor during evaluation, so they can pop results or push pending
	 * indents before the next append.
	 */
	public TextString nextResult(Worksheet text, char pLHWrap, char pRHWrap) {
		boolean bResultCached = false;
		boolean bContinue = true;
		while (true) {
			// a result is only handed out when the source ran out without a stop token or a failed element
			if (!bContinue || !hasMoreSource()) {
				bResultCached = bContinue;
				break;
			}

			// The index moves past the token before the class check, so a class 1 or 2 token is
			// skipped on the next call.
			FormulaToken el = (FormulaToken) BinaryIo.itemAt2(this.source, this.index++);
			if (el.getTokenClass() == 1 || el.getTokenClass() == 2)
				break;

			ParseResult res = el.evaluateWrapped(this, text, pLHWrap, pRHWrap);
			if (res == null) {
				bContinue = false;
				continue;
			}

			// Blank values are released with their wrapper and never reach results.
			if (BinaryIo.isBlank(res.value)) {
				if (res.value != null) {
					res.value.release();
					res.value = null;
				}
				if (res != null)
					res.release();

				continue;
			}
			appendResult(res);
		}

		if (bResultCached) {
			// Zero or several results give null; the single result stays in the list and its value
			// is retained for the caller.
			if (BinaryIo.sizeOf((ObjectList) this.results) == 1) {
				TextString cacheSub = ((ParseResult) BinaryIo.getFirstElement(this.results)).value;
				if (cacheSub != null)
					cacheSub.retain();

				return cacheSub;
			}
		}

		return null;
	}

	public void pushPending(IndentSpec sp) {
		BinaryIo.insertItem(this.pending, sp, true);
	}

	/**
	 * Drains every pending spec, each one replacing value with its applyIndent output in turn,
	 * before the result is stored.
	 */
	public void appendResult(ParseResult toAppend) {
		while (hasPending()) {
			IndentSpec sp = pollPending();
			toAppend.value = sp.applyIndent(toAppend.value);
			if (sp != null)
				sp.release();
		}
		BinaryIo.insertItem(this.results, toAppend, false);
	}

	public boolean hasMoreSource() {
		return this.index < BinaryIo.sizeOf((ObjectList) this.source);
	}

	public int resultCount() {
		return BinaryIo.sizeOf((ObjectList) results);
	}

	/**
	 * Removes the last result, returns its value retained and releases the wrapper, leaving the
	 * caller one reference to the value.
	 */
	public TextString popResult()
	{
		ParseResult result = (ParseResult) BinaryIo.removeLast(this.results, false);
		TextString sm = result.value;
		if (sm != null)
			sm.retain();

		if (result != null)
			result.release();

		return sm;
	}

	/**
	 * Also removes the last result, but hands back the ParseResult itself without releasing it.
	 */
	public ParseResult firstResult()
	{
		return (ParseResult) BinaryIo.removeLast(this.results, false);
	}

	public boolean hasPending() {
		return !BinaryIo.isEmpty((ObjectList) this.pending);
	}

	public IndentSpec pollPending() {
		return (IndentSpec) BinaryIo.removeLast(this.pending, false);
	}

	/**
	 * 
	 * @see com.valroro.collect.RefCounted#dispose()
	 */
	@Override
	public void onDealloc() {
		BinaryIo.clearAll(results);
		if (this.results != null) {
			this.results.release();
			this.results = null;
		}
		BinaryIo.clearAll(pending);
		if (this.pending != null) {
			this.pending.release();
			this.pending = null;
		}
	}

}
