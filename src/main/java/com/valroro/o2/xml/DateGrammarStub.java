/*
 * Empty reference-counted type that adds no members to RefCounted.
 */
package com.valroro.o2.xml;

public class DateGrammarStub extends com.valroro.collect.RefCounted
{
}
