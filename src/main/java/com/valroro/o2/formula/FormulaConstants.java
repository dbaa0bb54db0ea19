/*
 * Groups the engine's shared enumerations and small mutable holder classes. Several enums give
 * each constant an explicit integer code that differs from its ordinal, so constants have to be
 * matched by code, not by position. Of these enums, only ErrorCode exposes its code and maps a
 * code back to a constant. Each holder wraps one enum value that can be read and replaced, and it
 * starts from a fixed default constant.
 */
package com.valroro.o2.formula;

/**
 * Description: Enumerations and small holder types shared by the formula engine.
 */
public class FormulaConstants {
  /**
   * Description: Error codes produced by formula evaluation.
   */
  public enum ErrorCode {
    /**
     * Codes 0 to 8 form one run and the last three start at 100, so a code is not an ordinal. For
     * example, _wse_circular_reference has ordinal 9 but code 100.
     */
    _wse_no_error      (0),
    _wse_null          (1),
    _wse_div_by_zero   (2),
    _wse_invalid_value (3),
    _wse_invalid_ref   (4),
    _wse_name          (5),
    _wse_invalid_number(6),
    _wse_n_a           (7),
    _wse_getting_data  (8),

    _wse_circular_reference(100),
    _wse_invalid_args      (101),
    _wse_invalid_date      (102);

    /**
     * Fixed for each constant when it is constructed, and returned by getCode.
     */
    private final int code;

    public int getCode() { return this.code; }

    private ErrorCode(int code) {
      this.code = code;
    }

    /**
     * Scans every constant in declaration order and stops at the first match. An unknown code such
     * as 9 or -1 yields _wse_no_error rather than null or an exception, so it looks the same as
     * code 0.
     */
    public static ErrorCode fromCode(int value) {
      ErrorCode rv = ErrorCode._wse_no_error;
      for (ErrorCode t :  ErrorCode.values()) {
        if (t.getCode() == value) {
          rv = t; break;
        }
      }
      return rv;
    }
  }

  /**
   * Description: Holder object used to store an error code.
   */
  public final static class ErrorHolder {
    /**
     * Starts as _wse_no_error, and setError stores whatever value it is given, including null.
     */
    private ErrorCode error = ErrorCode._wse_no_error;

    public ErrorCode getError() { return error; }

    public void setError(ErrorCode value) { this.error = value; }

    {
      // The initializer block repeats the field default and runs before each constructor body, so
      // ErrorHolder(ErrorCode) still ends holding its argument.
      error = ErrorCode._wse_no_error;
    }

    public ErrorHolder() { }

    /**
     * Stores the given code as is, with no null check.
     */
    public ErrorHolder(ErrorCode error) {
      this.error = error;
    }
  }

  /**
   * Description: Tokens that can be placed in page headers and footers.
   */
  public enum HeaderFooterToken {
    /**
     * These constants carry no code, so only their ordinal tells them apart numerically. Inserting
     * a constant in the middle shifts the ordinals of every constant after it.
     */
    _hfot_page_number,
    _hfot_total_pages,
    _hfot_date,
    _hfot_time,
    _hfot_file_path,
    _hfot_file_name,
    _hfot_sheet_tab_name,
    _hfot_add_to_page,
    _hfot_subtract_from_page
  }

  /**
   * Description: enum to differentiate types of cell reference
   */
  public enum CellReferenceCategory {
    /**
     * Declaration order fixes the ordinals at 0 to 3, with _cat_invalid at 0.
     */
    _cat_invalid,
    _cat_one_cell,
    _cat_two_cell,
    _cat_absolute
  }

  /**
   * Description: Possible reference types.
   */
  public enum ReferenceType {
    /**
     * _rt_invalid comes first with ordinal 0, and the three valid kinds take ordinals 1 to 3.
     */
    _rt_invalid   ,
    _rt_area      ,
    _rt_rows      ,
    _rt_columns
  }

