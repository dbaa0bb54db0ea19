/*
 * Reads a diff record's header to choose the delegate that handles the rest of the record: slide
 * diffs go to SlideDiffContainer and main master diffs go to SlideDiffRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class DiffContainer2 extends DelegatingAtom
{
    public DiffContainer2() {
    }

    @Override
    public boolean readFrom(ByteArrayReader reader, ParseContext context) {
        DiffRecord diffRec = new DiffRecord();
        diffRec.setLimits(head);

        boolean ok = diffRec.read(reader, context);
        switch (diffRec.diffType) {
            case Diff_SlideDiff:
                this.delegate = new SlideDiffContainer();
                break;
            case Diff_MainMasterDiff:
                this.delegate = new SlideDiffRecord();
                break;
            // Any other diff type leaves the delegate unset and reports failure.
            default:
                ok = false;
                break;
        }

        diffRec.release();
        return ok;
    }
}
