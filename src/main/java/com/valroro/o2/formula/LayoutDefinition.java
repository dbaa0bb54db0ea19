/*
 * Parses a layout definition element into single-valued fields: the name attribute as a text
 * string, and one parsed object for each of the dgm:extLst, dgm:scene3d, dgm:sp3d, dgm:style and
 * dgm:txPr children. Other attributes and children are delegated to the base class. The static
 * parse constructs the node with every field null and then runs parse(refs); onDealloc releases
 * each field that was set and nulls it.
 */
package com.valroro.o2.formula;

class LayoutDefinition extends ShapeStyleBuilder {
    public LayoutDefinition(com.valroro.o2.xml.XmlElement element) {
        super(element);
        name = null;
        extList = null;
        scene3d = null;
        shape3d = null;
        style = null;
        textProperties = null;
    }

    public static LayoutDefinition parse(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        LayoutDefinition node = new LayoutDefinition(element);
        node.parse(refs);
        return node;
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        if (attribute.equalsName("name")) {
            this.name = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        // Each recognised child overwrites its field, so when a name repeats only the last
        // occurrence stays referenced.
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:extLst")) {
            this.extList = ExtensionList.parse(element, refs);
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:scene3d")) {
            this.scene3d = Scene3D.parse(element, refs);
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:sp3d")) {
            this.shape3d = Shape3DStyle.parse(element, refs);
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:style")) {
            this.style = StyleReferences.parse(element, refs);
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:txPr")) {
            this.textProperties = ShapeTextProperties.parse(element, refs);
        } else
        return super.addChild(element, refs);
        // Reached only after one of the five names matched; an unknown child returns the base
        // result directly instead.
        return true;
    }

    @Override
    public void onDealloc() {
        // Fields are released in declaration order, and each is nulled so a later read sees it as
        // absent.
        if (name != null) {
            name.release();
            name = null;
        }
        if (extList != null) {
            extList.release();
            extList = null;
        }
        if (scene3d != null) {
            scene3d.release();
            scene3d = null;
        }
        if (shape3d != null) {
            shape3d.release();
            shape3d = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
        if (textProperties != null) {
            textProperties.release();
            textProperties = null;
        }
    }

    /**
     * A field left null means the element carried no such attribute or child.
     */
    public com.valroro.collect.TextString name = null;
    public ExtensionList extList = null;
    public Scene3D scene3d = null;
    public Shape3DStyle shape3d = null;
    public StyleReferences style = null;
    public ShapeTextProperties textProperties = null;
}
