/*
 * Collects the spreadsheet enumerations and small mutable holder classes used by the formula code.
 * Most enums store an int code set by their constructor. The flag enums SheetProtectionAction,
 * FormatPropertyFlags and ConditionalRuleType give each constant its own bit and expose it through
 * getValue, so constants can be combined into a mask; TableStyleElement also exposes its code.
 * Each holder class wraps one enum value behind a getter and setter so a method can hand a value
 * back through a parameter, and each starts at a fixed default.
 */
package com.valroro.o2.formula;

public class SpreadsheetStyles {
    /**
     * Codes run 0 to 5 in declaration order, so each code equals the constant's ordinal.
     */
    public enum CellSelectionScope {
        _cst_none(0),
        _cst_single_cell(1),
        _cst_row(2),
        _cst_column(3),
        _cst_range(4),
        _cst_all(5);

        /**
         * Final and set once by the constructor, so a constant's code cannot change.
         */
        private final int value;
        private CellSelectionScope(int value) {
            this.value = value;
        }

    }

    /**
     * Codes are not contiguous: they jump from 2 to 6, so from _ct_logical on, ordinal and code
     * differ (ordinal 4, code 6). _ct_invalid uses -1, below every valid code.
     */
    public enum CellType {
        _ct_invalid(-1),
        _ct_empty(0),
        _ct_text(1),
        _ct_number(2),
        _ct_logical(6),
        _ct_error_value(7);

        private final int value;
        private CellType(int value) {
            this.value = value;
        }

    }

    /**
     * No explicit codes, so any numeric use relies on ordinal(), which follows declaration order;
     * inserting or reordering constants changes those numbers.
     */
    public enum FormulaType {
        _formula_type_normal,
        _formula_type_array,
        _formula_type_data_table,
        _formula_type_shared;

    }

    /**
     * Ordinals only: _spreadsheet_action_allowed is 0 and the four not_allowed constants follow at
     * 1 to 4, so their order matters.
     */
    public enum ProtectionResult {
        _spreadsheet_action_allowed,
        _spreadsheet_action_not_allowed_array,
        _spreadsheet_action_not_allowed_table,
        _spreadsheet_action_not_allowed_pivot_table,
        _spreadsheet_action_not_allowed_protected;

    }

    /**
     * Ordinals only, 0 to 2, fixed by declaration order.
     */
    public enum PhoneticType {
        _smt_none,
        _smt_stroke,
        _smt_pin_yin;

    }

    /**
     * Codes 0 to 2 match the ordinals.
     */
    public enum SheetVisibility {
        _svs_visible(0),
        _svs_hidden(1),
        _svs_very_hidden(2);

        private final int value;
        private SheetVisibility(int value) {
            this.value = value;
        }

    }

    /**
     * Each constant after _spa_none sets one distinct bit, from 1 << 0 = 1 up to 1 << 14 = 16384,
     * so constants can be OR'ed: both select constants together give 1 | 2 = 3. _spa_none is 0,
     * the empty mask.
     */
    public enum SheetProtectionAction {
        _spa_none(0),
        _spa_select_locked_cells(1 << 0),
        _spa_select_unlocked_cells(1 << 1),
        _spa_auto_filter(1 << 2),
        _spa_sort(1 << 3),
        _spa_delete_rows(1 << 4),
        _spa_delete_cols(1 << 5),
        _spa_insert_hyperlinks(1 << 6),
        _spa_insert_rows(1 << 7),
        _spa_insert_cols(1 << 8),
        _spa_format_rows(1 << 9),
        _spa_format_cols(1 << 10),
        _spa_format_cells(1 << 11),
        _spa_pivot_tables(1 << 12),
        _spa_scenarios(1 << 13),
        _spa_objects(1 << 14);

        private final int value;
        private SheetProtectionAction(int value) {
            this.value = value;
        }