  /**
   * Description: Enum for auto evaluation settings.
   */
  public enum FormulaAutoEvalMode {
    /**
     * _faes_invalid takes ordinal 0, and the two lookup modes take the last two ordinals, 3 and 4.
     */
    _faes_invalid,
    _faes_error  ,
    _faes_use    ,
    _faes_lookup ,
    _faes_lookup_strict
  }

  /**
   * Description: Groups of predefined table styles.
   */
  public enum TableStyle {
    //LightX
    _dtsgt_light_1_7,
    /**
     * The enum has nine constants under the group comments: three light, four medium and two dark.
     */
    _dtsgt_light_8_14,
    _dtsgt_light_15_21,
    //MediumX
    _dtsgt_medium_1_7,
    _dtsgt_medium_8_14,
    _dtsgt_medium_15_21,
    _dtsgt_medium_22_28,
    //DarkX
    _dtsgt_dark_1_7,
    _dtsgt_dark_8_11
  }

  /**
   * Description: Ways a search string is matched against text.
   */
  public enum StringMatchMode {
    /**
     * Four modes with ordinals 0 to 3 and no explicit codes.
     */
    _st_whole_string,
    _st_begins_with,
    _st_ends_with,
    _st_contains
  }

  /**
   * Description: Which part of a cell is meant: its value, its formula or both.
   */
  public enum ValueOrFormula {
    _sl_value, // value only
    _sl_formula, // formula only
    _sl_both  // value and formula
  }

  /**
   * Description: Comparison used to match a value against a criterion.
   */
  public enum ComparisonOperator {
    /**
     * Each code is the ordinal minus 1, running from -1 to 7. For example, _cct_equal has ordinal
     * 3 and code 2.
     */
    _cct_invalid(-1),
    _cct_text_match(0),
    _cct_no_text_match(1),
    _cct_equal(2),
    _cct_not_equal(3),
    _cct_less_than(4),
    _cct_greater_than(5),
    _cct_less_or_equal(6),
    _cct_greater_or_equal(7);

    private final int value;

    private ComparisonOperator(int value) {
      this.value = value;
    }
  }

  /**
   * Description: Options used to determine rules for horizontal alignment.
   */
  public enum HorizontalAlignment {
    /**
     * Each code is the ordinal minus 1, from -1 for _cf_ha_invalid to 7 for _cf_ha_distributed.
     * For example, _cf_ha_right has ordinal 3 and code 2.
     */
    _cf_ha_invalid(-1),
    _cf_ha_general(0),
    _cf_ha_center(1),
    _cf_ha_right(2),
    _cf_ha_left(3),
    _cf_ha_fill(4),
    _cf_ha_justify(5),
    _cf_ha_center_continuous(6),
    _cf_ha_distributed(7);

    private final int value;

    private HorizontalAlignment(int value) {
      this.value = value;
    }
  }

  /**
   * Description: Holder object for the index to a formula function.
   */
  public final static class FunctionIdHolder {
    /**
     * Defaults to _fn_invalid, whose code is -1.
     */
    private FunctionId function = FunctionId._fn_invalid;

    public FunctionId getFunction() { return function; }

    public void setFunction(FunctionId value) { this.function = value; }

    {
      // Runs before the constructor body and sets the same default as the field initializer.
      function = FunctionId._fn_invalid;
    }

    public FunctionIdHolder() { }
  }

  /**
   * Description: Options used to determine rules for vertical alignment.
   */
  public enum VerticalAlignment {
    /**
     * Each code is the ordinal minus 1, so _cf_va_invalid is -1 and _cf_va_bottom is 2.
     */
    _cf_va_invalid(-1),
    _cf_va_top(0),
    _cf_va_center(1),
    _cf_va_bottom(2);

    private final int value;

    private VerticalAlignment(int value) {
      this.value = value;
    }
  }

