/*
 * Worksheet-level CellBlock within a SpreadsheetWorkbook parent. Its protection checks ask the
 * sheet's own records first and consult the workbook's global records only when the sheet allows
 * the action. A cached ShadedRecord, found by record id 0x023E, holds the 0x0400 and 0x0200 flags
 * that setActive moves between sheets. removeRedundant and clearEffects prune known record runs
 * from the sheet's record list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.XlsEnums.WorksheetKind;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.xml.BinaryIo;

class WorksheetFormat extends CellBlock {
    public ProtectionResult checkStyle(int oldIndex, int newIndex, int categoryA, int categoryB) {
        // computeHeight is narrowed to char before being passed to both visits.
        char height = (char) computeHeight();
        ProtectionResult result = super.visitBackwardAll(height, oldIndex, newIndex, categoryA, categoryB);
        if (result == ProtectionResult._spreadsheet_action_allowed) {
            result = parent.getGlobalRecords().visitBackwardAll(height, oldIndex, newIndex, categoryA, categoryB);
        }
        return result;
    }

    @Override
    public void clearEffects() {
        super.clearEffects();
        // Starting at the 0x023E record found by indexOfAfter, that record and each directly
        // following record of a listed type are removed. Because removeAt shifts the rest down,
        // the index stays fixed and the scan ends at the first other type.
        int index = indexOfAfter((char) 0x023E, 1);
        if (index != -1) {
            CellRecord3 handler = cellAt(index);
            char markerId = handler.getType();
            while (markerId == 0x023E || markerId == 0x088B || markerId == 0x08C8 ||
                markerId == 0x00A0 || markerId == 0x0041 || markerId == 0x08C8 ||
                markerId == 0x001D) {
                removeAt(index);
                handler = cellAt(index);
                markerId = handler.getType();
            }
        }
    }

    @Override
    public void acceptFinder(CharRange range) {
        super.acceptFinder(range);
        if (range.isActive()) {
            // Redundant records are dropped only for an active range change.
            removeRedundant();
        }
    }

    public void removeRedundant() {
        // The anchor is a 0x0090 record or, failing that, a 0x0895 record plus its following
        // 0x087F run. Every later removeRun works at that same index, because each removal pulls
        // the next records down into it.
        int startIndex = indexOf((char) 0x0090);
        if (startIndex != -1) {
            removeAt(startIndex);
        } else {
            startIndex = indexOf((char) 0x0895);
            if (startIndex != -1) {
                removeAt(startIndex);
                removeRun((char) 0x087F, startIndex);
            }
        }
        if (startIndex != -1) {
            removeRun((char) 0x009B, startIndex);
            removeRun((char) 0x0874, startIndex);
            // The count from removeRun decides whether the trailing groups are looked for.
            int extraCount = removeRun((char) 0x009D, startIndex);
            if (extraCount > 0) {
                boolean foundData;
                // Repeats while either a 0x009E run or a 0x087E run (with its 0x087F run) was
                // removed, so alternating groups are all consumed.
                do {
                    foundData = false;
                    if (removeRun((char) 0x009E, startIndex) > 0) {
                        foundData = true;
                    } else if (removeRun((char) 0x087E, startIndex) > 0) {
                        foundData = true;
                        removeRun((char) 0x087F, startIndex);
                    }
                } while (foundData);
                // A final 0x0895 record after the groups takes its 0x087F run with it.
                if (removeRun((char) 0x0895, startIndex) > 0) {
                    removeRun((char) 0x087F, startIndex);
                }
            }
        }
    }

    public WorksheetFormat(SpreadsheetWorkbook parent, WorksheetKind kind) {
        super(parent);
        this.kind = kind;
        cache = null;
    }

    public ShadedRecord getCache() {
        if (cache == null) {
            // The lookup repeats on each call until a 0x023E record exists, since null is not
            // cached.
            CellRecord3 record = find((char) 0x023E);
            if (record != null) {
                cache = (ShadedRecord) record.getHandler();
            }
        }
        return cache;
    }

    public boolean isHighlighted() {
        return getCache().hasFlag((char) 0x0400);
    }

    public void clearHighlight() {
        getCache().setFlag((char) 0x0400, false);
    }

    public boolean isMarked() {
        return getCache().hasFlag((char) 0x0200);
    }

    public void clearMark() {
        getCache().setFlag((char) 0x0200, false);
    }

    /**
     * Collects all of the parent's sheets into a temporary list and clears the 0x0400 flag on
     * every other sheet, plus 0x0200 when alsoClearMark is set. It then sets both flags on this
     * sheet.
     */
    public void clearOthers(boolean alsoClearMark) {
        ObjectVector sheets = BinaryIo.createCleared();
        parent.collectSheets(sheets);
        int count = BinaryIo.countOf(sheets);
        int i = 0;
        while (i < count) {
            WorksheetFormat sheet = (WorksheetFormat) BinaryIo.itemAt2(sheets, i);
            if (sheet != this) {
                sheet.clearHighlight();
                if (alsoClearMark) {
                    sheet.clearMark();
                }
            }
            i = i + 1;
        }
        BinaryIo.clearAll(sheets);
        if (sheets != null) {
            sheets.release();
        }
        getCache().setFlag((char) 0x0400, true);
        getCache().setFlag((char) 0x0200, true);
    }

    @Override
    public int defaultIndex() {
        // The index is this sheet's position in the parent workbook.
        return parent.indexOfSheet(this);
    }

    public ProtectionResult checkStyle(int oldIndex, int newIndex) {
        char height = (char) computeHeight();
        // The sheet's own verdict stands unless it is allowed; only then do the workbook-wide
        // records decide.
        ProtectionResult result = super.visitBackward(height, oldIndex, newIndex);
        if (result == ProtectionResult._spreadsheet_action_allowed) {
            result = parent.getGlobalRecords().visitBackward(height, oldIndex, newIndex);
        }
        return result;
    }

    public ProtectionResult checkFormat(int oldIndex, int newIndex, int categoryA, int categoryB) {
        char height = (char) computeHeight();
        ProtectionResult result = super.visitForwardAll(height, oldIndex, newIndex, categoryA, categoryB);
        if (result == ProtectionResult._spreadsheet_action_allowed) {
            result = parent.getGlobalRecords().visitForwardAll(height, oldIndex, newIndex, categoryA, categoryB);
        }
        return result;
    }

    public ProtectionResult checkFormat(int oldIndex, int newIndex) {
        char height = (char) computeHeight();
        ProtectionResult result = super.visitForward(height, oldIndex, newIndex);
        if (result == ProtectionResult._spreadsheet_action_allowed) {
            result = parent.getGlobalRecords().visitForward(height, oldIndex, newIndex);
        }
        return result;
    }

    @Override
    public void onDealloc() {
    }

    public WorksheetKind kind = WorksheetKind._xls_worksheet;
    public ShadedRecord cache = null;

    /**
     * Makes this the shown and selected sheet (clearing both flags on the others), or clears both
     * flags on this one.
     */
    public void setActive(boolean active) {
        if (active) {
            clearOthers(true);
        } else {
            clearHighlight();
            clearMark();
        }
    }
}
