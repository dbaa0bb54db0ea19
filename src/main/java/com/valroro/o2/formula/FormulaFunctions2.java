/*
 * Translates between spreadsheet function names and numeric function ids, and reports the minimum
 * and maximum argument counts for each function. lookupFunctionName goes from id to name through a
 * switch. lookupFunctionId goes the other way through a chain of name comparisons. Both methods
 * return results through holder objects that the caller supplies, write them only on success and
 * return true in that case. stripXlfnPrefix is a separate helper that removes a leading "_xlfn."
 * marker from a name. All three methods are static, keep no state between calls and depend only on
 * their arguments and the BinaryIo helpers.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

/**
 * Holds only static lookups. The methods read no instance or inherited state, so callers use them
 * through the class name without creating an instance. The class is package-private, so only code
 * in com.valroro.o2.formula can call it directly.
 */
class FormulaFunctions2 extends RefCounted {

    /**
     * Returns the text after a leading "_xlfn." marker, but only when the marker sits at position
     * 0. The check is an exact comparison with 0, so a marker found further into the text does not
     * count. When the marker is at the start, the result is substringFrom(in, 6), and 6 is the
     * length of the marker. Every other input is not returned directly: it goes through
     * BinaryIo.toOperand, and that call's result becomes the return value.
     */
    public static TextString stripXlfnPrefix(TextString in) {

        // The comparison is with 0 exactly, so both a not-found result and any later position fall
        // through. For example, "ab_xlfn.X" has the marker at position 2, so it skips this branch
        // and takes the toOperand path below.
        if (BinaryIo.indexOfTextFrom(in, "_xlfn.") == 0) {

            // The offset 6 is tied to the literal tested above, which has six characters:
            // underscore, x, l, f, n and the dot. If the marker text changes, this number must
            // change with it. Otherwise the returned text would keep part of the marker or lose
            // the first characters of the name.
            return BinaryIo.substringFrom(in, 6);
        }

        // On this path the input is passed to BinaryIo.toOperand with the flag false and
        // FormatConstants.TriState._invalid_bool. Whatever that call produces is returned, so a
        // caller cannot assume it gets back the same object it passed in.
        return BinaryIo.toOperand(in, false, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Maps a function id to its name and argument bounds. When the switch has a case for funcId,
     * the name goes into refOut through setRecord, the bounds go into minArgsOut and maxArgsOut,
     * and the method returns true. Ids with no case return false and leave all three holders
     * untouched, so callers must check the result before reading them. These include 202, 203,
     * 249, 250, 333, 373, any negative id, anything above 379, and 65535, the id lookupFunctionId
     * shares among several names. refOut must be non-null for a known id. Either count holder may
     * be null.
     */
    public static boolean lookupFunctionName(int funcId, RecordRef refOut, ShortHolder minArgsOut, ShortHolder maxArgsOut) {

        // rc starts false and is only set once, at the end, so any id that reaches the default
        // case reports false.
        boolean rc = false;
        // minArgs starts at 0, but every case, including default, assigns both bounds again. That
        // is why maxArgs can be declared without an initializer and still be definitely assigned
        // where it is read.
        int minArgs = 0, maxArgs;
        // name also serves as the success flag. Default sets it to null, and both the writes and
        // the return value below depend on that null test instead of a separate boolean.
        TextString name;
        // Cases are listed in ascending id order from 0 to 379. Each case builds a new TextString
        // for its name, so two calls with the same id receive two separate objects, not a shared
        // constant.
        switch (funcId) {


            // Id 0 is the first entry. Trace: lookupFunctionName(0, ref, lo, hi) puts COUNT into
            // ref, sets lo to 1 and hi to -1, and returns true. In the other direction,
            // lookupFunctionId("COUNT", ...) returns id 0 with the same 1 and -1, so the two
            // methods agree on this entry.
            case 0 :
                name = new TextString("COUNT");
                minArgs = 1;
                // The -1 reaches the holder unchanged as the short -1. Neither method compares it
                // against anything, so any meaning it carries comes from the caller's checks
                // against the number of arguments actually passed.
                maxArgs = -1;
                break;

            case 1 :
                name = new TextString("IF");
                minArgs = 1;
                maxArgs = -1;
                break;

            // ISNA and ISERROR, ids 2 and 3, have equal minimum and maximum (1 and 1). A caller
            // that checks a count against both bounds therefore accepts exactly one argument for
            // them, and rejects both 0 and 2.
            case 2 :
                name = new TextString("ISNA");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 3 :
                name = new TextString("ISERROR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 4 :
                name = new TextString("SUM");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 5 :
                name = new TextString("AVERAGE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 6 :
                name = new TextString("MIN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 7 :
                name = new TextString("MAX");
                minArgs = 1;
                maxArgs = -1;
                break;

            // ROW and COLUMN (ids 8 and 9) combine a minimum of 0 with a maximum of 1. Both an
            // empty argument list and a single argument fall within these bounds, while a count of
            // 2 exceeds the maximum.
            case 8 :
                name = new TextString("ROW");
                minArgs = 0;
                maxArgs = 1;
                break;

            case 9 :
                name = new TextString("COLUMN");
                minArgs = 0;
                maxArgs = 1;
                break;

            // NA takes no arguments: both bounds are 0. The same 0/0 pair appears for PI, RAND,
            // NOW and TODAY further down, so a caller reading 0 and 0 should expect a call with an
            // empty argument list.
            case 10 :
                name = new TextString("NA");
                minArgs = 0;
                maxArgs = 0;
                break;

            // NPV combines a minimum of 2 with an open maximum of -1. Among the entries with a -1
            // maximum, this is the only one whose minimum is above 1, so a caller must not assume
            // that -1 always comes with a minimum of 1.
            case 11 :
                name = new TextString("NPV");
                minArgs = 2;
                maxArgs = -1;
                break;

            case 12 :
                name = new TextString("STDEV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 13 :
                name = new TextString("DOLLAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 14 :
                name = new TextString("FIXED");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 15 :
                name = new TextString("SIN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 16 :
                name = new TextString("COS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 17 :
                name = new TextString("TAN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 18 :
                name = new TextString("ATAN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 19 :
                name = new TextString("PI");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 20 :
                name = new TextString("SQRT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 21 :
                name = new TextString("EXP");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 22 :
                name = new TextString("LN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 23 :
                name = new TextString("LOG10");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 24 :
                name = new TextString("ABS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 25 :
                name = new TextString("INT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 26 :
                name = new TextString("SIGN");
                minArgs = 1;
                maxArgs = 1;
                break;

            // ROUND at id 27 requires exactly two arguments: min and max are both 2.
            // lookupFunctionId("ROUND") also gives 27, 2 and 2, so looking up a name, then the
            // resulting id, returns the same bounds.
            case 27 :
                name = new TextString("ROUND");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 28 :
                name = new TextString("LOOKUP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 29 :
                name = new TextString("INDEX");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 30 :
                name = new TextString("REPT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 31 :
                name = new TextString("MID");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 32 :
                name = new TextString("LEN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 33 :
                name = new TextString("VALUE");
                minArgs = 1;
                maxArgs = 1;
                break;

            // TRUE and FALSE are registered as zero-argument functions with ids 34 and 35. A name
            // lookup for "TRUE" therefore succeeds with id 34 and bounds 0 and 0 instead of
            // failing.
            case 34 :
                name = new TextString("TRUE");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 35 :
                name = new TextString("FALSE");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 36 :
                name = new TextString("AND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 37 :
                name = new TextString("OR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 38 :
                name = new TextString("NOT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 39 :
                name = new TextString("MOD");
                minArgs = 2;
                maxArgs = 2;
                break;

            // DCOUNT, DSUM and DAVERAGE (ids 40 to 42) are fixed at three arguments. The next
            // entries, DMIN, DMAX and DSTDEV, carry 1 and -1 instead. lookupFunctionId repeats
            // exactly these pairs, so changing one method's bounds requires the matching change in
            // the other, or the two directions will report different limits for the same function.
            case 40 :
                name = new TextString("DCOUNT");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 41 :
                name = new TextString("DSUM");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 42 :
                name = new TextString("DAVERAGE");
                minArgs = 3;
                maxArgs = 3;
                break;

            // DMIN at id 43 uses the open 1/-1 pair, unlike DCOUNT three ids earlier. A caller
            // that counts arguments against these bounds will accept, for example, five arguments
            // for DMIN and reject five for DCOUNT.
            case 43 :
                name = new TextString("DMIN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 44 :
                name = new TextString("DMAX");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 45 :
                name = new TextString("DSTDEV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 46 :
                name = new TextString("VAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 47 :
                name = new TextString("DVAR");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 48 :
                name = new TextString("TEXT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 49 :
                name = new TextString("LINEST");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 50 :
                name = new TextString("TREND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 51 :
                name = new TextString("LOGEST");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 52 :
                name = new TextString("GROWTH");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 53 :
                name = new TextString("GOTO");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 54 :
                name = new TextString("HALT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 55 :
                name = new TextString("RETURN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 56 :
                name = new TextString("PV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 57 :
                name = new TextString("FV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 58 :
                name = new TextString("NPER");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 59 :
                name = new TextString("PMT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 60 :
                name = new TextString("RATE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 61 :
                name = new TextString("MIRR");
                minArgs = 3;
                maxArgs = 3;
                break;

            // IRR (id 62) accepts one or two arguments. It is one of the entries whose maximum is
            // a real count above the minimum. Others are WEEKDAY (1 to 2), LEFT and RIGHT (1 to
            // 2), and DAYS360 (2 to 3).
            case 62 :
                name = new TextString("IRR");
                minArgs = 1;
                maxArgs = 2;
                break;

            case 63 :
                name = new TextString("RAND");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 64 :
                name = new TextString("MATCH");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 65 :
                name = new TextString("DATE");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 66 :
                name = new TextString("TIME");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 67 :
                name = new TextString("DAY");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 68 :
                name = new TextString("MONTH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 69 :
                name = new TextString("YEAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            // WEEKDAY at id 70 is listed as 1 and 2. The reverse lookup agrees, so a WEEKDAY call
            // with three arguments is above the maximum in both directions.
            case 70 :
                name = new TextString("WEEKDAY");
                minArgs = 1;
                maxArgs = 2;
                break;

            case 71 :
                name = new TextString("HOUR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 72 :
                name = new TextString("MINUTE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 73 :
                name = new TextString("SECOND");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 74 :
                name = new TextString("NOW");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 75 :
                name = new TextString("AREAS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 76 :
                name = new TextString("ROWS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 77 :
                name = new TextString("COLUMNS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 78 :
                name = new TextString("OFFSET");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 79 :
                name = new TextString("ABSREF");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 80 :
                name = new TextString("RELREF");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 81 :
                name = new TextString("ARGUMENT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 82 :
                name = new TextString("SEARCH");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 83 :
                name = new TextString("TRANSPOSE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 84 :
                name = new TextString("ERROR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 85 :
                name = new TextString("STEP");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 86 :
                name = new TextString("TYPE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 87 :
                name = new TextString("ECHO");
                minArgs = 1;
                maxArgs = -1;
                break;

            // Names may contain dots. The stored text is exactly "SET.NAME", and lookupFunctionId
            // compares against the same literal. Changing the spelling or separator in only one of
            // the two methods would break the round trip for id 88.
            case 88 :
                name = new TextString("SET.NAME");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 89 :
                name = new TextString("CALLER");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 90 :
                name = new TextString("DEREF");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 91 :
                name = new TextString("WINDOWS");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 92 :
                name = new TextString("SERIES");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 93 :
                name = new TextString("DOCUMENTS");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 94 :
                name = new TextString("ACTIVE.CELL");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 95 :
                name = new TextString("SELECTION");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 96 :
                name = new TextString("RESULT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 97 :
                name = new TextString("ATAN2");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 98 :
                name = new TextString("ASIN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 99 :
                name = new TextString("ACOS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 100 :
                name = new TextString("CHOOSE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 101 :
                name = new TextString("HLOOKUP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 102 :
                name = new TextString("VLOOKUP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 103 :
                name = new TextString("LINKS");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 104 :
                name = new TextString("INPUT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 105 :
                name = new TextString("ISREF");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 106 :
                name = new TextString("GET.FORMULA");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 107 :
                name = new TextString("GET.NAME");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 108 :
                name = new TextString("SET.VALUE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 109 :
                name = new TextString("LOG");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 110 :
                name = new TextString("EXEC");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 111 :
                name = new TextString("CHAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 112 :
                name = new TextString("LOWER");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 113 :
                name = new TextString("UPPER");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 114 :
                name = new TextString("PROPER");
                minArgs = 1;
                maxArgs = 1;
                break;

            // LEFT and RIGHT (ids 115 and 116) allow one or two arguments. LEFTB and RIGHTB at 208
            // and 209 are listed with 1 and -1 instead. Both methods carry these same pairs, so
            // the byte variants report an open maximum while the plain ones stop at 2.
            case 115 :
                name = new TextString("LEFT");
                minArgs = 1;
                maxArgs = 2;
                break;

            case 116 :
                name = new TextString("RIGHT");
                minArgs = 1;
                maxArgs = 2;
                break;

            case 117 :
                name = new TextString("EXACT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 118 :
                name = new TextString("TRIM");
                minArgs = 1;
                maxArgs = 1;
                break;

            // REPLACE (id 119) is one of the entries fixed at four arguments, along with SYD and
            // REPLACEB. Both bounds are 4, which is also the largest value any bound takes in this
            // switch.
            case 119 :
                name = new TextString("REPLACE");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 120 :
                name = new TextString("SUBSTITUTE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 121 :
                name = new TextString("CODE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 122 :
                name = new TextString("NAMES");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 123 :
                name = new TextString("DIRECTORY");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 124 :
                name = new TextString("FIND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 125 :
                name = new TextString("CELL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 126 :
                name = new TextString("ISERR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 127 :
                name = new TextString("ISTEXT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 128 :
                name = new TextString("ISNUMBER");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 129 :
                name = new TextString("ISBLANK");
                minArgs = 1;
                maxArgs = 1;
                break;

            // Single-letter names are stored as they stand: id 130 yields "T" and id 131 yields
            // "N". Each takes exactly one argument. The reverse lookup maps "T" back to 130 and
            // "N" back to 131.
            case 130 :
                name = new TextString("T");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 131 :
                name = new TextString("N");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 132 :
                name = new TextString("FOPEN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 133 :
                name = new TextString("FCLOSE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 134 :
                name = new TextString("FSIZE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 135 :
                name = new TextString("FREADLN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 136 :
                name = new TextString("FREAD");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 137 :
                name = new TextString("FWRITELN");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 138 :
                name = new TextString("FWRITE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 139 :
                name = new TextString("FPOS");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 140 :
                name = new TextString("DATEVALUE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 141 :
                name = new TextString("TIMEVALUE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 142 :
                name = new TextString("SLN");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 143 :
                name = new TextString("SYD");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 144 :
                name = new TextString("DDB");
                minArgs = 1;
                maxArgs = -1;
                break;

            // Some names use an underscore instead of a dot: GET_DEF here, and later CANCEL_KEY,
            // GET_BAR, OPEN_DIALOG, SAVE_DIALOG and VIEW_GET. lookupFunctionId spells them with
            // the same underscores, so each of these still maps back to the same id.
            case 145 :
                name = new TextString("GET_DEF");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 146 :
                name = new TextString("REFTEXT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 147 :
                name = new TextString("TEXTREF");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 148 :
                name = new TextString("INDIRECT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 149 :
                name = new TextString("REGISTER");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 150 :
                name = new TextString("CALL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 151 :
                name = new TextString("ADD.BAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 152 :
                name = new TextString("ADD.MENU");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 153 :
                name = new TextString("ADD.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 154 :
                name = new TextString("ENABLE.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 155 :
                name = new TextString("CHECK.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 156 :
                name = new TextString("RENAME.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 157 :
                name = new TextString("SHOW.BAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 158 :
                name = new TextString("DELETE.MENU");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 159 :
                name = new TextString("DELETE.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 160 :
                name = new TextString("GET.CHART.ITEM");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 161 :
                name = new TextString("DIALOG.BOX");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 162 :
                name = new TextString("CLEAN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 163 :
                name = new TextString("MDETERM");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 164 :
                name = new TextString("MINVERSE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 165 :
                name = new TextString("MMULT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 166 :
                name = new TextString("FILES");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 167 :
                name = new TextString("IPMT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 168 :
                name = new TextString("PPMT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 169 :
                name = new TextString("COUNTA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 170 :
                name = new TextString("CANCEL_KEY");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 171 :
                name = new TextString("FOR");
                minArgs = 1;
                maxArgs = -1;
                break;

            // WHILE (id 172) takes exactly one argument, while FOR at 171 is open-ended. The next
            // two entries, BREAK and NEXT, take none. Since the bounds stay fixed per id, these
            // four differ only through the pairs set here.
            case 172 :
                name = new TextString("WHILE");
                minArgs = 1;
                maxArgs = 1;
                break;

            // BREAK and NEXT (ids 173 and 174) are 0/0 entries. A lookup of either succeeds and
            // writes 0 into both count holders, which is a different outcome from the default
            // case: default also has 0 and 0 but writes nothing and returns false.
            case 173 :
                name = new TextString("BREAK");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 174 :
                name = new TextString("NEXT");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 175 :
                name = new TextString("INITIATE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 176 :
                name = new TextString("REQUEST");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 177 :
                name = new TextString("POKE");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 178 :
                name = new TextString("EXECUTE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 179 :
                name = new TextString("TERMINATE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 180 :
                name = new TextString("RESTART");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 181 :
                name = new TextString("HELP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 182 :
                name = new TextString("GET_BAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 183 :
                name = new TextString("PRODUCT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 184 :
                name = new TextString("FACT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 185 :
                name = new TextString("GET.CELL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 186 :
                name = new TextString("GET.WORKSPACE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 187 :
                name = new TextString("GET.WINDOW");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 188 :
                name = new TextString("GET.DOCUMENT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 189 :
                name = new TextString("DPRODUCT");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 190 :
                name = new TextString("ISNONTEXT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 191 :
                name = new TextString("GET.NOTE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 192 :
                name = new TextString("NOTE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 193 :
                name = new TextString("STDEVP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 194 :
                name = new TextString("VARP");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 195 :
                name = new TextString("DSTDEVP");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 196 :
                name = new TextString("DVARP");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 197 :
                name = new TextString("TRUNC");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 198 :
                name = new TextString("ISLOGICAL");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 199 :
                name = new TextString("DCOUNTA");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 200 :
                name = new TextString("DELETE.BAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 201 :
                name = new TextString("UNREGISTER");
                minArgs = 1;
                maxArgs = 1;
                break;

            // The case list jumps from 201 to 204 here. Ids 202 and 203 therefore reach default:
            // name stays null, no holder is written and the method returns false, even though they
            // lie between two known ids.
            case 204 :
                name = new TextString("USDOLLAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 205 :
                name = new TextString("FINDB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 206 :
                name = new TextString("SEARCHB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 207 :
                name = new TextString("REPLACEB");
                minArgs = 4;
                maxArgs = 4;
                break;

            // LEFTB and RIGHTB (ids 208 and 209) use the open 1/-1 pair. Compare LEFT at 115,
            // which stops at 2: a three-argument count is within bounds here but above the maximum
            // for LEFT.
            case 208 :
                name = new TextString("LEFTB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 209 :
                name = new TextString("RIGHTB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 210 :
                name = new TextString("MIDB");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 211 :
                name = new TextString("LENB");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 212 :
                name = new TextString("ROUNDUP");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 213 :
                name = new TextString("ROUNDDOWN");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 214 :
                name = new TextString("ASC");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 215 :
                name = new TextString("DBCS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 216 :
                name = new TextString("RANK");
                minArgs = 1;
                maxArgs = -1;
                break;

            // RANK, RANK.EQ and RANK.AVG occupy consecutive ids 216, 217 and 218, all with 1 and
            // -1. Because the dotted names are distinct literals, each gets its own id in both
            // directions.
            case 217 :
                name = new TextString("RANK.EQ");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 218 :
                name = new TextString("RANK.AVG");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 219 :
                name = new TextString("ADDRESS");
                minArgs = 1;
                maxArgs = -1;
                break;

            // DAYS360 (id 220) needs two arguments and allows a third. It is the only entry here
            // whose maximum is 3 while its minimum is 2.
            case 220 :
                name = new TextString("DAYS360");
                minArgs = 2;
                maxArgs = 3;
                break;

            case 221 :
                name = new TextString("TODAY");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 222 :
                name = new TextString("VDB");
                minArgs = 1;
                maxArgs = -1;
                break;

            // ELSE (223), ELSE.IF (224) and END.IF (225) take 0, exactly 1, and 0 arguments
            // respectively. ELSE.IF is the only one of the three with a non-zero bound.
            case 223 :
                name = new TextString("ELSE");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 224 :
                name = new TextString("ELSE.IF");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 225 :
                name = new TextString("END.IF");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 226 :
                name = new TextString("FOR.CELL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 227 :
                name = new TextString("MEDIAN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 228 :
                name = new TextString("SUMPRODUCT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 229 :
                name = new TextString("SINH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 230 :
                name = new TextString("COSH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 231 :
                name = new TextString("TANH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 232 :
                name = new TextString("ASINH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 233 :
                name = new TextString("ACOSH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 234 :
                name = new TextString("ATANH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 235 :
                name = new TextString("DGET");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 236 :
                name = new TextString("CREATE.OBJECT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 237 :
                name = new TextString("VOLATILE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 238 :
                name = new TextString("LAST.ERROR");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 239 :
                name = new TextString("CUSTOM.UNDO");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 240 :
                name = new TextString("CUSTOM.REPEAT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 241 :
                name = new TextString("FORMULA.CONVERT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 242 :
                name = new TextString("GET.LINK.INFO");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 243 :
                name = new TextString("TEXT.BOX");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 244 :
                name = new TextString("INFO");
                minArgs = 1;
                maxArgs = 1;
                break;

            // GROUP at id 245 takes no arguments, with both bounds 0. A successful lookup still
            // writes those zeros into the holders, so the written zeros do not signal failure.
            // Only the boolean result tells a known id from an unknown one.
            case 245 :
                name = new TextString("GROUP");
                minArgs = 0;
                maxArgs = 0;
                break;

            case 246 :
                name = new TextString("GET.OBJECT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 247 :
                name = new TextString("DB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 248 :
                name = new TextString("PAUSE");
                minArgs = 1;
                maxArgs = -1;
                break;

            // The list jumps from 248 straight to 251, so ids 249 and 250 fall to default and
            // return false with the holders untouched.
            case 251 :
                name = new TextString("RESUME");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 252 :
                name = new TextString("FREQUENCY");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 253 :
                name = new TextString("ADD.TOOLBAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 254 :
                name = new TextString("DELETE.TOOLBAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            // From id 256 on, ids no longer fit in a single unsigned byte. The parameter here is
            // an int and the reverse lookup uses an IntHolder, so values up to 379, and the 65535
            // used for names without an id, pass through without truncation.
            case 255 :
                name = new TextString("NAMED.FUNCTION");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 256 :
                name = new TextString("RESET.TOOLBAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 257 :
                name = new TextString("EVALUATE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 258 :
                name = new TextString("GET.TOOLBAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 259 :
                name = new TextString("GET.TOOL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 260 :
                name = new TextString("SPELLING.CHECK");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 261 :
                name = new TextString("ERROR.TYPE");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 262 :
                name = new TextString("APP.TITLE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 263 :
                name = new TextString("WINDOW.TITLE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 264 :
                name = new TextString("SAVE.TOOLBAR");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 265 :
                name = new TextString("ENABLE.TOOL");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 266 :
                name = new TextString("PRESS.TOOL");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 267 :
                name = new TextString("REGISTER.ID");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 268 :
                name = new TextString("GET.WORKBOOK");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 269 :
                name = new TextString("AVEDEV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 270 :
                name = new TextString("BETADIST");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 271 :
                name = new TextString("GAMMALN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 272 :
                name = new TextString("BETAINV");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 273 :
                name = new TextString("BINOMDIST");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 274 :
                name = new TextString("CHIDIST");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 275 :
                name = new TextString("CHIINV");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 276 :
                name = new TextString("COMBIN");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 277 :
                name = new TextString("CONFIDENCE");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 278 :
                name = new TextString("CRITBINOM");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 279 :
                name = new TextString("EVEN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 280 :
                name = new TextString("EXPONDIST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 281 :
                name = new TextString("FDIST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 282 :
                name = new TextString("FINV");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 283 :
                name = new TextString("FISHER");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 284 :
                name = new TextString("FISHERINV");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 285 :
                name = new TextString("FLOOR");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 286 :
                name = new TextString("GAMMADIST");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 287 :
                name = new TextString("GAMMAINV");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 288 :
                name = new TextString("CEILING");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 289 :
                name = new TextString("HYPGEOMDIST");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 290 :
                name = new TextString("LOGNORMDIST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 291 :
                name = new TextString("LOGINV");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 292 :
                name = new TextString("NEGBINOMDIST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 293 :
                name = new TextString("NORMDIST");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 294 :
                name = new TextString("NORMSDIST");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 295 :
                name = new TextString("NORMINV");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 296 :
                name = new TextString("NORMSINV");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 297 :
                name = new TextString("STANDARDIZE");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 298 :
                name = new TextString("ODD");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 299 :
                name = new TextString("PERMUT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 300 :
                name = new TextString("POISSON");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 301 :
                name = new TextString("TDIST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 302 :
                name = new TextString("WEIBULL");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 303 :
                name = new TextString("SUMXMY2");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 304 :
                name = new TextString("SUMX2MY2");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 305 :
                name = new TextString("SUMX2PY2");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 306 :
                name = new TextString("CHITEST");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 307 :
                name = new TextString("CORREL");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 308 :
                name = new TextString("COVAR");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 309 :
                name = new TextString("FORECAST");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 310 :
                name = new TextString("FTEST");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 311 :
                name = new TextString("INTERCEPT");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 312 :
                name = new TextString("PEARSON");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 313 :
                name = new TextString("RSQ");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 314 :
                name = new TextString("STEYX");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 315 :
                name = new TextString("SLOPE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 316 :
                name = new TextString("TTEST");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 317 :
                name = new TextString("PROB");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 318 :
                name = new TextString("DEVSQ");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 319 :
                name = new TextString("GEOMEAN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 320 :
                name = new TextString("HARMEAN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 321 :
                name = new TextString("SUMSQ");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 322 :
                name = new TextString("KURT");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 323 :
                name = new TextString("SKEW");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 324 :
                name = new TextString("ZTEST");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 325 :
                name = new TextString("LARGE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 326 :
                name = new TextString("SMALL");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 327 :
                name = new TextString("QUARTILE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 328 :
                name = new TextString("PERCENTILE");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 329 :
                name = new TextString("PERCENTRANK");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 330 :
                name = new TextString("MODE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 331 :
                name = new TextString("TRIMMEAN");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 332 :
                name = new TextString("TINV");
                minArgs = 2;
                maxArgs = 2;
                break;

            // Id 333 has no case, so the switch goes from TINV at 332 to MOVIE.COMMAND at 334. A
            // lookup of 333 reaches default and returns false.
            case 334 :
                name = new TextString("MOVIE.COMMAND");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 335 :
                name = new TextString("GET.MOVIE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 336 :
                name = new TextString("CONCATENATE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 337 :
                name = new TextString("POWER");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 338 :
                name = new TextString("PIVOT.ADD.DATA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 339 :
                name = new TextString("GET.PIVOT.TABLE");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 340 :
                name = new TextString("GET.PIVOT.FIELD");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 341 :
                name = new TextString("GET.PIVOT.ITEM");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 342 :
                name = new TextString("RADIANS");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 343 :
                name = new TextString("DEGREES");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 344 :
                name = new TextString("SUBTOTAL");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 345 :
                name = new TextString("SUMIF");
                minArgs = 1;
                maxArgs = -1;
                break;

            // COUNTIF at 346 is fixed at two arguments, while SUMIF one id earlier is open-ended
            // (1 and -1). A three-argument count is above COUNTIF's maximum but within SUMIF's
            // bounds.
            case 346 :
                name = new TextString("COUNTIF");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 347 :
                name = new TextString("COUNTBLANK");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 348 :
                name = new TextString("SCENARIO.GET");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 349 :
                name = new TextString("OPTIONS.LISTS.GET");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 350 :
                name = new TextString("ISPMT");
                minArgs = 4;
                maxArgs = 4;
                break;

            case 351 :
                name = new TextString("DATEDIF");
                minArgs = 3;
                maxArgs = 3;
                break;

            case 352 :
                name = new TextString("DATESTRING");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 353 :
                name = new TextString("NUMBERSTRING");
                minArgs = 2;
                maxArgs = 2;
                break;

            case 354 :
                name = new TextString("ROMAN");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 355 :
                name = new TextString("OPEN_DIALOG");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 356 :
                name = new TextString("SAVE_DIALOG");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 357 :
                name = new TextString("VIEW_GET");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 358 :
                name = new TextString("GETPIVOTDATA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 359 :
                name = new TextString("HYPERLINK");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 360 :
                name = new TextString("PHONETIC");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 361 :
                name = new TextString("AVERAGEA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 362 :
                name = new TextString("MAXA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 363 :
                name = new TextString("MINA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 364 :
                name = new TextString("STDEVPA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 365 :
                name = new TextString("VARPA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 366 :
                name = new TextString("STDEVA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 367 :
                name = new TextString("VARA");
                minArgs = 1;
                maxArgs = -1;
                break;

            case 368 :
                name = new TextString("BAHTTEXT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 369 :
                name = new TextString("THAIDAYOFWEEK");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 370 :
                name = new TextString("THAIDIGIT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 371 :
                name = new TextString("THAIMONTHOFYEAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 372 :
                name = new TextString("THAINUMSOUND");
                minArgs = 1;
                maxArgs = 1;
                break;

            // Id 373 has no case, so the list moves from THAINUMSOUND at 372 to THAISTRINGLENGTH
            // at 374. Id 373 reaches default and returns false.
            case 374 :
                name = new TextString("THAISTRINGLENGTH");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 375 :
                name = new TextString("ISTHAIDIGIT");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 376 :
                name = new TextString("ROUNDBAHTDOWN");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 377 :
                name = new TextString("ROUNDBAHTUP");
                minArgs = 1;
                maxArgs = 1;
                break;

            case 378 :
                name = new TextString("THAIYEAR");
                minArgs = 1;
                maxArgs = 1;
                break;

            // RTD at 379 is the highest id with a case. Any larger id, such as 380 or the 65535
            // that lookupFunctionId gives to several names, falls to default.
            case 379 :
                name = new TextString("RTD");
                minArgs = 1;
                maxArgs = -1;
                break;

            // Handles every id without a case, including negatives and values above 379. No
            // exception is thrown: the null name set here makes the method return false.
            default:
                // Null is the only way this method signals failure. The check after the switch
                // relies on it, so a new case must always assign a non-null name.
                name = null;
                // Both bounds are still assigned here so that minArgs and maxArgs are definitely
                // assigned after the switch. The zeros are never copied out, because the null name
                // skips every write below.
                minArgs = 0;
                maxArgs = 0;
                break;

        }

        // All writes are skipped for an unknown id, so holders the caller filled earlier keep
        // their old contents after a false result.
        if (name != null) {

            // refOut is used without a null check, unlike the two count holders below. For a known
            // id, a null refOut throws NullPointerException before either count is stored. For an
            // unknown id, a null refOut is never touched.
            refOut.setRecord(name);
            // A caller that only needs the name or one bound can pass null for the other holder.
            // Each null holder just skips its own write.
            if (minArgsOut != null) {
                // The cast to short keeps the values exactly: every bound in the switch lies
                // between -1 and 4, well inside the short range.
                minArgsOut.setValue((short) minArgs);
            }

            if (maxArgsOut != null) {
                // A maximum of -1 is written as the short -1, not as a large positive number,
                // because the narrowing keeps the sign for values in range.
                maxArgsOut.setValue((short) maxArgs);
            }
        }

        // Equivalent to rc = name != null, since rc is still false at this point. For example, id
        // 27 gives true and id 202 gives false.
        rc = name != null ? true : rc;
        return rc;
    }

    /**
     * Maps a function name to its id and argument bounds. It walks a chain of
     * BinaryIo.isEmptyOrEqual tests and takes the id and bounds of the first branch whose test
     * passes. Results go to idOut, minArgsOut and maxArgsOut, each skipped when null, and the
     * method returns true. If no test passes, the final else sets the Integer.MAX_VALUE sentinel,
     * nothing is written and the method returns false. The name is used as given: a leading
     * "_xlfn." marker is not removed here, and stripXlfnPrefix is the separate step for that.
     */
    public static boolean lookupFunctionId(TextString inName, IntHolder idOut, ShortHolder minArgsOut, ShortHolder maxArgsOut) {

        // rc stays false until the single assignment at the end. That assignment depends only on
        // whether the sentinel was chosen.
        boolean rc = false;
        // All three locals are assigned in every branch, including the final else, so none needs
        // an initializer. funcId is an int, which can hold both 65535 and the Integer.MAX_VALUE
        // sentinel; neither value fits in a short.
        int funcId, minArgs, maxArgs;
        if (BinaryIo.isEmptyOrEqual(inName, "COUNT")) {
            // Tests run from top to bottom and the first passing test decides the result, so the
            // order of branches matters whenever more than one test could pass. Branches follow
            // the same id order as the switch in lookupFunctionName, starting with COUNT at id 0
            // with bounds 1 and -1.
            funcId = 0;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "IF")) {
            // IF gives id 1 with bounds 1 and -1, the same values the switch holds for case 1.
            // Because lookupFunctionName has the same pairs for ids 0 to 379, a name-to-id lookup
            // followed by an id-to-name lookup returns the original spelling.
            funcId = 1;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISNA")) {
            funcId = 2;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISERROR")) {
            funcId = 3;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUM")) {
            funcId = 4;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "AVERAGE")) {
            funcId = 5;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MIN")) {
            funcId = 6;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MAX")) {
            funcId = 7;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROW")) {
            funcId = 8;
            minArgs = 0;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COLUMN")) {
            funcId = 9;
            minArgs = 0;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NA")) {
            // NA gives id 10 with both bounds 0. On success those zeros are written into the
            // holders, so a zero in a holder does not by itself show that the lookup failed.
            funcId = 10;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NPV")) {
            // NPV gives id 11 with a minimum of 2 and an open maximum of -1, matching case 11 in
            // the other method. It is the only open-ended entry whose minimum is 2.
            funcId = 11;
            minArgs = 2;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STDEV")) {
            funcId = 12;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DOLLAR")) {
            funcId = 13;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FIXED")) {
            funcId = 14;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SIN")) {
            funcId = 15;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COS")) {
            funcId = 16;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TAN")) {
            funcId = 17;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ATAN")) {
            funcId = 18;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PI")) {
            funcId = 19;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SQRT")) {
            funcId = 20;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EXP")) {
            funcId = 21;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LN")) {
            funcId = 22;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOG10")) {
            funcId = 23;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ABS")) {
            funcId = 24;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INT")) {
            funcId = 25;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SIGN")) {
            funcId = 26;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROUND")) {
            // ROUND gives id 27 with both bounds 2. Trace: lookupFunctionId("ROUND", id, lo, hi)
            // stores 27, 2 and 2 and returns true. Passing 27 to lookupFunctionName then yields
            // "ROUND", 2 and 2.
            funcId = 27;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOOKUP")) {
            funcId = 28;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INDEX")) {
            funcId = 29;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REPT")) {
            funcId = 30;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MID")) {
            funcId = 31;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LEN")) {
            funcId = 32;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VALUE")) {
            funcId = 33;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TRUE")) {
            // TRUE and FALSE are looked up as ordinary zero-argument functions, returning ids 34
            // and 35 with bounds 0 and 0.
            funcId = 34;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FALSE")) {
            funcId = 35;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "AND")) {
            funcId = 36;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OR")) {
            funcId = 37;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NOT")) {
            funcId = 38;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MOD")) {
            funcId = 39;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DCOUNT")) {
            // DCOUNT (40), DSUM (41) and DAVERAGE (42) are fixed at three arguments, while DMIN,
            // DMAX and DSTDEV just below are open-ended. These pairs must stay in step with the
            // cases of the same ids in lookupFunctionName.
            funcId = 40;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DSUM")) {
            funcId = 41;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DAVERAGE")) {
            funcId = 42;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DMIN")) {
            // DMIN gives id 43 with 1 and -1, matching case 43 above. A maximum of -1 passes
            // through as the short -1, so a caller's maximum check must treat it as a special
            // value, not as an upper limit below the minimum.
            funcId = 43;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DMAX")) {
            funcId = 44;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DSTDEV")) {
            funcId = 45;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VAR")) {
            funcId = 46;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DVAR")) {
            funcId = 47;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TEXT")) {
            funcId = 48;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LINEST")) {
            funcId = 49;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TREND")) {
            funcId = 50;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOGEST")) {
            funcId = 51;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GROWTH")) {
            funcId = 52;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GOTO")) {
            funcId = 53;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HALT")) {
            funcId = 54;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RETURN")) {
            funcId = 55;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PV")) {
            funcId = 56;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FV")) {
            funcId = 57;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NPER")) {
            funcId = 58;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PMT")) {
            funcId = 59;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RATE")) {
            funcId = 60;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MIRR")) {
            funcId = 61;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "IRR")) {
            // IRR gives id 62 with a minimum of 1 and a maximum of 2. It is one of the few entries
            // whose maximum is a real count larger than its minimum.
            funcId = 62;
            minArgs = 1;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RAND")) {
            funcId = 63;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MATCH")) {
            funcId = 64;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DATE")) {
            funcId = 65;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TIME")) {
            funcId = 66;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DAY")) {
            funcId = 67;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MONTH")) {
            funcId = 68;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "YEAR")) {
            funcId = 69;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WEEKDAY")) {
            // WEEKDAY gives id 70 with bounds 1 and 2. WEEKNUM near the end of the chain has the
            // same bounds but id 65535, so the bounds alone do not identify a function.
            funcId = 70;
            minArgs = 1;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HOUR")) {
            funcId = 71;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MINUTE")) {
            funcId = 72;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SECOND")) {
            funcId = 73;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NOW")) {
            funcId = 74;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "AREAS")) {
            funcId = 75;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROWS")) {
            funcId = 76;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COLUMNS")) {
            funcId = 77;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OFFSET")) {
            funcId = 78;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ABSREF")) {
            funcId = 79;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RELREF")) {
            funcId = 80;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ARGUMENT")) {
            funcId = 81;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SEARCH")) {
            funcId = 82;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TRANSPOSE")) {
            funcId = 83;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ERROR")) {
            funcId = 84;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STEP")) {
            funcId = 85;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TYPE")) {
            funcId = 86;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ECHO")) {
            funcId = 87;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SET.NAME")) {
            // Dotted names such as SET.NAME are compared as complete literals, dot included. The
            // result is id 88 with 1 and -1, the same as case 88 in the switch.
            funcId = 88;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CALLER")) {
            funcId = 89;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEREF")) {
            funcId = 90;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WINDOWS")) {
            funcId = 91;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SERIES")) {
            funcId = 92;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DOCUMENTS")) {
            funcId = 93;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ACTIVE.CELL")) {
            funcId = 94;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SELECTION")) {
            funcId = 95;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RESULT")) {
            funcId = 96;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ATAN2")) {
            funcId = 97;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ASIN")) {
            funcId = 98;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ACOS")) {
            funcId = 99;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHOOSE")) {
            funcId = 100;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HLOOKUP")) {
            funcId = 101;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VLOOKUP")) {
            funcId = 102;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LINKS")) {
            funcId = 103;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INPUT")) {
            funcId = 104;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISREF")) {
            funcId = 105;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.FORMULA")) {
            funcId = 106;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.NAME")) {
            funcId = 107;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SET.VALUE")) {
            funcId = 108;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOG")) {
            funcId = 109;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EXEC")) {
            funcId = 110;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHAR")) {
            funcId = 111;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOWER")) {
            funcId = 112;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "UPPER")) {
            funcId = 113;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PROPER")) {
            funcId = 114;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LEFT")) {
            // LEFT gives id 115 and RIGHT gives 116, both with bounds 1 and 2. The byte variants
            // LEFTB and RIGHTB further down return 208 and 209 with 1 and -1, so the two pairs of
            // names report different maximums.
            funcId = 115;
            minArgs = 1;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RIGHT")) {
            funcId = 116;
            minArgs = 1;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EXACT")) {
            funcId = 117;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TRIM")) {
            funcId = 118;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REPLACE")) {
            // REPLACE gives id 119 with four arguments exactly. REPLACEB later returns id 207 with
            // the same 4 and 4.
            funcId = 119;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUBSTITUTE")) {
            funcId = 120;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CODE")) {
            funcId = 121;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NAMES")) {
            funcId = 122;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DIRECTORY")) {
            funcId = 123;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FIND")) {
            funcId = 124;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CELL")) {
            funcId = 125;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISERR")) {
            funcId = 126;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISTEXT")) {
            funcId = 127;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISNUMBER")) {
            funcId = 128;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISBLANK")) {
            funcId = 129;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "T")) {
            // The single-letter name "T" gives id 130 and "N" just below gives 131, each with
            // bounds 1 and 1. These are the shortest literals in the chain.
            funcId = 130;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "N")) {
            funcId = 131;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FOPEN")) {
            funcId = 132;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FCLOSE")) {
            funcId = 133;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FSIZE")) {
            funcId = 134;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FREADLN")) {
            funcId = 135;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FREAD")) {
            funcId = 136;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FWRITELN")) {
            funcId = 137;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FWRITE")) {
            funcId = 138;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FPOS")) {
            funcId = 139;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DATEVALUE")) {
            funcId = 140;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TIMEVALUE")) {
            funcId = 141;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SLN")) {
            funcId = 142;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SYD")) {
            funcId = 143;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DDB")) {
            funcId = 144;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET_DEF")) {
            // GET_DEF uses an underscore, as do CANCEL_KEY, GET_BAR, OPEN_DIALOG, SAVE_DIALOG and
            // VIEW_GET. A spelling with a dot instead matches none of these branches and, if
            // nothing else matches it, ends in the sentinel branch with a false result.
            funcId = 145;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REFTEXT")) {
            funcId = 146;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TEXTREF")) {
            funcId = 147;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INDIRECT")) {
            funcId = 148;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REGISTER")) {
            funcId = 149;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CALL")) {
            funcId = 150;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ADD.BAR")) {
            funcId = 151;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ADD.MENU")) {
            funcId = 152;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ADD.COMMAND")) {
            funcId = 153;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ENABLE.COMMAND")) {
            funcId = 154;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHECK.COMMAND")) {
            funcId = 155;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RENAME.COMMAND")) {
            funcId = 156;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SHOW.BAR")) {
            funcId = 157;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DELETE.MENU")) {
            funcId = 158;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DELETE.COMMAND")) {
            funcId = 159;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.CHART.ITEM")) {
            funcId = 160;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DIALOG.BOX")) {
            funcId = 161;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CLEAN")) {
            funcId = 162;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MDETERM")) {
            funcId = 163;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MINVERSE")) {
            funcId = 164;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MMULT")) {
            funcId = 165;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FILES")) {
            funcId = 166;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "IPMT")) {
            funcId = 167;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PPMT")) {
            funcId = 168;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COUNTA")) {
            funcId = 169;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CANCEL_KEY")) {
            funcId = 170;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FOR")) {
            funcId = 171;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WHILE")) {
            // WHILE gives id 172 with one argument exactly. BREAK and NEXT right after it give 173
            // and 174 with bounds 0 and 0, the same as cases 172 to 174 in the switch.
            funcId = 172;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BREAK")) {
            funcId = 173;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NEXT")) {
            funcId = 174;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INITIATE")) {
            funcId = 175;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REQUEST")) {
            funcId = 176;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "POKE")) {
            funcId = 177;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EXECUTE")) {
            funcId = 178;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TERMINATE")) {
            funcId = 179;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RESTART")) {
            funcId = 180;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HELP")) {
            funcId = 181;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET_BAR")) {
            funcId = 182;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PRODUCT")) {
            funcId = 183;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FACT")) {
            funcId = 184;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.CELL")) {
            funcId = 185;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.WORKSPACE")) {
            funcId = 186;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.WINDOW")) {
            funcId = 187;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.DOCUMENT")) {
            funcId = 188;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DPRODUCT")) {
            funcId = 189;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISNONTEXT")) {
            funcId = 190;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.NOTE")) {
            funcId = 191;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NOTE")) {
            funcId = 192;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STDEVP")) {
            funcId = 193;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VARP")) {
            funcId = 194;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DSTDEVP")) {
            funcId = 195;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DVARP")) {
            funcId = 196;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TRUNC")) {
            funcId = 197;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISLOGICAL")) {
            funcId = 198;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DCOUNTA")) {
            funcId = 199;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DELETE.BAR")) {
            // DELETE.BAR gives id 200 and UNREGISTER gives 201. The next branch returns 204. No
            // name in this chain returns 202 or 203, which matches the switch having no cases for
            // them.
            funcId = 200;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "UNREGISTER")) {
            funcId = 201;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "USDOLLAR")) {
            // USDOLLAR gives id 204 with 1 and -1. The ids jump here exactly as they do in the
            // switch, so 204 maps back to "USDOLLAR".
            funcId = 204;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FINDB")) {
            funcId = 205;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SEARCHB")) {
            funcId = 206;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REPLACEB")) {
            funcId = 207;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LEFTB")) {
            // LEFTB gives id 208 with 1 and -1. A count of 3 is therefore within LEFTB's bounds
            // but above LEFT's maximum of 2.
            funcId = 208;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RIGHTB")) {
            funcId = 209;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MIDB")) {
            funcId = 210;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LENB")) {
            funcId = 211;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROUNDUP")) {
            funcId = 212;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROUNDDOWN")) {
            funcId = 213;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ASC")) {
            funcId = 214;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DBCS")) {
            funcId = 215;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RANK")) {
            funcId = 216;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RANK.EQ")) {
            // RANK.EQ gives 217 and RANK.AVG gives 218. Plain RANK just above gives 216, and all
            // three share the bounds 1 and -1.
            funcId = 217;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RANK.AVG")) {
            funcId = 218;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ADDRESS")) {
            funcId = 219;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DAYS360")) {
            // DAYS360 gives id 220 with a minimum of 2 and a maximum of 3. It is the only entry
            // with that pair among the names that have a real id.
            funcId = 220;
            minArgs = 2;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TODAY")) {
            funcId = 221;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VDB")) {
            funcId = 222;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ELSE")) {
            // ELSE (223), ELSE.IF (224) and END.IF (225) return bounds 0/0, 1/1 and 0/0, the same
            // as the matching cases in lookupFunctionName.
            funcId = 223;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ELSE.IF")) {
            funcId = 224;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "END.IF")) {
            funcId = 225;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FOR.CELL")) {
            funcId = 226;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MEDIAN")) {
            funcId = 227;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMPRODUCT")) {
            funcId = 228;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SINH")) {
            funcId = 229;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COSH")) {
            funcId = 230;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TANH")) {
            funcId = 231;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ASINH")) {
            funcId = 232;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ACOSH")) {
            funcId = 233;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ATANH")) {
            funcId = 234;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DGET")) {
            funcId = 235;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CREATE.OBJECT")) {
            funcId = 236;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VOLATILE")) {
            funcId = 237;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LAST.ERROR")) {
            funcId = 238;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CUSTOM.UNDO")) {
            funcId = 239;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CUSTOM.REPEAT")) {
            funcId = 240;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FORMULA.CONVERT")) {
            funcId = 241;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.LINK.INFO")) {
            funcId = 242;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TEXT.BOX")) {
            funcId = 243;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INFO")) {
            funcId = 244;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GROUP")) {
            // GROUP gives id 245 with no arguments. The zeros are still written into the holders,
            // so only the returned boolean tells a zero-argument success from a failure.
            funcId = 245;
            minArgs = 0;
            maxArgs = 0;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.OBJECT")) {
            funcId = 246;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DB")) {
            funcId = 247;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PAUSE")) {
            funcId = 248;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RESUME")) {
            // RESUME gives id 251, right after PAUSE at 248. No branch returns 249 or 250, which
            // matches the switch.
            funcId = 251;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FREQUENCY")) {
            funcId = 252;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ADD.TOOLBAR")) {
            funcId = 253;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DELETE.TOOLBAR")) {
            funcId = 254;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NAMED.FUNCTION")) {
            funcId = 255;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RESET.TOOLBAR")) {
            // RESET.TOOLBAR gives 256, the first id above the range of one unsigned byte. The
            // IntHolder carries it without truncation.
            funcId = 256;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EVALUATE")) {
            funcId = 257;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.TOOLBAR")) {
            funcId = 258;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.TOOL")) {
            funcId = 259;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SPELLING.CHECK")) {
            funcId = 260;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ERROR.TYPE")) {
            funcId = 261;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "APP.TITLE")) {
            funcId = 262;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WINDOW.TITLE")) {
            funcId = 263;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SAVE.TOOLBAR")) {
            funcId = 264;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ENABLE.TOOL")) {
            funcId = 265;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PRESS.TOOL")) {
            funcId = 266;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "REGISTER.ID")) {
            funcId = 267;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.WORKBOOK")) {
            funcId = 268;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "AVEDEV")) {
            funcId = 269;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BETADIST")) {
            funcId = 270;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GAMMALN")) {
            funcId = 271;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BETAINV")) {
            funcId = 272;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BINOMDIST")) {
            funcId = 273;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHIDIST")) {
            funcId = 274;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHIINV")) {
            funcId = 275;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COMBIN")) {
            funcId = 276;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CONFIDENCE")) {
            funcId = 277;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CRITBINOM")) {
            funcId = 278;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EVEN")) {
            funcId = 279;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EXPONDIST")) {
            funcId = 280;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FDIST")) {
            funcId = 281;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FINV")) {
            funcId = 282;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FISHER")) {
            funcId = 283;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FISHERINV")) {
            funcId = 284;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FLOOR")) {
            funcId = 285;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GAMMADIST")) {
            funcId = 286;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GAMMAINV")) {
            funcId = 287;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CEILING")) {
            funcId = 288;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HYPGEOMDIST")) {
            funcId = 289;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOGNORMDIST")) {
            funcId = 290;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LOGINV")) {
            funcId = 291;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NEGBINOMDIST")) {
            funcId = 292;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NORMDIST")) {
            funcId = 293;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NORMSDIST")) {
            funcId = 294;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NORMINV")) {
            funcId = 295;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NORMSINV")) {
            funcId = 296;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STANDARDIZE")) {
            funcId = 297;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ODD")) {
            funcId = 298;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PERMUT")) {
            funcId = 299;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "POISSON")) {
            funcId = 300;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TDIST")) {
            funcId = 301;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WEIBULL")) {
            funcId = 302;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMXMY2")) {
            funcId = 303;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMX2MY2")) {
            funcId = 304;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMX2PY2")) {
            funcId = 305;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CHITEST")) {
            funcId = 306;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CORREL")) {
            funcId = 307;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COVAR")) {
            funcId = 308;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FORECAST")) {
            funcId = 309;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "FTEST")) {
            funcId = 310;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "INTERCEPT")) {
            funcId = 311;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PEARSON")) {
            funcId = 312;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RSQ")) {
            funcId = 313;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STEYX")) {
            funcId = 314;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SLOPE")) {
            funcId = 315;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TTEST")) {
            funcId = 316;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PROB")) {
            funcId = 317;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEVSQ")) {
            funcId = 318;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GEOMEAN")) {
            funcId = 319;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HARMEAN")) {
            funcId = 320;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMSQ")) {
            funcId = 321;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "KURT")) {
            funcId = 322;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SKEW")) {
            funcId = 323;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ZTEST")) {
            funcId = 324;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "LARGE")) {
            funcId = 325;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SMALL")) {
            funcId = 326;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "QUARTILE")) {
            funcId = 327;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PERCENTILE")) {
            funcId = 328;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PERCENTRANK")) {
            funcId = 329;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MODE")) {
            funcId = 330;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TRIMMEAN")) {
            funcId = 331;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "TINV")) {
            funcId = 332;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MOVIE.COMMAND")) {
            // MOVIE.COMMAND gives id 334, right after TINV at 332. No name in this chain returns
            // 333, and the switch has no case for that id either.
            funcId = 334;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.MOVIE")) {
            funcId = 335;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "CONCATENATE")) {
            funcId = 336;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "POWER")) {
            funcId = 337;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PIVOT.ADD.DATA")) {
            funcId = 338;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.PIVOT.TABLE")) {
            funcId = 339;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.PIVOT.FIELD")) {
            funcId = 340;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GET.PIVOT.ITEM")) {
            funcId = 341;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RADIANS")) {
            funcId = 342;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEGREES")) {
            funcId = 343;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUBTOTAL")) {
            funcId = 344;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SUMIF")) {
            funcId = 345;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COUNTIF")) {
            // COUNTIF gives 346 with exactly two arguments, while SUMIF just above gives 345 with
            // 1 and -1. These are the same pairs as cases 345 and 346 in the switch.
            funcId = 346;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "COUNTBLANK")) {
            funcId = 347;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SCENARIO.GET")) {
            funcId = 348;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OPTIONS.LISTS.GET")) {
            funcId = 349;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISPMT")) {
            funcId = 350;
            minArgs = 4;
            maxArgs = 4;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DATEDIF")) {
            funcId = 351;
            minArgs = 3;
            maxArgs = 3;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DATESTRING")) {
            funcId = 352;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "NUMBERSTRING")) {
            funcId = 353;
            minArgs = 2;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROMAN")) {
            funcId = 354;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OPEN_DIALOG")) {
            funcId = 355;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "SAVE_DIALOG")) {
            funcId = 356;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VIEW_GET")) {
            funcId = 357;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "GETPIVOTDATA")) {
            funcId = 358;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HYPERLINK")) {
            funcId = 359;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "PHONETIC")) {
            funcId = 360;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "AVERAGEA")) {
            funcId = 361;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MAXA")) {
            funcId = 362;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "MINA")) {
            funcId = 363;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STDEVPA")) {
            funcId = 364;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VARPA")) {
            funcId = 365;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "STDEVA")) {
            funcId = 366;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "VARA")) {
            funcId = 367;
            minArgs = 1;
            maxArgs = -1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BAHTTEXT")) {
            funcId = 368;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAIDAYOFWEEK")) {
            funcId = 369;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAIDIGIT")) {
            funcId = 370;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAIMONTHOFYEAR")) {
            funcId = 371;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAINUMSOUND")) {
            funcId = 372;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAISTRINGLENGTH")) {
            // THAISTRINGLENGTH gives 374, right after THAINUMSOUND at 372. Id 373 comes from no
            // name and has no case in the other direction.
            funcId = 374;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ISTHAIDIGIT")) {
            funcId = 375;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROUNDBAHTDOWN")) {
            funcId = 376;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "ROUNDBAHTUP")) {
            funcId = 377;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "THAIYEAR")) {
            funcId = 378;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "RTD")) {
            // RTD gives 379, the highest real id, with 1 and -1. Every branch after this one
            // returns 65535 instead.
            funcId = 379;
            minArgs = 1;
            maxArgs = -1;
        }

        // the functions below have no built-in id and report 65535
        else if (BinaryIo.isEmptyOrEqual(inName, "BIN2DEC")) {
            // Sixteen names from here to MROUND share id 65535: twelve base-conversion names, then
            // WEEKNUM, EOMONTH, YEARFRAC and MROUND. The id cannot tell them apart, and
            // lookupFunctionName has no case 65535: passing it back returns false, so these names
            // do not round-trip. Only their bounds differ.
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEC2BIN")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HEX2DEC")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEC2HEX")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HEX2BIN")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BIN2HEX")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "DEC2OCT")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OCT2DEC")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "HEX2OCT")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OCT2HEX")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "BIN2OCT")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "OCT2BIN")) {
            funcId = 65535;
            minArgs = 1;
            maxArgs = 1;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "WEEKNUM")) {
            // WEEKNUM returns 65535 with bounds 1 and 2. The twelve conversion names above all
            // return 1 and 1.
            funcId = 65535;
            minArgs = 1;
            maxArgs = 2;
        }

        else if (BinaryIo.isEmptyOrEqual(inName, "EOMONTH")) {
            funcId = 65535;
            minArgs = 2;
            maxArgs = 2;
        }
        else if (BinaryIo.isEmptyOrEqual(inName, "YEARFRAC")) {
            // YEARFRAC returns 65535 with a minimum of 2 and a maximum of 3. EOMONTH just above
            // and MROUND below both return 2 and 2.
            funcId = 65535;
            minArgs = 2;
            maxArgs = 3;
        }
        else if (BinaryIo.isEmptyOrEqual(inName, "MROUND")) {
            // MROUND is the last name in the chain. Any name whose test fails here and in every
            // earlier branch ends in the final else.
            funcId = 65535;
            minArgs = 2;
            maxArgs = 2;
        }
        else {
            // Integer.MAX_VALUE is the not-found sentinel, chosen as a value no branch returns;
            // every real id lies between 0 and 379, or is 65535. The check below depends on that,
            // so no branch may ever use this value as an id.
            funcId = Integer.MAX_VALUE;
            // The bounds are assigned only to keep the locals definitely assigned. They are never
            // written out, because the sentinel skips every write below.
            minArgs = 0;
            maxArgs = 0;
        }

        // Only the sentinel suppresses the writes. A match with id 65535 still counts as found and
        // fills the holders.
        if (funcId != Integer.MAX_VALUE) {

            // Each of the three holders is optional. A caller that only wants to know whether a
            // name is known can pass null for all three and read only the return value.
            if (idOut != null) {

                // The id goes out as an int. Values 0 to 379 and 65535 are stored as they stand,
                // with no narrowing.
                idOut.setValue(funcId);
            }

            if (minArgsOut != null) {

                // The cast to short keeps the value exactly, since every minimum here is between 0
                // and 4.
                minArgsOut.setValue((short) minArgs);
            }

            if (maxArgsOut != null) {

                // -1 stays -1 after the cast. Maximums otherwise range from 0 to 4, so narrowing
                // to short never changes a value.
                maxArgsOut.setValue((short) maxArgs);
            }
        }

        // Equivalent to rc = funcId != Integer.MAX_VALUE, since rc is still false here. For
        // example, "SUM" and "MROUND" both return true, and a name that matches no branch returns
        // false.
        rc = funcId != Integer.MAX_VALUE ? true : rc;
        // On a false result the holders keep whatever they held before the call. Callers must
        // check this value before reading idOut, minArgsOut or maxArgsOut.
        return rc;
    }
}