  /**
   * Description: Method which indicates how an alignment shall be read.
   */
  public enum ReadingOrder {
    /**
     * Unlike the alignment enums, these codes equal the ordinals, 0 to 2.
     */
    _cf_ro_context_dependent(0),
    _cf_ro_left_to_right(1),
    _cf_ro_right_to_left(2);

    private final int value;

    private ReadingOrder(int value) {
      this.value = value;
    }
  }

  /**
   * Description: Kinds of cell, row and column transformations.
   */
  public enum CellTransferKind {
    //Transformations
    _st_invalid    (-1),

    /**
     * Codes 0 to 9 come in groups of copy, move, insert and delete. Every group covers rows and
     * columns, and copy and move also cover cells. Each code is the ordinal minus 1.
     */
    _st_copy_cells (0),
    _st_copy_rows   (1),
    _st_copy_cols   (2),

    _st_move_cells  (3),
    _st_move_rows   (4),
    _st_move_cols   (5),

    _st_insert_rows (6),
    _st_insert_cols (7),

    _st_delete_rows (8),
    _st_delete_cols (9);

    private final int value;

    private CellTransferKind(int value) {
      this.value = value;
    }
  }

  /**
   * Description: Holder object for Vertical alignment.
   */
  public final static class VerticalAlignHolder {
    /**
     * Defaults to _cf_va_top, not to _cf_va_invalid.
     */
    private VerticalAlignment verticalAlign = VerticalAlignment._cf_va_top;

    public VerticalAlignment getVerticalAlign() { return verticalAlign; }

    public void setVerticalAlign(VerticalAlignment value) { this.verticalAlign = value; }

    {
      verticalAlign = VerticalAlignment._cf_va_top;
    }

    public VerticalAlignHolder() { }

    /**
     * Stores the argument as given.
     */
    public VerticalAlignHolder(VerticalAlignment verticalAlign) {
      this.verticalAlign = verticalAlign;
    }
  }

  /**
   * Description: Options for clearing or keeping formatting.
   */
  public enum ClearFormatOption {
    _cct_clear_formatting,
    _cct_leave_display_type__unsupported,
    _cct_leave_number_formatting__unsupported,
    _cct_leave_formatting
  }

  /**
   * Description: Enumeration for property keys.
   */
  public enum FormatProperty {
    //Cell Format Properties
    _fpt_display_type_,
    /**
     * No explicit codes, so each property's ordinal is its place in the list and the group
     * comments mark runs of ordinals. For example, _fpt_text_color is ordinal 9 and _fpt_locked is
     * the last.
     */
    _fpt_date_time_format,
    _fpt_instead_of_zero,
    _fpt_decimal_places,
    _fpt_thousand_separator,
    _fpt_negative_style,
    _fpt_currency_code,
    _fpt_fraction_type,
    _fpt_custom_format,

    // Font Properties
    _fpt_text_color,
    _fpt_font_name,
    _fpt_font_size,
    _fpt_font_family,
    _fpt_charset,
    _fpt_bold,
    _fpt_italic,
    _fpt_underline,
    _fpt_strikethrough,
    _fpt_fontvertalign,  //Super or Sub script
    _fpt_outline,
    _fpt_shadow,

    //Background Properties
    _fpt_background_color,
    _fpt_fill_foreground_color,
    _fpt_fill_pattern_type,
    _fpt_background_gradient,

    //Border Properties
    _fpt_top_border,
    _fpt_bottom_border,
    _fpt_left_border,
    _fpt_right_border,

    //Alignment Properties
    _fpt_v_align,
    _fpt_h_align,
    _fpt_indent,
    _fpt_wrap,
    _fpt_locked
  }

  /**
   * Description: Holder object for horizontal alignment.
   */
  public final static class HorizontalAlignHolder {
    /**
     * Defaults to _cf_ha_general, not to _cf_ha_invalid.
     */
    private HorizontalAlignment horizontalAlign = HorizontalAlignment._cf_ha_general;

