/*
 * Implements the track-changes API by turning enums into the engine's integer codes, forwarding
 * each call to mEvInterface, and turning codes back into enums on reads. The setters for tracking
 * and review mode first read the current mode info, so changing one of the two values passes the
 * other back unchanged.
 */
package com.privenex.engine.api.trace;

import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;

class TraceImpl extends TraceAPI implements E {

    /**
     * Created on the first getChangeData call and reused after that, so every call returns the
     * same object with its fields overwritten.
     */
    private ChangeData mChangeData = null;

    /**
     * Asks the engine for change content, passing 1 when bType is true and 0 otherwise. It copies
     * the text and author and maps the numeric type. It returns null when the engine gives no
     * data.
     */
    @Override
    public ChangeData getChangeData(boolean bType) {

        if(mChangeData == null) {
            mChangeData = new ChangeData();
        }

        EV.WORD_CHANGES_DATA oInfo = mEvInterface.IGetChangesContentInfo(bType ? 1 : 0);

        if(oInfo == null)
            return null;

        mChangeData.szChangeContents = oInfo.szChangesContent;
        mChangeData.szAuthor = oInfo.szAuthor;

        // Example: a code of 4 yields MEMO_INSERT, while -1 means no change exists and yields
        // NONE.
        switch (oInfo.nChangesType) {
            case -1: // 존재않음.
                mChangeData.oChangeType = TRACE_CHANGE_TYPE.NONE;
                break;
            case 1: // 글자 삽입
                mChangeData.oChangeType = TRACE_CHANGE_TYPE.TEXT_INSERT;
                break;
            case 2: // 글자 삭제
                mChangeData.oChangeType = TRACE_CHANGE_TYPE.TEXT_DELETE;
                break;
            case 4: // 메모 삽입
                mChangeData.oChangeType = TRACE_CHANGE_TYPE.MEMO_INSERT;
                break;
            case 8: // 메모 삭제
                mChangeData.oChangeType = TRACE_CHANGE_TYPE.MEMO_DELETE;
                break;
        }

        return mChangeData;
    }

    @Override
    public void setViewMode(TRACE_MODE type) {
        int nMode = -1;

        switch (type) {
            case SIMPLE_MARKUP: nMode = 0; break;
            case NO_MARKUP:     nMode = 1; break;
            case ALL_MARKUP:    nMode = 2; break;
            case SOURCE:        nMode = 3; break;
        }
        // Reuses the current enabled flag, so switching views leaves tracking on or off as it was.
        mEvInterface.ISetTrackChangesMode(mEvInterface.IGetTrackChangesModeInfo().bTrackEnabled, nMode);
    }

    @Override
    public void setTraceOnOff(boolean enable) {
        // Keeps the current review mode, so only the enabled flag changes.
        mEvInterface.ISetTrackChangesMode(enable, mEvInterface.IGetTrackChangesModeInfo().nReviewMode);
    }

    @Override
    public void setViewType(boolean bReviewMemo, boolean bInsertDelete) {
        // Markup kind 0 is memos and kind 1 is insertions and deletions, the same indices that
        // isReviewMemo and isInsertAndDelete read.
        mEvInterface.ISetTrackMarkupShowState(bReviewMemo, 0);
        mEvInterface.ISetTrackMarkupShowState(bInsertDelete, 1);
    }

    @Override
    public boolean isTraceEnabled() {
        return mEvInterface.IGetTrackChangesModeInfo().bTrackEnabled;
    }

    @Override
    public TRACE_MODE getTraceMode() {
        // Any engine code outside 0 to 3 falls back to NO_MARKUP.
        TRACE_MODE eMode = TRACE_MODE.NO_MARKUP;
        switch (mEvInterface.IGetTrackChangesModeInfo().nReviewMode) {
            case 0: eMode = TRACE_MODE.SIMPLE_MARKUP; break;
            case 1: eMode = TRACE_MODE.NO_MARKUP; break;
            case 2: eMode = TRACE_MODE.ALL_MARKUP; break;
            case 3: eMode = TRACE_MODE.SOURCE; break;
        }

        return eMode;
}

    @Override
    public void setRevisionState(ACCEPTION_TYPE eAcceptionType, MOVE_TYPE eMoveType) {

        // Example: REJECT_ALL_CHANGES with NEXT sends codes 5 and 1.
        int nAcceptionType = 0;
        int nMoveType = 0;

        switch (eAcceptionType) {
            case NONE:                      nAcceptionType = 0; break;
            case ACCEPT_THIS_CHANGES:       nAcceptionType = 1; break;
            case ACCEPT_ALL_CHANGES:        nAcceptionType = 2; break;
            case ACCEPT_SHOWN_CHANGES:      nAcceptionType = 3; break;
            case REJECT_THIS_CHANGES:       nAcceptionType = 4; break;
            case REJECT_ALL_CHANGES:        nAcceptionType = 5; break;
            case REJECT_SHOWN_CHANGES:      nAcceptionType = 6; break;
    }

        switch ( eMoveType ) {
            case NONE:                      nMoveType = 0; break;
            case NEXT:                      nMoveType = 1; break;
            case PREV:                      nMoveType = 2; break;
        }
        mEvInterface.ISetRevisionState( nAcceptionType, nMoveType);
    }

    @Override
    public void onTrackReviewModeInfo(int mode) {
        // Passes the raw mode integer straight through, unlike setViewMode, while keeping the
        // enabled flag.
        mEvInterface.ISetTrackChangesMode(mEvInterface.IGetTrackChangesModeInfo().bTrackEnabled, mode);
    }

    @Override
    public boolean isReviewMemo() {
        // Only an engine value of exactly 1 counts as shown.
        return (mEvInterface.IGetTrackMarkupShowState(0) == 1);
    }

    @Override
    public boolean isInsertAndDelete() {
        return (mEvInterface.IGetTrackMarkupShowState(1) == 1);
    }

    @Override
    public int getTotalReviewerNameCount() {
        return mEvInterface.IGetTotalReviewerNameCount();
    }

    /**
     * The engine fills the caller's reviewer object for nIndex, and its boolean result is returned
     * as is.
     */
    @Override
    public boolean getReviewerInfo(int nIndex, EV.WORD_REVIEWER_INFO outerReviewerInfo) {
        return mEvInterface.IGetReviewerInfo(nIndex, outerReviewerInfo);
    }

    @Override
    public void setReviewerShowState(int[] pnReviewerNo, int nCount) {
        mEvInterface.ISetReviewerShowState(pnReviewerNo, nCount);
    }
}