        /**
         * Returns the single bit, or 0 for _spa_none, for building or testing a mask with | and &.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * _dt_invalid is -1 and the rest run 0 to 11 without gaps, so for them code = ordinal - 1 (for
     * example _dt_date: ordinal 5, code 4).
     */
    public enum NumberFormatCategory {
        _dt_invalid(-1),
        _dt_general(0),
        _dt_number(1),
        _dt_currency(2),
        _dt_accounting(3),
        _dt_date(4),
        _dt_time(5),
        _dt_percentage(6),
        _dt_fraction(7),
        _dt_scientific(8),
        _dt_text(9),
        _dt_special(10),
        _dt_custom(11);

        private final int value;
        private NumberFormatCategory(int value) {
            this.value = value;
        }

    }

    /**
     * Codes skip 0: -1, then 1 to 9, so code equals ordinal for each constant except _ft_invalid
     * (ordinal 0, code -1).
     */
    public enum FractionType {
        _ft_invalid(-1),
        _ft_up_to_one_digit(1),
        _ft_up_to_two_digit(2),
        _ft_up_to_three_digit(3),
        _ft_as_halves(4),
        _ft_as_quarters(5),
        _ft_as_eighths(6),
        _ft_as_sixteenths(7),
        _ft_as_tenths(8),
        _ft_as_hundredths(9);

        private final int value;
        private FractionType(int value) {
            this.value = value;
        }

    }

    /**
     * Codes 0 to 4 match the ordinals.
     */
    public enum UnderlineStyle {
        _ut_none(0),
        _ut_single(1),
        _ut_double(2),
        _ut_single_accounting(3),
        _ut_double_accounting(4);

        private final int value;
        private UnderlineStyle(int value) {
            this.value = value;
        }

    }

    /**
     * Codes 0 to 2 match the ordinals.
     */
    public enum FontVerticalAlignment {
        _fvt_baseline(0),
        _fvt_subscript(1),
        _fvt_superscript(2);

        private final int value;
        private FontVerticalAlignment(int value) {
            this.value = value;
        }

    }

    /**
     * One bit per property from 1 << 0 up to 1 << 15 = 32768, so the sixteen flags fit in the low
     * 16 bits of an int; _cffpt_bold with _cffpt_italic gives 512 | 1024 = 1536. _cffpt_not_used
     * is 0, the empty mask.
     */
    public enum FormatPropertyFlags {
        _cffpt_not_used(0),
        _cffpt_background_color(1 << 0),
        _cffpt_foreground_color(1 << 1),
        _cffpt_pattern_type(1 << 2),
        _cffpt_gradient(1 << 3),
        _cffpt_text_color(1 << 4),
        _cffpt_top_border(1 << 5),
        _cffpt_bottom_border(1 << 6),
        _cffpt_left_border(1 << 7),
        _cffpt_right_border(1 << 8),
        _cffpt_bold(1 << 9),
        _cffpt_italic(1 << 10),
        _cffpt_underline(1 << 11),
        _cffpt_strikethrough(1 << 12),
        _cffpt_databar(1 << 13),
        _cffpt_iconset(1 << 14),
        _cffpt_number_format_code(1 << 15);

        private final int value;
        private FormatPropertyFlags(int value) {
            this.value = value;
        }

        /**
         * Returns the flag's bit, or 0 for _cffpt_not_used.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Codes run 0 to 9, then resume at 16 for _spt_gray125, leaving 10 to 15 unassigned. From
     * there on code = ordinal + 6: _spt_gray125 has ordinal 10 and code 16, and _spt_mediumGray
     * has ordinal 18 and code 24.
     */
    public enum PatternType {
        _spt_none(0),
        _spt_solid(1),
        _spt_darkDown(2),
        _spt_darkGray(3),
        _spt_darkGrid(4),
        _spt_darkHorizontal(5),
        _spt_darkTrellis(6),
        _spt_darkUp(7),
        _spt_darkVertical(8),
        _spt_gray0625(9),
        _spt_gray125(16),
        _spt_lightDown(17),
        _spt_lightGray(18),
        _spt_lightGrid(19),
        _spt_lightHorizontal(20),
        _spt_lightTrellis(21),
        _spt_lightUp(22),
        _spt_lightVertical(23),
        _spt_mediumGray(24);

