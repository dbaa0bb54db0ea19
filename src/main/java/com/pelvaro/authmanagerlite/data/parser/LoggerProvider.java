/*
 * Zero-argument function that resolves a Logger2 from a Koin scope each time invoke runs.
 * XmlParserBase wraps it in LazyKt.lazy, so the logger is looked up once, on the first logFinished
 * call.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Lazy supplier that fetches an Logger2 from the given Koin scope when invoked.
 */
public final class LoggerProvider extends Lambda implements Function0 {

  final Scope scope;
  final Qualifier qualifier;
  final Function0 parameters;

  public LoggerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final Object invoke() {
    // Qualifier and parameters are passed through; XmlParserBase passes null for both, selecting
    // the unqualified Logger2 definition.
    return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
  }
}
