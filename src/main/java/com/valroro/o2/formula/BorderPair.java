package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;

/**
 * Two optional border colors and a pattern kind, serialized as presence bytes, colors, then a kind
 * byte.
 */
public class BorderPair extends RefCounted
{
    /* The left border color. */
    protected ColorValue leftBorder;
    /* The right border color. */
    protected ColorValue rightBorder;
    /* The pattern kind. */
    protected FormatEnums.PatternType kind;
    
    /* Initializes a new instance of this class with default values. */
    public BorderPair() 
    {
        this.leftBorder = null;
        this.rightBorder = null;
        this.kind = FormatEnums.PatternType._dspt_clear;
    }

    /* Initializes a new instance of this class. */
    public BorderPair(int leftBorderColor, int rightBorderColor, boolean leftBorderAuto, boolean rightBorderAuto, FormatEnums.PatternType kind) 
    {
        ColorValue leftColor = new ColorValue();
        leftColor.setValue(leftBorderColor);
        leftColor.setFlag(leftBorderAuto);
        this.leftBorder = leftColor;

        ColorValue rightColor = new ColorValue();
        rightColor.setValue(rightBorderColor);
        rightColor.setFlag(rightBorderAuto);
        this.rightBorder = rightColor;

        this.kind = kind;
    }

    /*-------------------------------------------------------------------------------
       getLeftBorder
       -----------------------------------------------------------------------------*/
    /* Gets the left border color. */
    public ColorValue getLeftBorder() 
    {
        return leftBorder;
    }

    /*-------------------------------------------------------------------------------
       setLeftBorder
       -----------------------------------------------------------------------------*/
    /* Sets the left border color. */
    public void setLeftBorder(ColorValue newLeftBorder) 
    {
        leftBorder = newLeftBorder;
    }

    /*-------------------------------------------------------------------------------
       copyTo
       -----------------------------------------------------------------------------*/
    /* Copies both border colors and the pattern kind to target. */
    public void copyTo(BorderPair target) 
    {
        // An absent border is copied as absent.
        target.setLeftBorder(getLeftBorder() != null ? getLeftBorder().duplicate() : null);
        target.setRightBorder(getRightBorder() != null ? getRightBorder().duplicate() : null);
        target.setKind(getKind());
    }

    /*-------------------------------------------------------------------------------
       setKind
       -----------------------------------------------------------------------------*/
    /* Sets the pattern kind. */
    public void setKind(FormatEnums.PatternType kind) 
    {
        this.kind = kind;
    }

    /* Reads the presence flags, the present border colors and the pattern
      kind from buffer at offset, advancing offset. */
    public void readFrom(byte[] buffer, IntHolder offset, DocumentState documentStatePtr) 
    {
        // The buffer is indexed through offset before the null check, so a null offset fails here
        // anyway.
        boolean leftColorExist = buffer[offset.getValue()] != 0;
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }
        boolean rightColorExist = buffer[offset.getValue()] != 0;
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }

        // Reuses an existing ColorValue when present; an absent flag clears the border to null.
        ColorValue colorObj = getLeftBorder();
        if (leftColorExist) 
        {
            if (colorObj == null) 
            {
                colorObj = new ColorValue();
                setLeftBorder(colorObj);
            }
            colorObj.readFrom(buffer, offset);
        } 
        else 
        {
            clearLeftBorder();
        }

        colorObj = getRightBorder();
        if (rightColorExist) 
        {
            if (colorObj == null) 
            {
                colorObj = new ColorValue();
                setRightBorder(colorObj);
            }
            colorObj.readFrom(buffer, offset);
        } 
        else 
        {
            clearRightBorder();
        }

        // Kind byte comes last, after any colors, matching the order writeTo uses.
        FormatEnums.PatternType kind = FormatEnums.PatternType.fromCode(buffer[offset.getValue()]);
        setKind(kind);
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }
    }

    /*-------------------------------------------------------------------------------
       clearLeftBorder
       -----------------------------------------------------------------------------*/
    /* Removes the left border color. */
    public void clearLeftBorder() 
    {
        leftBorder = null;
    }

    /*-------------------------------------------------------------------------------
       setRightBorder
       -----------------------------------------------------------------------------*/
    /* Sets the right border color. */
    public void setRightBorder(ColorValue newRightBorder) 
    {
        rightBorder = newRightBorder;
    }

    /* Writes the presence flags, the present border colors and the pattern
      kind to buffer at offset. */
    public void writeTo(byte[] buffer, IntHolder offset, DocumentState documentStatePtr) 
    {
        ColorValue leftBorderObj = getLeftBorder();
        ColorValue rightBorderObj = getRightBorder();

        buffer[offset.getValue()] = (byte)(leftBorderObj != null ? 1 : 0);
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }
        buffer[offset.getValue()] = (byte)(rightBorderObj != null ? 1 : 0);
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }

        if (leftBorderObj != null) 
        {
            leftBorderObj.writeTo(buffer, offset);
        }
        if (rightBorderObj != null) 
        {
            rightBorderObj.writeTo(buffer, offset);
        }
        // As in readFrom, offset is advanced past the kind byte.
        buffer[offset.getValue()] = (byte)getKind().getCode();
        if (offset != null) 
        {
            offset.setValue(offset.getValue() + 1);
        }
    }

    /* Gets the right border color. */
    public ColorValue getRightBorder() 
    {
        return rightBorder;
    }

    /*-------------------------------------------------------------------------------
       clearRightBorder
       -----------------------------------------------------------------------------*/
    /* Removes the right border color. */
    public void clearRightBorder() 
    {
        rightBorder = null;
    }

    /*-------------------------------------------------------------------------------
       getKind
       -----------------------------------------------------------------------------*/
    /* Returns the pattern kind. */
    public FormatEnums.PatternType getKind() 
    {
        return kind;
    }

    public BorderPair duplicate() 
    {
        BorderPair borderObj = new BorderPair();
        copyTo(borderObj);
        return borderObj;
    }
    
    /*-------------------------------------------------------------------------------
       getSerializedSize
       -----------------------------------------------------------------------------*/
    /* Returns the number of bytes writeTo uses. */
    public int getSerializedSize() 
    {
        // Two presence bytes, each present color's size, then one kind byte: with both colors of
        // size 4 this is 2 + 8 + 1 = 11.
        int nSize = 2;
        ColorValue colorObj = getLeftBorder();
        if (colorObj != null) 
        {
            nSize += getLeftBorder().getSerializedSize();
        }
        if (getRightBorder() != null) 
        {
            nSize += getRightBorder().getSerializedSize();
        }
        nSize += 1;
        return nSize;
    }

    @Override
    public void onDealloc() 
    {
        clearLeftBorder();
        clearRightBorder();
    }
}
