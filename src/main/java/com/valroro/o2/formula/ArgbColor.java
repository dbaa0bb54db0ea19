/*
 * Packs a colour of three 8-bit channels and five flag bits into one int and unpacks it again, and
 * moves that int in and out of a TextRecord2's dataLength field. A transparent colour is held only
 * as a flag and always packs to 0xFF000000, whatever the channel fields hold.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class ArgbColor extends RefCounted
{
    public boolean m_transparent = false;
    public byte red            = 0;
    public byte green          = 0;
    public byte blue           = 0;
    public boolean hasBit24    = false;
    public boolean hasBit25    = false;
    public boolean hasBit26    = false;
    public boolean hasBit27    = false;
    public boolean hasBit28    = false;

    public ArgbColor()
    {
        m_transparent = false;
        red           = 0;
        green         = 0;
        blue          = 0;
        hasBit24      = false;
        hasBit25      = false;
        hasBit26      = false;
        hasBit27      = false;
        hasBit28      = false;
    }

    public int toArgb()
    {
        // A fully set top byte marks a transparent colour
        if (m_transparent) {
            return 0xFF000000;
        }

        // Each byte is masked with 0xFF because Java bytes are signed; without the mask a red of
        // (byte)0x80 would widen to 0xFFFFFF80 and set bits 8-31. For example, red 0x56, green
        // 0x34 and blue 0x12 pack to 0x00123456.
        int argb = (red&0xFF) | ((green&0xFF)<<8) | ((blue&0xFF)<<16);
        if (hasBit24) { argb |= 0x01000000; }
        if (hasBit25) { argb |= 0x02000000; }
        if (hasBit26) { argb |= 0x04000000; }
        if (hasBit27) { argb |= 0x08000000; }
        if (hasBit28) { argb |= 0x10000000; }

        return argb;
    }

    public void fromArgb(int argb)
    {
        // Only an all-ones top byte counts as transparent, and the early return leaves the channel
        // and flag fields as they were.
        m_transparent = (argb & 0xFF000000) == 0xFF000000;
        if (m_transparent) {
            return;
        }

        red   = (byte)( argb & 0xFF     );
        green = (byte)((argb & 0xFF00  ) >>> 8);
        blue  = (byte)((argb & 0xFF0000) >>> 16);
        // Bits 29-31 have no field, so 0x2A123456 unpacks to 0x56, 0x34 and 0x12 with bits 25 and
        // 27 set, and packs back as 0x0A123456.
        hasBit24 = (argb & 0x01000000) != 0;
        hasBit25 = (argb & 0x02000000) != 0;
        hasBit26 = (argb & 0x04000000) != 0;
        hasBit27 = (argb & 0x08000000) != 0;
        hasBit28 = (argb & 0x10000000) != 0;

        if (hasBit27) {
        }
        else if (hasBit28) {
        }
        else {
        }
    }

    /**
     * Reads the packed value from colors.dataLength, so a load followed by a store gives back the same
     * int unless it was transparent, bits 29-31 were set, or the top byte was 0xFF.
     */
    public void load(TextRecord2 colors)
    {
        fromArgb(colors.dataLength);
    }

    public void store(TextRecord2 colors)
    {
        colors.dataLength = toArgb();
    }

    public boolean isTransparent()
    { return m_transparent; }
}
