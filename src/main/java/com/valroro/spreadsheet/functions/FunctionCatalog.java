/*
 * Gives the formula toolbar its function groups and the function names in each. getFunctions asks
 * TableModel for the workbook's default groups and copies them from the returned vector into an
 * array. getFunctionNames maps a group's FunctionGroup value to one of the fixed name tables below
 * through namesOf. isFunctionName checks a typed name against all of those tables, ignoring case.
 */
package com.valroro.spreadsheet.functions;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.formula.FormulaConstants;
import com.valroro.o2.formula.TableModel;
import com.valroro.o2.formula.UnaryFunctionNode;
import com.valroro.o2.xml.BinaryIo;

import java.util.Locale;

/**
 * The worksheet functions the formula toolbar offers, by group: the groups come from the
 * workbook's default group list (TableModel.addDefaultGroups), the names are the worksheet
 * functions the formula engine knows.
 */
public class FunctionCatalog {

    /**
     * Each name table is shared by every caller; it leaves the class only as a clone, so callers
     * cannot change it.
     */
    private static final String[] GENERAL = {
        "CELL", "ERROR.TYPE", "INFO", "ISBLANK", "ISERR", "ISERROR", "ISLOGICAL", "ISNA",
        "ISNONTEXT", "ISNUMBER", "ISREF", "ISTEXT", "N", "NA", "TYPE"
    };
    private static final String[] MATHEMATICS = {
        "ABS", "CEILING", "COMBIN", "EVEN", "EXP", "FACT", "FLOOR", "INT", "LN", "LOG", "LOG10",
        "MDETERM", "MINVERSE", "MMULT", "MOD", "MROUND", "ODD", "POWER", "PRODUCT", "RAND",
        "ROMAN", "ROUND", "ROUNDDOWN", "ROUNDUP", "SIGN", "SQRT", "SUBTOTAL", "SUM", "SUMIF",
        "SUMPRODUCT", "SUMSQ", "SUMX2MY2", "SUMX2PY2", "SUMXMY2", "TRUNC"
    };
    private static final String[] STATISTICS = {
        "AVEDEV", "AVERAGE", "AVERAGEA", "BETADIST", "BETAINV", "BINOMDIST", "CHIDIST", "CHIINV",
        "CHITEST", "CONFIDENCE", "CORREL", "COUNT", "COUNTA", "COUNTBLANK", "COUNTIF", "COVAR",
        "CRITBINOM", "DEVSQ", "EXPONDIST", "FDIST", "FINV", "FISHER", "FISHERINV", "FORECAST",
        "FREQUENCY", "FTEST", "GAMMADIST", "GAMMAINV", "GAMMALN", "GEOMEAN", "GROWTH", "HARMEAN",
        "HYPGEOMDIST", "INTERCEPT", "KURT", "LARGE", "LINEST", "LOGEST", "LOGINV", "LOGNORMDIST",
        "MAX", "MAXA", "MEDIAN", "MIN", "MINA", "MODE", "NEGBINOMDIST", "NORMDIST", "NORMINV",
        "NORMSDIST", "NORMSINV", "PEARSON", "PERCENTILE", "PERCENTRANK", "PERMUT", "POISSON",
        "PROB", "QUARTILE", "RANK", "RANK.AVG", "RANK.EQ", "RSQ", "SKEW", "SLOPE", "SMALL",
        "STANDARDIZE", "STDEV", "STDEVA", "STDEVP", "STDEVPA", "STEYX", "TDIST", "TINV", "TREND",
        "TRIMMEAN", "TTEST", "VAR", "VARA", "VARP", "VARPA", "WEIBULL", "ZTEST"
    };
    private static final String[] TRIGONOMETRY = {
        "ACOS", "ACOSH", "ASIN", "ASINH", "ATAN", "ATAN2", "ATANH", "COS", "COSH", "DEGREES", "PI",
        "RADIANS", "SIN", "SINH", "TAN", "TANH"
    };
    private static final String[] STRING = {
        "ASC", "BAHTTEXT", "CHAR", "CLEAN", "CODE", "CONCATENATE", "DBCS", "DOLLAR", "EXACT",
        "FIND", "FINDB", "FIXED", "LEFT", "LEFTB", "LEN", "LENB", "LOWER", "MID", "MIDB",
        "PHONETIC", "PROPER", "REPLACE", "REPLACEB", "REPT", "RIGHT", "RIGHTB", "SEARCH",
        "SEARCHB", "SUBSTITUTE", "T", "TEXT", "TRIM", "UPPER", "USDOLLAR", "VALUE"
    };
    private static final String[] LOGICAL = {
        "AND", "FALSE", "IF", "NOT", "OR", "TRUE"
    };
    private static final String[] DATE_TIME = {
        "DATE", "DATEDIF", "DATEVALUE", "DAY", "DAYS360", "EOMONTH", "HOUR", "MINUTE", "MONTH",
        "NOW", "SECOND", "TIME", "TIMEVALUE", "TODAY", "WEEKDAY", "WEEKNUM", "YEAR", "YEARFRAC"
    };
    private static final String[] FINANCIAL = {
        "DB", "DDB", "FV", "IPMT", "IRR", "ISPMT", "MIRR", "NPER", "NPV", "PMT", "PPMT", "PV",
        "RATE", "SLN", "SYD", "VDB"
    };
    private static final String[] BASE_CONVERSION = {
        "BIN2DEC", "BIN2HEX", "BIN2OCT", "DEC2BIN", "DEC2HEX", "DEC2OCT", "HEX2BIN", "HEX2DEC",
        "HEX2OCT", "OCT2BIN", "OCT2DEC", "OCT2HEX"
    };
    private static final String[] LOOKUP_AND_REFERENCE = {
        "ADDRESS", "AREAS", "CHOOSE", "COLUMN", "COLUMNS", "GETPIVOTDATA", "HLOOKUP", "HYPERLINK",
        "INDEX", "INDIRECT", "LOOKUP", "MATCH", "OFFSET", "ROW", "ROWS", "TRANSPOSE", "VLOOKUP"
    };
    /**
     * Empty table that namesOf returns for a group value it does not map; it is not in ALL, so it
     * adds no names to isFunctionName.
     */
    private static final String[] NONE = {};

