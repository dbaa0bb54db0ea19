/*
 * Each a:ext child is only wrapped in a base ShapeStyleBuilder built from that element; its
 * contents are not parsed. Other children are skipped, and deallocation clears the vector and then
 * releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the a:ext entries of an extension list element.
 */
class ExtensionList    extends ShapeStyleBuilder {
    public ExtensionList(XmlElement xmlElement) {
        super(xmlElement);
        
        // Created empty at construction, so an element with no a:ext child leaves an empty vector
        // rather than null.
        this.extensions = BinaryIo.createCleared();
    }
    
    public static ExtensionList parse(XmlElement xmlElement, RefHolder parseContext) {
        ExtensionList result = new ExtensionList(xmlElement);

        ObjectVector children = xmlElement.getChildren();
        int n = BinaryIo.countOf((ObjectList) children); 
        for (int i = 0; i < n; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("a:ext")) {
                // The wrapper is built with the constructor alone, so nothing inside the a:ext
                // element is read here.
                ShapeStyleBuilder extension = new ShapeStyleBuilder(child);
                BinaryIo.insertItem(result.extensions, extension, false);
            }
        }
        
        return result;
    }
    
    @Override
    public void onDealloc() {
        // Items are cleared before the vector is released and nulled.
        BinaryIo.clearAll(this.extensions);
        if (null != this.extensions) {
            this.extensions.release();
            this.extensions = null;
        }
    }

    /* Children */
    // Holds ShapeStyleBuilder items.
    public ObjectVector extensions;
}
