/*
 * Describes a shape's geometry: two lists of guide-like records, up to three optional ShapePath
 * entries, several flags, a text value, and fields read by a chart renderer. read, validate and
 * getSerializedSize walk the same layout after the superclass part. That layout is a 2-byte count
 * followed by the guidesK items, a 2-byte count followed by the guidesL items, and then, for each
 * of path1 to path3, a 1-byte presence flag followed by the path if it is present. Any change to
 * one of these three methods must be made to the other two. The lists are created in the
 * constructor; the paths are created only when they are read, copied in, or set from outside.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.XmlDeclaration;

public class ShapeGeometry extends Shape {

    public TextString text = null;

    public boolean flag1 = false;
    public boolean flag2 = false;
    public boolean flag3 = false;

    public boolean flag4 = false;

    /**
     * Created empty in the constructor so that reads and index lookups never see a null list.
     * guidesK holds ShapeGuide items and guidesL holds SegmentList items.
     */
    public ObjectVector guidesK = null;
    public ObjectVector guidesL = null;

    /**
     * Optional paths. Each one is written as a presence flag followed by its data, and null means
     * absent.
     */
    public ShapePath path1 = null;
    public ShapePath path2 = null;
    public ShapePath path3 = null;

    public Group group = null;

    public XmlDeclaration declaration = null;
    public int count = 0;

    public ShapeGeometry(RefCounted parent) {
        super(parent);

        text = null;

        flag1 =false;
        flag2 =false;
        flag3 =false;
        // flag4 is the only flag that starts as true.
        flag4 =true;

        count = 0;

        guidesK = BinaryIo.createCleared();
        guidesL = BinaryIo.createCleared();

        path1 = null;
        path2 = null;
        path3 = null;

        group = null;

        declaration = null;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the SegmentList at the index, creating and inserting one if the slot is empty. The
     * creation reference is released after insertion, so the caller should not release the
     * returned item.
     */
    public SegmentList getOrCreateLTarget(int index) {

        SegmentList segmentList = (SegmentList) BinaryIo.itemAt(guidesL,index);
        if (segmentList == null) {
            segmentList = new SegmentList();
            BinaryIo.insertAt(guidesL, index, segmentList);
            segmentList.release();
        }
        return segmentList;
    }

    /**
     * Same get-or-create pattern as getOrCreateLTarget, applied to ShapeGuide items in guidesK.
     */
    public ShapeGuide getOrCreateKTarget(int index) {
        ShapeGuide shapeGuide = (ShapeGuide) BinaryIo.itemAt(guidesK,index);

        if (shapeGuide == null) {
            shapeGuide = new ShapeGuide();
            BinaryIo.insertAt(guidesK, index, shapeGuide);
            shapeGuide.release();
        }
        return shapeGuide;
    }

    @Override
    public ShapeNode3 createInstance() {
        return new ShapeGeometry(parent);
    }

    @Override
    public void onDealloc() {
        if (text != null) {
            text.release();
            text = null;
        }

        // Each list is emptied before the list itself is released, so its items are let go too.
        BinaryIo.clearAll(guidesK);
        if (guidesK != null) {
            guidesK.release();
            guidesK = null;
        }

        BinaryIo.clearAll(guidesL);
        if (guidesL != null) {
            guidesL.release();
            guidesL = null;
        }

        if (path1 != null) {
            path1.release();
            path1 = null;
        }

        if (path2 != null) {
            path2.release();
            path2 = null;
        }

        if (path3 != null) {
            path3.release();
            path3 = null;
        }

        if (group != null) {
            group.release();
            group = null;
        }
    }

    @Override
    public void copyFrom(Shape node, int flags) {
        super.copyFrom(node,flags);
        if ((node instanceof ShapeGeometry)) {
            final ShapeGeometry shapeGeometry2 = (ShapeGeometry) node;
        }
    }

    @Override
    public void copyTo(ShapeNode3 node) {
        super.copyTo((ShapeGeometry) node);
    }

    @Override
    public boolean read(LittleEndianReader src, DocumentState readContext) {
        boolean result = super.read(src, readContext);

        // The count is read as a 2-byte char, so each list can hold from 0 to 65535 items.
        final char guideACount = BinaryIo.readChar2(src);
        for (char guideAIndex = 0; guideAIndex < guideACount; ++guideAIndex) {
            final ShapeGuide guide = new ShapeGuide();
            // After the first failure, `result` stays false and the `&&` skips every later read.
            // The remaining items are still created and inserted, but they are never read.
            if (result && guide.read(src)) {
                result = true;
            } else {
                result = false;
            }
            BinaryIo.insertItem(guidesK, guide, false);
        }
        final char guideBCount = BinaryIo.readChar2(src);
        for (char guideBIndex = 0; guideBIndex < guideBCount; ++guideBIndex) {
            final SegmentList segment = new SegmentList();
            if (result && segment.read(src)) {
                result = true;
            } else {
                result = false;
            }
            BinaryIo.insertItem(guidesL, segment, false);
        }

        // Each path is read only if its presence flag is set. The flags are read in path1, path2,
        // path3 order, matching the writes in validate.
        if (BinaryIo.hasCursorData(src)) {
            path1 = new ShapePath();
            if (result && path1.read(src, readContext)) {
                result = true;
            } else {
                result = false;
            }
        }

        if (BinaryIo.hasCursorData(src)) {
            path2 = new ShapePath();
            if (result && path2.read(src, readContext)) {
                result = true;
            } else {
                result = false;
            }
        }

        if (BinaryIo.hasCursorData(src)) {
            path3 = new ShapePath();
            if (result && path3.read(src, readContext)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean validate(PaddingWriter dst, DocumentState writeTrace) {
        boolean result = super.validate(dst, writeTrace);
        // The list size is cast to char, so only the low 16 bits are written. With more than 65535
        // items, the count would no longer match the items that follow.
        if ((result && BinaryIo.writeChar2(dst, (char) BinaryIo.sizeOf(guidesK)))) {
            result = true;
        } else {
            result = false;
        }
        for (int i = 0, count = BinaryIo.countOf(guidesK); i < count; ++i) {
            final ShapeGuide guide = (ShapeGuide) BinaryIo.itemAt2(guidesK, i);
            // Once `result` is false, later write calls are skipped by short-circuiting, but the
            // loop still runs to the end.
            if (result && guide.write(dst)) {
                result = true;
            } else {
                result = false;
            }
        }
        if ((result && BinaryIo.writeChar2(dst, (char) BinaryIo.sizeOf(guidesL)))) {
            result = true;
        } else {
            result = false;
        }
        for (int i = 0, count = BinaryIo.countOf(guidesL); i < count; ++i) {
            final SegmentList segment = (SegmentList) BinaryIo.itemAt2(guidesL, i);
            if (result && segment.write(dst)) {
                result = true;
            } else {
                result = false;
            }
        }


        // The presence flag is written even when the path is null, so read always finds three
        // flags after the lists.
        if ((result && BinaryIo.writeBoolean(dst, (path1 != null)))) {
            result = true;
        } else {
            result = false;
        }
        if (path1 != null) {
            if (result && path1.validate(dst, writeTrace)) {
                result = true;
            } else {
                result = false;
            }
        }
        if ((result && BinaryIo.writeBoolean(dst, (path2 != null)))) {
            result = true;
        } else {
            result = false;
        }
        if (path2 != null) {
            if (result && path2.validate(dst, writeTrace)) {
                result = true;
            } else {
                result = false;
            }
        }

        if ((result && BinaryIo.writeBoolean(dst, (path3 != null)))) {
            result = true;
        } else {
            result = false;
        }
        if (path3 != null) {
            if (result && path3.validate(dst, writeTrace)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int getSerializedSize() {
        int size = super.getSerializedSize();
        // Adds 2 bytes for the guidesK count. Example: three guides of 4 bytes each, no segments,
        // and only path1 present with size 2 give super + 2 + 12 + 2 + (1 + 2) + 1 + 1 = super +
        // 21.
        size = (size + 2);

        for (int i = 0, count = BinaryIo.countOf(guidesK); i < count; ++i) {
            final ShapeGuide guide = (ShapeGuide) BinaryIo.itemAt2(guidesK, i);
            size += guide.getSize();
        }

        size = (size + 2);

        for (int i = 0, count = BinaryIo.countOf(guidesL); i < count; ++i) {
            final SegmentList segment = (SegmentList) BinaryIo.itemAt2(guidesL, i);
            size += segment.getSize();
        }

        // Each presence flag adds 1 byte, whether or not the path is there.
        size = (size + 1);
        if (path1 != null) {
            size += path1.size();
        }

        size = (size + 1);
        if (path2 != null) {
            size += path2.size();
        }

        size = (size + 1);
        if (path3 != null) {
            size += path3.size();
        }

        return size;
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 node) {
        final ShapeGeometry shapeGeometry
                = (ShapeGeometry) node;
        super.copyPropertiesMirrored(shapeGeometry);
        // The text is converted through BinaryIo.toOperand instead of being assigned directly, so
        // the target gets its value from that call.
        shapeGeometry.text = BinaryIo.toOperand(text,false, FormatConstants.TriState._invalid_bool);
        shapeGeometry.flag1 = flag1;
        shapeGeometry.flag2 = flag2;
        shapeGeometry.flag3 = flag3;
        shapeGeometry.flag4 = flag4;
        shapeGeometry.count = count;
        if (path1 != null) {
            // An existing ShapePath on the target is reused and overwritten; a new one is created
            // only if the target has none.
            shapeGeometry.path1 = (shapeGeometry.path1 != null) ? shapeGeometry.path1 : new ShapePath();
            path1.copyTo(shapeGeometry.path1);
        } else if (shapeGeometry.path1 != null) {
            shapeGeometry.path1.release();
            shapeGeometry.path1 = null;
        }


        if (path2 != null) {
            shapeGeometry.path2 = (shapeGeometry.path2 != null) ? shapeGeometry.path2 : new ShapePath();
            path2.copyTo(shapeGeometry.path2);
        } else if (shapeGeometry.path2 != null) {
            shapeGeometry.path2.release();
            shapeGeometry.path2 = null;
        }


        if (path3 != null) {
            shapeGeometry.path3 = (shapeGeometry.path3 != null) ? shapeGeometry.path3 : new ShapePath();
            path3.copyTo(shapeGeometry.path3);
        } else if (shapeGeometry.path3 != null) {
            shapeGeometry.path3.release();
            shapeGeometry.path3 = null;
        }
    }

    /** The chart this frame shows, when it holds a chart part. */
    public ChartSpace chartSpace = null;

    /** Frame state that the chart renderer reads. */
    public boolean rotated = false;
    public boolean active = false;
    public boolean flag = false;
    public boolean errorFlag = false;
    public boolean showLegend = false;
    public LegendElement legend = null;
    public ObjectVector points = null;
    public ObjectVector entries = null;
    public RefCounted owner = null;
    public PackageWriter packageWriter = null;
    public TextString cachedTitle = null;

    /** Manual placement of the frame's plot, in fractions of the outer bounds. */
    public ItemData data = null;
}