    /**
     * The tables isFunctionName searches. A table mapped in namesOf but left out of here would
     * still be listed in the toolbar, but isFunctionName would reject its names.
     */
    private static final String[][] ALL = {
        GENERAL, MATHEMATICS, STATISTICS, TRIGONOMETRY, STRING, LOGICAL, DATE_TIME, FINANCIAL,
        BASE_CONVERSION, LOOKUP_AND_REFERENCE
    };

    /** The function groups in the workbook's order, general first. */
    public static UnaryFunctionNode[] getFunctions() {
        // TableModel.addDefaultGroups fills this vector. The array below follows its order and
        // length, so an empty vector gives an empty array.
        ObjectVector groups = new ObjectVector();
        TableModel.addDefaultGroups(groups);
        UnaryFunctionNode[] result = new UnaryFunctionNode[BinaryIo.countOf(groups)];
        for (int i = 0; i < result.length; i++) {
            // Copies each group in index order, from 0 to countOf - 1.
            result[i] = BinaryIo.itemAt(groups, i);
        }
        return result;
    }

    /** The names of the functions of the group, in alphabetical order. */
    public static String[] getFunctionNames(UnaryFunctionNode function) {
        // Cloning keeps a caller's edits out of the shared table that later calls and
        // isFunctionName read. The group comes from function.getFunction(), so function must not
        // be null.
        return namesOf(function.getFunction()).clone();
    }

    /** True when name (in any case) is one of the catalog's functions. */
    public static boolean isFunctionName(String name) {
        if (name == null) {
            return false;
        }
        // Upper-casing with Locale.ROOT gives the same result in every device locale. For example,
        // "isblank" becomes "ISBLANK" and matches the GENERAL table; under a Turkish locale, a
        // locale-dependent upper-casing would turn the i into a dotted capital I, and nothing
        // would match. Dotted names such as "error.type" also match, because the tables store
        // "ERROR.TYPE" with its dot.
        String upper = name.toUpperCase(Locale.ROOT);
        // Linear scan of every table that stops at the first exact match. An empty name or one
        // with surrounding spaces finds nothing and gives false.
        for (String[] group : ALL) {
            for (String function : group) {
                if (function.equals(upper)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String[] namesOf(FormulaConstants.FunctionGroup group) {
        switch (group) {
            case _fng_general: return GENERAL;
            case _fng_mathematics: return MATHEMATICS;
            case _fng_statistics: return STATISTICS;
            case _fng_trignometry: return TRIGONOMETRY;
            case _fng_string: return STRING;
            case _fng_logical: return LOGICAL;
            case _fng_date_time: return DATE_TIME;
            case _fng_finantial: return FINANCIAL;
            case _fng_base_conversion: return BASE_CONVERSION;
            case _fng_lookup_and_reference: return LOOKUP_AND_REFERENCE;
            // Any other group value, including one added to FunctionGroup later, gets the empty
            // table, so its group shows no names.
            default: return NONE;
        }
    }
}
