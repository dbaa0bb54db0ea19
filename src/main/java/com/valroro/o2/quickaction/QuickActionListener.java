/*
 * Receives chosen action ids and reports whether the popup may be shown.
 */
package com.valroro.o2.quickaction;

public interface QuickActionListener {
  void onItemSelected(int actionId);
  boolean isEnabled2();
}
