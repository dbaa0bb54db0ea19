/*
 * Builds plain text as a selection walk visits items: text runs add their text, and other shapes
 * as well as timed cells, table rows and paragraphs add a space. After each paragraph it inserts
 * into target a ShapeTextLink holding the buffer length at that point, the document and the
 * paragraph. getText returns the built text, and the buffer is released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.TextBuilder;

class TextCollector extends SelectionFilter {
  public TextBuilder buffer = null;
  public TextDocument context = null;
  public ObjectVector target = null;

  public TextCollector (TextDocument context, ObjectVector location)
  { this.context = context;
    target = location;
    buffer = new TextBuilder ();
  }

  public TextString getText()
  { return buffer.toValue(false); }

  @Override
  public void onLevel (OutlinedShape object, int depth)
  { if (object instanceof TextRun) {
      TextString source = ((TextRun) object).getText();
      // A run with null text adds nothing.
      if (source != null) {
        buffer.appendValue(source);
      }
    } else {
      buffer.appendString(" ");
    }
  }

  @Override
  public void onCell (ScoreItem item, int height, int width, int y)
  { if ((item instanceof TimedCell) || (item instanceof TableRow3) || (item instanceof Paragraph)) {
      buffer.appendString(" ");
    }
  }

  @Override
  public void afterCell (ScoreItem item, int offset, int height, int y1)
  { if (item instanceof Paragraph) {
      // index is the buffer length after the paragraph's text, the offset where the next text will
      // start.
      int index = buffer.getLength();
      ShapeTextLink link = new ShapeTextLink (index, context, ((Paragraph) item));
      BinaryIo.insertItem(target, link, false);
    }
  }

  @Override
  public void onDealloc()
  { if (buffer != null) {
      buffer.release();
      buffer = null;
    }
  }
}
