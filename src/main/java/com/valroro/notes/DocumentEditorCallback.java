/*
 * Callbacks through which document editing asks its host about selection, shape editability,
 * command support and page layout flags.
 */
package com.valroro.notes;

import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.wordprocessor.PageFlags;

public interface DocumentEditorCallback {	
    public boolean hasSelection();

    public boolean isEditable(HyperlinkedShape shape);
    
    public boolean canHandle(int selectCommandId);
    public void applyCharacterFormat(HyperlinkedShape sender);
    
	public PageFlags getDocumentLayoutPolicy();

}
