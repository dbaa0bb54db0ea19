/*
 * Stateless reference-counted type passed to ActiveTarget.canHandle and canRelease.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class BaseTarget extends RefCounted {
  public BaseTarget() {}
}