    public HorizontalAlignment getHorizontalAlign() { return horizontalAlign; }

    public void setHorizontalAlign(HorizontalAlignment value) { this.horizontalAlign = value; }

    {
      // Repeats the field default before any constructor body runs, so the one-argument
      // constructor still wins.
      horizontalAlign = HorizontalAlignment._cf_ha_general;
    }

    public HorizontalAlignHolder() { }

    public HorizontalAlignHolder(HorizontalAlignment horizontalAlign) {
      this.horizontalAlign = horizontalAlign;
    }
  }

  /**
   * Description: Options used to state which range axis is meant.
   */
  public enum RangeAxis {
    /**
     * _wr_rows has ordinal 0 and _wr_cols has ordinal 1.
     */
    _wr_rows,
    _wr_cols
  }

  /**
   * Description: States whether a range is given by its ends or by its extents.
   */
  public enum RangeBound {
    /**
     * _wr_ends has ordinal 0 and _wr_extents has ordinal 1.
     */
    _wr_ends,
    _wr_extents
  }

  /**
   * Description: Identifiers of the formula functions.
   */
  public enum FunctionId {
    /**
     * The code -1 lies outside every block of codes below.
     */
    _fn_invalid(-1),

    // Math functions
    _fn_sum       (0),
    /**
     * Math codes run from 0 to 48 without gaps here, and the block continues at 700.
     */
    _fn_min       (1),
    _fn_max       (2),
    _fn_average   (3),
    _fn_sin       (4),
    _fn_cos       (5),
    _fn_tan       (6),
    _fn_asin      (7),
    _fn_acos      (8),
    _fn_atan      (9),
    _fn_power     (10),
    _fn_sqrt      (11),
    _fn_ceiling   (12),
    _fn_floor     (13),
    _fn_abs       (14),
    _fn_round     (15),
    _fn_even      (16),
    _fn_odd       (17),
    _fn_log       (18),
    _fn_log_10    (19),
    _fn_exp       (20),
    _fn_factorial (21),
    _fn_median    (22),
    _fn_mode      (23),
    _fn_sinh      (24),
    _fn_cosh      (25),
    _fn_tanh      (26),
    _fn_pi        (27),
    _fn_natural_log(28),
    _fn_modulus   (29),
    _fn_product   (30),
    _fn_sumproduct(31),
    _fn_int       (32),
    _fn_trunc     (33),
    _fn_sqrtpi    (34),
    _fn_degrees   (35),
    _fn_radians   (36),
    _fn_round_down(37),
    _fn_round_up  (38),
    _fn_subtotal  (39),
    _fn_sumif     (40),
    _fn_countif   (41),
    _fn_fixed     (42),
    _fn_atan2     (43),
    _fn_sign      (44),
    _fn_averageif (45),
    _fn_averagea  (46),
    _fn_combin    (47),
    _fn_permut(48),

    /**
     * These math codes jump to 700 to 706 but are declared before the 50 block, so declaration
     * order and code order differ.
     */
    _fn_sumifs     (700),
    _fn_countifs   (701),
    _fn_averageifs (702),
    _fn_countblank (703),
    _fn_asinh      (704),
    _fn_acosh      (705),
    _fn_atanh      (706),

    // General functions
    _fn_count     (50),
    /**
     * General functions use codes 50 to 82, just after the 0 to 48 math run.
     */
    _fn_row       (51),
    _fn_column  (52),
    _fn_n         (53),
    _fn_t         (54),
    _fn_vlookup   (55),
    _fn_hlookup   (56),
    _fn_transpose (57),
    _fn_text      (58),
    _fn_error_type(59),
    _fn_na        (60),
    _fn_type      (61),
    _fn_dollar    (62),
    _fn_choose    (63),
    _fn_indirect  (64),
    _fn_lookup    (65),
    _fn_index     (66),
    _fn_mdeterm(67),
    _fn_minverse(68),
    _fn_mmult(69),
    _fn_rand(70),
    _fn_match(71),

