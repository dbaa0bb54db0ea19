/*
 * Gives XML response parsers a ready parser: the constructor builds one and points it at the given
 * string. Subclasses then pull events through getParser, starting before the first event.
 * getLogger resolves a Logger2 from the Koin root scope on its first call. The constructor throws
 * XmlPullParserException if creating the factory or parser, or setting the input, fails.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.KoinAware;
import com.pelvaro.workspace.helper.common.Logger2;

import java.io.StringReader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base class for XML response parsers; the input string is read by a namespace aware pull parser.
 */
public abstract class XmlResponseParser<T> implements KoinAware {
    private final Lazy loggerHolder;
    private final XmlPullParserFactory parserFactory;

    protected final XmlPullParser getParser() {
        return parser;
    }

    protected final Logger2 getLogger() {
        Lazy loggerholder = loggerHolder;
        KProperty delegate1 = delegates[0];
        return (Logger2) loggerholder.getValue();
    }

    private final XmlPullParser parser;

    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(XmlResponseParser.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;"))};

    public XmlResponseParser(String xmlInput) throws XmlPullParserException {
        loggerHolder = LazyKt.lazy(new XmlLoggerProvider(getKoin().getRootScope(), null, null));

        parserFactory = XmlPullParserFactory.newInstance();
        // Set before newPullParser because the factory applies its features only to parsers it
        // creates afterwards.
        parserFactory.setNamespaceAware(true);
        parser = parserFactory.newPullParser();
        // The parser reads straight from the string, and nothing is parsed until a subclass pulls
        // events.
        parser.setInput(new StringReader(xmlInput));
    }

    @Override
    public Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }
}
