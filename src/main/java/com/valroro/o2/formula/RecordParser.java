/*
 * Decodes a binary formula token stream into an ElementChain. parse walks the bytes and turns each
 * one- or two-byte id into a FormulaToken of the matching class, which reads its own body and is
 * collected in a vector that becomes the chain. parseRange adds a second pass in which
 * matchRecords hands the bytes after the token stream to the already parsed tokens, in order, so
 * parse must run before matchRecords on a chain. Any unknown id or failed read makes the result
 * null. The readers, and on failure the partial vector or chain, are released before returning.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * Parses a binary formula token stream into ElementChain objects. Each
 * supported token id has a dedicated token class that knows how to decode
 * its binary body.
 */
class RecordParser extends RefCounted
{
    /**
     * Parses the tokens stored in {@code len} bytes starting at {@code pos}.
     * Returns {@code null} if a token is unknown or cannot be read.
     */
    public static ElementChain parse(byte[] src, int pos, char len) {
        // Stays null unless every token is read; it is set only after the loop.
        ElementChain result = null;
        // Collects the tokens as they are read. On success it becomes the chain's element vector,
        // and on failure it is released.
        ObjectVector settings = BinaryIo.createCleared();
        // Covers the len bytes starting at pos; the loop runs while nextChunk reports more to
        // read.
        ByteArrayReader reader = new ByteArrayReader(src, pos, len);
        BooleanHolder flag = new BooleanHolder(false);
        // Starts true so that an empty stream, where the loop body never runs, still yields an
        // empty chain rather than null.
        boolean ok = true;
        while (reader.nextChunk(flag)) {
            int recordId = BinaryIo.readByte(reader);
            // The test uses the byte value, while the shift below uses the int value.
            byte prefix = (byte) recordId;
            // ids 24 and 25 are followed by a second byte that selects the token
            if (prefix == 24 || prefix == 25) {
                // Example: bytes 24, 1 give 24 << 8 | 1 = 6145, which selects CharRangeToken, and
                // bytes 25, 16 give 6416, which selects SumFunction.
                recordId = recordId << 8 | BinaryIo.readByte(reader);
            }
            FormulaToken token;
            // Each token gets the id it was built from, so a class used for several ids can tell
            // them apart. These are PairOperand for 1 and 2, ValueOperand for the 36 and 44
            // families, RangeReferenceFunction for 37 and 45, ReferenceOperand for 58 and 59,
            // BlankToken for 6155 and 6157, SheetRefToken for the 57 family and 6173, and
            // FourthCharFunction for 6432 and 6433. Unlisted ids, such as 26, 27 or a 24/25 pair
            // with an unlisted second byte, fall to the default.
            switch (recordId) {
                case 1:
                    token = new PairOperand(recordId);
                    break;
                case 2:
                    token = new PairOperand(recordId);
                    break;
                case 3:
                    token = new ConcatOperatorRecord(recordId);
                    break;
                case 4:
                    token = new NegateOperand(recordId);
                    break;
                case 5:
                    token = new MultiplyOp(recordId);
                    break;
                case 6:
                    token = new DivideOperator(recordId);
                    break;
                case 7:
                    token = new PowerOp(recordId);
                    break;
                case 8:
                    token = new AmpersandOperator(recordId);
                    break;
                case 9:
                    token = new LessThanOp(recordId);
                    break;
                case 10:
                    token = new LessEqualNode(recordId);
                    break;
                case 11:
                    token = new EqualsOperator(recordId);
                    break;
                case 12:
                    token = new GreaterEqualNode(recordId);
                    break;
                case 13:
                    token = new GreaterNode(recordId);
                    break;
                case 14:
                    token = new NotEqualOp(recordId);
                    break;
                case 15:
                    token = new IntersectionOp(recordId);
                    break;
                case 16:
                    token = new CommaOperand(recordId);
                    break;
                case 17:
                    token = new RangeOp(recordId);
                    break;
                case 18:
                    token = new PlusSignOperand(recordId);
                    break;
                case 19:
                    token = new MinusSignOperand(recordId);
                    break;
                case 20:
                    token = new PercentOp(recordId);
                    break;
                case 21:
                    token = new ParenthesesToken(recordId);
                    break;
                case 22:
                    token = new MissingArgToken(recordId);
                    break;
                case 23:
                    token = new StringOperand(recordId);
                    break;
                case 28:
                    token = new ErrorCodeToken(recordId);
                    break;
                case 29:
                    token = new BoolToken(recordId);
                    break;
                case 30:
                    token = new CharNode(recordId);
                    break;
                case 31:
                    token = new NumberToken(recordId);
                    break;
                case 32:
                case 64:
                case 96:
                    // From here on, ids that differ by 32 share a token class, and the exact id is
                    // passed on to it. A new id in one of these families must be listed in every
                    // case group it belongs to. tArray: the token with the array written after
                    // the formula, as ArrayConstantFunction makes it.
                    token = new ParameterizedFunction(recordId);
                    break;
                case 33:
                case 65:
                case 97:
                    token = new CharCallNode(recordId);
                    break;
                case 34:
                case 66:
                case 98:
                    // tFuncVar: argument count and function index, as ResolverNode writes it.
                    token = new FlaggedCallNode(recordId);
                    break;
                case 35:
                case 67:
                case 99:
                    token = new NameToken(recordId);
                    break;
                case 36:
                case 68:
                case 100:
                    token = new ValueOperand(recordId);
                    break;
                case 37:
                case 69:
                case 101:
                    token = new RangeReferenceFunction(recordId);
                    break;
                case 38:
                case 70:
                case 102:
                    token = new ReferenceToken2(recordId);
                    break;
                case 39:
                case 71:
                case 103:
                    token = new AreaToken(recordId);
                    break;
                case 40:
                case 72:
                case 104:
                    token = new TwoPartRefToken(recordId);
                    break;
                case 41:
                case 73:
                case 105:
                    token = new CharToken(recordId);
                    break;
                case 42:
                case 74:
                case 106:
                    token = new CharPairOperand(recordId);
                    break;
                case 43:
                case 75:
                case 107:
                    token = new SimpleRangeRecord(recordId);
                    break;
                case 44:
                case 76:
                case 108:
                    token = new ValueOperand(recordId);
                    break;
                case 45:
                case 77:
                case 109:
                    token = new RangeReferenceFunction(recordId);
                    break;
                case 57:
                case 89:
                case 121:
                    token = new SheetRefToken(recordId);
                    break;
                case 58:
                case 90:
                case 122:
                    token = new ReferenceOperand(recordId);
                    break;
                case 59:
                case 91:
                case 123:
                    token = new ReferenceOperand(recordId);
                    break;
                case 60:
                case 92:
                case 124:
                    token = new TripleCharOperand(recordId);
                    break;
                case 61:
                case 93:
                case 125:
                    token = new ExtendedRangeRecord(recordId);
                    break;
                case 6145:
                    token = new CharRangeToken(recordId);
                    break;
                case 6146:
                    token = new RowTailToken(recordId);
                    break;
                case 6147:
                    token = new RowRangeHeadToken(recordId);
                    break;
                case 6150:
                    token = new PreviousRowToken(recordId);
                    break;
                case 6151:
                    token = new PreviousColumnToken(recordId);
                    break;
                case 6154:
                    token = new ColumnTailToken(recordId);
                    break;
                case 6155:
                    token = new BlankToken(recordId);
                    break;
                case 6157:
                    token = new BlankToken(recordId);
                    break;
                case 6159:
                    token = new BlankNestedToken(recordId);
                    break;
                case 6160:
                    token = new CharSpanToken(recordId);
                    break;
                case 6173:
                    token = new SheetRefToken(recordId);
                    break;
                case 6401:
                    token = new FirstCharFunction(recordId);
                    break;
                case 6402:
                    token = new SecondCharFunction(recordId);
                    break;
                case 6404:
                    token = new CharArrayFunction(recordId);
                    break;
                case 6408:
                    token = new ThirdCharFunction(recordId);
                    break;
                case 6416:
                    token = new SumFunction(recordId);
                    break;
                case 6432:
                case 6433:
                    token = new FourthCharFunction(recordId);
                    break;
                case 6464:
                    token = new LocalRangeFunction(recordId);
                    break;
                case 6465:
                    token = new RemoteRangeFunction(recordId);
                    break;
                // A null token ends the parse below with ok false, so one unknown id rejects the
                // whole formula.
                default:
                    token = null;
                    break;
            }
            // Sets ok while testing it. readFrom runs only for a known id, and a successful read
            // keeps ok true in case nextChunk ends the loop next.
            if (ok = (token != null && token.readFrom(reader))) {
                // The token goes into the vector and is not released here, unlike on the failure
                // path below.
                BinaryIo.insertItem(settings, token, false);
                continue;
            }
            // A token that failed its read was never stored, so it is released here. A null from
            // the default case has nothing to release.
            if (token != null)
                token.release();
            break;
        }
        // Released on every path, before the outcome is checked.
        reader.release();
        // On failure the vector, holding the tokens stored so far, is released and result stays
        // null. On success the vector is handed to the new ElementChain instead.
        if (!ok) {
            if (settings != null)
                settings.release();
        } else {
            result = new ElementChain(settings);
        }
        return result;
    }

