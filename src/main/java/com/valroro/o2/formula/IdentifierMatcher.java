/*
 * Recognises an identifier at the parser's input cursor and, on success, records its start and end
 * on the parser; on failure the cursor is restored. The constructors select the mode: letters and
 * characters at or above U+0080 only, an escape mode that also accepts any character absent from
 * separator and lets escapeChar pass the next character through, or the default mode that also
 * accepts underscore, with digits and dots allowed after the first character. separator is
 * retained on construction and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatSection;
import com.valroro.o2.xml.InputCursor;

class IdentifierMatcher extends FormatSection {
  public boolean letterStartOnly = false;
  public boolean hasEscape = false;
  public TextString separator = null;
  public char escapeChar = 0;
  public boolean rejectBooleans = false;

  public IdentifierMatcher (TextString id)
  { super(id);
    letterStartOnly = false;
    hasEscape = false;
    separator = null;
    escapeChar = 0;
    rejectBooleans = false;
  }

  public IdentifierMatcher (TextString id, boolean escape, TextString separator, char escapeChar)
  { super(id);
    letterStartOnly = false;
    hasEscape = escape;
    this.separator = ((separator != null) ? ((TextString) separator.retain()) : null);
    this.escapeChar = escapeChar;
    rejectBooleans = false;
  }

  public IdentifierMatcher (TextString id, boolean letterStartOnly, boolean rejectBooleans)
  { super(id);
    this.letterStartOnly = letterStartOnly;
    hasEscape = false;
    separator = null;
    escapeChar = 0;
    this.rejectBooleans = rejectBooleans;
  }

  @Override
  public void onDealloc()
  { if (separator != null) {
      separator.release();
      separator = null;
    }
  }

  @Override
  public boolean handlesRange (ExpressionNode parser)
  { InputCursor input = parser.owner;
    int pos = input.getPosition();
    boolean result = false;
    char ch;
    // parser.flag decides whether whitespace is skipped before the first character.
    if (parser.flag) ch = input.nextNonWhitespace();
    else ch = input.nextChar();
    // ref is the offset of the first character, one before the cursor after it was read.
    int ref = input.getPosition() - 1;
    // The first character is tested against the start set of the active mode; digits and dots are
    // not in it, so input starting with '9' fails at once while 'a9' goes on to the scan.
    if ((letterStartOnly) && ((ch >= 'a') && (ch <= 'z') || (ch >= 'A') && (ch <= 'Z') || (ch >= '\u0080') && (ch <= '\uFFFF')) || ((!letterStartOnly) && (((hasEscape) && (BinaryIo.indexOfChar(separator, ch) == -1)) || ((ch >= 'a') && (ch <= 'z')) || (ch >= 'A') && (ch <= 'Z') || (ch >= '\u0080') && (ch <= '\uFFFF') || (ch == '_')))) {
      scan: while (true) {
        // after the escape character the next character is taken without checking
        boolean escaped = false;
        while (true) {
          ch = input.nextChar();
          if (escaped) break;
          // In escape mode with separator "," and escapeChar '\', input a\,b, is scanned as a,
          // then \ which sets escaped, then the comma taken unchecked, then b, and the final comma
          // fails and ends the match.
          if ((letterStartOnly) && ((ch >= 'a') && (ch <= 'z') || (ch >= 'A') && (ch <= 'Z') || (ch >= '\u0080') && (ch <= '\uFFFF')) || (!letterStartOnly) && (((hasEscape) && (BinaryIo.indexOfChar(separator, ch) == -1)) || ((ch >= 'a') && (ch <= 'z')) || (ch >= 'A') && (ch <= 'Z') || (ch >= '\u0080') && (ch <= '\uFFFF') || ((ch >= '0') && (ch <= '9')) || (ch == '_') || (ch == '.'))) {
            if ((!letterStartOnly) && (hasEscape) && (ch == escapeChar)) escaped = true;
            continue;
          }
          // The first character that fails the test is pushed back, so the match ends just before
          // it.
          input.unread();
          result = true;
          break scan;
        }
      }
    }
    if (result) {
      // end is exclusive: the cursor sits just after the last accepted character.
      parser.parser.start = ref;
      parser.parser.end = input.getPosition();
      if (rejectBooleans) {
        TextString continuation = parser.parser.substring(input.input);
        // With rejectBooleans the matched text true or false is not accepted as an identifier; the
        // substring is released after the check either way.
        if ((BinaryIo.isEmptyOrEqual(continuation, "true")) || (BinaryIo.isEmptyOrEqual(continuation, "false"))) result = false;
        if (continuation != null) continuation.release();
      }
    }
    // Restores the position saved before any whitespace skipping, so a failed match consumes
    // nothing.
    if (!result) input.setPosition(pos);
    return result;
  }
}
