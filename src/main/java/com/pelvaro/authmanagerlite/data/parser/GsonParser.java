/*
 * Base class for JSON parsers. A subclass supplies parse and validate, and callers use
 * parseValidated, which runs parse and then validate on the result, so a result is returned only
 * if validate did not throw. The Gson instance and a logger are resolved lazily from the root
 * scope of the dependency container.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class GsonParser<T> implements AmlKoinComponent {
  private final Lazy logger$delegate;
  private final Lazy gson$delegate;

  public abstract void validate(T t);

  public GsonParser() {
    this.logger$delegate = LazyKt.lazy(new GsonParserServiceProvider(getKoin().getRootScope(), null, null));
    this.gson$delegate = LazyKt.lazy(new GsonParserGsonProvider(getKoin().getRootScope(), null, null));
  }

  public abstract T parse();

  protected final Gson getGson() {
    Lazy lazyGson$delegate = this.gson$delegate;

    return (Gson) lazyGson$delegate.getValue();
  }

  public final T parseValidated() {
    T parsedResult = parse();

    validate(parsedResult);
    return parsedResult;
  }

  @Override
  public org.koin.core.Koin getKoin() {
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }
}
