/*
 * Holds one immutable name and its value as a pair.
 */
package com.valroro.o2.e.layout;

public class NamePair {
  
  public NamePair(String name, String value) {
    this.name=name;
    this.value=value;
  }
  
  public final String name;
  
  public final String value;
}
