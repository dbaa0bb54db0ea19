/*
 * Keeps the text content of one XML element, such as a wp:posOffset child, in a single text field
 * that onDealloc releases and clears.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class PositionOffset extends DrawingElement {
  public TextString offsetValue;

  public PositionOffset(XmlElement container) {
    super(container);
    offsetValue = null;
  }

  @Override
  public void onDealloc() {
    if (offsetValue != null) {
      offsetValue.release();
      offsetValue = null;
    }
  }

  public static PositionOffset parse(XmlElement e, RefHolder ctx) {
    PositionOffset result = new PositionOffset(e);

    result.offsetValue = e.getText(true);

    return result;
  }
}