    _fn_exact(72),

    _fn_areas(73),
    _fn_value(74),
    _fn_rows(75),
    _fn_columns(76),
    _fn_counta(77),
    _fn_offset(78),
    _fn_cell(79),
    _fn_randbetween(80),
    _fn_address(81),
    _fn_info(82),

    // String functions
    _fn_left       (100),
    /**
     * String functions use codes 100 to 117.
     */
    _fn_right      (101),
    _fn_mid        (102),
    _fn_find       (103),
    _fn_search     (104),
    _fn_concatenate(105),
    _fn_lower      (106),
    _fn_upper      (107),
    _fn_clean      (108),
    _fn_trim       (109),
    _fn_rept       (110),
    _fn_char       (111),
    _fn_proper     (112),
    _fn_len        (113),
    _fn_replace    (114),
    _fn_substitute (115),
    _fn_code       (116),
    _fn_asc        (117),

    // Date functions
    _fn_date      (200),
    /**
     * Date codes run from 200 to 211 and then from 224 to 226, and no constant here uses 212 to
     * 223.
     */
    _fn_time      (201),
    _fn_now       (202),
    _fn_today     (203),
    _fn_year      (204),
    _fn_month     (205),
    _fn_day       (206),
    _fn_hour      (207),
    _fn_minute    (208),
    _fn_second    (209),
    _fn_weeknum   (210),
    _fn_weekday   (211),
    _fn_date_value(224),
    _fn_time_value(225),
    _fn_date_dif  (226),

    // Logical functions
    _fn_if        (250),
    /**
     * Logical functions take codes 250 to 256.
     */
    _fn_and       (251),
    _fn_or        (252),
    _fn_not       (253),
    _fn_true      (254),
    _fn_false     (255),
    _fn_if_error  (256),

    // Base conversion functions
    _fn_bin2dec(305),
    /**
     * Base conversions take codes 305 to 316.
     */
    _fn_dec2bin(306),
    _fn_hex2dec(307),
    _fn_dec2hex(308),
    _fn_hex2bin(309),
    _fn_bin2hex(310),
    _fn_dec2oct(311),
    _fn_oct2dec(312),
    _fn_hex2oct(313),
    _fn_oct2hex(314),
    _fn_bin2oct(315),
    _fn_oct2bin(316),

    // Statistical functions
    _fn_stdev       (400),
    /**
     * Statistical codes run from 400 to 466 without gaps.
     */
    _fn_stdeva      (401),
    _fn_stdevp      (402),
    _fn_stdevpa     (403),
    _fn_normdist    (404),
    _fn_norminv     (405),
    _fn_normsdist   (406),
    _fn_normsinv    (407),
    _fn_var         (408),
    _fn_linest      (409),
    _fn_trend       (410),
    _fn_logest      (411),
    _fn_growth      (412),
    _fn_varp        (413),
    _fn_vara        (414),
    _fn_varpa       (415),
    _fn_large       (416),
    _fn_small       (417),
    _fn_avedev      (418),
    _fn_binomdist   (419),
    _fn_chidist     (420),
    _fn_chiinv      (421),
    _fn_chitest     (422),
    _fn_confidence  (423),
    _fn_correl      (424),
    _fn_covar       (425),
    _fn_critbinom   (426),
    _fn_expondist   (427),
    _fn_fdist       (428),
    _fn_finv        (429),
    _fn_fisher      (430),
    _fn_fisherinv   (431),
    _fn_forecast    (432),
    _fn_frequency   (433),
    _fn_ftest       (434),
    _fn_gammadist   (435),
    _fn_gammainv    (436),
    _fn_gammaln     (437),
    _fn_geomean     (438),
    _fn_hypgeomdist (439),
    _fn_intercept   (440),
    _fn_kurt        (441),
    _fn_loginv      (442),
    _fn_lognormdist (443),
    _fn_maxa        (444),
    _fn_mina        (445),
    _fn_negbinomdist(446),
    _fn_pearson     (447),
    _fn_percentile  (448),
    _fn_percentrank (449),
    _fn_poisson     (450),
    _fn_prob        (451),
    _fn_quartile    (452),
    _fn_rank        (453),
    _fn_rsq         (454),
    _fn_skew        (455),
    _fn_slope       (456),
    _fn_standardize (457),
    _fn_steyx       (458),
    _fn_tdist       (459),
    _fn_tinv        (460),
    _fn_trimmean    (461),
    _fn_ttest       (462),
    _fn_weibull     (463),
    _fn_ztest       (464),
    _fn_rankeq      (465),
    _fn_rankavg     (466),

