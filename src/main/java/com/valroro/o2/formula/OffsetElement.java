/*
 * Holds three integer offsets on an ArgbColor2 built from an AnimationEffect. The offsets start at
 * zero, and the setters store any int with no range check.
 */
package com.valroro.o2.formula;

public class OffsetElement extends ArgbColor2
{
    public OffsetElement(AnimationEffect animationEffect)
    {
        super(animationEffect);
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
    }

    public void setOffsetX(int x)
    {
        offsetX = x;
    }

    public void setOffsetY(int y)
    {
        offsetY = y;
    }

    public void setOffsetZ(int z)
    {
        offsetZ = z;
    }

    @Override
    public void onDealloc()
    {
    }
	public int offsetX;
	public int offsetY;
	public int offsetZ;
}
