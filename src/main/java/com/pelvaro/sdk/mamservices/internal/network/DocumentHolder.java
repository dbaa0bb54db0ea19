/*
 * Mutable wrapper around a DOM document, which is left null when parsing fails.
 */
package com.pelvaro.sdk.mamservices.internal.network;

import org.w3c.dom.Document;

public class DocumentHolder {
    private Document _document;

    public Document getDocument() {
        return _document;
    }

    public void setDocument(Document document) {
        _document = document;
    }
}
