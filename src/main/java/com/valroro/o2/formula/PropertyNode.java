/*
 * Base for style nodes whose attribute lookups fall back through a chain of parent styles. The
 * checkX methods here return false, and getShading and getListFormat return null, for subclasses
 * to override with explicitly set values. findX asks this node first; if unset, it walks nodes
 * from createResolver, recursing with inheritFirst false, until one reports a value, then releases
 * the resolver. The hasX methods, getParagraphStyle and getFrame wrap the matching lookup in
 * evaluate(true) and restore the earlier batch state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class PropertyNode extends Paragraph2 {
    public PropertyNode() {
    }

    public PropertyNode(RefCounted ref) {
        super(ref);
    }

    @Override
    public void onDealloc() {
    }

    /**
     * Each resolved node runs its own full lookup, chain included. Example: if the first resolved
     * node and its chain report nothing, the loop moves on; if the second has an explicit
     * underline, result gets it and true ends the loop. An empty chain leaves false.
     */
    public boolean findUnderline(BooleanHolder result, boolean inheritFirst) {
        boolean flagSet = this.checkUnderline(result);
        if (!flagSet) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                flagSet = value.findUnderline(result, false);
            }
            while (!flagSet);

            if (iter != null) {
                iter.release();
            }
        }

        return flagSet;
    }

    // Returns false only when both share the style name and bold resolves to true
    public boolean isDistinctFrom(Paragraph2 other) {
        // Bold is resolved on this node only, through hasBold; the other node's bold is not
        // consulted.
        boolean sameName = BinaryIo.isEqual(getStyleName(), other.getStyleName());
        boolean result = false;
        if (sameName) {
            BooleanHolder bold = new BooleanHolder(false);
            if (hasBold(bold) && bold.getValue()) {
                return result;
            }
        }

        return true;
    }

    public boolean checkItalic(BooleanHolder result) {
        return false;
    }

    public boolean checkUnderline(BooleanHolder result) {
        return false;
    }

    public boolean hasBold(BooleanHolder result) {
        boolean batching = this.evaluate(true);
        boolean flagSet = this.findBold(result, true);
        this.evaluate(batching);

        return flagSet;
    }

    public boolean hasStrike(BooleanHolder result) {
        boolean batching = this.evaluate(true);
        boolean flagSet = this.findStrike(result, true);
        this.evaluate(batching);

        return flagSet;
    }

    public boolean hasItalic(BooleanHolder result) {
        boolean batching = this.evaluate(true);
        boolean flagSet = this.findItalic(result, true);
        this.evaluate(batching);

        return flagSet;
    }

    public BorderPair getListFormat() {
        return null;
    }

    public boolean findItalic(BooleanHolder result, boolean inheritFirst) {
        boolean flagSet = checkItalic(result);
        if (!flagSet) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                flagSet = value.findItalic(result, false);
            }
            while (!flagSet);

            if (iter != null) {
                iter.release();
            }
        }

        return flagSet;
    }

    public boolean checkBold(BooleanHolder result) {
        return false;
    }

    @Override
    public FrameRecord getParagraphStyle() {
        boolean batching = this.evaluate(true);
        FrameRecord result = findFrameShading(true);
        this.evaluate(batching);

        return result;
    }

    public boolean checkVisible(BooleanHolder result) {
        return false;
    }

    public boolean hasUnderline(BooleanHolder result) {
        boolean batching = this.evaluate(true);
        boolean flagSet = this.findUnderline(result, true);
        this.evaluate(batching);

        return flagSet;
    }

    /**
     * Returns the first non-null shading along the chain, or null when no node has one.
     */
    public FrameRecord findFrameShading(boolean inheritFirst) {
        FrameRecord result = getShading();
        if (result == null) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                result = value.findFrameShading(false);
            }
            while (result == null);

            if (iter != null) {
                iter.release();
            }
        }

        return result;
    }

    public boolean findStrike(BooleanHolder result, boolean inheritFirst) {
        boolean flagSet = this.checkStrike(result);
        if (!flagSet) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                flagSet = value.findStrike(result, false);
            }
            while (!flagSet);

            if (iter != null) {
                iter.release();
            }
        }

        return flagSet;
    }

    public FrameRecord getShading() {
        return null;
    }

    @Override
    public BorderPair getFrame() {
        boolean batching = this.evaluate(true);
        BorderPair result = findListFormat(true);
        this.evaluate(batching);

        return result;
    }

    public boolean checkStrike(BooleanHolder result) {
        return false;
    }

    public boolean findVisible(BooleanHolder result, boolean inheritFirst) {
        boolean flagSet = this.checkVisible(result);
        if (!flagSet) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                flagSet = value.findVisible(result, false);
            }
            while (!flagSet);

            if (iter != null) {
                iter.release();
            }
        }

        return flagSet;
    }

    /**
     * Same lookup order as findFrameShading, applied to the list format.
     */
    public BorderPair findListFormat(boolean inheritFirst) {
        BorderPair result = getListFormat();
        if (result == null) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                result = value.findListFormat(false);
            }
            while (result == null);

            if (iter != null) {
                iter.release();
            }
        }

        return result;
    }

    public boolean hasVisible(BooleanHolder result) {
        boolean batching = this.evaluate(true);
        boolean flagSet = this.findVisible(result, true);
        this.evaluate(batching);

        return flagSet;
    }

    /**
     * Same walk as findUnderline: stops at the first node whose checkBold reports an explicit
     * value, leaving result untouched when none does.
     */
    public boolean findBold(BooleanHolder result, boolean inheritFirst) {
        boolean flagSet = this.checkBold(result);
        if (!flagSet) {
            StyleResolver iter = createResolver(inheritFirst);

            do {
                Paragraph2 node = iter.resolve();
                if (node == null) {
                    break;
                }

                PropertyNode value = (PropertyNode) node;
                flagSet = value.findBold(result, false);
            }
            while (!flagSet);

            if (iter != null) {
                iter.release();
            }
        }

        return flagSet;
    }
}
