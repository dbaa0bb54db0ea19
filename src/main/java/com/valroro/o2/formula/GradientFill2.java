/*
 * Lazily parses a gradient fill element into bottom, degree, left, right and top numbers, a type
 * code and a list of GradientStop2 children, and compares two fills for equality. Every getter and
 * matches call load first, so the element is read once on first use; matches also triggers the
 * other fill's load through its getters. onDealloc clears and releases the stop list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class GradientFill2 extends RefCounted {
    public XmlElement source;

    public GradientFill2(XmlElement source) {
        this.source = source;
        // These defaults hold until load runs: every edge and the angle are 0.0, and type is 0,
        // the linear code.
        loaded = false;
        bottom = 0.0;
        degree = 0.0;
        left = 0.0;
        right = 0.0;
        top = 0.0;
        type = 0;
        stops = BinaryIo.createCleared();
    }

    public void load()  {
        if (!loaded)  {
            loaded = true;
            // Each attribute is read, converted if present and then released; an absent attribute
            // keeps its 0.0 default.
            TextString str = source.getAttributeValue("bottom");
            if (str != null)
                bottom = str.doubleValue();
            if (str != null)
                str.release();
            str = source.getAttributeValue("degree");
            if (str != null)
                degree = str.doubleValue();
            if (str != null)
                str.release();
            str = source.getAttributeValue("left");
            if (str != null)
                left = str.doubleValue();
            if (str != null)
                str.release();
            str = source.getAttributeValue("right");
            if (str != null)
                right = str.doubleValue();
            if (str != null)
                str.release();
            str = source.getAttributeValue("top");
            if (str != null)
                top = str.doubleValue();
            if (str != null)
                str.release();
            // Only the texts linear (0) and path (1) are recognised; any other text, or no
            // attribute, leaves type at 0, so an unknown type compares equal to linear.
            str = source.getAttributeValue("type");
            if (str != null)
                if (BinaryIo.matchesText(str, "linear"))
                    type = 0;
                else
                if (BinaryIo.matchesText(str, "path"))
                    type = 1;
            if (str != null)
                str.release();
            ObjectVector nodes = source.getChildren();
            for (int i = 0; i < BinaryIo.countOf((ObjectList)nodes); i++)  {
                XmlElement node = (XmlElement)BinaryIo.itemAt(nodes, i);
                // Only children named stop become GradientStop2 entries; other children are
                // ignored.
                if (node.equalsName("stop"))  {
                    GradientStop2 stop = new GradientStop2(node);
                    BinaryIo.insertItem(stops, stop, false);
                }
            }

        }
    }

    public boolean matches(GradientFill2 other)  {
        load();
        if (other == null)
            return false;
        // Doubles are compared with exact ==, so 0.5 and a value parsed as 0.50000001 differ; the
        // stop counts must also be equal before any stop is checked.
        boolean b = bottom == other.getBottom() && degree == other.getDegree() && left == other.getLeft() && right == other.getRight() && top == other.getTop() && type == other.getType() && BinaryIo.countOf((ObjectList)stops) == BinaryIo.countOf(other.getStops());
        // Matching is order-independent: each stop needs its own equal stop in the other list,
        // not the same position.
        if (b && BinaryIo.countOf((ObjectList)stops) > 0)  {
            // used marks stops of the other fill that are already paired, so stops pair one to
            // one: A,A against A,B pairs the first A with index 0, the second A then finds only B
            // and the result is false, while A,B against B,A succeeds.
            boolean[] used = new boolean[BinaryIo.countOf(other.getStops())];
            for (int i = 0; i < BinaryIo.countOf((ObjectList)stops); i++)  {
                GradientStop2 stop = (GradientStop2)BinaryIo.itemAt(stops, i);
                boolean bb = false;
                for (int j = 0; j < BinaryIo.countOf(other.getStops()); j++)  {
                    if (!used[j] && stop.isSameStop((GradientStop2)BinaryIo.itemAt(other.getStops(), j)))  {
                        used[j] = true;
                        bb = true;
                        break;
                    }
                }
                // every stop needs a matching stop in the other fill
                if (!bb)
                    return false;
            }

        }
        // Reached with b false on any scalar or count mismatch, or with b true when both stop
        // lists are empty or every stop was paired.
        return b;
    }

    public double getBottom()  {
        load();
        return bottom;
    }

    public double getDegree()  {
        load();
        return degree;
    }

    public double getLeft()  {
        load();
        return left;
    }

    public double getRight()  {
        load();
        return right;
    }

    public double getTop()  {
        load();
        return top;
    }

    public int getType()  {
        load();
        return type;
    }

    public ObjectList getStops()  {
        load();
        return stops;
    }

    @Override
    public void onDealloc()  {
        BinaryIo.clearAll(stops);
        if (stops != null)  {
            stops.release();
            stops = null;
        }
    }

    public boolean loaded;
    public double bottom;
    public double degree;
    public double left;
    public double right;
    public double top;
    public int type;
    public ObjectVector stops;
}
