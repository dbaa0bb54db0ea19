/*
 * Implements find and replace by forwarding the stored options to the engine interface inherited
 * from BaseEngineAPI, choosing between two paths by document type. For type 2, setSheetFindOption
 * and setSheetReplaceOption pack the options into m_nSheetOption, which is sent with
 * ISheetFindReplace and then cleared. For any other type, the booleans go straight to ISearchStart
 * or ISetReplace and mSearchMarking is set. Engine replies arrive through onSearchEvent and
 * onReplaceEvent, which update m_nSearchMode and notify the registered listeners; isPossibleFind
 * and isShowProgress read that mode back.
 */
package com.privenex.engine.api.findreplace;

import com.privenex.porting.B2BConfig;

public class FindReplaceImpl extends FindReplaceAPI {

	private onSearchResultListener mSearchListener = null;
	private onReplaceResultListener mReplaceListener = null;
	/**
	 * True from the start of a non-sheet find or replace until stopFind.
	 */
	private boolean mSearchMarking = false;

	public FindReplaceImpl() {
		super();
	}

	@Override
	public void setMatchCase(boolean m_bMatchCase) {
		this.m_bMatchCase = m_bMatchCase;
	}

	@Override
	public void setMatchWhole(boolean m_bMatchWhole) {
		this.m_bMatchWhole = m_bMatchWhole;
	}

	@Override
	public void setHalfFullWidth(boolean m_bHalfFullWidth) {
		this.m_bHalfFullWidth = m_bHalfFullWidth;
	}

	@Override
	public void setSheetFindRange(int m_nSheetFindRange) {
		this.m_nSheetFindRange = m_nSheetFindRange;
	}

	@Override
	public void setSheetFindType(int m_nSheetFindType) {
		this.m_nSheetFindType = m_nSheetFindType;
	}

	@Override
	public void setSheetFindMode(int m_nSheetFIndMode) {
		this.m_nSheetFIndMode = m_nSheetFIndMode;
	}

	@Override
	public boolean getMatchCase() {
		return this.m_bMatchCase;
	}

	@Override
	public boolean getMatchWhole() {
		return this.m_bMatchWhole;
	}

	@Override
	public boolean getHalfFullWidth() {
		return this.m_bHalfFullWidth;
	}

	@Override
	public int getSheetFindRange() {
		return this.m_nSheetFindRange;
	}

	@Override
	public int getSheetFindType() {
		return this.m_nSheetFindType;
	}

	@Override
	public int getSheetFindMode() {
		return this.m_nSheetFIndMode;
	}

	@Override
	public void doFind(String strFind, boolean isBackward) {
		// set Option
		if (getDocType() == 2) {
			setSheetFindOption(isBackward);
			// find and process
			mEvInterface.ISheetFindReplace(strFind, null, m_nSheetOption);
			// Flags are OR-ed in, so clearing after each call keeps one call's flags from leaking
			// into the next.
			clearSheetOption();
		} else {
			// When enabled, all matches of the term are highlighted before the stepwise search
			// starts; stopFind removes the highlight by passing an empty term.
			if(B2BConfig.USE_HighlightAllSearchResult()){
				mEvInterface.ISetReadingHighlight(strFind, 1, 65535, (getMatchWhole() ? 1 : 0), (getMatchCase() ? 1 : 0), (getHalfFullWidth() ? 1 : 0));
			}
			mSearchMarking = true;
			mEvInterface.ISearchStart(strFind, getMatchCase(), getMatchWhole(),
					false, false, getHalfFullWidth(), 0, isBackward ? 1 : 0,
					16);
		}
	}

	@Override
	public void doReplace(String strFind, String strReplace, boolean isAllReplace) {
		// set Option
		if (getDocType() == 2) {
			// Replace always searches forward on this path.
			setSheetFindOption(false);
			setSheetReplaceOption(isAllReplace);
			mEvInterface.ISheetFindReplace(strFind, strReplace, m_nSheetOption);
			clearSheetOption();
		} else {
			mSearchMarking = true;
			mEvInterface.ISetReplace(strFind, (getMatchWhole() ? 1 : 0),
					(getMatchCase() ? 1 : 0), 0, strReplace,
					(isAllReplace) ? REPLACE_OPTION.ALL.ordinal()
							: REPLACE_OPTION.ONE.ordinal(),
					(getHalfFullWidth() ? 1 : 0), 0, 0);
		}
	}

