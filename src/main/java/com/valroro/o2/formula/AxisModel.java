/*
 * Gathers the text body of an element: a:bodyPr and a:lstStyle each fill a single field, while
 * every a:p child is parsed as a Line and appended to paragraphs in document order. accepts
 * reports true for these three names and false for anything else, leaving other children to its
 * caller; onDealloc releases the two single children and then the paragraph vector.
 */
package com.valroro.o2.formula;

class AxisModel extends NoFilter {
    public AxisModel() {
        bodyProperties = null;
        listStyles = null;
        paragraphs = com.valroro.o2.xml.BinaryIo.createCleared();
    }

    @Override
    public boolean accepts(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:bodyPr")) {
            // A repeated a:bodyPr replaces the field with the newer parse.
            this.bodyProperties = RotatedFill.parse(element, refs);
            return true;
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:lstStyle")) {
            this.listStyles = ParagraphPropertiesElement.parse(element, refs);
            return true;
        } else
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("a:p")) {
            Line paragraph = Line.parse(element, refs);
            com.valroro.o2.xml.BinaryIo.insertItem(this.paragraphs, paragraph, false);
            return true;
        } else
        return false;
    }

    @Override
    public void onDealloc() {
        if (bodyProperties != null) {
            bodyProperties.release();
            bodyProperties = null;
        }
        if (listStyles != null) {
            listStyles.release();
            listStyles = null;
        }
        com.valroro.o2.xml.BinaryIo.clearAll(paragraphs);
        if (paragraphs != null) {
            paragraphs.release();
            paragraphs = null;
        }
    }

    public RotatedFill bodyProperties = null;
    public ParagraphPropertiesElement listStyles = null;
    public com.valroro.collect.ObjectVector paragraphs = null;
}