    // Finance functions
    _fn_pmt   (500),
    /**
     * Finance codes run from 500 to 510 and then from 551 to 557.
     */
    _fn_pv    (501),
    _fn_fv    (502),
    _fn_rate  (503),
    _fn_nper  (504),
    _fn_npv   (505),
    _fn_irr   (506),
    _fn_sln   (507),
    _fn_syd   (508),
    _fn_ddb   (509),
    _fn_mirr  (510),
    _fn_ipmt  (551),
    _fn_ppmt  (552),
    _fn_accrint(553),
    _fn_accrintm(554),
    _fn_amordegrc(555),
    _fn_amorlinc(556),
    _fn_ispmt   (557),

    // IsXXXX-functions
    _fn_is_blank  (600),
    /**
     * Is-functions take codes 600 to 610.
     */
    _fn_is_err    (601),
    _fn_is_error  (602),
    _fn_is_logical(603),
    _fn_is_na     (604),
    _fn_is_non_text(605),
    _fn_is_number (606),
    _fn_is_ref    (607),
    _fn_is_text   (608),
    _fn_is_even   (609),
    _fn_is_odd    (610),

    /**
     * From 1000 up the codes are sparse: 1007, 1010 to 1012 and 1089 have no constant, so a code
     * cannot be turned into a position by subtraction.
     */
    _fn_cubekpimember(1000),
    _fn_cubemember(1001),
    _fn_cubememberproperty(1002),
    _fn_cuberankedmember(1003),
    _fn_cubeset(1004),
    _fn_cubesetcount(1005),
    _fn_cubevalue(1006),
    _fn_cumipmt(1008),
    _fn_cumprinc(1009),
    _fn_delta(1013),
    _fn_disc(1014),
    _fn_dollarde(1015),
    _fn_dollarfr(1016),
    _fn_duration(1017),
    _fn_edate(1018),
    _fn_effect(1019),
    _fn_eomonth(1020),
    _fn_erf(1021),
    _fn_erfc(1022),
    _fn_factdouble(1023),
    _fn_fvschedule(1024),
    _fn_gcd(1025),
    _fn_gestep(1026),
    _fn_imabs(1030),
    _fn_imaginary(1031),
    _fn_imargument(1032),
    _fn_imconjugate(1033),
    _fn_imcos(1034),
    _fn_imdiv(1035),
    _fn_imexp(1036),
    _fn_imln(1037),
    _fn_imlog10(1038),
    _fn_imlog2(1039),
    _fn_impower(1040),
    _fn_improduct(1041),
    _fn_imreal(1042),
    _fn_imsin(1043),
    _fn_imsqrt(1044),
    _fn_imsub(1045),
    _fn_imsum(1046),
    _fn_intrate(1047),
    _fn_lcm(1050),
    _fn_mduration(1051),
    _fn_mround(1052),
    _fn_multinomial(1053),
    _fn_networkdays(1054),
    _fn_nominal(1055),
    _fn_oddfprice(1059),
    _fn_oddfyield(1060),
    _fn_oddlprice(1061),
    _fn_oddlyield(1062),
    _fn_price(1063),
    _fn_pricedisc(1064),
    _fn_pricemat(1065),
    _fn_quotient(1066),
    _fn_received(1068),
    _fn_seriessum(1069),
    _fn_tbilleq(1070),
    _fn_tbillprice(1071),
    _fn_tbillyield(1072),
    _fn_workday(1073),
    _fn_xirr(1074),
    _fn_xnpv(1075),
    _fn_yearfrac(1076),
    _fn_yield(1077),
    _fn_yielddisc(1078),
    _fn_yieldmat(1079),
    _fn_phonetic(1080),
    _fn_sumx2my2(1081),
    _fn_sumx2py2(1082),
    _fn_sumxmy2(1083),
    _fn_betadist(1084),
    _fn_betainv(1085),
    _fn_days360(1086),
    _fn_db(1087),
    _fn_devsq(1088),
    _fn_getpivotdata(1090),
    _fn_harmean(1091),
    _fn_hyperlink(1092),
    _fn_roman(1093),
    _fn_sumsq(1094),
    _fn_vdb(1095),

