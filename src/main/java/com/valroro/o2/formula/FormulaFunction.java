/*
 * Provides the base behaviour for spreadsheet formula functions, together with a static registry.
 * The registry holds one prototype per function code, is built on first lookup, and is searched
 * linearly by code or by name. A caller takes a prototype through findCopyByCode, which duplicates
 * it, then calls evaluate or compute. compute checks the argument count, scans the arguments for
 * error values, and then either caches an ErrorContent or lets onStart fill cachedResult. The
 * evaluateBool, evaluateNumber, evaluateError and evaluateFormatted methods read that cache, so
 * they follow a compute call. Names, format and cached result are reference-counted and released
 * in resetResult, copyTo, the setters and onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Each instance serves as a registry prototype and, once duplicated, as a working evaluator. It
 * carries its identity (category, code, names), its argument bounds and default format, plus
 * per-evaluation state in valueType and cachedResult. Subclasses supply createBlank and onStart;
 * several other hooks here return fixed values or pass their input through unchanged.
 */
public class FormulaFunction extends RefCounted {

  // -----------------------------------------------------------------------
  // Registry helpers
  // -----------------------------------------------------------------------

  public static FormulaFunction findByCode(FormulaConstants.FunctionId id) {
    // Building the registry on demand means callers need no separate setup step. The scan follows
    // registration order and stops at the first match, so where two entries share a code the
    // earlier one is returned. For example, the _fn_address entry registered near the end is
    // returned only if no earlier entry carries that code.
    initRegistry();
    int cnt = BinaryIo.countOf((ObjectList) registry);
    for (int i = 0; i < cnt; i++) {
      FormulaFunction fn = (FormulaFunction) BinaryIo.itemAt((ObjectList) registry, i);
      // Enum identity comparison. The shared prototype itself is returned, not a copy, so changing
      // it affects every later lookup.
      if (fn.functionCode == id) return fn;
    }
    // Null means no registered entry has this code; findCopyByCode passes that null through
    // unchanged.
    return null;
  }

  /**
   * Appends straight into the static vector without building it first, so registry must already
   * exist; initRegistry creates the vector before making any register call.
   */
  public static void register(FormulaFunction fn) {
    BinaryIo.insertItem(registry, fn, false);
  }

  /**
   * Gives the caller a private instance, so compute (which caches into cachedResult) and the name
   * setters do not alter the shared prototype. The copy comes from duplicate, which depends on the
   * subclass overriding createBlank.
   */
  public static FormulaFunction findCopyByCode(FormulaConstants.FunctionId id) {
    FormulaFunction src = findByCode(id);
    return src != null ? src.duplicate() : null;
  }

  /**
   * Compares against the name field set by the constructor or setName, not localName, using
   * BinaryIo.equalsValue. Like findByCode, it returns the first matching prototype in registration
   * order and null when none matches.
   */
  public static FormulaFunction findByName(TextString name) {
    initRegistry();
    int cnt = BinaryIo.countOf((ObjectList) registry);
    for (int i = 0; i < cnt; i++) {
      FormulaFunction fn = (FormulaFunction) BinaryIo.itemAt((ObjectList) registry, i);
      if (BinaryIo.equalsValue(fn.name, name)) return fn;
    }
    return null;
  }

  /**
   * Null until initRegistry runs. After that it holds the prototypes in registration order, which
   * is the order both lookups search.
   */
  private static ObjectVector registry;

