/*
 * Reads one connection element into plain text fields. The static parse walks the element's
 * attribute list directly: each of nine known names fills its matching field, and any other
 * attribute is skipped. It then scans the children for an extension list. onDealloc releases each
 * field that was set and nulls it, so a repeat call finds nulls and releases nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class Connection2 extends ShapeStyleBuilder {
    public Connection2(XmlElement xmlElement) {
        super(xmlElement);
         
        this.destinationId = null;
        this.destinationOrder = null;
        this.modelId = null;  
        this.parentTransitionId = null;
        this.presentationId = null;
        this.siblingTransitionId = null;
        this.sourceId = null;
        this.sourceOrder = null;
        this.type = null;
        this.extensionList = null;
    }
    
    /**
     * Attribute names are matched exactly, in the order listed, and the first match wins. A name
     * that appears twice leaves its field holding the later value.
     */
    public static Connection2 parse(XmlElement xmlElement, RefHolder parseContext) {
        Connection2 result = new Connection2(xmlElement);

        ObjectList list = xmlElement.getAttributes();
        // With zero attributes the loop body never runs and every field stays null.
        int n = BinaryIo.countOf(list);
        for (int i = 0; i < n; ++i) {
            AttributeValue attributeValue = (AttributeValue) BinaryIo.itemAt2(list, i);
            if (attributeValue.equalsName("destId")) {
                result.destinationId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("destOrd")) {
                result.destinationOrder = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("modelId")) {
                result.modelId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("parTransId")) {
                result.parentTransitionId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("presId")) {
                result.presentationId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("sibTransId")) {
                result.siblingTransitionId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("srcId")) {
                result.sourceId = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("srcOrd")) {
                result.sourceOrder = attributeValue.getValue(true);
            }
            else if (attributeValue.equalsName("type")) {
                result.type = attributeValue.getValue(true);
            }
        }
        
        // Only children named dgm:extLst are used. If there are several, the field keeps the one
        // parsed last.
        ObjectVector children = xmlElement.getChildren();
        n = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < n; ++i) {
            // Each child item is cast to XmlElement, so the child vector must hold only elements.
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("dgm:extLst")) {
                result.extensionList = ExtensionList.parse(child, parseContext);
            }
        }
        
        return result;
    }
    
    @Override
    public void onDealloc() {
        // Each field is released only when it is set, then nulled. This also covers a record whose
        // parse filled only some of the fields.
        if (null != this.destinationId) {
            this.destinationId.release();
            this.destinationId = null;
        }
        
        if (null != this.destinationOrder) {
            this.destinationOrder.release();
            this.destinationOrder = null;
        }
        
        if (null != this.modelId) {
            this.modelId.release();
            this.modelId = null;
        }
        
        if (null != this.parentTransitionId) {
            this.parentTransitionId.release();
            this.parentTransitionId = null;
        }

        if (null != this.presentationId) {
            this.presentationId.release();
            this.presentationId = null;
        }
        
        if (null != this.siblingTransitionId) {
            this.siblingTransitionId.release();
            this.siblingTransitionId = null;
        }
        
        if (null != this.sourceId) {
            this.sourceId.release();
            this.sourceId = null;
        }
        
        if (null != this.sourceOrder) {
            this.sourceOrder.release();
            this.sourceOrder = null;
        }
        
        if (null != this.type) {
            this.type.release();
            this.type = null;
        }
        
        if (null != this.extensionList) {
            this.extensionList.release();
            this.extensionList = null;
        }
    }

    
    
    /**
     * Attribute texts are stored as read and no value is converted to a number. A field stays null
     * when its attribute is absent.
     */
    public TextString destinationId;
    public TextString destinationOrder;
    public TextString modelId;  
    public TextString parentTransitionId;
    public TextString presentationId;
    public TextString siblingTransitionId;
    public TextString sourceId;
    public TextString sourceOrder;
    public TextString type;
    /**
     * Holds the last dgm:extLst child, or null when there is none.
     */
    public ExtensionList extensionList;
}
