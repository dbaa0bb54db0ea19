/*
 * Builds spreadsheet text: cell references made of a column label and a row part with optional "$"
 * anchors, two such references joined into a range, and number, currency and accounting format
 * codes. The reference builders gather pieces in a RecordRef, release each intermediate TextString
 * once it has been appended, and return the builder's text. The format builders first grow a
 * positive section, then derive the other sections from it and join them with ';'. Currency
 * placement and spacing come from BinaryIo.getCurrencySymbol, which fills two BooleanHolder flags
 * that later steps read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.TextBuilder;

/**
 * Builds cell reference strings and number, currency and accounting format codes.
 */
public class BuiltinFormatIds extends RefCounted {
    /**
     * Builds two references from their row and column parts and joins them with a colon.
     */
    public static TextString buildSplitFormat(int lhsRightDecimals, int lhsLeftDecimals,
        int rhsRightDecimals, int rhsLeftDecimals,
        boolean lhsHasLeftSymbol, boolean lhsHasRightSymbol,
        boolean rhsHasLeftSymbol, boolean rhsHasRightSymbol) {
        // The left reference, the ":" and the right reference must be appended in this order, so
        // the range reads left-to-right.
        RecordRef builder = new RecordRef();

        // The flags map by position: lhsHasLeftSymbol becomes hasCurrencySymbol, the "$" placed
        // before the row part, and lhsHasRightSymbol becomes isCurrencyToLeft, the "$" placed
        // before the column.
        TextString lhsFormat = buildCurrencyFormat(lhsRightDecimals, lhsLeftDecimals, lhsHasLeftSymbol, lhsHasRightSymbol);
        BinaryIo.appendValue(builder, lhsFormat);
        // Each part is released once its text is in the builder, and the null guard skips release
        // when no part was produced.
        if (lhsFormat != null) lhsFormat.release();

        BinaryIo.appendText(builder, ":");

        TextString rhsFormat = buildCurrencyFormat(rhsRightDecimals, rhsLeftDecimals, rhsHasLeftSymbol, rhsHasRightSymbol);
        BinaryIo.appendValue(builder, rhsFormat);
        if (rhsFormat != null) rhsFormat.release();

        // The text is taken before the builder is released, because release ends this method's use
        // of the builder.
        TextString splitFormat = builder.getText();
        builder.release();
        return splitFormat;
    }

    /**
     * Builds a reference from a row and a column part, each optionally preceded by "$".
     */
    public static TextString buildCurrencyFormat(int rightDecimals, int leftDecimals, boolean hasCurrencySymbol,
        boolean isCurrencyToLeft) {
        RecordRef builder = new RecordRef();

        // The "$" before the column label anchors the column; it is driven by isCurrencyToLeft,
        // not by hasCurrencySymbol.
        if (isCurrencyToLeft) BinaryIo.appendText(builder, "$");
        // leftDecimals is used as the column index, turned into a letter label by the
        // single-argument overload.
        TextString leftValueString = toColumnLabel(leftDecimals);
        BinaryIo.appendValue(builder, leftValueString);
        if (leftValueString != null) leftValueString.release();
        // This "$" sits between column and row, so it anchors the row part that follows.
        if (hasCurrencySymbol) BinaryIo.appendText(builder, "$");

        // rightDecimals becomes the row part through createFromIndex.
        TextString rightValueString = createFromIndex(rightDecimals);
        BinaryIo.appendValue(builder, rightValueString);
        if (rightValueString != null) rightValueString.release();

        TextString currencyFormat = builder.getText();
        builder.release();
        return currencyFormat;
    }

