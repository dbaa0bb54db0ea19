/*
 * Holds one retained DocNode in tabStopList. setTabStopList releases the old node and retains the
 * new one, and onDealloc releases it. getPlaceholder hands out an extra retained reference, and
 * findListLevel answers with this holder when asked for that node.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ListLevelHolder extends ScoreItem {
    public ListLevelHolder() {
        tabStopList = null;
    }

    @Override
    public RefCounted getPlaceholder() {
        return tabStopList != null ? tabStopList.retain() : null;
    }

    @Override
    public void onDealloc() {
        if (tabStopList != null) {
            tabStopList.release();
            tabStopList = null;
        }
    }

    @Override
    public ListLevelHolder findListLevel(DocNode second) {
        return tabStopList == second ? this : super.findListLevel(second);
    }

    public void setTabStopList(DocNode info) {
        if (info != tabStopList) {
            if (tabStopList != null) {
                tabStopList.release();
                tabStopList = null;
            }

            tabStopList = (info != null) ? ((DocNode) (info.retain())) : null;
        }
    }
    
    /**
     * The parent must be a ParagraphList or the cast throws; the next marker is looked up with
     * batch mode on, then the earlier mode is restored.
     */
    public ListLevelHolder copyTabStops() {
        boolean bInBatch = isStaffActive(true);
        ParagraphList parList = (ParagraphList) parent;
        ListLevelHolder test = parList.findNextMarker(this);
        isStaffActive(bInBatch);

        return test;
    }

    public DocNode tabStopList;
}
