/*
 * Parses a layout-variables element whose nine recognised dgm: children each fill one field with a
 * parsed sub-object. The static parse walks the children directly, does not call the inherited
 * parse, and reads no attributes. Each field's type is fixed by the child name it matches, as the
 * chain of comparisons below shows. onDealloc releases whichever fields were set and resets them
 * to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class LayoutDefinition3 extends ShapeStyleBuilder {
    /**
     * Every field stays null unless a child with the matching dgm: name was present, so callers
     * must check each one before use.
     */
    public SpacingParams animLvl = null;
    public ConstraintList animOne = null;
    public RuleList bulletEnabled = null;
    public ForEachDef chMax = null;
    public HierarchyDef chPref = null;
    public ShapeNode dir = null;
    public ConstraintNode hierBranch = null;
    public OrgChartLayout orgChart = null;
    public ResizeHandles resizeHandles = null;

    public LayoutDefinition3(XmlElement element) {
        super(element);
        animLvl = null;
        animOne = null;
        bulletEnabled = null;
        chMax = null;
        chPref = null;
        dir = null;
        hierBranch = null;
        orgChart = null;
        resizeHandles = null;
    }

    public static LayoutDefinition3 parse(XmlElement element, RefHolder context) {
        LayoutDefinition3 result = new LayoutDefinition3(element);
        ObjectVector children = element.getChildren();
        // Children are visited in document order. With zero children all fields stay null, and an
        // element repeated under the same name leaves the last parsed object in its field. Names
        // outside the nine listed, or without the dgm: prefix, are skipped silently.
        for (int i = 0, n = BinaryIo.countOf(children); i < n; i++) {
            XmlElement child = (XmlElement)BinaryIo.itemAt2(children, i);
            if (child.equalsName("dgm:animLvl"))
                result.animLvl = SpacingParams.parse(child, context);
            else if (child.equalsName("dgm:animOne"))
                result.animOne = ConstraintList.parse(child, context);
            else if (child.equalsName("dgm:bulletEnabled"))
                result.bulletEnabled = RuleList.parse(child, context);
            else if (child.equalsName("dgm:chMax"))
                result.chMax = ForEachDef.parse(child, context);
            else if (child.equalsName("dgm:chPref"))
                result.chPref = HierarchyDef.parse(child, context);
            else if (child.equalsName("dgm:dir"))
                result.dir = ShapeNode.parse(child, context);
            else if (child.equalsName("dgm:hierBranch"))
                result.hierBranch = ConstraintNode.parse(child, context);
            else if (child.equalsName("dgm:orgChart"))
                result.orgChart = OrgChartLayout.parse(child, context);
            else if (child.equalsName("dgm:resizeHandles")) result.resizeHandles = ResizeHandles.parse(child, context);
        }
        return result;
    }

    @Override
    public void onDealloc() {
        // Fields are released in declaration order. Each is nulled afterwards, so repeated
        // deallocation does not release it again.
        if (animLvl != null) {
            animLvl.release();
            animLvl = null;
        }
        if (animOne != null) {
            animOne.release();
            animOne = null;
        }
        if (bulletEnabled != null) {
            bulletEnabled.release();
            bulletEnabled = null;
        }
        if (chMax != null) {
            chMax.release();
            chMax = null;
        }
        if (chPref != null) {
            chPref.release();
            chPref = null;
        }
        if (dir != null) {
            dir.release();
            dir = null;
        }
        if (hierBranch != null) {
            hierBranch.release();
            hierBranch = null;
        }
        if (orgChart != null) {
            orgChart.release();
            orgChart = null;
        }
        if (resizeHandles != null) {
            resizeHandles.release();
            resizeHandles = null;
        }
    }
}