	/**
	 * Example: range WHOLE, type FORMULA, match case and backward give 8|256|1|2 = 267. Callers
	 * must start from a cleared option word, since nothing here resets it.
	 */
	public void setSheetFindOption(boolean isBackward) {

		// sheet find direction and range option
		if (isBackward)
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.BACKWARD.getOrdinal();
		if (m_nSheetFindRange == SHEET_RANGE_OPTION.CURRENT.ordinal()) {
			// current range needs no flag
		} else if (m_nSheetFindRange == SHEET_RANGE_OPTION.WHOLE.ordinal()) {
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.WHOLE_FIND.getOrdinal();
		}
		// sheet type option
		if (m_nSheetFindType == SHEET_TYPE_OPTION.FORMULA.ordinal()) {
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.IN_FORMULAS.getOrdinal();
		} else if (m_nSheetFindType == SHEET_TYPE_OPTION.VALUE.ordinal()) {
			// IN_VALUES is 0, so the value type leaves no bit and differs from FORMULA only by
			// lacking bit 1.
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.IN_VALUES.getOrdinal();
		} else if (m_nSheetFindType == SHEET_TYPE_OPTION.MEMO.ordinal()) {
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.MEMO.getOrdinal();
		}
		// etc
		if (getMatchCase())
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.MATCH_CASE.getOrdinal();
		if (getMatchWhole())
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.MATCH_CELLS.getOrdinal();
		if(getHalfFullWidth())
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.FULL_WITDH.getOrdinal();
	}

	public void setSheetReplaceOption(boolean isAllReplace) {
		if (isAllReplace) {
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.REPLACE_ALL.getOrdinal();
		} else {
			m_nSheetOption |= SHEET_FIND_REPLACE_OPTION.REPLACE_ONE.getOrdinal();
		}
	}

	public void clearSheetOption() {
		this.m_nSheetOption = 0;
	}

	@Override
	public void setSearchResultListener(onSearchResultListener resultListener) {
		mSearchListener = resultListener;
	}

	@Override
	public void setReplaceResultListener(onReplaceResultListener resultListener) {
		mReplaceListener = resultListener;
	}

	@Override
	public void onSearchEvent(int nMsg) {
		// Mode becomes MOVE for every message, and only the PROGRESS branch below overrides it.
		// Codes with no branch, such as END or CANCEL, change the mode but notify nobody.
		// setSearchResultListener must have been called before events arrive.
		m_nSearchMode = SEARCH_TYPE.MOVE.getOrdinal();

		if (nMsg == SEARCH_TYPE.FAIL.getOrdinal()) {// 0
			mSearchListener.onSearchFail();
		} else if (nMsg == SEARCH_TYPE.MOVE.getOrdinal()) {// 1
			mSearchListener.onSearchMove();
		} else if (nMsg == SEARCH_TYPE.NO.getOrdinal()) {// 2
			mSearchListener.onSearchNo();
		} else if (nMsg == SEARCH_TYPE.PROGRESS.getOrdinal()) {// 3
			m_nSearchMode = SEARCH_TYPE.PROGRESS.getOrdinal();
			mSearchListener.onSearchProgress();
		} else if (nMsg == SEARCH_TYPE.DOC_END.getOrdinal()
				|| nMsg == SEARCH_TYPE.DOC_START.getOrdinal()) {// 82, 81
			mSearchListener.onSearchEnd();
		} else if (nMsg == SEARCH_TYPE.NO_PREV.getOrdinal()) {// 50
			mSearchListener.onSearchNoPrev();
		}
	}

	@Override
	public void onReplaceEvent(int nMsg, int nRetValue) {
		// Same pattern as onSearchEvent; nRetValue is not read here.
		m_nSearchMode = SEARCH_TYPE.MOVE.getOrdinal();

		if (nMsg == SEARCH_TYPE.REPLACE_ALL_EXCEED_LIMIT.getOrdinal()) {// 80
			mReplaceListener.onReplaceExceedLimit();
		} else if (nMsg == SEARCH_TYPE.REPLACE_ALL.getOrdinal()) {// 49
			mReplaceListener.onReplaceAll();
		} else if (nMsg == SEARCH_TYPE.REPLACE.getOrdinal()) {// 51
			mReplaceListener.onReplace();
		}
	}

	@Override
	public boolean isPossibleFind() {
		// True before any search, after cancelFindMode, and after every event except a PROGRESS
		// message.
		return (m_nSearchMode == SEARCH_TYPE.MOVE.getOrdinal() || m_nSearchMode == SEARCH_TYPE.DOC_START
				.getOrdinal());
	}

	@Override
	public void cancelFindMode() {
		m_nSearchMode = SEARCH_TYPE.DOC_START.getOrdinal();
	}

	@Override
	public void stopFind() {
		mSearchMarking = false;
		mEvInterface.ISearchStop();
		if(B2BConfig.USE_HighlightAllSearchResult()){
			mEvInterface.ISetReadingHighlight("", 0, 0, 0, 0, 0);
		}
	}

	@Override
	public void setSearchMoveMode() {
		m_nSearchMode = SEARCH_TYPE.MOVE.getOrdinal();
	}

	@Override
	public boolean isShowProgress() {
		return (m_nSearchMode == SEARCH_TYPE.PROGRESS.getOrdinal());
	}

	@Override
	public boolean getSearchMarking() {
		return mSearchMarking;
	}
}
