/*
 * Single-method contract through which a fragment is asked to handle finishing, returning a
 * boolean.
 */
package com.valroro.o2.fragment;

public interface FinishHandler {
  boolean handleFinish();
}
