/*
 * Carries a number format change: the category, plus optional decimal places, negative style,
 * currency locale, thousands separator, and date and time formats. Each field may be null when it
 * is not part of the change, and toString prints only the ones that are set. The two static
 * methods map this class's FormatType to the spreadsheet's format categories and back.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.formula.SpreadsheetStyles;
import com.valroro.o2.xml.FormatConstants;

public class NumberFormatEvent extends BusEvent<EventAction>
{
    /**
     * These fields are public and mutable, so a handler may change them after the event is posted.
     */
    public FormatType type;
    public Integer places;
    public SpreadsheetStyles.NegativeStyle negative;
    public FormatConstants.LocaleId currency;
    public Boolean thousandsSep;
    public FormatConstants.DateFormat2 dateFormat;
    public FormatConstants.TimeFormat timeFormat;

    public NumberFormatEvent(EventAction action, FormatType type, Integer decimalPlaces, SpreadsheetStyles.NegativeStyle negRep, FormatConstants.LocaleId currencySym, Boolean thousandsSep,
                             FormatConstants.DateFormat2 dateRep, FormatConstants.TimeFormat timeRep)
    {
        super(action);
        this.type = type;
        this.places = decimalPlaces;
        this.negative = negRep;
        this.currency = currencySym;
        this.thousandsSep = thousandsSep;
        this.dateFormat = dateRep;
        this.timeFormat = timeRep;
    }

    /**
     * Maps each spreadsheet category to its FormatType, for example _dt_percentage to
     * _dct_percentage. Any category without a case, such as one added later, falls back to
     * _dct_auto. A null argument throws NullPointerException at the enum switch.
     */
    public static FormatType fromSpreadsheetType(SpreadsheetStyles.NumberFormatCategory type)
    {
        FormatType dt;
        switch (type)
        {
            case _dt_general:
                dt = FormatType._dct_auto;
                break;

            case _dt_number:
                dt = FormatType._dct_number;
                break;

            case _dt_currency:
                dt = FormatType._dct_currency;
                break;

            case _dt_percentage:
                dt = FormatType._dct_percentage;
                break;

            case _dt_date:
                dt = FormatType._dct_date;
                break;

            case _dt_time:
                dt = FormatType._dct_time;
                break;

            case _dt_text:
                dt = FormatType._dct_text;
                break;

            default:
                dt = FormatType._dct_auto;
                break;
        }

        return dt;
    }

    /**
     * Maps back the other way. Here _dct_date and _dct_date_time both become _dt_date, so the
     * round trip is lossy: _dct_date_time becomes _dt_date, and fromSpreadsheetType turns that
     * into _dct_date. A null argument throws NullPointerException at the switch.
     */
    public static SpreadsheetStyles.NumberFormatCategory toSpreadsheetType(FormatType descriptor)
    {
        SpreadsheetStyles.NumberFormatCategory type;
        switch (descriptor)
        {
            case _dct_auto:
                type = SpreadsheetStyles.NumberFormatCategory._dt_general;
                break;

            case _dct_number:
                type = SpreadsheetStyles.NumberFormatCategory._dt_number;
                break;

            case _dct_currency:
                type = SpreadsheetStyles.NumberFormatCategory._dt_currency;
                break;

            case _dct_percentage:
                type = SpreadsheetStyles.NumberFormatCategory._dt_percentage;
                break;

            case _dct_date:
            case _dct_date_time:
                type = SpreadsheetStyles.NumberFormatCategory._dt_date;
                break;

            case _dct_time:
                type = SpreadsheetStyles.NumberFormatCategory._dt_time;
                break;

            case _dct_text:
                type = SpreadsheetStyles.NumberFormatCategory._dt_text;
                break;

            // Every FormatType has a case above, so this only matters if a constant is added; it
            // matches the _dct_auto fallback of fromSpreadsheetType.
            default:
                type = SpreadsheetStyles.NumberFormatCategory._dt_general;
                break;
        }

        return type;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = describe();

        // Fields are printed in a fixed order: type, places, thousands separator, negative,
        // currency, date and then time. Unset fields are left out, so a change of places to 2
        // alone prints only "::places=2" after the description.
        if (this.type != null)
            sb.append("::type=").append(this.type);

        if (this.places != null)
            sb.append("::places=").append(this.places);

        if (this.thousandsSep != null)
            sb.append("::thousandsSep=").append(this.thousandsSep);

        if (this.negative != null)
            sb.append("::negative=").append(this.negative);

        // Currency, date and time are printed with name(), which gives the constant's declared
        // name even if toString is overridden.
        if (this.currency != null)
            sb.append("::currency=").append(this.currency.name());

        if (this.dateFormat != null)
            sb.append("::dateFormat=").append(this.dateFormat.name());

        if (this.timeFormat != null)
            sb.append("::timeFormat=").append(this.timeFormat.name());

        return sb.toString();
    }

    public enum FormatType
    {
        _dct_auto,
        _dct_number,
        _dct_currency,
        _dct_percentage,
        _dct_date,
        _dct_time,
        _dct_date_time,
        _dct_text
    }
}
