/*
 * Lazily reads a dataBar element of a conditional-format rule. The first getter call runs load,
 * which takes the length limits and the showValue flag from attributes. load also builds a CfValue
 * for each cfvo child and a ColorSpec for the color child. Until then the fields hold the
 * constructor defaults, which match the defaults load uses. The cfvo vector and the color are
 * released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.FormatConstants.TriState;

class DataBar extends RefCounted {
    public boolean loaded;

    public int maxLength;

    public int minLength;

    public boolean showValue;

    public ObjectVector cfvos;

    public ColorSpec color;

    protected XmlElement element;

    public DataBar(XmlElement element) {
        super();
        this.element = element;
        loaded = false;
        // Same defaults that load passes to getIntAttribute, so the fields agree before and after
        // load when the attributes are absent.
        maxLength = 90;
        minLength = 10;
        showValue = true;
        cfvos = BinaryIo.createCleared();
        color = null;
    }

    public XmlElement getElement() {
        return element;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(cfvos);

        if (cfvos != null) {
            cfvos.release();
            cfvos = null;
        }

        if (color != null) {
            color.release();
            color = null;
        }
    }

    public int getMaxLength() {
        load();
        return maxLength;
    }

    public int getMinLength() {
        load();
        return minLength;
    }

    public boolean isShowValue() {
        load();
        return showValue;
    }

    public ObjectList getCfvos() {
        load();
        return cfvos;
    }

    public ColorSpec getColor() {
        load();
        return color;
    }

    public void load() {
        if (!loaded) {
            // Set before reading so a nested getter call does not parse again.
            loaded = true;
            maxLength = DrawingUtils.getIntAttribute(getElement(), "maxLength", 90);
            minLength = DrawingUtils.getIntAttribute(getElement(), "minLength", 10);

            TriState state = DrawingUtils.getTriStateAttribute(getElement(), "showValue");

            // showValue stays true when the state is _invalid_bool or _true, and is false for any
            // other state.
            showValue = state == TriState._invalid_bool || state == TriState._true;

            ObjectVector children = getElement().getChildren();
            int total = BinaryIo.countOf(children);

            for (int i = 0; i < total; ++i) {
                XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

                // cfvo children are appended in document order; a later color child replaces the
                // field set by an earlier one.
                if (child.equalsName("cfvo")) {
                    CfValue value = new CfValue(child);
                    BinaryIo.insertItem(cfvos, value, false);
                } else if (child.equalsName("color")) {
                    color = new ColorSpec(child);
                }
            }
        }
    }
}
