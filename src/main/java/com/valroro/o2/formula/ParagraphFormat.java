/*
 * Extends a paragraph style with an optional, reference-counted numbering table and a dirty flag,
 * where bit 4 of flags marks that numbering is present. The binary form is a marker byte, then the
 * base style data, then a bulleted byte. When bulleted, two little-endian 4-byte values follow:
 * the list type code and the numbering table's index in the document. readFrom looks up that index
 * only when the context reports changes, and otherwise falls back to the bullet type.
 * getOrCreateNumbering creates the table lazily and swaps in a resolved copy when the table is
 * dirty or active, so edits land on a table this format holds alone.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.formula.FormatEnums.ListNumberingType;
import com.valroro.o2.formula.FormatEnums.ParagraphListType;

public class ParagraphFormat extends ParagraphStyle 
{
	/**
	 * Set from setNumbering's second argument. When true, copyTo shares the table by retaining it,
	 * and the next getOrCreateNumbering replaces it with a resolved copy.
	 */
	public boolean dirty = false;
	/**
	 * Holds a counted reference that onDealloc, setNumbering and getOrCreateNumbering release
	 * before dropping it.
	 */
	public NumberingTable numbering = null;
	
	@Override
	public ParagraphStyle resolveStyle(Paragraph2 container)
	{
		return new ParagraphFormat((CharacterProperties)container);
	}

	public ParagraphFormat(CharacterProperties container) 
	{
		super(container);

		dirty = false;
		numbering = null;
	}
	
	@Override
	public void copyTo(NestedTokenPtg dst) 
	{
		super.copyTo(dst);
		
		ParagraphFormat format = (ParagraphFormat) dst;
		// The numbering is copied only when bit 4 is set and a table exists. A dirty table is
		// shared by retain; otherwise the destination gets a fresh copy resolved against the
		// linked document.
		if((flags & 4) != 0 && numbering != null) 
		{
			format.numbering = (NumberingTable) (dirty ?
				numbering.retain() : numbering.resolveLayout(getLinked()));
			format.dirty = dirty;
		}
	}

	@Override
	public int getSize(DocumentState context) 
	{
		// Adds the marker byte and the bulleted byte, plus eight bytes for the two int32 values
		// when bulleted. For example, a base size of 10 becomes 12, or 20 when bulleted.
		int size = super.getSize(context);
		size += 1;
		size++;
		
		if(bulleted) {
			size += 4;
			size += 4;
		}
		
		return size;
	}

	@Override
	public void readFrom(byte[] src, IntHolder srcPos, DocumentState context) 
	{
		// The marker byte precedes the base style data, mirroring writeTo, which writes 1 there
		// before calling super.writeTo.
		byte isSet = src[srcPos.getValue()];
		if(srcPos != null)
			srcPos.setValue(srcPos.getValue() + 1);
		super.readFrom(src, srcPos, context);
		
		if(isSet != 0)
		{
			bulleted = (src[srcPos.getValue()]) != 0;
			if(srcPos != null) srcPos.setValue(srcPos.getValue() + 1);
			
			if(bulleted) {
				// little-endian int32 values
				int bulletType = (src[srcPos.getValue()] & 0xff) + ((src[srcPos.getValue() + 1] & 0xff) << 8)
						+ ((src[srcPos.getValue() + 2] & 0xff) << 16) + ((src[srcPos.getValue() + 3] & 0xff) << 24);
				if(srcPos != null) srcPos.setValue(srcPos.getValue() + 4);
				ParagraphListType type = ParagraphListType.fromCode(bulletType);
				int index = (src[srcPos.getValue()] & 0xff) + ((src[srcPos.getValue() + 1] & 0xff) << 8)
						+ ((src[srcPos.getValue() + 2] & 0xff) << 16) + ((src[srcPos.getValue() + 3] & 0xff) << 24);
				if(srcPos != null) srcPos.setValue(srcPos.getValue() + 4);
				
				TextRunHolder numbering = null;
				TextDocument doc = context.getDocument();
				// An index of -1 means no table is referenced, and the lookup only happens when
				// the context reports the document as changed.
				if(context != null && context.getChanged() && index != -1) 
					numbering = doc.getItemAt(index);
				
				if(numbering != null) 
				{
					// The resolved copy is retained by setNumbering with dirty cleared, then the
					// local reference is released so only the field keeps it.
					NumberingTable format = (NumberingTable) numbering.resolveLayout(getLinked());
					setNumbering(format, false);
					
					if(format != null)
						format.release();
				}else {
					// With no table found, only the stored list type is kept.
					setBulletType(type);
				}
			}
		}else
			ListStyleSheet.skip(src, srcPos, context);
	}
	
	/**
	 * Advances past the bulleted byte and, when that byte is nonzero, the eight bytes of type and
	 * index without decoding them. Starting at 10, the position becomes 19 when bulleted and 11
	 * otherwise.
	 */
	public static void skipNumbering(byte[] src, IntHolder srcPos, DocumentState context)
	{
		int pos = srcPos.getValue();
		boolean bulletSet = src[srcPos.getValue()] != 0;
		int next = pos + 1;
		
		if(bulletSet) {
			next += 4;
			next += 4;
		}

		if(srcPos != null)
			srcPos.setValue(next);
	}

	@Override
	public void writeTo(byte[] dst, IntHolder dstPos, DocumentState context)
	{
		// The marker is written as 1, so readFrom takes the full branch rather than
		// ListStyleSheet.skip when it reads this data back.
		dst[dstPos.getValue()] = 1;
		if(dstPos != null)
			dstPos.setValue(dstPos.getValue() + 1);
		super.writeTo(dst, dstPos, context);
		dst[dstPos.getValue()] = ((byte)(bulleted ? 1 : 0));
		if(dstPos != null)
			dstPos.setValue(dstPos.getValue() + 1);
		
		if(bulleted) {
			// little-endian int32 values
			ParagraphListType type = getBulletTypeAt(0);
			// The code is split low byte first. For example, 0x0102 is written as 02 01 00 00.
			dst[dstPos.getValue()] = (byte) (type.getCode() & 0xff);
			dst[dstPos.getValue() + 1] = (byte) ((type.getCode() & 0xff00) >>> 8);
			dst[dstPos.getValue() + 2] = (byte) ((type.getCode() & 0xff0000) >>> 16);
			dst[dstPos.getValue() + 3] = (byte) ((type.getCode() & ~0xffffff) >>> 24);
			if(dstPos != null)
				dstPos.setValue(dstPos.getValue() + 4);
			
			// The table is stored as its position in the document, which readFrom turns back into
			// a table with getItemAt.
			int id = context.getDocument().indexOf(numbering);
			dst[dstPos.getValue()] = (byte) (id & 0xff);
			dst[dstPos.getValue() + 1] = (byte) ((id & 0xff00) >>> 8);
			dst[dstPos.getValue() + 2] = (byte) ((id & 0xff0000) >>> 16);
			dst[dstPos.getValue() + 3] = (byte) ((id & ~0xffffff) >>> 24);
			if(dstPos != null)
				dstPos.setValue(dstPos.getValue() + 4);
		}
	}

	public NumberingTable getNumbering() 
	{
		return numbering;
	}

	@Override
	public TextStyleProperties getBulletPropertiesAt(int index) 
	{
		// When the base style has no properties for this level, the numbering table's entry for
		// the level is used instead.
		TextStyleProperties props = super.getBulletPropertiesAt(index);
		if(props == null && numbering != null)
			props = numbering.getLevel(index);
		return props;
	}
	
	public NumberingTable getOrCreateNumbering() 
	{
		// The first call marks the paragraph as bulleted, sets bit 4 and starts an empty table.
		if(numbering == null) 
		{
			bulleted = true;
			flags |= 4;
			numbering = new NumberingTable(false, false);
		}
		
		// A dirty or active table is replaced by a resolved copy and the old reference is
		// released, so later setLevel calls change only this format's own table.
		if(dirty || numbering.getActive()) 
		{
			NumberingTable format = (NumberingTable) numbering.resolveLayout(getLinked());
			if(numbering != null) {
				numbering.release();
				numbering = null;
			}
			
			numbering = format;
			dirty = false;
		}
		
		return numbering;
	}

	@Override
	public void onDealloc() 
	{
		if(numbering != null) {
			numbering.release();
			numbering = null;
		}
	}

	@Override
	public TextStyleProperties createBulletProperties() 
	{
		return new ParagraphProperties3();
	}
	
	public void applyNumbering()
	{
		// Does nothing when there are no bullet properties; otherwise it stores them at
		// bulletIndex in a table that getOrCreateNumbering may first create or copy.
		if(bulletProperties != null)
			getOrCreateNumbering().setLevel(bulletIndex, 
					(ParagraphProperties3)bulletProperties);
	}

	@Override
	public ParagraphListType getDefaultBulletType(int level) 
	{
		ParagraphListType type = ParagraphListType._pls_none;
		ListNumberingType number = getNumberType(level);
		
		// Undefined and none both map to no list, bullet maps to bulleted, and every other
		// numbering type maps to numbered.
		if(number != ListNumberingType._dlt_none && 
				number != ListNumberingType._dlt_undefined) 
		{
			if(number == ListNumberingType._dlt_bullet)
				type = ParagraphListType._pls_bulleted;
			else
				type = ParagraphListType._pls_numbered;
		}
		
		return type;
	}

	public ListNumberingType getNumberType(int level) 
	{
		ListNumberingType number = ListNumberingType._dlt_undefined;
		if((flags & 4) != 0)
			number = ((ParagraphProperties3)getBulletPropertiesAt(level)).getListType();
		
		// An undefined type is looked up in the parent style recursively, until a style defines
		// one or there is no parent left.
		if(number == ListNumberingType._dlt_undefined) {
			ParagraphStyle style = getParentStyle();
			if(style != null)
				number = ((ParagraphFormat)style).getNumberType(level);
		}
		
		return number;
	}

	@Override
	public ParagraphListType getBulletTypeAt(int level) 
	{
		ParagraphListType type = ParagraphListType._pls_none;
		// Without bit 4 the result is none. With a table the type comes from the numbering types,
		// and without a table the base style decides.
		if((flags & 4) != 0)
			type = numbering != null 
				? getDefaultBulletType(level)
				: super.getBulletTypeAt(level);
		return type;
	}

	public void setNumbering(NumberingTable table, boolean level0Dirty) 
	{
		// The dirty flag is updated even when the same table is passed again.
		dirty = level0Dirty;
		// Passing the current table skips release and retain, so its reference count stays
		// unchanged.
		if(table != numbering) 
		{
			if(numbering != null) 
			{
				numbering.release();
				numbering = null;
			}
			
			numbering = table != null ? 
				(NumberingTable) table.retain() : null;
		}
	}
}
