/*
 * Holds an editable set of cell-style components and builds an immutable Style from them on
 * demand. Each component is held either as a finished value or as a mutable builder. Setters
 * retain a value and drop its builder, and builder accessors turn the current value into a builder
 * and release the value, so these methods leave at most one of the pair set. Every change calls
 * clearStyle, so buildStyle rebuilds its cached Style on the next request. onDealloc releases
 * whatever is still held.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class MutableCellStyle extends RefCounted {
    /**
     * Cached result of buildStyle; null means it must be rebuilt from the component fields.
     */
    protected Style style;

    /**
     * Finished component values, each paired with a builder field below; when both are present,
     * the getters return the builder.
     */
    protected DateFormat2 numberFormat;
    protected ParagraphFormat3 font;
    protected NumberStyle fill;
    protected QuadStyle border;
    protected PatternStyle alignment;
    protected ToggleProps protection;

    /**
     * Editable counterparts of the value fields; a builder accessor replaces the value with its
     * builder while editing goes on.
     */
    protected NumberFormatBuilder numberFormatBuilder;
    protected ParagraphFormat2 fontBuilder;
    protected CharacterFormat fillBuilder;
    protected BorderSet borderBuilder;
    protected ShapeFormat2 alignmentBuilder;
    protected ProtectionBuilder protectionBuilder;

    /**
     * Both are passed unchanged into every Style that buildStyle creates; setStyle resets them to
     * 0 and -1 when given null.
     */
    protected int flags;
    protected int styleId;

    /**
     * For each component, a held value is retained and shared, a builder is turned into a new
     * value object, and with neither the component is null. The Style stays cached until a setter,
     * a builder accessor or clearStyle drops it, so repeated calls with no edits in between return
     * the same instance.
     */
    public Style buildStyle()
    {
        if (style == null) {
            // retain adds a reference for the new Style, because this object keeps its own
            // reference in numberFormat.
            DateFormat2 currNumberFormat =
                numberFormat != null ? (DateFormat2) numberFormat.retain()
                                  : (numberFormatBuilder != null ? new DateFormat2(numberFormatBuilder) : null);

            ParagraphFormat3 currFont =
                font != null ? (ParagraphFormat3) font.retain()
                                    : (fontBuilder != null ? new ParagraphFormat3(fontBuilder) : null);

            NumberStyle fillRgb =
                fill != null ? (NumberStyle) fill.retain()
                             : (fillBuilder != null ? new NumberStyle(fillBuilder) : null);

            QuadStyle currBorder =
                border != null ? (QuadStyle) border.retain()
                                    : (borderBuilder != null ? new QuadStyle(borderBuilder) : null);

            PatternStyle currAlignment =
                alignment != null ? (PatternStyle) alignment.retain()
                                       : (alignmentBuilder != null ? new PatternStyle(alignmentBuilder) : null);

            // Same value, builder or null choice as for the components above, written as if/else.
            ToggleProps currProtection = null;
            if (protection != null)
                currProtection = (ToggleProps) protection.retain();
            else if (protectionBuilder != null)
                currProtection = new ToggleProps(protectionBuilder);

            style = new Style(styleId,
                                        currNumberFormat,
                                        currFont,
                                        fillRgb,
                                        currBorder,
                                        currAlignment,
                                        currProtection,
                                        flags);
        }

        return style;
    }
    
    public MutableCellStyle()
    {
        // Starts with no components, styleId -1 and flags 0.
        setStyle( (Style)null );
    }

    public MutableCellStyle( Style s )
    {
        setStyle( s );
    }

    public void setStyle( Style s )
    {
        // Any cached Style no longer matches the fields being replaced, so it is forgotten first.
        style = null;

        if( s == null )
        {
            styleId = -1;
            flags = 0;

            numberFormat = null;
            font = null;
            fill = null;

            border = null;
            alignment = null;
            protection = null;
        }
        else
        {
            // The parent index goes to styleId and the xf index to flags; buildStyle passes them
            // back as the first and last Style constructor arguments.
            styleId = s.getParentIndex();
            flags = s.getXfIndex();

            {
                // Each component is wrapped in a new object built from the Style's own, rather
                // than retained.
                DateFormat2 format = s.getNumberFormat();
                numberFormat = format != null ? new DateFormat2(format) : null;
            }
            {
                ParagraphFormat3 cf = s.getAlignment();
                font = cf != null ? new ParagraphFormat3(cf) : null;
            }
            {
                NumberStyle rgb = s.getFont();
                fill = rgb != null ? new NumberStyle(rgb) : null;
            }

            {
                QuadStyle qs = s.getBorder();
                border = qs != null ? new QuadStyle(qs) : null;
            }
            {
                PatternStyle cs = s.getFill();
                alignment = cs != null ? new PatternStyle(cs) : null;
            }
            {
                ToggleProps p = s.getProtection();
                protection = p != null ? new ToggleProps(p) : null;
            }
        }

        // Builders are cleared last because the getters prefer a builder, so one left over from
        // earlier editing would hide the new values.
        numberFormatBuilder = null;
        fontBuilder = null;
        fillBuilder = null;
        borderBuilder = null;
        alignmentBuilder = null;
        protectionBuilder = null;
    }

    /**
     * Releases and forgets the cached Style so the next buildStyle rebuilds it; does nothing when
     * no Style is cached.
     */
    public void clearStyle()
    {
        if( style != null )
        {
            style.release();
            style = null;
        }
    }


    /**
     * Null leaves no number format. Any builder is released afterwards, so getNumberFormat returns
     * the new value.
     */
    public void setNumberFormat( DateFormat2 format )
    {
        // The identity check avoids releasing and then retaining the same object, which could drop
        // its last reference before it is retained again.
        if( format != numberFormat )
        {
            if( numberFormat != null )
            {
                numberFormat.release();
                numberFormat = null;
            }

            numberFormat = format != null ? (DateFormat2) format.retain() : null;
        }

        if( numberFormatBuilder != null )
        {
            numberFormatBuilder.release();
            numberFormatBuilder = null;
        }

        clearStyle();
    }

    /**
     * Returns the builder when one exists, so pending edits are visible before the next
     * buildStyle.
     */
    public DateFormat2 getNumberFormat()
    {
        return numberFormatBuilder != null ? numberFormatBuilder : numberFormat;
    }
    
    /**
     * Creates the builder lazily, seeded from the current number format or default-constructed
     * when there is none, then releases that value so only the builder remains. The cache is
     * cleared even when the builder already existed, since the caller may edit what is returned.
     */
    public NumberFormatBuilder numberFormatBuilder()
    {
        if( numberFormatBuilder == null )
        {
            numberFormatBuilder = numberFormat != null
                ? new NumberFormatBuilder(numberFormat)
                : new NumberFormatBuilder();

            if( numberFormat != null )
            {
                numberFormat.release();
                numberFormat = null;
            }
        }

        clearStyle();
        return numberFormatBuilder;
    }

    /**
     * Builder first, then the plain font value.
     */
    public ParagraphFormat3 getFont()
    {
        return fontBuilder != null ? fontBuilder : font;
    }

    /**
     * Same pattern as setNumberFormat: swap the retained value unless it is the same object, then
     * release any font builder.
     */
    public void setFont( ParagraphFormat3 format )
    {
        if( format != font )
        {
            if( font != null )
            {
                font.release();
                font = null;
            }

            font = format != null ? (ParagraphFormat3) format.retain() : null;
        }

        if( fontBuilder != null )
        {
            fontBuilder.release();
            fontBuilder = null;
        }

        clearStyle();
    }
    
    /**
     * Converts the font value into a builder on first use and releases the value; later calls
     * return the same builder.
     */
    public ParagraphFormat2 fontBuilder()
    {
        if( fontBuilder == null )
        {
            fontBuilder = font != null
                ? new ParagraphFormat2(font)
                : new ParagraphFormat2();

            if( font != null )
            {
                font.release();
                font = null;
            }
        }

        clearStyle();
        return fontBuilder;
    }

    /**
     * Builder first, then the plain fill value.
     */
    public NumberStyle getFill()
    {
        return fillBuilder != null ? fillBuilder : this.fill;
    }

    /**
     * Retains the new fill, releases the old one and any fill builder, and invalidates the cached
     * Style.
     */
    public void setFill( NumberStyle rgb )
    {
        if( rgb != this.fill )
        {
            if( this.fill != null )
            {
                this.fill.release();
                this.fill = null;
            }

            this.fill = rgb != null ? (NumberStyle) rgb.retain() : null;
        }

        if( fillBuilder != null )
        {
            fillBuilder.release();
            fillBuilder = null;
        }

        clearStyle();
    }
    
    /**
     * Lazily seeds a fill builder from the current fill, or creates an empty one, and releases the
     * fill value.
     */
    public CharacterFormat fillBuilder()
    {
        if( this.fillBuilder == null )
        {
            this.fillBuilder = this.fill != null
                ? new CharacterFormat(this.fill)
                : new CharacterFormat();

            if( this.fill != null )
            {
                this.fill.release();
                this.fill = null;
            }
        }

        clearStyle();
        return this.fillBuilder;
    }

    /**
     * Builder first, then the plain border value.
     */
    public QuadStyle getBorder()
    {
        return borderBuilder != null ? borderBuilder : border;
    }

    /**
     * Retains the new border, releases the old one and any border builder, and invalidates the
     * cached Style.
     */
    public void setBorder( QuadStyle qs )
    {
        if( qs != border )
        {
            if( border != null )
            {
                border.release();
                border = null;
            }

            border = qs != null ? (QuadStyle) qs.retain() : null;
        }

        if( borderBuilder != null )
        {
            borderBuilder.release();
            borderBuilder = null;
        }

        clearStyle();
    }

    /**
     * The reverse of setBorder: retains the given builder and releases the plain border value.
     * Null clears both.
     */
    public void setBorderBuilder( BorderSet bs )
    {
        if( bs != borderBuilder )
        {
            if( borderBuilder != null )
            {
                borderBuilder.release();
                borderBuilder = null;
            }

            borderBuilder = bs != null ? (BorderSet) bs.retain() : null;
        }

        if( border != null )
        {
            border.release();
            border = null;
        }

        clearStyle();
    }
    
    /**
     * Lazily seeds a border builder from the current border, or creates an empty one, and releases
     * the border value.
     */
    public BorderSet borderBuilder()
    {
        if( borderBuilder == null )
        {
            borderBuilder = border != null
                ? new BorderSet(border)
                : new BorderSet();

            if( border != null )
            {
                border.release();
                border = null;
            }
        }

        clearStyle();
        return borderBuilder;
    }
    
    /**
     * Builder first, then the plain alignment value.
     */
    public PatternStyle getAlignment()
    {
        return alignmentBuilder != null ? alignmentBuilder : alignment;
    }

    /**
     * Retains the new alignment, releases the old one and any alignment builder, and invalidates
     * the cached Style.
     */
    public void setAlignment( PatternStyle cs )
    {
        if( cs != alignment )
        {
            if( alignment != null )
            {
                alignment.release();
                alignment = null;
            }

            alignment = cs != null ? (PatternStyle) cs.retain() : null;
        }

        if( alignmentBuilder != null )
        {
            alignmentBuilder.release();
            alignmentBuilder = null;
        }

        clearStyle();
    }
    
    /**
     * Lazily seeds an alignment builder from the current alignment, or creates an empty one, and
     * releases the alignment value.
     */
    public ShapeFormat2 alignmentBuilder()
    {
        if( alignmentBuilder == null )
        {
            alignmentBuilder = alignment != null
                ? new ShapeFormat2(alignment)
                : new ShapeFormat2();

            if( alignment != null )
            {
                alignment.release();
                alignment = null;
            }
        }

        clearStyle();
        return alignmentBuilder;
    }

    /**
     * Builder first, then the plain protection value.
     */
    public ToggleProps getProtection()
    {
        return protectionBuilder != null ? protectionBuilder : protection;
    }

    /**
     * Retains the new protection, releases the old one and any protection builder, and invalidates
     * the cached Style.
     */
    public void setProtection( ToggleProps p )
    {
        if( p != protection )
        {
            if( protection != null )
            {
                protection.release();
                protection = null;
            }

            protection = p != null ? (ToggleProps) p.retain() : null;
        }

        if( protectionBuilder != null )
        {
            protectionBuilder.release();
            protectionBuilder = null;
        }

        clearStyle();
    }

    /**
     * Compares components through the getters, so builders count, and skips the remaining checks
     * after the first difference. Two nulls match, one null does not, and otherwise the
     * component's own comparison decides. styleId and flags are not compared.
     */
    public boolean matches( Style cs )
    {
        boolean match = true;

        DateFormat2 ncf1 = getNumberFormat();
        DateFormat2 ncf2 = cs.getNumberFormat();
        if( (ncf1 != null) != (ncf2 != null) )
            match = false;
        else if( ncf1 != null )
            match = ncf1.isSameAs( ncf2 );

        if( match )
        {
            ParagraphFormat3 cf1 = getFont(), cf2 = cs.getAlignment();
            if( (cf1 != null) != (cf2 != null) )
                match = false;
            else if( cf1 != null )
                match = cf1.sameAs(cf2);
        }

        if( match )
        {
            NumberStyle rgb1 = getFill(), rgb2 = cs.getFont();
            if( (rgb1 != null) != (rgb2 != null) )
                match = false;
            else if( rgb1 != null )
                match = rgb1.isSameAs(rgb2);
        }

        if( match )
        {
            QuadStyle qs1 = getBorder(), qs2 = cs.getBorder();
            // A null border and an empty one count as equal. For example, with no border here and
            // an empty QuadStyle in cs, both flags are true and match stays true.
            boolean empty1 = qs1 == null || qs1.isEmpty();
            boolean empty2 = qs2 == null || qs2.isEmpty();

            if( empty1 != empty2 )
                match = false;
            else if( !empty1 )
                match = qs1.sameAs(qs2);
        }

        if( match )
        {
            PatternStyle cs1 = getAlignment(), cs2 = cs.getFill();
            if( (cs1 != null) != (cs2 != null) )
                match = false;
            else if( cs1 != null )
                match = cs1.isSameAs(cs2);
        }

        if( match )
        {
            ToggleProps p1 = getProtection(), p2 = cs.getProtection();

            if( (p1 != null) != (p2 != null) )
                match = false;
            else if( p1 != null )
                match = p1.sameFlags(p2);
        }

        return match;
    }

    /**
     * Releases the cached Style, every value and every builder, nulling each one so a repeated
     * call does nothing.
     */
    @Override
    public void onDealloc()
    {
        if( style != null )
        {
            style.release();
            style = null;
        }

        if( numberFormat != null )
        {
            numberFormat.release();
            numberFormat = null;
        }
        if( font != null )
        {
            font.release();
            font = null;
        }
        if( fill != null )
        {
            fill.release();
            fill = null;
        }
        if( border != null )
        {
            border.release();
            border = null;
        }
        if( alignment != null )
        {
            alignment.release();
            alignment = null;
        }
        if( protection != null )
        {
            protection.release();
            protection = null;
        }
        if( numberFormatBuilder != null )
        {
            numberFormatBuilder.release();
            numberFormatBuilder = null;
        }
        if( fontBuilder != null )
        {
            fontBuilder.release();
            fontBuilder = null;
        }
        if( fillBuilder != null )
        {
            fillBuilder.release();
            fillBuilder = null;
        }
        if( borderBuilder != null )
        {
            borderBuilder.release();
            borderBuilder = null;
        }
        if( alignmentBuilder != null )
        {
            alignmentBuilder.release();
            alignmentBuilder = null;
        }
        if( protectionBuilder != null )
        {
            protectionBuilder.release();
            protectionBuilder = null;
        }
    }
}
