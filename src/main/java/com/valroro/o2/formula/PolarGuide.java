/*
 * Turns a polar guide element into numbers for shape geometry. readAttributes stores two reference
 * names and four formula texts. The compute methods evaluate those texts with FormulaFunctions
 * against the owner and the caller's adjustment lists, scaling small radii and radian angles up.
 * getGdRef and getGdRefAng match the names against the owner's adjustValues and cache the retained
 * binding.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class PolarGuide extends ShapeGeometryNode {
    public TextString gdRefR = null;
    public TextString gdRefAng = null;

    /**
     * Evaluates the minR text kept in nameText, or uses 0 when there is none. A value from -100 to
     * 100 inclusive is scaled by 100000, so 0.5 gives 50000, while 250 is returned as it is.
     */
    public double computeMinR(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        double ret = 0;

        if (nameText != null) {
            ret = FormulaFunctions.evaluateOperand(nameText, owner, adjustmentContext, computedAdjustValues);
        }

        if (100.0 < ret || -100.0 > ret) {
            return ret;
        }
        return ret * 100000;
    }

    /**
     * Same rule, applied to the maxR text in altText.
     */
    public double computeMaxR(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        double ret = 0;

        if (altText != null) {
            ret = FormulaFunctions.evaluateOperand(altText, owner, adjustmentContext, computedAdjustValues);
        }

        if (100.0 < ret || -100.0 > ret) {
            return ret;
        }
        return ret * 100000;
    }

    public PolarGuide(ShapeGeometry2 owner) {
        super(owner);
        gdRefR = null;
        gdRefAng = null;
    }

    /**
     * Every attribute is optional, and a missing one leaves its field unchanged. minR, maxR,
     * minAng and maxAng go into the inherited nameText, altText, titleText and descText.
     */
    @Override
    public void readAttributes(XmlElement el) {
        AttributeValue attrVal = el.findAttributeByName("gdRefR");
        if (null != attrVal) {
            this.gdRefR = attrVal.getValue(false);
        }

        attrVal = el.findAttributeByName("minR");
        if (null != attrVal) {
            this.nameText = attrVal.getValue(false);
        }

        attrVal = el.findAttributeByName("maxR");
        if (null != attrVal) {
            this.altText = attrVal.getValue(false);
        }

        attrVal = el.findAttributeByName("gdRefAng");
        if (null != attrVal) {
            this.gdRefAng = attrVal.getValue(false);
        }

        attrVal = el.findAttributeByName("minAng");
        if (null != attrVal) {
            this.titleText = attrVal.getValue(false);
        }

        attrVal = el.findAttributeByName("maxAng");
        if (null != attrVal) {
            this.descText = attrVal.getValue(false);
        }
        this.bindChild(el);
    }

    /**
     * The X and Y offsets report the minimum and maximum radius; start and end below report the
     * angle bounds.
     */
    @Override
    public double measureOffsetX(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        return this.computeMinR(adjustmentContext, computedAdjustValues);
    }

    @Override
    public double measureOffsetY(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        return this.computeMaxR(adjustmentContext, computedAdjustValues);
    }

    @Override
    public double measureStart(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        return this.computeMinAng(adjustmentContext, computedAdjustValues);
    }

    @Override
    public double measureEnd(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        return this.computeMaxAng(adjustmentContext, computedAdjustValues);
    }

    /**
     * Fill and line references resolve to the radius and angle guide bindings.
     */
    @Override
    public SeriesBinding getFillRef() {
        return this.getGdRef();
    }

    @Override
    public SeriesBinding getLineRef() {
        return this.getGdRefAng();
    }

    /**
     * Scans only while gdRefR is set, fillRef is empty and the owner has adjustValues. The first
     * SeriesBinding whose nameRef matches is retained and cached, so later calls skip the scan.
     * With no match, fillRef stays null and the next call scans again.
     */
    public SeriesBinding getGdRef() {
        if (null != this.gdRefR && null == this.fillRef && null != this.owner.adjustValues) {
            int valCount = BinaryIo.countOf((ObjectList) this.owner.adjustValues);
            for (int i = 0; i < valCount; ++i) {
                SeriesBinding av = (SeriesBinding) BinaryIo.itemAt2(this.owner.adjustValues, i);
                if (BinaryIo.isEqual(this.gdRefR, av.nameRef)) {
                    this.fillRef = (SeriesBinding) (av == null ? null : av.retain());
                    break;
                }
            }
        }

        return this.fillRef;
    }

    /**
     * Same lookup, keyed by gdRefAng and cached in lineRef.
     */
    public SeriesBinding getGdRefAng() {
        if (null != this.gdRefAng && null == this.lineRef && null != this.owner.adjustValues) {
            int valCount = BinaryIo.countOf((ObjectList) this.owner.adjustValues);
            for (int i = 0; i < valCount; ++i) {
                SeriesBinding av = (SeriesBinding) BinaryIo.itemAt2(this.owner.adjustValues, i);
                if (BinaryIo.isEqual(this.gdRefAng, av.nameRef)) {
                    this.lineRef = (SeriesBinding) (av == null ? null : av.retain());
                    break;
                }
            }
        }

        return this.lineRef;
    }

    /**
     * Evaluates the minAng text in titleText, or uses 0 when there is none. A value strictly
     * between -62.9 and 62.9 is read as radians and turned into degrees times 60000: pi/2 gives
     * 90, then 5400000. Larger magnitudes pass through unchanged.
     */
    public double computeMinAng(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        double ret = 0;

        if (titleText != null) {
            ret = FormulaFunctions.evaluateOperand(titleText, owner, adjustmentContext, computedAdjustValues);
        }

        if (62.9 > ret && -62.9 < ret) {
            ret = (ret * 1) / (6.283185307179580 /* 2*PI */) * 360;
            ret *= 60000;
        }
        return ret;
    }

    /**
     * Same radian test and conversion, for the maxAng text in descText.
     */
    public double computeMaxAng(ObjectList adjustmentContext, DoubleList computedAdjustValues) {
        double ret = 0;

        if (descText != null) {
            ret = FormulaFunctions.evaluateOperand(descText, owner, adjustmentContext, computedAdjustValues);
        }

        if (62.9 > ret && -62.9 < ret) {
            ret = (ret * 1) / (6.283185307179580 /* 2*PI */) * 360;
            ret *= 60000;
        }
        return ret;
    }

    /**
     * Releases and clears both reference names, so a repeated call releases nothing twice.
     */
    @Override
    public void onDealloc() {
        if (this.gdRefR != null) {
            this.gdRefR.release();
            this.gdRefR = null;
        }

        if (this.gdRefAng != null) {
            this.gdRefAng.release();
            this.gdRefAng = null;
        }
    }
}
