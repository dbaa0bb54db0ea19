/*
 * Collects the dgm:cxn children of an element into a vector of parsed connection records, in
 * document order. Deallocation clears the records and then releases the vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ConnectionList     extends ShapeStyleBuilder {
    public ConnectionList(XmlElement xmlElement) {
        super(xmlElement);

        // The vector is created at construction, so parse can append without a null check.
        this.connections = BinaryIo.createCleared();
    }
    
    public static ConnectionList parse(XmlElement xmlElement, RefHolder parseContext) {
        ConnectionList result = new ConnectionList(xmlElement);

        ObjectVector children = xmlElement.getChildren();
        int n = BinaryIo.countOf((ObjectList) children); 
        for (int i = 0; i < n; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("dgm:cxn")) {
                Connection2 connection = Connection2.parse(child, parseContext);
                // Children with other names are skipped. An element with no dgm:cxn child yields
                // an empty vector, never null.
                BinaryIo.insertItem((ObjectVector) result.connections, connection, false);
            }
        }
        
        return result;
    }
    
    @Override
    public void onDealloc() {
        // The items are cleared before the vector itself is released and nulled.
        BinaryIo.clearAll(this.connections);
        if (null != this.connections) {
            this.connections.release();
            this.connections = null;
        }
    }
    
    public ObjectVector /*<Connection2>*/ connections;
}
