/*
 * Builds a cell-format page that lets the user pick a cell type (auto, number, currency,
 * percentage, text, date, time or date-time) and the options that type uses. Each user choice is
 * published on the shared event bus as a CHANGE NumberFormatEvent, with null in every field that
 * is not being changed. Incoming NumberFormatEvents are applied to the views by applyState, which
 * also stores the values in the fields that hold the last known state. onFinishInflate builds the
 * views, registers for CHANGED events and then sends a REQUEST so the current format can be shown.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.collect.DateTime;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.event.NumberFormatEvent;
import com.valroro.o2.event.NumberFormatEvent.FormatType;
import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;
import com.valroro.o2.xml.FormatConstants.DateFormat2;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.FormatConstants.TimeFormat;
import com.valroro.o2.xml.BinaryIo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CellTypePage extends LinearLayout
    implements Subscriber {

  /**
   * One bus instance is shared by every CellTypePage: each page posts to it and registers on it.
   */
  protected static final EventBus eventBus = EventBus.getInstance();

  /**
   * Maps each date format to its picker entry. Formats whose sample text is the same share one
   * entry, so several keys can map to the same index.
   */
  private HashMap<DateFormat2, Integer> dateFormatIndices;
  /**
   * Maps each time format to its picker entry, built the same way as the date map.
   */
  private HashMap<TimeFormat, Integer> timeFormatIndices;

  /**
   * The type last applied by applyCellType; the date and time listeners read it to decide whether
   * to send both formats together.
   */
  private FormatType cellType;
  /**
   * The wheel picker reports a position, and cellTypeAt looks it up here, so this order must match
   * the entries of the cell-types string array.
   */
  private FormatType[] cellTypes = {
      FormatType._dct_auto,
      FormatType._dct_number,
      FormatType._dct_currency,
      FormatType._dct_percentage,
      FormatType._dct_text,
      FormatType._dct_date,
      FormatType._dct_time,
      FormatType._dct_date_time,
  };

  /**
   * A null panel also means the views are not yet looked up; initViews tests it to run only once.
   */
  private LinearLayout optionsPanel = null;
  private RadioButtonPicker decimalPlacesPicker = null;
  private Switch use1000SeparatorSwitch = null;
  private ListPicker negativeNumbersPicker = null;
  private ListPicker currencySymbolPicker = null;
  private ListPicker dateFormatPicker = null;
  private ListPicker timeFormatPicker = null;

  /**
   * Looked up by picker position, so the order must match the currency-symbol string array.
   */
  private LocaleId[] currencySymbols = {
      LocaleId.currency_locale_specific,
      LocaleId.currency_english_us,
      LocaleId.currency_english_uk,
      LocaleId.currency_euro_prefix,
      LocaleId.currency_euro_suffix,
      LocaleId.currency_japanese,
      LocaleId.currency_chinese_prc,
  };

  /**
   * Order matters: when several formats render the same sample, the first one listed is the one
   * sent for that shared entry.
   */
  private DateFormat2[] dateFormats = {
      DateFormat2._dft_locale_specific_dm_,
      DateFormat2._dft_locale_specific_short,
      DateFormat2._dft_locale_specific_long,
      DateFormat2._dft_mm_dd_yyyy_,
      DateFormat2._dft_mm_dd_yy_,
      DateFormat2._dft_m_d_yy_,
      DateFormat2._dft_d_m_yy_,
      DateFormat2._dft_yyyy_mm_dd_,
      DateFormat2._dft_yyyy_dd_mm_dash_,
      DateFormat2._dft_yyyy_mm_dd_dash_,
      DateFormat2._dft_dd_mm_yyyy_,
      DateFormat2._dft_dd_mm_yy_,
      DateFormat2._dft_dd_mmmm_yyyy_,
      DateFormat2._dft_d_mmmm_yyyy_,
      DateFormat2._dft_d_mmmm_yy_,
      DateFormat2._dft_dd_mmmm_,
      DateFormat2._dft_d_mmmm,
      DateFormat2._dft_mmmm_yyyy_,
      DateFormat2._dft_mmmm_yy_,
      DateFormat2._dft_mmm_yy_dash_,
      DateFormat2._dft_dd_mmmm_dash_,
      DateFormat2._dft_ddd_,
      DateFormat2._dft_dd_,
  };

  private TimeFormat[] timeFormats = {
      TimeFormat._tft_locale_specific_short,
      TimeFormat._tft_locale_specific_long,
      TimeFormat._tft_hh_mm_am_pm_,
      TimeFormat._tft_hh_mm_ss_am_pm_,
      TimeFormat._tft_hh_mm_,
      TimeFormat._tft_hh_mm_ss_,
      TimeFormat._tft_hhhh_mm_,
      TimeFormat._tft_hhhh_mm_ss_,
  };

  /**
   * Looked up by picker position, so the order must match the negative-numbers string array.
   */
  private NegativeStyle[] negativeNumberStyles = {
      NegativeStyle._nfns_minus,
      NegativeStyle._nfns_brackets,
      NegativeStyle._nfns_red,
      NegativeStyle._nfns_red_brackets,
  };

  /**
   * These fields hold the last state received through applyState, starting from the defaults
   * below. The wheel listener re-sends them when the type changes, because picker listeners only
   * publish and never write to them.
   */
  private int decimalPlaces = 2;
  private boolean useThousandsSeparator = false;
  /**
   * Set only while applyState calls setChecked, so the switch listener does not publish the
   * incoming value again as a new CHANGE.
   */
  private boolean applyingThousandsSep = false;
  private NegativeStyle negativeNumberStyle = NegativeStyle._nfns_minus;
  private LocaleId currencySymbol = LocaleId.currency_locale_specific;
  private DateFormat2 dateFormat = DateFormat2._dft_locale_specific_short;
  private TimeFormat timeFormat = TimeFormat._tft_locale_specific_short;

  public CellTypePage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Formats one fixed moment, 1 January 1900 at 13:30:55.200, because a picker label is a sample
   * rather than a format name. An hour past noon keeps 12-hour and 24-hour formats apart, and
   * non-zero seconds keep formats with and without seconds apart.
   */
  static String formatTimeSample(TimeFormat sample) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(1900, 0, 1, 13, 30, 55);
    calendar.set(Calendar.MILLISECOND, 200);

    Date dt = calendar.getTime();

    return BinaryIo.formatTime(new DateTime(dt), sample, true).toString();
  }

  /**
   * Uses 1 March 2015 (Calendar months count from zero, so 2 is March). Day and month then differ,
   * so day-first and month-first formats give different labels.
   */
  static String formatDateSample(DateFormat2 sample) {
    final Calendar calendar = Calendar.getInstance();
    calendar.set(2015, 2, 1, 13, 30, 55);
    final Date dt = calendar.getTime();
    return BinaryIo.formatDate(new DateTime(dt), sample, true).toString();
  }

  /**
   * Shows only the panels the given type uses and records that type. It calls initViews first
   * because applyState can reach this method through an incoming event.
   */
  private void applyCellType(FormatType cellType) {
    initViews();
    final LinearLayout decimalPlacesPanel = (LinearLayout) findViewById(R.id.o2__decimal_places_panel);
    final LinearLayout negativeNumbersPanel = (LinearLayout) findViewById(R.id.o2__negative_numbers_panel);
    final LinearLayout currencySymbolPanel = (LinearLayout) findViewById(R.id.o2__currency_symbol_panel);
    final LinearLayout dateFormatPanel = (LinearLayout) findViewById(R.id.o2__date_format_panel);
    final LinearLayout timeFormatPanel = (LinearLayout) findViewById(R.id.o2__time_format_panel);
    // The thousands-separator switch appears only for plain numbers. Currency and percentage never
    // show it, and the wheel listener never sends a separator value for them.
    findViewById(R.id.o2__cell_type_use_1000_separator)
        .setVisibility(cellType == FormatType._dct_number ? VISIBLE : GONE);

    this.cellType = cellType;
    switch (cellType) {
      // Auto and text have no options, so the whole options panel is hidden as well as each inner
      // panel.
      case _dct_auto:
      case _dct_text:
        optionsPanel.setVisibility(View.GONE);
        decimalPlacesPanel.setVisibility(View.GONE);
        negativeNumbersPanel.setVisibility(View.GONE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.GONE);
        break;
      case _dct_number:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.VISIBLE);
        negativeNumbersPanel.setVisibility(View.VISIBLE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.GONE);
        break;
      case _dct_percentage:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.VISIBLE);
        negativeNumbersPanel.setVisibility(View.GONE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.GONE);
        break;
      case _dct_currency:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.VISIBLE);
        negativeNumbersPanel.setVisibility(View.VISIBLE);
        currencySymbolPanel.setVisibility(View.VISIBLE);
        dateFormatPanel.setVisibility(View.GONE);
        break;
      case _dct_date:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.GONE);
        negativeNumbersPanel.setVisibility(View.GONE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.VISIBLE);
        break;
      // Returning here skips the final line that hides the time panel, so it stays visible; the
      // date-time case below does the same.
      case _dct_time:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.GONE);
        negativeNumbersPanel.setVisibility(View.GONE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.GONE);
        timeFormatPanel.setVisibility(View.VISIBLE);
        return;
      case _dct_date_time:
        optionsPanel.setVisibility(View.VISIBLE);
        decimalPlacesPanel.setVisibility(View.GONE);
        negativeNumbersPanel.setVisibility(View.GONE);
        currencySymbolPanel.setVisibility(View.GONE);
        dateFormatPanel.setVisibility(View.VISIBLE);
        timeFormatPanel.setVisibility(View.VISIBLE);
        return;
      // Any other type returns without changing which panels are visible.
      default:
        return;
    }
    // Reached only by the cases that break, so auto, text, number, percentage, currency and date
    // all hide the time panel.
    timeFormatPanel.setVisibility(View.GONE);
  }

  /**
   * Looks up each option view once, fills it from string resources and attaches listeners that
   * only publish CHANGE events. Those listeners do not update the state fields; the page sees its
   * own change only when a CHANGED event comes back through applyState.
   */
  private void initViews() {
    if (optionsPanel == null) {
      optionsPanel = (LinearLayout) findViewById(R.id.o2__cell_type_options);

      decimalPlacesPicker = (RadioButtonPicker) findViewById(R.id.o2__cell_type_decimal_places);
      String[] dp = getResources().getStringArray(R.array.o2__decimal_place_values);
      decimalPlacesPicker.setItems(dp);
      decimalPlacesPicker.addListener(new RadioButtonPicker.SelectionListener() {
        @Override
        public void onSelected(int index) {
          // Sends the number shown on the entry, not its position, so every item in the
          // decimal-place array must parse as an integer or this throws NumberFormatException.
          Integer value = Integer.parseInt(decimalPlacesPicker.getItem(index));
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, value, null, null, null, null, null));
        }
      });

      use1000SeparatorSwitch = (Switch) findViewById(R.id.o2__cell_type_use_1000_separator);
      use1000SeparatorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          // Skips events that came from setChecked inside applyState, so only taps by the user are
          // published.
          if (applyingThousandsSep) {
            return;
          }
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, null, b, null, null));
        }
      });

      negativeNumbersPicker = (ListPicker) findViewById(R.id.o2__cell_type_negative_numbers_stack);
      String[] nn = getResources().getStringArray(R.array.o2__negative_numbers_values);
      negativeNumbersPicker.setItems(nn);
      negativeNumbersPicker.addListener(new RadioButtonPicker.SelectionListener() {
        @Override
        public void onSelected(int i) {
          // A position past the end of the styles array throws, so the resource array must not
          // have more items than the array.
          NegativeStyle style = negativeNumberStyles[i];
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, style, null, null, null, null));
        }
      });

      currencySymbolPicker = (ListPicker) findViewById(R.id.o2__cell_type_currency_symbol);
      String[] currencyLabels = getResources().getStringArray(R.array.o2__currency_symbol_values);
      // Puts the current locale's symbol and a space in front of the first label, so the
      // locale-specific choice shows which symbol it will use.
      currencyLabels[0] = BinaryIo.getCurrencySymbol(LocaleId.currency_locale_specific, null, null).toString() + " " + currencyLabels[0];
      currencySymbolPicker.setItems(currencyLabels);
      currencySymbolPicker.addListener(new RadioButtonPicker.SelectionListener() {
        @Override
        public void onSelected(int i) {
          LocaleId symbol = currencySymbols[i];
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, symbol, null, null, null));
        }
      });

      // The date and time pickers build their labels and index maps from formatted samples instead
      // of resources.
      initDateFormatPicker();
      initTimeFormatPicker();
    }
  }

  /**
   * Returns -1 when the type is not in the array, for example a type this page does not offer.
   */
  int indexOfCellType(FormatType type) {
    for (int i = 0; i < cellTypes.length; i++) {
      if (cellTypes[i] == type) {
        return i;
      }
    }
    return -1;
  }

  /**
   * An index outside 0..7 throws ArrayIndexOutOfBoundsException.
   */
  FormatType cellTypeAt(int index) {
    return cellTypes[index];
  }

  /**
   * Builds one label per distinct sample and records which entry each format belongs to.
   * formatValues holds the format sent when an entry is picked. Example: if the first and fourth
   * formats give the same text, both map to entry 0 and picking entry 0 sends the first format.
   */
  void initDateFormatPicker() {
    dateFormatPicker = (ListPicker) findViewById(R.id.o2__cell_type_date_format_stack);
    dateFormatIndices = new HashMap<>();
    final List<String> labels = new ArrayList<>();
    final List<DateFormat2> formatValues = new ArrayList<>();
    // formats that render the same sample share one picker entry
    for (DateFormat2 df : dateFormats) {
      final String label = formatDateSample(df);
      // labels.indexOf compares strings with equals, so two formats share an entry only when their
      // rendered text matches exactly.
      int index = labels.indexOf(label);
      if (index < 0) {
        index = labels.size();
        labels.add(label);
        formatValues.add(df);
      }
      dateFormatIndices.put(df, index);
    }
    dateFormatPicker.setItems(labels.toArray(new String[labels.size()]));
    dateFormatPicker.addListener(new RadioButtonPicker.SelectionListener() {
      @Override
      public void onSelected(int i) {
        DateFormat2 format = formatValues.get(i);
        // For date-time, the remembered time format goes out with the new date format so the pair
        // is always sent together; otherwise only the date field is set.
        if (cellType == FormatType._dct_date_time) {
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, null, null, format, timeFormat));
        }
        else {
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, null, null, format, null));
        }
      }
    });
  }

  @Override
  public void onEvent(BusEvent<?> event) {
    // Any NumberFormatEvent delivered to the page is applied, and every other event type is
    // ignored.
    if (event instanceof NumberFormatEvent) {
      applyState((NumberFormatEvent)event);
    }
  }

  /**
   * Applies each non-null field of the event to its view and stores it in the state fields; a null
   * field leaves that view and value unchanged. Type comes first because applyCellType initialises
   * the views the later steps use.
   */
  public void applyState(NumberFormatEvent event) {
    if (event.type != null) {
      final HorizWheelPicker cellTypePicker = (HorizWheelPicker)findViewById(R.id.o2__cell_type_picker);
      int typeIndex = indexOfCellType(event.type);
      cellTypePicker.selectIndex(typeIndex, false);
      applyCellType(event.type);
    }
    // The count itself is used as the picker position, which lines up with the listener's parse
    // only when the item at position n reads n.
    if (event.places != null) {
      decimalPlaces = event.places;
      decimalPlacesPicker.selectIndex(event.places, false);
    }
    if (event.negative != null) {
      negativeNumberStyle = event.negative;
      // Clearing first means a style not in the array leaves no entry selected instead of keeping
      // the old one.
      negativeNumbersPicker.clearSelection();
      for (int i = 0; i < negativeNumberStyles.length; i++) {
        if (negativeNumberStyles[i] == negativeNumberStyle) {
          negativeNumbersPicker.selectIndex(i, false);
          break;
        }
      }
    }
    if (event.thousandsSep != null) {
      useThousandsSeparator = event.thousandsSep;
      // The flag wraps setChecked because that call fires the change listener immediately.
      applyingThousandsSep = true;
      use1000SeparatorSwitch.setChecked(event.thousandsSep);
      applyingThousandsSep = false;
    }
    if (event.currency != null) {
      currencySymbol = event.currency;
      currencySymbolPicker.clearSelection();
      for (int i = 0; i < currencySymbols.length; i++) {
        if (currencySymbols[i] == currencySymbol) {
          currencySymbolPicker.selectIndex(i, false);
          break;
        }
      }
    }
    if (event.dateFormat != null) {
      dateFormat = event.dateFormat;
      // A format that is not in the map gets a cleared selection, although it is still stored as
      // the current date format.
      final Integer index = dateFormatIndices.get(event.dateFormat);
      if (index == null) {
        dateFormatPicker.clearSelection();
      }
      else {
        dateFormatPicker.selectIndex(index, false);
      }
    }
    if (event.timeFormat != null) {
      timeFormat = event.timeFormat;
      final Integer index = timeFormatIndices.get(event.timeFormat);
      if (index == null) {
        timeFormatPicker.clearSelection();
      }
      else {
        timeFormatPicker.selectIndex(index, false);
      }
    }
  }

  /**
   * Builds the time picker the same way as the date picker: equal samples share an entry, and the
   * first format listed is the one sent.
   */
  void initTimeFormatPicker() {
    this.timeFormatPicker = (ListPicker) findViewById(R.id.o2__cell_type_time_format_stack);

    timeFormatIndices = new HashMap<>();
    final List<String> labels = new ArrayList<>();
    final List<TimeFormat> formatValues = new ArrayList<>();
    // formats that render the same sample share one picker entry
    for (TimeFormat tf : timeFormats) {
      final String label = formatTimeSample(tf);
      int index = labels.indexOf(label);
      if (index < 0) {
        index = labels.size();
        labels.add(label);
        formatValues.add(tf);
      }
      timeFormatIndices.put(tf, index);
    }
    this.timeFormatPicker.setItems(labels.toArray(new String[labels.size()]));
    this.timeFormatPicker.addListener(new RadioButtonPicker.SelectionListener() {
      @Override
      public void onSelected(int i) {
        TimeFormat format = formatValues.get(i);
        // For date-time, the remembered date format goes out with the new time format so the pair
        // stays together.
        if (cellType == FormatType._dct_date_time) {
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, null, null, dateFormat, format));
        }
        else {
          eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
              null, null, null, null, null, null, format));
        }
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops delivery to this view once it leaves the window; it registers again only in
    // onFinishInflate.
    eventBus.unregister(this);
  }

  @Override
  protected void onFinishInflate() {
    // The views must exist before the wheel listener or an incoming event touches them, so
    // initViews runs first.
    initViews();

    final HorizWheelPicker cellTypePicker = (HorizWheelPicker)findViewById(R.id.o2__cell_type_picker);
    cellTypePicker.addEntries(getResources().getStringArray(R.array.o2__cell_types));
    // The page starts on the first type, auto, so the options panel is hidden until state arrives.
    applyCellType(cellTypeAt(0));
    cellTypePicker.addListener(new HorizWheelPicker.ValueChangeListener() {
      @Override
      public void onValueChanged(int index) {
        final FormatType cellType = cellTypeAt(index);
        applyCellType(cellType);
        Integer places = null;
        Boolean thousandsSep = null;
        NegativeStyle negative = null;
        LocaleId currency = null;
        DateFormat2 dateFormat = null;
        TimeFormat timeFormat = null;
        // Sends only the remembered options the new type uses. Example: switching to currency
        // sends places, negative style and symbol, with the separator left null; auto and text
        // send the type with every option null.
        switch (cellType) {
          case _dct_number:
            places = CellTypePage.this.decimalPlaces;
            thousandsSep = CellTypePage.this.useThousandsSeparator;
            negative = CellTypePage.this.negativeNumberStyle;
            break;

          case _dct_currency:
            places = CellTypePage.this.decimalPlaces;
            negative = CellTypePage.this.negativeNumberStyle;
            currency = CellTypePage.this.currencySymbol;
            break;

          case _dct_percentage:
            places = CellTypePage.this.decimalPlaces;
            break;

          case _dct_date:
            dateFormat = CellTypePage.this.dateFormat;
            break;

          case _dct_time:
            timeFormat = CellTypePage.this.timeFormat;
            break;

          case _dct_date_time:
            dateFormat = CellTypePage.this.dateFormat;
            timeFormat = CellTypePage.this.timeFormat;
            break;
        }
        eventBus.onEvent(new NumberFormatEvent(EventAction.CHANGE,
            cellType, places, negative, currency, thousandsSep, dateFormat, timeFormat));
      }
    });
    // Registers before sending the request so a reply delivered right away is not missed.
    eventBus.register(this, NumberFormatEvent.class, EventAction.CHANGED);
    // An all-null REQUEST asks for the current format; any CHANGED reply is handled by onEvent and
    // applyState.
    eventBus.onEvent(new NumberFormatEvent(EventAction.REQUEST, null, null, null, null, null, null, null));
    super.onFinishInflate();
  }
}
