/*
 * Builds a layout definition from an XML declaration whose encodingDecl element is the root, and
 * keeps the declaration until deallocation. Three attributes are captured as strings. The dgm and
 * a namespace declarations are accepted but dropped. Eight known child element names are each
 * parsed into their own field, and anything else is passed to the superclass.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class LayoutDefinition2     extends ShapeStyleBuilder {
    public LayoutDefinition2(XmlDeclaration xmlDeclaration, XmlElement xmlElement) {
        super(xmlElement);
        
        this.source2 = xmlDeclaration;   
        this.defStyle = null;  
        this.minVersion = null;  
        this.uniqueId = null;
        this.categories = null;
        this.colorData = null;
        this.description = null;
        this.extensionList = null;   
        this.layoutNode = null;
        this.sampleData = null;   
        this.styleData = null;
        this.title = null;
    }
    
    /**
     * Accepts null: a null declaration returns null without parsing. Otherwise the definition is
     * built around encodingDecl and the inherited parse runs with the context.
     */
    public static LayoutDefinition2 parse(XmlDeclaration xmlDeclaration, RefHolder parseContext) {
        LayoutDefinition2 result = null;

        if (null != xmlDeclaration) {
            result = new LayoutDefinition2(xmlDeclaration, xmlDeclaration.encodingDecl);
            
            result.parse(parseContext);
        }
        
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder parseContext) {
        boolean result = true;

        // Ignore xmlns attributes...
        if (attributeValue.equalsName("xmlns:dgm") || attributeValue.equalsName("xmlns:a")) {
            // NOP
        }
        else if (attributeValue.equalsName("defStyle")) {
            this.defStyle = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("minVer")) {
            this.minVersion = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("uniqueId")) {
            this.uniqueId = attributeValue.getValue(true);
        }
        else {
            result = super.addAttribute(attributeValue, parseContext);
        }
        
        return result;
    }

    @Override
    public boolean addChild(XmlElement xmlElement, RefHolder parseContext) {
        boolean result = true;
        
        if (xmlElement.equalsName("dgm:catLst")) {
            this.categories = CategoryList2.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:clrData")) {
            this.colorData = DataModelRef.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:desc")) {
            // A repeated dgm:desc releases the earlier description before replacing it, so only
            // the last one is kept.
            if (null != this.description) {
                this.description.release();
            }
            this.description = Description.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:extLst")) {
            this.extensionList = ExtensionList.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:layoutNode")) {
            this.layoutNode = DiagramLayoutNode.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:sampData")) {
            this.sampleData = DataModelBinding.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:styleData")) {
            this.styleData = DataModelBindingAlt.parse(xmlElement, parseContext);
        }
        else if (xmlElement.equalsName("dgm:title")) {
            // Uses the same release-then-replace rule as the description, so the last dgm:title
            // wins.
            if (null != this.title) {
                this.title.release();
            }
            this.title = Title.parse(xmlElement, parseContext);
        }
        else {
            result = super.addChild(xmlElement, parseContext);
        }
        
        return result;
    }


    @Override
    public void onDealloc() {
        // Releases the kept declaration and then every attribute string and child, nulling each
        // one, so a second call skips them all.
        if (null != this.source2) {
            this.source2.release();
            this.source2 = null;
        }
        
        if (null != this.defStyle) {
            this.defStyle.release();
            this.defStyle = null;
        }
        
        if (null != this.minVersion) {
            this.minVersion.release();
            this.minVersion = null;
        }
        
        if (null != this.uniqueId) {
            this.uniqueId.release();
            this.uniqueId = null;
        }

        if (null != this.categories) {
            this.categories.release();
            this.categories = null;
        }
        
        if (null != this.colorData) {
            this.colorData.release();
            this.colorData = null;
        }
        
        if (null != this.description) {
            this.description.release();
            this.description = null;
        }
        
        if (null != this.extensionList) {
            this.extensionList.release();
            this.extensionList = null;
        }
        
        if (null != this.layoutNode) {
            this.layoutNode.release();
            this.layoutNode = null;
        }
        
        if (null != this.sampleData) {
            this.sampleData.release();
            this.sampleData = null;
        }
        
        if (null != this.styleData) {
            this.styleData.release();
            this.styleData = null;
        }
        
        if (null != this.title) {
            this.title.release();
            this.title = null;
        }
    }


    
    /* Attributes */
    public XmlDeclaration source2;
    /**
     * Each string stays null when its attribute is absent. minVersion is stored as text and not
     * compared.
     */
    public TextString defStyle;
    public TextString minVersion;
    public TextString uniqueId;
    
    /* Children */
    public CategoryList2 categories;
    /**
     * Each child field is null when its element is absent from the document.
     */
    public DataModelRef colorData;
    public Description description;
    public ExtensionList extensionList;
    public DiagramLayoutNode layoutNode;
    public DataModelBinding sampleData;
    public DataModelBindingAlt styleData;
    public Title title;
}
