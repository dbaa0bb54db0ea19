/*
 * A ruler callback that can also be handed its DocumentRuler.
 */
package com.valroro.o2.editor;

import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.RulerCallback;

public interface RulerAwareView extends RulerCallback {
	void setDocumentRuler(DocumentRuler ruler);
}
