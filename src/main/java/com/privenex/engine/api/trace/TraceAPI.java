/*
 * Defines the track-changes API for a document. One lazily created shared instance, backed by
 * TraceImpl, turns tracking on and off, sets the markup view mode, chooses which markup kinds and
 * reviewers are shown, accepts or rejects changes while moving between them, and reports the
 * current change. Callers get it only through getInstance, because the constructor is
 * package-private.
 */
package com.privenex.engine.api.trace;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

public abstract class TraceAPI extends BaseEngineAPI {

    // singleton
    private static volatile TraceAPI mInstance = null;

    TraceAPI() {}

    public static TraceAPI getInstance() {
        if( mInstance == null ) {
            synchronized (TraceAPI.class) {
                if( mInstance == null ) {
                    mInstance = new TraceImpl();
	}
            }
        }
        return mInstance;
}

    public abstract TRACE_MODE getTraceMode();
    public abstract boolean isReviewMemo();
    public abstract boolean isInsertAndDelete();
    public abstract boolean isTraceEnabled();
    public abstract void setTraceOnOff(boolean enable);
    public abstract void setViewMode(TRACE_MODE type);
    public abstract void setViewType(boolean bReviewMemo, boolean bInsertDelete);
    public abstract int getTotalReviewerNameCount();
    public abstract boolean getReviewerInfo(int nIndex, EV.WORD_REVIEWER_INFO oReviewerInfo);
    public abstract void setReviewerShowState(int[] pnReviewerNo, int nCount);

    public enum MOVE_TYPE {
        NONE,
        NEXT,
        PREV,
    }

    /**
     * TraceImpl maps these to engine review modes 0 to 3 in declaration order, both when setting
     * the mode and when reading it back.
     */
    public enum TRACE_MODE {
        SIMPLE_MARKUP,      // 간단한 표시
        NO_MARKUP,          // 표시하지 않음
        ALL_MARKUP,         // 모두 표시
        SOURCE;             // 원본
    }

    /**
     * Declaration order is not the order of the engine codes: TraceImpl sends ACCEPT_SHOWN_CHANGES
     * as 3 and REJECT_THIS_CHANGES as 4.
     */
    public enum ACCEPTION_TYPE {
        NONE,
        ACCEPT_THIS_CHANGES,
        ACCEPT_ALL_CHANGES,
        REJECT_THIS_CHANGES,
        REJECT_ALL_CHANGES,
        ACCEPT_SHOWN_CHANGES,
        REJECT_SHOWN_CHANGES,
    }

    public enum TRACE_CHANGE_TYPE {
        NONE,
        TEXT_INSERT,
        TEXT_DELETE,
        MEMO_INSERT,
        MEMO_DELETE;
    }

    /**
     * A non-static inner class, so each instance belongs to a TraceAPI object. TraceImpl keeps one
     * and refills it on every getChangeData call.
     */
    public class ChangeData {
        public String szChangeContents;
        public String szAuthor;
        public TRACE_CHANGE_TYPE oChangeType;
    }

    public abstract void setRevisionState(ACCEPTION_TYPE eAcceptionType, MOVE_TYPE eMoveType);
    public abstract ChangeData getChangeData(boolean bType);
    public abstract void onTrackReviewModeInfo(int mode);
}
