package com.valroro.o2.formula;

public class NumberFormatter extends com.valroro.collect.RefCounted
{
  public static com.valroro.o2.formula.TextRunHolder bulletList;
  public static com.valroro.o2.formula.TextRunHolder numberedList;

  // Helper function
  // convert (decimal) number to an alphabetized number
  // using glyphs

  public static com.valroro.collect.TextString toAlphabetic(char[] glyphs, int alphabetSize, int number)
  {
    com.valroro.collect.EditableString result = com.valroro.o2.xml.BinaryIo.newTextBuilder();

    int        times = 1;
    char       glyph;

    // determine how many times glyph should be repeated
    // e.g. "aa" will repeat first letter twice

    while (number > alphabetSize)
    {
      number -= alphabetSize;
      ++times;
    }

    // choose the glyph
    glyph = glyphs[number - 1];

    // add the repeated glyphs
    while (times-- > 0)
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyph); } while (false);

    return result;
  }


  // Helper function
  // append the roman glyphs for one decimal place and return
  // what is left of 'amount'

  public static int appendRemainder(int amount, int remainder, char[] glyphs, int glyphOffset, com.valroro.collect.EditableString result)
  {
    int        test;

    if (amount >= (test = remainder * 9))
    {
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 2]); } while (false);
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 0]); } while (false);
      amount -= test;
    }

    if (amount >= (test = remainder * 5))
    {
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 1]); } while (false);
      amount -= test;
    }

    if (amount >= (test = remainder * 4))
    {
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 2]); } while (false);
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 1]); } while (false);
      amount -= test;
    }

    while (amount >= (test = remainder * 1))
    {
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, glyphs[glyphOffset + 2]); } while (false);
      amount -= test;
    }

    return amount;
  }


  // Helper function
  // convert (decimal) number to roman numerals using the given glyphs

  public static com.valroro.collect.TextString toRoman(int number, char[] alphabet)
  {
    com.valroro.collect.EditableString result = com.valroro.o2.xml.BinaryIo.newTextBuilder();

    while (number >= 1000)
    {
      do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, alphabet[0]); } while (false);
      number -= 1000;
    }

    number = appendRemainder(number, 100, alphabet, 0, result);
    number = appendRemainder(number, 10, alphabet, 2, result);
    number = appendRemainder(number, 1, alphabet, 4, result);

    return result;
  }


  // decimal

  public static com.valroro.collect.TextString toDecimal(int number)
  {
    return com.valroro.o2.xml.BinaryIo.formatPadded(number, 0);
  }


  // single symbol character for numbers up to 20, decimal otherwise

  public static com.valroro.collect.TextString toCharSymbol(int number, char baseChar)
  {
    return number <= 20 ? com.valroro.o2.xml.BinaryIo.fromChar((char)(number - 1 + baseChar)) : toDecimal(number);
  }


  // decimal with padding of digits...

  public static com.valroro.collect.TextString toPaddedDecimal(int number, int padding)
  {
    com.valroro.o2.xml.TextBuilder fieldTextBuilder = new com.valroro.o2.xml.TextBuilder();
    com.valroro.collect.TextString fieldText = toDecimal(number);

    fieldTextBuilder.appendValue(fieldText);

    do { if (fieldText != (com.valroro.collect.TextString)null) fieldText.release(); } while (false);

    int fieldLength = fieldTextBuilder.getLength();

    for (; fieldLength <= padding; ++fieldLength)
      fieldTextBuilder.prepend('0');

    com.valroro.collect.TextString retval = fieldTextBuilder.toValue(true);

    fieldTextBuilder.release();

    return retval;
  }


  // format a number according to the list numbering type

  public static com.valroro.collect.TextString formatNumber(com.valroro.o2.formula.FormatEnums.ListNumberingType numberingType, int decimalValue)
  {
    com.valroro.collect.TextString retval = null;

    switch (numberingType)
    {
      case _dlt_decimal:
      {
        // 1, 2, 3, 4...
        retval = toDecimal(decimalValue);
        break;
      }

      case _dlt_decimalEnclosedCircleChinese:
      case _dlt_decimalEnclosedCircle:
      {
        // circled numbers
        retval = toCircledNumber(decimalValue);
        break;
      }

      case _dlt_decimalFullWidth2:
      case _dlt_decimalFullWidth:
      {
        // full-width digits
        retval = toFullWidthDigits(decimalValue);
        break;
      }

      case _dlt_decimalHalfWidth:
      {
        // plain digits 0 - 9
        retval = toHalfWidthDigits(decimalValue);
        break;
      }

      case _dlt_upperRoman:
      {
        // I, II, III...
        retval = toUpperRoman(decimalValue);
        break;
      }

      case _dlt_lowerLetter:
      {
        // a, b, c, ...
        retval = toLowerLetters(decimalValue);
        break;
      }

      case _dlt_hex:
      {
        // hexadecimal numbering
        retval = toHex(decimalValue);
        break;
      }

      case _dlt_upperLetter:
      {
        // A, B, C,...
        retval = toUpperLetters(decimalValue);
        break;
      }

      case _dlt_lowerRoman:
      {
        // i, ii, iii...
        retval = toLowerRoman(decimalValue);
        break;
      }

      case _dlt_decimalZero:
      {
        // 01, 02, 03, ...
        retval = toDecimalZero(decimalValue);
        break;
      }

      case _dlt_bullet:
      {
        // no numbers for bullets
        retval = com.valroro.o2.xml.BinaryIo.getScratchBuffer();
        break;
      }

      case _dlt_custom_001:
      {
        // 001, 002, 003, ...
        retval = toPaddedDecimal(decimalValue, 2);
        break;
      }

      case _dlt_custom_0001:
      {
        // 0001, 0002, 0003, ...
        retval = toPaddedDecimal(decimalValue, 3);
        break;
      }

      case _dlt_custom_00001:
      {
        // 00001, 00002, 00003, ...
        retval = toPaddedDecimal(decimalValue, 4);
        break;
      }

      case _dlt_decimalEnclosedParen:
      {
        // (1), (2), (3), ...
        retval = toDigitParen(decimalValue);
        break;
      }

      case _dlt_decimalEnclosedFullstop:
      {
        // 1., 2., 3., ...
        retval = toDigitFullStop(decimalValue);
        break;
      }

      case _dlt_numberInDash:
      {
        // -1-, -2-, ...
        retval = toNumberInDash(decimalValue);
        break;
      }

      case _dlt_chicago:
      {
        retval = toChicago((int)decimalValue);
        break;
      }

      case _dlt_none:
      {
        // no list numbers
        retval = com.valroro.o2.xml.BinaryIo.getScratchBuffer();
        break;
      }

    default:
      break;
    }

    // fall back to decimal

    return (retval == (com.valroro.collect.TextString)null) ? toDecimal(decimalValue) : retval;
  }


  // name of the section break type

  public static com.valroro.collect.TextString sectionBreakName(com.valroro.o2.formula.PresentationTypes.SectionBreakType sectionBreakType)
  {
    com.valroro.collect.TextString retval;

    switch (sectionBreakType)
    {
      case _sbt_new_column:  retval = new com.valroro.collect.TextString("nextColumn"); break;
      case _sbt_new_page:    retval = new com.valroro.collect.TextString("nextPage"); break;
      case _sbt_even_page:   retval = new com.valroro.collect.TextString("evenPage");  break;
      case _sbt_odd_page:    retval = new com.valroro.collect.TextString("");   break;
      default:               retval = new com.valroro.collect.TextString("continuous"); break;
    }

    return retval;
  }


  // format a page number and enclose it in the glyphs
  // that belong to the page number format

  public static com.valroro.collect.TextString formatPageNumber(com.valroro.o2.formula.TextBulletConstants.BulletType pageFormat, int decimalValue)
  {
    com.valroro.collect.TextString pageNumText = null;
    int        preglyph        = 0;
    int        postglyph       = 0;

    switch (pageFormat)
    {
      case _plt_arabicPlain:
      case _plt_arabicDbPlain:
      case _plt_arabic2Minus:
      {
        // plain number, no markup
        pageNumText = toDecimal(decimalValue);
        postglyph = 0;
        break;
      }

      case _plt_romanLcPeriod:
      {
        // lowercase roman numeral + '.'
        pageNumText  = toLowerRoman(decimalValue);
        postglyph   = '.';
        break;
      }

      case _plt_arabicPeriod:
      case _plt_arabicDbPeriod:
      {
        // decimal number + '.'
        pageNumText  = toDecimal(decimalValue);
        postglyph   = '.';
        break;
      }

      case _plt_arabicParenBoth:
      {
        // (1), (2), and so on.
        preglyph  = '(';

      // NOTE: we fall through to the next statement to establish
      // the closing paren
      }

      case _plt_arabicParenR:
      case _plt_arabic1Minus:
      {
         // 1), 2), and so on.
        pageNumText  = toDecimal(decimalValue);
        postglyph   = ')';
        break;
      }

      case _plt_circleNumDbPlain:
      {
        pageNumText = toCircledNumber(decimalValue);
        postglyph = 0;
        break;
      }

      case _plt_circleNumWdWhitePlain:
      {
        // single character at offset 0x80
        pageNumText  = com.valroro.o2.xml.BinaryIo.fromChar((char)(0x80 + decimalValue));
        postglyph   = 0;
        break;
      }

      case _plt_circleNumWdBlackPlain:
      {
        // single character at offset 0x8B
        pageNumText  = com.valroro.o2.xml.BinaryIo.fromChar((char)(0x8B + decimalValue));
        postglyph   = 0;
        break;
      }

      case _plt_alphaLcParenBoth:
      {
      // NOTE: We fall through below to close paren
        preglyph  = '(';
      }
      case _plt_alphaLcParenR:
      {
        // (a), a), and so on.
        pageNumText = toLowerLetters(decimalValue);
        postglyph  = ')';
        break;
      }
      case _plt_alphaLcPeriod:
      {
        // lc: a., b., c., d., and so on.
        pageNumText = toLowerLetters(decimalValue);
        postglyph  = '.';
        break;
      }
      case _plt_alphaUcParenBoth:
      {
        // uc: (A), (B), (C), ...
        // NOTE: We fall through below to close paren

        preglyph  = '(';
      }
      case _plt_alphaUcParenR:
      {
        // uc: A),  B),   C),   D), and so on.
        pageNumText = toUpperLetters(decimalValue);
        postglyph  = ')';
        break;
      }
      case _plt_alphaUcPeriod:
      { // uc: A., B., C., D., and so on.
        pageNumText = toUpperLetters(decimalValue);
        postglyph  = '.';
        break;
      }
      case _plt_romanLcParenBoth:
      { // lc: (i), (ii), (iii), ...
        // NOTE: We fall through below to close paren

        preglyph  = '(';
      }
      case _plt_romanLcParenR:
      { // lc: i) ii) iii), and so on.
        pageNumText = toLowerRoman(decimalValue);
        postglyph  = ')';
        break;
      }
      case _plt_romanUcParenBoth:
      { // uc: (I), (II), (III), (IV), ...
        // note, we fall through below to close paren

        preglyph  = '(';
      }
      case _plt_romanUcParenR:
      { // uc: I), II), III), IV), and so on.
        pageNumText = toUpperRoman(decimalValue);
        postglyph  = ')';
        break;
      }
      case _plt_romanUcPeriod:
      { // I., II., III., and so on.
        pageNumText = toUpperRoman(decimalValue);
        postglyph  = '.';
        break;
      }

    default:
      break;
    }

    // apply needed glyphs around result

    if (preglyph != 0 || postglyph != 0)
    {
      com.valroro.o2.xml.TextBuilder bracketTextBuilder = new com.valroro.o2.xml.TextBuilder();

      if (preglyph != 0)
      {
        bracketTextBuilder.append((char)preglyph);
      }

      bracketTextBuilder.appendValue(pageNumText);

      do { if (pageNumText != (com.valroro.collect.TextString)null) pageNumText.release(); } while (false);

      pageNumText = null;

      if (postglyph != 0)
      {
        bracketTextBuilder.append((char)postglyph);
      }

      pageNumText = bracketTextBuilder.toValue(true);

      bracketTextBuilder.release();
    }

    // return it.

    return pageNumText == (com.valroro.collect.TextString)null ? toDecimal(decimalValue) : pageNumText;
  }


  public static com.valroro.o2.formula.TextRunHolder getBulletList()
  {
    // allocate bullet style set, if needed, once for entire application
    if (NumberFormatter.bulletList == null)
    {
      com.valroro.o2.formula.NumberingTable numTable = new com.valroro.o2.formula.NumberingTable(false, true);

      com.valroro.collect.TextString replaceFont1 = new com.valroro.collect.TextString("Symbol");
      com.valroro.collect.TextString replaceFont2 = new com.valroro.collect.TextString("Courier New");
      com.valroro.collect.TextString replaceFont3 = new com.valroro.collect.TextString("Wingdings");
      com.valroro.collect.TextString bullet1 = new com.valroro.collect.TextString("");
      com.valroro.collect.TextString bullet2 = new com.valroro.collect.TextString("");
      com.valroro.collect.TextString bullet3 = new com.valroro.collect.TextString("");

      // nine levels of bullets
      int        level           = 0;
      int        maxLevels       = 9;

      for (; level < maxLevels; ++level)
      {
        com.valroro.o2.formula.ParagraphProperties3 paraProps = new com.valroro.o2.formula.ParagraphProperties3();

        // establish the level
        paraProps.setListType(com.valroro.o2.formula.FormatEnums.ListNumberingType._dlt_bullet);

        // apply the indent for this level
        paraProps.setSpaceBefore(((double)((level + 1) * 0.5)));
        paraProps.setAlignment(com.valroro.o2.formula.FormatEnums.AlignmentType._na_left);
        paraProps.setSpaceAfter(-0.25);

        // If deeper than first level, then ensure sublevel == 1

        if (level > 0)
        {
          paraProps.setLevel(1);
        }

        // set the bullet
        // alternate bullets and bullet font per level
        com.valroro.o2.formula.CharacterProperties2 properties = new com.valroro.o2.formula.CharacterProperties2(paraProps);

        switch (level % 3)
        {
          case 0:
          {
            properties.replaceHighlight(replaceFont1);
            paraProps.setListInfo(bullet1);
            break;
          }
          case 1:
          {
            properties.replaceHighlight(replaceFont2);
            paraProps.setListInfo(bullet2);
            break;
          }
          case 2:
          {
            properties.replaceHighlight(replaceFont3);
            paraProps.setListInfo(bullet3);
            break;
          }

        default:
          break;
        }

        paraProps.setTabStops(properties);
        properties.release();

        // set the level
        numTable.setLevel(level, paraProps);
        paraProps.release();
      }

      NumberFormatter.bulletList = numTable;
    }

    com.valroro.o2.formula.TextRunHolder list = NumberFormatter.bulletList;
    return (com.valroro.o2.formula.NumberingTable)(list == null ? null : list.retain());
  }


  // fill 'count' consecutive characters starting at 'firstChar' into the buffer

  public static void fillSequence(char firstChar, int count, char[] nextBuf, int nextFullstop)
  {
    for (int i = 0; i < count; ++i)
      nextBuf[nextFullstop + i] = (char)(firstChar + i);
  }


  // install the default bullet list and numbered list
  public static void applyNumbering(com.valroro.o2.formula.LayoutNode pageBulletObject)
  {
    com.valroro.o2.formula.TextRunHolder bulletStyles = getBulletList();
    pageBulletObject.setHeader(bulletStyles);
    do { if (bulletStyles != (com.valroro.o2.formula.TextRunHolder)null) bulletStyles.release(); } while (false);

    com.valroro.o2.formula.TextRunHolder numberedStyles = getNumberedList();
    pageBulletObject.setFooter(numberedStyles);
    do { if (numberedStyles != (com.valroro.o2.formula.TextRunHolder)null) numberedStyles.release(); } while (false);
  }


  // circled numbers 1 - 20

  public static com.valroro.collect.TextString toCircledNumber(int number)
  {
    return toCharSymbol(number, '\u2460');
  }


  // write the decimal digits of the number as characters
  // counted from 'startMark'

  public static com.valroro.collect.TextString toShiftedDigits(int number, char startMark)
  {
    com.valroro.collect.EditableString result = com.valroro.o2.xml.BinaryIo.newTextBuilder();

    while (number > 0)
    {
      com.valroro.o2.xml.BinaryIo.prependChar(result, (char)((number % 10) + startMark));
      number = number / 10;
    }

    return result;
  }


  // matching bullet list and number list, nine levels
  public static com.valroro.o2.formula.TextRunHolder getNumberedList()
  {
    com.valroro.o2.formula.TextRunHolder retval = null;

    // allocate number style set, if needed, once for entire application
    if (numberedList == null)
    {
      com.valroro.o2.formula.NumberingTable numTable = new com.valroro.o2.formula.NumberingTable(false, true);

      int i = 0;

      for (; i < 9; ++i)
      {
        com.valroro.o2.formula.ParagraphProperties3 paraProps = new com.valroro.o2.formula.ParagraphProperties3();

        paraProps.setSpaceBefore(((double)((i + 1) * (0.5))));
        paraProps.setLevel(1);
        com.valroro.collect.TextString listInfoValue = new com.valroro.collect.TextString("");
        com.valroro.collect.TextString listInfoValue2 = com.valroro.o2.xml.BinaryIo.substringOf(listInfoValue, (i + 1));
        paraProps.setListInfo(listInfoValue2);
        do { if (listInfoValue2 != (com.valroro.collect.TextString)null) listInfoValue2.release(); } while (false);
        listInfoValue2 = null;

      switch (i % 3)
      {
        case 0:
        {
          // decimal
          paraProps.setListType(com.valroro.o2.formula.FormatEnums.ListNumberingType._dlt_decimal);
          paraProps.setAlignment(com.valroro.o2.formula.FormatEnums.AlignmentType._na_left);
          paraProps.setSpaceAfter(-0.25);
          break;
        }

        case 1:
        {
          // lower letters
          paraProps.setListType(com.valroro.o2.formula.FormatEnums.ListNumberingType._dlt_lowerLetter);
          paraProps.setAlignment(com.valroro.o2.formula.FormatEnums.AlignmentType._na_left);
          paraProps.setSpaceAfter(-0.25);
          break;
        }

        case 2:
        {
          // lower roman
          paraProps.setListType(com.valroro.o2.formula.FormatEnums.ListNumberingType._dlt_lowerRoman);
          paraProps.setAlignment(com.valroro.o2.formula.FormatEnums.AlignmentType._na_right);
          paraProps.setSpaceAfter(-0.125);
          break;
        }

      default:
        break;
      }

      // Set one level.
      numTable.setLevel(i, paraProps);
      paraProps.release();
      }

      // Finally, save it for all text.
      numberedList = numTable;
    }

    // return a new reference to the shared list

    com.valroro.o2.formula.TextRunHolder list = numberedList;
    retval = (com.valroro.o2.formula.NumberingTable)(list == null ? null : list.retain());

    return retval;
  }


  // numbers with full stop
  public static com.valroro.collect.TextString toDigitFullStop(int number)
  {
    return toCharSymbol(number, '\u2488');
  }


  // parenthesized numbers
  public static com.valroro.collect.TextString toDigitParen(int number)
  {
    return toCharSymbol(number, '\u2474');
  }


  public static com.valroro.collect.TextString toFullWidthDigits(int number)
  {
    return toShiftedDigits(number, '\uff10');
  }


  public static com.valroro.collect.TextString toHalfWidthDigits(int number)
  {
    return toShiftedDigits(number, '0');
  }


  public static com.valroro.collect.TextString toLowerLetters(int number)
  {
    char[]     alpha           = new char[26];

    fillSequence('a', 26, alpha, 0);

    return toAlphabetic(alpha, 26, number);
  }


  public static com.valroro.collect.TextString toUpperLetters(int number)
  {
    char[]     alpha           = new char[26];

    fillSequence('A', 26, alpha, 0);

    return toAlphabetic(alpha, 26, number);
  }


  public static com.valroro.collect.TextString toLowerRoman(int number)
  {
    char[]     lowerAlphabet   = new char[] {};

    return toRoman(number, lowerAlphabet);
  }


  public static com.valroro.collect.TextString toUpperRoman(int number)
  {
    char[]     upperAlphabet   = new char[] {};

    return toRoman(number, upperAlphabet);
  }


  // chicago style symbols, repeated for higher numbers

  public static com.valroro.collect.TextString toChicago(int number)
  {
    char[]     chicagosin      = new char[] {};

    return toAlphabetic(chicagosin, 4, number);
  }


  // decimal zero padded to at least two digits

  public static com.valroro.collect.TextString toDecimalZero(int number)
  {
    return toPaddedDecimal(number, 1);
  }


  public static com.valroro.collect.TextString toHex(int number)
  {
    com.valroro.collect.TextString literal = new com.valroro.collect.TextString("");

    return com.valroro.o2.xml.BinaryIo.substringOf(literal, number);
  }


  public static com.valroro.collect.TextString toNumberInDash(int number)
  {
    com.valroro.collect.TextString fieldText = toDecimal(number);
    com.valroro.collect.EditableString result = com.valroro.o2.xml.BinaryIo.wrapObjectOrNull(fieldText, false);

    do { if (fieldText != (com.valroro.collect.TextString)null) fieldText.release(); } while (false);

    // surround the number with dashes
    do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.prependChar(result, '-'); } while (false);
    do { if (result == (com.valroro.collect.EditableString)null) result = new com.valroro.collect.EditableString(); com.valroro.o2.xml.BinaryIo.appendChar(result, '-'); } while (false);

    return result;
  }
}
