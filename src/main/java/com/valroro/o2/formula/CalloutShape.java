/*
 * Wraps a PositionedShape so that, for the callout presets, the last path of the inherited graphic
 * is held apart from the others. getGraphic and getFirstPath both call rebuildCallout first. That
 * method empties `group`, copies every path from super.getGraphic() into it, and, when bounds2
 * passes the callout-name test, moves the final path from `group` into `callout`. Reading,
 * validating and size calculation are passed straight to the superclass, so neither field is ever
 * written to the stream.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Exposes its paths through a separate list that rebuildCallout refills on every access, so
 * callers never see a stale snapshot of super.getGraphic().
 */
public class CalloutShape extends PositionedShape {

    /**
     * Reused container handed out by getGraphic; created on the first rebuild and then emptied and
     * refilled on each later one.
     */
    public ObjectVector group = null;
    /**
     * Last path of a callout preset, split off from `group`; for other presets rebuildCallout
     * leaves it as it was.
     */
    public Path2 callout = null;

    public CalloutShape(RefCounted parent, TextString id) {
        super(parent,id);
        group = null;

        callout = null;
    }

    @Override
    public ShapeNode3 createInstance() {
        return new CalloutShape(parent, this.getBounds2());
    }

    @Override
    public boolean read(LittleEndianReader src, DocumentState readContext) {
        return super.read(src,readContext);
    }

    @Override
    public boolean validate(PaddingWriter dst, DocumentState writeTrace) {
        return super.validate(dst,writeTrace);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public ObjectList getGraphic() {
        rebuildCallout();

        return group;
    }

    @Override
    public Path2 getFirstPath() {
        rebuildCallout();

        return callout;
    }

    public void rebuildCallout() {
        final ObjectList paths = super.getGraphic();

        if (group == null) {
            group = BinaryIo.createCleared();
        }

        // Without this clear, each call would append the inherited paths again, and `group` would
        // grow by the full path count on every access.
        BinaryIo.clearAll(group);

        final int count = BinaryIo.countOf(paths);
        for (int index = 0; index < count; index++) {
            final RefCounted path = BinaryIo.itemAt2(paths, index);

            BinaryIo.insertItem(group, path, true);
        }

        // callout presets keep their last path separately
        if (BinaryIo.isEmptyOrEqual(bounds2, "borderCallout1") ||
                BinaryIo.isEmptyOrEqual(bounds2, "borderCallout2") ||
                BinaryIo.isEmptyOrEqual(bounds2, "borderCallout3") ||
                BinaryIo.isEmptyOrEqual(bounds2, "accentBorderCallout1")  ||
                BinaryIo.isEmptyOrEqual(bounds2, "accentBorderCallout2") ||
                BinaryIo.isEmptyOrEqual(bounds2, "accentBorderCallout3") ||
                BinaryIo.isEmptyOrEqual(bounds2, "accentCallout1")||
                BinaryIo.isEmptyOrEqual(bounds2, "accentCallout2") ||
                BinaryIo.isEmptyOrEqual(bounds2, "accentCallout3") ||
                BinaryIo.isEmptyOrEqual(bounds2, "callout1") ||
                BinaryIo.isEmptyOrEqual(bounds2, "callout2") ||
                BinaryIo.isEmptyOrEqual(bounds2, "callout3")) {

            // Drops any path kept from an earlier rebuild before it is replaced, so repeated
            // accesses do not build up references.
            if (callout != null) {
                callout.release();
                callout = null;
            }

            // Example: with three inherited paths and bounds2 "callout2", `callout` becomes the
            // third path and `group` keeps the first two.
            callout = (Path2) BinaryIo.getLastElement(group);

            // The last entry is removed so getGraphic does not also return the path that
            // getFirstPath returns.
            BinaryIo.removeLast(group, false);
        }
    }

    @Override
    public void onDealloc() {
        // The list is emptied before it is released, so the paths it holds are let go along with
        // the container.
        BinaryIo.clearAll(group);

        if (group != null) {
            group.release();
            group = null;
        }

        if (callout != null) {
            callout.release();
            callout = null;
        }
    }
}
