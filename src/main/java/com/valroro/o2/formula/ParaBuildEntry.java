/*
 * Pairs a level-info record with a time-node record and reads or writes them back to back, level
 * info first. size adds both records' depths. In readFrom and matches the time node is processed
 * only when the level info succeeds. Both parts are created in the constructor and released in
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParaBuildEntry extends RefCounted {
  public LevelInfoAtom levelInfo = null;
  public TimeNode timeNode = null;

  public ParaBuildEntry ()
  { levelInfo = new LevelInfoAtom ();
    timeNode = new TimeNode ();
  }

  public int size()
  { return levelInfo.getDepth() + 0 + timeNode.getDepth(); }

  @Override
  public void onDealloc()
  { if (levelInfo != null) {
      levelInfo.release();
      levelInfo = null;
    }

    if (timeNode != null) {
      timeNode.release();
      timeNode = null;
    }
  }

  public boolean readFrom (ByteArrayReader n, ParseContext config)
  { boolean flag;
    if ((flag = levelInfo.matchesEntry(n, config)) && timeNode.matchesEntry(n, config)) flag = true; else flag = false;
    return flag;
  }

  /**
   * Writes both full records to the writer; false if either write fails.
   */
  public boolean matches (DataBlockWriter writer, ParseContext config)
  { boolean output = true;
    if ((output = levelInfo.writeFullRecord(writer, config)) && timeNode.writeFullRecord(writer, config)) output = true; else output = false;
    return output;
  }
}
