/*
 * A reference-counted token carrying 16-bit flags and one operand. Only the flags are serialized,
 * as two little-endian bytes at an offset held in an IntHolder that is advanced by 2, the size
 * getSize reports. The lookup methods follow the operand chain, recursing through nested
 * NestedTokenPtg operands, to reach a TextDocument, ScoreItem or Style and what they link to;
 * evaluate uses that chain to set a locked state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

public class NestedTokenPtg extends RefCounted
{
    public char flags = '\0';
    public RefCounted operand = null;

    public NestedTokenPtg(RefCounted pOperand)
    {
        flags = '\0';
        operand = pOperand;
    }

                /**
                 * Returns true without doing anything when no sheet info is reachable through the
                 * operand chain; otherwise returns what setLocked reports.
                 */
                public boolean evaluate(boolean value)
                {
                        boolean result = true;
                        TextBodyShape mySheetInfo = getSheetInfo();

                        if (mySheetInfo != null)
                        {
                                result = mySheetInfo.setLocked(value);
                        }

                        return result;
                }

                public int getSize(DocumentState calcContext)
                {
                        return 2;
                }

                public void removeFlags(char Value)
                {
                        // Clears the given bits: flags 0x0007 with Value 0x0002 leaves 0x0005.
                        flags = (char)(flags & (~Value & 0xFFFF));
                }

                public void setOperand(RefCounted pOperand)
                {
                        operand = pOperand;
                }

                public void copyTo(NestedTokenPtg Source)
                {
                        // Copies this token's flags and operand into the argument; the operand is
                        // shared, not retained.
                        Source.setFlags(flags);
                        Source.setOperand(operand);
                }

                public void readFrom(
                                byte[] data, IntHolder offset, DocumentState allData)
                {
                        // Low byte first: bytes 0x34, 0x12 give flags 0x1234.
                        flags = (char)((data[offset.getValue()] & 0xFF) + ((data[offset.getValue()+1] & 0xFF) << 8));

                        if (offset != null)
                        {
                                offset.setValue(offset.getValue() + 2);
                        }
                }

                public void writeTo(byte[] data, IntHolder offset, DocumentState allData)
                {
                        // Writes the low byte first, the same order readFrom expects, so a write
                        // then a read gives back the same flags.
                        data[offset.getValue()] = (byte)((short)flags & 0xFF);
                        data[offset.getValue()+1] = (byte)(((short)flags & 0xFF00) >>> 8);

                        if (offset != null)
                        {
                                offset.setValue(offset.getValue() + 2);
                        }
                }

                public NestedTokenPtg getNested()
                {
                        return null;
                }

                public char getFlags()
                {
                        return flags;
                }

                public void addFlags(char Value)
                {
                        // Sets the given bits, leaving the others as they are.
                        flags = (char)(flags | Value);
                }

                public void setFlags(char mask)
                {
                        flags = mask;
                }

                public RefCounted getOperand()
                {
                        return operand;
                }

                /**
                 * Looks only at the direct operand; nested tokens are not followed and give null.
                 */
                public ScoreItem getRef()
                {
                        ScoreItem result = null;

                        if (operand instanceof ScoreItem)
                        {
                                result = ((ScoreItem)(operand)).getLinked();
                        }

                        return result;
                }

                /**
                 * Follows nested tokens to the innermost operand, which must be a ScoreItem or
                 * null, since any other type fails the cast with ClassCastException.
                 */
                public ScoreItem getRefDeep()
                {
                        ScoreItem result = null;

                        if (operand instanceof NestedTokenPtg)
                        {
                                result = ((NestedTokenPtg)operand).getRefDeep();
                        }
                        else
                        {
                                result = (ScoreItem)operand;
                        }

                        return result;
                }

                public TextBodyShape getSheetInfo()
                {
                        TextBodyShape result = null;
                        // Null when the operand chain reaches no TextDocument.
                        TextDocument myRef = getLinked();

                        if (myRef != null)
                        {
                                result = myRef.getOwner();
                        }

                        return result;
                }

                /**
                 * The checks run in this order; an operand of none of these types, or null, gives
                 * null, and a chain of nested tokens that loops back on itself would recurse
                 * without end.
                 */
                public TextDocument getLinked()
                {
                        TextDocument result = null;

                        if (operand instanceof TextDocument)
                        {
                                result = (TextDocument)operand;
                        }
                        else if (operand instanceof NestedTokenPtg)
                        {
                                result = ((NestedTokenPtg)operand).getLinked();
                        }
                        else if (operand instanceof ScoreItem)
                        {
                                result = ((ScoreItem)operand).getStaff();
                        }
                        else if (operand instanceof Style)
                        {
                                result = ((Style)operand).getOwner();
                        }

                        return result;
                }

                /**
                 * Unlike getLinked, a TextDocument operand is replaced by its owner and a
                 * ScoreItem by its staff; nested tokens are followed and any other operand is
                 * returned as is.
                 */
                public RefCounted getOperandDeep()
                {
                        RefCounted result = operand;

                        if (result instanceof TextDocument)
                        {
                                result = ((TextDocument)result).getOwner();
                        }
                        else if (result instanceof NestedTokenPtg)
                        {
                                result = ((NestedTokenPtg)(result)).getOperandDeep();
                        }
                        else if (result instanceof ScoreItem)
                        {
                                result = ((ScoreItem)result).getStaff();
                        }

                        return result;

                }

    public @Override void onDealloc()
    {
    }
}
