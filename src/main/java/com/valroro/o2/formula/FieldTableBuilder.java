/*
 * Walks a document's nodes keeping a running offset and, for each ComplexField met, records three
 * markers in document.layout.fields: begin, separator and end entries at slots index*3, index*3+1
 * and index*3+2. Selectable cells add one to the offset, text bodies add their text length, and
 * other nodes add their height.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class FieldTableBuilder extends SelectionFilter
{


	public int offset;
	public TextDocument document;
	public int index;

	public FieldTableBuilder(TextDocument doc)
  {
	document = doc;
	offset = 0;
	index = 0;
  }

	@Override
	public void onCell(ScoreItem xItem, int level, int start, int end)
  {
	if (isSelectable(xItem, start, end))
	  offset += 1;
  }

	@Override
	public void onLevel(OutlinedShape xNode, int level)
  {
	int p;
	p = 0;

	if ((xNode instanceof TextBody6))
	{
	  int len;
	  len = (BinaryIo.lengthOf2(((TextBody6) (xNode)).getText()));
	  if (len > 0)
		p += len;
	} else
	{
	  if ((xNode instanceof ComplexField))
	  {
		ComplexField pdn;
		pdn = (ComplexField) (xNode);

		// field type code stored with the begin marker
		int ftype;
		switch (pdn.type)
		{
		case _ft_hyperlink: ftype = 88; break;
		case _ft_toc: ftype = 13; break;
		case _ft_index: ftype = 8; break;
		case _ft_page_number: ftype = 33; break;
		case _ft_page_ref: ftype = 37; break;
		case _ft_ref: ftype = 3; break;
		default: ftype = 1;
		}

		// componer descriptor de campo
		document.layout.fields.offsets[index*3] = offset;
		document.layout.fields.addEntry(new BytePair((byte) 19, (byte) (ftype)), index*3);

		// saltar marcador de inicio y codigo del campo
		p++;
		if ((pdn.codeNodes!=null))
		  p += (pdn.codeNodes.getHeight());

		// The separator follows the begin marker and code rows: with offset 5 and code height 4, p
		// is 5 and the separator sits at 10.
		document.layout.fields.offsets[(index*3)+1] = (offset+p);
		document.layout.fields.addEntry(new BytePair((byte) 20, (byte) (-1)), (index*3)+1);

		p++;
		if ((pdn.resultNodes!=null))
		  p += (pdn.resultNodes.getHeight());

		// The end follows the separator and result rows: result height 2 makes p 8, so the end
		// sits at 13 and the final p++ moves offset to 14.
		document.layout.fields.offsets[(index*3)+2] = (offset+p);
		document.layout.fields.addEntry(new BytePair((byte) 21, (byte) (-116)), (index*3)+2);

		p++;
		index += 1;
	  } else
	  {
		p += (xNode.getHeight());
	  }
	}
	// Offset advances here and in onCell, so the next field's markers are measured from after this
	// node.
	offset += p;
  }



}