        private final int value;
        private PatternType(int value) {
            this.value = value;
        }

    }

    /**
     * Mutable box for a NegativeStyle: both the field initializer and the no-arg constructor set
     * _nfns_invalid, while the other constructor and setStyle store whatever they are given, null
     * included.
     */
    public static final class NegativeStyleHolder {
        private NegativeStyle style = NegativeStyle._nfns_invalid;

        public NegativeStyleHolder() {
            style = NegativeStyle._nfns_invalid;
        }

        public NegativeStyleHolder(NegativeStyle style) {
            this.style = style;
        }

        public NegativeStyle getStyle() {
            return style;
        }

        public void setStyle(NegativeStyle style) {
            this.style = style;
        }
    }

    /**
     * Codes 0 to 6 match the ordinals; unlike the other invalid constants here, _nfns_invalid has
     * code 0 rather than -1.
     */
    public enum NegativeStyle {
        _nfns_invalid(0),
        _nfns_minus(1),
        _nfns_red(2),
        _nfns_brackets(3),
        _nfns_red_brackets(4),
        _nfns_minus_space_suffixed(5),
        _nfns_red_minus_space_suffixed(6);

        private final int value;
        private NegativeStyle(int value) {
            this.value = value;
        }

    }

    /**
     * Codes 0 to 7 match the ordinals, with _nfo_none at 0.
     */
    public enum ComparisonOperator {
        _nfo_none(0),
        _nfo_text(1),
        _nfo_greater_than(2),
        _nfo_less_than(3),
        _nfo_greater_than_or_equal(4),
        _nfo_less_than_or_equal(5),
        _nfo_equal(6),
        _nfo_not_equal(7);

        private final int value;
        private ComparisonOperator(int value) {
            this.value = value;
        }

    }

    /**
     * Mutable box for a ComparisonOperator that starts at _nfo_none.
     */
    public static final class ComparisonOperatorHolder {
        private ComparisonOperator operator = ComparisonOperator._nfo_none;

        public ComparisonOperatorHolder() {
            operator = ComparisonOperator._nfo_none;
        }

        public ComparisonOperatorHolder(ComparisonOperator operator) {
            this.operator = operator;
        }

        public ComparisonOperator getOperator() {
            return operator;
        }

        public void setOperator(ComparisonOperator operator) {
            this.operator = operator;
        }
    }

    /**
     * Mutable box for a ConditionalRuleType that starts at _cfrt_none, whose value is the empty
     * mask 0.
     */
    public static final class RuleTypeHolder {
        private ConditionalRuleType ruleType = ConditionalRuleType._cfrt_none;

        public RuleTypeHolder() {
            ruleType = ConditionalRuleType._cfrt_none;
        }

        public RuleTypeHolder(ConditionalRuleType ruleType) {
            this.ruleType = ruleType;
        }

        public ConditionalRuleType getRuleType() {
            return ruleType;
        }

        public void setRuleType(ConditionalRuleType ruleType) {
            this.ruleType = ruleType;
        }
    }

    /**
     * _cfrt_none is 0 and _cfrt_aboveaverage is 1 (bit 0); the others take bits 1 to 17 in
     * declaration order, up to 1 << 17 = 131072. _cfrt_all is Integer.MAX_VALUE (2^31 - 1), which
     * sets bits 0 to 30, so ANDing a mask with it keeps every rule bit; it is not a single bit.
     */
    public enum ConditionalRuleType {
        _cfrt_none(0),
        _cfrt_aboveaverage(1),
        _cfrt_beginswith(1 << 1),
        _cfrt_cellis(1 << 2),
        _cfrt_colorscale(1 << 3),
        _cfrt_containsblanks(1 << 4),
        _cfrt_containserrors(1 << 5),
        _cfrt_containstext(1 << 6),
        _cfrt_databar(1 << 7),
        _cfrt_duplicatevalues(1 << 8),
        _cfrt_endswith(1 << 9),
        _cfrt_expression(1 << 10),
        _cfrt_iconset(1 << 11),
        _cfrt_notcontainsblanks(1 << 12),
        _cfrt_notcontainserrors(1 << 13),
        _cfrt_notcontainstext(1 << 14),
        _cfrt_timeperiod(1 << 15),
        _cfrt_top10(1 << 16),
        _cfrt_uniquevalues(1 << 17),
        _cfrt_all(Integer.MAX_VALUE);

