package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

/** Filter object used by the binary format exporter. */
class ParagraphStyleWriter extends SelectionFilter {
	public ObjectVector output = null;
	public int charOffset = 0;
	public boolean wideChars = false;

	/**
	 * Constructs a new instance.
	 */
	public ParagraphStyleWriter(ObjectVector output, int charOffset, boolean wideChars) {
		this.output = output;
		this.charOffset = charOffset;
		this.wideChars = wideChars;
	}

	@Override
	public void onLevel(OutlinedShape obj, int level) {
		int size = 0;
		if ((obj instanceof TextRun)) {
			TextRun playlist = (TextRun)obj;
			size = BinaryIo.lengthOf2(playlist.getText());
		} else {
			size = obj.getHeight();
		}
		if (this.wideChars) {
			size *= 2;
		}
		this.charOffset += size;
	}

	@Override
	public void onCell(ScoreItem obj, int level, int index, int maxIndex) {
		int startOffset = this.charOffset;
		int endOffset = startOffset + ((this.wideChars ? (2) : (1)));

		ParagraphRun paragraph = null;
		boolean addMarkers = false;
		if ((obj instanceof TableRow3)) {
			TableRow3 row = (TableRow3)obj;
			paragraph = new ParagraphRun(startOffset, endOffset);
			BinaryIo.insertItem(this.output, paragraph, false);
			DocumentUtils.writeRowProperties(paragraph, row);
			this.charOffset = endOffset;
		} else if (((obj instanceof PageLayout) || (obj instanceof TimedCell))) {
			if ((obj.childCount() > 0)) {
				ListLevelHolder child = (ListLevelHolder)obj.lastChild();
				if ((child instanceof Paragraph)) {
					paragraph = (ParagraphRun)BinaryIo.getLastElement(this.output);
					paragraph.colIndex = endOffset;
				}
			}
			if ((paragraph == null)) {
				paragraph = new ParagraphRun(startOffset, endOffset);
				BinaryIo.insertItem(this.output, paragraph, false);
			}
			if ((obj instanceof TimedCell)) {
				addMarkers = true;
			}
			this.charOffset = endOffset;
		} else if (((obj instanceof Paragraph) && (index < (maxIndex - 1)))) {
			paragraph = (ParagraphRun)BinaryIo.getLastElement(this.output);
			this.charOffset = endOffset;
			paragraph.colIndex = endOffset;
			if ((obj.getParentLink() instanceof TimedCell)) {
				addMarkers = true;
			}
		}

		if (addMarkers) {
			int markerCount = obj.countMarkers();
			BinaryIo.insertItem(paragraph.criteria, new FieldValue().setByte('\u2416', (byte)1), false);
			BinaryIo.insertItem(paragraph.criteria, new FieldValue().setInt('\u6649', markerCount), false);
			if ((markerCount > 1)) {
				BinaryIo.insertItem(paragraph.criteria, new FieldValue().setByte('\u244b', (byte)1), false);
			}
		}
	}

	@Override
	public void afterCell(ScoreItem obj, int level, int index, int maxIndex) {
		if ((obj instanceof Paragraph)) {
			Paragraph paragraph = (Paragraph)obj;
			ParagraphRun run = new ParagraphRun(this.charOffset, 0);
			BinaryIo.insertItem(this.output, run, false);
			paragraph.applyRunLayout((ParagraphRun)run.retain());
			Paragraph2 effective_props = paragraph.getProperties();
			if ((effective_props != null)) {
				ParagraphSpacing border = effective_props.getEffectiveBorder();
				if ((border != null)) {
					char border_flags = border.getFlags();
					if ((((int)border_flags & 1) != 0)) {
						double space_before = border.getSpaceBeforeInherited();
						space_before *= 1440.0;
						if ((space_before < 0.0)) {
							space_before -= 0.5;
						} else {
							space_before += 0.5;
						}
						char value = (char)((char)(short)(int)space_before);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\u845e', value), false);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\u840f', value), false);
					}
					if ((((int)border_flags & 2) != 0)) {
						double space_after = border.getSpaceAfterInherited();
						space_after *= 1440.0;
						if ((space_after < 0.0)) {
							space_after -= 0.5;
						} else {
							space_after += 0.5;
						}
						char value = (char)((char)(short)(int)space_after);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\u845d', value), false);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\u840e', value), false);
					}
					if ((((int)border_flags & 4) != 0)) {
						double line_spacing = border.getLineSpacingInPoints();
						line_spacing *= 1440.0;
						if ((line_spacing < 0.0)) {
							line_spacing -= 0.5;
						} else {
							line_spacing += 0.5;
						}
						char value = (char)((char)(short)(int)line_spacing);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\ua413', value), false);
					}
					if ((((int)border_flags & 8) != 0)) {
						double line_spacing = border.getIndentInPoints();
						line_spacing *= 1440.0;
						if ((line_spacing < 0.0)) {
							line_spacing -= 0.5;
						} else {
							line_spacing += 0.5;
						}
						char value = (char)((char)(short)(int)line_spacing);
						BinaryIo.insertItem(run.criteria, new FieldValue().setChar('\ua414', value), false);
					}
				}
				LineSpacingAtom line_spacing = effective_props.getEffectiveLineSpacing();
				if ((line_spacing != null)) {
					PackedInt d = new PackedInt();
					DocFormatTypes.LineSpacingRule line_spacing_type = line_spacing.getLineSpacingType();
					switch (line_spacing_type) {
						case _line_spacing_multiplier: 
							d.high = '\u0001';
							d.low = (char)(int)(line_spacing.getEffectiveSpacing() * 240.0);
							break;
						case _line_spacing_exact: 
						case _line_spacing_at_least: 
							double height_point = line_spacing.getSpacingRaw();
							height_point *= 20.0;
							if ((height_point < 0.0)) {
								height_point -= 0.5;
							} else {
								height_point += 0.5;
							}
							height_point = (short)(int)height_point;
							d.high = '\u0000';
							if ((line_spacing_type == DocFormatTypes.LineSpacingRule._line_spacing_at_least)) {
								d.low = (char)(char)((short)height_point);
							} else {
								// exact spacing is stored as a negative value
								d.low = (char)(int)(65536 - ((char)(short)(int)height_point));
							}
							break;
					}
					int value = d.getValue();
					BinaryIo.insertItem(run.criteria, new FieldValue().setInt('\u6412', value), false);
					d.release();
				}
				PresentationTypes.AlignmentSetting alignment = new PresentationTypes.AlignmentSetting(PresentationTypes.TextAlignment._ta_left);
				effective_props.readAlignmentSetting(alignment);
				char pf_justification = '\u0002';
				char pf_alignment = '\u0003';
				PresentationTypes.TextAlignment value = alignment.getAlignment();
				switch (value) {
					case _ta_center: 
						pf_justification = '\u0001';
						pf_alignment = pf_justification;
						break;
					case _ta_right: 
						pf_alignment = pf_justification;
						break;
					case _ta_justified: 
						pf_justification = pf_alignment;
						break;
					default: 
						pf_justification = '\u0000';
						pf_alignment = pf_justification;
						break;
				}
				BinaryIo.insertItem(run.criteria, new FieldValue().setByte('\u2403', (byte)pf_justification), false);
				BinaryIo.insertItem(run.criteria, new FieldValue().setByte('\u2461', (byte)pf_alignment), false);
			}
			int pf_in_table = ((paragraph.isFlagOn())) ? (1) : (0);
			BinaryIo.insertItem(run.criteria, new FieldValue().setByte('\u2441', (byte)pf_in_table), false);
		}
	}

}
