/*
 * Records one text edit, either text inserted or a run of characters deleted, and replays it on an
 * EditCtrl whose text is split into blocks. The start is held as an absolute offset, which execute
 * turns into a block index and an offset inside that block before it inserts or deletes. A
 * deletion that runs past the end of its block carries on into the following blocks. setStart and
 * getStart convert between block-relative and absolute offsets using the block last stored in
 * m_nBlock.
 */
package com.privenex.document.text.manager;

import com.privenex.document.text.control.EditCtrl;

public class UndoCommand implements TEConstant.Size
{
    
    private String m_strText = "";
    /**
     * Absolute offset across all blocks, not within one block; see setStart and getStart.
     */
    private int m_nStart = 0;
    private int m_nLength = 0;
    private boolean m_bInsert = true;
    private int m_nNum = 0;

    private EditCtrl m_EditCtrl = null;

    private int m_nBlock;

    public UndoCommand(EditCtrl editCtrl, int nBlock, String strText, int nStart, int nLength, boolean bInsert, int nNum)
    {
        m_nBlock = nBlock;
        m_EditCtrl = editCtrl;
        m_strText = strText;
        m_nStart = nStart;
        m_nLength = nLength;
        m_bInsert = bInsert;
        m_nNum = nNum;
    }

    public void setInsert(boolean flag)
    {
        m_bInsert = flag;
    }

    public boolean isInsert()
    {
        return m_bInsert;
    }

    public int execute()
    {
        int nStart = m_EditCtrl.getBlockOffsetFromOffset(m_nStart);
        // The block index is recomputed on every run, so the command still targets the right block
        // if block boundaries have moved.
        m_nBlock = m_EditCtrl.getBlockIndexFromOffset(m_nStart);

        m_EditCtrl.getBlockBufferText(m_nBlock);

        if (m_bInsert)
        {
            m_EditCtrl.insertSubBuffer(m_nBlock, nStart, m_strText);
            // For an insert the result is the in-block position just past the new text: in-block
            // start 10 with length 4 returns 14. For a delete it stays at the start.
            nStart += m_nLength;
        }
        else
        {
            int end = m_nLength;
            int count = m_EditCtrl.getBlockCharCount(m_nBlock);
            int nBlock = m_nBlock;
            int nPos = nStart;

            // Starting exactly at the block's end skips the loop, so the whole range is deleted
            // from position nPos of this block.
            if (nStart != count)
            {
                // Deletes the tail of each block the range overruns and moves to the next block at
                // position 0. With count 20, nPos 15 and end 12, chars 15..20 go, end becomes 7,
                // and 0..7 is deleted in the next block. The last block is never passed.
                while (nPos + end > count && nBlock < m_EditCtrl.getBlockCount() - 1)
                {
                    end -= count - nPos;
                    m_EditCtrl.deleteSubBuffer(nBlock, nPos, count);
                    nBlock++;
                    nPos = 0;
                    m_EditCtrl.getBlockBufferText(nBlock);
                    count = m_EditCtrl.getBlockCharCount(nBlock);
                }
            }
            m_EditCtrl.deleteSubBuffer(nBlock, nPos, nPos + end);
        }

        return nStart;
    }

    public String getText()
    {
        return m_strText;
    }

    public void setText(String str)
    {
        m_strText = str;
    }

    public int getStart()
    {
        return m_EditCtrl.getBlockOffsetFromOffset(m_nStart);
    }

    public void setStart(int nStart)
    {
        // Rebases a block-relative start onto the file: block offset 100 plus nStart 5 stores 105.
        int offset = m_EditCtrl.getBlockOffsetInFile(m_nBlock);
        m_nStart = nStart + offset;
    }

    public int getLength()
    {
        return m_nLength;
    }

    public void setLength(int nLength)
    {
        m_nLength = nLength;
    }

    public int getBlock()
    {
        return m_nBlock;
    }

    public int getNum()
    {
        return m_nNum;
    }
}
