/*
 * Holds one animation effect's settings: the shape it targets, the trigger, the preset class, id
 * and subtype, the step and group positions, a fill value and a list of timing nodes. Plain
 * setters and getters exchange the enum and index fields. setFill and addTimingNode adjust
 * reference counts on the objects they store, and onDealloc releases the timing list and the fill.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

public class AnimationEffect extends RefCounted {
  public ShapeNode3 target = null;
  public EffectTypes.SequenceTrigger triggerType = EffectTypes.SequenceTrigger.AST_OnClick;
  public EffectTypes.PresetClass presetClass = EffectTypes.PresetClass.APC_Entrance;
  public EffectTypes.AnimationEffect presetId = EffectTypes.AnimationEffect.AE_Appear;
  public EffectTypes.EffectDirection presetSubtype = EffectTypes.EffectDirection.AED_None;
  public ValueHolder fill = null;
  public int stepIndex = 0;
  public int groupIndex = 0;
  public ObjectVector timingNodes = null;
  /**
   * Starts with an empty timing list from BinaryIo.createCleared, which onDealloc later releases;
   * every other field repeats its declared default.
   */
  public AnimationEffect() {
    target = null;
    triggerType = EffectTypes.SequenceTrigger.AST_OnClick;
    presetClass = EffectTypes.PresetClass.APC_Entrance;
    presetId = EffectTypes.AnimationEffect.AE_Appear;
    presetSubtype = EffectTypes.EffectDirection.AED_None;
    fill = null;
    stepIndex = 0;
    groupIndex = 0;
    timingNodes = BinaryIo.createCleared();
  }
  public ShapeNode3 getTarget() {
    return target;
  }
  public void setStepIndex(int value) {
    this.stepIndex = value;
  }
  /**
   * The body is skipped when o is already the current fill, so the release cannot drop the only
   * reference just before it would be retained again. Otherwise the old fill is released and the
   * new one retained, and a null argument just clears the field.
   */
  public void setFill(ValueHolder o) {
    if (this.fill != o) {
      ValueHolder hold = null;
      if (this.fill != null) {
        this.fill.release();
        this.fill = null;
      }
      hold = o;
      if (o != null) {
        hold = (ValueHolder) o.retain();
      }
      this.fill = hold;
    }
  }
  public void setTarget(ShapeNode3 value) {
    this.target = value;
  }
  public void setPresetSubtype(EffectTypes.EffectDirection value) {
    this.presetSubtype = value;
  }
  public void setPresetId(EffectTypes.AnimationEffect value) {
    this.presetId = value;
  }
  public void setPresetClass(EffectTypes.PresetClass value) {
    this.presetClass = value;
  }
  public void setTriggerType(EffectTypes.SequenceTrigger value) {
    this.triggerType = value;
  }
  /**
   * Inserts at index 0, so getTimingNode returns the most recently added node. The node is then
   * released once, so the caller gives up its own reference here.
   */
  public void addTimingNode(GridPosition node) {
    BinaryIo.insertItem(this.timingNodes, node, 0, true);
    if (node != null) {
      node.release();
    }
  }
  public EffectTypes.SequenceTrigger getTriggerType() {
    return triggerType;
  }
  public void setGroupIndex(int value) {
    this.groupIndex = value;
  }
  public EffectTypes.PresetClass getPresetClass() {
    return presetClass;
  }
  public EffectTypes.AnimationEffect getPresetId() {
    return presetId;
  }
  public EffectTypes.EffectDirection getPresetSubtype() {
    return presetSubtype;
  }
  public int getStepIndex() {
    return stepIndex;
  }
  public int getGroupIndex() {
    return groupIndex;
  }
  public GridPosition getTimingNode() {
    return (GridPosition) BinaryIo.itemAt((ObjectList) this.timingNodes, 0);
  }
  /**
   * The list's items are cleared before the list itself is released. target is never retained by
   * setTarget, so it is not released here either.
   */
  @Override public void onDealloc() {
    BinaryIo.clearAll(this.timingNodes);
    if (this.timingNodes != null) {
      this.timingNodes.release();
      this.timingNodes = null;
    }
    if (this.fill != null) {
      this.fill.release();
      this.fill = null;
    }
  }
} // end of class AnimationEffect