    /**
     * Parses the tokens in the first {@code len} bytes and, when
     * {@code caseFlag} is larger than {@code len}, lets them read their
     * trailing data from the rest of the {@code caseFlag} bytes.
     * Returns {@code null} if either step fails.
     */
    public static ElementChain parseRange(byte[] src, int pos, int caseFlag, char len) {
        // The first pass reads the tokens in the first len bytes. Example: with len 10 and
        // caseFlag 25 it parses src[pos..pos+9], then lets the tokens read from the 15 bytes
        // starting at pos + 10.
        ElementChain result = parse(src, pos, len);
        // The trailing pass runs only when caseFlag exceeds len; otherwise the parsed chain is
        // returned as it is. A failed trailing read discards the chain already built.
        if (result != null && len < caseFlag && !matchRecords(src, pos + len, caseFlag - len, result) && result != null) {
            result.release();
            result = null;
        }
        return result;
    }

    /**
     * Lets each token of {@code ref} read its trailing data from the bytes
     * starting at {@code pos}; returns {@code false} as soon as one fails.
     */
    public static boolean matchRecords(byte[] src, int pos, int limit, ElementChain ref) {
        // All tokens share this one reader, so each token's parseNested starts where the previous
        // one stopped. A token that reads too much or too little shifts every later token.
        ByteArrayReader reader = new ByteArrayReader(src, pos, limit);
        boolean match = true;
        ObjectVector element = ref.getElement();
        // With an empty chain the loop is skipped and the result is true.
        int count = BinaryIo.countOf((ObjectList) element);
        // The match test in the loop condition stops at the first token that fails, and later
        // tokens are not asked. Bytes left after the last token are not checked here.
        for (int i = 0; i < count && match; i++)
            match = ((FormulaToken) BinaryIo.itemAt2(element, i)).parseNested(reader);
        // Released whether or not every token matched.
        reader.release();
        return match;
    }
}
