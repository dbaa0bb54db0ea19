/*
 * Keeps a running character total in charCount, and sets a flag when it finds a character above
 * U+00FF, as a SelectionFilter walk calls onLevel for shapes and onCell for cells. Both callbacks
 * add to the same charCount, so the fields are read once the walk has finished.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class CharacterCounter extends SelectionFilter {

    /**
     * Set once any text run holds a character above U+00FF; this class never clears it.
     */
    public boolean hasHighChars;
    public int charCount;
    /**
     * When true, each counted cell kind adds a second unit to charCount.
     */
    public boolean countEverything;

    public CharacterCounter() {
        hasHighChars = false;
        charCount = 0;
        countEverything = false;
    }

    @Override
    public void onLevel(OutlinedShape item, int totalItems) {
        if (item instanceof TextRun) {
            TextString text = ((TextRun) item).getText();
            int nCnt = BinaryIo.lengthOf2(text);
            // An empty run adds nothing and skips the scan.
            if (nCnt > 0) {
                for (int nI = 0; nI < nCnt; ++nI) {
                    if (BinaryIo.charAt2(text, nI) > '\u00ff') {
                        this.hasHighChars = true;
                        break;
                    }
                }
                this.charCount += nCnt;
                return;
            }
        } else {
            // A shape that is not a text run contributes its height to the count.
            this.charCount += item.getHeight();
        }
    }

    @Override
    public void onCell(ScoreItem item, int depth, int index, int totalItems) {
        if (item instanceof TableRow3) {
            this.charCount++;
            if (!this.countEverything)
                return;
        } else if (!(item instanceof TimedCell)) {
            if (item instanceof Paragraph) {
                // The last item in its sequence adds nothing. For example, a Paragraph at index 2
                // of 3 returns here, while index 0 of 3 adds 1, or 2 with countEverything.
                if (index >= (totalItems - 1)) return;
                this.charCount++;
                if (!this.countEverything)
                    return;
            } else if (item instanceof PageLayout) {
                if (index >= (totalItems - 1)) return;
                this.charCount++;
                if (!this.countEverything)
                    return;
            } else {
                if (!(item instanceof DocumentEditor2))
                    return;
                this.charCount++;
                if (!this.countEverything)
                    return;
            }
        }
        // TimedCell always reaches this line; the other counted kinds reach it only when
        // countEverything is true.
        this.charCount++;
    }
}
