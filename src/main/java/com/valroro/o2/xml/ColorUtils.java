package com.valroro.o2.xml;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;

/**
 * A collection of color manipulation utilities.
 */
public class ColorUtils extends RefCounted {

    /**
     * Convert HSL values to a packed color.
     * @param h Hue, in the range 0.0 to 6.0.
     * @param l Lightness.
     * @param s Saturation.
     * @param c If true, clamp each channel to the range 0 to 255.
     * @return Packed color with the low byte set to 0xFF.
     */
    public static int hslToColor(double h, double l, double s, boolean c) {
        double r = 0.0, g = 0.0, b = 0.0;
        // Hue arrives on a 0.0 to 6.0 scale, but hueToRgb works on a 0.0 to 1.0 turn, so 3.0
        // becomes 0.5.
        h /= 6.0;
        // Achromatic.
        if (0.0 == s) {
            r = l;
            g = l;
            b = l;
        } else {
            // q is the upper channel bound. For l = 0.25 and s = 0.5 it is 0.25 * 1.5 = 0.375. For
            // l = 0.75 and s = 0.5 it is 0.75 + 0.5 - 0.375 = 0.875.
            double q = (0.5 > l) ? (l * (1.0 + s)) : (l + s - l * s);
            // p mirrors q around l, so (p + q) / 2 == l. With l = 0.25 and q = 0.375 this gives p
            // = 0.125.
            double p = 2.0 * l - q;
            // Red and blue sample the hue a third of a turn on either side of green. hueToRgb
            // wraps the offset back into 0.0 to 1.0.
            r = hueToRgb(p, q, h + 0.3333333333333333);
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 0.3333333333333333);
        }
        // When clamping, negative channels become 0 and channels above 255 become 255.
        char rc = (!c || r >= 0.0) ? (char)(r * 255.0) : 0;
        // Without clamping, a negative channel is cast straight to char. The cast wraps it to a
        // large value, and the mask then keeps only its low byte.
        char gc = (!c || g >= 0.0) ? (char)(g * 255.0) : 0;
        char bc = (!c || b >= 0.0) ? (char)(b * 255.0) : 0;
        // The low byte is always 0xFF, whatever the input color carried. Callers that must keep a
        // low byte copy it back from the original color.
        return ((c && rc > 0xFF ? 0xFF : rc) & 0xFF) << 24
            | ((c && gc > 0xFF ? 0xFF : gc) & 0xFF) << 16
            | ((c && bc > 0xFF ? 0xFF : bc) & 0xFF) << 8
            | 0xFF;
    }

    /**
     * Extract the three upper channels as linear values in the range 0.0 to 1.0.
     * @param rgb Packed color.
     * @param pR Receives the channel in bits 24-31.
     * @param pG Receives the channel in bits 16-23.
     * @param pB Receives the channel in bits 8-15.
     */
    public static void splitChannels(int rgb, DoubleHolder pR, DoubleHolder pG, DoubleHolder pB) {
        // Channels are scaled to 0.0 to 1.0 before the curve is applied, so 255 maps to 1.0 and 0
        // maps to 0.0.
        double r = (rgb >>> 24 & 0xFF) / 255.0,
               g = (rgb >>> 16 & 0xFF) / 255.0,
               b = (rgb >>> 8 & 0xFF) / 255.0;
        // Each holder is optional. Passing null skips that channel.
        if (null != pR) {
            pR.setValue(toLinear(r));
        }
        if (null != pG) {
            pG.setValue(toLinear(g));
        }
        if (null != pB) {
            pB.setValue(toLinear(b));
        }
    }

    /**
     * Add an amount to the byte in bits 24-31, clamped to the range 0 to 255.
     * @param c Original color.
     * @param value Amount to add, where 1.0 is 255.
     * @return Adjusted color.
     */
    public static int shiftRedChannel(int c, double value) {
        // The low byte is carried through unchanged. The other two bytes are copied verbatim.
        char b = (char)(c & 0xFF);
        // clampMax limits the sum to 0 to 255 before the cast, so adding 0.5 to 200 gives 255, not
        // a wrapped value.
        return (((char)clampMax((c >>> 24 & 0xFF) + value * 255.0, 255.0)) & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | (c >>> 8 & 0xFF) << 8
            | b;
    }

    /**
     * Add an amount to the byte in bits 16-23, clamped to the range 0 to 255.
     * @param c Original color.
     * @param value Amount to add, where 1.0 is 255.
     * @return Adjusted color.
     */
    public static int shiftGreenChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        return (((char)clampMax((c >>> 16 & 0xFF) + value * 255.0, 255.0)) & 0xFF) << 16
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 8 & 0xFF) << 8
            | b;
    }

    /**
     * Add an amount to the byte in bits 8-15, clamped to the range 0 to 255.
     * @param c Original color.
     * @param value Amount to add, where 1.0 is 255.
     * @return Adjusted color.
     */
    public static int shiftBlueChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        return (((char)clampMax((c >>> 8 & 0xFF) + value * 255.0, 255.0)) & 0xFF) << 8
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | b;
    }

    /**
     * Clamp a value to the range 0.0 to a maximum.
     * @param c A value.
     * @param max Maximum value.
     * @return Clamped value.
     */
    public static double clampMax(double c, double max) {
        // The upper bound is checked first. If max is negative, any c above max returns max, and
        // the zero floor is never reached.
        return (max < c) ? max : (0.0 > c) ? 0.0 : c;
    }

    /**
     * Convert HSL values to a packed color without clamping.
     * @param h Hue, in the range 0.0 to 6.0.
     * @param l Lightness.
     * @param s Saturation.
     * @return Packed color.
     */
    public static int hslToColor(double h, double l, double s) {
        return hslToColor(h, l, s, false);
    }

    /**
     * Rotate the hue of a color by 180 degrees.
     * @param c Original color.
     * @return Color with the hue inverted and the low byte kept.
     */
    public static int invertHue(int c) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        // All three holders must be non-null here, because every HSL component is read back below.
        toHsl(c, h, l, s);
        // Rotate the hue to the opposite side of the wheel and convert back to RGB.
        h.setValue(h.getValue() + 3.0);
        // Wrapping brings 7.5 back to 1.5.
        h.setValue(wrapHue(h.getValue()));
        int c2 = hslToColor(h.getValue(), l.getValue(), s.getValue());
        // hslToColor sets the low byte to 0xFF, so the original low byte is restored here.
        return (c2 >>> 8 & 0xFF) << 8
            | (c2 >>> 24 & 0xFF) << 24
            | (c2 >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Tint. An amount below 1.0 mixes the color toward white (0.0 gives white),
     * an amount above 1.0 darkens it.
     * @param c A color value as RGB.
     * @param amount Amount to adjust.
     * @return Adjusted color.
     */
    public static int tint(int c, double amount) {
        DoubleHolder r = new DoubleHolder(0.0);
        DoubleHolder g = new DoubleHolder(0.0);
        DoubleHolder b = new DoubleHolder(0.0);
        splitChannels(c, r, g, b);
        // amount is turned into a signed distance from 1.0. A positive result mixes toward 1.0 and
        // a negative one scales toward 0.0. An input of 0.25 gives 0.75, and red 0.2 becomes 0.2 *
        // 0.25 + 0.75 = 0.8.
        amount = 1.0 - amount;
        if (amount > 0.0) {
            r.setValue(r.getValue() * (1.0 - amount) + amount);
            g.setValue(g.getValue() * (1.0 - amount) + amount);
            b.setValue(b.getValue() * (1.0 - amount) + amount);
        } else {
            // For an input above 2.0, 1.0 + amount goes negative. toGamma then floors the channel
            // to 0.0.
            r.setValue(r.getValue() * (1.0 + amount));
            g.setValue(g.getValue() * (1.0 + amount));
            b.setValue(b.getValue() * (1.0 + amount));
        }
        // The work is done in linear space and packRgb converts back to gamma. The result's low
        // byte is always 0xFF.
        return packRgb(r.getValue(), g.getValue(), b.getValue());
    }

    /**
     * Wrap a hue into the range 0.0 to 6.0.
     * @param h Hue.
     * @return Wrapped hue.
     */
    public static double wrapHue(double h) {
        // The loops run once per multiple of 6.0, so a very large magnitude costs many iterations.
        // NaN passes through unchanged.
        while (6.0 <= h) {
            h -= 6.0;
        }
        while (0.0 > h) {
            h += 6.0;
        }
        return h;
    }

    /**
     * Extract HSL values. Hue is in the range 0.0 to 6.0, lightness and
     * saturation in the range 0.0 to 1.0.
     * @param c RGB color.
     * @param ph H component.
     * @param pl L component.
     * @param ps S component.
     */
    public static void toHsl(int c, DoubleHolder ph, DoubleHolder pl, DoubleHolder ps) {
        double r = (c >>> 24 & 0xFF) / 255.0,
               g = (c >>> 16 & 0xFF) / 255.0,
               b = (c >>> 8 & 0xFF) / 255.0;
        double min = MathUtil.min(MathUtil.min(r, g), b);
        double max = MathUtil.max(MathUtil.max(r, g), b);
        double h = 0.0;
        double s = 0.0;
        double l = 0.0;
        // d is the chroma. When it is zero, all three channels are equal and the hue is undefined,
        // so it is left at 0.0.
        double d = max - min;
        l = (max + min) / 2.0;
        // Achromatic.
        if (0.0 == d) {
            h = 0.0;
            s = 0.0;
        } else {
            // These are the distances of each channel from max, in sixths of a turn, offset by
            // half a turn. Subtracting two of them gives the hue within that sector.
            double dr = (((max - r) / 6.0) + (d / 2.0)) / d,
                dg = (((max - g) / 6.0) + (d / 2.0)) / d,
                db = (((max - b) / 6.0) + (d / 2.0)) / d;
            // When channels tie for max, red wins over green and green wins over blue. This keeps
            // the hue deterministic.
            if (r == max) {
                h = db - dg;
            } else if (g == max) {
                h = dr + (1.0 / 3.0) - db;
            } else if (b == max) {
                h = dg + (2.0 / 3.0) - dr;
            }
            // The saturation denominator depends on which half of the lightness range l falls in.
            // This is the inverse of the q choice in hslToColor.
            if (0.5 > l) {
                s = d / (max + min);
            } else {
                s = d / (2.0 - min - max);
            }
        }
        // Hue is wrapped into 0.0 to 1.0 as a turn, then rescaled to the 0.0 to 6.0 convention
        // used by callers.
        while (1.0 <= h) {
            h -= 1.0;
        }
        while (0.0 > h) {
            h += 1.0;
        }
        h *= 6.0;
        // This guards against small floating-point overshoot above 1.0.
        l = clampMax(l, 1.0);
        s = clampMax(s, 1.0);
        if (null != ph) {
            ph.setValue(h);
        }
        if (null != pl) {
            pl.setValue(l);
        }
        if (null != ps) {
            ps.setValue(s);
        }
    }

    /**
     * Convert gamma RGB to linear RGB color space.
     * @param c An RGB value.
     * @return Result of conversion of the original RGB value.
     */
    public static double toLinear(double c) {
        // Negative input maps to 0.0 and input of 1.0 or more maps to 1.0. Below 0.04045 the curve
        // is the linear segment, so 0.04045 / 12.92 ≈ 0.00313, which matches the toGamma
        // threshold.
        return (0.0 > c) ? (0.0) : (0.04045 >= c) ? (c / 12.92) : (1.0 > c) ? MathUtil.pow((c + 0.055) / 1.055, 2.4) : 1.0;
    }

    /**
     * Hue to RGB value. Computes one channel of an HSL to RGB conversion.
     * @param p Temp value p.
     * @param q Temp value q.
     * @param t Temp value t.
     * @return Channel value.
     */
    public static double hueToRgb(double p, double q, double t) {
        // t is wrapped so that the red and blue offsets of plus or minus a third of a turn fall
        // inside 0.0 to 1.0. A value of exactly 1.0 is left unchanged.
        while (0.0 > t) {
            t += 1.0;
        }
        while (1.0 < t) {
            t -= 1.0;
        }
        // The channel is piecewise over the turn. It ramps from p to q up to 1/6, holds q until
        // 1/2, ramps back down to p by 2/3, and stays p after that.
        if (1.0 > 6.0 * t) {
            return p + ((q - p) * 6.0 * t);
        }
        if (1.0 > 2.0 * t) {
            return q;
        }
        if (2.0 > 3.0 * t) {
            return p + ((q - p) * ((2.0 / 3.0) - t) * 6.0);
        }
        return p;
    }

    /**
     * Return the color value unchanged.
     * @param c A color.
     * @return The same value.
     */
    public static int passThrough(int c) {
        return c;
    }

    /**
     * Multiply the linear RGB values of the color by some amount.
     * @param c A color.
     * @param amount Scaling factor.
     * @return The scaled color.
     */
    public static int scaleRgb(int c, double amount) {
        // The low byte is saved, because packRgb overwrites it with 0xFF.
        char a = (char)(c & 0xFF);
        DoubleHolder r = new DoubleHolder(0.0);
        DoubleHolder g = new DoubleHolder(0.0);
        DoubleHolder b = new DoubleHolder(0.0);
        splitChannels(c, r, g, b);
        // Scaling happens in linear space, so doubling a channel doubles its light, not its byte
        // value.
        r.setValue(r.getValue() * amount);
        g.setValue(g.getValue() * amount);
        b.setValue(b.getValue() * amount);
        // Clamp the channels to the range 0.0 to 1.0.
        if (r.getValue() < 0.0) {
            r.setValue(0.0);
        } else if (r.getValue() > 1.0) {
            r.setValue(1.0);
        }
        if (g.getValue() < 0.0) {
            g.setValue(0.0);
        } else if (g.getValue() > 1.0) {
            g.setValue(1.0);
        }
        if (b.getValue() < 0.0) {
            b.setValue(0.0);
        } else if (b.getValue() > 1.0) {
            b.setValue(1.0);
        }
        int c2 = packRgb(r.getValue(), g.getValue(), b.getValue());
        return (c2 >>> 8 & 0xFF) << 8
            | (c2 >>> 24 & 0xFF) << 24
            | (c2 >>> 16 & 0xFF) << 16
            | (a & 0xFF);
    }

    /**
     * Convert linear RGB color back to gamma RGB.
     * @param c An RGB value.
     * @return Result of conversion of the original RGB value.
     */
    public static double toGamma(double c) {
        // The exponent 0.41666... is 1 / 2.4, the inverse of the toLinear power. The results are
        // floored at 0.0 and capped at 1.0.
        return (0.0 > c) ? (0.0) : (0.0031308 >= c) ? (12.92 * c) : (1.0 > c) ? (1.055 * MathUtil.pow(c, 0.4166666666666667)) - 0.055 : 1.0;
    }

    /**
     * Pack linear red, green and blue into a single value with the low byte set to 0xFF.
     * @param r The red component as a double.
     * @param g The green component as a double.
     * @param b The blue component as a double.
     * @return RGB color value.
     */
    public static int packRgb(double r, double g, double b) {
        // toGamma caps its output at 1.0, so each channel lands in 0 to 255 before the mask.
        return (((char)(toGamma(r) * 255.0) & 0xFF) << 24
            | ((char)(toGamma(g) * 255.0) & 0xFF) << 16
            | ((char)(toGamma(b) * 255.0) & 0xFF) << 8
            | 0xFF);
    }

    /**
     * Convert color to grayscale.
     * @param c A color (RGB).
     * @return Grayscale color.
     */
    public static int toGrayscale(int c) {
        char r = (char)(c >>> 24 & 0xFF);
        char g = (char)(c >>> 16 & 0xFF);
        char b = (char)(c >>> 8 & 0xFF);
        char r2 = r;
        char g2 = g;
        char b2 = b;
        // A calculation based on a standard formula for grayscale.
        char c2 = (char)((r2 * 0.299) + (g2 * 0.587) + (b2 * 0.114));
        // The gray value goes into all three upper bytes, and the original low byte is kept.
        return (c2 & 0xFF) << 24
            | (c2 & 0xFF) << 16
            | (c2 & 0xFF) << 8
            | (c & 0xFF);
    }

    /**
     * Create a color with a specific alpha value.
     * @param c Original color as RGB.
     * @param a New alpha value [0.0, 1.0].
     * @return New color with alpha value.
     */
    public static int withAlpha(int c, double a) {
        // Only the low byte is replaced. An a outside 0.0 to 1.0 is not clamped, so the mask keeps
        // only the low 8 bits of the cast value.
        return ((c >>> 8 & 0xFF) << 8
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | ((char)(a * 255.0)) & 0xFF);
    }

    /**
     * Copy the input to the output.
     * @param c Passed through.
     * @return Passed through.
     */
    public static int copyColor(int c) {
        return c;
    }

    /**
     * Copy the input to the output.
     * @param c Passed through.
     * @return Passed through.
     */
    public static int copyColorAlt(int c) {
        return c;
    }

    /**
     * Rotate the color left by 8 bits.
     * @param c Original color.
     * @return Rotated color.
     */
    public static int rotateLeft8(int c) {
        // The lower 24 bits move up by one byte and the top byte becomes the low byte.
        return c << 8 | c >>> 24;
    }

    /**
     * Set the byte in bits 24-31 of the color.
     * @param c Original color.
     * @param value New value, where 1.0 is 255.
     * @return Color with the byte set.
     */
    public static int setRedChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        // value is not clamped. For example, 1.5 gives char 382, and the mask keeps 382 & 0xFF =
        // 126.
        return (((char)(value * 255.0) & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | (c >>> 8 & 0xFF) << 8
            | b);
    }

    /**
     * Rotate right 8 bits.
     * @param c Original color.
     * @return Rotated color.
     */
    public static int rotateRight8(int c) {
        // The upper 24 bits move down by one byte and the low byte becomes the top byte.
        return c >>> 8 & 0xFFFFFF | (c & 0xFF) << 24;
    }

    /**
     * Scale the byte in bits 24-31, clamped to the range 0 to 255.
     * @param c A color.
     * @param a Scaling factor.
     * @return Adjusted color.
     */
    public static int scaleAlphaChannel(int c, double a) {
        char b = (char)(c & 0xFF);
        // A negative factor is floored to 0 by clampMax, not wrapped.
        return (((char)(clampMax((c >>> 24 & 0xFF) * a, 255.0)) & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | (c >>> 8 & 0xFF) << 8
            | b);
    }

    /**
     * Rotate the color right by 8 bits when the renderer uses ARGB storage.
     * @param c A color.
     * @return A color.
     */
    public static int ifRenderArgb(int c) {
        // Only the ARGB color type rotates. Every other type returns c untouched. This rotation is
        // the inverse of the one in ifRenderArgbRotate.
        ColorSettings settings = ColorSettings.getInstance();
        return (FormatConstants.ColorType._ct_argb == settings.getColorType())
            ? rotateRight8(c)
            : c;
    }

    /**
     * Rotate the color left by 8 bits when the renderer uses ARGB storage.
     * @param c A color.
     * @return A color.
     */
    public static int ifRenderArgbRotate(int c) {
        ColorSettings settings = ColorSettings.getInstance();
        return (FormatConstants.ColorType._ct_argb == settings.getColorType())
            ? rotateLeft8(c)
            : c;
    }

    /**
     * Set the byte in bits 16-23 of the color.
     * @param c Original color.
     * @param value New value, where 1.0 is 255.
     * @return Color with the byte set.
     */
    public static int setGreenChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        return (((char)(value * 255.0) & 0xFF) << 16
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 8 & 0xFF) << 8
            | b);
    }

    /**
     * Scale the byte in bits 16-23, clamped to the range 0 to 255.
     * @param c Original color.
     * @param a Scaling factor.
     * @return Adjusted color.
     */
    public static int scaleRedChannel(int c, double a) {
        char b = (char)(c & 0xFF);
        return (((char)(clampMax((c >>> 16 & 0xFF) * a, 255.0)) & 0xFF) << 16
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 8 & 0xFF) << 8
            | b);
    }

    /**
     * Set the byte in bits 8-15 of the color.
     * @param c Original color.
     * @param value New value, where 1.0 is 255.
     * @return Color with the byte set.
     */
    public static int setAlphaChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        return (((char)(value * 255.0) & 0xFF) << 8
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | b);
    }

    /**
     * Scale the byte in bits 8-15, clamped to the range 0 to 255.
     * @param c Original color.
     * @param a Scaling factor.
     * @return Adjusted color.
     */
    public static int scaleGreenChannel(int c, double a) {
        char b = (char)(c & 0xFF);
        return (((char)(clampMax((c >>> 8 & 0xFF) * a, 255.0)) & 0xFF) << 8
            | (c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | b);
    }

    /**
     * Add an amount to the low byte of the color, clamped to the range 0 to 255.
     * @param c Original color.
     * @param value Amount to add, where 1.0 is 255.
     * @return Adjusted color.
     */
    public static int setBlueChannel(int c, double value) {
        char b = (char)(c & 0xFF);
        // Unlike the other three shift methods, this one changes the low byte, and its result is
        // clamped to 0 to 255.
        return (((char)clampMax(b + value * 255.0, 255.0)) & 0xFF
            | ((c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | (c >>> 8 & 0xFF) << 8));
    }

    /**
     * Scale the low byte of the color, clamped to the range 0 to 255.
     * @param c Original color.
     * @param a Scaling factor.
     * @return Adjusted color.
     */
    public static int scaleBlueChannel(int c, double a) {
        char b = (char)(c & 0xFF);
        return (((char)clampMax(b * a, 255.0)) & 0xFF
            | ((c >>> 24 & 0xFF) << 24
            | (c >>> 16 & 0xFF) << 16
            | (c >>> 8 & 0xFF) << 8));
    }

    /**
     * Set the hue of the color from an angle in degrees.
     * @param c Color to modify.
     * @param degrees Hue angle in degrees.
     * @return Color with the hue set.
     */
    public static int rotateHue(int c, double degrees) {
        char a = (char)(c & 0xFF);
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // Only values above 360 are reduced, so 360 maps to 6.0 and negative degrees stay
        // negative. hueToRgb later wraps a negative hue.
        while (360.0 < degrees) {
            degrees -= 360.0;
        }
        // The hue from toHsl is discarded and replaced outright. For example, 90 degrees becomes
        // 0.25 * 6.0 = 1.5.
        double hue = degrees / 360.0;
        h.setValue(hue * 6.0);
        int rgb = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (rgb >>> 8 & 0xFF) << 8
            | (rgb >>> 24 & 0xFF) << 24
            | (rgb >>> 16 & 0xFF) << 16
            | a;
    }

    /**
     * Scale the value of the hue.
     * @param c Original color.
     * @param f Scaling factor.
     * @return New color with hue adjusted.
     */
    public static int shiftLightness(int c, double f) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // The hue is scaled, not lightness, and then wrapped. A hue of 4.0 times 2.0 gives 8.0,
        // which wraps to 2.0.
        h.setValue(h.getValue() * f);
        h.setValue(wrapHue(h.getValue()));
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Shift the value of the hue. The result is clamped rather than wrapped.
     * @param c Original color.
     * @param value The value to add to the hue, in degrees.
     * @return New color with hue adjusted.
     */
    public static int shiftHue(int c, double value) {
        char a = (char)(c & 0xFF);
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // Degrees are converted to the 0.0 to 6.0 scale, so 60 degrees adds 1.0. The hue is
        // clamped at the ends instead of wrapped.
        h.setValue(h.getValue() + (value / 360.0) * 6.0);
        if (0.0 > h.getValue()) {
            h.setValue(0.0);
        }
        if (6.0 < h.getValue()) {
            h.setValue(6.0);
        }
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | a;
    }

    /**
     * Set the lightness of the color.
     * @param c Original color.
     * @param s A lightness value between 0.0 and 1.0.
     * @return A color with lightness set.
     */
    public static int setSaturationLow(int c, double s) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder sv = new DoubleHolder(0.0);
        toHsl(c, h, l, sv);
        // Lightness, not saturation, is replaced, and no range check is made here.
        l.setValue(s * 1.0);
        int v = hslToColor(h.getValue(), l.getValue(), sv.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Scale the value of the lightness.
     * @param c Original color.
     * @param f Scaling factor.
     * @return New color with lightness adjusted.
     */
    public static int scaleSaturation(int c, double f) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // Lightness is scaled, with the result limited to 0.0 to 1.0.
        l.setValue(l.getValue() * f);
        l.setValue(clampMax(l.getValue(), 1.0));
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Shift the value of the lightness.
     * @param c Original color.
     * @param f Shift value.
     * @return New color with lightness adjusted.
     */
    public static int shiftSaturation(int c, double f) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        l.setValue(l.getValue() + f * 1.0);
        l.setValue(clampMax(l.getValue(), 1.0));
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Set the saturation of the color.
     * @param c Original color.
     * @param value A saturation value between 0.0 and 1.0.
     * @return A color with saturation set.
     */
    public static int setLightness(int c, double value) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // Saturation, not lightness, is replaced, and no range check is made here.
        s.setValue(value * 1.0);
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Scale the value of the saturation, clamping the resulting channels.
     * @param c Original color.
     * @param f Scaling factor.
     * @return New color with saturation adjusted.
     */
    public static int scaleLightness(int c, double f) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        // The scaled saturation can exceed 1.0, so the clamping overload is used to keep the
        // channels within 0 to 255.
        s.setValue(s.getValue() * f);
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue(), true);
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Shift the value of the saturation.
     * @param c Original color.
     * @param f Shift value.
     * @return New color with saturation adjusted.
     */
    public static int shiftLightnessAdd(int c, double f) {
        DoubleHolder h = new DoubleHolder(0.0);
        DoubleHolder l = new DoubleHolder(0.0);
        DoubleHolder s = new DoubleHolder(0.0);
        toHsl(c, h, l, s);
        s.setValue(s.getValue() + f * 1.0);
        s.setValue(clampMax(s.getValue(), 1.0));
        int v = hslToColor(h.getValue(), l.getValue(), s.getValue());
        return (v >>> 8 & 0xFF) << 8
            | (v >>> 24 & 0xFF) << 24
            | (v >>> 16 & 0xFF) << 16
            | (c & 0xFF);
    }

    /**
     * Mix the lightness toward black (negative amount) or white (positive amount).
     * @param c Original color.
     * @param amount Amount of the mix.
     * @return New color mixed.
     */
    public static int mixSaturation(int c, double amount) {
        // A zero amount returns c unchanged and keeps its low byte. Any other amount returns a
        // color whose low byte is 0xFF.
        if (0.0 != amount) {
            DoubleHolder h = new DoubleHolder(0.0);
            DoubleHolder l = new DoubleHolder(0.0);
            DoubleHolder s = new DoubleHolder(0.0);
            toHsl(c, h, l, s);
            // Mixing moves l toward 0.0 for a negative amount and toward 1.0 for a positive one.
            // For l = 0.5, an amount of 0.5 gives 0.75 and an amount of -0.5 gives 0.25.
            l.setValue((0.0 > amount) ? l.getValue() * (amount + 1.0) : (l.getValue() * (1.0 - amount) + amount));
            c = hslToColor(h.getValue(), l.getValue(), s.getValue());
        }
        return c;
    }
}
