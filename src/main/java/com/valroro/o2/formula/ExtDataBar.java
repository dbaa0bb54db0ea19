/*
 * Reads the x14 form of a data bar, replacing the inherited load entirely. It takes the shared
 * length limits, the border and negative-bar flags, direction, axis position and gradient from
 * attributes. It also builds an ExtCfValue for each x14:cfvo child and ColorSpec objects for the
 * four x14 color children. The inherited showValue and color are not read here, so showValue keeps
 * its constructor value true and color stays null. Every getter runs load first, and onDealloc
 * releases the four extra colors.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants.TriState;

class ExtDataBar extends DataBar {
    protected boolean border;

    protected boolean negativeBarBorderColorSameAsPositive;

    protected boolean negativeBarColorSameAsPositive;

    protected int direction;

    protected int axisPosition;

    protected boolean gradient;

    protected ColorSpec borderColor;

    protected ColorSpec negativeFillColor;

    protected ColorSpec negativeBorderColor;

    protected ColorSpec axisColor;

    public ExtDataBar(XmlElement element) {
        super(element);
        // Constructor defaults. The first load overwrites border, the two negative-bar flags and
        // gradient, and changes direction and axis position only when their attributes hold a
        // recognised word.
        border = true;
        negativeBarBorderColorSameAsPositive = false;
        negativeBarColorSameAsPositive = false;
        direction = 0;
        axisPosition = 0;
        gradient = true;
        borderColor = null;
        negativeFillColor = null;
        negativeBorderColor = null;
        axisColor = null;
    }

    @Override
    public void load() {
        if (!loaded) {
            // super.load is not called, so plain cfvo and color children are not read for this
            // element.
            loaded = true;
            maxLength = DrawingUtils.getIntAttribute(getElement(), "maxLength", 90);
            minLength = DrawingUtils.getIntAttribute(getElement(), "minLength", 10);
            // border takes whatever hasTrueAttribute returns, replacing the constructor's true.
            border = DrawingUtils.hasTrueAttribute(getElement(), "border");
            negativeBarColorSameAsPositive = DrawingUtils.hasTrueAttribute(getElement(),
                    "negativeBarColorSameAsPositive");

            TriState state = DrawingUtils
                    .getTriStateAttribute(getElement(), "negativeBarBorderColorSameAsPositive");

            // Must come after negativeBarColorSameAsPositive is read. When this attribute's state
            // is _invalid_bool the field copies that flag; otherwise it is true only for _true.
            // For example, with negativeBarColorSameAsPositive true and state _invalid_bool, the
            // result is true.
            negativeBarBorderColorSameAsPositive = state == TriState._invalid_bool
                    ? negativeBarColorSameAsPositive : state == TriState._true;

            readDirection();
            readAxisPosition();
            state = DrawingUtils.getTriStateAttribute(getElement(), "gradient");
            // gradient stays true for _invalid_bool and _true and is false for any other state.
            gradient = state == TriState._invalid_bool || state == TriState._true;

            ObjectVector children = getElement().getChildren();
            int total = BinaryIo.countOf(children);

            for (int i = 0; i < total; ++i) {
                XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

                // x14:cfvo entries go into the inherited cfvos vector in document order.
                if (child.equalsName("x14:cfvo")) {
                    ExtCfValue value = new ExtCfValue(child);
                    BinaryIo.insertItem(cfvos, value, false);
                } else if (child.equalsName("x14:borderColor")) {
                    borderColor = new ColorSpec(child);
                } else if (child.equalsName("x14:negativeFillColor")) {
                    negativeFillColor = new ColorSpec(child);
                } else if (child.equalsName("x14:negativeBorderColor")) {
                    negativeBorderColor = new ColorSpec(child);
                } else if (child.equalsName("x14:axisColor")) {
                    axisColor = new ColorSpec(child);
                }
            }
        }
    }

    @Override
    public void onDealloc() {
        // Only the four extra colors are released here.
        if (borderColor != null) {
            borderColor.release();
            borderColor = null;
        }

        if (negativeFillColor != null) {
            negativeFillColor.release();
            negativeFillColor = null;
        }

        if (negativeBorderColor != null) {
            negativeBorderColor.release();
            negativeBorderColor = null;
        }

        if (axisColor != null) {
            axisColor.release();
            axisColor = null;
        }
    }

    public boolean isBorder() {
        load();
        return border;
    }

    public boolean isNegativeBarBorderColorSameAsPositive() {
        load();
        return negativeBarBorderColorSameAsPositive;
    }

    public boolean isNegativeBarColorSameAsPositive() {
        load();
        return negativeBarColorSameAsPositive;
    }

    public int getDirection() {
        load();
        return direction;
    }

    public int getAxisPosition() {
        load();
        return axisPosition;
    }

    public boolean isGradient() {
        load();
        return gradient;
    }

    public ColorSpec getBorderColor() {
        load();
        return borderColor;
    }

    public ColorSpec getNegativeFillColor() {
        load();
        return negativeFillColor;
    }

    public ColorSpec getNegativeBorderColor() {
        load();
        return negativeBorderColor;
    }

    public ColorSpec getAxisColor() {
        load();
        return axisColor;
    }

    // 0 = context, 1 = leftToRight, 2 = rightToLeft; other values keep the current direction
    public void readDirection() {
        AttributeValue value = getElement().findAttributeByName("direction");

        // An absent attribute leaves direction unchanged.
        if (value != null) {
            int d = 0;

            // Each branch compares against a freshly built TextString and the first match decides;
            // an unrecognised word returns before the field is touched.
            if (value.matchesValue(new TextString("context"))) {
                d = 0;
            } else if (value.matchesValue(new TextString("leftToRight"))) {
                d = 1;
            } else if (value.matchesValue(new TextString("rightToLeft"))) {
                d = 2;
            } else {
                return;
            }

            direction = d;
        }
    }

    // 0 = automatic, 1 = middle, 2 = none; other values keep the current position
    public void readAxisPosition() {
        AttributeValue value = getElement().findAttributeByName("axisPosition");

        // Same pattern as readDirection: an absent attribute leaves axisPosition unchanged.
        if (value != null) {
            int d = 0;

            if (value.matchesValue(new TextString("automatic"))) {
                d = 0;
            } else if (value.matchesValue(new TextString("middle"))) {
                d = 1;
            } else if (value.matchesValue(new TextString("none"))) {
                d = 2;
            } else {
                return;
            }

            axisPosition = d;
        }
    }
}
