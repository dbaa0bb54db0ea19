/*
 * Base type for extension entries wrapped from XML elements. create inspects the uri attribute and
 * returns ExtConditionalFormattings or ExtensionIdRef for two fixed identifiers; any other entry
 * gives null. The base load only marks the object loaded, and subclasses override it to parse
 * their children.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Extension extends RefCounted {
    public boolean loaded;

    protected XmlElement element;

    // picks the extension type by its uri; unknown uris give null
    public static Extension create(XmlElement element) {
        // A missing uri attribute also gives null.
        AttributeValue value = element.findAttributeByName("uri");

        if (value != null) {
            if (value.matchesValue(new TextString(
                    "{78C0D931-6437-407d-A8EE-F0AAD7539E65}"))) {
                return new ExtConditionalFormattings(element);
            }

            if (value.matchesValue(new TextString(
                    "{B025F937-C7B1-47D3-B67F-A62EFF666E3E}"))) {
                return new ExtensionIdRef(element);
            }
        }

        return null;
    }

    public Extension(XmlElement element) {
        super();
        this.element = element;
        loaded = false;
    }

    public XmlElement getElement() {
        return element;
    }

    public void load() {
        if (!loaded) {
            // ExtConditionalFormattings calls this first, so loaded is set before it scans its
            // children.
            loaded = true;
        }
    }

    @Override
    public void onDealloc() {
    }
}
