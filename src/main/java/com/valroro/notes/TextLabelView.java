/*
 * Shows a shape's text as a single label stretched to fill its frame. setModel pulls the plain
 * text and default character style from the model's text body and measures the text at a fixed
 * size of 100. drawForeground scales the canvas so that measured width and the font's
 * ascent-to-descent height match the frame.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.Renderer;
import com.valroro.o2.formula.CharacterProperties2;
import com.valroro.o2.formula.DocumentEditor2;
import com.valroro.o2.formula.PaddedNode;
import com.valroro.o2.formula.ParagraphBulletFormat;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.ShapeNode3;

public class TextLabelView extends BaseSelectionView {
	public TextLabelView(Context context) {
		super(context);
	}
	
	@Override
	public boolean isMovable() {
		return false;
	}
	
	@Override
	public void setModel(ShapeNode3 model) {
		// If any step from text body to editor is missing, text stays null and drawForeground
		// draws nothing.
		super.setModel(model);
		PaddedNode p = ((RoundRect) model).getTextBody(false);
		ParagraphBulletFormat par = p != null ? p.getNode() : null;
		DocumentEditor2 editor = par != null ? par.getStore() : null;
		text = (editor != null) ? editor.createOutput(true).toString() : null;
		
		if (text != null) {
			CharacterProperties2 chars = par.getStore().getDefaultStyle().getCharacterProps();
			fontCode = chars.getColor();
			fontName = chars.getEffectiveHighlight().toString();
			bold = chars.isBoldFlagSet();
			italic = chars.isItalicEffective();
			Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
			// Measured at a fixed size of 100 so drawForeground can scale the width to the frame;
			// this size must match the one used when drawing.
			renderer.setFontStyle(fontName, bold, italic, 100.0f);
			textWidth = renderer.measureText(text);
		}
	}
	
	private String text;
	private float textWidth;
	private int fontCode;
	private String fontName;
	private boolean bold;
	private boolean italic;
	
	@Override
	void drawForeground(ExtRectF frame, Canvas cx) {
		if (text != null) {
			Renderer r = ActivationPolicyHandler.getSharedRenderer();
			r.setFontStyle(fontName, bold, italic, 100.0f);
			r.setColor(fontCode);
			
			float w = frame.width();
			float h = r.getDescent() - r.getAscent();
			// Example: textWidth 250 and frame width 500 give an x scale of 2. The baseline sits
			// at minus the ascent, so the tops of the glyphs start at y 0.
			cx.scale(w / textWidth, frame.height() / h);
			r.drawText(text, 0, text.length(), 0, -r.getAscent(), cx);
		}
	}
}
