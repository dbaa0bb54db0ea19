package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.google.gson.Gson;

import e.h_2;
import e.i_2;

/**
 * Base for JSON parsers; parseValidated runs parse and then validate. Gson and the logger are
 * resolved from the dependency container on first use.
 */
public abstract class GsonParser<T> implements AmlKoinComponent {
  private final h_2 logger$delegate;
  private final h_2 gson$delegate;

  public abstract void validate(T t);

  public GsonParser() {
    // getKoin is called while this object is still being constructed, so it must not depend on
    // subclass state.
    this.logger$delegate = i_2.a(new GsonParserServiceProvider(getKoin().b(), null, null));
    this.gson$delegate = i_2.a(new GsonParserGsonProvider(getKoin().b(), null, null));
  }

  public abstract T parse();

  protected final Gson getGson() {
    h_2 lazyGson$delegate = this.gson$delegate;

    return (Gson) lazyGson$delegate.a();
  }

  public final T parseValidated() {
    T parsedResult = parse();

    validate(parsedResult);
    return parsedResult;
  }

  @Override
  public org.b.b.a_2 getKoin() {
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }
}
