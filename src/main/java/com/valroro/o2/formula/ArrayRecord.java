/*
 * Parses and writes a binary record made of an attribute block, a fixed header (kind, flags,
 * count, item count, start, limit), a list of FloatQuadBounds items and an optional trailing
 * FormattedRecord continuation. parseBytes and writeBytes walk these parts in the same order, and
 * length adds up their sizes for that layout. The start field links the two directions: on read, a
 * zero start means the continuation takes whatever bytes the record has left, and on write a
 * non-zero start is replaced by the continuation's current length. The two accepts overloads prune
 * items against a range and report whether any items survive.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ArrayRecord extends FormatRule
{
 
	protected char limit;
	
 
	protected char kind;
	
 
	/**
	 * FloatQuadBounds entries read by parseBytes; their count is not kept in a field but written
	 * from the list size.
	 */
	protected ObjectVector items;
	
 
	protected CharFlagsFloatBoundsNode attributes;
	
 
	protected byte flags;
	
 
	protected int count;
	
 
	/**
	 * Zero means the continuation, if any, runs to the end of the record; otherwise writeBytes
	 * rewrites it with the continuation's length.
	 */
	protected int start;
	
 
	protected FormattedRecord continuation;
	


public ArrayRecord()
  {
	// The item list is taken from BinaryIo.createCleared() rather than created here.
	this.items = BinaryIo.createCleared();
	this.attributes = new CharFlagsFloatBoundsNode();
	
 
	this.kind = ((char) (byte) 0);
	
 
	this.flags = ((byte) (byte) 0);
	
 
	this.count = ((int) (byte) 0);
	
 
	this.start = ((int) (byte) 0);
	
 
	this.limit = ((char) (byte) 0);
	
 
	this.continuation = null;
	

	this.kind = ((char) (byte) 0);
	this.flags = ((byte) (byte) 0);
	this.count = ((int) (byte) 0);
	this.start = ((int) (byte) 0);
	this.limit = ((char) (byte) 0);
	this.continuation = null;
  }
	

	@Override
	public int length(FormatChar wordChar)
  {
	int z;
	// The constants add up to 15, the fixed header between the attribute block and the items; each
	// item then adds FloatQuadBounds.getSize(), so three items add three times that.
	z = ((getAttributes().estimateSize())+6+1+8+((BinaryIo.sizeOf((ObjectList) getItems())) * (FloatQuadBounds.getSize())));

	FormattedRecord ctlInfo;
	ctlInfo = getContinuation();
	if ((ctlInfo != null))
	  z += (ctlInfo.length(wordChar));

	return z;
  }

	@Override
	public boolean parseBytes(FormatChar wordChar, LittleEndianReader byteReader, int size)
  {
	ObjectVector geom;

	boolean good;
	char nRanges;
	int posStart;

	good = false;

	geom = getItems();
	// Items and continuation are cleared first so that a reparse replaces the previous content
	// instead of appending to it.
	BinaryIo.clearAll(geom);
	clearContinuation();

	// Position before the attribute block, used below to tell how many of the size bytes have been
	// consumed.
	posStart = byteReader.position();
	good = getAttributes().readFrom(byteReader);

	if (good)
	{
	  setKind(BinaryIo.readChar2(byteReader));
	  setFlags(BinaryIo.readByte(byteReader));
	  setCount(BinaryIo.cursorPosition(byteReader));
	  nRanges = BinaryIo.readChar2(byteReader);
	  setStart(BinaryIo.cursorPosition(byteReader));
	  setLimit(BinaryIo.readChar2(byteReader));

	  geom = getItems();

	  int i;
	  i = 0;
	  // Stops at the first item that fails to read; that item is not inserted and good stays
	  // false.
	  while ((good && (i < nRanges)))
	  {
		FloatQuadBounds floatQuadBounds;
		floatQuadBounds = new FloatQuadBounds();
		good = floatQuadBounds.isWithin(byteReader);
		if (good)
		  BinaryIo.insertItem(geom, floatQuadBounds, false);
		i++;
	  }

	  if (good)
	  {
		// a zero start means the continuation fills the rest of the record
		int remain;
		remain = getStart();
		if (remain == 0)
		  remain = (size-(byteReader.position()-posStart));

		// remain only decides whether a continuation exists; readRecord is not given this count.
		if (remain > 0)
		{
		  FormattedRecord ctlInfo;
		  setContinuation(ctlInfo = new FormattedRecord());
		  good = ctlInfo.readRecord(wordChar, byteReader);
		}
	  }
	}

	return good;
  }

  public CharFlagsFloatBoundsNode getAttributes()
  {
	return this.attributes;
  }

  public void setKind(char ch)
  {
	this.kind = ch;
  }

  public void setCount(int iv)
  {
	this.count = iv;
  }

  public void setContinuation(FormattedRecord ctlInfo)
  {
	this.continuation = ctlInfo;
  }

	@Override
	public boolean compareRangeFull(CharHolder rr1, CharHolder rr2, CharHolder rr3, CharHolder rr4)
  {
	// Copies the attribute bounds into the four holders and returns what copyTo reports.
	return (getAttributes().getBounds().copyTo(rr1, rr2, rr3, rr4));
  }

  public ObjectVector getItems()
  {
	return this.items;
  }

  public void setFlags(byte bv)
  {
	this.flags = bv;
  }

	@Override
	public boolean hasChar(char ch)
  {
	// Accepts exactly four codes; removeMarkers drops rules whose type is one of the last three.
	return ((ch == '\u0877') || (ch == '\u087e') || (ch == '\u087f') || (ch == '\u0895'));
  }

	@Override
	public char getDefaultChar()
  {
	return '\u0875';
  }

	@Override
	public boolean accepts(CellRange3 range)
  {
	// A range that is not dirty leaves the record accepted without checking items.
	if (range.isDirty())
	{
	  ObjectVector geom;
	  geom = getItems();

	  FloatQuadBounds u;

	  int n;
	  boolean good;

	  u = null;
	  good = true;

	  n = BinaryIo.countOf((ObjectList) geom);

	  int i;
	  i = 0;
	  while ((i < n))
	  {
		u = (FloatQuadBounds) (BinaryIo.itemAt2(geom, i));
		// Points are passed in the order third, first, fourth, second; good turns false once any
		// item is not contained.
		good = (good && (range.contains(u.thirdPoint.value, u.firstPoint.value,
			u.fourthPoint.value, u.secondPoint.value)));
		i++;
	  }

	  // True when at least one item lies outside the range; with no items good stays true and the
	  // result is false.
	  return (!good);
	}
	return true;
  }

	@Override
	public boolean accepts(CharRange range)
  {
	boolean result;
	ObjectVector geom;
	geom = getItems();

	// Pruning happens only for an active range; the result below is computed either way.
	if (range.isActive())
	{
	  removeUnaccepted(range);

	  CharHolder rr1;
	  CharHolder rr2;
	  rr1 = new CharHolder('\0');
	  rr2 = new CharHolder('\0');

	  // reducir rango de continuacion
	  if (compareRange(rr1, rr2) && (getContinuation() != null))
		getContinuation().applyMoveCells(range, rr1.getValue(), rr2.getValue());

	  // reducir rango de atributos
	  getAttributes().accepts(range);

	  // reducir rangos internos
	  short i;
	  FloatQuadBounds ri;
	  // Walks from the last index down so that removing an item does not shift the ones still to
	  // visit.
	  i = (short) ((BinaryIo.sizeOf((ObjectList) geom)) - 1);
	  while (i >= 0)
	  {
		ri = (FloatQuadBounds) (BinaryIo.itemAt2(geom, i));
		if (!ri.accepts(range))
		  BinaryIo.removeAt(geom, i, true);
		i--;
	  }

	  // remover marcadores de celda

	  removeMarkers();
	}

	// An empty item list means the record no longer accepts the range.
	result = !BinaryIo.isEmpty((ObjectList) geom);

	return result;
  }

	@Override
	public boolean writeBytes(FormatChar wordChar, PaddingWriter byteWriter)
  {
	boolean good;
	int posStart;
	ObjectVector items;
	char itemCount;

	good = ((getAttributes().matches(byteWriter))
		&& (BinaryIo.writeChar2(byteWriter, getKind()))
		&& (BinaryIo.writeByte(byteWriter, getFlags()))
		&& (BinaryIo.writeInt(byteWriter, getCount())));

	items = getItems();
	// The count written is the live list size cast to char, keeping it in step with the items
	// written below.
	itemCount = ((char) (BinaryIo.sizeOf((ObjectList) items)));

	good = (good && BinaryIo.writeChar2(byteWriter, itemCount));

	// a non-zero start is refreshed from the continuation's current length
	posStart = getStart();
	// A zero start is written unchanged, keeping the rest-of-record meaning for parseBytes; a
	// non-zero start with no continuation becomes 0.
	if (posStart != 0)
	{
	  if ((getContinuation() == null))
		posStart = 0;
	  else
		posStart = getContinuation().length(wordChar);
	  setStart(posStart);
	}

	good = (good && BinaryIo.writeInt(byteWriter, posStart)
		&& BinaryIo.writeChar2(byteWriter, getLimit()));

	int i;
	FloatQuadBounds item;
	i = 0;
	// Stops at the first item that fails to write.
	while ((good && (i < itemCount)))
	{
	  item = (FloatQuadBounds) (BinaryIo.itemAt2(items, i));

	  good = item.isWithin(byteWriter);

	  i++;
	}

	// The continuation goes last, matching where parseBytes reads it.
	if ((getContinuation() != null))
	  good = (good && (getContinuation()).writeBytes(wordChar, byteWriter));

	return good;
  }

  public byte getFlags()
  {
	return this.flags;
  }

  public char getLimit()
  {
	return this.limit;
  }

  public int getCount()
  {
	return this.count;
  }

  public int getStart()
  {
	return this.start;
  }

  public void setLimit(char ch)
  {
	this.limit = ch;
  }

  public void setStart(int iv)
  {
	this.start = iv;
  }

  public char getKind()
  {
	return this.kind;
  }

	@Override
	public void onDealloc()
  {
	clearAttributes();

	// Items are cleared before the list itself is released and dropped.
	BinaryIo.clearAll(this.items);
	if ((this.items != null))
	{
	  this.items.release();
	  this.items = null;
	}

	clearContinuation();
  }

  public FormattedRecord getContinuation()
  {
	return this.continuation;
  }

  public void clearAttributes()
  {
	this.attributes = null;
  }

  public void clearContinuation()
  {
	this.continuation = null;
  }

  /**
   * Scans this.rules from the end so that removals do not skip entries; every element is cast to
   * CellRecord3.
   */
  public void removeMarkers()
  {
	 // remover entradas internas
	 for (int i=(BinaryIo.sizeOf((ObjectList) this.rules))-1; i>=0; i--)
	 {
	   char ch;
	   ch = ((CellRecord3) (BinaryIo.itemAt2(this.rules, i))).getType();
	   if (((ch=='\u087e') |
		 (ch=='\u087f') |
		 (ch=='\u0895')))
		   BinaryIo.removeAt(this.rules, i, true);
	 }
  }



}
