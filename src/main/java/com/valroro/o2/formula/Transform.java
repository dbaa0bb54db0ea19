/*
 * Adds a scale, an x and y offset and a visibility flag to GridPosition, with plain setters and a
 * scale getter.
 */
package com.valroro.o2.formula;

// internal
public class Transform extends GridPosition
{
  public double scale = 0.0D;
  public double offsetX = 0.0D;
  public double offsetY = 0.0D;
  public boolean visible = false;
  
  /**
   * The field initializer gives visible false, but the constructor sets it to true, so a new
   * Transform starts visible with zero scale and offsets.
   */
  public Transform(AnimationEffect animationEffect) {
    super(animationEffect);
    
    scale = 0.0D;
    offsetX = 0.0D;
    offsetY = 0.0D;
    visible = true;
  }
  
  public double getScale() {
    return scale;
  }
  
  public void setScale(double newScale) {
    scale = newScale;
  }
  
  public void setVisible(boolean newFlag) {
    visible = newFlag;
  }
  
  public void setOffsetX(double newOffset) {
    offsetX = newOffset;
  }
  
  public void setOffsetY(double newOffset) {
    offsetY = newOffset;
  }
  
  @Override
  public void onDealloc() {
    
  }
  
}
