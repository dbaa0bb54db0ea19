/*
 * Reads, writes and sizes one conditional formatting record. The record holds a range pattern, a
 * type and subtype, optional lower and upper border formulas, a fill formula, flags, two chars, a
 * format byte, four ints and, for types 3 to 6, one type-specific sub-record. parseBytes,
 * writeBytes and length must cover the same fields in the same order, while accepts passes range
 * data from the parent record to each formula and sub-record. writeBytes and length use mFill and
 * the sub-record for the type, which only parseBytes or the setters create.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ConditionalRule extends FormatRule  {
	
	public ConditionalRule() {
		mPattern = new RangeRecord4();
		mType = (byte)0;
		mSubType = (byte)0;
		mSizeHelper = new RecordWrapper();
		mFormat = (byte)0;
		mExpressionRule = null;
		mTextRule = null;
		mScaleRule = null;
		mBarRule = null;
		mLowerBorder = null;
		mUpperBorder = null;
		mFill = null;
		mFlags = (byte)0;
		mTop = 0;
		mBottom = 0;
		mLeft = 0;
		mRight = 0;
	}
	
	public byte getFormat() {
		return mFormat;
	}
	
	public void clearSizeHelper() {
		mSizeHelper = null;
	}
	
	public void setLeftChar( char ch ) {
		mLeftChar = ch;
	}
	
	@Override
	public boolean parseBytes( FormatChar xf, LittleEndianReader pr, int size ) {
		boolean success = true;
		success = mPattern.readFrom(pr );
		if( success ) {
			setType( BinaryIo.readByte(pr) );
			setSubType( BinaryIo.readByte(pr) );
			// The two 16-bit formula sizes come before the size helper and the formulas. A size of
			// zero means that formula is absent and stays null.
			char n1stFormulaSize = BinaryIo.readChar2(pr);
			char n2ndFormulaSize = BinaryIo.readChar2(pr);
			success = success && mSizeHelper.readFrom( xf, pr );
			if( n1stFormulaSize > 0) {
				mLowerBorder = new EncodedFormula();
				success = success && mLowerBorder.loadWith(pr, n1stFormulaSize, n1stFormulaSize );
			}
			if( n2ndFormulaSize > 0) {
				mUpperBorder = new EncodedFormula();
				success = success && mUpperBorder.loadWith(pr, n2ndFormulaSize, n2ndFormulaSize );
			}
			// The fill formula is always present in the stream, unlike the borders.
			mFill = new EncodedFormula();
			success = success && mFill.loadFrom(pr);
			if( success ) {
				mFlags = BinaryIo.readByte(pr);
				setLeftChar( BinaryIo.readChar2( pr ) );
				setRightChar( BinaryIo.readChar2( pr ) );
				setFormat( BinaryIo.readByte(pr) );
				mTop = BinaryIo.cursorPosition(pr);
				mBottom = BinaryIo.cursorPosition(pr);
				mLeft = BinaryIo.cursorPosition(pr);
				mRight = BinaryIo.cursorPosition(pr);
				// Type 3 loads an expression rule, 4 a text rule, 5 a scale rule and 6 a bar rule;
				// other types carry no sub-record. The sub-record's result replaces success.
				switch (getType()) {
					case 3:
						setExpressionRule( new CfRuleSet() );
						success = getExpressionRule().load( pr );
						break;
					case 4:
						setTextRule( new CfRuleRecord() );
						success = getTextRule().readRecord( pr );
						break;
					case 5:
						setScaleRule( new ValueRuleRecord() );
						success = getScaleRule().readRecord( pr );
						break;
					case 6:
						setBarRule( new CfRuleCollection() );
						success = getBarRule().load( pr );
						break;
					default:
						break;
				}
			}
		}
		return success;
	}
	
	@Override
	public boolean writeBytes( FormatChar xf, PaddingWriter pw ) {

		boolean   testOkay = mPattern.matches(pw);

		testOkay = testOkay && BinaryIo.writeByte(pw,getType());
		testOkay = testOkay && BinaryIo.writeByte( pw, getSubType() );
		char formulaSize1 = (char)0;
		// The written size is the formula's code, or zero when the formula is absent, which tells
		// parseBytes to skip it.
		char ch = mLowerBorder != null ? mLowerBorder.getCode() : '\0';
		if( ch > 0 ) {
			formulaSize1 = ch;
		}
		testOkay = testOkay && BinaryIo.writeChar2(pw,formulaSize1);

		char formulaSize2 = (char)0;
		ch = mUpperBorder != null ? mUpperBorder.getCode() : '\0';
		if( ch > 0 ) {
			formulaSize2 = ch;
		}
		testOkay = testOkay && BinaryIo.writeChar2(pw,formulaSize2);
		// The size helper follows both sizes, matching the read order.
		testOkay = testOkay && mSizeHelper.writeBytes( xf, pw );
		if( mLowerBorder != null ) {
			if( testOkay ) {
				testOkay = mLowerBorder.writeTo( pw );
			}
		}
		if( mUpperBorder != null ) {
			if( testOkay ) {
				testOkay = mUpperBorder.writeTo( pw );
			}
		}
		testOkay = testOkay && mFill.matchesFormat(pw);
		testOkay = testOkay && BinaryIo.writeByte( pw, mFlags );
		testOkay = testOkay && BinaryIo.writeChar2( pw, getLeftChar() );
		testOkay = testOkay && BinaryIo.writeChar2( pw, getRightChar() );
		testOkay = testOkay && BinaryIo.writeByte(pw, getFormat() );
		testOkay = testOkay && BinaryIo.writeInt( pw, mTop );
		testOkay = testOkay && BinaryIo.writeInt( pw, mBottom );
		testOkay = testOkay && BinaryIo.writeInt( pw, mLeft );
		testOkay = testOkay && BinaryIo.writeInt( pw, mRight );
		// The sub-record for the type is written only when everything before it succeeded; other
		// types add nothing.
		switch( getType() ) {
			case 3:
				if( testOkay ) {
					testOkay = getExpressionRule().evaluate( pw );
				}
				break;
			case 4:
				if( testOkay ) {
					testOkay = getTextRule().matches( pw );
				}
				break;
			case 5:
				if( testOkay ) {
					testOkay = getScaleRule().matches( pw );
				}
				break;
			case 6:
				if( testOkay ) {
					testOkay = getBarRule().evaluate( pw );
				}
				break;
		}
		return testOkay;
	}
	
	@Override
	public int length( FormatChar xf ) {
		// The fixed fields total 28 bytes: 2 + 2 + 2 for type, subtype and the two sizes, 1 + 2 +
		// 2 + 1 for flags, chars and format, and 16 for the four ints. The pattern, helper,
		// formulas, fill and sub-record add their own sizes.
		int size = 0;
		
		size += mPattern.estimateSize();
		size += 2; // type and sub type
		size += 2; // lower border size
		size += mSizeHelper.length(xf);
		size += 2; // upper border size
		
		if( mLowerBorder != null )
			size += mLowerBorder.size();
		
		if( mUpperBorder != null )
			size += mUpperBorder.size();
		
		size += mFill.totalSize();
		size += 1; // flags
		size += 2; // left char
		size += 2; // right char
		size += 1; // format
		size += 4; // top
		size += 4; // bottom
		size += 4; // left
		size += 4; // right
		
		switch( getType() ) {
			case 3:
				size += getExpressionRule().estimateSize();
				break;
			case 4:
				size += getTextRule().estimateSize();
				break;
			case 5:
				size += getScaleRule().estimateSize();
				break;
			case 6:
				size += getBarRule().estimateSize();
				break;
			default:
				break;
		}
		
		return size;
	}
		
	public RangeRecord4 getPattern() {
		return mPattern;
	}
	
	public byte getSubType() {
		return mSubType;
	}
	
	public RecordWrapper getSizeHelper() {
		return mSizeHelper;
	}

	public char getLeftChar() {
		return mLeftChar;
	}
	
	public char getRightChar() {
		return mRightChar;
	}
	
	public void setRightChar( char val ) {
		mRightChar = val;
	}
	
	public void clearExpressionRule() {
		mExpressionRule = null;
	}
	
	public CfRuleRecord getTextRule() {
		return mTextRule;
	}
	
	public byte getType() {
		return mType;
	}
	
	public void clearTextRule() {
		mTextRule = null;
	}
	
	public void setSubType( byte val ) {
		mSubType = val;
	}
	
	public void setTextRule( CfRuleRecord val ) {
		mTextRule = val;
	}
	
	public void clearPattern() {
		mPattern = null;
	}
	
	public void setType( byte val ) {
		mType = val;
	}
	
	public void setFormat( byte val ) {
		mFormat = val;
	}
	
	public void setScaleRule( ValueRuleRecord val ) {
		mScaleRule = val;
	}
	
	public CfRuleSet getExpressionRule() {
		return mExpressionRule;
	}
	
	public void setExpressionRule( CfRuleSet val ) {
		mExpressionRule = val;
	}
	
	public ValueRuleRecord getScaleRule() {
		return mScaleRule;
	}
	
	public void clearScaleRule() {
		mScaleRule = null;
	}
	
	public CfRuleCollection getBarRule() {
		return mBarRule;
	}
	
	public void clearBarRule() {
		mBarRule = null;
	}
	
	public void setBarRule( CfRuleCollection val ) {
		mBarRule = val;
	}
	
	@Override
	public void onDealloc() {
		// Releases the three formulas this record owns, and only drops the references to the other
		// parts.
		clearPattern();
		clearSizeHelper();
		clearExpressionRule();
		clearTextRule();
		clearScaleRule();
		clearBarRule();
		if( mLowerBorder != null ) {
			mLowerBorder.release();
			mLowerBorder = null;
		}
		if( mUpperBorder != null ) {
			mUpperBorder.release();
			mUpperBorder = null;
		}
		if( mFill != null ) {
			mFill.release();
			mFill = null;
		}
	}

	@Override
	public boolean accepts( CharRange cr ) {
		// Range data comes from the parent: compareRange fills two char values, which each formula
		// and the type's sub-record receive together with cr. Without a parent, or when
		// compareRange fails, nothing changes. The method returns true in every case.
		FormatRule bs = getParent();
		if( bs != null ) {
			CharHolder on1 = new CharHolder((char)0);
			CharHolder on2 = new CharHolder((char)0);
			if( bs.compareRange( on1, on2 ) ) {
				if( mLowerBorder != null )
					mLowerBorder.matchRange( cr, on1.getValue(), on2.getValue() );
				if( mUpperBorder != null )
					mUpperBorder.matchRange( cr, on1.getValue(), on2.getValue() );
				if( mFill != null )
					mFill.matchRange( cr, on1.getValue(), on2.getValue() );
				// Type 5 has no branch here, so the scale rule gets no range data.
				switch( getType() ) {
					case 3:
						getExpressionRule().applyTo( cr, on1.getValue(), on2.getValue() );
						break;
					case 4:
						getTextRule().applyToRange( cr, on1.getValue(), on2.getValue() );
						break;
					case 6:
						getBarRule().applyTo( cr, on1.getValue(), on2.getValue() );
						break;
				}
			}
		}
		return true;
	}
	
	protected RangeRecord4 mPattern;
	protected byte mType;
	protected byte mSubType;
	protected RecordWrapper mSizeHelper;
	protected char mLeftChar;
	protected char mRightChar;
	protected byte mFormat;
	protected CfRuleSet mExpressionRule;
	protected CfRuleRecord mTextRule;
	protected ValueRuleRecord mScaleRule;
	protected CfRuleCollection mBarRule;
	/**
	 * The border formulas exist only after parsing a nonzero size, and the fill only after
	 * parsing.
	 */
	public EncodedFormula mLowerBorder;
	public EncodedFormula mUpperBorder;
	public EncodedFormula mFill;
	/**
	 * parseBytes and writeBytes copy the flags byte and the four ints through without interpreting
	 * them.
	 */
	public byte mFlags;
	public int mTop;
	public int mBottom;
	public int mLeft;
	public int mRight;
	
} // class ConditionalRule
