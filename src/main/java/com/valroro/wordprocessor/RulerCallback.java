/*
 * Receives a ruler's selection, drag, move and release events, with tab stop, position and inset
 * during drags, plus requests for relayout, zoom and selection clearing.
 */
package com.valroro.wordprocessor;

import com.valroro.o2.formula.TabStop;

public interface RulerCallback {
  void refreshLayout();
  
  void onRulerReleased(DocumentRuler gradientHandle);
  
  void onRulerSelected(DocumentRuler gradientHandle);
  
  void onRulerMoved(DocumentRuler gradientHandle);
  
  void onRulerDragged(DocumentRuler gradientHandle, TabStop range, double position, int leftInset);
  
  void setZoom(double zoom);
  
  void clearSelection();
}
