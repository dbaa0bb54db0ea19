/*
 * Turns a parsed function-call node into a token list: argument tokens in order, optionally
 * preceded by an external-name token, followed by one call token. createMatcher normalizes and
 * looks up the function name, collects the arguments through the recursive appendChildren, and
 * checks the count against the function's limits. Variable-arity functions, and functions routed
 * through the name table, get a FlaggedCallNode carrying the count. Fixed-arity functions get a
 * CharCallNode. A failing argument or a count outside the limits returns null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class ResolverNode extends TokenParser {
   public ResolverNode() {
   }

   /**
    * Returns the number of arguments appended to target, or -1 as soon as one fails to resolve.
    * Each level resolves its first child, and any further arguments sit below the last child's
    * last child, so three arguments return 1 + 1 + 1 = 3.
    */
   public int appendChildren(ObjectVector target, TextString source, ParseNode node, DateGrammarStub grammar) {
      int result = -1;
      ParseNode first = (ParseNode)BinaryIo.getFirstElement(node.children);
      ObjectVector matched = (ObjectVector)first.resolveMatcher(source, grammar);
      if (matched == null) {
         result = -1;
      } else {
         BinaryIo.insertItem(target, (RefCounted)matched, true);
         BinaryIo.clearAll(matched);
         if (matched != null) {
            matched.release();
         }

         if (BinaryIo.sizeOf(node.children) == 1) {
            result = 1;
         } else {
            // the remaining arguments hang below the last child
            int count = this.appendChildren(target, source, (ParseNode)BinaryIo.getLastElement(((ParseNode)BinaryIo.getLastElement(node.children)).children), grammar);
            if (count > 0) {
               result = count + 1;
            } else {
               // A failed tail yields -1 for the whole call.
               result = count;
            }
         }
      }

      return result;
   }

   @Override
   public RefCounted createMatcher(TextString source, ParseNode node, DateGrammarStub grammar) {
      int firstArgument = 0;
      ParseNode nameNode = (ParseNode)BinaryIo.itemAt2(node.children, 0);
      // An optional prefix child moves the name, and with it the first argument, one position
      // later.
      if (BinaryIo.matchesText(nameNode.rule.text, "FUNCTION_NAME_PREFIX")) {
         nameNode = (ParseNode)BinaryIo.itemAt2(node.children, 1);
         ++firstArgument;
      }

      TextString rawName = nameNode.substring(source);
      TextString name = BinaryIo.normalizeText(rawName);
      if (rawName != null) {
         rawName.release();
      }

      firstArgument += 2;
      IntHolder functionId = new IntHolder(0);
      ShortHolder minArgs = new ShortHolder((short)0);
      ShortHolder maxArgs = new ShortHolder((short)0);
      boolean known = FormulaFunctions2.lookupFunctionId(name, functionId, minArgs, maxArgs);
      // A lookup id of 65535 sends a known function through the name table, the same way as an
      // unknown one.
      boolean viaNameTable = known && functionId.getValue() == 65535;
      SheetRefToken nameToken;
      if (known && !viaNameTable) {
         nameToken = null;
      } else {
         // unknown functions are called through an external name with any argument count
         functionId.setValue(255);
         if (!known) {
            minArgs.setValue((short)0);
            // For an unknown name, -1 as the maximum means no upper limit, because the count check
            // below accepts it.
            maxArgs.setValue((short)-1);
         }

         ContextHolderExpression expression = (ContextHolderExpression)grammar;
         CharHolder column = new CharHolder('\0');
         IntHolder row = new IntHolder(0);
         // The grammar must be a ContextHolderExpression; addContent registers the name and fills
         // the column and row holders used by the name token.
         expression.getContext().getNameTable().addContent(name, column, row);
         nameToken = new SheetRefToken(57);
         nameToken.setColumn(column.getValue());
         nameToken.setRow(row.getValue());
      }

      ObjectVector tokens = BinaryIo.createCleared();
      int argCount = 0;
      // Only a node with children past the first argument position has arguments; otherwise
      // argCount stays 0.
      if (BinaryIo.sizeOf(node.children) - 1 > firstArgument) {
         ParseNode argumentNode = (ParseNode)BinaryIo.itemAt2(node.children, firstArgument);
         argCount = this.appendChildren(tokens, source, argumentNode, grammar);
         if (argCount < 0) {
            BinaryIo.clearAll(tokens);
            if (tokens != null) {
               tokens.release();
               tokens = null;
            }
         }
      }

      if (tokens != null) {
         boolean variableArity;
         if (minArgs.getValue() != maxArgs.getValue() || viaNameTable) {
            variableArity = true;
         } else {
            variableArity = false;
         }

         if (variableArity) {
            if (argCount >= minArgs.getValue() && (argCount <= maxArgs.getValue() || maxArgs.getValue() == -1)) {
               if (nameToken != null) {
                  // The name token goes first and counts as an operand, so an unknown function
                  // called with two arguments gets count 3.
                  BinaryIo.insertItem(tokens, nameToken, 0, true);
                  ++argCount;
               }

               FlaggedCallNode call = new FlaggedCallNode(34);
               call.setMode((byte)argCount);
               call.setIndex((char)functionId.getValue());
               call.setNegated(false);
               BinaryIo.insertItem(tokens, call, false);
            } else {
               BinaryIo.clearAll(tokens);
               if (tokens != null) {
                  tokens.release();
                  tokens = null;
               }
            }
         } else if ((short)argCount == minArgs.getValue()) {
            CharCallNode call = new CharCallNode(33);
            call.setValue((char)functionId.getValue());
            BinaryIo.insertItem(tokens, call, false);
         } else {
            BinaryIo.clearAll(tokens);
            if (tokens != null) {
               tokens.release();
               tokens = null;
            }
         }
      }

      if (nameToken != null) {
         nameToken.release();
      }

      if (name != null) {
         name.release();
      }

      return tokens;
   }
}