    _fn_convert(1096),
    _fn_bahttext(1097),
    _fn_besseli(1098),
    _fn_besselj(1099),
    _fn_besselk(1100),
    _fn_bessely(1101),
    _fn_complex(1102),
    _fn_coupdaybs(1103),
    _fn_coupdays(1104),
    _fn_coupdaysnc(1105),
    _fn_coupncd(1106),
    _fn_coupnum(1107),
    _fn_couppcd(1108),
    _fn_error(1109),

    /* Database functions db* */
    _fn_dcount (2000),
    /**
     * Database functions take codes 2000 to 2009.
     */
    _fn_dsum   (2001),
    _fn_daverage(2002),
    _fn_dmin    (2003),
    _fn_dmax    (2004),
    _fn_dstdev  (2005),
    _fn_dvar    (2006),
    _fn_dvarp   (2007),
    _fn_dcounta (2008),
    _fn_dstdevp (2009);

    /**
     * Set once for each constant by the private constructor.
     */
    private final int code;

    private FunctionId(int code) {
      this.code = code;
    }
  }

  /**
   * Description: Group id of functions. Used to classify functions into same group.
   */
  public enum FunctionGroup {
    /**
     * Twelve groups with ordinals 0 to 11 and no explicit codes.
     */
    _fng_general,
    _fng_mathematics,
    _fng_statistics,
    _fng_trignometry,
    _fng_string,
    _fng_logical,
    _fng_date_time,
    _fng_finantial,
    _fng_base_conversion,
    _fng_not_implemented,
    _fng_engineering,
    _fng_lookup_and_reference
  }

  /**
   * Description: Holder object for a formula operator.
   */
  public final static class OperatorTypeHolder {
    /**
     * Defaults to _ot_invalid, whose code is -1.
     */
    private OperatorType operator = OperatorType._ot_invalid;

    public OperatorType getOperator() { return operator; }

    public void setOperator(OperatorType value) { this.operator = value; }

    {
      // Runs before the constructor body and sets the same default as the field initializer.
      operator = OperatorType._ot_invalid;
    }

    public OperatorTypeHolder() { }
  }

  /**
   * Description: Operators that can appear in a formula.
   */
  public enum OperatorType {
    /**
     * Codes 0, 1, 6, 13 and 15 have no constant, so a code is not an ordinal. For example, _ot_add
     * has ordinal 1 and code 2.
     */
    _ot_invalid(-1),
    _ot_add(2),
    _ot_subtract(3),
    _ot_multiply(4),
    _ot_divide(5),
    _ot_equal(7),
    _ot_not_equal(8),
    _ot_less_than(9),
    _ot_greater_than(10),
    _ot_greater_than_or_equal(11),
    _ot_less_than_or_equal(12),
    _ot_power(14),
    _ot_negative(16),
    _ot_positive(17),
    _ot_concatenate(18);

    private final int value;

    private OperatorType(int value) {
      this.value = value;
    }
  }
}
