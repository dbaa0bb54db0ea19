/*
 * Creates a TextBodyShape document, converts it to and from bytes for a filename and ValueSlot,
 * and builds the view together with the DocumentViewCallbacks holder that wraps it.
 */
package com.valroro.o2.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.o2.formula.TextBodyShape;
import com.valroro.o2.xml.ValueSlot;

public interface DocumentViewFactory {

	TextBodyShape createDocument(Context context);
	TextBodyShape loadDocument(Context context, byte[] data, String filename, ValueSlot valueSlot);
	byte[] saveDocument(Context context, TextBodyShape document, String filename, ValueSlot valueSlot);
	View createView(Activity activity, LayoutInflater inflater, ViewGroup container, Bundle savedState);
	DocumentViewCallbacks createViewHolder(View view);

}
