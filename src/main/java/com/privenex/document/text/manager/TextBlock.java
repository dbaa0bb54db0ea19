/*
 * Holds a file number, start and end offsets and a character count as public mutable fields, all
 * zero by default.
 */
package com.privenex.document.text.manager;

public class TextBlock
{
	public int m_nFileNum = 0;
	public int m_nStartOffset = 0;
	public int m_nEndOffset = 0;
	public int m_nCharCount = 0;

	public TextBlock()
	{
		m_nFileNum		= 0;
		m_nStartOffset  = 0;
		m_nEndOffset	= 0;
		m_nCharCount 	= 0;
	}

	public TextBlock( int nFileNum, int nStart, int nEnd, int nCharCount )
	{
		m_nFileNum		= nFileNum;
		m_nStartOffset  = nStart;
		m_nEndOffset	= nEnd;
		m_nCharCount 	= nCharCount;
	}

}
