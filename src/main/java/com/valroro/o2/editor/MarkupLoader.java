/*
 * Decodes bytes to text using the configuration locale and parses them with RtfParser into a
 * TextDocument. On success the document's run queue is enabled and the document reset. The result
 * is null when decoding yields null or the parser returns null.
 */
package com.valroro.o2.editor;

import android.content.Context;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.formula.ShapeRunQueue;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.e.layout.RtfParser;
import com.valroro.utils.TextCodec;

import java.util.Locale;

class MarkupLoader {

	static TextDocument loadMarkup(Context context, ByteArrayData data) {

		Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
		String strData = TextCodec.decode(data.getBytes(), 0, data.getLength(), locale);

		TextDocument markupRoot;
		if (strData != null) {
			markupRoot = new RtfParser().parse(strData);
			if (markupRoot != null) {
				ShapeRunQueue queue = markupRoot.getRunQueue();
				queue.setEnabled(true);
				markupRoot.reset(true);
			}
		}
		else
			markupRoot = null;

		return markupRoot;
	}

}
