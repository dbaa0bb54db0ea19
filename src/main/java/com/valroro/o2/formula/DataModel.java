/*
 * Builds a data model from an XML declaration, using the declaration's encodingDecl element as the
 * root. The root's children are dispatched by name to five parsers, and each result is stored in
 * its own field. The declaration is kept by the model, and deallocation releases it along with
 * every parsed part.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class DataModel extends ShapeStyleBuilder {
    public DataModel(XmlDeclaration xmlDeclaration, XmlElement xmlElement) {
        super(xmlElement);
         
        this.dataModel = xmlDeclaration;
        this.background = null;
        this.connectionList = null;
        this.extensionList = null;
        this.pointList = null;
        this.wholeShape = null;
    }

    /**
     * Children with any other name are ignored. A repeated name replaces its field with the later
     * parse.
     */
    public static DataModel parse(XmlDeclaration xmlDeclaration, XmlElement xmlElement, RefHolder parseContext) {
        DataModel result = new DataModel(xmlDeclaration, xmlElement);

        ObjectVector children = xmlElement.getChildren();
        int n = BinaryIo.countOf((ObjectList) children); 
        for (int i = 0; i < n; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            if (child.equalsName("dgm:bg")) {
                result.background = FillStyles.parse(child, parseContext);
            }
            else if (child.equalsName("dgm:cxnLst")) {
                result.connectionList = ConnectionList.parse(child, parseContext);
            }
            else if (child.equalsName("dgm:extLst")) {
                result.extensionList = ExtensionList.parse(child, parseContext);
            }
            else if (child.equalsName("dgm:ptLst")) {
                result.pointList = DataModel2.parse(child, parseContext);
            }
            else if (child.equalsName("dgm:whole")) {
                result.wholeShape = EffectStyleList.parse(child, parseContext);
            }
        }
        
        return result;
    }
    
    /**
     * Accepts null: a null declaration gives a null model and no parsing is done. Otherwise the
     * declaration's encodingDecl is the element whose children are scanned.
     */
    public static DataModel parse(XmlDeclaration xmlDeclaration, RefHolder parseContext) {
        
        DataModel result = null;
        if (null != xmlDeclaration) {
            result = DataModel.parse(xmlDeclaration, xmlDeclaration.encodingDecl, parseContext);
        }
        
        return result;
    }
    
    @Override
    public void onDealloc() {
        // Releases the kept declaration first and then each parsed part, nulling every field, so a
        // second call releases nothing.
        if (null != this.dataModel) {
            this.dataModel.release();
            this.dataModel = null;
        }
        
        if (null != this.background) {
            this.background.release();
            this.background = null;
        }
        
        if (null != this.connectionList) {
            this.connectionList.release();
            this.connectionList = null;
        }
        
        if (null != this.extensionList) {
            this.extensionList.release();
            this.extensionList = null;
        }
        
        if (null != this.pointList) {
            this.pointList.release();
            this.pointList = null;
        }
        
        if (null != this.wholeShape) {
            this.wholeShape.release();
            this.wholeShape = null;
        }
    }

    
    
    /**
     * Set from the constructor argument and released in onDealloc.
     */
    public XmlDeclaration dataModel;
    public FillStyles background;
    public ConnectionList connectionList;
    public ExtensionList extensionList;
    public DataModel2 pointList;
    public EffectStyleList wholeShape;
}
