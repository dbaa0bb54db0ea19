/*
 * Holds one paragraph's formatting overrides and answers each property by looking at this node
 * first and then walking a StyleResolver chain of other Paragraph2 nodes. Local values live in the
 * m_ fields, and setters and ensure methods also set the matching bit in the inherited flags word.
 * The find and read methods test that bit, not the field, so a field set without its bit is passed
 * over. Most lookups wrap their walk in evaluate(true) and hand the returned value back to
 * evaluate afterwards, so the caller's setting is restored. Sub-objects are released on replace,
 * reset and onDealloc, and copies get their own nested objects pointed back at the new owner.
 * getSize, writeTo and readFrom share one byte layout and must change together.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Paragraph formatting properties: spacing, indent, line spacing, alignment,
 * numbering, list level, tab stops and shading.
 *
 * Each property has a bit in flags marking it as set on this paragraph
 * (1 alignment, 2 indent, 4 numbering, 8 list level, 0x10 line spacing,
 * 0x20 tabs, 0x40 spacing, 0x100 shading). Properties that are not set
 * locally are looked up through the StyleResolver chain.
 */
public class Paragraph2 extends PairedTokenRecord implements ParagraphFormatting {
    /**
     * Spacing override, which counts as set only while flag 0x40 is on; ensureBorder sets both
     * together and clearBorder clears both. Its space-before value is what the list-indent lookups
     * and getEffectiveIndent read as a start indent.
     */
    public ParagraphSpacing m_border = null;
    /**
     * Local indent, meaningful only with flag 2. The two-argument readIndent and computeIndent
     * read it; the spacing-based indent lookups do not.
     */
    public double m_indent = 0.0;
    /**
     * Line spacing override under flag 0x10, created by ensureLineSpacing and filled by copyFrom.
     */
    public LineSpacingAtom m_lineSpacing = null;
    public PresentationTypes.TextAlignment m_alignment = PresentationTypes.TextAlignment._ta_left;
    /**
     * Numbering held by this node under flag 4. Unlike the other sub-objects, copyTo copies it
     * whenever it is non-null, without testing the flag.
     */
    public ParagraphStyle m_numbering = null;
    /**
     * Local tab override under flag 0x20, replaced or dropped by setTabs; findTabs starts its
     * merge from it.
     */
    public TabStopList2 m_tabs = null;
    /**
     * Stored effective tab list, sharing flag 0x20 with m_tabs. getEffectiveTabsRaw returns it
     * before any chain walk, and serialization reads and writes it; setTabs releases it so the
     * next lookup resolves again.
     */
    public TabStopList2 m_effectiveTabs = null;
    /**
     * Shading under flag 0x100. It is copied with copy() and setTarget rather than getNested and
     * setOperand.
     */
    public PairNode m_shading = null;
    /**
     * List level, stored through MathUtil.clampNonNegative with bound 8 by both setListLevel and
     * readFrom; it indexes the numbering's per-level properties.
     */
    public int m_listLevel = 0;

    /**
     * Both constructors run initFields after the superclass constructor, so every property starts
     * unset: null objects, indent 0, left alignment and level 0.
     */
    public Paragraph2() {
        super(null);
        initFields();
    }

    public Paragraph2(RefCounted owner) {
        super(owner);
        initFields();
    }

    // ---------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------

    /** Returns true if the effective numbering is bulleted. */
    public boolean isNumbered() {
        // Numbered means the numbering resolved through the chain reports itself bulleted via
        // readBulleted. With no numbering anywhere the answer is false, which makes getListStart
        // return 1 and the indent getters fall back to spacing or local indent.
        ParagraphStyle npc = getNumbering();
        boolean isNumbered = false;
        if (npc != null) {
            BooleanHolder pbulleted = new BooleanHolder(false);
            npc.readBulleted(pbulleted);
            isNumbered = pbulleted.getValue();
        }
        return isNumbered;
    }

    /** Returns the numbering level. */
    public int getLevel() {
        return getListLevel();
    }

    /** Returns the current list nesting level. */
    public int getListLevel() { return m_listLevel; }

    /** Returns the start value of the current numbering level, 1 when not numbered. */
    public int getListStart() {
        // Only a numbered paragraph with level properties at m_listLevel has a start other than 1;
        // that level's getLevel value is what gets returned as the start.
        if (isNumbered()) {
            TextStyleProperties owner = getNumberingLevel();
            if (owner != null) {
                return owner.getLevel();
            }
        }
        return 1;
    }

    public TextStyleProperties getNumberingLevel() {
        ParagraphStyle npc = getNumbering();
        // Returns null when no numbering resolves; getNumberingRunProps then returns null too.
        return npc != null ? npc.getBulletPropertiesAt(m_listLevel) : null;
    }

    public TextStyleProperties getOwnNumberingLevel() {
        // Unlike getNumberingLevel, this writes to this node: ensureNumbering gives the paragraph
        // its own numbering and sets flag 4, then the level's properties are created when absent,
        // so inherited numbering is no longer consulted.
        return ensureNumbering().ensureBulletProperties(m_listLevel);
    }

    public TabStopList2 getNumberingRunProps() {
        TextStyleProperties level = getNumberingLevel();
        return level != null ? level.getBulletInfo() : null;
    }

    /** Returns the starting indentation for the current level. */
    public double getStartIndent() {
        // The value comes from the four-argument readIndent path: this node's spacing
        // space-before, then the numbering's bullet size at this level, then the resolver chain.
        // When none of them yields a value the result is 0.
        DoubleHolder result = new DoubleHolder();
        if (!readEffectiveIndent(result)) result.setValue(0.0);
        return result.getValue();
    }

    public FormatEnums.AlignmentType getJustification() {
        TextEnums.AlignmentHolder result = new TextEnums.AlignmentHolder();
        // readAlignment only finds a value when some numbering resolves, so a paragraph without
        // numbering reports left. A level aligned Tx_ALIGNJustify comes out as _na_both.
        boolean saved = evaluate(true);
        if (!readAlignment(result)) result.setAlignment(TextEnums.TextAlignment.Tx_ALIGNLeft);
        evaluate(saved);
        return toAlignmentType(result.getAlignment());
    }

