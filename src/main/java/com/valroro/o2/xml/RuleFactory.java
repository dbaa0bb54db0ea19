/*
 * Default matcher factory: createMatcher returns null for any text, node and grammar.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class RuleFactory extends RefCounted
{
  public RefCounted createMatcher(TextString text, ParseNode node, DateGrammarStub grammar)
  {
    return null;
  }

  public RuleFactory()
  {
  }
}
