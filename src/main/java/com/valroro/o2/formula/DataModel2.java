/*
 * Holds the data points of one XML element: each child named dgm:pt is parsed into a DataPoint and
 * appended to points, any other child is passed to the superclass, and onDealloc empties the list
 * and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class DataModel2 extends ShapeStyleBuilder {
    public ObjectVector points = null;

    public DataModel2(XmlElement element) {
        super(element);
        // The list is created up front, so addChild can append to it without a null check.
        points = BinaryIo.createCleared();
    }

    public static DataModel2 parse(XmlElement element, RefHolder context) {
        DataModel2 result = new DataModel2(element);
        result.parse(context);
        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context) {
        if (element.equalsName("dgm:pt")) {
            DataPoint item = DataPoint.parse(element, context);
            BinaryIo.insertItem(points, item, false);
        } else
            return super.addChild(element, context);
        return true;
    }

    @Override
    public void onDealloc() {
        // Release the contained points before the list itself.
        BinaryIo.clearAll(points);
        if (points != null) {
            points.release();
            points = null;
        }
    }
}
