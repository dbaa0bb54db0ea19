/*
 * Wraps a conditionalFormatting element, covering its sqref attribute and parsed range, its pivot
 * flag, its cfRule children as rule objects, and two lists of formulas taken from inside those
 * rules. Each piece is built lazily on first access. load builds allRules and extList, getCfRules
 * builds the expression-rule formulas, and getColorScaleRules builds the colorScale, dataBar and
 * iconSet values. applyRules and applyColorScales run a reference replacement over each parsed
 * formula and write the text back only when replaceMatching returns true. onDealloc releases every
 * cached object.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatting2 extends RefCounted {
    public ConditionalFormatting2(XmlElement xmlElement) {
        element = null;
        loaded = false;
        pivot = false;
        sqref = null;
        range = null;
        cfRules = null;
        colorScaleRules = null;
        allRules = null;
        extList = null;
        loaded = false;
        pivot = false;
        sqref = null;
        element = xmlElement;
        range = null;
        cfRules = null;
        colorScaleRules = null;
        // allRules is created here but filled by load. cfRules and colorScaleRules stay null until
        // their getters build them, and null is how those getters know they still need building.
        allRules = BinaryIo.createCleared();
        extList = null;
    }

    @Override
    public void onDealloc() {
        if( sqref != null ) {
            sqref.release();
            sqref = null;
        }
        if( range != null ) {
            range.release();
            range = null;
        }
        BinaryIo.clearAll(cfRules);
        if( cfRules != null ) {
            cfRules.release();
            cfRules = null;
        }
        BinaryIo.clearAll(colorScaleRules);
        if( colorScaleRules != null ) {
            colorScaleRules.release();
            colorScaleRules = null;
        }
        BinaryIo.clearAll(allRules);
        if( allRules != null ) {
            allRules.release();
            allRules = null;
        }
        if( extList != null ) {
            extList.release();
            extList = null;
        }
    }

    public TextString getSqref() {
        // The attribute is read once and cached; setSqref replaces the cache and the attribute
        // together.
        if( sqref == null )
            sqref = element.getAttributeValue("sqref");
        return sqref;
    }

    public void setPriorityAll(int priority) {
        // Every rule receives the same index value. getAllRules triggers load, so the list is
        // populated on first use.
        int n = BinaryIo.countOf(getAllRules());
        for( int i = 0; i < n; i++ ) {
            ConditionalFormatRule rule = (ConditionalFormatRule) BinaryIo.itemAt2(getAllRules(), i);
            rule.setIndex(priority);
        }
    }

    public void applyRules(int rowStart, int colStart, int rowDeleteStart, int colDeleteStart,
                           int rowStartIncrement, int colStartIncrement, TextString textString) {
        // Called only to make sure cfRules is built; the field is then read directly.
        getCfRules();
        int n = BinaryIo.countOf(cfRules);
        for( int j = 0; j < n; j++ ) {
            ConditionalFormatFormula formula = (ConditionalFormatFormula) BinaryIo.itemAt2(cfRules, j);
            FormulaFragments fmla = formula.getParsedFormula();
            FormulaFragments fmla2 = fmla;
            // When replaceMatching returns true, the rule text is rewritten from getText of the
            // same fragments object. Otherwise the formula keeps its original text.
            if( fmla2.replaceMatching(rowStart, colStart, rowDeleteStart, colDeleteStart,
                                              rowStartIncrement, colStartIncrement, true, textString) )
                formula.setFormulaText(fmla2.getText());
        }
    }

    public void setSqref(TextString value) {
        if( sqref != null ) {
            sqref.release();
            sqref = null;
        }
        // The new value is retained before it is stored, because the old one was released above.
        // The same object is then set on the element.
        sqref = (TextString) (value != null ? value.retain() : null);
        element.setAttribute("sqref", sqref);
    }

    public void applyColorScales(int rowStart, int colStart, int rowDeleteStart, int colDeleteStart,
                                  int rowStartIncrement, int colStartIncrement, TextString textString) {
        // Called only to make sure colorScaleRules is built before the field is read.
        getColorScaleRules();
        int n = BinaryIo.countOf(colorScaleRules);
        for( int i = 0; i < n; i++ ) {
            CfValue value = (CfValue) BinaryIo.itemAt2(colorScaleRules, i);
            FormulaFragments fmla = value.getValueWrapper();
            FormulaFragments fmla2 = fmla;
            if( fmla2.replaceMatching(rowStart, colStart, rowDeleteStart, colDeleteStart,
                                              rowStartIncrement, colStartIncrement, true, textString) )
                value.setValue(fmla2.getText());
        }
    }

    public boolean isPivot() {
        load();
        return pivot;
    }

    public XmlElement getElement() {
        return element;
    }

    public FormulaFragments getRange() {
        // getSqref fills the sqref field, because the range is parsed from that field and not from
        // the return value. Once built, the range object is kept until onDealloc.
        getSqref();
        if( range == null ) {
            range = new FormulaFragments(sqref, true);
        }
        return range;
    }

    // formulas of the "expression" rules
    public ObjectList getCfRules() {
        if( cfRules == null ) {
            cfRules = BinaryIo.createCleared();
            ObjectVector vector = element.getChildren();
            int nChild = BinaryIo.countOf(vector);
            for( int j = 0; j < nChild; j++ ) {
                XmlElement xml = (XmlElement) BinaryIo.itemAt2(vector, j);
                if( ((QualifiedName) xml).equalsName("cfRule") ) {
                    AttributeValue value = xml.findAttributeByName("type");
                    // A rule with no type attribute, or with another type, is skipped. Every child
                    // of an expression rule is offered to ConditionalFormatFormula.create and is
                    // kept only when the result is non-null.
                    if( (value == null) || !value.matchesValue(new TextString("expression")) ) continue;
                    ObjectVector vector2 = xml.getChildren();
                    int nChild2 = BinaryIo.countOf(vector2);
                    for( int i = 0; i < nChild2; i++ ) {
                        XmlElement xml2 = (XmlElement) BinaryIo.itemAt2(vector2, i);
                        ConditionalFormatFormula item = ConditionalFormatFormula.create(xml2);
                        if( item != null ) BinaryIo.insertItem(cfRules, item, false);
                    }
                }
            }
        }
        return cfRules;
    }

    // values of the "colorScale", "dataBar" and "iconSet" rules
    public ObjectList getColorScaleRules() {
        if( colorScaleRules == null ) {
            colorScaleRules = BinaryIo.createCleared();
            ObjectVector vector = element.getChildren();
            int nChild = BinaryIo.countOf(vector);
            for( int j = 0; j < nChild; j++ ) {
                XmlElement xml = (XmlElement) BinaryIo.itemAt2(vector, j);
                if( ((QualifiedName) xml).equalsName("cfRule") ) {
                    AttributeValue value = xml.findAttributeByName("type");
                    if( value != null ) {
                        TextString string = value.getValue(false);
                        // Other types fall into the empty branch. For a matching type, the child
                        // element found by the type name supplies the elements passed to
                        // CfValue.parse; for example, a dataBar rule uses its dataBar child.
                        if( !BinaryIo.matchesText(string, "colorScale") &&
                            !BinaryIo.matchesText(string, "dataBar") &&
                            !BinaryIo.matchesText(string, "iconSet") ) {
                        }
                        else {
                            XmlElement xml2 = xml.findChild(string, 0);
                            if( xml2 != null ) {
                                ObjectVector vector2 = xml2.getChildren();
                                int nChild2 = BinaryIo.countOf(vector2);
                                for( int i = 0; i < nChild2; i++ ) {
                                    CfValue cfValue = CfValue.parse((XmlElement) BinaryIo.itemAt2(vector2, i));
                                    if( cfValue != null ) BinaryIo.insertItem(colorScaleRules, cfValue, false);
                                }
                            }
                        }
                        // The type text from getValue is released for matching and non-matching
                        // types alike.
                        if( string != null )
                            string.release();
                    }
                }
            }
        }
        return colorScaleRules;
    }

    public ObjectList getAllRules() {
        load();
        return allRules;
    }

    public void load() {
        if( !loaded ) {
            loaded = true;
            // pivot is read inside load, so isPivot also triggers building allRules.
            pivot = DrawingUtils.hasTrueAttribute(element, "pivot");
            ObjectVector vector = element.getChildren();
            int nChild = BinaryIo.countOf(vector);
            for( int i = 0; i < nChild; i++ ) {
                XmlElement xml = (XmlElement) BinaryIo.itemAt2(vector, i);
                // Children other than cfRule and extLst are ignored.
                if( ((QualifiedName) xml).equalsName("cfRule") ) {
                    ConditionalFormatRule rule = new ConditionalFormatRule(xml, this);
                    BinaryIo.insertItem(allRules, rule, false);
                }
                else if( ((QualifiedName) xml).equalsName("extLst") ) {
                    extList = new ExtensionList2(xml);
                }
            }
        }
    }

    public XmlElement element;
    public boolean loaded;
    public boolean pivot;
    public TextString sqref;
    public FormulaFragments range;
    public ObjectVector cfRules;
    public ObjectVector colorScaleRules;
    public ObjectVector allRules;
    public ExtensionList2 extList;
}
