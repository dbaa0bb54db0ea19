/*
 * Wraps a content-part element. The static factory builds the wrapper and runs the inherited parse
 * with the workspace. getValue converts the element's text to an int through DrawingUtils on each
 * call, with nothing cached.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ContentPartBody extends ShapeBase
    {
    public ContentPartBody(XmlElement out_xmlWrapper)
        { super(out_xmlWrapper); }
    
    @Override
    public void onDealloc() {}
    
    public static ContentPartBody parseContentPartBody(XmlElement xmlWrapper, RefHolder workspace)
        { ContentPartBody contentPartBody = new ContentPartBody(xmlWrapper);
        
        contentPartBody.parse(workspace);
        
        return(contentPartBody); }
    
    /** The element's text, the zero-based row number. */
    public int getValue()
        { return DrawingUtils.parseIntValue(source.getText(true)); }
    }
