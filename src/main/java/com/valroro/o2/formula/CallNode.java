/*
 * Rebuilds the text of a function call from operand strings on the parse cursor's result stack.
 * buildCall pops argCount results and joins them with commas in their original order. It then
 * wraps them as name, open parenthesis, arguments and close parenthesis, and pending indent specs
 * from the cursor can decorate each of those three parts. When the name is NAMED.FUNCTION, one
 * more operand below the arguments supplies the name to print.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class CallNode extends FormulaToken {
   public CallNode(int id) {
      super(id);
   }

   public TextString buildCall(ParseCursor cursor, TextString name, int argCount) {
      TextString realName = null;
      EditableString builder;
      // Returns null without popping anything when the stack holds fewer results than the call
      // needs.
      if (cursor.resultCount() >= argCount) {
         builder = BinaryIo.newTextBuilder();
         // NAMED.FUNCTION takes the real function name as an extra operand
         boolean named = BinaryIo.matchesText(name, "NAMED.FUNCTION");
         if (named) {
            // The name operand is counted in argCount, so NAMED.FUNCTION with argCount 3 pops two
            // arguments here and the name afterwards.
            --argCount;
         }

         for(int index = 0; index < argCount; ++index) {
            if (index > 0) {
               if (builder == null) {
                  builder = new EditableString();
               }

               BinaryIo.prependChar(builder, ',');
            }

            // Results come off the stack last argument first, so each one is prepended: popping
            // "2" then "1" builds "2", then ",2", then "1,2".
            TextString argument = cursor.popResult();
            if (builder == null) {
               builder = new EditableString();
            }

            BinaryIo.prependValue(builder, argument);
            if (argument != null) {
               argument.release();
            }
         }

         if (named) {
            realName = cursor.popResult();
            if (realName != null) {
               // realName then points at the stripped name, which is released at the end after
               // nameText has been built from it.
               name = FormulaFunctions2.stripXlfnPrefix(realName);
               if (realName != null) {
                  realName.release();
               }

               realName = name;
            }
         }

         TextString nameText = BinaryIo.toOperand(name, false, FormatConstants.TriState._invalid_bool);
         TextString open = BinaryIo.stringOrDefault("(", false, FormatConstants.TriState._invalid_bool);
         TextString close = BinaryIo.stringOrDefault(")", false, FormatConstants.TriState._invalid_bool);

         // Modes 0, 1 and 6 decorate the name, 2 and 3 the open parenthesis, and 4 and 5 the close
         // parenthesis; any other mode is polled and dropped.
         while(cursor.hasPending()) {
            IndentSpec indent = cursor.pollPending();
            switch(indent.mode) {
            case 0:
            case 1:
            case 6:
               nameText = indent.applyIndent(nameText);
               break;
            case 2:
            case 3:
               open = indent.applyIndent(open);
               break;
            case 4:
            case 5:
               close = indent.applyIndent(close);
               break;
            default:
               break;
            }

            if (indent != null) {
               indent.release();
            }
         }

         if (builder == null) {
            builder = new EditableString();
         }

         BinaryIo.appendIfPresent(builder, close);
         if (builder == null) {
            builder = new EditableString();
         }

         // The close parenthesis is appended before the open parenthesis and the name are
         // prepended, giving for example SUM(1,2).
         BinaryIo.prependValue(builder, open);
         if (builder == null) {
            builder = new EditableString();
         }

         BinaryIo.prependValue(builder, nameText);
         if (close != null) {
            close.release();
         }

         if (open != null) {
            open.release();
         }

         if (nameText != null) {
            nameText.release();
         }

         if (realName != null) {
            realName.release();
         }
      } else {
         builder = null;
      }

      return builder;
   }

   @Override
   public void onDealloc() {
   }
}
