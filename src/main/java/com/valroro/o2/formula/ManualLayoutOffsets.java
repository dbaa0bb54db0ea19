package com.valroro.o2.formula;

/**
 * Manual layout x, y and z offsets.
 */
public class ManualLayoutOffsets extends ArgbColor2 {
    /**
     * X offset.
     */
    public int xOffset = 0;

    /**
     * Y offset.
     */
    public int yOffset = 0;

    /**
     * Z offset.
     */
    public int zOffset = 0;

    /**
     * Construct manual layout offsets.
     * @param sheet Owner.
     */
    public ManualLayoutOffsets(AnimationEffect sheet) {
        // All three offsets start at 0 until a setter is called.
        super(sheet);

        xOffset = 0;
        yOffset = 0;
        zOffset = 0;
    }

    /**
     * Set x offset.
     * @param xOffset_ X offset.
     */
    public void setXOffset(int xOffset_) {
        // Values are stored without range checks, so negative values are kept as given.
        xOffset = xOffset_;
    }

    /**
     * Set y offset.
     * @param yOffset_ Y offset.
     */
    public void setYOffset(int yOffset_) {
        yOffset = yOffset_;
    }

    /**
     * Set z offset.
     * @param zOffset_ Z offset.
     */
    public void setZOffset(int zOffset_) {
        zOffset = zOffset_;
    }

    /**
     * Only plain ints are held, so there is nothing to release.
     */
    @Override
    public void onDealloc() {
    }
}
