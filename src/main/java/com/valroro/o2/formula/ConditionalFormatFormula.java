/*
 * Wraps a formula element and caches two values: its text, and a FormulaFragments parse built from
 * that text. Both caches fill on first request and are released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormatFormula extends RefCounted
{
    public XmlElement element;
    public TextString formulaText;

    public FormulaFragments parsedFormula;

    public ConditionalFormatFormula(XmlElement formulaElement)
    {
        element = null;
        formulaText = null;
        parsedFormula = null;

        element = formulaElement;
        formulaText = null;
        parsedFormula = null;
    }

    public static ConditionalFormatFormula create(
            XmlElement element)
    {
        // Any element not named formula yields null rather than an object.
        if((element).equalsName(
                "formula"))
            return new ConditionalFormatFormula(element);
        else
            return null;
    }

    public TextString getFormulaText()
    {
        // Text is read from the element once and cached; later calls return the same object until
        // setFormulaText replaces it.
        if(formulaText == null)
            formulaText = element.getText(true);
        return formulaText;
    }

    public void setFormulaText(
            TextString text)
    {
        if(formulaText != null)
        {
            formulaText.release();
            formulaText = null;
        }
        // Retains the new text because onDealloc or a later set will release it; a null argument
        // simply clears the cache.
        formulaText = text != null ? (TextString)text.retain() : null;
        element.setName(formulaText);
        if(parsedFormula != null)
        {
            parsedFormula.release();
            parsedFormula = null;
        }
    }

    public FormulaFragments getParsedFormula()
    {
        // Makes sure formulaText is loaded before parsing. The parse result stays cached until
        // setFormulaText changes the text.
        getFormulaText();
        if(parsedFormula == null)
            parsedFormula = new FormulaFragments(formulaText, false);
        return parsedFormula;
    }

    @Override
    public void onDealloc()
    {
        // Only the two cached values are released here, not the element.
        if (formulaText != null)
        {
            formulaText.release();
            formulaText = null;
        }
        if (parsedFormula != null)
        {
            parsedFormula.release();
            parsedFormula = null;
        }
    }
}
