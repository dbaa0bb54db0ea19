/*
 * Builds a DOM tree from SAX events by tracking current, the node that new content goes under. It
 * starts at the document; startElement appends a child and steps into it, endElement steps back to
 * the parent, and characters adds text there.
 */
package com.pelvaro.sdk.mamservices.internal.network;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler that builds the elements, attributes and text it reads into a DOM document. */
class DomSaxHandler extends DefaultHandler {
    private final Document document;
    private Node current;

    DomSaxHandler(Document document) {
        this.document = document;
        this.current = document;
    }

    Document getDocument() {
        return document;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A SAX parser fills the URI only when it is namespace-aware. Otherwise a plain element is
        // made from the qualified name.
        Element element = (uri != null && !uri.isEmpty()) ? document.createElementNS(uri, qName) : document.createElement(qName);
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrUri = attributes.getURI(i);
            if (attrUri != null && !attrUri.isEmpty()) {
                element.setAttributeNS(attrUri, attributes.getQName(i), attributes.getValue(i));
            } else {
                element.setAttribute(attributes.getQName(i), attributes.getValue(i));
            }
        }
        current.appendChild(element);
        current = element;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        current = current.getParentNode();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text that arrives while no element is open is dropped, since the document node cannot
        // hold text.
        if (current == document) {
            return;
        }
        Node last = current.getLastChild();
        // SAX may split one run of text over several calls. Merging keeps it as one node, so "ab"
        // followed by "cd" gives a single "abcd".
        if (last != null && last.getNodeType() == Node.TEXT_NODE) {
            last.setNodeValue(last.getNodeValue() + new String(ch, start, length));
        } else {
            current.appendChild(document.createTextNode(new String(ch, start, length)));
        }
    }
}
