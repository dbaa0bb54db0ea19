package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;

public class PositionedShape extends ArrowShape {

    public ArrowLineShape handleC = null;
    public ArrowLineShape handleS = null;

    public PositionedShape(RefCounted parent, TextString textString) {
        super(parent, textString);

        handleC = null;
        handleS = null;
    }

    public ConnectorType getTextType() {
        return ConnectorType._ct_unknown;
    }

    public double getZero() {
        return 0.0D;
    }

    /**
     * Any getter or setter of a C attribute creates this handle on first use; after that it lives
     * until onDealloc.
     */
    public ArrowLineShape getHandleC() {
        if (handleC == null) {
           handleC = new ArrowLineShape(this, true);
        }

        return handleC;
    }

    public ArrowheadType getArrowTypeC() {
        return getHandleC().getArrowType();
    }

    public double getArrowWidthC() {
        return getHandleC().getArrowWidth();
    }

    public double getArrowLengthC() {
        return  getHandleC().getArrowLength();
    }

    /**
     * Same lazy creation as getHandleC, but for the S end, built with `false`.
     */
    public ArrowLineShape getHandleS() {
        if (handleS == null) {
            handleS = new ArrowLineShape(this, false);
        }

        return handleS;
    }

    public ArrowheadType getArrowTypeS() {
        return getHandleS().getArrowType();
    }

    public double getArrowWidthS() {
        return getHandleS().getArrowWidth();
    }

    public double getArrowLengthS() {
        return getHandleS().getArrowLength();
    }

    @Override
    public ShapeNode3 createInstance() {
        return new PositionedShape(parent, this.getBounds2());
    }

    @Override
    public void onDealloc() {
        if (handleC != null) {
            handleC.release();
            handleC = null;
        }

        if (handleS != null) {
            handleS.release();
            handleS = null;
        }
    }

    @Override
    public void copyFrom(Shape node, int flags) {
        super.copyFrom(node, flags);
        // The arrow attributes are copied only when the source is also a PositionedShape; other
        // shapes get just the superclass copy. Reading the source's values may create its handles.
        if ((node instanceof PositionedShape)) {
            PositionedShape positionedShape = (PositionedShape) node;

            // Each end uses three bits, for type, length and width: C uses 0x2000, 0x4000 and
            // 0x8000, and S uses 0x10000, 0x20000 and 0x40000. For example, flags 0x6000 copies
            // the C type and length but leaves the C width and all of S unchanged.
            if ((flags & 0x2000) != 0) {
                setArrowTypeC(positionedShape.getArrowTypeC());
            }

            if ((flags & 0x4000) != 0) {
                setLengthC(positionedShape.getArrowLengthC());
            }

            if ((flags & 0x8000) != 0) {
                setWidthC(positionedShape.getArrowWidthC());
            }

            if ((flags & 0x10000) != 0) {
                setArrowTypeS(positionedShape.getArrowTypeS());
            }

            if ((flags & 0x20000) != 0) {
                setLengthS(positionedShape.getArrowLengthS());
            }

            if ((flags & 0x40000) != 0) {
                setWidthS(positionedShape.getArrowWidthS());
            }
        }
    }

    @Override
    public void copyTo(ShapeNode3 node) {
        // The cast comes before super.copyTo, so a target that is not a PositionedShape throws
        // ClassCastException before anything is copied.
        PositionedShape positionedShape3 = (PositionedShape) node;
        super.copyTo(node);
        // Uses the notifying type setter and the width and length setters, so the target
        // invalidates its parents once for each width and length.
        positionedShape3.setArrowTypeC(getArrowTypeC());
        positionedShape3.setWidthC(getArrowWidthC());
        positionedShape3.setLengthC(getArrowLengthC());
        positionedShape3.setArrowTypeS(getArrowTypeS());
        positionedShape3.setWidthS(getArrowWidthS());
        positionedShape3.setLengthS(getArrowLengthS());
    }

   public void applyConnectorType(ConnectorType connectorType) {

   }

   public void setArrowWidthValueC(double value) {
       getHandleC().setArrowWidthValue(value);
   }

   public void setArrowTypeC(ArrowheadType type) {
        getHandleC().setArrowTypeNotify(type);
   }

   public void setWidthC(double value) {
        getHandleC().setWidth(value);
        // The parents are invalidated after the handle changes, so anything that caches this
        // shape's layout picks up the new width.
        invalidateParents();
   }

   public void setArrowTypeOnlyC(ArrowheadType type) {
        getHandleC().setArrowType(type);
   }

   public void setLengthC(double value) {
        getHandleC().setLength(value);
        invalidateParents();
   }

   public void setArrowTypeS(ArrowheadType type) {
        getHandleS().setArrowTypeNotify(type);
   }

   public void setArrowLengthValueC(double value) {
        getHandleC().setArrowLengthValue(value);
   }

   public void setArrowTypeOnlyS(ArrowheadType type) {
        getHandleS().setArrowType(type);
   }

    public void setWidthS(double value) {
        getHandleS().setWidth(value);
        invalidateParents();
    }

    public void setArrowWidthValueS(double value) {
        getHandleS().setArrowWidthValue(value);
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 node) {
        PositionedShape positionedShape3 = (PositionedShape) node;
        super.copyPropertiesMirrored(node);
        // Unlike copyTo, uses the Only/Value setters, so the target is updated without
        // setArrowTypeNotify or invalidateParents being called.
        positionedShape3.setArrowTypeOnlyC(getArrowTypeC());
        positionedShape3.setArrowWidthValueC(getArrowWidthC());
        positionedShape3.setArrowLengthValueC(getArrowLengthC());

        positionedShape3.setArrowTypeOnlyS(getArrowTypeS());
        positionedShape3.setArrowWidthValueS(getArrowWidthS());
        positionedShape3.setArrowLengthValueS(getArrowLengthS());
    }

    public void resetConnectorType(ConnectorType connectorType) {

    }

    public void setLengthS(double value) {
        getHandleS().setLength(value);
        invalidateParents();
    }

    public void setArrowLengthValueS(double value) {
        getHandleS().setArrowLengthValue(value);
    }

    /**
     * Returns entry 0 of the inherited graphic directly; CalloutShape overrides this to return its
     * split-off last path.
     */
    public Path2 getFirstPath() {
        ObjectList list = super.getGraphic();
        return (Path2) BinaryIo.itemAt2(list,0);
    }

    public void ignoreG(double value) {

    }

    public void ignoreH(double value) {

    }
}
