/*
 * An editable number format that MutableCellStyle uses as its number-format builder. Each setter
 * switches the category, fills in that category's options and calls refresh. A -1 or an invalid
 * enum argument means keeping the current option, or a default when none is set. resetDefaults
 * applies fixed defaults to the current category. setCategory acts only on a real change of
 * category and carries existing options over.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.FractionType;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.FormatConstants.TriState;

class NumberFormatBuilder extends DateFormat2 {
    public NumberFormatBuilder()
    {
        super();
    }

    /**
     * Copies an existing format; unlike the no-argument constructor, it also calls initLocale.
     */
    public NumberFormatBuilder( DateFormat2 nf )
    {
        super(nf);
        initLocale();
    }


    /**
     * Reapplies fixed defaults for the current type, for example 2 decimals, no grouping and a
     * minus sign for numbers. There is no case for custom, so a custom format is left unchanged.
     */
    public void resetDefaults()
    {
        switch( type )
        {
        case _dt_general:
            setGeneral();
            break;

        case _dt_number:
            setNumberOptions( 2, FormatConstants.TriState._false, NegativeStyle._nfns_minus );
            break;

        case _dt_currency:
            setCurrency(2, /*LOCALE ID*/FormatConstants.LocaleId.currency_locale_specific, NegativeStyle._nfns_minus);
            break;

        case _dt_accounting:
            setAccounting(2,/*LOCALE ID*/FormatConstants.LocaleId.currency_locale_specific);
            break;

        case _dt_date:
            setDate(null);
            break;

        case _dt_time:
            setTime(null);
            break;

        case _dt_percentage:
            setPercentage(2);
            break;

        case _dt_fraction:
            setFraction(FractionType._ft_up_to_two_digit);
            break;

        case _dt_scientific:
            setScientific(2);
            break;

        case _dt_text:
            setText();
            break;
        }
    }

    public void setNumberOptions(int decimals, TriState useThousands, NegativeStyle negativeStyle )
    {
        type = NumberFormatCategory._dt_number;

        // -1 means keeping the current decimals, or 2 if none are set: with this.decimals 4 the
        // result is 4, with -1 it is 2.
        if( decimals == -1 )
            decimals = this.decimals != -1
                ? this.decimals : 2;

        this.decimals = decimals;

        // _invalid_bool keeps the current grouping; any other value turns grouping on only when it
        // is _true.
        grouping = useThousands == FormatConstants.TriState._invalid_bool
            ? grouping : useThousands == FormatConstants.TriState._true;

        // An invalid style keeps the current one, falling back to the minus style when that is
        // also invalid.
        if( negativeStyle == NegativeStyle._nfns_invalid )
            negativeStyle = this.negativeStyle != NegativeStyle._nfns_invalid
                ? this.negativeStyle : NegativeStyle._nfns_minus;

        this.negativeStyle = negativeStyle;
        refresh();
    }

    /**
     * Passing the current type does nothing, so resetDefaults is the way to restore defaults
     * within a category. Decimals and the currency locale carry over through -1 and invalid
     * values, but number and currency still force the minus negative style.
     */
    public void setCategory( NumberFormatCategory c )
    {
        if( type != c )
        {
            switch( c )
            {
            case _dt_general:
                setGeneral();
                break;

            case _dt_number:
                setNumberOptions( -1, FormatConstants.TriState._invalid_bool, NegativeStyle._nfns_minus );
                break;

            case _dt_currency:
                setCurrency( -1, /*LOCALE ID*/FormatConstants.LocaleId.currency_invalid, NegativeStyle._nfns_minus );
                break;
    
            case _dt_accounting:
                setAccounting( -1, /*LOCALE ID*/FormatConstants.LocaleId.currency_invalid );
                break;
    
            case _dt_date:
                setDate(null);
                break;
    
            case _dt_time:
                setTime(null);
                break;
    
            case _dt_percentage:
                setPercentage(-1);
                break;
    
            case _dt_fraction:
                setFraction(FractionType._ft_up_to_two_digit);
                break;
    
            case _dt_scientific:
                setScientific(-1);
                break;
    
            case _dt_text:
                setText();
                break;

            case _dt_custom:
                setCustom(null);
                break;
            }
        }
    }
    
    /**
     * Currency always turns grouping on. Decimals and negative style follow the keep-or-default
     * rules, and the locale falls back to currency_locale_specific.
     */
    public void setCurrency( int decimals, /*LOCALE ID*/LocaleId currencyType, NegativeStyle negativeStyle )
    {
        type = NumberFormatCategory._dt_currency;
        grouping = true;

        if( decimals == -1 )
            decimals = this.decimals != -1
                ? this.decimals : 2;

        this.decimals = decimals;

        if( currencyType == LocaleId.currency_invalid )
            currencyType = this.currencyLocale != LocaleId.currency_invalid
                ? this.currencyLocale : LocaleId.currency_locale_specific;

        this.currencyLocale = currencyType;

        if( negativeStyle == NegativeStyle._nfns_invalid )
            negativeStyle = this.negativeStyle != NegativeStyle._nfns_invalid
                ? this.negativeStyle : NegativeStyle._nfns_minus;

        this.negativeStyle = negativeStyle;
        refresh();
    }
    
    public void setAccounting( int decimals, /*LOCALE ID*/LocaleId currencyType )
    {
        type = NumberFormatCategory._dt_accounting;
        grouping = true;

        if( decimals == -1 )
            decimals = this.decimals != -1
                ? this.decimals : 2;

        this.decimals = decimals;

        if( currencyType == LocaleId.currency_invalid )
            currencyType = this.currencyLocale != LocaleId.currency_invalid
                ? this.currencyLocale : LocaleId.currency_locale_specific;

        this.currencyLocale = currencyType;

        // Accounting always uses brackets, whatever negative style was set before.
        this.negativeStyle = NegativeStyle._nfns_brackets;
        refresh();
    }
    
    /**
     * Stores the given pattern text, releasing the previous text unless it is the same object;
     * null clears it. setTime shares the same field.
     */
    public void setDate( TextString newFormat )
    {
        type = NumberFormatCategory._dt_date;

        if( newFormat != cachedFormat )
        {
            if( cachedFormat != null )
            {
                cachedFormat.release();
                cachedFormat = null;
            }

            cachedFormat = newFormat != null ? (TextString) newFormat.retain() : null;
        }

        refresh();
    }

    public void setTime( TextString newFormat )
    {
        type = NumberFormatCategory._dt_time;

        if( newFormat != cachedFormat )
        {
            if( cachedFormat != null )
            {
                cachedFormat.release();
                cachedFormat = null;
            }

            cachedFormat = newFormat != null ? (TextString) newFormat.retain() : null;
        }

        refresh();
    }

    /**
     * The fraction type is stored as given, with no fallback for invalid values.
     */
    public void setFraction( FractionType ft )
    {
        type = NumberFormatCategory._dt_fraction;
        fractionType = ft;
        refresh();
    }
    
    public void setPercentage( int decimals )
    {
        type = NumberFormatCategory._dt_percentage;

        if( decimals == -1 )
            decimals = this.decimals != -1
                ? this.decimals : 2;

        this.decimals = decimals;
        // Percentages always turn grouping off.
        grouping = false;
        refresh();
    }

    public void setScientific( int decimals )
    {
        type = NumberFormatCategory._dt_scientific;

        if( decimals == -1 )
            decimals = this.decimals != -1
                ? this.decimals : 2;

        this.decimals = decimals;
        refresh();
    }

    public void setGeneral()
    {
        type = NumberFormatCategory._dt_general;
        refresh();
    }
    
    public void setText()
    {
        type = NumberFormatCategory._dt_text;
        refresh();
    }

    /**
     * Unlike the other setters, this one does not call refresh; it stores the code through
     * setFormat and sets synced directly.
     */
    public void setCustom( TextString format )
    {
        type = NumberFormatCategory._dt_custom;

        setFormat( format );
        synced = true;
    }
    
    /**
     * Passes the code to the inherited parse without changing type.
     */
    public void setCustomFormatCode( TextString parseString )
    {
        super.parse( parseString );
    }

    @Override
    public void onDealloc()
    {
    }
}
