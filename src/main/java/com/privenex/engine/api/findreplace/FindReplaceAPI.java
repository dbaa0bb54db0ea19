/*
 * Declares the find/replace contract as an abstract base with one lazily created FindReplaceImpl
 * instance, the numeric codes used to read engine search and replace messages, and the bit flags
 * packed into a sheet option word. Options set through the abstract setters live in protected
 * fields that the subclass reads when it starts a find or replace. Results come back through
 * onSearchEvent and onReplaceEvent, which turn a message code into a call on one of the two
 * listener interfaces. m_nSearchMode records where the search stands between calls.
 */
package com.privenex.engine.api.findreplace;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class FindReplaceAPI extends BaseEngineAPI {

	/**
	 * Written once under the class lock; the field is volatile, so the unlocked first
	 * check sees the reference only after construction.
	 */
	private static volatile FindReplaceAPI mInstance = null;

	/**
	 * Double-checked: the second null test inside the lock stops two threads that both passed the
	 * first test from each building an instance.
	 */
	public static FindReplaceAPI getInstance() {
		if (mInstance == null) {
			synchronized (FindReplaceAPI.class) {
				if (mInstance == null) {
					mInstance = new FindReplaceImpl();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Each constant carries an explicit code that getOrdinal returns instead of the declaration
	 * position, so PROGRESS is 3 and CANCEL is 17; these codes are what incoming message numbers
	 * are compared against.
	 */
	protected enum SEARCH_TYPE {
		FAIL(0), MOVE(1), NO(2), PROGRESS(3), END(16), CANCEL(17), NEXTPAGE(
				32), LAST(48), REPLACE_ALL(49), NO_PREV(50), REPLACE(51), RESULT(
				64), RESULT_AND_GO_COMPLETE(65), FILE_FILE_END_PART(66), LIST_MAKE(
				67), REPLACE_ALL_EXCEED_LIMIT(80), DOC_START(81), DOC_END(82);

		private final int nNum;

		private SEARCH_TYPE(int value) {
			nNum = value;
		}

		protected int getOrdinal() {
			return nNum;
		}
	};

	// Sheet Find/Replace Type Option
	protected enum SHEET_FIND_REPLACE_OPTION {
		/**
		 * Powers of two OR-ed into one option word, e.g. BACKWARD|WHOLE_FIND gives 8|256 = 264;
		 * IN_VALUES is 0, so it adds no bit.
		 */
		IN_VALUES(0), IN_FORMULAS(1), MATCH_CASE(2), MATCH_CELLS(4), BACKWARD(8), REPLACE_ALL(
				16), REPLACE_ONE(32), START_FIRST(64), FIND_COL(128), WHOLE_FIND(
				256), MEMO(512), FIND_ROW(1024), FULL_WITDH(2048);

		private final int nNum;

		private SHEET_FIND_REPLACE_OPTION(int value) {
			nNum = value;
		}

		protected int getOrdinal() {
			return nNum;
		}
	}

	/**
	 * These three enums are read through Java ordinal(), so their declaration order is the value
	 * sent or stored: ONE is 1, ALL is 2, WHOLE is 1.
	 */
	protected enum REPLACE_OPTION {
		NONE, ONE, ALL
	}

	protected enum SHEET_TYPE_OPTION {
		FORMULA, VALUE, MEMO
	}

	protected enum SHEET_RANGE_OPTION {
		CURRENT, WHOLE
	}

	public interface onSearchResultListener {
		public void onSearchProgress();

		public void onSearchFail();

		public void onSearchMove();

		public void onSearchNo();

		public void onSearchNoPrev();

		public void onSearchEnd();
	}

	public interface onReplaceResultListener {
		public void onReplace();

		public void onReplaceAll();

		public void onReplaceExceedLimit();
	}

	/**
	 * Accumulates sheet flags for a single call; the subclass resets it to 0 after each call.
	 */
	protected int m_nSheetOption = 0;
	protected boolean m_bMatchCase = false;
	protected boolean m_bMatchWhole = false;
	protected boolean m_bHalfFullWidth = false;
	protected int m_nSheetFindRange = SHEET_RANGE_OPTION.CURRENT.ordinal();
	protected int m_nSheetFindType = SHEET_TYPE_OPTION.FORMULA.ordinal();
	protected int m_nSheetFIndMode = 0;

	/**
	 * Starts at DOC_START (81), a mode in which a new find is allowed.
	 */
	protected int m_nSearchMode = SEARCH_TYPE.DOC_START.getOrdinal();

	public abstract void setSheetFindRange(int m_nSheetFindRange);

	public abstract void setSheetFindType(int m_nSheetFindType);

	public abstract void setSheetFindMode(int m_nSheetFIndMode);

	public abstract void setMatchCase(boolean m_bMatchCase);

	public abstract void setMatchWhole(boolean m_bMatchWhole);

	public abstract void setHalfFullWidth(boolean halfFull);

	public abstract int getSheetFindMode();

	public abstract int getSheetFindType();

	public abstract int getSheetFindRange();

	public abstract boolean getMatchWhole();

	public abstract boolean getMatchCase();

	public abstract boolean getHalfFullWidth();

	public abstract boolean getSearchMarking();

	public abstract boolean isShowProgress();

	public abstract void doFind(String strFind, boolean isBackward);

	public abstract void doReplace(String strFind, String strReplace,
			boolean isAllReplace);

	public abstract void setSearchResultListener(
			onSearchResultListener resultListener);

	public abstract void setReplaceResultListener(
			onReplaceResultListener resultListener);

	public abstract boolean isPossibleFind();

	public abstract void cancelFindMode();

	public abstract void setSearchMoveMode();

	public abstract void stopFind();

	public abstract void onSearchEvent(int nMsg);

	public abstract void onReplaceEvent(int nMsg, int nRetValue);
}