  /**
   * Builds the prototype list once; every later call returns at the null check. findByCode and
   * findByName call it themselves, so an explicit call is needed only before register or
   * getRegistry.
   */
  public static void initRegistry() {
    if (registry != null) return;
    // The vector is assigned before the first register call because register inserts into registry
    // directly.
    registry = BinaryIo.createCleared();
    // Registration order is the search order of both lookups, so an entry earlier in this list
    // shadows any later entry with the same code or name.
    register(new CountFunction());
    // One class can serve several functions. The FunctionId passed to the constructor selects
    // which function the instance is, and each code gets its own instance.
    register(new RowColumnFunction(FormulaConstants.FunctionId._fn_row));          // row
    register(new RowColumnFunction(FormulaConstants.FunctionId._fn_column));       // column
    register(new RowsColumnsFunction(FormulaConstants.FunctionId._fn_rows));       // rows
    register(new RowsColumnsFunction(FormulaConstants.FunctionId._fn_columns));    // columns
    register(new AddressFunction());            // address
    register(new SumFunction2());               // sum
    register(new MinFunction());                // min
    register(new MinaFunction());               // mina
    register(new MaxFunction());                // max
    register(new MaxaFunction());               // maxa
    register(new AverageFunction());            // average
    register(new MedianFunction());             // median
    register(new ModeFunction());               // mode
    register(new ProductFunction());            // product
    register(new SumProductFunction());         // sumproduct
    register(new ToNumberFunction());           // tonumber
    register(new TextFunction());               // text
    register(new LeftFunction());               // left
    register(new RightFunction());              // right
    register(new MidFunction());                // mid
    register(new ConcatenateFunction());        // concatenate
    register(new UpperFunction());              // upper
    register(new LowerFunction());              // lower
    register(new FindFunction());               // find
    register(new SearchFunction());             // search
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_sqrt));                // sqrt
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_exp));                 // exp
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_abs));                 // abs
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_even));                // even
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_odd));                 // odd
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_factorial));           // factorial
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_log_10));              // log_10
    register(new UnaryMathFunction(FormulaConstants.FunctionId._fn_natural_log));         // natural_log
    register(new RoundingFunction(FormulaConstants.FunctionId._fn_floor));                // floor
    register(new RoundingFunction(FormulaConstants.FunctionId._fn_ceiling));              // ceiling
    register(new RoundingFunction(FormulaConstants.FunctionId._fn_round));                // round
    register(new PowerFunction());              // power
    register(new ModFunction());                // mod
    register(new LogFunction());                // log
    register(new TrigFunction(FormulaConstants.FunctionId._fn_sin));     // sin
    register(new TrigFunction(FormulaConstants.FunctionId._fn_cos));     // cos
    register(new TrigFunction(FormulaConstants.FunctionId._fn_tan));     // tan
    register(new TrigFunction(FormulaConstants.FunctionId._fn_asin));    // asin
    register(new TrigFunction(FormulaConstants.FunctionId._fn_acos));    // acos
    register(new TrigFunction(FormulaConstants.FunctionId._fn_atan));    // atan
    register(new TrigFunction(FormulaConstants.FunctionId._fn_sinh));    // sinh
    register(new TrigFunction(FormulaConstants.FunctionId._fn_cosh));    // cosh
    register(new TrigFunction(FormulaConstants.FunctionId._fn_tanh));    // tanh
    register(new TrigFunction(FormulaConstants.FunctionId._fn_asinh));   // asinh
    register(new TrigFunction(FormulaConstants.FunctionId._fn_acosh));   // acosh
    register(new TrigFunction(FormulaConstants.FunctionId._fn_atanh));   // atanh
    register(new Atan2Function());              // atan2
    register(new IntFunction());                // int
    register(new TruncFunction());              // trunc
    register(new PiFunction());                 // pi
    register(new SqrtPiFunction());             // sqrtpi
    register(new RadiansFunction());            // radians
    register(new DegreesFunction());            // degrees
    register(new RoundDownFunction());          // rounddown
    register(new RoundUpFunction());            // roundup
    register(new DateFunction());               // date
    register(new TimeFunction());               // time
    register(new NowFunction());                // now
    register(new TodayFunction());              // today
    register(new YearFunction());               // year
    register(new MonthFunction());              // month
    register(new EomonthFunction());            // eomonth
    register(new DayFunction());                // day
    register(new HourFunction());               // hour
    register(new MinuteFunction());             // minute
    register(new SecondFunction());             // second
    register(new WeekNumFunction());            // weeknum
    register(new WeekDayFunction());            // weekday
    register(new IfFunction());                 // if
    register(new IfErrorFunction());            // iferror
    register(new AndFunction());                // and
    register(new OrFunction());                 // or
    register(new NotFunction());                // not
    register(new TrueFunction2());                // true
    register(new FalseFunction());              // false
    register(new LookupFunction(FormulaConstants.FunctionId._fn_hlookup));     // hlookup
    register(new LookupFunction(FormulaConstants.FunctionId._fn_vlookup));     // vlookup
    register(new StdevFunction(FormulaConstants.FunctionId._fn_stdev));     // stdev
    register(new StdevFunction(FormulaConstants.FunctionId._fn_stdevp));    // stdevp
    register(new StdevFunction(FormulaConstants.FunctionId._fn_stdeva));    // stdeva
    register(new StdevFunction(FormulaConstants.FunctionId._fn_stdevpa));   // stdevpa
    register(new AvedevFunction());             // avedev
    register(new VarianceFunction(FormulaConstants.FunctionId._fn_var));    // var
    register(new VarianceFunction(FormulaConstants.FunctionId._fn_varp));   // varp
    register(new VarianceFunction(FormulaConstants.FunctionId._fn_vara));   // vara
    register(new VarianceFunction(FormulaConstants.FunctionId._fn_varpa));  // varpa
    register(new NormDistFunction());           // normdist
    register(new PmtFunction());                // pmt
    register(new PresentValueFunction());       // presentvalue
    register(new FutureValueFunction());        // futurevalue
    register(new RateFunction());               // rate
    register(new NperFunction());               // nper
    register(new RankFunction(FormulaConstants.FunctionId._fn_rank));     // rank
    register(new RankFunction(FormulaConstants.FunctionId._fn_rankeq));   // rankeq
    register(new RankFunction(FormulaConstants.FunctionId._fn_rankavg));  // rankavg
    register(new FixedFunction());              // fixed
    register(new MRoundFunction());             // mround
    register(new DayCountFunction(FormulaConstants.FunctionId._fn_yearfrac)); // yearfrac
    register(new DayCountFunction(FormulaConstants.FunctionId._fn_days360));  // days360
    register(new DateDifFunction());            // datedif
    register(new CorrelFunction());             // correl
    register(new BesselFunction(FormulaConstants.FunctionId._fn_besseli)); // besseli
    register(new BesselFunction(FormulaConstants.FunctionId._fn_besselj)); // besselj
    register(new BesselFunction(FormulaConstants.FunctionId._fn_besselk)); // besselk
    register(new BesselFunction(FormulaConstants.FunctionId._fn_bessely)); // bessely
    register(new IrrXirrFunction(FormulaConstants.FunctionId._fn_irr));     // irr
    register(new IrrXirrFunction(FormulaConstants.FunctionId._fn_xirr));    // xirr
    register(new NetPresentValueFunction(FormulaConstants.FunctionId._fn_npv));  // npv
    register(new NetPresentValueFunction(FormulaConstants.FunctionId._fn_xnpv)); // xnpv
    // A second entry commented as text, registered after TextFunction above. Whichever of the two
    // matches a lookup first in this order is the one returned.
    register(new TextFunction2());              // text
    register(new AccrintmFunction());           // accrintm
    register(new CouponFunction(FormulaConstants.FunctionId._fn_coupdaybs));  // coupdaybs
    register(new CouponFunction(FormulaConstants.FunctionId._fn_coupdays));   // coupdays
    register(new CouponFunction(FormulaConstants.FunctionId._fn_coupdaysnc)); // coupdaysnc
    register(new CouponFunction(FormulaConstants.FunctionId._fn_coupncd));    // coupncd
    register(new CouponFunction(FormulaConstants.FunctionId._fn_coupnum));    // coupnum
    register(new CouponFunction(FormulaConstants.FunctionId._fn_couppcd));    // couppcd
    register(new ChooseFunction());             // choose
    register(new OffsetFunction());             // offset
    register(new CountIfsFunction());           // countifs
    register(new SubtotalFunction());           // subtotal
    register(new SumIfsFunction());             // sumifs
    register(new TransposeFunction());          // transpose
    register(new EdateFunction());              // edate
    register(new MInverseFunction());           // minverse
    register(new MMultFunction());              // mmult
    register(new IpmtFunction());    // interestpayment
    register(new PpmtFunction());               // ppmt
    register(new IsBlankFunction());            // isblank
    register(new IsErrFunction());              // iserr
    register(new IsErrorFunction());            // iserror
    register(new IsLogicalFunction());          // islogical
    register(new IsNaFunction());               // isna
    register(new IsNonTextFunction());          // isnontext
    register(new IsNumberFunction());           // isnumber
    register(new IsRefFunction());              // isref
    register(new IsTextFunction());             // istext
    register(new CleanFunction());              // clean
    register(new TrimFunction());               // trim
    register(new IndexFunction());              // index
    register(new MatchFunction());              // match
    register(new SignFunction());               // sign
    register(new DollarFunction());             // dollar
    register(new RandFunction());               // rand
    register(new CountAFunction());             // counta
    register(new AverageAFunction());           // averagea
    register(new ReptFunction());               // rept
    register(new CharFunction());               // char
    register(new ProperFunction());             // proper
    register(new LengthFunction());             // length
    register(new ReplaceFunction());            // replace
    register(new SubstituteFunction());         // substitute
    register(new CodeFunction());               // code
    register(new DateValueFunction2());           // datevalue
    register(new TimeValueFunction());          // timevalue
    register(new LargeFunction());              // large
    register(new SmallFunction());              // small
    register(new CombinFunction());             // combin
    register(new PermutFunction());             // permut
    register(new CountIfFunction());            // countif
    register(new SumIfFunction());              // sumif
    register(new CountBlankFunction());         // countblank
    register(new ExactFunction());              // exact
    // BaseConversionFunction receives its name string explicitly, so this one class yields twelve
    // entries that differ only in code and name.
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_bin2dec,  new TextString("BIN2DEC")));  // bin2dec
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_dec2bin,  new TextString("DEC2BIN")));  // dec2bin
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_hex2dec,  new TextString("HEX2DEC")));  // hex2dec
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_dec2hex,  new TextString("DEC2HEX")));  // dec2hex
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_hex2bin,  new TextString("HEX2BIN")));  // hex2bin
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_bin2hex,  new TextString("BIN2HEX")));  // bin2hex
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_dec2oct,  new TextString("DEC2OCT")));  // dec2oct
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_oct2dec,  new TextString("OCT2DEC")));  // oct2dec
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_hex2oct,  new TextString("HEX2OCT")));  // hex2oct
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_oct2hex,  new TextString("OCT2HEX")));  // oct2hex
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_bin2oct,  new TextString("BIN2OCT")));  // bin2oct
    register(new BaseConversionFunction(FormulaConstants.FunctionId._fn_oct2bin,  new TextString("OCT2BIN")));  // oct2bin
    // These entries pass both a code and an upper-case name string, so findByCode and findByName
    // resolve them like any other entry.
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_averageif,    new TextString("AVERAGEIF")));   // averageif
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_averageifs,   new TextString("AVERAGEIFS")));  // averageifs
    register(new ErrorTypeFunction());          // errortype
    register(new NaFunction());                 // na
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_fixed,         new TextString("FIXED")));       // fixed
    register(new TypeFunction2());                // type
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_indirect,      new TextString("INDIRECT")));    // indirect
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_lookup,        new TextString("LOOKUP")));      // lookup
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_mdeterm,       new TextString("MDETERM")));     // mdeterm
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_areas,         new TextString("AREAS")));       // areas
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_value,         new TextString("VALUE")));       // value
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cell,          new TextString("CELL")));        // cell
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_norminv,       new TextString("NORMINV")));     // norminv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_normsdist,     new TextString("NORMSDIST")));   // normsdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_normsinv,      new TextString("NORMSINV")));    // normsinv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_linest,        new TextString("LINEST")));      // linest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_trend,         new TextString("TREND")));       // trend
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_logest,        new TextString("LOGEST")));      // logest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_growth,        new TextString("GROWTH")));      // growth
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_sln,           new TextString("SLN")));         // sln
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_syd,           new TextString("SYD")));         // syd
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_ddb,           new TextString("DDB")));         // ddb
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_mirr,          new TextString("MIRR")));        // mirr
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_accrint,       new TextString("ACCRINT")));     // accrint
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_amordegrc,     new TextString("AMORDEGRC")));   // amordegrc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_amorlinc,      new TextString("AMORLINC")));    // amorlinc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_address,       new TextString("ADDRESS")));     // address
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_asc,           new TextString("ASC")));         // asc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_binomdist,     new TextString("BINOMDIST")));   // binomdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_chidist,       new TextString("CHIDIST")));     // chidist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_chiinv,        new TextString("CHIINV")));      // chiinv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_chitest,       new TextString("CHITEST")));     // chitest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_confidence,    new TextString("CONFIDENCE")));  // confidence
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_covar,         new TextString("COVAR")));       // covar
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_critbinom,     new TextString("CRITBINOM")));   // critbinom
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_expondist,     new TextString("EXPONDIST")));   // expondist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_fdist,         new TextString("FDIST")));       // fdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_finv,          new TextString("FINV")));        // finv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_fisher,        new TextString("FISHER")));      // fisher
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_fisherinv,     new TextString("FISHERINV")));   // fisherinv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_forecast,      new TextString("FORECAST")));    // forecast
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_frequency,     new TextString("FREQUENCY")));   // frequency
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_ftest,         new TextString("FTEST")));       // ftest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_gammadist,     new TextString("GAMMADIST")));   // gammadist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_gammainv,      new TextString("GAMMAINV")));    // gammainv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_gammaln,       new TextString("GAMMALN")));     // gammaln
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_geomean,       new TextString("GEOMEAN")));     // geomean
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_hypgeomdist,   new TextString("HYPGEOMDIST"))); // hypgeomdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_intercept,     new TextString("INTERCEPT")));   // intercept
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_kurt,          new TextString("KURT")));        // kurt
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_loginv,        new TextString("LOGINV")));      // loginv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_lognormdist,   new TextString("LOGNORMDIST"))); // lognormdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_negbinomdist,  new TextString("NEGBINOMDIST"))); // negbinomdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_pearson,       new TextString("PEARSON")));     // pearson
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_percentile,    new TextString("PERCENTILE")));  // percentile
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_percentrank,   new TextString("PERCENTRANK"))); // percentrank
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_poisson,       new TextString("POISSON")));     // poisson
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_prob,          new TextString("PROB")));        // prob
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_quartile,      new TextString("QUARTILE")));    // quartile
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_rsq,           new TextString("RSQ")));         // rsq
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_skew,          new TextString("SKEW")));        // skew
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_slope,         new TextString("SLOPE")));       // slope
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_standardize,   new TextString("STANDARDIZE"))); // standardize
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_steyx,         new TextString("STEYX")));       // steyx
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_tdist,         new TextString("TDIST")));       // tdist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_tinv,          new TextString("TINV")));        // tinv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_trimmean,      new TextString("TRIMMEAN")));    // trimmean
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_ttest,         new TextString("TTEST")));       // ttest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_weibull,       new TextString("WEIBULL")));     // weibull
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_ztest,         new TextString("ZTEST")));       // ztest
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_info,          new TextString("INFO")));        // info
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_ispmt,         new TextString("ISPMT")));       // ispmt
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_phonetic,      new TextString("PHONETIC")));    // phonetic
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_sumx2my2,      new TextString("SUMX2MY2")));    // sumx2my2
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_sumx2py2,      new TextString("SUMX2PY2")));    // sumx2py2
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_sumxmy2,       new TextString("SUMXMY2")));     // sumxmy2
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_betadist,      new TextString("BETADIST")));    // betadist
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_betainv,       new TextString("BETAINV")));     // betainv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_db,            new TextString("DB")));          // db
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_devsq,         new TextString("DEVSQ")));       // devsq
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_getpivotdata,  new TextString("GETPIVOTDATA"))); // getpivotdata
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_harmean,       new TextString("HARMEAN")));     // harmean
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_hyperlink,     new TextString("HYPERLINK")));   // hyperlink
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_roman,         new TextString("ROMAN")));       // roman
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_sumsq,         new TextString("SUMSQ")));       // sumsq
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_vdb,           new TextString("VDB")));         // vdb
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_error,         new TextString("ERROR")));       // error
    register(new IsOddFunction());              // isOdd
    register(new IsEvenFunction());             // isEven
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_randbetween,   new TextString("RANDBETWEEN")));  // randbetween
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubekpimember, new TextString("CUBEKPIMEMBER"))); // cubekpimember
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubemember,    new TextString("CUBEMEMBER")));  // cubemember
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubememberproperty, new TextString("CUBEMEMBERPROPERTY"))); // memberproperty
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cuberankedmember, new TextString("CUBERANKEDMEMBER"))); // rankedmember
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubeset,       new TextString("CUBESET")));     // set
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubesetcount,  new TextString("CUBESETCOUNT"))); // setcount
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cubevalue,     new TextString("CUBEVALUE")));   // cubevalue
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_bahttext,      new TextString("BAHTTEXT")));    // bahttext
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_complex,       new TextString("COMPLEX")));     // complex
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_convert,       new TextString("CONVERT")));     // convert
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cumipmt,       new TextString("CUMIPMT")));     // cumipmt
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_cumprinc,      new TextString("CUMPRINC")));    // cumprinc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_delta,         new TextString("DELTA")));       // delta
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_disc,          new TextString("DISC")));        // disc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dollarde,      new TextString("DOLLARDE")));    // dollarde
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dollarfr,      new TextString("DOLLARFR")));    // dollarfr
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_duration,      new TextString("DURATION")));    // duration
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_effect,        new TextString("EFFECT")));      // effect
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_erf,           new TextString("ERF")));         // erf
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_erfc,          new TextString("ERFC")));        // erfc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_factdouble,    new TextString("FACTDOUBLE")));  // factdouble
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_fvschedule,    new TextString("FVSCHEDULE")));  // fvschedule
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_gcd,           new TextString("GCD")));         // gcd
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_gestep,        new TextString("GESTEP")));      // gestep
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imabs,         new TextString("IMABS")));       // imabs
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imaginary,     new TextString("IMAGINARY")));   // imaginary
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imargument,    new TextString("IMARGUMENT")));  // imargument
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imconjugate,   new TextString("IMCONJUGATE"))); // imconjugate
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imcos,         new TextString("IMCOS")));       // imcos
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imdiv,         new TextString("IMDIV")));       // imdiv
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imexp,         new TextString("IMEXP")));       // imexp
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imln,          new TextString("IMLN")));        // imln
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imlog10,       new TextString("IMLOG10")));     // imlog10
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imlog2,        new TextString("IMLOG2")));      // imlog2
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_impower,       new TextString("IMPOWER")));     // impower
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_improduct,     new TextString("IMPRODUCT")));   // improduct
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imreal,        new TextString("IMREAL")));      // imreal
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imsin,         new TextString("IMSIN")));       // imsin
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imsqrt,        new TextString("IMSQRT")));      // imsqrt
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imsub,         new TextString("IMSUB")));       // imsub
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_imsum,         new TextString("IMSUM")));       // imsum
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_intrate,       new TextString("INTRATE")));     // intrate
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_lcm,           new TextString("LCM")));         // lcm
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_mduration,     new TextString("MDURATION")));   // mduration
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_multinomial,   new TextString("MULTINOMIAL"))); // multinomial
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_networkdays,   new TextString("NETWORKDAYS"))); // networkdays
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_nominal,       new TextString("NOMINAL")));     // nominal
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_oddfprice,     new TextString("ODDFPRICE")));   // oddfprice
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_oddfyield,     new TextString("ODDFYIELD")));   // oddfyield
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_oddlprice,     new TextString("ODDLPRICE")));   // oddlprice
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_oddlyield,     new TextString("ODDLYIELD")));   // oddlyield
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_price,         new TextString("PRICE")));       // price
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_pricedisc,     new TextString("PRICEDISC")));   // pricedisc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_pricemat,      new TextString("PRICEMAT")));    // pricemat
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_quotient,      new TextString("QUOTIENT")));    // quotient
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_received,      new TextString("RECEIVED")));    // received
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_seriessum,     new TextString("SERIESSUM")));   // seriessum
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_tbilleq,       new TextString("TBILLEQ")));     // tbilleq
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_tbillprice,    new TextString("TBILLPRICE")));  // tbillprice
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_tbillyield,    new TextString("TBILLYIELD")));  // tbillyield
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_workday,       new TextString("WORKDAY")));     // workday
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_yield,         new TextString("YIELD")));       // yield
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_yielddisc,     new TextString("YIELDDISC")));   // yielddisc
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_yieldmat,      new TextString("YIELDMAT")));    // yieldmat
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dcount,        new TextString("DCOUNT")));      // dcount
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dsum,          new TextString("DSUM")));        // dsum
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_daverage,      new TextString("DAVERAGE")));    // daverage
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dmin,          new TextString("DMIN")));        // dmin
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dmax,          new TextString("DMAX")));        // dmax
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dstdev,        new TextString("DSTDEV")));      // dstdev
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dvar,          new TextString("DVAR")));        // dvar
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dvarp,         new TextString("DVARP")));       // dvarp
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dcounta,       new TextString("DCOUNTA")));     // dcounta
    register(new NotImplementedFunction(FormulaConstants.FunctionId._fn_dstdevp,        new TextString("DSTDEVP")));       // dstdevp
  }

  /**
   * Function group; copyTo carries it to copies, and this class does not otherwise read it.
   */
  public FormulaConstants.FunctionGroup category;
  /**
   * Key used by findByCode, compared by identity.
   */
  public FormulaConstants.FunctionId functionCode;
  /**
   * Key used by findByName. It is an owned reference produced by BinaryIo.toOperand and released
   * by setName, by copyTo on a target, and by onDealloc.
   */
  public TextString name;
  /**
   * Type the function reports before any computation; resetResult copies it back into valueType,
   * which compute may change.
   */
  public SpreadsheetStyles.CellType defaultType;
  /**
   * Owned display format built by the constructor from the NumberFormatCategory. Null stands for
   * the general category and for any category the constructor's switch does not list; copyFormat
   * hands out retained references to it.
   */
  public DateFormat2 format = null;

  /**
   * Returns the live registry vector, not a copy, and null if initRegistry has not yet run.
   */
  public static ObjectVector getRegistry() {
    return registry;
  }

  public FormulaFunction(FormulaConstants.FunctionGroup cat, FormulaConstants.FunctionId code, TextString nameStr,
                  SpreadsheetStyles.CellType ct, SpreadsheetStyles.NumberFormatCategory fc,
                  int minA, int maxA, TextString localizedName) {
    // The name strings pass through BinaryIo.toOperand; this instance keeps the results and
    // releases them later.
    this.category = cat;
    this.functionCode = code;
    this.name = BinaryIo.toOperand(nameStr, false, FormatConstants.TriState._invalid_bool);
    this.localName = BinaryIo.toOperand(localizedName, false, FormatConstants.TriState._invalid_bool);
    // valueType and defaultType start equal; valueType is the one compute overwrites with the
    // error type.
    this.valueType = ct;
    this.defaultType = ct;
    // A Java switch on a null enum throws NullPointerException, so fc must not be null. Numeric
    // categories get two decimal places, plus a minus sign for negatives where the builder takes
    // one. _dt_general and any unlisted category leave format null.
    switch (fc) {
      case _dt_general:    this.format = null; break;
      case _dt_number:     this.format = DateFormat2.numberFormat(2, false, SpreadsheetStyles.NegativeStyle._nfns_minus); break;
      case _dt_currency:   this.format = DateFormat2.currencyFormat(2, FormatConstants.LocaleId.currency_locale_specific, SpreadsheetStyles.NegativeStyle._nfns_minus); break;
      case _dt_accounting: this.format = DateFormat2.accountingFormat(2, FormatConstants.LocaleId.currency_locale_specific); break;
      // The preset text is only an input to the builder and is released right after, so the
      // constructor keeps no reference to it. The time case on the next line follows the same
      // pattern.
      case _dt_date:       { TextString s = BinaryIo.formatPreset(FormatConstants.DateFormat2._dft_locale_specific_short); this.format = DateFormat2.dateFormat(s); if (s != null) s.release(); break; }
      case _dt_time:       { TextString s = BinaryIo.timePreset(FormatConstants.TimeFormat._tft_locale_specific_hm); this.format = DateFormat2.timeFormat(s); if (s != null) s.release(); break; }
      case _dt_percentage: this.format = DateFormat2.percentFormat(2); break;
      case _dt_fraction:   this.format = DateFormat2.fractionFormat(SpreadsheetStyles.FractionType._ft_up_to_two_digit); break;
      case _dt_scientific: this.format = DateFormat2.scientificFormat(2); break;
      case _dt_text:       this.format = DateFormat2.textFormat(); break;
      default: break;
    }
    // Inclusive bounds checked by compute. With minA 1 and maxA 3, calls with 1, 2 or 3 arguments
    // proceed, while 0 or 4 arguments cache an _wse_invalid_args ErrorContent.
    this.minArgs = minA;
    this.maxArgs = maxA;
    this.dirty = false;
    // cachedResult is cleared before resetResult, so resetResult finds nothing to release and only
    // restores valueType from defaultType.
    this.cachedResult = null;
    resetResult();
    // The default mode _faes_error makes dereference turn a multi-cell range into an ErrorContent
    // carrying lastError. Subclasses widen this per argument through getReferenceMode.
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_error;
    // lastError is the code dereference puts into the ErrorContent it returns for a multi-cell
    // range under _faes_error.
    this.lastError = FormulaConstants.ErrorCode._wse_invalid_value;
    // All three flags start false, so a new instance propagates argument errors and scans range
    // arguments in compute.
    this.suppressed = false;
    this.inArray = false;
    this.flagged = false;
  }

  /**
   * The base version returns null, and duplicate hands this result to copyTo, which writes fields
   * of the target. Any subclass that gets duplicated therefore needs to override this with a fresh
   * instance of its own type.
   */
  public FormulaFunction createBlank() { return null; }

  /**
   * Wraps this function and its argument list in a ChartObjectBase; the base version ignores ctx
   * and flags.
   */
  public ChartObjectBase createNode(CellAddress ctx, ObjectList args, int flags) {
    ChartObjectBase d = new ChartObjectBase(this, args);
    return d;
  }

  /**
   * Reports a number result whatever dArr holds; subclasses with other result types override it.
   */
  public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode dArr) { return SpreadsheetStyles.CellType._ct_number; }

  /**
   * Returns the current valueType without looking at the arguments. That is defaultType after
   * resetResult, the error type after compute has cached an error, or whatever onStart set.
   */
  public SpreadsheetStyles.CellType getValueType(CellAddress ctx, ObjectList args,
    ObjectVector cache, SpreadsheetStyles.NumberFormatCategoryHolder fcOut, ErrorValue err) {
    return valueType;
  }

  public SpreadsheetStyles.CellType evaluate(CellAddress ctx, ObjectList args,
    ObjectVector cache, ErrorValue err) {
    // _ct_invalid is only a starting value; both branches below overwrite it.
    SpreadsheetStyles.CellType result = SpreadsheetStyles.CellType._ct_invalid;
    // Clearing first means every evaluate call recomputes through compute instead of returning an
    // earlier cached result.
    resetResult();
    CellContent res = compute(ctx, args, cache);
    // A null result means onStart set no cachedResult, so the type comes from valueType via
    // getValueType. That call gets a fresh general-category holder whose output is discarded here,
    // and err reaches only this fallback.
    if (res != null) {
      result = res.getValueType(ctx, cache);
    } else {
      result = getValueType(ctx, args, cache, new SpreadsheetStyles.NumberFormatCategoryHolder(SpreadsheetStyles.NumberFormatCategory._dt_general), err);
    }
    return result;
  }

  /**
   * Must run before compute works on new arguments, because compute returns any existing
   * cachedResult untouched. The cached node's reference is released here, so a caller that still
   * needs that node must hold its own retain.
   */
  public void resetResult() {
    valueType = defaultType;
    CellContent cached = this.cachedResult;
    if (cached != null) {
      cached.release();
      this.cachedResult = null;
    }
  }

  // Checks the argument count and propagates argument errors; the result is cached until reset.
  public CellContent compute(CellAddress ctx, ObjectList args, ObjectVector cache) {
    // A cached value, normal or error, skips the whole argument scan; only resetResult clears it.
    if (cachedResult == null) {
      FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_no_error;
      int cnt = BinaryIo.countOf(args);
      // error stays _wse_no_error unless the count is out of range or an argument carries an
      // error.
      if (cnt >= minArgs && cnt <= maxArgs) {
        int argCount = BinaryIo.countOf(args);
        for (int i = 0; i < argCount; i++) {
          CellContent arg = (CellContent) BinaryIo.argAt(args, i);
          // While suppressed, argument errors are not propagated. Only a circular-reference
          // ErrorContent is still reported, and not even that when the function is flagged.
          if (!isSuppressed()) {
            // The dereferenced node replaces arg only for this check; the args list itself is not
            // changed.
            if (arg instanceof NamedReference) {
              arg = ((NamedReference) arg).dereference(ctx, cache);
            }
            if (arg instanceof RangeNode) {
              // Inside an array formula, a range argument reaches onStart without its cells being
              // checked here.
              if (!isInArray()) {
                // One ErrorValue collects lookup failures for all cells of this range and is
                // released once the range is done.
                ErrorValue err = new ErrorValue();
                int cellCount = arg.getCellCount(ctx);
                // The loop condition stops at the first cell with an error. For a range whose
                // second and fifth cells hold errors, only the second cell's code is kept.
                for (int j = 0; j < cellCount && error == FormulaConstants.ErrorCode._wse_no_error; j++) {
                  Cell cell = ((RangeNode) arg).cellAtIndex(j, ctx, err);
                  if (cell != null) {
                    // getResultFor(cache) yields the cell's cached value; a null value counts as
                    // an empty cell and is skipped.
                    CellContent value = cell.getResultFor(cache);
                    CellAddress position = cell.getAddress();
                    // The type is asked at the cell's own address, while the error code is then
                    // read with the formula's ctx.
                    if (value != null && value.getValueType(position, cache) == SpreadsheetStyles.CellType._ct_error_value) {
                      error = value.getErrorCode(ctx, cache);
                    }
                  } else if (err.hasError()) {
                    error = err.getErrorCode();
                  }
                }
                err.release();
              }
            } else if ((!(arg instanceof CellReference) || !isInArray()) && arg != null
                && arg.getValueType(ctx, cache) == SpreadsheetStyles.CellType._ct_error_value) {
              error = arg.getErrorCode(ctx, cache);
            }
          } else if (arg instanceof ErrorContent && !isFlagged()) {
            FormulaConstants.ErrorCode code = ((ErrorContent) arg).getErrorCode();
            if (code == FormulaConstants.ErrorCode._wse_circular_reference) {
              error = code;
            }
          }
          // The first erroneous argument ends the scan. With arguments (valid, error A, error B),
          // the cached ErrorContent carries A's code.
          if (error != FormulaConstants.ErrorCode._wse_no_error) {
            break;
          }
        }
      } else {
        // A count outside the bounds is reported before any argument is looked at.
        error = FormulaConstants.ErrorCode._wse_invalid_args;
      }
      if (error == FormulaConstants.ErrorCode._wse_no_error) {
        // Only an error-free argument list reaches onStart. Subclasses must set cachedResult and
        // valueType there, because the cache is what compute returns.
        onStart(ctx, args, cache);
      } else {
        // valueType switches to the error type, so getValueType and evaluate report an error
        // afterwards.
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        // The error result is cached like a normal one, so repeated compute calls return the same
        // ErrorContent until resetResult.
        cachedResult = new ErrorContent(null, error);
      }
    }
    // Null when onStart left cachedResult unset; evaluate falls back to getValueType in that case.
    return cachedResult;
  }

  /**
   * The base version ignores both the argument and its index and returns the instance-wide
   * referenceMode, which is _faes_error unless changed.
   */
  public FormulaConstants.FormulaAutoEvalMode getReferenceMode(CellContent arg, int idx) {
    return referenceMode;
  }

  /**
   * Turns an argument into a value node the caller owns. Either a retained existing node or a new
   * ErrorContent is returned, or null when neither a cell nor an error was found.
   */
  public CellContent dereference(CellAddress ctx, CellContent arg, int mode,
    ObjectVector cache, ParseOptions opts) {
    // result ends as a retained node, a new ErrorContent, or null. err is created only on paths
    // that can fail, and is released before returning.
    CellContent result = null;
    Cell refCell = null;
    ErrorValue err = null;

    // The int parameter mode is passed on as the argument index of getReferenceMode, so a subclass
    // can choose a mode per argument position.
    FormulaConstants.FormulaAutoEvalMode evalMode = getReferenceMode(arg, mode);

    // Named references are resolved first, so the range and cell branches below see the underlying
    // node.
    if (arg instanceof NamedReference) {
      NamedReference nr = (NamedReference) arg;
      CellContent deref = nr.dereference(ctx, cache);
      arg = deref;
    }

    if (arg instanceof RangeNode) {
      RangeNode rn = (RangeNode) arg;
      // Under _faes_use the range itself is returned with an added reference, and no cell is
      // resolved.
      if (evalMode != FormulaConstants.FormulaAutoEvalMode._faes_use) {
        err = new ErrorValue();
        int nRows = rn.getRowCount(ctx);
        int nCols = rn.getColumnCount(ctx);
        boolean implicitInter = false;
        // A 1x1 range is resolved to its single cell in every mode except _faes_use.
        if (nRows == 1 && nCols == 1) {
          refCell = rn.resolveCell(0, 0, ctx, err);
        } else if (evalMode == FormulaConstants.FormulaAutoEvalMode._faes_error) {
          result = new ErrorContent(null, lastError);
        } else {
          // The remaining modes pick one cell of the range using the row and column held in ctx.
          // Under _faes_lookup_strict, the first branch needs a single-row range and the second a
          // single-column one. A range spanning several rows and several columns therefore always
          // ends in an invalid-value error in that mode.
          implicitInter = (evalMode == FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict);
          // Without a position there is nothing to intersect with, so the result becomes an
          // invalid-value ErrorContent.
          if (ctx == null) {
            err.setInvalidValue();
          } else {
            int pr = ctx.startRow;
            int pc = ctx.startCol;
            int rowFrom = rn.resolveRow(ctx);
            int rowTo = rn.resolveRowRef(ctx);
            int colFrom = rn.resolveColumn(ctx);
            int colTo = rn.resolveColumnRef(ctx);
            if (colFrom <= pr && pr <= colTo && (nRows == 1 || !implicitInter)) {
              refCell = rn.cellAt(pr, rowFrom, ctx, err);
            } else if (rowFrom <= pc && pc <= rowTo && (nCols == 1 || !implicitInter)) {
              refCell = rn.cellAt(colFrom, pc, ctx, err);
            } else {
              // The position lies outside the range on both tested axes, so no cell is chosen and
              // an invalid-value error follows.
              err.setInvalidValue();
            }
          }
        }
      } else {
        result = arg != null ? (CellContent) arg.retain() : null;
      }
    } else if (arg instanceof CellReference) {
      // A single reference is resolved to its cell through findArea, unless _faes_use asks for the
      // reference node itself.
      if (evalMode != FormulaConstants.FormulaAutoEvalMode._faes_use) {
        err = new ErrorValue();
        refCell = ((CellReference) arg).findArea(ctx, err);
      } else {
        result = arg != null ? (CellContent) arg.retain() : null;
      }
    } else if (arg != null) {
      // Any other non-null node evaluates itself with opts. Its return value becomes result as-is,
      // with no extra retain here.
      result = arg.evaluateReference(ctx, cache, opts);
    } else {
      // A missing argument becomes an invalid-value ErrorContent below.
      err = new ErrorValue();
      err.setInvalidValue();
    }

    // Only a resolved cell or a recorded error can fill an empty result; a path that found no cell
    // and recorded no error returns null.
    if (result == null) {
      if (refCell != null) {
        // The cell's cached value is retained so the caller owns a reference independent of the
        // cell.
        result = refCell.getResultFor(cache);
        // For an array result, the cell is evaluated and its cached value stored as formulaText
        // before invalidate. The retain comes before invalidate, so the returned node keeps a
        // reference taken while the cell still held it.
        if (result instanceof ArrayNode) {
          refCell.ensureEvaluated();
          refCell.formulaText = refCell.getCachedValue();
          if (result != null) result.retain();
          refCell.invalidate();
        } else {
          if (result != null) result.retain();
        }
      } else if (err != null && err.hasError()) {
        result = new ErrorContent(null, err.getErrorCode());
      }
    }
    // err is local scratch on every path, so it is released whether or not it recorded an error.
    if (err != null) err.release();
    return result;
  }

  /**
   * Hook that returns the options unchanged in the base version.
   */
  public ParseOptions adjustArg(ParseOptions opts) { return opts; }

  /**
   * Hands out the shared format with an added reference, so the caller releases it when done.
   * Returns null when the function has no format; args and ctx are not used here.
   */
  public DateFormat2 copyFormat(ObjectList args, CellAddress ctx) {
    DateFormat2 current = this.format;
    return (DateFormat2) (current == null ? null : current.retain());
  }

  /**
   * The identity check matters because releasing current when it is the same object as newName
   * could free the string before it is stored again.
   */
  public void setName(TextString newName) {
    TextString current = name;
    if (current != newName) {
      if (current != null) {
        current.release();
        name = null;
      }
      // The stored value is what toOperand returns for newName, held and later released by this
      // instance.
      name = BinaryIo.toOperand(newName, false, FormatConstants.TriState._invalid_bool);
    }
  }

  // Called by compute when the arguments carry no error.
  public void onStart(CellAddress ctx, ObjectList args, ObjectVector cache) {}

  /**
   * Reads the result cached by compute and reports false when nothing is cached. Only ctx, cache
   * and err are passed on; the base version ignores func, row, col and node.
   */
  public void evaluateBool(CellAddress ctx, CellContent func, BooleanHolder out, int row, int col,
    ChartObjectBase node, ObjectVector cache, ErrorValue err) {
    CellContent cached = this.cachedResult;
    boolean value = cached != null ? cached.getLogicalValue(ctx, cache, err) : false;
    if (out != null) {
      out.setValue(value);
    }
  }

  /**
   * cachedResult may be null here; the conversion, including that case, is left to
   * CellCalculator.getNumericValue, and its value is written out.
   */
  public void evaluateNumber(CellAddress ctx, CellContent func, DoubleHolder out, int row, int col,
    ChartObjectBase node, ObjectVector cache, ErrorValue err) {
    double value = CellCalculator.getNumericValue(cachedResult, ctx, cache, err);
    if (out != null) {
      out.setValue(value);
    }
  }

  /**
   * With no cached result the reported code is _wse_invalid_value, the same default that the
   * error-code accessors in this class return.
   */
  public void evaluateError(CellAddress ctx, CellContent func, FormulaConstants.ErrorHolder out, int row, int col,
    ChartObjectBase node, ObjectVector cache, ErrorValue err) {
    CellContent cached = this.cachedResult;
    FormulaConstants.ErrorCode code = cached != null ? cached.getErrorCode(ctx, cache) : FormulaConstants.ErrorCode._wse_invalid_value;
    if (out != null) {
      out.setError(code);
    }
  }

  /**
   * The base version ignores fmt. The cached result's text comes from CellCalculator.evaluateText,
   * is copied into out by BinaryIo.assignText, and is then released here.
   */
  public void evaluateFormatted(CellAddress ctx, CellContent func, DateFormat2 fmt, EditableString out, int row, int col,
    ChartObjectBase node, ObjectVector cache, ErrorValue err) {
    TextString text = CellCalculator.evaluateText(cachedResult, ctx, FormatConstants.TriState._invalid_bool, cache, err);
    BinaryIo.assignText(out, text);
    if (text != null) {
      text.release();
    }
  }

  /**
   * While set, compute skips the normal argument-error scan and only looks for a
   * circular-reference ErrorContent.
   */
  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  /**
   * Base test: a value matches when CellCalculator.canConvertToNumber accepts it. arg plays no
   * part here, so a subclass accepting other kinds of value can override this method alone.
   */
  public boolean matchesValue(CellContent arg, CellContent value, CellAddress ctx, ObjectVector cache, ErrorValue err) {
    return CellCalculator.canConvertToNumber(value, ctx, true, cache, err);
  }

  // Returns the value type when any argument value is accepted, otherwise the error type.
  public SpreadsheetStyles.CellType getMatchedValueType(CellAddress ctx, ObjectList args,
    ObjectVector cache, SpreadsheetStyles.NumberFormatCategoryHolder fcOut, ErrorValue err) {
    // Starts as the error type and switches to valueType as soon as one argument, array element or
    // range cell is accepted.
    SpreadsheetStyles.CellType result = SpreadsheetStyles.CellType._ct_error_value;
    int cnt = BinaryIo.countOf(args);
    for (int i = 0; i < cnt; i++) {
      CellContent arg = (CellContent) BinaryIo.argAt(args, i);
      // Named references are resolved so that ranges and arrays behind a name are scanned the same
      // way as direct ones.
      if (arg instanceof NamedReference) {
        arg = ((NamedReference) arg).dereference(ctx, cache);
      }
      if (!(arg instanceof RangeNode)) {
        // Arrays are scanned element by element via getSubexpressionAt(col, row). A match records
        // valueType but, unlike the other argument kinds, does not return, so the remaining
        // arguments are still checked.
        if (arg instanceof ArrayNode) {
          ArrayNode array = (ArrayNode) arg;
          int rows = array.getRowCount(ctx);
          int cols = array.getColumnCount(ctx);
          boolean found = false;
          for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
              if (matchesValue(arg, array.getSubexpressionAt(col, row, ctx, err), ctx, cache, err)) {
                result = valueType;
                found = true;
                break;
              }
            }
            if (found) {
              break;
            }
          }
          // continue moves to the next argument whether or not an element matched.
          continue;
        }
        // A cell reference is accepted when its cell is missing or empty (null value), holds an
        // accepted value, or holds an ErrorContent. Only a non-matching, non-error value moves on
        // to the next argument.
        if (arg instanceof CellReference) {
          Cell cell = ((CellReference) arg).findArea(ctx, err);
          CachedResult value;
          if (cell != null) {
            value = cell.getResultFor(cache);
          } else {
            value = null;
          }
          if (value != null && !matchesValue(arg, value, ctx, cache, err) && !(value instanceof ErrorContent)) {
            continue;
          }
        } else if (!matchesValue(arg, arg, ctx, cache, err)) {
          continue;
        }
        // The first accepted argument that is neither range nor array returns at once.
        return valueType;
      }
      // Range cells are visited in index order, and the first cell that is empty, accepted or an
      // ErrorContent sets valueType and stops this range. Example: a range holding text, text and
      // a convertible number is accepted on its third cell.
      int cellCount = arg.getCellCount(ctx);
      for (int j = 0; j < cellCount; j++) {
        Cell cell = ((RangeNode) arg).cellAtIndex(j, ctx, err);
        CachedResult value;
        if (cell != null) {
          value = cell.getResultFor(cache);
        } else {
          value = null;
        }
        if (value == null || (matchesValue(arg, value, ctx, cache, err) || value instanceof ErrorContent)) {
          result = valueType;
          break;
        }
      }
    }
    // Still the error type only if no argument or cell was accepted. The one ErrorValue err is
    // shared by all the checks above.
    return result;
  }

  /**
   * The base versions of getErrorCode, getArgumentErrorCode and getEvaluationErrorCode all return
   * _wse_invalid_value.
   */
  public FormulaConstants.ErrorCode getErrorCode() {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  /**
   * Hook that returns the options unchanged in the base version.
   */
  public ParseOptions postProcess(ParseOptions opts) { return opts; }

  /**
   * Same pattern as setName, applied to the localized name: a no-op for the same object, otherwise
   * release and replace.
   */
  public void setLocalName(TextString newName) {
    TextString current = this.localName;
    if (current != newName) {
      if (current != null) {
        current.release();
        this.localName = null;
      }
      this.localName = BinaryIo.toOperand(newName, false, FormatConstants.TriState._invalid_bool);
    }
  }

  /**
   * The target's names and format are released before new ones are assigned, so nothing leaks when
   * it is reused. Names are shared by retain; the format is copied through the DateFormat2
   * constructor.
   */
  public void copyTo(FormulaFunction target) {
    // Target fields not assigned below keep the target's own values: cachedResult, referenceMode,
    // lastError, and the suppressed, inArray and flagged flags.
    TextString targetName = target.name;
    DateFormat2 noFormat = null;
    if (targetName != null) {
      targetName.release();
      target.name = null;
    }
    TextString targetLocalName = target.localName;
    if (targetLocalName != null) {
      targetLocalName.release();
      target.localName = null;
    }
    DateFormat2 targetFormat = target.format;
    if (targetFormat != null) {
      targetFormat.release();
      target.format = null;
    }
    // Plain values are copied as they stand, including the current valueType rather than only the
    // default type.
    target.category = category;
    target.functionCode = functionCode;
    TextString ownName = name;
    target.name = (TextString) (ownName == null ? null : ownName.retain());
    TextString ownLocalName = this.localName;
    target.localName = (TextString) (ownLocalName == null ? null : ownLocalName.retain());
    target.defaultType = defaultType;
    target.valueType = valueType;
    DateFormat2 ownFormat = this.format;
    // noFormat is always null, so a function without a format leaves the target with none.
    target.format = ownFormat != null ? new DateFormat2(ownFormat) : noFormat;
    target.minArgs = minArgs;
    target.maxArgs = maxArgs;
    target.dirty = dirty;
  }

  /**
   * When set, compute neither scans range arguments nor checks CellReference arguments for errors.
   */
  public void setInArray(boolean inArray) {
    this.inArray = inArray;
  }

  /**
   * The base version accepts any argument at any index.
   */
  public boolean acceptsArgument(CellContent arg, int idx) {
    return true;
  }

  // Returns a copy of the options and releases the given ones.
  public ParseOptions copyOptions(ParseOptions opts) {
    // The copy is built from the parent and value of opts before opts is released, so the caller
    // must not use opts afterwards.
    ParseOptions copy = new ParseOptions(opts.getParent(), opts.value);
    if (opts != null) {
      opts.release();
    }
    return copy;
  }

  public FormulaConstants.ErrorCode getArgumentErrorCode() {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  public FormulaConstants.ErrorCode getEvaluationErrorCode() {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  /**
   * Read by compute to choose between the normal argument scan and the circular-reference-only
   * check.
   */
  public boolean isSuppressed() {
    return suppressed;
  }

  /**
   * Read by compute to skip range scanning and CellReference error checks.
   */
  public boolean isInArray() {
    return inArray;
  }

  /**
   * When true, compute ignores even a circular-reference ErrorContent while suppressed.
   */
  public boolean isFlagged() {
    return flagged;
  }

  /**
   * Returns the stored reference without adding a reference to it; getLocalName below does the
   * same.
   */
  public TextString getName() {
    return name;
  }

  public TextString getLocalName() {
    return localName;
  }

  /**
   * Releases every reference this instance owns (both names, the cached result and the format) and
   * nulls each field, so a repeated release finds nothing.
   */
  @Override
  public void onDealloc() {
    TextString ownName = name;
    if (ownName != null) {
      ownName.release();
      name = null;
    }
    TextString ownLocalName = this.localName;
    if (ownLocalName != null) {
      ownLocalName.release();
      this.localName = null;
    }
    CellContent cached = this.cachedResult;
    if (cached != null) {
      cached.release();
      this.cachedResult = null;
    }
    DateFormat2 ownFormat = this.format;
    if (ownFormat != null) {
      ownFormat.release();
      this.format = null;
    }
  }

  /**
   * createBlank supplies the instance and copyTo fills it. copyTo does not transfer cachedResult,
   * so the copy never inherits the prototype's cached result.
   */
  public FormulaFunction duplicate() {
    FormulaFunction copy = createBlank();
    copyTo(copy);
    return copy;
  }

  /**
   * Default mode returned by getReferenceMode; the constructor assigns the same value.
   */
  public FormulaConstants.FormulaAutoEvalMode referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_error;
  /**
   * Error code placed in the ErrorContent that dereference returns for a refused multi-cell range.
   */
  public FormulaConstants.ErrorCode lastError = FormulaConstants.ErrorCode._wse_invalid_value;
  /**
   * Inclusive argument-count bounds for compute; the constructor overwrites these zeros.
   */
  public int minArgs = 0;
  public int maxArgs = 0;
  /**
   * Owned localized name, released by setLocalName, by copyTo on a target and by onDealloc;
   * neither lookup compares against it.
   */
  public TextString localName;

  /**
   * Set through setSuppressed; selects how compute treats argument errors.
   */
  protected boolean suppressed;
  protected boolean inArray;
  public boolean dirty = false;
  protected boolean flagged;
  /**
   * Current result type, reset to defaultType by resetResult and set to the error type by compute
   * on failure.
   */
  public SpreadsheetStyles.CellType valueType;
  /**
   * Owned result of the last compute, released by resetResult and onDealloc; compute only fills it
   * when it is null.
   */
  public CellContent cachedResult = null;
}
