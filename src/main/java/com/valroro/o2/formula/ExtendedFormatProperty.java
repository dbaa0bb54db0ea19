/*
 * One extended format property: a kind and a flag, followed by a payload whose shape depends on
 * the kind. Colour kinds keep a CellRefRecord in value and the gradient tint keeps a LayerRecord,
 * while font scheme and indent keep a number in indent. read, matches (the writer) and
 * estimateSize switch over the same kinds, so the byte layout stays consistent across them. Any
 * other kind carries no payload.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.XlsEnums.FontExtensionType.*;

import com.valroro.o2.formula.XlsEnums.FontExtensionType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ExtendedFormatProperty extends FormatRule {

	public FontExtensionType getKind() {
		return kind;
	}

	public void setFlag(char flag) {
		this.flag = flag;
	}

	@Override
	public void onAttach(FormatRule other) {
		super.onAttach(other);
		var source = (ExtendedFormatProperty) other;
		setKind(source.getKind());
		setFlag(source.getFlag());
		// Value kinds copy the source payload with deepCopy, or keep null when the source has
		// none; font scheme and indent copy the number instead.
		if (getKind() != xfextFontScheme && getKind() != xfextIndent) {
			setValue(source.getValue() == null ? null : source.getValue().deepCopy());
		} else {
			setIndent(source.getIndent());
		}
	}

	public void setKind(FontExtensionType kind) {
		this.kind = kind;
	}

	public boolean read(LittleEndianReader reader) {
		setKind(FontExtensionType.fromValue(BinaryIo.readChar2(reader)));
		setFlag(BinaryIo.readChar2(reader));
		char indentValue = 0;
		switch (getKind()) {
		case xfextForeColor:
		case xfextBackColor:
		case xfextBorderColorTop:
		case xfextBorderColorBottom:
		case xfextBorderColorLeft:
		case xfextBorderColorRight:
		case xfextBorderColorDiag:
		case xfextTextColor:
			setValue(new CellRefRecord());
			((CellRefRecord) getValue()).readFrom(reader);
			return true;
		case xfextGradientTint:
			setValue(new LayerRecord());
			((LayerRecord) getValue()).read(reader);
			return true;
		// Font scheme is read as a single byte but kept in indent as a char, and the writer
		// narrows it back to one byte.
		case xfextFontScheme:
			indentValue = (char) BinaryIo.readByte(reader);
			break;
		case xfextIndent:
			indentValue = BinaryIo.readChar2(reader);
			break;
		// Other kinds consume no payload bytes and leave value and indent unchanged.
		default:
			return true;
		}
		setIndent(indentValue);
		return true;
	}

	public boolean matches(PaddingWriter writer) {
		// Each write runs only if the earlier ones succeeded, so the result is false after the
		// first failure.
		boolean ok = BinaryIo.writeChar2(writer, (char) getKind().getValue());
		ok = ok && BinaryIo.writeChar2(writer, getFlag());
		switch (getKind()) {
		case xfextForeColor:
		case xfextBackColor:
		case xfextBorderColorTop:
		case xfextBorderColorBottom:
		case xfextBorderColorLeft:
		case xfextBorderColorRight:
		case xfextBorderColorDiag:
		case xfextTextColor:
			ok = ok && ((CellRefRecord) getValue()).matches(writer);
			break;
		case xfextGradientTint:
			ok = ok && ((LayerRecord) getValue()).write(writer);
			break;
		case xfextFontScheme:
			ok = ok && BinaryIo.writeByte(writer, (byte) getIndent());
			break;
		case xfextIndent:
			ok = ok && BinaryIo.writeChar2(writer, getIndent());
			break;
		default:
			break;
		}
		return ok;
	}

	public char getFlag() {
		return flag;
	}

	@Override
	public boolean canAdopt(FormatRule other) {
		var property = (ExtendedFormatProperty) other;
		boolean same = getKind() == property.getKind() && getFlag() == property.getFlag();
		if (getKind() != xfextFontScheme && getKind() != xfextIndent) {
			// A null payload adopts only another null payload; otherwise the comparison is handed
			// to the payload's own canAdopt.
			if (getValue() == null) {
				return same && property.getValue() == null;
			}
			return same && getValue().canAdopt(property.getValue());
		} else {
			return same && getIndent() == property.getIndent();
		}
	}

	public void setIndent(char indent) {
		this.indent = indent;
	}

	public void setValue(FormatRule value) {
		this.value = value;
	}

	public FormatRule getValue() {
		return value;
	}

	public void clearValue() {
		value = null;
	}

	@Override
	public FormatRule newInstance() {
		return new ExtendedFormatProperty();
	}

	public ExtendedFormatProperty() {
		kind = xfextRGBForeColor;
		flag = 0;
		value = null;
		indent = 0;
	}

	@Override
	public int estimateSize() {
		// Four bytes cover kind and flag; for example, an indent property totals 6 bytes and a
		// font scheme property 5.
		int size = 4;
		switch (getKind()) {
		case xfextForeColor:
		case xfextBackColor:
		case xfextBorderColorTop:
		case xfextBorderColorBottom:
		case xfextBorderColorLeft:
		case xfextBorderColorRight:
		case xfextBorderColorDiag:
		case xfextTextColor:
			size += ((CellRefRecord) getValue()).estimateSize();
			break;
		case xfextGradientTint:
			size += ((LayerRecord) getValue()).estimateSize();
			break;
		case xfextFontScheme:
			size += 1;
			break;
		case xfextIndent:
			size += 2;
			break;
		default:
			break;
		}
		return size;
	}

	public char getIndent() {
		return indent;
	}

	@Override
	public void onDealloc() {
		clearValue();
	}

	/**
	 * Defaults to xfextRGBForeColor, which matches no case in read, matches or estimateSize, so a
	 * fresh property has no payload.
	 */
	protected FontExtensionType kind = xfextRGBForeColor;
	protected char flag;
	protected FormatRule value;
	protected char indent;
}