    /** The numbering level keeps its alignment as a text alignment; a paragraph answers it as a justification. */
    static FormatEnums.AlignmentType toAlignmentType(TextEnums.TextAlignment alignment) {
        // A null alignment and any constant without a case map to left, so the result is never
        // null.
        if (alignment == null) return FormatEnums.AlignmentType._na_left;
        switch (alignment) {
            case Tx_ALIGNCenter: return FormatEnums.AlignmentType._na_center;
            case Tx_ALIGNRight: return FormatEnums.AlignmentType._na_right;
            case Tx_ALIGNJustify: return FormatEnums.AlignmentType._na_both;
            case Tx_ALIGNDistributed: return FormatEnums.AlignmentType._na_distribute;
            case Tx_ALIGNThaiDistributed: return FormatEnums.AlignmentType._na_thaiDistribute;
            case Tx_ALIGNJustifyLow: return FormatEnums.AlignmentType._na_lowKashida;
            default: return FormatEnums.AlignmentType._na_left;
        }
    }

    /** Returns the ending indentation for the current level. */
    public double getEndIndent() {
        DoubleHolder result = new DoubleHolder();
        // The value comes from computeIndent: the local m_indent under flag 2, then the
        // numbering's bullet scale at this level, then the resolver chain, with 0 when all miss.
        if (!computeEffectiveIndent(result)) result.setValue(0.0);
        return result.getValue();
    }

    /** Returns the effective numbering suffix, a tab when none is found. */
    public DocFormatTypes.NumberingSuffix getTabType() {
        // Asks the resolved numbering for the suffix at this level and climbs the chain only when
        // a numbering exists, so a paragraph without numbering gets _ns_tab.
        DocFormatTypes.NumberingSuffixHolder result = new DocFormatTypes.NumberingSuffixHolder();
        boolean saved = evaluate(true);
        if (!readSuffix(result)) result.setValue(DocFormatTypes.NumberingSuffix._ns_tab);
        evaluate(saved);
        return result.getValue();
    }

    /** Clears the spacing override. */
    public void clearBorder() {
        // The bit is cleared before the release, so lookups stop seeing a local spacing even while
        // the object is still being released.
        flags &= ~0x40;
        if (m_border != null) {
            m_border.release();
            m_border = null;
        }
    }

    /** Clears the indentation override. */
    public void clearIndent() {
        flags &= ~2;
        m_indent = 0.0;
    }

    // ---------------------------------------------------------------
    // ParagraphStyle
    // ---------------------------------------------------------------

    public ParagraphStyle getNumbering() {
        // Resolves numbering through findNumbering: the local one when flag 4 is set, even if
        // null, otherwise the first one found among the parents.
        boolean saved = evaluate(true);
        ParagraphStyle result = findNumbering(true);
        evaluate(saved);
        return result;
    }

    // ---------------------------------------------------------------
    // Local property creation
    // ---------------------------------------------------------------

    public ParagraphSpacing ensureBorder() {
        // When a spacing already exists, it is returned without touching the flags. A new one is
        // created with this node as owner and marked set at once.
        if (m_border == null) {
            flags |= 0x40;
            m_border = new ParagraphSpacing(this);
        }
        return m_border;
    }

    /** Returns the local tab stop list, creating an empty one if needed. */
    public TabStopList2 ensureTabs() {
        if (m_tabs == null) {
            flags |= 0x20;
            m_tabs = new TabStopList2(this);
        }
        return m_tabs;
    }

    public LineSpacingAtom ensureLineSpacing() {
        if (m_lineSpacing == null) {
            flags |= 0x10;
            m_lineSpacing = new LineSpacingAtom(this);
        }
        return m_lineSpacing;
    }

    /**
     * Returns the effective tab stop list stored on this paragraph.
     * If none is stored, a copy of the resolved tabs (or a new empty
     * list) is created and kept.
     */
    public TabStopList2 ensureEffectiveTabs() {
        // getEffectiveTabsRaw runs the chain lookup here because m_effectiveTabs is still null.
        // Its result may belong to this node or an ancestor, so getNested of it is kept and
        // re-pointed at this node via setOperand. Flag 0x20 is set as well, the same bit m_tabs
        // uses.
        if (m_effectiveTabs == null) {
            flags |= 0x20;
            TabStopList2 effectiveTabs = getEffectiveTabsRaw();
            if (effectiveTabs == null) {
                m_effectiveTabs = new TabStopList2(this);
            } else {
                m_effectiveTabs = (TabStopList2) effectiveTabs.getNested();
                ((NestedTokenPtg) m_effectiveTabs).setOperand(this);
            }
        }
        return m_effectiveTabs;
    }

    public PairNode ensureShading() {
        if (m_shading == null) {
            flags |= 0x100;
            m_shading = new PairNode(this);
        }
        return m_shading;
    }

    /**
     * createNumbering returns null in this class, yet flag 4 is set anyway. findNumbering then
     * stops at this node with m_numbering, so inherited numbering is hidden.
     */
    public ParagraphStyle ensureNumbering() {
        if (m_numbering == null) {
            flags |= 4;
            m_numbering = createNumbering();
        }
        return m_numbering;
    }

    public ParagraphSpacing getBorderRaw() { return m_border; }
    public double getIndentRaw() { return m_indent; }
    public LineSpacingAtom getLineSpacingRaw() { return m_lineSpacing; }
    public PresentationTypes.TextAlignment getAlignmentRaw() { return m_alignment; }
    public TabStopList2 getTabsRaw() { return m_tabs; }

