package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextMasterStyle9Atom extends RepeatNode {

    public TextMasterStyle9Atom() {
        super((byte) '\u0000', (char) '\u0000', (char) TextEnums.RecordType.RT_TextMasterStyle9Atom.getValue());

        level1Style = null;
        level2Style = null;
        level3Style = null;
        level4Style = null;
        level5Style = null;
        childCount = '\u0000';
    }

    public char childCount;
    public TextStyleLevelPair level1Style;
    public TextStyleLevelPair level2Style;
    public TextStyleLevelPair level3Style;
    public TextStyleLevelPair level4Style;
    public TextStyleLevelPair level5Style;

    @Override
    public boolean readRecordBody(ByteArrayReader stream, IdCounter context) {
        boolean bResult;
        ParseContext childContext = (ParseContext) context;

        childCount = BinaryIo.readChar(stream);

        if (childCount > '\u0000')
        {
            level1Style = new TextStyleLevelPair();
            if (!level1Style.readFrom(stream, childContext))
            {
                bResult = false;
            }
            else
            {
                bResult = true;
            }
        }
        else
            bResult = true;

        if (childCount > '\u0001')
        {
            level2Style = new TextStyleLevelPair();
            if (!bResult||!level2Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0002')
        {
            level3Style = new TextStyleLevelPair();
            if (!bResult||!level3Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0003')
        {
            level4Style = new TextStyleLevelPair();
            if (!bResult||!level4Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0004')
        {
        	level5Style = new TextStyleLevelPair();
            if (!bResult||!level5Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }

        return bResult;
    }

    @Override
    public int getDepth() {
        int nSize = super.getDepth() + 2;
        if (childCount > '\u0000')
        {
            nSize += level1Style.getSize();
        }
        if (childCount > '\u0001')
        {
            nSize += level2Style.getSize();
        }
        if (childCount > '\u0002')
        {
            nSize += level3Style.getSize();
        }
        if (childCount > '\u0003')
        {
            nSize += level4Style.getSize();
        }
        if (childCount > '\u0004')
        {
            nSize += level5Style.getSize();
        }
        return nSize;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter stream, IdCounter context) {
        boolean bResult;
        ParseContext childContext = (ParseContext) context;

        bResult = BinaryIo.writeChar2(stream, this.childCount);
        if (childCount > '\u0000')
        {
        	if(bResult&&level1Style.writeTo(stream, childContext))
        		bResult = true;
        	else
        		bResult = false;
        }
        if (childCount > '\u0001')
        {
        	if(bResult&&level2Style.writeTo(stream, childContext))
        		bResult = true;
        	else
        		bResult = false;
        }
        if (childCount > '\u0002')
        {
        	if(bResult&&level3Style.writeTo(stream, childContext))
        		bResult = true;
        	else
        		bResult = false;
        }
        if (childCount > '\u0003')
        {
        	if(bResult&&level4Style.writeTo(stream, childContext))
        		bResult = true;
        	else
        		bResult = false;
        }
        if (childCount > '\u0004')
        {
        	if(bResult&&level5Style.writeTo(stream, childContext))
        		bResult = true;
        	else
        		bResult = false;
        }
        return bResult;
    }

    @Override
    public void onDealloc() {
    	TextStyleLevelPair textStyleLevelPaire = this.level1Style;
        if (textStyleLevelPaire != null) {
        	textStyleLevelPaire.release();
        	this.level1Style = null;
        }

        TextStyleLevelPair textStyleLevelPaire1 = this.level2Style;
        if (textStyleLevelPaire1 != null) {
        	textStyleLevelPaire1.release();
        	this.level2Style = null;
        }
        
        TextStyleLevelPair textStyleLevelPaire2 = this.level3Style;
        if (textStyleLevelPaire2 != null) {
        	textStyleLevelPaire2.release();
        	this.level3Style = null;
        }
        
        TextStyleLevelPair textStyleLevelPaire3 = this.level4Style;
        if (textStyleLevelPaire3 != null) {
        	textStyleLevelPaire3.release();
        	this.level4Style = null;
        }
        TextStyleLevelPair textStyleLevelPaire4 = this.level5Style;
        if (textStyleLevelPaire4 != null) {
        	textStyleLevelPaire4.release();
        	this.level5Style = null;
        }
    }
}
