/*
 * Wraps a content-part element. The factory runs the inherited parse, then copies the element's
 * own text into the public size field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ContentPartFrame extends ShapeBase
    {
    public ContentPartFrame(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper); }
    
    @Override
    public void onDealloc() {}
    
    public static ContentPartFrame parseContentPartFrame(XmlElement xmlWrapper, RefHolder workspace)
        { ContentPartFrame contentPartFrame = new ContentPartFrame(xmlWrapper);
        
        contentPartFrame.parse(workspace);
        // The text is taken only after parse. An instance made with the constructor alone keeps
        // size null.
        contentPartFrame.size = xmlWrapper.getText(true);
        
        return(contentPartFrame); }
    
    /** Offset in EMUs inside the row, as the element's text. */
    public TextString size = null;
    }
