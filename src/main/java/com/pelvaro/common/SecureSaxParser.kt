/*
 * Adapts a TagSoup parser to the JAXP SAXParser API. One TagSoup instance per object receives
 * every reader, property and feature call, so settings made through any path show up in both
 * getXMLReader and getParser. createParser applies caller features first and then, if asked, turns
 * off three external entity and DTD features, so those defaults override any conflicting map
 * entries.
 */
package com.pelvaro.common

import com.pelvaro.LogHelper
import javax.xml.parsers.SAXParser
import org.xml.sax.Parser
import org.xml.sax.SAXException
import org.xml.sax.SAXNotRecognizedException
import org.xml.sax.SAXNotSupportedException
import org.xml.sax.XMLReader

class SecureSaxParser : SAXParser() {

    private val parser = org.ccil.cowan.tagsoup.Parser()

    override fun getXMLReader(): XMLReader {
        return parser
    }

    @Throws(SAXException::class)
    override fun getParser(): Parser {
        // The adapter wraps the same instance, so features set earlier still apply through the
        // SAX1 interface.
        return org.ccil.cowan.tagsoup.jaxp.SAX1ParserAdapter(parser as XMLReader)
    }

    override fun isNamespaceAware(): Boolean {

        try {
            // A SAXException becomes an unchecked RuntimeException carrying only its message;
            // isValidating does the same.
            return parser.getFeature("http://xml.org/sax/features/namespaces")
        } catch (e: SAXException) {
            throw RuntimeException(e.message)
        }

    }

    override fun isValidating(): Boolean {

        try {
            return parser.getFeature("http://xml.org/sax/features/validation")
        } catch (e: SAXException) {
            throw RuntimeException(e.message)
        }

    }

    @Throws(SAXNotRecognizedException::class, SAXNotSupportedException::class)
    override fun setProperty(name: String, value: Any) {
        parser.setProperty(name, value)
    }

    @Throws(SAXNotRecognizedException::class, SAXNotSupportedException::class)
    override fun getProperty(name: String): Any {
        return parser.getProperty(name)
    }

    @Throws(SAXNotRecognizedException::class, SAXNotSupportedException::class)
    fun setFeature(name: String, value: Boolean) {
        parser.setFeature(name, value)
    }

    companion object {

        /**
         * Create a parser with the given features (if any)
         *
         * @param parserFeatureMap the map of features to use
         * @param applySecureDefaults whether to disable external entities and external DTD loading
         * @return the new parser
         */
        @JvmStatic
        @Throws(SAXException::class)
        fun createParser(parserFeatureMap: Map<String, Boolean>?, applySecureDefaults: Boolean): SecureSaxParser {
            val parser = SecureSaxParser()
            // Set any specified features
            if (parserFeatureMap != null) {
                for ((key, value) in parserFeatureMap) {
                    // Map iteration order sets the order of setFeature calls, and any exception
                    // aborts creation and reaches the caller.
                    parser.setFeature(key, value)
                }
            }
            if (applySecureDefaults) {
                applySecureDefaults(parser)
            }
            return parser
        }

        /**
         * Features are disabled in this order; a SAXNotSupportedException stops the sequence and
         * leaves the later ones unchanged.
         */
        @Throws(SAXNotSupportedException::class)
        fun applySecureDefaults(parser: SecureSaxParser) {
            // Disable external general entities
            disableFeature(parser, "http://xml.org/sax/features/external-general-entities");
            // Disable external parameter entities
            disableFeature(parser, "http://xml.org/sax/features/external-parameter-entities");
            // disable loading of external DTDs
            disableFeature(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        }

        @Throws(SAXNotSupportedException::class)
        fun disableFeature(parser: SecureSaxParser, name: String) {
            // An unrecognized feature name is logged and skipped, while SAXNotSupportedException
            // reaches the caller.
            try {
                parser.setFeature(name, false)
            } catch (e: SAXNotRecognizedException) {
                LogHelper.error("CtxSAXParserImpl", LogHelper.formatStackTrace(e))
            }

        }
    }
}
