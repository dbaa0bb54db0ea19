package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextMasterStyle10Atom extends RepeatNode {

    public TextMasterStyle10Atom() {
        super((byte) '\u0000', (char) '\u0000', (char) TextEnums.RecordType.RT_TextMasterStyle10Atom.getValue());
        childCount = '\u0000';
        level1Style = null;
        level2Style = null;
        level3Style = null;
        level4Style = null;
        level5Style = null;
    }

    public char childCount;
    public TextStyleLevel level1Style;
    public TextStyleLevel level2Style;
    public TextStyleLevel level3Style;
    public TextStyleLevel level4Style;
    public TextStyleLevel level5Style;

    @Override
    public boolean readRecordBody(ByteArrayReader stream, IdCounter context) {
    	boolean bResult;
    	ParseContext childContext  = (ParseContext)context;

        this.childCount = BinaryIo.readChar(stream);

        if (childCount > '\u0000')
        {
            level1Style = new TextStyleLevel();
            if (!level1Style.readFrom(stream, childContext))
            {
                bResult = false;
            }
            else{
            	bResult = true;
            }
        }
        else
        {
        	bResult = true;
        }
        if (childCount > '\u0001')
        {
            level2Style = new TextStyleLevel();
            if (!bResult||!level2Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0002')
        {
            level3Style = new TextStyleLevel();
            if (!bResult||!level3Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0003')
        {
            level4Style = new TextStyleLevel();
            if (!bResult||!level4Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }
        if (childCount > '\u0004')
        {
            level5Style = new TextStyleLevel();
            if (!bResult||!level5Style.readFrom(stream, childContext))
                bResult = false;
            else
            	bResult = true;
        }

        return bResult;
    }

    @Override
    public int getDepth() {
        int nSize = super.getDepth() + 1 + 1;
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
    	ParseContext childContext  = (ParseContext)context;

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
    	TextStyleLevel textStyleLevel = this.level1Style;
        if (textStyleLevel != null) {
            textStyleLevel.release();
            this.level1Style = null;
        }

        TextStyleLevel textStyleLevel1 = this.level2Style;
        if (textStyleLevel1 != null) {
            textStyleLevel1.release();
            this.level2Style = null;
        }
        
        TextStyleLevel textStyleLevel2 = this.level3Style;
        if (textStyleLevel2 != null) {
            textStyleLevel2.release();
            this.level3Style = null;
        }
        
        TextStyleLevel textStyleLevel3 = this.level4Style;
        if (textStyleLevel3 != null) {
            textStyleLevel3.release();
            this.level4Style = null;
        }
        TextStyleLevel textStyleLevel4 = this.level5Style;
        if (textStyleLevel4 != null) {
            textStyleLevel4.release();
            this.level5Style = null;
        }
    }
}