    /**
     * Returns the paragraph of the owner's parent item, if the owner is a ScoreItem.
     */
    public Paragraph2 getParentParagraph() {
        // Only an owner that is a ScoreItem has a parent to ask; any other owner, or a ScoreItem
        // without a parent, gives null.
        RefCounted rc = getOperand();
        if (rc instanceof ScoreItem) {
            ScoreItem parent = ((ScoreItem) rc).getParent();
            if (parent != null) {
                return parent.findParagraphProps();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------
    // Numbering helpers
    // ---------------------------------------------------------------

    public TextString getStyleName() {
        // Prefers the style held as this node's right operand. Without one, and only when the
        // owner is a ScoreItem with a staff, it takes the left operand of the paragraph properties
        // found in that document's store; null when nothing is found.
        Style style = getRightOperand();
        if (style == null) {
            RefCounted rc = getOperand();
            if (rc instanceof ScoreItem) {
                TextDocument doc = ((ScoreItem) rc).getStaff();
                if (doc != null) {
                    Paragraph2 paragraph2 = doc.getStore().findParagraphProps();
                    if (paragraph2 != null) {
                        style = paragraph2.getLeftOperand();
                    }
                }
            }
        }
        return style != null ? style.getName() : null;
    }

    // ---------------------------------------------------------------
    // Effective property lookups
    // ---------------------------------------------------------------

    public ParagraphSpacing getEffectiveBorder() {
        // The effective spacing, line spacing and shading getters all follow the same pattern:
        // evaluate(true) around a find call that starts a fresh resolver chain at this node.
        boolean saved = evaluate(true);
        ParagraphSpacing result = findBorder(true);
        evaluate(saved);
        return result;
    }

    public LineSpacingAtom getEffectiveLineSpacing() {
        boolean saved = evaluate(true);
        LineSpacingAtom result = findLineSpacing(true);
        evaluate(saved);
        return result;
    }

    public TabStopList2 getEffectiveTabsRaw() {
        // A stored effective list wins outright. Otherwise findTabs merges this node's tabs with
        // the whole chain, and evaluate is switched only around that walk.
        TabStopList2 resultTabs = m_effectiveTabs;
        if (resultTabs == null) {
            boolean saved = evaluate(true);
            resultTabs = findTabs(true);
            evaluate(saved);
        }
        return resultTabs;
    }

    public PairNode getEffectiveShading() {
        boolean saved = evaluate(true);
        PairNode result = findShading(true);
        evaluate(saved);
        return result;
    }

    /**
     * Returns the effective start indent: the list indent when numbered,
     * otherwise the value of the effective spacing, or 0.
     */
    public double getEffectiveIndent() {
        // A numbered paragraph takes getStartIndent, which itself looks at spacing first.
        // Otherwise the resolved spacing's space-before is used, with 0 when no spacing resolves
        // anywhere.
        double effective;
        if (isNumbered()) {
            effective = getStartIndent();
        } else {
            ParagraphSpacing border = getEffectiveBorder();
            if (border == null) {
                effective = 0.0;
            } else {
                effective = border.getSpaceBeforeInherited();
            }
        }
        return effective;
    }

    public double getEffectiveEndIndent() {
        double retVal;
        // When not numbered, the two-argument readIndent finds the local m_indent or the first one
        // up the chain. The holder starts at 0, so a miss yields 0.
        if (isNumbered()) {
            retVal = getEndIndent();
        } else {
            DoubleHolder val = new DoubleHolder(0.0);
            readIndent(val);
            retVal = val.getValue();
        }
        return retVal;
    }

    public FormatEnums.ParagraphListType getListType() {
        FormatEnums.ParagraphListType plt = FormatEnums.ParagraphListType._pls_none;
        boolean saved = evaluate(true);
        ParagraphStyle npc = getNumbering();
        // Only a resolved numbering that reports getBulleted supplies a type, read for this
        // paragraph's m_listLevel; everything else is _pls_none.
        FormatEnums.ParagraphListType result = npc != null && npc.getBulleted()
                ? npc.getBulletTypeAt(m_listLevel) : plt;
        evaluate(saved);
        return result;
    }

    @Override
    public int getSize(DocumentState score2) {
        // Must count exactly what writeTo emits, in the same order. With no spacing, line spacing,
        // numbering, tabs or shading, this node adds 1+8+1+4+4+1+1+1 = 21 bytes to the superclass
        // size.
        int count = super.getSize(score2);

        // spacing
        ++count; // flag byte
        if (m_border != null) {
            count += m_border.getSize(score2);
        }

        // indent double
        count += 8;

        // line spacing atom
        ++count; // flag byte
        if (m_lineSpacing != null) {
            count += m_lineSpacing.getSize(score2);
        }

        // alignment enum
        count += 4;

        // numbering
        count += 4; // list level (int)
        ++count;   // hasNumbering byte
        if (m_numbering != null) {
            count += ((NestedTokenPtg) m_numbering).getSize(score2);
        }

        // tab stops
        TabStopList2 tabsSize = getEffectiveTabsRaw();
        ++count; // hasEffectiveTabs byte
        if (tabsSize != null) {
            count += tabsSize.getSize(score2);
        }

        // shading
        PairNode shadingSize = m_shading;
        ++count; // hasShading byte
        if (shadingSize != null) {
            count += shadingSize.size();
        }

        return count;
    }

    /**
     * The flag goes straight to StyleResolver. The lookups pass their own first-call flag here and
     * pass false when they recurse into parents.
     */
    public StyleResolver createResolver(boolean param2) {
        return new StyleResolver(this, param2);
    }

    /**
     * Set the list nesting level on this node.
     *
     * Clamps the level and passes it on to the effective numbering.
     */
    public void setListLevel(int level) {
        // The level is stored and marked set, then pushed as the bullet index into the resolved
        // numbering. That numbering may belong to an ancestor style, not to this node.
        int listLevel = MathUtil.clampNonNegative(level, 8);
        flags |= 8;
        m_listLevel = listLevel;
        ParagraphStyle style = getNumbering();
        if (style != null) {
            style.setBulletIndex(listLevel);
        }
    }

    /**
     * Does nothing; applyListType is the call that changes the numbering's type.
     */
    public void setListType(FormatEnums.ParagraphListType type) {}

    @Override
    public void copyTo(NestedTokenPtg param2) {
        // Each property goes to the copy only when its bit is set here; the superclass copyTo runs
        // first. Copied sub-objects get their owner re-pointed so the copy does not reference this
        // node.
        super.copyTo(param2);
        Paragraph2 copy = (Paragraph2) param2;
        if ((flags & 0x40) != 0) {
            copy.m_border = (ParagraphSpacing) m_border.getNested();
            ((NestedTokenPtg) copy.m_border).setOperand(copy);
        }
        if ((flags & 2) != 0) {
            copy.m_indent = m_indent;
        }
        if ((flags & 0x10) != 0) {
            copy.m_lineSpacing = (LineSpacingAtom) m_lineSpacing.getNested();
            ((NestedTokenPtg) copy.m_lineSpacing).setOperand(copy);
        }
        if ((flags & 1) != 0) {
            copy.m_alignment = m_alignment;
        }
        // Numbering is copied whenever present, whatever flag 4 says. Its operand is param2, which
        // is the same object as copy.
        ParagraphStyle npc = m_numbering;
        if (npc != null) {
            copy.m_numbering = (ParagraphStyle) npc.getNested();
            ((NestedTokenPtg) copy.m_numbering).setOperand(param2);
        }
        if ((flags & 8) != 0) {
            copy.m_listLevel = m_listLevel;
        }
        // Both tab lists hang on bit 0x20, and either one may be absent while the bit is set.
        if ((flags & 0x20) != 0) {
            TabStopList2 tabs = m_tabs;
            if (tabs != null) {
                copy.m_tabs = (TabStopList2) tabs.getNested();
                ((NestedTokenPtg) copy.m_tabs).setOperand(copy);
            }
            tabs = m_effectiveTabs;
            if (tabs != null) {
                copy.m_effectiveTabs = (TabStopList2) tabs.getNested();
                ((NestedTokenPtg) copy.m_effectiveTabs).setOperand(copy);
            }
        }
        if ((flags & 0x100) != 0) {
            copy.m_shading = (PairNode) m_shading.copy();
            copy.m_shading.setTarget(copy);
        }
    }

    public void setNumbering(ParagraphStyle numbering) {
        // The bit is set even when the argument is null or already held. A null argument therefore
        // blocks inheritance, because findNumbering returns m_numbering as soon as flag 4 is on.
        flags |= 4;
        if (numbering != m_numbering) {
            if (m_numbering != null) {
                m_numbering.release();
                m_numbering = null;
            }
            // retain gives this node its own reference to the new numbering, and its operand is
            // then re-pointed at this node.
            m_numbering = (ParagraphStyle) ((numbering != null) ? numbering.retain() : null);
            if (m_numbering != null) {
                ((NestedTokenPtg) m_numbering).setOperand(this);
            }
        }
    }

    public void setAlignment(PresentationTypes.TextAlignment align) {
        flags |= 1;
        m_alignment = align;
    }

    /**
     * Copy formatting from another Paragraph2.
     *
     * Copies the properties that are set on the source (all of them when
     * ignoreFlags is true): numbering, list level, alignment, spacing,
     * indent and line spacing. A null source resets this paragraph.
     */
    public void copyFrom(Paragraph2 src, boolean ignoreFlags) {
        // With a source, each property is taken when the source sets it, or always for some
        // properties when ignoreFlags is true. List level and indent still follow the source bits
        // only, and line spacing is the last step. A null source resets everything.
        if (src != null) {
            // These are the source's bits. This local hides the field, so this node's own bits are
            // reached through the setters and getFlags below.
            int flags = src.getFlags();

            // Copy numbering
            boolean hasNumbering = ignoreFlags || (flags & 4) != 0;
            if (hasNumbering) {
                // getNumbering resolves through the source's chain, so inherited numbering becomes
                // a local numbering on this node.
                ParagraphStyle npc = src.getNumbering();
                if (npc != null) {
                    ParagraphStyle copy = (ParagraphStyle) npc.getNested();
                    // setNumbering retains its argument, so the reference that came with the
                    // nested copy is released right after.
                    setNumbering(copy);
                    if (copy != null) {
                        copy.release();
                    }
                    // A source list type of _pls_none selects the style named Normal, and any
                    // other type selects List Paragraph. The style is applied only when this node
                    // is linked to a document.
                    TextString styleName = (src.getListType() == FormatEnums.ParagraphListType._pls_none)
                            ? new TextString("Normal")
                            : new TextString("List Paragraph");
                    TextDocument doc = getLinked();
                    if (doc != null) {
                        setRightOperand(doc.getStyleFor(styleName));
                    }
                }
            }

            // Copy list level
            boolean copyListLevel = (flags & 8) != 0;
            if (copyListLevel) {
                setListLevel(src.getListLevel());
            }

            // When changing list level, clear indentation override
            if (copyListLevel) {
                // A new list level makes the old indent overrides stale. The 0x40 test uses this
                // node's bits, so getEffectiveBorder returns the local m_border and its
                // space-before is reset.
                clearIndent();
                if ((getFlags() & 0x40) != 0) {
                    ParagraphSpacing border = getEffectiveBorder();
                    border.resetSpaceBefore();
                }
            }

            // Copy alignment
            if (ignoreFlags || (flags & 1) != 0) {
                // The holder is seeded with the source's raw alignment. With ignoreFlags the ||
                // skips readAlignmentSetting, so that raw value is applied even when the source
                // never set one.
                PresentationTypes.AlignmentSetting alignVal =
                        new PresentationTypes.AlignmentSetting(src.getAlignmentRaw());
                boolean gotAlignment = ignoreFlags || src.readAlignmentSetting(alignVal);
                if (gotAlignment) {
                    setAlignment(alignVal.getAlignment());
                }
            }

            // Copy paragraph spacing
            ParagraphSpacing srcBorder = src.getBorderRaw();
            if (srcBorder != null) {
                ParagraphSpacing dstBorder = ensureBorder();
                int borderFlags = srcBorder.getFlags();

                if ((borderFlags & 0x10) != 0) {
                    dstBorder.resetSpaceBefore();
                } else if ((borderFlags & 1) != 0) {
                    dstBorder.setSpaceBefore(srcBorder.getSpaceBeforeInherited());
                } else if (ignoreFlags) {
                    dstBorder.resetSpaceBefore();
                }

                if ((borderFlags & 2) != 0) {
                    dstBorder.setSpaceAfter(srcBorder.getSpaceAfterInherited());
                } else if (ignoreFlags) {
                    dstBorder.resetSpaceAfter();
                }

                if ((borderFlags & 4) != 0) {
                    dstBorder.setLineSpacingPoints(srcBorder.getLineSpacingInPoints());
                } else if (ignoreFlags) {
                    dstBorder.resetLineSpacing();
                }

                if ((borderFlags & 8) != 0) {
                    dstBorder.setIndentPoints(srcBorder.getIndentInPoints());
                } else if (ignoreFlags) {
                    dstBorder.resetIndent();
                }
            } else if (ignoreFlags) {
                clearBorder();
            }

            // Copy indentation
            if ((flags & 2) != 0) {
                DoubleHolder indentVal = new DoubleHolder(src.getIndentRaw());
                boolean gotIndent = ignoreFlags || src.readIndent(indentVal);
                if (gotIndent) {
                    setIndent(indentVal.getValue());
                }
            } else if (ignoreFlags) {
                clearIndent();
            }

            // Copy line spacing
            if (ignoreFlags || (flags & 0x10) != 0) {
                LineSpacingAtom srcLs = src.getLineSpacingRaw();
                LineSpacingAtom dstLs = ensureLineSpacing();

                double multiplier, reduction;
                if ((flags & 0x10) != 0) {
                    // A multiplier copies the effective spacing and reduction. Exact and at-least
                    // copy the raw spacing through setSpacing, with true for exact, and return at
                    // once; that ends copyFrom, so any step added after this one would be skipped
                    // for those types. Other types change nothing.
                    switch (srcLs.getLineSpacingType()) {
                        case _line_spacing_multiplier:
                            multiplier = srcLs.getEffectiveSpacing();
                            reduction = srcLs.getReduction();
                            break;
                        case _line_spacing_exact:
                            multiplier = srcLs.getSpacingRaw();
                            dstLs.setSpacing(multiplier, true);
                            return;
                        case _line_spacing_at_least:
                            multiplier = srcLs.getSpacingRaw();
                            dstLs.setSpacing(multiplier, false);
                            return;
                        default:
                            return;
                    }
                } else {
                    multiplier = 1.0;
                    reduction = 0.0;
                }
                dstLs.setMultiplier(multiplier, reduction);
            }
        } else {
            // A null source clears every local property and all flag bits through reset.
            reset();
        }
    }

    /**
     * Set the tab stops on this paragraph node.
     *
     * Without useDefaultTabs the given list is copied as is. Otherwise the
     * tabs are compared with those resolved from the style chain: when they
     * match, the local override is dropped, else a merged list is stored.
     * The cached effective tabs are always released.
     */
    public void setTabs(TabStopList2 tabs, boolean useDefaultTabs) {
        // Without defaults, the bit follows whether a list was given, and the stored list is
        // getNested of the argument.
        if (!useDefaultTabs) {
            if (m_tabs != null) {
                m_tabs.release();
                m_tabs = null;
            }
            if (tabs == null) {
                flags &= ~0x20;
            } else {
                flags |= 0x20;
                m_tabs = (TabStopList2) tabs.getNested();
            }
        } else {

            // Only the first node the resolver yields is compared. If its effective tabs equal the
            // given ones, or both are null, the local override is dropped. Otherwise
            // TabStopList2.merge of the given and inherited tabs, owned by this node, is stored.
            StyleResolver resolver = new StyleResolver(this, true);
            Paragraph2 resolved = resolver.resolve();
            resolver.release();
            TabStopList2 nodeTabs = resolved != null ? resolved.getEffectiveTabsRaw() : null;

            // Check if the given tabs match the inherited effective tabs
            boolean tabsMatch = (tabs == null && nodeTabs == null);
            if (!tabsMatch && tabs != null && nodeTabs != null) {
                tabsMatch = tabs.sameAs(nodeTabs);
            }

            if (tabsMatch) {
                flags &= ~0x20;
                if (m_tabs != null) { m_tabs.release(); m_tabs = null; }
            } else {
                flags |= 0x20;
                if (m_tabs != null) { m_tabs.release(); m_tabs = null; }
                TabStopList2 newTabs = TabStopList2.merge(tabs, nodeTabs, this);
                m_tabs = newTabs;
            }
        }
        // In both branches the stored effective list is dropped, so the next getEffectiveTabsRaw
        // rebuilds it from the new local tabs.
        if (m_effectiveTabs != null) {
            m_effectiveTabs.release();
            m_effectiveTabs = null;
        }
    }

    @Override
    public void readFrom(byte[] data, IntHolder offset, DocumentState version) {
        // After the superclass data, the order is: spacing presence byte and body, 8-byte indent,
        // line spacing byte and body, alignment int, level int, numbering byte and body, tabs byte
        // and body, shading byte and children. Any nonzero presence byte means a body follows.
        super.readFrom(data, offset, version);
        boolean hasBorder = data[offset.getValue()] != 0;
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (hasBorder) {
            m_border = new ParagraphSpacing(this);
            m_border.readFrom(data, offset, version);
        }
        // The indent is an IEEE double in little-endian order.
        double indentVal = ByteBuffer.wrap(data, offset.getValue(), 8)
                .order(ByteOrder.LITTLE_ENDIAN).getDouble();
        m_indent = indentVal;
        if (offset != null) offset.setValue(offset.getValue() + 8);
        boolean hasLs = data[offset.getValue()] != 0;
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (hasLs) {
            m_lineSpacing = new LineSpacingAtom(this);
            m_lineSpacing.readFrom(data, offset, version);
        }
        int align = PresentationTypes.TextAlignment._ta_left.getValue();
        // A 4-byte little-endian int, low byte first; bytes 03 00 00 00 give 3, which fromValue
        // maps to an alignment.
        align = (data[offset.getValue()] & 0xFF)
            + ((data[offset.getValue() + 1] & 0xFF) << 8)
            + ((data[offset.getValue() + 2] & 0xFF) << 16)
            + ((data[offset.getValue() + 3] & 0xFF) << 24);
        if (offset != null) offset.setValue(offset.getValue() + 4);
        PresentationTypes.TextAlignment align2 = PresentationTypes.TextAlignment.fromValue(align);
        m_alignment = align2;
        // The list level uses the same little-endian encoding and the same clamp as setListLevel.
        align = (data[offset.getValue()] & 0xFF)
                + ((data[offset.getValue() + 1] & 0xFF) << 8)
                + ((data[offset.getValue() + 2] & 0xFF) << 16)
                + ((data[offset.getValue() + 3] & 0xFF) << 24);
        if (offset != null) offset.setValue(offset.getValue() + 4);
        m_listLevel = MathUtil.clampNonNegative(align, 8);
        boolean hasNum = data[offset.getValue()] != 0;
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (hasNum) {
            m_numbering = createNumbering();
            m_numbering.readFrom(data, offset, version);
        }
        boolean hasTabs = data[offset.getValue()] != 0;
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (hasTabs) {
            // ensureEffectiveTabs sets bit 0x20. When no list is stored yet, it first resolves the
            // chain and keeps getNested of the result, and readFrom then fills that list.
            ensureEffectiveTabs().readFrom(data, offset, version);
        }
        boolean hasShading = data[offset.getValue()] != 0;
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (hasShading) {
            // ensureShading sets bit 0x100 and returns the field itself, so this assignment
            // changes nothing; the children are read straight into it.
            this.m_shading = ensureShading();
            m_shading.readChildren(data, offset);
        }
    }

    @Override
    public void writeTo(byte[] data, IntHolder offset, DocumentState version) {
        super.writeTo(data, offset, version);
        // Mirrors readFrom byte for byte. For example, a paragraph holding only an indent writes
        // 0, eight indent bytes, 0, alignment, level and three more presence bytes.
        int pos = offset.getValue();
        data[pos] = (byte) (m_border != null ? 1 : 0);
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (m_border != null) {
            m_border.writeTo(data, offset, version);
        }
        ByteBuffer.wrap(data, offset.getValue(), 8)
                .order(ByteOrder.LITTLE_ENDIAN).putDouble(m_indent);
        if (offset != null) offset.setValue(offset.getValue() + 8);
        data[offset.getValue()] = (byte) (m_lineSpacing != null ? 1 : 0);
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (m_lineSpacing != null) {
            m_lineSpacing.writeTo(data, offset, version);
        }
        // Alignment and level are written low byte first, matching the decoding in readFrom.
        data[offset.getValue()] = (byte) (m_alignment.getValue() & 0xFF);
        data[offset.getValue() + 1] = (byte) ((m_alignment.getValue() & 0xFF00) >>> 8);
        data[offset.getValue() + 2] = (byte) ((m_alignment.getValue() & 0xFF0000) >>> 16);
        data[offset.getValue() + 3] = (byte) ((m_alignment.getValue() & 0xFF000000) >>> 24);
        if (offset != null) offset.setValue(offset.getValue() + 4);
        data[offset.getValue()] = (byte) (m_listLevel & 0xFF);
        data[offset.getValue() + 1] = (byte) ((m_listLevel & 0xFF00) >>> 8);
        data[offset.getValue() + 2] = (byte) ((m_listLevel & 0xFF0000) >>> 16);
        data[offset.getValue() + 3] = (byte) ((m_listLevel & 0xFF000000) >>> 24);
        if (offset != null) offset.setValue(offset.getValue() + 4);
        data[offset.getValue()] = (byte) (m_numbering != null ? 1 : 0);
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (m_numbering != null) {
            m_numbering.writeTo(data, offset, version);
        }
        // The written list is whatever getEffectiveTabsRaw returns, possibly one merged from
        // ancestors, and readFrom restores it as this node's stored effective tabs.
        TabStopList2 tabs = getEffectiveTabsRaw();
        data[offset.getValue()] = (byte) (tabs != null ? 1 : 0);
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (tabs != null) {
            tabs.writeTo(data, offset, version);
        }
        data[offset.getValue()] = (byte) (m_shading != null ? 1 : 0);
        if (offset != null) offset.setValue(offset.getValue() + 1);
        if (m_shading != null) {
            m_shading.writeChildren(data, offset);
        }
    }

    /**
     * Answers true for any argument, null included.
     */
    public boolean isCompatibleWith(Paragraph2 param1) { return true; }

    @Override
    public NestedTokenPtg getNested() {
        // newInstance gives a blank node with the same owner, and copyTo fills in whatever is set
        // here.
        Paragraph2 copy = newInstance();
        copyTo(copy);
        return copy;
    }

    /**
     * Both the value and bit 2 are set, so readIndent and computeIndent stop at this node from now
     * on.
     */
    public void setIndent(double indent) {
        flags |= 2;
        m_indent = indent;
    }

    public boolean readIndent(DoubleHolder value) {
        return readIndent(value, true);
    }

    /**
     * Reads the local indent, or the first indent found through the resolver chain.
     *
     * @return true if an indent was found
     */
    public boolean readIndent(DoubleHolder value, boolean recursive) {
        // When bit 2 is set, m_indent is returned with true. Otherwise parents from the resolver
        // are asked in turn until one answers. For example, if this node and its parent lack the
        // bit and the grandparent holds 36, the holder gets 36 and the result is true.
        boolean result = true;
        boolean saved = evaluate(true);
        if ((flags & 2) == 0)
        {
            StyleResolver resolver = createResolver(recursive);
            result = false;
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.readIndent(value, false);
            } while (!result);
            resolver.release();
        }
        else if (value != null)
        {
            value.setValue(m_indent);
        }

        evaluate(saved);
        return result;
    }

    /**
     * Reads the effective list indent.
     * Checks: spacing -> numbering level -> resolver chain.
     */
    public boolean readIndent(DoubleHolder value, boolean recursive,
                                   BooleanHolder overrideApplied) {
        return readIndent(value, recursive, overrideApplied, true);
    }

    public boolean readIndent(DoubleHolder value, boolean recursive,
                                   BooleanHolder overrideApplied,
                                   boolean isFirstCall) {
        // overrideApplied ends up true only when this node answers by itself; a hit up the chain
        // returns early and leaves it false. Parents are called with recursive true and
        // isFirstCall false, so their spacing and numbering are checked too. No evaluate switch is
        // made here.
        boolean result = false;
        if (overrideApplied != null)
        {
            overrideApplied.setValue(false);
        }
        // 1. Spacing with its first value set
        if (recursive && (flags & 0x40) != 0)
        {
            if ((m_border.getFlags() & 1) != 0)
            {
                if (value != null)
                    value.setValue(m_border.getSpaceBeforeInherited());
                result = true;
            }
        }

        // 2. Numbering level
        if (!result && recursive)
        {
            ParagraphStyle npc = getNumbering();
            if (npc != null && npc.readBulletSize(m_listLevel, value))
            {
                result = true;
            }
        }

        // 3. Resolver chain
        if (!result)
        {
            StyleResolver resolver = createResolver(isFirstCall);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                // Each parent gets a fresh holder, so its own override report is discarded.
                result = parent.readIndent(value, true, new BooleanHolder(false), false);
            } while (!result);
            resolver.release();
            return result;
        }
        else if (overrideApplied != null)
        {
            overrideApplied.setValue(true);
        }

        return result;
    }

    /**
     * Reads the effective list indent without override tracking.
     */
    public boolean readEffectiveIndent(DoubleHolder value) {
        // getStartIndent uses this through this method, with spacing, bullet size and chain in
        // that order.
        return readIndent(value, true, new BooleanHolder(false));
    }

    /**
     * Reads the indent from this paragraph, its numbering level or the resolver chain.
     */
    public boolean computeIndent(DoubleHolder value,
                                   boolean recursive,
                                   BooleanHolder overrideApplied) {
        return computeIndent(value, recursive, overrideApplied, true);
    }

    public boolean computeIndent(DoubleHolder value,
                                   boolean recursive,
                                   BooleanHolder overrideApplied,
                                   boolean isFirstCall) {
        // The local m_indent under bit 2 wins over the numbering's bullet scale. The chain is
        // walked only when both miss, with one parentOverride holder shared across parents and
        // then ignored.
        boolean result = false;
        if (overrideApplied != null)
        {
            overrideApplied.setValue(false);
        }

        boolean saved = evaluate(true);
        if (recursive && (flags & 2) != 0)
        {
            // Does this node have an explicit indent value?
            if (value != null)
                value.setValue(m_indent);
            result = true;
        }
        else if (recursive)
        {
            // Try the numbering level
            ParagraphStyle npc = getNumbering();
            if (npc != null && npc.readBulletScale(m_listLevel, value))
            {
                result = true;
            }
        }

        // Walk parent chain
        if (!result)
        {
            BooleanHolder parentOverride = new BooleanHolder(false);
            StyleResolver resolver = createResolver(isFirstCall);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.computeIndent(value, true, parentOverride, false);
            } while (!result);
            resolver.release();
        }
        else if (overrideApplied != null)
        {
            overrideApplied.setValue(true);
        }

        evaluate(saved);
        return result;
    }

