/*
 * Reads, measures and writes a binary record of ten 16-bit codes, with an int flags field after
 * the seventh, followed by up to six texts. Each text is present only when a particular later code
 * is not 0xFFFF, and parseBytes also passes that code as the text's count. So parseBytes, length
 * and writeBytes must pair codes and texts the same way: second code with first text, third with
 * second, fourth with third, eighth with fourth, ninth with fifth, tenth with sixth. Texts are
 * reference counted: each setter releases the old value and onDealloc releases all six.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ConditionRecord extends FormatRule {
	/**
	 * The flags value is stored as read and written back unchanged; nothing in this class
	 * interprets it.
	 */
	public int flags = 0;
	
	protected char firstCode = 0;
	/**
	 * Texts start as empty strings, not null, so a text whose gating code is 0xFFFF still holds an
	 * object until a setter or onDealloc replaces it.
	 */
	protected TextString firstText = new TextString("");
	
	protected char secondCode = 0;
	protected TextString secondText = new TextString("");
	
	protected char thirdCode = 0;
	protected TextString thirdText = new TextString("");
	
	protected char fourthCode = 0;
	protected TextString fourthText = new TextString("");
	
	protected char fifthCode = 0;
	protected TextString fifthText = new TextString("");
	
	protected char sixthCode = 0;
	protected TextString sixthText = new TextString("");
	
	protected char seventhCode = 0;
	protected char eighthCode = 0;
	
	protected char ninthCode = 0;
	protected char tenthCode = 0;
	
	public ConditionRecord() {
		super();
		this.flags = 0;
	}

	public char getFirstCode() {
		return this.firstCode;
	}

	public void setFirstCode(char first) {
		this.firstCode = first;
	}

	/**
	 * Releases the text it holds, then stores toOperand's result for the new value. The caller
	 * keeps its own reference, which is why parseBytes releases its string right after calling
	 * this.
	 */
	public void setFirstText(TextString value) {
		if (this.firstText != null) {
			this.firstText.release();
			this.firstText = null;
		}
	
		this.firstText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	@Override
	public int length(FormatChar forObj) {
		// A getValue of 0x0600 or more selects the wide form passed to ShapeConverter; 0x05FF, for
		// example, does not.
		boolean wideString = forObj.getValue() >= 0x0600;
		
		// This fixed part is what writeBytes always emits before any text: the ten codes and the
		// flags field.
		int result = 24;
		// Each text adds its length only when its gating code is not 0xFFFF, the same checks
		// writeBytes makes, so the texts counted are the texts written.
		if (this.getSecondCode() != '\uffff') {
			result = (result) + ShapeConverter.recordLengthFlagged(wideString, this.getFirstText(), false);
		}
		
		if (this.getThirdCode() != '\uffff') {
			result = (result) + ShapeConverter.recordLengthFlagged(wideString, this.getSecondText(), false);
		}

		if (this.getFourthCode() != '\uffff') {
			result = (result) + ShapeConverter.recordLengthFlagged(wideString, this.getThirdText(), false);
		}

		// The fourth text is gated by the eighth code, not the fifth; the fifth, sixth and seventh
		// codes gate no text.
		if (this.getEighthCode() != '\uffff') {
			result = (result) + ShapeConverter.recordLengthFlagged(wideString, this.getFourthText(), false);
		}

		if (this.getNinthCode() != '\uffff') {
			result = (result) + ShapeConverter.recordLengthFlagged(wideString, this.getFifthText(), false);
		}

		if (this.getTenthCode() != '\uffff') {
			result = ((result) + ShapeConverter.recordLengthFlagged(wideString, this.getSixthText(), false));
		}

		return result;
	}

	@Override
	public boolean parseBytes(FormatChar forObj, LittleEndianReader reader, int context) {
		char code = BinaryIo.readChar2(reader);
		this.setFirstCode(code);

		char secondValue = BinaryIo.readChar2(reader);
		this.setSecondCode(secondValue);

		char thirdValue = BinaryIo.readChar2(reader);
		this.setThirdCode(thirdValue);

		char visitedCode = BinaryIo.readChar2(reader);
		this.setFourthCode(visitedCode);

		code = BinaryIo.readChar2(reader);

		this.setFifthCode(code);
		code = BinaryIo.readChar2(reader);
		this.setSixthCode(code);


		code = BinaryIo.readChar2(reader);
		this.setSeventhCode(code);

		// The flags sit between the seventh and eighth codes, so moving this read shifts every
		// later field.
		this.flags = BinaryIo.cursorLength(reader);
		char eighthValue = BinaryIo.readChar2(reader);
		this.setEighthCode(eighthValue);

		char ninthValue = BinaryIo.readChar2(reader);
		this.setNinthCode(ninthValue);

		char tenthValue = BinaryIo.readChar2(reader);
		this.setTenthCode(tenthValue);

		boolean wideString = forObj.getValue() >= 0x0600;

		// The gating code doubles as the count given to readStringWithCount: a second code of 5
		// reads the first text with a count of 5. A value of 0xFFFF reads nothing and leaves the
		// first text as it was.
		if (secondValue != '\uffff') {
			TextString str = ShapeConverter.readStringWithCount(wideString, secondValue, reader);
			this.setFirstText(str);
			// The setter stores toOperand's result, so the local reference from the reader is
			// released once it has been handed over.
			if (str != null) {
				str.release();
			}
		}

		if (thirdValue != '\uffff') {
			TextString objVal = ShapeConverter.readStringWithCount(wideString, thirdValue, reader);
			this.setSecondText(objVal);
			if (objVal != null) {
				objVal.release();
			}
		}

		if (visitedCode != '\uffff') {
			TextString objVal = ShapeConverter.readStringWithCount(wideString, visitedCode, reader);
			this.setThirdText(objVal);
			if (objVal != null) {
				objVal.release();
			}
		}

		if (eighthValue != '\uffff') {
			TextString objVal = ShapeConverter.readStringWithCount(wideString, eighthValue, reader);
			this.setFourthText(objVal);
			if (objVal != null) {
				objVal.release();
			}
		}

		if (ninthValue != '\uffff') {
			TextString objVal = ShapeConverter.readStringWithCount(wideString, ninthValue, reader);
			this.setFifthText(objVal);
			if (objVal != null) {
				objVal.release();
			}
		}

		if (tenthValue != '\uffff') {
			TextString objVal = ShapeConverter.readStringWithCount(wideString, tenthValue, reader);
			this.setSixthText(objVal);
			if (objVal != null) {
				objVal.release();
			}
		}

		return true;
	}

	@Override
	public boolean writeBytes(FormatChar forObj, PaddingWriter writer) {
		boolean result = true;

		// Short-circuits at the first failed field, skipping the rest of the fixed part.
		if (BinaryIo.writeChar2(writer, this.getFirstCode())
			&& BinaryIo.writeChar2(writer, this.getSecondCode())
			&& BinaryIo.writeChar2(writer, this.getThirdCode())
			&& BinaryIo.writeChar2(writer, this.getFourthCode())
			&& BinaryIo.writeChar2(writer, this.getFifthCode())
			&& BinaryIo.writeChar2(writer, this.getSixthCode())
			&& BinaryIo.writeChar2(writer, this.getSeventhCode())
			&& BinaryIo.writeInt(writer, this.flags)
			&& BinaryIo.writeChar2(writer, this.getEighthCode())
			&& BinaryIo.writeChar2(writer, this.getNinthCode())
			&& BinaryIo.writeChar2(writer, this.getTenthCode())) {
			result = true;
		}
		else {
			result = false;
		}

		boolean wideString = forObj.getValue() >= 0x0600;

		// Once result is false, the && skips every later text write, so output stops at the first
		// failure.
		if (this.getSecondCode() != '\uffff') {
			result = (result) && ShapeConverter.matchesWithFlag(wideString, this.getFirstText(), false, writer);
		}

		if (this.getThirdCode() != '\uffff') {
			result = (result) && ShapeConverter.matchesWithFlag(wideString, this.getSecondText(), false, writer);
		}

		if (this.getFourthCode() != '\uffff') {
			result = (result) && ShapeConverter.matchesWithFlag(wideString, this.getThirdText(), false, writer);
		}

		if (this.getEighthCode() != '\uffff') {
			result = (result)
					&& ShapeConverter.matchesWithFlag(wideString, this.getFourthText(), false, writer);
		}

		if (this.getNinthCode() != '\uffff') {
			result = ((result)
					&& ShapeConverter.matchesWithFlag(wideString, this.getFifthText(), false, writer));
		}

		if (this.getTenthCode() != '\uffff') {
			result = ((result)
					&& ShapeConverter.matchesWithFlag(wideString, this.getSixthText(), false, writer));
		}

		return result;
	}

	public char getSecondCode() {
		return this.secondCode;
	}


	public void setSecondCode(char second) {
		this.secondCode = second;
	}


	public TextString getFirstText() {
		return this.firstText;
	}

	public TextString getSecondText() {
		return this.secondText;
	}

	/**
	 * Same release-then-store ownership as setFirstText.
	 */
	public void setSecondText(TextString value) {
		if (this.secondText != null) {
			this.secondText.release();
			this.secondText = null;
		}
		
		this.secondText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	public char getThirdCode() {
		return this.thirdCode;
	}

	public void setThirdCode(char secondCode) {
		this.thirdCode = secondCode;
	}

	public TextString getThirdText() {
		return this.thirdText;
	}

	public void setThirdText(TextString value) {
		if (this.thirdText != null) {
			this.thirdText.release();
			this.thirdText = null;
		}
	
		this.thirdText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	public char getFourthCode() {
		return this.fourthCode;
	}

	public void setFourthCode(char third) {
		this.fourthCode = third;
	}
	
	public TextString getFourthText() {
		return this.fourthText;
	}

	public void setFourthText(TextString value) {
		if (this.fourthText != null) {
			this.fourthText.release();
			this.fourthText = null;
		}
	
		this.fourthText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	/**
	 * @return the fifth
	 */
	public char getFifthCode() {
		return this.fifthCode;
	}

	/**
	 * @param fifth the fifth to set
	 */
	public void setFifthCode(char fifth) {
		this.fifthCode = fifth;
	}

	public TextString getFifthText() {
		return this.fifthText;
	}

	public void setFifthText(TextString value) {
		if (this.fifthText != null) {
			this.fifthText.release();
			this.fifthText = null;
		}
	
		this.fifthText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	/**
	 * @return the sixth
	 */
	public char getSixthCode() {
		return this.sixthCode;
	}

	/**
	 * @param sixth the sixth to set
	 */
	public void setSixthCode(char sixth) {
		this.sixthCode = sixth;
	}

	public TextString getSixthText() {
		return this.sixthText;
	}

	public void setSixthText(TextString value) {
		if (this.sixthText != null) {
			this.sixthText.release();
			this.sixthText = null;
		}
	
		this.sixthText = BinaryIo.toOperand(value, true, TriState._invalid_bool);
	}

	/**
	 * @return the seventh
	 */
	public char getSeventhCode() {
		return this.seventhCode;
	}

	/**
	 * @param seventh the seventh to set
	 */
	public void setSeventhCode(char seventh) {
		this.seventhCode = seventh;
	}

	/**
	 * @return the eighth
	 */
	public char getEighthCode() {
		return this.eighthCode;
	}

	/**
	 * @param eighth the eighth to set
	 */
	public void setEighthCode(char eighth) {
		this.eighthCode = eighth;
	}

	/**
	 * @return the ninth
	 */
	public char getNinthCode() {
		return this.ninthCode;
	}

	/**
	 * @param ninth the ninth to set
	 */
	public void setNinthCode(char ninth) {
		this.ninthCode = ninth;
	}

	/**
	 * @return the tenth
	 */
	public char getTenthCode() {
		return this.tenthCode;
	}

	/**
	 * @param tenth the tenth to set
	 */
	public void setTenthCode(char tenth) {
		this.tenthCode = tenth;
	}

	/**
	 * Releases all six texts and sets them to null; after this the text getters return null, so
	 * the record must not be measured or written again.
	 */
	@Override
	public void onDealloc() {
		if (this.firstText != null) {
			this.firstText.release();
			this.firstText = null;
		}
		
		if (this.secondText != null) {
			this.secondText.release();
			this.secondText = null;
		}
		
		if (this.thirdText != null) {
			this.thirdText.release();
			this.thirdText = null;
		}
		
		if (this.fourthText != null) {
			this.fourthText.release();
			this.fourthText = null;
		}
		
		if (this.fifthText != null) {
			this.fifthText.release();
			this.fifthText = null;
		}
		
		if (this.sixthText != null) {
			this.sixthText.release();
			this.sixthText = null;
		}
	}


}
