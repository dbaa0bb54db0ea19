/*
 * Models a layout-node element by mapping nine dgm: child elements, including animLvl, chMax, dir
 * and resizeHandles, to typed fields, each parsed through its own class. Unknown children go to
 * the ShapeStyleBuilder base, and onDealloc releases every stored field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class LayoutNode3 extends ShapeStyleBuilder {
  public SpacingParams animLevel = null;
  public ConstraintList animOne = null;
  public RuleList bulletEnabled = null;
  public ForEachDef childMax = null;
  public HierarchyDef childPreference = null;
  public ShapeNode direction = null;
  public ConstraintNode hierarchyBranch = null;
  public OrgChartLayout orgChart = null;
  public ResizeHandles resizeHandles = null;

  /**
   * All fields start null, so a field stays null when its child element is absent.
   */
  public LayoutNode3(XmlElement element) {
    super(element);
    animLevel = null;
    animOne = null;
    bulletEnabled = null;
    childMax = null;
    childPreference = null;
    direction = null;
    hierarchyBranch = null;
    orgChart = null;
    resizeHandles = null;
  }

  public static LayoutNode3 parse(XmlElement element, RefHolder states) {
    LayoutNode3 model = new LayoutNode3(element);
    model.parse(states);
    return model;
  }

  @Override
  public boolean addChild(XmlElement element, RefHolder states) {
    boolean result = true;
    // A child name seen twice replaces the earlier stored object.
    if (((QualifiedName) element).equalsName("dgm:animLvl")) {
      animLevel = SpacingParams.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:animOne")) {
      animOne = ConstraintList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:bulletEnabled")) {
      bulletEnabled = RuleList.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:chMax")) {
      childMax = ForEachDef.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:chPref")) {
      childPreference = HierarchyDef.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:dir")) {
      direction = ShapeNode.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:hierBranch")) {
      hierarchyBranch = ConstraintNode.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:orgChart")) {
      orgChart = OrgChartLayout.parse(element, states);
    } else if (((QualifiedName) element).equalsName("dgm:resizeHandles")) {
      resizeHandles = ResizeHandles.parse(element, states);
    } else {
      // The base class decides whether an unrecognised child is accepted, and its answer is
      // returned.
      result = super.addChild(element, states);
    }
    return result;
  }

  /**
   * Each field is released and set to null, so a repeated call finds only nulls and does nothing.
   */
  @Override
  public void onDealloc() {
    if (null != animLevel) {
      animLevel.release();
      animLevel = null;
    }
    if (null != animOne) {
      animOne.release();
      animOne = null;
    }
    if (null != bulletEnabled) {
      bulletEnabled.release();
      bulletEnabled = null;
    }
    if (null != childMax) {
      childMax.release();
      childMax = null;
    }
    if (null != childPreference) {
      childPreference.release();
      childPreference = null;
    }
    if (null != direction) {
      direction.release();
      direction = null;
    }
    if (null != hierarchyBranch) {
      hierarchyBranch.release();
      hierarchyBranch = null;
    }
    if (null != orgChart) {
      orgChart.release();
      orgChart = null;
    }
    if (null != resizeHandles) {
      resizeHandles.release();
      resizeHandles = null;
    }
  }
}