    /**
     * Reads the indent without override tracking.
     */
    public boolean computeEffectiveIndent(DoubleHolder value) {
        return computeIndent(value, true, new BooleanHolder(false));
    }

    /**
     * Reports the level only for a numbered paragraph. Otherwise it returns false and leaves the
     * holder untouched, even though m_listLevel may be set.
     */
    public boolean readListLevel(IntHolder level) {
        boolean result;
        if (isNumbered()) {
            if (level != null) {
                level.setValue(m_listLevel);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean isMergeable(Paragraph2 param1) { return true; }

    public void applyListType(FormatEnums.ParagraphListType listType)
    {
        // Always changes this node's own numbering, creating it and setting flag 4 if needed,
        // never an inherited one.
        ensureNumbering().setBulletType(listType);
    }

    public boolean sameNumberingAs(Paragraph2 param1) {
        // The two match when neither is numbered, or when both are numbered and their level
        // properties report each other compatible.
        return (this.isNumbered() == param1.isNumbered()) && (!this.isNumbered() ||
                this.getNumberingLevel().isCompatibleWith(param1.getNumberingLevel()));
    }

    public void reset()
    {
        // Clears every bit and drops every sub-object, so all later lookups go to the resolver
        // chain.
        flags = 0;

        if (m_border != null) { m_border.release(); m_border = null; }
        m_indent = 0.0;
        if (m_lineSpacing != null) { m_lineSpacing.release(); m_lineSpacing = null; }
        m_alignment = PresentationTypes.TextAlignment._ta_left;
        if (m_numbering != null) { m_numbering.release(); m_numbering = null; }
        if (m_tabs != null) { m_tabs.release(); m_tabs = null; }
        if (m_effectiveTabs != null) { m_effectiveTabs.release(); m_effectiveTabs = null; }
        if (m_shading != null) { m_shading.release(); m_shading = null; }
        m_listLevel = 0;
    }

    /**
     * Takes the linked document's default scale, and 0.5 when no document is linked.
     */
    public double getDefaultSpacing() {
        double spacing;
        TextDocument doc = getLinked();
        if (doc != null) {
            spacing = doc.getDefaultScale();
        } else {
            spacing = 0.5;
        }
        return spacing;
    }

    /**
     * The check methods all answer false here and never write their holder.
     */
    public boolean checkIndentOverride(BooleanHolder param1) { return false; }
    public boolean checkTabsOverride(BooleanHolder param1) { return false; }
    public boolean checkBorderOverride(BooleanHolder param1) { return false; }
    public boolean checkLineSpacingOverride(BooleanHolder param1) { return false; }
    public boolean checkShadingOverride(BooleanHolder param1) { return false; }
    public ParagraphStyle createNumbering() { return null; }
    public boolean checkNumberingOverride(BooleanHolder param1) { return false; }

    /**
     * The fresh node shares this node's owner; getNested relies on it.
     */
    public Paragraph2 newInstance() { return new Paragraph2(operand); }

    /**
     * Bit 0x40 stops the search at m_border, even when it is null. Without the bit, the first
     * parent that yields a non-null spacing wins.
     */
    public ParagraphSpacing findBorder(boolean param1) {
        ParagraphSpacing result = null;
        if ((flags & 0x40) == 0) {
            StyleResolver resolver = createResolver(param1);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.findBorder(false);
            } while (result == null);
            resolver.release();
            return result;
        }
        result = m_border;
        return result;
    }
    /**
     * Bit 0x10 returns m_lineSpacing directly. Otherwise the parents are searched in order until
     * one yields a non-null line spacing.
     */
    public LineSpacingAtom findLineSpacing(boolean param1) {
        LineSpacingAtom result = null;
        if ((flags & 0x10) == 0) {
            StyleResolver resolver = createResolver(param1);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.findLineSpacing(true);
            } while (result == null);
            resolver.release();
            return result;
        }
        result = m_lineSpacing;
        return result;
    }
    /** Collects the tab stops of this paragraph and the resolver chain into one list. */
    public TabStopList2 findTabs(boolean param1) {
        // Unlike the other find methods, this walks the whole chain and merges. With local list A
        // and parents giving B and then C, the result first points at A; at B, getNested of A is
        // merged with B; at C, the same copy merges C. So neither A nor a parent's list is
        // changed.
        TabStopList2 result = null;
        TabStopList2 copy = null;
        if ((flags & 0x20) != 0)
            result = m_tabs;
        StyleResolver resolver = createResolver(param1);
        do {
            Paragraph2 parent = resolver.resolve();
            if (parent == null)
                break;
            TabStopList2 parentTabs = parent.findTabs(false);
            if (parentTabs != null)
            {
                if (result == null)
                    result = parentTabs;
                else
                {
                    if (copy == null)
                    {
                        copy = (TabStopList2) result.getNested();
                        result = (TabStopList2) copy.asSelf();
                    }
                    copy.mergeFrom(parentTabs);
                }
            }
        } while (true);
        resolver.release();
        return result;
    }
    /**
     * A set bit with a null shading still falls through to the chain, unlike findBorder, which
     * stops at a null local spacing.
     */
    public PairNode findShading(boolean param1) {
        PairNode result = null;
        if ((flags & 0x100) != 0)
        {
            result = m_shading;
        }
        if (result == null)
        {
            StyleResolver resolver = createResolver(param1);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.findShading(false);
            } while (result == null);
            resolver.release();
            return result;
        }
        return result;
    }
    /**
     * Bit 4 returns m_numbering as is, null included. Otherwise the first parent with a non-null
     * numbering wins.
     */
    public ParagraphStyle findNumbering(boolean param1) {
        ParagraphStyle result = null;
        if ((flags & 4) == 0) {
            StyleResolver resolver = createResolver(param1);
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.findNumbering(false);
            } while (result == null);
            resolver.release();
            return result;
        }
        result = m_numbering;
        return result;
    }

    @Override
    public void onDealloc() {
        // Releases the sub-objects only; flags and scalar fields are left as they are.
        if (m_border != null) { m_border.release(); m_border = null; }
        if (m_lineSpacing != null) { m_lineSpacing.release(); m_lineSpacing = null; }
        if (m_numbering != null) { m_numbering.release(); m_numbering = null; }
        if (m_tabs != null) { m_tabs.release(); m_tabs = null; }
        if (m_effectiveTabs != null) { m_effectiveTabs.release(); m_effectiveTabs = null; }
        if (m_shading != null) { m_shading.release(); m_shading = null; }
    }

    // ---------------------------------------------------------------
    // Internal
    // ---------------------------------------------------------------

    public FrameRecord getParagraphStyle() { return null; }
    public BorderPair getFrame() { return null; }

    /**
     * Resets the fields to the same defaults as their initializers. It does not touch flags or
     * release anything, so it is meant for fresh nodes.
     */
    public void initFields() {
        m_border = null;
        m_indent = 0.0;
        m_lineSpacing = null;
        m_alignment = PresentationTypes.TextAlignment._ta_left;
        m_numbering = null;
        m_tabs = null;
        m_effectiveTabs = null;
        m_shading = null;
        m_listLevel = 0;
    }

    public boolean readAlignment(TextEnums.AlignmentHolder pvalue) {
        return readAlignment(pvalue, true);
    }

    public boolean readAlignment(TextEnums.AlignmentHolder pvalue, boolean param2) {
        // Alignment comes from the numbering's level, not from m_alignment. Without any resolved
        // numbering it returns false without walking the chain; with one that has no alignment at
        // this level, parents are asked in turn.
        boolean saved = evaluate(true);
        ParagraphStyle npc = getNumbering();
        boolean result = false;
        if (npc != null) {
            result = npc.readBulletAlignment(m_listLevel, pvalue);
            if (!result)
            {
                StyleResolver resolver = createResolver(param2);

                do {
                    Paragraph2 parent = resolver.resolve();
                    if (parent == null)
                        break;
                    result = parent.readAlignment(pvalue, false);
                } while (!result);
                resolver.release();
            }
        }
        evaluate(saved);
        return result;
    }

    public boolean readSuffix(DocFormatTypes.NumberingSuffixHolder suffix) {
        return readSuffix(suffix, true);
    }

    public boolean readSuffix(DocFormatTypes.NumberingSuffixHolder suffix, boolean recursive) {
        // Same shape as readAlignment: the level's spacing entry supplies the suffix, and the
        // chain is consulted only when a numbering exists but has no value at this level.
        boolean saved = evaluate(true);
        ParagraphStyle npc = getNumbering();
        boolean result = false;
        if (npc != null) {
            result = npc.readBulletSpacing(m_listLevel, suffix);
            if (!result) {
                StyleResolver resolver = createResolver(recursive);

                do {
                    Paragraph2 parent = resolver.resolve();
                    if (parent == null)
                        break;
                    result = parent.readSuffix(suffix, false);
                } while (!result);
                resolver.release();
            }
        }
        evaluate(saved);
        return result;
    }

    public boolean readAlignmentSetting(PresentationTypes.AlignmentSetting value) {
        return readAlignmentSetting(value, true);
    }

    /**
     * Reads the local alignment, or the first alignment found through the resolver chain.
     */
    public boolean readAlignmentSetting(PresentationTypes.AlignmentSetting value, boolean recursive) {
        // This reads m_alignment under bit 1, unlike readAlignment; copyFrom uses it to copy the
        // plain paragraph alignment up the chain.
        boolean result = true;
        boolean saved = evaluate(true);
        if ((flags & 1) == 0) {
            StyleResolver resolver = createResolver(recursive);
            result = false;
            do {
                Paragraph2 parent = resolver.resolve();
                if (parent == null)
                    break;
                result = parent.readAlignmentSetting(value, false);
            } while (!result);
            resolver.release();
        } else if (value != null) {
            value.setAlignment(m_alignment);
        }
        evaluate(saved);
        return result;
    }

    /** The numbering suffix of the paragraph's list level as readSuffix finds it; a tab when none is set. */
    public DocFormatTypes.NumberingSuffix getNumberSuffix() {
        // readSuffix makes its own evaluate switch, so none is needed here, unlike getTabType.
        DocFormatTypes.NumberingSuffixHolder suffix = new DocFormatTypes.NumberingSuffixHolder();
        if (!readSuffix(suffix, true)) {
            return DocFormatTypes.NumberingSuffix._ns_tab;
        }
        return suffix.getValue();
    }

    /** The paragraph's own in-table state, when its kind of properties holds one; false when it holds none. */
    public boolean getBoolValue(BooleanHolder out) { return false; }

    /** Merges the given formatting in as copyFrom does: its set properties (all of them when clear). */
    public void merge(ParagraphFormatting formatting, boolean clear) {
        // Anything that is not a Paragraph2 is ignored without effect.
        if (formatting instanceof Paragraph2) {
            copyFrom((Paragraph2) formatting, clear);
        }
    }
    /** Pagination flags of the paragraph: keep its lines on one page, keep it with the next
     *  paragraph, avoid a single line at a page edge, start it on a new page. */
    public boolean keepLines = false;
    /**
     * These pagination fields sit outside flags, and this class's getSize, readFrom, writeTo,
     * copyTo and reset do not touch them, so they are neither serialized nor copied here.
     */
    public boolean keepNext = false;
    public boolean widowControl = false;
    public boolean pageBreakBefore = false;
}