        private final int value;
        private ConditionalRuleType(int value) {
            this.value = value;
        }

        /**
         * Returns the bit, the empty mask 0, or the all-bits value of _cfrt_all.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Mutable box for an UnderlineStyle that starts at _ut_none.
     */
    public static final class UnderlineStyleHolder {
        private UnderlineStyle underline = UnderlineStyle._ut_none;

        public UnderlineStyleHolder() {
            underline = UnderlineStyle._ut_none;
        }

        public UnderlineStyleHolder(UnderlineStyle underline) {
            this.underline = underline;
        }

        public UnderlineStyle getUnderline() {
            return underline;
        }

        public void setUnderline(UnderlineStyle underline) {
            this.underline = underline;
        }
    }

    /**
     * Starts at _ct_error_value (code 7), not _ct_empty or _ct_invalid, in both the field
     * initializer and the no-arg constructor.
     */
    public static final class CellTypeHolder {
        private CellType cellType = CellType._ct_error_value;

        public CellTypeHolder() {
            cellType = CellType._ct_error_value;
        }

        public CellTypeHolder(CellType cellType) {
            this.cellType = cellType;
        }

        public CellType getCellType() {
            return cellType;
        }

        public void setCellType(CellType cellType) {
            this.cellType = cellType;
        }
    }

    /**
     * Starts at _ist_3trafficlights1 (code 4), not at _ist_noicons.
     */
    public static final class IconSetHolder {
        private IconSetType iconSet = IconSetType._ist_3trafficlights1;

        public IconSetHolder() {
            iconSet = IconSetType._ist_3trafficlights1;
        }

        public IconSetHolder(IconSetType iconSet) {
            this.iconSet = iconSet;
        }

        public IconSetType getIconSet() {
            return iconSet;
        }

        public void setIconSet(IconSetType iconSet) {
            this.iconSet = iconSet;
        }
    }

    /**
     * Starts at _ft_invalid (code -1), the one FractionType whose code differs from its ordinal.
     */
    public static final class FractionTypeHolder {
        private FractionType fractionType = FractionType._ft_invalid;

        public FractionTypeHolder() {
            fractionType = FractionType._ft_invalid;
        }

        public FractionTypeHolder(FractionType fractionType) {
            this.fractionType = fractionType;
        }

        public FractionType getFractionType() {
            return fractionType;
        }

        public void setFractionType(FractionType fractionType) {
            this.fractionType = fractionType;
        }
    }

    /**
     * Starts at _dt_general (code 0), not at _dt_invalid.
     */
    public static final class NumberFormatCategoryHolder {
        private NumberFormatCategory category = NumberFormatCategory._dt_general;

        public NumberFormatCategoryHolder() {
            category = NumberFormatCategory._dt_general;
        }

        public NumberFormatCategoryHolder(NumberFormatCategory category) {
            this.category = category;
        }

        public NumberFormatCategory getCategory() {
            return category;
        }

        public void setCategory(NumberFormatCategory category) {
            this.category = category;
        }
    }

    /**
     * Codes 0 to 20 run without gaps and match the ordinals, so new constants added at the end
     * keep the existing codes.
     */
    public enum IconSetType {
        _ist_noicons(0),
        _ist_3arrows(1),
        _ist_3arrowsgray(2),
        _ist_3flags(3),
        _ist_3trafficlights1(4),
        _ist_3trafficlights2(5),
        _ist_3signs(6),
        _ist_3symbols(7),
        _ist_3symbols2(8),
        _ist_4arrows(9),
        _ist_4arrowsgray(10),
        _ist_4redtoblack(11),
        _ist_4rating(12),
        _ist_4trafficlights(13),
        _ist_5arrows(14),
        _ist_5arrowsgray(15),
        _ist_5rating(16),
        _ist_5quarters(17),
        _ist_3stars(18),
        _ist_3triangles(19),
        _ist_5boxes(20);

