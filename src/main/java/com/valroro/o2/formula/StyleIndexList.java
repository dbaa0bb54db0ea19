/*
 * Keeps an ordered list of StylePair entries, each pairing a character-properties object with a
 * numbered style record, in the inherited run storage. Lookups clamp any offset past the end to
 * the last entry. resolveLayout produces a copy whose entries' nested objects are bound to a given
 * document.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class StyleIndexList extends TextRunHolder
{
  public StyleIndexList(boolean vis, boolean trackChanges)
  {
    super(vis, trackChanges);
  }
  
  @Override
  public TextRunHolder resolveLayout(TextDocument docState)
  {
    // The copy keeps this list's visibility but turns change tracking off.
    StyleIndexList result = new StyleIndexList(this.visible, false);
    int total = getRunCount();
    for (int i = 0; i < total; i++)
    {
      StylePair pair = (StylePair)BinaryIo.itemAt2(this.textRun, i);
      // Null entries are skipped. For each other entry, the nested objects of both halves are
      // bound to the document, inserted at the same index and then released locally once the new
      // pair holds them.
      if (pair != null)
      {
        CharacterProperties2 bulletProps = (CharacterProperties2)pair.getParaProps().getNested();
        bulletProps.setOperand(docState);
        NumericRecord listProps = (NumericRecord)pair.getStyleRef().getNested();
        listProps.setOperand(docState);
        result.addPair(i, bulletProps, listProps);
        if (bulletProps != null)
          bulletProps.release();
        if (listProps != null)
          listProps.release();
      }
    }
    return result;
  }
  
  public CharacterProperties2 getStyleAt(int ofs)
  {
    int total = BinaryIo.sizeOf(this.textRun);
    // An offset at or past the end reads the last entry; with 3 entries, offset 7 reads index 2.
    int idx = ofs >= total ? total - 1 : ofs;
    return ((StylePair)BinaryIo.itemAt2(this.textRun, idx)).getParaProps();
  }
  
  public void setStyleAt(int lzLen, NumericRecord Ptg)
  {
    ((StylePair)BinaryIo.itemAt2(this.textRun, lzLen)).setStyleRef(Ptg);
  }
  
  public void addPair(int listIdx, CharacterProperties2 pr, NumericRecord nr)
  {
    // The pair retains both objects when it is created, and the reference from its creation is
    // released once it has been inserted.
    StylePair pair = new StylePair(pr, nr);
    BinaryIo.insertAt(this.textRun, listIdx, pair);
    pair.release();
  }
  
  @Override
  public boolean matches(TextRunHolder other)
  {
    StyleIndexList tother = (StyleIndexList)other;
    int total1 = getRunCount();
    int total2 = other.getRunCount();
    // Lists match only with equal counts and, at every index, the same character properties and
    // the same numbering; other must be a StyleIndexList.
    boolean match = total1 == total2;
    for (int i = 0; (match) && (i < total1); i++)
    {
      match = getStyleAt(i).isSameAs(tother.getStyleAt(i));
      if (match) {
        match = getTextStyleAt(i).sameNumberingAs(tother.getTextStyleAt(i));
      }
    }
    return match;
  }
  
  public NumericRecord getTextStyleAt(int ofs)
  {
    int total = BinaryIo.sizeOf(this.textRun);
    int idx = ofs >= total ? total - 1 : ofs;
    return ((StylePair)BinaryIo.itemAt2(this.textRun, idx)).getStyleRef();
  }
  
  @Override
  public void onDealloc() {}
}
