/*
 * Holds paragraph formatting as flat fields and moves them to and from a binary record. After the
 * inherited header the layout is two single bytes, a char justification, two chars of packed
 * flags, the tab flag set, a char text alignment and a third flag char. readFrom and writeTo must
 * keep this exact order. Every flag is one bit, while outlineLevel takes four bits and lineSpacing
 * ten.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParagraphProps extends HeaderRecord
{
	//%%Variables:
	
	public byte ilvl = 0;
	public byte ilfo = 0;
	public char justification = '\0';
	public boolean keepNext = false;
	public boolean keepLines = false;
	public boolean pageBreakBefore = false;
	public boolean widowControl = false;
	public boolean numbered = false;
	public boolean suppressLineNumbers = false;
	public boolean suppressAutoHyphens = false;
	public boolean kinsoku = false;
	public byte outlineLevel = 0;
	public boolean adjustRightInd = false;
	public boolean autoSpaceDE = false;
	public char lineSpacing = '\0';
	public boolean contextualSpacing = false;
	public boolean mirrorIndents = false;
	public boolean suppressOverlap = false;
	public FlagSet2 tabs = null;
	public char textAlignment = '\0';
	public boolean bidi = false;
	public boolean autoSpaceDN = false;
	public boolean wordWrap = false;
	public boolean overflowPunct = false;
	public boolean topLinePunct = false;
	public boolean textboxTight = false;
	public boolean autoSpaceLatin = false;
	public boolean fontAlignment = false;
	public boolean wrapTight = false;
	public boolean wrapAround = false;
	
	//%%Construction:
	
	public ParagraphProps()
	{
		ilvl = 0;
		ilfo = 0;
		justification = '\0';
		keepNext = false;
		keepLines = false;
		pageBreakBefore = false;
		widowControl = false;
		numbered = false;
		suppressLineNumbers = false;
		suppressAutoHyphens = false;
		kinsoku = false;
		outlineLevel = 0;
		adjustRightInd = false;
		autoSpaceDE = false;
		lineSpacing = '\0';
		contextualSpacing = false;
		mirrorIndents = false;
		suppressOverlap = false;
		textAlignment = '\0';
		bidi = false;
		autoSpaceDN = false;
		wordWrap = false;
		overflowPunct = false;
		topLinePunct = false;
		textboxTight = false;
		autoSpaceLatin = false;
		fontAlignment = false;
		wrapTight = false;
		wrapAround = false;
		// tabs is owned here and released in onDealloc.
		tabs = new FlagSet2();
	}
	
	//%%Functions:
	
	public boolean readFrom(ByteArrayReader input)
	{
		// Only the header and tab results feed success; the plain byte and char reads are not
		// checked.
		boolean success = super.readHeader(input); 
		ilvl = BinaryIo.readByte(input);
		ilfo = BinaryIo.readByte(input);
		justification = BinaryIo.cursorChar(input);
		char flags = BinaryIo.cursorChar(input);
		keepNext = (flags & 1) != 0;
		keepLines = (flags & 2) != 0;
		pageBreakBefore = (flags & 4) != 0;
		widowControl = (flags & 8) != 0;
		numbered = (flags & 0x100) != 0;
		suppressLineNumbers = (flags & 0x200) != 0;
		suppressAutoHyphens = (flags & 0x400) != 0;
		kinsoku = (flags & 0x800) != 0;
		// Top four bits: flags 0x3105 give outlineLevel 3, with keepNext, pageBreakBefore and
		// numbered set.
		outlineLevel = (byte)((flags & 0xf000) >>> 12);
		flags = BinaryIo.cursorChar(input);
		adjustRightInd = (flags & 1) != 0;
		autoSpaceDE = (flags & 2) != 0;
		// Bits 2 to 11: a second word of 0x3C0 yields lineSpacing 240.
		lineSpacing = (char)((flags & 0xffc) >>> 2);
		contextualSpacing = (flags & 0x1000) != 0;
		mirrorIndents = (flags & 0x2000) != 0;
		suppressOverlap = (flags & 0x4000) != 0;
		// Once success is false, the && skips the tab unpack.
		success = success && tabs.unpackCharFlags(input);
		textAlignment = BinaryIo.cursorChar(input);
		// Bits 0x2, 0x4, 0x8, 0x20, 0x100 and 0x800 of this word map to no field and are dropped.
		flags = BinaryIo.cursorChar(input);
		bidi = (flags & 1) != 0;
		autoSpaceDN = (flags & 0x10) != 0;
		wordWrap = (flags & 0x40) != 0;
		overflowPunct = (flags & 0x80) != 0;
		topLinePunct = (flags & 0x200) != 0;
		textboxTight = (flags & 0x400) != 0;
		autoSpaceLatin = (flags & 0x1000) != 0;
		fontAlignment = (flags & 0x2000) != 0;
		wrapTight = (flags & 0x4000) != 0;
		wrapAround = (flags & 0x8000) != 0;
		return success;
	}
	
	public boolean writeTo(DataBlockWriter output)
	{
		// Each write is chained with &&, so after the first failure nothing further is written and
		// false is returned.
		boolean success = super.writeHeader(output); 
		success = success && BinaryIo.writeByteChecked(output, ilvl);
		success = success && BinaryIo.writeByteChecked(output, ilfo);
		success = success && BinaryIo.writeCharChecked(output, justification);
		char flags = (char)((keepNext ? 1 : 0) | (keepLines ? 2 : 0) | (pageBreakBefore ? 4 : 0) | (widowControl ? 8 : 0) | (numbered ? 0x100 : 0) | (suppressLineNumbers ? 0x200 : 0));
		// outlineLevel is masked to four bits, so 16 is written as 0 and reads back as 0.
		flags |= (char)((suppressAutoHyphens ? 0x400 : 0) | (kinsoku ? 0x800 : 0) | ((outlineLevel & 0xf) << 12));
		success = success && BinaryIo.writeCharChecked(output, flags);
		// lineSpacing is masked to ten bits before shifting: 240 packs as 0x3C0, while 1024 packs
		// as 0.
		flags = (char)((adjustRightInd ? 1 : 0) | (autoSpaceDE ? 2 : 0) | ((lineSpacing & 0x3ff) << 2) | (contextualSpacing ? 0x1000 : 0));
		flags |= (char)((mirrorIndents ? 0x2000 : 0) | (suppressOverlap ? 0x4000 : 0));
		success = success && BinaryIo.writeCharChecked(output, flags);
		success = success && tabs.packCharFlags(output);
		success = success && BinaryIo.writeCharChecked(output, textAlignment);
		// Bits that readFrom ignores are written as zero here.
		flags = (char)((bidi ? 1 : 0) | (autoSpaceDN ? 0x10 : 0) | (wordWrap ? 0x40 : 0) | (overflowPunct ? 0x80 : 0) | (topLinePunct ? 0x200 : 0) | (textboxTight ? 0x400 : 0));
		flags |= (char)((autoSpaceLatin ? 0x1000 : 0) | (fontAlignment ? 0x2000 : 0) | (wrapTight ? 0x4000 : 0) | (wrapAround ? 0x8000 : 0));
		success = success && BinaryIo.writeCharChecked(output, flags);
		return success; 
	}
	
	//%%Base Class Overrides:
	
	@Override
	public void onDealloc()
	{
		if (tabs!=null)
		{
			tabs.release();
			tabs = null;
		}
	}
}