        private final int value;
        private IconSetType(int value) {
            this.value = value;
        }

    }

    /**
     * Codes 0 to 27 match the ordinals; getValue exposes them.
     */
    public enum TableStyleElement {
        _tst_wholeTable(0),
        _tst_pageFieldLabels(1),
        _tst_pageFieldValues(2),
        _tst_firstColumnStripe(3),
        _tst_secondColumnStripe(4),
        _tst_firstRowStripe(5),
        _tst_secondRowStripe(6),
        _tst_lastColumn(7),
        _tst_firstColumn(8),
        _tst_headerRow(9),
        _tst_totalRow(10),
        _tst_firstHeaderCell(11),
        _tst_lastHeaderCell(12),
        _tst_firstTotalCell(13),
        _tst_lastTotalCell(14),
        _tst_firstSubtotalColumn(15),
        _tst_secondSubtotalColumn(16),
        _tst_thirdSubtotalColumn(17),
        _tst_blankRow(18),
        _tst_firstSubtotalRow(19),
        _tst_secondSubtotalRow(20),
        _tst_thirdSubtotalRow(21),
        _tst_firstColumnSubheading(22),
        _tst_secondColumnSubheading(23),
        _tst_thirdColumnSubheading(24),
        _tst_firstRowSubheading(25),
        _tst_secondRowSubheading(26),
        _tst_thirdRowSubheading(27);

        private final int value;
        private TableStyleElement(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 0 to 10 match the ordinals, with _cfrtpt_none at 0.
     */
    public enum TimePeriodType {
        _cfrtpt_none(0),
        _cfrtpt_last7days(1),
        _cfrtpt_lastmonth(2),
        _cfrtpt_lastweek(3),
        _cfrtpt_nextmonth(4),
        _cfrtpt_nextweek(5),
        _cfrtpt_thismonth(6),
        _cfrtpt_thisweek(7),
        _cfrtpt_today(8),
        _cfrtpt_tomorrow(9),
        _cfrtpt_yesterday(10);

        private final int value;
        private TimePeriodType(int value) {
            this.value = value;
        }

    }

    /**
     * Codes 0 to 12 match the ordinals, with _cfrot_none at 0.
     */
    public enum CellRuleOperator {
        _cfrot_none(0),
        _cfrot_beginswith(1),
        _cfrot_between(2),
        _cfrot_containstext(3),
        _cfrot_endswith(4),
        _cfrot_equal(5),
        _cfrot_greaterthan(6),
        _cfrot_greaterthanorequal(7),
        _cfrot_lessthan(8),
        _cfrot_lessthanorequal(9),
        _cfrot_notbetween(10),
        _cfrot_notcontains(11),
        _cfrot_notequal(12);

        private final int value;
        private CellRuleOperator(int value) {
            this.value = value;
        }

    }

    /**
     * No explicit codes; any numbers come from ordinal() and so depend on declaration order.
     */
    public enum ConditionalValueType {
        _cfvo_none,
        _cfvo_formula,
        _cfvo_max,
        _cfvo_min,
        _cfvo_num,
        _cfvo_percent,
        _cfvo_percentile,
        _cfvo_automin,
        _cfvo_automax;

    }

    /**
     * Ordinals only, 0 to 2.
     */
    public enum DataBarAxisPosition {
        _dbap_auto,
        _dbap_middle,
        _dbap_none;

    }

    /**
     * Ordinals only, 0 to 9, with _trft_none first and _trft_custom last.
     */
    public enum TotalsRowFunction {
        _trft_none,
        _trft_sum,
        _trft_min,
        _trft_max,
        _trft_average,
        _trft_count,
        _trft_countNums,
        _trft_stdDev,
        _trft_var,
        _trft_custom;

    }

}
