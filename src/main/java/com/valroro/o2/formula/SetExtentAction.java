/*
 * Undoable command that repositions and resizes a FloatingShape. prepare() snapshots the parent's
 * start index, the horizontal and vertical anchoring with their reference types, and the width and
 * height with their kinds, reading a percentage or an absolute value according to each mode.
 * execute() writes that snapshot back and then refits the inner shape's bounds. undo() re-inserts
 * the shape using the paragraph index, offsets and size given to the constructor, and adopts the
 * result as the new target.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Sets the position and size of a FloatingShape, remembering its previous
 * anchoring and sizing so that they can be restored.
 */

class SetExtentAction extends UpdateTargetCommand {
    /**
     * parIndex, rightMargin, topMargin, width and height are only stored here and are consumed
     * solely by undo().
     */
    public SetExtentAction(TextDocument doc, FloatingShape target, int parIndex, double rightMargin, double topMargin, double width, double height) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Extent"), null));
        index = parIndex;
        x = rightMargin;
        y = topMargin;
        this.width = width;
        this.height = height;
        // The snapshot fields hold zero, invalid or absolute placeholders until prepare()
        // overwrites all of them.
        oldColumnIndex = 0;
        newLeft = 0.0;
        newTop = 0.0;
        newRight = 0.0;
        newBottom = 0.0;
        horizontalAnchor = DocFormatTypes.HorizontalAlignmentType._dha_invalid;
        verticalAnchor = DocFormatTypes.VerticalAlignmentType._dva_invalid;
        horizontalRefType = DocFormatTypes.HorizontalRelativeType._dhrt_invalid;
        verticalRefType = DocFormatTypes.VerticalRelativeType._dvrt_invalid;
        widthType = DocFormatTypes.WidthType._dwt_absolute;
        heightType = DocFormatTypes.HeightType._dht_absolute;
        oldWidthRefType = DocFormatTypes.HorizontalRelativeType._dhrt_invalid;
        oldHeightRefType = DocFormatTypes.VerticalRelativeType._dvrt_invalid;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public void prepare() {
        // Records the parent's start index so that execute() can compare it with the parent's
        // start at that later time.
        oldColumnIndex = target.getParent().getStart();
        horizontalAnchor = target.getHAnchor();
        horizontalRefType = target.getHRelativeTo();
        // newLeft holds a percentage when the anchor is percentage-based and an absolute offset
        // for any other anchor; execute() reads it back under the same rule.
        newLeft = horizontalAnchor == DocFormatTypes.HorizontalAlignmentType._dha_percentage ? target.getHOffsetPercent() : target.getHOffsetAbsolute();
        verticalAnchor = target.getVAnchor();
        verticalRefType = target.getVRelativeTo();
        newTop = verticalAnchor == DocFormatTypes.VerticalAlignmentType._dva_percentage ? target.getVOffsetPercent() : target.getVOffsetAbsolute();
        widthType = target.getWidthTypeField();
        oldWidthRefType = target.getHRelativeToInner();
        // Width follows the same split: a percentage width saves getWidthPercent(), and any other
        // width type saves getWidthAbsolute(), paired with the inner horizontal reference type.
        newRight = widthType == DocFormatTypes.WidthType._dwt_percentage ? target.getWidthPercent() : target.getWidthAbsolute();
        heightType = target.getHeightType();
        oldHeightRefType = target.getVRelativeToInner();
        newBottom = heightType == DocFormatTypes.HeightType._dht_percentage ? target.getHeightPercent() : target.getHeightAbsolute();
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        // If the parent's start has not dropped below the recorded index, the recorded index is
        // reused; otherwise it is incremented. For example, recorded 3 with current 5 gives 3,
        // while recorded 3 with current 2 gives 4.
        int newColumnIndex = target.getParent().getStart() >= oldColumnIndex ? oldColumnIndex : oldColumnIndex + 1;
        target.setAnchorPage(newColumnIndex);
        // Percentage and absolute anchors restore the saved offset; any other alignment restores
        // only the anchor kind with its reference type, and newLeft is not used.
        if (horizontalAnchor == DocFormatTypes.HorizontalAlignmentType._dha_percentage) {
            target.setHPercentage(newLeft, horizontalRefType);
        } else if (horizontalAnchor == DocFormatTypes.HorizontalAlignmentType._dha_absolute) {
            target.setHPosition(newLeft, horizontalRefType);
        } else {
            target.setHorizontalAnchor(horizontalAnchor, horizontalRefType);
        }
        if (verticalAnchor == DocFormatTypes.VerticalAlignmentType._dva_percentage) {
            target.setVPercentage(newTop, verticalRefType);
        } else if (verticalAnchor == DocFormatTypes.VerticalAlignmentType._dva_absolute) {
            target.setVPosition(newTop, verticalRefType);
        } else {
            target.setVerticalAnchor(verticalAnchor, verticalRefType);
        }
        // Any width type other than percentage is written as absolute, so the saved reference type
        // matters only for percentage widths.
        if (widthType == DocFormatTypes.WidthType._dwt_percentage) {
            target.setWidthPercentage(newRight, oldWidthRefType);
        } else {
            target.setWidthAbsolute(newRight);
        }
        if (heightType == DocFormatTypes.HeightType._dht_percentage) {
            target.setHeightPercentage(newBottom, oldHeightRefType);
        } else {
            target.setHeightAbsolute(newBottom);
        }
        // Runs after all four setters so that the inner shape's bounds, taken from origin 0,0, use
        // the width and height just set.
        target.getShape().applyBounds(0.0, 0.0, target.getWidth(), target.getHeight());
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        // target is replaced by the shape of the re-placed item, so later calls act on that object
        // rather than the one passed to the constructor.
        target = target.insertShape(index, x, y, width, height).getSequence();
        return true;
    }

    public int index = 0;
    public double x = 0.0;
    public double y = 0.0;
    public double width = 0.0;
    public double height = 0.0;

    public int oldColumnIndex = 0;
    public double newLeft = 0.0;
    public double newTop = 0.0;
    public double newRight = 0.0;
    public double newBottom = 0.0;
    public DocFormatTypes.HorizontalAlignmentType horizontalAnchor = DocFormatTypes.HorizontalAlignmentType._dha_invalid;
    public DocFormatTypes.VerticalAlignmentType verticalAnchor = DocFormatTypes.VerticalAlignmentType._dva_invalid;
    public DocFormatTypes.HorizontalRelativeType horizontalRefType = DocFormatTypes.HorizontalRelativeType._dhrt_invalid;
    public DocFormatTypes.VerticalRelativeType verticalRefType = DocFormatTypes.VerticalRelativeType._dvrt_invalid;
    public DocFormatTypes.WidthType widthType = DocFormatTypes.WidthType._dwt_absolute;
    public DocFormatTypes.HeightType heightType = DocFormatTypes.HeightType._dht_absolute;
    public DocFormatTypes.HorizontalRelativeType oldWidthRefType = DocFormatTypes.HorizontalRelativeType._dhrt_invalid;
    public DocFormatTypes.VerticalRelativeType oldHeightRefType = DocFormatTypes.VerticalRelativeType._dvrt_invalid;
}
