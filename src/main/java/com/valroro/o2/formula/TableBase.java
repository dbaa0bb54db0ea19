/*
 * Passes its table declaration to ThemeFonts and adds no cleanup on release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlDeclaration;

class TableBase extends ThemeFonts {
  public TableBase(XmlDeclaration table) {
    super(table);
  }

  /* virtual */
  @Override
  public void onDealloc() {
  }
}
