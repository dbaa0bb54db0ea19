/*
 * Builds the object for a whole layout document from an XmlDeclaration, using d.encodingDecl as
 * the element to parse. It records minVer and uniqueId, ignores the two namespace declarations,
 * and keeps single catLst and extLst children. Descriptions, style labels and titles go into three
 * vectors. The static parse returns null for a null declaration, and onDealloc releases the
 * declaration along with everything parsed from it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class DiagramLayout extends ShapeStyleBuilder {
    /**
     * Owned by this object: onDealloc releases it, so the caller must not release the declaration
     * it passed to parse.
     */
    public XmlDeclaration layout;
    public TextString minVer;
    public TextString uniqueId;
    public CategoryList categoryList;
    public ObjectVector description;
    public ExtensionList extensionList;
    public ObjectVector styleLabels;
    public ObjectVector titles;

    public DiagramLayout(XmlDeclaration d, XmlElement e) {
        super(e);
        layout = d;
        minVer = null;
        uniqueId = null;
        categoryList = null;
        extensionList = null;
        description = BinaryIo.createCleared();
        styleLabels = BinaryIo.createCleared();
        titles = BinaryIo.createCleared();
    }

    public static DiagramLayout parse(XmlDeclaration d, RefHolder out) {
        // With a null declaration nothing is built and null is returned, so callers must check the
        // result.
        DiagramLayout r = null;

        if (d != null) {
            r = new DiagramLayout(d, d.encodingDecl);
            r.parse(out);
        }

        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // The two namespace declarations are consumed with no stored value. Returning true keeps
        // them from reaching the superclass; any other unknown attribute still goes there.
        if (a.equalsName("xmlns:dgm"))
            ; /* namespace declaration, ignored */
        else if (a.equalsName("xmlns:a"))
            ; /* namespace declaration, ignored */
        else if (a.equalsName("minVer"))
            minVer = a.getValue(true);
        else if (a.equalsName("uniqueId"))
            uniqueId = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // dgm:catLst and dgm:extLst each fill one field, while dgm:desc, dgm:styleLbl and
        // dgm:title are appended to vectors. For example, two dgm:title children give a titles
        // vector of two entries in order. dgm:styleLbl elements are parsed with
        // ColorsDefinition.parse.
        if (((QualifiedName) e).equalsName("dgm:catLst"))
            categoryList = CategoryList.parse(e, out);
        else if (((QualifiedName) e).equalsName("dgm:desc"))
            BinaryIo.insertItem(description, Description.parse(e, out), false);
        else if (((QualifiedName) e).equalsName("dgm:extLst"))
            extensionList = ExtensionList.parse(e, out);
        else if (((QualifiedName) e).equalsName("dgm:styleLbl"))
            BinaryIo.insertItem(styleLabels, ColorsDefinition.parse(e, out), false);
        else if (((QualifiedName) e).equalsName("dgm:title"))
            BinaryIo.insertItem(titles, Title.parse(e, out), false);
        else
            return super.addChild(e, out);

        return true;
    }

    @Override
    public void onDealloc() {
        // The declaration is released first, then the scalar fields; each vector is cleared before
        // it is released.
        if (layout != null) {
            layout.release();
            layout = null;
        }

        if (minVer != null) {
            minVer.release();
            minVer = null;
        }

        if (uniqueId != null) {
            uniqueId.release();
            uniqueId = null;
        }

        if (categoryList != null) {
            categoryList.release();
            categoryList = null;
        }

        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }

        BinaryIo.clearAll(description);
        if (description != null) {
            description.release();
            description = null;
        }

        BinaryIo.clearAll(styleLabels);
        if (styleLabels != null) {
            styleLabels.release();
            styleLabels = null;
        }

        BinaryIo.clearAll(titles);
        if (titles != null) {
            titles.release();
            titles = null;
        }
    }
}
