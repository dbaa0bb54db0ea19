/*
 * Bundles four booleans and six AnchorGroup references into one reference-counted value. The
 * constructor stores them as given. onDealloc releases each non-null group and clears its field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class ChartSettings extends RefCounted
{
    protected boolean firstFlag = false;
    protected boolean secondFlag = false;
    protected boolean thirdFlag = false;
    protected boolean fourthFlag = false;
    protected AnchorGroup firstGroup = null;
    protected AnchorGroup secondGroup = null;
    protected AnchorGroup thirdGroup = null;
    protected AnchorGroup fourthGroup = null;
    protected AnchorGroup fifthGroup = null;
    protected AnchorGroup sixthGroup = null;

    /**
     * The groups are stored without a retain call, so this object takes over the reference each
     * caller passes in. Any group may be null, since onDealloc checks each one before releasing
     * it.
     */
    public ChartSettings(final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag, final boolean fourthFlag, final AnchorGroup firstGroup, final AnchorGroup secondGroup, final AnchorGroup thirdGroup, final AnchorGroup fourthGroup, final AnchorGroup fifthGroup, final AnchorGroup sixthGroup) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.thirdGroup = thirdGroup;
        this.fourthGroup = fourthGroup;
        this.fifthGroup = fifthGroup;
        this.sixthGroup = sixthGroup;
    }

    @Override
    public void onDealloc() {
        // Each field is nulled right after release, so a second onDealloc call finds nothing left
        // to release. The four flags need no cleanup.
        if (this.firstGroup != null) {
            this.firstGroup.release();
            this.firstGroup = null;
        }
        if (this.secondGroup != null) {
            this.secondGroup.release();
            this.secondGroup = null;
        }
        if (this.thirdGroup != null) {
            this.thirdGroup.release();
            this.thirdGroup = null;
        }
        if (this.fourthGroup != null) {
            this.fourthGroup.release();
            this.fourthGroup = null;
        }
        if (this.fifthGroup != null) {
            this.fifthGroup.release();
            this.fifthGroup = null;
        }
        if (this.sixthGroup != null) {
            this.sixthGroup.release();
            this.sixthGroup = null;
        }
    }
}
