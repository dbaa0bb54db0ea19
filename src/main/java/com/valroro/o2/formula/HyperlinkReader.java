/*
 * Turns a hyperlink element, whose cell range is in its ref attribute, into a Hyperlink. An r:id
 * is resolved through the sheet's relationships to an external target; otherwise the location text
 * becomes a cell or defined-name link. A non-blank tooltip is copied on, and null is returned when
 * neither source yields a link.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.TextBuilder;
import com.valroro.o2.xml.XmlElement;

class HyperlinkReader extends RangeRef {

	public HyperlinkReader(XmlElement node) {
		super(node, new TextString("ref"));
	}

	public HyperlinkedShape readHyperlink(SheetPart sheet) {
		TextString attr = node.getAttributeValue("r:id");
		TextString t = node.getAttributeValue("location");
		Hyperlink hyperlink = null;
		// A non-blank r:id wins over location; if the sheet has no relationships or the target is
		// blank, the result is null even when location is set.
		if(!BinaryIo.isBlank(attr)) {
			WorksheetRelationship r = sheet.getRelationships();
			if(r != null) {
				TextString link = r.getTargetById(attr);
				if(!BinaryIo.isBlank(link)) {
					hyperlink = new Hyperlink();
					hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_url);
					// A location is appended after '#': target T with location Sheet2!A1 gives
					// T#Sheet2!A1.
					if(BinaryIo.isBlank(t))
						hyperlink.setAction(link);
					else {
						TextBuilder b = new TextBuilder();
						b.appendValue(link);
						b.append('#');
						b.appendValue(t);
						hyperlink.setAction(b.toValue(false));
						b.release();
					}
				}
			}
		} else if(!BinaryIo.isBlank(t)) {
			CellRange2 range = new CellRange2(0);
			// Text that does not parse as a whole cell range is taken as a defined name.
			if(range.parseWhole(t)) {
				hyperlink = new Hyperlink();
				hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_cell);
				hyperlink.setCell(range);
			} else {
				hyperlink = new Hyperlink();
				hyperlink.setHyperlinkType(PresentationTypes.HyperlinkAction._hyperlink_defined_name);
				hyperlink.setDefinedName(t);
			}
			range.release();
		}
		if(attr != null)
			attr.release();
		if(t != null)
			t.release();
		if(hyperlink != null) {
			TextString description = node.getAttributeValue("tooltip");
			if(!BinaryIo.isBlank(description))
				hyperlink.setTooltip(description);
			if(description != null)
				description.release();
		}
		return hyperlink;
	}

	@Override
	public void onDealloc() {
	}
}
