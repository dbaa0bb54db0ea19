/*
 * Sets the underline flag of a floating shape's property holder from textBox. execute() writes the
 * negation of textBox and undo() writes textBox itself, with no state captured beforehand.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Set text box flag. */
class TextBoxAction extends UpdateTargetCommand
{
	public boolean textBox = false;

	public TextBoxAction(TextDocument document, FloatingShape shape, boolean textBox)
	{
		super(document, shape, ByteArrays.textOrDefault(new TextString("Set Text Box"), null));

		this.textBox = textBox;
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		
		// For textBox true, this writes false.
		shape.getPropertyHolder().setUnderline(!textBox);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		FloatingShape shape = (FloatingShape)this.target;
		
		shape.getPropertyHolder().setUnderline(textBox);
		
		return true;
	}

	public @Override void onDealloc()
	{
	}
}
