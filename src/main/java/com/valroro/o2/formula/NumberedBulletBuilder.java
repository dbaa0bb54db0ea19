package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;

class NumberedBulletBuilder extends SelectionFilter {
// instance data
	public DocumentText document;
	public FormatEnums.ParagraphListType lastBulletType;
	public int paragraphIndex;

// public methods
	public NumberedBulletBuilder(DocumentText doc){
		super();
		document = null;
		lastBulletType = FormatEnums.ParagraphListType._pls_none;
		paragraphIndex = 0;
		document = doc;
		paragraphIndex = 0;
		lastBulletType = FormatEnums.ParagraphListType._pls_none;
	}// NumberedBulletBuilder

	public void afterCell(ScoreItem item, int shapeIndex, int subIndex, int cellIndex){
		if (item instanceof Paragraph){
			final Paragraph par = (Paragraph)(item);
			final Paragraph2 data = par.getProperties();
			if (data != null){
				final FormatEnums.ParagraphListType next = data.getListType();
				if (next != FormatEnums.ParagraphListType._pls_none){
					final boolean numbered = next == FormatEnums.ParagraphListType._pls_numbered;
					int ti = paragraphIndex;
					if (lastBulletType != next){
						ti++;
						// Insert it into the comment authors header
						final BinaryHeaderRecord header = new BinaryHeaderRecord();
						header.count = ti;
						header.flagsA = 0;
						header.flagsB = 0;
						header.flagsC = 0;
						BinaryIo.insertItem(document.commentAuthors.lists, header, false);
						BinaryIo.insertItem(document.commentAuthors.flags, new ListRecord3(-1), false);
						final ReferenceEntry referencing = new ReferenceEntry();
						referencing.ref = ti;
						referencing.locked = false;
						referencing.enabled = true;
						BinaryIo.insertItem(document.bookmarks.entries, referencing, false);
						// Add 9 entries to the bookmark entry's struct array,
						// one for each indent level
						for (int i = 0; i < (9); i++){
							final ExpressionBlock data2 = new ExpressionBlock();
							final ControlHeader headerStruct = data2.header;
							headerStruct.tag = 1; // same for all
							final PptOptions.NumberFormat2 fmt = numbered ? ((i % (3) == 0) ? PptOptions.NumberFormat2.msonfcArabic : ((i % (3) == 1) ? PptOptions.NumberFormat2.msonfcLCLetter : PptOptions.NumberFormat2.msonfcLCRoman)) : PptOptions.NumberFormat2.msonfcBullet;
							headerStruct.kind = (byte)(fmt.getValue());
							headerStruct.locked = true;
							headerStruct.data = new byte[9];
							ByteArrays.clearRange(headerStruct.data, 0, (9));
							headerStruct.data[0] = (byte)(numbered ? 1 : 0);
							headerStruct.offset = 360;
							final byte[] fmt_shifted = new byte[]{(byte)(0), (byte)(1), (byte)(((char)(720 + (i * 360))) & (255)), (byte)((((char)(720 + (i * 360))) & (65280)) >>> 8), (byte)(6)};
							BinaryIo.insertItem(data2.lead, new FieldValue().setChar('\u840f', (char)(720 + (i * 360))), false);
							BinaryIo.insertItem(data2.lead, new FieldValue().setChar('\u8411', '\ufe98'), false);
							BinaryIo.insertItem(data2.lead, new FieldValue().setRaw('\uc615', fmt_shifted, '\u0005'), false);
							BinaryIo.insertItem(data2.lead, new FieldValue().setChar('\u845e', (char)(720 + (i * 360))), false);
							BinaryIo.insertItem(data2.lead, new FieldValue().setChar('\u8460', '\ufe98'), false);
							if (!(numbered)){
								final char bullet_f = (char)((i % (3) == 0) ? 1 : ((i % (3) == 1) ? 4 : 7));
								BinaryIo.insertItem(data2.trail, new FieldValue().setChar('\u4a4f', bullet_f), false);
								BinaryIo.insertItem(data2.trail, new FieldValue().setChar('\u4a51', bullet_f), false);
								if (i % (3) == 1){
									BinaryIo.insertItem(data2.trail, new FieldValue().setChar('\u4a5e', '\u0004'), false);
								}// if
								BinaryIo.insertItem(data2.trail, new FieldValue().setByte('\u286f', (byte)(0)), false);
							}// if
							BinaryIo.insertItem(data2.trail, new FieldValue().setInt('\u6887', 0), false);
							BinaryIo.insertItem(data2.trail, new FieldValue().setChar('\u4888', '\0'), false);
							final CharString text = data2.tail;
							if (!(numbered)){
								text.length = '\u0001';
								text.chars = new char[text.length];
								text.chars[0] = (char)((i % (3) == 0) ? 61623 : ((i % (3) == 1) ? 111 : 61607));
							} else {
								text.length = '\u0002';
								text.chars = new char[text.length];
								text.chars[0] = (char)(i);
								text.chars[1] = '.';
							}// if
							BinaryIo.insertItem(referencing.handle, data2, false);
						}// for i
						final CriteriaState proof = new CriteriaState();
						BinaryIo.insertItem(document.diagnostics.entries, proof, false);
						TabStopList escape;
						if (BinaryIo.isEmptyCount((ObjectList)document.chartFormat.tabStopLists)){
							escape = new TabStopList();
							BinaryIo.insertItem(document.chartFormat.tabStopLists, escape, false);
						} else {
							escape = (TabStopList)BinaryIo.itemAt2(document.chartFormat.tabStopLists, 0);
						}// if
						final CharFlagsRecord tab = new CharFlagsRecord();
						tab.value = (char)(paragraphIndex);
						tab.lowBits = '\f';
						tab.highBit = false;
						BinaryIo.insertItem(escape.tabs, tab, false);
						paragraphIndex++;
					}// if
					// Add field value records to the paragraph mark
					final ParagraphRun paraMark = (ParagraphRun)par.getParaMark();
					paraMark.flags6 = '\u001e';
					final IntHolder state = new IntHolder(0);
					data.readListLevel(state);
					BinaryIo.insertItem(paraMark.criteria, new FieldValue().setByte('\u260a', (byte)(state.getValue())), false);
					BinaryIo.insertItem(paraMark.criteria, new FieldValue().setChar('\u460b', (char)(ti)), false);
					lastBulletType = next;
					return;
				}// if
			}// if
		}// if
		lastBulletType = FormatEnums.ParagraphListType._pls_none;
	}// afterCell
}// class NumberedBulletBuilder
