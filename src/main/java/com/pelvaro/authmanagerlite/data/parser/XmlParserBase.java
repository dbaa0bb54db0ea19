/*
 * Shared base for the XML parsers: it builds a namespace-aware pull parser over the whole input
 * string and gives subclasses access to it. It also gives them a lazily resolved logger for a
 * completion message. Subclasses read events from the parser's current position until
 * END_DOCUMENT, so each instance serves one pass over its input.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import java.io.Reader;
import java.io.StringReader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParserBase<T> implements AmlKoinComponent {

  private final XmlPullParserFactory factory;
  private final Lazy logger$delegate;
  private final XmlPullParser basePullParser;

  public XmlParserBase(String input) {
    try {
      XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
      this.factory = xmlPullParserFactory;
      // Only the Koin root scope is captured here; the Logger2 itself is resolved on the first
      // logFinished call.
      Lazy loggerDelegate = LazyKt.lazy((Function0) (new LoggerProvider(getKoin().getRootScope(), (Qualifier) null, (Function0) null)));
      this.logger$delegate = loggerDelegate;
      // Set before newPullParser, because a factory setting applies to parsers created after it.
      this.factory.setNamespaceAware(true);
      XmlPullParser parser = this.factory.newPullParser();
      this.basePullParser = parser;
      // The whole string is handed to the parser now, so it can be read as soon as construction
      // ends.
      this.basePullParser.setInput((Reader) new StringReader(input));
    } catch (Throwable thrown) {
      // Any failure, including a checked XmlPullParserException, leaves the constructor unchanged
      // through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  private final Logger2 getLogger() {
    Lazy delegate = this.logger$delegate;
    return (Logger2) delegate.getValue();
  }

  protected final void logFinished(String tag) {
    this.getLogger().info(tag, "Parsing finished...");
  }

  protected final XmlPullParser getBasePullParser() {
    return this.basePullParser;
  }

  @Override
  public Koin getKoin() {
    // Koin is resolved through AmlKoinHelper; both lazy providers take their root scope from here.
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
