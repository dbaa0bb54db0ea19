package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextMasterStyleAtom extends RepeatNode {

	public TextMasterStyleAtom() {
		super((byte) '\u0000', (char) '\u0000',
				(char) TextEnums.RecordType.RT_TextMasterStyleAtom.getValue());
		childCount = '\u0000';
		level1Style = null;
		level2Style = null;
		level3Style = null;
		level4Style = null;
		level5Style = null;
	}

	public char childCount;
	public TextStyleEntry level1Style;
	public TextStyleEntry level2Style;
	public TextStyleEntry level3Style;
	public TextStyleEntry level4Style;
	public TextStyleEntry level5Style;

	@Override
	public int getDepth() {
		int nSize = super.getDepth() + 1 + 1;
		
		TextStyleEntry textStyleEntry = this.level1Style;
		if(textStyleEntry != null)
			nSize += textStyleEntry.getSize();
		else
			return nSize;
		
			TextStyleEntry textStyleEntry1 = this.level2Style;
			if(textStyleEntry1 != null)
				nSize += textStyleEntry1.getSize();
			else
				return nSize;
			
			TextStyleEntry textStyleEntry2 = this.level3Style;
			if(textStyleEntry2 != null)
				nSize += textStyleEntry2.getSize();
			else
				return nSize;
			
			TextStyleEntry textStyleEntry3 = this.level4Style;
			if(textStyleEntry3 != null)
				nSize += textStyleEntry3.getSize();
			else
				return nSize;
			
			TextStyleEntry textStyleEntry4 = this.level5Style;
			if(textStyleEntry4 != null)
				nSize += textStyleEntry4.getSize();
			else
				return nSize;

		return nSize;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader stream, IdCounter context) {
		ParseContext contextChild = (ParseContext)context;
		this.childCount = BinaryIo.readWord(stream);
		boolean bResult = true;
		if(this.childCount > '\u0000')
		{
			contextChild.current = this;
			this.level1Style = new TextStyleEntry();
			bResult = this.level1Style.readFrom(stream,contextChild);
			if(this.childCount > '\u0001')
			{
				this.level2Style = new TextStyleEntry();
				bResult = bResult && this.level2Style.readFrom(stream,contextChild);
				if(this.childCount > '\u0002')
				{
					this.level3Style = new TextStyleEntry();
					bResult = bResult && this.level3Style.readFrom(stream,contextChild);
					if(this.childCount > '\u0003')
					{
						this.level4Style = new TextStyleEntry();
						bResult = bResult && this.level4Style.readFrom(stream,contextChild);
						if(this.childCount > '\u0004')
						{
							this.level5Style = new TextStyleEntry();
							bResult = bResult && this.level5Style.readFrom(stream,contextChild);
						}
					}
				}
			}
		}
		return bResult;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter stream, IdCounter context) {
		ParseContext contextChild = (ParseContext)context;
		this.childCount = '\u0000';
		
		TextStyleEntry textStyleLevel1 = this.level1Style;
		if(textStyleLevel1 != null)
		{
			this.childCount += 1;
			TextStyleEntry textStyleLevel2 = this.level2Style;
			if(textStyleLevel2 != null)
			{
				this.childCount += 1;
				TextStyleEntry textStyleLevel3 = this.level3Style;
				if(textStyleLevel3 != null)
				{
					this.childCount += 1;
					TextStyleEntry textStyleLevel4 = this.level4Style;
					if(textStyleLevel4 != null)
					{
						this.childCount += 1;

						TextStyleEntry textStyleLevel5 = this.level5Style;
						if(textStyleLevel5 != null)
						{
							this.childCount += 1;
						}
					}
				}
			}
		}
		
		boolean bResult = BinaryIo.writeChar2(stream, this.childCount);
		
		contextChild.current = this;
		textStyleLevel1 = this.level1Style;
		if(textStyleLevel1 != null)
		{
			bResult = bResult && textStyleLevel1.writeTo(stream, contextChild);
			TextStyleEntry textStyleLevel2 = this.level2Style;
			if(textStyleLevel2 != null)
			{
				bResult = bResult && textStyleLevel2.writeTo(stream, contextChild);
				TextStyleEntry textStyleLevel3 = this.level3Style;
				if(textStyleLevel3 != null)
				{
					bResult = bResult && textStyleLevel3.writeTo(stream, contextChild);
					TextStyleEntry textStyleLevel4 = this.level4Style;
					if(textStyleLevel4 != null)
					{
						bResult = bResult && textStyleLevel4.writeTo(stream, contextChild);

						TextStyleEntry textStyleLevel5 = this.level5Style;
						if(textStyleLevel5 != null)
						{
							bResult = bResult && textStyleLevel5.writeTo(stream, contextChild);
						}
					}
				}
			}
		}
		return bResult;
	}

	public TextStyleEntry getLevel(int nLevel)
	{
		TextStyleEntry textStyleEntry = null;
		if(nLevel < this.childCount)
		{
			switch(nLevel)
			{
			case 0:
				textStyleEntry = this.level1Style;
				break;
			case 1:
				textStyleEntry = this.level2Style;
				break;
			case 2:
				textStyleEntry = this.level3Style;
				break;
			case 3:
				textStyleEntry = this.level4Style;
				break;
			case 4:
				textStyleEntry = this.level5Style;
				break;
			}
		}
		return textStyleEntry;
	}

	@Override
	public void onDealloc() {
		TextStyleEntry textStyleEntry = this.level1Style;
		if(textStyleEntry != null)
		{
			this.level1Style.release();
			this.level1Style = null;
		}
		textStyleEntry = this.level2Style;
		if(textStyleEntry != null)
		{
			this.level2Style.release();
			this.level2Style = null;
		}
		textStyleEntry = this.level3Style;
		if(textStyleEntry != null)
		{
			this.level3Style.release();
			this.level3Style = null;
		}
		textStyleEntry = this.level4Style;
		if(textStyleEntry != null)
		{
			this.level4Style.release();
			this.level4Style = null;
		}
		textStyleEntry = this.level5Style;
		if(textStyleEntry != null)
		{
			this.level5Style.release();
			this.level5Style = null;
		}
	}
}