    /**
     * Builds an accounting format string (per-locale) using decimal digits.
     */
    public static TextString buildAccountingFormat(int rightDecimals, FormatConstants.LocaleId currencyLocale) {
        // Three sections are built side by side: positive, negative and zero. The null guards
        // before each append re-create a section if it is missing, so every append has a target.
        EditableString positiveValue = BinaryIo.newTextBuilder();
        EditableString negativeValue = BinaryIo.newTextBuilder();
        EditableString zeroValue = BinaryIo.newTextBuilder();

        BinaryIo.writeString(positiveValue, "_(");
        BinaryIo.writeString(negativeValue, "_(");
        BinaryIo.writeString(zeroValue, "_(");

        // The flags start false, so if getCurrencySymbol sets neither flag, the currency goes on
        // the right with no space.
        TextString currencyText = getCurrencyPattern(currencyLocale);
        BooleanHolder isCurrencyLeft = new BooleanHolder(false);
        BooleanHolder hasCurrencySpacing = new BooleanHolder(false);
        BinaryIo.getCurrencySymbol(currencyLocale, isCurrencyLeft, hasCurrencySpacing);

        // The symbol goes in front only when a locale is chosen and it places the symbol left;
        // otherwise the right-side branch further down handles it.
        if (currencyLocale != FormatConstants.LocaleId.currency_none && isCurrencyLeft.getValue()) {
            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendIfPresent(positiveValue, currencyText);
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendIfPresent(negativeValue, currencyText);
            if (zeroValue == null) zeroValue = new EditableString();
            BinaryIo.appendIfPresent(zeroValue, currencyText);

            if (hasCurrencySpacing.getValue()) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, ' ');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, ' ');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, ' ');
            }
        }

        // "*" repeats the next character to fill the cell width, and the negative section opens
        // its bracket here.
        BinaryIo.writeString(positiveValue, "* #,##0");
        BinaryIo.writeString(negativeValue, "* (#,##0");
        BinaryIo.writeString(zeroValue, "* \"-\"");

        // Only positive and negative get a '.'; the zero section gets one '?' per decimal and no
        // point. For example, with 2 decimals and no currency text the result is _(*
        // #,##0.00_);_(* (#,##0.00);_(* "-"??_);_(@_)
        if (rightDecimals > 0) {
            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendChar(positiveValue, '.');
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendChar(negativeValue, '.');

            for (int i = 0; i < rightDecimals; i++) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, '0');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, '0');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, '?');
            }
        }

        // "_)" pads the positive and zero sections by the width of a ")", so they line up with the
        // negative section's closing bracket.
        BinaryIo.writeString(positiveValue, "_)");
        BinaryIo.writeString(negativeValue, ")");
        BinaryIo.writeString(zeroValue, "_)");

        // Unlike the left branch, this runs even for currency_none; appendIfPresent adds nothing
        // when no currency text exists.
        if (!isCurrencyLeft.getValue()) {
            if (hasCurrencySpacing.getValue()) {
                if (positiveValue == null) positiveValue = new EditableString();
                BinaryIo.appendChar(positiveValue, ' ');
                if (negativeValue == null) negativeValue = new EditableString();
                BinaryIo.appendChar(negativeValue, ' ');
                if (zeroValue == null) zeroValue = new EditableString();
                BinaryIo.appendChar(zeroValue, ' ');
            }

            if (positiveValue == null) positiveValue = new EditableString();
            BinaryIo.appendIfPresent(positiveValue, currencyText);
            if (negativeValue == null) negativeValue = new EditableString();
            BinaryIo.appendIfPresent(negativeValue, currencyText);
            if (zeroValue == null) zeroValue = new EditableString();
            BinaryIo.appendIfPresent(zeroValue, currencyText);
        }

        // The positive section is the base of the result, and the negative, zero and text sections
        // are joined after it with ';'.
        EditableString accountingFormat = BinaryIo.wrapObjectOrNull((TextString) positiveValue, false);
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendChar(accountingFormat, ';');
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendIfPresent(accountingFormat, negativeValue);
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendChar(accountingFormat, ';');
        if (accountingFormat == null) accountingFormat = new EditableString();
        BinaryIo.appendIfPresent(accountingFormat, zeroValue);
        if (accountingFormat == null) accountingFormat = new EditableString();
        // The fourth section, "_(@_)", formats text cells with the same padding on both sides.
        BinaryIo.appendIfPresent(accountingFormat, new TextString(";_(@_)"));

        if (positiveValue != null) positiveValue.release();
        if (negativeValue != null) negativeValue.release();
        if (zeroValue != null) zeroValue.release();

        return accountingFormat;
    }

    /**
     * Builds a column label in base 26 with letters A to Z, optionally followed by "$". The first
     * letter appended is the lowest position.
     */
    public static TextString toColumnLabel(int columnIndex, boolean addDollar) {
        RecordRef builder = new RecordRef();

        // For example, 26 gives 26 % 26 = 0, so 'A'; then 26 / 26 = 1, the loop takes 1 - 1 = 0,
        // giving 'A' again, and then stops at 0.
        int alphaIndex = (columnIndex % 26);
        BinaryIo.appendChar(builder, (char)(alphaIndex + 65)); // 65 = 'A'

        columnIndex /= 26;
        while (columnIndex > 0) {
            // Subtracting 1 before each higher position means there is no zero digit, so after the
            // single letters Z comes a two-letter run rather than a jump.
            columnIndex -= 1; // having A repeat like 00AA, 00AB ... 00AZ, 00BA, 00BB ... 00BZ
            alphaIndex = (columnIndex % 26);
            BinaryIo.appendChar(builder, (char)(alphaIndex + 65));
            columnIndex /= 26;
        }

        if (addDollar) BinaryIo.appendChar(builder, '$');
        TextString columnLabel = builder.getText();
        builder.release();
        return columnLabel;
    }

    /**
     * Builds a numeric format string with optional thousands separator and negative style.
     */
    public static TextString buildNumberFormat(int rightDecimals, boolean hasThousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle) {
        TextBuilder builder = new TextBuilder();

        // The integer part is one mandatory '0', followed by rightDecimals zeros after a point.
        // For example, 2 gives "0.00".
        builder.append('0');
        if (rightDecimals > 0) {
            builder.append('.');
            for (int i = 0; i < rightDecimals; ++i) builder.append('0');
        }
        // The prepends run in reverse order to produce "#,##" in front, so "0.00" becomes
        // "#,##0.00".
        if (hasThousandsSeparator) {
            builder.prependString("##");
            builder.prepend(',');
            builder.prepend('#');
        }

        // With the minus style, only one section is emitted, and the default sign handles
        // negatives.
        if (negativeStyle != SpreadsheetStyles.NegativeStyle._nfns_minus) {
            TextBuilder negativeFormat = new TextBuilder();
            // The negative section is copied before "_)" is appended to the positive one, so the
            // padding never appears in it.
            negativeFormat.appendValue(builder.toValue(false));

            // The brackets are escaped as "\(" and "\)" so they print literally. For example, 2
            // decimals, a separator and red brackets give "#,##0.00_);[Red]\(#,##0.00\)".
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_brackets ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                builder.appendString("_)");
                negativeFormat.prependString("\\(");
                negativeFormat.appendString("\\)");
            }
            // "[Red]" goes in front of everything else, including the opening bracket.
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                negativeFormat.prependString("[Red]");
            }

            builder.appendString(";");
            builder.appendValue(negativeFormat.toValue(false));
            negativeFormat.release();
        }

        TextString result = builder.toValue(true);
        builder.release();
        return result;
    }

    /**
     * Builds a currency number format string (pattern + decimals + style).
     */
    public static TextString buildCurrencyNumberFormat(int rightDecimals, boolean hasThousandsSeparator, SpreadsheetStyles.NegativeStyle negativeStyle, FormatConstants.LocaleId currencyLocale) {
        TextBuilder builder = new TextBuilder();

        builder.append('0');
        if (rightDecimals > 0) {
            builder.append('.');
            for (int i = 0; i < rightDecimals; ++i) builder.append('0');
        }
        if (hasThousandsSeparator) {
            builder.prependString("##");
            builder.prepend(',');
            builder.prepend('#');
        }

        // The currency is attached to the positive section before the negative section is copied,
        // so both sections carry the symbol.
        TextString currencyText = getCurrencyPattern(currencyLocale);
        BooleanHolder isLeftCurrency = new BooleanHolder(false);
        BooleanHolder hasCurrencySpacing = new BooleanHolder(false);
        BinaryIo.getCurrencySymbol(currencyLocale, isLeftCurrency, hasCurrencySpacing);
        // A left symbol is placed before the space and the number, and a right symbol after them.
        // Because prepends run in reverse, the space is prepended before the symbol.
        if (isLeftCurrency.getValue()) {
            if (hasCurrencySpacing.getValue()) builder.prepend(' ');
            builder.prependValue(currencyText);
        } else {
            if (hasCurrencySpacing.getValue()) builder.append(' ');
            builder.appendValue(currencyText);
        }

        if (negativeStyle != SpreadsheetStyles.NegativeStyle._nfns_minus) {

            TextBuilder negativeFormat = new TextBuilder();
            negativeFormat.appendValue(builder.toValue(false));
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_brackets ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                builder.appendString("_)");
                negativeFormat.prependString("\\(");
                negativeFormat.appendString("\\)");
            }
            if (negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red ||
                negativeStyle == SpreadsheetStyles.NegativeStyle._nfns_red_brackets) {
                negativeFormat.prependString("[Red]");
            }
            builder.appendString(";");
            builder.appendValue(negativeFormat.toValue(false));
            negativeFormat.release();
        }
        // When toValue(false) yields null, the result is null; otherwise copy() is taken from it
        // before the builder is released.
        TextString result = (TextString) (builder.toValue(false) == null ? null : builder.toValue(false).copy());
        builder.release();
        return result;
    }
}
