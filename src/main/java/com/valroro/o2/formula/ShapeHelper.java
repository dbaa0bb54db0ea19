package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * Base of the presentation converters: shared shape helpers.
 */
public class ShapeHelper
{
    /**
     * Parses an animation motion path ("M 0 0 L 0.25 0.1 C x1 y1 x2 y2 x y Z E"): M/L/C move,
     * draw a line and a cubic curve to absolute points, m/l/c to points relative to the current
     * one, Z closes the figure and E ends the path. Coordinates are fractions of the slide size.
     * Returns null for a null or empty text.
     */
    public static Path2 parsePath(TextString text)
    {
        if (text == null)
            return null;
        String s = text.toString().trim();
        if (s.isEmpty())
            return null;

        java.util.List<String> tokens = new java.util.ArrayList<>();
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean sign = (c == '-' || c == '+') && number.length() > 0
                    && Character.toLowerCase(number.charAt(number.length() - 1)) != 'e';
            if (Character.isLetter(c) && c != 'e' || Character.isWhitespace(c) || c == ',' || sign) {
                if (number.length() > 0) {
                    tokens.add(number.toString());
                    number.setLength(0);
                }
                if (Character.isLetter(c))
                    tokens.add(String.valueOf(c));
                else if (sign)
                    number.append(c);
            } else {
                number.append(c);
            }
        }
        if (number.length() > 0)
            tokens.add(number.toString());

        Path2 path = new Path2();
        char command = 'M';
        double x = 0, y = 0;
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            if (token.length() == 1 && Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                i++;
                if (command == 'Z' || command == 'z') {
                    path.close();
                    continue;
                }
                if (command == 'E' || command == 'e')
                    break;
                continue;
            }
            boolean relative = Character.isLowerCase(command);
            try {
                switch (Character.toUpperCase(command)) {
                    case 'M':
                    case 'L': {
                        double px = Double.parseDouble(tokens.get(i));
                        double py = Double.parseDouble(tokens.get(i + 1));
                        i += 2;
                        if (relative) {
                            px += x;
                            py += y;
                        }
                        if (Character.toUpperCase(command) == 'M')
                            path.moveTo(px, py);
                        else
                            path.lineTo(px, py);
                        x = px;
                        y = py;
                        break;
                    }
                    case 'C': {
                        double[] v = new double[6];
                        for (int k = 0; k < 6; k++)
                            v[k] = Double.parseDouble(tokens.get(i + k));
                        i += 6;
                        if (relative) {
                            for (int k = 0; k < 6; k += 2) {
                                v[k] += x;
                                v[k + 1] += y;
                            }
                        }
                        path.cubicTo(v[4], v[5], v[0], v[1], v[2], v[3]);
                        x = v[4];
                        y = v[5];
                        break;
                    }
                    default:
                        // an unknown command's numbers are skipped
                        i++;
                        break;
                }
            } catch (RuntimeException e) {
                // a truncated or malformed point ends the path
                break;
            }
        }
        return path;
    }

    // ---- Adjust values read from a legacy shape (adjustValue .. adjust8Value, 327 .. 334).
    // The shape's adjustments are keyed by channel: 0 is "adj", n is "adjn" (see
    // DrawingUtils.setAdjustValueByIndex); the legacy properties are numbered from 1.

    /** The legacy adjust number (1 for adjustValue) of the legacy slot index (0 for adjustValue). */
    public static int toInternalIndex(FreeformShape shape, int index)
    {
        return index < 0 ? 1 : index + 1;
    }

    /** A legacy adjust value, a fraction of 21600, as the guide value (in 1/100000) of the shape. */
    public static double toInternalValue(FreeformShape shape, int channel, double offset)
    {
        return offset * 100000.0;
    }

    /**
     * The channel of the shape's adjustment that legacy adjust number (1-based) stands for: number 1
     * is the shape's single "adj" when it has one, else "adj1"; number n is "adjn".
     */
    public static int mapShapeAdjustIndex(FreeformShape shape, int number)
    {
        if (number <= 1)
            return Double.isNaN(shape.getAdjustmentValue(0, Double.NaN)) ? 1 : 0;
        return number;
    }

    /** Guide values are whole numbers: the value is rounded to the nearest one. */
    public static double adjustShapeValue(FreeformShape shape, int channel, double value)
    {
        return Math.rint(value);
    }
}
